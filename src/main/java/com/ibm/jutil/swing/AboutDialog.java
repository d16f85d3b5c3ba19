package com.ibm.jutil.swing;

import com.ibm.jutil.ResourceConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * AboutDialog is a generic dialog that displays system information
 * (Operating System, Java Version, available memory, etc.).
 * </p>
 */
public class AboutDialog extends JDialog 
{

  /**
   * Constructor for AboutDialog. Used when only one JFrame
   * is used in the application where it should
   * be set as the parent frame.
   *
   * @param parentFrame Parent frame for which this should belong to
   */
  public AboutDialog (JFrame parentFrame)
  {
    // Uses the resource-defined dialog title and the system information label as the heading.
    this (parentFrame, 
          ResourceConst.TEXT_ABOUT_DIALOG, 
          ResourceConst.TEXT_SYSTEM_INFORMATION);
  }

  public AboutDialog (JFrame parentFrame, 
                      String titleDlg, 
                      String titleLabel)
  {
    // The dialog is modal, so showing it blocks input to the parent frame until it is hidden.
    super (parentFrame, titleDlg, true);
    Container contentPane = getContentPane();

    contentPane.setLayout (new BorderLayout());
    contentPane.add(createTitlePanel (titleLabel), BorderLayout.NORTH);
    contentPane.add(createAboutPanel (titleLabel), BorderLayout.CENTER);
    contentPane.add(createButtonPanel (), BorderLayout.SOUTH);

    // The size must be set before centerDialog, which computes the location from getSize(); with a
    // 0x0 size the top-left corner would sit at the screen centre.
    setSize(DEFAULT_SIZE);
    setDefaultCloseOperation (HIDE_ON_CLOSE);
    centerDialog();
  }

  /**
   * Constructor for AboutDialog.
   * 
   */
  public AboutDialog (JFrame parentFrame, 
                      String titleDlg, 
                      String titleLabel, 
                      boolean disposeOnClose)
  {
    // Builds the whole dialog first and then only overrides the close operation that constructor
    // set to HIDE_ON_CLOSE.
    this(parentFrame, titleDlg, titleLabel);
    if (disposeOnClose) 
    {
      // A disposed dialog releases its native resources; with HIDE_ON_CLOSE the same instance can
      // be shown again.
      setDefaultCloseOperation (DISPOSE_ON_CLOSE);
    }
    else
    {
      setDefaultCloseOperation (HIDE_ON_CLOSE);
    }
  }

  /**
   * Center Dialog in the Screen
   */
  protected void centerDialog()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: on a 1920x1080 screen with the 500x300 default size, the dialog is placed at (710,
    // 390). A dialog larger than the screen gets a negative coordinate.
    setLocation((screenSize.width/2) - (getSize().width/2), 
                (screenSize.height/2) - (getSize().height/2));
  }

  /**
   * This method creates the JPanel whenever to show the 
   * title of dialog.
   */
  protected JPanel createTitlePanel (String titleLabel)
  {
    JPanel panel = new JPanel();
    JLabel label = new JLabel (titleLabel);
    label.setFont(ResourceConst.DEFAULT_FONT_BOLD_14);
    panel.add(label);
    return panel;
  }

  /**
   * This method creates a JPanel with basic information about the using
   * version, OS Version, Java Version, Memory Information and
   * an image.
   */
  protected JPanel createAboutPanel (String titleLabel)
  {
    GridBagLayout gbl = new GridBagLayout ();
    JPanel panel = new JPanel (gbl);

    GridBagConstraints gbc = new GridBagConstraints ();
    // NONE keeps each label at its preferred size; the logo at the end switches this to BOTH.
    gbc.fill = GridBagConstraints.NONE;
    // second item of insets is the left inset.
    gbc.insets = new Insets (10, 10, 0, 0);

    // create the first group of lables. Describing each of the
    // descriptions of the data that will be displayed in the 
    // next group of labels.
    panel.add(createLabel (ResourceConst.TEXT_JAVA_VERSION, 
                           ResourceConst.DEFAULT_FONT_BOLD_14), 
              setGBC (gbc, 1, 1, 1, 1));

    // Every setGBC call mutates and returns the same constraints object, which is safe only
    // because add copies the constraints when the component is added.
    panel.add(createLabel (ResourceConst.TEXT_OS, 
                           ResourceConst.DEFAULT_FONT_BOLD_14), 
              setGBC (gbc, 1, 2, 1, 1));

    panel.add(createLabel (ResourceConst.WORD_ARCHITECTURE, 
                           ResourceConst.DEFAULT_FONT_BOLD_14), 
              setGBC (gbc, 1, 3, 1, 1));

    panel.add(createLabel (ResourceConst.TEXT_TOTAL_MEMORY, 
                           ResourceConst.DEFAULT_FONT_BOLD_14), 
              setGBC (gbc, 1, 4, 1, 1));

    panel.add(createLabel (ResourceConst.TEXT_FREE_MEMORY, 
                           ResourceConst.DEFAULT_FONT_BOLD_14), 
              setGBC (gbc, 1, 5, 1, 1));
    
    // Now add the corresponding data information
    String info = System.getProperties().getProperty(SYSTEM_JAVA_VERSION_KEY);
    // Column 2 holds the values for the captions in column 1, row by row; a missing property gives
    // a null label text, which JLabel shows as empty.
    panel.add(createLabel (info, ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 2, 1, 1, 1));
    
    info = System.getProperties().getProperty(SYSTEM_OS_NAME_KEY);
    panel.add(createLabel (info, ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 2, 2, 1, 1));
    
    info = System.getProperties().getProperty(SYSTEM_OS_ARCH_KEY);
    panel.add(createLabel (info, ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 2, 3, 1, 1));

    // Memory is shown in kilobytes, truncated by integer division; for example 5,000,000 bytes
    // shows as 4882. The values are read once, when the dialog is built, and are not refreshed
    // later.
    info = new Long (Runtime.getRuntime().totalMemory() / (long)1024).toString();
    panel.add(createLabel (info, ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 2, 4, 1, 1));
    info = new Long (Runtime.getRuntime().freeMemory() / (long)1024).toString();
    panel.add(createLabel (info, ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 2, 5, 1, 1));
    
    // the os version information
    info = System.getProperties().getProperty(SYSTEM_OS_VERSION_KEY);
    // Column 3 holds the OS version beside the OS name in row 2 and the unit words for the two
    // memory rows.
    panel.add(createLabel (info, ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 3, 2, 1, 1));
    
    // Memory units for the memory
    panel.add(createLabel (ResourceConst.WORD_KBYTES, 
                           ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 3, 4, 1, 1));
    panel.add(createLabel (ResourceConst.WORD_KBYTES, 
                           ResourceConst.DEFAULT_FONT_PLAIN), 
              setGBC (gbc, 3, 5, 1, 1));
    
    // Add the java logo
    gbc.fill = GridBagConstraints.BOTH;
    // The logo spans rows 2 to 5 in column 4. Any failure to build it is only traced, so the
    // dialog still opens without the image.
    try {
      panel.add(new ImageComponent(JAVA_LOGO_FILE),
                setGBC (gbc, 4, 2, 1, 4));
    } catch(Exception ie) {
      Tracer.getInstance().println("Unable to create ImageComponent : " + ie);
    }
    return panel;
  }

  /**
   * This is a convenience method just for creating labels
   * with the values that these will contain. It makes a little
   * easier to create labels when using
   * GridBagComponents.
   */
  protected JLabel createLabel (String text, Font font)
  {
    JLabel label = new JLabel (text);
    label.setFont(font);
    return label;
  }

  /**
   * This method sets the GridBagConstraints with the passed
   * values.
   */
  protected GridBagConstraints setGBC(GridBagConstraints  gbc, 
                                      int gridx, 
                                      int gridy, 
                                      int gridwidth, 
                                      int gridheight)
  {
    // Only position and span are changed here; fill and insets keep whatever values the caller
    // last set.
    gbc.gridx       = gridx;
    gbc.gridy       = gridy;
    gbc.gridwidth   = gridwidth;
    gbc.gridheight  = gridheight;
    return gbc;
  }

  /**
   * This method creates a JPanel that contains the
   * ok button.
   */
  protected JPanel createButtonPanel()
  {
    JPanel panel = new JPanel();
    JButton okButton = new JButton(ResourceConst.WORD_OK);
    okButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          // Only hides the dialog; disposal, if any, depends on the close operation chosen at
          // construction.
          okButtonClicked(e);
        }
      });
    panel.add(okButton);
    return panel;
  }

  protected void trace(String msg)
  {
    tracer.println("[AboutDialog]" + msg);
  }

  // Event Handling Code

  void okButtonClicked(ActionEvent e)
  {
    setVisible(false);
  }

  // End Event Handling Code

  // Utility Variables
  private Tracer tracer = TracerFactory.getInstance().createGlobalTracer();

  public static final String SYSTEM_JAVA_VERSION_KEY = "java.version";
  public static final String SYSTEM_OS_NAME_KEY = "os.name";
  public static final String SYSTEM_OS_ARCH_KEY = "os.arch";
  public static final String SYSTEM_OS_VERSION_KEY = "os.version";
  public static final String JAVA_LOGO_FILE = 
      "com" + File.separator + "ibm" + File.separator + "jutil" + 
      File.separator + "res" + File.separator + "images" + 
      File.separator + "JavaLogo.gif";
  public static final Dimension DEFAULT_SIZE = new Dimension (500, 300);
}
