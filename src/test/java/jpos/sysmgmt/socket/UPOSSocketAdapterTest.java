/*
 * Drives the registrar's system management socket server through proxies of a cash drawer.
 * setPorts picks a free request port and binds a loopback UDP socket for events, running first so
 * the properties are set when the adapter is obtained. stopServer disposes the adapter's server
 * and clears the properties. Requests go through the request helper, which frames the XML with
 * IN_MARK and OUT_MARK, while events are read from the shared datagram socket.
 */
package jpos.sysmgmt.socket;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import jpos.BaseControl;
import jpos.services.CashDrawerService112;
import jpos.sysmgmt.UPOSManagementService;
import jpos.sysmgmt.UPOSManagementServicesRegistrar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system management server on loopback: requests over TCP to upos.requestSocket.Port, events
 * over UDP to provider.eventSocket.IP/Port.
 */
public class UPOSSocketAdapterTest {

    /**
     * Shared by every test; the registration test reads events from it, and stopServer closes it.
     */
    private static DatagramSocket events;

    @BeforeClass
    public static void setPorts() throws Exception {
        ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int requestPort = free.getLocalPort();
        free.close();
        events = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // receive throws SocketTimeoutException after 5 seconds with no datagram, which the event
        // test turns into a failure.
        events.setSoTimeout(5000);
        System.setProperty("upos.requestSocket.Port", String.valueOf(requestPort));
        System.setProperty("provider.eventSocket.Port", String.valueOf(events.getLocalPort()));
        System.setProperty("provider.eventSocket.IP", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer() {
        UPOSSocketAdapter adapter = (UPOSSocketAdapter) UPOSManagementServicesRegistrar.getInstance().getUposProtocolAdapter();
        adapter.server.dispose();
        events.close();
        // Cleared so test classes run later in the same JVM do not inherit these ports.
        System.clearProperty("upos.requestSocket.Port");
        System.clearProperty("provider.eventSocket.Port");
        System.clearProperty("provider.eventSocket.IP");
    }

    @Test
    public void registeredDeviceIsListedAndDescribed() throws Exception {
        UPOSManagementServicesRegistrar registrar = UPOSManagementServicesRegistrar.getInstance();
        UPOSManagementService drawer = createCashDrawer("Drawer1");
        registrar.register(drawer);
        try {
            String names = request("<request><type>enumerateInstanceNames</type><class>UPOS_CashDrawer</class></request>");
            // The instance name carries the class and the logical name given at creation.
            assertTrue(names, names.contains("<instance name='UPOS_CashDrawer' id='Drawer1'>"));

            String instance = request("<request><type>getInstance</type><id>Drawer1</id></request>");
            assertTrue(instance, instance.contains("<field name='PhysicalDeviceName' type='string'>Test drawer</field>"));
            // 1014000 is the value the proxy handler returns for getDeviceControlVersion.
            assertTrue(instance, instance.contains("<field name='DeviceControlVersion' type='uint32'>1014000</field>"));
        } finally {
            registrar.unregister(drawer);
        }
    }

    @Test
    public void registrationSendsAddEvent() throws Exception {
        UPOSManagementServicesRegistrar registrar = UPOSManagementServicesRegistrar.getInstance();
        UPOSManagementService drawer = createCashDrawer("Drawer2");
        registrar.register(drawer);
        try {
            byte[] buffer = new byte[4096];
            // Datagrams not naming Drawer2, such as events for devices of other tests, are
            // skipped; the loop ends on the first Drawer2 event or on a receive timeout.
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    events.receive(packet);
                } catch (SocketTimeoutException e) {
                    fail("no addInstance event for Drawer2");
                }
                String event = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                if (event.contains("<field name=\"DeviceID\" type=\"string\">Drawer2</field>")) {
                    // Events start with the ESC character before the XML declaration and quote
                    // attributes with double quotes, unlike the single quotes of request replies.
                    assertTrue(event, event.startsWith("\033<?xml"));
                    assertTrue(event, event.contains("<event type=\"addInstance\" classname=\"UPOS_CashDrawer\""));
                    break;
                }
            }
        } finally {
            registrar.unregister(drawer);
        }
    }

    @Test
    public void malformedRequestGetsErrorReply() throws Exception {
        // The result is dropped; the call only ensures the adapter is in place before the request
        // is sent, since this test registers no device.
        UPOSManagementServicesRegistrar.getInstance().getUposProtocolAdapter();
        // The request lacks its closing tag, and the reply must be an error with code 1.
        String reply = request("<request><type>getInstance</type>");
        assertTrue(reply, reply.contains("<response><error name='some unspecified error occurred : "));
        assertTrue(reply, reply.endsWith("code='1'/></response>"));
    }

    /**
     * Sends a request framed by ESC and BS to the request port and returns the framed reply.
     */
    static String request(String xml) throws Exception {
        Socket socket = new Socket("127.0.0.1", UPOSSocketAdapter.REQUEST_PORT);
        try {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(RequestConnection.IN_MARK);
            out.write(xml.getBytes("UTF-8"));
            out.write(RequestConnection.OUT_MARK);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // The first reply byte must be IN_MARK; everything up to OUT_MARK is the reply body.
            int c = in.read();
            assertTrue("reply starts with ESC", c == RequestConnection.IN_MARK);
            while ((c = in.read()) != RequestConnection.OUT_MARK) {
                // A -1 means the server closed the connection before sending OUT_MARK.
                assertTrue("reply ends with BS", c != -1);
                reply.write(c);
            }
            // Bytes are gathered raw and decoded once, so multi-byte UTF-8 characters are not
            // split.
            return reply.toString("UTF-8");
        } finally {
            socket.close();
        }
    }

    private static UPOSManagementService createCashDrawer(String logicalName) {
        // One handler serves both proxies: the physical name and control version get fixed values,
        // other methods get an empty string, false or 0 by return type, and anything else gets
        // null.
        InvocationHandler values = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class type = method.getReturnType();
                if (method.getName().equals("getPhysicalDeviceName")) return "Test drawer";
                if (method.getName().equals("getDeviceControlVersion")) return Integer.valueOf(1014000);
                if (type == String.class) return "";
                if (type == boolean.class) return Boolean.FALSE;
                if (type == int.class) return Integer.valueOf(0);
                return null;
            }
        };
        BaseControl control = (BaseControl) Proxy.newProxyInstance(BaseControl.class.getClassLoader(),
                new Class[] { BaseControl.class }, values);
        CashDrawerService112 service = (CashDrawerService112) Proxy.newProxyInstance(
                CashDrawerService112.class.getClassLoader(), new Class[] { CashDrawerService112.class }, values);
        // The registrar's factory wraps the proxied control and service into the management
        // service under the logical name.
        return UPOSManagementServicesRegistrar.getInstance().getFactory().createCashDrawer(logicalName, control, service);
    }
}
