package com.ibm.jpos.tools.sdicc.tree;

/**
 * Provides an interface to visit tree nodes.
 */
interface TreeNodeUIVisitor {
  /**
   * One method per node kind; each node's accept calls the matching one.
   */
  public void visitDevBus(TreeNodeUI treeNodeUI);
  public void visitDevCat(TreeNodeUI treeNodeUI);
  public void visitDevice(TreeNodeUI treeNodeUI);
  public void visitHandle(TreeNodeUI treeNodeUI);
}
