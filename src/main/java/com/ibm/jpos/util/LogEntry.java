/*
 * A log record that adds store controller ID, terminal number, severity, message group and number,
 * log section, source, event code and a unique-data field to the message, data, ID and date held
 * by DefaultLogEntry. Each setter checks its value against a fixed range and throws
 * IllegalArgumentException carrying a LogEntryMsg constant when it falls outside. copy rebuilds an
 * entry through those same setters, and toString renders all fields in one line between dashed
 * rules.
 */
package com.ibm.jpos.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;

// LogEntry is a serializable class used to hold all 
// information associated with each log entry.

public class LogEntry
	extends DefaultLogEntry
	implements Serializable {

	/**
	 * Because the setters re-validate, a source whose store controller ID or unique data was never
	 * set (both start null) makes copy throw IllegalArgumentException. ID and date stamp are not
	 * passed across.
	 */
	public static LogEntry copy(LogEntry logEntry) {
		LogEntry newLogEntry = new LogEntry();

		newLogEntry.setMessage(logEntry.getMessage());
		newLogEntry.setData(logEntry.getData());
		newLogEntry.setStoreControllerId(logEntry.getStoreControllerId()); 
		newLogEntry.setTerminalNumber(logEntry.getTerminalNumber()); 
		newLogEntry.setSeverity(logEntry.getSeverity()); 
		newLogEntry.setMessageGroup(logEntry.getMessageGroup()); 
		newLogEntry.setMessageNumber(logEntry.getMessageNumber());
		newLogEntry.setLogSection(logEntry.getLogSection());
		newLogEntry.setSource(logEntry.getSource());
		newLogEntry.setEventCode(logEntry.getEventCode());
		newLogEntry.setUniqueData(logEntry.getUniqueData());

		return newLogEntry;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public char[] getStoreControllerId() {
		return storeControllerId;
	}

	public short getTerminalNumber() {
		return terminalNumber;
	}

	public short getSeverity() {
		return severity;
	}

	public char getMessageGroup() {
		return messageGroup;
	}

	public short getMessageNumber() {
		return messageNumber;
	}

	// Message Text 
	public String getMessageText() {
		// Uses the message number as the lookup key; 3000 maps to the J000 text registered by
		// LogEntryMsgHelper, and a number with no registered text gives an empty string.
		return LogEntryMsgHelper.getMessageText(getMessageNumber());
	}

	public short getLogSection() {
		return logSection;
	}

	public short getSource() {
		return source;
	}

	public short getEventCode() {
		return eventCode;
	}

	public char[] getUniqueData() {
		return uniqueData;
	}

	/**
	 * Needs at least two characters; only the first two are checked and kept, each within 'C' to
	 * 'Z'. "CDX" stores "CD", while "AB" or a one-character array throws.
	 */
	public void setStoreControllerId(char charArray[]) throws IllegalArgumentException {

		if(charArray == null || charArray.length < STORE_CONTROLLER_ID_SIZE) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG);
		}

		storeControllerId = new char[STORE_CONTROLLER_ID_SIZE];

		for(int i = 0; i < STORE_CONTROLLER_ID_SIZE; i++) {
			if(charArray[i] < 'C' || charArray[i] > 'Z') {
				throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_STORECONTROLLERID_PROPERTY_MSG);
			}
			storeControllerId[i] = charArray[i];
		}
	}

	public void setTerminalNumber(short terminalNumber) throws IllegalArgumentException {

		// Accepts 0 to 999 inclusive.
		if(terminalNumber < MIN_TERMINALNUMBER || terminalNumber > MAX_TERMINALNUMBER) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_TERMINALNUMBER_PROPERTY_MSG);
		}

		this.terminalNumber = terminalNumber;
	}

	public void setSeverity(short severity) {

		// Accepts 1 to 5 inclusive; the field starts at 1, so a new entry already passes this
		// check.
		if(severity < MIN_SEVERITY || severity > MAX_SEVERITY) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_SEVERITY_PROPERTY_MSG);
		}

		this.severity = severity;
	}

	public void setMessageGroup(char messageGroup) throws IllegalArgumentException {

		// Any single upper-case letter from 'A' to 'Z' is accepted.
		if(messageGroup < 'A' || messageGroup > 'Z') {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_MESSAGEGROUP_PROPERTY_MSG);
		}

		this.messageGroup = messageGroup;
	}

	public void setMessageNumber(short messageNumber) {

		// Bounds are written as literals here, 0 to 10000 inclusive, rather than as named
		// constants.
		if(messageNumber < 0  || messageNumber > 10000) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_MESSAGENUMBER_PROPERTY_MSG);
		}

		this.messageNumber = messageNumber;
	}

	public void setLogSection(short logSection) {

		if(logSection < MIN_LOGSECTION  || logSection > MAX_LOGSECTION) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_LOGSECTION_PROPERTY_MSG);
		}

		this.logSection = logSection;
	}

	public void setSource(short source) {

		if(source < MIN_SOURCE  || source > MAX_SOURCE) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_SOURCE_PROPERTY_MSG);
		}

		this.source = source;
	}

	public void setEventCode(short eventCode) {

		if(eventCode < MIN_EVENTCODE  || eventCode > MAX_EVENTCODE) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_EVENTCODE_PROPERTY_MSG);
		}

		this.eventCode = eventCode;
	}

	public void setUniqueData(char charArray[]) throws IllegalArgumentException {

		if(charArray == null) {
			throw new IllegalArgumentException(LogEntryMsg.INVALID_LOGENTRY_UNIQUEDATA_PROPERTY_MSG);
		}

		// Copy at most UNIQUEDATA_SIZE characters; the rest stays zero-filled.
		int arrayLength = (charArray.length > UNIQUEDATA_SIZE)?UNIQUEDATA_SIZE : charArray.length;

		uniqueData = new char[UNIQUEDATA_SIZE];

		for(int i = 0; i < arrayLength; i++) {
			uniqueData[i] = charArray[i];
		}
	}

	/**
	 * With ID "CD", terminal 12, severity 3, group 'J', number 3000, section 1, source 2 and event
	 * 4, the detail line reads "<date> CD 12 3 J3000 <text> B1/S2/E4 <unique data>"; the date uses
	 * SimpleDateFormat's default pattern.
	 */
	public String toString() {
		String s = "\n-------------------------------------------------\n";
		s += "ID: " + String.valueOf(getID()) + ", ";
		s += "message: " + getMessage() + "\n\n";

		s += new SimpleDateFormat().format(getDateStamp()) + " ";

		// store controller id 
		s += ((getStoreControllerId() == null) ? "":String.copyValueOf(getStoreControllerId())) + " ";

		// terminal number 
		s += String.valueOf(getTerminalNumber()) + " ";
		// severity 
		s += String.valueOf(getSeverity()) + " ";

		// message group and number 
		s += String.valueOf(getMessageGroup()) + String.valueOf(getMessageNumber()) + " ";
		// message text
		s += getMessageText() + " ";

		// log section, source and event code 
		s += "B" + String.valueOf(getLogSection()) + "/";
		s += "S" + String.valueOf(getSource()) + "/";
		s += "E" + String.valueOf(getEventCode()) + " ";
		// unique data 
		s += (getUniqueData() == null) ? "" : String.copyValueOf(getUniqueData());

		s += "\n-------------------------------------------------";
		return s;
	}

	// %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
	// Private Methods and Variables 
	// %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%

	private char storeControllerId[] = null;
	/**
	 * Field defaults apply until a setter is called; the store controller ID and unique data stay
	 * null, which toString prints as empty.
	 */
	private short terminalNumber = 0;
	private short severity = MIN_SEVERITY;
	private char messageGroup = 'J'; // defaults to J
	private short messageNumber = 0;
	private short logSection = 0;
	private short source = 0;
	private short eventCode = 0;
	private char uniqueData[] = null;

	private static final int MESSAGEGROUP_SIZE = 2;
	/**
	 * Fixed length of the unique-data array built by setUniqueData.
	 */
	private static final int UNIQUEDATA_SIZE = 18;
	private static final int STORE_CONTROLLER_ID_SIZE = 2;
	private static final short MIN_TERMINALNUMBER = 0;
	private static final short MAX_TERMINALNUMBER = 999;
	public static final short MIN_SEVERITY = 1;
	public static final short MAX_SEVERITY = 5;
	public static final short MIN_LOGSECTION = 0;
	public static final short MAX_LOGSECTION = 9;
	public static final short MIN_SOURCE = 0;
	public static final short MAX_SOURCE = 999;
	public static final short MIN_EVENTCODE = 0;
	public static final short MAX_EVENTCODE = 999;
}
