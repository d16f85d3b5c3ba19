/*
 * Describes a two-row, twenty-column display that has no cursor and uses 7-by-5 custom glyphs. The
 * constructor installs a private state subclass, whose initProperties overwrites the base defaults
 * after calling super. checkCursorTypeArg reads that state's cursor capability, so only
 * DISP_CT_NONE gets through.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;

/**
 * IBM EJS 2 line 20 char LCVFD.
 * <p>
 */
public final class LineDisplayLCVFD
    extends LineDisplayService {

    /**
     * Constructor
     */
    public LineDisplayLCVFD() {
        super(null);
        setDeviceServiceState(new State());
    }

    /**
     * Check the cursor type argument.
     */
    @Override
	public void checkCursorTypeArg(int cursorType) throws JposException {
        LineDisplayServiceState lstate = getLineDisplayServiceState();
        // With this class's state reporting DISP_CCT_NONE, the first test is false, so
        // DISP_CT_NONE passes and any other cursorType throws JPOS_E_ILLEGAL.
        if (lstate.getCapCursorType() != LineDisplayConst.DISP_CCT_NONE
            || cursorType != LineDisplayConst.DISP_CT_NONE)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    //-----------------------------------------------------------------------

    private class State
        extends LineDisplayServiceState
    {
        @Override
		public boolean getCapDescriptors()
        { return true; }

        @Override
		public int getCapCharacterSet()
        { return 998; }

        /**
         * This type of display has no cursor
         */
        @Override
		public int getCapCursorType()
        { return LineDisplayConst.DISP_CCT_NONE; }

        /**
         * This type of display supports glyph capabilities
         */
        @Override
		public boolean getCapCustomGlyph()
        { return true; }


        @SuppressWarnings("deprecation")
		@Override
		synchronized void initProperties() throws jpos.JposException
        {
            super.initProperties();
            setDeviceServiceDescription(LineDisplayServiceMsg.IBM_DISPLAY_LCVFD_DEVICE_SERVICE_DESCRIPTION);
            setPhysicalDeviceDescription(LineDisplayServiceMsg.IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_DESCRIPTION);
            setPhysicalDeviceName(LineDisplayServiceMsg.IBM_DISPLAY_LCVFD_PHYSICAL_DEVICE_NAME);
            setDeviceDescriptors(20);
            setDeviceRows(2);
            setDeviceColumns(20);
            setRows(2);
            setColumns(20);

            setGlyphHeight(7);
            setGlyphWidth(5);

            // Custom glyph codes span 0000 to 0007, which backs getCapCustomGlyph returning true,
            // and each glyph uses the 7-high, 5-wide cell set just above.
            setCustomGlyphList("0000-0007");

            final int vcs[] = { 437, 808, 852, 855, 857, 858, 862, 863, 864, 865, 869, 897, 998 };
            setValidCharacterSets(vcs);

            // This list must name the same sets as the vcs array.
            setCharacterSetList(
                "437,808,852,855,857,858,862,863,864,865,869,897," +
                998 );
            setCharacterSet(998);
        }
    }
}
