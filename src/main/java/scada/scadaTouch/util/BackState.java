/*
 * Draws a status badge at the top right of the screen, chosen by the colour passed to SetColor:
 * yellow shows OFFLINE, blue shows PROGRESS, green shows network details from PhoneNetworkInfo and
 * ConnectionInfo, and red shows ConnectionInfo.ERROR or EXCEPTION. Each branch measures its text,
 * sizes a rounded rectangle to fit against the right edge, fills it in the chosen colour and draws
 * black text on it. Any other colour draws nothing.
 */
package scada.scadaTouch.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.PhoneNetworkInfo;

public class BackState extends View
{
	public BackState(Context c, float width, float height) 
	{
		super(c);
		ScreenWidht = width;
		ScreenHeigth = height;
		
		paint = new Paint(); 
		paintInf = new Paint();
		paintInf.setColor(Color.BLACK);
		// Paint.setTextSize takes pixels, so the text is 16 px whatever the screen density.
		paintInf.setTextSize(16);
		paintInf.setTextAlign(Align.LEFT);
	
		densityMultiplier = c.getResources().getDisplayMetrics().density;
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		// These are created on the first draw and reused on each later one. The first rectf uses
		// an empty Rect's width of 0, and every branch resets it before drawing.
		if(bounds == null)
			bounds = new Rect();
	
		if(rectf == null)
			rectf = new RectF(ScreenWidht - bounds.width(), 0, ScreenWidht, 25);	
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		
		if (_Color == Color.YELLOW)
		{
			String txt="OFFLINE";
			paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
			paint.setColor(_Color);
			paint.setStrokeWidth(3);
			// With an 800 px width and 60 px text, the badge runs from 730 to 800 and 0 to 25, and
			// the text starts at 735 with baseline 17.
			rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
			// Paint's default fill style makes this a solid badge with corner radius 6, so the
			// stroke width set above does not change its shape.
			canvas.drawRoundRect (rectf, 6, 6, paint);
			canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
		}
		
		if (_Color == Color.BLUE)
		{
			String txt="PROGRESS";
			paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
			paint.setColor(_Color);
			paint.setStrokeWidth(3);
			rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
			canvas.drawRoundRect (rectf, 6, 6, paint);
			canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
		}
		
		if (_Color == Color.GREEN)
		{
			// Draws only when STATUS is exactly "CONNECTED" and TYPE equals one of "mobile",
			// "WIFI" or "BT"; otherwise the badge is left blank.
			if(PhoneNetworkInfo.STATUS.equals("CONNECTED"))
			{
				if(PhoneNetworkInfo.TYPE.equals("mobile"))
				{		
					String txt = PhoneNetworkInfo.DEBIT;
					paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
					paint.setColor(_Color);
					paint.setStrokeWidth(3);
					rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
					canvas.drawRoundRect (rectf, 6, 6, paint);
					canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
				}
				if(PhoneNetworkInfo.TYPE.equals("WIFI"))
				{		
					String txt = PhoneNetworkInfo.TYPE +  ": " + PhoneNetworkInfo.SSID;
					paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
					paint.setColor(_Color);
					paint.setStrokeWidth(3);
					rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
					canvas.drawRoundRect (rectf, 6, 6, paint);
					canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
				}
				if(PhoneNetworkInfo.TYPE.equals("BT"))
				{		
					String txt = PhoneNetworkInfo.TYPE +  ": " + ConnectionInfo.BLUETOOTH_NAME;
					paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
					paint.setColor(_Color);
					paint.setStrokeWidth(3);
					rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
					canvas.drawRoundRect (rectf, 6, 6, paint);
					canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
					
				}
			}
		}
		
		if (_Color == Color.RED)
		{
			// An empty ERROR falls back to the fixed word, so the badge is never drawn without
			// text.
			if(ConnectionInfo.ERROR.equals(""))
			{
				String txt="EXCEPTION";
				paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
				paint.setColor(_Color);
				paint.setStrokeWidth(3);
				rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
				canvas.drawRoundRect (rectf, 6, 6, paint);
				canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
			}
			else
			{
				String txt=ConnectionInfo.ERROR;
				paintInf.getTextBounds(txt, 0, txt.length(), bounds);	
				paint.setColor(_Color);
				paint.setStrokeWidth(3);
				rectf.set(ScreenWidht - 10 - bounds.width(), 0, ScreenWidht, 25);
				canvas.drawRoundRect (rectf, 6, 6, paint);
				canvas.drawText(txt, ScreenWidht - 5 - bounds.width() , 17 , paintInf);
			}
		} 
	}
	
	public void SetColor(int _color) 
	{
		_Color = _color;
		// invalidate schedules onDraw, and View requires it to be called on the UI thread.
		invalidate(); 
	}
    
	private float ScreenWidht, ScreenHeigth;
	private Paint paint, paintInf;
	/**
	 * Starts at 0, which matches no branch, so nothing is drawn until SetColor is called.
	 */
	private int _Color;
	private Rect bounds = null;
	private RectF rectf;
	final float densityMultiplier;
}
