package com.ibm.jpos.services;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceGreece implements FiscalPrinterService113,
        DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst,
        JposConst {

    protected String operatorNumber = "    ";
    protected String terminalNumber = "   ";

    protected int firmwareRelease = 0;

    protected String vatValue_1 = "";
    protected String vatValue_2 = "";
    protected String vatValue_3 = "";
    protected String vatValue_4 = "";
    protected String vatValue_5 = "";
    protected boolean isVatValue_1 = false;
    protected boolean isVatValue_2 = false;
    protected boolean isVatValue_3 = false;
    protected boolean isVatValue_4 = false;
    protected boolean isVatValue_5 = false;

    public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        calltype(2, "Jpos method called: setHeaderLine(), arguments: " + lineNumber
                + "," + text + "," + doubleWidth);

        int[] cmd = {2};
        String strExt = "";
        String strLine = "";
        String strText = "";
        String strCommand = String.valueOf('\u00d7');

        if (lineNumber == 0) {
            // Header command with a zero extension
            strExt = String.valueOf('\0');
            // Line 0 sends only the command and a zero extension, without any text.
            String newCommand = strCommand + strExt;
            byte[] cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (lineNumber == 99 && firmwareRelease >= 79) {
            // Programs items 001..020: number, description, price, unit,
            // VAT code (0A..0E in rotation) and category (same as the number)
            byte bCommand = 34;
            byte bExt = 0;
            byte[] bDesPrefix = {69, 73, -89, 79, -49};
            byte[] bDesInfix = {45, 75, 65, 84, 72, -90, 79, 80, 73, 65};
            byte[] bPrice = {48, 48, 48, 48, 48, 48, 48, 49, 48, 48};
            byte[] bMes = {84, 69, 77};

            // Fixed 52-byte layout: 0 command, 1 extension, 2-4 item number, 5-33 description,
            // 34-43 price, 44-46 unit, 47-48 VAT code, 49-51 category. The constant fields are
            // copied once here, and each loop pass overwrites only the per-item fields.
            byte[] newCmdBuffer = new byte[52];
            newCmdBuffer[0] = bCommand;
            newCmdBuffer[1] = bExt;
            System.arraycopy(bPrice, 0, newCmdBuffer, 34, 10);
            System.arraycopy(bMes, 0, newCmdBuffer, 44, 3);

            for (int item = 1; item <= 20; item++) {
                // Three ASCII digits with leading zeros, so item 7 gives "007" and item 20 gives
                // "020". The item number is reused in the description and the category.
                byte[] bNum = {(byte) ('0' + item / 100), (byte) ('0' + (item / 10) % 10),
                        (byte) ('0' + item % 10)};

                // The 29-byte description is the prefix (0-4), the number (5-7), the infix (8-17)
                // and the number again (18-20), padded with spaces up to byte 28.
                byte[] bDes = new byte[29];
                System.arraycopy(bDesPrefix, 0, bDes, 0, 5);
                System.arraycopy(bNum, 0, bDes, 5, 3);
                System.arraycopy(bDesInfix, 0, bDes, 8, 10);
                System.arraycopy(bNum, 0, bDes, 18, 3);
                for (int i = 21; i < 29; i++) {
                    bDes[i] = 32;
                }

                // The VAT letter cycles through five codes: item 1 gives A, item 5 gives E, item 6
                // gives A again, and item 20 gives E.
                byte[] bVat = {48, (byte) ('A' + (item - 1) % 5)};

                System.arraycopy(bNum, 0, newCmdBuffer, 2, 3);
                System.arraycopy(bDes, 0, newCmdBuffer, 5, 29);
                System.arraycopy(bVat, 0, newCmdBuffer, 47, 2);
                System.arraycopy(bNum, 0, newCmdBuffer, 49, 3);
                try {
                    handleError(19, cmd, newCmdBuffer, "");
                } catch (JposException je) {
                    mythrow(je);
                }
            }
        } else {
            // Line number, shifted by 32 for double width
            if (doubleWidth) {
                // The line number is sent as a raw character code. For example, line 3 is sent as
                // code 3, or as code 35 when double width is requested.
                strLine = String.valueOf((char) (32 + lineNumber));
            } else {
                strLine = String.valueOf((char) lineNumber);
            }

            if (text != null) {
                // Text longer than 38 characters is rejected. Shorter text is brought to the
                // 38-character field width.
                if (text.length() > 38) {
                    mythrow(114, 215);
                }
                strText = formatStringDx(text, 38, " ");
            } else {
                // A null text still sends a full-width field built from a single space.
                strText = formatStringDx(" ", 38, " ");
            }

            String newCommand = strCommand + strLine + strText;
            // getBytes() uses the platform default charset, so characters outside ASCII may not
            // encode as one byte each.
            byte[] cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }
        }
    }

    public void setPOSID(String POSID, String cashierID) throws JposException {
        calltype(2, "Jpos method called: setPOSID(), arguments: " + POSID + "," + cashierID);

        if (POSID != null) {
            // The POS ID is limited to 3 characters. A null value gives a blank 3-character field.
            if (POSID.length() > 3) {
                mythrow(106);
            }
            terminalNumber = formatStringDx(POSID, 3, " ");
        } else {
            terminalNumber = formatStringDx(" ", 3, " ");
        }

        if (cashierID != null) {
            // The cashier ID is limited to 4 characters. A null value gives a blank 4-character
            // field.
            if (cashierID.length() > 4) {
                mythrow(106);
            }
            operatorNumber = formatStringDx(cashierID, 4, " ");
        } else {
            operatorNumber = formatStringDx(" ", 4, " ");
        }
    }

    public void setStoreFiscalID(String ID) throws JposException {
        calltype(2, "Jpos method called: setStoreFiscalID()");
        // Not supported here, so this always reports an error.
        mythrow(106);

    }

    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        calltype(2, "Jpos method called: setTrailerLine(), arguments: " + lineNumber
                + "," + text + "," + doubleWidth);
        // Trailer lines are not supported, so this always reports an error.
        mythrow(106);

    }

    public void setVatTable() throws JposException {
        calltype(2, "Jpos method called: setVatTable()");

        int[] cmd = {2};
        String newCommand = "";

        // All five VAT values must have been set first
        if (isVatValue_1 && isVatValue_2 && isVatValue_3 && isVatValue_4 && isVatValue_5) {
            String strCommand = String.valueOf(' ');
            String strCommand_2 = String.valueOf('!');
            String strExt = String.valueOf('\0');

            // Each command is followed by a zero extension and the five 4-character values in ID
            // order, which makes a 22-character string.
            newCommand = strCommand + strExt + vatValue_1 + vatValue_2
                    + vatValue_3 + vatValue_4 + vatValue_5;
            byte[] cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }

            // The same values are sent a second time under the '!' command.
            newCommand = strCommand_2 + strExt + vatValue_1 + vatValue_2
                    + vatValue_3 + vatValue_4 + vatValue_5;
            cmdBuffer = newCommand.getBytes();
            try {
                handleError(19, cmd, cmdBuffer, "");
            } catch (JposException je) {
                mythrow(je);
            }

            // The stored values are cleared after sending, so every new table needs all five
            // values set again.
            vatValue_1 = "";
            vatValue_2 = "";
            vatValue_3 = "";
            vatValue_4 = "";
            vatValue_5 = "";
            isVatValue_1 = false;
            isVatValue_2 = false;
            isVatValue_3 = false;
            isVatValue_4 = false;
            isVatValue_5 = false;
        } else {
            mythrow(106);
        }
    }

    public void setVatValue(int vatID, String vatValue) throws JposException {
        calltype(2, "Jpos method called: setVatValue(), arguments: " + vatID + "," + vatValue);

        // Only VAT IDs 1 through 5 are accepted.
        if (vatID > 5 || vatID < 1) {
            mythrow(106);
        }

        // A value must be exactly 4 characters. Null and empty values are rejected.
        if (vatValue != null && !vatValue.equals("")) {
            if (vatValue.length() != 4) {
                mythrow(106);
            }
        } else {
            mythrow(106);
        }

        if (vatID == 1) {
            vatValue_1 = vatValue;
            isVatValue_1 = true;
        } else if (vatID == 2) {
            vatValue_2 = vatValue;
            isVatValue_2 = true;
        } else if (vatID == 3) {
            vatValue_3 = vatValue;
            isVatValue_3 = true;
        } else if (vatID == 4) {
            vatValue_4 = vatValue;
            isVatValue_4 = true;
        } else if (vatID == 5) {
            vatValue_5 = vatValue;
            isVatValue_5 = true;
        } else {
            mythrow(106);
        }
    }
}
