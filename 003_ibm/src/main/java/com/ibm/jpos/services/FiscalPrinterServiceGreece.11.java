package com.ibm.jpos.services;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.text.NumberFormat;
import java.util.Locale;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceGreece implements
	FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {
	
	// Class config variables
	static FiscalPrinter fisDevice; // JavaPOS device
		
	// Debugging
	private Tracer tracer = null;
	
	// Class variables
	protected boolean goodResp = false;		// if device send a good response
	protected boolean statUp = false;		// if device send a status update
	protected boolean dataAvail = false;	// if device send response data
	protected boolean iplStatus = false;	// if device send IPL END response
	protected int extError = 0; 			// extended fp error
	protected String strExtErr = "";		// string data returned with error
	protected boolean isExternal = false; 	// is External device ?

	/**
	 * Wait on goodResp (synchronous)
	 * @return Error Code		0 - No Error
	 * 							203 - Receipt paper empty
	 * 							1112 - No response
	 * Called at the end of a function that uses directIO to wait for server 
	 * response. 
	 */
	private int waitRespReport () {
		int x = 0;
		int err = 0;
		int y = 0;
		mydebug("DEBUG: waitrespreport() exit 1, statUp, goodResp = " + statUp + " " + goodResp );
				
		while (!goodResp) {
			try {
				Thread.yield ();
			} catch (Exception e) {
				// Ignore
			}
			try {
				Thread.sleep (20);
			} catch (Exception e) {
				// Ignore
			}
			// After 50000 polls of at least 20 ms each (well over 15 minutes), either report paper
			// out or send a reset and give up; the method never waits forever unless the device
			// keeps failing to answer.
			if (x == 50000) // reset the device if there is still no complete response
			{
				try {
					mydebug("DEBUG: waitrespreport() exit 1");
					if ( getRecEmptyInt() == true) // se on true mi segnala che la stampante ha esaurito la carta
					{
						mydebug("DEBUG: waitrespreport() exit 2");
						extError = 203;
						strExtErr = "200";
						return extError;
					}
					else
					{
						mydebug("DEBUG: waitrespreport() reset FU");
						
						int[] cmd = new int[1]; 
						cmd[0] = 2; 
						String strCommand = String.valueOf((char)0xfa);
						String strExt = String.valueOf((char)0x0);
						String newCommand = strCommand + strExt;
						byte[] cmdBuffer = newCommand.getBytes();
						fisDevice.directIO(19, cmd, cmdBuffer);
						
						// Waits up to 3000 polls of at least 20 ms (about 1 min) for the reset to
						// be answered, but the result is 1112 either way.
						while (!goodResp) 
						{	
							try 
							{
								Thread.yield ();
							} 
							catch (Exception e) 
							{
								// Ignore
							}
							try 
							{
								Thread.sleep (20);
							} 
							catch (Exception e) 
							{
								// Ignore
							}
							
							if (y == 3000) // 1 min
							{
								mydebug("DEBUG: waitrespreport() reset FU : " + y);
								break;
							}
							else
							{
								y++;
							}
						}
						mydebug("DEBUG: waitrespreport() exit 5 : " + x);
						extError = 1112;
						strExtErr = "";
						return extError;
					}
					
				} 
				catch (JposException je) 
				{
					// A failed paper query here leaves the outer loop with goodResp possibly
					// false, so the code after the loop still clears the flags and returns
					// whatever extError holds.
					break;
				}
			}
			// A status update while no response is pending is only treated as final when the
			// receipt paper is empty; otherwise the loop keeps waiting with statUp still set.
			if (statUp)
			{
				if(!goodResp)
				{
					try {
						if(getRecEmptyInt()== true) // se segnala la mancanza di carta, anche se c'e' stato un update, esce da qui
						{
							mydebug("DEBUG: waitrespreport() exit 3");
							extError = 203;
							strExtErr = "200";
							return extError;
						}
					} 
					catch (JposException je) 
					{
						//do nothing.
					}
				}
				else
				{
					mydebug("DEBUG: waitrespreport() statusUpdateEvent ignored");
					statUp = false;
				}
			}
			x++;
		}
		mydebug("DEBUG: waitrespreport() exit 4");
		// Flags and extError are cleared on the way out so the next command starts from a clean
		// state; the early returns above leave goodResp and statUp as they were.
		goodResp = false;
		statUp = false;
		err = extError;
		extError = 0;
		return err;
	}
	
	/**
	 * Wait on dataAvail (synchronous)
	 * Called at the end of a function that uses InDirectIO to wait for data. 
	 */	
	private void waitData() {
		int x = 0;

		while (!dataAvail) {
			try {
				Thread.yield ();
			} catch (Exception e) {
				// Ignore
			}
			try {
				Thread.sleep (20);
			} catch (Exception e) {
				// Ignore
			}
			// Either limit ends the wait even when no data arrived, so callers must not assume
			// dataAvail was true; 203 is recorded only when paper is out.
			if ((x == 3000)||(statUp)) // stop waiting after about 1 min or on a status update
			{
				try {
					if(getRecEmptyInt()== true)  // se on true mi segnala che la stampante ha esaurito la carta
					{
						extError = 203;
						strExtErr = "200";
					}
				} catch (JposException je) {
					// Ignore
				}
				break;
			}
			x++;
		}
		mydebug("DEBUG: called: waitData () exit 1" );
		// Cleared on every exit, including timeouts, so the next waitData call waits again for
		// fresh data.
		dataAvail = false;
		statUp = false;
	}
	
	/**
	 * Wait on IplStatus (synchronous)
	 * Called at the end of a function that uses InDirectIO to wait for device. 
	 */	
	private void waitIpl() {
		int x = 0;

		while (!iplStatus) {
			try {
				Thread.yield ();
			} catch (Exception e) {
				// Ignore
			}
			// This loop only yields and never sleeps, so the limit is a spin count, not a time,
			// and its duration depends on the CPU.
			if (x == 80000000) // give up waiting for the IPL end
			{

				mydebug("DEBUG: called: waitIpl () exit TIMEOUT : " + x  );
				break;
			}
			x++;
		}
		mydebug("DEBUG: called: waitIpl () exit 1 : " + x  );
		iplStatus = false;
	}

	/**
	 * format a string A-Sx
	 * troncata a lenOutput caratteri, poi completata a sx con caratteri
	 * 'riempimento' fino a lenOutput caratteri
	 * es. "AB", 5, "0" --> "000AB"
	 */	
	private String formatStringSx(String strInput, int lenOutput, String riempimento) {
		
		String strEmpty = "";
		int lenString = strInput.length();
		
		// Truncation keeps the leftmost lenOutput characters, e.g. "ABCDEF", 4 gives "ABCD".
		if (lenString > lenOutput) 
		{
			strInput = strInput.substring(0,lenOutput); // strFrom, int strTo
		}
		
		// lenString is the length before truncation, so n is negative for a longer input and the
		// loop adds nothing.
		int n = (lenOutput - lenString); // se 0 vuol dire che la stringa e' gia' della lungheza giusta
		for (int i = 0 ; i < n ; i++) 
		{
			// Padding is appended once per missing character; a multi-character riempimento makes
			// the result longer than lenOutput.
			strEmpty = strEmpty.concat(riempimento);
		}
		strInput = strEmpty + strInput;
		
		return strInput;	
	}
	
	/**
	 * format a string A-Dx
	 * completata a dx con caratteri 'riempimento' fino a lenOutput caratteri
	 * (una stringa piu' lunga resta invariata)
	 * es. "AB", 4, "0" --> "AB00"
	 */	
	private String formatStringDx(String strInput, int lenOutput, String riempimento) {
		
		int lenString = strInput.length();
		
		if (lenString > lenOutput) {
			return strInput;
		}
		
		int n = (lenOutput - lenString); // se 0 vuol dire che la stringa e' gia' della lungheza giusta

		for (int i = 0 ; i < n; i++) {
			strInput = strInput.concat(riempimento);
		}
		
		return strInput;	
	}
	
	/**
	 * convert from Byte DESC. to String to 10 radix and add up decimals
	 */	
	private String byteToString(byte[] byteToConv, int decimal) {
		
		int weight = 0;
		int newInt = 0;
		int n = 0;
		int numByte = 0;
		String newStr ="";
		String strHex = "";
		
		numByte = byteToConv.length;
		n = numByte - 1;
		           
		
		for (int i = 0; i < numByte;i++) 
		{	
			// Bytes are read big-endian, last byte weight 1: {0x01, 0x02} gives 1*256 + 2 = 258.
			// The sum is an int, so more than four bytes, or a high first byte in four, overflows.
			newInt += (byteToConv[n] & 0xff) * (int)Math.pow(256,weight);
		 	weight ++;
		 	n --;
		}
		
		try {
			newStr = Integer.toString(newInt, 10);
		}
		catch (Exception e) {
			newStr = "";
			return newStr;
			}
		
		// The raw integer is turned into a formatted decimal only when decimal is positive, e.g.
		// "12345" with 2 gives "123,45".
		if (decimal > 0) {
			newStr = addDecimals (newStr, decimal); 
		}
		
		return newStr;
	}
	
	/**
	 * add up decimals to a string
	 */	
	private String addDecimals(String strInput, int decimals) {
		double locdouble= 0;
		Number locNumber = null; 
		String strFormatted= "";
		
		// The Italian format uses ',' as the decimal separator and '.' for grouping, so the output
		// string follows that convention.
		NumberFormat formatter = NumberFormat.getNumberInstance (Locale.ITALY);
		
		try {
			locNumber = formatter.parse(strInput);
		} catch (Exception e) { 
			e.printStackTrace (System.err); 
		}
		// If parsing fails, locNumber stays null and this line throws NullPointerException.
		locdouble = locNumber.doubleValue();
		
		// Only 1 to 3 decimals scale the value; any other count leaves it unscaled but still sets
		// that many fraction digits.
		switch (decimals) {
		case 1 : locdouble = (locdouble / 10);
		break;
		case 2 : locdouble = (locdouble / 100);
		break;
		case 3 : locdouble = (locdouble / 1000);
		break;
		default:
			break;
		}
		
		// The maximum fraction digits stay at the format's default of three, so more requested
		// decimals are rounded away.
		formatter.setMinimumFractionDigits (decimals);
		strFormatted = formatter.format(locdouble);
		
		return strFormatted;
	}

	/**
	 * convert from Byte DESC. To double
	 */	
	private double byteToDouble(byte[] byteToConv) {
		int weight = 0;
		int newInt = 0;
		int n = 0;
		int numByte = 0;
		String newStr ="";
		double locdouble = 0;
		Number locNumber = null;
		
		numByte = byteToConv.length;
		n = numByte - 1;
		
		for (int i = 0; i < numByte;i++) 
		{	
			newInt += (byteToConv[n] & 0xff) * (int)Math.pow(256,weight);
		 	weight ++;
		 	n --;
		}
		
		newStr = Integer.toString(newInt, 10);

		// convert string to double
		NumberFormat formatter = NumberFormat.getNumberInstance (Locale.ITALY);

		try {
			locNumber = formatter.parse(newStr);
		} catch (Exception e) { 
			e.printStackTrace (System.err); 
		}
		locdouble = locNumber.doubleValue();
		// The value is always read as having two implied decimals: 258 gives 2.58.
		locdouble = (locdouble / 100);
		return locdouble;
	}
		
	private int byteToInt(byte[] byteToConv) {
		
		int weight = 0;
		int newInt = 0;
		int n = 0;
		int numByte = 0;
		
		numByte = byteToConv.length;
		n = numByte - 1;
		           
		
		for (int i = 0; i < numByte;i++) 
		{	
			newInt += (byteToConv[n] & 0xff) * (int)Math.pow(256,weight);
		 	weight ++;
		 	n --;
		}
		
		return newInt;
	}		



	// without decimal compatibility mode the last two digits of the amount are dropped
	private String verifyAmountDecimal(String amount) {
		String formattedAmount  = "";
		formattedAmount = amount;
		
		// With compatibility mode off, the amount string loses its last two digits: "12345"
		// becomes "123"; two or fewer digits become "0".
		if  (FiscalPrinterLoaderGreece.setAmountDecimalCompatibilityMode == false) {
			int len = formattedAmount.length();
			if (len > 2) { 
				formattedAmount = formattedAmount.substring(0, len - 2);
			}
			else {
				formattedAmount = "0";
			}			
		}
		return formattedAmount;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	// Helper function to get tracer instance
	protected Tracer getTracer() {
		if (tracer == null) {
			String className = this.getClass().getName();
			// Only the simple class name is used as the tracer name, and the tracer is created
			// lazily on first use.
			className = className.substring(className.lastIndexOf('.') + 1);
			tracer = TracerFactory.getInstance().createTracer(className);
		}
		return tracer;
	}

	private void mydebug (String debugstring){
		getTracer().println(debugstring);	
	}
	
	private void calltype (int type, String debug)
	{
		
		// Any value other than 2 counts as internal; the flag is stored for later code to read.
		if (type == 2) // external call
		{
			isExternal = true;
			mydebug("EXTERNAL_CALL");
		}
		else
		{
			isExternal = false;
			mydebug("INTERNAL_CALL");
		}
		
		mydebug(debug);
		
	}
	
	// confluiscono qui tutti gli errori 
	private void mythrow (JposException je) throws JposException {
		mydebug("DEBUG: called: mythrow(" + je + ")");
		throw je;
	}

	private void mythrow (int errorCode) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ")");
		throw new JposException(errorCode);
	}

	private void mythrow (int errorCode, int errorCodeExtended) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ")");
		throw new JposException(errorCode, errorCodeExtended);
	}

	private void mythrow (int errorCode, int errorCodeExtended, String description) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ", "+ description + ")");
		throw new JposException(errorCode, errorCodeExtended, description);
	}

	private void mythrow (int errorCode, String description) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", "+ description + ")");
		throw new JposException(errorCode, description);
	}

	private void mythrow (int errorCode, String description, Exception origException) throws JposException {
		mydebug("DEBUG: called: mythrow(" + errorCode + ", "+ description + ", "+ origException + ")");
		throw new JposException(errorCode, description, origException);
	}

}
