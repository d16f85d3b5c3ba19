/*
 * Downloads printer fonts into the IBM 4689's flash memory and records font settings in its MCT
 * areas, each step as a printer command that is submitted and then waited on. A non-proportional
 * download reads one single-font file and sends one command per character. A DBCS download reads a
 * tagged font stream, erases flash sectors 0 to 5 first, and buffers characters in four
 * ByteBuffers. Those buffers are flushed in batches and then once more at the end, followed by the
 * code page MCT write. The address, count and buffer fields are shared between the tag handlers,
 * so a pending batch carries over from one tag to the next until something flushes it.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4689;

import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.DBCSFontInfo;
import com.ibm.jpos.services.sdiibmprinter.DirectIOFontInfo;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Util;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4689PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.printer.event.IBM4689Status;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import jpos.JposException;

public class FontDownloader extends AbstractFntDwnlder {

    /**
     * Number of DB vector MCT areas that writeDBVectorRanges fills; it must not exceed the three
     * entries of its mctVector array.
     */
    private static byte IBM4689_DB_RANGES = 3;

    public FontDownloader(AbstractFntDwnlder.IService service, DefaultPOSPrinterHandle handle) {
        super(service, handle);
    }

    /**Handle Non Proportional Font Download.
     * @param dfontInfo
     * @throws JposException
     */
    @Override
    public void startNonPropDownload(DirectIOFontInfo dfontInfo)
            throws JposException {
        // Marks the MCT value in the shared printer handle state as unread before the font is
        // written.
        getService().getPrinterHandleState().setMctValueRead(false);
        setNonPropFont(dfontInfo.getFontNumber(), dfontInfo.getStation(), dfontInfo.getFileName());
    }

    /**Handle Proportional Font Download.
     * @param dfontInfo
     * @throws JposException
     */
    @Override
    public void startPropDownload(DirectIOFontInfo dfontInfo)
            throws JposException {

        throw new JposException(106); //not supported by device
    }

    /** handles the the DBCS font download
     * @param dfontInfo DBCSFontInfo
     * @throws JposException
     */
    @Override
    public void startDBCSDownload(DBCSFontInfo dfontInfo) throws JposException {

        // The stream comes from the caller and is read here but not closed.
        inputStream = dfontInfo.getFis();
        boolean eof=false;
        try
        {
            // The plug is registered for the length of the download, and the finally block removes
            // it whether the download succeeds or fails.
            getService().registerServicePlug(fSender);
            // Erases the DBCS flash sectors and resets the code page MCT before any character is
            // sent.
            preDBCSDownload();

            while (!eof)
            {
                // Each record starts with a two-byte little-endian type and a two-byte
                // little-endian length. At end of stream both reads return -1, giving -1 + (-1 <<
                // 8) = -257, which the negative check below turns into an IOException.
                int type=readByteSwappedInt();
                int len=readByteSwappedInt();
                getTracer().println("Type - "+type);
                getTracer().println("len - "+len);
                if (type < 0)
                {
                    throw new IOException("Unexpected end of font file");
                }
                switch (type)
                {
                  // Type 0xFE ends the stream; any other type with a zero length is skipped
                  // without calling processTag.
                  case 0x00FE:
                    eof=true;
                    break;
                  default:
                    if (len > 0)
                    {
                        processTag(inputStream,type,len);
                    }
                };
            }
            // Only reached after the end tag, so the last partly filled buffers and the code page
            // are sent only for a complete stream.
            postDBDLSuccess(codePage);
        }
        catch(JposException je)
        {
            // A JposException is passed on as it is, so device errors keep their own code rather
            // than becoming code 111.
            throw je;
        }
        catch (Exception fe)
        {
            getTracer().print(fe);
            throw new JposException(111,"Error reading font file",fe);
        }
        finally
        {
            getService().unregisterServicePlug();
        }
    }

    @Override
    public boolean isDwnLoadComplete(int dwnLoadType) {
        // Type 1 asks about the proportional download and type 2 about the non-proportional one;
        // any other value reports false.
        if (dwnLoadType == 1)
        {
            return propDwnLoadComplete;
        }
        else if (dwnLoadType == 2)
        {
            return nonPropDwnLoadComplete;
        }
        return false;
    }

    public int readByteSwappedInt() throws IOException
    {
        // Combines the low byte and then the high byte, e.g. bytes 0xFE, 0x00 give 0x00FE.
        return inputStream.read()+(inputStream.read() << 8);
    }

    protected void handleDBCSTag(byte data[]) throws JposException
    {
        // Pending SBCS batches are flushed before any DBCS character is handled, so an SBCS
        // address run never spans a DBCS record; the addresses then go back to the -1 "no run"
        // marker.
        if (sbcsFont16data.getByteCount() > 0)
        {
            sendDownloadSBCSFontcmd((byte)impSAddr,(byte)impEAddr,DBCS_16,sbcsFont16data);
            sbcsFont16data.clean();
        }
        if (sbcsFont24data.getByteCount() > 0)
        {
            sendDownloadSBCSFontcmd((byte)thermSAddr,(byte)thermEAddr,DBCS_24,sbcsFont24data);
            sbcsFont24data.clean();
        }
        impSAddr=thermSAddr=impEAddr=thermEAddr=-1;

        // Byte 4 flags 24-dot data and byte 6 flags 16-dot data; a record may carry either or
        // both.
        if (data[4] == 1)
        {
            downloadDBCS24Font(data);
        }
        if (data[6] == 1)
        {
           downloadDBCS16Font(data);
        }
    }

    protected void downloadDBCS24Font(byte[] data) throws JposException
    {
        getTracer().println("downloadDB24Font -->");
        getTracer().println("data -" +
                    Util.toFormatedHexString(data));
        getTracer().println("MSB char Address -" +
                    Util.toHexString(data[2]));
        getTracer().println("MSB char Address -" +
                    Util.toHexString(data[3]));


        // Each buffered character is two code bytes from record bytes 2 and 3, then 72 bytes of
        // 24-dot data from offset 8, so each one takes 74 bytes.
        dbcsFont24data.append(data[2]);
        dbcsFont24data.append(data[3]);
        dbcsFont24data.append(data, 8, DBCS24_DATA_SIZE);
        dbcs24CharCount++;
        // Flushes once a further 74 bytes would reach BUFFER_SIZE: after 13 characters the buffer
        // holds 962 bytes, and 962 + 74 = 1036 is at least 999, so each command carries 13
        // characters.
        if (dbcsFont24data.getByteCount()+74 >= BUFFER_SIZE)
        {
            sendDownloadDBCSFontcmd((byte)DBCS_24, dbcs24CharCount, dbcsFont24data);
            dbcsFont24data.clean();
            dbcs24CharCount = 0;
        }
    }

    protected void downloadDBCS16Font(byte[] data) throws JposException
    {
        getTracer().println("downloadDB24Font -->");
        getTracer().println("data -" +
                    Util.toFormatedHexString(data));
        // Each buffered character is two code bytes and then 32 bytes of 16-dot data taken from
        // offset 80 (8 + 72, just after the 24-dot area), 34 bytes in all.
        dbcsFont16data.append(data[2]);
        dbcsFont16data.append(data[3]);
        dbcsFont16data.append(data, 80, DBCS16_DATA_SIZE);
        dbcs16CharCount++;
        // With 34 bytes per character the flush happens once the buffer reaches 931 bytes: 27
        // characters give 918 bytes, so nothing is sent, and 28 give 952, which sends a
        // 28-character command.
        if (dbcsFont16data.getByteCount()+68 >= BUFFER_SIZE)
        {
            sendDownloadDBCSFontcmd((byte)DBCS_16, dbcs16CharCount, dbcsFont16data);
            dbcsFont16data.clean();
            dbcs16CharCount = 0;
        }
    }

    protected void handleSBCSTag(byte data[]) throws JposException
    {
        // A single-byte character's code is taken from record byte 3, and the same byte-4 and
        // byte-6 flags choose which heights are present.
        byte address=data[3];
        if (data[4] == 1)
        {
            downloadSB24Font(address,data);
        }
        if (data[6] == 1)
        {
            downloadSB16Font(address,data);
        }
    }

    protected void downloadSB24Font(byte address,byte[] data) throws JposException
    {
        // A value of -1 means no run is pending, so the first character of a batch fixes the start
        // address and every later one moves the end address.
        if (thermSAddr == -1)
        {
            thermSAddr=(short)address;
        }
        thermEAddr=(short)address;
        getTracer().println("downloadSB24Font -->");
        getTracer().println("address -" +
                    Util.toHexString(address));
        getTracer().println("data -" +
                    Util.toFormatedHexString(data));
        sbcsFont24data.append(data, 8,SBCS24_DATA_SIZE);
        sbcs24CharCount++;
        // The command gives only a first and last address, so the buffer goes out as one run. It
        // is sent after 19 characters (19 × 48 = 912 bytes, under BUFFER_SIZE) or at code 0xFF,
        // the last one a byte can hold.
        if (sbcs24CharCount == 19 || (address & 0xFF) == 0x00FF)
        {
            sendDownloadSBCSFontcmd((byte)thermSAddr,(byte)thermEAddr,SBCS_24, sbcsFont24data);
            sbcsFont24data.clean();
            thermSAddr=-1;
            thermEAddr=-1;
            sbcs24CharCount = 0;
        }
    }

    protected void downloadSB16Font(byte address,byte[] data) throws JposException
    {
        if (impSAddr == -1)
        {
            impSAddr=(short)address;
        }
        impEAddr=(short)address;
        getTracer().println("downloadSB16Font -->");
        getTracer().println("address -" +
                    Util.toHexString(address));
        // 16-dot data is read from record offset 80, 16 bytes per character.
        sbcsFont16data.append(data, 80,SBCS16_DATA_SIZE);
        sbcs16CharCount++;
        getTracer().println("data -" +
                    Util.toFormatedHexString(sbcsFont16data.getBytes()));
        getTracer().println("sbcs16CharCount -"+sbcs16CharCount);
        // 61 characters × 16 bytes = 976 bytes, which keeps a batch under BUFFER_SIZE. Code 0xFF
        // also ends the run because no higher single-byte address exists.
        if (sbcs16CharCount == 61 || (address & 0xFF) == 0x00FF)
        {
            sendDownloadSBCSFontcmd((byte)impSAddr,(byte)impEAddr,(byte)SBCS_16, sbcsFont16data);
            sbcsFont16data.clean();
            impSAddr=-1;
            impEAddr=-1;
            sbcs16CharCount = 0;
        }

    }

    /**
     * Downloads a single non proportional font file to the flash sector
     * matching its character height.
     */
    private void setNonPropFont(int fontNumber, int station, String fileName) throws JposException {
        getTracer().println("setNonPropFont>>>>>> "
                            + "fontNumber - " + fontNumber
                            + " station - " + station
                            + "fileName - " + fileName);

        // The station is stored before readHeader runs, because the header check reads it.
        this.station = station;
        this.nonPropFont = true;

        try {
            // A file that cannot be found gives error 109; a bad header, range or size gives 106.
            file = FileUtil.findFile(fileName, true);
            if (file == null ) {
                throw new JposException(109);
            }
            inputStream = new RandomAccessFile(file.getAbsolutePath(),"r");
            byte[] header = readHeader();

                clearCharacterSetList();
                // The header holds the first character, last character, width and height at
                // offsets 30, 32, 34 and 38.
                byte firstChar = header[30], lastChar = header[32], width = header[34], height = header[38];
                int iFirstChar = byteToInt(firstChar);
                int iLastChar = byteToInt(lastChar);
                if(iFirstChar < 0x20 || iFirstChar > 0xFF ||
                        iLastChar < 0x20 || iLastChar > 0xFF ) {
                    throw new JposException(106);
                }
                if(height != 16 && width != 8 &&
                        height != 24 && width != 12) {
                    throw new JposException(106);
                }
                byte flashSector;
                int defSize;
                byte fontMode;
                // Height chooses the per-character size, the font mode and the flash sector: 16
                // gives 16 bytes, SBCS_16 and sector 0, and 24 gives 48 bytes, SBCS_24 and sector
                // 1.
                switch(height) {
                    case 16:
                        defSize = 16;
                        fontMode = SBCS_16;
                        flashSector = 0x00;
                        break;
                    case 24:
                        defSize = 48;
                        fontMode = SBCS_24;
                        flashSector = 0x01;
                        break;
                    default:
                        throw new JposException(106);
                };
                byte data[] = new byte[defSize];
                trace("data size "+defSize);
                // The sector is erased before the loop, so a failure partway through leaves that
                // height's font partly written.
                eraseFlashSector(flashSector);
                // One command is sent per character, with the same first and last address; e.g.
                // 0x20 to 0x7E sends 95 commands, each read straight after the 42-byte header.
                while(iFirstChar <= iLastChar) {

                    inputStream.read(data);
                    trace("data + " + Util.toFormatedHexString(data));
                    sendDownloadSBCSFontcmd((byte)iFirstChar, (byte)iFirstChar, (byte)fontMode, data);
                    iFirstChar++;
                }
            // Set only after every character has been sent, so isDwnLoadComplete(2) stays false
            // after any exception.
            nonPropDwnLoadComplete = true;
        } catch(FileNotFoundException anException) {
            throw new JposException(109);
        }
        catch(IOException anException) {
            throw new JposException(106);
        } finally {
            // The file opened here is closed on every path, and the field is cleared so later
            // calls don't reuse it.
            if(inputStream !=null) {
                try {
                    inputStream.close();
                    inputStream = null;
                }catch (IOException anException) {
                }
            }
        }
        getTracer().println("setNonPropFont<<<<<<<<<<<<<<<<<");
    }


    private byte[] readHeader() throws IOException, JposException {
        // Reads the fixed 42-byte header, which leaves the file positioned at the first
        // character's bitmap.
        byte[] header = new byte[42];
        inputStream.read(header);
        // The file must start with the ASCII signature, and byte 24 must be 1.
        String fileType = new String(header, 0, "IBMPosPrinterSingleFont".length());
        if(!fileType.equals("IBMPosPrinterSingleFont")) {
            throw new JposException(106);
        }
        if(header[24] != 0x01) {
            throw new JposException(106);
        }
        if(header[28] == 0x00 && station != 2
                && header[28] == 0x02 && station != 8) {
            throw new JposException(106);
        }
        trace("readHeadet "+Util.toFormatedHexString(header));
        return header;
    }

    private void writeMCT(byte area,byte high, byte low) throws JposException {
        try {
            // Writes the two value bytes into the given MCT area and blocks until the printer
            // finishes. A HandleException goes to the service's handleExceptionProxy rather than
            // being thrown directly.
            IBM4689PrinterCmd.Factory pf = (IBM4689PrinterCmd.Factory)handle.getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = pf.createMCTValueCmd(area,high,low);
            handle.submit(posCmd);
            posCmd.waitUntilCompleted();
        } catch (HandleException he) {
            trace(he);
            getService().handleExceptionProxy(he);
        }
    }

    private void sendDownloadSBCSFontcmd(byte firstAddress, byte lastAddress, byte fontMode, byte[]charData) throws JposException
    {
        // Wraps a plain array in a ByteBuffer so the single-character path and the batched paths
        // share one command sender.
        ByteBuffer data = ByteBuffer.getByteBufferFactory().createByteBuffer(charData.length);
        data.append(charData);
        sendDownloadSBCSFontcmd(firstAddress,lastAddress,fontMode, data);
    }

    private void sendDownloadSBCSFontcmd(byte firstAddress, byte lastAddress, byte fontMode, ByteBuffer data) throws JposException
    {
        try
        {
            getTracer().println("sendDownloadSBCSFontcmd--->");
            getTracer().println("firstAddress "+Util.toHexString(firstAddress)
            +" "
              +"lastAddress - "+Util.toHexString(lastAddress)
              +" font mode - "+Util.toHexString(fontMode)
              +" data"+Util.toFormatedHexString(data.getBytes()));

            IBM4689PrinterCmd.Factory pf = (IBM4689PrinterCmd.Factory)handle.getPOSPrinterCmdFactory();
            // fontMode picks 24-dot (SBCS_24) or 16-dot (SBCS_16), and the addresses bound the run
            // the data covers.
            POSPrinterCmd posCmd = pf.createDownloadFontCmd(fontMode,firstAddress,lastAddress,data);
            handle.submit(posCmd);
            posCmd.waitUntilCompleted();
        }catch (HandleException he)
        {
            getService().handleExceptionProxy(he);
        }
    }

    private void sendDownloadDBCSFontcmd(byte fontMode, byte charNum,
                                         ByteBuffer data) throws JposException
    {
        try
        {
            getTracer().println("sendDownloadSBCSFontcmd--->");
            getTracer().println("fontMode "+Util.toHexString(fontMode)
                         +" charNum - "+Util.toHexString(charNum)
                         +" data"+Util.toFormatedHexString(data.getBytes()));
            IBM4689PrinterCmd.Factory pf = (IBM4689PrinterCmd.Factory)handle.getPOSPrinterCmdFactory();
            // charNum tells the printer how many characters the buffer holds; each one carries its
            // own two code bytes ahead of its bitmap.
            POSPrinterCmd posCmd = pf.createDownloadDBCSFontCmd(fontMode,charNum,data);
            handle.submit(posCmd);
            posCmd.waitUntilCompleted();
        }catch (HandleException he)
        {
            getService().handleExceptionProxy(he);
        }
    }

    private void eraseFlashSector(byte sectorValue) throws JposException {

        try {
            IBM4689PrinterCmd.Factory pf = (IBM4689PrinterCmd.Factory)handle.getPOSPrinterCmdFactory();
            POSPrinterCmd posCmd = pf.createEraseFlashSectorCmd(sectorValue);
            handle.submit(posCmd);
            posCmd.waitUntilCompleted();
        } catch (HandleException he) {
            getService().handleExceptionProxy(he);
        }
    }
     public byte[] readMCT(byte MCTArea) throws JposException
    {
         byte MCTBytes[] = null;

        try {
            // The read command yields no data itself; once it completes, the bytes are taken from
            // the writer's current status, which must be an IBM4689Status.
            POSPrinterCmd.Factory pf = handle.getPOSPrinterCmdFactory();
            POSPrinterCmd.MCTCmd posCmd =
                    (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(MCTArea);
            handle.submit(posCmd);
            posCmd.waitUntilCompleted();

            IBM4689Status s = (IBM4689Status)(((POSPrinterHandleImp)handle.
                    getHandleImp()).getWriter().getCurrentStatus());
            ByteBuffer data = s.getMCTBytes();
            MCTBytes = data.getBytesRef();


        }
        catch (HandleException he)
        {
            getService().handleExceptionProxy(he);
        }

        // Returns null when a HandleException is passed to handleExceptionProxy and that call
        // returns normally.
        return MCTBytes;
    }

    public void clearCharacterSetList() {
        // Resets the list to empty at the start of each non-proportional download.
        characterSetList = "";
    }

    public void eraseDBCSFont() throws JposException
    {
        // Clears flash sectors 0 to 5, then sets the code page MCT to 0xFFFF, so the printer is
        // left with no DBCS code page until postDBDLSuccess writes one.
        eraseFlashSector((byte)0x00);
        eraseFlashSector((byte)0x01);
        eraseFlashSector((byte)0x02);
        eraseFlashSector((byte)0x03);
        eraseFlashSector((byte)0x04);
        eraseFlashSector((byte)0x05);
        writeMCT(MCT_DBCS_CODEPAGE,(byte)0xFF,(byte)0xFF);
    }

    protected void preDBCSDownload() throws JposException{

            if (traceOn()) trace("-->preDBCSDownload "+getThermHeight());
            eraseDBCSFont();
    }

     protected void postDBDLSuccess(int codePage) throws JposException{
        // Flushes the partial batches in order: SBCS 16-dot, SBCS 24-dot, DBCS 16-dot, then DBCS
        // 24-dot. Each counter and address goes back to its start value so a later download begins
        // empty.
        if (sbcsFont16data.getByteCount() > 0)
        {
            sendDownloadSBCSFontcmd((byte)impSAddr,(byte)impEAddr,SBCS_16,sbcsFont16data);
            sbcsFont16data.clean();
        }
        if (sbcsFont24data.getByteCount() > 0)
        {
            sendDownloadSBCSFontcmd((byte)thermSAddr,(byte)thermEAddr,SBCS_24,sbcsFont24data);
            sbcsFont24data.clean();
        }

        impSAddr=thermSAddr=impEAddr=thermEAddr=-1;

        if (dbcsFont16data.getByteCount() > 0)
        {
            sendDownloadDBCSFontcmd((byte)DBCS_16, dbcs16CharCount, dbcsFont16data);
            dbcsFont16data.clean();
            dbcs16CharCount = 0;
        }

        if (dbcsFont24data.getByteCount() > 0)
        {
            sendDownloadDBCSFontcmd((byte)DBCS_24, dbcs24CharCount, dbcsFont24data);
            dbcsFont24data.clean();
            dbcs24CharCount = 0;
        }

        // Splits the code page into a high and a low byte, e.g. 0x03A4 gives 0x03 and 0xA4.
        byte cp1=(byte)(codePage >> 8);
        byte cp2=(byte)(codePage & 0xff);
        writeMCT(MCT_DBCS_CODEPAGE,(byte)cp1,(byte)cp2);
        try{
          IBM4689PrinterCmd.Factory pf = (IBM4689PrinterCmd.Factory)handle.getPOSPrinterCmdFactory();
          // A failed EC level request is only traced, so it does not fail a download that has
          // already been written.
          POSPrinterCmd cmd = pf.createECLevelRequestCmd(true);
          handle.submit(cmd);
           cmd.waitUntilCompleted();
       } catch (HandleException he) {
          trace(he);
       }
    }

     protected void writeDBVectorRanges(byte[][] range) throws JposException
     {
           // Range i goes to the i-th vector area as high byte range[i][0] and low byte
           // range[i][1]; the array must have at least three rows of two.
           byte mctVector[]={MCT_DBVECTOR1,MCT_DBVECTOR2,MCT_DBVECTOR3};

           for (byte i=0;i<IBM4689_DB_RANGES;i++)
           {
                writeMCT(mctVector[i],(byte)range[i][0],(byte)range[i][1]);
           }
     }

      protected void downloadDBImpactChar(byte[]data, int len, int offset, byte fSAddr, byte fEAddr) throws JposException{}
      protected void downloadDBThermChar(byte[]data, int len, int offset, byte fSAddr, byte fEAddr) throws JposException{}
      protected void downloadSBThermChar(byte[]data, int len, int offset, byte address) throws JposException{}
      protected void downloadSBImpactChar(byte[]data, int len, int offset, byte address) throws JposException{}


    /**
     * Pending character data for each font kind, kept between tags until a batch limit or
     * postDBDLSuccess sends it.
     */
    private ByteBuffer sbcsFont24data =
                       ByteBuffer.getByteBufferFactory().createByteBuffer(BUFFER_SIZE);

    private ByteBuffer sbcsFont16data =
                       ByteBuffer.getByteBufferFactory().createByteBuffer(BUFFER_SIZE);

    private ByteBuffer dbcsFont24data =
                       ByteBuffer.getByteBufferFactory().createByteBuffer(BUFFER_SIZE);

    private ByteBuffer dbcsFont16data =
                       ByteBuffer.getByteBufferFactory().createByteBuffer(BUFFER_SIZE);

    /**
     * Start and end addresses of the pending SBCS runs; -1 means no run is pending.
     */
    private short impSAddr=-1;
    private short impEAddr=-1;
    private short thermSAddr=-1;
    private short thermEAddr=-1;


    private int station = 0;
    private RandomAccessFile inputStream = null;
    private File file = null;
    private String characterSetList = "";
    protected final static byte SBCS16_DATA_SIZE = 16;
    protected final static byte SBCS24_DATA_SIZE = 48;
    protected final static byte DBCS16_DATA_SIZE = 32;
    protected final static byte DBCS24_DATA_SIZE = 72;

    protected final static byte DBCS16_UDC_DATA_SIZE = 32;
    protected final static byte DBCS24__UDC_DATA_SIZE = 72;

    /**
     * Limit used to size each batch buffer and to decide when a DBCS batch is sent.
     */
    protected final static int BUFFER_SIZE = 999;

    /**
     * Font mode values for the SBCS command; the DBCS constants below reuse the same numbers for a
     * separate command.
     */
    protected final static byte SBCS_24 = 0;
    protected final static byte SBCS_16 = 1;

    protected final static byte DBCS_24 = 0;
    protected final static byte DBCS_16 = 1;
    protected final static byte DBCS_UDC24 = 2;
    protected final static byte DBCS_UDC16 = 3;

    /**
     * Characters in each pending batch; the largest batch, 61, fits in a byte.
     */
    protected byte sbcs24CharCount=0;
    protected byte sbcs16CharCount=0;
    protected byte dbcs24CharCount=0;
    protected byte dbcs16CharCount=0;


     /**
      * MCT area numbers passed to writeMCT.
      */
     public static byte MCT_DBCS_CODEPAGE = 0x02;
     public static byte MCT_DBCS_FONTTYPE = 0x03;

     public static byte MCT_DBVECTOR1 = 0x04;
     public static byte MCT_DBVECTOR2 = 0x05;
     public static byte MCT_DBVECTOR3 = 0x06;

}
