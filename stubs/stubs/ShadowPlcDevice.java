/*
 * Builds an RFCOMM socket from Robolectric's shadow and ignores the channel argument, whereas
 * Android makes a socket for that RFCOMM channel; a daemon thread answers each Modbus RTU request
 * until the stream closes.
 */
package stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.util.ModbusUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for a paired Bluetooth PLC in Robolectric's Bluetooth shadows: the RFCOMM socket that
 * the app opens answers Modbus RTU frames from the process image of PlcStandIn.newImage().
 */
@Implements(BluetoothDevice.class)
public class ShadowPlcDevice extends ShadowBluetoothDevice {

	@Implementation
	protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
		BluetoothSocket socket = createRfcommSocketToServiceRecord(UUID.randomUUID());
		ShadowBluetoothSocket pipes = Shadow.extract(socket);
		final InputStream requests = pipes.getOutputStreamSink();
		final OutputStream answers = pipes.getInputStreamFeeder();
		Thread slave = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) answer(requests, answers);
				} catch (IOException e) {
					// the socket was closed
				}
			}
		});
		slave.setDaemon(true);
		slave.start();
		return socket;
	}

	/** Reads one request frame (unit, function, data, CRC) and writes the answer frame. */
	static void answer(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int unit = read(in), function = read(in);
		frame.write(unit);
		frame.write(function);
		for (int k = 0; k < 4; k++) frame.write(read(in));
		if (function == 15 || function == 16) {
			int count = read(in);
			frame.write(count);
			for (int k = 0; k < count; k++) frame.write(read(in));
		}
		read(in);
		read(in);
		ModbusRequest request = ModbusRequest.createModbusRequest(function);
		request.setHeadless();
		request.readFrom(new DataInputStream(new ByteArrayInputStream(frame.toByteArray())));
		ModbusResponse response = request.createResponse();
		response.setHeadless();
		response.setUnitID(unit);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		response.writeTo(new DataOutputStream(reply));
		int[] crc = ModbusUtil.calculateCRC(reply.toByteArray(), 0, reply.size());
		reply.write(crc[0]);
		reply.write(crc[1]);
		out.write(reply.toByteArray());
		out.flush();
	}

	private static int read(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) throw new IOException("closed");
		return b;
	}
}
