/*
 * Small static helpers for package info, closing the app's activities and reading a whole stream.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AppUtils {
    private AppUtils() {
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells callers that the package is unknown. AboutActivity skips the version, and
            // SubscriptionChecker turns the null into an IOException.
            return null;
        }
    }

    public static void closeApp(Activity activity) {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        activity.finishAffinity();
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        // try-with-resources closes the given stream even when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads up to 8192 bytes at a time until read returns -1; a 20,000-byte stream may
            // arrive as 8192, 8192 and 3616 bytes.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all of them are in, so a multi-byte character split
            // across two reads stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
