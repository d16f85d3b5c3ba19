package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.event.SioDeviceDataEvent;
import com.ibm.jsio.event.SioDeviceErrorEvent;
import com.ibm.jsio.event.SioDeviceListener;
import com.ibm.jsio.event.SioDeviceStatusEvent;
import com.ibm.jsio.os.SioIrpRecyclable;
import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleFactoryException;
import com.ibm.posj.IBM4610PrinterCmdConst;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.util.PosjUtil;

public class Rs485POSPrinterDetect {

    public static class PrinterInfo {
	private boolean micrPresent = false;
	private boolean checkScannerPresent = false;
	private boolean toneIndicatorPresent = false;
	private boolean isBadFirmware = false;
	private boolean hasSlipPresent = false;
	private int ecLevel = 0;

	private byte id;
	private byte type;

	public int getEcLevel() {
	    return ecLevel;
	}

	public byte getId() {
	    return id;
	}

	public byte getType() {
	    return type;
	}

	public boolean hasSlipPresent() {
	    return hasSlipPresent;
	}

	public boolean isBadFirmware() {
	    return isBadFirmware;
	}
	
	public boolean isCheckScannerPresent(){
	    return checkScannerPresent;
	}
	
	public boolean isMicrPresent(){
	    return micrPresent;
	}
	
	public boolean isToneIndicatorPresent(){
	    return toneIndicatorPresent;
	}

	public void setBadFirmware(boolean value) {
	    this.isBadFirmware = value;
	}

	public void setCheckScannerPresent(boolean value) {
	    this.checkScannerPresent = value;
	}

	public void setEcLevel(int value) {
	    this.ecLevel = value;
	}
	
	public void setId(byte value) {
	    this.id = value;
	}
	
	public void setMicrPresent(boolean value){
	    this.micrPresent = value;
	}		

	public void setSlipPresent(boolean value) {
	    this.hasSlipPresent = value;
	}

	public void setType(byte value) {
	    this.type = value;
	}
	
	public void setToneIndicatorPresent(boolean value){
	    this.toneIndicatorPresent = value;
	}

    }

	// Tells whether there has been a status change event
    // for the POSPrinter device (i.e. device online event).
	final static BooleanMonitor pOnline = new BooleanMonitor(false);
	private static byte[] lastResponse = new byte[0];
	final static BooleanMonitor deviceInfoMonitor = new BooleanMonitor(false);
	final static BooleanMonitor cmdMonitor = new BooleanMonitor(false);
	final static ByteBuffer buffer = new ByteBuffer();
    private static Object lock = new Object();

    //tracer
    private static Tracer tracer = TracerFactory.getInstance().createTracer("RS485", "Rs485POSPrinterDetect");

    public static PrinterInfo getPrinterInfo(SioDevice device) throws HandleFactoryException {
	
    if (tracer.isOn()) {
	    tracer.println("->getPrinterInfo()");
	}

	boolean isKermitInNativeMode = false;
	boolean isKermitInEmulationMode = false;

	SioDeviceListener listener = null;
	PrinterInfo info = new PrinterInfo();

	try {
	    device.open();

	    listener = new SioDeviceListener() {
		public void errorEventOccurred(SioDeviceErrorEvent event) {
		    //This quick device existence check is mainly meant for the CheckHealth() method.  
		    //If that operation succeeds, it doesn't necessarily mean that other commands
		    //will succeed (i.e. other sub-devices, etc).  Since we are only checking for the 
		    //general existence of the device, it doesn't matter if there are any device-level 
		    //(i.e. non-subdevice-level) errors, since we only care for the printer (and its
		    //microcode version, etc) and not what is going on with other sub-devices.
		}

		public void dataEventOccurred(SioDeviceDataEvent event) {
		    // Every data event updates lastResponse, whichever monitor it sets; byte 4 must exist
		    // or this handler throws.
		    lastResponse = event.getData();
		    tracer.println("dataEventOccurred : " + Util.toFormatedHexString(event.getData()));
		    
		    //check if it is a device info response or a command response
		    if (PosjUtil.isBitSelected(event.getData()[4], DEVICE_INFO_BIT)){
			deviceInfoMonitor.set(true);
		    }else{
			cmdMonitor.set(true);
			
			synchronized (lock)
			{
			    buffer.append(event.getData());
			    lock.notify();
			}
		    }		    
		}

		public void statusEventOccurred(SioDeviceStatusEvent event) {
		    // Only care about the *ONLINE* event for POSPrinter - could be many others,
		    // but do not care about them.
		    String status = "";
		    // Status 2 is traced as offline and status 1 as online; only the online event releases
		    // a waiting reinitialise.
		    if (event.getStatus() == 2){
			status = " - device OFFLINE";
		    } else if (event.getStatus() == 1){
			status = " - device ONLINE";
			pOnline.set(true);
		    }
			
		    if (tracer.isOn()){
		    	tracer.println("statusEventOccurred = " + event.getStatus() + status);
		    }
		}
	    };
	    device.addSioDeviceListener(listener);

	    // Re-initialize the printer such that it *should* generate a status event.
	    submit(device, REINITIALIZE_PRINTER_CMD, pOnline, 8500);

		// Get status
		byte[] response = submit(device, STATUS_REQUEST_CMD, cmdMonitor, 300);
		
	    // check if the printer is a Kermit 2xR in native mode
	    if (response.length > 8){
	    	isKermitInNativeMode = true;
	    }
		
		if (tracer.isOn()){
			tracer.println("Is 1NR\\2xR Printer (16 bytes of status)? " + isKermitInNativeMode);
		}
				
		//Get device info
		response = submit(device, REQUEST_PRINTER_ID_CMD, deviceInfoMonitor, 300);
	    int printerID_microcodeLevel = -1;
	    			
	    //Kermit in native mode
	    if (isKermitInNativeMode) {
	    	
	    	//check if there are firmware issues
	    	if (PosjUtil.isBitSelected(response[STATUS_BYTE_5], FIRMWARE_ERROR_BIT_POSITION)){
	    	    info.setBadFirmware(true);
	    	}
	    		    	
	    	//slip device present
	    	if (PosjUtil.isBitSelected(response[24], 1)){
	    		info.setSlipPresent(true);
	    	}
	    	//check if MICR present
	    	if (PosjUtil.isBitSelected(response[24], 3)){
	    		info.setMicrPresent(true);	    		
	    	}	    			    	
	    	
	    	//check if Tone indicator present
	    	if (PosjUtil.isBitSelected(response[25], 4)){
	    		info.setToneIndicatorPresent(true);	    		
	    	}	    			    	
	    	
	    	//set the printer type
	    	info.setType((byte) 51);
	    	//get the ID
	    	info.setId(response[17]);
	    	// get the EC Level
	    	byte printermicrocodeLevel = response[19];
	    	// The ID byte is shifted into the high byte and OR'd with the microcode byte, so ID 8
	    	// with level 0x12 gives 0x0812; the microcode byte is masked to 0..255 so it leaves
	    	// the ID bits intact.
	    	int printer_ID = info.getId() << 8;
	    	info.setEcLevel(printer_ID | (printermicrocodeLevel & 0xFF));	    	

	    } else { //Kermit in 'backwards compatibility mode' or 4610 in RS485
	    
	    	//check if there are firmware issues
	    	if (PosjUtil.isBitSelected(response[PRINTER_4610_STATUS_BYTE_3], FIRMWARE_ERROR_BIT_POSITION)){
	    	    info.setBadFirmware(true);
	    	}
	    	
	    	
	    	//check if it has MICR
	    	if (PosjUtil.isBitSelected(response[PRINTER_4610_DEVICE_FEATURE_BYTE_1], MICR_PRESENT_BIT_POSITION) 
	    			|| response[PRINTER_4610_DEVICE_TYPE] == 49)
	    		info.setMicrPresent(true);
	    	
	    	//check if Kermit is in emulation mode
	    	if (PosjUtil.isBitSelected(response[PRINTER_4610_DEVICE_FEATURE_BYTE_2], 5))
	    		isKermitInEmulationMode = true;

	    	//check if it has Tone indicator
	    	if (response[PRINTER_4610_DEVICE_ID] == 3 ||
	    		response[PRINTER_4610_DEVICE_ID] == 5 ||
	    		response[PRINTER_4610_DEVICE_ID] == 7)
	    		info.setToneIndicatorPresent(true);
	    	
	    	//set the printer type
	    	info.setType((byte) 48);
	    	//set original Device ID
	    	info.setId(response[PRINTER_4610_DEVICE_ID]);
	    	
	    	//check for scanner
	    	if (response[PRINTER_4610_DEVICE_TYPE] != 49 &&
	    		( response[PRINTER_4610_DEVICE_TYPE] != 48 ||
	    		  response[PRINTER_4610_DEVICE_ID] != 1 ||
	    		  (response[PRINTER_4610_DEVICE_FEATURE_BYTE_2] & 2) != 2)){
	    		
	    		//no scanner
	    		info.setCheckScannerPresent(false);
	    		
	    	}else{
	    		
	    		// Any scanner configuration reports type 49, while the ID below separates scanner
	    		// variants.
	    		info.setType((byte) 49);	
	    		
	    		//found a scanner
	    		if (PosjUtil.isBitSelected(response[PRINTER_4610_DEVICE_FEATURE_BYTE_2], 2)){
	    			//check if tone indicator scanner
	    			if (PosjUtil.isBitSelected(response[PRINTER_4610_DEVICE_FEATURE_BYTE_2], 4)){
	    				//tone indicator scanner
	    				info.setId((byte) 11);
	    				//for now, it's important not to enable check scanner present, 
	    				//since POSJ may try to use Scanner component to send the release slip command
	    				info.setCheckScannerPresent(false); 
	    			}else{
	    				info.setId((byte) 10);
	    				info.setCheckScannerPresent(true);
	    			}
	    		}else{	    			
	    			//local scanner	    			
	    			info.setId((byte) 9);
	    			info.setCheckScannerPresent(true);	    			    			
	    		}
	    	} //end of scanner check

	    	// get the EC Level
	    	byte printermicrocodeLevel = response[PRINTER_4610_EC_LEVEL];
	    	// Same packing as the native branch: ID 10 with level 0x05 gives 0x0A05, with the
	    	// microcode byte masked to 0..255.
	    	int printer_ID = info.getId() << 8;
	    	info.setEcLevel(printer_ID | (printermicrocodeLevel & 0xFF));
	    }	    	    	  

	    PosSystemManager manager = PosSystemManager.getInstance();
	    PosSystem.Properties props = manager.getProperties();
	    
	    if (tracer.isOn() && !props.isPropertyDefined("com.ibm.posj.POSPrinter.SetCompatibilityMode")) {
		    	tracer.println("Property not defined : com.ibm.posj.POSPrinter.SetCompatibilityMode");
		}
	    
	    //if this is not firmware issue
	    if (!info.isBadFirmware() && props.isPropertyDefined("com.ibm.posj.POSPrinter.SetCompatibilityMode")){
		    //check if Kermit is in emulation mode or in native mode
	    	if (isKermitInEmulationMode || isKermitInNativeMode){
	    		
	    		//get property value
	    		String propValue = props.getPropertyString("com.ibm.posj.POSPrinter.SetCompatibilityMode");
	    		// Only a value of "true", ignoring case, selects compatibility mode; any other
	    		// value selects native mode.
	    		boolean setCompMode = new Boolean(propValue).booleanValue();
	    		
	    		if (tracer.isOn()) {
	    			tracer.println("com.ibm.posj.POSPrinter.SetCompatibilityMode=" + setCompMode + " , is Kermit in native mode=" + isKermitInNativeMode);
	    		}	    		    			    	
	    		
	    		//check current mode
	    		switch (info.getId()){   			    			
	    			// IDs 1, 2, 3 and 7 are compatibility mode IDs; they switch to native mode
	    			// only when the property is false.
	    			case 1:
	    			case 2:
	    			case 3:
	    			case 7:	    		
	    				//in 1xr
	    				//check if property say it should be in 2xr	    		
	    				if (!isKermitInNativeMode && !setCompMode){	    					
	    					//change mode to 2xr
	    					changeKermitMode(device, 0, isKermitInNativeMode);
	    					// Reported ID and type are updated to native values after switching so
	    					// callers see the new mode.
	    					info.setId((byte) 8);
	    					info.setType((byte) 51);
	    				}
	    				break;
	    			// Native ID 8 switches back to compatibility mode only when the property is
	    			// true; the reported ID is then 1 with a slip station, or 3 without.
	    			case 8:
	    				//check if property say it should be in 1xr	    					    				
	    				if (setCompMode == true){
		    					//change mode to 1xr
		    					changeKermitMode(device, 1, isKermitInNativeMode);
		    					if (info.hasSlipPresent())
		    						info.setId((byte) 1);
		    					else
	    							info.setId((byte) 3);
	    						// The type is set to 48 in both slip cases.
	    						info.setType((byte) 48);
	    				}
	    				break;    		
	    			default: 
	    				//don't worry if properties are not set, just work as is
	    				break;
	    		}
	    	}
	    }
	} catch (SioException e) {
	    // Both failure paths are wrapped so callers only see HandleFactoryException.
	    throw new HandleFactoryException("Error checking 4610 existance" + e, e);
	} catch (Exception e) {
	    throw new HandleFactoryException("Error checking 4610 POSPrinter subdevices existance" + e, e);
	} finally {
	    // Runs even when opening failed, so the listener may still be null here.
	    device.removeSioDeviceListener(listener);
	    listener = null;
	    
	    try {
		if (device.isOpen()) {
		    device.close();
		}
	    } catch (SioException e) {
		if (tracer.isOn()) {
			tracer.print(e);
		    }
	    }
	}
	
	if (tracer.isOn()) {
		tracer.println("->getPrinterInfo()");
	    }
	
	return info;
    }	
     
    protected static void changeKermitMode (SioDevice device, int modeToSwitch, boolean isKermitInNativeMode) throws HandleFactoryException, SioException {        
        if (tracer.isOn()) {
            tracer.println("--> Changing 4610 2xR mode to: " + modeToSwitch + " in RS485");
        }
        
        //get the sector 6F
        int expectedBytes = isKermitInNativeMode?18:10;
        submitCmd(device, IBM4610PrinterCmdConst.READ_MCT_6F, expectedBytes);
        
        // Get sector 6F byte 0 and byte 1. We need to change POS2xr mode and keep
        // the other settings in sector 6F at the same values.
        byte high6f = buffer.byteAt(isKermitInNativeMode?16:8);
        byte low6f = buffer.byteAt(isKermitInNativeMode?17:9);

        
        ByteBuffer cmdToSend = ByteBuffer.getByteBufferFactory().createByteBuffer();
        
		//byte 0 - bit 6 - POS2xr mode bit.  Set to 1 for enable 2xr mode, set to 0 for 1xr mode
		if (0 == modeToSwitch) {
			// set bit 6 to 0
			high6f = (byte) (high6f & 0xbf);
		} else {
			// set bit 6 to 1
			high6f = (byte) (high6f | 0x40);
		}
        
		// Create command
        cmdToSend.append(IBM4610PrinterCmdConst.WRITE_MCT_6F);
        cmdToSend.append(high6f);
        cmdToSend.append(low6f);
		
		//submit command		
	    submit(device, cmdToSend.getBytes(), cmdMonitor, 300);

		//submit re-initialize to the printer, so it's not necessary to power cycle to actually change mode
	    submit(device, REINITIALIZE_PRINTER_CMD, pOnline, 8500);
    }
    
    /**
     * Retries for about 3.3 s in all before giving up.
     */
    protected static byte[] submitCmd(SioDevice device, byte[] cmd, int responseLength) throws SioException, HandleFactoryException{    	   	
    	buffer.clean();
    	tracer.println("submitCmd : "+ Util.toFormatedHexString(cmd));
    	SioIrpRecyclable irp = (SioIrpRecyclable)device.createSioIrp(cmd, true);
    	int maxRetry = 0;
    	byte[] response = null; 
    	
    	//let the printer wait for a bit before submiting
    	SleepPolicy.sleep((long)30);
    	
    	// The same lock guards the buffer appends in dataEventOccurred, and wait releases it, so
    	// events can fill the buffer while this thread waits.
    	synchronized(lock)  									  								        
		{
		    device.syncSubmit(irp);
		    irp.recycle();
		    //wait for the data events
	        do
	        {
	            try
	            {
	            	lock.wait(300);
	            }
	            catch (InterruptedException ie) {}
	        }
	        while(buffer.getByteCount() < responseLength && maxRetry++ < 10);
		    response = buffer.getBytes();	        
		}
	        	        
	    // When the loop exits because enough bytes arrived, maxRetry is at most 10 only if the
	    // final check was the byte count, so reaching 10 here can also mean the data came on the
	    // last round.
	    if (maxRetry >= 10){
	    	throw new HandleFactoryException("No response from printer");
	    }
	    
	    return response;
    }

    private static byte[] submit(SioDevice device, byte[] command, BooleanMonitor monitor, int monitorTimeout)
    throws SioException, HandleFactoryException {
    	buffer.clean();
    	
	SioIrpRecyclable irp = (SioIrpRecyclable) device.createSioIrp(command, true);

	tracer.println("submit : "+ Util.toFormatedHexString(command));

	// The monitor is cleared before submitting so that only an event arriving after this submit
	// releases the wait.
	monitor.set(false);
	device.syncSubmit(irp);
	irp.recycle();
	monitor.waitForTrue(monitorTimeout);
	// Returns what the data event stored; if the monitor times out, waitForTrue throws instead.
	return lastResponse;

    }
    
    
    // Re-initialize the printer such that it *should* generate a status event.
    public static final byte[] REINITIALIZE_PRINTER_CMD = new byte[] { (byte) 0x00,
	    (byte) 0x40,
	    (byte) 0x00,
    };
	
	// Status request command
	public static final byte[] STATUS_REQUEST_CMD = new byte[] { (byte) 0x00,
	    (byte) 0x20,
	    (byte) 0x00,
    };

	// Printer ID request command
	public static final byte[] REQUEST_PRINTER_ID_CMD = new byte[] {
	    (byte) 0x00,
	    (byte) 0x00,
	    (byte) 0x01
    };
	    
	public static final byte FIRMWARE_ERROR_BIT_POSITION = (byte) 6;

	public static final int STATUS_BYTE_5 = 4;
	public static final int DEVICE_INFO_BIT = 0; 
	

	public static final byte PRINTER_4610_STATUS_BYTE_3 = (byte) 2;

	public static final byte PRINTER_4610_DEVICE_TYPE = (byte) 8;
	public static final byte PRINTER_4610_DEVICE_ID = (byte) 9;
	
	public static final byte PRINTER_4610_DEVICE_FEATURE_BYTE_1 = (byte) 10;
	public static final byte PRINTER_4610_DEVICE_FEATURE_BYTE_2 = (byte) 11;
	
	public static final byte PRINTER_4610_EC_LEVEL = (byte) 12;
	
	public static final byte MICR_PRESENT_BIT_POSITION = (byte) 0;
	public static final byte TI4_EMULATION_BIT_POSITION = (byte) 1;    
}
