package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

/**
 * A scrolling chart of two register values against wall-clock time. Each tick adds one slot to
 * Value1, Value2 and Time. With XScale 1, a slot's index is also its x offset in pixels from
 * originX.
 */
public class ScadaGraphYVsTime extends View {
	Paint paint = new Paint();
    Paint paintGrid = new Paint();
    Paint paintInf = new Paint();
    Paint paintVal = new Paint();
    Paint painttitle = new Paint();
    Paint paintaxes = new Paint();
    Paint paintYaxes = new Paint();
    private int Ypos;
    private boolean NoValue1, NoValue2, ChangeValue;
	private Float Y_axe_MaxValue_float ;
	private String register_2 = "-1";
	private String register_1 = "-1";
	private String subType = "graphXY";
	private int ScanTime = 10;
    private int Graphheiht = 150;
    private int Graphwidth = 300;
    private float originY;
    private float originX = Graphwidth/5;
    private ArrayList<Float> Value1 = new ArrayList<Float>();
    private ArrayList<Float> Value2 = new ArrayList<Float>();
    private ArrayList<String> Time = new ArrayList<String>();
    private float XScale =1;
    private float YScale =10;
	private int Y_axe_MaxValue = 40;
	private int Y_axe_Min =0;
	private int X_Y_cross =0;
    private int index, Cnt, Cnt2;
    private String title = "Graphic Title";
    private String NameValue1 = "Name Var 1";
    private String NameValue2 = "Name Var 2";
    private float MinVal1, MaxVal1, MinVal2, MaxVal2;
    private float Value_1 , Value_2;
    private float YposTextValue1, YposTextValue2, XposTextValue1, XposTextValue2,  YposActInf, XposActInf;
    private float XposText, Y_axeindex;
    private int RectHeigh, RectWidht, Tab;
    private RectF RoundRect = new RectF();
    private Handler h= new Handler();
    private boolean firsttime = true;
    private boolean waiting = false;
    private boolean firsTime = true;
    private boolean FixBackDone;
    private Canvas canvasOriginal;
    private int lastIndexVal1, lastIndexVal2;
    Context context;
    private boolean newValue1, newValue2;
    private Thread thread;
    private Handler handler;
    private boolean GraphInStop;
        
    public ScadaGraphYVsTime(Context context) {
        super(context);
        this.context = context;
        /* Init values for ArrayList*/
		index=1;
		while (index < Graphwidth){
			Value1.add(null); 
			Value2.add(null); 
			Time.add(null); 
			index++;
		}

		FixBackDone = false;
		/* init paint for text*/
		paintInf.setColor(Color.BLACK);
		paintInf.setTextSize(16);
		paintInf.setTextAlign(Align.LEFT);
		/* init paint for  title*/
		painttitle.setColor(Color.BLUE);
		painttitle.setTextAlign(Align.CENTER);
		painttitle.setTextSize(16);
		/* init paint for Grid*/
		paintGrid.setColor(Color.GRAY);
		paintGrid.setStrokeWidth(0);
		paintGrid.setAlpha(50);
		/* init paint for values*/
		paintVal.setColor(Color.BLACK);
		paintVal.setTextSize(16);
		paintVal.setTextAlign(Align.RIGHT);
		/* init paint for axes*/
		paintaxes.setColor(Color.BLACK);
		paintaxes.setTextSize(12);
		paintaxes.setTextAlign(Align.CENTER);
		/* init paint for Y axes*/
		paintYaxes.setColor(Color.BLACK);
		paintYaxes.setTextSize(12);
		paintYaxes.setTextAlign(Align.RIGHT);
		/* init min and max value*/
    	MaxVal1 = -70000; MaxVal2 = -70000;
		MinVal1 = 70000; MinVal2 = 70000;
		handler = new Handler();
		GraphInStop = false;
	    // Starts the tick loop at construction; every tick calls UpdateGraph.
	    startProgress();
		
    }


	@Override 
	public void onDraw(Canvas canvas){
		
		// Restarts the tick loop only when it is marked stopped and the global stop flag is clear.
		// GraphInStop is cleared first so the next draw does not start a second loop.
		if (MainActivity.StopGraphThread==false && GraphInStop == true ) {
			GraphInStop = false;
			startProgress();
		}

		// With Graphheiht 150 the x axis sits at 150+25 = 175, leaving the title band above the
		// grid and the legend below it.
		originY = Graphheiht+Graphheiht/6;
		//Drawing the background for the graph
		/* Init paint for background*/
		paint.setColor( Color.WHITE);
		paint.setStrokeWidth( 1 );
		// Outer width matches getGraphWidth; the height is about 1.53 times Graphheiht, as in
		// getGraphHeight.
		RoundRect.set(0, 0, Graphwidth+(int)(Graphwidth*.116f)+originX, originY +(int)(Graphheiht*.36f) );
		canvas.drawRoundRect(RoundRect, 6, 6, paint);
		// YScale is pixels per unit over the Y range: 150 / (40 - 0) = 3.75, so a value equal to
		// Y_axe_MaxValue reaches the top of the grid and Y_axe_Min sits on the X axis.
		String d="";
		//YScaling
        YScale =Float.valueOf(String.valueOf(Graphheiht))/Float.valueOf(String.valueOf(Y_axe_MaxValue - Y_axe_Min));

        
        /* init postion for display values*/
        XposTextValue1= originX+(int)(Graphwidth*.06f);
        XposTextValue2 = originX+(int)(Graphwidth*.06f);
        XposActInf = originX+(int)(Graphwidth*.4f);
        YposActInf = originY+(int)(Graphheiht*.16f);
        YposTextValue1= originY+(int)(Graphheiht*.23f);
        YposTextValue2= originY+(int)(Graphheiht*.30f);
        RectHeigh = (int)(Graphheiht*.033f);
        RectWidht = (int)(Graphwidth*.05f);
        Tab = (int)(Graphwidth*.2f);
        canvas.drawText(NameValue1 , XposTextValue1, YposTextValue1 , paintInf);
        canvas.drawText(NameValue2 , XposTextValue1, YposTextValue2 , paintInf);
        // Draw rect Blue for value 1;
        paint.setColor( Color.BLUE);
		paint.setStrokeWidth( 1 );
		RoundRect.set(originX, YposTextValue1-RectHeigh, originX+RectWidht, YposTextValue1);
		canvas.drawRoundRect(RoundRect, 6, 6, paint);
		// Draw rect Red for value 2;
        paint.setColor( Color.RED);
		paint.setStrokeWidth( 1 );
		RoundRect.set(originX, YposTextValue2-RectHeigh, originX+RectWidht, YposTextValue2);
		canvas.drawRoundRect(RoundRect, 6, 6, paint);
		//Display column headers
		canvas.drawText("ACT" , XposActInf, YposActInf, paintInf);
		canvas.drawText("MIN" , XposActInf+Tab, YposActInf, paintInf);
		canvas.drawText("MAX" , XposActInf+Tab*2, YposActInf, paintInf);

		
		// The NoValue flags come from the previous plotting pass, so a series with no sample in
		// the window shows no figures.
		if (NoValue1 != true) {
			paintVal.setColor( Color.BLUE);
			canvas.drawText("" + String.format("%.1f",Value_1)+"" , XposActInf, YposTextValue1, paintVal);
			canvas.drawText("" + String.format("%.1f",MinVal1)+"" , XposActInf+Tab, YposTextValue1, paintVal);
			canvas.drawText("" + String.format("%.1f",MaxVal1)+"" , XposActInf+Tab*2, YposTextValue1, paintVal);
		}
		if (NoValue2 != true) {
			paintVal.setColor( Color.RED);
			canvas.drawText("" + String.format("%.1f",Value_2)+"" , XposActInf, YposTextValue2, paintVal);
			canvas.drawText("" + String.format("%.1f",MinVal2)+"" , XposActInf+Tab, YposTextValue2, paintVal);
			canvas.drawText("" + String.format("%.1f",MaxVal2)+"" , XposActInf+Tab*2, YposTextValue2, paintVal);
		}
		
		//Display title
		canvas.drawText(title, Graphwidth/2+originX, Graphheiht/10, painttitle);

		
		//Draw grid and X and Y axes
		Y_axeindex = 0;
		// Vertical grid lines every Graphwidth/10 pixels (integer division, 30 at the default
		// width).
		while (Y_axeindex <=  Graphwidth) {
			canvas.drawLine(originX + Y_axeindex, originY, originX + Y_axeindex, originY-Graphheiht, paintGrid);
			Y_axeindex = Y_axeindex + Graphwidth /10;
		}
		Ypos = 0;
		// When the Y range is a multiple of 10 the label step is whole and labels print as
		// integers. Otherwise the step is fractional, e.g. 0 to 25 gives 0, 2.5, 5 ... 25.
		float modulo = modulo(Y_axe_MaxValue - Y_axe_Min,10);
		if (modulo ==0) {
			Y_axeindex = Y_axe_Min;
			while (Y_axeindex <=  Y_axe_MaxValue) {
				canvas.drawText( "" + (int) Y_axeindex , originX-5, originY-Graphheiht/10*Ypos, paintYaxes);
				canvas.drawLine(originX, originY-Graphheiht/10*Ypos, originX + Graphwidth, originY-Graphheiht/10*Ypos, paintGrid);
				Ypos = Ypos + 1;
				Y_axeindex = Y_axeindex + (Y_axe_MaxValue - Y_axe_Min) /10;
			}
		}else {
			Y_axeindex = Y_axe_Min;
			while (Y_axeindex <=  Y_axe_MaxValue) {
				canvas.drawText( ""+ Y_axeindex , originX-5, originY-Graphheiht/10*Ypos, paintYaxes);
				canvas.drawLine(originX, originY-Graphheiht/10*Ypos, originX + Graphwidth, originY-Graphheiht/10*Ypos, paintGrid);
				Ypos = Ypos + 1;
				Y_axeindex = Y_axeindex + ((float)(Y_axe_MaxValue - Y_axe_Min) /10);
			}
		}
		paint.setColor( Color.BLACK);
		paint.setStrokeWidth( 0 );
		canvas.drawLine(originX, originY, originX + Graphwidth, originY, paint);
		canvas.drawLine(originX, originY, originX, originY-Graphheiht, paint);

		/*Values to PLot*/
		if (waiting == false){
			Cnt=0;
			Cnt2=0;

			NoValue1 =false;
			NoValue2 =false;

			for (index = 0; index < Time.size(); index++) {

				/* Graph Value 1*/

				if (Value1.get(index) !=null)                  
				{
					// Cnt counts valid samples in this pass, and a segment needs a previous valid
					// point. lastIndexVal1 links across null slots, so gaps are bridged by one
					// straight segment.
					Cnt++;
					/* valid value */
					if (Cnt > 1) { 
						paint.setColor( Color.BLUE);
						// y is measured up from Y_axe_Min at originY, e.g. 20 × 3.75 = 75 px above
						// the axis.
						canvas.drawLine(originX + XScale * (lastIndexVal1), originY - (Value1.get(lastIndexVal1).floatValue() - Y_axe_Min) * YScale, originX + XScale * index, originY - (Value1.get(index).floatValue() - Y_axe_Min) * YScale, paint);
					}
					lastIndexVal1 = index;
				}


				/* Graph Value 2*/
				if (Value2.get(index) !=null)                  
				{
					/* valid value */
					Cnt2++;
					if (Cnt2 > 1) {
						/* valid value */
						paint.setColor( Color.RED);
						canvas.drawLine(originX + XScale * (lastIndexVal2), originY - (Value2.get(lastIndexVal2).floatValue() - Y_axe_Min) * YScale, originX + XScale * index, originY - (Value2.get(index).floatValue() - Y_axe_Min) * YScale, paint);
					}
					lastIndexVal2 = index;
				}

				/*display time value each 4 interval*/
				if ((index == 0)|| (index==(Value1.size()/2)) ||  (index==(Value1.size()/4)) || (index==(3*Value1.size()/4)) || (index==(Value1.size()-1))){
					if (Time.get(index) !=null) {
						d= Time.get(index).toString();
						canvas.drawText( d , originX + XScale * index, originY+(int)(Graphheiht*.07f), paintaxes);
					}
				}
			}
			// A series with no sample in the whole window gets its min/max reset to the sentinels,
			// so they restart from the next sample.
			if (Cnt==0) {
				NoValue1  =true;
				MaxVal1 = -70000;
				MinVal1 = 70000;
			}
			if (Cnt2==0) {
				NoValue2 = true;
				MaxVal2 = -70000;
				MinVal2 = 70000;
			}


		}


		// Keeps the first canvas passed in; when this view is not selected, the local canvas is
		// swapped back to it.
		if (firsttime && canvas!=null){
			canvasOriginal = canvas;
			firsttime = false;
		}
		// In edit mode (statusmode 0) the selected view gets the zoom border.
		if (MainActivity.GlobalEditioView!=null){
			/* Si le view est selectionné */
			if ((MainActivity.GlobalEditioView.getId()==getId()) && (MainActivity.statusmode==0))
			{
				ZoomBorder.createZoomBorder(canvas);
			}else{
				canvas = canvasOriginal;
			}
		}
	}
	 
	 /**
	  * Runs once per tick on the handler's thread. It appends exactly one slot to each list, so
	  * the three stay the same length and an index means the same tick in all of them. A pending
	  * value is used once; without one the slot is null.
	  */
	 public void UpdateGraph() {
			


		/* Value 1*/
		if (newValue1 == true) {
			Value1.add(Value_1);
			// Min/max cover every sample since the last reset, not only the visible window.
			if (MinVal1 > Value_1) MinVal1 = Value_1;
			if (MaxVal1 < Value_1) MaxVal1 = Value_1;
			newValue1 = false;
		}else {
			Value1.add(null);

		}
		/* Value 2*/
		if (newValue2 == true) {
			Value2.add(Value_2);
			if (MinVal2 > Value_2) MinVal2 = Value_2;
			if (MaxVal2 < Value_2) MaxVal2 = Value_2;
			newValue2 = false;
		}else {
			Value2.add(null);

		}

		// Slots are dropped until Graphwidth remain, before Time gets its new entry, so in steady
		// state the lists hold Graphwidth+1 slots, also after the view got narrower.
		while (Time.size()> Graphwidth) {
			Value1.remove(0);
			Value2.remove(0);
			Time.remove(0);
		}
		Time.add(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		// Lets the next onDraw plot the updated window.
		waiting = false;
		 
        invalidate();
    }

	/**
	 * Sleeps ScanTime ms on a new background thread, then runs UpdateGraph on the handler's thread
	 * and schedules itself again, until MainActivity.StopGraphThread is set: the loop then marks
	 * itself stopped, and the next draw or value after the flag is cleared starts it again. Ticks are
	 * ScanTime plus UpdateGraph's run time apart. An interrupted sleep still leads to an update.
	 */
	public void startProgress() {
		 
		// wait the scan time in a background thread
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
					try {
						Thread.sleep(ScanTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// update UI from here using the handler
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							UpdateGraph();
							if (MainActivity.StopGraphThread) GraphInStop = true; else startProgress();
						}
					});
			}
		};
		// now create a new thread to run this runnable
		new Thread(runnable).start();
	}

	
	

	/**
	 * Takes a raw 16-bit register word, sign-extends it and keeps its magnitude: 0xFFFE gives -2,
	 * stored as 2; 0x8000 gives 32768. Only the last value set before the next tick is plotted.
	 */
	public void setValue_1(int value) {
		newValue1 = true;
		// A stopped tick loop restarts once run mode is back, as onDraw does.
		if (MainActivity.StopGraphThread==false && GraphInStop == true ) {
			GraphInStop = false;
			startProgress();
		}
       	int Uintvalue = Math.abs(convertWordToInt(value));	  
        Log.i("GraphXY", "setValue_1 "+ Uintvalue);
       
        Value_1 = Uintvalue ;
	}
	/**
	 * Same conversion as setValue_1, for the red series.
	 */
	public void setValue_2(int value) {
		newValue2 = true;
       	int Uintvalue = Math.abs(convertWordToInt(value));	  
        Log.i("GraphXY", "setValue_1 "+ Uintvalue);
       
        Value_2 = Uintvalue ;
	}	
	
	public int getScanTime() {
		return ScanTime;
	}
	
	public void UpdateValues() {
        invalidate();
	}
	
    public void setScanTime(int loc_scanTime) {ScanTime = loc_scanTime;}
    public String getRegister_1() {return register_1;}
    public void setRegister_1(String loc_reg) {register_1 = loc_reg;}
    public String getTitre() {return title;}
    public void setTitre(String loc_titre) {title = loc_titre;}
    public String getXScale() {return String.valueOf(XScale);}
    public void setXScale(String loc_reg) {XScale = Float.valueOf(loc_reg);}
    public String getRegister_2() {return register_2;}
    public void setRegister_2(String loc_reg) {register_2 = loc_reg;}
    public String getNameValue1() { return NameValue1;}
    public void setNameValue1(String loc_name) {NameValue1 = loc_name;}
    public String getNameValue2() {return NameValue2;}
    public void setNameValue2(String loc_name) {NameValue2 = loc_name;}
    public int getGraphWidth() {
    	// Full drawn width is Graphwidth plus 11.6% plus the left margin, e.g. 300 + 34 + 37 = 371
    	// once onSizeChanged has set originX.
    	return (int)(Graphwidth+(int)(Graphwidth*.116f)+ originX);
    }
    public void setGraphWidth(int loc_graphwidht) {Graphwidth = loc_graphwidht;}
    public int getGraphHeight() {
    	// Graphheiht plus 53%, e.g. 150 + 79 = 229.
    	return Graphheiht+(int)(Graphheiht*.53f);
    }
    public void setGraphHeight(int loc_graphheight) {Graphheiht = loc_graphheight;}
    public String getSubType() {return subType;}
	public int getY_axe_MaxValue() {return Y_axe_MaxValue;}
	public void setY_axe_MaxValue(int loc_Y_axe_MaxValue) {Y_axe_MaxValue = loc_Y_axe_MaxValue;}
    public int getY_axe_MinValue() {return Y_axe_Min;}
    public void setY_axe_MinValue(int loc_Y_axe_MinValue) {Y_axe_Min = loc_Y_axe_MinValue;}
    public int getX_Y_cross() {return X_Y_cross;}
    public void setX_Y_cross(int loc_X_Y_cross) {X_Y_cross = loc_X_Y_cross;}
    		
	private float modulo(float x, float y)
	{
	    // x mod y behaves differently from Java's % operator with negative numbers:
	    // the result is normalized to y - for example -1 mod 12 should be 11 not -1
	        float result = x % y;
	        return result < 0? result + y : result;
	}
	/**
	 * Sign-extends a 16-bit word held in an int. With bit 15 set the upper 16 bits are filled
	 * (0x8000 gives -32768); otherwise bits above 15 are cleared (0x7FFF stays 32767).
	 */
	private int convertWordToInt(int wordValue){
	    int returnValue;
	    if (((wordValue >> 15) & 0x01) ==1) {
	        returnValue = 0xffff0000 | wordValue;
	    } else {
	        returnValue =  0x0000ffff & wordValue;
	    }
	    return returnValue;
	}
	private int convertWordToUint(int wordValue){
	    int returnValue;
        returnValue =  0x0000ffff & wordValue;
	    return returnValue;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Plot area from the view size: h = 230 gives Graphheiht 150, and w = 365 gives Graphwidth
		// 300 and originX 37.
		Graphheiht = (int) (h/1.53f);
		Graphwidth = (int) (w/1.216f);
		originX = Graphwidth/8;


		/* init paint for text*/
		paintInf.setTextSize(Graphheiht*.07f);
		// Text sizes scale with Graphheiht: at 150, 10.5 for labels and 13.5 for the title.
		paintVal.setTextSize(Graphheiht*.07f);
		painttitle.setTextSize(Graphheiht*.09f);
		paintaxes.setTextSize(Graphheiht*.07f);
		paintYaxes.setTextSize(Graphheiht*.07f);

		invalidate();


		super.onSizeChanged(w, h, oldw, oldh);
	}	

}
