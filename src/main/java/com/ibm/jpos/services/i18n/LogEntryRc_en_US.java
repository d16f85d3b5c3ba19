/*
 * Supplies US English text for log entry messages as a table of key and text pairs: nine messages
 * report an invalid LogEntry property, and ten name the application or system area behind a
 * letter-coded message group.
 */
package com.ibm.jpos.services.i18n;

public class LogEntryRc_en_US extends com.ibm.jpos.services.i18n.LogEntryRc_en {
    
    /**
     * Hands back the shared static table itself, not a copy, so every call sees the same array and
     * the same rows.
     */
    public Object[][] getContents() {
	return contents;
    }
    /**
     * Each row pairs a lookup key with its text; the store controller key has no _KEY suffix, so
     * lookups must use it exactly as written here.
     */
    private static final Object[][] contents = {

	{"INVALID_LOGENTRY_MESSAGEGROUP_PROPERTY_MSG_KEY", "Invalid LogEntry.MessageGroup property!"},
	{"INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG", "Invalid LogEntry.StoreControllerId property!"},
	{"INVALID_LOGENTRY_UNIQUEDATA_PROPERTY_MSG_KEY", "Invalid LogEntry.UniqueData property!"},
	{"INVALID_LOGENTRY_SEVERITY_PROPERTY_MSG_KEY", "Invalid LogEntry.Severity property!"},
	{"INVALID_LOGENTRY_TERMINALNUMBER_PROPERTY_MSG_KEY", "Invalid LogEntry.TerminalNumber property!"},
	{"INVALID_LOGENTRY_MESSAGENUMBER_PROPERTY_MSG_KEY", "Invalid LogEntry.MesssageNumber property!"},
	{"INVALID_LOGENTRY_LOGSECTION_PROPERTY_MSG_KEY", "Invalid LogEntry.LogSection property!"},
	{"INVALID_LOGENTRY_SOURCE_PROPERTY_MSG_KEY", "Invalid LogEntry.Source property!"},
	{"INVALID_LOGENTRY_EVENTCODE_PROPERTY_MSG_KEY", "Invalid LogEntry.EventCode property!"},

        {"A000_MSG_KEY", "IBM 4680 or 4680-4690 General Sales Application"},
	{"B000_MSG_KEY", "IBM 4680 or 4680-4690 Supermarket Application"},
	{"C000_MSG_KEY", "IBM 4680 Chain Drug Sales Application"},
	{"J000_MSG_KEY", "IBM JavaPOS 1.2 SIO Device Services"},
	{"T000_MSG_KEY", "Hardware tests"},
	{"U000_MSG_KEY", "IPL"},
	{"W000_MSG_KEY", "IBM 4690 Operating System"},
	{"X000_MSG_KEY", "Debug"},
	{"Y000_MSG_KEY", "System utilities"},
	{"Z000_MSG_KEY", "Set terminal characteristics"}
    };
}
