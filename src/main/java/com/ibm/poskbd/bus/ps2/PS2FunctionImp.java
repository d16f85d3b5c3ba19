/*
 * Implements the keyboard, MSR, tone, status and LED function interfaces. Each request is wrapped
 * in a PosKbd command object and run through a single PS2PS2Proxy, whose executeCommand blocks
 * until the command has executed. init must come first: it creates and starts the proxy, then
 * registers function abstractions with the KeyboardAbstraction, choosing which ones from the
 * subtype that getDeviceInfo reports. stop undoes init by stopping the proxy and removing each
 * abstraction that was created. Data also flows back: the proxy's pooled runnables call
 * fireKbdStatus and fireMsrData, which forward to the status and MSR abstractions when they exist.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.poskbd.ClickCmd;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.LedCmd;
import com.ibm.poskbd.MsrTracks;
import com.ibm.poskbd.ToneCmd;
import com.ibm.poskbd.TrapKeys;
import com.ibm.poskbd.bus.KeyboardAbstraction;
import com.ibm.poskbd.bus.KeyboardFunctionAbstraction;
import com.ibm.poskbd.bus.KeyboardFunctionImp;
import com.ibm.poskbd.bus.LedFunctionAbstraction;
import com.ibm.poskbd.bus.LedFunctionImp;
import com.ibm.poskbd.bus.MsrFunctionAbstraction;
import com.ibm.poskbd.bus.MsrFunctionImp;
import com.ibm.poskbd.bus.StatusFunctionAbstraction;
import com.ibm.poskbd.bus.StatusFunctionImp;
import com.ibm.poskbd.bus.ToneFunctionAbstraction;
import com.ibm.poskbd.bus.ToneFunctionImp;

//--------------------------------------------------------------------------------
// This class provides an implementation of the keyboard, MSR, tone, status and
// LED function abstraction objects using the PS/2 bus.
//--------------------------------------------------------------------------------
public class PS2FunctionImp implements KeyboardFunctionImp,
                                       MsrFunctionImp,
                                       ToneFunctionImp,
                                       StatusFunctionImp,
                                       LedFunctionImp
{
    /*************************************************************************
     * CONTROL FUNCTION IMPLEMENTATION
     *************************************************************************/
    public void
    setEnabled(boolean OnOff)
                  
    {
        // Every control method follows this pattern: build the matching command and hand it to the
        // proxy. The proxy throws a RuntimeException when it is not running; otherwise it returns
        // only after the command's execute has run.
        PosKbd.SetEnabledCommand command = new PosKbd.SetEnabledCommand(OnOff);
        ps2PS2Proxy.executeCommand(command);
    }

    public void 
    setClick(ClickCmd Click)
                  
    {
        PosKbd.SetClickCommand command = new PosKbd.SetClickCommand(Click);
        ps2PS2Proxy.executeCommand(command);
    }

    public void 
    setTypematic(boolean OnOff)
                       
    {
        PosKbd.SetTypematicCommand command = new PosKbd.SetTypematicCommand(OnOff);
        ps2PS2Proxy.executeCommand(command);
    }

    public void 
    codeUpdate(byte[] map)
                   
    {
        PosKbd.CodeUpdateCommand command = new PosKbd.CodeUpdateCommand(map);
        ps2PS2Proxy.executeCommand(command);
    }

    public void 
    setDoublekeys(byte[] DKmap)
                        
    {
        PosKbd.SetDoublekeysCommand command = new PosKbd.SetDoublekeysCommand(DKmap);
        ps2PS2Proxy.executeCommand(command);
    }
    
    public void 
    setTrapKeys(TrapKeys TrapKeys)
                      
    {
        PosKbd.SetTrapKeysCommand command = new PosKbd.SetTrapKeysCommand(TrapKeys);
        ps2PS2Proxy.executeCommand(command);
    }

    //KEYBOARD CONTROL FUNCTION
    public KeyboardDevInfo 
    getDeviceInfo()
                   
    {
        // The device-info command is run once and cached in deviceInfoCmd. Later calls reuse its
        // result without touching the bus, and so do later init or reinit calls on the same
        // object.
        if (deviceInfoCmd == null)
        {
            deviceInfoCmd = new PosKbd.GetDeviceInfoCommand();
            ps2PS2Proxy.executeCommand(deviceInfoCmd);
        }
        // Returns whatever the command holds after execution, which is null if no result was
        // stored in it.
        return deviceInfoCmd.getKeyboardDevInfo();
    }

    //TONE FUNCTION
    public void 
    setTone(ToneCmd toneCmd)
                
    {
        PosKbd.SetToneCommand command = new PosKbd.SetToneCommand(toneCmd);
        ps2PS2Proxy.executeCommand(command);
    }

    //LED FUNCTION
    public void 
    setLeds(LedCmd ledCmd)
                
    {
        PosKbd.SetLedsCommand command = new PosKbd.SetLedsCommand(ledCmd);
        ps2PS2Proxy.executeCommand(command);
    }

    /*************************************************************************
     * STATUS FUNCTIONS
     *************************************************************************/
    public byte[] 
    getStatus()
                
    {
        // A new command is built on every call, so each status read goes to the keyboard rather
        // than to a cached value.
        PosKbd.GetStatusCommand command = new PosKbd.GetStatusCommand();
        ps2PS2Proxy.executeCommand(command);
        return command.getStatus();
    }

    /*************************************************************************
     * MSR FUNCTIONS
     *************************************************************************/
    public void 
    enableTracks(MsrTracks Tracks)
                       
    {
        // A null selection is ignored and leaves the remembered tracks unchanged. Otherwise the
        // tracks are remembered before sending, so the proxy's reconfigureKeyboardSettings can
        // resend them later.
        if (Tracks == null)
        {
            return;
        }
        tracks = Tracks;
        PosKbd.EnableTracksCommand command = new PosKbd.EnableTracksCommand(Tracks);
        ps2PS2Proxy.executeCommand(command);
    }

    public MsrTracks 
    getTracksEnabled()
                      
    {
        // Returns the last non-null selection passed to enableTracks, or null if none has been
        // passed yet.
        return tracks;
    }

    /*************************************************************************
     * IMPLEMENTATION OF FUNCTION ABSTRACTIONS
     *************************************************************************/
    public KeyboardFunctionAbstraction 
    getKeyboardFunctionAbstraction()
                                    
    {
        // These getters return null before init runs. The MSR, status and tone getters also return
        // null after init on subtypes that skip those functions.
        return keyboardFunction;
    }

    public MsrFunctionAbstraction 
    getMsrFunctionAbstraction()
                               
    {
        return msrFunction;
    }

    public StatusFunctionAbstraction 
    getStatusFunctionAbstraction()
                                   
    {
        return statusFunction;
    }

    public ToneFunctionAbstraction 
    getToneFunctionAbstraction()
                                
    {
        return toneFunction;
    }

    /*************************************************************************
     * INTERNAL CALL-BACK METHODS
     *************************************************************************/
    public void 
    fireKbdStatus(byte[] status)
                
    {
        // Data can arrive for a function that was never created, for example status on subtype
        // 0x03. The null check drops the data in that case.
        if (getStatusFunctionAbstraction() != null)
        {
            getStatusFunctionAbstraction().fireStatusEvent(status);
        }
    }

    public void 
    fireMsrData(byte[] data)
              
    {
        if (getMsrFunctionAbstraction() != null)
        {
            getMsrFunctionAbstraction().fireMsrEvent(data);
        }
    }

    /*************************************************************************
     * CONTROL
     *************************************************************************/    
    boolean 
    init(KeyboardAbstraction keyboard)
          
    {
        // A new proxy is made on every init and replaces any earlier one held in ps2PS2Proxy.
        ps2PS2Proxy = new PS2PS2Proxy(this);
        // If the native library cannot be loaded, init returns false before starting the proxy or
        // registering any function.
        if (!ps2PS2Proxy.verifyLibLoaded())
        {
            return false;
        }
        if (!ps2PS2Proxy.start())
        {
            // When start fails, stop shuts the proxy down. Function abstractions are removed only
            // if an earlier init created them.
            stop();
            return false;
        }
        
        // The abstraction is stored before any addFunction call, so that stop can remove what was
        // added.
        keyboardAbstraction = keyboard;
        //KEYBOARD CONTROL FUNCTION
        keyboardFunction = new KeyboardFunctionAbstraction(this);
        //LED STATUS FUNCTION
        ledFunction = new LedFunctionAbstraction(this);
        // The keyboard and LED functions are added for every keyboard. The subtype checks below
        // call getDeviceInfo, which needs the proxy started above because executeCommand throws on
        // a stopped proxy.
        keyboardAbstraction.addFunction(keyboardFunction);
        keyboardAbstraction.addFunction(ledFunction);
        //MSR CONTROL FUNCTION
        if (getDeviceInfo().getKeyboardSubtype() != 0x04) 
        {
            //Keyboard subtype 0x04 gets no MSR function
            msrFunction = new MsrFunctionAbstraction(this);
            // The MSR function is added only when the subtype is not 0x04. For example, subtype
            // 0x03 gets MSR here.
            keyboardAbstraction.addFunction(msrFunction);
        }
        //TONE FUNCTION AND STATUS FUNCTION
        if (   getDeviceInfo().getKeyboardSubtype() != 0x03 
            && getDeviceInfo().getKeyboardSubtype() != 0x05 
            && getDeviceInfo().getKeyboardSubtype() != 0x06) 
        {
            // Tone and status are added only when the subtype is none of 0x03, 0x05 and 0x06. So
            // 0x04 gets tone and status but no MSR, while 0x03 gets MSR but neither tone nor
            // status.
            toneFunction = new ToneFunctionAbstraction(this);
            keyboardAbstraction.addFunction(toneFunction);
            statusFunction = new StatusFunctionAbstraction(this);
            keyboardAbstraction.addFunction(statusFunction);
        }
        return true;
    }

    void 
    reinit(KeyboardAbstraction keyboard)
    {
        // reinit does nothing while the proxy runs. Otherwise it repeats the whole init, which
        // builds a new proxy and new function objects.
        if (ps2PS2Proxy.isRunning())
        {
            return;
        }
        init(keyboard);
    }

    void 
    stop()
    {
        ps2PS2Proxy.stop();
        // Each function is removed only if it was created. The fields keep their objects after
        // removal.
        if (keyboardFunction != null)
        {
            keyboardAbstraction.removeFunction(keyboardFunction);
        }
        if (msrFunction != null)
        {
            keyboardAbstraction.removeFunction(msrFunction);
        }
        if (statusFunction != null)
        {
            keyboardAbstraction.removeFunction(statusFunction);
        }
        if (toneFunction != null)
        {
           keyboardAbstraction.removeFunction(toneFunction);
        }
        if (ledFunction != null)
        {
            keyboardAbstraction.removeFunction(ledFunction);
        }
    }

    PS2PS2Proxy 
    getPS2PS2Proxy()
    {
        return ps2PS2Proxy;
    }

    /**
     * Package-private and shared by enableTracks and getTracksEnabled; null means no track
     * selection has been made.
     */
    MsrTracks tracks = null;
    
    /**
     * Holds the first device-info command, so later getDeviceInfo calls return its result.
     */
    private PosKbd.GetDeviceInfoCommand deviceInfoCmd = null;
    private KeyboardAbstraction keyboardAbstraction = null;
    private KeyboardFunctionAbstraction keyboardFunction = null;
    private MsrFunctionAbstraction msrFunction = null;
    private StatusFunctionAbstraction statusFunction = null;
    private ToneFunctionAbstraction toneFunction = null;
    private LedFunctionAbstraction ledFunction = null;
    private PS2PS2Proxy ps2PS2Proxy = null;
}
