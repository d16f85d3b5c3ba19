package com.ibm.poskbd.bus;

import com.ibm.poskbd.Function;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.event.KeyboardEvent;
import com.ibm.poskbd.event.KeyboardListener;
import com.ibm.poskbd.event.ScancodeEvent;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * KeyboardAbstraction is the interface between the KeyboardImp and the generic Keyboard
 *
 */
public class KeyboardAbstraction implements Keyboard 
{
	// obj required for construction
    public KeyboardAbstraction (KeyboardImp ki)
    {
    	// The Keyboard calls for leds are forwarded to this implementation, so it must be set
    	// before getLeds or setLeds is used; nothing here checks it for null.
    	keyboardImp = ki;
    }

    // *********************************************************************** 
    // *                     K E Y B O A R D   P U B L I C                   * 
    // *********************************************************************** 
    /**
     * @brief This method is used to get the list of declared functions exposed by this keyboard.<br><br>
     * 
     *  <br>A Function object must be in the declared state for it to appear in this list.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return ListIterator of the declared functions exposed by this keyboard
     */
    public ListIterator getFunctions ()
    {
        // The iterator walks the shared Vector directly, so a caller can change the function list
        // through it, and adding or removing functions while it is in use makes the next step
        // throw ConcurrentModificationException.
        return functions.listIterator ();
    }
    

    /**
     * Each call goes down to the implementation and returns a fresh snapshot; this object keeps no
     * led state of its own.
     */
    public Leds getLeds ()
    {
        return getKeyboardImp().getLeds();
    }
      
    /**
     * This only passes the request on; any wait or later ledStateChanged event comes from the
     * implementation.
     */
    public void setLeds(Leds ledState)
    {
        getKeyboardImp().setLeds(ledState);
    }
    
    // *********************************************************************** 
    // *                     K E Y B O A R D   P U B L I C   E N D           *
    // *********************************************************************** 


    // *********************************************************************** 
    // *               K E Y B O A R D    L I S T E N E R   E V E N T S      *   
    // *********************************************************************** 
    // 
    /**
     * @brief This method is used to register a {@link com.ibm.poskbd.event.KeyboardEvent KeyboardEvents}
     *  listener (application).
     *
     *  <br><br>If listener is already registered to listen for events, no action will be performed.
     *   This prevents notifications from being sent to the listener more than once.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return void
     */
    public void addKeyboardListener (KeyboardListener listener)
    {
        // Duplicate and unknown-listener handling is left entirely to the helper; this class adds
        // no checks of its own.
        keyboardListenerHelper.addEventListener (listener);
    }

    /**
     * @brief This method is used to unregister the connection that was established using
     *  addKeyboardListener.
     *
     *  <br><br>If connection is not recognized, no action will be performed.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return void
     */
    public void removeKeyboardListener (KeyboardListener listener)
    {
        // Removing a listener that was never added is left to the helper as well.
        keyboardListenerHelper.removeEventListener (listener);
    }

    // ************************************************************************
    // *                      E N D   K E Y B O A R D
    // *                 L I S T E N E R    E V E N T S
    // ************************************************************************
    
    // ************************************************************************
    // * Function Helpers
    // ************************************************************************
    public void addFunction (Function f)
    {
        // Vector allows duplicates, so adding the same Function twice lists it twice, and one
        // removeFunction call drops only the first copy.
        functions.add (f);
    }
    public void removeFunction (Function f)
    {
        // This removes the first element equal to f; if there is none, the list stays as it was.
        functions.remove (f);
    }
    public void removeAllFunctions ()
    {
        // This empties the list; iterators already handed out by getFunctions will throw on their
        // next step.
        functions.clear ();
    }
    
	
	/**
	 *  This function can be called by the platform specific FunctionImp 
	 *     (from its listener thread)
	 * if it needs to fire a scancode to the KeyboardListeners. 
  	 *  
  	 * @param           scancode  inbound scancode
	 */
	public void fireScancodeEvent ( byte scancode ) 
	{
		// This runs on whichever thread delivers the scancode, so listeners are notified on that
		// thread. The event source is this abstraction, not the device implementation.
		keyboardListenerHelper.scancodeReceived ( new ScancodeEvent ( this, scancode) );
	}
    
	// ************************************************************************
    // *                            B U S 
    // * methods used by proxy, but not exposed to generic users of Keyboard
    // ************************************************************************
	public void fireKeyboardDisconnectedEvent ( )
	{
		// Listeners see the same source object here as for scancode events, so they can match
		// disconnects to the keyboard they registered with.
		keyboardListenerHelper.keyboardDisconnected( new KeyboardEvent ( this ) );
	}
	/**
	 * Package-private, so only bus classes reach the implementation behind the public Keyboard
	 * view.
	 */
	KeyboardImp getKeyboardImp () { return keyboardImp; }
	
	
    // ************************************************************************
    // * Members
    // ************************************************************************
    private List functions = new Vector();    
    
    //  This instance is populated with addEventListener and removeEventListener
    private KeyboardListenerHelper keyboardListenerHelper = new KeyboardListenerHelper(); 

    /**
     * The field is set only by the constructor; the initializer runs first, so the constructor's
     * value is the one that stays.
     */
    private KeyboardImp keyboardImp = null;
}
