package com.ibm.jutil.tracing;

/**
 *  A lot of errors that are normally thrown by device drivers are a result of IClue or
 *  CISP or some other similar software not being installed on the system. To determine
 *  if the proper software is installed, we can check to see if there is an IPC semaphore
 * defined. Generally speaking the type names "TRC*" will indicate that some other
 * software is installed, the jni methods here check for the existence of the following
 * type names:
 *
 * these are defined as constants in this class.
 */
public class AipTracerUtil {
    /**
     * These names are passed to isTracerOn. Each one is the IPC semaphore type name whose
     * existence is checked for that device category or component.
     */
    public static final String TRC_CISP_OVERRIDE = "TRC_CISP_OVERRIDE";
    public static final String TRC_JAVAPOS_CD = "TRC_JAVAPOS_CD";
    public static final String TRC_JAVAPOS_CHECK_SCANNER = "TRC_JAVAPOS_CHECK_SCANNER";
    public static final String TRC_JAVAPOS_FISCAL_PRINTER = "TRC_JAVAPOS_FISCAL_PRINTER";
    public static final String TRC_JAVAPOS_HARD_TOTALS = "TRC_JAVAPOS_HARD_TOTALS";
    public static final String TRC_JAVAPOS_KEYLOCK = "TRC_JAVAPOS_KEYLOCK";
    public static final String TRC_JAVAPOS_LINE_DISPLAY = "TRC_JAVAPOS_LINE_DISPLAY";
    public static final String TRC_JAVAPOS_MSR = "TRC_JAVAPOS_MSR";
    public static final String TRC_JAVAPOS_MICR = "TRC_JAVAPOS_MICR";
    public static final String TRC_JAVAPOS_POS_KEYBOARD = "TRC_JAVAPOS_POS_KEYBOARD";
    public static final String TRC_JAVAPOS_POS_PRINTER = "TRC_JAVAPOS_POS_PRINTER";
    public static final String TRC_JAVAPOS_PRESENCE_SENSOR = "TRC_JAVAPOS_PRESENCE_SENSOR";
    public static final String TRC_JAVAPOS_SCALE = "TRC_JAVAPOS_SCALE";
    public static final String TRC_JAVAPOS_SCANNER = "TRC_JAVAPOS_SCANNER";
    public static final String TRC_JAVAPOS_TONE = "TRC_JAVAPOS_TONE";
    public static final String TRC_UPOS_SYS_MGMT = "TRC_UPOS_SYS_MGMT";

    static {
       System.loadLibrary("aipposjutil");
    }
    /**
     * Returns true when a semaphore of the given type name exists.
     */
    public static native boolean isTracerOn(String name);

    public static void main(String[] args)
    {
        // With an argument, only that one name is checked. Without arguments, each JavaPOS name is
        // checked in turn.
        if(args.length>0)
        {
            System.out.println("Usage java AipTracerUtil <semaphore name>");
            System.out.println("Calling "+args[0]+" :"+isTracerOn(args[0]));
        }
        else
        {
            System.out.println("Calling JNI TRC_JAVAPOS_CD   :"+isTracerOn("TRC_JAVAPOS_CD"));
            System.out.println("Calling JNI TRC_JAVAPOS_CHECK_SCANNER :"+isTracerOn("TRC_JAVAPOS_CHECK_SCANNER"));
            System.out.println("Calling JNI TRC_JAVAPOS_FISCAL_PRINTER :"+isTracerOn("TRC_JAVAPOS_FISCAL_PRINTER"));
            System.out.println("Calling JNI TRC_JAVAPOS_HARD_TOTALS :"+isTracerOn("TRC_JAVAPOS_HARD_TOTALS"));
            System.out.println("Calling JNI TRC_JAVAPOS_KEYLOCK :"+isTracerOn("TRC_JAVAPOS_KEYLOCK"));
            System.out.println("Calling JNI TRC_JAVAPOS_LINE_DISPLAY :"+isTracerOn("TRC_JAVAPOS_LINE_DISPLAY"));
            System.out.println("Calling JNI TRC_JAVAPOS_MSR :"+isTracerOn("TRC_JAVAPOS_MSR"));
            System.out.println("Calling JNI TRC_JAVAPOS_MICR :"+isTracerOn("TRC_JAVAPOS_MICR"));
            System.out.println("Calling JNI TRC_JAVAPOS_POS_KEYBOARD :"+isTracerOn("TRC_JAVAPOS_POS_KEYBOARD"));
            System.out.println("Calling JNI TRC_JAVAPOS_POS_PRINTER :"+isTracerOn("TRC_JAVAPOS_POS_PRINTER"));
            System.out.println("Calling JNI TRC_JAVAPOS_PRESENCE_SENSOR :"+isTracerOn("TRC_JAVAPOS_PRESENCE_SENSOR"));
            System.out.println("Calling JNI TRC_JAVAPOS_SCALE :"+isTracerOn("TRC_JAVAPOS_SCALE"));
            System.out.println("Calling JNI TRC_JAVAPOS_SCANNER :"+isTracerOn("TRC_JAVAPOS_SCANNER"));
            System.out.println("Calling JNI TRC_JAVAPOS_TONE :"+isTracerOn("TRC_JAVAPOS_TONE"));
            System.out.println("Calling JNI TRC_UPOS_SYS_MGMT :"+isTracerOn("TRC_UPOS_SYS_MGMT"));
        }
    }

}
