package com.ibm.jpos.tools.sdicc;

import com.ibm.jutil.UtilProperties;

import java.io.IOException;
import java.util.Observable;

/**
 * This class is the implementation of the model interface to the
 * SDI Control Center application and which contains
 * the data need to be maintained.
 */
class DefaultSdiccModel implements SdiccModel
{

	/**
	 * set the application version
	 * @param version the version of the application
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * return the application version
	 * @return the application version
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * return an array of properties files names
	 * @return an array of properties files names
	 */
	public String[] getPropertiesFiles()
	{
		return propFiles;
	}

	/**
	 * set the properties files names and store them in an array
	 * @param propFiles the properties files names to be inserted in the array
	 */
	public void setPropertiesFiles(String[] propFiles)
	{
		this.propFiles = propFiles;
	}

	/**
	 * set the path directory of the properties files
	 * @param propDir the directory of the properties files
	 */
	public void setPropertiesDir(String propDir)
	{
		this.propDir = propDir;
	}

	/**
	 * return the path directory of the properties files
	 * @return the path directory of the properties files
	 */
	public String getPropertiesDir()
	{
		return propDir;
	}

	/**
	 * set the Plugin's names and store them in an array
	 * @param pluginNameClass the Plugin's names
	 */
	public void setPluginNameClass(String[] pluginNameClass)
	{
		this.pluginNameClass = pluginNameClass;
	}

	/**
	 * get the Plugin's names
	 * @return the Plugin's names
	 */
	public String[] getPluginNameClass()
	{
		return pluginNameClass;
	}

	/**
	 * Instantiates the plugin of the given class name.
	 */
	public Plugin createPlugin(String className) throws Exception
	{
		Class classPlugin = Class.forName(className);
		Object obj = classPlugin.newInstance();
		return (Plugin)obj;
	}

	/**
	 * Sets the Device Observable
	 * @param observable the Observable
	 */
	public void setDeviceObservable(Observable observable)
	{
		devObservable = observable;
	}

	/**
	 * returs the Device Observable
	 * @return the Device Observable
	 */
	public Observable getDeviceObservable()
	{
		return devObservable;
	}

	/**
	 * Sets the Plugin Observable
	 * @param observable the Observable
	 */
	public void setPluginObservable(Observable observable)
	{
		pluginObservable = observable;
	}

	/**
	 * returs the Plugin Observable
	 * @return the Plugin Observable
	 */
	public Observable getPluginObservable()
	{
		return pluginObservable;
	}

	/**
	 * Set the Main properties
	 * @param utilProps the properties to set
	 */
	public void setMainProperties(UtilProperties utilProps)
	{
		mainProperties = utilProps;
	}

    /**
     * returns the Main properties
     * @return the Main properties
     */
    public UtilProperties getMainProperties()
    {
        return mainProperties;
    }

    /**
	 * Set the new flag value and store it in the properties file
	 * @param b the new value
	 */
	public void setDisplayTipsDialog(boolean b) throws IOException
	{
		displayTipsDialog = b;
		// Writes the flag as "ON" or "OFF" under the key held in DISPLAY_TIPS_WINDOW.
		if(displayTipsDialog)
			mainProperties.getProperties().setProperty("sdicc.displayUsefulTipsWindow", "ON");
		else
			mainProperties.getProperties().setProperty("sdicc.displayUsefulTipsWindow", "OFF");

		try
		{
			// Relies on getPropertiesDir ending in a separator, as set in ControlCenterApp.
			mainProperties.storeProperties("SdiccProperties", getPropertiesDir() + "sdicc.properties");
		}
		catch (IOException e)
		{
			// On a failed store the properties are reloaded so memory matches the file again, then
			// the original error is rethrown.
			mainProperties.loadProperties();
			throw e;
		}
	}

	/**
	 * Get the flag value
	 */
	public boolean displayTipsDialog()
	{
		// Reads the stored property, not the displayTipsDialog field; needs setMainProperties to
		// have been called first.
		return mainProperties.getBooleanProperty("sdicc.displayUsefulTipsWindow");
	}

    private String version = "";
	private String[] propFiles 	= new String[0];
	private String propDir = "";
	private String[] pluginNameClass = new String[0];
	private Observable devObservable = new Observable();
	private Observable pluginObservable = new Observable();
	private UtilProperties mainProperties = null;
	private boolean displayTipsDialog = true;
	public static final String DISPLAY_TIPS_WINDOW = "sdicc.displayUsefulTipsWindow";
}
