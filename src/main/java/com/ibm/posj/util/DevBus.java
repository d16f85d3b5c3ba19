package com.ibm.posj.util;

/**
 * A device bus (RS232, RS485, USB, HID, PosKbd, Embedded). The instances are the constants
 * of {@link DevBuses}.
 */
public interface DevBus
{
    /**
     * @return the name of the bus, e.g. "RS485"
     */
    public String getName();

    /**
     * @return true for the buses a jpos.xml entry names as deviceBus "Proprietary" with a
     * com.ibm.posj.bus.ProprietaryBusSubType (PosKbd and Embedded)
     */
    public boolean isProprietary();
}
