/*
 * Connects a PoSS magnetic stripe reader to the JPOS MSR service interface. The constructor
 * registers a listener with the device. Opening the service binds the service state and the event
 * source. Each time the device reports how many bytes are ready, the listener either builds an
 * event container, which reads and decodes those bytes, or, when the device is not enabled, reads
 * them only to drain them. The container splits the buffer into track records, keeps the requested
 * tracks, decodes and parses them if asked, and picks a DataEvent or ErrorEvent that is posted to
 * the event queue. prepareToFire copies the container's data into the shared service state before
 * delivery, doneFiring acts on the application's error response, and the container's constructor
 * ends by locking or unlocking the device.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.MSRParsedData;
import com.ibm.jpos.services.MSRServiceImp;
import com.ibm.jpos.services.MSRServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Errno;
import com.ibm.poss.Msr;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosMsrDataHdr;
import com.ibm.poss.PosmMsrDataAvailListener;

import java.io.ByteArrayInputStream;

import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

/**
 * Implementation of JPOS MSR service on PoSS systems
 */

public class POSSMSRServiceImp extends POSSDeviceServiceImp
    implements MSRServiceImp, Errno, PosDef, Msr {
    /**
     * State of the open session, null outside open and close. The listener tests it for null
     * before building events, and the event container reads it throughout, including as the
     * monitor in its finally block.
     */
    private MSRServiceState serviceState = null;
    /**
     * Source object passed to every DataEvent and ErrorEvent the container creates. It is taken
     * from the callbacks in open and cleared in close.
     */
    private Object eventSource = null;
    /**
     * Device handle fetched once in the constructor and kept until deleteImp. The listener and the
     * container both use it to read data and to issue the lock and unlock ioctls.
     */
    private PosDevice posDevice = null;

    /**
     * Track 1 format tags chosen by the container. A or B is set when the first raw byte is 33 or
     * 34 and no byte has either of its top two bits set; every other case gives C.
     */
    private static final char TRACKTYPE_A = 'A';
    private static final char TRACKTYPE_B = 'B';
    private static final char TRACKTYPE_C = 'C';
    /**
     * Bits per character recorded for each track while decoding. 6 and 4 mean the raw bytes were
     * shifted up by a fixed offset; 7 means they were left as read.
     */
    private static final int TRACKENCODING_4BIT = 4;
    private static final int TRACKENCODING_6BIT = 6;
    private static final int TRACKENCODING_7BIT = 7;

    private static final String className = "POSSMSRServiceImp";

    /**
     * Constructor
     *
     * @param dsa DeviceServiceAbstraction
     * @throws jpos.JposException
     */
    protected POSSMSRServiceImp(DeviceServiceAbstraction dsa)
        throws JposException {
        super(dsa);
        final String methodName = "POSSMSRServiceImp()";
        Tracer.trace(4, className, methodName, "Entry");
        // The listener is registered here, before open, so data can arrive while serviceState is
        // still null; the listener drains such data instead of building an event.
        posDevice = getPosDevice();
        PosDeviceListener posDeviceListener = new PosDeviceListener();
        posDevice.setPosmMsrDataAvailListener(posDeviceListener);
        Tracer.trace(4, className, "POSSMSRServiceImp", "Exit");
    }

    public void setAutoDisable(boolean b) throws JposException {
    }

    public void setDataEventEnabled(boolean b) throws JposException {
    }


    public void setDecodeData(boolean b) throws JposException {
    }


    public void setErrorReportingType(int i) throws JposException {
    }


    public void setParseDecodeData(boolean b) throws JposException {
    }



    public void setTracksToRead(int i) throws JposException {
    }


    /**
     * @param b
     * @throws JposException
     */
    public void setTransmitSentinels(boolean b) throws JposException {

        final String methodName = "setTransmitSentinels() : ";

        Tracer.trace(4, className, methodName, "Entry");

        // Turning sentinels off is accepted unconditionally. Turning them on needs the capability;
        // without it JposException 106 is thrown and the property keeps its old value.
        if (!b) {
            serviceState.setTransmitSentinels(b);
        } else {
            if (serviceState.getCapTransmitSentinels()) {
                serviceState.setTransmitSentinels(b);
            } else {
                Tracer.trace(4, className, methodName, "setTransmitSentinels Error");
                throw new JposException(106);
            }
        }
        Tracer.trace(4, className, methodName, "Exit");
    }



    /**
     * @param s
     * @param eventCallbacks
     * @throws JposException
     */
    public void open(String s, EventCallbacks eventCallbacks)
        throws JposException {
        // The base open runs before serviceState and eventSource are assigned, so until it returns
        // the listener still sees a null state and drains incoming data.
        super.open(s, eventCallbacks);
        final String methodName = "open()";

        Tracer.trace(4, className, methodName, "Entry");
        // serviceState and eventSource are only set between open and close; the listener discards
        // data that arrives while serviceState is null.
        serviceState = (MSRServiceState)getDeviceServiceState();
        eventSource = eventCallbacks.getEventSource();
        Tracer.trace(4, className, methodName, "Exit");
    }

    /**
     * @throws JposException
     */
    public synchronized void close() throws JposException {
        // The base close runs before the fields are cleared. Once serviceState is null, the
        // listener drains any later data instead of building events.
        super.close();
        final String methodName = "close()";

        Tracer.trace(4, className, methodName, "Entry");
        serviceState = null;
        eventSource = null;
        Tracer.trace(4, className, methodName, "Exit");
    }

    public void clearInput() throws JposException {
    }

    /**
     * @throws JposException
     */
    public synchronized void deleteImp() throws JposException {
        // Removes the listener set in the constructor, after the base teardown, so the device
        // stops calling back into this service.
        super.deleteImp();
        posDevice.setPosmMsrDataAvailListener(null);
    }

    /**
     * Supplies the PoSS device class name for this service.
     */
    protected String getPOSSDeviceClass() {
        return "PosMsr";
    }

    /**
     * Receives data-available notifications. arg0 is the number of bytes ready, and each call
     * consumes that count, either into an event container or into a buffer that is thrown away.
     */
    private class PosDeviceListener implements PosmMsrDataAvailListener {
        public void posmMsrDataAvail(short arg0) {
            final String methodName = "posmMSRDataAvail()";
            Tracer.trace(4, "PosDeviceListener", methodName, "Entry");

            boolean serviceDeviceEnabled;

            // Data that arrives while the device is disabled, or between close and the next open,
            // is still read, so that the pending input is drained and discarded.
            serviceDeviceEnabled = serviceState != null && serviceState.getDeviceEnabled();

            // Building the container runs the device read, the decoding and the lock or unlock on
            // this callback thread, before postEvent is called; only the finished container is
            // queued.
            if (serviceDeviceEnabled) {
                try {
                    getEventQueueManager().postEvent(new POSSMSREventContainer(arg0));
                } catch (Exception e) {
                    Tracer.trace(4, "PosDeviceListener", methodName,
                        "Caught Exception on EventQueueManager");

                    // When building or posting fails, ioctl 306 unlocks the device so later swipes
                    // can still be reported; a failure of that ioctl is only traced.
                    try {
                        Tracer.trace(4, "PosDeviceListener", "PosDeviceListener()",
                            "Unlock device");

                        posDevice.ioctl(306);
                    } catch (PosException e2) {
                        Tracer.trace(4, "PosDeviceListener", "PosDeviceListener()",
                            "Error when unlocking device");
                    }
                }
            } else {
                // Drain the pending data while the device is disabled
                byte[] buffer = new byte[arg0];
                // A failed read is traced and the bytes are dropped; no event is raised for data
                // that arrives while the device is disabled.
                try {
                    posDevice.read(buffer);
                } catch (PosException e1) {
                    Tracer.trace(4, "PosDeviceListener", "PosDeviceListener()",
                        "Error when reading buffer");
                }
            }
            Tracer.trace(4, "PosDeviceListener", "PosDeviceListener()", "Exit");
        }
    }

    /**
     * Built once per notification. The constructor reads, splits, decodes and parses the data and
     * picks the event; prepareToFire and doneFiring bracket the delivery of the event that
     * getJposEvent returns. It is also the MSRParsedData object handed to the parser, which can
     * fill the parsed fields through the setters below.
     */
    private class POSSMSREventContainer implements JposEventContainer,
        MSRConst, MSRParsedData {
        /**
         * These defaults stand when no track 1 data arrives or decoding is off.
         */
        private char track1Type = TRACKTYPE_C;
        private int track1Encoding = TRACKENCODING_6BIT;
        private int track2Encoding = TRACKENCODING_4BIT;
        private int track3Encoding = TRACKENCODING_4BIT;
        /**
         * Created for the first track that is parsed and reused through ReInit for track 2.
         */
        private POSSMSRDataParser msrDataParser = null;
        /**
         * Event chosen by the constructor. It stays null when no requested track was received and
         * no error arose.
         */
        private JposEvent jposEvent = null;
        /**
         * Copied from serviceState at the start of construction. If that read fails, the default
         * MSR_ERT_CARD remains, and the catch block then clears all the data.
         */
        private int errorReportingType = MSR_ERT_CARD;

        /**
         * Parsed fields start empty, so prepareToFire publishes empty strings rather than null
         * unless a setter stores something else.
         */
        private String accountNumber = "";
        private String expirationDate = "";
        private String firstName = "";
        private String middleInitial = "";
        private String serviceCode = "";
        private String suffix = "";
        private String surname = "";
        private String title = "";
        /**
         * Track buffers start empty. A zero length means the track was absent, not requested, bad
         * or cleared. These lengths drive the choice of event and the DataEvent status.
         */
        private byte[] track1Data = new byte[0];
        private byte[] track1DiscretionaryData = new byte[0];
        private byte[] track2Data = new byte[0];
        private byte[] track2DiscretionaryData = new byte[0];
        private byte[] track3Data = new byte[0];
        private byte[] trackJData = new byte[0];


        /**
         * Publishes the tracks and parsed fields into serviceState, where the application reads
         * them after delivery. It is skipped for a card-level ErrorEvent, whose tracks were
         * already emptied. The first setter that throws stops the remaining copies, and the
         * failure is only traced.
         */
        public void prepareToFire() {
            final String methodName = "prepareToFire()";
            Tracer.trace(4, "POSSMSREventContainer", methodName, "Entry");
            if (! ((jposEvent instanceof ErrorEvent)
                && errorReportingType == MSR_ERT_CARD) ) {

                try {
                    serviceState.setAccountNumber(accountNumber);
                    serviceState.setExpirationDate(expirationDate);
                    serviceState.setFirstName(firstName);
                    serviceState.setMiddleInitial(middleInitial);
                    serviceState.setServiceCode(serviceCode);
                    serviceState.setSuffix(suffix);
                    serviceState.setSurname(surname);
                    serviceState.setTitle(title);
                    serviceState.setTrack1Data(track1Data);
                    serviceState.setTrack1DiscretionaryData(track1DiscretionaryData);
                    serviceState.setTrack2Data(track2Data);
                    serviceState.setTrack2DiscretionaryData(
                        track2DiscretionaryData);
                    serviceState.setTrack3Data(track3Data);
                    serviceState.setTrack4Data(trackJData);
                } catch (Exception e) {
                    Tracer.trace(4, "POSSMSREventContainer", methodName, "Caught Exception setting tracks");
                }
            }
            Tracer.trace(4, "POSSMSREventContainer", methodName, "Exit");
        }

        public void doneFiring() {
            final String methodName = "doneFiring()";
            Tracer.trace(4, "POSSMSREventContainer", methodName, "Entry");

            // Acts on the response the application chose. 11, traced as retry, leaves the state
            // alone. 12, traced as clear, sets state 2 and then clears input. 13, traced as
            // continue input, clears input and then sets state 2, but only when the locus is 2,
            // which is the locus every ErrorEvent built here is given. Exceptions from these calls
            // are swallowed.
            if (jposEvent instanceof ErrorEvent) {
                Tracer.trace(4, "POSSMSREventContainer", methodName, "ErrorEvent");
                switch (((ErrorEvent)jposEvent).getErrorResponse()) {
                    case 11:
                        Tracer.trace(4, "POSSMSREventContainer", methodName, "errorResponse = JPOS_ER_RETRY");
                        break;
                    case 12:
                        Tracer.trace(4, "POSSMSREventContainer", methodName, "errorResponse = JPOS_ER_CLEAR");
                        try {
                            serviceState.setState(2);
                            clearInput();
                        } catch (Exception e) {
                            ;
                        }
                        break;
                    case 13:
                        Tracer.trace(4, "POSSMSREventContainer", methodName, "errorResponse = JPOS_ER_CONTINUEINPUT");
                        if (((ErrorEvent)jposEvent).getErrorLocus() == 2) {
                            try {
                                clearInput();
                                serviceState.setState(2);
                            } catch (Exception e) {
                                ;
                            }
                        }
                        break;
                }
            }
            Tracer.trace(4, "POSSMSREventContainer", methodName, "Exit");
        }

        public JposEvent getJposEvent() {
            return jposEvent;
        }

        public POSSMSREventContainer(short countAvail) {
            final String methodName = "POSSMSREventContainer()";

            // tracksRequested and tracksReceived are PoSS track bit masks. trackErrorFlags
            // collects one byte for each track that read badly.
            int tracksRequested = 0;
            int tracksReceived = 0;
            int trackErrorFlags = 0;
            // Locus and response given to every ErrorEvent created here. 12 is the response that
            // doneFiring traces as clear.
            int errorLocus = 2;
            int errorResponse = 12;

            try {
                Tracer.trace(4, "POSSMSREventContainer", methodName, "Entry");

                // Read before anything else can fail, so the catch block knows whether to clear
                // the data.
                errorReportingType = serviceState.getErrorReportingType();

                if (errorReportingType == MSR_ERT_TRACK) {
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "errorReportingType = MSR_ERT_TRACK");
                } else {
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "errorReportingType = MSR_ERT_CARD");
                }

                // Bit 1 selects track 1, bit 2 track 2, bit 4 track 3 and bit 8 track J; for
                // example 5 becomes TRACK_1 | TRACK_3. A value outside 1 to 15 leaves
                // tracksRequested at 0, so no record matches, every track stays empty and no
                // DataEvent is made.
                int tracksToRead = serviceState.getTracksToRead();

                // The requested track mask maps onto the PoSS track bits
                switch (tracksToRead) {
                    case 1:
                        tracksRequested = PosDef.PosTRACK_1;
                        break;
                    case 2:
                        tracksRequested = PosDef.PosTRACK_2;
                        break;
                    case 3:
                        tracksRequested =
                            PosDef.PosTRACK_1 | PosDef.PosTRACK_2;
                        break;
                    case 4:
                        tracksRequested = PosDef.PosTRACK_3;
                        break;
                    case 5:
                        tracksRequested =
                            PosDef.PosTRACK_1 | PosDef.PosTRACK_3;
                        break;
                    case 6:
                        tracksRequested =
                            PosDef.PosTRACK_2 | PosDef.PosTRACK_3;
                        break;
                    case 7:
                        tracksRequested = PosDef.PosTRACK_1
                            | PosDef.PosTRACK_2 |
                            PosDef.PosTRACK_3;
                        break;
                    case 8:
                        tracksRequested = PosDef.PosTRACK_J;
                        break;
                    case 9:
                        tracksRequested =
                            PosDef.PosTRACK_1 | PosDef.PosTRACK_J;
                        break;
                    case 10:
                        tracksRequested =
                            PosDef.PosTRACK_2 | PosDef.PosTRACK_J;
                        break;
                    case 11:
                        tracksRequested = PosDef.PosTRACK_1
                            | PosDef.PosTRACK_2 |
                            PosDef.PosTRACK_J;
                        break;
                    case 12:
                        tracksRequested =
                            PosDef.PosTRACK_3 | PosDef.PosTRACK_J;
                        break;
                    case 13:
                        tracksRequested = PosDef.PosTRACK_1
                            | PosDef.PosTRACK_3 |
                            PosDef.PosTRACK_J;
                        break;
                    case 14:
                        tracksRequested = PosDef.PosTRACK_2
                            | PosDef.PosTRACK_3 |
                            PosDef.PosTRACK_J;
                        break;
                    case 15:
                        tracksRequested = PosDef.PosTRACK_1
                            | PosDef.PosTRACK_2 |
                            PosDef.PosTRACK_3 | PosDef.PosTRACK_J;
                        break;
                }

                // A read failure is rethrown to the outer catch, which creates an ErrorEvent 111.
                // A negative countAvail fails the array allocation and ends up in that catch as
                // well.
                byte[] buffer = new byte[countAvail];
                try {
                    posDevice.read(buffer);
                } catch (PosException e) {
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "PosException when reading Buffer");
                    throw e;
                }

                int i = 0;
                PosMsrDataHdr posMsrDataHdr = null;
                Tracer.trace(4, "POSSMSREventContainer", methodName, "countAvail = " + countAvail);
                short trackLength = 0;

                // Each record is an 8-byte header followed by the track data
                while (i < countAvail) {
                    // Offsets for a 20-byte track 1 followed by a 37-byte track 2: header at 0,
                    // data at 8 to 27; next header at 28, data at 36 to 72. The loop then ends at
                    // 73 when countAvail is 73.
                    posMsrDataHdr = new PosMsrDataHdr(buffer, i);
                    int track = posMsrDataHdr.getTrack();

                    trackLength = posMsrDataHdr.getLength();

                    short trackFlags = posMsrDataHdr.getFlags();

                    // Every track received is recorded, requested or not. The DataEvent test later
                    // needs at least one received track to also be requested.
                    tracksReceived |= track;

                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "The track is " + track);
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "TrackLength is : " + trackLength);
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "Track flags are : " + Integer.toHexString(trackFlags));
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "tracksRequested is : " + tracksRequested);

                    switch (track) {
                        case PosDef.PosTRACK_1:
                            Tracer.trace(4, "POSSMSREventContainer",
                                methodName, "Track PosTRACK_1 found");
                            break;
                        case PosDef.PosTRACK_2:
                            Tracer.trace(4, "POSSMSREventContainer",
                                methodName, "Track PosTRACK_2 found");
                            break;
                        case PosDef.PosTRACK_3:
                            Tracer.trace(4, "POSSMSREventContainer",
                                methodName, "Track PosTRACK_3 found");
                            break;
                        case PosDef.PosTRACK_J:
                            Tracer.trace(4, "POSSMSREventContainer",
                                methodName, "Track PosTRACK_J found");
                            break;
                    }

                    // Records for tracks that were not requested are skipped, but the offset still
                    // steps over them.
                    if ((track & tracksRequested) != 0) {
                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Tracks are equals");
                        // Bit 0 of the header flags marks a bad read of that track.
                        if ((trackFlags & 1) == 0) {
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "No error on track");

                            // A good track of length zero leaves its buffer empty; its 8-byte
                            // header is still stepped over.
                            if (trackLength > 0) {
                                Tracer.trace(4, "POSSMSREventContainer",
                                    methodName, "trackLength is bigger than 0");

                                byte[] trackData;

                                switch (track) {
                                    case PosDef.PosTRACK_1:
                                        // Copying into a separate array keeps the in-place
                                        // decoding below from touching the shared read buffer.
                                        trackData = new byte[trackLength];
                                        System.arraycopy(buffer,
                                            i + 8, trackData,
                                            0, trackLength);
                                        track1Data = trackData;
                                        Tracer.trace(4,
                                            "POSSMSREventContainer", methodName,
                                            "Track1 copied");
                                        break;
                                    case PosDef.PosTRACK_2:
                                        trackData = new byte[trackLength];
                                        System.arraycopy(buffer,
                                            i + 8, trackData,
                                            0, trackLength);
                                        track2Data = trackData;
                                        Tracer.trace(4,
                                            "POSSMSREventContainer", methodName,
                                            "Track2 copied");
                                        break;
                                    case PosDef.PosTRACK_3:
                                        trackData = new byte[trackLength];
                                        System.arraycopy(buffer,
                                            i + 8, trackData,
                                            0, trackLength);
                                        track3Data = trackData;
                                        Tracer.trace(4,
                                            "POSSMSREventContainer", methodName,
                                            "Track3 copied");
                                        break;
                                    case PosDef.PosTRACK_J:
                                        trackData = new byte[trackLength];
                                        System.arraycopy(buffer,
                                            i + 8, trackData,
                                            0, trackLength);
                                        trackJData = trackData;
                                        Tracer.trace(4,
                                            "POSSMSREventContainer", methodName,
                                            "Track4 copied");
                                        break;
                                }
                            } else {
                                Tracer.trace(4, "POSSMSREventContainer",
                                    methodName,
                                    "trackLength was smaller than 0");
                            }
                        } else {
                            // Produce Error
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "Error on requested track");

                            // Each track owns one byte of the mask, in the same byte order as the
                            // DataEvent status. Errors on tracks 1 and 3 give 0x6f | 0x6f0000 =
                            // 0x6f006f.
                            switch (track) {
                                case PosDef.PosTRACK_1:
                                    trackErrorFlags |= 0x6f;
                                    break;
                                case PosDef.PosTRACK_2:
                                    trackErrorFlags |= 0x6f00;
                                    break;
                                case PosDef.PosTRACK_3:
                                    trackErrorFlags |= 0x6f0000;
                                    break;
                                case PosDef.PosTRACK_J:
                                    trackErrorFlags |= 0x6f000000;
                                    break;
                            }
                        }
                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Track processed");
                    } else {
                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Found tracks and tracksRequested were not equals");
                    }
                    i += 8 + trackLength;
                }

                if (trackErrorFlags != 0) {
                    // Track errors take priority over data. At card level the event carries code
                    // 111 with extended code 0, and all tracks are emptied. At track level it
                    // carries 114 with trackErrorFlags as the extended code. The good tracks are
                    // kept, still decoded and parsed, and copied to serviceState by prepareToFire.
                    if (errorReportingType == MSR_ERT_CARD) {
                        // Card Level errors => offending tracks are suppressed.
                        jposEvent = new ErrorEvent(eventSource, 111,
                            0, errorLocus, errorResponse);

                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Error Event created for errors on track - Card level, id = " + jposEvent.getSequenceNumber());

                        // Each ternary swaps a non-empty buffer for a new empty one and keeps an
                        // empty one. So all four tracks end up empty, and the decode and parse
                        // steps below find nothing.
                        track1Data = (track1Data.length != 0) ? new byte[0]
                            : track1Data;
                        track2Data = (track2Data.length != 0) ? new byte[0]
                            : track2Data;
                        track3Data = (track3Data.length != 0) ? new byte[0]
                            : track3Data;
                        trackJData = (trackJData.length != 0) ? new byte[0]
                            : trackJData;
                    } else {
                        // Track Level Error => the extended error code tells
                        // which tracks are in error.
                        jposEvent = new ErrorEvent(eventSource, 114,
                            trackErrorFlags, errorLocus, errorResponse);

                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Error Event created for errors on track - Track level, id = " + jposEvent.getSequenceNumber());
                    }
                }

                Tracer.trace(4, "POSSMSREventContainer", methodName,
                    "jposEvent = " + jposEvent);
                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "Track 1 length = " + track1Data.length);
                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "Track 2 length = " + track2Data.length);
                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "Track 3 length = " + track3Data.length);
                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "Track J length = " + trackJData.length);

                // Reached only when there is no error and no data. For card or track reporting,
                // jposEvent stays null and finally unlocks the device. Any other reporting type
                // gets an ErrorEvent 111.
                if ((jposEvent == null) && (track1Data.length == 0)
                    && (track2Data.length == 0) && (track3Data.length == 0)
                    && (trackJData.length == 0)) {
                    Tracer.trace(4, "POSSMSREventContainer",
                        methodName, "FAILURE, something was 0 or null");

                    if ((errorReportingType != MSR_ERT_CARD)
                        && (errorReportingType != MSR_ERT_TRACK)) {
                        Tracer.trace(4,
                            "POSSMSREventContainer", methodName,
                            "Error with tracks and no data exists");

                        jposEvent = new ErrorEvent(eventSource, 111,
                            0, errorLocus, errorResponse);
                    }
                }

                if (track1Data.length > 0) {
                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "Identify format for track1");

                    // Runs on the raw bytes, before decoding. A first byte of 33 gives A, 34 gives
                    // B and anything else C. A scan from the end then drops A or B to C at the
                    // first byte with either top bit (0xC0) set.
                    switch (track1Data[0]) {
                        case 33:
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "track1 is Type A");

                            track1Type = TRACKTYPE_A;
                            for (i = track1Data.length - 1; i >= 0; i--) {
                                if ((track1Data[i] & 0xC0) != 0) {
                                    track1Type = TRACKTYPE_C;
                                    break;
                                }
                            }
                            break;
                        case 34:
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "Track1 is Type B");

                            track1Type = TRACKTYPE_B;
                            for (i = track1Data.length - 1; i >= 0; i--) {
                                if ((track1Data[i] & 0xC0) != 0) {
                                    track1Type = TRACKTYPE_C;
                                    break;
                                }
                            }
                            break;
                        default:
                            track1Type = TRACKTYPE_C;
                            break;
                    }
                }

                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "Track1 type was identified");

                // Decoding also runs when a track-level ErrorEvent was chosen, so the good tracks
                // are delivered decoded.
                if (serviceState.getDecodeData()) {
                    Tracer.trace(4, "POSSMSREventContainer",
                        methodName,
                        "Decoding track1Data with length : " +
                        track1Data.length);

                    if (track1Data.length > 0) {
                        Tracer.trace(4,
                            "POSSMSREventContainer", methodName,
                            "Starting track1 decoding");

                        // If any byte uses bit 6 or 7, the track counts as 7-bit and is left
                        // unchanged. Otherwise every byte is raised by 0x20; for example 0x10
                        // becomes 0x30.
                        track1Encoding = TRACKENCODING_6BIT;
                        for (i = 0, trackLength = (short)track1Data.length;
                            i < trackLength; i++) {
                            if ((track1Data[i] & 0xc0) != 0) {
                                track1Encoding = TRACKENCODING_7BIT;
                                break;
                            }
                        }

                        if (track1Encoding == TRACKENCODING_6BIT) {
                            for (i = 0, trackLength = (short)track1Data.length;
                                i < trackLength; i++) {
                                track1Data[i] += 0x20;
                            }
                        }
                        Tracer.trace(4,
                            "POSSMSREventContainer", methodName,
                            "Track1 decoded");
                    }

                    // Track 2 has no length guard; an empty array simply skips both loops. A byte
                    // with any high-nibble bit set marks the track 7-bit and leaves it unchanged.
                    // Otherwise each byte gains 0x30; for example 0x05 becomes 0x35.
                    track2Encoding = TRACKENCODING_4BIT;
                    Tracer.trace(4, "POSSMSREventContainer",
                        methodName, "Starting track2 decoding");
                    for (i = 0, trackLength = (short)track2Data.length;
                        i < trackLength; i++) {
                        if ((track2Data[i] & 0xf0) != 0) {
                            track2Encoding = TRACKENCODING_7BIT;
                            break;
                        }
                    }
                    if (track2Encoding == TRACKENCODING_4BIT) {
                        for (i = 0, trackLength = (short)track2Data.length;
                            i < trackLength; i++) {
                            track2Data[i] += 0x30;
                        }
                    }
                    Tracer.trace(4, "POSSMSREventContainer",
                        methodName, "track2 decoded");

                    if (track3Data.length > 0) {
                        Tracer.trace(4,
                            "POSSMSREventContainer", methodName,
                            "Starting track3 decoding");

                        // Same rule as track 2: 4-bit values are raised by 0x30, and a byte with
                        // any high-nibble bit set leaves the track unchanged.
                        track3Encoding = TRACKENCODING_4BIT;
                        for (i = 0, trackLength = (short)track3Data.length;
                            i < trackLength; i++) {
                            if ((track3Data[i] & 0xf0) != 0) {
                                track3Encoding = TRACKENCODING_7BIT;
                                break;
                            }
                        }

                        if (track3Encoding == TRACKENCODING_4BIT) {
                            for (i = 0, trackLength = (short)track3Data.length;
                                i < trackLength; i++) {
                                track3Data[i] += 0x30;
                            }
                        }
                        Tracer.trace(4,
                            "POSSMSREventContainer", methodName,
                            "track3 decoded");
                    }
                }

                // Only tracks 1 and 2 are parsed, and only after decoding. The parser is given
                // this container as its MSRParsedData, along with the track number.
                if (serviceState.getParseDecodeData()) {
                    if (track1Data.length > 0) {
                        this.msrDataParser = new POSSMSRDataParser(new ByteArrayInputStream(track1Data));
                        this.msrDataParser.start(1, this);
                    }
                    if (track2Data.length > 0) {
                        // A parser made for track 1 is pointed at track 2 with ReInit instead of
                        // being created again.
                        if (msrDataParser != null) {
                            this.msrDataParser.ReInit(new ByteArrayInputStream(track2Data));
                        } else {
                            this.msrDataParser = new POSSMSRDataParser(new ByteArrayInputStream(track2Data));
                        }
                        this.msrDataParser.start(2, this);
                    }
                }
                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "Track data was parsed");

                // A DataEvent is made only when no ErrorEvent exists and at least one received
                // track was requested.
                if (jposEvent == null) {
                    Tracer.trace(4, "POSSMSREventContainer",
                        methodName, "No errors detected");

                    Tracer.trace(4, "POSSMSREventContainer", methodName,
                        "tracks rec'd or'd with tracks requested = " +
                        Integer.toHexString(tracksReceived | tracksRequested));

                    if ((tracksReceived & tracksRequested) != 0) {
                        // One byte per track holding its data length
                        int eventNumber = 0;

                        // Lengths 76, 37, 0 and 0 give 76 | 37 << 8 = 9548. A length of 300 would
                        // wrap to 44 within its byte.
                        eventNumber |= track1Data.length & 0xff;

                        eventNumber |= (track2Data.length & 0xff) << 8;
                        eventNumber |= (track3Data.length & 0xff) << 16;
                        eventNumber |= (trackJData.length & 0xff) << 24;

                        jposEvent = new DataEvent(eventSource, eventNumber);

                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Data Event Created, id = " + jposEvent.getSequenceNumber());
                    }
                }
            } catch (Exception e2) {
                Tracer.trace(4, "POSSMSREventContainer",
                    methodName, "There was an error");

                // Any exception from the steps above, including a failed read, replaces whatever
                // event had been chosen with an ErrorEvent 111.
                jposEvent = new ErrorEvent(eventSource, 111,
                    0, errorLocus, errorResponse);

                Tracer.trace(4, "POSSMSREventContainer", methodName,
                    "Error Event Created in catch, id = " + jposEvent.getSequenceNumber());

                // Card-level reporting clears both the tracks and the parsed fields. Track-level
                // reporting keeps whatever was read and parsed before the failure.
                if (errorReportingType == MSR_ERT_CARD) {
                    track1Data = new byte[0];
                    track2Data = new byte[0];
                    track3Data = new byte[0];
                    trackJData = new byte[0];

                    accountNumber = "";
                    expirationDate = "";
                    firstName = "";
                    middleInitial = "";
                    serviceCode = "";
                    suffix = "";
                    surname = "";
                    title = "";
                    track1Data = new byte[0];
                    track1DiscretionaryData = new byte[0];
                    track2Data = new byte[0];
                    track2DiscretionaryData = new byte[0];
                    track3Data = new byte[0];
                    trackJData = new byte[0];
                    Tracer.trace(4, "POSSMSREventContainer",
                        methodName, "Fields were reset");
                }
            } finally {
                //--------------------------------------------------------------
                // Clean system: lock the device after a data event when AutoDisable
                // is set, otherwise unlock it for further input.
                Tracer.trace(4, "POSSMSREventContainer", methodName,
                    "Clean system");

                // The ioctl and the DeviceEnabled change are made while holding serviceState's
                // monitor. Only a DataEvent with AutoDisable on takes the lock path. In that case
                // DeviceEnabled becomes false, and the listener drains any further swipes until
                // the service is enabled again. Every other outcome re-enables the device. An
                // ioctl failure is only traced, and the flag is set either way.
                synchronized (serviceState) {
                    if ((jposEvent == null) || (jposEvent instanceof ErrorEvent)
                        || !serviceState.getAutoDisable()) {
                        try {
                            posDevice.ioctl(306);
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "Device was unlocked");
                        } catch (PosException e) {
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "Problem when unlocking device");
                        }

                        serviceState.setDeviceEnabled(true);
                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Device enabled");
                    } else {
                        try {
                            posDevice.ioctl(303);
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "No problem at all finished");
                        } catch (PosException e1) {
                            Tracer.trace(4, "POSSMSREventContainer", methodName,
                                "Problems when locking device");
                        }

                        serviceState.setDeviceEnabled(false);
                        Tracer.trace(4, "POSSMSREventContainer", methodName,
                            "Device disable");
                    }
                }
                Tracer.trace(4, "POSSMSREventContainer", methodName, "Exit");
            }
        }

        /**
         * prepareToFire reads the fields directly; these getters expose the same values through
         * MSRParsedData.
         */
        public String getAccountNumber() {
            return accountNumber;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleInitial() {
            return middleInitial;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getSurname() {
            return surname;
        }

        public String getTitle() {
            return title;
        }

        public byte[] getTrack1DiscretionaryData() {
            return track1DiscretionaryData;
        }

        public byte[] getTrack2DiscretionaryData() {
            return track2DiscretionaryData;
        }

        /**
         * Setters through which the parser can fill the parsed fields. Each value is stored as
         * given, null included, and later copied to serviceState by prepareToFire.
         */
        public void setAccountNumber(String aNumber) {
            accountNumber = aNumber;
        }

        public void setExpirationDate(String eDate) {
            expirationDate = eDate;
        }

        public void setFirstName(String fName) {
            firstName = fName;
        }

        public void setMiddleInitial(String mInitial) {
            middleInitial = mInitial;
        }

        public void setServiceCode(String sCode) {
            serviceCode = sCode;
        }

        public void setSuffix(String sSuffix) {
            suffix = sSuffix;
        }

        public void setSurname(String sName) {
            surname = sName;
        }

        public void setTitle(String aTitle) {
            title = aTitle;
        }

        /**
         * Discretionary data arrays are kept by reference, not copied.
         */
        public void setTrack1DiscretionaryData(byte[] aTrack1DisData) {
            track1DiscretionaryData = aTrack1DisData;
        }

        public void setTrack2DiscretionaryData(byte[] aTrack2DisData) {
            track2DiscretionaryData = aTrack2DisData;
        }
    }

    /**
     * This service reports itself as lockable. The container and the listener lock and unlock the
     * device with ioctls around each read.
     */
    protected final boolean isLockableDevice() {
        return true;
    }

}
