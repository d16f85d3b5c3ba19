/*
 * Builds a Swing plugin panel for flashing firmware or microcode onto the selected attached device
 * through a shared FlashManager. updateDevice stores the device handle and, for printers, reads
 * the printer ID and levels. It then picks a default file from the manager's microcode file list,
 * based on the selected radio button and the printer family. The user can override that file
 * through a file chooser. The flash button runs a lazily built command: it shows a modal wait
 * dialog from a separate thread, and flashDevice sends printers to flashPrinterDevice and other
 * devices to flashUsbDevice. Afterwards the command compares printer levels to choose the result
 * message. Every action handler reads the handle field, so updateDevice must run before the
 * panel's buttons are used.
 */
package com.ibm.jpos.tools.sdicc.flashupdate;

import com.ibm.jpos.tools.sdicc.AbstractPlugin;
import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jpos.tools.sdicc.fontdownload.ActiveCommand;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.hid.AbstractHidHandleImp;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.bus.hid.HidPOSPrinterHandleImp;
import com.ibm.posj.bus.rs232.AbstractRs232HandleImp;
import com.ibm.posj.bus.rs485.AbstractRs485HandleImp;
import com.ibm.posj.flash.FlashException;
import com.ibm.posj.flash.FlashFile;
import com.ibm.posj.flash.FlashManager;
import com.ibm.posj.flash.FlashRequest;
import com.ibm.posj.flash.IBM4610FlashUtil;
import com.ibm.posj.flash.IBM4689FlashUtil;
import com.ibm.posj.flash.Rs485FlashFile;
import com.ibm.posj.flash.UsbFlashFile;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

public class FlashUpdatePlugin extends AbstractPlugin {
    
    // Inner class to handle Action Events
    private class ActionHandler implements ActionListener {
        /**
         * Routes all button and radio events of the panel. The flash button is disabled until
         * execute returns, so it cannot be pressed again while its handler runs. Any other button
         * registered here is the "..." file button, which opens the type-specific chooser. A radio
         * change recomputes the default file and updates the boot sector flag in the manager.
         */
        public void actionPerformed(ActionEvent evt) {
            Object obj = evt.getSource();
            if (obj instanceof JButton) {
                if (obj == flashButton) {
                    flashButton.setEnabled(false);
                    getFlashUpdateCommand().execute();
                    flashButton.setEnabled(true);
                } else
                    setLaunchFileChooser();
            } else if (obj instanceof JRadioButton) {
                // Picking a radio button replaces any file the user chose earlier with the default
                // match for the new type.
                setFileToApply(findFileToApply());
                setFlashFlagInFlashManager();
            }
        }
    }

    // Class data...
    private JPanel firmwarePanel = null;
    /**
     * Card layout for the firmware-type area; createUpdateFirmwarePanel adds only the printer card
     * to it.
     */
    private CardLayout firmwareTypeCardLayout = new CardLayout();
    protected JPanel flashPanel = new JPanel();
   
    private JTextField deviceNameTextField = new JTextField(30);
    private JTextField currentFlashLevelTextField = new JTextField(30);
    private JButton fileToApplyButton = new JButton("...");
    private ActionHandler actionHandler;
    protected JDialog waitDialog;
    private JButton flashButton;
    private JLabel label;
    private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "FlashUpdatePlugin");
    /**
     * Handle of the device last passed to updateDevice; every flash, chooser and flag method reads
     * it.
     */
    private Handle handle;
    /**
     * Set when the chooser returns a file, cleared in updateDevice and after a flash that
     * completes without exception.
     */
    boolean userSelectedFile = false;
    private ActiveCommand downloadCommand;
    private FlashManager flashManager = null;
    /**
     * Set by flashDevice to the USB or RS-485 file object; the flash command reads it afterwards
     * for the version comparison.
     */
    private FlashFile flashFile;
    private JRadioButton flashRadioButton;
    private JRadioButton microcodeRadioButton;
    private JRadioButton microcodeBootRadioButton;
    private ButtonGroup radioButtonGroup = new ButtonGroup();
  
    private JTextField currentMicrocodeLevelTextField = new JTextField(20);
    private JTextField fileTextField = new JTextField(25);
    
    private String currentFlashLevel = SdiccConst.TEXT_CURRENT_FLASH_LEVEL;
    // Components of the microcode panel
    private JLabel currentMicrocodeLevel;

    public static final String USB_FIRMWARE_ID_PANEL = "USB Firmware Panel";
    public static final String PRINTER_FIRMWARE_ID_PANEL = "Printer Firmware Panel";
    
    //Flash File Type
    public static final int TYPE_FLASH = 1;//  used by the full flash section
    public static final int TYPE_MICROCODE = 2;// used by the microcode section
    public static final int TYPE_MICROCODE_BOOT = 3;//  used by the microcode and boot section
    
    //Printer IDs used to pick the microcode and boot sector file
    private static final byte IBM4610_TI3_TI4 = 1;
    private static final byte IBM4610_TI5_DBCS = 2;
    private static final byte IBM4610_SST = 3;
    private static final byte IBM4610_DB_SST = 7;
    
    /**
     * Printer ID and levels read from the printer handle state; -1 means not read yet, and a -1 ID
     * makes findFileToApply skip the microcode search.
     */
    private int ptrID = -1;
    private int ptrMicrocodeLevel = -1;
    private int ptrRevisionLevel = -1;
    private int ptrID_microcodeLevel = -1;
    
    /**
     * actionHandler must exist before the panel is built, because createFlashPanel registers it on
     * the buttons. Swing ignores a null listener, so in the reverse order the buttons would do
     * nothing.
     */
    public void init() {
        if (tracer.isOn())
            tracer.println("init()");
        actionHandler = new ActionHandler();
        flashPanel = createFlashPanel();      
        startFlashManager();
    }
    
    public void end() {
    }
    
    /**
     * Called from init, from updateDevice and before every flash. Start failures of either manager
     * are only traced and not rethrown, so callers go on with whatever state the manager is in.
     */
    void startFlashManager() {
        flashManager = FlashManager.getInstance();
        try {
            PosSystemManager.getInstance().start();
            flashManager.start();
        } 
        catch (FlashException fe) {
            if (tracer.isOn()) {
                tracer.println("FlashUpdatePlugin-Could not start FlashManager, " + fe);
            }
        } 
        catch (PosException pe) {
            if (tracer.isOn())
                tracer.println("FlashUpdatePlugin-Could not start PosSystemManager");
        }
    }
    
    public String getName() {
        return SdiccConst.TEXT_FLASH_UPDATE; 
    }
    
    // Method to return the UI component of the plugin
    public JComponent getUI() {
        return flashPanel;
    }
    
    /**
     * Bus and category selections hide the plugin; it is shown only for individual devices that
     * pass the checks in updateDevice.
     */
    public void updateDevBus(DevBus devBus) {
        setPluginVisible(false);
    }
    
    public void updateDevCat(DevCat devCat) {
        setPluginVisible(false);
    }
    
    public void updateDevice(Device device) {
        //Hide the plugin for legacy JPOS entries and devices that are not attached
        if (device.isLegacyJposEntry() || !device.isAttached()) {
            setPluginVisible(false);
            return;
        }
        
        // The handle is stored first because startFlashManager's callers, enableFirmwarePanel and
        // findFileToApply all read it.
        handle = device.getHandle();
        startFlashManager();
        setDeviceName(device.getName());
        if (handle.isFlashable()) {
            // Resets the previous device's printer values so a non-printer never inherits a stale
            // ID and causes a microcode file match.
            setPtrID(-1);
            setPtrMicrocodeLevel(-1);
            setPtrID_microcodeLevel(-1);
            setPtrRevisionLevel(-1);
            setCurrentMicrocodeLevel("");
            setFileToApply("");
            userSelectedFile = false;
            setFlashFlagInFlashManager();
            enableFirmwarePanel();
            if ((handle.getHandleImp() instanceof AbstractHidHandleImp)) {
                // Shows the BCD level in decimal and hex; for example 256 becomes "256 (0x100)".
                int fwLevel = ((AbstractHidHandleImp) handle.getHandleImp()).getBCDLevel();
                setCurrentDeviceLevel(Integer.toString(fwLevel) + " (0x" + Integer.toHexString(fwLevel ) + ")");
            }

            //If the device is a printer show the microcode Panel
            if (handle.getDevCat() == DevCats.POSPRINTER_DEVCAT) {

                // For printers, reads EC level, ID and revision from the handle state, then
                // selects the microcode radio button. findFileToApply can then search the
                // microcode list with the fresh ID.
                setPtrMicrocodeLevel(((POSPrinterHandle) handle).getPrinterHandleState().getPrinterEC());
                setPtrID(((POSPrinterHandle) handle).getPrinterHandleState().getPrinterID());
                setPtrRevisionLevel(((POSPrinterHandle) handle).getPrinterHandleState().getPrinterRevisionLevel());
                setCurrentMCField();
                microcodeRadioButton.setSelected(true);
                // Flash mode is disabled for printer ID 0xefd and for the family tested here;
                // getFirmwareFlashingName also returns no file for ID 0xefd.
                if (getPtrID() == 0xefd || IBM4610FlashUtil.is46102xR(getPtrID()))
                    flashRadioButton.setEnabled(false);
                if (!userSelectedFile) {
                    setFileToApply(findFileToApply());
                }
            } else {
                disableFirmwarePanel();
            }
            setPluginVisible(true);
        } else
            //Hide the plugin if it is not flashable
            setPluginVisible(false);
    }
    
    /**
     * filesOfType must contain '*'. The text before it is the required name prefix and the text
     * after it is the required suffix. For "aip4*.dat" the prefix is "aip4" and the suffix ".dat".
     * Without '*', indexOf gives -1 and substring throws StringIndexOutOfBoundsException. The
     * chooser opens at the path currently in the file field. An approved choice replaces that
     * field and marks the file as user-selected.
     */
    protected void launchFileChooser(String title, String filesOfType) {
        int index = filesOfType.indexOf('*');
        final String filesOfTypeName = filesOfType.substring(0, index);
        final String filesOfTypeExt = filesOfType.substring(index + 1, filesOfType.length());
       
        JFileChooser fileChooser = new JFileChooser(fileTextField.getText());
        fileChooser.setDialogTitle(title);
        class ChooserFilter extends FileFilter {
            /**
             * Shows every directory so the user can navigate. A file matches only if its
             * lower-cased name has the prefix and suffix and a non-empty extension. The patterns
             * passed in are all lower case, so the test ignores case in practice.
             */
            public boolean accept(File f) {
	            if (f.isDirectory())
	                return true;
	            String extension = getExtension(f);
	            String fileName = f.getName();
	            fileName = fileName.toLowerCase();
	            if (fileName.startsWith(filesOfTypeName) && fileName.endsWith(filesOfTypeExt) && !(extension.equals(new String(""))))
	                return true;
	            return false;
	        }
            public String getDescription() {
	            return filesOfTypeName + "*" + filesOfTypeExt;
	        }
            /**
             * A leading dot (i == 0) or a trailing dot gives no extension, so names such as ".dat"
             * or "aip4." are rejected by accept.
             */
            private String getExtension(File f) {
                String s = f.getName();
                s = s.toLowerCase();
                int i = s.lastIndexOf('.');
                if (i > 0 && i < s.length() - 1)
                    return s.substring(i + 1).toLowerCase();
                return "";
            }
        }
        fileChooser.setFileFilter(new ChooserFilter());
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (fileChooser.showOpenDialog(getUI()) == JFileChooser.APPROVE_OPTION) {
            fileTextField.setText(fileChooser.getSelectedFile().getPath());
            userSelectedFile = true;
            JOptionPane.showMessageDialog(null, "Warning: Selecting the wrong flash file could potentially damage the device", "Flash", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    protected JPanel createFlashPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createFlashPluginPanel(), BorderLayout.NORTH);
        return panel;
    }
    
    /**
     * Labels sit in column 1 on rows 0, 1 and 3, and the firmware-type panel fills row 2 across
     * three columns. Text fields take columns 2 to 4, except the file field, which spans two
     * columns so the "..." button fits in column 4. The same GridBagConstraints object is changed
     * and reused for each add. This works because GridBagLayout copies the constraints when each
     * component is added.
     */
    protected JPanel createFlashPluginPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), SdiccConst.TEXT_FLASH_UPDATE));
        JPanel bottonPanel = new JPanel(new FlowLayout());
        flashButton = new JButton(SdiccConst.MSG_FLASH_DEVICE);
        flashButton.addActionListener(actionHandler);
        bottonPanel.add(flashButton);
        panel.add(bottonPanel, BorderLayout.SOUTH);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel upperPanel = new JPanel(gbl);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 10, 10);
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        label = createLabel(SdiccConst.TEXT_DEVICE_NAME, SdiccConst.DEFAULT_FONT_BOLD_14);
        upperPanel.add(label, setGBC(gbc, 1, 0, 1, 1));
        upperPanel.add(createLabel(currentFlashLevel, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));
        upperPanel.add(createLabel(SdiccConst.TEXT_FILE_TO_APPLY, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 3, 1, 1));
        // Only the firmware panel gets weight, so extra space goes to it and the text rows keep
        // their natural height.
        gbc.weightx = 100;
        gbc.weighty = 100;
        gbc.fill = GridBagConstraints.BOTH;
        firmwarePanel = createUpdateFirmwarePanel();
        upperPanel.add(firmwarePanel, setGBC(gbc, 1, 2, 3, 1));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 5, 10, 10);
        upperPanel.add(deviceNameTextField, setGBC(gbc, 2, 0, 3, 1));
        upperPanel.add(currentFlashLevelTextField, setGBC(gbc, 2, 1, 3, 1));
        upperPanel.add(fileTextField, setGBC(gbc, 2, 3, 2, 1));
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        upperPanel.add(fileToApplyButton, setGBC(gbc, 4, 3, 1, 1));
        panel.add(upperPanel, BorderLayout.CENTER);
        deviceNameTextField.setEnabled(false);
        currentFlashLevelTextField.setEnabled(false);
        return panel;
    }
    
    /**
     * The label and the radio buttons must be created before disableFirmwarePanel runs on them, or
     * that call would throw a NullPointerException. All three radio buttons share one group and
     * one listener, so selecting one deselects the others.
     */
    private JPanel createPrinterPanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel printerPanel = new JPanel(gbl);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.weightx = 0.5;
       
        JPanel panelMicrocode = new JPanel(new BorderLayout(10, 10));
        currentMicrocodeLevel = createLabel(SdiccConst.TEXT_CURRENT_MICROCODE_LEVEL, SdiccConst.DEFAULT_FONT_BOLD);
        panelMicrocode.add(currentMicrocodeLevel, BorderLayout.WEST);
        panelMicrocode.add(currentMicrocodeLevelTextField, BorderLayout.CENTER);
        printerPanel.add(panelMicrocode, setGBC(gbc, 1, 1, 1, 1));
        currentMicrocodeLevelTextField.setEnabled(false);
        flashRadioButton = new JRadioButton(SdiccConst.WORD_FLASH);
        microcodeRadioButton = new JRadioButton(SdiccConst.WORD_MICROCODE);
        microcodeBootRadioButton = new JRadioButton(SdiccConst.TEXT_MICROCODE_AND_BOOT_SECTOR);
        flashRadioButton.addActionListener(actionHandler);
        microcodeRadioButton.addActionListener(actionHandler);
        microcodeBootRadioButton.addActionListener(actionHandler);
        radioButtonGroup.add(flashRadioButton);
        radioButtonGroup.add(microcodeRadioButton);
        radioButtonGroup.add(microcodeBootRadioButton);
        disableFirmwarePanel();
        
        gbc.insets = new Insets(5, 5, 0, 0);
        printerPanel.add(flashRadioButton, setGBC(gbc, 1, 2, 1, 1));
        printerPanel.add(microcodeRadioButton, setGBC(gbc, 1, 3, 1, 1));
        printerPanel.setEnabled(false);
        return printerPanel;
    }
   
    protected void disableFirmwarePanel() {
        flashRadioButton.setEnabled(false);
        microcodeRadioButton.setEnabled(false);
        microcodeBootRadioButton.setEnabled(false);
        currentMicrocodeLevel.setEnabled(false);
    }
    
    /**
     * A HID device starts with flash mode selected. Other devices get no selection and flash mode
     * disabled. In that case findFileToApply finds nothing until the user picks a microcode
     * option. On the USB bus, a low BCD level disables the microcode options. The cast to
     * HidHandleImp assumes any USB handle uses that implementation.
     */
    protected void enableFirmwarePanel() {
        if ((handle.getHandleImp() instanceof AbstractHidHandleImp)) {
            flashRadioButton.setSelected(true);
            flashRadioButton.setEnabled(true);
        } else {
            radioButtonGroup.clearSelection();
            flashRadioButton.setEnabled(false);
        }
        // Runs after the radio state is set, because findFileToApply reads the selection.
        setFileToApply(findFileToApply());
        if (handle.getDevBus().getName().equalsIgnoreCase("USB") && ((HidHandleImp)handle.getHandleImp()).isLowBCDLevel()) {
            microcodeRadioButton.setEnabled(false);
            microcodeBootRadioButton.setEnabled(false);
            currentMicrocodeLevel.setEnabled(false);
        } else {
            microcodeRadioButton.setEnabled(true);
            microcodeBootRadioButton.setEnabled(true);
            currentMicrocodeLevel.setEnabled(true);
        }
    }

    /**
     * The "..." button listener is registered here, not in createFlashPluginPanel, so this method
     * has to run before that button can open the chooser.
     */
    protected JPanel createUpdateFirmwarePanel() {
        JPanel levelPanel = new JPanel(firmwareTypeCardLayout);
        levelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), SdiccConst.TEXT_UPDATE_FIRMWARE_TYPE));
        levelPanel.add(createPrinterPanel(), PRINTER_FIRMWARE_ID_PANEL);
        fileToApplyButton.addActionListener(actionHandler);
        return levelPanel;
    }
    /**
     * Changes and returns the same constraints object, so callers can set the grid cell inline in
     * an add call.
     */
    protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight) {
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        return gbc;
    }
    
    protected JLabel createLabel(String text, Font font) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        return label;
    }
    
    protected void setDeviceName(String devName) {
        deviceNameTextField.setText(devName);
    }
    
    protected String getDeviceName() {
        return deviceNameTextField.getText();
    }
    
    protected void setCurrentDeviceLevel(String devLevel) {
        currentFlashLevelTextField.setText(devLevel);
    }
    
    protected String getCurrentDeviceLevel() {
        return currentFlashLevelTextField.getText();
    }
    
    protected void setCurrentMicrocodeLevel(String micrLevel) {
        currentMicrocodeLevelTextField.setText(micrLevel);
    }
    
    protected String getCurrentMicrocodeLevel() {
        return currentMicrocodeLevelTextField.getText();
    }
    
    protected void setFileToApply(String fileToApply) {
        fileTextField.setText(fileToApply);
    }
    
    protected String getFileToApply() {
        return fileTextField.getText();
    }
   
    /**
     * Refreshes the manager's microcode file list first; a refresh failure is only traced and the
     * existing list is still searched. In flash mode it returns the firmware name directly, and
     * only a FlashException falls through to the microcode search. The loop keeps overwriting on
     * each match, so the last matching entry in the list wins. With no printer ID, or no match, it
     * returns "".
     */
    protected String findFileToApply() {
        String fileToApply = "";
        String filename = "";
        int counter = 0;
        Object obj = new Object();
        try {
            flashManager.buildMicrocodeFlashFileList();
        } 
        catch (FlashException fe) {
            if (tracer.isOn()) {
                tracer.println("Error while verifying FlashUpdates in 485 folder, " + fe);
            }
        }
        if (flashRadioButton.isSelected()) {
            try {
                return getFirmwareFlashingName();
            } catch (FlashException fe) {
                if (tracer.isOn())
                    tracer.println("error while trying to flash files for " + handle.getDevCat());
            }
        }
        if (getPtrID() > -1) {
            while (counter < flashManager.getMicrocodeFilesList().size()) {
                obj = flashManager.getMicrocodeFilesList().get(counter);
                filename = obj.toString();
                filename = filename.toLowerCase();
                if (microcodeRadioButton.isSelected()) {
                    // The family tests form one chain, so only the first family that claims the ID
                    // chooses the suffix. For example, an ID in the second family accepts only
                    // names ending "mch.hex".
                    if (IBM4610FlashUtil.is12Family(getPtrID())) {
                        if (filename.endsWith("mc.hex"))
                            fileToApply = filename;
                    } else if (IBM4610FlashUtil.is34Family(getPtrID())) {
                        if (filename.endsWith("mch.hex"))
                            fileToApply = filename;
                    } else if (IBM4610FlashUtil.isDBFamily(getPtrID())) {
                        if (filename.endsWith("mcd.hex"))
                            fileToApply = filename;
                    } else if (IBM4610FlashUtil.isSBCrabtree(getPtrID())) {
                        if (filename.endsWith("ti8.hex"))
                            fileToApply = filename;
                    } else if (IBM4610FlashUtil.is46102xR(getPtrID())) {
                        if (filename.endsWith("v4.hex"))
                            fileToApply = filename;
                    }
                    
                    // Checked outside the chain, so for an ID in this family an "aip*.dat" match
                    // overrides a suffix match from above.
                    if (IBM4689FlashUtil.is4689Printer(getPtrID())) {
                        if (filename.startsWith("aip") && filename.endsWith(".dat")) {
                            fileToApply = filename;
                        }
                    }
                } else if (microcodeBootRadioButton.isSelected()) {
                    // Boot-sector files depend on exact IDs: 1 and 3 take "mch.bt", 2 and 7 take
                    // "mcd.bt". Any other ID, including -1, finds no boot file.
                    switch (getPtrID()) {
                        case IBM4610_TI3_TI4:
                        case IBM4610_SST:
                            if (filename.endsWith("mch.bt"))
                                fileToApply = filename;
                            break;
                        case IBM4610_TI5_DBCS:
                        case IBM4610_DB_SST:
                            if (filename.endsWith("mcd.bt"))
                                fileToApply = filename;
                            break;
                    }
                }
                // A match keeps the name as listed; the lower-cased copy serves only for matching.
                if (fileToApply == filename)
                    fileToApply = obj.toString();
                counter++;
            }
        }
        return fileToApply;
    }
    
    /**
     * Returns "" when the manager has no request for the handle, when the request's file name ends
     * in "hex", or for a printer with ID 0xefd or type 0xEDE. For a printer it reads these values
     * through the HID printer handle implementation.
     */
    private String getFirmwareFlashingName() throws FlashException {
        FlashRequest flashRequest = flashManager.getFlashRequest(handle);
        if (flashRequest == null) {
            return "";
        }
        String fileName = flashRequest.getFlashFile().getFilename();
        if (fileName.endsWith("hex"))
            return "";
        
        if (handle.getDevCat() == DevCats.POSPRINTER_DEVCAT) {
            int ptrId = ((HidPOSPrinterHandleImp) handle.getHandleImp()).getPrinterHandleState().getPrinterID();
            int ptrType = ((HidPOSPrinterHandleImp) handle.getHandleImp()).getPrinterHandleState().getPrinterType();
            if (ptrId == 0xefd || ptrType == 0xEDE) {
                return "";
            }
        }

        return fileName;
    }
    


    /**
     * Splits a packed value: the high byte is the printer ID and the low byte the EC level. For
     * 0x0312 the ID is 3 and the EC level 0x12 = 18. Both go through a byte cast, so a low byte of
     * 0x85 is stored as -123. Nothing changes when the packed value is still -1.
     */
    protected void separatePrinterValues() {
        int tempPrinterID = -1;
        int tempECLevel = -1;
        if (getPtrID_microcodeLevel() > -1) {
            tempPrinterID = (getPtrID_microcodeLevel() >> 8);
            tempPrinterID &= 0xff;
            setPtrID((byte) tempPrinterID);
            tempECLevel = (getPtrID_microcodeLevel() & 0xff);
            setPtrMicrocodeLevel((byte) tempECLevel);
        }
    }
    
    protected void setPtrID(int printer_ID) {
        ptrID = printer_ID;       
    }
    
    protected int getPtrID() {
        return ptrID;     
    }
    
    protected void setPtrMicrocodeLevel(int ptrMicrocode) {
        ptrMicrocodeLevel = ptrMicrocode;       
    }
    
    protected int getPtrMicrocodeLevel() {
        return ptrMicrocodeLevel;     
    }
    
    protected void setPtrRevisionLevel(int ptrRevision) {
        ptrRevisionLevel = ptrRevision;             
    }
    
    protected int getPtrRevisionLevel() {
        return ptrRevisionLevel;     
    }
    
    /**
     * For printer type 0xEDE the text is the value from Util.toInt on the EC and revision bytes,
     * followed by both levels in two-digit upper-case hex. EC 5 and revision 0x1A give the suffix
     * "(0x051A)". Other printers show only the EC level, so 18 becomes "18 (0x12)".
     */
    protected void setCurrentMCField() {
        String currentMicrocode = null;
        
        if (((POSPrinterHandle) handle).getPrinterHandleState().getPrinterType() == 0xEDE) {
            int ecLevel = ((POSPrinterHandle) handle).getPrinterHandleState().getPrinterEC();
            int revLevel = ((POSPrinterHandle) handle).getPrinterHandleState().getPrinterRevisionLevel();
            
            if (tracer.isOn()) tracer.println("Setting new Revision Level: " + revLevel);
            currentMicrocode = Integer.toString(Util.toInt((byte) ecLevel, (byte) revLevel));
            currentMicrocode = currentMicrocode + ((ecLevel == -1) ? null : ((ecLevel < 16) ? "(0x0" : "(0x") + Integer.toHexString(ecLevel).toUpperCase());
            currentMicrocode = currentMicrocode + ((revLevel == -1) ? null : ((revLevel < 16) ? "0" : "") + Integer.toHexString(revLevel).toUpperCase() + ")");
        } else {
            currentMicrocode = Integer.toString(getPtrMicrocodeLevel()) + " (0x" + Integer.toHexString(getPtrMicrocodeLevel()) + ")";
        }
        setCurrentMicrocodeLevel(currentMicrocode);        
    }
    
    protected void setPtrID_microcodeLevel(int ptrID_microcodelevel) {
        ptrID_microcodeLevel = ptrID_microcodelevel;       
    }
    
    protected int getPtrID_microcodeLevel() {
        return ptrID_microcodeLevel;
    }
   
    /**
     * && binds tighter than ||, so the first branch runs when the handle is neither HID, RS-232
     * nor RS-485, or when the device name does not start with "POSPrinter". Otherwise the first
     * matching printer family picks the pattern, flash mode is tried last, and with no match no
     * chooser opens.
     */
    protected void setLaunchFileChooser() {
        if (!(handle.getHandleImp() instanceof AbstractHidHandleImp) && 
            !(handle.getHandleImp() instanceof AbstractRs232HandleImp) &&
            !(handle.getHandleImp() instanceof AbstractRs485HandleImp) ||
            !handle.getName().startsWith("POSPrinter")) {
            launchFileChooser("Search File", "aip4*.dat");
        } 
        else if (microcodeRadioButton.isSelected() && IBM4610FlashUtil.is34Family(getPtrID())) {
            launchFileChooser("Search File", "aip*mch.hex");
        } 
        else if (microcodeRadioButton.isSelected() && IBM4610FlashUtil.isDBFamily(getPtrID())) {
            launchFileChooser("Search File", "aip*mcd.hex");
        } 
        else if (microcodeRadioButton.isSelected() && IBM4610FlashUtil.is12Family(getPtrID())) {
            launchFileChooser("Search File", "aip*mc.hex");
        } 
        else if (microcodeRadioButton.isSelected() && IBM4610FlashUtil.isSBCrabtree(getPtrID())) {
            launchFileChooser("Search File", "aip*ti8.hex");
        } 
        else if (microcodeRadioButton.isSelected() && IBM4610FlashUtil.is46102xR(getPtrID())) {
            launchFileChooser("Search File", "aip*v4.hex");
        } 
        else if (microcodeRadioButton.isSelected() && IBM4689FlashUtil.is4689Printer(getPtrID())) {
            launchFileChooser("Search File", "aip*.dat");
        } 
        else if (flashRadioButton.isSelected()) {
            launchFileChooser("Search File", "aip453*.dat");
        }
    }

    /**
     * Keeps the manager's boot sector flag equal to the microcode-and-boot selection for printers
     * and clears it for all other devices. It writes only when the value would change.
     */
    protected void setFlashFlagInFlashManager() {
        if (handle.getName().startsWith("POSPrinter")) {
            if (microcodeBootRadioButton.isSelected() && !flashManager.isBootSectorFlag()) {
                flashManager.setBootSectorFlag(true);
            } else if (flashManager.isBootSectorFlag() && !microcodeBootRadioButton.isSelected())
                flashManager.setBootSectorFlag(false);
        } else if (flashManager.isBootSectorFlag()) {
            flashManager.setBootSectorFlag(false);
        }
    }

    /**
     * Re-reads the EC and revision levels after a flash so the displayed level and the stored
     * values reflect the new microcode.
     */
    protected void updatePrinterECTextData() {
        setPtrMicrocodeLevel(((POSPrinterHandle) handle).getPrinterHandleState().getPrinterEC());
        setPtrRevisionLevel(((POSPrinterHandle) handle).getPrinterHandleState().getPrinterRevisionLevel());        
        setCurrentMCField();
    }
    
    /**
     * Built once and reused for every flash. The wait dialog is modal, so its setVisible(true)
     * blocks; it is therefore shown from its own thread while this thread does the flashing.
     * Hiding the dialog afterwards releases that thread.
     */
    private ActiveCommand getFlashUpdateCommand() {
        if (downloadCommand == null) {
            downloadCommand = new ActiveCommand() {
                public void executeCmd() {
                    Runnable dlgRunnable = new Runnable() {
                        public void run() {
                            getWaitDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            getWaitDialog().setVisible(true);
                        }
                    };
                    Thread dlgThread = new Thread(dlgRunnable);
                    dlgThread.start();
                    try {
                        if (userSelectedFile) {
                            // Both branches restart the manager and flash the file in the field. A
                            // user-chosen file additionally clears the flag, and only when
                            // flashDevice returns without exception.
                            startFlashManager();
                            flashDevice();
                            userSelectedFile = false;
                        } else {
                            startFlashManager();
                            flashDevice();
                        }
                        sleep(1000);
                        getWaitDialog().setVisible(false);
                        if (handle.getDevCat() == DevCats.POSPRINTER_DEVCAT) {
                            // An unchanged EC level reported by the handle sends the result to the
                            // file version check. A newer file refreshes the fields and reports
                            // success; otherwise a warning is shown. Type 0xEDE printers also pass
                            // the revision level to the check. A changed EC level is taken as
                            // success directly.
                            if (getPtrMicrocodeLevel() == ((POSPrinterHandle) handle).getPrinterHandleState().getPrinterEC()) {
                                if (((POSPrinterHandle) handle).getPrinterHandleState().getPrinterType() == 0xEDE) {
                                    if (flashFile.isFlashFileVersionNewer(getPtrMicrocodeLevel(), getPtrRevisionLevel())) {
                                        updatePrinterECTextData();
                                        JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FLASH_DEVICE_SUCCESSFULLY, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);
                                    } else
                                        JOptionPane.showMessageDialog(getUI(),
                                                SdiccConst.MSG_FLASH_WARNING5, SdiccConst.WORD_WARNING, JOptionPane.WARNING_MESSAGE);
                                } else {
                                      if (flashFile.isFlashFileVersionNewer(getPtrMicrocodeLevel())) {
                                          updatePrinterECTextData();
                                          JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FLASH_DEVICE_SUCCESSFULLY, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);                                   
                                    } else
                                        JOptionPane.showMessageDialog(getUI(),
                                                SdiccConst.MSG_FLASH_WARNING5, SdiccConst.WORD_WARNING, JOptionPane.WARNING_MESSAGE);
                                }
                            } else {
                                updatePrinterECTextData();
                                JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FLASH_DEVICE_SUCCESSFULLY, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);
                            }
                        } else
                            JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FLASH_DEVICE_SUCCESSFULLY, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);
                    } 
                    catch (FlashException fe) {
                        // On failure the dialog is hidden the same way before the error message
                        // shows the exception text.
                        sleep(1000);
                        getWaitDialog().setVisible(false);
                        JOptionPane.showMessageDialog(getUI(), SdiccConst.MSG_FLASH_STATUS + " " + fe.getMessage(), SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
        }
        return downloadCommand;
    }
    
    /**
     * For printers, the flash radio button decides which name reaches flashPrinterDevice. Flash
     * mode passes the file as the USB name with a null printer name; otherwise it passes the
     * RS-485 name with a null USB name. Both cases validate the same field text first and throw
     * FlashException if it fails. Other devices go straight to flashUsbDevice with the field text.
     * A handle that is not flashable throws FlashException.
     */
    void flashDevice() throws FlashException {
        if (handle.isFlashable() && handle.getName().startsWith("POSPrinter")) {
        }
        if (handle.isFlashable()) {
            if (handle.getName().startsWith("POSPrinter")) {
                if (tracer.isOn())
                    tracer.println("flashDevice()-Do printer flash");
                String printerFile = getFileToApply();
                String usbFile = getFileToApply();
                boolean isValidPrinterName = validatePrinterName(printerFile);
                if (flashRadioButton.isSelected()) {
                    printerFile = null;
                    // flashFile is replaced before validation, so it changes even when the name is
                    // then rejected.
                    flashFile = new UsbFlashFile(usbFile);
                } else {
                    usbFile = null;
                    flashFile = new Rs485FlashFile(printerFile);
                }
                if (isValidPrinterName) {
                    if (tracer.isOn())
                        tracer.println("flashDevice() printer file " + printerFile + " is valid");
                    flashManager.flashPrinterDevice(handle, usbFile, printerFile);
                } else {
                    if (tracer.isOn())
                        tracer.println("flashDevice() FileName " + getFileToApply() + " is NOT valid!!");
                    throw new FlashException("flashDevice() FileName " + getFileToApply() + " is NOT valid!!");
                }
            } else {
                if (tracer.isOn())
                    tracer.println("flashDevice()-Do usb flash");
                flashManager.flashUsbDevice(handle, getFileToApply());
            }
        } else
            throw new FlashException("flashDevice()-Device is not flashable");
    }
    
    /**
     * An empty name fails. Otherwise any existing path passes, and File.exists is also true for a
     * directory.
     */
    protected boolean validatePrinterName(String file) {
        if (file.equals(""))
            return false;
        File f = new File(file);
        if (f.exists())
            return true;
        return false;
    }
    
    /**
     * Built once, modal, and ignoring the window close button, so only the flash command can hide
     * it. The single blank label used as the option replaces the pane's standard OK button,
     * leaving the user nothing to click.
     */
    protected JDialog getWaitDialog() {
        if (waitDialog == null) {
            Object[] options = { new JLabel() };
            JOptionPane pane = new JOptionPane(SdiccConst.MSG_FLASH1 + "\n" + SdiccConst.MSG_FLASH2 + "\n" + SdiccConst.MSG_FLASH3, JOptionPane.INFORMATION_MESSAGE);
            pane.setOptions(options);
            waitDialog = pane.createDialog(getUI(), SdiccConst.WORD_WAIT);
            waitDialog.setModal(true);
            waitDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        return waitDialog;
    }


}
