package ph.dorbetra.alms.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens' common base. */
public abstract class BaseActivity extends AppCompatActivity {
}
