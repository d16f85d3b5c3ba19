/*
 * Detects whether a monitor answers on a serial port by sending a probe command and waiting for a
 * reply header. getInstance builds one shared detector and runs init, which reads the poll time,
 * port name and flush flag from the POS system properties, opens the port and records a first
 * detection result. A polling thread idles on startLock until start or resume wakes it. It then
 * calls detectMonitor and changeMonitorState every pollTime ms until stop sets isStop and wakes
 * pollLock, and destroy ends the thread. The reader strategy runs on incoming bytes: while a
 * command is pending it scans for a reply header, sets the shared detected flag and notifies the
 * thread waiting on the port adapter, otherwise it drains or ignores the bytes.
 */
package com.ibm.posj.util;

import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.jutil.monitor.AbstractMonitorDetection;
import com.ibm.jutil.monitor.MonitorEvent;
import com.ibm.jutil.monitor.MonitorListener;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Config;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *  Implementation of Monitor detection using serial connexion on FP side
 *
 *  Here what POSJ expects in system.xml
 *
 * <Property Name="com.ibm.posj.FiscalPrinter.MonitorDetection.PollTime">
 *      <!-- polling interval to check the status of the Monitor.
 *    		Setting the property to 0 msec will disable this feature
 *      -->
 *     <Value>2000</Value>
 *  </Property>
 * <Property Name="com.ibm.posj.FiscalPrinter.MonitorDetection.PortName">
 *      <!-- SerialPort used to access CashRegister -->
 *      <Value>COM2</Value>
 *	</Property>
 * <Property Name="com.ibm.posj.FiscalPrinter.MonitorDetection.FlushData">
 *      <!--whether incoming data not related to CashRegister should be flushed-->
 *      <Value>false</Value>
 *	</Property>
 *
 */
public class Rs232LinuxMonitorDetection extends AbstractMonitorDetection implements Runnable
{

    /**
     * com.ibm.posj.FiscalPrinter.MonitorDetection.FlushData
     */
    private static final String FLUSH_DATA = "com.ibm.posj.FiscalPrinter.MonitorDetection.FlushData";

    /**
     * com.ibm.posj.FiscalPrinter.MonitorDetection.PollTime
     */
    private static final String POLL_TIME = "com.ibm.posj.FiscalPrinter.MonitorDetection.PollTime";

    /**
     * com.ibm.posj.FiscalPrinter.MonitorDetection.PortName
     */
    private static final String PORT_NAME = "com.ibm.posj.FiscalPrinter.MonitorDetection.PortName";

    /**
     * The constructor does nothing, so init must follow it, as getInstance does, before the port
     * adapter exists.
     */
    protected Rs232LinuxMonitorDetection()
    {

    }

    /**
     * Get instance of detector
     * @return the singleton detector
     */
    public static Rs232LinuxMonitorDetection getInstance()
    {
        // The first call creates and initializes the detector, and later calls return that same
        // object without running init again.
        if (instance == null)
        {
            instance = new Rs232LinuxMonitorDetection();
            instance.init();
        }
        return instance;
    }

    /**
     * Test method
     * @param args
     */
    public static void main(String[] args)
    {
        final SimpleDateFormat formatterHour = new SimpleDateFormat("yyyy.MM.dd H:mm:ss:SSS");

        Rs232LinuxMonitorDetection monitor = Rs232LinuxMonitorDetection.getInstance();

        /** Check default value */
        System.out.println("IsMonitorPresent : " + monitor.isMonitorPresent());

        System.out.println("Waitting for hot-plugging events for 30 secs");
        monitor.addMonitorListener(new MonitorListener()
            {
                public void statusUpdateEventOccurred(MonitorEvent event)
                {
                    String value = " sue=" + event.getStatus();
                    // The test listener labels status 2 as absent and any other status as
                    // presence.
                    if (event.getStatus() == 2)
                    {
                        value += "=ABSENT";
                    }
                    else
                    {
                        value += "=PRESENCE";
                    }
                    System.out.println(formatterHour.format(Calendar.getInstance().getTime()) + value);
                }
            });
        // The first start creates the polling thread, and the thread then runs the detection loop.
        monitor.start();
        /**
         * Wait a while
         */
        SleepPolicy.sleep(30000);

        // Stop blocks until the polling thread leaves its loop, then reports the monitor as
        // absent.
        monitor.stop();

        /** Check default value */
        System.out.println("IsMonitorPresent : " + monitor.isMonitorPresent());

        System.out.println("Rs232MonitorDetection end");
        System.exit(0);
    }

    /**
     * Open serial port
     *
     * @throws Rs232Exception
     *
     */
    public void openSerialPort() throws Rs232Exception
    {
        // The same owner string is passed to close in closeSerialPort, so opening and closing stay
        // paired.
        portCommAdapter.open("Rs232LinuxMonitorDetection");
        // The listener only forwards data events to dataEventOccurred, which traces them.
        portCommAdapter.addRs232PortListener(listener);

    }

    /**
     * Close serial port
     *
     */
    public void closeSerialPort()
    {
        portCommAdapter.removeRs232PortListener(listener);
        portCommAdapter.close("Rs232LinuxMonitorDetection");

    }

    /**
     * Check occurs of INFO Event on serial para port
     *
     * @return whether the monitor answered
     */
    public boolean detectMonitor()
    {

        getTracer().println("->DetectMonitor");

        try
        {
            // wait needs the adapter's monitor. The reader strategy notifies on this same object
            // when a reply header arrives, which ends the wait early.
            synchronized (portCommAdapter)
            {
                detected = false;
                int attempt = 0;
                // Setting the pending flag makes the reader strategy parse replies instead of
                // draining or ignoring them.
                monitorReaderStrategy.setCommandPending(true);
                // The loop runs at most two rounds, and each round sends up to three probes
                // waiting 100, 400 and 450 ms. With no reply, that is six probes and 2 × 950 =
                // 1900 ms before false is returned.
                while (!detected && attempt++ < 2)                
                {
                    portCommAdapter.submit(ACK_CMD);
                    portCommAdapter.wait(100);
                    if (!detected)
                    {
                        portCommAdapter.submit(ACK_CMD);
                        portCommAdapter.wait(400);
                    }
                    if (!detected)
                    {
                        portCommAdapter.submit(ACK_CMD);                       
                        portCommAdapter.wait(450);
                    }                    
                }
                monitorReaderStrategy.setCommandPending(false);
			}
        }
        catch (Exception e)
        {
            // Any failure, including an interrupted wait, is traced, and the method returns
            // whatever detected holds at that point.
            getTracer().print(e);
        }        

        getTracer().println("<-DetectMonitor : " + detected);

        return detected;
    }

    /**
     * Check for started Polling Thread
     *
     * @return
     */
    public boolean isStarted()
    {
        return isStarted;
    }

    /**
     * Check whether polling has been requested to stop
     *
     * @return
     */
    public boolean isStop()
    {
        return isStop;
    }

    /**
     * Notification when the plugin library is
     * to be destroy.
     */
    public void destroy()
    {
        // Polling is stopped before the destroy flag is set, so the loop has exited when the idle
        // thread is woken.
        stop();
        isDestroyed = true;
        synchronized (startLock)
        {
            // This wakes the thread idling on startLock so that run sees isDestroyed and returns.
            startLock.notifyAll();
        }

    }

    /**
     * Polling thread
     */
    public void run()
    {
        while (!isDestroyed)
        {
            // isStarted is cleared while the thread is idle, which ends the busy-wait in stop.
            isStarted = false;
            synchronized (startLock)
            {
                try
                {
                    // The thread blocks until start, resume or destroy notifies. start sleeps 100
                    // ms after creating the thread so that its notifyAll comes after this wait is
                    // reached.
                    startLock.wait();
                }
                catch (InterruptedException e)
                {

                }
            }

            // Clearing isStop here keeps an earlier stop from ending the new polling session at
            // once.
            isStop = false;

            if (isDestroyed)
            {
                return;
            }

            isStarted = true;
            while (!isStop)
            {
                // Each cycle probes the port and passes the result to the inherited
                // changeMonitorState.
                changeMonitorState(detectMonitor());

                synchronized (pollLock)
                {
                    try
                    {
                        // The wait lasts pollTime ms unless stop notifies pollLock sooner. With a
                        // pollTime of 0, Object.wait(0) waits until a notify.
                        pollLock.wait(getPollTime());
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
    }


   /**
    * resume polling thread
    */
    public void resume()
    {

        synchronized (startLock)
        {
            // resume wakes the idle thread like start does, but it neither checks isStarted nor
            // resets isStop.
            startLock.notifyAll();
        }
        return;
    }


    /**
     * Start polling device.
     */
    public void start()
    {
        // The thread is created only once, and later start calls reuse it.
        if (thread == null)
        {
            thread = new Thread(this, "Rs232LinuxMonitorDetection");
            thread.start();

            /**
             * Wait for polling thread to start
             */
            SleepPolicy.sleep(100);
        }

        // If polling is already running, no second wake-up is needed.
        if (isStarted)
        {
            return;
        }

        isStop = false;
        synchronized (startLock)
        {
            startLock.notifyAll();
        }

    }

    /**
     * Stop polling device.
     */
    public void stop()
    {
        // isStop is set before the notify, so the woken thread sees it and leaves its loop.
        isStop = true;
        synchronized (pollLock)
        {
            pollLock.notifyAll();
        }
        // This spins in 30 ms steps until run clears isStarted at the top of its outer loop.
        while (isStarted)
        {
            SleepPolicy.sleep(30);
        }

        // After stopping, the monitor is always reported as absent.
        changeMonitorState(false);

    }


   /**
    * Set the polling time interval.
    * @param time in msec.
    */
    public void setPollTime(long time)
    {
        // A new value takes effect at the next poll wait.
        pollTime = time;
    }


   /**
    * get the polling time interval.
    * @return time in msec.
    */
    public long getPollTime()
    {
        return pollTime;
    }

    protected void init()
    {
        try
        {
            // The POS system is started so its properties can be read. A failure is traced and
            // init carries on.
            PosSystemManager.getInstance().start();
		}
        catch (PosException e)
        {
			getTracer().print(e);
        }
        PosSystem.Properties properties = PosSystemManager.getInstance().getProperties();
        if (properties.isPropertyDefined(POLL_TIME))
            try
            {
                // Long.decode accepts decimal, 0x hex and leading-zero octal, so both "2000" and
                // "0x7D0" give 2000. A bad value is traced, and the default 2000 is kept.
                pollTime = Long.decode(properties.getPropertyString(POLL_TIME)).longValue();
            }
            catch (Exception ex)
            {
                getTracer().print(ex);
            }
        if (properties.isPropertyDefined(PORT_NAME))
			portName = properties.getPropertyString(PORT_NAME);
        if (properties.isPropertyDefined(FLUSH_DATA))
			flushData = Boolean.parseBoolean(properties.getPropertyString(FLUSH_DATA));
		
		if (getTracer().isOn())
		{
			getTracer().println(FLUSH_DATA + "=" + flushData);
			getTracer().println(PORT_NAME + "=" + portName);
			getTracer().println(POLL_TIME + "=" + pollTime);
		}
		
        // A poll time of 0 disables detection: no adapter is built and no port is opened.
        if (pollTime == 0L)
        {
            if (getTracer().isOn())
                getTracer().println("MonitorDetection is disabled");
            return;
        }
        // The configured name is mapped through the adapter before the port configuration is
        // built.
        Rs232Config config = new Rs232Config(Rs232PortCommAdapter.mapPortName(portName), 9600, 8, 0, 1, 0);        
        try
        {
            portCommAdapter = new Rs232PortCommAdapter(config);
            // The strategy is installed before the port opens, so the first incoming bytes already
            // pass through it.
            portCommAdapter.setReaderStrategy(monitorReaderStrategy);
        }
        catch (Rs232Exception e)
        {
            getTracer().println("Serial Port not found :" + portName);
            return;
        }

        try
        {
            openSerialPort();
            // This sets the initial presence state, which callers can read through
            // isMonitorPresent before any start.
            changeMonitorState(detectMonitor());
        }
        catch (Exception e)
        {
			getTracer().print(e);
        }
    }

    void dataEventOccurred(Rs232DataEvent rs232DataEvent)
    {
        byte[] data = rs232DataEvent.getData();

        // Data delivered through the listener is only traced, never parsed.
        getTracer().println("Data" + Util.toFormatedHexString(data));

        return;
    }

    /////////////////////////////////////////////////////////
    // Private

    ///detection flag
    private boolean detected = false;

    /**
     * Singleton instance
     */
    private static Rs232LinuxMonitorDetection instance = null;

    /**
     * whether incoming data not related to CashRegister should be flushed
     */
    private boolean flushData = true;

    /**
     * Polling Thread
     */
    private Thread thread = null;

    /**
     * Thread flags.
     */
    private boolean isStarted = false;
    /**
     * isStop is written by the thread calling stop and read by the polling thread. isDestroyed
     * ends run for good.
     */
    private boolean isStop = false;
    private boolean isDestroyed = false;

    /** Polling rate */
    private long pollTime = 2000;

    /**
     * Lock object.
     */
    private Object startLock = new Object();
    /**
     * pollLock cuts the poll wait short, and startLock wakes the idle thread.
     */
    private Object pollLock = new Object();

    /**
     * Communication 
     */
    private Rs232PortCommAdapter portCommAdapter =  null;

    /**
     * Serial port used by CashRegister
     */
    private String portName = "COM1";


    /**
     * Listener to RS driver events.
     */
    private Rs232Port.Listener listener = new ThisListener();
    /**
     * The inner class forwards port data events to the outer detector.
     */
    class ThisListener extends DefaultRs232PortListener
    {
        public void dataEventOccurred(Rs232DataEvent rs232DataEvent)
        {
            Rs232LinuxMonitorDetection.this.dataEventOccurred(rs232DataEvent);
        }
    }

    /**
     * Info request command
     */
    byte[] INFO_CMD =
        {
            0x55, 0x69, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68};

    /**
     * Acknowledge command, used to probe the monitor
     */
    byte[] ACK_CMD = {0x55, 0x61, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68};

    /**
     * Monitor Detection reader Strategy
     */
    private MonitorReaderStrategy monitorReaderStrategy = new MonitorReaderStrategy();
    /**
     * The adapter calls this strategy whenever port data is available.
     */
    class MonitorReaderStrategy implements Rs232PortCommAdapter.DataReaderStrategy
    {

        /**
         * Read data AFTER command
         */
        public void dataAvailable(InputStream is, Rs232Port.EventHelper eventHelper) throws IOException
        {
            // With no probe outstanding, the bytes are unrelated to detection and are either
            // drained or left unread, depending on flushData.
            if (!isCommandPending())
            {

                if (flushData)               
                {
                    if (getTracer().isOn())
                    {
                        getTracer().println("isCommandPending() : " + isCommandPending() + ", flushing " + is.available() + " bytes available");
                    }
                    is.read(new byte[is.available()]);                    
                }
                else
                {
                    if (getTracer().isOn())
                    {
                        getTracer().println("isCommandPending() : " + isCommandPending() + ", ignoring " + is.available() + "bytes available");
                    }
                }
                return;

            }

            byte x = 0;
            byte y = 0;
            StringBuffer StringBuffer = new StringBuffer();
            // skip bytes until a reply header (0x55 followed by 'I', 'A' or 'T') is found
            for (; ;)
            {
                // Bytes are read one at a time until a 0x55 is followed by a header byte. For 0x10
                // 0x55 0x20 0x55 0x41, the code logs 0x10 and 0x20 and stops with x = 0x55 and y =
                // 0x41.
                x = (byte) is.read();
                if (0x55 == x)
                {
                    y = (byte) is.read();
                    if (y == 0x49 || y == 0x41 || y == 0x54)
                    {
                        break;
                    }
                    StringBuffer.append(" 0x" + Util.toHexString(y));
                }
                else
                {
                    StringBuffer.append(" 0x" + Util.toHexString(x));
                }
            }
            if (getTracer().isOn() && StringBuffer.toString().length() != 0)
            {
                getTracer().println("Previous bytes discarded: " + StringBuffer.toString().length());
            }
            // The reply is handled as a 10-byte frame, the same length as the commands. The two
            // header bytes are already stored, so eight more are read.
            byte[] data = new byte[10];
            data[0] = x;
            data[1] = y;
            is.read(data, 2, data.length - 2);

            if (getTracer().isOn())
            {
                getTracer().println("Data" + Util.toFormatedHexString(data));
            }

            if (data[0] == 0x55 && (data[1] == 0x49 || data[1] == 0x54 || data[1] == 0x41))
            {
                detected = true;
				// detected is set before the notify, so the waiting detectMonitor sees it when it
				// wakes.
				synchronized(portCommAdapter)
				{
					portCommAdapter.notifyAll();
				}
                // Clearing the flag means later bytes are drained or ignored until the next probe.
                setCommandPending(false);
            }
        }

        /////////////////////////////////////////////////////////
        // Command pending.
        public boolean isCommandPending()
        {
            return commandPending;
        }

        /**
         * The flag is written by the thread running detectMonitor and read by the thread that
         * delivers port data.
         */
        public void setCommandPending(boolean pending)
        {
            commandPending = pending;
        }

        /**
         * Flag for handling commands.
         */
        private boolean commandPending = false;
    }


}
