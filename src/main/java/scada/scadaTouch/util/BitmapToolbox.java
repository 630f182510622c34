/*
 * Loads a bitmap in two passes. The first decode reads only the bounds, filling outWidth and
 * outHeight without allocating pixels. sampleSize then picks a power-of-two reduction, and a
 * second decode loads the reduced image. The file version and the resource version share
 * sampleSize and differ only in where they decode from.
 */
package scada.scadaTouch.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images at the smallest power-of-two sample size that still covers the asked size.
 */
public class BitmapToolbox {

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The sample size comes from the bounds that the first decode wrote into options.
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * The size doubles while halving the image once more would still cover both asked sizes. For a
	 * 1000 by 800 image and 64 by 64, it goes 2 (500, 400), 4 (250, 200), 8 (125, 100) and stops,
	 * because 62 is below 64. The image is then decoded at 125 by 100.
	 */
	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int size = 1;
		while (options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
			size *= 2;
		}
		return size;
	}
}
