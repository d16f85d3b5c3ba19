package jpos.sysmgmt;

/**
 * <p>
 * Class Poller.java - it is a utility class. It retrieves the preference time
 * set at jpos.properties file - property provider.dataUpdate.frequency=
 * interval(minutes) It is used to deliminate the data updating after a
 * specified period.
 */
public class Poller {

    /**
     * Constructor
     */
    public Poller() {
        // Properties are loaded only once per JVM, by the first Poller built; later instances
        // reuse the static frequency and never re-read the file.
        if (Poller.props == null) {
            Poller.props = new SysMgmtProperties();
            Poller.props.loadJposProperties();
            try {
                if (Poller.props.isPropertyDefined("provider.dataUpdate.frequency")) {
                    // A missing, non-numeric or unparsable value leaves minutes at DEFAULT_VALUE
                    // (60), because the exception is swallowed.
                    Poller.minutes = Integer.parseInt(Poller.props.getPropertyString("provider.dataUpdate.frequency"));
                }
            } catch (Exception e) {
            }
            Poller.setPollingTimeMinutes(Poller.minutes);
        }
        // Each new poller starts its interval from the moment it is built, so the first
        // isPollingTime is true only after a full interval.
        this.setSavedTime(System.currentTimeMillis());
    } // Poller

    /**
     * set time
     *
     * @param t - time
     */
    public void setSavedTime(long t) {
        this.savedTime = t;
    } // setSavedTime

    /**
     * get remaining time
     */
    public long getRemainingTimeSeconds() {
        // Can go negative once the interval has passed without a poll. Example: 60 minutes gives
        // 3600 seconds, and after 3700 seconds elapsed it returns -100.
        return minutes * 60 - (getCurrentTime() - getSavedTime()) / 1000;
    } // getRemainingTimeSeconds

    /**
     * get saved time
     *
     * @return the saved time
     */
    public long getSavedTime() {
        return this.savedTime;
    } // getSavedTime

    /**
     * set polling time minutes
     *
     * @param m - minutes
     */
    public static void setPollingTimeMinutes(int m) {
        // This is static, so changing it changes the interval for every Poller at once.
        minutes = m;
    } // setPollingTimeMinutes

    /**
     * get current time
     *
     * @return the current time
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    } // getCurrentTime

    /**
     * check the polling time
     *
     * @return <code>true</code> when now is time to poll, and <code>false</code> if not
     */
    public boolean isPollingTime() {
        long currentTime = getCurrentTime();
        // The saved time is reset only when this returns true, so callers that poll more often
        // than the interval just see false until it elapses. With minutes at zero or below, every
        // call returns true.
        if (currentTime - savedTime >= Poller.minutes * MILISECONDS_BY_MINUTE) {
            setSavedTime(currentTime);
            return true;
        }
        return false;
    } // isPollingTime

    private long savedTime = 0;

    private static final int DEFAULT_VALUE = 60;

    private static int minutes = DEFAULT_VALUE;

    /**
     * minutes is an int, so the product stays int arithmetic before it is widened for the
     * comparison.
     */
    private static final int MILISECONDS_BY_MINUTE = 60 * 1000;

    private static SysMgmtProperties props = null;

} // Poller
