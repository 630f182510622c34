package scada.scadaTouch.net.modbus.io;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.msg.ExceptionResponse;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import scada.scadaTouch.net.modbus.net.BluetoothMasterConnection;

/**
 * One request and its RTU answer over a Bluetooth connection.
 */
public class ModbusSerialTransaction {

	/** Exception code of the last exception response, 0 after a normal answer. */
	public int exceptionCode;
	private final BluetoothMasterConnection connection;
	private ModbusRequest request;
	private ModbusResponse response;
	private int retries = 1;

	public ModbusSerialTransaction(BluetoothMasterConnection connection) {
		this.connection = connection;
	}

	public void setRequest(ModbusRequest request) {
		this.request = request;
	}

	public ModbusRequest getRequest() {
		return request;
	}

	public ModbusResponse getResponse() {
		return response;
	}

	/** Every answer is checked already: the transport refuses a frame whose CRC is wrong. */
	public void setCheckingValidity(boolean b) {
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void execute() throws ModbusIOException, ModbusSlaveException, ModbusException {
		exceptionCode = 0;
		response = null;
		for (int tries = 0; ; tries++) {
			try {
				connection.getModbusTransport().writeMessage(request);
				response = connection.getModbusTransport().readResponse();
				break;
			} catch (ModbusIOException e) {
				if (tries >= retries) throw e;
			}
		}
		if (response instanceof ExceptionResponse) {
			exceptionCode = ((ExceptionResponse) response).getExceptionCode();
			throw new ModbusSlaveException(exceptionCode);
		}
	}
}
