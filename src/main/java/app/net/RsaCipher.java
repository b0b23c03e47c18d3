/*
 * Loads an RSA public key from a serialized resource and encrypts strings with it using PKCS#1
 * v1.5 padding; AesCipher uses it for its first layer.
 */
package app.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

	public PublicKey publicKey;

	public RsaCipher() throws IOException {

		// The resource must hold two serialized BigIntegers, the modulus first and then the public
		// exponent.
		InputStream fis = RsaCipher.class
				.getResourceAsStream("/assets/public.key");
		ObjectInputStream ois = new ObjectInputStream(
				new BufferedInputStream(fis));

		try {
			BigInteger mod = (BigInteger) ois.readObject();
			BigInteger exp = (BigInteger) ois.readObject();

			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(mod, exp);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			this.publicKey = kf.generatePublic(rsaPublicKeySpec);

		} catch (Exception e) {
			// Any read or key-building failure becomes an unchecked exception; the stream is
			// closed either way.
			throw new RuntimeException("Spurious serialisation error", e);
		} finally {
			ois.close();
		}

	}

	public byte[] encrypt(String text) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);

		// Text is encoded with the platform charset and must fit the key: PKCS#1 padding allows at
		// most the modulus length in bytes minus 11, for example 245 bytes with a 2048-bit key.
		return cipher.doFinal(text.getBytes());

	}

	public static String toHex(byte[] buf) {
		if (buf == null) {
			return null;
		}
		String result = "";
		for (int i = 0; i < buf.length; i++) {
			if (((int) buf[i] & 0xff) < 0x10) {
				result += "0";
			}
			result += Integer.toHexString((int) buf[i] & 0xff);
		}
		return result;
	}

}
