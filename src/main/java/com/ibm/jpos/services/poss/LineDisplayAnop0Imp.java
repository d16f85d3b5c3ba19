/*
 * Line display service whose setDescriptor rejects every call with JPOS_E_ILLEGAL; all other
 * behaviour comes from POSSLineDisplayServiceImp.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.LineDisplayServiceImp;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Display;
import com.ibm.poss.PosDef;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;

/**
 * Dummy LineDisplay Service class for models without a line display.
 * Setting descriptors is not supported.
 */
public class LineDisplayAnop0Imp extends POSSLineDisplayServiceImp
        implements PosDef, Display, LineDisplayServiceImp, LineDisplayConst
{
    /**
     * constructor
     */
    protected LineDisplayAnop0Imp(DeviceServiceAbstraction dsA) throws JposException
    {
        super(dsA);
    }

    public void setDescriptor(int descriptor, int attribute)
        throws JposException
    {
        Tracer.trace(4, "LineDisplayAnop0Imp", "setDescriptor(" + descriptor + ", " + attribute + ")", "Entry");
		// Thrown for every descriptor and attribute, with no device access and no exit trace.
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
}
