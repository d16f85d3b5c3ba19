package com.ibm.jutil;

import java.lang.reflect.Method;

/**
 * Starts another Java program in this virtual machine and calls its static
 * methods, through reflection, so that the caller needs no compile-time link to it.
 */
public final class Launcher {

    /** The default constructor is private to guarantee against instantiation. */
    private Launcher() {
    }

    /**
     * Loads a program's class and runs its main method with no arguments.
     *
     * @return the program's class
     * @throws Exception if the class or its main method cannot be found, or main fails
     */
    public static Class launchApp(String className) throws Exception {
        Class appClass = Class.forName(className);
        // main runs on the caller's thread with an empty argument array, so this returns only
        // after main returns.
        appClass.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
        return appClass;
    }

    /**
     * Calls a public static method without arguments of a class.
     *
     * @return the method's result
     * @throws Exception if the method cannot be found or fails
     */
    public static Object invokeMethod(Class c, String methodName) throws Exception {
        Method method = c.getMethod(methodName, new Class[0]);
        // The null target works only for a static method; anything the method throws arrives
        // wrapped in an InvocationTargetException.
        return method.invoke(null, new Object[0]);
    }
}
