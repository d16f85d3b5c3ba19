package com.ibm.jpos.services.sdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Properties;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scale;
import jpos.ScaleConst;
import jpos.loader.JposServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The scale of the shipped jpos.xml (Scale485) through JCL, the service, posj and the JSIO
 * client to the RS-485 daemon stand-in: readWeight gives the weight on the stand-in, and an
 * overloaded scale makes it fail with the over-weight error.
 */
public class ScaleRs485Test {
    private static Rs485Daemon daemon;

    @BeforeClass
    public static void startTheDaemon() throws Exception {
        File dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        settings.setProperty("rs485.devices", "scale");
        settings.setProperty("rs485.device.scale.kind", "scale");
        settings.setProperty("rs485.device.scale.number", "0x6A");
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(ScaleRs485Test.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    @AfterClass
    public static void stopTheDaemon() {
        daemon.stop();
    }

    private static Scale openScale() throws JposException {
        Scale scale = new Scale();
        scale.open("Scale485");
        scale.claim(5000);
        scale.setDeviceEnabled(true);
        return scale;
    }

    @Test(timeout = 60000)
    public void readWeightGivesTheWeightOnTheScale() throws Exception {
        daemon.getDevice("scale").input("weight 1.250");
        Scale scale = openScale();
        int[] weight = new int[1];
        scale.readWeight(weight, 5000);
        assertEquals(ScaleConst.SCAL_WU_KILOGRAM, scale.getWeightUnit());
        assertEquals(1250, weight[0]);
        scale.close();
    }

    @Test(timeout = 60000)
    public void anOverloadedScaleGivesTheOverWeightError() throws Exception {
        daemon.getDevice("scale").input("over capacity");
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
