package com.ibm.posj;

/**
 * The Handle of a motion sensor. Motion comes back as StatusEvents (1 motion, 2 no motion); a status
 * request (SystemCmd) asks for the present state.
 */
public interface MotionSensorHandle extends Handle
{
}
