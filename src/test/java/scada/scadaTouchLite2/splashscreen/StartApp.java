/*
 * Drives the same static helpers as SplashScreenTest, so a change to their popup handling affects
 * both. It asserts nothing and fails only by an exception; it prints the intent that starts
 * MainActivity and the path of the saved picture.
 */
package scada.scadaTouchLite2.splashscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;
import stubs.ShadowMovie;

/**
 * Starts the app in its Robolectric host as a user would: the splash, the registration popup
 * answered 0000, the warning accepted, then the main screen on a new project "Project1", saved
 * as target/screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowMovie.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Same fixed ANDROID_ID as SplashScreenTest, so the registration popup behaves the same.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		SplashScreenTest.answer(SplashScreenTest.registrationPopup(splash), "0000");
		splash.findViewById(R.id.checkBox1).performClick();
		splash.findViewById(R.id.button2).performClick();
		Intent main = shadowOf(splash).getNextStartedActivity();
		System.out.println("Started " + main.getAction() + " " + main.getExtras());
		// This first MainActivity only asks for a project name; confirming starts a second
		// MainActivity, which is built from the intent it starts and then drawn.
		Activity first = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The first start asks for a project name: "Project1" is accepted.
		AlertDialog newProject = (AlertDialog) ShadowDialog.getLatestDialog();
		newProject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// At mdpi one dp is one pixel, so the bitmap takes the decor view's size in the pixels set
		// by the w800dp-h480dp qualifier.
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// folder does not exist there.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/screen.png");
	}
}
