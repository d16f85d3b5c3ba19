package com.ibm.jpos.services;

import java.text.NumberFormat;
import java.util.Locale;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceGreece implements FiscalPrinterService113,
DirectIOListener, StatusUpdateListener,
FiscalPrinterConst, POSPrinterConst, JposConst
{
    /***************************************************************************
     * TYPE DEFINITIONS, VARIABLES AND CONSTANTS
     ***************************************************************************/

    protected boolean isUSB = true;

    protected boolean slipStation = false;

    /**
     * The answer buffer is shared by every command. Each method reads it straight after
     * waitData(), so a second command sent in between would overwrite it.
     */
    protected byte[] read; // this where answer from printer is stored

    /**
     * Release 79 and above returns longer totalizer answers with extra fields. getTotalizer checks
     * this value to choose both the expected length and which cases are allowed.
     */
    protected int firmwareRelease = 0;

    /**
     * This field is checked by getTotalizer. It selects the sub-command byte 0x04, 0x02 or 0x06
     * for types 2, 3 and 4, and fixes the field widths and offsets used to parse the answer.
     */
    protected int TotalizerType = 2; // layout of the totalizer answer (2, 3 or 4)

    protected boolean lastCmdWasD4_Tot = false;

    /**
     * This field is set by getTotalizer before the read and compared with read.length afterwards
     * when isUSB is false.
     */
    protected int FPTR_FISCAL_READ_LEN = 0;          /*	expected answer length, set before each read    */


    /***************************************************************************
     * JAVAPOS INTERFACE METHODS
     ***************************************************************************/


    /*
     *  getTotalizer
     *
     *  Returns the requested totalizer value read from the printer.
     */
    public void getTotalizer(int vatID, int optArgs, String[] data) throws JposException
    {
        calltype(2,"Jpos method called: getTotalizer(), arguments: " + vatID + "," + optArgs + "," + data[0] );

        int cmd[] = { 2 }; // variable used to call handleError

        String newData="";
        boolean isError = false; // true when the requested data is not available

        String strVatInfo = "";

        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);
        formatter.setMinimumFractionDigits(2);

        String strCommand = String.valueOf((char)0xdb); // Extended commands class
        String strExt =       "";

        String newCommand = "";

        // The range check on vatID 0 to 5 must run before any command is sent. vatID 0 is allowed
        // here because some cases treat it as "sum of all VATs".
        if ( vatID < 0 || vatID > 5 )
        {
                mythrow( JPOS_E_ILLEGAL );
        }
        try
        {
                strVatInfo = String.valueOf(vatID);
                // The padded strVatInfo is never used later in this method. Only a failure while
                // building it changes the behaviour, by throwing JPOS_E_ILLEGAL.
                strVatInfo = formatStringSx(strVatInfo, 2, "0");
        }
        catch (Exception e )
        {
                mythrow( JPOS_E_ILLEGAL );
        }

        // TotalizerType chooses both the sub-command byte and the expected answer length. Any
        // value other than 2, 3 or 4 is rejected before anything is sent to the printer.
        if ( this.TotalizerType == 3)
        {
            strExt =  String.valueOf((char)0x02);
            newCommand = strCommand + strExt;

            if(firmwareRelease>=79)
            {
                FPTR_FISCAL_READ_LEN = 186; // expected answer length
            }
            else
            {
                FPTR_FISCAL_READ_LEN = 82; // expected answer length
            }
        }
        else if (this.TotalizerType == 2)
        {
            strExt =  String.valueOf((char)0x04);
            newCommand = strCommand + strExt;

            if(firmwareRelease>=79)
            {
                FPTR_FISCAL_READ_LEN = 194; // expected answer length
            }
            else
            {
                FPTR_FISCAL_READ_LEN = 90; // expected answer length
            }
        }
        else if (this.TotalizerType == 4)
        {
            strExt =  String.valueOf((char)0x06);
            newCommand = strCommand + strExt;

            // The TotalizerType 4 answer length does not depend on firmwareRelease, unlike types 2
            // and 3.
            FPTR_FISCAL_READ_LEN = 64; // expected answer length
        }
        else
        {
                    mythrow( JPOS_E_ILLEGAL );
        }

        // The paper-empty check runs before the command is sent, so no request reaches the printer
        // when the receipt is empty.
        if (this.getRecEmptyInt())
        {
            mydebug("DEBUG: getData() recEmpty = true");
            mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_REC_EMPTY,"200");
        }

        // getBytes() uses the platform default charset. The command characters 0xdb and the
        // sub-command byte only map to single bytes under a single-byte charset.
        byte[] cmdBuffer = newCommand.getBytes();

        try
        {
            // handleError sends the command. Any JposException it raises is rethrown through
            // mythrow, so waitData() is never reached after a send failure.
            handleError(19, cmd, cmdBuffer, ""); // call function to send the command
        }
        catch (JposException je)
        {
            mythrow(je);
        }

        // now I must read the answer from the printer. It will be stored in byte[] read.

        this.waitData();

        // waitData() is expected to leave the printer answer in this.read. A null value means no
        // answer arrived and is reported as JPOS_E_ILLEGAL.
        if (this.read == null)
        {
                  mythrow( JPOS_E_ILLEGAL );
        }
        else if( this.read.length != this.FPTR_FISCAL_READ_LEN &&!isUSB )
        {
              mythrow( JPOS_E_ILLEGAL );
        }
        else
        {
            byte[] resp;
            double dTot; //used for sum of totalizers

            // Each case reads fixed offsets in this.read, and nothing checks that the offset plus
            // 4 or 6 bytes fits the buffer when isUSB is true. A short USB answer makes
            // System.arraycopy throw IndexOutOfBoundsException rather than a JposException.
            switch(optArgs){

            case 1:

                // For TotalizerType 3, case 1 returns the single field at 22 whatever the vatID.
                // For TotalizerType 2 the field depends on vatID, in steps of 4 bytes starting at
                // 22.
                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    if (vatID == 1)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 22, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 26, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 30, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 4)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 34, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 5)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 38, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        // sum of the five VAT totalizers
                        resp = new byte[4];
                        System.arraycopy(this.read, 22, resp, 0, 4);
                        dTot = byteToDouble(resp);

                        System.arraycopy(this.read, 26, resp, 0, 4);
                        dTot += byteToDouble(resp);
                        System.arraycopy(this.read, 30, resp, 0, 4);
                        dTot += byteToDouble(resp);
                        System.arraycopy(this.read, 34, resp, 0, 4);
                        dTot += byteToDouble(resp);
                        System.arraycopy(this.read, 38, resp, 0, 4);
                        dTot += byteToDouble(resp);

                        // Summed values are formatted with Locale.ITALY and at least 2 fraction
                        // digits, so the output uses comma decimals and dot grouping. For example,
                        // 1234.5 becomes "1.234,50".
                        newData = formatter.format(dTot);
                    }
                }
                else
                {
                    // sum of the 6-byte totalizers
                    resp = new byte[6];
                    System.arraycopy(this.read, 22, resp, 0, 6);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 28, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 40, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 46, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 52, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 58, resp, 0, 6);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }

                break;

            case 2:

                if (this.TotalizerType == 3)
                {
                    isError = true;
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 78, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    resp = new byte[6];
                    System.arraycopy(this.read, 22, resp, 0, 6);
                    dTot = byteToDouble(resp);
                    System.arraycopy(this.read, 28, resp, 0, 6);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }

                break;

            case 3:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 66, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 66, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 4:

                // This field exists only when firmwareRelease is 79 or higher, which matches the
                // longer answer lengths of 186 and 194 set earlier. Older firmware answers with 82
                // or 90 bytes, which end before offsets 94 and 102.
                if (firmwareRelease >= 79)
                {
                    if (this.TotalizerType == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 94, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (this.TotalizerType == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 102, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else
                {
                    isError = true;
                }

                break;

            case 5:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 26, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 30, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 38, resp, 0, 4);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }
                else
                {
                    isError = true;
                }

                break;

            case 6:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 62, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 58, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 7:
                isError = true;
                break;

            case 8:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 58, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 54, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 9:

                // The same firmware-79 gate applies here. Offsets 82 and 90 are beyond the end of
                // the old 82-byte and 90-byte answers.
                if (firmwareRelease >= 79)
                {
                    if (this.TotalizerType == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 82, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (this.TotalizerType == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 90, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else
                {
                    isError = true;
                }

                break;

            case 10:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 46, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 42, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 11:
                isError = true;
                break;

            case 12:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 50, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 46, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 13:
                isError = true;
                break;

            case 14:

                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 74, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else if (this.TotalizerType == 2)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 70, resp, 0, 4);
                    newData = byteToString(resp, 2);
                }
                else
                {
                    isError = true;
                }

                break;

            case 15:

                // The same firmware-79 gate applies here. Offsets 98 and 106 only exist in the
                // longer answers.
                if (firmwareRelease >= 79)
                {
                    if (this.TotalizerType == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 98, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (this.TotalizerType == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 106, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else
                {
                    isError = true;
                }

                break;

            case 16:

                // For TotalizerType 3 the five fields start at 26, not 22, because offset 22 holds
                // the value returned by case 1 and case 5. Here 26, 30, 34, 38 and 42 are added
                // together.
                if (this.TotalizerType == 3)
                {
                    resp = new byte[4];
                    System.arraycopy(this.read, 26, resp, 0, 4);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 30, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 38, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 42, resp, 0, 4);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }
                else if (this.TotalizerType == 2)
                {
                    // sum of the five VAT totalizers minus the value at offset 78
                    resp = new byte[4];
                    System.arraycopy(this.read, 22, resp, 0, 4);
                    dTot = byteToDouble(resp);

                    System.arraycopy(this.read, 26, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 30, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 34, resp, 0, 4);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 38, resp, 0, 4);
                    dTot += byteToDouble(resp);

                    // For TotalizerType 2 this case is the sum of the five 4-byte fields at 22 to
                    // 38 minus the field at 78, the same field that case 2 returns on its own.
                    System.arraycopy(this.read, 78, resp, 0, 4);
                    dTot -= byteToDouble(resp);

                    newData = formatter.format(dTot);
                }
                else
                {
                    // The TotalizerType 4 sum uses only the five 6-byte fields from 34 to 58. The
                    // fields at 22 and 28 are the two summed by case 2.
                    resp = new byte[6];
                    System.arraycopy(this.read, 34, resp, 0, 6);
                    dTot = byteToDouble(resp);
                    System.arraycopy(this.read, 40, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 46, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 52, resp, 0, 6);
                    dTot += byteToDouble(resp);
                    System.arraycopy(this.read, 58, resp, 0, 6);
                    dTot += byteToDouble(resp);

                    newData = formatter.format(dTot);
                }

                break;

            case 17:

                // For TotalizerType 3 each VAT field is shifted by 4 bytes compared with the
                // TotalizerType 2 layout used in case 1. vatID 1 to 5 maps to 26 to 42, and vatID
                // 0 is an error.
                if (this.TotalizerType == 3)
                {
                    if (vatID == 1)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 26, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 2)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 30, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 3)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 34, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 4)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 38, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 5)
                    {
                        resp = new byte[4];
                        System.arraycopy(this.read, 42, resp, 0, 4);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }
                else if (this.TotalizerType == 2)
                {
                    isError = true;
                }
                else
                {
                    // For TotalizerType 4 the per-VAT fields are 6 bytes wide, starting at 34.
                    // vatID n maps to offset 34 + 6 × (n − 1), so vatID 5 maps to 58.
                    if (vatID == 1)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 34, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 2)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 40, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 3)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 46, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 4)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 52, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else if (vatID == 5)
                    {
                        resp = new byte[6];
                        System.arraycopy(this.read, 58, resp, 0, 6);
                        newData = byteToString(resp, 2);
                    }
                    else
                    {
                        isError = true;
                    }
                }

                break;

             default:
                isError = true;
            }

            // Any optArgs value or vatID that has no mapping for the current TotalizerType ends
            // here, so the caller gets JPOS_E_ILLEGAL and data[0] stays unchanged.
            if( isError )
            {
                        mythrow( JPOS_E_ILLEGAL );
            }

            // data[0] is only written once every parsing step has succeeded. Every error path
            // throws before this line.
            data[0] = newData; //save
        }
    }

    /*
     *  getVatEntry
     *
     *  Returns the VAT rate of the given VAT ID.
     */
    public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException
    {
        calltype(2,"Jpos method called: getVatEntry(), arguments: " + vatID + "," + optArgs + "," + vatRate[0] );
        int cmd[] = { 2 }; // variable used to call handleError

        int newVat = 0;

        // Unlike getTotalizer, vatID 0 is rejected here, because only the five individual rates
        // exist.
        if( vatID != 1 && vatID != 2 && vatID != 3 && vatID != 4 && vatID != 5 )
        {
                mythrow( JPOS_E_ILLEGAL );
        }

        if( this.getRecEmptyInt() )
        {
                mydebug( "DEBUG: getDate() recEmpty = true" );
                mythrow( JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
        }

        String strCommand = String.valueOf( (char) 0xdb ); // Extended commands class
        String strExt = String.valueOf( (char) 0x00 );

        String newCommand = strCommand + strExt;

        byte[] cmdBuffer = newCommand.getBytes();

        try
        {
                this.handleError( 19, cmd, cmdBuffer, ""); // call function to send the command
        }
        catch (JposException je)
        {
                mythrow(je);
        }

        // now I must read the answer from the printer. It will be stored in this.read.

        this.waitData();

        // now, depending on given parameter I must extract
        if (this.read == null)
        {
                    mythrow( JPOS_E_ILLEGAL );
        }
        else if( this.read.length != 189 && !isUSB)
        {
                    mythrow( JPOS_E_ILLEGAL );
        }
        else if (vatID == 1)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 162, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 2)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 164, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 3)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 166, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 4)
        {

            byte[] resp = new byte[2];
            System.arraycopy(this.read, 168, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else if (vatID == 5)
        {
            byte[] resp = new byte[2];
            System.arraycopy(this.read, 170, resp, 0, 2);
            newVat = byteToInt(resp);
        }
        else
        {
                    mythrow( JPOS_E_ILLEGAL );
        }

        vatRate[0] = newVat;
    }





    /*
     *  clearError
     *
     *  Not supported by this service.
     */
    public void clearError() throws JposException
    {
        calltype(2,"Jpos method called: clearError()");

           // This method always throws JPOS_E_ILLEGAL once the call has been logged.
           mythrow( JPOS_E_ILLEGAL );

  }


        /*
     *  resetPrinter
     *
     *  Reads the printer state and closes any pending transaction.
     */

        public void resetPrinter() throws JposException
        {
            // The method first requests the status, then sends at most one closing command. Which
            // command it sends depends on the printer state byte and the transaction byte.
            calltype(2,"Jpos method called: resetPrinter()");

            int cmd[] = { 2 }; // variable used to call handleError

                String strCommand = "";
                String strExt = "";
                String strExt2 = "";
                String newCommand = "";

                byte state = 0x00;
                byte mode = 0x00;
                byte tran = 0x00;

                // Nothing is sent when the receipt is empty, so no attempt is made to close a
                // transaction.
                if( this.getRecEmptyInt())
                {
                        mydebug("DEBUG: resetPrinter() recEmpty = true");
                        mythrow( JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY,"200");
                }

                // status request
                strCommand = String.valueOf((char) 0xdb); // Extended commands class
                strExt = String.valueOf((char) 0x00);


                newCommand = strCommand + strExt;

                byte[] cmdBuffer = newCommand.getBytes();


                try
                {
                    this.handleError(19, cmd, cmdBuffer, ""); // call function to send the command
                }
                catch (JposException je)
                {
                    mythrow(je);
                }


                this.waitData();

                if (this.read == null)
                {
                    mythrow( JPOS_E_ILLEGAL );
                }
                else if( this.read.length != 189 &&!isUSB )
                {
                  mythrow( JPOS_E_ILLEGAL );
                }
                else
                {
                    // The state, transaction and mode bytes are read from offsets 16, 17 and 18 of
                    // the same 189-byte status answer that getVatEntry uses.
                    state = this.read[16]; // printer state
                    tran = this.read[17];// transaction state
                    mode = read[18];
                }

                mydebug("In resetPrinter(): state = "+state);
                mydebug("In resetPrinter(): tran = "+tran);
                mydebug("In resetPrinter(): mode = "+mode);


                 // Only the state values 0, 1, 2, 4 and 5 lead to a command. Any other state, or
                 // state 0 with tran equal to 0, sends nothing after the status request.
                 if( state == 1)
                 {


                    strCommand = String.valueOf((char) 0x07);
                    strExt = String.valueOf((char) 0x00);

                    newCommand = strCommand + strExt;

                    cmdBuffer = newCommand.getBytes();


                    try
                    {
                        this.handleError( 19, cmd, cmdBuffer, ""); // call function to send the command
                    }
                    catch (JposException je)
                    {
                          mythrow(je);
                    }

                    
                    // After sending 0x07 the D4 totalizer flag is cleared, so later logic does not
                    // treat the previous command as a D4 total.
                    this.lastCmdWasD4_Tot = false;

                }else if ( state == 2 || state == 4 || state == 5)
                {


                    strCommand = String.valueOf((char) 0xde);
                    strExt = String.valueOf((char) 0x00);

                    newCommand = strCommand + strExt;

                    cmdBuffer = newCommand.getBytes();


                    try
                    {
                        this.handleError(19, cmd, cmdBuffer, ""); // call function to send the command
                    }
                    catch (JposException je)
                    {
                        mythrow(je);
                    }

                    this.slipStation = false;

                }else if ( state == 0 && tran != 0)
                {

                    strCommand = String.valueOf((char) 0x07);
                    strExt = String.valueOf((char) 0x00);

                    newCommand = strCommand + strExt;

                    cmdBuffer = newCommand.getBytes();


                    try
                    {
                        this.handleError(19, cmd, cmdBuffer, ""); // call function to send the command
                    }
                    catch (JposException je)
                    {
                        mythrow(je);
                    }

                    
                    this.lastCmdWasD4_Tot = false;

                }
            
         }



}
