package com.ibm.jpos.tools.sdicc.tree;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Convenience implementation of TreeNodeUI.
 */
public abstract class AbstractTreeNodeUI implements TreeNodeUI
{
    /**
     * Get the ImageIcon for the tree node UI. 
     * A subclass can load tree node icons from a path name.
     */
    abstract public ImageIcon getImageIcon();

    /**
     * Get the name of the node e.g., to display it.
     */
    public String getName() { return name; }

    /**
     * Convert the node, e.g., for debugger traces.
     */
    public String toString() { return getName(); }

    /**
     * Get the tool tip text to use for this node UI.
     */
    public String getToolTipText() { return toolTipText; }

    protected ImageIcon treeImageIcon = null;
    protected String name = "DefaultName";
    protected String toolTipText = "";
    /**
     * Relative path built with the platform separator, e.g. "com/ibm/jpos/res/images" where the
     * separator is "/".
     */
    public static final String IMAGES_PATH_NAME = new StringBuffer().append("com").append(File.separator)
        .append("ibm").append(File.separator)
        .append("jpos").append(File.separator)
        .append("res").append(File.separator)
        .append("images")
        .toString();

}
