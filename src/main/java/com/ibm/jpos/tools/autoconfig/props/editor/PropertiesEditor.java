/*
 * Holds a Swing frame and a device-list panel, both created with each instance.
 */
package com.ibm.jpos.tools.autoconfig.props.editor;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PropertiesEditor {

  public static void main(String[] argv) {}

  JFrame mainFrame = new JFrame();

  JPanel deviceListPanel = new JPanel();
}
