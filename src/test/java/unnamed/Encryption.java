/*
 * Produces text in the form CryptoUtil.decrypt reads. It uses CryptoUtil's IV length, cipher
 * transformation, tag size and key derivation, with a fresh random IV on every call. The result is
 * Base64 of the IV followed by the GCM output, so the same text encrypts differently each time.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/** Test helper: writes text in the config files' encoding, the one CryptoUtil.decrypt reads. */
public final class Encryption {
    private Encryption() {
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[CryptoUtil.IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CryptoUtil.TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, CryptoUtil.keyOf(key), new GCMParameterSpec(CryptoUtil.TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is IV bytes first, then the ciphertext with the GCM tag that doFinal
        // appended, all Base64 encoded.
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
    }
}
