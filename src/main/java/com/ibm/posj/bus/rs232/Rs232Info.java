package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortManager;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232Util;
import com.ibm.posj.util.JclHelper;
import com.ibm.rs232.Rs232Config;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232ControlLineEvent;
import com.ibm.rs232.event.Rs232DataEvent;
import com.ibm.rs232.event.Rs232ErrorEvent;
import com.ibm.rs232.event.Rs232OfflineEvent;
import com.ibm.rs232.event.Rs232OnlineEvent;

import java.util.ArrayList;
import java.util.List;

import jpos.config.JposEntry;

/**
 * Rs232Info type class.
 *
 * This class is used to find an attach point to the rs232 ports of the current
 * system and obtain a list of available devices on each port.
 */
public abstract class Rs232Info implements Rs232Port.Listener
{
   /**
    * Creates an empty Rs232Info.
    */
   public Rs232Info()
   {
   }

   /**
    * Creates an Rs232Info with a JposEntry.
    *
    * @param jposEntry the JposEntry.
    * @throws Rs232Exception if error occurs.
    */
   public Rs232Info(JposEntry jposEntry) throws Rs232Exception
   {
      entry = jposEntry;
      // The port configuration always follows the entry; entry and config are replaced together so
      // they never describe different devices.
      config = Rs232Util.createRs232Config(entry);
   }

   /**
    * Reports the JposEntries found by the asking method.
    *
    * @return a List containing each JposEntry for which a target device
    * was found.
    */
   public List getEntries()
   {
      // This is the live list, not a copy; callers see later additions and clears.
      return entries;
   }

   /**
    * Sets the JposEntry, rebuilds the port configuration from it and
    * clears the found entries.
    *
    * @param jposEntry the JposEntry.
    */
   public void setJposEntry(JposEntry jposEntry)
   {
      entry = jposEntry;
      config = Rs232Util.createRs232Config(jposEntry);
      // Entries found for the previous JposEntry are dropped so getEntries reports only results
      // from the new one.
      entries.clear();
   }

   /**
    * Starts the communication with the Rs232 port.
    *
    * @throws Rs232Exception if there is a port problem.
    * @throws InterruptedException if interrupted while waiting for the answer.
    * @see #stop()
    */
   public void start() throws Rs232Exception, InterruptedException
   {
      // If the port is already opened, use it
      // else open a new one
      String portName = config.getPortName();
      boolean existPort = getPortManager().hasRs232Port(portName);
      if (existPort)
      {
         /*
          * Check if the port is already configured for a JposEntry
          */
         if (Rs232Util.entryWithPortExists(portName,
                 JclHelper.getInstance().getConfiguredJposEntries()))
         {
            // A port already known to the manager is refused when a configured JposEntry names it,
            // so probing never shares a port another device owns.
            throw new Rs232Exception("Port in use");
         }
         // Reuses the managed port without opening it again; only a newly created port is opened
         // here.
         port = getPortManager().getRs232Port(portName);
      }
      else
      {
         port = getPortManager().createRs232Port(config);
         // The port is opened under APP_NAME before being registered, so the manager only holds
         // opened ports and later calls find this one by name.
         port.open(APP_NAME);
         getPortManager().addRs232Port(port);
      }

      // Registering before the command is submitted lets the answer reach dataEventOccurred; a
      // listener added after submit could miss the first frames.
      port.addRs232PortListener(this);

      // send the identification command, if any
      if (getCommand() != null)
      {
         // When getCommand returns null nothing is sent and start returns at once, leaving any
         // answer to data the device sends unasked.
         port.submit(getCommand());

         // wait for the device to answer
         Thread.sleep(500);
      }
   }

   /**
    * Stops the communication with the Rs232 port.
    *
    * @see #start()
    */
   public void stop()
   {
      // Clearing the buffer keeps a later start from seeing the previous answer mixed with the new
      // one.
      buffer.clean();
      if (port != null)
      {
         // Only the listener is removed; the port stays open and registered in the manager, so a
         // later start on the same name reuses it.
         port.removeRs232PortListener(this);
      }
   }

   // ----------------------------------------------------------------------------
   // Rs232Port.Listener

   /**
    * Rs232 control line event occured.
    */
   public void controlLineEventOccurred(Rs232ControlLineEvent rs232ControlLineEvent)
   {
   }

   /**
    * Rs232 data event occured.
    * Stores the contents of a data frame received from the Rs232 port.
    *
    * @param rs232DataEvent the data event to be processed.
    */
   public void dataEventOccurred(Rs232DataEvent rs232DataEvent)
   {
      // Frames are appended in arrival order, so one answer split across several events ends up
      // contiguous in the buffer.
      buffer.append(rs232DataEvent.getData());
   }

   /**
    * Rs232 error event occured.
    */
   public void errorEventOccurred(Rs232ErrorEvent rs232ErrorEvent)
   {
   }

   /**
    * The Rs232 port was offline (unusable).
    */
   public void offlineEventOccurred(Rs232OfflineEvent rs232OfflineEvent)
   {
   }

   /**
    * The Rs232 port is online.
    */
   public void onlineEventOccurred(Rs232OnlineEvent rs232OnlineEvent)
   {
   }

   // ----------------------------------------------------------------------------


   /**
    * Returns the Rs232PortManager object used to manage the ports.
    *
    * @return the Rs232PortManager object.
    */
   protected Rs232PortManager getPortManager()
   {
      // The manager is fetched lazily on first use, and a subclass may override this method to
      // supply another one.
      if (portManager == null)
         portManager = Rs232PortManager.getInstance();
      return portManager;
   }

   /**
    * Adds a found Jpos Entry to a List from recognized devices.
    *
    * @param entry the recognized JposEntry.
    */
   protected void addEntry(JposEntry entry)
   {
      // Duplicates are not filtered; the same entry added twice appears twice.
      entries.add(entry);
   }

   /**
    * Returns the opened Rs232Port.
    *
    * @return the Rs232Port object.
    * @see #start()
    * @see #stop()
    */
   protected Rs232Port getPort()
   {
      return port;
   }

   /**
    * Returns the store answer.
    *
    * @return the store response.
    */
   protected byte[] getAnswer()
   {
      // Holds whatever arrived since the last stop, which may be empty or a partial answer if the
      // device replied later than the 500 ms wait.
      return buffer.getBytes();
   }

   /**
    * Returns the JposEntry object of the current device with which the
    * connection was tryed to establish with <b>config</b>.
    *
    * @return the JposEntry object.
    */
   protected JposEntry getJposEntry()
   {
      return entry;
   }

   /**
    * Returns the Rs232Config object of the current device.
    *
    * @return the Rs232Config object of the current device.
    */
   protected Rs232Config getRs232Config()
   {
      return config;
   }

   /**
    * Returns the command for the specific data frame which
    * identify uniquely the searched device for each serial port.
    * This method should be overridden.
    *
    * @return the data frame.
    */
   abstract protected byte[] getCommand();


   /**
    * The buffer to store the response from the searched device
    */
   private ByteBuffer buffer =
           ByteBuffer.getByteBufferFactory().createByteBuffer();

   /**
    * Rs232Config object to be loaded for store
    *  the information about the serial port to open port on.
    */
   private Rs232Config config = null;

   /**
    * Rs232Port object
    */
   private Rs232Port port = null;

   /**
    * JposEntry object for which an attempt for port opening
    * will be executed.
    */
   private JposEntry entry = null;

   /**
    * List object which stores the JposEntries for which the specific device
    * was recognized on a given Rs232 port.
    */
   private List entries = new ArrayList();

   /**
    * Rs232PortManager to manage the port using
    */
   private Rs232PortManager portManager;

   /**
    * The name of the application (Rs232Info) to identify that the port
    * is used.
    */
   private final static String APP_NAME = "Rs232Info";
}
