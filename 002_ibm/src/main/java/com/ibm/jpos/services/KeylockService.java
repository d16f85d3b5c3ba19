/*
 * Implements the Keylock service calls by checking conditions on a KeylockServiceState and passing
 * device work to a KeylockServiceImp. Subclasses supply their own state by replacing the default
 * set in the constructor. Claim is always refused with error code 106, and release goes through
 * releaseSharable. Methods check open, or open and enabled, before touching state or the
 * implementation.
 */
package com.ibm.jpos.services;

import jpos.JposException;
import jpos.services.KeylockService17;

public abstract class KeylockService extends DeviceService
    implements KeylockService17 {

    public final String getDeviceCategory() {
        return "com.ibm.jpos.services.KeylockService";
    }

    public KeylockService(KeylockServiceImp imp) {
        super(imp);
        // Subclasses call setDeviceServiceState again after this, so their own State replaces this
        // default one.
        setDeviceServiceState(new KeylockServiceState());
    }

    public synchronized void setDeviceEnabled(boolean deviceEnabled)
        throws JposException {
        // Only open is required here; the state flag changes after the implementation call
        // returns, so if that call throws, the recorded enabled value stays as it was.
        getDeviceServiceState().isOpen();
        getDeviceServiceImp().setDeviceEnabled(deviceEnabled);
        getDeviceServiceState().setDeviceEnabled(deviceEnabled);
    }

    public int getKeyPosition() throws JposException {
        KeylockServiceState state = getKeylockServiceState();
        synchronized (state) {
            state.isOpenEnable();
            return state.getKeyPosition();
        }
    }

    public int getPositionCount() throws JposException {
        KeylockServiceState state = getKeylockServiceState();
        synchronized (state) {
            state.isOpen();
            return state.getPositionCount();
        }
    }

    public synchronized void release() throws JposException {
        super.releaseSharable();
    }

    public synchronized void claim(int timeout)
        throws JposException {
        throw new JposException(106);
    }

    public synchronized void checkHealth(int level)
        throws JposException {
        getDeviceServiceState().isOpenEnable();
        checkCheckHealthArg(level);
        getDeviceServiceImp().checkHealth(level);
    }

    public synchronized void waitForKeylockChange(int keyPosition, int timeout)
        throws JposException {
        // Arguments are validated before the open, enabled and online checks, so a bad position or
        // timeout fails the same way whether or not the device is ready.
        KeylockServiceState state = getKeylockServiceState();
        state.checkKeyPositionValue(keyPosition);
        checkTimeoutArg(timeout);
        state.isOpenEnable();
        checkOnline();
        getKeylockServiceImp().waitForKeylockChange(keyPosition, timeout);
    }

    protected KeylockServiceImp getKeylockServiceImp() {
        return (KeylockServiceImp)getDeviceServiceImp();
    }

    protected KeylockServiceState getKeylockServiceState() {
        return (KeylockServiceState)getDeviceServiceState();
    }

    public static final String KEYLOCK_DEVCAT = "com.ibm.jpos.services.KeylockService";
}
