/*
 * Checks one text entry against one of seven numeric field kinds, chosen by an int code, and
 * returns true only when the text is accepted. Each kind first scans the text for excluded
 * characters, then parses it and tests a range: 1 is -32768 to 32767, 2 is 0 to 65535, 3 is a word
 * or word.bit with bit 0 to 15, 4 is 0 to Integer.MAX_VALUE, 5 is any finite float, 6 is 2 to
 * 65535 and 7 is 1 to 255. A non-empty value for a known kind that is rejected always adds a TO
 * and a MSG string to the static MainActivity.myMessageMger and then calls sendMessage. Parse
 * failures from any case end in the one shared catch.
 */
package scada.scadaTouch.util;

import scada.scadaTouchLite2.main.MainActivity;

public class CheckField {

	protected static final int INT_MIN = -32768;
	
	protected static final int INT_MAX = 32767;
	
	protected static final int UINT_MIN = 0;
	
	protected static final int UINT_MAX = 65535;
	
	

	/**
	 * ********************************************************
	 * Check field format
	 * 
	 * [0 to 65535].[0 to 15]  Binary (word.bit)
	 * [0 to 65535]            Word
	 * 
	 * type Int Struct Description 1 Integer Word 2 Uinteger Word 3 Binary Word
	 *         [0 to 15]:Bit 4 Dword DWord 5 Float Float : floating mode 6 ScanTimeFiel Scan time mode 7 slaveUnitIdFiel slave
	 *         id 
	 * ********************************************************
	 */
	
	public static boolean isFieldOk(int typeOfFiled, String value) {
		
		
		// Each case scans one of the four lists. A value is rejected if any listed character
		// appears in it. Digits and '.' are not listed, so they pass the scan, and the signed
		// types 1 and 5 (exclure2, exclure3) also let '-' through. Text that passes the scan but
		// is still no number (such as "1.5" for an integer, "." or "100.") is rejected by the
		// catch at the end.
		String exclure = "azertyuiopqsdfghjklmwxcvbn&(!)-=+:/;,?!$*`#@ \n";
		String exclure1 = "azertyuiopqsdfghjklmwxcvbn&(!)-=+:/;,?!$*`#@ \n";
		String exclure2 = "azertyuiopqsdfghjklmwxcvbn&(!)=+:/;,?!$*`#@ \n";
		String exclure3 = "azertyuiopqsdfghjklmwxcvbn&(!)=+:/;,?!$*`#@ \n";
		
		// Starts false, so an empty value or an unknown type code returns false and sends no
		// message. A null value throws NullPointerException at isEmpty, which this catch does not
		// handle.
		boolean tmp = false;
		// Declared outside the loops because its value after a scan shows whether the scan stopped
		// early on an excluded character.
		int i;

		try {
		switch (typeOfFiled) {

		case 1: // integer
			if (!value.isEmpty()) {
				
				// every excluded character is checked before the bounds
				for (i = 0; i <= exclure2.length()-1; i++) {
					if (value.contains(String.valueOf(exclure2.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: ONLY NUMBERS !!");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
					}
				}
				
				// A scan that finds nothing runs to the end and leaves i equal to the list length.
				// A break leaves i at most length - 1, so parsing happens only after a clean scan.
				if (i > exclure2.length()-1) {
					// For example, "-40000" passes the scan because '-' is allowed here, then
					// fails the lower bound. "99999999999" overflows int, so Integer.valueOf
					// throws and the catch sends ONLY NUMBERS.
					if(((Integer.valueOf(value) >= INT_MIN) && (Integer.valueOf(value) <= INT_MAX))){
					
						tmp = true;						
					}else{
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: OUT OF BOUNDS -32768 TO 32767");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
					}
				}

			}
			break;

		case 2: // Uinteger
			if (!value.isEmpty()) {
				
				for (i = 0; i <= exclure.length()-1; i++) {
					if (value.contains(String.valueOf(exclure.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: ONLY NUMBERS !!");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
						
					}
				}
				
				if (i > exclure.length()-1) {
					// The '-' sign is in this list, so "-5" is stopped by the scan, while "70000"
					// reaches this test and gets the 0 to 65535 message.
					if(((Integer.valueOf(value) >= UINT_MIN) && (Integer.valueOf(value) <= UINT_MAX))){
					tmp = true;
					}else{
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: OUT OF BOUNDS 0 TO 65535");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
					}
				}
				
			}
			break;
		case 3: // binary
			/**
			 * binary check field format : word.bit, e.g. 100.10 or 100
			 */
			if (!value.isEmpty()) {
			
				for (i = 0; i <= exclure1.length()-1; i++) {
					if (value.contains(String.valueOf(exclure1.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: 100.1 OR 100");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
						
					}
				}
				
				if (i > exclure1.length()-1) {
					
					// With no dot, the whole value is taken as a word and only the 0 to 65535
					// range applies.
					if(value.contains(".")){

					// The dot is escaped because split takes a regex, and trailing empty parts are
					// dropped. "100.10" gives ["100","10"] and "1.2.3" gives three parts, which
					// are rejected below. "100." gives only ["100"], so reading the second part
					// throws ArrayIndexOutOfBoundsException.
					String[] arraySplit = value.split("\\.");

					if (arraySplit.length > 2) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: 100.0 or 100");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						
					} else {
						// The word and the bit are parsed and checked separately. "100.15" is
						// accepted, but "100.16" fails the bit range. ".5" splits to an empty
						// word, which throws NumberFormatException.
						if(((Integer.valueOf(arraySplit[0]) >= UINT_MIN) && (Integer.valueOf(arraySplit[0]) <= UINT_MAX)) && ((Integer.valueOf(arraySplit[1]) >= UINT_MIN) && (Integer.valueOf(arraySplit[1]) <= 15))){
						tmp = true;
						}else{
							MainActivity.myMessageMger.addMsgString("TO", "TOAST");
							MainActivity.myMessageMger.addMsgString(
									"MSG",
									"EXCEPT FORMAT: 0>WORD<65535.0>BIT<15 ");
							MainActivity.myMessageMger.sendMessage();
							tmp = false;
						}
				
					} 
				
					}else{
						if(((Integer.valueOf(value) >= UINT_MIN) && (Integer.valueOf(value) <= UINT_MAX))){
						tmp = true;
						}else{
							MainActivity.myMessageMger.addMsgString("TO", "TOAST");
							MainActivity.myMessageMger.addMsgString("MSG",
									"EXCEPT FORMAT: 0>BIT<65535");
							MainActivity.myMessageMger.sendMessage();
							tmp = false;
						}
					}
				}

			}
			break;
		case 4: // Dword
			if (!value.isEmpty()) {
				
				for (i = 0; i <= exclure.length()-1; i++) {
					if (value.contains(String.valueOf(exclure.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: ONLY NUMBERS !!");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
						
					}
				}
				
				if (i > exclure.length()-1) {
					// Accepted from 0 to the Java int maximum, which callers parse the value as.
					if(((Long.valueOf(value) >= 0) && (Long.valueOf(value) <= Integer.MAX_VALUE))){
						
					tmp = true;
					}else{
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: OUT OF BOUNDS 0 TO 2147483647");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
					}
				}
			}
			break;
		case 5: // Float
			if (!value.isEmpty()) {
				for (i = 0; i <= exclure3.length()-1; i++) {
					if (value.contains(String.valueOf(exclure3.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: ONLY NUMBERS !!");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
						
					}
				}
				
				if (i > exclure3.length()-1) {
					// Uppercase E is not excluded, so "1E40" parses to Infinity, fails the upper
					// bound and gets the out-of-bounds message.
					if(((Float.valueOf(value) >= -Float.MAX_VALUE) && (Float.valueOf(value) <= Float.MAX_VALUE))){
						tmp = true;
					}else{
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: OUT OF BOUNDS -3.4028235E38 TO 3.4028235E38");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
					}
				}
			}
			break;

			
			
			
		case 6: // ScanTimeFiel
			if (!value.isEmpty()) {
				for (i = 0; i <= exclure.length()-1; i++) {
					if (value.contains(String.valueOf(exclure.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: ONLY NUMBERS !!");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
						
					}
				}
				
				if (i > exclure.length()-1) {
					// The lower bound is 2, so "0" and "1" give SCAN TIME ERROR.
					if(((Integer.valueOf(value) >= 2) && (Integer.valueOf(value) <= UINT_MAX))){
						tmp = true;
					}else{
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"SCAN TIME ERROR :2 ms TO 65535 ms");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
					}
				}
			}
			break;

		case 7: // slaveUnitIdFiel
			if (!value.isEmpty()) {
				for (i = 0; i <= exclure.length()-1; i++) {
					if (value.contains(String.valueOf(exclure.charAt(i)))) {
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"EXCEPT FORMAT: ONLY NUMBERS !!");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
						break;
						
					}
				}
				
				if (i > exclure.length()-1) {
					// Both 0 and 256 fail this test.
					if(((Integer.valueOf(value) >= 1) && (Integer.valueOf(value) <= 255))){
						tmp = true;
					}else{
						MainActivity.myMessageMger.addMsgString("TO", "TOAST");
						MainActivity.myMessageMger.addMsgString("MSG",
								"UNIT ID ERROR: 1 TO 255");
						MainActivity.myMessageMger.sendMessage();
						tmp = false;
					}
				}
			}
			break;

		default:
			break;

		}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// The exception can come from any case after its scan. The binary kind gets the
			// word.bit hint and every other kind gets the plain numbers message.
			MainActivity.myMessageMger.addMsgString("TO", "TOAST");
			MainActivity.myMessageMger.addMsgString("MSG",
					typeOfFiled == 3 ? "EXCEPT FORMAT: 100.1 OR 100" : "EXCEPT FORMAT: ONLY NUMBERS !!");
			MainActivity.myMessageMger.sendMessage();
			tmp = false;
		}

		// True is set only on an in-range path, so every rejection, with or without a message,
		// returns false.
		return tmp;
	}

}
