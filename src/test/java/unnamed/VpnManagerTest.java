/*
 * Tests VpnManager's static state and listeners without Android. The state is static and outlives
 * each test, so @Before removes this test's listener and resets the manager. The listener records
 * only the level of each state it hears, which lets the lists below show both the replay of the
 * current state and each later change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class VpnManagerTest {
    private final List<VpnLevel> heard = new ArrayList<>();
    private final VpnManager.StateListener listener = (state, message, resId, level, intent) -> heard.add(level);

    @Before
    public void notConnected() {
        VpnManager.removeStateListener(listener);
        VpnManager.reset();
    }

    @Test
    public void aNewListenerHearsTheCurrentStateThenEachChangeUntilRemoved() {
        // The state is set before the listener is added, so the first entry comes from the replay
        // on add.
        VpnManager.updateStateString("CONNECTED", "up", 7, VpnLevel.LEVEL_CONNECTED);
        VpnManager.addStateListener(listener);
        assertEquals(List.of(VpnLevel.LEVEL_CONNECTED), heard);
        assertEquals("CONNECTED", VpnManager.getLastState());

        // The change is heard, while nothing after the removal is: the list ends with two entries.
        VpnManager.updateStateString("AUTH", "refused", 8, VpnLevel.LEVEL_AUTH_FAILED);
        VpnManager.removeStateListener(listener);
        VpnManager.reset();
        assertEquals(List.of(VpnLevel.LEVEL_CONNECTED, VpnLevel.LEVEL_AUTH_FAILED), heard);
    }

    @Test
    public void theVpnIsActiveOnlyWhileUpOrComingUp() {
        EnumSet<VpnLevel> active = EnumSet.of(VpnLevel.LEVEL_CONNECTED, VpnLevel.LEVEL_CONNECTING_SERVER_REPLIED,
                VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        for (VpnLevel level : VpnLevel.values()) {
            // The assertion message is the level's name, so a failure names the level that broke.
            VpnManager.updateStateString(level.name(), "", 0, level);
            assertEquals(level.name(), active.contains(level), VpnManager.isVpnActive());
        }
        VpnManager.reset();
        assertFalse(VpnManager.isVpnActive());
        assertEquals(VpnLevel.LEVEL_NOTCONNECTED, VpnManager.getLastLevel());
    }

    @Test
    public void appInitializerSetsNotConnectedOnlyBeforeAnyState() {
        // A state already exists, so init must leave the connected level in place.
        VpnManager.updateStateString("CONNECTED", "", 0, VpnLevel.LEVEL_CONNECTED);
        AppInitializer.init();
        assertTrue(VpnManager.isVpnActive());
    }
}
