package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

/**
 * Printer measure conversions of the POS Subsystem printers: those between map modes and dots of
 * the SDI printers, and those between the JavaPOS map modes and microns. Dots are converted with
 * the station's dots per inch; a station without a resolution (0) counts paper motion steps of
 * micronsPerStep instead. Results are rounded to the nearest unit.
 */
public class MapModeCalculator extends com.ibm.jpos.services.sdiibmprinter.MapModeCalculator {

    public int convertFromMapModeToMicrons(int mapMode, int value, int dotsPerInch,
        int micronsPerStep) throws JposException {
        switch (mapMode) {
        case PTR_MM_DOTS:
            if (dotsPerInch > 0)
                return round(value * 25400L, dotsPerInch);
            return value * micronsPerStep;
        case PTR_MM_TWIPS:
            return round(value * 25400L, 1440);
        case PTR_MM_ENGLISH:
            return round(value * 254L, 10);
        case PTR_MM_METRIC:
            return value * 10;
        default:
            throw new JposException(JPOS_E_ILLEGAL, "Invalid map mode: " + mapMode);
        }
    }

    public int convertFromMicronsToMapMode(int mapMode, int microns, int dotsPerInch,
        int micronsPerStep) throws JposException {
        switch (mapMode) {
        case PTR_MM_DOTS:
            if (dotsPerInch > 0)
                return round(microns * (long) dotsPerInch, 25400);
            return round(microns, micronsPerStep);
        case PTR_MM_TWIPS:
            return round(microns * 1440L, 25400);
        case PTR_MM_ENGLISH:
            return round(microns * 10L, 254);
        case PTR_MM_METRIC:
            return round(microns, 10);
        default:
            throw new JposException(JPOS_E_ILLEGAL, "Invalid map mode: " + mapMode);
        }
    }

    private static int round(long numerator, long denominator) {
        return (int) ((numerator + denominator / 2) / denominator);
    }
}
