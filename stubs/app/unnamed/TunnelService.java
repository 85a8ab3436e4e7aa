/*
 * Stand-in for the tunnel engine, a device-level host that is not part of this build. It opens no tunnel:
 * started, it reports connecting and then connected through VpnManager; stopped, not connected. It logs each
 * step, and marks the tunnel running in AppPrefs while it is up.
 */
package unnamed;

import android.content.Intent;
import android.net.VpnService;

import com.robotvpn.alms.R;

public class TunnelService extends VpnService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AppPrefs(this);
        AppPrefs.getPrefs().edit().putBoolean(AppPrefs.KEY_TUNNEL_RUNNING, true).apply();
        report("CONNECTING", R.string.state_connecting, VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        report("CONNECTED", R.string.state_connected, VpnLevel.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        report(VpnManager.STATE_NOT_CONNECTED, R.string.state_disconnected, VpnLevel.LEVEL_NOTCONNECTED);
        AppPrefs.getPrefs().edit().putBoolean(AppPrefs.KEY_TUNNEL_RUNNING, false).apply();
        super.onDestroy();
    }

    private void report(String state, int resId, VpnLevel level) {
        VpnManager.logInfo(getString(resId));
        VpnManager.updateStateString(state, getString(resId), resId, level);
    }
}
