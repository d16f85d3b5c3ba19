package com.ibm.jpos.tools.sdicc.tree;

import java.util.EventListener;

/**
 * Provides an interface for a default tree node listener.
 */
public interface DefaultTreeNodeListener extends EventListener {
  /**
   * Called on every listener when a device node is selected, with the selected node UI carried in
   * the event.
   */
  public void newDeviceSelected(DeviceTreeEvent event);
  public void newDevCatSelected(DeviceTreeEvent event);
  public void newDevBusSelected(DeviceTreeEvent event);
}
