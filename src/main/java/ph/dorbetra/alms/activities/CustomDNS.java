/*
 * Binds the custom_dns layout's primary and secondary fields to their AppPrefs keys, matched by
 * position, through SettingsForm.
 */
package ph.dorbetra.alms.activities;

import android.os.Bundle;

import com.robotvpn.alms.R;

import unnamed.AppPrefs;

/** Edits the two DNS server addresses kept in AppPrefs. */
public class CustomDNS extends SettingsForm {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(R.layout.custom_dns, new int[]{R.id.dns_primary, R.id.dns_secondary},
                new String[]{AppPrefs.KEY_DNS_PRIMARY, AppPrefs.KEY_DNS_SECONDARY});
    }
}
