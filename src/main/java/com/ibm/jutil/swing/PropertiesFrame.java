package com.ibm.jutil.swing;

import com.ibm.jutil.ResourceConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *  This is a properties editor.
 */

public class PropertiesFrame extends JFrame {

    /**
     * Constructs a PropertiesFrame with the given Title.
     * @param String title , a String to be the title of the window.
     */
	public PropertiesFrame(String title) throws HeadlessException {
		super(title);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		// The tab pane is created before the button panel, but both fields must exist before
		// addProperties or removeAllProperties is called, which dereference them without checks.
		contentPane.add(createTabbedPane(), BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);

		setSize(DEFAULT_SIZE);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// Centering reads getSize(), so it must follow setSize or the frame would be placed by its
		// zero size.
		centerDialog();
	}

	/**
	 * Pops up the window of this PropertiesFrame.
	 */
   public void show(){
	  PropertiesEditor propTable = null;
      // Properties of the selected tab are reloaded on every show, so unsaved edits to that tab
      // are replaced by the file contents; a failed reload is ignored and the old contents stay.
      super.show();
      //Load the related properties file for the the component selected .
      if (tabProperties != null ) {
         // The cast assumes every tab component is a PropertiesEditor, which addProperties
         // guarantees.
         propTable = (PropertiesEditor)tabProperties.getSelectedComponent();
         if (propTable != null) {
            try {
               propTable.loadProperties();
            } catch (IOException io) {}
         }
      }
   }

	/**
	 * Adds Properties to Table
	 */
	public void addProperties(String[] propName) {
		 PropertiesEditor propEditor = null;
		 // Existing tabs are dropped first, so each call replaces the whole set rather than
		 // appending.
		 removeAllProperties(); // Remove all tables and properties, create new.

		 for (int i=0; i < propName.length; i++) {
		   String tabName = propName[i];
		   // The extension is cut before the directory, e.g. "conf/app.props" becomes "conf/app"
		   // then "app" on a system whose separator is "/".
		   if (tabName.lastIndexOf(".") >= 0) {
			 tabName = tabName.substring(0, tabName.lastIndexOf("."));
		   }
		   if (tabName.lastIndexOf(File.separator) >= 0) {
			 tabName = tabName.substring(tabName.lastIndexOf(File.separator)+1);
		   }
		   propEditor = new PropertiesEditor(propName[i]);
		   try {
			  propEditor.loadProperties();
			  // A tab is added only when loading succeeds; a file that fails gets an error dialog
			  // and no tab.
			  tabProperties.addTab(tabName, propEditor);
		   } catch (IOException e) {
			   JOptionPane.showMessageDialog(null, ResourceConst.TEXT_FILE_NOT_FOUND + " : " +
											propName[i],
											ResourceConst.WORD_ERROR,
											JOptionPane.ERROR_MESSAGE);
		   }
		}
		// Activate Save If Properties Exist.
		if (propName.length > 0) {
		   // Save is enabled whenever names were given, even if every file failed to load and no
		   // tab exists.
		   saveButton.setEnabled(true); // otherwise disable
		}
	}

    /**
     * Removes all properties and clears the tables.
     * Also disables the save button
     */
	public void removeAllProperties() {
		tabProperties.removeAll();
		saveButton.setEnabled(false);
	}

	/**
	 * Returns how many tabs are displayed
	 */
	public int getTabCount() {
		return tabProperties.getTabCount();
	}


	// Helper method to center the dialog

	protected void centerDialog() {
		Dimension screenSize =
		Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920x1080 screen and the 600x350 default give a location of 660,365.
		setLocation(screenSize.width / 2 - getSize().width / 2,
					screenSize.height / 2 - getSize().height / 2);
	}


	protected JTabbedPane createTabbedPane() {
		tabProperties = new JTabbedPane();
		return tabProperties;
	}

	protected JPanel createButtonPanel() {

		JPanel panel = new JPanel();
		JButton exitButton = new JButton(ResourceConst.WORD_EXIT);
		exitButton.addActionListener(actionListener);
		saveButton = new JButton(ResourceConst.WORD_SAVE );
		saveButton.addActionListener(actionListener);
		saveButton.setEnabled(false); // Disable by default
		panel.add(saveButton);
		panel.add(exitButton);

		return panel;
	}

	protected void trace(String msg) {
		tracer.println("[PropertiesDialog]" + msg);
	}


	// Button action handlers

	class PropActionListener implements ActionListener {

      private String actionCmd = "";

	  public void actionPerformed(ActionEvent e) {
		  actionCmd = e.getActionCommand();

		  // Commands are matched against the button labels, so the label text also acts as the
		  // action command.
		  if (actionCmd.equals("")) {
			trace(".PropActionListener->ignore action");
		  }
		  else if(actionCmd.equals(ResourceConst.WORD_SAVE)){
			 saveButtonClicked(e);
		  }
		  else if(actionCmd.equals(ResourceConst.WORD_EXIT)){
			 exitButtonClicked(e);
		  }
	  }
	}

	//Save handler: saves the properties of the selected tab
	void saveButtonClicked(ActionEvent e) {
		// The selected index read here is discarded; the selected component below decides what is
		// saved.
		tabProperties.getModel().getSelectedIndex();
		PropertiesEditor propEditor = null;
		try {
			propEditor = (PropertiesEditor)tabProperties.getSelectedComponent();
			if (propEditor != null) {
				propEditor.saveProperties();
				trace("Saving file: " + propEditor.getPropertiesFileName() );
			}
		}catch (IOException io) {
			 JOptionPane.showMessageDialog(this.getParent(), ResourceConst.TEXT_ERROR_SAVING_FILE + ": " + io.getMessage(),
										  ResourceConst.WORD_ERROR,
										  JOptionPane.ERROR_MESSAGE);
			 trace("Error Saving file : " + io.toString());
		}
	}

	//Exit handler
	void exitButtonClicked(ActionEvent e) {
		// Exit only hides the frame, matching HIDE_ON_CLOSE, so the frame and its tabs can be
		// shown again.
		this.setVisible(false);
	}

	private ActionListener actionListener = new PropActionListener();
	private JTabbedPane  tabProperties;
	private JButton saveButton;
	private Tracer tracer = TracerFactory.getInstance().createGlobalTracer();

	// Default size of the properties editor
	public static final Dimension DEFAULT_SIZE = new Dimension(600, 350);

}
