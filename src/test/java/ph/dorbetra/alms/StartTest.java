package ph.dorbetra.alms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import com.robotvpn.alms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityOpensWithTheShippedServers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner servers = activity.findViewById(R.id.n8);
        assertEquals(3, servers.getAdapter().getCount());
        assertNotNull(servers.getSelectedView());
    }
}
