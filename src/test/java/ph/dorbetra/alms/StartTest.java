/*
 * With fresh preferences, the main screen's spinner lists the three shipped servers and shows the
 * first one as selected.
 */
package ph.dorbetra.alms;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.robotvpn.alms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void mainActivityOpensWithTheShippedServers() {
        start();
        Spinner servers = activity.findViewById(R.id.n8);
        assertEquals(3, servers.getAdapter().getCount());
        assertEquals("Local server 1", ((TextView) servers.getSelectedView()).getText().toString());
    }
}
