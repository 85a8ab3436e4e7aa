package ph.dorbetra.alms.activities;

import android.os.Bundle;

import com.robotvpn.alms.R;

import unnamed.AppPrefs;

/** The app's general settings: the address of the app's server, which the fetchers use. */
public class ConfigGeralActivity extends SettingsForm {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is stored before bind reads the fields, so a first visit shows the default
        // address instead of an empty field.
        AppPrefs.applyDefaults(this);
        bind(R.layout.config_geral, new int[]{R.id.server_address}, new String[]{AppPrefs.KEY_SERVER_ADDRESS});
    }
}
