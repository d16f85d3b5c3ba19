package com.ibm.jpos.tools.sdicc.statistics;

import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jpos.BaseControl;
import jpos.CashDrawer;
import jpos.CheckScanner;
import jpos.FiscalPrinter;
import jpos.HardTotals;
import jpos.JposConst;
import jpos.JposException;
import jpos.Keylock;
import jpos.LineDisplay;
import jpos.MICR;
import jpos.MSR;
import jpos.MotionSensor;
import jpos.POSKeyboard;
import jpos.POSPrinter;
import jpos.Scale;
import jpos.Scanner;
import jpos.ToneIndicator;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.w3c.dom.Document;

/**
 * The <code>StatisticsUI</code> instantiates a statistic viewer dialog for a
 * JavaPOS device. This serves as a visual front end sitting on top of the
 * statistic service.
 * <p>
 * The user selects a logical name from a combo box, then presses a button to start a
 * statistics request. The desired statistic service is called, and the results
 * are displayed in a table. An event table displays the events that occur.
 */

public class StatisticsUI extends JPanel {

	public static void main(String[] args) throws Exception {
		StatisticsUI statsUI;
		if (args.length != 2) {
			System.out.println("Usage : \n" + "java com.ibm.jpos.tools.sdicc.statistics.StatisticsUI <DeviceCategory> <logicalName>");
			return;
		} 
		
		// Using constructor with String class name		
		statsUI = new StatisticsUI(new String[]{args[1]}, args[0]);		

		final JFrame mainWindow = new JFrame("Statistics");
		mainWindow.setContentPane(statsUI);
		mainWindow.setSize(700, 500);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window. On a 1920x1080 screen a 700x500 frame is placed at (610, 290).
		int x = (screenSize.width - mainWindow.getSize().width) / 2;
		int y = (screenSize.height - mainWindow.getSize().height) / 2;
		mainWindow.setLocation(x, y);
		mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Show the window
		mainWindow.setVisible(true);
	}

	/**
	 * Creates and initialises a <code>StatisticsUI</code> object.
	 */
	public StatisticsUI(String[] lNames, DevCat devCat) {
		super(new BorderLayout());
		statsViewer = new StatisticsViewer(devCat);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	    setLogicalNames(lNames);
		add(getSamplePanel());
	}

	/**
	 * Creates and initialises a <code>StatisticsUI</code> object.
	 */
	public StatisticsUI(String[] lNames, String devCat) throws Exception{
		super(new BorderLayout());
		statsViewer = new StatisticsViewer(devCat);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	    setLogicalNames(lNames);
		add(getSamplePanel());
	}

	/**
	 * Flips the label of the button from the one provided to the provided one.
	 */
	public void flipButtonLabel(String prevLabel, String newLabel) {
		flipButtonLabel(prevLabel, new String[] { newLabel });
	}

	/**
	 * Flips the label of the button from the one provided to the provided one.
	 * The tooltip text is set to the one passed in as a second element in the string
	 * array.
	 */
	public void flipButtonLabel(String prevLabel, String[] newLabel) {
		// A null argument, or a new label equal to the old one, leaves everything unchanged.
		// newLabel must have at least one element, and element 1, when present, becomes the
		// tooltip.
		if (prevLabel == null || newLabel == null || prevLabel.equals(newLabel[0]))
			return;
		JButton b = (JButton)buttonsTable.get(prevLabel);
		if (b != null) {
			b.setText(newLabel[0]);
			if (newLabel.length > 1) {
	            b.setToolTipText(newLabel[1]);
			}
			// The map is keyed by the current label, so the button must be re-keyed under its new
			// text. Otherwise the next flip, which looks it up by that text, would not find it.
			buttonsTable.remove(prevLabel);
			buttonsTable.put(newLabel[0], b);
		}
	}

	/**
	 * Removes all components in the output panel
	 */
	public void clearPanel() {
        // Removes both tabs. The next start creates a new event tab and statistics tab.
        jtp.removeAll();
		deviceStatisticsPanel.removeAll();
		updateUI();
	}

	/**
	 * Removes statistics table
	 */
	public void removeTableStatisics() {
	    jtp.remove(jsp);
	}

   /**
    * Displays an information dialog box.
    *
    * @param message message to display
    */
   public void displayInfoDialog(String message) {
      JOptionPane.showMessageDialog(this, message, "Information",
         JOptionPane.INFORMATION_MESSAGE);
   }
   
   public int displayConfirmDialog(String message) {
      return JOptionPane.showConfirmDialog(this, message, "alert",
         JOptionPane.OK_CANCEL_OPTION);
   }

    /**
     * Returns the logical name of the selected item in the logicalNamesComboBox.
     */
    public String getLogicalName() {
        return logicalNamesComboBox.getSelectedItem().toString();
    }

   public static String getErrorCodeName(int errorCode) {
      String errorCodeName = "";
      switch (errorCode) {
         case JposConst.JPOS_E_CLOSED:
            errorCodeName = "JPOS_E_CLOSED=";
            break;
         case JposConst.JPOS_E_CLAIMED:
            errorCodeName = "JPOS_E_CLAIMED=";
            break;
         case JposConst.JPOS_E_NOTCLAIMED:
            errorCodeName = "JPOS_E_NOTCLAIMED=";
            break;
         case JposConst.JPOS_E_NOSERVICE:
            errorCodeName = "JPOS_E_NOSERVICE=";
            break;
         case JposConst.JPOS_E_DISABLED:
            errorCodeName = "JPOS_E_DISABLED=";
            break;
         case JposConst.JPOS_E_ILLEGAL:
            errorCodeName = "JPOS_E_ILLEGAL=";
            break;
         case JposConst.JPOS_E_NOHARDWARE:
            errorCodeName = "JPOS_E_NOHARDWARE=";
            break;
         case JposConst.JPOS_E_OFFLINE:
            errorCodeName = "JPOS_E_OFFLINE=";
            break;
         case JposConst.JPOS_E_NOEXIST:
            errorCodeName = "JPOS_E_NOEXIST=";
            break;
         case JposConst.JPOS_E_EXISTS:
            errorCodeName = "JPOS_E_EXISTS=";
            break;
         case JposConst.JPOS_E_FAILURE:
            errorCodeName = "JPOS_E_FAILURE=";
            break;
         case JposConst.JPOS_E_TIMEOUT:
            errorCodeName = "JPOS_E_TIMEOUT=";
            break;
         case JposConst.JPOS_E_BUSY:
            errorCodeName = "JPOS_E_BUSY=";
            break;
         case JposConst.JPOS_E_EXTENDED:
            errorCodeName = "JPOS_E_EXTENDED=";
            break;
      }
      // Known codes give a name followed by the number, such as "JPOS_E_CLOSED=101"; unknown codes
      // give only the number.
      return errorCodeName + errorCode;
   }

    /**
     * Replaces the contents of the logicalNamesComboBox with the given
     * logical names, first removing all of the existing items.
     */
    public void setLogicalNames(String[] logicalNames) {
        logicalNamesComboBox.removeAllItems();
        for (int i = 0; i < logicalNames.length; i++) {
            logicalNamesComboBox.addItem(logicalNames[i]);
        }
    }

   /**
    * Returns the name of the public static final int constant of a class that
    * has the given value. If more than one constant shares the same value the
    * first one found is the result; null if none matches.
    * @param className name of class to look in (can include a package)
    * @param status value to match
    * @param withString Considers only constants with a name including the String.
    *                   if argument is null, all constants are considered.
    */
   public static String getValueOf(String className, int status, String withString) {
      try {
          // An empty filter matches every field, because indexOf("") is 0.
          if (withString == null) withString = "";
          Class c = Class.forName(className);
          
          Field f[] = c.getFields();
          
          for (int i = 0; i < f.length; i++) {
              if ( f[i].getName().indexOf(withString) != -1 // Check if our criteria is met.
                       && Modifier.isPublic(f[i].getModifiers())
                       && Modifier.isStatic(f[i].getModifiers())
                       && Modifier.isFinal (f[i].getModifiers())
                       && int.class == f[i].getType()
                       && ((Integer)f[i].get(null)).intValue() == status ) // use 'null' because member is static
                      return f[i].getName();
          }
          return null;
      } catch (Exception e) {
          return null;
      }
   }

   protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy,
                                       int gridwidth, int gridheight) {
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

   protected JButton createButton(String text, String toolTip) {
      JButton button = new JButton(text);
      // Buttons are registered by their text, and flipButtonLabel finds them by that key. The text
      // is also the action command that buttonPressed compares.
      buttonsTable.put(text, button);
      button.setToolTipText(toolTip);
      button.addActionListener(actionListener);
      return button;
   }

   protected JComponent getSamplePanel() {
      JPanel mainPanel = createCommonPanel();
      logicalNamesComboBox.setEditable(false);
      return mainPanel;
   }
   
   /**
    * Populate the table with statistics
    * 
    * @param xml statistics in XML format
    */
   protected void setStatistics(String xml) {
      try {
          DocumentBuilder builder = null;

          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // the statistics document needs no external entities or DTDs
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          builder = factory.newDocumentBuilder();

          // The XML string is encoded as UTF-8 bytes before parsing.
          ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));

          Document document = builder.parse(inputStream);

           // The document's first child node becomes the root of the table model.
           XMLTableModel tableModel = new XMLTableModel(new TreeXMLNode(document.getFirstChild(), false));
          statisticsTable.setModel(tableModel);
          tableModel.createHeaderListener(statisticsTable.getTableHeader());

          //add to the table to the panel
          jsp = new JScrollPane(statisticsTable,
                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          // The statistics tab is inserted at index 0, so it comes before the StatusUpdateEvent
          // tab that was added at start.
          jtp.add(jsp, 0);
          jtp.setTitleAt(0, "Statistics");
          deviceStatisticsPanel.add(jtp, BorderLayout.CENTER);
          updateUI();
      } catch (Exception exc) {
          exc.printStackTrace();
      }
   }

   protected void createTableEvents() {
      etm = new EventTableModel();
      JTable eventTable = new JTable( etm  );
      jtp.add("StatusUpdateEvent" , new JScrollPane( eventTable , JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) );
   }
   
   protected void addEvent( String row[] ) {
      etm.addRow( row );
   }
   
   protected JPanel createCommonPanel() {
      final GridBagLayout gbl = new GridBagLayout();
      final JPanel panel = new JPanel(gbl);
      panel.setBorder(BorderFactory.createLineBorder(Color.gray));
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(10, 10, 0, 0);
      gbc.fill = GridBagConstraints.NONE;
      gbc.weighty = 0.0;

      // Logical name selection
      panel.add(createLabel(TEXT_LOGICAL_NAME,
                            DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));

      // The device
      gbc.fill = GridBagConstraints.BOTH;
      panel.add(getDevicePanel(), setGBC(gbc, 1, 2, 5, 3));

      // Output
      panel.add(createLabel(TEXT_DEVICE_OUTPUT,
                            DEFAULT_FONT_BOLD_14),
                setGBC(gbc, 1, 5, 1, 1));

      // Only the output row takes extra vertical space when the window is resized; the other rows
      // keep weighty 0.
      gbc.weightx = 100.0;
      gbc.weighty = 100.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(10, 10, 10, 10);
      panel.add(deviceStatisticsPanel, setGBC(gbc, 1, 6, 5, 1));

      final JPanel bottom = new JPanel();
      gbc.weightx = 100.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.BOTH;
      panel.add(bottom, setGBC(gbc, 1, 7, 2, 1));

      // Logical devices
      gbc.insets = new Insets(10, 10, 0, 10);
      gbc.weighty = 0.0;
      gbc.weightx = 100.0;
      panel.add(logicalNamesComboBox, setGBC(gbc, 2, 1, 3, 1));
      gbc.weightx = 0.0;
      return panel;
   }

   protected JPanel getDevicePanel() {
      String[][] buttonLabels = statsViewer.getButtonLabels();
      if (buttonLabels == null) return devicePanel;
      // Row 0 holds the button labels and row 1 the matching tooltips, by index.
      for (int i = 0; i < buttonLabels[0].length; i++) {
         devicePanel.add( createButton(buttonLabels[0][i], buttonLabels[1][i]) );
      }
      return devicePanel;
   }

   public static final Font FONT_BOLD_HELVETICA_14 = new Font("Helvetica", Font.BOLD, 14);

   public static final Font DEFAULT_FONT_BOLD_14 = FONT_BOLD_HELVETICA_14;
   public static final String TEXT_LOGICAL_NAME = "Logical Name";
   public static final String TEXT_DEVICE_OUTPUT = "Device Output";

   private JComboBox logicalNamesComboBox = new JComboBox();

   private JScrollPane jsp;
   private JTable statisticsTable = new JTable();

   private EventTableModel etm;

   private JTabbedPane jtp = new JTabbedPane();
   private JPanel deviceStatisticsPanel = new JPanel(new BorderLayout());

   private JPanel devicePanel = new JPanel(new FlowLayout());
   private StatsActionListener actionListener = new StatsActionListener();
   private StatisticsViewer statsViewer;

   private static final long serialVersionUID = 1L;

   class StatsActionListener implements ActionListener, Runnable {
      public void actionPerformed(ActionEvent e) {
         // ignore events without a command
         if (e.getActionCommand().equals("")) return;

         // make the cursor a busy cursor
         prevCursor = getCursor();
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         
         // The lock is held from before the worker starts until wait() releases it, so the
         // worker's notifyAll cannot fire before this thread is waiting. The click handler returns
         // only after the worker has copied actionParam, so a later click cannot overwrite the
         // event before it is read.
         synchronized( startLock ) {
            ((JButton)e.getSource()).setEnabled( false );
            actionParam = e;
            actionRunner = new Thread( this , "actionRunner" );
            actionRunner.start();
            try {
               startLock.wait();
            }
            catch( InterruptedException ie ) {
            }
         }
      }
      /**
       * Runs buttonPressed on the "actionRunner" thread so that opening, claiming and reading the
       * device happen off the event-dispatch thread.
       */
      public void run() {
         ActionEvent actionEvent = null;
         synchronized( startLock ) {
            // Copies the shared event under the lock, then wakes actionPerformed, which is blocked
            // in startLock.wait().
            actionEvent = actionParam;
            startLock.notifyAll();
         }
         // Every exception from the device is caught here and shown as a dialog, so the cursor
         // reset and the button re-enable below always run.
         try {
            statsViewer.buttonPressed( actionEvent.getActionCommand() );
         }
         catch (Exception ex) {
            if (ex instanceof JposException) {
               JposException je = (JposException)ex;
               // Builds text like "JposException(JPOS_E_OFFLINE=<code>,<extended>,<message>)".
               String errMsg = "JposException(" + getErrorCodeName(je.getErrorCode())
                                 + "," + je.getErrorCodeExtended() + "," +
                                 je.getMessage() + ")";
               displayInfoDialog(errMsg);
            }
            else {
               displayInfoDialog( ex.toString() );
            }
         }
         setCursor(prevCursor);
         ((JButton)actionEvent.getSource()).setEnabled( true );
      }

      private Thread actionRunner;
      private Object startLock = new Object();
      private ActionEvent actionParam = null;
   }

   private Hashtable buttonsTable = new Hashtable();
   private Cursor prevCursor;

   class StatisticsViewer implements StatusUpdateListener {
      public StatisticsViewer( DevCat d ) {
         devCat = d;
      }

      public StatisticsViewer( String dev ) throws Exception {
    	try {
    	  // if exception thrown, it is the constructor clients responsibility to handle
    	  Class c = Class.forName( "jpos." + dev );
		  control = (BaseControl)c.newInstance();
    	}
    	catch (ClassNotFoundException cnfe) {
    		throw cnfe;
    	}

        // The category is matched case-insensitively. A name not listed leaves deviceSelected at
        // -1, which selects the generic _SUE_ filter and no DirectIO lookup.
        if(dev.equalsIgnoreCase("CASHDRAWER"))
        	deviceSelected = IDX_CASHDRAWER;
        else if(dev.equalsIgnoreCase("CHECKSCANNER"))
        	deviceSelected = IDX_CHECKSCANNER;
        else if(dev.equalsIgnoreCase("FISCALPRINTER"))
        	deviceSelected = IDX_FISCALPRINTER;
        else if(dev.equalsIgnoreCase("HARDTOTALS"))
        	deviceSelected = IDX_HARDTOTALS;
        else if(dev.equalsIgnoreCase("KEYLOCK"))
        	deviceSelected = IDX_KEYLOCK;
        else if(dev.equalsIgnoreCase("LINEDISPLAY"))
        	deviceSelected = IDX_LINEDISPLAY;
        else if(dev.equalsIgnoreCase("MICR"))
        	deviceSelected = IDX_MICR;
        else if(dev.equalsIgnoreCase("MOTIONSENSOR"))
        	deviceSelected = IDX_MOTIONSENSOR;
        else if(dev.equalsIgnoreCase("MSR"))
        	deviceSelected = IDX_MSR;
        else if(dev.equalsIgnoreCase("POSKEYBOARD"))
        	deviceSelected = IDX_POSKEYBOARD;
        else if(dev.equalsIgnoreCase("POSPRINTER"))
        	deviceSelected = IDX_POSPRINTER;
        else if(dev.equalsIgnoreCase("SCALE"))
        	deviceSelected = IDX_SCALE;
        else if(dev.equalsIgnoreCase("SCANNER"))
        	deviceSelected = IDX_SCANNER;
        else if(dev.equalsIgnoreCase("TONEINDICATOR"))
        	deviceSelected = IDX_TONEINDICATOR;

      }

     public String[][] getButtonLabels() {
        return new String[][] { { TEXT_START_DEVICE }, { TOOLTIP_TEXT_DEVICE_START },
                                { "TEXT_START_DEVICE" }, { "TOOLTIP_TEXT_DEVICE_START" } };
      }
      public void buttonPressed( String button ) throws Exception {
         // Start flips the label only after doStartDeviceTest succeeds; a failed start leaves the
         // button reading Start.
         if (button.equals(TEXT_START_DEVICE)) {
            doStartDeviceTest();
            flipButtonLabel(TEXT_START_DEVICE,
                            new String[] {TEXT_STOP_DEVICE, TOOLTIP_TEXT_DEVICE_STOP});
         }
         else if (button.equals(TEXT_STOP_DEVICE)) {
            // Stop flips the label before stopping, so the button reads Start again even if
            // doStopDeviceTest throws.
            flipButtonLabel(TEXT_STOP_DEVICE,
                            new String[] {TEXT_START_DEVICE, TOOLTIP_TEXT_DEVICE_START});
            doStopDeviceTest();
         }
      }
      
      public void statusUpdateOccurred( StatusUpdateEvent e ) {
         eventCount++;
         try {
            int status = e.getStatus();
            String statusMsg = null;
            // The status name is looked up in three steps, each tried only if the one before found
            // nothing: the generic _SUE_ constants in JposConst, then the device category's
            // constants class, then the DirectIO constants for cash drawers and printers.
            statusMsg = getValueOf("jpos.JposConst", status, "_SUE_");
            if (statusMsg == null) {
               // without a DevCat the control's class name gives the category
               String classConstantName = (devCat != null ? "jpos." + devCat.toString()
                                                          : control.getClass().getName()) + "Const";
               if( deviceSelected == IDX_KEYLOCK )
                   statusMsg = getValueOf(classConstantName, status, "_KP_");
               else if( deviceSelected == IDX_MOTIONSENSOR )
                   statusMsg = getValueOf(classConstantName, status, "_M_");
               else
                   statusMsg = getValueOf(classConstantName, status, "_SUE_");
            }
            if (statusMsg == null) {
               String classConstantName = "com.ibm.jpos.services.DirectIO";
                if(deviceSelected == IDX_CASHDRAWER)
                    statusMsg = getValueOf(classConstantName, status, "SUE_CASH");
                else if(deviceSelected == IDX_POSPRINTER)
                    statusMsg = getValueOf(classConstantName, status, "SUE_PTR");
            }
            // An unmatched value is still listed, with its raw number in the last column.
            if (statusMsg == null) statusMsg = "Status unknown";
            gc.setTimeInMillis( e.getWhen() );
            // The time is not zero-padded. For example 09:05:03.007 shows as "9 : 5 : 3 :: 7".
            addEvent( new String[] { eventCount + ".-",
            						 gc.get(GregorianCalendar.HOUR_OF_DAY) + " : " +
            						 gc.get(GregorianCalendar.MINUTE) + " : " +                                   
            								 gc.get(GregorianCalendar.SECOND) + " :: " + gc.get(GregorianCalendar.MILLISECOND),
                                    statusMsg ,
                                    "Value : " + status
                                  } 
                              );
         }
         catch (Exception ex) {
            displayInfoDialog(ex.getMessage());
         }
      }
      
      /**
       * The counter restarts at zero for each start, so event numbers begin at 1 again.
       */
      protected void doStartDeviceTest() throws Exception {
         eventCount = 0;
    	 try {
          getControl().open(StatisticsUI.this.getLogicalName());
          // The event tab is created before the listener is registered, so etm exists before any
          // StatusUpdateEvent can reach addEvent.
          StatisticsUI.this.createTableEvents();
          int capability = callGetCapPowerReporting();
          
          // The listener is registered and power notification is set before the device is enabled;
          // failures in either are ignored.
          try {
             callStatusUpdate();

             // Power notification is requested only when the device reports standard or advanced
             // power reporting.
             if (capability == JposConst.JPOS_PR_STANDARD || capability == JposConst.JPOS_PR_ADVANCED) {
                 callSetPowerNotify(JposConst.JPOS_PN_ENABLED);
             }
          } catch (Exception e) {
             // failing to register the listener or to enable power
             // notification does not stop the test.
          }
          
          // Keylock and MotionSensor devices are not claimed.
          if( deviceSelected != IDX_KEYLOCK && deviceSelected != IDX_MOTIONSENSOR)
              getControl().claim(10);
          getControl().setDeviceEnabled(true);
          
          // retrieveStatistics fills element 0 of the array with the statistics XML, so a
          // one-element array is passed in and read back.
          String[] stats = new String[] { "" };
          callRetrieveStatistics(stats);
          setStatistics(stats[0]);
         } catch(Exception je) {
            // make sure to stop in case an exception is thrown
            // before completing the start process.
            doStopDeviceTest();
            throw je;
         }
      }

      protected void doStopDeviceTest() throws Exception {
            
         try {
            // callRemoveStatusUpdate swallows its own errors, so close() is still reached.
            callRemoveStatusUpdate();
            getControl().close();
            clearPanel();
         } catch (Exception e) {
            throw e;
         }
      }
      
      protected void callRetrieveStatistics( String[] stats ) throws 
         NoSuchMethodException, IllegalAccessException, 
         InvocationTargetException, JposException {
         
         // Looked up by reflection with a String[] parameter, because BaseControl is the only
         // static type known for the control.
         final Method method =
                 control.getClass().getMethod("retrieveStatistics",
                                      new Class[] { stats.getClass() });
            try {
                     method.invoke(control, new Object[] { stats });
            } catch (InvocationTargetException ite) {
               //Dump the inner most Exception frame...
               if(ite.getTargetException() instanceof JposException) throw (JposException)ite.getTargetException();
               else throw ite;
            }
        }


      protected int callGetCapPowerReporting() throws Exception {
         try {
            final Method method = control.getClass().getMethod("getCapPowerReporting",
                                                         new Class[0]);
               Integer value = (Integer)method.invoke(control, new Object[0]);
               return value.intValue();
        } catch (InvocationTargetException ite) {
            //Dump the inner most Exception frame...
            if(ite.getTargetException() instanceof JposException) throw (JposException)ite.getTargetException();
            else throw ite;
        } catch (Exception e) {
            throw e;
        }
            
      }
      
      protected int callGetCapPowerReporting_() throws Exception {
         try {
            Class[] se = new Class[0];
            String s = "getCapPowerReporting";
            final Method method = control.getClass().getMethod(s, se );
            Object[] params = new Object[0];
            Integer integer = (Integer)method.invoke(control, params);
            return integer.intValue();
        } catch (InvocationTargetException ite) {
            //Dump the inner most Exception frame...
            if(ite.getTargetException() instanceof JposException) throw (JposException)ite.getTargetException();
            else throw ite;
        } catch (Exception e) {
            throw e;
        }
            
      }

      protected void callSetPowerNotify( int state ) throws Exception {
         try {
            final Method method = control.getClass().getMethod("setPowerNotify",
                                             new Class[] { Integer.TYPE });
               method.invoke( control, new Object[] { new Integer( state ) });
        } catch (InvocationTargetException ite) {
            //Dump the inner most Exception frame...
            if(ite.getTargetException() instanceof JposException) throw (JposException)ite.getTargetException();
            else throw ite;
        } catch (Exception e) {
            throw e;
        }
            
      }

      protected void callStatusUpdate()  throws Exception {
        try {
            final Method method =
                  control.getClass().getMethod("addStatusUpdateListener",
                                             new Class[] { statusUpdateListenerClass == null
                                                    ? (statusUpdateListenerClass = classForName("jpos.events.StatusUpdateListener"))
                                                    : statusUpdateListenerClass
                                            });
                                 method.invoke(control, new Object[] { this });
        } catch (InvocationTargetException ite) {
            //Dump the inner most Exception frame...
            if(ite.getTargetException() instanceof JposException) throw (JposException)ite.getTargetException();
            else throw ite;
        } catch (Exception e) {
            throw e;
        }
           
      }
      
      protected void callRemoveStatusUpdate() {
         try {
            final Method method =
                  control.getClass().getMethod("removeStatusUpdateListener",
                                             new Class[] { statusUpdateListenerClass == null
                                                    ? (statusUpdateListenerClass = classForName("jpos.events.StatusUpdateListener"))
                                                    : statusUpdateListenerClass
                                            });
            method.invoke(control, new Object[] { this });
         } catch (Exception e) {
         }
      }      
      
      /**
       * With the DevCat constructor the control is created on first use by the visitor, which also
       * sets deviceSelected. With the String constructor the control already exists and devCat
       * stays null.
       */
      protected BaseControl getControl() {
         if (control == null) {
            devCat.accept( devCatVisitor );
         }
         return control;
      }

      private BaseControl control = null;
      private GregorianCalendar gc = new GregorianCalendar();
      private StatsDevCatVisitor devCatVisitor = new StatsDevCatVisitor();
      private DevCat devCat=null;
      private int deviceSelected = -1;
      private int eventCount = 0;

      // button label definitions, used as command to buttonPressed
      private static final String TEXT_START_DEVICE = "Start Statistics Test";
      public static final String TEXT_STOP_DEVICE = "Stop Statistics Test";
      // Tool tips definitions
      private static final String TOOLTIP_TEXT_DEVICE_START = "Open, claim, enable the device and retrive Statistics";
      private static final String TOOLTIP_TEXT_DEVICE_STOP = "closes the device";

      // constants for the selected device category
      private static final int IDX_CASHDRAWER = 0;
      private static final int IDX_CHECKSCANNER = 1;
      private static final int IDX_FISCALPRINTER = 2;
      private static final int IDX_HARDTOTALS = 3;
      private static final int IDX_KEYLOCK = 4;
      private static final int IDX_LINEDISPLAY = 5;
      private static final int IDX_MICR = 6;
      private static final int IDX_MOTIONSENSOR = 7;
      private static final int IDX_MSR = 8;
      private static final int IDX_POSKEYBOARD = 9;
      private static final int IDX_POSPRINTER = 10;
      private static final int IDX_SCALE = 11;
      private static final int IDX_SCANNER	= 12;
      private static final int IDX_TONEINDICATOR = 13;
      
      class StatsDevCatVisitor extends DefaultDevCatV {
         public void visitCashDrawer( DevCat devCat ) {
            control = new CashDrawer();
            deviceSelected = IDX_CASHDRAWER;
         }
         public void visitCheckScanner( DevCat devCat ) {
            control = new CheckScanner();
            deviceSelected = IDX_CHECKSCANNER;
         }
         public void visitFiscalPrinter( DevCat devCat ) {
            control = new FiscalPrinter();
            deviceSelected = IDX_FISCALPRINTER;
         }
         public void visitHardTotals( DevCat devCat ) {
            control = new HardTotals();
            deviceSelected = IDX_HARDTOTALS;
         }
         public void visitKeylock( DevCat devCat ) {
            control = new Keylock();
            deviceSelected = IDX_KEYLOCK;
         }
         public void visitLineDisplay( DevCat devCat ) {
            control = new LineDisplay();
            deviceSelected = IDX_LINEDISPLAY;
         }
         public void visitMICR( DevCat devCat ) {
            control = new MICR();
            deviceSelected = IDX_MICR;
         }
         public void visitMotionSensor( DevCat devCat ) {
            control = new MotionSensor();
            deviceSelected = IDX_MOTIONSENSOR;
         }   
         public void visitMSR( DevCat devCat ) {
            control = new MSR();
            deviceSelected = IDX_MSR;
         }
         public void visitPOSKeyboard( DevCat devCat ) {
            control = new POSKeyboard();
            deviceSelected = IDX_POSKEYBOARD;
         }
         public void visitPOSPrinter( DevCat devCat ) {
            control = new POSPrinter();
            deviceSelected = IDX_POSPRINTER;
         }
         public void visitScale( DevCat devCat ) {
            control = new Scale();
            deviceSelected = IDX_SCALE;
         }
         public void visitScanner( DevCat devCat ) {
        	control = new Scanner();
            deviceSelected = IDX_SCANNER;
         }
         public void visitToneIndicator( DevCat devCat ) {
            control = new ToneIndicator();
            deviceSelected = IDX_TONEINDICATOR;
         }
      }
   }
   static Class statusUpdateListenerClass;
   /**
    * Loads a class like java.lang.Class.forName(String).
    * @exception NoClassDefFoundError thrown in place of ClassNotFoundException.
    */
   static Class classForName( String className ) {
      try {
         return Class.forName( className );
      }
      catch (ClassNotFoundException cnfe) {
         // The original ClassNotFoundException is kept as the cause of the error.
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( cnfe );
      }
   }

}
