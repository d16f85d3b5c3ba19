/*
 * Builds the menu bar for a MainFrame, with File, Edit and Help menus whose items all share one
 * listener. That listener dispatches on each item's action command, which by default is the item's
 * label text, to private handlers. Handlers either delegate to the main frame (auto-detect,
 * refresh, close, tips dialog) or open secondary windows. Those windows are created on first use
 * and cached in fields, so later selections reuse the same instance. Keyboard mnemonics are set
 * only when the default locale's language is English.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jpos.tools.sdicc.config.AddJposEntryDialog;
import com.ibm.jusb.tools.swing.SwingUsbView;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Launcher;
import com.ibm.jutil.ResourceConst;
import com.ibm.jutil.swing.AboutDialog;
import com.ibm.jutil.swing.HtmlDialog;
import com.ibm.jutil.swing.PropertiesFrame;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbServices;

class SdiccMenuBar extends JMenuBar
{
	private static final long serialVersionUID = 4750313868888106324L;

	/**
	 * Compared with the language code of the default locale; mnemonic letters are set only on a
	 * match.
	 */
	public static final String LANGUAGE_EN = "en";

	public SdiccMenuBar(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
		// The shared listener field is initialized at its declaration, which runs before this
		// constructor body, so it is already non-null when each create method attaches it.
		add(createFileMenu());
		add(createEditMenu());
		add(createHelpMenu());
	}

	protected JMenu createFileMenu()
	{
		JMenu fileMenu = new JMenu(SdiccConst.WORD_FILE);
		JMenuItem autoDetectMenuItem =
			new JMenuItem(SdiccConst.WORD_AUTODETECTION);
		JMenuItem jclEditorMenuItem = new JMenuItem(SdiccConst.TEXT_JCL_EDITOR);
		JMenuItem propMenuItem = new JMenuItem(SdiccConst.WORD_PROPERTIES);

		JMenu usbMenu = createUsbMenu();

		JMenu rs485Menu = new JMenu(SdiccConst.WORD_RS485);
		// RS485 appears only as a disabled placeholder and has no listener attached.
		rs485Menu.setEnabled(false);

		// RS232 devices are added one by one with the device dialog.
		JMenu rs232Menu = new JMenu(SdiccConst.WORD_RS232);
		JMenuItem addDeviceMenuItem = new JMenuItem(SdiccConst.TEXT_CREATE_DEVICE);
		addDeviceMenuItem.addActionListener(menuActionListener);
		rs232Menu.add(addDeviceMenuItem);

		JMenuItem exitMenuItem = new JMenuItem(SdiccConst.WORD_EXIT);

		autoDetectMenuItem.addActionListener(menuActionListener);
		jclEditorMenuItem.addActionListener(menuActionListener);
		propMenuItem.addActionListener(menuActionListener);
		exitMenuItem.addActionListener(menuActionListener);

		// Mnemonic letters are tied to the English labels, so in any other locale the File menu
		// items get no mnemonics.
		if (LANGUAGE_EN.equals(Locale.getDefault().getLanguage()))
		{
			fileMenu.setMnemonic('F');
			jclEditorMenuItem.setMnemonic('J');
			propMenuItem.setMnemonic('P');
			exitMenuItem.setMnemonic('x');
			autoDetectMenuItem.setMnemonic('A');
		}

		fileMenu.add(autoDetectMenuItem);
		fileMenu.add(jclEditorMenuItem);
		fileMenu.add(propMenuItem);

		fileMenu.addSeparator();
		fileMenu.add(usbMenu);

		fileMenu.addSeparator();
		fileMenu.add(rs485Menu);
		fileMenu.addSeparator();
		fileMenu.add(rs232Menu);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);
		return fileMenu;
	}

	protected JMenu createUsbMenu()
	{
		JMenu usbMenu = new JMenu(SdiccConst.WORD_USB);
		JMenuItem usbViewMenuItem = new JMenuItem(SdiccConst.TEXT_USB_VIEW);

		usbViewMenuItem.addActionListener(menuActionListener);

		if (LANGUAGE_EN.equals(Locale.getDefault().getLanguage()))
		{
			usbMenu.setMnemonic('U');
			usbViewMenuItem.setMnemonic('U');
		}

		usbMenu.add(usbViewMenuItem);
		return usbMenu;
	}

	protected JMenu createEditMenu()
	{
		JMenu editMenu = new JMenu(SdiccConst.WORD_EDIT);
		JMenuItem refreshMenuItem = new JMenuItem(SdiccConst.WORD_REFRESH);
		refreshMenuItem.addActionListener(menuActionListener);

		if (LANGUAGE_EN.equals(Locale.getDefault().getLanguage()))
		{
			editMenu.setMnemonic('E');
			refreshMenuItem.setMnemonic('R');
		}

		editMenu.add(refreshMenuItem);
		return editMenu;
	}

	protected JMenu createHelpMenu()
	{
		JMenu helpMenu = new JMenu(SdiccConst.WORD_HELP);
		JMenuItem usefulTipsMenuItem = new JMenuItem(SdiccConst.TEXT_USEFUL_TIPS);
		JMenuItem propInfoMenuItem = new JMenuItem(SdiccConst.WORD_MANUAL);
		JMenuItem aboutMenuItem = new JMenuItem(SdiccConst.WORD_ABOUT);

		aboutMenuItem.addActionListener(menuActionListener);
		usefulTipsMenuItem.addActionListener(menuActionListener);
		propInfoMenuItem.addActionListener(menuActionListener);

		if (LANGUAGE_EN.equals(Locale.getDefault().getLanguage()))
		{
			usefulTipsMenuItem.setMnemonic('U');
			helpMenu.setMnemonic('H');
			aboutMenuItem.setMnemonic('A');
			propInfoMenuItem.setMnemonic('M');
		}

		helpMenu.add(usefulTipsMenuItem);
		helpMenu.add(propInfoMenuItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutMenuItem);
		return helpMenu;
	}

	/**
	 * The dispatch compares the command against the same constants used as item labels, so two
	 * items with identical text would run the same handler.
	 */
	class MenuActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Stored in a field, so it keeps the last command received after this call returns.
			actionCmd = e.getActionCommand();

			// An item whose label is empty produces an empty command, which is only traced and
			// otherwise ignored.
			if (actionCmd.equals(""))
			{
				trace("-->MenuActionListener :ignore action<--");
			}
			else if (actionCmd.equals(SdiccConst.WORD_AUTODETECTION))
			{
				autoDetectionMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.TEXT_JCL_EDITOR))
			{
				jclEditorMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.WORD_PROPERTIES))
			{
				propertiesMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.TEXT_USB_VIEW))
			{
				usbViewMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.WORD_EXIT))
			{
				exitMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.TEXT_CREATE_DEVICE))
			{
				addDeviceMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.WORD_REFRESH))
			{
				refreshMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.TEXT_USEFUL_TIPS))
			{
				usefulTipsMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.WORD_MANUAL))
			{
				propInfoMenuItemSelected();
			}
			else if (actionCmd.equals(SdiccConst.WORD_ABOUT))
			{
				aboutMenuItemSelected();
			}
		}

		private String actionCmd = "";
	}

	private void autoDetectionMenuItemSelected()
	{
		mainFrame.autoDetect();
	}

	private void jclEditorMenuItemSelected()
	{
		// Change Cursor to Busy
		Cursor cursor = getCursor();
		// The wait cursor covers a possibly slow first launch of the editor; the finally block
		// restores the previous cursor on success, on error, and after the early return.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			// Show Editor
			getJclEditorFrame().setVisible(true);
		}
		catch (Exception e)
		{
			// Any failure while creating or showing the editor ends here. The cached frame is
			// assigned only after getFrame returns, so a failure before that leaves it null and
			// the next selection tries again.
			JOptionPane.showMessageDialog(
				this,
				SdiccConst.MSG_ERROR_RUNNING_JCL_EDITOR,
				SdiccConst.TEXT_SDICC_ERROR,
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally
		{
			// Restore cursor
			setCursor(cursor);
		}
	}

	private void propertiesMenuItemSelected()
	{
		// Show Properties Dialog
		getPropertiesWindow().setVisible(true);
	}

	private void usbViewMenuItemSelected()
	{
		// Change Cursor to Busy
		Cursor cursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			// Show SwingUsbView
			getUsbViewFrame().setVisible(true);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(
				this,
				SdiccConst.MSG_ERROR_RUNNING_USB_VIEW,
				SdiccConst.TEXT_SDICC_ERROR,
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally
		{
			// Restore cursor
			setCursor(cursor);
		}
	}

	private void addDeviceMenuItemSelected()
	{
		// The dialog adds the entry to the registry of this frame and refreshes it.
		AddJposEntryDialog addJposEntryDialog = new AddJposEntryDialog(mainFrame);
		addJposEntryDialog.init();
		addJposEntryDialog.setVisible(true);
	}

	private void exitMenuItemSelected()
	{
		mainFrame.close();
	}

	private void refreshMenuItemSelected()
	{
		mainFrame.refresh();
	}

	private void aboutMenuItemSelected()
	{
		// Created once; the version string is read only at creation, so later version changes do
		// not appear in the dialog.
		if (aboutDialog == null)
		{
			aboutDialog =
				new AboutDialog(
					mainFrame,
					SdiccConst.TEXT_ABOUT_SDICC,
					SdiccConst.TEXT_SDICC + " " + mainFrame.getSdiccModel().getVersion());
			aboutDialog.setResizable(false);
		}

		aboutDialog.setVisible(true);
	}

	private void propInfoMenuItemSelected()
	{
		if (htmlDialog == null)
		{
			// The tracer check avoids building the message string when tracing is off.
			if (tracer.isOn())
			{
				trace(
					"-->Properties Information file  : <"
						+ SdiccConst.FILE_PROPERTIES_INFORMATION
						+ "> <--");
			}
			htmlDialog =
				new HtmlDialog(
					mainFrame,
					SdiccConst.WORD_MANUAL + " - " + SdiccConst.TEXT_SDICC,
					SdiccConst.FILE_PROPERTIES_INFORMATION);
		}
		htmlDialog.setVisible(true);
	}

	private void usefulTipsMenuItemSelected()
	{
		JDialog dlg = null;
		try
		{
			// If the main frame cannot supply the dialog, the selection silently does nothing.
			dlg = mainFrame.getTipsDialog();
		}
		catch (Exception e)
		{
			return;
		}
		// An already open dialog is brought to the front rather than shown again.
		if (dlg.isVisible())
		{
			dlg.toFront();
		}
		else
		{
			dlg.setVisible(true);
		}
	}

	private JFrame getJclEditorFrame() throws Exception
	{
		if (jclEditorFrame == null)
		{
			// Loads the editor class by name through Launcher, then reflectively calls its
			// getFrame method to obtain the window.
			Class jposEntryEditor =
				Launcher.launchApp("jpos.config.simple.editor.JposEntryEditor");
			jclEditorFrame =
				(JFrame) Launcher.invokeMethod(jposEntryEditor, "getFrame");
			// Hiding on close keeps the cached frame usable, so the next selection shows the same
			// window again.
			jclEditorFrame.setDefaultCloseOperation(
				JFrame.HIDE_ON_CLOSE);
			jclEditorFrame.addWindowListener(new WindowAdapter()
		{		
				// Each time the editor window loses activation, the main frame reapplies its look
				// and feel and refreshes its view.
				public void windowDeactivated(WindowEvent e)
				{
					mainFrame.setUpLookAndFeel();
					mainFrame.refresh();
				}
			});
		}
		return jclEditorFrame;
	}

	private JFrame getPropertiesWindow()
	{
		if (propWindow == null)
		{

			// The window is built once from the model's property file names, so names added to the
			// model later are not included.
			String[] props = mainFrame.getSdiccModel().getPropertiesFiles();

			if (tracer.isOn())
			{
				trace("-->getPropertiesDialog() ");
			}
			ArrayList list = new ArrayList();
			for (int i = 0; i < props.length; i++)
			{
				// Names that FileUtil cannot locate are skipped; for example, 3 configured names
				// with 2 found yield a 2-entry array of absolute paths.
				File file = FileUtil.findFile(props[i], true);
				if (file != null)
				{
					list.add(file.getAbsolutePath());
				}

				// Every configured name is traced, whether or not its file was found.
				if (tracer.isOn())
				{
					trace(props[i]);
				}
			}

			String[] existingProps = new String[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				existingProps[i] = list.get(i).toString();
			}

			if (tracer.isOn())
			{
				trace("<--getPropertiesDialog() ");
			}

			propWindow = new PropertiesFrame(ResourceConst.TEXT_PROPERTIES_EDITOR);					
			propWindow.addProperties(existingProps);
		}

		return propWindow;
	}

	private JFrame getUsbViewFrame() throws Exception
	{
		if (usbViewFrame == null)
		{
			// Errors from obtaining USB services or the root hub propagate to the caller, which
			// shows an error dialog and leaves the frame null so it can be retried.
			UsbServices services = UsbHostManager.getUsbServices();
			SdiccSwingUsbView UsbView = new SdiccSwingUsbView(services, services.getRootUsbHub());
			usbViewFrame = UsbView.getFrame();
			usbViewFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			// The frame is shown before the divider is set because a proportional divider location
			// takes effect only once the split pane has a size. A value of 0.35 gives 35% of the
			// width to the first pane.
			usbViewFrame.setVisible(true);
			
			// Set the divider between the two panes of the view
			UsbView.getSplitPane().setDividerLocation(0.35);
		}
		return usbViewFrame;
	}

	/**
	 * Subclass that exposes the inherited frame and splitPane fields of SwingUsbView so the menu
	 * bar can cache the window and place its divider.
	 */
	class SdiccSwingUsbView extends SwingUsbView
	{
		public SdiccSwingUsbView(UsbServices services, UsbHub hub)
		{
			super(services, hub);
		}

		public JFrame getFrame()
		{
			return frame;
		}

		public JSplitPane getSplitPane()
		{
			return splitPane;
		}
	}

	protected void trace(String msg)
	{
		// All messages from this class go out at trace level 2.
		tracer.println(2, msg);
	}

	private MainFrame mainFrame = null;
	private AboutDialog aboutDialog = null;
	private HtmlDialog htmlDialog = null;
	private JFrame jclEditorFrame = null;
	private PropertiesFrame propWindow = null;
	private JFrame usbViewFrame = null;
	private ActionListener menuActionListener = new MenuActionListener();
	private Tracer tracer =
		TracerFactory.getInstance().createTracer(
			"POSCC",
			"SdiccMenuBar");
}
