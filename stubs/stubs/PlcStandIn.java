package stubs;

import java.net.InetAddress;
import java.net.UnknownHostException;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.net.ModbusTCPListener;
import net.wimpi.modbus.procimg.SimpleDigitalOut;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

/**
 * Stand-in for the PLC: a Modbus TCP slave on 127.0.0.1 built on jamod, holding 1000 coils and
 * 1000 holding registers that start at 0.
 * Argument: port.
 */
public class PlcStandIn {

	public final SimpleProcessImage image = newImage();
	private final ModbusTCPListener listener;

	/** The process image that jamod's slave code answers from, for this and the Bluetooth device. */
	public static SimpleProcessImage newImage() {
		SimpleProcessImage image = new SimpleProcessImage();
		for (int i = 0; i < 1000; i++) {
			image.addDigitalOut(new SimpleDigitalOut(false));
			image.addRegister(new SimpleRegister(0));
		}
		ModbusCoupler.getReference().setProcessImage(image);
		ModbusCoupler.getReference().setMaster(false);
		return image;
	}

	public PlcStandIn(int port) throws UnknownHostException {
		listener = new ModbusTCPListener(16, InetAddress.getByName("127.0.0.1"));
		listener.setPort(port);
		listener.start();
	}

	public void stop() {
		listener.stop();
	}

	public static void main(String[] args) throws UnknownHostException {
		new PlcStandIn(Integer.parseInt(args[0]));
		System.out.println("PLC stand-in on 127.0.0.1:" + args[0]);
	}
}
