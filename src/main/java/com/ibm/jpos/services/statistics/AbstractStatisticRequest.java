/*
 * Runs one statistic query against a device handle and keeps its definition and result. execute
 * hands the handle a lazily created inner submitter as a visitor, and the handle calls back the
 * visit method for its device type. That method builds statistic commands, submits them and writes
 * the outcome through setRequestedData, recording any failure in its own error flag and exception;
 * execute turns that failure into a JposException. Derived statistics (GoodReadCount,
 * PrintSideChangeCount) swap the shared definition field for a sub-statistic, read it, then
 * restore it. POS printer replies are reshaped by a strategy chosen from the printer type.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.jpos.services.sdi.AbstractPOSPrinterServiceImp;
import com.ibm.jutil.Util;
import com.ibm.posj.DefaultPOSPrinterCmd;
import com.ibm.posj.GeneralPOSPrinterCmd;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleVisitor;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.POSPrinterHandleImp;

import jpos.JposConst;
import jpos.JposException;

public class AbstractStatisticRequest implements StatisticRequest{


	/**
	 * Replaced for a while by the submitter during derived statistics, so getStatisticName and
	 * getDefinition report the sub-statistic until it is restored.
	 */
	private StatisticDefinition definition;
	private StatisticsDataProccessorStrategy strategy;
	/**
	 * Holds a raw or processed byte array, or a String for derived or formatted values; each
	 * successful submit overwrites it.
	 */
	private Object requestedData;
	private StatisticCmdsSubmitter statisticCmdsSubmitter;
	private DeviceServiceImp imp;
	/**
	 * Last command submitted without error; cleared at the start of each execute, and processData
	 * does nothing while it is null.
	 */
	private SystemCmd.StatisticCmd currentCmd;
	private Exception occurredException;

	public AbstractStatisticRequest(StatisticDefinition def,
			DeviceServiceImp imp) {
		definition = def;
		this.imp = imp;
	}

	/**
	 * Category names are compared ignoring case, so "equipment" also selects the Equipment
	 * request; any other category falls through to the device-specific request.
	 */
	public static StatisticRequest createStatisticRequest(
			StatisticDefinition def, DeviceServiceImp imp) {
		if (def.getCategoryName().equalsIgnoreCase("Equipment"))
			return new EquipmentStatisticRequest(def, imp);
		else if (def.getCategoryName().equalsIgnoreCase("Manufacturer"))
			return new ManufacturerStatisticRequest(def, imp);

		return new DeviceSpecificStatisticRequest(def, imp);
	}

	public StatisticDefinition getDefinition() {
		return definition;
	}

	public String getStatisticName() {
		return definition.getName();
	}

	/**
	 * Empty here; the subclasses override it to call their matching visitor method.
	 */
	public void accept(StatisticRequestVisitor visitor) {
	}

	public void setRequestedData(Object requestedData) {
		this.requestedData = requestedData;
	}

	public Object getResquestedData() {
		return requestedData;
	}

	public void execute(Handle handle) throws HandleException, JposException {

		if (DefaultStatisticsManager.tracer.isOn())
			DefaultStatisticsManager.println(2,(new StringBuffer())
					.append("Submitting statistic ")
					.append(getDefinition().getName()).append(" to handle ")
					.append(handle.getHandleImp().getClass().getName())
					.toString());

		currentCmd = null;
		// An unsupported statistic returns without submitting, raising no error and leaving
		// requestedData as it was.
		if(!getDefinition().isSupported())
			return;

		// The handle dispatches to the submitter's visit method for its device; visit methods with
		// empty bodies submit nothing.
		handle.accept(getStatisticCmdsSubmitterV());
		if (statisticCmdsSubmitter.isError()) {
			if (DefaultStatisticsManager.tracer.isOn()) {
				DefaultStatisticsManager
						.println(
								1,
								(new StringBuffer())
										.append("Error while submiting statistic ")
										.append(getDefinition().getName())
										.append(" to handle ")
										.append(
												handle.getHandleImp()
														.getClass().getName())
										.toString());
				DefaultStatisticsManager.print(statisticCmdsSubmitter
						.getException());
			}
			// The failure is reported as JPOS_E_FAILURE with the submitter's caught exception
			// attached.
			throw new JposException(JposConst.JPOS_E_FAILURE,
					"Error while submiting statistic command.",
					statisticCmdsSubmitter.getException());
		}

	}

	
	public void setDataProccessorStrategy(
			StatisticsDataProccessorStrategy strategy) {
		this.strategy = strategy;
	}

	
	protected StatisticsDataProccessorStrategy getDataProccessorStrategy() {
		
		return strategy;
	}

	
	/**
	 * The submitter is built once, bound to this request, and reused by later execute calls.
	 */
	protected HandleVisitor getStatisticCmdsSubmitterV() {
		if (statisticCmdsSubmitter == null)
			statisticCmdsSubmitter = new StatisticCmdsSubmitter(this);

		return statisticCmdsSubmitter;
	}

	
	/**
	 * Returns true only when the first two bytes are both -1 (0xFF); for example {-1,-1,5} gives
	 * true, while null or a one-byte array gives false.
	 */
	protected boolean isRequestDataNegative(byte data[]) {
		if (data == null || data.length < 2)
			return false;
		if (data[0] == -1 && data[1] == -1)
			return true;
		return false;
	}

	

	/**
	 * An inner class, so it reads and replaces the enclosing request's definition, currentCmd and
	 * requestedData directly.
	 */
	class StatisticCmdsSubmitter implements HandleVisitor {

		public void visit4610MICR(Handle handle) {
			visitMICR(handle);
		}

		public void visitCashDrawer(Handle handle) {
			submitCmd(handle);
		}

		public void visitCashDrawer4610(Handle handle) {
		}

		public void visitCheckScanner(Handle handle) {
			submitCmd(handle);
		}

		public void visitFiscalPrinter(Handle handle) {
		}

		public void visitHardTotals(Handle handle) {
		}

		public void visitKeylock(Handle handle) {
			submitCmd(handle);
		}

		public void visitLineDisplay(Handle handle) {
		}

		public void visitMICR(Handle handle) {
			if("GoodReadCount".equalsIgnoreCase(getStatisticName())){
				// good reads = total reads - failed reads
				StatisticDefinition auxDef = definition;
				// getStatisticName now returns "TotalReadCount", which submitCmd uses to name the
				// command; toInt also reads factor and remainder from this definition.
				definition = new StatisticDefinition("TotalReadCount", "Parameter", 16,true,true);
				submitCmd(handle);
				// On error the original definition is restored before returning.
				if(error) {
					definition = auxDef;
					return;
				}
				
				int data = toInt();
				
				definition = new StatisticDefinition("FailedReadCount", "Parameter", 8,true,true);
				submitCmd(handle);
				data -= toInt();
				
				// The result becomes a String, for example total 120 and failed 5 give "115".
				setRequestedData(new Integer(data).toString());
				definition = auxDef;
			} else
				submitCmd(handle);
		}

		/**
		 * Combines bytes 0 and 1 with Util.toInt, multiplies by the factor unless it is 0, and
		 * when the definition has a remainder adds bytes 2 and 3 combined the same way. If
		 * Util.toInt gives 3, the factor is 1000 and the remainder gives 250, the result is 3250.
		 * When bytes 2 and 3 are both -1 the whole value is 0. It reads through request so a
		 * swapped definition is honoured.
		 */
		private int toInt(){
			byte b1 = ((byte[])(byte[])request.getResquestedData())[0];
			byte b2 = ((byte[])(byte[])request.getResquestedData())[1];
			int data = Util.toInt(b1, b2);
			if(request.getDefinition().getFactor() != 0)
				data *= request.getDefinition().getFactor();
			if(request.getDefinition().hasRemainder()){
				if(((byte[])(byte[])request.getResquestedData())[2] == -1 && ((byte[])(byte[])request.getResquestedData())[3] == -1)
					return 0;
				
				b1 = ((byte[])(byte[])request.getResquestedData())[2];
				b2 = ((byte[])(byte[])request.getResquestedData())[3];
				int remainder = Util.toInt(b1, b2);
				data += remainder;
			}
			return data;
		}
		public void visitMotionSensor(Handle handle) {
		}

		public void visitMSR(Handle handle) {
			submitCmd(handle);
		}

		public void visitPOSKeyboard(Handle handle) {
			submitCmd(handle);
		}

		public void visitPOSPrinter(Handle handle) {
			
			// A ManufactureDate whose first two bytes are both -1 becomes an empty string;
			// otherwise the number is padded to four digits, so 907 gives "0907".
			if ("ManufactureDate".equalsIgnoreCase(getStatisticName())){
				executePOSPritnerStat(handle);
				if(error)
					return;
				if(isRequestDataNegative((byte[])(byte[])request.getResquestedData()))
					setRequestedData("");
				else
					setRequestedData(padWithZero(Integer.toString(toInt()), 4));
			} else if ("PrintSideChangeCount".equalsIgnoreCase(getStatisticName())){
				executePOSPritnerStat(handle);
				if(error)
					return;
				// The first count must be read before the definition is swapped, because toInt
				// applies the current definition's factor and remainder.
				StatisticDefinition auxDef = definition;
				int data = toInt();
				definition = new StatisticDefinition("FailedPrintSideChangeCount", "Parameter", 8,true,true);
				executePOSPritnerStat(handle);
				if(error) {
					definition = auxDef;
					return;
				}
				
				data -= toInt();
				
				setRequestedData(new Integer(data).toString());
				definition = auxDef;
				
			} else
				executePOSPritnerStat(handle);
		}

		/**
		 * Order matters: processData reshapes the reply before its first two bytes are paired with
		 * the raw first two bytes of the "<name>Remainder" reply into a four-byte array for toInt.
		 */
		private void executePOSPritnerStat(Handle handle){
			submitPOSPrinterCmd(handle, getStatisticName());
			if(error)
				return;
			processData(handle);
			
			if (DefaultStatisticsManager.tracer.isOn())
				DefaultStatisticsManager.println(3, (new StringBuffer())
						.append(getStatisticName()).append(" executed. Bytes received  ")
						.append(Util.toFormatedHexString(
								(
										(DefaultPOSPrinterCmd) currentCmd)
								.getRequestData().getBytes())).toString());

			if (getDefinition().hasRemainder()) {
				submitPOSPrinterCmd(handle, (new StringBuffer())
						.append(getStatisticName()).append("Remainder")
						.toString());
				if(error)
					return;
				
				byte currentValue[] = (byte[]) (byte[])getResquestedData();
				byte remainder[] = ((DefaultPOSPrinterCmd) currentCmd)
				.getRequestData().getBytes();
				if (DefaultStatisticsManager.tracer.isOn())
					DefaultStatisticsManager
							.println(
									3,
									(new StringBuffer())
											.append(getStatisticName())
											.append(
													"Remainder executed. Bytes received  ")
											.append(
													Util
															.toFormatedHexString(remainder))
											.toString());
				setRequestedData(new byte[] { currentValue[0], currentValue[1],
						remainder[0], remainder[1] });
			}
		}
		private void submitPOSPrinterCmd(Handle handle, String statistic) {
			// Reset so each submission reports only its own failure.
			error = false;
			GeneralPOSPrinterCmd.StatisticCmd cmd = getStatisticCmd(handle, statistic);
			try {
				cmd.setAsyncCmd(false);
				
				((AbstractPOSPrinterServiceImp) imp).submit(cmd);
				((AbstractPOSPrinterServiceImp) imp).postSubmit(cmd);
				// Set only after submit and postSubmit both succeed, so on failure currentCmd
				// keeps its earlier value.
				currentCmd = cmd;
			} catch (HandleException e) {
				exception = e;
				error = true;
			} catch (JposException e) {
				exception = e;
				error = true;
			}
		}
		
		private GeneralPOSPrinterCmd.StatisticCmd getStatisticCmd(Handle handle, String statistic){
			int printerId = ((POSPrinterHandleImp)handle.getHandleImp())
			.getPrinterHandleState().getPrinterID();
			
			boolean mctStatisticCommand = false;
			
			// Printer IDs 3811 and 3819 set the mctStatisticCommand flag passed to the command
			// factory.
			if(printerId == 3811 || printerId == 3819)
				mctStatisticCommand = true;
			GeneralPOSPrinterCmd.StatisticCmd cmd = (GeneralPOSPrinterCmd.StatisticCmd) handle.getSystemCmdFactory().createStatisticCmd(
					statistic, mctStatisticCommand);
			return cmd;
		}
		private void processData(Handle handle) {
			if (currentCmd == null)
				return;

			// A new strategy is set on each call: printer types 3801, 3802 and 3806 keep the reply
			// bytes unchanged, and every other type picks bytes by position.
			int printerType = ((POSPrinterHandleImp)handle.getHandleImp()).getPrinterHandleState().getPrinterType();
			
			if(printerType == 3801 || printerType == 3802 ||
				printerType == 3806)
				setDataProccessorStrategy(new POSPrinter4610StatisticsDataProccessor());
			else
				setDataProccessorStrategy(new POSPrinter4689StatisticsDataProccessor());
			byte cmdResult[] = ((DefaultPOSPrinterCmd) currentCmd)
					.getRequestData().getBytes();
			setRequestedData(getDataProccessorStrategy().proccessRequestedData(
					request, cmdResult));
		}
		
		public void visitScale(Handle handle) {
		}

		public void visitScanner(Handle handle) {
		}

		public void visitToneIndicator(Handle handle) {
			submitCmd(handle);
		}

		public boolean isError() {
			return error;
		}

		public Exception getException() {
			return exception;
		}

		/**
		 * Generic path for devices other than POS printers; the command result is stored as-is and
		 * may be a byte array or a String.
		 */
		private void submitCmd(Handle handle) {
			error = false;
			SystemCmd.StatisticCmd cmd = handle.getSystemCmdFactory()
					.createStatisticCmd(getStatisticName());
			
			try {
				handle.submit(cmd);
				currentCmd = cmd;
				
				setRequestedData(currentCmd.getStatisticResult());
				if (DefaultStatisticsManager.tracer.isOn()){
					// The hex trace casts the result to byte[]; when that fails the catch logs it
					// as a String instead.
					try{
						
						DefaultStatisticsManager.println(3, (new StringBuffer())
								.append(getStatisticName()).append(" executed. Bytes received  ")
								.append(Util.toFormatedHexString(((byte[])(byte[])currentCmd.getStatisticResult()))).toString());
					} catch(Exception e){
						// the result is not a byte array, trace it as a string
						DefaultStatisticsManager.println(3, (new StringBuffer())
								.append(getStatisticName()).append(" executed. String received  ")
								.append(((String)currentCmd.getStatisticResult())).toString());
					}
				}
				if (getDefinition().hasRemainder()) {
					cmd = handle
							.getSystemCmdFactory().createStatisticCmd(
									(new StringBuffer()).append(
											getStatisticName()).append(
											"Remainder").toString());
					handle.submit(cmd);
					currentCmd = cmd;
						
					// Both results must be byte arrays of at least two bytes for the four-byte
					// combination below.
					byte currentValue[] = (byte[]) (byte[])getResquestedData();
					byte remainder[] = (byte[]) (byte[])currentCmd.getStatisticResult();
					if (DefaultStatisticsManager.tracer.isOn())
						DefaultStatisticsManager
								.println(
										3,
										(new StringBuffer())
												.append(getStatisticName())
												.append(
														"Remainder executed. Bytes received  ")
												.append(
														Util
																.toFormatedHexString(remainder))
												.toString());
					setRequestedData(new byte[] { currentValue[0],
							currentValue[1], remainder[0], remainder[1] });
				}
			} catch (HandleException e) {
				// A HandleException from either submission stops the sequence and sets the error
				// flag that execute checks.
				exception = e;
				error = true;
			}

		}
		/**
		 * Adds leading zeros until the length reaches len, so ("7", 4) gives "0007"; strings
		 * already that long are returned unchanged.
		 */
		private String padWithZero(String data, int len){
			StringBuffer newString = new StringBuffer(data);
			while(newString.length() < len)
				newString.insert(0, "0");
			return newString.toString();
			
		}
		private StatisticRequest request;

		public StatisticCmdsSubmitter(StatisticRequest request) {
			this.request = request;
		}

		private boolean error;
		private Exception exception;
	}
}
