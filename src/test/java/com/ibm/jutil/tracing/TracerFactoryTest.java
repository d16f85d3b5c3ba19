/*
 * main runs as a separate JVM in a folder holding the test's jutil.properties, so the tracer
 * factory reads that file at start-up. It creates two tracers, writes at two levels and prints
 * whether each tracer is on. The first test writes those properties and reads back the trace file.
 * The second test builds a file output in this JVM and waits for it to write a line that is
 * shorter than the threshold.
 */
package com.ibm.jutil.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.testsupport.MainProcess;

public class TracerFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Run in a JVM of its own, in a folder holding the jutil.properties of the test. */
    public static void main(String[] args) {
        // Only this tracer is on: Tracer.JSIO=ON enables it, while POSJ is not listed and
        // TurnOnAllNamedTracers is OFF.
        Tracer named = TracerFactory.getInstance().createTracer("JSIO", "SioProtocol");
        Tracer other = TracerFactory.getInstance().createTracer("POSJ", "PosSystem");
        // The level is Normal, so the NORMAL line is written and the MAXIMUM line is dropped.
        named.println(Tracer.NORMAL, "normal line");
        named.println(Tracer.MAXIMUM, "maximum line");
        other.println("other line");
        // Flushed before System.exit, so the buffered line reaches the file; exit then ends the
        // JVM even if tracer threads are still running.
        named.flush();
        System.out.println(named.isOn() + " " + other.isOn());
        System.exit(0);
    }

    @Test
    public void namedTracerWritesAtItsLevelToTheFileJutilPropertiesNames() throws Exception {
        File traces = new File(tmp.getRoot(), "traces");
        // Backslashes are turned into slashes because Properties.load reads a backslash as an
        // escape; with TimeStamping OFF and AddAllTraceSubName ON, each line reads exactly
        // "[JSIO][SioProtocol]" followed by its text.
        String props = "com.ibm.jutil.tracing.TurnOnAllNamedTracers=OFF\n"
            + "com.ibm.jutil.tracing.Tracer.JSIO=ON\n"
            + "com.ibm.jutil.tracing.TracerLevel=Normal\n"
            + "com.ibm.jutil.tracing.TracerOutputTo=File\n"
            + "com.ibm.jutil.tracing.TracerOutputFileName=jsio.txt\n"
            + "com.ibm.jutil.tracing.TracerOutputFileLocation=" + traces.getPath().replace('\\', '/') + "\n"
            + "com.ibm.jutil.tracing.TimeStamping=OFF\n"
            + "com.ibm.jutil.tracing.AddAllTraceSubName=ON\n";
        Files.write(new File(tmp.getRoot(), "jutil.properties").toPath(), props.getBytes("ISO-8859-1"));

        MainProcess r = MainProcess.run(tmp.getRoot(), TracerFactoryTest.class.getName());
        assertEquals(r.err, 0, r.exitCode);
        // Prints "true false": the JSIO tracer is on and the POSJ tracer is off.
        assertEquals("true false", r.out.trim());
        // The configured name jsio.txt is written as jsio1.txt, with a 1 added before the
        // extension.
        String trace = new String(Files.readAllBytes(new File(traces, "jsio1.txt").toPath()), "ISO-8859-1");
        assertEquals("[JSIO][SioProtocol]normal line\n", trace);
        assertFalse(trace.contains("maximum line"));
        assertTrue(!trace.contains("other line"));
    }

    @Test(timeout = 10000)
    public void aTraceShorterThanTheThresholdIsWrittenOnceTheFlushFrequencyHasPassed() throws Exception {
        // The line is shorter than the threshold, so it only reaches the file when the output
        // writes on its own; short.txt appears as short1.txt.
        TracerOutput output = new Tracer().createFileTracerOutput(new File(tmp.getRoot(), "short.txt"),
                                                                  Tracer.DEFAULT_FILE_TRACER_OUTPUT_THRESHOLD, false,
                                                                  200, 100000, 2);
        output.println("short line");
        File file = new File(tmp.getRoot(), "short1.txt");
        // Polls every 100 ms, up to 20 times, until the file has content; the whole test fails
        // after 10 s.
        for (int i = 0; i < 20 && !(file.exists() && file.length() > 0); i++) {
            Thread.sleep(100);
        }
        assertEquals("short line\n", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
    }
}
