/*
 * Draws a segmented bar gauge. onDraw fills a black rectangle, then paints nbOfDivisions rounded
 * segments. Each segment is lit in color1, color2 or color3 according to where its threshold falls
 * against RefLow and RefHigh, and stays black when level does not exceed that threshold. Mode "H"
 * lays the segments left to right; any other mode stacks them top to bottom. The fields used here
 * (level, fullvalue, paint, sizes) are inherited, so their values are set outside this class.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

public class VerticalBarDigital extends VerticalBar {

	public VerticalBarDigital(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * The body is empty, so any image location passed in is ignored and only the drawn segments
	 * appear.
	 */
	@Override
	public void setImg(String loc_Img) {
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// The segment geometry is computed from R, so R starts as the canvas clip bounds.
		Rect R = new Rect();
		canvas.getClipBounds(R);
		try {
			// When another view is the global touch view, R is reset to the widget's own widht by
			// height. If the lookup throws, for example on a null global view, the clip bounds are
			// kept.
			if (MainActivity.GlobalTouchView.getId() != getId()) {
				R.set(0, 0, widht, height);
			}
		} catch (Exception e) {

		}
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0);
		if (Mode.equals("H")) {
			canvas.drawRect(left, top, left + widht, top + height, paint);
			paint.setStrokeWidth(0);
			for (int i = 0; i < nbOfDivisions; i++) {
				// Segment i stands for the value fullvalue / nbOfDivisions * i and is lit only
				// when level is above it. With fullvalue 100 and 10 divisions, segment 3 stands
				// for 30 and lights when level exceeds 30.
				if (level > fullvalue / nbOfDivisions * i) {
					if (fullvalue / nbOfDivisions * i <= RefLow)
						paint.setColor(Color.parseColor("#FF" + color1));
					if (fullvalue / nbOfDivisions * i > RefLow
							&& fullvalue / nbOfDivisions * i <= RefHigh)
						paint.setColor(Color.parseColor("#FF" + color2));
					if (fullvalue / nbOfDivisions * i > RefHigh)
						paint.setColor(Color.parseColor("#FF" + color3));
				} else
					paint.setColor(Color.BLACK);
				// Each segment's width is the bar width minus borderwidht, divided by
				// nbOfDivisions. Corners are rounded by a tenth of the height.
				canvas.drawRoundRect(new RectF((((float) R.width() - borderwidht) / nbOfDivisions) * i
						+ borderwidht, borderwidht + 0, (((float) R.width() - borderwidht) / nbOfDivisions)
						* (i + 1), R.height() - borderwidht), height / 10,
						height / 10, paint);
			}
		} else {
			canvas.drawRect(left, top, left + widht, top + height, paint);
			paint.setStrokeWidth(0);
			for (int i = 0; i < nbOfDivisions; i++) {
				// Thresholds count down from the top: with fullvalue 100 and 10 divisions, segment
				// 0 stands for 90 and segment 9 for 0, so the bar fills from the bottom up.
				if (level > fullvalue - (i + 1) * (fullvalue / nbOfDivisions)) {

					if (fullvalue - (i + 1) * (fullvalue / nbOfDivisions) <= RefLow)
						paint.setColor(Color.parseColor("#FF" + color1));
					if (fullvalue - (i + 1) * (fullvalue / nbOfDivisions) > RefLow
							&& fullvalue - (i + 1)
									* (fullvalue / nbOfDivisions) <= RefHigh)
						paint.setColor(Color.parseColor("#FF" + color2));
					if (fullvalue - (i + 1) * (fullvalue / nbOfDivisions) > RefHigh)
						paint.setColor(Color.parseColor("#FF" + color3));
				} else
					paint.setColor(Color.BLACK);
				canvas.drawRoundRect(
						new RectF(0 + borderwidht, (((float) R.height() - borderwidht) / nbOfDivisions) * i
								+ borderwidht, R.width() - borderwidht,
								(((float) R.height() - borderwidht) / nbOfDivisions) * (i + 1)),
						widht / 10, widht / 10, paint);
			}
		}
		// The zoom border is added only in edit status 0, when this view is the one being edited.
		if (MainActivity.GlobalEditioView != null)
			if (MainActivity.GlobalEditioView.getId() == getId())
				if (MainActivity.statusmode == 0)
					ZoomBorder.createZoomBorder(canvas);

	}

}
