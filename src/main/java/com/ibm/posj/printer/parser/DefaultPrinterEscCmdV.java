/*
 * Supplies a do-nothing base for visitors of parsed printer escape commands: each visit method
 * below has an empty body, so a concrete subclass overrides only the command kinds it handles, and
 * any other command passed to it is silently ignored. Only reset is left abstract, so every
 * concrete subclass must supply it. The class holds no state of its own; whatever a subclass keeps
 * between visits is its own to clear in reset.
 */
package com.ibm.posj.printer.parser;

/**
 * Being abstract, it cannot be instantiated directly even though most methods have bodies.
 */
abstract public class DefaultPrinterEscCmdV implements PrinterEscCmdVisitor {
    /**
     * With no default body, a subclass cannot be concrete until it defines what resetting means
     * for its own state.
     */
    public abstract void reset();

    /**
     * Empty default; the throws clause lets overrides throw the checked IllegalAccessException,
     * which they could not do if this method did not declare it.
     */
    public void visitPaperCutEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitFeedPaperCutEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitFeedPaperCutStampEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitFireStampEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitPrintBitmapEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitPrintTopLogoEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitPrintBottomLogoEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    /**
     * Like the other defaults, never touches cmd, so a null argument passes here without error.
     */
    public void visitFeedLinesEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitFeedUnitsEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitFeedReverseEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitFontTypefaceEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitBoldEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitUnderlineEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitItalicEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitAlternateColorEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitReverseVideoEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitShadingEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitHighWideControlEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitScaleHorizontallyEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitScaleVerticallyEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitRGBColorEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitSubScriptEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitSuperScriptEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitCenterEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitRightJustifyEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitLeftJustifyEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitNormalEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    /**
     * Pass-through commands are dropped unless a subclass overrides this method.
     */
    public void visitPassThruEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    /**
     * Although its name lacks Esc, it takes the same PrinterEscCmd parameter and is likewise
     * ignored by default.
     */
    public void visitNormalDataCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    public void visitPrintBarcodeEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

    /**
     * A new visit method added to the interface needs a matching empty body here, unless the
     * interface supplies a default, or each concrete subclass must implement it.
     */
    public void visitStrikeThroughEscCmd(PrinterEscCmd cmd)
            throws IllegalAccessException, IllegalArgumentException {
    }

}
