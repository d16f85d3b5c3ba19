package com.ibm.jpos.services.poss;

/** 
  * A character with attribute
  */
class CharWithAttr {
    // 
    // Constructor 
    //
    /**
      * constructor
      */
    public CharWithAttr() {
		// The no-argument form stands for a blank cell with attribute 0, used as the fill value
		// for an empty position.
		attr = 0; /* normal */
		charCode = 0x20; /* blank */
	}

    /**
      * constructor
      */
    public CharWithAttr(byte attribute, int code) {
		this.attr = attribute;
		this.charCode = code;
	}

    //
    // Member variables
    //
    public byte attr;
    public int charCode;
   
}
