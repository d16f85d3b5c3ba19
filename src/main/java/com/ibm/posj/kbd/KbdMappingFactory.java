package com.ibm.posj.kbd;

import com.ibm.posj.POSKeyboardHandle;

/**
 * KbdMappingFactory interface used by keyboard translation classes.
 */

public interface KbdMappingFactory
{
    /**
     * Create a PS2 NANPOS keyboard mapper
     */
    public KbdMapping createPS2NANPOSKbdMapping(POSKeyboardHandle handle) throws KbdMappingFactoryException;

    /**
     * SIO and Legacy USB Handle
     */
    public KbdMapping createSioLegacyUsbPoskbdMapping() throws KbdMappingFactoryException;

    /**
     * POS Mode 67-Key Keyboard Handle
     */
    public KbdMapping createPOSMode67KeyMapping(POSKeyboardHandle handle) throws KbdMappingFactoryException;
}
