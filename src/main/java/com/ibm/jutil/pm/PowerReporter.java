/*
 * Sends the first command-line argument as raw bytes to a localhost TCP port read from the loaded
 * properties, then closes the connection; any failure ends the program silently.
 */
package com.ibm.jutil.pm;

import com.ibm.posj.util.DefaultProperties;

import java.io.DataOutputStream;
import java.net.Socket;

public class PowerReporter {
	  public static void main(String[] args) {
      String ipAdress   = "localhost";

      DefaultProperties aPosProp = new DefaultProperties();
      aPosProp.loadProperties();
      
      String portString = aPosProp.getPropertyString("com.ibm.posj.PosSystemManager.PORT");
      try {
          // Integer.decode also accepts hex or octal forms, such as "0x1F" giving 31. A missing or
          // malformed value throws and is caught below.
          int port = Integer.decode(portString).intValue();
          // A zero or negative port means nothing is sent.
          if (port <= 0) return;

          Socket posSystemManagerSocket = new Socket(ipAdress, port);
          DataOutputStream message = new DataOutputStream(posSystemManagerSocket.getOutputStream());

          // writeBytes keeps only the low byte of each character.
          message.writeBytes(args[0]);

          message.close();
          posSystemManagerSocket.close();  
      } catch (Exception e) {
         //just swallow the exception we are done
      }
  }
}
