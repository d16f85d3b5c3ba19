package com.ibm.jpos.tools.autoconfig.props;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

/**
 Default class for obtaining system JposEntry properties for
 auto config of JavaPOS devices.
*/
public class DefaultSystemProperties extends SystemProperties {
	/** Called the first time needed and each time after. Load the JposEntry properties in a thread safe manor. */
	public Properties getProperties() {
		// Loading happens once; later calls just copy the cached result.
		loadProperties();
		// Clone the properties to protect our settings...
		return (Properties)properties.clone();
	}

	/**
	 Call any and all system detection routines for system wide properties.
	*/
	protected void loadProperties() {
		synchronized(propertyLoadLock) {
			// Make sure properties aren't loaded more than once...
			if (propertiesLoaded) {
				return;
			}

			// Call each and every system detection routine here...
			loadModelType();

			// Set even when detection finds nothing, so a missing file is never re-read.
			propertiesLoaded = true;
		}
	}

	/**
	 Tries to read the POS model type at the specified file name.
	*/
	protected void loadModelType() {
		String modelTypeFileName = getModelTypeFileName();

		if (null != modelTypeFileName) {
			if (tracer.isOn()) {
				tracer.println("Using model-type file " + modelTypeFileName);
			}

			try {
				// The reader is never closed on any path.
				BufferedReader modelfile = new BufferedReader(new FileReader(modelTypeFileName));

				// The first line whose trimmed length is exactly 7 characters
				// is taken as the model-type...
				String line = modelfile.readLine();
				while (null != line) {
					String mt = line.trim();
					// Only a line exactly 7 characters long after trimming counts; shorter, longer
					// and blank lines are skipped.
					if (7 == mt.length()) {
						if (tracer.isOn()) {
							tracer.println("Found model-type : " + mt);
						}

						properties.setProperty("autoconfig.System.ModelType",mt);
						// And we are done...
						return;
					}

					line = modelfile.readLine();
				}

				if (tracer.isOn()) {
					tracer.println("No model-type found in file " + modelTypeFileName);
				}
			} catch (Exception ex) {
				if (tracer.isOn()) {
					tracer.println("Could not get model-type from file " + modelTypeFileName +
								   " : " + ex.getMessage());
				}
			}
		}
	}

	/**
	 Returns the model-type file name for the system that the JVM is running on.
	 @return The fully qualified abstract path of the file that contains the model-type for this system.
	*/
	protected String getModelTypeFileName() {
		String modelTypeFileName = null;

		try {
			// Model-type detection runs only on Linux; on other systems no ModelType property is
			// ever set.
			if ("Linux".equalsIgnoreCase(System.getProperty("os.name")))
			{
				modelTypeFileName = LINUX_MODEL_TYPE_FILENAME;
			}
			else
			{
				if (tracer.isOn()) {
					tracer.println("Detecting model-type not supported on this OS : " +
								   System.getProperty("os.name"));
				}
			}
		} catch (Exception ex)
		{
			if (tracer.isOn()) {
				tracer.println("Exception detecting system OS : " + ex.getMessage());
				tracer.print(ex);
			}
		}

		return modelTypeFileName;
	}

	/** The system wide properties as they are detected. */
	protected Properties properties = new Properties();
	/** Only the first call to load properties should actually try to load them. */
	protected boolean propertiesLoaded = false;
	protected Object propertyLoadLock = new Object();

	public static final String LINUX_MODEL_TYPE_FILENAME = "/opt/ibm/javapos/etc/model-type";
}
