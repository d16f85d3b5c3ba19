package com.ibm.poskbd;

import com.ibm.poskbd.event.KeyboardListener;

import java.util.ListIterator;

/**
 * @brief The Keyboard object provides generic keyboard functions.  The Keyboard object 
 *         is specific to the keyboard technology i.e. USB, RS485, etc.
 *
 *  <br><br>Details on the usage of the Keyboard object can be found on the methods of this class.
 * 
 */
public interface Keyboard
{
    /**
     * @brief This method is used to get the list of declared functions exposed by this keyboard.<br><br>
     * 
     *  <br>A Function object must be in the declared state for it to appear in this list.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return ListIterator of the declared functions exposed by this keyboard
     */
    ListIterator getFunctions();
    
    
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
    Leds getLeds();
      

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
     * @brief This method is used to register a {@link com.ibm.poskbd.event.KeyboardEvent KeyboardEvents}
     *  listener (application).
     *
     *  <br><br>If listener is already registered to listen for events, no action will be performed.
     *   This prevents notifications from being sent to the listener more than once.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return void
     */
    void addKeyboardListener(KeyboardListener listener);

    
    /**
     * @brief This method is used to unregister the connection that was established using
     *  addKeyboardListener.
     *
     *  <br><br>If connection is not recognized, no action will be performed.<br><br>
     *   
     *  <br><b>No Applet permission required</b><br><br>
     *
     * @return void
     */
    void removeKeyboardListener(KeyboardListener listener);
}
