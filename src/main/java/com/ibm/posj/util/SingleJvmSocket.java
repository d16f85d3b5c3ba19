package com.ibm.posj.util;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This is a Socket-based implementation of SingleJvm interface
 */

public class SingleJvmSocket implements SingleJvm {
    /**
     * Constructor sets the port number for the Socket-based
     * implementation to listen to
     *
     * @param portNumber Port number to use
     * @param name application name reported to other JVMs
     */
    public SingleJvmSocket(int portNumber, String name) {
        port = portNumber;
        appName = name;
    }

    /**
     * Method returns as whether or not the server JVM is running
     *
     * @return true if server JVM is running and false otherwise
     */
    public boolean isJvmActive() {
        try {
            // A successful connection on the port means another JVM already owns it; any failure,
            // not only a refused connection, is treated as "no server".
            clientSocket = new Socket("localhost", getPort());
            out = new PrintWriter(clientSocket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

            // send message to server JVM asking for application name
            out.println(QUERY_NAME);
            // Holds whatever the server JVM wrote back, or null if it closed without a line.
            serverAppName = in.readLine();

            out.close();
            in.close();
            clientSocket.close();

            // The reply itself is not checked, so any connection, even from an unrelated program
            // on this port, reports an active JVM.
            return true;
        } catch (Exception e) {

            // failure means this is the server JVM...create listening thread
            Thread socketServerThread = new Thread(new SocketServer(appName), "JavaPOS Drivers");
            // The listener thread is started only on failure, so at most the first caller in a JVM
            // becomes the server; calling this again after a failure starts another thread that
            // will fail to bind.
            socketServerThread.start();

            return false;
        }
    }

    public int getPort() {
        return port;
    }

    public String getServerAppName() {
        return serverAppName;
    }

    // class representing an inner class that is listening on the socket connection
    // for a server JVM
    public class SocketServer implements Runnable {
        public SocketServer(String name) {
            // Sets the inner class's own field, which shadows the outer serverAppName; the outer
            // field is never set here.
            serverAppName = name;
        }

        public void run() {
            try {
                // Backlog of 1, so few queued connections are kept while a request is being
                // answered.
                serverSocket = new ServerSocket(getPort(), 1);
                while (true) {
                    clientSocket = serverSocket.accept();
                    String inputLine;

                    out = new PrintWriter(clientSocket.getOutputStream(), true);
                    in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

                    // read message that client sent saying what they wanted
                    // and respond with the application name if applicable
                    inputLine = in.readLine();
                    // A null line from a client that closed early fails this test and gets the
                    // empty reply.
                    if (QUERY_NAME.equalsIgnoreCase(inputLine)) {
                        out.println(serverAppName);
                    } else {
                        out.println("");
                    }
                    out.close();
                    in.close();
                    clientSocket.close();
                }
            } catch (Exception ioe) {
                // Any exception, including a bind failure at startup, ends the loop and the
                // thread; the server is not restarted.
                tracer.println("Error in SocketServer: " + ioe.toString());
            }
        }

        // class local variables
        private ServerSocket serverSocket = null;
        private Socket clientSocket = null;
        private PrintWriter out = null;
        private BufferedReader in = null;
        private String serverAppName = null;
    }

    // class local variables
    private int port = 0;           // port number to use
    private String appName = "";    // application name
    private String serverAppName = null;
    private Socket clientSocket = null;
    private PrintWriter out = null;
    private BufferedReader in = null;

    // message string to send to server socket asking for application name
    public static final String QUERY_NAME = "QueryName";

    // local tracer
    private static Tracer tracer = TracerFactory.getInstance().createTracer("POSJ", "SingleJvmSocket");
}
