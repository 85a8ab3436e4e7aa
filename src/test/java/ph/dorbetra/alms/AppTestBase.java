/*
 * Base for Robolectric tests of MainActivity. Before each test it resets VpnManager's shared state
 * and log, starts a FileServer on a temporary folder, and points the app's server address at it,
 * so the fetchers get the documents written with serve. start builds and shows the activity, and
 * after each test the activity is torn down and the server stopped. Fetches run on their own
 * threads and post back to the main looper, which Robolectric runs only when asked, so tests wait
 * with idle or waitFor.
 */
package ph.dorbetra.alms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.FileServer;
import unnamed.AppPrefs;
import unnamed.StringDecoder;
import unnamed.VpnManager;

/** Starts MainActivity as the app does, with the app's server stand-in serving a temporary folder. */
public abstract class AppTestBase {
    /**
     * A fresh folder for each test, deleted afterwards, so served documents do not carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private FileServer server;

    @Before
    public void prepare() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // VpnManager's state is static and lasts across tests in one JVM. Resetting it and
        // clearing the log keep one test's tunnel state and log lines out of the next.
        VpnManager.reset();
        VpnManager.clearLog();
        server = new FileServer(folder.getRoot().toPath(), 0);
        new AppPrefs(app);
        AppPrefs.getPrefs().edit().putString(AppPrefs.KEY_SERVER_ADDRESS, "http://127.0.0.1:" + server.port() + "/").apply();
    }

    @After
    public void close() {
        // Null when a test never called start.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected MainActivity start() {
        // setup runs create, start and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work that the activity posted to the main looper during setup.
        idle();
        return activity;
    }

    /** The document the app's server hands out under name. */
    protected void serve(String name, String body) throws IOException {
        // Overwrites any earlier file of the same name, so a test can change a document between
        // fetches.
        Files.write(folder.getRoot().toPath().resolve(name), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Saves a user name and password under the keys that connectVpn reads. */
    protected static void logIn() {
        // These are the same keys that LoginRegister's two fields save under.
        AppPrefs.getPrefs().edit().putString(StringDecoder.decode(-93021305265243L), "user")
                .putString(StringDecoder.decode(-92918226050139L), "secret").apply();
    }

    protected static void idle() {
        // Runs only tasks that are already due; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 50 ms at a time, until the condition holds (work from other threads is posted to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 200 rounds of 50 ms, the 10 s named in the message. The real sleep gives
        // background fetch threads time to finish and post their results.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more, so a condition that became true in the last round still passes.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** Whether a visible text view under the activity's window shows exactly text. */
    protected boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected String nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Gives the class name of the next started activity. With no started intent it gives the
        // text "null", and an intent without a component gives its toString.
        return intent == null || intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
    }
}
