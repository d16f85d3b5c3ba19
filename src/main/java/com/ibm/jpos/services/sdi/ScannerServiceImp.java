/*
 * Connects a JavaPOS scanner service to a scanner handle and turns the handle's events into
 * JavaPOS events on the event queue. Enabling the device can first push a configuration built from
 * jpos.xml properties, then submits an enable command. The configSent flag is shared state: it is
 * set once a configuration is sent and cleared on an offline event, so the next enable resends it.
 * Data events are wrapped in a container that copies the scan data into the service state just
 * before the event fires. DirectIO calls go to the superclass first, and only unhandled ones are
 * translated and submitted to the handle.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.ScannerServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.ScannerCmd;
import com.ibm.posj.ScannerConfig;
import com.ibm.posj.ScannerHandle;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.rs232.Rs232IntegratedScannerHandleImp;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.ScannerDataEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.JposEvent;

/**
 * Scanner device service that configures the bar code scanner
 * and posts its data, error and DirectIO events.
 */
public class ScannerServiceImp extends AbstractDeviceServiceImp implements
		com.ibm.jpos.services.ScannerServiceImp, JposConst {

	/**
	 * Created lazily by getTracer on first use.
	 */
	private Tracer tracer = null;
	/**
	 * createConfig fills and returns this one instance on every call, so values set by earlier
	 * calls stay in it.
	 */
	private ScannerConfig scannerConfig = new com.ibm.posj.ScannerConfig();
		
	/**
	 * Sequence number for posted DirectIO events; it starts at 0 and increases by one per posted
	 * event.
	 */
	protected int directIOEventNumber = 0;

	/**
	 * Once true, setConfiguration skips sending and only checks that the device is online;
	 * handleOfflineEventOccurred resets it.
	 */
	public boolean configSent = false;
		
	public static final int DEFAULT_DATAEVENT_STATUS = 0;
	/**
	 * Used as ScanDataLabel when DecodeData is off.
	 */
	public static final byte [] EMPTY_BYTE_ARRAY = new byte[0];
	
	public static final String DIRECTIO_NOT_SUPPORTED = " DirectIO method is not supported";
	public final static String ERROR_PROCESSING_DATA = " Error when bar code data was processed";
	public final static String ERROR_CONFIGURING_DEVICE = " Error when trying to configure the device from jpos.xml";
	public final static String POST_ERROR = " Unable to post ErrorEvent ";
	
	/**
	 * Constructor for a ScannerService Object
	 */
	ScannerServiceImp(DeviceServiceAbstraction ds) throws JposException {
		super(ds);
	}
	

	public void setAutoDisable(boolean autoDisable) throws JposException{
		
		
	}
	
	
	public void setDataEventEnabled(boolean dataEventEnabled) throws JposException{
		
		
	}
	
	
	public void setDecodeData(boolean decodeData) throws JposException{
		
		
	}
	
	
	public void clearInput() throws JposException{
		
		
	}
	
	
	/**
	 * The superclass updates the enable state first. Then any jpos.xml property whose name starts
	 * with "set" marks the configuration as needed.
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException{
		super.setDeviceEnabled(deviceEnabled);
		JposEntry entry = getDeviceServiceState().getJposEntryInfo().getJposEntry();
		Enumeration props = entry.getPropertyNames();
		boolean isConfigNecessary = false;
		
		while (props.hasMoreElements()){
			String name = (String)(props.nextElement());
			if (name.startsWith("set")) isConfigNecessary = true;
			
		}
		
		// Only enabling with such a property applies the configuration. In every other case an
		// offline handle returns here without an enable command; an online one falls through and
		// submits the command.
		if (deviceEnabled & isConfigNecessary)
			setConfiguration();
		else if (!getHandleInstance().isOnline()) {
			return;
		}
		ScannerHandle scannerHandle = (ScannerHandle) getHandle();
		try {
			ScannerCmd.Factory cmdFactory = scannerHandle.getScannerCmdFactory();
			ScannerCmd scannerCmd = cmdFactory.createEnableScannerCmd(
					deviceEnabled);
			scannerHandle.submit(scannerCmd);
			// The command is recycled only after a successful submit.
			scannerCmd.recycle();
		}catch(HandleException he){
			addLogEntry(4001,
					he.toString(), "Scanner");
			// Handle failures go to the shared handler, and any other exception becomes
			// JPOS_E_FAILURE; both are logged first.
			handleHandleException(he);
		} catch (Exception e) {
			addLogEntry(4001,
					e.toString(), "Scanner");
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
		}
		
		
	}


	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		
	}
	
	
	public void directIO(int command, int[] data, Object object)
												throws JposException{
		
		// A true result means the superclass has already handled the command.
		if(super.processDirectIO(command, data, object)) return;
		ScannerHandle scannerHandle = (ScannerHandle)getHandle();
		try
		{
			getDeviceServiceState().isOpenClaimEnable();
			scannerHandle.submit(createDirectIOScannerCmd(command, data, object));
		}
		catch(HandleException e){
			// Any handle failure during submission is reported as JPOS_E_ILLEGAL.
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
			
		}
		
	}

	
	/**
	 * Submits a system test request and returns false if building or submitting it throws a
	 * HandleException or JposException, otherwise true.
	 */
	public boolean preCheckHealthExternal() {
		boolean healthOK = true;

		try {
			SystemCmd testRequestCmd = getHandle().getSystemCmdFactory()
					.createTestRequestCmd();
			getHandle().submit(testRequestCmd);
			testRequestCmd.recycle();
		} catch (HandleException he) {
			healthOK = false;
		} catch (JposException je) {
			healthOK = false;
		}
		return healthOK;
	}
	
	
	protected Map getDevStatisticDefinitions() throws JposException {
		// Built once and then reused: the common scanner definitions plus GoodScanCount and
		// ManufacturerName.
		if(statisticDefinitions == null){
			statisticDefinitions = new HashMap();
			statisticDefinitions.putAll(getCommonDevStatisticDefinitions("Scanner"));
			statisticDefinitions.put("GoodScanCount", new com.ibm.posj.StatisticDefinition("GoodScanCount", "Parameter", 0.0f, false));
			
			statisticDefinitions.put("ManufacturerName", new com.ibm.posj.StatisticDefinition("ManufacturerName", "Equipment", 0.0f, true, "OEM"));
		}
		return statisticDefinitions;
	}
	
	
	protected void postOpen(final String logicalName) throws JposException {
		
		getSdiServiceInfo().setOnLine(true);
		// Standard power reporting is set only for the USB, HID, RS485 and RS232 buses; other
		// buses keep the existing capability.
		if(getHandleInstance().getDevBus().getName().equals("USB") || getHandleInstance().getDevBus().getName().equals("HID") || getHandleInstance().getDevBus().getName().equals("RS485") || getHandleInstance().getDevBus().getName().equals("RS232"))
		{
			getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
		}
		
		
	}

	
	/**
	 * Processes SDI specific data event objects.
	 * Read the bar code data from the Concrete Event object
	 * 
	 * @param event
	 */
	protected void handleDataEventOccurred(com.ibm.posj.event.DataEvent event) {
		try{
    		// Any failure in processData is logged and answered with an ErrorEvent; a failure to
    		// post that event is only logged.
    		processData((ScannerDataEvent)event);	
		}
		catch(JposException je){
			addLogEntry(1013, ERROR_PROCESSING_DATA, "Scanner");
			try
		    {
			    JposEvent evt = createErrorEvent();
			    getEventQueueManager().postEvent(evt);	
		    }
		    catch(JposException e){
		   	    addLogEntry(1007, POST_ERROR, "Scanner");
		    }	
		}
	}
	
	
	protected void handleErrorEventOccurred(com.ibm.posj.event.ErrorEvent errorEvent){
		// Only error code -103, or any error from the RS232 integrated scanner handle, is logged
		// and posted as an ErrorEvent; all other errors are ignored.
		if((errorEvent.getErrorCode() == -103)|| (errorEvent.getSource() instanceof Rs232IntegratedScannerHandleImp))
		{
			addLogEntry(4004, errorEvent.getErrorMessage() , "Scanner");
			try
		    {
			    JposEvent event = createErrorEvent();
			    getEventQueueManager().postEvent(event);	
		    }
		    catch(JposException e){
		   	    addLogEntry(1007, POST_ERROR, "Scanner");
		    }	
		    
		}
		
	}
	
	
	protected void handleDirectIOEventOccurred(DirectIOEvent event){
		if (getTracer().isOn()){
			getTracer().println(2, "-->handleDirectIOEventOcurred");				
		}
		
		
		try {
			// A JposException from posting is dropped, so the trace lines around the call are the
			// only record.
			processDirectIOEvent(event);
		}catch (JposException e){
			
		}
		
		if (getTracer().isOn()){
			getTracer().println(2, "<--handleDirectIOEventOcurred");				
		}
	}

	
		
	/**
	 * Retrieves jpos entry configuration information
	 * from scannerService
	 * @return JposEntry
	 * @throws JposException
	 */
	protected JposEntry getJposEntry() throws JposException {
		return getState().getJposEntryInfo().getJposEntry();
	}
	
	
	
	/**
	 * Configures the current device with the jpos.xml property values
	 * unless the configuration was already sent
	 * 
	 */
	protected void setConfiguration() throws JposException {
		ScannerHandle scannerHandle = (ScannerHandle) getHandle();
		// The first call sends, in this order, the config, report and beeper commands, and then
		// sets configSent. Later calls only call checkOnline.
		try {
			ScannerCmd.Factory cmdFactory = scannerHandle.getScannerCmdFactory();

			if (!configSent) {
				ScannerConfig config = createConfig();
				ScannerCmd scannerCmd = cmdFactory.createConfigScannerCmd(config);
				scannerHandle.submit(scannerCmd);
				scannerCmd.recycle();
				
				
				// Failures of the report command are only traced
				try {
					ScannerCmd reportScannerCmd = cmdFactory.createReportScannerCmd();
					scannerHandle.submit(reportScannerCmd);
					reportScannerCmd.recycle();
				}
				catch(Exception e)
				{
					if (getTracer().isOn()){
						getTracer().println(3, "Exception occured while submiting ReportScannerCmd" + e.toString());
						getTracer().print(e);								
					}	

				}
				
				// The beeper is turned on only when the volume is not -1 and the good-read beep is
				// enabled. For example, a volume of -1 disables it even with the good-read beep
				// on.
				scannerCmd = cmdFactory.createBeeperScannerCmd(config.getBeeperVolume() != -1 && config.isEnabledGoodReadBeep());
				
				try{
					scannerHandle.submit(scannerCmd);
					scannerCmd.recycle();
				}
				catch (HandleException he){
					// Rethrown with a hint added; the outer catch then logs it and passes it to
					// handleHandleException, so configSent stays false.
					throw new HandleException(he.toString() + " verify setBeeperVolume is set to -1 in your jpos.xml");
				}
				// Reached even when the report command failed, because that failure is only
				// traced.
				configSent = true;
				
				
			} else {
				checkOnline();
			}
		} catch (com.ibm.posj.HandleException he) {
			addLogEntry(4001,
					he.toString(), "Scanner");
			handleHandleException(he);
		} catch (Exception e) {
			// Any non-handle exception, including one from createConfig, becomes JPOS_E_FAILURE.
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
		}
		
		
	}

	
	protected ScannerServiceState getState() {
		return (ScannerServiceState)getDeviceServiceState();
	}
	
	
	/**
	 * Creates a ScannerConfig object with the symbologies
	 * and check digits enabled
	 * @return A ScannerConfig object with default values set
	 */	
	protected ScannerConfig createDefaultConfig() {
		// Builds a new local object, separate from the field that createConfig uses.
		ScannerConfig scannerConfig = new ScannerConfig();
		scannerConfig.setEnableUPCAE_EANJAN813(true);
		scannerConfig.setEnableUPCD1D5(true);
		scannerConfig.setEnableCODE39(true);
		scannerConfig.setEnableInterleaved2of5(true);
		scannerConfig.setEnableCodabar(true);
		scannerConfig.setEnableCode93(true);
		scannerConfig.setEnableCode128(true);
		scannerConfig.setEnableUCC_EAN128(true);
		scannerConfig.setEnable_2_DigitSupplementals(true);
		scannerConfig.setEnable_5_DigitSupplementals(true);
		scannerConfig.setEnableUPC_A_CheckDigit(true);
		scannerConfig.setEnableUPC_E_CheckDigit(true);
		scannerConfig.setEnableCode39CheckDigit(true);
		scannerConfig.setEnableITFCheckDigit(true);
		scannerConfig.setEnableEAN_JAN_TwoLabelDecoding(true);
		return scannerConfig;				
	}
	
	
	/**
	 * Sets the scannerConfig object with the values from jpos.xml by calling
	 * the ScannerConfig method named like each Boolean or Byte property
	 * @return A ScannerConfig object with properties from jpos.xml set
	 */
	protected ScannerConfig createConfig(){
	
		try {
			// Only methods declared on ScannerConfig itself are matched, not inherited ones.
			Method [] methods = scannerConfig.getClass().getDeclaredMethods();
			JposEntry.Prop property = null;
			Iterator propIter = getJposEntry().getProps();
			while (propIter.hasNext()) {
				property = (JposEntry.Prop) propIter.next();
				try {
				  // Only Boolean and Byte properties are applied; other types are skipped. A
				  // property name matches a method name ignoring case, so "SETENABLECODE39" calls
				  // setEnableCode39, and every method with that name gets called.
				  if((property.getType()).equals(Boolean.class)){
					Boolean propValue = (Boolean)property.getValue();
					for(int i = 0; i < methods.length; i++) {
						if (methods[i].getName().equalsIgnoreCase(property.getName())){
							Boolean [] args = { propValue };							
							methods[i].invoke(scannerConfig, args);
							
						}
					}
				    				
				  }
				  
				  else if ((property.getType()).equals(Byte.class)){
					Byte propValue = (Byte)property.getValue();
					for(int i = 0; i < methods.length; i++) {
						if (methods[i].getName().equalsIgnoreCase(property.getName())){
							Byte [] args = { propValue };
							methods[i].invoke(scannerConfig, args);
						}
					}
					
					
				  }
				  
								  										    
				}catch(InvocationTargetException ite){
					// Reflection failures are logged per property, and the loop goes on with the
					// next property.
					addLogEntry(1003, ERROR_CONFIGURING_DEVICE, "Scanner", 2);
					
				}
				catch(IllegalAccessException iae){
					addLogEntry(1003, ERROR_CONFIGURING_DEVICE, "Scanner", 2);
					
				}
			}

		}catch(JposException je){
			// If the entry cannot be read, the error is logged and the config is returned with
			// whatever was set so far.
			addLogEntry(1003, ERROR_CONFIGURING_DEVICE, "Scanner", 2);
			
			
		}
		catch(NullPointerException npe){
			addLogEntry(1003, ERROR_CONFIGURING_DEVICE, "Scanner", 2);
			
		}

		return scannerConfig;			 
	
	}
		
	
    /**
     * Posts a data event object, disabling the device first when
     * AutoDisable is set; posts an ErrorEvent if posting fails.
     * @param data a DataEvent object
     * @throws JposException
     */
	protected void processData(ScannerDataEvent data) throws JposException {
		// With AutoDisable on, the device is disabled through the handle and in the state before
		// the data event is queued.
		if (getState().getAutoDisable()){
			setDeviceEnabled(false);
			getState().setDeviceEnabled(false);
		}
		try{
				
		// The container sets the scan properties only in prepareToFire, not at posting time.
		JposEventContainer jposEventContainer = new ScannerDataEventContainer(data);
		getEventQueueManager().postEvent(jposEventContainer);
		
		}
	    catch(JposException e){
			addLogEntry(1013, ERROR_PROCESSING_DATA, "Scanner");
		    try
		    {
			    // The fallback error uses JPOS_E_FAILURE with the input-data locus and the clear
			    // response.
			    JposEvent evt = new jpos.events.ErrorEvent(getJposEventSource(), JposConst.JPOS_E_FAILURE, 0, JposConst.JPOS_EL_INPUT_DATA, JposConst.JPOS_ER_CLEAR);
			    getEventQueueManager().postEvent(evt);	
		    }
		    catch(JposException ex){
		   	    addLogEntry(1007, POST_ERROR, "Scanner");
		    }
	    }
			
	}
		
	
	protected void processDirectIOEvent(DirectIOEvent event) throws JposException {
	    EventQueueManager qm = null;
	    try
	    {
		    qm = getEventQueueManager();
	    }
	    catch(Exception e){
		  addLogEntry(1007, POST_ERROR, "Scanner");
	    }
	    // Post-increment, so the first event carries number 0. If obtaining the queue failed, the
	    // error has only been logged.
	    qm.postEvent(new jpos.events.DirectIOEvent(getJposEventSource(), directIOEventNumber++,
	                1000, event.getData()));
	}
	
	
	
	protected void handleOfflineEventOccurred(com.ibm.posj.event.OfflineEvent offlineEvent){
		// Clearing the flag makes the next enable with set-properties resend the full
		// configuration after reconnection.
		configSent = false;
		super.handleOfflineEventOccurred(offlineEvent);
	}
	
	
	/**
	 * Re-enables an enabled device, which reapplies the scanner configuration,
	 * and sets its online status when it comes back online
	 */
	protected void handleOnlineEventOccurred(OnlineEvent onlineEvent) {
			// Disabling and then enabling reruns setConfiguration, because the offline event
			// cleared configSent. A device that is not enabled goes to the superclass instead.
			if (getState().getDeviceEnabled()) {
				try {
					setDeviceEnabled(false);
					setDeviceEnabled(true);
					getSdiServiceInfo().setOnLine(true);
				} catch (JposException je) {
					if (getTracer().isOn()) getTracer().print(je);	
				}
			}
			else
				super.handleOnlineEventOccurred(onlineEvent);
		
	}
	
	
	/**
	 * Gets a tracer object for this service
	 * @return a Tracer class object
	 */
	protected Tracer getTracer(){
		if(tracer == null){
			String className = getClass().getName();
			// Keeps the text after the last dot, e.g.
			// "com.ibm.jpos.services.sdi.ScannerServiceImp" becomes "ScannerServiceImp".
			className = className.substring(className.lastIndexOf('.') + 1);
			
			try {
				tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
			} catch (Exception ex) {
				// If the handle or its name is unavailable, the scanner device category is used as
				// the tracer name instead.
				tracer = TracerFactory.getInstance().createTracer(com.ibm.posj.util.DevCats.SCANNER_DEVCAT.toString(), className);
			}
			
		}
	
		return tracer;
	}
	

	/**
	 * Create a scanner command to execute direct command that passed via directIO() method
	 * 
	 * @param command The type of Direct I/O scanner cmd
	 * @param data Integer array parameter
	 * @param object Generic parameter which impact depends on the data parameter
	 * @return  Scanner command to execute the direct I/O command
	 * @throws JposException if any errors occur
	 */
	private ScannerCmd createDirectIOScannerCmd(int command, int[] data, Object object) throws JposException {
		ScannerHandle scannerHandle = (ScannerHandle) getHandle();
		ScannerCmd.Factory cmdFactory = scannerHandle.getScannerCmdFactory();
		// The command and data are translated before the factory builds the DirectIO command.
		return cmdFactory.createDirectIOScannerCmd(translateCommandParam(command), translateDataParam(data), object);
	}
	

	/**
	 * Translate a DirectIO command number input values into a format 
	 * the native layer expects
	 * 
	 * @param command command to translate
	 * @return translated command
	 */
	private int translateCommandParam(int command) {
		// Every value, 10 included, is returned unchanged.
		switch(command){
			case 10:
				return 10;
			default:
				return command;
		}
	}
	/**
	 * Translate the Data parameter of DirectIO call into a format
	 * native layer expects
	 * 
	 * @param data
	 * @return translated data
	 */
	private int[] translateDataParam(int[] data) {
		
		// A null array stays null. Otherwise a new array is built and the caller's array is not
		// changed.
		if (data == null) return null;
		
		int[] newData = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			// 1, 2 and 3 become 11, 12 and 13, and other values pass through; e.g. {1, 3, 7}
			// becomes {11, 13, 7}.
			switch (data[i]) {
			case 1:
				newData[i] = 11;
				break;
			case 2:
				newData[i] = 12;
				break;			
			case 3:
				newData[i] = 13;
				break;	
			default:
				newData[i] = data[i];
			}
		}
		return newData;
	}
	
	
	/**
	 * Pairs the handle's scanner event with a JavaPOS DataEvent of status 0. The DataEvent is
	 * created at construction, but the state is changed only when it fires.
	 */
	private class ScannerDataEventContainer implements JposEventContainer
	{
		public ScannerDataEventContainer(ScannerDataEvent event) throws JposException
		{
			scannerDataEvent = event;
			dataEvent = new jpos.events.DataEvent(getJposEventSource(), 0);
		}
		
		public JposEvent getJposEvent()
		{
			return dataEvent;
		}

	    public void prepareToFire()
	    {
			// ScanData always gets the raw bytes. With DecodeData on, the label gets the same
			// bytes and the type comes from the event, or 0 if it can't be read; with it off, the
			// label is empty and the type is 0. A JposException from the state is dropped.
			try{
				getState().setScanData(scannerDataEvent.getData());
				
				if(getState().getDecodeData()){
					getState().setScanDataLabel(scannerDataEvent.getData());
					
					try{
						getState().setScanDataType(scannerDataEvent.getType());
						
					}catch(JposException je){
						getState().setScanDataType(0);
					}
					
				}	
				else {
					getState().setScanDataLabel(EMPTY_BYTE_ARRAY);
					getState().setScanDataType(0);
				}

			}
			catch(JposException je){
						
			}	
	    }

	    /**
	     * Nothing is done after the event fires.
	     */
	    public void doneFiring()
	    {
	    	
	    }
		
		private jpos.events.DataEvent dataEvent = null;
		
		private ScannerDataEvent scannerDataEvent = null;
	}
}
