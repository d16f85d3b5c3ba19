/*
 * Shows a Swing panel that opens a JavaPOS device control, retrieves its statistics as XML and
 * lists them in a table, while logging each StatusUpdateEvent in a second tab. The inner
 * StatisticsViewer owns the device control: it builds it either from a DevCat through a visitor or
 * by reflection from a category name, and it handles the start and stop button commands. Starting
 * opens the control, creates the events tab, registers the viewer as status listener, optionally
 * enables power notification, claims and enables the device, then fills the statistics tab.
 * Stopping removes the listener, closes the control and clears both tabs, so each start builds
 * fresh tabs. Status codes are turned into constant names by reflecting over the JavaPOS constant
 * classes.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import com.ibm.jpos.tools.sdicc.demo.DemoUI;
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

public class StatisticsUI extends DemoUI {

	/**
	 * Command-line entry point: args[0] is the device category, which becomes a jpos class name,
	 * and args[1] is the single logical name offered to the panel.
	 */
	public static void main(String[] args) throws Exception {
		StatisticsUI statsUI;
		if (args.length != 2) {
			System.out.println("Usage : \n" + "java com.ibm.jpos.tools.sdicc.statistics.StatisticsUI <DeviceCategory> <logicalName>");
			return;
		} 
		
		// Using constructor with String class name		
		statsUI = new StatisticsUI(new String[]{args[1]}, args[0]);		

		// The window is centered. On a 1920x1080 screen, x = (1920 - 700) / 2 = 610 and y = (1080
		// - 500) / 2 = 290.
		final JFrame mainWindow = new JFrame("Statistics");
		mainWindow.setContentPane(statsUI);
		mainWindow.setSize(700, 500);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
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
		// With a DevCat, no control is built here; getControl creates it through the visitor on
		// first use.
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
		// With a category name, the control is built right away by reflection, so
		// ClassNotFoundException and instantiation errors reach the caller of this constructor.
		statsViewer = new StatisticsViewer(devCat);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	    setLogicalNames(lNames);
		add(getSamplePanel());
	}

	/**
	 * Removes all components in the output panel
	 */
	public void clearPanel() {
        // Removing every tab discards both the statistics and the events tab; a later start adds
        // them again from scratch.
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
    * Returns the JOptionPane result, OK_OPTION or CANCEL_OPTION, or CLOSED_OPTION if the dialog is
    * dismissed.
    */
   public int displayConfirmDialog(String message) {
      return JOptionPane.showConfirmDialog(this, message, "alert",
         JOptionPane.OK_CANCEL_OPTION);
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
          // An empty filter matches every name, because indexOf("") is 0 for any string.
          if (withString == null) withString = "";
          Class c = Class.forName(className);
          
          // getFields returns the public fields of the class, including inherited ones, in no
          // guaranteed order, so "first found" depends on the JVM when several constants share a
          // value.
          Field f[] = c.getFields();
          
          for (int i = 0; i < f.length; i++) {
              // For example, status 2001 with filter "_SUE_" returns the name of the first public
              // static final int field whose name contains "_SUE_" and whose value is 2001.
              if ( f[i].getName().indexOf(withString) != -1 // Check if our criteria is met.
                       && Modifier.isPublic(f[i].getModifiers())
                       && Modifier.isStatic(f[i].getModifiers())
                       && Modifier.isFinal (f[i].getModifiers())
                       && int.class == f[i].getType()
                       && ((Integer)f[i].get(null)).intValue() == status ) // use 'null' because member is static
                      return f[i].getName();
          }
          // No match gives null. Any reflection failure, such as an unknown class name, also gives
          // null through the catch below, so callers can simply try the next source.
          return null;
      } catch (Exception e) {
          return null;
      }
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

          // The XML string is turned into UTF-8 bytes so the parser reads the same characters it
          // was given.
          ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));

          Document document = builder.parse(inputStream);

           // The first child of the parsed document is used as the root of the table model.
           XMLTableModel tableModel = new XMLTableModel(new TreeXMLNode(document.getFirstChild(), false));
          statisticsTable.setModel(tableModel);
          tableModel.createHeaderListener(statisticsTable.getTableHeader());

          //add to the table to the panel
          jsp = new JScrollPane(statisticsTable,
                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          // Inserting at index 0 puts the statistics tab before the events tab, which
          // createTableEvents added earlier during start.
          jtp.add(jsp, 0);
          jtp.setTitleAt(0, "Statistics");
          deviceStatisticsPanel.add(jtp, BorderLayout.CENTER);
          updateUI();
      } catch (Exception exc) {
          // A parse or model failure is only printed. The table and tabs are then left as they
          // were, without a statistics tab for this run.
          exc.printStackTrace();
      }
   }

   protected void createTableEvents() {
      // A new model is made on each start, so the event list begins empty after every stop and
      // start cycle.
      etm = new EventTableModel();
      JTable eventTable = new JTable( etm  );
      jtp.add("StatusUpdateEvent" , new JScrollPane( eventTable , JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) );
   }
   
   protected void addEvent( String row[] ) {
      // Needs createTableEvents to have run first, or etm is still null.
      etm.addRow( row );
   }
   
   /**
    * The buttons are those of the statistics viewer.
    */
   protected String[][] getButtonLabels() {
      return statsViewer.getButtonLabels();
   }

   protected void buttonPressed(String button) throws Exception {
      // Commands go to the viewer, which compares them against its start and stop labels.
      statsViewer.buttonPressed(button);
   }

   /**
    * The output shows the statistics and events tabs.
    */
   protected JComponent getOutputComponent() {
      return deviceStatisticsPanel;
   }

   /**
    * Errors of the viewer are shown in a dialog.
    */
   protected void displayError(String message) {
      displayInfoDialog(message);
   }

   /**
    * Holds the scroll pane of the latest statistics tab and is replaced on each setStatistics
    * call.
    */
   private JScrollPane jsp;
   private JTable statisticsTable = new JTable();

   /**
    * The model behind the events tab, recreated at every start.
    */
   private EventTableModel etm;

   private JTabbedPane jtp = new JTabbedPane();
   private JPanel deviceStatisticsPanel = new JPanel(new BorderLayout());

   private StatisticsViewer statsViewer;

   private static final long serialVersionUID = 1L;

   class StatisticsViewer implements StatusUpdateListener {
      public StatisticsViewer( DevCat d ) {
         devCat = d;
      }

      /**
       * Class.forName is case-sensitive, so dev must match a jpos class name exactly, as in
       * "Scale" giving jpos.Scale. The index mapping below ignores case.
       */
      public StatisticsViewer( String dev ) throws Exception {
    	try {
    	  // if exception thrown, it is the constructor clients responsibility to handle
    	  Class c = Class.forName( "jpos." + dev );
		  control = (BaseControl)c.newInstance();
    	}
    	catch (ClassNotFoundException cnfe) {
    		throw cnfe;
    	}

        // An unmatched name leaves deviceSelected at -1. The device is then claimed, and its
        // status names are looked up with the "_SUE_" filter.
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
         // On start, the label flips only after doStartDeviceTest returns, so a failed start
         // leaves the start label in place.
         if (button.equals(TEXT_START_DEVICE)) {
            doStartDeviceTest();
            flipButtonLabel(TEXT_START_DEVICE,
                            new String[] {TEXT_STOP_DEVICE, TOOLTIP_TEXT_DEVICE_STOP});
         }
         else if (button.equals(TEXT_STOP_DEVICE)) {
            // On stop, the label flips before closing, so it goes back to start even if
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
            // General status values from JposConst are tried first, then the device's own constant
            // class, then the DirectIO class for cash drawers and printers.
            statusMsg = getValueOf("jpos.JposConst", status, "_SUE_");
            if (statusMsg == null) {
               // without a DevCat the control's class name gives the category
               String classConstantName = (devCat != null ? "jpos." + devCat.toString()
                                                          : control.getClass().getName()) + "Const";
               // Keylock status values are matched against "_KP_" names, and MotionSensor values
               // against "_M_" names, instead of "_SUE_".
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
            if (statusMsg == null) statusMsg = "Status unknown";
            // The time fields are not zero-padded. An event at 9:05:03.007 shows as "9 : 5 : 3 ::
            // 7".
            gc.setTimeInMillis( e.getWhen() );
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
            // Failures while formatting an event are shown in a dialog rather than thrown back to
            // the control.
            displayInfoDialog(ex.getMessage());
         }
      }
      
      protected void doStartDeviceTest() throws Exception {
         // The counter restarts so events are numbered from 1 in each run.
         eventCount = 0;
    	 try {
          getControl().open(StatisticsUI.this.getLogicalName());
          // The events tab and its model must exist before the listener is registered, since
          // addEvent writes to etm.
          StatisticsUI.this.createTableEvents();
          // The capability is read after open, since JavaPOS properties are available only on an
          // opened control.
          int capability = callGetCapPowerReporting();
          
          try {
             callStatusUpdate();

             // JavaPOS allows PowerNotify to be set only before the device is enabled, so this
             // happens ahead of setDeviceEnabled.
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
          
          // The one-element array works as an out parameter: retrieveStatistics places the XML
          // result in stats[0].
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
            // The listener is removed before closing. Any error from the removal is swallowed, so
            // close still runs.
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
         
         // retrieveStatistics is looked up on the runtime class with a String[] parameter, taken
         // from stats.getClass().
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
               // The int property comes back boxed, so it is unboxed here.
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
                                 // The viewer itself is registered, so events arrive in
                                 // statusUpdateOccurred.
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
      
      protected BaseControl getControl() {
         // Only the DevCat path reaches the visitor. The name-based constructor has already set
         // control, so devCat stays null and is never visited.
         if (control == null) {
            devCat.accept( devCatVisitor );
         }
         return control;
      }

      /**
       * The control for the single device this viewer drives. It is created once and reused for
       * each start.
       */
      private BaseControl control = null;
      private GregorianCalendar gc = new GregorianCalendar();
      private StatsDevCatVisitor devCatVisitor = new StatsDevCatVisitor();
      private DevCat devCat=null;
      /**
       * -1 means no known category; the IDX values below are compared with it to choose claiming
       * and the status name filters.
       */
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
      
      /**
       * Each visit method builds the matching jpos control and records its category index. Both
       * are stored in the enclosing viewer's fields.
       */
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
   /**
    * Cached class of jpos.events.StatusUpdateListener, shared by the add and remove listener
    * lookups.
    */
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
         // The checked ClassNotFoundException is turned into an unchecked error, keeping the
         // original as its cause, so this can be used inside the listener lookup expressions.
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( cnfe );
      }
   }

}
