package com.ibm.jutil.patterns.visitor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * Basic implementation of the AutoVisitor interface. <br>
 * NOTE: this class can be sub-class in order to achieve more advanced functionality of the
 * AutoVisitor. For overview of AutoVisitor, see {@link AutoVisitor}.
 */                                     
                

public class DefaultAutoV implements AutoVisitor 
{

    /** 
     * Basic constructor for this class. 
     * 
     * @see AutoVisitor
     */

    public DefaultAutoV() 
    {
    }

	/** 
	 * Binds visitorClass to visitor. Added for the case of the Dynamic VisitMethods.
	 * <br>
	 * @param visitorClass Class that implmentes VisitMethod methods and has same name as the objects
	 * to be visited.
	 * @see AutoVisitor
	 * @see DefaultAutoV 
	 */
	public DefaultAutoV(Class visitorClass)
	{
		this.visitorClass = visitorClass;
	}

    /**
    * @see AutoVisitor#addVisitMethod(com.ibm.jutil.patterns.visitor.AutoVisitor.VisitMethod)
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */

    public void addVisitMethod(AutoVisitor.VisitMethod visitMethod)
    {
       // Methods are keyed by name, so a second method for the same simple class name replaces the
       // first.
       visitMethodMap.put(visitMethod.getName(), visitMethod);
    }

    /**
    * @see AutoVisitor#removeVisitMethod(com.ibm.jutil.patterns.visitor.AutoVisitor.VisitMethod)
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */     

    public void removeVisitMethod(AutoVisitor.VisitMethod visitMethod)
    {
        // Removes by name, so this also removes a different VisitMethod that has the same name.
        visitMethodMap.remove(visitMethod.getName());
    }

	/**
    * @see AutoVisitor#removeAllVisitMethods
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */
    public void removeAllVisitMethods()
    {
        visitMethodMap.clear();
    }


	/**
    * @see AutoVisitor#getVisitMethods
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */

    public Iterator getVisitMethods()
    {
       return visitMethodMap.values().iterator();
    }

	/**
    * @see AutoVisitor#getNumVisitMethods 
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */
    public int getNumVisitMethods()
    {
        return visitMethodMap.size();
    }

    /**
    * @see AutoVisitor#containsVisitMethod
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */
    public boolean containsVisitMethod(String visitMethodName)
    {
       return visitMethodMap.containsKey(visitMethodName);
    }

    /**
    * @see AutoVisitor#getVisitMethod
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    */
    public AutoVisitor.VisitMethod getVisitMethod(String visitMethodName)
    {
       return (AutoVisitor.VisitMethod)visitMethodMap.get(visitMethodName);
    }

    /**
	* Creates a DefaultVisitMethod for the visited class and adds it.
	*
	* @param visitedClass Class type of the object visitmethod  visits
	* @param exeTask ExeTask ExeTask to be executed,       
	* @see AutoVisitor
	* @see DefaultAutoV                 
	*/
	public void addVisitMethod(Class visitedClass, AutoVisitor.VisitMethod.ExeTask exeTask)
	{
		// The name comes from the simple class name, so classes with the same simple name in
		// different packages map to the same name.
		String visitMethodName = visitMethodNameFor(visitedClass);
		AutoVisitor.VisitMethod visitMethod = new DefaultVisitMethod(visitMethodName,visitedClass, exeTask);
		addVisitMethod(visitMethod);
	}

	/**
	* Method adds dynamic visitor methods to the list of visit processors. Numbers of VisitMethods 
	* added corresponds to number of elements in the visitedClasses passed into method. Elements in this 
	* array represent Class' types of objects to be visited and must have their processing methods
	* in the visitorClass passed into this method. Methods must be named "visit" followed by the
	* simple name of the Class of object they are visiting, and have a single parameter of Class type
	* to be visited.
	* For example this is how the method must look like if it visits  ...
	* <PRE>
	*                 ...
	*		public void visitObjectA (ObjectA objectA)
	*		{ 
	*                 ...
	*			// ObjectA code handling here
	*		} 
	*		public void visitObjectB (ObjectB objectB)
	*		{ 
	*                 ...
	*			// ObjectB code handling here
	*		} 
	*		public void visitOtherObjectA (OtherObjectA otherObjectA)
	*		{ 
	*                 ...
	*			// OtherObjectA code handling here
	*		} 
	*				
	*		public void visitObjectC (ObjectC objectC) 
	*		{ 
	*                 ...
	*			// ObjectC code handling here
	*		}
	*		...
	* </PRE>
	* where number of objects hierarchy's is defined ....
	* <PRE>
	*         Class[] objectClassHierarchy = new Class[4];
	*		objectClassHierarchy[0] = ObjectA.class;    
	*		objectClassHierarchy[1] = ObjectB.class;
	*		objectClassHierarchy[2] = ObjectC.class;
	* 		objectClassHierarchy[3] = OtherObjectA.class;
	* </PRE>
	*
	*
	* @param visitedClasses Class[] of objects method visints
	* @param visitorClass Class of the visitor with the visit methods
	* @see AutoVisitor
	* @see DefaultAutoV                 
	* @throws RuntimeAutoVisitorException When exception take place
	* @see #createDynamicVisitMethod
	* @see DynamicVisitMethod                 
	*/
	public void addDynamicVisitMethods(Class[] visitedClasses, Class visitorClass)
	{
		for(int i=0; i < visitedClasses.length ; i++)
		{
			// Stops at the first class without a matching method; methods added for earlier
			// classes stay in the map.
			VisitMethod vm = createDynamicVisitMethod(visitedClasses[i], visitorClass);
			addVisitMethod(vm);
		}	
	}
		
    /**
    * @see AutoVisitor#accept(Object, AutoVisitor)
    * 
    * @see AutoVisitor
    * @see DefaultAutoV
    * @see RuntimeAutoVisitorException
    * @throws RuntimeAutoVisitorException When exception take place
    */
    
    
    public void accept(Object visitedObj, AutoVisitor autoVisitor) 
    throws RuntimeAutoVisitorException
    {
        // Starts empty so the catch block has a name even if getting the class throws, for example
        // on a null visitedObj.
        String visitMethodName = "";
        try {
            // Lookup is by the exact runtime class name; no superclass or interface is tried.
            visitMethodName = visitMethodNameFor (visitedObj.getClass());   

            //no VisitMethod bound for this class
            if ( !autoVisitor.containsVisitMethod(visitMethodName) )
            {
                throw new RuntimeAutoVisitorException(visitedObj, autoVisitor, visitMethodName);
            }
            else
            {
               VisitMethod visitMethod = autoVisitor.getVisitMethod(visitMethodName);
               // The VisitMethod is shared and reused, so these setters overwrite state from the
               // last visit. Concurrent accepts on the same method would mix up each other's
               // objects.
               visitMethod.setVisitorObj (autoVisitor);
               visitMethod.setVisitedObj (visitedObj);
               
               visitMethod.executeMethod();
               // A recorded exception is cleared at the start of each execution, so only a failure
               // of this visit is reported.
               if (visitMethod.isInException() ) {            
                  throw new RuntimeAutoVisitorException(visitedObj, autoVisitor, visitMethodName,
                                                        visitMethod.getException() );
               }
            }   
        }
        catch (Exception e) {
            // Any RuntimeAutoVisitorException thrown above is also caught here and wrapped again,
            // so the actual cause may be one level deeper.
            throw new RuntimeAutoVisitorException(visitedObj, autoVisitor, visitMethodName, e);
        }

    }
    
	
	/**
	* Returns name for given Class.
	*
	* @param classObj Class object.
	* @return String visiMethod name
	*/
	protected String visitMethodNameFor(Class classObj) 
	{
		String visitMethodName = "";
		String visitedObjClassName = classObj.getName();
									
		// For nested classes the part after the last '$' is used, for example a.B$C gives visitC.
		// Other classes use the part after the last '.'; a class with no package keeps its whole
		// name.
		if (visitedObjClassName.indexOf("$") > 0) {
			visitMethodName =
			"visit" + visitedObjClassName.substring(visitedObjClassName.lastIndexOf("$") + 1);
		} else {
			visitMethodName =
			"visit" + visitedObjClassName.substring(visitedObjClassName.lastIndexOf(".") + 1);
		}
		return visitMethodName;
	}
	
	/**
	* This method creates new DynamicVisitMethod object with its method setup to 
	* use the visit method reflected from the visitor class. 
	*
	* @see RuntimeAutoVisitorException
	*/
	public VisitMethod createDynamicVisitMethod(Class visitedClass, Class visitorClass)
	throws RuntimeAutoVisitorException
	{
		String visitMethodName = visitMethodNameFor(visitedClass);
		VisitMethod vm = null;
		
		try {
			Class[] visitMethodObjArgs = new Class[1];
			visitMethodObjArgs[0] =  visitedClass;
			// getMethod finds only public methods whose parameter type is exactly visitedClass; a
			// method that takes a supertype does not match.
			Method visitMethodObj = visitorClass.getMethod(visitMethodName,visitMethodObjArgs);
			vm = new DynamicVisitMethod(visitMethodName,visitedClass, visitMethodObj);
		} catch (RuntimeAutoVisitorException rave) {
			// Rethrown unchanged so it is not wrapped by the general catch below.
			throw rave;
		} catch (Exception e) {
			String msg = "Exception while trying to reflect to created VisitMethod for: " + visitMethodName +
				 " original exception message = " + e.getMessage();
			throw new RuntimeAutoVisitorException(visitMethodName, msg, e);
		}
		
		return vm;
	}
 

    
    //map of visit methods
    private Map visitMethodMap = new HashMap(); 

	/** visitorClass */
	protected Class visitorClass = null;
	
    /**
     * Basic implementation of the AutoVisitor's VisitMethod. <br>
     * Keeps track of exceptions that took place while executing the visit method,
     * runtime or checked. Various
     * kinds of things can done with captured exception of visit method. <br>
     *
     */
     
    public static class DefaultVisitMethod implements AutoVisitor.VisitMethod
    {
        /**
          * Creates DefaultVisitMethod with empty execution code.
          *
          */

        DefaultVisitMethod(String n, Class vClass)
        {
            // The no-op task means execute does nothing and never records an exception.
            this(n, vClass, new AutoVisitor.VisitMethod.ExeTask() {public void execute (Object obj) {}; } );
        }
        
        /**
         * DefaultVisitMethod constructor. Keeps name of method, visited class and execution task.
         * 
         *
         */
        
        public DefaultVisitMethod (String n, Class vClass, AutoVisitor.VisitMethod.ExeTask eTask)
        {
          name         = n;
          visitedClass = vClass;
          exeTask      = eTask; 
        }

        /**
        * Returns Class type of object to which VisitMethod getting applied too.
        *
        *
        */
        public Class getVisitedClass()
        {
         return visitedClass;    
        } 
        
        /**
         * Gets Name of the VisitMethod.
         * 
         *
         */
        
        public String getName() { return name; }
       
        /**
        * Returns Object that will be visiting objects.
        *
        *
        */
       
       public Object getVisitorObj() { return visitorObj; } 

        /**
        * Sets Object that will be visiting objects.
        *
        *
        */

       public void setVisitorObj(Object obj) { visitorObj = obj; }

        /**
        * Gets object to visit.
        *
        */
       public Object getVisitedObj() { return visitedObj; }

       /**
        * Sets object that will be visited.
        *
        */
       
       public void setVisitedObj(Object obj) { visitedObj = obj; }


       /**
        * Gets object to execute.
        *
        */
       public AutoVisitor.VisitMethod.ExeTask getExeTask() { return exeTask; }

       /**
        * Executes Visit method object by calling execute on execution task object.
        * Runtime exceptions are recorded and rethrown, other exceptions are recorded.
        *
        */

       public void executeMethod()
       {
            exception = null;
            try {
      
                // ExeTask.execute declares no checked exceptions, so the Exception branch only
                // catches what the task throws without declaring.
                getExeTask().execute( getVisitedObj() );
            }
            catch (RuntimeException re) {
                exception = re;
                // The exception is recorded before rethrowing, so isInException stays true until
                // the next execution.
                throw re;
            }
            catch (Exception e) {
                exception = e;
            }
       }

       
       /**
        * Returns captured exception - if took place. Invoked by visitor to check 
        * if visited method throws an exception. <br>
        *
        */

       public Exception getException() { return exception; }

       /**
        * Exception captured during execution; accessible to sub-classes.
        */
       protected Exception exception = null;

       /**
       * Checks if exception took place during VisitMethod invocation.
       *
       * @return true if execution error took place, false otherwise.
       */

       public boolean isInException() 
       { 
            if (exception!=null) return true; 
            else return false;
       }

       protected String name         = null;
       protected Class visitedClass  = null;
       protected Object visitedObj   = null;
       protected Object visitorObj   = null;
       protected AutoVisitor.VisitMethod.ExeTask exeTask = null;
   }

    /**
     * VisitMethod that invokes a reflected visit method on the visitor object.
     *
     */


    public static class DynamicVisitMethod extends DefaultVisitMethod
    {
        public DynamicVisitMethod (String n, Class visitedClass, Method vMO)
        { 
            // A null task is passed so getExeTask can build the reflective task on first use.
            super(n, visitedClass, null);        
            visitMethodObj = vMO;

        }

		public ExeTask getExeTask()
		{
			// Built lazily and cached; the task reads the visitor object at each call, so the
			// current setVisitorObj value is used.
			if (exeTask == null) {
				exeTask = new AutoVisitor.VisitMethod.ExeTask() 
				{ 
					public void execute (Object obj) 
					{
						try {
							Object[] args = new Object[1];
							args[0] =  obj;
							// The method is called on the AutoVisitor set by accept, so
							// visitorClass must be that visitor's class or a supertype of it, or
							// invoke fails.
							visitMethodObj.invoke( getVisitorObj() ,args);
						} catch (Exception e) {
							String msg = "Exception while trying to invoke reflected Method for VisitMethod: " + getName() +
								 " original exception message = " + e.getMessage();
							// Reflection failures, including exceptions thrown by the visit
							// method, come out as RuntimeAutoVisitorException. executeMethod
							// records and rethrows them.
							throw new RuntimeAutoVisitorException(getName(), msg, e); 
						}
					}
				}; 
			}
			
			return this.exeTask;
		}
        
		private Method visitMethodObj = null;

    }        

}
