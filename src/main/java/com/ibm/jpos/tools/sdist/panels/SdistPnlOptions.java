/*
 * Shows one "General" tab for editing the folder that SdistAppModel holds as the session files
 * path. beforeShowPanel copies the model's path into a read-only field, and the Explore button's
 * directory chooser can replace it. beforeHidePanel refuses an empty path and otherwise passes the
 * text to setSessionFilesPath.
 */
package com.ibm.jpos.tools.sdist.panels;

import com.ibm.jpos.tools.sdist.SdistAppModel;
import com.ibm.jpos.tools.sdist.SdistConst;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class SdistPnlOptions extends JPanel implements SdistAppPanel  {
	public static final String PANEL_ID = "Options";
	
	private JTabbedPane jTab;
	
	public SdistPnlOptions(){
		super();
		initGUI();
	}
	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			jTab = new JTabbedPane();
			this.add(jTab, BorderLayout.CENTER);
			jTab.setPreferredSize(new java.awt.Dimension(78, 147));
			{
				jPnlGeneral = new JPanel();
				jTab.addTab(SdistConst.MSG_MAINMENUOP2,null,jPnlGeneral, null);
				jPnlGeneral.setPreferredSize(new java.awt.Dimension(527, 145));
				jPnlGeneral.setLayout(null);
				{
					jLblFilePath = new JLabel();
					jPnlGeneral.add(jLblFilePath);
					jLblFilePath.setText(SdistConst.MSG_SUPPORTFILESLOCATION);
					jLblFilePath.setBounds(42, 63, 392, 28);
				}
				{
					jTxtFilePath = new JTextField();
					jPnlGeneral.add(jTxtFilePath);
					jTxtFilePath.setBounds(42, 91, 518, 28);
					jTxtFilePath.setEditable(false);
				}
				{
					jBtnExplore = new JButton();
					jPnlGeneral.add(jBtnExplore);
					jBtnExplore.setText(SdistConst.MSG_EXPLORE);
					jBtnExplore.setBounds(574, 91, 63, 28);
					jBtnExplore.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							JFileChooser fc = new JFileChooser();
							fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
							// The chooser opens at the current path only if that path exists on
							// disk. Otherwise it uses JFileChooser's default starting folder.
							File swingFile = new File(jTxtFilePath.getText());
							if(swingFile.exists()) {
								fc.setCurrentDirectory(swingFile);
								fc.setSelectedFile(swingFile);
							}
							// Keeps asking until validatePathName accepts the chosen directory, or
							// the user cancels or closes the dialog, which leaves the field
							// unchanged.
							while (true){
								fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
								int result = fc.showOpenDialog(null);
								if (result == JFileChooser.APPROVE_OPTION){
									if (SdistAppModel.validatePathName(fc.getSelectedFile().getAbsolutePath())){
										jTxtFilePath.setText(fc.getSelectedFile().getAbsolutePath().trim());
										break;
									} else {
										JOptionPane.showMessageDialog(null,SdistConst.MSG_SELECTVALIDPATH,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
									}
								} else {
									break;
								}
							}
						}
					});
				}
			}
			this.setSize(540, 358);
			this.setPreferredSize(new java.awt.Dimension(673, 358));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getNextPanelID() {
		// No next panel to show
		return null;
	}

	public String getPrevPanelID() {
		// Previous panel to show is the Main Panel
		return SdistPnlMainPanel.PANEL_ID;
	}

	public boolean beforeHidePanel() {
		// Only emptiness is checked here. A path loaded from the model is not passed through
		// validatePathName again.
		if (jTxtFilePath.getText().equalsIgnoreCase("")){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDPATH,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		SdistAppModel mdl = SdistAppModel.getInstance();
		mdl.setSessionFilesPath(jTxtFilePath.getText());
		
		return true;
	}

	public boolean beforeShowPanel() {
		SdistAppModel mdl = SdistAppModel.getInstance();
		// Whatever the model returns replaces the field's current text each time the panel is
		// shown.
		jTxtFilePath.setText(mdl.getSessionFilesPath());
		return true;
	}
	public void afterShowPanel() {
		// no action
	}

	public String getID() {
		return PANEL_ID;
	}
	
	/**
	 * This null initialiser runs right after super() and before the constructor body calls
	 * initGUI, so it does not wipe out the tab panel created there.
	 */
	private JPanel jPnlGeneral = null;
	private JButton jBtnExplore;
	private JTextField jTxtFilePath;
	private JLabel jLblFilePath;
	
}
