package unnamed;

import android.net.TrafficStats;

import java.util.Arrays;
import java.util.List;

/** The bytes sent and received since the previous read, from android.net.TrafficStats. */
public final class TrafficStatsReader {
    private static boolean counting;
    private static long lastSent;
    private static long lastReceived;

    private TrafficStatsReader() {
    }

    /** [sent, received]; the first read starts the count and gives 0, 0. */
    public static synchronized List<Long> read() {
        // On a device without these counters both reads are -1, so every delta stays 0.
        long sent = TrafficStats.getTotalTxBytes();
        long received = TrafficStats.getTotalRxBytes();
        List<Long> delta = counting
                ? Arrays.asList(Math.max(0, sent - lastSent), Math.max(0, received - lastReceived))
                : Arrays.asList(0L, 0L);
        // The first read only sets the baseline. Later reads give, for example, 1500 - 1000 = 500
        // bytes sent.
        counting = true;
        lastSent = sent;
        lastReceived = received;
        return delta;
    }
}
