/*
 * Turns raw magnetic stripe reader status and data bytes into track arrays, then fires a data
 * event, an error event, or hands device info to the subclass. A subclass supplies the raw bytes,
 * reader id and device-info handling. createMsrStatus and createMsrData must both run, and the
 * status bytes must be set through getMsrStatus().setMsrStatusData, before parseDataAndFireEvent
 * is called. MsrData reads the shared MsrStatus to decide whether to parse, and reads getMSRId to
 * pick the track layout.
 */
package com.ibm.posj.bus;

import com.ibm.jutil.Util;
import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.MSRDataEvent;

/**
 This class provides generic routines for receiving and creating events
 for data from the MSR. It also has generic routines for setting various
 types of MSR data.
*/


public abstract class MSRBusUtil {
    
    /**
     * A null helper is rejected at once, because every event this class produces goes out through
     * it.
     */
    public MSRBusUtil(Handle.EventHelper eventHelper){
        if((eventHelper == null)){
            throw new IllegalArgumentException("Invalid argument passed to the MSRBusUtil constructor" );}
        this.eventHelper = eventHelper;
    }
    
    
    public void parseDataAndFireEvent(){
        
        try{
            // The rejected bit is checked first, so when it is set the data is not read and only
            // an error event is fired.
            if(msrStatus.cmdRejected()){
                eventHelper.fireErrorEvent(new ErrorEvent(this, -101));
            }else{
                // The data is stored before branching because both the event path and the
                // device-info path read it back from msrData.
                msrData.setMsrData(retrieveMSRData());
                
                if(msrStatus.cardHasTracksToRead()){
                    tracer.println("Data has Tracks To Read ");
                    
                    
                    eventHelper.fireDataEvent(createMSRDataEvent());
                }else if(msrStatus.hasMSRDeviceInfo()){
                    tracer.println("Data has Device Info");
                    setMSRDevInfo(
                        msrData.getData());
                    
                }
            }    
        }catch(HandleException he){
            he.printStackTrace();
            // Failures from the subclass's retrieve or set calls become an error event with this
            // code. The IllegalArgumentException below, for example data longer than dataLen, gets
            // a separate code.
            eventHelper.fireErrorEvent(new ErrorEvent(this, -100));            
        }catch(IllegalArgumentException iae){
            eventHelper.fireErrorEvent(new ErrorEvent(this, -103));
        }
    }
    
    /**
     * Builds the event from whatever tracks the last parse left. A track that was never parsed, or
     * failed to parse, is an empty array rather than null.
     */
    public MSRDataEvent createMSRDataEvent(){
        MSRDataEvent msrDataEvent = new MSRDataEvent(this,msrData.getTrack1(),
                                                     msrData.getTrack2(),msrData.getTrack3(),
                                                     msrData.getTrackJIS_II());
        tracer.println("track1 = "+toFormatedHexString(msrData.getTrack1())
                       +"\ntrack2 = "+toFormatedHexString(msrData.getTrack2())
                       +"\ntrack3 = "+toFormatedHexString(msrData.getTrack3())
                       +"\ntrackJIS_II = "+toFormatedHexString(msrData.getTrackJIS_II())+"\n");
        
        // The per-track error flags are consulted only when the summary error bit is set. A
        // per-track bit with the summary bit clear adds no flag.
        if(msrStatus.cardHasErrorsInTracks()){
            msrDataEvent.setErrorInSomeTrack(true);
            
            if(msrStatus.errorInTrack1_JIS_II()){
                
                msrDataEvent.setErrorInTrack1_JIS_II(true);
            }
            
            
            if(msrStatus.errorInTrack2()){
                
                msrDataEvent.setErrorInTrack2(true);
            }
            
            
            
            if(msrStatus.errorInTrack3()){
                
                msrDataEvent.setErrorInTrack3(true);
            }
        }
        return msrDataEvent;
    }
    
    /**
     * Replaces any earlier status object, which drops its status bytes. setMsrStatusData must be
     * called again before parsing.
     */
    public void createMsrStatus(int errorStatusBytePos,int trackInfoStatusBytePos,byte[] maskArray) throws IllegalArgumentException{
        msrStatus = new MsrStatus(errorStatusBytePos,trackInfoStatusBytePos,maskArray);
    }
    
    /**
     * Replaces any earlier data holder, so previously parsed tracks are discarded.
     */
    public void createMsrData(int dataIndex,int trackLenSize,int dataLen) throws IllegalArgumentException{
        msrData = new MsrData(dataIndex,trackLenSize,dataLen);
    }
    
    public MsrStatus getMsrStatus(){
        return msrStatus;
    }
    
    
    
    
    
    
    /**
     * Must return at most dataLen bytes. An empty array leaves the previous data and tracks
     * unchanged.
     */
    protected abstract byte[] retrieveMSRData() throws HandleException;
    protected abstract byte getMSRType();
    protected abstract byte getMSRId();
    protected abstract byte getMSRFeatures();
    protected abstract void setMSRDevInfo(byte[] devInfo) throws HandleException;
    
    protected String toFormatedHexString(byte[] byteArray){
        return Util.toFormatedHexString(byteArray);
    }
    
    
    /**
     * Holds one status byte array and tests single bits in it. Each query ANDs the byte at either
     * the error position or the track-info position with a mask taken from a fixed slot of
     * maskArray. For example, mask 0x04 in slot 1 and a track-info byte of 0x06 give 0x04, so
     * cardHasTracksToRead is true.
     */
    public class MsrStatus{
        public MsrStatus(int errorStatusBytePos,int trackInfoStatusBytePos,byte[] maskArray) throws IllegalArgumentException{
            // Positions are checked only for being non-negative. Whether they fit the status array
            // is not known until the status bytes arrive.
            if(errorStatusBytePos < 0 || trackInfoStatusBytePos < 0 || maskArray == null || maskArray.length > MSR_MAX_MASK_ARRAY_LEN){
                throw new IllegalArgumentException("Invalid argument passed to the MsrStatus constructor");
            }
            
            this.errorStatusBytePos = errorStatusBytePos;this.trackInfoStatusBytePos = trackInfoStatusBytePos;
            this.maskArray = maskArray;
        }
        
        
        
        public void setMsrStatusData(byte[] msrStatus) throws IllegalArgumentException{
            if(msrStatus == null){
                throw new IllegalArgumentException("Invalid status array value");}
            this.msrStatus = msrStatus;
        }
        
        public boolean cmdRejected(){
            return ((msrStatus[errorStatusBytePos] & maskArray[MSR_CMD_REJECTED_BYTE_MASK_POS]) != (byte)0x00); 
        }
        
        public boolean cardHasTracksToRead(){
            return ((msrStatus[trackInfoStatusBytePos] & maskArray[MSR_VALID_TRACK_BYTE_MASK_POS]) != (byte)0x00);
        }
        
        public boolean cardHasErrorsInTracks(){
            return ((msrStatus[trackInfoStatusBytePos] & maskArray[MSR_ERROR_TRACK_BYTE_MASK_POS]) != (byte)0x00);
        }
        public boolean hasMSRDeviceInfo(){
            return ((msrStatus[errorStatusBytePos] & maskArray[MSR_DEV_INFO_BYTE_MASK_POS]) != (byte)0x00);
        }
        public boolean errorInTrack1_JIS_II(){
            return ((msrStatus[trackInfoStatusBytePos] & maskArray[MSR_ERROR_TRACK1JISII_BYTE_MASK_POS]) != (byte)0x00); 
        }
        public boolean errorInTrack2(){
            return ((msrStatus[trackInfoStatusBytePos] & maskArray[MSR_ERROR_TRACK2_BYTE_MASK_POS]) != (byte)0x00);
        }
        public boolean errorInTrack3(){
            return ((msrStatus[trackInfoStatusBytePos] & maskArray[MSR_ERROR_TRACK3_BYTE_MASK_POS]) != (byte)0x00); 
            
        }
        
        /**
         * msrStatus stays null until setMsrStatusData is called, so no query may run before that.
         */
        private byte[] msrStatus = null,maskArray = null;
        private int errorStatusBytePos = 0,trackInfoStatusBytePos = 0;
        
        /**
         * Slot indices into maskArray. Slots 0 and 6 pair with errorStatusBytePos, and the rest
         * pair with trackInfoStatusBytePos.
         */
        public static final byte
            MSR_CMD_REJECTED_BYTE_MASK_POS = 0,
            MSR_VALID_TRACK_BYTE_MASK_POS =1,
            MSR_ERROR_TRACK_BYTE_MASK_POS = 2,
            MSR_ERROR_TRACK1JISII_BYTE_MASK_POS = 3,
            MSR_ERROR_TRACK2_BYTE_MASK_POS = 4,
            MSR_ERROR_TRACK3_BYTE_MASK_POS = 5,
            MSR_DEV_INFO_BYTE_MASK_POS = 6,
            MSR_MAX_MASK_ARRAY_LEN = 7;
    }
    
    
    /**
     * Holds the raw reader bytes and the tracks cut from them. Every track starts at dataIndex and
     * is stored as a big-endian length field of trackLenSize bytes followed by that many data
     * bytes.
     */
    public class MsrData{      
        MsrData(int dataIndex,int trackLenSize,int dataLen) throws IllegalArgumentException{
            // A track length field is limited to 4 bytes so the length can be built in one int.
            if(dataLen < 0 || dataIndex < 0 || trackLenSize < 0 || trackLenSize > MSR_MAX_TRACKLEN_BYTES){
                throw new IllegalArgumentException("Invalid argument passed to the MsrData constructor");
            }
            this.dataIndex = dataIndex;this.trackLenSize = trackLenSize;
            this.dataLen = dataLen;
        }
        public void setMsrData(byte[] msrData) throws IllegalArgumentException{
            // An empty array is ignored rather than rejected, keeping the earlier data and tracks.
            if(msrData != null && msrData.length == 0){
                return;
            }
            if(msrData == null || (msrData.length > dataLen)){
                throw new IllegalArgumentException("Invalid data argument");
            }
            
            
            this.msrData = msrData;
            // Tracks are re-cut only when the valid-track bit is set. Otherwise the raw bytes are
            // kept, for example for device info, and the old track arrays remain.
            if(msrStatus.cardHasTracksToRead()){
                parseMsrData();
            }
        }
        /**
         * Zeroes the raw bytes in place from dataIndex onward. The track arrays are separate
         * copies and keep their contents.
         */
        public void clearData(){
            for(int i = dataIndex;i < msrData.length;i++){
                msrData[i] = 0;
            }
        }
        
        
        public byte[] getTrack1(){
            return track1;}
        public byte[] getTrack2(){
            return track2;}
        public byte[] getTrack3(){
            return track3;}
        public byte[] getTrackJIS_II(){
            return trackJIS_II;}
        public byte[] getData(){
            return msrData;
        }
        private void parseMsrData(){
            
            tracer.println("Will parse MsrData");
            // Reader id 1 takes the three-track layout and id 2 the JIS_II plus track 2 layout.
            // Any other id leaves the tracks untouched.
            switch(getMSRId()){
            case 1:
                parseISOMsrData();
                break;
            case 2:
                parseJUCCMsrData();
                break;
            default:
                return;
            }
        }
        
        /**
         * Tracks are read in order, each starting right after the previous one. A bad track
         * empties itself and every later track, but earlier tracks are kept.
         */
        private void parseISOMsrData(){
            int trackLenIndex = 0,trackLen = 0;
            tracer.println("parsing ISO");
            try{
                // The assignment inside the call sets trackLenIndex to dataIndex for the first
                // track.
                trackLen = getTrackLen(trackLenIndex = dataIndex);
                track1 = new byte[trackLen];
                System.arraycopy(msrData,trackLenIndex+trackLenSize,track1,0,trackLen);
            }catch(ArrayIndexOutOfBoundsException iE){
                
                logUtil.addLogEntry(1013,TRACK1_ERROR_MSG,"MSR",4);
                track1 = new byte[0];
                track2 = new byte[0];
                track3 = new byte[0];
                return;
            }
            
            try{
                // Skips past track 1's length field and data. For example, dataIndex 0,
                // trackLenSize 1 and a length of 5 put track 2's length at index 6.
                trackLen = getTrackLen(trackLenIndex += (trackLen+trackLenSize));
                track2 = new byte[trackLen];
                System.arraycopy(msrData,trackLenIndex+trackLenSize,track2,0,trackLen);
            }catch(ArrayIndexOutOfBoundsException iE){
                
                logUtil.addLogEntry(1013,TRACK2_ERROR_MSG,"MSR",4);
                track2 = new byte[0];
                track3 = new byte[0];
                return;
            }
            
            try{
                trackLen = getTrackLen(trackLenIndex += (trackLen+trackLenSize));
                track3 = new byte[trackLen];
                System.arraycopy(msrData,trackLenIndex+trackLenSize,track3,0,trackLen);
            }catch(ArrayIndexOutOfBoundsException iE){
                
                logUtil.addLogEntry(1013,TRACK3_ERROR_MSG,"MSR",4);
                track3 = new byte[0];
            }
        }
        
        /**
         * Only trackJIS_II and track 2 are written, and track1 and track3 keep earlier values. A
         * bad JIS_II length also empties track 2.
         */
        private void parseJUCCMsrData(){
            int trackLenIndex = 0,trackLen = 0;
            tracer.println("parsing JUCC");
            
            try{
                trackLen = getTrackLen(trackLenIndex = dataIndex);
                trackJIS_II = new byte[trackLen];
                System.arraycopy(msrData,trackLenIndex+trackLenSize,trackJIS_II,0,trackLen);
            }catch(ArrayIndexOutOfBoundsException iE){
                
                logUtil.addLogEntry(1013,TRACKJIS_II_ERROR_MSG,"MSR",4);
                trackJIS_II = new byte[0];
                track2 = new byte[0];
                return;
            }
            
            
            try{
                trackLen = getTrackLen(trackLenIndex += (trackLen+trackLenSize));
                track2 = new byte[trackLen];
                System.arraycopy(msrData,trackLenIndex+trackLenSize,track2,0,trackLen);
            }catch(ArrayIndexOutOfBoundsException iE){
                
                logUtil.addLogEntry(1013,TRACK2_ERROR_MSG,"MSR",4);
                track2 = new byte[0];
            }
            
        }
        
        /**
         * Reads the length field at index as an unsigned big-endian number and checks that the
         * track fits in the remaining bytes. Any failure is thrown as
         * ArrayIndexOutOfBoundsException so the caller's catch handles it.
         */
        private int getTrackLen(int index){
            int len = 0;
            // For example, with trackLenSize 2 and bytes 0x01 0x02 the loop yields 0x0102 = 258.
            // With trackLenSize 0 the length is 0.
            for(int i=index;i < (index+trackLenSize);i++){
                len = (len << 8) + (msrData[i] & 0xFF);
            }
            // The negative check catches a 4-byte field whose top bit is set and so overflows the
            // int. The upper bound ensures the arraycopy that follows cannot run past the data.
            if(len < 0 || len > msrData.length - (index + trackLenSize)){
                throw new ArrayIndexOutOfBoundsException(index);
            }
            return len;
        }
        
        /**
         * Starts empty instead of null, so clearData and getData work before any data arrives.
         */
        private byte[] msrData = new byte[0];
        private int dataIndex = 0,dataLen = 0,trackLenSize = 0;
        private byte[] track1 = new byte[0],track2 = new byte[0],
            track3 = new byte[0],trackJIS_II = new byte[0];
        private int track1Len = 0,track2Len = 0,track3Len = 0,trackJIS_IILen = 0;
        public static final int MSR_MAX_TRACKLEN_BYTES = 4;
        
        
    }
    /**
     * Both stay null until the create methods run, and parseDataAndFireEvent dereferences them
     * without a check.
     */
    private MsrData msrData = null;
    private MsrStatus msrStatus = null;
    private Handle.EventHelper eventHelper = null;
    /**
     * Created when the instance is built, so the tracer factory and the system manager must
     * already be available.
     */
    private Tracer tracer = TracerFactory.getInstance().createTracer("MSRBusUtil");
    
    private LogHelper logUtil = PosSystemManager.getInstance().getLogHelper();
    
    
    
    /**
     * Log text written when the matching track's length field is bad.
     */
    public static String TRACK1_ERROR_MSG = "Format error in track 1";
    public static String TRACK2_ERROR_MSG = "Format error in track 2";
    public static String TRACK3_ERROR_MSG = "Format error in track 3";
    public static String TRACKJIS_II_ERROR_MSG = "Format error in track JIS_II";
    
}
