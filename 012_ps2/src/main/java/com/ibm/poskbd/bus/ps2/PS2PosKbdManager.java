/*
 * Manages PS/2 POS keyboards through a lazily created singleton. getInstance builds it and runs
 * initKeyboards, which sets up one PS2KeyboardImp, adds its keyboard abstraction to the keyboards
 * list and reports the connection through the listener helper. reinitialize repeats that setup
 * while the list is empty, and otherwise reinitializes the present keyboard's functions.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.poskbd.PosKbdManager;
import com.ibm.poskbd.bus.IBMPosKbdManager;
import com.ibm.poskbd.event.PosKbdEvent;
import com.ibm.poskbd.event.PosKbdListener;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class PS2PosKbdManager extends IBMPosKbdManager {

    protected PS2PosKbdManager() {
    }

    /**
     * The class-level lock makes concurrent first calls create and initialize only one instance.
     */
    public final static synchronized PosKbdManager getInstance() {
        if (null == ps2PosKbdManager)
            ps2PosKbdManager = createPS2PosKbdManager();
        return ps2PosKbdManager;
    }

    public void reinitialize() {
        synchronized (keyboards) {
            // An empty list means the last init failed and keyboardImp is null, so the full setup
            // is retried; a non-empty list means keyboardImp is set.
            if (keyboards.isEmpty())
                initKeyboards();
            else /* keyboard already present, so only reinitialize its functions */
                keyboardImp.getPS2FunctionImp().reinit(keyboardImp.getKeyboardAbstraction());
        }

    }

    public ListIterator getKeyboards() {
        return keyboards.listIterator();
    }

    public void addPosKbdListener(PosKbdListener listener) {
        listenerHelper.addEventListener(listener);
    }

    public void removePosKbdListener(PosKbdListener listener) {
        listenerHelper.removeEventListener(listener);
    }

    private static PS2PosKbdManager createPS2PosKbdManager() {
        PS2PosKbdManager posKbdManager = new PS2PosKbdManager();
        posKbdManager.initKeyboards();
        return posKbdManager;
    }

    @SuppressWarnings({ "unchecked" })
    private void initKeyboards() {
        keyboardImp = new PS2KeyboardImp();
        // On failure keyboardImp is dropped and nothing is added, which leaves the list empty for
        // a later reinitialize.
        if (keyboardImp.init(validKbds)) {
            keyboards.add(keyboardImp.getKeyboardAbstraction());
            listenerHelper.keyboardConnected(new PosKbdEvent(PosKbdManager.getPosKbdManager(), keyboardImp
                    .getKeyboardAbstraction()));
        } else
            keyboardImp = null;
    }

    private static PS2PosKbdManager ps2PosKbdManager = null;

    private PosKbdManager.PosKbdListenerHelper listenerHelper = new PosKbdManager.PosKbdListenerHelper();

    private PS2KeyboardImp keyboardImp = null;

    private List keyboards = new Vector();
}
