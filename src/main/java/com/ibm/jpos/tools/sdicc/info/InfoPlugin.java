/*
 * Shows the details of one selected device in a Swing panel: its name, its bus with an icon, its
 * handle key or legacy slot, port and device numbers, its status with an icon, and its
 * configuration text. getUI builds the panel lazily, and updateDeviceInfo fills it. updateDevice
 * stores the device first and, for an attached device, registers a listener on its handle and
 * keeps that handle as current before filling the panel. The listener redraws the same panel on
 * online and offline events, so the shown status follows the device. updateDevCat, updateDevBus
 * and update only blank the fields.
 */
package com.ibm.jpos.tools.sdicc.info;

import com.ibm.jpos.tools.sdicc.AbstractPlugin;
import com.ibm.jpos.tools.sdicc.Device;
import com.ibm.jpos.tools.sdicc.SdiccConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.DefaultHandleListener;
import com.ibm.posj.Handle;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.PosjUtility;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class InfoPlugin extends AbstractPlugin 
{
	private JPanel statsPanel = null; 
	private JTextField nameTextField = new JTextField();
	private JLabel busLabel = new JLabel();
	private JTextArea keyTextArea = new JTextArea();
	private JLabel statusLabel = new JLabel();
	private Handle handle = null;
	private Device device = null;
	private JTextArea descriptionTextArea = new JTextArea(5,30);

	private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "InfoPlugin");

	private Handle.Listener handleListener = new HandleListener();

	/**
	 * Only online and offline events matter here, and both redraw from the stored device once a
	 * current handle exists. Data, status, error and output-complete events are ignored.
	 */
	protected class HandleListener extends DefaultHandleListener 
	{

		public void offlineEventOccurred(OfflineEvent event) 
		{
			if (getCurrentHandle() != null )
			{
				updateDeviceInfo(device);
			}
		}

		public void onlineEventOccurred(OnlineEvent event) 
		{
			if (getCurrentHandle() != null)
			{
				updateDeviceInfo(device);
			}
		}

		public void dataEventOccurred(DataEvent event) {}

		public void statusEventOccurred(StatusEvent event) {}

		public void errorEventOccurred(ErrorEvent event) {}

		public void outputCompleteEventOccurred(OutputCompleteEvent event) {}
	}

	public InfoPlugin()
	{
	}

	public void init() 
	{
		nameTextField.setEditable(false);
		keyTextArea.setBackground(Color.lightGray);
		keyTextArea.setEditable(false);
		keyTextArea.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		descriptionTextArea.setEditable(false);
		descriptionTextArea.setFont(SdiccConst.FONT_DIALOG_10);

		setPluginVisible(true);
	}

	public void end() 
	{
	}

	public String getName() 
	{
		return SdiccConst.TEXT_DEVICE_INFO;
	}

	/**
	 * The panel is built on the first call and the same one is returned afterwards, so the fields
	 * that updateDeviceInfo fills are the ones on screen.
	 */
	public JComponent getUI() 
	{
		if (statsPanel == null) 
		{
			statsPanel = createStatsPanel();
		}

		return statsPanel;
	}

	/**
	 * One GridBagConstraints object is reused for every add, and setGBC changes only its grid
	 * fields. The insets, weights and fill set before each add therefore carry over to later adds,
	 * so reordering these blocks changes the layout. Labels sit in column 1, rows 1 to 5.
	 */
	protected JPanel createStatsPanel() 
	{
		trace("-->entering createStatsPanel()");

		GridBagLayout gbl = new GridBagLayout();
		JPanel panel = new JPanel(gbl);
		panel.setBorder(BorderFactory.createLineBorder(Color.gray));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 10, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0; // make sure each row is 0 weight (except description)

		panel.add(createLabel(SdiccConst.WORD_NAME, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));
		panel.add(createLabel(SdiccConst.WORD_BUS, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 2, 1, 1));
		panel.add(createLabel(SdiccConst.TEXT_DEVICE_DETAILS, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 3, 1, 1));
		panel.add(createLabel(SdiccConst.WORD_STATUS, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 4, 1, 1));
		panel.add(createLabel(SdiccConst.WORD_DESCRIPTION, SdiccConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 5, 1, 1));

		// now add description text area
		gbc.weightx = 0.0;
		// The description pane is the only component with vertical weight, so it takes all extra
		// height. It sits in row 6 and spans five columns below the labels.
		gbc.weighty = 100.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);

		JScrollPane descriptionPane = new JScrollPane(descriptionTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(descriptionPane, setGBC(gbc, 1, 6, 5, 1));

		// insets and weight values have to change so reconstruct them
		gbc.insets = new Insets(5, 5, 0, 0);
		gbc.weighty = 0.0;

		panel.add(nameTextField, setGBC(gbc, 2, 1, 4, 1));

		gbc.weightx = 100.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 5, 10, 10);
		panel.add(keyTextArea, setGBC(gbc, 2, 3, 4, 1));

		gbc.weightx = 0.0;
		gbc.insets = new Insets(5, 5, 0, 0);
		panel.add(busLabel, setGBC(gbc, 2, 2, 2, 1));

		gbc.fill = GridBagConstraints.NONE;
		panel.add(statusLabel, setGBC(gbc, 2, 4, 1, 1));

		trace("<--leaving createStatsPanel()");
		return panel;
	}

	protected JLabel createLabel(String text, Font font) 
	{
		JLabel label = new JLabel(text);
		label.setFont(font);
		return label;
	}

	protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight) 
	{
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		return gbc;
	}

	/**
	 * For an attached device this reads the handle stored by setCurrentHandle, so updateDevice
	 * must already have run for that device.
	 */
	protected void updateDeviceInfo(Device dev) 
	{
		nameTextField.setText(dev.getName());
		nameTextField.setCaretPosition(0);

		String busName = getDevBusName(dev.getDevBus());
		busLabel.setText(busName);
		ImageIcon bIcon = getBusImage(busName);
		busLabel.setIcon(bIcon);

		if (dev.isAttached()) 
		{
			keyTextArea.setText(String.valueOf(handle.getHandleKey()));
			keyTextArea.setToolTipText(String.valueOf(handle.getHandleKey()));
		}
		else if (dev.isLegacyJposEntry()) 
		{
			// Legacy entries show four lines in hex. The device number is masked with 0xff, so a
			// value of -1 prints as ff rather than ffffffff.
			keyTextArea.setText(new StringBuffer().append("DevCat = ").append(dev.getDevCat()).append("\n").append("Slot = 0x")
					.append(Integer.toHexString(dev.getSioDevice().getSioSlot().getSioSlotNumber()))
					.append("\n").append("Port = 0x")
					.append(Integer.toHexString(dev.getSioDevice().getPortNumber()))
					.append("\n").append("Device = 0x")
					.append(Integer.toHexString(dev.getSioDevice().getDeviceNumber() & 0xff)).toString());
		}
		else 
		{
			// Four newlines keep the area as tall as the four-line legacy text, so the layout does
			// not jump when switching devices; clearAll uses the same text.
			keyTextArea.setText("\n\n\n\n");
			keyTextArea.setToolTipText("");
		}

		if (device.isConfigured()) 
		{
			setDescriptionArea(new StringBuffer(device.getJposEntry().toString()));
		}
		else if (device.isLegacyJposEntry()) 
		{
			setDescriptionArea(new StringBuffer(SdiccConst.MSG_LEGACY_MANUALLY_CONFIG));
		} 
		else 
		{
			setDescriptionArea(new StringBuffer());
		}

		String status = null;
		String imgName = null;

		// Status codes 0 and 2 share the offline legend and icon, 1 maps to online and 3 to ready.
		switch (device.getStatus()) 
		{
		case 0:
		case 2:
			status = SdiccConst.TEXT_AUTODETEC_OFFLINE_LEGEND;
			imgName = "offline.gif";
			break;

		case 1:
			status = SdiccConst.TEXT_AUTODETEC_ONLINE_LEGEND;
			imgName = "online.gif";
			break;

		case 3:
			status = SdiccConst.TEXT_AUTODETEC_READY_LEGEND;
			imgName = "ready.gif";
			break;

		default:
			break;
		}

		// Both checks run after the switch and override its result. isOnline is tested first, so
		// getHandle is reached only for an online device. When both checks are true, the later
		// low-BCD legend wins. The HidHandleImp cast is reached only when the handle's bus name is
		// USB.
		if (device.isOnline() && device.getHandle().getHandleImp().isBadFirmware()) 
		{
			status = SdiccConst.TEXT_AUTODETEC_BAD_FLASH_LONG_LEGEND;
			imgName = "attention.gif";
		}

		if (device.isOnline() && device.getHandle().getDevBus().getName().equalsIgnoreCase("USB") 
				&& ((HidHandleImp)device.getHandle().getHandleImp()).isLowBCDLevel()) 
		{
			status = SdiccConst.TEXT_AUTODETEC_LOW_BCD_FLASH_LONG_LEGEND;
			imgName = "attention.gif";
		}

		ImageIcon icon = PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + imgName);
		statusLabel.setText(status);
		statusLabel.setIcon(icon);
	}

	/**
	 * An empty buffer is replaced by the no-entry message, so the area is never left blank. Moving
	 * the caret to 0 shows a long text from its top.
	 */
	protected void setDescriptionArea(StringBuffer sb) 
	{
		if (sb.length() == 0) 
		{
			sb.append(SdiccConst.MSG_NO_ENTRY);
		}

		descriptionTextArea.setText(sb.toString());
		descriptionTextArea.setCaretPosition(0);
	}

	/**
	 * Matching ignores case: for example "hid" becomes USB and "PosKbd" becomes PS2, while other
	 * names pass through unchanged.
	 */
	protected String getDevBusName(DevBus devBus) 
	{
		String name = devBus.getName();

		if (name.equalsIgnoreCase("HID")) 
		{
			name = "USB";
		} 
		else if (name.equalsIgnoreCase("PosKbd")) 
		{
			name = "PS2";
		}

		return name;
	}

	/**
	 * Any other name, such as PS2 from getDevBusName, returns null, and the bus label then shows
	 * no icon.
	 */
	protected ImageIcon getBusImage(String busName) 
	{
		ImageIcon icon = null;
		String imgName = null;

		if (busName.equalsIgnoreCase("USB")) 
		{
			imgName = "usb_tree_icon.gif";
		} 
		else if (busName.equalsIgnoreCase("RS232")) 
		{
			imgName = "rs232_tree_icon.gif";
		} 
		else if (busName.equalsIgnoreCase("rs485")) 
		{
			imgName = "rs485_tree_icon.gif";
		} 
		else if (busName.equalsIgnoreCase("Unknown")) 
		{
			imgName = "unknown_tree_icon.gif";
		} 
		else 
		{
			return null;
		}

		icon = PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + imgName);
		return icon;
	}

	protected void clearAll() 
	{
		nameTextField.setText("");
		keyTextArea.setText("\n\n\n\n");
		statusLabel.setText("");
		statusLabel.setIcon(null);
		busLabel.setText("");
		busLabel.setIcon(null);
		descriptionTextArea.setText("");
	}

	protected void update() 
	{
		clearAll();
		setPluginVisible(true);
	}

	/**
	 * Only an attached device gets the listener and becomes the current handle. The device is
	 * stored first because updateDeviceInfo and the listener both read it.
	 */
	protected void updateDevice(Device device) 
	{
		this.device = device;

		if (device.isAttached()) 
		{
			device.getHandle().addHandleListener(handleListener);
			setCurrentHandle(device.getHandle());
		}

		updateDeviceInfo(device);
		setPluginVisible(true);
	}

	protected void updateDevCat(DevCat devCat) 
	{
		clearAll();
		setPluginVisible(true);
	}

	protected void updateDevBus(DevBus devBus) 
	{
		clearAll();
		setPluginVisible(true);
	}

	protected void setCurrentHandle(Handle h)
	{
		handle = h;
	}

	protected Handle getCurrentHandle()
	{
		return handle;
	}

	protected void trace(String msg) 
	{
		tracer.println(msg);
	}
}
