/*
 * Event that carries the tree node UI just selected, with the firing panel as its source.
 */
package com.ibm.jpos.tools.sdicc.tree;

import java.util.EventObject;

/**
 * Provides a device tree event.
 */
public class DeviceTreeEvent extends EventObject {

  public DeviceTreeEvent(Object source, TreeNodeUI nodeUI) {
    super(source);
    treeNodeUI = nodeUI;
  }

  public TreeNodeUI getTreeNodeUI() {
    return treeNodeUI;
  }

  private TreeNodeUI treeNodeUI = null;
  private static final long serialVersionUID = 1L;
}
