/*
 * Drives a tone indicator by turning the service's tone properties into SoundRequest tasks that
 * the ToneScheduler queue runs: each cycle sounds tone 1, waits interToneWait, sounds tone 2, then
 * waits interSoundWait before the next cycle. Asynchronous sound() calls queue the request and
 * return, and the task later posts an OutputCompleteEvent tagged with the request's output id.
 * Synchronous calls block on syncSound until the task stores its result in taskSuccess. Enabling,
 * disabling, clearOutput and close pause, resume or empty the scheduler, while soundImmediate
 * plays one cycle on the caller's thread. An error in an asynchronous request raises an
 * ErrorEvent, and the application's response chooses between clearing output and requeuing the
 * request.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.ToneIndicatorService;
import com.ibm.jpos.services.ToneIndicatorServiceMsg;
import com.ibm.jpos.services.ToneIndicatorServiceState;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.tasks.FifoScheduler;
import com.ibm.jutil.tasks.Task;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.ToneIndicatorCmd;
import com.ibm.posj.ToneIndicatorHandle;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;

public class ToneIndicatorServiceImp extends AbstractDeviceServiceImp implements
        com.ibm.jpos.services.ToneIndicatorServiceImp {

    ToneIndicatorServiceImp(DeviceServiceAbstraction dsa) {
        super(dsa);
    }

    /**
     * The property setters store nothing here. A SoundRequest reads the current values back
     * through getToneIndicatorService() when it is built, and sound() or soundImmediate validate
     * them at that point.
     */
    public void setAsyncMode(boolean asyncMode) throws JposException {
    /* Ignore */ }

    public void setInterToneWait(int interToneWait) throws JposException {
    /* Ignore */ }

    public void setTone1Duration(int tone1Duration) throws JposException {
    /* Ignore */ }

    public void setTone1Pitch(int tone1Pitch) throws JposException {
    /* Ignore */ }

    public void setTone1Volume(int tone1Volume) throws JposException {
    /* Ignore */ }

    public void setTone2Duration(int tone2Duration) throws JposException {
    /* Ignore */ }

    public void setTone2Pitch(int tone2Pitch) throws JposException {
    /* Ignore */ }

    public void setTone2Volume(int tone2Volume) throws JposException {
    /* Ignore */ }

    public void directIO(int command, int[] data, Object object)
            throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "directIO() is not supported by ToneIndicator");
    }

    /**
     * The base class runs first, so if it throws, the scheduler keeps its prior state. Disabling
     * pauses the scheduler, which holds queued requests in the queue without sounding them;
     * enabling resumes it.
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        super.setDeviceEnabled(deviceEnabled);
        if (deviceEnabled) scheduler.resume();
        else scheduler.pause();
    }

    /**
     * Before the base class closes the device, the running request is flagged to stop and the
     * queue is emptied, so no request is left pending.
     */
    public void close() throws JposException {
        scheduler.stopCurrentTask();
        scheduler.clearTasks();
        super.close();
    }

    /**
     * Validates the arguments, snapshots the properties into a SoundRequest, and queues it. In
     * async mode it then returns at once. In sync mode it blocks until the task reports. A sync
     * call fails fast with JPOS_E_BUSY while the state is busy, for example while an earlier async
     * request is still sounding.
     */
    public void sound(int numberOfCycles, int interSoundWait) throws JposException {
        validateProperties(numberOfCycles, interSoundWait);

        /* We obtain the properties from ToneIndicatorService
         * in ToneIndicatorServiceImp and stored in the SoundRequest objects
         * Once the SoundRequest is created, it holds the values specified
         * at the time the request was created and will reproduce that sound
         * even if the user changes the properties after that. */
        SoundRequest soundRequest = createSoundRequest(numberOfCycles, interSoundWait);

        // The sound should not wait if the service is in async mode.
        if (isAsyncMode()) {
            // Post the SoundRequest for execution
            scheduler.post(soundRequest);

            // Resume the scheduler (might be needed if the DeviceEnabled has
            // been set to false)
            scheduler.resume();
        }
        else {
            // In sync mode, fail if the service is already busy
            if ((getToneIndicatorService().getState() == JposConst.JPOS_S_BUSY))
                throw new JposException(JposConst.JPOS_E_BUSY);
            // Posting inside the syncSound lock matters. The task must take the same lock to
            // notify, so its notify cannot arrive before this thread releases the lock inside
            // wait(); otherwise the wake-up could be missed.
            synchronized (syncSound) {
                // Post the SoundRequest for execution
                scheduler.post(soundRequest);
                // Resume the scheduler (might be needed if the DeviceEnabled has
                // been set to false)
                scheduler.resume();
                try {
                    syncSound.wait();
                }
                catch (InterruptedException e) {
                }
            }
            // taskSuccess is 0 on success. A nonzero code becomes JPOS_E_OFFLINE when the device
            // is no longer online; otherwise that code is thrown as is, for example JPOS_E_FAILURE
            // after clearOutput stopped the request.
            if (taskSuccess != 0 && !isOnline())
                throw new JposException(JposConst.JPOS_E_OFFLINE);
            else if (taskSuccess != 0) throw new JposException(taskSuccess);
        }

    }

    /**
     * Plays exactly one tone 1, wait, tone 2 cycle on the caller's thread. It first calls
     * clearOutput, which stops the current request, drops pending ones and pauses the scheduler;
     * the scheduler stays paused until the next sound() call resumes it. interToneWait is checked
     * here because validateProperties is not called on this path.
     */
    public void soundImmediate() throws JposException {

        if (getToneIndicatorServiceState().getInterToneWait() < 0)
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "A negative interToneWait was specified");

        // Stop any previous tones.
        clearOutput();

        // Create a SoundRequest
        SoundRequest soundRequest = createSoundRequest();

        // Generate Tone1
        generateTone(TONE1, soundRequest);

        // Sleep for interToneWait
        interToneWait();

        // Generate Tone2
        generateTone(TONE2, soundRequest);

        // Set the state to idle
        getToneIndicatorServiceState().setState(JposConst.JPOS_S_IDLE);
    }

    /**
     * Pausing first means no queued request is picked up between stopping the current one and
     * emptying the queue. The stopped request ends at its next stop check, and a waiting sync
     * caller then receives JPOS_E_FAILURE.
     */
    public void clearOutput() throws JposException {
        // Stop the scheduler and discard the current and pending requests
        scheduler.pause();
        scheduler.stopCurrentTask();
        scheduler.clearTasks();
        getToneIndicatorServiceState().setState(JposConst.JPOS_S_IDLE);
    }

    /**
     * The statistics map is built once, on the first call, and cached in statisticDefinitions. The
     * supported flag of the five added entries comes from the device id at that first call; later
     * calls return the same map unchanged.
     */
    protected Map getDevStatisticDefinitions() throws JposException {
        int kbdId = getDeviceInfoRequestCmd().getDeviceId();
        boolean isStatSupported = false;

        // Only the listed device ids mark the extra statistics as supported. Any other id still
        // gets the entries, flagged as unsupported.
        if (kbdId == 4453 ||
                kbdId == 4451 ||
                kbdId == 4452 ||
                kbdId == 4456 ||
                kbdId == 4454 ||
                kbdId == 4455 ||
                kbdId == 4459 ||
                kbdId == 4457 ||
                kbdId == 4458)

            isStatSupported = true;

        if (statisticDefinitions == null) {
            statisticDefinitions = new HashMap();

            // default common statistics
            statisticDefinitions.putAll(getCommonDevStatisticDefinitions("ToneIndicator"));

            statisticDefinitions.put("ToneSoundedCount",
                    new StatisticDefinition("ToneSoundedCount", "Parameter", 0F,
                            isStatSupported));
            statisticDefinitions.put("IBM_PowerCycleCount",
                    new StatisticDefinition("IBM_PowerCycleCount", "Manufacturer", 0F,
                            isStatSupported));
            statisticDefinitions.put("IBM_UnexpectedResetsCount",
                    new StatisticDefinition("IBM_UnexpectedResetsCount", "Manufacturer", 0F,
                            isStatSupported));
            statisticDefinitions.put("ManufactureDate",
                    new StatisticDefinition("ManufactureDate", "Equipment", 0F,
                            isStatSupported));
            statisticDefinitions.put("HoursPoweredCount",
                    new StatisticDefinition("HoursPoweredCount", "Parameter", 0F,
                            isStatSupported));
        }

        return statisticDefinitions;
    }

    /**
     * Starts the scheduler before anything else, so requests can be queued as soon as open
     * completes.
     */
    protected void postOpen(String logicalName) throws JposException {
        scheduler.start();

        int toneId = getDeviceInfoRequestCmd().getDeviceId();

        // The three listed device ids replace the service description, physical description and
        // physical name with their own message strings.
        if (toneId == 4446
                || toneId == 4445
                || toneId == 4447) {

            getToneIndicatorServiceState().setDeviceServiceDescription(
                    ToneIndicatorServiceMsg
                            .IBMSSTTONEINDICATOR_DEVICE_SERVICE_DESCRIPTION);
            getToneIndicatorServiceState().setPhysicalDeviceDescription(
                    ToneIndicatorServiceMsg
                            .IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_DESCRIPTION);
            getToneIndicatorServiceState().setPhysicalDeviceName(
                    ToneIndicatorServiceMsg.IBMSSTTONEINDICATOR_PHYSICAL_DEVICE_NAME);
        }
        /* Power reporting is only enabled for these buses and this device */
        if (getHandleInstance().getDevBus().getName().equals("USB")
                || getHandleInstance().getDevBus().getName().equals("HID")
                || getHandleInstance().getDevBus().getName().equals("RS485")
                || toneId == 4446) {

            // Standard power reporting is advertised for the USB, HID and RS485 buses, and for
            // device id 4446 on any bus.
            getDeviceServiceState().setCapPowerReporting(
                    JposConst.JPOS_PR_STANDARD);
        }
    }

    /* Protected methods */

    protected boolean isAsyncMode() throws JposException {
        return getToneIndicatorService().getAsyncMode();
    }

    protected ToneIndicatorServiceState getToneIndicatorServiceState()
            throws JposException {
        return (ToneIndicatorServiceState) getDeviceServiceState();
    }

    protected ToneIndicatorService getToneIndicatorService() throws JposException {
        return (ToneIndicatorService) getDeviceServiceAbstraction();
    }

    protected ToneIndicatorHandle getToneIndicatorHandle() throws JposException {
        return (ToneIndicatorHandle) getHandle();
    }

    protected ToneIndicatorCmd.Factory getToneIndicatorHandleCmdFactory()
            throws JposException {
        return getToneIndicatorHandle().getToneIndicatorCmdFactory();
    }

    /**
     * numberOfCycles must be at least 1, or -1 to repeat until stopped, and -1 is accepted only in
     * async mode. For example, 0 always fails, and -1 fails when AsyncMode is false.
     * interSoundWait and the current InterToneWait property must also be non-negative.
     */
    protected void validateProperties(int numberOfCycles, int interSoundWait)
            throws JposException {
        // These attributes are needed to verify the parameters required for
        // a sound request
        if (numberOfCycles < 1 && (numberOfCycles != -1))
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Invalid numberOfCycles parameter");

        // According to spec for sync sound method -1 is an invalid value
        if (!getToneIndicatorServiceState().getAsyncMode() &&
                numberOfCycles == -1)
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Invalid numberOfCycles parameter");

        if (interSoundWait < 0)
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "A negative interSoundWait was specified");

        if (getToneIndicatorServiceState().getInterToneWait() < 0)
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "A negative interToneWait was specified");
    }

    /**
     * Marks the service busy, then either submits the tone or, when checkSilentMode flags it,
     * waits out the tone's duration in silence. The silent flag is reset after use because
     * checkSilentMode only ever sets it; without the reset, a later audible request would stay
     * silent. Tone values come from the request, not from the live properties.
     */
    protected void generateTone(int tone, SoundRequest soundRequest)
            throws JposException {

        if (getToneIndicatorServiceState().getState() != JposConst.JPOS_S_BUSY)
            getToneIndicatorServiceState().setState(JposConst.JPOS_S_BUSY);

        checkSilentMode(tone, soundRequest);

        if (tone == TONE1) {
            if (isSilentTone1()) {
                silenceofDurationTime(soundRequest.tone1Duration);
                setSilentTone1(false);
            }
            else
                submitTone(soundRequest.tone1Duration, soundRequest.tone1Pitch,
                        soundRequest.tone1Volume);
        }
        else if (tone == TONE2) {
            if (isSilentTone2()) {
                silenceofDurationTime(soundRequest.tone2Duration);
                setSilentTone2(false);
            }
            else
                submitTone(soundRequest.tone2Duration, soundRequest.tone2Pitch,
                        soundRequest.tone2Volume);
        }
    }

    /**
     * Builds one tone command from the factory, submits it and recycles it. A HandleException is
     * logged with code 9001 and passed to handleHandleException. Any other exception is wrapped as
     * JPOS_E_FAILURE, with the original kept as the cause.
     */
    protected void submitTone(int duration, int frequency, int volume)
            throws JposException {
        try {
            ToneIndicatorCmd toneCmd = getToneIndicatorHandleCmdFactory().createToneCmd(
                    true, true, duration, frequency, volume);
            getToneIndicatorHandle().submit(toneCmd);
            toneCmd.recycle();

        }
        catch (HandleException he) {
            addLogEntry(9001, he.toString(), "ToneIndicator");
            handleHandleException(he);
        }
        catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
        }
    }

    /**
     * Reads the live InterToneWait property, unlike execute(), which uses the value captured in
     * the request.
     */
    protected void interToneWait() throws JposException {
        sleepCurrentThread(getToneIndicatorService().getInterToneWait());
    }

    protected void silenceofDurationTime(int time) {
        sleepCurrentThread(time);
    }

    /**
     * Snapshot used by soundImmediate. The cycle count, interSoundWait and output label keep their
     * defaults of 0, and isAsync stays false.
     */
    protected SoundRequest createSoundRequest() throws JposException {
        return new SoundRequest(getToneIndicatorService().getTone1Duration(),
                getToneIndicatorService().getTone1Pitch(),
                getToneIndicatorService().getTone1Volume(),
                getToneIndicatorService().getTone2Duration(),
                getToneIndicatorService().getTone2Pitch(),
                getToneIndicatorService().getTone2Volume(),
                getToneIndicatorService().getInterToneWait());
    }

    /**
     * An async request takes the next output id, which is also published as the OutputID property,
     * as its label; a sync request gets label 0. For example, with outputID at 4, an async call
     * raises it to 5, and the later OutputCompleteEvent carries 5.
     */
    protected SoundRequest createSoundRequest(int numberOfCycles, int interSoundWait)
            throws JposException {
        if (isAsyncMode()) getToneIndicatorServiceState().setOutputID(increment_OutputID());
        else asyncID_Label = 0;
        return new SoundRequest(getToneIndicatorService().getTone1Duration(),
                getToneIndicatorService().getTone1Pitch(),
                getToneIndicatorService().getTone1Volume(),
                getToneIndicatorService().getTone2Duration(),
                getToneIndicatorService().getTone2Pitch(),
                getToneIndicatorService().getTone2Volume(),
                getToneIndicatorService().getInterToneWait(), numberOfCycles,
                interSoundWait, asyncID_Label, getToneIndicatorService().getAsyncMode());
    }

    // Status events are ignored by this service
    protected void handleStatusEventOccurred(StatusEvent statusEvent) {
    }

    /**
     * A tone counts as silent when its duration is 99 or less, or its pitch or volume is 0 or
     * less. For example, duration 50, pitch 800 and volume 100 is silent, so generateTone only
     * waits for the duration of 50. Only the flag for the requested tone is touched.
     */
    protected void checkSilentMode(int tone, SoundRequest soundRequest) {
        if (((soundRequest.tone1Duration <= 99) || (soundRequest.tone1Pitch <= 0) || (soundRequest.tone1Volume <= 0))
                && tone == TONE1)
            setSilentTone1(true);

        if (((soundRequest.tone2Duration <= 99) || (soundRequest.tone2Pitch <= 0) || (soundRequest.tone2Volume <= 0))
                && tone == TONE2)
            setSilentTone2(true);
    }

    protected boolean isSilentTone1() {
        return isSilentTone1;
    }

    protected void setSilentTone1(boolean isSilent) {
        isSilentTone1 = isSilent;
    }

    protected boolean isSilentTone2() {
        return isSilentTone2;
    }

    protected void setSilentTone2(boolean isSilent) {
        isSilentTone2 = isSilent;
    }

    /**
     * Builds the task name from the request's tone values and async flag, plus the service's
     * current outputID rather than the request's own label. The result is also stored in the
     * shared name field.
     */
    protected String getThisSoundRequest(SoundRequest soundRequest) {
        name = new StringBuffer().append("ClassName-> ").append(getClass().getName()).append(
                " Duration1-> ").append(soundRequest.tone1Duration).append(
                " Pitch1-> ").append(soundRequest.tone1Pitch).append(" Volume1-> ").append(
                soundRequest.tone1Volume).append(" Duration2-> ").append(
                soundRequest.tone2Duration).append(" Pitch2-> ").append(
                soundRequest.tone2Pitch).append(" Volume2-> ").append(
                soundRequest.tone2Volume).append(" isAsync-> ").append(
                soundRequest.isAsync).append(" outputID -> ").append(outputID).toString();

        return name;
    }

    // Increments the outputID and returns the new value
    public int increment_OutputID()
    {
        outputID++;
        // Keep asyncID_Label in step with outputID
        asyncID_Label = outputID;
        return outputID;
    }

    /**
     * The tracer is created lazily, once. It is named after the handle when that works; if
     * getHandle or tracer creation throws, it is named after the tone indicator device category
     * instead.
     */
    protected Tracer getTracer() {
        if (tracer == null) {
            String className = getClass().getName();
            // Keeps the simple class name, for example a.b.ToneIndicatorServiceImp becomes
            // ToneIndicatorServiceImp. A name without a dot is kept whole, because lastIndexOf
            // returns -1.
            className = className.substring(className.lastIndexOf('.') + 1);
		try {
			tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
		} catch (Exception e) {
			tracer = TracerFactory.getInstance().createTracer(DevCats.TONEINDICATOR_DEVCAT.toString(), className);
		}
        }
        return tracer;
    }

    private Tracer tracer = null;

    /* Inner classes */

    protected class ToneScheduler extends FifoScheduler {
        /**
         * Only flags the request. execute() notices the flag at its next stop check, so the step
         * already in progress is not interrupted.
         */
        public void stopCurrentTask() {
            if (isExecutingTasks()) task.stopTone();
        }

        public boolean isExecutingTasks() {
            return task != null;
        }

        /**
         * Dequeues until the queue is empty, discarding pending requests without running them.
         */
        public void clearTasks() {
            while (!getQueue().isEmpty())
                getQueue().dequeue();
        }

        /**
         * Records the request before running it, so stopCurrentTask can reach it. The cast relies
         * on every post in this class passing a SoundRequest.
         */
        protected void executeTask(Task task) {
            this.task = (SoundRequest) task;
            super.executeTask(task);
        }

        private SoundRequest task = null;
    }

    /**
     * One queued sound. It holds the tone values captured at creation, plus the cycle count,
     * inter-sound wait, output label and async flag. execute() reports its outcome through an
     * OutputCompleteEvent, through taskSuccess and syncSound, or through an ErrorEvent.
     */
    protected class SoundRequest implements Task {


        SoundRequest(int tone1Duration, int tone1Pitch, int tone1Volume,
                     int tone2Duration, int tone2Pitch, int tone2Volume,
                     int interToneWait) {
            this.tone1Duration = tone1Duration;
            this.tone1Pitch = tone1Pitch;
            this.tone1Volume = tone1Volume;
            this.tone2Duration = tone2Duration;
            this.tone2Pitch = tone2Pitch;
            this.tone2Volume = tone2Volume;
            this.interToneWait = interToneWait;
        }

        SoundRequest(int tone1Duration, int tone1Pitch, int tone1Volume,
                     int tone2Duration, int tone2Pitch, int tone2Volume,
                     int interToneWait, int numberOfCycles, int interSoundWait, int asyncIDLabel, boolean isAsync) {
            this(tone1Duration, tone1Pitch, tone1Volume, tone2Duration, tone2Pitch,
                    tone2Volume, interToneWait);
            this.numberOfCycles = numberOfCycles;
            this.interSoundWait = interSoundWait;

             // Output ID reported with the OutputCompleteEvent; 0 for sync requests
            this.asyncIDLabel = asyncIDLabel;

            this.isAsync = isAsync;
        }


        public void stopTone() {
            isStopTone = true;
        }

        public boolean isInException() {
            return exceptionOccurred;
        }


        public String getName() {
            return getThisSoundRequest(this);

        }

        public boolean isExecuted() {
            return taskexecuted;
        }

        public Exception getException() {
            return exception;
        }

        public void execute() {

            try {
                // cycles is reset from numberOfCycles on every run. Tracing 2: the test 2>0 leaves
                // cycles at 1 and the cycle plays; then 1>0 leaves 0 and the cycle plays; then 0>0
                // fails. With -1 the first test short-circuits, so cycles is never decremented and
                // the loop runs until a stop, offline state or exception.
                for (cycles = numberOfCycles; ((-1 == cycles) || (cycles-- > 0));) {
                    // Each step is preceded by a stop and online check. Either condition ends the
                    // loop with JPOS_E_FAILURE, which a sync caller receives and which suppresses
                    // the OutputCompleteEvent.
                    if (isStopTone || !isOnline()) {
                        isTaskSuccess = JposConst.JPOS_E_FAILURE;
                        break;
                    }

                    generateTone(TONE1, this);
                    if (isStopTone || !isOnline()) {
                        isTaskSuccess = JposConst.JPOS_E_FAILURE;
                        break;
                    }
                    silenceofDurationTime(interToneWait);

                    if (isStopTone || !isOnline()) {
                        isTaskSuccess = JposConst.JPOS_E_FAILURE;
                        break;
                    }
                    generateTone(TONE2, this);

                    if (isStopTone || !isOnline()) {
                        isTaskSuccess = JposConst.JPOS_E_FAILURE;
                        break;
                    }
                    // Skips the inter-sound wait after the last cycle. With 2 cycles, the wait
                    // happens once, between them; with -1, it happens after every cycle.
                    if ((-1 != numberOfCycles) && (cycles <= 0)) continue;
                    silenceofDurationTime(interSoundWait);

                }

                // Only an async request that played fully posts an OutputCompleteEvent with its
                // label and returns the state to idle.
                if (isAsync && isTaskSuccess == 0) {

                    // add the output complete event to the event queue
                    getToneIndicatorService().getEventQueueManager().postEvent(
                            new OutputCompleteEvent(getJposEventSource(), asyncIDLabel));
                    getToneIndicatorServiceState().setState(JposConst.JPOS_S_IDLE);


                }

                // Sync request: report the result and wake the waiting caller
                if (!isAsync) {
                    // The result is stored before notify, so the caller woken in sound() reads
                    // this request's code.
                    taskSuccess = isTaskSuccess;
                    synchronized (syncSound) {
                        syncSound.notify();
                    }
                    // Clear the busy state
                    getToneIndicatorServiceState().setState(JposConst.JPOS_S_IDLE);
                }

            }
            catch (JposException je) {
                // Any JposException raised in the loop or in the completion steps is logged with
                // code 1010.
                addLogEntry(1010, je.toString(), "ToneIndicator");

                // Sync request: report the error and wake the waiting caller
                if (!isAsync) {
                    taskSuccess = je.getErrorCode();
                    synchronized (syncSound) {
                        syncSound.notify();
                    }
                    try {
                        getToneIndicatorServiceState().setState(JposConst.JPOS_S_IDLE);
                    }
                    catch (JposException e3) {
                    }
                }

                // Just stop the tone for JPOS_E_CLOSED and JPOS_E_DISABLED.
                if (je.getErrorCode() == JposConst.JPOS_E_CLOSED
                        || je.getErrorCode() == JposConst.JPOS_E_DISABLED) {
                    // For a closed or disabled device the request is simply dropped, with no error
                    // event. A sync caller has already been notified above.
                    return;
                }
                else {
                    // Async errors other than closed or disabled go to the application as an
                    // ErrorEvent whose response defaults to JPOS_ER_RETRY. The task blocks on
                    // errorFlag until doneFiring notifies it. Posting inside the lock keeps that
                    // notify from arriving before the wait.
                    if (isAsync) {
                        JposEventContainer event = new ToneIndicatorErrorEvent(
                                je.getErrorCode());
                        synchronized (errorFlag) {
                            try {
                                getEventQueueManager().postEvent(event);
                            }
                            catch (JposException e) {
                            }
                            try {
                                errorFlag.wait();
                            }
                            catch (InterruptedException e) {
                            }

                        }
                        // The response is read from the same event object after firing, so the
                        // application's choice is seen. JPOS_ER_CLEAR discards all output. Any
                        // other response requeues this request, which restarts from the full
                        // numberOfCycles because execute resets cycles.
                        errorResponse = ((ErrorEvent) event.getJposEvent()).getErrorResponse();
                        if (errorResponse == JposConst.JPOS_ER_CLEAR) {
                            try {
                                clearOutput();
                            }
                            catch (JposException e2) {
                            }
                        }
                        else {
                            scheduler.post(this);
                            scheduler.resume();
                        }
                    }
                }
            }
        }

        private Exception exception = null;
        private boolean exceptionOccurred = false;
        private boolean taskexecuted = false;
        private int isTaskSuccess = 0;
        private int errorResponse;
        private int tone1Duration;
        private int tone1Pitch;
        private int tone1Volume;
        private int tone2Duration;
        private int tone2Pitch;
        private int tone2Volume;
        private int interToneWait;
        private boolean isAsync = false; // ASYNC flag
        private boolean isStopTone = false;
        private int numberOfCycles;
        /**
         * Remaining-cycle counter, reloaded from numberOfCycles at the start of each execute().
         */
        private int cycles;
        private int interSoundWait;
        private int asyncIDLabel;

    }

    /**
     * Wraps an output ErrorEvent with the default response JPOS_ER_RETRY. doneFiring wakes the
     * request waiting on errorFlag in execute().
     */
    private class ToneIndicatorErrorEvent implements JposEventContainer {

        public ToneIndicatorErrorEvent(int errorCode) {
            try {
                errorEvent = new ErrorEvent(getJposEventSource(),
                        errorCode, 0, JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_RETRY);
            } catch (JposException je) {

            }
        }

        public JposEvent getJposEvent() {
            return errorEvent;
        }

        public void prepareToFire() {
        }

        public void doneFiring() {
            synchronized (errorFlag) {
                errorFlag.notify();
            }
        }

        private ErrorEvent errorEvent;
    }


    /* Protected member variables */

    protected ToneScheduler scheduler = new ToneScheduler();
    /**
     * Monitor that a sync sound() call waits on and that execute() notifies.
     */
    protected Object syncSound = new Object();
    /**
     * Pairs the task's wait after posting an ErrorEvent with the notify in doneFiring.
     */
    protected Object errorFlag = new Object();

    /**
     * Result of the last sync request: 0 for success or a JposConst error code. It is written by
     * execute() and read by sound() after waking.
     */
    protected int taskSuccess = 0;

    /**
     * Set by checkSilentMode and cleared by generateTone after the silent wait.
     */
    protected boolean isSilentTone1 = false;
    protected boolean isSilentTone2 = false;

    protected String name = "";

    /**
     * Last async output id handed out. asyncID_Label follows it for async requests and is 0 for
     * sync ones.
     */
    protected int outputID;
    protected int asyncID_Label;

    public static final String ERROR_AT_DEV_INFO = " Error at devInfo cmd submition";

    /**
     * Tone selectors for generateTone and checkSilentMode. Any other value makes generateTone only
     * set the busy state.
     */
    public static final int TONE1 = 1;
    public static final int TONE2 = 2;
}
