package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings: the shared preferences, and the settings that the app's own new parts keep there. */
public class AppPrefs {
    public static final String KEY_SERVER_ADDRESS = "server_address";
    public static final String KEY_DNS_PRIMARY = "dns_primary";
    public static final String KEY_DNS_SECONDARY = "dns_secondary";
    public static final String KEY_TRAFFIC_LIMIT = "traffic_limit";
    public static final String KEY_TUNNEL_RUNNING = "tunnel_running";
    static final String KEY_THEME_MODE = "theme_mode";
    static final String KEY_SETTINGS_VERSION = "settings_version";
    /** The app's server: this machine, until the settings screen points it elsewhere. */
    public static final String DEFAULT_SERVER_ADDRESS = "http://127.0.0.1:8080/";
    /**
     * Raise this, and add the conversion to migrate, when a key or its format changes.
     */
    static final int SETTINGS_VERSION = 1;

    /**
     * Static and overwritten by every constructor: getPrefs works only after some AppPrefs has
     * been made.
     */
    private static Context appContext;

    public AppPrefs(Context context) {
        // The application context, so keeping it does not keep an activity alive.
        appContext = context.getApplicationContext();
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getValue(String key) {
        // A missing key gives "".
        return getPrefs().getString(key, "");
    }

    public String getThemeMode() {
        return getValue(KEY_THEME_MODE);
    }

    public void setThemeMode(String mode) {
        getPrefs().edit().putString(KEY_THEME_MODE, mode).apply();
    }

    /** A tunnel was left marked running, but none is up. */
    public boolean needsReset() {
        // True when the running flag is still set but VpnManager shows no tunnel connected or
        // connecting.
        return getPrefs().getBoolean(KEY_TUNNEL_RUNNING, false) && !VpnManager.isVpnActive();
    }

    public static void applyDefaults(Context context) {
        new AppPrefs(context);
        // Only a missing key is filled, so an address the user saved is never overwritten.
        if (!getPrefs().contains(KEY_SERVER_ADDRESS)) {
            getPrefs().edit().putString(KEY_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS).apply();
        }
    }

    /** Brings settings kept by an older version to this one's: none of its keys changed, so it records the version. */
    public static void migrate(Context context) {
        new AppPrefs(context);
        // Written on every call, whatever version was stored before.
        getPrefs().edit().putInt(KEY_SETTINGS_VERSION, SETTINGS_VERSION).apply();
    }
}
