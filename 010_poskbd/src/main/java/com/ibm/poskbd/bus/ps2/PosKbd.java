/*
 * A static-only bridge to the PosKbd native library: each entry point loads the library and then
 * hands a Java object to a native method. startSniffer and startPS2 pass a proxy, so the native
 * layer has an object to deliver data back into. getLeds and setLeds move LED state through the
 * private PosKbdLeds holder, whose public fields the native side reads or writes. Each command
 * class wraps exactly one native call and carries its inputs in private fields. The Java code here
 * never calls the private setters, so completion flags, error codes and results stay at their
 * defaults unless the native call fills them in.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.poskbd.ClickCmd;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.LedCmd;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.MsrTracks;
import com.ibm.poskbd.ToneCmd;
import com.ibm.poskbd.TrapKeys;

/**
 * Native bridge to the poskbd dll/so 
 * 
 */
public class PosKbd 
{
	// *********************************************************************** 
	//                              C O N S T A N T S                       
	// *********************************************************************** 
		private static final String POSKBD_LIBRARY = "PosKbd";	
        /**
         * setLeds sleeps this many milliseconds after each native call, so on one thread three
         * back-to-back LED changes take at least 3 × 750 = 2250 ms.
         */
        private static final long SET_LED_DELAY = 750; // ms


	// ===================================================================================
	//                   C O N S T R U C T I O N  &  I N I T I A L I Z A T I O N
	// ===================================================================================
	
	private PosKbd ()
	{		
	}

	
	// ===================================================================================
	//                     A S Y N C H R O N O U S   M E T H O D S
	// ===================================================================================

		// Asynchronously listen for scancodes 
		static void startSniffer ( PS2SnifferProxy sp ) 
		{
			// Loading happens on every entry and not once up front; later loads of the same
			// library name are ignored by the JVM, so this only makes sure the native methods are
			// linked before first use. A missing library surfaces here as UnsatisfiedLinkError.
			System.loadLibrary(POSKBD_LIBRARY);
			// This runs inside PS2SnifferProxy's runnable, so the native call happens on that
			// proxy's thread. The proxy is passed so the native side can deliver scancodes to its
			// processScancodes method.
			nativeSniffer ( sp );
		}

		// Hand the PS2 proxy to the native layer
		static void startPS2 ( PS2PS2Proxy cp ) 
		{
			System.loadLibrary(POSKBD_LIBRARY);
			// Same pattern as startSniffer: the proxy object is the only link the native layer
			// receives for this path.
			nativePS2 ( cp );
		}

	// ===================================================================================
	//                   E N D      A S Y N C H R O N O U S   M E T H O D S
	// ===================================================================================

	
	// ===================================================================================
	//                             S Y N C H R O N O U S   M E T H O D S
	// ===================================================================================    
    
        static Leds getLeds()
        {
            System.loadLibrary(POSKBD_LIBRARY);
            // A fresh holder is made on every call, with all three flags false until nativeGetLeds
            // fills them, so each result is a snapshot that later LED changes do not update.
            PosKbdLeds lfv = new PosKbdLeds ();
            nativeGetLeds ( lfv );
            // Returned as the Leds interface, so callers can only read the flags through the
            // getters.
            return lfv;
        }
        
        static void setLeds(Leds lfv)
        {
            System.loadLibrary(POSKBD_LIBRARY);
            // The caller's Leds is copied into the private holder because the native side works on
            // PosKbdLeds fields, not on an arbitrary Leds implementation. A null argument throws
            // NullPointerException on the next line, before any native call.
            PosKbdLeds pkdLeds = new PosKbdLeds ();
            pkdLeds.capsLock = lfv.getCapsLock();
            pkdLeds.numLock = lfv.getNumLock();
            pkdLeds.scrollLock = lfv.getScrollLock();
 
            
            // The delay comes after the native call, so the first change is sent at once and only
            // a following change has to wait.
            nativeSetLeds ( pkdLeds );    
			// pause after each led change before another one can follow
			try 
			{ 
				// sleep is static, so calling it through currentThread still pauses the calling
				// thread. An interrupt ends the pause early and is swallowed here; sleep has
				// already cleared the thread's interrupted status.
				Thread.currentThread().sleep (SET_LED_DELAY); 
			} 
			catch ( InterruptedException iE ) { }
        }   
    
	// ===================================================================================
	//                         E N D   S Y N C H R O N O U S   M E T H O D S
	// ===================================================================================



	// ===================================================================================
	//                                N A T I V E   M E T H O D S 
	// ===================================================================================  
        // Main proxy functions
		private native static void nativeSniffer ( PS2SnifferProxy snifferProxy ) ;
		/**
		 * nativePS2, nativeGetLeds, nativeSetLeds and the command natives below are reached only
		 * from this class, because all are private.
		 */
		private native static void nativePS2 ( PS2PS2Proxy ps2Proxy ) ;
        // Sync Dispatch
        private native static void nativeGetLeds (PosKbdLeds lfv);  
        private native static void nativeSetLeds (PosKbdLeds lfv);        
        
        // PS2PS2Commands, sync dispatch
        private native static void nativeSetEnabled ( SetEnabledCommand setEnabledCommand );
        /**
         * Each command native takes its whole command object. The inputs (enabled, click,
         * typematic and so on) sit in private fields with no Java getters, so the native side
         * reads them straight from the object.
         */
        private native static void nativeSetClick ( SetClickCommand setClickCommand );
        private native static void nativeSetTypematic ( SetTypematicCommand setTypematicCommand );
        private native static void nativeCodeUpdate ( CodeUpdateCommand codeUpdateCommand );
        private native static void nativeSetDoublekeys ( SetDoublekeysCommand setDoublekeysCommand );
        private native static void nativeSetTrapKeys ( SetTrapKeysCommand setTrapKeysCommand );
        private native static void nativeGetDeviceInfo ( GetDeviceInfoCommand getKeyboardDevInfoCommand );
        private native static void nativeSetTone ( SetToneCommand setToneCommand );
        private native static void nativeSetPosLeds ( SetLedsCommand setLedsCommand );
        private native static void nativeGetStatus( GetStatusCommand getStatusCommand );
        private native static void nativeEnableTracks( EnableTracksCommand enableTracksCommand );
      
        /**
         * This holder is private, so only this class and native code can set its flags; everyone
         * else sees it through Leds.
         */
        private static class PosKbdLeds implements Leds
        {
            public boolean getCapsLock()
            {
                return capsLock;
            }
            public boolean getNumLock()
            {
                return numLock;
            }
            public boolean getScrollLock()
            {
                return scrollLock;
            }     
            /**
             * The flags are public and default to false, so any flag the native call leaves unset
             * reads as off.
             */
            public boolean capsLock = false;
            public boolean numLock = false;
            public boolean scrollLock = false;
        }
        
        
        //===================== Below this point responds from the lower levels =======================
        
        // This template holds the common data elements to support the PS2PS2Command interface
        public static abstract class DefaultPS2PS2Command implements PS2PS2Command
        {
            /**
             * This stays false until setCompleted runs, and no Java code here calls it.
             */
            public boolean isCompleted()
            {
                return completed;
            }
            public int getErrorCode()
            {
                return errorCode;
            }
            private void setCompleted (boolean c)
            {
                completed = c;
            }
            private void setErrorCode (int e)
            {
                errorCode = e;
            }
            /**
             * Defaults for a command that has not run: not completed, error code 0.
             */
            private boolean completed = false;
            private int errorCode = 0;
     
        }  
        
        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
        public static class SetEnabledCommand extends DefaultPS2PS2Command implements PS2PS2Command
        {
        	/**
        	 * The constructor always overwrites the field's true default, so the default never
        	 * shows.
        	 */
        	public SetEnabledCommand ( boolean enabled )
        	{
        		this.enabled = enabled;
        	}
            public void execute ()
            {
                nativeSetEnabled ( this );
            }
            private boolean enabled = true;
        }
        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
    	public static class SetClickCommand extends DefaultPS2PS2Command  implements PS2PS2Command
    	{
    		/**
    		 * The ClickCmd reference is stored as given and may be null.
    		 */
    		public SetClickCommand ( ClickCmd click ) { this.click = click; }
    		public void execute () { nativeSetClick ( this ); }
    		private ClickCmd click = null;
     	}  
        
      //------------------------------------------------------------------------
      //------------------------------------------------------------------------
    	public static class SetTypematicCommand extends DefaultPS2PS2Command  implements PS2PS2Command
    	{
    		public SetTypematicCommand ( boolean typematic ) { this.typematic = typematic; }
    		public void execute () { nativeSetTypematic ( this ); }
    		private boolean typematic = false;
     	}  
        
        public static class CodeUpdateCommand extends DefaultPS2PS2Command implements PS2PS2Command
        {
            /**
             * The array is stored by reference, not copied, so changes the caller makes before
             * execute are what the native call sees.
             */
            public CodeUpdateCommand ( byte[] codeUpdate ) { this.codeUpdate = codeUpdate; }
            public void execute () { nativeCodeUpdate ( this ); }
            private byte[] codeUpdate = null;
        }  
        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
      	public static class SetDoublekeysCommand extends DefaultPS2PS2Command  implements PS2PS2Command
      	{
      		/**
      		 * Stored by reference like the code-update array.
      		 */
      		public SetDoublekeysCommand ( byte[] doubleKeys ) { this.doubleKeys = doubleKeys; }
      		public void execute () { nativeSetDoublekeys ( this ); }
      		private byte[] doubleKeys = null;
       	}    
   		public static class SetTrapKeysCommand extends DefaultPS2PS2Command  implements PS2PS2Command
      	{
      		/**
      		 * Inputs only; this command has no result fields beyond the shared completion state.
      		 */
      		public SetTrapKeysCommand ( TrapKeys trapKeys ) { this.trapKeys = trapKeys; }
      		public void execute () { nativeSetTrapKeys ( this ); }
      		private TrapKeys trapKeys = null;
       	}    

		//------------------------------------------------------------------------
        //------------------------------------------------------------------------
      	public static class GetDeviceInfoCommand  extends DefaultPS2PS2Command  implements PS2PS2Command
      	{
      		/**
      		 * This command carries no input, so it has no constructor beyond the default one.
      		 */
      		public void execute () { nativeGetDeviceInfo ( this ); }
      		/**
      		 * Returns null until setDevInfo has run.
      		 */
      		public KeyboardDevInfo getKeyboardDevInfo () { return keyboardDevInfo; }
      		private KeyboardDevInfo keyboardDevInfo = null;
      		/**
      		 * The parameters are final so the anonymous class below can capture them; each call
      		 * replaces keyboardDevInfo with a new immutable view of these five values.
      		 */
      		private void setDevInfo ( final short keyboardID, 
      				final short keyboardSubtype,
      				final short msrType,
      				final byte keyboardEC,
      				final byte msrEC )
      		{
      			// The object returned by getKeyboardDevInfo therefore keeps the values from the
      			// last setDevInfo call and does not change afterward.
      			this.keyboardDevInfo = new KeyboardDevInfo ()
      			{
      				 public short getKeyboardID () { return keyboardID; }
      				 public short getKeyboardSubtype () { return keyboardSubtype; }
     				 public short getMsrType () { return msrType; }
     				 public byte getKeyboardEC () { return keyboardEC; }
     				 public byte getMsrEC () { return msrEC; }
      			};
      		}
       	}  
    	
        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
      	public static class SetToneCommand extends DefaultPS2PS2Command  implements PS2PS2Command
      	{
      		public SetToneCommand ( ToneCmd toneCmd ) { this.toneCmd = toneCmd; }
      		public void execute () { nativeSetTone ( this ); }
      		private ToneCmd toneCmd = null;
       	}    
      	
        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
      	public static class SetLedsCommand extends DefaultPS2PS2Command implements PS2PS2Command
      	{
      		public SetLedsCommand( LedCmd ledCmd ) { this.ledCmd = ledCmd; }
      		public void execute () { nativeSetPosLeds ( this ); }
      		private LedCmd ledCmd = null;
       	}    

        //------------------------------------------------------------------------
        //------------------------------------------------------------------------
      	public static class GetStatusCommand  extends DefaultPS2PS2Command  implements PS2PS2Command
      	{
      		public void execute () { nativeGetStatus ( this ); }
      		/**
      		 * Returns the stored array itself, or null before setStatus runs.
      		 */
      		public byte[] getStatus () { return status; }
      		private byte[] status = null;
      		/**
      		 * The given array is kept as is, with no copy or length check.
      		 */
      		private void setStatus ( byte[] status )  { this.status = status; }
       	}      	
      	
		
		//------------------------------------------------------------------------
        //------------------------------------------------------------------------
            public static class EnableTracksCommand extends DefaultPS2PS2Command implements PS2PS2Command
            {
            	/**
            	 * The MsrTracks reference is kept unchanged for the native call to read.
            	 */
            	public EnableTracksCommand ( MsrTracks msrTracks ) { this.msrTracks = msrTracks ; }
                public void execute () { nativeEnableTracks ( this ); }
                private MsrTracks msrTracks = null;
            }  
        
     // ===================================================================================
	//                          E N D   N A T I V E   M E T H O D S 
	// =================================================================================== 
            
	
	
}
