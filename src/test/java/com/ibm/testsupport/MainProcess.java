/*
 * Starts the current JVM's java binary on a class name with the test class path, copying only the
 * javax.xml properties, java.library.path and file.encoding. It then collects stdout, stderr and
 * the exit code. Stdout is read to its end before waiting up to 120 seconds for the exit.
 */
package com.ibm.testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main in a JVM of its own on the test class path, for programs that end with
 * System.exit, and keeps what it prints.
 */
public class MainProcess {
    public int exitCode;
    public String out;
    public String err;

    public static MainProcess run(File dir, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("javax.xml.") || key.equals("java.library.path") || key.equals("file.encoding")) {
                cmd.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
        File errFile = File.createTempFile("err", ".txt");
        // Standard error goes to a file, so a full stderr pipe cannot stall the child while only
        // stdout is read.
        pb.redirectError(errFile);
        Process p = pb.start();
        // Closing standard input gives a program that reads input an immediate end of stream.
        p.getOutputStream().close();
        MainProcess r = new MainProcess();
        r.out = read(p.getInputStream());
        // After 120 seconds the child is killed and the test fails with an AssertionError.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(mainClass + " did not end");
        }
        r.exitCode = p.exitValue();
        r.err = new String(java.nio.file.Files.readAllBytes(errFile.toPath()), "UTF-8");
        errFile.delete();
        return r;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }
}
