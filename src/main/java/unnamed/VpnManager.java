/*
 * Keeps the tunnel's last state (its name, message, resource id and level) and a growing log in
 * static fields, all guarded by the class lock. updateStateString stores a state and passes it to
 * every state listener, and a newly added listener is given the stored state at once. Each added
 * log entry notifies every log listener, which then reads entries by position. Listeners are
 * called on the thread that made the change, while the lock is held.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The tunnel's state and log, shared by the app's screens and the tunnel service. */
public final class VpnManager {
    public interface StateListener {
        void updateState(String state, String message, int resId, VpnLevel level, Intent intent);
    }

    public interface LogListener {
        void newLogItem();
    }

    public static final String STATE_NOT_CONNECTED = "NOPROCESS";

    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static final List<LogListener> logListeners = new ArrayList<>();
    // a line of text, or the id of a string resource (logError)
    private static final List<Object> log = new ArrayList<>();
    private static String lastState = "";
    private static String lastMessage = "";
    private static int lastResId;
    /**
     * Stays at UNKNOWN_LEVEL until the first update; AppInitializer resets the state only from
     * this value.
     */
    private static VpnLevel lastLevel = VpnLevel.UNKNOWN_LEVEL;

    private VpnManager() {
    }

    public static synchronized void updateStateString(String state, String message, int resId, VpnLevel level) {
        lastState = state;
        lastMessage = message;
        lastResId = resId;
        lastLevel = level;
        // The loop runs over a copy, so a listener that removes itself during the call does not
        // disturb it.
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(state, message, resId, level, null);
        }
    }

    /**
     * Counts both connecting levels as active along with connected, so a tunnel that is still
     * being set up is treated as running.
     */
    public static synchronized boolean isVpnActive() {
        return lastLevel == VpnLevel.LEVEL_CONNECTED
                || lastLevel == VpnLevel.LEVEL_CONNECTING_SERVER_REPLIED
                || lastLevel == VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
    }

    public static synchronized String getLastState() {
        return lastState;
    }

    public static synchronized VpnLevel getLastLevel() {
        return lastLevel;
    }

    public static synchronized void addStateListener(StateListener listener) {
        // Adding the same listener again is ignored, so it is never told of one change twice.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            // This call lets a new screen show the current state without waiting for a change.
            // Before any update it passes empty strings, 0 and UNKNOWN_LEVEL.
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Not synchronized itself; it takes the lock through updateStateString.
     */
    public static void reset() {
        updateStateString(STATE_NOT_CONNECTED, "", 0, VpnLevel.LEVEL_NOTCONNECTED);
    }

    public static void logInfo(String text) {
        addLogItem(text);
    }

    public static void logError(int resId) {
        addLogItem(resId);
    }

    private static synchronized void addLogItem(Object item) {
        log.add(item);
        // Also runs over a copy, for the same reason as the state listeners.
        for (LogListener listener : new ArrayList<>(logListeners)) {
            listener.newLogItem();
        }
    }

    public static synchronized int getLogSize() {
        return log.size();
    }

    public static synchronized Object getLogItem(int position) {
        // Throws IndexOutOfBoundsException when the log was cleared or shrank after the caller
        // read its size.
        return log.get(position);
    }

    public static synchronized void clearLog() {
        // Log listeners are not told of this; ServerAdapter.clear redraws its list itself after
        // calling it.
        log.clear();
    }

    public static synchronized void addLogListener(LogListener listener) {
        // Duplicates are not checked here, unlike state listeners, so a listener added twice is
        // told of each entry twice.
        logListeners.add(listener);
    }

    public static synchronized void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }
}
