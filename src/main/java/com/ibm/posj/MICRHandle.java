/*
 * Extends the generic handle with a MICR command factory and a state object whose document
 * inserted, registered and removed flags and cover-open flag are set and read through paired
 * accessors.
 */
package com.ibm.posj;

public interface MICRHandle extends Handle {
    /**
     * Three distinct codes, 1 to 3, one per document flag in State.
     */
    public static final int STATUS_DOC_INSERTED = 1;
    public static final int STATUS_DOC_REGISTERED = 2;
    public static final int STATUS_DOC_REMOVED = 3;
    
    public interface State extends Handle.State {
        public boolean isDocInserted();
        public void    setDocInserted(boolean docInserted);
        
        public boolean isDocRegistered();
        public void    setDocRegistered(boolean docRegistered);
        
        public boolean isDocRemoved();
        public void    setDocRemoved(boolean docRemoved);

        public void    setCoverOpen(boolean coverOpen);
        public boolean isCoverOpen();
    }

    public MICRCmd.Factory getMICRCmdFactory();
    public MICRHandle.State getMICRState();
}
