/*
 * APA line display service that keeps DBCS characters intact in the display buffer and drives
 * descriptor lights. putDisplayBuffer stores one character at the in/out cursor held in row[0] and
 * col[0], wrapping or scrolling when a double-byte character would not fit, and uses lineAnalyze
 * to blank half-characters its write would orphan. setDescriptor updates one light by a
 * read-modify-write of the device bitmask.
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
 * IBM APA(All Points Addressable) line display class
 */
public class LineDisplayApaImp extends POSSLineDisplayServiceImp
       implements PosDef, Display, LineDisplayServiceImp, LineDisplayConst
{

    /**
     * constructor
     */
    protected LineDisplayApaImp(DeviceServiceAbstraction dsA) throws JposException
    {
        super(dsA);
    }

    /**
     * Display a character.
     * return 0: a character written, 1: a DBCS character written
     */
    public int putDisplayBuffer(int[] row, int[] col, byte[] data, int idx)
        throws JposException
    {
        int ret = 0;
        // On a single-byte code page none of this runs and the byte is simply stored with a return
        // of 0.
        if (be.isDBCSCodePage()) {
            if (be.isDBCSLeadByte(data[idx])) {
                // A double-byte character needs two cells; with 20 columns a lead byte at column
                // 19 fails the col <= 18 test and moves to the next row.
                if (col[0] > serviceState.getColumns() - 2) {
                    if (row[0] < (serviceState.getRows() - 1)){
                        row[0]++;
                    } else {
                        // On the last row the text scrolls instead of the row advancing.
                        scrollText(1, 1);
                    }
                    col[0] = 0;
                }
            }
            // Blanks any half-character the new write would split before the new bytes are stored.
            lineAnalyze(col[0], row[0], data[idx]);
            // The trail byte is stored only when data has a byte after idx; returning 1 reports
            // that data[idx + 1] was consumed too.
            if ((data.length > (idx + 1)) && be.isDBCSLeadByte(data[idx])) {
                displayBuffer[row[0]][col[0] + 1] = (char) data[idx + 1];
                ret = 1;
            }
        }
        displayBuffer[row[0]] [col[0]] = (char) data[idx];
        return ret;
    }

    /**
     * Handles display buffer before character is displayed
     * so that a DBCS character and its following character is treated as
     * one character.
     */
    void lineAnalyze(int stop, int row, byte data)
    {
        for (int idx = 0; idx < stop; idx++) {
            if (be.isDBCSLeadByte((byte) displayBuffer[row][idx])) {
                if ((idx + 1) == stop){
                    displayBuffer[row][idx] = ' ';
                    displayBuffer[row][idx + 1] = ' ';
                    break;
                } else {
                    // Skips the trail byte so it is not mistaken for a lead byte.
                    idx++;
                }
            }
        }
        int idx = stop;
        // If the cell about to be overwritten holds a lead byte, its trail at stop + 1 would be
        // left alone, so it is blanked.
        if (be.isDBCSLeadByte((byte) displayBuffer[row][idx])) {
            displayBuffer[row][idx + 1] = ' ';
        } else {
            // Otherwise a lead byte at stop + 1 loses its pairing with the trail at stop + 2,
            // which is blanked when stop + 2 is inside the row.
            if (idx + 2 < serviceState.getColumns()) {
                if (be.isDBCSLeadByte((byte) displayBuffer[row][idx + 1])) {
                displayBuffer[row][idx + 2] = ' ';
                }
            }
        }
    }

    public void setDescriptor(int descriptor, int attribute)
        throws JposException
    {
        Tracer.trace(4, "LineDisplayApaImp", "setDescriptor(" + descriptor + ", " + attribute + ")", "Entry");
        PosArg[] args = {new PosArg("displayLightsOn", 0)};
        try {
            // read the current descriptor lights
            getPosDevice().ioctl(302, args);
        } catch (PosException pe) {
             if (pe.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
             }
            throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }

        // The read ioctl has replaced the initial 0 with the current light mask.
        int descriptors = ((Integer)args[0].getValue()).intValue();
        int mask = 1 << descriptor;
        // Every descriptor moves up four bits, so descriptor 0 is bit 4 and descriptor 11 is bit
        // 15.
        mask = mask<<4; // Adjust for shift of driver

        // Descriptors from 12 up move four bits further; descriptor 12 lands on bit 20, leaving
        // bits 16 to 19 unused.
        if ( descriptor > 11){
            mask = mask<<4; // Adjust for group2
        }

        // DISP_SD_OFF clears the bit and any other attribute sets it.
        if (attribute == LineDisplayConst.DISP_SD_OFF) {
            descriptors &= ~mask;
        }
        else {
            descriptors |= mask;
        }
        args[0] = new PosArg("displayLightsOn", descriptors);
        try {
            // write the updated descriptor lights
            getPosDevice().ioctl(305, args);
        } catch (PosException pe) {
            // As on the read, error code 317 maps to JPOS_E_OFFLINE and anything else to
            // JPOS_E_FAILURE.
            if (pe.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE, pe.getMessage(), pe);
            }
            throw new JposException(JposConst.JPOS_E_FAILURE, pe.getMessage(), pe);
        }
    }
}
