/*
 * Drives the main screen through a VPN session under Robolectric: connecting before and after
 * logging in, stopping, a passed expiry, the log tab and the traffic ticks. It relies on
 * AppTestBase for the screen's controller, activity and app fields and for the start, logIn, idle,
 * shows, nextStartedActivity and waitFor helpers. Robolectric records a started service but never
 * runs it. connect() therefore takes the intent the screen asked to start, builds TunnelService
 * from it and starts it. The kept tunnel controller lets a test destroy that service, which is how
 * the screen learns that the VPN went down.
 */
package ph.dorbetra.alms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.robotvpn.alms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import ph.dorbetra.alms.view.LoginRegister;
import unnamed.AppPrefs;
import unnamed.ServerAdapter;
import unnamed.StringDecoder;
import unnamed.TunnelService;
import unnamed.VpnManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends AppTestBase {
    /**
     * Set by connect() or built directly in the expiry test. A test destroys it to finish a stop
     * that Robolectric only recorded.
     */
    private ServiceController<TunnelService> tunnel;

    private Button connectButton() {
        return activity.findViewById(R.id.bp);
    }

    /** Presses connect with the user's consent to the VPN, and plays the host that runs the service it starts. */
    private void connect() {
        // A null prepare result means no consent dialog is needed, so the click goes straight to
        // starting the service.
        ShadowVpnService.setPrepareResult(null);
        connectButton().performClick();
        // Taking the recorded intent also consumes it, so later getNextStartedService checks see
        // only newer starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TunnelService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1. The service is created and started from the same intent the
        // screen sent.
        tunnel = Robolectric.buildService(TunnelService.class, started).create().startCommand(0, 1);
        // Lets work that the service posted to the main looper reach the screen before the
        // assertions run.
        idle();
    }

    @Test
    public void connectBeforeLoggingInOpensLoginRegisterWhichSavesTheLogin() {
        // No login is saved yet, so the click shows a message and opens LoginRegister. The
        // assertNull proves no service start was queued.
        start();
        connectButton().performClick();
        idle();
        assertTrue(shows(StringDecoder.decode(-92952585788507L)));
        assertEquals(LoginRegister.class.getName(), nextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        LoginRegister login = Robolectric.buildActivity(LoginRegister.class).setup().get();
        EditText user = login.findViewById(R.id.user_name);
        EditText password = login.findViewById(R.id.password);
        // A password with an empty user name sets an error on the user field and keeps the screen
        // open.
        password.setText("secret");
        login.findViewById(R.id.save).performClick();
        assertNotNull(user.getError());
        assertFalse(login.isFinishing());

        // With both fields filled, save finishes the screen and stores each value under its own
        // key.
        user.setText("user");
        login.findViewById(R.id.save).performClick();
        assertTrue(login.isFinishing());
        AppPrefs prefs = new AppPrefs(app);
        assertEquals("user", prefs.getValue(StringDecoder.decode(-93021305265243L)));
        assertEquals("secret", prefs.getValue(StringDecoder.decode(-92918226050139L)));
    }

    @Test
    public void connectStartsTheTunnelAndConnectAgainStopsIt() {
        logIn();
        // The '&', space and '#' make the URL check below meaningful: they encode as %26, %20 and
        // %23.
        AppPrefs.getPrefs().edit().putString(StringDecoder.decode(-96538883480667L), "p&ss w#rd").apply();
        start();
        connect();
        // While connected, the button text changes and the two controls are disabled.
        assertTrue(VpnManager.isVpnActive());
        assertEquals("ht", connectButton().getText().toString());
        assertFalse(activity.findViewById(R.id.n8).isEnabled());
        assertFalse(activity.findViewById(R.id.p_).isEnabled());
        // the status page's address carries the password it reads, encoded
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.to)).getLastLoadedUrl().contains("p%26ss%20w%23rd"));

        // A second click only asks for a stop, which Robolectric records. Destroying the tunnel
        // completes the shutdown that the screen waits for.
        connectButton().performClick();
        assertEquals(TunnelService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        tunnel.destroy();
        idle();
        assertFalse(VpnManager.isVpnActive());
        assertEquals("h1", connectButton().getText().toString());
        assertTrue(activity.findViewById(R.id.n8).isEnabled());
        assertTrue(activity.findViewById(R.id.p_).isEnabled());
    }

    @Test
    public void aPassedExpiryDisablesConnectAndStopsTheTunnel() {
        logIn();
        start();
        assertTrue(connectButton().isEnabled());
        // Closes the first screen so that the next start() builds a fresh one, which reads the
        // expiry saved below.
        controller.pause().stop().destroy();

        // Builds a running tunnel directly, without the screen, so the expiry has a service to
        // stop.
        tunnel = Robolectric.buildService(TunnelService.class).create().startCommand(0, 1);
        // An expiry one second in the past.
        AppPrefs.getPrefs().edit().putLong(StringDecoder.decode(-81094181084251L), System.currentTimeMillis() - 1000).apply();
        start();
        assertFalse(connectButton().isEnabled());
        assertEquals("ck", connectButton().getText().toString());
        assertEquals(TunnelService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theLogTabShowsTheTunnelsStepsAndItsMenuClearsThem() {
        logIn();
        start();
        connect();
        RecyclerView log = activity.findViewById(R.id.ny);
        ServerAdapter lines = (ServerAdapter) log.getAdapter();
        // After connecting, the log holds two lines, and the second is the connected state string.
        assertEquals(2, lines.getItemCount());
        assertEquals(app.getString(R.string.state_connected), lines.getItem(1));

        ((ViewPager) activity.findViewById(R.id.tl)).setCurrentItem(1);
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.se);
        assertNotNull(toolbar.getMenu().findItem(R.id.kz));
        toolbar.getMenu().performIdentifierAction(R.id.kz, 0);
        idle();
        // Clearing leaves a single line in the adapter.
        assertEquals(1, lines.getItemCount());
        assertEquals(StringDecoder.decode(-102178175540315L), lines.getItem(0));

        // a closed screen's list hears the log no more
        boolean[] changed = {false};
        lines.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        controller.pause().stop().destroy();
        controller = null;
        // Logs after the screen closed; the observer must not fire.
        VpnManager.logInfo("after close");
        idle();
        assertFalse(changed[0]);
    }

    @Test
    public void eachTickRecordsTheTrafficAndShowsTheTotalsWhileConnected() throws InterruptedException {
        logIn();
        start();
        connect();
        TextView download = activity.findViewById(R.id.d9);
        TextView upload = activity.findViewById(R.id.d8);
        // The baseline can be any value, so the test waits for the first tick that sees the new
        // counters rather than for a fixed number.
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        long received = monitor.sessionReceived;
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(5000);
        waitFor(() -> monitor.sessionReceived != received);
        long sentBefore = monitor.sessionSent;
        long receivedBefore = monitor.sessionReceived;
        // From 1000/5000 to 3000/9000: the next tick must add 9000 − 5000 = 4000 received and 3000
        // − 1000 = 2000 sent.
        ShadowTrafficStats.setTotalTxBytes(3000);
        ShadowTrafficStats.setTotalRxBytes(9000);
        waitFor(() -> monitor.sessionReceived - receivedBefore == 4000);
        assertEquals(2000, monitor.sessionSent - sentBefore);
        assertTrue(download.getText().length() > 0);
        assertTrue(upload.getText().length() > 0);

        // a closed screen ticks no more
        controller.pause().stop().destroy();
        controller = null;
        // Gives any tick already in flight time to land before the baseline is taken.
        Thread.sleep(100);
        idle();
        long receivedAfterClose = monitor.sessionReceived;
        ShadowTrafficStats.setTotalRxBytes(20000);
        // Gives a still-running ticker time to count the 20000 − 9000 = 11000 new received bytes.
        // The total must stay unchanged.
        Thread.sleep(1500);
        idle();
        assertEquals(receivedAfterClose, monitor.sessionReceived);
    }
}
