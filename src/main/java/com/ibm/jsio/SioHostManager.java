package com.ibm.jsio;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class is used to obtain references to an object implementing SioServices.
 * This reference will be used by
 * all the other JSIO classes to obtain and use the SioDevices.
 */
public final class SioHostManager
{
  /** 
   * The properties file specifying where the SioServices class is to be found in 
   * its {@link getProperties} method.   
   */
  public static final String JSIO_PROPERTIES_FILE = "jsio.properties";
  /**
   * The property name to store the class name of an object implementing com.ibm.jsio.SioServices with. 
   */
  public static final String JSIO_JSIOSERVICES_PROPERTY = "jsio.services";
  // Error definitions
  private static final String PROPERTIES_FILE_NOT_FOUND = "Properties file " + JSIO_PROPERTIES_FILE + " not found.";
  /**
   * Message fragments are joined with the exception text by the callers, so they carry no trailing
   * punctuation.
   */
  private static final String PROPERTIES_FILE_IOEXCEPTION_READING = "IOException while reading properties file " + JSIO_PROPERTIES_FILE;
  private static final String PROPERTIES_FILE_IOEXCEPTION_CLOSING = "IOException while closing properties file " + JSIO_PROPERTIES_FILE;
	private static final String sioServices_PROPERTY_NOT_DEFINED() { return "The property " + JSIO_JSIOSERVICES_PROPERTY + " is not defined as the implementation class of " + "sioServices";}
	private static final String sioServices_CLASSNOTFOUNDEXCEPTION(String c) { return "The " + "sioServices implementation class " + c + " was found found" ;}
	private static final String sioServices_EXCEPTIONININITIALIZERERROR(String c) { return "an Exception occurred during initialization of the " + "sioServices Class " + c;}
	private static final String sioServices_INSTANTIATIONEXCEPTION(String c ) { return "An Exception occurred during instantiation of the " + "sioServices " + "implementation " + c;}
	private static final String sioServices_ILLEGALACCESSEXCEPTION(String c) { return "An IllegalAccessException occurred while creating the " + "sioServices " + "implementation " + c;}
	private static final String sioServices_CLASSCASTEXCEPTION(String c) { return "The class " + c + " does not implement " + "sioServices";}
  	
	/**
	 * Set only after a load attempt finishes without an exception, so a failed load is retried on
	 * the next call.
	 */
	private static boolean propertiesLoaded = false;
	/**
	 * Shared by all callers and never handed out directly; getProperties returns a clone so
	 * callers cannot alter it.
	 */
	private static Properties properties = new Properties();
	/**
	 * Created lazily on first use and then reused for the life of the class loader.
	 */
	private static SioServices sioServices = null;
	
	/** The default constructor is private to guarantee against instantiation. */
	private SioHostManager() {}
	
  /**
   * Return a reference to the SioServices object. It is defined with  
   * the {@link JSIO_JSIOSERVICES_PROPERTY} property in the {@link JSIO_PROPERTIES_FILE}
   * properties file.  
   * @throw SioException If a properties file could not be read,
   * or it did not define the {@link JSIO_JSIOSERVICES_PROPERTY} property,
   * or the {@link JSIO_PROPERTIES_FILE} was not available, 
   * or the {@link JSIO_JSIOSERVICES_PROPERTY} property did not specify an object implementing
   * SioServices, or gave an error during object creation.
   * @ihc SecurityException in a restricted enviroment when the user has insufficient privileges.
   */
  public static synchronized SioServices getSioServices()
    throws SioException, SecurityException
  {
    // The synchronized method guarantees that only one instance is created even when several
    // threads call at once.
    if(null == sioServices) sioServices = createSioServices();
    return sioServices;
  }
    
  /**
   * Return a reference to the Properties object of the JSIO framework.
   * They are stored in the file {@link JSIO_PROPERTIES_FILE}.
   * @throw SioException If a properties file could not be read,
   * or it did not define the {@link JSIO_JSIOSERVICES_PROPERTY} property,
   * or the {@link JSIO_PROPERTIES_FILE} was not available.
   * @ihc SecurityException in a restricted enviroment when the user has insufficient privileges.
   */
  public static synchronized Properties getProperties()
    throws SioException, SecurityException
  {
    // A failed setup leaves propertiesLoaded false and throws, so the next call tries the file
    // again.
    if(!propertiesLoaded) setupProperties();
    // Callers get a copy, so changes they make never reach the shared properties.
    return (Properties)properties.clone();
  }
  
  /**
   * Creates a SioServices implementation as defined in the {@link JSIO_PROPERTIES_FILE}
   * properties file. If it cannot be found or created, a SioException is thrown.
   */
  private static SioServices createSioServices()
    throws SioException, SecurityException
  {
    // Goes through getProperties rather than the field so the file is loaded first if needed.
    String className = getProperties().getProperty(JSIO_JSIOSERVICES_PROPERTY);
    // A missing key is reported as its own error before any class loading is attempted.
    if(null == className) {
      throw new SioException(sioServices_PROPERTY_NOT_DEFINED());
    }
    try {
      // The class needs an accessible no-argument constructor; the cast turns a class that does
      // not implement SioServices into a ClassCastException.
      return (com.ibm.jsio.SioServices)Class.forName(className).newInstance();
    } 
    catch(ClassNotFoundException cnfE) {
      // Each failure is wrapped in a SioException so callers handle one checked type, with the
      // cause's message appended.
      throw new SioException(sioServices_CLASSNOTFOUNDEXCEPTION(className) + " : " +
    		  cnfE.getMessage());
    } 
    catch(ExceptionInInitializerError eiiE) {
      throw new SioException(sioServices_EXCEPTIONININITIALIZERERROR(className) + " : " +
    		  eiiE.getMessage());
    } 
    catch(InstantiationException iE) {
      throw new SioException(sioServices_INSTANTIATIONEXCEPTION(className) + " : " +
    		  iE.getMessage());
    }
    catch(IllegalAccessException iaE) {
      throw new SioException(sioServices_ILLEGALACCESSEXCEPTION(className) + " : " +
    		  iaE.getMessage());
    }   
    catch(ClassCastException ccE) {
      throw new SioException(sioServices_CLASSCASTEXCEPTION(className) + " : " +
    		  ccE.getMessage());
    }
  }
  
  /**
   * Reads the properties file and stores it in a Properties object. 
   */
  private static void setupProperties()
    throws SioException, SecurityException
  {
    // Kept outside the try so the finally block can close whatever was opened.
    InputStream stream = null;
    try {
      stream = FileUtil.loadFile(JSIO_PROPERTIES_FILE, true, true);
      // This SioException is not an IOException, so the catch below lets it pass through; the
      // finally block still runs.
      if (null == stream) throw new SioException(PROPERTIES_FILE_NOT_FOUND);
      // A load that fails partway can leave some keys in the shared properties; they stay there
      // for the next attempt.
      properties.load(stream);
    } 
    catch (IOException ioE) {
      throw new SioException(PROPERTIES_FILE_IOEXCEPTION_READING + " : " + ioE.getMessage());
    } 
    finally {
      try {
        // A stream that failed to open is null and is skipped.
        if (stream != null) stream.close();
      } 
      catch (IOException ioE) {
        // A close failure is only traced, so properties that were already read are still used.
        Tracer t = TracerFactory.getInstance().createTracer("JSIO", "SioHostManager");
        t.println(2, PROPERTIES_FILE_IOEXCEPTION_CLOSING + " : " + ioE.getMessage());
      }
    } // finally
    // Reached only when no exception escaped the try, so a failed read is never marked as loaded.
    propertiesLoaded = true;
  }

} // class
