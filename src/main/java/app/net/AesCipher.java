/*
 * Encrypts strings with AES in CBC mode without cipher padding and decrypts hex strings back to
 * bytes. The first constructor builds key and IV from the app configuration with a few characters
 * replaced and, through the ready flag, makes encrypt RSA-encrypt and hex the text before the AES
 * step; the second takes key and IV text from the application and encrypts directly. Both end in
 * initCipher.
 */
package app.net;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ke.co.hfgroup.android.MyApplication;

public class AesCipher {

    public Cipher cipher;
    public IvParameterSpec iv;
    public SecretKeySpec key;
    /**
     * True only after the first constructor; decides whether encrypt applies the RSA step first.
     */
    public boolean ready = false;

    public RsaCipher rsa;

    public AesCipher(MyApplication context) throws IOException {

        this.rsa = new RsaCipher();
        ready = true;
        String key1 = context.getConfig().keyBase;
        String iv1 = context.getConfig().ivBase;

        // The base strings must be long enough for the positions set below, at least 8 characters
        // for the key and 7 for the IV, or setCharAt throws.
        StringBuilder tempKey = new StringBuilder(key1);
        StringBuilder tempIV = new StringBuilder(iv1);

        // Mix characters of the configuration into the key and IV
        tempKey.setCharAt(3, context.getConfig().charPool.charAt(5));
        tempKey.setCharAt(6, context.getConfig().charPool.charAt(6));
        tempKey.setCharAt(7, '!');
        tempIV.setCharAt(4, context.getConfig().charPool.charAt(6));
        tempIV.setCharAt(5, context.getConfig().charPool.charAt(5));
        tempIV.setCharAt(6, '@');

        keyText = new String(tempKey);
        ivText = new String(tempIV);

        initCipher();

    }

    public String keyText;
    public String ivText;

    public final void initCipher() {

        iv = new IvParameterSpec(ivText.getBytes());
        // AES needs a 16, 24 or 32 byte key and CBC a 16 byte IV, so the texts must encode to
        // those sizes or cipher.init fails.
        key = new SecretKeySpec(keyText.getBytes(), "AES");

        try {
            // If the lookup fails the trace is printed and cipher stays null, so encrypt and
            // decrypt then fail with IllegalStateException.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

    }

    public AesCipher(MyApplication context, boolean dug) {

        keyText = context.getKeyText();
        ivText = context.getIvText();

        initCipher();

    }

    public byte[] encrypt(String text) {

        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("Empty string");
        }
        byte[] encrypted = null;
        String tempString = text;

        if (ready) {
            try {
                tempString = RsaCipher.toHex(rsa.encrypt(text));
            } catch (Exception e) {
                throw new IllegalStateException("[encrypt] " + e.getMessage());
            }
        }

        try {

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            // Pad with spaces up to the block size
            int padding = 16 - tempString.getBytes().length % 16;
            // Without cipher padding the input must fill whole blocks: 20 bytes get 12 spaces to
            // reach 32, and 32 bytes get a full extra block of 16 spaces.
            for (int i = 0; i < padding; i++) {
                tempString += " ";
            }

            encrypted = cipher.doFinal(tempString.getBytes());

        } catch (Exception e) {
            throw new IllegalStateException("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }

    public byte[] decrypt(String code) {

        if (code == null || code.length() == 0) {
            throw new IllegalArgumentException("Empty string");
        }
        byte[] decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The spaces added by encrypt are not removed here.
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new IllegalStateException("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        } else if (hex.length() < 2) {
            return null;
        } else {
            // An odd-length string loses its last character: abc gives one byte, 0xab.
            int len = hex.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return null;
        }
        String result = "";
        for (int i = 0; i < buf.length; i++) {
            // Each byte becomes two lowercase hex digits, with a leading zero below 0x10: 0x0a
            // gives 0a.
            if (((int) buf[i] & 0xff) < 0x10) {
                result = result + "0";
            }
            result = result + Integer.toHexString((int) buf[i] & 0xff);
        }
        return result;
    }

}
