/*
 * Starts the support tool. main loads the properties file, applies the optional language and
 * property-directory settings, and then builds the app. The constructor shows a splash window,
 * holds the calling thread for three seconds, and then builds the main view on the event thread.
 * The view is a modal dialog with three panels, and the main panel is shown first. The process
 * exits once that dialog closes, and any startup failure is traced and printed.
 */
package com.ibm.jpos.tools.sdist;

import com.ibm.jpos.tools.sdist.model.SdistUtils;
import com.ibm.jpos.tools.sdist.panels.SdistPnlMainDetailPanel;
import com.ibm.jpos.tools.sdist.panels.SdistPnlMainPanel;
import com.ibm.jpos.tools.sdist.panels.SdistPnlOptions;
import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.UtilProperties;
import com.ibm.jutil.swing.ImageComponent;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Main App. 
 */
public class SupportToolApp
{
	
	public SupportToolApp(UtilProperties props)
	{
		// If the splash image cannot be loaded, an empty label takes its place, so the window can
		// still be packed and shown.
		JComponent c = null; 
		try {		
			c = new ImageComponent(SPLASH_IMAGE);
        }
        catch(Exception e)
        {
        	c = new JLabel();   			
		}
    	splashScr = new JWindow();
    	splashScr.getContentPane().add(c);
    	splashScr.pack();
    	// Centering comes after pack because center reads the window size, which is zero before
    	// packing.
    	center(splashScr);
			
    	SwingUtilities.invokeLater(
    		new Runnable()
			{
				public void run()
				{
					splashScr.setVisible(true); 
					splashScr.validate();
					splashScr.repaint();
				}
			});
    	
    	try
        {
            // This blocks the calling thread, not the event thread, so the splash stays visible
            // for at least about three seconds.
            Thread.sleep(3000);
        }
        catch(InterruptedException e) {}

		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					mainFrame = new JFrame();
					view = new SdistAppView(mainFrame);
					// Because the dialog is modal, setVisible(true) below does not return until
					// the user closes it, and only then does System.exit end the process.
					view.getDialog().setModal(true);
					view.getDialog().setTitle("IBM UnifiedPOS Support Tool v 1.0.0");
					mainFrame.setIconImage(SdistBaseFrame.getInstance().APP_ICON.getImage());
					splashScr.setVisible(false);
    				splashScr = null;  
					SdistPnlMainPanel pnl1 = new SdistPnlMainPanel();
		    		view.addPanel(SdistPnlMainPanel.PANEL_ID, pnl1);
		    		view.addPanel("PNLSUBSYSTEM", new SdistPnlMainDetailPanel());
		    		view.addPanel("Options", new SdistPnlOptions());
		    		view.setCurrentPanel(SdistPnlMainPanel.PANEL_ID); 
		    		view.getDialog().setVisible(true);
		    		
		    		System.exit(0);
				}
			}
		);        	
	}

	public static void main(java.lang.String[] args)
	{
		try
		{
			UtilProperties sdistProp = new DefaultUtilProperties(SDIST_PROPERTIES_FILE_NAME);
			sdistProp.loadProperties();
			if (sdistProp.isPropertyDefined(PROP_LANGUAGE)) {
				// The property value becomes the locale language, with an empty country.
				Locale.setDefault( new Locale(sdistProp.getPropertyString(PROP_LANGUAGE),"") );
			}
			if (sdistProp.isPropertyDefined(PROP_DIRECTORY)) {
				SdistUtils.setPropFileLocation(sdistProp.getPropertyString(PROP_DIRECTORY));
			}
            new SupportToolApp(sdistProp);
		}
		catch (Throwable e)
		{
			// Any Throwable from startup lands here. It reaches the tracer only when tracing is
			// on, but it is always printed to standard error.
			Tracer tracer = TracerFactory.getInstance().createTracer("SDIST", "SupportToolApp");
			if(tracer.isOn())
            {
				tracer.println("Failed to start SupportTool.");
				tracer.print(e);
            }
			e.printStackTrace();
		}

	}
	
	/**
	 * Centers a given Window.
	 * @param wnd The Window to center
	 */
	public static void center(JWindow wnd)
	{
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920x1080 screen and a 400x300 window give the location (760, 390).
		wnd.setLocation((scr.width-wnd.getSize().width)/2,(scr.height-wnd.getSize().height)/2);
	}

	JWindow splashScr = null;
	JFrame mainFrame = null;
	SdistAppView view = null;
	
    public static final String SDIST_PROPERTIES_FILE_NAME = "sdist.properties"; 
	/**
	 * This is a relative resource path of five folder segments and a jpg name, joined with the
	 * platform file separator.
	 */
	public static final String SPLASH_IMAGE =  new StringBuffer().append("com").
		append(File.separator).append("ibm").
		append(File.separator).append("jpos").
		append(File.separator).append("res").
		append(File.separator).append("images").	
    	append(File.separator).append("sdist_splash.jpg").toString();
	public static final String PROP_DIRECTORY = "sdist.propertiesDirectory";	
	public static final String PROP_LANGUAGE = "sdist.language";	

}
