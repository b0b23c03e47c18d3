// Stand-in for the bank's backend: the ciphers it shares with the app (session AES key K1, wrapped
// RSA+AES key K2, and the private half of the project's RSA pair in stubs/server/private.key).
package bankstub;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
  static final String K1_KEY = "iKvKl7pGVHKtrolo", K1_IV = "wSDHDAk5DGq9WDRl";
  static final String KEY_BASE = "GU9ccQi76krBbNgV", IV_BASE = "bxOynvW1cDge8r3x", CHAR_POOL = "qKAWoB73zT7g";

  final String k2Key, k2Iv;
  final PrivateKey privateKey;

  Crypto(String privateKeyFile) throws Exception {
    StringBuilder k = new StringBuilder(KEY_BASE), v = new StringBuilder(IV_BASE);
    k.setCharAt(3, CHAR_POOL.charAt(5));
    k.setCharAt(6, CHAR_POOL.charAt(6));
    k.setCharAt(7, '!');
    v.setCharAt(4, CHAR_POOL.charAt(6));
    v.setCharAt(5, CHAR_POOL.charAt(5));
    v.setCharAt(6, '@');
    k2Key = k.toString();
    k2Iv = v.toString();
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(privateKeyFile))) {
      BigInteger mod = (BigInteger) in.readObject(), exp = (BigInteger) in.readObject();
      privateKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(mod, exp));
    }
  }

  /** S(x): the app's session cipher, space-padded AES/CBC/NoPadding, lowercase hex. */
  String s(String text) {
    return hex(aes(Cipher.ENCRYPT_MODE, K1_KEY, K1_IV, pad(text).getBytes(StandardCharsets.UTF_8)));
  }

  /** The private-key RSA block the app opens with its public key (appk, userk inner layer, datarr). */
  String sign(String text) {
    try {
      Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      c.init(Cipher.ENCRYPT_MODE, privateKey);
      return hex(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Peels every layer the app may have put on a field (S, W, R, S(R), W(S)); clear values come back as they are. */
  String open(String value) {
    if (value == null) return "";
    String v = value.trim();
    for (int i = 0; i < 5; i++) {
      String o = peel(v);
      if (o == null) return v;
      v = o;
    }
    return v;
  }

  private String peel(String v) {
    if (v.length() < 32 || !isHex(v)) return null;
    if (v.length() % 32 == 0) {
      String t = tryAes(v, K1_KEY, K1_IV);
      if (t == null) t = tryAes(v, k2Key, k2Iv);
      if (t != null) return t;
    }
    if (v.length() == 512) {
      try {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(c.doFinal(unhex(v)), StandardCharsets.UTF_8).trim();
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  private static String tryAes(String v, String key, String iv) {
    byte[] b;
    try {
      b = aes(Cipher.DECRYPT_MODE, key, iv, unhex(v));
    } catch (RuntimeException e) {
      return null;
    }
    if (b.length == 0 || b[b.length - 1] != ' ') return null;
    String t;
    try {
      t = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
    } catch (CharacterCodingException e) {
      return null;
    }
    for (int i = 0; i < t.length(); i++) {
      char ch = t.charAt(i);
      if (ch < 0x20 && ch != '\n' && ch != '\r' && ch != '\t') return null;
    }
    return t.trim();
  }

  private static byte[] aes(int mode, String key, String iv, byte[] data) {
    try {
      Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
      c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
          new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
      return c.doFinal(data);
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static String pad(String t) {
    int n = 16 - t.getBytes(StandardCharsets.UTF_8).length % 16;
    return t + " ".repeat(n);
  }

  static boolean isHex(String v) {
    if (v.length() % 2 != 0) return false;
    for (int i = 0; i < v.length(); i++) {
      if (Character.digit(v.charAt(i), 16) < 0) return false;
    }
    return true;
  }

  static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder(b.length * 2);
    for (byte x : b) sb.append(String.format("%02x", x & 0xff));
    return sb.toString();
  }

  static byte[] unhex(String s) {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
