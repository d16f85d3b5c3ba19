package com.ibm.jpos.tools.sdist;

import com.ibm.jpos.tools.sdist.model.EnvironmentModel;
import com.ibm.jpos.tools.sdist.model.JavaPOSTracingModel;
import com.ibm.jpos.tools.sdist.panels.SdistAppPanel;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.Event;
import java.io.File;
import java.util.HashMap;

/**
 * Singleton model of the support wizard: holds the registered panels keyed by id, the current
 * panel, the session mode and a working copy of the JavaPOS trace properties that only reaches
 * JavaPOSTracingModel on finish.
 */
public class SdistAppModel {

	/***************************************************************************/
	/************************ PUBLIC CONSTANTS *********************************/
	/***************************************************************************/

	/**
	 * Mode for creating the model: starts a support session
	 */
	public static final int MODE_STARTSESSION = 1;

	/**
	 * 	Mode for creating the model: ends a support session
	 */
	public static final int MODE_ENDSESSION	= 2;

	/**
	 * Gets an instance of the SdistAppModel
	 * @return SdistAppModel instance
	 */
	public static SdistAppModel getInstance() {
		// Lazy creation without synchronization, so the first call must come from a single thread,
		// normally the UI thread that builds SdistAppView.
		if (myInstance == null)
			myInstance = new SdistAppModel();

		return myInstance;
	}

	/***************************************************************************/
	/************************ CONSTRUCTOR/DESTRUCTOR ***************************/
	/***************************************************************************/

	/**
	* Creates SdistAppModel
	*/
	private SdistAppModel() {
		// Keys are whatever addPanel receives; setCurrentPanel and the tracing code cast them to
		// String, so callers must pass String ids such as the PNLID_* constants.
		panels = new HashMap();
	}

	/***************************************************************************/
	/********************** GENERAL PURPOSE METHODS ****************************/
	/***************************************************************************/

	/**
	* Associates the view with its model
	*/
	public void setView(SdistAppView view) {
		myView = view;
	}

	/**
	* Gets the current panel that the user is working with
	*/
	public SdistAppPanel getCurrentPanel() {
		return currentPanel;
	}


	/**
	* Adds a panel to the model
	*/
	public void addPanel(Object key, SdistAppPanel pnl) {
		panels.put(key, pnl);
	}

	/**
	 * Sets the panel identified by key as the current panel
	 */
	public void setCurrentPanel(Object key) throws Exception{
		SdistAppPanel oldPanel;
		SdistAppPanel newPanel;

		// The cast to String here throws ClassCastException for a non-String key, even before the
		// lookup is tried.
		if(tracer.isOn())
			tracer.println(3,"-->setCurrentPanel" +
				((String) key));

		newPanel = (SdistAppPanel) panels.get(key);
		// An unknown key leaves currentPanel unchanged and surfaces as an exception carrying the
		// internal error message.
		if (newPanel == null)
			throw new Exception(SdistConst.MSG_INTERNALERROR);
		oldPanel = currentPanel;
		currentPanel = newPanel;
		// Compared by identity, so selecting the panel that is already current sends no
		// panel-changed event and the buttons are not refreshed.
		if (oldPanel != currentPanel && myView != null) {
			myView.ProcessEvent(new Event(this, SdistConst.EVENT_PANEL_CHANGED, null), oldPanel, currentPanel);
		}
		if(tracer.isOn())
			tracer.println(3,"<--setCurrentPanel");
	}

	/**
	* Returns an array with possible levels, see SdistConst.LEVEL_* constants
	*/
	public Object[] getLevels() {
		return new String[] {
			SdistConst.LEVEL_MINIMAL,
			SdistConst.LEVEL_NORMAL,
			SdistConst.LEVEL_MAXIMUM
		};
	}
	
	/**
	 * Returns an array with possible outputs, see SdistConst.OUT_* constants
	 */
	public Object[] getOutputs() {
		return new String[] {
			SdistConst.OUT_CONSOLE,
			SdistConst.OUT_FILE,
			SdistConst.OUT_LOGGING
		};
	}
		
	/**
	 * Get the time stamp format
	 */
	public Object[] getTimeStampFormats() {
		return new String[] {
			SdistConst.FORMAT_DATE,
			SdistConst.FORMAT_MSECS
		};
	}
	
	/**
	 * Gets the path where session files are placed
	 * @return Path where session files are placed
	 */
	public String getSessionFilesPath() {
		return EnvironmentModel.getInstance().getSendFolderLocation();
	}
	
	/**
	 * Sets the path where session files will be placed
	 * @param sessionPath Path to be set
	 */
	public void setSessionFilesPath(String sessionPath) {
		EnvironmentModel.getInstance().setSendFolderLocation(sessionPath);
	}
		
	/**
	 * Returns false, and commits nothing, when the current panel refuses to hide; currentPanel
	 * must already be set or this throws NullPointerException.
	 */
	public boolean close(int rtn) {
		boolean goHide;
		JavaPOSTracingModel mdl;

		goHide = currentPanel.beforeHidePanel();
		if (!goHide)
			return goHide;

		// Only RTN_FINISH commits anything; cancel and error close without touching the saved
		// trace configuration.
		if (rtn == SdistConst.RTN_FINISH && modelMode == SdistAppModel.MODE_STARTSESSION) {
			
			mdl = JavaPOSTracingModel.getInstance();
			// Pushes the edited copy into the tracing model and then persists it, so edits made in
			// the panels are kept only from this point on.
			mdl.setAllTraceProps(javaPosProps);
			mdl.saveChanges();
			
		} else if (rtn == SdistConst.RTN_FINISH && modelMode == SdistAppModel.MODE_ENDSESSION) {
			
			mdl = JavaPOSTracingModel.getInstance();
			// Ending a session hands the tracing model the configured send folder as the place to
			// write the session files.
			mdl.endSession(EnvironmentModel.getInstance().getSendFolderLocation());		
			
		}
		return goHide;
	}
	
	/**
	 * Call before the panels are shown: in start mode it snapshots the current trace properties
	 * that the panels edit and close later saves.
	 */
	public void setMode(int mode) {
		JavaPOSTracingModel mdl;
		
		mdl = JavaPOSTracingModel.getInstance();
		modelMode = mode;
		// In end mode javaPosProps keeps its prior value, which may be null if it was never
		// loaded.
		if (modelMode != SdistAppModel.MODE_ENDSESSION)
			javaPosProps = mdl.getAllTraceProps();
	}
	
	public int getMode() {
		return modelMode;
	}

	/***************************************************************************/
	/********************** JAVAPOS TRACING METHODS ****************************/
	/***************************************************************************/
	
	/**
	 * Sets the JavaPOS trace properties to the value specified
	 *
	 */
	public void setJavaPOSTraceProps() {
		JavaPOSTracingModel mdl;

		mdl = JavaPOSTracingModel.getInstance();
		mdl.setAllTraceProps(javaPosProps);
	}
	
	/**
	 * Gets the HashMap with JavaPOS Trace properties
	 * @return      HashMap with JavaPOS trace properties
	 */
	public HashMap getJavaPOSTraceProps() {
		return javaPosProps;
	}
	
	/**
	 * Initializes the hashmap used for JavaPOS properties with default values
	 */
	public void initJavaPOSTraceProps() {
		JavaPOSTracingModel mdl;

		mdl = JavaPOSTracingModel.getInstance();
		// Replaces the working copy with defaults without saving; the change reaches the tracing
		// model only through setJavaPOSTraceProps or a finish.
		javaPosProps = mdl.getAllDefaultProps();
	}

	/**
	 * Determines if the JavaPOSTracing Monitor is enabled or disabled
	 *
	 * @return	True  = trace-capable
	 * 			False = trace-disabled
	 */
	public boolean isJavaPOSTraceEnabled() {
		JavaPOSTracingModel mdl;

		mdl = JavaPOSTracingModel.getInstance();
		return mdl.isTraceEnabled();
	}

	/***************************************************************************/
	/************************ VALIDATION METHODS *******************************/
	/***************************************************************************/

	/**
	 * Validates that the filename passed is ok
	 * 
	 * @param	fileName		File name to be validated
	 * @return	True  = File name correct
	 * 			False = File name not correct
	 */
	public static boolean validateFileName(String fileName) {
		int i;
		
		// A null name throws NullPointerException rather than returning false.
		if (fileName.length() == 0)
			return false;

		if(fileName.equals(""))
			return false;
	
		// Names made only of whitespace are rejected too.
		if (fileName.trim().equals(""))
			return false;

		// Any path separator or drive colon is rejected, so the value must be a bare file name
		// without a folder.
		for (i = 0; i < invalidFileCharacters.length; i++)
			if (fileName.indexOf(invalidFileCharacters[i]) != -1)
				return false;

		return true;
	}
	
	/**
	 * Validates that the pathname passed is ok
	 * 
	 * @param	pathName		Path name to be validated
	 * @return	True  = Path name correct
	 * 			False = Path name not correct
	 */
	public static boolean validatePathName(String pathName) {
		int i;
		int ndx;
		
		// A colon is allowed only as the second character, as in a drive prefix "C:"; checking
		// both first and last index rejects "C:a:b" as well as "ab:c".
		ndx = pathName.indexOf(':');
		if (ndx != 1 && ndx != -1)
			return false;
		ndx = pathName.lastIndexOf(':');
		if (ndx != 1 && ndx != -1)
			return false;
		// Only the separator of the running platform is accepted, so "a\b" fails where
		// File.separator is "/" and "a/b" fails on Windows.
		if (pathName.indexOf('\\') != -1 && File.separator.equals("\\") == false)
			return false;
		if (pathName.indexOf('/') != -1 && File.separator.equals("/") == false)
			return false;
		// Unlike file names, separators and colon are allowed here because they were checked
		// above.
		for (i = 0; i < invalidPathCharacters.length; i++)
			if (pathName.indexOf(invalidPathCharacters[i]) != -1)
				return false;
		return true;
	}
	
	/***************************************************************************/
	/*********************** MEMBER VARIABLES **********************************/
	/***************************************************************************/

	private int             modelMode      = SdistAppModel.MODE_STARTSESSION;
	private SdistAppPanel   currentPanel;
	private HashMap         panels         = null;
	private HashMap			javaPosProps   = null;
	private SdistAppView    myView         = null;
    private static SdistAppModel myInstance = null;
	private Tracer tracer = TracerFactory.getInstance().
								createTracer("SdistAppModel");

	/**
	 * Exposed as public mutable arrays; changing an element changes validation for all callers.
	 */
	public static final char[] invalidFileCharacters = {'\\', '/', ':', '*', '?',
												 '\'', '<', '>', '|', '"'};
	public static final char[] invalidPathCharacters = {'*', '?',
												 '\'', '<', '>', '|', '"'};
}
