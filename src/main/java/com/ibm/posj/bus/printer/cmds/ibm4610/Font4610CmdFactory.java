package com.ibm.posj.bus.printer.cmds.ibm4610;

import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmd;
import com.ibm.posj.bus.printer.cmds.PrintCmdFactory;

/**
 * The character and font commands of the IBM 4610 printers: attributes, font face and character
 * spacing, from the byte sequences of the PrintCmdFactory that holds it.
 */
public class Font4610CmdFactory {

	/**
	 * The factory keeps no byte sequences of its own; every command reads them from this container
	 * on each call.
	 */
	public Font4610CmdFactory(PrintCmdFactory container) {
		this.container = container;
	}

	/** @return the byte sequences of the printer */
	public AbstractByteCmd getEscBytes() {
		return container.getEscBytes();
	}

	/**
	 * The attributes of a normal mode command: all reset first when the command says so, then each
	 * attribute that is on.
	 */
	public PrintCmd createNormalModeCmd(POSPrinterCmd.NormalModeCmd m) {
		AbstractByteCmd esc = getEscBytes();
		PrintCmd cmd = new PrintCmd(m);
		// The reset goes first so the attributes appended after it are set on top of it.
		// Attributes that are off send nothing and keep their state unless reset.
		if (m.isReset()) {
			cmd.appendCmd(esc.NORMAL_MODE);
		}
		appendMode(cmd, esc.EMPHASIZE_MODE, m.isBoldOn());
		appendMode(cmd, esc.UNDERLINE_MODE, m.isUnderlineOn());
		appendMode(cmd, esc.DOUBLE_WIDE_MODE, m.isDoubleWideOn());
		appendMode(cmd, esc.DOUBLE_HIGH_MODE, m.isDoubleHighOn());
		appendMode(cmd, esc.INVERT_MODE, m.isReverseOn());
		return cmd;
	}

	/** Bold on or off. */
	public PrintCmd createBoldCmd(POSPrinterCmd cmd, boolean on) {
		PrintCmd ret = new PrintCmd(cmd);
		ret.appendCmd(getEscBytes().EMPHASIZE_MODE);
		ret.appendCmd((byte) (on ? 1 : 0));
		return ret;
	}

	/** Selects a font face of the station. */
	public PrintCmd createFontTypeCmd(POSPrinterCmd.FontTypeCmd cmd) {
		PrintCmd ret = new PrintCmd(cmd);
		ret.appendCmd(getEscBytes().SELECT_FONT_FACE);
		ret.appendCmd(cmd.getFont());
		return ret;
	}

	/** Spacing between characters, in dots (single or double byte characters). */
	public PrintCmd createDotSpacingCmd(POSPrinterCmd cmd, int dots, boolean doubleByte) {
		PrintCmd ret = new PrintCmd(cmd);
		ret.appendCmd(doubleByte ? getEscBytes().INTER_CHARSPACING_DB : getEscBytes().SET_DOT_SPACING);
		// Only the low 8 bits are sent, so 256 dots goes out as 0.
		ret.appendCmd((byte) dots);
		return ret;
	}

	/** Prints the characters 1 or 2 dot lines high and wide (n from 0 to 7 each). */
	public PrintCmd createScaleCmd(POSPrinterCmd cmd, int horizontal, int vertical) {
		PrintCmd ret = new PrintCmd(cmd);
		ret.appendCmd(getEscBytes().FONT_SCALE);
		// Scales 1 to 8 become 0 to 7: horizontal 2 and vertical 1 give 0x10. The mask wraps other
		// values, so 9 acts as 1 and 0 acts as 8.
		ret.appendCmd((byte) ((((horizontal - 1) & 0x07) << 4) | ((vertical - 1) & 0x07)));
		return ret;
	}

	private static void appendMode(PrintCmd cmd, byte[] mode, boolean on) {
		// A null sequence is skipped silently, as is an attribute that is off.
		if (on && mode != null) {
			cmd.appendCmd(mode);
			cmd.appendCmd((byte) 1);
		}
	}

	private final PrintCmdFactory container;
}
