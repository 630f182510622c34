/*
 * Runs Modbus polling and writing on its own thread, over either a TCP connection or a Bluetooth
 * serial connection, as chosen by the constructor. Each constructor picks a table of exchange
 * rows. run() connects, then on every scan cycle walks the rows, copying the current row into
 * fields. read_var or read_var_via_bluetooth turns those fields into a Modbus request, and
 * updateObject converts the reply into a string stored back in the table, or into a message sent
 * through the handler. Other threads can steer the loop through the volatile flags pause,
 * newDataToWrite and actif, and through setExchangeTable, bluetoothWrite and arreter. Connection
 * and error status is published in the static fields of ConnectionInfo.
 */
package scada.scadaTouch.subMain;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.net.InetAddress;
import java.net.UnknownHostException;

import scada.scadaTouch.msg.MessageManager;
import scada.scadaTouch.net.ByteUtils;
import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import scada.scadaTouch.net.modbus.io.ModbusSerialTransaction;
import scada.scadaTouch.net.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadCoilsRequest;
import net.wimpi.modbus.msg.ReadCoilsResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleCoilsRequest;
import net.wimpi.modbus.msg.WriteMultipleCoilsResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.msg.WriteMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.msg.WriteSingleRegisterResponse;
import scada.scadaTouch.net.modbus.net.BluetoothMasterConnection;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import scada.scadaTouch.table.ConnectionInfo;
import scada.scadaTouch.table.ExchangeTable;
import scada.scadaTouch.table.PhoneNetworkInfo;
import scada.scadaTouchLite2.main.MainActivity;

/**
 * Extends Thread, so start() runs the whole connect-and-poll loop in run(). One instance serves
 * one transport. The TCP loop keeps the mode it was given, while the Bluetooth loop switches its
 * own mode between read_0 and read_1, and from write back to read_0.
 */
public class ModbusThread extends Thread {
	/**
	 * Duration in milliseconds of the most recent read request, measured from the stop timestamp
	 * taken just before the call to just after it; 2000 is only its value before the first read.
	 */
	private long TimeToSend = 2000;
	/**
	 * Gate for publishing read values: it is incremented before every updateObject call, and
	 * updateObject converts only when it exceeds 1. Starting at 1, the first successful read makes
	 * it 2 and is published. setPause resets it to 0, so after a pause the first read (count 1) is
	 * dropped and the second (count 2) is published.
	 */
	private int countBeforeSendMsg = 1;
	int updateMsgError = 0;
	int wordValueTmp = 0;
	/**
	 * Mode that selects the branch in run: "read_0" reads rows whose alwaysUpdate is 0, "read_1"
	 * reads rows whose alwaysUpdate is 1, and "write" sends valueToWrite_. Any other string makes
	 * each cycle do nothing but sleep.
	 */
	private String readOrWrite;
	/**
	 * Set by the constructor and not changed by run. It decides both the transport used by run and
	 * which table the graph branches of updateObject write to.
	 */
	private boolean isTCP = false;
	private int transIdReadCoils=1,transIdWriteCoils=1;
	public boolean isConnected = false;
	/**
	 * Checked by the row loops before every row. Setting it true from another thread stops the
	 * current pass after the row in progress. In the Bluetooth loop it also keeps the mode from
	 * switching between read_0 and read_1.
	 */
	public volatile boolean pause = false;
	/**
	 * Raised by the caller once valueToWrite_ and writeNumber hold the data; the write branch of
	 * run polls it, sends the data and clears it. Because the field is volatile, stores the caller
	 * made to the arrays before raising it are visible to this thread after it reads true.
	 */
	public volatile boolean newDataToWrite = false;
    /**
     * Words for the single write in progress: index 0 in every case, plus index 1 when the row
     * spans two registers. run refills it from valueToWrite_ before each call to write_var or
     * write_var_via_bluetooth.
     */
    private int valueToWrite[] = new int[123];
	/**
	 * Staging array filled by the caller. Entries 0 to writeNumber-1 are sent one after another,
	 * or entries 0 and 1 together when writeNumber is 1 and the row has two registers. A
	 * writeNumber above its length throws ArrayIndexOutOfBoundsException inside run, which leaves
	 * newDataToWrite set.
	 */
	public int[] valueToWrite_ = new int[123];
	/** How many values of valueToWrite_ one write sends. */
	public int writeNumber = 1;
	private Handler handler;
	/**
	 * Built from the constructor's handler; updateObject fills it key by key and manageMsg sends
	 * it.
	 */
	private MessageManager myMessageMger;
	/**
	 * Table walked by the row loops and counted in by the read methods; updateObject writes
	 * converted values into it at the shared index i.
	 */
	private ExchangeTable myExchange;
    /**
     * Loop condition of run. It is cleared by arreter, and by the array constructors when no row
     * has alwaysUpdate set. Being volatile, a call from another thread ends the loop after the
     * current cycle.
     */
    private volatile boolean actif = false;
	/**
	 * Raw words of the latest read: result[0] holds the first register, or coil 0 as 1 or 0.
	 * result[1] is refreshed only when regnumber is 2; otherwise it keeps an older value.
	 */
	private int[] result = new int[123];
	/**
	 * Device address handed to BluetoothMasterConnection; it stays null for the TCP constructors.
	 */
	private String BluetoothCurrentDeviceMAC = null;
	
	// Contient la table en cours
	private ExchangeTable myExchange2;
	// Index pour l'écriture
	public int indexWrite;

	// TCP Stuff
    TCPMasterConnection connectionTcp = null;
    /**
     * Created on first use over connectionTcp and then reused for every TCP request. connectSocket
     * keeps the same connection object across close and reconnect, so this transaction stays
     * valid.
     */
    ModbusTCPTransaction transactionTcp = null;
    
    // Bluetooth stuff
    BluetoothMasterConnection connectionBluetooth = null;
    /**
     * Created on first use over connectionBluetooth and reused by every Bluetooth read and write.
     */
    ModbusSerialTransaction transactionBluetooth = null;

    /**
     * These request and response objects are created once and reused. Each call only updates
     * reference, count and unit ID before handing the request to the transaction. The pre-created
     * response also keeps the field non-null when the cast of a reply fails.
     */
    ReadMultipleRegistersRequest sendReadMultipleRegistersRequest = null;
    ReadMultipleRegistersResponse rcvReadMultipleRegistersResponse = null;
    ReadCoilsRequest sendReadCoilsRequest = null;
    ReadCoilsResponse rcvReadCoilsResponse = null;
    WriteMultipleCoilsRequest sendWriteMultipleCoilsRequest = null;
    WriteMultipleCoilsResponse rcvWriteMultipleCoilsResponse = null;
    WriteMultipleRegistersRequest sendWriteMultipleRegistersRequest = null;
    WriteMultipleRegistersResponse rcvWriteMultipleRegistersResponse = null;
    WriteSingleRegisterRequest sendWriteSingleRegistersRequest = null;
    WriteSingleRegisterResponse rcvWriteSingleRegistersResponse = null;
    private Register register;
    /**
     * Rebuilt on every register write with one or two SimpleRegister entries, matching regnumber.
     */
    private Register myRegister[];
    /**
     * One-bit vector attached to the coil write request when the request is first built; later
     * writes only flip bit 0 through setCoilStatus.
     */
    private BitVector vectorBit;

	/**
	 * Row fields copied by run from the current table before each read or write, so read_var,
	 * write_var and updateObject work on one row without taking parameters.
	 */
	private int regnumber;
	private String regtype;
	/**
	 * Row index shared by run, the read methods and updateObject. The constructors also use it as
	 * their scan counter and leave it at 0, and setExchangeTable resets it.
	 */
	public int i;
	private int firstreg;
	private int idofobject;
	private int regnumberbit;
	private String typeoffield;
	private View idview;
	/**
	 * Timestamp taken before each read, used to compute TimeToSend.
	 */
	private long stop;
	
	/**
	 * Tables of all slides as passed to the array constructors; only slides 0 to
	 * MaxNumberOfSlides-2 are scanned.
	 */
	private ExchangeTable[] myExchangeTable;
	private ExchangeTable myExchange1 = new ExchangeTable();
	
	// Bluetooth constructor avec 2 tables
	public ModbusThread(Context context, int currentPage, ExchangeTable[] myExchange,
			String readOrWrite, Handler newhandler, String BluetoothCurrentDeviceMAC) {
		// Bluetooth constructor: myExchange becomes the current page's table, while myExchange1
		// gathers the priority rows of every scanned slide, so run can alternate between the two
		// passes.
		this.BluetoothCurrentDeviceMAC = BluetoothCurrentDeviceMAC;
		this.handler = newhandler;
		myMessageMger = new MessageManager(handler);
		this.myExchange = myExchange[currentPage];
		myExchangeTable = myExchange;
		// Only this constructor fills myExchange1, which the Bluetooth priority read and the
		// graph branches of updateObject use; the others leave it empty.
		myExchange1 = new ExchangeTable();

		// Collect the always-updated objects of every slide into the priority table
		for (int j = 0; j < MainActivity.MaxNumberOfSlides-1; j++) {
			// Each slide's rows are scanned from index i until a row whose object id is 0, which
			// ends that table. Rows with alwaysUpdate 1 are copied field by field into the
			// priority table. Example: rows with ids 5, 7 and alwaysUpdate 1, 0, followed by id 0,
			// copy one row (id 5).
			while (myExchangeTable[j].getidOfObject(i) != 0) {
				if (myExchangeTable[j].getalwaysUpdate(i) == 1) {
					
					myExchange1.addNewExchange(
							myExchangeTable[j].getidOfObject(i),
							myExchangeTable[j].getipAddress(i),
							myExchangeTable[j].getfirstReg(i),
							myExchangeTable[j].getregNumber(i),
							myExchangeTable[j].getregNumberBit(i),
							myExchangeTable[j].getregType(i),
							myExchangeTable[j].gethandler(i),
							myExchangeTable[j].gettypeOfField(i),
							myExchangeTable[j].getidView(i),
							myExchangeTable[j].getalwaysUpdate(i));
				}
				i++;
			}
			// Resetting i lets the next slide start at row 0 and leaves i at 0 for run.
			i = 0;
		}

		this.readOrWrite = readOrWrite;
		actif = true;
		isTCP = false;
	}

	/**
	 * Single-table TCP constructor: rows are read from the given table as is, with no priority
	 * collection, and the thread is active at once.
	 */
	public ModbusThread(Context context, ExchangeTable myExchange,
			String readOrWrite, Handler newhandler) {
		this.handler = newhandler;
		myMessageMger = new MessageManager(handler);
		this.myExchange = myExchange;
		this.readOrWrite = readOrWrite;
		actif = true;
		isTCP = true;
	}
	
	// Bluetooth constructor avec 1 table
	public ModbusThread(Context context, ExchangeTable myExchange,
			String readOrWrite, Handler newhandler,
			String BluetoothCurrentDeviceMAC) {
		// Single-table Bluetooth constructor; like the TCP one, but it leaves isTCP false, so run
		// takes the Bluetooth branch.
		this.BluetoothCurrentDeviceMAC = BluetoothCurrentDeviceMAC;
         
		this.handler = newhandler;
		myMessageMger = new MessageManager(handler);
		this.myExchange = myExchange;
		this.readOrWrite = readOrWrite;
		actif = true;
		isTCP = false;
	}

	// TCP constructor
	public ModbusThread(Context context, ExchangeTable[] myExchange,
			String readOrWrite, Handler newhandler) {
		// TCP constructor over all slides: only rows with alwaysUpdate 1 are kept, and they form
		// myExchange, the table run walks.
		this.handler = newhandler;
		myExchangeTable = myExchange;
		this.readOrWrite = readOrWrite;
		this.myExchange = new ExchangeTable();
		myMessageMger = new MessageManager(handler);

		for (int j = 0; j < MainActivity.MaxNumberOfSlides-1; j++) {
			while (myExchangeTable[j].getidOfObject(i) != 0) {
				if (myExchangeTable[j].getalwaysUpdate(i) == 1) {
					
					this.myExchange.addNewExchange(
							myExchangeTable[j].getidOfObject(i),
							myExchangeTable[j].getipAddress(i),
							myExchangeTable[j].getfirstReg(i),
							myExchangeTable[j].getregNumber(i),
							myExchangeTable[j].getregNumberBit(i),
							myExchangeTable[j].getregType(i),
							myExchangeTable[j].gethandler(i),
							myExchangeTable[j].gettypeOfField(i),
							myExchangeTable[j].getidView(i),
							myExchangeTable[j].getalwaysUpdate(i));
				}
				i++;
			}
			i = 0;
		}

		
        // i is back to 0 after the loop, so this tests whether a first collected row exists. With
        // no row, actif stays false and the while loop in run does not execute its body.
        if(this.myExchange.getidOfObject(i) == 0) {
        	actif = false;
        }else{
        	actif = true;
            isTCP = true;
        }
        
        this.myExchange.printArray();
	}
	
	/**
	 * Bluetooth counterpart of the TCP constructor over all slides: rows with alwaysUpdate 1 are
	 * collected into myExchange in the same way, and isTCP is left false.
	 */
	public ModbusThread(Context context, ExchangeTable[] myExchange,
			String readOrWrite, Handler newhandler, String BluetoothCurrentDeviceMAC) {
		this.BluetoothCurrentDeviceMAC = BluetoothCurrentDeviceMAC;
         
		this.handler = newhandler;
		myExchangeTable = myExchange;
		this.readOrWrite = readOrWrite;
		this.myExchange = new ExchangeTable();
		myMessageMger = new MessageManager(handler);

		for (int j = 0; j < MainActivity.MaxNumberOfSlides-1; j++) {
			while (myExchangeTable[j].getidOfObject(i) != 0) {
				if (myExchangeTable[j].getalwaysUpdate(i) == 1) {
					
					this.myExchange.addNewExchange(
							myExchangeTable[j].getidOfObject(i),
							myExchangeTable[j].getipAddress(i),
							myExchangeTable[j].getfirstReg(i),
							myExchangeTable[j].getregNumber(i),
							myExchangeTable[j].getregNumberBit(i),
							myExchangeTable[j].getregType(i),
							myExchangeTable[j].gethandler(i),
							myExchangeTable[j].gettypeOfField(i),
							myExchangeTable[j].getidView(i),
							myExchangeTable[j].getalwaysUpdate(i));
				}
				i++;
			}
			i = 0;
		}

		
        if(this.myExchange.getidOfObject(i) == 0) {
        	actif = false;
        }else{
        	actif = true;
            isTCP = false;
        }

	}

	/**
	 * Reports whether the loop is still meant to run. It is false after arreter, or when an array
	 * constructor found no priority row.
	 */
	public boolean getActif() {
		return actif;
	}

	/**
	 * Swaps the table walked by the read loops. Resetting i and clearing pause makes the next pass
	 * start at the first row of the new table, whatever row the old pass stopped on.
	 */
	public void setExchangeTable(ExchangeTable myExchange) {
      this.myExchange = myExchange;
      i=0;
      pause = false;
	}
	
	// appeler pour envoyer une écriture Bluetooth
	public void bluetoothWrite(ExchangeTable myExchange, String readOrWrite, int indexWrite) {
		// Raising pause stops any read pass in progress at its next row. The write set up here
		// runs only after the caller also raises newDataToWrite.
		pause = true;
		this.indexWrite = indexWrite;
		this.myExchange2 = myExchange;
		this.readOrWrite = readOrWrite;
		
	}

	/**
	 * Stops the read loops and zeroes the publish counter, so the first successful read after
	 * resuming is not published.
	 */
	public void setPause() {
		this.pause = true;
		countBeforeSendMsg = 0;
	}
	
	public void arreter(){ //on indique que la méthode run() doit s'arrêter
        // Closes whichever connections exist and clears actif. The inner row loops stop once
        // isConnected turns false, and run returns after the current cycle and its sleep.
        if(connectionTcp != null)
        	connectionTcp.close();
        
        if(connectionBluetooth != null){
        	connectionBluetooth.close();
        }
        actif = false;
    }
 
    private void connectSocket(){
    	    	    	
        // The connection object is built once, from ConnectionInfo.PLC_ADDRESS as it is at that
        // moment; later calls reuse it and only reconnect. An unknown host stops the thread
        // through arreter instead of being retried each cycle.
        if(connectionTcp == null) {
    		try {
				connectionTcp = new TCPMasterConnection(InetAddress.getByName(ConnectionInfo.PLC_ADDRESS));
				
			} catch (UnknownHostException e) {
				e.printStackTrace();
				ConnectionInfo.ERROR = "BAD HOST";
				ConnectionInfo.communicationError = 2;
				arreter();
		        return;
			}
        }

	    connectionTcp.setPort(ConnectionInfo.PORT_502);
        //Open the connection
	    try {
			connectionTcp.setTimeout(3000);
			// Uses a 3000 ms timeout. A failed connect only records "NO PLC" and returns; run
			// calls connectSocket again on its next cycle, because isConnected stays false.
			connectionTcp.connect();
    	}
	    catch (Exception e) {
			e.printStackTrace();
			ConnectionInfo.ERROR = "NO PLC";
			ConnectionInfo.communicationError = 2;
	        return;
		}

        // communicationError becomes 1 on success and 2 on each failure here. On success ERROR
        // keeps whatever text it last had.
        if(connectionTcp.isConnected()){
        	ConnectionInfo.communicationError = 1;
        }else{
        	ConnectionInfo.ERROR = "NOT CONNECTED";
			ConnectionInfo.communicationError = 2;
	        return;
        }
 
    }
    
    private void connectBluetoothSocket(){
    	// Getting connected takes two calls. The first call only creates the connection object and
    	// returns. The next call, from run's reconnect branch one cycle later, reaches connect. A
    	// failure to create the object stops the thread through arreter.
    	if (connectionBluetooth == null) {
    		try {
    	    	connectionBluetooth = new BluetoothMasterConnection(BluetoothCurrentDeviceMAC);
    		} catch (Exception e) {
				e.printStackTrace();
    			ConnectionInfo.ERROR = "No BT";
    			ConnectionInfo.communicationError = 2;
    		    arreter();
    	        return;
    	    }
		} else {
    	
	    	// connect is attempted only when MainActivity.statusmode is 1. Otherwise the existing
	    	// state is only checked and reported as "Connected BT" or "NOT CONNECTED".
	    	if (MainActivity.statusmode==1) {
	    		try {
					connectionBluetooth.setTimeout(3000);
					connectionBluetooth.connect();
	    		} catch (Exception e) {
					e.printStackTrace();
	    			ConnectionInfo.ERROR = "No BT or Busy";
	    			ConnectionInfo.communicationError = 2;
	    	        return;
	    	    }
	    	}
			
	        if(connectionBluetooth.isConnected()){
	        	ConnectionInfo.ERROR = "Connected BT";
				ConnectionInfo.communicationError = 1;
				
	        }else{
	        	ConnectionInfo.ERROR = "NOT CONNECTED";
				ConnectionInfo.communicationError = 2;
		        return;
	        }
		}
    }
 
    public void run() {
    	
        // Each branch connects once, then loops until actif is cleared, reconnecting whenever its
        // connection reports it is down and sleeping TIME_SCAN between cycles.
        if (isTCP) {
    		connectSocket();
    		while (actif) {
    			try {
    				// connectionTcp is non-null here: the only case in connectSocket that leaves
    				// it null, an unknown host, also clears actif before the loop starts.
    				if (isTCP & connectionTcp.isConnected()) {
    					// Normal read
    					if (readOrWrite.equals("read_0")) {
    						// Si le fichier d'echange contient des variable a lire
    						while ((myExchange.getidOfObject(i) != 0) && (!pause) && (connectionTcp.isConnected()) ) {
        						// Rows with firstReg -1 carry no register and are skipped, as are
        						// rows with alwaysUpdate set, which belong to the read_1 pass. i
        						// still advances, so the pass reaches the id-0 end marker.
        						if ((myExchange.getfirstReg(i) != -1) && (myExchange.getalwaysUpdate(i) == 0)){
        							// No new Modbus request while the phone network is not connected
        							if (PhoneNetworkInfo.STATUS.equals("CONNECTED")) {
        								// The row is copied into fields because read_var and
        								// updateObject take no parameters; stop and TimeToSend
        								// time the request.
        								regtype = myExchange.getregType(i);
        								regnumber = myExchange.getregNumber(i);
        								firstreg = myExchange.getfirstReg(i);
        								idofobject = myExchange.getidOfObject(i);
        								idview = myExchange.getidView(i);
        								regnumberbit = myExchange.getregNumberBit(i);
        								typeoffield = myExchange.gettypeOfField(i);
        								stop = System.currentTimeMillis();

        								read_var();
        								TimeToSend = System.currentTimeMillis() - stop;
        							}
        						}
        						i++;
    						}
    						// i is reset whether the pass ended at the end marker, on pause or on
    						// a lost connection, so an interrupted pass restarts from the first
    						// row.
    						i = 0;
    					}
    					// Priority read
    					if (readOrWrite.equals("read_1")) {
    						while ((myExchange.getidOfObject(i) != 0) && (!pause) && (connectionTcp.isConnected()) ) {
        						// Priority pass over the same myExchange, taking only rows with
        						// alwaysUpdate 1. The TCP loop never switches readOrWrite, so a
        						// TCP thread repeats only the pass its mode names.
        						if ((myExchange.getfirstReg(i) != -1) && (myExchange.getalwaysUpdate(i) == 1)) {
        							// No new Modbus request while the phone network is not connected
        							if (PhoneNetworkInfo.STATUS.equals("CONNECTED")) {
        								regtype = myExchange.getregType(i);
        								regnumber = myExchange.getregNumber(i);
        								firstreg = myExchange.getfirstReg(i);
        								idofobject = myExchange.getidOfObject(i);
        								idview = myExchange.getidView(i);
        								regnumberbit = myExchange.getregNumberBit(i);
        								typeoffield = myExchange.gettypeOfField(i);
        								stop = System.currentTimeMillis();

        								read_var();
        								TimeToSend = System.currentTimeMillis() - stop;
        							}
        						}
        						i++;
    						}
    						i = 0;
    					}
    			
    					// TCP write: needs row i of myExchange to exist, the phone network to be
    					// connected and the link to be up. i is not moved in this branch, so the
    					// row written is the one i holds, 0 after construction or
    					// setExchangeTable.
    					if (readOrWrite.equals("write") && 
    						(myExchange.getidOfObject(i) != 0 && PhoneNetworkInfo.STATUS.equals("CONNECTED")) && 
    						(connectionTcp.isConnected()) ) {
    						long timeRef = System.currentTimeMillis();
    						long timeOutThread = 0;
    						// Polls newDataToWrite without sleeping. timeRef restarts after each
    						// completed batch, so the loop ends 5000 ms after the last write, or
    						// 5000 ms after entry if none arrives.
    						while(timeOutThread < 5000){ //attend 5 secondes

    							if (newDataToWrite) {
    								try {
    									regtype = myExchange.getregType(i);
    									regnumber = myExchange.getregNumber(i);
    									firstreg = myExchange.getfirstReg(i);
    									idofobject = myExchange.getidOfObject(i);
    									idview = myExchange.getidView(i);
    									regnumberbit = myExchange.getregNumberBit(i);
    									typeoffield = myExchange.gettypeOfField(i);
    									// Example: writeNumber 3 with valueToWrite_ {10, 20, 30}
    									// sends three single writes of 10, 20 and 30 in turn, each
    									// to the same firstreg. With writeNumber 1 on a
    									// two-register row, valueToWrite_[0] and [1] are copied so
    									// that one request carries both words.
    									for (int x=0; x<writeNumber; x++){
    										if ((regnumber==2)&&(writeNumber==1)) {
    											valueToWrite[0] = valueToWrite_[0];
    											valueToWrite[1] = valueToWrite_[1];
    										}else{
    											valueToWrite[0] = valueToWrite_[x];
    										}
    										write_var();
    									}
    									timeRef = System.currentTimeMillis();

    									// Cleared only after every write of the batch has been
    									// attempted. write_var reports Modbus errors through
    									// ConnectionInfo instead of throwing, so a failed write
    									// still clears the flag.
    									newDataToWrite = false;
    								}catch (ArrayIndexOutOfBoundsException e) {
    									// retried on the next loop
    								}
    							}else{
    								timeOutThread = (System.currentTimeMillis() - timeRef);
    							}
    						}
    						// Once writes stop arriving, the connection is closed and actif
    						// cleared, so this thread ends and a later write needs a new thread.
    						arreter();
    					}
    				}else{
    					// Reconnect attempt while the link is down; the loop then sleeps TIME_SCAN
    					// before checking again.
    					connectSocket();
    				}
    				//Pour eviter de submerger le serveur de donnees on procède par cycle
    				Thread.sleep(ConnectionInfo.TIME_SCAN);
    			} catch (InterruptedException e) {
    				// An interrupted sleep is only printed and the loop keeps running while actif
    				// is true, so interrupting the thread alone does not stop it.
    				e.printStackTrace();
    			}

    		}
        }
        else {
        	// Handle Bluetooth
        	connectBluetoothSocket();
        	Log.d("Ramses Debug", "connectBluetoothSocket");
    		while (actif) {
    			try {
    				// The Bluetooth loop chains the modes. A completed read_0 pass switches to
    				// read_1, read_1 switches back, and a finished write returns to read_0, so one
    				// thread alternates page rows and priority rows.
    				if (!isTCP & connectionBluetooth.isConnected()) {
    					// Normal read
    					if (readOrWrite.equals("read_0")) {
    						// Si le fichier d'echange contient des variable a lire
    						while ((myExchange.getidOfObject(i) != 0) && (!pause) && (connectionBluetooth.isConnected()))  {
        						if ((myExchange.getfirstReg(i) != -1) && (myExchange.getalwaysUpdate(i) == 0)) {
        							// No new Modbus request while the phone network is not connected
        							if (PhoneNetworkInfo.STATUS.equals("CONNECTED")) {
        								regtype = myExchange.getregType(i);
        								regnumber = myExchange.getregNumber(i);
        								firstreg = myExchange.getfirstReg(i);
        								idofobject = myExchange.getidOfObject(i);
        								idview = myExchange.getidView(i);
        								regnumberbit = myExchange.getregNumberBit(i);
        								typeoffield = myExchange.gettypeOfField(i);
        								stop = System.currentTimeMillis();

        								// Differs from read_var in the types it reads as coils and
        								// in how it recovers from errors.
        								read_var_via_bluetooth();
        								TimeToSend = System.currentTimeMillis() - stop;
        							}
        						}
        						i++;
        						
    						}
    						i = 0;
    						// So if stop the thread we don't switch to priority read
    						if (!pause) {
    							// The read_1 check comes next, so after this switch the priority
    							// pass runs in the same cycle, right after the page pass.
    							readOrWrite = "read_1";
    						}
    					}
    					// Priority read
    					if (readOrWrite.equals("read_1")) {
    						// Walks the priority table. Graph rows keep their values in
    						// myExchange1 through the !isTCP branches of updateObject, so later
    						// rows of this table can read them.
    						while ((myExchange1.getidOfObject(i) != 0) && (!pause) && (connectionBluetooth.isConnected()) ) {
        						if ((myExchange1.getfirstReg(i) != -1) && (myExchange1.getalwaysUpdate(i) == 1)) {
        							// No new Modbus request while the phone network is not connected
        							if (PhoneNetworkInfo.STATUS.equals("CONNECTED")) {
        								regtype = myExchange1.getregType(i);
        								regnumber = myExchange1.getregNumber(i);
        								firstreg = myExchange1.getfirstReg(i);
        								idofobject = myExchange1.getidOfObject(i);
        								idview = myExchange1.getidView(i);
        								regnumberbit = myExchange1.getregNumberBit(i);
        								typeoffield = myExchange1.gettypeOfField(i);
        								stop = System.currentTimeMillis();

        								read_var_via_bluetooth();
        								TimeToSend = System.currentTimeMillis() - stop;
        							}
        						}
        						i++;
    						}
    						i = 0;
    						// So if stop the thread we don't switch back to normal read
    						if (!pause) {
    							// The next cycle starts with the page pass again.
    							readOrWrite = "read_0";
    						}
    					}
    			
    					// Bluetooth write prepared by bluetoothWrite: it uses myExchange2 and
    					// indexWrite rather than the row loop's table and i.
    					if ((readOrWrite.equals("write"))  && 
    						(myExchange2.getidOfObject(indexWrite) != 0 && PhoneNetworkInfo.STATUS.equals("CONNECTED")) && 
    						(connectionBluetooth.isConnected()) ) {

    						long timeRef = System.currentTimeMillis();
    						long timeOutThread = 0;

    						// The loop exits once 1 ms passes without newDataToWrite. readOrWrite
    						// stays "write" and pause stays true until a write completes, so data
    						// raised later is picked up on a later cycle.
    						while(timeOutThread < 1){

    							if (newDataToWrite) {
    								try {
    									regtype = myExchange2.getregType(indexWrite);
    									regnumber = myExchange2.getregNumber(indexWrite);
    									firstreg = myExchange2.getfirstReg(indexWrite);
    									idofobject = myExchange2.getidOfObject(indexWrite);
    									idview = myExchange2.getidView(indexWrite);
    									regnumberbit = myExchange2.getregNumberBit(indexWrite);
    									typeoffield = myExchange2.gettypeOfField(indexWrite);
    									for (int x=0; x<writeNumber; x++){
    										if ((regnumber==2)&&(writeNumber==1)) {
    											valueToWrite[0] = valueToWrite_[0];
    											valueToWrite[1] = valueToWrite_[1];
    										}else{
    											valueToWrite[0] = valueToWrite_[x];
    										}
    										write_var_via_bluetooth();
    									}
    									timeRef = System.currentTimeMillis();
    									// Returning to read_0 and clearing pause resumes polling
    									// on the next cycle, starting with the page pass.
    									readOrWrite = "read_0";
    									pause = false;
    									newDataToWrite = false;
    								}catch (ArrayIndexOutOfBoundsException e) {
    									// retried on the next loop
    								}
    							}else{
    								timeOutThread = (System.currentTimeMillis() - timeRef);
    							}
    						}
    					}
    				}else{
    					// Besides reconnecting a lost link, this is where the first connect is
    					// made, since the call before the loop only creates the connection object.
    					connectBluetoothSocket();
    				}
    				//Pour eviter de submerger le serveur de données on procède par cycle
    				Thread.sleep(ConnectionInfo.TIME_SCAN);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}

    		}
        }
    }	

    //****************************************************************************
    private void read_var () {

        // Store total read value   
        myExchange.setcptTotal(i, myExchange.getcptTotal(i) + 1);
        
	       // Sends one read for the row held in the fields. LED_BIT, BUTTON_COILS and
	       // LABEL_BINARY_ANIMATED_BIT use Read Coils; every other type uses Read Multiple
	       // Registers, starting at firstreg with regnumber as the count. cptTotal counts every
	       // attempt, while cptOk, raised in updateObject, counts only replies with a matching
	       // transaction ID and a non-zero count.
	       if ((regtype.equals("LED_BIT") == true) || 
	    	   (regtype.equals("BUTTON_COILS") == true)|| 
	    	   (regtype.equals("LABEL_BINARY_ANIMATED_BIT"))
	    	   ) {
	    	      	   	   
    		    if (sendReadCoilsRequest == null) {
    			    sendReadCoilsRequest = new ReadCoilsRequest();
    		    }
				
				if (rcvReadCoilsResponse == null) {
    				rcvReadCoilsResponse =  new ReadCoilsResponse();
				}

				// Created once and shared with write_var; it stays usable across reconnects
				// because connectionTcp keeps the same object.
				if (transactionTcp == null) {
    				transactionTcp = new ModbusTCPTransaction(connectionTcp);
    				transactionTcp.setCheckingValidity(true);
				}
			
                sendReadCoilsRequest.setReference(firstreg);
                sendReadCoilsRequest.setBitCount(regnumber);
                sendReadCoilsRequest.setUnitID(ConnectionInfo.UNIT_ID);
                // setRetries(1) gives each request one retry before an exception reaches the
                // catches below.
                transactionTcp.setRetries(1);
                transactionTcp.setRequest(sendReadCoilsRequest);        	

                try {
                	transactionTcp.execute();

				} catch (ModbusIOException e) {
					e.printStackTrace();
					// A timeout or I/O error drops the link: the connection is closed if still
					// open, the thread waits 1000 ms, then reconnects. This row is skipped for the
					// current pass.
					ConnectionInfo.ERROR = "TIMEOUT";
					ConnectionInfo.communicationError = 2;
					if (connectionTcp.isConnected()) {
							connectionTcp.close();
						    waitBefore(1000);
						    connectSocket();
					}else{
							waitBefore(1000);
							connectSocket();
					}
					return;
				} catch (ModbusSlaveException e) {
					e.printStackTrace();
					// getExceptionStr maps code 6 to "Server Busy". Only that code closes and
					// reopens the connection after a 1000 ms pause; other codes just record the
					// message and skip the row.
					ConnectionInfo.ERROR = getExceptionStr(transactionTcp.exceptionCode);
					ConnectionInfo.communicationError = 2;
					if (transactionTcp.exceptionCode == 6) {
						connectionTcp.close();
					    waitBefore(1000);
					    connectSocket();
					}
					return;
				} catch (ModbusException e) {
					// Any other Modbus failure is handled the same way as a slave exception.
					e.printStackTrace();
					ConnectionInfo.ERROR = getExceptionStr(transactionTcp.exceptionCode);
					ConnectionInfo.communicationError = 2;
					if (transactionTcp.exceptionCode == 6) {
						connectionTcp.close();
					    waitBefore(1000);
					    connectSocket();
					}
					return;
				}
        
                // With no response object, nothing is counted or updated.
                if (transactionTcp.getResponse() != null) {
                	int tmpIdTransactionSend = transactionTcp.getRequest().getTransactionID();
                	int tmpIdTransactionRcv = transactionTcp.getResponse().getTransactionID();
                	// A reply whose transaction ID differs from the request is dropped without
                	// touching the row or the error state.
                	if (tmpIdTransactionRcv == tmpIdTransactionSend) {
                		try {
                			rcvReadCoilsResponse = (ReadCoilsResponse)transactionTcp.getResponse();
                		} catch (Exception ex) {
                			ex.printStackTrace();
                		}
		        
                		// Only coil 0 is taken: result[0] becomes 1 or 0, however many bits
                		// regnumber asked for. Example: a reply with coils 1, 0, 1 gives result[0]
                		// = 1.
                		if (rcvReadCoilsResponse.getBitCount() != 0){
                			
				    		if ((rcvReadCoilsResponse.getCoils().getBit(0))){
				    			result[0]=1;
		       				}else{
		       					result[0]=0;
		       				}	
				    		
				    		// The counter is raised before updateObject so that its publish check
				    		// includes this read.
				    		countBeforeSendMsg ++;
							updateObject();
                		}
                	}
                }
			    
	       }
	    	       else {
	    	    	   
					if (sendReadMultipleRegistersRequest == null) {
						sendReadMultipleRegistersRequest = new ReadMultipleRegistersRequest();
					}
	    	    	   
					if (rcvReadMultipleRegistersResponse == null) {
						rcvReadMultipleRegistersResponse =  new ReadMultipleRegistersResponse();
					}
	    	    	
	        	    if (transactionTcp == null) {
	    				transactionTcp = new ModbusTCPTransaction(connectionTcp);
	    				transactionTcp.setCheckingValidity(true);
	    			}
					
	                sendReadMultipleRegistersRequest.setReference(firstreg);
	                sendReadMultipleRegistersRequest.setWordCount(regnumber);
	                sendReadMultipleRegistersRequest.setUnitID(ConnectionInfo.UNIT_ID);
	                transactionTcp.setRetries(1);
    			
		            transactionTcp.setRequest(sendReadMultipleRegistersRequest);
	        
		            try {
		            	transactionTcp.execute();
		            } catch (ModbusIOException e) {
		            	e.printStackTrace();
		            	ConnectionInfo.ERROR = "TIMEOUT";
		            	ConnectionInfo.communicationError = 2;
		            	if (connectionTcp.isConnected()) {
								connectionTcp.close();
							    waitBefore(1000);
							    connectSocket();
		            	}else{
		            			waitBefore(1000);
		            			connectSocket();
		            	}
	        			return;
	    			} catch (ModbusSlaveException e) {
	    				e.printStackTrace();
	    				ConnectionInfo.ERROR = getExceptionStr(transactionTcp.exceptionCode);
	    				ConnectionInfo.communicationError = 2;
	    				if (transactionTcp.exceptionCode == 6) {
							connectionTcp.close();
						    waitBefore(1000);
						    connectSocket();
	    				}
	        			return;
	    			} catch (ModbusException e) {
	    				e.printStackTrace();
	    				ConnectionInfo.ERROR = getExceptionStr(transactionTcp.exceptionCode);
	    				ConnectionInfo.communicationError = 2;
	    				if (transactionTcp.exceptionCode == 6) {
							connectionTcp.close();
						    waitBefore(1000);
						    connectSocket();
	    				}
	        			return;
	    			}
	      
		            if (transactionTcp.getResponse() != null) {
		            	int tmpIdTransactionSend = transactionTcp.getRequest().getTransactionID();
		            	int tmpIdTransactionRcv = transactionTcp.getResponse().getTransactionID();
		            	if (tmpIdTransactionRcv == tmpIdTransactionSend) {
			    			try {
					            	rcvReadMultipleRegistersResponse = (ReadMultipleRegistersResponse)transactionTcp.getResponse();
					    	}catch(Exception ex) {
					    		ex.printStackTrace();
					    	}
			    			if(rcvReadMultipleRegistersResponse.getWordCount() != 0){
				    			// The first word goes to result[0]. The second is stored only for
				    			// two-register rows; FLOAT, for example, combines result[0] and
				    			// result[1] in updateObject.
				    			result[0] = rcvReadMultipleRegistersResponse.getRegisterValue(0);
					    		if (regnumber == 2) {
					    			result[1] = rcvReadMultipleRegistersResponse.getRegisterValue(1);
					    		}
				    				countBeforeSendMsg ++;
									updateObject();
					    		}
			    		}
		            }
			    }       

    }
    
    //****************************************************************************
      private void read_var_via_bluetooth () {

        // Store total read value   
        myExchange.setcptTotal(i, myExchange.getcptTotal(i) + 1);
        
	       // Only LED_BIT and BUTTON_COILS use Read Coils on this transport, so
	       // LABEL_BINARY_ANIMATED_BIT rows are read here as registers.
	       if ((regtype.equals("LED_BIT") == true) || (regtype.equals("BUTTON_COILS") == true)) {
	    	   
				Log.i("EXCHANGE", "COILS READ_VAR: Index: " + i + 
						" IDOBJECT: " + idofobject + 
						", typeoffield: " + typeoffield +
						", regtype: " + regtype);
		    	      	   	   
    		    if (sendReadCoilsRequest == null) {
    			    sendReadCoilsRequest = new ReadCoilsRequest();
    		    }
				
				if (rcvReadCoilsResponse == null) {
    				rcvReadCoilsResponse =  new ReadCoilsResponse();
				}

				if (transactionBluetooth == null) {
    				transactionBluetooth = new ModbusSerialTransaction(connectionBluetooth);
    				transactionBluetooth.setCheckingValidity(true);
				}
			
                sendReadCoilsRequest.setReference(firstreg);
                sendReadCoilsRequest.setBitCount(regnumber);
                // Every Bluetooth request carries transaction ID 1.
                sendReadCoilsRequest.setTransactionID(1);
                sendReadCoilsRequest.setUnitID(ConnectionInfo.UNIT_ID);
                transactionBluetooth.setRetries(1);
                transactionBluetooth.setRequest(sendReadCoilsRequest);        	

                try {
                	transactionBluetooth.execute();

				} catch (ModbusIOException e) {
					e.printStackTrace();
					Log.e("EXCHANGE", "ModbusIOException TIME OUT");
					
					ConnectionInfo.ERROR = "TIMEOUT";
					ConnectionInfo.communicationError = 2;
					// On the coil path a timeout closes the link, waits 1000 ms and reconnects.
					// connectionBluetooth already exists at this point, so connectBluetoothSocket
					// goes straight to connect when statusmode is 1.
					if (connectionBluetooth.isConnected()) {
						connectionBluetooth.close();
		    			waitBefore(1000);
		    			connectBluetoothSocket();
					}else{
						waitBefore(1000);
						connectBluetoothSocket();
					}
					return;
				} catch (ModbusSlaveException e) {
					e.printStackTrace();
					Log.i("Exception", "Exception Code: "+ transactionBluetooth.getRequest().getHexMessage());
					ConnectionInfo.ERROR = getExceptionStr(transactionBluetooth.exceptionCode);
					ConnectionInfo.communicationError = 2;
					if (transactionBluetooth.exceptionCode == 6) {
						connectionBluetooth.close();
		    			waitBefore(1000);
						connectBluetoothSocket();
					}
					Log.e("EXCHANGE", "ModbusSlaveException " + transactionBluetooth.getResponse().getHexMessage()
							+ " Code: " + transactionBluetooth.exceptionCode);
					return;
				} catch (ModbusException e) {
					e.printStackTrace();
					ConnectionInfo.ERROR = getExceptionStr(transactionBluetooth.exceptionCode);
					ConnectionInfo.communicationError = 2;
					if (transactionBluetooth.exceptionCode == 6) {
						connectionBluetooth.close();
		    			waitBefore(1000);
						connectBluetoothSocket();
					}
					return;
				}
        
                // The reply is used without comparing transaction IDs, unlike the TCP path.
                if (transactionBluetooth.getResponse() != null) {
                	int tmpIdTransactionSend = transactionBluetooth.getRequest().getTransactionID();
                	int tmpIdTransactionRcv = transactionBluetooth.getResponse().getTransactionID();
                		try {
                			rcvReadCoilsResponse = (ReadCoilsResponse)transactionBluetooth.getResponse();
                		} catch (Exception ex) {
                			ex.printStackTrace();
                		}
		        
                		if (rcvReadCoilsResponse.getBitCount() != 0){
                			
				    		if ((rcvReadCoilsResponse.getCoils().getBit(0))){
				    			result[0]=1;
		       				}else{
		       					result[0]=0;
		       				}	
				    		
				    		countBeforeSendMsg ++;
							updateObject();
                		}
                }
			    
	       }
	    	       else {
	    	    	   
					if (sendReadMultipleRegistersRequest == null) {
						sendReadMultipleRegistersRequest = new ReadMultipleRegistersRequest();
					}
	    	    	   
					if (rcvReadMultipleRegistersResponse == null) {
						rcvReadMultipleRegistersResponse =  new ReadMultipleRegistersResponse();
					}
	    	    	
	        	    if (transactionBluetooth == null) {
	    				transactionBluetooth = new ModbusSerialTransaction(connectionBluetooth);
	    				transactionBluetooth.setCheckingValidity(true);
	    			}
					
	                sendReadMultipleRegistersRequest.setReference(firstreg);
	                sendReadMultipleRegistersRequest.setWordCount(regnumber);
	                sendReadMultipleRegistersRequest.setTransactionID(1);

	                sendReadMultipleRegistersRequest.setUnitID(ConnectionInfo.UNIT_ID);
	                transactionBluetooth.setRetries(1);
    			
		            transactionBluetooth.setRequest(sendReadMultipleRegistersRequest);
	        
		            try {
		            	transactionBluetooth.execute();
		            } catch (ModbusIOException e) {
		            	e.printStackTrace();
		            	Log.e("EXCHANGE", "ModbusIOException TIME OUT");
		            	ConnectionInfo.ERROR = "TIMEOUT";
		            	ConnectionInfo.communicationError = 2;
		            	// On the register path, a timeout on a link that is still open only waits
		            	// 1000 ms and keeps the connection; only a link that is already down is
		            	// reconnected.
		            	if (connectionBluetooth.isConnected()) {
		            		waitBefore(1000);
		            	}else{
		            		waitBefore(1000);
		            		connectBluetoothSocket();
		            	}
	        			return;
	    			} catch (ModbusSlaveException e) {
	    				e.printStackTrace();
	    				Log.i("Exception", "Exception Code: "+ transactionBluetooth.getRequest().getHexMessage());
	    				ConnectionInfo.ERROR = getExceptionStr(transactionBluetooth.exceptionCode);
	    				ConnectionInfo.communicationError = 2;
	    				// Code 6 here only pauses 1000 ms and keeps the connection, unlike the
	    				// coil path above.
	    				if (transactionBluetooth.exceptionCode == 6) {
			    			waitBefore(1000);
	    				}
	        			return;
	    			} catch (ModbusException e) {
	    				e.printStackTrace();
	    				Log.i("Exception", "Exception Code: "+ transactionBluetooth.getRequest().getHexMessage());
	    				ConnectionInfo.ERROR = getExceptionStr(transactionBluetooth.exceptionCode);
	    				ConnectionInfo.communicationError = 2;
	    				if (transactionBluetooth.exceptionCode == 6) {
			    			waitBefore(1000);
	    				}
	        			return;
	    			}
		            
		            if (transactionBluetooth.getResponse() != null) {
		            	int tmpIdTransactionSend = transactionBluetooth.getRequest().getTransactionID();
		            	int tmpIdTransactionRcv = transactionBluetooth.getResponse().getTransactionID();
			    			try {
					            	rcvReadMultipleRegistersResponse = (ReadMultipleRegistersResponse)transactionBluetooth.getResponse();
					    	}catch(Exception ex) {
					    		ex.printStackTrace();
					    	}
			    			if(rcvReadMultipleRegistersResponse.getWordCount() != 0){
				    			
			    				result[0] = rcvReadMultipleRegistersResponse.getRegisterValue(0);
					    		if (regnumber == 2) {
					    			result[1] = rcvReadMultipleRegistersResponse.getRegisterValue(1);
					    		}
									countBeforeSendMsg ++;
									updateObject();
					    		}
		            }
			    }       

    }
    
    /**
     * Maps a Modbus exception code to the text stored in ConnectionInfo.ERROR. Codes 1 to 6, 10
     * and 11 are the standard Modbus exception codes, with 10 and 11 sharing one text. Any other
     * value, including 0, becomes "UNKNOW EX".
     */
    private String getExceptionStr (int exceptionCode) {
    	
    	String tmpStr;
    	
    	switch (exceptionCode) {
    		case(1):
    		tmpStr = "Illegal Function Code";
    		break;
    		
    		case(2):
    		tmpStr = "Illegal Data Address";
    		break;
    		
    		case(3):
    		tmpStr = "Illegal Data Value";
    		break;
    		
    		case(4):
    		tmpStr = "Server Failure";
    		break;
    		
    		case(5):
    		tmpStr = "Acknowledge";
    		break;
    		
    		case(6):
    		tmpStr = "Server Busy";
    		break;

    		case(10):
    		tmpStr = "Gateway Problem";
    		break;
    		
    		case(11):
    		tmpStr = "Gateway Problem";
    		break;
    		
    		default:
    		tmpStr = "UNKNOW EX";
    		break;

    	}
    	return tmpStr;
    }
    
     /**
      * Sends the row's value in one request. BUTTON_COILS rows use a one-coil Write Multiple
      * Coils, set from whether valueToWrite[0] is non-zero; every other type uses Write Multiple
      * Registers with one word, or two when regnumber is 2. Example: valueToWrite[0] = 5 on a coil
      * row writes true.
      */
     private void write_var() {
         try {
        	 if (regtype.equals("BUTTON_COILS") == true) {

            	    if (sendWriteMultipleCoilsRequest == null) {
            		    sendWriteMultipleCoilsRequest = new WriteMultipleCoilsRequest();
            	    }
            	    
            	    if (rcvWriteMultipleCoilsResponse == null) {
            		    rcvWriteMultipleCoilsResponse = new WriteMultipleCoilsResponse();
            	    }

            	    if (transactionTcp == null) {
        				transactionTcp = new ModbusTCPTransaction(connectionTcp);
            	    }
			    
            	    
            	    // The bit vector is attached only when first created; the request keeps it, so
            	    // later calls only set its bit 0.
            	    if (vectorBit == null) {
    				    vectorBit = new BitVector(1);
    				    sendWriteMultipleCoilsRequest.setCoils(vectorBit); 
        			}
                       
        		    if (valueToWrite[0] == 0){
        		    	sendWriteMultipleCoilsRequest.setCoilStatus(0, false);
        		    }else{
        		    	sendWriteMultipleCoilsRequest.setCoilStatus(0, true);
        		    }
			    
        		    sendWriteMultipleCoilsRequest.setReference(firstreg);	
        		    sendWriteMultipleCoilsRequest.setUnitID(ConnectionInfo.UNIT_ID);
        		    transactionTcp.setRetries(1);
        		    transactionTcp.setRequest(sendWriteMultipleCoilsRequest);
        		    transactionTcp.execute();	        				
				    
        	 }else{
    	 
	        	    if (sendWriteMultipleRegistersRequest == null) {
	    			    sendWriteMultipleRegistersRequest = new WriteMultipleRegistersRequest();
	    		    }
				
	        	    if (rcvWriteMultipleRegistersResponse == null) {
	    			    rcvWriteMultipleRegistersResponse = new WriteMultipleRegistersResponse();
					}

	    		    if (transactionTcp == null) {
	    			    transactionTcp = new ModbusTCPTransaction(connectionTcp);
					}
			
	    		    // Two-register rows send valueToWrite[0] to firstreg and valueToWrite[1] to
	    		    // the register after it, in one request.
	    		    if (regnumber == 2) {
	    			    myRegister = new Register[2];
	    			    register = new SimpleRegister(valueToWrite[0]);
	        			myRegister[0] = register;
	        			register = new SimpleRegister(valueToWrite[1]);
	        			myRegister[1] = register;
	    		    }else {
	    			    myRegister = new Register[1];
	    			    register = new SimpleRegister(valueToWrite[0]);
	        			myRegister[0] = register;
	    		    }
	    		    sendWriteMultipleRegistersRequest.setRegisters(myRegister);
	        
	    		    sendWriteMultipleRegistersRequest.setReference(firstreg);	
	        		sendWriteMultipleRegistersRequest.setUnitID(ConnectionInfo.UNIT_ID);
	        		transactionTcp.setRetries(1);
	                transactionTcp.setRequest(sendWriteMultipleRegistersRequest);
	                transactionTcp.execute();	        				
        	 }

         } catch (ModbusIOException e) {
        	 	e.printStackTrace();
 				ConnectionInfo.ERROR = "TIMEOUT";
 				ConnectionInfo.communicationError = 2;
        	 	// Any failure closes the connection, so the next isConnected check in run sees it
        	 	// down. Unlike the read paths, the error text here is fixed and does not come from
        	 	// getExceptionStr.
        	 	connectionTcp.close();
         } catch (ModbusSlaveException e) {
        	 	e.printStackTrace();
 				ConnectionInfo.ERROR = "EXCEPTION";
 				ConnectionInfo.communicationError = 2;
        	 	connectionTcp.close();
         } catch (ModbusException e) {
        	 	e.printStackTrace();
 				ConnectionInfo.ERROR = "EXCEPTION";
 				ConnectionInfo.communicationError = 2;
        	 	connectionTcp.close();
         }
     }

     
     /**
      * Bluetooth twin of write_var: the same coil and register handling, with transaction ID 1 on
      * every request and the same close-on-failure rule applied to connectionBluetooth.
      */
     private void write_var_via_bluetooth() {
         try {
        	 if (regtype.equals("BUTTON_COILS") == true ) {

        		 if (sendWriteMultipleCoilsRequest == null) {
            		    sendWriteMultipleCoilsRequest = new WriteMultipleCoilsRequest();
            	    }
            	    
            	    if (rcvWriteMultipleCoilsResponse == null) {
            		    rcvWriteMultipleCoilsResponse = new WriteMultipleCoilsResponse();
            	    }

            	    if (transactionBluetooth == null) {
            	    	transactionBluetooth = new ModbusSerialTransaction(connectionBluetooth);
            	    }
			    
            	    
            	    if (vectorBit == null) {
    				    vectorBit = new BitVector(1);
    				    sendWriteMultipleCoilsRequest.setCoils(vectorBit); 
        			}
                       
        		    if (valueToWrite[0] == 0){
        		    	sendWriteMultipleCoilsRequest.setCoilStatus(0, false);
        		    }else{
        		    	sendWriteMultipleCoilsRequest.setCoilStatus(0, true);
        		    }
			    
        		    sendWriteMultipleCoilsRequest.setReference(firstreg);	
        		    sendWriteMultipleCoilsRequest.setTransactionID(1);
        		    sendWriteMultipleCoilsRequest.setUnitID(ConnectionInfo.UNIT_ID);

        		    transactionBluetooth.setRetries(1);
        		    transactionBluetooth.setRequest(sendWriteMultipleCoilsRequest);
        		    transactionBluetooth.execute();	        				
				    
        	 }else{
    	 
	        	    if (sendWriteMultipleRegistersRequest == null) {
	    			    sendWriteMultipleRegistersRequest = new WriteMultipleRegistersRequest();
	    		    }
				
	        	    if (rcvWriteMultipleRegistersResponse == null) {
	    			    rcvWriteMultipleRegistersResponse = new WriteMultipleRegistersResponse();
					}

	    		    if (transactionBluetooth == null) {
	    			    transactionBluetooth = new ModbusSerialTransaction(connectionBluetooth);
					}
			
	    		    if (regnumber == 2) {
	    			    myRegister = new Register[2];
	    			    register = new SimpleRegister(valueToWrite[0]);
	        			myRegister[0] = register;
	        			register = new SimpleRegister(valueToWrite[1]);
	        			myRegister[1] = register;
	    		    }else {
	    			    myRegister = new Register[1];
	    			    register = new SimpleRegister(valueToWrite[0]);
	        			myRegister[0] = register;
	    		    }
	    		    sendWriteMultipleRegistersRequest.setRegisters(myRegister);
	        
	    		    sendWriteMultipleRegistersRequest.setReference(firstreg);	
	        		sendWriteMultipleRegistersRequest.setUnitID(ConnectionInfo.UNIT_ID);
	        		transactionBluetooth.setRetries(1);
	        		sendWriteMultipleRegistersRequest.setTransactionID(1);
	        		transactionBluetooth.setRequest(sendWriteMultipleRegistersRequest);
	                transactionBluetooth.execute();	        				
        	 }

         } catch (ModbusIOException e) {
        	 	e.printStackTrace();
 				ConnectionInfo.ERROR = "TIMEOUT";
 				ConnectionInfo.communicationError = 2;
 				connectionBluetooth.close();
         } catch (ModbusSlaveException e) {
        	 	e.printStackTrace();
 				ConnectionInfo.ERROR = "EXCEPTION";
 				ConnectionInfo.communicationError = 2;
        	 	connectionBluetooth.close();
         } catch (ModbusException e) {
        	 	e.printStackTrace();
 				ConnectionInfo.ERROR = "EXCEPTION";
 				ConnectionInfo.communicationError = 2;
        	 	connectionBluetooth.close();
         }
     }

     
     /**
      * Counts a good reply. Once countBeforeSendMsg exceeds 1, it converts result by regtype into
      * the string stored at row i. Each check is a separate if, so the type string alone picks the
      * branch, and a type matching none stores nothing. Graph types also send a handler message
      * built key by key.
      */
     private void updateObject() {
     	
    	// Sets the state to 1 on every good reply, even when the counter holds the value back.
    	ConnectionInfo.communicationError = 1;
        myExchange.setcptOk(i, myExchange.getcptOk(i) + 1);

        if (countBeforeSendMsg > 1) {
			if (regtype.compareTo("STRING") ==0) {
				String conversion = new String();
				conversion = ByteUtils.intToHex(result,16);
				myExchange.setvalue(i, conversion);
			}
			if (regtype.compareTo("INT") ==0) {
				myExchange.setvalue(i, String.valueOf(convertWordToInt(result[0])));
			}
			if (regtype.compareTo("UINT") ==0) {
				myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
			}
			if (regtype.compareTo("FLOAT") ==0) {
				// FLOAT needs a two-register row, with result[0] as the low word and result[1] as
				// the high word. Example: result[0] = 0x0000 and result[1] = 0x3F80 give the bits
				// 0x3F800000, stored as "1.0".
				float tmpValue = convertDoubleToFloat(result[0],result[1]);
				myExchange.setvalue(i, String.valueOf(tmpValue));
			}

			// Time and X rows only store their value. On Bluetooth they go to myExchange1, the
			// table the priority pass reads, so the Y row that follows can pick them up.
			if (regtype.compareTo("GRAPHYTIME_V1") ==0) {
					if (!isTCP) {
						myExchange1.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}else{
						myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}
			}
			if (regtype.compareTo("GRAPHYTIME_V2") ==0) {
				myMessageMger.addMsgString("TO", typeoffield);
				myMessageMger.addMsgString("POPUP", "NON");
				myMessageMger.addMsgString("MODBUS", "RESULT");
				myMessageMger.addMsgInt("INDEX", i);
					if (!isTCP) {
						// VALUE1 is the value the previous row stored, the one a GRAPHYTIME_V1 row
						// puts there. VALUE2 is result[0] as read.
						myMessageMger.addMsgString("VALUE1", myExchange1.getvalue(i-1));
						myExchange1.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}else{
						myMessageMger.addMsgString("VALUE1", myExchange.getvalue(i-1));
						myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}
				myMessageMger.addMsgInt("VALUE2", result[0]);
				myMessageMger.addMsgInt("ID", idofobject);
				manageMsg();
			}
			if (regtype.compareTo("GRAPHXY_V1_X") ==0) {
					if (!isTCP) {
						myExchange1.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}else{
						myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}
			}
			if (regtype.compareTo("GRAPHXY_V1_Y") ==0) {
				myMessageMger.addMsgString("TO", typeoffield);
				myMessageMger.addMsgString("POPUP", "NON");
				myMessageMger.addMsgString("MODBUS", "RESULT");
				myMessageMger.addMsgInt("INDEX", i);
					if (!isTCP) {
						// The previous row must already hold a decimal string, since
						// Integer.valueOf throws NumberFormatException otherwise and nothing here
						// catches it.
						myMessageMger.addMsgInt("VALUE1X", Integer.valueOf(myExchange1.getvalue(i-1)));
						myExchange1.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}else{
						myMessageMger.addMsgInt("VALUE1X", Integer.valueOf(myExchange.getvalue(i-1)));
						myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}

				myMessageMger.addMsgInt("VALUE1Y", result[0]);
				myMessageMger.addMsgInt("ID", idofobject);
				manageMsg();
			}
			
			if (regtype.compareTo("GRAPHXY_V1_XY") ==0) {
					myMessageMger.addMsgString("TO", typeoffield);
					myMessageMger.addMsgString("POPUP", "NON");
					myMessageMger.addMsgString("MODBUS", "RESULT");
					myMessageMger.addMsgInt("INDEX", i);
					// XY and YX take both coordinates from one two-register reply and differ only
					// in which word is X.
					myMessageMger.addMsgInt("VALUE1X", result[0]);
					myMessageMger.addMsgInt("VALUE1Y", result[1]);
					myMessageMger.addMsgInt("ID", idofobject);
					manageMsg();
			}
			if (regtype.compareTo("GRAPHXY_V1_YX") ==0) {
				myMessageMger.addMsgString("TO", typeoffield);
				myMessageMger.addMsgString("POPUP", "NON");
				myMessageMger.addMsgString("MODBUS", "RESULT");
				myMessageMger.addMsgInt("INDEX", i);
				myMessageMger.addMsgInt("VALUE1X", result[1]);
				myMessageMger.addMsgInt("VALUE1Y", result[0]);
				myMessageMger.addMsgInt("ID", idofobject);
				manageMsg();
			}
				
			if (regtype.compareTo("GRAPHXY_V2_X") ==0) {
					if (!isTCP) {
						myExchange1.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}else{
						myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
					}
			}
			if (regtype.compareTo("GRAPHXY_V2_Y") ==0) {
				myMessageMger.addMsgString("TO", typeoffield);
				myMessageMger.addMsgString("POPUP", "NON");
				myMessageMger.addMsgString("MODBUS", "RESULT");
				myMessageMger.addMsgInt("INDEX", i);
				// X is taken three entries back, from the table it was stored in.
				myMessageMger.addMsgString("VALUE2X", (isTCP ? myExchange : myExchange1).getvalue(i-3));
				myMessageMger.addMsgInt("VALUE2Y", result[0]);
				if (!isTCP) {
					myExchange1.setvalue(i, String.valueOf(convertWordToUint(result[0])));
				}else{
					myExchange.setvalue(i, String.valueOf(convertWordToUint(result[0])));
				}
				myMessageMger.addMsgInt("ID", idofobject);
				manageMsg();
			}
			if (regtype.compareTo("LED_BIT") ==0) {
				// Only bit 0 of the word is kept. Example: 0x0003 stores "1".
				int result_ = (result[0] & 0x0001); 
				myExchange.setvalue(i, String.valueOf(result_));
			}
			if (regtype.compareTo("LED_WORD_BIT") ==0) {
				myExchange.setvalue(i, String.valueOf(result[0]));
			}
			
		    if (regtype.compareTo("LABEL_ANIMATED") ==0) {
				myExchange.setvalue(i, String.valueOf(convertWordToInt(result[0])));
			}
			// contains matches every type with this text inside it, including
			// LABEL_BINARY_ANIMATED_BIT read as a coil over TCP, which stores 0 or 1.
			if (regtype.contains("LABEL_BINARY_ANIMATED")   ) {
				myExchange.setvalue(i, String.valueOf(convertWordToInt(result[0])));  
			}
			if (regtype.compareTo("LABEL_ATV_ANIMATED") ==0) {
				myExchange.setvalue(i, String.valueOf(convertWordToInt(result[0])));
			}
			if (regtype.compareTo("LABEL_ATV_ANIMATED_FAULT") ==0) {
				myExchange.setvalue(i, String.valueOf(convertWordToInt(result[0])));
			}
			if (regtype.compareTo("LABEL_ATV_ANIMATED_STATE") ==0) {
				myExchange.setvalue(i, String.valueOf(convertWordToInt(result[0])));
			}

		    // Matches BUTTON_COILS and every other type containing BUTTON; the raw word or coil
		    // bit is stored unconverted.
		    if (regtype.contains("BUTTON")) {
				myExchange.setvalue(i, String.valueOf(result[0]));
			}
			
			if (regtype.compareTo("IMAGE_V1") ==0) {
					myExchange.setvalue(i, String.valueOf(result[0]));
			}
			if (regtype.compareTo("IMAGE_V2") ==0) {
					myExchange.setvalue(i, String.valueOf(result[0]));
			}
			
        }
    }
    
    /**
     * Adds this thread's name under THREAD, then sends the message the caller built up.
     */
    private void manageMsg() {
		myMessageMger.addMsgString("THREAD", this.getName()); 
	    myMessageMger.sendMessage();
	}
     
     // Sign-extends a 16-bit Modbus word to an int
     private int convertWordToInt (int wordValue) {
    	 
    	 int value = 0;

    	 if (wordValue >= wordValueTmp) {
    		 wordValueTmp = wordValue;
    	 }
    	 
    	 // Bit 15 decides the sign: when it is set the upper 16 bits are filled with ones,
    	 // otherwise they are cleared. Example: 0xFFFE gives -2 and 0x7FFF gives 32767.
    	 value = (wordValue>>15) & 1;
    		 if (value == 1) {
    		   wordValue = (0xFFFF0000 | (wordValue) );
    	 }else{
    		wordValue = (0x0000FFFF & (wordValue) );
         }
    	 
    	 return(wordValue);
    	 
     }
     
     private int convertWordToUint (int wordValue) {
    	 
    	 if (wordValue >= wordValueTmp)
    		 wordValueTmp = wordValue;
    	 
    	 // Keeps the low 16 bits, giving 0 to 65535. Example: -1 gives 65535.
    	 wordValue = (0x0000FFFF & (wordValue) );
    	 
    	 return(wordValue);
     }

    //Conversion
    
    //In this function, both modbus values are simply ‘glued together’, and used for the floating point representation.

    	public final float convertDoubleToFloat(int intValue1, int intValue2) {
    	      // The first word fills the low half and the second is shifted into the high half,
    	      // then the bits are read as an IEEE 754 float. intValue1 must fit in 16 bits, or it
    	      // would overlap the high word.
    	      final int fpnum = intValue1 | (intValue2 << 16);
    	      return Float.intBitsToFloat(fpnum);
    	}

     private void waitBefore (long timeToWait) {
			// An interrupt ends the wait early and is only printed, so callers may resume before
			// the full delay.
			try {
				Thread.sleep(timeToWait);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
     }
     
}
