/*
 * Shows one statistics panel per device inside a CardLayout, creating each StatisticsUI on first
 * use and keeping it in a Hashtable keyed by device name. Selecting a category or a bus hides the
 * plugin. updateDevice shows it only for a ready, non-legacy device whose firmware is not flagged
 * as bad, and hides it for a USB device whose HID handle reports a low BCD level.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import com.ibm.jpos.tools.sdicc.AbstractPlugin;
import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.awt.CardLayout;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class StatsPlugin extends AbstractPlugin
{
    public StatsPlugin()
    {
    }

    public void init()
    {
    }

    public void end()
    {
    }

    public String getName()
    {
        return "System Management";
    }

    public JComponent getUI()
    {
        // mainPanel is created lazily here; updateDevice uses it, so getUI must have been called
        // first.
        if(mainPanel == null)
            mainPanel = new JPanel(new CardLayout());
        return mainPanel;
    }

    public void updateDevCat(DevCat devCat)
    {
        setPluginVisible(false);
    }

    public void updateDevBus(DevBus devBus)
    {
        setPluginVisible(false);
    }

    protected void updateDevice(Device device)
    {
        if(!device.isLegacyJposEntry() && device.isReady() && !device.getHandle().getHandleImp().isBadFirmware())
        {
            // For a USB bus the handle implementation is cast to HidHandleImp to read its BCD
            // level.
            if(device.getHandle().getDevBus().getName().equalsIgnoreCase("USB") && ((HidHandleImp)device.getHandle().getHandleImp()).isLowBCDLevel())
            {
                setPluginVisible(false);
                return;
            }
            String logicalNames[] = new String[1];
            logicalNames[0] = device.getName();
            setPluginVisible(true);
            // A known device reuses its card and only gets refreshed logical names; a new one is
            // added under its name, the same key that cards.show uses to bring it to the front.
            if(handleDevices.containsKey(device.getName()))
            {
                StatisticsUI ui = (StatisticsUI)handleDevices.get(device.getName());
                ui.setLogicalNames(logicalNames);
                CardLayout cards = (CardLayout)mainPanel.getLayout();
                cards.show(mainPanel, device.getName());
            } else
            {
                StatisticsUI statsUI = new StatisticsUI(logicalNames, device.getDevCat());
                mainPanel.add(statsUI, device.getName());
                handleDevices.put(device.getName(), statsUI);
                CardLayout cards = (CardLayout)mainPanel.getLayout();
                cards.show(mainPanel, device.getName());
            }
            return;
        } else
        {
            setPluginVisible(false);
            return;
        }
    }

    private Hashtable handleDevices = new Hashtable();
    private JPanel mainPanel;
}
