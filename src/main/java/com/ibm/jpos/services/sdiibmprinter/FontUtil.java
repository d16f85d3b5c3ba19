package com.ibm.jpos.services.sdiibmprinter;

import java.util.ArrayList;
import java.util.List;

/**
 * FontUtil is not part of the JavaPOS spec, this class is provided to
 * assist the POSPrinter Service with managing the number of characters per
 * line (CPL) on each station.
 *
 * One instance of the util per station per printerService.
 *
 * A FontUtil keeps track of the fonts available for a printer station
 * and of the font currently in use.
 */
public class FontUtil {

	/**
	 * Used to Specify minimum information about a particular font.
	 * These parameters are used to derive the number of characters
	 * per line (CPL).
	 */
	public static class FontInfo{
		public FontInfo(int charSet,byte dotSpacing, byte width,
                        byte height, int cpl, boolean userDefined, byte page){
			this.charSet = charSet;
			this.dotSpacing = dotSpacing; // number of dots horz. between chars
			this.cpl = cpl; // characters per line
			this.userDefined = userDefined; // if true, page contains definition
			this.width = width;
			this.height = height;
			this.page = page;
		}
		public FontInfo(int charSet,byte dotSpacing, byte width,
                        byte height, int cpl, boolean userDefined, byte page,
                        byte fp){
			this(charSet,dotSpacing,width,height,cpl,userDefined,page);
			this.fontPage = fp;
		}
		public FontInfo(int charSet,byte dotSpacing, byte width,
                        byte height, int cpl, boolean userDefined, byte page,
                        boolean prop){
			this(charSet,dotSpacing,width,height,cpl,userDefined, page);
			this.proportional = prop;
		}
		public boolean equals(FontInfo font){
			if(!(font instanceof FontInfo)){
				return false; // not even a font info
			}
			if(font.charSet == this.charSet &&
					font.cpl == this.cpl &&
                    font.userDefined == this.userDefined){
				return true; // only care about the charset, cpl and user defined flag
			}
			return false;
		}
		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append("Charset "+this.charSet + " page " + this.page + " dotspacing " + this.dotSpacing + " width " + this.width);
			sb.append(" height " + this.height + " cpl " + this.cpl + " fontpage " + this.fontPage + " userdefined? " +
					this.userDefined);
			return sb.toString();
		}
		public int charSet = 0;
		public byte page = 0;
		public byte dotSpacing = 0;
		public byte width = 0;
		public byte height = 0;
		public int cpl = 0;
		public byte fontPage = 0;
		public boolean dbcs = false;
		public boolean userDefined = false; // default is not user def.
		public boolean proportional = false;
	}

	/**
	 * Dynamically set the current font attribute such that it is used
	 * when implicit changes in cpl are made.
	 * @param newFont the info object for the new font
	 */
	public void setCurrentFontInfo(FontInfo newFont){
		this.currInfo = newFont;
	}

	/**
	 * Get the current font info object that defines the font we use when
	 * changes in CPL are made implicitly
	 * @return font the current font to use
	 */
	public FontInfo getCurrentFontInfo(){
		return this.currInfo;
	}

	/**
	 * Adds a font to the set of available major CPLs for the handle.
	 * @param fi FontInfo object that contains necessary font properties
	 */
	public void addFont(FontInfo fi){
		// The first font needs no ordering search; the scan below assumes at least one entry is
		// present.
		if(fonts.size()==0){
			fonts.add(fi);
			return; // empty list
		}
		// list always remains in order
		// sorted by cpl, and then by charset id number
		FontInfo t = null;
		int i=0;
		// Scan forward until reaching an entry with a larger cpl, or one with an equal cpl and the
		// same charset, or the end of the list. On exit t is that entry and i is one past it. For
		// example, with cpls [24,40,44] and a new 40, the scan stops at the 40 entry when its
		// charset matches, otherwise at 44.
		do{
			t = (FontInfo)fonts.get(i++);

		}while(t.cpl < fi.cpl && i < fonts.size()
                || t.cpl <= fi.cpl && t.charSet != fi.charSet && i < fonts.size());
		// now check for the 3 possible insertion special cases
		if(fi.cpl == t.cpl && fi.charSet == t.charSet){
			// already have one with this cpl and charset id!
			// remove it and replace with this one....
			fonts.remove(--i); // remove ref to this font
			// Replacing at the same index keeps the list sorted, because the new font has the same
			// cpl and charset as the one it replaces.
			fonts.add(i,fi);
		}else if(fi.cpl == t.cpl && fi.charSet != t.charSet){
			// font added here, same cpl, but different char set
			fonts.add(i,fi); // insert after current, shift
		}else if(fi.cpl > t.cpl){
			// new font has larger NFPL, so insert into list after current
			fonts.add(i,fi); // we have shifted cursor by +1
		}else{
			// new font has smaller NFPL, so insert before the current!
			fonts.add(--i,fi); // we have shifted cursor by +1
		}
	}

	/**
	 * Determines whether the font exists already
	 * @param font the font info object to check for
	 * @return true if this font is currently aware of this font
	 */
	public boolean contains(FontInfo font){
		FontInfo f = null;
		for(int i=0;font != null && i < fonts.size();i++){
			f = (FontInfo)fonts.get(i);
			if(font.charSet == f.charSet &&
                    font.userDefined == f.userDefined &&
					font.cpl == f.cpl &&
					font.dotSpacing == f.dotSpacing &&
					font.height == f.height &&
					font.width == f.width &&
                    font.page == f.page){
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes any instance of a font to the set of available majorCPLs
	 * for the printer handle.
	 * If two charsets share the same cpl, and the first one is removed
	 * for example, then the second one becomes the entry for that cpl
	 */
	public void removeFont(FontInfo rem){
		FontInfo found = null;
		// Matching uses FontInfo.equals, which compares only charset, cpl and the user-defined
		// flag, so entries that differ in page or size still match.
		for(int i=0;rem != null && i < fonts.size();i++){
			found = (FontInfo)fonts.get(i);
			// only care about the charset, the page, and the cpl...just
			// one of the multiple pages of the cpl will do...
			if(found.equals(rem)){
				fonts.remove(found);
			}
		}
	}

	/**
	 * Removes all  entries for the passed in character set. You might want to
	 * clear all 437s, or 850s, but not leave other ones.. hence
	 * the existance of this method call....
	 *
	 * @param cSet the character set to remove from the list of fonts
	 */
	public void removeCharSet(int cSet){
		FontInfo found = null;
		for(int i=0;i < fonts.size();i++){
			found = (FontInfo)fonts.get(i);
			if(found.charSet == cSet){
				// Step the index back so the element that shifted into slot i is also tested.
				fonts.remove(i--);
			}
		}
	}

	/**
	 * will find the first font of the same charset with at least
	 * the requested cpl
	 * @param cpl characters per line required for this JavaPOS
	 *            request
	 * @return the font, which might be this exact font, or it might
	 * be the next larger font
	 */
	public FontInfo findFont(int cpl,int charSet){
		FontInfo found = null;
		FontInfo current = null;
		boolean majorCplFound = false;
		// The list is sorted by ascending cpl, so the first match is the smallest font of this
		// charset that fits. Returns null if no font of the charset is wide enough.
		for(int i=0;i < fonts.size();i++){
			current = (FontInfo)fonts.get(i);
			if(current.cpl >= cpl &&
                   current.charSet == charSet){
				// the font is big enough
				majorCplFound = true;
				found = current;
				return found;
			}
		}
		return found;
	}

	/**
	 * Will find the first font in general with at least the requested cpl
	 * @param cpl characters per line required
	 * @return the font found, or null if none is big enough
	 */
	public FontInfo findFont(int cpl){
		FontInfo found = null;
		// Ascending order makes this the smallest font of any charset with at least cpl
		// characters.
		for(int i=0;i < fonts.size();i++){
			found = (FontInfo)fonts.get(i);
			if(found.cpl >= cpl){
				// the font is big enough
				return found;
			}
		}
		return null;
	}

	/**
	 * Return a string that can be used directly with the cpl
	 * capability of a JPOS printer.
	 *
	 * @return the cpl string
	 */
	public String getJposString(){
		StringBuffer jpos = new StringBuffer("");
		FontInfo current = null;
		FontInfo previous = null;
		// Entries that share a cpl are adjacent because of the sort order, so each cpl is written
		// once. For example, cpls [24,40,40,44] give "24,40,44". An empty list gives an empty
		// string.
		for(int i=0;i < fonts.size();i++){
			current = (FontInfo)fonts.get(i);
			if(previous == null){
				// first entry in list
				jpos = jpos.append(current.cpl);
			}else{
				if(previous == null || (previous != null && previous.cpl != current.cpl)){
					// first entry or different cpl, so add cpl to string
					jpos = jpos.append(current.cpl);
				}
			}
			if(i + 1 < fonts.size()){
				// one more entry after this one, only add comma
				// if cpl different than the next one in line
				FontInfo next = (FontInfo)fonts.get(i+1);
				if(next.cpl != current.cpl){
					jpos.append(",");
				}
			}
			previous = current;
		}
		jposString = jpos.toString();
		return jposString;
	}

	/**
	 * Return a string that can be used directly with the cpl
	 * capability of a JPOS printer.
	 * 
	 * Only add font char lens to the list of allowed lens if they're for
	 * the specified character set
	 *
	 * @return then cpl string
	 */
	public String getJposString(int charSet){
		// Unlike the method above, duplicate cpls are not collapsed here. Returns an empty string
		// when no font has this charset.
		String jpos = "";
		int size = fonts.size();
		FontInfo found = null;
		for(int i=0;i < size;i++){
			found = (FontInfo)fonts.get(i);
			if(null != found && found.charSet == charSet){
				if(!jpos.equals("")){
					jpos = jpos + ",";
				}
				jpos = jpos + Integer.toString(found.cpl);
			}
		}
		// The cached string is overwritten on every call, whichever overload is used.
		jposString = jpos;
		return jposString;
	}

	public void clear(){
		fonts.clear();
	}

	public int getNumberOfFonts(){
		return fonts.size();
	}

	/**
	 * Ordered by cpl, smallest first, and then by charset.
	 */
	private List fonts = new ArrayList();
	private String jposString = null;
	private FontInfo currInfo = null;
}
