package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.FiscalPrinterInformation;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOData;
import com.ibm.jpos.services.ibmprinter.FiscalPrinterImp;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;
import com.ibm.poss.PosmPrnDataAvailListener;
import com.ibm.poss.PosmPrnFiscalErrorListener;
import com.ibm.poss.PosmPrnFiscalStatusListener;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.services.EventCallbacks;

/**
 *The com.ibm.jpos.services.POSPrinter3FImp class is the specific implementation
 * of the service that will actually will interface with the device.  It 
 * extends POSPrinter4Imp and adds the fiscal printer operations.
 */
public class POSPrinter3FImp extends POSPrinter4Imp implements PosDef, POSPrinterServiceImp, POSPrinterConst, FiscalPrinterImp
{

	/**
	 * This is the class name used in Trace messages. 
	 */
	private static final String className = "POSPrinter3FImp";

	/**
	 * Created in open() rather than here, because it needs the service state that only exists once
	 * super.open() has run. It stays null until then.
	 */
	private POSPrinter3FPOSSPrintDataCompiler printDataCompiler = null;
	
	// Fiscal printer notification is sent using Direct I/O Event
	POSFiscalPrinterListener fiscalPrinterListener = new POSFiscalPrinterListener();
	 
	// Is this application in fiscal output mode? 
	private boolean isFiscalMode = false;

	/**
	 * Constructor registers the fiscal printer listener for data available,
	 * fiscal error and fiscal status notifications of the device. 
	 * 
	 * @param dsA  DeviceServiceAbstraction class which will have the
	 * abstracion for all calls from JavaPOS to the given device.
	 */
	protected POSPrinter3FImp(DeviceServiceAbstraction dsA) throws JposException
	{
		// The listeners below register with posDevice, so the superclass must have set it up
		// first.
		super(dsA);
		Tracer.trace(4, className, "Constructor()", "Entry");
		// One listener object handles all three notification kinds and turns each into a
		// DirectIOEvent.
		posDevice.setPosmPrnDataAvailListener(fiscalPrinterListener);
		posDevice.setPosmPrnFiscalErrorListener(fiscalPrinterListener);
		posDevice.setPosmPrnFiscalStatusListener(fiscalPrinterListener);
		Tracer.trace(4, className, "Constructor()", "Exit");
	}
	
	/**
	 * This method is called to open the device.
	 * <p>
	 * The specific service will open the device. Certain properties will be set 
	 *  for those that are only set at open time (see JPOS Spec).  
	 *  This includes the deviceServiceState variable which has all the state 
	 *  information for the logicalName and this connection.
	 *
	 * @param logicalName This device's logical name as it appears in the JavaPOS
	 *  registry.
	 * @param cb EventCallbacks instance which contains the caller's callback
	 *  information.
	 * 
	 * @exception JposException 
	 *  <ul>
	 *    <li>JPOS_E_ILLEGAL - if the specific device is not the correct device 
	 *     for this DeviceServiceAbstraction class.
	 *    <li>JPOS_E_NOEXIST - if the specific device is not the same as a 
	 *     specific device seen during a previous logicalOpen() call, but is 
	 *     of the correct type.
	 *    <li>JPOS_E_EXISTS - if the specific device is the same physical 
	 *     (logical) device as a specific device seen during a previous 
	 *     logicalOpen() call.
	 *    <li>JPOS_E_NOEXIST - specific device not attached.
	 *  </ul>
	 */
	public void open(String logicalName, EventCallbacks cb)
		throws JposException
	{
		Tracer.trace(4, className, "open(" + logicalName + ")", "Entry");
		super.open(logicalName, cb);
		// The compiler is rebuilt on every open() so it is bound to the service state of this
		// connection.
		printDataCompiler = new POSPrinter3FPOSSPrintDataCompiler((POSPrinterServiceState)getDeviceServiceState());
		Tracer.trace(4, className, "open()", "Exit");
	}
	
	public void claim(int timeout)
		throws JposException
	{
		Tracer.trace(4, className, "claim(" + timeout + ")", "Entry");
		// Any exception from the superclass claim propagates before the fiscal settings below are
		// sent.
		super.claim(timeout);
		// We also need to explicitly set fiscalNotify and printMode for real fiscal printers.
		PosArg[] args = new PosArg[2];
		// Both properties go in a single ioctl 305 call, the same call used later to change
		// printMode and fiscalNotify.
		args[0] = new PosArg("fiscalNotify", 1);
		args[1] = new PosArg("printMode", 1);	
		// A failure of either ioctl is swallowed, so claim() succeeds even on a device that
		// rejects these fiscal settings.
		try
		{
			posDevice.ioctl(305, args);
			posDevice.ioctl(4907);
		}
		catch(PosException px)
		{
			// JavaPOS should not be holding up claims due to failure here.
		}
		Tracer.trace(4, className, "claim()", "Exit");
	}
	
	/**
	 * The specific service will enable or disable the device depending 
	 *  on the passed in parameter.  This method will affect the DeviceEnabled, 
	 *  FreezeEvents, and and PowerState property of the service state class.
	 *
	 * @param deviceEnabled This value is used to set the deviceEnabled state 
	 *  as defined byt JPOS.
	 * @exception JposException
	 *    <li>JPOS_E_OFFLINE - if the device is connected but offline.
	 *    <li>JPOS_E_FAILURE - if an underlying error condition prevents the 
	 *     service from being enabled.
	 */
	public void setDeviceEnabled(boolean deviceEnabled)
		throws JposException
	{
		Tracer.trace(4, className, "setDeviceEnabled()", "Entry");
		try
		{
			if(deviceEnabled)
			{
				// Enable the physical device.
				if (!isAcquired())
				{
					// The device is opened at the device level only when it is not already
					// acquired, so a re-enable does not acquire it twice.
					posDevice.ioctl(301);
				}
				posDevice.ioctl(306);
				
				// In case of a disable/enable, we need to write out certain settings 
				// with valid values to our internal memory.
	
				// Asume that we are always offline. 
				posNprintStatus = 0;  

				// Only the default selected stations are reset here. The real printer state is
				// then read back by queryPrinterStatus(true).
				selectedStations = 2;
				
				// Assume we have no errors.
				printerErrorCause = 0;

				// Do not assume the slip is inserted
				serviceState.setSlpEmpty(true);		
				// Runs after the status fields above are reset, so any value it reads from the
				// printer overwrites those assumptions.
				queryPrinterStatus(true);
					
				// Just simply set the current settings from this class so that they
				// will go out again and therefore be valid on the printer.
				setCharacterSet(serviceState.getCharacterSet());
				// Each line-spacing setter runs before the matching line-feed calculation, since
				// the calculation uses the spacing just sent. Modes 1, 2 and 4 pair with journal,
				// receipt and slip in that order.
				setJrnLineSpacing(serviceState.getJrnLineSpacing());
				getPrintingMode(1).setPosNlineFeed(calculatePosNlineFeedSJ());
				setRecLineSpacing(serviceState.getRecLineSpacing());
				getPrintingMode(2).setPosNlineFeed(calculatePosNlineFeedCR());
				setSlpLineSpacing(serviceState.getSlpLineSpacing());
				getPrintingMode(4).setPosNlineFeed(calculatePosNlineFeedDI());
			}
			else if(serviceState.getDeviceEnabled())
			{
				// First reset printMode to normal before we disable.
				setFiscalMode(false);
				
				// Finally do the actual device disable and release.
				posDevice.ioctl(303);
				// The device is released only when the application no longer holds a claim. A
				// claimed device stays acquired across a disable.
				if(!serviceState.getClaimed())
				{
					posDevice.ioctl(304);
				}
			}
		} 
		catch(PosException px)
		{
			// These POSS error codes are reported as offline. Every other POSS error becomes a
			// generic failure.
			switch(px.getErrorCode())
			{
				case 307:
				case 317: 
				case 326:
				case 328:
					throw new JposException(JposConst.JPOS_E_OFFLINE,px.getMessage(),px);
					
				default:
					throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(),px);
			}
		}
		catch(Exception x)
		{
			// Catches non-POSS runtime errors, such as a failed setter above, so callers only ever
			// see a JposException.
			throw new JposException(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE", x);
		}
		Tracer.trace(4, className, "setDeviceEnabled()", "Entry");
	}

	/**
	* Returns a PrintDataCompiler for this instance.
	* @return PrintDataCompiler for the device
	*/
	protected PrintDataCompiler getPrintDataCompiler()
	{
		return printDataCompiler;
	}

	/**
	 * (non-Javadoc)
	 * Returns the maximum length of bitmap that can be downloaded.
	 * @param station 
	 * @return 0 (not allowed)
	 */
	public int getMaxSetBitmapSize(int station) throws JposException
	{
		// Zero tells callers that no bitmap may be stored on this device.
		return 0;  // not allowed
	}

	/**
	 * (non-Javadoc)
	 * Returns the maximum length of bitmap that can be printed.
	 * 
	 * @return the size of the POSS print buffer
	 */
	public int getMaxPrintBitmapSize() throws JposException
	{
		// A printed bitmap is limited to one full print buffer, which is 1000 bytes here.
		return getWriteBufferSize();
	}

	/**
	 * (non-Javadoc)
	 * Returns whether linefeeds need to be sent with bitmaps. 
	 * @return false - No linefeeds are needed.
	 */
	public boolean requiresLinefeed(int station)
	{
		return false;
	}

	/**
	 * (non-Javadoc)
	 * Checks for mode valid for station.
	 * @exception JposException 
	 */
	public void checkMode(int station, int mode) throws JposException
	{
		// Printers currently do not support double size bitmaps.
		if(mode != 1)
		{
			// Only mode 1 is accepted. Any scaled mode is rejected for every station.
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Bitmaps are not supported.
	 * @return 0
	 */
	public int getStationMaxBitmapHeight(int station)
	{
		return 0;
	}

	/**
	 * Bitmaps are not supported.
	 * @return 0
	 */
	public short getNextByteForStation(int station, PrintBitmapImageInfo imageInfo)
	{
		return 0;
	}

	/**
	 * Bitmaps are not supported.
	 * @return null
	 */
	public byte[] getBitmapHeader(int width, int height)
	{
		return null;
	}

	/**
	 * (non-Javadoc)
	 * Processes the directIO event if it is one of the fiscalPrinter fiscal data
	 * read, write, getInfo or notify events. 
	 * @param directIOData
	 */
	public void processDirectIO(DirectIOData directIOData) throws JposException
	{
		Tracer.trace(4, className, "processDirectIO()", "Entry");

		// If not one of the fiscal events, do other.
		if (directIOData.getCommand() != 19)
		{
			// Command 19 is the only fiscal command. All other commands go through the normal
			// printer handling.
			super.processDirectIO(directIOData);
			return;
		}
		// Get the data off the directIO Data. All of the fiscal events have the same syntax.
		int[] data = directIOData.getData();
		
		// The int array must hold exactly the event type and the object
		// must be present.
		if ((data.length != 1) || ((directIOData.getObject()) == null))
		{
			// Checked before the switch, so a wrong length or a null object is rejected before any
			// device I/O. A wrong object type still fails later with a ClassCastException.
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}

		// Now actually do the processing of each event type.
		switch (data[0])
		{
			// Event types: 3 reads, 2 writes, 4 fills printer information, 5 sets notifications.
			// Any other value is illegal.
			case 3:
				// The caller's byte array is filled in place, so its length sets how much is read.
				fiscalRead((byte[])directIOData.getObject());
				break;
			case 2:
				fiscalWrite((byte[])directIOData.getObject());
				try
				{
					// Sent only after a successful write. If fiscalWrite throws, this step is
					// skipped.
					posDevice.ioctl(4903);
				}
				catch(PosException px)
				{
					// JavaPOS should not be holding up directIO due to this issue.
				}
				break;
			case 4:
				getFiscalPrinterInformation(((FiscalPrinterInformation) directIOData
						.getObject()));
				break;
			case 5:
				// The object must be an Integer here, or the cast throws a ClassCastException.
				setFiscalNotify((Integer) directIOData.getObject());
				break;
			default :
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		
		Tracer.trace(4, className, "processDirectIO()", "Exit");
	}

	/**
	 * (non-Javadoc)
	 * Writes a fiscal buffer to print.  It calls setFiscalMode
	 * to make sure that the printer is currently in fiscal mode before it writes
	 * the data.
	 * 
	 * @param fiscalPrinterBuffer
	 */
	public void fiscalWrite(byte[] fiscalPrinterBuffer) throws JposException
	{
		Tracer.trace(4, className, "fiscalWrite()", "Entry");
		// Check current print mode to see if we are in fiscal mode. If not, then
		// set mode to fiscal, otherwise just write the data.
		if (!isFiscalMode){
			// The switch to fiscal print mode happens before the null check, so a null buffer
			// still leaves the device in fiscal mode.
			setFiscalMode(true);
		}

		if (fiscalPrinterBuffer == null)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		
		try
		{
			// POSS errors are wrapped as JPOS_E_FAILURE with an empty message. The original
			// exception is kept as the cause.
			posDevice.write(fiscalPrinterBuffer);
		}
		catch(PosException pe)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE,"",pe);
		}
		Tracer.trace(4, className, "fiscalWrite()", "Exit");
	}

	/**
	 * (non-Javadoc)
	 * Reads fiscal data from the printer into the given buffer.
	 * @param fiscalPrinterBuffer array where data should be returned.
	 */
	public void fiscalRead(byte[] fiscalPrinterBuffer) throws JposException
	{
		Tracer.trace(4, className, "fiscalRead()", "Entry");
		// Check current print mode to see if we are in fiscal mode. If not, then
		// set mode to fiscal, otherwise just read the data.
		if (!isFiscalMode){
			// As in fiscalWrite, the mode is set before the buffer is validated.
			setFiscalMode(true);
		}

		if (fiscalPrinterBuffer == null)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		
		try
		{
			posDevice.read(fiscalPrinterBuffer);
		}
		catch(PosException pe)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE,"",pe);
		}
		Tracer.trace(4, className, "fiscalRead()", "Exit");
	}

	/**
	 * Sets this printer to the appropriate fiscal or not fiscal output mode
	 *  for the device.
	 */
	private void setFiscalMode(boolean fiscalMode) throws JposException
	{
		PosArg[] args = new PosArg[1];
		
		// The chase setting is saved so it can be restored after the ioctl call.
		boolean oldChaseMode = useChase;

		if(fiscalMode)
		{
			args[0] = new PosArg("printMode", 4);
			// fiscal printers do not do the chase in fiscal mode!!!
			useChase = false;
		}
		else
		{
			args[0] = new PosArg("printMode", 1);
		}

		try
		{
			// If this ioctl fails, isFiscalMode keeps its old value and useChase is not restored.
			posDevice.ioctl(305, args);
		}
		catch(PosException pe)
		{
			throw new JposException(JposConst.JPOS_E_FAILURE,"",pe);
		}


		// Remember the mode that was just set.
		if(fiscalMode)
		{
			// Callers such as fiscalWrite rely on this flag to avoid resending printMode before
			// every transfer.
			isFiscalMode = true;
		}
		else
		{
			isFiscalMode = false;
		}
		// The chase setting is restored whichever mode was selected.
		useChase = oldChaseMode;
	}

	/**
	 *
	 * We are assuming that the printer is a fiscal printer.
	 * <p>
	 *
	 * All data is taken directly from the printer.
	 *
	 * @param fiscalPrinterInformation This is the class that will be filled 
	 * in with the printer information. It will be filled as follows: 
	 * <p>
	 *  [0]  fiscalCountry
	 *  [1]  PLD Status
	 *  [2]  Version
	 *
	 * @exception JposException 
	 */
	public void getFiscalPrinterInformation(
		FiscalPrinterInformation fiscalPrinterInformation)
		throws JposException
	{
		Tracer.trace(4, className, "getFiscalPrinterInformation()", "Entry");
		PosArg[] args = new PosArg[3];
		// Each argument starts at 0, and ioctl 302 is expected to overwrite it with the device
		// value.
		args[0]=new PosArg("fiscalCountry", 0);
		args[1]=new PosArg("fiscalPLDStatus", 0);
		args[2]=new PosArg("fiscalVersion", 0);

		try
		{
			// A failed query is ignored, so the fields below are filled from whatever the
			// arguments hold afterwards.
			posDevice.ioctl(302, args);
		}
		catch(PosException pe)
		{
			// JavaPOS should not be holding up directIO due to this issue.
		}
		fiscalPrinterInformation.setFiscalCountry((Integer)args[0].getValue());
		// Only a PLD status value of exactly 1 counts as power interrupted. Any other value,
		// including 0, means false.
		fiscalPrinterInformation.setFiscalPowerInterrupted((((Integer)args[1].getValue()).intValue()) == 1);
		fiscalPrinterInformation.setFiscalVersion((Integer)args[2].getValue());

		Tracer.trace(4, className, "getFiscalPrinterInformation()", "Exit");
	}

	/**
	 * Sets which fiscal notifications are to be passed on by the class.
	 * @param fiscalNotifySetting identifies which notifications to have sent.
	 * 
	 * @exception JposException 
	 */
	public void setFiscalNotify(Integer fiscalNotifySetting)
		 throws JposException
	{
		Tracer.trace(4, className, "setFiscalNotify()", "Entry");
	
		PosArg[] args = new PosArg[1];
		// The application's Integer is passed straight through, and a rejected setting is ignored
		// without an error.
		args[0] = new PosArg("fiscalNotify", fiscalNotifySetting);
		try
		{
			posDevice.ioctl(305, args);
		}
		catch(PosException pe)
		{
			// JavaPOS should not be holding up directIO due to this issue.
		}

		Tracer.trace(4, className, "setFiscalNotify()", "Exit");
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void beginInsertion(int timeout) throws JposException
	{
		// Slip insertion and removal, cutting, logos and all normal print calls below are
		// rejected. Output goes only through the fiscal direct I/O path.
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void beginRemoval(int timeout) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void clearOutput() throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void cutPaper(int percentage) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	};

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void endInsertion() throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void endRemoval() throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void printBitmap(
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void printImmediate(int station, String data) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void printNormal(int station, String data) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void printTwoNormal(
		int stations,
		String data1,
		String data2)
		throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void rotatePrint(
		int station,
		int rotation)
		throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void setBitmap(
		int bitmapNumber,
		int station,
		String fileName,
		int width,
		int alignment)
		throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void setLogo(int location, String data) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not allowed and therefor will result in a throw
	 * of a JPOS_E_ILLEGAL result.
	 */
	public void transactionPrint(int station, int control) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * This functionality is not supported and therefor will result in a throw
	 * of a JPOS_E_FAILURE result.
	 */
	public void validateData(int station, String data) throws JposException
	{
		// Reported as JPOS_E_FAILURE rather than JPOS_E_ILLEGAL, unlike the other unsupported
		// calls above.
		throw new JposException(JposConst.JPOS_E_FAILURE);
	}

	/**
	 * Specific implementation of Bitmap processing for this service.
	 * @exception JposException
	 */
	void doDirectIOPrintDownloadedBitmap(
			int bitmapNumber,
			DirectIOBitmapInfo bitmapInfo)
		throws JposException
	{
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * Specific implementation of processPrintBarCode() for this service.
	 * @exception JposException 
	 */
	public void processPrintBarCode(PrintBarCodeData printBarCodeData) throws JposException
	{
		throw new JposException(JposConst.JPOS_E_FAILURE);
	}

    /**
	 * Returns available printer fonts
	 * @return Available printer fonts
	 * @exception JposException
	 */
	protected PrinterFont[] getPrinterFonts() throws JposException
	{
		Tracer.trace(4, className, "getPrinterFonts()", "Entry");
		// A new array is built on every call, so callers may change it without affecting later
		// calls. The font compiler scans this table by station for the closest line-width match.
		PrinterFont[] printerFonts =
			{
				new PrinterFont(2,
					38,
					380,
					1,
					0,
					12),
				new PrinterFont(2,
					30,
					300,
					2,
					0,
					12),
				new PrinterFont(1,
					38,
					380,
					1,
					0,
					12),
				new PrinterFont(1,
					30,
					300,
					2,
					0,
					12),
				new PrinterFont(4,
					86,
					860,
					1,
					0,
					12),
				new PrinterFont(4,
					68,
					680,
					2,
					0,
					12),
				new PrinterFont(4,
					38,
					380,
					1,
					1,
					12),
				new PrinterFont(4,
					30,
					300,
					2,
					1,
				12)};
		Tracer.trace(4, className, "getPrinterFonts()", "Exit");
		return printerFonts;
	}

	/**
	 * Returns distance number of microseconds between stepper motor steps. (see
	 * JavaPOS specification)
	 * @param station station for which to return results.
	 * @return Distance number of microseconds between stepper motor steps. 
	 */
	public int getMicronsPerStep(int station)
	{
		// Fixed device geometry: the same values are returned for every station.
		return 353;
	}

	/**
	 * Returns the number of vertical dots per inch.
	 * @return Number of vertical dots per inch.
	 */
	public int getDotsPerInchHigh(int station)
	{
		return 72;
	}

	/**
	 * Returns the number of horizontal dots per inch.
	 * @return Number of horizontal dots per inch.
	 * @exception JposException 
	 */
	public int getDotsPerInchWide(int station) throws JposException
	{
		return 150;
	}

	/**
	 * Returns maxium bytes per complete write to the print buffer.
	 * @return Maximum bytes per write.
	 * @param station station for which to return results.
	 */
	public int getMaxBytesPerWrite(int station) throws JposException
	{
		switch(station)
		{
			case POSPrinterConst.PTR_S_SLIP:
				// Only the slip gets the larger write size. Journal, receipt and any unknown
				// station all get 380.
				return 880;
				
			case POSPrinterConst.PTR_S_JOURNAL:
			default:
				return 380;
		}
	}

	/**
	 * Returns the maximum buffer size allowed for this printer.
	 * @return maximum buffer size.
	 */
	public int getWriteBufferSize()
	{
		return 1000;
	}

	/**
	 * Passes the fiscal printer notifications on to the application as
	 * DirectIO events.
	 */
	private class POSFiscalPrinterListener implements PosmPrnDataAvailListener, PosmPrnFiscalErrorListener,
		PosmPrnFiscalStatusListener
	{
		public void posmPrnDataAvail(short s1, short s2)
		{
			Tracer.trace(4, className, "posmPrnDataAvail(" + Integer.toHexString(s2) + ")", "Entry");
			// The second short is passed to the application as the event object. The first short
			// is not used.
			Integer fiscalLength = new Integer(s2);
			// Event number 10: fiscal data available
			DirectIOEvent event = new DirectIOEvent(POSPrinter3FImp.this.eventSource, 10, 0, fiscalLength);
			try
			{
				POSPrinter3FImp.this.getEventQueueManager().postEvent(event);
			}
			catch(Exception e)
			{
				// The event is dropped if it cannot be posted.
			}
			Tracer.trace(4, className, "posmPrnDataAvail()", "Exit");
		}

		public void posmPrnFiscalStatus(int status)
		{
			Tracer.trace(4, className, "posmPrnFiscalStatus(" + Integer.toHexString(status) + ")", "Entry");
			Integer fiscalStatus = new Integer(status);
			// Event number 9: fiscal status
			DirectIOEvent event = new DirectIOEvent(POSPrinter3FImp.this.eventSource, 9, 0, fiscalStatus);
			try
			{
				POSPrinter3FImp.this.getEventQueueManager().postEvent(event);
			}
			catch(Exception e)
			{
				// The event is dropped if it cannot be posted.
			}
			Tracer.trace(4, className, "posmPrnFiscalStatus()", "Exit");
		}

		public void posmPrnFiscalError(short cause, int status)
		{
			Tracer.trace(4, className, "posmPrnFiscalError(" + Integer.toHexString(cause) + ", "
				+ Integer.toHexString(status) + ")", "Entry");
			// Saved before posting, so the printer status sees the cause even if posting the event
			// fails.
			POSPrinter3FImp.this.printerErrorCause = cause;
			Integer fiscalStatus = new Integer(status);
			// Event number 8: fiscal error
			DirectIOEvent event = new DirectIOEvent(POSPrinter3FImp.this.eventSource, 8, cause, fiscalStatus);
			try
			{
				POSPrinter3FImp.this.getEventQueueManager().postEvent(event);
			}
			catch(Exception e)
			{
				// The event is dropped if it cannot be posted.
			}
			Tracer.trace(4, className, "posmPrnFiscalError()", "Exit");
		}
	}
}
