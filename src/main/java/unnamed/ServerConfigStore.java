/*
 * Parses the bundled servers.json once, in the constructor, and serves its servers and protocols
 * arrays and its version string from that one object.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The server list that the app ships: the plain JSON asset servers.json. */
public class ServerConfigStore {
    static final String ASSET = "servers.json";

    private final JSONObject config;

    public ServerConfigStore(Context context) {
        try {
            // A missing or malformed asset makes construction fail with IllegalStateException,
            // rather than leaving an empty config.
            config = new JSONObject(AppUtils.readStream(context.getAssets().open(ASSET)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("the app's " + ASSET + " cannot be read", e);
        }
    }

    public JSONArray getServers() throws JSONException {
        // getJSONArray throws JSONException when the key is missing or does not hold an array.
        return config.getJSONArray("servers");
    }

    public JSONArray getProtocols() throws JSONException {
        return config.getJSONArray("protocols");
    }

    public String getVersion() {
        // Gives an empty string when the asset has no version.
        return config.optString("version");
    }

    /** Whether newVersion (a whole number) is newer than currentVersion. */
    public boolean isValid(String newVersion, String currentVersion) {
        // Compares the versions as numbers, not text: "10" is newer than "9" even though it sorts
        // first as text. A value that is not a whole number throws NumberFormatException.
        return Long.parseLong(newVersion.trim()) > Long.parseLong(currentVersion.trim());
    }
}
