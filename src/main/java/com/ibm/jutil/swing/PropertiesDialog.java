package com.ibm.jutil.swing;

import com.ibm.jutil.ResourceConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * <p>
 * PropertiesDialog is a generic dialog that enables adding
 * properties and editing them for a program. It includes the individual
 * tab for each property and a save button that saves the changes
 * made to the properties of the selected tab. 
 * </p>
 * 
 */
public class PropertiesDialog extends JDialog 
{

  /**
   * Constructor for PropertiesDialog. Used when only one JFrame
   * is used in the application where it should
   * be set as the parent frame.
   *
   * @param parentFrame Parent frame for which this should belong to
   */
  public PropertiesDialog (JFrame parentFrame)
  {
    // Modal; showing it blocks the parent frame until Exit hides it.
    super (parentFrame, ResourceConst.TEXT_PROPERTIES_EDITOR, true);
    Container contentPane = getContentPane();
    
    contentPane.setLayout(new BorderLayout());
    // createTabbedPane must run before createButtonPanel and addProperties, since both rely on the
    // tabProperties and saveButton fields it assigns.
    contentPane.add(createTabbedPane(), BorderLayout.CENTER);
    contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
    
    setSize(DEFAULT_SIZE);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    centerDialog();
  }

  /**
   * This method will add a set of properties files to the current
   * dialog handly. If some property already exist on the dialog,
   * these will be deleted.
   *
   * @param propName Array of Strings indicating the names of the
   *        properties files that should be added to the table in 
   *        the dialog.
   */
  public void addProperties (String [] propName)
  {
    PropertiesEditor propEditor = null;
    String tabName;


    // Any tabs already present are replaced, not added to.
    removeAllProperties();

    for(int i = 0; i < propName.length; i++)
    {
      // Create the Tab Name;
      tabName = propName[i];
      // The extension is stripped before the directory part. For example, "conf/app.properties"
      // becomes "conf/app" and then "app". A dot only inside a directory name cuts there instead.
      if (tabName.lastIndexOf(".") >= 0)
      {
        tabName = tabName.substring(0, tabName.lastIndexOf("."));
      }

      if (tabName.lastIndexOf(File.separator) >= 0)
      {
        tabName = tabName.substring(tabName.lastIndexOf(File.separator) + 1);
      }

      // A file that fails to load gets no tab; an error message is shown and the loop goes on to
      // the next file.
      propEditor = new PropertiesEditor(propName[i]);
      try {
        propEditor.loadProperties();
        tabProperties.addTab (tabName, propEditor);

      } catch (IOException e) {
        JOptionPane.showMessageDialog (null, 
          ResourceConst.TEXT_FILE_NOT_FOUND + " : " + propName[i], 
          ResourceConst.WORD_ERROR, 
          JOptionPane.ERROR_MESSAGE);
      }
      
    }
    // Save is enabled whenever any names were passed, even if every file failed to load.
    if (propName.length > 0)
      saveButton.setEnabled(true);
  }

  /**
   * Remove the preiously established Properties from the 
   * screen display
   */
  public void removeAllProperties()
  {
    tabProperties.removeAll();
    saveButton.setEnabled(false);
  }

  /**
   * Return the number of Tabs available in the instance of
   * this dialog.
   *
   * @return the number of tabs
   */
  public int getTabCount()
  {
    return tabProperties.getTabCount();
  }

  // Start User InterfaceCreation Methods

  /**
   * Center Dialog in the Screen
   */
  protected void centerDialog()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width/2) - (getSize().width/2), 
                (screenSize.height/2) - (getSize().height/2));
  }

  /**
   * This method creates the JTabbedPane that stores the
   * separate tabs for each of the passed properties files.
   */
  protected JTabbedPane createTabbedPane(){
    tabProperties = new JTabbedPane();
  
    return tabProperties;
  }

  /**
   * This method creates the panel for the Exit and Save buttons..
   */
  protected JPanel createButtonPanel ()
  {
    JPanel panel = new JPanel();
    JButton exitButton = new JButton (ResourceConst.WORD_EXIT);
    exitButton.addActionListener(al);

    saveButton = new JButton (ResourceConst.WORD_SAVE);
    saveButton.addActionListener(al);
    saveButton.setEnabled(false);

    panel.add(saveButton);
    panel.add(exitButton);
 
    return panel;
  }

  protected void trace (String msg)
  {
    tracer.println ("[PropertiesDialog]" + msg);
  }

  void saveButtonClicked (ActionEvent e)
  {
    // Be caseful with this. This works on the assumption of only one selected tab
    // at any given moment.
    tabProperties.getModel().getSelectedIndex();
    PropertiesEditor propEditor = null;

    try {
      // The cast assumes every tab holds a PropertiesEditor.
      propEditor = (PropertiesEditor) tabProperties.getSelectedComponent();
    
      if (propEditor != null)
      {
        propEditor.saveProperties();
        trace("Saving file: " + propEditor.getPropertiesFileName());
      }
    } catch (IOException io) {
      JOptionPane.showMessageDialog ( getParent(), 
              ResourceConst.TEXT_ERROR_SAVING_FILE + ": " + io.getMessage(), 
              ResourceConst.WORD_ERROR,
              JOptionPane.ERROR_MESSAGE);
      trace("Error Saving file : " + io.toString());
    }
  }

  void exitButtonClicked (ActionEvent e)
  {
    setVisible(false);
  }

  // Utility Private Classes
 
  class PropActionListener implements ActionListener
  {
    public void actionPerformed (ActionEvent e)
    {
      // Dispatches on the button text, so the action commands equal the WORD_SAVE and WORD_EXIT
      // labels that the buttons were created with.
      actionCmd = e.getActionCommand ();
      if (actionCmd.equals ("")) 
      {
        trace (".PropActionListener->ignore action");
      } 
      else if (actionCmd.equals (ResourceConst.WORD_SAVE)) 
      {
        // Handle Save Event
        saveButtonClicked (e);
      } 
      else if (actionCmd.equals (ResourceConst.WORD_EXIT)) 
      {
        exitButtonClicked(e);
      }
    }
    private String actionCmd = "";
  }
  
  // Utility Private Variables
  private ActionListener al = new PropActionListener();

  private JTabbedPane tabProperties;
  private Tracer tracer = TracerFactory.getInstance().createGlobalTracer();
  private JButton saveButton;
  public static final Dimension DEFAULT_SIZE = new Dimension (600, 350);
}
