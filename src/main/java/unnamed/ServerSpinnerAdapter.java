/*
 * Shows the config's server objects in a spinner by their name, using the views from
 * NamedItemAdapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

/** The server spinner's adapter: each server's name. */
public class ServerSpinnerAdapter extends NamedItemAdapter {
    public ServerSpinnerAdapter(Context context, Activity activity, int spinnerId, ArrayList<JSONObject> servers) {
        super(context, servers);
    }
}
