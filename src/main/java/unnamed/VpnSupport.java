package unnamed;

import android.content.Context;
import android.os.UserManager;

public final class VpnSupport {
    private VpnSupport() {
    }

    /** Whether this device lets the app run a VPN: its user may configure one. */
    public static boolean isSupported(Context context) {
        UserManager users = context.getSystemService(UserManager.class);
        // Without a UserManager, support is assumed.
        return users == null || !users.hasUserRestriction(UserManager.DISALLOW_CONFIG_VPN);
    }
}
