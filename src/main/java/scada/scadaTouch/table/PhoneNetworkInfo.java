package scada.scadaTouch.table;

/**
 * BackState compares STATUS to "CONNECTED" and TYPE to "mobile", "WIFI" or "BT" exactly, case
 * included.
 */
public class PhoneNetworkInfo 
{
	//Network flag
	public static String STATUS 	= ""; //Connecté
	public static String TYPE 		= ""; //Type de connexion
	public static String DEBIT 		= ""; //debit de connexion
	public static String SSID 		= ""; //SSID WIFI connecté
}
