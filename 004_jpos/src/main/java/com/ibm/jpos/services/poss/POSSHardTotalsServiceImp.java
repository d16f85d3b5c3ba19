/*
 * Serves JavaPOS HardTotals files from a POSS NVRAM device, keeping the file table (name, start,
 * size, handle, claim flag) in a static vector shared by every instance in the JVM. Only the first
 * file's size is kept in NVRAM, as hex text ended by a carriage return in a trailer at the end of
 * the device. Data moves through ChunkIO, which maps file offsets onto 1000-byte chunks, each
 * followed by a 4-byte gap. Instances for one slot, port and device pass the table and size
 * changes through a static message hub. open must run first, since it caches the state and device
 * that claim's sizing uses.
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
 * HardTotals service backed by a POSS NVRAM device.
 */
public abstract class POSSHardTotalsServiceImp
	extends POSSDeviceServiceImp
	implements HardTotalsServiceImp, InternalMessage {

  /**
   * When true, create zero-fills the new file and rewrites the NVRAM trailer; getPersistentFile
   * clears it while recreating a file from the trailer, so stored data is kept and the trailer is
   * not rewritten.
   */
  private boolean erase = true;
  /**
   * Set by setPersistentFile when writing the trailer throws; create and delete check it
   * afterwards and report JPOS_E_FAILURE.
   */
  private boolean persistFailed = false;
  /**
   * Resource name passed with the USB vital product data ioctls behind directIO commands 0 and 1.
   */
  public static final String USB_VPD_RESOURCE_NAME = "uSBVitalProductData";
 
  public static final int USB_VPD_START_ADDRESS_OFFSET = 0x4C58;
 
  /**
   * Number of bytes moved by each USB VPD read or write; the caller's int array must hold at least
   * this many.
   */
  public static final int USB_VPD_LENGTH = 128;

  /**
    *
    * POSSHardTotalsServiceImpConstructor
    *
    * @parm dsa DeviceServiceAbstraction
    * @throws jpos.JposException
    */
  public POSSHardTotalsServiceImp(DeviceServiceAbstraction dsa) throws jpos.JposException {
	  super(dsa);
  }

  /**
   * getPOSSDeviceClass
   * 
   * This method return the POSS specific device class name.
   * 
   * @return String
   */
  protected String getPOSSDeviceClass() {
	  return("PosNvram");
  }

  /**
   * isShareableDevice
   * 
   * This method is responsible to determining whether or not the wrapped POSS device
   * can be shared by multiple process'.
   * 
   * @return boolean
   */
  protected boolean isShareableDevice() {
	  return (true);
  }

  /**
    * claim
    *
    * @parm int timeout
    * @throws jpos.JposException
    */
  public void claim(int timeout) throws jpos.JposException {

	  // Claim polls until it succeeds or the timer fires: a timeout of JPOS_FOREVER never starts
	  // the timer, JPOS_SUCCESS makes a single attempt, and any other value is handed to the timer
	  // as its limit.
	  HardTotalsServiceState htState = (HardTotalsServiceState)getDeviceServiceState();

	  // A second claim by an instance that already holds the device returns at once without
	  // touching the device.
	  if( htState.getClaimed() == true )
	  	return;
      // Keeps the last failure from an attempt, so the timeout exception can carry it as its
      // cause.
      Exception tmpE = null;

      timerExpired = false;
      timer.reset();
      do {
	  	      try{
	  	      // When the shared table already exists, the claim fails while any file is claimed by
	  	      // another instance. When this instance has not sized the area yet, NVRAM is enabled for
	  	      // a short time to size the area and load or replay the table.
	  	      if(this.htfsVector != null)
				  checkFileClaimAll();
		      // setTotalsSize must run before getPersistentFile, because it resets free data to
		      // the full area that getPersistentFile then reduces by each file's size.
		      if(this.htfsVector == null || lastChunk == -1){

			      // The enabled state is saved and restored, since sizing needs the device enabled
			      // even when the application left it disabled.
			      boolean tmpBl = htState.getDeviceEnabled();
				  setDeviceEnabled( true );
				  setTotalsSize();
				  getPersistentFile();
				  setDeviceEnabled( tmpBl );
			  }

		  	  // The device is claimed only when the registry reports no claimed service for this
		  	  // key, or reports this instance; otherwise the loop retries.
		  	  DeviceService ds = ServiceRegistry.getInstance().
								  getClaimedService(htState.getServiceKey() );
			  if(getDeviceServiceAbstraction() == ds
				 || ds == null) {

			  // The base claim gets a fixed 99000 timeout; the caller's timeout only bounds this
			  // polling loop.
			  super.claim(99000);
			  htState.setClaimed(true);
			  // Breaking out before the timer setup means a first-try success never starts the
			  // timer.
			  break;
			  }
			  }catch(Exception e){tmpE = e;}

			// The timer starts once, after the first failed attempt, so the full timeout counts
			// from there.
			if(timer.getStarted() == false && !timerExpired &&
				(timeout != JposConst.JPOS_FOREVER) && (timeout != JposConst.JPOS_SUCCESS))
			  {
			  timer.setTime(timeout);
			  timer.start();
		     }

		  // A timeout of JPOS_SUCCESS (zero) ends the loop after this single attempt.
		  if( timeout == JposConst.JPOS_SUCCESS )
		   timerExpired = true;

		  try{
		  Thread.currentThread().sleep(200L);
		  }catch(InterruptedException e){}

    }while(!timerExpired);
    timer.stop();

    // A timeout reports JPOS_E_TIMEOUT with the last attempt's exception as its cause.
    if(timerExpired == true && htState.getClaimed() == false)
		   throw new jpos.JposException(JposConst.JPOS_E_TIMEOUT,
		   String.valueOf(JposConst.JPOS_E_TIMEOUT),tmpE);
	}

  /**
	* open
	*
	* @parm logicalName String
	* @parm eventCallbacks EventCallbacks
	* @throws jpos.JposException
	*/
  public void open(String logicalName, EventCallbacks eventCallbacks)
	  throws jpos.JposException {
	  JposEntryInfo jposEntryInfo = getDeviceServiceState().getJposEntryInfo();

	  // posNnvramMode is dropped from the entry before the base open reads it.
	  if( jposEntryInfo.hasPropertyWithName("posNnvramMode"))
		  jposEntryInfo.getJposEntry().removeProperty("posNnvramMode");

	  // Port, slot and device numbers come from the jpos entry and make up the message signature
	  // for this device.
	  int portNum = getProperty("posNportNumber");
	  int slotNumber = getProperty("posNslotNumber");
	  int deviceNumber = getProperty("posNdeviceNumber");

	  // Debug output is on when either the entry or a system property named debugOn exists; its
	  // value is not read.
	  if( !jposEntryInfo.hasPropertyWithName("debugOn") && System.getProperty("debugOn") == null)
		  debug.off();
	  else
		  debug.on();

	  Tracer.trace(4, className, "open", "Version 4/14/2000");
	  super.open(logicalName, eventCallbacks);

			// claimedHandles lists the files this instance holds; it must exist before claimFile,
			// close or fileClaimedByOther run.
			claimedHandles = new Vector();
			// The message hub is static, so the first open creates it and every later instance in
			// the JVM shares it.
			if(postal == null) postal = new InternalMessageImp();
			if(messobj == null)
				messobj = new MessageSignature(slotNumber, portNum, deviceNumber);
			postal.addMessageListener(this);

		// A null payload is a request: any instance that already holds the file table answers in
		// messageSent by sending the table back.
		messobj.setData(null);
		    Tracer.trace(4, className, "open", "Sending from open");
		postal.sendMessage(messobj, this);
		    Tracer.trace(4, className, "open", "post-Sending from open");

	  // htState and posDevice are cached here for the file and chunk methods, which use them
	  // without looking them up again.
	  htState = (HardTotalsServiceState) getDeviceServiceState();
	  posDevice = getPosDevice();
  }

  /**
	* close
	*
	* @exception jpos.JposException
	*/
  public void close() throws jpos.JposException {

      try{
	  // Files this instance claimed are unclaimed, so others waiting in claimFile can take them.
	  Enumeration e = claimedHandles.elements();
	  Tracer.trace(4, className, "close", "claimed handle count " + claimedHandles.size());
	  while(e.hasMoreElements()) {

			((HardTotalsFileSys) e.nextElement()).setFileClaimed(false);

			}

	  postal.removeMessageListener(this);

	  // When the last listener leaves, the shared table is dropped, so the next claim reloads it
	  // from the NVRAM trailer.
	  synchronized(htfsVector)
	  {
		  if(postal.getListenerSize() <= 0) {

			htfsVector.removeAllElements();
			htfsVector = null;

			}
	  }

     }catch(Exception e){}

    // Failures in the base close are swallowed, as are all earlier ones, so close never throws.
    try
	 {
	  super.close();
	 }catch(JposException e){}
    return;
  }

  /**
    * release
    *
    * @throws jpos.JposException
    */
  public void release() throws jpos.JposException 
  {
	  super.release();

      // The claimed flag is cleared after the base release, since claim tests it to skip repeat
      // claims.
      htState.setClaimed( false );
  }

  /* getProperty
   * This method searches the JposEntryInfo container for a specified
   * property and returns its value converting it to an int.
   *
   * arguments
   *  String propertyName     The name of the property to return.
   *
   * return
   *  int                     the property's value.
   *  0                       if the property is not found.
   */
  private int getProperty(String propertyName)
  {
	  JposEntryInfo jposEntryInfo = getDeviceServiceState().getJposEntryInfo();
	  String propertyValue = (String) jposEntryInfo.getPropertyValue(propertyName);
	  int numberValue = 0;

	  // Integer.decode accepts decimal, 0x hex or leading-zero octal, so "0x10" gives 16 and "010"
	  // gives 8; an absent property gives 0.
	  if( propertyValue != null )
	  {
		  numberValue = Integer.decode( propertyValue ).intValue();
	  }
	  return numberValue;
  }

  private void readUSBVPD( int[] buffer, Object result )
	  throws jpos.JposException
  {
	  // At least 128 ints are required; only the first 128 are filled.
	  if( buffer == null || buffer.length < USB_VPD_LENGTH )
		  throw new jpos.JposException( jpos.JposConst.JPOS_E_ILLEGAL,
			  "directIO.data parameter is null or not big enough" );

	  PosArg args[] = new PosArg[1];
	  // After ioctl 0x12E returns, the contents of data are copied to the caller's array.
	  int ioctlNumber = 0x12E;
	  byte data[] = new byte[USB_VPD_LENGTH];
	  args[0] = new PosArg( USB_VPD_RESOURCE_NAME, data );

	  try
	  {
		  getPosDevice().ioctl( ioctlNumber, args, args.length );
	  }

	  catch( PosException e )
	  {
		  // POSS error 0x13d maps to JPOS_E_OFFLINE; every other POSS error maps to
		  // JPOS_E_FAILURE.
		  if( e.getErrorCode()  == 0x13d )
			  throw new jpos.JposException( jpos.JposConst.JPOS_E_OFFLINE,
					  e.getMessage(), e );
		  else
			  throw new jpos.JposException( jpos.JposConst.JPOS_E_FAILURE,
					  e.getMessage(), e );
	  }

	  // Each byte is sign-extended, so a device byte of 0xFF arrives as -1.
	  for( int i = 0; i < data.length; i++ )
		  buffer[i] = (int)data[i];

	  return;
  }

  private void writeUSBVPD( int[] buffer, Object result )
	  throws jpos.JposException
  {
	  if( buffer == null || buffer.length < USB_VPD_LENGTH )
		  throw new jpos.JposException( jpos.JposConst.JPOS_E_ILLEGAL,
			  "directIO.data parameter is null or not big enough" );

	  PosArg args[] = new PosArg[1];
	  int ioctlNumber = 0x131;
	  byte data[] = new byte[USB_VPD_LENGTH];

	  // Only the low 8 bits of each int are kept, so 300 is stored as 44 and -1 as 0xFF.
	  for( int i = 0; i < data.length; i++ )
		data[i] = (byte)buffer[i];

	  args[0] = new PosArg( USB_VPD_RESOURCE_NAME, data );

	  try
	  {
		  getPosDevice().ioctl( ioctlNumber, args, args.length );
	  }

	  catch( PosException e )
	  {
		  // Errors map as in readUSBVPD: 0x13d to JPOS_E_OFFLINE, all others to JPOS_E_FAILURE.
		  if( e.getErrorCode()  == 0x13d )
			  throw new jpos.JposException( jpos.JposConst.JPOS_E_OFFLINE,
					  e.getMessage(), e );
		  else
			  throw new jpos.JposException( jpos.JposConst.JPOS_E_FAILURE,
					  e.getMessage(), e );
	  }

	  return;
  }

  /**
	* directIO
	*
	* @param cmd int
	* @param data int[]
	* @param obj Object
	* @throws jpos.JposException
	*/
  public void directIO(int cmd, int[] data, Object obj)
		throws jpos.JposException {

	  // Command 0 reads and command 1 writes the 128-byte USB vital product data through data; any
	  // other command is JPOS_E_ILLEGAL.
	  switch( cmd )
	  {
		  case 0:
			  readUSBVPD( data, obj );
			  break;

		  case 1:
			  writeUSBVPD( data, obj );
			  break;

		  default:
			  throw new jpos.JposException( jpos.JposConst.JPOS_E_ILLEGAL );
	  }

	  return;
  }

  /**
	* beginTrans
	*
	* @throws jpos.JposException
	*/
  public void beginTrans()
	  throws jpos.JposException {
	  // Transactions are not supported; beginTrans, commitTrans and rollback all throw
	  // JPOS_E_ILLEGAL.
	  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL );
  }

  /**
    * claimFile
    *
    * @parm int handle, int timeout
    * @throws jpos.JposException
    */
  public void claimFile(
	int handle,
	int timeout)
	throws jpos.JposException {
	  // name stays null, so fileClaimedByOther looks the file up by handle.
	  String name = null;
	  // getFile throws JPOS_E_ILLEGAL for an unknown handle, and isAssociate throws it unless this
	  // instance created or found the file.
	  HardTotalsFileSys rhtfs = getFile(handle);
	  rhtfs.isAssociate(this);
	  // A file this instance already holds is claimed again at no cost.
	  if(claimedHandles.contains(rhtfs) == true){
		  return;
		  }
	  if(isOnline() == false)
		  throw new jpos.JposException(JposConst.JPOS_E_OFFLINE);

      Exception tmpE = null;

      timerExpired = false;
      // A fresh timer for each call; its callback sets the same timerExpired field that claim
      // uses.
      Timer timer = makeTimer();
      do {
	  	      try{
			  // The file is taken only when no other instance holds it and the device is not
			  // claimed by a different service.
			  if(fileClaimedByOther(handle, name) == false){

				  DeviceService ds = ServiceRegistry.getInstance().
								  getClaimedService(htState.getServiceKey() );
				  if(getDeviceServiceAbstraction() == ds ||
							 ds == null)
					  setFileClaim(handle, true);
 				 }
			}catch(Exception e){tmpE = e;}

			if(timer.getStarted() == false && !timerExpired &&
				(timeout != JposConst.JPOS_FOREVER) && (timeout != JposConst.JPOS_SUCCESS))
			  {
			  timer.setTime(timeout);
			  timer.start();
		     }

		  if( timeout == JposConst.JPOS_SUCCESS )
			   timerExpired = true;

		  // Success is seen through claimedHandles, since setFileClaim adds the file there.
		  if((rhtfs.getFileClaimed() == true) && claimedHandles.contains(rhtfs) == true){
		  return;
		  }

		  try{
		  // Polls every 250 ms until the file frees up or the timer fires.
		  Thread.currentThread().sleep(250L);
		  }catch(InterruptedException e){}

      }while(!timerExpired);

	  if(timerExpired == true && (claimedHandles.contains(rhtfs) == false))
		   throw new jpos.JposException(JposConst.JPOS_E_TIMEOUT,
		   String.valueOf(JposConst.JPOS_E_TIMEOUT),tmpE);

  }

  /**
   * commitTrans
   *
   * @throws jpos.JposException
   */
  public void commitTrans()
	  throws jpos.JposException {
	  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL );
  }

   /**
    * create
    *
    * @parm String name, int handle[], int sizeOfFile, boolean security
    * @see delete
    * @throws jpos.JposException
    */
  
  public void create(String theName, int handle[], int sizeOfFile, boolean security)
		throws jpos.JposException {
	  Tracer.trace(4, className, "create", "\"" + theName + "\" of size" + sizeOfFile);
	  HardTotalsFileSys htfs = null;

	  // A failed lookup means the name is free; a hit leads to JPOS_E_EXISTS.
	  try {
		htfs = getFilebyname(theName);
		} catch (jpos.JposException e)
		  {}

	      if(htfs != null)
			  throw new jpos.JposException(JposConst.JPOS_E_EXISTS);

	      // On a single-file device, create succeeds only for the first file and only with an
	      // empty name.
	      if(htState.getCapSingleFile() == true && (htState.getNumberOfFiles() > 0
								|| theName.equals("") == false))
	      		throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);

	      int totSize = htState.getFreeData();

		  // A file larger than the remaining free data fails with extended code 201.
		  if(sizeOfFile > totSize)
			  throw new jpos.JposException(
				  JposConst.JPOS_E_EXTENDED, 201);

          // Handles restart at 1 when no files exist, and otherwise go above both the last handle
          // issued and every handle in the table. Example: the table holds handle 2 and
          // returnHandle is 0; it becomes 1, then 3.
          if(htState.getNumberOfFiles() == 0){returnHandle = 0;}
		  returnHandle++;
		  for(int i = 0; i < htfsVector.size(); i++) {
			  int used = ((HardTotalsFileSys) htfsVector.elementAt(i)).getHandle();
			  if(used >= returnHandle) returnHandle = used + 1;
		  }
		  handle[0] = returnHandle;

		  // newFile places the file after the end of the furthest existing file.
		  newFile(theName, sizeOfFile, handle[0]);

		   // Other instances receive the size, reduce their free data and raise their file count
		   // to match.
		   messobj.setData(sizeOfFile);
		   postal.sendMessage(messobj, this);

		   htState.setFreeData(totSize - sizeOfFile);
		   htState.setNumberOfFiles(htState.getNumberOfFiles() + 1);

		// When recreating from the trailer, erase is false, so the stored contents survive and no
		// trailer write happens.
		if(erase == true){
			getFile(handle[0]).addAssociate(this);
      		// setAll gets a handle of at least 1, so it takes the per-file path, which needs the
      		// association added just above.
      		setAll(returnHandle, (byte)0x0);

      		    Tracer.trace(4, className, "create", "flush");
				// The trailer now records the first file's size; a failure there is reported even
				// though the file is already in the table.
				setPersistentFile();
				if(persistFailed)
					throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed to store file size");

		}
  }

  /**
    * delete
    *
    * @parm String fileName
    * @throws jpos.JposException
    */
  public void delete(String fileName) throws jpos.JposException {
	Tracer.trace(4, className, "delete", "\"" + fileName + "\"");
    // An unknown name throws JPOS_E_NOEXIST here, before anything changes.
    HardTotalsFileSys htfs = getFilebyname(fileName);
    htfs.setFileClaimed(true);
	htState.setFreeData(htState.getFreeData() + htfs.size);
	htState.setNumberOfFiles(htState.getNumberOfFiles() - 1);
	// The negative size tells other instances to add the space back and lower their file count.
	messobj.setData(htfs.size * -1);
	postal.sendMessage(messobj, this);
	remove(htfs);
	 // With this file gone, the trailer stores the new first file's size or, with no files left, a
	 // lone carriage return.
	 setPersistentFile();
	if(persistFailed)
		throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed to store file size");
	Tracer.trace(4, className, "delete", "Delete Successful");

  }

  /**
    * find
    *
    * @parm String fileName, int[]handle, int[]sizeOfFile
    * @throws jpos.JposException
    */
  public void find(String fileName, int[]handle, int[]sizeOfFile)
		throws jpos.JposException {
	Tracer.trace(4, className, "find", "\"" + fileName + "\"");
    HardTotalsFileSys htfs = null;

	// getFilebyname throws JPOS_E_NOEXIST for an unknown name.
	htfs = getFilebyname(fileName);
	if(htfs == null)
		    throw new jpos.JposException(JposConst.JPOS_E_NOEXIST);

		handle[0] = htfs.getHandle();
		sizeOfFile[0] = htfs.getSize();
		// Finding a file associates this instance with it, which claimFile, read, write, rename
		// and setAll require.
		htfs.addAssociate(this);
  }

  /**
    * findByIndex
    *
    * @parm index int
    * @parm fileName[] String
    * @throws jpos.JposException
    */
  public void findByIndex(int index, String[] fileName) throws jpos.JposException {
  	if(isOnline() == false)
  		throw new jpos.JposException(JposConst.JPOS_E_OFFLINE);

	// The index follows the order in which files were added to the table; an index past the end
	// gives JPOS_E_ILLEGAL.
	if(index >= htfsVector.size())
		throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);

	fileName[0] = ((HardTotalsFileSys) htfsVector.elementAt(index)).getName();
  }

  /**
    * read
    *
    * @parm int handle, byte[] contents, int offset, int count
    * @throws jpos.JposException
    */
  public void read(int handle, byte[] contents, int offset, int count)
		throws jpos.JposException {

	  // wasClaim marks a claim taken only for this call, which each exit path releases.
	  boolean wasClaim = false;

	 if(htState.getClaimed() == false)
	 	try{

			// QUICK_CLAIM_CONST bounds this internal claim; any failure becomes JPOS_E_FAILURE.
			claim(QUICK_CLAIM_CONST);
	 	wasClaim = true;
	 	}catch(Exception e){throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed claim");}

    HardTotalsFileSys htfs = null;
    int fileSize = 0;
    int start = 0;

    // A handle of -1 reads the whole totals area from address 0 instead of one file.
    if(handle != -1)
    {
	    try {
	    htfs = getFile( handle);

	    if( htfs == null )
		    throw new jpos.JposException( JposConst.JPOS_E_ILLEGAL );

      	htfs.isAssociate(this);
	    } catch(jpos.JposException e) {
		    if( wasClaim == true )
			    release();
		    throw e;
	    }
      	fileSize = htfs.getSize();
      	start = htfs.getStart();
    }
    else
    {
      	start = 0;
      	fileSize = htState.getTotalsSize();
    }

	Tracer.trace(4,className, "read", " " + contents.length +
							 " " + count +
							 " " + start +
							 " " + offset +
							 " " + fileSize);
	  // Reads are allowed only when the buffer holds count bytes and the range fits inside the
	  // file. The check tests offset+count, relative to the file, against the size.
	  if(contents.length >= count && offset + count <= fileSize){
		int loc = 0;
		  try{
		  // Larger reads go through the shared IObytes buffer one chunk at a time. Example: count
		  // 2500 copies 1000, 1000, then 500 bytes, from offset+start, +1000 and +2000.
		  if(count > ChunkSize) {

			  if(IObytes == null) IObytes = new byte[ChunkSize];
			  // IObytes is static, so the lock keeps instances from overwriting each other's
			  // chunk.
			  synchronized(IObytes) {

			  int readsize = ChunkSize;

			  for(int i = 0; count > 0; i++) {

			  loc = (i * ChunkSize) + offset + start;

			  // Each pass asks ChunkIO for a full ChunkSize even when fewer bytes are copied out.
			  ChunkIO(IObytes, loc, ChunkSize, htfs, true);

			  System.arraycopy(IObytes, 0, contents, i * ChunkSize, readsize);

			  count -= readsize;

			  readsize = count > ChunkSize ? ChunkSize : count;

			  }

		 }}else

		  ChunkIO(contents, offset + start, count, htfs, true);

		  }catch(PosException e){thrower(e);}
		  finally{
	  		// The temporary claim is released whether the read succeeds or thrower raises an
	  		// error.
	  		if(wasClaim)
			 this.release();
			 }

}else{
	  if(wasClaim)
			 this.release();

	  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
}
  }

    /**
	* recalculateValidationData
	*
	* @parm int handle
	* @throws jpos.JposException
	*/
  public void recalculateValidationData(int handle)
	  throws jpos.JposException {
	  // Validation data is not supported; this and validateData both throw JPOS_E_ILLEGAL.
	  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL );
  }

  /**
    * releaseFile
    *
    * @parm int handle
    * @throws jpos.JposException
    */
  public void releaseFile(int handle)
	 throws jpos.JposException {
	  try
	  {
	  HardTotalsFileSys htfs = getFile(handle);
	  // Releasing a file this instance does not hold is JPOS_E_ILLEGAL; any other error is
	  // rethrown as JPOS_E_ILLEGAL keeping its extended code and cause.
	  if(claimedHandles.indexOf(htfs) == -1)
			  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL );
      setFileClaim(handle, false);
	  }catch(jpos.JposException e){if(e.getErrorCode() != JposConst.JPOS_E_ILLEGAL)
		  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL, e.getErrorCodeExtended(), "", e.getOrigException());
		  throw e;}
}

  /**
   * rename
   *
   * @parm int handle, String fileName
   * @throws jpos.JposException
   */
  public void rename(int handle, String fileName) throws jpos.JposException {
	  // Single-file devices cannot rename; renaming to a name in use, including the file's own,
	  // gives JPOS_E_EXISTS.
	  if(htState.getCapSingleFile() == true)
	  		throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);

	  HardTotalsFileSys htfs = null;
      htfs = getFile(handle);
      htfs.isAssociate(this);

	  if(htfs == null)
		  	throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);

	  HardTotalsFileSys rhtfs = null;

 	try {
	rhtfs = getFilebyname(fileName);
	} catch (jpos.JposException e)
	{ }

      if(rhtfs != null)
		  throw new jpos.JposException(JposConst.JPOS_E_EXISTS);

	  // Only the in-memory table changes; the NVRAM trailer stores no names.
	  htfs.setName(fileName);
  }

  /**
	* rollback
	*
	* @see commitTrans
	* @see beginTrans
	* @throws jpos.JposException
	*/
  public void rollback()
		throws jpos.JposException {
	  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
  }

  /**
  * setAll
  *
  * @parm int handle, byte data
  * @throws jpos.JposException
  */
  public void setAll(int handle, byte data)	throws jpos.JposException {
  Tracer.trace(4, className, "setAll", "Entry");

    HardTotalsFileSys htfs = null;
    int fileSize = 0;
    int start = 0;
	boolean wasClaim = false;

	  if(htState.getClaimed() == false)
		try{
		claim(QUICK_CLAIM_CONST);
		wasClaim = true;
		}catch(Exception e){throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed claim");}

	  // Unlike read and write, setAll uses handle 0 for the whole totals area.
	  if(handle != 0)
		try{
		htfs = getFile(handle);
		htfs.isAssociate(this);
		}catch(jpos.JposException e){
			if(wasClaim == true)
				release();
			throw e;
		}

	 if (htfs == null && handle != 0)
	 {
		 if(wasClaim == true)
			release();
			 throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
	 }

    if(handle == 0)
      	fileSize = htState.getTotalsSize();
    else
      	fileSize = htfs.getSize();

	// The fill pattern is built once, at most one chunk long, and reused for every piece.
	int readsize = fileSize > ChunkSize ? ChunkSize : fileSize;
	byte[] buf = new byte[readsize];

	for(int i = 0; i < readsize; i++)
	    buf[i] = data;

	start = htfs == null ? 0 : htfs.getStart();
	while(0 < fileSize) {

		try{
			ChunkIO(buf, start, readsize, htfs, false);
			}catch(PosException f ){
				if(wasClaim)
					release();
				thrower(f);
			}

			// Example for a 2500-byte file: pieces of 1000, 1000 and 500 bytes; readsize shrinks
			// once the remaining size drops below it.
			fileSize -= readsize;
			start += readsize;

            if(readsize > fileSize)
				readsize = fileSize >= ChunkSize ? ChunkSize : fileSize;
		}

	if(wasClaim)
		release();
  }

  /**
    * validateData
    *
    * @parm int handle
    * @see recalculateValidationData
    * @see rollback
    * @see commitTrans
    * @throws jpos.JposException
    */
  public void validateData(int handle)
	  throws jpos.JposException {
	  throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
  }

  /**
    * write
    *
    * @parm int handle, byte[] buffer, int offset, int count
    * @throws jpos.JposException
    */
  public void write(int handle, byte[] buffer, int offset, int count)
		throws jpos.JposException {

    HardTotalsFileSys htfs = null;
    int fileSize = 0;
    int totalFileSize = htState.getTotalsSize();
    int start = 0;
	boolean wasClaim = false;

	// A count larger than the buffer is rejected before any claim is taken.
	if(count > buffer.length)
			throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
	  if(htState.getClaimed() == false)
		   try{
		   claim(QUICK_CLAIM_CONST);
		   wasClaim = true;
		   }catch(Exception e){throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed claim");}

	  // A handle of -1 addresses the whole totals area from address 0.
	  if(handle != -1)
	  {
	    try {
	     htfs = getFile(handle);

	    if( htfs == null )
		    throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);

      	htfs.isAssociate(this);
	    } catch(jpos.JposException e) {
		    if( wasClaim == true )
			    release();
		    throw e;
	    }

		fileSize = htfs.getSize();
		start = htfs.getStart();
	  }
	  else
	  {
		fileSize = totalFileSize;
		start = 0;
	  }

	  if(handle == 0) fileSize -= calculatePersist();

	  // The offset must not be negative, and the end of the range must fit inside the
	  // file size.
	  if((offset + count) <= fileSize && offset >= 0)
		  try
		  {

		  // Large writes are copied chunk by chunk through the shared IObytes buffer; 2500 bytes
		  // at offset 0 of a file starting at 500 go to 500, 1500 and 2500 in pieces of 1000, 1000
		  // and 500.
		  if(count > ChunkSize) {

			if(IObytes == null) IObytes = new byte[ChunkSize];
			synchronized(IObytes) {

			int location = 0;
			int writesize = ChunkSize;

			for( int i = 0; count > 0; i++) {

			location = (i * ChunkSize) + offset + start;

			System.arraycopy(buffer, i * ChunkSize, IObytes, 0, writesize);

			ChunkIO(IObytes, location, writesize, htfs, false);

				   count -= writesize;

				   writesize = count > ChunkSize ? ChunkSize : count;

		 }}} else
			  ChunkIO(buffer, offset + start, count, htfs, false);
		  }catch(PosException e){
		  thrower(e);
		  }
		finally{
		  if(wasClaim == true)
			  this.release();
			 }
		 else{

			  // For an out-of-range offset or count, the temporary claim is released before
			  // JPOS_E_ILLEGAL.
			  if(wasClaim == true)
				  this.release();
			 throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
}	 }

	public void setTotalsSize() throws jpos.JposException
	{
		PosArg args[] = new PosArg[1];

		// The usable area is the NVRAM size less the trailer, less 4 bytes per chunk, less 4 more.
		// Example: 32768 bytes gives a trailer of 9 and 33 chunks, so 32768 - 9 - 136 = 32623.
		int newsize = getNVRamSize() - calculatePersist();
      		newsize = newsize -( getChunkDump() + 4);

		// Free data starts at the full area; getPersistentFile and messages then subtract file
		// sizes.
		htState.setTotalsSize(newsize);
		htState.setFreeData(newsize);
		// lastChunk is found once, from the last usable byte. Example: 32622 maps to chunk 32 in
		// ChunkCalc, so ChunkIO treats chunk 32 and above as the final, shortened chunk.
		if(lastChunk == -1)
		{
			int start[] = new int[1];
			int end[] = new int[1];
			int c[] = new int[1];

			start[0] = 0;
			end[0] = ChunkSize - 1;
			c[0] = 0;

		    Tracer.trace(4, className, "setTotalsSize", String.valueOf(getNVRamSize()) + " " + String.valueOf(getChunkDump()));

			ChunkCalc(start, end, c, newsize - 1);

		    Tracer.trace(4, className, "setTotalsSize", "final c " + c[0]);

			lastChunk = c[0];
		}


	}

  public void getPersistentFile()
  {
	boolean wasClaim = false;
	try{

	// An existing table, loaded by another instance, is only counted; the free data result relies
	// on setTotalsSize having just reset it to the full area.
	if(htfsVector != null) {

			Tracer.trace(4, className, "getPersistentFile", "htfsVector already exists - getPersistentFile()");
			for(int i = 0; htfsVector.size() > i; i++) {

				HardTotalsFileSys rhtfs = (HardTotalsFileSys) htfsVector.elementAt(i);

				htState.setFreeData(htState.getFreeData() - rhtfs.size);
				htState.setNumberOfFiles(htState.getNumberOfFiles() + 1);

			}

		   // This early return also skips the broadcast at the end.
		   return;
	 }} catch(Exception e){return;}

	  try{
		  Tracer.trace(4, className, "getPersistentFile", "htfsVector doesn't already exists - getPersistentFile()");
	  // The table is created before the nested claim below, so that claim skips its sizing block
	  // and does not come back here.
	  if(htfsVector == null) htfsVector = new Vector();

	  if(htState.getClaimed() == false)
		try{
		  claim(QUICK_CLAIM_CONST);
		  wasClaim = true;
		 }catch(Exception e){throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed claim");}

	  // persistLen is recomputed from the actual NVRAM size before the trailer is read.
	  persistLen = calculatePersist();
	Tracer.trace(4, className, "getPersistentFile", "Persistlen = " + persistLen);

  	  byte[] pers = new byte[persistLen];
  	  String s = null;

		// The trailer occupies the last persistLen bytes of NVRAM.
		setCursor(getNVRamSize() - persistLen, false);

		ChunkIn(pers, persistLen, false);

		s = new String(pers);
	// Text up to the first carriage return is the size in hex. A trailer that starts with the
	// carriage return becomes "\r", which parseInt rejects, so no file is recreated; with no
	// carriage return at all, create is skipped as well.
	int ret = s.indexOf('\r');

	if(ret > -1)
	if(ret == 0) s = "\r";
	else
		s = s.substring(0, ret);


	Integer in = new Integer(0);
	// Example: a trailer of "3e8" followed by a carriage return recreates one unnamed file of 1000
	// bytes at the start of the area.
	int size =  Integer.parseInt(s, 16);

	int handle[] = new int[1];
	int gsize = size < 0 ? 0 : size;

	if(ret >= 0) {

	erase = false;
	Tracer.trace(4, className, "getPersistentFile", "gp Size " + gsize);
	try{
	create("", handle, gsize, false);
	}catch(Exception e){Tracer.trace(4, className,"getPersistentFile","\tCreate Failed???");}

	// erase is restored, so later create calls zero-fill again.
	erase = true;

	}} catch(Exception e)
	{ if(debug.isOn()) e.printStackTrace();
	}

	 try{
	 if(wasClaim == true)
	 	this.release();


	 // The table is broadcast; messageSent in a receiver adopts it only while its own table is
	 // null.
	 messobj.setData(htfsVector);
	 postal.sendMessage(messobj, this);

	 }catch(Exception e) {if(debug.isOn()) e.printStackTrace();
	 }
  }

  private void setPersistentFile()
  {
	Tracer.trace(4, className, "Set Persistent File", "Entry");
	boolean wasClaim = false;
	// persistFailed is reset first, so callers see only this attempt's outcome.
	persistFailed = false;

   try{

	// With no files the trailer is five bytes, a carriage return followed by zeros.
	byte[] e = new byte[5];

	if(htState.getClaimed() == false)
		 try
		 {
		 claim(QUICK_CLAIM_CONST);
		 wasClaim = true;
		 }catch(Exception f){throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Failed claim");}

	if(htState.getNumberOfFiles() > 0)
	{
		// Only the first table entry's size is stored. Example: 1000 becomes "3e8" plus a carriage
		// return, four bytes in all.
		int size = ((HardTotalsFileSys) htfsVector.elementAt(0)).getSize();
		String s = null;
		Integer in = new Integer(0);

		s = Integer.toHexString(size);
		e = new byte[s.length() + 1];
		System.arraycopy(s.getBytes(), 0, e, 0, s.length());
		Tracer.trace(4, className, "setPersistentFile", "Persistlen = " + persistLen);
		// The carriage return is added only when the hex text is shorter than the trailer length.
		if(s.length() < calculatePersist())
			e[s.length()] = '\r';
	}else
		e[0] = '\r';

	int len = 0;
	boolean tmpBl = htState.getDeviceEnabled();

	htState.setDeviceEnabled( true );
        // persistLen places the cursor at NVRamSize - persistLen, where getPersistentFile reads
        // the trailer.
        len = persistLen;
	persistLen = 0;
	Tracer.trace(4, className, "setPersistentFile", htState.getTotalsSize() + "Set Pers");
	setCursor( getNVRamSize() - len, false);

	ChunkOut(e, e.length);
	for(int i = 0; i < e.length; i++)
		persistLen = len;

	 if(wasClaim == true)
	 	this.release();

		htState.setDeviceEnabled( tmpBl );
	    Tracer.trace(4, className, "setPersistentFile", "Set Per successful???");
	}

	catch(Exception f) {
		   // Any failure, including a failed claim, is reported only through persistFailed.
		   persistFailed = true;
		   if(debug.isOn()) f.printStackTrace();
	 try
	 {
	 if(wasClaim == true) this.release();
	 }catch(Exception g){}
	 Tracer.trace(4, className, "setPersistentFile", "Set per end");
	 }

  }

  public void messageSent(Object obj) {
	MessageSignature registeredMsg = (MessageSignature) obj;
	// Messages are acted on only when the signature matches, so instances for other slots, ports
	// or devices ignore them. A null payload is a table request, a Vector is a table offer, and an
	// Integer is a size change from create or delete.
	if(registeredMsg.sign ==messobj.sign)
		try
		{

		Tracer.trace(4, className, "messageSent", "Certified mail");
		if(registeredMsg.getObject() == null){

			if(htfsVector != null)
			{
				 Tracer.trace(4, className, "messageSent", "Send out reply to new vector request. size ="+htfsVector.size());
				
				messobj.setData(htfsVector);
				postal.sendMessage(messobj,this);
			}

		return;

		}else if(registeredMsg.getObject() instanceof Vector){
			Object v = registeredMsg.getObject();
			Tracer.trace(4, className, "messageSent", "Need to refresh Vector?");
		// An offered table is taken only when this side has none.
		if(htfsVector != null)
			return;

		Tracer.trace(4, className, "messageSent", "messsageSent method"+ htfsVector.size());
			setPersistentFile();
			htfsVector = (Vector) v;
		Tracer.trace(4, className, "messageSent", "Set new Vector. size="+ htfsVector.size());
			}
		else
		{
		Tracer.trace(4, className, "messageSent", "calc datum messageSent():");
		// Example: creating a 1000-byte file sends 1000, so free data drops by 1000 and the file
		// count rises by one; delete sends -1000, adding 1000 back and lowering the count.
		int dat = registeredMsg.getData();
		htState.setFreeData(htState.getFreeData() - dat);
		htState.setNumberOfFiles(htState.getNumberOfFiles() - (dat > 0 ? -1 : 1));
		}

		} catch(Exception e){

		// Any failure while handling a message is dropped.
		return;

		}
	  }

  /**
   * Carries a device signature and one payload: null, an Integer size change or the table Vector.
   */
  private class MessageSignature
  {

  	int sign;
  	Object data;

	public void setData(int d)
	{

		data = new Integer(d);

	}

	public void setData(Object o)
	{

		data = o;

	}

	public int getData()
	{

		// No payload counts as 0; any other payload read here must be an Integer.
		return data == null ? 0 : ((Integer)data).intValue();

	}

	public Object getObject()
	{

		return data;

	}

	public MessageSignature(int slotnum, int portnum, int devicenum) {

			// Example: slot 2, port 1 and device 3 give 3001002.
			sign = slotnum + 1000*portnum + 1000000*devicenum;

	}
 }

 public HardTotalsFileSys getFile(int handle)
	 throws jpos.JposException {

 	int index = 0;

 	// Linear search by handle; it never returns null, throwing JPOS_E_ILLEGAL for an unknown
 	// handle.
 	for(int i=0; i<htfsVector.size(); i++)
     {
	     if(((HardTotalsFileSys)htfsVector.elementAt(i)).getHandle() == handle)
	     {
		     index = i;
		     return ((HardTotalsFileSys)htfsVector.elementAt(index));
	     }
     }
	throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
  }

  public HardTotalsFileSys getFilebyname(String name)
	 throws jpos.JposException {

 	int index = 0;
Tracer.trace(4, className, "messageSent", "Vector size = "+ htfsVector.size());
 	// Names are compared exactly; an unknown name gives JPOS_E_NOEXIST.
 	for(int i=0; i<htfsVector.size(); i++)
     {
	     if(name.equals(((HardTotalsFileSys)htfsVector.elementAt(i)).getName()))
	     {
		     index = i;
		     return ((HardTotalsFileSys)htfsVector.elementAt(index));
	     }
     }
	throw new jpos.JposException(JposConst.JPOS_E_NOEXIST);
  }

  public void checkFileClaimAll()
	 throws jpos.JposException {

	// Throws JPOS_E_CLAIMED as soon as any file is held by another instance; files this instance
	// holds do not block.
	Enumeration e = htfsVector.elements();
	while(e.hasMoreElements()) {
	if(fileClaimedByOther(((HardTotalsFileSys)e.nextElement()).getHandle(), null))
	throw new jpos.JposException(JposConst.JPOS_E_CLAIMED);
	}

  }

  public boolean fileClaimedByOther(int handle, String fileName)
	 throws jpos.JposException {
	HardTotalsFileSys htfs = null;

	// A negative handle switches to lookup by name.
	if(handle < 0)
		htfs = getFilebyname(fileName);
		else
		htfs = getFile(handle);

		// Files in this instance's claimedHandles never count as held by another.
		if(claimedHandles.contains(htfs) == true)
			return false;

		if(htfs.getFileClaimed() == true)
				return true;

		return false;

  }

  public void setFileClaim(int handle, boolean truth)
	 throws jpos.JposException {
	HardTotalsFileSys htfs = null;

	htfs = getFile(handle);
	   if(htfs == null)
		  	throw new jpos.JposException(JposConst.JPOS_E_NOEXIST);

		// Claiming or releasing a file that another instance holds fails with JPOS_E_CLAIMED.
		if(htfs.getFileClaimed() == true && claimedHandles.contains(htfs) == false)
				throw new jpos.JposException(JposConst.JPOS_E_CLAIMED);

		if(truth == true)
  			{
  			htfs.setFileClaimed(true);
  			claimedHandles.addElement(htfs);
  			}
  			else{
  				htfs.setFileClaimed(false);
				claimedHandles.removeElement(htfs);
  				}

  }

  public HardTotalsFileSys newFile(String name, int size, int handle) {

	// New files start where the furthest-ending file ends, so space freed by delete is not reused.
	// Example: files at 0-1000 and 1000-1500 put the next at 1500, and it still goes to 1500 after
	// the first is deleted.
	int start = 0;
	for(int i = 0; i < htfsVector.size(); i++){

	HardTotalsFileSys rhtfs = (HardTotalsFileSys) htfsVector.elementAt(i);

	if(start < rhtfs.getStart() + rhtfs.size)
	 	start = rhtfs.getStart() + rhtfs.size;
	}

			HardTotalsFileSys rhtfs = new HardTotalsFileSys(name, size, start, handle, this);
			htfsVector.addElement(rhtfs);
			return rhtfs;

  }

  public void remove( HardTotalsFileSys rhtfs) {

	  if(htfsVector != null)
		  htfsVector.removeElement(rhtfs);

  }

	/**
	 * One table entry: placement in the totals area, handle, claim flag and the service instances
	 * allowed to use it. The claim flag lives on the shared object, so every instance sees it.
	 */
	private class HardTotalsFileSys {

	private String name;
	private boolean fileClaimed = false;
	/**
	 * size is public and read directly by create, delete, newFile and getPersistentFile.
	 */
	public int size;
	private int start;
	private int handle;
	/**
	 * Service instances that created or found this file; isAssociate checks membership.
	 */
	private Vector associates;

	HardTotalsFileSys( String aName, int aSize, int aStart, int aHandle, Object assoc) {

		name = new String(aName);
		size = aSize;
		start = aStart;
		handle = aHandle;
	    associates = new Vector(4,1);

 	}

	public void addAssociate( Object obj)
	{

		associates.addElement(obj);

		Tracer.trace(4, className, "add Assoc", "");

	}

	public void isAssociate( Object obj)
		throws jpos.JposException
	{

		// Membership uses Vector.indexOf, so equals decides; an instance that neither created nor
		// found the file gets JPOS_E_ILLEGAL.
		int i = associates.indexOf(obj, 0);

		if(i == -1)
			throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);

	}

	public synchronized int getStart()
	{

		return start;

	}

	public synchronized int getSize()
	{

		return size;

	}

	public synchronized String getName()
	{

		return name;

	}

	public synchronized int getHandle()
	{

		return handle;

	}

	public synchronized boolean getFileClaimed()
	{

		return fileClaimed;

	}

	public synchronized void setFileClaimed(boolean aBl)
	{

		fileClaimed = aBl;

	}

	public synchronized void setName(String name)
	{

		this.name = name;

	}

  }

  private int getChunkDump()
  	throws jpos.JposException
  {


	int cRem = 0;
	int cedMax = 0;

	// Returns 4 bytes for each chunk, counting a partial last chunk as whole. Example: 32768 bytes
	// leave a remainder of 768, so 33 chunks give 132.
	cRem = getNVRamSize() % ChunkSize;

	if(cRem > 0) {

		cedMax = (getNVRamSize() - cRem) / ChunkSize;
		cedMax += 1;

	}else
		cedMax = getNVRamSize() / ChunkSize;

	return cedMax * 4;

  }

  private int ChunkIO(byte[] buf, int loc, int count, HardTotalsFileSys htfs, boolean read)
   	throws PosException
  {

	int end = ChunkSize;
	int ret = 0;
	int start = 0;
	int len = 0;

	// loc is already absolute; callers add the file's own start before calling.
	start = loc;

	int ch[] = new int[1];
	ch[0] = 0;

    int ss[] = new int[1];
	int se[] = new int[1];

	ss[0] = 0;
	se[0] = end;

	// ChunkCalc gives the chunk index, its start ss and the position len adjusted for the 4-byte
	// gaps. Example: loc 1500 becomes len 1504 in chunk 1, which spans 1004 to 2004.
	len = ChunkCalc(ss, se, ch, start);

	try{

	// From lastChunk on, the chunk is cut short so it ends before the trailer and 4 more bytes.
	if(ch[0] >= lastChunk) {

	  // Reads the cached NVRamSize field directly, so getNVRamSize must already have run, as it
	  // does while claim sizes the area.
	  end = NVRamSize - ss[0];
	  end = end - (calculatePersist() + 4);
	  se[0] = ss[0] + end;

	  Tracer.trace(4, className, "ChunkIO", end + " endc " + se[0]);
	}
	}catch(Exception e){if(debug.isOn()) e.printStackTrace();}

    try{
		 // The cursor goes to the chunk start, because every access reads or writes a whole chunk.
		 setCursor(ss[0], false);
     }catch(Exception f){}

	// multi is true when the range reaches the chunk end; multic is how many bytes fall past it.
	boolean multi = len+count >= se[0] ? true : false;
	int multic = len+count - se[0];

	if(read == true) {

   	Tracer.trace(4, className, "ChunkIO", "Read");

	 try{

	 // Reads end bytes, the whole chunk, from the cursor.
	 byte[]cBuf = new byte[end];
	 ret = ChunkIn(cBuf, 0,false);

		if(multi == true) {

	   System.arraycopy(cBuf, cBuf.length-(count - multic), buf, 0, count - multic);
	   ch[0] += 1;

	   Tracer.trace( 4, className, "ChunkIO", "Read Split");

	   // The next chunk starts end + 4 bytes later, skipping the gap.
	   ss[0] = ss[0] + end + 4;
	   se[0] = ss[0] + end;


		      setCursor(ss[0], false);

	   if(debug.isOn()) new String(buf);

	   ret += ChunkIn(cBuf, 0, false);

	   System.arraycopy(cBuf, 0, buf, count - multic, multic);

	}else {

			// Example: len 1504 in the chunk at 1004 copies from byte 500 of the chunk.
			int lift = len - ss[0];
			System.arraycopy(cBuf , lift > 0 ? lift : 0, buf, 0, count);

			}

	  if(debug.isOn()) new String(buf);

	 }catch(PosException f) { throw f;
	 }catch(Exception f) { if(debug.isOn()) f.printStackTrace(); }

	  }else {

	  Tracer.trace(4, className, "ChunkIO", "Write");

	  byte[] cBuf = new byte[end];

	  try{

	  // Read-modify-write: the chunk is read first and the cursor moved back to ss, so bytes
	  // outside the range are written back unchanged.
	  try{ChunkIn(cBuf, ss[0], true);}catch(Exception f){}

      int lift = len - ss[0];
	  lift = lift > 0 ? lift : 0;

	Tracer.trace(4, className, "ChunkIO", lift + " " + multi + " " + count + " " + multic);
      System.arraycopy(buf, 0, cBuf, lift, multi ? count - multic : count);

	  // The whole chunk is written back.
	  ret = ChunkOut(cBuf, cBuf.length);

		if(multi == true) {

	   Tracer.trace(4, className, "ChunkIO", "Write Split");
       System.arraycopy(buf, count - multic, cBuf, 0, multic);
       // Bytes past the chunk end go through a recursive write.
       ChunkIO(cBuf, end*(ch[0]+1), multic, null, false);

		}

	}catch(PosException f) { throw f;
	}catch(Exception f) { if(debug.isOn()) f.printStackTrace();
		     }}

	    return ret;

  }

    private int ChunkIn(byte[]buf, int loc, boolean reset)
    	throws PosException, jpos.JposException
     {
	     int ret = 0;

      // Reads buf.length bytes from the current cursor; loc is used only when reset moves the
      // cursor back.
      posDevice.read(buf);

	  if(debug.isOn()) new String(buf);

		if(reset == true)
				  setCursor(loc, false);

	  return ret;

      }

	private int ChunkOut(byte[]buf, int len)
		throws PosException, jpos.JposException
       {

	       Tracer.trace(4,className,"ChunkOut","Entry");

	  Tracer.trace(4,className,"ChunkOut","len ");
	  String s;

	  s = new String(buf);

	  // Returns the device's count of bytes written.
	  int wrote = posDevice.write(buf, len);

	  Tracer.trace(4, className,"ChunkOut","output " + s);
	  Tracer.trace(4, className,"ChunkOut","Wrote " + String.valueOf(wrote));
	  return wrote;

  }

  private int ChunkCalc(int[] start, int[] end, int[] c, int len)
{
	Tracer.trace(4,className,">ChunkCalc ","");
	String s;
	s = String.valueOf(start[0]) + " " + String.valueOf(end[0]) + " " + String.valueOf(c[0]) + " " + String.valueOf(len);
	Tracer.trace(4,className,"ChunkCalc",s);

	// Positions of ChunkSize or more gain 4 bytes per whole chunk before them; the loop then finds
	// the chunk holding the result, chunk c spanning c*1004 to c*1004+1000. Example: 2500 becomes
	// 2508, in chunk 2 from 2008 to 3008.
	if(len > ChunkSize - 1)
		len += (len / ChunkSize) * 4;

	// The arrays are outputs only; values passed in are overwritten.
	start[0] = 0;
	c[0] = 0;
	end[0] = ChunkSize;

	while((len < start[0] || len >= end[0])){

		c[0] += 1;
		start[0] += ChunkSize + 4;
		end[0] = start[0] + ChunkSize;

	}

	Tracer.trace(4,className,"<ChunkCalc ","");
	s = String.valueOf(start[0]) + " " + String.valueOf(end[0]) + " " + String.valueOf(c[0]) + " " + String.valueOf(len);
	Tracer.trace(4,className,"ChunkCalc",s);

	return len;
 }


	private int calculatePersist()
		throws jpos.JposException
	{
		String q = null;
		// The trailer length is the hex digit count of the NVRAM size plus 5. Example: 32768 is
		// "8000", giving 9; 65536 is "10000", giving 10.
		q = Integer.toHexString(getNVRamSize());

		return q.length() + 5;
	}

	private void setCursor(int loc, boolean release) throws jpos.JposException
	{
	PosArg args[] = new PosArg[1];
	int ioctlNumber;

	// Moves the NVRAM cursor through the nvramCursor argument; device reads and writes start
	// there.
	args[0] = new PosArg("nvramCursor", loc);

	Tracer.trace(4, className, "Setting cursor ", "");

	try{

	ioctlNumber = 0x131;

	posDevice.ioctl(ioctlNumber, args, args.length);

		}catch(PosException e){

		 // When release is true, a failed move also releases the claim before the error is mapped.
		 if(release)
			   release();

			if(e.getErrorCode() == 0x13d)
				throw new jpos.JposException(JposConst.JPOS_E_OFFLINE,
					e.getMessage(), e);
			else
				throw new jpos.JposException(JposConst.JPOS_E_FAILURE,
					e.getMessage(), e);
			}
	  }

  private void thrower(PosException e) throws jpos.JposException
  {
	  // Maps a POSS error to a JposException and always throws: 0x13d to JPOS_E_OFFLINE, 0x1006,
	  // 0x1009 and 0x100a to JPOS_E_ILLEGAL without the cause, anything else to JPOS_E_FAILURE.
	  switch (e.getErrorCode())
	  {
		case 0x13d:
			throw new jpos.JposException(JposConst.JPOS_E_OFFLINE, e.getMessage(), e);
		case 0x1006:
		case 0x1009:
		case 0x100a:
			throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL);
		default:
			throw new jpos.JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
	  }
  }

  private Timer makeTimer()
  {

	  // The timer callback only sets timerExpired, which the claim loops poll between attempts.
	  return new Timer
	  (
		  new Timerable()
		  {
			  public void timerExpired()
			  {
				  POSSHardTotalsServiceImp.this.timerExpired = true;
			  }
		  }
	  );
  }

  /*************************************************************************/
  /*	NVRamSize retrieval, cached after the first ioctl                    */
  /*************************************************************************/
  private int getNVRamSize()
  	throws jpos.JposException
  {

	// Once a positive size is stored, later calls skip the ioctl.
	if(NVRamSize > 0)
		return NVRamSize;

	PosArg args[] = new PosArg[1];
	int ioctlNumber = 0x12e;

  	// -1 only fills the argument; the device's answer is read back from args[0] after the call.
  	args[0] = new PosArg("nvramSize", -1);

	try {

	posDevice.ioctl(ioctlNumber, args, args.length);

	} catch(PosException e)
	{
		if(e.getErrorCode() == 0x13d)
			throw new jpos.JposException(jpos.JposConst.
						JPOS_E_OFFLINE, e.getMessage(), e);
		else
			throw new jpos.JposException(jpos.JposConst.
						JPOS_E_FAILURE, e.getMessage(), e);
	}

		NVRamSize = ((Integer)args[0].getValue()).intValue();

		return NVRamSize;

  }

    /**
    *
    * Private Fields
    *
    */
  private boolean
  timerExpired = false;

  /**
   * Cached by open and used throughout the file and chunk methods.
   */
  private HardTotalsServiceState
  htState;

  /**
   * Length of the NVRAM trailer; getPersistentFile replaces the starting 9 with calculatePersist,
   * and setPersistentFile uses it to place the cursor.
   */
  private int
  persistLen = 9;

  /**
   * Last handle create gave out; create resets it when no files exist.
   */
  private int
  returnHandle = 0;

  /**
   * Static, so all instances in the JVM share one message hub; close uses its listener count to
   * decide when to drop the table.
   */
  private static InternalMessageImp postal = null;
  private MessageSignature messobj = null;

  private PosDevice posDevice;
  private Debug
    debug = new Debug(false);

  /**
   * Files claimed by this instance; created by open.
   */
  private Vector claimedHandles = null;
  /**
   * -1 until getNVRamSize reads the device.
   */
  private int NVRamSize = -1;
  /**
   * Chunk payload size in bytes; each chunk is followed by a 4-byte gap in NVRAM addressing.
   */
  private short ChunkSize = 1000;
  /**
   * -1 until setTotalsSize runs; claim reruns sizing while it stays -1.
   */
  private int lastChunk = -1;

  private static final int CRC = 4;
  /**
   * Timeout for the short internal claims taken by read, write, setAll and the trailer methods.
   */
  private static final int QUICK_CLAIM_CONST = 1023;

  /**
   * Scratch buffer for chunked reads and writes, shared by all instances and locked while in use.
   */
  private static byte IObytes[] = null;
  /**
   * The file table, shared by every instance in the JVM; null until a claim loads it or a message
   * supplies it, and again after close drops it.
   */
  private static Vector htfsVector = null;

  /**
   * Timer used by claim; claimFile builds its own.
   */
  Timer timer = makeTimer();

  /**
    *
    * Private Constants
    *
    */
  private static final String className = "POSSHardTotalsServiceImp";
}
