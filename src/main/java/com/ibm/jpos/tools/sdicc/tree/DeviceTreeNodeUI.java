/*
 * Wraps a Device as a tree node whose label is the device name. The icon is fixed once in the
 * constructor from the device state at that moment. The tooltip is worked out again on each call,
 * so it can show a later state than the icon.
 */
package com.ibm.jpos.tools.sdicc.tree;

import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.util.PosjUtility;

import javax.swing.ImageIcon;

/**
 * Provides a tree node UI for the Device class.
 */
public class DeviceTreeNodeUI extends AbstractTreeNodeUI {

  public DeviceTreeNodeUI(Device dev) {
    super();
    device = dev;

    // Checks run in priority order, and the first match wins: bad firmware, then low BCD level on
    // USB, then ready, then online or legacy entry, and otherwise offline.
    String imageFileName = null;

    // If the bad flash is detected, use attention icon instead
    // of others.
    if (device.isOnline() && device.getHandle().getHandleImp().isBadFirmware()) {
      imageFileName = "attention.gif";
    }

    else if (device.isOnline() &&
             device.getHandle().getDevBus().getName().equalsIgnoreCase("USB") &&
             ((HidHandleImp)device.getHandle().getHandleImp()).isLowBCDLevel()) {
      // The cast to HidHandleImp is reached only when the bus name is USB, because &&
      // short-circuits first.
      imageFileName = "attention.gif";
    }
    else if (device.isReady()) {
      imageFileName = "ready.gif";
    }
    else if (device.isOnline() || device.isLegacyJposEntry() ) {
      // Legacy JPOS entries get the online icon even when not online.
      imageFileName = "online.gif";
    }
    else {
      imageFileName = "offline.gif";
    }
    // Because the icon is set only here, a state change shows up only when a new node is built, as
    // refreshTree does.
    treeImageIcon = PosjUtility.getTreeImage(new StringBuffer().append("com/ibm/jpos/res/images/").
                                             append(imageFileName).toString());
  }

  public String getName() {
    return device.getName();
  }

  public ImageIcon getImageIcon() {
    return treeImageIcon;
  }


  public String getToolTipText() {
    String tip = null;

    // Same order as the icon checks, but a configured, not-ready device gets its own text here,
    // and legacy entries are not treated as online.
    if (device.isOnline() && device.getHandle().getHandleImp().isBadFirmware()) {
      tip = SdiccConst.TEXT_AUTODETEC_BAD_FLASH_LEGEND;
    }
    else if (device.isOnline() &&
             device.getHandle().getDevBus().getName().equalsIgnoreCase("USB") &&
             ((HidHandleImp)device.getHandle().getHandleImp()).isLowBCDLevel()) {
      tip = SdiccConst.TEXT_AUTODETEC_LOW_BCD_FLASH_LEGEND;
    }
    else if (device.isReady()) {
      tip = SdiccConst.TEXT_AUTODETEC_READY_LEGEND;
    }
    else if (device.isConfigured()) {
      tip = SdiccConst.TEXT_AUTODETEC_CONFIGURED_LEGEND;
    }
    else if (device.isOnline()) {
      tip = SdiccConst.TEXT_AUTODETEC_ONLINE_LEGEND;
    }
    else {
      tip = SdiccConst.TEXT_AUTODETEC_OFFLINE_LEGEND;
    }

    return tip;
  }

  public Device getDevice() {
    return device;
  }

  public void accept(TreeNodeUIVisitor visitor) {
    visitor.visitDevice(this);
  }

  private Device device = null;
}
