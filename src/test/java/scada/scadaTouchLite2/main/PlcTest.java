/*
 * Sets up tests on a new LITE project named Plant whose settings page points at a PlcStandIn
 * listening on a free local port. Subclasses call openOnPlc before they use plc or activity. After
 * each test, the After hook first selects edit mode and then stops the PLC, and each step is
 * skipped if its object was never created.
 */
package scada.scadaTouchLite2.main;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.robolectric.fakes.RoboMenuItem;

import stubs.PlcStandIn;

/** Tests on a new project whose settings page points at a PLC stand-in. */
public abstract class PlcTest {

	protected PlcStandIn plc;
	protected MainActivity activity;

	@After
	public void stop() {
		if (activity != null) activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		if (plc != null) plc.stop();
	}

	protected void openOnPlc() throws Exception {
		int port = Host.freePort();
		plc = new PlcStandIn(port);
		activity = Host.newProject("LITE", "Plant");
		SettingsPageTest.answer(activity, 0, "127.0.0.1");
		SettingsPageTest.answer(activity, 2, String.valueOf(port));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
