package com.ibm.jpos.tools.sdicc;

import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

import java.util.Observable;
import java.util.Observer;

/**
 * Base for plugins: every update hook defaults to hiding the plugin, so a subclass stays hidden
 * unless it overrides the hook for the argument type it handles and makes itself visible.
 */
public abstract class AbstractPlugin implements Plugin
{
	public Observer getObserver()
	{
		return pluginObserver;
	}

	public boolean isPluginVisible()
	{
		return isVisible;
	}

	protected void setPluginVisible(boolean b)
	{
		isVisible = b;
	}

	protected void update()
	{
		setPluginVisible(false);
	}

	protected void updateDevice(Device device)
	{
		setPluginVisible(false);
	}

	protected void updateDevCat(DevCat devCat)
	{
		setPluginVisible(false);
	}

	protected void updateDevBus(DevBus devBus)
	{
		setPluginVisible(false);
	}

	private boolean isVisible = false;
	private PluginObserver pluginObserver = new PluginObserver();

	protected class PluginObserver implements Observer
	{
		/**
		 * Dispatches on the argument's runtime type; a null or unrecognised argument, such as the
		 * plain notifyObservers() used on attach and detach, goes to update().
		 */
		public void update(Observable o, Object arg)
		{
			// if it s a device
			if (arg instanceof Device)
			{
				AbstractPlugin.this.updateDevice((Device) arg);
			}
			else
			// if it s a device category
			if (arg instanceof DevCat)
			{
				AbstractPlugin.this.updateDevCat((DevCat) arg);
			}
			else
			// if it s a device bus
			if (arg instanceof DevBus)
			{
				AbstractPlugin.this.updateDevBus((DevBus) arg);
			}
			else
			// if it s an object which is not supported
			{
				AbstractPlugin.this.update();
			}
		}
	}
}
