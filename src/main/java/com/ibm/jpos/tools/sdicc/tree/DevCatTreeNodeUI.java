/*
 * Wraps a DevCat as a tree node that uses the category text as label and tooltip. It loads its
 * icon once on demand and sends visitors to visitDevCat.
 */
package com.ibm.jpos.tools.sdicc.tree;

import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.PosjUtility;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Provides a tree node UI for the DevCat class.
 */
public class DevCatTreeNodeUI extends AbstractTreeNodeUI {

  public DevCatTreeNodeUI(DevCat devCat) {
    super();
    this.devCat = devCat;
  }

  public String getName() {
    return devCat.toString();
  }

  public ImageIcon getImageIcon() {
    if (treeImageIcon == null) {
      // Unlike bus icons, no suffix is added: a category printing as "Scanner" maps to scanner.gif
      // under IMAGES_PATH_NAME.
      String imageFileName = new StringBuffer().append(IMAGES_PATH_NAME).append(File.separator).
                                                append(devCat.toString().toLowerCase()).
                                                append(".gif").toString();
      treeImageIcon = PosjUtility.getTreeImage(imageFileName);
    }
    return treeImageIcon;
  }

  public String getToolTipText() {
    return getName();
  }

  public DevCat getDevCat() {
    return devCat;
  }

  public void accept(TreeNodeUIVisitor visitor) {
    visitor.visitDevCat(this);
  }

  /**
   * The constructor replaces this default with its argument.
   */
  private DevCat devCat = DevCats.UNKNOWN_DEVCAT;
}
