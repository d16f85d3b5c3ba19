package com.ibm.jpos.services.sdiibmprinter.ibm4610;

import com.ibm.jpos.services.sdi.POSPrinterServiceImp;
import com.ibm.jpos.services.sdiibmprinter.AbstractFntDwnlder;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontConverterUtil;
import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.flash.IBM4610FlashUtil;

import java.util.LinkedList;
import java.util.List;

import jpos.JposException;

/**
 * This class implements the IBM 4610 Double-Byte Font Downloader
 *
 * @see AbstractFntDwnlder
 */
public class FontDownloader extends AbstractFntDwnlder
{

    /**
     * Constructor
     * @param service the printer service
     * @param handle the printer handle
     */
    public FontDownloader(AbstractFntDwnlder.IService service, DefaultPOSPrinterHandle handle)
    {
        super(service, handle);
    }



    /**
     * This method erases the double-byte font flash sector and clears the code page
     *
     * @throws JposException   on giving up
     */
    public void eraseDBCSFont() throws JposException
    {
        getService().doDirectIOEraseFlashMemorySector( 6 );
        getService().setMCTValue( MCT_CODEPAGE, (byte) 0x00, (byte) 0x00 );
    }

    /**
     * Performs actions on the buffer prior to any DBCS Character Download request and after all of the upper level
     * font batching is performed.
     * 
     * The thermal width and height are limited to 16 and 32, the impact width and height to 16.
     */
    protected void preDBCSDownload()  throws JposException 
    {

        if( traceOn() )
            trace( "-->preDBCSDownload "+ getThermHeight());
        		if(!IBM4610FlashUtil.is46102xR( getService().getPrinterHandleState().getPrinterID() ))
					if( !getService().getPrinterHandleState().isDoubleByteMode() )
					    throw new JposException( 106,"Printer is not in DBCS Mode");

            //on a 4610 2xR using code page 951 check the memory allocation now.
            if( IBM4610FlashUtil.is46102xR( getService().getPrinterHandleState().getPrinterID() ) && codePage == 0x03B7 )
                performMemoryAllocation();
            
            //make sure that the user defined character sets
            // are not "active" when we attempt to download double-byte info
            getService().doDirectIOEraseUserDefinedCharacterSet( 3 );
            getService().doDirectIOEraseUserDefinedCharacterSet( 4 );
            //erase the double-byte font
            eraseDBCSFont();

		// Thermal width is clamped to 1..16 dots: -1 (unset) or anything over 16 becomes 16, so a
		// requested width of 24 is written as 16.
		byte b = ((getThermWidth() != -1)&&(getThermWidth() <= 16))? (byte) getThermWidth():(byte )16;
		// Thermal height is capped at 32 rather than 16; -1 or any larger value becomes 32.
		byte a = ((getThermHeight() != -1)&&(getThermHeight() <= 32)) ? (byte) getThermHeight():(byte )32;
		// Double-byte spacing falls back to DBCS_DOT_SPACING (3 dots) only when unset; a set value
		// is passed through without a range check.
		byte c = (getDBSpacing() == -1) ? (byte)DBCS_DOT_SPACING : (byte)getDBSpacing();
		// Characters per line is derived but never used; with a 16-dot cell it is station width /
		// (16 + 3), so a 576-dot station gives 30.
		int cpl = getService().getPrinterHandleState().getStationWidth( (byte) 2 ) / (b + DBCS_DOT_SPACING);
		
        if( traceOn() )
        {
            trace("ThermWidth "+b);
            trace("ThermHeight "+a);
            trace("DBSpacing "+c);
            trace("SBSpacing "+getSBSpacing());
        }
        // The thermal matrix is written with the clamped values, before b and a are reused for the
        // impact station.
        getService().setMCTValue( MCT_THERM_MATRIX, b, a );

		// Impact width and height are both capped at 16, with -1 meaning use 16.
		b = ((getImpactWidth() != -1)&&(getImpactWidth() <= 16)) ? (byte) getImpactWidth():(byte )16;
		a = ((getImpactHeight() != -1)&&(getImpactHeight() <= 16)) ? (byte) getImpactHeight():(byte )16;
		
		if( traceOn() )
		{
		    trace("ImpactWidth "+b);
		    trace("ImpactHeight "+a);
		}
		
		cpl = getService().getPrinterHandleState().getStationWidth( (byte) 4 ) / (b + DBCS_DOT_SPACING);

        // The second byte of the impact matrix entry is 1 for cells up to 9 dots wide and 0 for
        // wider cells.
        byte temp = 1;
        if( b>9 )
            temp = 0;

        // MCT entry 4 takes the impact width and height, while MCT_IMPACT_MATRIX below is written
        // with 0xFF and the width flag.
        getService().setMCTValue( (byte) 4, b, a );
		getService().setMCTValue( MCT_SB_SPACING, (byte) 0, (byte)getSBSpacing() );
		getService().setMCTValue( MCT_DB_SPACING, (byte) 0, c );
        getService().setMCTValue( MCT_IMPACT_MATRIX, (byte) 0xFF, temp );
        
        // All three double-byte vector ranges are zeroed, so no range is active while the new font
        // is sent; postDBDLSuccess writes the real ranges.
        byte eraseVector[][] = { {0,0},{0,0},{0,0} };
        writeDBVectorRanges( eraseVector );

    }
    /**
     * This method reads the memory allocation of the printer to determine whether or not
     * it is correct.  If it is not then it instructs the device to allocate the memory
     * for the user defined character sets.
     * 
     */
    private void performMemoryAllocation() throws JposException
    {
        ByteBuffer buf = ByteBuffer.getByteBufferFactory().createByteBuffer();
        // Entries 0xA6 and 0xA7 hold the allocation for the user defined character sets; their
        // bytes must sum to 18 and 9.
        buf = ((POSPrinterServiceImp) getService()).readMCTValue( (byte) 0xA6 );
        byte t[] = buf.getBytes();
        buf = ((POSPrinterServiceImp) getService()).readMCTValue( (byte) 0xA7 );
        byte i[] = buf.getBytes();
        // A mismatch in either sum triggers a full reallocation; with the expected sums the
        // printer is left untouched.
        if( FontConverterUtil.sumByteArray(t) != 18 || FontConverterUtil.sumByteArray(i) != 9 )
        {
            // Flash sectors 0 through 10 inclusive are erased, 11 sectors, before the allocation
            // is changed.
            for( int x=0;x<=10;x++)
                getService().doDirectIOEraseFlashMemorySector( x );
            
            //erase user defined character set
            getService().doDirectIOEraseUserDefinedCharacterSet(3);
            getService().doDirectIOEraseUserDefinedCharacterSet(4);
            //erase the double-byte font
            eraseDBCSFont();

            //assign proper memory to user defined character set
            getService().setMCTValue((byte)0xA6,(byte)0,(byte)0x12);//18 dec
            // The allocation takes effect only after the reset below, which waits at most 5
            // seconds.
            getService().setMCTValue((byte)0xA7,(byte)0,(byte)0x09);//9 dec
            
            //reset the printer, waiting up to 5 seconds for it to come back online
            resetCmd( 5 * 1000);
        }                            
        
        
    }

    /**
     * This method performs post-download actions if all of the download actions were successful.
     * 
     * @param codepage int
     * @throws JposException  on giving up
     */
    protected void postDBDLSuccess(int codepage) throws JposException
    {
        //push any "left-over" data from the SBCS data buffers to the device.
        //  this should be smaller than the MAX_**** length and larger than 0.

        sbBufferThreshold((byte) 2, thermSAddr, thermEAddr, pendingRecDl);
        // Pending single-byte runs are flushed first; each flush does nothing when its start
        // address is -1.
        sbBufferThreshold((byte) 4, impSAddr, impEAddr, pendingSlpDl);
        
        // Double-byte buffers are flushed next; each flush does nothing when the buffer is empty.
        bufferThreshold((byte) 2, bufferedRec, pendingRecDl);
        bufferThreshold((byte) 4, bufferedSlp, pendingSlpDl);
        
        // All single-byte commands are sent before the vector ranges and double-byte data, so the
        // download order matches buffer order per station.
        sendSBCommand((byte) 2);
        sendSBCommand((byte) 4);
        
        // The real vector ranges replace the zeroed ones only after the single-byte data has been
        // sent.
        writeDBVectorRanges( dbVector );

        sendDBCommand((byte) 2);
        sendDBCommand((byte) 4);

        if( sbRecDataDownloaded )
            getService().usrFontFixedPresent( 2, 1, true );
            
        if( sbSlpDataDownloaded )
            getService().usrFontFixedPresent( 4, 1, true );
            

        // The code page is split high byte then low byte, e.g. 951 (0x03B7) becomes 0x03, 0xB7.
        byte cp = (byte)(codepage>>8);
        byte cp2 = (byte)(0x00FF&codepage);
        // The code page is set last so a failed download leaves it cleared by eraseDBCSFont.
        getService().setMCTValue( MCT_CODEPAGE, cp,cp2 );
        
        // send the EC level request and wait for it to complete
        IBM4610PrinterCmd.Factory f = (IBM4610PrinterCmd.Factory)getHandle().getPOSPrinterCmdFactory();
        POSPrinterCmd cmd = f.createECLevelRequestCmd(true);
        sendCmd( cmd );
        // The EC level request is synchronous so every queued download is done before the reset.
        waitUntilComplete();
        
        //reset the printer, waiting up to 90 seconds for it to come back online
        resetCmd( 90 * 1000);
    }
    
    /**
     * This method sends a reset command to the printer and waits for it to come back online.  
     *  
     * @param timeout long
     */
    private void resetCmd(long timeout)
    {
        //only a 4610 2xR is reset.
        if( !IBM4610FlashUtil.is46102xR( getService().getPrinterHandleState().getPrinterID() ))
            return;

        try
        {
            SystemCmd.ResetRequestCmd r = getHandle().getSystemCmdFactory().createResetCmd();
            // The listener is registered before submitting the reset so an online event that comes
            // back quickly is not missed.
            getHandle().addHandleListener(listener);
            getHandle().submit( r );
            synchronized( listener )
            {
                // Waits until an online event or the timeout, whichever comes first; a timeout is
                // not reported to the caller.
                listener.wait( timeout  );
            }
            
        }
        catch( HandleException e )
        {
            //we allow this to go...generally it needs to happen
        }
        catch( InterruptedException e )
        {
            //we allow this to go ... if we get here then reset of the printer
            //may not have occured.
        }
        finally
        {
            //make sure that the listener is not left registered on the handle
            getHandle().removeHandleListener( listener );
        }

    }

    /**
     * This method writes the DBCS Vector ranges to the printer.
     *  
     * @param range byte[][] 
     * @throws JposException on giving up
     */
    protected void writeDBVectorRanges(byte range[][]) throws JposException 
    {
        try
        {
            byte mctImpact[] = { MCT_DB_IM_VECTOR1, MCT_DB_IM_VECTOR2, MCT_DB_IM_VECTOR3 };
            byte mctTherm[]  = { MCT_DB_TH_VECTOR1, MCT_DB_TH_VECTOR2, MCT_DB_TH_VECTOR3 };
            POSPrinterCmd cmdI  = null;
            POSPrinterCmd cmdT  = null;
            IBM4610PrinterCmd.Factory f = (IBM4610PrinterCmd.Factory)getHandle().getPOSPrinterCmdFactory();
            // range must hold at least IBM4610_DB_RANGES (3) rows of two bytes each.
            for(byte s=0;s<IBM4610_DB_RANGES;s++ )
            {
                cmdI  = f.createMCTValueCmd(mctImpact[s],range[s][0],range[s][1]);
                cmdT  = f.createMCTValueCmd(mctTherm[s],range[s][0],range[s][1]);  
                // Thermal then impact commands are queued per range; only the last impact command
                // is made synchronous.
                getService().submit(cmdT);
                getService().submit(cmdI);
            }
            // Making the last command synchronous and post-submitting it waits for the whole
            // batch.
            cmdI.setAsyncCmd(false);
            getService().postSubmit(cmdI);
        }
        catch(HandleException he)
        {
            trace(he);
            getService().handleExceptionProxy(he);
        }
    }
    
    /**
     * download an impact double-byte character
     * 
     * @param chardata byte[] of on and off pin data
     * @param byteCount int number of bytes in chardata array
     * @param  offset int byte offset in chardata array
     * @param trueAddress byte high byte address
     * @param address  byte low byte address
     * @throws JposException  on giving up
     */
    protected void downloadDBImpactChar(byte[] chardata, int byteCount, int offset, byte trueAddress, byte address) throws JposException
    {
        // A pending single-byte run must be flushed before a double-byte character, or the two
        // kinds would mix in one buffer.
        if( SB_HANDLE == handleImpact )
        {
            sbBufferThreshold((byte) 4,impSAddr,impEAddr,pendingSlpDl);
            impSAddr = -1;
            impEAddr = -1;
            bufferedSlp = 0;
        }
        // Each double-byte record is the two address bytes followed by the glyph data.
        pendingSlpDl.append(trueAddress);
        pendingSlpDl.append(address);
        pendingSlpDl.append(chardata, offset, byteCount);
        bufferedSlp++;
        // At MAX_DBCS_IMPACT_CHARS (29) characters the buffer becomes one download command.
        if(MAX_DBCS_IMPACT_CHARS <= bufferedSlp)
        {
            bufferThreshold((byte) 4, bufferedSlp, pendingSlpDl);
            bufferedSlp=0;
        }
        handleImpact = DB_HANDLE;
    }

    /**
     * download a thermal double-byte character
     * 
     * @param chardata byte[] of on and off pin data
     * @param byteCount int number of bytes in chardata array
     * @param  offset int byte offset in chardata array
     * @param trueAddress byte high byte address
     * @param address  byte low byte address
     * @throws JposException  on giving up
     */
    protected void downloadDBThermChar(byte[] chardata, int byteCount, int offset, byte trueAddress, byte address) throws JposException
    {
        // Same single-byte flush as for impact, with the count reset for the receipt station.
        if( SB_HANDLE == handleTherm )
        {
            sbBufferThreshold((byte) 2,thermSAddr,thermEAddr,pendingRecDl);
            bufferedRec = 0;
            thermSAddr = -1;
            thermEAddr = -1;
        }

        pendingRecDl.append(trueAddress);
        pendingRecDl.append(address);
        pendingRecDl.append(chardata, offset, byteCount);
        bufferedRec++;
        //buffer the command at once if the previous character was single-byte
        if( MAX_DBCS_THERMAL_CHARS <= bufferedRec || SB_HANDLE == handleTherm )
        {
            bufferThreshold((byte) 2, bufferedRec, pendingRecDl);
            bufferedRec = 0;
        }
        handleTherm = DB_HANDLE;
    }

    /**
     * download a single-byte thermal character
     * 
     * @param chardata byte[] of on and off pin data
     * @param byteCount int number of bytes in chardata array
     * @param  offset int byte offset in chardata array
     * @param address  byte low byte address
     * @throws JposException  on giving up
     */
    protected void downloadSBThermChar(byte[] chardata, int byteCount, int offset, byte address) throws JposException
    {

        // Switching from double-byte to single-byte flushes the double-byte buffer so each command
        // holds one kind.
        if( DB_HANDLE == handleTherm )
        {
            //if we had double-byte and now we have single-byte then download the double-byte
            bufferThreshold((byte) 2, bufferedRec, pendingRecDl);
            bufferedRec = 0;
        }
        
        // -1 means no run is open, so this address starts a new run.
        if( -1 == thermSAddr )
        {
            thermEAddr = thermSAddr = (short)address;
        }
        else
        {
            // Only consecutive addresses share one command; a gap flushes the run, e.g. 0x41,0x42
            // then 0x45 sends 0x41..0x42 and starts at 0x45.
            if( thermEAddr +1 != address )
            {
                sbBufferThreshold((byte) 2,thermSAddr,thermEAddr,pendingRecDl);
                bufferedRec = 0;
                thermEAddr = thermSAddr = (short)address;
            }
            else
            {
                // The address bytes are not stored in the buffer; the run start and end carry
                // them.
                thermEAddr  = (short)address;
            }
        }
        pendingRecDl.append(chardata, offset, byteCount);
        bufferedRec++;

        // At MAX_UDF_THERMAL_CHARS (20) characters the run is flushed and the addresses reset to
        // -1.
        if( MAX_UDF_THERMAL_CHARS <= bufferedRec )
        {
            sbBufferThreshold((byte) 2, thermSAddr, thermEAddr, pendingRecDl);
            bufferedRec = 0;
            thermSAddr = -1;
            thermEAddr = -1;
        }
        
        handleTherm = SB_HANDLE;
    }

    /**
     * download a single-byte impact character
     * 
     * @param chardata byte[] of on and off pin data
     * @param byteCount int number of bytes in chardata array
     * @param  offset int byte offset in chardata array
     * @param address  byte low byte address
     * @throws JposException  on giving up
     */
    protected void downloadSBImpactChar(byte[] chardata, int byteCount, int offset, byte address) throws JposException
    {
        // Same rules as the thermal single-byte path, with MAX_UDF_IMPACT_CHARS (31) as the limit.
        if( DB_HANDLE == handleImpact )
        {
            //if we had double-byte and now we have single-byte then download the double-byte
            bufferThreshold((byte) 4, bufferedSlp, pendingSlpDl);
            bufferedSlp = 0;    
        }
        
        if( -1 == impSAddr )
        {
            impEAddr = impSAddr = (short)address;
        }
        else
        {
            // A non-consecutive address ends the run and starts a new one.
            if( impEAddr +1 != address )
            {
                sbBufferThreshold((byte) 4,impSAddr,impEAddr,pendingSlpDl);
                bufferedSlp = 0;
                impEAddr = impSAddr = (short)address;
            }
            else
            {
                impEAddr  = (short)address;
            }
        }
        
        pendingSlpDl.append(chardata, offset, byteCount);
        bufferedSlp++;

        if( MAX_UDF_IMPACT_CHARS <= bufferedSlp )
        {
            sbBufferThreshold((byte) 4, impSAddr, impEAddr, pendingSlpDl);
            bufferedSlp = 0;
            impSAddr = -1;
            impEAddr = -1;
        }
        handleImpact = SB_HANDLE;
    }

    //sb download methods
    //notes sbBufferThreshold will create a Byte command for the
    //- downloaded information, assign it to a POSPrinterCmd and add that cmd
    // for later use.
    //
    /**
     * This method buffers the start and end address of the SBCS data and
     * the data itself.
     *  
     * @param station   byte station to download the data to
     * @param saddr     short starting address of character data
     * @param eaddr     short start address + number of contiguous locations
     * @param pendingDl ByteBuffer character data to be buffered
     * @throws JposException on giving up
     */
    private void sbBufferThreshold(byte station, short saddr, short eaddr, ByteBuffer pendingDl) throws JposException
    {

        // -1 marks an empty run, so nothing is buffered and the downloaded flag stays false.
        if( -1 == saddr )
            return;
        
        setSBStationDataDownloaded(station);

        // Station 4 (impact) uses location 0x05 and every other station 0x01.
        byte eLocation = (byte) ( 4 == station ? 0x05:0x01);
        
        IBM4610PrinterCmd.Factory f = (IBM4610PrinterCmd.Factory)getHandle().getPOSPrinterCmdFactory();
        byte b[] = pendingDl.getBytes();
        // The buffer is emptied after copying so the bytes are not sent twice.
        pendingDl.setByteCount( 0 ,false);

        // Start and end addresses are narrowed to bytes, so they must lie in 0..255.
        POSPrinterCmd posCmd = f.createSetUserDefinedCharCmd( station, eLocation, (byte)saddr, (byte)eaddr, b );
        sbBufferCmd( station , posCmd );
        
    }

    /**
     * This method buffers the SBCS character data command for deferred download
     *  
     * @param station   byte  station to download data to
     * @param cmd       POSPrinterCmd the command
     */
    private void sbBufferCmd( byte station, POSPrinterCmd cmd )
    {
        // Stations other than 2 and 4 are silently dropped.
        switch( station )
        {
            case 2:
                bufferedSB_Rec.add( cmd );
                break;

            case 4:
                bufferedSB_Slp.add( cmd );
                break;

        }
    }
    
    /**
     * This method buffers the DBCS character data command for deferred download
     *  
     * @param station   byte  station to download data to
     * @param cmd       POSPrinterCmd the command
     */
    private void dbBufferCmd( byte station, POSPrinterCmd cmd )
    {
        switch( station )
        {
            case 2:
                bufferedDB_Rec.add( cmd );
                break;

            case 4:
                bufferedDB_Slp.add( cmd );
                break;

        }
    }

    /**
     * This method downloads the SBCS character data to the printer
     * @param station byte station to download the command to
     * @throws JposException on giving up
     */
    private void sendSBCommand(byte station) throws JposException
    {
        POSPrinterCmd cmd = null;
        List cmds= null;
        
        // Any station other than 2 is treated as the slip (4) list.
        if( station == 2)
            cmds =  bufferedSB_Rec;
        else
            cmds = bufferedSB_Slp; 
        
        while ( cmds.size() > 0 )
        {
            // Commands leave in the order they were buffered; the list ends empty.
            cmd = (POSPrinterCmd)cmds.remove( 0 );
            sendCmd( cmd );
        }
    }
    /**
     * This method downloads the DBCS character data to the printer
     * @param station byte station to download the command to
     * @throws JposException on giving up
     */
    private void sendDBCommand(byte station) throws JposException
    {
        POSPrinterCmd cmd = null;
        List cmds= null;
        
        if( station == 2)
            cmds =  bufferedDB_Rec;
        else
            cmds = bufferedDB_Slp; 
        
        while ( cmds.size() > 0 )
        {
            cmd = (POSPrinterCmd)cmds.remove( 0 );
            sendCmd( cmd );
        }
    }

    /**
     * This method creates the DBCS download command from the buffered character data
     * and buffers it for deferred download to the printer. 
     * 
     * @param station byte station to download the data to
     * @param ccnt short number of buffered characters
     * @param pendingDl ByteBuffer containing character data
     * @throws JposException on giving up
     */
    private void bufferThreshold(byte station, short ccnt, ByteBuffer pendingDl) throws JposException
    {

        // An empty buffer produces no command, so repeated flushes are harmless.
        if( 0 >= pendingDl.getByteCount() )
            return;
        
        IBM4610PrinterCmd.Factory f = (IBM4610PrinterCmd.Factory)getHandle().getPOSPrinterCmdFactory();
        byte b[] = pendingDl.getBytes();
        pendingDl.setByteCount( 0 ,false);

        // ccnt must equal the number of characters in the buffer, so every caller resets its count
        // straight after this call.
        POSPrinterCmd posCmd = f.createDownloadDBCSFontCmd( station, ccnt, b );
        dbBufferCmd( station , posCmd );
    }

    /**
     * This method sets a boolean flag to true for the station that single-byte data
     * has been buffered for.
     *  
     * @param station   byte station that data has been downloaded to
     */
    private void setSBStationDataDownloaded( byte station )
    {
        switch( station )
        {
            case 2:
                sbRecDataDownloaded = true;
                break;
            case 4:
                sbSlpDataDownloaded = true;
                break;
        }
        
    }
    /**
     * Commands wait in these lists until postDBDLSuccess sends them.
     */
    private java.util.List bufferedSB_Rec = new LinkedList();
    private java.util.List bufferedSB_Slp = new LinkedList();
    private java.util.List bufferedDB_Rec = new LinkedList();
    private java.util.List bufferedDB_Slp = new LinkedList();
    /**
     * Initial sizes only; the buffers hold up to the per-command character limits below.
     */
    private ByteBuffer pendingRecDl = ByteBuffer.getByteBufferFactory().createByteBuffer(74);
    private ByteBuffer pendingSlpDl = ByteBuffer.getByteBufferFactory().createByteBuffer(34);
    private short bufferedRec = 0;
    private short bufferedSlp = 0;
    
    /**
     * Holds the kind of the last character, DB_HANDLE or SB_HANDLE; 0 means none yet.
     */
    private byte handleTherm = 0;
    private byte handleImpact = 0;
    /**
     * -1 means no open single-byte run for that station.
     */
    private short impSAddr = -1;
    private short impEAddr = -1;
    private short thermSAddr = -1;
    private short thermEAddr = -1;
    
    private boolean sbRecDataDownloaded=false;
    private boolean sbSlpDataDownloaded = false;
    
    public static short MAX_UDF_THERMAL_CHARS = 20; 
    public static short MAX_UDF_IMPACT_CHARS  = 31; 
    public static short MAX_DBCS_THERMAL_CHARS = 13;
    public static short MAX_DBCS_IMPACT_CHARS  = 29;
    private static byte DB_HANDLE = (byte)1;
    private static byte SB_HANDLE = (byte)8;
    private static byte IBM4610_DB_RANGES = (byte)3;
    private static byte DBCS_DOT_SPACING = (byte)3;

    /**
     * One listener is shared by every reset and is removed after each one.
     */
    private OnlineHandleEventListener listener = new OnlineHandleEventListener();
    
    public static byte MCT_IMPACT_MATRIX = (byte)  0x01;
    public static byte MCT_THERM_MATRIX = (byte)  0x02;
    public static byte MCT_CODEPAGE = (byte)  0x50;
    public static byte MCT_SB_SPACING = (byte) 0x54; 
    public static byte MCT_DB_SPACING = (byte) 0x55; 
    public static byte MCT_FONT_MATRIX = (byte)  0x56;
    public static byte MCT_DB_TH_VECTOR1 = (byte)0x51;
    public static byte MCT_DB_TH_VECTOR2 = (byte)0x52;
    public static byte MCT_DB_TH_VECTOR3 = (byte)0x53;
    public static byte MCT_DB_IM_VECTOR1 = (byte)0x33;
    public static byte MCT_DB_IM_VECTOR2 = (byte)0x34;
    public static byte MCT_DB_IM_VECTOR3 = (byte)0x35;
      

    /**
     * This class defines a POS Printer handle listener for purposes of being notified
     * when the printer comes online.
     */
    private class OnlineHandleEventListener extends DefaultHandleListener
    {
        /**
         * on online event notify a waiter.
         */
        public void onlineEventOccurred( OnlineEvent event )
        {
            // The lock must be the listener itself, the same object resetCmd waits on.
            synchronized( this )
            {
                notifyAll();
            }
        }

    }
    
    
}
