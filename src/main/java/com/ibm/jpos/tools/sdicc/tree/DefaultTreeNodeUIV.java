/*
 * No-op visitor: every visit method does nothing, so a subclass overrides only the node kinds it
 * handles.
 */
package com.ibm.jpos.tools.sdicc.tree;

/**
 * Provides a default TreeNodeUIVisitor implementation.
 */
class DefaultTreeNodeUIV implements TreeNodeUIVisitor {

  public void visitDevBus(TreeNodeUI treeNodeUI) {
  }

  public void visitDevCat(TreeNodeUI treeNodeUI) {
  }

  public void visitDevice(TreeNodeUI treeNodeUI) {
  }

  public void visitHandle(TreeNodeUI treeNodeUI) {
  }
}
