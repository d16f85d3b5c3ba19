package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scale;
import jpos.ScaleConst;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.testsupport.Rs485StandIn;

/**
 * The scale of the shipped jpos.xml (Scale485) through JCL, the service, posj and the JSIO
 * client to the RS-485 daemon stand-in: readWeight gives the weight on the stand-in, and an
 * overloaded scale makes it fail with the over-weight error.
 */
public class ScaleRs485Test {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("scale scale 0x6A");

    /**
     * Opens, claims and enables; the caller closes.
     */
    private static Scale openScale() throws JposException {
        Scale scale = new Scale();
        scale.open("Scale485");
        scale.claim(5000);
        scale.setDeviceEnabled(true);
        return scale;
    }

    @Test(timeout = 60000)
    public void readWeightGivesTheWeightOnTheScale() throws Exception {
        // The weight is on the scale before open, so the first read finds it.
        standIn.input("scale", "weight 1.250");
        Scale scale = openScale();
        int[] weight = new int[1];
        scale.readWeight(weight, 5000);
        assertEquals(ScaleConst.SCAL_WU_KILOGRAM, scale.getWeightUnit());
        // JavaPOS gives weight in thousandths of the unit: 1.250 kg reads as 1250.
        assertEquals(1250, weight[0]);
        scale.close();
    }

    @Test(timeout = 60000)
    public void anOverloadedScaleGivesTheOverWeightError() throws Exception {
        // Over capacity must fail the read with JPOS_E_EXTENDED and the over-weight extended code,
        // not give a weight.
        standIn.input("scale", "over capacity");
        Scale scale = openScale();
        try {
            scale.readWeight(new int[1], 5000);
            fail("no error");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_EXTENDED, e.getErrorCode());
            assertEquals(ScaleConst.JPOS_ESCAL_OVERWEIGHT, e.getErrorCodeExtended());
        } finally {
            scale.close();
        }
    }
}
