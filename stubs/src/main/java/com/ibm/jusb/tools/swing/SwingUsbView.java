// Stand-in for the Swing USB view of the javax.usb tools (not served): a frame with the javax.usb
// device tree on the left and the descriptors of the selected device on the right.
package com.ibm.jusb.tools.swing;

import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbHub;
import javax.usb.UsbServices;

public class SwingUsbView {

    protected JFrame frame = new JFrame("USB View");
    protected JSplitPane splitPane;

    private JTextArea details = new JTextArea();

    /**
     * Builds the frame (not yet visible) showing the devices attached below hub.
     * @param services the javax.usb implementation that gave the hub
     * @param hub the hub at the root of the tree, normally the root USB hub
     */
    public SwingUsbView(UsbServices services, UsbHub hub) {
        final JTree tree = new JTree(createNode(hub));
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                details.setText(node == null ? "" : describe(((DeviceNode) node.getUserObject()).device));
                details.setCaretPosition(0);
            }
        });
        details.setEditable(false);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(details));
        frame.setTitle("USB View - " + services.getImpDescription());
        frame.getContentPane().add(splitPane);
        frame.setSize(800, 600);
    }

    private DefaultMutableTreeNode createNode(UsbDevice device) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new DeviceNode(device));
        if (device.isUsbHub()) {
            for (Iterator i = ((UsbHub) device).getAttachedUsbDevices().iterator(); i.hasNext();) {
                node.add(createNode((UsbDevice) i.next()));
            }
        }
        return node;
    }

    private String describe(UsbDevice device) {
        StringBuffer text = new StringBuffer();
        text.append(device.getUsbDeviceDescriptor()).append('\n');
        try {
            text.append("Manufacturer: ").append(device.getManufacturerString()).append('\n');
            text.append("Product: ").append(device.getProductString()).append('\n');
        } catch (Exception e) {
            // The strings need access to the device; without it only the descriptors are shown.
            text.append("Strings not readable: ").append(e.getMessage()).append('\n');
        }
        for (Iterator i = device.getUsbConfigurations().iterator(); i.hasNext();) {
            text.append('\n').append(((UsbConfiguration) i.next()).getUsbConfigurationDescriptor()).append('\n');
        }
        return text.toString();
    }

    /** Tree entry of one device, labelled with its vendor and product ids. */
    private static class DeviceNode {
        final UsbDevice device;

        DeviceNode(UsbDevice device) {
            this.device = device;
        }

        public String toString() {
            if (device instanceof UsbHub && ((UsbHub) device).isRootUsbHub()) {
                return "Root USB hub";
            }
            return String.format("%s %04x:%04x", device.isUsbHub() ? "Hub" : "Device",
                    device.getUsbDeviceDescriptor().idVendor() & 0xffff,
                    device.getUsbDeviceDescriptor().idProduct() & 0xffff);
        }
    }
}
