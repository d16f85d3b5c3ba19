package com.ibm.jpos.tools.sdicc.tree;

import javax.swing.ImageIcon;

/**
 * Default interface to represent an open DevCat Handle for a User Interface.
 */
public interface TreeNodeUI 
{
  /**
   * Get the name of the node e.g., to display it.
   */
  String getName();

  /**
   * Get the ImageIcon for the tree node UI.
   */
  ImageIcon getImageIcon();

  /**
   * Convert the node, e.g., for debugger traces.
   */
  public String toString();

  /**
   * Get the tool tip text to use for this node UI.
   */
  String getToolTipText();

  /**
   * Accept a visitor when the node has a special behavior for the following visitor
   */
  public void accept(TreeNodeUIVisitor visitor);
}
