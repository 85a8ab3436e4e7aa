/*
 * Tests the app's smaller parts one at a time: the traffic counter reader, the traffic limit,
 * config version checks, the crash handler and the HTTP fetchers. The fetchers run against a
 * FileServer serving a temporary folder. Statics such as AppPrefs' shared preferences persist
 * between calls, so each test sets up what it reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import appserver.FileServer;
import ph.dorbetra.alms.AppTestBase;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void trafficStatsReaderGivesTheBytesSinceThePreviousRead() {
        // The first read only sets the baseline. The next gives [sent, received] deltas of 150 −
        // 100 = 50 and 500 − 200 = 300, and a read with no change gives zeros.
        ShadowTrafficStats.setTotalTxBytes(100);
        ShadowTrafficStats.setTotalRxBytes(200);
        TrafficStatsReader.read();
        ShadowTrafficStats.setTotalTxBytes(150);
        ShadowTrafficStats.setTotalRxBytes(500);
        assertEquals(List.of(50L, 300L), TrafficStatsReader.read());
        assertEquals(List.of(0L, 0L), TrafficStatsReader.read());
    }

    @Test
    public void theTrafficLimitIsReachedOnlyWhenOneIsSetAndCounted() {
        // Constructed for its effect on the shared preferences that AppPrefs.getPrefs returns
        // below.
        new AppPrefs(app);
        TrafficTracker.start();
        // 600 + 300 = 900 is counted. With no limit, the limit is not reached. With a limit of
        // 1000, 900 is below it. Adding 100 reaches exactly 1000, which counts as reached.
        TrafficTracker.record(600, 300);
        assertFalse(SubscriptionChecker.isLimitReached(app));
        AppPrefs.getPrefs().edit().putLong(AppPrefs.KEY_TRAFFIC_LIMIT, 1000).apply();
        assertFalse(SubscriptionChecker.isLimitReached(app));
        TrafficTracker.record(100, 0);
        assertTrue(SubscriptionChecker.isLimitReached(app));
    }

    @Test
    public void aConfigIsValidOnlyWhenItsVersionIsNewer() {
        ServerConfigStore store = new ServerConfigStore(app);
        assertEquals("1", store.getVersion());
        // "2" over "1" is valid. An equal version, or "0" against "10", is not.
        assertTrue(store.isValid("2", store.getVersion()));
        assertFalse(store.isValid("1", store.getVersion()));
        assertFalse(store.isValid("0", "10"));
    }

    @Test
    public void crashHandlerWritesTheCrashThenHandsItOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches the handed-on crash instead of letting it end the run. The finally block
        // restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        try {
            RuntimeException crash = new IllegalStateException("boom");
            new CrashHandler(app).uncaughtException(Thread.currentThread(), crash);
            String written = new String(Files.readAllBytes(new File(app.getFilesDir(), CrashHandler.FILE_NAME).toPath()));
            assertTrue(written, written.contains("IllegalStateException: boom"));
            assertEquals(List.of(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aFetchHandsTheBodyOnTheMainThreadAndAFailureHandsNothing() throws Exception {
        // Port 0 lets the server choose its port, which port() reports.
        FileServer server = new FileServer(folder.getRoot().toPath(), 0);
        Files.write(folder.getRoot().toPath().resolve("license"), "granted".getBytes());
        List<String> results = new ArrayList<>();
        try {
            new AppPrefs(app);
            AppPrefs.getPrefs().edit().putString(AppPrefs.KEY_SERVER_ADDRESS, "http://127.0.0.1:" + server.port() + "/").apply();
            // The licence result must arrive on the main looper and carry the served body.
            new LicenseChecker(app, result -> {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add(result);
            }).fetch(false);
            // Neither the 404 here nor the unreachable server below may deliver anything. The
            // sleep and idle give any stray callback time to land before the final check.
            new ConfigFetcher(app, results::add); // not served: 404
            AppTestBase.waitFor(() -> !results.isEmpty());
            server.stop();
            new ProfileFetcher(app, results::add); // no server
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
        assertEquals(List.of("granted"), results);
    }
}
