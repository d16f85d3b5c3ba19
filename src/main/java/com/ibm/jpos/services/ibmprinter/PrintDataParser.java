/*
 * Walks a print string once, left to right, and turns it into calls on abstract hooks that a
 * subclass implements. The hooks receive runs of printable text, line ends, other control
 * characters, and ESC | sequences for bold, alignment, cuts, feeds, colour, scaling, logos,
 * bitmaps and raw device data. parse calls processParsePrologue, then the scan loop, then
 * processParseComplete and processParseEpilogue, in that order. Each loop step consumes the
 * characters from start up to next, and escape forms with a leading, possibly negative, decimal
 * number pass that number to their hook. Sequences that match no form, are cut short, or whose
 * hook throws PrintDataParseException go through processUnknownEscape to processDeviceEscape(int),
 * and the validating flag decides whether a rejected one fails the whole parse or is passed on as
 * a single control character.
 */
package com.ibm.jpos.services.ibmprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * Subclasses supply the process and include hooks. The base class owns the escape grammar and the
 * validating flag of the current parse call, which validateColorSelection reads.
 */
public abstract class PrintDataParser
{

//---( Private Statics )-----------------------------------------------------

    private static final boolean debug = true;


//---( Protected Statics )---------------------------------------------------

	protected static final char ESC = 0x001B;
	/**
	 * A CR directly followed by LF is consumed as one newline. A lone CR goes to processCR and a
	 * lone LF goes to processNewline.
	 */
	protected static final char CR = 0x000D;
	protected static final char LF = 0x000A;


//---( Private Fields )------------------------------------------------------

	private boolean validating = false;


//---( Protected Fields )----------------------------------------------------

	 protected int magicNumber = 0;


//---( Methods )-------------------------------------------------------------

	
	// ------------------------------------------------------------------------------------
	protected void parse(String pSource, boolean pValidating) throws JposException
	// ------------------------------------------------------------------------------------
		{
		while ( magicNumber < 5000 )
			{
			magicNumber++;
			}
		// Kept in a field so that validateColorSelection, which is not passed the flag, sees the
		// mode of this call.
		validating = pValidating ;
		try
			{
			// The prologue runs before any character is read. A PrintDataParseException from it
			// becomes JPOS_E_FAILURE, while a JposException passes out unchanged because it is not
			// caught here.
			processParsePrologue();
			}
		catch ( PrintDataParseException px )
			{
			throw new JposException(JposConst.JPOS_E_FAILURE,
									"JPOS_E_FAILURE (pre-parsing): "
									  + px.getMessage(),
									px);
			}
		int next = 0;
		int end = pSource.length();
		// start is the first char of the current element and next is the first char after it. The
		// update step moves start to next and re-reads the length, because a logo inclusion can
		// replace pSource with a string of another length.
		for ( int start = 0;
			  start < end;
			  start = next, end = pSource.length())
			{
			try
				{
				// Each charAt(next++) in these nested switches can run past the end of a cut-short
				// sequence, such as a trailing ESC |. The StringIndexOutOfBoundsException that
				// results is caught below, and the sequence goes to processUnknownEscape.
				switch ( pSource.charAt(next++) )
					{
					case ESC:
						{
						switch ( pSource.charAt(next++) )
							{
							case '|':
								{
								switch ( pSource.charAt(next++) )
									{
									// Letters directly after '|' select forms that take no number,
									// and each maps to one hook.
									case 'N':
										{
										processNormalEscape();
										break;
										}
									case 'P':
										{
										// Without a number, ESC|P passes 100. The numbered form
										// ESC|nP further down passes n instead.
										processPaperCutEscape(100);
										break;
										}
									case 'b':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'C':
												{
												processBoldEscape();
												break;
												}
											case 'L':
												{
												// The hook returns the string to keep scanning, and
												// the scan resumes at the same index next in it. end
												// is refreshed from the new string by the loop
												// update.
												pSource = includeBottomLogoAt(next);
												break;
												}
											default:
												{
												// For an unmatched letter, the whole sequence from
												// start goes to processUnknownEscape. Its returned
												// length, counted from start, replaces the
												// characters read so far.
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 'c':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'A':
												{
												processAlignCenterEscape();
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 'f':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'C':
												{
												// The unnumbered forms pass fixed values: 0 for fC
												// and 100 for fP. ESC|nfC and ESC|nfP further down
												// pass the parsed n.
												processRGBEscape(0);
												break;
												}
											case 'P':
												{
												processFeedAndPaperCutEscape(100);
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 'i':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'C':
												{
												processItalicEscape();
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 'l':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'F':
												{
												// ESC|lF feeds one line. ESC|nlF further down feeds
												// n lines.
												processFeedLinesEscape(1);
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 'r':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'A':
												{
												processAlignRightEscape();
												break;
												}
											case 'C':
												{
												processAlternateColorEscape();
												break;
												}
											case 'F':
												{
												processFeedReverseEscape(1);
												break;
												}
											case 'v':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														processReverseVideoEscape();
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 's':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'C':
												{
												processShadingEscape();
												break;
												}
											case 'L':
												{
												processFireStampEscape();
												break;
												}
											case 'P':
												{
												processFeedPaperCutAndStampEscape(100);
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 't':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'L':
												{
												// Same handling as the bottom logo: scanning
												// continues at next in the returned string.
												pSource = includeTopLogoAt(next);
												break;
												}
											// Both 'b' and 'p' need a trailing 'C'. The second
											// letter is read back from next - 2, so 'b' selects
											// subscript and 'p' selects superscript.
											case 'b':					// fall thru
											case 'p':
												{
												if ( pSource.charAt(next++) == 'C' )
													{
													// pSource.charAt(next - 2) is the 'b' or 'p' just
													// matched, because next was already moved past the
													// 'C'.
													processSubAndSuperScriptEscape(pSource.charAt(next - 2) == 'b');
													}
												else
													{
													next = start
														   + processUnknownEscape(start, validating);
													}
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									case 'u':
										{
										switch ( pSource.charAt(next++) )
											{
											case 'C':
												{
												processUnderlineEscape();
												break;
												}
											case 'F':
												{
												processFeedUnitsEscape(1);
												break;
												}
											default:
												{
												next = start
													   + processUnknownEscape(start, validating);
												}
											}
										break;
										}
									default:
										{
										//	Move back to the first char after the ESC
										//	and attempt to parse a 'device-specific'
										//	escape sequence.
										next--;
										//	Fetch an optional negative sign ('-') and
										//	then fetch all successive digits to form a
										//	(possibly-negative) integer value...
										boolean negative = false;
										// For ESC|-3lF this gives -3. A sign is accepted only
										// directly before the first digit.
										if ( pSource.charAt(next) == '-' )
											{
											negative = true;
											next++;
											}
										//	check for at least one digit
										if (    pSource.charAt(next) < '0'
											 || pSource.charAt(next) > '9')
											{
											// A char after '|' that is neither a known letter nor
											// a digit, as in ESC|x, goes to processUnknownEscape.
											next = start
												   + processUnknownEscape(start, validating);
											break;	//	out of current case
											}
										int number = 0;
										// Digits accumulate in base 10 with no bound: ESC|12lF
										// gives 1*10+2 = 12. A run whose value passes
										// Integer.MAX_VALUE wraps around in int arithmetic. Digits
										// that reach the end of the source throw
										// StringIndexOutOfBoundsException, which is handled below.
										while ((pSource.charAt(next) >= '0') && (pSource.charAt(next) <= '9'))
											{
											number *= 10;
											number += ((int)pSource.charAt(next) - (int)'0');
											next++;
											}
										if ( negative )
											{
											number = 0 - number;
											}
										//	See what our next char is and branch off
										//	to handle the escape sequences we support...
										switch ( pSource.charAt(next++) )
											{
											case 'B':
												{
												// n goes to processPrintBitmapEscape with no range
												// check here.
												processPrintBitmapEscape(number);
												break;
												}
											case 'C':
												{
												// The nC form selects a character size only for n
												// from 1 to 4. Any other n, for example ESC|5C, goes
												// to processUnknownEscape.
												switch ( number )
													{
													case 1:
														{
														processSingleWideSingleHighEscape();
														break;
														}
													case 2:
														{
														processDoubleWideEscape();
														break;
														}
													case 3:
														{
														processDoubleHighEscape();
														break;
														}
													case 4:
														{
														processDoubleWideDoubleHighEscape();
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
												}
												break;
												}
											case 'E':
												{
												//	process the next 'number' chars as
												//	device-specific data, clipped to the end.
												processDeviceEscape
													(
													next,
													(next + number) > end
														? end
														: next + number
													);
												// For ESC|3Eabc, next is 4 after the 'E', the hook
												// gets [4, 7) and next becomes 7. If n runs past the
												// end, the hook's range is clipped to end while next
												// moves beyond it, so the loop condition fails and
												// scanning stops.
												next += number;
												break;
												}
											case 'f':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														processRGBEscape(number);
														break;
														}
													case 'P':
														{
														processFeedAndPaperCutEscape(number);
														break;
														}
													case 'T':
														{
														processFontTypefaceSelectionEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											case 'h':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														processScaleHorizontallyEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											case 'l':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'F':
														{
														processFeedLinesEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											case 'P':
												{
												processPaperCutEscape(number);
												break;
												}
											case 'r':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														// Validation runs first, so in validating mode an
														// unlisted n throws JPOS_E_ILLEGAL before the hook
														// sees it. Otherwise the hook receives n unchecked.
														validateColorSelection(number);
														processAlternateColorEscape(number);
														break;
														}
													case 'F':
														{
														processFeedReverseEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											case 's':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														processShadingEscape(number);
														break;
														}
													case 'P':
														{
														processFeedPaperCutAndStampEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											case 'u':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														processUnderlineEscape(number);
														break;
														}
													case 'F':
														{
														processFeedUnitsEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											case 'v':
												{
												switch ( pSource.charAt(next++) )
													{
													case 'C':
														{
														processScaleVerticallyEscape(number);
														break;
														}
													default:
														{
														next = start
															   + processUnknownEscape(start, validating);
														}
													}
												break;
												}
											default:
												{
												//	Nothing.
												}
											}
										break;
										}
                                    }
								break;
								}
							default:
								{
								// ESC followed by anything other than '|' is not a known form here
								// and goes to processUnknownEscape.
								next = start
									   + processUnknownEscape(start, validating);
								}
							}
						break;
						}
					case CR:
						{
						// The next < end test stops a CR at the very end from reading past the
						// source. A CR followed by LF consumes both chars and counts as a single
						// newline.
						if (    (next < end)
							 && (pSource.charAt(next) == LF) )
							{
							next++;
							processNewline();
							}
						else
							{
							processCR();
							}
						break;
						}
					case LF:
						{
						processNewline();
						break;
						}
					default:
						{
						// ESC, CR and LF are ISO control chars as well, but the cases above take
						// them first. Other control chars, such as a tab, are passed on one at a
						// time.
						if ( Character.isISOControl(pSource.charAt(start)) )
							{
							processISOControl(start);
							next = start + 1;
							}
						else
							{
							// Collects a run of printable chars up to the next control char or the
							// end. For "AB\r\n", start is 0, the run stops at the CR with next at
							// 2, and processPrintableText gets the half-open range [0, 2).
							for ( next = start;
								  next < end;
								  next++ )
								{
								char c = pSource.charAt(next);
								if (      (c == CR)
										|| (c == LF)
										|| (c == ESC)
										|| (Character.isISOControl(c)) )
									{
									break;
									}
								}
							processPrintableText(start, next) ;
							}
						}
					}
				}
			catch ( PrintDataParseException px )
				{
				// The dump to stderr happens only when the element did not start with ESC. A
				// failed escape goes to processUnknownEscape without a dump.
				if ( pSource.charAt(start) != ESC )
					{
					dump("PrintDataParseException when source.charAt(start) != ESC", px, pSource, start, next, end);
					}
				// processUnknownEscape returns how many chars the sequence spans from start. A
				// return of 0 would leave next equal to start, and the same position would be
				// parsed again.
				next = start + processUnknownEscape(start, validating);
				}
			catch ( StringIndexOutOfBoundsException sioobx )
				{
				// A cut-short sequence lands here, for example a lone ESC as the last char of the
				// source.
				if ( pSource.charAt(start) != ESC )
					{
					dump("StringIndexOutOfBoundsException when source.charAt(start) != ESC", sioobx, pSource, start, next, end);
					}
				next = start + processUnknownEscape(start, validating);
				}
			catch ( JposException jx )
				{
				// A JposException from a hook or from color validation passes out unchanged and
				// ends the parse.
				throw(jx);
				}
			catch ( Exception x )
				{
				dump("Unexpected Exception", x, pSource, start, next, end);
				// Any other exception is dumped and aborts the whole parse with JPOS_E_FAILURE.
				// processParseComplete and processParseEpilogue are then never called.
				throw new JposException(JposConst.JPOS_E_FAILURE,
										"JPOS_E_FAILURE: PrintDataParser: Unexpected Exception",
										x);
				}
			}	// end for
		try
			{
			// Reached only after the loop has consumed the whole source. Completion runs before
			// the epilogue, and an exception from completion skips the epilogue.
			processParseComplete();
			// The epilogue hook runs here, after completion.
			processParseEpilogue();
			return;
			}
		catch ( PrintDataParseException px )
			{
			throw new JposException(JposConst.JPOS_E_FAILURE,
									"JPOS_E_FAILURE (post-parsing): "
									  + px.getMessage(),
									px);
			}
		catch ( JposException jx )
			{
			throw(jx);
			}
		catch ( Exception x )
			{
			// Any other exception is wrapped as JPOS_E_FAILURE carrying its message.
			throw new JposException(JposConst.JPOS_E_FAILURE,
									new String(x.getMessage()),
									x);
			}
		}


	// ------------------------------------------------------------------------------------
	private void validateColorSelection(int pSelection) throws JposException
	// ------------------------------------------------------------------------------------
		{
		// Each listed value has exactly one bit set; -2147483648 is Integer.MIN_VALUE, which is
		// bit 31. Any other value throws JPOS_E_ILLEGAL when this parse call is validating, and
		// otherwise falls through so the method just returns.
		switch ( pSelection )
			{
			case -2147483648:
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
				{
				return;
				}
			default:
				{
				if ( validating )
					{
					throw(new JposException(JposConst.JPOS_E_ILLEGAL));
					}
				}			
			}
		}


	// ------------------------------------------------------------------------------------
	private void dump(String pMessage, Exception x, String pSource, int start, int next, int end)
	// ------------------------------------------------------------------------------------
		{
		// One buffer is reused for every character, cleared with setLength(0) before each one.
		StringBuffer sb = new StringBuffer();
			{
			// Writes the message, the stack trace, the source length and the start/next/end
			// cursors to standard error, then the whole source char by char.
			System.err.println("PrintDataParser: debug dump: " + pMessage);
			x.printStackTrace();
			System.err.println("\nsource length == " + pSource.length());
			System.err.println("start/next/end  == " + start + "/" + next + "/" + end);
			System.err.println("\nsource:");
			for ( int i=0; i<pSource.length(); i++ )
				{
				// Ten chars per row, separated by tabs. A newline and an indent come before
				// indexes 0, 10, 20 and so on.
				if ( (i % 10) == 0 )
					{
					System.err.print("\n  ");
					}
				else
					{
					System.err.print('\t');
					}
				sb.setLength(0);
				sb.append("'" + pSource.charAt(i) + "'");
				sb.append("(\\u");
				int c = (int)(pSource.charAt(i)) & 0x00FFFF;
				sb.append(c<0x0010 ? "000" : c<0x0100 ? "00" : c<0x1000 ? "0" : "");
				sb.append(Integer.toHexString(c));
				sb.append(")");
				System.err.print(sb.toString());
				}
			System.err.println("\n");
			}
		}


	// ------------------------------------------------------------------------------------
	private int processUnknownEscape(int pIndex, boolean pValidating) throws JposException
	// ------------------------------------------------------------------------------------
		{
		int len = 0;
		try
			{
			// Asks the subclass how many chars, from pIndex, its device-specific sequence covers.
			// pIndex is the element's start, not the position where matching failed.
			len = processDeviceEscape(pIndex);
			}
		catch ( PrintDataParseException px )
			{
			// A sequence the subclass rejects fails the parse in validating mode. Otherwise only
			// the first char is passed on as a control char and skipped, so for ESC|x the ESC goes
			// to processISOControl and "|x" is then scanned as ordinary text.
			if ( pValidating )
				{
				throw(new JposException(JposConst.JPOS_E_FAILURE,
							"Illegal device-specific escape sequence"));
				}
			processISOControl(pIndex);
			len = 1;
			}
		return(len);
		}


//---( Protected Methods )---------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processNewline();
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processCR() throws JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processEmpty() throws JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processPrintableText(int pStart, int pEnd);
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processISOControl(int pOffset);
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract int processDeviceEscape(int pOffset) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processDeviceEscape(int pStart, int pEnd) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processPaperCutEscape(int pPercentage) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFeedAndPaperCutEscape(int pFeedUnits) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processRGBEscape(int pPercentage) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFeedPaperCutAndStampEscape(int pPercentage) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFireStampEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processPrintBitmapEscape(int pIndex) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract String includeTopLogoAt(int pNext);
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract String includeBottomLogoAt(int pNext);
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFeedLinesEscape(int pNumberOfLines) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFeedUnitsEscape(int pHundredthsOfAnInch) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFeedReverseEscape(int pUnits) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processFontTypefaceSelectionEscape(int pEscapeValue) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processBoldEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processUnderlineEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processUnderlineEscape(int pNumberOfUnderlines) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processItalicEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processAlternateColorEscape(int pValue) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processAlternateColorEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processReverseVideoEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processShadingEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processShadingEscape(int pNumberOfShades) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processSubAndSuperScriptEscape(boolean pSubscript) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processSingleWideSingleHighEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processDoubleWideEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processDoubleHighEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processDoubleWideDoubleHighEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processScaleHorizontallyEscape(int pPercentage) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processScaleVerticallyEscape(int pPercentage) throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processAlignCenterEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processAlignRightEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processNormalEscape() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processParsePrologue() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processParseComplete() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	protected abstract void processParseEpilogue() throws PrintDataParseException, JposException;
	// ------------------------------------------------------------------------------------


} // end class PrintDataParser
