/*
 * Encrypts a string with AES and returns the ciphertext as Base64 text, and separately passes a
 * string through UTF-8 encoding and decoding so that anything the decoder cannot read comes out as
 * "?". The two static methods are independent; they share only the constant key.
 */
package app.crypto;

import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /**
     * Sixteen bytes, so SecretKeySpec yields an AES-128 key.
     */
    public static final byte[] KEY = new byte[]{
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    public static String encrypt(final String in) {
        try {
            final SecretKeySpec key = new SecretKeySpec(KEY, "AES/ECB/PKCS7Padding");
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS7Padding");
            aes.init(Cipher.ENCRYPT_MODE, key);
            // String.getBytes uses the platform default charset. PKCS7 padding rounds the output
            // up to the next multiple of 16 bytes, so a 5-byte input gives 16 bytes, which
            // Base64.DEFAULT writes as 24 characters plus a trailing newline.
            byte[] encryptedBytes = aes.doFinal(in.getBytes());
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            // Every failure, including a null input, surfaces as the same unchecked exception, so
            // callers need no checked-exception handling.
            Log.e(Crypto.class.getSimpleName(), "Encryption failed");
            throw new RuntimeException("Failed");
        }
    }

    public static String sanitizeUtf8(final String in) {
        final Charset utf8 = Charset.forName("UTF-8");
        final CharsetDecoder decoder = utf8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .replaceWith("?");

        // Encode and decode to use replacement characters
        try {
            // Charset.encode replaces input it cannot encode, such as a lone surrogate, with the
            // charset's replacement bytes.
            ByteBuffer encoded = utf8.encode(in);
            return decoder.decode(encoded).toString(); }
        catch (CharacterCodingException e) {
            // Should NOT happen
            Log.e("Encoding", "Failed with ", e);
            // Returns null only if decoding throws; with REPLACE set on both actions, malformed
            // bytes become "?" instead.
            return null;
        }
    }
}
