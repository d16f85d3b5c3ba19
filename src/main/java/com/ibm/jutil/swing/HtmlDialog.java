package com.ibm.jutil.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <p>
 * HtmlDialog is a simple JDialog that extends JFrame and
 * uses a instance of Htmlpane to display the information HTML pages that are passed in .html files.
 * This Dialog is useful to display simple a simple HTML window with dynamic information.
 * </p>
 *
 * 
 */
public class HtmlDialog extends JFrame
{
  
  /**
   * Constructor for HtmlDialog
   *
   * @param parentFrame parent 
   * @param titleDlg title of the dialog window
   * @param htmlFile The HTML File to be displayed in the window dialog.
   */
  public HtmlDialog(JFrame parentFrame, String titleDlg, String htmlFile)
  {
    // Although named as a dialog, this is a JFrame; parentFrame is not used.
    super(titleDlg);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    try {
      htmlPane = new HtmlPane(htmlFile);
      contentPane.add(htmlPane, BorderLayout.CENTER);
    } catch(IOException ioe) {
      // A failed load leaves htmlPane null, so the frame is built but setVisible(true) never shows
      // it.
      JOptionPane.showMessageDialog(this, ioe, titleDlg, JOptionPane.ERROR_MESSAGE);
    }

    // Set before centering, because centerDialog uses the current size.
    setSize(DEFAULT_SIZE);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    centerDialog();
  }  
  
  /**
   * Center Dialog in the Screen
   */
  public void centerDialog()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width/2) - (getSize().width/2), 
                (screenSize.height/2) - (getSize().height/2));
  }
  
  /**
   * Set the dialog in fron of the application when it is set to visible.
   */
  public void setVisible(boolean b)
  {
    // Each time the frame is shown it returns to the main page, discarding any earlier navigation.
    if (b && htmlPane != null) {
      htmlPane.setMainPage();
      super.setVisible(b);
    } else {
      super.setVisible(false);
    }   
  }

  // Utility Fields Declaration 
  private HtmlPane htmlPane = null;

  public static final Dimension DEFAULT_SIZE = new Dimension (500, 450);
}
