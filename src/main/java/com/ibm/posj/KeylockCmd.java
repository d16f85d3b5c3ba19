/*
 * Declares the keylock get-key-position command, its name and code 400, plus a factory creating
 * it.
 */
package com.ibm.posj;

public interface KeylockCmd extends HandleCmd {
    String GET_KEY_POSITION_CMD_NAME = "GET_KEY_POSITION";
    int GET_KEY_POSITION_CMD_CODE = 400;

    public interface GetKeyPositionCmd extends KeylockCmd {
    }
    
    public interface Factory extends HandleCmd.Factory {
        KeylockCmd createGetKeyPositionCmd();
    }

}
