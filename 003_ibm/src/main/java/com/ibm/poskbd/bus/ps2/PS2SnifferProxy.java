/*
 * Forwards captured PS/2 scancodes to a PS2KeyboardImp, one fireScancode call per byte and in
 * buffer order. The proxy thread's runnable passes this object to PosKbd.startSniffer, which
 * returns at once if the native library cannot be loaded. The enable flag and the three int arrays
 * are only stored through setters here. The arrays start as empty arrays, not null.
 */
package com.ibm.poskbd.bus.ps2;

//------------------------------------------------------------------------------
// This class is responsible for sniffing keyboard traffic
//------------------------------------------------------------------------------
public class PS2SnifferProxy extends PS2Proxy {

    public PS2SnifferProxy(PS2KeyboardImp ps2KeyboardImp) {
        super();
        this.ps2KeyboardImp = ps2KeyboardImp;
    }

    protected String getProxyName() {
        return "PS2SnifferProxy Thread"; // NLS
    }

    protected Runnable getProxyRunnable() {
        return snifferRunnable;
    }

    protected void processScancodes(byte[] data, int length) {
        // The length is clamped to the buffer size so that a larger reported length cannot index
        // past the array. A zero or negative length fires nothing.
        if (length > data.length) {
            length = data.length;
        }

        for (int i = 0; i < length; i++) {
            ps2KeyboardImp.fireScancode(data[i]);
        }
    }

    protected void setEnable(boolean enable) {
        this.enable = enable;
    }

    protected boolean isEnable() {
        return enable;
    }

    protected void setValidKbds(int[] validKbds) {
        this.validKbds = validKbds;
    }

    protected void setValidKbdsByVendorProduct(int[] validKbdsByVendor, int[] validKbdsByProduct) {
        this.validKbdsByVendor = validKbdsByVendor;
        this.validKbdsByProduct = validKbdsByProduct;
    }
    
    //Properties
    private PS2KeyboardImp ps2KeyboardImp = null;

    private boolean enable = false;
    private int[] validKbdsByVendor = new int[0];
    private int[] validKbdsByProduct = new int[0];
    private int[] validKbds = new int[0];
    
    //Runnable
    private Runnable snifferRunnable = new Runnable()
    {
        public void run()
        {
            PosKbd.startSniffer(PS2SnifferProxy.this);
        }
    };
}
