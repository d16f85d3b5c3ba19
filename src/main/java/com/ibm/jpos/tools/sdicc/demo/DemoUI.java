package com.ibm.jpos.tools.sdicc.demo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jpos.JposConst;
import jpos.JposException;

/**
 * The <code>DemoUI</code> is the panel of a device demo: a combo box with the logical names, one
 * button per label that the <code>DeviceDemo</code> gives, and a text area where the demo writes
 * what it does. A button press runs <code>DeviceDemo.buttonPressed</code> with the button's label,
 * off the event-dispatch thread.
 * <p>
 * The statistics viewer (<code>StatisticsUI</code>) is built the same way and shares this panel,
 * with its own buttons and output.
 */
public class DemoUI extends JPanel {

	/**
	 * Creates the panel of a device demo and hands it to the demo.
	 */
	public DemoUI(String[] logicalNames, DeviceDemo deviceDemo) {
		super(new BorderLayout());
		// deviceDemo must be set before getSamplePanel runs, because the button labels are read
		// from it through getButtonLabels.
		this.deviceDemo = deviceDemo;
		// The demo gets this panel before any button exists, so its later displayText and
		// getLogicalName calls reach this instance.
		deviceDemo.setUI(this);
		setBorder(BorderFactory.createLineBorder(Color.gray));
		setLogicalNames(logicalNames);
		add(getSamplePanel());
	}

	/**
	 * For a panel that gives its own buttons and output; it builds itself.
	 */
	protected DemoUI(LayoutManager layout) {
		// deviceDemo stays null here, so a subclass must override getButtonLabels and
		// buttonPressed or those calls fail.
		super(layout);
	}

	/**
	 * Returns the demo whose buttons this panel shows.
	 */
	public DeviceDemo getDeviceDemo() {
		return deviceDemo;
	}

	/**
	 * Appends a line to the output area and scrolls to it. Demos call it from any thread.
	 */
	public void displayText(String text) {
		outputTextArea.append(text + "\n");
		// Moving the caret to the end of the document makes the scroll pane follow the newest
		// line.
		outputTextArea.setCaretPosition(outputTextArea.getDocument().getLength());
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
		// A label that no button currently carries finds nothing, and the call does nothing.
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
    * Displays an information dialog box.
    *
    * @param message message to display
    */
   public void displayInfoDialog(String message) {
      JOptionPane.showMessageDialog(this, message, "Information",
         JOptionPane.INFORMATION_MESSAGE);
   }
       /**
     * Returns the logical name of the selected item in the logicalNamesComboBox.
     */
    public String getLogicalName() {
        // At least one logical name must be loaded; with an empty combo box getSelectedItem
        // returns null.
        return logicalNamesComboBox.getSelectedItem().toString();
    }

   /**
    * Maps a JavaPOS error code to its constant name followed by "=", then appends the number.
    */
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
        // Adding the first name to the emptied box selects it, so getLogicalName returns it until
        // the user picks another.
        logicalNamesComboBox.removeAllItems();
        for (int i = 0; i < logicalNames.length; i++) {
            logicalNamesComboBox.addItem(logicalNames[i]);
        }
    }
   /**
    * Changes and returns the same gbc; fill, weights and insets set earlier carry over to every
    * later add.
    */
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
      protected JPanel createCommonPanel() {
      // Rows: 1 holds the label and combo box, 2 to 4 the device buttons across five columns, 5
      // the output label, 6 the output area and 7 an empty filler.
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
      // fill BOTH stays set for the output label that follows.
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
      panel.add(getOutputComponent(), setGBC(gbc, 1, 6, 5, 1));

      final JPanel bottom = new JPanel();
      gbc.weightx = 100.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.BOTH;
      // The filler keeps weighty 0, so it does not take space from the output row.
      panel.add(bottom, setGBC(gbc, 1, 7, 2, 1));

      // Logical devices
      gbc.insets = new Insets(10, 10, 0, 10);
      gbc.weighty = 0.0;
      gbc.weightx = 100.0;
      // Added last but placed at column 2 of row 1, next to the "Logical Name" label; the right
      // inset of 10 keeps it off the border.
      panel.add(logicalNamesComboBox, setGBC(gbc, 2, 1, 3, 1));
      gbc.weightx = 0.0;
      return panel;
   }

   protected JPanel getDevicePanel() {
      String[][] buttonLabels = getButtonLabels();
      // A demo without labels gets an empty button panel.
      if (buttonLabels == null) return devicePanel;
      // Row 0 holds the button labels and row 1 the matching tooltips, by index.
      for (int i = 0; i < buttonLabels[0].length; i++) {
         devicePanel.add( createButton(buttonLabels[0][i], buttonLabels[1][i]) );
      }
      return devicePanel;
   }
   /**
    * Row 0 holds the button labels, row 1 their tooltips.
    */
   protected String[][] getButtonLabels() {
      return deviceDemo.getButtonLabels();
   }

   /**
    * Called with the label of the pressed button, on the "actionRunner" thread.
    */
   protected void buttonPressed(String button) throws Exception {
      deviceDemo.buttonPressed(button);
   }

   /**
    * The component shown under the device output label.
    */
   protected JComponent getOutputComponent() {
      outputTextArea.setEditable(false);
      return new JScrollPane(outputTextArea);
   }

   /**
    * Shows the error of a button press; a demo writes it in its output.
    */
   protected void displayError(String message) {
      displayText(message);
   }

   public static final Font FONT_BOLD_HELVETICA_14 = new Font("Helvetica", Font.BOLD, 14);

   public static final Font DEFAULT_FONT_BOLD_14 = FONT_BOLD_HELVETICA_14;
   public static final String TEXT_LOGICAL_NAME = "Logical Name";
   public static final String TEXT_DEVICE_OUTPUT = "Device Output";

   private JComboBox logicalNamesComboBox = new JComboBox();
   private JPanel devicePanel = new JPanel(new FlowLayout());
   private ButtonActionListener actionListener = new ButtonActionListener();
   private DeviceDemo deviceDemo = null;
   private JTextArea outputTextArea = new JTextArea();

   private static final long serialVersionUID = 1L;

   /**
    * One instance serves every button; each press starts its own "actionRunner" thread.
    */
   class ButtonActionListener implements ActionListener, Runnable {
      public void actionPerformed(ActionEvent e) {
         // ignore events without a command
         if (e.getActionCommand().equals("")) return;

         // make the cursor a busy cursor
         prevCursor = getCursor();
         // The busy cursor and the disabled button stay until run restores them after
         // buttonPressed returns or throws.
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
         // Every exception from the device is caught here and shown by displayError, so the cursor
         // reset and the button re-enable below always run.
         try {
            // The action command is the button's current text, so a flipped label sends the new
            // text.
            buttonPressed( actionEvent.getActionCommand() );
         }
         catch (Exception ex) {
            if (ex instanceof JposException) {
               JposException je = (JposException)ex;
               // Builds text like "JposException(JPOS_E_OFFLINE=<code>,<extended>,<message>)".
               String errMsg = "JposException(" + getErrorCodeName(je.getErrorCode())
                                 + "," + je.getErrorCodeExtended() + "," +
                                 je.getMessage() + ")";
               displayError(errMsg);
            }
            else {
               displayError( ex.toString() );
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

}
