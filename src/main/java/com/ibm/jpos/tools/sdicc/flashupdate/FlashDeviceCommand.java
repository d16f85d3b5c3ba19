package com.ibm.jpos.tools.sdicc.flashupdate;

import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jpos.tools.sdicc.fontdownload.ActiveCommand;
import com.ibm.posj.flash.FlashException;

import java.awt.Cursor;

import javax.swing.JOptionPane;

/**
 * Command that displays a wait dialog while the selected device is flashed,
 * then reports the result in a message dialog.
 */
class FlashDeviceCommand extends ActiveCommand {
    final FlashUpdatePlugin plugin;

    FlashDeviceCommand(FlashUpdatePlugin plugin) {
        super();
        this.plugin = plugin;
    }
    
    /**
     * The wait dialog is shown from a separate thread while the flash runs on the calling thread.
     * The dialog is hidden before either the success message or the failure message appears.
     */
    public void executeCmd() {
        // create a runnable for the wait dialog
        Runnable dlgRunnable = new Runnable() {

                public void run() {
                    plugin.getWaitDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    plugin.getWaitDialog().setVisible(true);
                }
            };
        // create a new thread, and invoke the run method of dlgRunnable
        Thread dlgThread = new Thread(dlgRunnable);
        dlgThread.start();
        try {
            // see if the user selected the file(s) manually...
            if (plugin.userSelectedFile == true)
            {
                plugin.startFlashManager();
                plugin.flashDevice();
                plugin.userSelectedFile = false;
            } else
            {
                plugin.startFlashManager();
                plugin.flashDevice();
            }
            sleep(1000);
            plugin.getWaitDialog().setVisible(false);
            JOptionPane.showMessageDialog(plugin.getUI(), SdiccConst.MSG_FLASH_DEVICE_SUCCESSFULLY, SdiccConst.WORD_INFORMATION,
                                          JOptionPane.INFORMATION_MESSAGE);
        } catch (FlashException fe) {
            sleep(1000);
            plugin.getWaitDialog().setVisible(false);
            JOptionPane.showMessageDialog(plugin.getUI(), SdiccConst.MSG_FLASH_STATUS+" "+fe.getMessage(), 
                                            SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
