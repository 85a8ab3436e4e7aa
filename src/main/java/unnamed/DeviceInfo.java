package unnamed;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A stable id of this device, made from its build properties. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getId() {
        String build = String.join("/", Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE,
                Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.FINGERPRINT);
        // This is a name-based UUID, so the same properties always give the same id. Identical
        // builds of one model share an id, and an update that changes FINGERPRINT changes it.
        return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
