/*
 * Drives the fields and buttons of LoadWithTraceUI directly from the test thread and reads its
 * results text area. Each test gets a new window and a temporary user.home, so the
 * LoadWithTrace.config that the window saves lands in the temporary folder. The old home is put
 * back after each test. The program that is run is the nested Traced class, so the traced text can
 * be matched against the arguments given.
 */
package com.ibm.jpos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** LoadWithTrace's window runs a program's main with tracing and shows what it traces. */
public class LoadWithTraceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds user.home from before the test, so closeWindow can restore it.
     */
    private String home;
    private LoadWithTrace.LoadWithTraceUI ui;

    /** The program run: it traces through com.ibm.jpos.util.Tracer. */
    public static class Traced {
        public static void main(String[] args) {
            // Needs at least two arguments, since args[1] throws otherwise; with "first second" it
            // traces "hello 2 second".
            Tracer.trace(2, "Traced", "main", "hello " + args.length + " " + args[1]);
        }
    }

    @Before
    public void openWindow() {
        home = System.getProperty("user.home");
        // LoadWithTrace.config is kept in the home directory
        System.setProperty("user.home", tmp.getRoot().getPath());
        // The window is built only after user.home is changed, so it reads and writes its config
        // in the temporary folder.
        ui = new LoadWithTrace.LoadWithTraceUI();
    }

    @After
    public void closeWindow() {
        // The window is disposed before the home directory is put back.
        ui.dispose();
        System.setProperty("user.home", home);
    }

    private String waitForMessage(String text) throws Exception {
        // Polls every 100 ms, up to 100 times (about 10 s), and returns the text either way, so
        // the caller's assertion shows what was printed.
        for (int i = 0; i < 100 && !ui.resultsJTA.getText().contains(text); i++) {
            Thread.sleep(100);
        }
        return ui.resultsJTA.getText();
    }

    @Test
    public void runsTheProgramAndShowsItsTrace() throws Exception {
        // The level is set and applied before the program runs, and it is later saved as
        // TraceLevel "3".
        ui.levelJTF.setText("3");
        ui.levelJB.doClick();
        ui.programNameJTF.setText(Traced.class.getName());
        ui.programArgsJTF.setText("first second");
        ui.programNameJB.doClick();
        String messages = waitForMessage("hello 2 second");
        assertTrue(messages, messages.contains("hello 2 second"));
        assertTrue(messages, messages.contains("Traced"));

        // Clicking the buttons saved the program name and the level to LoadWithTrace.config in the
        // temporary home.
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "LoadWithTrace.config"));
        saved.load(in);
        in.close();
        assertEquals(Traced.class.getName(), saved.getProperty("ProgramName"));
        assertEquals("3", saved.getProperty("TraceLevel"));
    }

    @Test
    public void reportsAProgramItCannotFind() throws Exception {
        ui.programNameJTF.setText("no.such.Program");
        // The class is not on the class path, so the window reports it in its results area instead
        // of running it.
        ui.programNameJB.doClick();
        String messages = waitForMessage("Could not find class no.such.Program");
        assertTrue(messages, messages.contains("Could not find class no.such.Program"));
    }
}
