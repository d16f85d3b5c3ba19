/*
 * Models each check scanner command as a code, a name and an array of arguments. The factory
 * builds every command from a code and name pair of CheckScannerConst. It boxes the primitive
 * parameters of each create method into the array in parameter order, so a consumer reads them
 * back by index and unboxes them. Commands that take no parameters pass null, and the constructor
 * turns that into an empty array.
 */
package com.ibm.posj;

/**
 * A command of a check scanner (the codes and names of CheckScannerConst).
 */
public interface CheckScannerCmd extends HandleCmd, CheckScannerConst {

	/** @return the arguments of the command, in the order of its create method */
	public Object[] getArgs();

	/**
	 * Creates the check scanner commands.
	 */
	public interface Factory extends HandleCmd.Factory {
		public CheckScannerCmd createBeginInsertionCmd();

		public CheckScannerCmd createBeginRemovalCmd();

		public CheckScannerCmd createEndRemovalCmd();

		public CheckScannerCmd createChangePrintSideCmd();

		public CheckScannerCmd createStartScanCmd(byte format);

		public CheckScannerCmd createStoreScannedImgCmd(byte method, int corner, int offset, String tagData);

		public CheckScannerCmd createGetScannedImgCmd(short location, int offset, short size);

		public CheckScannerCmd createPrintScannedImgCmd(short location, int x, int y, short size, boolean side);

		public CheckScannerCmd createScannerCalibCmd();

		public CheckScannerCmd createSelCompressionFormatCmd(byte format, byte quality);

		public CheckScannerCmd createEraseImagesCmd();
	}

	/** The check scanner commands: a code, a name and the arguments. */
	public static class DefaultCheckScannerCmd extends AbstractHandleCmd implements CheckScannerCmd {
		public DefaultCheckScannerCmd(int code, String name, Object[] args) {
			super(code, name);
			// A null list becomes an empty array, so getArgs never returns null. The six commands
			// without parameters rely on this when they pass null.
			this.args = (args == null) ? new Object[0] : args;
		}

		/**
		 * Returns the command's own array, not a copy, so changing an element changes the
		 * arguments of this command.
		 */
		public Object[] getArgs() {
			return args;
		}

		private final Object[] args;
	}

	/** The factory of the check scanner commands. */
	public static class DefaultFactory implements Factory {
		public CheckScannerCmd createBeginInsertionCmd() {
			return new DefaultCheckScannerCmd(BEGIN_INSERTION_CMD_CODE, BEGIN_INSERTION_CMD_NAME, null);
		}

		public CheckScannerCmd createBeginRemovalCmd() {
			return new DefaultCheckScannerCmd(BEGIN_REMOVAL_CMD_CODE, BEGIN_REMOVAL_CMD_NAME, null);
		}

		public CheckScannerCmd createEndRemovalCmd() {
			return new DefaultCheckScannerCmd(END_REMOVAL_CMD_CODE, END_REMOVAL_CMD_NAME, null);
		}

		public CheckScannerCmd createChangePrintSideCmd() {
			return new DefaultCheckScannerCmd(CHANGE_PRINT_SIDE_CMD_CODE, CHANGE_PRINT_SIDE_CMD_NAME, null);
		}

		public CheckScannerCmd createStartScanCmd(byte format) {
			// The byte is boxed as a Byte, so args holds one element: args[0] is a Byte with the
			// value of format.
			return new DefaultCheckScannerCmd(START_SCAN_CMD_CODE, START_SCAN_CMD_NAME, new Object[] { new Byte(format) });
		}

		public CheckScannerCmd createStoreScannedImgCmd(byte method, int corner, int offset, String tagData) {
			// The four arguments sit at indices 0 to 3: method as a Byte, corner and offset as
			// Integers, then tagData stored as given, null included.
			return new DefaultCheckScannerCmd(STORE_SCAN_IMG_CMD_CODE, STORE_SCAN_IMG_CMD_NAME, new Object[] {
					new Byte(method), new Integer(corner), new Integer(offset), tagData });
		}

		public CheckScannerCmd createGetScannedImgCmd(short location, int offset, short size) {
			// location and size are boxed as Shorts and offset as an Integer. For example, (5, 0,
			// 100) gives args {Short 5, Integer 0, Short 100}.
			return new DefaultCheckScannerCmd(GET_SCANNED_IMG_CMD_CODE, GET_SCANNED_IMG_CMD_NAME, new Object[] {
					new Short(location), new Integer(offset), new Short(size) });
		}

		public CheckScannerCmd createPrintScannedImgCmd(short location, int x, int y, short size, boolean side) {
			// There are five arguments at indices 0 to 4: location, x, y, size, and side boxed
			// with Boolean.valueOf.
			return new DefaultCheckScannerCmd(PRINT_SCANNED_IMG_CMD_CODE, PRINT_SCANNED_IMG_CMD_NAME, new Object[] {
					new Short(location), new Integer(x), new Integer(y), new Short(size), Boolean.valueOf(side) });
		}

		public CheckScannerCmd createScannerCalibCmd() {
			return new DefaultCheckScannerCmd(SCANNER_CALIB_CMD_CODE, SCANNER_CALIB_CMD_NAME, null);
		}

		public CheckScannerCmd createSelCompressionFormatCmd(byte format, byte quality) {
			// format is at args[0] and quality at args[1], both boxed as Bytes.
			return new DefaultCheckScannerCmd(SEL_COMPRESSION_FORMAT_CMD_CODE, SEL_COMPRESSION_FORMAT_CMD_NAME,
					new Object[] { new Byte(format), new Byte(quality) });
		}

		public CheckScannerCmd createEraseImagesCmd() {
			return new DefaultCheckScannerCmd(ERASE_IMAGES_CMD_CODE, ERASE_IMAGES_CMD_NAME, null);
		}
	}
}
