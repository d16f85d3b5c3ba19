/*
 * Line display service that sets or clears one descriptor light. It reads the current light
 * bitmask from the device, changes only the bit for the requested descriptor, and writes the whole
 * mask back, so other lights keep their state.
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
 * IBM 20 lights line display class.
 */
public class LineDisplayAnop20Imp extends POSSLineDisplayServiceImp
        implements PosDef, Display, LineDisplayServiceImp, LineDisplayConst
{
    /**
     * constructor
     */
    protected LineDisplayAnop20Imp(DeviceServiceAbstraction dsA) throws JposException
    {
        super(dsA);
    }

    public void setDescriptor(int descriptor, int attribute)
        throws JposException
    {
        Tracer.trace(4, "LineDisplayAnop20Imp", "setDescriptor(" + descriptor + ", " + attribute + ")", "Entry");
        // The argument is created with 0 and filled in by the read ioctl; its value after the call
        // is the current mask.
        PosArg[] args = {new PosArg("displayLightsOn", 0)};
        try {
            // read the current descriptor lights
            getPosDevice().ioctl(302, args);
        } catch (PosException pe) {
             // Error code 317 becomes JPOS_E_OFFLINE and every other device error becomes
             // JPOS_E_FAILURE, the same split as on the write below.
             if (pe.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
             }
            throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
        int descriptors = ((Integer)args[0].getValue()).intValue();
        // Descriptors 0 to 9 map straight to bits 0 to 9; for example descriptor 3 gives mask 0x8.
        int mask = 1 << descriptor;
        // Descriptor 10 gives 1 << 10 shifted six more, which is bit 16, so higher descriptors
        // start at bit 16 and bits 10 to 15 are never set.
        if (descriptor > 9) {
            mask = mask << 6; // Adjust for LCVFD block
        }
        // Only DISP_SD_OFF clears the light. Any other attribute value turns it on.
        if (attribute == LineDisplayConst.DISP_SD_OFF) {
            descriptors &= ~mask;
        }
        else {
            descriptors |= mask;
        }
        // A new PosArg carries the modified mask to the write ioctl.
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
    }
}
