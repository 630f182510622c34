package scada.scadaTouch.net.modbus.io;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.net.TCPMasterConnection;

/**
 * jamod's TCP transaction that also keeps the code of the slave's last exception response.
 */
public class ModbusTCPTransaction extends net.wimpi.modbus.io.ModbusTCPTransaction {

	/** Exception code of the last exception response, 0 after a normal answer. */
	public int exceptionCode;

	public ModbusTCPTransaction(TCPMasterConnection con) {
		super(con);
	}

	@Override
	public void execute() throws ModbusIOException, ModbusSlaveException, ModbusException {
		exceptionCode = 0;
		try {
			super.execute();
		} catch (ModbusSlaveException e) {
			exceptionCode = e.getType();
			throw e;
		}
	}
}
