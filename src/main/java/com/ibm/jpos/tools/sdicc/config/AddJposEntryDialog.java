/*
 * Modal Swing dialog that gathers a logical name, device category, device type, bus and serial
 * port, tests the chosen device through RS-232 helper objects, and adds the resulting JposEntry to
 * the registry through an AddJposEntryModel. After construction, init must be called to fill the
 * widgets from the model. Filling the category combo fires itemStateChanged, which fills the types
 * and enables the matching port radio buttons in SerialPortPanel. Test runs a per-category check
 * whose result goes to setDeviceStatus, and only an online result enables Add. Add builds the
 * entry again, sometimes from values the helper objects kept from the last test, stores it and
 * refreshes the parent MainFrame.
 */
package com.ibm.jpos.tools.sdicc.config;

import com.ibm.jpos.tools.sdicc.MainFrame;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.bus.rs232.CashDrawerRs232Info;
import com.ibm.posj.bus.rs232.FiscalPrinterRs232Info;
import com.ibm.posj.bus.rs232.LineDisplayRs232Info;
import com.ibm.posj.bus.rs232.MsrRs232Info;
import com.ibm.posj.bus.rs232.PrinterRs232Info;
import com.ibm.posj.bus.rs232.Rs232Info;
import com.ibm.posj.bus.rs232.ScannerRs232Info;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.JclHelper;
import com.ibm.posj.util.PosjUtility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jpos.config.JposEntry;

/**
 * Add Device dialog box.
 *
 */
public class AddJposEntryDialog extends JDialog implements ItemListener
{
    /**
     * <code>AddJposEntryDialog</code> constructor.
     */
    public AddJposEntryDialog(JFrame jframeProgram)
    {
        // Delegates with a new model and a title made of the create-device text, " - " and the
        // tool name.
        this(jframeProgram,    //Parent
             SdiccConst.TEXT_CREATE_DEVICE + " - " + SdiccConst.TEXT_SDICC, //Title
             new AddJposEntryModel());
    }

    /**
     * <code>AddJposEntryDialog</code> constructor.
     */
    AddJposEntryDialog(JFrame jframeProgram, //Parent
                       String title,         //Title
                       AddJposEntryModel jposEntriesModel) //Model for all jpos entries
    {
        // Modal, so a caller's setVisible(true) blocks until Cancel or Add hides the dialog.
        super(jframeProgram,         //Parent
              title,                 //Title
              true);                 //Modal

        // Must be stored before createDeviceInformationPanel runs, because that method reads the
        // serial port list from the model to build SerialPortPanel.
        addJposEntryModel = jposEntriesModel;
        Container contentPane = getContentPane();
        // Field initializers have already run at this point, so the serialPortPanel and button
        // objects created by the two create methods are not reset by their field defaults.
        contentPane.add(createDeviceInformationPanel(), BorderLayout.CENTER);
        contentPane.add(createButtonsPanel(), BorderLayout.SOUTH);
        // The size is fixed before centerDialog because centering reads getSize().
        setSize(660, 380);
        setResizable(false);
        // On a 1920x1080 screen the 660x380 dialog is placed at (630, 350).
        centerDialog();
    }

    /**
     * Create the <code>AddJposEntryDialog</code> as a standalone dialog box.
     * Simply used for development/testing purpose.
     */
    public static void main(String args[])
    {
        AddJposEntryDialog addJposEntryDialogBox = new AddJposEntryDialog(null);
        // The constructor only lays out the widgets; init fills them from the model and must run
        // before the dialog is shown.
        addJposEntryDialogBox.init();
        addJposEntryDialogBox.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addJposEntryDialogBox.setVisible(true);
    }

    //
    // Public data accessors for building an add entry request from the GUI
    //
    /**
     * Get the device bus name which is selected by user.
     */
    public String getDeviceBus()
    {
        // Holds whatever setDeviceBus last wrote, or the empty string set in
        // createDeviceInformationPanel if it was never called.
        return busLabel.getText();
    }

    /**
     * Get the device category which is selected by user.
     */
    public String getCategory()
    {
        // The selection is null while the combo is empty, for example before init or when the
        // model reports no categories.
        if (devCatComboBox.getSelectedItem() == null)
        {
            return "";
        }

        // Items are the model's category objects; their toString is the name compared against
        // DevCats elsewhere.
        return devCatComboBox.getSelectedItem().toString();
    }

    /**
     * Get the device type which is selected by user.
     */
    public String getDeviceType()
    {
        if (devTypeComboBox.getSelectedItem() == null)
        {
            return "";
        }

        return devTypeComboBox.getSelectedItem().toString();
    }

    /**
     * Get the logical device name which is entered by user.
     */
    public String getLogicalName()
    {
        return logicalNameTextField.getText();
    }

    /**
     * Get the status message of the device.
     */
    public String getDeviceStatusMessage()
    {
        return statusLabel.getText();
    }

    /**
     * Set the device bus in the GUI.
     */
    public void setDeviceBus(String[] deviceBus)
    {
        // A null or empty array keeps the current bus text and icon.
        if (deviceBus == null || deviceBus.length == 0)
        {
            return;
        }

        // The loop body runs once, for index 0, so {"RS232", "USB"} shows only RS232.
        for (int index = 0; index < 1; index++) // Only the first bus is shown
        {
            busLabel.setText(deviceBus[index]);
            // getBusImage returns null for an unrecognised bus name, which clears the icon.
            ImageIcon bIcon = getBusImage(deviceBus[index]);
            busLabel.setIcon(bIcon);
        }
    }

    /**
     * Set the device category in the GUI.
     */
    public void setDeviceCategory(Set deviceCategory)
    {
        // An empty set keeps the old items instead of clearing the combo.
        if (deviceCategory == null || deviceCategory.isEmpty())
        {
            return;
        }

        // Removing and adding items makes Swing fire item events, so adding the first category
        // selects it and itemStateChanged fills the device types for it.
        devCatComboBox.removeAllItems();
        Iterator deviceCategoryIterator = deviceCategory.iterator();
        while (deviceCategoryIterator.hasNext())
        {
            // Items are added as the set's own objects, not strings; itemStateChanged and
            // setDeviceStatus cast the selected item to DeviceProperties.
            devCatComboBox.addItem(deviceCategoryIterator.next());
        }
    }

    /**
     * Set the device status in the GUI.
     */
    public void setDeviceStatus(int status)
    {
        String message = null;
        String imageFileName = null;
        String suggestion = "";

        switch (status)
        {
            // Online is the only case that enables Add, and any later selection change resets the
            // status to unknown, so Add needs a fresh successful Test.
            case DEVICE_STATUS_ONLINE:
            {
                // ONLINE
                message = SdiccConst.MSG_DEVICE_ONLINE_READY;
                imageFileName = "ready.gif";
                addJButton.setEnabled(true);
                break;
            }

            case DEVICE_STATUS_OFFLINE:
            {
                // OFFLINE
                message = SdiccConst.MSG_DEVICE_OFF;
                imageFileName = "offline.gif";
                addJButton.setEnabled(false);

                // Relies on category items being DeviceProperties, as populated by
                // setDeviceCategory.
                DeviceProperties devProps = (DeviceProperties) devCatComboBox.getSelectedItem();
                if (devTypeComboBox.getSelectedItem() != null)
                {
                    // The suggestion text is looked up by the selected device type's name and
                    // shown under the status.
                    suggestion = devProps.getSuggestion((String) devTypeComboBox.getSelectedItem().toString());
                }
                break;
            }

            // DEVICE_STATUS_UNKNOWN and any other value, such as the 0 passed by init, end here
            // with Add disabled and no suggestion.
            default:
            {
                addJButton.setEnabled(false);
                message = SdiccConst.MSG_UNKNOWN;
            }
        }

        // The icon comes from the shared image resource folder plus the chosen file name.
        ImageIcon icon = PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + imageFileName);
        statusLabel.setText(message);
        statusLabel.setIcon(icon);
        statusSuggestionLabel.setText(suggestion);
        // The suggestion area is hidden whenever its text is empty, so only the offline case can
        // show it.
        statusSuggestionLabel.setVisible(!suggestion.equals(""));
    }

    /**
     * Set the device type in the GUI.
     */
    public void setDeviceType(String[] deviceType)
    {
        if (deviceType == null || deviceType.length == 0)
        {
            return;
        }

        devTypeComboBox.removeAllItems();

        for (int index = 0; index < deviceType.length; index++)
        {
            devTypeComboBox.addItem(deviceType[index]);
        }
    }

    /**
     * Set the logical device name in the GUI.
     */
    public void setLogicalName(String logicalName)
    {
        logicalNameTextField.setText(logicalName);
    }

    /**
     * Set the device serial port in the GUI.
     */
    public void setSerialPort(Object[]  serialPort)
    {
        if (serialPort == null || serialPort.length == 0)
        {
            return;
        }

        serialPortComboBox.removeAllItems();

        for (int index = 0; index < serialPort.length; index++)
        {
            serialPortComboBox.addItem(serialPort[index]);
        }
    }

    // Initialize method, called by other methods and/or classes

    /**
     * Initialize the <code>AddJposEntryDialog</code>.
     */
    public void init()
    {
        // The text area serves as a read-only label for suggestions.
        statusSuggestionLabel.setEditable(false);
        statusSuggestionLabel.setBorder(new TitledBorder(""));
        // Runs before any widget is filled; 0 matches no status constant, so Add starts disabled.
        setDeviceStatus(0);
        systemLabel.setText(addJposEntryModel.getSystemName());
        setDeviceBus(addJposEntryModel.getDeviceBuses());
        // Filling the categories fires itemStateChanged, which fills types, enables ports and
        // writes a default logical name, so the status reset after it is the last step.
        setDeviceCategory(addJposEntryModel.getDeviceCategories());
        setDeviceStatus(DEVICE_STATUS_UNKNOWN);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // A combo box change fires DESELECTED for the old item and SELECTED for the new one;
        // ignoring DESELECTED handles each change once. Port radio buttons also report here and
        // skip both source branches below.
        int stateChange = e.getStateChange();
        if (stateChange == ItemEvent.DESELECTED)
        {
            return;
        }

        if (e.getSource() == devCatComboBox)
        {
            // After removeAllItems the selection can be null, which this instanceof check skips.
            if ((devCatComboBox.getSelectedItem() instanceof DeviceProperties))
            {
                DeviceProperties devProps = (DeviceProperties)devCatComboBox.getSelectedItem();
                // Filling the type combo fires item events that re-enter this method for
                // devTypeComboBox.
                setDeviceType(devProps.getDeviceTypes());
            }
        }
        else if (e.getSource() == devTypeComboBox)
        {
            DeviceProperties devProps = (DeviceProperties) devCatComboBox.getSelectedItem(); // DeviceCategory
            if (devProps != null)
            {
                // Only the ports the category lists for this device type are enabled, and the
                // first one found is selected.
                serialPortPanel.setSerialPort(devProps.getSerialPorts((String) devTypeComboBox.getSelectedItem().toString()));

                // For the Scanner and FiscalPrinter categories the type combo is locked to the
                // first type filled in; the entries for these categories take their class or type
                // from the test helpers instead.
                if (devProps.toString().equalsIgnoreCase("Scanner") || devProps.toString().equalsIgnoreCase("FiscalPrinter"))
                {
                    devTypeComboBox.setEnabled(false);
                }
                else
                {
                    devTypeComboBox.setEnabled(true);
                }
            }
        }

        // Default to logical name
        setLogicalName(devCatComboBox.getSelectedItem() + " " + devTypeComboBox.getSelectedItem());

        // enable/disable test button
        if (serialPortPanel.getSelectedSerialPort().equals(""))
        {
            // The logical name above is rebuilt on each selection, for example category "Scanner"
            // with type "T" gives "Scanner T", replacing any typed name. Test is disabled when no
            // port radio button is selected, because getSelectedSerialPort then returns the empty
            // string.
            testJButton.setEnabled(false);
        }
        else
        {
            testJButton.setEnabled(true);
        }

        // Resets the status so an earlier test result, and the Add button it enabled, do not carry
        // over to a changed selection.
        setDeviceStatus(DEVICE_STATUS_UNKNOWN);
    }

    /**
     * Add a jpos entry to jpos.xml.
     */
    protected void addJposEntry()
    {
        try
        {
            // For the fiscal printer and scanner, getJposEntry reads the device id, speed flag or
            // scanner type that the helper objects kept from the last Test.
            JposEntry newJposEntry = getJposEntry();

            // Without a registry file path, the selected entry is passed to auto detection
            // and added with a null registry path.
            String registryFileNamePath = null;
            if (JclHelper.getInstance().getRegistryFileNamePath() == null)
            {
                // The vector is cleared so the parent's autoDetect receives an enumeration holding
                // only this entry. getParent must be the MainFrame given to the constructor, or
                // the cast throws and the catch below reports it.
                entryVector.clear();
                entryVector.add(newJposEntry);
                ((MainFrame)getParent()).autoDetect(entryVector.elements());
            }
            else
            {
                // With a registry path, autoDetect is skipped and the entry is added under that
                // path.
                registryFileNamePath = JclHelper.getInstance().getRegistryFileNamePath();
            }

            // Add the JPOS entry to the registry.
            addJposEntryModel.addJposEntry(newJposEntry, registryFileNamePath);

            // Add the dependencies in the registry.
            if (info != null)
            {
                // info is non-null only when the last Test was for a POS printer, so dependency
                // entries are added only in that case.
                addJposEntryModel.addJposEntries(info.getEntries(), registryFileNamePath);
            }

            ((MainFrame)getParent()).refresh();
        }
        catch (Exception je)
        {
            // Any failure from building, auto detection, storing or refreshing is shown as an
            // error message; the AL listener still hides the dialog afterwards.
            JOptionPane.showMessageDialog(this, SdiccConst.WORD_ERROR + " : " + je.toString(), SdiccConst.TEXT_SDICC_ERROR, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Test the device of the selected category.
     */
    protected void testJposEntry()
    {
        int status = DEVICE_STATUS_UNKNOWN;
        // Cleared on each test so dependencies from an earlier printer test are not added for
        // another category.
        info = null;

        try
        {
            // The category is matched by its name against the DevCats constants; a name that
            // matches none leaves the status unknown.
            if (DevCats.CASHDRAWER_DEVCAT.toString().equals(devCatComboBox.getSelectedItem().toString()))
            {
                status = testCashDrawer();
            }
            else if (DevCats.MSR_DEVCAT.toString().equals(devCatComboBox.getSelectedItem().toString()))
            {
                status = testMSR();
            }
            else if (DevCats.LINEDISPLAY_DEVCAT.toString().equals(devCatComboBox.getSelectedItem().toString()))
            {
                status = testLineDisplay();
            }
            else if (DevCats.FISCALPRINTER_DEVCAT.toString().equals(devCatComboBox.getSelectedItem().toString()))
            {
                status = testFiscalPrinter();
            }
            else if (DevCats.POSPRINTER_DEVCAT.toString().equals(devCatComboBox.getSelectedItem().toString()))
            {
                // info is assigned before the printer test runs, so it refers to printerInfo
                // whatever the test's outcome.
                info = printerInfo;
                status = testPOSPrinter();
            }
            else if (DevCats.SCANNER_DEVCAT.toString().equals(devCatComboBox.getSelectedItem().toString()))
            {
                status = testScanner();
            }
        }
        catch (Exception je)
        {
            // A failed test is reported and treated as unknown, which keeps Add disabled.
            JOptionPane.showMessageDialog(this, SdiccConst.WORD_ERROR + " : " + je.toString(), SdiccConst.TEXT_SDICC_ERROR, JOptionPane.ERROR_MESSAGE);
            status = DEVICE_STATUS_UNKNOWN;
        }

        setDeviceStatus(status);
    }

    //
    // GUI creation methods
    //

    protected JPanel createButtonsPanel()
    {
        JPanel buttonPanel = new JPanel();

        // These buttons replace the field defaults. AL dispatches on the action command, which for
        // a JButton defaults to its label, so the labels must stay equal to the SdiccConst words
        // it compares.
        testJButton = new JButton(SdiccConst.WORD_TEST);
        testJButton.addActionListener(actionListener);
        buttonPanel.add(testJButton);

        addJButton = new JButton(SdiccConst.WORD_ADD);
        addJButton.addActionListener(actionListener);
        buttonPanel.add(addJButton);

        JButton cancelJButton = new JButton(SdiccConst.WORD_CANCEL);
        cancelJButton.addActionListener(actionListener);
        buttonPanel.add(cancelJButton);

        return buttonPanel;
    }

    protected JPanel createDeviceInformationPanel()
    {
        //Create the serial port panel.
        serialPortPanel = new SerialPortPanel(addJposEntryModel.getSerialPorts().toArray(), this);

        GridBagLayout gridbag = new GridBagLayout();  // GridBag
        JPanel devicePanel = new JPanel(gridbag);
        TitledBorder titledBorder = BorderFactory.createTitledBorder(SdiccConst.TEXT_DEVICE_INFO);
        devicePanel.setBorder(titledBorder);
        GridBagConstraints gbConstraints = new GridBagConstraints();
        // Label cells get 10-pixel top and left insets and are anchored EAST, so the column 1
        // labels are right-aligned.
        gbConstraints.insets = new Insets(10, 10, 0, 0);
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.weighty = 0.0;
        gbConstraints.anchor = GridBagConstraints.EAST;

        // setGBC changes and returns the same constraints object each time; GridBagLayout keeps
        // its own copy when a component is added, so the reuse does not move earlier components.
        devicePanel.add(createLabel(SdiccConst.WORD_SYSTEM, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 1, 1, 1));
        devicePanel.add(createLabel(SdiccConst.TEXT_LOGICAL_DEVICE_NAME, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 2, 1, 1));
        devicePanel.add(createLabel(SdiccConst.TEXT_DEVICE_CATEGORY, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 3, 1, 1));
        devicePanel.add(createLabel(SdiccConst.TEXT_DEVICE_TYPE, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 4, 1, 1));
        devicePanel.add(createLabel(SdiccConst.WORD_BUS, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 5, 1, 1));
        devicePanel.add(createLabel(SdiccConst.TEXT_SERIAL_PORT, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 6, 1, 1));
        devicePanel.add(createLabel(SdiccConst.WORD_STATUS, SdiccConst.DEFAULT_FONT_PLAIN), setGBC(gbConstraints, 1, 7, 1, 1));

        // Value widgets in column 2 fill their cells in both directions.
        gbConstraints.fill = GridBagConstraints.BOTH;
        devicePanel.add(systemLabel, setGBC(gbConstraints, 2, 1, 4, 1));

        // The weightx of 100 lets column 2 take the spare width; a column's weight is the largest
        // weight among its cells, so resetting it to 0 for later rows does not shrink it.
        gbConstraints.weightx = 100.0;
        gbConstraints.insets = new Insets(10, 10, 0, 10);
        devicePanel.add(logicalNameTextField, setGBC(gbConstraints, 2, 2, 4, 1));

        gbConstraints.weightx = 0.0;
        devicePanel.add(devCatComboBox, setGBC(gbConstraints, 2, 3, 4, 1));
        devicePanel.add(devTypeComboBox, setGBC(gbConstraints, 2, 4, 4, 1));
        // The bus label spans 2 columns, while most other value widgets span 4.
        devicePanel.add(busLabel, setGBC(gbConstraints, 2, 5, 2, 1));
        busLabel.setText("");
        devicePanel.add(serialPortPanel, setGBC(gbConstraints, 2, 6, 4, 1));
        devicePanel.add(statusLabel, setGBC(gbConstraints, 2, 7, 1, 1));
        statusSuggestionLabel.setFont(SdiccConst.DEFAULT_FONT_PLAIN);
        devicePanel.add(statusSuggestionLabel, setGBC(gbConstraints, 2, 8, 4, 1));

        // The empty filler panel in row 9 has weighty 10, so it takes the spare height and keeps
        // the rows above packed at the top.
        gbConstraints.weighty = 10.0;
        devicePanel.add(new JPanel(), setGBC(gbConstraints, 2, 9, 1, 1)); // Filler Panel

        // Listeners are added after every widget exists, so the item events fired while init fills
        // the combos find the panel fully built.
        devCatComboBox.addItemListener(this);
        devTypeComboBox.addItemListener(this);

        return devicePanel;
    }

    //
    // content pane creation support methods
    //

    /**
     * Create a label with the given text followed by " : ".
     */
    protected JLabel createLabel(String labelString, Font labelFont)
    {
        // For example the text "Bus" becomes "Bus : ".
        JLabel label = new JLabel(labelString + " : ");
        label.setFont(labelFont);
        return label;
    }

    /**
     * Set the grid position and size of the constraints.
     */
    protected GridBagConstraints setGBC(GridBagConstraints gbConstraints, int gridx, int gridy, int gridwidth, int gridheight)
    {
        // Changes the shared constraints object in place and returns it so it can be passed
        // straight to add.
        gbConstraints.gridx = gridx;
        gbConstraints.gridy = gridy;
        gbConstraints.gridwidth = gridwidth;
        gbConstraints.gridheight = gridheight;
        return gbConstraints;
    }

    /**
     * Centers the dialog on the whole screen.
     */
    protected void centerDialog()
    {
        // The offsets become negative when the dialog is larger than the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width / 2) - (getSize().width / 2),
                    (screenSize.height / 2) - (getSize().height / 2));
    }

    /**
     * Get the device bus icon image.
     */
    protected ImageIcon getBusImage(String deviceBusName)
    {
        // Bus names are matched ignoring case; any other name returns null so the bus label shows
        // no icon.
        String imageFileName = null;

        // Based on device bus, the image should be displayed
        if (deviceBusName.equalsIgnoreCase("USB"))
        {
            imageFileName = "usb_tree_icon.gif";
        }
        else if (deviceBusName.equalsIgnoreCase("RS232"))
        {
            imageFileName = "rs232_tree_icon.gif";
        }
        else if (deviceBusName.equalsIgnoreCase("rs485"))
        {
            imageFileName = "rs485_tree_icon.gif";
        }
        else if (deviceBusName.equalsIgnoreCase("Unknown"))
        {
            imageFileName = "unknown_tree_icon.gif";
        }
        else
        {
            // no bus specified on screen
            return null;
        }

        return PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + imageFileName);
    }

    /**
     * Build the jpos entry for the selected device category.
     */
    private JposEntry getJposEntry()
    {
        JposEntry newJposEntry = null;

        // The fiscal printer entry uses the device id and 115K flag that fiscalPrinterInfo holds
        // from the last testFiscalPrinter.
        if (devCatComboBox.getSelectedItem().toString().equals(DevCats.FISCALPRINTER_DEVCAT.toString()))
        {
            newJposEntry = buildFiscalPrinterJposEntry(fiscalPrinterInfo.getDeviceId(), fiscalPrinterInfo.isPtrRunningOn115K());
        }
        else if (devCatComboBox.getSelectedItem().toString().equals(DevCats.SCANNER_DEVCAT.toString()))
        {
            // The scanner entry uses the scanner type that scannerInfo holds from the last
            // testScanner.
            newJposEntry = buildScannerJposEntry(scannerInfo.getScannerType());
        }
        else
        {
            // for cash drawer, msr, linedisplay, and pos printers
            newJposEntry = addJposEntryModel.getJposEntry(
                           logicalNameTextField.getText(), //Logical Name
                           devCatComboBox.getSelectedItem().toString(),//Device Category
                           devTypeComboBox.getSelectedItem().toString(),//Device Type/Model
                           busLabel.getText(),                      //Device Bus
                           serialPortPanel.getSelectedSerialPort());   //Serial Port
        }

        return newJposEntry;
    }

    /**
     * Build the fiscal printer jpos entry.
     */
    private JposEntry buildFiscalPrinterJposEntry(int devId, boolean using115K)
    {
        JposEntry newJposEntry = null;
        String ppClass = "";

        // The device id picks the service class name put in the entry; 2746 and 2748 share one
        // class, and an id not listed leaves the empty string.
        switch (devId)
        {
            case 2732:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610Kx3";
                break;
            case 2733:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610Kx4";
                break;
            case 2734:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610Kx5";
                break;
            case 2735:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610Gx3";
                break;
            case 2736:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610Gx4";
                break;
            case 2737:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610Gx5";
                break;
            case 2746:
            case 2748:
                ppClass = "com.ibm.jpos.services.IBMFiscalPrinter4610";
                break;
            default:
                break;
        }

        // The class name is passed in the device type position of the model's getJposEntry.
        newJposEntry = addJposEntryModel.getJposEntry(
                       logicalNameTextField.getText(),
                       devCatComboBox.getSelectedItem().toString(),
                       ppClass,
                       busLabel.getText(),
                       serialPortPanel.getSelectedSerialPort());

        // A printer running at 115K needs the matching baud rate in its entry.
        if ((newJposEntry != null) && using115K)
        {
            // Only the baudRate property is changed, and only when the model returned an entry.
            newJposEntry.modifyPropertyValue("baudRate", "115200");
        }

        return newJposEntry;
    }

    /**
     * Build the Scanner jpos entry.
     */
    private JposEntry buildScannerJposEntry(String scannerType)
    {
        JposEntry newJposEntry = null;

        newJposEntry = addJposEntryModel.getJposEntry(
                       logicalNameTextField.getText(),
                       devCatComboBox.getSelectedItem().toString(),
                       scannerType, busLabel.getText(), serialPortPanel.getSelectedSerialPort());

        return newJposEntry;
    }

    /**
     * Every test method follows one pattern: give the helper an entry built from the current
     * fields, start it, read its result, and stop it in finally; exceptions reach testJposEntry.
     */
    private int testCashDrawer() throws Exception
    {
        int cashDrawerStatus = DEVICE_STATUS_UNKNOWN;

        cashDrawerInfo.setJposEntry(getJposEntry());

        try
        {
            cashDrawerInfo.start();

            // The type "A" or "B" chooses which presence flag counts; any other type reports
            // offline.
            if (devTypeComboBox.getSelectedItem().toString().equals("A") &&
                cashDrawerInfo.isCashDrawerAPresent())
            {
                cashDrawerStatus = DEVICE_STATUS_ONLINE;
            }
            else if (devTypeComboBox.getSelectedItem().toString().equals("B") &&
                     cashDrawerInfo.isCashDrawerBPresent())
            {
                cashDrawerStatus = DEVICE_STATUS_ONLINE;
            }
            else
            {
                cashDrawerStatus = DEVICE_STATUS_OFFLINE;
            }
        }
        catch (Exception e)
        {
            // Rethrown unchanged; the finally block still stops the helper first.
            throw e;
        }
        finally
        {
            cashDrawerInfo.stop();
        }

        return cashDrawerStatus;
    }

    private int testMSR() throws Exception
    {
        int msrStatus = DEVICE_STATUS_UNKNOWN;

        msrInfo.setJposEntry(getJposEntry());

        try
        {
            msrInfo.start();

            // Data is checked once at once; if there is none the user is asked to swipe a card and
            // the check is repeated after the modal message is closed.
            if (msrInfo.isDataAvailable())
            {
                msrStatus = DEVICE_STATUS_ONLINE;
            }
            else
            {
                /**
                 * Prompt the user to begin the next step.  The user is now
                 * required to test the msr for it functionalty.  Primarily, the msr
                 * needs to detect a card being swiped.
                 */
                JOptionPane.showMessageDialog(this, MSR_TEXT_MESSAGE, SdiccConst.WORD_INFORMATION, JOptionPane.INFORMATION_MESSAGE);

                if (msrInfo.isDataAvailable())
                {
                    msrStatus = DEVICE_STATUS_ONLINE;
                }
                else
                {
                    // No data even after the prompt means offline.
                    msrStatus = DEVICE_STATUS_OFFLINE;
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            msrInfo.stop();
        }

        return msrStatus;
    }

    private int testLineDisplay() throws Exception
    {
        int lineDisplayStatus = DEVICE_STATUS_UNKNOWN;

        lineDisplayInfo.setJposEntry(getJposEntry());

        try
        {
            // The text is set before start, so the display can show it when the user is asked.
            lineDisplayInfo.setText(LINE_DISPLAY_TEXT_MESSAGE);
            lineDisplayInfo.start();

            // Only Yes counts as online; No or closing the prompt gives offline.
            int result = JOptionPane.showConfirmDialog(this, CONFIRMATION_LINE_DISPLAY_MESSAGE, SdiccConst.WORD_INFORMATION, JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.YES_OPTION)
            {
                lineDisplayStatus = DEVICE_STATUS_ONLINE;
            }
            else
            {
                lineDisplayStatus = DEVICE_STATUS_OFFLINE;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            lineDisplayInfo.stop();
        }

        return lineDisplayStatus;
    }

    private int testFiscalPrinter() throws Exception
    {
        int fiscalPrinterStatus = DEVICE_STATUS_UNKNOWN;

        // The test always uses one fixed fiscal printer class; the id found during this test later
        // chooses the class for the stored entry in buildFiscalPrinterJposEntry.
        JposEntry newJposEntry = addJposEntryModel.getJposEntry(
                                 logicalNameTextField.getText(),
                                 devCatComboBox.getSelectedItem().toString(),
                                 "com.ibm.jpos.services.IBMFiscalPrinter4610Gx3",
                                 busLabel.getText(),
                                 serialPortPanel.getSelectedSerialPort());

        fiscalPrinterInfo.setJposEntry(newJposEntry);

        try
        {
            fiscalPrinterInfo.start();

            if (fiscalPrinterInfo.isPrinterDetected())
            {
                fiscalPrinterStatus = DEVICE_STATUS_ONLINE;
            }
            else
            {
                fiscalPrinterStatus = DEVICE_STATUS_OFFLINE;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            fiscalPrinterInfo.stop();
        }

        return fiscalPrinterStatus;
    }

    private int testPOSPrinter() throws Exception
    {
        int printerStatus = DEVICE_STATUS_UNKNOWN;

        printerInfo.setJposEntry(getJposEntry());
        // The printer helper is also given the model.
        printerInfo.setAddJposEntryModel(addJposEntryModel);

        try
        {
            printerInfo.start();

            if (printerInfo.isPrinterAttached())
            {
                printerStatus = DEVICE_STATUS_ONLINE;
            }
            else
            {
                printerStatus = DEVICE_STATUS_OFFLINE;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            printerInfo.stop();
        }

        return printerStatus;
    }

    private int testScanner() throws Exception
    {
        int scannerStatus = DEVICE_STATUS_UNKNOWN;

        // The test uses a fixed scanner type; the type stored later comes from
        // scannerInfo.getScannerType().
        JposEntry newJposEntry = addJposEntryModel.getJposEntry(
                                 logicalNameTextField.getText(),
                                 devCatComboBox.getSelectedItem().toString(),
                                 "OmniScanner",
                                 busLabel.getText(),
                                 serialPortPanel.getSelectedSerialPort());

        scannerInfo.setJposEntry(newJposEntry);

        try
        {
            scannerInfo.start();

            if (scannerInfo.isScannerDetected())
            {
                scannerStatus = DEVICE_STATUS_ONLINE;
            }
            else
            {
                scannerStatus = DEVICE_STATUS_OFFLINE;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            scannerInfo.stop();
        }

        return scannerStatus;
    }

    //
    // Constants
    //
    public static final int DEVICE_STATUS_ONLINE = 1;
    /**
     * setDeviceStatus takes these codes: 1 online, 2 offline, 3 unknown; any other value is
     * handled like unknown.
     */
    public static final int DEVICE_STATUS_OFFLINE = 2;
    public static final int DEVICE_STATUS_UNKNOWN = 3;
    /**
     * The question quotes LINE_DISPLAY_TEXT_MESSAGE, so both must change together.
     */
    public static final String CONFIRMATION_LINE_DISPLAY_MESSAGE = "Is '12345' displayed?";
    public static final String LINE_DISPLAY_TEXT_MESSAGE = "12345";
    public static final String MSR_TEXT_MESSAGE = "Swipe a MSR card and press OK button";

    //
    // Private data
    //
    private Rs232Info info = null;
    /**
     * The helpers are created once per dialog and reused by each Test; getJposEntry and
     * addJposEntry read state they kept from the last test.
     */
    private CashDrawerRs232Info cashDrawerInfo = new CashDrawerRs232Info();
    private MsrRs232Info msrInfo = new MsrRs232Info();
    private LineDisplayRs232Info lineDisplayInfo = new LineDisplayRs232Info();
    private FiscalPrinterRs232Info fiscalPrinterInfo = new FiscalPrinterRs232Info();
    private PrinterRs232Info printerInfo = new PrinterRs232Info();
    private ScannerRs232Info scannerInfo = new ScannerRs232Info();

    private JTextField logicalNameTextField = new JTextField();
    private JLabel busLabel = new JLabel();
    private JLabel systemLabel = new JLabel();
    /**
     * Both combos hold objects: categories are DeviceProperties, types are the strings from
     * DeviceProperties.getDeviceTypes.
     */
    private JComboBox devCatComboBox = new JComboBox();
    private JComboBox devTypeComboBox = new JComboBox();
    private JComboBox serialPortComboBox = new JComboBox(); // to hold serial port list
    private JLabel statusLabel = new JLabel();
    /**
     * A text area is used so long suggestions can show over several lines.
     */
    private JTextArea statusSuggestionLabel = new JTextArea();
    /**
     * Placeholders; createButtonsPanel replaces both with the buttons shown in the dialog.
     */
    private JButton addJButton = new JButton();
    private JButton testJButton = new JButton();

    /**
     * Set by the constructor before any panel is built.
     */
    private AddJposEntryModel addJposEntryModel = null;

    // ActionListener class which listens for events and calls the appropriate methods based on that event.
    private ActionListener actionListener = new AL();

    // Panel to hold the serial port radio buttons.
    private SerialPortPanel serialPortPanel = null;

    /**
     * Reused by each add; cleared before holding the single new entry.
     */
    private Vector entryVector = new Vector(); // Backup vector to hold the device selected

    //
    // Helper Classes
    //

    /**
     * Action event listener used to handle various button actions.
     */
    class AL implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand().equals(SdiccConst.WORD_CANCEL))
            {
                // The dialog is hidden, not disposed, which returns control to the caller of
                // setVisible.
                AddJposEntryDialog.this.setVisible(false);
            }
            else if (e.getActionCommand().equals(SdiccConst.WORD_TEST))
            {
                testJposEntry();
            }
            else if (e.getActionCommand().equals(SdiccConst.WORD_ADD))
            {
                // The dialog is hidden after an add even when addJposEntry showed an error.
                addJposEntry();
                AddJposEntryDialog.this.setVisible(false);
            }
        }
    }

    /**
     * Panel holding the serial port radio buttons.
     */
    class SerialPortPanel extends JPanel
    {
        /**
         * One radio button is made per port, all in one ButtonGroup so at most one is selected;
         * comPorts must not be null.
         */
        SerialPortPanel(Object[] comPorts, ItemListener itemListener)
        {
            TitledBorder tb = new TitledBorder("");
            setBorder(tb);
            setLayout(new GridLayout());

            comPortsRadio = new JRadioButton[comPorts.length];
            for (int index = 0; index < comPortsRadio.length; index++)
            {
                comPortsRadio[index] = new JRadioButton(comPorts[index].toString());
                comPortsRadio[index].addItemListener(itemListener);
                comPortsGroup.add(comPortsRadio[index]);
                add(comPortsRadio[index]);
            }

            // All buttons start disabled until a device type supplies its ports.
            setSerialPort(null);
        }

        public void setSerialPort(Object[] serialPort)
        {
            // Everything is disabled first so only ports listed for the current type end enabled;
            // a null or empty list leaves all disabled. Nothing here clears the group's selection,
            // so a button selected earlier stays selected.
            setSerialPortsEnabled(false);
            if ((serialPort == null) || (serialPort.length == 0))
            {
                return;
            }

            // The first port in the given order that matches a button's text is selected; ports
            // {COM2, COM1} with buttons COM1 to COM4 enable COM1 and COM2 and select COM2.
            boolean isSelectedFirst = false;
            for (int index = 0; index < serialPort.length; index++)
            {
                String port = (String) serialPort[index].toString();
                {
                    for (int index1 = 0; index1 < comPortsRadio.length; index1++)
                    {
                        if (comPortsRadio[index1].getText().equals(port))
                        {
                            comPortsRadio[index1].setEnabled(true);
                            if (isSelectedFirst == false)
                            {
                                comPortsRadio[index1].setSelected(true);
                                isSelectedFirst = true;
                            }
                        }
                    }
                }
            }
        }

        public void setSerialPortsEnabled(boolean value)
        {
            // Sets the panel's own enabled state as well as each button's.
            super.setEnabled(value);
            for (int index = 0; index < comPortsRadio.length; index++)
            {
                comPortsRadio[index].setEnabled(value);
            }
        }

        public String getSelectedSerialPort()
        {
            // Returns the selected button's text whether or not that button is enabled.
            for (int index = 0; index < comPortsRadio.length; index++)
            {
                if (comPortsRadio[index].isSelected())
                {
                    return comPortsRadio[index].getText();
                }
            }

            // The empty string means no button is selected, which itemStateChanged uses to disable
            // Test.
            return "";
        }

        private JRadioButton[] comPortsRadio = null;
        private ButtonGroup comPortsGroup = new ButtonGroup();
    }

    //
    // Logging and message routing
    //
    private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "AddJposEntryDialog");
}
