/*
 * Collects the constants shared by the support tool's wizard. Labels and messages are looked up
 * through SdistResource once, when the interface is initialised. Fixed literals cover the button
 * action commands, the return codes given to close, the event ids handled by
 * SdistAppView.ProcessEvent, the page keys, the JavaPOS trace property names and the choices that
 * SdistAppModel offers for level, output and time stamp format. Code that implements or names this
 * interface sees all of these, together with what ResourceConst declares.
 */
package com.ibm.jpos.tools.sdist;

import com.ibm.jutil.ResourceConst;

/**
 * Interface fields are implicitly public, static and final, so implementing this interface only
 * brings these names into scope.
 */
public interface SdistConst extends ResourceConst  {
	public static final String MSG_APPTITLE              = "IBM UnifiedPOS Support Tool";
	public static final String MSG_VERSION               = " v 1.0.0";
	
	/**
	 * Values from SdistResource.getString are not compile-time constants, so they are computed at
	 * interface initialisation and are not copied into the classes that read them.
	 */
	public static final String MSG_MAINMENUTITLE         = SdistResource.getString("MSG_MAINMENUTITLE");
	public static final String MSG_MAINMENUOP1           = SdistResource.getString("MSG_MAINMENUOP1");
	public static final String MSG_MAINMENUOP1TOOLTIP    = SdistResource.getString("MSG_MAINMENUOP1TOOLTIP");
	public static final String MSG_MAINMENUOP2           = SdistResource.getString("MSG_MAINMENUOP2");
	public static final String MSG_MAINMENUOP2TOOLTIP    = SdistResource.getString("MSG_MAINMENUOP2TOOLTIP");
	public static final String MSG_SUBSYSTEMPANE1TOOLTIP = SdistResource.getString("MSG_SUBSYSTEMPANE1TOOLTIP");
	public static final String MSG_SUBSYSTEMPANE2TOOLTIP = SdistResource.getString("MSG_SUBSYSTEMPANE2TOOLTIP");
	public static final String MSG_SUBSYSTEMPANE3TOOLTIP = SdistResource.getString("MSG_SUBSYSTEMPANE3TOOLTIP");
	public static final String MSG_SUBSYSTEMTITLE        = SdistResource.getString("MSG_SUBSYSTEMTITLE");
	public static final String MSG_JAVAPOS               = SdistResource.getString("MSG_JAVAPOS");
	public static final String MSG_OPOS                  = SdistResource.getString("MSG_OPOS");
	public static final String MSG_POSS                  = SdistResource.getString("MSG_POSS");
	public static final String MSG_JAVAPOSTRACINGENABLED = SdistResource.getString("MSG_JAVAPOSTRACINGENABLED");
	public static final String MSG_JAVAPOSTRACINGTITLE   = SdistResource.getString("MSG_JAVAPOSTRACINGTITLE");
	public static final String MSG_OPOSTRACINGTITLE      = SdistResource.getString("MSG_OPOSTRACINGTITLE");
	public static final String MSG_OPOSTRACINGENABLED    = SdistResource.getString("MSG_OPOSTRACINGENABLED");
	public static final String MSG_OPOSTRACINGALLENABLED = SdistResource.getString("MSG_OPOSTRACINGALLENABLED");
	public static final String MSG_OPOSTRACINGAPIENABLED = SdistResource.getString("MSG_OPOSTRACINGAPIENABLED");
	public static final String MSG_OPOSCONSOLEENABLED    = SdistResource.getString("MSG_OPOSCONSOLEENABLED");
	public static final String MSG_POSSTRACINGTITLE      = SdistResource.getString("MSG_POSSTRACINGTITLE");
	public static final String MSG_POSSENABLED           = SdistResource.getString("MSG_POSSENABLED");
	public static final String MSG_GENERAL               = SdistResource.getString("MSG_GENERAL");
	public static final String MSG_TRACERS               = SdistResource.getString("MSG_TRACERS");
	/**
	 * These button labels are what SdistAppView.updateMainButtons restores each time the page
	 * changes.
	 */
	public static final String MSG_BTN_CANCEL            = SdistResource.getString("MSG_BTN_CANCEL");
	public static final String MSG_BTN_PREV              = SdistResource.getString("MSG_BTN_PREV");
	public static final String MSG_BTN_NEXT              = SdistResource.getString("MSG_BTN_NEXT");
	public static final String MSG_BTN_FINISH            = SdistResource.getString("MSG_BTN_FINISH");
	public static final String MSG_BTN_ADVANCED          = SdistResource.getString("MSG_BTN_ADVANCED");
	public static final String MSG_BTN_OK                = SdistResource.getString("MSG_BTN_OK");
	
	
	/**
	 * Used by SdistAppModel as the message of the exception it throws when asked to show a page
	 * key that was never added.
	 */
	public final static String MSG_INTERNALERROR         = SdistResource.getString("MSG_INTERNALERROR");
	/**
	 * Action command of the Cancel button; with CMD_PREV and CMD_NEXT it tells the controller
	 * which button was pressed.
	 */
	public static final String CMD_CANCEL                = "CMDCANCEL";
	public final static String MSG_ERROR                 = SdistResource.getString("MSG_ERROR");

	/**
	 * Codes passed to SdistAppView.close and SdistAppModel.close; only RTN_FINISH makes them save
	 * trace settings or show a confirmation message.
	 */
	public static final int RTN_CANCEL                   = 1;        //	User pressed cancel		
	public static final int RTN_FINISH                   = 2;        //	Reached end of wizard
	public static final int RTN_ERROR                    = 3;        //	Unexpected error (fatal)

	public static final String CMD_PREV                  = "CMDPREV";
	public static final String CMD_NEXT                  = "CMDNEXT";

	/**
	 * Event ids read by the switch in SdistAppView.ProcessEvent; they must stay distinct because
	 * duplicate case labels do not compile.
	 */
	public static final int EVENT_SET_NEXT_TEXT          = 1;
	public static final int EVENT_SET_BACK_TEXT          = 2;
	public static final int EVENT_SET_CANCEL_TEXT        = 3;
	public static final int EVENT_NEXT_ENABLED           = 4;
	public static final int EVENT_CANCEL_ENABLED         = 5;
	public static final int EVENT_BACK_ENABLED           = 6;
	/**
	 * Sent by SdistAppModel.setCurrentPanel only when the current page actually changes and a view
	 * is attached.
	 */
	public static final int EVENT_PANEL_CHANGED          = 7;
	
	/**
	 * Page keys are both CardLayout names and model map keys, so each must be unique; adding a
	 * second page under an existing key replaces the first in the model's map.
	 */
	public static final String PNLID_MAIN                = "PNLMAIN";
	public static final String PNLID_SUBSYSTEM           = "PNLSUBSYSTEM";
	public static final String PNLID_JAVAPOSTRACING      = "JavaPOSPnl";
	public static final String PNLID_OPOSTRACING         = "OPOS";
	/**
	 * CardLayout accepts any String as a name, spaces included.
	 */
	public static final String PNLID_POSSTRACING         = "Low Level Traces";
	public static final String PNLID_MNUTRACING          = "JavaPOS";
	public static final String PNLID_MNUOPTIONS          = "Options";

	/**
	 * Fixed literals rather than resource lookups, so these property names do not change with the
	 * locale.
	 */
	public static final String JAVAPOS_PROP_TRACERLEVEL = "TracerLevel";
	public static final String JAVAPOS_PROP_ALLNAMEDTRACERS = "TurnOnAllNamedTracers";
	public static final String JAVAPOS_PROP_ADDALLTRACESUBNAME = "AddAllTraceSubName";
	public static final String JAVAPOS_PROP_TIMESTAMPING = "TimeStamping";
	public static final String JAVAPOS_PROP_TRACEROUTPUTTO = "TracerOutputTo";
	public static final String JAVAPOS_PROP_TRACEROUTPUTFILENAME = "TracerOutputFileName";
	public static final String JAVAPOS_PROP_TRACEROUTPUTFILELOCATION = "TracerOutputFileLocation";
	public static final String JAVAPOS_PROP_TRACEROUTPUTFILETHRESHOLD = "TracerOutputFileThreshold";
	public static final String JAVAPOS_PROP_TRACEROUTPUTFILEFLUSHFREQUENCY = "TracerOutputToFileFlushFrequency";
	public static final String JAVAPOS_PROP_TRACEROUTPUTFILEMAXSIZE = "TracerOutputFileMaxSize";
	public static final String JAVAPOS_PROP_TRACEROUTPUTFILEMAXFILES = "TracerOutputFileMaxFiles";
	
	/**
	 * Static interface methods are implicitly public, so this one can be called from outside the
	 * package.
	 */
	static Object timeStampFormatPropName() {
		return "TimeStampFormat";
	}
	/**
	 * Set from a method call and typed Object, so unlike the literals around it this is not a
	 * compile-time constant and cannot be used as a switch case label.
	 */
	public static final Object JAVAPOS_PROP_TIMESTAMPFORMAT = timeStampFormatPropName();
	
	/**
	 * Returned by SdistAppModel.getLevels, in this order.
	 */
	public static final String LEVEL_MINIMAL    	= "Minimal";
	public static final String LEVEL_NORMAL 		= "Normal";
	public static final String LEVEL_MAXIMUM		= "Maximum";
	/**
	 * Returned by SdistAppModel.getOutputs, in this order.
	 */
	public static final String OUT_CONSOLE			= "Console";
	public static final String OUT_FILE				= "File";
	public static final String OUT_LOGGING			= "Logging";
	/**
	 * Returned by SdistAppModel.getTimeStampFormats, in this order.
	 */
	public static final String FORMAT_DATE			= "DATE";
	public static final String FORMAT_MSECS			= "MSECS";
	
	/**
	 * Messages for the input checks, together with the labels of the fields they refer to.
	 */
	public final static String MSG_SELECTVALIDLEVEL      = SdistResource.getString("MSG_SELECTVALIDLEVEL");
	public final static String MSG_SELECTVALIDOUTPUT     = SdistResource.getString("MSG_SELECTVALIDOUTPUT");
	public final static String MSG_SELECTVALIDPATH		 = SdistResource.getString("MSG_SELECTVALIDPATH");
	public final static String MSG_SELECTVALIDFILENAME	 = SdistResource.getString("MSG_SELECTVALIDFILENAME");
	public final static String MSG_SELECTVALIDTHRESHOLD	 = SdistResource.getString("MSG_SELECTVALIDTHRESHOLD");
	public final static String MSG_SELECTVALIDFREQUENCY	 = SdistResource.getString("MSG_SELECTVALIDFREQUENCY");
	public final static String MSG_SELECTVALIDSIZE		 = SdistResource.getString("MSG_SELECTVALIDSIZE");
	public final static String MSG_SELECTVALIDNUMBER 	 = SdistResource.getString("MSG_SELECTVALIDNUMBER");
	public final static Object MSG_SELECTVALIDFORMAT 	 = SdistResource.getString("MSG_SELECTVALIDFORMAT");
	public final static String MSG_LEVEL				 = SdistResource.getString("MSG_LEVEL");
	public final static String MSG_OUTPUT				 = SdistResource.getString("MSG_OUTPUT");
	public final static String MSG_FILEPATH				 = SdistResource.getString("MSG_FILEPATH");
	public final static String MSG_EXPLORE				 = SdistResource.getString("MSG_EXPLORE");
	public final static String MSG_FILENAME				 = SdistResource.getString("MSG_FILENAME");
	public final static String MSG_FILETHRESHOLD		 = SdistResource.getString("MSG_FILETHRESHOLD");
	public final static String MSG_FLUSHFREQUENCY		 = SdistResource.getString("MSG_FLUSHFREQUENCY");
	public final static String MSG_MAXIMUMFILESIZE		 = SdistResource.getString("MSG_MAXIMUMFILESIZE");
	public final static String MSG_MAXIMUMNUMBEROFFILES	 = SdistResource.getString("MSG_MAXIMUMNUMBEROFFILES");
	public final static String MSG_BTN_RESTOREDEFAULTS   = SdistResource.getString("MSG_BTN_RESTOREDEFAULTS");
	/**
	 * Label for the folder where session files are placed, the path SdistAppModel reads and writes
	 * through EnvironmentModel.
	 */
	public final static String MSG_SUPPORTFILESLOCATION	 = SdistResource.getString("MSG_SUPPORTFILESLOCATION");		
	public final static String MSG_TIMESTAMPFORMAT 	 = SdistResource.getString("MSG_TIMESTAMPFORMAT");
}
