/*
 * A WebView for a SCADA panel that keeps the URL it was given and pauses its content and timers
 * when its window is gone, resuming them when it is shown again. It routes touches by
 * MainActivity.statusmode and finger count. In normal use each touch feeds a pinch detector, a
 * scroll-gesture detector and the WebView's own handling; the gesture listener records a swipe
 * direction and the pinch listener sets OnScale. ScrollWebEnable, set during touch handling, is
 * what canScrollHor reports. InvalidateExtension, once triggered, redraws the view every 250 ms.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;

import scada.scadaTouchLite2.main.MainActivity;

public class ScadaWebView extends WebView {

    private String WebURL;
    private boolean ScrollWebEnable = true;
    /**
     * Values written to direction by the swipe check; 0 means no clear horizontal swipe.
     */
    private static final int GO_TO_LEFT = 1;
    private static final int GO_TO_RIGHT = 2;
    private int direction = 0;
    public int NumberOfFingers;
    public MainActivity LocMain;
    private boolean OnScale;
    private boolean is_gone = false; //show/hide 

    Context mContext;    
    ScaleGestureDetector mScaleDetector;
    InvalidateExtension autoRefresh;  //Web repaint

    public ScadaWebView(Context context) { //Init controls


        super(context);
        mContext = context;

        if (Build.VERSION.SDK_INT >= 11)
        {
        }


        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        autoRefresh = new InvalidateExtension();


    }

    /**
     * Created in a field initializer, which runs after super(context) returns and before the rest
     * of the constructor body.
     */
    GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

    public void setURL(String locURL) {

        WebURL = locURL;
        super.loadUrl(WebURL);

    }

    public String getURL() {

        return WebURL;
    }

   

    /**
     * Ignores its argument and reports only the flag left by the last touch: false after a
     * three-finger touch, true otherwise.
     */
    public boolean canScrollHor(int direction) {         return ScrollWebEnable;     }

    public void WebGoBack()   {   if (canGoBack()) {   super.goBack();   }}

    @Override
    public void onWindowVisibilityChanged(int visibility) { //pause the web content while hidden, resume when shown
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) //hide
        {
            try {
                // onPause and onResume are looked up by reflection; if the call fails the
                // exception is dropped and the timers are still paused or resumed.
                WebView.class.getMethod("onPause").invoke(this);
            } catch (Exception ignored) {
            }
            //Stop threads
            pauseTimers();
            is_gone = true;
        } else if (visibility == View.VISIBLE) //show
        {
            try {
                WebView.class.getMethod("onResume").invoke(this);
            } catch (Exception ignored) {
            }
            // pauseTimers and resumeTimers act on every WebView in the app, not only this one;
            // INVISIBLE changes neither.
            resumeTimers();
            //Start threads
            is_gone = false;     //show
        }

    }

    public void WebGoForward()    {         if (canGoForward()) { super.goForward();   }	}

    public void PauseThreads(){ 
      super.pauseTimers();

    }

    //PATCH WEVIEW & MOUSE AND MULTITOUCH

    @Override

    public boolean onTouchEvent(MotionEvent event) { //MAIN FOR MOUSE AND MULTITOUCH CONTROLS
        OnScale = false;
        NumberOfFingers = event.getPointerCount();
        boolean retVal;
        // In edit mode, returning false leaves the touch unconsumed so it can reach the parent,
        // and scrolling is reported as allowed.
        if (MainActivity.statusmode == 0) {
            ScrollWebEnable = true;
            retVal = false; //Disable mouse gestures
        }  else if (event.getPointerCount() == 3) {
            // Three fingers turn scrolling off and leave the event unconsumed.
            retVal = ScrollWebEnable = false;         //disable scroll
        } else     {
            //Enable web touch mode
            ScrollWebEnable = true;
            requestFocus(FOCUS_DOWN);

            boolean retVal1 = mScaleDetector.onTouchEvent(event);
            boolean retVal2 = gestureDetector.onTouchEvent(event);
            boolean retVal3 = super.onTouchEvent(event);

            // Calling all three into variables first means none is skipped; the event counts as
            // consumed if any of them consumed it.
            retVal = retVal1 | retVal2 | retVal3;

        }

        return retVal;

    }

    //----------------------------------------------------------------------------------------------
    //WEB ZOOM


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) //ScaleBegin
        {
            Log.i("ScaleListener", "In onScaleBegin");

            return OnScale = true;


        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)     //On Scale
        {
            Log.i("ScaleListener", "In onScale");

            OnScale = true;

            // Redraws on each scale step so the zoom shows while the pinch is still going.
            invalidate();
            return true;

        }

        public void onScaleEnd(ScaleGestureDetector detector)  //ScaleEnd
        {
            Log.i("ScaleListener", "In onScaleEnd");
        }
        
       
    }

    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Marks OnScale like ScaleListener.onScale, but without the redraw.
         */
        public boolean onScale(ScaleGestureDetector detector) {
            Log.i("ScadaWebView", " onScale");

            OnScale = true;
            return true;

        }
    }


//----------------------------------------------------------------
	//SWIPE MOUSE SLIDE
	
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
        	
        	

            try {

                // Example: start x 500, end x 300 with under 250 px of vertical drift gives 200 >
                // 120, so GO_TO_LEFT; more than 250 px of vertical drift gives 0 whatever the
                // horizontal move.
                direction = 0;
                // swipe direction
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
                        || Math.abs(e2.getY() - e1.getY()) > SWIPE_MAX_OFF_PATH)
                    direction = 0;
                else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {

                    direction = GO_TO_LEFT;

                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                    direction = GO_TO_RIGHT;
                }
             
            } catch (Exception e) {
            }

            // horizontal scroll position
            if (computeHorizontalScrollOffset() == 0) {
 
            } else if (computeHorizontalScrollOffset() + computeHorizontalScrollExtent() > computeHorizontalScrollRange() - 1) {

            } else {

            }

          // Reports the scroll as handled whatever direction was found.
          return true;
        }
    }
	
    

//----------------------------------------------------------------------
    //Repaint
// class for Repaint when it is using 

	private class InvalidateExtension {
		private Handler handler = new Handler();
	
		public void trigger(int delayMillis) {
		    // Each run posts the next one 250 ms later, so one trigger starts an endless repaint
		    // loop on the Handler's looper thread; a second trigger adds a second loop.
		    handler.postDelayed(mInvalidater, delayMillis);
		}
		
		private Runnable mInvalidater = new Runnable() {
		    public void run() {
		        invalidate();
		        trigger(250); //ms //despres de cada refresh ja que al no ser custom view no za conte lo dins per refrescarlo //provocara despres de cada refresh maker refresh AUTOMATIC
		      }
		};

	}
	
}
