package com.ibm.posj.util;

/**
 * <b>SingleJvm</b> is an interface for controlling a 
 * single instantiation and continued activation of 
 * a  Java Virtual Machine with a single application.
 */
public interface SingleJvm {
    /**
     * Returns whether or not the POS Application is active.
     *
     * @return boolean <code>true</code> if the POS Application is Active,
     * otherwise <code>false</code>
     */
    boolean isJvmActive();
}
