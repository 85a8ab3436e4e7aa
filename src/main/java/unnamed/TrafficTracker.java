package unnamed;

/** Session totals and the latest rates of the traffic that the app's ticks record. */
public final class TrafficTracker {
    public static final TrafficTracker instance = new TrafficTracker();
    public static boolean started;

    private long sessionSent;
    private long sessionReceived;
    private long sentRate;
    private long receivedRate;

    private TrafficTracker() {
    }

    /** Starts a session: the totals count from 0. */
    public static synchronized void start() {
        // The rates are not cleared here, so they keep the last tick's values until the next
        // record.
        instance.sessionSent = 0;
        instance.sessionReceived = 0;
        started = true;
    }

    /** Records one tick's bytes sent and received. */
    public static synchronized void record(long tx, long rx) {
        // A rate is one tick's byte count. It is per second only when ticks are a second apart.
        instance.sentRate = tx;
        instance.receivedRate = rx;
        // For example, ticks of 100 and 250 bytes sent give a session total of 350.
        instance.sessionSent += tx;
        instance.sessionReceived += rx;
    }

    public synchronized long getSessionSent() {
        return sessionSent;
    }

    public synchronized long getSessionReceived() {
        return sessionReceived;
    }

    public synchronized long getSentRate() {
        return sentRate;
    }

    public synchronized long getReceivedRate() {
        return receivedRate;
    }
}
