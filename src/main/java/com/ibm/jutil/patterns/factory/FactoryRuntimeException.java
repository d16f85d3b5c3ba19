package com.ibm.jutil.patterns.factory;

/**
* Runtime exception for factories.
*/

public class FactoryRuntimeException extends RuntimeException 
{
   /**
   * A constructor for the exception. Only the message is kept.
   * @param factoryClass Class of factory that generated this exception.
   * @param methodName Name of the factory method that generated this exception.
                       Can be null, if exception was thrown from factory constructor.
   * @param message Explanation about the exception. Can be null or empty string.
   */
   public FactoryRuntimeException(Class factoryClass, String methodName, String message)
   {
      // factoryClass and methodName are dropped; only the message is kept.
      super (message);
   }

}
