package com.ibm.jutil.swing;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * <p>
 * PropertiesEditor extends the JScrollPane class and it displays the content of a
 * JCL property. This property is passed to the PropertiesEditor
 * and it contains the properties for the JCL program. This property
 * is displayed in a single sort of text area. No interpretation
 * between the properties is done here, it is just text. 
 * </p>
 *
 * 
 */
public class PropertiesEditor extends JScrollPane
{
  /**
   * Constructor for PropertiesEditor
   * 
   * @param propertiesFileName filename of the property to be loaded and edited.
   */
  public PropertiesEditor(String propertiesFileName)
  {
    // A null name becomes an empty name, so the later file calls receive "" rather than null.
    if (propertiesFileName == null) {
      this.propertiesFileName = "";
    } else {
      this.propertiesFileName = propertiesFileName;
    }
    createEditorPane();
    setViewportView(editorPane);
  }

  /**
   * Load the properties from the file specified in the constructor
   * into the editor pane 
   */
  public void loadProperties() throws IOException
  {
    InputStream is = null;
    byte [] fileContent = null;
    tracer.println ("--> loadProperties ");
    try {
      is = FileUtil.loadFile(propertiesFileName, true, true);
      if (is != null) {
        // The stream is read until its end, so the whole file content is collected.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte [] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
          bos.write(buffer, 0, n);
        }
        fileContent = bos.toByteArray();
        is.close();
      }

      // If loadFile returned null, fileContent is still null here, and an IOException is thrown.
      if (fileContent == null) {
        throw new IOException("file: " + propertiesFileName + " could not be loaded.");
      }
      editorPane.setText(new String(fileContent));
      editorPane.setCaretPosition(0);
      editorPane.setEditable(true);
      // Marks the file as loaded so that saveProperties is allowed to write it.
      couldLoadProperties = true;
      tracer.println("file: " + propertiesFileName + " loaded.");
    } catch(IOException e) {
      couldLoadProperties = false;
      tracer.println(e.getMessage());
      throw e;
    } finally {
      tracer.println ("<-- loadProperties ");
    }
  }

  /**
   * Save the displayed properties from the editor pane into the same
   * properties file.
   */
  public void saveProperties() throws IOException
  {
    // Without a successful load, save does nothing, so a failed load cannot overwrite the file
    // with empty text.
    if (couldLoadProperties) {
      try{
        FileOutputStream fos = new FileOutputStream(propertiesFileName);
        tracer.println ("Saving file: " + propertiesFileName);
        // Uses the platform default charset, the same one used when decoding on load.
        fos.write(editorPane.getText().getBytes());
        fos.close();
      } catch(IOException ioe) {
        tracer.print(ioe);
        throw ioe;
      }

    }
  }

  /**
   * Get the properties file being displayed.
   *
   * @return the name of the propertiesFileName.
   */
  public String getPropertiesFileName()
  {
    return propertiesFileName;
  }

  /** 
   * Creates a new JEditorPane with the default
   * font for easier viewing.
   */
  private void createEditorPane()
  {
    editorPane = new JEditorPane();
    Font font = new Font ("Monospaced", Font.PLAIN, 12);
    editorPane.setFont(font);
  }

    private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "PropertiesEditor");

  // Utility Fields Declaration
  private String propertiesFileName;
  private JEditorPane editorPane;
  private boolean couldLoadProperties;

}
