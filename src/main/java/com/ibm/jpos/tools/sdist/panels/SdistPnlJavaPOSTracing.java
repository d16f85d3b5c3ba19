/*
 * Builds a Swing form for JavaPOS tracer settings and moves them between its widgets and the
 * property map held by the SdistAppModel singleton. beforeShowPanel fills the form from that map.
 * beforeHidePanel checks every field, writes the values back under the tracer keys and then calls
 * setJavaPOSTraceProps. The reset button calls the model's initJavaPOSTraceProps and then reloads
 * the form through beforeShowPanel. File locations are saved with the user's home directory
 * shortened to "~" and are expanded again on load.
 */
package com.ibm.jpos.tools.sdist.panels;

import com.ibm.jpos.tools.sdist.SdistAppModel;
import com.ibm.jpos.tools.sdist.SdistConst;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SdistPnlJavaPOSTracing extends JPanel implements SdistAppPanel  {
	public static final String PANEL_ID = "JavaPOSPnl";
	public static final String PANEL_TAB_NAME = "JavaPOS";
	
	private JPanel jPnlMain;
	private JLabel jLblThreshold;
	private JCheckBox jChkEnabled;
	private JLabel jLabel9;
	private JLabel jlblFiles;
	private JTextField jTxtMaxFiles;
	private JLabel jLblMaxFiles;
	private JLabel jlblbytes2;
	private JLabel jLblFlushFreq;
	private JSeparator jSeparator1;
	private JTextField jTxtMaxFileSize;
	private JLabel jLblMaximumSize;
	private JLabel jLblSeconds;
	private JTextField jTxtFlushFrequency;
	private JLabel jLblBytes;
	private JTextField jTxtThreshold;
	private JLabel jLblOutput;
	private JComboBox jCmbOutput;
	private JButton jBtnExplore;
	private JLabel jLblTimeFormat;
	private JComboBox jCmbTimeStampFormat;
	private JLabel jLabel1;
	private JTextField jTxtFileName;
	private JButton jBtnReset;
	private JTextField jTxtFilePath;
	private JLabel jLblFilePath;
	private JComboBox jCmbLevel;
	private JLabel jLblLevel;
	
	public SdistPnlJavaPOSTracing() {
		super();
		initGUI();
	}
	
	/**
	 * Uses a null layout on jPnlMain, so every widget is placed by its explicit setBounds. Any
	 * exception while building is printed and swallowed, which can leave the panel partly built.
	 */
	private void initGUI() {
		try {
			this.setPreferredSize(new java.awt.Dimension(652, 411));
			// Because the row count is non-zero, GridLayout works out the columns from the number
			// of components. The single jPnlMain therefore fills the whole panel despite
			// setColumns(2).
			GridLayout thisLayout = new GridLayout(1, 1);
			thisLayout.setColumns(2);
			thisLayout.setHgap(5);
			thisLayout.setVgap(5);
			this.setLayout(thisLayout);
			{
				jPnlMain = new JPanel();
				this.add(jPnlMain);
				jPnlMain.setLayout(null);
				jPnlMain.setPreferredSize(new java.awt.Dimension(651, 434));
				{
					jChkEnabled = new JCheckBox();
					jPnlMain.add(jChkEnabled);
					jChkEnabled.setText(SdistConst.MSG_JAVAPOSTRACINGENABLED);
					jChkEnabled.setBounds(20, 22, 371, 28);
				}
				{
					jSeparator1 = new JSeparator();
					jPnlMain.add(jSeparator1);
					jSeparator1.setBounds(14, 56, 574, 28);
				}
				{
					jLblLevel = new JLabel();
					jPnlMain.add(jLblLevel);
					jLblLevel.setText(SdistConst.MSG_LEVEL);
					jLblLevel.setBounds(30, 80, 189, 28);
				}
				{
					// The level entries are read once, here. beforeShowPanel later matches stored
					// values against them case-insensitively.
					ComboBoxModel jCmbLevelModel = new DefaultComboBoxModel(SdistAppModel.getInstance().getLevels());
					jCmbLevel = new JComboBox();
					jPnlMain.add(jCmbLevel);
					jCmbLevel.setModel(jCmbLevelModel);
					jCmbLevel.setBounds(203, 77, 385, 28);
				}
				{
					jLblOutput = new JLabel();
					jPnlMain.add(jLblOutput);
					jLblOutput.setText(SdistConst.MSG_OUTPUT);
					jLblOutput.setBounds(30, 114, 189, 28);
				}
				{
					jLblFilePath = new JLabel();
					jLblOutput.add(jLblFilePath);
					jLblFilePath.setText(SdistConst.MSG_FILEPATH);
					jLblFilePath.setBounds(0, 82, 189, 28);
				}
				{
					ComboBoxModel jCmbOutputModel = new DefaultComboBoxModel(SdistAppModel.getInstance().getOutputs());
					jCmbOutput = new JComboBox();
					jPnlMain.add(jCmbOutput);
					jCmbOutput.setModel(jCmbOutputModel);
					jCmbOutput.setBounds(203, 112, 385, 28);
				}
				{
					jLabel9 = new JLabel();
					jPnlMain.add(jLabel9);
					jLabel9.setText(SdistConst.MSG_FILEPATH);
					jLabel9.setBounds(30, 149, 189, 28);
				}
				{
					jTxtFilePath = new JTextField();
					jPnlMain.add(jTxtFilePath);
					// The path can only be filled by the Explore chooser or by beforeShowPanel,
					// not by typing.
					jTxtFilePath.setEditable(false);
					jTxtFilePath.setBounds(203, 147, 329, 28);
				}
				{
					jBtnExplore = new JButton();
					jPnlMain.add(jBtnExplore);
					jBtnExplore.setText(SdistConst.MSG_EXPLORE);
					jBtnExplore.setBounds(539, 147, 49, 28);
					jBtnExplore.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							JFileChooser fc = new JFileChooser();
							// Reopens the same chooser until the user picks a directory that
							// passes validatePathName, or cancels or closes the dialog. An invalid
							// pick shows an error and loops back, and the chooser keeps the last
							// folder it showed.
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
				{
					jLabel1 = new JLabel();
					jPnlMain.add(jLabel1);
					jLabel1.setText(SdistConst.MSG_FILENAME);
					jLabel1.setBounds(30, 186, 189, 28);
				}
				{
					jTxtFileName = new JTextField();
					jPnlMain.add(jTxtFileName);
					jTxtFileName.setText("");
					jTxtFileName.setBounds(203, 182, 224, 28);
				}

				{
					jLblThreshold = new JLabel();
					jPnlMain.add(jLblThreshold);
					jLblThreshold.setText(SdistConst.MSG_FILETHRESHOLD);
					jLblThreshold.setBounds(30, 222, 189, 28);
				}
				{
					jTxtThreshold = new JTextField();
					jPnlMain.add(jTxtThreshold);
					// These starting texts, and the ones below, stay only until beforeShowPanel
					// finds a stored value for the matching key.
					jTxtThreshold.setText("200");
					jTxtThreshold.setBounds(203, 219, 42, 28);
				}
				{
					jLblBytes = new JLabel();
					jPnlMain.add(jLblBytes);
					jLblBytes.setText("bytes");
					jLblBytes.setBounds(254, 217, 63, 28);
				}
				{
					jLblFlushFreq = new JLabel();
					jPnlMain.add(jLblFlushFreq);
					jLblFlushFreq.setText(SdistConst.MSG_FLUSHFREQUENCY);
					jLblFlushFreq.setBounds(30, 257, 189, 28);
				}
				{
					jTxtFlushFrequency = new JTextField();
					jPnlMain.add(jTxtFlushFrequency);
					jTxtFlushFrequency.setText("1000");
					jTxtFlushFrequency.setBounds(203, 255, 63, 28);
				}
				{
					jLblSeconds = new JLabel();
					jPnlMain.add(jLblSeconds);
					jLblSeconds.setText("milliseconds");
					jLblSeconds.setBounds(273, 253, 105, 28);
				}
				{
					jLblMaximumSize = new JLabel();
					jPnlMain.add(jLblMaximumSize);
					jLblMaximumSize.setText(SdistConst.MSG_MAXIMUMFILESIZE);
					jLblMaximumSize.setBounds(30, 293, 189, 28);
				}
				{
					jTxtMaxFileSize = new JTextField();
					jPnlMain.add(jTxtMaxFileSize);
					jTxtMaxFileSize.setText("1000000");
					jTxtMaxFileSize.setBounds(203, 291, 70, 28);
				}

				{
					jlblbytes2 = new JLabel();
					jPnlMain.add(jlblbytes2);
					jlblbytes2.setText("bytes");
					jlblbytes2.setBounds(277, 289, 63, 28);
				}
				{
					jLblMaxFiles = new JLabel();
					jPnlMain.add(jLblMaxFiles);
					jLblMaxFiles.setText(SdistConst.MSG_MAXIMUMNUMBEROFFILES);
					jLblMaxFiles.setBounds(30, 327, 189, 28);
				}
				{
					jTxtMaxFiles = new JTextField();
					jPnlMain.add(jTxtMaxFiles);
					jTxtMaxFiles.setText("10");
					jTxtMaxFiles.setBounds(203, 327, 63, 28);
				}
				{
					jlblFiles = new JLabel();
					jPnlMain.add(jlblFiles);
					jlblFiles.setText("files");
					jlblFiles.setBounds(272, 326, 63, 28);
				}
				{
					jBtnReset = new JButton();
					jPnlMain.add(jBtnReset);
					jBtnReset.setText(SdistConst.MSG_BTN_RESTOREDEFAULTS);
					jBtnReset.setBounds(434, 364, 154, 28);
					// Restore Defaults first resets the model's map and then redraws the form from
					// it.
					jBtnReset.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jBtnResetActionPerformed(evt);
						}
					});
				}
				{
					jLblTimeFormat = new JLabel();
					jPnlMain.add(jLblTimeFormat);
					jLblTimeFormat.setText(SdistConst.MSG_TIMESTAMPFORMAT);
					jLblTimeFormat.setBounds(28, 364, 196, 28);
				}
				{
					ComboBoxModel jCmbTimeStampModel = new DefaultComboBoxModel(SdistAppModel.getInstance().getTimeStampFormats());
					jCmbTimeStampFormat = new JComboBox();
					jPnlMain.add(jCmbTimeStampFormat);
					jCmbTimeStampFormat.setModel(jCmbTimeStampModel);
					jCmbTimeStampFormat.setBounds(203, 364, 112, 28);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getNextPanelID() {
		// No more panels
		return null;
	}
	/**
	 * Returns a literal ID string, unlike SdistPnlOptions, which returns a PANEL_ID constant.
	 */
	public String getPrevPanelID() {
		return "PNLSUBSYSTEM";
	}
	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing one error dialog
	 * and returning false. The model is written only once every check has passed.
	 */
	public boolean beforeHidePanel() {
		if (jCmbLevel.getSelectedIndex()==-1){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDLEVEL,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (jCmbOutput.getSelectedIndex()==-1){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDOUTPUT,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (jCmbTimeStampFormat.getSelectedIndex()==-1){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDFORMAT,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// An empty path is rejected before validatePathName is consulted. The same two-step check
		// is applied to the file name below.
		if (jTxtFilePath.getText().equalsIgnoreCase("") || !SdistAppModel.validatePathName(jTxtFilePath.getText())){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDPATH,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (jTxtFileName.getText().equalsIgnoreCase("") || !SdistAppModel.validateFileName(jTxtFileName.getText())){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDFILENAME,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Each numeric field must parse as a long greater than zero. For example, "0", "-5",
		// "abc", "" and " 10" are all rejected, because parseLong does not accept spaces. A value
		// past the long range fails the same way.
		boolean rst = false;
		try {
			rst = Long.parseLong(jTxtThreshold.getText())>0;
		} catch(Exception e){
			rst = false;
		}
		if (!rst){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDTHRESHOLD,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			rst = Long.parseLong(jTxtFlushFrequency.getText())>0;
		} catch(Exception e){
			rst = false;
		}
		if (!rst){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDFREQUENCY,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			rst = Long.parseLong(jTxtMaxFileSize.getText())>0;
		} catch(Exception e){
			rst = false;
		}
		if (!rst){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDSIZE,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			rst = Long.parseLong(jTxtMaxFiles.getText())>0;
		} catch(Exception e){
			rst = false;
		}
		if (!rst){
			JOptionPane.showMessageDialog(this,SdistConst.MSG_SELECTVALIDNUMBER,SdistConst.MSG_ERROR,JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The entries are written into the map returned here, and setJavaPOSTraceProps is called
		// without arguments only after all of them are in place.
		HashMap mdl = SdistAppModel.getInstance().getJavaPOSTraceProps();
		mdl.put("TracerLevel",(String)jCmbLevel.getSelectedItem());
		mdl.put("TracerOutputTo",(String)jCmbOutput.getSelectedItem());
		mdl.put(SdistConst.JAVAPOS_PROP_TIMESTAMPFORMAT,(String)jCmbTimeStampFormat.getSelectedItem());
		String val = jTxtFilePath.getText().trim();
		// If user.home is "/home/u", then "/home/u/logs" is saved as "~/logs". A path outside the
		// home directory is saved unchanged.
		if (val.startsWith(System.getProperty("user.home"))){
			val = "~"+val.substring(System.getProperty("user.home").length());
		}
		// Drops a single trailing separator, so "/data/logs/" becomes "/data/logs".
		if (val.endsWith(File.separator)) val = val.substring(0,val.length()-1);
		mdl.put("TracerOutputFileLocation",val);
		mdl.put("TracerOutputFileName",jTxtFileName.getText().trim());
		// The numeric texts are stored as typed without trimming. This cannot add spaces, since
		// text with spaces has already failed parseLong.
		mdl.put("TracerOutputFileThreshold",jTxtThreshold.getText());
		mdl.put("TracerOutputToFileFlushFrequency",jTxtFlushFrequency.getText());
		mdl.put("TracerOutputFileMaxSize",jTxtMaxFileSize.getText());
		mdl.put("TracerOutputFileMaxFiles",jTxtMaxFiles.getText());

		// The checkbox is saved as the string "ON" or "OFF", which beforeShowPanel reads back
		// case-insensitively.
		mdl.put("TurnOnAllNamedTracers", ((jChkEnabled.isSelected()?"ON":"OFF")));
		
		SdistAppModel.getInstance().setJavaPOSTraceProps();
		return true;
	}
	/**
	 * Always returns true. If a key is missing, the checkbox and the text fields keep whatever
	 * they showed before, so after a reset only the keys that the reset put into the map are
	 * redrawn.
	 */
	public boolean beforeShowPanel() {
		HashMap mdl = SdistAppModel.getInstance().getJavaPOSTraceProps();
		String value = (String)mdl.get("TurnOnAllNamedTracers");
		if (value!=null){
			jChkEnabled.setSelected((value.equalsIgnoreCase("ON"))?true:false);
		}
		value = (String)mdl.get("TracerLevel");
		// Selects the first entry before searching, so a missing or unmatched value ends on index
		// 0. An empty combo would make this call throw.
		jCmbLevel.setSelectedIndex(0);
		if (value!=null){
			for(int i = 0; i < jCmbLevel.getItemCount(); i++){
				if (value.compareToIgnoreCase((String)jCmbLevel.getItemAt(i))==0){
					jCmbLevel.setSelectedIndex(i);
					break;
				}
			}
		}
		value = (String)mdl.get("TracerOutputTo");
		jCmbOutput.setSelectedIndex(0);
		if (value!=null){
			for(int i = 0; i < jCmbOutput.getItemCount(); i++){
				if (value.compareToIgnoreCase((String)jCmbOutput.getItemAt(i))==0){
					jCmbOutput.setSelectedIndex(i);
					break;
				}
			}
		}
		value = (String)mdl.get(SdistConst.JAVAPOS_PROP_TIMESTAMPFORMAT);
		jCmbTimeStampFormat.setSelectedIndex(0);
		if (value!=null){
			for(int i = 0; i < jCmbTimeStampFormat.getItemCount(); i++){
				if (value.compareToIgnoreCase((String)jCmbTimeStampFormat.getItemAt(i))==0){
					jCmbTimeStampFormat.setSelectedIndex(i);
					break;
				}
			}
		}
		String val = (String)mdl.get("TracerOutputFileLocation");
	    if (val!=null){
			// Reverses the "~" shortening. With user.home "/home/u", "~/logs" becomes
			// "/home/u/logs".
			if (val.startsWith("~")) val = System.getProperty("user.home")+val.substring(1);
			if (val.endsWith(File.separator)) val = val.substring(0,val.length()-1);
			jTxtFilePath.setText(val);
	    }
		value = (String)mdl.get("TracerOutputFileName");
		if (value!=null) jTxtFileName.setText(value);
		
	    String threshold = (String)mdl.get("TracerOutputFileThreshold");
	    if (threshold!=null){
	    	jTxtThreshold.setText(threshold);
	    }

		String flushFreq = (String)mdl.get("TracerOutputToFileFlushFrequency");
	    if (flushFreq!=null){
	    	jTxtFlushFrequency.setText(flushFreq);
	    }

	    String maxfilesize = (String)mdl.get("TracerOutputFileMaxSize");
	    if (maxfilesize!=null){
	    	jTxtMaxFileSize.setText(maxfilesize);
	    }

		String maxNumFiles = (String)mdl.get("TracerOutputFileMaxFiles");
	    if (maxNumFiles!=null){
	    	jTxtMaxFiles.setText(maxNumFiles);
	    }
		return true;
	}
	public void afterShowPanel() {
	}
	public String getID() {
		return PANEL_ID;
	}
	
	/**
	 * Must run beforeShowPanel after the model reset, or the form would keep showing the old
	 * values.
	 */
	private void jBtnResetActionPerformed(ActionEvent evt) {
		SdistAppModel.getInstance().initJavaPOSTraceProps();
		beforeShowPanel();
	}
	
}
