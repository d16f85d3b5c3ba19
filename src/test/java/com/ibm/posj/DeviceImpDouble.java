package com.ibm.posj;

import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.embedded.EmbeddedHandleKey;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.util.DevCat;

/**
 * A bus HandleImp that completes every command and lets a test send what its device sends.
 */
public class DeviceImpDouble extends AbstractHandleImp {
    /**
     * Device number 0 on the embedded bus, in the category the test names.
     */
    public DeviceImpDouble(DevCat devCat) { super(new EmbeddedHandleKey(devCat, 0)); }

    public void accept(HandleImpVisitor visitor) {}

    /**
     * Every command completes at once, so nothing waiting on it ever blocks.
     */
    public void submit(HandleCmd cmd) throws HandleException { cmd.setCompleted(true); }

    /** The device sends bytes. */
    public void send(byte[] data) { getEventHelper().fireDataEvent(new DataEvent(this, data)); }
}
