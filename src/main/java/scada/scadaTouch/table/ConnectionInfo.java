/*
 * Keeps connection settings and shared runtime state in public static fields, so every class reads
 * and writes one copy without creating an instance. The groups cover the Bluetooth link, buffered
 * streams, the Modbus target and timing, a store of communication error strings, two FTP endpoints
 * with their paths, and the error text that BackState shows in the status bar when its colour is
 * red.
 */
package scada.scadaTouch.table;

import android.bluetooth.BluetoothAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;

public class ConnectionInfo
{
	//Bluetooth Adapter
	public static BluetoothAdapter BLUETOOTH;
	/**
	 * BackState appends this to "BT: " in its green state; a null value prints as "null".
	 */
	public static String BLUETOOTH_NAME;
	
	//Input and output stream
	public static BufferedInputStream in;
	public static BufferedOutputStream out;
	
	//Modbus Communication
	public static String PLC_ADDRESS 	= "plc.example";
	public static int PORT_502 		 	= 3000;
	public static int TIME_SCAN 	 	= 300;
	public static int UNIT_ID 	 		= 255;
	
	//Modbus Communication Error
	public static int communicationError;
	/**
	 * Holds 50 entries, and indexErrorCom starts at 0 with no bound here, so writers must keep the
	 * index between 0 and 49.
	 */
	public static String [] errorCom 	= new String[50];
	public static int indexErrorCom 	= 0;
	 
	//FTP Connection
	public static String SERVER_FTP 		= "plc.example";
	public static Socket socket 			= null;
	public static int PORT_FTP 				= 2121;
	public static boolean STATUS_FTP;
	
	//FTP Data File
	public static String PATH_CATALOG_LOCAL;
	public static String PATH_FILE_LOCAL;
	public static String FILE_NAME;
	public static String PATH_FILE_REMOTE	= "/usr/log/";
	public static String LOGIN				= "USER";
	public static String PASSWORD			= "USER";
	
	//FTP Catalog File
    public static String SERVER_FTP_CATALOG = "plc.example";
    /**
     * Unlike PATH_FILE_REMOTE, which is a directory, this holds a complete URL ending in a zip
     * file name.
     */
    public static String PATH_CATALOG_REMOTE= "http://files.example/wordpress/wp-content/uploads/ScadaTouch/Catalogs/catalog.zip";
    public static String LOGIN_CATALOG      = "USER";
    public static String PASSWORD_CATALOG   = "USER";
    public static String CATALOG_NAME       = "Catalog";
    public static int PORT_FTP_CATALOG      = 2121;
	
	//Error message shown in the state bar
	public static String ERROR = "";
	
	public static int PATH_NETWORK;
}
