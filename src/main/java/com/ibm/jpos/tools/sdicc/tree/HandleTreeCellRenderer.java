package com.ibm.jpos.tools.sdicc.tree;

/**
 * Renders the nodes of the handle tree (buses, categories and handles) as the device tree does;
 * handle nodes have no icon of their own and keep the default leaf icon.
 */
public class HandleTreeCellRenderer extends DeviceTreeCellRenderer
{
    /**
     * Only the serial version is declared; all rendering is inherited.
     */
    private static final long serialVersionUID = 1L;
}
