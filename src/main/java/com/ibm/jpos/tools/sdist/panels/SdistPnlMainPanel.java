/*
 * Shows the first wizard screen: a fixed-position layout with an image, a title and two mutually
 * exclusive options, each with gray descriptive text below it. The selected option decides the
 * next panel and, when the panel is left, the mode stored in the shared SdistAppModel; the first
 * option is selected by default.
 */
package com.ibm.jpos.tools.sdist.panels;

import com.ibm.jpos.tools.sdist.SdistAppModel;
import com.ibm.jpos.tools.sdist.SdistBaseFrame;
import com.ibm.jpos.tools.sdist.SdistConst;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextPane;

public class SdistPnlMainPanel extends javax.swing.JPanel 
 implements SdistAppPanel {

	public SdistPnlMainPanel() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			this.setPreferredSize(new Dimension(754, 491));
			SdistBaseFrame bf= SdistBaseFrame.getInstance();
			GridLayout thisLayout = new GridLayout(1, 1);
			thisLayout.setColumns(2);
			thisLayout.setHgap(5);
			thisLayout.setVgap(5);
			this.setLayout(thisLayout);
			{
				jPnlMain = new JPanel();
				this.add(jPnlMain);
				// A null layout makes every child rely on its own setBounds call for position and
				// size.
				jPnlMain.setLayout(null);
				jPnlMain.setPreferredSize(new java.awt.Dimension(754, 491));
				{
					jLblRImage = new JLabel();
					jPnlMain.add(jLblRImage);
					jLblRImage.setIcon(bf.APP_RIGTH_IMAGE);
					jLblRImage.setBounds(14, 17, 182, 406);
					jLblRImage.setIcon(bf.APP_RIGTH_IMAGE);
				}
				{
					jLblMainTitle = new JLabel();
					jPnlMain.add(jLblMainTitle);
					jLblMainTitle.setText(SdistConst.MSG_MAINMENUTITLE);
					jLblMainTitle.setBounds(209, 29, 413, 35);
				}
				{
					jSeparator1 = new JSeparator();
					jPnlMain.add(jSeparator1);
					jSeparator1.setBounds(206, 64, 427, 28);
				}
				{
					// Read-only, transparent and disabled so the text appears as a gray caption
					// rather than an input field.
					jToolTips1 = new JTextPane();
					jPnlMain.add(jToolTips1);
					jToolTips1.setText(SdistConst.MSG_MAINMENUOP1TOOLTIP);
					jToolTips1.setBounds(277, 173, 343, 70);
					jToolTips1.setEditable(false);
					jToolTips1.setOpaque(false);
					jToolTips1.setForeground(new java.awt.Color(128,128,128));
					jToolTips1.setEnabled(false);
				}
				{
					jToolTips2 = new JTextPane();
					jPnlMain.add(jToolTips2);
					jToolTips2.setText(SdistConst.MSG_MAINMENUOP2TOOLTIP);
					jToolTips2.setEditable(false);
					jToolTips2.setForeground(new java.awt.Color(128,128,128));
					jToolTips2.setOpaque(false);
					jToolTips2.setBounds(280, 300, 343, 70);
					jToolTips2.setEnabled(false);
				}
				{
					jRdoOp1 = new JRadioButton();
					jPnlMain.add(jRdoOp1);
					jRdoOp1.setBounds(252, 138, 371, 28);
					jRdoOp1.setText(SdistConst.MSG_MAINMENUOP1);
					jRdoOp1.setSelected(true);
				}
				{
					jRdoOp2 = new JRadioButton();
					jPnlMain.add(jRdoOp2);
					jRdoOp2.setBounds(252, 265, 371, 28);
					jRdoOp2.setText(SdistConst.MSG_MAINMENUOP2);
				}
				// ButtonGroup lets at most one option be selected; with option one preselected,
				// user clicks always leave one of them on.
				btnGroup = new ButtonGroup();
				btnGroup.add(jRdoOp1);
				btnGroup.add(jRdoOp2);
				
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Option one leads to the detail panel, otherwise the options panel; for example, after the
	 * user picks option two this returns SdistPnlOptions.PANEL_ID.
	 */
	public String getNextPanelID() {
		if (jRdoOp1.isSelected())
			return SdistPnlMainDetailPanel.PANEL_ID;
		else
			return SdistPnlOptions.PANEL_ID;
	}

	public String getPrevPanelID() {
		// Null marks this as the first panel, with nothing to go back to.
		return null;
	}

	public boolean beforeHidePanel() {
		// Stores 1 for option one and 2 for option two in the shared model; it returns true in
		// every case, so leaving is never blocked.
		SdistAppModel model = SdistAppModel.getInstance();
	    if (jRdoOp1.isSelected())
          model.setMode(1);
        else if (jRdoOp2.isSelected())
        	model.setMode(2);
		return true; 	
	}

	public boolean beforeShowPanel() {
		return true;
	}

	public void afterShowPanel() {}

	public String getID() {
		return PANEL_ID;
	}
	private JPanel jPnlMain;

	private ButtonGroup btnGroup;
	private JRadioButton jRdoOp2;
	private JRadioButton jRdoOp1;
	private JTextPane jToolTips2;
	private JTextPane jToolTips1;
	private JSeparator jSeparator1;
	private JLabel jLblRImage;
	private JLabel jLblMainTitle;

	public static String PANEL_ID = "PNLMAIN";
}
