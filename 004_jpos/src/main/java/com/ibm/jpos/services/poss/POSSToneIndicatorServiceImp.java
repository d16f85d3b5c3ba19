package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ToneIndicatorServiceImp;
import com.ibm.jpos.services.ToneIndicatorServiceState;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosException;

import java.util.Vector;

import jpos.JposException;
import jpos.ToneIndicatorConst;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.services.EventCallbacks;

/**
 *
 * Title:        POSSToneIndicatorServiceImp.java
 * Description:  Implementation for ToneIndicatorService component contract for the POSS platform
 *
 *
 */

public class POSSToneIndicatorServiceImp extends POSSDeviceServiceImp implements ToneIndicatorServiceImp, ToneIndicatorConst
{
	//constants
	private static final String className = "POSSToneIndicatorServiceImp";

	//members
	protected ToneIndicatorServiceState serviceState = null;
	private Object eventSource = null;
	private ToneManager toneManager;
	private int outputIDCount = 0;
	private int posNdeviceNumber = -1;    //for differentiating which kind of hardware device this is for (which PosKeyboard subclass, etc.)  // Assign default value as we don't really know the class at this point.

	// flag that will be used to sync with error events
	private Object errorFlag = new Object();

	private static final int TONE_DURATION_PAD = 100; //Interrupt thread for tone duration plus this period to allow for completion of sound after native POSS sound call is made.

	// Represents a request for the ToneManager to generate a tone per the contained parameters
	private class SoundRequest
	{
		int cycles;
		int interSoundWait;
		boolean async;
		int tone1Duration;
		int tone1Pitch;
		int tone1Volume;
		int tone2Duration;
		int tone2Pitch;
		int tone2Volume;
		int interToneWait;

		int outputID;
		int errorCode = 0;

		private SoundRequest(int cycles, int interSoundWait, boolean async, int tone1Duration, int tone1Pitch, int tone1Volume,
							 int tone2Duration, int tone2Pitch, int tone2Volume, int interToneWait)
		{
			this.cycles = cycles;
			this.interSoundWait = interSoundWait;
			this.async = async;
			this.tone1Duration = tone1Duration;
			this.tone1Pitch = tone1Pitch;
			this.tone1Volume = tone1Volume;
			this.tone2Duration = tone2Duration;
			this.tone2Pitch = tone2Pitch;
			this.tone2Volume = tone2Volume;
			this.interToneWait = interToneWait;

			// Output IDs come from one counter shared by every request of this service, so each
			// request gets the next value; it is incremented outside any lock, so the uniqueness
			// relies on callers not constructing requests concurrently.
			this.outputID = ++outputIDCount;
		}
	}

	// Generates tones at the behest of DeviceService methods
	private class ToneManager implements Runnable
	{
		private Vector requestQueue = new Vector();
		/**
		 * The worker thread is created with the manager and started in its constructor, so it runs
		 * from service construction until a JPOS_E_CLOSED request reaches it.
		 */
		private Thread toneThread = new Thread(this);
		private boolean clearProcessed = false;

		private ToneManager()
		{
			toneThread.start();
		}

		// Runs synchronous & asynchronous SoundRequests added to the queue in order
		public void run()
		{
			Tracer.trace(4, className, "ToneManager.run()", "Entry");
			while (true)
			{
				SoundRequest r;
				Tracer.trace(4, className, "ToneManager.run()", "reading request queue");
				synchronized (requestQueue)
				{
					// Idle is set on every pass through the empty-queue wait, so the service
					// reports JPOS_S_IDLE exactly while nothing is queued or playing.
					while (requestQueue.isEmpty())
					{
						try    // Loops and waits until a request is placed in the queue.
						{
							serviceState.setState(JPOS_S_IDLE);
						}
						catch (JposException e)
						{
						}
						// Can safely ignore this exception, it can only be thrown if
						// the given state is JPOS_S_CLOSED which will never be the case here.
						try
						{
							requestQueue.wait();
						}
						catch (InterruptedException ie)
						{
						}
						//todo: probably need to handle this at some point.
					}

					// There is now at least one indicator request in the queue - remove it.
					r = (SoundRequest) requestQueue.elementAt(0);
					requestQueue.removeElementAt(0);  // Removes from queue.
				}
				Tracer.trace(4, className, "ToneManager.run()", "request was read from queue");
				Tracer.trace(4, className, "ToneManager.run()", "request.errorCode == " + r.errorCode);

				// The close marker is checked before any state change, so a closing service stops
				// the thread without going busy or posting events.
				if (r.errorCode == JPOS_E_CLOSED)  //encountered when the service is being closed
				{
					Tracer.trace(4, className, "ToneManager.run()", "request.errorCode == JPOS_E_CLOSED; returning from run()");
					return;
				}

				try
				{
					serviceState.setState(JPOS_S_BUSY);
				}
				catch (JposException e)
				{
					//todo: probably need to handle this at some point.
				}
				// Can come back as JPOS_E_CLOSED if service is closing, but this will get caught anyway
				// in the check above when the error event goes back to us.

				if (r.errorCode == JPOS_SUCCESS)
				{
					Tracer.trace(4, className, "ToneManager.run()", "request.errorCode == JPOS_SUCCESS; processing...");
					try
					{
						// Reset per request; clear() sets this from another thread to end the
						// cycle loop after the current tone pair finishes.
						clearProcessed = false;
						int cycle = 0;
						// JPOS_FOREVER repeats until a clear; otherwise cycles counts tone pairs,
						// so cycles of 0 plays nothing and still completes successfully.
						while ((r.cycles == JPOS_FOREVER || cycle < r.cycles) && !clearProcessed)
						{
							generateTone(r.tone1Duration, r.tone1Pitch, r.tone1Volume);

							if (r.interToneWait > 0)
							{
								Thread.sleep(r.interToneWait);
							}

							generateTone(r.tone2Duration, r.tone2Pitch, r.tone2Volume);

							// The inter-sound wait falls only between cycles, never after the
							// last: for 3 cycles it is slept twice.
							if ((r.cycles == JPOS_FOREVER || cycle < r.cycles - 1) && r.interSoundWait > 0)
							{
								Thread.sleep(r.interSoundWait);
							}

							cycle++;
						}
					}
					catch (InterruptedException e)
					{
					}
					catch (JposException e)
					{
						r.errorCode = e.getErrorCode();
					}
					catch (Exception e)
					{
						Tracer.trace(4, className, "ToneManager.run()", "unexpected exception: " + e.getMessage());
					}

					if (clearProcessed)
					{
					}
				}

				// Synchronous requests get their result through errorCode and a notify; they never
				// post events.
				if (!r.async)
				{
					// Extended errors are reported to the synchronous caller as a failure.
					if (r.errorCode == JPOS_E_EXTENDED)
					{
						// A synchronous caller sees extended errors as JPOS_E_FAILURE.
						r.errorCode = JPOS_E_FAILURE;
					}

					// This is a synchronous request, so notify the waiting thread.
					Tracer.trace(4, className, "ToneManager.run()", "notifying of synchronous request completion");
					synchronized (r)
					{
						r.notify();
					}
					Tracer.trace(4, className, "ToneManager.run()", "notification complete");
				}
				else
				{
					if (r.errorCode == JPOS_E_EXTENDED)
					{
						continue; // Nothing more to do, thrown away.
					}

					if (r.errorCode == JPOS_SUCCESS)
					{
						// Asynchronous - send an output completed event.
						Tracer.trace(4, className, "ToneManager.run()", "posting OutputCompleteEvent");

						// A request cut short by clearOutput gets no OutputCompleteEvent.
						if (clearProcessed)
						{
							continue; // Nothing more to do, thrown away.
						}
						else
						{
							OutputCompleteEvent e = new OutputCompleteEvent(eventSource, r.outputID);

							try
							{
								getEventQueueManager().postEvent(e);
							}
							catch (JposException ex)
							{
								//todo: probably need to handle this at some point.
							}
							// Can come back as JPOS_E_CLOSED if the service is closing, but
							// we can safely ignore this exception here.
						}
					}
					else
					{
						// Error occurred.
						// Post an error event and wait until it has been delivered.
						JposEventContainer event = new POSSToneIndicatorErrorEvent(r.errorCode);
						Tracer.trace(4, className, "ToneManager.run()", "synchronizing on errorFlag");
						// The lock is held across posting and waiting so that doneFiring, which
						// notifies under the same lock, cannot signal before this thread is
						// waiting.
						synchronized (errorFlag)
						{
							Tracer.trace(4, className, "ToneManager.run()", "posting ErrorEvent");
							try
							{
								getEventQueueManager().postEvent(event);
							}
							catch (JposException e)
							{
								continue; // The event was not queued, so no notification will come.
							}
							// Can come back as JPOS_E_CLOSED if the service is closing; the
							// request is then dropped.
							try
							{
								Tracer.trace(4, className, "ToneManager.run()", "waiting on errorFlag notification");
								errorFlag.wait();
								Tracer.trace(4, className, "ToneManager.run()", "wait satisfied");
							}
							catch (InterruptedException e)
							{
							}
						}
						// The application may change the error response while handling the event;
						// it is read only after doneFiring has released the wait.
						ErrorEvent err = (ErrorEvent) event.getJposEvent();

						// The error response may cause the tone manager
						// to clear the output queue or retry this output.
						if (err.getErrorResponse() == JPOS_ER_CLEAR)
						{
							Tracer.trace(4, className, "ToneManager.run()", "errorResponse == JPOS_ER_CLEAR");
							try
							{
								clearOutput();
							}
							catch (JposException e)
							{
								//todo: probably need to handle this at some point.
							}
						}
						else // allowed values are JPOS_ER_RETRY and JPOS_ER_CLEAR... assume RETRY is default.
						{
							Tracer.trace(4, className, "ToneManager.run()", "errorResponse == JPOS_ER_RETRY");
							// Retry this request.
							r.errorCode = JPOS_SUCCESS;
							addToFront(r);
						}
					}
				}
			}
		}

		// Stops the tone manager.
		void stop()
		{
			Tracer.trace(4, className, "ToneManager.stop()", "Entry");

			// Clearing first drops pending work so the close marker placed next is the only thing
			// left for the worker.
			clear();

			// Only errorCode matters in this marker; its construction still consumes an output ID.
			SoundRequest r = new SoundRequest(0, 0, true, 0, 0, 0, 0, 0, 0, 0);
			r.errorCode = JPOS_E_CLOSED;
			addToFront(r);
			Tracer.trace(4, className, "ToneManager.stop()", "Exit");
		}

		// Add a request to the queue.
		void add(SoundRequest r)
		{
			Tracer.trace(4, className, "ToneManager.add()", "Entry");
			synchronized (requestQueue)
			{
				requestQueue.addElement(r);

				// Notify the thread in run() that more data might be available.
				requestQueue.notify();
			}
			Tracer.trace(4, className, "ToneManager.add()", "Exit");
		}

		// Add a request to the front of the queue.
		void addToFront(SoundRequest r)
		{
			Tracer.trace(4, className, "ToneManager.addToFront()", "Entry");
			synchronized (requestQueue)
			{
				requestQueue.insertElementAt(r, 0);

				// Notify the thread in run() that more data might be available.
				requestQueue.notify();
			}
			Tracer.trace(4, className, "ToneManager.addToFront()", "Exit");
		}

		void clear()
		{
			Tracer.trace(4, className, "ToneManager.clear()", "Entry");
			synchronized (requestQueue)
			{
				requestQueue.removeAllElements();
			}

			try
			{
				serviceState.setState(JPOS_S_IDLE);
			}
			catch (JposException e)
			{
			}
			// Can safely ignore this exception, it can only be thrown if
			// the given state is JPOS_S_CLOSED which will never be the case here.

			clearProcessed = true;
			Tracer.trace(4, className, "ToneManager.clear()", "Exit");
		}

		private void generateTone(int duration, int freq, int volume)
				throws JposException, InterruptedException
		{
			Tracer.trace(4, className, "ToneManager.generateTone()", "Entry");
			// Offline is checked before each ioctl as well, because a long tone may be split into
			// several device calls.
			if (!isOnline())
			{
				throw new JposException(JPOS_E_OFFLINE);
			}

			boolean soundRequired = true;

			// Define max duration of a tone dependent upon device type... default value is ordinary POSS maximum.
			int maxDurationMs = 25500;

			// PosPrinter devices use a slightly lower maximum duration.
			if (posNdeviceNumber == 53)
			{
				maxDurationMs = 25400;
			}

			if (freq <= 0 || volume <= 0)
			{
				soundRequired = false;

				// A tone frequency of zero indicates to playback silence. POSS requires a separate method call
				// for generation of silence. (Note that passing a duration of zero to POSS results in
				// a default sounds for duration being emitted.)
				// The JavaPOS code relies on positive values to describe the tones to be emitted.
				// Thus, to pause we simply sleep for the requested duration instead of calling any POSS method(s).
			}

			if (!soundRequired)
			{
				// Silence is produced by sleeping the full duration, since no device call is made
				// for zero pitch or volume.
				Thread.sleep(duration);
			}
			else
			{
				while (duration > 0)
				{
					int partDur = duration > maxDurationMs ? maxDurationMs : duration;

					duration -= partDur;

					int posDuration = calcDuration(partDur);

					// Note that POSS requires the duration to be converted into 100 ms blocks.
					PosArg[] args = new PosArg[3];

					try
					{
						if (posNdeviceNumber == 92 || posNdeviceNumber == 93)  // PosTouch
						{
							args[0] = new PosArg("touchToneDuration", posDuration);
							args[1] = new PosArg("touchToneFreq", calcFreq(freq));
							args[2] = new PosArg("touchToneVolume", calcVolume(volume));
							if (!isOnline())
							{
								throw new JposException(JPOS_E_OFFLINE);
							}
							getPosDevice().ioctl(305, args);

							if (!isOnline())
							{
								throw new JposException(JPOS_E_OFFLINE);
							}
							getPosDevice().ioctl(6702);
						}
						else if (posNdeviceNumber == 53)  // PosPrinter
						{
							args[0] = new PosArg("printToneDuration", calcDurationSST(partDur));
							args[1] = new PosArg("printToneFrequency", calcFreqSST(freq));
							args[2] = new PosArg("toneVolume", calcVolumeSST(volume));
							if (!isOnline())
							{
								throw new JposException(JPOS_E_OFFLINE);
							}
							getPosDevice().ioctl(305, args);

							if (!isOnline())
							{
								throw new JposException(JPOS_E_OFFLINE);
							}
							getPosDevice().ioctl(4914);
						}
						else
						{
							//ordinary SKD PosKeyboard (not a PosTouch nor a SKD PosPrinter)
							args[0] = new PosArg("toneDuration", posDuration);
							args[1] = new PosArg("toneFreq", calcFreq(freq));
							args[2] = new PosArg("toneVolume", calcVolume(volume));
							if (!isOnline())
							{
								throw new JposException(JPOS_E_OFFLINE);
							}
							getPosDevice().ioctl(305, args);
							if (!isOnline())
							{
								throw new JposException(JPOS_E_OFFLINE);
							}
							getPosDevice().ioctl(4705);

							Thread.sleep(100); //sleep a bit to allow to make sure sound is played before the next sound call occurs
							// this handles case of perfect, but irritating, back-to-back tones with nothing between ("beep beep" sounds good, but "beep<beep" does not)
						}
					}
					catch (PosException e)
					{
						// A special case of an offline device has been noticed.
						// Convert a "device offline" exception to a JposException
						// with error code JPOS_E_OFFLINE.
						if (e.getErrorCode() == 317)
						{
							throw new JposException(JPOS_E_OFFLINE, e.getMessage(), e);
						}
						throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
					}

					// Unfortunately, POSS doesn't handle the interrupt at this time.
					// To hook this up as best as possible, sleep here for the amount of
					// time that POSS would.
					Thread.sleep((posDuration * 100) + TONE_DURATION_PAD);
				}
			}
			Tracer.trace(4, className, "ToneManager.generateTone()", "Exit");
		}

		private void stopTone()
		{
			Tracer.trace(4, className, "ToneManager.stopTone()", "Entry");
			// Turn off the tone
			try
			{
				if (posNdeviceNumber == 92 || posNdeviceNumber == 93)
				{
					getPosDevice().ioctl(6701);
				}
				else if (posNdeviceNumber == 53)
				{
					getPosDevice().ioctl(4915);
				}
				else // default to SKD PosKeyboard
				{
					getPosDevice().ioctl(4704);
				}
			}
			catch (PosException e)
			{
			}
			// Tone off errors are ignored.
			Tracer.trace(4, className, "ToneManager.stopTone()", "Exit");
		}

		private int calcDuration(int duration)
		{
			// Values below 200 ms become 2 blocks; others are truncated, so 250 ms gives 2 and 999
			// ms gives 9.
			return duration < 200 ? 2 : duration / 100;
		}

		private int calcDurationSST(int duration)
		{
			// The printer path has a floor of 1 block instead of 2; 150 ms gives 1.
			return duration < 100 ? 1 : duration / 100;
		}

		private int calcFreq(int freq)
		{
			// Pitch maps to three bands: below 1088 gives 1, 1088 to 1649 gives 2, 1650 and above
			// give 3.
			return freq < 1088 ? 1 : (freq < 1650 ? 2 : 3);
		}

		private int calcFreqSST(int freq)
		{
			// Printer pitch is passed in Hz, clamped to 261 through 3953.
			if (freq < 261)
			{
				freq = 261;
			}
			else if (freq > 3953)
			{
				freq = 3953;
			}
			return freq;
		}

		private int calcVolume(int volume)
		{
			// Only two volume levels are used: below 50 gives 1, otherwise 3.
			return volume < 50 ? 1 : 3;
		}

		private int calcVolumeSST(int volume)
		{
			return volume < 50 ? 0 : 1;
		}
	}

	/**
	 * Constructs the UPOS service with the service abstraction that manages a particular device.
	 * This constructor is protected.
	 */
	protected POSSToneIndicatorServiceImp(DeviceServiceAbstraction da)
			throws JposException
	{
		super(da);
		Tracer.trace(4, className, "Constructor", "Entry");
		serviceState = (ToneIndicatorServiceState) super.getDeviceServiceState();
		toneManager = new ToneManager();
		Tracer.trace(4, className, "Constructor", "Exit");
	}

	/**
		 * *************************************************************************
		 * UPOS methods
		 *  *************************************************************************
		 */

		/**
		 * No device-specific action is needed when AsyncMode is set.
		 */
		public void setAsyncMode(boolean arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when InterToneWait is set.
		 */
		public void setInterToneWait(int arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when Tone1Duration is set.
		 */
		public void setTone1Duration(int arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when Tone1Pitch is set.
		 */
		public void setTone1Pitch(int arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when Tone1Volume is set.
		 */
		public void setTone1Volume(int arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when Tone2Duration is set.
		 */
		public void setTone2Duration(int arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when Tone2Pitch is set.
		 */
		public void setTone2Pitch(int arg)
				throws JposException
		{
		}

		/**
		 * No device-specific action is needed when Tone2Volume is set.
		 */
		public void setTone2Volume(int arg)
				throws JposException
		{
		}

		/**
		 * This method logically connects this service object to its physical device.
		 * After a successful call to this method, other UPOS methods can be called to interact with the device.
		 */
		public void open(String logicalName, EventCallbacks callbacks) throws JposException
		{
			Tracer.trace(4, className, "open()", "Entry");
			JposEntryInfo props = getDeviceServiceState().getJposEntryInfo();

			Object obj = null;

			//to conveniently mapping where POSS device abstraction can be interacted with for a particular HW type (primarily to support common code across composite/different objects in the case of non-composite devices [PosKeyboard subcomponents])
			//if no posNdeviceNumber specification is present in the JPOS.xml entry, the special default unknown device is used.
			if (props.hasPropertyWithName("posNdeviceNumber"))
			{
				obj = props.getPropertyValue("posNdeviceNumber");
			}
			if (obj != null)
			{
				// Integer.decode accepts decimal, 0x hex or leading-zero octal; a non-numeric
				// value throws NumberFormatException from open.
				posNdeviceNumber = Integer.decode((String) obj).intValue();
			}

			//The rest of open is handled by POSSDeviceServiceImp and other components.
			super.open(logicalName, callbacks);

			// The event source is taken after super.open, so events built before open use a null
			// source.
			eventSource = callbacks.getEventSource();
			Tracer.trace(4, className, "open()", "Exit");
		}

		/**
		 * This method terminates the logical connection between the Service Object and its device.
		 */
		public void close() throws JposException
		{
			Tracer.trace(4, className, "close()", "Entry");
			// The worker is stopped before the base close so it exits through its close marker
			// rather than using a closed device.
			toneManager.stop();

			super.close();

			Tracer.trace(4, className, "close()", "Exit");
		}

		/**
		 * This method clears the output queue, thereby cancelling output which has not
		 * yet been written to the device.
		 */
		public void clearOutput()
				throws JposException
		{
			Tracer.trace(4, className, "clearOutput()", "Entry");
			toneManager.clear();

			Tracer.trace(4, className, "clearOutput()", "Exit");
		}

		/**
		 * This method generates tones.
		 */
		public void sound(int numberOfCycles, int interSoundWait)
				throws JposException
		{
			Tracer.trace(4, className, "sound()", "Entry");
			enqueueSound(numberOfCycles, interSoundWait, serviceState.getAsyncMode());
			Tracer.trace(4, className, "sound()", "Exit");
		}

		/**
		 * This method generates a tone immediately.
		 */
		public void soundImmediate()
				throws JposException
		{
			Tracer.trace(4, className, "soundImmediate()", "Entry");
			// The queue is cleared first so the immediate tone is not held behind pending
			// asynchronous output.
			clearOutput();
			enqueueSound(1, 0, false);
			Tracer.trace(4, className, "soundImmediate()", "Exit");
		}


	/**
	 * *************************************************************************
	 * DeviceService methods
	 *  *************************************************************************
	 */

	/**
	 * Returns the name of the specific device class this instance is for, from the POSS perspective (PosKeyboard, etc.).
	 */
	protected final String getPOSSDeviceClass()
	{
		if (posNdeviceNumber == 92 || posNdeviceNumber == 93)  //specifically PosTouch
		{
			return "PosTouch";
		}
		else if (posNdeviceNumber == 53)  //specifically PosPrinter / SKD Future Printer
		{
			return "PosPrinter";
		}
		else  //ordinary SKD PosKeyboard (or another "normal" device which is unknown to this code)
		{
			return "PosKeyboard";
		}
	}

	/**
	 * Returns false if the underlying POSS device is a PosTouch, and true for all other devices.
	 */
	protected final boolean isCompositeDevice()
	{
		if (posNdeviceNumber == 92 || posNdeviceNumber == 93) //PosTouch
		{
			return false;
		}
		else if (posNdeviceNumber == 53)  //PosPrinter / SKD Future Printer
		{
			return true;
		}
		else  //ordinary SKD PosKeyboard (or another "normal" device which is unknown to this code)
		{
			return true;
		}
	}

	protected final boolean isShareableDevice()
	{
		return true; // all "SKD" type devices are shareable, it only depends on the UPOS service using the device if it decides to make it exclusive anyway.
	}

	/**
	 * *************************************************************************
	 * Other methods
	 *  *************************************************************************
	 */
	protected void enqueueSound(int numberOfCycles, int interSoundWait, boolean asyncMode)
			throws JposException
	{
		Tracer.trace(4, className, "enqueueSound()", "Entry");
		// If not running in async mode, the number of cycles
		// cannot be set to infinite.
		if (!asyncMode && numberOfCycles == JPOS_FOREVER)
		{
			throw new JposException(JPOS_E_ILLEGAL);
		}

		SoundRequest r = new SoundRequest(numberOfCycles,
				interSoundWait,
				asyncMode,
				serviceState.getTone1Duration(),
				serviceState.getTone1Pitch(),
				serviceState.getTone1Volume(),
				serviceState.getTone2Duration(),
				serviceState.getTone2Pitch(),
				serviceState.getTone2Volume(),
				serviceState.getInterToneWait());

		if (asyncMode)
		{
			// Return the unique output ID for queueing.
			serviceState.setOutputID(r.outputID);
			toneManager.add(r);
		}
		else
		{
			// Busy means the worker is processing, possibly delivering an error event to this
			// caller; waiting here could deadlock the worker.
			if (serviceState.getState() == JPOS_S_BUSY)
			{
				// This method was called from inside an event handler,
				// causing a deadlock. So throw an exception back to the user.
				throw new JposException(JPOS_E_BUSY);
			}

			// Perform blocking, synchronous sound.
			synchronized (r)
			{
				toneManager.add(r);
				try
				{
					r.wait();
				}
				catch (InterruptedException e)
				{
				}
			}

			// An interrupted wait also reaches this check, so the call may return while the sound
			// is still queued.
			if (r.errorCode != JPOS_SUCCESS)
			{
				throw new JposException(r.errorCode);
			}
		}
		Tracer.trace(4, className, "enqueueSound()", "Exit");
	}


////////////////////////////////////////////////////////////
// Internal classes
////////////////////////////////////////////////////////////


	/**
	 * This class handles returning the asynch error event to the platform. It handles the  synchronization
	 * between the thread generating the error event and receipt of the same by the application
	 */
	private class POSSToneIndicatorErrorEvent implements JposEventContainer
	{
		private ErrorEvent errorEvent;

		public POSSToneIndicatorErrorEvent(int errorCode)
		{
			// Errors default to JPOS_ER_RETRY; the application may change it to clear.
			errorEvent = new ErrorEvent(eventSource, errorCode, JPOS_SUCCESS, JPOS_EL_OUTPUT, JPOS_ER_RETRY);
		}


		public JposEvent getJposEvent()
		{
			return errorEvent;
		}

		/**
		 * Not necessary for this implementation
		 */
		public void prepareToFire()
		{
		}

		/**
		 * Notifies the error thread.
		 */
		public void doneFiring()
		{
			Tracer.trace(4, className, "POSSToneIndicatorErrorEvent.doneFiring()", "notifying errorFlag");
			synchronized (errorFlag)
			{
				errorFlag.notify();
				Tracer.trace(4, className, "POSSToneIndicatorErrorEvent.doneFiring()", "notification complete");
			}
		}
	}

}
