package com.ibm.jpos.tools.sdicc;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status line at the bottom of the main frame: shows the last message printed.
 */
public class StatusPanel extends JPanel
{
	/**
	 * Construct an empty status line
	 */
	public StatusPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createLoweredBevelBorder());
		statusLabel.setFont(SdiccConst.DEFAULT_FONT_PLAIN);
		add(statusLabel);
	}

	/**
	 * Show a message, replacing the one shown before.
	 * @param msg	the message
	 */
	public void print(String msg)
	{
		statusLabel.setText(msg);
	}

	/**
	 * Starts as one space rather than an empty string, so the label keeps the height of a text
	 * line before the first message is printed.
	 */
	private JLabel statusLabel = new JLabel(" ");
	private static final long serialVersionUID = 1L;
}
