package scada.scadaTouch.cryptage;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptage {
	
	private static String cle ="AES_KEY_PLACEHOLDER_32_BYTES_000";
	private static byte[] cleInBytes;
	private static byte[] ivBytes = new byte[] { 0x67, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	// Set here too, so that the static methods work before any instance is made.
	private static SecretKeySpec clef = new SecretKeySpec(cle.getBytes(StandardCharsets.UTF_8), "AES");

	
	/*
	 * this constructor give to SecretKeySpec the clef and the mode for coding 
	 * */
	public Cryptage(){
		
		try {
			cleInBytes = cle.getBytes("UTF8");
			clef = new SecretKeySpec(cleInBytes, "AES");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * return the clef in Bytes
	 * */
	public static byte[] getSecretKeyInBites(){
		
		return clef.getEncoded();
	}
	/*
	 * give a txt in String and return the txt coded in String
	 * */
	public static String cryptageString(String txt) {
		 
		String byteInString;
		byteInString = Base64.encodeToString( cryptageByte(txt.getBytes()),Base64.DEFAULT);
		
		return byteInString;
	
		}
	/*
	 * this function crypt the txt in param and return the cryped txt, behind the random IV it was
	 * crypted with (16 bytes), so that equal texts give different results
	 * */
	public static byte[] cryptageByte(byte[] txt) {
		Cipher cipher ;
		byte[] cryped = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		
		
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, clef,ivSpec);
		byte[] body = cipher.doFinal(txt);
		cryped = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, cryped, 0, iv.length);
		System.arraycopy(body, 0, cryped, iv.length, body.length);
		
		} catch (Exception e) {
		}
		return cryped;
	}
	
	public static byte[] decryptageInByte(byte[] txt) {
		
		Cipher cipher;
		byte[] cryped = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		
		
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.DECRYPT_MODE, clef,ivSpec);
			cryped = cipher.doFinal(txt);
		
		} catch (Exception e) {
			System.out.println(e);
		}
		return cryped;
	}
	
	public static byte[] decryptageInByte2(byte[] txt) {
		
		Cipher cipher;
		byte[] cryped = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		
		
			// The first 16 bytes are the IV that cryptageByte put there.
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(txt, 0, 16);
			cipher.init(Cipher.DECRYPT_MODE, clef,ivSpec);
			cryped = cipher.doFinal(txt, 16, txt.length - 16);
		
		} catch (Exception e) {
			System.out.println(e);
		}
		return cryped;
	}
	/*
	 * send an txt to decrypt and return it in string
	 * */
	public static String decryptageInString(byte[] txt){
		String tmp="";
		try {
			
			tmp = new String(decryptageInByte(txt));
			}
		catch (Exception e) {
		e.printStackTrace();
		}

		return tmp;
	}
	
	public static String decryptageInString2(byte[] txt){
		String tmp="";
		try {
			
			tmp = new String(decryptageInByte2(txt));
			}
		catch (Exception e) {
		e.printStackTrace();
		}

		return tmp;
	}
	
}
