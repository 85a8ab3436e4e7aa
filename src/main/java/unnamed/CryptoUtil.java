package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config files' data encoding: Base64 of a 12-byte IV followed by AES/GCM cipher text (with its 128-bit tag),
 * under a 128-bit key made of the first 16 bytes of the SHA-256 of the key string.
 */
public final class CryptoUtil {
    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static final int IV_LENGTH = 12;
    static final int TAG_BITS = 128;

    private static String defaultKey;

    private CryptoUtil() {
    }

    /** Records the key that the app's parts were set up with; decrypt always takes its key from the caller. */
    public static void init(CrashHandler crashHandler, TrafficTracker trafficTracker, String key) {
        defaultKey = key;
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        byte[] data;
        try {
            // The MIME decoder skips line breaks and other non-Base64 characters, so wrapped text
            // decodes.
            data = Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        // Input shorter than the IV is refused here. Input with fewer than 28 bytes has no room
        // for both IV and tag, and fails in doFinal.
        if (data.length < IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 12 bytes are the IV. The cipher text and its 16-byte tag follow.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        // doFinal checks the tag first: a wrong key or altered data throws, and no plain text is
        // returned.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        // The key string's UTF-8 bytes are hashed, so a key of any length gives a 32-byte digest.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The first 16 of those 32 bytes make an AES-128 key, and the same string always gives the
        // same key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
