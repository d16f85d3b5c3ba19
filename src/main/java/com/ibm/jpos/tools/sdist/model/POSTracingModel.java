package com.ibm.jpos.tools.sdist.model;

/**
 * An interface that will apply for all POS implementations.
 */
public interface POSTracingModel {
    
    /**
     * Checks if tracing is enabled or disabled.
     * 
     * @return true if enabled, false if disabled
     */
    public boolean isTraceEnabled();
    
    /**
     * Enables tracing
     * 
     */
    public void enableTrace();
    
    /**
     * Disables tracing
     */
    public void disableTrace();
    
    /**
     * Ends SDIST session thus disabling tracing, saving changes and setting tracer files to be zipped.
     * The location for the zip file to be created will be specified by the string being passed to the method.
     * @param location the location where the file(s) that will be sent should be copied.
     */
    public void endSession(String location);
}
