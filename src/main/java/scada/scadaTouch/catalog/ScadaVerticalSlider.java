/*
 * A SeekBar that can stand upright. In mode "V" it swaps width and height when measuring and
 * sizing, and rotates the canvas when drawing, so the stock horizontal track runs from 0 at the
 * bottom to max at the top. Touches set progress straight from the finger position. setValue moves
 * the thumb for outside updates only when no touch is in progress, and Step makes it skip the
 * first two updates after a release. Edit mode (MainActivity.statusmode 0) draws a zoom border and
 * clears the touch state.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

public class ScadaVerticalSlider extends SeekBar {

		private  String Type="INT";
	    /**
	     * Any value other than "V" lays the slider out and reads touches horizontally; a change
	     * takes effect on the next measure, size and draw pass.
	     */
	    private  String Mode="V";
		private String MinValue="0";
	    private String register = "-1";
	    private int Step;
		private boolean Intouch;
		private boolean dissable;
		
		Paint paint = new Paint();
		/**
		 * Unswapped view size from the last onSizeChanged, used by onDraw to place the rotated
		 * drawing when the clip bounds are replaced.
		 */
		private int height = 20;
		private int widht = 20;
		
		public ScadaVerticalSlider(Context context) {
            super(context);
            setThumbOffset(20);
        }
	 
        public ScadaVerticalSlider(Context context, AttributeSet attrs){
            super(context, attrs);
        }
	 
        public ScadaVerticalSlider(Context context, AttributeSet attrs, int defStyle){
            super(context, attrs, defStyle);
        }
	 
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        	height = h;
        	widht = w;
            if(Mode.equals("V"))
            {
            // In vertical mode the SeekBar is told its size turned sideways, so its track length
            // follows the view height.
            super.onSizeChanged(h, w, oldh, oldw);
            }
            else
            {
            	 super.onSizeChanged(w, h, oldw, oldh);
            }
        }
	 
        @Override
        protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        	if(Mode.equals("V"))
        	{
        		// Measures as if horizontal with the specs swapped, then swaps the result back: a
        		// horizontal measurement of 300 wide by 40 tall becomes a view 40 wide and 300
        		// tall.
        		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        	}
        	else
        	{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        	}
        }
	 
        @Override
        protected void onDraw(Canvas canvas) {
        	if(Mode.equals("V"))
        	{	
	            Rect bounds = new Rect();
    	        canvas.getClipBounds(bounds);
    	        // Rotating by -90 degrees makes the horizontal drawing run upward, and the
    	        // translate by minus the height moves it back inside the view.
    	        canvas.rotate(-90);
    	        // the translation below is computed from these bounds
    			try{
                  // When another view holds the global touch, the stored size replaces the clip
                  // bounds; any exception here leaves the clip bounds in use.
                  if(MainActivity.GlobalTouchView.getId()!= getId())
                    {
	                	 bounds.set(0, 0,widht, height);	                  
	        		}
                  } catch (Exception e) {

                }
    	        canvas.translate(-bounds.height(), 0);
	            super.onDraw(canvas);
	            
	            // The rotated canvas needs the inverted border variant, shown only while this view
	            // is the one being edited in mode 0.
	            if(MainActivity.GlobalEditioView != null && MainActivity.GlobalEditioView.getId() == getId() && MainActivity.statusmode == 0)
		  		   ZoomBorder.createZoomBorderInverted(canvas);
        	}
        	else
        	{
        		super.onDraw(canvas);
        		
        		if(MainActivity.GlobalEditioView != null && MainActivity.GlobalEditioView.getId() == getId() && MainActivity.statusmode == 0)
		    		ZoomBorder.createZoomBorder(canvas);
        	}
        }
        
        public String getRegister()
        {
            return register;
        }
            
        public void setRegister(String reg)
        {
            this.register = reg;
        }
        
        public void setMax(String mx)
        {
            this.setMax(Integer.valueOf(mx));
        }

        public void setMin(String mx)
        {
        	MinValue = mx;
        }
        
        public String getMin_2()
        {
            return MinValue;
        }
        
        public void dissable(boolean value)
        {
        	dissable = value;
        }
        
        public boolean getdissable()
        {
            return dissable;
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
                return false;
        }
        Intouch=true;
        
        // Edit mode drops the touch flag and resets Step, so setValue keeps applying outside
        // updates.
        if(MainActivity.statusmode==0){
              Intouch=false;
              Step=0;
        }             
        if(!dissable) //DISABLED SLIDER IGNORES TOUCH INPUT
        {
			if(MainActivity.statusmode!=2)
			{
				int progress;
		        
				if(Mode.equals("V"))
				{
		        	// The top of the view maps to max: with max 100, height 200 and a touch at y
		        	// 50, progress is 100 - 25 = 75.
		        	progress = getMax() - (int) (getMax() * event.getY() / getHeight());
				}
				else
				{
		        	progress = (int) (getMax() * event.getX() / getWidth());
				}

		        setProgress(progress);
			}
        }
        onSizeChanged(getWidth(),getHeight(),0,0);
         switch (event.getAction()) {
         case MotionEvent.ACTION_UP:
            Intouch=false;                    
            Step=1; // necesari per acabar linse d'enviar valors
            break;
         default:
                break;
         }
		 // Every event is consumed while enabled, even when dissable or mode 2 keeps the position
		 // from being applied.
		 return true;

	}
        
        public String getType()
        {
            return Type;
        }   
            
        public void setType(String type)
        {
            this.Type = type;
        }
       
        public void setMode(String mode)
        {
            Mode=mode;
        }
       
        public String getMode()
        {
            return Mode;
        }
     
        public void setValue(int value)
		{

        // After a release sets Step to 1, the next two calls are swallowed (1 to 2, then 2 to 0)
        // and only the third can set progress; while Step is 0, an active touch also blocks the
        // update.
        switch(Step)
        {
        case 0:
            if(!Intouch)
            {    
            	super.setProgress(value);
            	onSizeChanged(getWidth(),getHeight(),0,0);
            }

            break;
        case 1:
            Step=2;
            break;
        case 2:
        	        Step=0;
        	break;
        }
		}

}
