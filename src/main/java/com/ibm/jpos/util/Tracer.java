package com.ibm.jpos.util;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Generate standard debugging traces in a generic fashion.  This is similar to
 * simple logging.<br><br>
 */

public class Tracer
{
   /**
    * Field widths are updated to the longest name padded so far, so later trace columns line up
    * only after wider names have appeared.
    */
   private static int maxThreadNameLength = 8;
   private static int maxClassNameLength = 25;
   private static int traceLevel = 0;
   private static String traceFilename = new String("");
   private static Hashtable classNames = new Hashtable();
   private static String format = new String(":TIMESTAMPMILLI: (:THREADNAME:) <:CLASSNAME:> : :PADDING: :METHODNAME: - :COMMENT:");
   private static Date lastDate = new Date(System.currentTimeMillis());

   private Tracer(){}

   private static Vector listeners = new Vector();

   /**
    * A one-entry buffer turns the ring off; trace() stores entries only when the length is greater
    * than 1.
    */
   private static String traceBuffer[] = new String[1];

   private static int traceBufferLoc = 0;

   /**
    * Adds a listener for listening trace events
    * @param tl the Tracer listener object
    */
   public static void addTracerListener(TracerListener tl) {
      listeners.addElement(tl);
   }

   /**
    * Sets the level of this tracer.  Only trace levels in the 1-9 are
    * considered.  A tracer level of 0 means no tracing.
    * @param newLevel level
    * @see #trace
    */
   public static void setTracerLevel(int newLevel) {
      traceLevel = newLevel;
   }

   /**
    * Sets the size of the trace buffer.  A size of 0 is treated as 1.
    * @param amount number of entries in the buffer
    * @see #trace
    */
   public static void setTracerBuffer(int amount) {
      // Only 0 is mapped to 1; a negative amount makes the array allocation throw
      // NegativeArraySizeException.
      if (amount == 0) amount = 1;

      traceBuffer = new String[amount];
      traceBufferLoc = 0;
   }

   /**
    * Dumps the tracer buffer
    * @see #trace
    */
    public static String[] dumpTracerBuffer() {
      String newBuffer[] = new String[traceBuffer.length];

      // The oldest entry sits at the next write slot, so the copy goes from there to the slot
      // before it, giving entries oldest first.
      int x = traceBufferLoc;
      int y = traceBufferLoc-1;

      if (y < 0)
         y = traceBuffer.length - 1;

      int z = 0;

      // entries not yet written stay null
      while (x != y) {
         // Unlike trace(), this method is not synchronized, so a concurrent trace() can move the
         // ring while the copy is being made.
         newBuffer[z++] = traceBuffer[x] == null ? null : new String(traceBuffer[x]);
         x++;

         if (x >= traceBuffer.length)
            x = 0;
      }
      newBuffer[z++] = traceBuffer[x] == null ? null : new String(traceBuffer[x]);
      x++;

      return newBuffer;
   }

   /**
    * Gets the level of this tracer.
    * @see #trace
    */
   public static int getTracerLevel() {
       return traceLevel;
   }


   /**
    * Gets the level of this tracer.
    * @see #trace
    */
    public static int getTraceLevel() {
       return getTracerLevel();
    }

   /**
    * Sets the output filename of this object.  The default (and cleared state)
    * is to write to "System.out"
    * @param filename file name
    * @see #trace
    */
    public static void setTracerFilename(String filename) {
        if (filename == null) {
            clearTracerFilename();
        } else {
            if (filename.length() == 0){
                clearTracerFilename();
            } else {
                traceFilename = new String(filename);
            }
        }
    }

    /**
    * Gets the filename of this tracer.
    * @see #trace
    */
    public static String getTracerFilename() {
       return traceFilename;
    }


   /**
    * Clears the output filename.
    * @see #trace
    */
   public static void clearTracerFilename() { traceFilename = new String("");
   }

   /**
    * Adds a class name to the list of trace classes
    * @param classname the class name
    * @see #trace
    */
    public static void addTracerClassname(String classname) {
        if (classname == null) {
            clearTracerClassnames();
        } else {
            if (classname.length() == 0) {
                clearTracerClassnames();
            } else {
                StringTokenizer tokens = new StringTokenizer(classname," ,");
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    // Key and value are the same string, so contains(), which checks values, acts
                    // as a membership test.
                    classNames.put(token,token);
                }
            }
        }
    }

   /**
    * removes a class name from the list of trace classes
    * @param classname the class name
    * @see #trace
    */
    public static void removeTracerClassname(String classname) {
        classNames.remove(classname);
    }

   /**
    * clears all the class names from the list of trace classes
    * @see #trace
    */
    public static void clearTracerClassnames() {
        classNames.clear();
    }

    /**
     * Sets the format of the Tracer string
     *
     * &nbsp;Substitution Values:<br>
     * &nbsp;&nbsp;  :THREADNAME: - the name of the thread<br>
     * &nbsp;&nbsp;  :TIMESTAMPMILLI: - the current timestamp: HH:MM:SS.mmm<br>
     * &nbsp;&nbsp;  :TIMESTAMPDELTA: - the amount of time since the previous timestamp: mmm<br>
     * &nbsp;&nbsp;  :CLASSNAME: - the name of the class being traced<br>
     * &nbsp;&nbsp;  :METHODNAME: - the method being traced<br>
     * &nbsp;&nbsp;  :COMMENT: - the message string<br>
     * &nbsp;&nbsp;  :PADDING: - the number of spaces required to pad the output<br>
     *
     * <br>Default format:<br>
     * &nbsp;&nbsp;:TIMESTAMPMILLI: (:THREADNAME:) <:CLASSNAME:> : :PADDING: :METHODNAME: - :COMMENT:
     *
    */
    public static void setTracerFormat(String str) {
        format = new String(str);
    }

    /**
    * Traces a message if the proper level and classname is set
    * @param curLevel the tracers level
    * @param classname the tracers class name
    * @param methodname the method being traced
    * @param message the message being traced
    * @see #setTracerLevel
    * @see #addTracerClassname
    * @see #setTracerFilename
    */
    public static synchronized void trace(int curLevel, String classname,
                                       String methodname, String message) {
        // Level 0 disables all tracing, because every level passed in is 1 or more.
        if (curLevel > traceLevel) return;
        // An empty class list means every class is traced.
        if (classNames.size() > 0)
           if (!classNames.contains(classname)) return;

        String output;
        String mName;
        Date myDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss.SSS");
        String tmTimeStamp = new String("");
        String tsTimeStamp = new String("");
        String tdTimeStamp = new String("");

        formatter = new SimpleDateFormat ("HH:mm:ss");
        tsTimeStamp =  formatter.format(myDate);

        formatter = new SimpleDateFormat ("HH:mm:ss.SSS");
        tmTimeStamp =  formatter.format(myDate);

        long l = myDate.getTime() - lastDate.getTime();
        tdTimeStamp = Long.toString(l);
        // Pads the delta to at least three digits; example: 7 ms becomes "007".
        while (tdTimeStamp.length() < 3)
           tdTimeStamp = "0" + tdTimeStamp;

        lastDate = myDate;

        StringBuffer buffer = null;
        StringBuffer threadname = null;
        StringBuffer cName = null;
        int k = 0;
        int indention = 0;
        threadname = new StringBuffer(Thread.currentThread().getName().trim());
        // Pads the name to the current width; a longer name is kept whole and sets the new width.
        fixLength(threadname, maxThreadNameLength);

        maxThreadNameLength = threadname.length();

        indention = 1;
        String tempThreadName = new String(threadname);
        // indention is fixed at 1, so this branch never runs, and the loop below leaves PADDING
        // empty.
        if ((tempThreadName.startsWith("AWT")) && (indention > 21))
            indention -= 20;

        buffer = new StringBuffer("");
        for (k = 2; k < indention; k++)
           buffer.append(" ");

        cName = new StringBuffer(classname.trim());

        fixLength(cName, maxClassNameLength);

        maxClassNameLength = cName.length();

        mName = new String(fixUnprintables(methodname));

        output = new String(format);
        // Each key is replaced only once, at its first position.
        output = replaceKey(output, ":TIMESTAMP:", tsTimeStamp);
        output = replaceKey(output, ":TIMESTAMPMILLI:", tmTimeStamp);
        output = replaceKey(output, ":TIMESTAMPDELTA:", tdTimeStamp);
        output = replaceKey(output, ":THREADNAME:", threadname.toString());
        output = replaceKey(output, ":CLASSNAME:", cName.toString());
        output = replaceKey(output, ":LEVEL:", Integer.toString(curLevel));
        output = replaceKey(output, ":METHODNAME:", mName);
        output = replaceKey(output, ":COMMENT:", message);
        output = replaceKey(output, ":PADDING:", buffer.toString());

        if (traceBuffer.length > 1) {
           traceBuffer[traceBufferLoc] = new String(output);
           traceBufferLoc++;
           if (traceBufferLoc >= traceBuffer.length)
              traceBufferLoc = 0;
        }

        // Registered listeners replace the default output: with any listener present, nothing goes
        // to the file or to System.out.
        if (listeners.isEmpty()) {
           FileWriter traceFile;
           if (traceFilename.length() > 0) {
              try {
                  // Opens in append mode and closes again on every call; write failures are
                  // dropped without notice.
                  traceFile = new FileWriter(traceFilename,true);
                  traceFile.write(output + "\n");
                  traceFile.close();
              } catch (Exception e){}
           } else {
              System.out.println(output);
           }
        }

        synchronized (listeners) {
           Enumeration tracerListeners = listeners.elements();

           while (tracerListeners.hasMoreElements()) {
              TracerListener tl = (TracerListener)tracerListeners.nextElement();
              tl.traceInfo(output, threadname.toString(), cName.toString(), curLevel, methodname, message);
           }
        }
    }

    private static String replaceKey(String s, String r, String s2) {
        int pos = s.indexOf(r);
        String saveme =  new String(s);

        if (pos != -1){
            saveme = s.substring(0,pos);
            saveme = saveme + s2;
            saveme = saveme + s.substring(pos+r.length());
        }
        return(saveme);
    }

    private static String fixUnprintables(String message) {
        for (int k = 0; k < message.length(); k++) {
           // The cast keeps only the low 8 bits, so chars such as U+0080 to U+00FF also turn
           // negative and are escaped; example: a tab becomes "<09>".
           if ((byte)message.charAt(k) < 32) {
              int i = (int)((byte)message.charAt(k));
              i = i & 255;
              String x = Integer.toHexString(i);
              if (x.length() < 2)
                  x = "0" + x;

              x = "<" + x + ">";

              String f = message.substring(0, k);
              String l = message.substring(k + 1);

              // After the insert, k points inside the "<xx>" text just added, whose characters are
              // printable, so the scan continues safely.
              message = f + x + l;
           }
        }

        return message;
    }

    private static void fixLength(StringBuffer x, int length) {
        if (x.length() > length)
            return;

        while (x.length() < length)
            x.append(" ");
    }
}
