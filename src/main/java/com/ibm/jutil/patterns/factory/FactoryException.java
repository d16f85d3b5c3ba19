package com.ibm.jutil.patterns.factory;

/**
* Base Exception class for Factory.
*
*/

public class FactoryException extends Exception 
{
   /**
   * A constructor for the exception.
   * @param factoryClass Class of factory that generated this exception. Cannot be null.
   * @param methodName Name of the Factory class' method that generated this exception.
                       Cannot be null or empty string.
   * @param message Explanation about the exception. Can be null or empty string.
   */ 
   public FactoryException(Class factoryClass, String methodName, String message)
   {
      // The message is passed to the superclass but also stored, because getMessage is overridden
      // to build the formatted text from the stored fields.
      super(message);
      this.factoryClass = factoryClass;
      this.methodName = methodName;
      this.message = message;
   }

   /**
   * Creates and returns String representation of this exception. <br>
   * Parameters are object representation of the factories class, plus name of the factory method
   * that created this exception along with a short message describing in detail reason that caused
   * this exception to happen.<br>
   *
   * @param factoryClass Factory class.
   * @param methodName Method of the factory where exception originated.
   * @param message Message describing cause of the exception.
   */

   protected String createMessage (Class factoryClass, String methodName, String message)
   {
       StringBuffer sb = new StringBuffer();
       // A null factoryClass throws NullPointerException here, so getMessage also fails when no
       // class was given.
       sb.append ("<FactoryException "+"factoryClass=\""+factoryClass.getName()+
                     "\" methodName=\"" + methodName +
                     "\" message=\""+message+"\"/>");
       return sb.toString();
   }
    
   /**
   * Returns a String representation of the Factory exception. 
   *
   *  
   * @return String representation of the factory exception, explaining detils about the cause.   
   */
   public String getMessage()
   {
      // The message is rebuilt on every call from the stored fields.
      return createMessage (factoryClass, methodName, message) ;
   }

   /**
   * Returns Class of the factory that originated this Exception.
   *
   * @return Class the factoryClass that originated this Exception.
   */
   public Class getFactoryClass() { return factoryClass; }

   /**
   * Returns name of the factory method that originated the exception. 
   * @return name of the factory method that originated the exception. 
   */
   public String getMethodName() { return methodName; } 

   private Class  factoryClass = null;
   private String methodName = "";
   private String message = "";
}
