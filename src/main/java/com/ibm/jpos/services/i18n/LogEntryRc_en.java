/*
 * Gives the English-locale version of the log entry message table, with the same keys and texts as
 * its parent class. ResourceBundle.getBundle picks this class for an English locale and links the
 * base LogEntryRc bundle as its parent, so a key absent here is looked up there.
 */
package com.ibm.jpos.services.i18n;

/**
 * Extending LogEntryRc does not merge the two tables; the overriding getContents below decides
 * which rows this bundle holds.
 */
public class LogEntryRc_en extends LogEntryRc {

   // Resource Strings
   //  =================   
   static private final Object[][] contents =
   {
      { "INVALID_LOGENTRY_MESSAGEGROUP_PROPERTY_MSG_KEY", "Invalid LogEntry.MessageGroup property!" },
      { "INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG", "Invalid LogEntry.StoreControllerId property!" },
      { "INVALID_LOGENTRY_UNIQUEDATA_PROPERTY_MSG_KEY", "Invalid LogEntry.UniqueData property!" },
      { "INVALID_LOGENTRY_SEVERITY_PROPERTY_MSG_KEY", "Invalid LogEntry.Severity property!" },
      { "INVALID_LOGENTRY_TERMINALNUMBER_PROPERTY_MSG_KEY", "Invalid LogEntry.TerminalNumber property!" },
      { "INVALID_LOGENTRY_MESSAGENUMBER_PROPERTY_MSG_KEY", "Invalid LogEntry.MesssageNumber property!" },
      { "INVALID_LOGENTRY_LOGSECTION_PROPERTY_MSG_KEY", "Invalid LogEntry.LogSection property!" },
      { "INVALID_LOGENTRY_SOURCE_PROPERTY_MSG_KEY", "Invalid LogEntry.Source property!" },
      { "INVALID_LOGENTRY_EVENTCODE_PROPERTY_MSG_KEY", "Invalid LogEntry.EventCode property!" },
      
      //  Group descriptions
      { "A000_MSG_KEY", "IBM 4680 or 4680-4690 General Sales Application" },
      { "B000_MSG_KEY", "IBM 4680 or 4680-4690 Supermarket Application" },
      { "C000_MSG_KEY", "IBM 4680 Chain Drug Sales Application" },
      { "J000_MSG_KEY", "IBM JavaPOS 1.2 SIO Device Services" },
      { "T000_MSG_KEY", "Hardware tests" },
      { "U000_MSG_KEY", "IPL" },
      { "W000_MSG_KEY", "IBM 4690 Operating System" },
      { "X000_MSG_KEY", "Debug" },
      { "Y000_MSG_KEY", "System utilities" },
      { "Z000_MSG_KEY", "Set terminal characteristics" }

   };

   //  ********************************
   //  getContents()
   //  ********************************
      public Object[][] getContents()
   {
      // Returns this class's own private table, which hides the parent's field of the same name,
      // so English texts are changed by editing this array.
      return contents;
   }

}
