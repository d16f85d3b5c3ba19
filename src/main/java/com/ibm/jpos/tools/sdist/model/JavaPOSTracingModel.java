package com.ibm.jpos.tools.sdist.model;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gets and saves values for tracer properties such as:
 * 
 * Turn all tracers ON or OFF Tracer Level Output type Output File name Output
 * File location default values for each property What tracers to be used in the
 * case the ones defined by the environment are not available.
 */
public class JavaPOSTracingModel implements POSTracingModel {

    /**
     * Protected modifier to prevent this class from being instantiated without
     * a call to getInstance
     */
    protected JavaPOSTracingModel() {
        myFileName = SdistUtils.getPropFileLocation()+File.separator+"jutil.properties";
    }

    /**
     * Creates and/or returns the tracing model Singleton.
     * 
     * @return a reference to the JavaPOSTracingModel object
     */
    public static JavaPOSTracingModel getInstance() {
        // The check and the creation are not synchronized, so two threads calling this at the same
        // time could each build and init an instance.
        if (instance == null) {
            instance = new JavaPOSTracingModel();
//            Loading SDIST the tracing properties for the first time 
            if(tracer.isOn())              
                tracer.println("-->Creating JavaPOSTracingModel instance<--");
            // init runs after the constructor has set myFileName, and it fills the static props
            // that every other method reads.
            instance.init();
        }
        return instance;
    }
    
    public boolean isTraceEnabled() {
        return areAllTracersOn();
    }
    
    /**
     * Method to enable all tracers for the current session. Sets the tracer
     * level to maximum and the output to file.
     */
    public void enableTrace() {
        standardAllTracersSetting(true);
    }

    /**
     * Method to disable tracer for the current session.
     */
    public void disableTrace() {
        standardAllTracersSetting(false);
    }

    /**
     * Method to get values for all tracing properties.
     * @return HashMap with an entry for each individual tracing property and its value 
     */
    public HashMap getAllTraceProps() {
        Enumeration propNames = props.getPropertyNames();
        HashMap propMap = new HashMap();
        
        while (propNames.hasMoreElements()) {
            String propName = ((String) propNames.nextElement());
            // The per-tracer "Tracer." entries are left out so the map only holds the general
            // settings. propList is static and never cleared, so every call appends the same names
            // again and the list keeps growing.
            if (!propName.startsWith("com.ibm.jutil.tracing.Tracer.")) // We don't care for ALL the Tracer... properties...
                propList.add(propName);
        }
        // propList is created at class load and never reassigned, so this branch always runs and
        // the method never returns null.
        if (propList != null) { // just in case....
            Collections.sort(propList);
            for (int i = 0; i < propList.size(); i++) {
                // Keys in the returned map are the short names from SdistUtils.getName, while the
                // values are looked up with the full property name; a name with no value maps to
                // null.
                propMap.put(SdistUtils.getName(propList.get(i)),
                            getValue(propList.get(i)));
            }
            return propMap;
        } 
        return null; 
    }

    /**
     * Method to get default values for all general tracing properties.
     * @return HashMap with an entry for each individual tracing property and its default value 
     */
    public HashMap getAllDefaultProps() {
        return SdistUtils.getMap("general");
    }
    
    /**
     * Method called to set updated tracing properties and values.
     * @param data HashMap with an entry for each tracer property and its updated value
     */
    public void setAllTraceProps(HashMap data) {
        SdistUtils.createEnvInfoFile();
        if (!data.isEmpty()){
            Set set = data.keySet();
            Iterator iter = set.iterator();
            String name;
            while (iter.hasNext()) {
                name = iter.next().toString();
                // Each short key gets the "com.ibm.jutil.tracing." prefix, the reverse of the
                // naming used by getAllTraceProps. A null value throws on toString.
                props.addProperty("com.ibm.jutil.tracing." + name,
                        data.get(name).toString());
            }
            if(tracer.isOn())
                tracer.println("-->setAllTraceProps:Properties and their values were added to current properties<--");
        }
        else {
            if(tracer.isOn()){
                tracer.println("-->setAllTraceProps:Properties and their values were not added to current properties<--");
            }
        }
    }

     /**
     * Method to save tracing properties modifications.
     */
    public void saveChanges() {
        if(tracer.isOn())
            tracer.println("-->SaveChanges:"+myFileName+"<--");
        // This writes to the live jutil.properties path set in the constructor; the .bk copy made
        // in init is left as it is.
        props.storeProperties(myHeader,myFileName);
    }
    
/**
 * Called to gracefully end SDIST session and zip up files.
 * It will disable tracing, save changes and get and zip tracer files.
 */
    public void endSession(){
        if (SdistUtils.isWindows()){
            endSession(SdistConst.WIN_FILES_TO_SEND_DEFAULT_LOCATION);
        }else if (SdistUtils.isLinux()) {
            // Linux sessions also use the Windows send-folder constant; any other platform ends
            // the session without doing anything.
            endSession(SdistConst.WIN_FILES_TO_SEND_DEFAULT_LOCATION);
        }
    }
    
    public void endSession(String location){
        em.setSendFolderLocation(location);
        // The environment model needs its send folder before init. Tracing is disabled and saved
        // before the trace files are gathered, and the zip is made last, after everything has been
        // copied.
        em.init();
        instance.disableTrace();
        try {
            instance.saveChanges();
        } catch (RuntimeException e) {
            // The session files are still gathered when the file cannot be saved.
        }
        instance.getTracerFiles();
        em.makeZip();
    }
    
    /*Copies the tracer files to be zipped
     * 
     */
    private void getTracerFiles() {
        String traceType = props.getPropertyString("com.ibm.jutil.tracing.TracerOutputTo").toString();
        if(tracer.isOn())
            tracer.println("-->getTracerFiles");
        
      // Only output types 1, 2 and 3 are handled; -1 and any other value copy nothing and just
      // fall through to the closing trace line.
      switch (SdistUtils.getTraceOutputType(traceType)) { 
         case 2: 
             File path = new File(getTracerFileLocation());
             if (path.exists()) { 
                 File[] FileList = path.listFiles();
                 if (FileList.length > 0) {
                     for (int i = 0; i < FileList.length; i++){
                        if (!FileList[i].isDirectory())
                             if (FileList[i].getName().startsWith(getTracerFileName().indexOf(".") < 0 ? getTracerFileName() : getTracerFileName().substring(0,getTracerFileName().indexOf(".")))) 
                                 SdistUtils.copyThisFile(FileList[i].toString());
                     }
                 }else {
                     if(tracer.isOn())
                         tracer.println("Tracer File location has no files");
                 }    
             }else {
                 if(tracer.isOn())
                     tracer.println("Tracer File location does not exist");
             }
             break;
         case 3: 
             File logPath = new File(SdistConst.LOGGING_TRACE_FILES_LOCATION);
             if (logPath.exists()) { 
                 File[] FileList = logPath.listFiles();
                 if (FileList.length > 0) {
                    for (int i = 0; i < FileList.length; i++) {
                        if (FileList[i].isDirectory()) {
                            File[] list = FileList[i].listFiles();
                            if (list.length > 0) {
                                for (int j = 0; j < list.length; j++) {
                                    SdistUtils.copyThisFile(list[j].toString());
                                }
                            }else{
                                if(tracer.isOn())
                                    tracer.println("Directory "+FileList[i].getName()+"has no files.");
                            }    
                        }else{
                            SdistUtils.copyThisFile(FileList[i].toString());
                        }
                    }
                 }else {
                     if(tracer.isOn())                     
                        tracer.println("Logging folder has no files");
                    }
                }else {
                    if(tracer.isOn())
                        tracer.println("Logging folder does not exist");
                }
                if(tracer.isOn())
                    tracer.println("Tracer output set to Logging");
                break;
         case 1:
                if(tracer.isOn())
                    tracer.println("Tracer output set to Console. No trace files to copy");
                break;
         case -1:
                if(tracer.isOn())
                    tracer.println("Tracer output setting not valid.");
                break;
         default:
                break;
          
      } 
      if(tracer.isOn())
        tracer.println("<--getTracerFiles");
    }
    
    /**
     * Backs up the jutil properties file and loads the current or default
     * tracing property values.
     */
    private void init() {
        if(tracer.isOn())
            tracer.println("-->init");
        
        // The backup is made only once, so a later run never overwrites the first saved copy of
        // jutil.properties with edited values.
        File fbk = new File(SdistUtils.getPropFileLocation()+File.separator+"jutil.properties.bk");
        if (!fbk.exists()){
            File futil = new File(SdistUtils.getPropFileLocation()+File.separator+"jutil.properties");
            try {
                FileUtil.copyFile(futil, fbk);
            } catch (FileNotFoundException e) {
                if(tracer.isOn())
                    tracer.println("Backup File error:"+e.getMessage());
            } catch (IOException e) {
                if(tracer.isOn())
                    tracer.println("Backup File Error:"+e.getMessage());
            }
        }
        //Starts loading SDIST properties default values
        props = new SdistProperties(SdistUtils.getDefaultProperties());
        File tmpFile = new File (SdistUtils.getPropFileLocation()+File.separator+"jutil.properties");
        if(tmpFile.exists()){
            //Loads current jutil properties values
            props.loadPropertiesByName(SdistUtils.getPropFileLocation()+File.separator+"jutil.properties");
            if(tracer.isOn())
                tracer.println("Loading jutil properties current values");
        }else {                        
            // With no current file, the general defaults go under "com.ibm.jutil.tracing." and the
            // named defaults under "com.ibm.jutil.tracing.Tracer.", which matches the prefix that
            // getAllTraceProps filters on.
            initDefaults(); //Loads default values
            if(tracer.isOn())
                tracer.println("Current jutil properties file not found. Loading default values.");
        }
        if(tracer.isOn())
            tracer.println("<--init");
    }

  
    /**
     * Initializes default properties by using the general and named
     * default values.
     */
    private static void initDefaults() {
        HashMap map = SdistUtils.getMap("general");
        Set set = map.keySet();
        Iterator iter = set.iterator();
        String name;
        while(iter.hasNext()){
            name = iter.next().toString();
            props.addProperty("com.ibm.jutil.tracing."+name, map.get(name).toString());
        } 
        map = SdistUtils.getMap("named");
        set = map.keySet();
        iter = set.iterator();
        while(iter.hasNext()){
            name = iter.next().toString();
            props.addProperty("com.ibm.jutil.tracing.Tracer."+name, map.get(name).toString());
        } 
    }

    /**
     * Gets the current value of the property TurnOnAllNamedTracers.
     * @return true if ON, false otherwise
     */
    private static boolean areAllTracersOn(){
        // This throws if the property has no value, because equalsIgnoreCase is called on the
        // result.
        if(props.getStringProperty("com.ibm.jutil.tracing.TurnOnAllNamedTracers").equalsIgnoreCase("ON"))
            return true;
        return false;
    }

    /**
     * This method is a convenience method to enable or disable traces and add additional tracing properties
     * values depending upon how it is called.
     * @param enable to indicate whether to enable or disable tracing
     */
    private static void standardAllTracersSetting(boolean enable) {
        // Only enabling writes the environment info file; both paths then update the same
        // properties.
        if (enable) {
             SdistUtils.createEnvInfoFile(); 
             enableAllTracing(enable);
        } else {
            enableAllTracing(enable);
        }
    }

    /**Enables or disables all tracing properties depending upon how it is called.
     * @param enable true to enable and false to disable.
     */
    private static void enableAllTracing(boolean enable) {
        if(tracer.isOn())
            tracer.println("-->enableAllTracing");
        
        if (enable) {
            props.addProperty("com.ibm.jutil.tracing.TurnOnAllNamedTracers","ON");    
            // Enabling also forces maximum level and file output. Disabling changes only the
            // master switch, so level and output keep whatever enabling set.
            props.addProperty("com.ibm.jutil.tracing.TracerLevel","Maximum");    
            props.addProperty("com.ibm.jutil.tracing.TracerOutputTo","File");
            if(tracer.isOn())
                tracer.println("Enabling all tracers...");
        } else {
            props.addProperty("com.ibm.jutil.tracing.TurnOnAllNamedTracers","OFF");
            if(tracer.isOn())
                tracer.println("Disabling all tracers...");            
        }
        if(tracer.isOn())
            tracer.println("<--enableAllTracing");
    }

    /**
     * Gets value for the key sent
     */
    private static String getValue(Object key) {
        if (props.isPropertyDefined(key.toString())) {
            String value = props.getPropertyString(key.toString());
            if(tracer.isOn())
                tracer.println("-->getValue:Getting property current value for "+key.toString()+"<--");
            return value;           
        } else {
            if(tracer.isOn())
                tracer.println("-->getValue:"+key.toString()+" property is not defined<--");
        }
     return null;
    }
    
     private static String getTracerFileName(){
         String name = props.getPropertyString("com.ibm.jutil.tracing.TracerOutputFileName");
         return name;
     }
     private static String getTracerFileLocation(){
         String location = props.getPropertyString("com.ibm.jutil.tracing.TracerOutputFileLocation");
         // A leading "~" becomes the user's home directory, so "~/logs/" becomes "<home>/logs/".
         // The trailing separator is then dropped.
         if (location.startsWith("~"))
             location = System.getProperty("user.home")+ location.substring(1);
         if (location.endsWith(File.separator)){
             location = location.substring(0,location.length()-1);
         }
         return location;
     }

   
    /**
     * These statics are set up when the class loads, so the tracer exists before getInstance logs
     * through it. props stays null until init runs.
     */
    private static EnvironmentModel em =EnvironmentModel.getInstance();
    private static Tracer tracer = TracerFactory.getInstance().createTracer("SDIST", "JavaPOSTracingModel");
    private static JavaPOSTracingModel instance = null;  
    private static List propList = new ArrayList();
    private static SdistProperties props = null;
	private static String myHeader = "#new jutil properties file"; 
	private static String myFileName = null;
}
