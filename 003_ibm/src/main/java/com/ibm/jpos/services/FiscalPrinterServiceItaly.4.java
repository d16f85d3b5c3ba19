package com.ibm.jpos.services;

import java.io.UnsupportedEncodingException;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * Italian fiscal printer service. Each operation is built as a string of one command char, one
 * extension char and fixed-width fields, then sent as bytes through handleError. Wherever the
 * extension depends on emphasizedFont, the emphasized value is the standard one plus 0x20
 * (0x19/0x39, 0x03/0x23, 0x43/0x63, 0x00/0x20, 0x40/0x60, 0x01/0x21).
 */
public class FiscalPrinterServiceItaly implements FiscalPrinterService113,DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst
{
	protected String operatorNumber ="    ";
	protected String terminalNumber = "    ";
	
	protected boolean DayOpened;
	protected String PostLine = "";
	protected String PreLine = "";
	protected int FiscalReceiptType = 4;
	/**
	 * Set once the 0xd4 step has been sent, so that neither printRecSubtotal nor printRecTotal
	 * sends it a second time. No code here clears it, so after the first subtotal or total both
	 * methods skip their 0xd4 step.
	 */
	protected boolean lastCmdWasD4 = false;
	protected String RefundVoucherNumber = "         ";
	protected boolean manualCut = false;
	protected boolean emphasizedFont = false;
	
	protected boolean printTot0 = false;
	
	public void printRecSubtotal(long amount) throws JposException
	{
		calltype(2, "Jpos method called: printRecSubtotal(), arguments: " + amount);

		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPostLine = "";
		String strAmount = "";

		// When the 0xd4 step has already been sent, this method does nothing, and any pending
		// PostLine stays unprinted here.
		if (lastCmdWasD4 == false) {
			strCommand = String.valueOf((char)0xd4);
			if (emphasizedFont == true){
				strExt = String.valueOf((char)0x39);
			} else {
				strExt = String.valueOf((char)0x19);//Standard Font
			}
			
			strAmount = String.valueOf(amount); 
			// A null result is sent as "0" instead of failing.
			strAmount = verifyAmountDecimal(strAmount);
			if (strAmount !=null){
				strAmount = formatStringSx(strAmount, 10, " ");
			} else {
				strAmount = formatStringSx("0", 10, " ");
			}
			
			newCommand =   strCommand+ strExt + strAmount;

			byte[] cmdBuffer;
			try {
				// ISO8859_1 maps every char up to 0xff to exactly one byte, so codes such as 0xd4
				// stay single bytes. The default charset used in the fallback may not do this.
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"sub");
			} catch (JposException je) {mythrow(je);}

			
			// The post line is sent only after the subtotal command. It is cleared only after its
			// send returns, so a line that fails to send stays pending.
			if (PostLine.equals("") == false) {
				strCommand = String.valueOf((char)0xea);
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x20);
				} else {
					strExt = String.valueOf((char)0x00);
				}
				strPostLine = PostLine;						
				newCommand =   strCommand + strExt + strPostLine;
		
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch(UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
				try {
					handleError(19, cmd, cmdBuffer,"wait");
					PostLine = "";
					
				} catch (JposException je) {mythrow(je);}	
			}

			lastCmdWasD4 = true;
			
		} 
	}
	
	public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException
	{
		calltype(2,"Jpos method called: printRecSubtotalAdjustment(), aguments: " + adjustmentType + "," + description + "," + amount);

		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine = "";
		String newData = "";
		String strAmount = "";
		String strDescription = "";

		// The pending pre line is sent before the adjustment, and only when it is non-empty.
		if (PreLine.equals("") == false) {
				strCommand = String.valueOf((char)0xea);
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x20);
				} else {
					strExt = String.valueOf((char)0x00);
				}
				strPreLine = PreLine;						
				newCommand =   strCommand + strExt + strPreLine;
		
				byte[] cmdBuffer;
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch(UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
		
				try {
					handleError(19, cmd, cmdBuffer, "wait");
					PreLine = "";
					
				} catch (JposException je) {mythrow(je);}

		}		
		

		strCommand = String.valueOf((char)0xd3);
		strAmount = "";

		// Only adjustment types 1 and 2 are accepted. Any other value reaches E_ILLEGAL without
		// anything further being sent, though the pre line may already have been printed.
		if ((adjustmentType == 1) || (adjustmentType == 2)) {
			if (adjustmentType == 1) { 
				if (emphasizedFont == true ){
					strExt = String.valueOf((char)0x23);
				} else {
					strExt = String.valueOf((char)0x03);
				}
			} else {
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x63);
				} else {
					strExt = String.valueOf((char)0x43);				
				}
			}
			
			if (description != null) {
				// Descriptions over 24 chars are rejected rather than cut. Shorter ones, and null
				// sent as a blank, fill a fixed 24-char field.
				if (description.length() > 24)
				{
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 24, " ");
			} else {
				strDescription = formatStringDx(" ", 24, " ");
			}
			
			strAmount = String.valueOf(amount); 
			strAmount = verifyAmountDecimal(strAmount);
			if (strAmount !=null){
				strAmount = formatStringSx(strAmount, 10, " ");
			} else {
				strAmount = formatStringSx("0", 10, " ");
			}
			
			newCommand =   strCommand+ strExt + strDescription + strAmount;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"");
				DayOpened = true;
			} catch (JposException je) {mythrow(je);}
		} else {
			mythrow(E_ILLEGAL);
		}
	}

	public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException
	{
		calltype(2, "Jpos method called: printRecSubtotalAdjustVoid()");
		mythrow(E_ILLEGAL); 
	}

	public void printRecTaxID(String taxID) throws JposException
	{
		calltype(2, "Jpos method called: printRecTaxID()");
		mythrow(E_ILLEGAL);
	}

	public void printRecTotal(long total, long payment, String description) throws JposException
	{
		calltype(2, "Jpos method called: printRecTotal(), arguments: " + total + "," + payment + "," + description);


		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		
		String strTotal = "";

		String strPostLine = "";
		String strDescription = "";
		String strPayment = "";

		// Skips the 0xd4 step when printRecSubtotal already sent it, so a subtotal followed by a
		// total sends 0xd4 only once.
		if (lastCmdWasD4 == false) {
		
			strCommand = String.valueOf((char)0xd4);
			if (emphasizedFont == true) {
				strExt = String.valueOf((char)0x39);
			} else {
				strExt = String.valueOf((char)0x19);
			}	

			strTotal = String.valueOf(total); 
			strTotal = verifyAmountDecimal(strTotal);
			if (strTotal !=null){
				strTotal = formatStringSx(strTotal, 10, " ");
			} else {
				strTotal = formatStringSx("0", 10, " ");
			}
						
			newCommand =   strCommand+ strExt + strTotal;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"tot");
			} catch (JposException je) {mythrow(je);}

			lastCmdWasD4 = true;
		}

		// A zero payment sends no payment line unless printTot0 is set. In that case the pending
		// PostLine is not sent either.
		if (payment!=0 || printTot0) {
			strCommand = String.valueOf((char)0xd5);		
	
			// A negative payment selects extension 0x40 (0x60 emphasized) in place of 0x00 (0x20).
			if (payment < 0) {
				if (emphasizedFont == true) {
					strExt = String.valueOf((char)0x60);
				} else strExt = String.valueOf((char)0x40);
			} else {
				if (emphasizedFont == true) {
					strExt = String.valueOf((char)0x20);
				
				} else strExt = String.valueOf((char)0x00);				
			}
			
			if (description != null) {
				// The limit here is 12 chars, not 24. PostLine is dropped before the error so it
				// is not printed on a later call.
				if (description.length() > 12)
				{
					PostLine = "";
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 12, " ");
			} else {
				strDescription = formatStringDx(" ", 12, " ");
			}
			
			strPayment = String.valueOf(payment); 
		
			// the printer expects the absolute value, the sign is carried by the extension byte
			if (payment<0) {
				// Removes the leading '-'. For example, -1500 becomes "1500".
				strPayment = strPayment.substring(1, strPayment.length()); 	
				mydebug("strPayment rectify: "+strPayment);
			}
		
			
			strPayment = verifyAmountDecimal(strPayment);
			if (strPayment !=null){
				strPayment = formatStringSx(strPayment, 10, " ");
			} else {
				strPayment = formatStringSx("0", 10, " ");
			}

			newCommand =   strCommand+ strExt + strDescription + strPayment;
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			
			try {
				handleError(19, cmd, cmdBuffer,"tot");	
			} catch (JposException je) {mythrow(je);}
		
			if (PostLine.equals("") == false) {
				strCommand = String.valueOf((char)0xea);
				if (emphasizedFont == true){
					strExt = String.valueOf((char)0x20);
				} else {
					strExt = String.valueOf((char)0x00);
				}
				strPostLine = PostLine;						
				newCommand =   strCommand + strExt + strPostLine;

				
		
				try {
					cmdBuffer = newCommand.getBytes("ISO8859_1");
				} catch(UnsupportedEncodingException e) {
					cmdBuffer = newCommand.getBytes();
				}
		
				try {
					handleError(19, cmd, cmdBuffer,"nf");
					PostLine = "";
					
				} catch (JposException je) {mythrow(je);}	
			}
			
		}
		
	}

	public void printRecVoid(String description) throws JposException
	{
		calltype(2, "Jpos method called: printRecVoid(), arguments: " + description);

		int[] cmd = new int[]{2};
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		// Receipt types 3 and 7 are voided with 0x37 and a bare extension. All other types use
		// 0x07 followed by four blanks, terminalNumber and operatorNumber, each 4 chars by
		// default.
		if ((FiscalReceiptType == 3) || (FiscalReceiptType == 7)) {
			strCommand = String.valueOf((char)0x37);
			strExt = String.valueOf((char)0x00);

			newCommand =  strCommand + strExt;
	
		} else {

			strCommand = String.valueOf((char)0x07);
			strExt = String.valueOf((char)0x00);
			
			newCommand =   strCommand+ strExt + "    " + terminalNumber+ operatorNumber;
		}
		
		byte[] cmdBuffer;
		
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer, "");	
			// After a successful void of type 3 or 7, the voucher number is reset to 9 blanks and
			// the receipt type returns to 4, its initial value.
			if ((FiscalReceiptType == 3) || (FiscalReceiptType == 7)) {
				RefundVoucherNumber = "         ";
				FiscalReceiptType = 4;
			}
		} catch (JposException je) {mythrow(je);}		
		
		// The 0xee command is sent only when manualCut is false. It follows the void even if the
		// void step raised an error, unless mythrow ends the method.
		if (manualCut==false){			
			strCommand = String.valueOf((char)0xee);
			strExt = String.valueOf((char)0x01);
			
			newCommand =   strCommand+strExt;
			
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch(UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();
			}
			
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {mythrow(je);}
		}
		
	}

	public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException
	{
		calltype(2, "Jpos method called: printRecVoidItem(), arguments: " + description + "," + amount + "," + quantity + "," + adjustmentType + "," + adjustment + "," + vatInfo);

		int[] cmd = new int[]{2};
		String strDescription = "";
		String strAmount = "";
		String strExt = "";
		
		// Uses the same 0xd3 command as subtotal adjustments; extension 0x01 (0x21 emphasized)
		// selects the item void.
		String strCommand = String.valueOf((char)0xd3);
		if (emphasizedFont==true)
			strExt = String.valueOf((char)0x21);
		else strExt = String.valueOf((char)0x01);
			
		if (description != null) {
			if (description.length() > 24)
			{
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else {
			strDescription = formatStringDx(" ", 24, " ");
		}
		
		strAmount = String.valueOf(amount); 
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount !=null){
			strAmount = formatStringSx(strAmount, 10, " ");
		} else {
			strAmount = formatStringSx("0", 10, " ");
		}				
	
		String newCommand =   strCommand + strExt + strDescription + strAmount;

		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
			// Set only after the send step returns, as in printRecSubtotalAdjustment.
			DayOpened = true;
		} catch (JposException je) {mythrow(je);}	
		
	}	
	
	public void beginFiscalDocument(int documentAmount) throws JposException
	{
		calltype(2, "Jpos method called: beginFiscalDocument(), arguments: " + documentAmount);

		int[] cmd = new int[]{2};
		// documentAmount is only logged and never sent.
		String strCommand = String.valueOf((char)0xdd);		
		String strExt = String.valueOf((char)0x02);

		String newCommand = strCommand + strExt;
	
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {mythrow(je);}				
	}

	public void endFiscalDocument() throws JposException
	{
		calltype(2, "Jpos method called: endFiscalDocument()");

		int[] cmd = new int[]{2};
		String strCommand = String.valueOf((char)0xde);		
		String strExt = String.valueOf((char)0x00);

		String newCommand = strCommand + strExt;
		
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {mythrow(je);}						
	}

	public void printFiscalDocumentLine(String documentLine) throws JposException
	{
		calltype(2, "Jpos method called: printFiscalDocumentLine(), arguments: " + documentLine);

		int[] cmd = new int[]{2};
		String strDocumentLine = "";
		String strExt = "";

		String strCommand = String.valueOf((char)0xeb);
		if (emphasizedFont==true)
			strExt = String.valueOf((char)0x20);
		else strExt = String.valueOf((char)0x00);

		if (documentLine != null) {
			// Lines over 86 chars fail with E_ILLEGAL, not with the 114/215 error used for
			// descriptions.
			if (documentLine.length() > 86)
			{
				mythrow(E_ILLEGAL);
			}
			strDocumentLine = formatStringDx(documentLine, 86, " ");
		} else {
			strDocumentLine = formatStringDx(" ", 86, " ");
		}

		String newCommand =   strCommand + strExt + strDocumentLine;

		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {mythrow(je);}										
	}

	public void beginItemList(int vatID) throws JposException
	{
		calltype(2, "Jpos method called: beginItemList()");

		mythrow(E_ILLEGAL);
	}

	public void endItemList() throws JposException
	{	
		calltype(2, "Jpos method called: endItemList()");

		mythrow(E_ILLEGAL);
	}

	public void verifyItem(String itemName, int vatID) throws JposException
	{
		calltype(2, "Jpos method called: verifyItem()");

		mythrow(E_ILLEGAL);
	}	

	public void printPeriodicTotalsReport(String date1, String date2) throws JposException
	{
		calltype(2, "Jpos method called: printPeriodicTotalsReport(), arguments: " + date1 + "," + date2);

		int[] cmd = new int[]{2};
		String strDate1 = "";
		String strDate2 = "";

		String strCommand = String.valueOf((char)0x15);
		String strExt = String.valueOf((char)0x02);

		if (date1 != null) {
			// Each date must have at least 8 chars, and only the first 8 are sent, so "1234567890"
			// is sent as "12345678". A null or short date fails with 114/219.
			if (date1.length() < 8)
			{
				mythrow(114, 219);
			}
			strDate1 = date1.substring(0,8);
		} else {
			mythrow(114, 219);
		}
		if (date2 != null) {
			if (date2.length() < 8)
			{
				mythrow(114, 219);
			}
			strDate2 = date2.substring(0,8);
		} else {
			mythrow(114, 219);
		}

		// The two 8-char dates follow the extension in argument order, with no separator.
		String newCommand =   strCommand + strExt + strDate1 + strDate2;

		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch(UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();
		}
		
		try {
			handleError(19, cmd, cmdBuffer,"rep");
		} catch (JposException je) {mythrow(je);}										
	
	}

	public void printPowerLossReport() throws JposException
	{
		calltype(2, "Jpos method called: printPowerLossReport()");

		mythrow(E_ILLEGAL);
	}	
}
