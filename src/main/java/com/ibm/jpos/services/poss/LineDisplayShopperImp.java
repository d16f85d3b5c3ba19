/*
 * Line display service that turns one descriptor light on or off. It reads the device's light
 * bitmask, changes the single bit for the descriptor and writes the full mask back, so other
 * lights are preserved; device errors are turned into JposException with 317 reported as offline.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.LineDisplayServiceImp;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Display;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;

/**
 * IBM liquid crystal scanner display line display class
 */
public class LineDisplayShopperImp extends POSSLineDisplayServiceImp
        implements PosDef, Display, LineDisplayServiceImp, LineDisplayConst
{
    /**
     * constructor
     */
    protected LineDisplayShopperImp(DeviceServiceAbstraction dsA) throws JposException
    {
        super(dsA);
    }

    public void setDescriptor(int descriptor, int attribute)
        throws JposException
    {
        Tracer.trace(4, "LineDisplayShopperImp", "setDescriptor(" + descriptor + ", " + attribute + ")", "Entry");
        // Placeholder 0 is overwritten by the read ioctl with the current mask.
        PosArg[] args = {new PosArg("displayLightsOn", 0)};
        try {
            // read the current descriptor lights
            getPosDevice().ioctl(302, args);
        } catch (PosException pe) {
             // Error code 317 becomes JPOS_E_OFFLINE; every other device error becomes
             // JPOS_E_FAILURE.
             if (pe.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
             }
            throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
        int descriptors = ((Integer)args[0].getValue()).intValue();
        // No offset is applied here, so descriptor n is bit n; descriptor 5 gives mask 0x20.
        int mask = 1 << descriptor;
        // Only DISP_SD_OFF clears the bit; any other attribute value sets it.
        if (attribute == LineDisplayConst.DISP_SD_OFF) {
            descriptors &= ~mask;
        }
        else {
            descriptors |= mask;
        }
        // The modified mask replaces the read result in the argument sent to the write ioctl.
        args[0] = new PosArg("displayLightsOn", descriptors);
        try {
            // write the updated descriptor lights
            getPosDevice().ioctl(305, args);
        } catch (PosException pe) {
            if (pe.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            }
            throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
        // Reached only when both ioctls succeed, so a failure leaves an entry trace with no exit.
        Tracer.trace(4, "LineDisplayShopperImp", "setDescriptor()", "Exit");
    }
}
