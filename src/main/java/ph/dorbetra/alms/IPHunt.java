/*
 * Lists the addresses of each network interface that is up and not a loopback, and shows them in
 * one text view, one per line. The scan runs once on create and again on each press of the refresh
 * button. Both paths go through showAddresses, which reads findAddresses, so a refresh replaces
 * the shown text rather than adding to it.
 */
package ph.dorbetra.alms;

import android.os.Bundle;
import android.widget.TextView;

import com.robotvpn.alms.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ph.dorbetra.alms.activities.BaseActivity;

/** Shows the device's current IP addresses, and finds them again on its button. */
public class IPHunt extends BaseActivity {
    private TextView addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_hunt);
        addresses = findViewById(R.id.addresses);
        findViewById(R.id.refresh).setOnClickListener(v -> showAddresses());
        showAddresses();
    }

    private void showAddresses() {
        List<String> found = findAddresses();
        // An empty list shows the no_address string instead of a blank view. A list emptied by a
        // SocketException counts as empty.
        addresses.setText(found.isEmpty() ? getString(R.string.no_address) : String.join("\n", found));
    }

    /** Each address of each interface that is up, but the loopback ones, as "interface: address". */
    static List<String> findAddresses() {
        List<String> found = new ArrayList<>();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nic.isUp() || nic.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    found.add(nic.getName() + ": " + address.getHostAddress());
                }
            }
        } catch (SocketException e) {
            // A failure partway through drops what was already found, so the screen shows the
            // no-address message rather than part of the list.
            found.clear();
        }
        return found;
    }
}
