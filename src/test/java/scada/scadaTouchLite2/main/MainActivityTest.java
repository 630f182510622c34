/*
 * Starts MainActivity from an intent carrying only a Version extra and checks the first screen
 * once the main looper has drained: the listviewperso list shows four rows, and the static Version
 * field holds the value that was passed in.
 */
package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnTheSettingsPageConnectionList() {
		Intent start = new Intent("scada.scadaTouchLite2.main.mainactivity.MainActivity").putExtra("Version", "LITE");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		// Pending main-looper work must run before the list's adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView connection = (ListView) activity.findViewById(R.id.listviewperso);
		assertEquals(4, connection.getAdapter().getCount());
		assertEquals("LITE", MainActivity.Version);
	}
}
