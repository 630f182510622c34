/*
 * Robolectric tests of MainActivity's settings screen: the connection rows edited through list
 * popups, the FTP settings dialog and server check, catalog refresh over HTTP and then FTP, the
 * PLC connection test, the warning checkbox, and FTP store and restore of a project. Every test
 * reads and writes the static ConnectionInfo fields, so values set in one place are seen by the
 * app at once. Tests that start FtpServerStandIn keep it in the ftp field so the @After hook can
 * stop it. The helpers click a view, take the latest dialog, confirm it and then call Host.idle so
 * that work posted to the main looper runs before anything is checked.
 */
package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static scada.scadaTouchLite2.main.Host.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.util.CheckField;
import stubs.CatalogWebStandIn;
import stubs.FtpServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

	/**
	 * FTP server started by the current test, or null; stopServer stops it after every test, so
	 * the next test can listen on a port again.
	 */
	private FtpServer ftp;

	@After
	public void stopServer() {
		if (ftp != null) ftp.stop();
	}

	/**
	 * Uses the row index as position and id, and takes ShadowDialog's latest dialog, so it relies
	 * on the click opening a popup and on that row being a laid-out child of the list.
	 */
	static AlertDialog tapRow(MainActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.listviewperso);
		list.performItemClick(list.getChildAt(row), row, row);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns what the list shows after confirming, not what was typed, so a rejected value comes
	 * back as the row's earlier description.
	 */
	static String answer(MainActivity activity, int row, String value) {
		AlertDialog popup = tapRow(activity, row);
		((EditText) popup.findViewById(R.id.settings_popup_input)).setText(value);
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		ListView list = (ListView) activity.findViewById(R.id.listviewperso);
		return ((HashMap<String, String>) list.getItemAtPosition(row)).get("description");
	}

	@Test
	public void connectionRowsTakeValidValuesOnly() {
		MainActivity activity = Host.start("LITE", "");
		assertEquals("127.0.0.1", answer(activity, 0, "127.0.0.1"));
		assertEquals("127.0.0.1", ConnectionInfo.PLC_ADDRESS);
		assertEquals("7", answer(activity, 1, "7"));
		assertEquals(7, ConnectionInfo.UNIT_ID);
		assertEquals("1502", answer(activity, 2, "1502"));
		// "port" is not a number, so row 2 keeps showing the 1502 accepted just before.
		assertEquals("1502", answer(activity, 2, "port"));
		assertEquals(1502, ConnectionInfo.PORT_502);
		assertEquals("500", answer(activity, 3, "500"));
		// "1.5" is refused for the scan time, and the row stays at 500.
		assertEquals("500", answer(activity, 3, "1.5"));
		assertEquals(500, ConnectionInfo.TIME_SCAN);
		// Field kinds 1 and 5 accept a leading minus sign, and kind 5 also accepts a decimal part.
		assertTrue(CheckField.isFieldOk(1, "-5") && CheckField.isFieldOk(5, "-2.5"));
		// Kind 3 refuses a dot at either end, and kind 4 refuses 3000000000, which is above
		// Integer.MAX_VALUE; a lone "." fails kind 5.
		assertFalse(CheckField.isFieldOk(3, "100.") || CheckField.isFieldOk(3, ".5") || CheckField.isFieldOk(4, "3000000000")
				|| CheckField.isFieldOk(5, "."));
	}

	/**
	 * The port is an Object so callers can pass either an int or an empty string; the address is
	 * always 127.0.0.1.
	 */
	private static void saveFtpSettings(MainActivity activity, Object port) {
		activity.findViewById(R.id.ftpSettings).performClick();
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.ftp_address)).setText("127.0.0.1");
		((EditText) popup.findViewById(R.id.ftp_port)).setText(String.valueOf(port));
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void checkServerSaysWhetherTheFtpServerAnswers() throws Exception {
		MainActivity activity = Host.start("LITE", "");
		int port = Host.freePort();
		saveFtpSettings(activity, port);
		// Saving an empty port must keep the port saved before it, which the next assertion
		// checks.
		saveFtpSettings(activity, "");
		assertEquals(port, ConnectionInfo.PORT_FTP);
		activity.findViewById(R.id.checkServer).performClick();
		// Nothing listens on the free port yet, so the check must report the server absent; the
		// toast is polled with waitFor because the result appears later.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERROR: SERVER IS NOT PRESENT")));
		File home = new File(activity.getCacheDir(), "ftp");
		home.mkdirs();
		ftp = FtpServerStandIn.start(port, home.getAbsolutePath());
		activity.findViewById(R.id.checkServer).performClick();
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SUCCESS")));
		String password = ConnectionInfo.PASSWORD;
		// FtpServerStandIn only accepts USER with password USER, so any other password is refused;
		// PASSWORD is static and is put back afterwards.
		ConnectionInfo.PASSWORD = "wrong";
		activity.findViewById(R.id.checkServer).performClick();
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERROR: SERVER REFUSED")));
		ConnectionInfo.PASSWORD = password;
		// Waits and idles again to make sure no later toast replaces the refusal message.
		Thread.sleep(300);
		Host.idle();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ERROR: SERVER REFUSED"));
	}

	/**
	 * Holds a folder entry, a file and a file in a subfolder, so unpacking must create nested
	 * folders (Catalog/Tanks/Big).
	 */
	private static File catalogZip(File dir) throws Exception {
		File zip = new File(dir, "catalog.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("Catalog/Tanks/"));
		out.putNextEntry(new ZipEntry("Catalog/Tanks/tank.png"));
		out.write(new byte[] {1, 2, 3});
		out.putNextEntry(new ZipEntry("Catalog/Tanks/Big/tank.png"));
		out.write(new byte[] {4});
		out.close();
		return zip;
	}

	@Test
	public void refreshCatalogFetchesOverHttpOrFtp() throws Exception {
		MainActivity activity = Host.start("LITE", "");
		File tank = new File(Environment.getExternalStorageDirectory(), "ScadaTouch/Catalog/Tanks/tank.png");
		int port = Host.freePort();
		HttpServer web = CatalogWebStandIn.start(port, catalogZip(activity.getCacheDir()));
		ConnectionInfo.PATH_CATALOG_REMOTE = "http://127.0.0.1:" + port + "/catalog.zip";
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refreshcatalog));
		assertTrue(waitFor(() -> tank.exists() && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("UPLOAD FINISH")));
		assertTrue(new File(tank.getParentFile(), "Big/tank.png").exists());
		web.stop(0);

		// The tank file is deleted so that its reappearance proves the FTP download; the same port
		// is reused once the web server has stopped.
		tank.delete();
		File home = new File(activity.getCacheDir(), "ftp");
		new File(home, "cat").mkdirs();
		// For FTP the remote path is a folder ("/cat/"), and the archive sits in it under the name
		// Catalog.zip.
		catalogZip(activity.getCacheDir()).renameTo(new File(home, "cat/Catalog.zip"));
		ftp = FtpServerStandIn.start(port, home.getAbsolutePath());
		ConnectionInfo.SERVER_FTP_CATALOG = "127.0.0.1";
		ConnectionInfo.PORT_FTP_CATALOG = port;
		ConnectionInfo.PATH_CATALOG_REMOTE = "/cat/";
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refreshcatalog));
		assertTrue(waitFor(() -> tank.exists()));
	}

	@Test
	public void testConnectionSaysWhetherThePlcAnswers() throws Exception {
		MainActivity activity = Host.start("LITE", "");
		// Port 0 picks a free port; the socket never accepts or answers, yet a listening socket is
		// enough for the check to report the PLC present.
		ServerSocket plc = new ServerSocket(0);
		ConnectionInfo.PLC_ADDRESS = "127.0.0.1";
		ConnectionInfo.PORT_502 = plc.getLocalPort();
		activity.findViewById(R.id.TestConnection).performClick();
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("INFO: The PLC is present")));
		plc.close();
	}

	@Test
	public void untickingTheWarningBoxAsksBeforeTurningItOff() {
		MainActivity activity = Host.start("LITE", "");
		CheckBox box = (CheckBox) activity.findViewById(R.id.check_showWarning);
		// The box starts ticked; cancelling the confirmation must leave it ticked, and only
		// confirming turns the warning off.
		assertTrue(box.isChecked());
		box.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(box.isChecked());
		box.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(MainActivity.b_showWarning);
		File settings = new File(Environment.getExternalStorageDirectory(), "ScadaTouch/Settings/Settings.ini");
		// The settings file then holds just this one key, written as NO.
		assertEquals("{WarningMessage=NO}", MainActivity.readText(settings));
	}

	@Test
	public void ftpStoreAndRestoreTheProject() throws Exception {
		MainActivity activity = Host.newProject("LITE", "Plant");
		activity.addSymbol("LABEL", null);
		int port = Host.freePort();
		File home = new File(activity.getCacheDir(), "ftp");
		home.mkdirs();
		ftp = FtpServerStandIn.start(port, home.getAbsolutePath());
		saveFtpSettings(activity, port);
		// With "/" the upload lands directly in the server home as Plant.gui.
		ConnectionInfo.PATH_FILE_REMOTE = "/";
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ftpstore));
		File stored = new File(home, "Plant.gui");
		assertTrue(waitFor(() -> stored.exists() && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SUCCESS")));
		// A restore that fails keeps the project on the device.
		ConnectionInfo.PATH_FILE_REMOTE = "/missing/";
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ftp_restore));
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("FILE UPLOAD ERROR")));
		// Equal lengths show the local project file was not touched by the failed restore.
		assertEquals(stored.length(), new File(MainActivity.projectsDir, "Plant/Plant.gui").length());
		ConnectionInfo.PATH_FILE_REMOTE = "/";
		// A second label is added locally, so after a good restore the front layer has one child
		// again, as in the stored file.
		activity.addSymbol("LABEL", null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ftp_restore));
		// A successful restore starts a new activity; Host.follow builds it from that pending
		// intent.
		assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(1, Host.follow(activity).frontLayer(1).getChildCount());
	}
}
