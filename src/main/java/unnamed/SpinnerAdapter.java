/*
 * Shows plain strings in a spinner, using the platform's simple layouts for the closed item and
 * the drop-down list.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/** A spinner adapter of texts. */
public class SpinnerAdapter extends ArrayAdapter<String> {
    public SpinnerAdapter(Context context, int spinnerId, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
