/*
 * Turns POSPrinter text for one station into printer output, either checking it or building the
 * bytes to send. Validator pairs a service state with a ValidateImplementor: the service state is
 * queried for per-station capabilities, and the implementor's do-methods append command bytes to
 * the output buffer. validateData scans the input once. Escape sequences of the form ESC, '|', an
 * optional signed decimal number and one to three command letters go to those methods, while other
 * characters are copied with line endings normalized. With justValidating set, unsupported or
 * malformed sequences throw JposException; otherwise they are skipped, and the buffer is appended
 * to in both modes.
 */
package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.util.HexDumper;
import com.ibm.jpos.util.Tracer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * This class validates the POSPrinter API contract between the device and
 * the application for the Error conditions.
 */
public class Validator {
	
	/**
	 * Source of the Cap* capability flags and color masks that decide whether a command is allowed
	 * on the requested station.
	 */
	POSPrinterServiceState serviceState = null;
	/**
	 * Receives every command to emit; its do-methods append to the caller's buffer, and several of
	 * them can throw JposException, which the printing path sometimes swallows.
	 */
	ValidateImplementor validateImp = null;
	/**
	 * Source name passed to Tracer for the hex dumps written at trace level 3.
	 */
	private String className = new String("Validator");

	/**
	 * Both collaborators are kept as given; validateData calls validateImp before reading any
	 * input, so it has to be set before that call.
	 */
	public Validator(POSPrinterServiceState serviceState, ValidateImplementor validateImp) {
		this.serviceState = serviceState;
		this.validateImp = validateImp;
	}

	/*
	 * Translates the escape sequences in the data for the given station into
	 * printer commands appended to out. When justValidating is set, malformed
	 * or unsupported sequences throw a JposException.
	 */
	public void validateData(int station, String in, StringBuffer out, boolean justValidating)
			throws JposException {

		// i is the scan position shared by all nested cases: each command leaves it on its last
		// letter so the for loop's increment steps past the sequence, while i2 probes for the end
		// of a digit run.
		int i = 0, i2 = 0;
		// number holds the parsed argument and is reset to 0 at each escape, so a command given no
		// digits sees 0 with numberSpecified false; cases that need a default, such as 100 for
		// cuts or 1 for line feeds, set it themselves.
		int number = -1;
		boolean negative = false;
		boolean numberSpecified = false;

		if (Tracer.getTraceLevel() >= 3) {
			StringBuffer b = new StringBuffer();
			new HexDumper("Validate data from:", new StringBuffer(in), -1, b);
			Tracer.trace(3, className, "validateData(" + station + ", " + justValidating + ")", b.toString());
		}

		// Start the output left aligned.
		validateImp.doAlignLeft(out);
		// Any charAt past the end, such as input ending right after ESC or after ESC|, raises
		// StringIndexOutOfBoundsException, caught below: validation reports JPOS_E_ILLEGAL, while
		// printing keeps the partial output and skips the closing doNormal.
		try {
			for (i = 0; i < in.length(); i++) {
				if (in.charAt(i) == '\u001b') // If an escape character
				{
					// Steps over ESC to the separator; in print mode whatever character sits there
					// is dropped as if it were '|'.
					i++;
					if (in.charAt(i) != '|' && justValidating)
						throw new JposException(JposConst.JPOS_E_ILLEGAL);
					number = 0;
					i++;
					numberSpecified = false;
					negative = false;
					// A minus counts as a sign only when a digit follows. When printing, the '-'
					// is appended as text and the scan resumes at the digits, so ESC|-2lF prints
					// "-2lF" as literal characters; validation skips the sign and parses on.
					if (in.charAt(i) == '-'
							&& Character.isDigit(in.charAt(i + 1))) {
						negative = true;
						if (!justValidating) {
							out.append(in.charAt(i));
							continue;
						} else {
							i++;
						}
					}
					if (Character.isDigit(in.charAt(i))) {
						i2 = i + 1;
						// The empty loop leaves i2 one past the first non-digit. For ESC|12lF with
						// i on '1', i2 stops just past 'l', the substring is "12", and i lands on
						// 'l'.
						while (Character.isDigit(in.charAt(i2++)))
							;
						String tempNumber = in.substring(i, i2 - 1);
						number = new Integer(tempNumber).intValue();
						i = i2 - 1;
						if (negative) {
							number = -number;
						}
						numberSpecified = true;
					}
					// Dispatches on the first command letter; two- and three-letter commands
					// advance i themselves so that i ends on their last letter.
					switch (in.charAt(i)) {
					case 'N':
						validateImp.doAlignLeft(out);
						validateImp.doNormal(out, station);
						break;
					// Paper cut ESC|#P is allowed only on the receipt station with CapRecPapercut.
					case 'P':
						// Only the receipt station can cut.
						if (station != POSPrinterConst.PTR_S_RECEIPT) {
							if (justValidating)
								throw new JposException(
										JposConst.JPOS_E_FAILURE);
							break;
						}
						// No paper cut feature on printer
						if (!serviceState.getCapRecPapercut()) {
							if (justValidating) {
								throw new JposException(
										JposConst.JPOS_E_FAILURE);
							} else {
								break;
							}
						}
						// An explicit 0 means no cut in both modes.
						if (numberSpecified && number == 0)
							break;
						// Validation accepts only 100 or no number, and with no number passes the
						// reset value 0 to doPapercut; printing defaults to 100 and cuts only for
						// 0 to 100, so ESC|50P cuts at 50 when printing but is JPOS_E_ILLEGAL when
						// validating.
						if (justValidating) {
							if (numberSpecified && number != 100)
								throw new JposException(
										JposConst.JPOS_E_ILLEGAL);
							validateImp.doPapercut(number, out);
						} else {
							if (!numberSpecified)
								number = 100;
							if (!numberSpecified || number >= 0
									&& number <= 100)
								validateImp.doPapercut(number, out);
						}
						break;
					// Two-letter f commands: i moves onto the second letter.
					case 'f':
						i++;
						switch (in.charAt(i)) {
						case 'C':
							// Skip past cut and ignore any numbers
							if (numberSpecified && number != 0 && justValidating)
								throw new JposException(
										JposConst.JPOS_E_FAILURE);
							break;
						// Feed and cut uses the same station and capability checks as P, but an
						// explicit 0 is not skipped, so printing ESC|0fP calls
						// doFeedAndPapercut(0).
						case 'P':
							// Only the receipt station can cut.
							if (station != POSPrinterConst.PTR_S_RECEIPT) {
								if (justValidating)
									throw new JposException(
											JposConst.JPOS_E_FAILURE);
								break;
							}
							// No paper cut feature on printer
							if (!serviceState.getCapRecPapercut()) {
								if (justValidating) {
									throw new JposException(
											JposConst.JPOS_E_FAILURE);
								} else {
									break;
								}
							}
							if (justValidating) {
								if (numberSpecified && number != 100)
									throw new JposException(
											JposConst.JPOS_E_ILLEGAL);
								validateImp.doFeedAndPapercut(number, out);
							} else {
								if (!numberSpecified)
									number = 100;
								if (!numberSpecified || number >= 0
										&& number <= 100)
									validateImp.doFeedAndPapercut(number, out);
							}
							break;
						default:
							if (justValidating)
								throw new JposException(
										JposConst.JPOS_E_FAILURE);
							break;
						}
						break;
					case 's':
						i++;
						switch (in.charAt(i)) {
						// When validating, sP allows any percentage from 0 to 100, where P and fP
						// accept only 100.
						case 'P':
							// Only the receipt station can cut.
							if (station != POSPrinterConst.PTR_S_RECEIPT) {
								if (justValidating)
									throw new JposException(
											JposConst.JPOS_E_FAILURE);
								break;
							}
							// No paper cut feature on printer
							if (!serviceState.getCapRecPapercut()) {
								if (justValidating) {
									throw new JposException(
											JposConst.JPOS_E_FAILURE);
								} else {
									break;
								}
							}
							if (justValidating) {
								if (numberSpecified
										&& (number < 0 || number > 100))
									throw new JposException(
											JposConst.JPOS_E_ILLEGAL);
								validateImp.doFeedPapercutAndStamp(number, out);
							} else {
								if (!numberSpecified)
									number = 100;
								if (!numberSpecified || number >= 0
										&& number <= 100)
									validateImp.doFeedPapercutAndStamp(number, out);
							}
							break;
						// The stamp is fired only when printing; validation accepts sL on every
						// station without a capability check.
						case 'L':
							if (!justValidating) {
								validateImp.doFireStamp(out);
							}
							break;
						default:
							if (justValidating)
								throw new JposException(
										JposConst.JPOS_E_FAILURE);
						} // END s text commands
						break;
					// Only cA is known; any other second letter is dropped when printing.
					case 'c':
						i++;
						if (in.charAt(i) == 'A') {
							validateImp.doAlignCenter(out);
						} else if (justValidating) {
							throw new JposException(JposConst.JPOS_E_ILLEGAL);
						}
						break;
					case 'l':
						// Line feeds, one unless a count is given
						i++;
						if (in.charAt(i) != 'F' && justValidating)
							throw new JposException(JposConst.JPOS_E_ILLEGAL);
						// The throw is reached only by a negative count while validating, since
						// printing turns negative arguments into literal text earlier. ESC|3lF
						// appends three bare '\n', not the "\r\n" used for text newlines, and
						// ESC|0lF appends none.
						if (number >= 0 || !justValidating) {
							if (!numberSpecified)
								number = 1;
							while (number-- > 0) {
								out.append('\n');
							}
						} else if (justValidating)
							throw new JposException(JposConst.JPOS_E_ILLEGAL);
						break;
					case 't':
						i++;
						switch (in.charAt(i)) {
						// tp and tb skip one further character and are rejected when validating;
						// when printing they emit nothing.
						case 'p':
						case 'b':
							i++;
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_FAILURE);
							break;
						// The top logo is emitted only when printing.
						case 'L':
							if (!justValidating) {
								validateImp.doPrintTopLogo(out);
							}
							break;
						default:
							if (justValidating) {
								throw new JposException(JposConst.JPOS_E_FAILURE);
							}
						}
						break;
					case 'h':
					case 'v':
						i++;
						// hC and vC share this code; the letter before 'C' tells which axis is
						// meant.
						if (in.charAt(i) == 'C') {
							boolean horizontal = in.charAt(i - 1) == 'h';
							// On the slip station only 1 or 2 pass validation. A number of 1 or
							// less, including 0 when none is given, restores normal; 2 uses double
							// wide or high if the slip supports it, and otherwise falls back to
							// normal when printing or throws when validating.
							if (station == POSPrinterConst.PTR_S_SLIP) {
								if (number != 1 && number != 2 && justValidating) {
									throw new JposException(JposConst.JPOS_E_ILLEGAL);
								}
								if (number <= 1){
									validateImp.doNormal(out, station);
								}
								else if (horizontal ? serviceState.getCapSlpDwide() : serviceState.getCapSlpDhigh()) {
									if (horizontal) {
										validateImp.doSizeDoubleWide(out);
									} else {
										validateImp.doSizeDoubleHigh(out);
									}
								}
								else if (justValidating){
									throw new JposException(JposConst.JPOS_E_ILLEGAL);
								}
								else{
									validateImp.doNormal(out, station);										
								}
							} else if (horizontal) {
								// On other stations the scale factor, its range and the mode are
								// all left to the implementor.
								validateImp.doScaleHorizontally(number, out, justValidating);
							} else {
								validateImp.doScaleVertically(number, out, justValidating);
							}
						} else {
							if (justValidating) {
								throw new JposException(JposConst.JPOS_E_ILLEGAL);
							}
						}
						break;
					// iC is rejected when validating; when printing, control falls into the size
					// switch below with the same number.
					case 'i':
						if (justValidating) {
							throw new JposException(JposConst.JPOS_E_FAILURE);
						}
						// otherwise handled like a character size command
					case 'C':
						// Character size is keyed only by number: 1 normal, 2 double wide, 3
						// double high, 4 both. No number gives 0 and lands in default, and the
						// per-station capability checks throw only when validating.
						switch (number) {
						case 1:
							validateImp.doSizeNormal(out);
							break;
						case 2:
							if (station == POSPrinterConst.PTR_S_JOURNAL) {
								if (!serviceState.getCapJrnDwide() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							else if (station == POSPrinterConst.PTR_S_RECEIPT) {
								if (!serviceState.getCapRecDwide() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							else if (station == POSPrinterConst.PTR_S_SLIP) {
								if (!serviceState.getCapSlpDwide() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							validateImp.doSizeDoubleWide(out);
							break;
						case 3:
							if (station == POSPrinterConst.PTR_S_JOURNAL) {
								if (!serviceState.getCapJrnDhigh() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							else if (station == POSPrinterConst.PTR_S_RECEIPT) {
								if (!serviceState.getCapRecDhigh() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							else if (station == POSPrinterConst.PTR_S_SLIP) {
								if (!serviceState.getCapSlpDhigh() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							if (justValidating) {
								validateImp.doSizeDoubleHigh(out);
							} else {
								// When printing, a JposException from the implementor is swallowed
								// so the rest of the text still prints; the double-wide call above
								// is not wrapped this way.
								try {
									validateImp.doSizeDoubleHigh(out);
								} catch (JposException e) {
									// ignored when printing
								}
							}
							break;
						case 4:
							if (station == POSPrinterConst.PTR_S_JOURNAL) {
								if (!serviceState.getCapJrnDwideDhigh() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							else if (station == POSPrinterConst.PTR_S_RECEIPT) {
								if (!serviceState.getCapRecDwideDhigh() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							else if (station == POSPrinterConst.PTR_S_SLIP) {
								if (!serviceState.getCapSlpDwideDhigh() && justValidating)
									throw new JposException(JposConst.JPOS_E_FAILURE);
							}
							if (justValidating) {
								validateImp.doSizeDoubleHighDoubleWide(out);
							} else {
								try {
									validateImp.doSizeDoubleHighDoubleWide(out);
								} catch (JposException e) {
									// ignored when printing
								}
							}
							break;
						default:
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_ILLEGAL);
						}
						break;
					// Validation fails on the journal, on receipt or slip without the bitmap
					// capability, and for numbers other than 1 or 2. Only printing calls
					// doPrintBitmap, with whatever number was given, or 0 if none.
					case 'B':
						// check that bitmaps are supported on the station
						if (station == POSPrinterConst.PTR_S_JOURNAL)
						{
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_FAILURE);
						}
						else if (station == POSPrinterConst.PTR_S_RECEIPT &&
								!serviceState.getCapRecBitmap())
						{
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_FAILURE);
						}
						else if (station == POSPrinterConst.PTR_S_SLIP &&
								!serviceState.getCapSlpBitmap())
						{
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_FAILURE);
						}
						if ((number < 1 || number > 2) && justValidating) {
							throw new JposException(JposConst.JPOS_E_FAILURE);
						}
						if (!justValidating){
							validateImp.doPrintBitmap(station, number, out);
						}
						break;
					case 'u':
						i++;
						switch (in.charAt(i)) {
						case 'C':
							// Check underline capability of the station
							if (station == POSPrinterConst.PTR_S_RECEIPT) {
								if (!serviceState.getCapRecUnderline() && justValidating) {
									if (justValidating)
										throw new JposException(JposConst.JPOS_E_FAILURE);
								}
							}
							else if (station == POSPrinterConst.PTR_S_JOURNAL) {
								if (!serviceState.getCapJrnUnderline() && justValidating) {
									if (justValidating)
										throw new JposException(JposConst.JPOS_E_FAILURE);
								}
							}
							else if (station == POSPrinterConst.PTR_S_SLIP) {
								if (!serviceState.getCapSlpUnderline() && justValidating) {
									if (justValidating)
										throw new JposException(JposConst.JPOS_E_FAILURE);
								}
							}
							// An explicit 0 emits nothing. Otherwise validation calls doUnderline
							// for no number or 1 and throws JPOS_E_ILLEGAL for larger values;
							// printing calls it for no number or any count of 1 or more and
							// ignores its exceptions.
							if (!numberSpecified || number != 0) {
								if (justValidating) {
									if (number >= 0 && number <= 1)
										validateImp.doUnderline(out);
									else
										throw new JposException(JposConst.JPOS_E_ILLEGAL);
								} else {
									if (!numberSpecified || number >= 1) {
										try {
											validateImp.doUnderline(out);
										} catch (JposException e) {
											// ignored when printing
										}
									}
								}
							}
							break;
						// uF is rejected when validating and emits nothing when printing.
						case 'F':
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_FAILURE);
							break;
						default:
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_ILLEGAL);
						}
						break;
					case 'b':
						i++;
						switch (in.charAt(i)) {
						case 'C':
							// Check bold capability of the station
							if (station == POSPrinterConst.PTR_S_RECEIPT) {
								if (!serviceState.getCapRecBold() && justValidating) {
									if (justValidating)
										throw new JposException(JposConst.JPOS_E_FAILURE);
								}
							}
							else if (station == POSPrinterConst.PTR_S_JOURNAL) {
								if (!serviceState.getCapJrnBold() && justValidating) {
									if (justValidating)
										throw new JposException(JposConst.JPOS_E_FAILURE);
								}
							}
							else if (station == POSPrinterConst.PTR_S_SLIP) {
								if (!serviceState.getCapSlpBold() && justValidating) {
									if (justValidating)
										throw new JposException(JposConst.JPOS_E_FAILURE);
								}
							}
							// doBold runs in both modes once the station's capability check has
							// passed, or has been skipped because the call is printing.
							validateImp.doBold(out);
							break;
						// The bottom logo is emitted only when printing.
						case 'L':
							if (!justValidating) {
								validateImp.doPrintBottomLogo(out);
							}
							break;
						default:
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_ILLEGAL);
						}
						break;
					case 'r':
						i++;
						switch (in.charAt(i)) {
						case 'A':
							validateImp.doAlignRight(out);
							break;
						case 'C':
							// Without a number, rC asks for color 2, stepping down to color 1 when
							// printing on a station without two-color support. The continue
							// resumes the scan just as the break below would, since nothing
							// follows the switch in the loop body.
							if (!numberSpecified) {
								int color = 2;
								if (station == POSPrinterConst.PTR_S_JOURNAL) {
									if (!serviceState.getCapJrn2Color()) {
										if (justValidating)
											throw new JposException(JposConst.JPOS_E_FAILURE);
										color = 1;
									}
								} else if (station == POSPrinterConst.PTR_S_RECEIPT) {
									// Fall back to the primary color if no second
									// color print is supported
									if (!serviceState.getCapRec2Color()) {
										if (justValidating)
											throw new JposException(JposConst.JPOS_E_FAILURE);
										color = 1;
									}
								}else if (station == POSPrinterConst.PTR_S_SLIP) {
									// Fall back to the primary color if no second
									// color print is supported
									if (!serviceState.getCapSlp2Color()) {
										if (justValidating)
											throw new JposException(JposConst.JPOS_E_FAILURE);
										color = 1;
									}
								}
								validateImp.doAlternateColor(out, justValidating, color, station);
								continue;
							}
							// capColor stays 0 for any other station value, so every numbered
							// color fails validation there.
							int capColor = 0;
							// Colors supported by the station
							if (station == POSPrinterConst.PTR_S_JOURNAL) {
								capColor = serviceState.getCapJrnColor();
							} else if (station == POSPrinterConst.PTR_S_RECEIPT) {
								capColor = serviceState.getCapRecColor();
							} else if (station == POSPrinterConst.PTR_S_SLIP) {
								capColor = serviceState.getCapSlpColor();
							}
							// Validation accepts only the listed single-bit values that also
							// appear in the station's color mask: ESC|4rC passes only when the
							// mask has the 4 bit set, and ESC|3rC is always JPOS_E_ILLEGAL.
							if (justValidating)
								switch (number) {
								case Integer.MIN_VALUE:
								case 1:
								case 2:
								case 4:
								case 8:
								case 16:
								case 32:
								case 64:
								case 256:
								case 512:
								case 1024:
									if ((capColor & number) == 0) {
										throw new JposException(
												JposConst.JPOS_E_ILLEGAL);
									}
									break;
								default:
									throw new JposException(
											JposConst.JPOS_E_ILLEGAL);
								}
							// Values below 1 become 1, so a printed ESC|0rC selects color 1.
							number = number < 1 ? 1 : number;
							validateImp.doAlternateColor(out, justValidating, number, station);
							break;
						case 'F':
							// Reverse feed ESC|#rF works only on the slip station and only for
							// counts up to 6; with no number it passes 0 to doFeedReverse.
							if (station != POSPrinterConst.PTR_S_SLIP) {
								if (justValidating)
									throw new JposException(
											JposConst.JPOS_E_FAILURE);
								break;
							}
							if (justValidating && number < 0) {
								throw new JposException(
										JposConst.JPOS_E_FAILURE);
							}
							if (number > 6) {
								if (justValidating)
									throw new JposException(
											JposConst.JPOS_E_FAILURE);
								break;
							}
							validateImp.doFeedReverse(number, out, justValidating);
							break;
						// When validating, rvC needs 'C' as the third letter and the receipt
						// station. When printing, the third character is consumed whatever it is,
						// and doReverseVideo is tried on any station with its exceptions dropped.
						case 'v': // rv
							i++;
							if (in.charAt(i) != 'C' && justValidating) {
								throw new JposException(JposConst.JPOS_E_ILLEGAL);
							}
							if (station == POSPrinterConst.PTR_S_RECEIPT || !justValidating) {
								try {
									validateImp.doReverseVideo(out);
								} catch (JposException e) {
									if (justValidating) {
										throw e;
									}
								}
							} else
								throw new JposException(JposConst.JPOS_E_FAILURE);
							break;
						default:
							if (justValidating)
								throw new JposException(JposConst.JPOS_E_ILLEGAL);
						} // END r text commands
						break;
					default: // Always illegal for escape not already caught
							 // above
						if (justValidating) {
							throw new JposException(JposConst.JPOS_E_FAILURE);
						}
					} // END of switch for Escape Commands
				} else // If this isn't an escape sequence
				if (in.charAt(i) == '\n') // This is never appended bare to the
										// string
				{
					char pc = 0; // previous character
					// At index 0, charAt(-1) throws and pc stays 0, so a leading '\n' is expanded
					// like any other.
					try {
						pc = in.charAt(i - 1);
					} catch (Exception e) {
						// ignore array out of bounds error
					}
					if (pc != '\r') {
						out.append('\r');
						out.append('\n');
					}
				} else if (in.charAt(i) == '\r') {
					out.append('\r');
					out.append('\n');
				}
				else // Otherwise move any remaining characters
					out.append(in.charAt(i));
			} // END for
			// The output is closed with doNormal for the station; this is reached only when the
			// scan finishes without running off the end of the input.
			validateImp.doNormal(out, station);
		} catch (StringIndexOutOfBoundsException e) {
			if (justValidating)
				throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		// The dump shows the buffer as produced, including partial output left by a truncated
		// sequence when printing.
		if (Tracer.getTraceLevel() >= 3) {
			StringBuffer b = new StringBuffer();
			new HexDumper("Validate data to:", out, -1, b);
			Tracer.trace(3, className, "validateData()", b.toString());
		}
	}
}
