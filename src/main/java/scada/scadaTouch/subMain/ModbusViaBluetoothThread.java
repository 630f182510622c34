/*
 * Runs a polling loop on its own thread until arreter clears the volatile flag, pausing
 * ConnectionInfo.TIME_SCAN milliseconds between passes. In "read" mode each pass walks index i
 * upward while the exchange table reports a non-zero object id at i, then resets i to 0. In
 * "write" mode a pass only queries the id at the current i.
 */
package scada.scadaTouch.subMain;

import android.content.Context;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.ExchangeTable;

public class ModbusViaBluetoothThread extends Thread
{
	private volatile boolean actif = true;
	private String readOrWrite;
	private Context myContext;
	public int i;
	
	int wordValueTmp = 0;
	public int valueToWrite[]= new int[123];
	
	private boolean actif_tmp = true;
	private ExchangeTable myExchange;
	private int[] result = new int[123];
	
	public ModbusViaBluetoothThread(Context context,ExchangeTable exc,String readwrite)
	{
		this.myExchange = exc;
		readOrWrite = readwrite;
		myContext = context;
	}
	
  public void arreter()
  {
	  actif = false;
  }
 
  public void run()
  {
      while(actif)  // build loop communication
      {
    	if ("read".equals(readOrWrite))
    	{
    		for(;myExchange.getidOfObject(i) != 0;)
    		{	
    			if(!actif)
 	    			break;
    			i++;
    		}
    		i = 0;
    	}
    	if ("write".equals(readOrWrite))
    	{
    		 myExchange.getidOfObject(i);
    	}
    	  
	    try
	    {
	    	sleep(ConnectionInfo.TIME_SCAN);
	    }
	    catch (InterruptedException e)
	    {
	    	e.printStackTrace();
	    }
      }
  }  
}
