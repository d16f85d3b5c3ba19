package com.ibm.poss;

/**
 * Receives the device events that a connection passes on to its clients.
 */
interface DeviceConnectionListener {
    
    
    /**
    * Processes a device event.
    *
    * @param posQMsg The device event to be processed.
    */
    void deviceEventOccurred(PosQMsg posQMsg);
    
}
