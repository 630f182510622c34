/*
 * Image widget that stores its scale, move and image-path settings as strings for other code to
 * set and read, and keeps an edit position. When drawn while it is the selected view in statusmode
 * 0, it gets a zoom border. When statusmode comes back to 0 after another mode, the first draw
 * lays the view out again at the edit position.
 */
package scada.scadaTouch.catalog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import scada.scadaTouch.util.ZoomBorder;
import scada.scadaTouchLite2.main.MainActivity;

public class ScadaImageView extends ScadaButton {
	
	 /**
	  * Left edge, in parent coordinates, handed to layout() when mode 0 returns; 50 until
	  * setEditPosition is called.
	  */
	 private int EditPosX;
	 /**
	  * Top edge, in parent coordinates, used the same way as EditPosX; also 50 by default.
	  */
	 private int EditPosY;
	 private String ScaleLeftpos, ScaleLeftval, ScaleRightpos, ScaleRightval;
	 private String ScaleToppos, ScaleTopval, ScaleBottonpos, ScaleBottonval;
	 private String ScaleXopt, ScaleYopt;
	 private String ImagePath;
	 private String MoveType;
	 private String MoveXReg, MoveYReg;
	 Paint paint = new Paint();
     private Canvas canvasOriginal;
	 private boolean firsttime = true;
     /**
      * Last non-zero statusmode seen by onDraw; 0 means no other mode has been seen since the last
      * snap-back.
      */
     private int LastAction;
	 
	 public ScadaImageView(Context context) {
		 super(context);
		 EditPosX = 50;
		 EditPosY = 50;

	    }
	 public void setScaleXopt(String loc_ScaleXopt){ScaleXopt = loc_ScaleXopt;}
	 public String getScaleXopt(){return ScaleXopt;}
	 public void setScaleYopt(String loc_ScaleYopt){ScaleYopt = loc_ScaleYopt;}
	 public String getScaleYopt(){return ScaleYopt;}
	 public void setScaleLeftpos(String loc_ScaleLeftpos){ScaleLeftpos = loc_ScaleLeftpos;}
	 public String getScaleLeftpos(){return ScaleLeftpos;}
	 public void setScaleLeftval(String loc_ScaleLeftval){ScaleLeftval = loc_ScaleLeftval;}
	 public String getScaleLeftval(){return ScaleLeftval;}
	 public void setScaleRightpos(String loc_ScaleRightpos){ScaleRightpos = loc_ScaleRightpos;}
	 public String getScaleRightpos(){return ScaleRightpos;}
	 public void setScaleRightval(String loc_ScaleRightval){ScaleRightval = loc_ScaleRightval;}
	 public String getScaleRightval(){return ScaleRightval;}
	 public void setScaleToppos(String loc_ScaleToppos){ScaleToppos = loc_ScaleToppos;}
	 public String getScaleToppos(){return ScaleToppos;}
	 public void setScaleTopval(String loc_ScaleTopval){ScaleTopval = loc_ScaleTopval;}
	 public String getScaleTopval(){return ScaleTopval;}
	 public void setScaleBottonpos(String loc_ScaleBottonpos){ScaleBottonpos = loc_ScaleBottonpos;}
	 public String getScaleBottonpos(){return ScaleBottonpos;}
	 public void setScaleBottonval(String loc_ScaleBottonval){ScaleBottonval = loc_ScaleBottonval;}
	 public String getScaleBottonval(){return ScaleBottonval;}
	 /**
	  * Only stores the position: the view moves there on the first draw after statusmode goes from
	  * non-zero back to 0, not at once.
	  */
	 public void setEditPosition(int loc_X, int loc_Y){
		 EditPosX = loc_X;
		 EditPosY = loc_Y;}
	 public void setImagePath(String loc_ImagePath){ImagePath = loc_ImagePath;}
	 public String getImagePath(){String loc_ImagePath;loc_ImagePath = ImagePath;return loc_ImagePath;}
	 public void setMoveType(String loc_MoveType){MoveType = loc_MoveType;}
	 public String getMoveType(){return MoveType;}
	 public void setMoveXReg(String loc_MoveXReg){MoveXReg = loc_MoveXReg;}
	 public String getMoveXReg(){return MoveXReg;}
	 public void setMoveYReg(String loc_MoveYReg){MoveYReg = loc_MoveYReg;}
	 public String getMoveYReg(){return MoveYReg;}
	 
	 
	 @Override 
	  public void onDraw(Canvas canvas) {
     
     if (firsttime && canvas!=null){
        		canvasOriginal = canvas;
        		firsttime = false;
            }
     paint.setColor( Color.WHITE);
     paint.setStrokeWidth( 2 );
     
        if (MainActivity.GlobalEditioView!=null){
        	/* Si le view est selectionné */
        	if ((MainActivity.GlobalEditioView.getId()==getId()) && (MainActivity.statusmode==0))
        	{
        		ZoomBorder.createZoomBorder(canvas);
        	}else{
        		canvas = canvasOriginal;
        	}
        }
      /* back in edit mode: restore the edit position */
      if (MainActivity.statusmode == 0) {
    	  if (LastAction != 0) {
    		  // Current width and height are kept, so only the position changes: a 100 by 40 view
    		  // with the default edit position ends at (50,50)-(150,90).
    		  layout(EditPosX, EditPosY, EditPosX + getWidth(), EditPosY + getHeight());
    		  LastAction = 0;
    	 }
       } else {
            // Recording the mode makes the snap-back run once per return to mode 0 rather than on
            // every draw.
            LastAction = MainActivity.statusmode;
       }

	 }


	 
}
