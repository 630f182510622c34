/*
 * Lists the files of one folder, sorted by path, as a Gallery adapter, and shows each one as a
 * thumbnail of about 64 by 64 pixels. The file array is fixed when the adapter is built. Positions
 * are plain array indexes, so the gallery dialog in MainActivity can turn a clicked position back
 * into a file path with getImgPath.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import scada.scadaTouch.util.BitmapToolbox;

/**
 * Gallery adapter over the image files of one catalog folder, in name order.
 */
public class SlideManager extends BaseAdapter {

	private final Context mContext;
	private final File[] files;

	public SlideManager(Context context, Resources res, String type, String dir) {
		mContext = context;
		// listFiles gives null when the folder does not exist or cannot be listed. The empty array
		// then gives a gallery with no items instead of a failure.
		File[] list = new File(dir).listFiles();
		files = list == null ? new File[0] : list;
		// File compares by path, and every entry here shares the same folder, so the order follows
		// the file names. For example, a_OFF.png comes before b_OFF.png.
		Arrays.sort(files);
	}

	/**
	 * Gives the absolute path at this gallery position. A position outside 0 to getCount() - 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getImgPath(int position) {
		return files[position].getAbsolutePath();
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call makes its own ImageView. Each call also decodes with a 64-pixel target, so
		// BitmapToolbox loads a reduced image rather than the full-size file.
		ImageView image = new ImageView(mContext);
		image.setImageBitmap(BitmapToolbox.decodeSampledBitmapFromFile(getImgPath(position), 64, 64));
		image.setLayoutParams(new Gallery.LayoutParams(64, 64));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return image;
	}
}
