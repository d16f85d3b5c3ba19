package com.ibm.posj.bus.poskbd;

import com.ibm.posj.DefaultKeylockHandle;
import com.ibm.posj.DefaultMSRHandle;
import com.ibm.posj.DefaultPOSKeyboardHandle;
import com.ibm.posj.DefaultToneIndicatorHandle;
import com.ibm.posj.PosException;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.LedFunction;
import com.ibm.poskbd.MsrFunction;
import com.ibm.poskbd.PosKbdManager;
import com.ibm.poskbd.StatusFunction;
import com.ibm.poskbd.ToneFunction;
import com.ibm.poskbd.util.KeyboardFunctionV;
import com.ibm.poskbd.util.LedFunctionV;
import com.ibm.poskbd.util.MsrFunctionV;
import com.ibm.poskbd.util.StatusFunctionV;
import com.ibm.poskbd.util.ToneFunctionV;

import java.util.List;
import java.util.ListIterator;

/**
 * The populator of the POS keyboard bus (com.ibm.posj.bus.PosKbd.populatorClass): it adds a
 * Handle for each function of each keyboard of the PosKbdManager. The keyboard function gives
 * the POSKeyboard Handle, the status function the Keylock Handle, the msr function the MSR
 * Handle and the tone function the ToneIndicator Handle. Their PosKbdHandleKey numbers are the
 * index of the keyboard in PosKbdManager.getKeyboards() and the index of the function among
 * the functions of its kind on the keyboard, both from 0.
 */
public class PosKbdHandlePopulator extends AbstractHandlePopulator
{
	public PosKbdHandlePopulator()
	{
		super( "PosKbdHandlePopulator", DevBuses.POSKBD_DEVBUS );
	}

	protected void populate() throws PosException
	{
		int keyboardNumber = 0;
		// The keyboard number is only the position in getKeyboards(), so it names the same
		// keyboard only while that order holds.
		for( ListIterator keyboards = PosKbdManager.getInstance().getKeyboards(); keyboards.hasNext(); keyboardNumber++ )
			addKeyboard( keyboardNumber, (Keyboard)keyboards.next() );
	}

	/**
	 * Adds the Handles of one keyboard in the order POSKeyboard, Keylock, MSR, ToneIndicator, each
	 * kind numbered from 0.
	 */
	protected void addKeyboard( int keyboardNumber, Keyboard keyboard )
	{
		// Only the first LED function is used and every POSKeyboard Handle of this keyboard shares
		// it; null when there is none, which setIndicator allows for.
		List leds = new LedFunctionV().filter( keyboard.getFunctions() );
		LedFunction ledFunction = leds.isEmpty() ? null : (LedFunction)leds.get( 0 );

		List functions = new KeyboardFunctionV().filter( keyboard.getFunctions() );
		// One Handle per keyboard function, but each works on the keyboard's first keyboard
		// function (the base constructor takes index 0); i only numbers them.
		for( int i = 0; i < functions.size(); i++ )
			addHandle( new DefaultPOSKeyboardHandle( new PosKbdPOSKeyboardHandleImp(
				new PosKbdHandleKey( DevCats.POSKEYBOARD_DEVCAT, keyboardNumber, i ), keyboard, ledFunction ) ) );

		// i counts within one kind, so a keylock and an MSR of one keyboard can both be function
		// 0; the category tells them apart.
		functions = new StatusFunctionV().filter( keyboard.getFunctions() );
		for( int i = 0; i < functions.size(); i++ )
			addHandle( new DefaultKeylockHandle( new PosKbdKeylockHandleImp(
				new PosKbdHandleKey( DevCats.KEYLOCK_DEVCAT, keyboardNumber, i ), keyboard, (StatusFunction)functions.get( i ) ) ) );

		functions = new MsrFunctionV().filter( keyboard.getFunctions() );
		for( int i = 0; i < functions.size(); i++ )
			addHandle( new DefaultMSRHandle( new PosKbdMSRHandleImp(
				new PosKbdHandleKey( DevCats.MSR_DEVCAT, keyboardNumber, i ), keyboard, (MsrFunction)functions.get( i ) ) ) );

		functions = new ToneFunctionV().filter( keyboard.getFunctions() );
		for( int i = 0; i < functions.size(); i++ )
			addHandle( new DefaultToneIndicatorHandle( new PosKbdToneIndicatorHandleImp(
				new PosKbdHandleKey( DevCats.TONEINDICATOR_DEVCAT, keyboardNumber, i ), keyboard, (ToneFunction)functions.get( i ) ) ) );
	}
}
