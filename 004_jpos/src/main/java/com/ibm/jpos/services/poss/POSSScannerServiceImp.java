package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ScannerServiceImp;
import com.ibm.jpos.services.ScannerServiceState;
import com.ibm.jpos.util.BooleanMonitor;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Errno;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosScannerDataHdr;
import com.ibm.poss.PosmScanDataAvailListener;
import com.ibm.poss.Scanner;

import java.util.Enumeration;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

/**
 * @brief  Implementation of Java POS Scanner Service using a POS Scanner Device.
 *
 * Scan data reported by the POSS device is read and queued as JavaPOS data events;
 * read failures are reported as JavaPOS error events.
 *
 */
public abstract class POSSScannerServiceImp extends POSSDeviceServiceImp
		implements ScannerServiceImp, Errno, PosDef, Scanner {
	
	private static final String className = "POSSScannerServiceImp";
	
	private ScannerServiceState serviceState = null;
	
	private Object eventSource = null;
	
	private PosDevice posDevice = null;
	
	private boolean scanAheadEnabled = true;
	
	private long disableTimeMillis = 0;
	
	private long maxDisableTimeMillis = 150;
	

	/**
	 * This constructor creates the POSSScannerServiceImp and registers
	 * the scan data listener with the POSS device.
	 *
	 *
	 * @param jposDeviceServiceAbstraction   The DeviceServiceAbstraction implementation
	 *         to be associated with this device.
	 *
	 * @throws JposException  if there is an interaction problem
	 *         with the device.
	 */
	protected POSSScannerServiceImp(DeviceServiceAbstraction jposDeviceServiceAbstraction) throws JposException {
		super(jposDeviceServiceAbstraction);
		serviceState = (ScannerServiceState)getDeviceServiceState();
		posDevice    = getPosDevice();
		// The listener is registered in the constructor, before open has set the event source and
		// read the configuration.
		posDevice.setPosmScanDataAvailListener(new PosDeviceListener());
	}
	
	
	public void setDeviceEnabled(boolean enabled) throws JposException {
		super.setDeviceEnabled(enabled);
		// The PosDeviceListener thread will test the following
		// to decide if it can ignore late events.
		if(!enabled) disableTimeMillis = System.currentTimeMillis();
	}
	
	
	// Silently ignored for PoSS scanners.
	public void setAutoDisable(boolean autoDisable) throws JposException {
	}
	
	// Silently ignored for PoSS scanners.
	public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
	}
	
	// Silently ignored for PoSS scanners.
	public void setDecodeData(boolean decodeData) throws JposException {
	}
	
	
	/**
	 * Opens the service and reads the optional "scanAheadEnabled" and
	 * "maxDisableTimeMillis" properties from the JposEntry.
	 *
	 *
	 * @param logicalServiceName   A String that represents the name of
	 *     the service as defined in the JposEntry in the configuration.
	 *
	 * @param serviceEventCallbacks  The EventCallbacks to be associated with this service. 
	 *
	 * @throws JposException  if there is a problem with initialization of the communication 
	 *     with the device.
	 */
	public void open(String logicalServiceName, EventCallbacks serviceEventCallbacks) throws JposException {
		Tracer.trace(4, className, "open", "Entry");
		super.open(logicalServiceName, serviceEventCallbacks);
		// The event source must be set before any data or error event is built, because both use
		// it.
		eventSource = serviceEventCallbacks.getEventSource();
		
		JposEntry jposEntry = getJposEntry();
		Enumeration p = jposEntry.getPropertyNames();
		while(p.hasMoreElements()) {
			String propName = (String)p.nextElement();
			// Property names match case-insensitively. Scan ahead can only be switched off here;
			// any value other than false, no or off keeps the default of true.
			if(propName.equalsIgnoreCase("scanAheadEnabled")) {
				String propValue = jposEntry.getPropertyValue(propName).toString();
				if(	propValue.equalsIgnoreCase("false") || 
						propValue.equalsIgnoreCase("no")    || 
						propValue.equalsIgnoreCase("off")) {
					
					scanAheadEnabled = false;
					Tracer.trace(4, className, "open",
							"scanAheadEnabled == " + ((scanAheadEnabled) ? "true" : "false"));
				}
			} else
				if(propName.equalsIgnoreCase("maxDisableTimeMillis")) {
					long value;
					String propValue = jposEntry.getPropertyValue(propName).toString();
					try {
						value = Long.parseLong(propValue);
						// The value is only replaced when it parses as a long. A malformed value
						// keeps the previous setting, and no range check is applied.
						maxDisableTimeMillis = value;
						Tracer.trace(4, className, "open",
								"maxDisableTimeMillis == " + Long.toString(maxDisableTimeMillis));
					} 
					catch(NumberFormatException e) {}
				}
		}
		Tracer.trace(4, className, "open", "Exit");
	}
	
	
	/**
	 * This method will be called when the service is being deleted.
	 * It unregisters the scan data listener from the POSS device.
	 *
	 *
	 * @throws JposException  if there is a problem with closing communication 
	 *     with the device.
	 */
	public synchronized void deleteImp() throws JposException {
		Tracer.trace(4, className, "deleteImp()", "Entry");
		super.deleteImp();
		// The listener is removed after the superclass cleanup, so notifications may still arrive
		// while that cleanup runs.
		posDevice.setPosmScanDataAvailListener(null);
		Tracer.trace(4, className, "deleteImp()", "Exit");
	}
	
	
	public void clearInput() throws JposException {
		// Flush the device input; errors are ignored.
		try {
			// Any failure, not only PosException, is swallowed, and clearInput never throws.
			posDevice.ioctl(5701);
		}
		catch(Exception e) {
			return;
		}
	}
	
	
	/**
	 * Identifies the underlying POSS device.
	 * @return The POSS device class name.
	 */
	protected String getPOSSDeviceClass() {
		return "PosScanner";
	}
	
	
	/**
	 * Specifies lockable device support. 
	 * @return <CODE>true</CODE>, this device is lockable.
	 */
	protected final boolean isLockableDevice() {
		return true;
	}
	
	
	
	//------------------------------------------------------------------------
	
	
	/*
	  This class is registered with the PosDevice to receive scan data notifications.
	*/
	private class PosDeviceListener implements PosmScanDataAvailListener {
		
		public void posmScanDataAvail(short count) {
			POSSScannerErrorEvent serviceErrorEvent = null;
			if(Tracer.getTraceLevel() >= 4) 
				Tracer.trace(4, className, 
						"posmScanDataAvail(" + Integer.toString(count) + ")", "Entry");
			
			
			// Enabled and AutoDisable are read once, so every later decision in this notification
			// uses the same values. This holds even if the application changes them while the
			// notification is being handled.
			boolean serviceStateDeviceEnabled = serviceState.getDeviceEnabled();
			boolean serviceStateAutoDisable   = serviceState.getAutoDisable();
			
			
			// Without scan ahead, or when the service is disabled or auto-disabling,
			// stop the underlying device before handling this data.
			if(!scanAheadEnabled || !serviceStateDeviceEnabled || serviceStateAutoDisable) {
				try { 
					posDevice.ioctl(303);
				}
				catch(PosException e) {}
			}
			
			
			// Data arriving more than maxDisableTimeMillis after the service was
			// disabled is reported as an error instead of being read.
			if(!serviceStateDeviceEnabled) {
				// A disabled service still reads data arriving within the grace window. For
				// example, with the default 150 ms, data 100 ms after disabling is read and
				// queued, but data 200 ms after disabling becomes an error event.
				if((System.currentTimeMillis() - disableTimeMillis) > maxDisableTimeMillis) {
					Tracer.trace(4, className, 
							"posmScanDataAvail()", "ERROR: Event received from disabled device");
					serviceErrorEvent = new POSSScannerErrorEvent(
							eventSource, 111, 0, 2, 12);
				}
			}
    
    
			if(serviceErrorEvent == null) {
				// The buffer is sized from the notified count. With a count of zero, nothing is
				// read into it and the label loop does not run.
				byte data[] = new byte[count];
				try {
					Tracer.trace(4, className, 
							"posmScanDataAvail()", "Reading " + Integer.toString(count) + "bytes");
					int bytesRead = posDevice.read(data);
					// A read that returns fewer bytes than notified is treated as an error, and
					// none of its labels are queued.
					if(bytesRead != count) {
						Tracer.trace(4, className, 
								"posmScanDataAvail()", "ERROR: Short read. bytesRead == " + Integer.toString(bytesRead));
						serviceErrorEvent = new POSSScannerErrorEvent(
								eventSource, 111, 0, 2, 12);
					}
				}
				catch(PosException e) {
					// Error code 317 is reported with a different error code from all other read
					// failures.
					if(e.getErrorCode() == 317) {
						Tracer.trace(4, className, 
								"posmScanDataAvail()", "ERROR: Device offline");
						serviceErrorEvent = new POSSScannerErrorEvent(
								eventSource, 108, 0, 2, 12);
					}
					else {
						Tracer.trace(4, className, 
								"posmScanDataAvail()", "ERROR: " + e.getMessage());
						serviceErrorEvent = new POSSScannerErrorEvent(
								eventSource, 111, 0, 2, 12);
					}
				}
      
      
				if(serviceErrorEvent == null) { // No errors from previous read(), queue up event data.
					PosScannerDataHdr posDataHdr = null;
					int offSet = 0;
					while(offSet < count) {
						try {
							// A header that runs past the end of the buffer raises
							// ArrayIndexOutOfBoundsException. This ends parsing with an error
							// event.
							posDataHdr = new PosScannerDataHdr(data, offSet);
						}
						catch(ArrayIndexOutOfBoundsException e) {
							Tracer.trace(4, className, 
									"posmScanDataAvail()", "ERROR: Array index out of bounds");
							serviceErrorEvent = new POSSScannerErrorEvent(
									eventSource, 111, 0, 2, 12);
							break;
						}
						// Either flag bit in 0xc rejects the label and stops the loop. Labels
						// before it in the same buffer have already been queued.
						if((posDataHdr.getFlags() & 0xc) != 0) {
							Tracer.trace(4, className, 
									"posmScanDataAvail()", "ERROR: POS_SCAN_PARTIAL_LABEL or POS_SCAN_LABEL_READ_ERROR");
							serviceErrorEvent = new POSSScannerErrorEvent(
									eventSource, 111, 0, 2, 12);
							break;
						}
						// Queue a data event for each label; a failed post is ignored.
						try {
							getEventQueueManager().postEvent(new POSSScannerDataEvent(data, offSet,  serviceState));
						}
						catch(Exception ignore) {}
						// Labels are packed back to back as header plus label bytes. For example,
						// an 8-byte header and a 12-byte label put the next header at offset 20.
						offSet += (posDataHdr.getHdrLen() + posDataHdr.getLblLen());
					}
				}
			}
			
			
			if(	serviceErrorEvent != null ) {
				// This is the complement of the earlier stop condition, so the device is stopped
				// at most once per notification.
				if(scanAheadEnabled && serviceStateDeviceEnabled && !serviceStateAutoDisable) {
					try { 
						posDevice.ioctl(303);
					}
					catch(PosException e) {}
				}
				
				
				// Post the error event and wait until it has been fired.
				try {
					getEventQueueManager().postEvent(serviceErrorEvent);
					// The listener thread blocks here until the error event has fired. Re-enabling
					// and auto-disabling therefore happen only after the application has handled
					// the error.
					serviceErrorEvent.waitUntilDoneFiring();
				}
				catch(Exception ignore) {}
				
				
				// Re-enable the device once the error event has been handled.
				if(serviceStateDeviceEnabled) {
					try {
						posDevice.ioctl(306);
					}
					catch(PosException e) {}
				}
			}
			
			
			// AutoDisable: disable the service after this notification.
			if(serviceStateDeviceEnabled && serviceStateAutoDisable) {
				// AutoDisable applies after error handling as well, so the service is disabled
				// whether the data was queued or rejected.
				serviceState.setDeviceEnabled(false);
			}
			
			
			Tracer.trace(4, className, "posmScanDataAvail()", "Exit");
		}
	}
	

	//------------------------------------------------------------------------

	
	private class POSSScannerDataEvent implements JposEventContainer, ScannerConst {
		
		private ScannerServiceState serviceState = null;
		private DataEvent dataEvent  = null;
		private byte[] scanData      = new byte[0];
		private byte[] scanDataLabel = new byte[0];
		private int scanDataType     = 0;
		

		public POSSScannerDataEvent(byte[] data, int o, ScannerServiceState serviceState) {
			this.serviceState = serviceState;
			dataEvent = new DataEvent(eventSource, 0);
			// The header is parsed again here because the listener passes only the buffer and
			// offset.
			PosScannerDataHdr posDataHdr = new PosScannerDataHdr(data, o);
			
			// Translate the POSS label type to the JavaPOS scan data type; unknown types map to 0.
			switch(posDataHdr.getLblType()) {
				case 4:
					scanDataType = 105;
					break;
				case 8:
					scanDataType = 106;
					break;
				case 128:
					scanDataType = 117;
					break;
				case 256:
					scanDataType = 116;
					break;
				case 512:
					scanDataType = 115;
					break;
				case 1024:
					scanDataType = 114;
					break;
				case 2048:
					scanDataType = 113;
					break;
				case 4096:
					scanDataType = 104;
					break;
				case 4097:
				case 4098:
					scanDataType = 119;
					break;
				case 8192:
					scanDataType = 103;
					break;
				case 8193:
				case 8194:
				case 8208:
					scanDataType = 118;
					break;
				case 16384:
					scanDataType = 102;
					break;
				case 16385:
				case 16386:
				case 16400:
					scanDataType = 112;
					break;
				case 32768:
					scanDataType = 101;
					break;
				case 32769:
				case 32770:
				case 32784:
					scanDataType = 111;
					break;
				case 65536:
					scanDataType = 110;
					break;
				case 131072:
					scanDataType = 109;
					break;
				case 262144:
					scanDataType = 108;
					break;
				case 524288:
					scanDataType = 107;
					break;
				default:
					// Label types without a mapping are reported as type 0.
					scanDataType = 0;
					break;
			}
			scanData = new byte[posDataHdr.getLblLen()];
			// The label and the raw data share one array, so both report the same bytes with the
			// header excluded.
			scanDataLabel = scanData;
			// The copy starts right after the header and takes exactly the label length.
			System.arraycopy(data, o + posDataHdr.getHdrLen(), scanData, 0, scanData.length);
		}
		
		
		public JposEvent getJposEvent() {
			return dataEvent;
		}
		
		
		public void prepareToFire() {
			/*
			  Before the event is fired, the data it reports on is stored in
			  the ScannerServiceState, so that each event exposes the data it represents.
			*/
			synchronized(serviceState) {
				try {
					serviceState.setScanData(scanData);
					// Label and type are only stored when DecodeData is set. Otherwise the values
					// from an earlier event remain.
					if(serviceState.getDecodeData()) {
						serviceState.setScanDataLabel(scanDataLabel);
						serviceState.setScanDataType(scanDataType);
					}
				} 
				catch(Exception ignore) {}
			}
		}
		
		
		public void doneFiring() {
			// If scanAhead is disabled, re-enable the device after firing.
			if(!scanAheadEnabled && serviceState.getDeviceEnabled()) {
				try {
					posDevice.ioctl(306);
				} 
				catch(PosException e) {}
			}
		}
	}
	
	
	//------------------------------------------------------------------------
	
	
	/*
	 * Error event container that lets the posting thread wait until
	 * the event has been fired.
	 */
	private class POSSScannerErrorEvent implements JposEventContainer, ScannerConst {
		
		private ErrorEvent errorEvent = null;
		private BooleanMonitor complete = new BooleanMonitor(false);
		

		public POSSScannerErrorEvent(Object eventSource, int errorCode, 
				int errorCodeExtended, int errorLocus, int errorResponse) {
			errorEvent = new ErrorEvent(eventSource, 
					errorCode, 
					errorCodeExtended, 
					errorLocus,
					errorResponse);
		}
		
		
		public JposEvent getJposEvent() {
			return errorEvent;
		}
		
		
		public void prepareToFire() {
		}
		
		
		public void doneFiring() {
			// Flush the device input when the application chose to clear.
			if(errorEvent.getErrorResponse() == 12) {
				try {
					posDevice.ioctl(5701);
				} catch (PosException e) {}
			}
			// The flag is set after the optional flush, so the waiting thread resumes only once
			// input has been cleared.
			complete.set(true);
		}
		
		
		/**
		 * Allow the thread that produced the event to wait here until the event is
		 *   actually fired.
		 */
		public void waitUntilDoneFiring() {
			// An interrupted or failed wait is ignored, and the caller simply continues.
			try { complete.waitFor(true); }
			catch(Exception ignore) {}
		}
	}
	
}
