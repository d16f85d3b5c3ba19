package com.ibm.jsio.os.sockets;

import com.ibm.jsio.RootSioSlot;
import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.SioServices;
import com.ibm.jsio.SioSlot;
import com.ibm.jsio.event.DefaultSioServicesEventHelper;
import com.ibm.jsio.event.SioServicesEvent;
import com.ibm.jsio.event.SioServicesEventHelper;
import com.ibm.jsio.event.SioServicesListener;
import com.ibm.jutil.Timerable;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This class implements the interface SioServices so that a client application 
 * who uses JSio can instantiate objects of this type [core classes].
 * 
 */
public class SioServicesImp implements SioServices, SioReaderCallback, Timerable {

	/**
	 * Gets the Root Sio Slot object
	 * @return RootSioSlot
	 * @see	 com.ibm.jsio.SioSlot
	 */
	public RootSioSlot getRootSioSlot() throws SioException, SecurityException {
		init();
		return rootSlot;
	}
	
	/**
	 * Adds an SioServicesListener object to this 
	 * @param sl
	 */
	public void addSioServicesListener(SioServicesListener sl){
		eventHelper.addSioServicesListener(sl);
	}
	
	/**
	 * Removes an SioServicesListener
	 * 
	 */
	public void removeSioServicesListener(SioServicesListener sl){
		eventHelper.removeSioServicesListener(sl);
	}
	
    /**
     * Checks Permissions at client's end. No checks are performed.
     */
	public void checkPermission() throws SecurityException {
	}
	
	/**
	 * Returns the API version number level being supported by the
	 * implementation layer
	 * @return String
	 * 				The Api support level
	 */
	public String getApiVersion(){
		return "2.0.0";
	}
	
	/**
	 * Returns the version number level of the impl layer's version
	 * @return String
	 * 				a string for the version
	 */
	public String getImpVersion(){
		return "2.0.0";
	}
	
	/**
	 * Returns String information regarding the impl layer.
	 * @return String
	 */
	public String getImpDescription(){
		return "(C) Copyright IBM Corp. 2004. Default JSio Implementation Layer";
	}

	/**
	 * Loads the default wait times and the configuration properties
	 */
	public SioServicesImp() throws SecurityException, SioException{
		// Uses the static TIMEOUT before setupProperties may replace it; stopTimer later resets
		// the timer with the loaded value.
		timer.setTime(TIMEOUT);
		// load default W Times
		SioImpUtil.loadDefaultAWait(defaultAWaitHashMap);
		SioImpUtil.loadDefaultBWait(defaultBWaitHashMap);
		// load configurable timers + base configuration properties
		setupProperties();
	}
	
	/**
	 * Connects to the server, starts the reader thread and waits for
	 * the response to the initial query
	 */
	public void init() throws SecurityException, SioException {
		// Runs only while no socket exists; a failed connect or an unanswered query resets it to
		// null so the next call retries.
		if (controlSocket == null) {
			controlSocket = new SioSocketHelper();
			// establish connection
			try {
				controlSocket.connect(SERVER_IP, SERVER_PORT, CONNECT_TIMEOUT);
			}
			catch (SioException se) {
				controlSocket = null;
				throw se;
			}
			
			// setup reader thread
			SioMessageReader reader = new SioMessageReader(this, controlSocket);
			t1 = new Thread(reader);
			t1.start();
			// Gives the reader thread a bit of time to start
			try {
				// A short pause so the reader is likely running before the query is sent; it is
				// not a guarantee.
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {
			}
			
			// send initial query
			controlSocket.submit("<query></query>");
			this.startTimer();
			// wait until the response arrives or the timer expires
			synchronized (queryLock) {
				if (!queryArrived && !timeout) {
					try {
						queryLock.wait();
					}
					catch (java.lang.InterruptedException ie) {}
				}
			}
			// restore env
			queryArrived = false;
			this.stopTimer();
			if (timeout) {
				// Drops the connection and its reader, so the next call connects and queries again;
				// the reader's last call after the close must not leave queryArrived set.
				timeout = false;
				reader.setEnabled(false);
				controlSocket.close();
				controlSocket = null;
				try {
					t1.join();
				}
				catch (InterruptedException ie) {
				}
				queryArrived = false;
				throw new SioException("Rs485 Timeout. Query message was not responded");
			}
		}
	}
	
	/**
	 * Extended method for creating SioSlot objects
	 * @param rootSlotLocal
	 * @param slotNumber
	 */
	public SioSlot createSioSlot(RootSioSlot rootSlotLocal, byte slotNumber){
		return ((RootSioSlotImp) rootSlotLocal).addSlot(slotNumber);
	}
	
	/**
	 * Extended method for creating SioDevices
	 * @param sioSlot
	 */
	public SioDevice createSioDevice(SioSlot sioSlot, byte devNumber, byte port, int tcpPort){
		return ((SioSlotImp) sioSlot).addDevice(devNumber, port, tcpPort);
	}
	
	// from SioReaderCallback
	public void messageReceived(byte[] msg) {
		if (tracer.isOn()) 
			tracer.println(3, "--> messageReceived()");

		// Any other message still sets queryArrived and wakes waiters below.
		if (SioImpUtil.checkValue(msg,"<query>") || SioImpUtil.checkValue(msg, "<update>")) {
			if (tracer.isOn()) 
				tracer.println(3, "Response: " + SioImpUtil.format(msg));
			if (tracer.isOn()) 
				tracer.println(3, "Parsing Query Response");
			
			try {
				devices = parser.parse(new String(msg));
			} 
			catch (com.ibm.jsio.SioException se) {
				if (tracer.isOn())
					tracer.println(3, "Parsing Error. Instantiation failed.");
				
				// Returns without notifying, so a waiting init is woken only by the timer.
				return;
			}			
			
			if (tracer.isOn()) 
				tracer.println(3, "Query Response Parsed. Listing and instantiating devices and slots: ");
			
			// For an update, new devices are found before instantiation, because instantiation
			// adds them to the slots.
			if (SioImpUtil.checkValue(msg,"<update>")) {
				this.createNewDevices();
			}

			this.instantiateDevices(devices, msg);
		}
		
		if (tracer.isOn()) 
			tracer.println(3, "<-- messageReceived()");
		queryArrived = true;
		synchronized (queryLock){
			queryLock.notifyAll();
		}
	}
	
	
	// from SioReaderCallback
	public void processException(SioException e) {
		if (tracer.isOn())
			tracer.println(e);
	}
	
    
    /**
     * Gets the DEFAULT W time for Address Bits (from Address Byte). The deviceNumber param. 
     * is taken in consideration to bring the appropriate responses
     * @param deviceNumber
     *  The device number for which this value is to be brought back
     * @return byte - the default value for W time
     */
    public static byte getDefaultAWait(byte deviceNumber){
        // Keys use the unsigned value, e.g. (byte)0x81 looks up 129.
        Integer dn = new Integer(deviceNumber&0xff);
        byte result = 0;
        if (defaultAWaitHashMap.containsKey(dn)) {
            result = ((Byte) defaultAWaitHashMap.get(dn)).byteValue();
        }
        else { // Using defaults
            // Used when no per-device value was loaded.
            result = (byte) 0xC0;
        }
        return result;
    }
    

    
    /**
     * Gets the DEFAULT inter-byte W time. The deviceNumber param. 
     * is taken in consideration to bring the appropriate responses
     * @param deviceNumber
     *  The device number for which this value is to be brought back
     * @return byte - the default value for W time
     */
    public static byte getDefaultBWait(byte deviceNumber){
        Integer dn = new Integer(deviceNumber&0xff);
        byte result = 0;
        if (defaultBWaitHashMap.containsKey(dn)) {
            result = ((Byte) defaultBWaitHashMap.get(dn)).byteValue();
        }
        else { // Using defaults
            result = (byte) 0x90;
        }
        return result;
    }  
    
// Handles the expiry of the query timeout timer
	public void timerExpired() {
		// Expiry after stopTimer is ignored.
		if (timerEnabled) {
			// handle evt
			if (tracer.isOn()) 
				tracer.println(3, "--> timerExpired");
			
			timeout = true;
			synchronized(queryLock) {
				queryLock.notify();
			}
		}
	}
    
    protected void stopTimer() {
        timerEnabled = false;
        timer.stop();
        timer.setTime(TIMEOUT);
        if (tracer.isOn())
			tracer.println(3, "[" + System.currentTimeMillis() + "]" + "Timer Stopped");
	}

    protected void startTimer() {
        timerEnabled = true;
		timer.start();
		if (tracer.isOn())
			tracer.println(3, "[" + System.currentTimeMillis() + "]" + "Timer Restarted");
	}

	private void instantiateDevices(List devices, byte[] msg) {
		SioQueryDeviceElement currentDevice = null;
		SioSlot sioSlot = null;
		SioDevice sioDevice = null;
		for (Iterator it = devices.iterator(); it.hasNext();) {
			currentDevice = (SioQueryDeviceElement) it.next();
			sioSlot = createSioSlot(rootSlot, currentDevice.getSlotNumber());
			sioDevice = createSioDevice(sioSlot, currentDevice.getDeviceNumber(), currentDevice.getPortNumber(), currentDevice.getTcpPort());
			// newDevices is never cleared, so a device reported as new stays new for later
			// updates.
			if (SioImpUtil.checkValue(msg,"<update>") && this.newDevices.contains(currentDevice)){
				eventHelper.fireSioDeviceAttachedEvent(new SioServicesEvent(this, sioDevice));
			}
		}
		// Only the last device is traced; nothing is traced for an empty list.
		if (tracer.isOn() && rootSlot != null && currentDevice != null) {
			tracer.println(3, currentDevice);
			tracer.println(3, "Slots and Devices instantiated. Showing structure: ");
			tracer.println(3, rootSlot);
		}
	}

	private void createNewDevices() {
		SioQueryDeviceElement currentDevice = null;
		for (Iterator it = devices.iterator(); it.hasNext();) {
			currentDevice = (SioQueryDeviceElement) it.next();
			// check whether device is new or not
			if (rootSlot.hasSlot(currentDevice.getSlotNumber())) {
				SioSlotImp slot = rootSlot.getSlot(currentDevice.getSlotNumber());
				// A device counts as known by device and port number; the tcp port is not
				// compared.
				if (!slot.hasDevice(currentDevice.getDeviceNumber(), currentDevice.getPortNumber())){
					this.newDevices.add(currentDevice);
				}
			}
			else {
				// New Slot + New Device
				this.newDevices.add(currentDevice);
			}
		}
	}
	
	private void setupProperties() {
		try {
			properties = SioHostManager.getProperties();
            SERVER_IP           = getProperty("jsio.os.sockets.ip",             "127.0.0.1");
            SERVER_PORT         = getProperty("jsio.os.sockets.port",           42104);
            TIMEOUT             = getProperty("jsio.os.sockets.timeout",        5000);
            MAX_ATTEMPTS        = getProperty("jsio.os.sockets.maxattempts",    3);
            CONNECT_TIMEOUT		= getProperty("jsio.os.sockets.connect_timeout",1000);
        }
		catch (Exception e1) {
			if (tracer.isOn())
				tracer.println(3, "Can't load properties file jsio.properties. Using DEFAULTS");
			if (tracer.isOn())
				tracer.println(e1);
		}
	}
	
	private String getProperty(String propertyName, String defaultValue) {
		String value = defaultValue;
		if (properties.containsKey(propertyName) && tracer.isOn()) 
			tracer.println(3, "Property loaded: " + propertyName + " = " + (String)properties.get(propertyName));
		value = (properties.containsKey(propertyName))? (String)properties.get(propertyName) : defaultValue; 
		return value;
	}

	private int getProperty(String propertyName, int defaultValue) {
		int value = defaultValue;
		if (properties.containsKey(propertyName) && tracer.isOn()) 
			tracer.println(3, "Property loaded: " + propertyName + " = " + Integer.decode((String)properties.get(propertyName)).intValue());
		// Integer.decode accepts "0x" hex and leading-zero octal, e.g. "0x10" gives 16 and "010"
		// gives 8.
		value = (properties.containsKey(propertyName))? Integer.decode((String)properties.get(propertyName)).intValue() : defaultValue; 
		return value;
	}
	
	/**
	 * Static and shared by every instance; each constructor loads defaults into the same maps
	 * again.
	 */
	public static HashMap defaultAWaitHashMap = new HashMap();
	public static HashMap defaultBWaitHashMap = new HashMap();
	public static int 	  TIMEOUT = 5000;
	public static int 	  CONNECT_TIMEOUT = 1000;
    public static String  SERVER_IP = "127.0.0.1";
    public static int 	  SERVER_PORT = 42104;
    public static int 	  MAX_ATTEMPTS = 3;
	private ArrayList newDevices	= new ArrayList();
	private RootSioSlotImp rootSlot = new RootSioSlotImp();
	private List devices			= null;
	private SioQueryParser parser	= new SioQueryXercesParser();
	private SioSocketHelper controlSocket = null;
	private Tracer tracer 			= TracerFactory.getInstance().createTracer("JSIO", SioImpUtil.getClassName(this));
	private Thread t1				= null;
	private Object queryLock = new Object();
	private SioServicesEventHelper eventHelper = new DefaultSioServicesEventHelper(); 


	private boolean timerEnabled = false;
	private SioTimer timer = new SioTimer(this);
	private boolean timeout = false;
	private boolean queryArrived = false;
	private Properties properties = null;
}
