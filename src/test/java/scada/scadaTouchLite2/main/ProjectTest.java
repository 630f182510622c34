/*
 * Drives a project's life through MainActivity the way a user would: create, open, list, delete,
 * save as, close with back, share as a zip, and reopen. Each flow goes through Host, which starts
 * activities from intents and follows the intent a step leaves behind, so assertions run on the
 * next MainActivity. Projects live as name/name.gui under ScadaTouch/Projects on external storage.
 * The round-trip test compares the symbols, settings, layout and exchange-table rows of a saved
 * project with those of its reopened copy.
 */
package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scada.scadaTouchLite2.main.Host.click;
import static scada.scadaTouchLite2.main.Host.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import scada.scadaTouch.ProjectManager.OpenProject;
import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.ExchangeTable;
import stubs.ShadowMovie;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMovie.class)
public class ProjectTest {

	/**
	 * For Boiler this gives <external storage>/ScadaTouch/Projects/Boiler/Boiler.gui, which the
	 * tests use to check what is on disk.
	 */
	static File project(String name) {
		return new File(Environment.getExternalStorageDirectory(), "ScadaTouch/Projects/" + name + "/" + name + ".gui");
	}

	/**
	 * The label's text has the form "Project: <name>", so the tests compare against that whole
	 * string.
	 */
	static String projectName(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.projectname)).getText().toString();
	}

	/**
	 * dialog() returns the most recent dialog, so this must run right after the step that opened
	 * the name popup.
	 */
	static void answer(String text) {
		AlertDialog popup = dialog();
		((EditText) popup.findViewById(R.id.save_as_popup_input)).setText(text);
		click(popup, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void opensTheNamedProjectElseTheLastElseTheList() {
		// With an empty project name the last created project opens, and a given name wins over
		// the last one.
		Host.newProject("LITE", "Boiler");
		assertEquals("Project: Boiler", projectName(Host.start("LITE", "")));
		Host.newProject("LITE", "Tank");
		assertEquals("Project: Boiler", projectName(Host.start("LITE", "Boiler")));
		// No Missing folder exists, so instead of a project the activity starts OpenProject in
		// NOBACK mode.
		MainActivity none = Host.start("LITE", "Missing");
		Intent list = shadowOf(none).getNextStartedActivity();
		assertEquals(OpenProject.class.getName(), list.getComponent().getClassName());
		assertEquals("NOBACK", list.getStringExtra("Mode"));
	}

	@Test
	public void newProjectNeedsAName() {
		MainActivity activity = Host.newProject("LITE", "Boiler");
		activity.addSymbol("LABEL", null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new));
		// An empty name must not start a new activity, so nothing is recorded as started.
		answer("");
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new));
		answer("Mixer");
		// Mixer's .gui exists as soon as OK is pressed, before the next MainActivity is followed.
		assertTrue(project("Mixer").exists());
		MainActivity mixer = Host.follow(activity);
		assertEquals("Project: Mixer", projectName(mixer));
		// The LABEL added to Boiler must not carry over: slide 1's front layer in Mixer starts
		// empty.
		assertEquals(0, mixer.frontLayer(1).getChildCount());
	}

	@Test
	public void projectListOpensAndDeletes() {
		MainActivity main = Host.newProject("LITE", "Boiler");
		Host.newProject("LITE", "Mixer");
		Intent start = new Intent().putExtra("ProjectDir", MainActivity.projectsDir).putExtra("Mode", "NOBACK");
		// OpenProject reads the projects folder itself; the two projects created above give two
		// rows.
		OpenProject list = Robolectric.buildActivity(OpenProject.class, start).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listprojects);
		assertEquals(2, rows.getAdapter().getCount());
		// Row order is not assumed: the row whose map has titre Boiler is the one deleted.
		int row = ((java.util.HashMap<?, ?>) rows.getAdapter().getItem(0)).get("titre").equals("Boiler") ? 0 : 1;
		// Building the row with getView gives its buttons without laying out the ListView.
		View boiler = rows.getAdapter().getView(row, null, rows);
		boiler.findViewById(R.id.project_item_delete).performClick();
		Host.idle();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(project("Boiler").exists());
		assertEquals(1, rows.getAdapter().getCount());
		// Clicking the only row left sets the list's result, carrying SelectProject = Mixer.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.project_item_1).performClick();
		Host.idle();
		Intent chosen = shadowOf(list).getResultIntent();
		assertEquals("Mixer", chosen.getStringExtra("SelectProject"));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_open));
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Opened from the menu the list gets an empty Mode, unlike the NOBACK used when no project
		// is found at start.
		assertEquals("", opened.getStringExtra("Mode"));
		// Handing the list's result back makes MainActivity start a new MainActivity on Mixer,
		// which follow picks up.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, chosen);
		assertEquals("Project: Mixer", projectName(Host.follow(main)));
	}

	@Test
	public void saveAsContinuesInTheNewProject() {
		MainActivity activity = Host.newProject("LITE", "Boiler");
		activity.addSymbol("LABEL", null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_as));
		answer("Boiler2");
		MainActivity copy = Host.follow(activity);
		assertEquals("Project: Boiler2", projectName(copy));
		assertEquals(1, copy.frontLayer(1).getChildCount());
	}

	@Test
	public void backKeySavesAndCloses() {
		MainActivity activity = Host.newProject("LITE", "Boiler");
		activity.addSymbol("LABEL", null);
		// Back asks whether to save; confirming writes the file and finishes, and the saved text
		// holds a "SYMBOL 1 LABEL" line.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(MainActivity.readText(project("Boiler")).contains("SYMBOL 1 LABEL"));
	}

	@Test
	public void shareSendsTheZippedProject() throws Exception {
		// A name with a space checks that it survives the zip name and the content URI, where %20
		// decodes back to a space.
		MainActivity activity = Host.newProject("LITE", "Tank farm");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		Host.idle();
		File zip = new File(MainActivity.projectsDir, "Tank farm.guizip");
		assertTrue(zip.exists());
		// Sharing starts a chooser whose wrapped intent is ACTION_SEND with the zip's Uri as
		// EXTRA_STREAM.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(zip.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// No test creates a folder named None, so zipDirectory reports the failure by the "Error:
		// Zip File" toast rather than by throwing.
		scada.scadaTouch.ZipManager.ZipFunctions.zipDirectory(MainActivity.projectsDir + "None", MainActivity.projectsDir + "None", ".guizip");
		assertEquals("Error: Zip File", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// Opened from a mail app, the shared file comes back into its own project folder.
		File gui = project("Tank farm");
		// Deleting the project folder first makes the later exists check prove that the import
		// recreated the .gui.
		scada.scadaTouch.FileManager.FileFunctions.DeleteDirectory(gui.getParentFile());
		android.net.Uri mail = android.net.Uri.parse("content://mail/attachments/Tank%20farm.guizip");
		// The content resolver serves the zip's bytes under a mail-style URI, and SplashScreen
		// opened on it with ACTION_VIEW must unpack them into the Tank farm folder.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(mail, new java.io.FileInputStream(zip));
		Robolectric.buildActivity(scada.scadaTouchLite2.splashscreen.SplashScreen.class, new Intent(Intent.ACTION_VIEW, mail)).setup();
		assertTrue(gui.exists());
	}

	@Test
	public void savingThenReopeningKeepsEverySymbolAndSetting() throws Exception {
		MainActivity activity = Host.newProject("LITE", "Plant");
		// One symbol per EditorTest popup row, a GIF, a LIST string array, a connection setting,
		// an editor password, a renamed slide and a second slide all go in, so the saved file has
		// to carry each of them.
		for (Object[] row : EditorTest.POPUPS) EditorTest.configure(activity, row);
		activity.addSymbol("GIF", EditorTest.CATALOG + "Images/Fan.gif");
		activity.settings.get(activity.frontLayer(1).getChildAt(0).getId()).putStringArray("LIST", new String[] {"a,b", "c d"});
		activity.setConnectionSetting(0, "127.0.0.1");
		activity.EditorPassword = "edit";
		activity.slideNames.set(1, "Main view");
		activity.addSlide(2);
		// The exchange tables are static fields, so their rows are taken as text now and compared
		// after the copy loads.
		String read = rows(MainActivity.myExchangeTable_Read[1]), write = rows(MainActivity.myExchangeTable_Write[1]);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_as));
		answer("Plant2");
		// Overwriting the static PLC address before the copy opens makes the later assert prove
		// the address was read back from the file.
		ConnectionInfo.PLC_ADDRESS = "plc.example";
		MainActivity copy = Host.follow(activity);

		assertEquals("127.0.0.1", ConnectionInfo.PLC_ADDRESS);
		assertEquals("edit", copy.EditorPassword);
		assertEquals(activity.slideNames, copy.slideNames);
		ViewGroup before = activity.frontLayer(1), after = copy.frontLayer(1);
		// The POPUPS rows plus the GIF give the child count, and the children are then paired by
		// index on id, class, kind, settings text, margins and size.
		assertEquals(EditorTest.POPUPS.length + 1, after.getChildCount());
		for (int i = 0; i < before.getChildCount(); i++) {
			View original = before.getChildAt(i), reopened = after.getChildAt(i);
			int id = original.getId();
			assertEquals(id, reopened.getId());
			assertEquals(original.getClass(), reopened.getClass());
			assertEquals(activity.kinds.get(id), copy.kinds.get(id));
			assertEquals(activity.settings.get(id).toString(), copy.settings.get(id).toString());
			RelativeLayout.LayoutParams was = (RelativeLayout.LayoutParams) original.getLayoutParams();
			RelativeLayout.LayoutParams is = (RelativeLayout.LayoutParams) reopened.getLayoutParams();
			assertEquals(was.leftMargin + " " + was.topMargin + " " + was.width + " " + was.height,
					is.leftMargin + " " + is.topMargin + " " + is.width + " " + is.height);
		}
		assertEquals(read, rows(MainActivity.myExchangeTable_Read[1]));
		assertEquals(write, rows(MainActivity.myExchangeTable_Write[1]));
		// The text on the fifth symbol survives the reopen as well.
		assertEquals("Hello", ((TextView) after.getChildAt(4)).getText().toString());
	}

	static String rows(ExchangeTable table) {
		StringBuilder text = new StringBuilder();
		// Rows are read until the first entry whose object id is 0, so a table whose first row has
		// id 0 gives an empty string.
		for (int i = 0; table.getidOfObject(i) != 0; i++) {
			text.append(table.getidOfObject(i)).append(' ').append(table.getfirstReg(i)).append(' ')
					.append(table.getregNumber(i)).append(' ').append(table.getregNumberBit(i)).append(' ')
					.append(table.getregType(i)).append(' ').append(table.gettypeOfField(i)).append('\n');
		}
		return text.toString();
	}
}
