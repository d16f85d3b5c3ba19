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
 * This is the Italian fiscal-printer service. Each receipt call builds a command string, encodes
 * it as ISO8859_1, and sends it through handleError with a mode string.
 */
public class FiscalPrinterServiceItaly implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener,
		FiscalPrinterConst, POSPrinterConst, JposConst {

	/**
	 * PreLine and PostLine hold extra text to print before or after the next item line. An empty
	 * string means there is none.
	 */
	protected String PreLine ="";
	protected String PostLine ="";

	/**
	 * When emphasizedFont is true, every code byte gets its emphasized variant, usually 32 higher.
	 */
	protected boolean emphasizedFont = false;
	protected boolean DayOpened;
	
	public void printRecItemAdjustment(int adjustmentType,
			String description, long amount, int vatInfo) throws JposException {

		calltype(2, "Jpos method called: printRecItemAdjustment()" +
				", arguments: " + adjustmentType + "," + description + "," + amount + "," + vatInfo);
		
		int[] cmd = new int [] {2};
		
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			// Any pending PreLine is printed as a free-text line before the item. It is sent with
			// "wait" so that it goes out first.
			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared only after the send succeeds. If it fails, the same pre-line
				// is sent again before the next item.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// PRINT COMMAND
		strCommand = String.valueOf((char) 211); // ESC 'Ó'
		
		// CHECK ADJUSTMENT TYPE AND SET THE 5TH CHAR.		
		if (adjustmentType != 1 && adjustmentType != 2) {
			// invalid adjustment type
			mythrow(106);
		} else {
			strExt = "";
			// The code in the fifth position picks discount or surcharge. The emphasized and
			// normal variants differ by 32, for example 3 and 35, or 67 and 99.
			if (adjustmentType == 1) {	// 1 = Discount
				if(emphasizedFont) 
					strExt = String.valueOf((char) 35); // #
				else
					strExt = String.valueOf((char) 3); // EndOfText			
			} else {	// 2 = Surcharge
				if(emphasizedFont) 
					strExt = String.valueOf((char) 99); // c
				else
					strExt = String.valueOf((char) 67); // C			
			}
		
			//CHECK DESCRIPTION	
			if (description != null) {
				// The description field is 24 characters. Longer text is rejected, and shorter
				// text is padded with spaces by formatStringDx to exactly 24.
				if (description.length() > 24) {
					// Jpos Service exception
					// Ext. Code: invalid description length 
					mythrow(114, 215);
				}
				// The fixed width keeps the amount in the same columns of the command. For
				// example, "SCONTO" becomes "SCONTO" followed by 18 spaces.
				strDescription = formatStringDx(description, 24, " ");
			} else 
				strDescription = formatStringDx(" ", 24, " ");
			
		
			//CHECK AMOUNT
			String previousAmount = strAmount;
			// The amount arrives as a long in minor units and is passed through
			// verifyAmountDecimal before padding.
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
			// If verifyAmountDecimal returns null, "0" is sent in place of the amount, so the
			// command is always built.
			if (strAmount != null)
				strAmount  = formatStringSx(strAmount, 10, " ");
			else 
				strAmount  = formatStringSx("0", 10, " ");
			
			
			// The command is the command byte, then the code byte, then 24 description characters,
			// then 10 amount characters.
			newCommand = strCommand + strExt + strDescription + strAmount;
			//Send Command
			byte[] cmdBuffer;
			try {
				// ISO8859_1 maps each char below 256 to one byte. This keeps the command bytes
				// 211, 234 and the control codes unchanged. The platform-default fallback may not
				// do that.
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			
			}

			try {
				handleError(19, cmd, cmdBuffer, "");
				// DayOpened is set only after the adjustment line is accepted. A rejected send
				// leaves the flag unchanged.
				DayOpened = true;
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	
	public void printRecItemAdjustmentVoid(int adjustmentType,
			String description, long amount, int vatInfo) throws JposException {

		calltype(2, "Jpos method called: printRecItemAdjustmentVoid()" +
				", arguments: " + adjustmentType + "," + description + "," + amount + "," + vatInfo);
		
		int[] cmd = new int [] {2};
		
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared only on success, so a failed send leaves it set for the next
				// call.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// PRINT COMMAND
		strCommand = String.valueOf((char) 211); // ESC 'Ó'
		
		// CHECK ADJUSTMENT TYPE AND SET THE 5TH CHAR.		
		if (adjustmentType != 1 && adjustmentType != 2) {
			// invalid adjustment type
			mythrow(106);
		} else {
			strExt = "";
			// These codes are the reverse of printRecItemAdjustment: discount takes 99 or 67 and
			// surcharge takes 35 or 3. Keep both methods in step when changing either.
			if (adjustmentType == 1) {	// 1 = Discount
				if(emphasizedFont) 
					strExt = String.valueOf((char) 99); // c
				else
					strExt = String.valueOf((char) 67); // C			
			} else {	// 2 = Surcharge
				if(emphasizedFont) 
					strExt = String.valueOf((char) 35); // #
				else
					strExt = String.valueOf((char) 3); // EndOfText		
			}
		
			//CHECK DESCRIPTION	
			if (description != null) {
				if (description.length() > 24) {
					// Jpos Service exception
					// Ext. Code: invalid description length 
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 24, " ");
			} else 
				strDescription = formatStringDx(" ", 24, " ");
			
		
			//CHECK AMOUNT
			String previousAmount = strAmount;
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
			if (strAmount != null)
				strAmount  = formatStringSx(strAmount, 10, " ");
			else 
				strAmount  = formatStringSx("0", 10, " ");
			
			
			newCommand = strCommand + strExt + strDescription + strAmount;
			//Send Command
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			
			}

			try {
				handleError(19, cmd, cmdBuffer, "");
				// DayOpened is set only once the printer accepts the line.
				DayOpened = true;
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}


	public void printRecItemFuel(String description, long price, int quantity,
			int vatInfo, long unitPrice, String unitName, long specialTax,
			String specialTaxName) throws JposException {
		// This operation is not supported. It is logged and then rejected through mythrow(106).
		calltype(2, "Jpos method called: printRecItemFuel()");
		mythrow(106);
	}

	public void printRecItemFuelVoid(String description, long price,
			int vatInfo, long specialTax) throws JposException {
		calltype(2, "Jpos method called: printRecItemFuelVoid()");
		mythrow(106);
	}


	public void printRecItemRefund(String description, long amount,
			int quantity, int vatInfo, long unitAmount, String unitName)
			throws JposException {

		calltype(2, "Jpos method called: printRecItemRefund()" +
				", arguments: " + description + "," + amount + "," + quantity + "," + vatInfo + "," + unitAmount + "," + unitName);
		int[] cmd = new int [] {2};
		String strCommand="";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";
		String strUnitAmount="";
		String strQuantity="";
		String strQtyXAmount="";
		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared only once it has been sent, so it goes out once per item
				// line.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// Print the quantity x unit price line
		
		//CHECK QUANTITY		
		if (quantity > 0 && quantity != 1000) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'

			if (emphasizedFont)
				strExt = String.valueOf((char) 32); //comando di spazio o . 46
			else
				strExt = String.valueOf((char) 0);
		
			// A quantity that addDecimals cannot format is reported with extended code 213.
			try {
				strQuantity = String.valueOf(quantity);
				// For example, a quantity of 2500 with 3 decimals gives 2.500.
				strQuantity = this.addDecimals(strQuantity, 3);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid quantity 
				mythrow(114, 213);				
			}
			
	
			// CHECK UNIT PRICE
			try {
				String previousUnitAmount = strUnitAmount;
				strUnitAmount = String.valueOf(unitAmount);
				strUnitAmount = verifyAmountDecimal(strUnitAmount);
				// The unit price is shown with two decimals. For example, 150 becomes 1.50.
				strUnitAmount = this.addDecimals(strUnitAmount, 2);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid unit amount
				mythrow(114, 218);				
			}
			
						
			strQtyXAmount = strQuantity + " X " + strUnitAmount;
			// The quantity-by-price text is padded to the full 38-character free-text width, the
			// same width as printRecMessage.
			strQtyXAmount = this.formatStringDx(strQtyXAmount, 38, " ");			

			newCommand = strCommand + strExt + strQtyXAmount;			
			//Send Command
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			

			}

			try {
				handleError(19, cmd, cmdBuffer, "wait");
			} catch (JposException je) {
				mythrow(je);

			}
		}		

		// print the description and amount line
		
		//CHECK THE COMMAND TYPE
		strCommand = String.valueOf((char) 211); // ESC 'Ó'

		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // spazio
		else
			strExt = String.valueOf((char) 0); 
		
				
		//CHECK DESCRIPTION
		if (description != null) {
			if (description.length() > 24) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else
			strDescription = formatStringDx(" ", 24, " ");
		
	
		//CHECK AMOUNT
		String previousAmount = strAmount;
		strAmount = String.valueOf(amount);
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount != null)
			strAmount  = formatStringSx(strAmount, 10, " ");
		else 
			strAmount  = formatStringSx("0", 10, " ");
		
		
		newCommand = strCommand + strExt + strDescription + strAmount;
		//Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			handleError(19, cmd, cmdBuffer, "wait");
			// DayOpened is set only after the refund line is sent without error.
			DayOpened = true;			
		} catch (JposException je) {
			mythrow(je);

		}
		
	}

	public void printRecItemRefundVoid(String description, long amount,
			int quantity, int vatInfo, long unitAmount, String unitName)
			throws JposException {
		// Refund voids are not supported and always throw.
		calltype(2, "Jpos method called: printRecItemRefundVoid()");
		mythrow(106);
	}

	public void printRecItemVoid(String description, long price, int quantity,
			int vatInfo, long unitPrice, String unitName) throws JposException {

		calltype(2, "Jpos method called: printRecItemVoid()" +
				", arguments: " + description + "," + price + "," + quantity + "," + vatInfo + "," + unitPrice + "," + unitName);
		int[] cmd = new int [] {2};
		String strCommand="";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strPrice="";
		String strPostLine="";
		String strUnitPrice="";
		String strQuantity="";
		String strQtyXPrice="";
						
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// After a successful send PreLine is cleared, so it prints before one item only.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}
				
		// Print the quantity x unit price line
		
		//CHECK QUANTITY		
		if (quantity > 0 && quantity != 1000) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'

			if (emphasizedFont)
				strExt = String.valueOf((char) 32); //comando di spazio o . 46
			else
				strExt = String.valueOf((char) 0);
		
			try {
				strQuantity = String.valueOf(quantity);
				strQuantity = this.addDecimals(strQuantity, 3);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid quantity 
				mythrow(114, 213);
			}
			
	
			// CHECK UNIT PRICE
			try {
				String previousUnitPrice = strUnitPrice;
				strUnitPrice = String.valueOf(unitPrice);
				strUnitPrice = verifyAmountDecimal(strUnitPrice);
				strUnitPrice = this.addDecimals(strUnitPrice, 2);
			} catch (Exception e) {
				// Jpos Service exception
				// Ext. Code: invalid unit amount
				mythrow(114, 218);
			}
			
						
			strQtyXPrice = strQuantity + " X " + strUnitPrice;
			strQtyXPrice = this.formatStringDx(strQtyXPrice, 38, " ");			

			newCommand = strCommand + strExt + strQtyXPrice;			
			//Send Command
			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();			

			}

			try {
				handleError(19, cmd, cmdBuffer, "wait");
			} catch (JposException je) {
				mythrow(je);

			}
		}


		// print the description and amount line
		
		//CHECK THE COMMAND TYPE
		strCommand = String.valueOf((char) 211); // ESC 'Ó'

		// This method marks its description line with 33 or 1, where the refund and plain-message
		// lines use 32 or 0. That one code, not the command byte, is what separates a voided item
		// from a refund line here.
		if (emphasizedFont)
			strExt = String.valueOf((char) 33); // !
		else
			strExt = String.valueOf((char) 1); 
		
				
		//CHECK DESCRIPTION
		if (description != null) {
			if (description.length() > 24) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else
			strDescription = formatStringDx(" ", 24, " ");
		
	
		//CHECK AMOUNT
		String previousPrice = strPrice;
		strPrice = String.valueOf(price);
		strPrice = verifyAmountDecimal(strPrice);
		if (strPrice != null)
			strPrice  = formatStringSx(strPrice, 10, " ");
		else 
			strPrice  = formatStringSx("0", 10, " ");
		
		
		newCommand = strCommand + strExt + strDescription + strPrice;
		//Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			handleError(19, cmd, cmdBuffer, "wait");
			// DayOpened is set after the description line is sent, before any post-line.
			DayOpened = true;			
		} catch (JposException je) {
			mythrow(je);
		}

		//check if post line is not empty
		if(!PostLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'

			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPostLine = PostLine;			
			newCommand = strCommand + strExt + strPostLine;

			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PostLine is sent after the item line and cleared only on success. A failure
				// leaves it for the next void.
				PostLine = "";
			} catch (JposException je) {
				mythrow(je);
				
			}
		}
	}

	
	public void printRecMessage(String message) throws JposException {

		calltype(2, "Jpos method called: printRecMessage()" +
				", arguments: " + message);
		int[] cmd = new int [] {2};		
		String strCommand ="";		
		String strExt ="";
		String newCommand = "";
		String strMessage = "";
		boolean isTest=false;
		
		
		// A message that contains "debug_timeout" is still printed, but it is routed with the
		// "test" mode instead of "nf".
		if (message != null && message.indexOf("debug_timeout") > -1) {
			mydebug("DEBUG: in printRecMessage() test timeout");
			isTest = true;
		}

		strCommand = String.valueOf((char) 234); // ESC 'ê' comando messaggio libero

		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // comando di spazio
		else
			strExt = String.valueOf((char) 0); // comando di spazio
					
	
		//CHECK MESSAGE	
		if (message != null) {
			// Free text may fill the whole 38-character line. There is no amount field here.
			if (message.length() > 38) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strMessage = formatStringDx(message, 38, " ");
		} else
			strMessage = formatStringDx(" ", 38, " ");
		
	
		newCommand = strCommand + strExt + strMessage;
		// Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			
		}

		try {
			// Free messages use mode "nf", while item lines use "wait" and totals use "tot". The
			// mode string is the only thing that differs between these sends.
			if (isTest)
				handleError(19, cmd, cmdBuffer, "test");
			else
				handleError(19, cmd, cmdBuffer, "nf");			
		} catch (JposException je) {
			mythrow(je);
		}

		
	}
	
	
	

	public void printRecNotPaid(String description, long amount)
			throws JposException {

		calltype(2, "Jpos method called: printRecNotPaid()" +
				", arguments: " + description + "," + amount);
		int[] cmd = new int [] {2};		
		
		String strDescription = "";
		String strAmount = "";
		String strExt="";
		
		// print the description and amount line
		String strCommand = String.valueOf((char) 216); // ESC 'Ø'

		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // comando di spazio
		else
			strExt = String.valueOf((char) 0); // comando di spazio
		
				
		//CHECK DESCRIPTION
		if (description != null) {
			// This description field is only 9 characters wide, against 24 on item lines. Longer
			// input is rejected rather than truncated.
			if (description.length() > 9) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 9, " ");
		} else
			strDescription = formatStringDx(" ", 9, " ");
		
	
		//CHECK AMOUNT
		String previousAmount = strAmount;
		strAmount = String.valueOf(amount);
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount != null)
			strAmount  = formatStringSx(strAmount, 10, " ");
		else 
			strAmount  = formatStringSx("0", 10, " ");
		
		
		String newCommand = strCommand + strExt + strDescription + strAmount;
		// Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			// Not-paid lines are sent with mode "tot", unlike the item lines.
			handleError(19, cmd, cmdBuffer, "tot");
		} catch (JposException je) {
			mythrow(je);

		}

		
	}

	public void printRecPackageAdjustment(int adjustmentType,
			String description, String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustment()");
		// Package adjustments are not supported.
		mythrow(106);
	}

	public void printRecPackageAdjustVoid(int adjustmentType,
			String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustVoid()");
		mythrow(106);
	}

	
	
	public void printRecRefund(String description, long amount, int vatInfo)
			throws JposException {

		calltype(2, "Jpos method called: printRecRefund()" +
				", arguments: " + description + "," + amount + "," + vatInfo);
		int[] cmd = new int [] {2};
		
		String strCommand = "";
		String strExt = "";
		String newCommand = "";
		String strPreLine="";
		String strDescription="";
		String strAmount="";		
		
		//Check if PreLine is not empty
		if(!PreLine.equals("")) {

			strCommand = String.valueOf((char) 234); // ESC 'ê'			
			if (emphasizedFont)
				strExt = String.valueOf((char) 32); // comando di spazio
			else
				strExt = String.valueOf((char) 0); // comando di spazio						
			strPreLine = PreLine;
			newCommand = strCommand + strExt + strPreLine;

			byte[] cmdBuffer;
			try {
				cmdBuffer = newCommand.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				cmdBuffer = newCommand.getBytes();				
			}
	
			try {
				handleError(19, cmd, cmdBuffer, "wait");
				// PreLine is cleared after sending, so a later refund does not repeat it.
				PreLine = "";
			} catch (JposException je) {
				mythrow(je);
			}
		}

		// print the description and amount line
		
		//CHECK THE COMMAND TYPE
		strCommand = String.valueOf((char) 211); // ESC 'Ó'
		
		if (emphasizedFont)
			strExt = String.valueOf((char) 32); // spazio
		else
			strExt = String.valueOf((char) 0); 
   				
		//CHECK DESCRIPTION
		if (description != null) {
			if (description.length() > 24) {
				// Jpos Service exception
				// Ext. Code: invalid description length 
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 24, " ");
		} else
			strDescription = formatStringDx(" ", 24, " ");
		
	
		//CHECK AMOUNT
		String previousAmount = strAmount;
		strAmount = String.valueOf(amount);
		strAmount = verifyAmountDecimal(strAmount);
		if (strAmount != null)
			strAmount  = formatStringSx(strAmount, 10, " ");
		else 
			strAmount  = formatStringSx("0", 10, " ");
		
		
		newCommand = strCommand + strExt + strDescription + strAmount;
		//Send Command
		byte[] cmdBuffer;
		try {
			cmdBuffer = newCommand.getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			cmdBuffer = newCommand.getBytes();			

		}

		try {
			handleError(19, cmd, cmdBuffer, "");
			// DayOpened is set only after a successful send.
			DayOpened = true;			
		} catch (JposException je) {
			mythrow(je);

		}
		
	}

	public void printRecRefundVoid(String description, long amount, int vatInfo)
			throws JposException {
		// Refund voids are rejected without sending anything to the printer.
		calltype(2, "Jpos method called: printRecRefundVoid()");
		mythrow(106);
		
	}
	


}
