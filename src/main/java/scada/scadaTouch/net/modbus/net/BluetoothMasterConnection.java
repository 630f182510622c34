/*
 * Opens a Modbus RTU link to a Bluetooth device, given by its MAC address. connect() gets the
 * default adapter, finds the device and makes an RFCOMM socket on channel 1 by reflection. It
 * hands that socket to one transport, which is built once and pointed at the new socket on each
 * later connect. The m_Connected flag makes repeated connect or close calls do nothing. Port,
 * address and timeout are only stored and returned.
 */
package scada.scadaTouch.net.modbus.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;

import net.wimpi.modbus.Modbus;
import scada.scadaTouch.net.modbus.io.ModbusRTUBluetoothTransport;
import net.wimpi.modbus.io.ModbusTransport;

public class BluetoothMasterConnection {
	public BluetoothSocket m_Socket;

	private BluetoothAdapter bluetooth;
    private int m_Timeout = 3000;

	private ModbusRTUBluetoothTransport m_ModbusTransport;

	private boolean m_Connected;
    private InetAddress m_Address;

	// network data
	private int m_Port = 502;	// default port: 502

	public BluetoothDevice device = null;
	String BluetoothCurrentDeviceMAC = "";

	public BluetoothMasterConnection(String BluetoothCurrentDeviceMAC) {
		this.BluetoothCurrentDeviceMAC = BluetoothCurrentDeviceMAC;
	}

	/**
	 * A failed connect leaves m_Connected false, so the next call builds a fresh socket.
	 */
	public synchronized void connect() throws Exception {
        if (!m_Connected) {
			if (Modbus.debug) System.out.println("connect()");

			bluetooth = BluetoothAdapter.getDefaultAdapter(); //производим конфигурацию
			bluetooth.cancelDiscovery(); //поиск устройств не зависит от bluetooth - лучше сразу отключить
			device = bluetooth.getRemoteDevice(BluetoothCurrentDeviceMAC);
			// RFCOMM socket on channel 1, created through reflection
			Method m = device.getClass().getMethod("createRfcommSocket", int.class);
			m_Socket = (BluetoothSocket) m.invoke(device, 1);
			setTimeout(m_Timeout);
			// The transport gets the new socket before connecting, so it already holds that socket
			// even if the connect fails.
			prepareTransport();

			// Discovery is cancelled again just before connecting, because an active discovery
			// slows a Bluetooth connect.
			bluetooth.cancelDiscovery();
			try {
				m_Socket.connect();
			} catch (IOException e) {
				// The socket of a failed connect is closed, as the next call makes a new one.
				m_Socket.close();
				throw e;
			}

			m_Connected = true;
		}
	}

	/**
	 * Closes connection to a network peer.
	 */
	public void close() {
		if (m_Connected) {
			try {
				// The socket is closed through the transport, which holds it. An IOException is
				// swallowed and the flag is still cleared.
				m_ModbusTransport.close();
			} catch (IOException e) {
				if (Modbus.debug) System.out.println("close()");
			}
			m_Connected=false;
		}
	}

	public ModbusTransport getModbusTransport() {
		return m_ModbusTransport;
	}

	/**
	 * Used internally.
	 * @throws IOException
	 */
	public void prepareTransport() throws IOException {
		// Later calls reuse the same transport object, so a reference from getModbusTransport
		// stays valid across reconnects.
		if (m_ModbusTransport == null) {
			m_ModbusTransport = new ModbusRTUBluetoothTransport(m_Socket);
		} else {
			m_ModbusTransport.setSocket(m_Socket);
		}
	}

	public int getTimeout() {
		return m_Timeout;
	}

	public void setTimeout(int timeout) {
		this.m_Timeout = timeout;
	}

	public int getPort() {
		return m_Port;
	}

	public void setPort(int port) {
		this.m_Port = port;
	}

	public InetAddress getAddress() {
		return m_Address;
	}

	public void setAddress(InetAddress adr) {
		this.m_Address = adr;
	}

	public boolean isConnected() {
		return m_Connected;
	}
}
