/*
 * Shows a Swing progress monitor during a flash, with a bar that cycles instead of tracking real
 * progress. A 2-second Swing timer calls actionPerformed, which queues an Update on the event
 * thread to raise the shared counter. Callers must call discard to stop the timer and close the
 * monitor.
 */
package com.ibm.jpos.tools.sdicc.flashupdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/* Provides a Dialog Box with a progress indicator
   while the flash process is running.
*/
class FlashMonitorDialog extends JPanel implements ActionListener
{
   private ProgressMonitor pbar;
   
   public FlashMonitorDialog()
   {
      super(true);
      pbar = new ProgressMonitor(this, "Flash... Depending on the device, the flash operation could take several minutes to complete\nDo not disturb the system during flash.", "Please wait...", 0, 100);
      // Fires every 2000 ms with this panel as listener, so the bar advances one step per two
      // seconds.
      timer = new Timer(2000, this);
      timer.start();
   }
   
   public FlashMonitorDialog(String DeviceName)
   {
      super(true);
      pbar = new ProgressMonitor(this, "Flash... Depending on the device, the flash operation could take several minutes to complete\nDo not disturb the system during flash.", DeviceName, 0,100);
      timer = new Timer(2000, this);
      timer.start();
   }
   
   public void actionPerformed(ActionEvent e)
   {
      SwingUtilities.invokeLater(new Update());
   }
   
   public void discard()
   {
      timer.stop();
      pbar.close();
   }
   
   public int getWait()
   {
      return pbar.getMillisToPopup();
   }
   
   class Update implements Runnable
   {
      public void run()
      {
         if (pbar.isCanceled())
         {
         }
      
         pbar.setProgress(counter);
         ++counter;
         // The tick showing 95 leaves counter at 96, which resets it to 0, so progress never
         // reaches the maximum of 100.
         if (counter > 95)
         {
            counter = 0;
            pbar.setProgress(counter);
         }
      }
   }
	   
   private int counter = 0;
   private javax.swing.Timer timer;
}
