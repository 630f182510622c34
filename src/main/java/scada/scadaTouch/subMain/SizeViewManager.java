/*
 * Turns touch events on a view into proposed new edges: one pointer drags the view, and with a
 * second pointer down the first one moves it while the second resizes it. onTouchEvent must see
 * every event of a gesture in order, because ACTION_DOWN and ACTION_POINTER_DOWN record the
 * pointer ids and start positions that ACTION_MOVE measures against. The results are only stored;
 * the caller reads them through getLeft, getTop, getRight and getBotton and applies them itself.
 */
package scada.scadaTouch.subMain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SizeViewManager 
{
	//Class to manage the size and position of a view

	private View NewView;

	private Paint paint;
	private Canvas EditBord;

	private int Xdirection;
	private int Ydirection;
	private int Xdirectione1;
	private int Ydirectione1;
	private int Xdirectione2;
	private int Ydirectione2;
	private float deltaX;
	private float deltaY;
	private float deltaXe1;
	private float deltaXe2;
	private float deltaYe1;
	private float deltaYe2;
	private float deltaTop;
	private int Actleft;
	private int Acttop;
	private int ActHeight;
	private int ActWidth;
	private int initleft;
	private int inittop;
	private int initWidth;
	private int initHeight;
	private boolean firsttime;

	private int ActBottom, initBottom;
	private int ActRight, initRight;
	
	private int loc_L,loc_T,loc_R,loc_B;
	private int loc_H,loc_W,loc_X,loc_Y;
	
	int delta = 0;

	float firste1X = 0, firste1Y = 0,firste2X = 0, firste2Y = 0;

	/**
	 * Ids of the dragging and the resizing pointer, or INVALID_POINTER_ID when that role is not
	 * tracked.
	 */
	private int ptrID1 = INVALID_POINTER_ID;
	private int ptrID2 = INVALID_POINTER_ID;

	private float nf1X = 0.f;
	private float nf1Y = 0.f;

	private float nf2X = 0.f;
	private float nf2Y = 0.f;	

	private float nfX = 0.f;
	private float nfY = 0.f;

	private float nsX = 0.f;
	private float nsY = 0.f;


	private static final int INVALID_POINTER_ID = -1;
	
	

	public boolean onTouchEvent (View V , MotionEvent ev) 
	{
		
	   NewView = V;

	    switch (ev.getActionMasked()) 
        {
            case MotionEvent.ACTION_DOWN:   
            {
            	    initleft=V.getLeft();
            		inittop=V.getTop(); 	            							
            		initRight = V.getRight();
            		initBottom = V.getBottom();            		
            		
            		delta = 0;
            		// The id, not the index, is kept because pointer indexes can shift between
            		// events while an id stays fixed as long as its pointer is down.
            		ptrID1 = ev.getPointerId(ev.getActionIndex()); // note pointer	            							            		
            		
            		// findPointerIndex gives -1 for a pointer not in the event and getX then
            		// throws; the catch leaves the previous start point in place.
            		try {
      	     		    firste1X = ev.getX(ev.findPointerIndex(ptrID1));
      	     		    firste1Y = ev.getY(ev.findPointerIndex(ptrID1));						
      						} catch (Exception e) {e.printStackTrace();}	            	    
            		
            		break;
            } 

	        case MotionEvent.ACTION_MOVE: 
	        {
	        	Actleft=V.getLeft();
	        	Acttop=V.getTop();
	        	ActRight = V.getRight();
	        	ActBottom = V.getBottom();
	        	ActWidth = V.getWidth();
	        	ActHeight = V.getHeight();
	        	Log.i("on move", "");
	            // single touch ,  move touch 1
	            if (ptrID1 != INVALID_POINTER_ID&ptrID2 == INVALID_POINTER_ID) 
	            {    

	                try 
	                {
	                    Log.i("ptrID1", ptrID1 + "");
						nf1X = ev.getX(ev.findPointerIndex(ptrID1));
		                nf1Y = ev.getY(ev.findPointerIndex(ptrID1));

		                // Offsets are taken from the touch-down point and added to the view's
		                // current edges, so width and height stay the same. Example: Actleft 100,
		                // firste1X 40 and nf1X 55 give loc_L 115, and loc_R shifts by the same 15.
		                loc_L= (int) (Actleft + nf1X - firste1X);
		                loc_T= (int) (Acttop + nf1Y - firste1Y);
		                loc_R = (int) (ActRight + nf1X - firste1X);
		                loc_B = (int) (ActBottom + nf1Y - firste1Y);                
	                } 
	                catch (Exception e) { e.printStackTrace();}                                                           
	            }
	            
	        	// single touch  move touch 2
	            if (ptrID2 != INVALID_POINTER_ID&ptrID1 == INVALID_POINTER_ID) 
	            {	                	                
	                try 
	                {
		                // This branch runs when the first pointer was lifted, clearing both ids,
		                // and a further pointer then went down and became ptrID2.
		                nf2X = ev.getX(ev.findPointerIndex(ptrID2));
		                nf2Y = ev.getY(ev.findPointerIndex(ptrID2));
		                
		                // The same drag as with the first finger, from the second finger's start point.
		                loc_L= (int) (Actleft + nf2X - firste2X);
		                loc_T= (int) (Acttop + nf2Y - firste2Y);
		                loc_R = (int) (ActRight + nf2X - firste2X);
		                loc_B = (int) (ActBottom + nf2Y - firste2Y);
		                
	                } catch (Exception e) { e.printStackTrace();}	               
	          }	            	           
	 
	            // two touch,  move touch 1  and touch 2
	            if (ptrID1 != INVALID_POINTER_ID & ptrID2 != INVALID_POINTER_ID) 
	            {	            	
	            	                
	                nf1X = ev.getX(ev.findPointerIndex(ptrID1));
	                nf1Y = ev.getY(ev.findPointerIndex(ptrID1));
	                nf2X = ev.getX(ev.findPointerIndex(ptrID2));
	                nf2Y = ev.getY(ev.findPointerIndex(ptrID2));
	                            	
	            	// The first finger moves the origin and the second finger's x and y offsets
	            	// change the width and height. Example: ActWidth 200, ActHeight 100 and the
	            	// second finger moved +30,+20 gives loc_R = loc_L + 230 and loc_B = loc_T + 120.
	            	loc_L= (int) (Actleft + nf1X - firste1X) ;
            		loc_T= (int) (Acttop + nf1Y - firste1Y) ;
            		loc_R = (int) (loc_L + ActWidth + nf2X - firste2X) ;
            		loc_B = (int) (loc_T + ActHeight + nf2Y - firste2Y) ;	            	
	            }
	            
	            
	            break;
	        }   
	        
            case MotionEvent.ACTION_POINTER_DOWN: 
            {
            	// Any extra pointer going down replaces the tracked second pointer, and its
            	// position here becomes the reference for the resize offsets.
            	ptrID2 = ev.getPointerId(ev.getActionIndex()); // note pointer 
            	
            	initWidth = V.getWidth();
            	initHeight = V.getHeight();
	     		try {
	     		    firste2X = ev.getX(ev.findPointerIndex(ptrID2));
	     		    firste2Y = ev.getY(ev.findPointerIndex(ptrID2));						
     						
	     		} catch (Exception e) { e.printStackTrace(); } 
     		break;
            }
             
            case MotionEvent.ACTION_POINTER_UP:             	            	
     		//Touch pointer has been move up
            	
            if (ev.getPointerId(ev.getActionIndex()) == ptrID1) 
            {
	            // Lifting the first pointer clears both ids, so later moves change nothing until
	            // another pointer goes down.
	            ptrID1 = INVALID_POINTER_ID;
	            ptrID2 = INVALID_POINTER_ID;
            }
            
            // If the first pointer was just lifted, ptrID2 is already INVALID_POINTER_ID, which no
            // real pointer id equals, so this test only matches when the second pointer itself is
            // lifted.
            if (ev.getPointerId(ev.getActionIndex()) == ptrID2) 
            {          	                		
	            // Dragging continues with the first pointer alone; the stored start edges and size
	            // are refreshed from the view.
	            ptrID2 = INVALID_POINTER_ID;
	            
	            initleft=NewView.getLeft();
        		inittop=NewView.getTop();
        		initWidth = NewView.getWidth();
	        	initHeight = NewView.getHeight();
            }    
            break; 
              
	    }  
	    // Returns false for every event.
	    return false;
	}
	 
	/**
	 * Each getter returns the value from the last move that computed it, or 0 before any.
	 */
	public int getLeft() 
	{		
		return loc_L;		
	}

	public int getTop() 
	{		
		return loc_T;		
	}
	
	public int getRight() 
	{		
		return loc_R;		
	}
	
	public int getBotton() 
	{		
		return loc_B;		
	}
}
