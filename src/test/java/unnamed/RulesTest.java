/*
 * Checks two pure rules: when a recorded expiry counts as passed, and CryptoUtil.decrypt's round
 * trip with Encryption.encrypt, including its failures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.security.GeneralSecurityException;

public class RulesTest {
    @Test
    public void anExpiryHasPassedOnlyWhenOneIsRecordedAndItsTimeHasCome() {
        long now = System.currentTimeMillis();
        // Zero means no expiry is recorded. One millisecond past has expired, and a minute ahead
        // has not.
        assertFalse(SubscriptionChecker.isExpired(0));
        assertTrue(SubscriptionChecker.isExpired(now - 1));
        assertFalse(SubscriptionChecker.isExpired(now + 60_000));
    }

    @Test
    public void decryptGivesTheTextBackUnderItsKeyAndThrowsUnderAnother() throws Exception {
        String sealed = Encryption.encrypt("key one", "{\"version\": \"2\"}");
        assertEquals("{\"version\": \"2\"}", CryptoUtil.decrypt("key one", sealed));
        // Both a wrong key and input that is not Base64 surface as GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> CryptoUtil.decrypt("key two", sealed));
        assertThrows(GeneralSecurityException.class, () -> CryptoUtil.decrypt("key one", "not base64 at all!"));
    }
}
