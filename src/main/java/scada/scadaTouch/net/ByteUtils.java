package scada.scadaTouch.net;

/**
 * Conversions of register words.
 */
public class ByteUtils {

	/** The first length words as hex text, four digits each. */
	public static String intToHex(int[] words, int length) {
		StringBuilder text = new StringBuilder();
		for (int k = 0; k < length && k < words.length; k++) {
			text.append(String.format("%04X", words[k] & 0xFFFF));
		}
		return text.toString();
	}
}
