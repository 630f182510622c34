package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for android.graphics.Movie, whose native GIF decoder the Robolectric host lacks. It
 * reads the GIF's size and the sum of its frame delays, and draws the first frame at any time.
 */
@Implements(Movie.class)
public class ShadowMovie {

	private Bitmap frame;
	private int duration;
	private int time;

	@Implementation
	protected static Movie decodeStream(InputStream is) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
		byte[] gif = bytes.toByteArray();
		Bitmap first = BitmapFactory.decodeByteArray(gif, 0, gif.length);
		if (first == null) return null;
		Movie movie = ReflectionHelpers.callConstructor(Movie.class,
				ReflectionHelpers.ClassParameter.from(long.class, 1L));
		ShadowMovie shadow = Shadow.extract(movie);
		shadow.frame = first;
		shadow.duration = totalDelay(gif);
		return movie;
	}

	/** Walks the GIF blocks and adds up the delays of the graphic control extensions, in ms. */
	private static int totalDelay(byte[] gif) {
		int pos = 13, delay = 0;
		if ((gif[10] & 0x80) != 0) pos += 3 << ((gif[10] & 7) + 1);
		while (pos < gif.length && gif[pos] != 0x3B) {
			if (gif[pos] == 0x21) {
				if ((gif[pos + 1] & 0xFF) == 0xF9) delay += ((gif[pos + 4] & 0xFF) | (gif[pos + 5] & 0xFF) << 8) * 10;
				pos += 2;
			} else {
				int flags = gif[pos + 9];
				pos += 10;
				if ((flags & 0x80) != 0) pos += 3 << ((flags & 7) + 1);
				pos++;
			}
			while (gif[pos] != 0) pos += (gif[pos] & 0xFF) + 1;
			pos++;
		}
		return delay;
	}

	@Implementation
	protected int width() {
		return frame.getWidth();
	}

	@Implementation
	protected int height() {
		return frame.getHeight();
	}

	@Implementation
	protected int duration() {
		return duration;
	}

	@Implementation
	protected boolean setTime(int relativeMilliseconds) {
		time = relativeMilliseconds;
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		canvas.drawBitmap(frame, x, y, null);
	}
}
