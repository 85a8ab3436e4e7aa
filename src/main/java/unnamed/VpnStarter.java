/*
 * Starts or stops TunnelService with an explicit intent. Starting a service that is already
 * running delivers a new start request to it rather than creating a second instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Starts and stops the tunnel service. */
public final class VpnStarter {
    private VpnStarter() {
    }

    public static void startVpn(Context context) {
        context.startService(new Intent(context, TunnelService.class));
    }

    public static void stopVpn(Context context) {
        context.stopService(new Intent(context, TunnelService.class));
    }
}
