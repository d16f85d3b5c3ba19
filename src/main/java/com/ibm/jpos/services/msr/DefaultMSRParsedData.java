package com.ibm.jpos.services.msr;

import com.ibm.jpos.services.MSRParsedData;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>Default MSRParsedData implementation.
 */
public class DefaultMSRParsedData implements MSRParsedData {

   /**
    * Drivers license (AAMVA) data.
    */

   public class AAMVAParsedData {

	/**
	 * Nested inner class, so each instance is bound to its enclosing DefaultMSRParsedData; all
	 * fields start as "" so getters never return null unless a setter stores null.
	 */
	public String getPostalCode() {
		return postalCode;
	}
	public String getClassDL() {
		return classDL;
	}
	public String getRestrictions() {
		return restrictions;
	}
	public String getEndorsements() {
		return endorsements;
	}
	public String getSex() {
		return sex;
	}
	public String getHeight() {
		return height;
	}
	public String getWeight() {
		return weight;
	}
	public String getHairColor() {
		return hairColor;
	}
	public String getEyeColor() {
		return eyeColor;
	}
	public String getDLId() {
		return driverLicenseId;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public String getState() {
		return state;
	}
	public String getCity() {
		return city;
	}
	public String getAddress() {
		return address;
	}

    public void setPostalCode(String pc) {
        postalCode = pc;
    }
    public void setClassDL(String c) {
        classDL = c;
    }
    public void setRestrictions(String r) {
        restrictions = r;
    }
    public void setEndorsements(String e) {
        endorsements = e;
    }
    public void setSex(String s) {
        sex = s;
    }
    public void setHeight(String h) {
        height = h;
    }
    public void setWeight(String w) {
        weight= w;
    }
    public void setHairColor(String hc) {
        hairColor= hc;
    }
    public void setEyeColor(String ec) {
        eyeColor= ec;
    }
    public void setDLId(String id) {
        driverLicenseId = id;
    }
    public void setBirthDate(String bd) {
        birthDate = bd;
    }
    public void setState(String st) {
        state = st;
    }
    public void setCity(String ct) {
        city = ct;
    }
    public void setAddress(String a) {
        address = a;
    }

    protected String postalCode = "";
	protected String classDL = "";
	protected String restrictions = "";
	protected String endorsements = "";
	protected String sex = "";
	protected String height = "";
	protected String weight = ""; 
	protected String eyeColor="";
	protected String hairColor="";
	protected String driverLicenseId = "";
	protected String birthDate = "";
	/**
	 * overflowId has no getter or setter here, so it stays "" unless a subclass or same-package
	 * code writes it.
	 */
	protected String overflowId = "";
	protected String state = "";
	protected String city = "";
	protected String address = "";

   }

   /**
    * Returns the live nested object created with this instance, never null by default; callers
    * mutate it in place through its setters.
    */
   public AAMVAParsedData getAAMVACardData() {
      return aamvaData;
   }

   /**
    * Account number from track 1 or track 2.
    * Corresponds to 'Personal Account Number' or 'PAN' in ISO data.
    * @return the card number
    */
   public String getAccountNumber() {
      return accountNumber;
   }

    /**
     * This property indicates the detected card's track format code.
     * The track format code is defined in the first character of the
     * tracks 1 and 2.
     * @return the card type
     */
    public String getCardType() {
       return cardType;
    }

  /**
   * Returns the internal map itself, not a copy, so changes by the caller are seen by this object.
   */
  public HashMap getCardPropertyMap() {
    return cardPropertyMap;
   }

   /**
    * Expiration date from track 1 or track 2 (services may parse this as 'MM/YY').
    * @return the expiration date 
    */
   public String getExpirationDate() {
      return expirationDate;
   }


   /**
    * First name from track 1. (services may parse out the First name subfield).
    * @return the first name 
    */
   public String getFirstName() {
      return firstName;
   }


   /**
    * Middle initial from track 1. (services may parse out the Middle Inital subfield).
    * @return the middle initial 
    */
   public String getMiddleInitial() {
      return middleInitial;
   }


   /**
    * Service code from track 1 or track 2 (services may parse this subfield).
    * @return the service code for the card 
    */
   public String getServiceCode() {
      return serviceCode;
   }


   /**
    * Suffix from track 1 (services may parse out the Suffix subfield).
    * @return the Suffix on the card 
    */
   public String getSuffix() {
      return suffix;
   }


   /**
    * Last name from track 1 (services may parse out the Surname subfield).
    * @return the surname on the card
    */
   public String getSurname() {
      return surname;
   }


   /**
    * Title from track 1 (services may parse out the Title subfield).
    * @return the title on the card 
    */
    public String getTitle() {
	return title;
    }

    /**
     * Returns the stored array directly; an unset track yields a zero-length array, not null.
     */
    public byte [] getTrack1DiscretionaryData() {
        return track1DiscretionaryData;
    }

    public byte [] getTrack2DiscretionaryData() {
        return track2DiscretionaryData;
    }

   /**
    * Create a default MSRParsedData object for MSR devices supporting MSRDataEventParsed.
    * In this implementation all String properties are initialized to zero length ("").
    */
   public DefaultMSRParsedData() {
   }

    /**
     * Methods for setting properties of the MSRParsedData class.
     */
    public void setAccountNumber(String an) {
        accountNumber = an;
    }

    public void setCardType(String ct) {
        cardType = ct;
    }

    public void setExpirationDate(String ed) {
	expirationDate = ed;
    }

    public void setFirstName(String fn) {
	firstName = fn;
    }

    public void setMiddleInitial(String mi) {
	middleInitial = mi;
    }

    public void setServiceCode(String sc) {
	serviceCode = sc;
    }

    public void setSuffix(String s) {
	suffix = s;
    }

    public void setSurname(String sn) {
	surname = sn;
    }

    public void setTitle(String t) {
	title = t;
    }

    /**
     * Stores the caller's array reference as given, so later changes to that array show through
     * the getter.
     */
    public void setTrack1DiscretionaryData(byte[] td) {
        track1DiscretionaryData = td;
    }

    public void setTrack2DiscretionaryData(byte[] td) {
        track2DiscretionaryData = td;
    }

    /**
     * Entries are keyed by name, so adding a name that already exists replaces its earlier value.
     */
    public void addCardPropertyToMap(String name, String value) {
        cardPropertyMap.put(name, value);
    }

    // -- Protected instance variables
    protected String accountNumber = "";
    protected AAMVAParsedData aamvaData = new AAMVAParsedData();
    protected String cardType = "";
    protected String expirationDate = "";
    protected String firstName = "";
    protected String middleInitial = "";
    protected String surname = "";
    protected String title = "";
    protected String suffix = "";
    protected String serviceCode = "";


    String  formattedPropertyList = "";
      /**
       * Package-private and raw-typed; keys and values put through addCardPropertyToMap are always
       * Strings.
       */
      HashMap cardPropertyMap = new HashMap();

    /**
     * Empty arrays as defaults let callers read length without a null check.
     */
    protected byte [] track1DiscretionaryData = new byte[0];
    protected byte [] track2DiscretionaryData = new byte[0];

    /**
     * Kept as a TreeSet so any names added would iterate in sorted order.
     */
    protected SortedSet cardPropertyList = new TreeSet();

}

// End DefaultMSRParsedData class
