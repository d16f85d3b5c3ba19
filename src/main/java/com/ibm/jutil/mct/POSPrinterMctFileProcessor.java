/*
 * Supplies the three named printer MCTs, each with a fixed address and an inclusive value range,
 * that restricted access accepts.
 */
package com.ibm.jutil.mct;

import java.util.HashMap;
import java.util.Map;

public class POSPrinterMctFileProcessor extends MctFileProcessor
{
    public static final String IBM_POSPRINTER_LOW_PAPER_SENSING = "lowPaperSensing";
    public static final String IBM_POSPRINTER_CRITICALLY_LOW_SENSING = "criticallyLowPaperSensing";
    public static final String IBM_POSPRINTER_CALIBRATION_CONSTANT = "calibrationConstant";

    public Map getSpecificMcts()
    {
        // The map is static and built on the first call, so all instances share these MctInfo
        // objects and any values set into them.
        if (map == null)
        {
            map = new HashMap();
            map.put(IBM_POSPRINTER_LOW_PAPER_SENSING,
                            new MctFileProcessor.MctInfo(IBM_POSPRINTER_LOW_PAPER_SENSING, 0x026,
                            0x0000, 0xFFFF));
            map.put(IBM_POSPRINTER_CRITICALLY_LOW_SENSING,
                            new MctFileProcessor.MctInfo(IBM_POSPRINTER_CRITICALLY_LOW_SENSING, 0x027,
                            0x0000, 0xFFFF));
            // Only calibrationConstant is capped at 0x7FFF; the two sensing entries allow
            // 0x0000..0xFFFF.
            map.put(IBM_POSPRINTER_CALIBRATION_CONSTANT,
                            new MctFileProcessor.MctInfo(IBM_POSPRINTER_CALIBRATION_CONSTANT, 0x028,
                            0x0000, 0x7FFF));
        }
        return map;
    }

    private static Map map = null;
}
