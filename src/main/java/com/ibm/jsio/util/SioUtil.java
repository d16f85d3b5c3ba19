package com.ibm.jsio.util;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.SioIrp;
import com.ibm.jsio.SioSlot;
import com.ibm.jsio.event.SioDeviceListener;

import java.util.List;

/**
 * Utility class for doing common things on SioDevice
 * <br>
 * <br>
 */
public class SioUtil {

    /**
     * Synchronize all methods on SioDevice object
     * <br>
     * <br>
     */
	public static SioDevice synchronizedSioDevice(SioDevice sd) {
		// Returns a new wrapper on every call, so two wrappers around one device do not share
		// locks.
		return new SynchronizedSioDevice(sd);
	}

    /**
     * This is the inner class that really synchronizing on SioDevice object
     * <br>
     * <br>
     */	
	public static class SynchronizedSioDevice implements SioDevice {
		
    	/**
    	 * The wrapper adds only locking; every call still goes to the given device.
    	 */
    	public SynchronizedSioDevice(SioDevice sd) {
    		sioDevice = sd;
    	}

	    // inherit javadoc from SioDevice
	    public void open() throws SioException {
    		// Open and close share openLock so they cannot overlap each other, while submits,
    		// which use submitLock, are not held up by them.
    		synchronized(openLock) {
	    		sioDevice.open();		
	    	}
	    }

	    // inherit javadoc from SioDevice
	    public void close() throws SioException {
    		synchronized(openLock) {
	    		sioDevice.close();		
	    	}
	    }

	    // inherit javadoc from SioDevice
	    public boolean isDeviceAttached() {
			// The attached and open queries take no lock and go straight to the device.
			return sioDevice.isDeviceAttached();
	    }

	    // inherit javadoc from SioDevice
	    public boolean isOpen () {
			return sioDevice.isOpen();
	    }

	    // inherit javadoc from SioDevice
	    public SioSlot getSioSlot () {
	    	SioSlot ret = null;
    		// Slot, port, device number and wait-time getters and setters share submitLock, so
    		// they never run during a submit on this wrapper.
    		synchronized(submitLock) {
	    		ret = sioDevice.getSioSlot();		
	    	}
	    	return ret;
	    }

	    // inherit javadoc from SioDevice
	    public byte getSioSlotNumber () {
	    	byte slotNumber = 0;
    		synchronized(submitLock) {
	    		slotNumber = sioDevice.getSioSlotNumber();		
	    	}
	    	return slotNumber;
	    }

	    // inherit javadoc from SioDevice 
		public byte getPortNumber() {
	    	byte portNumber = 0;
    		synchronized(submitLock) {
	    		portNumber = sioDevice.getPortNumber();		
	    	}
			return portNumber;
	    }
	    
	    // inherit javadoc from SioDevice
	    public byte getDeviceNumber() {
	    	byte fdl = 0;
    		synchronized(submitLock) {
	    		fdl = sioDevice.getDeviceNumber();		
	    	}
			return fdl;
		}

	    // inherit javadoc from SioDevice 
		public byte getAddressWaitTime() {
	    	byte fdl = 0;
    		synchronized(submitLock) {
	    		fdl = sioDevice.getAddressWaitTime();		
	    	}
			return fdl;
	    }
	    
	    // inherit javadoc from SioDevice 
		public byte getInterByteWaitTime() {
	    	byte fdl = 0;

    		synchronized(submitLock) {
	    		fdl = sioDevice.getInterByteWaitTime();		
	    	}
			return fdl;
	    }
	    
	    // inherit javadoc from SioDevice 
		public void setAddressWaitTime(byte addressWaitTime) {
    		synchronized(submitLock) {
	    		sioDevice.setAddressWaitTime(addressWaitTime);		
	    	}
	    }
	    
	    // inherit javadoc from SioDevice 
		public void setInterByteWaitTime(byte interByteWaitTime) {
    		synchronized(submitLock) {
	    		sioDevice.setInterByteWaitTime(interByteWaitTime);		
	    	}
	    }	    

	    // inherit javadoc from SioDevice 
		public void syncSubmit(SioIrp sioirp) throws  SioException {
    		// Single and list submits, sync or async, share one lock, so at most one submit call
    		// runs on the device at a time through this wrapper.
    		synchronized(submitLock) {
	    		sioDevice.syncSubmit(sioirp);		
	    	}
	    }

	    // inherit javadoc from SioDevice 
		public void asyncSubmit(SioIrp sioirp) throws  SioException {
    		synchronized(submitLock) {
	    		sioDevice.asyncSubmit(sioirp);		
	    	}
	    }

		// inherit javadoc from SioDevice
		public void syncSubmit(List sioIrps) throws SioException {			
    		synchronized(submitLock) {
    			sioDevice.syncSubmit(sioIrps);
    		}
		}

		// inherit javadoc from SioDevice
		public void asyncSubmit(List sioIrps) throws SioException {			
    		synchronized(submitLock) {
    			sioDevice.asyncSubmit(sioIrps);
    		}
		}

		// inherit javadoc from SioDevice
	    public SioIrp createSioIrp(byte[] bytes, boolean asyncFlag) {
	    	// IRP creation takes no lock and goes straight to the device.
	    	return sioDevice.createSioIrp(bytes, asyncFlag);
	    }

		// inherit javadoc from SioDevice
	    public SioIrp createSioIrp(byte[] bytes, int offset, int count, boolean asyncFlag) {
 	    	return sioDevice.createSioIrp(bytes, offset, count, asyncFlag);
	    }

	    // inherit javadoc from SioDevice 
		public void addSioDeviceListener(SioDeviceListener l) {
    		// Listener add and remove use their own lock, independent of open and submit.
    		synchronized(listenerLock) {
	    		sioDevice.addSioDeviceListener(l);		
	    	}
	    }

	    // inherit javadoc from SioDevice 
		public void removeSioDeviceListener(SioDeviceListener l) {
    		synchronized(listenerLock) {
	    		sioDevice.removeSioDeviceListener(l);		
	    	}
	    }

		protected SioDevice sioDevice = null;
		/**
		 * Three separate locks let open/close, submit and listener calls on one wrapper proceed at
		 * the same time.
		 */
		protected Object openLock     = new Object();
		protected Object submitLock   = new Object();
		protected Object listenerLock = new Object();
	}
	


}
