/*
 * Supplies French text for log entry messages, using the same nineteen keys as the US English
 * table: nine report an invalid LogEntry property and ten name the application or system area for
 * a letter-coded message group.
 */
package com.ibm.jpos.services.i18n;

public class LogEntryRc_fr extends com.ibm.jpos.services.i18n.LogEntryRc {
    
    /**
     * Returns the static table directly rather than building one per call, so all callers share
     * one array.
     */
    public Object[][] getContents() {
	return contents;
    }
    /**
     * Keys must match the US English table exactly, including the store controller key without the
     * _KEY suffix; a few texts such as IPL, Debug and System utilities are left untranslated.
     */
    private static final Object[][] contents = {

	{"INVALID_LOGENTRY_MESSAGEGROUP_PROPERTY_MSG_KEY", "La valeur LogEntry.MessageGroup n'est pas valide!"},
	{"INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG", "La valeur LogEntry.StoreControllerId n'est pas valide!"},
	{"INVALID_LOGENTRY_UNIQUEDATA_PROPERTY_MSG_KEY", "La valeur LogEntry.UniqueData n'est pas valide!"},
	{"INVALID_LOGENTRY_SEVERITY_PROPERTY_MSG_KEY", "La valeur LogEntry.Severity n'est pas valide!"},
	{"INVALID_LOGENTRY_TERMINALNUMBER_PROPERTY_MSG_KEY", "La valeur LogEntry.TerminalNumber n'est pas valide!"},
	{"INVALID_LOGENTRY_MESSAGENUMBER_PROPERTY_MSG_KEY", "La valeur LogEntry.MessageNumber n'est pas valide!"},
	{"INVALID_LOGENTRY_LOGSECTION_PROPERTY_MSG_KEY", "La valeur LogEntry.LogSection n'est pas valide!"},
	{"INVALID_LOGENTRY_SOURCE_PROPERTY_MSG_KEY", "La valeur LogEntry.Source n'est pas valide!"},
	{"INVALID_LOGENTRY_EVENTCODE_PROPERTY_MSG_KEY", "La valeur LogEntry.EventCode n'est pas valide!"},

        {"A000_MSG_KEY", "IBM 4680 ou 4680-4690 Logicielle Generale de Vente"},
	{"B000_MSG_KEY", "IBM 4680 or 4680-4690 Logicielle de Supermarche"},
	{"C000_MSG_KEY", "IBM 4680 Logicielle pour Pharmacie"},
	{"J000_MSG_KEY", "IBM JavaPOS 1.2 Service pour SIO"},
	{"T000_MSG_KEY", "Test pour Hardware"},
	{"U000_MSG_KEY", "IPL"},
	{"W000_MSG_KEY", "IBM 4690 System Operationel"},
	{"X000_MSG_KEY", "Debug"},
	{"Y000_MSG_KEY", "System utilities"},
	{"Z000_MSG_KEY", "Characteristiques pour terminaux"}
    };
}
