package scada.scadaTouchLite2.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Starts MainActivity as SplashScreen does and waits on the work of its threads. */
public class Host {

	public static MainActivity start(String version, String project) {
		Intent start = new Intent("scada.scadaTouchLite2.main.mainactivity.MainActivity")
				.putExtra("Version", version).putExtra("Project", project);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
