/*
 * Wraps a DevBus as a tree node that uses the bus text as both label and tooltip. It loads its
 * icon lazily on the first request and sends visitors to visitDevBus.
 */
package com.ibm.jpos.tools.sdicc.tree;

import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.PosjUtility;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Provides a tree node UI for the DevBus class.
 */
public class DevBusTreeNodeUI extends AbstractTreeNodeUI {
  public DevBusTreeNodeUI(DevBus devBus) {
    super();
    this.devBus = devBus;
  }

  public String getName() {
    return devBus.toString();
  }

  public ImageIcon getImageIcon() {
    // The icon is cached in the inherited field, so the image lookup runs once per node.
    if (treeImageIcon == null) {
      // The path is IMAGES_PATH_NAME, the separator, the lowercased bus text, IMAGES_NAME_SUFFIX
      // and ".gif", so a bus printing as "USB" gives usb_tree_icon.gif.
      String imageFileName = new StringBuffer().append(IMAGES_PATH_NAME).append(File.separator).
                                                append(devBus.toString().toLowerCase()).
                                                append(IMAGES_NAME_SUFFIX).append(".gif").toString();
      treeImageIcon = PosjUtility.getTreeImage(imageFileName);
    }
    return treeImageIcon;
  }

  public String getToolTipText() {
    return getName();
  }

  public DevBus getDevBus() {
    return devBus;
  }

  public void accept(TreeNodeUIVisitor visitor) {
    visitor.visitDevBus(this);
  }

  private DevBus devBus = DevBuses.UNKNOWN_DEVBUS;
  public static final String IMAGES_NAME_SUFFIX = "_tree_icon";
}
