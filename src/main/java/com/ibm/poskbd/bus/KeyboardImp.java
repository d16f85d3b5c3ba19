package com.ibm.poskbd.bus;

import com.ibm.poskbd.Leds;

/**
 * 
 * KeyboardImp is the interface between the keyboard device specific implementation (RS485,
 * USB, etc.) and the KeyboardAbstraction.
 *
 */
public interface KeyboardImp
{
    /**
     * @brief This method is used to get an object that describes the keyboard's leds.
     *
     *  <br>This method is generally not useful because it provides just a snap shot of the
     *  state of each led.
     *  <br><br>The last led state is probably of more interest.  This lastLedState is obtained
     *  from a Leds object obtained from a ledStateChanged Keyboard Event.
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return Leds object that describes the keyboard's leds
     */
    Leds getLeds ();
      

    
    /**
     * @brief This method is used to process a command that primarily controls the state of 
     *  the keyboard's leds.
     *
     *  <br><br>The specified leds will not immediately be displayed by the keyboard.  A ledsStateChanged
     *   event will be generated when the new led state is available.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return void
     */
    void setLeds(Leds ledState);
    
    /**
     * @brief This method is used to enable or disable the generation of key scan codes.
     */
    void setEnable(boolean value);
    
}
