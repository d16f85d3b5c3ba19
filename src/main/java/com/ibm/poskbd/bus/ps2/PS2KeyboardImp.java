/*
 * Binds a PS/2 keyboard to the generic keyboard abstraction: init builds the abstraction, the
 * function implementation and the sniffer proxy in a fixed order, and fireScancode forwards single
 * scancode bytes to the abstraction as events. LED access goes straight to the native PosKbd
 * class. On non-Windows systems a power-state listener is registered; one power state stops the
 * keyboard manager, another starts a thread that waits the configured timeout and then asks the
 * manager to reinitialize. stop and reinit fire disconnect and connect events around shutting down
 * or restarting the proxies.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.pm.PowerState;
import com.ibm.jutil.pm.PowerStateEvent;
import com.ibm.jutil.pm.PowerStateListener;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.PosKbdManager;
import com.ibm.poskbd.bus.KeyboardAbstraction;
import com.ibm.poskbd.bus.KeyboardImp;

public class PS2KeyboardImp
	implements KeyboardImp
{
	public PS2KeyboardImp()
	{													
	}
	
	public KeyboardAbstraction getKeyboardAbstraction()
	{
		return keyboardAbstraction;
	}
	
	public Leds getLeds() {
	    return PosKbd.getLeds();
	}
	
	public void setLeds(Leds leds) {
	    PosKbd.setLeds(leds);
	}

	public void setEnable(boolean value)
	{
		ps2SnifferProxy.setEnable(value);
	}
	   
	public void fireScancode(byte scancode)
	{
		getKeyboardAbstraction().fireScancodeEvent(scancode);
	}

	Tracer getTracer()
	{
		if (null == tracer)
		{
			tracer = TracerFactory.getInstance().createTracer("POSKBD", "PS2KeyboardImp");
		}
		
		return tracer;
	}
    
    /**
     * Returns false if the native library cannot load or the sniffer fails to start; in the latter
     * case the already initialized function implementation is stopped first. The abstraction is
     * created before either check, so getKeyboardAbstraction is non-null even after init returns
     * false.
     */
    boolean init(int[] bus, int[] vendor, int[] product){
        keyboardAbstraction = new KeyboardAbstraction(this);
        ps2FunctionImp = new PS2FunctionImp();
        if(!PosKbd.loadLib())
            return false;
        ps2FunctionImp.init(keyboardAbstraction);
        ps2SnifferProxy = new PS2SnifferProxy(this);
        // Both filters, by bus and by vendor/product pairs, are set before the sniffer starts.
        ps2SnifferProxy.setValidKbds(bus);
        ps2SnifferProxy.setValidKbdsByVendorProduct(vendor, product);
        if(!ps2SnifferProxy.start()){
            ps2FunctionImp.stop();
            return false;
        }
        if (!FileUtil.isWindows()){
	    	PowerState.getInstance().addPowerManagementListener(new KbdPowerStateListener());
            PosSystem.Properties props = PosSystemManager.getInstance().getProperties();
            if (!props.isLoaded())
                props.loadProperties();
            // REINITIALIZE_TIMEOUT is static, so the value read here applies to every instance; on
            // Windows it stays at the default.
            REINITIALIZE_TIMEOUT = props.getProperty(REINITIALIZE_TIMEOUT_PROPERTY, DEFAULT_REINITIALIZE_TIMEOUT); 
        }
        return true;
    }
    
    void reinit() {
        if (getTracer().isOn())
            getTracer().println("->reinit(), waitting 30 secs before reinit the PS2 proxy");
            
        ps2SnifferProxy.start();
        ps2FunctionImp.getPS2PS2Proxy().start();
        keyboardAbstraction.fireKeyboardConnectedEvent();
        if (getTracer().isOn())
            getTracer().println("<-reinit()");
    }
    
    void stop(){
        if (getTracer().isOn())
            getTracer().println("->stop()");
        // Listeners hear of the disconnect before the native layer and the proxies are torn down.
        keyboardAbstraction.fireKeyboardDisconnectedEvent();
        PosKbd.stop();
        ps2SnifferProxy.stop();
        ps2FunctionImp.stop();
        if (getTracer().isOn())
            getTracer().println("<-stop()");        
    }
    
    PS2FunctionImp getPS2FunctionImp() {
        return ps2FunctionImp;
    }
	
	private KeyboardAbstraction keyboardAbstraction = null;
	private PS2SnifferProxy ps2SnifferProxy = null;
    private PS2FunctionImp ps2FunctionImp = null;
	
	private Tracer tracer = null;
	
    public static final int DEFAULT_REINITIALIZE_TIMEOUT = 60000;
    public static int REINITIALIZE_TIMEOUT = DEFAULT_REINITIALIZE_TIMEOUT; 
    public String REINITIALIZE_TIMEOUT_PROPERTY = "com.ibm.posj.bus.powermanagement.REINITIALIZE_TIMEOUT";
	/**
	 * Only power states 0 and 3 are acted on; other states are ignored, and exceptions are traced
	 * rather than thrown back to the power-state source.
	 */
	private class KbdPowerStateListener implements PowerStateListener
    {
		public void powerStateEventOccurred(PowerStateEvent event)
    	{	        
			try
			{
				if (event.getPowerState() == 0)
				{
	        		// Reinitialization runs on its own thread because it sleeps for the timeout,
	        		// which would otherwise block delivery of the power-state event.
	        		Thread notifierPS2 = new Thread(new PowerNotifier());
	        		notifierPS2.setName("PS2KeyboardImp.PowerNotifier");
	        		notifierPS2.start();
				}
				else if (event.getPowerState() == 3)
				{
					PosKbdManager.getInstance().stop();
				}
			}
			catch (Exception e)
			{
				getTracer().print(e);
			}
    	}
    } 
	
	class PowerNotifier implements Runnable{

		public void run() {
			if (getTracer().isOn()){
				getTracer().println("Sleep PS2 proxy implementation 60 secs.");
			}
			

			// Waits REINITIALIZE_TIMEOUT, either the configured value or the default 60000, before
			// reinitializing.
			SleepPolicy.sleep(REINITIALIZE_TIMEOUT);

			if (getTracer().isOn())
				getTracer().println("Reconnect the PS2 Proxy.");
			// force reinitialize
			PosKbdManager.getInstance().reinitialize();
		}
		
	}
}
