/*
 * Runs one support session from start to end inside the test's JVM. It calls the panels' show and
 * hide hooks and SdistAppModel.close in the order the Next and Finish buttons would. The
 * properties directory is pointed at a temporary folder first, so jutil.properties is written
 * there. The model is the one instance returned by getInstance, so its mode, trace properties and
 * session path carry over from the start step to the end step. The zip written at the end is
 * opened, and its first entry is checked for the environment report.
 */
package com.ibm.jpos.tools.sdist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.jpos.tools.sdist.model.SdistUtils;
import com.ibm.jpos.tools.sdist.panels.SdistPnlMainPanel;
import com.ibm.jpos.tools.sdist.panels.SdistPnlOptions;
import com.ibm.jpos.tools.sdist.panels.SdistPnlTracing;

/**
 * A support session through the wizard's panels and model, as the Next/Finish buttons drive them:
 * starting it turns all tracers on in jutil.properties, ending it turns them off and writes the
 * zip of the environment data.
 */
public class SupportToolAppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        p.load(in);
        in.close();
        return p;
    }

    @Test
    public void startsAndEndsASupportSession() throws Exception {
        // The model writes jutil.properties into this folder, and the assertions read it back from
        // here.
        File propDir = tmp.newFolder("etc");
        File send = new File(tmp.getRoot(), "send");
        // what SupportToolApp.main does with sdist.propertiesDirectory
        SdistUtils.setPropFileLocation(propDir.getPath());
        // getInstance hands back a shared model, so state set on it here stays in it for anything
        // else that runs later in the same JVM.
        SdistAppModel model = SdistAppModel.getInstance();
        SdistPnlMainPanel main = new SdistPnlMainPanel();
        SdistPnlTracing tracing = new SdistPnlTracing();
        SdistPnlOptions options = new SdistPnlOptions();
        // Each panel is registered under its PANEL_ID so that setCurrentPanel can find it.
        model.addPanel(SdistPnlMainPanel.PANEL_ID, main);
        model.addPanel(SdistPnlTracing.PANEL_ID, tracing);
        model.addPanel(SdistPnlOptions.PANEL_ID, options);

        // start: option 1 (the default), then the JavaPOS tracing panel with all tracers on, Finish
        model.setCurrentPanel(SdistPnlMainPanel.PANEL_ID);
        // Leaving the main panel with its default choice must succeed and set start-session mode.
        assertTrue(main.beforeHidePanel());
        assertEquals(SdistAppModel.MODE_STARTSESSION, model.getMode());
        model.getJavaPOSTraceProps().put("TurnOnAllNamedTracers", "ON");
        model.setCurrentPanel(SdistPnlTracing.PANEL_ID);
        tracing.beforeShowPanel();
        // Finish returns true once the start settings are written.
        assertTrue(model.close(SdistConst.RTN_FINISH));
        File jutil = new File(propDir, "jutil.properties");
        assertEquals("ON", load(jutil).getProperty("com.ibm.jutil.tracing.TurnOnAllNamedTracers"));
        // The test never sets TracerOutputTo, yet a started session writes File for it.
        assertEquals("File", load(jutil).getProperty("com.ibm.jutil.tracing.TracerOutputTo"));

        // end: option 2, the options panel with the folder of the session files, Finish
        model.setMode(SdistAppModel.MODE_ENDSESSION);
        // The send folder is not created here; listFiles below returns null unless close creates
        // the folder.
        model.setSessionFilesPath(send.getPath());
        model.setCurrentPanel(SdistPnlOptions.PANEL_ID);
        options.beforeShowPanel();
        assertTrue(model.close(SdistConst.RTN_FINISH));
        assertEquals("OFF", load(jutil).getProperty("com.ibm.jutil.tracing.TurnOnAllNamedTracers"));
        // Exactly one file named send*.zip is expected in the session folder.
        File[] zips = send.listFiles((dir, name) -> name.startsWith("send") && name.endsWith(".zip"));
        assertEquals(1, zips.length);
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("myEnvFile.txt", entry.getName());
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = zip.read(buf)) > 0; ) {
            text.write(buf, 0, n);
        }
        zip.close();
        // ISO-8859-1 maps each byte to one char, so decoding never fails, whatever bytes the
        // report holds.
        String env = text.toString("ISO-8859-1");
        assertTrue(env, env.contains("SYSTEM VARIABLES AND VALUES"));
        // The report is made inside this JVM, so it must carry this JVM's java.version.
        assertTrue(env, env.contains("java.version=" + System.getProperty("java.version")));
        assertTrue(env, env.contains("ENVIRONMENT VARIABLES AND VALUES"));
    }
}
