/*
 * Loads the JUtil property set and prints each property's name and value to standard output. Any
 * failure is traced when tracing is on, its stack trace is printed, and the process exits.
 */
package com.ibm.jutil;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Enumeration;

public class JUtilPropertiesViewer {
	
		public static void main(String [] args){
			try{		
				// send output to the console
				JUtilProperties props = new DefaultProperties();
				props.loadProperties();
				Enumeration propNames = props.getPropertyNames();
				System.out.println("com.ibm.jutil defined Java properties:");
				System.out.println("<!-- name = \"propName\" value = \"propValue\" -->" );
				while( propNames.hasMoreElements() ){
					String propName = (String)propNames.nextElement();
					String propValue = props.getPropertyString( propName );
					// A property foo with value bar prints as <name = "foo" value = "bar" />.
					System.out.println( new StringBuffer().
							  append( "<name = \"" ).
							  append( propName ).
							  append( "\"" ).
							  append( " value = \"" ).
							  append( propValue ).
							  append( "\" />" ).toString() );
				}// while()
			}catch(Throwable e){
				// The tracer is created only on failure. It writes only when on, while the stack
				// trace below is printed either way.
				Tracer tracer = TracerFactory.getInstance().createTracer("jutil","JUtilPropertiesViewer");
				if(tracer.isOn()){
					tracer.println("Failed to print JutilProperties.");
					tracer.print(e);
				}
				e.printStackTrace();
				// The exit status is 0 on this path as well.
				System.exit(0);
			}//try...catch()
			
		}//main()
		
}
