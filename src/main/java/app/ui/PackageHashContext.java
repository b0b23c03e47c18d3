/*
 * Derives a short fixed-length hash from a package name and a key using SHA-256; the
 * ContextWrapper part only wraps a base context.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;

import app.log.UiHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class PackageHashContext extends ContextWrapper {
    public static final String TAG = PackageHashContext.class.getSimpleName();

    public PackageHashContext(Context base) {
        super(base);
    }

    /**
     * Computes an 11-character SHA-256 based hash of the package name and the given key.
     */
    public static String computeHash(String pkg, String appKey) {
        String packageName = pkg;
        String key = appKey;
        String source = UiHelper.concat3(packageName,  " ", key);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(source.getBytes(StandardCharsets.UTF_8));
            byte[] hash = md.digest();
            // Nine digest bytes are 72 bits, which Base64 encodes as exactly 12 characters with no
            // padding; the substring then keeps the first 11.
            byte[] truncatedHash = Arrays.copyOfRange(hash, 0, 9);
            String base64Hash = Base64.encodeToString(truncatedHash, Base64.NO_WRAP | Base64.NO_PADDING);
            base64Hash = base64Hash.substring(0, 11);
            String.format("pkg: %s -- hash: %s", pkg, base64Hash);
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the platform has no SHA-256 provider, so callers get null instead of a
        // hash.
        return null;
    }
}
