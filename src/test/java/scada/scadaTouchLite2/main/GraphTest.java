package scada.scadaTouchLite2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scada.scadaTouchLite2.main.Host.click;
import static scada.scadaTouchLite2.main.Host.dialog;
import static scada.scadaTouchLite2.main.Host.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import scada.scadaTouch.FileManager.FileFunctions;
import scada.scadaTouch.FileManager.OpenFile;
import scada.scadaTouch.FileManager.OpenPdfFile;
import scada.scadaTouch.catalog.ScadaGraphXY;
import scada.scadaTouch.msg.MessageManager;

@RunWith(RobolectricTestRunner.class)
public class GraphTest extends PlcTest {

	/** A project on a PLC stand-in with one symbol of the kind, its popup fields set as given. */
	private View plant(String kind, Object... fields) throws Exception {
		openOnPlc();
		return add(kind, fields);
	}

	/** One more symbol of the kind on the open slide, its popup fields set as given. */
	private View add(String kind, Object... fields) {
		activity.addSymbol(kind, null);
		View symbol = EditorTest.lastSymbol(activity);
		Host.longPress(symbol);
		AlertDialog popup = dialog();
		// fields alternate a view id and the text to type, so each step consumes two entries.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) popup.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		click(popup, DialogInterface.BUTTON_POSITIVE);
		return symbol;
	}

	/**
	 * Down then up at the rectangle's centre, then Host.idle so that any dialog or activity start
	 * the tap triggers is in place before the caller reads it.
	 */
	private void tap(View view, RectF button) {
		Host.touch(view, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
		Host.touch(view, MotionEvent.ACTION_UP, button.centerX(), button.centerY());
		Host.idle();
	}

	/**
	 * Native graphics mode really draws into bitmaps, so sameAs below compares pixels.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void timeGraphPlotsBothTraces() throws Exception {
		View graph = plant("GRAPH_Y_TIME", R.id.graphytime_reg1, "60", R.id.graphytime_reg2, "61");
		// A save with an emptied register field changes nothing.
		Host.longPress(graph);
		AlertDialog again = dialog();
		((EditText) again.findViewById(R.id.graphytime_reg2)).setText("");
		click(again, DialogInterface.BUTTON_POSITIVE);
		// An empty second register field leaves VAL_2_REG at the 61 saved first.
		assertEquals(61, activity.settings.get(graph.getId()).getInt("VAL_2_REG"));
		View beside = add("GRAPH_XY", R.id.x_graphxy_1, "70", R.id.y_graphxy_1, "72");
		// The reader sends results one after the other, before the main thread reads any: each
		// keeps its own values and the last one sent is shown.
		MessageManager reader = new MessageManager(activity.msg_handler);
		reader.addMsgString("MODBUS", "RESULT");
		reader.addMsgString("VALUE1", "33");
		reader.addMsgInt("VALUE2", 44);
		reader.addMsgInt("ID", graph.getId());
		// Each sendMessage posts to the activity's handler; nothing is handled until Host.idle, so
		// all three messages wait in the queue together.
		reader.sendMessage();
		reader.addMsgInt("VALUE1Y", 9);
		reader.addMsgInt("VALUE1X", 5);
		reader.addMsgInt("ID", beside.getId());
		reader.sendMessage();
		reader.addMsgString("VALUE1", "55");
		reader.addMsgInt("ID", graph.getId());
		reader.sendMessage();
		Host.idle();
		// The XY graph keeps its Y value 9 as Value_1, and the time graph shows 55 from the last
		// message, not 33.
		assertEquals(9f, (Float) ReflectionHelpers.getField(beside, "Value_1"), 0);
		assertEquals(55f, (Float) ReflectionHelpers.getField(graph, "Value_1"), 0);
		plc.image.getRegister(60).setValue(11);
		plc.image.getRegister(61).setValue(22);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
		// waitFor polls until run mode has read registers 60 and 61 into the two traces.
		assertTrue(waitFor(() -> Float.valueOf(11).equals(ReflectionHelpers.getField(graph, "Value_1"))
				&& Float.valueOf(22).equals(ReflectionHelpers.getField(graph, "Value_2"))));
		// Every draw shows the curves, not only the first after a tick.
		((scada.scadaTouch.catalog.ScadaGraphYVsTime) graph).UpdateGraph();
		Bitmap first = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(first));
		graph.draw(new Canvas(second));
		assertTrue(first.sameAs(second));
		// A narrower view keeps fewer time slots.
		graph.layout(graph.getLeft(), graph.getTop(), graph.getLeft() + 200, graph.getTop() + 150);
		assertTrue(waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(graph, "Time")).size() <= 165));
		// Edit mode stops the tick loop, and back in run mode a new value starts it again.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editmode));
		assertTrue(waitFor(() -> (Boolean) ReflectionHelpers.getField(graph, "GraphInStop")));
		plc.image.getRegister(60).setValue(60);
		plc.image.getRegister(61).setValue(10);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
		// After leaving edit mode, the graph must take in the new register values 60 and 10 again.
		assertTrue(waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(graph, "Value1")).contains(60f)
				&& ((java.util.List<?>) ReflectionHelpers.getField(graph, "Value2")).contains(10f)));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void xyGraphRecordsSavesCleansImportsAndAverages() throws Exception {
		// The title Pump becomes the default file name offered by the save dialog.
		final ScadaGraphXY graph = (ScadaGraphXY) plant("GRAPH_XY", R.id.x_graphxy_1, "70", R.id.y_graphxy_1, "72",
				R.id.label_graphxy_title, "Pump");
		plc.image.getRegister(70).setValue(5);
		plc.image.getRegister(72).setValue(9);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
		// The first tap on save starts recording, which the growing RecXpos1 list shows; the
		// second tap opens the save dialog.
		tap(graph, graph.getButtonSave());
		assertTrue(waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(graph, "RecXpos1")).size() > 1));
		tap(graph, graph.getButtonSave());
		AlertDialog save = dialog();
		assertEquals("Pump", ((EditText) save.findViewById(R.id.save_as_popup_input)).getText().toString());
		click(save, DialogInterface.BUTTON_POSITIVE);
		File curve = new File(activity.documentsDir(), "Pump.csv");
		// The curve is written as one x;y line per point, starting with registers 70 and 72, 5 and
		// 9.
		assertTrue(MainActivity.readText(curve).startsWith("5;9\n"));

		tap(graph, graph.getButtonClean());
		assertTrue(((java.util.List<?>) ReflectionHelpers.getField(graph, "Value1")).size() <= 1);

		// Import starts OpenFile, and the file name comes back in the SelectProject extra; loading
		// it turns the reference curve on, and the show button turns it off.
		tap(graph, graph.getButtonImport());
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpenFile.class.getName(), picker.getComponent().getClassName());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SelectProject", "Pump.csv"));
		assertTrue((Boolean) ReflectionHelpers.getField(graph, "showRefGraph"));
		tap(graph, graph.getShowButton());
		assertFalse((Boolean) ReflectionHelpers.getField(graph, "showRefGraph"));
		// Ref.csv puts the malformed line bad between points that span x 0 to 400 and y 0 to 200.
		// The path bounds below must cover that span, so the import skips the bad line and still
		// reads the 200 and 400 rows after it.
		FileFunctions.WriteFile(activity.documentsDir(), "Ref.csv", "0;0\n100;50.5\nbad\n200;100\n400;200\n");
		tap(graph, graph.getButtonImport());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SelectProject", "Ref.csv"));
		RectF drawn = new RectF();
		((android.graphics.Path) ReflectionHelpers.getField(graph, "refGraph")).computeBounds(drawn, true);
		float originX = ReflectionHelpers.getField(graph, "originX"), originY = ReflectionHelpers.getField(graph, "originY");
		float xScale = ReflectionHelpers.getField(graph, "XScale"), yScale = ReflectionHelpers.getField(graph, "YScale");
		// Y grows upward, so the top of the bounds is originY minus 200 times the Y scale.
		assertEquals(new RectF(originX, originY - 200 * yScale, originX + 400 * xScale, originY).toShortString(), drawn.toShortString());

		// The soft button opens the averaging dialog, and a seek bar at 3 sets the average level
		// to 3.
		tap(graph, graph.getSoftButton());
		AlertDialog average = dialog();
		((android.widget.SeekBar) average.findViewById(R.id.seekBar1)).setProgress(3);
		click(average, DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, graph.get_avg_level());
		// Until its averaging window is full, the first series plots nothing, not even beside
		// the second.
		graph.cleanGraph();
		// With an averaging window of 3, one value for series 1 is not enough, so Value1 stays
		// empty even after series 2 gets a point.
		graph.setValue_1(9, 1);
		graph.setValue_2(5, 5);
		assertEquals(0, ((java.util.List<?>) ReflectionHelpers.getField(graph, "Value1")).size());
	}

	@Test
	public void xyPadWritesThePointTouched() throws Exception {
		View pad = plant("XY_TOUCH", R.id.x_graphxy_1, "80", R.id.y_graphxy_1, "81", R.id.graphxy_Xmax, "200",
				R.id.graphxy_Xmin, "0", R.id.graphxy_Ymax, "100", R.id.graphxy_Ymin, "0");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_runmode));
		Host.idle();
		// With X from 0 to 200 and Y from 0 to 100, a touch a quarter of the way across and down
		// is expected to write 200 × 1/4 = 50 and, with Y counted from the bottom, 100 × 3/4 = 75.
		Host.touch(pad, MotionEvent.ACTION_UP, pad.getWidth() / 4f, pad.getHeight() / 4f);
		assertTrue(waitFor(() -> plc.image.getRegister(80).getValue() == 50 && plc.image.getRegister(81).getValue() == 75));
	}

	@Test
	public void documentListReturnsTheChosenFileAndDeletesAfterAsking() {
		File docs = new File(android.os.Environment.getExternalStorageDirectory(), "ScadaTouch/PDF/");
		FileFunctions.WriteFile(docs.getPath(), "a.csv", "1;1\n");
		Intent start = new Intent().putExtra("ProjectDir", docs.getPath());
		OpenPdfFile list = Robolectric.buildActivity(OpenPdfFile.class, start).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listprojects);
		assertEquals(1, rows.getAdapter().getCount());
		// Delete asks first: the negative button keeps a.csv, and the positive button removes it.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.project_item_delete).performClick();
		Host.idle();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(docs, "a.csv").exists());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.project_item_delete).performClick();
		Host.idle();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(docs, "a.csv").exists());
		FileFunctions.WriteFile(docs.getPath(), "b.csv", "1;1\n");
		// OpenFile lists the same folder, and clicking a row returns its file name in
		// SelectProject.
		OpenFile picker = Robolectric.buildActivity(OpenFile.class, start).setup().get();
		ListView files = (ListView) picker.findViewById(R.id.listprojects);
		files.getAdapter().getView(0, null, files).findViewById(R.id.project_item_1).performClick();
		Host.idle();
		assertEquals("b.csv", shadowOf(picker).getResultIntent().getStringExtra("SelectProject"));
	}
}
