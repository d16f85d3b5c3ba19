/*
 * Main window of a JavaPOS service configuration tool: a split pane with a device tree on the left
 * and plugin tabs on the right, plus a bottom bar with Refresh and Auto-detect buttons, a status
 * legend and a status line. Selecting a tree node ends every plugin, passes the selected device,
 * category or bus to the plugin observable, and then rebuilds the right-hand tabs from the plugins
 * that report themselves visible. Auto-detection gathers entries through SDIPopulator into a
 * separate registry, asks whether and where to save, and adds only new entries to the loader's
 * registry. It then writes the whole registry as XML with a ".bak" backup that is restored on
 * failure, and finally refreshes. The cursor field is saved in autoDetect and restored by
 * getFileToSave, and SaveListener reads the saveDialog field to close the dialog.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jpos.tools.autoconfig.SDIPopulator;
import com.ibm.jpos.tools.sdicc.tree.DefaultTreeNodeListener;
import com.ibm.jpos.tools.sdicc.tree.DevBusTreeNodeUI;
import com.ibm.jpos.tools.sdicc.tree.DevCatTreeNodeUI;
import com.ibm.jpos.tools.sdicc.tree.DeviceTreeEvent;
import com.ibm.jpos.tools.sdicc.tree.DeviceTreeNodeUI;
import com.ibm.jpos.tools.sdicc.tree.DeviceTreePanel;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.util.JclHelper;
import com.ibm.posj.util.PosjUtility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

public class MainFrame extends JFrame
{

	/**
	 * Construct a new MainFrame
	 * @param sdiccModel	a reference to the CCModel
	 */
    public MainFrame(SdiccModel sdiccModel)
    {
        // The application title constant becomes the frame title.
        super(SdiccConst.TEXT_IBM_SDICC_APP);

        this.sdiccModel = sdiccModel;
        // init must run first: it fills pluginVector in createRightComponent, and setUpLookAndFeel
        // then walks those plugins to update their UIs.
        init();
        setUpLookAndFeel();
    }

	/**
	 * @return sdiccModel
	 */
	public SdiccModel getSdiccModel() {
		return sdiccModel;
	}

	/**
	 * Refresh the Jcl service config and all the Plugins
	 */
	public void refresh()
	{
		// The registry file is reloaded before the status line is rebuilt, so the printed path and
		// read-only flag describe the reloaded file; both observables are then notified with no
		// argument so the tree and the plugins redraw.
		JclHelper.getInstance().reloadRegistry();
		statusPanel.print(getRegistryStatus());
		sdiccModel.getDeviceObservable().notifyObservers();
		sdiccModel.getPluginObservable().notifyObservers();	
	}
	
	/**
	 * Call the autoconfigure methods and update Jcl service config.
	 */
	public void autoDetect()
	{
		// The current cursor is kept locally so it can be put back once detection, which may take
		// a while, has finished.
		Cursor current = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Detection runs before the user is asked to save, so an empty result stops without
		// showing the save dialog.
		Enumeration autoEntries = getAutocfgEntries();
		setCursor(current);
		autoDetect(autoEntries);
	}

	/**
	 * Add the given entries to the Jcl service config and save it.
	 * @param autoEntries	the JposEntries to add
	 */
	public void autoDetect(Enumeration autoEntries)
	{
		// Stored in a field rather than a local because getFileToSave also restores it on each of
		// its early returns.
		cursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// An empty detection result ends here with a message, before the save dialog is shown.
		if(!autoEntries.hasMoreElements()){
			//No devices found abort
			setCursor(cursor);
			JOptionPane.showMessageDialog(this, SdiccConst.MSG_AUTODETECT_NO_DEV_FOUND, 
					SdiccConst.WORD_AUTODETECTION, JOptionPane.INFORMATION_MESSAGE);
			return;
		}		
		
		//Should we save or not
		saveDialog = new SaveDialog(this);
		// The dialog is modal, so this call blocks until a button hides it; closing it with the
		// window control leaves the listener's initial -1, which the next test treats like Cancel.
		int res = saveDialog.showDialog();
		if(res != JOptionPane.OK_OPTION && res != SaveDialog.SAVE_AS){
			statusPanel.print(SdiccConst.MSG_AUTODETECT_CANCELED);
			setCursor(cursor);
			return;
		}
		
		//Add any new devices to the registry
		boolean showWarning = false;
		// A reload of the registry (refresh) replaces it in the loader, so it is taken from there.
		jposEntryRegistry = JposServiceLoader.getManager().getEntryRegistry();
		while(autoEntries.hasMoreElements()){
			JposEntry entry = (JposEntry) autoEntries.nextElement();			
			// Entries already in the registry are skipped, so running detection twice does not
			// duplicate devices; the scanner/scale warning is raised only for entries that were
			// actually added.
			if(!JclHelper.hasJposEntry(jposEntryRegistry, entry)){				
				jposEntryRegistry.addJposEntry(entry);
				if("Scanner".equals(entry.getPropertyValue("deviceCategory")) ||
	               "Scale".equals(entry.getPropertyValue("deviceCategory")) ){
					showWarning = true;
				}
			}
		}
		
		// A null result means the user cancelled or the target could not be written; getFileToSave
		// has already shown the message and restored the cursor, and nothing is written.
		File file = getFileToSave(res);
		if(file == null){
			return;
		}
		
		//Save to the selected file
		String fileName = file.getAbsolutePath();
		boolean rollBack = false;
		File fileBack = null;
		try{
			// The existing file is renamed aside first, e.g. "jpos.xml" becomes "jpos.xml.bak", so
			// the save writes a fresh file and the old content can be put back.
			fileBack = backupFile(file);
			Enumeration entries = jposEntryRegistry.getEntries();
			SimpleXmlRegPopulator xrp = new SimpleXmlRegPopulator();
			// Every entry in the registry is written, not only the detected ones, so the file ends
			// up matching the in-memory registry.
			xrp.save(entries, file.getAbsolutePath());	
			statusPanel.print(SdiccConst.MSG_AUTODETECT_SAVED_STATUS + 
							" - " + 
							file.getAbsolutePath());
		} catch (Exception ex) {
			// A failed save is traced and shown to the user, then the backup is moved back into
			// place.
			if(tracer.isOn()){
				trace(SdiccConst.MSG_AUTODETECT_ERROR);
 				tracer.print(ex);
			}
			JOptionPane.showMessageDialog(this,
                    SdiccConst.MSG_AUTODETECT_ERROR+" \n"+ ex.getMessage(),
                    SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
 			//Roll back the original file
			try{
				if(fileBack != null){
				// The backup is renamed back only if the target is absent or could be deleted;
				// rollBack is set before the rename so the finally block keeps the backup even if
				// the rename fails.
				if(!file.exists() || file.delete()){
					rollBack = true;
					fileBack.renameTo(new File(fileName));
				}
			}
			}catch(Exception e){
				if(tracer.isOn()){
					trace("Error restoring backup");
					tracer.print(e);
				}
			}
		} finally{
    		try{ 
    			// On the normal path the ".bak" file is no longer needed and is removed.
    			if(!rollBack){
    				fileBack.delete();
    			}
    		}catch(Exception e){
    			if(tracer.isOn()){
    				trace("Error deleting backup");
    				tracer.print(e);
    			}
    		}
			// Runs on success and on failure, so the registry, tree and plugins are reloaded from
			// whatever file is now on disk.
			refresh();			
			setCursor(cursor);
		}	
		
		// The scanner/scale notice is shown only after saving, so it does not appear when the user
		// cancels earlier.
		if(showWarning){
			JOptionPane.showMessageDialog(this, SdiccConst.MSG_AUTODETECT_SCN_SCL, 
				SdiccConst.WORD_AUTODETECTION, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Enable the LookAndFeel UI
	 * 
	 */
	public void setUpLookAndFeel() 
    {
		try {
			// The platform's own look and feel is used; components built before this call are
			// updated explicitly.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
			// Each plugin UI is updated separately because plugins not currently shown as tabs are
			// outside this frame's component tree.
			for (Iterator iter = pluginVector.iterator(); iter.hasNext();) {
				SwingUtilities.updateComponentTreeUI(
						((Plugin) iter.next()).getUI());
			}
			invalidate();
			validate();
			repaint();
		} catch (Exception e) {
			if (tracer.isOn()) {
				trace("Error setting look&Feel");
				tracer.print(e);
			}
		}
    }

	/**
	 * Close the application
	 */
	public void close()
	{
		// Ends the whole JVM, the same effect as closing the window with EXIT_ON_CLOSE.
		System.exit(0);
	}

	/**
	 * Initialize the frame by constructing all the UI, and adding the plugins
	 * 
	 */
	protected void init()
	{        
        getContentPane().setLayout(new BorderLayout());
		setJMenuBar(createMenu());        

        JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		jSplitPane.setDividerLocation(DEFAULT_VERTICAL_SPLIT_PANE_LOCATION);
		jSplitPane.setOneTouchExpandable(true);

        jSplitPane.setLeftComponent(createLeftComponent());
        // Building the right side creates and initialises every plugin but adds no tabs; tabs
        // appear only when checkVisiblePlugins runs after a tree selection.
        jSplitPane.setRightComponent(createRightComponent());
        getContentPane().add(jSplitPane,BorderLayout.CENTER);

        getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);
        // The size must be set before centerFrame, which centres using getSize().
        setSize(DEFAULT_SIZE);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        centerFrame();
        // Selects the first tree row once the tree listener is attached in createLeftComponent.
        devTreePanel.setSelectedRow(0);
        jposEntryRegistry = JposServiceLoader.getManager().
        		getEntryRegistry();
        // The loader's registry is loaded only when it has not been loaded already, so an existing
        // load is not repeated.
        if(!jposEntryRegistry.isLoaded()){
        	jposEntryRegistry.load();
        }
        statusPanel.print(getRegistryStatus());
	}

	/**
	 * Create the default menu
	 * @return the default  menu
	 *
	 */
	protected JMenuBar createMenu()
	{
		return new SdiccMenuBar(this);
	}

	/**
	 * Create the left tabbed pane
	 * @return the left tabbed pane
	 *
	 */
	protected JComponent createLeftComponent()
	{
		JTabbedPane leftTabbedPane = new JTabbedPane();
		leftTabbedPane.setTabPlacement(JTabbedPane.TOP);
		// The listener must be attached before the observer is notified, so that tree selections
		// reach DevListener.
		devTreePanel.addDeviceTreeListener(devTreeListener);
		sdiccModel.getDeviceObservable().addObserver(
				devTreePanel.getObserver());
		// Notifying right away fills the tree before the frame is shown.
		sdiccModel.getDeviceObservable().notifyObservers();
		leftTabbedPane.add(devTreePanel.getName(),devTreePanel);

		return leftTabbedPane;
	}


	/**
	 * Create the right tabbed pane.
	 * All the visible Plugins will be displayed
	 * @return the right tabbed pane.
	 *
	 */
	protected JComponent createRightComponent()
	{
		trace("-->entering createRightComponent()");
		rightTabbedPane = new JTabbedPane();
		rightTabbedPane.setTabPlacement(JTabbedPane.TOP);
		rightTabbedPane.addChangeListener(tabListener);
		String[] files = getSdiccModel().getPluginNameClass();

		for(int i = 0; i < files.length; i++)
		{
			try
			{
				// Plugins are created from the class names the model supplies; one that fails to
				// build or init is reported and skipped, and the loop goes on with the rest.
				Plugin plugin = getSdiccModel().createPlugin(files[i]);
				plugin.init();
				// Each plugin's observer is registered so later notifyObservers calls with a
				// device, category or bus reach it.
				sdiccModel.getPluginObservable().addObserver(plugin.getObserver());
				pluginVector.add(plugin);
				trace(files[i] + " Plugin added");
			}catch (Exception e) {
				JOptionPane.showMessageDialog(getParent(),
						SdiccConst.TEXT_ERROR_CREATING_COMPONENT+" : "+files[i],
						SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
				trace("Error when creating a Plugin class : "+e.toString());
			}
		}
		trace("Number of plugin observers:"+sdiccModel.getPluginObservable().countObservers());
		trace("<--leaving createRightComponent()");
		return rightTabbedPane;
	}


	/**
	 * Create the bottom panel
	 * @return the bottom panel
	 * 
	 */
	protected JComponent createBottomPanel()
	{		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout( new BoxLayout( bottomPanel, BoxLayout.Y_AXIS) );
		JPanel devStatus = new JPanel();
		
		// The three icons with their captions form a legend for the device states shown in the
		// tree.
		String iconName = READY_IMG;
		Icon icon = com.ibm.posj.util.PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + iconName );
		JLabel statLabel = new JLabel(SdiccConst.TEXT_AUTODETEC_READY_LEGEND, icon, SwingConstants.LEFT);
		devStatus.add(statLabel);
		
		iconName = ONLINE_IMG;
		icon = com.ibm.posj.util.PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + iconName );
		statLabel = new JLabel(SdiccConst.TEXT_AUTODETEC_ONLINE_LEGEND, icon, SwingConstants.LEFT);
		devStatus.add(statLabel);
		
		iconName = OFFLINE_IMG;
		icon = com.ibm.posj.util.PosjUtility.getTreeImage("com/ibm/jpos/res/images/" + iconName );
		statLabel = new JLabel(SdiccConst.TEXT_AUTODETEC_OFFLINE_LEGEND, icon, SwingConstants.LEFT);
		devStatus.add(statLabel);
		
		JButton refreshButton = new JButton(SdiccConst.WORD_REFRESH);
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){
				refreshButtonClicked();				
			}
		});
		
		JButton autoDetecButton = new JButton(SdiccConst.WORD_AUTODETECTION);
		// Mnemonics are set only for English, where the letters A and R match the button captions.
		if(Locale.getDefault().getLanguage().equals(LANGUAGE_EN)){
			autoDetecButton.setMnemonic('A');
			refreshButton.setMnemonic('R');
		}
		autoDetecButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){
				autoDetectButtonClicked();				
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(refreshButton);
		buttonPanel.add(autoDetecButton);		
		buttonPanel.add(devStatus);
		bottomPanel.add(buttonPanel);
		bottomPanel.add(statusPanel);
		return bottomPanel;
	}

	/**
	 * Center the frame.
	 * Called from init()
	 * 
	 */
	protected void centerFrame()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getSize().width) / 2,(screenSize.height - getSize().height) / 2);
	}

	/**
	 * Loop in all the plugins and check if they are
	 * visible.
	 * 
	 */
	protected void checkVisiblePlugins()
	{
		if(tracer.isOn()) trace("-->entering checkVisiblePlugins()");
		// All tabs are dropped and rebuilt, so plugins that became hidden for the new selection
		// disappear.
		rightTabbedPane.removeAll();
		for(int i = 0; i < pluginVector.size(); i++)
		{
			Plugin plugin =
				(Plugin)pluginVector.elementAt(i);
			if(plugin.isPluginVisible())
				rightTabbedPane.add(plugin.getName(), plugin.getUI());
			if(tracer.isOn()) trace("Is "+plugin.getName()+
					" visible ?"+plugin.isPluginVisible());
		}
		// Tab changes trigger endPlugins through TabListener, which hides plugin UIs, so the first
		// tab's component is made visible again after the rebuild.
		if(rightTabbedPane.getTabCount() > 0){
			rightTabbedPane.getComponentAt(0).setVisible(true);
		}
		if(tracer.isOn()) trace("<--leaving checkVisiblePlugins()");
	}

	/**
	 * End the plugins
	 * 
	 * 
	 */
	protected void endPlugins()
	{
		// Each plugin is ended and its UI hidden; a failure in one plugin is reported and the loop
		// carries on with the others.
		for(int i = 0; i < pluginVector.size(); i++)
		{
			Plugin plugin =
				(Plugin)pluginVector.elementAt(i);
			try
			{
				plugin.end();
				plugin.getUI().setVisible(false);
			}catch (Exception e)
			{
				JOptionPane.showMessageDialog(getParent(),
						SdiccConst.TEXT_ERROR_ENDING_COMPONENT+" : "+plugin.getName(),
						SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
				trace(".endPlugins() Error when ending the "+plugin.getName()+" Plugin class : "+e.toString());
			}
		}
	}

	/**
	 * Write a trace message.
	 * @param msg	trace
	 * 
	 */
	protected void trace(String msg)
	{
		tracer.println(msg);
	}

	/**
	 * @return tipsDialog
	 * @throws IOException
	 */
	protected JDialog getTipsDialog() throws IOException
	{
		// The tips dialog is created on first use and cached for later calls.
		if(tipsDialog == null)
			tipsDialog = new TipsDialog(this,getSdiccModel());
		return tipsDialog;
	}
	
	/**
	 * Call the refresh method when Refresh button is clicked.
	 * 
	 */
	private void refreshButtonClicked(){
		refresh();		
	}
	
	/**
	 * Call the autoDetect method when the AutoDetect button has
	 * been clicked.
	 * 
	 */
	private void autoDetectButtonClicked(){		
		autoDetect();
	}
	
	/**
	 * Get the JposEntries found by the autoconfig populators
	 * @return	Entries detected		
	 */
	private Enumeration getAutocfgEntries(){
		//Supply the SDIPopulator with a custom registry
		SimpleEntryRegistry entryReg = new SimpleEntryRegistry(null);
		// The registry is set statically on SDIPopulator, so it has to be set before load() is
		// called.
		SDIPopulator.setJposEntryRegistry(entryReg);
		new SDIPopulator().load();
		return entryReg.getEntries();
	}	
	
	/**
	 * Get the default directory where the registry file can be found
	 * @return default JavaPOS directory
	 */
	private String getDefaultDir(){
		// The default folder is the install directory plus a platform folder, e.g. "/opt/pos"
		// becomes "/opt/pos/javapos" on non-Windows systems and gets "ibmjpos" on Windows.
		String dir = PosSystemManager.getInstallDir();
		if(FileUtil.isWindows())
			dir = dir + File.separator + WIN_DIR;
		else
			dir = dir + File.separator + LINUX_DIR;
		return dir;
	}
	
	/**
	 * Get a file dialog
	 * @return	JFileChooser
	 */
	private JFileChooser getFileDialog(){
		File defPath = new File(getDefaultDir());
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(defPath);
		// The chooser starts with the current registry file name already filled in, inside the
		// default folder.
		File defFile = new File(getDefaultDir() +
								File.separator +
								JclHelper.getInstance().getRegistryFileName());
		fileChooser.setSelectedFile(defFile);
		fileChooser.setDialogTitle(SdiccConst.TEXT_SAVEAS);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileFilter = new JposFileFilter();
		fileChooser.resetChoosableFileFilters();
		// Only the XML registry filter is offered; the "all files" choice is removed.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(fileFilter);
		
		return fileChooser;
	}
	
	/**
	 * Backup an existing file
	 * @param file	file to backup
	 * @return		backup file
	 */
	private  File backupFile(File file){
		File backup = null;
		try{
			backup = new File(file.getAbsolutePath() + ".bak");
			// The result of renameTo is not checked, so the ".bak" path is returned even when no
			// rename took place, for example when the file did not exist yet.
			file.renameTo(backup);
		}catch(Exception e){
			if(tracer.isOn()){
				trace("error creating backup file");
				tracer.print(e);
			}			
		}
		return backup;		
	}
	
	/**
	 * Get the file to save to. Will show a file dialog if needed
	 * @param option which option the user choose from the SaveDialog
	 * @return	the file selected
	 */	
	private File getFileToSave(int option){
		File file = null;		
		// A known registry path with OK chosen means overwriting that file in place; a missing
		// path or Save As goes to the file chooser.
		regFileName = JclHelper.getInstance().getRegistryFileNamePath();
		//We are only able to replace the current file if its
		//writable
		if(regFileName != null && option != SaveDialog.SAVE_AS){
			file = new File(regFileName);
			// The in-place save is refused when the current registry file is read-only.
			if(!file.canWrite()){
				JOptionPane.showMessageDialog(this,
	                    SdiccConst.MSG_AUTODETECT_FILE_WRITE_DENIED+"\n" +
		                 regFileName , 
		                 SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
				setCursor(cursor);
				return null;
			}
		}
		//Try to create new file
		else{
			JFileChooser fileChooser = getFileDialog();
			int res;
			boolean flag;
			// The chooser reopens whenever the user declines to overwrite an existing file, and
			// closes for good on cancel, an unwritable folder or an unwritable file.
			do{
				flag = false;
				res = fileChooser.showSaveDialog(this);
				if(res != JFileChooser.APPROVE_OPTION){
					statusPanel.print(SdiccConst.MSG_AUTODETECT_CANCELED);
					setCursor(cursor);
					return null;
				}
				file = fileChooser.getSelectedFile();
				//Check see if we can write to the directory
				if(!file.getParentFile().canWrite()){
					JOptionPane.showMessageDialog(this,
		                    SdiccConst.MSG_AUTODETECT_FILE_WRITE_DENIED+"\n" +
			                 file.getParentFile().getAbsolutePath() , 
		                     SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
					setCursor(cursor);
					return null;
				}	
				if(file.exists()){
					if(!file.canWrite()){
						JOptionPane.showMessageDialog(this,
			                    SdiccConst.MSG_AUTODETECT_FILE_WRITE_DENIED+"\n" +
				                 file.getAbsolutePath() , 
			                     SdiccConst.WORD_ERROR, JOptionPane.ERROR_MESSAGE);
						setCursor(cursor);
						return null;
					}
					String msg = SdiccConst.WORD_FILE + " " + 
						              file.getName()   + " " +
						              SdiccConst.MSG_OVERWRITE_FILE;
					// Answering No sets flag, so the loop shows the chooser again instead of
					// returning.
					res = JOptionPane.showConfirmDialog(this,
							msg,
							SdiccConst.WORD_AUTODETECTION,
							JOptionPane.YES_NO_OPTION);
					if(res != JOptionPane.YES_OPTION){
						flag = true;
					}
						
				}
			} while(flag);
		}
		return file;
	}
	
	/**
	 * Get the status on the current registry file
	 * @return	status string		
	 */
	private String getRegistryStatus(){
		String regStatus = null;
		// Also refreshes the regFileName field shared with getFileToSave.
		regFileName = JclHelper.getInstance().getRegistryFileNamePath();
		if(regFileName != null){
			regStatus = SdiccConst.MSG_REGISTRY_LOAD + " - " + regFileName;
			File file = new File(regFileName);
			// A read-only file is marked in the status text, matching the write check
			// getFileToSave makes before an in-place save.
			if(!file.canWrite()){
				regStatus = regStatus + 
					" (" +  SdiccConst.TEXT_AUTODETEC_READ_ONLY + ") ";
			}
		}else{
			regStatus = SdiccConst.MSG_NO_REGISTRY;
		}		
		
		return regStatus;
	}
	
	/**
	 * Each of the three handlers follows the same order: end the plugins, send the selected object
	 * to the plugin observers so each plugin decides its visibility, then rebuild the tabs.
	 */
	class DevListener implements DefaultTreeNodeListener
	{
		public void newDeviceSelected(DeviceTreeEvent event)
		{
			DeviceTreeNodeUI deviceTreeNodeUI = 
				(DeviceTreeNodeUI)event.getTreeNodeUI();
			MainFrame.this.endPlugins();
			MainFrame.this.getSdiccModel().getPluginObservable().
				notifyObservers(deviceTreeNodeUI.getDevice());
			MainFrame.this.checkVisiblePlugins();
		}

		public void newDevCatSelected(DeviceTreeEvent event)
		{
			DevCatTreeNodeUI devCatTreeNodeUI =
				(DevCatTreeNodeUI)event.getTreeNodeUI();
			MainFrame.this.endPlugins();
			MainFrame.this.getSdiccModel().getPluginObservable().
				notifyObservers(devCatTreeNodeUI.getDevCat());
			MainFrame.this.checkVisiblePlugins();
		}

		public void newDevBusSelected(DeviceTreeEvent event)
		{
			DevBusTreeNodeUI devBusTreeNodeUI =
				(DevBusTreeNodeUI)event.getTreeNodeUI();
			MainFrame.this.endPlugins();
			MainFrame.this.getSdiccModel().getPluginObservable().
				notifyObservers(devBusTreeNodeUI.getDevBus());
			MainFrame.this.checkVisiblePlugins();
		}
	}

	/**
	 * Any change of the selected tab ends every plugin and hides its UI.
	 */
	class TabListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			MainFrame.this.endPlugins();
		}
	}
	
	/*
	 * A dialog which tells the user that the Service Configuration
	 * wll be modified and gives the ability to save the changes.
	 */
	class SaveDialog extends JDialog{
		private static final long serialVersionUID = -9005277725712149092L;
		SaveListener saveListener;
		/**
		 * 3 does not clash with JOptionPane.OK_OPTION (0) or CANCEL_OPTION (2), so the three
		 * button results stay distinct.
		 */
		private static final int SAVE_AS = 3;
		
	    public SaveDialog(Frame owner)
				throws HeadlessException
		{
			// The dialog is modal, which is what makes showDialog wait for a button.
			super(owner, SdiccConst.WORD_AUTODETECTION, true);	  
			// Three quarters of the frame width using integer division, e.g. 730 / 4 = 182, times
			// 3 = 546 pixels.
			setSize(MainFrame.this.getWidth() / 4 * 3 , 100);
			setResizable(false);
			JPanel buttonPanel = new JPanel();
			JPanel labelPanel  = new JPanel();
			buttonPanel.setLayout(new FlowLayout());
			labelPanel.setLayout(new FlowLayout());
			setLocationRelativeTo(MainFrame.this);
			
			// A new listener comes with each dialog, so the stored action starts at -1 every time
			// autoDetect builds a new SaveDialog.
			saveListener = new SaveListener();
			
			JLabel message = new JLabel(SdiccConst.MSG_AUTODETECT_SAVE_DIALOG);
			labelPanel.add(message);
			JButton okButton = new JButton(SdiccConst.WORD_OK);
			okButton.addActionListener(saveListener);
			JButton saveAsButton = new JButton(SdiccConst.TEXT_SAVEAS);
			saveAsButton.addActionListener(saveListener);
			JButton cancelButton = new JButton(SdiccConst.WORD_CANCEL);
			cancelButton.addActionListener(saveListener);
			buttonPanel.add(okButton);
			buttonPanel.add(saveAsButton);
			buttonPanel.add(cancelButton);
			
			getContentPane().add(labelPanel,BorderLayout.NORTH);
			getContentPane().add(buttonPanel,BorderLayout.CENTER);			
		}	
		
		public int showDialog(){
			setVisible(true);
			// Read after setVisible returns, i.e. after a button has hidden the dialog or the
			// window was closed.
			return saveListener.getAction();
		}
	}
	
	/*
	 * A listener for the action from the save dialog
	 */
	class SaveListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			// Buttons are identified by their caption, which is their default action command, so
			// these constants must match the button labels.
			if(e.getActionCommand().equals(SdiccConst.WORD_CANCEL)){
				action = JOptionPane.CANCEL_OPTION;
			}else if(e.getActionCommand().equals(SdiccConst.WORD_OK)){
				action = JOptionPane.OK_OPTION;
			}else if(e.getActionCommand().equals(SdiccConst.TEXT_SAVEAS)){
				action = SaveDialog.SAVE_AS;
			}
			// Hiding the modal dialog releases the blocked showDialog call.
			saveDialog.setVisible(false);			
		}
		public int getAction(){
			return action;
		}
		/**
		 * -1 matches none of the three actions, so closing the dialog without a button counts as a
		 * cancel.
		 */
		int action = -1;
	}
	/*
	 * FileFilter for Jpos registry files
	 */
	class JposFileFilter extends FileFilter{
		public boolean accept(File f) {
			// Folders are accepted so that the user can still browse into them in the chooser.
			if (f.isDirectory()) {
				return true;
			}
			// Only names ending in lowercase ".xml" are listed; the test is case-sensitive.
			if(f.getName().endsWith(".xml")){
				return true;
			}
			return false;
		}
		//The description of this filter
		public String getDescription() {
			// The description shows the registry file name currently configured in JclHelper.
			return "JavaPOS Registry (" + JclHelper.getInstance().getRegistryFileName() + ")" ;
		}
	}

	/**
	 * Holds every plugin that was created successfully, in creation order; checkVisiblePlugins,
	 * endPlugins and setUpLookAndFeel all iterate over it.
	 */
	private Vector pluginVector = new Vector(0);
	private JTabbedPane rightTabbedPane = null;
	private SdiccModel sdiccModel = null;
	private StatusPanel statusPanel = new StatusPanel();
	private DeviceTreePanel devTreePanel = new DeviceTreePanel();
	private DefaultTreeNodeListener devTreeListener = new DevListener();
	private TabListener tabListener = new TabListener();
	private Tracer tracer = TracerFactory.getInstance().
			createTracer("POSCC","MainFrame");
	/**
	 * Set in init and taken again from the loader in autoDetect, since a reload can replace the
	 * loader's registry.
	 */
	private JposEntryRegistry jposEntryRegistry;
	private JposFileFilter fileFilter = null;
	private String regFileName = null;
	/**
	 * Shared between autoDetect and getFileToSave so that either one can restore the cursor that
	 * autoDetect replaced.
	 */
	private Cursor cursor = null;
	private JDialog tipsDialog = null;
	private SaveDialog saveDialog = null;
    public static final int DEFAULT_VERTICAL_SPLIT_PANE_LOCATION = 195;
    public static final Dimension DEFAULT_SIZE = new Dimension(730, 530);
	public static final String LANGUAGE_EN = "en";
	
    //Constants
    private static final long serialVersionUID = 1L;
    private static final String WIN_DIR = "ibmjpos";
    private static final String LINUX_DIR = "javapos";
    private static final String READY_IMG = "ready.gif";
    private static final String ONLINE_IMG = "online.gif";
    private static final String OFFLINE_IMG = "offline.gif";
    private static final String JPOS_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n" +
    "<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\"\n" +
    "\t\t\t\t\t\"jpos/res/jcl.dtd\">\n" +
    "<JposEntries>\n";

    private static final String JPOS_END = "</JposEntries>";


}
