/*
 * Checks the editor and player passwords and the version limits. guarded sets both passwords
 * through the security popup, saves with back and reopens the project, which then shows the
 * password gate. enter answers whichever dialog is latest and presses OK.
 */
package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scada.scadaTouchLite2.main.Host.click;
import static scada.scadaTouchLite2.main.Host.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import scada.scadaTouch.ProjectManager.OpenProject;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/** Guarded projects open in run mode: their polling stops after each test. */
	static final java.util.List<MainActivity> OPENED = new java.util.ArrayList<MainActivity>();

	@org.junit.After
	public void stopPolling() {
		// Each project opened by guarded is stopped here, so no polling carries over into the next
		// test.
		for (MainActivity activity : OPENED) activity.stopRunMode();
		OPENED.clear();
	}

	/** A project whose editor and player passwords are set, saved and opened again. */
	static MainActivity guarded(String version) {
		MainActivity activity = Host.newProject(version, "Plant");
		SettingsPageTest.answer(activity, 0, "127.0.0.1");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_security));
		// The editor password is typed as " e1 ", and the test reads e1 back after the reopen.
		AlertDialog popup = dialog();
		((EditText) popup.findViewById(R.id.passwordEditor_input)).setText(" e1 ");
		((EditText) popup.findViewById(R.id.passwordPlayer_input)).setText("p1");
		click(popup, DialogInterface.BUTTON_POSITIVE);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Reopening by name after the save is what brings up the player password gate.
		MainActivity guarded = Host.start(version, "Plant");
		OPENED.add(guarded);
		return guarded;
	}

	static AlertDialog enter(String password) {
		AlertDialog gate = dialog();
		((EditText) gate.findViewById(R.id.password_input)).setText(password);
		click(gate, DialogInterface.BUTTON_POSITIVE);
		return gate;
	}

	@Test
	public void playerPasswordGatesTheProject() {
		MainActivity activity = guarded("LITE");
		assertEquals("e1", activity.EditorPassword);
		// A wrong password gives a new dialog instead of opening the project; p1 then passes and
		// is stored in the static PasswordUser.
		AlertDialog gate = enter("wrong");
		assertNotSame(gate, dialog());
		enter("p1");
		assertEquals("p1", MainActivity.PasswordUser);
	}

	@Test
	public void gateSelectsAnotherProjectExceptInDemoAndExits() {
		MainActivity activity = guarded("LITE");
		// Neutral on the gate starts the project list with NOBACK in LITE; in DEMO it shows a
		// toast and a new dialog, whose negative button finishes the activity.
		click(dialog(), DialogInterface.BUTTON_NEUTRAL);
		android.content.Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpenProject.class.getName(), list.getComponent().getClassName());
		assertEquals("NOBACK", list.getStringExtra("Mode"));
		MainActivity demo = guarded("DEMO");
		AlertDialog gate = dialog();
		click(gate, DialogInterface.BUTTON_NEUTRAL);
		assertNotSame(gate, dialog());
		assertEquals("Sorry this feature is not available in Demo Version", ShadowToast.getTextOfLatestToast());
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(demo.isFinishing());
	}

	@Test
	public void editModeAsksForTheEditorPassword() {
		MainActivity activity = guarded("LITE");
		// After the player gate statusmode is 1, and the security, add-slide and delete-slide
		// items do nothing: no new dialog, still 3 slides.
		AlertDialog gate = enter("p1");
		assertEquals(1, MainActivity.statusmode);
		activity.addSlide(2);
		for (int item : new int[] {R.id.menu_security, R.id.menu_addslide, R.id.menu_deleteslide}) {
			activity.onOptionsItemSelected(new RoboMenuItem(item));
		}
		Host.idle();
		assertSame(gate, dialog());
		assertEquals(3, MainActivity.NumberOfSlides);
		// The first edit-mode request leaves statusmode at 1 until e1 is entered; the next request
		// then gives 0.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		assertEquals(1, MainActivity.statusmode);
		enter("e1");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		assertEquals(0, MainActivity.statusmode);
	}

	@Test
	public void demoVersionsStopAtTwoSlidesAndFourSymbols() {
		MainActivity activity = Host.newProject("DEMO", "Plant");
		// In DEMO a third slide is still counted but the limit toast shows; of five labels on
		// slide 2 only four are kept.
		activity.addSlide(2);
		activity.addSlide(3);
		assertEquals(3, MainActivity.NumberOfSlides);
		assertEquals("FREE VERSION: LIMITED TO 2 SLIDES AND 4 OBJECTS", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 5; i++) activity.addSymbol("LABEL", null);
		assertEquals(4, activity.frontLayer(2).getChildCount());
	}

	@Test
	public void iotDemoShowsTheIotPartOfTheEditFieldPopup() {
		// IotLayout must be VISIBLE only in IOT_DEMO and GONE in LITE; the version name serves as
		// the assert message.
		for (String version : new String[] {"IOT_DEMO", "LITE"}) {
			MainActivity activity = Host.newProject(version, "Plant");
			activity.addSymbol("EDIT_TEXT", null);
			Host.longPress(EditorTest.lastSymbol(activity));
			int shown = dialog().findViewById(R.id.IotLayout).getVisibility();
			assertEquals(version, version.equals("IOT_DEMO") ? View.VISIBLE : View.GONE, shown);
		}
	}
}
