package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DirectIO;
import com.ibm.jpos.services.POSKeyboardServiceMsg;
import com.ibm.jpos.services.POSKeyboardServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSKeyboardCmd;
import com.ibm.posj.POSKeyboardHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.kbd.KbdMapping;
import com.ibm.posj.kbd.POSIndicator;
import com.ibm.posj.kbd.POSKeyboardConfig;
import com.ibm.posj.kbd.POSKeyboardData;
import com.ibm.posj.kbd.POSKeyboardMap;
import com.ibm.posj.kbd.PS2Indicator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.POSKeyboardUtil;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.JposEvent;

public class POSKeyboardServiceImp 
	extends AbstractDeviceServiceImp  
	implements com.ibm.jpos.services.POSKeyboardServiceImp, DirectIO, JposConst
{

	protected KbdMapping kbdMapping = null;
	protected POSKeyboardMap userMap = null;
	protected String keyFilename = "";
	protected POSKeyboardConfig config = null;
	private Tracer tracer = null;
    protected String kbdName;
	/**
	 * JPOS entry property holding the key translation file name
	 */
	public static final String TRANSLATION_FILENAME_PROPERTY = "KeyTranslationFile";
	// Light status bits reported by getKbdLightStatus
	public static final int PosLIGHTS_OFF = 0x00000000;
	public static final int PosLIGHTS_WAIT = 0x00000001;
	public static final int PosLIGHTS_OFFLINE = 0x00000002;
	public static final int PosLIGHTS_MSG_PEND_OR_SYS_MSG = 0x00000004;
	public static final int PosLIGHTS_BLANK_OR_READY = 0x00000008;
	public static final int PosLIGHTS_NUM_LOCK = 0x00000010;
	public static final int PosLIGHTS_CAPS_LOCK = 0x00000020;
	public static final int PosLIGHTS_SCROLL_LOCK = 0x00000040;
	// Log messages
	public static final String ERROR_PROCESSING_DATA = " Error when key code data was processed";
	public static final String SETUP_DEFAULT_ERROR = " Unable to set default configuration";
	public static final String SETUP_USER_ERROR = " Unexpected class type on JCL property";
	public static final String SETUP_JCL_ERROR = " Unable to get configuration entry from JCL";
	public static final String POST_ERROR = " Unable to post ErrorEvent ";
	public static final String ERROR_AT_INDICATOR_SUBMITION = " Error at indicator submition";
	public static final String ERROR_AT_ENABLE = " Error when enable the POSKeyboard";
	public static final String ERROR_AT_DEV_INFO = " Error at devInfo cmd submition";
	public static final String ERROR_AT_TRAP_KEYS_SUBMITION = " Error at trap keys submition";
	// Default keyboard configuration values
	public static final byte DEFAULT_CONFIG_CLICK_VALUE = (byte)0x00;
	public static final boolean DEFAULT_CONFIG_TYPEMATIC_VALUE = true;
	public static final boolean DEFAULT_CONFIG_KBD_SCANNING_VALUE = true;
	public static final byte DEFAULT_CONFIG_TYPEMATIC_DELAY_VALUE = (byte)0x01;
	public static final byte DEFAULT_CONFIG_TYPEMATIC_RATE_VALUE = (byte)0x14;
	public static final byte DEFAULT_CONFIG_FATFINGER_VALUE_VALUE = (byte)0x03;

	/**
	 * Constructs a new POSKeyboardServiceImp object
	 */
	POSKeyboardServiceImp(DeviceServiceAbstraction dsa)
	{
		super(dsa);
	}

	/**
	 * Sets the AutoDisable property.
	 * 
	 * @param autoDisable New property value
	 * @throws JposException
	 */
	public void setAutoDisable(boolean autoDisable) throws JposException
	{
		// No accompanying device command.
	}

	public void setDataEventEnabled(boolean dataEventEnabled)
			throws JposException	
   {
	  // No accompanying device command
   }

	public void setEventTypes(int eventTypes) throws JposException
   {
		     // No accompanying device command.
	}

	/**
	 * Clears the input; nothing is done on the device.
	 *
	 */
	public void clearInput() throws JposException
	{
		// No accompanying device command.
	}

	/**
	 * Communicate with device
	 * 
	 * @param command Command number
	 * @param data Command data; first element holds the light value or receives the light status
	 * @param object Pointer to method specific data
	 * @throws JposException command not supported
	 */
	public void directIO(int command, int[] data, Object object) 
	throws JposException
	{
		if (super.processDirectIO(command, data, object))
		{
			return;
		}

		// Verify that we are in correct state for directIO call
		getState().isClaim();
		getState().isEnable();

		// Verify validity of arguments
		checkDirectIOArgs(data, object);

		// Commands 200 to 202 are reached only when the base class did not handle the command and
		// the device is both claimed and enabled.
		if (command == 200)
		{
			// Get light status
			getKbdLightStatus(data);
		}
		else if (command == 201)
		{
			// Turn light on
			turnLight(convertToPosj(data[0]), true);
		}
		else if (command == 202)
		{
			// Turn light off; 0 turns all lights off
			if (data[0] == 0)
			{
				// A zero value bypasses convertToPosj, which would reject it, and sends indicator
				// byte 0 so every light is turned off at once.
				turnLight((byte)0,false);
			}
			else
			{
				// Only single-bit values from 1 to 64 are accepted; a combined mask such as 0x03
				// is rejected by convertToPosj with JPOS_E_ILLEGAL.
				turnLight(convertToPosj(data[0]), false);
			}
		}
		else
		{
			// The user has submitted an unknown command. Render an exception.
			throw new JposException(106, "Illegal directIO command received");
		}
	}

	/**
	 * Checks that the data array (first parameter) has at least one element.
	 * If not, the method throws a JposException with error code set to 106.
	 *
	 * @param data
	 * @param objectOverhead
	 * @throws JposException
	 */
	protected void checkDirectIOArgs(int[] data, Object objectOverhead) throws JposException
	{
		// "data" should be at least 1
		if(data == null || data.length < 1)
		{
			// A null or empty array is refused here because every directIO command reads or writes
			// data[0].
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	/**
	 * Handle related initialization
	 * 
	 * @throws JposException passes through the JposException thrown by the
	 *            instance that launched the transaction
	 */
	protected void initHandle() throws JposException
	{
		// If the device bus is HID, start the populator for the POS keyboard bus.
		if (getHandleKey().getDevBus() == DevBuses.HID_DEVBUS)
		{
			startPopulator(DevBuses.POSKBD_DEVBUS);
		}
                // The POS keyboard bus populator is started before the base handle initialization,
                // so it is running by the time the handle is set up.
                super.initHandle();
	}

	/**
	 * Place the device in an enabled or disabled state
	 * 
	 * @param deviceEnabled the state of the device
	 * @throws JposException
	 *             passes through the thrown JposExceptions of any transaction
	 *             executed on the handle
	 */
	public void setDeviceEnabled(boolean deviceEnabled) 
		throws JposException
	{
		// The base class changes the enabled state first, so when disabling, no keyboard command
		// is sent at all.
		super.setDeviceEnabled(deviceEnabled);
		if (deviceEnabled)
		{
                        // The configuration is rebuilt from the JPOS entry and sent again on every
                        // enable, not only the first one.
                        setDefaultConfiguration();
			
			try
			{
                                // The key mapping and the user map are created once and kept for
                                // later enables; later changes to keyFilename or the
                                // extended-mapping setting are not picked up.
                                if (kbdMapping == null)
                                {
                                        kbdMapping = getPOSKeyboardHandle().createKbdMapping();
                                getKbdMapping().setExtendedKbdMapping(POSKeyboardConfigUtil.isExtendedKeyMapping(getJposEntry()));
                                }
                                if (userMap == null) 
                                {
                                        // check OPOSmapping
                                        if (config.isOposMappingExists()) {
                                                if (getTracer().isOn())
                                                {
                                                        getTracer().println(3,
                                                "--> setDeviceEnabled() OposMapping enabled <--");
                                                }
                                                // The logical name stored in kbdName during postOpen
                                                // is passed here, so postOpen must run before the
                                                // first enable.
                                                userMap = getPOSKeyboardHandle().createUserMapping(keyFilename,kbdName,config.isOposMapping());
                                        }
                                        else {
			                userMap = getPOSKeyboardHandle().createUserMapping(keyFilename);
                                        }
                                        // CapKeyUp must already have been set in postOpen, because
                                        // the user map copies it when it is created.
                                        userMap.setCapKeyUp(getState().getCapKeyUp());
                                }
                                
			}
			catch (HandleException he)
			{
				addLogEntry(7001, he.toString(), "POSKeyboard");
				// The error is logged before it is handed on, so the log entry exists even when
				// handleHandleException throws.
				handleHandleException(he);
			}
		}
  	}

        /**
         * The internal check sends only a status request; any handle or JPOS failure turns into
         * false instead of an exception.
         */
        public boolean preCheckHealthInternal()
	{
		boolean healthOK = true;
		try
		{
			SystemCmd testRequestCmd = getHandle().getSystemCmdFactory().createStatusRequestCmd();
			getHandle().submit(testRequestCmd);
			testRequestCmd.recycle();
		}
		catch(HandleException he)
		{
			healthOK = false;
		}
		catch(JposException je)
		{
			healthOK = false;
		}
		return healthOK;
	}

	/**
	 * The external check uses a test request instead of a status request, with the same handling
	 * of failures.
	 */
	public boolean preCheckHealthExternal()
	{
		boolean healthOK = true;
		try
		{
			SystemCmd testRequestCmd = getHandle().getSystemCmdFactory().createTestRequestCmd();
			getHandle().submit(testRequestCmd);
			testRequestCmd.recycle();
		}
		catch(HandleException he)
		{
			healthOK = false;
		}
		catch(JposException je)
		{
			healthOK = false;
		}
		return healthOK;
	}

	/**
	 * Gain exclusive control of the POSKeyboard device
	 * 
	 * @param timeout
	 *            milliseconds to wait for success
	 * @throws JposException
	 *             passes through JposExceptions thrown by the handle
	 */
	public void claim(int timeout) 
		throws JposException
	{
		//Enable the POSkeyboard
		createEnableCmd(true);
	}

	/**
	 * Builds the statistic definitions; they are marked supported only for
	 * the listed keyboard models.
	 */
	protected Map getDevStatisticDefinitions() 
		throws JposException
	{

		String statisticCategory;
		float initialValue;

		String keysPressedCount_name = "KeyPressedCount";
		boolean isKeysPressedCountSupported=false;
		
		int kbdId = getDeviceInfoRequestCmd().getDeviceId();
		// Only these keyboard models support KeyPressedCount, and the same flag decides support
		// for every statistic added below.
		if (kbdId == 0x00000E43 || 
		    kbdId == 0x00000E41 || 
		    kbdId == 0x00000E42 ||
		    kbdId == 0x00000E46 || 
		    kbdId == 0x00000E44 ||
		    kbdId == 0x00000E45 ||
		    kbdId == 0x00000E49 || 
		    kbdId == 0x00000E47 ||
		    kbdId == 0x00000E48)
		{
			isKeysPressedCountSupported = true;
		}
			
		// The map is built only once, so the support flag from the first call sticks even though
		// the device id is read again on every call.
		if(statisticDefinitions == null) 
		{
			statisticDefinitions = new HashMap();

			statisticDefinitions.putAll(getCommonDevStatisticDefinitions("POSKeyboard"));

			String parameterText = "Parameter";
				
			statisticDefinitions.put(
						keysPressedCount_name,
						new StatisticDefinition(keysPressedCount_name, parameterText, 0f, isKeysPressedCountSupported));

			statisticCategory = "Manufacturer";
			initialValue = 0.0f;

			statisticDefinitions.put("IBM_PowerCycleCount",
				new StatisticDefinition("IBM_PowerCycleCount", statisticCategory, initialValue, isKeysPressedCountSupported));

			statisticDefinitions.put("IBM_ConfigurationVersion",
				new StatisticDefinition("IBM_ConfigurationVersion", statisticCategory, initialValue, isKeysPressedCountSupported));

			statisticDefinitions.put("IBM_UnexpectedResetsCount",
				new StatisticDefinition("IBM_UnexpectedResetsCount", statisticCategory, initialValue, isKeysPressedCountSupported));

			statisticCategory = "Equipment";

			statisticDefinitions.put("ManufactureDate",
				new StatisticDefinition("ManufactureDate", statisticCategory, initialValue, isKeysPressedCountSupported));

			statisticCategory = "Parameter";
			statisticDefinitions.put("HoursPoweredCount",
				new StatisticDefinition("HoursPoweredCount", statisticCategory, initialValue, isKeysPressedCountSupported));
		}

		return statisticDefinitions;
	}


	/**
	 * Subclass post open handling
	 * 
	 * @param logicalName the logical name of the device
	 * @throws JposException passes through the thrown JposExceptions of the handle
	 * 
	 * @see #open
	 */
	protected void postOpen(String logicalName)
		throws JposException
		{
			// The device is marked online before any command in this method is sent.
			getSdiServiceInfo().setOnLine(true);
			// Read translation file name
			if (getJposEntry().hasPropertyWithName(POSKeyboardServiceImp.TRANSLATION_FILENAME_PROPERTY))
                                keyFilename = (String)getJposEntry().getPropertyValue(POSKeyboardServiceImp.TRANSLATION_FILENAME_PROPERTY);
                        else
                                keyFilename = "";

			// Setup posk configuration
			config = createUserConfig();

			// If the device is not claimed, initialize the lights and trap keys
			try 
			{
				// isClaim throws when the device is not claimed; that exception is used as the
				// test here.
				getState().isClaim();
			}
			catch (JposException e) 
			{
				// Any other error code is swallowed, and in that case the lights and trap keys are
				// not initialized.
				if (e.getErrorCode() == JposConst.JPOS_E_NOTCLAIMED)
					initializeKeyboardLedsTrapKeys(config);
			}

			int kbdId = getDeviceInfoRequestCmd().getDeviceId();

                        // kbdName is needed later when an OPOS user map is created.
                        kbdName = logicalName;
			// Initialize the capKeyUp member
			getState().setCapKeyUp(isKeyUpDownSupported(kbdId));

                        setMessages(kbdId);

                        // Standard power reporting is advertised only on USB, HID and RS485 buses.
                        if(getHandleInstance().getDevBus().getName().equals("USB") || getHandleInstance().getDevBus().getName().equals("HID")|| getHandleInstance().getDevBus().getName().equals("RS485"))
                                            getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
			// The keyboard is reset at the end of open, after the lights and trap keys have been
			// set.
			getPOSKeyboardHandle().reset();
		}

        /**
         * Model 0x0E39 and model 0x0E3A each get their own description and name strings; all other
         * ids use the generic POS keyboard text.
         */
        protected void setMessages(int kbdId)
        {
                String dsd = POSKeyboardServiceMsg.IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION;
                if(kbdId == 0x00000E39)
                {
                        dsd = POSKeyboardServiceMsg.IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION;
                }
                else if(kbdId == 0x00000E3A)
                {
                        dsd = POSKeyboardServiceMsg.IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION;
                }
                getState().setDeviceServiceDescription(dsd);

                String pdd = POSKeyboardServiceMsg.IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION;
                if(kbdId == 0x00000E39)
                {
                        pdd = POSKeyboardServiceMsg.IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION;
                }
                else if(kbdId == 0x00000E3A)
                {
                        pdd = POSKeyboardServiceMsg.IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION;
                }
                getState().setPhysicalDeviceDescription(pdd);

                String pdn = POSKeyboardServiceMsg.IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME;
                if(kbdId == 0x00000E39)
                {
                        pdn = POSKeyboardServiceMsg.IBMKEYBOARDV_PHYSICAL_DEVICE_NAME;
                }
                else if(kbdId == 0x00000E3A)
                {
                        pdn = POSKeyboardServiceMsg.IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME;
                }
                getState().setPhysicalDeviceName(pdn);
        }

	/**
	 * The listed models report key-down events only, so CapKeyUp is false for them. Any id not
	 * listed is assumed to report key-up as well.
	 */
	protected boolean isKeyUpDownSupported(int kbdId) 
	{
		switch(kbdId)		
		{
			case 0x00000E37:	//IBM_42P4701
			case 0x00000E38:	//IBM_TABLETOP
			case 0x00000E39:	//IBM_KEYBOARDV
			case 0x00000E3A:	//IBM_KEYBOARDPLU
			case 0x00000E3B:	//IBM_42H0967
				return false;		// not support posk_et_up and posk_et_down
			default:		// for other keyboard models
				return true;		// support posk_et_up and posk_et_down
		}
	}

	protected void preRelease()	
		throws JposException
	{
		createEnableCmd(false);
	}

	protected void preClose()
		throws JposException
	{
		// Trap keys and disable system
		trapKeys(1);
		createEnableCmd(false);
	}

	/**
	 * Create the enable cmd
	 * @param value true for claim, false for release. 
	 * @throws JposException. 
	 */
	protected void createEnableCmd(boolean value) 
		throws JposException
	{
		// Disabling is skipped when the handle is offline, so release and close do not fail on a
		// device that is gone. Enabling is still attempted.
		if (!value && !getHandleInstance().isOnline()) {
			return;
		}
		POSKeyboardHandle kbdHandle = getPOSKeyboardHandle();
		try
		{
			POSKeyboardCmd.Factory factory = getPOSKeyboardHandle().getPOSKeyboardCmdFactory();
			POSKeyboardCmd kbdCmd = factory.createEnableCmd(value); 
			kbdHandle.submit(kbdCmd);
			// The command is recycled only on success; when submit throws, it is left unrecycled.
			kbdCmd.recycle();

		}
		catch (HandleException he)
		{
			addLogEntry(7002, POSKeyboardServiceImp.ERROR_AT_ENABLE, "POSKeyboard");
			handleHandleException(he);
		}
		catch (Exception e)
		{
			addLogEntry(7002, POSKeyboardServiceImp.ERROR_AT_ENABLE, "POSKeyboard");
			// Anything other than a HandleException is wrapped as JPOS_E_FAILURE, and the original
			// is kept as the cause.
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage() ,e);
		}
	}

	protected JposEntry getJposEntry()
		throws JposException
	{
		return getState().getJposEntryInfo().getJposEntry();
	}

   /**
	 * Translates the key data received from the device and posts the
	 * resulting key events.
	 */
	protected void handleDataEventOccurred(DataEvent event)
   {
   	try 
	{
		if(getTracer().isOn())
			getTracer().println(3,"-->handleDataEventOccurred()");
		// Data that arrives before the first enable, while no mapping exists yet, is dropped.
		if (getKbdMapping() == null)
			return;
			
                POSKeyboardData[] result = getKbdMapping().translateKey(event.getData());
                for (int i = 0; i < result.length; i++) 
			{
				if(getTracer().isOn())
					getTracer().println(3,"Data before DblKey processing: [0X"+Integer.toHexString(result[i].getData()).toUpperCase()+", "+result[i].getType()+"]");

			    // An empty result drops the key; otherwise only the first pair, data then type, is
			    // used.
			    int[][] doubleKeyed = userMap.lookupDoubleKey(result[i].getData(), result[i].getType());
				if (doubleKeyed.length != 0) 
				{
					if(getTracer().isOn())
						getTracer().println(3,"Data after DblKey processing: [0X"+Integer.toHexString(doubleKeyed[0][0]).toUpperCase()+", "+doubleKeyed[0][1]+"]");
					// With event types set to 1, only translated entries of type 1 are passed on.
					// Any other setting passes every entry on.
					if (getState().getEventTypes() == 1) 
					{
						// Only key down events are reported
						if(result[i].getType() == 1)
						{
							processKey(doubleKeyed[0][0],doubleKeyed[0][1]);
						}
					}
					else 
					{
							// Any other event type reports every key
							processKey(doubleKeyed[0][0],doubleKeyed[0][1]);
					}
				}
			} // end of for
            
	} 
	catch (JposException e) 
	{
		if(getTracer().isOn())
		 getTracer().print(e);
		
		addLogEntry(1013, POSKeyboardServiceImp.ERROR_PROCESSING_DATA, "POSKeyboard");
		try 
		{
			JposEvent jposEvent = createErrorEvent();
			getEventQueueManager().postEvent(jposEvent);
		}
		catch (JposException evt)
		{
			addLogEntry(1007, POSKeyboardServiceImp.POST_ERROR, "POSKeyboard");
		}
	} 
	catch (Exception e)
	{
		if(getTracer().isOn())
		 getTracer().print(e);
	}	
	if(getTracer().isOn())
		getTracer().println(3,"<--handleDataEventOccurred()");
   }

	// ********************************************************************
	//
	// Helper functions.
	//
	// ********************************************************************
	protected POSKeyboardServiceState getState()
	{
		return (POSKeyboardServiceState)getDeviceServiceState();
	}
	
	protected POSKeyboardHandle getPOSKeyboardHandle()
   	throws JposException
   {
		return (POSKeyboardHandle)getHandle();
	}

   protected KbdMapping getKbdMapping() 
   { 
   		return kbdMapping; 
	}

 	/**
	 * Obtain a "Tracer" object
	 * 
	 * @return TracerFactory.createTracer object
	 */
	protected Tracer getTracer()
	{
		// The tracer is created lazily. If the handle cannot be reached yet, it falls back to the
		// device category name.
		if (tracer == null)
		{
			String className = getClass().getName();
			className = className.substring(className.lastIndexOf('.') + 1);

			try
			{
				tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
			}
			catch (Exception e)
			{				
				tracer = TracerFactory.getInstance().createTracer(DevCats.POSKEYBOARD_DEVCAT.toString(), className);
			}
		}
		return tracer;
	}

	/**
	 * Process the DataEvent received from the device
	 * @param data 
	 * @param type comes from data event
	 * @throws JposException 
	 */
	protected void processKey(int data, int type) throws JposException 
	{
        // An empty keyboard map sends the key unchanged; otherwise one key may expand into several
        // scancode events, or none.
        if (userMap.getKeyboardMapLen() == 0) 
		{
            sendKey(data, type);
        } 
		else 
		{
            int[][] scancodeToSend = userMap.lookupScancodes(data, type);
            for (int i = 0; i < scancodeToSend.length; i++) 
			{
                sendKey(scancodeToSend[i][0], scancodeToSend[i][1]);
            }
        }
    }
	
	/**
	 * Post the DataEvent to the POSKeyboard event queue
	 * @param dataC comes from data event
	 * @param typeC comes from data event
	 */
	protected void sendKey(int dataC, int typeC) throws JposException 
	{
		// Auto-disable happens before the event is posted, so the key that triggers it is still
		// delivered.
		synchronized(getState())
		{
			if (getState().getAutoDisable())
			{
				// Both the device and the stored state are disabled; the base call alone might not
				// update the state object.
				setDeviceEnabled(false);
				getState().setDeviceEnabled(false);
			}
     
		}
	  getEventQueueManager().postEvent(new SdiPOSKeyboardDataEvent(getJposEventSource(), dataC, typeC));
	}
	
	/**
	 * Trap the keys
	 * @param trapKeys  the trap keys constant
	 * @throws JposException
	 */
	protected void trapKeys(int trapKeys) throws JposException
	{
		POSKeyboardHandle kbdHandle = getPOSKeyboardHandle();
		try
		{
			POSKeyboardCmd.Factory factory = kbdHandle.getPOSKeyboardCmdFactory();
			POSKeyboardCmd kbdCmd = factory.createTrapKeysCmd(trapKeys); 
			kbdHandle.submit(kbdCmd);
			kbdCmd.recycle();

		}
		catch (HandleException he)
		{
			addLogEntry(1006, POSKeyboardServiceImp.ERROR_AT_TRAP_KEYS_SUBMITION, "POSKeyboard");
			handleHandleException(he);
		}
		catch (Exception e)
		{
			addLogEntry(1006, POSKeyboardServiceImp.ERROR_AT_TRAP_KEYS_SUBMITION, "POSKeyboard");
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
		}
	}
	
	/**
	 * Turn the lights on
	 * @param light the light constant corresponding to the device control library constant
	 * @param action where true will turn lights on, and false will turn them off.
	 * @throws JposException
	 */
	protected void turnLight(byte light, boolean action) throws JposException
	{
		POSKeyboardHandle kbdHandle = getPOSKeyboardHandle();
		try
		{
			POSKeyboardCmd.Factory factory = getPOSKeyboardHandle().getPOSKeyboardCmdFactory();
			POSKeyboardCmd kbdCmd = factory.createIndicatorCmd(light,action); 
			kbdHandle.submit(kbdCmd);
			kbdCmd.recycle();

		}
		catch (HandleException he)
		{
			addLogEntry(1006, POSKeyboardServiceImp.ERROR_AT_INDICATOR_SUBMITION, "POSKeyboard");
			handleHandleException(he);
		}
		catch (Exception e)
		{
			addLogEntry(1006, POSKeyboardServiceImp.ERROR_AT_INDICATOR_SUBMITION, "POSKeyboard");
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(),e);
		}
	}
	
  /**
  * Helper function that converts the SDI Light Constant into the POSJ constant
  * @param sdi the SDI light constant
  * @throws JposException If there exists a constant not supported. 
  */
  protected byte convertToPosj(int sdi) throws JposException
  {
    // wait
    if (1 == sdi)
    {
      return 1;
    }
    // offline
    if (2 == sdi)
    {
      return 2;
    }
    // message pending or system message
    if (4 == sdi)
    {
      return 3;
    }
    // blank or ready
    if (8 == sdi)
    {
      return 4;
    }
    // num lock
    if (16 == sdi)
    {
      return 5;
    }
    // caps lock
    if (32 == sdi)
    {
      return 6;
    }
    // scroll lock
    if (64 == sdi)
    {
      return 7;
    }
    throw new JposException(JPOS_E_ILLEGAL, "Illegal directIO constant received");
  }

  /**
   * Get the status of the lights
   * @param data stores the result
   * @throws JposException
   */
  protected void getKbdLightStatus(int[] data) throws JposException
  {
    // Both indicator states are read from the handle; the POS and PS/2 lights are reported
    // together in a single word.
    POSIndicator posIndicator = getPOSKeyboardHandle().getPOSIndicatorState();
    PS2Indicator ps2Indicator = getPOSKeyboardHandle().getPS2IndicatorState();

    int waitStatus = posIndicator.getWait() ? PosLIGHTS_WAIT : PosLIGHTS_OFF;
    int offlineStatus = posIndicator.getOffline() ? PosLIGHTS_OFFLINE : PosLIGHTS_OFF;
    int msgPendOrSysMsgStatus = posIndicator.getMsgPendOrSysMsg() ? PosLIGHTS_MSG_PEND_OR_SYS_MSG : PosLIGHTS_OFF;
    int blankOrReadyStatus = posIndicator.getBlankOrReady() ? PosLIGHTS_BLANK_OR_READY : PosLIGHTS_OFF;
    int numLockStatus = ps2Indicator.getNumLock() ? PosLIGHTS_NUM_LOCK : PosLIGHTS_OFF;
    int capsLockStatus = ps2Indicator.getCapsLock() ? PosLIGHTS_CAPS_LOCK : PosLIGHTS_OFF;
    int scrollLockStatus = ps2Indicator.getScrollLock() ? PosLIGHTS_SCROLL_LOCK : PosLIGHTS_OFF;

    // The result is a bitmask with one bit per light; for example, Wait and Num Lock both on give
    // 0x01 | 0x10 = 0x11.
    data[0] = (waitStatus |
               offlineStatus |
               msgPendOrSysMsgStatus |
               blankOrReadyStatus |
               numLockStatus |
               capsLockStatus |
               scrollLockStatus);
  }

  /**
   * Sends the user configuration to the device.
   * @throws JposException.
   */
  protected void setDefaultConfiguration() throws JposException
	{
		POSKeyboardHandle kbdHandle = getPOSKeyboardHandle();
		try
		{
      POSKeyboardCmd.Factory cmdFactory = kbdHandle.getPOSKeyboardCmdFactory();
      POSKeyboardCmd kbdCmd = cmdFactory.createConfigCmd(createUserConfig());
			// Unlike the other command senders, this one does not recycle the config command after
			// submitting it.
			kbdHandle.submit(kbdCmd);
		}
		catch (HandleException he)
		{
			addLogEntry(1006, POSKeyboardServiceImp.SETUP_DEFAULT_ERROR, "POSKeyboard");
			handleHandleException(he);
		}
		catch (Exception e)
		{
			addLogEntry(1006, POSKeyboardServiceImp.SETUP_DEFAULT_ERROR, "POSKeyboard");
			throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(),e);
		}
	}

  /**
   * Create a POSKeyboardConfig object containing the default configuration values.
   * @return POSKeyboardConfig. 
   */
  protected POSKeyboardConfig createDefaultConfig()
	{
		POSKeyboardConfig kbdConfig;
		kbdConfig = new POSKeyboardConfig(DEFAULT_CONFIG_CLICK_VALUE,
																			DEFAULT_CONFIG_TYPEMATIC_VALUE,
																			DEFAULT_CONFIG_KBD_SCANNING_VALUE,
																			DEFAULT_CONFIG_TYPEMATIC_DELAY_VALUE,
																			DEFAULT_CONFIG_TYPEMATIC_RATE_VALUE,
																			DEFAULT_CONFIG_FATFINGER_VALUE_VALUE);
		return kbdConfig;
	}

  /**
   * Create a POSKeyboardConfig object containing the user override
   * values stored in the JPOS entry.
   * @return POSKeyboardConfig. 
   */
  protected POSKeyboardConfig createUserConfig()
	{
		POSKeyboardConfig kbdConfig = createDefaultConfig();

    // load system configuration to POSKeyboardConfig
    try
		{
      POSKeyboardConfigUtil.createUserConfig(getJposEntry(),kbdConfig);
    }
    catch(ClassCastException cce)
    {
      addLogEntry(1003, POSKeyboardServiceImp.SETUP_USER_ERROR, "POSKeyboard");
    }
    catch(JposException e)
    {
      addLogEntry(1003, POSKeyboardServiceImp.SETUP_JCL_ERROR, "POSKeyboard");
    }
	
    return kbdConfig;
	}

  /**
   * Sets the different lights configured: caps lock, num lock and scroll lock.
   * @param config POSKeyboardConfig.
   * @throws JposException
   */
  protected void setLights(POSKeyboardConfig config) throws JposException
	{
		int [] data = new int[1];
		if (config.isExistsNumLockLight() && config.isNumLockLight())
		{
			data[0] = PosLIGHTS_NUM_LOCK;
              		turnLight(convertToPosj(data[0]), true);
		}
		else if (config.isExistsNumLockLight())
		{
			data[0] = PosLIGHTS_NUM_LOCK;
              		turnLight(convertToPosj(data[0]), false);
		}

		if (config.isExistsScrollLockLight() && config.isScrollLockLight())
		{
              		data[0] = PosLIGHTS_SCROLL_LOCK;
              		turnLight(convertToPosj(data[0]), true);
		}
		else if (config.isExistsScrollLockLight())
		{
              		data[0] = PosLIGHTS_SCROLL_LOCK;
              		turnLight(convertToPosj(data[0]), false);
		}
	
		if (config.isExistsCapsLockLight() && config.isCapsLockLight())
		{
              		data[0] = PosLIGHTS_CAPS_LOCK;
              		turnLight(convertToPosj(data[0]), true);
		}
		else if (config.isExistsCapsLockLight())
		{
              		data[0] = PosLIGHTS_CAPS_LOCK;
              		turnLight(convertToPosj(data[0]), false);
		}
	}

  /**
   * Initialize keyboard Lights and Trap Keys.
   * @throws JposException
   */
  protected void initializeKeyboardLedsTrapKeys(POSKeyboardConfig config) throws JposException
	{
   
    setLights(config);
		// Get config trap keys
		int trapKeysMask = POSKeyboardUtil.createTrapMask(config);

		// Init the keyboard
		trapKeys(trapKeysMask);
  }
  
  // This class is scheduled to be fired to jpos event queue.
  private class SdiPOSKeyboardDataEvent implements JposEventContainer
  {
    private jpos.events.DataEvent dataEvent;
    
    // Keyboard specific vars
    private int keyData;      // Keyboard data.
    private int keyEventType; // POSK_ET_UP (Up event) or POSK_ET_DOWN (Down event) 
    
    public static final int DEFAULT_DATAEVENT_STATUS = 0;
    public SdiPOSKeyboardDataEvent(Object source, int keyData, int keyEventType)
    {
      dataEvent = new jpos.events.DataEvent(source, DEFAULT_DATAEVENT_STATUS);
      this.keyData = keyData;
      this.keyEventType = keyEventType;
    }
    
    /*
     * Returns the POSKeyboardDataEvent 
     * */
    public JposEvent getJposEvent() { 
      return dataEvent; 
    }
      
    /*
     * Set POSKeyboardService attributes
     * */
    public void prepareToFire()
    {
      // The state lock makes sure the key data and event type are always updated together for a
      // listener.
      synchronized(getState())
      {
        try
        {
          getState().setPOSKeyData(keyData);
          getState().setPOSKeyEventType(keyEventType);
        }
        catch(JposException e){
          addLogEntry(1013, POSKeyboardServiceImp.ERROR_PROCESSING_DATA, "POSKeyboard");
          try 
          {
            JposEvent event = createErrorEvent();
            getEventQueueManager().postEvent(event);
          }
          catch (JposException evt)
          {
            addLogEntry(1007, POSKeyboardServiceImp.POST_ERROR, "POSKeyboard");
          }
        }
      }
    }
        
    /*
     * Does nothing, as the POSKeyboardDataEvent was fired.
     * */
    public void doneFiring(){}
  }

}
