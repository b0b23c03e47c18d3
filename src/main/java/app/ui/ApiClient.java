package app.ui;

import android.content.Context;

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
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build form parameter lists for the service, post them, and parse the reply
 * as a JSONObject. Most requests share the same leading field order: app_id, app_pass, svc_code,
 * then the identity fields.
 */
public class ApiClient {

	/**
	 * Sends the identity fields with the phone number RSA-encrypted under the bundled public key
	 * and hex-encoded. With PKCS#1 v1.5 padding, the number's bytes must fit within the key size
	 * minus 11 bytes, for example at most 245 bytes for a 2048-bit key. Otherwise doFinal throws
	 * IllegalBlockSizeException.
	 */
	public static JSONObject postEncryptedRequest(Context context, String phoneId, String imsi, String encodedNumber, String pin, String dialcode) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException{

		InputStream inputStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
		// The stream is opened outside the try, so a resource without a valid serialization header
		// fails with IOException before any key is read.
		ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(
				inputStream));
		PublicKey key;
		try {
			// The key resource holds two serialized BigInteger objects: the modulus first, then
			// the public exponent. Reading them in the other order builds a different key. Any
			// failure here, including an object of the wrong type, surfaces as a RuntimeException
			// rather than as one of the declared checked exceptions.
			BigInteger m = (BigInteger) oin.readObject();
			BigInteger e = (BigInteger) oin.readObject();
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			key = fact.generatePublic(keySpec);
		} catch (Exception e) {
			throw new RuntimeException("Spurious serialisation error", e);
		} finally {
			// Closing in finally releases the resource stream whether or not the key could be
			// built.
			oin.close();
		}
		// Get an instance of the Cipher for RSA encryption/decryption
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Initiate the Cipher, telling it that it is going to Encrypt, giving
		// it the public key
		c.init(Cipher.ENCRYPT_MODE, key);

		// Encrypt the plaintext using the public key
		String encryptedPhone = RsaCipher.toHex(c.doFinal(encodedNumber.getBytes()));
		// Unlike the requests built with AesCipher, this one sends the amount as the plain string
		// "0".
		String encryptedAmount = String.valueOf(0);

		// Add your data
		int length = 2;
		// The capacity of 2 is only an initial hint. Twelve pairs are added here, and trxk is
		// passed separately.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length);
		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "APPK");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		// The same ciphertext goes out as msisdn, userAcc and recipientAcc.
		eightPair = new BasicNameValuePair("msisdn", encryptedPhone);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", pin);
		nameValuePairs.add(eightPair);
		//userAcc(customer msisdn)
		eightPair = new BasicNameValuePair("userAcc", encryptedPhone);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", encryptedPhone);
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		//dialcode
		eightPair = new BasicNameValuePair("dialcode", dialcode);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount));
		nameValuePairs.add(eightPair);
		// trxk is the current time in milliseconds, so calls made in different milliseconds send
		// different values.
		eightPair = new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis()));

		// The trxk pair is not added to the list above. It is handed to addPairAndTrim on its own,
		// so it has to stay the last pair built before this call.
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);
		return responseObject;
	}


	/**
	 * Requests stock data without a user. Every identity field is sent as "0", the amount as a
	 * plain "0", and the dial code is fixed at 254.
	 */
	public static JSONObject fetchStocks(Context context) throws JSONException {
		String encryptedAmount = String.valueOf(0);

		// Add your data
		int length = 2;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);

		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "FTCHSTOCKS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", "0");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", "0");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", "0");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", "0");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("userAcc", "0");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", "0");
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", "254");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis()));

		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context,nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);


		return responseObject;
	}

	/**
	 * Posts directly through HttpPoster, with no trxk or release pair. A response that is not a
	 * JSON object throws JSONException.
	 */
	public static JSONObject fetchNews(Context context) throws JSONException {
		// Add your data
		int length = 2;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);

		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "INVST");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("handler", "NewsInterface");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("task", "fetchNews");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("APPID", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("PASSWD", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("CATID", Integer.toString(700007));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("LASTID", Long.toString(0));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sp", "YES");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sh", "YES");
		nameValuePairs.add(eightPair);

		String responseString = HttpPoster.post(context, nameValuePairs).trim();
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}
	/**
	 * The cipher built with true encrypts imsi, msisdn, the amount and trxk. The other cipher
	 * encrypts only the pin, which here is always "0".
	 */
	public static JSONObject fetchSchools(Context context, MyApplication app, int reqType) throws IOException, JSONException {
		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String phoneId = InstallationId.getInstallationId(context);
		String msisdn = app.getSession().msisdn;
		AesCipher aesHex = new AesCipher(app);
		AesCipher aesHexLocalized = new AesCipher(app, true);
		imsi = AesCipher.toHex(aesHexLocalized.encrypt(imsi));
		// This encrypted msisdn is reused below for userAcc and recipientAcc.
		msisdn = AesCipher.toHex(aesHexLocalized.encrypt(msisdn));
		String pin = AesCipher.toHex(aesHex.encrypt("0"));

		String encryptedAmount =  UiHelper.decodeLocalizedString(0, aesHexLocalized);

		// Add your data
		int length = 2;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);

		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "SCHOOLS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", pin);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("userAcc", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", msisdn);
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", app.getSession().dialCode);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("reqtype", String.valueOf(reqType));
		nameValuePairs.add(eightPair);
		// trxk is produced with the same cipher as imsi and msisdn.
		String localizedKey = AppUtils.generateTimestampToken(aesHexLocalized);
		eightPair = new BasicNameValuePair("trxk", localizedKey);
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}
	/**
	 * Registration request. imsi and msisdn are encrypted with the caller's cipher. The pin and
	 * both account fields are then derived from that encrypted msisdn, using a cipher built from
	 * app. product and authplatform are fixed at 1.
	 */
	public static JSONObject registerCustomer(Context context, AesCipher rsaHex, MyApplication app, String phoneId, String imsi,
			String msisdn, String reqAppPin, String dialcode) throws IOException, JSONException {
		AesCipher aesHex = new AesCipher(app);
		imsi = AesCipher.toHex(rsaHex.encrypt(imsi));
		msisdn = AesCipher.toHex(rsaHex.encrypt(msisdn));
		// The pin sent on registration is derived from the encrypted msisdn
		reqAppPin = AesCipher.toHex(aesHex.encrypt(msisdn));
		String encryptedAmount =  UiHelper.decodeLocalizedString(0, rsaHex);
		// This encrypts the hex ciphertext of msisdn produced above, not the raw number.
		String encryptedAcc = AesCipher.toHex(aesHex.encrypt(msisdn));
		// Add your data
		int length = 2;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);

		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "REGCUS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("product", String.valueOf(1));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("authplatform", String.valueOf(1));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", reqAppPin);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("userAcc", encryptedAcc);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", encryptedAcc);
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", dialcode);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("telco", "SAF");
		nameValuePairs.add(eightPair);
		// In this method trxk is added to the list, and release is the pair handed separately to
		// addPairAndTrim. This is the reverse of fetchSchools, searchSchools and fetchBillers.
		eightPair = new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(rsaHex));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount));
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

	/**
	 * Builds the same fields as fetchSchools, but reqtype is fixed at 2 and the search text is
	 * sent unencrypted.
	 */
	public static JSONObject searchSchools(Context context, MyApplication app, String searchText) throws IOException, JSONException {
		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String phoneId = InstallationId.getInstallationId(context);
		String msisdn = app.getSession().msisdn;
		AesCipher aesHex = new AesCipher(app);
		AesCipher aesHexLocalized = new AesCipher(app, true);
		imsi = AesCipher.toHex(aesHexLocalized.encrypt(imsi));
		msisdn = AesCipher.toHex(aesHexLocalized.encrypt(msisdn));
		String pin = AesCipher.toHex(aesHex.encrypt("0"));

		String encryptedAmount =  UiHelper.decodeLocalizedString(0, aesHexLocalized);

		// Add your data
		int length = 2;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);

		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "SCHOOLS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", pin);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("userAcc", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", msisdn);
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("search", searchText);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", app.getSession().dialCode);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("reqtype", String.valueOf(2));
		nameValuePairs.add(eightPair);
		String localizedKey = AppUtils.generateTimestampToken(aesHexLocalized);
		eightPair = new BasicNameValuePair("trxk", localizedKey);
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

	public static JSONObject fetchBillers(Context context, MyApplication app, int reqType) throws IOException, JSONException {

		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String phoneId = InstallationId.getInstallationId(context);
		String msisdn = app.getSession().msisdn;
		AesCipher aesHex = new AesCipher(app);
		AesCipher aesHexLocalized = new AesCipher(app, true);
		imsi = AesCipher.toHex(aesHexLocalized.encrypt(imsi));
		msisdn = AesCipher.toHex(aesHexLocalized.encrypt(msisdn));
		// Unlike fetchSchools, phoneId is encrypted here too, with the same cipher as imsi.
		phoneId= AesCipher.toHex(aesHexLocalized.encrypt(phoneId));
		String pin = AesCipher.toHex(aesHex.encrypt("0"));
		String encryptedAmount =  UiHelper.decodeLocalizedString(0, aesHexLocalized);

		// Add your data
		int length = 2;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);
		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "BPSFETCHBILLERS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", pin);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("userAcc", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", msisdn);
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", app.getSession().dialCode);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("reqtype", String.valueOf(reqType));
		nameValuePairs.add(eightPair);
		String localizedKey = AppUtils.generateTimestampToken(aesHexLocalized);
		eightPair = new BasicNameValuePair("trxk", localizedKey);

		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

	/**
	 * The narration argument carries both the narration text and the recipient account, and
	 * reqType decides which meaning it gets. reqType must be non-null, because equals is called on
	 * it before the try. Encryption failures propagate as IOException. Anything thrown while
	 * building, posting or parsing the request is caught and yields an empty JSONObject, so
	 * callers must check for the keys they expect instead of waiting for an exception.
	 */
	public static JSONObject submitTransaction(Context context, AesCipher aesHex, MyApplication app, String svcCode,
			String phoneId, String imsi,
			String msisdn, String rsaUserAcc, String rsaApiPin, String narration, double amount, String reqType, String date) throws IOException {

		AesCipher rsaHex = new AesCipher(app);

		imsi = AesCipher.toHex(aesHex.encrypt(imsi));
		phoneId = AesCipher.toHex(aesHex.encrypt(phoneId));
		msisdn = AesCipher.toHex(aesHex.encrypt(msisdn));
		rsaApiPin = AesCipher.toHex(rsaHex.encrypt(rsaApiPin));
		rsaUserAcc = AesCipher.toHex(rsaHex.encrypt(rsaUserAcc));
		// String.valueOf(double) produces the text that gets encrypted, for example "1500.0" for
		// 1500 and "1.0E7" for 10000000.
		String amountStr = AesCipher.toHex(aesHex.encrypt(String.valueOf(amount)));
		String recipientAcc = narration;
		// For reqType "1", the narration text is sent encrypted and recipientAcc becomes an
		// encrypted "0". For any other type the narration field is an encrypted "0" and the text
		// goes into recipientAcc instead.
		if(reqType.equals("1")){
			narration = AesCipher.toHex(aesHex.encrypt(narration));	
		}else{
			narration = AesCipher.toHex(aesHex.encrypt("0"));
		}

		// An empty narration leaves recipientAcc as the empty string, and it is sent unencrypted.
		if(!recipientAcc.equals("")){
			if(reqType.equals("1")){
				recipientAcc = AesCipher.toHex(rsaHex.encrypt("0"));
			}else{
				recipientAcc = AesCipher.toHex(rsaHex.encrypt(recipientAcc));	
			}

		}

		JSONObject responseObject = new JSONObject();
		try{
			// Add your data
			int length = 2;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
					);

			NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("svc_code", svcCode);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("reqtype", reqType);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("narration", narration);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("date", date);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("phone_id", phoneId);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("imsi", imsi);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("msisdn", msisdn);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("pin", rsaApiPin);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("userAcc", rsaUserAcc);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("recipientAcc", recipientAcc);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("amount", String.valueOf(amountStr));
			nameValuePairs.add(eightPair);
			// extra repeats reqType verbatim.
			eightPair = new BasicNameValuePair("extra", reqType);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("dialcode", app.getSession().dialCode);
			nameValuePairs.add(eightPair);
			String localizedKey = AppUtils.generateTimestampToken(aesHex);
			eightPair = new BasicNameValuePair("trxk", localizedKey);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount));
			nameValuePairs.add(eightPair);

			// This request is posted directly, so every pair, including trxk and release, must
			// already be in the list.
			String responseString = HttpPoster.post(context, nameValuePairs).trim();
			responseObject = new JSONObject(responseString);
		}catch(Exception e){
			// an empty object is returned on failure
		}


		return responseObject;
	}

	/**
	 * offerFilter must be non-null, because its date fields are read unconditionally. session may
	 * be null, in which case the MSISDN and REGID pairs are left out.
	 */
	public static JSONObject fetchHeadlines(Context context, double latit, double longit, long newsCatId, long dispCatId, 
			OfferFilter offerFilter, UserSession session) throws JSONException {

		// Add your data
		int length = 2;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);

		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "INVST");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("handler", "NewsInterface");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("task", "fetchHeadlines");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("APPID", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("PASSWD", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("NEWSCATID", String.valueOf(newsCatId));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("DESTCATID", String.valueOf(dispCatId));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("CURLAT", String.valueOf(latit));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("CURLNG", String.valueOf(longit));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sp", AppUtils.formatShortDate(offerFilter.spDate));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sh", AppUtils.formatShortDate(offerFilter.shDate));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("soffers", AppUtils.formatShortDate(offerFilter.offersDate));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("shfstck", AppUtils.formatShortDate(offerFilter.stockDate));
		nameValuePairs.add(eightPair);
		// MYNEWS is sent only when it is non-empty.
		if(offerFilter.myNews != null && !offerFilter.myNews.equals("")){
			eightPair = new BasicNameValuePair("MYNEWS", offerFilter.myNews);
			nameValuePairs.add(eightPair);
		}
		// MSISDN and REGID are sent in plain text, and only ever together. Four conditions must
		// hold: the session is logged in or registered, it has a number, that number is not just
		// the dial code (msisdn "254" with dialCode "254" counts as no number), and
		// HomeActivity.fcmToken is non-empty.
		if(session != null && (session.loggedIn || session.registered) && session.msisdn != null && !session.msisdn.equals("") &&
				!session.msisdn.equals(session.dialCode) && HomeActivity.fcmToken != null && !HomeActivity.fcmToken.equals("") &&
				HomeActivity.fcmToken.length() > 0){
			eightPair = new BasicNameValuePair("MSISDN", session.msisdn);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("REGID", HomeActivity.fcmToken);
			nameValuePairs.add(eightPair);
		}


		String responseString = HttpPoster.post(context, nameValuePairs).trim();
		JSONObject responseObject = new JSONObject(responseString);


		return responseObject;
	}

	/**
	 * Works like submitTransaction, except that narration is always the recipient account, no
	 * narration or reqtype field is sent, and a period is added. Exceptions from the post or the
	 * JSON parsing yield an empty JSONObject.
	 */
	public static JSONObject submitPeriodTransaction(Context context, AesCipher aesHex, MyApplication app, String svcCode,
			String phoneId, String imsi,
			String msisdn, String rsaUserAcc, String rsaApiPin, String narration, double amount, int period) throws IOException {

		AesCipher rsaHex = new AesCipher(app);

		imsi = AesCipher.toHex(aesHex.encrypt(imsi));
		phoneId = AesCipher.toHex(aesHex.encrypt(phoneId));
		msisdn = AesCipher.toHex(aesHex.encrypt(msisdn));
		rsaApiPin = AesCipher.toHex(rsaHex.encrypt(rsaApiPin));
		rsaUserAcc = AesCipher.toHex(rsaHex.encrypt(rsaUserAcc));
		String amountStr = AesCipher.toHex(aesHex.encrypt(String.valueOf(amount)));

		String recipientAcc = narration;
		// An empty narration leaves recipientAcc as "", and it is sent unencrypted.
		if(!recipientAcc.equals("")){
			recipientAcc = AesCipher.toHex(rsaHex.encrypt(narration));
		}
		JSONObject responseObject = new JSONObject();
		try{
			// Add your data
			int length = 2;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
					);

			NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("svc_code", svcCode);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("phone_id", phoneId);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("imsi", imsi);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("msisdn", msisdn);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("pin", rsaApiPin);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("userAcc", rsaUserAcc);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("recipientAcc", recipientAcc);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("amount", String.valueOf(amountStr));
			nameValuePairs.add(eightPair);
			// period 
			eightPair = new BasicNameValuePair("period", String.valueOf(period));
			nameValuePairs.add(eightPair);

			eightPair = new BasicNameValuePair("dialcode", app.getSession().dialCode);
			nameValuePairs.add(eightPair);
			String localizedKey = AppUtils.generateTimestampToken(aesHex);
			eightPair = new BasicNameValuePair("trxk", localizedKey);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount));
			nameValuePairs.add(eightPair);

			String responseString = HttpPoster.post(context, nameValuePairs);
			String logLine = "APP target Analytics>>>>>>>>>>>>>>>>>>>>>>>>>  " + svcCode + "   " + responseString;
			responseObject = new JSONObject(responseString.trim());
		}catch(Exception e){
			// an empty object is returned on failure
		}
		return responseObject;
	}

	/**
	 * Points-balance request. Unlike registerCustomer, the pin is the caller's reqAppPin encrypted
	 * with a cipher built from app, and authplatform follows the current login status.
	 */
	public static JSONObject fetchPointsBalance(Context context, AesCipher rsaHex, MyApplication app, String phoneId, String imsi,
			String msisdn, String reqAppPin, String dialcode) throws IOException, JSONException {
		AesCipher aesHex = new AesCipher(app);
		imsi = AesCipher.toHex(rsaHex.encrypt(imsi));
		msisdn = AesCipher.toHex(rsaHex.encrypt(msisdn));
		reqAppPin = AesCipher.toHex(aesHex.encrypt(reqAppPin));
		String encryptedAmount =  UiHelper.decodeLocalizedString(0, rsaHex);
		// As in registerCustomer, this encrypts the hex ciphertext of msisdn produced above.
		String encryptedAcc = AesCipher.toHex(aesHex.encrypt(msisdn));
		// Add your data
		int length = 2;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length
				);
		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "LPBAL"); 
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("product", String.valueOf(1));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(app)));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", msisdn);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("pin", reqAppPin);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("userAcc", encryptedAcc);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("recipientAcc", encryptedAcc);
		nameValuePairs.add(eightPair);
		// amount (0 for our case)
		eightPair = new BasicNameValuePair("amount", encryptedAmount);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", dialcode);
		nameValuePairs.add(eightPair);

		eightPair = new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(rsaHex));
		nameValuePairs.add(eightPair);
		// release is the pair passed on its own to addPairAndTrim, because trxk has already been
		// added to the list.
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount));
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context,nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

}
