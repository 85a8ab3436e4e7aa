/* Stand-in for the analytics service, which is not part of this build: it only logs the screen's name. */
package unnamed;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    public AnalyticsHelper(Context context, String name) {
        Log.i(TAG, name);
    }
}
