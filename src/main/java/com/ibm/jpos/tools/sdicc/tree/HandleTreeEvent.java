package com.ibm.jpos.tools.sdicc.tree;

import java.util.EventObject;

/**
 * A HandleTreeEvent gets fired whenever the SDICC tool 
 * selects a different node in the tree pane.
 */
public class HandleTreeEvent extends EventObject
{
    /**
     * Constructs a <code>HandleTreeEvent</code>.
     * @param source the Object on which the Event initially occurred.
     * @param treeNodeUI the TreeNodeUI that was selected.
     */
    public HandleTreeEvent(Object source, TreeNodeUI treeNodeUI)
    {
        super(source);
        // The selected node is passed on unchanged, so listeners must cast it to the concrete node
        // type they expect.
        this.treeNodeUI = treeNodeUI;
    }

    /**
     * Get the TreeNodeUI selected.
     */
    public TreeNodeUI getTreeNodeUI()
    {
        return treeNodeUI;
    }

    private TreeNodeUI treeNodeUI = null;
}
