/*
 * A custom Android view plots two live X/Y series, read from 16-bit register words, onto an
 * offscreen bitmap. It also draws a grid, a legend, a column of five buttons and an optional
 * reference curve loaded from semicolon-separated text. onSizeChanged sizes the bitmaps and layout
 * and calls DrawAxyes to paint the static frame. setValue_1 and setValue_2 feed samples to DrawXY,
 * which strokes the newest segment onto that same bitmap, so the trace builds up until cleanGraph.
 * onDraw only copies the bitmap and overlays current, minimum and maximum text, while
 * startProgress keeps posting invalidate to the UI thread.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

public class ScadaGraphXY extends View {
	/**
	 * Shared paint whose style, colour and stroke width each drawing method sets again before use.
	 */
	Paint paint = new Paint();
	Paint paintGrid = new Paint();
	Paint paintInf = new Paint();
	Paint paintVal = new Paint();
	Paint painttitle = new Paint();
	Paint paintaxes = new Paint();
	Paint paintYaxes = new Paint();
	Paint PaintBitmap = new Paint();
	
	/**
	 * Every trace, grid and button is drawn into this bitmap, and onDraw only copies it to the
	 * screen. Segments stay on it between samples until cleanGraph or a rebuild in onSizeChanged
	 * replaces it.
	 */
	Bitmap BitmapCanvas;
	/**
	 * Stays blank, because it is only ever copied from; cleanGraph uses it to restart from an
	 * empty bitmap of the same size.
	 */
	Bitmap BitmapClean;
	private Thread thread;
	/**
	 * Register identifiers default to "-1"; this class only stores and returns them.
	 */
	private String register_1_Y = "-1";
	private String register_1_X = "-1";
	private String register_2_Y = "-1";
	private String register_2_X = "-1";
	private String subType = "graphXY"; 
	/**
	 * Hit areas filled in by DrawAxyes and returned by the button getters, so touch handling must
	 * wait until DrawAxyes has run once.
	 */
	private RectF ButtonClear = new RectF();
	private RectF ButtonSave = new RectF();
	private RectF ButtonImport = new RectF();
	private RectF ButtonShowRefCurve= new RectF();
	private RectF ButtonSoftGraph= new RectF();
	/**
	 * Plot area in pixels, recomputed in onSizeChanged from the view size; the rest of the view
	 * holds the title, the legend and the button column.
	 */
	public int Graphheiht = 150;
	public int Graphwidth = 300;
	/**
	 * Starts at 300 / 5 = 60 from the default width; onSizeChanged resets it to Graphwidth / 8.
	 */
	private float originX = Graphwidth / 5;
	/**
	 * Screen Y of the X axis, where Y_axe_Min is drawn; DrawAxyes sets it to Graphheiht +
	 * Graphheiht / 6, leaving room for the title above the plot.
	 */
	private float originY;
	/**
	 * The extremes start at the sentinels -70000 and 70000, which lie outside any value setValue
	 * can produce, so the first sample replaces both.
	 */
	private float MaxVal1;
	private float MinVal1;
	private float MaxVal2;
	private float MinVal2;
	/**
	 * Each series keeps at most two points, the previous and the newest, and DrawXY strokes only
	 * the segment between them.
	 */
	private ArrayList<Float> Value1 = new ArrayList<Float>();
	/**
	 * Sliding window of raw Y samples for the moving average in setValue_1.
	 */
	private ArrayList<Float> AverageValue1 = new ArrayList<Float>();
	private ArrayList<Float> Xpos1 = new ArrayList<Float>();
	private ArrayList<Float> Value2 = new ArrayList<Float>();
	private ArrayList<Float> Xpos2 = new ArrayList<Float>();
	/**
	 * Samples appended while record is true; getData hands them out and replaces them with empty
	 * lists.
	 */
	private ArrayList<Float> RecValue1 = new ArrayList<Float>();
	private ArrayList<Float> RecXpos1 = new ArrayList<Float>();
	private ArrayList<Float> RecValue2 = new ArrayList<Float>();
	private ArrayList<Float> RecXpos2 = new ArrayList<Float>();
	private ArrayList<ArrayList<Float>> data = new ArrayList<ArrayList<Float>>();
	/**
	 * Pixels per data unit, overwritten by DrawAxyes from the plot size and the axis ranges.
	 */
	private float XScale = 1;
	private float YScale = 10;
	/**
	 * Milliseconds the refresh thread sleeps before each invalidate.
	 */
	private int ScanTime = 10;
	public int Y_axe_MaxValue = 500;
	public int Y_axe_Min = 0;
	public int X_axe_MaxValue = 2000;
	public int X_axe_Min = 0;
	/**
	 * Only stored and returned by this class.
	 */
	public int X_Y_cross = 0;
	private int Ypos;
	private int avg_level = 0;
	private Path graph_1 = new Path();
	private Path graph_2 = new Path();
	/**
	 * Reference curve in screen pixels, rebuilt from graph_load_root, which stays in data units so
	 * that a resize can rescale it.
	 */
	private Path graph_load = new Path();
	private Canvas canvasOriginal;
    private String title = "Graphic Title";
	private String NameValue1 = "Name Var 1";
	private String NameValue2 = "Name Var 2";
	private float XposText;
	private float YposTextValue1;
	private float YposTextValue2;
	private float XposTextValue1;
	private float XposTextValue2;
	private Handler h = new Handler();
	private boolean firsttime = true;
	private int lastIndexVal1;
	private int lastIndexVal2;
	private int index;
	private Path graph_load_root = new Path();
	private RectF RoundRect = new RectF();
	private boolean waiting = false;
	private boolean firsTime = true;
	Context context;
	private float Value_1;
	private float Value_2;
	private float Value_1X;
	private float Value_2X;
	private float YposActInf;
	private float XposActInf;
	/**
	 * Set by DrawXY while a series has no points; onDraw then hides that series' numbers.
	 */
	private boolean NoValue1;
	private boolean NoValue2;
	private int Cnt;
	private int Cnt2;
	private boolean GraphInStop;
	private boolean ChangeValue;
	private int Tab;
	private Float Y_axe_MaxValue_float;
	private float Y_axeindex;
	private float X_axeindex;
	/**
	 * Pixel copy of the reference curve; DrawAxyes draws graph_load only while this is not empty.
	 */
	private Path refGraph;
	/**
	 * record decides whether samples are stored, and Recording picks the record button's icon.
	 */
	public boolean record;
	public boolean Recording;
	private boolean showRefGraph;
	private int RectHeigh;
	private int RectWidht;
	/**
	 * Cleared when the refresh loop stops rescheduling itself; setValue_1 and setValue_2 then
	 * start a new loop.
	 */
	private boolean startProgress;
	private long CurrentTime;
	private long LastTime;
	private long DeltaTime;
	private boolean newValue1;
	private boolean newValue2;
	/**
	 * Created on the thread that builds the view, so runnables posted to it, including invalidate,
	 * run on that thread's looper.
	 */
	private Handler handler;
	
	
	/**
	 * Sets default paints and the min/max sentinels, then starts the refresh loop at once. The
	 * text sizes set here are replaced in onSizeChanged.
	 */
	public ScadaGraphXY(Context context) {
		super(context);
		this.context = context;
		paintInf.setColor(Color.BLACK);
		paintInf.setTextSize(16);
		paintInf.setTextAlign(Paint.Align.LEFT);
		painttitle.setColor(Color.BLUE);
		painttitle.setTextAlign(Paint.Align.CENTER);
		painttitle.setTextSize(16);
		paintGrid.setColor(Color.GRAY);
		paintGrid.setStrokeWidth(0);
		paintGrid.setAlpha(50);
		paintVal.setColor(Color.BLACK);
		paintVal.setTextSize(16);
		paintVal.setTextAlign(Paint.Align.RIGHT);
		paintaxes.setColor(Color.BLACK);
		paintaxes.setTextSize(12);
		paintaxes.setTextAlign(Paint.Align.CENTER);
		paintYaxes.setColor(Color.BLACK);
		paintYaxes.setTextSize(12);
		paintYaxes.setTextAlign(Paint.Align.RIGHT);
		PaintBitmap.setFilterBitmap(true);
		PaintBitmap.setDither(true);
		PaintBitmap.setAntiAlias(true);
		MaxVal1 = -70000;
		MaxVal2 = -70000;
		MinVal1 = 70000;
		MinVal2 = 70000;
		handler = new Handler();
		GraphInStop = false;
		record = false;
		Recording = false;
		startProgress();

	}

	/**
	 * Needs BitmapCanvas, which only onSizeChanged creates. The numbers use right-aligned
	 * paintVal, so each value ends at the x where its left-aligned column header starts, and the
	 * columns are Tab apart.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();
		matrix.setScale(1, 1);
		canvas.drawBitmap(BitmapCanvas, matrix, PaintBitmap);
		canvas.drawText("ACT", XposActInf, YposActInf, paintInf);
		canvas.drawText("MIN", XposActInf + Tab, YposActInf, paintInf);
		canvas.drawText("MAX", XposActInf + (Tab * 2), YposActInf, paintInf);
		if (NoValue1 == false) {
			paintVal.setColor(Color.BLUE);
			canvas.drawText("" + String.format("%.1f", Value_1), XposActInf,
					YposTextValue1, paintVal);
			canvas.drawText("" + String.format("%.1f", MinVal1), XposActInf
					+ Tab, YposTextValue1, paintVal);
			canvas.drawText("" + String.format("%.1f", MaxVal1), XposActInf
					+ (Tab * 2), YposTextValue1, paintVal);
		}
		if (NoValue2 == false) {
			paintVal.setColor(Color.RED);
			canvas.drawText("" + String.format("%.1f", Value_2), XposActInf,
					YposTextValue2, paintVal);
			canvas.drawText("" + String.format("%.1f", MinVal2), XposActInf
					+ Tab, YposTextValue2, paintVal);
			canvas.drawText("" + String.format("%.1f", MaxVal2), XposActInf
					+ (Tab * 2), YposTextValue2, paintVal);
		}

		// Keeps the first canvas it receives.
		if (firsttime == true && canvas != null) {
			canvasOriginal = canvas;
			firsttime = false;
		}

		// Draws the zoom border only when this view is MainActivity's edited view and statusmode
		// is 0.
		if (MainActivity.GlobalEditioView != null) {
			if (MainActivity.GlobalEditioView.getId() == this.getId()
					&& MainActivity.statusmode == 0) {
				ZoomBorder.createZoomBorder(canvas);

			} else {
				canvas = canvasOriginal;
			}
		}
	}

	/**
	 * Repaints the whole static frame onto BitmapCanvas: a white rounded background that covers
	 * any earlier trace, the button column, the legend, the title, the grid, the axes and the
	 * reference curve. It also sets the scales, the origin and the text positions that DrawXY and
	 * onDraw read later.
	 */
	public void DrawAxyes() {
		Canvas canvas = new Canvas(BitmapCanvas);
		final Rect dstRect = new Rect();
		canvas.getClipBounds(dstRect);
		// Starts the refresh loop again when GraphInStop is set and MainActivity.StopGraphThread
		// is clear.
		if (MainActivity.StopGraphThread == false && GraphInStop == true) {
			GraphInStop = false;
			startProgress();
		}
		originY = Graphheiht + Graphheiht / 6;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		final RectF dstColorRect = new RectF(0, 0, dstRect.width(),
				dstRect.height());
		canvas.drawRoundRect(dstColorRect, 6, 6, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);

		// Five buttons, each Graphheiht / 4 tall, are stacked with gaps of Graphheiht / 30 using
		// integer division. With Graphheiht 150 the tops are 5, 47, 89, 131 and 173, each button
		// 37 pixels tall.
		ButtonClear.left = dstRect.width() - dstRect.width() / 12;
		ButtonClear.top = Graphheiht / 30;
		ButtonClear.right = dstRect.width() - dstRect.width() / 90;
		ButtonClear.bottom = ButtonClear.top + Graphheiht / 4;
		Bitmap buttonclear = BitmapFactory.decodeResource(getResources(),
				R.drawable.clear);
		canvas.drawBitmap(buttonclear, null, ButtonClear, paint);
		canvas.drawRoundRect(ButtonClear, 6, 6, paint);
		ButtonSave.left = dstRect.width() - dstRect.width() / 12;
		ButtonSave.top = Graphheiht / 30 * 2 + Graphheiht / 4;
		ButtonSave.right = dstRect.width() - dstRect.width() / 90;
		ButtonSave.bottom = ButtonSave.top + Graphheiht / 4;
		// The record icon follows Recording, so a redraw keeps the state that getData last set.
		if(Recording){
			Bitmap buttonrecord = BitmapFactory.decodeResource(getResources(),
					R.drawable.record_on);
			canvas.drawBitmap(buttonrecord, null, ButtonSave, paint);
		}
		else{
			Bitmap buttonrecord = BitmapFactory.decodeResource(getResources(),
					R.drawable.record);
			canvas.drawBitmap(buttonrecord, null, ButtonSave, paint);
		}
		canvas.drawRoundRect(ButtonSave, 6, 6, paint);
		
		ButtonShowRefCurve.left = dstRect.width() - dstRect.width() / 12;
		ButtonShowRefCurve.top = Graphheiht / 30 * 3 + Graphheiht / 4 * 2;
		ButtonShowRefCurve.right = dstRect.width() - dstRect.width() / 90;
		ButtonShowRefCurve.bottom = ButtonShowRefCurve.top + Graphheiht / 4;
		if(showRefGraph){
			Bitmap showRefCurveButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_show_refgraph);
			canvas.drawBitmap(showRefCurveButton, null, ButtonShowRefCurve, paint);
		}
		else{
			Bitmap showRefCurveButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_show_refgraph_off);
			canvas.drawBitmap(showRefCurveButton, null, ButtonShowRefCurve, paint);
		}
		canvas.drawRoundRect(ButtonShowRefCurve, 6, 6, paint);
		
		ButtonImport.left = dstRect.width() - dstRect.width() / 12;
		ButtonImport.top = Graphheiht / 30 * 4 + Graphheiht / 4 * 3;
		ButtonImport.right = dstRect.width() - dstRect.width() / 90;
		ButtonImport.bottom = ButtonImport.top + Graphheiht / 4;
		Bitmap buttonimport = BitmapFactory.decodeResource(getResources(),
				R.drawable.importcsv);
		canvas.drawBitmap(buttonimport, null, ButtonImport, paint);
		canvas.drawRoundRect(ButtonImport, 6, 6, paint);
		
		ButtonSoftGraph.left = dstRect.width() - dstRect.width() / 12;
		ButtonSoftGraph.top = Graphheiht / 30 * 5 + Graphheiht / 4 * 4;
		ButtonSoftGraph.right = dstRect.width() - dstRect.width() / 90;
		ButtonSoftGraph.bottom = ButtonSoftGraph.top + Graphheiht / 4;
		Bitmap buttonSoft = BitmapFactory.decodeResource(getResources(),
				R.drawable.average_gp_xy);
		canvas.drawBitmap(buttonSoft, null, ButtonSoftGraph, paint);
		canvas.drawRoundRect(ButtonSoftGraph, 6, 6, paint);
		
		paint.setStyle(Paint.Style.FILL);
		// Pixels per axis unit over the range from the minimum to the maximum: 150 px over 0..500
		// gives 0.3. A value v is drawn (v - minimum) * scale from the origin.
		YScale = Float.valueOf(Graphheiht)
				/ Float.valueOf(Y_axe_MaxValue - Y_axe_Min);
		XScale = Float.valueOf(Graphwidth)
				/ Float.valueOf(X_axe_MaxValue - X_axe_Min);
		// Legend rows sit below the X axis, placed from originX and originY, so they move with the
		// plot size.
		XposTextValue1 = originX + (int) (Graphwidth * 0.06f);
		XposTextValue2 = originX + (int) (Graphwidth * 0.06f);
		XposActInf = originX + (int) (Graphwidth * 0.4f);
		YposActInf = originY + (int) (Graphheiht * 0.16f);
		YposTextValue1 = originY + (int) (Graphheiht * 0.23f);
		YposTextValue2 = originY + (int) (Graphheiht * 0.30f);
		RectHeigh = (int) (Graphheiht * 0.033f);
		RectWidht = (int) (Graphwidth * 0.05f);
		Tab = (int) (Graphwidth * 0.20f);
		canvas.drawText(NameValue1, XposTextValue1, YposTextValue1, paintInf);
		canvas.drawText(NameValue2, XposTextValue1, YposTextValue2, paintInf);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(1);
		// Colour swatch beside each legend name, blue for series 1 and red for series 2, matching
		// the trace colours in DrawXY.
		RectF Rect = new RectF(originX, YposTextValue1 - RectHeigh, originX
				+ RectWidht, YposTextValue1);
		canvas.drawRoundRect(Rect, 6, 6, paint);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(1);
		Rect = new RectF(originX, YposTextValue2 - RectHeigh, originX
				+ RectWidht, YposTextValue2);
		canvas.drawRoundRect(Rect, 6, 6, paint);
		canvas.drawText(title, Graphwidth / 2 + originX, Graphheiht / 10,
				painttitle);
		// Eleven vertical lines Graphwidth/10 apart, labelled from X_axe_Min in integer steps of a
		// tenth of the X range.
		int xval = X_axe_Min;
		// Both the pixel step and the label step use integer division; for example the range
		// 0..2000 gives labels 0, 200, … 2000.
		for (X_axeindex = 0; X_axeindex <= Graphwidth; X_axeindex = X_axeindex
				+ Graphwidth / 10) {
			canvas.drawLine(originX + X_axeindex, originY, originX
					+ X_axeindex, originY - Graphheiht, paintGrid);
			canvas.drawText(String.valueOf(xval), originX + X_axeindex, originY
					+ (int) (Graphheiht * 0.07f), paintaxes);
			xval = xval + (X_axe_MaxValue - X_axe_Min) / 10;
		}
		Ypos = 0;
		// A range divisible by 10 gets integer labels. Otherwise the step is fractional and the
		// labels print as floats. Labels start at Y_axe_Min and climb one grid row per step from
		// the origin.
		if (modulo(Y_axe_MaxValue - Y_axe_Min, 10) == 0) {
			for (Y_axeindex = Y_axe_Min; Y_axeindex <= Y_axe_MaxValue; Y_axeindex = Y_axeindex
					+ (Y_axe_MaxValue - Y_axe_Min) / 10) {
				// Row spacing is Graphheiht / 10 with integer division; 150 pixels over 0..500
				// gives labels 0, 50, … 500 spaced 15 pixels apart.
				canvas.drawText("" + (int) Y_axeindex, originX - 5, originY
						- (Graphheiht / 10 * Ypos), paintYaxes);
				canvas.drawLine(originX, originY - (Graphheiht / 10 * Ypos),
						originX + Graphwidth,
						originY - (Graphheiht / 10 * Ypos), paintGrid);
				Ypos++;
			}
		} else {
			for (Y_axeindex = Y_axe_Min; Y_axeindex <= Y_axe_MaxValue; Y_axeindex = Y_axeindex
					+ (Y_axe_MaxValue - Y_axe_Min) / 10f) {
				// Float labels print with a decimal part; the range 0..25 gives 0.0, 2.5, … 25.0.
				canvas.drawText("" + Y_axeindex, originX - 5, originY
						- (Graphheiht / 10 * Ypos), paintYaxes);
				canvas.drawLine(originX, originY - (Graphheiht / 10 * Ypos),
						originX + Graphwidth,
						originY - (Graphheiht / 10 * Ypos), paintGrid);
				Ypos++;
			}
		}
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0);
		// The axes are drawn after the grid, so they lie on top of it.
		canvas.drawLine(originX, originY, originX + Graphwidth, originY, paint);
		canvas.drawLine(originX, originY, originX, originY - Graphheiht, paint);
		// graph_load is already in pixel coordinates, so it needs no further mapping here.
		if(showRefGraph && !refGraph.isEmpty()){
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLACK);
			canvas.drawPath(graph_load, paint);
		}
	}
	/**
	 * Takes the pending samples into the two-point buffers and strokes the latest segment of each
	 * series onto BitmapCanvas. With points A and B in the buffer, a new point C leaves B and C,
	 * and only B–C is drawn; earlier segments are already on the bitmap.
	 */
	public void DrawXY(){
		if (newValue1 == true){
			if (Xpos1.size() < 2){
				Value1.add(Value_1);
				Xpos1.add(Value_1X);
			}
			else {	
				Value1.set(0, Value1.get(1));
				Xpos1.set(0, Xpos1.get(1));
				Value1.set(1, Value_1);
				Xpos1.set(1, Value_1X);
			}
			// The extremes cover every sample since the last cleanGraph, not just the two buffered
			// points.
			if(MinVal1 > Value_1){
				MinVal1 = Value_1;
			}
			if(MaxVal1 < Value_1){
				MaxVal1 = Value_1;
			}
			NoValue1 = false;
		}
		if (newValue2 == true){
			if (Xpos2.size() < 2){
				Value2.add(Value_2);
				Xpos2.add(Value_2X);
			}
			else {	
				Value2.set(0, Value2.get(1));
				Xpos2.set(0, Xpos2.get(1));
				Value2.set(1, Value_2);
				Xpos2.set(1, Value_2X);
			}
			if(MinVal2 > Value_2){
				MinVal2 = Value_2;
			}
			if(MaxVal2 < Value_2){
				MaxVal2 = Value_2;
			}
			NoValue2 = false;
		}
		// A new Canvas wraps the same bitmap on each call, so the strokes build up on it.
		Canvas canvas = new Canvas(BitmapCanvas);
		if (Xpos1.size() > 1) {
			graph_1.reset();
			// Data maps to pixels as originX + (x - X_axe_Min) * XScale and originY - (v -
			// Y_axe_Min) * YScale. With 300 pixels over 0..2000, XScale is 0.15, so x = 1000 lands
			// 150 pixels right of the origin.
			graph_1.moveTo(
					(originX + ((Xpos1.get(Xpos1.size() - 2) - X_axe_Min) * XScale)),
					(originY - ((Value1.get(Value1.size() - 2) - Y_axe_Min) * YScale)));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLUE);
			graph_1.lineTo((originX + ((Xpos1.get(Xpos1.size() - 1) - X_axe_Min) * XScale)),
					(originY - ((Value1.get(Value1.size() - 1) - Y_axe_Min) * YScale)));
			canvas.drawPath(graph_1, paint);
		}
		// This block depends on the buffer size, not on newValue2, so series 2's last segment is
		// stroked again even when only series 1 received a sample.
		if (Xpos2.size() > 1) {
			graph_2.reset();
			graph_2.moveTo(
					(originX + ((Xpos2.get(Xpos2.size() - 2) - X_axe_Min) * XScale)),
					(originY - ((Value2.get(Value2.size() - 2) - Y_axe_Min) * YScale)));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.RED);
			graph_2.lineTo((originX + ((Xpos2.get(Xpos2.size() - 1) - X_axe_Min) * XScale)),
					(originY - ((Value2.get(Value2.size() - 1) - Y_axe_Min) * YScale)));
			canvas.drawPath(graph_2, paint);

		}
		// The flags are cleared after drawing, so a later call with no new sample does not shift
		// the buffers again.
		if (newValue1 == true) {
			newValue1 = false;
		}
		if (newValue2 == true) {
			newValue2 = false;
		}
		// An empty buffer, as after cleanGraph, brings back the sentinels and hides that series'
		// numbers.
		if (Xpos1.size() == 0) {
			NoValue1 = true;
			MaxVal1 = -70000;
			MinVal1 = 70000;
		}
		if (Xpos2.size() == 0) {
			NoValue2 = true;
			MaxVal2 = -70000;
			MinVal2 = 70000;
		}

	}
	/**
	 * Each call starts one thread that sleeps ScanTime milliseconds and then posts to the UI
	 * handler. The posted runnable calls invalidate and chains another call while
	 * MainActivity.statusmode is 1; otherwise it clears startProgress, so the next setValue call
	 * starts the loop again.
	 */
	public void startProgress() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt is only printed; the invalidate is still posted.
					Thread.sleep(ScanTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						invalidate();
						if(MainActivity.statusmode ==1){
							startProgress();
						}
						else{
							startProgress = false;
						}		
				}
				});
			}
		};
		(new Thread(runnable)).start();
	}

	/**
	 * Takes i1 as the Y word and i2 as the X word, sign-extends each from 16 bits and takes the
	 * absolute value. So 0xFFFE becomes -2 and then 2, and 0x8000 becomes -32768 and then 32768.
	 */
	public void setValue_1(int i1, int i2) {
		int Uintvalue = Math.abs(convertWordToInt(i1));
		int UintvalueX = Math.abs(convertWordToInt(i2));
		AverageValue1.add((float)Uintvalue);
		float Average = 0;
		// Moving average over a window of avg_level + 1 samples. Nothing is plotted, nor marked
		// new for DrawXY, until the window is full; then the oldest samples are dropped, so the
		// list keeps avg_level entries between calls, also after avg_level was lowered. With avg_level 2 and samples 3, 6, 9 the plotted value is 6. With
		// avg_level 0 every sample is plotted as it arrives.
		if(AverageValue1.size() > avg_level){
			for(int i=0; i<AverageValue1.size(); i++){
				Average += AverageValue1.get(i);
			}
			Value_1 = Average / AverageValue1.size();
			Value_1X = UintvalueX;
			while (AverageValue1.size() > avg_level) AverageValue1.remove(0);
			newValue1 = true;
		DrawXY();
		}
		if(startProgress == false){
			startProgress = true;
			startProgress();
		}
		// While recording, the current Value_1 and Value_1X are stored on every call, including
		// calls where the averaging window is not yet full.
		if(record == true)
		{
			RecValue1.add(Value_1);
			RecXpos1.add(Value_1X);
		}
	}

	/**
	 * No averaging for series 2: each sample is marked new and drawn straight away, with the same
	 * sign-extend and absolute-value conversion as series 1.
	 */
	public void setValue_2(int i1, int i2) {
		newValue2 = true;
		int Uintvalue = Math.abs(convertWordToInt(i1));
		int UintvalueX = Math.abs(convertWordToInt(i2));
		Value_2 = Uintvalue;
		Value_2X = UintvalueX;
		DrawXY();
		Value_2 = Uintvalue;
		if(startProgress == false){
			startProgress = true;
			startProgress();
		}
		if(record == true)
		{
			RecValue2.add(Value_2);
			RecXpos2.add(Value_2X);
		}
	}
	public int getScanTime() {
		return ScanTime;
	}
	public void UpdateValues() {
		invalidate();
	}
	public void setScanTime(int loc_scanTime) {
		ScanTime = loc_scanTime;
	}
	public String getRegister_1_Y() {
		return register_1_Y;
	}
	public void setRegister_1_Y(String loc_reg) {
		register_1_Y = loc_reg;
	}
	public String getRegister_1_X() {
		return register_1_X;
	}

	public void setRegister_1_X(String loc_reg) {
		register_1_X = loc_reg;
	}
	public String getTitre() {
		return title;
	}

	public void setTitre(String loc_titre) {
		title = loc_titre;
	}

	public String getRegister_2_Y() {
		return register_2_Y;
	}
	public void setRegister_2_Y(String loc_reg) {
		register_2_Y = loc_reg;
	}
	
	public String getRegister_2_X() {
		return register_2_X;
	}
	public void setRegister_2_X(String loc_reg) {
		register_2_X = loc_reg;
	}

	public String getNameValue1() {
		return NameValue1;
	}

	public void setNameValue1(String loc_name) {
		NameValue1 = loc_name;
	}

	public String getNameValue2() {
		return NameValue2;
	}

	public void setNameValue2(String loc_name) {
		NameValue2 = loc_name;
	}

	/**
	 * Total width including the margins; with Graphwidth 300 and originX 60 it is 300 + 34 + 60 =
	 * 394.
	 */
	public int getGraphWidth() {
		return (int) (Graphwidth + (int) (Graphwidth * 0.116f) + originX);
	}

	public void setGraphWidth(int loc_graphwidht) {
		Graphwidth = loc_graphwidht;
	}

	/**
	 * Total height including the title and legend rows; with Graphheiht 150 it is 150 + 79 = 229.
	 */
	public int getGraphHeight() {
		return Graphheiht + (int) (Graphheiht * 0.53f);
	}

	public void setGraphHeight(int loc_graphheight) {
		Graphheiht = loc_graphheight;
	}

	public String getSubType() {
		return subType;
	}
	public int getX_axe_MaxValue() {
		return X_axe_MaxValue;
	}
	public void setX_axe_MaxValue(int loc_Y_axe_MaxValue) {
		X_axe_MaxValue = loc_Y_axe_MaxValue;
	}
	public int getX_axe_MinValue() {
		return X_axe_Min;
	}
	public void setX_axe_MinValue(int loc_Y_axe_MinValue) {
		X_axe_Min = loc_Y_axe_MinValue;
	}
	/**
	 * Takes effect on the next setValue_1 call, which trims the window down to the new level.
	 */
	public void set_avg_level(int loc_avg_level) {
		avg_level = loc_avg_level;
	}
	public int get_avg_level() {
		return avg_level;
	}
	public int getY_axe_MaxValue() {
		return Y_axe_MaxValue;
	}
	public void setY_axe_MaxValue(int loc_Y_axe_MaxValue) {
		Y_axe_MaxValue = loc_Y_axe_MaxValue;
	}
	public int getY_axe_MinValue() {
		return Y_axe_Min;
	}
	public void setY_axe_MinValue(int loc_Y_axe_MinValue) {
		Y_axe_Min = loc_Y_axe_MinValue;
	}
	public int getX_Y_cross() {
		return X_Y_cross;
	}
	public void setX_Y_cross(int loc_X_Y_cross) {
		X_Y_cross = loc_X_Y_cross;
	}
	/**
	 * Keeps the result in [0, y) for positive y; for example modulo(-3, 10) is 7, where % alone
	 * gives -3.
	 */
	private float modulo(float x, float y) {
		float result = x % y;
		if (result < 0) {
			result += y;
		}
		return result;
	}
	/**
	 * Sign-extends bit 15: 0x8001 becomes 0xFFFF8001, which is -32767, and 0x7FFF stays 32767.
	 */
	private int convertWordToInt(int word) {
		if (((word >> 15) & 0x1) == 1) {
			return 0xFFFF0000 | word;
		} else {
			return 0x0000FFFF & word;
		}
	}
	/**
	 * Keeps only the low 16 bits; 0x18001 becomes 0x8001.
	 */
	private int convertWordToUint(int word) {
			return 0x0000FFFF & word;
	}

	/**
	 * Rebuilds only when no bitmap exists yet or statusmode is not 1, so a resize in statusmode 1
	 * keeps the current bitmap and its trace. A rebuild allocates new blank bitmaps and discards
	 * the drawn trace. For example, h = 229 gives Graphheiht (int) 149.67 = 149, and the text
	 * sizes are 7 % and 9 % of that.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(BitmapCanvas == null || MainActivity.statusmode != 1){
		BitmapCanvas = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		BitmapClean = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Graphheiht = (int) (h / 1.53f);
		Graphwidth = (int) (w / 1.26f);
		originX = Graphwidth / 8;
		paintInf.setTextSize(Graphheiht * 0.07f);
		paintVal.setTextSize(Graphheiht * 0.07f);
		painttitle.setTextSize(Graphheiht * 0.09f);
		paintaxes.setTextSize(Graphheiht * 0.07f);
		paintYaxes.setTextSize(Graphheiht * 0.07f);
	
		
		Matrix matrix = new Matrix();
		RectF boundsGraph = new RectF();
		// Starts again from the data-unit root so the reference curve does not get transformed
		// twice.
		graph_load.reset();		
		graph_load.addPath(graph_load_root);
		graph_load.computeBounds(boundsGraph, true);
		// Y is negated because screen Y grows downward while values grow upward; the minimums go
		// to the origin.
		matrix.setScale(XScale,-YScale);
		// preTranslate applies the shift first, so (x, v) goes to ((x - X_axe_Min) * XScale, -(v -
		// Y_axe_Min) * YScale); the offset then adds the origin, matching DrawXY's mapping. The
		// scales used are those in the fields at this point, because DrawAxyes has not yet run for
		// the new size.
		matrix.preTranslate(-X_axe_Min, -Y_axe_Min);
		graph_load.transform(matrix);
		graph_load.offset(originX, originY);
		refGraph = new Path(graph_load);
		
		// Paints the frame onto the fresh bitmap and recomputes the scales.
		DrawAxyes();
		invalidate();
		super.onSizeChanged(h, w, oldh, oldw);
		}
	}
	public RectF getButtonSave(){
		return ButtonSave;
	}
	public RectF getButtonClean(){
		return ButtonClear;
	}
	public RectF getButtonImport(){
		return ButtonImport;
	}
	public RectF getShowButton(){
		return ButtonShowRefCurve;
	}
	public RectF getSoftButton(){
		return ButtonSoftGraph;
	}
	/**
	 * Swaps in fresh lists rather than clearing the old ones, so lists returned earlier by getData
	 * are not emptied. It then restores a mutable copy of the blank bitmap and redraws the frame,
	 * including the reference curve while showRefGraph is set.
	 */
	public void cleanGraph(){
		Value1 = new ArrayList<Float>();
		AverageValue1 = new ArrayList<Float>();
		Xpos1 = new ArrayList<Float>();
		Value2 = new ArrayList<Float>();
		Xpos2 = new ArrayList<Float>();
		RecValue1 = new ArrayList<Float>();
		RecXpos1 = new ArrayList<Float>();
		RecValue2 = new ArrayList<Float>();
		RecXpos2 = new ArrayList<Float>();
		graph_1.reset();
		graph_2.reset();
		BitmapCanvas = BitmapClean.copy(Bitmap.Config.ARGB_8888, true);
		MaxVal1 = -70000;
		MinVal1 = 70000;
		MaxVal2 = -70000;
		MinVal2 = 70000;
		DrawAxyes();
		invalidate();
	}
	/**
	 * Toggles showRefGraph and repaints only the button icon. The curve itself appears or goes
	 * away the next time DrawAxyes repaints the frame, for example in cleanGraph.
	 */
	public void showGraph(){
		Canvas canvas = new Canvas(BitmapCanvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		if(showRefGraph){
			Bitmap showRefCurveButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_show_refgraph_off);
			canvas.drawBitmap(showRefCurveButton, null, ButtonShowRefCurve, paint);
			showRefGraph = false;
		}
		else{
			Bitmap showRefCurveButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_show_refgraph);
			canvas.drawBitmap(showRefCurveButton, null, ButtonShowRefCurve, paint);
			showRefGraph = true;
		}
	}
	/**
	 * Toggles recording. The first call starts recording and returns an empty list. The next call
	 * returns X1, Y1, X2 and Y2 in that order and detaches them by creating new lists, so the
	 * caller owns the returned data.
	 */
	public ArrayList<ArrayList<Float>> getData(){
		data = new ArrayList<ArrayList<Float>>();
		Canvas canvas = new Canvas(BitmapCanvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		if(record){
			data.add(RecXpos1);
			data.add(RecValue1);
			data.add(RecXpos2);
			data.add(RecValue2);
			RecValue1 = new ArrayList<Float>();
			RecXpos1 = new ArrayList<Float>();
			RecValue2 = new ArrayList<Float>();
			RecXpos2 = new ArrayList<Float>();
			Recording = false;
			Bitmap buttonsave = BitmapFactory.decodeResource(getResources(),
					R.drawable.record);
			canvas.drawBitmap(buttonsave, null, ButtonSave, paint);
		}
		else{
			Recording = true;
			Bitmap buttonsave = BitmapFactory.decodeResource(getResources(),
					R.drawable.record_on);
			canvas.drawBitmap(buttonsave, null, ButtonSave, paint);
		}
		canvas.drawRoundRect(ButtonSave, 6, 6, paint);
		// Flips record after the branch, so the branch above acts on the state before this call.
		record = !record? true: false;
		invalidate();
		return data;
	}
	/**
	 * Reads "x;y" rows until the end of input and builds the reference curve in data units, then
	 * maps it to pixels with the current scales. cleanGraph runs first, so live traces are wiped.
	 * A first field of "100" counts as an integer and "1.5" as a float; a field that is neither,
	 * such as "time", makes isNumber return 0, so the row adds no point.
	 */
	public void createGraph(BufferedReader loadGraph){
		showRefGraph = false;
		cleanGraph();
		Canvas canvas = new Canvas(BitmapCanvas);
		boolean firstTime = true;
		String line;
		String[] dataGraph;
		graph_load.reset();
		graph_load_root.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		Matrix matrix = new Matrix();
		RectF boundsGraph = new RectF();
	    do {
	        // line is reset before each read, so an IOException ends the loop, while a parse error
	        // on a row that was read lets the loop go on.
	        line = null;
			try {
				line = loadGraph.readLine();
		        if (line != null) {
		        	dataGraph = line.split(";");
		        	int type = isNumber(dataGraph[0]);
		        	// Integer and float rows both stay in data units in graph_load_root and are
		        	// scaled after the loop.
		        	if(type == 1){
		        		if(firstTime){
		        			graph_load_root.moveTo(Integer.parseInt(dataGraph[0]),
		        					Float.parseFloat(dataGraph[1]));
							firstTime = false;
		        		}else{
		        			graph_load_root.lineTo(Integer.parseInt(dataGraph[0]),
		        					Float.parseFloat(dataGraph[1]));
		        		}
		        	}
		        	if(type == 2){
		        		if(firstTime){
		        			graph_load_root.moveTo(Float.parseFloat(dataGraph[0]),
		        					(Float.parseFloat(dataGraph[1])));
		        			
		        			firstTime = false;
		        		}else{
		        		graph_load_root.lineTo(Float.parseFloat(dataGraph[0]),
		        				(Float.parseFloat(dataGraph[1])));
		        		}
		        	}
		        }
			} catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// A row without a separator or without a number as Y is skipped.
				e.printStackTrace();
			}
	    } while (line != null);		
		graph_load.addPath(graph_load_root);
		graph_load.computeBounds(boundsGraph, true);
		matrix.setScale(XScale,-YScale);
		matrix.preTranslate(-X_axe_Min, -Y_axe_Min);
		graph_load.transform(matrix);
		graph_load.offset(originX, originY);
		refGraph = new Path(graph_load);
		showRefGraph = true;
		// The curve is drawn onto the bitmap at once, and the show button is set to its on icon.
		canvas.drawPath(graph_load, paint);
		Bitmap showRefCurveButton = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_show_refgraph);
		canvas.drawBitmap(showRefCurveButton, null, ButtonShowRefCurve, paint);
		showRefGraph = true;
	}
	/**
	 * Returns 1 if the text parses as an int, 2 if it parses only as a float ("1e3" and "NaN"
	 * count as floats), and 0 otherwise.
	 */
	public int isNumber(String Value){
		try{
			Integer.parseInt(Value);
			return 1;
		}catch(Exception e){
			try{
				Float.parseFloat(Value);
				return 2;
			}catch(Exception j){}
		}
		return 0;
	}
}
