package com.ibm.jpos.tools.sdist;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides a centralized support for accesing application resources.
 */
public class SdistResource
{
   /**
    * Private constructor: only the static methods are meant to be used.
    */
   private SdistResource()
   {}

   /**
   * Returns the localized string for the given key, or an empty string if it is missing.
   * @param key the key that identifies the resource
   * @return a string containing the character string of the resource bundle
   */
  public static String getString(String key)
  {
    try {
      // Values are trimmed, so leading or trailing spaces in the bundle file never reach the UI.
      return (getResourceBundle().getString(key).trim());
    }
    catch(MissingResourceException mre) {
      // The lookup failure is traced and swallowed; the caller gets "" and cannot tell a missing
      // key from an empty value.
      tracer.print(mre);
    }
    return ("");
  }

  /**
  * Returns the resource bundle of the application
  * @return  the resource bundle
  */
  public static ResourceBundle getResourceBundle()
  {
    // The bundle is loaded lazily using the default locale at first use, so Locale.setDefault must
    // run before the first lookup to take effect.
    if(resourceBundle == null) {
      resourceBundle = ResourceBundle.getBundle(bundleBaseName,Locale.getDefault());
      tracer.println("Using locale: " + resourceBundle.getLocale());
    }
    return resourceBundle;
  }

 /**
  * Set a diferent locale to the resource bundle to the application parameter.
  */
  public static void setLocale(Locale locale)
  {
    // Replaces the cached bundle for later lookups only; values already copied, such as the
    // SdistConst constants, keep their old text.
    resourceBundle = ResourceBundle.getBundle(bundleBaseName,locale);
    tracer.println("Using locale: " + resourceBundle.getLocale());
  }

  // Attributes
  private static ResourceBundle resourceBundle = null;
  /**
   * Static fields initialize in textual order, after the methods above are declared but before any
   * call, so tracer exists before getString can first run.
   */
  private static Tracer tracer = TracerFactory.getInstance().createTracer("SDIST","SdistResource");
  private static String bundleBaseName = "com.ibm.jpos.tools.sdist.res.sdistresources";
}
