package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.MSRParsedData;
import com.ibm.jpos.services.MSRServiceImp;
import com.ibm.jpos.services.MSRServiceState;
import com.ibm.jpos.services.msr.DefaultMSRParsedData;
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

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.services.EventCallbacks;

/**
 * POSSMSRServiceImp is the MSR service implementation
 * with poss as the device bus.
 */
public class POSSMSRServiceImp extends POSSDeviceServiceImp
implements MSRServiceImp, Errno, PosDef, Msr
{

  /** This is a reference to the MSR Service state */
  private MSRServiceState serviceState = null;

  /** This is a reference to the MSR Service event source */
  private Object eventSource = null;

  /** This is a reference to the PosDevice */
  private PosDevice posDevice = null;

  /** TRACK Types */
  static private final char TRACKTYPE_A = 'A';
  static private final char TRACKTYPE_B = 'B';
  static private final char TRACKTYPE_C = 'C';

  /** TRACK Encodings */
  static private final int TRACKENCODING_4BIT = 4;
  static private final int TRACKENCODING_6BIT = 6;
  static private final int TRACKENCODING_7BIT = 7;

  /** Used for tracing */
  static final private String className = "POSSMSRServiceImp";  

  /**
  * The constructor.
  * 
  * Creates a POSSMSRServiceImp from a DeviceServiceAbstraction.
  * 
  * @param	dsAbstraction the <code>DeviceServiceAbstraction</code>.
  */
  protected POSSMSRServiceImp(DeviceServiceAbstraction dsAbstraction)
  throws JposException
   {
    super(dsAbstraction);
    Tracer.trace(4,className,
      "POSSMSRServiceImp()",
      "Entry");

    posDevice = getPosDevice();
    // The data listener is registered once per instance and removed only in deleteImp(), not in
    // close().
    posDevice.setPosmMsrDataAvailListener(new PosDeviceListener());

    Tracer.trace(4,className,
      "POSSMSRServiceImp",
      "Exit");
  }


  public void setAutoDisable(boolean autoDisable) throws JposException
  {
  }

  public void setDataEventEnabled(boolean dataEventEnabled) throws JposException
  {
  }

  public void setDecodeData(boolean decodeData) throws JposException
  {
  }

  public void setErrorReportingType(int errorReportingType) throws JposException
  {
  }

  public void setParseDecodeData(boolean parseDecodeData) throws JposException
  {
  }

  public void setTracksToRead(int tracksToRead) throws JposException
  {
  }

  public void setTransmitSentinels(boolean transmit) throws JposException
  {
    Tracer.trace(4,className,
      "setTransmitSentinels() : ",
      "Entry");

    //Does our hardware support setting the Transmit Sentinels?
    if (transmit == false)  
    {   // everyone can do transmitSentinels = false
        serviceState.setTransmitSentinels(transmit);
    }
    else if (serviceState.getCapTransmitSentinels() == true) 
    {
       serviceState.setTransmitSentinels(transmit);
    }
    else
    {  
      Tracer.trace(4,className,
        "setTransmitSentinels() : ",
        "setTransmitSentinels Error");
      // we are trying to set TransmitSentinels to true, but We
      // do not support this attribute.
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }    
    Tracer.trace(4,className,
      "setTransmitSentinels() : ",
      "Exit");
  }



  /**
   * messages to tell the Service Instance that the JposEntry information
   * has been sent to the JposEntry for this class.
   *
   * @param logicalName logical name of this device.
   * @exception JposException <code>JposException</code>
   */ 
  public void open(String logicalName, EventCallbacks eventCallbacks) 
  throws JposException
  {
    super.open(logicalName, eventCallbacks);
    Tracer.trace(4,className,
      "open()",
      "Entry");

    // The state and event source are only set after super.open() has succeeded, and close() drops
    // them again.
    this.serviceState = (MSRServiceState)this.getDeviceServiceState();
    this.eventSource = eventCallbacks.getEventSource();


    Tracer.trace(4,className,
      "open()",
      "Exit");
  }


  /**
   * Message to tell us that the close method of the DeviceService has 
   * been called.
   *
   * This closes the reference to the DeviceState
   *
   * @exception JposException 
   */ 
  public synchronized void close() throws JposException
  {
    super.close();
    Tracer.trace(4,className,
      "close()",
      "Entry");
    serviceState = null;
    eventSource = null;
    Tracer.trace(4,className,
      "close()",
      "Exit");
  }


  public void clearInput() throws JposException
  {
  }


  public synchronized void deleteImp() throws JposException
  {
    super.deleteImp();

    // The listener is detached after the superclass delete, so no data callback reaches a deleted
    // service.
    posDevice.setPosmMsrDataAvailListener(null);
  }

  protected String getPOSSDeviceClass()
  {
    return "PosMsr";
  }

  protected final boolean isLockableDevice()
  {
    return true;
  }
  
  /*
   * PosDeviceListener implements PosmMsrDataAvailListener 
   * <p>
   * a call back for the IO events
   */  
  private class PosDeviceListener
  implements PosmMsrDataAvailListener
  {
    /** Used for tracing */
    static final private String className = "PosDeviceListener";

    public void posmMsrDataAvail(short countAvail)
    {
      Tracer.trace(4,className,
            "posmMSRDataAvail()",
            "Entry");

      // serviceState is null between close() and the next open(). A callback arriving then has its
      // data discarded like a disabled device.
      if (serviceState != null && serviceState.getDeviceEnabled())
      {
        try
        {
          POSSMSREventContainer eventContainer = new POSSMSREventContainer(countAvail);
          getEventQueueManager().postEvent(
            eventContainer);
        } catch (Exception e)
        {
        	Tracer.trace(4, className, 
                "posmMSRDataAvail()",
                "Caught Exception on EventQueueManager");
        	try
        	{
                // Unlock the device
        		Tracer.trace(4, className, 
        				"PosDeviceListener()",
        				"Unlock device");
        		// If the event cannot be queued, the device is unlocked so later reads are not
        		// blocked.
        		posDevice.ioctl( 306 );
        	}
        	catch(PosException px)
        	{
        		// Log that there was an error unlocking device
        		Tracer.trace(4,className,
        				"PosDeviceListener()",
        				"Error when unlocking device");
        	}
        }
      }
      else
      {
    	  // Device is disabled so we need to get rid of all the data.
    	  byte[] readBuf = new byte[countAvail]; 
    	  try
    	  {
    		  posDevice.read( readBuf );        		  
    	  }
    	  catch(PosException px)
    	  {
    		  // Log that there was an error when reading buffer
    		  Tracer.trace(4,className,
    				  "PosDeviceListener()",
    				  "Error when reading buffer");
    	  }
      }
      Tracer.trace(4,className,
            "PosDeviceListener()",
            "Exit");
    }  // posmMsrDataAvail()    
  }  // PosDeviceListener


  /**
   * the POSSMSREventContainer implements the 
   * JposEventContainer interface and the MSRParsedData interface.
   * It is instantiated by the PosDeviceListener, implements the jpos event,
   * fills the out parameters of the MSRParsedData portion, and is posted 
   * into the event queue by the PosDeviceListener.
   * An instance of this class is good for one MSR event to the JavaPOS app.
   */
  private class POSSMSREventContainer
  extends DefaultMSRParsedData
  implements JposEventContainer,
  MSRConst,
  MSRParsedData
  {
    /** Used for tracing */
    static final private String className = "POSSMSREventContainer";
  	
    /**
     * When the JposEventManager is ready to send the assembled Jpos Event
     * to the application, it calls this method.
     */
    public void prepareToFire()
    {
      Tracer.trace(4,className,
            "prepareToFire()",
            "Entry");


      // first we take care of having the Service State correct
      if ((this.jposEvent instanceof ErrorEvent) &&
        (this.errorReportingType == MSR_ERT_CARD))
      {
        // card level errors leave the service state untouched
      }
      else
      {
        try
        {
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
          serviceState.setTrack2DiscretionaryData(track2DiscretionaryData);
          serviceState.setTrack3Data(track3Data);
          serviceState.setTrack4Data(trackJData);
        } catch (Exception e)
        {
	      Tracer.trace(4,className,
	            "prepareToFire()",
	            "Caught Exception setting tracks");
        }
      }
      
      Tracer.trace(4,className,
        "prepareToFire()",
        "Exit");
    } // prepareToFire

    /**
     * This method is called by EventQueueManager after the jposEvent
     * has been successfully delivered to the client application.  
     * The errorResponse set by the application is applied here.
     */
    public void doneFiring() {
      Tracer.trace(4,className,
            "doneFiring()",
            "Entry");
      
        // Only ErrorEvents act on the application's response. CLEAR always returns to idle, and
        // CONTINUEINPUT does so only for input locus errors. RETRY and any other response leave
        // the state alone.
        if (jposEvent instanceof ErrorEvent) {
	      Tracer.trace(4,className,
	            "doneFiring()",
	            "ErrorEvent");
	      switch (((ErrorEvent)jposEvent).getErrorResponse())
	      {
	      case JposConst.JPOS_ER_CLEAR:
	        //clear the input and become ready
	        Tracer.trace(4,className,
	              "doneFiring()",
	              "errorResponse = JPOS_ER_CLEAR");
	        try
	        {
	          serviceState.setState(JposConst.JPOS_S_IDLE);
	          clearInput();
	        } catch (Exception eze)
	        {
	        }
	        break;
	      case JposConst.JPOS_ER_RETRY:
	        // do nothing here since the state is left alone....
	        Tracer.trace(4,className,
	              "doneFiring()",
	              "errorResponse = JPOS_ER_RETRY");
	        break;
	      case JposConst.JPOS_ER_CONTINUEINPUT:
	        Tracer.trace(4,className,
	              "doneFiring()",
	              "errorResponse = JPOS_ER_CONTINUEINPUT");
	      	if (((ErrorEvent)jposEvent).getErrorLocus() == 
	            JposConst.JPOS_EL_INPUT)
	        {
	          // start from Idle state
	          try
	          {
	            clearInput();
	            serviceState.setState(JposConst.JPOS_S_IDLE);
	          } catch (Exception ssea)
	          {
	          }
	      	}
	        break;
	      default:
	      }  //end switch errorResponse
        }
	    Tracer.trace(4,className,
	          "doneFiring()",
	          "Exit" );
	    }

    
    public JposEvent getJposEvent()
    {
      return jposEvent;
    }

    /**
     * POSSMSREventContainer Constructor.  Reads the MSR data from POSS and
     * produces the fields of the MSRParsedData portion of this Datacontainer.
     * After MSRParsedData is created, the embedded POSSMSRDataParser parses
     * the Tracks for the embedded accountId, etc.
     *
     * Also creates the JposEvent portion of the DataContainer: an ErrorEvent
     * if errors were detected, otherwise a DataEvent when requested tracks
     * were received.
     */
    public POSSMSREventContainer(short countAvail)
    {
      Tracer.trace(4,className,"POSSMSREventContainer()","Entry");

      int track = 0;
      int trackLength = 0;
      short flags = 0;
      int tracksRequested = 0;
      int tracksReceived = 0;

      // errorStatus gets bitwise ORed with the error bits of each
      // track in error. Only reported when the errorReportingType
      // is MSR_ERT_TRACK

      int errorStatus = 0;

      try
      { 
          // The reporting type is copied into the container when it is built, so a later change to
          // the service state does not change how this event's errors are handled.
          errorReportingType = serviceState.getErrorReportingType();
          if (errorReportingType == MSR_ERT_TRACK) {
	        Tracer.trace(4,className,
	              "POSSMSREventContainer()",
	              "errorReportingType = MSR_ERT_TRACK");
		  }
          else {
	        Tracer.trace(4,className,
	              "POSSMSREventContainer()",
	              "errorReportingType = MSR_ERT_CARD");
          }
          
          // the TracksToRead bits map one to one onto the POSS track bits
          switch (serviceState.getTracksToRead())
          {
          case 1:
            tracksRequested = 1;
            break;
          case 2:
            tracksRequested = 2;
            break;
          case 3:
            tracksRequested = 3;
            break;
          case 4:
            tracksRequested = 4;
            break;
          case 5:
            tracksRequested = 5;
            break;
          case 6:
            tracksRequested = 6;
            break;
          case 7:
            tracksRequested = 7;
            break;
          case 8:
            tracksRequested = 8;
            break;
          case 9:
            tracksRequested = 9;
            break;
          case 10:
            tracksRequested = 10;
            break;
          case 11:
            tracksRequested = 11;
            break;
          case 12:
            tracksRequested = 12;
            break;
          case 13:
            tracksRequested = 13;
            break;
          case 14:
            tracksRequested = 14;
            break;
          case 15:
            tracksRequested = 15;
            break;
          default:
          	//This is a coding error
          }  //end switch

          //get Data from POSS
          byte[] readBuf = new byte[countAvail];
          try{
        	  posDevice.read( readBuf );
          } catch(PosException px) {
        	  // Log that there was an exception when reading the buffer
	          Tracer.trace(4,className,
		                "POSSMSREventContainer()",
		                "PosException when reading Buffer");
	          throw px;
          }
          
          //iterate through entire buffer
          PosMsrDataHdr hdr = null;
          
          Tracer.trace(4,className,
                  "POSSMSREventContainer()",
                  "countAvail = " + countAvail);

          // each track is an 8 byte header followed by the track data
          for (int i = 0; i < countAvail; 
        	   i += 8 + trackLength) 
          {
        	  hdr = new PosMsrDataHdr( readBuf, i );
        	  
        	  // Iterate through every track.  Later we will determine
        	  // what track we got.
      		  track = hdr.getTrack();
       	  	  trackLength = hdr.getLength();
    	  	  flags = hdr.getFlags();
        	  // Track ids are single bits (1, 2, 4, 8), so OR-ing them collects every track seen
        	  // in this read, whether or not it was requested.
        	  tracksReceived |= track;

  	  	      Tracer.trace(4,className,
  	                  "POSSMSREventContainer()",
  	                  "The track is " + track);
      	  	  Tracer.trace(4,className,
	                  "POSSMSREventContainer()",
	                  "TrackLength is : " + trackLength);
        	  Tracer.trace(4,className,
	                  "POSSMSREventContainer()",
	                  "Track flags are : " + Integer.toHexString(flags));
      		  Tracer.trace(4,className,
	                  "POSSMSREventContainer()",
	                  "tracksRequested is : " + tracksRequested);

      		  // This is just for helpful information for the log
        	  switch( track )
        	  {
        	  case 1:
      		      Tracer.trace(4,className,
	                  "POSSMSREventContainer()",
	                  "Track PosTRACK_1 found" );
        		  break;
        	  case 2:
       		      Tracer.trace(4,className,
	                  "POSSMSREventContainer()",
	                  "Track PosTRACK_2 found" );
        		  break;
        	  case 4:
         	  	  Tracer.trace(4,className,
	                  "POSSMSREventContainer()",
	                  "Track PosTRACK_3 found" );
           		  break;
        	  case 8:
        	      Tracer.trace(4,className,
  	                  "POSSMSREventContainer()",
  	                  "Track PosTRACK_J found" );
    		      break;
        	  }

        	  //Only the data of requested tracks is stored

      		  //If the tracks found match the tracks requested
        	  if ( (track & tracksRequested) != 0) 
              {
        		  Tracer.trace(4,className,
  	                  "POSSMSREventContainer()",
  	                  "Tracks are equals" );
        
        		  //Check if this track has errors      
           		  if ( (flags & 0x01) == 0 )
        		  {
        			  Tracer.trace(4, className,
        			  		"POSSMSREventContainer()",
        			  		"No error on track" );
        			  
        			  //Check to see that tracklength is bigger than 0
                      if ( trackLength > 0 )
                      {
              			  Tracer.trace(4, className,
              			  		"POSSMSREventContainer()",
              			  		"trackLength is bigger than 0" );
                      
                    	  // fill up all of the tracks with their respective data
                    	  switch (track)
                    	  {
                    	  case 1:
                    		  this.track1Data = new byte[trackLength];
                    		  // Track data begins right after the 8 byte header at offset i.
                    		  System.arraycopy(readBuf,i+8, track1Data,0,trackLength);
              				  Tracer.trace(4, className,
              			  		"POSSMSREventContainer()",
              			  		"Track1 copied" );
              				  break;
                    	  case 2:
                        	  this.track2Data = new byte[trackLength];
                        	  System.arraycopy(readBuf,i+8, track2Data,0,trackLength);
              				  Tracer.trace(4, className,
              			  		"POSSMSREventContainer()",
              			  		"Track2 copied" );
                        	  break;
                    	  case 4:
                        	  this.track3Data = new byte[trackLength];
                        	  System.arraycopy(readBuf,i+8, track3Data,0,trackLength);
              				  Tracer.trace(4, className,
              			  		"POSSMSREventContainer()",
              			  		"Track3 copied" );
                        	  break;
                    	  case 8:
                        	  this.trackJData = new byte[trackLength];
                        	  System.arraycopy(readBuf,i+8, trackJData,0,trackLength);
              				  Tracer.trace(4, className,
              			  		"POSSMSREventContainer()",
              			  		"Track4 copied" );
                        	  break;
                    	  }
                      }
                      else
                      {
              			  Tracer.trace(4, className,
              			  		"POSSMSREventContainer()",
              			  		"trackLength was smaller than 0" );
                      }
         		  }
              	  else 
              	  {
           		      Tracer.trace(4, className,
        			  		"POSSMSREventContainer()",
        			  		"Error on requested track" );

        			  //This track has errors, assign proper error.
              		  int errorCode = 0x6f; // all the possible error bits
              		  switch (track)
              		  {
    				   	case 1:
    				   		// Each track owns one byte of errorStatus, the same layout as the
    				   		// DataEvent status: track 1 in the low byte, track 2 shifted by 8,
    				   		// track 3 by 16, track J by 24. A failed track 2 alone gives
    				   		// 0x00006F00.
    				   		errorStatus |= errorCode;
    				   		break;
    				   	case 2:
    				   		errorStatus |= (errorCode << 8);
    				   		break;
    				   	case 4:
    				   		errorStatus |= (errorCode << 16);
    				   		break;
    				   	case 8:
    				   		errorStatus |= (errorCode << 24);
    				   		break;
              		  }
              	  }
        		  Tracer.trace(4, className,
	  			  		"POSSMSREventContainer()",
	  			  		"Track processed" );
               }
               else 
               {
           		   Tracer.trace(4, className,
	  			  		"POSSMSREventContainer()",
	  			  		"Found tracks and tracksRequested were not equals" );
               }
          } // end of for( int i = 0 ...
        	  
          // Any requested track in error makes this an ErrorEvent, and no DataEvent is built
          // below, because that step runs only while jposEvent is null.
          if( errorStatus != 0 )
          {
        	  if( errorReportingType == MSR_ERT_CARD )
        	  {
        		  // At card level the error carries no per-track detail, and all track data is
        		  // emptied so no partial card reaches the application.
        		  jposEvent = new ErrorEvent(eventSource, JposConst.JPOS_E_FAILURE, 0, 
        				  				     JposConst.JPOS_EL_INPUT, JposConst.JPOS_ER_CLEAR);
                  Tracer.trace(4,className,
                          "POSSMSREventContainer()",
                          "Error Event created for errors on track - Card level, id = " + jposEvent.getSequenceNumber());
                  //When errors occurs on track data should be empty
                  if( track1Data.length != 0 )
                	  track1Data = new byte[0];
                  if( track2Data.length != 0 )
                	  track2Data = new byte[0];
                  if( track3Data.length != 0 )
                	  track3Data = new byte[0];
                  if( trackJData.length != 0 )
                	  trackJData = new byte[0];
        	  }
        	  else {
          	  		  // At track level the extended code carries errorStatus, one byte per track,
          	  		  // so the application can see which tracks failed. Track data from the good
          	  		  // tracks is kept.
          	  		  jposEvent = new ErrorEvent(eventSource, JposConst.JPOS_E_EXTENDED, errorStatus, 
          	  				JposConst.JPOS_EL_INPUT, JposConst.JPOS_ER_CLEAR);
                      Tracer.trace(4,className,
                              "POSSMSREventContainer()",
                              "Error Event created for errors on track - Track level, id = " + jposEvent.getSequenceNumber());
        	      }
          }
              	        	
    	  
          Tracer.trace(4,className,
                  "POSSMSREventContainer()",
				  "jposEvent = " + jposEvent );
    	  
          Tracer.trace(4,className,
                  "POSSMSREventContainer()",
				  "Track 1 length = " + track1Data.length );

          Tracer.trace(4,className,
                  "POSSMSREventContainer()",
				  "Track 2 length = " + track2Data.length );
          
          Tracer.trace(4,className,
                  "POSSMSREventContainer()",
				  "Track 3 length = " + track3Data.length );
	
          Tracer.trace(4,className,
                  "POSSMSREventContainer()",
				  "Track J length = " + trackJData.length );
          
          //Failure case
          if ( jposEvent == null && track1Data.length == 0 &&
        		  					track2Data.length == 0 &&
        		  					track3Data.length == 0 &&
        		  					trackJData.length == 0 )
          {
      		  Tracer.trace(4,className,
                  "POSSMSREventContainer()",
				  "FAILURE, something was 0 or null" );
      		  // The ERT values checked here are the only two this service reads, so an ErrorEvent
      		  // is built here only for some other reporting type. With card or track reporting and
      		  // no data, jposEvent stays null and no event is built.
      		  if( this.errorReportingType != MSR_ERT_CARD &&
      			  this.errorReportingType != MSR_ERT_TRACK )
      		  {
      			  Tracer.trace(4,className,
                      "POSSMSREventContainer()",
				      "Error with tracks and no data exists");
	  	          jposEvent =  new ErrorEvent(eventSource, JposConst.JPOS_E_FAILURE, 
	            					  			  0, 
	            					  			  JposConst.JPOS_EL_INPUT,
	            					  			  JposConst.JPOS_ER_CLEAR);
      		  }
          }

          //If we have data in track1 determine the track type
          if (track1Data.length > 0)
          {
        	Tracer.trace(4,className,
                    "POSSMSREventContainer()",
  				    "Identify format for track1" );
            // Track 1 format comes from the first byte: '!' starts as type A and '"' as type B.
            // Any byte with bit 6 or 7 set turns either one into type C. Any other first byte
            // gives type C.
            switch (track1Data[0]) 
            {
            	case '!':
                    //if any byte uses the upper bits assume C
                	//otherwise assume A
                	Tracer.trace(4,className,
                        "POSSMSREventContainer()",
  					    "track1 is Type A" );
                    this.track1Type = TRACKTYPE_A;
                	for (int i = track1Data.length-1; i >= 0; i--) 
                	{
                 	    if ((track1Data[i] & 0xC0) != 0) 
                    	{
                    		this.track1Type = TRACKTYPE_C;
                    		break;
                    	}
                	}
                    break;
                case '\"':
                    //if any byte uses the upper bits assume C
                	//otherwise assume B
                    Tracer.trace(4,className,
                            "POSSMSREventContainer()",
      					    "Track1 is Type B" );
                	this.track1Type = TRACKTYPE_B;
                    for (int i = track1Data.length-1; i >= 0; i--) 
                	{
                	  if ((track1Data[i] & 0xC0) != 0) 
                      {
                       this.track1Type = TRACKTYPE_C;
                       break;
                      }
                	}
                    break;
                default:
                    // assume type C
              	    this.track1Type = TRACKTYPE_C;
                    break;
            }
          }     
        	  
	      Tracer.trace(4,className,
                "POSSMSREventContainer()",
				"Track1 type was identified" );


          if (serviceState.getDecodeData()) 
          {
              Tracer.trace(4,className,
	  	            "POSSMSREventContainer()",
	  				"Decoding track1Data with length : " + track1Data.length );
          	//DecodeData
          	if (track1Data.length> 0)
          	{
          		Tracer.trace(4,className,
  	  		             "POSSMSREventContainer()",
  				         "Starting track1 decoding" );
          		this.track1Encoding = TRACKENCODING_6BIT;
          		for (int i = 0, l = track1Data.length;
          		    i < l; i++) 
          		{
          			// Raw 6 bit track 1 bytes lie in 0x00-0x3F. A byte with either top bit set
          			// means the data is already 7 bit, and it is left unchanged.
          			if ((track1Data[i] & 0xC0) != 0) 
          			{
          				this.track1Encoding = TRACKENCODING_7BIT;
          				break;
          			}
          	  	}
          		if (this.track1Encoding == TRACKENCODING_6BIT) 
          		{
          			for (int i = 0, l = track1Data.length; i < l; i++) 
          	  		{
          	    		// A 6 bit value is turned into ASCII by adding 0x20. Example: 0x05 becomes
          	    		// 0x25 ('%').
          	    		track1Data[i] += (byte) 0x20;
          	  		}
          		}
          		Tracer.trace(4,className,
	  		             "POSSMSREventContainer()",
				         "Track1 decoded" );
          	}
          	
          	// Unlike tracks 1 and 3, track 2 has no length guard; on an empty array both loops
          	// simply do nothing.
          	this.track2Encoding = TRACKENCODING_4BIT;
          	Tracer.trace(4,className,
	  		             "POSSMSREventContainer()",
				         "Starting track2 decoding" );
          	for (int i = 0, l = track2Data.length; i < l; i++) 
          	{
          	  // Raw 4 bit track 2 or track 3 bytes lie in 0x00-0x0F. Any high nibble bit means the
          	  // data is already 7 bit, and then nothing is shifted.
          	  if ((track2Data[i] & 0xf0) != 0) 
          	  {
          		this.track2Encoding = TRACKENCODING_7BIT;
          		break;
          	  }
          	}
          	if (this.track2Encoding == TRACKENCODING_4BIT) 
          	{
          		for (int i = 0, l = track2Data.length; i < l; i++) 
          		{
          			// A 4 bit value is turned into an ASCII digit range by adding 0x30. Example:
          			// 0x0B becomes 0x3B (';').
          			track2Data[i] += (byte) 0x30;
          		}
			}
          	Tracer.trace(4,className,
	  		             "POSSMSREventContainer()",
				         "track2 decoded" );

          	if( track3Data.length > 0)
          	{
          		Tracer.trace(4,className,
	  		             "POSSMSREventContainer()",
				         "Starting track3 decoding" );
          		this.track3Encoding = TRACKENCODING_4BIT;
          		for (int i = 0, l = track3Data.length; i < l; i++) 
          		{
          			if ((track3Data[i] & 0xf0) != 0) 
          			{
          				this.track3Encoding = TRACKENCODING_7BIT;
          				break;
          			}
         		}
          		if (this.track3Encoding == TRACKENCODING_4BIT) 
          		{
          			for (int i = 0, l = track3Data.length; i < l; i++) 
          			{
          				track3Data[i] += (byte) 0x30;
              		}
          		}
          		Tracer.trace(4,className,
  	  		             "POSSMSREventContainer()",
  				         "track3 decoded" );
          	}
          }
      
          
          // Parsing runs on the track data as it stands after the decode step, so with DecodeData
          // off the parser sees raw values.
          if (serviceState.getParseDecodeData())
          {
          // start parser for tracks 1 && 2
	      if (track1Data.length > 0) 
	      {
	        this.msrDataParser = new POSSMSRDataParser(new ByteArrayInputStream(track1Data));
	        this.msrDataParser.start(1, this);  
	      }
	      if (track2Data.length > 0) 
	      {
		        if (this.msrDataParser == null) 
		        {
		        	this.msrDataParser = new POSSMSRDataParser(new ByteArrayInputStream(track2Data));
		        }
		        else 
		        {
		        	// One parser instance is reused for track 2 if track 1 already built it. Both
		        	// passes write into this container through its setters.
		        	this.msrDataParser.ReInit(new ByteArrayInputStream(track2Data));  //reuse the parser instance
		        }
		        this.msrDataParser.start(2, this);  
	      }
         }
         Tracer.trace(4,className,
                "POSSMSREventContainer()",
                "Track data was parsed" );


          //By definition, if jposEvent is null, no errors were detected
	      if (jposEvent == null)
	      {
 	        Tracer.trace(4,className,
	              "POSSMSREventContainer()",
	              "No errors detected");
	        Tracer.trace(4,className,
		              "POSSMSREventContainer()",
		              "tracks rec'd or'd with tracks requested = " + Integer.toHexString(tracksReceived|tracksRequested));
	              
	        // datalength is now calculated from the individual tracks' lengths...
		    int status = 0;

		    // A DataEvent is only built when at least one received track was also requested; if
		    // nothing requested arrived, jposEvent stays null and no DataEvent is built.
		    if( (tracksReceived & tracksRequested) != 0 )
		    {	    
			    status = track1Data.length   & 0xff;
			    status |= ((track2Data.length << 8) & 0xff00);
			    status |= ((track3Data.length << 16) & 0xff0000);
			    status |= ((trackJData.length << 24) & 0xff000000);
			    // Track lengths are packed one byte per track into the DataEvent status: track 1
			    // in bits 0-7, track 2 in bits 8-15, track 3 in bits 16-23, track J in bits 24-31.
			    // Each length is masked to 8 bits, so a 300 byte track reports 44 (300 & 0xff).
			    // Example: lengths 76, 37, 0, 0 give status 0x0000254C.
			    jposEvent = new DataEvent(eventSource,status);
			    Tracer.trace(4,className,
		              "POSSMSREventContainer()",
		              "Data Event Created, id = " + jposEvent.getSequenceNumber() );
		    }
	      } 
        } catch (Exception e)
        {
	      // Any exception during parsing is turned into a generic failure ErrorEvent. Card level
	      // reporting also clears all track and parsed fields, but they are still filled if
	      // reporting is by track.
	      Tracer.trace(4, className,
	              "POSSMSREventContainer()",
	              "There was an error");
	      //Creating error
          jposEvent =  new ErrorEvent(eventSource, JposConst.JPOS_E_FAILURE, 
				  			  0, 
				  			  JposConst.JPOS_EL_INPUT,
				  			  JposConst.JPOS_ER_CLEAR);
	      Tracer.trace(4, className, 
	              "POSSMSREventContainer()",
	              "Error Event Created in catch, id = " + jposEvent.getSequenceNumber());

	      if( this.errorReportingType == MSR_ERT_CARD )
	      {
	        track1Data = new byte[0];
	        track2Data = new byte[0];
	        track3Data = new byte[0];
	        trackJData = new byte[0];
	        this.accountNumber = "";
	        this.expirationDate = "";
	        this.firstName = "";
	        this.middleInitial = "";
	        this.serviceCode  = "";
	        this.suffix = "";
	        this.surname = "";
	        this.title = "";
	        this.track1Data = new byte[0];
	        this.track1DiscretionaryData =  new byte[0];
	        this.track2Data =  new byte[0];
	        this.track2DiscretionaryData = new byte[0];
	        this.track3Data =  new byte[0];
	        this.trackJData = new byte[0];
	        Tracer.trace(4, className, 
	                "POSSMSREventContainer()",
	                "Fields were reset");
	      }
       } // catch
       finally
       {
	      Tracer.trace(4,className,
	              "POSSMSREventContainer()",
	              "Clean system" );
	      // other threads may be working on the service state,
	      // so the device level update is synchronized on it
	      synchronized (serviceState)
	      {
	 	  //if there was an Event created, then disable the device
	      if (jposEvent != null && 
	          !(jposEvent instanceof ErrorEvent) && 
	          serviceState.getAutoDisable()) 
	      {
	      	try {
	          // 303 and 306 are passed to ioctl as raw request codes; this class only uses them
	          // together with the lock and unlock comments beside them.
	          posDevice.ioctl( 303 );  // lock the device
		      Tracer.trace(4,className,
		              "POSSMSREventContainer()",
		              "No problem at all finished" );
	      	} catch (PosException px)
	      	{
		      Tracer.trace(4,className,
		              "POSSMSREventContainer()",
		              "Problems when locking device" );
	      	}
	      	serviceState.setDeviceEnabled(false);
		    Tracer.trace(4,className,
		              "POSSMSREventContainer()",
		              "Device disable" );
		  }
	      else  // otherwise the device is unlocked after the read
	      {
	      	try {
		          posDevice.ioctl( 306 );  // unlock the device
			      Tracer.trace(4,className,
			              "POSSMSREventContainer()",
			              "Device was unlocked" );
	      	} catch (PosException px){
			      Tracer.trace(4,className,
			              "POSSMSREventContainer()",
			              "Problem when unlocking device" );
	      	}
		    // This runs even when no event was built, so the device is always enabled again after
		    // such a read.
		    serviceState.setDeviceEnabled(true);
		    Tracer.trace(4,className,
		              "POSSMSREventContainer()",
		              "Device enabled" );
	      }
	      }
          Tracer.trace(4,className,"POSSMSREventContainer()",
	      "Exit");
        }
    } // constructor()
    
    
    public String getAccountNumber()
    {
      return accountNumber;
    } // getAccountNumber()

    public String getExpirationDate()
    {
      return expirationDate;
    }

    public String getFirstName()
    {
      return firstName;
    }

    public String getMiddleInitial()
    {
      return middleInitial;
    }

    public String getServiceCode()
    {
      return serviceCode;
    }

    public String getSuffix()
    {
      return suffix;
    }

    public String getSurname()
    {
      return surname;
    }

    public String getTitle()
    {
      return title;
    }

    public byte[] getTrack1DiscretionaryData()
    {
      return track1DiscretionaryData;
    }

    public byte[] getTrack2DiscretionaryData()
    {
      return track2DiscretionaryData;
    }

    public void setAccountNumber(String accountNumber)
    {
      this.accountNumber = accountNumber;
    } // setAccountNumber()

    public void setExpirationDate(String expirationDate)
    {
      this.expirationDate = expirationDate;
    }

    public void setFirstName(String firstName)
    {
      this.firstName = firstName;
    }

    public void setMiddleInitial(String middleInitial)
    {
      this.middleInitial = middleInitial;
    }

    public void setServiceCode(String serviceCode)
    {
      this.serviceCode = serviceCode;
    }

    public void setSuffix(String suffix)
    {
      this.suffix = suffix;
    }

    public void setSurname(String surname)
    {
      this.surname = surname;
    }

    public void setTitle(String title)
    {
      this.title = title;
    }

    public void setTrack1DiscretionaryData(byte[] track1DiscretionaryData)
    {
      this.track1DiscretionaryData = track1DiscretionaryData;
    }

    public void setTrack2DiscretionaryData(byte[] track2DiscretionaryData)
    {
      this.track2DiscretionaryData = track2DiscretionaryData;
    }

    /**
     * fields defining the track type and encodings
     */
    private char track1Type = TRACKTYPE_C;
    private int   track1Encoding = TRACKENCODING_6BIT;
    private int   track2Encoding = TRACKENCODING_4BIT;
    private int   track3Encoding = TRACKENCODING_4BIT;
    private POSSMSRDataParser msrDataParser = null;
    private JposEvent jposEvent = null;
    private int errorReportingType = MSR_ERT_CARD;

    //fields defining the MSRParsedData information
    private String accountNumber = "";
    private String expirationDate = "";
    private String firstName = "";
    private String middleInitial = "";
    private String serviceCode = "";
    private String suffix = "";
    private String surname = "";
    private String title = "";
    private byte[] track1Data = new byte[0];
    private byte[] track1DiscretionaryData = new byte[0];
    private byte[] track2Data = new byte[0];
    private byte[] track2DiscretionaryData = new byte[0];
    private byte[] track3Data = new byte[0];
    private byte[] trackJData = new byte[0];

  } // POSSMSREventContainer
      

  //////////////////////////////////////////////////////////////////////////
  //
  //  JavaPOS 1.10 - 1.12 methods: the POS Subsystem MSR reads only
  //  (CapWritableTracks is MSR_TR_NONE), does not encrypt (CapDataEncryption
  //  is MSR_DE_NONE) and keeps no card properties, so these answer
  //  JPOS_E_ILLEGAL
  //
  //////////////////////////////////////////////////////////////////////////

  public void setTracksToWrite(int tracksToWrite) throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Writing tracks is not supported");
  }

  public void writeTracks(byte[][] data, int timeout) throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Writing tracks is not supported");
  }

  public void setDataEncryptionAlgorithm(int dataEncryptionAlgorithm) throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Data encryption is not supported");
  }

  public void retrieveCardProperty(String name, String[] value) throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Card properties are not supported");
  }
}
