/*
 * Records which gesture a GestureDetector last reported in the shared static Action, which
 * getAction reads, and turns a long press into a delayed message. Each callback overwrites Action
 * with its own constant. onDown clears the moving flag, and Moving(boolean) lets the owner set it
 * while the finger travels. onLongPress arms a 500 ms check that sends the long-press message only
 * if the flag is still false then and a touch view exists.
 */
package scada.scadaTouch.subMain;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import scada.scadaTouchLite2.main.MainActivity;

// Motion listeners
public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
	public static final int onSingleTapUp = 0;
	public static final int onShowPress = 1;
	public static final int onLongPress = 2;
	public static final int onScroll = 3;
	public static final int onDown = 4;
	public static final int onFling = 5;
	public static final int onDoubleTap = 6;
	private Context context;
	private View view;
	/**
	 * Bound to the looper of the thread that builds the listener, so mLongPressed later runs on
	 * that thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Static, so every instance writes the same value and the last gesture reported by any of them
	 * wins.
	 */
	public static int Action;
	private boolean Moving;
	
	public void SetView(Context c, View v) {
		context = c;
		view = v;
	}

	
	
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		Action = onSingleTapUp;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent ev) {
		Action = onShowPress;
	}

	@Override
	public void onLongPress(MotionEvent ev) {
		Log.i("onLongPress", ev.toString());
		// Acts only in status mode 0 and when no move has been reported since the last onDown; the
		// press point is kept in MainActivity for a later paste.
		if ((MainActivity.statusmode == 0)&(Moving == false)) {
			MainActivity.PasteCoordX = (int) ev.getX();
			MainActivity.PasteCoordY = (int) ev.getY();
			handler.postDelayed(mLongPressed, 500);
             Action = onLongPress;			
		}
	}
	
	Runnable mLongPressed = new Runnable() { 
	    public void run() { 
	      	if ((Moving == false)&(MainActivity.GlobalTouchView != null)) {
	    		// Long click and no move -> LONG PRESS Action
	    	    MainActivity.myMessageMger.addMsgString("TO","LONGPRESSBUTON");
	    	    MainActivity.myMessageMger.sendMessage();	    		
	    	}
	    }   
	};
	
	
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Action = onScroll;
		return true;
	}

	@Override
	public boolean onDown(MotionEvent ev) {
		Log.i("onDownd", ev.toString());
		Moving = false;
		Action = onDown;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Action = onFling;
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		Action = onDoubleTap;
		return true;
	}

public static int getAction() {
		
		return Action;
	}

public void Moving (boolean OnMove) {
	Moving = OnMove;
}

}
