/*
 * Shows the open device handles of the system handle registry as a single-selection Swing tree,
 * grouped as bus, then category, then handle, and reports selections to registered listeners. The
 * constructor builds one permanent node per bus under a hidden root. refreshTree empties those bus
 * nodes and refills them with category and handle nodes from the registry. Refresh runs from the
 * observer returned by getObserver, which the caller has to register with an observable. On
 * selection, the chosen node's UI object accepts a visitor that calls the matching listener method
 * with a new event carrying that node UI.
 */
package com.ibm.jpos.tools.sdicc.tree;

import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleRegistry;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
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
 * Panel to display a tree of open Handles.
 * <p>
 * A Listeners can be added for handling selection of Handles in the tree.
 */
public class HandleTreePanel extends JPanel
{
    /**
     * Creates an instance.
     */
    public HandleTreePanel()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(Color.gray));
        // Installs the root, the bus nodes and the renderer on the tree before it is wrapped in
        // the scroll pane.
        initTree();
        JScrollPane jScrollPane = new JScrollPane(tree,
                                                  javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                  javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(jScrollPane, BorderLayout.CENTER);
        // Each selection change goes to treeValueChanged, which dispatches through the visitor.
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                treeValueChanged(e);
            }
        }
                                      );
    }

    /**
     * Adds a listener 
     */
    public void addHandleTreeListener(HandleTreeListener aHandleTreeListener)
    {
        // Vector allows duplicates, so a listener added twice is stored twice and gets each event
        // twice.
        listeners.addElement(aHandleTreeListener);
    }

    /**
     * Removes a listener 
     */
    public void removeHandleTreeListener(HandleTreeListener aHandleTreeListener)
    {
        // removeElement drops only the first occurrence, so a listener added twice stays
        // registered once.
        listeners.removeElement(aHandleTreeListener);
    }

    /**
     * Set the clicked row to a current selected tree row, e,g, add to a Handle in the tree.
     */
    public void setSelectedRow(int row)
    {
        // Rows count only visible nodes, so the same index picks different nodes depending on
        // expansion; a selection change here also notifies the listeners.
        tree.setSelectionRow(row);
    }

    /**
     * Expand the tree to the initial view.
     */
    public void expandTree()
    {
        if(expandTreeFlag)
        {
            // getRowCount is read again on each pass because expanding a row inserts its children
            // right after it. Example: two bus rows where the first has one category; i=0 expands
            // that bus and the count becomes 3, then i=1 reaches the category and expands it too.
            for(int i =0; i< tree.getRowCount(); i++)
            {
                tree.expandRow(i);
            }
        }
    }

    /**
     * Set the flag whether the tree should get expanded
     */
    public void setExpandTreeFlag(boolean expand)
    {
        expandTreeFlag = expand;
    }

    /**
     * Get the flag whether the tree should get expanded
     */
    public boolean getExpandTreeFlag()
    {
        return expandTreeFlag;
    }

    /**
     * Get the name of this panel.
     */
    public String getName()
    {
        return SdiccConst.WORD_DEVICES;
    }

    /**
     * Access the Handle Observer.
     */
    public Observer getObserver()
    {
        return handleTreeObserver;
    }

    /**
     * Refresh cached information for the current tree panel.
     */
    protected void refreshTree()
    {
        // Bus nodes are emptied but kept, because they stay attached to the root and are reused
        // through devBusNodesMap.
        removeAllNodes();
        if (! handleRegistry.isEmpty())
        {
            createNodes();
            if(expandTreeFlag)
            {
                expandTree();
            }
        }
        else
        {
            // With no handles the bus nodes remain as childless top-level rows.
            tree.setRootVisible(false);
        }
    }

    /**
     * Trace a message of this panel.
     */
    protected void trace (String msg)
    {
        tracer.println(".HandleTreePanel :" + msg);
    }

    // Inialize the tree.
    private void initTree()
    {
        ((DefaultTreeModel) tree.getModel()).setRoot(rootNode);
        // Single selection makes getLastSelectedPathComponent the only selected node in
        // treeValueChanged.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setCellRenderer(new HandleTreeCellRenderer());
        // Bus nodes are created only here; refreshes fill and empty them but never replace them.
        initDevBusNodesMap();
        // Row 0 is the root while it is still visible, so it is expanded first to show the bus
        // nodes; hiding it afterwards leaves them as the top level.
        tree.expandRow(0);
        tree.setRootVisible(false);
    }

    // Create all DevBuss childs nodes
    private void initDevBusNodesMap()
    {
        DevBus[] devBuses = DevBuses.DEVBUS_ARRAY;
        for(int i = 0; i < 0 + devBuses.length; i++)
        {
            DevBus devBus = devBuses[i];
            // The map lets removeAllNodes and createNodes find a bus node without searching the
            // tree; the array order sets the order of the bus rows.
            DefaultMutableTreeNode devBusTreeNode = new DefaultMutableTreeNode(new DevBusTreeNodeUI(devBus));
            devBusNodesMap.put(devBus, devBusTreeNode);
            rootNode.add(devBusTreeNode);
        }
    }

    private void treeValueChanged(TreeSelectionEvent e) {
        // The selection can also become empty, for example after a model reload; listeners are not
        // notified then.
        if (tree.getLastSelectedPathComponent() == null)
            return;
        DefaultMutableTreeNode selectedTreeNode  = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // Bus, category and handle nodes hold a TreeNodeUI; the root holds the text label but is
        // hidden and so cannot be selected.
        TreeNodeUI selectedNodeUI = (TreeNodeUI)selectedTreeNode.getUserObject();
        // The node type picks the visitor method; a HandleTreeNodeUI calls visitHandle, which
        // fires newHandleSelected.
        selectedNodeUI.accept(fireHandleTreeEventV);
    }

    private void removeAllNodes()
    {
        DevBus[] devBuses = DevBuses.DEVBUS_ARRAY;
        for(int i = 0; i < devBuses.length; i++)
        {
            // initDevBusNodesMap made an entry for every bus in the same array, so this lookup
            // finds a node.
            DefaultMutableTreeNode devBusNode = (DefaultMutableTreeNode)devBusNodesMap.get(devBuses[i]);
            devBusNode.removeAllChildren();
        }
        ((DefaultTreeModel) tree.getModel()).reload();
        for(int i =0; i< tree.getRowCount(); i++)
        {
            tree.collapseRow(i);
        }
    }

    private void createNodes()
    {
        Iterator handlesDevCats  = handleRegistry.getHandlesDevCats();

        while(handlesDevCats.hasNext())
        {
            DevCat devCat = (DevCat)handlesDevCats.next();

            // Each bus is checked for every category that has handles, so a category with handles
            // on two buses gets a separate node under each bus.
            for(int i = 0; i < 0 +  DevBuses.DEVBUS_ARRAY.length; i++)
            {
                DevBus devBus;
                devBus = DevBuses.DEVBUS_ARRAY[i];
                // A category node is added only when that bus and category pair has at least one
                // handle, so no empty category nodes appear.
                if(handleRegistry.getNumberOfHandles(devCat, devBus) > 0)
                {
                    DefaultMutableTreeNode devBusNode = (DefaultMutableTreeNode)devBusNodesMap.get(devBus);
                    DefaultMutableTreeNode devCatTreeNode = new DefaultMutableTreeNode(new DevCatTreeNodeUI(devCat));
                    devBusNode.add(devCatTreeNode);
                    Iterator handles = handleRegistry.getHandles(devCat, devBus);
                    while (handles.hasNext())
                    {
                        Handle handle = (Handle)handles.next();
                        DefaultMutableTreeNode handleTreeNode = new DefaultMutableTreeNode(new HandleTreeNodeUI(handle));
                        devCatTreeNode.add(handleTreeNode);
                    }
                }
            }
        }
        ((DefaultTreeModel) tree.getModel()).reload();
    }

    // Fields
    private Vector listeners = new Vector();
    /**
     * Defaults to true, so refreshTree expands new nodes unless a caller clears it.
     */
    private boolean expandTreeFlag = true;

    private HashMap devBusNodesMap = new HashMap();
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(SdiccConst.TEXT_POS_DEVICES);
    private javax.swing.JTree tree = new JTree();
    /**
     * The registry is fetched once from the system manager at construction and queried on every
     * refresh.
     */
    private HandleRegistry handleRegistry = PosSystemManager.getInstance().getHandleRegistry();
    private FireHandleTreeEventV fireHandleTreeEventV = new FireHandleTreeEventV();
    private Observer handleTreeObserver = new HandleTreeObserver();
    private Tracer tracer =  TracerFactory.getInstance().createTracer("SDICC");

    // Note: This is a visitor of the TreeNodeUI
    // It visits and provides behavior for DevCat and DevBus and Handles.
    // Embedded as a memeber class, it allows access to the HandleTreePanel.
    class FireHandleTreeEventV extends DefaultTreeNodeUIV
    {
        public void visitDevBus(TreeNodeUI treeNodeUI)
        {
            HandleTreeEvent evt = new HandleTreeEvent(HandleTreePanel.this, treeNodeUI);
            // Listeners are called from a copy of the list, so adding or removing listeners during
            // a callback does not change the current loop.
            Vector listenersClone = (Vector) listeners.clone();
            synchronized(listenersClone)
            {
                for(int i=0; i<listenersClone.size(); i++)
                    ((HandleTreeListener)listenersClone.elementAt(i)).newDevBusSelected(evt);
            }
        }
        public void visitDevCat(TreeNodeUI treeNodeUI)
        {
            // Same dispatch as visitDevBus, but calls newDevCatSelected.
            HandleTreeEvent evt = new HandleTreeEvent(HandleTreePanel.this, treeNodeUI);
            Vector listenersClone = (Vector) listeners.clone();
            synchronized(listenersClone)
            {
                for(int i=0; i<listenersClone.size(); i++)
                    ((HandleTreeListener)listenersClone.elementAt(i)).newDevCatSelected(evt);
            }
        }
        public void visitHandle(TreeNodeUI treeNodeUI)
        {
            // Same dispatch, but calls newHandleSelected.
            HandleTreeEvent evt = new HandleTreeEvent(HandleTreePanel.this, treeNodeUI);
            Vector listenersClone = (Vector) listeners.clone();
            synchronized(listenersClone)
            {
                for(int i=0; i<listenersClone.size(); i++)
                    ((HandleTreeListener)listenersClone.elementAt(i)).newHandleSelected(evt);
            }
        }
    }

    // Note: This is a member class = observer of the HandleRegistry.
    class HandleTreeObserver implements Observer
    {
        public void update(Observable o, Object arg)
        {
            // The observable and argument are ignored; every notification rebuilds the whole tree.
            refreshTree();
        }
    }

}
