/*
 * Implements the JavaPOS hard totals service on a POSS NVRAM device by keeping a table of totals
 * files and mapping file offsets onto 1000-byte NVRAM chunks, each followed by a 4-byte CRC slot.
 * The file table, the message channel and the chunk I/O buffer are static, so all instances loaded
 * by the same class loader share them. Instances exchange table requests and free-space changes as
 * messages tagged with a slot/port/device signature. claim sizes the NVRAM and loads the first
 * file's size from a hex record at the end of NVRAM, and create and delete rewrite that record.
 * read, write and setAll claim the device briefly when needed, cut data into chunk-sized pieces
 * and hand them to ChunkIO, which finds chunks with ChunkCalc and works through the cursor ioctl
 * and the device's read and write.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceService;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.HardTotalsServiceImp;
import com.ibm.jpos.services.HardTotalsServiceState;
import com.ibm.jpos.services.ServiceRegistry;
import com.ibm.jpos.util.Debug;
import com.ibm.jpos.util.InternalMessage;
import com.ibm.jpos.util.InternalMessageImp;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Timer;
import com.ibm.jpos.util.Timerable;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;

import java.util.Enumeration;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * POSSHardTotalsServiceImp - POSS Impl of HardTotals service interface.
 *
 * <P>This is an abstract impl - must be extended by a more specific device 
 * implementation.
 */
public abstract class POSSHardTotalsServiceImp extends POSSDeviceServiceImp
    implements HardTotalsServiceImp, InternalMessage
{

    /**
     * Resource name passed with the ioctl requests that the directIO VPD commands send.
     */
    public static final String USB_VPD_RESOURCE_NAME      = "uSBVitalProductData";
    public static final int    USB_VPD_START_ADDRESS_OFFSET = 19544;
    /**
     * Number of bytes moved by each VPD read or write; the directIO int array must hold at least
     * this many entries.
     */
    public static final int    USB_VPD_LENGTH               = 128;


    /**
     * Constructor - provide the pathname and DeviceServiceAbstraction.
     *
     * @param dsAbstraction  The DeviceServiceAbstraction associated with this impl.
     */
    public POSSHardTotalsServiceImp(DeviceServiceAbstraction dsAbstraction)
    throws JposException
    {
        // The base class holds the device service state and the POSS device that the rest of this
        // class uses.
        super(dsAbstraction);
    }
    /**
     * Returns abstract method part of POSS DeviceBase - Device class.
     * This identifies the physical device to be used.
     * @return   The DeviceClass.
     */
    protected String getPOSSDeviceClass()
    {
        // Device class the base class uses to select the NVRAM device.
        return "PosNvram";
    }

    /**
     * Returns abstract method part of POSS DeviceBase - whether device
     * is shareable or not.
     * @return   true if shareable, false if not.
     */
    protected boolean isShareableDevice()
    {
        // Reporting the device as shareable lets several instances open the same NVRAM, which is
        // why the file table and message channel are shared.
        return true;
    }

    //===========
    // jpos.DeviceService implementation methods.
    //===========
    /**
     * Claims device.
     *
     */
    public void claim(int timeout)
    throws JposException
    {
        // Returns at once when already claimed; otherwise keeps trying every 200 ms until the
        // claim succeeds or the timer sets timerExpired.
        HardTotalsServiceState state = (HardTotalsServiceState)getDeviceServiceState();
        if(state.getClaimed()) {
            return;
        }
        Exception exception = null;
        // The timer and the timerExpired flag are fields shared with claimFile, so both are reset
        // before the retry loop starts.
        timerExpired = false;
        timer.reset();
        while(!timerExpired) {
            try{

              // When a file table already exists, claiming fails while any file is claimed by
              // another instance. When this instance has not sized NVRAM yet, the device is
              // enabled for a moment to size it and load or replay the table.
              if (htfsVector != null)
                    checkFileClaimAll();
              if (htfsVector == null || lastChunk == -1) {

                  // The enabled state is saved and put back so that a claim does not leave the
                  // device enabled as a side effect.
                  boolean temp = state.getDeviceEnabled();
  setDeviceEnabled(true);
  // setTotalsSize sets lastChunk, and getPersistentFile creates htfsVector before it claims, so
  // the nested quick claim inside getPersistentFile skips this branch instead of reentering it.
  setTotalsSize();
  getPersistentFile();
  setDeviceEnabled(temp);
              }
              DeviceService ds
                  = ServiceRegistry.getInstance().getClaimedService(state.getServiceKey());
              // The claim goes ahead only when the registry shows no claimed service for this key
              // or shows this instance's own abstraction.
              if(getDeviceServiceAbstraction() == ds || ds == null){
                  super.claim(99000);
                  state.setClaimed(true);
                  break;
              }
            }catch(Exception e){
                exception = e;
            }
            // The timer is started only after a first failed attempt; a timeout of -1 never starts
            // it, so the loop retries until it succeeds.
            if(!timer.getStarted() && !timerExpired && timeout != -1 && timeout != 0){
                timer.setTime(timeout);
                timer.start();
            }
            // A timeout of 0 allows exactly one attempt.
            if(timeout == 0) {
                timerExpired = true;
            }
            try{
                Thread.currentThread().sleep(200);
            }catch(InterruptedException e){}
        }
        timer.stop();
        // After expiry the last exception caught is attached as the cause of error 112.
        if(timerExpired && !state.getClaimed()){
            throw new JposException(112, String.valueOf(112), exception);
        }
    }
    /**
     * Opens the underlying POSS device.
     *
     * @param logicalName  The logicalName for the device.
     * @param eventCallbacks  The EventCallbacks to use.
     * 
     * @see jpos.services.DeviceService13#open
     */
    public void open(String logicalName, EventCallbacks eventCallbacks)
    throws JposException
    {
        // Strips the posNnvramMode entry property, if present, before the base class opens the
        // device.
        JposEntryInfo jposEntryInfo = this.getDeviceServiceState().getJposEntryInfo();
        if (jposEntryInfo.hasPropertyWithName("posNnvramMode"))
            jposEntryInfo.getJposEntry().removeProperty("posNnvramMode");

        // Missing properties read as 0, so these three numbers, and the message signature built
        // from them, default to 0.
        int p  = getProperty("posNportNumber");
        int s = getProperty("posNslotNumber");
        int d = getProperty("posNdeviceNumber");
        // Debug output is on when either the entry or a system property named debugOn exists; its
        // value is not read.
        if (!jposEntryInfo.hasPropertyWithName("debugOn") && System.getProperty("debugOn") == null)
            debug.off();
        else
            debug.on();
        Tracer.trace(
            4, className,
            "open", "Version 4/14/2000");
        super.open(logicalName, eventCallbacks);
        // Each open starts with an empty list of files claimed by this instance.
        claimedHandles = new Vector();
        // postal is static, so only the first open creates it and later instances register on the
        // same channel.
        if (postal == null)
            postal = new InternalMessageImp();
        if (messobj == null)
            messobj = new MessageSignature(s,p,d);
        postal.addMessageListener(this);
        // A message with null data is a table request: a listener with the same signature that
        // already holds a table answers with it in messageSent.
        messobj.setData(null);
        Tracer.trace(4, className, "open", "Sending from open");
        postal.sendMessage(messobj, this);
       Tracer.trace(4, className, "open", "post-Sending from open");
        // htState and posDevice are cached only after super.open, so other methods need open to
        // have run first.
        htState   = (HardTotalsServiceState)getDeviceServiceState();
	posDevice = getPosDevice();

    }
    /**
     * Close the underlying POSS device.
     */
    public void close()
    throws JposException
    {
      try {
           // Clears the claimed flag of every file this instance claimed, because the flag lives
           // on the shared table entries and other instances would otherwise see the file as
           // claimed.
           Enumeration enums = claimedHandles.elements();
           Tracer.trace(
                        4, className,
                        "close", "claimed handle count " + claimedHandles.size());
           while (enums.hasMoreElements()) {
                ((HardTotalsFileSys) enums.nextElement()).setFileClaimed(false);
           }
                postal.removeMessageListener(this);
                synchronized(htfsVector) {
                    // The shared table is dropped only when no listener remains, so the next open
                    // and claim rebuilds it from the NVRAM record.
                    if (postal.getListenerSize() <= 0) {
                        htfsVector.removeAllElements();
                        htfsVector = null;
                    }
                }
        }catch (Exception e) { }
        // Exceptions from both steps are swallowed, so close does not report failures.
        try{
           super.close();
        }catch (JposException j) {}
    }

    
    
    /**
     * Releases the claim to the underlying POSS device.
     */
    public void release()
    throws JposException
    {
        // The claimed flag is cleared here because claim sets it itself, and read, write, setAll
        // and the persist methods test it to decide whether a quick claim is needed.
        super.release();
        htState.setClaimed(false);
    }

    //===========
    // Property Utilities
    //===========
    /**
     * Utility method to get a property value from the underlying POSS device.
     *
     * @param propertyName  The name of the property to get.
     */
    private int getProperty(String propertyName)
    {
        // Reads a numeric property from the JPOS entry, returning 0 when it is absent.
        JposEntryInfo jposEntryInfo = getDeviceServiceState().getJposEntryInfo();
        int ret = 0;
        String sValue = (String)jposEntryInfo.getPropertyValue(propertyName);
        if(sValue != null){
            // Integer.decode accepts decimal, 0x or # hexadecimal and leading-0 octal, so "0x10",
            // "#10" and "020" all give 16; other text throws NumberFormatException to the caller.
            ret = Integer.decode(sValue).intValue();
        }
        return ret;
    }
    //===========
    // DirectIO Method Utilities
    //===========
    /**
     * Utility method for reading USB Vital Product Data.
     *
     * @param data     The data area to store VPD.
     * @param obj      The extended info - not used.
     */
    private void readUSBVPD(int[] data, Object obj)
    throws JposException
    {
        // A null or short array is rejected before any device access.
        if (data == null || data.length < USB_VPD_LENGTH) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO.data parameter is null or not big enough");
        }
     
	int request = 302;
     
	byte[] vpdArray = new byte[USB_VPD_LENGTH];
	PosArg[] posArgs = new PosArg[1];
	// The device fills vpdArray through this single named argument.
	posArgs[0] = new PosArg(USB_VPD_RESOURCE_NAME, vpdArray);
	try {
	    getPosDevice().ioctl(request, posArgs, posArgs.length);

	} catch (PosException pe) {

	    // PosException code 317 is reported as offline and every other code as a failure, the same
	    // mapping setCursor and getNVRamSize use.
	    if (pe.getErrorCode() == 317) {
		throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
	    }
	    else {
		throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
	    }
	}

	//Convert the byte data to int data.
	for (int i = 0; i < vpdArray.length; i++) {
	    // Each byte is sign-extended, so a stored 0xFF arrives as -1 rather than 255.
	    data[i] = vpdArray[i];
	}
    }
    /**
     * Utility method for writing USB Vital Product Data.
     *
     * @param data     The data area containing VPD to write
     * @param obj      The extended info - not used.
     */
    private void writeUSBVPD(int[] data, Object obj)
    throws JposException
    {
        // The array must hold at least 128 values; only the first 128 are written.
        if (data == null || data.length < USB_VPD_LENGTH) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO.data parameter is null or not big enough");
        }

	int request = 305;


	//Convert the int data to byte data.
	byte[] vpdArray = new byte[USB_VPD_LENGTH];
	for (int i = 0; i < vpdArray.length; i++) {
	    // The cast keeps only the low 8 bits, so 300 is written as 44 and -1 as 0xFF.
	    vpdArray[i] = (byte)data[i];
	}

	PosArg[] posArgs = new PosArg[1];
	posArgs[0] = new PosArg(USB_VPD_RESOURCE_NAME, vpdArray);

	try {
	    getPosDevice().ioctl(request, posArgs, posArgs.length);

	} catch (PosException pe) {

	    if (pe.getErrorCode() == 317) {
		throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
	    }
	    else {
		throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
	    }
	}
    }
    /**
     * DirectIO - handles generic input/output to/from control - some commands
     * implemented:
     *
     * @param command  The command.
     * @param data     The data.
     * @param obj      The extended info.
     */
    public void directIO(int command, int[] data, Object obj)
    throws JposException
    {
        // Command 0 reads and command 1 writes the VPD; obj is passed on but neither helper reads
        // it.
        switch(command){
	case 0: readUSBVPD(data, obj);
	    break;
	case 1: writeUSBVPD(data, obj);
	    break;
	default:
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }
    /**
     * Begins a transaction.
     */
    public void beginTrans()
    throws JposException
    {
        // Transactions are not supported; beginTrans, commitTrans and rollback each throw
        // JPOS_E_ILLEGAL.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    /**
     * Claims controlled file.
     *
     * @param hTotalsFile The handle of the file.
     * @param timeout      The timeout.
     */
    public void claimFile(int hTotalsFile, int timeout)throws JposException
    {
      HardTotalsFileSys htfs = null;
      // getFile throws JPOS_E_ILLEGAL for an unknown handle, and isAssociate throws the same
      // unless this instance created or found the file.
      htfs = getFile(hTotalsFile);
      htfs.isAssociate(this);
      // Claiming a file this instance already holds returns at once, which keeps claimedHandles
      // free of duplicates.
      if (claimedHandles.contains(htfs)) return;

      if (!isOnline())
        throw new JposException(JposConst.JPOS_E_OFFLINE);
      Exception exception = null;
      timerExpired = false;
      // makeTimer builds a new Timer, but it sets the same timerExpired field that claim uses.
      Timer timer = makeTimer();
      while(!timerExpired) {
        try{
          // The file is taken only when no other instance holds it and the device is not claimed
          // by another service.
          if (!fileClaimedByOther(hTotalsFile, null)) {
            DeviceService ds
                = ServiceRegistry.getInstance().getClaimedService(htState.getServiceKey());
            if(getDeviceServiceAbstraction() == ds || ds == null){
                setFileClaim(hTotalsFile, true);
            }
          }
        } catch(Exception e){
            exception = e;
        }
        if(!timer.getStarted() && !timerExpired && timeout != -1 && timeout != 0){
            timer.setTime(timeout);
            timer.start();
        }
        // With a timeout of 0 the loop makes one attempt and then leaves.
        if(timeout == 0)
            timerExpired = true;
        // Success is judged after each attempt by both the entry flag and this instance's claim
        // list.
        if (htfs.getFileClaimed() && claimedHandles.contains(htfs)) {
             timer = null;
             return;
        }

        try{
            Thread.currentThread().sleep(250);
        }catch(InterruptedException e){}
      } //end while
      timer = null;
      // The last exception caught, for example JPOS_E_CLAIMED from setFileClaim, becomes the cause
      // of error 112.
      if(timerExpired && !claimedHandles.contains(htfs)){
            throw new JposException(112, String.valueOf(112), exception);
      }
    }
    /**
     * Commits a transaction.
     */
    public void commitTrans()
    throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    /**
     * Creates controlled file.
     *
     * @param fileName The file name
     * @param hTotalsFile The handle of the file.
     * @param size     The size of the file.
     * @param errorDetection If it is bad.
     */
    public void create(String fileName, int[] hTotalsFile, int size, boolean errorDetection)
    throws JposException
    {
        // Creates a file entry, announces its size to other instances and, except when replaying
        // the stored record, zeroes the file and rewrites the record.
        Tracer.trace(
            4, className,
            "create", "\"" + fileName + "\" of size" + size);
        Object isexist = null;
        try {
           // getFilebyname throws JPOS_E_NOEXIST when no match exists, and that is the case wanted
           // here, so the exception is dropped.
           isexist = getFilebyname(fileName);
        }catch (JposException je) { }
        if (isexist != null ) throw new JposException(JposConst.JPOS_E_EXISTS);
        // With the single-file capability only one file may exist, and it must have the empty
        // name.
        if (htState.getCapSingleFile() && (htState.getNumberOfFiles() > 0 || !fileName.equals(""))) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        int free = htState.getFreeData();
        if (size > free) {
            // A size larger than the free space fails with extended code 201.
            throw new JposException(JposConst.JPOS_E_EXTENDED, 201);
        }
        // Handles restart at 1 when no files exist, so handle 0 never names a file and setAll can
        // use 0 for the whole area.
        if (htState.getNumberOfFiles() == 0) returnHandle = 0;
        // Increment because this should be a new handle???
        returnHandle++;
        // The handle is raised above every handle in use: with handles 3 and 1 and returnHandle at
        // 2, the entry 3 lifts it to 4 and the result is 4.
        for (int x = 0; x < htfsVector.size(); x++) {
            int used = ((HardTotalsFileSys)htfsVector.elementAt(x)).getHandle();
            if (used >= returnHandle) returnHandle = used + 1;
        }
        hTotalsFile[0] = returnHandle;

        newFile(fileName, size, hTotalsFile[0]);

        //Have to calculate the free size for each event
        messobj.setData(size);
        postal.sendMessage(messobj,this);

        free = free - size;
        htState.setFreeData(free);
        htState.setNumberOfFiles(1+htState.getNumberOfFiles());

        // erase is false only while getPersistentFile replays the stored record, so a replayed
        // file keeps its contents, gets no association and does not rewrite the record.
        if (erase) {
                 // associate this service with the new file
             getFile(hTotalsFile[0]).addAssociate(this);

             // The new file is filled with zeros through setAll using its handle.
             setAll(returnHandle, (byte)0);
             Tracer.trace(4, className, "create", "flush");
             setPersistentFile();
             // setPersistentFile reports failure only through the persistFailed field.
             if (persistFailed) throw new JposException(JposConst.JPOS_E_FAILURE, "Failed to store file size");
        }
    }

    /**
     * Deletes controlled file.
     *
     * @param fileName   The file to delete.
     */
    public void delete(String fileName)
    throws JposException
    {
        Tracer.trace(4, className, "delete", "\"" + fileName + "\"");
        // getFilebyname throws JPOS_E_NOEXIST when no file has this name.
        HardTotalsFileSys htfs = getFilebyname(fileName);
        // Marking the entry claimed lets instances still holding a reference see it as taken.
        htfs.setFileClaimed(true);
        htState.setFreeData(htState.getFreeData()+htfs.size);
        htState.setNumberOfFiles(htState.getNumberOfFiles() - 1);

        //Broadcast free size for each event
        messobj.setData(-htfs.size);
        postal.sendMessage(messobj,this);
        remove(htfs);
        // The record is rewritten from whatever file is now first in the table, or as the empty
        // marker when no files remain.
        setPersistentFile();
        if (persistFailed) throw new JposException(JposConst.JPOS_E_FAILURE, "Failed to store file size");
        Tracer.trace(
            4, className,
            "delete", "Delete Successful");

    }
    /**
     * Find controlled file by name.
     *
     * @param fileName   The file name.
     * @param hTotalsFile The handle of the file.
     * @param size     The size of the file.
     */
    public void find(String fileName, int[] hTotalsFile, int[] size)
    throws JposException
    {
        Tracer.trace(4, className, "find", "\"" + fileName + "\"");
        // getFilebyname throws JPOS_E_NOEXIST when the name is unknown.
        HardTotalsFileSys htfs = getFilebyname(fileName);
        if (htfs == null) throw new JposException(JposConst.JPOS_E_NOEXIST);
        hTotalsFile[0] = htfs.getHandle();
        size[0] = htfs.getSize();
        //adds proper association which allows the port the read/write
        htfs.addAssociate(this);
    }
    /**
     * Find controlled file by index.
     *
     * @param index  The index of the file.
     * @param fileName   The file name.
     */
    public void findByIndex(int index, String[] fileName)
    throws JposException
    {
        if (!isOnline()) throw new JposException(JposConst.JPOS_E_OFFLINE);
        // Indexes follow the shared table's order, which is the order of creation.
        if (index >= htfsVector.size()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        fileName[0]=((HardTotalsFileSys)htfsVector.elementAt(index)).getName();
    }
    /**
     * Reads controlled file.
     *
     * @param hTotalsFile The file to read.
     * @param data     The data to read.
     * @param offset   The offset within the file.
     * @param count    The size to read.
     */
    public void read(int hTotalsFile, byte[] data, int offset, int count)
    throws JposException
    {
        // When the caller has not claimed the device, a quick claim is made and released on every
        // exit path.
        boolean quickRel = false;
        if (!htState.getClaimed()) {
            try {
               claim(QUICK_CLAIM_CONST);
               quickRel = true;
            } catch (Exception e) { throw new JposException(JposConst.JPOS_E_FAILURE, "Failed claim"); }
        }
        HardTotalsFileSys htFile = null;
        int size;
        int start;
        // A handle of -1 reads the whole totals area from offset 0 instead of one file.
        if (hTotalsFile != -1) {
            try {
                htFile = getFile(hTotalsFile);
                if ( htFile == null ) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                htFile.isAssociate(this);
            } catch (JposException je) {
                if (quickRel) release();
                throw je;
            }
            size = htFile.getSize();
            start = htFile.getStart();
        } else {
            size = htState.getTotalsSize();
            start = 0;
        }
        Tracer.trace( 4, className,
            "read", " " + data.length + " " + count + " " + start + " " + offset + " " + size);
        // The check compares offset plus count against the file size.
        if ( data.length < count || ((offset+count) > size)) {
            if (quickRel) release();
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

        int rc=0;
        try {
            // Is the caller asking for a portion of memory which is
            // larger than the chunk we are using for reading?
            if (count > ChunkSize) {
                // yes - hence, use the chunksize allocated
                if (IObytes == null) {
                    IObytes = new byte[ChunkSize];
                }

                // IObytes is static, so this lock keeps other instances from using the buffer
                // during the loop.
                synchronized (IObytes) {
                    int toread = ChunkSize; // this can be an argument
                    int rpt = 0;
                    int off2;
                    // if the total number of bytes is does not fit into the
                    // data bufffer passed in, loop through as many reads as
                    // necessary to access the total bytes.
                    while (count > 0) {
                        // Chunk rpt starts rpt*ChunkSize bytes into the request; ChunkIO adds the
                        // file start when htFile is not null.
                        off2 = (rpt*ChunkSize)+offset;
                        // ChunkIO is always asked for ChunkSize bytes, but only toread bytes are
                        // copied out; with count 2500 and offset 100 the loop reads at 100, 1100
                        // and 2100 and copies 1000, 1000 and 500 bytes.
                        rc = ChunkIO(IObytes, off2, ChunkSize, htFile, true);
                        System.arraycopy(IObytes,0,data,(rpt*ChunkSize),toread);
                        count -= toread;
                        toread = count > ChunkSize ? (int)ChunkSize : count;
                        rpt++;
                    }
                }
            } else rc = ChunkIO(data, offset, count, htFile, true);
           } catch (PosException pe2) {
             // thrower always throws, turning the PosException into a JposException.
             thrower(pe2);
           } finally {
             if (quickRel) release();
         }
    }

    /**
     * Recalculates controlled file validation data.
     *
     * @param hTotalsFile The file to recalculate.
     */
    public void recalculateValidationData(int hTotalsFile)
    throws JposException
    {
        // Validation data is not supported and always fails with JPOS_E_ILLEGAL.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * Releases controlled file.
     *
     * @param hTotalsFile   The file to release.
     */
    public void releaseFile(int hTotalsFile)
    throws JposException
    {
      try {
        // getFile throws JPOS_E_ILLEGAL for an unknown handle, and a file that this instance has
        // not claimed fails the same way.
        HardTotalsFileSys htfs  = getFile(hTotalsFile);
        int flag = claimedHandles.indexOf(htfs);
        if (flag == -1)
          throw new JposException(JposConst.JPOS_E_ILLEGAL);

        setFileClaim(hTotalsFile, false);
      } catch (JposException jpe) {
        // Any other error code is replaced by JPOS_E_ILLEGAL, keeping the extended code and the
        // original cause.
        if (jpe.getErrorCode()!= JposConst.JPOS_E_ILLEGAL)
          throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                   jpe.getErrorCodeExtended(), "", jpe.getOrigException());
        else throw jpe;
      }

    }
    /**
     * Renames controlled file.
     *
     * @param hTotalsFile   The file to release.
     * @param fileName  The new file name id.
     */
    public void rename(int hTotalsFile, String fileName)
    throws JposException
    {
        // Renaming is refused when the service supports only a single file.
        if (htState.getCapSingleFile()) throw new JposException(JposConst.JPOS_E_ILLEGAL);
        HardTotalsFileSys htfs = null;
        htfs = getFile(hTotalsFile);
        htfs.isAssociate(this);
        if (htfs == null) throw new JposException(JposConst.JPOS_E_ILLEGAL);
        Object obj = null;
        try {
           obj = getFilebyname(fileName);
        } catch (JposException jpe) { }
        // A name already used by any file fails with JPOS_E_EXISTS.
        if (obj != null) throw new JposException (JposConst.JPOS_E_EXISTS);
        // Only the entry in the shared table changes; the NVRAM record holds just a size, so the
        // name is not stored.
        htfs.setName(fileName);
    }

    /**
     * Rolls back transaction.
     */
    public void rollback()
    throws JposException
    {
        // Rollback fails for the same reason as beginTrans.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
    /**
     * Sets all to value.
     *
     * @param hTotalsFile   The file to set.
     * @param value  The new value.
     */
    public void setAll(int hTotalsFile, byte value)
    throws JposException
    {
        Tracer.trace(4, className, "setAll",  "Entry");
        int size;
        int inc;
        int size2;
        HardTotalsFileSys htfs = null;
        boolean quickRel = false;
        // A quick claim is made when the caller has not claimed, and it is released on each exit
        // path.
        if (!htState.getClaimed()) {
            try {
               claim(QUICK_CLAIM_CONST);
               quickRel = true;
            } catch (Exception e) { throw new JposException(JposConst.JPOS_E_FAILURE, "Failed claim"); }
        }
        // Handle 0 selects the whole totals area, while read and write use -1 for that.
        if (hTotalsFile != 0) {
            try {
                htfs = getFile(hTotalsFile);
                htfs.isAssociate(this);
            } catch (JposException je) {
                if (quickRel) release();
                throw je;
            }
        }
        if (htfs == null && hTotalsFile != 0 ) {
            if (quickRel) release();
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        size = 0;
        if (hTotalsFile == 0) {
            size = htState.getTotalsSize();
        } else
            size = htfs.getSize();

        // size2 = Maximum value of the chunk size.
        size2 = size > ChunkSize ? (int)ChunkSize : size;
        byte []setbytes= new byte[size2];

        //Initialize setbytes to the argument value
        for (inc =0; inc < size2; inc++)
            setbytes[inc] = value;

        inc = 0;
        while ( 0 < size) {
           try {
              // htfs is null for handle 0, so ChunkIO applies no file start offset.
              ChunkIO(setbytes, inc, size2, htfs, false);
           } catch (PosException sete) {
              if (quickRel) release();
              // thrower always throws, so a failed piece ends the fill.
              thrower(sete);
           }
           size -= size2;
           inc += size2;
           // Only the last piece is shortened, to the bytes that remain.
           if (size2 > size) size2 = ((size >= ChunkSize) ? (int)ChunkSize : size);
        }
        if (quickRel) release();
    }

    /**
     * Validates controlled file data.
     *
     * @param hTotalsFile   The file to release.
     */
    public void validateData(int hTotalsFile)
    throws JposException
    {
        // Validation is not supported and always fails with JPOS_E_ILLEGAL.
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * write controlled file.
     *
     * @param hTotalsFile The file to write.
     * @param data     The data write.
     * @param offset   The offset within the file.
     * @param count    The size of the write.
     */
    public void write(int hTotalsFile, byte[] data, int offset, int count)
    throws JposException
    {
        int free = htState.getTotalsSize();
        int rc=0;
        boolean quickRel = false;

        // count is checked against the buffer before any claim is taken.
        if( count > data.length)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);

        // As in read, a quick claim is made when needed and released in the finally block.
        if (!htState.getClaimed()) {
            try {
               claim(QUICK_CLAIM_CONST);
               quickRel = true;
            } catch (Exception e) { throw new JposException(JposConst.JPOS_E_FAILURE, "Failed claim"); }
        }

        HardTotalsFileSys htFile = null;
        int hsize;
        int hstart;
        // A handle of -1 writes the whole totals area starting at offset 0.
        if (hTotalsFile != -1) {
            try {
                htFile = getFile(hTotalsFile);
                if ( htFile == null ) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                htFile.isAssociate(this);
            } catch (JposException je) {
                if (quickRel) release();
                throw je;
            }
            hsize = htFile.getSize();
            hstart = htFile.getStart();
        } else {
            hsize = free;
            hstart = 0;
        }

        // When the handle is 0, the record length is taken off the usable size.
        if (hTotalsFile == 0 ) hsize -= calculatePersist();
        // Unlike read, a negative offset is rejected here as well.
        if ( ((offset+count) > hsize) || (offset < 0)) {
            if (quickRel) release();
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        try {
           if (count > ChunkSize) {
              // yes - hence, use the chunksize allocated
              if (IObytes == null) {
                 IObytes = new byte[ChunkSize];
              }
              // IObytes is static and shared, so the lock keeps other instances out while it holds
              // this request's data.
              synchronized (IObytes) {
                 int towrite = ChunkSize; // this can be an argument
                 int rpt = 0;
                 int off2;
                 // if the total number of bytes is does not fit into the 
                 // data bufffer passed in, loop through as many writes as
                 // necessary to access the total bytes.
                 while (count > 0) {
                     off2 = (rpt*ChunkSize)+offset;
                     // Each pass copies the next piece of data into the shared buffer; with count
                     // 2500 and offset 0 the pieces go to offsets 0, 1000 and 2000 with 1000, 1000
                     // and 500 bytes.
                     System.arraycopy(data,(rpt*ChunkSize),IObytes,0,towrite);
                     rc = ChunkIO(IObytes, off2 , towrite, htFile, false);
                     count -= towrite;
		     towrite = count > ChunkSize ? (int)ChunkSize : count;
                     rpt++;
                 }
              }
           } else rc = ChunkIO(data, offset, count, htFile, false);
        } catch (PosException pe2) {
           // thrower always throws, and the finally block still releases a quick claim.
           thrower(pe2);
        } finally {
           if (quickRel) release();
        }
   }

    /**
     * Computes the totals area as NVRAM minus the hex record minus one CRC slot per chunk plus 4
     * bytes, and resets the free space to it.
     */
    public void setTotalsSize() throws JposException
    {
        PosArg[] pargs = new PosArg[1];
        // With 32768 bytes of NVRAM the record takes 9 bytes and the 33 chunks take 132 CRC bytes,
        // so the totals size is 32768 - 9 - 136 = 32623.
        int temp = (getNVRamSize()-calculatePersist()-(getChunkDump()+4));
        htState.setTotalsSize(temp);
        htState.setFreeData(temp);
        // lastChunk is computed once and is used by claim to decide whether sizing is needed.
        if (lastChunk == -1) {
            int[] iis = new int[1];
            int[] ie = new int[1];
            int[] ic = new int[1];
            iis[0] = 0; ie[0] = ChunkSize - 1; ic[0]=0;
            Tracer.trace( 4, className,
                          "setTotalsSize", String.valueOf(getNVRamSize()) + " "+ String.valueOf(getChunkDump()));
            // Finds the chunk holding the area's last byte: for 32622 ChunkCalc gives physical
            // position 32750, which is in chunk 32, so lastChunk becomes 32.
            ChunkCalc(iis, ie, ic, temp -1);
            Tracer.trace( 4, className,
                          "setTotalsSize", "final c "+ ic[0] );
            lastChunk = ic[0];
        }
    }

    /**
     * Loads or reuses the file table: an existing table only updates this instance's free space
     * and file count, otherwise the size record is read and replayed.
     */
    public void getPersistentFile () {
            //Must Create a file in memory!!
            boolean qclaim = false;
            try {
              // Another instance already built the shared table, so its file sizes are taken off
              // the free space set by setTotalsSize.
              if ( htfsVector != null ) {
                 Tracer.trace( 4, className,
                               "getPersistentFile", "htfsVector already exists - getPersistentFile()");
                 for (int  hcnt = 0; htfsVector.size() > hcnt; hcnt++) {
                    HardTotalsFileSys htfs = (HardTotalsFileSys)htfsVector.elementAt(hcnt);
                    htState.setFreeData(htState.getFreeData() - htfs.size);
                    htState.setNumberOfFiles(htState.getNumberOfFiles()+1);
                 }
                 return;
              }
            } catch (Exception ce) { return; }
            try {
              Tracer.trace(4, className,
                          "getPersistentFile", "htfsVector doesn't already exists - getPersistentFile()");
              // The table exists before the nested claim, which stops that claim from running the
              // sizing step again.
              if (htfsVector == null)
                 htfsVector = new Vector();

              if (!htState.getClaimed()) {
                  try {
                     claim(QUICK_CLAIM_CONST);
                     qclaim = true;
                  } catch (Exception e) {
                      throw new JposException(JposConst.JPOS_E_FAILURE, "Failed claim");
                  }
              }
              persistLen = calculatePersist();
              Tracer.trace( 4, className,
                            "getPersistentFile", "Persistlen = " +persistLen);
              int dummy [] = new int[1];
              byte [] data = new byte[persistLen];
              // The record is read from the last persistLen bytes of NVRAM, outside the chunk
              // layout.
              setCursor(getNVRamSize()-persistLen, false);
              ChunkIn(data, persistLen, false);
              String sdata = new String(data);
              // The record ends at the first carriage return; for the bytes "1f4" followed by a
              // carriage return, sdata becomes "1f4".
              int idx = sdata.indexOf((char)0x0D);
              if(idx > -1)
                  sdata = (idx == 0) ? "\r" : sdata.substring(0, idx);
              /////Do not assume clean memory in the attached perm area
              Integer whatever = new Integer(0);
              int retsize;
              // Hex text such as "1f4" gives 500; text that is not hex throws and is caught below.
              retsize = Integer.parseInt(sdata,16);
              dummy = new int[1];
              retsize = retsize < 0 ? 0 : retsize;
              // A file is replayed only when a terminator was found, so data without a carriage
              // return never creates a file.
              if (idx >= 0) {
                 erase = false;
                 Tracer.trace( 4, className,
                               "getPersistentFile", "gp Size " + retsize);
                 try {
                   // The replayed file always has the empty name and the next handle, because the
                   // record stores only the first file's size.
                   create("", dummy, retsize, false);
                 } catch (Exception e) {
                   Tracer.trace(
                     4, className,
                    "getPersistentFile", "\tCreate Failed???");
                 }

                 // erase goes back to true so later creates zero their files and store the record.
                 erase = true;
              }

            } catch (Exception e) {
               if (debug.isOn())  e.printStackTrace();
            }
            try {
              ////Broadcast ALL VECTOR!!
               if (qclaim) release();
              // The whole table is broadcast to other instances, even when the read failed and the
              // table is empty.
              messobj.setData(htfsVector);
              postal.sendMessage(messobj,this);
            } catch ( Exception eq) {
                if (debug.isOn())    eq.printStackTrace();
            }
    }

    /**
     * Writes the first file's size as hex text, ended by a carriage return, or just a carriage
     * return when no files exist, at the end of NVRAM.
     */
    private void setPersistentFile() {

        Tracer.trace(4, className, "Set Persistent File", "Entry");
        boolean qclaim = false;
        persistFailed = false;
        try {
          byte[] cdata = new byte[5];
          // A quick claim is made when needed and released before the method returns.
          if (!htState.getClaimed()) {
              try {
                 claim(QUICK_CLAIM_CONST);
                 qclaim = true;
              } catch (Exception e) {
                  throw new JposException(JposConst.JPOS_E_FAILURE, "Failed claim");
              }
          }
          if (htState.getNumberOfFiles() > 0) {
            // Only the first table entry's size is stored; later files are not recorded.
            int tval = ((HardTotalsFileSys)htfsVector.elementAt(0)).getSize();
            Integer emp = new Integer(0);
            // A size of 500 becomes "1f4" followed by a carriage return, 4 bytes in all.
            String hex = Integer.toHexString(tval);
            cdata = new byte[hex.length()+1];
            System.arraycopy(hex.getBytes(),0,cdata,0,hex.length());
            Tracer.trace( 4, className,
                          "setPersistentFile", "Persistlen = " + persistLen);
            // The terminator is added only when the hex text is shorter than the record length.
            if (hex.length() < calculatePersist())
                cdata[hex.length()] = (byte)0x0D;
          } else  cdata[0] = (byte)0x0D;

          boolean enable = htState.getDeviceEnabled();
          // The device is enabled for the write, and its earlier state is restored afterwards.
          htState.setDeviceEnabled(true);
          int delete, tpersist = persistLen;
          persistLen = 0;
          Tracer.trace( 4, className,
                        "setPersistentFile", htState.getTotalsSize() + "Set Pers");
          // The cursor is placed at NVRAM size minus the record length, the same place
          // getPersistentFile reads from.
          setCursor(getNVRamSize()-tpersist, false);
             ChunkOut(cdata, cdata.length);
             for (delete=0; delete < cdata.length;delete++)
              persistLen = tpersist;

          if (qclaim) release();
          htState.setDeviceEnabled(enable);
          Tracer.trace(4, className, "setPersistentFile", "Set Per successful???");
          return;
       }catch (Exception ex) {
         // Failures are not thrown; create and delete check persistFailed afterwards.
         persistFailed = true;
         if (debug.isOn())  ex.printStackTrace();
       }
       try {
           // The quick claim is still released when the write failed.
           if (qclaim) release();
       } catch (Exception exq) {}
       Tracer.trace(4, className, "setPersistentFile", "Set per end");
    }

    /**
     * Handles messages from other instances; only messages whose signature matches this instance's
     * device are acted on.
     */
    public void messageSent(Object obj) {
      MessageSignature ms = (MessageSignature)obj;
      if (ms.sign == messobj.sign) {
         try {
             Tracer.trace( 4, className,
                           "messageSent", "Certified mail");
             // A null payload is a table request, answered with this instance's table when it
             // holds one.
             if (ms.getObject() == null) {
                if ( htfsVector != null) {
                    Tracer.trace( 4, className,
                                  "messageSent", "Send out reply to new vector request. size ="
                                                 + htfsVector.size());
                    messobj.setData(htfsVector);
                    postal.sendMessage(messobj,this);
                }
                return;
             }
             // An Integer payload is a size change: free space drops by it, and a positive value
             // counts one more file while zero or a negative value counts one fewer.
             if (!(ms.getObject() instanceof Vector)) {
                Tracer.trace( 4, className,
                              "messageSent", "calc datum messageSent():");
                 int size = ms.getData();
                 htState.setFreeData(htState.getFreeData()- size);
                 // For example, a delete of a 500-byte file sends -500, which adds 500 free bytes
                 // and lowers the file count by one.
                 htState.setNumberOfFiles(htState.getNumberOfFiles()-(size>0 ? -1 : 1));

             } else {
                 // A Vector payload is a table broadcast, and it is looked at only when this
                 // instance holds no table.
                 Object x = ms.getObject();
                 //we need to refresh name vector if we are free
                 Tracer.trace( 4, className,
                               "messageSent", "Need to refresh Vector?");
                 if (htfsVector == null) {
                    Tracer.trace( 4, className,
                                  "messageSent", "messsageSent method" + htfsVector.size());
                    setPersistentFile();
                    htfsVector = (Vector)x;
                    Tracer.trace( 4, className,
                                  "messageSent", "Set new Vector. size=" + htfsVector.size());
                 }
             }
         } catch (Exception e) { }
      }
    }

    /**
     * Message payload tagged with a number built from the device's slot, port and device numbers.
     */
    private class MessageSignature {
          int sign;
          Object data;
          public void setData(int x) { data = new Integer(x); }
          public void setData(Object o) { data = o; }
          /**
           * Returns 0 for a null payload; callers use it only for Integer payloads.
           */
          public int getData() { return data == null ? 0 : ((Integer)data).intValue(); }
          public Object getObject() { return data; }
          public MessageSignature(int slot, int port, int device) {
             // For slot 2, port 1 and device 3 the signature is 2 + 1000 + 3000000 = 3001002; the
             // numbers overlap when slot or port reach 1000.
             sign = slot + port*1000 + device*1000000;
          }
    }

    /**
     * Searches the shared table for the handle; it never returns null and throws JPOS_E_ILLEGAL
     * when no entry matches.
     */
    public HardTotalsFileSys getFile( int handle) throws JposException {
                 for (int x = 0; x < htfsVector.size(); x++) {
                    if (((HardTotalsFileSys)htfsVector.elementAt(x)).getHandle() == handle)
                        return (HardTotalsFileSys)htfsVector.elementAt(x);
                 }

        throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    /**
     * Matches names exactly and throws JPOS_E_NOEXIST when none matches, which create and rename
     * treat as "name free".
     */
    public HardTotalsFileSys getFilebyname( String handle) throws JposException {
        Tracer.trace(4, className, "messageSent", "Vector size = " + htfsVector.size());
        for (int x = 0; x < htfsVector.size(); x++) {
            if (handle.equals(((HardTotalsFileSys)htfsVector.elementAt(x)).getName())) {

               return (HardTotalsFileSys)htfsVector.elementAt(x);
            }
        }

        throw new JposException(JposConst.JPOS_E_NOEXIST);
    }

    /**
     * Throws JPOS_E_CLAIMED at the first file that another instance holds; claim uses this so the
     * device is not taken while files are locked elsewhere.
     */
    public void checkFileClaimAll() throws JposException {
        boolean flag = true;
        HardTotalsFileSys htfs;
        Enumeration numb = htfsVector.elements();
        flag = true;
        while (numb.hasMoreElements()) {
            htfs = (HardTotalsFileSys)numb.nextElement();
            flag = fileClaimedByOther(htfs.getHandle(), null);
            if (flag) throw new JposException(JposConst.JPOS_E_CLAIMED);
        }
    }

    /**
     * Checks whether another instance holds the file; a negative handle looks the file up by name
     * instead.
     */
    public boolean fileClaimedByOther(int handle, String name)
    throws JposException {
           HardTotalsFileSys htfs = null;
           if ( handle < 0 )  // use name lookup before getting fail
                htfs = getFilebyname(name);
           else
                htfs = getFile(handle);
           // A file in this instance's own claim list never counts as claimed by another.
           if (claimedHandles.contains(htfs)) return false;
           if (htfs.getFileClaimed()) return true;
           // Not claimed - return
           return false;
    }

    /**
     * Sets or clears a file claim for this instance, failing with JPOS_E_CLAIMED when another
     * instance holds it.
     */
    public void setFileClaim(int handle, boolean claims) throws JposException {
       HardTotalsFileSys htfs = null;
       int x = 0;
       htfs = getFile(handle );
       if (htfs == null)
                throw new JposException(JposConst.JPOS_E_NOEXIST);

       if (htfs.getFileClaimed() && !claimedHandles.contains(htfs))
          throw new JposException(JposConst.JPOS_E_CLAIMED);

       // Claiming adds the entry to claimedHandles and releasing removes it, keeping the shared
       // flag and this instance's list in step.
       if (claims) {
          htfs.setFileClaimed(true);
          claimedHandles.addElement(htfs) ;
       } else {
              htfs.setFileClaimed(false);
              claimedHandles.removeElement(htfs) ;
       }
    }

    /**
     * Places a new file right after the highest end in the table; with files at [0,500) and
     * [500,800) the new one starts at 800, and gaps left by deletes are not reused.
     */
    public HardTotalsFileSys newFile (
                String fname, int fsize, int handle ) {
        int setStart = 0;
        for (int x = 0; x < htfsVector.size(); x++ ) {
                HardTotalsFileSys place = (HardTotalsFileSys)htfsVector.elementAt(x);
                if ( setStart < (place.getStart() + place.size))
                      setStart = (place.getStart() + place.size);
        }

        // Create entry
        HardTotalsFileSys ent = new HardTotalsFileSys(fname,fsize,setStart,handle,this);
        htfsVector.addElement(ent);
        return ent;
    }

    public void remove(HardTotalsFileSys htfs) {
           if (htfsVector != null )
              htfsVector.removeElement(htfs);
    }

    /**
     * One file in the shared table: its name, handle, size, start offset inside the totals area
     * before CRC slots are added, a claimed flag seen by all instances, and the instances allowed
     * to access it.
     */
    private class HardTotalsFileSys {

        private String name;
        private boolean fileClaimed = false;
        public int size;
        private int start;
        private int handle;
        private Vector associates;

        HardTotalsFileSys(String fname, int fsize, int fstart, int fhandle, Object assoc) {
            name = new String(fname);
            size = fsize;
            start = fstart;
            handle = fhandle;
            associates = new Vector(4,1);
        }

        /**
         * Each call adds another entry, so repeated finds list the same instance more than once.
         */
        public void addAssociate(Object obj) {
               associates.addElement(obj);
               Tracer.trace( 4, className,
                             "add Assoc", "");

        }

        /**
         * Throws JPOS_E_ILLEGAL unless this instance was added through create or find.
         */
        public void isAssociate(Object obj) throws JposException{
               int flag = associates.indexOf(obj,0);
               if (flag == -1) {
                   throw new JposException(JposConst.JPOS_E_ILLEGAL);
               }
        }

        public synchronized int getStart() {return start;}
        public synchronized int getSize() {return size;}
        public synchronized String getName() {return name;}
        public synchronized int getHandle() {return handle;}
        public synchronized boolean getFileClaimed() {return fileClaimed;}

        public synchronized void setFileClaimed(boolean x) {
           fileClaimed = x;
        }

        public synchronized void setName(String nName) { name = nName; }
    }

    /**
     * Total CRC bytes for the NVRAM: one 4-byte slot per chunk with a partial chunk rounded up, so
     * 32768 bytes give 33 chunks and 132 bytes.
     */
    private int getChunkDump() throws JposException {
        int hundreds = getNVRamSize() % ChunkSize;
        if (hundreds > 0) {
          hundreds = (getNVRamSize() - hundreds) / ChunkSize;
          hundreds++;
        } else
          hundreds = (getNVRamSize() / ChunkSize);

        return hundreds*CRC;
    }

    /**
     * Reads or writes len bytes at a file-relative pos, working on one whole chunk at a time. An
     * access that runs past the chunk end is split over the next chunk. A PosException from a
     * device read or write is passed to the caller; other failures are traced and swallowed.
     */
    private int ChunkIO(byte[] data, int pos, int len, HardTotalsFileSys htfs, boolean reads) throws PosException {
        int CSize = ChunkSize;
        int startc[] = new int[1];
        int endc[] = new int[1];
        int chunkset[] = new int[1];
        int ret = 0;
        // pos is made relative to the totals area by adding the file's start; with no file it is
        // already area-relative.
        pos += (htfs == null ? 0 : htfs.getStart());

        chunkset[0] = 0;
        startc[0] = 0;  endc[0] = CSize;

        // ChunkCalc returns the physical position with CRC slots included and fills in the chunk's
        // start, end and index.
        pos = ChunkCalc(startc, endc, chunkset, pos);

        try {
          // The last chunk is cut short to end before the 4 bytes and the record at the end of
          // NVRAM.
          if (chunkset[0] >= lastChunk  ) {
            CSize = NVRamSize - startc[0];
            CSize -= (calculatePersist()+4);
            endc[0] = startc[0] + CSize;
            Tracer.trace(4, className, "ChunkIO", "" +CSize + " endc " + endc[0]);
          }
        } catch (Exception e) {
            if (debug.isOn()) e.printStackTrace();
        }
        try {
          // Every access reads or writes the whole chunk from its start, so the cursor goes to the
          // chunk start first.
          setCursor(startc[0], false);
        } catch (Exception e) { }

        // Callers pass at most ChunkSize bytes, so an access crosses at most one boundary; over is
        // the number of bytes that fall into the next chunk.
        boolean split = ((pos+len) >= endc[0]);
        int over = ((pos+len)-endc[0]);

         if (reads)  {
           Tracer.trace(4, className, "ChunkIO", "Read");
           try {
             String hold;
             int coffset;
             byte[] rdata = new byte[CSize];
             ret = ChunkIn(rdata,0, false);
             if (split) {
                // rdata.length minus the bytes left in this chunk equals pos minus the chunk
                // start; for pos 1900 in chunk 1 (1004 to 2004) with len 200, 104 bytes come from
                // offset 896 and 96 from the next chunk.
                System.arraycopy(rdata, rdata.length-(len-over), data, 0, len-over);
                chunkset[0]++;
                Tracer.trace(4, className, "ChunkIO", "Read Split");
                // The next chunk begins after this chunk's data and its 4-byte CRC slot.
                startc[0] += (CSize+4);
                endc[0] = startc[0] + CSize;
                setCursor(startc[0], false);
                if (debug.isOn()) hold = new String(data);
                ret += ChunkIn(rdata,0, false);
                System.arraycopy(rdata,0, data, len-over, over);
             } else {
                // Reads that stay inside one chunk copy from the offset of pos within the chunk.
                coffset = pos-startc[0];
                coffset = coffset > 0 ? coffset : 0;
                System.arraycopy(rdata,coffset,data,0,len);
             }
             if (debug.isOn()) hold = new String(data);
           } catch (Exception ez) {
              if (debug.isOn()) ez.printStackTrace();
              // Device errors go to the caller; anything else is only printed in debug mode.
              if (ez instanceof PosException) throw (PosException)ez;
           }

        } else { // start chunk io
           Tracer.trace( 4, className, "ChunkIO", "Write");
           byte[] outputc = new byte[CSize];
           try {
             try {
                // The chunk is read first and the cursor is moved back to its start, so the write
                // keeps the bytes around the new data.
                ChunkIn(outputc, startc[0], true);
             } catch (Exception blank) { }

             int coffset = pos-startc[0];
             coffset = coffset > 0 ? coffset : 0;
             Tracer.trace(4, className, "ChunkIO",
                   coffset + " " + split + " " + len + " " + over);
             // Only the part that fits in this chunk is placed into the chunk image.
             System.arraycopy(data, 0, outputc,coffset,(split ? len - over : len));

             ret = ChunkOut(outputc, outputc.length);
             if (split) {
                Tracer.trace(4, className, "ChunkIO", "Write Split");
                System.arraycopy(data,len-over,outputc,0, over);
                // The rest goes to the next chunk by recursion with a logical position (index + 1)
                // * CSize; for chunk 1 that is 2000, which ChunkCalc maps to 2008, the next
                // chunk's start.
                ChunkIO(outputc, (CSize*(chunkset[0]+1)), over, null, false);
             }
           } catch (Exception oute) {
              if (debug.isOn()) oute.printStackTrace();
              if (oute instanceof PosException) throw (PosException)oute;
           }
         }
         return ret;
    }

    /**
     * Fills data from the device at the current cursor; when setpos is true the cursor is moved
     * back to pos afterwards. The return value is always 0.
     */
    private int ChunkIn(byte[] data, int pos, boolean setpos)
    throws PosException, JposException{
         String gohere;
         int rc = 0;
         posDevice.read(data);
         if (debug.isOn()) gohere = new String(data);
         if (setpos) setCursor(pos, false);
         return rc;
    }

    /**
     * Writes len bytes at the current cursor and returns the device's own result.
     */
    private int ChunkOut(byte[] data, int len) throws PosException, JposException{
         Tracer.trace(4, className,
                      "ChunkOut", "Entry");
         int rc = 0;

         Tracer.trace(4, className,
                      "ChunkOut", "len ");
         String str = new String(data);
         rc = posDevice.write(data,len);
         Tracer.trace(4, className,
                      "ChunkOut", "output " + str );
         Tracer.trace(4, className,
                      "ChunkOut", "Wrote " + String.valueOf(rc));
         return rc;
    }

    /**
     * Turns a logical totals offset into a physical one by adding a CRC slot for each full chunk
     * before it, then finds the chunk holding it.
     */
    private int ChunkCalc(int[] s, int[] e, int[] c, int pos)  {
        Tracer.trace( 4, className,
                      ">ChunkCalc ", "");
        Tracer.trace( 4, className,
                      "ChunkCalc", String.valueOf(s[0]) + " " + String.valueOf(e[0]) + " " + String.valueOf(c[0]) +
                                  " " + String.valueOf(pos));
        // Account for the CRC slot following each chunk
        if ( pos > (ChunkSize-1)) {
                // Offset 1500 gains one slot and becomes 1504; offset 999 is left alone.
                pos += (pos/ChunkSize)*CRC;
        }
      s[0] = 0; c[0] = 0; e[0] = ChunkSize;

        // Chunks start every ChunkSize + CRC bytes, so 1504 lies in chunk 1, from 1004 up to 2004.
        while ( (pos < s[0] || pos >= e[0]))
        {
            c[0] += 1;
            s[0] += (ChunkSize + CRC);
            e[0] = s[0] + ChunkSize;
        }
        Tracer.trace( 4, className,
                      "<ChunkCalc ", "");
        Tracer.trace( 4, className,
                      "ChunkCalc", String.valueOf(s[0]) + " " + String.valueOf(e[0]) +
                                   " " + String.valueOf(c[0]) + " " + String.valueOf(pos));
        return pos;
    }

    /**
     * Record length is the number of hex digits of the NVRAM size plus 5; 32768 is "8000", giving
     * 9.
     */
    private int calculatePersist()
            throws JposException
    {
        int accum = 0, fsize = 0;
        return Integer.toHexString(getNVRamSize()).length()+5;
    }

    /**
     * Moves the NVRAM cursor through ioctl 305 with the nvramCursor argument; when releaseOnE is
     * true the claim is released before an error is thrown.
     */
    private void setCursor(int pos, boolean releaseOnE)
    throws JposException
    {
         PosArg[] pargs = new PosArg[1];
         pargs[0] = new PosArg("nvramCursor", pos);
         Tracer.trace( 4, className,
                       "Setting cursor ", "");
         try{
             posDevice.ioctl(305,
                        pargs, pargs.length);
             int rc = 0;
         }catch(PosException pe){
            if (releaseOnE)
                release();
            if(pe.getErrorCode() == 317){
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            } else {
                throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
            }
         }
    }

    /**
     * Maps a POSS error to a JposException and always throws: 317 becomes offline, 4102, 4105 and
     * 4106 become illegal, and every other code becomes a failure.
     */
    private void thrower(PosException pe2) throws JposException {
            int rc = pe2.getErrorCode();
            switch ( rc ) {
                case 317:
                        throw new JposException(JposConst.JPOS_E_OFFLINE,
                                pe2.getMessage(), pe2);
                case 4102:
                case 4105:
                case 4106:
                        throw new JposException(JposConst.JPOS_E_ILLEGAL);
                default:
                        throw new JposException(JposConst.JPOS_E_FAILURE,
                                pe2.getMessage(), pe2);
            }
    }

    /**
     * The callback sets the shared timerExpired field, which ends the claim and claimFile retry
     * loops.
     */
    private Timer makeTimer() {
        return new Timer(
            new Timerable(){
                public void timerExpired(){
                    POSSHardTotalsServiceImp.this.timerExpired = true;
                }
            });
    }

    /**
     * The size is asked for once and then cached; ioctl 302 fills the nvramSize argument that
     * starts as -1.
     */
    private int getNVRamSize() throws JposException{
        if(NVRamSize > 0) {
            return NVRamSize;
        }
        PosArg[] pargs = new PosArg[1];
        pargs[0] = new PosArg("nvramSize", -1);
        try{
            posDevice.ioctl(302,
                        pargs, pargs.length);
        }catch(PosException pe){
            if(pe.getErrorCode() == 317){
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            }else{
                throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
            }
        }
        NVRamSize = ((Integer)pargs[0].getValue()).intValue();
        return NVRamSize;
    }




    /**
     * False only while getPersistentFile replays the stored record through create.
     */
    private boolean erase = true;
    /**
     * Set by setPersistentFile when the record could not be written; create and delete throw a
     * failure when it is true.
     */
    private boolean persistFailed = false;

// utility fields

    private boolean timerExpired = false;
    private HardTotalsServiceState htState; // devstate
    /**
     * Length of the record at the end of NVRAM, refreshed from calculatePersist when the record is
     * loaded.
     */
    private int persistLen = 9;

    /**
     * Last handle given out; create raises it above every handle in the table.
     */
    private int returnHandle = 0;
    /**
     * Static, so every instance registers on one channel and hears the others' messages.
     */
    private static InternalMessageImp postal = null; // to broadcast to other
                                                     // JVMs/JPorts
    private MessageSignature messobj = null;

    private PosDevice posDevice;
    private Debug debug = new Debug(false); // we do not want to view any
                                            // debug msgs in run-time mode
    private Vector claimedHandles = null; // contains HardTotalFileSys entities

    private int NVRamSize = -1;
    /**
     * Bytes of data per chunk, leaving out the CRC slot after each chunk.
     */
    private short ChunkSize = 1000;
    /**
     * Index of the chunk holding the last byte of the totals area; -1 until setTotalsSize runs,
     * which claim uses to decide whether sizing is needed.
     */
    private int lastChunk = -1;
    private static final int CRC = 4; // slotted position in buffer for validity
                                        // check
    private static final int QUICK_CLAIM_CONST = 1023;

    /**
     * Static buffer used by large reads and writes, locked during each use because all instances
     * share it.
     */
    private static byte[] IObytes = null;// storage space in lieu of alloc/free each time
    /**
     * Static file table shared by all instances; null until claim loads it, and reset to null by
     * the last close.
     */
    private static Vector htfsVector  = null;

    /**
     * Timer used by claim; claimFile builds its own but shares the timerExpired field.
     */
    Timer timer = makeTimer();

    private static final String className = "POSSHardTotalsServiceImp";

}
