/*
 * Drives the descriptor indicators of a line display. A 4-byte bit image of all indicators is kept
 * in indicators, one bit is changed per call, and the whole image is sent as a triangle-marks
 * write after every setDescriptor or clearDescriptors.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.posj.HandleException;
import com.ibm.posj.LineDisplayCmd;
import com.ibm.posj.LineDisplayHandle;

import java.util.Arrays;

import jpos.JposConst;
import jpos.JposException;

public class VfdServiceImp extends LineDisplayServiceImp implements
        com.ibm.jpos.services.LineDisplayServiceImp {

    VfdServiceImp(DeviceServiceAbstraction dsa) {
        super(dsa);
    }

    public void setDescriptor(int descriptor, int attribute) throws JposException {
        updateIndicators(setIndicators(descriptor, attribute));
    }

    public void clearDescriptors() throws JposException {
        // Zeroes every indicator bit in place, then sends the blank image.
        Arrays.fill(indicators, (byte) INDICATORS_CLEAR_BYTE);
        updateIndicators(indicators);
    }

    /**
     * Maps descriptor d to bit position 6*(d/10+1)+d, so each group of ten descriptors is preceded
     * by six unused bits. That position is split into byte position/8 and bit position%8, counted
     * from the high bit. For example, d=3 gives position 9, byte 1, mask 0x40; d=19 gives 31, byte
     * 3, mask 0x01; d=20 gives 38, byte 4, which is rejected. An attribute of 0 clears the bit,
     * and any other value sets it.
     */
    private byte[] setIndicators(int descriptor, int attribute) throws JposException {
        // Calculates the indicator byte and bit position for the requested indicator.
        int indicatorPosition = (INDICATORS_OFFSET * ((descriptor / INDICATORS_PER_GROUP) + 1))
                + descriptor;
        int indicatorByte = indicatorPosition / INDICATORS_BIT_SIZE;
        int indicatorOffset = indicatorPosition % INDICATORS_BIT_SIZE;

        // Make sure the indicator byte to be set is valid.
        if (indicatorByte > indicators.length - 1) {
            addLogEntry(5003, DISP_STR_INVALID_DESCRIPTOR_NUMBER, "Vfd");
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    DISP_STR_INVALID_DESCRIPTOR_NUMBER);
        }
        // Creates a byte mask for the indicator to be set (or cleared).
        byte indicatorMask = (byte) ((INDICATORS_LAST_BIT & 0xFF) >>> indicatorOffset);
        // Sets (or clears) the appropriate bit in the indicator bytes.
        if (attribute == 0)
            indicators[indicatorByte] &= ~indicatorMask;
        else
            indicators[indicatorByte] |= indicatorMask;
        // The shared array itself is returned, so the sent image keeps every other indicator's
        // current bit.
        return indicators;
    }

    /**
     * Submits the full image as one triangle-marks command and recycles it. A HandleException is
     * logged with code 5000 and passed to handleHandleException, and other exceptions become
     * JPOS_E_FAILURE. The in-memory bits are already changed when a send fails.
     */
    private void updateIndicators(byte[] indicators) throws JposException {

        LineDisplayHandle lineDisplayHandle = (LineDisplayHandle) getHandle();
        try {
            LineDisplayCmd.Factory cmdFactory = lineDisplayHandle.getLineDisplayCmdFactory();
            LineDisplayCmd writeTriangleMarksCmd = cmdFactory.createWriteTriangleMarksCmd(indicators);
            lineDisplayHandle.submit(writeTriangleMarksCmd);
            writeTriangleMarksCmd.recycle();

        }
        catch (HandleException he) {
            addLogEntry(5000, "Received unexpected command response from device", "Vfd");
            handleHandleException(he);
        }
        catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
        }
    }

    /**
     * Current state of all indicators, one bit each with the high bit first within a byte, changed
     * in place by setIndicators and clearDescriptors.
     */
    byte[] indicators = { 0x00, 0x00, 0x00, 0x00 };

    // Indicator layout constants.
    private final int INDICATORS_OFFSET = 6;
    private final int INDICATORS_PER_GROUP = 10;
    private final byte INDICATORS_LAST_BIT = (byte) 0x80;
    private final int INDICATORS_CLEAR_BYTE = 0x00;
    private final int INDICATORS_BIT_SIZE = 8;
    
    protected static final String DISP_STR_INVALID_DESCRIPTOR_NUMBER = "Invalid descriptor number";
}
