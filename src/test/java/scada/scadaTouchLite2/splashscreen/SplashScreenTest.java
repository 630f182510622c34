/*
 * Robolectric tests of SplashScreen: the version label and animated GIF, the registration popup,
 * refused and demo codes, the warning page with its checkbox and buttons, and unpacking a .guizip
 * file opened by intent. Movie decoding goes through the ShadowMovie shadow, and every test first
 * gets the same device id. registrationPopup and answer are static so StartApp can drive the same
 * flow; each idles the main looper so that the splash's posted work runs.
 */
package scada.scadaTouchLite2.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scada.scadaTouchLite2.main.R;
import stubs.ShadowMovie;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMovie.class)
public class SplashScreenTest {

	@Before
	public void setAndroidId() {
		// A fixed ANDROID_ID gives every test the same device id, so the registration flow does
		// not depend on the host.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
	}

	/** Waits out the splash time, then returns the registration popup it shows. */
	static AlertDialog registrationPopup(SplashScreen splash) throws InterruptedException {
		// Polls for up to 5000 ms in 50 ms steps and idles the looper each time, because the popup
		// only appears after the splash delay; if no dialog appears, it returns null.
		for (int waited = 0; waited < 5000; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() != null) break;
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the latest dialog after confirming: a new popup when the code is refused, otherwise
	 * whatever dialog is still the latest.
	 */
	static AlertDialog answer(AlertDialog popup, String code) {
		((EditText) popup.findViewById(R.id.registrationeditText)).setText(code);
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsVersionAndAsksForTheTabletCode() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("2.0", ((TextView) splash.findViewById(R.id.VersionApp)).getText().toString());
		GifMovieView gif = (GifMovieView) ((ViewGroup) splash.findViewById(R.id.webLayout)).getChildAt(0);
		assertEquals(64, gif.WidthDim());
		Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// Drawing goes through ShadowMovie, so the centre pixel is expected to come from the GIF's
		// first frame.
		gif.draw(new Canvas(frame));
		assertEquals(Color.rgb(0x15, 0x65, 0xC0), frame.getPixel(32, 32));
		// A still GIF has no duration, and draws all the same.
		ByteArrayOutputStream still = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", still);
		// Both GifMovieView and ScadaGif must draw this GIF without failing; the test asserts
		// nothing else about them.
		new GifMovieView(splash, new ByteArrayInputStream(still.toByteArray()), 4).draw(new Canvas(frame));
		new scada.scadaTouch.catalog.ScadaGif(splash, new ByteArrayInputStream(still.toByteArray()), 4).draw(new Canvas(frame));
		AlertDialog popup = registrationPopup(splash);
		assertTrue(shadowOf(popup).getTitle().toString().startsWith("TID: "));
	}

	@Test
	public void emptyOrWrongCodeAsksAgainAndDemoCodeLeadsToWarningThenMain() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog popup = registrationPopup(splash);
		// An empty code brings up a fresh popup rather than closing; a wrong 16-hex-digit code
		// does the same, and the warning page is not shown yet.
		AlertDialog again = answer(popup, "");
		assertNotSame(popup, again);
		AlertDialog refused = answer(again, "0123456789abcdef");
		assertNotSame(again, refused);
		assertNull(splash.findViewById(R.id.checkBox1));
		// "0000" is accepted and leads to the warning page; button2 starts nothing until checkBox1
		// is ticked.
		answer(refused, "0000");
		splash.findViewById(R.id.button2).performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash.findViewById(R.id.checkBox1).performClick();
		splash.findViewById(R.id.button2).performClick();
		// The started intent names MainActivity by its action and carries Version IOT_DEMO and an
		// empty Project.
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals("scada.scadaTouchLite2.main.mainactivity.MainActivity", main.getAction());
		assertEquals("IOT_DEMO", main.getStringExtra("Version"));
		assertEquals("", main.getStringExtra("Project"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void warningCancelCloses() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		answer(registrationPopup(splash), "0000");
		// button1 on the warning page closes the splash without starting anything.
		splash.findViewById(R.id.button1).performClick();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void guizipFileIsUnpackedIntoProjects() throws Exception {
		// Opening a .guizip through ACTION_VIEW unpacks its entries, with their paths kept, under
		// ScadaTouch/Projects on external storage.
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pump.guizip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("Pump/Pump.gui"));
		out.write("slides".getBytes());
		out.close();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip));
		Robolectric.buildActivity(SplashScreen.class, open).setup();
		File gui = new File(Environment.getExternalStorageDirectory(), "ScadaTouch/Projects/Pump/Pump.gui");
		assertTrue(gui.exists());

		// An archive cut inside its second entry is reported as corrupted.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("Tank/Tank.gui"));
		out.write("slides".getBytes());
		out.putNextEntry(new ZipEntry("Tank/Logo/Logo.png"));
		out.close();
		// ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets.
		String all = new String(bytes.toByteArray(), "ISO-8859-1");
		FileOutputStream cut = new FileOutputStream(zip);
		// Searching from 4 skips the first local header at 0 and finds the second entry's
		// "PK\3\4"; adding 34 keeps its 30-byte fixed header and 4 of the 18 bytes of
		// "Tank/Logo/Logo.png", so the file ends inside that entry's name.
		cut.write(bytes.toByteArray(), 0, all.indexOf("PK\3\4", 4) + 34);
		cut.close();
		Robolectric.buildActivity(SplashScreen.class, open).setup();
		assertEquals("Corrupted File", ShadowToast.getTextOfLatestToast());
	}
}
