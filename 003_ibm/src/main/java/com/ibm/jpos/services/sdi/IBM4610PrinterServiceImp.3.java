package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontConverterUtil;
import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.flash.IBM4610FlashUtil;
import com.ibm.posj.printer.IBMPrinterState;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;
import com.ibm.posj.util.CrcFile;
import com.ibm.posj.util.CrcFileManager;
import java.util.BitSet;
import java.util.Enumeration;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DirectIOEvent;

/**
 * IBM 4610 printer service that adds direct-IO operations for font downloads, character set
 * selection, flash sector erasing and fixed-length flash record keeping.
 */
public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable {

    /**
     * Both stay 0 until a record length is set. A nonzero record length is what blocks a second
     * setting.
     */
    private int mFlashMemoryMaximumRecords = 0;
    private int mFlashMemoryRecordLength = 0;

    /**
     * getUDFMCTValue reads bits in pairs here, one pair per station 2 font.
     */
    private BitSet bitSetHigh = new BitSet(8);

    private BitSet bitSetLow = new BitSet(8);

    private CrcFileManager bitmapFile;

    /**
     * This is filled only by doDirectIOFlashMemoryQuerySize, and the maximum record count is
     * derived from it.
     */
    private int mUserFlashSize;

    public boolean doDirectIOMod4Check() throws JposException {
       return ((IBMPrinterState)getPrinterHandleState()).isFormerMod4();
    }

    /**
     * Download a User-Defined Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @exception JposException Error processing request
     */
    public void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo)
        throws JposException {
        doDirectIODownloadPropFont(fontInfo, true);
    }

    /**
     * Download a User-Defined Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @param check - if true does font file size checking, otherwise it does not
     * @exception JposException Error processing request
     */
    public void doDirectIODownloadPropFont(DirectIOFontInfo fontInfo, boolean check)
        throws JposException {
        // Old-style printers are rejected before any font number or station is looked at.
        if (isOldStyle4610())
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
            	"TI 1/2 not supported.");

        // Station 2 accepts only proportional font numbers 1/101 and 3/103, normalised to 1 and 3.
        // The caller's fontInfo is changed in place.
        if (fontInfo.getStation() == 2) {

            switch (fontInfo.getFontNumber()) {

                case 1 :
                case 101 :
                    fontInfo.setFontNumber(1);
                    break;

                case 2 :
                case 102 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                case 3 :
                case 103 :
                    fontInfo.setFontNumber(3);
                    break;

                case 4 :
                case 104 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                case 5 :
                case 105 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                case 6 :
                case 106 :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid font number for proportional font");

                default :

                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid font number for proportional font");
            }
        } else {

            // slip
            if (fontInfo.getStation() == 4) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Illegal station for proportional font");
            }
        }

        // The 1 to 4 range check matters only for stations other than 2, whose numbers were
        // already normalised.
        if (fontInfo.getStation() == getPrintUtil()
                .getHandleStation(fontInfo.getStation())) {
            if (fontInfo.getFontNumber() < 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid font number for proportional font");
            }
            if (fontInfo.getFontNumber() > 4) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid font number for proportional font");
            }
            // The MCT value is marked unread before the download changes the printer's font state.
            getPrinterHandleState().setMctValueRead(false);
            setPropFont(fontInfo.getFontNumber(), fontInfo.getStation(),
                    fontInfo.getFileName(), check);
            // The proportional path passes 1 to isDwnLoadComplete; the non-proportional path
            // passes 2.
            usrFontPropPresent(fontInfo.getStation(), fontInfo.getFontNumber(),
                    isDwnLoadComplete(1));
            resetCharset(fontInfo.getStation());

        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid station");
        }
    }

    /**
     * Download a User-Defined Non-Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @exception JposException A processing error occurred
     */
    public void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo)
            throws JposException {
        doDirectIODownloadNonPropFont(fontInfo, true);
    }

    /**
     * Download a User-Defined Non-Proportional Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DirectIOFontInfo instance describing the font
     * @param check - if true does font file size checking, otherwise it does not 
     * @exception JposException A processing error occurred
     */
    public void doDirectIODownloadNonPropFont(DirectIOFontInfo fontInfo, boolean check)
            throws JposException {
        // On station 2, numbers 1 to 4 and 101 to 104 map to slots 1 to 4.
        if (fontInfo.getStation() == 2) {
            switch (fontInfo.getFontNumber()) {

                case 1 :
                case 101 :
                    fontInfo.setFontNumber(1);
                    break;
                case 2 :
                case 102 :
                    fontInfo.setFontNumber(2);
                    break;
                case 3 :
                case 103 :
                    fontInfo.setFontNumber(3);
                    break;
                case 4 :
                case 104 :
                    fontInfo.setFontNumber(4);
                    break;

                default :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid Font Number for Receipt Station");
            }
        } else if (fontInfo.getStation() == 4) {
            // Station 4 has two slots. 1, 101 and 5 map to slot 1; 3, 103 and 6 map to slot 2.
            // Numbers 2 and 4 are rejected here.
            switch (fontInfo.getFontNumber()) {
                case 1 :
                case 101 :
                    fontInfo.setFontNumber(1);
                    break;

                case 3 :
                case 103 :
                    fontInfo.setFontNumber(2);
                    break;

                case 5 :
                    fontInfo.setFontNumber(1);
                    break;

                case 6 :
                    fontInfo.setFontNumber(2);
                    break;

                default :
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Invalid Font Number for Slip Station");
            }
        }

        // Unlike the proportional path, old-style printers are not rejected here. Any station
        // other than the handle station or 4 is refused.
        if (fontInfo.getStation() == getPrintUtil()
                .getHandleStation(fontInfo.getStation())) {
            if (fontInfo.getFontNumber() < 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for this Station");
            }
            if (fontInfo.getFontNumber() > 6) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for this Station");
            }
        } else if (fontInfo.getStation() == 4) {
            if (fontInfo.getFontNumber() < 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for Slip Station");
            }
            if (fontInfo.getFontNumber() > 6) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Invalid Font Number for Slip Station");
            }
        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid  Station");
        }

        // Even a station that passes the mapping must be reported present by the printer.
        if (!getPrinterHandleState().stationPresent((byte) fontInfo.getStation())) {

            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid  Station");
        }

        getPrinterHandleState().setMctValueRead(false);
        setNonPropFont(fontInfo.getFontNumber(), fontInfo.getStation(),
                fontInfo.getFileName(), check);
        usrFontFixedPresent(fontInfo.getStation(), fontInfo.getFontNumber(),
                isDwnLoadComplete(2));
        resetCharset(fontInfo.getStation());

    }

    /**
     * Download a User-Defined Double Byte Character Set (DBCS) Font Using the Printer Allocated IDs
     *
     * @param fontInfo - a DBCSFontInfo instance describing the font
     * @exception JposException Error processing request
     */
    public void doDirectIODownloadDBCSFont(DBCSFontInfo fontInfo)
            throws JposException {
        // on 2xR DBCS printers check that the DBCS characters fit in memory,
        // otherwise complain by throwing a JposException
        PrinterHandleState handleState =
            ((POSPrinterHandleImp) handle.getHandleImp()).getPrinterHandleState();
        // The memory check runs only on 2xR printers that report DBCS support. The download is
        // refused only when both MCT sums are under their limits; if either one reaches its limit,
        // the download goes ahead.
        if (IBM4610FlashUtil.is46102xR(handleState.getPrinterID()) &&
            handleState.isDBCSPrinter())
        {
            ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
            buffer = readMCTValue((byte) -90);
            byte[] thermalDbcs = buffer.getBytes();
            buffer = readMCTValue((byte) -89);
            byte[] impactDbcs = buffer.getBytes();

            if (FontConverterUtil.sumByteArray(thermalDbcs) < 14 &&
                FontConverterUtil.sumByteArray(impactDbcs) < 7)
            {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                 "Not enough Memory to store the DBCS chars");
            }
        }

        // After the download, station 2 always gets its character set reset. Station 4 is reset
        // only when the slip capability is reported.
        super.doDirectIODownloadDBCSFont(fontInfo);

        resetCharset(2);
        if (this.getPOSPrinterServiceState().getCapSlpPresent())
            resetCharset(4);
    }

    /**
     * Select Resident Character Set
     *
     * @exception JposException Error processing request
     */
    public void doDirectIOSelectResidentCharacterSet() throws JposException {
        try {
            POSPrinterCmd posCmd = null;
            PrinterHandleState printerHandleState = getPrinterHandleState();
            int printerId = printerHandleState.getPrinterID();
            // 2xR and 1NR printers get the single-byte-only form of the select command. The
            // selector byte is 0 here and 1 for the user-defined set.
            boolean sbccOnly = PrinterUtility.is2xrPrinter(printerId) ||
                               PrinterUtility.is1nrPrinter(printerId);
            IBM4610PrinterCmd.Factory factory =
                ((IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory());
            posCmd = factory.createSelectCharSetCmd(
                                            (byte) 0,
                                            sbccOnly);
            getHandleInstance().submit(posCmd);

        } catch (HandleException he) {
            handleHandleException(he);
        }
    }

    /**
     * Select User-Defined Character Set
     *
     * @exception JposException Error processing request
     */
    public void doDirectIOSelectUserDefinedCharacterSet() throws JposException {
        try {
            POSPrinterCmd posCmd = null;
            PrinterHandleState printerHandleState = getPrinterHandleState();
            int printerId = printerHandleState.getPrinterID();
            boolean sbccOnly = PrinterUtility.is2xrPrinter(printerId) ||
                               PrinterUtility.is1nrPrinter(printerId);
            IBM4610PrinterCmd.Factory factory =
                ((IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory());
            posCmd = factory.createSelectCharSetCmd((byte) 1,
                                                    sbccOnly);
            getHandleInstance().submit(posCmd);

        } catch (HandleException he) {
            handleHandleException(he);
        }

    }

    /**
     * Erases a flash memory sector of the printer.
     *
     * @param flashSector the flash memory sector to erase
     * @throws JposException if something goes wrong
     */
    public void doDirectIOEraseFlashMemorySector(int flashSector)
            throws JposException {

        // The int is narrowed to a byte, so values outside -128 to 127 wrap around; 262 becomes
        // sector 6.
        byte sector=(byte)flashSector;

        // sector 6 also clears the DBCS font state and resets the code page MCT value
        if (6 == sector) {
            try {
                setDBFontPresent(false);
                POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
                POSPrinterCmd posCmd = pf.createMCTValueCmd(FontDownloader.MCT_CODEPAGE, (byte)0x00, (byte)00);
                submit(posCmd);
                postSubmit( posCmd );
            } catch (HandleException he) {
                handleHandleException(he);
            }
        }

        try {
            POSPrinterCmd posCmd = getFlashEraseCommand(sector);
            posCmd.setAsyncCmd(false); // force synchronous behaviour
            submit(posCmd);
            postSubmit( posCmd );
        } catch (HandleException he) {
            handleHandleException(he);
        }

        // Once sector 1 is erased, every bitmap record kept in bitmapFile is dropped so the stored
        // entries match the printer.
        if (sector == 1) {

            // remove the downloaded bitmap entries

            Enumeration bitmaps = bitmapFile.getElements();
            CrcFile image = null;
            while (bitmaps.hasMoreElements()) {
                image = (CrcFile) bitmaps.nextElement();
                bitmapFile.removeElement(image.getNumber(), image.getStation(), new byte[1]);
            }
        }

    }


    /**
     * Erase the flash recordkeeping information
     *
     * @throws JposException error processing request
     * @see #flashMemoryVerify()
     */
    public void doDirectIOFlashMemoryErase() throws JposException {
        // After sector 5 is erased, both record-keeping fields go back to 0 so a new record length
        // can be set. The queried flash size is kept.
        flashMemoryVerify();
        doDirectIOEraseFlashMemorySector(5);
        mFlashMemoryMaximumRecords= 0;
        mFlashMemoryRecordLength= 0;
    }

    /**
     * Queries the printer for the size of the user flash memory.
     *
     * @return int containing the size of the user flash memory
     * @throws JposException error processing request
     * @see #flashMemoryVerify()
     */
    public int doDirectIOFlashMemoryQuerySize() throws JposException {
        ByteBuffer data = null;
        // Cleared first, so every failure path reports 0 and a failed query also makes a later
        // record-length setting compute 0 records.
        mUserFlashSize= 0;
        int retry = 3;

        flashMemoryVerify();

        POSPrinterCmd
               .FlashMemoryCmd posCmd=null;

        if (getTracer().isOn())
            getTracer().println("-->doDirectIOQueryFlashSize");

        // Up to three attempts are made. Only a null or short reply (fewer than eight bytes) uses
        // up a retry. A parsed or unparsable reply, or a HandleException, ends the loop. A command
        // that does not complete returns the current size, which is still 0, at once.
        while(retry > 0){
            try {
                if (getTracer().isOn())
                    getTracer().println("getting factory...");
                POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

                if (getTracer().isOn())
                    getTracer().println("creating command...");
                try {
                   posCmd =
                        (POSPrinterCmd.FlashMemoryCmd)pf.createFlashMemoryGetMemorySizeCmd();
                } catch (Exception e) {
                    if (getTracer().isOn())
                        getTracer().print(e);
                }
                posCmd.setAsyncCmd(false); // force sychronous behavior
                if (getTracer().isOn())
                    getTracer().println("posting command...");
                submit(posCmd);

                // wait for command to complete
                if (flashMemoryWaitCmdComplete(posCmd, true)) {
                   data = posCmd.getRequestData();
                   if(data != null){
                      if(data.getByteCount()>7){
                          if (getTracer().isOn())
                              getTracer().println("calculating memory size...");
                          StringBuffer val=new StringBuffer();
                          // The first eight reply bytes are read as ASCII decimal digits. Any
                          // non-digit makes parseInt throw, which ends the loop without a retry
                          // and leaves the size at 0.
                          val.append((char)data.getBytesRef()[0]);
                          val.append((char)data.getBytesRef()[1]);
                          val.append((char)data.getBytesRef()[2]);
                          val.append((char)data.getBytesRef()[3]);
                          val.append((char)data.getBytesRef()[4]);
                          val.append((char)data.getBytesRef()[5]);
                          val.append((char)data.getBytesRef()[6]);
                          val.append((char)data.getBytesRef()[7]);
                          try{
                             mUserFlashSize= Integer.parseInt(val.toString());
                             // Sizes above 256 have 256 taken off, so "00065792" gives 65536. A
                             // value of 256 or less is kept as parsed.
                             if(mUserFlashSize>256)
                                mUserFlashSize= mUserFlashSize - 256;             
                             break;
                          }
                          catch(Exception ex){
                             if (getTracer().isOn())
                                getTracer().println("Exception parsing " + val.toString());
                             break;
                          }
                      }
                      else{
                         if (getTracer().isOn()){
                            getTracer().println("not enough data returned!!!");
                            getTracer().println("data len:" + data.getByteCount() + " data: " + data);
                         }
                         retry--;
                      }
                   }
                   else{
                      if (getTracer().isOn())
                         getTracer().println("no data returned!!!");
                      retry--;
                   } 
                }
                else
                    return mUserFlashSize;
            }
            catch (HandleException e) {
                   handleHandleException(e);
                   break;
            }
        }
        if (getTracer().isOn())
            getTracer().println("<--doDirectIOQueryFlashSize="+mUserFlashSize);
        return mUserFlashSize;
    }

    /**
     * Get the maximum number of records available. Value is set during previous call to the doDirectIOFlashMemorySetRecordLength() method.
     *
     * @return the maximum record that can be used
     * @throws JposException an exception occurred when getting the length
     * @see #doDirectIOFlashMemorySetRecordLength(int len)
     */
    public int doDirectIOFlashMemoryQueryMaximumRecords() throws JposException {
        flashMemoryVerify();

        // This stays 0 until doDirectIOFlashMemorySetRecordLength succeeds.
        return mFlashMemoryMaximumRecords;
    }

    /**
     * Set the length of each recordkeeping unit to be used.
     *
     * @param len the length of each record (max 200)
     * @throws JposException an exception occurred when setting the length
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public void doDirectIOFlashMemorySetRecordLength(int len)
            throws JposException {
        flashMemoryVerify();

        // The record length can be set only once. A nonzero length blocks further calls until
        // doDirectIOFlashMemoryErase sets it back to 0. Accepted lengths are 1 to 200.
        if (mFlashMemoryRecordLength != 0
                || len > 200
                || len <= 0) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        else {
            mFlashMemoryRecordLength = len;
            // Integer division drops the remainder: 65536 bytes of user flash with 200-byte
            // records gives 327 records. If the size was never queried, mUserFlashSize is 0, so no
            // record number passes the range checks.
            mFlashMemoryMaximumRecords = mUserFlashSize / mFlashMemoryRecordLength;

            FatTable fat = new FatTable();
            fat.maximumRecords = mFlashMemoryMaximumRecords;
            fat.recordLength = mFlashMemoryRecordLength;
            fat.tableID = "IBMFLASH";

            flashMemoryWriteFatTable(fat);
        }

    }
    /**
     * Get the length of each recordkeeping unit to be used.
     *
     * @return the length
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public int doDirectIOFlashMemoryGetRecordLength() {

        if (getTracer().isOn())
            getTracer().println("doDirectIOFlashMemoryGetRecordLength: " +
                                 mFlashMemoryRecordLength);

        // make sure flash memory record keeping is available
        try {
            // Verification errors are swallowed here, so the cached length is returned even when
            // record keeping is unavailable.
            flashMemoryVerify();
        } catch(JposException je) {}

        return mFlashMemoryRecordLength;
    }

    /**
     * Read the data stored in flash memory
     *
     * @param data the data starting with a four-byte record number (little endian)
     * @throws JposException an exception occurred when getting the flash memory data
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public void doDirectIOFlashMemoryRead(byte[] data) throws JposException {

        // Bytes 0 to 3 hold the record number, least significant byte first; {0x05, 0x01, 0, 0}
        // gives 261. The array must hold at least four bytes.
        long recordNum;
        recordNum = (long)((data[3]&0xff));
        recordNum = ((recordNum << 8) | (data[2]&0xff));
        recordNum = ((recordNum << 8) | (data[1]&0xff));
        recordNum = ((recordNum << 8) | (data[0]&0xff));

        flashMemoryVerify();

        // Record numbers start at 1 and run up to the maximum inclusive. In async mode the error
        // code goes out as a DirectIOEvent instead of an exception. A failure to post that event
        // is ignored, and the call returns without reading.
        if (recordNum > mFlashMemoryMaximumRecords || recordNum < 1) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 47);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 47, null));
            } catch(Exception je) {}
            return;
        }

        flashMemoryRead(recordNum, data, false);
    }

    /**
     * Write the data stored in flash memory
     *
     * @param data a four-byte record number and a two-byte write length (little endian), followed by the data
     * @throws JposException an exception occurred when writing the flash memory data
     * @see #doDirectIOFlashMemoryQueryMaximumRecords()
     */
    public void doDirectIOFlashMemoryWrite(byte[] data)
            throws JposException {
        byte[] cmdData;
        long recordNum;
        // The header is six bytes: a four-byte record number, then a two-byte length, both least
        // significant byte first. data[4] = 0x2C with data[5] = 0x01 gives a length of 300.
        recordNum = (long)((data[3]&0xff));
        recordNum = ((recordNum << 8) | (data[2]&0xff));
        recordNum = ((recordNum << 8) | (data[1]&0xff));
        recordNum = ((recordNum << 8) | (data[0]&0xff));
        int writeLen;
        writeLen = (int)((data[5]&0xff));
        writeLen = (writeLen << 8) | (int)((data[4]&0xff));

        flashMemoryVerify();

        // The checks run in this order: record range, positive length, length within the payload
        // after the six header bytes, length within the record length. Each failure throws in sync
        // mode or posts an event in async mode.
        if (recordNum > mFlashMemoryMaximumRecords || recordNum < 1) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 47);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 47, null));
            } catch(Exception je) {}
            return;
        }

        if (writeLen<=0) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 0);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 0, null));
            } catch(Exception je) {}
            return;
        }
        if (writeLen>(data.length-6)) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 42);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 42, null));
            } catch(Exception je) {}
            return;
        }

        if (writeLen>mFlashMemoryRecordLength) {
            if(!isAsyncMode()) {
                throw new JposException(JposConst.JPOS_E_FAILURE, 45);
            }
            try {
                EventQueueManager qm = getEventQueueManager();
                qm.postEvent(new DirectIOEvent(getJposEventSource(), 254, 45, null));
            } catch(Exception je) {}
            return;
        }


        // make sure the written data always fills up the record, if padding is necessary, use 0x00
        cmdData = new byte[mFlashMemoryRecordLength];
        System.arraycopy(data, 6, cmdData, 0, writeLen);
        for (int k=writeLen; k<mFlashMemoryRecordLength; k++) {
            cmdData[k] = (byte)(0x00);
        }

        // write data to flash memory
        flashMemoryWrite(recordNum, writeLen, cmdData);
    }


    /**
     * Erase a User-Defined Character Set
     *
     * @param value - the user-defined flash sector to erase, 3 or 4
     * @throws JposException an error occurred
     */
    public void doDirectIOEraseUserDefinedCharacterSet(int value) throws JposException {
        byte read = 0;
        byte flashSector = 0;
        byte mct = 0;
        POSPrinterCmd posCmd=null;
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();

        // Only sectors 3 and 4 hold user-defined character sets; any other value is refused before
        // any printer command is sent.
        switch(value){
            case 3:
                flashSector = 3;
                break;
            case 4:
                flashSector = 4;
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

        getTracer().println("using sector " + flashSector);

        mct = FontDownloader.MCT_FONT_MATRIX;
         
         try{
            posCmd = pf.createMCTReadCmd(mct);
            submit(posCmd);
            postSubmit( posCmd );
            getTracer().println( "mct read" + ((POSPrinterCmd.MCTCmd)posCmd).getRequestData().getBytesRef() );

            // Sector 4 owns the first MCT font-matrix byte and sector 3 the second. The byte for
            // the other sector is read here so the later write keeps it while setting the erased
            // sector's byte to 0xff.
            if( 4 == flashSector )
                read = ((POSPrinterCmd.MCTCmd)posCmd).getRequestData().byteAt( 1 );                
            else
                read = ((POSPrinterCmd.MCTCmd)posCmd).getRequestData().byteAt(0);
          
        }
        catch( HandleException he ){
            handleHandleException(he);
        }  

        
        // remove the erased character sets from fontUtil
        getTracer().println("Begining Font Removal from FontUtil rec " + getFontUtil(2).getJposString());
        getTracer().println("Begining Font Removal from FontUtil slip " + getFontUtil(4).getJposString());
        
        // Sector 3 holds the station 4 sets 101 and 103. Sector 4 holds the station 2 sets 101 to
        // 104.
        if (flashSector == 3){
            FontUtil u = getFontUtil(4);
            u.removeCharSet(101);
            u.removeCharSet(103);
        } else if (flashSector == 4){

            for(int i = 101; i < 105; i++){
                FontUtil u = getFontUtil(2);
                u.removeCharSet(i);
            }
        }

        getTracer().println("End Font Removal from FontUtil rec " + getFontUtil(2).getJposString());
        getTracer().println("End Font Removal from FontUtil slip " + getFontUtil(4).getJposString());       
               
        try {
            // The write must follow the read above. The order of the two values mirrors which byte
            // was read.
            if (4 == flashSector) {
                posCmd = pf.createMCTValueCmd(mct, (byte)0xff, read);
            }
            else {
                posCmd = pf.createMCTValueCmd(mct, read, (byte)0xff);
            }          

            submit(posCmd);
            postSubmit( posCmd );
        } catch (HandleException he) {
            handleHandleException(he);
        }
        // end mct manipulation

        // now erase the sector
        setCharacterSetList(new StringBuffer());        
        doDirectIOEraseFlashMemorySector(flashSector);

    }

    /**
     * Clear data in the Download Bitmap sector of the printer.
     * @throws JposException an error occurred
     */
    public void doDirectIOEraseDownloadBitmap() throws JposException {
        // Sector 1 is the bitmap sector; erasing it also empties bitmapFile.
        int eraseBitmap=1;
        doDirectIOEraseFlashMemorySector(eraseBitmap);
    }

    public byte getUDFMCTValue(int fontNumber, int station) throws JposException {
       byte matrix = 00;

       // Station 2 fonts 1 to 4 each need both bits of their pair in bitSetHigh: (0,1), (2,3),
       // (4,5) and (6,7). Station 4 fonts 1 and 2 are checked against bitSetLow.
       if(station==2){
          switch(fontNumber){
             case 1:
                if(bitSetHigh.get(0) && bitSetHigh.get(1))
                   matrix = 2;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);
                break;

             case 2:
                if(bitSetHigh.get(2) && bitSetHigh.get(3))
                   matrix = 3;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);   
                break;

             case 3:
                if(bitSetHigh.get(4) && bitSetHigh.get(5))
                   matrix = 23;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);
                break;

             case 4:
                if(bitSetHigh.get(6) && bitSetHigh.get(7))            
                   matrix = 24;
                else
                   throw new JposException(JposConst.JPOS_E_EXISTS);
                break;

             default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
          }
       }
       else if(station==4){
          switch(fontNumber){
             case 1:
                if(bitSetLow.get(0) && bitSetLow.get(1)) 
                   matrix = 4;
                else 
                   throw new JposException(JposConst.JPOS_E_ILLEGAL);
                break;

             case 2:
                if(bitSetLow.get(1) && bitSetLow.get(2)) 
                   matrix = 5;
                else 
                   throw new JposException(JposConst.JPOS_E_EXISTS);

                break;

             default:
                   throw new JposException(JposConst.JPOS_E_ILLEGAL);
          }
       }
       else 
          throw new JposException(JposConst.JPOS_E_ILLEGAL);

       return matrix;
    }

    /**
     * determine which side of a slip is under the print wheel
     * @return the print side reported by the printer (1 and 2 swapped when invertSide is set), 0 if no document inserted
     * @throws JposException if error processing request
     */
    public synchronized  byte getSlpPrintSide() throws JposException {
        // With no document inserted, 0 is returned without reading the printer state.
        if (documentInserted.isFalse()) {
            return 0;
        }
        byte side;

        IBMPrinterState state = (IBMPrinterState)getPrinterHandleState();
        // The side is read, and inverted if needed, while holding the state lock, so a concurrent
        // update of the state cannot land between the two steps.
        synchronized (state) {
           side = state.getSlpPrintSide();
           if(invertSide){
              if(side== 1)
                 side= 2;
              else
                 side= 1;
           }
        }
        return side;
    }
}
