package com.ibm.jpos.services;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceTurkey implements FiscalPrinterService113, DirectIOListener,
                                                   StatusUpdateListener, FiscalPrinterConst,
                                                   POSPrinterConst,
                                                   JposConst {
	// PosPrinter properties
	protected int    		NumTrailerLines	   = 2;

	protected String 		operatorNumber	   = "0000";
	protected String 		terminalNumber      = "0000";
	protected String 		trailerLine1		= "                                      ";
	protected String 		trailerLine2		= "                                      ";    

	protected boolean		DayOpened;

	protected String PostLine	= "";												
	protected String PreLine	= "";

    protected boolean lastCmdWasD4_Tot = false;

    protected String vatValue_1  = "";
    protected String vatValue_2  = "";
    protected String vatValue_3  = "";
    protected String vatValue_4  = "";
    protected String vatValue_5  = "";
    protected String vatValue_6  = "";
    protected String vatValue_7  = "";
    protected String vatValue_8  = "";
    protected String vatValue_9  = "";
    protected String vatValue_10 = "";

    protected boolean isVatValue_1  = false;
    protected boolean isVatValue_2  = false;
    protected boolean isVatValue_3  = false;
    protected boolean isVatValue_4  = false;
    protected boolean isVatValue_5  = false;
    protected boolean isVatValue_6  = false;
    protected boolean isVatValue_7  = false;
    protected boolean isVatValue_8  = false;
    protected boolean isVatValue_9  = false;
    protected boolean isVatValue_10 = false;

    protected String pwd_vat_table = "0000";


    public void setDate(String date) throws JposException
	{
		calltype(2,"Jpos method called: setDate(), arguments: "+date);

		int[] cmd = {2};
        String strDate="";

        String strCommand	= String.valueOf((char)22);
        String strExt   	= String.valueOf((char)0);

		strDate = date;

		String newCommand   	= strCommand + strExt + strDate + "00";
		// getBytes uses the platform default charset, so command chars above 127 elsewhere in this
		// class depend on that charset to map to single bytes. Here the date string is appended
		// exactly as given, followed by "00".
		byte[] cmdBuffer    	= newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}
	
	public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException
	{
		calltype(2,"Jpos method called: setHeaderLine(), arguments: "+lineNumber+","+text+","+doubleWidth);

		int[] cmd = {2};
        String strLine = "";
        String strText = "";
        
	        String strCommand	= String.valueOf((char)215);
	        // doubleWidth is encoded in the line byte itself: 0x20 is added to the line number.
	        // For example, line 3 becomes 0x23 when doubleWidth is set and 0x03 when it is not.
	        if (doubleWidth) {
				strLine = String.valueOf((char)(0x20 + lineNumber));
	        } else {
				strLine = String.valueOf((char)(0x00 + lineNumber));	        	
	        }
	        
			// Text longer than 38 chars goes to mythrow. Null is sent as a blank 38-char field, so
			// the frame length stays fixed.
			if (text != null) {
				if (text.length() > 38) mythrow(114,215);		
				strText = formatStringDx(text,38," ");
			} else {
				strText = formatStringDx(" ",38," ");
			}
			
	        String newCommand   	= strCommand + strLine + strText;
	        byte[] cmdBuffer    	= newCommand.getBytes();		
			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 
	}

	/**
	 * These values are only stored here. endFiscalReceipt puts them into its closing frame.
	 */
	public void setPOSID(String POSID, String cashierID) throws JposException
	{
		calltype(2,"Jpos method called: setPOSID(), arguments: "+POSID+","+cashierID);

		// Each ID is limited to 4 chars and formatted to width 4, to fill its fixed field in the
		// closing frame. Null gives a blank field.
		if (POSID != null) {
			if (POSID.length() > 4) mythrow(106);
			terminalNumber	= formatStringDx(POSID,4," ");
		} else {
			terminalNumber	= formatStringDx(" ",4," ");
		}

		if (cashierID != null) {
			if (cashierID.length() > 4) mythrow(106);
			operatorNumber	= formatStringDx(cashierID,4," ");
		} else operatorNumber = formatStringDx(" ",4," ");
	}
	

	/**
	 * Every call reaches mythrow(106), whatever the ID.
	 */
	public void setStoreFiscalID(String ID) throws JposException
	{
		calltype(2,"Jpos method called: setStoreFiscalID()");

			mythrow(106);
	}


    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException
	{
		calltype(2,"Jpos method called: setTrailerLine(), arguments: "+lineNumber+","+text+","+doubleWidth);

			// Valid numbers run from 1 to NumTrailerLines. Only two lines are stored, so any valid
			// number other than 1 writes trailerLine2.
			if ((lineNumber > NumTrailerLines) || (lineNumber < 1)) {
				mythrow(106);
			}
				// Text is limited to 38 chars. Null clears the chosen line to blanks instead of
				// leaving the previous text.
				if (text != null) {
					if (text.length() > 38) mythrow(114,215);				
					if (lineNumber == 1) { 
						trailerLine1 = formatStringDx(text,38," ");
					} else {
						trailerLine2 = formatStringDx(text,38," "); 
					}
				} else {
					if (lineNumber == 1) { 
						trailerLine1 = formatStringDx(" ",38," ");
					} else {
						trailerLine2 = formatStringDx(" ",38," "); 
					}	
				}

	}
	
	public void setVatTable() throws JposException
	{
		calltype(2,"Jpos method called: setVatTable()");

		int[] cmd = {2};
        String newCommand   	= "";

	    // All ten rates must be set through setVatValue before the table is sent. A partial table
	    // is never sent; it goes to mythrow(106) instead.
	    if (isVatValue_1 && isVatValue_2 && isVatValue_3 && isVatValue_4 && isVatValue_5 &&
	    	isVatValue_6 && isVatValue_7 && isVatValue_8 && isVatValue_9 && isVatValue_10) {
				
	        String strCommand	= String.valueOf((char)32);

	        String strTaxDep1	= String.valueOf((char)1);
	        String strTaxDep2	= String.valueOf((char)2);

	        String strRes		= String.valueOf((char)0);

	        // the ten VAT rates are sent in two frames of five
	        newCommand   	= strCommand + strTaxDep1 + pwd_vat_table + strRes + strRes + vatValue_1 + strRes + strRes + vatValue_2 + strRes + strRes + vatValue_3 + strRes + strRes + vatValue_4 + strRes + strRes + vatValue_5;
	        byte[] cmdBuffer    	= newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 

	        newCommand   	= strCommand + strTaxDep2 + pwd_vat_table + strRes + strRes + vatValue_6 + strRes + strRes + vatValue_7 + strRes + strRes + vatValue_8 + strRes + strRes + vatValue_9 + strRes + strRes + vatValue_10;
			cmdBuffer    = newCommand.getBytes();
			
			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 

			// The staged rates and flags are reset only after both frames have been handled. Every
			// later table change therefore needs all ten rates set again.
			vatValue_1  = "";
			vatValue_2  = "";
			vatValue_3  = "";
			vatValue_4  = "";
			vatValue_5  = "";
			vatValue_6  = "";
			vatValue_7  = "";
			vatValue_8  = "";
			vatValue_9  = "";
			vatValue_10 = "";

			isVatValue_1  = false;
			isVatValue_2  = false;
			isVatValue_3  = false;
			isVatValue_4  = false;
			isVatValue_5  = false;
			isVatValue_6  = false;
			isVatValue_7  = false;
			isVatValue_8  = false;
			isVatValue_9  = false;
			isVatValue_10 = false;

		} else mythrow(106);
	}

	public void setVatValue(int vatID, String vatValue) throws JposException
	{
		calltype(2,"Jpos method called: setVatValue(), arguments: "+vatID+","+vatValue);

		// Only IDs 1 to 10 exist, matching the ten vatValue_ fields sent by setVatTable.
		if ((vatID > 10) || (vatID < 1)) mythrow(106);
	                                                                
		// A rate must be exactly 4 chars, because setVatTable places each rate in a fixed 4-char
		// slot. Null and "" are rejected as well.
		if ((vatValue != null) && (!vatValue.equals(""))) {
			if (vatValue.length() != 4) mythrow(106);
		} else mythrow(106);

		// Calling this again for the same ID overwrites the staged value. The rates are only
		// staged here; nothing is sent until setVatTable.
		if 		(vatID == 1) {
			vatValue_1 = vatValue;
			isVatValue_1  = true;		
		} else if (vatID == 2) {
			vatValue_2 = vatValue;
			isVatValue_2  = true;		
		} else if (vatID == 3) {
			vatValue_3 = vatValue;
			isVatValue_3  = true;		
		} else if (vatID == 4) {
			vatValue_4 = vatValue;
			isVatValue_4  = true;		
		} else if (vatID == 5) {
			vatValue_5 = vatValue;
			isVatValue_5  = true;		
		} else if (vatID == 6) {
			vatValue_6 = vatValue;
			isVatValue_6  = true;		
		} else if (vatID == 7) {
			vatValue_7 = vatValue;
			isVatValue_7  = true;		
		} else if (vatID == 8) {
			vatValue_8 = vatValue;
			isVatValue_8  = true;		
		} else if (vatID == 9) {
			vatValue_9 = vatValue;
			isVatValue_9  = true;		
		} else if (vatID == 10) {
			vatValue_10 = vatValue;
			isVatValue_10  = true;		
		} else mythrow(106);
	}
	
	public void beginFiscalReceipt(boolean printHeader) throws JposException
	{
		calltype(2,"Jpos method called: beginFiscalReceipt(), arguments: "+printHeader);

		int[] cmd = {2};

		String strCommand	= String.valueOf((char)1);
		String strExt   = String.valueOf((char)0);

		String newCommand   = strCommand + strExt;
		byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}

	public void endFiscalReceipt(boolean printHeader) throws JposException
	{
		calltype(2,"Jpos method called: endFiscalReceipt(), arguments: "+printHeader);

		int[] cmd = {2};

		String strCommand	= "";
		String strExt		= "";
		String newCommand	= "";

		strCommand	= String.valueOf((char)6);
		strExt   = String.valueOf((char)0);
		// The closing frame is built from the last values set by setPOSID and setTrailerLine. Each
		// of those has a fixed width, so the layout stays constant: 4 zeros, 4 + 4 IDs, then 38 +
		// 38 trailer chars.
		newCommand = strCommand + strExt + "0000" + operatorNumber + terminalNumber + trailerLine1 + trailerLine2;
		
		byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 


        // The flag is reset after the closing frame has been handled and before the follow-up
        // command is sent.
        lastCmdWasD4_Tot = false;

		strCommand	= String.valueOf((char)238);
		strExt   = String.valueOf((char)1);

		newCommand	= strCommand + strExt;
		
		cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}
	
	public void printDuplicateReceipt() throws JposException
	{
		calltype(2,"Jpos method called: printDuplicateReceipt()");
			mythrow(106);		
	}

	public void printRecCash(long amount) throws JposException
	{
		calltype(2,"Jpos method called: printRecCash(), arguments: "+amount);
			mythrow(106);		
	}

	public void printRecItem(String description, long price, int quantity,
		int vatInfo, long unitPrice, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItem(), arguments: "+description+","+price+","+quantity+","+vatInfo+","+unitPrice+","+unitName);

		// unitName non considerato
		int[] cmd = {2};

		String strCommand	= "";
		String strExt		= "";
		String newCommand	= "";
		
		String strPreLine	= "";
		String strDescription = "";
		String strPrice		= "";
		String strPostLine	= "";
		String strUnitPrice	= "";
		String strQuantity	= "";
		String strQtyXPrice = "";
		String strVatInfo   = "";	


        
		// A pending PreLine is printed before the sale line. It is cleared only after it has been
		// handled, so it can be tried again with the next item.
		if (!PreLine.equals("")) {		
	        strCommand	= String.valueOf((char)234);
	        strExt   	= String.valueOf((char)0);

			strPreLine	= PreLine;
	        newCommand  = strCommand + strExt + strPreLine;
	        
	        byte[] cmdBuffer    = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
				PreLine = "";
			}
			catch (JposException je) {
				mythrow(je);
			} 			
		}

        // stampa quantita X prezzo se quantita > 1
        if (quantity > 1) {
			strCommand	= String.valueOf((char)234);
			strExt   = String.valueOf((char)0);

			try {
				strQuantity = String.valueOf(quantity);
			} catch (Exception e) {
	        	mythrow(114, 213);
			}

			try {
				strUnitPrice = String.valueOf(unitPrice);
				strUnitPrice = verifyAmountDecimal(strUnitPrice);
				// The unit price is given two decimals for display. For example, a quantity of 3
				// gives a line starting "3 X " followed by that formatted price.
				strUnitPrice = addDecimals(strUnitPrice, 2);
			} catch (Exception e) {
	        	mythrow(114, 218);
			}
			
			strQtyXPrice = strQuantity + " X " + strUnitPrice;

			strQtyXPrice = formatStringDx(strQtyXPrice,38," ");

	        newCommand   	= strCommand + strExt + strQtyXPrice;
	        byte[] cmdBuffer    	= newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 
		}


       
        strCommand	= String.valueOf((char)210);
        strExt   = String.valueOf((char)0);
        
        String strReserved = formatStringDx(" ",7," ");
        
        
 		// PostLine is cleared on every validation failure, so text meant for this item is not
 		// printed after a later one.
 		if (description != null) {
			// The description field is 17 chars wide; longer text goes to mythrow rather than
			// being cut.
			if (description.length() > 17) {
				PostLine = "";
				mythrow(114,215);
			}
	        strDescription = formatStringDx(description,17," ");		
		} else {
	        strDescription = formatStringDx(" ",17," ");
		}	 
		
		try {
			strPrice = String.valueOf(price);
			strPrice = verifyAmountDecimal(strPrice);			
		} catch (Exception e) {
			PostLine = "";
        	mythrow(114, 214);
		}

		// The price is formatted to width 12. A null result from verifyAmountDecimal is sent as
		// "0".
		if (strPrice != null) {
			strPrice = formatStringSx(strPrice,12," ");
		} else {
			strPrice = formatStringSx("0",12," ");
		}

		// The VAT index must be 1 to 10, the same range as setVatValue. It is sent as two
		// zero-padded digits, for example 3 becomes "03".
		if ((vatInfo > 10) || (vatInfo < 1)) {
			PostLine = "";
			mythrow(114, 217);
		}

			
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");			
		} catch (Exception e) {
			PostLine = "";
        	mythrow(114, 217);
		}


        // The sale frame has a fixed layout: command char, ext char, 17-char description, 7
        // reserved chars, 12-char price and 2-digit VAT index. That is 40 chars in total.
        newCommand   	= strCommand + strExt + strDescription + strReserved + strPrice + strVatInfo;
        byte[] cmdBuffer    	= newCommand.getBytes();

		try {
            handleError(19, cmd, cmdBuffer,"");
			// DayOpened is set only once the sale frame has been handled.
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		} 


		// PostLine is printed after the sale line and cleared only once it has been handled.
		if (!PostLine.equals("")) {
	        strCommand	= String.valueOf((char)234);
	        strExt   	= String.valueOf((char)0);

			strPostLine	= PostLine;
	        newCommand  = strCommand + strExt + strPostLine;
	        cmdBuffer   = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
				PostLine = "";
			}
			catch (JposException je) {
				mythrow(je);
			} 			
		}		
	
	}

	public void printRecItemAdjustment(int adjustmentType, String description,
		long amount, int vatInfo) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemAdjustment(), arguments: "+ adjustmentType +","+description+","+amount+","+vatInfo);

		int[] cmd = {2};
		String strCommand	= "";
		String strExt		= "";
		String newCommand	= "";

		String strPreLine	= "";

		String strDescription = "";
		String strAmount	= "";
		String strVatInfo   = "";	

		// A pending PreLine is printed before the adjustment, following the same rule as
		// printRecItem.
		if (!PreLine.equals("")) {		
	        strCommand	= String.valueOf((char)234);
	        strExt   	= String.valueOf((char)0);

			strPreLine	= PreLine;
	        newCommand  = strCommand + strExt + strPreLine;
	        
	        byte[] cmdBuffer    = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
				PreLine = "";
			}
			catch (JposException je) {
				mythrow(je);
			} 			
		}

		strCommand	= String.valueOf((char)211);
		
		// only adjustment type 1 is supported
		if (adjustmentType == 1) {
			strExt   = "";
			strExt = String.valueOf((char)3);

			if (description != null) {
				if (description.length() > 17) mythrow(114,215);			
				strDescription = formatStringDx(description,17," ");
			} else {
				strDescription = formatStringDx(" ",17," ");
			}
			
			String strReserved = formatStringDx(" ",7," ");
			
			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
	        	mythrow(114, 214);
			}

			if (strAmount != null) {
				strAmount = formatStringSx(strAmount,12," ");
			} else {
				strAmount = formatStringSx("0",12," ");
			}
			
			if ((vatInfo > 10) || (vatInfo < 1)) mythrow(114, 217);

			try {
				strVatInfo = String.valueOf(vatInfo);
				strVatInfo = formatStringSx(strVatInfo, 2, "0");			
			} catch (Exception e) {
	        	mythrow(114, 217);
			}

			
	        // This frame uses the same 40-char layout as the sale frame in printRecItem, but with
	        // command char 211.
	        newCommand   	= strCommand + strExt + strDescription + strReserved + strAmount + strVatInfo;
	        byte[] cmdBuffer    	= newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer,"");
			}
			catch (JposException je) {
				mythrow(je);
			} 
	 
		} else mythrow(106);			
	}
	
	public void printRecItemAdjustmentVoid(int adjustmentType,
		String description, long amount, int vatInfo) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemAdjustmentVoid()");

			mythrow(106);			
	}

	public void printRecItemFuel(String description, long price, int quantity,
		int vatInfo, long unitPrice, String unitName, long specialTax,
		String specialTaxName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemFuel()");

			mythrow(106);			
	}

	public void printRecItemFuelVoid(String description, long price, int vatInfo,
		long specialTax) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemFuelVoid()");

			mythrow(106);			
	}

	public void printRecItemRefund(String description, long amount,
		int quantity, int vatInfo, long unitAmount, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemRefund()");

			mythrow(106);				
	}

	public void printRecItemRefundVoid(String description, long amount,
		int quantity, int vatInfo, long unitAmount, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemRefundVoid()");

			mythrow(106);			
	}

	public void printRecItemVoid(String description, long price, int quantity,
		int vatInfo, long unitPrice, String unitName) throws JposException
	{
		calltype(2,"Jpos method called: printRecItemVoid()");

			mythrow(106);			
	}

 	public void printRecMessage(String message) throws JposException
	{
		calltype(2,"Jpos method called: printRecMessage(), arguments: "+message);

		int[] cmd = {2};
        String strMessage   = "";
        

        String strCommand	= String.valueOf((char)234);
        String strExt   	= String.valueOf((char)0);
        
		// The message is limited to 38 chars. Null prints a blank line of that width.
		if (message != null) {
			if (message.length() > 38) mythrow(114,215);			
	        strMessage = formatStringDx(message,38," ");
		} else {
	        strMessage = formatStringDx(" ",38," ");
		}	 

        String newCommand   = strCommand + strExt + strMessage;
        byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
		    
	}
	
	public void printRecNotPaid(String description, long amount)
		throws JposException
	{
		calltype(2,"Jpos method called: printRecNotPaid(), arguments: "+description+","+amount);

		int[] cmd = {2};
        String strDescription   = "";
        String strAmount   = "";

        String strCommand	= String.valueOf((char)216);
        String strExt   	= String.valueOf((char)0);
        
		// The not-paid frame uses a 23-char description and a 12-char amount field. A null amount
		// result is sent as "0".
		if (description != null) {
			if (description.length() > 23) mythrow(114,215);
	        strDescription = formatStringDx(description,23," ");
		} else {
	        strDescription = formatStringDx(" ",23," ");
		}	 
        
		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
        	mythrow(114, 214);
		}

		if (strAmount != null) {
			strAmount = formatStringSx(strAmount,12," ");
		} else {
			strAmount = formatStringSx("0",12," ");
		}


        String newCommand   = strCommand + strExt + strDescription + strAmount;
        byte[] cmdBuffer    = newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer,"");
		}
		catch (JposException je) {
			mythrow(je);
		} 
	}

	public void printRecPackageAdjustment(int adjustmentType,
		String description, String vatAdjustment) throws JposException
	{
		calltype(2,"Jpos method called: printRecPackageAdjustment()");
			mythrow(106);		
	}

	public void printRecPackageAdjustVoid(int adjustmentType,
		String vatAdjustment) throws JposException
	{
		calltype(2,"Jpos method called: printRecPackageAdjustVoid()");
			mythrow(106);		
	}

	public void printRecRefund(String description, long amount, int vatInfo)
		throws JposException
	{
		calltype(2,"Jpos method called: printRecRefund(), arguments: "+description+","+amount+","+vatInfo);
			mythrow(106);		
	}
}
