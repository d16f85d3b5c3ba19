/*
 * Shows the registry's devices in a JTree, grouped under one node per device category beneath a
 * hidden root. The Observer from getObserver calls refreshTree, which clears all nodes, reloads
 * the DeviceRegistry singleton and rebuilds category and device nodes from it. Selecting a row
 * makes that node's TreeNodeUI accept a visitor. The visitor builds a DeviceTreeEvent and passes
 * it to each registered DefaultTreeNodeListener through the method for that node kind. Handle
 * nodes fire nothing, because visitHandle keeps the no-op default.
 */
package com.ibm.jpos.tools.sdicc.tree;

import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.jpos.tools.sdicc.DeviceRegistry;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.DevCats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides a tree panel to display JPOS configured and autodetect devices.
 */
public class DeviceTreePanel extends JPanel {

  public DeviceTreePanel() {
    super();

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createLineBorder(Color.gray));

    // The tree field is already built at declaration; this sets its root, renderer and selection
    // mode before it is wrapped and given a listener.
    initTree();

    // Put the Main tree in a scroll pane for scrolling both horizontally and vertically.
    JScrollPane jScrollPane = new JScrollPane(tree,
                                              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add(jScrollPane, BorderLayout.CENTER);

    // Capture tree selection events and handle them.
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent evt) {
        treeValueChanged(evt);
      }
    });
  }// ctor

  /**
   * Listeners are called in the order they were added, and a listener added twice is called twice.
   */
  public void addDeviceTreeListener(DefaultTreeNodeListener listener) {
    listeners.addElement(listener);
  }

  public void removeDeviceTreeListener(DefaultTreeNodeListener listener) {
    listeners.removeElement(listener);
  }

  public void setSelectedRow(int row) {
    tree.setSelectionRow(row);
  }

  public void expandTree() {
    if (expandTreeFlag) {
      // getRowCount is read on every pass, so rows revealed by expanding row i are visited too,
      // and nested levels open in a single call.
      for (int i = 0; i < tree.getRowCount(); i++) {
        tree.expandRow(i);
      }
    }
  }

  public void setExpandTreeFlag(boolean flag) {
    expandTreeFlag = flag;
  }

  public boolean getExpandTreeFlag() {
    return expandTreeFlag;
  }

  public String getName(){
      return SdiccConst.WORD_DEVICES;
  }//getName

  /**
   * Register this with an Observable so that each notification rebuilds the tree.
   */
  public Observer getObserver(){
      return deviceTreeObserver;
  }//getObserver()

  /**
   *Refresh the tree
   */
  protected synchronized void refreshTree(){
    // Old nodes and the category map are cleared before the reload, so nothing from an earlier
    // load survives.
    removeAllNodes();
    DeviceRegistry.getInstance().reload();

    if(DeviceRegistry.getInstance().getSize() > 0) {
        // Nodes are added straight to the tree nodes without model events, so the model reload
        // below is what makes the JTree show them.
        createNodes();
        ((DefaultTreeModel)tree.getModel()).reload();
        if (expandTreeFlag) expandTree();
    }
    else {
        // With no devices, the tree is left empty and the root stays hidden.
        tree.setRootVisible(false);
    }
  }//refreshTree

  protected void trace(String msg) {
      if (tracer.isOn()) {
          tracer.println(2, msg);
      }
  }//trace

  private void initTree() {
    ((DefaultTreeModel)tree.getModel()).setRoot(rootNode);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setShowsRootHandles(true);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.setCellRenderer(new DeviceTreeCellRenderer());
    // Row 0 is the root while it is still visible; expanding it lets its children show as top rows
    // once the root is hidden.
    tree.expandRow(0);
    // Do not show the virtual top-level node.
    tree.setRootVisible(false);
  }

  private void treeValueChanged(TreeSelectionEvent evt) {
    // No node selected, so just return.
    if (tree.getLastSelectedPathComponent() == null) {
      return;
    }
    // The selected node's user object is taken to be a TreeNodeUI, and its accept picks the
    // matching visitor method.
    TreeNodeUI selectedNodeUI = (TreeNodeUI)((DefaultMutableTreeNode)tree.
                                             getLastSelectedPathComponent()).getUserObject();
    // Handle the tree node event.
    selectedNodeUI.accept(fireHandleTreeEventV);
  }

  /**
   *Empty all the nodes
   */
  private void removeAllNodes(){
    // Category children are cleared before the root drops the category nodes themselves.
    Collection nodes = devCatNodesMap.values();
    Iterator iter = nodes.iterator();
    while(iter.hasNext()) {
    ((DefaultMutableTreeNode)iter.next()).removeAllChildren();
    }
    rootNode.removeAllChildren();
    devCatNodesMap.clear();

    // Collapse all rows.
    for(int i=0; i<tree.getRowCount(); i++){
        tree.collapseRow(i);
    }
    tree.setRootVisible(false);
  }//removeAllNodes

  /**
   *Create nodes for the tree
   */
  private void createNodes() {
    // Devices are grouped by the text of their category, so categories appear in the order their
    // first device appears in the registry.
    Device[] dev = DeviceRegistry.getInstance().getDevices();

    String devCatName = null;
    for (int i=0; i<dev.length; i++) {
      devCatName = dev[i].getDevCat().toString();
      DefaultMutableTreeNode  devCatNode;
      if(devCatNodesMap.containsKey(devCatName)){
          devCatNode = (DefaultMutableTreeNode) devCatNodesMap.get(devCatName);
      }
      else {
          // The first device of a category creates its node; for example, two scanners and a
          // printer give two category nodes with two and one children.
          devCatNode = new DefaultMutableTreeNode(new DevCatTreeNodeUI(DevCats.getDevCatForName(devCatName)));
          rootNode.add(devCatNode);
          devCatNodesMap.put(devCatName, devCatNode);
      }
      devCatNode.add(new DefaultMutableTreeNode(new DeviceTreeNodeUI(dev[i])));
    }
  }//createNodes

  /**
   * Inner class to handle firing of device tree events.
   */
  class FireDeviceTreeEventV extends DefaultTreeNodeUIV {

    public void visitDevBus(TreeNodeUI treeNodeUI) {
      DeviceTreeEvent event = new DeviceTreeEvent(DeviceTreePanel.this, treeNodeUI);
      // Iterating a copy means a listener added or removed during dispatch does not change this
      // loop.
      Vector listenersClone = (Vector)listeners.clone();
      synchronized (listenersClone) {
        for (int i = 0; i < listenersClone.size(); i++) {
          ((DefaultTreeNodeListener)listenersClone.elementAt(i)).newDevBusSelected(event);
        }
      }
    }

    public void visitDevCat(TreeNodeUI treeNodeUI) {
      DeviceTreeEvent event = new DeviceTreeEvent(DeviceTreePanel.this, treeNodeUI);
      Vector listenersClone = (Vector)listeners.clone();
      synchronized (listenersClone) {
        for (int i = 0; i < listenersClone.size(); i++) {
          ((DefaultTreeNodeListener)listenersClone.elementAt(i)).newDevCatSelected(event);
        }
      }
    }

    public void visitDevice(TreeNodeUI treeNodeUI) {
      DeviceTreeEvent event = new DeviceTreeEvent(DeviceTreePanel.this, treeNodeUI);
      Vector listenersClone = (Vector)listeners.clone();
      synchronized (listenersClone) {
        for (int i = 0; i < listenersClone.size(); i++) {
          ((DefaultTreeNodeListener)listenersClone.elementAt(i)).newDeviceSelected(event);
        }
      }
    }
  }//FireDeviceTreeEventV

  /**
   * Inner class to handle update call from Observable.
   */
  class DeviceTreeObserver implements Observer{

    /**
     * Both arguments are ignored, and every notification triggers a full rebuild.
     */
    public void update(Observable observable, Object arg) {
        refreshTree();
    }//update

  }//DeviceTreeObserver

  private Vector listeners = new Vector();
  private boolean expandTreeFlag = true; // Default to expand tree always.
  /**
   * The root holds display text rather than a TreeNodeUI and is never shown.
   */
  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(SdiccConst.TEXT_POS_DEVICES);
  private JTree tree = new JTree();

  private FireDeviceTreeEventV fireHandleTreeEventV = new FireDeviceTreeEventV();
  private Observer deviceTreeObserver = new DeviceTreeObserver();
  private Tracer tracer = TracerFactory.getInstance().createTracer("SDICC", "DeviceTreePanel");
  /**
   * Keyed by category text and mapped to that category's tree node, this is cleared and refilled
   * on each refresh.
   */
  private Map devCatNodesMap = new Hashtable();

  private static final long serialVersionUID = 1L;
} //DeviceTreePanel
