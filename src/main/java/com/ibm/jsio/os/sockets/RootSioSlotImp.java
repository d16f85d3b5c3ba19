package com.ibm.jsio.os.sockets;

import com.ibm.jsio.RootSioSlot;
import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the RootSioSlot interface. It controls the slots
 * attached to a root of the Sio Tree
 */
public class RootSioSlotImp implements RootSioSlot {

    /**
     * Iterates over all slots attached.
     * @return Iterator
     */
    public Iterator getSioSlots() {
        return slots.iterator();
    }

    /**
     * Adds a new slot if it does not exist with the specified slot number.
     * If the slot is already added, just return it.
     * @param nSlot byte - the slot number
     * @return SioSlot
     */
    public SioSlot addSlot(byte nSlot) {
        // Slot numbers are unique within a root: an existing slot with the same number is returned
        // instead of a second one being added.
        SioSlot slot;
        Iterator itSlots = slots.iterator();
        while (itSlots.hasNext()) {
            // The cast requires that every element of the list is a SioSlotImp; only addSlot fills
            // the list, and it adds only SioSlotImp instances.
            slot = (SioSlotImp) itSlots.next();
            if (slot.getSioSlotNumber() == nSlot) {
                return slot;
            }
        }
        // Reached only when no attached slot has this number, so the new slot keeps the numbers
        // unique.
        slot = new SioSlotImp(nSlot);
        slots.add(slot);
        return slot;
    }

    /**
     * Return true if the root has a slot with the specified slot number attached.
     * @param nSlot byte - the slot number
     */
    public boolean hasSlot(byte nSlot) {
        SioSlotImp slot;
        Iterator itSlots = slots.iterator();
        // Linear scan over the attached slots; an empty root returns false.
        while (itSlots.hasNext()) {
            slot = (SioSlotImp) itSlots.next();
            if (slot.getSioSlotNumber() == nSlot) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the slot with the specified slot number. Returns null if no slot
     * matches the parameter
     * @param nSlot byte - the slot number
     */
    public SioSlotImp getSlot(byte nSlot) {
        SioSlotImp slot;
        Iterator itSlots = slots.iterator();
        // Returns the first match, which is the only one because addSlot never adds a duplicate
        // number.
        while (itSlots.hasNext()) {
            slot = (SioSlotImp) itSlots.next();
            if (slot.getSioSlotNumber() == nSlot)
                return slot;
        }
        return null;
    }

    /**
     * Returns a simple description of all slots attached to this root and all
     * devices attached to the each slot.
     * @return String
     */
    public String toString() {
        StringBuffer temp = new StringBuffer();
        SioSlotImp slot = null;
        SioDevice sioDevice = null;
        Iterator slotsIterator = slots.iterator();

        while (slotsIterator.hasNext()) {
            slot = (SioSlotImp) slotsIterator.next();
            // Each slot produces one line, e.g. "Slot # 2 - 3 devices: {5,6,7," followed by the
            // line separator.
            temp.append(
                "Slot # "
                    + slot.getSioSlotNumber()
                    + " - "
                    + slot.getNumberOfSioDevices()
                    + " devices: {");
            Iterator j = slot.getAttachedSioDevices().iterator();
            while (j.hasNext()) {
                sioDevice = (SioDeviceImp) j.next();
                // Every device number is followed by a comma, including the last, and the brace is
                // never closed.
                temp.append(sioDevice.getDeviceNumber() + ",");
            }
            temp.append(System.getProperty("line.separator"));
        }
        return temp.toString();
    }

    /**
     * Slots in the order they were added; getSioSlots iterates over this same list.
     */
    private List slots = new ArrayList();
}
