package com.ibm.jutil.patterns.visitor;

/**
* Defines {@link AutoVisitor} specific exceptions. <br>
* These exceptions are thrown from AutoV implemented in com.ibm.jutil.patterns.visitor.*.
* <br>
* NOTE: {@link DefaultAutoV} throws it when a visit method is missing or fails.
*/

public class RuntimeAutoVisitorException extends RuntimeException 
{
    /**
    * Constructor needed by {@link DefaultAutoV DefaultAutoV}.
    *
    * @param visitMethodName
    * @param message
    * @param origException
    */
    public RuntimeAutoVisitorException (String visitMethodName, String message, 
                                   Exception origException)
    {
       // This constructor leaves visitedObj and visitorObj null and uses the given message as it
       // is.
       this.visitMethodName = visitMethodName;
       this.message         = message;
       this.origException   = origException;
    }

    /**
    * A constructor for the exception.
    *
    * @param visitedObj Object visited.         
    * @param visitorObj AutoVisitor visiting <br>
    * @param visitMethodName Name of the VisitMethod, coudl not find in AutoVisitor <br>
    *
    */
    public RuntimeAutoVisitorException (Object visitedObj,       Object visitorObj, 
            String visitMethodName )
            {
        // The message stays null here, so getMessage builds it on first use.
        this.visitedObj = visitedObj;
        this.visitorObj = visitorObj;
        this.visitMethodName = visitMethodName;
            }

    /**
     * A constructor for the exception. Can be called when visit method throws a checked
     * exception <br>
     *
     * @param visitedObj Object visited <br>      
     * @param visitorObj Visitor object that visits <br>
     * @param visitMethodName Name of the visitor method that originated this exception. <br>
     * @param origException exception encapsulated by this class. <br>
     *
     */
    public RuntimeAutoVisitorException (Object visitedObj,       Object visitorObj, 
            String visitMethodName,  Exception origException)
            {
        this (visitedObj, visitorObj, visitMethodName);
        // The cause is only kept in this field and not passed to the superclass, so getCause
        // returns null.
        this.origException = origException;
            } 

    /**
    * Returns Visitor object.
    *
    */
    public Object getVisitorObj() { return visitorObj; }

    /**
    * Returns visited Object.
    *
    */
    public Object getVisitedObj() { return visitedObj; }
 
    /**
    * Returns name of the visit method that originated the expcetion.
    *
    */
    public String getVisitMethodName() { return visitMethodName; }

    /**
    * Returns refference to the exception that originated this RuntimeAutoVisitorException. <BR>
    *
    * @return Exception
    */
    public Exception getOrigException() { return origException; }

    /**
    * Returns a String representation of the Visitor Exception. 
    *
    *  
    * @return String representation of the visitor exception, explaining detils about the cause.   
    */

    public String getMessage() { 
        // Lazily filled; once set, the message is not rebuilt even if it was built from the object
        // fields.
        if (message == null)
        {
            message = createMessage();
        }
        return message;
    }

    /**
    * @see #getMessage method
    */
    public String toString () { return getMessage(); }


    private String createMessage() 
    {
        // Only class names are shown, never the objects' own toString. Nulls print as "null".
        message =
          "<RuntimeAutoVisitorException "+    "visitorObj=\""+(visitorObj == null ? "null" : visitorObj.getClass().getName())+
                                          "\" ,visitedObj=\""  + (visitedObj == null ? "null" : visitedObj.getClass().getName())+
                                          "\" ,visitMethodName=\"" + visitMethodName +
                                          "\"/>";
        return message;
    } 

    //visitor object
    private Object visitorObj = null;
    //visited object
    private Object visitedObj = null;
    //name of the visitiedmethod
    private String visitMethodName = "";
    //original exception
    private Exception origException = null;
    //error message, created on first use when not given
    private String message = null;

}
