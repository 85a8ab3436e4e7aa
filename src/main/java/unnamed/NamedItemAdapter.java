/*
 * Base for spinner adapters over JSON objects. The platform's simple spinner layouts supply the
 * views, and the text of each view is then replaced with the item's name field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.ArrayList;

/** A spinner adapter that shows the "name" of each config item. */
abstract class NamedItemAdapter extends ArrayAdapter<JSONObject> {
    static final String NAME = "name";

    NamedItemAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super builds or reuses the TextView and sets the item's toString, which is the whole
        // JSON; named then overwrites that text.
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Both the closed spinner and its drop-down list pass through here. An item with no name shows
     * an empty string, because optString returns an empty string for a missing key.
     */
    private View named(int position, View view) {
        ((TextView) view).setText(getItem(position).optString(NAME));
        return view;
    }
}
