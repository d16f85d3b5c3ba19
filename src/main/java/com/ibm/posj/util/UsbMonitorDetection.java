package com.ibm.posj.util;

import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.jutil.monitor.AbstractMonitorDetection;
import com.ibm.jutil.monitor.MonitorEvent;
import com.ibm.jutil.monitor.MonitorListener;
import com.ibm.posj.bus.hid.javaxusb.UsbIDUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbServices;
import javax.usb.event.UsbDeviceDataEvent;
import javax.usb.event.UsbDeviceErrorEvent;
import javax.usb.event.UsbDeviceEvent;
import javax.usb.event.UsbDeviceListener;
import javax.usb.event.UsbServicesEvent;
import javax.usb.event.UsbServicesListener;

/**
 * Class detects Usb monitor devices attached to the system.
 * 
 */

public class UsbMonitorDetection extends AbstractMonitorDetection {
    /**
     * Constructor.
     */
     protected UsbMonitorDetection() {
     }

    /*
     * Get an instance of UsbMonitorDetection. 
     *
     * @return UsbMonitorDetection 
     *      An instance of UsbMonitorDetection
     */
    public static synchronized UsbMonitorDetection getInstance() {
        // The first caller builds the instance and scans the bus once, while the class lock is
        // held, so later callers see the monitors found at startup and never scan again.
        if ( instance == null ) {
            instance = new UsbMonitorDetection();
            // This scan also registers the services listener, so hot-plug events are tracked only
            // from the first getInstance call onward.
            instance.detectUsbMonitorDevices();
        }
        return instance;
    }
    /**
     * main
     * 
     * @param args
     *            command line arguments
     */
    public static void main(java.lang.String[] args) {
        SimpleDateFormat formatterHour = new SimpleDateFormat(
            "yyyy.MM.dd H:mm:ss:SSS");
        UsbMonitorDetection monitor = UsbMonitorDetection.getInstance();
        System.out.println("IsMonitorPresent : "
            + monitor.isMonitorPresent() + ", Monitors=" + monitor.size());
        System.out.println("Waitting for hot-plugging events for 30 secs");
        monitor.addMonitorListener(new MonitorListener() {
            public void statusUpdateEventOccurred(MonitorEvent event) {
                String value = " sue=" + event.getStatus();
                // status 2 means the monitor is absent
                if (event.getStatus() == 2) {
                    value += "=ABSENT";
                } else {
                    value += "=PRESENCE";
                }
                System.out.println(formatterHour.format(Calendar.getInstance()
                    .getTime())
                    + value + ", Monitors" + monitor.size());
            }
        });

            // Sleep for a while, enough time
            // to plug or unplug a hotplugable Usb Device
        SleepPolicy.sleep(60000);

        // force system to end or it will block.
        System.exit(0);
    }

    /**
     * Return true if the monitor is present here.
     * 
     * @return boolean true if the monitor is present.
     */
    public boolean detectMonitor() {
        return this.isMonitorPresent();
    }

    /**
     * Returns true if Usb monitor device is attached (present) or false if not
     * @return boolean true if Usb monitor device is attached or false if not
     */
    public boolean isMonitorPresent() {
        // Present means at least one matching device is in the map; hubs and other devices are
        // never added to it.
        return ( !displayUsbMap.isEmpty() );
    }

    /**
     * Returns the number of Usb monitor devices array attached.
     * @return int the number of Usb Monitor devices array.
     */
    public int size() {
        return displayUsbMap.size();
    }

    /**
     * Update listeners with new status.
     *
     * @param status
     *            the new monitor status: present either absent
     */
    public void changeMonitorState(boolean status) {
        fireStatusUpdateEvent(status);
    }

    /**
     * Detect Usb monitors attached into the system. It uses USB Bus Roots to navigate
     * and Look for Monitor Devices.
     *
     */
    private void detectUsbMonitorDevices() {
        if ( getTracer().isOn() ) {
            getTracer().println("->detectUsbMonitorDevices()" );
        }
        try {
            UsbHub rootHub = null;
            // The services listener is registered before the existing tree is walked, so a device
            // attached during the walk can reach usbDeviceAttached as well as the walk.
            usbServices = UsbHostManager.getUsbServices();
            usbServices.addUsbServicesListener(getUsbServicesListener());
                rootHub = usbServices.getRootUsbHub();

            List usbDevices = rootHub.getAttachedUsbDevices();
            Iterator uii = usbDevices.iterator();
            // Each top-level device gets its own try, so one device that fails to answer does not
            // stop the scan of the others.
            while( uii.hasNext() ) {
                try {
                    processUsbDevice((UsbDevice) uii.next());
                }
                catch (Exception e) {
                    if ( getTracer().isOn() ) {
                        getTracer().println("Ignoring device");
                        getTracer().print(e);
                    }
                }
            }
        }
        catch (Exception e) {
            if ( getTracer().isOn() ) {
                getTracer().println("detectUsbMonitorDevices error" + e.toString() ); 
                getTracer().print(e);
            }
        }

        if ( getTracer().isOn() ) {
            getTracer().println("Monitors Detected :" + displayUsbMap.values() );
            getTracer().println("<-detectUsbMonitorDevices()" );
        }
    }

    /**
     * Process USB device recursively, if it's a hub then his will check childs.
     *
     * @param hub UsbHub
     */
    private void processUsbDevice(UsbHub hub) {
        // A failure in any child escapes from here and aborts the walk of this hub's remaining
        // children.
        List usbDevices = hub.getAttachedUsbDevices();
        Iterator uii = usbDevices.iterator();
        while (uii.hasNext()) {
            processUsbDevice((UsbDevice) uii.next());
        }
    }

    /**
     * Process USB device.
     *
     * @param usbDevice UsbDevice
     */
       private void processUsbDevice(UsbDevice usbDevice) {
        UsbDeviceDescriptor usbDeviceDescriptor = usbDevice
            .getUsbDeviceDescriptor();
        short idVendor = usbDeviceDescriptor.idVendor();
        short idProduct = usbDeviceDescriptor.idProduct();
        short bcdLevel = usbDeviceDescriptor.bcdDevice();

        String idVendorString = "0x" + Util.toHexString(idVendor);
        String idProductString = "0x" + Util.toHexString(idProduct);
        // The device hashCode is part of the label so that two devices with the same vendor and
        // product ids can be told apart.
        String idString = "<" + idVendorString + "," + idProductString + ","
            + usbDevice.hashCode() + ">";
        String bcdLevelString = "0x" + Util.toHexString(bcdLevel);
        String serialNumberString = "";
        if ( getTracer().isOn() ) {
            // The serial number is read only when tracing is on and the device matches, and a
            // failure is only traced, so it never blocks detection.
            try {
                if ( isUsbMonitor(idVendor, idProduct, bcdLevel) ) {
                    // Gets device Serial Number
                    serialNumberString = usbDevice.getSerialNumberString();
                } // end if USB device has Monitor Usb Id
            } // end try
            catch (Exception e) {
                if ( getTracer().isOn() ) {
                    getTracer().println("Unable to get Serial Number :" + e.toString() );
                    getTracer().print(e);
                }
            }
        
            getTracer().println("processUsbDevice() for UsbDevice " + idString
                + " S/N " + serialNumberString + "  bcdLevel:" + bcdLevelString);
        }
        if ( isUsbMonitor(idVendor, idProduct, bcdLevel) ) {
            // The key is the device hashCode as a string; a detach event must resolve to the same
            // hashCode for the entry to be removed.
            displayUsbMap.put(String.valueOf(usbDevice.hashCode()), idString);
            // The same listener object is shared by every monitor device, and it removes itself
            // from a device when that device detaches.
            usbDevice.addUsbDeviceListener( getUsbDeviceListener() );
        }
        
        // Checking if device is a Hub to check his childs.
        if ( usbDevice.isUsbHub() ) {
            processUsbDevice((UsbHub) usbDevice);
        }
    }

    /**
     * Return true if specified IDs matches any Classic/Terminal Monitor/Display device.
     *
     * @param vId short vendor id
     * @param pId short product id
     * @param bcdLevel short bcd device level id
     * @return boolean
     */
    boolean isUsbMonitor(short vId, short pId, short bcdLevel) {
        // An IBM 4820 device matches only when its bcdDevice is below 0x0400; bcdDevice is a
        // signed short, so a value with the top bit set is negative and also passes.
        if (UsbIDUtil.isIBM4820(vId, pId) && bcdLevel < 0x0400)
            return true;
        if ( vId == 0x04b3 && pId == 0x4675 )
            return true;
        return false;
    }

    /**
     * Returns a Wrapper of THIS in charge of handler plug and unplug of Usb Devices
     * @return UsbServicesListener
     */
    private UsbServicesListener getUsbServicesListener() {
        // Lazy creation returns one listener object, so repeated registration passes the same
        // instance.
        if (usbServicesListener == null) {
            usbServicesListener = new UsbServicesL();
        }
        return usbServicesListener;
    }

    /**
     * Wrapper class of us to get events about Usb event detaching/attaching device
     *
     */
    class UsbServicesL implements UsbServicesListener {

        /**
         * Set this monitor state to detected or not present
         *
         * @param event UsbServicesEvent
         */
        public void usbDeviceAttached(UsbServicesEvent event) {
            UsbMonitorDetection.this.usbDeviceAttached( event.getUsbDevice(), true);
        }
        /**
         * Detach is handled by the per-device listener, so this is deliberately empty.
         */
        public void usbDeviceDetached(UsbServicesEvent event) {
        }
    }

    /**
     * Returns a Wrapper of THIS in charge of handler plug and unplug of Usb Devices
     * @return UsbDeviceListener
     */
    UsbDeviceListener getUsbDeviceListener() {
        if (usbDeviceListener == null) {
            usbDeviceListener = new DeviceListener();
        }
        return usbDeviceListener;
    }

    /**
     * Wrapper class to get detach events for classic monitors
     *
     */
    class DeviceListener implements UsbDeviceListener {

        /**
         * Data events are ignored.
         *
         * @param event UsbDeviceDataEvent
         */
        public void dataEventOccurred(UsbDeviceDataEvent event) {

        }

        /**
         * Error events are ignored.
         *
         * @param event UsbDeviceErrorEvent
         */
        public void errorEventOccurred(UsbDeviceErrorEvent event) {
        }

        /**
         * Device has detached
         *
         * @param event UsbDeviceEvent
         */
        public void usbDeviceDetached(UsbDeviceEvent event) {
            // The detach path reuses usbDeviceAttached with false, which removes the map entry and
            // fires an update with the current presence status.
            usbDeviceAttached( event.getUsbDevice(), false );
            // The listener is removed after the update, so a device that reappears is registered
            // again through the attach path.
            event.getUsbDevice().removeUsbDeviceListener( this );
        }
    }

    /**
     * Updates the detected monitors when a device is attached or detached
     * and notifies the listeners.
     *
     * @param usbDevice the attached or detached device
     * @param isAttached true if attached, false if detached
     */
    synchronized void usbDeviceAttached(UsbDevice usbDevice, boolean isAttached ) {

        if ( getTracer().isOn() ) {
            UsbDeviceDescriptor usbDeviceDescriptor = usbDevice.getUsbDeviceDescriptor();
            short idVendor = usbDeviceDescriptor.idVendor();
            short idProduct = usbDeviceDescriptor.idProduct();

            String idVendorString = "0x" + Util.toHexString(idVendor);
            String idProductString = "0x" + Util.toHexString(idProduct);
            String idString = "<" + idVendorString + "," + idProductString + ","
                + usbDevice.hashCode() + ">";
            getTracer().println("usbDeviceAttached(" + idString + "," + isAttached + ")" );
        }

        // An attached hub is walked recursively, so monitors behind it are added too.
        if ( isAttached ) processUsbDevice( usbDevice );
        else displayUsbMap.remove( String.valueOf(usbDevice.hashCode()) );

        // The event is fired for every attach or detach, even when the device is not a monitor and
        // the map does not change.
        changeMonitorState( isMonitorPresent() );

        if ( getTracer().isOn() ) {
            getTracer().println("Monitors Detected : " + displayUsbMap.values() );
        }
    }

    /**
     * Maps the device hashCode string to its label; Hashtable keeps single operations safe across
     * event threads.
     */
    private Hashtable displayUsbMap = new Hashtable();
    private UsbServices usbServices = null;
    private UsbServicesListener usbServicesListener;
    private UsbDeviceListener usbDeviceListener = null;
    private static UsbMonitorDetection instance = null;
}
