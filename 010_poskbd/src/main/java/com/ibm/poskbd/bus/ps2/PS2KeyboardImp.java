package com.ibm.poskbd.bus.ps2;

import com.ibm.jutil.TimeStamp;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.bus.KeyboardAbstraction;
import com.ibm.poskbd.bus.KeyboardImp;

/**
 * PS2KeyboardImp provides the platform (Windows/Linux) specific service between the generic KeyboardImp interface
 * and the hardware specific proxy interface 
 *
 */
public class PS2KeyboardImp implements KeyboardImp
{
	// ************************************************************************
    // *                 K E Y B O A R D    I M P L E M E N T A T I O N 
    // ************************************************************************
	
	public KeyboardAbstraction getKeyboardAbstraction () { return keyboardAbstraction; }
	
	
    // *********************************************************************** 
    // *               K E Y B O A R D     H I G H    L E V E L               * 
    // *********************************************************************** 
    
	public Leds getLeds ()
	{
		// Each call asks the native layer for a fresh reading; nothing is cached here.
		return PosKbd.getLeds();
	}
	
	public void setLeds (Leds ledState)
	{
		// This blocks the caller for the native layer's post-change delay, so it should not be
		// called from a thread that must stay responsive.
		PosKbd.setLeds(ledState);
	}
    // *********************************************************************** 
    // *               E N D      K E Y B O A R D     H I G H    L E V E L     * 
    // *********************************************************************** 

    
    
    
    // *********************************************************************** 
    // *               K E Y B O A R D     L I S T E N E R    S E R V I C E S  * 
    // *********************************************************************** 
    
	/**
	 *  This function can be called by the platform specific FunctionImp 
	 *     (from its listener thread)
	 * if it needs to fire a scancode to the KeyboardListeners. 
  	 *  
  	 * @param           scancode  inbound scancode
	 */
	public void fireScancode ( byte scancode ) 
	{
		// The flag check keeps the clock call and the log string off the per-scancode path unless
		// timing is switched on.
		if (TimeStamp.doTIMESTAMPS)
            TimeStamp.setTimeStamp(System.currentTimeMillis(),"In PS2KeyboardImp.fireScanCode()");
		
		// Throws NullPointerException if called before init has created the abstraction.
		getKeyboardAbstraction().fireScancodeEvent ( scancode );
	}
	
    // *********************************************************************** 
    // *                          C O N S T R U C T I O N                    * 
    // *********************************************************************** 
    
	boolean init ()
	{
		// The abstraction has to exist before the function implementation and the sniffer start,
		// since both deliver events through it.
		keyboardAbstraction = new KeyboardAbstraction(this);
		
        ps2FunctionImp = new PS2FunctionImp();
        // On failure nothing has been started yet, so returning here needs no cleanup.
        if ( !ps2FunctionImp.init(keyboardAbstraction) )
        { // there is something unrecoverably wrong (Function not usable)
        	return false;
        }
        
		// The sniffer starts last so that scancodes can only arrive once the function
		// implementation is ready.
		ps2SnifferProxy = new PS2SnifferProxy ( this ) ;
		if ( !ps2SnifferProxy.start() )
		{ // there is something unrecoverably wrong (Can't get to sniffer device)
			// Undo the step that already succeeded so a failed init leaves no function
			// implementation running.
			ps2FunctionImp.stop();
			return false;
		}
				
		return true;
	}
	
	//------------------------------------------------------------------------
	// notify all affected parties (keyboardListeners) about impending death
	//------------------------------------------------------------------------/
	void stop ()
	{
		// Shutdown any asynch threads

		ps2SnifferProxy.stop();
		// Both producers are stopped before the disconnect is announced, so listeners should
		// receive no scancodes after it. Calling stop after a failed init hits the null sniffer
		// field.
		ps2FunctionImp.stop ();
		
		// Notify keyboardListeners that we're dying
		getKeyboardAbstraction().fireKeyboardDisconnectedEvent ( );
      
	}
          
    // *********************************************************************** 
    // *                            B U S                                    * 
    // *********************************************************************** 

    PS2FunctionImp getPS2FunctionImp () { return ps2FunctionImp; }
    
    // ************************************************************************
    // * Members
    // ************************************************************************
	private KeyboardAbstraction keyboardAbstraction = null;
	/**
	 * This stays null until init reaches its second step.
	 */
	private PS2SnifferProxy ps2SnifferProxy = null;
    private PS2FunctionImp ps2FunctionImp = null;
}
