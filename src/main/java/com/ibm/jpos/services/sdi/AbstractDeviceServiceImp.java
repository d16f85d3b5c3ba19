package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.jpos.services.DeviceServiceState;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.jpos.services.ServiceRegistry;
import com.ibm.jpos.services.statistics.DefaultStatisticsManager;
import com.ibm.jpos.services.statistics.StatisticRequest;
import com.ibm.jpos.services.sysmgmt.JposRegistrar;
import com.ibm.jutil.Util;
import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCats;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * Common methods and values for the UposDeviceServices
 *<br>
 * 
 *This class is used by all devices that implement the jpos.service.* 
 */
public abstract  class AbstractDeviceServiceImp implements DeviceServiceImp  

{
	
	/**
	 * Constructs an instance of AbstractDeviceServiceImp given a DeviceServiceAbstraction instance.
	 * @param dsa An instance of DeviceServiceAbstraction
	 */
	AbstractDeviceServiceImp(DeviceServiceAbstraction dsa) {
	              
	      this.deviceServiceAbstraction = dsa;
	      this.deviceServiceState = deviceServiceAbstraction.getDeviceServiceState();
	            
	}
	/**
	* Return an instance to the class Tracer of the specific device type.
	* @see com.ibm.jutil.tracing.Tracer
	* @return Tracer The reference of the instance of class Tracer
	*/
	
	protected abstract Tracer getTracer();
	
	/**
	* Call static method in SdiImpFactory that tries to construct the 'right' ServiceInstanceImp depending upon symbolic name. 
	* @param dsAbstraction Instance of DeviceServiceAbstraction: full qualified class name of UPOS Device Service interface to be created.
	* @throws JposException if the implementation cannot be created
	*/	
	public static ServiceInstanceImp createImp(DeviceServiceAbstraction dsAbstraction) throws JposException {
		
		   return SdiImpFactory.createImp(dsAbstraction);
		
	}

		
	/**
	 * Returns the copyright.
	 * 
	 */
	public static String copyright() {

		return "\n\n" + "Licensed Materials - Property of IBM\n" + "Package: com.ibm.jpos.services.sdi\n"+
			   "(C) Copyright IBM Corp. 2002,2003. All Rights Reserved.\n" + 
			   "US Government Users Restricted Rights - Use, duplication or\n" +
			   "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	}

	/**
	 * 
	 * Set the Device Enabled property of the <i>Service Control</i>.
	 * @param deviceEnabled true or false.
	 * @throws JposException (108) Device offline.
	 */	
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        
		if (deviceEnabled) {
			
			
			// The enabled listener is added before the online check. If the device turns out to be
			// offline, the listener stays registered even though enabling fails.
			getHandleInstance().addHandleListener(getEnabledHandleListener());
			
			 if (!getHandleInstance().isOnline()) {
                
 				 // Power state is tracked and reported only when power notification is enabled.
 				 if (getDeviceServiceState().getPowerNotify() == JposConst.JPOS_PN_ENABLED) {
 				 	getDeviceServiceState().setPowerState(JposConst.JPOS_PS_OFFLINE);
				 }
				
				throw new JposException(JposConst.JPOS_E_OFFLINE,"The POSj handle for the device is offline");
	         } 
			
			// The device is online
			if (getDeviceServiceState().getPowerNotify() == JposConst.JPOS_PN_ENABLED) {
			
				getDeviceServiceState().setPowerState(JposConst.JPOS_PS_ONLINE);
				 
				getEventQueueManager().postEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_ONLINE ));                
			}
			
		} else {
        	getHandleInstance().removeHandleListener(getEnabledHandleListener());
			// On disable, the power state is reset to unknown whatever the power notify setting
			// is.
			getDeviceServiceState().setPowerState(JposConst.JPOS_PS_UNKNOWN);
		}
	
	}
	/**
	 * Sets FreezeEvents property
	 * 
	 * Not Used on service implementations. 
	 * @throws JposException 
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException {
	    // do nothing
	}

	/**
	 * Set Power notifications property of service. 
	 * Not used on service implementations.
	 * 
	 * @param powerNotify
	 * @throws JposException 
	 */
	public void setPowerNotify(int powerNotify) throws JposException {
	    //do nothing    
	}

	/**
	 * Returns true if the device is online.
	 * @return true if online
	 */
	public boolean isOnline() {

        return getSdiServiceInfo().isOnLine();
	}

	/**
	 * Physically deletes a device service CO object selected with the logical name.
	 * Not used.
	 * @throws JposException 
	 */
	public void deleteImp() throws JposException {
	    // nothing for now
	}

	/**
	 * Converts the statisticsBuffer to a XML string that contains a list of request nodes. 
	 * Each request node contains a category and a statistics attribute value.
	 * All statistics from each category defined in a statistics
	 * attribute of the request node will be retrieved from the device.
	 * <br><br>
	 * statisticBuffer contains an XML string in the following format:
	 * &lt;?xml version="1.0"?>&lt;request  category="aCategoryName"  statistics="statisticName1  statisticName2 ... statisticNameN"/>
	 * <p><b>Example: retrieveStatistics</b></p>
	 * <pre>&lt;?xml version="1.0"?&gt;&lt;request category="Equipment" statistics="ModelName UnifiedPOSVersion ManufacturerName FirmwareRevision DeviceCategory"/&gt;
	 * &lt;request category="Parameter" statistics="IBM.HoursPowered IBM.NumUPDateTimeAccesses IBM.CommunicationErrorCount"/&gt;
	 * &lt;request category="IBM.Vendor" statistics="A A.B A.B.C"/&gt;</pre>
	 *  	
	 *
	 * @param statisticsBuffer A Java string pointing to an array of strings defining the statistics to be retrieved in XML.
	 * @exception JposException (JPOS_E_ILLEGAL) 	"One of the arguments is illegal" 
	 */
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        // Statistics are read only from an online device. An offline one fails with JPOS_E_OFFLINE
        // before any parsing.
        checkOnline();
	    
        DefaultStatisticsManager manager = new DefaultStatisticsManager(this);
        
        // The base class passes null definitions. Subclasses override getDevStatisticDefinitions
        // to supply their own.
        Map requests = manager.getStatisticRequests(statisticsBuffer, getDevStatisticDefinitions());
        try {
            Iterator it = requests.values().iterator();
            while (it.hasNext()) {
                StatisticRequest request = (StatisticRequest) it.next();
                request.execute(handle);                
            }

            // The XML is written into the buffer only if every request ran. A HandleException
            // skips it and is rethrown as a JposException.
            manager.generateXml(statisticsBuffer, requests);
        }catch (HandleException e) {
            handleHandleException(e);
        }
        // Undefined statistic names are reported only after the buffer has been filled. The caller
        // still gets the exception, but the results for the valid names are already written.
        if (manager.getExceptionStrBuff() != null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            (new StringBuffer()).append(
                             manager.getExceptionStrBuff().toString()).append("is/are not defined").toString());
            
         }
	}

	
	/**
	 * 
	 * Return the statistic definition map for this device service
	 * 
	 * @return	device specific statistic definitions
	 * 
	 * @throws JposException 
	 */
	protected  Map getDevStatisticDefinitions() throws JposException { 
	    return null; 
	} 

	/**
	 * Update statistic device.
	 * 
	 * @param statisticsBuffer
	 * @throws JposException
	 */
	public void updateStatistics(String statisticsBuffer) throws JposException {
	    throw new JposException(JposConst.JPOS_E_ILLEGAL);
	    
	}

	/**
	 * Initiates the firmware update sequence of the device.<br>
	 * 
	 * Not used.
	 * 
	 * @param firmwareFileName
	 * @exception jpos.JposException 
	 */
	public void updateFirmware(String firmwareFileName) throws JposException {
	    // TODO Implement over POSj
	    throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
	
	/**
	 * Verifies that a released firmware version is correct
	 * for a given device.
	 * 
	 * Not used.
	 * 
	 * @exception jpos.JposException
	 * @param firmwareFileName
	 * @param result
	 */
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
	    // TODO Implement over POSj
	    throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

    /**
	 * Resets the identified device statistics 
	 * 
	 * Not used.
	 * 
	 * @exception jpos.JposException
	 * @param statisticsBuffer
	 */
	public void resetStatistics(String statisticsBuffer) throws JposException {
	    // TODO Implement over POSj
	    throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}
	

	/**
	 * Sets up a Claim() for a device.
	 * For services this is a null method.
	 * 
	 * @param timeout
	 * @throws JposException 
	 */
	public void claim(int timeout) throws JposException {
	    /* do nothing */
	}

	/**
	 * Attach JavaPOS EventCallbacks.
	 * Gets the source of the jpos Events, initializes the handle
	 * with POSj and registers the service to the JposRegistrar.
	 * @param logicalName device service logical name
	 * @param cb jpos events callback handler
	 * @throws JposException 
	 */
	public void open(String logicalName, EventCallbacks cb) throws JposException {
	    // The event source must be set before anything can post events. getJposEventSource throws
	    // JPOS_E_CLOSED while it is null.
	    jposEventSource = cb.getEventSource();
	  
        
	    // If initHandle fails, open stops here. The state is not set and nothing is registered
	    // with the JposRegistrar.
	    initHandle();
	    
	    getDeviceServiceState().setCapServiceAllowManagement(true);
        
	    postOpen(logicalName);
	    getDeviceServiceState().setState(JposConst.JPOS_S_IDLE);
	    // Registration is the last step, so it happens only when the handle and postOpen have both
	    // succeeded.
	    getJposRegistrar().register(true, logicalName, (BaseService) getDeviceServiceAbstraction(), getEventQueueManager(), handle);   

	}
	
	/**
	 * Closes a device. 
	 * This method includes functionality that is shared by services on closure.
	 * @throws JposException 
	 */
	public void close() throws JposException {
	 
	    // Always unregister, regardless of whether the device has been enabled
	    getJposRegistrar().unregister();
	    
	    // The JposRegistrar is unregistered before preClose, so it is removed even if preClose
	    // throws. In that case the listeners stay attached and the state is not set to closed.
	    preClose();
	    
	    // The handle listeners are detached and the log helper is closed only when the device is
	    // enabled. Otherwise both listeners stay attached to the handle after close.
	    if (getDeviceServiceState().getDeviceEnabled()) {
            // Remove the handlelisteners
	        getHandleInstance().removeHandleListener(getOnlineHandleListener());
	        getHandleInstance().removeHandleListener(getEnabledHandleListener());
	        getLogHelper().close();
        }
        jposEventSource = null;
        getDeviceServiceState().setState(JposConst.JPOS_S_CLOSED);
    }
	
	/**
	 * A JavaPOS supplied wrapper to the processDirectIO() method.
	 * @param command The device dependent command.
	 * @param data The request data or response data depending on whether a result
	 * @param object Depending on the command parameter input value, and on the data parameter value, 
	 * is set by the application or by JavaPOS.
	 * @throws JposException parameter checkings failed
	 */
	public void directIO(int command, int[] data, Object object) throws JposException {
	    processDirectIO( command, data, object); 
	}

	/**
	* Release the device from the claimed status.
	* Unregister the listener if the device releases from the claimed status.
	* @throws JposException if preRelease() fails
	*/
	
	public void release() throws JposException {
        
	    preRelease();
	
	    if (getHandleInstance() != null) {
	    	getHandleInstance().removeHandleListener(getEnabledHandleListener());
	    	getLogHelper().close();
	    }
	}

	
	/**
	 * Tests are performed to determine the status of the device 
	 * @param level  level of testing to be done
	 * @throws JposException The method should throw a detailed error code if the checkHealth processing fails or is
not supported. 
	 */
	public void checkHealth(int level) throws JposException {
		
		// Any level other than internal, external or interactive is rejected with JPOS_E_ILLEGAL.
		switch (level) {
		    case JposConst.JPOS_CH_INTERNAL:
		        checkHealthInternal();
		        break;
		        
		    case JposConst.JPOS_CH_EXTERNAL:
		        checkHealthExternal();
		        break;

		    case JposConst.JPOS_CH_INTERACTIVE:
		        checkHealthInteractive();
		        break;
		    default:
		        throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		

	}
	
    /**
     * Initializes the POSj handle. Starts the POS system for the device bus,
     * then checks that the POSj handle exists in the POSj handle registry.
     * <p>
     * If the registry contains the POSj handle, ask the POSj handle mgr for
     * it and invoke the init() method on the POSj handle to enable the POSj
     * event loop and thus enable events for the device.
     *
     * @throw JposException if the handle is missing, offline or cannot be initialized.
     */
    protected void initHandle() throws JposException {
        
        // Start populator        
    	startPopulator(getHandleKey().getDevBus());
         
    	initLogging();
   
        // The registry check comes before getHandle so that a device that was never populated
        // fails with JPOS_E_OFFLINE and a log entry.
        if (!PosjHandleManager.getInstance()
            .getHandleRegistry()
            .containsHandle(getHandleKey())) {
         	// POSj handle not present in registry so device not connected/initialized
			addLogEntry(1001,
						getHandleKey().getDevCat() + " Device is offline","AllDevices");    
       		throw new JposException(
    				JposConst.JPOS_E_OFFLINE,
    				"POSj Handle not present in registry so assume not connected or initialized");
        }
        // 	POSj handle present in registry.
        PosjHandleManager manager = PosjHandleManager.getInstance();
      
        handle = manager.getHandle(getHandleKey(), this);
      
        if (handle == null) {
            throw new JposException(
                JposConst.JPOS_E_OFFLINE,
                "Could not find the POSj handle associated with this device");        	
        }
        
        // The online listener is added before checkOnline and init. If init fails, the listener
        // stays attached to the handle.
        handle.addHandleListener(getOnlineHandleListener());
        // Fails with JPOS_E_OFFLINE before init when the handle already reports offline. In that
        // case the service info online flag is not updated.
        checkOnline();
		try {
		    handle.init();
		    // The service info is marked online only after init succeeds. On failure it is marked
		    // offline and the open fails.
		    getSdiServiceInfo().setOnLine(true);
        } catch (HandleException he) {
            getSdiServiceInfo().setOnLine(false);
            
            if (getTracer().isOn()) {
                getTracer().println(
                3,
                 "-->initHandle()");
                getTracer().print(he);
                getTracer().println(
                3,
                "<--initHandle()");
            }
            addLogEntry(1002,
                "Device not attached","AllDevices");
            throw new JposException(
                    JposConst.JPOS_E_OFFLINE,
                    "Could not initialize the POSj handle associated with this device",
                    he);
        }
    }

	/**
	 * Try to start the POS system. If it fails a JposException
	 * will be thrown and the device will be OFFLINE.
	 * @param bus
	 * @throws JposException
	 */
	protected void startPopulator(DevBus bus) throws JposException {
	    try {
            PosjHandleManager.getInstance().startPosSystem(bus);
        } catch (JposException je) {
        	if (getTracer().isOn()) {
        	    
        	    getTracer().println(3,"-->startPopulator()");
        	    if (je.getOrigException()== null){
        	    	
        	        getTracer().print(je);
        	    }else {
        	        getTracer().print(je.getOrigException());
        	    }
        	    getTracer().println(3,"<--startPopulator()");
        	}
            addLogEntry(1009,
					"Error opening device: " + je.getMessage(),"AllDevices");    
            throw je;
        }

		
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * Constructs the check health text that should be returned by a
	 * specific device service.
	 * @param checkHealthText device specific prefix  
	 * @param statusString result of the check health. 
	 */
	
protected String formatCheckHealthText(String checkHealthText, String statusString) {
		
           Date date = new Date();

           // The result has the form "<prefix>: <status>:[<date>]", with the date in the default
           // locale's short format. For example: "Internal HCheck: Successful:[...]".
           return (checkHealthText + ": "+ statusString + ":" + "[" + DateFormat.getInstance().format(date) + "]");
	
       }


//  Check External-------------------------------------------------------------

	/**
	 *  The handle get it's status from the hardware. 
	 *  Simple sanity check. 
	 *  Check if the physical hardware is connected.
	 */	
	
protected void checkHealthExternal() throws JposException {
	
	// Only the handle's own online flag is checked here, with no command sent to the device.
	// Subclasses can add a real check by overriding preCheckHealthExternal.
	if (getHandleInstance().isOnline()) {
		           
		if (preCheckHealthExternal()) {
		                
		  String s = formatCheckHealthText(
			  DEFAULT_EXTERNAL_CHECKHEALTH_TEXT,
			  HCHECK_SUCCESSFUL_STRING);
		  getDeviceServiceState().setCheckHealthText(s);
		                
		}else {
			
		  String s = formatCheckHealthText(
			  DEFAULT_EXTERNAL_CHECKHEALTH_TEXT,
			  HCHECK_FAILURE_STRING);
		  getDeviceServiceState().setCheckHealthText(s);
		  throw new JposException(
			  JposConst.JPOS_E_FAILURE,
			  "HandleException while doing checkHealth for level == JPOS_CH_EXTERNAL");
		}
	}else {
				
		String s = formatCheckHealthText(
			DEFAULT_EXTERNAL_CHECKHEALTH_TEXT,
			HCHECK_NOT_RESPONDING_STRING);
		getDeviceServiceState().setCheckHealthText(s);
		throw new JposException(JposConst.JPOS_E_OFFLINE);
		
	}
			
}
	
	
/**
 * A device-dependent check is performed to determine the level of health of the device.
 * @return true, means no health errors detected for the level tested.  
 * 	       false, means a health error was detected for the level tested. 
 */
	
public boolean preCheckHealthExternal() {
	    
		return true;
}	


//  Check Interactive---------------------------------------------------------
        	
/**
* 
* Physical device may be isolated from system operations. Not supported.
* @throw JposException(106) always.
*/
        	
protected void checkHealthInteractive() throws JposException {
            	
    throw new JposException(
        JposConst.JPOS_E_ILLEGAL,
        "No interactive check health test supported for device");
}

//  Check Internal-------------------------------------------------------------

/**
 * Runs the internal health check and sets the check health text accordingly.
 * 
 */	

protected void checkHealthInternal() throws JposException {
	
	// The outer and inner isOnline checks are made separately. A device that drops offline during
	// preCheckHealthInternal is reported as not responding rather than as failed.
	if (getHandleInstance().isOnline()) {
	
		if (preCheckHealthInternal()) {
		
			String s = formatCheckHealthText(
				DEFAULT_INTERNAL_CHECKHEALTH_TEXT,
				HCHECK_SUCCESSFUL_STRING);
			
			getDeviceServiceState().setCheckHealthText(s);
			
		} else if(getHandleInstance().isOnline()){
			
			String s = formatCheckHealthText(
			    DEFAULT_INTERNAL_CHECKHEALTH_TEXT,
			    HCHECK_FAILURE_STRING);
			
			getDeviceServiceState().setCheckHealthText(s);
			
			throw new JposException(
				JposConst.JPOS_E_FAILURE,
				"HandleException while doing checkHealth for level == JPOS_CH_INTERNAL");
		} else {
			String s = formatCheckHealthText(
					DEFAULT_INTERNAL_CHECKHEALTH_TEXT,
					HCHECK_NOT_RESPONDING_STRING);
			
			getDeviceServiceState().setCheckHealthText(s);
			throw new JposException(JposConst.JPOS_E_OFFLINE);
		}
	} else {
		String s = formatCheckHealthText(
				DEFAULT_INTERNAL_CHECKHEALTH_TEXT,
				HCHECK_NOT_RESPONDING_STRING);
		
		getDeviceServiceState().setCheckHealthText(s);
		throw new JposException(JposConst.JPOS_E_OFFLINE);
	}
}
	
 /**
  * Handles the common directIO commands: get mode (1000), set mode (1001)
  * and send raw command bytes to the device (1002).
  * @return true if the command was handled here, false otherwise.
  */
	
	protected boolean processDirectIO(int command, int[] d, Object o)
			throws JposException {
		
		boolean handled = true;
		if (getTracer().isOn())
			getTracer().println(2,
					"--> AbstractDeviceServiceImp.processDirectIO ");

		switch (command) {
			
			case 1000:
				// Command 1000 writes the current direct IO mode into d[0]. The caller must pass a
				// non-empty array.
				d[0] = getDeviceServiceState().getDirectIOMode();
				break;	
					
			case 1001:
				
				// Only mode 0 or 1 is accepted, and only while the device is disabled. The stored
				// mode changes before the handle is told.
				if (d[0] == 1 ||
					d[0] == 0 ){
					if (getDeviceServiceState().getDeviceEnabled()) {
						
						throw new JposException(JposConst.JPOS_E_ILLEGAL,
							DIRECTIO_DEVICE_ENABLED_STRING);
						
					}
				} else {                        
					throw new JposException(JposConst.JPOS_E_ILLEGAL,
						DIRECTIO_INVALID_MODE_STRING);
						
				}
				getDeviceServiceState().setDirectIOMode(d[0]);
				// A failure to switch the mode on the handle is traced and then ignored, so the
				// stored mode can differ from the handle's mode.
				try{
                    getHandle().setDirectIOMode(d[0] == 1);
				}catch (JposException e){
                    if (getTracer().isOn())
    					getTracer().print(e);
				}
				break;		     


			case 1002 :
				// Raw bytes are sent only in mode 1. The object must be a byte[], or the casts
				// below throw ClassCastException.
				if (getDeviceServiceState().getDirectIOMode() != 1){
                    
					throw new JposException(JposConst.JPOS_E_ILLEGAL,
						DIRECTIO_NOT_IN_CMD_MODE_STRING);
				}    
                
				if (o == null) {
					
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    	DIRECTIO_OBJECT_IS_NULL_STRING);
                    
                }
				try {
					if (getTracer().isOn())
					getTracer().println(2, 
					    "DirectIO.DIRECTIO_CMD "+ 
					    Util.toFormatedHexString((byte[])o));

					Handle handle=getHandle();
                    
                    SystemCmd.Factory cmdFactory=handle.getSystemCmdFactory();

                    SystemCmd directIOCmd=cmdFactory.createDirectWriteCmd();
                    
                    directIOCmd.setCmdBytes((byte[])o);
                    
                    handle.submit(directIOCmd);
                    

				} catch (HandleException e) {

					handleHandleException(e);

				}
				break;
				
			default :
				// Unknown commands are not rejected here. The false return lets a subclass handle
				// them.
				handled = false;
				break;				
		}

		if (getTracer().isOn())
			getTracer().println(2,
				"<-- AbstractDeviceServiceImp.processDirectIO");
		
		return handled;
	}

    /**
     * This method checkHealth executes a POSj system command to see if the POSj
     * handle is able to successfully communicate. When a POSj system command
     * is submitted if a HandleException occurs then means that the device
     * could not be reached.
     *
     * @return true if the POSj handle is able to talk to the device.
     * 		   false if the POSj handle is not able to talk to the device.
     */
    public boolean preCheckHealthInternal() {
       
	    boolean healthOK = true;

        try {
           
        	SystemCmd statusRequestCmd = getHandle().getSystemCmdFactory()
				.createStatusRequestCmd();
			getHandle().submit(statusRequestCmd);
			// The command is recycled only when submit succeeds.
			statusRequestCmd.recycle();
			
        } catch (HandleException he) {
           
		    if (getTracer().isOn()) 
                getTracer().print(he);
        	healthOK = false;
        	
		} catch (JposException je) {
			
		    if (getTracer().isOn())  
                getTracer().print(je);
		    healthOK = false;
        }
		return healthOK;
    }	


	/**
	 * Handle a DataEvent that occurred.
	 * To be used by the  MSR, Scanner, etc.
	 * @param event a DataEvent that occurred.
	 */
	protected void handleDataEventOccurred(DataEvent event) {
	   
	}

    /**
     * Send DirectIOEvent to the Service
     * 
     * @param event
     */
    protected void handleDirectIOEventOccurred(DirectIOEvent event) {
        
        if (getTracer().isOn())
            getTracer().println(2,
                "-->handleDirectIOEventOcurred");
        
        EventQueueManager qm = null;
        
        // If the queue manager cannot be obtained, the failure is logged under the "MSR" category.
        // qm is then null, and the post below throws a NullPointerException that the JposException
        // catch does not handle.
        try {
            qm = getEventQueueManager();
        } catch (Exception e) {
            addLogEntry( 1007,QM_ERROR,"MSR");
        }

        try{
            qm.postEvent(
                    new jpos.events.DirectIOEvent(
                        getJposEventSource(),
                        directIOEventNumber++,
                        1000,
                        event.getData()));
        }catch(JposException e){
            // This trace line is printed even when the tracer is off.
            getTracer().println(2,
             "handleDirectIOEventOcurred:Exception" + e.getMessage());
        }
        if (getTracer().isOn())
            getTracer().println(2,
                "<--handleDirectIOEventOcurred");
    }


	/**
	 * Handle a StatusEvent that occurred.
	 * @param statusEvent A StatusEvent that occurred.
	 */
	protected void handleStatusEventOccurred(StatusEvent statusEvent) {
	   
	}

	/**
	 * Handle an ErrorEvent that occurred.
	 * @param errorEvent An ErrorEvent that occurred.
	 */
	protected void handleErrorEventOccurred(ErrorEvent errorEvent) {
	   
	}

	/**
	 * Handle an OutputCompleteEvent that occurred.
	 * @param oEvent An OutputCompleteEvent that occurred.
	 */
	protected void handleOutputCompleteEventOccurred(OutputCompleteEvent oEvent) {
	   
	}

	/**
	 * Handle an OnlineEvent that occurred.
	 * @param onlineEvent An OnlineEvent that occurred.
	 */
	protected void handleOnlineEventOccurred(OnlineEvent onlineEvent) {
		
		preHandleOnlineEventOccurred();
	    
		getSdiServiceInfo().setOnLine(true);
		
	    // A power online status update is posted only when the device is enabled and power
	    // notification is on. The online flag is set in every case.
	    if (getDeviceServiceState().getDeviceEnabled() && 
	    	getDeviceServiceState().getPowerNotify() == JposConst.JPOS_PN_ENABLED) {

		    try {       
 			    getEventQueueManager().postEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_ONLINE));
 			    if (getTracer().isOn()) 
 			        getTracer().println("Posted SUE-->JPOS_SUE_POWER_ONLINE");
		        // The power state is updated only after the post succeeds. If posting fails, the
		        // state keeps its previous value.
		        getDeviceServiceState().setPowerState(JposConst.JPOS_PS_ONLINE);
		    } catch (JposException jpose) {
		        return ;
			}

	    }
	}

	/**
	 * Handle an OfflineEvent that occurred.
	 * @param offlineEvent An OfflineEvent that occurred.
	 */
	protected void handleOfflineEventOccurred(OfflineEvent offlineEvent) {
	   	// The service is marked offline before any notification, so isOnline reflects the event
	   	// even when no status update is posted.
	   	getSdiServiceInfo().setOnLine(false);
	   	if (getDeviceServiceState().getDeviceEnabled() && 
		    	    getDeviceServiceState().getPowerNotify() == JposConst.JPOS_PN_ENABLED) {
				
		        try {       
		 		    getEventQueueManager().postEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_POWER_OFF_OFFLINE));
		 		    if (getTracer().isOn()) 
		 		        getTracer().println("Posted SUE-->JPOS_SUE_POWER_OFF_OFFLINE");
			        // The power state is set only after the status update was queued.
			        getDeviceServiceState().setPowerState(JposConst.JPOS_PS_OFF_OFFLINE);
			    } catch (JposException jpose) {
			        return ;
				}

	    }
	  }

	/**
	 * Finds and returns the instance of DeviceServiceAbstraction.
	 * @return DeviceServiceAbstraction
	 */
	protected DeviceServiceAbstraction getDeviceServiceAbstraction() {
		return deviceServiceAbstraction;
	}	

	/**
	 * Finds and returns the instance of OnlineHandleListener.
	 * @return HandleListener reference
	 */
	protected Handle.Listener getOnlineHandleListener() {
		if (onlineHandleListener == null)
			onlineHandleListener = new OnlineHandleListener();
		return onlineHandleListener;
	}

	/**
	 * Finds and returns the instance of EnabledHandleListener.
	 * @return HandleListener reference
	 */
	protected Handle.Listener getEnabledHandleListener() {
		if (enabledHandleListener == null)
			enabledHandleListener = new EnabledHandleListener();
		return enabledHandleListener;
	}

	/**
	 * Returns the SdiServiceKey associated with this object
	 * @return SdiServiceKey 
	 */
	protected SdiServiceKey getSdiServiceKey() {
		if (sdiServiceKey == null)
			sdiServiceKey = (SdiServiceKey)getDeviceServiceState().getServiceKey();
		return sdiServiceKey;
	}

	/**
	 * return the HandleKey for this object
	 * @return HandleKey 
	 */
	protected HandleKey getHandleKey() {
		return getSdiServiceKey().getHandleKey();
	}

	/**
	 * return an instance of SdiServiceInfo for this object
	 * @return com.ibm.jpos.services.sdi.SdiServiceInfo
	 */
	protected SdiServiceInfo getSdiServiceInfo() {
		return (SdiServiceInfo)ServiceRegistry.getInstance().getServiceInfo(getSdiServiceKey());
	}

	/**
	 * Return an instance of DeviceServiceState for this attached device.
	 * @see DeviceServiceState
	 * @return DeviceServiceState
	 */
	protected DeviceServiceState getDeviceServiceState() {
		return deviceServiceState;
	}
	
	/**
	 * Finds and returns a POSj handle associated with this  device. Returns null if there
	 * is no POSj handle; throws a JposException if the handle is offline.
	 * @see com.ibm.posj.Handle
	 * @see jpos.JposException
	 */
    protected Handle getHandle() throws JposException {
        // A missing handle gives null instead of an exception. An existing offline handle throws
        // JPOS_E_OFFLINE.
        if (getHandleInstance() == null) { return null; }
        checkOnline();
        return handle;
    }

    /**
     * returns the instance of the POSj handle, or null if none is set.
     *
     * @see com.ibm.posj.Handle
     * @Return instance of POSj handle associated with this service
     */
    protected Handle getHandleInstance() {
        if (handle == null) { return null; }
        return handle;
    }

	
	/**
	 * Finds and returns the source of the events generated by the device.
	 * @return Object that is the source of the events generated by the device.
	 */
	protected Object getJposEventSource() throws JposException {
	    if (jposEventSource == null) 
	            throw new JposException(JposConst.JPOS_E_CLOSED);
	    return jposEventSource;
		
	}
	
	/**
	 * Method used to set the source of the events generated by the device.
	 * @param src  Object that is the source of the events generated by the device.
	 */
	protected void setJposEventSource(Object src) {
		jposEventSource = src;
	}
	
	/**
	 * Find and return the EventQueueManager instance for the device.
	 * @return EventQueueManager associated with the device.
	  */
	protected EventQueueManager getEventQueueManager() throws JposException {
		
		if (eventQueueManager == null)
			eventQueueManager = deviceServiceAbstraction.getEventQueueManager();  
		// The cached field is filled but not used. Every call asks the abstraction again.
		return deviceServiceAbstraction.getEventQueueManager();
	  
	}
	
    /**
     * Utility method to convert a HandleException to a JposException and throw
     * the JavaPOS exception.
     *
     * @param he the HandleException
     * @exception jpos.JposException.
     */
    protected void handleHandleException(HandleException he)
            throws JposException {
        if (getTracer().isOn())
            getTracer().print(he);

        // Calls getHandle, which runs checkOnline. For an offline handle that check itself throws
        // JPOS_E_OFFLINE, with its own message, before the test here.
        if (!getHandle().isOnline()) {
            throw new JposException(JposConst.JPOS_E_OFFLINE);

        } else {
            throw new JposException(JposConst.JPOS_E_FAILURE, he.getMessage(), he);

        }
    }
    
  /**
   * This method has functionality that is service specific and needs to be
   * be performed when open is called from the platform.
   * @param logicalName the logicalName that is passed into the open() method 
   * @throws JposException
   */
    protected void postOpen(String logicalName) throws JposException {
		// do nothing

	}
    
    /**
     * null method
     */
    protected void preHandleOnlineEventOccurred() {
        /* do nothing */
    }
    /**
     * null method
     */
    protected void preRelease() throws JposException {
    /* do nothing */
	}
    
    /**
     * Do nothing now.
     * @throws JposException
     */
    protected void preClose() throws JposException {
        /* do nothing */
    }

/**
 * Check that the data array is not null and not empty and that the object is not null.
 */
protected void checkDirectIOArgs(int[] d, Object o) throws JposException {
    // Rejects a null or empty data array or a null object with JPOS_E_ILLEGAL.
    if (d == null || d.length < 1 || o == null) throw new JposException(JposConst.JPOS_E_ILLEGAL);

}

/** This method checks if the device on this service is online.
 *
 *  @exception JposException If the device is offline.
 */

protected void checkOnline() throws JposException {

	// Assumes the handle is set. Before initHandle has assigned it, this call throws a
	// NullPointerException.
	if (!getHandleInstance().isOnline()) {

        throw new JposException(JposConst.JPOS_E_OFFLINE, "The POSj handle for the device is offline");
    }
 
} 

	
    /**
     * Pause the current thread for the specified time
     *
     * @param time The time to sleep in milliseconds.
     */
    protected void sleepCurrentThread(int time) {

        long                                longTime = time;
        long                                now = System.currentTimeMillis();
        long                                start = now;

        // Sleeps again for whatever time is left when an interrupt or an early wake-up cuts the
        // sleep short. The interrupt is swallowed, so the full requested time is always waited
        // out. A time of zero or less returns at once.
        while (0 < longTime) {

            try {

                Thread.sleep(longTime);
            } catch (InterruptedException iE) {
            }
            now = System.currentTimeMillis();
            // Subtracts only the time that really passed since the last wake-up. For example, a
            // 500 ms request woken after 200 ms sleeps another 300 ms.
            longTime -= (now - start);
            start = now;
        }
    }  



/**  
 * Initializes logging for the DeviceServiceAbstraction object
 */
private void initLogging() {
    // Logging is set up before the registry lookup, so the offline log entry has a helper to write
    // to.
    logHelper=getLogHelper();
}



/**
* Get the logHelper
*/
private LogHelper getLogHelper() {
	if (logHelper == null) {
        // Uses the log helper shared through the PosSystemManager, obtained once and then cached.
        logHelper = PosSystemManager.getInstance().getLogHelper();
    }
	return logHelper;
}

/**
 * Add an entry to logging system
 * @param index the resource id
 * @param categoryName the log category
 */
protected void addLogEntry(int index, String categoryName) {
	getLogHelper().addLogEntry(index, categoryName);
}
    
/**
 * Add an entry to logging system
 * @param index the resource id
 * @param msg the variable part of the message
 * @param categoryName the log category
 */
    
protected void addLogEntry(int index, String msg, String categoryName) {
    getLogHelper().addLogEntry(index, msg, categoryName);
}
    
/**
 * Add an entry to logging system
 * @param index the resource id
 * @param msg the variable part of the message
 * @param categoryName the log category
 * @param priority The 'severity' level of the log entry
 */

protected void addLogEntry(int index, String msg, String categoryName, int priority) {
    getLogHelper().addLogEntry(index, msg, categoryName, priority);
}

/**
 * Returns a generic ErrorEvent(JPOS_E_FAILURE, 0, JPOS_EL_INPUT, 
 * JPOS_ER_CLEAR) that can be passed up to the application.
 */
protected jpos.events.ErrorEvent createErrorEvent() {
	jpos.events.ErrorEvent evt = null;
	try {
		// If the event source is null because the service is closed, the exception is swallowed
		// and null is returned. Callers must check the result for null.
		evt = new jpos.events.ErrorEvent(
				getJposEventSource(),
				JposConst.JPOS_E_FAILURE,
				0,
				JposConst.JPOS_EL_INPUT,
				JposConst.JPOS_ER_CLEAR);
			}catch (JposException e) {
				// not for now
		}
	return evt;
}


/**
 * Returns an ErrorEvent(int errorCode, int errorCodeExt, 
 * JPOS_EL_INPUT, JPOS_ER_CLEAR) that can be passed up to the application.
 */
protected jpos.events.ErrorEvent createErrorEvent(int errorCode, int errorCodeExtended) {
	jpos.events.ErrorEvent evt = null;
	
	try {
		// Returns null when the service is closed, just like the generic variant.
		evt = new jpos.events.ErrorEvent(
				getJposEventSource(),
				errorCode,
				errorCodeExtended,
				JposConst.JPOS_EL_INPUT,
				JposConst.JPOS_ER_CLEAR);
	
			}catch (JposException e) {
				// not for now
		}
	return evt;
}

protected SystemCmd.DeviceInfoRequestCmd devInfoReqCmd;




/**
 * Request device information by submitting a DeviceInfoRequestCmd to POSj core.
 * @return DeviceInfoRequestCmd
 * @throws JposException
 */
protected SystemCmd.DeviceInfoRequestCmd getDeviceInfoRequestCmd() throws JposException {
	
	// The device info command is submitted once and cached. Later callers get the same completed
	// command and no new request goes to the device.
	if (devInfoReqCmd != null) return devInfoReqCmd;
	
     devInfoReqCmd = getHandle().getSystemCmdFactory().createDeviceInfoRequestCmd();
	
    try {
  	    
  		handle.submit(devInfoReqCmd);
      
		// Only printers, check scanners and MICR devices block here, for up to 60000 ms. For every
		// other category the command may still be in progress when it is returned.
		if (handle.getDevCat()==DevCats.POSPRINTER_DEVCAT || 
			handle.getDevCat()==DevCats.CHECKSCANNER_DEVCAT || 
			handle.getDevCat()==DevCats.MICR_DEVCAT) {
		
			// Wait at most one minute for device info from these devices.
		    devInfoReqCmd.waitUntilCompleted(60000L);
		}
		
  	    
  	} catch (HandleException he) {
      
  	    devInfoReqCmd = null;
  	    handleHandleException(he);
      
  	} catch (Exception e) {

		if (getTracer().isOn()){
			getTracer().println("Error at devInfo cmd submition in class: " + this.getClass().getName());
			getTracer().print(e);	
	    }	
			
		 // Any failure other than a HandleException, including the wait, is reported as
		 // JPOS_E_FAILURE. The original exception is kept as the cause.
		 devInfoReqCmd = null;
		 throw new JposException(JposConst.JPOS_E_FAILURE,e.getMessage(), e) ;
	
	}

	return devInfoReqCmd;

}


private HashMap commonStatisticDefinitions = null;
protected HashMap statisticDefinitions = null;

/**
 * Builds (once) the map with the statistic definitions common to all devices.
 */
public Map getCommonDevStatisticDefinitions(String category) throws JposException {
    // The map is built only on the first call and then cached. The category passed on later calls
    // is ignored, so DeviceCategory always keeps the value from the first call.
    if (commonStatisticDefinitions == null) {
        String  firmRevStr;
         try {          
           int fl = Integer.parseInt(getDeviceInfoRequestCmd().getFirmwareLevel(), 10);
          
           
           // Parses the level as decimal and prints it as uppercase hex with a "0x" prefix. Values
           // below 16 get a leading zero, so 10 gives "0x0A" and 255 gives "0xFF". A level of -1
           // means no firmware revision, so FirmwareRevision is then marked as not retrievable.
           firmRevStr = (fl == -1 ) ? null : (( fl < 16 ? "0x0" : "0x") + 
                          Integer.toHexString(fl).toUpperCase());
            
        } catch (NumberFormatException e) {
            // A level that is not a decimal number is reported exactly as the device returned it.
            firmRevStr = getDeviceInfoRequestCmd().getFirmwareLevel();
           
        }      
        String sralNmbStr = getDeviceInfoRequestCmd().getSerialNumber();
        // An empty serial number is turned into null, which marks SerialNumber as not retrievable
        // in the map below.
        sralNmbStr = sralNmbStr.equals("") ? null : sralNmbStr;
        
        String bus = getHandle().getDevBus().getName();
        // The PosKbd and Embedded bus names are reported as "Proprietary". Any other bus name is
        // passed through unchanged.
        bus = (bus.equals("PosKbd") || bus.equals("Embedded")) ?  "Proprietary" : bus;
        
        commonStatisticDefinitions = new HashMap();
        // The entries whose value is fixed here are always marked as retrievable. Entries built
        // without a value are marked as not retrievable.
        commonStatisticDefinitions.put( "UnifiedPOSVersion", new StatisticDefinition("UnifiedPOSVersion", "Equipment", 0.0f, true, "1.12"));
        commonStatisticDefinitions.put( "DeviceCategory", new StatisticDefinition("DeviceCategory", "Equipment", 0.0f, true, category));
        commonStatisticDefinitions.put( "ManufacturerName", new StatisticDefinition("ManufacturerName", "Equipment", 0.0f, true, "IBM"));
        commonStatisticDefinitions.put( "ModelName", new StatisticDefinition("ModelName", "Equipment",0.0f, true, 
                DefaultStatisticsManager.getModelName(getDeviceInfoRequestCmd().getDeviceId(), getDeviceInfoRequestCmd().getDeviceType(), category)));
        commonStatisticDefinitions.put( "SerialNumber", new StatisticDefinition("SerialNumber", "Equipment", 0.0f, sralNmbStr != null, sralNmbStr));
        commonStatisticDefinitions.put( "ManufactureDate", new StatisticDefinition("ManufactureDate", "Equipment", 0.0f, false));
        commonStatisticDefinitions.put( "MechanicalRevision", new StatisticDefinition("MechanicalRevision", "Equipment", 0.0f, false));
        commonStatisticDefinitions.put( "FirmwareRevision", new StatisticDefinition("FirmwareRevision", "Equipment", 0.0f, firmRevStr != null, firmRevStr));
        commonStatisticDefinitions.put( "Interface", new StatisticDefinition("Interface", "Equipment", 0.0f, true, bus));
        commonStatisticDefinitions.put( "InstallationDate", new StatisticDefinition("InstallationDate", "Equipment", 0.0f, false));
        commonStatisticDefinitions.put( "CommunicationErrorCount", new StatisticDefinition("CommunicationErrorCount", "Parameter", 0.0f, false));
        commonStatisticDefinitions.put( "HoursPoweredCount", new StatisticDefinition("HoursPoweredCount", "Parameter", 0.0f, false));
        
    }
    return commonStatisticDefinitions;
}
    
/**
 * Lazily creates and returns the JposRegistrar of this service.
 * @return JposRegistrar
 */
private JposRegistrar getJposRegistrar() {
	if (jposRegistrar == null)
		jposRegistrar = new JposRegistrar();
	return jposRegistrar;
}
   
private JposRegistrar       jposRegistrar = null;
private DeviceServiceAbstraction deviceServiceAbstraction = null;
private EventQueueManager   eventQueueManager = null;
private DeviceServiceState	deviceServiceState = null;
protected Object			jposEventSource = null;
private SdiServiceKey		sdiServiceKey = null;
protected Handle.Listener		onlineHandleListener=null;
protected Handle.Listener		enabledHandleListener=null;
protected Handle                handle = null;
protected LogHelper             logHelper = null;

public static final String DEFAULT_EXTERNAL_CHECKHEALTH_TEXT	= "External HCheck";
public static final String DEFAULT_INTERNAL_CHECKHEALTH_TEXT	= "Internal HCheck";
public static final String DEFAULT_INTERACTIVE_CHECKHEALTH_TEXT = "Interactive HCheck";
public static final String HCHECK_FAILURE_STRING 				= "Failure";       
public static final String HCHECK_NOT_RESPONDING_STRING 		= "Not Responding";
public static final String HCHECK_SUCCESSFUL_STRING      		= "Successful";
public static final String HCHECK_COMPLETE_STRING        		= "Complete";

public static final String DIRECTIO_NOT_IN_CMD_MODE_STRING = 
	"Mode is not DirectIO.DIRECTIO_CMD_MODE";
	
public static final String DIRECTIO_OBJECT_IS_NULL_STRING = "Object must not be null";	

public static final String DIRECTIO_INVALID_MODE_STRING = "Invalid mode";

public static final String DIRECTIO_DEVICE_ENABLED_STRING = "Device must not be enabled";

public static final String QM_ERROR = 
		" Unable to get EventQueueManager ";

protected int directIOEventNumber = 0;
/**
 * Inner class that processes the HandleEvents while the device is enabled
 * @see DefaultHandleListener
 */
class EnabledHandleListener extends DefaultHandleListener {
	

	/**
	 *  Notify the device service about DataEvent samples.
	 */
	 public void dataEventOccurred(DataEvent event) {
		 AbstractDeviceServiceImp.this.handleDataEventOccurred(event);
	 
	}
	
	/**
	 * Forwards the DirectIOEvent when the direct IO mode is 1.
	 */
	public void directIOEventOccurred(DirectIOEvent event) {
	    // Direct IO events reach the service only while the mode is 1. In any other mode they are
	    // dropped.
	    if (AbstractDeviceServiceImp.this.getDeviceServiceState().
						getDirectIOMode() == 
					1)
			AbstractDeviceServiceImp.this.handleDirectIOEventOccurred(event);
	}

	/**
	 * Handle an StatusEvent that occurred.
	 * @param event A StatusEvent that occurred.
	 */
	 public void statusEventOccurred(StatusEvent event) { 
	     AbstractDeviceServiceImp.this.handleStatusEventOccurred(event);

	}


	/**
	 * Handle an ErrorEvent that occurred.
	 * @param event An ErrorEvent that occurred.
	 */
	public void errorEventOccurred(ErrorEvent event) { 
		AbstractDeviceServiceImp.this.handleErrorEventOccurred(event);
	 
	}

	/**
	 *  Ignored; handled by OnlineHandleListener.
	 */
	public void onlineEventOccurred(OnlineEvent event) {
	 
	}

	/**
	 * Ignored; handled by OnlineHandleListener.
	 */
	public void offlineEventOccurred(OfflineEvent event) {
	 
	}

	/**
	 * Handle an OutputCompletedEvent that occurred.
	 * @param event An OutputCompletedEvent that occurred.
	 */
	 public void outputCompleteEventOccurred(OutputCompleteEvent event) {
		 AbstractDeviceServiceImp.this.handleOutputCompleteEventOccurred(event);
	
	}


}

/**
 * Inner class that processes all the online/offline HandleEvents
 * @see DefaultHandleListener
 */
class OnlineHandleListener extends DefaultHandleListener {
	
	/**
	 *  Ignored.
	 */
	public void dataEventOccurred(DataEvent event) {
	
	}
	
	/**
	 * Ignored.
	 */
	public void directIOEventOccurred(DirectIOEvent event) {
	}

	/**
	 * Ignored.
	 */
	public void statusEventOccurred(StatusEvent event) { 
	}


	/**
	 * Ignored.
	 */
	public void errorEventOccurred(ErrorEvent event) { 
	}

	/**
	 * Forwards the OnlineEvent to the service.
	 */
	public void onlineEventOccurred(OnlineEvent event) {
		AbstractDeviceServiceImp.this.handleOnlineEventOccurred(event);
	}

	/**
	 * Forwards the OfflineEvent to the service.
	 */
	public void offlineEventOccurred(OfflineEvent event) {
		AbstractDeviceServiceImp.this.handleOfflineEventOccurred(event);
	}
  
	/**
	 * Ignored.
	 */
	public void outputCompleteEventOccurred(OutputCompleteEvent event) {
	}


}


}
