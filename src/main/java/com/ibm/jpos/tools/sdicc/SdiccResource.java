/*
 * Gives static access to localized strings in one resource bundle. The bundle is loaded lazily for
 * the default locale on first use, or replaced at once by setLocale. Values are trimmed. A missing
 * key is traced and yields an empty string instead of an exception.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SdiccResource
{
	private SdiccResource()
	{}

	public static String getString(String key)
	{
		try
		{
			return getResourceBundle().getString(key).trim();
		}
		catch (MissingResourceException mre)
		{
			tracer.print(mre);
			return "";
		}
	}

	public static ResourceBundle getResourceBundle()
	{
		// Loaded only on the first call; after that the cached bundle is returned until setLocale
		// replaces it.
		if (resourceBundle == null)
		{
			String bundle = "com.ibm.jpos.tools.sdicc.res.SdiccResources";
			resourceBundle = ResourceBundle.getBundle(bundle, Locale.getDefault());
			tracer.println("Using locale: " + resourceBundle.getLocale());
		}
		return resourceBundle;
	}
	
	/**
	 * Reloads the bundle for the given locale immediately; strings that callers have already
	 * fetched keep their old text.
	 */
	public static void setLocale(Locale locale)
	{
		String bundle = "com.ibm.jpos.tools.sdicc.res.SdiccResources";
		resourceBundle = ResourceBundle.getBundle(bundle, locale);
		tracer.println("Using locale: " + resourceBundle.getLocale());
	}

	/**
	 * Static resource data
	 */
	private static ResourceBundle resourceBundle = null;
	
	/**
	 * Information Log
	 */
	private static Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "SdiccResource");
}
