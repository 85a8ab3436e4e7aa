package ph.dorbetra.alms.activities;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.robotvpn.alms.R;

import unnamed.AppPrefs;

/** A screen of text fields, each kept under one key of AppPrefs, saved by its save button; an empty field is refused. */
public abstract class SettingsForm extends BaseActivity {
    /** Shows the layout, fills each field from its key, and saves them all on the save button. */
    protected void bind(int layout, int[] fieldIds, String[] keys) {
        setContentView(layout);
        // This sets AppPrefs' context, which getPrefs needs before its first use below.
        new AppPrefs(this);
        // fieldIds and keys pair by index, so keys must be at least as long as fieldIds.
        EditText[] fields = new EditText[fieldIds.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = findViewById(fieldIds[i]);
            fields[i].setText(AppPrefs.getPrefs().getString(keys[i], ""));
        }
        findViewById(R.id.save).setOnClickListener(v -> {
            for (EditText field : fields) {
                // A field holding only spaces counts as empty. The first empty field gets the
                // error, and nothing is saved.
                if (field.getText().toString().trim().isEmpty()) {
                    field.setError(getString(R.string.required));
                    return;
                }
            }
            SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
            for (int i = 0; i < fields.length; i++) {
                // Values are stored trimmed, the same way they were checked.
                editor.putString(keys[i], fields[i].getText().toString().trim());
            }
            editor.apply();
            // The saved values are already in the in-memory preferences, so a screen that reads
            // them after finish sees them.
            finish();
        });
    }
}
