package com.ibm.poss;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Loading this class runs the static block, which builds the one instance; that instance is a
 * thread and only starts if initialization succeeds.
 */
public class PosSubsystem extends Thread implements Errno, Device, PosDef {
	private static boolean systemAvailable = true;
	private static int posInitErrno        = 0;

	private static boolean trace            = false;
	private static boolean debug            = false;
	private final static  boolean assert_   = true;
	private static Vector deviceEventListenerVector = new Vector();

	private static int posNreadTimeout = 0;

	static {
		// Any property value other than exactly "false" turns tracing on, so "true", "1" and ""
		// all enable it.
		if( ! System.getProperty( "TracePosSubsystem", "false" ).equals( "false" )) {
			trace = true;
		}
		// Debug implies trace: setting only DebugPosSubsystem also sets trace.
		if( ! System.getProperty( "DebugPosSubsystem", "false" ).equals( "false" )) {
			debug = true;
			trace = true;
		}
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.static" );
		}
		// The instance is not kept in a field; once started, its running thread keeps it
		// reachable.
		new PosSubsystem();
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.static" );
		}
	}//static

	////////////////////////////
	// private
	////////////////////////////

	private PosSubsystem() {
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.PosSubsystem" );
		}

		// The read timeout is passed to initialize as a named PosArg on every attempt.
		posNreadTimeout = 0;

		// i counts the retries left: with i starting at 4 there are five attempts and at most four
		// 500 ms pauses, about 2 s, before giving up.
		int i = 4;
		PosArg[] args = new PosArg[ 1 ];
		args[ 0 ] = new PosArg( "readTimeout", posNreadTimeout );
		while( true ) {
			try {
				// start by trying to initialize successfully
				PosSubsystem.initialize( "PosSubsystem", "-", args );
			} catch( PosException px ) {
				// After the last failure the error code is kept in posInitErrno, and open()
				// reports it from then on; systemAvailable stays false and the thread is never
				// started.
				if( i == 0 ) {
					posInitErrno      = px.getErrorCode();
					systemAvailable   = false;
					break;
				} else {
					// still have more tries left: wait a bit before retrying
					try {
						// An interrupt only shortens the pause and still uses up a retry.
						Thread.sleep( 500 ); // sleep for a bit
					} catch( Exception x ) {
					}
				}
				i--;
				continue;
			}//catch

			// if we're here, success
			this.setName( "PosSubsystem" );
			// The dispatcher thread is started only after a successful initialize, so run() can
			// assume the native layer is up.
			this.start();
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.PosSubsystem" );
			}
			return; // from constructor
		}//while(forever)
	}//PosSubsystem(constructor)

	/////////////////////////////
	// Public (normal) methods
	/////////////////////////////

	/**
	* Answer whether the system (for this Java Virtual Machine) is operable.
	*/
	public static boolean isSystemAvailable() {
		// This is false if initialization failed, and it also becomes false after the shutdown
		// message has been handled in run().
		return systemAvailable;
	}//isSystemAvailable

	/**
	* Link a SystemEventListener to the POS System Event notification queue.
	* <BR>
	* The SystemEventListener's methods will be called by a Thread
	* created for this sole purpose at the time of this method's invocation.
	* <BR>
	* @param posSystemEventListener        the SystemEventListener to link
	*/
	public static void addSystemEventListener(
		SystemEventListener posSystemEventListener ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.addSystemEventListener" );
			}
			// FIXME: should check for POS system availability here
			SystemEventListenerManager.addSystemEventListener( posSystemEventListener );
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.addSystemEventListener" );
			}
	}//addSystemEventListener

	/**
	* Unlink a SystemEventListener from the POS System Event notification queue.
	* <BR>
	* @param posSystemEventListener        the SystemEventListener to unlink
	*/
	public static void removeSystemEventListener(
		SystemEventListener posSystemEventListener ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.removeSystemEventListener" );
			}
			// Listeners are matched by identity, and only the first matching messenger is removed
			// and killed.
			SystemEventListenerManager.removeSystemEventListener( posSystemEventListener );
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.removeSystemEventListener" );
			}
	}//removeSystemEventListener

	/**
	* Answer whether the given device is online.
	* <BR>
	* @param  posNdeviceNumber    device number of the device to verify
	* @param  posNslotNumber      slot number of the device to verify
	* @param  posNportNumber      port number of the device to verify
	* @return  boolean            true  if the device is online,
	*                             false if the device is not online
	*/
	public static boolean isDeviceOnline(
		int posNdeviceNumber, int posNslotNumber, int posNportNumber ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.isDeviceOnline" );
			}
			// A location never reported online, or one reported offline, answers false.
			boolean rc = DeviceState.isOnline(
				posNdeviceNumber, posNslotNumber, posNportNumber );
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.isDeviceOnline == " +
					(rc ? "true" : "false" ));
			}
			return rc;
	}//isDeviceOnline

	/**
	* Thread run method.  This is the class's workhorse.
	*/
	public void run() {
		// This loop reads one queue message at a time and dispatches it: -1 shuts down, device
		// online/offline events go to every listener at that location and to the system listeners,
		// and any other message goes to the first listener whose descriptor matches.
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.run" );
		}

		int posNdeviceNumber      = -1;
		int posNslotNumber        = -1;
		int posNportNumber        = -1;
		int descriptor            = -1;

		DeviceEventListener deviceEventListener = null;

		PosQMsg posQMsg = null;
		int     msg     = 0;
		for( ; ; ) {
			//
			// read in a message off the queue:
			//
			posQMsg = new PosQMsg();
			// read(PosQMsg) passes the raw errno through without remapping, so code 337 still
			// reaches the switch below; if it went through remapErrno it would become 317 and
			// shutdown would never be detected.
			try {
				read( posQMsg );
				msg = posQMsg.getMsg();
			} catch( PosException px ) {
				// insurance only:
				try {
					// The pause keeps a read that fails again and again from spinning the CPU.
					sleep( 100 );
				} catch( InterruptedException ix ) {// ignore
				}
				switch( px.getErrorCode() ) {
				// 337 is turned into the -1 message, which ends this thread.
				case 337: // "Device not configured"
					// Done! (this only happens when the shutdown hook forces it)
					msg = -1;
					break; // from switch
				default:
					// Any other read error drops the message and goes back to reading.
					continue; // from for loop (try again)
				}
			}
			//
			// message received
			//
			if( trace ) {
				System.err.print( "\tPosSubsystem.run: event occurred: " );
				switch( msg ) {
				// -1 is the internal shutdown marker made from error 337 above; it never comes
				// from a real device.
				case -1:                       System.err.println( "Poison Cookie! AHHHHHHHH!!!!" ) ; break;
				case POSM_KBD_STATUS_CHANGE:   System.err.println( "POSM_KBD_STATUS_CHANGE"    ) ; break;
				case POSM_KBD_WM_CHAR:         System.err.println( "POSM_KBD_WM_CHAR"          ) ; break;
				case POSM_MSR_DATA_AVAIL:      System.err.println( "POSM_MSR_DATA_AVAIL"       ) ; break;
				case POSM_PRN_CHASE_COMPLETE:  System.err.println( "POSM_PRN_CHASE_COMPLETE"   ) ; break;
				case POSM_PRN_PRINTER_ERROR:   System.err.println( "POSM_PRN_PRINTER_ERROR"    ) ; break;
				case POSM_PRN_STATUS_CHANGE:   System.err.println( "POSM_PRN_STATUS_CHANGE"    ) ; break;
				case POSM_RS232_BREAK_DETECTED:System.err.println( "POSM_RS232_BREAK_DETECTED" ) ; break;
				case POSM_RS232_DATA_AVAIL:    System.err.println( "POSM_RS232_DATA_AVAIL"     ) ; break;
				case POSM_RS232_XMIT_ABORT:    System.err.println( "POSM_RS232_XMIT_ABORT"     ) ; break;
				case POSM_RS232_XMIT_COMPLETE: System.err.println( "POSM_RS232_XMIT_COMPLETE"  ) ; break;
				case POSM_SCAN_DATA_AVAIL:     System.err.println( "POSM_SCAN_DATA_AVAIL"      ) ; break;
				case POSM_SYS_DEVICE_OFFLINE:  System.err.println( "POSM_SYS_DEVICE_OFFLINE"   ) ; break;
				case POSM_SYS_DEVICE_ONLINE:   System.err.println( "POSM_SYS_DEVICE_ONLINE"    ) ; break;
				case POSM_TILL_CLOSED:         System.err.println( "POSM_TILL_CLOSED"          ) ; break;
				case POSM_TILL_OPENED:         System.err.println( "POSM_TILL_OPENED"          ) ; break;
				case POSM_PRN_DATA_AVAIL:      System.err.println( "POSM_PRN_DATA_AVAIL"       ) ; break;
				case POSM_PRN_FISCAL_ERROR:    System.err.println( "POSM_PRN_FISCAL_ERROR"     ) ; break;
				case POSM_PRN_FISCAL_STATUS:   System.err.println( "POSM_PRN_FISCAL_STATUS"    ) ; break;
				case POSM_SYS_DEVICE_RELEASED: System.err.println( "POSM_SYS_DEVICE_RELEASED"  ) ; break;
				case POSM_TOUCH_DATA:          System.err.println( "POSM_TOUCH_DATA"           ) ; break;
				default:                       System.err.println( msg + "???"                ) ; break;
				}//switch
			}//if( trace )
			//
			// dispatch the message
			//
			switch( msg ) {
			// The shutdown order matters: device state is marked offline, each device listener and
			// then the system listeners are told, and only after that are the devices released by
			// Pos.term().
			case -1: // POISON!!! (ie: shutdown requested by shutdown hook)
				// no more system available
				systemAvailable = false;
				// send offline event to all listeners
				for( Enumeration e = DeviceState.takeAllDevicesOffline();
				     e.hasMoreElements(); ) {
					posQMsg            = (PosQMsg) e.nextElement();
					// Address layout in mp1: slot is the top byte, port the middle-top, device the
					// middle-bottom, and type the bottom; subtype is the bottom byte of mp2.
					// Masking with 0xff gives 0..255, so the byte 0xFE becomes 254, not -2.
					posNdeviceNumber   = posQMsg.getMp1MiddleBottomByte() & 0xff;
					posNslotNumber     = posQMsg.getMp1TopByte()          & 0xff;
					posNportNumber     = posQMsg.getMp1MiddleTopByte()    & 0xff;
					// Let the device listeners for this location know about the "offline" state
					synchronized( deviceEventListenerVector ) {
						for( Enumeration listeners = deviceEventListenerVector.elements();
						     listeners.hasMoreElements(); ) {
							deviceEventListener = (DeviceEventListener) listeners.nextElement();
							if(        deviceEventListener.getPosNdeviceNumber() == posNdeviceNumber
							        && deviceEventListener.getPosNslotNumber()   == posNslotNumber
							        && deviceEventListener.getPosNportNumber()   == posNportNumber ) {
								// A failing listener must not stop the others from getting the
								// offline notice.
								try {
									deviceEventListener.deviceEventOccurred( posQMsg );
								} catch( Exception x ) {
								}
							}//if
						}//for
					}//sync
					// Let all the POSS system listeners know about the "offline" state
					SystemEventListenerManager.systemEventOccurred( posQMsg );
				}//for
				// release the devices
				Pos.term();
				// finished
				return;
			// Both cases share the same path: device listeners are matched on the full
			// device/slot/port location, not on a descriptor.
			case POSM_SYS_DEVICE_OFFLINE:
			case POSM_SYS_DEVICE_ONLINE:
				posNdeviceNumber = posQMsg.getMp1MiddleBottomByte() & 0xff;
				posNslotNumber   = posQMsg.getMp1TopByte()          & 0xff;
				posNportNumber   = posQMsg.getMp1MiddleTopByte()    & 0xff;
				//
				// show address data?
				//
				if( trace ) {
					System.err.println( "\t\tPosNdeviceNumber : 0x" +
				   		Integer.toHexString( posNdeviceNumber ));
					System.err.println( "\t\tPosNslotNumber   : 0x" +
				   		Integer.toHexString( posNslotNumber ));
					System.err.println( "\t\tPosNportNumber   : 0x" +
				   		Integer.toHexString( posNportNumber ));
				}//if( trace )
				//
				// find listeners for this location
				//
				synchronized( deviceEventListenerVector ) { // insurance
					for( Enumeration e = deviceEventListenerVector.elements();
					     e.hasMoreElements(); ) {
						deviceEventListener = (DeviceEventListener) e.nextElement();
						if(        deviceEventListener.getPosNdeviceNumber() == posNdeviceNumber
						        && deviceEventListener.getPosNslotNumber()   == posNslotNumber
						        && deviceEventListener.getPosNportNumber()   == posNportNumber ) {
							// Exceptions thrown by a listener are swallowed so that one bad
							// listener does not end the dispatcher thread.
							try {
								// note: the device event listener is responsible
								//       for determining whether or not it is
								//       listening to a particular event
								deviceEventListener.deviceEventOccurred( posQMsg );
							} catch( Exception x ) {
							}
						}//if
					}//for
				}//sync
				//
				// Whether or not there were any listeners for this location,
				// let all the POSS system listeners know about the "online/offline"
				// state (note that the system listeners might just be waiting for
				// a particular listener to go "offline" in order to unconfigure an
				// old one and configure a new one when its device goes "online")
				//
				SystemEventListenerManager.systemEventOccurred( posQMsg );
				break; // from switch
			default:
				// For all other messages the mp1 bottom byte holds the open descriptor, 0..255
				// after masking.
				descriptor = posQMsg.getMp1BottomByte() & 0xff;
				//
				// find the single listener for this descriptor
				//
				synchronized( deviceEventListenerVector ) { // this is insurance only
					for( Enumeration e = deviceEventListenerVector.elements();
					     e.hasMoreElements(); ) {
						deviceEventListener = (DeviceEventListener) e.nextElement();
						// Only the first listener with this descriptor gets the message.
						if( deviceEventListener.getDescriptor() == descriptor ) {
							try {
								deviceEventListener.deviceEventOccurred( posQMsg );
							} catch( Exception x ) {
							}
							break; // from for loop
						}//if
					}//for
				}//sync
			}//switch
			// This gives the messenger threads, which were just posted to, a chance to run.
			Thread.yield(); // co-operate if possible
		}//for(forever)
	}//run

	////////////////////////////////////
	// package methods (POSS/POSSDEF)
	////////////////////////////////////

	static PosQMsg getOnlinePosQMsg(
		int posNdeviceNumber, int posNslotNumber, int posNportNumber ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.getOnlinePosQMsg" );
				System.err.println( "<-- Exit : PosSubsystem.getOnlinePosQMsg" );
			}
			// The ints are narrowed to bytes to match the stored state, so 255 and -1 name the
			// same location. Answers null if the device is unknown or offline.
			return DeviceState.getOnlinePosQMsg(
				(byte) posNdeviceNumber, (byte) posNslotNumber, (byte) posNportNumber );
	}//getOnlinePosQMsg

	static void addDeviceEventListener( DeviceEventListener deviceEventListener ) {
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.addDeviceEventListener" );
		}
		// Registered listeners get location events by device/slot/port and other events by
		// descriptor; see run().
		deviceEventListenerVector.addElement( deviceEventListener );
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.addDeviceEventListener" );
		}
	}//addDeviceEventListener

	static void removeDeviceEventListener( DeviceEventListener deviceEventListener ) {
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.removeDeviceEventListener" );
		}
		deviceEventListenerVector.removeElement( deviceEventListener );
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.removeDeviceEventListener" );
		}
	}//removeDeviceEventListener

	/**
	* Closes the device designated by the supplied descriptor.
	* <BR>
	* Waits a moment before closing.  Driver errnos are remapped and
	* thrown as a PosException.
	* <BR>
	* @param       int descriptor -- descriptor of the device handle
	* @exception   PosException if the close fails
	*/
	static synchronized void close( int descriptor ) throws PosException {
		// Like every synchronized static method here, this holds the class lock, and that includes
		// the 1 s pause, so reads, writes and ioctls from other threads wait for it.
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.close" );
		}

		// pause briefly before closing the device
		try {
			Thread.sleep( 1000 );
		} catch( InterruptedException ix ) {
		}

		int errno; // for error reporting only
		if( Pos.close( descriptor ) == -1 ) {
			// Remapping turns 337 into 317 for callers; only the dispatcher's queue read sees 337
			// itself.
			errno = remapErrno( Pos.errno() );
			throw new PosException( errno, "PosClose == -1, errno == " + errno );
		}

		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.close" );
		}
	}//close

	/**
	* Initialize POSS.
	* <BR>
	* This static method initializes returns nothing.  It throws a PosException
	* if there's a problem.
	* <BR>
	* @param  applicationName     (String) name of application
	* @param  resourceFileName    (String) name of resource file
	* @param  posArgArray         (PosArg[]) array of PosArgs
	* @exception PosException if initialize fails
	*/
	static synchronized void initialize(
		String applicationName,
		String resourceFileName,
		PosArg[] posArgArray ) throws PosException {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.initialize" );
			}
			// On failure the errno is not remapped, so the constructor stores the raw value in
			// posInitErrno.
			if( Pos.initialize( applicationName, resourceFileName, posArgArray ) == -1 ) {
				throw new PosException( Pos.errno(),
					"PosInitialize == -1, errno == " + Pos.errno()
				);
			}
			// insurance: register a shutdown hook for this JVM:
			Runtime.getRuntime().addShutdownHook(
				new ShutdownHook()
			);
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.initialize" );
			}
	}//initialize

	static synchronized void ioctl(
		int descriptor,
		int deviceRequestCode,
		PosArg[] posArgsArray,
		int posNbytesTransferred
	) throws PosException {
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.ioctl" );
		}
		int errno;
		// posNbytesTransferred is passed by value, so the count is not returned to the caller.
		if( Pos.ioctl( descriptor, deviceRequestCode , posArgsArray, posNbytesTransferred ) == -1 ) {
			errno = remapErrno( Pos.errno() );
			throw new PosException( errno, "PosIOCtl == -1, errno == " + errno );
		}
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.ioctl" );
		}
	}//ioctl

	static synchronized int open(
		String deviceName, String accessMode, PosArg[] posArgArray )
		throws PosException
	{
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.open" );
		}
		if( trace ) {
			System.err.println( "\tPosSubsystem.open: PosArgs:" );
			// Integer values print in hex; the other values use print without a newline, so they
			// run into the next entry.
			for( int i = 0; i < posArgArray.length; i++ ) {
				System.err.print( "\t\t"+posArgArray[ i ].getName() + ": " );
				Object value = posArgArray[ i ].getValue();
				if( value instanceof Integer ) {
					System.err.println( "0x" + Integer.toHexString( ((Integer)value).intValue() ));
				}else{
					System.err.print( value );
				}
			}//for
		}
		int rc = Pos.open( deviceName, accessMode, posArgArray );
		if( rc == -1 ) {
			// Once initialization has failed, every failed open reports 317 with the saved init
			// errno in the message, in place of the open errno.
			if( posInitErrno != 0 ) {
				throw new PosException( 317,
					"PosInitialize == -1, errno == " + posInitErrno
				);
			}
			int errno = remapErrno( Pos.errno() );
			throw new PosException( errno, "PosOpen == -1, errno == " + errno );
		}
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.open" );
		}

		return rc;
	}//open

	/**
	* Attempt to read from a device.
	* <BR>
	* Driver errnos are remapped and thrown as a PosException.
	* Reads are not retried.
	* <BR>
	* @param  descriptor  descriptor of device to be read
	* @param  buffer      buffer receiving the data read
	* @return int         value answered by Pos.read()
	*/
	static synchronized int read( int descriptor, byte[] buffer ) throws PosException
	{
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.read" );
		}
		// Success is any value other than -1, including 0.
		int rc = Pos.read( descriptor, buffer );
		if( rc == -1 ) {
			int errno = remapErrno( Pos.errno() );
			throw new PosException( errno, "PosRead == -1, errno == " + errno );
		}
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.read" );
		}
		return rc;
	}//read

	static synchronized int read( PosQMsg posQMsg ) throws PosException {
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.read" );
		}

		int rc = Pos.read( posQMsg );
		// Success here means a whole message was read; a short read also throws, even if rc is not
		// -1.
		if( rc != posQMsg.length() ) {
			int errno = Pos.errno();
			throw new PosException( errno, "PosRead == -1, errno == " + errno );
		}
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.read" );
		}
		return rc;
	}//read

	/**
	* Simply calls Pos.read() for the scale.
	* <BR>
	* Maps any Errnos caught to POSS POSSERR_* error codes and throws a PosException
	* if error occurs.  Answers the data from a successful read of the scale device.
	* <BR>
	* @param  descriptor       descriptor to the scale device
	* @param  posScaleData     an instance of PosScaleData used by the
	*                          native code to store the values read off of the scale
	* @return int = return number
	*/
	static synchronized int read(
		int descriptor, PosScaleData posScaleData )
		throws PosException {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.read" );
			}
			// The native call fills posScaleData in place; the return value is only checked
			// against -1.
			int rc = Pos.read( descriptor, posScaleData );
			if( rc == -1 ) {
				int errno = remapErrno( Pos.errno() );
				throw new PosException( errno, "PosRead == -1, errno == " + errno );
			}

			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.read" );
			}
			return rc;
	}//read

	static synchronized void term() throws PosException {
		if( trace ) {
			System.err.println( "--> Entry: PosSubsystem.term" );
		}
		// Unlike the other wrappers, this does not check the result of Pos.term().
		Pos.term();
		if( trace ) {
			System.err.println( "<-- Exit : PosSubsystem.term" );
		}
	}//term

	/**
	* Write bytes to the device defined by its descriptor.
	* <BR>
	* Pos.write() returns an integer telling the number of bytes written.
	* <BR>
	* @param  descriptor    (int) descriptor of device to be written to
	* @param  buffer        (byte[]) pointer to bytes to write out
	* @param  length        (int) number of bytes to write
	* @return               (int) number written
	*/
	static synchronized int write( int descriptor, byte[] buffer, int length )
		throws PosException {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.write" );
			}
			// A partial write is not an error here; the caller must compare rc with length.
			int rc = Pos.write( descriptor, buffer, length );
			if( rc == -1 ) {
				int errno = remapErrno( Pos.errno() );
				throw new PosException( errno, "PosWrite == -1, errno == " + errno );
			}
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.write" );
			}
			return rc;
	}//write

	static synchronized int write( int descriptor, String s )
		throws PosException {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.write" );
			}
			int rc = Pos.write( descriptor, s );
			if( rc == -1 ) {
				int errno = remapErrno( Pos.errno() );
				throw new PosException( errno, "PosWrite == -1, errno == " + errno );
			}
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.write" );
			}
			return rc;
	}//write

	static synchronized int write( int descriptor, byte[] buffer )
		throws PosException {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem.write" );
			}
			int rc = Pos.write( descriptor, buffer );
			if( rc == -1 ) {
				int errno = remapErrno( Pos.errno() );
				throw new PosException( errno, "PosWrite == -1, errno == " + errno );
			}
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem.write" );
			}
			return rc;
	}//write

	////////////////////////////
	// private methods
	////////////////////////////

	private static int remapErrno( int errno ) {
		// Only 337 is remapped, to 317; every other errno passes through unchanged.
		switch( errno ) {
		case 337: // "Device not configured"
			errno = 317;
			break;
		}//switch
		return errno;
	}//remapErrno

	////////////////////////////
	// private static classes
	////////////////////////////

	/**
	* System Event Listener manager
	*/
	private static abstract class SystemEventListenerManager {
		/**
		 * It holds one SystemEventMessenger per added listener; each messenger thread calls its
		 * listener, so a slow listener does not hold up the dispatcher.
		 */
		private static Vector messengerVector = new Vector();

		static void addSystemEventListener( SystemEventListener systemEventListener ) {
			if( trace ) {
				System.err.println(
					"--> Entry: PosSubsystem$SystemEventListenerManager.addSystemEventListener" );
			}
			// The messenger queues the current online devices when it is built, so a new listener
			// first gets an online event for every device already known to be up.
			SystemEventMessenger messenger = new SystemEventMessenger( systemEventListener );

			messengerVector.addElement( messenger );
			if( trace ) {
				System.err.println(
					"<-- Exit : PosSubsystem$SystemEventListenerManager.addSystemEventListener" );
			}
		}//addSystemEventListener

		static void removeSystemEventListener( SystemEventListener systemEventListener ) {
			if( trace ) {
				System.err.println(
					"--> Entry: PosSubsystem$SystemEventListenerManager.removeSystemEventListener" );
			}
			SystemEventMessenger messenger = null;
			synchronized( messengerVector ) {
				for( Enumeration e = messengerVector.elements(); e.hasMoreElements(); ) {
					messenger = (SystemEventMessenger) e.nextElement();
					if( messenger.getListener() == systemEventListener ) {
						// Removing inside the Enumeration loop only works because the loop breaks
						// right away.
						messengerVector.removeElement( messenger );
						messenger.kill();
						break;// from for
					}//if
				}//for
			}//sync
			if( trace ) {
				System.err.println(
					"<-- Exit : PosSubsystem$SystemEventListenerManager.removeSystemEventListener" );
			}
		}//removeSystemEventListener

		// package called only!
		static void systemEventOccurred( PosQMsg posQMsg ) {
			if( trace ) {
				System.err.println(
					"--> Entry: PosSubsystem$SystemEventListenerManager.systemEventOccurred" );
			}
			// First, save the state of the devices:
			DeviceState.update( posQMsg );

			synchronized( messengerVector ) {
				for( Enumeration e = messengerVector.elements(); e.hasMoreElements(); ) {
					((SystemEventMessenger) e.nextElement()).post( posQMsg );
				}
			}//sync
			if( trace ) {
				System.err.println(
					"<-- Exit : PosSubsystem$SystemEventListenerManager.systemEventOccurred" );
			}
		}//systemEventOccurred
	}//SystemEventListenerManager

	/**
	* Class used to store the state of a device.
	*/
	private static class DeviceState implements PosDef {
		/**
		 * Entries are only ever added (see update); an offline device keeps its entry with online
		 * set to false.
		 */
		private static Vector deviceStateVector = new Vector();

		private byte deviceNumber;
		private byte slotNumber;
		private byte portNumber;
		private byte type;
		private byte subtype;

		private boolean online = true;

		/**
		 * The constructor adds itself to deviceStateVector; update() calls it while holding that
		 * Vector's lock.
		 */
		private DeviceState( byte deviceNumber, byte slotNumber, byte portNumber, byte type, byte subtype ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$DeviceState.DeviceState" );
			}
			this.deviceNumber = deviceNumber;
			this.slotNumber   = slotNumber;
			this.portNumber   = portNumber;
			this.type         = type;
			this.subtype      = subtype;

			deviceStateVector.addElement( this );

			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$DeviceState.DeviceState" );
			}
		}//DeviceState

		static boolean isOnline( int posNdeviceNumber, int posNslotNumber, int posNportNumber ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$DeviceState.isOnline" );
			}
			DeviceState deviceState = null;
			boolean online = false;

			// The narrowing matches the stored bytes, so a caller's 255 and a stored -1 name the
			// same device.
			byte deviceNumber = (byte) posNdeviceNumber;
			byte slotNumber   = (byte) posNslotNumber;
			byte portNumber   = (byte) posNportNumber;

			synchronized( deviceStateVector ) {
				for( Enumeration e = deviceStateVector.elements();
				     e.hasMoreElements(); ) {
					deviceState = (DeviceState) e.nextElement();
					if(      deviceState.deviceNumber == deviceNumber
					      && deviceState.slotNumber   == slotNumber
					      && deviceState.portNumber   == portNumber ) {
						online = deviceState.online;
						break;
					}
					deviceState = null;
				}//for
			}//sync
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$DeviceState.isOnline" );
			}
			return online;
		}//isOnline

		/**
		* Answers a synthesized POS system event for the designated
		* device's current state, or null if the device is not known
		* to be online.  A message answered always has a type of
		* POSM_SYS_DEVICE_ONLINE.
		* <BR>
		* @param deviceNumber  (byte)  the device number
		* @param slotNumber    (byte)  the slot number
		* @param portNumber    (byte)  the port number
		* @return              (PosQMsg)  the answered message
		*/
		static PosQMsg getOnlinePosQMsg(
			byte deviceNumber, byte slotNumber, byte portNumber ) {
				if( trace ) {
					System.err.println(
						"--> Entry: PosSubsystem$DeviceState.getOnlinePosQMsg" );
				}

				DeviceState deviceState = null;

				PosQMsg posQMsg = null;

				synchronized( deviceStateVector ) {
					for( Enumeration e = deviceStateVector.elements();
					     e.hasMoreElements(); ) {
						deviceState = (DeviceState) e.nextElement();

						if(      deviceState.deviceNumber == deviceNumber
							  && deviceState.slotNumber   == slotNumber
						      && deviceState.portNumber   == portNumber
						      && deviceState.online ) {
							// The message gets the same byte layout that run() and the messenger
							// decode.
							posQMsg = new PosQMsg( POSM_SYS_DEVICE_ONLINE );

							posQMsg.setMp1TopByte(          deviceState.slotNumber   );
							posQMsg.setMp1MiddleTopByte(    deviceState.portNumber   );
							posQMsg.setMp1MiddleBottomByte( deviceState.deviceNumber );
							posQMsg.setMp1BottomByte(       deviceState.type         );
							posQMsg.setMp2BottomByte(       deviceState.subtype      );
							break;
						}
						deviceState = null;
					}//for
				}//sync

				if( trace ) {
					System.err.println(
						"<-- Exit : PosSubsystem$DeviceState.getOnlinePosQMsg" );
				}
				return posQMsg;
		}//getOnlinePosQMsg

		/**
		* Constructs a Vector of PosQMsgs from the device(s).
		* <BR>
		* Synthesized POS system events for all "currently online"
		* devices are answered in an Enumeration.  These synthesized
		* events are constructed from the cached (ie: current)
		* state of the devices.  All answered messages will be
		* POSM_SYS_DEVICE_ONLINE PosQMsgs.
		*/
		static Enumeration getOnlinePosQMsgs() {
			// This builds a snapshot: the Enumeration answered walks a new Vector, so later state
			// changes do not affect it.
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$DeviceState.getOnlinePosQMsgs" );
			}

			Vector posQMsgVector = new Vector();

			DeviceState deviceState = null;

			PosQMsg posQMsg = null;

			synchronized( deviceStateVector ) {
				for( Enumeration e = deviceStateVector.elements(); e.hasMoreElements(); ) {
					deviceState = (DeviceState) e.nextElement();

					if( deviceState.online ) {
						posQMsg = new PosQMsg( POSM_SYS_DEVICE_ONLINE );

						posQMsg.setMp1TopByte(          deviceState.slotNumber   );
						posQMsg.setMp1MiddleTopByte(    deviceState.portNumber   );
						posQMsg.setMp1MiddleBottomByte( deviceState.deviceNumber );
						posQMsg.setMp1BottomByte(       deviceState.type         );
						posQMsg.setMp2BottomByte(       deviceState.subtype      );
						posQMsgVector.addElement( posQMsg );
						if( trace ) {
							System.err.println(
								"\tSynthesized an online msg for d/s/p 0x" +
									Integer.toHexString( deviceState.deviceNumber & 0xff ) + "/0x" +
									Integer.toHexString( deviceState.slotNumber   & 0xff ) + "/0x" +
									Integer.toHexString( deviceState.portNumber   & 0xff ) +
									" type=0x"    + Integer.toHexString(deviceState.type&0xff) +
									" subtype=0x" + Integer.toHexString(deviceState.subtype&0xff) );
							System.err.println(
								"\tverifying PosQMsg: d/s/p 0x" +
									Integer.toHexString( posQMsg.getMp1MiddleBottomByte()&0xff) + "/0x" +
									Integer.toHexString( posQMsg.getMp1TopByte()&0xff) + "/0x" +
									Integer.toHexString( posQMsg.getMp1MiddleTopByte()&0xff) +
									" type=0x" + Integer.toHexString( posQMsg.getMp1BottomByte() ) +
									" subtype=0x" + Integer.toHexString( posQMsg.getMp2BottomByte() ) );
						}//if( trace )
					}
					deviceState = null;
				}//for
			}//sync

			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$DeviceState.getOnlinePosQMsgs" );
			}
			return posQMsgVector.elements();
		}//getOnlinePosQMsgs

		/**
		* Update the online/offline state of the device that this
		* message concerns, if this was a message of such.
		*/
		static void update( PosQMsg posQMsg ) {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$DeviceState.update" );
			}
			int msg = posQMsg.getMsg();
			// Other message types leave the state unchanged.
			if( msg == POSM_SYS_DEVICE_OFFLINE||msg== POSM_SYS_DEVICE_ONLINE ) {
				byte deviceNumber = posQMsg.getMp1MiddleBottomByte();
				byte slotNumber   = posQMsg.getMp1TopByte();
				byte portNumber   = posQMsg.getMp1MiddleTopByte();

				boolean online = (msg == POSM_SYS_DEVICE_ONLINE);

				if( trace ) {
					System.err.println( "\tdeviceNumber: 0x" +
						Integer.toHexString( deviceNumber & 0xff ));
					System.err.println( "\tslotNumber:   0x" +
						Integer.toHexString( slotNumber & 0xff ));
					System.err.println( "\tportNumber:   0x" +
						Integer.toHexString( portNumber & 0xff ));
					System.err.println( "\tonline:      " + (online ? "true" : "false" ));
				}//if( trace )

				DeviceState deviceState = null;
				synchronized( deviceStateVector ) {
					for( Enumeration e = deviceStateVector.elements();
					     e.hasMoreElements(); ) {
						deviceState = (DeviceState) e.nextElement();

						if(      deviceState.deviceNumber == deviceNumber
						      && deviceState.slotNumber   == slotNumber
						      && deviceState.portNumber   == portNumber ) {
							// the device already exists in the vector
							deviceState.online = online;
							break;
						}
						deviceState = null;
					}//for
					// An offline event for a device never seen online creates no entry, so
					// isDeviceOnline stays false for it.
					if( ( deviceState == null) && online ) {
						// the device doesn't exist in the vector and
						// is online, create it and add it
						byte type    = posQMsg.getMp1BottomByte();
						byte subtype = posQMsg.getMp2BottomByte();
						deviceState = new DeviceState(
							deviceNumber, slotNumber, portNumber, type, subtype );
					}//if
				}//sync
			}//if
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$DeviceState.update" );
			}
		}//update

		/**
		* Construct a Vector of PosQMsgs from the "now being offline" device(s).
		* <BR>
		* Set the internal state of the devices to "offline".
		* Construct an offline PosQMsg for each device and add it
		* to the Vector.
		* <BR>
		* Answer an Enumeration of the Vector so created.
		*/
		static Enumeration takeAllDevicesOffline() {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$DeviceState.takeAllDevicesOffline" );
			}

			Vector posQMsgVector = new Vector();

			DeviceState deviceState = null;

			PosQMsg posQMsg = null;

			synchronized( deviceStateVector ) {
				for( Enumeration e = deviceStateVector.elements(); e.hasMoreElements(); ) {
					deviceState        = (DeviceState) e.nextElement();
					// Every known device is marked offline and gets an offline message, even if it
					// was already offline.
					deviceState.online = false;
					posQMsg            = new PosQMsg( POSM_SYS_DEVICE_OFFLINE );
					posQMsg.setMp1TopByte(          deviceState.slotNumber   );
					posQMsg.setMp1MiddleTopByte(    deviceState.portNumber   );
					posQMsg.setMp1MiddleBottomByte( deviceState.deviceNumber );
					posQMsg.setMp1BottomByte(       deviceState.type         );
					posQMsg.setMp2BottomByte(       deviceState.subtype      );
					posQMsgVector.addElement( posQMsg );
					if( trace ) {
						System.err.println( "\tSynthesized an offline msg for d/s/p 0x" +
							Integer.toHexString( deviceState.deviceNumber & 0xff ) + "/0x" +
							Integer.toHexString( deviceState.slotNumber   & 0xff ) + "/0x" +
							Integer.toHexString( deviceState.portNumber   & 0xff ) +
							" type=0x"    + Integer.toHexString(deviceState.type&0xff) +
							" subtype=0x" + Integer.toHexString(deviceState.subtype&0xff) );
						System.err.println(
								"\tverifying PosQMsg: d/s/p 0x" +
									Integer.toHexString( posQMsg.getMp1MiddleBottomByte()&0xff) + "/0x" +
									Integer.toHexString( posQMsg.getMp1TopByte()&0xff) + "/0x" +
									Integer.toHexString( posQMsg.getMp1MiddleTopByte()&0xff) +
									" type=0x" + Integer.toHexString( posQMsg.getMp1BottomByte() ) +
									" subtype=0x" + Integer.toHexString( posQMsg.getMp2BottomByte() ) );
					}//if( trace )
					deviceState = null;
				}
			}//sync

			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$DeviceState.takeAllDevicesOffline" );
			}
			return posQMsgVector.elements();
		}//takeAllDevicesOffline
	}//DeviceState

	/**
	* Simple System Event Listener messenger thread
	*/
	private static class SystemEventMessenger extends Thread implements PosDef {
		/**
		 * Each messenger has its own queue, read only by its own run loop.
		 */
		private Queue queue                             = new Queue();
		private SystemEventListener listener = null;

		SystemEventMessenger( SystemEventListener listener ) { // package
			if( trace ) {
				System.err.println(
					"--> Entry: PosSubsystem$SystemEventMessenger.SystemEventMessenger" );
			}
			this.listener = listener;
			// The thread starts before the backlog is posted; the backlog messages are queued and
			// delivered in order once it runs.
			this.start();
			for( Enumeration e = DeviceState.getOnlinePosQMsgs() ; e.hasMoreElements(); ) {
				post( (PosQMsg) e.nextElement() );
			}
			if( trace ) {
				System.err.println(
					"<-- Exit : PosSubsystem$SystemEventMessenger.SystemEventMessenger" );
			}
		}//SystemEventMessenger constructor

		SystemEventListener getListener() { // package
			if( trace ) {
				System.err.println(
					"--> Entry: PosSubsystem$SystemEventMessenger.getListener" );
				System.err.println(
					"<-- Exit : PosSubsystem$SystemEventMessenger.getListener" );
			}
			return listener;
		}//getListener

		void post( PosQMsg posQMsg ) { // package
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$SystemEventMessenger.post" );
			}
			// At 200 queued messages new ones are dropped without notice, so a listener that
			// blocks loses events instead of growing the queue.
			if( queue.size() < 200 ) {
				queue.write( posQMsg );
			}
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$SystemEventMessenger.post" );
			}
		}//post

		/**
		* Kill this thread from a normal thread.
		*/
		private void kill() {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$SystemEventMessenger.kill" );
			}
			// Pending events are dropped, so the -1 message is the next one run() reads.
			queue.clear();
			queue.write( new PosQMsg( -1 ) ); // poison cycle
			queue = null;
			if( trace ) {
				System.err.println( "<-- Exit : PosSubsystem$SystemEventMessenger.kill" );
			}
		}//kill

		/**
		* Thread run method.
		*/
		public void run() {
			if( trace ) {
				System.err.println( "--> Entry: PosSubsystem$SystemEventMessenger.run" );
			}
			PosQMsg posQMsg        = null;

			int posNdeviceNumber;
			int posNslotNumber;
			int posNportNumber;
			byte type;
			byte subtype;

			for( ;; ) {
				// queue.read() is expected to block until a message is there.
				posQMsg = (PosQMsg) queue.read();
				//
				// First, break the message down into its calling convention components
				//
				posNdeviceNumber       = posQMsg.getMp1MiddleBottomByte() & 0xff;
				posNslotNumber         = posQMsg.getMp1TopByte()          & 0xff;
				posNportNumber         = posQMsg.getMp1MiddleTopByte()    & 0xff;
				// type and subtype stay signed bytes, as they are handed to the listener.
				type                   = posQMsg.getMp1BottomByte();
				subtype                = posQMsg.getMp2BottomByte();

				switch( posQMsg.getMsg() ) {
				// Exits the thread; no later message on this queue is handled.
				case -1: // POISON!!!  (ie: posted by kill())
					listener = null; // "solicit a garbage collection"
					if( trace ) {
						System.err.println(
							"<-- Exit : PosSubsystem$SystemEventMessenger.run" );
					}
					return;
				case POSM_SYS_DEVICE_OFFLINE:
					if( trace ) {
						System.err.println( "*** SystemEventMessenger.run: calling listener" +
							".posmSysDeviceOffline(" +
							" 0x" + Integer.toHexString( posNdeviceNumber ) + ", 0x" +
									Integer.toHexString( posNslotNumber   ) + ", 0x" +
									Integer.toHexString( posNportNumber   ) +
							")" );
					}
					// Listener exceptions are caught so one failing callback does not end this
					// messenger; they are printed only when tracing.
					try {
						listener.posmSysDeviceOffline( posNdeviceNumber, posNslotNumber, posNportNumber, type, subtype );
					} catch( Exception x ) {
						if( trace ) {
							System.err.println(
								"*** SystemEventMessenger.run: listener threw exception:" );
							x.printStackTrace();
						}
					}//catch
					break;
				case POSM_SYS_DEVICE_ONLINE:
					if( trace ) {
						System.err.println( "*** SystemEventMessenger.run: calling listener" +
							".posmSysDeviceOnline( 0x" +
							Integer.toHexString( posNdeviceNumber ) + ", 0x" +
							Integer.toHexString( posNslotNumber   ) + ", 0x" +
							Integer.toHexString( posNportNumber   ));
					}
					try {
						listener.posmSysDeviceOnline( posNdeviceNumber, posNslotNumber, posNportNumber, type, subtype );
					} catch( Exception x ) {
						if( trace ) {
							System.err.println(
								"*** SystemEventMessenger.run: listener threw exception:" );
							x.printStackTrace();
						}
					}//catch
				default:
					break;
				}//switch
			}//for(forever)
		}//run
	}//SystemEventMessenger
}//PosSubsystem
