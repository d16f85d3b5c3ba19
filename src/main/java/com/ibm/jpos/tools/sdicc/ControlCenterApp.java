/*
 * Starts the control center and keeps its device view in step with the POS system. main loads the
 * properties file, may set the default locale from it, and builds the app. The constructor queues
 * a splash screen on the Swing event thread, waits briefly, then queues the real startup: init
 * fills the model, the POS system is started, and the main frame is shown before the splash is
 * hidden and tips may appear. Device attach and detach events become notifications on the device
 * observable shared with the model.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.UtilProperties;
import com.ibm.jutil.swing.ImageComponent;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosException;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.event.PosSystemEvent;
import com.ibm.posj.event.PosSystemListener;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import jpos.loader.JposServiceLoader;

/**
 *  Main class of The POS Control Center
 */
public class ControlCenterApp
{
	/**
	 *  Creates the application, showing a splash screen while it starts
	 */
	public ControlCenterApp(UtilProperties utilProps)
	{
		// Read inside the second Runnable, so the traced launch time includes splash creation and
		// the sleep; integer division truncates, e.g. 2900 ms is traced as 2 secs.
		long startTime = System.currentTimeMillis();
		this.utilProps = utilProps;
		createSplashScreen();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				showSplashScreen();
			}
		});
		// Give it a chance to produce itself
		try
		{
			// Runs on the calling thread, giving the event thread time to paint the splash before
			// the heavier startup is queued behind it; an interrupt only shortens the wait.
			Thread.sleep(300);
		}
		catch (InterruptedException exc)
		{}
		// Runnables run in queue order on the event thread, so the splash is already visible when
		// runAsApp starts and stays up until it returns; if startup fails, showError exits before
		// hideSplash runs.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				runAsApp();
				hideSplash();
				if (tracer.isOn())
				{
					trace("Time for launch the Control Center: " + ((System.currentTimeMillis() - startTime) / 1000) + " secs.");
				}
				runUsefulTips();
			}
		});
	}

	/**
	 *  Method that starts the PosSystemManager and add a
	 *  PosSystemListener.
	 */
	public void startPosSystem() throws PosException
	{
		// Get and start PosSystem
		PosSystem posSystem = PosSystemManager.getInstance();
		posSystem.start("POS Control Center");
		// The event argument is ignored; both callbacks only trace and notify the device
		// observable.
		posSystemListener = new PosSystemListener()
		{
			public void posDeviceAttached(PosSystemEvent event)
			{
				ControlCenterApp.this.posDeviceAttached(event);
			}
			public void posDeviceDetached(PosSystemEvent event)
			{
				ControlCenterApp.this.posDeviceDetached(event);
			}
		};
		posSystem.addPosSystemListener(posSystemListener);
	}

	/**
	 *  Return the MainFrame
	 *  @return MainFrame
	 */
	public MainFrame getMainFrame()
	{
		// Created lazily on first call; every caller here runs on the event thread inside the
		// second Runnable.
		if (mainFrame == null)
			mainFrame = new MainFrame(sdiccModel);
		return mainFrame;
	}

	/**
	 * Run The POS Control Center as application
	 */
	 public void runAsApp()
	 {
		trace("-->entering runAsApp()");
		init();
		try
		{
			// init has already put properties, directories and observables into the model that the
			// frame is built from.
			startPosSystem();
			getMainFrame().setVisible(true);
		}
		catch (Exception ex)
		{
			showError(ex);
		}
		catch (Error err)
		{
			// Errors are caught too, so a missing class during startup still reaches the dialog,
			// which then ends the process.
			showError(err);
		}
		trace("<--leaving runAsApp()");
	 }

	/**
	 * Run the Useful Tips
	 */
	 public void runUsefulTips()
	 {
		trace("-->entering runUsefulTips()");
		try
		{
			// Reads the tips flag from the main properties set in init; failure to build the
			// dialog is only traced and startup continues.
			if (sdiccModel.displayTipsDialog())
				getMainFrame().getTipsDialog().setVisible(true);
		}
		catch(IOException ioe)
		{
			trace("The TipsDialog can not be created : " + ioe.toString());
		}
		trace("<--leaving runUsefulTips()");
	 }

	/**
	 * The main entry point
	 */
	public static void main(String args[]) throws Exception
	{
		try
		{
			UtilProperties sdiccProp = new DefaultUtilProperties(SDICC_PROPERTIES_FILE_NAME);
			sdiccProp.loadProperties();
			if (sdiccProp.isPropertyDefined(LANGUAGE_PROP))
			{
				// The value is used as a language code with an empty country, e.g. "fr" gives the
				// French locale; it is set before any part of the app is built.
				Locale.setDefault(new Locale(sdiccProp.getPropertyString(LANGUAGE_PROP),""));
			}
			new ControlCenterApp(sdiccProp);
		}
		catch (Throwable ex)
		{
			// A fresh tracer is made because the app instance may not exist; this only sees
			// failures thrown before work is handed to the event thread.
			Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "ControlCenterApp");
			if (tracer.isOn())
			{
				tracer.println("Failed to start ControlCenter.");
				tracer.print(ex);
			}
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the splash window displayed at startup.
	 */
	protected void createSplashScreen()
	{
		try
		{
			splashComponent = new ImageComponent(SPLASH_IMAGE);
		}
		catch (Exception ex)
		{
			// An empty label keeps the window buildable when the image cannot be loaded.
			splashComponent = new JLabel();
		}

		splashScreen = new JWindow();
		splashScreen.getContentPane().add(splashComponent);
		splashScreen.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// pack has fixed the size, so this centres it: a 400x300 splash on a 1920x1080 screen
		// lands at (760, 390).
		splashScreen.setLocation(screenSize.width / 2 - splashScreen.getSize().width / 2, screenSize.height / 2 - splashScreen.getSize().height / 2);
	}

	/**
	 * Shows the splash screen.
	 */
	protected void showSplashScreen()
	{
		splashScreen.show();
		splashScreen.setVisible(true);
		splashScreen.validate();
		splashScreen.repaint();
	}

	/**
	 * Hides the splash screen.
	 */
	protected void hideSplash()
	{
		splashScreen.setVisible(false);
		// Drops the references so the window can be collected; it must follow createSplashScreen.
		splashScreen = null;
		splashComponent = null;
	}

	/**
	 * Initialize and check all files or properties
	 */
	protected void init()
	{
		trace("-->entering init()");
		sdiccModel.setMainProperties(utilProps);
		// check for the Plugin's Class name from properties
		if (utilProps.hasMultiProperty(PLUGIN_BASE_NAME))
		{
			trace(" Loading properties files...");
			// Names come from the matching multi-property entries in sorted name order.
			sdiccModel.setPluginNameClass(getMultiProperty(
										  utilProps.getMultiProperty(PLUGIN_BASE_NAME)));
		}
		// check for the Properties' directory name from properties
		String propDir = getPropertiesDir();
		sdiccModel.setPropertiesDir(propDir);
		// check for the Properties' files from properties
		if (utilProps.hasMultiProperty(PROP_BASE_NAME))
		{
			trace(" Loading Plugin Classes...");
			sdiccModel.setPropertiesFiles(getMultiProperty(
										  utilProps.getMultiProperty(PROP_BASE_NAME)));
		}
		// trace the Locale in use
		trace(" Using Locale ->" + Locale.getDefault());
		if (utilProps.isPropertyDefined(VERSION_PROP))
		{
			sdiccModel.setVersion(utilProps.getPropertyString(VERSION_PROP));
		}
		trace(" Using SDI Control Center Version ->" + sdiccModel.getVersion());
		// The same two observables owned by this class are handed to the model; the device one is
		// the target of attach and detach notifications.
		sdiccModel.setDeviceObservable(deviceObservable);
		sdiccModel.setPluginObservable(pluginObservable);
		// Initialize the JposServiceLoaderManager before starting
		JposServiceLoader.getManager();
		trace("<--leaving init()");

	}

	/**
	 * check for the properties' dir
	 */
	protected String getPropertiesDir()
	{
		String propDir = null;

		if (utilProps.isPropertyDefined(PROP_DIRECTORY))
		{
			trace(" Loading directory property...");
			propDir = utilProps.getPropertyString(PROP_DIRECTORY);
			trace(" properties directory reruned by property " + propDir);
			if (propDir.startsWith("<home>"))
			{
				String home = System.getProperties().getProperty("user.home");
				// Everything after the last '>' is appended to user.home, e.g. "<home>/sdicc" with
				// home "/home/u" becomes "/home/u/sdicc", then gains a trailing separator.
				propDir = home + propDir.substring(propDir.lastIndexOf(">") + 1, propDir.length());
			}
			if (!propDir.endsWith(File.separator))
			{
				propDir += File.separator;
			}
		}
		else
		{
			String configDir;

			// Default is the install dir plus "ibmjpos/config" on Windows or "javapos/etc"
			// elsewhere; without an install dir, the parent of a located sdicc.properties is used.
			if (FileUtil.isWindows())
			{
				configDir = File.separator + "ibmjpos" + File.separator + "config";
			}
			else
			{
				configDir = File.separator + "javapos" + File.separator + "etc";
			}

			if (PosSystemManager.getInstallDir() != null)
			{
				propDir = PosSystemManager.getInstallDir() + configDir + File.separator;
			}
			else
			{
				propDir = FileUtil.findFile("sdicc.properties", true).getParent() + File.separator;
			}
		}
		trace("Properties directory " + propDir);
		return propDir;
	}

	/**
	 * Get property from the properties file and store it in an String[]
	 */
	protected String[] getMultiProperty(UtilProperties.MultiProperty multiProp)
	{
		trace("-->entering getMultiProperty()");
		Iterator i = multiProp.getSortedPropertyNames();
		// Sized by the property count and filled in iterator order, e.g. names a.1 and a.2 land in
		// slots 0 and 1.
		String[] properties = new String[multiProp.getNumberOfProperties()];
		for(int j=0; i.hasNext(); j++)
		{
			String propName = (String)i.next();
			properties[j] = multiProp.getPropertyString(propName);
			trace(" " + propName + " = " + properties[j]);
		}
		trace("<--leaving getMultiProperty()");
		return properties;
	}

	/**
	 * Show an JOptionPane error message
	 */
	protected void showError(Throwable t)
	{
		JOptionPane.showMessageDialog(null,
									  SdiccConst.MSG_ERROR_STARTING_THE_POSSYSTEM + " : " + t.toString(),
									  SdiccConst.TEXT_SDICC_ERROR,
									  JOptionPane.ERROR_MESSAGE);
		trace(" Error starting PosSystemManager : " + t.toString());
		if (t instanceof Exception)
		{
			// The cast selects the tracer's Exception overload.
			tracer.print((Exception) t);
		}
		else
		{
			tracer.print(t);
		}
		// Every startup error ends the process here, with exit status 0.
		System.exit(0);
	}

	/**
	 * Write the msg to the PosTrace
	 */
	protected void trace(String msg)
	{
		// All messages from this class go out at trace level 2.
		tracer.println(2, msg);
	}

	/**
	 * notifies the Observers
	 */
	private void posDeviceAttached(PosSystemEvent event)
	{
		trace("-->entering posDeviceAttached()");
		// The no-argument call ends up in SdiccObservable's override with a null argument, so
		// observers built on AbstractPlugin fall through to their generic update.
		deviceObservable.notifyObservers();
		trace("<--leaving posDeviceAttached()");
	}

	/**
	 * notifies the Observers
	 */
	private void posDeviceDetached(PosSystemEvent event)
	{
		trace("-->entering posDeviceDetached()");
		deviceObservable.notifyObservers();
		trace("<--leaving posDeviceDetached()");
	}

	/**
	 * Observable only notifies after setChanged, which is protected, so this override sets it on
	 * every call and each call always reaches the observers.
	 */
	class SdiccObservable extends Observable
	{
		/**
		 * notify the Observers
		 */
		public void notifyObservers(Object arg)
		{
			setChanged();
			super.notifyObservers(arg);
		}
	}

	private MainFrame mainFrame = null;
	private UtilProperties utilProps = null;
	private PosSystemListener posSystemListener = null;
	/**
	 * Created eagerly; init fills it before the frame is built from it.
	 */
	private SdiccModel sdiccModel = new DefaultSdiccModel();
	private SdiccObservable deviceObservable = new SdiccObservable();
	private SdiccObservable pluginObservable = new SdiccObservable();
	private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "ControlCenterApp");

	private JComponent splashComponent = null;
	private JWindow splashScreen = null;

	public static final String SDICC_PROPERTIES_FILE_NAME = "sdicc.properties";
	/**
	 * Built with File.separator as a file-system style path for ImageComponent.
	 */
	public static final String SPLASH_IMAGE = "com"
											+ File.separator
											+ "ibm"
											+ File.separator
											+ "jpos"
											+ File.separator
											+ "res"
											+ File.separator
											+ "images"
											+ File.separator
											+ "sdicc.jpg";

	/**
	 * Prefixes of multi-property groups read by init; each numbered entry under them becomes one
	 * array element.
	 */
	public static final String PLUGIN_BASE_NAME = "sdicc.pluginClass";
    public static final String PROP_BASE_NAME = "sdicc.propertiesFile";
	public static final String PROP_DIRECTORY = "sdicc.propertiesDirectory";
	public static final String LANGUAGE_PROP = "sdicc.language";
	public static final String VERSION_PROP = "sdicc.version";
}
