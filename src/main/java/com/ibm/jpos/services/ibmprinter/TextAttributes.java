/*
 * Holds one set of text styling values: a flag byte for bold, italic, alternate color, reverse
 * video and three size bits, plus typeface, underline, shading and horizontal and vertical scale.
 * Each flag has a no-argument setter that only turns it on and, for most flags, a boolean setter
 * that turns it on or off. setNormal() resets styling to the state isNormal() tests for, and
 * reinit() also zeroes the typeface. The copy constructor and attributesEqual() let a caller
 * snapshot attributes and later check whether anything has changed.
 */
package com.ibm.jpos.services.ibmprinter;

/**
 * Description:
 * Designed to abstract the internal machine coding details from the JposPrinter implementation.
 */

class TextAttributes
{

/**
 * reinit() sets this to 0, but setNormal() leaves it alone and isNormal() ignores it.
 */
private int     fontTypefaceSelection;
/**
 * 0 means no underline; the no-argument setUnderline() stores DEFAULT_UNDERLINE instead.
 */
private int     underline;
private int     shading;

/**
 * Both scales are reset to 1 by setNormal(); any other value makes isNormal() return false.
 */
private int     horizontalScale;
private int     verticalScale;

/**
 * Each style uses its own bit, so styles combine; for example bold plus double wide gives 0x11.
 */
private byte    flags;                              // bit flags for bold, italic, alternate color, reverse video and character size

private static final byte BOLD                    = 0x01;
private static final byte ITALIC                  = 0x02;
private static final byte ALTERNATE_COLOR         = 0x04;
private static final byte REVERSE_VIDEO           = 0x08;
private static final byte DOUBLE_WIDE             = 0x10;
private static final byte DOUBLE_HIGH             = 0x20;
/**
 * This is a separate bit, not DOUBLE_WIDE | DOUBLE_HIGH, so setting it leaves isDoubleWide() and
 * isDoubleHigh() false.
 */
private static final byte DOUBLE_WIDE_DOUBLE_HIGH = 0x40;

/**
 * Stored by the no-argument underline and shading setters; being nonzero, they make isNormal()
 * return false.
 */
private static final int DEFAULT_UNDERLINE     = -2147483525;
private static final int DEFAULT_SHADING       = -2147483525;

TextAttributes()
  {
    this.reinit();
    return;
  }

TextAttributes(TextAttributes sourceAttributes)
  {
    // Copies every field, so the two objects compare equal under attributesEqual() until one of
    // them changes.
    this.reinit(sourceAttributes);
    return;
  }

void           reinit           ()
  {
    // setNormal() does not touch the typeface, so it is cleared separately here.
    this.setNormal();
    this.fontTypefaceSelection    = 0;
    return;
  }

void           reinit           (TextAttributes sourceAttributes)
  {
    // All fields are primitives, so later changes to either object do not affect the other.
    this.flags                    = sourceAttributes.flags;
    this.fontTypefaceSelection    = sourceAttributes.fontTypefaceSelection;
    this.underline                = sourceAttributes.underline;
    this.shading                  = sourceAttributes.shading;
    this.horizontalScale          = sourceAttributes.horizontalScale;
    this.verticalScale            = sourceAttributes.verticalScale;
    return;
  }

void           setNormal        ()
  {
    // Clears styling but keeps the typeface, so a caller can drop bold or scaling without losing
    // the chosen font.
    this.flags                    = 0x00;
    this.underline                = 0;
    this.shading                  = 0;
    this.horizontalScale          = 1;
    this.verticalScale            = 1;
    return;
  }

void           setFontTypefaceSelection (int fontTypefaceSelection)
  {
    this.fontTypefaceSelection = fontTypefaceSelection;
    return;
  }

int            getFontTypefaceSelection()
  {
    return this.fontTypefaceSelection;
  }

/**
 * The no-argument flag setters only set their bit; use the boolean overload to clear it.
 */
void           setBold          ()                  {                        this.flags |=  TextAttributes.BOLD; return; }

void           setBold( boolean bold )
  {
    // ~BOLD is the int 0xFFFFFFFE; the compound &= narrows the result back to a byte, so only bit
    // 0 is dropped.
    if ( bold ) { this.flags |=  TextAttributes.BOLD; }
    else        { this.flags &= ~TextAttributes.BOLD; }
    return;
  }

boolean        isBold           ()
  {
    return (this.flags & TextAttributes.BOLD) != 0;
  }

void           setUnderline     ()                  {                        this.underline = TextAttributes.DEFAULT_UNDERLINE; return; }

/**
 * Thickness is stored without a range check; only 0 counts as no underline in isNormal().
 */
void           setUnderline     (int thickness)     {                        this.underline = thickness;        return; }

int            getUnderline     ()                  {                 return this.underline;    }

void           setItalic        ()                  {                        this.flags |=  TextAttributes.ITALIC;    return; }

void           setItalic        ( boolean italic )
  {
    if ( italic ) { this.flags |=  TextAttributes.ITALIC; }
    else          { this.flags &= ~TextAttributes.ITALIC; }
    return;
  }

boolean        isItalic         ()
  {
    return (this.flags & TextAttributes.ITALIC) != 0;
  }

void           setAlternateColor ()
  {
    this.flags |=  TextAttributes.ALTERNATE_COLOR;
    return;
  }

void           setAlternateColor( boolean alternate_color )
  {
    if ( alternate_color ) { this.flags |=  TextAttributes.ALTERNATE_COLOR; }
    else                   { this.flags &= ~TextAttributes.ALTERNATE_COLOR; }
    return;
  }

boolean        isAlternateColor()
  {
    return (this.flags & TextAttributes.ALTERNATE_COLOR) != 0;
  }

void           setReverseVideo  ()
  {
    this.flags |=  TextAttributes.REVERSE_VIDEO;
    return;
  }

void           setReverseVideo  (boolean reverse_video)
  {
    if ( reverse_video ) { this.flags |=  TextAttributes.REVERSE_VIDEO;  }
    else                 { this.flags &= ~TextAttributes.REVERSE_VIDEO;  }
    return;
  }

boolean        isReverseVideo   ()
  {
    return (this.flags & TextAttributes.REVERSE_VIDEO) != 0;
  }

void           setShading       ()                  {                        this.shading = TextAttributes.DEFAULT_SHADING; return; }

/**
 * Percentage is stored unchecked; 0 counts as no shading.
 */
void           setShading       (int percentage)    {                        this.shading = percentage; return; }

int            getShading       ()                  {                 return this.shading;      }

void           setSingleWideSingleHigh ()
  {
    // Clears all three size bits, including DOUBLE_WIDE_DOUBLE_HIGH, which has no boolean setter
    // to clear it.
    this.flags &= ~(TextAttributes.DOUBLE_WIDE | TextAttributes.DOUBLE_HIGH | TextAttributes.DOUBLE_WIDE_DOUBLE_HIGH);
    return;
  }

void           setDoubleWide    ()
  {
    // DOUBLE_HIGH is not cleared, so setDoubleWide() followed by setDoubleHigh() leaves flags at
    // 0x30.
    this.flags |= TextAttributes.DOUBLE_WIDE;
    return;
  }

void           setDoubleWide    ( boolean double_wide )
  {
    if ( double_wide ) { this.flags |=  TextAttributes.DOUBLE_WIDE; }
    else               { this.flags &= ~TextAttributes.DOUBLE_WIDE; }
    return;
  }

boolean        isDoubleWide()
  {
    return (this.flags & TextAttributes.DOUBLE_WIDE) != 0;
  }

void           setDoubleHigh    ()
  {
    this.flags |= TextAttributes.DOUBLE_HIGH;
    return;
  }

void           setDoubleHigh    ( boolean double_high )
  {
    if ( double_high ) { this.flags |=  TextAttributes.DOUBLE_HIGH; }
    else               { this.flags &= ~TextAttributes.DOUBLE_HIGH; }
    return;
  }

boolean        isDoubleHigh     ()
  {
    return (this.flags & TextAttributes.DOUBLE_HIGH) != 0;
  }

void           setDoubleWideDoubleHigh ()
  {
    this.flags |= TextAttributes.DOUBLE_WIDE_DOUBLE_HIGH;
    return;
  }

boolean        isDoubleWideDoubleHigh()
  {
    return (this.flags & TextAttributes.DOUBLE_WIDE_DOUBLE_HIGH) != 0;
  }

void           setHorizontalScale(int factor)
  {
    // The factor is stored unchecked; setNormal() resets it to 1.
    this.horizontalScale = factor;
    return;
  }

int            getHorizontalScale()
  {
    return this.horizontalScale;
  }

void           setVerticalScale(int factor)
  {
    this.verticalScale = factor;
    return;
  }

int            getVerticalScale()
  {
    return this.verticalScale;
  }

boolean         isNormal             ()
  {
    // The typeface is not checked, so any typeface with default styling still counts as normal.
    return ( (this.flags == 0x00) &&
             (this.underline == 0) &&
             (this.shading == 0)   &&
             (this.horizontalScale == 1) &&
             (this.verticalScale == 1) );
  }

boolean         attributesEqual     (TextAttributes attributes)
  {
    // Unlike isNormal(), this also compares the typeface; a null argument throws
    // NullPointerException.
    return ( (this.flags                == attributes.flags) &&
             (this.fontTypefaceSelection == attributes.fontTypefaceSelection) &&
             (this.underline            == attributes.underline) &&
             (this.shading              == attributes.shading) &&
             (this.horizontalScale      == attributes.horizontalScale) &&
             (this.verticalScale        == attributes.verticalScale) );
  }

}
