package com.ibm.jpos.services;

import com.ibm.jpos.Version;

import java.io.UnsupportedEncodingException;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceItaly implements FiscalPrinterService113, DirectIOListener,
             StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {

	/**
	 * FiscalPrinter device.
	 */
	static FiscalPrinter fisDevice;
	POSPrinter posDevice = new POSPrinter();
	protected int devType; 			// 1 = fiscal printer device, 2 = POS printer device
	/**
	 * callback set up via open()
	 */
	protected EventCallbacks eventCallbacks = null;

	/**************************************************************************/
	/** PROPERTIES of the add-in device                                       */
	protected String operatorNumber = "    ";  // [4], Identificativo operatore
	protected String terminalNumber = "    ";  // [4], Identificativo terminale
	protected boolean DayOpened;           // It indicates if, under fiscal receipt the sale or refund has been registered   
	protected String PostLine ="";         // Descrizione riga testo in coda al reparto
	protected String PreLine ="";          // Descrizione riga testo in testa al reparto
	protected int FiscalReceiptType = 4; // it indicates the type of fiscal receipt to start (3 and 7 are refund types)
	protected String RefundVoucherNumber = "         "; // [9], Numero buono reso
	protected boolean manualCut = false;                // false if the automatic cut is enabled
	protected boolean emphasizedFont = false;           // it indicates that emphasized font selected
	
	/****************************************************************************/	
	
	/**
	 * <p><code>open()</code><p>
	 *
	 * Opens the underlying fiscal or POS printer device chosen by the logical device name
	 * and the installed JavaPOS version, stores the callbacks and registers this service
	 * as DirectIO and StatusUpdate listener.
	 *
	 * @param logicalDeviceName Logical device name to access physical device
	 * @param cb JposEventListener
	 *
	 * @exception JposException
	 */
	public synchronized void open(String logicalDeviceName, EventCallbacks cb) throws JposException {
		calltype(2,"Jpos method called: open(), arguments: "+logicalDeviceName+","+cb);
		try {
			String strIBMVersion = Version.getVersionString();
			mydebug("IBM JavaPOS V "+strIBMVersion);
			String strIBMVersion_1 = "";
			String strIBMVersion_2 = "";
			int IBMVersion_1 = 0;
			int IBMVersion_2 = 0;
			int indexV = -1;
			int indexV2 = -1;
			try{
				indexV = strIBMVersion.indexOf(".");
				indexV2 = strIBMVersion.indexOf(".", indexV+1);
				strIBMVersion_1 = strIBMVersion.substring(0, indexV);
				strIBMVersion_2 = strIBMVersion.substring(indexV+1, indexV2);
				IBMVersion_1 = Integer.parseInt(strIBMVersion_1);
				IBMVersion_2 = Integer.parseInt(strIBMVersion_2);
			} catch (Exception e){
				IBMVersion_1 = 0;
				IBMVersion_2 = 0;
			}
			mydebug("IBMVersion_1 = " + IBMVersion_1 +" - IBMVersion_2 = " +IBMVersion_2);
			if (logicalDeviceName.equals("4610 italy 232")) {
				devType = 1;
				if (fisDevice.getState()!=JPOS_S_IDLE)
						fisDevice.open("4610 FiscalPrinter Kx3-RS232");
				mydebug("FISCAL_PRINTER_232_DEV");
			}	
			else { if (logicalDeviceName.equals("4610 italy 485")) {
				if(IBMVersion_1>1){
					devType = 1;
					if (fisDevice.getState()!=JPOS_S_IDLE)
						fisDevice.open("4610 FiscalPrinter Kx3-RSX85");
					mydebug("FISCAL_PRINTER_485_DEV");
				} else if(IBMVersion_1==1){
					if(IBMVersion_2>=9){
						devType = 1;
						if (fisDevice.getState()!=JPOS_S_IDLE)
							fisDevice.open("4610 FiscalPrinter Kx3-RSX85");
						mydebug("FISCAL_PRINTER_485_DEV");
					} else {
						devType = 2;
						if (posDevice.getState()!=JPOS_S_IDLE)
							posDevice.open("4610 FiscalPrinter Kx3-RS485");
						mydebug("POS_PRINTER_DEV");
					}
				}	else {
					mydebug("IBM Version not valid!!!");
				}
			} else {					
				devType = 1;
				String name = "";
				name = FiscalPrinterLoaderItaly.directIOJposEntryLogicalName;
				if (fisDevice.getState()!=JPOS_S_IDLE)
					fisDevice.open(name);
				mydebug(name);
			} }
			eventCallbacks = cb;
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
		addDirectIOListener(this);
		addStatusUpdateListener(this);
	}
	/**********************************************************************************/
	
	/**
	 * <p><code>release()</code></p>
	 *
	 * Releases the underlying device if it is claimed.
	 */
	public void release() throws JposException {
		calltype(2,"Jpos method called: release()");
		try {
			if (devType == 1) {
				if (fisDevice.getClaimed())
					fisDevice.release();
			}
			else if (devType == 2) {
				if (posDevice.getClaimed())
					posDevice.release();
			}
			else {
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
			}
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/
	
	/**
	 * Resets the statistics of the underlying device to the values specified.
	 * @param statisticsBuffer [in] - String that identifies the statistic to be reset and the value. 
	 * @exception JposException If an error occurs
	 */
	public void resetStatistics(String statisticsBuffer) throws JposException {
		calltype(2,"Jpos method called: resetStatistics()");
		try {
			if (devType == 1)
				fisDevice.resetStatistics(statisticsBuffer);
			else if (devType == 2)
				posDevice.resetStatistics(statisticsBuffer);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/***********************************************************************************/
	
	/**
	 * Retrieves a set of statistics from the underlying device.
	 * 
	 * @param statisticsBuffer [out] The statistics to be retrieved.
	 * @exception JposException If an error occurs
	 */
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		calltype(2,"Jpos method called: retrieveStatistics()");
		try {
			if (devType == 1)
				fisDevice.retrieveStatistics(statisticsBuffer);
			else if (devType == 2)
				posDevice.retrieveStatistics(statisticsBuffer);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/
	
	/**
	 * Updates the firmware of the underlying device from the file
	 * with the filename specified by firmwareFileName.
	 *
	 * @param firmwareFileName String indicating the name of the file containing the firmware image.
	 * @exception JposException If an error occurs
	 */
	public void updateFirmware(String firmwareFileName) throws JposException {
		calltype(2,"Jpos method called: updateFirmware()");
		try {
			if (devType == 1)
				fisDevice.updateFirmware(firmwareFileName);
			else if (devType == 2)
				posDevice.updateFirmware(firmwareFileName);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/
	
	/**
	 * Updates the statistics of the underlying device with the values supplied in statisticsBuffer.
	 * 
	 * @param statisticsBuffer String containing the statistics to be updated. 
	 * @exception JposException If an error occurs
	 */
	public void updateStatistics(String statisticsBuffer) throws JposException {
		calltype(2, "Jpos method called: updateStatistics()");
		try {
			if (devType == 1)
				fisDevice.updateStatistics(statisticsBuffer);
			else if (devType == 2)
				posDevice.updateStatistics(statisticsBuffer);
			else
				mythrow(JPOS_E_FAILURE, "Wrong logical device name");
		}
		catch(JposException je){
			mythrow(je);
		}
		catch(Exception e){
			// some error occured
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service",e);
		}
	}
	/**********************************************************************************/

	/**
	 * <p><code>setCurrency()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void setCurrency(int newCurrency) throws JposException {
		calltype(2,"Jpos method called: setCurrency()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**********************************************************************************/

	/**
	 * Method: setDate
	 * Description: it sends the date setting command with the given date followed by "00".
	 */  	  
	public void setDate(String date) throws JposException {
		calltype(2,"Jpos method called: setDate(), arguments: "+date);
		int[] cmd = new int[1];
		String strDate ="";
		String strCommand ="";
		String strExt ="";
		String newCommand ="";
		cmd[0] = 2;
		strCommand = String.valueOf('\u0016');  
		strExt = String.valueOf('\0');
		strDate = date;  
		newCommand = strCommand+strExt+strDate+"00";
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		} 
		try{
			handleError(19,cmd,cmdBuffer,"");
		} catch (JposException je) {
				mythrow(je);
		}
	}
	/**********************************************************************************/

	/**
	 * <p><code>setHeaderLine()</code></p>
	 *
	 * it sets a header line for the receipt; the text may be at most 36 characters long
	 * and doubleWidth selects the double width line.
	 * 
	 */
	public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
		calltype(2,"Jpos method called: setHeaderLine(), arguments: "+lineNumber+","+text+","+doubleWidth);
		int[] cmd = new int[1];
		String strLine="";
		String strText="";
		String strCommand ="";
		String newCommand ="";
		cmd[0] = 2;
		strCommand = String.valueOf('\u00d7');  
		if (doubleWidth){
			strLine = String.valueOf((char) (32 + lineNumber)); // double width lines are offset by 32
		}
		else {
			strLine = String.valueOf((char) (0 + lineNumber));
		}
		if(text != null){
			if (text.length() > 36)
				mythrow(JPOS_E_EXTENDED,215);
			strText = formatStringDx(text,36," ");
		}
		else strText = formatStringDx(" ",36," ");
		newCommand = strCommand+strLine+strText;  
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		} 
		try{
			handleError(19,cmd,cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		}

	}
	/**********************************************************************************/

	/**
	 * <p><code>setPOSID()</code></p>
	 *
	 * Stores the terminal and operator identifiers (at most 4 characters each)
	 * sent when a sale receipt is closed.
	 * 
	 */
	public void setPOSID(String POSID, String cashierID) throws JposException {
		calltype(2,"Jpos method called: setPOSID(), arguments: "+POSID+","+cashierID);
		if(POSID != null){
			if (POSID.length()>4)
				mythrow(JPOS_E_ILLEGAL);
			terminalNumber = formatStringDx(POSID,4," ");
		}
		else terminalNumber = formatStringDx(" ",4," ");
		if(cashierID != null){
			if (cashierID.length()>4)
				mythrow(JPOS_E_ILLEGAL);
			operatorNumber = formatStringDx(cashierID,4," ");
		}
		else operatorNumber = formatStringDx(" ",4," ");
	}
	/**********************************************************************************/

	/**
	 * <p><code>setStoreFiscalID()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void setStoreFiscalID(String ID) throws JposException {
		calltype(2,"Jpos method called: setStoreFiscalID()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**********************************************************************************/ 

	/**
	 * <p><code>setTrailerLine()</code></p>
	 *
	 * Not supported.
	 * 
	 */ 
	public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
		calltype(2,"Jpos method called: setTrailerLine()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**********************************************************************************/
	
	/**
	 * <p><code>setVatTable()</code></p>
	 * Not supported.
	 */
	public void setVatTable() throws JposException {
		calltype(2,"Jpos method called: setVatTable()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/************************************************************************************/

	/**
	 * Method: setVatValue
	 * Description: not supported.
	 */ 
	public void setVatValue(int vatID, String vatValue) throws JposException {
		calltype(2,"Jpos method called: setVatValue()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/************************************************************************************/

	/**
	 * Method: beginFiscalReceipt
	 * Description: it opens a fiscal receipt; refund receipts (types 3 and 7) use their own command
	 * and mark the day as opened. printHeader is not used.
	 */
	public void beginFiscalReceipt(boolean printHeader) throws JposException {
		calltype(2,"Jpos method called: beginFiscalReceipt(), arguments: "+printHeader);
		int[] cmd = new int[1];
		String strCommand ="";
		String strExt ="";
		String newCommand ="";
		cmd[0] = 2;
		if(FiscalReceiptType ==3 || FiscalReceiptType ==7){
			strCommand = String.valueOf('1');  
		}
		else {  
			strCommand = String.valueOf('\u0001');  
		}
		strExt = String.valueOf('\0');  
		newCommand = strCommand+strExt;
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		} 
		try {
			handleError(19,cmd,cmdBuffer,""); 
		    if (FiscalReceiptType ==3 || FiscalReceiptType ==7)
		    	DayOpened = true;
		}
		catch (JposException je) {
			mythrow(je);
		}
	}
	/*******************************************************************************************/
	
	/**
	 * Method: endFiscalReceipt
	 * Description: it closes the fiscal receipt (a refund receipt with its voucher number, a sale receipt
	 * with terminal and operator identifiers) and cuts the paper unless manual cut is set.
	 */ 
	public void endFiscalReceipt(boolean printHeader) throws JposException {
		calltype(2,"Jpos method called: endFiscalReceipt(), arguments: "+printHeader);
		int[] cmd = new int[1];
		String strCommand ="";
		String strExt ="";
		String newCommand ="";
		cmd[0] = 2;
		if(FiscalReceiptType ==3 || FiscalReceiptType ==7){
			strCommand = String.valueOf('6');  
			strExt = String.valueOf('\0');  
			newCommand = strCommand+strExt+RefundVoucherNumber;
		}
		else {  
			strCommand = String.valueOf('\u0006');  
			strExt = String.valueOf('\0');  
			newCommand = strCommand+strExt+"    "+terminalNumber+operatorNumber;
		}
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			} 
			try {
				handleError(19,cmd,cmdBuffer,""); 
		    if (FiscalReceiptType ==3 || FiscalReceiptType ==7){
		    	RefundVoucherNumber = "         ";
		    	FiscalReceiptType = 4;
		    }
			}
			catch (JposException je) {
				mythrow(je);
			}

		if (!manualCut) {
			strCommand = String.valueOf('\u00ee');    // paper cut command
			strExt = String.valueOf('\u0001');  
			newCommand = strCommand+strExt;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			} 
			try {
				handleError(19,cmd,cmdBuffer,""); 
			}
			catch (JposException je) {
				mythrow(je);
			}
		}
	}
	/*******************************************************************************************/

	/**
	 * <p><code>printDuplicateReceipt()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void printDuplicateReceipt() throws JposException {
		calltype(2,"Jpos method called: printDuplicateReceipt()");
		mythrow(JPOS_E_ILLEGAL);
	}
	/**
	 * <p><code>printRecCash()</code></p>
	 *
	 * Not supported.
	 * 
	 */
	public void printRecCash(long amount) throws JposException {
		calltype(2,"Jpos method called: printRecCash()");
		mythrow(JPOS_E_ILLEGAL);
	}		

	/**
	 * Method: printRecItem
	 * Description: in a sale receipt it prints the PreLine, the quantity line (when the quantity is not 1),
	 *              the item line and the PostLine; in a refund receipt it prints the refund line and
	 *              takes the refund voucher number from unitName.
	 */ 
	public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException { 
		    calltype(2,"Jpos method called: printRecItem(), arguments: "+description+","+price+","+quantity+","+vatInfo+","+unitPrice+","+unitName);
		    int[] cmd = new int[1];
			cmd[0] = 2;
			String strCommand ="";
			String strExt ="";
			String newCommand ="";
			String strPreLine = "";
			String strDescription="";
			String strPrice="";
			String strPostLine = "";
			String strUnitPrice="";
			String strQuantity="";
			String strQtyXPrice="";
		if(FiscalReceiptType ==3 || FiscalReceiptType ==7){
			PreLine = "";
			PostLine = "";  
			if(unitName != null)
				if (unitName.length() >9) 
					RefundVoucherNumber = formatStringSx(unitName,9," ");
				else RefundVoucherNumber = formatStringDx(unitName,9," ");
			else RefundVoucherNumber = formatStringDx(" ",9," ");
			strCommand = String.valueOf('2');
		    if (emphasizedFont) { 
		    	strExt = String.valueOf(' ');
		    }
		    else strExt = String.valueOf('\0');  
		    if(description != null){
		    	if (description.length() > 24)
		    		mythrow(JPOS_E_EXTENDED,215);
		    	strDescription = formatStringDx(description,24," ");
		    }
		    else strDescription = formatStringDx(" ",24," ");
		    
		    	String strPrice_1 = strPrice;
		    	strPrice = String.valueOf(price);
		    	strPrice = verifyAmountDecimal(strPrice);
		    	if (strPrice != null) {
		    		strPrice = formatStringSx(strPrice, 10, " ");	
		    	}
		    	else strPrice = formatStringSx("0", 10, " ");  
		    newCommand = strCommand + strExt + strDescription + strPrice;  
		    byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			} 
			try {
				handleError(19,cmd,cmdBuffer,"wait"); 
			}
			catch (JposException je) {
				mythrow(je);
			}
		}
		else {      
			    if (!PreLine.equals("")) { // se il prefissso non e' vuoto allora lo stampo
		    		strCommand = String.valueOf('\u00ea');
			        if (emphasizedFont) { 
			        		strExt = String.valueOf(' ');
			        	}
			        else strExt = String.valueOf('\0');  
		    		strPreLine = PreLine;
			        newCommand = strCommand+strExt+strPreLine;  
				    byte[] cmdBuffer;
					try {
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					} catch (UnsupportedEncodingException e) {
						cmdBuffer = newCommand.getBytes();
					} 
					try {
						handleError(19,cmd,cmdBuffer,"wait");
						PreLine = "";
					    
					}
					catch (JposException je) {
						mythrow(je);
					}
			    }
			    if (quantity>0 && quantity != 1000) { // stampo la quantità e il prezzo unitario solo se diversa da 1
					strCommand = String.valueOf('\u00ea');
			        if (emphasizedFont) { 
			        		strExt = String.valueOf(' ');
			        	}
			        else strExt = String.valueOf('\0');  
				    try {
				    	strQuantity = String.valueOf(quantity);
				    	strQuantity = addDecimals(strQuantity,3);    // la quantità ha 3 decimali
				    }
				    catch (Exception e) {
				    	mythrow(JPOS_E_EXTENDED,213);
				    }
				    try {
				    	String strUnitPrice_1 = strUnitPrice;
				    	strUnitPrice = String.valueOf(unitPrice);
				    	strUnitPrice = verifyAmountDecimal(strUnitPrice);
				    	strUnitPrice = addDecimals(strUnitPrice,2);    
				    }
				    catch (Exception e) {
				    	mythrow(JPOS_E_EXTENDED,218);
				    }
			        strQtyXPrice = strQuantity + " X " +strUnitPrice;
				    strQtyXPrice = formatStringDx(strQtyXPrice,38," ");
			        newCommand = strCommand + strExt + strQtyXPrice;  
				    byte[] cmdBuffer;
					try {
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					} catch (UnsupportedEncodingException e) {
						cmdBuffer = newCommand.getBytes();
					} 
					try {
						handleError(19,cmd,cmdBuffer,"wait"); 
					}
					catch (JposException je) {
						mythrow(je);
					}
			    }
				strCommand = String.valueOf('\u00d2');
			    if (emphasizedFont) { 
			    		strExt = String.valueOf(' ');
			    	}
			    else strExt = String.valueOf('\0');  
			    if ("".equals(description) && price==0) { // descrizione vuota senza prezzo
			    	strDescription = formatStringDx(" ",24," ");
			    	strPrice = formatStringSx(" ", 10, " ");
			    }
			    else {
			    	if(description != null){
						if (description.length() > 24) {
					        PostLine = "";
							mythrow(JPOS_E_EXTENDED,215);
						}
			    		strDescription = formatStringDx(description,24," ");
			    	}
			    	else strDescription = formatStringDx(" ",24," ");
			    	String strPrice_1 = strPrice;
			    	strPrice = String.valueOf(price);
			    	strPrice = verifyAmountDecimal(strPrice);
			    	if (strPrice != null) {
			    		strPrice = formatStringSx(strPrice, 10, " ");	
					}
					else strPrice = formatStringSx("0", 10, " ");  
			    }
			    newCommand = strCommand + strExt + strDescription + strPrice;  
			    byte[] cmdBuffer;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				} 
				try {
					handleError(19,cmd,cmdBuffer,"wait"); 
				    DayOpened = true;
				}
				catch (JposException je) {
					mythrow(je);
				}
			    if (!PostLine.equals("")) {    // se il suffissso non e' vuoto allora lo stampo
					strCommand = String.valueOf('\u00ea');
			        if (emphasizedFont) { 
			        		strExt = String.valueOf(' ');
			        	}
			        else strExt = String.valueOf('\0');  
		    		strPostLine = PostLine;
			        newCommand = strCommand+strExt+strPostLine;  
				    try {
						cmdBuffer = newCommand.getBytes("ISO8859_1");
					} catch (UnsupportedEncodingException e) {
						cmdBuffer = newCommand.getBytes();
					} 
					try {
						handleError(19,cmd,cmdBuffer,"wait"); 
						PostLine = "";
    
					}
					catch (JposException je) {
						mythrow(je);
					}
			    }
		}

	}	
	
}
