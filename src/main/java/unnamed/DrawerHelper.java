package unnamed;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.robotvpn.alms.R;

/** The drawer toggle of an activity whose layout holds the drawer fx and the toolbar se. */
public class DrawerHelper {
    private final Activity activity;
    private ActionBarDrawerToggle toggle;

    public DrawerHelper(Activity activity) {
        this.activity = activity;
    }

    /** The toggle, or null while the activity has no drawer. */
    public ActionBarDrawerToggle getToggle() {
        // Made once, on the first call that finds the drawer. Until a drawer exists, each call
        // searches again and returns null.
        if (toggle == null) {
            DrawerLayout drawer = activity.findViewById(R.id.fx);
            Toolbar toolbar = activity.findViewById(R.id.se);
            if (drawer != null) {
                // The toggle is made even when no toolbar is found. Both descriptions use the same
                // string.
                toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.af, R.string.af);
            }
        }
        return toggle;
    }
}
