/*
 * Wraps one point-of-sale device behind synchronized open, close, read, write and ioctl calls that
 * forward to a DeviceConnection, and turns device events into listener callbacks on a background
 * thread. The deviceConnection field doubles as the open state: the I/O and code-page methods
 * throw PosException 303 while it is null. Events enter through deviceEventOccurred, which puts
 * them on a per-device Queue. A QueueReader thread started by open drains that queue and
 * dispatches each message, by its number, to the listener registered for that event. close stops
 * the reader by clearing the queue and enqueuing a message whose number is -1.
 */
package com.ibm.poss;

/** POS Services API device interface.
  */
public class PosDevice implements Device, PosDef, Errno
{
    /**
     * Set only in the static block; when true, most methods print entry and exit lines to standard
     * error.
     */
    static private boolean trace;
    static private boolean debug;
    private static final boolean assert_ = true;

    static {
        trace = false;
        debug = false;

        // Any property value other than the exact string "false" turns tracing on, so "true", "1"
        // or even "False" enable it; an absent property defaults to "false" and leaves it off.
        if(!System.getProperty("TracePosSubsystem", "false").equals("false"))
            trace = true;

        // The debug property switches trace on as well, so enabling debug always implies trace
        // output.
        if(!System.getProperty("DebugPosSubsystem", "false").equals("false"))
            { debug = true; trace = true; }

        if (trace) System.err.println("--> Entry: PosDevice.static");
        try { 
            // Class.forName initializes the named class, so PosSubsystem's static setup runs
            // before any device is used; if the class cannot be found the exception is swallowed
            // and PosDevice still loads.
            Class.forName("com.ibm.poss.PosSubsystem");
        } catch ( ClassNotFoundException cnfx) { }
        if (trace) System.err.println("<-- Exit : PosDevice.static");
    }
    
    //////////////////////////////////////////////////////////////////////////
	void setAcquired(boolean acquired) {
        if (trace) System.err.println("--> Entry: PosDevice.setAcquired");
            
        if (trace) System.err.println("<-- Exit : PosDevice.setAcquired");
		// Package-private, so only code in this package can change the flag; nothing else in this
		// class assigns it, and isAcquired just reports it.
		this.acquired = acquired;
	}

    //////////////////////////////////////////////////////////////////////////
	void setUnlocked(boolean unlocked) {
        if (trace) System.err.println("--> Entry: PosDevice.setUnlocked");
        
        if (trace) System.err.println("<-- Exit : PosDevice.setUnlocked");
		// The QueueReader thread reads this flag for every keyboard character event; while it is
		// false, POSM_KBD_WM_CHAR messages are dropped instead of reaching the listener.
		this.unlocked = unlocked;
	}


    //////////////////////////////////////////////////////////////////////////
	void deviceEventOccurred(PosQMsg posQMsg)
	{
        if (trace) System.err.println("--> Entry: PosDevice.deviceEventOccured");

        // Only queues the event; listeners run later on this device's QueueReader thread, not on
        // the caller's. Nothing is dispatched until open has started a reader, and close clears
        // whatever is still waiting.
        queue.write(posQMsg);
	
        if (trace) System.err.println("<-- Exit : PosDevice.deviceEventOccurred");
    }


    //////////////////////////////////////////////////////////////////////////
    public int getCodePage() throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.getCodePage");
        
        // A null connection means the device is not open; 303 is the error number this class uses
        // for that state in every method that needs a connection.
        if (deviceConnection == null)
            throw new PosException(303, "PosIOCtl == -1, errno == 303");
        
        if (trace) System.err.println("<-- Exit : PosDevice.getCodePage");
        // The value comes straight from the connection; nothing is cached here, so each call asks
        // the connection again.
        return deviceConnection.getCodePage();
    }

    //////////////////////////////////////////////////////////////////////////
    public int getDefaultCodePage() throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.getDefaultCodePage");
        
        // Same closed-device check as getCodePage, with the same error number and message text.
        if (deviceConnection == null)
            throw new PosException(303, "PosIOCtl == -1, errno == 303");
        
        if (trace) System.err.println("<-- Exit : PosDevice.getDefaultCodePage");
        return deviceConnection.getDefaultCodePage();
    }

    //////////////////////////////////////////////////////////////////////////
    public void setCodePage(int codePage) throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.setCodePage");
        
        if (deviceConnection == null)
            throw new PosException(303, "PosIOCtl == -1, errno == 303");
        
        if (trace) System.err.println("<-- Exit : PosDevice.setCodePage");
        // The exit trace prints before the call, so with tracing on, an exception thrown by the
        // connection appears after the exit line.
        deviceConnection.setCodePage(codePage);
    }

    //////////////////////////////////////////////////////////////////////////
    public boolean isOpened ()
    {
        if (trace) System.err.println("--> Entry: PosDevice.isOpened");
        if (trace) System.err.println("<-- Exit : PosDevice.isOpened");
        // Openness is derived only from the connection reference, which open sets and close
        // clears; no separate flag is kept.
        return deviceConnection != null;
    }
    

    //////////////////////////////////////////////////////////////////////////
    public boolean isAcquired ()
    {
        if (trace) System.err.println("--> Entry: PosDevice.isAcquired");
        if (trace) System.err.println("<-- Exit : PosDevice.isAcquired");
        // Reports the value last passed to setAcquired, or false if it was never called.
        return acquired;
    }
    

    //////////////////////////////////////////////////////////////////////////
    public boolean isUnlocked ()
    {
        if (trace) System.err.println("--> Entry: PosDevice.isUnlocked");
        if (trace) System.err.println("<-- Exit : PosDevice.isUnlocked");
        // Reports the value last passed to setUnlocked, or false if it was never called; the same
        // field gates keyboard character events in the reader.
        return unlocked;
    }


////////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device close
      */
    public synchronized void close ()
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.close");

        // Closing a device that is not open is an error rather than a no-op, so a caller that is
        // unsure should check isOpened first.
        if (deviceConnection == null)
            throw new PosException(303, "PosClose == -1, errno == 303");

        // close the connection, then queue a poison cookie (msg == -1)
        // so the QueueReader thread terminates
        deviceConnection.close( this);
        // Cleared right after the connection closes, so every other method now sees the device as
        // closed and throws 303. If the connection's close throws, this line is skipped, the field
        // stays set and no stop message is queued, so the reader keeps running.
        deviceConnection = null;

        // Builds a 16-byte message that is zero except at offsets 4 to 7. Those are set to 0xff,
        // which per the comment above makes the message number read as -1, the value the
        // QueueReader treats as its stop signal.
        byte [] posQMsgByteArray = new byte [16];
        posQMsgByteArray[4] = (byte)0xff;
        posQMsgByteArray[5] = (byte)0xff;
        posQMsgByteArray[6] = (byte)0xff;
        posQMsgByteArray[7] = (byte)0xff;

        // Clearing first discards events not yet dispatched, so they never reach the listeners.
        // Writing afterwards means the stop message is not itself removed and is read before
        // anything queued later.
        queue.clear();
        queue.write(new PosQMsg (posQMsgByteArray));
        
        if (trace) System.err.println("<-- Exit : PosDevice.close");
    }


    //////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device ioctl
      */
    public synchronized void ioctl (int request)
        throws PosException
    {
        // A request with no arguments: a null array and a count of 0 are passed on to the
        // connection.
        ioctl (request, null, 0);
    }


    //////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device ioctl
      */
    public synchronized void ioctl (int request, PosArg[] posArgArray)
        throws PosException
    {
        // The count comes from the array's length, so a null array throws NullPointerException
        // here; use ioctl(int) for a request with no arguments.
        ioctl (request, posArgArray, posArgArray.length);
    }



    //////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device ioctl
      */
    public synchronized void ioctl (int request, PosArg[] posArgArray, int posArgCount)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.ioctl");
        
        // Checked inside the synchronized method, so a concurrent close cannot null the connection
        // between this check and the call below.
        if (deviceConnection == null)
            throw new PosException(303, "PosIOCtl == -1, errno == 303");
        
        // The count is forwarded as given and is not checked against the array's length here.
        deviceConnection.ioctl (this, request, posArgArray, posArgCount);
        
        if (trace) System.err.println("<-- Exit : PosDevice.ioctl");
    }



    //////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device open
      */
    public synchronized void open (String aixFilename, String possDeviceClass, PosArg[] posArgArray)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.open");

        // Reopening an open device first runs close, which shuts the old connection and queues the
        // stop message for the old reader before a new reader is started.
        if (deviceConnection != null)
            close();

        // If this throws, no reader is started and the device stays closed, because the field was
        // either never set or already cleared by close.
        this.deviceConnection = DeviceConnection.open(this, aixFilename, possDeviceClass, posArgArray);

        // create and start the QueueReader thread
        QueueReader queueReaderThread = new QueueReader(this);
        // The reader starts only after the connection exists. It shares this object's queue and
        // listener fields and runs until it reads the -1 message that close queues.
        queueReaderThread.start();
        
        if (trace) System.err.println("<-- Exit : PosDevice.open");
    }



    //////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device read
      */
    public synchronized int read (byte[] posIOUnion)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.read");

        if (deviceConnection == null)
            throw new PosException(303, "PosRead == -1, errno == 303");

        // The connection's result is returned as given; this method adds only the closed-device
        // check and tracing.
        int rc = this.deviceConnection.read(this, posIOUnion);
            
        if (trace) System.err.println("<-- Exit : PosDevice.read");
        return rc;
    }



    //////////////////////////////////////////////////////////////////////////

    /** POS Subsystem device read
      */
    public synchronized int read (PosScaleData posScaleData)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.read");

        if (deviceConnection == null)
            throw new PosException(303, "PosRead == -1, errno == 303");

        // Same as the byte-array read but fills a PosScaleData; the closed check and error number
        // are identical.
        int rc = this.deviceConnection.read(this, posScaleData);
            
        if (trace) System.err.println("<-- Exit : PosDevice.read");
        return rc;
    }



    //////////////////////////////////////////////////////////////////////////
    
    /** POS Subsystem device write
      */
    public synchronized int write (byte[] posIOUnion)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.write");

        if (deviceConnection == null)
            throw new PosException(303, "PosWrite == -1, errno == 303");

        // Writes the whole array, using its length as the count; a null array throws
        // NullPointerException while the arguments are evaluated, before the connection is called.
        int rc = deviceConnection.write(this, posIOUnion, posIOUnion.length);

        if (trace) System.err.println("<-- Exit : PosDevice.write");
        return rc;
    }



    //////////////////////////////////////////////////////////////////////////
    
    /** POS Subsystem device write
      */
    public synchronized int write (byte[] posIOUnion, int posIOLength)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.write");

        if (deviceConnection == null)
            throw new PosException(303, "PosWrite == -1, errno == 303");

        // The caller's length is forwarded without a bounds check here, so a prefix of a larger
        // buffer can be written.
        int rc = deviceConnection.write(this, posIOUnion, posIOLength);

        if (trace) System.err.println("<-- Exit : PosDevice.write");
        return rc;
    }



    //////////////////////////////////////////////////////////////////////////
    
    /** POS Subsystem device write
      */
    public synchronized int write (String posIOUnion)
        throws PosException
    {
        if (trace) System.err.println("--> Entry: PosDevice.write");

        if (deviceConnection == null)
            throw new PosException(303, "PosWrite == -1, errno == 303");

        // Strings go to the connection's String overload, so no byte conversion happens in this
        // method.
        int rc = deviceConnection.write(this, posIOUnion);

        if (trace) System.err.println("<-- Exit : PosDevice.write");
        return rc;
    }

    
    
    //////////////////////////////////////////////////////////////////////////
    
    // setPosm listeners save the passed in object for access in QueueReader
    
    /** POSM_KBD_STATUS_CHANGE event listener
      */
    public void setPosmKbdStatusChangeListener (final PosmKbdStatusChangeListener posmKbdStatusChangeListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmKbdStatusChangeListener");
        
        // None of the setters are synchronized; the field is read later by the QueueReader thread.
        // Passing null unregisters. With no listener set, the reader's call throws
        // NullPointerException, which it swallows, so the event is dropped.
        this.posmKbdStatusChangeListener = posmKbdStatusChangeListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmKbdStatusChangeListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_KBD_WM_CHAR event listener
      */
    public void setPosmKbdWmCharListener (final PosmKbdWmCharListener posmKbdWmCharListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmKbdWmCharListener");
        
        // This listener is called only while the unlocked flag is true. It receives the top short
        // of mp1, the top short of mp2 and the bottom byte of mp2.
        this.posmKbdWmCharListener = posmKbdWmCharListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmKbdWmCharListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_MSR_DATA_AVAIL event listener
      */
    public void setPosmMsrDataAvailListener (final PosmMsrDataAvailListener posmMsrDataAvailListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmMsrDataAvailListener");
        
        // Replaces any earlier listener, because one reference per event type is kept; the reader
        // passes only the bottom short of mp2.
        this.posmMsrDataAvailListener = posmMsrDataAvailListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmMsrDataAvailListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_PRN_CHASE_COMPLETE event listener
      */
    public void setPosmPrnChaseCompleteListener (final PosmPrnChaseCompleteListener posmPrnChaseCompleteListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnChaseCompleteListener");
        
        // The reader passes this listener the top short of mp1 and the whole of mp2.
        this.posmPrnChaseCompleteListener = posmPrnChaseCompleteListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnChaseCompleteListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_PRN_DATA_AVAIL event listener
      */
    public void setPosmPrnDataAvailListener (final PosmPrnDataAvailListener posmPrnDataAvailListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnDataAvailListener");
        
        // Printer data events pass the top short of mp1 and the bottom short of mp2, not the whole
        // of mp2.
        this.posmPrnDataAvailListener = posmPrnDataAvailListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnDataAvailListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_PRN_FISCAL_ERROR event listener
      */
    public void setPosmPrnFiscalErrorListener (final PosmPrnFiscalErrorListener posmPrnFiscalErrorListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnFiscalErrorListener");
        
        // Fiscal error events pass the top short of mp1 and the whole of mp2.
        this.posmPrnFiscalErrorListener = posmPrnFiscalErrorListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnFiscalErrorListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_PRN_FISCAL_STATUS event listener
      */
    public void setPosmPrnFiscalStatusListener (final PosmPrnFiscalStatusListener posmPrnFiscalStatusListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnFiscalStatusListener");
        
        // Fiscal status events pass only mp2; mp1 is ignored.
        this.posmPrnFiscalStatusListener = posmPrnFiscalStatusListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnFiscalStatusListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_PRN_PRINTER_ERROR event listener
      */
    public void setPosmPrnPrinterErrorListener (final PosmPrnPrinterErrorListener posmPrnPrinterErrorListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnPrinterErrorListener");
        
        // Printer error events pass the top short of mp1 and the whole of mp2, like printer status
        // changes.
        this.posmPrnPrinterErrorListener = posmPrnPrinterErrorListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnPrinterErrorListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_PRN_STATUS_CHANGE event listener
      */
    public void setPosmPrnStatusChangeListener (final PosmPrnStatusChangeListener posmPrnStatusChangeListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnStatusChangeListener");
        
        // Takes the same two values as printer errors: the top short of mp1 and the whole of mp2.
        this.posmPrnStatusChangeListener = posmPrnStatusChangeListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnStatusChangeListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
   
    /** POSM_RS232_BREAK_DETECTED event listener
      */
    public void setPosmRs232BreakDetectedListener (final PosmRs232BreakDetectedListener posmRs232BreakDetectedListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmRs232BreakDetectedListener");
        
        // Break events call the listener with no arguments; the message parameters are ignored.
        this.posmRs232BreakDetectedListener = posmRs232BreakDetectedListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmRs232BreakDetectedListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_RS232_DATA_AVAIL event listener
      */
    public void setPosmRs232DataAvailListener (final PosmRs232DataAvailListener posmRs232DataAvailListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmRs232DataAvailListener");
        
        // Serial data events pass only the bottom short of mp2.
        this.posmRs232DataAvailListener = posmRs232DataAvailListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmRs232DataAvailListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_RS232_XMIT_ABORT event listener
      */
    public void setPosmRs232XmitAbortListener (final PosmRs232XmitAbortListener posmRs232XmitAbortListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmRs232XmitAbortListener");
        
        // Transmit abort calls the listener with no arguments.
        this.posmRs232XmitAbortListener = posmRs232XmitAbortListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmRs232XmitAbortListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_RS232_XMIT_COMPLETE event listener
      */
    public void setPosmRs232XmitCompleteListener (final PosmRs232XmitCompleteListener posmRs232XmitCompleteListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmRs232XmitCompleteListener");
        
        // Transmit complete calls the listener with no arguments, like transmit abort.
        this.posmRs232XmitCompleteListener = posmRs232XmitCompleteListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmRs232XmitCompleteListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_SCAN_DATA_AVAIL event listener
      */
    public void setPosmScanDataAvailListener (final PosmScanDataAvailListener posmScanDataAvailListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmScanDataAvailListener");
        
        // Scan data events pass only the bottom short of mp2, like serial and card-reader data.
        this.posmScanDataAvailListener = posmScanDataAvailListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmScanDataAvailListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_SYS_DEVICE_OFFLINE event listener
      */
    public void setPosmSysDeviceOfflineListener (final PosmSysDeviceOfflineListener posmSysDeviceOfflineListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmSysDeviceOfflineListener");
        
        // Offline events pass the bottom bytes of mp1 and mp2 rather than shorts.
        this.posmSysDeviceOfflineListener = posmSysDeviceOfflineListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmSysDeviceOfflineListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_SYS_DEVICE_ONLINE event listener
      */
    public void setPosmSysDeviceOnlineListener (final PosmSysDeviceOnlineListener posmSysDeviceOnlineListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmSysDeviceOnlineListener");
        
        // Online events pass the same two bottom bytes as offline events.
        this.posmSysDeviceOnlineListener = posmSysDeviceOnlineListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmSysDeviceOnlineListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
   
    /** POSM_SYS_DEVICE_RELEASED event listener
      */
    public void setPosmSysDeviceReleasedListener (final PosmSysDeviceReleasedListener posmSysDeviceReleasedListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmSysDeviceReleasedListener");
        
        // Release events call the listener with no arguments.
        this.posmSysDeviceReleasedListener = posmSysDeviceReleasedListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmSysDeviceReleasedListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_TILL_CLOSED event listener
      */
    public void setPosmTillClosedListener (final PosmTillClosedListener posmTillClosedListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmTillClosedListener");
        
        // Till closed events call the listener with no arguments.
        this.posmTillClosedListener = posmTillClosedListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmTillClosedListener");
    }

    
    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_TILL_OPENED event listener
      */
    public void setPosmTillOpenedListener (final PosmTillOpenedListener posmTillOpenedListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmTillOpenedListener");
        
        // Till opened events call the listener with no arguments.
        this.posmTillOpenedListener = posmTillOpenedListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmTillOpenedListener");
    }

    //////////////////////////////////////////////////////////////////////////
    
    /** POSM_TOUCH_DATA event listener
      */
    public void setPosmTouchDataListener (final PosmTouchDataListener posmTouchDataListener)
    {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmTouchDataListener");
        
        // Touch events pass three values: the top short of mp1 and both the top and bottom shorts
        // of mp2.
        this.posmTouchDataListener = posmTouchDataListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmTouchDataListener");
    }

    //////////////////////////////////////////////////////////////////////////
    
    public void setPosmPrnRasStatusListener (final PosmPrnRasStatusListener posmRASStatusListener) {
        if (trace) System.err.println("--> Entry: PosDevice.setPosmPrnRasStatusListener");
        
        // The only setter whose parameter name differs from the field; the reader passes this
        // listener the whole of mp1.
        this.posmPrnRasStatusListener  = posmRASStatusListener;
        
        if (trace) System.err.println("<-- Exit : PosDevice.setPosmPrnRasStatusListener");
    }

    //////////////////////////////////////////////////////////////////////////
    
    private static class QueueReader extends Thread
    {
        /**
         * The device whose queue and listener fields this thread reads; the strong reference keeps
         * the device reachable while the thread runs.
         */
        private final PosDevice device;
        
        /**
         * Private, so only code inside PosDevice, in practice open, creates readers.
         */
        private QueueReader(final  PosDevice  device)
        {
            this.device = device;
        }
        
        /**
         * Loops taking one message at a time from the device's queue and handling it on this
         * thread, so the listener calls made by one reader run one after another in queue order;
         * only a -1 message ends the loop.
         */
        public void run()
        {
            if (trace) System.err.println("--> Entry: PosDevice$QueueReader.run");
            
            PosQMsg posQMsg = null;

            while (true)
            {
                // The cast relies on every queued entry being a PosQMsg, which holds for both
                // writes in this class, in deviceEventOccurred and close.
                posQMsg = (PosQMsg)this.device.queue.read();
                if (trace) System.err.println("\tPosDevice$QueueReader: PosQMsg available");
                
                // Dispatch depends on the message number alone; each case passes a different slice
                // of the two message parameters to its listener.
                switch (posQMsg.getMsg())
                {
                    // Returning here is the only exit from the loop, and so the only way this
                    // thread ends.
                    case -1: // poison cookie
                        if (trace) System.err.println("\tPosDevice$QueueReader: ate a poison cookie");
                        if (trace) System.err.println("<-- Exit : PosDevice$QueueReader.run");
                        return;
                    case 16897: // POSM_KBD_STATUS_CHANGE
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_KBD_STATUS_CHANGE");
                        // Each listener call is wrapped so any exception, including the
                        // NullPointerException from an unset listener, is ignored and the reader
                        // moves on instead of dying.
                        try
                        {
                           this.device.posmKbdStatusChangeListener.posmKbdStatusChange(posQMsg.getMp1TopShort(), posQMsg.getMp2());
                        }
                        catch (Exception x) { }
                        break;
                    case 16898: // POSM_KBD_WM_CHAR
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_KBD_WM_CHAR");
                        
                        // The flag is read at dispatch time, so characters that arrive while it is
                        // false are discarded, not held back until unlock.
                        if (this.device.unlocked)
                            {
                            try
                            {
                               this.device.posmKbdWmCharListener.posmKbdWmChar(posQMsg.getMp1TopShort(), posQMsg.getMp2TopShort(), posQMsg.getMp2BottomByte());
                            }
                            catch (Exception x) { }
                            }
                        break;
                    case 16899: // POSM_MSR_DATA_AVAIL
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_MSR_DATA_AVAIL");
                        
                        try
                        {
                           // Only the bottom short of mp2 reaches the listener; mp1 is not used
                           // for this event.
                           this.device.posmMsrDataAvailListener.posmMsrDataAvail(posQMsg.getMp2BottomShort());
                        }
                        catch (Exception x) { }
                        break;
                    case 16900: // POSM_PRN_CHASE_COMPLETE
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_CHASE_COMPLETE");
                        
                        try
                        {
                           // Chase complete carries the top short of mp1 and the whole of mp2.
                           this.device.posmPrnChaseCompleteListener.posmPrnChaseComplete(posQMsg.getMp1TopShort(), posQMsg.getMp2());
                        }
                        catch (Exception x) { }
                        break;
                    case 16901: // POSM_PRN_PRINTER_ERROR
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_PRINTER_ERROR");

                        try
                        {
                           this.device.posmPrnPrinterErrorListener.posmPrnPrinterError(posQMsg.getMp1TopShort(), posQMsg.getMp2());
                        }
                        catch (Exception x) { }
                        break;
                    case 16902: // POSM_PRN_STATUS_CHANGE
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_STATUS_CHANGE");
                        
                        try
                        {
                           this.device.posmPrnStatusChangeListener.posmPrnStatusChange(posQMsg.getMp1TopShort(), posQMsg.getMp2());
                        }
                        catch (Exception x) { }
                        break;
                    case 16903: // POSM_RS232_BREAK_DETECTED
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_RS232_BREAK_DETECTED");
                        
                        try
                        {
                           // Break detection carries no data; the listener is only told that the
                           // event occurred.
                           this.device.posmRs232BreakDetectedListener.posmRs232BreakDetected();
                        }
                        catch (Exception x) { }
                        break;
                    case 16904: // POSM_RS232_DATA_AVAIL
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_RS232_DATA_AVAIL");
                        
                        try
                        {
                           // Uses the same bottom-short slice of mp2 as the card-reader and
                           // scanner cases.
                           this.device.posmRs232DataAvailListener.posmRs232DataAvail(posQMsg.getMp2BottomShort());
                        }
                        catch (Exception x) { }
                        break;
                    case 16905: // POSM_RS232_XMIT_ABORT
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_RS232_XMIT_ABORT");
                        
                        try
                        {
                           this.device.posmRs232XmitAbortListener.posmRs232XmitAbort();
                        }
                        catch (Exception x) { }
                        break;
                    case 16906: // POSM_RS232_XMIT_COMPLETE
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_RS232_XMIT_COMPLETE");
                        
                        try
                        {
                           this.device.posmRs232XmitCompleteListener.posmRs232XmitComplete();
                        }
                        catch (Exception x) { }
                        break;
                    case 16907: // POSM_SCAN_DATA_AVAIL
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_SCAN_DATA_AVAIL");
                        
                        try
                        {
                           this.device.posmScanDataAvailListener.posmScanDataAvail(posQMsg.getMp2BottomShort());
                        }
                        catch (Exception x) { }
                        break;
                    case 16908: // POSM_SYS_DEVICE_OFFLINE
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_SYS_DEVICE_OFFLINE");
                        
                        try
                           {
                           // Offline and online events use the bottom bytes of both parameters
                           // rather than the shorts most other events use.
                           this.device.posmSysDeviceOfflineListener.posmSysDeviceOffline(posQMsg.getMp1BottomByte(), posQMsg.getMp2BottomByte());
                        }
                        catch (Exception x) { }
                        break;
                    case 16909: // POSM_SYS_DEVICE_ONLINE
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_SYS_DEVICE_ONLINE");
                        
                        try
                        {
                           this.device.posmSysDeviceOnlineListener.posmSysDeviceOnline(posQMsg.getMp1BottomByte(), posQMsg.getMp2BottomByte());
                        }
                        catch (Exception x) { }
                        break;
                    case 16910: // POSM_TILL_CLOSED
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_TILL_CLOSED");
                        
                        try
                        {
                           // Till events pass nothing; the message number alone tells the listener
                           // what happened.
                           this.device.posmTillClosedListener.posmTillClosed();
                        }
                        catch (Exception x) { }
                        break;
                    case 16911: // POSM_TILL_OPENED
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_TILL_OPENED");

                        try
                        {
                           this.device.posmTillOpenedListener.posmTillOpened();
                        }
                        catch (Exception x) { }
                        break;
                    case 16912: // POSM_PRN_DATA_AVAIL
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_DATA_AVAIL");

                        try
                        {
                           // This case takes the bottom short of mp2, while the other printer
                           // cases pass the whole of mp2.
                           this.device.posmPrnDataAvailListener.posmPrnDataAvail(posQMsg.getMp1TopShort(), posQMsg.getMp2BottomShort());
                        }
                        catch (Exception x) { }
                        break;
                    case 16913: // POSM_PRN_FISCAL_ERROR
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_FISCAL_ERROR");

                        try
                        {
                           this.device.posmPrnFiscalErrorListener.posmPrnFiscalError(posQMsg.getMp1TopShort(), posQMsg.getMp2());
                        }
                        catch (Exception x) { }
                        break;
                    case 16914: // POSM_PRN_FISCAL_STATUS
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_FISCAL_STATUS");

                        try
                        {
                           // Fiscal status passes only mp2, so mp1 is ignored here.
                           this.device.posmPrnFiscalStatusListener.posmPrnFiscalStatus(posQMsg.getMp2());
                        }
                        catch (Exception x) { }
                        break;
                    case 16915: // POSM_SYS_DEVICE_RELEASED
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_SYS_DEVICE_RELEASED");

                        try
                        {
                           this.device.posmSysDeviceReleasedListener.posmSysDeviceReleased();
                        }
                        catch (Exception x) { }
                        break;
                    case 16916: // POSM_PRN_RAS_STATUS
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_PRN_RAS_STATUS");
                        try
                        {
                           // The only case that passes mp1 whole rather than a slice of it.
                           this.device.posmPrnRasStatusListener.posmPrnRasStatusData(posQMsg.getMp1());
                        }
                        catch (Exception x) { }
                        break;
                    // No case handles 16917, so a message with that number falls to default and is
                    // ignored.
                    case 16918: // POSM_TOUCH_DATA
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing POSM_TOUCH_DATA");
                        
                        try
                        {
                           // Both halves of mp2 are split out here, so one message delivers three
                           // separate values.
                           this.device.posmTouchDataListener.posmTouchData(posQMsg.getMp1TopShort(), posQMsg.getMp2TopShort(), posQMsg.getMp2BottomShort());
                        }
                        catch (Exception x) { }
                        break;
                    // Unknown numbers are ignored without error, so an unexpected message cannot
                    // stop the reader.
                    default:
                        if (trace) System.err.println("\tPosDevice$QueueReader: processing unknown PosQMsg type");
                }
                // Printed after every message except the -1 stop message, which returns before
                // reaching this line.
                if (trace) System.err.println("\tPosDevice$QueueReader: processing complete");
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    private boolean                                acquired                        = false;
    private boolean                                unlocked                        = false;
    /**
     * Created with the device and kept across open and close, so a reopened device reuses the same
     * queue; close clears it before queuing the stop message.
     */
    private Queue                                  queue                           = new Queue();
    /**
     * Null while closed; this reference is the only state behind isOpened and the 303 checks.
     */
    private DeviceConnection                       deviceConnection                = null;

    /**
     * One listener per event type, each null until its setter is called; the reader drops events
     * whose listener is still null.
     */
    private PosmKbdStatusChangeListener            posmKbdStatusChangeListener     = null;
    private PosmKbdWmCharListener                  posmKbdWmCharListener           = null;
    private PosmMsrDataAvailListener               posmMsrDataAvailListener        = null;
    private PosmPrnChaseCompleteListener           posmPrnChaseCompleteListener    = null;
    private PosmPrnDataAvailListener               posmPrnDataAvailListener        = null;
    private PosmPrnFiscalErrorListener             posmPrnFiscalErrorListener      = null;
    private PosmPrnFiscalStatusListener            posmPrnFiscalStatusListener     = null;
    private PosmPrnPrinterErrorListener            posmPrnPrinterErrorListener     = null;
    private PosmPrnStatusChangeListener            posmPrnStatusChangeListener     = null;
    private PosmRs232BreakDetectedListener         posmRs232BreakDetectedListener  = null;
    private PosmRs232DataAvailListener             posmRs232DataAvailListener      = null;
    private PosmRs232XmitAbortListener             posmRs232XmitAbortListener      = null;
    private PosmRs232XmitCompleteListener          posmRs232XmitCompleteListener   = null;
    private PosmScanDataAvailListener              posmScanDataAvailListener       = null;
    private PosmSysDeviceOfflineListener           posmSysDeviceOfflineListener    = null;
    private PosmSysDeviceOnlineListener            posmSysDeviceOnlineListener     = null;
    private PosmSysDeviceReleasedListener          posmSysDeviceReleasedListener   = null;
    private PosmTillClosedListener                 posmTillClosedListener          = null;
    private PosmTillOpenedListener                 posmTillOpenedListener          = null;
    private PosmTouchDataListener                  posmTouchDataListener           = null;
    /**
     * Has no initializer but, as an object field, also starts out null, the same as the fields
     * above.
     */
    private PosmPrnRasStatusListener               posmPrnRasStatusListener;
}
