/*
 * Draws a green stroked frame over the current clip area of a given canvas. When
 * MainActivity.SizeEnable is set, it draws eight pointerSize squares at the corners and edge
 * midpoints; otherwise it draws a single outline rectangle. Both methods read
 * MainActivity.pointerSize and SizeEnable at each call, size everything from the canvas clip
 * bounds, and return the same canvas they received.
 */
package scada.scadaTouch.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import scada.scadaTouchLite2.main.MainActivity;

/**
 ***********************************************************************************************************************************
 * This Class creates border pointers.
 ***********************************************************************************************************************************
 */
public class ZoomBorder {

	private static Resources mResources;
	/**
	 ***********************************************************************************************************************************
	 * setResources from this activity
	 * @param locResources
	 ***********************************************************************************************************************************
	 */
	public static void SetResource(Resources locResources) {
		mResources = locResources;
	}
	
	private static Canvas mcanvas;

	
	/**
	 ***********************************************************************************************************************************
	 * create pointers border flat Inverted(left-right)
	 * @param canvas
	 * @return canvas(Inverted Rect) 
	 ***********************************************************************************************************************************
	 */

	public static Canvas createZoomBorderInverted(Canvas canvas) {

		Paint paint = new Paint();
		// Read from the MainActivity static on each call, so a change shows on the next draw.
		float pointerSize = MainActivity.pointerSize;
		float Width;
		float Height;

		Rect dstRect = new Rect();
		// Sizes come from the current clip rectangle, not from any bitmap behind the canvas.
		canvas.getClipBounds(dstRect);

		// The names are swapped here, with Width holding the clip height and Height the clip
		// width. The draw calls swap them the same way, so x positions still span the clip width.
		Width = dstRect.height() - 1;
		Height = dstRect.width() - 1;

		paint.setColor(Color.GREEN);

		paint.setStyle(Paint.Style.STROKE);

		// Chooses between the eight square handles and the plain outline.
		if (MainActivity.SizeEnable) {

			// left top
			canvas.drawRect(0 + 1, 0, pointerSize, pointerSize, paint);

			// Top middle horizontal
			canvas.drawRect(Height / 2 - pointerSize / 2, 0, Height / 2
					+ pointerSize / 2, pointerSize, paint);

			// right top
			canvas.drawRect(Height - pointerSize, 0, Height, +pointerSize, paint);

			// left middle
			canvas.drawRect(0 + 1, Width / 2 - pointerSize / 2, pointerSize,
					Width / 2 + pointerSize / 2, paint);

			// right middle
			canvas.drawRect(Height - pointerSize, Width / 2 - pointerSize / 2,
					Height, Width / 2 + pointerSize / 2, paint);

			// left bottom
			canvas.drawRect(0 + 1, Width - pointerSize, pointerSize, Width, paint);

			// bottom horizontal line
			canvas.drawRect(Height / 2 - pointerSize / 2, Width - pointerSize,
					Height / 2 + pointerSize / 2, Width, paint);

			// right bottom
			canvas.drawRect(Height - pointerSize, Width - pointerSize, Height,
					Width, paint);

		} else {
			paint.setStyle(Paint.Style.STROKE);
			// Here the outline runs from (1, 1) to (clip width - 1, clip height - 1).
			canvas.drawRect(0 + 1, 0 + 1, Height, Width, paint);
		}

		return canvas;
	}
	
	/**
	 ***********************************************************************************************************************************
	 * create pointers border flat
	 * @param canvas
	 * @return canvas(Rect) 
	 ***********************************************************************************************************************************
	 */
	public static Canvas createZoomBorder(Canvas canvas) {
		Paint paint = new Paint();
		float pointerSize = MainActivity.pointerSize;
		float Width;
		float Height;

		Rect dstRect = new Rect();
		canvas.getClipBounds(dstRect);

		// Example: a 200 x 100 clip with pointerSize 10 gives Width 199 and Height 99, so the
		// right-bottom square spans 189 to 199 across and 89 to 99 down.
		Width = dstRect.width() - 1;
		Height = dstRect.height() - 1;

		paint.setColor(Color.GREEN);

		paint.setStyle(Paint.Style.STROKE);

		if (MainActivity.SizeEnable) {

			// left top
			canvas.drawRect(0, 0, pointerSize, pointerSize, paint);

			// Top middle horizontal
			canvas.drawRect(Width / 2 - pointerSize / 2, 0, Width / 2
					+ pointerSize / 2, pointerSize, paint);

			// right top
			canvas.drawRect(Width - pointerSize, 0, Width, +pointerSize, paint);

			// left middle
			canvas.drawRect(0, Height / 2 - pointerSize / 2, pointerSize, Height
					/ 2 + pointerSize / 2, paint);

			// right middle
			canvas.drawRect(Width - pointerSize, Height / 2 - pointerSize / 2,
					Width, Height / 2 + pointerSize / 2, paint);

			// left bottom
			canvas.drawRect(0, Height - pointerSize, pointerSize, Height, paint);

			// bottom horizontal line
			canvas.drawRect(Width / 2 - pointerSize / 2, Height - pointerSize,
					Width / 2 + pointerSize / 2, Height, paint);

			// right bottom
			canvas.drawRect(Width - pointerSize, Height - pointerSize, Width,
					Height, paint);

		} else {

			paint.setStyle(Paint.Style.STROKE);
			// One pixel further in than the handles. A 200 x 100 clip gives an outline from (0, 0)
			// to (198, 98).
			canvas.drawRect(0, 0, Width - 1, Height - 1, paint);

		}

		// The input canvas comes back after being drawn on, so the call can be used inline.
		return canvas;
	}

}
