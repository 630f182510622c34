/*
 * Turns jamod messages into Modbus RTU frames on a Bluetooth socket and reads the answer frame
 * back. writeMessage writes the message headless (unit id, function code, data) and appends the
 * CRC. readResponse reads byte by byte, works out the frame length from the function code, checks
 * the CRC, then lets jamod parse the same bytes into a response. The socket can be swapped with
 * setSocket, and each call takes the socket's streams again.
 */
package scada.scadaTouch.net.modbus.io;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.io.ModbusTransport;
import net.wimpi.modbus.msg.ModbusMessage;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * Modbus RTU frames (unit, function, data, CRC) over the streams of a Bluetooth socket.
 */
public class ModbusRTUBluetoothTransport implements ModbusTransport {

	private BluetoothSocket socket;

	public ModbusRTUBluetoothTransport(BluetoothSocket socket) {
		this.socket = socket;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void writeMessage(ModbusMessage msg) throws ModbusIOException {
		try {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// Headless leaves out jamod's TCP header (transaction id, protocol id, length), so
			// writeTo gives only unit id, function code and data, as an RTU frame needs.
			msg.setHeadless();
			msg.writeTo(new DataOutputStream(frame));
			byte[] pdu = frame.toByteArray();
			// The CRC covers every byte written so far. The same buffer is then extended, so the
			// second toByteArray holds the whole frame with its CRC.
			int[] crc = ModbusUtil.calculateCRC(pdu, 0, pdu.length);
			// The two CRC bytes are appended in the order that calculateCRC returns them, and
			// readResponse checks them in that same order.
			frame.write(crc[0]);
			frame.write(crc[1]);
			socket.getOutputStream().write(frame.toByteArray());
			socket.getOutputStream().flush();
		} catch (IOException e) {
			// Any stream failure reaches the Modbus layer as a ModbusIOException.
			// ModbusSerialTransaction catches that exception to retry.
			throw new ModbusIOException("I/O failed to write");
		}
	}

	@Override
	public ModbusRequest readRequest() throws ModbusIOException {
		// The transport is only used as a master, sending requests and reading answers, so asking
		// it for a request always fails.
		throw new ModbusIOException("A master transport reads no requests");
	}

	@Override
	public ModbusResponse readResponse() throws ModbusIOException {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(readByte(in));
			int function = readByte(in);
			frame.write(function);
			int dataLength;
			// An exception answer sets the high bit of the function code and carries one data
			// byte, the exception code.
			if ((function & 0x80) != 0) {
				dataLength = 1;
			} else if (function <= 4) {
				dataLength = readByte(in);
				frame.write(dataLength);
			} else {
				// Any other function is taken to answer with four data bytes, as the write
				// functions 5, 6, 15 and 16 do when they echo an address and a value or quantity.
				dataLength = 4;
			}
			// The byte count from the first branch is kept in the frame, because jamod's readFrom
			// reads it back from the same bytes.
			for (int k = 0; k < dataLength; k++) frame.write(readByte(in));
			byte[] pdu = frame.toByteArray();
			int[] crc = ModbusUtil.calculateCRC(pdu, 0, pdu.length);
			// Both received CRC bytes must match the computed ones, or the frame is refused.
			if (readByte(in) != crc[0] || readByte(in) != crc[1]) {
				throw new ModbusIOException("CRC error");
			}
			// The response class is chosen from the received function code, and it parses the
			// checked frame without the CRC.
			ModbusResponse response = ModbusResponse.createModbusResponse(function);
			response.setHeadless();
			response.readFrom(new DataInputStream(new java.io.ByteArrayInputStream(pdu)));
			return response;
		} catch (IOException e) {
			throw new ModbusIOException("I/O failed to read");
		}
	}

	/**
	 * Turns the -1 that read() returns at end of stream into an IOException, so a closed socket
	 * ends the read as a ModbusIOException.
	 */
	private static int readByte(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) throw new IOException("End of stream");
		return b;
	}
}
