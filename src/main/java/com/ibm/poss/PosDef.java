package com.ibm.poss;

/**
  * General POS subsystem definitions: the POSM_* queue message types delivered by
  * the subsystem, the POS_SYS_* device requests common to all devices, and the
  * MSR track flags.
  * @see Pos
  */
public interface PosDef
{
    /* queue message types (PosQMsg.getMsg()) */
    int POSM_KBD_STATUS_CHANGE      = 16897;
    int POSM_KBD_WM_CHAR            = 16898;
    int POSM_MSR_DATA_AVAIL         = 16899;
    int POSM_PRN_CHASE_COMPLETE     = 16900;
    int POSM_PRN_PRINTER_ERROR      = 16901;
    int POSM_PRN_STATUS_CHANGE      = 16902;
    int POSM_RS232_BREAK_DETECTED   = 16903;
    int POSM_RS232_DATA_AVAIL       = 16904;
    int POSM_RS232_XMIT_ABORT       = 16905;
    int POSM_RS232_XMIT_COMPLETE    = 16906;
    int POSM_SCAN_DATA_AVAIL        = 16907;
    /**
     * run() routes these two types by the device, slot and port held in mp1, and records them in
     * the device state. Every other type goes to the listener whose descriptor equals the mp1
     * bottom byte.
     */
    int POSM_SYS_DEVICE_OFFLINE     = 16908;
    int POSM_SYS_DEVICE_ONLINE      = 16909;
    int POSM_TILL_CLOSED            = 16910;
    int POSM_TILL_OPENED            = 16911;
    int POSM_PRN_DATA_AVAIL         = 16912;
    int POSM_PRN_FISCAL_ERROR       = 16913;
    int POSM_PRN_FISCAL_STATUS      = 16914;
    int POSM_SYS_DEVICE_RELEASED    = 16915;
    int POSM_PRN_RAS_STATUS         = 16916;
    int POSM_TOUCH_DATA             = 16918;

    /* device requests (Pos.ioctl) common to all devices */
    int POS_SYS_ACQUIRE_DEVICE      = 301;
    int POS_SYS_GET_VALUES          = 302;
    int POS_SYS_LOCK_DEVICE         = 303;
    int POS_SYS_RELEASE_DEVICE      = 304;
    int POS_SYS_SET_VALUES          = 305;
    int POS_SYS_UNLOCK_DEVICE       = 306;

    /* MSR track flags */
    int PosTRACK_1                  = 0x01;
    int PosTRACK_2                  = 0x02;
    int PosTRACK_3                  = 0x04;
    int PosTRACK_J                  = 0x08;
}
