/*
 * Plays tone-indicator requests on a POS device: each sound call copies the current tone settings
 * into a queued request, and one background thread plays the queued requests in order. A
 * synchronous caller waits on its request's monitor until the worker notifies it. An asynchronous
 * caller returns at once and later gets an OutputCompleteEvent or an ErrorEvent. For errors the
 * worker posts the event and waits on errorFlag until the event's doneFiring releases it. It then
 * clears the queue or puts the request back at the front for a retry. The posNdeviceNumber read at
 * open picks one of three hardware paths.
 */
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

import jpos.JposConst;
import jpos.JposException;
import jpos.ToneIndicatorConst;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.services.EventCallbacks;

public class POSSToneIndicatorServiceImp extends POSSDeviceServiceImp implements ToneIndicatorServiceImp, ToneIndicatorConst
{   private static final String className = "POSSToneIndicatorServiceImp";

    /**
     * The tone settings are read from this state when a request is queued, and the worker thread
     * sets IDLE and BUSY on it.
     */
    protected ToneIndicatorServiceState serviceState = null;
	/**
	 * Null until open runs; every event this service builds uses it as its source.
	 */
	private Object eventSource = null;
	/**
	 * Created in the constructor, so the worker thread is already running before open is called.
	 */
	private ToneManager toneManager;
	/**
	 * Increased by each SoundRequest constructor, including synchronous requests and the stop
	 * sentinel, so the IDs seen by asynchronous callers can skip numbers; the first request gets
	 * 1.
	 */
	private int outputIDCount = 0;
	/**
	 * Stays -1 unless open finds the posNdeviceNumber property; -1 takes the default keyboard path
	 * in every device switch below.
	 */
	private int posNdeviceNumber = -1;
    /**
     * Monitor for the error handshake: the worker waits on it after posting an ErrorEvent, and
     * doneFiring notifies it.
     */
    private Object errorFlag = new Object();

	// extra milliseconds to wait so that the device can finish processing the tone
	private static final int TONE_DURATION_PAD = 100;

    protected POSSToneIndicatorServiceImp(DeviceServiceAbstraction dsA) throws JposException
    {
        super(dsA);
        final String methodName = "Constructor";
		Tracer.trace(4, className, methodName, "Entry");

        serviceState = (ToneIndicatorServiceState)getDeviceServiceState();
		toneManager = new ToneManager();

		Tracer.trace(4, className, methodName, "Exit");
    }

// public methods from ToneIndicatorServiceImp
    public void setAsyncMode(boolean asyncMode) throws JposException
    {}

    public void setInterToneWait(int interToneWait) throws JposException
    {}

    public void setTone1Duration(int tone1Duration) throws JposException
    {}

    public void setTone1Pitch(int tone1Pitch) throws JposException
    {}

    public void setTone1Volume(int tone1Volume) throws JposException
    {}

    public void setTone2Duration(int tone2Duration) throws JposException
    {}

    public void setTone2Pitch(int tone2Pitch) throws JposException
    {}

    public void setTone2Volume(int tone2Volume) throws JposException
    {}

// public methods from DeviceServiceImp
	public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException
	{
		final String methodName = "open()";
		Tracer.trace(4, className, methodName, "Entry");

		JposEntryInfo jposEntryInfo = getDeviceServiceState().getJposEntryInfo();

		if(jposEntryInfo.hasPropertyWithName("posNdeviceNumber"))
		{
			String sDeviceNumber = (String)jposEntryInfo.getPropertyValue("posNdeviceNumber");
			if(sDeviceNumber != null)
				posNdeviceNumber = (Integer.decode(sDeviceNumber)).intValue();
		}

		// The device number is set before super.open, so getPOSSDeviceClass and isCompositeDevice
		// already return the configured answers from this point on.
		super.open(logicalName, eventCallbacks);

		eventSource = eventCallbacks.getEventSource();

		Tracer.trace(4, className, methodName, "Exit");
	}

	public void close() throws JposException
	{
		final String methodName = "close()";
		Tracer.trace(4, className, methodName, "Entry");

		// Clears the queue and puts a closed sentinel at the front; the worker returns from run
		// once it dequeues the sentinel, and close does not wait for that.
		toneManager.stop();

		super.close();

		Tracer.trace(4, className, methodName, "Exit");
	}

// public methods from ToneIndicatorServiceImp
	public void clearOutput() throws JposException
	{
		final String methodName = "clearOutput()";
		Tracer.trace(4, className, methodName, "Entry");

		// Removes all pending requests and sets IDLE; the request being played ends after its
		// current cycle and, if asynchronous, posts no OutputCompleteEvent.
		toneManager.clear();

		Tracer.trace(4, className, methodName, "Exit");
	}

    public void sound(int numberOfCycles, int interSoundWait) throws JposException
    {
		final String methodName = "sound()";
		Tracer.trace(4, className, methodName, "Entry");

		// AsyncMode is read at call time, so one call is either fully blocking or fully queued.
		enqueueSound(numberOfCycles, interSoundWait, serviceState.getAsyncMode());

		Tracer.trace(4, className, methodName, "Exit");
    }

    public void soundImmediate() throws JposException
    {
		final String methodName = "soundImmediate()";
		Tracer.trace(4, className, methodName, "Entry");

		// clear(flush) the existing queue
		clearOutput();

		// Because clearOutput has just set IDLE, the BUSY check in enqueueSound passes even if a
		// tone was playing; the request is one cycle with no inter-sound wait, and it is always
		// synchronous.
		enqueueSound(1, 0, false);

		Tracer.trace(4, className, methodName, "Exit");
    }

// protected methods

    protected final String getPOSSDeviceClass()
    {
		// Device numbers 92 and 93 select the touch class, 53 the printer class, and any other
		// value, including -1, the keyboard class.
		if(posNdeviceNumber == 92 || posNdeviceNumber == 93)
			return "PosTouch";
		else if (posNdeviceNumber == 53) 	/* PrintTone */
			return "PosPrinter";
        return "PosKeyboard";
    }

    protected final boolean isCompositeDevice()
    {
		// Only the touch devices are reported as not composite.
		if(posNdeviceNumber == 92 || posNdeviceNumber == 93)
			return false;
        return true;
    }

    protected final boolean isShareableDevice()
    {
        return true;
    }

	/**
	 * The tone properties are copied into the request now, so changing them later does not affect
	 * requests already queued.
	 */
	protected void enqueueSound(int numberOfCycles, int interSoundWait, boolean async) throws JposException
	{
		final String methodName = "enqueueSound()";
		Tracer.trace(4, className, methodName, "Entry");

		// a synchronous request may not sound forever
		if (!async && (numberOfCycles == JposConst.JPOS_FOREVER))
			throw new JposException(JposConst.JPOS_E_ILLEGAL);

		// store the current values on the queue
		SoundRequest request
			= new SoundRequest(numberOfCycles, interSoundWait, async, serviceState.getTone1Duration(),
							   serviceState.getTone1Pitch(), serviceState.getTone1Volume(), serviceState.getTone2Duration(),
							   serviceState.getTone2Pitch(), serviceState.getTone2Volume(), serviceState.getInterToneWait());

		// For async requests OutputID is set before queuing, so the caller can read it as soon as
		// sound returns.
		if (async)
		{
			serviceState.setOutputID(request.outputID);
			toneManager.add(request);
		}
		else
		{
			// A synchronous call is refused while the worker reports BUSY; the worker sets BUSY
			// after taking a request and sets IDLE when it finds the queue empty.
			if (serviceState.getState() == JposConst.JPOS_S_BUSY)
            {
				throw new JposException(JposConst.JPOS_E_BUSY);
            }

			// The request monitor is held while adding and waiting, so the worker's notify, which
			// must take the same monitor, cannot happen before wait releases it.
			synchronized (request)
			{
				// send the sound request to the tone manager
				toneManager.add(request);

				// wait for the sound request to complete
				try
				{   request.wait();
                }
				catch (InterruptedException e)
                {}
			}

			// The worker has already turned JPOS_E_EXTENDED into JPOS_E_FAILURE for synchronous
			// requests.
			if (request.errorCode != JposConst.JPOS_SUCCESS)
				throw new JposException(request.errorCode);
		}

		Tracer.trace(4, className, methodName, "Exit");
	}

    // the stored request
    private class SoundRequest
	{
		/**
		 * These fields are a copy of the service's tone properties taken at queue time; the worker
		 * reads only this copy.
		 */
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
		/**
		 * SUCCESS means the request is to be played; the worker overwrites it with a failure code,
		 * and stop sets JPOS_E_CLOSED as the exit marker.
		 */
		int errorCode = JposConst.JPOS_SUCCESS;

		private SoundRequest(int cycles, int interSoundWait, boolean async, int tone1Duration, int tone1Pitch, int tone1Volume, int tone2Duration, int tone2Pitch, int tone2Volume, int interToneWait)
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

			outputID = ++outputIDCount;
		}
	}

    // the queue manager
    private class ToneManager implements Runnable
    {
		/**
		 * Used as a FIFO queue; its own monitor guards every access and carries the wait/notify
		 * between callers and the worker.
		 */
		private Vector requestQueue = new Vector();
		private Thread toneThread = new Thread(this);
		/**
		 * Set by clear on the caller's thread and reset by the worker at the start of each
		 * request; it stops the cycle loop and suppresses the completion event.
		 */
		private boolean clearProcessed = false;

		private ToneManager()
		{
			toneThread.start();
		}

		public void run()
		{
			final String methodName = "ToneManager.run()";
			Tracer.trace(4, className, methodName, "Entry");

			SoundRequest request;
			while (true)
			{
				request = null;
				Tracer.trace(4, className, methodName, "reading request queue");
				synchronized (requestQueue)
				{
					// if the queue is empty wait for something to be put on the queue
					while(requestQueue.isEmpty())
					{
						try
						{
							// set the service as waiting for each item
							serviceState.setState(JposConst.JPOS_S_IDLE);
                        }
						catch(JposException je)
                        {}

						try
                        {
                            requestQueue.wait();
                        }
						catch(InterruptedException e)
                        {}
					}
					// retrieve the request at the top of the queue
					request = (SoundRequest)requestQueue.elementAt(0);

					// remove the first request as it is being processed
					requestQueue.removeElementAt(0);
				}
				Tracer.trace(4, className, methodName, "request was read from queue");
				Tracer.trace(4, className, methodName, "request.errorCode == " + request.errorCode);

				// The stop sentinel ends the thread before any state change or event.
				if (request.errorCode == JposConst.JPOS_E_CLOSED)
				{
					Tracer.trace(4, className, methodName, "request.errorCode == JPOS_E_CLOSED; returning from run()");
					return;
				}

				try
				{
					// mark the service as busy while the request is processed
					serviceState.setState(JposConst.JPOS_S_BUSY);
                }
				catch(JposException je)
                {}

				if (request.errorCode == JposConst.JPOS_SUCCESS)
				{
					Tracer.trace(4, className, methodName, "request.errorCode == JPOS_SUCCESS; processing...");

					// process each request
					try
					{
						// Resetting here keeps a clear from an earlier request from skipping this
						// one; a clear made during this request still stops it.
						clearProcessed = false;
						// With cycles 3 and interSoundWait 200, tone1 and tone2 play three times,
						// with 200 ms waits after the first two cycles only.
						int i = 0;
						// continue until the requested number of cycles is met or infinite, or clear was requested
						while((request.cycles == JposConst.JPOS_FOREVER || i < request.cycles) && !clearProcessed)
						{
							generateTone(request.tone1Duration, request.tone1Pitch, request.tone1Volume);

							if (request.interToneWait > 0)
								Thread.sleep(request.interToneWait);

							generateTone(request.tone2Duration, request.tone2Pitch, request.tone2Volume);

							// only delay each cycle if there will be another cycle
							if ((request.cycles == JposConst.JPOS_FOREVER || i < (request.cycles-1)) && request.interSoundWait > 0)
								Thread.sleep(request.interSoundWait);

							i++;
						}
					}
					catch (InterruptedException ie)
                    {}
					catch (JposException je)
					{
						// An interrupt leaves errorCode at SUCCESS, and any other exception is
						// only traced, so either counts as a completed request below.
						request.errorCode = je.getErrorCode();
					}
					catch(Exception e)
					{
						Tracer.trace(4, className, methodName, "unexpected exception: " + e.getMessage());
					}

					if (clearProcessed)
                    {}
				}

				if(!request.async)
				{
					// A synchronous caller gets a plain failure code instead of the extended one.
					if (request.errorCode == JposConst.JPOS_E_EXTENDED)
							request.errorCode = JposConst.JPOS_E_FAILURE;

					// synchronous - notify of completion, or failure
					Tracer.trace(4, className, methodName, "notifying of synchronous request completion");
					// The caller is blocked in request.wait inside enqueueSound; this wakes it to
					// read errorCode.
					synchronized (request)
                    {   request.notify();
                    }
					Tracer.trace(4, className, methodName, "notification complete");
				}
				else
				{
					// An async request ending in JPOS_E_EXTENDED posts no event and is dropped.
					if (request.errorCode != JposConst.JPOS_E_EXTENDED)
					{
						if (request.errorCode == JposConst.JPOS_SUCCESS)
						{
							// completed successfully - fire off the event
							Tracer.trace(4, className, methodName, "posting OutputCompleteEvent");
							// A request stopped by clear posts no OutputCompleteEvent.
							if(!clearProcessed)
							{
								OutputCompleteEvent oce = new OutputCompleteEvent(eventSource, request.outputID);
								try
                                {
                                    getEventQueueManager().postEvent(oce);
                                }
								catch(JposException e)
                                {}
							}
						}
						else
						{
							// a real error has occured
							JposEventContainer event = new POSSToneIndicatorErrorEvent(request.errorCode);
							Tracer.trace(4, className, methodName, "synchronizing on errorFlag");
							// errorFlag is held from posting until wait, so doneFiring, which has
							// to take errorFlag to notify, cannot run before the worker is
							// waiting.
							synchronized (errorFlag)
							{
								Tracer.trace(4, className, methodName, "posting ErrorEvent");
								// If posting fails the request is dropped and the loop moves to
								// the next one, because no doneFiring will ever arrive.
								try
                                {
                                    getEventQueueManager().postEvent(event);
                                }
								catch(JposException e)
                                {
                                    // the event was not queued, so no notification will come
                                    continue;
                                }

								try
								{
									Tracer.trace(4, className, methodName, "waiting on errorFlag notification");
									errorFlag.wait();
									Tracer.trace(4, className, methodName, "wait satisfied");
								}
								catch (InterruptedException e)
                                {}
							}

							// The response starts as JPOS_ER_RETRY in POSSToneIndicatorErrorEvent,
							// so anything other than a listener changing it to JPOS_ER_CLEAR leads
							// to a retry.
							int errorResponse = ((ErrorEvent)event.getJposEvent()).getErrorResponse();
							if (errorResponse == JposConst.JPOS_ER_CLEAR)
							{
								Tracer.trace(4, className, methodName, "errorResponse == JPOS_ER_CLEAR");
								try
                                {
                                    clearOutput();
                                }
								catch(JposException je)
                                {}
							}
							else  // JPOS_ER_RETRY
							{
								// The retried request keeps its outputID and is played again
								// before anything queued after it.
								Tracer.trace(4, className, methodName, "errorResponse == JPOS_ER_RETRY");
								// retry the request by putting it back at the front of the queue
								request.errorCode = JposConst.JPOS_SUCCESS;
								addToFront(request);
								continue;
							}
						}
					}
				}
			}
		}

		void stop()
		{
			final String methodName = "ToneManager.stop()";
			Tracer.trace(4, className, methodName, "Entry");

			// Clearing first stops the current request after its cycle and drops pending requests,
			// so the sentinel is the next item the worker sees.
			clear();

			SoundRequest request = new SoundRequest(0,0,true,0,0,0,0,0,0,0);
			request.errorCode = JposConst.JPOS_E_CLOSED;

			addToFront(request);

			Tracer.trace(4, className, methodName, "Exit");
		}

		void add(SoundRequest request)
		{
			final String methodName = "ToneManager.add()";
			Tracer.trace(4, className, methodName, "Entry");

			synchronized (requestQueue)
			{
				requestQueue.addElement(request);
				// The worker is the only thread in this class that waits on requestQueue, so one
				// notify is enough.
				requestQueue.notify();
			}

			Tracer.trace(4, className, methodName, "Exit");
		}

		void addToFront(SoundRequest request)
		{
			final String methodName = "ToneManager.addToFront()";
			Tracer.trace(4, className, methodName, "Entry");

			synchronized (requestQueue)
			{
				// Inserted at index 0 so retries and the stop sentinel run before requests already
				// waiting.
				requestQueue.insertElementAt(request, 0);
				requestQueue.notify();
			}

			Tracer.trace(4, className, methodName, "Exit");
		}

		void clear()
		{
		    final String methodName = "ToneManager.clear()";
			Tracer.trace(4, className, methodName, "Entry");

			synchronized (requestQueue)
			{
				// Only the queue removal is under the lock; the state change and the flag are set
				// after the lock is released.
				requestQueue.removeAllElements();
			}

			try
			{
				// set the service back to idle
				serviceState.setState(JposConst.JPOS_S_IDLE);
			}
			catch(JposException e)
            {}

			clearProcessed = true;

			Tracer.trace(4, className, methodName, "Exit");
		}

		private void generateTone(int duration, int pitch, int volume) throws JposException, InterruptedException
		{
			final String methodName = "ToneManager.generateTone()";
			Tracer.trace(4, className, methodName, "Entry");

			// Checked once per tone; generateToneSegment checks again around each ioctl.
			if(!isOnline())
				throw new JposException(JposConst.JPOS_E_OFFLINE);

			int maxDurationLimit = 25500;
			if (posNdeviceNumber == 53)		/* PrintTone form SST */
			{
			   maxDurationLimit = 25400;
			}

			// if the pitch or the volume == 0 then that simply means we are to sleep while the other tone is playing
			if(pitch <= 0 || volume <= 0)
			{
				Thread.sleep(duration);
			}
			else
			{
				// Long tones are split into segments the device accepts: 60000 ms gives 25500,
				// 25500 and 9000 on the default path, and 25400, 25400 and 9200 for device 53.
				while (duration > 0)
				{
					// the device only supports this many ms for a tone duration
					if (duration > maxDurationLimit)
					{
						duration -= maxDurationLimit;
						generateToneSegment(maxDurationLimit, pitch, volume);
					}
					else
					{
						generateToneSegment(duration, pitch, volume);
						duration = 0;
					}
				}
			}
			Tracer.trace(4, className, methodName, "Exit");
		}

		private void generateToneSegment(int duration, int pitch, int volume) throws JposException, InterruptedException
		{
			Tracer.trace(4, className, "ToneManager.generateToneSegment()", "Entry");

			// Duration in 100 ms units, at least 2; it sets the sleep at the end for every path,
			// including device 53.
			int possDuration = calcDuration(duration);

			try
			{
				PosArg[] posArgs = new PosArg[3];

				if(posNdeviceNumber == 92 || posNdeviceNumber == 93)  // really a PosTouch not a PosXL
				{
					// toneDuration's unit are in 100 ms
					posArgs[0] = new PosArg("touchToneDuration", possDuration);
					posArgs[1] = new PosArg("touchToneFreq", calcFreq(pitch));
					posArgs[2] = new PosArg("touchToneVolume", calcVolume(volume));

					if(!isOnline())
						throw new JposException(JposConst.JPOS_E_OFFLINE);

					// Sets the three tone arguments first, then issues the play ioctl; the same
					// order is used on the other two paths.
					getPosDevice().ioctl(305, posArgs);

					if(!isOnline())
						throw new JposException(JposConst.JPOS_E_OFFLINE);

					getPosDevice().ioctl(6702);
				}
				else if (posNdeviceNumber == 53) 	/* PrintTone */
				{
					/* Prepare arguments and ioctl it */
					posArgs[0] = new PosArg("printToneDuration", calcDurationSST(duration));
					// Device 53 sends calcDurationSST's value but still sleeps by possDuration;
					// 150 ms sends 1 and then sleeps 2*100+100 = 300 ms.
					posArgs[1] = new PosArg("printToneFrequency", calcFreqSST(pitch));
					posArgs[2] = new PosArg("toneVolume", calcVolumeSST(volume));

					if(!isOnline())
						throw new JposException(JposConst.JPOS_E_OFFLINE);

					getPosDevice().ioctl(305, posArgs);

					if(!isOnline())
						throw new JposException(JposConst.JPOS_E_OFFLINE);

					getPosDevice().ioctl(4914);
				}
				else  // must be a PosXL
				{
					// toneDuration's unit are in 100 ms
					posArgs[0] = new PosArg("toneDuration", possDuration);
					posArgs[1] = new PosArg("toneFreq", calcFreq(pitch));
					posArgs[2] = new PosArg("toneVolume", calcVolume(volume));

					if(!isOnline())
						throw new JposException(JposConst.JPOS_E_OFFLINE);

					getPosDevice().ioctl(305, posArgs);

					if(!isOnline())
						throw new JposException(JposConst.JPOS_E_OFFLINE);

					// Only this path pads after the ioctl as well, so a 500 ms segment takes about
					// 100 + 500 + 100 = 700 ms.
					getPosDevice().ioctl(4705);

					// give the device time to process the ioctl
					Thread.sleep(TONE_DURATION_PAD);
				}
			}
			catch(PosException px)
			{
				// Error code 317 is reported as JPOS_E_OFFLINE; every other PosException becomes
				// JPOS_E_FAILURE, with the original kept as the cause.
				if (px.getErrorCode() == 317)
					throw new JposException(JposConst.JPOS_E_OFFLINE, px.getMessage(), px);
				else
					throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
			}

			// Blocks the worker for the segment's rounded length plus the pad: 1000 ms gives
			// possDuration 10 and a 1100 ms sleep.
			Thread.sleep((possDuration * 100) + TONE_DURATION_PAD);

			Tracer.trace(4, className, "ToneManager.generateToneSegment()", "Exit");
		}

		/* stop the currently playing tone immediately */
		private void stopTone()
		{
			Tracer.trace(4, className, "ToneManager.stopTone()", "Entry");
			try
			{
				// Picks the stop ioctl by the same device-number switch as generateToneSegment;
				// PosException is ignored.
				if(posNdeviceNumber == 92 || posNdeviceNumber == 93) // really a PosTouch not a PosXL
					getPosDevice().ioctl(6701);
				else if (posNdeviceNumber == 53) // PrintBeep from SST
					getPosDevice().ioctl(4915);
				else
					getPosDevice().ioctl(4704);
			}
			catch(PosException px)
            {}

			Tracer.trace(4, className, "ToneManager.stopTone()", "Exit");
		}

    	private int calcDuration (int toneDuration)
		{
			// Below 200 ms rounds up to 2 units; above that it truncates, so 1250 ms gives 12.
			if(toneDuration < 200)
				return 2;
			else
				return toneDuration/100;
		}
    	private int calcDurationSST (int toneDuration)
		{
			// Below 100 ms gives 1 unit; 250 ms gives 2.
			if(toneDuration < 100)
				return 1;
			else
				return toneDuration/100;
		}

    	private int calcFreq (int tonePitch)
		{
			// Maps pitch to three levels: 1000 gives 1, 1200 gives 2, 2000 gives 3.
			if(tonePitch < 1088)
				return 1;
			else if(tonePitch < 1650)
				return 2;
			else
				return 3;
		}
    	private int calcFreqSST (int tonePitch)
		{
			// Clamps pitch into 261..3953 Hz and sends it unchanged otherwise; 100 becomes 261.
			if(tonePitch < 261)
				tonePitch = 261; /* 261Hz */
			else if(tonePitch > 3953)
				tonePitch = 3953; /* 3953Hz */

			return tonePitch;
		}

		private int calcVolume(int toneVolume)
		{
			// Two levels only; 0 never arrives here because generateTone turns zero volume into
			// silence.
			if(toneVolume < 50)
				return 1;
			else
				return 3;
		}
    	private int calcVolumeSST (int toneVolume)
		{
			// Volumes 1 to 49 send 0, so the device plays nothing during that segment's sleep.
			if(toneVolume < 50)
				return 0; /* 0 = off */
			else
				return 1; /* 1 = on */
		}

    }

	private class POSSToneIndicatorErrorEvent implements JposEventContainer
    {
		private ErrorEvent errorEvent;

		public POSSToneIndicatorErrorEvent(int errorCode) {
			// JPOS_ER_RETRY is the default response the worker reads back after listeners run.
			errorEvent = new ErrorEvent(eventSource, errorCode, JposConst.JPOS_SUCCESS, JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_RETRY);
		}

		public JposEvent getJposEvent() {
			return errorEvent;
		}

		public void prepareToFire() {}

		/**
		 * Runs after the event is delivered and wakes the worker blocked on errorFlag in run.
		 */
		public void doneFiring() {

			Tracer.trace(4, className, "POSSToneIndicatorErrorEvent.doneFiring()", "notifying errorFlag");
			synchronized (errorFlag) {
				errorFlag.notify();
				Tracer.trace(4, className, "POSSToneIndicatorErrorEvent.doneFiring()", "notification complete");
			}
		}
	}
}
