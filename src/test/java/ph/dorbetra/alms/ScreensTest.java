/*
 * Exercises the main screen's toolbar menus, drawer, help, back and theme buttons and its DNS
 * notice. It also covers the settings, login, custom DNS, about and IP screens that these open.
 * Server fetches go to files that AppTestBase's serve helper publishes, and waitFor covers their
 * round trip back to the main thread. Dialog checks read the latest dialog Robolectric recorded
 * and require that it is still showing.
 */
package ph.dorbetra.alms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.robotvpn.alms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import ph.dorbetra.alms.activities.AboutActivity;
import ph.dorbetra.alms.activities.ConfigGeralActivity;
import ph.dorbetra.alms.activities.CustomDNS;
import ph.dorbetra.alms.view.LoginRegister;
import unnamed.AppPrefs;
import unnamed.DeviceInfo;
import unnamed.Encryption;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {
    private Menu toolbarMenu() {
        return ((Toolbar) activity.findViewById(R.id.se)).getMenu();
    }

    /**
     * The isShowing check makes an older, dismissed dialog fail the test instead of being read.
     */
    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static CharSequence messageOf(AlertDialog dialog) {
        // Reads the standard message view that AlertDialog fills.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    /** Fills a settings screen's fields in order and presses its save button. */
    private static void save(Activity screen, int[] fields, String... values) {
        // Fields and values are paired by index. Fewer values than fields throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
        screen.findViewById(R.id.save).performClick();
    }

    @Test
    public void theOptionsMenuOpensItsScreensAndSwapsWithTheTab() {
        start();
        // The first item shows a dialog, and the next two open screens, each checked in the order
        // started.
        toolbarMenu().performIdentifierAction(R.id.gj, 0);
        assertEquals(StringDecoder.decode(-90130792275035L), messageOf(latestDialog()).toString());
        toolbarMenu().performIdentifierAction(R.id.k5, 0);
        assertEquals(LoginRegister.class.getName(), nextStartedActivity());
        toolbarMenu().performIdentifierAction(R.id.l0, 0);
        assertEquals(ConfigGeralActivity.class.getName(), nextStartedActivity());

        ViewPager pager = activity.findViewById(R.id.tl);
        // Page 1 swaps in a different toolbar menu, and page 0 brings the first one back.
        pager.setCurrentItem(1);
        assertNotNull(toolbarMenu().findItem(R.id.ky));
        assertNull(toolbarMenu().findItem(R.id.gj));
        pager.setCurrentItem(0);
        assertNotNull(toolbarMenu().findItem(R.id.mn));
        assertNull(toolbarMenu().findItem(R.id.kz));
    }

    @Test
    public void theSettingsScreenPointsTheLicenceCheckAtTheServer() throws Exception {
        serve("license", StringDecoder.decode(-125478373121115L) + " " + StringDecoder.decode(-129734685711451L));
        // Keeps the stub server's address and points the app at port 1, where nothing listens.
        // Saving the settings screen then restores the stub.
        String stub = AppPrefs.getPrefs().getString(AppPrefs.KEY_SERVER_ADDRESS, "");
        AppPrefs.getPrefs().edit().putString(AppPrefs.KEY_SERVER_ADDRESS, "http://127.0.0.1:1/").apply();
        start();

        ConfigGeralActivity settings = Robolectric.buildActivity(ConfigGeralActivity.class).setup().get();
        int[] field = {R.id.server_address};
        // An empty address is rejected with an error, and the screen stays open.
        save(settings, field, "");
        assertNotNull(((EditText) settings.findViewById(R.id.server_address)).getError());
        save(settings, field, stub);
        assertTrue(settings.isFinishing());
        assertEquals(stub, new AppPrefs(app).getValue(AppPrefs.KEY_SERVER_ADDRESS));

        // The licence check answers asynchronously, so the test waits for its text to appear.
        toolbarMenu().performIdentifierAction(R.id.mn, 0);
        waitFor(() -> shows(StringDecoder.decode(-129640196430939L)));
    }

    @Test
    public void theDrawerOpensAboutIpHuntAndTheDeviceIdThenCloses() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.fx);
        Menu items = ((NavigationView) activity.findViewById(R.id.lz)).getMenu();
        // The three items are paired by index with the screen each opens. The third starts none,
        // for which nextStartedActivity gives "null".
        int[] ids = {R.id.kx, R.id.j0, R.id.s_};
        String[] opened = {AboutActivity.class.getName(), IPHunt.class.getName(), "null"};
        for (int i = 0; i < ids.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            items.performIdentifierAction(ids[i], 0);
            assertEquals(opened[i], nextStartedActivity());
            // Advancing the clock and computing the scroll five times drives the drawer's closing
            // slide to its end, so the closed state can be checked.
            for (int frame = 0; frame < 5; frame++) { // the frames of the closing slide
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                drawer.computeScroll();
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // The dialog the third item opened shows the device id.
        assertEquals(DeviceInfo.getId(), messageOf(latestDialog()).toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        IPHunt hunt = Robolectric.buildActivity(IPHunt.class).setup().get();
        TextView addresses = hunt.findViewById(R.id.addresses);
        String shown = addresses.getText().toString();
        assertFalse(shown.isEmpty());
        // Clears the list so the refresh must visibly fill it again with the same addresses.
        addresses.setText("");
        hunt.findViewById(R.id.refresh).performClick();
        assertEquals(shown, addresses.getText().toString());
    }

    @Test
    public void helpBackAndThemeButtons() {
        start();
        // The help button starts a chooser intent.
        activity.findViewById(R.id.jd).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        activity.onBackPressed();
        AlertDialog exit = latestDialog();
        // The neutral button dismisses the exit dialog without finishing the screen.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        AppPrefs prefs = new AppPrefs(app);
        // The theme button saves the mode and recreates the screen: the old activity is destroyed,
        // and the controller holds a new one.
        activity.findViewById(R.id.dark_mode).performClick();
        idle();
        assertEquals(StringDecoder.decode(-81708361407579L), prefs.getThemeMode());
        assertTrue(activity.isDestroyed());
        assertNotSame(activity, controller.get());
    }

    @Test
    public void theDnsNoticeOpensCustomDnsAndTheSwitchesAndModesAnswer() {
        start();
        View notice = activity.findViewById(R.id.il);
        android.widget.CheckBox dns = activity.findViewById(R.id.tc);
        // Forces the box on first, so the first click turns it off and hides the notice. The
        // second click turns it back on and shows the notice.
        dns.setChecked(true);
        dns.performClick();
        assertEquals(View.GONE, notice.getVisibility());
        dns.performClick();
        assertTrue(dns.isChecked());
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(StringDecoder.decode(-80707634027611L), ((TextView) activity.findViewById(R.id.d5)).getText().toString());
        activity.findViewById(R.id.d5).performClick();
        assertEquals(CustomDNS.class.getName(), nextStartedActivity());
        // The notice hides itself within three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, notice.getVisibility());

        CustomDNS custom = Robolectric.buildActivity(CustomDNS.class).setup().get();
        int[] fields = {R.id.dns_primary, R.id.dns_secondary};
        // An empty second DNS field is rejected, and the screen stays open.
        save(custom, fields, "10.0.0.53", "");
        assertFalse(custom.isFinishing());
        save(custom, fields, "10.0.0.53", "10.0.0.54");
        assertTrue(custom.isFinishing());
        AppPrefs prefs = new AppPrefs(app);
        assertEquals("10.0.0.53", prefs.getValue(AppPrefs.KEY_DNS_PRIMARY));
        assertEquals("10.0.0.54", prefs.getValue(AppPrefs.KEY_DNS_SECONDARY));

        activity.findViewById(R.id.e_).performClick();
        idle();
        assertTrue(shows(StringDecoder.decode(-130310211329115L)));

        // Each of the two buttons stores its own number, 2 or 1, under its own key.
        activity.findViewById(R.id.bn).performClick();
        assertEquals(2, AppPrefs.getPrefs().getInt(StringDecoder.decode(-80647504485467L), 0));
        activity.findViewById(R.id.bm).performClick();
        assertEquals(1, AppPrefs.getPrefs().getInt(StringDecoder.decode(-80626029648987L), 0));
    }

    @Test
    public void theConfigAndProfileFetchersHandTheServersDocumentsToTheScreen() throws Exception {
        // The profile is served as plain JSON, and the screen stores its two values.
        serve("profile", "{\"" + StringDecoder.decode(-129859239763035L) + "\": \"alice\", \""
                + StringDecoder.decode(-129794815253595L) + "\": \"gold\"}");
        // The config is encrypted with the helper that matches CryptoUtil.decrypt. Its version "2"
        // is newer than the "1" a fresh ServerConfigStore reports.
        String config = Encryption.encrypt(StringDecoder.decode(-116355862584411L),
                "{\"" + StringDecoder.decode(-94095047089243L) + "\": \"2\"}");
        serve("config", config);
        start();
        waitFor(() -> "alice".equals(AppPrefs.getPrefs().getString(StringDecoder.decode(-129820585057371L), null)));
        assertEquals("gold", AppPrefs.getPrefs().getString(StringDecoder.decode(-129764750482523L), null));
        File saved = new File(activity.getFilesDir(), StringDecoder.decode(-116377337420891L));
        waitFor(saved::exists);
        // The saved file must hold the served encrypted text unchanged.
        assertEquals(config, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
