package scada.scadaTouchLite2.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Starts MainActivity as SplashScreen does, and does what a user does on it. */
public class Host {

	public static MainActivity start(String version, String project) {
		Intent start = new Intent("scada.scadaTouchLite2.main.mainactivity.MainActivity")
				.putExtra("Version", version).putExtra("Project", project);
		return start(start);
	}

	public static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Creates a project as a user would: on the first start's popup, else from the menu. */
	public static MainActivity newProject(String version, String name) {
		MainActivity first = start(version, "");
		AlertDialog popup = dialog();
		if (popup == null || !popup.isShowing() || popup.findViewById(R.id.save_as_popup_input) == null) {
			first.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new));
			popup = dialog();
		}
		((EditText) popup.findViewById(R.id.save_as_popup_input)).setText(name);
		click(popup, DialogInterface.BUTTON_POSITIVE);
		return follow(first);
	}

	/** Starts the MainActivity that this one started. */
	public static MainActivity follow(Activity activity) {
		return start(shadowOf(activity).getNextStartedActivity());
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Holds a finger on the view until its long press has been handled. */
	public static void longPress(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		touch(view, MotionEvent.ACTION_UP, 10, 10);
		idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int waited = 0; waited < 10000; waited += 50) {
			idle();
			if (condition.call()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	public static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
