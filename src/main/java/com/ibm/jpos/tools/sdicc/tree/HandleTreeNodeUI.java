package com.ibm.jpos.tools.sdicc.tree;

import com.ibm.posj.Handle;

import javax.swing.ImageIcon;

/**
 * TreeNodeUI for POS JPos HANDLES.
 */
public class HandleTreeNodeUI extends AbstractTreeNodeUI 
{
    /**
     * Construct a HandleTreeNodeUI for JPOS Device handle.
     */
    public HandleTreeNodeUI(Handle handle) 
    {
        this.handle = handle;
    }

    /**
     * Get the name of the node e.g., to display it.
     */
    public String getName()
    {
        return handle.getName();
    }

    /**
     * Get the ImageIcon for the tree node UI; handle nodes have none.
     */
    public ImageIcon getImageIcon() 
    {
        // Always null, so the renderer has no icon to draw for handle nodes.
        return null;
    }

    /**
     * Get the tool tip text to use for this node UI.
     */
    public String getToolTipText() 
    {
        // The tool tip shows the handle key, not the name shown in the tree.
        return String.valueOf(getHandle().getHandleKey());
    }

    /**
     * Get the cached Handle in this bean.
     */
    public Handle getHandle() 
    {
        return handle;
    }

    /**
     * Accept a visitor when the node has a special behavior for the following visitor
     */
    public void accept(TreeNodeUIVisitor visitor)
    {
        visitor.visitHandle(this);
    }

    /**
     * Stays null if null is passed to the constructor, and then getName and getToolTipText throw.
     */
    private Handle handle = null;
}
