package scada.scadaTouch.net.modbus.net;

import java.net.InetAddress;

import net.wimpi.modbus.io.ModbusUDPTransport;

/**
 * Interface that establishes basic UDP network terminal operations.
 */
public interface UDPTerminal {	
	/**
	 * Allocates network resources to enable sending and receiving messages.
	 * @throws Exception If network resources cannot be allocated.
	 */
	public abstract void activate() throws Exception;
	
	/**
	 * Deallocates network resources.
	 */
	public abstract void deactivate();
	
	/**
	 * Checks if this terminal is active.
	 * @return true if terminal is active, 
	 * 		   false instead.
	 */
	public abstract boolean isActive();	
	
	/**
	 * Reports the modbus transport used internally.
	 * @return The modbus transport used internally.
	 */
	public abstract ModbusUDPTransport getModbusTransport();
	
	/**
	 * Sends a message by using the modbus transport provided.
	 * @param msg The message to send.
	 * @throws Exception If a network communication error occurs.
	 */
	public abstract void sendMessage(byte[] msg) throws Exception;
	
	/**
	 * Receives a message by using the modbus transport provided.
	 * @return The message received.
	 * @throws Exception If a network communication error occurs.
	 */
	public abstract byte[] receiveMessage() throws Exception;
	
	/**
	 * Reports the local port used.
	 * @return The local port used.
	 */
	public abstract int getLocalPort();
	
	/**
	 * Reports the local address.
	 * @return The local address.
	 */
	public abstract InetAddress getLocalAddress();
}
