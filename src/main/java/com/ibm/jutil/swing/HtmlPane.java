package com.ibm.jutil.swing;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * <p>
 * HtmlPane is a simple JPane that extends JScrollPane.
 * It can automactically read and display HTML pages that 
 * are passed in .html files.
 * This Dialog is useful to display simple a simple HTML window 
 * with dynamic information. An HTMLPage Title can be set in 
 * case it needs to display an error
 * </p>
 *
 * 
 */
public class HtmlPane extends JScrollPane
{
  /**
   * Constructor for HtmlPane
   *
   * @param htmlFileName the HTML File to be displayed in the window dialog.
   */
  public HtmlPane(String htmlFileName) throws IOException
  {
    URL url = null;
    // The file name is resolved as a class resource, relative to this class's package unless it
    // starts with '/'.
    url = getClass().getResource(htmlFileName);
    if (url != null) {
      html = new JEditorPane(url);
      html.setEditable(false);
      html.addHyperlinkListener(new HyperlinkL());
      JViewport vp = getViewport();
      vp.add(html);
      // Remembers the first page so setMainPage() can return to it later.
      setMainPage(html.getPage());
    } else {
      throw new IOException("" + htmlFileName + " cannot be accesed");
    }
  }

  /**
   * Receive the Title to be displayed in case of error
   * 
   * @param title the Title to be displayed in case of an Error.
   */ 
  public void setErrorTitle(String title)
  {
    errorTitle = title;
  }

  /**
   * Get the title displayed in case there has been an error
   * trying to show the html file contained in this HtmlPane.
   *
   * @return errorTitle the messag
   */
  public String getErrorTitle()
  {
    return errorTitle;
  }

  /**
   * Set the Main Page as the starting point for
   * the current web page displayed in the JEditorPane
   */
  public void setMainPage()
  {
    try {
      // A failure to reload the main page is ignored, so the last page displayed stays on screen.
      html.setPage(getMainPage());
    } catch(IOException ioe) {
    }
  }

  /** 
   * Set the Main Page URL that this HtmlPane must 
   * display by default until another page is navegated.
   * 
   * @param url
   */
  protected void setMainPage(URL url)
  {
    mainPage = url;
  }
  
  /**
   * Get the defined Main Page the browser must display by default
   *
   * @return url the URL of the current MainPage
   */
  protected URL getMainPage()
  {
    return mainPage;
  }

  /**
   * Called by the Hyperlink Listener when a click event ocurrs.
   *
   * @param e HyperlinkEvent passed down by the listener.
   */
  protected void doHyperLinkUpdate(HyperlinkEvent e)
  {
     // Only clicks are handled; hover enter and exit events are ignored.
     if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      // Links targeting frames are handed to the document so that only the target frame is
      // reloaded.
      if (e instanceof HTMLFrameHyperlinkEvent) {
        ((HTMLDocument)html.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent)e);
      } else {
        try {
          html.setPage(e.getURL());
        } catch(IOException ioe) {
          // The error title is empty unless setErrorTitle was called.
          JOptionPane.showMessageDialog(this, ioe, 
            getErrorTitle(), JOptionPane.ERROR_MESSAGE);
          tracer.println("IOE: " + ioe);
        }
      }
    }
  }
  
  // Inner classes

  /**
   * Used by the HtmlPane to track events from the HTMLPage.
   */
  class HyperlinkL implements HyperlinkListener
  {
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
      doHyperLinkUpdate(e);
    }
  }

  // Utility Fields Declaration 
  private Tracer tracer = TracerFactory.getInstance().createTracer("HtmlPane");
  private JEditorPane html;
  private String errorTitle = "";
  private URL mainPage = null;
}
