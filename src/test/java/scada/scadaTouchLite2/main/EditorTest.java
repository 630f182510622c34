/*
 * Drives the MainActivity editor through Robolectric: adding symbols from the catalog or by kind,
 * saving each kind's long-press popup, moving and resizing symbols with one or two fingers, adding
 * and deleting slides, naming slides, setting their backgrounds and picking colours. configure,
 * lastSymbol and the POPUPS table are used by BluetoothTest and GraphTest as well. lastSymbol
 * takes the newest symbol to be the last child of the current slide's front layer, so it is called
 * right after each add. Many asserts read static MainActivity state such as myPager,
 * NumberOfSlides, myExchangeTable_Read, GlobalEditioView and SizeEnable, which carries over from
 * one step of a test to the next.
 */
package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scada.scadaTouchLite2.main.Host.click;
import static scada.scadaTouchLite2.main.Host.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import scada.scadaTouch.catalog.ScadaButton;
import scada.scadaTouch.catalog.ScadaGraphXY;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Symbols sit in a RelativeLayout, so their left and top margins are their position on the
	 * slide.
	 */
	static RelativeLayout.LayoutParams place(View symbol) {
		return (RelativeLayout.LayoutParams) symbol.getLayoutParams();
	}

	/**
	 * Reads the front layer of the page the pager shows; a new symbol is expected as its last
	 * child, so this must follow the add with no other symbol added in between.
	 */
	static View lastSymbol(MainActivity activity) {
		ViewGroup front = activity.frontLayer(MainActivity.myPager.getCurrentItem());
		return front.getChildAt(front.getChildCount() - 1);
	}

	@Test
	public void catalogAddsSymbolsAtTheLongPressPoint() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		ViewGroup slide = activity.frontLayer(1);
		// The long press on the empty slide sets the point where the next catalog add is expected
		// (left and top margins of 10); the slide popup it also opens is not used and is
		// dismissed.
		Host.longPress(slide);
		dialog().dismiss();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_catalog));
		ListView categories = dialog().getListView();
		// Category 0 of the catalog list is expected to be Buttons, so clicking row 0 opens the
		// button images.
		assertEquals("Buttons", categories.getItemAtPosition(0));
		categories.performItemClick(null, 0, 0);
		Host.idle();
		// The category opens a Gallery of images; picking item 0 adds a ScadaButton to the current
		// slide.
		Gallery gallery = (Gallery) shadowOf(dialog()).getView();
		gallery.performItemClick(null, 0, 0);
		Host.idle();
		View button = lastSymbol(activity);
		assertTrue(button instanceof ScadaButton);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) button.getLayoutParams();
		assertEquals(10, place.leftMargin);
		assertEquals(10, place.topMargin);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_catalog));
		ListView all = dialog().getListView();
		// The last row of the category list leads to the built-in objects, listed in the order of
		// MainActivity.BUILT_IN, so indexOf gives the row of GRAPH_XY.
		all.performItemClick(null, all.getCount() - 1, 0);
		Host.idle();
		ListView objects = dialog().getListView();
		objects.performItemClick(null, MainActivity.BUILT_IN.indexOf("GRAPH_XY"), 0);
		Host.idle();
		View graph = lastSymbol(activity);
		assertTrue(graph instanceof ScadaGraphXY);
		// The test expects the graph, added right after the button, to get the button's id plus 2.
		assertEquals(button.getId() + 2, graph.getId());
	}

	/**
	 * Root of the catalog images; the paths in POPUPS and in the tests are relative to it.
	 */
	static final String CATALOG = android.os.Environment.getExternalStorageDirectory() + "/ScadaTouch/Catalog/";

	/** Kind, catalog image, popup field, typed value, setting saved, its value. */
	static final Object[][] POPUPS = {
		{"BUTTON", "Buttons/Green_OFF.png", R.id.button_reg, "5", "REGISTER", "5"},
		{"LED", "Leds/Led_OFF.png", 0, "7", "REGISTER", "7"},
		{"PAGE", "PagesButton/Page.png", null, null, "DATA", "1"},
		{"IMAGE", "Images/Pump.png", R.id.x_reg, "3", "REGISTERX", "3"},
		{"LABEL", null, R.id.label_popup_input, "Hello", "TEXT", "Hello"},
		{"TEXT_VIEW", null, R.id.textview_popup_input, "12", "VALUE", "%MW12"},
		{"EDIT_TEXT", null, R.id.textview_popup_input, "20", "REGISTER", "20"},
		{"LABEL_ANIMATED", null, R.id.RegNumber, "30", "REGISTER", "30"},
		{"LABEL_BINARY", null, R.id.RegNumber, "31", "REGISTER", "31"},
		{"TANK", "Tanks/Tank.png", R.id.edit_cpx_graph_popup_reg, "40", "REGISTER", "40"},
		{"VERTICAL_METER", null, R.id.edit_cpx_graph_popup_reg, "41", "REGISTER", "41"},
		{"BAR_METER", null, R.id.edit_cpx_graph_popup_reg, "42", "REGISTER", "42"},
		{"ANALOG_METER", "Meters/Dial.png", R.id.edit_cpx_graph_popup_reg, "43", "REGISTER", "43"},
		{"SLIDER", null, R.id.edit_cpx_graph_popup_reg, "50", "REGISTER", "50"},
		{"GRAPH_Y_TIME", null, R.id.graphytime_reg1, "60", "VAL_1_REG", 60},
		{"GRAPH_XY", null, R.id.x_graphxy_1, "70", "VAL_1_X", 70},
		{"XY_TOUCH", null, R.id.x_graphxy_1, "80", "VAL_1_X", 80},
		{"WEB", null, R.id.web_popup_input, "127.0.0.1:8080", "URL", "http://127.0.0.1:8080"},
		{"DRIVE_STATE", null, R.id.RegNumber, "90", "REGISTER", "90"},
		{"DRIVE_FAULT", null, R.id.RegNumber, "91", "REGISTER", "91"},
		{"DRIVE_ETA", null, R.id.RegNumber, "92", "REGISTER", "92"},
		{"DRIVE_BUTTON", null, 0, "93", "REGISTER", "93"},
		{"DRIVE_EDIT", null, R.id.textview_popup_input, "94", "REGISTER", "94"},
	};

	/** Long-presses a new symbol of the kind, types the value into its popup and saves. */
	static View configure(MainActivity activity, Object[] row) {
		// A null image in row[1] adds the kind with no picture; otherwise the catalog root is put
		// in front of it.
		activity.addSymbol((String) row[0], row[1] == null ? null : CATALOG + row[1]);
		View symbol = lastSymbol(activity);
		Host.longPress(symbol);
		AlertDialog popup = dialog();
		View form = shadowOf(popup).getView();
		// For IMAGE the X register radio is checked first, so the typed 3 is saved under
		// REGISTERX, as the row expects.
		if (row[0].equals("IMAGE")) ((android.widget.RadioGroup) form.findViewById(R.id.buttonradiogroup)).check(R.id.radioX);
		// row[2] null means there is no field to type (PAGE); 0 means the popup's view is itself
		// the EditText (LED, DRIVE_BUTTON); any other value is a field id inside the form.
		if (row[2] != null) {
			android.widget.EditText field = (android.widget.EditText) ((Integer) row[2] == 0 ? form : form.findViewById((Integer) row[2]));
			field.setText((String) row[3]);
		}
		// The XY kinds need a Y register as well, so 75 goes into the Y field next to the X value
		// from the row.
		if (row[0].equals("GRAPH_XY") || row[0].equals("XY_TOUCH")) {
			((android.widget.EditText) form.findViewById(R.id.y_graphxy_1)).setText("75");
		}
		// The positive button saves the popup into activity.settings, where the tests read the
		// values back.
		click(popup, DialogInterface.BUTTON_POSITIVE);
		return symbol;
	}

	@Test
	public void everyKindsPopupUpdatesItsSymbol() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		// Each row adds a new symbol, so the front layer ends up with one child per row in POPUPS
		// order, and the index-based asserts below depend on that order.
		for (Object[] row : POPUPS) {
			View symbol = configure(activity, row);
			assertEquals(row[0] + " " + row[4], row[5], activity.settings.get(symbol.getId()).get((String) row[4]));
		}
		ViewGroup front = activity.frontLayer(1);
		// Drawing every configured symbol onto a 400 by 300 bitmap makes any exception thrown
		// while drawing fail the test.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < front.getChildCount(); i++) front.getChildAt(i).draw(canvas);
		// Child 0 is the BUTTON row, whose popup set register 5.
		assertEquals("5", ((ScadaButton) front.getChildAt(0)).getRegister());
		// A page that leaves full screen by itself shows the web view again.
		for (int i = 0; i < front.getChildCount(); i++) {
			if (!(front.getChildAt(i) instanceof scada.scadaTouch.catalog.ScadaWebViewFrame)) continue;
			View web = front.getChildAt(i);
			// The inner WebView and its MainScreen view are private fields read by reflection
			// under these names, so renaming either field breaks the test.
			android.webkit.WebChromeClient page = shadowOf((android.webkit.WebView) org.robolectric.util.ReflectionHelpers.getField(web, "webView")).getWebChromeClient();
			page.onShowCustomView(new View(activity), () -> { });
			page.onHideCustomView();
			assertEquals(View.VISIBLE, ((View) org.robolectric.util.ReflectionHelpers.getField(web, "MainScreen")).getVisibility());
		}
		// A high level that is no number, and an empty slider register, are refused.
		View tank = configure(activity, POPUPS[9]);
		Host.longPress(tank);
		((android.widget.EditText) dialog().findViewById(R.id.edit_cpx_graph_popup_highLvl)).setText("high");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Only checks that the text high was not stored as REFHIGH; what is kept in its place is
		// not asserted.
		assertTrue(!"high".equals(activity.settings.get(tank.getId()).getString("REFHIGH")));
		View slider = configure(activity, POPUPS[13]);
		Host.longPress(slider);
		((android.widget.EditText) dialog().findViewById(R.id.edit_cpx_graph_popup_reg)).setText("");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The emptied field leaves the 50 that configure saved.
		assertEquals("50", activity.settings.get(slider.getId()).getString("REGISTER"));
		// Child 4 is the LABEL row, whose popup text Hello must now show on the label.
		assertEquals("Hello", ((android.widget.TextView) front.getChildAt(4)).getText().toString());
		// Child 11 is BAR_METER with register 42; the read exchange table is indexed by slide, and
		// slide 1 is the page a new project shows.
		assertEquals(42, activity.myExchangeTable_Read[1].getfirstReg(activity.myExchangeTable_Read[1].findById(front.getChildAt(11).getId())));
	}

	@Test
	public void symbolsAreSelectedMovedAndResized() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		activity.addSymbol("LABEL", null);
		View label = lastSymbol(activity);
		// A touch down on a symbol in edit mode selects it as GlobalEditioView.
		Host.touch(label, MotionEvent.ACTION_DOWN, 5, 5);
		assertSame(label, MainActivity.GlobalEditioView);
		// Dragging from (5,5) to (35,25) is a move of 30 by 20, and the margins end at 30 and 20,
		// so the label started at 0,0; its width stays at 150.
		Host.touch(label, MotionEvent.ACTION_MOVE, 35, 25);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) label.getLayoutParams();
		assertEquals(30, place.leftMargin);
		assertEquals(20, place.topMargin);
		assertEquals(150, place.width);
		Host.touch(label, MotionEvent.ACTION_UP, 35, 25);
		Host.idle();
		// With sizing on, the same one-finger drag widens instead of moving: 40 to the right takes
		// the width from 150 to 190.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.sizeEnable));
		Host.touch(label, MotionEvent.ACTION_DOWN, 5, 5);
		Host.touch(label, MotionEvent.ACTION_MOVE, 45, 5);
		assertEquals(190, place.width);
		// The static flag is cleared directly, so the two-finger steps below start outside
		// one-finger sizing mode.
		MainActivity.SizeEnable = false;
		Host.touch(label, MotionEvent.ACTION_UP, 45, 5);
		Host.idle();
		// Read after Host.idle has laid the label out, so the height is current before the pinch.
		int height = label.getHeight();
		touch(label, MotionEvent.ACTION_DOWN, 5, 5);
		// A second finger goes down at (60,20); its pointer index 1 is shifted into the index bits
		// of the action.
		touch(label, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 5, 5, 60, 20);
		// The spread between the fingers grows from 55 by 15 to 95 by 55, that is 40 each way, so
		// the width goes from 190 to 230 and the height grows by 40.
		touch(label, MotionEvent.ACTION_MOVE, 5, 5, 100, 60);
		assertEquals(230, place.width);
		assertEquals(height + 40, place.height);
		// The first finger lifted and a new one put down: the new finger drags the symbol.
		touch(label, MotionEvent.ACTION_POINTER_UP, 5, 5, 100, 60);
		// POINTER_DOWN with no index bits refers to pointer 0, the new first finger at (10,10).
		touch(label, MotionEvent.ACTION_POINTER_DOWN, 10, 10, 100, 60);
		Host.idle();
		// left is taken after the layout pass; moving pointer 0 from (10,10) to (30,20) must add
		// 20 to it.
		int left = label.getLeft();
		touch(label, MotionEvent.ACTION_MOVE, 30, 20, 100, 60);
		assertEquals(left + 20, place.leftMargin);
	}

	/** A touch of one or two fingers, given as x, y pairs. */
	static void touch(View view, int action, float... xy) {
		// xy holds one x, y pair per finger, and each finger's pointer id is its index.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		// Both the down time and the event time are now; the trailing arguments set meta state,
		// button state, precision 1 by 1, device, edge flags, source and flags.
		long now = android.os.SystemClock.uptimeMillis();
		// The event goes straight to the view rather than through the window, so only the view's
		// own touch handling sees it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void binaryLabelAndXyGraphShowWhatTheirPopupsSet() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		activity.addSymbol("LABEL_BINARY", null);
		scada.scadaTouch.catalog.ScadaDynamicBinaryLabel label = (scada.scadaTouch.catalog.ScadaDynamicBinaryLabel) lastSymbol(activity);
		Host.longPress(label);
		AlertDialog popup = dialog();
		ViewGroup form = (ViewGroup) shadowOf(popup).getView();
		((android.widget.EditText) form.findViewById(R.id.RegNumber)).setText("31");
		for (String state : new String[] {"false", "true"}) {
			int at = 0;
			// The popup's fields are found by their order: the TextView reading Text when false or
			// Text when true, then the EditText right after it, then a group whose first child is
			// the colour button, so changing the popup layout order breaks this search.
			while (!(form.getChildAt(at) instanceof android.widget.TextView)
					|| !("Text when " + state).equals(((android.widget.TextView) form.getChildAt(at)).getText().toString())) at++;
			((android.widget.EditText) form.getChildAt(at + 1)).setText(state.toUpperCase());
			((scada.scadaTouch.catalog.ScadaColorButton) ((ViewGroup) form.getChildAt(at + 2)).getChildAt(0)).setColor(state.equals("true") ? "0000FF" : "FFFF00");
		}
		click(popup, DialogInterface.BUTTON_POSITIVE);
		// changeText(0) must show the false text in yellow, and changeText(1) the true text in
		// blue, as set in the popup.
		label.changeText(0);
		assertEquals("FALSE", label.getText().toString());
		assertEquals(android.graphics.Color.YELLOW, label.getCurrentTextColor());
		label.changeText(1);
		assertEquals("TRUE", label.getText().toString());
		assertEquals(android.graphics.Color.BLUE, label.getCurrentTextColor());

		activity.addSymbol("GRAPH_XY", null);
		ScadaGraphXY graph = (ScadaGraphXY) lastSymbol(activity);
		// Host.idle runs pending main-thread work on the new graph before its popup is opened.
		Host.idle();
		Host.longPress(graph);
		popup = dialog();
		((android.widget.EditText) popup.findViewById(R.id.x_graphxy_1)).setText("70");
		((android.widget.EditText) popup.findViewById(R.id.y_graphxy_1)).setText("71");
		((android.widget.EditText) popup.findViewById(R.id.graphxy_Xmin)).setText("100");
		((android.widget.EditText) popup.findViewById(R.id.graphxy_Xmax)).setText("500");
		((android.widget.EditText) popup.findViewById(R.id.graphxy_Ymin)).setText("50");
		((android.widget.EditText) popup.findViewById(R.id.graphxy_Ymax)).setText("250");
		click(popup, DialogInterface.BUTTON_POSITIVE);
		// Graphwidth and Graphheiht are read as named. X from 100 to 500 spans 400 and Y from 50
		// to 250 spans 200, so the scales must be the width over 400 and the height over 200.
		float width = (Integer) org.robolectric.util.ReflectionHelpers.getField(graph, "Graphwidth");
		float height = (Integer) org.robolectric.util.ReflectionHelpers.getField(graph, "Graphheiht");
		assertEquals(width / 400, (Float) org.robolectric.util.ReflectionHelpers.getField(graph, "XScale"), 0.001);
		assertEquals(height / 200, (Float) org.robolectric.util.ReflectionHelpers.getField(graph, "YScale"), 0.001);
	}

	@Test
	public void slidesAreAddedLeftAndRightAndDeletedWithTheirExchanges() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		// POPUPS[5] puts a TEXT_VIEW on %MW12 on slide 1.
		int id = configure(activity, POPUPS[5]).getId();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_addslide));
		// Adding to the left inserts the new slide at the current index: the count becomes 3, the
		// pager stays at 1 on the new slide, and the symbol's exchange entry moves with its slide
		// from table 1 to table 2.
		shadowOf(dialog()).getView().findViewById(R.id.slide_left_but).performClick();
		Host.idle();
		assertEquals(3, MainActivity.NumberOfSlides);
		assertEquals(1, MainActivity.myPager.getCurrentItem());
		assertEquals(-1, MainActivity.myExchangeTable_Read[1].findById(id));
		assertEquals(12, MainActivity.myExchangeTable_Read[2].getfirstReg(MainActivity.myExchangeTable_Read[2].findById(id)));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_addslide));
		// Adding to the right inserts after the current slide and shows it at index 2, which
		// pushes the original slide, named Slide 1, to index 3.
		shadowOf(dialog()).getView().findViewById(R.id.slide_right_but).performClick();
		Host.idle();
		assertEquals(2, MainActivity.myPager.getCurrentItem());
		assertEquals("Slide 1", activity.slideNames.get(3));
		assertNotNull(activity.findViewById(id));
		// Deleting the current, empty slide at index 2 brings the original slide back to index 2,
		// and its exchange entry with it.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_deleteslide));
		Host.idle();
		assertEquals(3, MainActivity.NumberOfSlides);
		assertEquals("Slide 1", activity.slideNames.get(2));
		assertEquals(12, MainActivity.myExchangeTable_Read[2].getfirstReg(MainActivity.myExchangeTable_Read[2].findById(id)));
		// A page the pager drops and makes again keeps its slide.
		View slide = activity.mySlideLayout.getView(2);
		activity.mySlideLayout.destroyItem(MainActivity.myPager, 2, slide);
		// The adapter keeps each slide's view, so the pager gets back the same object and the
		// symbol is still found.
		assertSame(slide, activity.mySlideLayout.instantiateItem(MainActivity.myPager, 2));
		assertNotNull(activity.findViewById(id));
	}

	@Test
	public void longPressOnTheSlideNamesItAndSetsItsBackground() throws Exception {
		MainActivity activity = Host.newProject("LITE", "Plant");
		Host.longPress(activity.frontLayer(1));
		AlertDialog popup = dialog();
		((android.widget.EditText) shadowOf(popup).getView()).setText("Pumps");
		// The neutral button saves the text typed in the slide popup as the slide's name.
		click(popup, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Pumps", activity.slideNames.get(1));

		Host.longPress(activity.frontLayer(1));
		// The negative button starts a camera intent whose EXTRA_OUTPUT file the test fills with a
		// catalog image before sending RESULT_OK back.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		android.content.Intent camera = shadowOf(activity).getNextStartedActivity();
		java.io.File photo = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		java.nio.file.Files.copy(new java.io.File(CATALOG + "Tanks/Tank.png").toPath(), photo.toPath());
		shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		// The photo path becomes slide 1's background, and the slide reports that a background is
		// set.
		assertEquals(photo.getPath(), activity.slideBackgrounds.get(1));
		assertTrue(((scada.scadaTouch.catalog.ScadaRelativeLayout) activity.mySlideLayout.getView(1)).getBackGroundState());

		Host.longPress(activity.frontLayer(1));
		// The positive button starts a picker; the picked image is expected to be copied over the
		// same photo file, checked by comparing file lengths.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		android.content.Intent picker = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(CATALOG + "Leds/Led_ON.png"))));
		assertEquals(new java.io.File(CATALOG + "Leds/Led_ON.png").length(), photo.length());
	}

	@Test
	public void pageButtonListsTheSlidesByName() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		// With a second slide added, the spinner must list the two slides by name.
		activity.addSlide(2);
		MainActivity.myPager.setCurrentItem(1);
		activity.addSymbol("PAGE", CATALOG + "PagesButton/Page.png");
		View button = lastSymbol(activity);
		Host.longPress(button);
		android.widget.Spinner slides = (android.widget.Spinner) shadowOf(dialog()).getView().findViewById(R.id.slidebutton_spinner1);
		assertEquals(2, slides.getCount());
		assertEquals("Slide 2", slides.getItemAtPosition(1));
		slides.setSelection(1);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Spinner position 1 is saved as DATA 2, the slide number being the position plus one.
		assertEquals("2", activity.settings.get(button.getId()).getString("DATA"));
	}

	@Test
	public void colourPickerTakesTheSwatchesOfTheCatalog() {
		MainActivity activity = Host.newProject("LITE", "Plant");
		activity.addSymbol("LABEL", null);
		View label = lastSymbol(activity);
		Host.longPress(label);
		AlertDialog popup = dialog();
		shadowOf(popup).getView().findViewById(R.id.colorselectorLabel).performClick();
		AlertDialog colours = dialog();
		Gallery swatches = (Gallery) shadowOf(colours).getView().findViewById(R.id.gallery_color);
		// The catalog is expected to give 6 colour swatches; selecting position 1 picks 0000FF,
		// saved on the label and shown as blue text.
		assertEquals(6, swatches.getCount());
		swatches.getOnItemSelectedListener().onItemSelected(swatches, null, 1, 1);
		click(colours, DialogInterface.BUTTON_POSITIVE);
		click(popup, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0000FF", activity.settings.get(label.getId()).getString("COLOR"));
		assertEquals(android.graphics.Color.BLUE, ((android.widget.TextView) label).getCurrentTextColor());
	}
}
