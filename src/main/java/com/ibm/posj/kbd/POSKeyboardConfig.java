/*
 * A mutable holder with no range checks and no synchronization. The constructor sets the six
 * settings passed in as codes, and each other field starts at a default that its setter can change
 * one at a time. Lock lights start off and marked absent, the OPOS mapping starts off and marked
 * absent, and each system key combination starts enabled. A config built with the constructor
 * alone therefore leaves every key combination to the system and asks for no lights.
 */
package com.ibm.posj.kbd;

/**
 * The configuration of a POS keyboard: click, typematic, scanning and fat finger time-out (the
 * POSKeyboardConst codes), the lock lights to set, the key combinations left to the system and
 * the key translation to use.
 */
public class POSKeyboardConfig
{
	/**
	 * The byte codes are stored exactly as given, with no check against POSKeyboardConst, so any
	 * range rule belongs to the caller. The constructor is the only place these six fields get a
	 * value before a setter is called.
	 */
	public POSKeyboardConfig( byte click, boolean typematic, boolean kbdScanning, byte typematicDelay,
							  byte typematicRate, byte fatFingerTimeout )
	{
		this.click = click;
		this.typematic = typematic;
		this.kbdScanning = kbdScanning;
		this.typematicDelay = typematicDelay;
		this.typematicRate = typematicRate;
		this.fatFingerTimeout = fatFingerTimeout;
	}

	public byte getClick() { return click; }
	public void setClick( byte click ) { this.click = click; }

	public byte getTypematicDelay() { return typematicDelay; }
	public void setTypematicDelay( byte typematicDelay ) { this.typematicDelay = typematicDelay; }

	public byte getTypematicRate() { return typematicRate; }
	public void setTypematicRate( byte typematicRate ) { this.typematicRate = typematicRate; }

	public byte getFatFingerTimeout() { return fatFingerTimeout; }
	public void setFatFingerTimeout( byte fatFingerTimeout ) { this.fatFingerTimeout = fatFingerTimeout; }

	public boolean isTypematic() { return typematic; }
	public void setTypematic( boolean typematic ) { this.typematic = typematic; }

	public boolean isKbdScanning() { return kbdScanning; }
	public void setKbdScanning( boolean kbdScanning ) { this.kbdScanning = kbdScanning; }

	/**
	 * Each lock light is a pair: the state to set and an exists flag. The setters are independent,
	 * so turning a light on leaves its exists flag false until that flag is set as well.
	 */
	public boolean isNumLockLight() { return numLockLight; }
	public void setNumLockLight( boolean numLockLight ) { this.numLockLight = numLockLight; }

	public boolean isExistsNumLockLight() { return existsNumLockLight; }
	public void setExistsNumLockLight( boolean existsNumLockLight ) { this.existsNumLockLight = existsNumLockLight; }

	public boolean isScrollLockLight() { return scrollLockLight; }
	public void setScrollLockLight( boolean scrollLockLight ) { this.scrollLockLight = scrollLockLight; }

	public boolean isExistsScrollLockLight() { return existsScrollLockLight; }
	public void setExistsScrollLockLight( boolean existsScrollLockLight ) { this.existsScrollLockLight = existsScrollLockLight; }

	public boolean isCapsLockLight() { return capsLockLight; }
	public void setCapsLockLight( boolean capsLockLight ) { this.capsLockLight = capsLockLight; }

	public boolean isExistsCapsLockLight() { return existsCapsLockLight; }
	public void setExistsCapsLockLight( boolean existsCapsLockLight ) { this.existsCapsLockLight = existsCapsLockLight; }

	/**
	 * oposMapping and oposMappingExists are set separately; neither setter changes the other, so a
	 * caller that needs both must set both.
	 */
	public boolean isOposMapping() { return oposMapping; }
	public void setOposMapping( boolean oposMapping ) { this.oposMapping = oposMapping; }

	public boolean isOposMappingExists() { return oposMappingExists; }
	public void setOposMappingExists( boolean oposMappingExists ) { this.oposMappingExists = oposMappingExists; }

	/* The key combinations the system keeps; a disabled one is trapped by the keyboard. */

	public boolean isNumLockKeyEnabled() { return numLockKeyEnabled; }
	public void setNumLockKeyEnabled( boolean numLockKeyEnabled ) { this.numLockKeyEnabled = numLockKeyEnabled; }

	public boolean isScrollLockKeyEnabled() { return scrollLockKeyEnabled; }
	public void setScrollLockKeyEnabled( boolean scrollLockKeyEnabled ) { this.scrollLockKeyEnabled = scrollLockKeyEnabled; }

	public boolean isCapsLockKeyEnabled() { return capsLockKeyEnabled; }
	public void setCapsLockKeyEnabled( boolean capsLockKeyEnabled ) { this.capsLockKeyEnabled = capsLockKeyEnabled; }

	public boolean isCtrlAltDeleteKeyEnabled() { return ctrlAltDeleteKeyEnabled; }
	public void setCtrlAltDeleteKeyEnabled( boolean ctrlAltDeleteKeyEnabled ) { this.ctrlAltDeleteKeyEnabled = ctrlAltDeleteKeyEnabled; }

	public boolean isCtrlEscKeyEnabled() { return ctrlEscKeyEnabled; }
	public void setCtrlEscKeyEnabled( boolean ctrlEscKeyEnabled ) { this.ctrlEscKeyEnabled = ctrlEscKeyEnabled; }

	public boolean isAltEscKeyEnabled() { return altEscKeyEnabled; }
	public void setAltEscKeyEnabled( boolean altEscKeyEnabled ) { this.altEscKeyEnabled = altEscKeyEnabled; }

	public boolean isAltTabKeyEnabled() { return altTabKeyEnabled; }
	public void setAltTabKeyEnabled( boolean altTabKeyEnabled ) { this.altTabKeyEnabled = altTabKeyEnabled; }

	public boolean isAltShiftTabKeyEnabled() { return altShiftTabKeyEnabled; }
	public void setAltShiftTabKeyEnabled( boolean altShiftTabKeyEnabled ) { this.altShiftTabKeyEnabled = altShiftTabKeyEnabled; }

	public boolean isAltHomeKeyEnabled() { return altHomeKeyEnabled; }
	public void setAltHomeKeyEnabled( boolean altHomeKeyEnabled ) { this.altHomeKeyEnabled = altHomeKeyEnabled; }

	/**
	 * These six fields have no initializer and are all assigned by the only constructor, so none
	 * is read before it has been set.
	 */
	private byte click;
	private byte typematicDelay;
	private byte typematicRate;
	private byte fatFingerTimeout;
	private boolean typematic;
	private boolean kbdScanning;
	/**
	 * Defaults for a config built by the constructor alone: no lock light is on, and none is known
	 * to exist.
	 */
	private boolean numLockLight = false;
	private boolean existsNumLockLight = false;
	private boolean scrollLockLight = false;
	private boolean existsScrollLockLight = false;
	private boolean capsLockLight = false;
	private boolean existsCapsLockLight = false;
	/**
	 * Both OPOS mapping flags start false until their setters are called.
	 */
	private boolean oposMapping = false;
	private boolean oposMappingExists = false;
	/**
	 * All nine key combinations default to enabled, so the system keeps each one until its setter
	 * turns it off.
	 */
	private boolean numLockKeyEnabled = true;
	private boolean scrollLockKeyEnabled = true;
	private boolean capsLockKeyEnabled = true;
	private boolean ctrlAltDeleteKeyEnabled = true;
	private boolean ctrlEscKeyEnabled = true;
	private boolean altEscKeyEnabled = true;
	private boolean altTabKeyEnabled = true;
	private boolean altShiftTabKeyEnabled = true;
	private boolean altHomeKeyEnabled = true;
}
