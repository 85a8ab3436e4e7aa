package unnamed;

import android.content.Context;

/** Fetches the server list document (encrypted with CryptoUtil's scheme) as soon as it is made. */
public class ConfigFetcher extends DocumentFetcher {
    public ConfigFetcher(Context context, Listener listener) {
        super(context, "config", listener);
        // The request starts from the constructor. The listener gets the raw encrypted text, not
        // yet decrypted.
        start();
    }
}
