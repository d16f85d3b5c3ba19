package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.NotSupportedException;
import com.ibm.jpos.tools.autoconfig.props.DeviceProperties;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.SystemCmd;

import java.util.Iterator;
import java.util.Properties;

import jpos.config.JposEntry;

public abstract class DevCatAutoConfig {

    /** Value of the property to add to the JposEntry that represents a number
     * unique to this devcat so that multiple properties can be set for multiple
     * instances of the same devcat. */
    public static final String DEVCAT_NUMBER_PROPERTY = DevCatAutoConfig.class.getName() + ".devCatNumber";

    /** Add the properties for this DevCat to the supplied JposEntry. */
    public void addProperties (JposEntry jE, Handle handle)
            throws AutoConfigException, NullPointerException {
        // Check this DevCat is valid for this device
        checkDevice(jE, handle);

        // Add the basic properties for a devcat
        jE.addProperty("deviceCategory", handle.getDevCat().toString());

        // Add the devcatnumber for this propetry set
        addDevCatNumber(jE, handle);

        // Every step below writes through addJposEntryProperty or checks first, so values already
        // in the entry win. Number-specific file values come before defaults, and computed values
        // come last.
        try {
            addDevCatProperties(jE, handle);
            addProductName(jE, handle);
            addProductDescription(jE, handle);
            addLogicalName(jE, handle);
            addClasses(jE, handle);

            // Hook for DevCat specific code
            addSpecificProperties(jE, handle);

        }
        catch (AutoConfigException acE) {
            // Something went a bit wrong, attempt to roll back DevCat number
            --devCatNumber;
            if (tracer.isOn())
                tracer.println(
                        "Could not configure device, rolling back DevCatNumber to "
                                + devCatNumber);
            // The original AutoConfigException is rethrown unchanged. Properties already added to
            // jE by earlier steps stay in it.
            throw acE;
        }
    }

    /**  If this class has tried to set properties from Def/DefPlus file, this
     *   should return true */
    public boolean arePropsLoaded() {
        // Reflects only the most recent addDevCatProperties call, because each call overwrites the
        // flag.
        return defaultPropsConfigured;
    }

    /** Check the device can work with this DevCat, throws exeception if not.
     *  Subclasses should override this if necessary.
     *
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException if the Device does not support this
     *             type of DevCat
     **/
    protected void checkDevice(JposEntry jE, Handle handle) throws
            AutoConfigException {
        // Do nothing by default
    }

    /** Filter properties. Subclasses should override this if necessary to
     * change properties, add new properties, or remove invalid properties.
     * These properties come from Def/DefPlus files but may not have had other
     * code execute to increase versatility, e.g. check the JposEntry for
     * previously pre-set values. However, we call this method for both
     * Number-Specific and Default sets of properties, so you may have to make
     * changes on the fly depending on which set is supplied.
     *
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @param props the Properties hat will be added to the JposEntry
     *  @exception AutoConfigException if an error occurs retrieving a default
     *             name
     **/
    protected void filterProperties(JposEntry jE, Handle handle,
            Properties props) throws AutoConfigException {
        // Do nothing by default
    }

    /** Add devcat properties fetched from DeviceProperties. If using
     * different property files, subclasses may have to override this to
     * filter out or alter these default properties. Important :
     * Number-specific properties should always be taken and set.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException if an error occurs retrieving a default
     *             name
     */
    protected void addDevCatProperties(JposEntry jE, Handle handle) throws
            AutoConfigException {
        // The flag is true if the file has any properties for this category at all, whether
        // number-specific or default.
        Properties p = deviceProperties.getProperties(handle.getDevCat());
        if (p.size() > 0) {
            defaultPropsConfigured = true;
        }
        else {
            defaultPropsConfigured = false;
        }

        // Adds the devcat number to jE if it is not there yet, so the number used to pick specific
        // properties matches the one stored in the entry.
        int number = getDevCatNumber(jE, handle);
        Properties specificProperties = getSpecificProperties(p, number);
        Properties defaultProperties = getDefaultProperties(p);

        // Filter properties
        filterProperties(jE, handle, specificProperties);
        // The filter runs on both sets, so an override cannot assume which kind of set it is
        // given.
        filterProperties(jE, handle, defaultProperties);

        // Call addJposEntryProperties repeatedly because it checks properties
        // already set. Number-specific properties are added first so they
        // have priority over default properties.
        Iterator specificIter = specificProperties.keySet().iterator();
        // Specific properties go in first. Because addJposEntryProperty never overwrites, a key
        // such as "portName.1" beats a plain "portName" default.
        while (specificIter.hasNext()) {
            String key = (String) specificIter.next();
            if (!isIgnoredProperty(key)) {
                // Adds string properties
                addJposEntryProperty(jE,
                        key,
                        specificProperties.getProperty(key));
            }
        }
        Iterator defaultIter = defaultProperties.keySet().iterator();
        while (defaultIter.hasNext()) {
            String key = (String) defaultIter.next();
            // logicalName is never taken from defaults, so two devices of one category cannot
            // share a default logical name.
            if (!isIgnoredProperty(key) && !isNumberSpecificOnlyProperty(key)) {
                // Adds string properties
                addJposEntryProperty(jE, key, defaultProperties.getProperty(key));
            }
        }
    }

    /** Need to ignore certain properties in DevCats. Subclasses should
     * override this if necessary.
     * @param property property to compare to internal ignore list
     * @return whether the property given is an ignorable property or not
     */
    protected boolean isIgnoredProperty(String property) {
        // The match ignores case, so "PortName" is dropped too. These keys are never copied from
        // the property files.
        return "autoconfig.hasCashDrawerA".equalsIgnoreCase(property)
                || "autoconfig.hasCashDrawerB".equalsIgnoreCase(property)
                || "autoconfig.exceptionTableFile".equalsIgnoreCase(property)
                || "autoconfig.modelType".equalsIgnoreCase(property)
                || "deviceBus".equalsIgnoreCase(property)
                || "portName".equalsIgnoreCase(property)
                || "baudRate".equalsIgnoreCase(property)
                || "flowControl".equalsIgnoreCase(property)
                || "com.ibm.posj.bus.rs232.lineDisplayId".equalsIgnoreCase(property)
                || "com.ibm.posj.bus.rs232.msrId".equalsIgnoreCase(property);
    }

    /** Need to know what properties should always come from number-specific
     * sets. Subclasses should override this if necessary to return a logicalName
     * property etc.
     * @param property property to compare to internal ignore list
     * @return whether the property given is a number-specific-only property or not
     */
    protected boolean isNumberSpecificOnlyProperty(String property) {
        // Matched case-insensitively. Properties matched here are only taken from number-specific
        // sets.
        return "logicalName".equalsIgnoreCase(property);
    }

    /** Add product name, generally defaults to the DevCat name.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException if an error occurs retrieving a default
     *             name
     **/
    protected void addProductName(JposEntry jE, Handle handle) throws
            AutoConfigException {
        jE.addProperty("productName", handle.getDevCat().toString());
    }

    /** Add product description, generally defaults to the DevCat name.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException if an error occurs retrieving a default
     *             name
     **/
    protected void addProductDescription(JposEntry jE, Handle handle) throws
            AutoConfigException {
        jE.addProperty("productDescription", handle.getDevCat().toString());
    }

    /** One single function to add to JPOSEntry, just to ensure no
     * overwriting
     * @param jE the JposEntry
     * @param property the name of the property to check and add
     * @param value the value of the property to check and add
     **/
    protected boolean addJposEntryProperty(JposEntry jE, String property, Object value)
            throws AutoConfigException {
        // Existing values are never replaced, so the first writer of a key wins. A false return
        // tells the caller the value was not added.
        if (jE.hasPropertyWithName(property)) {
            // Already set, don't overwrite
            if (tracer.isOn())
                tracer.println("Property " + property + " already set to value "
                        + jE.getPropertyValue(property));
            return false;
        }
        else {
            // Set it
            if (tracer.isOn()) {
                // Reached only when the key is absent. A null value would fail here if tracing is
                // on.
                tracer.println("Adding ("
                        + value.getClass().getName()
                        + ") property "
                        + property
                        + " = "
                        + value);
            }
            jE.addProperty(property, value);
            return true;
        }
    }

    /** One single function to add to JPOSEntry, just to ensure no
     * overwriting
     * @param jE the JposEntry
     * @param property the name of the property to check and add
     * @param value the value of the property to check and add
     **/
    protected boolean addJposEntryProperty(JposEntry jE, String property, String value)
            throws AutoConfigException {
        // The cast selects the Object overload instead of recursing into this one.
        return addJposEntryProperty(jE,
                property,
                (Object) value);
    }

    /** Some misc but useful properties. Performs checks to ensure it doesn't
     *  try and re-add classes.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException if an error occurs retrieving a default
     *             name
     **/
    protected void addClasses(JposEntry jE, Handle handle) throws
            AutoConfigException {
        String sClass = null;
        String impClass = null;

        // The service class is computed only if either key is missing. The default getServiceClass
        // throws NotSupportedException, so a subclass must override it or keep both keys preset.
        if (!jE.hasPropertyWithName("serviceClass")
                || !jE.hasPropertyWithName("abstractionClass"))
            sClass = getServiceClass(jE, handle);
        if (!jE.hasPropertyWithName("impClass"))
            impClass = getImpClass(jE, handle);

        // If the key is already set, a null sClass is harmless because addJposEntryProperty
        // returns without writing.
        addJposEntryProperty(jE,
                "serviceClass",
                sClass);
        // abstractionClass gets the same class name as serviceClass.
        addJposEntryProperty(jE,
                "abstractionClass",
                sClass);
        // impClass is null only when the key already exists, and in that case nothing is written.
        addJposEntryProperty(jE, "impClass", impClass);
    }

    /** Add any device/DevCat specific properties.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @throws AutoConfigException if an error occurs when adding specific
     *          properties
     **/
    protected void addSpecificProperties(JposEntry jE, Handle handle)
            throws AutoConfigException {
        // Do nothing by default
    }

    /** Calculate the service class to use for this DevCat. If a subclass does
     *  not define this function, this class throws an Exception.
     *
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException Thrown to indicate this devcat is not
     *             supported
     */
    protected String getServiceClass(JposEntry jE, Handle handle)
            throws AutoConfigException {
        if (tracer.isOn())
            tracer.println(getNotSupportedMessage());
        // Default behaviour: a DevCat subclass that does not supply a service class is treated as
        // unsupported.
        throw new NotSupportedException(getNotSupportedMessage());
    }

    /** Calculate the implementation class to use for this device and DevCat
     * combination.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     *  @exception AutoConfigException Thrown to indicate the caller should
     *             use Posj wrapper.
     **/
    protected String getImpClass(JposEntry jE, Handle handle)
            throws AutoConfigException {
        if (tracer.isOn())
            tracer.println(getNotSupportedMessage());
        // Default behaviour: a DevCat subclass that does not supply an implementation class is
        // treated as unsupported.
        throw new NotSupportedException(getNotSupportedMessage());
    }

    /** Have to add a devcat number property to the entry so we know what some
     *  params are tied to, like logicalName. The counter is incremented on
     *  each call so each instance gets a unique number.
     *  @param jE where to add the devCatNumber
     *  @param handle the Handle that represents the Device
     * */
    protected void addDevCatNumber(JposEntry jE, Handle handle) {
        // Post-increment: the first entry gets "1", the next "2", and so on. The counter is per
        // instance and is never reset.
        jE.addProperty(
                DEVCAT_NUMBER_PROPERTY,
                Integer.toString(devCatNumber++));
    }

    /** Get the value of the counter stored in a JposEntry, adding one first
     *  if it is not there yet.
     *  @param jE where to get the devCatNumber
     *  @param handle the Handle that represents the Device
     * */
    protected int getDevCatNumber(JposEntry jE, Handle handle) {
        if (!jE.hasPropertyWithName(DEVCAT_NUMBER_PROPERTY))
            // If it isn't already there, add one to the supplied JposEntry.
            addDevCatNumber(jE, handle);
        // The number is stored as a decimal string such as "3", which decodes back to 3.
        return Integer.decode(
                (String) jE.getPropertyValue(DEVCAT_NUMBER_PROPERTY));
    }

    /** Add a single logicalName property for this DevCat/device combination.
     *  Will do nothing if a logicalName is already set.
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     **/
    protected void addLogicalName(JposEntry jE, Handle handle) {
        // A preset logicalName is kept, and no default is generated.
        if (jE.hasPropertyWithName("logicalName")) {
            if (tracer.isOn())
                tracer.println("Using pre-set Logical Name : "
                        + (String) jE.getPropertyValue("logicalName"));
            return;
        }

        // The name is built from the devcat number stored in the entry, so it lines up with the
        // number-specific properties chosen earlier.
        String logicalName = getDefaultLogicalName(jE, handle,
                getDevCatNumber(jE, handle));
        if (tracer.isOn()) {
            tracer.println("Setting Logical Name : " + logicalName);
        }
        jE.addProperty(
                "logicalName",
                logicalName);
    }

    /** Get the default logical name for this DevCat/device combination.
     *  Defaults to "<DevCatNAME><devCatNumber>"
     *  @param jE the JposEntry
     *  @param handle the Handle that represents the Device
     **/
    protected String getDefaultLogicalName(JposEntry jE, Handle handle,
            int devCatNumber) {
        // Example: a DevCat whose toString is "Scanner", with number 2, gives "Scanner2".
        String name = handle.getDevCat().toString() + Integer.toString(
                devCatNumber);
        if (tracer.isOn())
            tracer.println("Creating default Logical Name : " + name);
        return name;
    }

    /** Common function to get an initialised & online system command
     *  @param handle the Handle that represents the Device
     *  @return an initialised, online system command which will be throw away
     *          in the calling function.
     *  @exception AutoConfigException if could not open Handle, could not set
     *           device online or could not get DeviceInfoRequestCmd.
     */
    protected SystemCmd.DeviceInfoRequestCmd getDeviceInfo(Handle handle)
            throws AutoConfigException {
        try {
            handle.init();
            // The info request is only submitted to a handle that is online after init.
            if (!handle.isOnline())
                throw new AutoConfigException("Handle is offline");
            // Do a system command blocking call to get info about the device
            SystemCmd.DeviceInfoRequestCmd infoCmd = handle.
                    getSystemCmdFactory().
                    createDeviceInfoRequestCmd();
            // The async setting is remembered so it can be restored after the blocking submit.
            // With async off, infoCmd is filled in by the time submit returns.
            boolean asyncMode = handle.isAsyncMode();
            // Turn off asynch mode for blocking calls
            if (asyncMode)
                handle.setAsyncMode(false);

            // Send the command and wait for it to complete
            handle.submit(infoCmd);
            // Restore asynch mode
            if (asyncMode)
                handle.setAsyncMode(true);

            // Return the DeviceInfoCmd that should now be populated
            return infoCmd;
        }
        catch (HandleException hE) {
            String message = "Could not get DeviceInfo : "
                    + hE.getMessage();
            if (tracer.isOn()) {
                tracer.println(message);
                tracer.print(hE);
            }
            // The HandleException is kept as the cause.
            throw new AutoConfigException(message,
                    hE);
        }
    }

    /** Get the message to use for exception handling.
     * @return the message to use when throwing a NotSupportedException */
    protected String getNotSupportedMessage() {
        // Example: a baseClassName of "AutoConfigScanner" gives "Scanner device not supported.".
        String className = baseClassName + " device not supported.";
        if (className.startsWith("AutoConfig"))
            className = className.substring("AutoConfig".length());
        return className;
    }

    /** Get number-specific properties for a particular device category when a
     *  DeviceProperties file is used. Looks for keys ending in ".<number>"
     *  and returns a set of properties with that suffix stripped off. If
     *  there are no specific properties, will return an empty set.
     * @param properties the properties from DeviceProperties.getProperties()
     * @param number The value appended to the specific property (e.g. 1)
     * @return number-specific properties format <property-name> = <property>
     */
    protected Properties getSpecificProperties(Properties properties, int number) {
        Properties newProperties = new Properties();
        // A leading dot is required, so for number 1 the key "baudRate.1" matches but
        // "baudRate.11" does not.
        String searchSuffix = "." + number;

        if (tracer.isOn()) {
            tracer.println("Getting properties for DevCat number "
                    + number);
        }
        Iterator i = properties.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            // Keys for other numbers are skipped. An empty input gives an empty result.
            if (key.endsWith(searchSuffix)) {
                if (tracer.isOn()) {
                    tracer.println("Found DevCat number "
                            + number
                            + " property "
                            + key);
                }
                // setProperty can only take a string
                String prop = key.substring(0, key.lastIndexOf("."));
                // Example: "logicalName.2" becomes "logicalName", keeping everything before the
                // last dot.
                newProperties.setProperty(prop, properties.getProperty(key));
            }
        }
        return newProperties;
    }

    /** Get default properties for DevCat when a DeviceProperties file is used.
     *  These are generally defaults and should be treated as such. If there
     *  are no default properties, will return an empty set.
     * @param properties the properties from DeviceProperties.getProperties()
     * @return default properties format <property-name> = <property>
     */
    protected Properties getDefaultProperties(Properties properties) {
        Properties newProperties = new Properties();
        if (tracer.isOn()) {
            tracer.println("Getting default properties.");
        }
        Iterator i = properties.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            // Keys with no dot give lastIndexOf of -1, so the whole key is taken as the suffix. A
            // purely numeric key is therefore treated as number-specific.
            String suffix = key.substring(key.lastIndexOf(".") + 1);
            // Assume that if the suffix isn't an int, it's not a number-
            // specific property.
            try {
                // Any suffix that parses as an int, including a negative one like "-1", marks the
                // key as number-specific, so it is left out of the defaults.
                Integer.parseInt(suffix, 10);
            }
            catch (NumberFormatException nfE) {
                if (tracer.isOn()) {
                    tracer.println("Found default property "
                            + key);
                }
                // setProperty can only take a string
                newProperties.setProperty(key, properties.getProperty(key));
            }
        }
        // Example: "portName.2" is excluded, while "autoconfig.modelType" is kept unchanged.
        return newProperties;
    }

    /** Incremental numbered suffix added to DeviceCategory for propertyname */
    protected int devCatNumber = 1;

    /** A boolean flag which is set if default properties have
     * been configured from Def/DefPlus file. Subclasses should set this if
     * necessary.
     */
    protected boolean defaultPropsConfigured = false;

    /** Cache of device properties. */
    protected DeviceProperties deviceProperties = DeviceProperties.getInstance();

    /** Short classname for base DevCats for tracing etc. */
    protected String baseClassName = getClass().getName().substring(
            (getClass().getPackage().getName() + ".").length());

    /** Tracer for this class. */
    protected Tracer tracer = TracerFactory.getInstance().createTracer(
            "AutoConfig",
            baseClassName);
}
