/*
 * Checks that Cryptage.cryptageString returns Base64 text unlike its input which
 * decryptageInString2 turns back into the input, and that encrypting the same text twice gives two
 * different strings.
 */
package scada.scadaTouch.cryptage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptageTest {

	@Test
	public void encryptedTextDecryptsBack() {
		new Cryptage();
		String coded = Cryptage.cryptageString("Projet pompe 1");
		assertNotEquals("Projet pompe 1", coded);
		assertEquals("Projet pompe 1", Cryptage.decryptageInString2(Base64.decode(coded, Base64.DEFAULT)));
		// The second run of the same plain text must differ from the first, and it must still
		// decrypt to the same input.
		String again = Cryptage.cryptageString("Projet pompe 1");
		assertNotEquals(coded, again);
		assertEquals("Projet pompe 1", Cryptage.decryptageInString2(Base64.decode(again, Base64.DEFAULT)));
	}
}
