package com.ibm.poskbd.bus.ps2;

import com.ibm.poskbd.PosKbdManager;
import com.ibm.poskbd.bus.IBMPosKbdManager;
import com.ibm.poskbd.event.PosKbdEvent;
import com.ibm.poskbd.event.PosKbdListener;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
* PS2 implementation of the PosKbdManager.
*/
public class PS2PosKbdManager extends IBMPosKbdManager
{

public static final synchronized PosKbdManager getInstance()
{
    if(null == ps2PosKbdManager)
        ps2PosKbdManager = createPS2PosKbdManager();
    return ps2PosKbdManager;
}


public void reinitialize()
{
    synchronized(keyboards)
    {
        // An empty list means the earlier init failed and keyboardImp is null, so it must be
        // initialized anew.
        if(keyboards.isEmpty())
        {
            //no keyboard was found on an earlier attempt, try again
            initKeyboards();
        }
        else
        {
            // Only reached with a keyboard present, so keyboardImp is non-null here.
            keyboardImp.getPS2FunctionImp().reinit(keyboardImp.getKeyboardAbstraction());
        }
    }
}

/**
* Use this method to get an iterator of all the keyboard devices currently connected.
*/
public ListIterator getKeyboards()
{ return keyboards.listIterator(); }

/**
* Use this method to add a PosKbdListener to the PosKbdManager.
*/
public void addPosKbdListener(PosKbdListener listener)
{ listenerHelper.addEventListener(listener); }

/**
* Use this method to remove a PosKbdListener to the PosKbdManager.
*/
public void removePosKbdListener(PosKbdListener listener)
{ listenerHelper.removeEventListener(listener); }

protected PS2PosKbdManager()
{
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
    // The valid ID tables are read here, so they must be set before the first getInstance.
    if (true == keyboardImp.init(validKbds, validKbdsByVendor, validKbdsByProduct))
    {
        keyboards.add(keyboardImp.getKeyboardAbstraction());
        // The event source is the global singleton, which may be null if this manager is created
        // during aggregate setup.
        listenerHelper.keyboardConnected(new PosKbdEvent(PosKbdManager.getPosKbdManager(), keyboardImp.getKeyboardAbstraction()));
    }
    else
    {
        // Cleared on failure so reinitialize retries from scratch.
        keyboardImp = null;
    }
}

private static PS2PosKbdManager ps2PosKbdManager = null;
private PosKbdListenerHelper listenerHelper = new PosKbdListenerHelper();
private PS2KeyboardImp keyboardImp = null;
private List keyboards = new Vector();
}
