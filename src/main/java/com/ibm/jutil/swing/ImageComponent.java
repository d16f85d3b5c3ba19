package com.ibm.jutil.swing;

import com.ibm.jutil.FileUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;

/**
 * A component that shows an image file, found as {@link FileUtil} finds files
 * (current directory, class path directories, jars). Its preferred size is the
 * size of the image.
 */
public class ImageComponent extends JComponent {

  /**
   * Loads the image.
   * @param imageFile the image file name, e.g. com/ibm/jpos/res/images/sdicc.jpg
   * @throws IOException if the file cannot be found or is not an image
   */
  public ImageComponent(String imageFile) throws IOException {
    InputStream in = FileUtil.loadFile(imageFile, true, true);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[4096];
      // The whole stream is copied into memory before the image is decoded.
      for (int n; (n = in.read(buffer)) > 0;) {
        bytes.write(buffer, 0, n);
      }
    } finally {
      in.close();
    }
    image = Toolkit.getDefaultToolkit().createImage(bytes.toByteArray());
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(image, 0);
    try {
      // Blocks until loading ends. An interrupt ends the wait early and is ignored.
      tracker.waitForID(0);
    } catch (InterruptedException e) {
    }
    // The width stays -1 while it is unknown, so a broken or unfinished load is reported as not an
    // image.
    if (tracker.isErrorID(0) || image.getWidth(null) < 0) {
      throw new IOException("Not an image: " + imageFile);
    }
    setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Drawn at its natural size; passing this component as observer lets it repaint as more pixels
    // arrive.
    g.drawImage(image, 0, 0, this);
  }

  private Image image = null;
}
