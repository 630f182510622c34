/*
 * Shows the drive's fault code as readable text on a dynamic label. The constructor sets a blue
 * placeholder and binds the label to register 7121. changeText masks each incoming value to its
 * low byte and picks a message and colour from a fixed table: code 0 gives black, and every listed
 * fault gives red. Codes not in the table leave the label as it was, so the previous message stays
 * on screen.
 */
package scada.scadaTouch.catalog.drive;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import scada.scadaTouch.catalog.ScadaDynamicLabel;

public class ScadaAtvLabel_FAULT extends ScadaDynamicLabel {
	
	/**
	 * Holds the masked code from the latest changeText call. It is used only to select the case
	 * and to log it.
	 */
	private int value;

	public ScadaAtvLabel_FAULT(Context context) {
		super(context);
		setText("DRIVE FAULT");
		setTextColor(Color.BLUE);
		
		// The register number is handed to the parent label, which decides when changeText is
		// called with that register's value.
		setRegister("7121");
	}

	/**
	 * The upper bits are discarded before matching, so only codes 0 to 255 can select a message.
	 */
	@Override
	public void changeText(int value) {
		
		// For example, 0x0109 masks to 9 and shows OVERCURRENT FAULT.
		this.value = value & 0xFF;

		// Every case ends in break, so exactly one message is applied per matching code.
		switch (this.value) {

		// Zero is the only code drawn in black, marking the healthy state.
		case 0:
			setText("NO FAULT");
			setTextColor(Color.BLACK);
			break;

		// Codes 1 to 35 follow without gaps, each setting its message in red.
		case 1:
			setText("CALIBRATION ERROR");
			setTextColor(Color.RED);
			break;

		case 2:
			setText("CONTROL EePROM");
			setTextColor(Color.RED);
			break;

		case 3:
			setText("INCORRECT CONFIGURATION");
			setTextColor(Color.RED);
			break;

		case 4:
			setText("INVALID CONFIGURATION");
			setTextColor(Color.RED);
			break;

		case 5:
			setText("MODBUS COMMUNICATION ERROR");
			setTextColor(Color.RED);
			break;
			
		case 6:
			setText("INTERNAL COMMUNICATION LINK ERROR");
			setTextColor(Color.RED);
			break;
		
		case 7:
			setText("COMMUNICATION NETWORK ERROR");
			setTextColor(Color.RED);
			break;
		
		case 8:
			setText("EXTERNAL FAULT");
			setTextColor(Color.RED);
			break;
		
		case 9:
			setText("OVERCURRENT FAULT");
			setTextColor(Color.RED);
			break;
		
		case 10:
			setText("PRECHARGE ERROR");
			setTextColor(Color.RED);
			break;
			
		case 11:
			setText("SPEED FDBACK LOSS");
			setTextColor(Color.RED);
			break;

		case 12:
			setText("LOAD SLIPPING");
			setTextColor(Color.RED);
			break;
								
		case 13:
			setText("AI2 4-20mA LOSS");
			setTextColor(Color.RED);
			break;
						
		case 14:
			setText("PTC1 PROBE");
			setTextColor(Color.RED);
			break;
					
		case 15:
			setText("PTC1 OVERHEAT");
			setTextColor(Color.RED);
			break;
				
		case 16:
			setText("DRIVE OVERHEAT");
			setTextColor(Color.RED);
			break;
			
		case 17:
			setText("MOTOR OVERLOAD");
			setTextColor(Color.RED);
			break;

		case 18:
			setText("OVERBREAKING");
			setTextColor(Color.RED);
			break;
							
		case 19:
			setText("MAINS OVERVOLTAGE");
			setTextColor(Color.RED);
			break;
					
		case 20:
			setText("1 OUTPUT PHASE LOSS");
			setTextColor(Color.RED);
			break;
			
		case 21:
			setText("1 INPUT PHASE LOSS");
			setTextColor(Color.RED);
			break;
						
		case 22:
			setText("UNDERVOLTAGE");
			setTextColor(Color.RED);
			break;
			
		// Code 23 shares its text with code 56, so the two look the same on screen.
		case 23:
			setText("MOTOR SHORT CIRCUIT");
			setTextColor(Color.RED);
			break;
			
		case 24:
			setText("OVERSPEED");
			setTextColor(Color.RED);
			break;
			
		case 25:
			setText("AUTO-TUNNING");
			setTextColor(Color.RED);
			break;
			
		case 26:
			setText("RATING ERROR");
			setTextColor(Color.RED);
			break;
			
		case 27:
			setText("POWER CALIB.");
			setTextColor(Color.RED);
			break;
			
		case 28:
			setText("INT. SERIAL LINK");
			setTextColor(Color.RED);
			break;
			
		case 29:
			setText("INT. MFG AREA");
			setTextColor(Color.RED);
			break;
			
		case 30:
			setText("POWER EePROM");
			setTextColor(Color.RED);
			break;
			
		case 31:
			setText("IMPEDANT SHORT CIRCUIT");
			setTextColor(Color.RED);
			break;
			
		case 32:
			setText("GROUND SHORT CIRCUIT");
			setTextColor(Color.RED);
			break;
			
		case 33:
			setText("3 OUT PHASES LOSS");
			setTextColor(Color.RED);
			break;
			
		case 34:
			setText("CAN OPEN COMMUNICATION ERROR");
			setTextColor(Color.RED);
			break;
							
		case 35:
			setText("BREAK CONTROL");
			setTextColor(Color.RED);
			break;
					
		// There is no case 36, so that code leaves the label's text and colour unchanged.
		case 37:
			setText("INTERNAL HARD INIT");
			setTextColor(Color.RED);
			break;
			
		case 38:
			setText("EXTERNAL FAULT COMMUNICATION");
			setTextColor(Color.RED);
			break;
						
		case 39:
			setText("APPLICATION FAULT");
			setTextColor(Color.RED);
			break;
			
		case 40:
			setText("INTERNAL CONTROL SUPPLY");
			setTextColor(Color.RED);
			break;
			
		case 41:
			setText("BREAK FEEDBACK");
			setTextColor(Color.RED);
			break;
					
		case 42:
			setText("PC COMMUNICATION");
			setTextColor(Color.RED);
			break;
			
		case 43:
			setText("ENC. COUPL.");
			setTextColor(Color.RED);
			break;
			
		case 44:
			setText("TORQUE/CURRENT LIMIT");
			setTextColor(Color.RED);
			break;
						
		case 45:
			setText("HMI COMMUNICATION");
			setTextColor(Color.RED);
			break;
			
		case 46:
			setText("POWER REMOVAL");
			setTextColor(Color.RED);
			break;
			
		case 47:
			setText("PTC2 PROBE");
			setTextColor(Color.RED);
			break;
					
		case 48:
			setText("PTC2 OVERHEAT");
			setTextColor(Color.RED);
			break;
			
		case 49:
			setText("LI6=PTC PROBE");
			setTextColor(Color.RED);
			break;
			
		case 50:
			setText("PTC FAULT");
			setTextColor(Color.RED);
			break;
			
		case 51:
			setText("INTERNAL I MEASURE");
			setTextColor(Color.RED);
			break;
			
		case 52:
			setText("INTERNAL MAINS CIRCUIT");
			setTextColor(Color.RED);
			break;
							
		case 53:
			setText("INTERNAL Th SENSOR");
			setTextColor(Color.RED);
			break;
					
		case 54:
			setText("IGBT OVERHEAT");
			setTextColor(Color.RED);
			break;
			
		case 55:
			setText("IGBT SHORT CIRCUIT");
			setTextColor(Color.RED);
			break;
			
		case 56:
			setText("MOTOR SHORT CIRCUIT");
			setTextColor(Color.RED);
			break;
						
		case 57:
			setText("TORQUE TIME OUT");
			setTextColor(Color.RED);
			break;
			
		case 58:
			setText("OUT CONTACT STUCK");
			setTextColor(Color.RED);
			break;
			
		case 59:
			setText("OUT CONTACT OPEN");
			setTextColor(Color.RED);
			break;
			
		case 60:
			setText("INTERNAL T MEASURE");
			setTextColor(Color.RED);
			break;
			
		case 61:
			setText("AI2 INPUT");
			setTextColor(Color.RED);
			break;
			
		case 62:
			setText("ENCODER FAULT");
			setTextColor(Color.RED);
			break;
							
		case 63:
			setText("THYR SOFT CHARGE");
			setTextColor(Color.RED);
			break;
					
		case 64:
			setText("INPUT CONTACTOR");
			setTextColor(Color.RED);
			break;
			
		case 65:
			setText("DB UNIT SHORT CIRCUIT");
			setTextColor(Color.RED);
			break;
			
		case 66:
			setText("DIFF. I FAULT");
			setTextColor(Color.RED);
			break;
						
		case 67:
			setText("IGBT DESATURATION");
			setTextColor(Color.RED);
			break;
			
		case 68:
			setText("INTERNAL OPTION FAULT");
			setTextColor(Color.RED);
			break;
			
		case 69:
			setText("INTERNAL CPU FAULT");
			setTextColor(Color.RED);
			break;
					
		case 70:
			setText("BR OVERLOAD FAULT");
			setTextColor(Color.RED);
			break;
			
		case 71:
			setText("AI3 4-20mA LOSS");
			setTextColor(Color.RED);
			break;
			
		case 72:
			setText("AI4 4-20mA LOSS");
			setTextColor(Color.RED);
			break;
						
		case 73:
			setText("CARDS PAIRING");
			setTextColor(Color.RED);
			break;
			
		// Codes 74, 75 and 77 to 98 have no case and leave the label unchanged.
		case 76:
			setText("LOAD FAULT");
			setTextColor(Color.RED);
			break;
			
		// 99 is the highest code with a message; any higher byte value falls through with no
		// change.
		case 99:
			setText("CH. SW. FAULT");
			setTextColor(Color.RED);
			break;

		}
		
		// Logs the masked code even when no case matched, which helps spot codes missing from the
		// table.
		Log.i("TEXT ANIMATED", "Value = "+this.value);
	}

	
}
