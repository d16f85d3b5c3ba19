/*
 * Defines the state that the configuration tool shares among its windows: version, property files
 * and directory, plugin classes, device and plugin observables, main properties, and whether tips
 * are shown at start. The menu bar reads the version and the property file names, and the tips
 * dialog reads and writes the show-at-start flag.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jutil.UtilProperties;

import java.io.IOException;
import java.util.Observable;

public interface SdiccModel
{
	public void setVersion(String version);

	public String getVersion();

	public void setPropertiesFiles(String[] propertiesFiles);

	public String[] getPropertiesFiles();

	public void setPropertiesDir(String dir);

	public String getPropertiesDir();

	public void setPluginNameClass(String[] pluginNameClass);

	public String[] getPluginNameClass();

	public Plugin createPlugin(String pluginClassName) throws Exception;

	public void setDeviceObservable(Observable deviceObservable);

	public Observable getDeviceObservable();

	public void setPluginObservable(Observable pluginObservable);

	public Observable getPluginObservable();

	public void setMainProperties(UtilProperties mainProperties);

	public UtilProperties getMainProperties();

	/**
	 * Can fail with IOException; the tips dialog catches it, reports the error and resets its
	 * checkbox from displayTipsDialog.
	 */
	public void setDisplayTipsDialog(boolean flag) throws IOException;

	public boolean displayTipsDialog();
}
