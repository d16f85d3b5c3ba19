/*
 * Provides a single lazily created manager for one PS/2 keyboard: creation initializes a
 * PS2KeyboardImp and, if that succeeds, lists its abstraction and announces it as connected to
 * this manager's listeners. reinitialize and stop pass through to that implementation and do
 * nothing when its init failed.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.poskbd.PosKbdManager;
import com.ibm.poskbd.bus.IBMPosKbdManager;
import com.ibm.poskbd.event.PosKbdEvent;
import com.ibm.poskbd.event.PosKbdListener;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class PS2PosKbdManager
	extends IBMPosKbdManager
{
	protected PS2PosKbdManager()
	{
	}

    /**
     * Synchronized on the class so concurrent first calls create and initialize only one manager.
     */
    public static final synchronized PosKbdManager getInstance()
    {
    	if (null == ps2PosKbdManager)
    	{
    		ps2PosKbdManager = createPS2PosKbdManager();
    	}
    	
    	return ps2PosKbdManager;
    }
    
    /**
     * @see com.ibm.poskbd.PosKbdManager#reinitialize()
     */
    public void reinitialize() {
        if (keyboardImp != null){
            keyboardImp.reinit();
        }
    }
    
    public void stop() {
        if (keyboardImp != null) {
            keyboardImp.stop();
        }
    }
    
    public ListIterator getKeyboards()
    {
    	return keyboards.listIterator();
    }
    
    public void addPosKbdListener(PosKbdListener listener)
    {
    	listenerHelper.addEventListener(listener);
    }

    public void removePosKbdListener(PosKbdListener listener)
    {
    	listenerHelper.removeEventListener(listener);
    }

    private static PS2PosKbdManager createPS2PosKbdManager()
    {
    	PS2PosKbdManager manager = new PS2PosKbdManager();
    	
    	manager.initKeyboards();
    	
    	return manager;
    }
    
    private void initKeyboards()
    {
    	keyboardImp = new PS2KeyboardImp();
    	
    	// On failure keyboardImp is cleared, leaving the keyboard list empty and making
    	// reinitialize and stop no-ops.
    	if (keyboardImp.init(validKbds, validKbdsByVendor, validKbdsByProduct))
    	{
    		keyboards.add(keyboardImp.getKeyboardAbstraction());
    		listenerHelper.keyboardConnected(new PosKbdEvent(PosKbdManager.getPosKbdManager(), keyboardImp.getKeyboardAbstraction()));
    	}
    	else
    	{
    		keyboardImp = null;
    	}
    }

	private static PS2PosKbdManager ps2PosKbdManager = null;
	private PosKbdManager.PosKbdListenerHelper listenerHelper = new PosKbdManager.PosKbdListenerHelper();
	private PS2KeyboardImp keyboardImp = null;
	/**
	 * Holds at most one entry, added only by initKeyboards.
	 */
	private List keyboards = new Vector();
}
