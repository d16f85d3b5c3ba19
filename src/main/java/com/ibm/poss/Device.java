package com.ibm.poss;

/**
 * Constants common to POS devices: the device types that a POSM_SYS_DEVICE_ONLINE message
 * carries (bottom byte of mp1).
 * @see PosSubsystem
 */
public interface Device
{
    /**
     * These are byte constants, compared with the low byte of mp1. Values such as 7 and 10 have no
     * constant here.
     */
    byte PosTYPE_DISPLAY =          2;
    byte PosTYPE_PRINTER =          3;
    byte PosTYPE_SCANNER =          4;
    byte PosTYPE_MSR =              5;
    byte PosTYPE_TILL =             6;
    byte PosTYPE_NVRAM =            8;
    byte PosTYPE_KEYBOARD =         9;
    byte PosTYPE_SCALE =            11;
}
