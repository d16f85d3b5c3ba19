package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.SioIrp;
import com.ibm.jsio.SioSlot;
import com.ibm.jsio.event.DefaultSioDeviceEventHelper;
import com.ibm.jsio.event.SioDeviceEventHelper;
import com.ibm.jsio.event.SioDeviceListener;
import com.ibm.jsio.os.SioIrpImp;
import com.ibm.jsio.os.SioIrpRecyclable;

import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for controlling the communication to a device. A
 * separate reader thread reads the messages arriving from the socket.
 * */
public class SioDeviceImp implements SioDevice {

    /**
     * Return information about whether the device is attached.
     * @return boolean
     * true = Device is attached;
     * false = Device is not attached
     */
    public boolean isDeviceAttached() {
        return deviceAttached;
    }

    /**
     * Returns the sio slot that this device is attached to
     * @return SioSlot
     */
    public SioSlot getSioSlot() {
        return sioSlot;
    }

    /**
     * Returns the slot number of SIOSlot, or 0 if there is no slot.
     * @return byte
     */
    public byte getSioSlotNumber() {
        // A device that has no slot reports slot 0.
        if (sioSlot != null) {
            return sioSlot.getSioSlotNumber();
        } else {
            return 0;
        }
    }

    /**
     * Returns the port number associated with this device
     * @return byte
     */
    public byte getPortNumber() {
        return portNumber;
    }

    public byte getDeviceNumber() {
        return deviceNumber;
    }

    public byte getAddressWaitTime() {
        return aWait;
    }

    public byte getInterByteWaitTime() {
        return bWait;
    }

    public void setAddressWaitTime(byte a) {
        aWait = a;
    }

    public void setInterByteWaitTime(byte b) {
        bWait = b;
    }

    /**
     * Submits work (SioIrp) to the device synchronously.
     * @param irp  SioIrp - a request object.
     * @exception SioException If the device is closed, the wait times are not
     * set, or an error occurs while submiting to the device
     * @exception IllegalArgumentException if an invalid parameter was send.
     * */
    public void syncSubmit(SioIrp irp)
        throws SioException, IllegalArgumentException {
        if (!open) {
            throw new SioException("Device is closed. "
                    + "You must open it to submit.");
        }
        // -1 marks an unset wait time; the defaults below are other values, so this check passes
        // unless -1 was set.
        if (aWait == -1 || bWait == -1) {
            throw new SioException("You must set aWait"
                    + " and bWait with proper values for the device before" +
                    " calling submit");
        }
        protocol.syncSubmit(irp);
    }

    /**
     * Submits work (SioIrp) to the device asynchronously.
     * @param irp  SioIrp - a request object.
     * @exception SioException If the device is closed, the wait times are not
     * set, or an error occurs while submiting to the device
     * @exception IllegalArgumentException if an invalid parameter was send.
     * */
    public void asyncSubmit(SioIrp irp)
        throws SioException, IllegalArgumentException {
        if (!open) {
            throw new SioException(
                "Device is closed. You must open it to submit.");
        }
        if (aWait == -1 || bWait == -1) {
            throw new SioException("You must set aWait"
                    + " and bWait with proper values for the device before"
                    + " calling submit");
        }
        protocol.asyncSubmit(irp);
    }

    /**
     * Submits each SioIrp of the list to the device synchronously.
     * @param irpList The list of SioIrp to be submited.
     * @exception SioException If the list is null or an error occurs while
     * submiting to the device
     * @exception IllegalArgumentException if an invalid parameter was send.
     * */
    public void syncSubmit(List irpList)
        throws SioException, IllegalArgumentException {

        // An empty list does nothing; a null list is rejected.
        if (irpList != null) {
            SioIrp irp;
            Iterator itIrp = irpList.iterator();
            while (itIrp.hasNext()) {
                irp = (SioIrp) itIrp.next();
                // Each irp is submitted in list order; an exception stops the loop, leaving the
                // rest unsent.
                syncSubmit(irp);
            }
        } else {
            throw new SioException(
                "Illegal parameter."
                    + " The list of irps must not be null");
        }
    }

    /**
     * Submits each SioIrp of the list to the device asynchronously.
     * @param irpList The list of SioIrp to be submited.
     * @exception SioException If the list is null or an error occurs while
     * submiting to the device
     * @exception IllegalArgumentException if an invalid parameter was send.
     * */
    public void asyncSubmit(List irpList)
        throws SioException, IllegalArgumentException {

        if (irpList != null) {
            SioIrp irp;
            Iterator itIrp = irpList.iterator();
            while (itIrp.hasNext()) {
                irp = (SioIrp) itIrp.next();
                asyncSubmit(irp);
            }
        } else {
            throw new SioException(
                "Illegal parameter."
                    + " The list of irps must not be null");
        }
    }

    /**
     * Opens this device. On first use it creates the protocol, starts the
     * reader thread and exchanges versions with the device.
     *
     * @exception SioException  If the device is already open or an error
     *          occurs while attempting to open the device.
     *
     */
    public void open() throws SioException {

        if (!open) {
            // The protocol, reader thread and version exchange are created only when there is no
            // protocol; close sets it to null, so reopening after close builds them again.
            if (protocol == null) {
                protocol = new SioProtocol(this);

                protocol.init();
                reader =
                    new SioMessageReader(
                        protocol,
                        protocol.getSocket());
                readerThread = new Thread(reader);

                // The reader must already be running before exchangeVersion so that the device's
                // reply can be received.
                readerThread.start();

                protocol.exchangeVersion();
            }

            // The state machine is started on every open, after the reader thread is running.
            protocol.start(); //Start the device state machine

            open = true;

        } else {
            throw new SioException("The device has already been opened.");
        }
    }

    /**
     * Closes this device.
     *
     * @exception SioException  If the device is not open or an error occurs
     *          while attempting to close the device.
     *
     */
    public void close() throws SioException {
        if (open) {

            // open is not cleared here; it changes only through setOpen.
            protocol.close();
            protocol = null;
        } else {
            throw new SioException("The device is already closed.");
        }
    }

    public void killReader() {
        if (reader != null) {
            reader.setEnabled(false);
        }
        // Calling this after close fails, because close sets protocol to null.
        protocol.closeSocket();
    }

    /**
     * Adds the specified listener to receive asynchronous events
     * from a SioDevice object.
     *
     * @param listener  An implementation of the SioDeviceListener interface
     *        that processes device events.
     *        To remove a listener, invoke the removeSioDeviceListener method.
     */
    public void addSioDeviceListener(SioDeviceListener listener) {
        eventHelper.addSioDeviceListener(listener);
    }

    /**
     * Removes the specified listener so that it no longer receives
     * asynchronous events from a SioDevice object.
     *
     * @param listener  The SioDeviceListener implementation
     *        that is removed. The same implementation of the listener
     *        that was added to this device.
     *
     * @see addSioDeviceListener
     */
    public void removeSioDeviceListener(SioDeviceListener listener) {
        eventHelper.removeSioDeviceListener(listener);
    }

    /**
     * Returns the tcp port where this device listen for a socket connection.
     *
     * @return int TCP Port where this device listen for a socket connection.
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * @param b byte - Device number
     */
    public void setDeviceNumber(byte b) {
        deviceNumber = b;
    }

    /**
     * @param b byte - Port number within the Slot
     */
    public void setPortNumber(byte b) {
        portNumber = b;
    }

    /**
     * Set the TCP-Port in which the device listen for socket connection.
     * @param i int - TCP Port Number
     */
    public void setTcpPort(int i) {
        tcpPort = i;
    }

    /**
     * Associates this device with the slot s
     * @param s sioSlot - the Slot this device is attached.
     */
    public void setSioSlot(SioSlot s) {
        sioSlot = s;
    }

    /**
     * Return the event helper that manages the listeners of the device
     * @return SioDeviceEventHelper - The event helper of this device.
     */
    public SioDeviceEventHelper getEventHelper() {
        return eventHelper;

    }

    /**
     * @param b The device attached to set.
     */
    public void setDeviceAttached(boolean b) {
        deviceAttached = b;
    }

    /**
     * Creates an SioIrp object from the byte array.
     *
     * @param data an array of bytes that contains the data to be sent.
     * This array must not be modified.
     *
     * @param recyclable A boolean flag to say if the irp should be recyclable.
     *
     * @return SioIrp A recyclable irp if requested, otherwise a plain one.
     */
    public SioIrp createSioIrp(byte[] data, boolean recyclable) {
        if(recyclable) {
            // A recyclable irp comes from the SioIrpRecyclable factory; otherwise a new SioIrpImp
            // wraps the data.
            return SioIrpRecyclable.createSioIrpRecyclable(data);
        }
        else {
            return new SioIrpImp(data);
        }
    }


    /**
     * Return true is the device is open.
     *
     * @return boolean Return if the device is open or not.
     */
    public boolean isOpen() {
        return open;
    }
    /**
     * Sets the open flag.
     *
     * @param b The open flag state.
     */
    public void setOpen(boolean b){
        open = b;
    }
    /**
     * Creates an SioIrp object using a portion of the producer's byte array.
     *
     * @param data an array of bytes that contains the data to be sent.
     * This array must not be modified.
     *
     * @param offset the start position to be considered in the source array.
     *
     * @param count the number of bytes to be mapped.
     *
     * @param recyclable A boolean flag to say if the irp should be recyclable.
     *
     * @return SioIrp A recyclable irp if requested, otherwise a plain one.
     */
    public SioIrp createSioIrp(byte[] data, int offset, int count, boolean recyclable) {
        if(recyclable) {
            return SioIrpRecyclable.createSioIrpRecyclable(data, offset, count);
        }
        else {
            return new SioIrpImp(data, offset, count);
        }
    }

    /**
     * Starts as true, so the first communication loss fires the lost event.
     */
    private boolean deviceAttached = true;
    private byte deviceNumber = 0;
    private int tcpPort = 0;
    private byte portNumber = 0;
    private SioSlot sioSlot = null;
    /**
     * Non-negative wait values cannot be written as byte literals; these negatives stand for the
     * upper half of the unsigned range.
     */
    private byte aWait = -64;
    private byte bWait = -112;
    private boolean open = false;
    private SioProtocol protocol = null;
    private SioDeviceEventHelper eventHelper =
        new DefaultSioDeviceEventHelper();
    private Thread readerThread = null;
    private SioMessageReader reader = null;
}
