/*
 * Hosts one DemoUI per device name in a card layout and shows the card for the device most
 * recently passed to updateDevice. Unsupported devices, device categories and buses hide the
 * plugin. A new device's demo class is found by name from its category, and its panel is cached in
 * handleDevices so that returning to the device reuses it.
 */
package com.ibm.jpos.tools.sdicc.demo;

import com.ibm.jpos.tools.sdicc.AbstractPlugin;
import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.awt.CardLayout;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DemoPlugin extends AbstractPlugin {

	private JPanel mainPanel;

	public void init() {
		// do nothing
	}

	public void end() {
		// do nothing
	}

	public String getName() {
		return SdiccConst.TEXT_DEMOPLUGIN;
	}

	public JComponent getUI() {
		// Created lazily; updateDevice uses mainPanel, so getUI must have run first.
		if (mainPanel == null) {
			mainPanel = new JPanel(new CardLayout());
		}
		return mainPanel;
	}

	protected void updateDevice(Device device) {
		// only support non-legacy, ready devices with good firmware
		if (device.isLegacyJposEntry() || !device.isReady() || device.getHandle().getHandleImp().isBadFirmware()) {
			setPluginVisible(false);
			return;
		}

		// usb devices with a low BCD level are not supported
		if (device.getHandle().getDevBus().getName().equalsIgnoreCase("USB")) {
			// The cast assumes the handle implementation of every USB device is a HidHandleImp.
			if (((HidHandleImp) device.getHandle().getHandleImp()).isLowBCDLevel()) {
				setPluginVisible(false);
				return;
			}
		}

		String[] logicalNames = new String[1];
		logicalNames[0] = device.getName();

		setPluginVisible(true);

		String devCat = new String(device.getDevCat().toString());

		// A cached panel only gets its logical names and UI link refreshed before it is shown.
		if (handleDevices.containsKey(device.getName())) {
			DemoUI ui = (DemoUI) handleDevices.get(device.getName());
			ui.setLogicalNames(logicalNames);

			DeviceDemo deviceDemo = ui.getDeviceDemo();
			deviceDemo.setUI(ui);

			CardLayout cards = (CardLayout) mainPanel.getLayout();
			cards.show(mainPanel, device.getName());
		}
		// new device; need to create the demo and add it to the handle device
		// list
		else {
			DeviceDemo deviceDemo = null;
			try {
				// The class name comes from the category: CheckScanner gives
				// com.ibm.jpos.tools.sdicc.demo.CheckScannerDemo, which needs a public no-argument
				// constructor.
				deviceDemo = (DeviceDemo) Class.forName("com.ibm.jpos.tools.sdicc.demo." + devCat + "Demo").newInstance();
			} catch (Exception e) {
				tracer.println("Could not create demo plugin " + e.getMessage());
				setPluginVisible(false);
				return;
			}

			DemoUI demoUI = new DemoUI(logicalNames, deviceDemo);
			// The device name is both the card key and the cache key.
			mainPanel.add(demoUI, device.getName());
			handleDevices.put(device.getName(), demoUI);

			CardLayout cards = (CardLayout) mainPanel.getLayout();
			cards.show(mainPanel, device.getName());

		}

	}

	public void updateDevCat(DevCat devCat) {
		// not supported
		setPluginVisible(false);
	}

	public void updateDevBus(DevBus devBus) {
		// not supported
		setPluginVisible(false);

	}

	private Hashtable handleDevices = new Hashtable();
	private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "DemoPlugin");
}
