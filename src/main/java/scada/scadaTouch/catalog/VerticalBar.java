/*
 * Draws a level gauge as a View. The image set with setImg is decoded lazily at the view's own
 * size, then a translucent bar rises from the bottom in proportion to level over fullvalue, and a
 * one-pixel grey frame goes around it. setImg and onSizeChanged both drop the cached bitmap, so
 * the next onDraw decodes it again at the current size. Its public fields are set from outside, as
 * MainActivity's showSettings does, and take effect on the next invalidate.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import scada.scadaTouch.util.BitmapToolbox;
import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

/**
 * Tank gauge: the tank image with its level drawn from the bottom up, in a grey frame. The sub-type
 * ScadaVerticalMeter colours the level by its thresholds: color1 up to RefLow, color2 up to
 * RefHigh, color3 above.
 */
public class VerticalBar extends View {

	public Paint paint = new Paint();
	/**
	 * widht and height copy the view size from onSizeChanged and stay 0 until the first layout.
	 * fullvalue is the level of a full bar and also the upper clamp in setLevel.
	 */
	public int widht, height, level, fullvalue = 100, nbOfDivisions = 10;
	/**
	 * RefLow and RefHigh are compared with the raw level, both inclusive. With the defaults, a
	 * level of 30 still takes color1, and a level of 70 still takes color2.
	 */
	public float left, top, borderwidht = 2, RefLow = 30, RefHigh = 70;
	/**
	 * Each colour must be exactly six hex digits with no '#'. onDraw prefixes an alpha byte, and
	 * Color.parseColor throws IllegalArgumentException on anything else.
	 */
	public String color1 = "00FF00", color2 = "FFFF00", color3 = "FF0000", color4 = "000000";
	public String Mode = "V", UnitsText = "", SubType = "VerticalBar";
	public boolean TxtEnable = true, ThEnable = true;
	protected Canvas canvasOriginal;
	protected Context context;
	private String imgPath;
	private Bitmap img;

	public VerticalBar(Context context) {
		super(context);
		this.context = context;
	}

	public void setImg(String loc_Img) {
		imgPath = loc_Img;
		img = null;
		invalidate();
	}

	public void setLevel(int lvl) {
		// The level is clamped to 0..fullvalue. With fullvalue 100, setLevel(130) stores 100 and
		// setLevel(-5) stores 0.
		level = Math.max(0, Math.min(lvl, fullvalue));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		widht = w;
		height = h;
		// A bitmap decoded for the old size is dropped here, so onDraw scales a new one to the new
		// size.
		img = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvasOriginal = canvas;
		// Decoding waits until a path is set and the view has a non-zero size. Until then, only
		// the bar and the frame are drawn.
		if (img == null && imgPath != null && widht > 0 && height > 0) {
			Bitmap decoded = BitmapToolbox.decodeSampledBitmapFromFile(imgPath, widht, height);
			// createScaledBitmap stretches the image to exactly the view size, so the image's
			// aspect ratio is not kept. A null decode, such as an unreadable path, leaves img
			// null, and the next draw tries again.
			if (decoded != null) img = Bitmap.createScaledBitmap(decoded, widht, height, true);
		}
		if (img != null) canvas.drawBitmap(img, 0, 0, null);
		String levelColor = "4FC3F7";
		if (SubType.equals("ScadaVerticalMeter")) {
			// Only the ScadaVerticalMeter sub-type picks its colour by threshold. Every other
			// sub-type keeps the fixed light blue.
			levelColor = level <= RefLow ? color1 : level <= RefHigh ? color2 : color3;
		}
		// "#B0" puts alpha 0xB0 (176 of 255) in front of the six hex digits, so the background
		// image stays visible through the bar.
		paint.setColor(Color.parseColor("#B0" + levelColor));
		// The bar spans the inner height between the borders. With height 200, border 2, level 50
		// and fullvalue 100: 200 - 2 - 196 * 50 / 100 = 100. Math.max keeps a fullvalue of 0 from
		// dividing by zero.
		float levelTop = height - borderwidht - (height - 2 * borderwidht) * level / (float) Math.max(fullvalue, 1);
		canvas.drawRect(borderwidht, levelTop, widht - borderwidht, height - borderwidht, paint);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, widht - 1, height - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		// The zoom border is drawn only on the selected view and only in edit mode (statusmode 0).
		if (MainActivity.GlobalEditioView != null && MainActivity.GlobalEditioView.getId() == getId()
				&& MainActivity.statusmode == 0) {
			ZoomBorder.createZoomBorder(canvas);
		}
	}
}
