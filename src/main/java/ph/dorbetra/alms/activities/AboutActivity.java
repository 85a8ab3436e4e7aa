/*
 * Fills the about screen with the app's label, taken from its application info, and the version
 * name from its package info.
 */
package ph.dorbetra.alms.activities;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.robotvpn.alms.R;

import unnamed.AppUtils;

/** Shows the app's name and version. */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        PackageInfo info = AppUtils.getPackageInfo(this);
        // getPackageInfo gives null when the package is unknown; the version view then keeps its
        // layout text.
        if (info != null) {
            ((TextView) findViewById(R.id.version)).setText(info.versionName);
        }
    }
}
