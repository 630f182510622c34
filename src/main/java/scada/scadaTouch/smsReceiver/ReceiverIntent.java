/*
 * Keeps the static fields of PhoneNetworkInfo in step with broadcasts about connectivity and
 * Bluetooth links. Connectivity changes and Bluetooth disconnects go through wirelessChecking,
 * which reads the active network and sets STATUS, DEBIT, TYPE and SSID. It also sets the read
 * timeout of ConnectionInfo.socket by network type. A Bluetooth ACL connect sets STATUS and TYPE
 * directly.
 */
package scada.scadaTouch.smsReceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.PhoneNetworkInfo;

public class ReceiverIntent extends BroadcastReceiver {

	/**
	 * Kept from the constructor; wirelessChecking gets its system services from this context, not
	 * from the one onReceive is given.
	 */
	private Context context;
	public ReceiverIntent(Context contexte) {
		context = contexte;
	}

	/**
	 * Turns a ConnectivityManager type constant into a short label; for example TYPE_BLUETOOTH
	 * gives "BT", and any unlisted value gives "Unknow".
	 */
	public String typeNetwork(int type){

		switch(type){
		
			case ConnectivityManager.TYPE_MOBILE : return "MOBILE";
			case ConnectivityManager.TYPE_WIFI : return "WIFI";
			case ConnectivityManager.TYPE_MOBILE_MMS : return "MOBILE_MMS";
			case ConnectivityManager.TYPE_MOBILE_SUPL : return "MOBILE_SUPL";
			case ConnectivityManager.TYPE_MOBILE_DUN : return "MOBILE_DUN";
			case ConnectivityManager.TYPE_MOBILE_HIPRI : return "MOBILE_HIPRI";
			case ConnectivityManager.TYPE_WIMAX : return "WIMAX";
			case ConnectivityManager.TYPE_BLUETOOTH : return "BT";
			case ConnectivityManager.TYPE_DUMMY : return "DUMMY";
			
			default : return "Unknow";
			}

		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// FOR WI-FI ACCESS POINT
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				wirelessChecking();
				
				}
				
				// This chain is separate from the connectivity check above, and only its first
				// matching branch runs.
				if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND))
			    {
			        Log.d("Bluetooth","ACTION_FOUND");
			    }
				else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED))
			    {	
			    	// Sets "BT" without asking ConnectivityManager, so DEBIT and SSID keep
			    	// whatever they held before.
			    	PhoneNetworkInfo.STATUS="CONNECTED";PhoneNetworkInfo.TYPE=typeNetwork(ConnectivityManager.TYPE_BLUETOOTH);
			        Log.d("Bluetooth","ACTION_ACL_CONNECTED");
			    }
				else if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
			    {
			    	
			        Log.d("Bluetooth","ACTION_DISCOVERY_FINISHED");
			    
			    }
				else if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) && intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_DISCONNECTING)
			    {
					// Only the DISCONNECTING state gets here. wirelessChecking then sets STATUS
					// again unless it throws, so this value usually lasts only until that call.
					PhoneNetworkInfo.STATUS = "DISCONNECTING";
			        Log.d("Bluetooth","STATE_DISCONNECTING");
			        
			        wirelessChecking();
			    
			    }
				else if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) && intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_DISCONNECTED)
			    {
					PhoneNetworkInfo.STATUS = "DISCONNECTED";
			        Log.d("Bluetooth","STATE_DISCONNECTED");
			        wirelessChecking();
			    }
				else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
			    {
			    	
			        // As above, wirelessChecking replaces this STATUS unless it throws.
			        PhoneNetworkInfo.STATUS="DISCONNECTED";
			        wirelessChecking();
			        Log.d("Bluetooth","ACTION_ACL_DISCONNECTED");
			        
			    
			    }
	}

	
	private void wirelessChecking() {
		
		try{
			
			  ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo net=connMgr.getActiveNetworkInfo();
		      
			  if(net!=null)
			  {		
				  // Only a CONNECTED network fills in DEBIT and TYPE; any other state clears TYPE
				  // and SSID.
				  if(net.getState().equals(NetworkInfo.State.CONNECTED))
				  {	
					  PhoneNetworkInfo.STATUS="CONNECTED";
					  PhoneNetworkInfo.DEBIT=net.getSubtypeName();
					  PhoneNetworkInfo.TYPE=net.getTypeName();
					  
					  // TYPE comes from NetworkInfo.getTypeName, so the Wi-Fi branch needs that
					  // exact "WIFI" text.
					  if(PhoneNetworkInfo.TYPE.equals("WIFI"))
					  {	
						 
						WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo netwifi = wifi.getConnectionInfo();
						PhoneNetworkInfo.SSID=netwifi.getSSID();
						
					  	 // A Wi-Fi link gives a 2000 ms read timeout and any other connected type
					  	 // gives 5000 ms. If there is no socket yet, the step is skipped.
					  	 if(ConnectionInfo.socket!=null)
					     {	
					  		ConnectionInfo.socket.setSoTimeout(2*1000);
					     }
						}
				  		else
				  		{
				  			 if(ConnectionInfo.socket!=null)
						     {	
						  		ConnectionInfo.socket.setSoTimeout(5*1000);
						     }
				  		}
					  
				  	}
					  else
					  {
						  // Connecting, disconnecting or disconnected: no Modbus request goes out.
						  PhoneNetworkInfo.STATUS=net.getState().name();
						  PhoneNetworkInfo.TYPE="";
						  PhoneNetworkInfo.SSID="";
					  }
			  
			  	}
			  	else
				{
				  //no network detected
				  PhoneNetworkInfo.STATUS="DISCONNECTED";
				  PhoneNetworkInfo.DEBIT="";
				  PhoneNetworkInfo.TYPE="";
				  PhoneNetworkInfo.SSID="";
				}
			  
		}
		catch(Exception e)
		{
			
			// Any failure, such as a SocketException from setSoTimeout, is only printed, and
			// fields already set keep their new values.
			e.printStackTrace();
		}
		
	}
}
