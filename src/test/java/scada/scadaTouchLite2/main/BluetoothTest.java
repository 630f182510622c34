package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scada.scadaTouchLite2.main.Host.click;
import static scada.scadaTouchLite2.main.Host.dialog;
import static scada.scadaTouchLite2.main.Host.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;

import net.wimpi.modbus.procimg.SimpleProcessImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stubs.PlcStandIn;
import stubs.ShadowPlcDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlcDevice.class)
public class BluetoothTest {

	private MainActivity activity;
	/**
	 * Register image that the tests write before run mode and read after a write; it comes from
	 * PlcStandIn.
	 */
	private SimpleProcessImage plc;

	@After
	public void stop() {
		// Selecting the edit-mode item takes the project out of run mode after each test.
		if (activity != null) activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
	}

	/** A project run over Bluetooth with the paired PLC chosen on the settings page. */
	private View plant(Object[] symbol) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("PLC");
		// The scan dialog lists the bonded devices, so this single device is the row 0 picked
		// below, and the label check confirms it is shown as name plus address.
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		plc = PlcStandIn.newImage();
		activity = Host.newProject("LITE", "Plant");
		// Host.idle after each click runs the pending main-thread work, so the dialog exists
		// before it is read and the choice is applied before the label is checked.
		activity.findViewById(R.id.ScanDevices).performClick();
		Host.idle();
		dialog().getListView().performItemClick(null, 0, 0);
		Host.idle();
		assertEquals("PLC 00:11:22:33:44:55", ((TextView) activity.findViewById(R.id.currentdevice)).getText().toString());
		activity.findViewById(R.id.viaBluetooth).performClick();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		return EditorTest.configure(activity, symbol);
	}

	@Test
	public void readsOverBluetooth() throws Exception {
		// POPUPS[5] is a TEXT_VIEW bound to %MW12, so register 12 set to 123 here is what the
		// symbol must end up showing.
		View text = plant(EditorTest.POPUPS[5]);
		// The register is set before run mode starts, so the first read already finds 123.
		plc.getRegister(12).setValue(123);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
		assertTrue(waitFor(() -> ((TextView) text).getText().toString().equals("123")));
	}

	@Test
	public void editFieldWritesOverBluetooth() throws Exception {
		// POPUPS[6] is an EDIT_TEXT on register 20; its popup is opened a second time to switch it
		// to write mode before run mode starts.
		View field = plant(EditorTest.POPUPS[6]);
		Host.longPress(field);
		AlertDialog popup = dialog();
		((android.widget.RadioGroup) popup.findViewById(R.id.radioedittextmode)).check(R.id.radioeditWrite);
		click(popup, DialogInterface.BUTTON_POSITIVE);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
		// Waiting for the untouched register's 0 to appear shows the link is reading before the
		// write is tried.
		assertTrue(waitFor(() -> ((TextView) field).getText().toString().equals("0")));
		// Lifting a finger on the field in run mode opens the input dialog, and the value saved
		// there is expected in register 20.
		Host.touch(field, MotionEvent.ACTION_UP, 5, 5);
		AlertDialog input = dialog();
		((EditText) input.findViewById(R.id.edittextwrite_popup_input)).setText("321");
		click(input, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> plc.getRegister(20).getValue() == 321));
	}
}
