package com.ibm.poskbd.bus.ps2;

/**
 * A class that act as a proxy data back and forth from the
 * base layer package and the PS2 package.  Since the base PS2
 * classes are packaged w/in this package and the JNI code
 * look for a <code>PS2Proxy</code> object, this wrapper
 * allows us to switch to the proper package w/ out re-architecting
 * the entire base PS2 package.
 */
public class PS2SnifferProxy extends PS2Proxy
{
    //-----------------------------------------------------------------------
    public PS2SnifferProxy(PS2KeyboardImp keyboard)
    {
        ps2KeyboardImp = keyboard;
        // Type 102 selects the scancode remapping done in processScancodes.
        isUsbKbd = (ps2KeyboardImp.getKeyboardAbstraction().getKeyboardType() == 102);
    }
    //-----------------------------------------------------------------------
    protected String getProxyName()
    { return "PS2SnifferProxy Thread"; }
    //-----------------------------------------------------------------------
    protected Runnable getProxyRunnable()
    { return snifferRunnable; }
    //-----------------------------------------------------------------------
    /**
     * Callback from the running thread.  On a keyboard of type 102
     * scancode 102 (make or break) is replaced by 95, keeping the release bit.
     *
     * @param data the scancodes.
     * @param length the number of valid bytes in <code>data</code>.
     */
    protected void processScancodes(byte[] data, int length)
    {
        // Length is clamped to the array so a larger count cannot index past its end.
        if(length > data.length) length = data.length;
        for(int i=0; i<length; i++)
        {
            // Masking with 127 drops the high bit, so both make 102 and break 230 (102 + 128)
            // match; the high bit is kept, so they become 95 and 223 (95 + 128).
            if(isUsbKbd && (data[i] & 127) == 102)
                data[i] = (byte)(95 | (data[i] & 128));
            ps2KeyboardImp.fireScancode(data[i]);
        }
    }
    //-----------------------------------------------------------------------
    /**
     * @param enable <code>true</code> to enable sniffing.
     */
    protected void setEnable(boolean enable)
    { this.enable = enable; }
    protected boolean isEnable()
    { return enable; }
    protected void setValidKbds(int[] validKbds)
    { this.validKbds = validKbds; }
    protected void setValidKbdsByVendorProduct(int[] validKbdsByVendor, int[] validKbdsByProduct)
    {
        this.validKbdsByVendor = validKbdsByVendor;
        this.validKbdsByProduct = validKbdsByProduct;
    }
    //-----------------------------------------------------------------------
    private PS2KeyboardImp ps2KeyboardImp = null;
    private boolean enable = false;
    private int[] validKbdsByVendor = new int[0];
    private int[] validKbdsByProduct = new int[0];
    private int[] validKbds = new int[0];
    private boolean isUsbKbd = false;
    private Runnable snifferRunnable = new Runnable()
    { public void run() { PosKbd.startSniffer(PS2SnifferProxy.this); } };
}
