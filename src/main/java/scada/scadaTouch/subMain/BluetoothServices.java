/*
 * Thread that starts Bluetooth discovery on ConnectionInfo.BLUETOOTH and logs the bonded devices.
 * For service 1 or 2 it makes one pass and sleeps TIME_SCAN. It then ends, because startDiscovery
 * clears the loop flag.
 */
package scada.scadaTouch.subMain;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Set;

import scada.scadaTouch.table.ConnectionInfo;

public class BluetoothServices extends Thread {

	/**
	 * Set true when run starts, so calling arreter before start has no effect.
	 */
	private boolean actif;
	private int service;
	public BluetoothServices(int number) {
	
		this.service = number;
	}
	public void arreter()
	{
		this.actif=false;
	}
	
	@Override
	public void run() {
	
		actif=true;
		
		while(actif)
		{
			try{
			// Services 1 and 2 do the same thing. Any other number just sleeps each round until
			// arreter is called.
			switch(this.service)
			{
				case 1 : startDiscovery();
						 break;
				case 2 : startDiscovery();
						 break;
			}
		
			// The pause still happens after startDiscovery has cleared the flag, so the thread
			// ends after one TIME_SCAN wait.
			sleep(ConnectionInfo.TIME_SCAN);
			}
			catch(InterruptedException e){
				e.printStackTrace();
				}
		}
	}
	private void startDiscovery() {
		
		Log.d("BLUETOOTH", "\nStarting discovery...");
		ConnectionInfo.BLUETOOTH.startDiscovery();
		Log.d("BLUETOOTH", "\nDone with discovery...");
	      
	 	Log.d("BLUETOOTH", "\nDevices Pared:");
    	 Set<BluetoothDevice> devices = ConnectionInfo.BLUETOOTH.getBondedDevices();
	
    	 for(BluetoothDevice device : devices)
    	 {
    		 Log.d("BLUETOOTH", "device: " + device);
    	 
    	 }
    	
    	arreter();
		
	}
	
	
}
