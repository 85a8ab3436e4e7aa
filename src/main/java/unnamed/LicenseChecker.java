package unnamed;

import android.content.Context;

/** Fetches the licence document when fetch is called. */
public class LicenseChecker extends DocumentFetcher {
    public LicenseChecker(Context context, Listener listener) {
        super(context, "license", listener);
    }

    /** @param automatic whether the app asked by itself rather than the user: the caller tells the answers apart */
    public void fetch(boolean automatic) {
        // The flag is not passed on. Each call starts a new request, so two calls give two
        // results.
        start();
    }
}
