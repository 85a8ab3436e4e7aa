package ph.dorbetra.alms.view;

import android.os.Bundle;

import com.robotvpn.alms.R;

import ph.dorbetra.alms.activities.SettingsForm;
import unnamed.StringDecoder;

/** The user name and password, kept under the two keys that MainActivity's connectVpn reads. */
public class LoginRegister extends SettingsForm {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These ids must match the ones AppTestBase.logIn writes, or the test login and this
        // screen use different keys.
        bind(R.layout.login_register, new int[]{R.id.user_name, R.id.password},
                new String[]{StringDecoder.decode(-93021305265243L), StringDecoder.decode(-92918226050139L)});
    }
}
