package com.ibm.jpos.util;

import java.util.Hashtable;

final class LogEntryMsgHelper {
   /**
    * Keys are stored as decimal strings of the int, so lookups must use the same String.valueOf
    * form.
    */
   private static Hashtable msgHashtable = new Hashtable();

    //initialize the  required std groupID  messages to default value
    static {
    	// Only multiples of 1000 are registered by default; other numbers need setMessageText.
    	msgHashtable.put(String.valueOf(0), LogEntryConst.A000_MSG);
    	msgHashtable.put(String.valueOf(1000), LogEntryConst.B000_MSG);
    	msgHashtable.put(String.valueOf(2000), LogEntryConst.C000_MSG);
    	msgHashtable.put(String.valueOf(3000), LogEntryConst.J000_MSG);
    	msgHashtable.put(String.valueOf(4000), LogEntryConst.T000_MSG);
    	msgHashtable.put(String.valueOf(5000), LogEntryConst.U000_MSG);
    	msgHashtable.put(String.valueOf(6000), LogEntryConst.W000_MSG);
    	msgHashtable.put(String.valueOf(7000), LogEntryConst.X000_MSG);
    	msgHashtable.put(String.valueOf(8000), LogEntryConst.Y000_MSG);
    	msgHashtable.put(String.valueOf(9000), LogEntryConst.Z000_MSG);
    }

   /**
    * Allow clients to add messages to our list.
    * 
    * @param key is an int the identifies the message in form 1xxx, 2xxx, etc.
    * @param msg is a string description of the message
    */
   static void setMessageText(int key, String msg){
       // A new message replaces any message already held under the same key, including the
       // defaults.
       msgHashtable.put(String.valueOf(key), msg);
   }


   /**
    * Retrieve the Message text for an ID
    * 
    * @param key is an int the identifies the message in form 1xxx, 2xxx, etc.
    * @return the message text, or an empty string if none is registered
    *
    */
   static String getMessageText(int key){
       String keyString = String.valueOf(key);
       String value= (String)msgHashtable.get(keyString);
       if(value == null){
       	value = "";
       }
       return value;
   }



}
