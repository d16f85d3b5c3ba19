/*
 * Shows a modal dialog with a heading, an optional image, an HTML tips file, and a show-at-start
 * checkbox bound to the model's flag. The flag is saved when the dialog is closed, either with the
 * Close button or through the window's close control. createButtonsPanel creates the checkbox, so
 * it must run before saveProperty is ever called.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jutil.swing.HtmlPane;
import com.ibm.jutil.swing.ImageComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class TipsDialog extends JDialog
{
	/**
	 * Uses the default tips file and a title built from the tips and application name constants.
	 */
	TipsDialog(JFrame parent, SdiccModel sdiccModel) throws IOException
	{
		this(parent, SdiccConst.TEXT_USEFUL_TIPS + " - " + SdiccConst.TEXT_SDICC, SdiccConst.FILE_USEFUL_TIPS, sdiccModel);
	}

	TipsDialog(JFrame parent, String title, String htmlFile, SdiccModel sdiccModel) throws IOException
	{
		// Modal dialog
		super(parent, title, true);

		this.sdiccModel = sdiccModel;

		// The size must be set before centerDialog runs, because centering uses the current size.
		this.setSize(440, 300);

		Container pane = this.getContentPane();
		pane.add(createNorthPanel(), BorderLayout.NORTH);
		pane.add(createButtonsPanel(), BorderLayout.SOUTH);
		// An IOException from loading the HTML file propagates out of the constructor.
		pane.add(createCenter(htmlFile), BorderLayout.CENTER);

		centerDialog();

		// Closing through the window control saves the flag the same way the Close button does.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				saveProperty();
			}
		});
	}

	protected void saveProperty()
	{
		try
		{
			// The model is written only when the checkbox differs from the stored flag.
			if (sdiccModel.displayTipsDialog() != showOnStartCheckBox.isSelected())
				sdiccModel.setDisplayTipsDialog(showOnStartCheckBox.isSelected());
		}
		catch (IOException je)
		{
			JOptionPane.showMessageDialog(
				null,
				SdiccConst.WORD_ERROR + " : " + je.toString(), SdiccConst.TEXT_SDICC_ERROR,
				JOptionPane.ERROR_MESSAGE);
			// Restore
			showOnStartCheckBox.setSelected(sdiccModel.displayTipsDialog());
		}
	}

	protected JPanel createButtonsPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JButton button = new JButton(SdiccConst.WORD_CLOSE);
		button.addActionListener(actionListener);
		panel.add(button, BorderLayout.EAST);

		showOnStartCheckBox = new JCheckBox(SdiccConst.TEXT_SHOW_START);
		showOnStartCheckBox.setSelected(sdiccModel.displayTipsDialog());
		panel.add(showOnStartCheckBox, BorderLayout.WEST);

		return panel;
	}

	protected JPanel createNorthPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JLabel label = new JLabel(SdiccConst.TEXT_DID_YOU_KNOW, SwingConstants.CENTER);
		panel.setBackground(Color.white);
		panel.add(label, BorderLayout.CENTER);

		// If the image cannot be loaded, the error is swallowed and the panel is shown without it.
		try
		{
			panel.add(new ImageComponent(TIPS_IMAGE), BorderLayout.EAST);
		}
		catch (Exception e)
		{}
		return panel;
	}

	protected JComponent createCenter(String fileName) throws IOException
	{
		HtmlPane htmlPane = new HtmlPane(fileName);
		return htmlPane;
	}

	protected Icon createImageIcon(String fileName)
	{
		System.out.println(fileName);
		// Looks the name up on the system class path.
		return new ImageIcon(ClassLoader.getSystemResource(fileName));
	}

	protected void centerDialog()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		// Places the dialog's center at the screen's center; for example, a 1920x1080 screen and a
		// 440x300 dialog give location (740, 390).
		this.setLocation((screenSize.width / 2 - frameSize.width / 2), screenSize.height / 2 - frameSize.height / 2);
	}

	/**
	 * Private variables
	 */
	private SdiccModel sdiccModel = null;
	private JCheckBox showOnStartCheckBox;

	/**
	 * Built with the platform file separator, so the separators in the path differ between
	 * operating systems.
	 */
	public static final String TIPS_IMAGE =
		"com" + File.separator + "ibm" + File.separator + "jpos" + File.separator + "res" + File.separator + "images"
			+ File.separator
			+ "tips.jpg";

	/**
	 * Action performed when the Close button is pressed
	 */
	class CloseButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Saves the flag, then only hides the dialog, so the same instance can be shown again.
			saveProperty();
			setVisible(false);
		}
	}

	private ActionListener actionListener = new CloseButtonListener();

}
