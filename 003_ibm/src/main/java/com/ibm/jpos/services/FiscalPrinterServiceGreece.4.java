package com.ibm.jpos.services;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * Printer service that turns JavaPOS fiscal calls into fixed-width command strings sent through
 * handleError with device code 19. Every item-type command built here is 50 characters on both
 * firmware branches, so a field resized on one branch must be balanced on the other.
 */
public class FiscalPrinterServiceGreece implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {

	// Jpos
	protected int FiscalReceiptType	= 4;
	/**
	 * Exactly 4 characters: beginFiscalReceipt copies it into the operator command without
	 * padding, so its length fixes the command length.
	 */
	protected String operatorNumber = "    ";
	/**
	 * Exactly 3 characters: beginFiscalReceipt sends it right after the 4-character operator
	 * number.
	 */
	protected String	terminalNumber = "   ";
	/**
	 * Set to true only after an item, refund or refund-void line has been accepted by the printer.
	 */
	protected boolean	DayOpened;
	/**
	 * Compared against 0x4F (79) to choose between the two item layouts. At 0 the older layout is
	 * used.
	 */
	protected int firmwareRelease = 0;
	/**
	 * Cleared when a receipt ends, so it never carries over into the next receipt.
	 */
	protected boolean lastCmdWasD4_Tot = false;

	/**
	 * Starts a fiscal receipt
	 *
	 * @param printHeader true prints the header defined in then Set of Setheader command, otherwise only trailer will be printed
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void beginFiscalReceipt(boolean printHeader) throws JposException {

		// The receipt opens by sending the operator and terminal identifiers. Any type other than
		// 4 is rejected before anything is sent.
		calltype(2, "Jpos method called: beginFiscalReceipt(), arguments: "+printHeader);

		int [] cmd = new int[1];
		cmd[0] = 2;

		if (this.FiscalReceiptType == 4) {

			// command construction
			String strCommand			= String.valueOf((char)0x01);								// Nibble = Command (1=Set Operator ID); second Nibble = 0  ==> 10
			String strExt				= String.valueOf((char)0x00);								// Extension = Operator Id
			// Command byte, extension byte, 4-character operator and 3-character terminal, giving
			// 9 characters when the fields keep their default widths.
			String newCommand			= strCommand + strExt + this.operatorNumber + this.terminalNumber;		// NMR of Operator + NMR of Terminal = 4 + 3
			byte [] cmdBuffer			=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		} else {
			mythrow(JPOS_E_ILLEGAL); 		// incompatible fiscal receipt type
		}
	}

	/**
	 * Ends a fiscal receipt
	 *
	 * @param printHeader true prints the header defined in then Set of Setheader command, otherwise only trailer will be printed
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void endFiscalReceipt(boolean printHeader) throws JposException {

		// Sends the two-byte close command, 0x06 followed by 0x00.
		calltype(2, "Jpos method called: endFiscalReceipt(), arguments: "+printHeader);

		int [] cmd = new int[1];
		cmd[0] = 2;

		// command construction
		String strCommand			= "";
		String strExt				= "";
		String newCommand			= "";

		strCommand 		= String.valueOf((char)0x06);		// Chiusura del Fiscale
		strExt			= String.valueOf((char)0x00); 		// extension = 0x00
		newCommand = strCommand + strExt;

		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
		} catch (JposException je) {
			mythrow(je);
		}

		// Reset only after the close command succeeds, so a failed close leaves the flag
		// unchanged.
		this.lastCmdWasD4_Tot = false;
	}

	public void printDuplicateReceipt() throws JposException {
		calltype(2, "Jpos method called: printDuplicateReceipt()");
		mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
	}


	/**
	 * Prints a cash in or cash out line, depending on the fiscal receipt type.
	 *
	 * @param amount the amount of money taken In.
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecCash(long amount)  throws JposException {
		// Works only for receipt type 1 (cash in, flag 0x00) or 2 (cash out, flag 0x01). Every
		// other type is rejected.
		calltype(2, "Jpos method called: printRecCash(), arguments: "+amount);

		int [] cmd					= new int[1];
		cmd[0] 						= 2;
		String strCommand			= "";
		String strIn				= "";
		String strOut				= "";
		String strAmount 			= "";
		String newCommand 			= "";


		if (this.FiscalReceiptType == 1 || this.FiscalReceiptType == 2) {

			byte bCommand 				= (byte)0x88; // 0x88 is the equivalent to 136
			byte bIn	  				= (byte)0x00;
			byte bOut 	  				= (byte)0x01;

			// dati corpo
			try {
				strAmount  = String.valueOf(amount); 		// converte nella stringa da long
				// A failure while checking the amount is reported as extended code 214, the same
				// code the item methods use for bad amounts.
				strAmount  = verifyAmountDecimal(strAmount);// testa il valore che gli è stato passato
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
			}

			if (strAmount != null)
				strAmount 	= formatStringSx(strAmount, 6, "0");
			else  // insert default:
				strAmount 	= formatStringSx("0", 6, "0");

			byte [] bAmount 				= strAmount.getBytes();

			// Fixed 8-byte frame: command byte, in/out flag, then 6 amount characters.
			byte [] cmdBuffer		= new byte[8];
			cmdBuffer[0]			= bCommand;
			if (this.FiscalReceiptType == 1)
				cmdBuffer[1]			= bIn;
	        else
	        	cmdBuffer[1]			= bOut;

			// Copies exactly 6 bytes, so the formatted amount must be at least 6 bytes long, or
			// arraycopy throws.
			System.arraycopy(bAmount, 0, cmdBuffer, 2, 6);

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}

		} else { // comando non supportato, siamo in una fase errata in questo momento
			mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
		}

	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prints an item line. The autorizeation of the cashier is required.
	 *
	 * @param description string containing the description of the operation
	 * @param price the total amount of the operation.
	 * @param quantity the number of items, with 3 decimals.
	 * @param vatInfo the VAT ammount associated if &lt;VatTable&gt; was previously set
	 * @param unitPrice the amount for unit of measure.
	 * @param unitName the name of unit of measure.
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException {
		// Prints up to two lines. An optional quantity × unit price text line comes first, then
		// the priced sale line.
		calltype(2, "Jpos method called: printRecItem(), arguments: "+description+","+price+","+quantity+","+vatInfo+","+unitPrice+","+unitName);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand			= "";
		String strExt				= "";
		String strAmount 			= "";
		String strVat 				= "";
		String strR					= "";
		String newCommand 			= "";
		String strDescription 		= "";
		String strPrice				= "";
		String strUnitPrice			= "";
		String strQuantity 			= "";
		String strQtyXPrice			= "";
		String strVatInfo			= "";
		String strItemCat 			= "";
		String strFrom 				= "";

		strItemCat					= formatStringDx(" ", 3, " ");
		strFrom 					= "0";

		// A quantity of 0 or 1000 (1.000 in thousandths) prints no quantity line. Any other value,
		// including a negative one, produces the extra line.
		if (quantity != 0 && quantity != 1000) {

			strCommand 		= String.valueOf((char) 0xD2);		// inserimento quantita'
			strExt			= String.valueOf((char) 0x00);

			// The amount and VAT fields are left blank (10 and 2 spaces), so this line carries
			// only the "qty X price" text and no value.
			strAmount 		= formatStringSx(strAmount, 10, " ");
			strVat 			= formatStringSx(strVat, 2, " ");
			strR 			= String.valueOf(' ');

			// 3 decimali in quantita'
			try {
				strQuantity = String.valueOf(quantity); // converte nella stringa da int
				// Quantity is given in thousandths and is formatted with 3 decimals. A failure is
				// reported as extended code 213.
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 213); // Errori della stampante
			}

			// 2 decimali sul prezzo unitario:
			try {
				strUnitPrice  = String.valueOf(unitPrice); 					// converte nella stringa da long
				// Unit price is formatted with 2 decimals. A failure is reported as extended code
				// 218.
				strUnitPrice  = verifyAmountDecimal(strUnitPrice);
				strUnitPrice  = addDecimals(strUnitPrice, 2);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 218); // Errori della stampante
			}

			// lunghezza = 29
			strQtyXPrice = strQuantity + " X " + strUnitPrice; // quantità x prezzo unitario
			// Padded to 29, the same width as the description field, so the line keeps the
			// standard layout.
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// firmwareRelease >= (byte)0x4F (79d)
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmount + strVat + strQtyXPrice + strItemCat + strR + strR + strR;			// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strExt + strAmount + strVat + strQtyXPrice + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

			// Failure of this first line stops the method, so the priced line is sent only after
			// the quantity line has succeeded.
			byte [] cmdBuffer		=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		///////////////////////////////////////////////////////////////////////////

		strCommand 		= String.valueOf((char) 0xD2);		// Set Row to the Main Printer
		strExt			= String.valueOf((char) 0x00);

		strR 			= String.valueOf(' ');

		// corpo:
		try {
			// Price is checked and padded with zeros to 10 characters. A null result falls back to
			// all zeros.
			strPrice 		= String.valueOf(price); 					// converte nella stringa da long
			strPrice 		= verifyAmountDecimal(strPrice); 	// testa il valore che gli è stato passato
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
		}

		if (strPrice != null)
			strPrice = formatStringSx(strPrice, 10, "0");
		else // insert default:
			strPrice = formatStringSx("0", 10, "0");

		// VAT type is a number between 1 and 5

		if (vatInfo > (byte)5 || vatInfo < (byte)1)
			mythrow(JPOS_E_EXTENDED, 217);

		// VAT index must be 1 to 5. It is sent as two digits, for example 3 becomes "03".
		try {
			// conversions:
			strVatInfo  = String.valueOf(vatInfo); 					// converte nella stringa da int
			strVatInfo  = formatStringSx(strVatInfo, 2, "0");	// aggiusta la lunghezza
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 217);
		}

		if (description != null) {
			// Descriptions longer than 29 characters are rejected with code 215, not truncated. A
			// null description becomes 29 blanks.
			if ((description.length() > 29))
				mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

			strDescription = formatStringDx(description, 29, " ");
		} else  // maximum length:
			strDescription = formatStringDx(" ", 29, " ");


		// firmwareRelease >= (byte)0x4F (79d)
		if (this.firmwareRelease >= (byte)0x4F)
			newCommand = strCommand + strExt + strFrom + strPrice + strVatInfo + strDescription + strItemCat + strR + strR + strR;			// Prodotto senza codice
		else
			newCommand = strCommand + strExt + strExt + strPrice + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice


		// On firmware 79 or later the layout is cmd, ext, "0", price 10, VAT 2, description 29,
		// 3-space category, 3 spaces. Older firmware puts 0x00 in place of "0" and ends with 6
		// spaces. Both layouts are 50 characters.
		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
			// Reached only when the printer accepts the line.
			this.DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prints an adjustment line. The autorizeation of the cashier is required.
	 *
	 * @param adjustmentType type of adjustmen.
	 * @param description string containing the description of the operation
	 * @param amount the total amount of the operation.
	 * @param vatInfo the VAT number associated if &lt;VatTable&gt; was previously set
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
		// Only amount discount (extension 0x03) and amount surcharge (0x06) are supported. Every
		// other adjustment type is rejected without sending anything.
		calltype(2, "Jpos method called: printRecItemAdjustment(), arguments: "+adjustmentType+","+description+","+amount+","+vatInfo);

		int [] cmd 					= new int[1];
		cmd[0] 						= 2;

		String strCommand 			= "";
		String strExt 				= "";
		String newCommand 			= "";
		String strDescription 		= "";
		String strAmount 			= "";
		String strVatInfo 			= "";
		String strItemCat 			= "";
		String strFrom 				= "";

		strItemCat					= formatStringDx(" ", 3, " ");
		strFrom 					= "0";

		// Command 0xD3 is shared with refunds. The extension byte alone tells the printer which
		// operation it is.
		strCommand 		= String.valueOf((char) 0xD3);

		if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT || adjustmentType == FPTR_AT_AMOUNT_SURCHARGE) {

			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt 				= String.valueOf((char)0x03);  	// Store Discount of Item ...
			else
				strExt 				= String.valueOf((char)0x06);  	// Store Surcharge of Item ...

			String strRes			= String.valueOf((char)0x00);

			try {
				// conversioni di valori :
				strAmount 	= String.valueOf(amount); 					// converte nella stringa da long
				strAmount 	= verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, "0");
			else // insert default:
				strAmount = formatStringSx("0", 10, "0");

			// VAT type is a number between 1 and 5

			if (vatInfo > (byte)5 || vatInfo < (byte)1)
				mythrow(JPOS_E_EXTENDED, 217);

			try {
				// conversioni valori e aggiustamenti di lunghezza
				strVatInfo = String.valueOf(vatInfo); 						// converte nella stringa da int
				strVatInfo = formatStringSx(strVatInfo, 2, "0");
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 217);
			}

			if (description != null) {
				if ((description.length() > 29))
					mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

				strDescription = formatStringDx(description, 29, " ");
			} else
				strDescription = formatStringDx(" ", 29, " ");

			String strR			= String.valueOf((char)0x20);

			// Same 50-character layouts as the sale line. Older firmware uses a 0x00 reserved byte
			// where newer firmware sends "0".
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

			byte [] cmdBuffer				=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		} else {
			mythrow(JPOS_E_ILLEGAL); // percentage adjustments not supported
		}
	}

	/**
	 * Prints an adjustment void.
	 *
	 * @param adjustmentType type of adjustment
	 * @param vatInfo the VAT number associated if &lt;VatTable&gt; was previously set
	 * @param amount the total amount of the operation
	 * @param description string containing the description of the operation
	 * @exception JposException
	 * @see Jpos Specification
	 */
	public void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
		// Void of a discount or surcharge, sent as the matching adjustment extension plus 0x40
		// (0x43 and 0x46).
		calltype(2, "Jpos method called: printRecItemAdjustmentVoid(), arguments: "+adjustmentType+","+description+","+amount+","+vatInfo);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand 		= "";
		String strExt 			= "";
		String newCommand 		= "";
		String strDescription 	= "";
		String strAmount 		= "";
		String strVatInfo 		= "";
		String strItemCat 		= "";
		String strFrom 			= "";

		strItemCat					= formatStringDx(" ", 3, " ");
		strFrom 					= "0";

		strCommand 		= String.valueOf((char) 0xD3);

		if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT || adjustmentType == FPTR_AT_AMOUNT_SURCHARGE) {

			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt 				= String.valueOf((char)0x43);  	// VOID discount command name ...
			else
				strExt 				= String.valueOf((char)0x46);  	// VOID surcharge command name ...


			String strRes			= String.valueOf((char)0x00);

			try {
				strAmount 	= String.valueOf(amount); 					// converte nella stringa da long
				strAmount 	= verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, "0");
			else // insert default:
				strAmount = formatStringSx("0", 10, "0");

			// VAT type is a number between 1 and 5

			if (vatInfo > (byte)5 || vatInfo < (byte)1)
				mythrow(JPOS_E_EXTENDED, 217);

			try {
				strVatInfo = String.valueOf(vatInfo); 						// converte nella stringa da int
				strVatInfo = formatStringSx(strVatInfo, 2, "0");
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 217);
			}

			if (description != null) {
				if ((description.length() > 29))
					mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

				strDescription = formatStringDx(description, 29, " ");
			} else
				strDescription = formatStringDx(" ", 29, " ");

			String strR			= String.valueOf((char)0x20);

			// Field widths must match printRecItemAdjustment, because only the extension byte
			// differs.
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

			byte [] cmdBuffer				=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		} else {
			mythrow(JPOS_E_ILLEGAL); // percentage adjustments not supported
		}
	}

	/**
	 * Prints a line of item sell with fuel characteristics. Not supported by this printer.
	 *
	 * @param description string containing the description of fuel
	 * @param price the total amount of the operation
	 * @param quantity the fuel quantity
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param unitPrice the fuel unit price
	 * @param unitName fuel unit name  (liter, gallon, cubic meter...)
	 * @param specialTax used to indicate other tax
	 * @param specialTaxName specialTax unit name
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax, String specialTaxName) throws JposException {
		calltype(2, "Jpos method called: printRecItemFuel()");
		mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
	}

	/**
	 * Prints a line of item void with fuel characteristics. Not supported by this printer.
	 *
	 * @param description string containing the description of fuel
	 * @param price the total amount of the operation
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param specialTax used to indicate other tax
	 */
	public void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException {
		calltype(2, "Jpos method called: printRecItemFuelVoid()");
		mythrow(JPOS_E_ILLEGAL); // comando non supportato dalla stampante fiscale
	}

	/**
	 * Prints an item refund line.
	 *
	 * @param description string containing the description of the operation
	 * @param amount the total amount of the operation
	 * @param quantity the number of items, with 3 decimals
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param unitAmount the unit amount
	 * @param unitName the name of unit of measure
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException  {
		// Same two-line structure as printRecItem, but every line uses command 0xD3 with extension
		// 0x00.
		calltype(2, "Jpos method called: printRecItemRefund(), arguments: "+description+","+amount+","+quantity+","+vatInfo+","+unitAmount+","+unitName);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand 		= "";
		String strExt 			= "";
		String strRes 			= "";
		String newCommand 		= "";
		String strDescription 	= "";
		String strAmount 		= "";
		String strVatInfo 		= "";
		String strAmountQty 	= "";
		String strVatQty 		= "";
		String strR				= "";
		String strQuantity 		= "";
		String strUnitAmount		= "";
		String strQtyXPrice		= "";
		String strItemCat 		= "";
		String strFrom 			= "";

		strItemCat				= formatStringDx(" ", 3, " ");
		strFrom 				= "0";

		// The quantity line is skipped for 0 or 1000, as in printRecItem.
		if (quantity != 0 && quantity != 1000) {

			strCommand 		= String.valueOf((char) 0xD3);		// inserimento quantita'
			strExt			= String.valueOf((char) 0x00);

			strAmountQty 	= formatStringSx(strAmountQty, 10, " ");
			strVatQty 		= formatStringSx(strVatQty, 2, " ");
			strR 			= String.valueOf(' ');

			// 3 decimali in quantita'
			try {
				strQuantity = String.valueOf(quantity); 		// converte nella stringa da int
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 213); // Errori della stampante
			}

			// 2 decimali sul prezzo unitario:
			try {
				strUnitAmount  = String.valueOf(unitAmount); 	// converte nella stringa da long
				strUnitAmount  = verifyAmountDecimal(strUnitAmount);
				strUnitAmount  = addDecimals(strUnitAmount, 2);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 218); // Errori della stampante
			}

			// lunghezza = 29
			strQtyXPrice = strQuantity + " X " + strUnitAmount; // quantità x prezzo unitario
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// firmwareRelease >= (byte)0x4F (79d)
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmountQty + strVatQty + strQtyXPrice + strItemCat + strR + strR + strR;				// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strExt + strAmountQty + strVatQty + strQtyXPrice + strR + strR + strR + strR + strR + strR;		// Prodotto senza codice

			byte [] cmdBuffer		=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		///////////////////////////////////////////////////////////////////////////

		strCommand 		= String.valueOf((char) 0xD3);		// Set Row to the Main Printer
		// Extension 0x00 marks a refund. The refund void uses 0x40 with otherwise identical
		// fields.
		strExt			= String.valueOf((char) 0x00);		// Sub Command Rimborso
		strRes			= String.valueOf((char) 0x00);

		// corpo parte:
		try {
			strAmount = String.valueOf(amount); 				// converte nella stringa da long
			strAmount = verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
		}

		if (strAmount != null)
			strAmount 	= formatStringSx(strAmount, 10, "0");
		else  // insert default:
			strAmount 	= formatStringSx("0", 10, "0");

		// VAT type is a number between 1 and 5

		if (vatInfo > (byte)5 || vatInfo < (byte)1)
			mythrow(JPOS_E_EXTENDED, 217);

		try {
			// conversions:
			strVatInfo = String.valueOf(vatInfo); 				// converte nella stringa da int
			strVatInfo = formatStringSx(strVatInfo, 2, "0");	// aggiusta la lunghezza
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 217);
		}

		if (description != null) {
			if ((description.length() > 29))
				mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

			strDescription = formatStringDx(description, 29, " ");
		} else  // maximum length:
			strDescription = formatStringDx(" ", 29, " ");

		strR = String.valueOf(' ');

		// firmwareRelease >= (byte)0x4F (79d)
		if (this.firmwareRelease >= (byte)0x4F)
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
		else
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
			// A refund line also marks the day as opened once the printer accepts it.
			this.DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	/**
	 * Prints a void of an item refund line.
	 *
	 * @param description string containing the description of the operation
	 * @param amount the total amount of the operation
	 * @param quantity the number of items, with 3 decimals
	 * @param vatInfo the code of the VAT associated (VAT number if &lt;VatTable&gt; was previously set)
	 * @param unitAmount the unit amount
	 * @param unitName the name of unit of measure
	 * @exception JposException
	 * @see Jpos Specification for more
	 */
	public void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException {
		// Mirrors printRecItemRefund, with extension 0x40 on both the quantity line and the amount
		// line.
		calltype(2, "Jpos method called: printRecItemRefundVoid(), arguments: "+description+","+amount+","+quantity+","+vatInfo+","+unitAmount+","+unitName);

		int [] cmd = new int[1];
		cmd[0] = 2;

		String strCommand 		= "";
		String strExt 			= "";
		String strRes 			= "";
		String newCommand 		= "";
		String strDescription 	= "";
		String strAmount 		= "";
		String strVatInfo 		= "";
		String strAmountQty 	= "";
		String strVatQty 		= "";
		String strR				= "";
		String strQuantity 		= "";
		String strUnitAmount		= "";
		String strQtyXPrice		= "";
		String strItemCat 		= "";
		String strFrom 			= "";

		strItemCat				= formatStringDx(" ", 3, " ");
		strFrom 				= "0";

		if (quantity != 0 && quantity != 1000) {

			strCommand 		= String.valueOf((char) 0xD3);		// inserimento quantita'
			// In the older-firmware branch this 0x40 also fills the reserved byte on the quantity
			// line. The amount line below uses strRes (0x00) there instead.
			strExt			= String.valueOf((char) 0x40);

			strAmountQty 	= formatStringSx(strAmountQty, 10, " ");
			strVatQty 		= formatStringSx(strVatQty, 2, " ");
			strR 			= String.valueOf(' ');

			// 3 decimali in quantita'
			try {
				strQuantity = String.valueOf(quantity); 		// converte nella stringa da int
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 213); // Errori della stampante
			}

			// 2 decimali sul prezzo unitario:
			try {
				strUnitAmount  = String.valueOf(unitAmount); 	// converte nella stringa da long
				strUnitAmount  = verifyAmountDecimal(strUnitAmount);
				strUnitAmount  = addDecimals(strUnitAmount, 2);
			} catch (Exception anyex) {
				mythrow(JPOS_E_EXTENDED, 218); // Errori della stampante
			}

			// lunghezza = 29
			strQtyXPrice = strQuantity + " X " + strUnitAmount; // quantità x prezzo unitario
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// firmwareRelease >= (byte)0x4F (79d)
			if (this.firmwareRelease >= (byte)0x4F)
				newCommand = strCommand + strExt + strFrom + strAmountQty + strVatQty + strQtyXPrice + strItemCat + strR + strR + strR;				// Prodotto senza codice
			else
				newCommand = strCommand + strExt + strExt + strAmountQty + strVatQty + strQtyXPrice + strR + strR + strR + strR + strR + strR;		// Prodotto senza codice

			byte [] cmdBuffer		=  newCommand.getBytes();

			try {
				handleError(19, cmd, cmdBuffer, "");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		///////////////////////////////////////////////////////////////////////////

		strCommand 		= String.valueOf((char) 0xD3);		// Set Row to the Main Printer
		strExt			= String.valueOf((char) 0x40);		// Sub Command Void-Rimborso
		strRes			= String.valueOf((char) 0x00);

		// corpo parte:
		try {
			strAmount = String.valueOf(amount); 				// converte nella stringa da long
			strAmount = verifyAmountDecimal(strAmount); 	// testa il valore che gli è stato passato
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 214); // Errori della stampante
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else // insert default:
			strAmount = formatStringSx("0", 10, "0");

		// VAT type is a number between 1 and 5

		if (vatInfo > (byte)5 || vatInfo < (byte)1)
			mythrow(JPOS_E_EXTENDED, 217);

		try {
			// conversions:
			strVatInfo = String.valueOf(vatInfo); 				// converte nella stringa da int
			strVatInfo = formatStringSx(strVatInfo, 2, "0");	// aggiusta la lunghezza
		} catch (Exception anyex) {
			mythrow(JPOS_E_EXTENDED, 217);
		}

		if (description != null) {
			if ((description.length() > 29))
				mythrow(JPOS_E_EXTENDED, 215); // Errori della stampante

			strDescription = formatStringDx(description, 29, " ");
		} else  // maximum length:
			strDescription = formatStringDx(" ", 29, " ");

		strR = String.valueOf(' ');

		// firmwareRelease >= (byte)0x4F (79d)
		if (this.firmwareRelease >= (byte)0x4F)
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo + strDescription + strItemCat + strR + strR + strR;		// Prodotto senza codice
		else
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo + strDescription + strR + strR + strR + strR + strR + strR;	// Prodotto senza codice

		byte [] cmdBuffer		=  newCommand.getBytes();

		try {
			handleError(19, cmd, cmdBuffer, "");
			// As with refunds, the day flag is set only after the void line succeeds.
			this.DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}
}
