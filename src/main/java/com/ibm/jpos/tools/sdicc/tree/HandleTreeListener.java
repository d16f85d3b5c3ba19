package com.ibm.jpos.tools.sdicc.tree;

import java.util.EventListener;

/**
 * Interface for a Listener of HandleTreeEvents.
 */
public interface HandleTreeListener extends EventListener 
{
    /**
     * Handle when a TreeNodeUI with a new Handle gets selected.
     */
    public void newHandleSelected(HandleTreeEvent evt);
    /**
     * Handle when a TreeNodeUI with a new DevCat gets selected.
     */
    public void newDevCatSelected(HandleTreeEvent evt);
    /**
     * Handle when a TreeNodeUI with a new DevBus gets selected.
     */
    public void newDevBusSelected(HandleTreeEvent evt);
}
