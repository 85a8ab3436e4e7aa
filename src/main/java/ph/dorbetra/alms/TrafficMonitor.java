/*
 * Holds one shared copy of TrafficTracker's two rates and two session totals. The rates are the
 * last tick's byte counts, and the session figures are sums since TrafficTracker.start. refresh
 * replaces all four under this object's lock.
 */
package ph.dorbetra.alms;

import unnamed.TrafficTracker;

/** The app's latest traffic figures, taken from TrafficTracker at each tick. */
public final class TrafficMonitor {
    private static final TrafficMonitor INSTANCE = new TrafficMonitor();

    long sentRate;
    long receivedRate;
    long sessionSent;
    long sessionReceived;

    private TrafficMonitor() {
    }

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void refresh() {
        TrafficTracker tracker = TrafficTracker.instance;
        sentRate = tracker.getSentRate();
        receivedRate = tracker.getReceivedRate();
        sessionSent = tracker.getSessionSent();
        sessionReceived = tracker.getSessionReceived();
    }
}
