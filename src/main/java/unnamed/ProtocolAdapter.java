/*
 * Shows the config's protocol objects in a spinner by their name, using the views from
 * NamedItemAdapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

/** The protocol spinner's adapter: each protocol's name. */
public class ProtocolAdapter extends NamedItemAdapter {
    public ProtocolAdapter(Context context, Activity activity, int spinnerId, ArrayList<JSONObject> protocols) {
        super(context, protocols);
    }
}
