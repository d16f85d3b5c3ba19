/*
 * Lets several PosDevice clients share one underlying subsystem descriptor for the same physical
 * device, counting them in a per-connection list and closing the descriptor when the last one
 * leaves. The static open method reads the caller's arguments and waits for the device to be
 * online. For composite or shareable devices it reuses a registered connection with the same
 * device, slot and port; otherwise it opens a new descriptor, registers the connection and hooks
 * up its event listener, and close reverses this. Acquire, lock, unlock and release requests are
 * routed through helpers that keep each client's own acquired and unlocked flags, and they call
 * the subsystem only when a change affects the shared device. The inner listener updates the
 * online flag from subsystem events, restores release and lock state when the device comes back
 * online, and forwards every event to each client.
 */
package com.ibm.poss;

import java.util.Enumeration;
import java.util.Vector;

/** 
* Device connection.  Instances of this class form a
* "many-to-one" relationship, such that one instance
* maps to one and only one swpos system close() operation
* as well as one instance of a DeviceEventListener,
* but may map to multiple instances of PosDevice objects.
* All operations of those PosDevice objects are routed
* through this object to the underlying device.<p>
*                                                        
* When the first device client connects, an underlying real
* device handle is obtained.  As other device clients request a
* connection to a shareable or composite device, they "piggyback"
* on this existing underlying device connection.  When the last
* device client disconnects, this connection is released.<p>
*                                                        
* Reference counting is maintained by keeping a Vector of PosDevice objects
* which use this object.  When a PosDevice object requests a connection,
* it is added to that Vector.  When the PosDevice object closes its
* connection, it is removed again, and the underlying device is closed
* once the Vector is empty.<p>
*/


class DeviceConnection implements Device, Errno, PosDef { 

    /**
     * Turned on by either the TracePosSubsystem or the DebugPosSubsystem system property in the
     * static initializer. When on, entry and exit lines go to System.err, and the online-wait
     * progress lines in open go to System.out.
     */
    private static boolean trace;
    /**
     * Set only by the DebugPosSubsystem property, which also forces trace on.
     */
    private static boolean debug;
	
    private static final boolean assert_ = true;

    /**
     * Registry of all open connections, shared by every thread. open searches it for a reusable
     * connection and close removes a connection once its last client leaves; both hold its monitor
     * while doing so.
     */
    private static Vector deviceConnectionVector = null;

    /**
     * Clients currently using this connection. An empty list is what makes close release the
     * descriptor, and the acquire, lock, release and event code scan it to see the other clients'
     * acquired and unlocked flags.
     */
    private Vector clientPosDeviceVector = new Vector();

    /**
     * Exactly one listener per connection. It is registered with the subsystem only when a new
     * connection is created, and removed when the last client closes. As an inner class it reads
     * and writes this connection's fields.
     */
    private DeviceEventListener deviceEventListener = new DeviceEventListenerImpl();

    /**
     * Code page captured once, in the constructor. setCodePage does not update it, so
     * getDefaultCodePage keeps returning the value read at open time.
     */
    private int defaultCodePage = -1;
    /**
     * Device, slot and port together identify the physical device: they are the reuse key in open
     * and the arguments to every isDeviceOnline check.
     */
    private int posNdeviceNumber = -1;
    private int posNslotNumber = -1;
    private int posNportNumber = -1;
    /**
     * Composite and shareable decide whether open may reuse this connection; lockable decides
     * whether lock and unlock requests reach the subsystem or only change client flags.
     */
    private boolean posNcompositeDevice = false;
    private boolean posNlockableDevice = false;
    private boolean posNshareableDevice = false;

    /**
     * Starts true once the constructor finishes, then follows the online and offline events seen
     * by the listener. Acquire, unlock, pass-through ioctls, reads and writes fail with error 317
     * while it is false.
     */
    private boolean online = false;
    /**
     * Reset to -1 after the last client closes.
     */
    private int descriptor = -1;

    /**
     * Called only from open, after PosSubsystem.open has produced the descriptor. Because the code
     * page query talks to the device, a PosException here reaches open before the connection is
     * added to the registry.
     */
    DeviceConnection(int descriptor,
                     int posNdeviceNumber,
                     int posNslotNumber,
                     int posNportNumber,
                     int posNcompositeDevice,
                     int posNlockableDevice,
                     int posNshareableDevice)
        throws PosException
    {
        this.descriptor = descriptor;
        this.posNdeviceNumber = posNdeviceNumber;
        this.posNslotNumber = posNslotNumber;
        this.posNportNumber = posNportNumber;
        // Any nonzero int counts as true, so both 2 and -1 set the flag.
        this.posNcompositeDevice = posNcompositeDevice != 0;
        this.posNlockableDevice = posNlockableDevice != 0;
        this.posNshareableDevice = posNshareableDevice != 0;
        defaultCodePage = getCodePage(descriptor);
        online = true;
    }


    /**
     * Returns the cached value and never calls the device.
     */
    synchronized int getDefaultCodePage() {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.getDefaultCodePage");
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.getDefaultCodePage");
        }
        return defaultCodePage;
    }
    
    /**
     * Unlike getDefaultCodePage, this queries the device on every call, so it reflects later
     * setCodePage calls.
     */
    synchronized int getCodePage()
        throws PosException
    {
        return getCodePage(descriptor);
    }
    
    /**
     * Static so the constructor can call it with the bare descriptor before the instance is
     * complete.
     */
    private static synchronized int getCodePage(int descriptor)
        throws PosException
    {
        int codePage = -1;
        // The array is filled in place: ioctl 302 replaces the argument's value, which is then
        // read back and cast to Integer. A value of any other type would raise ClassCastException
        // rather than PosException.
        PosArg[] arg = {new PosArg("displayCodePage", codePage)};
        PosSubsystem.ioctl(descriptor, 302, arg, 1);
        codePage = ((Integer)arg[0].getValue()).intValue();

        // Translate the display code page into a code page number
        switch (codePage) {
            // The same PosArg is renamed and sent again, and whatever the device reports for
            // codePage is returned without any mapping.
            case -1:
                // No display code page, ask for the code page instead
                arg[0].setName("codePage");
                PosSubsystem.ioctl(descriptor, 302, arg, 1);
                codePage = ((Integer)arg[0].getValue()).intValue();
                break;

            // Small display values map to single-byte code pages. For example, a reported display
            // value of 0 returns 437 and a value of 2 returns 858.
            case 0:
                codePage = 437;
                break;

            case 1:
                codePage = 897;
                break;

            case 2:
                codePage = 858;
                break;

            case 3:
                codePage = 852;
                break;

            case 4:
                codePage = 855;
                break;

            case 5:
                codePage = 857;
                break;

            case 6:
                codePage = 862;
                break;

            case 7:
                codePage = 863;
                break;

            case 8:
                codePage = 864;
                break;

            case 9:
                codePage = 865;
                break;

            case 10:
                codePage = 866;
                break;

            case 11:
                codePage = 869;
                break;

            // The higher display values 128, 144, 160 and 176 map to 932, 949, 950 and 1381.
            case 128:
                codePage = 932;
                break;

             case 144:
                 codePage = 949;
                 break;

             case 160:
                 codePage = 950;
                 break;

             case 176:
                 codePage = 1381;
                 break;

             // Any other display value is returned as reported.
             default:
                 break;
        }

        return codePage;
    }
    
    /**
     * First sets codePage through ioctl 305, then sets the matching displayCodePage on the same
     * PosArg. Traced example: setCodePage(850) writes codePage 850 and then displayCodePage 2, so
     * a later getCodePage reads display value 2 and returns 858, not 850. In the same way 301
     * reads back as 932, and 951 or 1088 read back as 949.
     */
    synchronized void setCodePage(int codePage)
        throws PosException
    {
        PosArg[] arg = {new PosArg("codePage", codePage)};
        PosSubsystem.ioctl(descriptor, 305, arg, 1);

        // Set DisplayCodePage if available
        int displayCodePage = -1;
        // This is the reverse of getCodePage's mapping, except that several code pages share one
        // display value.
        switch (codePage) {
            case 301:
            case 932:
                displayCodePage = 128;
                break;

            case 437:
                displayCodePage = 0;
                break;

            case 850:
            case 858:
                displayCodePage = 2;
                break;

            case 852:
                displayCodePage = 3;
                break;

            case 855:
                displayCodePage = 4;
                break;

            case 857:
                displayCodePage = 5;
                break;

            case 862:
                displayCodePage = 6;
                break;

            case 863:
                displayCodePage = 7;
                break;

            case 864:
                displayCodePage = 8;
                break;

            case 865:
                displayCodePage = 9;
                break;

            case 866:
                displayCodePage = 10;
                break;

            case 869:
                displayCodePage = 11;
                break;

            case 897:
                displayCodePage = 1;
                break;

            case 949:
            case 951:
            case 1088:
                displayCodePage = 144;
                break;

            case 950:
                displayCodePage = 160;
                break;

            case 1381:
                displayCodePage = 176;
                break;

            // For an unlisted code page only the first ioctl is made, so the display code page is
            // left as it was. A failure in the first ioctl throws before the display is touched.
            default:
                break;
        }

        if (displayCodePage != -1) {
            arg[0].setName("displayCodePage");
            arg[0].setValue(displayCodePage);
            PosSubsystem.ioctl(descriptor, 305, arg, 1);
        }
        
    }
    

    /**
     * Always detaches the caller, even if the release fails. The registry removal and the
     * descriptor close run under the registry's monitor, the same monitor open holds while it
     * searches for a reusable connection.
     */
    synchronized void close(PosDevice caller)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.close");

        }
        synchronized (deviceConnectionVector) {
            
            try {
                // releaseDevice throws 315 for a caller that never acquired. Ignoring that error,
                // like any other release error, lets such a client close normally.
                releaseDevice(caller);
            }
            catch (PosException px) {
                // ignore
            }
            // Cleared here as well because releaseDevice may have thrown before clearing it.
            caller.setAcquired(false);
            
            clientPosDeviceVector.removeElement(caller);
            // Last client gone: unhook the listener, drop the connection from the registry and
            // close the descriptor, in that order.
            if (clientPosDeviceVector.isEmpty()) {
                PosSubsystem.removeDeviceEventListener(deviceEventListener);
                deviceConnectionVector.removeElement(this);
                try {
                    // A failed close is ignored and the descriptor is still marked closed below.
                    // The online flag is not changed here.
                    PosSubsystem.close(descriptor);
                }
                catch (PosException px) {
                    // Ignore
                }
                descriptor = -1;
            }
        }
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.close");

        }
    }
    
    /**
     * The four acquire, lock, release and unlock codes go to helpers that keep per-client state.
     * Every other request is passed straight to the subsystem. Acquire, unlock and pass-through
     * requests check the online flag; lock and release do not, so a client can still lock or let
     * go of the device while it is offline.
     */
    synchronized void ioctl(PosDevice caller,
                            int request,
                            PosArg[] posArgArray,
                            int posArgCount) 
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.ioctl");

        }
        
        if (trace) {
            // Printed without a newline so the branch taken below completes the trace line.
            System.err.print("\tDeviceConnection.ioctl: request == ");
        }
        
        switch (request) {
            
        case POS_SYS_ACQUIRE_DEVICE:
            if (trace) {
                System.err.println("POS_SYS_ACQUIRE_DEVICE");
            }
            if (!online) {
                throw new PosException(317, 
                                       "PosIOCtl == -1, errno == 317");
            }
            // Runs only after the online check, so an offline acquire changes no client flags.
            acquireDevice(caller);
            break;
            
        case POS_SYS_LOCK_DEVICE:
            if (trace) {
                System.err.println("POS_SYS_LOCK_DEVICE");
            }
            // No online check; lockDevice still requires the caller to have acquired.
            lockDevice(caller);
            break;
            
        case POS_SYS_RELEASE_DEVICE:
            if (trace) {
                System.err.println("POS_SYS_RELEASE_DEVICE");
            }
            // No online check; releaseDevice tolerates the subsystem's 317 error, so releasing an
            // offline device still clears the caller's flag.
            releaseDevice(caller);
            break;
            
        case POS_SYS_UNLOCK_DEVICE:
            if (trace) {
                System.err.println("POS_SYS_UNLOCK_DEVICE");
            }
            if (!online) {
                throw new PosException(317, 
                                       "PosIOCtl == -1, errno == 317");
            }
            unlockDevice(caller);
            break;
            
        default:
            if (trace) {
                System.err.println(request);
            }
            if (!online) {
                throw new PosException(317, 
                                       "PosIOCtl == -1, errno == 317");
            }
            // The caller's arguments are passed unchanged, and any PosException propagates to the
            // caller.
            PosSubsystem.ioctl(descriptor, request, posArgArray, posArgCount);
            break;
        }

        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.ioctl");

        }
    }

    /**
     * Static synchronized, so at most one open runs at a time in the JVM. The returned connection
     * must later be closed with the same caller.
     */
    static synchronized DeviceConnection open(PosDevice caller,
                                              String name,
                                              String deviceClass,
                                              PosArg[] posArgs)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.open");

        }
        int posNdeviceNumber = -1;
        int posNslotNumber = -1;
        int posNportNumber = -1;
        int posNshareableDevice = 0;
        int posNcompositeDevice = 0;
        int posNlockableDevice = 0;

        PosArg posArg = null;
        String argName = null;
        // posArgs must not be null. Only six argument names are read here; others are ignored but
        // still passed to PosSubsystem.open. A non-Integer value for a known name becomes a
        // PosException with that argument's own code, for example 307 for deviceNumber. If a name
        // appears twice, the later value wins.
        int l = posArgs.length;
        for (int i = 0; i < l; ++i) {
            posArg = posArgs[i];
            argName = posArg.getName();
            if (argName.equals("deviceNumber")) {
                try {
                    posNdeviceNumber = ((Integer)posArg.getValue()).intValue();
                }
                catch (ClassCastException ccx) {
                    throw new PosException(307, 
                                           "PosOpen == -1, errno == 307");
                }
            }
            else if (argName.equals("slotNumber")) {
                try {
                    posNslotNumber = ((Integer)posArg.getValue()).intValue();
                }
                catch (ClassCastException ccx) {
                    throw new PosException(326, 
                                           "PosOpen == -1, errno == 326");
                }
            }
            else if (argName.equals("portNumber")) {
                try {
                    posNportNumber = ((Integer)posArg.getValue()).intValue();
                }
                catch (ClassCastException ccx) {
                    throw new PosException(328, 
                                           "PosOpen == -1, errno == 328");
                }
            }
            else if (argName.equals("shareableDevice")) {
                try {
                    posNshareableDevice = ((Integer)posArg.getValue()).intValue();
                }
                catch (ClassCastException ccx) {
                    throw new PosException(399, 
                                           "PosOpen == -1, errno == 399");
                }
            }
            else if (argName.equals("compositeDevice")) {
                try {
                    posNcompositeDevice = ((Integer)posArg.getValue()).intValue();
                }
                catch (ClassCastException ccx) {
                    throw new PosException(398, 
                                           "PosOpen == -1, errno == 398");
                }
            }
            else if (argName.equals("lockableDevice")) {
                try {
                    posNlockableDevice = ((Integer)posArg.getValue()).intValue();
                }
                catch (ClassCastException ccx) {
                    throw new PosException(397, 
                                           "PosOpen == -1, errno == 397");
                }
            }
        }


        if (trace)
            System.out.println("Checking online...");


        // Retry up to 16 times, 250 ms apart, while the device is offline
        for (int i = 16; i > 0; i--) {

            if (!PosSubsystem.isDeviceOnline(posNdeviceNumber,
                                             posNslotNumber,
                                             posNportNumber)) {
                try {
                    if (trace)
                        System.out.println("Device is offline");
                    // Sleeps only when offline and leaves the loop as soon as the device is
                    // online, so the worst-case wait is 16 × 250 = 4000 ms. An interrupt just cuts
                    // one wait short and the loop carries on.
                    Thread.sleep(250);
                }
                catch (InterruptedException ix) {
                    // Ignore
                }
            }
            else {
                if (trace)
                    System.out.println("Device is online");
                break;
            }
        }

        // One last time, one more attempt;
        if (!PosSubsystem.isDeviceOnline(posNdeviceNumber,
                                         posNslotNumber,
                                         posNportNumber)) {
            // Still offline after the retries: nothing has been opened or registered yet, so
            // failing here needs no cleanup.
            throw new PosException(317, 
                                   "PosOpen == -1, errno == 317");
        }

        DeviceConnection deviceConnection = null;
        // Composite takes precedence: if both flags are set, only composite connections are
        // matched. A match also requires the existing connection to carry the same flag, so a
        // shareable request never joins a connection opened as non-shareable. A request with
        // neither flag always gets its own descriptor.
        if (posNcompositeDevice != 0) {
            synchronized (deviceConnectionVector) {
                Enumeration deviceConnections = deviceConnectionVector.elements();
                while (deviceConnections.hasMoreElements()) {
                    deviceConnection = (DeviceConnection)deviceConnections.nextElement();
                    if (deviceConnection.posNdeviceNumber == posNdeviceNumber &&
                        deviceConnection.posNslotNumber == posNslotNumber &&
                        deviceConnection.posNportNumber == posNportNumber &&
                        deviceConnection.posNcompositeDevice) {
                        // Matches, we're done
                        break;
                    }
                    // Reset on every non-matching element, so null after the loop means no match,
                    // while a break keeps the matched connection.
                    deviceConnection = null;
                }
            }
        }
        else if (posNshareableDevice != 0) {
            synchronized (deviceConnectionVector) {
                Enumeration deviceConnections = deviceConnectionVector.elements();
                while (deviceConnections.hasMoreElements()) {
                    deviceConnection = (DeviceConnection)deviceConnections.nextElement();
                    if (deviceConnection.posNdeviceNumber == posNdeviceNumber &&
                        deviceConnection.posNslotNumber == posNslotNumber &&
                        deviceConnection.posNportNumber == posNportNumber &&
                        deviceConnection.posNshareableDevice) {
                        // Matches, we're done
                        break;
                    }
                    deviceConnection = null;
                }
            }
        }

        if (deviceConnection == null) {
            
            // Receives the original argument array, including names not parsed above. If it
            // throws, nothing is registered.
            int descriptor = PosSubsystem.open(name, deviceClass, posArgs);
            
            deviceConnection = new DeviceConnection(descriptor,
                                                    posNdeviceNumber,
                                                    posNslotNumber,
                                                    posNportNumber,
                                                    posNcompositeDevice,
                                                    posNlockableDevice,
                                                    posNshareableDevice);
            // Registration and listener hookup happen only for a new connection; a reused
            // connection keeps its single listener.
            deviceConnectionVector.addElement(deviceConnection);
            PosSubsystem.addDeviceEventListener(deviceConnection.deviceEventListener);
        }
        // Runs for both new and reused connections. Vector allows duplicates, so a caller that
        // opens twice is counted twice and needs two closes before the descriptor is released.
        deviceConnection.clientPosDeviceVector.addElement(caller);
        
        // Generate event into callers own event queue
        PosQMsg posQMsg = PosSubsystem.getOnlinePosQMsg(posNdeviceNumber, 
                                                        posNslotNumber, 
                                                        posNportNumber);
        // The online message goes straight to this caller only, not through the listener, so the
        // other clients of a reused connection do not receive it again.
        if (posQMsg != null) {
            caller.deviceEventOccurred(posQMsg);
        }
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.open");

        }
        return deviceConnection;
    }
        
    /**
     * Only the online flag gates the read; no acquired or locked check is made. The subsystem's
     * return value is passed back unchanged.
     */
    synchronized int read(PosDevice caller, byte[] buffer)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.read");

        }
        if (!online) {
            throw new PosException(317, 
                                   "PosRead == -1, errno == 317");
        }
        int rc = PosSubsystem.read(descriptor, buffer);
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.read");

        }
        return rc;
    }
    
    // Reads scale data instead of a byte buffer
    synchronized int read(PosDevice caller, PosScaleData buffer )
    throws PosException
	{
	    // Same online gate as the byte read, but the subsystem fills a PosScaleData object instead
	    // of a byte array.
	    if (trace) {
	        System.err.println("--> Entry: " +
	                                "DeviceConnection.read");
	
	    }
	    if (!online) {
	        throw new PosException(317, 
	                               "PosRead == -1, errno == 317");
	    }
	    int rc = PosSubsystem.read(descriptor, buffer);
	    if (trace) {
	        System.err.println("<-- Exit : " +
	                                "DeviceConnection.read");
	
	    }
	    return rc;
	}


    
    /**
     * The length is passed through as given, with no check against the buffer size.
     */
    synchronized int write(PosDevice caller, byte[] buffer, int length)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.write");

        }
        if (!online) {
            throw new PosException(317, 
                                   "PosWrite == -1, errno == 317");
        }
        int rc = PosSubsystem.write(descriptor, buffer, length);
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.write");

        }
        return rc;
    }
    
    /**
     * Same online gate as the byte write, with the subsystem handling the String directly.
     */
    synchronized int write(PosDevice caller, String s)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.write");

        }
        if (!online) {
            throw new PosException(317, 
                                   "PosWrite == -1, errno == 317");
        }
        int rc = PosSubsystem.write(descriptor, s);
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.write");

        }
        return rc;
    }
    

    
    /////////////////////////////////////////////////////////
    //  H E L P E R   M E T H O D S:                       //
    /////////////////////////////////////////////////////////
    
    private void acquireDevice(PosDevice caller)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.acquireDevice");

        }
        // A second acquire by the same client fails with 314. The online check below asks the
        // subsystem directly instead of using the cached online flag.
        if (caller.isAcquired()) {
            throw new PosException(314, 
                                   "PosIOCtl == -1, errno == 314");
        }
        if (!PosSubsystem.isDeviceOnline(posNdeviceNumber,
                                         posNslotNumber,
                                         posNportNumber)) {
            throw new PosException(317, 
                                   "PosIOCtl == -1, errno == 317");
        }
        
        PosDevice posDevice = null;
        boolean okayToAcquire = true;
        
        // Only the first acquiring client triggers a real acquire. Example: A acquires and the
        // subsystem call is made; B then acquires and only B's flag is set.
        synchronized (clientPosDeviceVector) {
            Enumeration e = clientPosDeviceVector.elements();
            while (e.hasMoreElements()) {
                posDevice = (PosDevice)e.nextElement();
                if (posDevice.isAcquired()) {
                    okayToAcquire = false;
                    break;
                }
            }
        }
        if (okayToAcquire) {
            if (trace) {
                System.err.println("\tDeviceConnection.acquireDevice: acquiring device");
            }
            PosSubsystem.ioctl(descriptor, POS_SYS_ACQUIRE_DEVICE, null, 0);
        }
        else if (trace) {
            System.err.println("\tDeviceConnection.acquireDevice: device already acquired");
        }
        // Acquiring also locks the caller, so a freshly acquired client starts out locked.
        caller.setAcquired(true);
        lockDevice(caller);
        if (trace) {
            System.err.println("--> Exit : " +
                                    "DeviceConnection.acquireDevice");

        }
    }
    
    
    /**
     * Requires the caller to have acquired (error 315 otherwise). On a lockable device the real
     * lock is sent only if no other client is unlocked, and a failure of that call is ignored.
     * Either way the caller's own flag becomes locked.
     */
    private void lockDevice(PosDevice caller)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.lockDevice");

        }
        if (!caller.isAcquired()) {
            throw new PosException(315, 
                                   "PosIOCtl == -1, errno == 315");
        }
        if (posNlockableDevice) {
            boolean okayToLock = true;
            PosDevice posDevice = null;
            Enumeration e = clientPosDeviceVector.elements();
            while (e.hasMoreElements()) {
                posDevice = (PosDevice)e.nextElement();
                // The caller is skipped, so when the caller was the only unlocked client the
                // device really gets locked. Example: A unlocked and B locked; A locks, the loop
                // finds no other unlocked client, and the lock is sent.
                if (posDevice != caller && posDevice.isUnlocked()) {
                    okayToLock = false;
                    break;
                }
            }
            if (okayToLock) {
                if (trace) {
                    System.err.println("\tDeviceConnection.lockDevice: locking device");
                }
                try {
                    PosSubsystem.ioctl(descriptor, POS_SYS_LOCK_DEVICE, null, 0);
                }
                catch (PosException px) {
                    // Ignore
                }
            }
            else if (trace) {
                System.err.println("\tDeviceConnection.lockDevice: device already locked");
            }
        }
        else if (trace) {
            System.err.println("\tDeviceConnection.lockDevice: virtual-only lock of non-lockable device");
        }
        caller.setUnlocked(false);
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.lockDevice");

        }
    }
        
    
    /**
     * Any single unlocked client keeps a lockable device unlocked, so the real unlock is sent
     * every time, with the not-locked error 316 tolerated. Other errors propagate before the
     * caller's flag changes.
     */
    private void unlockDevice(PosDevice caller)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.unlockDevice");

        }
        if (!caller.isAcquired()) {
            throw new PosException(315, 
                                   "PosIOCtl == -1, errno == 315");
        }
        if (posNlockableDevice) {
            try {
                if (trace) {
                    System.err.println("\tDeviceConnection.unlockDevice: unlocking device");
                }
                PosSubsystem.ioctl(descriptor, POS_SYS_UNLOCK_DEVICE, null, 0);
            }
            catch (PosException px) {
                // Ignore only the error for a device that is not locked
                if (px.getErrorCode() != 316) {
                    throw px;
                }
            }
        }
        else if (trace) {
            System.err.println("\tDeviceConnection.unlockDevice: virtual-only unlock of non-lockable device");
        }
        caller.setUnlocked(true);
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.unlockDevice");

        }
    }
    
    
    /**
     * Requires the caller to have acquired. It locks the caller first, then sends the real release
     * only if no other client holds the acquisition. The subsystem's 317 error is tolerated; any
     * other error propagates, leaving the caller locked but still acquired.
     */
    private void releaseDevice(PosDevice caller)
        throws PosException
    {
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.releaseDevice");

        }
        if (!caller.isAcquired()) {
            throw new PosException(315, 
                                   "PosIOCtl == -1, errno == 315");
        }
        
        // Must come before the acquired flag is cleared, because lockDevice rejects a caller that
        // has not acquired.
        lockDevice(caller);
        
        boolean okayToRelease = true;
        PosDevice posDevice = null;
        Enumeration e = clientPosDeviceVector.elements();
        while (e.hasMoreElements()) {
            posDevice = (PosDevice)e.nextElement();
            if (posDevice != caller && posDevice.isAcquired()) {
                okayToRelease = false;
                break;
            }
        }
        
        if (okayToRelease) {
            if (trace) {
                System.err.println("\tDeviceConnection.releaseDevice: releasing device");
            }
            try {
                PosSubsystem.ioctl(descriptor, POS_SYS_RELEASE_DEVICE, null, 0);
            }
            catch (PosException px) {
                if (px.getErrorCode() != 317) {
                    throw px;
                }
            }
        }
        else if (trace) {
            System.err.println("\tDeviceConnection.releaseDevice: device acquired by other(s), not releasing.");
        }
        caller.setAcquired(false);
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.releaseDevice");

        }
    }
    
    /**
     * Subsystem-facing listener for this connection. Its getters return the outer connection's
     * device, slot, port and descriptor, and its event handler updates the outer state.
     */
    private class DeviceEventListenerImpl
        implements DeviceEventListener
    {

        /**
         * Only the lock-restore step synchronizes on the connection. The online update and the
         * release scan run without that monitor.
         */
        public void deviceEventOccurred(PosQMsg posQMsg)
        {
            if (trace) {
                System.err.println("--> Entry: " +
                                        "DeviceConnection$DeviceEventListenerImpl.deviceEventOccurred");

            }
            
            // Track the online state from online (16909) and offline (16908) events
            int msg = posQMsg.getMsg();
            // Only these two messages change the online flag; every other event leaves it
            // unchanged.
            if ((msg == 16909) || (msg == 16908)) {
                online = (msg == 16909);
            }

            // When the device comes back online, a release is sent if no client holds the
            // acquisition, and failures are ignored. Example: two clients, neither acquired, means
            // a release is sent.
            if (msg == 16909)
            {
                //
                // Release device on behalf of clients if none has it acquired
                //
                
                boolean okayToRelease = true;
                Enumeration e = clientPosDeviceVector.elements();
                while (e.hasMoreElements()) {
                    if (((PosDevice)e.nextElement()).isAcquired()) {
                        okayToRelease = false;
                        break;
                    }
                }
                if (okayToRelease) {
                    try {
                        PosSubsystem.ioctl(descriptor, POS_SYS_RELEASE_DEVICE, null, 0);
                    }
                    catch (PosException px) {
                        // Ignore
                    }
                }
        
                //
                // Restore the lock state on behalf of clients if the device is lockable
                //
                if (posNlockableDevice) {
                    // Unlike lockDevice, this skips no client and ignores acquisition: one
                    // unlocked client means an unlock is sent, otherwise a lock. Errors are
                    // ignored.
                    try {
                        synchronized (DeviceConnection.this) {
                            boolean lockDevice = true;
                            PosDevice posDevice = null;
                            Enumeration e1 = clientPosDeviceVector.elements();
                            while (e1.hasMoreElements()) {
                                posDevice = (PosDevice)e1.nextElement();
                                if (posDevice.isUnlocked()) {
                                    PosSubsystem.ioctl(descriptor, POS_SYS_UNLOCK_DEVICE, null, 0);
                                    lockDevice = false;
                                    break;
                                }
                            }
                            if (lockDevice) {
                                PosSubsystem.ioctl(descriptor, POS_SYS_LOCK_DEVICE, null, 0);
                            }
                        }
                    }
                    catch (PosException px) {
                        // Ignore
                    }
                }
                
            }
                
            //
            // Propagate event to clients
            //
            
            PosDevice posDevice = null;
            // Every event, including the online and offline ones, goes to each client. An
            // exception from one client is swallowed so the remaining clients still receive the
            // event.
            synchronized (clientPosDeviceVector) {
                Enumeration e = clientPosDeviceVector.elements();
                while (e.hasMoreElements()) {
                    posDevice = (PosDevice)e.nextElement();
                    try {
                        posDevice.deviceEventOccurred(posQMsg);
                    }
                    catch (Exception x) {
                        // Ignore
                    }
                }
            }
            if (trace) {
                System.err.println("<-- Exit : " +
                                        "DeviceConnection$DeviceEventListenerImpl.deviceEventOccurred");

            }
        }
        

        /**
         * These getters log when trace is on and return this connection's fields.
         */
        public int getPosNdeviceNumber()
        {
            if (trace) {
                System.err.println("--> Entry: " +
                                        "DeviceConnection$DeviceEventListenerImpl.getPosNdeviceNumber");
                System.err.println("<-- Exit : " +
                                        "DeviceConnection$DeviceEventListenerImpl.getPosNdeviceNumber");

            }
            return posNdeviceNumber;
        }
        
        
        public int getPosNslotNumber()
        {
            if (trace) {
                System.err.println("--> Entry: " +
                                        "DeviceConnection$DeviceEventListenerImpl.getPosNslotNumber");
                System.err.println("<-- Exit : " +
                                        "DeviceConnection$DeviceEventListenerImpl.getPosNslotNumber");

            }
            return posNslotNumber;
        }
        
        
        public int getPosNportNumber()
        {
            if (trace) {
                System.err.println("--> Entry: " +
                                        "DeviceConnection$DeviceEventListenerImpl.getPosNportNumber");
                System.err.println("<-- Exit : " +
                                        "DeviceConnection$DeviceEventListenerImpl.getPosNportNumber");

            }
            return posNportNumber;
        }
        
        
        /**
         * Returns -1 once the last client has closed the connection.
         */
        public int getDescriptor()
        {
            if (trace) {
                System.err.println("--> Entry: " +
                                        "DeviceConnection$DeviceEventListenerImpl.getDescriptor");
                System.err.println("<-- Exit : " +
                                        "DeviceConnection$DeviceEventListenerImpl.getDescriptor");

            }
            return descriptor;
        }
        
    }

    
	////////////////////////////////////////////////////////////////////////////
	//         S T A T I C   I N I T I A L I Z E R   M E T H O D              //
	////////////////////////////////////////////////////////////////////////////

	static {
        trace = false;	
        debug = false;
        // Any property value other than the exact text "false" turns the setting on, for example
        // "true" or "0".
        if (!System.getProperty("TracePosSubsystem", "false").equals("false")) {
            trace = true;
        }
        if (!System.getProperty("DebugPosSubsystem", "false").equals("false")) {
            debug = true;
            trace = true;
        }
        if (trace) {
            System.err.println("--> Entry: " +
                                    "DeviceConnection.static");

        }
        if (trace) {
            System.err.println("<-- Exit : " +
                                    "DeviceConnection.static");

        }
        // Created in the static initializer, so the registry exists before any open or close
        // synchronizes on it.
        deviceConnectionVector = new Vector();
    }
    
}
