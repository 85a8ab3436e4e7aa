/*
 * A VPN client's main screen. It builds the connection form from stored preferences and a server
 * and protocol config, writes the user's choices back into SharedPreferences, and hands connecting
 * and disconnecting to VpnManager and VpnStarter. onCreate runs setupViews, which binds views,
 * fills the server and protocol spinners from ServerConfigStore and sets up the log list and tabs.
 * It then registers a local broadcast receiver and starts a one-second timer that keeps daily
 * traffic totals. VPN state changes arrive in updateState and are posted to the main thread before
 * refreshUi redraws everything from prefs. A connect tap runs saveSelectedServer,
 * saveConnectionSettings, connectVpn and requestVpnPermission, and ends in onActivityResult with
 * request code 2002.
 */
package ph.dorbetra.alms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.robotvpn.alms.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.dorbetra.alms.activities.AboutActivity;
import ph.dorbetra.alms.activities.BaseActivity;
import ph.dorbetra.alms.activities.ConfigGeralActivity;
import ph.dorbetra.alms.activities.CustomDNS;
import ph.dorbetra.alms.view.LoginRegister;

import unnamed.AppInitializer;
import unnamed.AppPrefs;
import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.ConfigFetcher;
import unnamed.CrashHandler;
import unnamed.CryptoUtil;
import unnamed.DeviceInfo;
import unnamed.DrawerHelper;
import unnamed.LicenseChecker;
import unnamed.ProfileFetcher;
import unnamed.ProtocolAdapter;
import unnamed.ServerAdapter;
import unnamed.ServerConfigStore;
import unnamed.ServerSpinnerAdapter;
import unnamed.SpinnerAdapter;
import unnamed.StringDecoder;
import unnamed.SubscriptionChecker;
import unnamed.TrafficStatsReader;
import unnamed.TrafficTracker;
import unnamed.VpnLevel;
import unnamed.VpnStarter;
import unnamed.VpnSupport;
import unnamed.VpnManager;

public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener, VpnManager.StateListener {
    /**
     * Log tag, assigned in the static initializer to the simple class name and used when starting
     * an update flow fails.
     */
    private static final String DEBUG_TAG;
    /**
     * Set true when updateState sees LEVEL_CONNECTED while the VPN is active, and reset to false
     * after each connect-button click.
     */
    private boolean reviewShown;
    /**
     * Compared with the request code in onActivityResult; a match with RESULT_OK reads the
     * returned Uri as a config file, saves it and restarts the app.
     */
    private int importRequestCode;
    private TextView warningText;
    private TextView ipText;
    private ReviewInfo reviewInfo;
    private RecyclerView logList;
    private LinearLayout statusLayout;
    private MaterialButton connectButton;
    private SwitchCompat connectSwitch;
    private ReviewManager reviewManager;
    private TextView statusText;
    private TextView infoText;
    private TextView titleText;
    private TextView noticeTitle;
    private TextView noticeMessage;
    /**
     * Static banner view shared by every instance of this activity; showStatusBanner makes it
     * visible and a delayed runnable hides it again after 3000 ms.
     */
    public static View noticeView;
    /**
     * Static so updateTrafficStats can write the day's formatted upload total into it on every
     * timer tick while the VPN is active.
     */
    public static MaterialTextView totalUploadText;
    public static MaterialTextView totalDownloadText;
    private TextInputLayout ovpnPassLayout;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout ipLayout;
    /**
     * Adapter behind the log RecyclerView, recreated in each loadStatusPageAndSetup call;
     * buildLogText reads its items and onDestroy removes it from VpnManager's log listeners.
     */
    private ServerAdapter logAdapter;
    private RadioGroup modeRadioGroup;
    private CheckBox dnsCheck;
    private CheckBox autoConnectCheck;
    private LinearLayout dnsLayout;
    private TextInputEditText dnsInput;
    private LinearLayout advancedLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SharedPreferences settings;
    private EditText ipInput;
    private EditText portInput;
    private EditText userInput;
    private EditText passInput;
    private AppCompatSpinner modeSpinner;
    private SwitchCompat ipv6Switch;
    /**
     * Backing list for serverSpinnerAdapter; reloadServerList clears it and refills it with one
     * JSONObject per entry of configRepository.getServers(), so a spinner position is also an
     * index into that array.
     */
    private ArrayList<JSONObject> serverItems;
    /**
     * Backing list for protocolAdapter, refilled by reloadProtocolList from
     * configRepository.getProtocols(), in the same order as the protocol spinner positions.
     */
    private ArrayList<JSONObject> protocolItems;
    private ProtocolAdapter protocolAdapter;
    private TextInputLayout ovpnUserLayout;
    private TextInputLayout ovpnPortLayout;
    private WebView webView;
    /**
     * Timer created by startPeriodicUpdates and cancelled in onDestroy; its task runs on a
     * background thread and only posts work to mainHandler.
     */
    private Timer updateTimer;
    /**
     * Editor reassigned by saveSpinnerPositions and restoreSpinnerSelections; setupViews declares
     * a local of the same name that hides this field.
     */
    private SharedPreferences.Editor prefsEditor;
    private DrawerLayout drawerLayout;
    private AppCompatImageView helpButton;
    private NavigationView navigationView;
    private TextView userInfoText;
    private TextInputLayout portLayout;
    private Toolbar toolbar;
    /**
     * Created in setupViews; saveSelectedServer, saveConnectionSettings, isValidConfig and the
     * list reloads all read server and protocol arrays and the config version from it.
     */
    private ServerConfigStore configRepository;
    private AppCompatSpinner protocolSpinner;
    private AppCompatSpinner serverSpinner;
    private ServerSpinnerAdapter serverSpinnerAdapter;
    private MaterialTextView serverCountText;
    private MaterialTextView configCountText;
    private MaterialTextView configVersionText;
    /**
     * The two page titles handed to TabPagerAdapter, one per tab, filled in the static
     * initializer.
     */
    private static final String[] tabTitles;
    /**
     * Created in onCreate; onResume uses it to resume an in-progress update, and the update
     * snackbar's action calls completeUpdate on it.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Labels for modeSpinner; the spinner position chosen from these is what the mode listener and
     * setupViews branch on.
     */
    String[] modeNames = new String[]{StringDecoder.decode(-114994357951579L), StringDecoder.decode(-114917048540251L), StringDecoder.decode(-114852624030811L), StringDecoder.decode(-114874098867291L), StringDecoder.decode(-114719480044635L), StringDecoder.decode(-114732364946523L)};
    private EditText ovpnUserInput;
    private EditText ovpnPassInput;
    private EditText ovpnPortInput;
    private AppPrefs prefsHelper;
    private DrawerHelper drawerHelper;
    /**
     * Created in onCreate on the main thread, so runnables posted from the timer thread or from
     * VpnManager callbacks run where views may be touched.
     */
    private Handler mainHandler;
    /**
     * Private prefs file holding the last tracked date and the day's download and upload byte
     * totals; assigned in onCreate after setupViews and before the timer starts.
     */
    private SharedPreferences statsPrefs;

    /**
     * Listens for local broadcasts registered in onCreate and unregistered in onDestroy; one of
     * the filtered actions triggers refreshUi.
     */
    private final BroadcastReceiver statusReceiver;

    static {
        StringDecoder.decode(-85307544001627L);
        StringDecoder.decode(-85333313805403L);
        StringDecoder.decode(-85217349688411L);
        // Only DEBUG_TAG and tabTitles are kept from this initializer; both must exist before any
        // instance logs or builds its tab adapter.
        DEBUG_TAG = MainActivity.class.getSimpleName();
        new ArrayList<>();
        tabTitles = new String[]{StringDecoder.decode(-85127155375195L), StringDecoder.decode(-85036961061979L)};
    }

    public MainActivity() {
        // Runs in the constructor, so CryptoUtil is set up with these two static instances before
        // any decrypt call in onCreate, setupViews or the config fetch callbacks.
        CryptoUtil.init(CrashHandler.instance, TrafficTracker.instance, StringDecoder.decode(-114663645469787L));
        StringDecoder.decode(-110604901375067L);
        StringDecoder.decode(-110450282552411L);
        StringDecoder.decode(-110317138566235L);
        StringDecoder.decode(-110338613402715L);
        StringDecoder.decode(-110205469416539L);
        StringDecoder.decode(-110136749939803L);
        StringDecoder.decode(-109960656280667L);
        StringDecoder.decode(-114315753118811L);
        StringDecoder.decode(-114195494034523L);
        StringDecoder.decode(-114032285277275L);
        StringDecoder.decode(-113976450702427L);
        StringDecoder.decode(-113847601683547L);
        StringDecoder.decode(-113680097959003L);
        StringDecoder.decode(-113607083514971L);
        StringDecoder.decode(-113546953972827L);
        StringDecoder.decode(-113465349594203L);
        StringDecoder.decode(-113349385477211L);
        StringDecoder.decode(-113263486131291L);
        StringDecoder.decode(-113242011294811L);
        StringDecoder.decode(-113070212602971L);
        StringDecoder.decode(-112975723322459L);
        StringDecoder.decode(-112941363584091L);
        StringDecoder.decode(-112791039728731L);
        StringDecoder.decode(-112718025284699L);
        StringDecoder.decode(-112675075611739L);
        StringDecoder.decode(-112494686985307L);
        StringDecoder.decode(-112464622214235L);
        StringDecoder.decode(-112408787639387L);
        StringDecoder.decode(-112228399012955L);
        StringDecoder.decode(-112189744307291L);
        StringDecoder.decode(-98840985951323L);
        StringDecoder.decode(-98806626212955L);
        StringDecoder.decode(-98643417455707L);
        StringDecoder.decode(-98677777194075L);
        StringDecoder.decode(-98488798633051L);
        StringDecoder.decode(-98454438894683L);
        StringDecoder.decode(-98295525104731L);
        StringDecoder.decode(-98265460333659L);
        StringDecoder.decode(-98175266020443L);
        StringDecoder.decode(-98055006936155L);
        StringDecoder.decode(-97934747851867L);
        StringDecoder.decode(-97801603865691L);
        StringDecoder.decode(-97651280010331L);
        StringDecoder.decode(-97625510206555L);
        StringDecoder.decode(-97449416547419L);
        // Built here, not in onCreate, so the final field is set before onCreate registers it with
        // LocalBroadcastManager.
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts without an action are ignored; the equals call below is made on the
                // action, so a null would otherwise throw.
                if (action == null) {
                    return;
                }

                // The isFinishing check keeps refreshUi from touching views of an activity that is
                // being torn down.
                if (action.equals(StringDecoder.decode(-130434765380699L)) && !isFinishing()) {
                    refreshUi();
                }
            }
        };
        // Install-state listener whose handleState offers the restart snackbar once the install
        // status reaches DOWNLOADED.
        new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                handleState(state);
            }

            public void handleState(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                }
            }
        };
    }


    /**
     * Asks Play Core for update info through a fresh manager on each call. Only when an update is
     * available and the IMMEDIATE type is allowed does it start the full-screen update flow with
     * request code 781. A failure to send the flow's intent is logged with the exception message
     * and otherwise ignored.
     */
    private void checkAppUpdate() {
        AppUpdateManager manager = AppUpdateManagerFactory.create(this);
        manager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo info) {
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, MainActivity.this, 781);
                    } catch (IntentSender.SendIntentException e) {
                        Log.d(DEBUG_TAG, StringDecoder.decode(-130387520740443L) + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * ProfileFetcher delivers a JSON string that is parsed into an object, and two of its fields
     * are copied into settings under fixed keys. Both getString calls run before apply, so if
     * either field is missing a JSONException is thrown, neither value is written, and the error
     * message is shown in a snackbar.
     */
    private void fetchServerConfig() {
        new ProfileFetcher(this, new ProfileFetcher.Listener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // settings must already be assigned when this callback runs; setupViews
                    // assigns it just before calling fetchServerConfig.
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putString(StringDecoder.decode(-129820585057371L), response.getString(StringDecoder.decode(-129859239763035L)));
                    editor.putString(StringDecoder.decode(-129764750482523L), response.getString(StringDecoder.decode(-129794815253595L)));
                    editor.apply();
                } catch (JSONException e) {
                    showSnackbarMessage(StringDecoder.decode(-116497596505179L) + e.getMessage());
                }
            }
        });
    }

    /**
     * Calls VpnManager.reset only when AppPrefs.needsReset reports true; otherwise it does
     * nothing. connectVpn runs it right after requestVpnPermission.
     */
    private void stopVpnIfRunning() {
        if (prefsHelper.needsReset()) {
            VpnManager.reset();
        }
    }

    /**
     * Inflates the layout, binds views, prefills the text inputs from settings, wires listeners,
     * loads the server and protocol lists, and then shows only the input fields the current mode
     * needs. Every branch of the final mode layout ends in exactly one call to
     * loadStatusPageAndSetup: positions 4 and the else case call it and return, and the others
     * reach the call at the end. onCreate depends on prefsHelper being created before this runs.
     */
    private void setupViews() {
        setContentView(R.layout.aa);

        toolbar = findViewById(R.id.se);
        titleText = toolbar.findViewById(R.id.sf);
        titleText.setText(StringDecoder.decode(-96800876485723L));
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null;
        // the built-in title is hidden so only the custom titleText shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // settings has to be assigned before fetchServerConfig, because that method's callback
        // writes through it.
        this.settings = AppPrefs.getPrefs();
        // This local editor hides the prefsEditor field; it is used later to clear a flag after
        // the connect switch is set.
        SharedPreferences.Editor prefsEditor = this.settings.edit();
        SharedPreferences prefs = AppPrefs.getPrefs();
        fetchServerConfig();

        MaterialTextView trafficText = findViewById(R.id.s6);
        MaterialTextView downloadText = findViewById(R.id.sy);
        AppCompatImageView uploadIcon = findViewById(R.id.jf);
        MaterialButton statusBtn = findViewById(R.id.d1);

        helpButton = findViewById(R.id.jd);
        // Opens a fixed URL through a chooser titled by R.string.fh; FLAG_ACTIVITY_NEW_TASK starts
        // the target in its own task.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = StringDecoder.decode(-126659489127515L);
                Intent launchIntent = new Intent(StringDecoder.decode(-126384611220571L), Uri.parse(url));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(launchIntent, getText(R.string.fh)));
            }
        });

        LinearLayout btnlog = findViewById(R.id.ci);
        ProgressBar progressBar = findViewById(R.id.jy);

        totalUploadText = findViewById(R.id.d8);
        totalDownloadText = findViewById(R.id.d9);

        autoConnectCheck = findViewById(R.id.hg);
        // Both checkboxes start unchecked; refreshUi later sets dnsCheck from the default shared
        // preferences, defaulting to checked.
        autoConnectCheck.setChecked(false);
        dnsCheck = findViewById(R.id.tc);
        dnsCheck.setChecked(false);

        noticeTitle = findViewById(R.id.sa);
        noticeMessage = findViewById(R.id.d5);

        // Both banner texts are forced to 12 dp, which is independent of the user's font scale
        // because the unit is DIP and not SP.
        noticeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noticeMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noticeView = findViewById(R.id.il);
        // The notice banner stays hidden until showStatusBanner shows it.
        noticeView.setVisibility(View.GONE);

        ipText = findViewById(R.id.ez);

        drawerLayout = findViewById(R.id.fx);
        navigationView = findViewById(R.id.lz);
        userInfoText = findViewById(R.id.sz);

        LinearLayout settingsLayoutContainer = findViewById(R.id.bf);
        statusLayout = findViewById(R.id.b_);
        connectButton = findViewById(R.id.bp);

        serverCountText = findViewById(R.id.sx);
        configCountText = findViewById(R.id.sw);
        configVersionText = findViewById(R.id.t7);

        ImageView barChartIcon = findViewById(R.id.s0);
        statusText = findViewById(R.id.bl);
        View headerView = navigationView.getHeaderView(0);

        String darkMode = new AppPrefs(this).getThemeMode();
        darkMode.equals(StringDecoder.decode(-101087253847131L));

        // Header text is built from versionName and versionCode through a format pattern; if
        // AppUtils returns no PackageInfo the header keeps its layout text.
        PackageInfo packageInfo = AppUtils.getPackageInfo(this);
        if (packageInfo != null) {
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            String versionText = String.format(StringDecoder.decode(-101143088421979L), versionName, versionCode);

            TextView versionTextView = headerView.findViewById(R.id.ly);
            versionTextView.setText(versionText);
        }

        // Launches the review flow only when reviewInfo has already been filled by
        // loadReviewInfo's callback; otherwise this call does nothing.
        requestReview();
        // Stores the mode number and server fields for the selected server; any exception inside
        // is caught and printed, so this call cannot break setup.
        saveSelectedServer();

        ipLayout = findViewById(R.id.n7);
        portLayout = findViewById(R.id.pt);

        ipInput = findViewById(R.id.g5);
        // Each input is prefilled from settings under its own key, with a fixed default when the
        // key is absent.
        ipInput.setText(settings.getString(StringDecoder.decode(-101052894108763L), StringDecoder.decode(-101009944435803L)));

        portInput = findViewById(R.id.g6);
        portInput.setText(settings.getString(StringDecoder.decode(-101005649468507L), StringDecoder.decode(-100898275286107L)));

        passwordLayout = findViewById(R.id.qg);
        usernameLayout = findViewById(R.id.pu);

        userInput = findViewById(R.id.qd);
        userInput.setText(settings.getString(StringDecoder.decode(-100893980318811L), StringDecoder.decode(-100825260842075L)));

        passInput = findViewById(R.id.ps);
        passInput.setText(settings.getString(StringDecoder.decode(-100820965874779L), StringDecoder.decode(-100752246398043L)));

        ovpnUserLayout = findViewById(R.id.qc);
        ovpnPassLayout = findViewById(R.id.qh);

        ovpnUserInput = findViewById(R.id.n9);
        ovpnUserInput.setText(settings.getString(StringDecoder.decode(-100747951430747L), StringDecoder.decode(-100683526921307L)));

        ovpnPassInput = findViewById(R.id.pv);
        ovpnPassInput.setText(settings.getString(StringDecoder.decode(-100679231954011L), StringDecoder.decode(-100619102411867L)));

        ovpnPortLayout = findViewById(R.id.o_);

        ovpnPortInput = findViewById(R.id.o6);
        ovpnPortInput.setText(settings.getString(StringDecoder.decode(-100614807444571L), StringDecoder.decode(-100567562804315L)));

        modeSpinner = findViewById(R.id.pb);
        // The adapter shows modeNames, so spinner positions map one to one onto that array.
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.id.pb, modeNames);
        modeSpinner.setAdapter(spinnerAdapter);
        // Restores the last chosen mode position, defaulting to the first entry.
        modeSpinner.setSelection(settings.getInt(StringDecoder.decode(-100563267837019L), 0));

        // Each selection is saved first, and then only the fields the mode needs are made visible.
        // Positions 4 and above return early, so the block at the end that hides the six
        // OpenVPN-style fields runs only for positions 0 to 3.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position is saved before branching, so it is stored even on the paths that
                // return early.
                settings.edit().putInt(StringDecoder.decode(-129240764472411L), pos).apply();

                if (pos == 0) {
                    // Position 0 also writes the value 1 under a second key, and every free-form
                    // field is hidden.
                    settings.edit().putInt(StringDecoder.decode(-129133390290011L), 1).apply();
                    ipInput.setVisibility(View.GONE);
                    portInput.setVisibility(View.GONE);
                    ipLayout.setVisibility(View.GONE);
                    portLayout.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    userInput.setVisibility(View.GONE);
                    passInput.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    usernameLayout.setVisibility(View.GONE);

                } else if (pos == 1) {
                    // Position 1 overwrites the IP field with a fixed default each time it is
                    // selected, discarding whatever the user had typed.
                    ipInput.setText(StringDecoder.decode(-129086145649755L));
                    ipInput.setVisibility(View.VISIBLE);
                    portInput.setVisibility(View.GONE);
                    userInput.setVisibility(View.GONE);
                    passInput.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    usernameLayout.setVisibility(View.GONE);
                    ipLayout.setVisibility(View.VISIBLE);
                    portLayout.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);

                } else if (pos == 2) {
                    ipInput.setVisibility(View.GONE);
                    // Position 2 shows only the port field, again reset to a fixed default.
                    portInput.setVisibility(View.VISIBLE);
                    ipLayout.setVisibility(View.GONE);
                    portLayout.setVisibility(View.VISIBLE);
                    warningText.setVisibility(View.GONE);
                    userInput.setVisibility(View.GONE);
                    passInput.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    usernameLayout.setVisibility(View.GONE);
                    portInput.setText(StringDecoder.decode(-128849922448475L));

                } else if (pos == 3) {
                    // Position 3 shows the username and password pair, both reset to fixed
                    // defaults.
                    userInput.setText(StringDecoder.decode(-128781202971739L));
                    passInput.setVisibility(View.VISIBLE);
                    passInput.setText(StringDecoder.decode(-128613699247195L));
                    passwordLayout.setVisibility(View.VISIBLE);
                    usernameLayout.setVisibility(View.VISIBLE);
                    userInput.setVisibility(View.VISIBLE);
                    ipInput.setVisibility(View.GONE);
                    portInput.setVisibility(View.GONE);
                    ipLayout.setVisibility(View.GONE);
                    portLayout.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);

                } else if (pos == 4) {
                    // Position 4 hides the general fields, fills the second username, password and
                    // port trio with defaults and shows them.
                    ipInput.setVisibility(View.GONE);
                    portInput.setVisibility(View.GONE);
                    ipLayout.setVisibility(View.GONE);
                    portLayout.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    userInput.setVisibility(View.GONE);
                    passInput.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    usernameLayout.setVisibility(View.GONE);

                    ovpnUserInput.setText(StringDecoder.decode(-128544979770459L));
                    ovpnPassInput.setText(StringDecoder.decode(-128240037092443L));
                    ovpnPortInput.setText(StringDecoder.decode(-128171317615707L));

                    ovpnUserLayout.setVisibility(View.VISIBLE);
                    ovpnUserInput.setVisibility(View.VISIBLE);
                    ovpnPassLayout.setVisibility(View.VISIBLE);
                    ovpnPassInput.setVisibility(View.VISIBLE);
                    ovpnPortLayout.setVisibility(View.VISIBLE);
                    ovpnPortInput.setVisibility(View.VISIBLE);
                    // This early return skips the trailing hide block, so the trio just made
                    // visible stays on screen.
                    return;

                } else {
                    // Of the remaining positions only 6 changes the layout, hiding every field and
                    // showing warningText only when a stored flag is true; any other value leaves
                    // the views as they were.
                    if (pos == 6) {
                        ovpnUserLayout.setVisibility(View.GONE);
                        ovpnUserInput.setVisibility(View.GONE);
                        ovpnPassLayout.setVisibility(View.GONE);
                        ovpnPassInput.setVisibility(View.GONE);
                        ovpnPortLayout.setVisibility(View.GONE);
                        ovpnPortInput.setVisibility(View.GONE);
                        ipInput.setVisibility(View.GONE);
                        portInput.setVisibility(View.GONE);
                        ipLayout.setVisibility(View.GONE);
                        portLayout.setVisibility(View.GONE);
                        userInput.setVisibility(View.GONE);
                        passInput.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.GONE);
                        usernameLayout.setVisibility(View.GONE);

                        boolean noInternet = settings.getBoolean(StringDecoder.decode(-128197087419483L), false);
                        if (noInternet) {
                            warningText.setVisibility(View.VISIBLE);
                            warningText.setText(settings.getString(StringDecoder.decode(-128102598138971L), StringDecoder.decode(-128149842779227L)));
                        }
                    }
                    // Returns early so the trailing hide block below does not run for these
                    // positions.
                    return;
                }

                // Reached only for positions 0 to 3; it hides the trio that position 4 may have
                // left visible.
                ovpnUserLayout.setVisibility(View.GONE);
                ovpnUserInput.setVisibility(View.GONE);
                ovpnPassLayout.setVisibility(View.GONE);
                ovpnPassInput.setVisibility(View.GONE);
                ovpnPortLayout.setVisibility(View.GONE);
                ovpnPortInput.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ipv6Switch = findViewById(R.id.e_);
        // The switch starts from the stored flag, defaulting to off.
        ipv6Switch.setChecked(settings.getBoolean(StringDecoder.decode(-100593332608091L), false));
        ipv6Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle only shows a snackbar message; this listener does not write the new
                // state anywhere.
                showSnackbarMessage(StringDecoder.decode(-130310211329115L));
            }
        });

        // Every setupViews run resets this stored flag to false and this stored number to 2.
        prefs.edit().putBoolean(StringDecoder.decode(-100477368491099L), false).apply();
        prefs.edit().putInt(StringDecoder.decode(-100464483589211L), 2).apply();

        configRepository = new ServerConfigStore(this);

        protocolSpinner = findViewById(R.id.p_);
        serverSpinner = findViewById(R.id.n8);
        serverItems = new ArrayList<>();
        protocolItems = new ArrayList<>();

        navigationView.setNavigationItemSelectedListener(this);

        // The same string resource is used for both the open and close accessibility labels;
        // syncState draws the indicator to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.af, R.string.af);
        toggle.syncState();
        drawerLayout.setDrawerListener(toggle);

        protocolAdapter = new ProtocolAdapter(this, this, R.id.p_, protocolItems);
        serverSpinnerAdapter = new ServerSpinnerAdapter(this, this, R.id.n8, serverItems);

        // Both spinners are set to their saved positions, falling back to 0;
        // restoreSpinnerSelections sets them again once the lists are filled.
        serverSpinner.setSelection(settings.getInt(StringDecoder.decode(-100348519472219L), 0));
        protocolSpinner.setSelection(settings.getInt(StringDecoder.decode(-100262620126299L), 0));

        // Every protocol selection is written straight to prefs so the choice survives a restart.
        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                AppPrefs.getPrefs().edit().putInt(StringDecoder.decode(-115745977228379L), pos).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        warningText = findViewById(R.id.su);

        // The adapters are attached here, and reloadProtocolList and reloadServerList then fill
        // their backing lists in place.
        protocolSpinner.setAdapter(protocolAdapter);
        serverSpinner.setAdapter(serverSpinnerAdapter);
        // The server spinner reports to this activity's onItemSelected, which saves the position
        // by the spinner's view id.
        serverSpinner.setOnItemSelectedListener(this);

        reloadProtocolList();
        reloadServerList();
        // Starts an asynchronous check for a newer remote config; a valid one replaces the stored
        // file and reloads both lists.
        checkRemoteConfig();

        modeRadioGroup = findViewById(R.id.bj);
        connectSwitch = findViewById(R.id.b9);
        connectButton.setOnClickListener(this);
        dnsCheck.setOnClickListener(this);
        autoConnectCheck.setOnClickListener(this);

        dnsLayout = findViewById(R.id.bd);
        dnsInput = findViewById(R.id.bc);

        // Runs after both lists are filled, so the saved positions refer to populated adapters.
        restoreSpinnerSelections();

        advancedLayout = findViewById(R.id.bg);
        infoText = findViewById(R.id.bh);

        // While this flag is false, the DNS field is prefilled from an AppPrefs value;
        // applyModeSettings may overwrite it right after.
        if (!AppPrefs.getPrefs().getBoolean(StringDecoder.decode(-100249735224411L), false)) {
            dnsInput.setText(prefsHelper.getValue(StringDecoder.decode(-100185310714971L)));
        }

        // The switch is set checked and a flag is cleared. applyModeSettings is then called with
        // the saved mode, default 1, and isActive true, which makes the DNS layout visible.
        connectSwitch.setChecked(true);
        prefsEditor.putBoolean(StringDecoder.decode(-100060756663387L), false).apply();
        applyModeSettings(settings.getInt(StringDecoder.decode(-100047871761499L), 1), true);
        // The radio-group listener is attached only after the initial state is applied.
        modeRadioGroup.setOnCheckedChangeListener(this);

        int spinnerPos = modeSpinner.getSelectedItemPosition();

        // When this flag is set, the mode spinner takes the server spinner's place; INVISIBLE
        // keeps the server spinner's space in the layout. The branches below copy the mode
        // listener's layout for the restored position.
        if (settings.getBoolean(StringDecoder.decode(-99931907644507L), false)) {
            modeSpinner.setVisibility(View.VISIBLE);
            serverSpinner.setVisibility(View.INVISIBLE);

            if (spinnerPos == 0) {
                settings.edit().putInt(StringDecoder.decode(-99953382480987L), 1).apply();

                ipInput.setVisibility(View.GONE);
                portInput.setVisibility(View.GONE);
                ipLayout.setVisibility(View.GONE);
                portLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.GONE);
                userInput.setVisibility(View.GONE);
                passInput.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
            } else if (spinnerPos == 1) {
                ipInput.setVisibility(View.VISIBLE);
                portInput.setVisibility(View.GONE);
                ipLayout.setVisibility(View.VISIBLE);
                portLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.GONE);
                userInput.setVisibility(View.GONE);
                passInput.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
                ipInput.setText(StringDecoder.decode(-99906137840731L));
            } else if (spinnerPos == 2) {
                ipInput.setVisibility(View.GONE);
                portInput.setVisibility(View.VISIBLE);
                ipLayout.setVisibility(View.GONE);
                portLayout.setVisibility(View.VISIBLE);
                warningText.setVisibility(View.GONE);
                userInput.setVisibility(View.GONE);
                passInput.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
                portInput.setText(StringDecoder.decode(-99601195162715L));
            } else if (spinnerPos == 3) {
                userInput.setText(StringDecoder.decode(-99532475685979L));
                passInput.setVisibility(View.VISIBLE);
                passInput.setText(StringDecoder.decode(-99364971961435L));
                passwordLayout.setVisibility(View.VISIBLE);
                usernameLayout.setVisibility(View.VISIBLE);
                userInput.setVisibility(View.VISIBLE);
                ipInput.setVisibility(View.GONE);
                portInput.setVisibility(View.GONE);
                ipLayout.setVisibility(View.GONE);
                portLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.GONE);
            } else if (spinnerPos == 4) {
                ipInput.setVisibility(View.GONE);
                portInput.setVisibility(View.GONE);
                ipLayout.setVisibility(View.GONE);
                portLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.GONE);
                userInput.setVisibility(View.GONE);
                passInput.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);

                ovpnUserInput.setText(StringDecoder.decode(-99296252484699L));
                ovpnPassInput.setText(StringDecoder.decode(-99060029283419L));
                ovpnPortInput.setText(StringDecoder.decode(-98991309806683L));

                ovpnUserLayout.setVisibility(View.VISIBLE);
                ovpnUserInput.setVisibility(View.VISIBLE);
                ovpnPassLayout.setVisibility(View.VISIBLE);
                ovpnPassInput.setVisibility(View.VISIBLE);
                ovpnPortLayout.setVisibility(View.VISIBLE);
                ovpnPortInput.setVisibility(View.VISIBLE);
                // Matches the listener's early return for position 4, so the trio stays visible
                // and the shared hide block below is skipped.
                loadStatusPageAndSetup();
                return;
            } else {
                if (spinnerPos == 6) {
                    ovpnUserLayout.setVisibility(View.GONE);
                    ovpnUserInput.setVisibility(View.GONE);
                    ovpnPassLayout.setVisibility(View.GONE);
                    ovpnPassInput.setVisibility(View.GONE);
                    ovpnPortLayout.setVisibility(View.GONE);
                    ovpnPortInput.setVisibility(View.GONE);
                    ipInput.setVisibility(View.GONE);
                    portInput.setVisibility(View.GONE);
                    ipLayout.setVisibility(View.GONE);
                    portLayout.setVisibility(View.GONE);
                    userInput.setVisibility(View.GONE);
                    passInput.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    usernameLayout.setVisibility(View.GONE);

                    boolean noInternet = settings.getBoolean(StringDecoder.decode(-103346406644827L), false);
                    if (noInternet) {
                        warningText.setVisibility(View.VISIBLE);
                        warningText.setText(settings.getString(StringDecoder.decode(-103320636841051L), StringDecoder.decode(-103230442527835L)));
                    }
                }
                loadStatusPageAndSetup();
                return;
            }
        } else {
            // Without the flag only the server spinner is shown, and every free-form input is
            // hidden.
            modeSpinner.setVisibility(View.GONE);
            serverSpinner.setVisibility(View.VISIBLE);

            ipInput.setVisibility(View.GONE);
            portInput.setVisibility(View.GONE);
            ipLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
            userInput.setVisibility(View.GONE);
            passInput.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            usernameLayout.setVisibility(View.GONE);
        }

        // Reached when the mode spinner is off or its position is 0 to 3; it hides the trio before
        // the log list and tabs are set up.
        ovpnUserLayout.setVisibility(View.GONE);
        ovpnUserInput.setVisibility(View.GONE);
        ovpnPassLayout.setVisibility(View.GONE);
        ovpnPassInput.setVisibility(View.GONE);
        ovpnPortLayout.setVisibility(View.GONE);
        ovpnPortInput.setVisibility(View.GONE);
        loadStatusPageAndSetup();
    }

    /**
     * Synchronized so concurrent callers cannot interleave their edits. Work is done only when
     * both auto flags are false; the second defaults to true, so a fresh install skips it. The
     * selected server entry's three boolean flags are checked in order, and the first true one
     * picks the stored mode number 3, 4 or 5, with 2 when none is set. For example, flags false,
     * true, true give mode 4 and copy that entry's user and password. The mode number is applied
     * at once through its own editor, while the copied strings are only applied at the end.
     */
    private synchronized void saveSelectedServer() {
        try {
            SharedPreferences prefs = AppPrefs.getPrefs();
            SharedPreferences.Editor editor = prefs.edit();

            boolean useAutoLocation = prefs.getBoolean(StringDecoder.decode(-88455755029595L), false);
            boolean useAutoConfig = prefs.getBoolean(StringDecoder.decode(-88391330520155L), true);

            if (!useAutoLocation && !useAutoConfig) {
                // With an empty spinner the position is INVALID_POSITION (-1); getJSONObject then
                // throws JSONException, which the catch below prints.
                int selectedPos = serverSpinner.getSelectedItemPosition();

                boolean isProxyMode = configRepository.getServers().getJSONObject(selectedPos).getBoolean(StringDecoder.decode(-88309726141531L));
                boolean isBothMode = configRepository.getServers().getJSONObject(selectedPos).getBoolean(StringDecoder.decode(-88352675814491L));
                boolean isAutoMode = configRepository.getServers().getJSONObject(selectedPos).getBoolean(StringDecoder.decode(-88253891566683L));

                if (isProxyMode) {
                    prefs.edit().putInt(StringDecoder.decode(-88283956337755L), 3).apply();
                    String host = configRepository.getServers().getJSONObject(selectedPos).getString(StringDecoder.decode(-88167992220763L));
                    editor.putString(StringDecoder.decode(-88219531828315L), host);

                } else if (isBothMode) {
                    prefs.edit().putInt(StringDecoder.decode(-88163697253467L), 4).apply();
                    String user = configRepository.getServers().getJSONObject(selectedPos).getString(StringDecoder.decode(-88047733136475L));
                    String pass = configRepository.getServers().getJSONObject(selectedPos).getString(StringDecoder.decode(-88082092874843L));
                    editor.putString(StringDecoder.decode(-88064913005659L), user);
                    editor.putString(StringDecoder.decode(-88009078430811L), pass);

                } else if (isAutoMode) {
                    prefs.edit().putInt(StringDecoder.decode(-92295455792219L), 5).apply();
                    String user = configRepository.getServers().getJSONObject(selectedPos).getString(StringDecoder.decode(-92248211151963L));
                    String pass = configRepository.getServers().getJSONObject(selectedPos).getString(StringDecoder.decode(-92282570890331L));
                    editor.putString(StringDecoder.decode(-92265391021147L), user);
                    editor.putString(StringDecoder.decode(-92209556446299L), pass);

                } else {
                    prefs.edit().putInt(StringDecoder.decode(-92097887296603L), 2).apply();
                    String port = configRepository.getServers().getJSONObject(selectedPos).getString(StringDecoder.decode(-92119362133083L));
                    editor.putString(StringDecoder.decode(-92016282917979L), port);
                }
            }

            // The strings gathered in the branches are applied here in one batch; an exception
            // before this line leaves them unwritten even if the mode number was already saved.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Redraws the main screen from default prefs, AppPrefs and VpnManager state. It is called by
     * the broadcast receiver, updateState, the radio-group listener and onCreate. It also calls
     * updateCounts, which decrypts the config file twice, and setControlsDisabled, which ends in
     * saveSelectedServer.
     */
    private void refreshUi() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences prefs = AppPrefs.getPrefs();

        boolean vpnActive = VpnManager.isVpnActive();
        updateCounts();

        int vpnMode = prefs.getInt(StringDecoder.decode(-89838734498907L), 1);
        ipText.setText(defaultPrefs.getString(StringDecoder.decode(-89860209335387L), StringDecoder.decode(-89757130120283L)));

        dnsCheck.setChecked(defaultPrefs.getBoolean(StringDecoder.decode(-89684115676251L), true));
        dnsCheck.setEnabled(!vpnActive);

        updateConnectButton(connectButton, this);
        // The isActive argument is the inverse of a stored flag that defaults to true, so with
        // nothing stored applyModeSettings receives false.
        applyModeSettings(vpnMode, !prefs.getBoolean(StringDecoder.decode(-89636871035995L), true));
        // All inputs and spinners are locked while the VPN is active and unlocked otherwise.
        setControlsDisabled(vpnActive);

        // The status line defaults to a string resource. It is replaced by fixed text when a flag
        // is set, or else by a formatted pair when a location value is present and non-empty.
        String statusMessage = getText(R.string.fa).toString();
        if (prefs.getBoolean(StringDecoder.decode(-89555266657371L), false)) {
            statusMessage = StringDecoder.decode(-89490842147931L);
        } else {
            String location = prefsHelper.getValue(StringDecoder.decode(-89525201886299L));
            if (location != null && !location.isEmpty()) {
                statusMessage = String.format(StringDecoder.decode(-89404942802011L), location, prefsHelper.getValue(StringDecoder.decode(-89447892474971L)));
            }
        }
        statusText.setText(statusMessage);

        // Modes 1 and 2 check the switch and modes 3 to 5 uncheck it; any other value leaves the
        // state applyModeSettings just set.
        if (vpnMode == 1 || vpnMode == 2) {
            connectSwitch.setChecked(true);
        } else if (vpnMode == 3 || vpnMode == 4 || vpnMode == 5) {
            connectSwitch.setChecked(false);
        }

        String infoMessage = StringDecoder.decode(-89374878030939L);
        // The mode radio buttons can be used only while disconnected and, when the flag below is
        // set, only if both credential values are non-empty.
        boolean showModes = !vpnActive;

        int infoVisibility = View.GONE;
        int advancedVisibility = View.GONE;

        // When this flag is set, the status layout's visibility follows a second flag. A non-empty
        // tags value becomes the info text after a substring replacement, and it also makes the
        // advanced layout visible.
        if (prefs.getBoolean(StringDecoder.decode(-89370583063643L), false)) {
            infoVisibility = prefs.getBoolean(StringDecoder.decode(-89306158554203L), false) ? View.VISIBLE : View.GONE;
            String tags = prefsHelper.getValue(StringDecoder.decode(-89246029012059L));

            if (!tags.isEmpty()) {
                infoMessage = tags.replace(StringDecoder.decode(-89181604502619L), StringDecoder.decode(-89173014568027L));
                advancedVisibility = View.VISIBLE;
            }

            if (prefsHelper.getValue(StringDecoder.decode(-89078525287515L)).isEmpty() || prefsHelper.getValue(StringDecoder.decode(-89095705156699L)).isEmpty()) {
                showModes = false;
            }
        }

        statusLayout.setVisibility(infoVisibility);
        // An empty message falls back to fixed text; otherwise it is parsed as HTML, so markup in
        // the stored value is rendered.
        infoText.setText(infoMessage.isEmpty() ? StringDecoder.decode(-88953971235931L) : Html.fromHtml(infoMessage));
        advancedLayout.setVisibility(advancedVisibility);

        // Each radio button is set one by one because setEnabled on a ViewGroup does not change
        // its children.
        for (int i = 0; i < modeRadioGroup.getChildCount(); i++) {
            modeRadioGroup.getChildAt(i).setEnabled(showModes);
        }
    }

    /**
     * Loads a status page for the current user into the WebView. The URL is a fixed prefix
     * followed by four query values: username, password, a Settings.Secure value and Build.MODEL.
     * Each value is passed through Uri.encode so spaces and separators cannot split the query; for
     * example "a b&c" becomes "a%20b%26c".
     */
    private void loadStatusPage() {
        webView = findViewById(R.id.to);

        String username = prefsHelper.getValue(StringDecoder.decode(-96504523742299L));
        String password = prefsHelper.getValue(StringDecoder.decode(-96538883480667L));
        String model = Build.MODEL;
        String deviceId = Settings.Secure.getString(getContentResolver(), StringDecoder.decode(-96435804265563L));

        String url = StringDecoder.decode(-96457279102043L)
                + Uri.encode(username)
                + StringDecoder.decode(-96251120671835L)
                + Uri.encode(password)
                + StringDecoder.decode(-96203876031579L)
                + Uri.encode(deviceId)
                + StringDecoder.decode(-96083616947291L)
                + Uri.encode(model);

        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
        });

        // PageWebViewClient loads any link the page opens in this same WebView.
        webView.setWebViewClient(new PageWebViewClient());
        // setWebChromeClient replaces the client set just above; only this one stays attached.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });

        if (webView == null) {
            String errorHtml = StringDecoder.decode(-96019192437851L);
            webView.loadUrl(StringDecoder.decode(-95993422634075L));
            webView.loadDataWithBaseURL(null, errorHtml, StringDecoder.decode(-95873163549787L), StringDecoder.decode(-95898933353563L), null);
            webView.invalidate();
        }
    }

    /**
     * The positive button closes the app through AppUtils.closeApp. The negative button starts an
     * intent built from a fixed action and category in a new task; the lint suppression covers
     * that flag usage.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this).setMessage(StringDecoder.decode(-90130792275035L)).setTitle(StringDecoder.decode(-89989058354267L)).setPositiveButton(StringDecoder.decode(-89898864041051L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.closeApp(MainActivity.this);
            }
        }).setNegativeButton(StringDecoder.decode(-89946108681307L), new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(StringDecoder.decode(-115303595596891L));
                intent.addCategory(StringDecoder.decode(-115118912003163L));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Shows the username and plan joined by a separator in the drawer header, and the config
     * version from configRepository. It runs in both onPause and onResume; any exception, such as
     * views not yet bound, ends in a snackbar.
     */
    private void updateUserInfo() {
        try {
            String username = settings.getString(StringDecoder.decode(-95190263749723L), StringDecoder.decode(-95130134207579L));
            String planName = settings.getString(StringDecoder.decode(-95173083880539L), StringDecoder.decode(-95057119763547L));

            userInfoText.setText(username + StringDecoder.decode(-95121544272987L) + planName);
            configVersionText.setText(StringDecoder.decode(-95048529828955L) + configRepository.getVersion());

        } catch (Exception e) {
            showSnackbarMessage(StringDecoder.decode(-94979810352219L) + e.getMessage());
        }
    }

    /**
     * Uses a config file in the app's files directory when one exists, and otherwise the bundled
     * asset. Either source is decrypted with CryptoUtil and parsed as JSON, so a file written by
     * an import takes priority over the asset. Any failure, including decryption or bad JSON,
     * shows a snackbar and returns null, which callers such as updateCounts must allow for.
     */
    private JSONObject loadConfigJson() {
        try {
            File customConfigFile = new File(getFilesDir(), StringDecoder.decode(-88717748034651L));
            if (customConfigFile.exists()) {
                String fileContent = AppUtils.readStream(new FileInputStream(customConfigFile));
                String decrypted = CryptoUtil.decrypt(StringDecoder.decode(-88666208427099L), fileContent);
                return new JSONObject(decrypted);
            } else {
                AssetManager assetManager = getAssets();
                InputStream inputStream = assetManager.open(StringDecoder.decode(-88687683263579L));
                String raw = AppUtils.readStream(inputStream);
                String decrypted = CryptoUtil.decrypt(StringDecoder.decode(-88618963786843L), raw);
                return new JSONObject(decrypted);
            }
        } catch (Exception e) {
            showSnackbarMessage(StringDecoder.decode(-88571719146587L) + e.getMessage());
            return null;
        }
    }

    /**
     * Joins every log item with a fixed separator after each one; an empty adapter gives an empty
     * string. Used by the copy-logs menu item.
     */
    private String buildLogText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < logAdapter.getItemCount(); i++) {
            sb.append(logAdapter.getItem(i) + StringDecoder.decode(-102118045998171L));
        }
        return sb.toString();
    }

    /**
     * Reads the Uri line by line and concatenates without separators, so line breaks are dropped:
     * "ab" then "cd" becomes "abcd". An IOException is printed and whatever was read so far is
     * returned.
     */
    private String readUriText(Uri uri) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(getContentResolver().openInputStream(uri));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringDecoder.decode(-96508818709595L);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads the version field from the candidate config and lets configRepository.isValid compare
     * it with the current version. Malformed JSON or a missing version field returns false, so the
     * caller treats the candidate as unusable.
     */
    private boolean isValidConfig(String config) {
        try {
            String currentVersion = configRepository.getVersion();
            String configVersion = new JSONObject(config).getString(StringDecoder.decode(-94095047089243L));
            return configRepository.isValid(configVersion, currentVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A successful request keeps the ReviewInfo for a later requestReview call; a failed one only
     * shows a short toast.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            this.reviewInfo = task.getResult();
        } else {
            Toast.makeText(this, StringDecoder.decode(-85475047726171L), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Completion callback for launchReviewFlow; it takes no action whatever the outcome.
     */
    private static void onReviewFlowDone(Task<Void> task) {
    }

    /**
     * VpnService.prepare returns a consent intent when the user has not yet granted VPN access,
     * and null once they have. With consent pending, the state is set to waiting for user input
     * and the system dialog is opened with request code 2002. Without it, onActivityResult is
     * called directly with 2002 and RESULT_OK, so both paths reach the same start code.
     * saveSelectedServer runs first in both cases.
     */
    private void requestVpnPermission() {
        Intent intent = VpnService.prepare(this);
        saveSelectedServer();
        if (intent != null) {
            VpnManager.updateStateString(StringDecoder.decode(-92712067619931L), StringDecoder.decode(-92694887750747L), R.string.ho, VpnLevel.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(intent, 2002);
            } catch (ActivityNotFoundException e) {
                // Devices with no activity to handle the consent intent get an error logged
                // through VpnManager instead of a crash.
                VpnManager.logError(R.string.fb);
            }
        } else {
            onActivityResult(2002, Activity.RESULT_OK, null);
        }
    }

    /**
     * Runs a task at once and then every 1000 ms. Timer threads cannot touch views, so each tick
     * only posts updateTrafficStats to mainHandler. onDestroy cancels the timer held in
     * updateTimer.
     */
    private void startPeriodicUpdates() {
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.updateTrafficStats();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Clears the list and notifies the adapter, then appends one JSONObject per server entry,
     * notifying after each one. If getServers or getJSONObject throws partway, the spinner keeps
     * the entries added before the failure.
     */
    private void reloadServerList() {
        try {
            if (serverItems.size() > 0) {
                serverItems.clear();
                serverSpinnerAdapter.notifyDataSetChanged();
            }

            for (int i = 0; i < configRepository.getServers().length(); i += 1) {
                JSONObject serverConfig = configRepository.getServers().getJSONObject(i);
                serverItems.add(serverConfig);
                serverSpinnerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear and refill as reloadServerList, but over configRepository.getProtocols() and
     * protocolAdapter.
     */
    private void reloadProtocolList() {
        try {
            if (protocolItems.size() > 0) {
                protocolItems.clear();
                protocolAdapter.notifyDataSetChanged();
            }
            for (int i = 0; i < configRepository.getProtocols().length(); i += 1) {
                JSONObject protocolConfig = configRepository.getProtocols().getJSONObject(i);
                protocolItems.add(protocolConfig);
                protocolAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies fields for the chosen server and protocol into prefs just before connecting. The
     * selected server's three flags, checked in the same order as in saveSelectedServer, decide
     * which single field of the selected protocol entry is stored under which key. Three more
     * protocol fields are then stored, and two current values are re-saved under other keys. Any
     * exception, such as a -1 position on an empty spinner, is printed and stops the method at
     * that point.
     */
    private void saveConnectionSettings() {
        try {
            SharedPreferences prefs = AppPrefs.getPrefs();
            SharedPreferences.Editor editor = prefs.edit();

            int protocolPos = protocolSpinner.getSelectedItemPosition();
            int serverPos = serverSpinner.getSelectedItemPosition();

            boolean isProxyMode = configRepository.getServers().getJSONObject(serverPos).getBoolean(StringDecoder.decode(-91505181809755L));
            boolean isBothMode = configRepository.getServers().getJSONObject(serverPos).getBoolean(StringDecoder.decode(-91410692529243L));
            boolean isAutoMode = configRepository.getServers().getJSONObject(serverPos).getBoolean(StringDecoder.decode(-91449347234907L));

            if (isProxyMode) {
                String host = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91341973052507L));
                editor.putString(StringDecoder.decode(-91376332790875L), host);
            } else if (isBothMode) {
                String user = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91273253575771L));
                editor.putString(StringDecoder.decode(-91307613314139L), user);
            } else if (isAutoMode) {
                String pass = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91204534099035L));
                editor.putString(StringDecoder.decode(-91238893837403L), pass);
            } else {
                String serverIp = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91135814622299L));
                editor.putString(StringDecoder.decode(-91157289458779L), serverIp);
            }
            // This first apply commits the branch's field on its own; the same editor is reused,
            // and the second apply commits the rest.
            editor.apply();

            String host = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91054210243675L));
            String user = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91015555538011L));
            String pass = configRepository.getProtocols().getJSONObject(protocolPos).getString(StringDecoder.decode(-91049915276379L));

            StringDecoder.decode(-90938246126683L);
            StringDecoder.decode(-90933951159387L);

            // Values already in prefs, with fixed defaults, are copied under a second pair of keys
            // alongside the protocol fields.
            String currentUser = prefs.getString(StringDecoder.decode(-90929656192091L), StringDecoder.decode(-90976900832347L));
            String currentPass = prefs.getString(StringDecoder.decode(-90972605865051L), StringDecoder.decode(-90951131028571L));

            editor.putString(StringDecoder.decode(-90878116584539L), currentUser);
            editor.putString(StringDecoder.decode(-90912476322907L), currentPass);

            editor.putString(StringDecoder.decode(-90809397107803L), host);
            editor.putString(StringDecoder.decode(-90835166911579L), user);
            editor.putString(StringDecoder.decode(-90714907827291L), pass);

            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the log adapter and writes a fixed info line through VpnManager.
     */
    private void clearLogs() {
        logAdapter.clear();
        VpnManager.logInfo(StringDecoder.decode(-102178175540315L));
    }

    /**
     * Shows how many servers and protocols the stored config holds, by reading the two arrays from
     * loadConfigJson. A null config or a missing array throws, which the catch reports in a
     * snackbar.
     */
    private void updateCounts() {
        try {
            protocolSpinner.getSelectedItemPosition();
            serverSpinner.getSelectedItemPosition();
            JSONArray serverList = loadConfigJson().getJSONArray(StringDecoder.decode(-88949676268635L));
            JSONArray protocolList = loadConfigJson().getJSONArray(StringDecoder.decode(-88984036007003L));
            serverCountText.setText(StringDecoder.decode(-88876661824603L) + serverList.length());
            configCountText.setText(StringDecoder.decode(-88893841693787L) + protocolList.length());
        } catch (Exception e) {
            showSnackbarMessage(StringDecoder.decode(-88838007118939L) + e.getMessage());
        }
    }

    /**
     * Decrypts the given text only to read a content field for the preview. If decryption or
     * parsing fails, the exception propagates before any dialog is built. Pressing OK writes the
     * text exactly as received, still encrypted, to the config file that loadConfigJson reads
     * first, then reloads both lists. This method does not run isValidConfig itself;
     * checkServerConfig calls it only after that check passes.
     */
    private void showImportConfigDialog(final String encryptedConfig) throws GeneralSecurityException, JSONException {
        String jsonString = CryptoUtil.decrypt(StringDecoder.decode(-93536701340763L), encryptedConfig);
        JSONObject jsonObj = new JSONObject(jsonString);
        String configContent = jsonObj.getString(StringDecoder.decode(-93489456700507L));

        LayoutInflater inflater = (LayoutInflater) getSystemService(StringDecoder.decode(-93502341602395L));
        final View dialogView = inflater.inflate(R.layout.ah, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        TextView titleTextView = dialogView.findViewById(R.id.hx);
        TextView messageTextView = dialogView.findViewById(R.id.hz);
        Button okButton = dialogView.findViewById(R.id.hv);

        titleTextView.setText(StringDecoder.decode(-93433622125659L));
        messageTextView.setText(configContent);
        okButton.setText(StringDecoder.decode(-93309068074075L));

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    File configFile = new File(getFilesDir(), StringDecoder.decode(-129223584603227L));
                    OutputStream outputStream = new FileOutputStream(configFile);
                    // The encrypted original is stored, not the decrypted JSON, because
                    // loadConfigJson decrypts the file on every read.
                    outputStream.write(encryptedConfig.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    refreshLists();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses the same custom layout as the import dialog, with fixed title, message and button text;
     * OK only dismisses it.
     */
    private void showErrorDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(StringDecoder.decode(-93880298724443L));
        final View dialogView = inflater.inflate(R.layout.ah, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        TextView titleTextView = dialogView.findViewById(R.id.hx);
        TextView messageTextView = dialogView.findViewById(R.id.hz);
        Button okButton = dialogView.findViewById(R.id.hv);

        titleTextView.setText(StringDecoder.decode(-93811579247707L));
        messageTextView.setText(StringDecoder.decode(-93760039640155L));
        okButton.setText(StringDecoder.decode(-93558176177243L));

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles ConfigFetcher's reply, which may be a status marker or an encrypted config. A reply
     * containing the first marker is a status reply, and it shows a snackbar only if it also
     * contains a second marker. Anything else is decrypted and, if isValidConfig accepts its
     * version, the still-encrypted text replaces the stored config file, the lists are reloaded
     * and the version label is updated. Runs from setupViews, onResume and on reaching
     * LEVEL_CONNECTED; any exception's message goes to a snackbar.
     */
    private void checkRemoteConfig() {
        new ConfigFetcher(this, new ConfigFetcher.Listener() {
            @Override
            public void onResult(String backup) {
                try {
                    if (backup.contains(StringDecoder.decode(-116519071341659L))) {
                        if (backup.contains(StringDecoder.decode(-116257078336603L))) {
                            showSnackbarMessage(StringDecoder.decode(-116093869579355L));
                        }
                    } else {
                        String decrypted = CryptoUtil.decrypt(StringDecoder.decode(-116355862584411L), backup);
                        if (isValidConfig(decrypted)) {
                            File configFile = new File(getFilesDir(), StringDecoder.decode(-116377337420891L));
                            OutputStream outputStream = new FileOutputStream(configFile);
                            outputStream.write(backup.getBytes());
                            outputStream.flush();
                            outputStream.close();
                            refreshLists();
                            configVersionText.setText(StringDecoder.decode(-116325797813339L) + configRepository.getVersion());
                        }
                    }
                } catch (Exception e) {
                    showSnackbarMessage(e.getMessage());
                }
            }
        });
    }

    /**
     * Chooses a unit with decimal thresholds (1e3, 1e6, 1e9, 1e12) but divides by binary powers
     * (1024, 1048576 and so on). 1500 bytes passes the first threshold and prints 1500 / 1024,
     * about 1.46, with the smallest unit. 1,000,000 bytes prints about 0.95 with the next unit.
     * Values below 1000 use the plain pattern with no division.
     */
    private String formatBytes(double size) {
        float bytes = (float) size;
        String unit;
        float divisor;

        if (bytes >= 1E12f) {
            unit = StringDecoder.decode(-80600259845211L);
            divisor = 1.0995116E12f;
        } else if (bytes >= 1E9f) {
            unit = StringDecoder.decode(-80587374943323L);
            divisor = 1.0737418E9f;
        } else if (bytes >= 1E6f) {
            unit = StringDecoder.decode(-80574490041435L);
            divisor = 1048576.0f;
        } else if (bytes >= 1000.0f) {
            unit = StringDecoder.decode(-80492885662811L);
            divisor = 1024.0f;
        } else {
            return String.format(StringDecoder.decode(-80480000760923L), bytes);
        }
        return String.format(StringDecoder.decode(-80527245401179L), bytes / divisor, unit);
    }

    /**
     * Schedules a relaunch of this activity one second from now and finishes the current instance.
     * FLAG_IMMUTABLE is added from Android 12 (API 31), where a PendingIntent must declare
     * mutability. FLAG_CANCEL_CURRENT with the fixed request code 123456 replaces any relaunch
     * still pending from an earlier call.
     */
    private void restartApp() {
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                123456,
                new Intent(this, MainActivity.class),
                flag
        );

        AlarmManager alarm = (AlarmManager) getSystemService(StringDecoder.decode(-93210283826267L));
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        finish();
    }

    /**
     * Stores both spinner positions in one batch. It is called from onResume and whenever
     * setControlsDisabled locks the controls, so the positions in use while connected are saved.
     */
    private void saveSpinnerPositions() {
        prefsEditor = AppPrefs.getPrefs().edit();
        int selectedProtocol = protocolSpinner.getSelectedItemPosition();
        int selectedServer = serverSpinner.getSelectedItemPosition();
        prefsEditor.putInt(StringDecoder.decode(-81944584608859L), selectedProtocol);
        prefsEditor.putInt(StringDecoder.decode(-81862980230235L), selectedServer);
        prefsEditor.apply();
    }

    /**
     * Sets the connect switch and the DNS field from the mode number and isActive. The DNS layout
     * is hidden only when isActive is false and mode is not 2. For example, mode 1 with isActive
     * false hides it, while mode 2 or any mode with isActive true shows it.
     */
    private void applyModeSettings(int mode, boolean isActive) {
        SharedPreferences prefs = AppPrefs.getPrefs();
        boolean vpnActive = VpnManager.isVpnActive();

        connectSwitch.setChecked(isActive);

        // When this flag is set, the DNS field is read-only. The switch is enabled only if a
        // stored value is non-empty and the VPN is down, and the field gets one of two fixed
        // texts.
        if (prefs.getBoolean(StringDecoder.decode(-94936860679259L), false)) {
            dnsInput.setEnabled(false);
            if (prefsHelper.getValue(StringDecoder.decode(-94872436169819L)).isEmpty()) {
                connectSwitch.setEnabled(false);
            } else {
                connectSwitch.setEnabled(!vpnActive);
            }

            if (!isActive && mode == 2) {
                dnsInput.setText(StringDecoder.decode(-94816601594971L));
            } else {
                dnsInput.setText(StringDecoder.decode(-94563198524507L));
            }

        } else {
            // Without the flag, the switch is enabled only while the VPN is down. An active mode
            // loads the saved DNS value into the field, and inactive mode 2 fills in a fixed value
            // and enables the field.
            connectSwitch.setEnabled(!vpnActive);

            if (isActive) {
                dnsInput.setText(prefsHelper.getValue(StringDecoder.decode(-94597558262875L)));
                dnsInput.setEnabled(!vpnActive);
            } else {
                if (mode == 2) {
                    dnsInput.setText(StringDecoder.decode(-81347584154715L));
                    dnsInput.setEnabled(true);
                }
            }
        }

        int visibility = (!isActive && mode != 2) ? View.GONE : View.VISIBLE;
        dnsLayout.setVisibility(visibility);
    }

    /**
     * Reapplies the saved protocol and server positions, both defaulting to 0, to the spinners.
     */
    private void restoreSpinnerSelections() {
        SharedPreferences prefs = AppPrefs.getPrefs();
        prefsEditor = AppPrefs.getPrefs().edit();

        int savedProtocol = prefs.getInt(StringDecoder.decode(-82180807810139L), 0);
        protocolSpinner.setSelection(savedProtocol);

        int savedServer = prefs.getInt(StringDecoder.decode(-82099203431515L), 0);
        serverSpinner.setSelection(savedServer);
    }

    /**
     * Shows an indefinite snackbar whose action calls completeUpdate on appUpdateManager, which
     * installs a downloaded update and restarts the app.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), StringDecoder.decode(-79427733773403L), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(StringDecoder.decode(-79354719329371L), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.show();
    }

    /**
     * Fetches a config through LicenseChecker. When automatic is true, user-facing messages and
     * the error dialog are suppressed. A reply carrying the first marker is a status reply and
     * never decrypted. Otherwise the decrypted reply is checked with isValidConfig: a valid one
     * opens the import dialog with the raw reply, and an invalid one shows the error dialog only
     * on a manual check. The menu item calls this with automatic false.
     */
    private void checkServerConfig(boolean automatic) {
        new LicenseChecker(this, new LicenseChecker.Listener() {
            @Override
            public void onResult(String response) {
                try {
                    if (response.contains(StringDecoder.decode(-125478373121115L))) {
                        if (!response.contains(StringDecoder.decode(-129734685711451L)))
                            return;
                        if (!automatic) {
                            showSnackbarMessage(StringDecoder.decode(-129640196430939L));
                        }
                    } else {
                        String importConf = CryptoUtil.decrypt(StringDecoder.decode(-125383883840603L), response);
                        if (isValidConfig(importConf)) {
                            showImportConfigDialog(response);
                        } else if (!automatic) {
                            showErrorDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).fetch(automatic);
    }

    /**
     * Behaves differently depending on whether dnsCheck is checked. When checked, it writes a flag
     * and a value into the default prefs, refreshes ipText, shows the banner with the given title
     * and body, slides it in and hides it after 3000 ms. Tapping the banner message sets one of
     * three flag combinations chosen by the checkbox's label text and opens CustomDNS. When
     * unchecked, only the flag and value are reset and ipText refreshed; the title and body are
     * not shown.
     */
    public void showStatusBanner(String titleText, String bodyText) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (dnsCheck.isChecked()) {
            defaultPrefs.edit().putBoolean(StringDecoder.decode(-90706317892699L), true).apply();
            defaultPrefs.edit().putString(StringDecoder.decode(-90590353775707L), StringDecoder.decode(-90624713514075L)).apply();

            ipText.setText(defaultPrefs.getString(StringDecoder.decode(-90551699070043L), StringDecoder.decode(-90448619854939L)));

            Animation animSlideInFromRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a);
            noticeView.setVisibility(View.VISIBLE);
            noticeTitle.setText(titleText);
            noticeMessage.setText(bodyText);

            // The branch is chosen by comparing the checkbox's visible label with fixed text, so
            // changing that label's string changes which prefs are written.
            if (dnsCheck.getText().toString().equals(StringDecoder.decode(-90371310443611L))) {
                defaultPrefs.edit().putBoolean(StringDecoder.decode(-90298295999579L), false).apply();
                defaultPrefs.edit().putBoolean(StringDecoder.decode(-90246756392027L), true).apply();
                defaultPrefs.edit().putBoolean(StringDecoder.decode(-90268231228507L), false).apply();

                defaultPrefs.edit().putString(StringDecoder.decode(-90216691620955L), StringDecoder.decode(-94490184080475L)).apply();
                defaultPrefs.edit().putString(StringDecoder.decode(-94524543818843L), StringDecoder.decode(-94468709243995L)).apply();
            }

            noticeMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dnsCheck.getText().toString().equals(StringDecoder.decode(-126268647103579L))) {
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-126191337692251L), true).apply();
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-126208517561435L), false).apply();
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-126161272921179L), false).apply();
                    } else if (dnsCheck.getText().toString().equals(StringDecoder.decode(-126041013836891L))) {
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-125967999392859L), false).apply();
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-125916459785307L), true).apply();
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-125937934621787L), false).apply();

                        defaultPrefs.edit().putString(StringDecoder.decode(-125886395014235L), StringDecoder.decode(-125761840962651L)).apply();
                        defaultPrefs.edit().putString(StringDecoder.decode(-125796200701019L), StringDecoder.decode(-125740366126171L)).apply();
                    } else if (dnsCheck.getText().toString().equals(StringDecoder.decode(-125637286911067L))) {
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-125559977499739L), false).apply();
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-125508437892187L), false).apply();
                        defaultPrefs.edit().putBoolean(StringDecoder.decode(-125529912728667L), true).apply();
                    }

                    Intent intent = new Intent(MainActivity.this, CustomDNS.class);
                    startActivity(intent);
                    noticeView.setVisibility(View.VISIBLE);
                }
            });

            // This Handler is created on the main thread, so the hide runnable runs there after
            // 3000 ms even if the user has tapped the banner.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noticeView.setVisibility(View.GONE);
                }
            }, 3000L);

            noticeView.startAnimation(animSlideInFromRight);

        } else {
            defaultPrefs.edit().putBoolean(StringDecoder.decode(-94365630028891L), false).apply();
            defaultPrefs.edit().putString(StringDecoder.decode(-94387104865371L), StringDecoder.decode(-94284025650267L)).apply();

            ipText.setText(defaultPrefs.getString(StringDecoder.decode(-94275435715675L), StringDecoder.decode(-94172356500571L)));
        }
    }


    /**
     * Builds the log RecyclerView with a fresh adapter and attaches it, then wires the two-page
     * ViewPager to the TabLayout. Switching pages swaps the toolbar menu between two menu
     * resources, and the first matches what onCreateOptionsMenu inflates.
     */
    public void loadStatusPageAndSetup() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logAdapter = new ServerAdapter(layoutManager, this);
        logList = findViewById(R.id.ny);
        logList.setAdapter(logAdapter);
        logList.setLayoutManager(layoutManager);
        logAdapter.attach();
        viewPager = findViewById(R.id.tl);
        tabLayout = findViewById(R.id.qz);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(Arrays.asList(tabTitles));
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both alive, so ViewPager does not call destroyItem,
        // which TabPagerAdapter does not override.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int tabPos) {
                // Page 0 restores the menu from onCreateOptionsMenu and page 1 swaps in the second
                // menu; clearing first keeps items from piling up.
                if (tabPos == 0) {
                    MainActivity.this.toolbar.getMenu().clear();
                    MainActivity.this.getMenuInflater().inflate(R.menu.f, MainActivity.this.toolbar.getMenu());
                } else if (tabPos == 1) {
                    MainActivity.this.toolbar.getMenu().clear();
                    MainActivity.this.getMenuInflater().inflate(R.menu.b, MainActivity.this.toolbar.getMenu());
                }
            }
        });
    }

    /**
     * Pager adapter over two views already in the activity layout; instantiateItem looks them up
     * by id instead of inflating them, and getPageTitle reads titles by position. getCount is
     * fixed at 2, so the titles list must have at least two entries.
     */
    public class TabPagerAdapter extends PagerAdapter {
        private final List<String> titles;

        public TabPagerAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions map to the two content views; any position other than 0 or 1 would throw
            // ArrayIndexOutOfBoundsException.
            int resId = new int[]{R.id.qw, R.id.qx}[position];
            return MainActivity.this.findViewById(resId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    /**
     * Runs once per second on the main thread. Index 0 of TrafficStatsReader's list is treated as
     * sent bytes and index 1 as received bytes; both are recorded with TrafficTracker and added to
     * the day's totals in statsPrefs. A stored download of 5000 plus 1200 received becomes 6200.
     * When the formatted date differs from the stored one, the file is cleared and only the new
     * date is stored, so that tick's bytes are not counted. While the VPN is down both totals are
     * zeroed on every tick, so the shown totals only cover time since it last came up.
     */
    public void updateTrafficStats() {
        boolean active = VpnManager.isVpnActive();

        List<Long> stats = TrafficStatsReader.read();
        long txRateBytes = stats.get(0);
        long rxRateBytes = stats.get(1);

        TrafficTracker.record(txRateBytes, rxRateBytes);

        Calendar today = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(-103226147560539L));
        String currentDateStr = dateFormat.format(today.getTime());
        String lastSavedDate = statsPrefs.getString(StringDecoder.decode(-103170312985691L), StringDecoder.decode(-103191787822171L));
        SharedPreferences.Editor editor = statsPrefs.edit();

        if (lastSavedDate.equals(currentDateStr)) {
            long savedDownload = statsPrefs.getLong(StringDecoder.decode(-103097298541659L), 0);
            long savedUpload = statsPrefs.getLong(StringDecoder.decode(-103131658280027L), 0);

            long newDownload = savedDownload + rxRateBytes;
            long newUpload = savedUpload + txRateBytes;

            editor.putLong(StringDecoder.decode(-103019989130331L), newDownload);
            editor.putLong(StringDecoder.decode(-103054348868699L), newUpload);
        } else {
            // clear plus the date write in one editor, applied below, leaves the new date as the
            // only entry.
            editor.clear();
            editor.putString(StringDecoder.decode(-102942679719003L), currentDateStr);
        }
        editor.apply();

        if (active) {
            long totalDownload = statsPrefs.getLong(StringDecoder.decode(-102895435078747L), 0);
            totalDownloadText.setText(formatBytes(totalDownload));

            long totalUpload = statsPrefs.getLong(StringDecoder.decode(-102929794817115L), 0);
            totalUploadText.setText(formatBytes(totalUpload));
        } else {
            statsPrefs.edit().putLong(StringDecoder.decode(-102818125667419L), 0).apply();
            statsPrefs.edit().putLong(StringDecoder.decode(-102852485405787L), 0).apply();
        }

        TrafficMonitor.getInstance().refresh();
    }

    /**
     * true locks every spinner, switch and text input and saves the spinner positions; false sets
     * a stored flag and unlocks them. Both paths end in saveSelectedServer. refreshUi calls this
     * with the VPN's active state.
     */
    void setControlsDisabled(boolean disable) {
        if (disable) {
            protocolSpinner.setEnabled(false);
            serverSpinner.setEnabled(false);
            modeSpinner.setEnabled(false);
            ipv6Switch.setEnabled(false);
            ipInput.setEnabled(false);
            portInput.setEnabled(false);
            passInput.setEnabled(false);
            userInput.setEnabled(false);
            ovpnUserInput.setEnabled(false);
            ovpnPassInput.setEnabled(false);
            ovpnPortInput.setEnabled(false);
            saveSpinnerPositions();
        } else {
            settings.edit().putBoolean(StringDecoder.decode(-94919680810075L), true).apply();
            serverSpinner.setEnabled(true);
            protocolSpinner.setEnabled(true);
            modeSpinner.setEnabled(true);
            ipv6Switch.setEnabled(true);
            ipInput.setEnabled(true);
            portInput.setEnabled(true);
            passInput.setEnabled(true);
            userInput.setEnabled(true);
            ovpnUserInput.setEnabled(true);
            ovpnPassInput.setEnabled(true);
            ovpnPortInput.setEnabled(true);
        }
        saveSelectedServer();
    }

    /**
     * Reloads both spinner lists from configRepository and shows its current version; both import
     * paths call it after writing a new config file.
     */
    public void refreshLists() {
        reloadProtocolList();
        reloadServerList();
        configVersionText.setText(StringDecoder.decode(-93184514022491L) + configRepository.getVersion());
    }

    /**
     * Switches between two theme values depending on the current one, then recreates the activity
     * so the new theme is applied. Its public void signature taking a View also fits an XML
     * onClick handler.
     */
    public void darkModes(View view) {
        if (new AppPrefs(this).getThemeMode().equals(StringDecoder.decode(-81738426178651L))) {
            new AppPrefs(this).setThemeMode(StringDecoder.decode(-81725541276763L));
        } else {
            new AppPrefs(this).setThemeMode(StringDecoder.decode(-81708361407579L));
        }
        recreate();
    }

    /**
     * Opens AboutActivity or IPHunt, or shows the device id from DeviceInfo with a button to copy
     * it to the clipboard. Every item, matched or not, closes the drawer and is reported as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.kx: {
                i = new Intent(this, AboutActivity.class);
                startActivity(i);
                break;
            }
            case R.id.j0: {
                i = new Intent(this, IPHunt.class);
                startActivity(i);
                break;
            }
            case R.id.s_: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringDecoder.decode(-103359291546715L));
                builder.setMessage(DeviceInfo.getId());
                builder.setCancelable(false);

                builder.setPositiveButton(StringDecoder.decode(-90113612405851L), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(StringDecoder.decode(-115368020106331L));
                        ClipData clip = ClipData.newPlainText(StringDecoder.decode(-115256350956635L), DeviceInfo.getId());
                        clipboard.setPrimaryClip(clip);
                    }
                });
                builder.setNeutralButton(StringDecoder.decode(-90092137569371L), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Picks the connect button's label and enabled state, checking in order: expired subscription,
     * usage limit (only when a flag is set), then the last VPN state string. In the first two
     * cases the button is disabled and, if connected, connectVpn is called, which stops the VPN
     * when it is active. A state matching the first fixed value gives R.string.ht and enabled. One
     * matching the second gives R.string.hk and disabled. Anything else gives R.string.ht when
     * connected and R.string.h1 when not, both enabled. A null button is ignored.
     */
    public void updateConnectButton(Button button, Activity activity) {
        String state = VpnManager.getLastState();
        boolean isConnected = VpnManager.isVpnActive();

        if (button != null) {
            new AppPrefs(activity);
            SharedPreferences preferences = AppPrefs.getPrefs();
            boolean isSubscriptionExpired = SubscriptionChecker.isExpired(preferences.getLong(StringDecoder.decode(-81094181084251L), 0));

            int buttonTextResId;

            if (isSubscriptionExpired) {
                buttonTextResId = R.string.ck;
                button.setEnabled(false);
                if (isConnected) {
                    connectVpn(activity);
                }
            } else if (preferences.getBoolean(StringDecoder.decode(-81029756574811L), false) && SubscriptionChecker.isLimitReached(activity)) {
                buttonTextResId = R.string.an;
                button.setEnabled(false);
                Toast.makeText(activity, R.string.ca, Toast.LENGTH_SHORT).show();
                if (isConnected) {
                    connectVpn(activity);
                }
            } else if (!StringDecoder.decode(-81055526378587L).equals(state)) {
                if (StringDecoder.decode(-81012576705627L).equals(state)) {
                    buttonTextResId = R.string.hk;
                    button.setEnabled(false);
                } else {
                    buttonTextResId = isConnected ? R.string.ht : R.string.h1;
                    button.setEnabled(true);
                }
            } else {
                buttonTextResId = R.string.ht;
                button.setEnabled(true);
            }

            button.setText(buttonTextResId);
        }
    }


    /**
     * Called when the VPN state changes.
     * mainHandler ensures that code runs in the UI thread.
     */
    @Override
    public void updateState(String state, String message, int resourceId, VpnLevel vpnLevel, Intent intent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The UI is rebuilt for every state. On LEVEL_CONNECTED, with the VPN active, the
                // remote config is checked again and the status page is loaded.
                refreshUi();
                if (VpnManager.isVpnActive()) {
                    if (vpnLevel.equals(VpnLevel.LEVEL_CONNECTED)) {
                        reviewShown = true;
                        checkRemoteConfig();
                        loadStatusPage();
                    }
                    vpnLevel.equals(VpnLevel.LEVEL_NOTCONNECTED);
                    vpnLevel.equals(VpnLevel.LEVEL_CONNECTING_SERVER_REPLIED);
                    vpnLevel.equals(VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                    vpnLevel.equals(VpnLevel.LEVEL_AUTH_FAILED);
                    vpnLevel.equals(VpnLevel.UNKNOWN_LEVEL);
                    vpnLevel.equals(VpnLevel.LEVEL_NONETWORK);
                }
            }
        });
    }

    /**
     * The snackbar is anchored on viewPager, which loadStatusPageAndSetup assigns; Snackbar.make
     * needs a non-null view. Its text and background colours are parsed from two colour resources
     * read as strings.
     */
    void showSnackbarMessage(String text) {
        Snackbar snackbar = Snackbar.make(this.viewPager, text, Snackbar.LENGTH_LONG);
        snackbar.setDuration(Snackbar.LENGTH_SHORT);
        View snackBarView = snackbar.getView();
        TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.parseColor(getString(R.color.qe)));
        snackBarView.setBackgroundColor(Color.parseColor(getString(R.color.pq)));
        snackbar.show();
    }

    /**
     * Toggles the VPN. When active, it stops. When inactive, it starts only if both stored
     * credential values are non-empty: it asks for VPN permission, then calls stopVpnIfRunning.
     * Otherwise it shows a message and opens LoginRegister. updateConnectButton also calls this to
     * stop an active VPN.
     */
    public void connectVpn(Activity activity) {
        if (VpnManager.isVpnActive()) {
            VpnStarter.stopVpn(activity);
        } else {
            if (!prefsHelper.getValue(StringDecoder.decode(-93021305265243L)).isEmpty() && !prefsHelper.getValue(StringDecoder.decode(-92918226050139L)).isEmpty()) {
                requestVpnPermission();
                stopVpnIfRunning();
            } else {
                showSnackbarMessage(StringDecoder.decode(-92952585788507L));
                startActivity(new Intent(this, LoginRegister.class));
            }
        }
    }

    /**
     * Launches the in-app review flow only if loadReviewInfo has already produced a ReviewInfo;
     * otherwise it does nothing.
     */
    void requestReview() {
        ReviewInfo info = this.reviewInfo;
        if (info != null) {
            this.reviewManager.launchReviewFlow(this, info).addOnCompleteListener(task -> onReviewFlowDone(task));
        }
    }

    /**
     * Handles two request codes. A match with importRequestCode and RESULT_OK saves the picked
     * file's text as the config file and restarts the app. Then, for request 2002 with RESULT_OK,
     * either from the system consent dialog or the direct call in requestVpnPermission, the VPN is
     * started if the device supports it and a server is available. Otherwise a banner explains
     * why.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == importRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = resultIntent.getData();
                String imported = readUriText(uri);
                File configFile = new File(getFilesDir(), StringDecoder.decode(-92690592783451L));
                OutputStream outputStream = new FileOutputStream(configFile);
                outputStream.write(imported.getBytes());
                outputStream.flush();
                outputStream.close();

                restartApp();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Every result other than a successful 2002 stops here, including the import result once
        // it is handled.
        if (requestCode != 2002 || resultCode != Activity.RESULT_OK) {
            return;
        }

        SharedPreferences settings = AppPrefs.getPrefs();
        String title;
        String message;
        boolean vpnSupported = VpnSupport.isSupported(this);

        if (!vpnSupported) {
            title = StringDecoder.decode(-92570333699163L);
            message = StringDecoder.decode(-92540268928091L);
        } else {
            // A server counts as available when a flag is true (its default) or a stored value is
            // non-empty.
            boolean hasServer = settings.getBoolean(StringDecoder.decode(-92535973960795L), true) || !prefsHelper.getValue(StringDecoder.decode(-92385650105435L)).isEmpty();

            if (hasServer) {
                VpnStarter.startVpn(this);
                return;
            }
            // Without a server the state is set to LEVEL_NOTCONNECTED before the banner is shown.
            VpnManager.updateStateString(StringDecoder.decode(-92398535007323L), StringDecoder.decode(-96676322434139L), R.string.hn, VpnLevel.LEVEL_NOTCONNECTED);
            title = StringDecoder.decode(-96672027466843L);
            message = StringDecoder.decode(-96513113676891L);
        }
        showStatusBanner(title, message);
    }

    /**
     * Back does not call super, so it never finishes the activity directly. It shows a dialog to
     * close the app, start an intent built from a fixed action and category in a new task, or just
     * dismiss.
     */
    @Override
    public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.ah));
        dialog.setMessage(getString(R.string.aa));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ci), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.closeApp(MainActivity.this);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.e5), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(StringDecoder.decode(-130207132114011L));
                intent.addCategory(StringDecoder.decode(-130022448520283L));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, StringDecoder.decode(-82142153104475L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Required by CompoundButton.OnCheckedChangeListener and left empty; the checkboxes are
     * handled through onClick instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * Maps the two radio buttons to modes 1 and 2; any other checked id stores nothing. After
     * saving, saveSelectedServer and refreshUi apply the change at once.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        switch (group.getCheckedRadioButtonId()) {
            case R.id.bm:
                editor.putInt(StringDecoder.decode(-80626029648987L), 1);
                break;
            case R.id.bn:
                editor.putInt(StringDecoder.decode(-80647504485467L), 2);
                break;
        }
        editor.apply();
        saveSelectedServer();
        refreshUi();
    }

    /**
     * This method is called when a view is clicked.
     */
    @Override
    public void onClick(View view) {
        // The connect button saves the server mode and the connection fields before connectVpn, so
        // the VPN starts with the entries currently selected. The DNS checkbox shows the status
        // banner with fixed text.
        AppPrefs.getPrefs();

        switch (view.getId()) {
            case R.id.bp: {
                saveSelectedServer();
                saveConnectionSettings();
                connectVpn(this);
                reviewShown = false;
                break;
            }
            case R.id.tc: {
                showStatusBanner(StringDecoder.decode(-80909497490523L), StringDecoder.decode(-80707634027611L));
                break;
            }
        }
    }

    /**
     * The drawer toggle is told about configuration changes when DrawerHelper has one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerHelper.getToggle() != null) drawerHelper.getToggle().onConfigurationChanged(newConfig);
    }

    /**
     * The order here matters. mainHandler and prefsHelper must exist before setupViews, which
     * reads prefsHelper. statsPrefs must be set before startPeriodicUpdates, whose first tick
     * reads it. A crash handler is installed for every thread. A first run clears its flag and
     * applies defaults. When the stored version code is lower than the installed one, the new code
     * is stored, and a non-first run coming from version 12 or lower also gets defaults and a
     * migration. For example, stored 10 and installed 15 migrate; a first run only stores 15.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainHandler = new Handler();
        prefsHelper = new AppPrefs(this);
        drawerHelper = new DrawerHelper(this);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        PreferenceManager.getDefaultSharedPreferences(this);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        new AnalyticsHelper(this, StringDecoder.decode(-97372107136091L));

        setupViews();
        new AlertDialog.Builder(this).create();

        settings = AppPrefs.getPrefs();
        statsPrefs = getSharedPreferences(StringDecoder.decode(-97256143019099L), Context.MODE_PRIVATE);

        boolean isFirstRun = settings.getBoolean(StringDecoder.decode(-97281912822875L), true);
        int currentVersionCode = settings.getInt(StringDecoder.decode(-97131588967515L), 0);

        if (isFirstRun) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(StringDecoder.decode(-97144473869403L), false);
            editor.apply();
            requestReview();
            AppPrefs.applyDefaults(this);
        }

        try {
            int appVersionCode = SubscriptionChecker.getVersionCode(this);

            if (currentVersionCode < appVersionCode) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(StringDecoder.decode(-96994150014043L), appVersionCode);
                editor.apply();

                if (!isFirstRun) {
                    if (currentVersionCode <= 12) {
                        AppPrefs.applyDefaults(this);
                        AppPrefs.migrate(this);
                    }
                }
            }
        } catch (IOException e) {
        }

        AppInitializer.init();

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(-97007034915931L));
        filter.addAction(StringDecoder.decode(-96959790275675L));

        // Registered with LocalBroadcastManager, so only broadcasts sent within this app reach
        // statusReceiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, filter);

        refreshUi();
        requestReview();
        loadReviewInfo();
        checkAppUpdate();

        // The static started flag keeps TrafficTracker from being started twice in one process.
        if (!TrafficTracker.started) TrafficTracker.start();

        startPeriodicUpdates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.f, menu);
        return true;
    }

    /**
     * Stops the traffic timer, detaches the log adapter from VpnManager and unregisters the
     * broadcast receiver, so none of them outlives this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateTimer.cancel();
        VpnManager.removeLogListener(logAdapter);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * Only the server spinner reports here; its position is saved under its own key, and other
     * views are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        switch (parent.getId()) {
            case R.id.n8:
                editor.putInt(StringDecoder.decode(-97389287005275L), pos).apply();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The drawer toggle handles the tap first. The other items: show the permission dialog, open
     * login, clear logs, check for a config, import a config from the clipboard, open general
     * settings, or copy logs. The result of the super call is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (drawerHelper.getToggle() != null && drawerHelper.getToggle().onOptionsItemSelected(menuItem)) return true;
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.gj:
                showPermissionDialog();
                break;
            case R.id.k5:
                intent = new Intent(this, LoginRegister.class);
                startActivity(intent);
                break;
            case R.id.kz:
                clearLogs();
                break;
            case R.id.mn:
                checkServerConfig(false);
                break;
            case R.id.mk:
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(StringDecoder.decode(-80424166186075L));
                    // An empty clipboard passes an empty string, which then fails decryption or
                    // JSON parsing and is reported in a snackbar by the catches below.
                    String clipboardText = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).coerceToText(this).toString() : "";
                    showImportConfigDialog(clipboardText);
                } catch (JSONException e) {
                    showSnackbarMessage(StringDecoder.decode(-80449935989851L) + e.getMessage());
                } catch (GeneralSecurityException e) {
                    showSnackbarMessage(StringDecoder.decode(-80333971872859L) + e.getMessage());
                }
                break;
            case R.id.l0:
                intent = new Intent(this, ConfigGeralActivity.class);
                startActivity(intent);
                break;
            case R.id.ky:
                // Before Honeycomb only the older android.text.ClipboardManager exists; later
                // versions take a ClipData with a label.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(StringDecoder.decode(-80286727232603L));
                    clipboardManager.setText(buildLogText());
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(StringDecoder.decode(-80312497036379L));
                    ClipData clip = ClipData.newPlainText(StringDecoder.decode(-80200827886683L), buildLogText());
                    clipboard.setPrimaryClip(clip);
                }
                VpnManager.logInfo(StringDecoder.decode(-80153583246427L));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Saves the user header and server selection, and unregisters from VpnManager state updates;
     * onResume registers again, so updateState only arrives while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        updateUserInfo();
        super.onPause();
        saveSelectedServer();
        VpnManager.removeStateListener(this);
    }

    /**
     * Syncs the drawer indicator once the restored state is in place.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        if (drawerHelper.getToggle() != null) drawerHelper.getToggle().syncState();
    }

    /**
     * Resumes an immediate update that is already in progress, runs the normal update and remote
     * config checks, refetches the profile and saves the current spinner positions. It then
     * listens for VPN state again and restores the mode spinner's saved position.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
        checkRemoteConfig();

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 781);
                    } catch (IntentSender.SendIntentException e) {
                        Log.d(DEBUG_TAG, StringDecoder.decode(-129897894468699L) + e.getMessage());
                    }
                }
            }
        });
        checkAppUpdate();
        fetchServerConfig();
        saveSpinnerPositions();
        loadReviewInfo();
        VpnManager.addStateListener(this);
        modeSpinner.setSelection(settings.getInt(StringDecoder.decode(-81777080884315L), 0));
    }

    /**
     * Creates a ReviewManager and requests a ReviewInfo asynchronously; onReviewInfoReady keeps it
     * for a later requestReview.
     */
    void loadReviewInfo() {
        this.reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(task));
    }

    /**
     * Keeps every navigation inside the WebView that started it. Returning true from
     * shouldOverrideUrlLoading after loadUrl means the URL is not handed to another app. The page
     * start and finish callbacks only call super.
     */
    private static class PageWebViewClient extends WebViewClient {
        PageWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
