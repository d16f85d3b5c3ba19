/*
 * Defines the four MICR commands that mark the start and end of check insertion and removal. Each
 * command carries only a HandleConst code and a name; DefaultFactory pairs each code with its name
 * constant and builds a DefaultMICRCmd, which passes both to AbstractHandleCmd.
 */
package com.ibm.posj;

/**
 * A command of a MICR (the HandleConst MICR_CMD_* codes).
 */
public interface MICRCmd extends HandleCmd {

	/**
	 * Each name goes with one HandleConst MICR_CMD_* code, and DefaultFactory keeps each pair
	 * together.
	 */
	public static final String BEGIN_INSERTION_CMD_NAME = "MICR_BEGIN_INSERTION";
	public static final String END_INSERTION_CMD_NAME = "MICR_END_INSERTION";
	public static final String BEGIN_REMOVAL_CMD_NAME = "MICR_BEGIN_REMOVAL";
	public static final String END_REMOVAL_CMD_NAME = "MICR_END_REMOVAL";

	/**
	 * Creates the MICR commands.
	 */
	public interface Factory extends HandleCmd.Factory {
		public MICRCmd createBeginInsertionCmd();

		public MICRCmd createEndInsertionCmd();

		public MICRCmd createBeginRemovalCmd();

		public MICRCmd createEndRemovalCmd();
	}

	/** The MICR commands: a code and a name. */
	public static class DefaultMICRCmd extends AbstractHandleCmd implements MICRCmd {
		public DefaultMICRCmd(int code, String name) {
			super(code, name);
		}
	}

	/** The factory of the MICR commands. */
	public static class DefaultFactory implements Factory {
		/**
		 * Each call builds a new command, so two submitters never share one.
		 */
		public MICRCmd createBeginInsertionCmd() {
			return new DefaultMICRCmd(HandleConst.MICR_CMD_BEGININSERTION, BEGIN_INSERTION_CMD_NAME);
		}

		public MICRCmd createEndInsertionCmd() {
			return new DefaultMICRCmd(HandleConst.MICR_CMD_ENDINSERTION, END_INSERTION_CMD_NAME);
		}

		public MICRCmd createBeginRemovalCmd() {
			return new DefaultMICRCmd(HandleConst.MICR_CMD_BEGINREMOVAL, BEGIN_REMOVAL_CMD_NAME);
		}

		public MICRCmd createEndRemovalCmd() {
			return new DefaultMICRCmd(HandleConst.MICR_CMD_ENDREMOVAL, END_REMOVAL_CMD_NAME);
		}
	}
}
