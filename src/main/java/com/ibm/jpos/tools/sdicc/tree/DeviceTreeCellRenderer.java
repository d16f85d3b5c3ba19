package com.ibm.jpos.tools.sdicc.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the device tree: the name, icon and tool tip of the node's TreeNodeUI.
 */
public class DeviceTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Nodes whose user object is not a TreeNodeUI (the hidden root) keep the default look.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The renderer is one component reused for every row, so the default state is set again
        // before node-specific values.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // The tree shows cell tool tips only once it is known to the tool tip manager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Assumes every tree node is a DefaultMutableTreeNode; any other node type throws
        // ClassCastException.
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof TreeNodeUI)
        {
            TreeNodeUI treeNodeUI = (TreeNodeUI) userObject;
            setText(treeNodeUI.getName());
            // Without an icon, the default open, closed or leaf icon set by super is kept.
            if (treeNodeUI.getImageIcon() != null)
            {
                setIcon(treeNodeUI.getImageIcon());
            }
            setToolTipText(treeNodeUI.getToolTipText());
        }
        else
        {
            // Cleared so a tool tip from the previously rendered row does not carry over.
            setToolTipText(null);
        }
        return this;
    }

    private static final long serialVersionUID = 1L;
}
