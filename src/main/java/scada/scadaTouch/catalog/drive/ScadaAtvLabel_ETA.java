/*
 * Turns a drive status value into a state name and colour on a label. The constructor shows a blue
 * placeholder and binds the label to register 8603. Each changeText call then rewrites the text
 * only when the value matches a known pattern.
 */
package scada.scadaTouch.catalog.drive;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import scada.scadaTouch.catalog.ScadaDynamicLabel;

public class ScadaAtvLabel_ETA extends ScadaDynamicLabel {
	
	private int value;

	public ScadaAtvLabel_ETA(Context context) {
		super(context);
		setText("ATV STATE");
		setTextColor(Color.BLUE);
		
		setRegister("8603");

	}

	@Override
	public void changeText(int value) {
		
		// The low four bits are checked first, and 8 there sets FAULT in red.
		this.value = value & 0x0F;
		
		switch (this.value) {				//Max 16
		
		case 8:
			setText("FAULT");
			setTextColor(Color.RED);
			break;
		}
		
		// The low byte is checked next, so a matching byte code overrides FAULT. For example, 0x28
		// has low nibble 8 but byte 40, which matches no case, so FAULT stays. Values matching
		// neither switch leave the previous text unchanged.
		this.value = value & 0xFF;

		switch (this.value) {			//Max 256

		case 23:
			setText("QUICK STOP ACTIVE");
			setTextColor(Color.YELLOW);
			break;
			
		case 33:
			setText("READY TO SWITCH ON");
			setTextColor(Color.BLUE);
			break;
			
		case 49:
			setText("READY TO SWITCH");
			setTextColor(Color.BLUE);
			break;
			
		case 51:
			setText("SWITCH ON");
			setTextColor(Color.BLUE);
			break;

		case 55:
			setText("OPERATION ENABLED");
			setTextColor(Color.BLACK);
			break;

		case 64:
			setText("SWITCH ON DISABLED");
			setTextColor(Color.BLUE);
			break;

		case 80:
			setText("SWITCH ON DISABLED");
			setTextColor(Color.BLUE);
			break;

		}
		
		// Logs the masked byte, not the raw value passed in.
		Log.i("TEXT ANIMATED", "Value = "+this.value);
	}

	
}
