/*
 * Keeps one shared record of which POS displays are attached and online, and reports it to the
 * fiscal printer as a byte command sent through the fiscal printer service. Each pass of
 * detectDisplays clears displayMap and refills it from four sources: the non-RS232 line-display
 * handles in the POS registry, USB and RS232 4820 monitor detection, RS485 SIO devices numbered
 * 0x5C or 0x5D, and a built-in display on some platforms. It then sizes the command from the map
 * and submits it once the printer allows writes. Handle online/offline, device-attach,
 * monitor-status and SIO-status events all start a new pass. The expected order is getInstance
 * (which reads properties), then setFiscalPrinterServiceImp, then init, and removehandleListeners
 * to detach.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.event.SioDeviceDataEvent;
import com.ibm.jsio.event.SioDeviceErrorEvent;
import com.ibm.jsio.event.SioDeviceListener;
import com.ibm.jsio.event.SioDeviceStatusEvent;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.SystemUtil;
import com.ibm.jutil.Util;
import com.ibm.jutil.monitor.MonitorDetection;
import com.ibm.jutil.monitor.MonitorEvent;
import com.ibm.jutil.monitor.MonitorListener;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.HandlePopulator;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandlePopulator;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.PosSystemEvent;
import com.ibm.posj.event.PosSystemListener;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.Rs232LinuxMonitorDetection;
import com.ibm.posj.util.Rs232MonitorDetection;
import com.ibm.posj.util.UsbMonitorDetection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import jpos.JposException;

public class FiscalDisplaySensing {
	
	/**
	 * Shared singleton, created lazily by getInstance.
	 */
	protected static FiscalDisplaySensing instance = null;
	/**
	 * Set by start4820Detection only when the property is defined; on a later init it decides
	 * whether RS232 polling is restarted.
	 */
	private boolean isMonitorDetectionPropertyValue = false;
	private Tracer tracer = null;
	/**
	 * True only after an init call finishes without an exception; detectDisplays does nothing
	 * while it is false.
	 */
	private boolean inited = false;
	private FiscalPrinterServiceImp fiscalImp = null;
	/**
	 * One buffer is shared by the set-address command and the display-status command; each builder
	 * cleans it first, and submitFiscalCommand sends whatever it holds at that moment.
	 */
	private ByteBuffer displayCmd = null;
	/**
	 * Handles that received the online listener; handlePosDeviceAttached compares its size with
	 * the registry count to decide whether a new pass is needed.
	 */
	private LinkedList displayTable = new LinkedList();
	private OnlineDisplayHandleListener onlineListener = null;
	protected PosSystem posSystem = PosSystemManager.getInstance();
	private MyPosSystemListener posListener = null;
	/**
	 * submitFiscalCommand waits on this object for up to 2000 ms after each submit;
	 * getFiscalStatusReceivedLock hands it to whoever signals that the printer answered.
	 */
	private Object fiscalStatusReceivedLock = new Object();
	private long statusReceivedTimeOut = 3000;
	private MonitorListener listener4820 = null;
	protected MonitorDetection monitorRs232Detection = null; //this is for 4820 Monitor detection with RS232
	protected MonitorDetection monitorUSBDetection = null; //this is for 4820 Monitor detection with USB
	/**
	 * Maps a display name to the uppercase hex text of an id byte, so an id of 0x5C is stored as
	 * "5C". Only the map size shapes the command, and keys that start with "RS485" are counted
	 * apart by isMonitorPresent.
	 */
	private HashMap displayMap = new HashMap(10);
	/**
	 * Holds one ThisSioDeviceListener per RS485 SIO device that initRs485_4820 opened; each
	 * listener's isOnline flag adds a map entry on every pass.
	 */
	private LinkedList rs485_4820_device_list = new LinkedList();
	/**
	 * Both flags come from initProperties and stay false when their property is missing.
	 */
	private boolean isDeviceSensingEnabled = false;
	private boolean isMonitorDetectionEnabled = false;
	 	
	private static final byte MAX_DISPLAYS= 2;

	/* Fiscal commands */
	private static final byte[] ADD_24 = {0x00, 0x24, 0x24} ; 
	/**
	 * These three-byte prefixes, ADD_24 included, are each followed by one status byte in
	 * createSimplifiedFiscalCommand.
	 */
	private static final byte[] ADD_25 = {0x00, 0x24, 0x25} ; 
	/**
	 * Used as the map value for every 4820 and built-in display entry, and matched against the
	 * RS485 SIO device numbers.
	 */
	protected static final byte DISPLAY_4820_ADDRESS= (byte)0x5C ;	 
	
	// Property 
	private static final String STATUS_RECEIVED_TIMEOUT = "com.ibm.posj.bus.rs485.Rs485FiscalPrinterHandleImp.STATUS_RECEIVED_TIMEOUT";
	/**
	 * This is the same property name as MONITOR_DETECTION_PROP_NAME. Here start4820Detection reads
	 * it to choose detection; initProperties reads it again to decide whether RS232 polling
	 * starts.
	 */
	private static final String MONITOR_DETECTION_PROPERTY = "com.ibm.posj.FiscalPrinter.MonitorDetection";
	/**
	 * Parsed with Long.decode, so "2000" and "0x7D0" give the same poll time; when the property is
	 * missing or cannot be parsed, the poll time stays 2000 ms.
	 */
	private static final String POLL_TIME = "com.ibm.posj.FiscalPrinter.MonitorDetection.PollTime";

	protected static final String  DISPLAY_4820 = "4820 Touch Display";
	protected static final String  DISPLAY_SP500 = "SurePOS 500 Touch Display";
	// Country code
	protected static final byte COUNTRY_CODE_ITALY = 1; 

	private static final String DISPLAY_SENSE_PROP_NAME = "com.ibm.posj.FiscalPrinter.EnableDisplaySensing";       
	private static final String MONITOR_DETECTION_PROP_NAME = "com.ibm.posj.FiscalPrinter.MonitorDetection";

	protected FiscalDisplaySensing()
	{	
	}
	
	/**
	 * Synchronized, so concurrent first callers share one instance and properties are read only
	 * once; fiscalImp is still null afterwards.
	 */
	public static synchronized FiscalDisplaySensing getInstance() { 
		if (instance == null)	{	
			instance = new FiscalDisplaySensing();
			instance.initProperties();
		}	
		return instance;
	}

	// Set the reference to the FiscalImp
	public void setFiscalPrinterServiceImp(FiscalPrinterServiceImp imp)
	{
		fiscalImp = imp;
	}
	
	PosSystem getPosSystem()
	{
		return posSystem;
	}

	/**
	 * Listeners are added and populators started on every call. The first successful call sends
	 * the set-address command, starts 4820 detection and opens the RS485 4820 devices. A later
	 * call only restarts RS232 polling. Any exception leaves inited false, so the next call takes
	 * the first-time path again.
	 */
	protected void init()
	{		
		try
		{
			getPosSystem().addPosSystemListener(getPosSystemListener());
			getPosSystem().startPopulator(DevBuses.RS485_DEVBUS);
			getPosSystem().startPopulator(DevBuses.HID_DEVBUS);
			
			if(!isInit())
			{				
				/* Check displays if not already done */
				sendSetDisplayAddressCommand();
				start4820Detection();	
				initRs485_4820();	
			}
			else if(isMonitorDetectionPropertyValue)
			{
				startRs232Protocol();
			}
		}
		catch (Exception pose)
		{
			if(getTracer().isOn())
			{
				getTracer().print(pose);
				getTracer().println("Error starting populators: " + pose.getMessage()) ;
			}
			setInit(false);
			return;
		}
		// inited becomes true only here, so events that arrive while init is running do not start
		// a detection pass.
		setInit(true);	
	}
	
	

	
	/* Set the display address used to exclude itself during display detection */
	protected void sendSetDisplayAddressCommand()
	{
		if (displayCmd==null)
			displayCmd =ByteBuffer.getByteBufferFactory().createByteBuffer();

		/* insert the command prefix */
		displayCmd.clean();

		displayCmd.append(0x1A);		
		displayCmd.append(0x00);
		displayCmd.append(0x39);
		displayCmd.append(0x31);
		
		displayCmd.append(0x34);
		displayCmd.append(0x33);
		displayCmd.append(0x32);
	
		displayCmd.append(0x34);      
		displayCmd.append(0x32);
		displayCmd.append(0x35);
		
		submitFiscalCommand();
	}
	
	
	/**
	 * Returns the shared buffer, creating an empty one if needed, so the caller sees the command
	 * that was built last.
	 */
	public ByteBuffer getDisplaysCommand()
	{
		if (displayCmd==null)
			displayCmd =ByteBuffer.getByteBufferFactory().createByteBuffer();
		
		return displayCmd;
	}
	
	
	public boolean isInit()
	{
		return inited;
	}
	
	
	/**
	 * Detaches the online listener from each handle in displayTable, removes the POS system
	 * listener and stops RS232 polling; displayTable itself keeps its entries.
	 */
	public void removehandleListeners()
	{
		if(getTracer().isOn()) getTracer().println("Remove listeners to " + displayTable.size() + " handles.") ;
		Handle handle;
		for (Iterator i = displayTable.iterator(); i.hasNext();)
		{
		    handle = (Handle) i.next();
		    handle.removeHandleListener(getOnlineHandleListener());
		}
		getPosSystem().removePosSystemListener(getPosSystemListener());
		
		if(monitorRs232Detection != null) 
			stopRs232Protocol();
	}
	
	
	/**
	 * Ignores the event's contents and runs a full detection pass.
	 */
	public void statusUpdateEventOccurred (MonitorEvent e)
	{
		detectDisplays();
	}
	 
	
	/* Search for new POS Displays  */
	protected synchronized void detectDisplays()
	{		
		try
		{			
			/* Nothing to do until the fiscal printer is initialized and online */
			if(!isInit() || !fiscalImp.getHandle().isOnline())
			{
				return;
			}
		}
		catch(Exception je)
		{
			if(getTracer().isOn()) getTracer().println("Error getting fiscal handle: " + je.getMessage());
			return;
		}
		if(getTracer().isOn()) getTracer().println("--> Detect Displays");
		
		// displayMap is emptied on every pass, so it reflects only what is online now, while
		// displayTable keeps every handle ever seen.
		Handle handle;
		
		/* clean the table of displays */
		displayMap.clear();
				
		/* Listen to all non-RS232 display handles */
		for (Iterator i = getPosSystem().getHandleRegistry().getHandles(DevCats.LINEDISPLAY_DEVCAT) ; i.hasNext();)
		{
		    handle = (Handle) i.next();
		    // RS232 line displays are skipped here; an RS232 4820 is reported through monitor
		    // detection instead.
		    if(handle.getDevBus() != DevBuses.RS232_DEVBUS)	{
		    	handle.addHandleListener(getOnlineHandleListener());
		    	/* Add the handle to the table of handles */		    	
		    	if(!displayMap.containsKey(handle.getName()))	{
		    		processHandleAddToMap(handle);
		    	}
		    }
		}
		
		/* detect displays that need special access. Ie: 4820. */
		detect4820Displays();	
		
		// add the online RS485 4820 displays
		Iterator iter = rs485_4820_device_list.iterator();
		// Only online devices take a number, so with three devices where the first is offline, the
		// names are "4820 Touch Display-0" and "-1". The dash keeps these names apart from the USB
		// names such as "4820 Touch Display1".
		int rs485_4820Counter = 0;
		while(iter.hasNext())
		{
			ThisSioDeviceListener device = (ThisSioDeviceListener)iter.next();
			if(device.isOnline)
			{
				addToOnlineDisplayMap("4820 Touch Display-"+rs485_4820Counter,DISPLAY_4820_ADDRESS);
				rs485_4820Counter++;
			}
			 
		}
		
		/* Create the default command using information in the map */
		createFiscalDisplayCmd();
		if(getTracer().isOn()) getTracer().println("<-- Detect Displays");
	}


	/**
	 * Counts "RS485"-prefixed keys only when the fiscal printer itself is on RS485, and returns
	 * false when that count equals the map size. Example: on an RS485 printer with keys RS485LD1
	 * and "4820 Touch Display1", the count is 1 against a size of 2, so the result is true. On
	 * another bus the count stays 0, so the result is true exactly when the map is not empty.
	 */
	public boolean isMonitorPresent()
	{
		Iterator displayIterator;
		int numberOf485 = 0;
		if(fiscalImp.handle.getDevBus() == DevBuses.RS485_DEVBUS){
			displayIterator = displayMap.keySet().iterator();
			while(displayIterator.hasNext()) {
				String key = (String)displayIterator.next();
				if (key.startsWith("RS485"))
					numberOf485++;
			}
		}
		if(numberOf485 == displayMap.size()){
			return false;
		}
		// at least one non-RS485 display is online
		return true;
	}
	
	// --------------------
	// 4820 Monitor Detection
	// --------------------
	protected void initMonitorDetection(boolean isMonitorDetectionPropertyDefined)
	{
		try
		{
			monitorUSBDetection = null; // reset USB 4820 monitor detection object
			
			if (isMonitorDetectionPropertyDefined && FileUtil.isWindows() && Rs232MonitorDetection.nativeIsMonitorPresent()) {
			   getRs232MonitorDetection();
			} else if (isMonitorDetectionPropertyDefined && !FileUtil.isWindows() && Rs232LinuxMonitorDetection.getInstance().isMonitorPresent()) {
				getRs232MonitorDetection();
			}
			/* Look for USB 4820 displays */
			monitorUSBDetection = UsbMonitorDetection.getInstance(); 
			monitorUSBDetection.addMonitorListener(get4820Listener());
		}
		catch (Exception e)
		{
		    if(getTracer().isOn()){
		    	getTracer().println("Error starting 4820 monitor detection: " +e.getMessage());
		    	getTracer().println(e);
		    }
		}	
	}
	
	/**
	 * Creates the detector once, per platform, then registers the listener, sets the poll time and
	 * fills the map with its current result. Later calls return the same object unchanged.
	 */
	MonitorDetection getRs232MonitorDetection() {
		if(monitorRs232Detection == null)	{
			if (FileUtil.isWindows()){
				monitorRs232Detection = new Rs232MonitorDetection();
			} else {
				monitorRs232Detection = Rs232LinuxMonitorDetection.getInstance();
			}
		   	monitorRs232Detection.addMonitorListener(get4820Listener());
			PosSystem.Properties p = PosSystemManager.getInstance().getProperties();
			long pollTime = 2000;
			if(p.isPropertyDefined(POLL_TIME)) {
				try{
					pollTime = Long.decode(p.getPropertyString(POLL_TIME)).longValue();
				}catch(Exception e){
					if (getTracer().isOn()) getTracer().println(e);
				}
			}
			if(getTracer().isOn()) getTracer().println(POLL_TIME + "=" + pollTime);

			monitorRs232Detection.setPollTime(pollTime);
			// Polling starts only when the enable flag from initProperties is true; otherwise
			// startRs232Protocol must start it later.
			if (isMonitorDetectionEnabled) {
				monitorRs232Detection.start();
			}
			detect4820Displays();
		}
		return monitorRs232Detection;
	}
	
    /**
     * Both do nothing when RS232 detection was never created.
     */
    void stopRs232Protocol(){
    	if(monitorRs232Detection != null)monitorRs232Detection.stop();
	}
	void startRs232Protocol(){
		if(monitorRs232Detection != null) monitorRs232Detection.start();
	}

	/**
	 * Produces eleven bytes: 0x1A 0x01 0x02, then two prefix/status pairs. Example with one
	 * display: 1A 01 02 00 24 24 01 00 24 25 00.
	 */
	private void createFiscalDisplayCmd()
	{		
		if (displayCmd==null)
			displayCmd =ByteBuffer.getByteBufferFactory().createByteBuffer();

		/* insert the command prefix */
		displayCmd.clean();
		displayCmd.append(0x1A);
		displayCmd.append(0x01);
		displayCmd.append((byte)0x02);
		
		createSimplifiedFiscalCommand();
		
		submitFiscalCommand();
	}
	
	
	/**
	 * Polls every 50 ms until the printer allows writes, and gives up without sending after about
	 * 10 s (202 sleeps). It then clears write-enabled so that other writes wait, pauses 100 ms,
	 * submits, and waits for the status signal. Nothing in this class sets write-enabled back to
	 * true.
	 */
	protected void submitFiscalCommand()
	{	
		int retries = 0;
		// Send command 
		while (!fiscalImp.getFiscalPrinterServiceState().isWriteEnabled())
		{
			/* Wait until available to write before sending the command to display */
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}

			if (retries++ > 200)
			{
				if(getTracer().isOn()) getTracer().println("--> Fiscal display sense command cannot be sent: printer is not available for writing ");
				return;
			}
		}
		
		try
		{
			/* Set flag to exclude command from possible print in progress */
			fiscalImp.getFiscalPrinterServiceState().setWriteEnabled(false);
			SleepPolicy.sleep(100);
			fiscalImp.submit(displayCmd.getBytes(),true);
			fiscalImp.setDisplaySensingSent(true);
			try
			{
				synchronized (fiscalStatusReceivedLock)	{
					// Returns on a notify or after 2000 ms; either way the method goes on, and an
					// interrupt is swallowed.
					fiscalStatusReceivedLock.wait(2000);
				}
			}
			catch (InterruptedException ie)	{			
			}
		}
		catch (JposException je)
		{
			if(getTracer().isOn()) getTracer().println("Error submitting device: " + je.getMessage()) ;
			fiscalImp.setDisplaySensingSent(false);
			return;
		}
		finally
		{
			fiscalImp.setDisplaySensingSent(false);
		}
	}
	
	
	/**
	 * Maps the display count to two flags: 0 gives 00/00, 1 gives 01/00, and 2 or more gives
	 * 01/01. Any count above two is sent the same way as two.
	 */
	private void createSimplifiedFiscalCommand()
	{
		byte status24 = 0x00;
		byte status25 = 0x00;
		
		switch (getDisplayMap().size())
		{
			case 0:
				break;
			case 1: status24 = 0x01;
				break;
			default:
				status24 = 0x01;
				status25 = 0x01;
		}		
		
		displayCmd.append(ADD_24);
		displayCmd.append(status24);
		displayCmd.append(ADD_25);
		displayCmd.append(status25);
	}
	
	
	/* 
	 * Adds the display handle to the table of handles and, if it is online, to the map of
	 * online displays. RS485 handles are initialized first.
	 */
	protected void processHandleAddToMap(Handle handle)
	{
		// A handle is listed in displayTable whatever its bus; handles that are on neither USB nor
		// RS485 never reach the map.
		if (!displayTable.contains(handle))
			displayTable.add(handle);				
		if(handle.getDevBus() == DevBuses.USB_DEVBUS)
		{
			// Assumes every USB line-display handle is HID-backed; the first byte of the converted
			// HID usage becomes the map value.
			HidHandleImp hImp = (HidHandleImp)handle.getHandleImp();
			byte [] usage = Util.toByteArray((short)hImp.getHidDevice().getUsage());
			if (handle.isOnline())
				addToOnlineDisplayMap(handle.getName(),usage[0]);
		}
		else if (handle.getDevBus() == DevBuses.RS485_DEVBUS)
		{
			try
			{
				// An init failure is only traced; the handle is still keyed and checked for online
				// state.
				handle.init();
			}
			catch (HandleException e)
			{
				if(getTracer().isOn()) getTracer().println(e.getMessage());
			} 
			Rs485HandleKey hKey = (Rs485HandleKey)handle.getHandleImp().getHandleKey();
			byte sioId = (byte)hKey.getSioDeviceNumber();          						
			if (handle.isOnline())
			addToOnlineDisplayMap("RS485" + handle.getName(),sioId);
		}
	}
	
	
	/**
	 * Putting a key that already exists overwrites it. A byte of 0x80 or above is sign-extended by
	 * toHexString, so (byte)0x85 is stored as "FFFFFF85".
	 */
	public void addToOnlineDisplayMap(String key, byte value)
	{	
		displayMap.put(key,Integer.toHexString(value).toUpperCase());
		if(getTracer().isOn()) getTracer().println(displayMap);
	}
	

	protected void handleDisplayOfflineEventOccurred(OfflineEvent offlineEvent)
	{
		if(getTracer().isOn()) getTracer().println("handleDisplayOfflineEventOccurred-->");
		detectDisplays();
		if(getTracer().isOn()) getTracer().println("<--handleDisplayOfflineEventOccurred");
	}
	

	protected void handleDisplayOnlineEventOccurred(OnlineEvent onlineEvent)
	{
		if(getTracer().isOn()) getTracer().println("handleDisplayOnlineEventOccurred-->");
		detectDisplays();
		if(getTracer().isOn()) getTracer().println("<--handleDisplayOnlineEventOccurred");
	}	
	
	/**
	 * Runs a pass only when the registry holds more line displays than displayTable. RS232 handles
	 * never enter the table, so while one is registered, every attach event runs a pass.
	 */
	protected void handlePosDeviceAttached(PosSystemEvent event)
	{
		if(getTracer().isOn())
		{
			getTracer().println("handlePosDeviceAttached-->");
			getTracer().println("Handles in registry: " + getPosSystem().getHandleRegistry().getNumberOfHandles(DevCats.LINEDISPLAY_DEVCAT));
			getTracer().println("Handles already notified: " + displayTable.size()) ;
		}
		
		if (getPosSystem().getHandleRegistry().getNumberOfHandles(DevCats.LINEDISPLAY_DEVCAT) > displayTable.size())	{
			detectDisplays();
		}
		if(getTracer().isOn()) getTracer().println("<--handlePosDeviceAttached");
	}
	
	
	/**
	 * USB detection is queried first so that its size is current; it adds one entry per monitor,
	 * numbered from the size down to 1. RS232 detection adds at most one entry, and the built-in
	 * display adds one more.
	 */
	protected void detect4820Displays()
	{		
		if(monitorUSBDetection != null)
		{
			monitorUSBDetection.isMonitorPresent();
			for(int i=((UsbMonitorDetection)monitorUSBDetection).size();i>0;i--)
				addToOnlineDisplayMap("4820 Touch Display"+i, DISPLAY_4820_ADDRESS);
		}
		if ((monitorRs232Detection != null) && (monitorRs232Detection.isMonitorPresent()))
		{
			addToOnlineDisplayMap("4820 Touch Display",DISPLAY_4820_ADDRESS);
		}
		if(hasDefaultDisplay())
		{
			addToOnlineDisplayMap("SurePOS 500 Touch Display", DISPLAY_4820_ADDRESS);
		}
	}
	


	protected void initRs485_4820()
	{
		// Calling getTracer here first also creates the tracer field that is used directly further
		// down.
		if(getTracer().isOn()) getTracer().println(2,"-->detect4820_Rs485");

    	try
    	{
    		Iterator iter = posSystem.getPopulatorRegistry().getPopulators();
    		while(iter.hasNext())
    		{
    			HandlePopulator hp = (HandlePopulator)iter.next();
    			// The RS485 populator is found by its name string; no populator with that name
    			// means no devices are opened.
    			if(hp.getName().equals("RS485 Handle Populator"))
    			{
    		    	Iterator legacyDevices = ((Rs485HandlePopulator)hp).getNonProcessedSioDevices();
    		    	while(legacyDevices.hasNext())
    		    	{
    		    		SioDevice sioDevice = (SioDevice)legacyDevices.next();
    		    		
    		    		// Only devices that the populator left unprocessed and that are numbered
    		    		// 0x5C or 0x5D are taken; the keyDevice text below is used only for
    		    		// tracing.
    		    		if(sioDevice.getDeviceNumber() == 0x5c || sioDevice.getDeviceNumber() == 0x5d)
    		    		{
    		    			String keyDevice = "Slot=0x"+Integer.toHexString(sioDevice.getSioSlotNumber())+", Port=0x0"+ Integer.toHexString(sioDevice.getPortNumber())+  	", Device=0x0"+ Integer.toHexString((sioDevice.getDeviceNumber()& 0xFF))+"isDeviceAttached="+sioDevice.isDeviceAttached();
    		    			if(tracer.isOn())
    		    				tracer.println("Rs485 4820 found : "+keyDevice);
    						try
    						{
    							// A device that fails to open is skipped without a trace and never
    							// enters the device list.
    							sioDevice.open();
    							ThisSioDeviceListener sdl = new ThisSioDeviceListener(sioDevice.getDeviceNumber());
    							sioDevice.addSioDeviceListener(sdl);
    							rs485_4820_device_list.add(sdl);
    							
    						}
    						catch (SioException e)
    						{
    						}
    				
    		    		}
    		    	}
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		if(getTracer().isOn())
			    getTracer().print(e);
    	}

		if (getTracer().isOn()) getTracer().println(2,"<--detect4820_Rs485");
	}
	
	

	   
	/**
	 * A built-in display counts as online only on these platforms, and only through
	 * detect4820Displays.
	 */
	protected boolean hasDefaultDisplay()
	{
		// if it is a SurePOS 500 or an APK system, then return TRUE
		return SystemUtil.isSurePOS500() || SystemUtil.isAPK();
	}
			
	
	protected void setInit(boolean value)
	{
		inited = value;
	}
	
	
	private OnlineDisplayHandleListener getOnlineHandleListener()
	{
		if (onlineListener ==null)
			onlineListener = new OnlineDisplayHandleListener();
		return onlineListener ;
	} 
	
	/**
	 * When the property is defined, its value turns detection on and also allows RS232. Otherwise
	 * the Italy country code turns on USB detection only, because initMonitorDetection gets false.
	 * If the country code cannot be read, detection stays off.
	 */
	protected synchronized void start4820Detection()
	{
		
		PosSystem.Properties p = PosSystemManager.getInstance().getProperties();
		
		boolean monitorDetection = false;
		boolean isMonitorDetectionPropertyDefined = p.isPropertyDefined(MONITOR_DETECTION_PROPERTY);
		if(isMonitorDetectionPropertyDefined) {
			isMonitorDetectionPropertyValue  = Boolean.valueOf(p.getPropertyString(MONITOR_DETECTION_PROPERTY)).booleanValue();
			monitorDetection = isMonitorDetectionPropertyValue;
			if(getTracer().isOn()) getTracer().println(MONITOR_DETECTION_PROPERTY + "=" + monitorDetection);
		} 
		else {
			try {
				// if country is italy
			    if (COUNTRY_CODE_ITALY == fiscalImp.getCountryCode())
			    	 monitorDetection = true;
			} catch (JposException e) {
				// Ignore
			}
		}
		
		if(getTracer().isOn())
		{

			if(!isMonitorDetectionPropertyDefined)
				getTracer().println("Property not found : "+MONITOR_DETECTION_PROPERTY);
			getTracer().println(STATUS_RECEIVED_TIMEOUT + "=" + statusReceivedTimeOut);
		    getTracer().println("MonitorDetection=" + monitorDetection);
		}
		
		if(monitorDetection)
		{	
			getTracer().println("MonitorDetection Enabled=" + monitorDetection  +
				" Rs232Enabled="+isMonitorDetectionPropertyDefined);
			initMonitorDetection(isMonitorDetectionPropertyDefined);
		}
			  	
	}
	
	private MyPosSystemListener getPosSystemListener()
	{
		if(posListener == null)
			posListener = new MyPosSystemListener();
		return posListener;
	}
	
	protected MonitorListener get4820Listener()
	{
		if(listener4820 == null)
			listener4820 = new ThisMonitorListener();
		return listener4820;
	}
	 
	/**
	 * Only online and offline events matter; each starts a full detection pass, and the other
	 * callbacks are ignored.
	 */
	class OnlineDisplayHandleListener extends DefaultHandleListener
	{
			
		public void dataEventOccurred(DataEvent event)
		{
		}
	
		public void directIOEventOccurred(DirectIOEvent event)
		{	
		}
	
		public void statusEventOccurred(StatusEvent event)
		{			
		}
	
		public void errorEventOccurred(ErrorEvent event)
		{	
		}
	
	
		public void onlineEventOccurred(OnlineEvent onlineEvent)
		{
			handleDisplayOnlineEventOccurred(onlineEvent);
		}
	
	
		public void offlineEventOccurred(OfflineEvent offlineEvent)
		{
			handleDisplayOfflineEventOccurred(offlineEvent);
		}
	
	
		public void outputCompleteEventOccurred(OutputCompleteEvent event)
		{	
		}
	}
	
		
	/*
	 * Listener for Monitor Detection Events.
	 */
	protected class ThisMonitorListener implements MonitorListener
	{	
		
		/**
		 * Traces the status code and hands the event to the outer class, which runs a full pass.
		 */
		public void statusUpdateEventOccurred ( MonitorEvent e)
		{
			if(getTracer().isOn())
				getTracer().println("Status from a 4820 Monitor occurred code: "+e.getStatus());
			FiscalDisplaySensing.this.statusUpdateEventOccurred(e);
		}
	}
	
	/*
	 * Listener for POS system device attach events.
	 */
	class MyPosSystemListener implements PosSystemListener
	{
		/**
		 * Detach events are ignored; removals are noticed through offline events.
		 */
		public void posDeviceAttached(PosSystemEvent event)
		{
			handlePosDeviceAttached(event);
		}
	
		public void posDeviceDetached(PosSystemEvent event)
		{	
		}	
	}
	

	
	// **********************************************************************
	// RS485 4820
	// **********************************************************************
	
	// **********************************************************************
    // Sio Device Listener
    // **********************************************************************
    
	protected class ThisSioDeviceListener implements SioDeviceListener
	{
		/**
		 * Starts as true, so a device that was just opened counts as online until it reports
		 * status 2 or error 14.
		 */
		private boolean isOnline = true;
		private int deviceNumber = 0;
		
		public ThisSioDeviceListener(int dn)
		{
			deviceNumber = dn;
		}
		
		public void dataEventOccurred (SioDeviceDataEvent e)
		{
			
		}
		
		/**
		 * Other error codes only trace; after code 14, the pass that follows leaves this device
		 * out of the map.
		 */
		public void errorEventOccurred (SioDeviceErrorEvent e)
		{
			if(getTracer().isOn())
				getTracer().println(2,"event.getErrorCode()"+e.getErrorCode()+" event.Exception :"+e.getSioException());
			// error code 14: the device went offline
			if(e.getErrorCode() == 14)
			{
				isOnline = false;
				detectDisplays();
			}
				
		}
		
		/**
		 * Status values other than 1 and 2 are traced and change nothing.
		 */
		public void statusEventOccurred (SioDeviceStatusEvent e)
		{
			if (getTracer().isOn())
				getTracer().println(2,"-->StatusEventOccurred : "+e.getStatus()+"<--");
			// status 1: device online, status 2: device offline
			if(e.getStatus() == 1)
			{
				isOnline = true;
				detectDisplays();
			}
			else if(e.getStatus() == 2)
			{
				isOnline = false;
				detectDisplays();
			}
		}

		public int getDeviceNumber()
		{
			return deviceNumber;
		}
	}



	/**
	 * Lets other code notify a waiting submitFiscalCommand so that it resumes before its 2000 ms
	 * timeout.
	 */
	public Object getFiscalStatusReceivedLock()
	{
		return fiscalStatusReceivedLock;
	}

	protected HashMap getDisplayMap()
	{
		return displayMap;
	}


	protected LinkedList getDisplayTable()
	{
		return displayTable;
	}

	protected boolean isDeviceSensingEnabled()
	{
		return isDeviceSensingEnabled;
	}

	protected boolean isMonitorDetectionEnabled()
	{
		return isMonitorDetectionEnabled;
	}

	/**
	 * Reloads the properties on every call, so initProperties reloads them up to four times.
	 */
	PosSystem.Properties getProperties()
	{
		PosSystemManager.getInstance().getProperties().loadProperties();
		return PosSystemManager.getInstance().getProperties();
	}

	/**
	 * Boolean.valueOf treats only "true", in any letter case, as true; any other text and a
	 * missing property both give false.
	 */
	protected void initProperties()
	{
		if (getProperties().isPropertyDefined(DISPLAY_SENSE_PROP_NAME))
		{
			String value = getProperties().getPropertyString(DISPLAY_SENSE_PROP_NAME);
			isDeviceSensingEnabled = Boolean.valueOf(value).booleanValue();
		}

		if(getTracer().isOn()) getTracer().println(DISPLAY_SENSE_PROP_NAME + "=" + isDeviceSensingEnabled);

		if (getProperties().isPropertyDefined(MONITOR_DETECTION_PROP_NAME))
		{
			String value = getProperties().getPropertyString(MONITOR_DETECTION_PROP_NAME);
			isMonitorDetectionEnabled = Boolean.valueOf(value).booleanValue();
		}

		if(getTracer().isOn()) getTracer().println(MONITOR_DETECTION_PROP_NAME + "=" + isMonitorDetectionEnabled);
	}

	/**
	 * Created on first use and named after the runtime class's simple name, so
	 * "com.ibm.jpos.services.sdi.FiscalDisplaySensing" gives "FiscalDisplaySensing", and a
	 * subclass traces under its own name.
	 */
	protected Tracer getTracer()
	{
		if (tracer == null)
		{
			String className = this.getClass().getName();
			className = className.substring(className.lastIndexOf('.')+1);
			
			tracer = TracerFactory.getInstance().createTracer(DevCats.FISCALPRINTER_DEVCAT.toString(), className);
		}
		return tracer;
	}
		
}
