/*
 * Holds the fonts, single words and dialog texts shared by the Swing dialogs as constants; the
 * strings are fixed English text, not read from a resource bundle.
 */
package com.ibm.jutil;

import java.awt.Font;

/**
 * The words, texts and fonts shared by the JUtil Swing dialogs and the tools
 * built on them.
 */
public interface ResourceConst
{
	/* Fonts */
	public static final Font DEFAULT_FONT_PLAIN = new Font( "Dialog", Font.PLAIN, 12 );
	/**
	 * All fonts use the logical family Dialog, which Java maps to a real font on each platform;
	 * the last argument is the point size.
	 */
	public static final Font DEFAULT_FONT_BOLD = new Font( "Dialog", Font.BOLD, 12 );
	public static final Font DEFAULT_FONT_BOLD_14 = new Font( "Dialog", Font.BOLD, 14 );
	public static final Font FONT_DIALOG_10 = new Font( "Dialog", Font.PLAIN, 10 );

	/* Words */
	public static final String WORD_OK = "OK";
	public static final String WORD_CANCEL = "Cancel";
	public static final String WORD_ERROR = "Error";
	public static final String WORD_EXIT = "Exit";
	public static final String WORD_SAVE = "Save";
	public static final String WORD_KEY = "Key";
	public static final String WORD_VALUE = "Value";
	public static final String WORD_KBYTES = "KBytes";
	public static final String WORD_ARCHITECTURE = "Architecture";

	/* Texts */
	public static final String TEXT_ABOUT_DIALOG = "About";
	/**
	 * As compile-time String constants these values are inlined into the classes that use them, so
	 * those classes must be recompiled after a change.
	 */
	public static final String TEXT_SYSTEM_INFORMATION = "System Information";
	public static final String TEXT_JAVA_VERSION = "Java Version";
	public static final String TEXT_OS = "Operating System";
	public static final String TEXT_TOTAL_MEMORY = "Total Memory";
	public static final String TEXT_FREE_MEMORY = "Free Memory";
	public static final String TEXT_PROPERTIES_EDITOR = "Properties Editor";
	public static final String TEXT_FILE_NOT_FOUND = "File not found";
	public static final String TEXT_ERROR_SAVING_FILE = "Error saving file";
}
