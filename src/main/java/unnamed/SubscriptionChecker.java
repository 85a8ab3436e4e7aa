package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.IOException;

public final class SubscriptionChecker {
    private SubscriptionChecker() {
    }

    /** Whether a recorded expiry time (ms since the epoch; 0: none recorded) has passed. */
    public static boolean isExpired(long expiresAt) {
        // 0 never expires. A time equal to now already counts as expired.
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }

    /** Whether the traffic that TrafficTracker counted has reached the limit in AppPrefs (none: false). */
    public static boolean isLimitReached(Context context) {
        new AppPrefs(context);
        long limit = AppPrefs.getPrefs().getLong(AppPrefs.KEY_TRAFFIC_LIMIT, 0);
        // A limit of 0 or less is off. For example, with a limit of 1000, 600 sent plus 400
        // received reaches it.
        return limit > 0 && TrafficTracker.instance.getSessionSent() + TrafficTracker.instance.getSessionReceived() >= limit;
    }

    public static int getVersionCode(Context context) throws IOException {
        PackageInfo info = AppUtils.getPackageInfo(context);
        if (info == null) {
            // Missing package info is reported as an IOException, not as null.
            throw new IOException("no package info for " + context.getPackageName());
        }
        return info.versionCode;
    }
}
