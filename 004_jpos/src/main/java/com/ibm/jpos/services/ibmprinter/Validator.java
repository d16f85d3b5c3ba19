/*
 * Turns a point-of-sale print string into printer output for one station. Plain characters are
 * copied into newData, and each line ending becomes CR LF. Escape sequences (ESC, a separator, an
 * optional signed number, then command letters) become calls on a ValidateImplementor, with each
 * call given newData. With validate true, any sequence the station cannot honour, or any malformed
 * sequence, throws a JposException. With validate false, most such sequences are dropped or
 * downgraded. Station features are read from a POSPrinterServiceState, and both the input and the
 * result are hex-dumped when tracing is at level 3 or higher.
 */
package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.util.HexDumper;
import com.ibm.jpos.util.Tracer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Holds no parsing state between calls: every local in validateData is set up again on each call.
 * Only the two collaborators and the trace name persist.
 */
public class Validator
{
    ////////////////////////////////////////////////////////////////////////
    //  Variables
    ////////////////////////////////////////////////////////////////////////
    POSPrinterServiceState serviceState = null;
    /**
     * Receives every formatting request: alignment, size, bold, underline, colour, logos, cuts,
     * feeds and bitmaps. validateData dereferences it on every call, so it must not be null.
     */
    ValidateImplementor validateImp = null;

    /**
     * Class name passed to Tracer so trace lines can be told apart from other classes.
     */
    private String className = new String("Validator");

    ////////////////////////////////////////////////////////////////////////
    //  Constructor
    ////////////////////////////////////////////////////////////////////////
    public Validator(POSPrinterServiceState sst, ValidateImplementor vi)
    {
        // Both references are stored as given, with no null check. A null here only shows up
        // later, when validateData dereferences it.
        serviceState = sst;
        validateImp = vi;
    }

    ////////////////////////////////////////////////////////////////////////
    //  validateData
    ////////////////////////////////////////////////////////////////////////
    public void validateData(int station, String data, StringBuffer newData,
                             boolean validate) throws JposException
    {
        // pos is the scan index into data. Inside an escape sequence it is moved to the last
        // character the sequence uses, and the shared ++pos at the bottom of the loop then steps
        // past it.
        int pos = 0;
        // negVal, temp0 and intVal describe the optional number before a command letter. temp0
        // records whether any digits were present at all, so "no number" can be told apart from an
        // explicit 0.
        boolean negVal = false;
        boolean temp0 = false;
        int intVal = 0;

        // Tracing is checked before any work so the hex dump is only built when level 3 tracing is
        // on.
        if (Tracer.getTraceLevel() >= 3) {
            StringBuffer dump = new StringBuffer();
            new HexDumper("Validate data from:", 
                          new StringBuffer(data),
                          -1, dump);
        
            Tracer.trace(3, className, 
                         "validateData(" + station + ", " + validate + ")",
                         dump.toString());
        }
        
        // Left alignment is requested before the first character, so every result starts from a
        // known alignment.
        validateImp.doAlignLeft(newData);

        //Scan through the string.
        try {
            // Any read past the end of data, for example a string ending right after ESC or in the
            // middle of a number, throws StringIndexOutOfBoundsException. That exception is
            // handled by the catch at the end of the method, not by bounds checks here.
            while(pos < data.length()) {
                // Character 27 is ESC and starts an escape sequence. Everything else takes the
                // plain-text branch below.
                if(data.charAt(pos) == (char)27) {
                    ++pos;
                    // When not validating, any character in the separator slot is skipped as if it
                    // were the separator.
                    if(data.charAt(pos) != '|') {
                        if(validate == true) {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                    }
                    ++pos;
                    // These are reset per sequence, so a number given to one command never leaks
                    // into the next.
                    intVal = 0;
                    temp0 = false;
                    negVal = false;
                    // A minus sign counts as a sign only when a digit follows it. Otherwise it is
                    // left for the command switch, which treats it as an unknown command.
                    if(data.charAt(pos) == '-' && 
                       Character.isDigit(data.charAt(pos + 1)) == true) {
                        negVal = true;
                        // When not validating, a negative number abandons the sequence. The ESC
                        // and separator are dropped, and continue skips the bottom ++pos, so the
                        // '-' is appended here and the digits and letters that follow are copied
                        // as plain text. For example, ESC|-5lF prints "-5lF".
                        if(validate == false) {
                            newData.append(data.charAt(pos));
                            ++pos;
                            continue;
                        }
                        ++pos;
                    }
                    if(Character.isDigit(data.charAt(pos)) == true) {
                        // Finds the end of the digit run. temp1 ends one past the first non-digit,
                        // so temp1 - 1 is that non-digit. For "12uC" starting at '1', the
                        // substring is "12", intVal is 12, and pos is left on 'u'. A run too long
                        // for an int makes the Integer parse throw NumberFormatException, which
                        // this method does not catch.
                        int temp1 = pos + 1;
                        while(Character.isDigit(data.charAt(temp1++)) == true);
                        String intString = data.substring(pos, temp1 - 1);
                        intVal = new Integer(intString).intValue();
                        pos = temp1 - 1;
                        if(negVal == true) {
                            intVal = -intVal;
                        }
                        temp0 = true;
                    }

                    // pos now sits on the first command letter. Two-letter commands advance pos
                    // once more to read their second letter.
                    switch(data.charAt(pos)) {
                    // Normal resets alignment to left and then asks for the station's normal
                    // feature set.
                    case 'N':
                        validateImp.doAlignLeft(newData);
                        validateImp.doNormal(newData, station);
                        break;

                    // In this group only the top logo is ever produced, and only when not
                    // validating. The 'p' and 'b' forms also skip one more character before being
                    // rejected.
                    case 't':
                        ++pos;

                        switch(data.charAt(pos)) {
                        case 'L':
                            if(validate == false) {
                                validateImp.doPrintTopLogo(newData);
                            }
                            break;

                        case 'p':
                        case 'b':
                            ++pos;
                            // These forms are not supported, so validation reports failure. When
                            // not validating they are silently dropped.
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;

                        default:
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;
                        }
                        break;

                    // 'b' is followed by 'C' for bold or 'L' for the bottom logo.
                    case 'b':
                        ++pos;
                        switch(data.charAt(pos)) {
                        case 'C':
                            // Bold is refused during validation only if the station lacks bold.
                            // Without validation bold is requested regardless of the capability.
                            // An unknown station value skips the check entirely.
                            switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    if(serviceState.getCapJrnBold() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    if(serviceState.getCapRecBold() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    if(serviceState.getCapSlpBold() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;
                            }
                            // Reached after the capability check passes, in either mode.
                            validateImp.doBold(newData);
                            break;

                        case 'L':
                            // Logos are emitted only in the non-validating pass. A validating pass
                            // accepts the sequence but produces nothing for it.
                            if(validate == false) {
                                validateImp.doPrintBottomLogo(newData);
                            }
                            break;

                        default:
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            }
                            break;
                        }
                        break;

                    // 'u' is followed by 'C' for underline. The form ending in 'F' is refused when
                    // validating.
                    case 'u':
                        ++pos;

                        switch(data.charAt(pos)) {
                        case 'C':
                            // Same capability gate as bold: it rejects only when validating and
                            // the station lacks underline.
                            switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    if(serviceState.getCapJrnUnderline() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    if(serviceState.getCapRecUnderline() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    if(serviceState.getCapSlpUnderline() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;
                            }

                            // An explicit 0 means no underline, so nothing is requested. With no
                            // number, intVal stays 0 but temp0 is false, so the code goes on.
                            if(temp0 == true && intVal == 0) {
                                break;
                            }
                            else if(validate == true) {
                                if(intVal < 0 || intVal > 1) {
                                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                }
                                else {
                                    validateImp.doUnderline(newData);
                                    break;
                                }
                            }
                            else if(temp0 == true && intVal < 1) {
                                break;
                            }

                            // Reached only when not validating. Any error from the implementor is
                            // swallowed, so the text prints without underline.
                            try {
                                validateImp.doUnderline(newData);
                            }
                            catch(JposException je) {
                                if(validate == true) {
                                    throw je;
                                }
                            }
                            break;

                        case 'F':
                            if(validate == true) 
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            break;

                        default:
                            if(validate == true)
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            break;
                        }
                        break;

                    // 'r' starts four commands: right alignment (A), colour (C), reverse feed (F)
                    // and reverse video (vC).
                    case 'r':
                        ++pos;

                        switch(data.charAt(pos)) {
                        case 'A':
                            validateImp.doAlignRight(newData);
                            break;

                        case 'C':
                            // With no number, alternate colour is requested with mask 2. When not
                            // validating on a station without two-colour support, mask 1 is used
                            // instead of failing.
                            if(temp0 == false) {
                                int alternateColorMask = 2;
                                switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    if(serviceState.getCapJrn2Color() == false) {
                                        if(validate == true) 
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                        else {
                                            alternateColorMask = 1;
                                        }
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    if(serviceState.getCapRec2Color() == false) {
                                        if(validate == true) 
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                        else {
                                            alternateColorMask = 1;
                                        }
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    if(serviceState.getCapSlp2Color() == false) {
                                        if(validate == true) 
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                        else {
                                            alternateColorMask = 1;
                                        }
                                    }
                                    break;
                                }
                                validateImp.doAlternateColor(newData, validate, alternateColorMask, station);
                            }
                            else {
                                // With a number, the number is a colour bit that is checked
                                // against the station's colour mask. A station value not listed
                                // leaves the mask at 0, so validation then always rejects it.
                                int stationColorMask = 0;
                                switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    stationColorMask = serviceState.getCapJrnColor();
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    stationColorMask = serviceState.getCapRecColor();
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    stationColorMask = serviceState.getCapSlpColor();
                                    break;
                                }

                                if(validate == true) {
                                    // Only single listed colour bits pass, and only if the
                                    // station's mask contains that bit. For example, 2rC passes
                                    // only when the mask has bit 2 set, while 3rC (two bits)
                                    // always fails.
                                    switch(intVal) {
                                    case 0x00000001:
                                    case 0x00000002:
                                    case 0x00000004:
                                    case 0x00000008:
                                    case 0x00000010:
                                    case 0x00000020:
                                    case 0x00000040:
                                    case 0x00000100:
                                    case 0x00000200:
                                    case 0x00000400:
                                    case 0x80000000:
                                        if((stationColorMask & intVal) == 0) {
                                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                        }
                                        break;
        
                                    default:
                                        throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                    }
                                }
                                // Without validation, a number below 1 is raised to 1 before being
                                // passed on, so the implementor never sees 0 or a negative value
                                // here.
                                if(intVal < 1) {
                                    intVal = 1;
                                }
                                validateImp.doAlternateColor(newData, validate, 
                                                             intVal, station);
                            }
                            break;

                        case 'F':
                            // Reverse feed is accepted only for the slip station. Other stations
                            // fail when validating and are ignored otherwise.
                            if(station != POSPrinterConst.PTR_S_SLIP) {
                                if(validate == true) 
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                                break;
                            }
                            // The line count must be between 0 and 6. Without a number intVal is
                            // 0. When not validating, a count above 6 drops the sequence, but a
                            // count of 0 to 6 is still passed on.
                            if(intVal < 0 && validate == true) {
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            if(intVal > 6) {
                                if(validate == true)
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                                break;
                            }
                            validateImp.doFeedReverse(intVal, newData, validate);
                            break;

                        case 'v':
                            ++pos;
                            // Reverse video requires "rvC" and the receipt station when
                            // validating. When not validating, neither the third letter nor the
                            // station is checked.
                            if(data.charAt(pos) != 'C' && validate == true) {
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            }
                            if(station != POSPrinterConst.PTR_S_RECEIPT && validate == true) {
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            try {
                                // Errors from the implementor are swallowed when not validating,
                                // so unsupported reverse video just prints normal text.
                                validateImp.doReverseVideo(newData);
                            }
                            catch(JposException je) {
                                if(validate == true) {
                                    throw je;
                                }
                            }
                            break;

                        default:
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            }
                            break;
                        }

                        break;

                    // 's' is followed by 'P' for a paper cut combined with the stamp, or 'L' for
                    // the stamp alone.
                    case 's':
                        ++pos;
                        switch(data.charAt(pos)) {
                        case 'P':
                            // Only the receipt station can cut, and only if the service state
                            // reports paper-cut capability. In every other case validation fails
                            // and the non-validating pass drops the sequence.
                            if(station == POSPrinterConst.PTR_S_RECEIPT) {
                                if(serviceState.getCapRecPapercut() == false) {
                                    if(validate == true) 
                                        throw new JposException(JposConst.JPOS_E_FAILURE);

                                    break;
                                }
                                else if(validate == true) {
                                    // When validating, a given percentage must be 0 to 100. With
                                    // no number, intVal 0 is passed on, whereas the non-validating
                                    // branch below substitutes 100.
                                    if(temp0 == true && (intVal < 0 || intVal > 100)) {
                                        throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                    }
                                    else {
                                        validateImp.doFeedPapercutAndStamp(intVal, newData);
                                    }
                                }
                                else {
                                    // A missing percentage defaults to a full cut (100). An
                                    // out-of-range value drops the sequence instead of being
                                    // clamped.
                                    if(temp0 == false) {
                                        intVal = 100;
                                    }
                                    if(temp0 == true && (intVal < 0 || intVal > 100)) {
                                        break;
                                    }
                                    validateImp.doFeedPapercutAndStamp(intVal, newData);
                                }
                            }
                            else {
                                if(validate == true)
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;

                        case 'L':
                            // Like logos, the stamp is emitted only when not validating.
                            if(validate == false) {
                                validateImp.doFireStamp(newData);
                            }
                            break;

                        default:
                            if(validate == true)
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            break;
                        }
                        break;

                    // 'f' is followed by 'P' for a feed followed by a cut, or 'C' for a form that
                    // produces nothing.
                    case 'f':
                        ++pos;

                        switch(data.charAt(pos)) {
                        case 'P':
                            if(station == POSPrinterConst.PTR_S_RECEIPT) {
                                if(serviceState.getCapRecPapercut() == false) {
                                    if(validate == true) 
                                        throw new JposException(JposConst.JPOS_E_FAILURE);

                                    break;
                                }
                                else {
                                    if(validate == true) {
                                        // When validating, feed-and-cut accepts only a missing
                                        // percentage or exactly 100. The non-validating branch
                                        // accepts any value from 0 to 100.
                                        if(temp0 == true && intVal != 100 ) {
                                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                        }
                                        else {
                                            validateImp.doFeedAndPapercut(intVal, newData);
                                        }
                                    }
                                    else {
                                        if(temp0 == false) {
                                            intVal = 100;
                                        }
                                        if(temp0 == true && (intVal < 0 || intVal > 100)) {
                                            break;
                                        }
                                        validateImp.doFeedAndPapercut(intVal, newData);
                                    }
                                }
                            }
                            else {
                                if(validate == true)
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;

                        case 'C':
                            // Produces no output in either mode. Validation rejects it only when
                            // an explicit nonzero number is given.
                            if(temp0 == true && intVal != 0) {
                                if(validate == true)
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;

                        default:
                            if(validate == true)
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            break;
                        }
                        break;

                    case 'c':
                        ++pos;
                        // Only "cA" (centre) is known. Any other letter fails validation and is
                        // ignored otherwise.
                        if(data.charAt(pos) == 'A') {
                            validateImp.doAlignCenter(newData);
                        }
                        else if(validate == true) {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;

                    case 'h':
                        ++pos;
                        if(data.charAt(pos) == 'C') {
                            // On the slip station the horizontal scale is limited to normal or
                            // double wide. Values 1 or 2 are accepted when validating, and without
                            // validation any value above 1 counts as double wide. If double wide
                            // is unavailable, the non-validating pass falls back to normal size.
                            // Other stations hand the raw scale to the implementor.
                            if(station == POSPrinterConst.PTR_S_SLIP) {
                                if((intVal != 1 && intVal != 2) && validate == true) 
                                    throw new JposException(JposConst.JPOS_E_ILLEGAL);

                                if(intVal > 1) {
                                    if(serviceState.getCapSlpDwide() == false) {
                                        if(validate == true) {
                                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                        }
                                        validateImp.doNormal(newData, station);
                                    }
                                    else {
                                        validateImp.doSizeDoubleWide(newData);
                                    }
                                }
                                else {
                                    validateImp.doNormal(newData, station);
                                }
                            }
                            else {
                                validateImp.doScaleHorizontally(intVal, newData, validate);
                            }
                        }
                        else {
                            if( validate == true)
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;

                    case 'v':
                        ++pos;
                        if(data.charAt(pos) == 'C') {
                            // Vertical scale mirrors the horizontal case. The slip station uses
                            // double high when it is available, falls back to normal otherwise,
                            // and other stations get doScaleVertically with the raw number.
                            if(station == POSPrinterConst.PTR_S_SLIP) {
                                if((intVal != 1 && intVal != 2) && validate == true) 
                                    throw new JposException(JposConst.JPOS_E_ILLEGAL);

                                if(intVal > 1) {
                                    if(serviceState.getCapSlpDhigh() == false) {
                                        if(validate == true) {
                                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                        }
                                        validateImp.doNormal(newData, station);
                                    }
                                    else {
                                        validateImp.doSizeDoubleHigh(newData);
                                    }
                                }
                                else {
                                    validateImp.doNormal(newData, station);
                                }
                            }
                            else {
                                validateImp.doScaleVertically(intVal, newData, validate);
                            }
                        }
                        else {
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            }
                        }
                        break;

                    case 'l':
                        ++pos;

                        // Line feed: when validating, the second letter must be 'F' and the count
                        // must not be negative. When not validating, any second letter is
                        // accepted.
                        if(data.charAt(pos) != 'F' && validate == true) {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        if(intVal < 0 && validate == true) {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        // A missing count means one line. For example, ESC|3lF appends three bare
                        // '\n' characters, and these are not expanded to CR LF the way plain-text
                        // line ends are.
                        if(temp0 == false) {
                            intVal = 1;
                        }
                        while(intVal-- > 0) {
                            newData.append('\n');
                        }

                        break;

                    case 'i':
                        // Validation rejects this command. Otherwise it falls through, with no
                        // break, into the character size handling below, using the same number.
                        if(validate == true) {
                            throw new JposException(JposConst.JPOS_E_FAILURE);
                        }
                        // Otherwise handled like the character size sequence.

                    case 'C':
                        // Character size: 1 normal, 2 double wide,
                        // 3 double high, 4 double wide and double high.
                        switch(intVal) {
                        // A missing number leaves intVal at 0, which lands in the default case, so
                        // the size command needs an explicit 1 to 4 to pass validation.
                        case 1:
                            validateImp.doSizeNormal(newData);
                            break;

                        case 2:
                            // Each size case checks the matching station capability only when
                            // validating. An unlisted station value skips the check.
                            switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    if(serviceState.getCapJrnDwide() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    if(serviceState.getCapRecDwide() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    if(serviceState.getCapSlpDwide() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;
                            }
                            validateImp.doSizeDoubleWide(newData);
                            break;

                        case 3:
                            switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    if(serviceState.getCapJrnDhigh() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    if(serviceState.getCapRecDhigh() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    if(serviceState.getCapSlpDhigh() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;
                            }
                            // When not validating, errors from the implementor for double high are
                            // swallowed, so an unsupported size leaves the text at its current
                            // size.
                            if(validate == true) {
                                validateImp.doSizeDoubleHigh(newData);
                            }
                            else {
                                try {
                                    validateImp.doSizeDoubleHigh(newData);
                                }
                                catch(JposException je) {
                                }
                            }
                            break;

                        case 4:
                            switch(station) {
                                case POSPrinterConst.PTR_S_JOURNAL:
                                    if(serviceState.getCapJrnDwideDhigh() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_RECEIPT:
                                    if(serviceState.getCapRecDwideDhigh() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;

                                case POSPrinterConst.PTR_S_SLIP:
                                    if(serviceState.getCapSlpDwideDhigh() == false && validate == true) {
                                        if(validate == true)
                                            throw new JposException(JposConst.JPOS_E_FAILURE);
                                    }
                                    break;
                            }
                            if(validate == true) {
                                validateImp.doSizeDoubleHighDoubleWide(newData);
                            }
                            else {
                                try {
                                    validateImp.doSizeDoubleHighDoubleWide(newData);
                                }
                                catch(JposException je) {
                                }
                            }
                            break;

                        default:
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);
                            }
                            break;
                        }
                        break;

                    // Java matches case labels by value, not by order, so placing default here
                    // does not stop the 'B' and 'P' cases below from matching. Any letter not
                    // listed fails validation and is ignored otherwise.
                    default:
                        if(validate == true) {
                            throw new JposException(JposConst.JPOS_E_FAILURE);
                        }
                        break;

                    case 'B':
                        // The journal station never passes bitmap validation. Receipt and slip are
                        // gated on their bitmap capability flags.
                        switch(station) {
                        case POSPrinterConst.PTR_S_JOURNAL:
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;

                        case POSPrinterConst.PTR_S_RECEIPT:
                            if(serviceState.getCapRecBitmap() == false && validate == true) {
                                if(validate == true)
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;

                        case POSPrinterConst.PTR_S_SLIP:
                            if(serviceState.getCapSlpBitmap() == false && validate == true) {
                                if(validate == true)
                                    throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;
                        }

                        // The bitmap number must be 1 or 2 when validating. The bitmap itself is
                        // emitted only in the non-validating pass, and then the number is not
                        // range-checked.
                        if((intVal < 1 || intVal > 2) && validate == true) {
                            throw new JposException(JposConst.JPOS_E_FAILURE);
                        }
                        else if(validate == false) {
                            validateImp.doPrintBitmap(station, intVal, newData);
                        }
                        break;
                    case 'P':
                        // A plain paper cut follows the same receipt-only, capability-gated rules
                        // as the combined cut forms above.
                        if(station != POSPrinterConst.PTR_S_RECEIPT) {
                            if(validate == true) {
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            }
                            break;
                        }
                        if(serviceState.getCapRecPapercut() == false) {
                            if(validate == true)
                                throw new JposException(JposConst.JPOS_E_FAILURE);
                            break;
                        }
                        else {
                            // An explicit 0 percent means no cut in either mode, so nothing is
                            // requested.
                            if(temp0 == true && intVal == 0) {
                                break;
                            }
                            if(validate == true) {
                                // When validating, only a missing number or exactly 100 is
                                // accepted. With no number, intVal 0 is passed to doPapercut.
                                if(temp0 == true && intVal != 100) {
                                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                                }
                                validateImp.doPapercut(intVal, newData);
                            }
                            else {
                                // When not validating, a missing percentage means a full cut
                                // (100), and any value above 100 drops the cut.
                                if(temp0 == false) {
                                    intVal = 100;
                                }
                                if(temp0 == true && (intVal < 0 || intVal > 100)) {
                                    break;
                                }
                                validateImp.doPapercut(intVal, newData);
                            }
                        }
                        break;
                    }
                }

                else {
                    // A '\n' directly after '\r' is skipped, because the '\r' already produced CR
                    // LF. For example, "a\r\nb" and "a\nb" both become "a" CR LF "b".
                    if(data.charAt(pos) == '\n') {
                        char tempCh = 0;
                        try {
                            // At position 0 there is no previous character. The exception is
                            // swallowed and tempCh stays 0, so a leading '\n' still becomes CR LF.
                            tempCh = data.charAt(pos -1);
                        }
                        catch(Exception ex) {
                        }
                        if(tempCh != '\r') {
                            newData.append('\r');
                            newData.append('\n');
                        }
                    }
                    else if(data.charAt(pos) == '\r') {
                        // A lone '\r' is widened to CR LF as well, so every plain-text line end
                        // leaves in one form.
                        newData.append('\r');
                        newData.append('\n');
                    }
                    else {
                        newData.append(data.charAt(pos));
                    }
                }
                // This single increment also steps past the last character of an escape sequence,
                // because each command leaves pos on its final letter.
                ++pos;
            } //End while(pos < data.length()) {

            //Reset the feature set.
            validateImp.doNormal(newData, station);
        }

        catch(StringIndexOutOfBoundsException e) {
            // A sequence cut off by the end of data is illegal when validating. When not
            // validating, scanning just stops, keeping whatever was already produced, and the
            // closing normal-reset call is skipped.
            if(validate == true) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
            }
        }
            
        // The output is dumped after all processing, so the trace shows exactly what reached
        // newData, including any partial result from a truncated sequence.
        if (Tracer.getTraceLevel() >= 3) {
            StringBuffer dump = new StringBuffer();
            new HexDumper("Validate data to:", newData, 
                          -1, dump);
            Tracer.trace(3, className, "validateData()",
                         dump.toString());
        }
    } //End validateData()
}
