package unnamed;

import android.content.Context;

/** Fetches the user's profile document (JSON) as soon as it is made. */
public class ProfileFetcher extends DocumentFetcher {
    public ProfileFetcher(Context context, Listener listener) {
        super(context, "profile", listener);
        // The request starts from the constructor. The body reaches the listener unparsed.
        start();
    }
}
