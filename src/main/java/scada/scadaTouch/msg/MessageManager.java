package scada.scadaTouch.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MessageManager 
{
    private Message myMessage; 
	private Handler handler;
	private Bundle myMessageBundle;

	public MessageManager(Handler handler) 
	{
		this.handler=handler;
		myMessageBundle=new Bundle();
	}
	
	/**
	 * Send a copy of the bundle at the end of the handler queue, so that messages are handled in
	 * the order they were sent, each with its own values
	 */
	public void sendMessage()
	{
		myMessage=handler.obtainMessage();
		myMessage.setData(new Bundle(myMessageBundle));
		if (!handler.sendMessage(myMessage))
		{
			Log.d("SEND MSG FAILLURE","MSG FAILLURE");
		}
	}
	/**
	 * Add a key (mean field) and integer to the bundle
	 * @param field
	 * @param msg
	 */
	public void addMsgInt(String field, int msg)
	{
		myMessageBundle.putInt(field, msg);
	}
	
	/**
	 * Add a key(mean field) and string to the bundle
	 * @param field
	 * @param msg
	 */
	public void addMsgString(String field,String msg)
	{
		myMessageBundle.putString(field, msg);
	}
	/**
	 * Add an array String to the bundle
	 * @param field
	 * @param strArray
	 */
	public void addMsgStrArray(String field,String[] strArray)
	{
		myMessageBundle.putStringArray(field, strArray);
	}
	public void addMsgIntArray(String field,int[] strInt)
	{
		myMessageBundle.putIntArray(field, strInt);
	}
	
	public void clearMsg()
	{
		myMessageBundle.clear();		
	}
	
}
