/*
 * Updates the firmware of every device in the POS system handle registry as a command-line run
 * that exits with 0, or with 1 if a throwable escapes. The constructor does all the work: it
 * traces version details, starts the FlashManager and the POS system manager, and then runs a
 * cached command that walks every handle. For each handle it first offers a keyboard configuration
 * update and then flashes the device if it is flashable. Cash drawers are held back and flashed
 * after all other devices, with a two-second pause after each flash.
 */
package com.ibm.jpos.tools.sdicc.flashupdate;

import com.ibm.jpos.services.DeviceServiceConst;
import com.ibm.jpos.services.sdi.Version;
import com.ibm.jpos.tools.sdicc.fontdownload.ActiveCommand;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.flash.FlashException;
import com.ibm.posj.flash.FlashManager;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.POSKeyboardUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class FlashAllDevices {

   private FlashAllDevices() {
      // Version tracing is best effort; any exception here is ignored, so flashing still runs.
      try {
         // Print information about jars
         if (tracer.isOn()) {
            tracer.println(DateFormat.getDateInstance().format(new Date()));
            tracer.println((Version.getVersionString()));
            tracer.println((com.ibm.jutil.Version.getVersionString()));
            tracer.println("DeviceServiceNumber " + DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER);
            tracer.println((com.ibm.posj.Version.getVersionString()));
         }

      } catch (Exception e) {
      }

      try {
         startFlashManager();
         flashAllDevices();
      } catch (Throwable e) {
         // Only a throwable escaping start-up or the device walk gives exit code 1; a flash
         // failure for one device is caught lower down and leaves the code at 0.
         returnCode = 1;
         if(tracer.isOn()) {
            tracer.println("Flashing failed.");
            tracer.print(e);
            tracer.println("FlashAllDevices Completed - Return code 1");
         }
      }
   }

   private void startFlashManager() {
      DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
      Date date = new Date();

      tracer.println("Flash in progress, Please wait");

      // Starts the managers only on the first call; if either start throws, the error is traced
      // and flashing still goes ahead with the instance already obtained.
      if (flashManager == null) {
         flashManager = FlashManager.getInstance();
         flashManager.sendToLog("JavaPOS Firmware update started at " + dateFormat.format(date) + "\n");
         try {
            PosSystemManager.getInstance().start("Update Device Firmware Tool");
            flashManager.start();
         } catch (FlashException fe) {
            tracer.println("Could not start FlashManager");
            tracer.print(fe);
         } catch (PosException pe) {
            tracer.println("Could not start PosSystemManager");
            tracer.print(pe);
         }
      }
   }

   /**
    * Sleeps the calling thread for the given milliseconds; an interrupt ends the pause early and
    * is swallowed.
    */
   private void wait(int duration) {
      try {
         Thread.currentThread();
         Thread.sleep(duration);
      } catch (InterruptedException ie) {}
   }

   private void flashAllDevices() {
      tracer.println("in flashAllDevices()");
      wait(1000);
      getFlashAllUpdateCommand().executeCmd();
   }

   private ActiveCommand getFlashAllUpdateCommand() {
      // Built once and cached in downloadCommand; the command reads and writes the handles and
      // currentHandle fields rather than locals.
      if (downloadCommand == null) {
         downloadCommand = new ActiveCommand() {
            public void executeCmd() {
               Runnable dlgRunnable = new Runnable() {
                  public void run() {
                     // do nothing
                  }
               };
               Thread dlgThread = new Thread(dlgRunnable);
               dlgThread.start();
               // Walks the registry once, offering every handle a configuration update whether or
               // not it is flashable.
               handles = PosSystemManager.getInstance().getHandleRegistry().getHandles();

               ArrayList hubHandles = new ArrayList();
               while(handles.hasNext()) {
                  currentHandle = (Handle)handles.next();

                  doConfigurationUpdate(currentHandle);
                  if (currentHandle.isFlashable())
                  {
                     try
                     {
                        // Compares categories by their string form; a cash drawer goes to a list
                        // that is flashed only after every other device.
                        if (currentHandle.getDevCat().toString().equals(DevCats.CASHDRAWER_DEVCAT.toString()))
                        {
                           tracer.println("In FlashAllDevices -> delaying CashDrawer flash ");
                           hubHandles.add(currentHandle);
                        }
                        else
                        {
                           tracer.println("in flashAllDevices()->flashing: " + currentHandle.getDevCat().toString() + " start");
                           flashManager.flash(currentHandle, false, true);
                           tracer.println("in flashAllDevices()->flash: " + currentHandle.getDevCat().toString() + " end");
                           // Pause after each flash
                           try {
                              Thread.currentThread().sleep(2000);
                           } catch (InterruptedException ie) {}
                        }
                     }
                     catch (FlashException fe)
                     {
                        tracer.println("flash status: " + fe.getMessage());
                     }
                  }
               }

               // Drains the deferred list in insertion order; a flash failure is traced, and the
               // remaining drawers are still flashed.
               while (!hubHandles.isEmpty())
               {
                  try
                  {
                     currentHandle = (Handle)hubHandles.remove(0);
                     tracer.println("In FlashAllDevices -> flashing hub Device: " + currentHandle.getDevCat());
                     flashManager.flash(currentHandle, false, true);
                     try {
                        Thread.currentThread().sleep(2000);
                     } catch (InterruptedException ie) {}
                     tracer.println("In FlashAllDevices -> flashing hub Device: " + currentHandle.getDevCat() + " ... Done!");
                  }
                  catch (FlashException fe)
                  {
                     tracer.println("flash status: " + fe.getMessage());
                     tracer.print(fe);
                  }
               }
               hubHandles.clear();

               sleep(1000);

               DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
               Date date = new Date();

               // The end time is logged and the log file closed only after both loops finish.
               flashManager.sendToLog("JavaPOS Firmware update ended at " + dateFormat.format(date) + "\n");
               flashManager.closeLogFile();
               tracer.println("FlashAllDevices Completed");
            }
         };
      }
      return downloadCommand;
   }

   /**
    * Flashes a configuration update only for a POS keyboard on the USB or HID bus whose
    * device-info id POSKeyboardUtil accepts as a version 2 USB keyboard; all other handles return
    * early. The handle is initialised on demand before the request is submitted. Any exception,
    * including a flash failure, is traced and swallowed, so the caller's loop continues.
    */
   private void doConfigurationUpdate(Handle handle)
   {
      try
      {
          if (!handle.getDevBus().equals(DevBuses.USB_DEVBUS) && !handle.getDevBus().equals(DevBuses.HID_DEVBUS))
          {
              return;
          }

          if (!handle.getDevCat().equals(DevCats.POSKEYBOARD_DEVCAT))
          {
              return;
          }

          if (!handle.isInit())
          {
              handle.init();
          }

          SystemCmd.DeviceInfoRequestCmd cmd = handle.getSystemCmdFactory().createDeviceInfoRequestCmd();
          handle.submit(cmd);

            if (POSKeyboardUtil.isUsbKeyboardV2(cmd.getDeviceId()))
            {
                if (tracer.isOn())
                {
                    tracer.println("Starting configuration update for : ");
                    
                }
                // Unlike the firmware loop, this call passes true as its first flag.
                flashManager.flash(handle, true, true);
            }
      }
      catch (Exception e)
      {
         if (tracer.isOn())
            tracer.print(e);
      }

   }
   /**
    * The constructor runs the whole update, so the process exit status is the returnCode it leaves
    * behind.
    */
   public static void main(String[] args) {
      FlashAllDevices tool = new FlashAllDevices();
      System.exit(tool.returnCode);
   }

   private Tracer tracer = TracerFactory.getInstance().createTracer("FLASH", "FlashAllDevices");
   private Handle currentHandle;

   private Iterator         handles         = null;

   private FlashManager     flashManager    = null;
   private ActiveCommand    downloadCommand = null;

   private int              returnCode      = 0;
}
