package scada.scadaTouch.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;

import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.ExchangeTable;
import scada.scadaTouch.table.PhoneNetworkInfo;

/**
 * This thread converts all data of the exchange table into messages and sends them
 * to the main handler.
 */
public class ThreadSendAllMsg extends Thread
{
	private volatile boolean actif=true;
	private Handler mainHandler=null;
	private int indexExchange;
	private ExchangeTable [] myExchangeTable;
	private Message myMessage;	
	/**
	 * Time for sleep between reading
	 */
	private long timeBetweenSend=5;// 
	private Bundle myBundle;
	private int indexPage=1; //begins page 1
	public volatile boolean busy=true;
	private boolean update=false;
	private String tmpConnectionType;
	private int tmpConnectionError;
	private String tmpConnectionErrorStr;
	
	/**
	 * Constructor
	 * @param mainHandler
	 * @param myTabExchangeTable
	 */
	public ThreadSendAllMsg(Handler mainHandler,ExchangeTable[] myTabExchangeTable)
	{
		this.mainHandler=mainHandler;		
		this.myExchangeTable=myTabExchangeTable;
		myBundle =new Bundle();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 * Loop over the exchange table of the current page and send all values.
	 * After each pass the thread sleeps 10 milliseconds.
	 */
	@Override
	public void run() 
	{
		indexExchange=0;
		
		while (actif)
		{
				//loop until the end off buffer
				while (myExchangeTable[indexPage].getidOfObject(indexExchange)!=0)
				{
							
						if ((myExchangeTable!=null) && (mainHandler!=null)&&(!myExchangeTable[indexPage].getvalue(indexExchange).equals(""))&& (myExchangeTable[indexPage].getalwaysUpdate(indexExchange)==0) )
						{
							myMessage=Message.obtain();
							getNextMessage();
							myMessage.setData(myBundle);
							myMessage.what=getWhat();
							busy=true;
							//try to send msg and wait until the receiver clears busy
							if (mainHandler.sendMessage(myMessage))
							{
								 while ( busy)
									{
									try {
											Thread.sleep(3);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
							}
							//connection state changed: notify the main handler
							if (((tmpConnectionError!=ConnectionInfo.communicationError)||(!Objects.equals(tmpConnectionType, PhoneNetworkInfo.TYPE))||(!ConnectionInfo.ERROR.equals(tmpConnectionErrorStr))))
							{
								busy=true;
						    	tmpConnectionType=PhoneNetworkInfo.TYPE;
						    	tmpConnectionError=ConnectionInfo.communicationError;
						    	tmpConnectionErrorStr=ConnectionInfo.ERROR;
								myMessage=Message.obtain();
								if (mainHandler.sendEmptyMessage(18))
								{
									 while (busy)
										{
										try {
												Thread.sleep(3);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
								}
							}
							
						}					
						// Counted under the lock that setIndexPage takes, so a page change's reset
						// is not overwritten.
						synchronized (this) { indexExchange++; }
				}// end while (myExchangeTable[indexPage].getidOfObject(indexExchange)!=0)
				indexExchange=0;
				try {
						Thread.sleep(10);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
		}		//end of the while (actif)
	}
	/**
	 * Go to the next Message into the buffer of exchange table and set the Message ID, two value for
	 * graph and the popup flag
	 */
	private void getNextMessage()
	{	
		String tmpGettypeOfField;		
		tmpGettypeOfField=myExchangeTable[indexPage].getregType(indexExchange);
		if (myBundle!=null)
		{
			myBundle.clear();
		///ID - give the id of the View
	    //POPUP - if YES show popup window
	    //MODBUS - EXCEPTION / NONE / RECEIVED OK... 
	    //VALUE - value REAL_MODBUS 
	    //VALUE1 - value 1 GRAPH_X ... 
	    //VALUE2 - value 2 
			myBundle.putString("POPUP","NON");
	    
			myBundle.putString("MODBUS","RESULT");
	  
			if (tmpGettypeOfField.equals("GRAPHXY_V2"))
			{
				myBundle.putString("VALUE1",myExchangeTable[indexPage].getvalue(indexExchange-1));
				myBundle.putString("VALUE2",myExchangeTable[indexPage].getvalue(indexExchange));
				
			}
			else 
				{
				if (tmpGettypeOfField.equals("IMAGE_V1"))
				{
					myBundle.putString("VALUE_V1",myExchangeTable[indexPage].getvalue(indexExchange));				
				}
				else
				{
					if (tmpGettypeOfField.equals("IMAGE_V2"))
					{
						myBundle.putString("VALUE_V1",myExchangeTable[indexPage].getvalue(indexExchange-1));
						myBundle.putString("VALUE_V2",myExchangeTable[indexPage].getvalue(indexExchange));
					}
					else
					{
						if (tmpGettypeOfField.equals("BUTTON"))
						{
							int value=Integer.valueOf(myExchangeTable[indexPage].getvalue(indexExchange));
							int decalageBit=Integer.valueOf(myExchangeTable[indexPage].getregNumberBit(indexExchange));
							int valueTmp = (value >> decalageBit) & 0x01;
							myBundle.putString("VALUE",String.valueOf(valueTmp));
						}
						else
						{
							if (tmpGettypeOfField.equals("LED_WORD_BIT"))
							{
								int value=Integer.valueOf(myExchangeTable[indexPage].getvalue(indexExchange));
								int decalageBit=Integer.valueOf(myExchangeTable[indexPage].getregNumberBit(indexExchange));
								int valueTmp = (value >> decalageBit) & 0x01;
								myBundle.putString("VALUE",String.valueOf(valueTmp));	
							}
							else
							{
								if (tmpGettypeOfField.equals("LABEL_BINARY_ANIMATED"))
								{
									int value=Integer.valueOf(myExchangeTable[indexPage].getvalue(indexExchange));
									int decalageBit=Integer.valueOf(myExchangeTable[indexPage].getregNumberBit(indexExchange));
									int valueTmp = (value >> decalageBit) & 0x01;
									myBundle.putString("VALUE",String.valueOf(valueTmp));

								}
								else
								{
									myBundle.putString("VALUE",myExchangeTable[indexPage].getvalue(indexExchange));
								}
							}
						}
					}
				}
			}
			myBundle.putInt("ID",myExchangeTable[indexPage].getidOfObject(indexExchange));			
		}
		
		
	}
	/**
	 * return the "what" flag in function from the type of object
	 * @return
	 */
	private int getWhat()
	{
		int tmpWhat=0;
		//LABEL_ANIMATED
		if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LABEL_ANIMATED"))
		{
			tmpWhat=1;
		}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LABEL_ATV_ANIMATED"))
			{
				tmpWhat=2;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LABEL_BINARY_ANIMATED"))
			{
				tmpWhat=20;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).contains("IMAGE_V"))
			{
				tmpWhat=3;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LABEL_ATV_ANIMATED_FAULT"))
			{
				tmpWhat=4;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LABEL_ATV_ANIMATED_STATE"))
			{
				tmpWhat=5;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LIST_VIEW"))
			{
				tmpWhat=6;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("TANK"))
			{
				tmpWhat=7;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("ATVBUTTON"))
			{
				tmpWhat=8;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("VSeekBar"))
			{
				tmpWhat=9;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LED"))
			{
				tmpWhat=10;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("GRAPHXY_V2"))
			{
				tmpWhat=11;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("TEXT_VIEW"))
			{
				tmpWhat=12;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("LABEL"))
			{
				tmpWhat=13;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("BUTTON"))
			{
				tmpWhat=14;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("EDIT_TEXT"))
			{
				tmpWhat=15;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("EDIT_TEXT_POPUP"))
			{
				tmpWhat=16;
			
			}
		else if (myExchangeTable[indexPage].gettypeOfField(indexExchange).equals("TEXT_VIEW_POPUP"))
			{
				tmpWhat=17;
			
			}		
		return tmpWhat;
	}
	/**
	 * Set the stop flag and stop the thread
	 */
	public void arreter()
	{
		actif=false;		
	}
	public synchronized void setIndexPage(int indexPage)
	{
		indexExchange=0;		
		this.indexPage=indexPage;	
		try {
				Thread.sleep(5);
			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}
}
