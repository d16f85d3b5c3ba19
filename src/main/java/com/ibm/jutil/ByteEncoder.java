package com.ibm.jutil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
* Encodes Strings into the bytes of a device character set. The character sets
* an encoder knows are the {@link EncodingParameters} of its table, which the
* subclasses fill in their static blocks.
* <P>
* Instances of this class are lightweight.
* <P>
*/
public class ByteEncoder {

  /**
   * Creates an encoder without selecting a character set; {@link #getEncoding(int)}
   * still works.
   */
  public ByteEncoder() {
  }

  /**
   * Creates an encoder for a character set of the table.
   *
   * @throws UnsupportedEncodingException if the table does not hold the character set
   */
  public ByteEncoder(int characterSet) throws UnsupportedEncodingException {
    // The lookup goes through getEncodingParametersTable, so a subclass that overrides it decides
    // which character sets are known.
    parameters = getEncodingParameters(characterSet);
    if (parameters == null) {
      throw new UnsupportedEncodingException("Character set " + characterSet + " is not supported");
    }
    // The character set is stored only after the lookup succeeds.
    this.characterSet = characterSet;
  }

  /**
   * Returns the table of the character sets this encoder knows. A subclass with a
   * table of its own returns it here.
   */
  protected Map getEncodingParametersTable() {
    return encodingParametersTable;
  }

  /**
   * Returns the parameters of a character set, or null.
   */
  protected EncodingParameters getEncodingParameters(int characterSet) {
    // Table keys must be Integer; a key of any other type never matches.
    return (EncodingParameters) getEncodingParametersTable().get(new Integer(characterSet));
  }

  public int getCharacterSet() {
    return characterSet;
  }

  public int getCodePage() {
    // This needs an encoder built with a character set; after the no-arg constructor, parameters
    // is null.
    return parameters.getCodePage();
  }

  public String getEncoding() {
    return parameters.getEncoding();
  }

  /**
   * Returns the Java encoding of a character set; for a character set that the
   * table does not hold, the Java name of the code page of that number (Cp...).
   */
  public String getEncoding(int characterSet) {
    EncodingParameters p = getEncodingParameters(characterSet);
    // For example, a character set 850 missing from the table gives "Cp850".
    return (p != null ? p.getEncoding() : "Cp" + characterSet);
  }

  /**
   * Encodes a String in this encoder's character set.
   */
  public byte[] getBytes(String s) throws UnsupportedEncodingException {
    // This throws UnsupportedEncodingException if the JVM has no charset of that name.
    return s.getBytes(getEncoding());
  }

  public boolean isDBCSCodePage() {
    return parameters.isDBCS();
  }

  public boolean isDBCSLeadByte(byte b) {
    return parameters.isDBCSLeadByte(b);
  }

  /**
   * This single static table is shared by this class and by every subclass that does not override
   * getEncodingParametersTable.
   */
  protected static Map encodingParametersTable = new HashMap();
  protected static final byte[] emptyByteArray = new byte[0];

  private int characterSet = 0;
  private EncodingParameters parameters = null;
}
