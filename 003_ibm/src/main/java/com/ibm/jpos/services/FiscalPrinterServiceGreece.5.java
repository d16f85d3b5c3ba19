package com.ibm.jpos.services;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceGreece implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener,
        FiscalPrinterConst, POSPrinterConst, JposConst {

	protected int firmwareRelease = 0;
	protected boolean DayOpened;
	protected boolean lastCmdWasD4 = false;
	protected boolean lastCmdWasD4_Tot = false;

	public void printRecItemVoid(String description, long amount, int quantity, int vatInfo,
			long unitAmount, String unitName) throws JposException {
		calltype(2, "Jpos method called: printRecItemVoid(), arguments: "
				+ description + "," + amount + "," + quantity + "," + vatInfo + "," +
				unitAmount + "," + unitName);

		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String strRes = "";
		String newCommand = "";
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strAmountQty = "";
		String strVatQty = "";
		String strR = "";
		String strQuantity = "";
		String strUnitAmount = "";
		String strQtyXPrice = "";
		String strItemCat = "";
		String strFrom = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		// a quantity other than 0 or 1 (1000 in thousandths) first gets its own quantity x price line
        if ((quantity != 0) && (quantity != 1000))
		{
			strCommand = String.valueOf('Ó');
			strExt = String.valueOf('\u0001');

			strAmountQty = formatStringSx(strAmountQty, 10, " ");
			strVatQty = formatStringSx(strVatQty, 2, " ");

			strR = String.valueOf(' ');

			try {
				strQuantity = String.valueOf(quantity);
				strQuantity = addDecimals(strQuantity, 3);
			} catch (Exception e) {
				mythrow(114, 213);
			}

			try {
				strUnitAmount = String.valueOf(unitAmount);
				strUnitAmount = verifyAmountDecimal(strUnitAmount);
				strUnitAmount = addDecimals(strUnitAmount, 2);
			} catch (Exception e) {
				mythrow(114, 218);
			}
			strQtyXPrice = strQuantity + " X " + strUnitAmount;
			strQtyXPrice = formatStringDx(strQtyXPrice, 29, " ");

			// newer firmware takes a "from" flag and an item category
			if (firmwareRelease >= 79)
			{
				newCommand = strCommand + strExt +
				strFrom + strAmountQty + strVatQty + strQtyXPrice + strItemCat +
				strR + strR + strR;
			}
			else
			{
				newCommand = strCommand + strExt + strExt +
				strAmountQty + strVatQty + strQtyXPrice + strR + strR +
				strR + strR + strR + strR;
			}

			byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {
				mythrow(je);
			}
		}

		strCommand = String.valueOf('Ó');
		strExt = String.valueOf('\u0001');
		strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void printRecMessage(String message) throws JposException {
		calltype(2, "Jpos method called: printRecMessage(), arguments: "
				+ message);
		mythrow(JPOS_E_ILLEGAL);
	}

	public void printRecNotPaid(String description, long amount)
			throws JposException {
		calltype(2, "Jpos method called: printRecNotPaid(), arguments: "
				+ description + "," + amount);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printRecPackageAdjustment(int adjustmentType,
			String description, String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustment()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printRecPackageAdjustVoid(int adjustmentType,
			String vatAdjustment) throws JposException {
		calltype(2, "Jpos method called: printRecPackageAdjustVoid()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printRecRefund(String description, long amount, int vatInfo)
			throws JposException {
		calltype(2, "Jpos method called: printRecRefund(), arguments: "
				+ description + "," + amount + "," + vatInfo);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String strRes = "";
		String newCommand = "";
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strItemCat = "";
		String strFrom = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		strCommand = String.valueOf('Ó');
		strExt = String.valueOf('\u0000');
		strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		String strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}

	}

	public void printRecRefundVoid(String description, long amount, int vatInfo)
			throws JposException {
		calltype(2, "Jpos method called: printRecRefundVoid(), arguments: "
				+ description + "," + amount + "," + vatInfo);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String strRes = "";
		String newCommand = "";
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strItemCat = "";
		String strFrom = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		strCommand = String.valueOf('Ó');
		strExt = String.valueOf('@');
		strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		String strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
			DayOpened = true;
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void printRecSubtotal(long amount) throws JposException {
		calltype(2, "Jpos method called: printRecSubtotal(), arguments: "
				+ amount);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strAmount = "";

		// a D4 command already sent for this receipt must not be sent again
		if(!lastCmdWasD4){

			strCommand = String.valueOf('Ô');
			strExt = String.valueOf('\u0000');

			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, " ");
			else
				strAmount = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strAmount;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"sub");
			} catch (JposException je) {
				mythrow(je);
			}

			lastCmdWasD4 = true;
		}
	}

	public void printRecSubtotalAdjustment(int adjustmentType,
			String description, long amount) throws JposException {
		calltype(2, "Jpos method called: printRecSubtotalAdjustment(), aguments: "
				+ adjustmentType + "," + description + "," + amount);

		/*
		 * adjustmentType 1 is a discount, 2 is a surcharge. The selector is 0
		 * for a discount and 1 for a surcharge.
		 */
		int[] cmd = new int[1];
		cmd[0] = 2;

		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strAmount = "";
		String strDescription = "";

		strCommand = String.valueOf('Ù');

		if (adjustmentType != FPTR_AT_AMOUNT_DISCOUNT
				&& adjustmentType != FPTR_AT_AMOUNT_SURCHARGE) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt = String.valueOf('\u0000');
			else
				strExt = String.valueOf('\u0001');

			if (description != null) {
				if (description.length() > 24) {
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 24, " ");
			} else {
				strDescription = formatStringDx(" ", 24, " ");
			}

			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, " ");
			else
				strAmount = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strDescription + strAmount;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	public void printRecSubtotalAdjustVoid(int adjustmentType, long amount)
			throws JposException {
		calltype(2, "Jpos method called: printRecSubtotalAdjustVoid(), arguments: "
				+ adjustmentType + "," + amount);
		/*
		 * adjustmentType 1 voids a discount, 2 voids a surcharge. The selector
		 * is '@' for a discount void and 'A' for a surcharge void.
		 */
		int[] cmd = new int[1];
		cmd[0] = 2;

		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strAmount = "";
		String strDescription = "";

		strCommand = String.valueOf('Ù');

		if (adjustmentType != FPTR_AT_AMOUNT_DISCOUNT
				&& adjustmentType != FPTR_AT_AMOUNT_SURCHARGE) {
			mythrow(JPOS_E_ILLEGAL);
		} else {
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
				strExt = String.valueOf('@');
			else
				strExt = String.valueOf('A');

			strDescription = formatStringDx(" ", 24, " ");

			try {
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strAmount != null)
				strAmount = formatStringSx(strAmount, 10, " ");
			else
				strAmount = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strDescription + strAmount;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"");
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	public void printRecTaxID(String taxID) throws JposException {
		calltype(2, "Jpos method called: printRecTaxID()");
		mythrow(JPOS_E_ILLEGAL);
	}

	public void printRecTotal(long total, long payment, String description)
			throws JposException {
		calltype(2, "Jpos method called: printRecTotal(), arguments: "
				+ total + "," + payment + "," + description);

		int[] cmd = new int[1];
		cmd[0] = 2;

		String strCommand = "";
		String strExt = "";

		String newCommand = "";
		String strTotal = "";
		String strDescription = "";
		String strPayment = "";
		
		String strPaymentType = "";

		// a D4 command already sent for this receipt must not be sent again
		if(!lastCmdWasD4 && !lastCmdWasD4_Tot){

			strCommand = String.valueOf('Ô');

			strExt = String.valueOf('\u0000');

			try {
				strTotal = String.valueOf(total);
				strTotal = verifyAmountDecimal(strTotal);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strTotal != null)
				strTotal = formatStringSx(strTotal, 10, " ");
			else
				strTotal = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strTotal;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"tot");
			} catch (JposException je) {
				mythrow(je);
			}
			lastCmdWasD4 = true;
			lastCmdWasD4_Tot = true;
		}

		// a payment is recorded only when it is not zero
		if (payment != 0) {


			strCommand = String.valueOf('Õ');

			if(payment < 0)
				strExt = String.valueOf('@');	// minus sign: payment amount is negative
			else
				strExt = String.valueOf('\u0000');

			if (description != null) {
				if (description.length() > 12) {
					mythrow(114, 215);
				}
				strDescription = formatStringDx(description, 12, " ");
			} else {
				strDescription = formatStringDx(" ", 12, " ");
			}

			try {
				strPayment = String.valueOf(payment);

				if(payment < 0){
					strPayment = strPayment.substring(1, strPayment.length());
					mydebug("strPayment rectify: " + strPayment);
				}

				strPayment = verifyAmountDecimal(strPayment);
			} catch (Exception e) {
				mythrow(114, 214);
			}

			if (strPayment != null)
				strPayment = formatStringSx(strPayment, 10, " ");
			else
				strPayment = formatStringSx("0", 10, " ");

			newCommand = strCommand + strExt + strDescription + strPayment;

	        byte[] cmdBuffer = newCommand.getBytes();
			try {
				handleError(19, cmd, cmdBuffer,"tot");
			} catch (JposException je) {
				mythrow(je);
			}
		}

	}

	public void printRecVoid(String description) throws JposException {
		calltype(2, "Jpos method called: printRecVoid(), arguments: "
				+ description);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strCommand = "";
		String strExt = "";
		String newCommand = "";

		strCommand = String.valueOf((char) 0x07);
		strExt = String.valueOf('\u0000');

		newCommand = strCommand + strExt;
        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {
			mythrow(je);
		}
		lastCmdWasD4_Tot = false;
	}

	public void printRecVoidItem(String description, long amount,
			int quantity, int adjustmentType, long adjustment, int vatInfo)
			throws JposException {
		calltype(2, "Jpos method called: printRecVoidItem(), arguments: "
				+ description + "," + amount + "," + quantity + ","
				+ adjustmentType + "," + adjustment + "," + vatInfo);
		int[] cmd = new int[1];
		cmd[0] = 2;
		String strDescription = "";
		String strAmount = "";
		String strVatInfo = "";
		String strItemCat = "";
		String strFrom = "";
		String newCommand = "";

		strItemCat = formatStringDx(" ", 3, " ");
		strFrom = "0";

		String strCommand = String.valueOf('Ó');
		String strExt = String.valueOf('\u0001');
		String strRes = String.valueOf('\u0000');

		try {
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		} catch (Exception e) {
			mythrow(114, 214);
		}

		if (strAmount != null)
			strAmount = formatStringSx(strAmount, 10, "0");
		else
			strAmount = formatStringSx("0", 10, "0");

		if (vatInfo > 5 || vatInfo < 1)
		{
			mythrow(114, 217);
		}
		try {
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo, 2, "0");
		} catch (Exception e) {
			mythrow(114, 217);
		}

		if (description != null) {
			if (description.length() > 29) {
				mythrow(114, 215);
			}
			strDescription = formatStringDx(description, 29, " ");
		} else {
			strDescription = formatStringDx(" ", 29, " ");
		}

		String strR = String.valueOf(' ');

		// newer firmware takes a "from" flag and an item category
		if(firmwareRelease >= 79){
			newCommand = strCommand + strExt + strFrom + strAmount + strVatInfo
				+strDescription + strItemCat + strR + strR + strR;
		}
		else{
			newCommand = strCommand + strExt + strRes + strAmount + strVatInfo
				+strDescription + strR + strR + strR + strR + strR + strR;
		}

        byte[] cmdBuffer = newCommand.getBytes();
		try {
			handleError(19, cmd, cmdBuffer,"");
		} catch (JposException je) {
			mythrow(je);
		}
	}

	public void beginFiscalDocument(int documentAmount) throws JposException {
		calltype(2, "Jpos method called: beginFiscalDocument(), arguments: "
				+ documentAmount);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void endFiscalDocument() throws JposException {
		calltype(2, "Jpos method called: endFiscalDocument()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void printFiscalDocumentLine(String documentLine)
			throws JposException {
		calltype(2, "Jpos method called: printFiscalDocumentLine(), arguments: "
				+ documentLine);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void beginItemList(int vatID) throws JposException {
		calltype(2, "Jpos method called: beginItemList(), arguments: "
				+ vatID);
		mythrow(JPOS_E_ILLEGAL);

	}

	public void endItemList() throws JposException {
		calltype(2, "Jpos method called: endItemList()");
		mythrow(JPOS_E_ILLEGAL);

	}

	public void verifyItem(String itemName, int vatID) throws JposException {
		calltype(2, "Jpos method called: verifyItem(), arguments: "
				+ itemName + "," + vatID);
		mythrow(JPOS_E_ILLEGAL);

	}

}
