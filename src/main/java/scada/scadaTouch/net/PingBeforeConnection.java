/*
 * Checks the network and then the PLC once, and reports the result as a toast message through the
 * shared MainActivity message manager. run() calls checkConnectionWifi(), which reads the active
 * network state through ConnectivityManager. If that network is connected, isPresent() tries a TCP
 * connection to the PLC address and port. The outcome goes into the manager's bundle, the bundle
 * is sent, and the thread then stops itself.
 */
package scada.scadaTouch.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouchLite2.main.MainActivity;

public class PingBeforeConnection extends Thread 
{
	private Context context;
	/**
	 * Static and set only when an active network exists; when none is active it keeps its previous
	 * value.
	 */
	private static boolean wifiIsConnected;
	/**
	 * Set true at the start of run() and cleared by arreter() after the first check.
	 */
	private boolean actif;
	private static String host;
	
	public PingBeforeConnection(Context context)
	{
		this.context = context;
		
	}
	
	private void arreter()
	{
		actif=false;
	}
	/**
	 * In practice this runs a single check: checkConnectionWifi() calls arreter(), so after one
	 * sleep of TIME_SCAN both loops see actif false and end.
	 */
	public void run() 
   {
		actif=true;
		while (actif)
		{
			try {
						while (actif)
						{
							checkConnectionWifi();
							Thread.sleep(ConnectionInfo.TIME_SCAN);
						}
				} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
      }
	}
	
	
	private void checkConnectionWifi()
    {
    	//CHECK IF THE WIFI IS ACTIVED
    	ConnectivityManager connectivityMng;
    	Log.d("CHECK CONNECTION","Before connectivityMng");
    	connectivityMng = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
    	
    	// No text is added when this is null, and the bundle is sent with whatever it already
    	// holds.
    	NetworkInfo workingNetwork = connectivityMng.getActiveNetworkInfo();
    	//CHECK IF THE WIFI IS CONNECTED
    	if (workingNetwork != null)
    	{
    		NetworkInfo.State wifiState;
    		Log.d("CHECK CONNECTION","Networkinfo != null => wifi connected");
    		wifiState = workingNetwork.getState();
    		if (wifiState.compareTo(NetworkInfo.State.CONNECTED) == 0)
    		{
    			wifiIsConnected=true;
    			//MSG: THE WIFI IS ACTIVED AND CONNECTED
    			MainActivity.myMessageMger.addMsgString("TO", "TOAST");
    			// Bundle keys overwrite, so one of the PLC lines below replaces this text before
    			// sending.
    			MainActivity.myMessageMger.addMsgString("MSG", "INFO: The Wifi is actived and connected");
    			//CHECK IF THE PLC IS PRESENT
    			Log.d("CHECK CONNECTION","Before isPresent");
    			if (isPresent())
    			{	//MSG: THE PLC IS PRESENT
    				MainActivity.myMessageMger.addMsgString("TO", "TOAST");
        			MainActivity.myMessageMger.addMsgString("MSG", "INFO: The PLC is present "+ConnectionInfo.PLC_ADDRESS);
        			Log.d("CHECK CONNECTION","isPresent");
    			}
    			else
    			{
    				//MSG: THE PLC IS NOT PRESENT
    				MainActivity.myMessageMger.addMsgString("TO", "TOAST");
        			MainActivity.myMessageMger.addMsgString("MSG", "INFO: The PLC is not present "+ConnectionInfo.PLC_ADDRESS);  
        			Log.d("CHECK CONNECTION","not isPresent");
    			}    			
    		}
    		else
    		{
    			Log.d("CHECK CONNECTION","Networkinfo != null =>Wifi not connected");
    			wifiIsConnected=false;
    		}    		    		
    	}
    	
    	//send the message
		MainActivity.myMessageMger.sendMessage();
		//stop the thread
		arreter();
    }
	
	
    public boolean isPresent() 
    {
		boolean  present = false;
        try 
        {
        	Socket mySocket;        	
        	mySocket = new Socket();
        	// Waits at most 2000 ms; a refused connection, timeout or unknown host throws into the
        	// catches, which leaves present false.
        	mySocket.connect(new InetSocketAddress(ConnectionInfo.PLC_ADDRESS, ConnectionInfo.PORT_502), 2000);
            mySocket.setSoTimeout(2000);            
            if (mySocket !=null)
            {
                present = true;
                mySocket.close();                
            }
            else 
            	{
                  present = false;
            	}
        } 
        catch (UnknownHostException e) 
        {
            e.printStackTrace();            
        }
        catch (IOException e) 
        {
        	e.printStackTrace();
        }
		Log.d("IS PRESENT","in isPresent try to reachable: "+ConnectionInfo.PLC_ADDRESS);

		return present;
    }
   
}
