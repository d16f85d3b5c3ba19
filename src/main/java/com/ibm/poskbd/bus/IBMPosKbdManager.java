package com.ibm.poskbd.bus;

import com.ibm.poskbd.PosKbdManager;
import com.ibm.poskbd.bus.ps2.PS2PosKbdManager;

/**
 * Abstract base class for PosKbdManager implementations for IBM keyboards.
 */
public abstract class IBMPosKbdManager extends PosKbdManager
{
    private final static String ADDITIONAL_IBM_INSTANCE_KEY = "poskbd.additional.ibm.manager";
    private static PosKbdManager ibmPosKbdManager = null;

    /**
     * Returns the instance of the IBMPosKbdManager that exist for this machine.
     *
     * @return The pos keyboard manager instance.
     */
    public static synchronized PosKbdManager getInstance()
    {
        if (null == ibmPosKbdManager)
        {
            // Created lazily on the first call; the synchronized method keeps it to a single
            // instance.
            ibmPosKbdManager = createIBMPosKbdManager();
        }

        return ibmPosKbdManager;
    }

    private static PosKbdManager createIBMPosKbdManager()
    {
        AggregatePosKbdManager ibmPosKbdManager = new AggregatePosKbdManager();

        // Adds any managers registered under the additional key before the PS2 manager is
        // appended.
        PosKbdManager.reflectPosKbdManagers(ibmPosKbdManager, ADDITIONAL_IBM_INSTANCE_KEY);

        // Always add the PS2PosKbdManager
        ibmPosKbdManager.addPosKbdManager(PS2PosKbdManager.getInstance());

        return ibmPosKbdManager;
    }
}
