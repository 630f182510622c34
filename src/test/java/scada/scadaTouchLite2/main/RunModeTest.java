/*
 * Runs projects against a PlcStandIn to check that each symbol kind shows the values the PLC holds
 * and that touches write back to its coils and registers. Each test builds its symbols with plant,
 * which calls openOnPlc and then configures one symbol per requested kind from EditorTest.POPUPS.
 * It then enters run mode with run. Values arrive asynchronously, so checks go through waitFor,
 * which drains the main looper until the condition holds or ten seconds pass.
 */
package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static scada.scadaTouchLite2.main.Host.click;
import static scada.scadaTouchLite2.main.Host.dialog;
import static scada.scadaTouchLite2.main.Host.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import net.wimpi.modbus.procimg.SimpleDigitalOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import scada.scadaTouch.catalog.ScadaButton;
import scada.scadaTouch.catalog.ScadaVerticalSlider;
import scada.scadaTouch.catalog.VerticalBar;
import scada.scadaTouch.table.ConnectionInfo;

@RunWith(RobolectricTestRunner.class)
public class RunModeTest extends PlcTest {

	/** A project whose settings page points at a PLC stand-in, with one symbol of each given kind. */
	private HashMap<String, View> plant(String... kinds) throws Exception {
		// Only the kinds passed in are configured; a kind missing from POPUPS is left out of the
		// map, and with no kinds the project is only opened.
		openOnPlc();
		HashMap<String, View> symbols = new HashMap<String, View>();
		for (Object[] row : EditorTest.POPUPS) {
			for (String kind : kinds) if (row[0].equals(kind)) symbols.put(kind, EditorTest.configure(activity, row));
		}
		return symbols;
	}

	/**
	 * Switches to run mode through the menu item, as a user would.
	 */
	private void run() {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
	}

	/**
	 * Reads a holding register straight from the PLC's process image, to see what the app wrote
	 * there.
	 */
	private int register(int reference) {
		return plc.image.getRegister(reference).getValue();
	}

	@Test
	public void everyKindShowsWhatThePlcHolds() throws Exception {
		final HashMap<String, View> s = plant("BUTTON", "LED", "IMAGE", "TEXT_VIEW", "EDIT_TEXT", "LABEL_ANIMATED",
				"LABEL_BINARY", "TANK", "VERTICAL_METER", "BAR_METER", "ANALOG_METER", "SLIDER", "DRIVE_STATE",
				"DRIVE_FAULT", "DRIVE_ETA", "DRIVE_BUTTON");
		// The image is filled before run mode starts; each values pair is a register number and
		// its content.
		plc.image.setDigitalOut(5, new SimpleDigitalOut(true));
		plc.image.setDigitalOut(7, new SimpleDigitalOut(true));
		plc.image.setDigitalOut(31, new SimpleDigitalOut(true));
		int[][] values = {{3, 60}, {12, 123}, {20, 77}, {30, 9}, {40, 55}, {41, 56}, {42, 57}, {43, 58}, {50, 30},
				{90, 1}, {91, 2}, {92, 0x0106}, {93, 1}};
		for (int[] value : values) plc.image.getRegister(value[0]).setValue(value[1]);
		run();
		// One condition covers every kind, so waitFor retries until all of them have caught up;
		// IMAGE is shifted by the register value, 60, minus its left margin.
		assertTrue(waitFor(() -> "1".equals(((ScadaButton) s.get("BUTTON")).getState())
				&& "1".equals(((ScadaButton) s.get("LED")).getState())
				&& s.get("IMAGE").getTranslationX() == 60 - EditorTest.place(s.get("IMAGE")).leftMargin
				&& text(s.get("TEXT_VIEW")).equals("123") && text(s.get("EDIT_TEXT")).equals("77")
				&& text(s.get("LABEL_ANIMATED")).equals("UNKNOW") && text(s.get("LABEL_BINARY")).equals("ON")
				&& ((VerticalBar) s.get("TANK")).level == 55 && ((VerticalBar) s.get("VERTICAL_METER")).level == 56
				&& ((VerticalBar) s.get("BAR_METER")).level == 57 && ((VerticalBar) s.get("ANALOG_METER")).level == 58
				&& ((ScadaVerticalSlider) s.get("SLIDER")).getProgress() == 30
				&& text(s.get("DRIVE_STATE")).equals("IN DC INJECTION") && !text(s.get("DRIVE_FAULT")).equals("ATV FAULT")
				&& text(s.get("DRIVE_BUTTON")).equals("ON")));
		// Leaving run mode puts IMAGE's translation back to zero.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		assertEquals(0, s.get("IMAGE").getTranslationX(), 0);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void buttonsWriteTheirCoilOrBit() throws Exception {
		HashMap<String, View> s = plant("BUTTON");
		final View button = s.get("BUTTON");
		run();
		Host.touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		Host.touch(button, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(waitFor(() -> plc.image.getDigitalOut(5).isSet()));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		// In edit mode a long press opens the button popup; 6.2 with Toggle retargets it, and
		// register 6 starting at 1 ends at 1 + 4 = 5 once bit 2 is set.
		Host.longPress(button);
		AlertDialog popup = dialog();
		((EditText) popup.findViewById(R.id.button_reg)).setText("6.2");
		((android.widget.RadioGroup) popup.findViewById(R.id.buttonradiogroup)).check(R.id.radioToggle);
		click(popup, DialogInterface.BUTTON_POSITIVE);
		plc.image.getRegister(6).setValue(1);
		run();
		// readValue giving 1 shows that the button now polls register 6 before it is touched.
		assertTrue(waitFor(() -> activity.readValue(button.getId()) == 1));
		Host.touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(waitFor(() -> register(6) == 5));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void editFieldWritesThroughItsInputBox() throws Exception {
		// NATIVE graphics mode gives the draw calls below a real bitmap to work on.
		HashMap<String, View> s = plant("EDIT_TEXT");
		View field = s.get("EDIT_TEXT");
		Host.longPress(field);
		AlertDialog popup = dialog();
		((android.widget.RadioGroup) popup.findViewById(R.id.radioedittextmode)).check(R.id.radioeditWrite);
		click(popup, DialogInterface.BUTTON_POSITIVE);
		run();
		// Draws a configured field and a fresh ScadaEditText on a 20 by 20 bitmap before the
		// touch.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888));
		field.draw(canvas);
		new scada.scadaTouch.catalog.ScadaEditText(activity).draw(canvas);
		// In run mode a release on a write-mode field opens an input popup, and 321 entered there
		// must reach register 20.
		Host.touch(field, MotionEvent.ACTION_UP, 5, 5);
		AlertDialog input = dialog();
		((EditText) input.findViewById(R.id.edittextwrite_popup_input)).setText("321");
		click(input, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> register(20) == 321));
	}

	@Test
	public void sliderWritesWhereTheDragEnds() throws Exception {
		HashMap<String, View> s = plant("SLIDER");
		ScadaVerticalSlider slider = (ScadaVerticalSlider) s.get("SLIDER");
		// A touch while disabled and a setValue happen before run mode, and setValue must show at
		// once in getProgress.
		slider.setEnabled(false);
		Host.touch(slider, MotionEvent.ACTION_DOWN, 5, 5);
		slider.setEnabled(true);
		slider.setValue(17);
		assertEquals(17, slider.getProgress());
		run();
		Host.idle();
		slider.setProgress(42);
		// The release at 58% of the height ends the drag; the register must match the resulting
		// progress, whatever it is, as long as it is above 0.
		Host.touch(slider, MotionEvent.ACTION_UP, 5, slider.getHeight() * 0.58f);
		assertTrue(waitFor(() -> register(50) == slider.getProgress() && slider.getProgress() > 0));
	}

	@Test
	public void driveSelectButtonWritesItsRegister() throws Exception {
		HashMap<String, View> s = plant("DRIVE_BUTTON");
		run();
		Host.touch(s.get("DRIVE_BUTTON"), MotionEvent.ACTION_UP, 5, 5);
		assertTrue(waitFor(() -> register(93) == 1));
	}

	@Test
	public void errorsShowOnTheStatusBar() throws Exception {
		HashMap<String, View> s = plant("TEXT_VIEW");
		// The symbol's read entry is swapped for one the PLC answers with Illegal Data Address;
		// the status bar colour is read by reflection from myBackState's _Color field.
		MainActivity.myExchangeTable_Read[1].deleteExchangeById(s.get("TEXT_VIEW").getId());
		MainActivity.myExchangeTable_Read[1].addNewExchange(s.get("TEXT_VIEW").getId(), "127.0.0.1", 5000, 1, 0, "INT",
				null, "TEXT_VIEW", s.get("TEXT_VIEW"), 0);
		run();
		assertTrue(waitFor(() -> ConnectionInfo.ERROR.equals("Illegal Data Address")
				&& Integer.valueOf(android.graphics.Color.RED).equals(org.robolectric.util.ReflectionHelpers.getField(activity.myBackState, "_Color"))));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		// With plc cleared, the After hook skips stopping it again, and the next run must report
		// NO PLC.
		plc.stop();
		plc = null;
		run();
		assertTrue(waitFor(() -> ConnectionInfo.ERROR.equals("NO PLC")));
	}

	@Test
	public void pageButtonShowsItsSlide() throws Exception {
		// plant with no kinds only opens the project; the page button's DATA of 2 must move the
		// pager from item 1 to item 2.
		plant();
		activity.addSlide(2);
		MainActivity.myPager.setCurrentItem(1);
		View button = EditorTest.configure(activity, EditorTest.POPUPS[2]);
		activity.settings.get(button.getId()).putString("DATA", "2");
		run();
		Host.touch(button, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(2, MainActivity.myPager.getCurrentItem());
	}
}
