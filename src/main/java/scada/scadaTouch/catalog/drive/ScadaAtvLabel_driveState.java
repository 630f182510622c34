/*
 * Shows the drive's operating state on a dynamic label. The constructor sets a blue placeholder
 * and binds the label to register 3240. changeText masks the value to its low byte and sets a
 * state name with a colour. Codes without a case leave the previous text in place.
 */
package scada.scadaTouch.catalog.drive;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import scada.scadaTouch.catalog.ScadaDynamicLabel;

public class ScadaAtvLabel_driveState extends ScadaDynamicLabel {
	
	private int value;

	public ScadaAtvLabel_driveState(Context context) {
		super(context);
		setText("DRIVE STATE");
		setTextColor(Color.BLUE);
		
		// The parent label uses this register to decide which value reaches changeText.
		setRegister("3240");
	}

	@Override
	public void changeText(int value) {
		
		// Only the low byte is matched, so 0x0102 masks to 2 and shows READY.
		this.value = value & 0xFF;

		switch (this.value) {

		// Codes 0, 2 and 4 are shown in black, 5, 6 and 14 in magenta, 21 in green, and the
		// remaining listed codes in red.
		case 0:
			setText("AUTO-TUNNING");
			setTextColor(Color.BLACK);
			break;
		
		case 1:
			setText("IN DC INJECTION");
			setTextColor(Color.RED);
			break;
		
		case 2:
			setText("READY");
			setTextColor(Color.BLACK);
			break;
		
		case 3:
			setText("FREEWHEELING");
			setTextColor(Color.RED);
			break;
		
		case 4:
			setText("DRIVE RUNNING");
			setTextColor(Color.BLACK);
			break;
		
		case 5:
			setText("IN ACCELERATION");
			setTextColor(Color.MAGENTA);
			break;
			
		case 6:
			setText("IN DECELERATION");
			setTextColor(Color.MAGENTA);
			break;
		
		case 7:
			setText("CURRENT LIMIT");
			setTextColor(Color.RED);
			break;
		
		case 8:
			setText("FAST STOP");
			setTextColor(Color.RED);
			break;

		case 9:
			setText("MOTOR FLUXING");
			setTextColor(Color.RED);
			break;
		
		// There is no case for 10, so that code keeps the last shown state.
		case 11:
			setText("NO MAINS VOLTAGE");
			setTextColor(Color.RED);
			break;
			
		case 12:
			setText("ACTIVE POWER");
			setTextColor(Color.RED);
			break;
			
		case 13:
			setText("CONTROL STOP");
			setTextColor(Color.RED);
			break;
		
		case 14:
			setText("DECELERATION ADAPT.");
			setTextColor(Color.MAGENTA);
			break;
		
		case 15:
			setText("OUTPUT CUT");
			setTextColor(Color.RED);
			break;
		
		// Code 16 also has no case and leaves the label unchanged.
		case 17:
			setText("UNDER VOLTAGE AL.");
			setTextColor(Color.RED);
			break;
		
		case 18:
			setText("IN MFG TEST");
			setTextColor(Color.RED);
			break;
		
		case 19:
			setText("IN AUTOTEST");
			setTextColor(Color.RED);
			break;
		
		case 20:
			setText("AUTOTEST ERROR");
			setTextColor(Color.RED);
			break;
			
		case 21:
			setText("AUTOTEST OK");
			setTextColor(Color.GREEN);
			break;
		
		case 22:
			setText("EePROM TEST");
			setTextColor(Color.RED);
			break;
		
		case 23:
			setText("IN FAULT");
			setTextColor(Color.RED);
			break;
			
		// Codes 24 and anything above 25 are unmatched and leave the text as it was.
		case 25:
			setText("DCP");
			setTextColor(Color.RED);
			break;

		}
		
		// The masked value is logged whether or not a case matched.
		Log.i("TEXT ANIMATED", "Value = "+this.value);
	}

	
}
