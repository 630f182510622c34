/*
 * Draws an analog dial gauge: labels, tick marks and optional threshold arcs are rendered once
 * over a background image into an offscreen bitmap, and a rotating needle is drawn on top at every
 * onDraw. onSizeChanged allocates BitmapCanvas and calls DrawAxes, which sets the geometry from
 * Mode ("90", "180" or "360") and decodes the needle bitmaps, so onDraw relies on it having run.
 * setLevel clamps the new value and startProgress moves currentAngle toward that value's angle in
 * steps, invalidating after each one. Fields such as level, fullvalue, Mode, the colors and the
 * enable flags are inherited from VerticalBar.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import scada.scadaTouch.util.BitmapToolbox;
import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;
import scada.scadaTouchLite2.main.R;

public class ScadaAnalogMeter  extends VerticalBar   {

	protected Bitmap background;
	protected float degreeToRotate;
	/**
	 * Needle angle in whole degrees as currently shown; startProgress moves it toward
	 * degreeToRotate.
	 */
	protected int currentAngle;
	/**
	 * All set by DrawAxes: Rx, Ry is the needle pivot, Rxt, Ryt the units text position, Rwidth
	 * the needle length, Rheight the needle size and label text size, RCradious the hub size.
	 */
	protected int Rx, Ry,deltaDivision,intTextValue,Rwidth,Rheight,
					RCradious,Rxt,Ryt,nbOfDivisions;
	protected float indexRadio;
	protected int neddleRasious;
	private String  ImagePath;
	private int extraDegrees;
	protected int maxAngle = 90;
	protected int minAngle = 0;
	protected int minValue = 0;
	protected int indexTest=1;
	protected Boolean reDraw=true;
	protected Paint paintInf = new Paint();
	protected Bitmap ResizedBitmap;
	protected boolean drawText;
	/**
	 * True while an animation chain is running; setLevel starts a new chain only when it is false.
	 */
	private boolean Turn;
	private Handler handler = new Handler();
	protected Context context;
	/**
	 * Offscreen bitmap holding the static dial; DrawAxes paints it and onDraw copies it to the
	 * view each frame.
	 */
	Bitmap  BitmapCanvas;
	Paint PaintBitmap = new Paint();
	private Bitmap ResizedBitmapNeedle;
	RelativeLayout.LayoutParams paramsNeddles = new RelativeLayout.LayoutParams(0,0);
	private Bitmap ResizedBitmapNeedleCircle;
	 Paint paintGrid = new Paint();


	public ScadaAnalogMeter(Context context) {
		super(context);
		this.context = context;
		paintInf.setColor(Color.parseColor("#" + color4));
		paintInf.setTextSize(16);
		paintInf.setTextAlign(Paint.Align.CENTER);
		paintInf.setFakeBoldText(true);
		
		paintGrid.setColor(Color.parseColor("#" + color4));
		paintGrid.setStrokeWidth(3);
		level=0;
		PaintBitmap.setFilterBitmap(true);
        PaintBitmap.setDither(true);
        PaintBitmap.setAntiAlias(true);
		// With level 0 and minAngle 0 the target angle equals currentAngle, so this first step
		// only clears Turn.
		startProgress();	
	}

	@Override
	public void onDraw(Canvas canvas) {

		Rect dstRect = new Rect();
		canvas.getClipBounds(dstRect);
		
		try{
		if(MainActivity.GlobalTouchView.getId()!=this.getId()){
			dstRect.set(0, 0, widht, height);
		}
		}catch(Exception e){
			
		}
		try{
			Matrix matrixBck = new Matrix();
		matrixBck.setScale(1f, 1f);
		// If DrawAxes has not yet run, the null bitmaps below throw and the catch at the end
		// abandons the frame.
		canvas.drawBitmap(BitmapCanvas, matrixBck, PaintBitmap);
		
		paramsNeddles.width = Rx-ResizedBitmap.getWidth();
		paramsNeddles.height = Ry-ResizedBitmap.getHeight()/2;

		// Rotate the needle around its right-center point
		Matrix matrix = new Matrix();
		// The convention matches the labels in DrawAxes: at 0 degrees the needle points left of
		// the pivot, at 90 it points up, as positive angles turn clockwise on screen.
		matrix.setRotate(currentAngle,ResizedBitmapNeedle.getWidth(),ResizedBitmapNeedle.getHeight()/2);
		// Move the needle's pivot to (Rx, Ry)
		matrix.postTranslate(Rx - ResizedBitmapNeedle.getWidth(), Ry - ResizedBitmapNeedle.getHeight()/2);
		
		Paint paint = new Paint();

		canvas.drawBitmap(ResizedBitmapNeedle,  matrix, paint);
		// The hub is centered on the pivot and drawn after the needle so it covers the needle's
		// base.
		canvas.drawBitmap(ResizedBitmapNeedleCircle,  Rx - ResizedBitmapNeedleCircle.getWidth() / 2 ,  Ry - ResizedBitmapNeedleCircle.getHeight() / 2, paint);
		
		
		// The zoom border appears only when this view is the one selected for editing and
		// statusmode is 0.
		if(MainActivity.GlobalEditioView !=null)
		if(MainActivity.GlobalEditioView.getId()==this.getId() 
				&&  MainActivity.statusmode==0 ){
			
			ZoomBorder.createZoomBorder(canvas);
		}
		else{
			Canvas canvasOriginal = this.canvasOriginal;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
}
	
	
	public  void DrawAxes(){
		
		// Get the bounding rectangle of canvas
		Canvas canvas = new Canvas(BitmapCanvas);
		Rect dstRect = new Rect();
		canvas.getClipBounds(dstRect);
		Log.i("Rect", "Left: " + dstRect.left + "  Right: " + dstRect.right
				+ "  Top: " + dstRect.top + "  Bottom: " + dstRect.bottom);
		try{
		// When another view is the touched one, the rect is reset to the stored view size; a null
		// GlobalTouchView throws, the exception is swallowed and the clip bounds stay.
		if(MainActivity.GlobalTouchView.getId()!=this.getId()){
			dstRect.set(0, 0, widht, height);
		}
		}catch(Exception e){
			
		}
		
			Log.i("Rect 2", "Left: " + dstRect.left + "  Right: "
					+ dstRect.right + "  Top: " + dstRect.top + "  Bottom: "
					+ dstRect.bottom);
		
		// Code to draw on canvas using dstRect.
		if (Mode.contentEquals("90")) {
			Rwidth = (int) (dstRect.width() * 0.76f);
			Rheight = (int) (dstRect.width() * 0.08f);
			RCradious =  (int) (dstRect.width() * 0.17f);
			neddleRasious = (int) (Rwidth * 1.02f);
			Rx =(int) (dstRect.width() * 0.88f);
			Ry = (int) (dstRect.height() * 0.88f);
			maxAngle = 90;
			minAngle = 0;
			nbOfDivisions=10;
			Rxt =(int) (dstRect.width() * 0.7f);
			Ryt = (int) (dstRect.height() * 0.7f);
			
		}
		
		// Half dial centered horizontally, with the quarter-dial sizes divided by 1.8 and 20
		// divisions of 9 degrees.
		if (Mode.contentEquals("180")) {
			
			Rwidth = (int) (dstRect.width() * 0.76f/1.8f);
			Rheight = (int) (dstRect.width() * 0.08f/1.8f);
			RCradious =  (int) (dstRect.width() * 0.17f/1.8f);
			neddleRasious = (int) (Rwidth * 1.02f);
			Rx =(int) (dstRect.width() * 0.5f);
			Ry = (int) (dstRect.height() * 0.88f);
			maxAngle = 180;
			minAngle = 0;
			nbOfDivisions=20;
			Rxt = Rx;
			Ryt = (int) (dstRect.height() * 0.6f);
		}
		
		// Spans 300 degrees, from -60 to 240, around the view center, in 30 divisions of 10
		// degrees.
		if (Mode.contentEquals("360")) {
			Rwidth = (int) (dstRect.width() * 0.76f/1.8f);
			Rheight = (int) (dstRect.width() * 0.08f/1.8f);
			RCradious =  (int) (dstRect.width() * 0.17f/1.8f);
			neddleRasious = (int) (Rwidth * 1.02f);
			Rx =(int) (dstRect.width() * 0.5f);
			Ry = (int) (dstRect.height() * 0.5f);
			maxAngle = 240;
			minAngle = -60;
			nbOfDivisions=30;
			Rxt = Rx;
			Ryt = (int) (dstRect.height() * 0.8f);
		}
		
		paintGrid.setColor(Color.parseColor("#" + color4));
		paintInf.setColor(Color.parseColor("#" + color4));
		// Draw background image
		ResizedBitmap = BitmapToolbox.decodeSampledBitmapFromFile(ImagePath,
				dstRect.width(), dstRect.height());

		try {
			canvas.drawBitmap(ResizedBitmap, 0, 0, new Paint());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		
		// Value represented by one degree of the dial
		float mVal  = ((float)(  fullvalue - minValue)/((float)(maxAngle-minAngle)));
		
		if(TxtEnable){
	
		paintInf.setTextSize(Rheight);
		canvas.drawText(UnitsText, Rxt, Ryt,
				paintInf);
		
		deltaDivision=(fullvalue-minValue)/ nbOfDivisions; 
		intTextValue=minValue;
		int angleStep=(maxAngle-minAngle)/nbOfDivisions;
		drawText=true;
		// drawText flips each step, so every other tick gets a number and a shorter mark ending at
		// 0.9 of the radius, the rest at 0.95; in Mode "90" with fullvalue 100, mVal is about 1.11
		// and the labels read 0, 20, 40, 60, 80, 100.
		for (int p = minAngle; p <= maxAngle; p+=angleStep) {
			
			intTextValue = (int) ((p-minAngle)*mVal);
			if(drawText){
			canvas.drawText("" + intTextValue , Rx - (neddleRasious) * (float) Math.cos(DEGREES_TO_RADIANS(p)) *0.80f, Ry - (neddleRasious)
					* (float) Math.sin(DEGREES_TO_RADIANS(p))  *0.8f, paintInf);
			
			indexRadio=0.9f;
			
			}else{
				indexRadio=0.95f;
			}
				
			canvas.drawLine(Rx - (neddleRasious) * (float) Math.cos(DEGREES_TO_RADIANS(p)), Ry - (neddleRasious)
					* (float) Math.sin(DEGREES_TO_RADIANS(p)), Rx - neddleRasious * (float) Math.cos(DEGREES_TO_RADIANS(p)) *indexRadio, Ry - (neddleRasious)
					* (float) Math.sin(DEGREES_TO_RADIANS(p)) *indexRadio, paintGrid); 

			
			drawText=!drawText;
			}

		
		}//TxtEnable
		
		if (ThEnable) {
			
			// m is degrees per unit of value; in Mode "90" with fullvalue 100, RefLow 30 and
			// RefHigh 70 give sweeps of 27 and 63, so the arcs cover 0-27, 27-63 and 63-90
			// degrees.
			float m = (maxAngle-minAngle)/ ((float)(fullvalue-minValue));
			int degreeToRotateLow=0;
			int degreeToRotateHigh=0;
			degreeToRotateLow = (int) ((RefLow+minValue)*m);
			degreeToRotateHigh = (int) ((RefHigh+minValue)*m);
			
			
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.STROKE);
			RectF rectF = new RectF(Rx -neddleRasious/1.7f,
					Ry - neddleRasious/1.7f, Rx + neddleRasious/1.7f, Ry + neddleRasious/1.7f);
			p.setStrokeWidth(7);
			p.setColor(Color.parseColor("#" + color1));
			// drawArc measures from 3 o'clock, so adding 180 starts the arc at 9 o'clock, where
			// the needle points at minAngle.
			canvas.drawArc(rectF, minAngle+180, degreeToRotateLow, false, p);
			p.setColor(Color.parseColor("#" + color2));
			canvas.drawArc(rectF, minAngle+180+degreeToRotateLow, degreeToRotateHigh-degreeToRotateLow,
					false, p);
			p.setColor(Color.parseColor("#" + color3));
			canvas.drawArc(rectF, minAngle+180 + degreeToRotateHigh, maxAngle-minAngle
					- degreeToRotateHigh, false, p);

		}
		
		// The needle and hub bitmaps are rebuilt at each DrawAxes call, sized from the current
		// Mode's geometry.
		ResizedBitmapNeedleCircle = BitmapToolbox.decodeSampledBitmapFromResource(this.getResources(), R.drawable.meter_circle_black , RCradious,RCradious );
		ResizedBitmapNeedle = BitmapToolbox.decodeSampledBitmapFromResource(this.getResources(), R.drawable.index , Rheight,Rwidth );
		
	}
	
	@Override
	public void setImg(String loc_Img) {
		ImagePath = loc_Img;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		// The dial is rebuilt on the first size and whenever statusmode is not 1; in statusmode 1
		// later resizes keep the old bitmap and size.
		if(BitmapCanvas ==null ||  MainActivity.statusmode !=1){
			height=h;
			widht=w;
			BitmapCanvas = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			DrawAxes();
			invalidate();
		}
	}
	
	@Override
	public void setLevel(int lvl){
		// Values at or below 0 become 0 and values at or above fullvalue become fullvalue; with
		// fullvalue 100, -5 gives 0 and 150 gives 100.
		if(level!=lvl){	
			if(lvl<=0){level=0;}
			if(lvl>=fullvalue){level=fullvalue;}
			if(lvl<fullvalue && lvl>0 ){level=lvl;}

			// A running chain reads level at each step, so it picks up the new value without a
			// second chain.
			if(!Turn)startProgress();
		}
	}
	
	/**
	 * Uses 3.1416 for pi, so 90 degrees gives about 1.5708 radians.
	 */
	private float DEGREES_TO_RADIANS(int degree) {
		return (3.1416f * (degree)) / 180.0f;
	}
	
	/**
	 * Each call runs one step: a new thread sleeps 10 ms, then posts the step to the handler,
	 * which runs it on the thread that created the view.
	 */
	public void startProgress() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
				Thread.sleep(10);
				} catch (InterruptedException e) {
				e.printStackTrace();
				}
				handler.post(new Runnable() {
				public void run() {

					// Maps level linearly so minValue gives minAngle and fullvalue gives maxAngle;
					// in Mode "360" with fullvalue 100, m = 3, b = -60 and level 50 lands at 90
					// degrees.
					float m = (minAngle - maxAngle)/(float)(minValue - fullvalue);
					float b = (float) minAngle;
					degreeToRotate = m * (float) level + b;

					if ((int) degreeToRotate == currentAngle) {
					Turn=false;
					}
					
					if ((int) degreeToRotate != currentAngle) {
						// The needle closes 30% of the gap per step, then single degrees once that
						// share is one degree or less; from 0 toward 90 it moves to 27, 45, then
						// 58.
						if (Math.abs((degreeToRotate - currentAngle)*0.3f) > 1) {
							currentAngle = currentAngle
							+ (int) ((degreeToRotate - currentAngle)*0.3f);
						} else {
							if ((int) degreeToRotate > currentAngle) {
							currentAngle = currentAngle + 1;
							} else {
							currentAngle = currentAngle - 1;
							}
							}
							Turn=true;
							}
						 
							if(Turn) {
								invalidate();
							// Further steps are scheduled only when statusmode is 1; in any other
							// mode the needle stops after this step and Turn is cleared.
							if(MainActivity.statusmode ==1){startProgress();}else{Turn=false;}
						 
							}

							
						}

				});
				}
			};

			new Thread(runnable).start();
	}
	
	
	
}
