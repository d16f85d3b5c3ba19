package com.ibm.jutil.patterns.visitor;

import java.util.Iterator;

/** 
 * This interface represents the concept of Auto Visitor.
 * <br>
 * The "double dispatch" concept, seems a lot easier and intuitive then "case statements".
 * Visitor pattern allows the following: <BR>
 *  1. Object hierarchy to be traveresed 
 *  <BR>
 *  2. Processing to be applied to set of visited objects 
 *  <BR>
 *  <BR>
 * AutoVisitor binds visited classes to VisitMethods by name, so visited objects do not
 * have to implement accept methods themselves. <br>
 * Names of the VisitMethods start with "visit" followed by the simple name of the visited class
 * (for nested classes the part after the last '$').<br>
 * Visit methods have one argument, which indicates type of object to be visited.<br>
 *
 * Binding of objects to their corresponding Visiting methods is achieved by executing certain method
 * invocation before accept() can be called. Few ways to get it done.<br>
 * 1. 
 * {@link #addVisitMethod(com.ibm.jutil.patterns.visitor.AutoVisitor.VisitMethod) addVisitMethod}
 * - accepts already created and constructed VisitMethod. <br>
 * 2. 
 * {@link DefaultAutoV#addVisitMethod(Class, com.ibm.jutil.patterns.visitor.AutoVisitor.VisitMethod.ExeTask) addVisitMethod}
 * - creates visitmethod based on a Class VisitMethod visits and an implementation of execution task
 * class. <br>
 * 3.
 * {@link DefaultAutoV#addDynamicVisitMethods(java.lang.Class[], java.lang.Class) addDynamicVisitMethods}
 * - accepts an array classes that will be visited by methods contained in the visitorsClass. 
 * Client is responsible for creating Class[] of objects that are to be traveresed and Class having set of
 * visitmethods, each operating on one of the visited class. See {@link DefaultAutoV.DynamicVisitMethod} 
 * for more info. Missing visit methods are reported with RuntimeAutoVisitorException while binding.
 * <br>
 * To visit an object <br>
 * 1. 
 * {@link #accept accept} - accepts objects to be visited and AutoVisitor. If visited object is not in the
 * list of defined VisitMethods then {@link RuntimeAutoVisitorException RuntimeAutoVisitorException}
 * is thrown. <br>
 * 
 * @see DefaultAutoV                    
 */                                     

public interface AutoVisitor 
{

    /**
     * Interface for defining Visit Methods. <br>
     * For information about Visit Methods see {@link AutoVisitor}
     *
     * @see AutoVisitor
     */
    public static interface VisitMethod
    {
      /**
       * Task executed by a VisitMethod on the visited object. <br>
       */
       public static interface ExeTask 
       {
          /**
	   * Executes the task on the visited object.
	   */
          void execute(Object visitedObj);
       }

       /**
       * Gets Name of the VisitMethod <br>
       *
       * @return visitMethod name
       */
       String getName();

       /**
       * Returns Class type visitedObject.
       *
       * @return Object Class type of the visited object.
       */
       Class getVisitedClass();

       /**
       * Returns Object that will be visiting objects.
       *
       * @return Object <b> Visitor </b>.
       */
       Object getVisitorObj();

       /**
       * Sets Object that will be visiting objects.
       *
       * @param obj <b> Visitor </b>     
       */
       void setVisitorObj(Object obj);

       /** 
       * Gets Object that will travel through 'Visitor Object' logic.
       *
       * @return Object visitedObj.
       */ 
       Object getVisitedObj();
      
       /** 
       * Sets Object that will travel through 'Visitor Object' logic.
       *
       * @param visitedObj travel object.
       */
       void setVisitedObj(Object visitedObj);

       /**
       * Returns object that is responcible for execution of the VisitMethod.     
       * @return Object Execution Object.
       */
       ExeTask getExeTask();

       /**
       * {@link #executeMethod method} invokes exeTask's object execution method
       */
       void executeMethod();

       /**
       * Checks if exception took place during VisitMethod invocation.  
       *
       * @return Exception null if there were no exception, exception pointer otherwise.
       */
       Exception getException();

       /**
       * Checks if exception took place during VisitMethod invocation.  
       *
       * @return true if execution error took place, false otherwise.
       */
       boolean isInException();

    }


    /**
    *@see DefaultAutoV#accept
    */
    void accept(Object visitedObj, AutoVisitor autoVisitor) 
                                   throws RuntimeAutoVisitorException; 
    /**
    * Adds method to the list of methods visitor can invoke. 
    * <br>
    * VisitMethod names must start with "visit" <BR>
    *
    * @see AutoVisitor
    * @see DefaultAutoV                 
    */
    void addVisitMethod(AutoVisitor.VisitMethod visitMethod);


    /**
    * Removes visitMethod from the list of methods visitor can execute. <br>
    *
    * @see AutoVisitor
    * @see DefaultAutoV                  
    */
    void removeVisitMethod(AutoVisitor.VisitMethod visitMethod);

    /**
    * Removes all methods from the list of methods visitor can execute. <br>
    * 
    *
    * @see AutoVisitor
    * @see DefaultAutoV                 
    */
    void removeAllVisitMethods();

    /**
    * Returns collection of VisitMethod instances. 
    * <br>
    * This allows visitor obtain information about methods that can be applied to the
    * object it visits. In case one would like to invoke some of these methods via newly created
    * visitor (e.g. use with different parameters).
    *
    * @return Iterator of Visitmethods
    * @see AutoVisitor
    * @see DefaultAutoV                
    */
    Iterator getVisitMethods();

    /**
    * Returns number of visitMethod instances contained in the list.
    *
    * @return  int number of visitMethods contained in visitor
    * @see AutoVisitor
    * @see DefaultAutoV
    */
    int getNumVisitMethods();


    /**
    * Checks if visitMethod contained in visitor
    *
    * @param visitMethodName name of the method to check for containment <BR>
    * @return true if visitMethod contained , false otherwise.
    * @see AutoVisitor
    * @see DefaultAutoV
    */
    boolean containsVisitMethod(String visitMethodName);


    /**
    * Returns a VisitMethod instance (i.e. visitFoo(Object obj))
    *
    * @see AutoVisitor
    * @see DefaultAutoV                 
    */
    AutoVisitor.VisitMethod getVisitMethod(String visitMethodName);




}
