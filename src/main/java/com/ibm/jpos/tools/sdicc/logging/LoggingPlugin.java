/*
 * Shows the log file for a selected device category in a read-only text area. When a category from
 * the fixed list in knownDevice is selected, its log file name is resolved from the logger
 * configuration, the file is loaded and the panel is filled; selecting a bus clears the panel. A
 * refresh button reloads the last resolved file. init must run before the panel is used, because
 * it creates the listener that createLoggingPanel registers on the button.
 */
package com.ibm.jpos.tools.sdicc.logging;

import com.ibm.jpos.tools.sdicc.AbstractPlugin;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.DefaultStoreFileUtil;
import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.logging.LoggerProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LoggingPlugin extends AbstractPlugin {
    
    public LoggingPlugin() {
    }
    
    /**
     * actionHandler must exist before createLoggingPanel runs, because the panel registers it on
     * refreshButton; in the reverse order the button would get no working listener.
     */
    public void init() {
        actionHandler = new ActionHandler();
        loggingPanel = createLoggingPanel();
    }
    
    public void end() {
    }
    
    public String getName() {
        return SdiccConst.WORD_LOGGING;
    }
    
    /**
     * Builds the panel only when the field is null; after init this returns the panel built there.
     */
    public JComponent getUI() {
        if (loggingPanel == null) {
            loggingPanel = createLoggingPanel();
        }
        return loggingPanel;
    }
    
    /**
     * Only categories accepted by knownDevice change the view: the label and text are replaced,
     * and fileName is remembered for the refresh button. For any other category the previous file
     * and text stay on screen, but the plugin is still made visible.
     */
    public void updateDevCat(DevCat devCat) {
        String devCatName = devCat.toString();
        if (knownDevice(devCatName)) {
            fileName = getLoggingFileName(devCatName);
            String text = getFileText(fileName);

            loggingFileName.setText(fileName);
            loggingTextArea.setText(text);
        }

        setPluginVisible(true);
    }

    public void updateDevBus(DevBus devBus) {
        // Empties the label and text area; fileName keeps its last value, so refresh can still
        // reload that file afterwards.
        clearAll();
        setPluginVisible(true);
    }

    /**
     * Creates the logging panel for the View
     * 
     * @return the logging panel
     */
    protected JPanel createLoggingPanel() {
        JPanel northPanel = new JPanel();
        JPanel southPanel = new JPanel();
        JPanel mainPanel = new JPanel();

        // setup UI of JPanels
        mainPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
        mainPanel.setLayout(new BorderLayout());
        northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The text area only displays file contents, so it is read-only; the listener added next
        // is the one init created just before this call.
        loggingTextArea.setEditable(false);
        refreshButton.addActionListener(actionHandler);
      
        northPanel.add(loggingFileNameLabel);
        northPanel.add(loggingFileName);
        
        southPanel.add(refreshButton);

        mainPanel.add(northPanel, BorderLayout.NORTH);
        // Added without a constraint, so BorderLayout places the scroll pane in CENTER, where it
        // takes the space between the north and south rows.
        mainPanel.add(new JScrollPane(loggingTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        
        return mainPanel;
    }

    /**
     * Console tracing
     *
     * @param msg a <code>String</code> with the message
     */
    protected void trace(String msg) {
        tracer.println("[LoggingPlugin]" + msg);
    }

    /**
     * Sets position and span on the given constraints and returns the same object, so one
     * GridBagConstraints can be reused across several components.
     */
    protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight) {

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;

        return gbc;
    }
    
    protected void clearAll() {
        loggingTextArea.setText("");
        loggingFileName.setText("");
    }

    protected void setDevCatLogging() {
        loggingTextArea.setText("Logging updated");
    }

    /**
     * Checks whether a device is a known jpos device
     *
     * @param devCatName the device category name to check
     */
    protected boolean knownDevice(String devCatName) {
        // Exact, case-sensitive comparison: any other spelling or casing of a category is treated
        // as unknown.
        if (devCatName.equals("CashDrawer")
            || devCatName.equals("Keylock")
            || devCatName.equals("LineDisplay")
            || devCatName.equals("MICR")
            || devCatName.equals("MSR")
            || devCatName.equals("POSKeyboard")
            || devCatName.equals("Scanner")
            || devCatName.equals("ToneIndicator")
            || devCatName.equals("Vfd")) {
            return true;
        }
        return false;
    }

    protected String getLoggingFileName(String devCatName) {

        // Logger properties are reloaded on every call, so configuration edits take effect the
        // next time a category is chosen.
        LoggerProperties.load();
        
        // The Log4j configuration file is read first, because a per-category appender defined
        // there overrides the default location.
        DefaultUtilProperties utilProperties = new DefaultUtilProperties(LoggerProperties.getProperty("com.ibm.jutil.logging.default.Log4jLogStore.ConfigureFileName"));
        utilProperties.loadProperties();
        
        // For the category Scanner this gives log4j.appender.ScannerAppender.File.
        String propertyName = "log4j.appender." + devCatName + "Appender" + ".File";
        
        if(utilProperties.isPropertyDefined(propertyName)) {
            return utilProperties.getStringProperty(propertyName);
        }
        
        // Without such an appender, the path is built from the default log directory, the platform
        // separator, the category name and the configured extension.
        String filePath = LoggerProperties.getProperty("com.ibm.jutil.logging.default.Log4jLogStore.LogFilePath");
        String fileExt = LoggerProperties.getProperty("com.ibm.jutil.logging.default.Log4jLogStore.LogTextFileNameExt");
        
        return new String(filePath + File.separator + devCatName + fileExt);
    }

    protected String getFileText(String fileName) {

        String text = "";
        
        // A new file helper is created on every load.
        storeFileUtil = new DefaultStoreFileUtil("");
        
        // A missing file is only traced and returns the empty string, so the text area is cleared
        // instead of showing an error.
        try {
          text = storeFileUtil.loadAsString(fileName);
        } catch (FileNotFoundException fnfe) {
            trace("File not found");
        }
       
        return text;
    }

    /**
     * Internal handler class
     */
    private class ActionHandler implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
          
            Object obj = evt.getSource();

            if (obj instanceof JButton) {
                // Only the refresh button is handled; until a known category has been selected
                // fileName is null and the click does nothing.
                if (obj == refreshButton) {
                    if (fileName != null) {
                        loggingTextArea.setText(getFileText(fileName));
                    }
                }
            }
        }
    }

    /**
     * Replaced by the panel that init or getUI builds.
     */
    protected JPanel loggingPanel                   = new JPanel();
    protected JTextArea loggingTextArea             = new JTextArea();
    protected JButton refreshButton                 = new JButton("Flush");
    protected JLabel loggingFileNameLabel           = new JLabel("File name:");
    protected JLabel loggingFileName                = new JLabel();
    protected DefaultStoreFileUtil storeFileUtil    = null;
    
    /**
     * Path of the log file last resolved by updateDevCat; the refresh button reloads it.
     */
    protected String fileName;
    
    private Tracer tracer = TracerFactory.getInstance().createGlobalTracer();
    private ActionHandler actionHandler;
}
