package com.ibm.jsio.os;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioIrp;
import com.ibm.jsio.SioSlot;
import com.ibm.jsio.event.DefaultSioDeviceEventHelper;
import com.ibm.jsio.event.SioDeviceEventHelper;
import com.ibm.jsio.event.SioDeviceListener;

/**
 This class is the base class for a SioDevice.
 */
public abstract class AbstractSioDevice implements SioDevice
{

	//========================================================================
	// Protected contructors.
	//========================================================================

    
    /**
    Constructs a SioDevice.
    @param s The SioSlot for this device.
    @param p The port number for this device
    @param d The device number for this device.
    */
   protected AbstractSioDevice(SioSlot s, byte p, byte d)
   {
       // Slot is checked first because getSioSlotNumber dereferences it on every call.
       if(s == null)
       {
           throw new IllegalArgumentException("SioSlot object must not be null");
       }
       sioSlot = s;
       portNumber = p;
       deviceNumber = d;
   }

	//========================================================================
	// Public Methods.
	//========================================================================

   /**
    Add a SioDeviceListener to this device.
    @param listener   the listener to add.
    */
   public void addSioDeviceListener(SioDeviceListener listener)
   {
       // Delivery is asynchronous through the helper's scheduler, see DefaultSioDeviceEventHelper.
       eventHelper.addSioDeviceListener(listener);
   }
  

   /**
    Removes a SioDeviceListener from this device
    @param listener   the listener to remove.
    */
   public void removeSioDeviceListener(SioDeviceListener listener)
    {
        eventHelper.removeSioDeviceListener(listener);
    }

    

    /**
    Creates an SioIrp of the implementation class.
    @param data	The array of bytes associated with this SioIrp.
    @param recyclable     whether to create a recyclable SioIrp.
    @return The SioIrp created.
    */
    public SioIrp createSioIrp(byte[] data, boolean recyclable) {
        // A recyclable SioIrp comes from a shared pool and covers the whole array; a plain one is
        // a new SioIrpImp.
        if ( recyclable ) {
            return SioIrpRecyclable.createSioIrpRecyclable(data);
        } else {
            return new SioIrpImp(data);
        }
    }
    

    /**
    Creates an SioIrp of the implementation class.
    @param d The array of bytes associated with this SioIrp.
    @param offset The offset within the array.
    @param len The number of bytes in the array from offset that are to be used.
    @param recyclable     whether to create a recyclable SioIrp.
    @return The SioIrp created.
    */
    public SioIrp createSioIrp(byte[] d, int offset, int len, boolean recyclable) {
        // With recyclable set, the SioIrp is taken from the shared pool and given this data
        // window.
        if ( recyclable ) {
            return SioIrpRecyclable.createSioIrpRecyclable(d, offset, len);
        } else {
            return new SioIrpImp(d, offset, len);
        }
    }
   
   
   /**
    Returns the device number of this SioDevice.
    @return The device number
    */
   public byte getDeviceNumber()
   {
       return deviceNumber;
   }

    

   /**
    The port number to which this SioDevice is attached.
    @return The port number.
    */
   public byte getPortNumber()
   {
       return portNumber;
   }

    

   /**
    Returns the slot number.
    @return The slot number.
    */
   public byte getSioSlotNumber()
   {
	   return sioSlot.getSioSlotNumber();
   }

    
    
   /**
    Returns the SioSlot
    @return The SioSlot object.
    */
   public SioSlot getSioSlot()
   {
        return sioSlot;
   }
  

    
   /**
    Does this SioDevice exist on the SioBus?
    @return boolean    true if the device IS attached, otherwise false.
    */
   public boolean isDeviceAttached() {
       return attached;
   }
   
   
   /**
    * Plain flag setters; they fire no event and do no device work.
    */
   public void setDeviceAttached(boolean a) {
       attached = a;
   }  

    
    public boolean isOpen() {
        return isOpen;
    }
    
    public void setOpen(boolean b) {
        isOpen = b;
    }
  
    
    //=============================================================================================
    //
    //  Protected methods that derived classes can use.
    //
    //=============================================================================================
    /**
    Gets the SioDeviceEvent helper.
    @return SioDeviceEventHelper  the helper.
    */
    protected SioDeviceEventHelper getEventHelper() {
    	return eventHelper;
    }


    //=======================================================
    // Private data members.
    //=======================================================
    private SioSlot sioSlot = null;
    private byte portNumber = (byte)0;
    private byte deviceNumber = (byte)0;
    private boolean attached = false;
    private boolean isOpen = false;
    
    /**
     * Each device has its own helper, and so its own listener list and scheduler.
     */
    private SioDeviceEventHelper eventHelper = new DefaultSioDeviceEventHelper();
    
    
    
}
