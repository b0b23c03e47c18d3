/*
 * Builds and sends form-encoded requests to a backend that answers in JSON, one static method per
 * service. Each method collects device, session and account values and turns the sensitive ones
 * into hex text through an AesCipher or an RSA public key. It then adds fixed credential,
 * service-code and release fields and posts the list through HttpPoster.post,
 * UiHelper.addPairAndTrim or, in fetchSocialFeed, its own HttpURLConnection. Many builders use two
 * ciphers: the one passed in, or built with the true flag, for device identity, amounts and auth
 * codes, and one built from the MyApplication alone for pin and account fields. The class keeps no
 * fields; the shared values it reads are HomeActivity.iterationTime, HomeActivity.fcmToken and the
 * application session. Where a method catches exceptions, a failure ends in an empty JSONObject;
 * the other methods let IOException and JSONException reach the caller.
 */
package app.ui;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * Builds form fields for each server request and posts them with HttpPoster or
 * UiHelper.addPairAndTrim. Sensitive fields are sent as AesCipher.toHex applied to a cipher's
 * encrypt output. Which cipher a field goes through changes the value sent, so keep each field on
 * the cipher shown.
 */
// Request builders of the API client. Each one encrypts its fields, posts them through
// the HTTP poster and parses the JSON reply; an empty object is returned on failure.
/*
 * Assembles the request parameters for transfer, loan repayment, security, QR and school fee
 * requests, sends them and parses the JSON reply. An empty JSONObject is returned on failure.
 */
public class ApiClient {

	/**
	 * Reads an RSA public key from the bundled /assets/public.key resource on every call,
	 * RSA-encrypts encodedNumber with it, and sends that one hex string as msisdn, userAcc and
	 * recipientAcc under svc_code APPK. phoneId, imsi, pin and dialcode are sent exactly as
	 * passed, so any encoding they need must already be done by the caller. Nothing is caught:
	 * network errors surface as IOException, a non-JSON reply as JSONException, and key or cipher
	 * problems as the checked crypto exceptions in the signature.
	 */
	public static JSONObject postEncryptedRequest(Context context, String phoneId, String imsi, String encodedNumber, String pin, String dialcode) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException{

		// The leading slash makes getResourceAsStream resolve the path from the classpath root
		// rather than from the RsaCipher package, and the key is loaded again on each call rather
		// than cached.
		InputStream inputStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
		// The ObjectInputStream constructor reads the serialisation header before the try block
		// starts, so a problem with that header leaves this method as IOException instead of the
		// RuntimeException raised below.
		ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(
				inputStream));
		PublicKey key;
		try {
			// The resource must hold two serialised BigInteger objects, modulus first and public
			// exponent second; the order of these two reads has to match the order in which they
			// were written.
			BigInteger m = (BigInteger) oin.readObject();
			BigInteger e = (BigInteger) oin.readObject();
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			key = fact.generatePublic(keySpec);
		} catch (Exception e) {
			// Any failure while reading or building the key, including a ClassCastException from
			// an unexpected object, becomes an unchecked RuntimeException that bypasses the
			// checked exceptions listed in the signature.
			throw new RuntimeException("Spurious serialisation error", e);
		} finally {
			// Closing oin also closes the buffered stream and the resource stream beneath it, and
			// it runs on both the success and the failure path.
			oin.close();
		}
		// Get an instance of the Cipher for RSA encryption/decryption
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Initiate the Cipher, telling it that it is going to Encrypt, giving
		// it the public key
		c.init(Cipher.ENCRYPT_MODE, key);

		// Encrypt the plaintext using the public key
		String encryptedPhone = RsaCipher.toHex(c.doFinal(encodedNumber.getBytes()));
		// The amount is sent as the plain text 0, not encrypted, which differs from the builders
		// that pass zero through UiHelper.decodeLocalizedString.
		String encryptedAmount = String.valueOf(0);

		// Add your data
		int length = 2;
		// The capacity of 2 is only the starting size of the ArrayList; the list grows as each
		// later pair is added, so the number of fields is not limited by it.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(length);
		// eightPair is reused for every field: each step builds a new BasicNameValuePair and the
		// add after it places that pair in the list, so the list order follows the order of these
		// statements.
		NameValuePair eightPair = new BasicNameValuePair("app_id", "YOUR_APP_ID");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("app_pass", "YOUR_APP_PASS");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("svc_code", "APPK");
		nameValuePairs.add(eightPair);
		// Unlike fetchSchools, nothing in this method encrypts phoneId or imsi; they go into the
		// form as received.
		eightPair = new BasicNameValuePair("phone_id", phoneId);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("imsi", imsi);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("msisdn", encryptedPhone);
		nameValuePairs.add(eightPair);
		// The pin, too, is sent as passed in.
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
		// release carries HomeActivity.iterationTime as read at this moment, converted to decimal
		// text.
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime));
		nameValuePairs.add(eightPair);
		// This trxk pair holds the current time in milliseconds as plain text and is not added to
		// the list here; it is handed to UiHelper.addPairAndTrim as its own argument instead.
		eightPair = new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis()));

		// The list is passed twice, as the first and the last argument, with trxk between; the
		// helper's string result is parsed directly, so an empty or non-JSON reply raises
		// JSONException to the caller.
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);
		return responseObject;
	}


	/**
	 * Posts an FTCHSTOCKS request that carries no customer data: every identity, pin and account
	 * field is the literal text 0, the dialcode is fixed at 254, and only release and the trxk
	 * time change between calls. Failures are not caught, so IOException and JSONException reach
	 * the caller.
	 */
	public static JSONObject fetchStocks(Context context) throws IOException, JSONException {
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
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime));
		nameValuePairs.add(eightPair);
		// As in postEncryptedRequest, this trxk pair is not added to the list but given to the
		// helper as a separate argument.
		eightPair = new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis()));

		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context,nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);


		return responseObject;
	}

	/**
	 * Sends an INVST request routed by handler and task fields, repeating the app credentials as
	 * APPID and PASSWD, with CATID fixed at 700007, LASTID at 0 and sp and sh at YES. Nothing is
	 * encrypted and there is no release, trxk or dialcode field. The reply is trimmed and parsed,
	 * and send or parse errors reach the caller.
	 */
	public static JSONObject fetchNews(Context context) throws IOException, JSONException {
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
		// Integer.toString gives the plain decimal text of the category id, with no grouping
		// separators.
		eightPair = new BasicNameValuePair("CATID", Integer.toString(700007));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("LASTID", Long.toString(0));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sp", "YES");
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sh", "YES");
		nameValuePairs.add(eightPair);

		// The list goes straight to HttpPoster.post; the reply is trimmed so that whitespace
		// around the JSON text is removed before JSONObject parses it.
		String responseString = HttpPoster.post(context, nameValuePairs).trim();
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}
	/**
	 * Builds a SCHOOLS request for the signed-in customer from the device and the session: imsi
	 * and msisdn go through the AesCipher built with the true flag, while the pin is the text 0
	 * encrypted with the AesCipher built from app alone. msisdn, userAcc and recipientAcc all
	 * carry the same encrypted phone number, and reqType is sent as plain text. The installation
	 * id is sent as read. Send and parse failures propagate.
	 */
	public static JSONObject fetchSchools(Context context, MyApplication app, int reqType) throws IOException, JSONException {
		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String phoneId = InstallationId.getInstallationId(context);
		// app.getSession() must return a session here; its phoneNumber is the value encrypted
		// below, and its countryCode later fills dialcode.
		String msisdn = app.getSession().phoneNumber;
		// Two ciphers are kept apart: aesHex, built from app only, serves the pin;
		// aesHexLocalized, built with the true flag, serves imsi, msisdn, the zero amount and the
		// trxk token.
		AesCipher aesHex = new AesCipher(app);
		AesCipher aesHexLocalized = new AesCipher(app, true);
		// imsi and msisdn are overwritten with their hex ciphertext, so the plain values are no
		// longer available after these two lines.
		imsi = AesCipher.toHex(aesHexLocalized.encrypt(imsi));
		msisdn = AesCipher.toHex(aesHexLocalized.encrypt(msisdn));
		String pin = AesCipher.toHex(aesHex.encrypt("0"));

		// The amount field is whatever UiHelper.decodeLocalizedString returns for 0 with the
		// flagged cipher, not the plain text 0 that fetchStocks sends.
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
		// dialcode comes from the session's countryCode in plain text rather than from a
		// parameter.
		eightPair = new BasicNameValuePair("dialcode", app.getSession().countryCode);
		nameValuePairs.add(eightPair);
		// reqType is sent unencrypted as decimal text; for example 2 becomes "2".
		eightPair = new BasicNameValuePair("reqtype", String.valueOf(reqType));
		nameValuePairs.add(eightPair);
		// The timestamp token is built with the flagged cipher, the same one used for imsi and
		// msisdn, and like the trxk of the other helper-based builders it goes to
		// UiHelper.addPairAndTrim as the separate pair.
		String localizedKey = AppUtils.generateTimestampToken(aesHexLocalized);
		eightPair = new BasicNameValuePair("trxk", localizedKey);
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}
	/**
	 * Builds a REGCUS registration request with product and authplatform both fixed at 1 and a
	 * fixed telco code. The caller's rsaHex cipher encrypts imsi, msisdn, the zero amount and the
	 * trxk token. A second AesCipher built from app then encrypts the already encrypted msisdn hex
	 * to form the pin and the two account values. phoneId and dialcode are sent as given. Send and
	 * parse failures reach the caller.
	 */
	public static JSONObject registerCustomer(Context context, AesCipher rsaHex, MyApplication app, String phoneId, String imsi,
			String msisdn, String reqAppPin, String dialcode) throws IOException, JSONException {
		AesCipher aesHex = new AesCipher(app);
		imsi = AesCipher.toHex(rsaHex.encrypt(imsi));
		msisdn = AesCipher.toHex(rsaHex.encrypt(msisdn));
		// The pin sent on registration is derived from the encrypted msisdn
		reqAppPin = AesCipher.toHex(aesHex.encrypt(msisdn));
		String encryptedAmount =  UiHelper.decodeLocalizedString(0, rsaHex);
		// encryptedAcc repeats the pin computation, encrypting the msisdn hex again with aesHex,
		// so pin, userAcc and recipientAcc are all built from the same input by the same cipher.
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
		// product and authplatform are both the text 1 for this request.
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
		// Here trxk is added to the list as a generated token, and it is the release pair that
		// becomes the separate argument for the helper.
		eightPair = new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(rsaHex));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime));
		// The list is passed as both the first and the last argument, with the release pair
		// between them; the reply is parsed without a catch.
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

	/**
	 * Sends the same request shape as fetchSchools with svc_code SCHOOLS, but reqtype is fixed at
	 * 2 and an extra search field carries searchText. Identity fields and trxk use the flagged
	 * cipher, the pin is the encrypted text 0 from the plain cipher, and the installation id is
	 * sent as read. Errors from the send or the parse are not caught.
	 */
	public static JSONObject searchSchools(Context context, MyApplication app, String searchText) throws IOException, JSONException {
		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String phoneId = InstallationId.getInstallationId(context);
		String msisdn = app.getSession().phoneNumber;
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
		// searchText is sent unencrypted and unchanged, so any trimming or length limits are left
		// to the caller.
		eightPair = new BasicNameValuePair("search", searchText);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("dialcode", app.getSession().countryCode);
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("reqtype", String.valueOf(2));
		nameValuePairs.add(eightPair);
		String localizedKey = AppUtils.generateTimestampToken(aesHexLocalized);
		eightPair = new BasicNameValuePair("trxk", localizedKey);
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context, nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

	/**
	 * Builds a BPSFETCHBILLERS request like fetchSchools, with one difference: phoneId is also
	 * encrypted with the flagged cipher, whereas fetchSchools and searchSchools send it as read
	 * from InstallationId. reqType is plain text, and the trxk token goes to the helper as the
	 * separate pair. Errors propagate.
	 */
	public static JSONObject fetchBillers(Context context, MyApplication app, int reqType) throws IOException, JSONException {

		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String phoneId = InstallationId.getInstallationId(context);
		String msisdn = app.getSession().phoneNumber;
		AesCipher aesHex = new AesCipher(app);
		AesCipher aesHexLocalized = new AesCipher(app, true);
		imsi = AesCipher.toHex(aesHexLocalized.encrypt(imsi));
		msisdn = AesCipher.toHex(aesHexLocalized.encrypt(msisdn));
		// Unlike the school builders, the installation id is replaced by its ciphertext before it
		// is sent.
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
		eightPair = new BasicNameValuePair("dialcode", app.getSession().countryCode);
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
	 * Sends a transaction whose svc_code and reqtype come from the caller. Device identity,
	 * amount, narration and trxk use the caller's aesHex cipher; pin, user account and recipient
	 * account use an AesCipher built from app. The narration argument feeds two fields: depending
	 * on reqType, either narration or recipientAcc carries the real text and the other carries an
	 * encrypted 0. All encryption runs before the try, so a failure there propagates, while any
	 * failure in building, sending or parsing returns an empty JSONObject.
	 */
	public static JSONObject submitTransaction(Context context, AesCipher aesHex, MyApplication app, String svcCode,
			String phoneId, String imsi,
			String msisdn, String rsaUserAcc, String rsaApiPin, String narration, double amount, String reqType, String date) throws IOException {

		// rsaHex is built with the one-argument AesCipher constructor, the same construction other
		// builders here use for pin and account fields.
		AesCipher rsaHex = new AesCipher(app);

		imsi = AesCipher.toHex(aesHex.encrypt(imsi));
		phoneId = AesCipher.toHex(aesHex.encrypt(phoneId));
		msisdn = AesCipher.toHex(aesHex.encrypt(msisdn));
		rsaApiPin = AesCipher.toHex(rsaHex.encrypt(rsaApiPin));
		rsaUserAcc = AesCipher.toHex(rsaHex.encrypt(rsaUserAcc));
		// The amount is turned into text with String.valueOf(double) before encryption, so 1500
		// becomes "1500.0", and that exact text is what gets encrypted.
		String amountStr = AesCipher.toHex(aesHex.encrypt(String.valueOf(amount)));
		// recipientAcc starts as a copy of the plain narration, taken before narration is
		// overwritten below, so the checks that follow still see the original text.
		String recipientAcc = narration;
		// reqType must be non-null; "1" keeps the narration in the narration field, and any other
		// value replaces it with an encrypted 0.
		if(reqType.equals("1")){
			narration = AesCipher.toHex(aesHex.encrypt(narration));	
		}else{
			narration = AesCipher.toHex(aesHex.encrypt("0"));
		}

		// An empty narration leaves recipientAcc as the empty string, sent unencrypted. Otherwise
		// reqType "1" sends an encrypted 0 as the recipient and other types send the narration
		// encrypted with rsaHex. Example: narration "ACC9" with reqType "2" gives narration =
		// aesHex ciphertext of "0" and recipientAcc = rsaHex ciphertext of "ACC9".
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
			// reqtype and, further down, extra both carry the same plain reqType text.
			eightPair = new BasicNameValuePair("reqtype", reqType);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("narration", narration);
			nameValuePairs.add(eightPair);
			// date is sent exactly as given, unencrypted.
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
			// amountStr is already a String, so String.valueOf returns it unchanged.
			eightPair = new BasicNameValuePair("amount", String.valueOf(amountStr));
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("extra", reqType);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("dialcode", app.getSession().countryCode);
			nameValuePairs.add(eightPair);
			// The trxk token is generated with aesHex, the same cipher used for the identity
			// fields.
			String localizedKey = AppUtils.generateTimestampToken(aesHex);
			eightPair = new BasicNameValuePair("trxk", localizedKey);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime));
			nameValuePairs.add(eightPair);

			// Here the whole list, trxk and release included, goes to HttpPoster.post directly
			// rather than through UiHelper.addPairAndTrim.
			String responseString = HttpPoster.post(context, nameValuePairs).trim();
			responseObject = new JSONObject(responseString);
		}catch(Exception e){
			// an empty object is returned on failure
		}


		return responseObject;
	}

	/**
	 * Builds an INVST headline request routed by handler and task fields, carrying news and
	 * display category ids, the current latitude and longitude, and four dates from offerFilter
	 * formatted by AppUtils.formatShortDate. MYNEWS and the MSISDN/REGID pair are optional and
	 * added only when their conditions hold. Nothing is encrypted; the reply is trimmed and
	 * parsed, and send or parse failures reach the caller.
	 */
	public static JSONObject fetchHeadlines(Context context, double latit, double longit, long newsCatId, long dispCatId, 
			HomeCardsConfig offerFilter, AccountsHolder session) throws IOException, JSONException {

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
		// The two category ids are longs and print as plain decimal text.
		eightPair = new BasicNameValuePair("NEWSCATID", String.valueOf(newsCatId));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("DESTCATID", String.valueOf(dispCatId));
		nameValuePairs.add(eightPair);
		// Coordinates are formatted by String.valueOf(double); for example -1.28 gives "-1.28" and
		// 0 gives "0.0".
		eightPair = new BasicNameValuePair("CURLAT", String.valueOf(latit));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("CURLNG", String.valueOf(longit));
		nameValuePairs.add(eightPair);
		// offerFilter must be non-null; each of its four dates is formatted the same way and sent
		// as plain text.
		eightPair = new BasicNameValuePair("sp", AppUtils.formatShortDate(offerFilter.spDate));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("sh", AppUtils.formatShortDate(offerFilter.shDate));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("soffers", AppUtils.formatShortDate(offerFilter.offersDate));
		nameValuePairs.add(eightPair);
		eightPair = new BasicNameValuePair("shfstck", AppUtils.formatShortDate(offerFilter.stockDate));
		nameValuePairs.add(eightPair);
		// MYNEWS is sent only when myHeadlines is neither null nor empty, so an empty filter omits
		// the field rather than sending an empty value.
		if(offerFilter.myHeadlines != null && !offerFilter.myHeadlines.equals("")){
			eightPair = new BasicNameValuePair("MYNEWS", offerFilter.myHeadlines);
			nameValuePairs.add(eightPair);
		}
		// The number and push token are added only when session is non-null, it is filtered or
		// linked, phoneNumber is non-null, non-empty and not equal to countryCode, and
		// HomeActivity.fcmToken is non-null and non-empty. Example: phoneNumber "254" with
		// countryCode "254" leaves both fields out.
		if(session != null && (session.isFiltered || session.isLinked) && session.phoneNumber != null && !session.phoneNumber.equals("") &&
				!session.phoneNumber.equals(session.countryCode) && HomeActivity.fcmToken != null && !HomeActivity.fcmToken.equals("") &&
				HomeActivity.fcmToken.length() > 0){
			// In this request the phone number is sent in plain text, unlike the encrypted msisdn
			// of the transaction builders.
			eightPair = new BasicNameValuePair("MSISDN", session.phoneNumber);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("REGID", HomeActivity.fcmToken);
			nameValuePairs.add(eightPair);
		}


		String responseString = HttpPoster.post(context, nameValuePairs).trim();
		JSONObject responseObject = new JSONObject(responseString);


		return responseObject;
	}

	/**
	 * Sends a caller-chosen service with a period field. Identity fields, amount and trxk use
	 * aesHex; pin, user account and a non-empty recipient, taken from narration, use an AesCipher
	 * built from app. Unlike submitTransaction there is no reqtype, narration or date field.
	 * Encryption happens before the try and can propagate; send and parse failures return an empty
	 * JSONObject.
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
		// The double amount becomes text first, so 75 is encrypted as "75.0".
		String amountStr = AesCipher.toHex(aesHex.encrypt(String.valueOf(amount)));

		// The narration argument is the recipient account here; an empty one is sent as the empty
		// string without encryption.
		String recipientAcc = narration;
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

			eightPair = new BasicNameValuePair("dialcode", app.getSession().countryCode);
			nameValuePairs.add(eightPair);
			String localizedKey = AppUtils.generateTimestampToken(aesHex);
			eightPair = new BasicNameValuePair("trxk", localizedKey);
			nameValuePairs.add(eightPair);
			eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime));
			nameValuePairs.add(eightPair);

			// The raw reply is kept untrimmed in responseString and trimmed only when it is
			// parsed.
			String responseString = HttpPoster.post(context, nameValuePairs);
			String logLine = "APP target Analytics>>>>>>>>>>>>>>>>>>>>>>>>>  " + svcCode + "   " + responseString;
			responseObject = new JSONObject(responseString.trim());
		}catch(Exception e){
			// an empty object is returned on failure
		}
		return responseObject;
	}

	/**
	 * Builds an LPBAL request like registerCustomer, but the pin is the caller's reqAppPin
	 * encrypted with the app-built cipher, and authplatform is AppUtils.getLoginStatus(app)
	 * instead of a fixed 1. imsi, msisdn, the zero amount and trxk use the caller's rsaHex cipher.
	 * phoneId and dialcode are sent as given, and errors propagate to the caller.
	 */
	public static JSONObject fetchPointsBalance(Context context, AesCipher rsaHex, MyApplication app, String phoneId, String imsi,
			String msisdn, String reqAppPin, String dialcode) throws IOException, JSONException {
		AesCipher aesHex = new AesCipher(app);
		imsi = AesCipher.toHex(rsaHex.encrypt(imsi));
		msisdn = AesCipher.toHex(rsaHex.encrypt(msisdn));
		reqAppPin = AesCipher.toHex(aesHex.encrypt(reqAppPin));
		String encryptedAmount =  UiHelper.decodeLocalizedString(0, rsaHex);
		// encryptedAcc is computed from msisdn after it has already been replaced by its hex
		// ciphertext, so the two account fields are encrypted twice.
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
		// product stays 1 as in registerCustomer, while authplatform follows the current login
		// status as decimal text.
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
		// release is the separate pair given to the helper, while trxk was already added to the
		// list above.
		eightPair = new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime));
		String responseString = UiHelper.addPairAndTrim(nameValuePairs, eightPair, context,nameValuePairs);
		JSONObject responseObject = new JSONObject(responseString);

		return responseObject;
	}

    /**
     * Sends a transfer for the caller's svcCode. kS, kI and kM feed phone_id, imsi and msisdn, kP
     * the pin, kF1 and kF2 userAcc and recipientAcc, kA the amount, resp the auth reference and
     * code the optional auth code. All work sits inside one catch-all, so any failure, including a
     * null argument, returns an empty JSONObject. trxk is the current time encrypted with svcKey
     * rather than a generated token.
     */
    public static JSONObject sendTransfer(Context appContext, AesCipher svcKey,
                                          MyApplication app, String svcCode, String kS, String kI, String kM, String kF1,
                                          String kP, String kF2, double kA, String resp, String code) throws IOException {
        JSONObject kH = new JSONObject();
        try {
            AesCipher cipher1 = new AesCipher(app);

            // Each field is passed through encrypt and then the static toHex before it is sent.
            // Identity fields use svcKey, while the pin and account fields use the key built from
            // app, and the two must not be swapped.
            kI = AesCipher.toHex(svcKey.encrypt(kI));
            // The identity fields are replaced in place, so from here on kS, kI and kM hold hex
            // ciphertext rather than the values passed in.
            kS = AesCipher.toHex(svcKey.encrypt(kS));
            kM = AesCipher.toHex(svcKey.encrypt(kM));
            kP = AesCipher.toHex(cipher1.encrypt(kP));
            kF1 = AesCipher.toHex(cipher1.encrypt(kF1));
            // kA is formatted with String.valueOf(double) before encryption, so 250 is encrypted
            // as "250.0".
            String amount = AesCipher.toHex(svcKey.encrypt(String.valueOf(kA)));

            // kF2 must be non-null; an empty destination is sent as the empty string without
            // encryption.
            if(!kF2.equals(""))
            {
                kF2 = AesCipher.toHex(cipher1.encrypt(kF2));

            }
            // time is milliseconds since the epoch as decimal text; svcKey encrypts it to form
            // trxk.
            String time = String.valueOf(System.currentTimeMillis());
            String kN = AesCipher.toHex(svcKey.encrypt(time));

            List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
            kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
            kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
            kE.add(new BasicNameValuePair("svc_code", svcCode));
            kE.add(new BasicNameValuePair("phone_id", kS));
            kE.add(new BasicNameValuePair("imsi", kI));
            kE.add(new BasicNameValuePair("msisdn", kM));
            kE.add(new BasicNameValuePair("pin", kP));
            kE.add(new BasicNameValuePair("amount", String.valueOf(amount)));

            kE.add(new BasicNameValuePair("userAcc", kF1));
            kE.add(new BasicNameValuePair("recipientAcc", kF2));
            kE.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
            kE.add(new BasicNameValuePair("trxk", kN));
            // resp is sent as given in svc_auth_ref, unencrypted.
            kE.add(new BasicNameValuePair("svc_auth_ref", resp));

            // code must be non-null; svc_auth_code is added only when it is non-empty, encrypted
            // with svcKey.
            if(!code.equals(""))
            {
                kE.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(svcKey.encrypt(code))));
            }

            String str66 = "serviceAuthRef --> "+resp;
            String str67 = "serviceAuthCode --> "+code;

            kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

            String kB = HttpPoster.post(appContext, kE);
            String str12 = "APP Req>>>>>>>>>>>>>>>>>>>>>>>>>"+kB;
            kB = kB.trim();
            // On success kH is replaced by the parsed reply and returned; the catch returns the
            // same variable, which is still the empty object whenever the failure came before this
            // assignment.
            kH = new JSONObject(kB);
            return kH;
        }catch (Exception e) {

            return kH;
        }
    }

    /**
     * Builds a product request, with product fixed at 2 and authplatform from
     * AppUtils.getLoginStatus, for the caller's svcCode. kS goes out unencrypted as phone_id; kI
     * and kM are encrypted with svcKey, and kM is also encrypted with the app-built cipher to form
     * both account fields. Unlike sendTransfer this method has no catch, so IOException and
     * JSONException reach the caller.
     */
    public static JSONObject sendProductRequest(Context appContext, AesCipher svcKey,
                                                MyApplication app, String svcCode, String kS, String kI, String kM,
                                                String kP) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(app);

        kI = AesCipher.toHex(svcKey.encrypt(kI));
        String encodedMsisdn = AesCipher.toHex(svcKey.encrypt(kM));
        kP = AesCipher.toHex(cipher1.encrypt(kP));
        // kM is still the plain value here, since only encodedMsisdn received the svcKey
        // ciphertext, so the account fields are built from the original phone number.
        String kF1 = AesCipher.toHex(cipher1.encrypt(kM));
        // recipientAcc reuses the exact userAcc string, so both fields carry identical text.
        String kF2 = kF1;
        String kA = UiHelper.decodeLocalizedString(0, svcKey);

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", svcCode));

        kE.add(new BasicNameValuePair("product", String.valueOf(2)));
        kE.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(app))));
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", encodedMsisdn));
        kE.add(new BasicNameValuePair("pin", kP));
        kE.add(new BasicNameValuePair("userAcc", kF1));
        kE.add(new BasicNameValuePair("recipientAcc", kF2));
        kE.add(new BasicNameValuePair("amount", kA));
        kE.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
        kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));

        // The release pair is handed separately to UiHelper.addPairAndTrim, with trxk already in
        // the list; the result is parsed without a catch.
        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)),
                appContext, kE);

        return new JSONObject(kB);
    }

    /**
     * Sends a transfer like sendTransfer, but the recipient field is built from the last argument
     * kA, and kF2 only decides whether a recipient is sent at all. trxk is a generated token from
     * AppUtils rather than an encrypted raw time, and there is no auth reference or code.
     * Encryption runs before the try and can propagate; send and parse failures return an empty
     * JSONObject.
     */
    public static JSONObject sendAmountRequest(Context appContext, AesCipher svcKey,
                                               MyApplication app, String svcCode, String kS, String kI, String kM,
                                               String kF1, String kP, String kF2, double amount,
                                               String kA) throws IOException {
        AesCipher cipher1 = new AesCipher(app);

        kI = AesCipher.toHex(svcKey.encrypt(kI));
        kS = AesCipher.toHex(svcKey.encrypt(kS));
        kM = AesCipher.toHex(svcKey.encrypt(kM));
        kP = AesCipher.toHex(cipher1.encrypt(kP));
        kF1 = AesCipher.toHex(cipher1.encrypt(kF1));

        // The amount becomes text through String.valueOf(double), for example 99.5 gives "99.5",
        // before svcKey encrypts it.
        String encodedAmount = AesCipher.toHex(svcKey.encrypt(String.valueOf(amount)));

        // A non-empty recipient is replaced by the encoded value of the last argument
        if(!kF2.equals(""))
        {
            kF2 = AesCipher.toHex(cipher1.encrypt(kA));

        }
        JSONObject kH = new JSONObject();
        try {

            List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
            kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
            kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
            kE.add(new BasicNameValuePair("svc_code", svcCode));
            kE.add(new BasicNameValuePair("phone_id", kS));
            kE.add(new BasicNameValuePair("imsi", kI));
            kE.add(new BasicNameValuePair("msisdn", kM));
            kE.add(new BasicNameValuePair("pin", kP));
            kE.add(new BasicNameValuePair("userAcc", kF1));
            kE.add(new BasicNameValuePair("recipientAcc", kF2));
            kE.add(new BasicNameValuePair("amount", String.valueOf(encodedAmount)));
            kE.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
            kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));

            kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            String kB = HttpPoster.post(appContext, kE);

            kB = kB.trim();
            kH = new JSONObject(kB);
            return kH;
        }catch (Exception e){

            return kH;
        }

    }
    /**
     * Sends an FTCHFOREX request with every identity, pin, account and amount field set to the
     * plain text 0; only dialcode, release and the trxk time vary between calls. Here release is
     * in the list and trxk is the separate pair passed to UiHelper.addPairAndTrim. Errors reach
     * the caller.
     */
    public static JSONObject fetchForex(Context appContext, MyApplication app) throws IOException, JSONException {
        int kA = 0;
        String aa = "FTCHFOREX";
        String kS = "0";
        String kI = "0";
        String kM = "0";
        String kP = "0";
        String kF1 = "0";
        String kF2 = "0";

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", aa));
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", kM));
        kE.add(new BasicNameValuePair("pin", kP));
        kE.add(new BasicNameValuePair("userAcc", kF1));
        kE.add(new BasicNameValuePair("recipientAcc", kF2));
        kE.add(new BasicNameValuePair("amount", String.valueOf(kA)));
        kE.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));


        kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("trxk",
                        String.valueOf(System.currentTimeMillis())),
                appContext, kE);
        return new JSONObject(kB);
    }

    /**
     * Posts the form pairs to the backend through HttpPoster and returns the reply text.
     */
    public static String post(Context context, List<NameValuePair> pairs) throws IOException {
        return HttpPoster.post(context, pairs);
    }

    /**
     * sendRequest and request below forward to HttpPoster.post exactly as post does, so the three
     * names behave the same on errors and replies.
     */
    public static String sendRequest(Context context, List<NameValuePair> pairs) throws IOException {
        return HttpPoster.post(context, pairs);
    }

    public static String request(Context context, List<NameValuePair> pairs) throws IOException {
        return HttpPoster.post(context, pairs);
    }

    /**
     * Like post, for callers without a context; the backend URL is read through the application
     * context.
     */
    public static String postDefault(List<NameValuePair> pairs) throws IOException {
        return HttpPoster.post(null, pairs);
    }

    /**
     * Posts a SOCMED request routed by handler and task fields with category id kQ and account kV,
     * using its own HttpURLConnection instead of HttpPoster.post, though the URL still comes from
     * HttpPoster.getBackendUrl. The body is form text that always begins with resp=json. Every
     * failure reaches the caller as IOException; only a fully read reply is parsed, and a non-JSON
     * reply raises JSONException.
     */
    public static JSONObject fetchSocialFeed(Context appContext, int kQ, String kV) throws IOException, JSONException {
        String kB = "";
        String idSec = "YOUR_APP_SECRET";
        String passwdSec = "YOUR_APP_SECRET";
        String kX = "SOCMED";
        String handler = "hf_social";
        String task = "index";

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", idSec));
        kE.add(new BasicNameValuePair("app_pass", passwdSec));
        kE.add(new BasicNameValuePair("svc_code", kX));
        kE.add(new BasicNameValuePair("handler", handler));
        kE.add(new BasicNameValuePair("task", task));
        kE.add(new BasicNameValuePair("APPID", idSec));
        kE.add(new BasicNameValuePair("PASSWD", passwdSec));
        kE.add(new BasicNameValuePair("CATID", String.valueOf(kQ)));
        kE.add(new BasicNameValuePair("ACCOUNT", kV));

        HttpURLConnection urlConnection = null;
        DataOutputStream wr = null;
        BufferedReader br = null;
        try {

            // The backend URL is resolved on each call through HttpPoster.getBackendUrl with the
            // given context.
            URL url = new URL(HttpPoster.getBackendUrl(appContext));
            urlConnection = (HttpURLConnection) url.openConnection();


            urlConnection.setRequestMethod("POST");

            urlConnection.setRequestProperty("User-Agent", "MOBILE");

            urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

            // Pairs are appended as &name=value after resp=json with no URL encoding, so values
            // must not contain &, = or other characters that need escaping. Example: kQ 3 and kV
            // "A1" end the body with ...&CATID=3&ACCOUNT=A1.
            String urlParameters = "resp=json";
            for (NameValuePair ds : kE) {
                urlParameters += "&" + ds.getName() + "=" + ds.getValue();
            }

            // Send post request
            urlConnection.setDoOutput(true);
            // getOutputStream connects, and writeBytes keeps only the low byte of each char, so
            // the body must be plain ASCII text to arrive unchanged.
            wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            // Reading the status completes the request. For a 4xx or 5xx reply, getInputStream
            // below throws IOException, which reaches the caller.
            urlConnection.getResponseCode();


            // Read in the results from the urlConnection
            br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Lines are joined without separators because readLine strips the line endings; that
            // only removes whitespace between JSON tokens.
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            kB = sb.toString();


        } catch (Exception e) {
            // IOExceptions, including MalformedURLException from a bad backend URL, are rethrown
            // unchanged; any other exception is wrapped in a new IOException so callers see a
            // single checked type.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // Cleanup runs on both paths: errors from closing the streams are ignored so they
            // cannot replace the exception already in flight, and the connection is then
            // disconnected.
            try {
                if (wr != null) wr.close();
                if (br != null) br.close();
            } catch (IOException ignored) {
            }
            if (urlConnection != null) urlConnection.disconnect();
        }

        // Any failure above reaches the caller as an IOException, so the parse below only sees
        // a reply that was read in full.
        kB = kB.trim();
        return new JSONObject(kB);
    }

    /**
     * Sends a fetch request for the caller's svcCode with fetchtype, fetchcat and fetchsvc in
     * plain text and a zero amount from UiHelper.decodeLocalizedString. Identity fields and trxk
     * use svcKey, and pin and accounts use the app-built cipher, as in sendTransfer. extra is
     * added only when kA is non-empty. Encryption runs before the try; send and parse failures
     * return an empty JSONObject.
     */
    public static JSONObject sendFetchRequest(Context appContext, AesCipher svcKey,
                                MyApplication app, String svcCode, String kS, String kI, String kM, String kF1,
                                String kP, String kF2, int fetchType, int fetchCat, String fetchSvc, String kA) throws IOException {

        AesCipher cipher1 = new AesCipher(app);

        kI = AesCipher.toHex(svcKey.encrypt(kI));
        kS = AesCipher.toHex(svcKey.encrypt(kS));
        kM = AesCipher.toHex(svcKey.encrypt(kM));
        kP = AesCipher.toHex(cipher1.encrypt(kP));
        kF1 = AesCipher.toHex(cipher1.encrypt(kF1));

        String amount = UiHelper.decodeLocalizedString(0, svcKey);


        // kF2 must be non-null; an empty one is sent as the empty string without encryption.
        if(!kF2.equals(""))
        {
            kF2 = AesCipher.toHex(cipher1.encrypt(kF2));

        }
        JSONObject kH = new JSONObject();
        try {

            List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
            kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
            kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
            kE.add(new BasicNameValuePair("svc_code", svcCode));
            kE.add(new BasicNameValuePair("phone_id", kS));
            kE.add(new BasicNameValuePair("imsi", kI));
            kE.add(new BasicNameValuePair("msisdn", kM));
            kE.add(new BasicNameValuePair("pin", kP));
            kE.add(new BasicNameValuePair("userAcc", kF1));
            kE.add(new BasicNameValuePair("recipientAcc", kF2));
            kE.add(new BasicNameValuePair("amount", String.valueOf(amount)));
            kE.add(new BasicNameValuePair("fetchtype", String.valueOf(fetchType)));
            kE.add(new BasicNameValuePair("fetchcat", String.valueOf(fetchCat)));
            kE.add(new BasicNameValuePair("fetchsvc", fetchSvc));
            kE.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));

            kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));
            kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            // kA must be non-null; an empty value leaves the extra field out entirely, after
            // release.
            if(!kA.equals(""))
            {

                kE.add(new BasicNameValuePair("extra", kA));
            }
            String kB = HttpPoster.post(appContext, kE);
            String str = "APP SAVINS  1234>>>>>>>>>>"+svcCode+">>>>>>>>>>>>>>>"+kB;
            kB = kB.trim();
            kH = new JSONObject(kB);
            return kH;
        }catch (Exception e) {
            return kH;
        }
    }

    /**
     * Sends an INVST registration routed by handler and task fields, with TYPE and PHONE_NO always
     * present and NAMES, EMAIL, ID_NUMBER and NARRATION added only when non-null and non-empty.
     * Nothing is encrypted and there is no trxk, release or dialcode field. The reply is trimmed
     * and parsed; errors reach the caller.
     */
    public static JSONObject registerInvestmentCustomer(Context appContext, int type, String phone, String names,
                                 String e, String identity, String narration) throws IOException, JSONException {
        String kB = "";
        String idSec = "YOUR_APP_SECRET";
        String passwdSec = "YOUR_APP_SECRET";
        String kX = "INVST";
        String k = "Registrations";
        String t = "registerCustomer";

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", idSec));
        kE.add(new BasicNameValuePair("app_pass", passwdSec));
        kE.add(new BasicNameValuePair("svc_code", kX));
        kE.add(new BasicNameValuePair("handler", k));
        kE.add(new BasicNameValuePair("task", t));
        kE.add(new BasicNameValuePair("APPID", idSec));
        kE.add(new BasicNameValuePair("PASSWD", passwdSec));
        kE.add(new BasicNameValuePair("TYPE", String.valueOf(type)));
        kE.add(new BasicNameValuePair("PHONE_NO", phone));
        // Each optional field is checked for null before equals, so null and empty both leave the
        // field out. Example: names "" and identity "123" send ID_NUMBER but not NAMES.
        if(names!=null && !names.equals("")) kE.add(new BasicNameValuePair("NAMES", names));
        if(e!=null && !e.equals("")) kE.add(new BasicNameValuePair("EMAIL", e));
        if(identity!=null && !identity.equals("")) kE.add(new BasicNameValuePair("ID_NUMBER", identity));
        if(narration!=null && !narration.equals("")) kE.add(new BasicNameValuePair("NARRATION", narration));

        kB = HttpPoster.post(appContext, kE);

        kB = kB.trim();
        return new JSONObject(kB);
    }

    /**
     * Sends a USK request after RSA-encrypting kM with the bundled public key, loaded the same way
     * as in postEncryptedRequest; the single ciphertext fills msisdn, userAcc and recipientAcc.
     * kS, kI and kP are sent as given, and kF2 fills the dialcode field. release is in the list,
     * and trxk, the current time as plain text, is the separate pair for UiHelper.addPairAndTrim.
     */
    public static JSONObject updateUserKey(Context appContext, String kS, String kI, String kM,
                                 String kP, String kF2) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String kB = "";
        int kA = 0;
        String aa = "USK";

        String str22 = "APP update user key>>>>>>>>>>>>>>>>>>>>>>>>>>msisdn "+kM;

        // The bundled key file holds the RSA modulus and public exponent as serialised BigIntegers
        InputStream keyStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
        // As in postEncryptedRequest, the header is read before the try, so a bad header surfaces
        // as IOException rather than RuntimeException.
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(keyStream));
        PublicKey publicKey;
        try {
            // The two reads must follow the stored order: modulus first, then the public exponent.
            BigInteger modulus = (BigInteger) in.readObject();
            BigInteger exponent = (BigInteger) in.readObject();
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            in.close();
        }
        // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, for example
        // 245 bytes for a 2048-bit key; a longer kM makes doFinal throw IllegalBlockSizeException,
        // which the signature lets through.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes uses the platform default charset, so the exact bytes encrypted follow that
        // setting.
        String ms = RsaCipher.toHex(rsa.doFinal(kM.getBytes()));

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", aa));
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", ms));
        kE.add(new BasicNameValuePair("pin", kP));
        kE.add(new BasicNameValuePair("userAcc", ms));
        kE.add(new BasicNameValuePair("recipientAcc", ms));
        kE.add(new BasicNameValuePair("amount", String.valueOf(kA)));
        kE.add(new BasicNameValuePair("dialcode", kF2));

        kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

        kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("trxk",
                        String.valueOf(System.currentTimeMillis())),
                appContext, kE);
        return new JSONObject(kB);
    }

    /**
     * Sends an STCKPORTFOLIO request whose extra field is a star-separated string chosen by kP,
     * which is also sent as reqtype. Device and session values are read and encrypted here: imsi,
     * msisdn, the zero amount and trxk with the flagged cipher, pin and both accounts with the
     * app-built cipher. The installation id is sent as read, and errors reach the caller.
     */
    public static JSONObject sendPortfolioRequest(Context appContext, MyApplication app, int kP, String kU,
                                long Kid, long Pid, double amount, String tel) throws IOException, JSONException {

        String kA = "";
        // kP 1 joins kU, Pid, amount and tel; kP 2 uses Kid in place of kU; kP 3 sends Kid alone;
        // any other value leaves extra empty. Example: kP 2, Kid 15, Pid 7, amount 250, tel "0700"
        // gives "15*7*250.0*0700", because the double prints with a decimal part.
        if(kP == 1)
        {
            kA = kU+"*"+Pid+"*"+amount+"*"+tel;
        }else if(kP == 2)
        {
            kA = Kid+"*"+Pid+"*"+amount+"*"+tel;
        }if(kP == 3)
        {
            kA = String.valueOf(Kid);
        }

        String kI = AppUtils.getSubscriberIdentifier(appContext, app);
        String kS = InstallationId.getInstallationId(appContext);
        String kM = app.getSession().phoneNumber;


        AesCipher cipher1 = new AesCipher(app);
        AesCipher cipher1p = new AesCipher(app, true);

        kI = AesCipher.toHex(cipher1p.encrypt(kI));
        String encodedMsisdn = AesCipher.toHex(cipher1p.encrypt(kM));
        String kF1 = AesCipher.toHex(cipher1.encrypt(kM));
        // The pin is the fixed text 0, encrypted below with the app-built cipher.
        String kP1 = "0";

        kP1 = AesCipher.toHex(cipher1.encrypt(kP1));
        String encodedAmount = UiHelper.decodeLocalizedString(0, cipher1p);
        // kF2 repeats the kF1 computation, so userAcc and recipientAcc are built from the same
        // phone number with the same cipher.
        String kF2 = AesCipher.toHex(cipher1.encrypt(kM));

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", "STCKPORTFOLIO"));
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", encodedMsisdn));
        kE.add(new BasicNameValuePair("pin", kP1));
        kE.add(new BasicNameValuePair("userAcc", kF1));
        kE.add(new BasicNameValuePair("recipientAcc", kF2));
        kE.add(new BasicNameValuePair("amount", encodedAmount));
        kE.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
        // reqtype repeats kP as plain text, matching the extra format chosen above.
        kE.add(new BasicNameValuePair("reqtype", String.valueOf(kP)));
        kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipher1p)));
        kE.add(new BasicNameValuePair("extra", kA));
        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)),
                appContext, kE);

        return new JSONObject(kB);
    }

    /**
     * Sends an MKPOS request with product 2 and authplatform from AppUtils.getLoginStatus. kI and
     * kM are encrypted with svcKey, kP with the app-built cipher, and kS goes out as given; the
     * kF2 argument is sent as the dialcode, not as an account. The zero amount and trxk use
     * svcKey, and errors reach the caller.
     */
    public static JSONObject sendMarketPosRequest(Context appContext, AesCipher svcKey, MyApplication app, String kS, String kI, String kM, String kP,
                                 String kF2) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(app);
        String kA = "";

        kI = AesCipher.toHex(svcKey.encrypt(kI));
        kM = AesCipher.toHex(svcKey.encrypt(kM));
        kP = AesCipher.toHex(cipher1.encrypt(kP));
        kA = UiHelper.decodeLocalizedString(0, svcKey);
        // The account fields are built from the already encoded msisdn
        String kF1 = AesCipher.toHex(cipher1.encrypt(kM));
        // recipientAcc reuses the userAcc string unchanged.
        String kF2p = kF1;

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", "MKPOS"));

        kE.add(new BasicNameValuePair("product", String.valueOf(2)));
        kE.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(app))));
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", kM));
        kE.add(new BasicNameValuePair("pin", kP));
        kE.add(new BasicNameValuePair("userAcc", kF1));
        kE.add(new BasicNameValuePair("recipientAcc", kF2p));
        kE.add(new BasicNameValuePair("amount", kA));
        kE.add(new BasicNameValuePair("dialcode", kF2));
        kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));

        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)),
                appContext, kE);


        return new JSONObject(kB);
    }

	/**
	 * Create Savings account
	 */
	public static JSONObject createSavingsAccount(Context context, AesCipher aesCipher, MyApplication appContext,
			String serviceCode, String phoneId, String imsi, String msisdn, String accountNo, String pin,
			String recipientAccount, double amount, long period,String trxk,
			String mobSvcAuthRef, String serviceAuthCode, String targetSavingsExtra, 
			double targetamt, int amountsrc) {
	    
        // Sends a savings-creation request for the caller's serviceCode with target amount,
        // duration, an extra string and an amount source. Identity, period, both amounts, the
        // extra string and amountsrc use the caller's aesCipher; pin, account and a non-empty
        // recipient use an AesCipher built from appContext. trxk and mobSvcAuthRef are sent as
        // given. All work, encryption included, sits in a catch-all, so any failure returns an
        // empty JSONObject.
        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";

	    JSONObject jObj = new JSONObject();
	    try {            

	        // encrypt parameters
	        AesCipher aesCipherLN = new AesCipher(appContext);
	   
	        imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
	        phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
	        msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
	        pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
	        accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
	        // period is a long, so 6 is encrypted as "6" with no decimal part, while the double
	        // amounts below gain one, for example 500 becomes "500.0".
	        String period_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(period)));
	        // recipientAccount must be non-null; an empty one is sent as the empty string.
	        if(!recipientAccount.equals(""))
	            recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));
	        String amount_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(amount)));
	        String targetamt_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(targetamt)));
	        // String.valueOf on a null targetSavingsExtra yields the text "null", so a null extra
	        // is encrypted and sent as that word instead of failing.
	        targetSavingsExtra = AesCipher.toHex(aesCipher.encrypt((String.valueOf(targetSavingsExtra))));
	        String amountsrc_ = AesCipher.toHex(aesCipher.encrypt((String.valueOf(amountsrc))));

	        // push request        
	        List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
	        pairs.add(new BasicNameValuePair("app_id",app_id));
	        pairs.add(new BasicNameValuePair("app_pass", app_pass));
            pairs.add(new BasicNameValuePair("svc_code", serviceCode));
            pairs.add(new BasicNameValuePair("phone_id", phoneId));
            pairs.add(new BasicNameValuePair("imsi", imsi));
            pairs.add(new BasicNameValuePair("msisdn", msisdn));
            pairs.add(new BasicNameValuePair("pin", pin));
            pairs.add(new BasicNameValuePair("userAcc", accountNo));
            pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            pairs.add(new BasicNameValuePair("targetamt", String.valueOf(targetamt_)));
            pairs.add(new BasicNameValuePair("duration", period_));
            pairs.add(new BasicNameValuePair("targetsavingsextra", targetSavingsExtra));
            pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            // dialcode is the session's countryCode in plain text; a missing session fails inside
            // the try and yields the empty object.
            pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
            pairs.add(new BasicNameValuePair("trxk", trxk));
            pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
            // serviceAuthCode must be non-null; an empty one omits svc_auth_code, and a non-empty
            // one is sent encrypted with aesCipher.
            if(!serviceAuthCode.equals("")) {
                serviceAuthCode = AesCipher.toHex(aesCipher.encrypt(serviceAuthCode));
	            pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
            }

            // HomeActivity.iterationTime is read at send time, so the value sent is whatever it
            // holds when this line runs.
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
	        // amountsrc is added after release, so the encrypted source value is the last field in
	        // the list.
	        pairs.add(new BasicNameValuePair("amountsrc", amountsrc_));
	        String testResp = HttpPoster.post(context, pairs);
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {
	    	
	    }

	    return jObj;
	}


    /**
     * Sends a BPSDELUBA request for the signed-in customer and returns only the integer status
     * from the reply. The amount argument travels in recipientAcc, encrypted with the plain
     * cipher, while the amount field holds the zero value from UiHelper.decodeLocalizedString.
     * Failures are not caught: IOException and JSONException propagate, including when the reply
     * has no integer status.
     */
    public static int sendPaymentRequest(Context context, MyApplication appContext, long amount) throws IOException, JSONException {

        String imsi = AppUtils.getSubscriberIdentifier(context, appContext);
        String phoneId = InstallationId.getInstallationId(context);
        String accountNo = appContext.getSession().phoneNumber;

        String svcCode = "BPSDELUBA";

        // encrypt parameters
        AesCipher aesCipher = new AesCipher(appContext);
        AesCipher aesCipherBPS = new AesCipher(appContext, true);
        imsi = AesCipher.toHex(aesCipherBPS.encrypt(imsi));
        // The phone number is encrypted twice with different ciphers: the flagged one for msisdn
        // and the plain one for userAcc.
        String msisdn = AesCipher.toHex(aesCipherBPS.encrypt(accountNo));
        accountNo = AesCipher.toHex(aesCipher.encrypt(accountNo));
        phoneId = AesCipher.toHex(aesCipherBPS.encrypt(phoneId));
        String pin = AesCipher.toHex(aesCipher.encrypt("0"));
        String amountStr = UiHelper.decodeLocalizedString(0, aesCipherBPS);
        // amount is a long, so 500 is encrypted as the text "500" with no decimal part.
        String recipientAccount = AesCipher.toHex(aesCipher.encrypt(String.valueOf(amount)));

        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";

        List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
        pairs.add(new BasicNameValuePair("app_id", app_id));
        pairs.add(new BasicNameValuePair("app_pass", app_pass));
        pairs.add(new BasicNameValuePair("svc_code", svcCode));
        pairs.add(new BasicNameValuePair("phone_id", phoneId));
        pairs.add(new BasicNameValuePair("imsi", imsi));
        pairs.add(new BasicNameValuePair("msisdn", msisdn));
        pairs.add(new BasicNameValuePair("pin", pin));
        pairs.add(new BasicNameValuePair("userAcc", accountNo));
        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
        pairs.add(new BasicNameValuePair("amount", amountStr));
        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipherBPS)));

        String testResp = UiHelper.addPairAndTrim(pairs, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), context, pairs);
        JSONObject jObj = new JSONObject(testResp);
        // getInt throws JSONException if status is missing or not numeric; the rest of the reply
        // is discarded.
        int ret = jObj.getInt("status");
        return ret;
    }

    /**
     * Sends a request like createSavingsAccount but with extra, extra2 and lnextra fields: only
     * lnextra is encrypted, with aesCipher, while extra and extra2 are sent as given. There is no
     * target amount or amount source. Any failure, including a null argument reaching an encrypt
     * or equals call, returns an empty JSONObject.
     */
    public static JSONObject sendExtendedRequest(Context context, AesCipher aesCipher, MyApplication appContext,
                                         String serviceCode, String phoneId, String imsi, String msisdn, String accountNo, String pin,
                                         String recipientAccount, double amount, long period,String trxk,
                                         String mobSvcAuthRef, String serviceAuthCode, String extra,
                                         String lnextra, String extra2
    ) {

        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";

        JSONObject jObj = new JSONObject();
        try {

            // encrypt parameters
            AesCipher aesCipherLN = new AesCipher(appContext);

            imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
            phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
            msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
            lnextra = AesCipher.toHex(aesCipher.encrypt(lnextra));
            pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
            accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
            // period is a long, so it is encrypted as whole-number text, while amount below gains
            // a decimal part.
            String period_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(period)));
            if(!recipientAccount.equals(""))
                recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));
            String amount_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(amount)));

            // push request
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
            pairs.add(new BasicNameValuePair("app_id",app_id));
            pairs.add(new BasicNameValuePair("app_pass", app_pass));
            pairs.add(new BasicNameValuePair("svc_code", serviceCode));
            pairs.add(new BasicNameValuePair("phone_id", phoneId));
            pairs.add(new BasicNameValuePair("imsi", imsi));
            pairs.add(new BasicNameValuePair("msisdn", msisdn));
            pairs.add(new BasicNameValuePair("pin", pin));
            pairs.add(new BasicNameValuePair("userAcc", accountNo));
            pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            pairs.add(new BasicNameValuePair("duration", period_));
            pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
            pairs.add(new BasicNameValuePair("trxk", trxk));
            pairs.add(new BasicNameValuePair("extra", extra));
            pairs.add(new BasicNameValuePair("extra2", extra2));
            pairs.add(new BasicNameValuePair("lnextra", lnextra));
            pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
            if(!serviceAuthCode.equals("")) {
                serviceAuthCode = AesCipher.toHex(aesCipher.encrypt(serviceAuthCode));
                pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
            }

            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
            String testResp = HttpPoster.post(context, pairs);
            jObj = new JSONObject(testResp.trim());
        }
        catch (Exception e) {

        }

        return jObj;
    }


    /**
     * Sends a SCHOOLS request with reqtype 3 for studentAccount, which is encrypted with the plain
     * cipher into recipientAcc, and returns the integer status from the reply. The installation id
     * is sent as read, imsi, msisdn, the zero amount and trxk use the flagged cipher, and userAcc
     * is the phone number under the plain cipher. IOException and JSONException propagate,
     * including a missing status.
     */
    public static int requestSchoolStatus(Context context, MyApplication appContext, String studentAccount) throws IOException,
            JSONException {

        String imsi = AppUtils.getSubscriberIdentifier(context, appContext);
        String phoneId = InstallationId.getInstallationId(context);
        String accountNo = appContext.getSession().phoneNumber;
        String svcCode = "SCHOOLS";

        // encrypt parameters
        AesCipher aesCipher = new AesCipher(appContext);
        AesCipher aesCipherBPS = new AesCipher(appContext, true);

        imsi = AesCipher.toHex(aesCipherBPS.encrypt(imsi));
        String msisdn = AesCipher.toHex(aesCipherBPS.encrypt(accountNo));
        accountNo = AesCipher.toHex(aesCipher.encrypt(accountNo));
        String pin = AesCipher.toHex(aesCipher.encrypt("0"));
        String amount = UiHelper.decodeLocalizedString(0, aesCipherBPS);
        String recipientAccount = AesCipher.toHex(aesCipher.encrypt(studentAccount));

        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";

        List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
        pairs.add(new BasicNameValuePair("app_id", app_id));
        pairs.add(new BasicNameValuePair("app_pass", app_pass));
        pairs.add(new BasicNameValuePair("svc_code", svcCode));
        pairs.add(new BasicNameValuePair("phone_id", phoneId));
        pairs.add(new BasicNameValuePair("imsi", imsi));
        pairs.add(new BasicNameValuePair("msisdn", msisdn));
        pairs.add(new BasicNameValuePair("pin", pin));
        pairs.add(new BasicNameValuePair("userAcc", accountNo));
        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
        pairs.add(new BasicNameValuePair("amount", amount));
        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
        pairs.add(new BasicNameValuePair("reqtype", String.valueOf(3)));
        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipherBPS)));

        String testResp = UiHelper.addPairAndTrim(pairs, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), context, pairs);
        JSONObject jObj = new JSONObject(testResp);
        // Only status is returned; getInt throws JSONException when it is absent or not a number.
        int ret = jObj.getInt("status");
        return ret;
    }
	/**
	 * mini-statement
	 */
	public static JSONObject fetchStatement(Context context, AesCipher aesCipher, MyApplication appContext,
			String serviceCode, String phoneId, String imsi, String msisdn, String accountNo, String pin,
			String recipientAccount, double minAmt,int period) throws IOException {
	    
		// encrypt parameters
		AesCipher aesCipherLN = new AesCipher(appContext);
		
		// Requests a statement for the caller's serviceCode: identity and minAmt use aesCipher,
		// pin, account and a non-empty recipient use an AesCipher built from appContext, and
		// period is sent as plain text. The encryption runs before the try, so its failures
		// propagate; send and parse failures return an empty JSONObject.
		imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
		phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
		msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
		pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
		accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
		// minAmt is a double, so 100 is encrypted as "100.0".
		String amount = AesCipher.toHex(aesCipher.encrypt(String.valueOf(minAmt))); 
		if(!recipientAccount.equals(""))
			recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));
	 
        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";
	    
		JSONObject jObj = new JSONObject();
		try {
		    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		    pairs.add(new BasicNameValuePair("app_id",app_id));
		    pairs.add(new BasicNameValuePair("app_pass", app_pass));
	        pairs.add(new BasicNameValuePair("svc_code", serviceCode));
	        pairs.add(new BasicNameValuePair("phone_id", phoneId));
	        pairs.add(new BasicNameValuePair("imsi", imsi));
	        pairs.add(new BasicNameValuePair("msisdn", msisdn));
	        pairs.add(new BasicNameValuePair("pin", pin));
	        pairs.add(new BasicNameValuePair("userAcc", accountNo));
	        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
	        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
	        pairs.add(new BasicNameValuePair("period", String.valueOf(period)));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
	        // trxk is a generated token from AppUtils using aesCipher.
	        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipher)));
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));

	        String testResp = HttpPoster.post(context, pairs);
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {

	    }

	    return jObj;
	}
	
	/**
	 *  generic request push
	 */
	public static JSONObject sendAuthorizedRequest(Context context, AesCipher aesCipher, MyApplication appContext,
			String serviceCode, String phoneId, String imsi, String msisdn, 
			String accountNo, String pin, String recipientAccount, double amount,
			String mobSvcAuthRef, String serviceAuthCode) {
	    	
        // Sends a caller-chosen service with an auth reference and optional code, building trxk
        // itself from the current time encrypted with aesCipher. Identity, amount and auth code
        // use aesCipher; pin, account and a non-empty recipient use the appContext cipher.
        // Everything, encryption included, is inside a catch-all, so any failure returns an empty
        // JSONObject.
        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";
	   
	    JSONObject jObj = new JSONObject();
	    try { 

	    	// encrypt parameters
			AesCipher aesCipherLN = new AesCipher(appContext);
			imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
			phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
			msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
			pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
			accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
			String amount_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(amount)));
			if(!recipientAccount.equals(""))
				recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));
		        
			// trxk is the millisecond clock as decimal text encrypted with aesCipher, so two calls
			// in the same millisecond start from identical text.
			String trxk = AesCipher.toHex(aesCipher.encrypt(String.valueOf(System.currentTimeMillis())));

	        // push request        
		    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		    pairs.add(new BasicNameValuePair("app_id",app_id));
		    pairs.add(new BasicNameValuePair("app_pass", app_pass));
	        pairs.add(new BasicNameValuePair("svc_code", serviceCode));
	        pairs.add(new BasicNameValuePair("phone_id", phoneId));
	        pairs.add(new BasicNameValuePair("imsi", imsi));
	        pairs.add(new BasicNameValuePair("msisdn", msisdn));
	        pairs.add(new BasicNameValuePair("pin", pin));
	        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
	        pairs.add(new BasicNameValuePair("userAcc", accountNo));
	        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
	        pairs.add(new BasicNameValuePair("trxk", trxk));
	        pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
	        // svc_auth_code is included only for a non-empty code; mobSvcAuthRef is always sent,
	        // unencrypted.
	        if(!serviceAuthCode.equals("")) {
	            serviceAuthCode = AesCipher.toHex(aesCipher.encrypt(serviceAuthCode));
	        	pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
	    }
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
	        String testResp = HttpPoster.post(context, pairs); 
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {

	    }

	    return jObj;
	}
	
	/**
	 * Forex Statements
	 */
	public static JSONObject fetchForexStatement(Context context, AesCipher aesCipher, MyApplication appContext,
			String serviceCode, String phoneId, String imsi, String msisdn, String recipientAccount,
			String pin, String altAccount, double minAmt,
			int period, String accountNo) throws IOException {
	    
		// Requests a statement for the caller's serviceCode: identity and minAmt use aesCipher,
		// pin, accountNo and recipientAccount use the appContext cipher, and period is plain text.
		// Unlike fetchStatement, recipientAccount is encrypted even when empty, so it must be
		// non-null. Encryption runs before the try and can propagate; send and parse failures
		// return an empty JSONObject.
		JSONObject jObj = new JSONObject();
	
	    // encrypt parameters
		AesCipher aesCipherLN = new AesCipher(appContext);
		imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
		phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
		msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
		pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
		accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
		recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));
		String amount = AesCipher.toHex(aesCipher.encrypt(String.valueOf(minAmt))); 
		// the encrypted alternative account is not sent
		if(!altAccount.equals(""))
			AesCipher.toHex(aesCipherLN.encrypt(altAccount));
	   
        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";
	    
		try {
		    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		    pairs.add(new BasicNameValuePair("app_id",app_id));
		    pairs.add(new BasicNameValuePair("app_pass", app_pass));
	        pairs.add(new BasicNameValuePair("svc_code", serviceCode));
	        pairs.add(new BasicNameValuePair("phone_id", phoneId));
	        pairs.add(new BasicNameValuePair("imsi", imsi));
	        pairs.add(new BasicNameValuePair("msisdn", msisdn));
	        pairs.add(new BasicNameValuePair("pin", pin));
	        pairs.add(new BasicNameValuePair("userAcc", accountNo));
	        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
	        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
	        pairs.add(new BasicNameValuePair("period", String.valueOf(period)));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
	        // trxk is a generated token from AppUtils using aesCipher, as in fetchStatement.
	        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipher)));
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
	        String testResp = HttpPoster.post(context, pairs);
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {

	    }
	    return jObj;
	}
	
	
	/**
	 *  negotiated selling
	 */
	public static JSONObject negotiateSelling(Context context, AesCipher aesCipher, MyApplication appContext,
			String serviceCode, String phoneId, String imsi, String msisdn,
			String accountNo, String pin, String recipientAccount, double amount,
			String dealRef, String dealerCode, String dealRate, String mobSvcAuthRef, 
			String serviceAuthCode) {
	    	
	    // Sends a deal request: dealRef, dealerCode and dealRate are added as given, while
	    // identity, amount, trxk and auth code use aesCipher and pin, account and a non-empty
	    // recipient use the appContext cipher. Any failure inside the try, which covers the
	    // encryption too, returns an empty JSONObject.
	    JSONObject jObj = new JSONObject();

	    String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";
	    try { 
	        // encrypt parameters
			AesCipher aesCipherLN = new AesCipher(appContext);
			imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
			phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
			msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
			pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
			accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
			String amount_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(amount)));
			
			if(!recipientAccount.equals(""))
				recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));
		        
			// trxk is built from the clock here, as in sendAuthorizedRequest, rather than passed
			// in by the caller.
			String trxk = AesCipher.toHex(aesCipher.encrypt(String.valueOf(System.currentTimeMillis())));

	        // push request  
		    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		    pairs.add(new BasicNameValuePair("app_id",app_id));
		    pairs.add(new BasicNameValuePair("app_pass", app_pass));
	        pairs.add(new BasicNameValuePair("svc_code", serviceCode));
	        pairs.add(new BasicNameValuePair("phone_id", phoneId));
	        pairs.add(new BasicNameValuePair("imsi", imsi));
	        pairs.add(new BasicNameValuePair("msisdn", msisdn));
	        pairs.add(new BasicNameValuePair("pin", pin));
	        pairs.add(new BasicNameValuePair("dealRef", dealRef));
	        pairs.add(new BasicNameValuePair("dealerCode", dealerCode));
	        pairs.add(new BasicNameValuePair("dealRate", dealRate));
	        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
	        pairs.add(new BasicNameValuePair("userAcc", accountNo));
	        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
	        pairs.add(new BasicNameValuePair("trxk", trxk));
	        pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
	        // serviceAuthCode must be non-null; only a non-empty code is encrypted and sent.
	        if(!serviceAuthCode.equals("")) {
	            serviceAuthCode = AesCipher.toHex(aesCipher.encrypt(serviceAuthCode));
	        	pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
	        }
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
	        String testResp = HttpPoster.post(context, pairs); 
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {


	    }

	    return jObj;
	}

    /**
     * Sends a caller-chosen service with a plain extra field and a generated trxk token. Identity
     * and amount use aesCipher; pin, account and a non-empty recipient use the appContext cipher.
     * Encryption runs before the try and can propagate; send and parse failures return an empty
     * JSONObject.
     */
    public static JSONObject sendExtraRequest(Context context, AesCipher aesCipher, MyApplication appContext,
                                             String serviceCode, String phoneId, String imsi, String msisdn, String accountNo, String pin,
                                             String recipientAccount, double amount, String extra
    ) throws IOException {

        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";

        JSONObject jObj = new JSONObject();

        // encrypt parameters
        AesCipher aesCipherLN = new AesCipher(appContext);
        imsi = AesCipher.toHex(aesCipher.encrypt(imsi));
        phoneId = AesCipher.toHex(aesCipher.encrypt(phoneId));
        msisdn = AesCipher.toHex(aesCipher.encrypt(msisdn));
        pin = AesCipher.toHex(aesCipherLN.encrypt(pin));
        accountNo = AesCipher.toHex(aesCipherLN.encrypt(accountNo));
        String amount_ = AesCipher.toHex(aesCipher.encrypt(String.valueOf(amount)));
        if(!recipientAccount.equals(""))
            recipientAccount = AesCipher.toHex(aesCipherLN.encrypt(recipientAccount));

        try {

            // push request
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
            pairs.add(new BasicNameValuePair("app_id",app_id));
            pairs.add(new BasicNameValuePair("app_pass", app_pass));
            pairs.add(new BasicNameValuePair("svc_code", serviceCode));
            pairs.add(new BasicNameValuePair("phone_id", phoneId));
            pairs.add(new BasicNameValuePair("imsi", imsi));
            pairs.add(new BasicNameValuePair("msisdn", msisdn));
            pairs.add(new BasicNameValuePair("pin", pin));
            pairs.add(new BasicNameValuePair("userAcc", accountNo));
            pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));

            pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            // extra is sent exactly as given, without encryption.
            pairs.add(new BasicNameValuePair("extra", extra));
            pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().countryCode));
            pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipher)));

            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));

            String testResp = HttpPoster.post(context, pairs);
            jObj = new JSONObject(testResp.trim());
        }
        catch (Exception e) {

        }

        return jObj;
    }

    /**
     * Sends a card payment for serviceCode. paymethod decides which values are encrypted and with
     * which cipher; card number, alias, category, amount, paymethod, imsi and msisdn always use
     * the caller's cipher, while expiry, date of birth, auth code and mcode are encrypted and sent
     * only when non-empty. The imei argument goes out as given in phone_id. Any failure returns an
     * empty JSONObject.
     */
    public static JSONObject postCardPayment(Context context, AesCipher cipher, MyApplication appSession,
                                             String serviceCode, String imei, String imsi, String msisdn, String caridNumber, String pin, String recipientAccount,
                                             double amount, String cardnumber, String cardAlias, String cardExpiry, String dateOfBirth,
                                             int categoryId, String trxk, String serviceAuthRefNumber, String serviceAuthCode, String mcode, int paymethod) {
        JSONObject jObject = new JSONObject();
        try {

            // Only the value 2 takes the first branch; there the recipient account is still
            // encrypted, with the caller's cipher.
            if(paymethod == 2){
                // pay method 2 sends "0" as imsi and msisdn, and the pin and user account as given
                recipientAccount = AesCipher.toHex(cipher.encrypt(recipientAccount));
                imsi = "0";
                msisdn = "0";
            }else {
                // Any paymethod other than 2 encrypts pin, caridNumber and the recipient with an
                // AesCipher built from appSession.
                AesCipher cipherKey = new AesCipher(appSession);
                pin = AesCipher.toHex(cipherKey.encrypt(pin));

                caridNumber = AesCipher.toHex(cipherKey.encrypt(caridNumber));

                ///// RECIPIENT ACCOUNT
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            // imsi and msisdn are encrypted here for both branches, so with paymethod 2 the server
            // receives the ciphertext of "0" rather than the plain text.
            imsi = AesCipher.toHex(cipher.encrypt(imsi));

            ///////---- MSISDN
            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));

            String amount_ = String.valueOf(amount);

            amount_ = AesCipher.toHex(cipher.encrypt(amount_));


            String cardno = cardnumber;
            cardno = AesCipher.toHex(cipher.encrypt(cardno));

            String cardAlias_ = cardAlias;
            cardAlias_ = AesCipher.toHex(cipher.encrypt(cardAlias_));

            // check if cad exipiry is not blank
            String cardExpiry_ = cardExpiry;
            // cardExpiry must be non-null; when empty it is neither encrypted nor sent, and the
            // same test below decides whether the pair is added.
            if (!cardExpiry.equals("")) {
                cardExpiry_ = AesCipher.toHex(cipher.encrypt(cardExpiry_));
            }

            // dob
            String dateofbirth = dateOfBirth;
            // dateOfBirth follows the same rule: non-null required, and an empty value is neither
            // encrypted nor sent.
            if (!dateOfBirth.equals("")) {
                dateofbirth = AesCipher.toHex(cipher.encrypt(dateofbirth));
            }

            String catid = String.valueOf(categoryId);
            catid = AesCipher.toHex(cipher.encrypt(catid));

            // iCount captures HomeActivity.iterationTime once, before the list is built, and that
            // value is what release carries.
            int iCount = HomeActivity.iterationTime;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", serviceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            nameValuePairs.add(new BasicNameValuePair("userAcc", caridNumber));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));

            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            nameValuePairs.add(new BasicNameValuePair("cardno", cardno));
            nameValuePairs.add(new BasicNameValuePair("cardalias", cardAlias_));

            ////////////// check if card expiry is not empty_/
            if (!cardExpiry.equals("")) {
                nameValuePairs.add(new BasicNameValuePair("cardexpiry", cardExpiry_));
            }
            ///////////// check if dob is not blank
            if (!dateOfBirth.equals("")) {
                nameValuePairs.add(new BasicNameValuePair("dateofbirth", dateofbirth));
            }

            nameValuePairs.add(new BasicNameValuePair("catid", catid));

            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));

            // trxk and serviceAuthRefNumber are sent as given; the caller is responsible for
            // building them.
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(iCount)));

            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRefNumber));

            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = AesCipher.toHex(cipher.encrypt(serviceAuthCode));
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            // paymethod is sent encrypted, so the server sees the ciphertext of "2" rather than
            // the number.
            String payMethod_ = String.valueOf(paymethod);
            payMethod_ = AesCipher.toHex(cipher.encrypt(payMethod_));

            nameValuePairs.add(new BasicNameValuePair("paymethod", payMethod_));

            // check mcode is not blank
            if (!mcode.equals("")) {
                String mcode_ = AesCipher.toHex(cipher.encrypt(mcode));

                nameValuePairs.add(new BasicNameValuePair("mcode", mcode_));
            }

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs).trim();

            jObject = new JSONObject(retSrc);

        } catch (Exception ex) {

        }
        return jObject;
    }

    /**
     * Sends a loan request for mServiceCode: identity, duration, amount and auth code use the
     * caller's cipher, pin, nationalID and a non-empty recipient use an AesCipher built from
     * appSession, and extra, extra2, instalment, trxk and the auth reference go as given.
     * nationalID fills userAcc. Any failure returns an empty JSONObject.
     */
    public static JSONObject postLoanProduct(Context context, AesCipher cipher, MyApplication appSession,
                                             String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                             double mAmount, long mLoanPeriod, String trxk, String serviceAuthRef,
                                             String serviceAuthCode, String loanTypeExtra, String loanTypeExtra2, String instalmentAmt) {
        JSONObject jObject = new JSONObject();
        // loanTypeExtra2 is logged through UiHelper.logConcat before the try, so it runs even when
        // the request later fails.
        UiHelper.logConcat(">>>>>>>>> Loan Product Extra 2", loanTypeExtra2);
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = AesCipher.toHex(cipher.encrypt(imsi));
            // imei
            imei = AesCipher.toHex(cipher.encrypt(imei));
            // msisdn
            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));

            // pin
            pin = AesCipher.toHex(cipherKey.encrypt(pin));

            nationalID = AesCipher.toHex(cipherKey.encrypt(nationalID));// userAcc

            // mLoanPeriod is a long, so 12 is encrypted as "12".
            String duration_ = String.valueOf(mLoanPeriod);
            duration_ = AesCipher.toHex(cipher.encrypt(duration_));

            if (!recipientAccount.equals("")) {
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = AesCipher.toHex(cipher.encrypt(amount_));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", mServiceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            nameValuePairs.add(new BasicNameValuePair("userAcc", nationalID));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            nameValuePairs.add(new BasicNameValuePair("amount", amount_));
            String loanPeriodLog = " --> " + mLoanPeriod;
            String durationLog = " --> " + duration_;
            nameValuePairs.add(new BasicNameValuePair("duration", duration_));
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("extra", loanTypeExtra));
            nameValuePairs.add(new BasicNameValuePair("extra2", loanTypeExtra2));
            // An empty instalment is sent as 0; a null one throws inside the try and the method
            // returns the empty object.
            instalmentAmt = instalmentAmt.equals("") ? "0" : instalmentAmt;
            nameValuePairs.add(new BasicNameValuePair("instalment", instalmentAmt));


            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = AesCipher.toHex(cipher.encrypt(serviceAuthCode));
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs);
            String responseLog = "APP>>>>>>>>>>>>>>>>>>>>>>>>> Looans --> " + retSrc;
            retSrc = retSrc.trim();

            jObject = new JSONObject(retSrc);

        } catch (Exception ex) {

        }
        return jObject;
    }

    /**
     * Sends a savings request shaped like createSavingsAccount: the caller's cipher covers
     * identity, duration, both amounts, the extra string and amountsrc, and an AesCipher built
     * from appSession covers pin, nationalID (sent as userAcc) and a non-empty recipient.
     * firstDepositAmt is an int, so amountsrc is its encrypted whole-number text. Any failure
     * returns an empty JSONObject.
     */
    public static JSONObject postSavingsAccount(Context context, AesCipher cipher, MyApplication appSession,
                                                String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                                double mAmount, long mPeriod, String trxk, String serviceAuthRef, String serviceAuthCode, String targetsavingsextra, double targetAmount, int firstDepositAmt) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = AesCipher.toHex(cipher.encrypt(imsi));
            // imei
            imei = AesCipher.toHex(cipher.encrypt(imei));
            // msisdn
            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));

            // pin
            pin = AesCipher.toHex(cipherKey.encrypt(pin));

            nationalID = AesCipher.toHex(cipherKey.encrypt(nationalID));// userAcc

            String duration_ = String.valueOf(mPeriod);
            duration_ = AesCipher.toHex(cipher.encrypt(duration_));

            if (!recipientAccount.equals("")) {
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = AesCipher.toHex(cipher.encrypt(amount_));

            String targetAmount_ = String.valueOf(targetAmount);
            targetAmount_ = AesCipher.toHex(cipher.encrypt(targetAmount_));

            // As in createSavingsAccount, a null targetsavingsextra becomes the text "null" before
            // encryption.
            String targetsavingsextra_ = String.valueOf(targetsavingsextra);
            targetsavingsextra_ = AesCipher.toHex(cipher.encrypt(targetsavingsextra_));

            String firstDepositAmt_ = String.valueOf(firstDepositAmt);
            firstDepositAmt_ = AesCipher.toHex(cipher.encrypt(firstDepositAmt_));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", mServiceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            nameValuePairs.add(new BasicNameValuePair("userAcc", nationalID));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            nameValuePairs.add(new BasicNameValuePair("targetamt", String.valueOf(targetAmount_)));
            nameValuePairs.add(new BasicNameValuePair("duration", duration_));
            nameValuePairs.add(new BasicNameValuePair("targetsavingsextra", targetsavingsextra_));
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = AesCipher.toHex(cipher.encrypt(serviceAuthCode));
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            nameValuePairs.add(new BasicNameValuePair("amountsrc", firstDepositAmt_));

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs);
            String responseLog = "APP>>>>>>>>>>>>>create savings account::" + mServiceCode + " _________ " + retSrc;
            retSrc = retSrc.trim();

            jObject = new JSONObject(retSrc);

        } catch (Exception ex) {

        }
        return jObject;
    }

    /**
     * Sends a loan-status request with the same field set as postLoanProduct minus the extra,
     * extra2 and instalment fields. It logs IOException, JSONException and any other exception
     * under separate tags through UiHelper.logConcatException before returning the empty
     * JSONObject.
     */
    public static JSONObject getLoanStatus(Context context, AesCipher cipher, MyApplication appSession,
                                           String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                           double mAmount, long mPeriod, String trxk, String serviceAuthRef, String serviceAuthCode) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = AesCipher.toHex(cipher.encrypt(imsi));
            // msisdn
            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));
            // imei
            imei = AesCipher.toHex(cipher.encrypt(imei));

            // pin
            pin = AesCipher.toHex(cipherKey.encrypt(pin));

            nationalID = AesCipher.toHex(cipherKey.encrypt(nationalID));// userAcc

            String duration_ = String.valueOf(mPeriod);
            duration_ = AesCipher.toHex(cipher.encrypt(duration_));

            if (!recipientAccount.equals("")) {
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = AesCipher.toHex(cipher.encrypt(amount_));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", mServiceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            nameValuePairs.add(new BasicNameValuePair("userAcc", nationalID));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            nameValuePairs.add(new BasicNameValuePair("duration", duration_));
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = AesCipher.toHex(cipher.encrypt(serviceAuthCode));
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs);
            String responseLog = "APP>>loan status task>>>>>>>>>>>>>>>>>>>>>>>" + retSrc;
            retSrc = retSrc.trim();

            jObject = new JSONObject(retSrc);

        } catch (IOException e) {
            // The specific catches must stay before the Exception catch; in the other order they
            // would be unreachable and the class would not compile.
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 2", e);
        } catch (JSONException e) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 3", e);
        } catch (Exception e) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", e);
        }
        return jObject;
    }

    /**
     * Sends an account request with currency_type and extra in plain text. Identity and amount use
     * the caller's cipher, pin, nationalID and a non-empty recipient use the appSession cipher,
     * and trxk is built here from the clock with the caller's cipher. No auth reference or code is
     * sent. Any failure returns an empty JSONObject.
     */
    public static JSONObject postFxAccount(Context context, AesCipher cipher, MyApplication appSession,
                                           String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                           double mAmount, String currency, String extra) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = AesCipher.toHex(cipher.encrypt(imsi));

            imei = AesCipher.toHex(cipher.encrypt(imei));

            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));

            // pin
            pin = AesCipher.toHex(cipherKey.encrypt(pin));

            nationalID = AesCipher.toHex(cipherKey.encrypt(nationalID));// userAcc

            if (!recipientAccount.equals("")) {
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = AesCipher.toHex(cipher.encrypt(amount_));


            // trxk is the current millisecond time as text, encrypted with the caller's cipher.
            String trxk = AesCipher.toHex(cipher.encrypt(String.valueOf(System.currentTimeMillis())));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", mServiceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            nameValuePairs.add(new BasicNameValuePair("userAcc", nationalID));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            nameValuePairs.add(new BasicNameValuePair("currency_type", currency));
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            nameValuePairs.add(new BasicNameValuePair("extra", extra));

            String requestLog = "CreateFXAccount>>>>>>>" + nameValuePairs;

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs);
            String responseLog = "APP Req>>>>>>>>>>>>>>>>>>>>>>>>>" + retSrc;
            retSrc = retSrc.trim();

            jObject = new JSONObject(retSrc);

        } catch (Exception ex) {

        }
        return jObject;
    }

    /**
     * Sends a deal request like negotiateSelling, with dealRef, dealerCode and rate sent as given
     * and trxk built from the clock with the caller's cipher, while pin, nationalID (as userAcc)
     * and a non-empty recipient go through an AesCipher built from appSession. Any failure returns
     * an empty JSONObject.
     */
    public static JSONObject postDealRequest(Context context, AesCipher cipher, MyApplication appSession,
                                             String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                             double mAmount, String dealRef, String dealerCode, String rate, String serviceAuthRef, String serviceAuthCode) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = AesCipher.toHex(cipher.encrypt(imsi));
            // imei
            imei = AesCipher.toHex(cipher.encrypt(imei));
            // msisdn
            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));

            // pin
            pin = AesCipher.toHex(cipherKey.encrypt(pin));

            nationalID = AesCipher.toHex(cipherKey.encrypt(nationalID));// userAcc

            String amount_ = String.valueOf(mAmount);
            amount_ = AesCipher.toHex(cipher.encrypt(amount_));

            if (!recipientAccount.equals("")) {
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            String trxk = AesCipher.toHex(cipher.encrypt(String.valueOf(System.currentTimeMillis())));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", mServiceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));

            nameValuePairs.add(new BasicNameValuePair("dealRef", dealRef));
            nameValuePairs.add(new BasicNameValuePair("dealerCode", dealerCode));
            nameValuePairs.add(new BasicNameValuePair("dealRate", rate));

            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            nameValuePairs.add(new BasicNameValuePair("userAcc", nationalID));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = AesCipher.toHex(cipher.encrypt(serviceAuthCode));
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            String authRefLog = "serviceAuthRef --> " + serviceAuthRef;
            String authCodeLog = "serviceAuthCode --> " + serviceAuthCode;
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs);
            String responseLog = "APP Req>>>>>>>>>>>>>>>>>>>>>>>>>" + retSrc;
            retSrc = retSrc.trim();

            jObject = new JSONObject(retSrc);

        } catch (Exception ex) {

        }
        return jObject;
    }

    /**
     * Sends a loan request like postLoanProduct, but the second extra, loanTypeExtra_, is
     * encrypted with the caller's cipher and sent as lnextra, while loanTypeExtra stays plain in
     * extra; there is no instalment field. Any failure returns an empty JSONObject.
     */
    public static JSONObject postLoanExtraRequest(Context context, AesCipher cipher, MyApplication appSession,
                                                  String mServiceCode, String imei, String imsi, String msisdn, String nationalId, String pin, String recipientAccount,
                                                  double mAmount, long mLoanPeriod, String trxk, String serviceAuthRef,
                                                  String serviceAuthCode, String loanTypeExtra, String loanTypeExtra_) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = AesCipher.toHex(cipher.encrypt(imsi));
            // imei
            imei = AesCipher.toHex(cipher.encrypt(imei));
            // msisdn
            msisdn = AesCipher.toHex(cipher.encrypt(msisdn));
            // loan type extra
            loanTypeExtra_ = AesCipher.toHex(cipher.encrypt(loanTypeExtra_));

            // pin
            pin = AesCipher.toHex(cipherKey.encrypt(pin));

            nationalId = AesCipher.toHex(cipherKey.encrypt(nationalId));// userAcc

            String duration_ = String.valueOf(mLoanPeriod);
            duration_ = AesCipher.toHex(cipher.encrypt(duration_));

            if (!recipientAccount.equals("")) {
                recipientAccount = AesCipher.toHex(cipherKey.encrypt(recipientAccount));
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = AesCipher.toHex(cipher.encrypt(amount_));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            nameValuePairs.add(new BasicNameValuePair("svc_code", mServiceCode));
            nameValuePairs.add(new BasicNameValuePair("phone_id", imei));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            nameValuePairs.add(new BasicNameValuePair("userAcc", nationalId));
            nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
            nameValuePairs.add(new BasicNameValuePair("duration", duration_));
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().countryCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("extra", loanTypeExtra));
            nameValuePairs.add(new BasicNameValuePair("lnextra", loanTypeExtra_));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = AesCipher.toHex(cipher.encrypt(serviceAuthCode));
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs).trim();

            jObject = new JSONObject(retSrc);

        } catch (Exception ex) {

        }
        return jObject;
    }

    /**
     * Sends a transfer for svcCode with mno_code, an encrypted category and optional auth code and
     * mcode. paymentMethod chooses the values: 2 sends pin and account as given and encrypts "0"
     * for each device field, any other value encrypts the real pin, account and recipient with an
     * appSession cipher and the device fields with cipherer. It declares IOException but catches
     * everything, returning an empty JSONObject on any failure.
     */
    public static JSONObject sendTransfer(Context context, AesCipher cipherer, MyApplication mSession, String svcCode,
                                          String phoneID, String imsi, String msisdn, String accountNo,
                                          String pin, String recipientAcc, double amount, String mno_code,
                                          int transactionCategoryID, String clientStamp, String serviceAuthRef,
                                          String serviceAuthCode, String masterpassCode, int paymentMethod) throws IOException {
        String phoneIDEnc;
        String IMSIEnc;
        String msisdnEnc;
        String accountNoEnc;
        String pinEnc;
        String recipientAccEnc;
        String amountEnc;
        String categoryEnc;


        JSONObject jObject = new JSONObject();
        // mno_code is logged before any work starts, outside the try.
        UiHelper.logConcat(">>>>>>>>>>>>>", mno_code);
        try {
            if (paymentMethod == 2) {
                // Payment method 2 passes account and PIN as given and zeroes the device fields
                pinEnc = pin;
                accountNoEnc = accountNo;
                recipientAccEnc = AesCipher.toHex(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.toHex(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.toHex(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.toHex(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt(imsi));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt(phoneID));
            }

            // Amount and category are encrypted for both branches: String.valueOf gives "250.0"
            // for an amount of 250 and "4" for category 4.
            amountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(transactionCategoryID)));

            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", svcCode));
            httpParams.add(new BasicNameValuePair("phone_id", phoneIDEnc));
            httpParams.add(new BasicNameValuePair("imsi", IMSIEnc));
            httpParams.add(new BasicNameValuePair("msisdn", msisdnEnc));
            httpParams.add(new BasicNameValuePair("pin", pinEnc));
            httpParams.add(new BasicNameValuePair("userAcc", accountNoEnc));
            httpParams.add(new BasicNameValuePair("recipientAcc", recipientAccEnc));
            httpParams.add(new BasicNameValuePair("amount", String.valueOf(amountEnc)));
            // mno_code is sent in plain text.
            httpParams.add(new BasicNameValuePair("mno_code", mno_code));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // serviceAuthCode and masterpassCode must be non-null; an empty one omits its field, a
            // non-empty one is sent encrypted with cipherer.
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.toHex(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.toHex(cipherer.encrypt(masterpassCode))));
            }
            String result = HttpPoster.post(context,httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    /**
     * Builds and sends an account query in one pass, encrypting each value as its pair is created:
     * identity, amount and auth code with cipherer, pin and both accounts with an appSession
     * cipher. recipientAcc is encrypted even when empty, so it must be non-null. trxk is a
     * generated token. Any failure returns an empty JSONObject.
     */
    public static JSONObject queryAccount(Context context, AesCipher cipherer, MyApplication mSession, String svcCode,
                                          String phoneID, String imsi, String msisdn, String accountNo,
                                          String pin, String recipientAcc, double amount, String serviceAuthRef, String serviceAuthCode) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher localcipherer = new AesCipher(mSession);
            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", svcCode));
            httpParams.add(new BasicNameValuePair("phone_id", AesCipher.toHex(cipherer.encrypt(phoneID))));
            httpParams.add(new BasicNameValuePair("imsi", AesCipher.toHex(cipherer.encrypt(imsi))));
            httpParams.add(new BasicNameValuePair("msisdn", AesCipher.toHex(cipherer.encrypt(msisdn))));
            httpParams.add(new BasicNameValuePair("pin", AesCipher.toHex(localcipherer.encrypt(pin))));
            httpParams.add(new BasicNameValuePair("userAcc", AesCipher.toHex(localcipherer.encrypt(accountNo))));
            httpParams.add(new BasicNameValuePair("recipientAcc", AesCipher.toHex(localcipherer.encrypt(recipientAcc))));
            httpParams.add(new BasicNameValuePair("amount", AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)))));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipherer)));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }
            String result = HttpPoster.post(context, httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    /**
     * Follows the branch rules and fields of the second sendTransfer, plus a plain extra2 and an
     * encrypted amountsrc added last. Any failure, including a null argument, returns an empty
     * JSONObject.
     */
    public static JSONObject repayLoan(Context context, AesCipher cipherer, MyApplication mSession, String svcCode,
                                          String phoneID, String IMSI, String msisdn, String accountNo,
                                          String pin, String recipientAcc, double amount, String mno_code,
                                          int transactionCategoryID, String clientStamp, String serviceAuthRef,
                                       String serviceAuthCode, String masterpassCode, int paymentMethod, int amountSource,
                                       String extra2) {
        String phoneIDEnc;
        String IMSIEnc;
        String msisdnEnc;
        String accountNoEnc;
        String pinEnc;
        String recipientAccEnc;
        String amountEnc, amountSourceEnc;
        String categoryEnc;

        JSONObject jObject = new JSONObject();
        try {
            if (paymentMethod == 2) {
                // Payment method 2 passes account and PIN as given and zeroes the device fields
                pinEnc = pin;
                accountNoEnc = accountNo;
                recipientAccEnc = AesCipher.toHex(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.toHex(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.toHex(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.toHex(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt(IMSI));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt(phoneID));
            }

            amountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)));
            // amountSource is an int, so 1 is encrypted as "1" with no decimal part.
            amountSourceEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amountSource)));
            categoryEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(transactionCategoryID)));

            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", svcCode));
            httpParams.add(new BasicNameValuePair("phone_id", phoneIDEnc));
            httpParams.add(new BasicNameValuePair("imsi", IMSIEnc));
            httpParams.add(new BasicNameValuePair("msisdn", msisdnEnc));
            httpParams.add(new BasicNameValuePair("pin", pinEnc));
            httpParams.add(new BasicNameValuePair("userAcc", accountNoEnc));
            httpParams.add(new BasicNameValuePair("recipientAcc", recipientAccEnc));
            httpParams.add(new BasicNameValuePair("amount", String.valueOf(amountEnc)));
            httpParams.add(new BasicNameValuePair("mno_code", mno_code));
            // extra2 is sent exactly as given, unencrypted.
            httpParams.add(new BasicNameValuePair("extra2", extra2));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.toHex(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.toHex(cipherer.encrypt(masterpassCode))));
            }
            httpParams.add(new BasicNameValuePair("amountsrc", amountSourceEnc));
            String result = HttpPoster.post(context,httpParams);
            result = result.trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    /**
     * Sends a request with svc_code fixed to PRUSPN and the same branch rule on paymentMethod. In
     * the branch for values other than 2, pin is the encrypted text 0 and userAcc is built from
     * msisdn, so the pin and accountNo arguments only reach the request when paymentMethod is 2.
     * Every failure returns an empty JSONObject.
     */
    public static JSONObject postRequest(Context context, AesCipher cipherer, MyApplication mSession, String phoneID, String IMSI, String msisdn,
                                              String accountNo, String pin, String recipientAcc, double amount, String mno_code,
                                              int categoryID, String clientStamp, String serviceAuthRef, String serviceAuthCode,
                                                 String masterpassCode, int paymentMethod) throws IOException {
        String phoneIDEnc;
        String IMSIEnc;
        String msisdnEnc;
        String accountNoEnc;
        String pinEnc;
        String recipientAccEnc;
        String amountEnc;
        String categoryEnc;


        JSONObject jObject = new JSONObject();
        try {
            if (paymentMethod == 2) {
                // Payment method 2 passes account and PIN as given and zeroes the device fields
                pinEnc = pin;
                accountNoEnc = accountNo;
                recipientAccEnc = AesCipher.toHex(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.toHex(localcipherer.encrypt("0"));
                accountNoEnc = AesCipher.toHex(localcipherer.encrypt(msisdn));
                recipientAccEnc = AesCipher.toHex(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt(IMSI));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt(phoneID));
            }

            amountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(categoryID)));

            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", "PRUSPN"));
            httpParams.add(new BasicNameValuePair("phone_id", phoneIDEnc));
            httpParams.add(new BasicNameValuePair("imsi", IMSIEnc));
            httpParams.add(new BasicNameValuePair("msisdn", msisdnEnc));
            httpParams.add(new BasicNameValuePair("pin", pinEnc));
            httpParams.add(new BasicNameValuePair("userAcc", accountNoEnc));
            httpParams.add(new BasicNameValuePair("recipientAcc", recipientAccEnc));
            httpParams.add(new BasicNameValuePair("amount", String.valueOf(amountEnc)));
            httpParams.add(new BasicNameValuePair("mno_code", mno_code));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.toHex(cipherer.encrypt(String.valueOf(paymentMethod)))));

            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.toHex(cipherer.encrypt(masterpassCode))));
            }

            String result =HttpPoster.post(context,httpParams);
            result = result.trim();
            jObject = new JSONObject(result);
        } catch (IOException err) {
        } catch (JSONException err) {
        } catch (Exception err) {
            // Only this last catch logs; IOException and JSONException are matched first by the
            // earlier catches, so those failures leave no log.
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", err);
        }

        return jObject;
    }

    /**
     * Builds the request of repayLoan without extra2: the paymentMethod branch decides how pin,
     * account and device fields are built, and the encrypted amountSource is added last as
     * amountsrc. Any failure returns an empty JSONObject.
     */
    public static JSONObject sendAmountSourcedTransfer(Context context, AesCipher cipherer, MyApplication mSession,
                                      String svcCode, String phoneID, String IMSI, String msisdn,
                                      String accountNo, String pin, String recipientAcc, double amount,
                                      String mno_code, int categoryID, String clientStamp, String serviceAuthRef,
                                             String serviceAuthCode, String masterpassCode, int paymentMethod, int amountSource) {
        String phoneIDEnc;
        String amountEnc;
        String sourceAmountEnc;
        String categoryEnc;


        JSONObject jObject = new JSONObject();
        try {
            String IMSIEnc, accountNoEnc, pinEnc, msisdnEnc, recipientAccEnc;
            if (paymentMethod == 2) {
                // Payment method 2 passes account and PIN as given and zeroes the device fields
                pinEnc = pin;
                accountNoEnc = accountNo;
                recipientAccEnc = AesCipher.toHex(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.toHex(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.toHex(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.toHex(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt(IMSI));
                phoneIDEnc = AesCipher.toHex(cipherer.encrypt(phoneID));
            }

            // amountSource and categoryID are ints and print without a decimal part, while the
            // double amount gains one, for example "80.0".
            sourceAmountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amountSource)));
            amountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(categoryID)));


            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", svcCode));
            httpParams.add(new BasicNameValuePair("phone_id", phoneIDEnc));
            httpParams.add(new BasicNameValuePair("imsi", IMSIEnc));
            httpParams.add(new BasicNameValuePair("msisdn", msisdnEnc));
            httpParams.add(new BasicNameValuePair("pin", pinEnc));
            httpParams.add(new BasicNameValuePair("userAcc", accountNoEnc));
            httpParams.add(new BasicNameValuePair("recipientAcc", recipientAccEnc));
            httpParams.add(new BasicNameValuePair("amount", String.valueOf(amountEnc)));
            httpParams.add(new BasicNameValuePair("mno_code", mno_code));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.toHex(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.toHex(cipherer.encrypt(masterpassCode))));
            }
            httpParams.add(new BasicNameValuePair("amountsrc", sourceAmountEnc));
            String result = HttpPoster.post(context,httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    /**
     * Sends a QR payment with qrtype in plain text and the QR data encrypted when present. The
     * paymentMethod branch sets pin, account, recipient, imsi and msisdn as in the transfer
     * builders, but phoneID is never encrypted in this method and is sent as given in both
     * branches. Any failure returns an empty JSONObject.
     */
    public static JSONObject sendQrPayment(Context context, AesCipher cipherer, MyApplication mSession, String svcCode,
                                              String phoneID, String IMSI, String msisdn, String accountNo,
                                              String pin, String recipientAcc, double amount, String qrType,
                                              String mVisaData, int categoryID, String clientStamp, String serviceAuthRef,
                                           String serviceAuthCode, String masterpassCode, int paymentMethod) {
        String IMSIEnc;
        String msisdnEnc;
        String accountNoEnc;
        String pinEnc;
        String recipientAccEnc;
        String amountEnc;
        String categoryEnc;
        String mVisaDataEnc;

        JSONObject jObject = new JSONObject();
        try {
            if (paymentMethod == 2) {
                // Payment method 2 passes account and PIN as given and zeroes the device fields
                pinEnc = pin;
                accountNoEnc = accountNo;
                recipientAccEnc = AesCipher.toHex(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt("0"));
            }else {

                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.toHex(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.toHex(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.toHex(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.toHex(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.toHex(cipherer.encrypt(IMSI));
            }



            amountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(categoryID)));

            // Null or empty QR data is sent as the empty string rather than left out, so the
            // mvisadata field is always present.
            if ((mVisaData != null) && (!mVisaData.equals(""))) {
                mVisaDataEnc = AesCipher.toHex(cipherer.encrypt(mVisaData));
            } else {
                mVisaDataEnc = "";
            }

            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", svcCode));
            httpParams.add(new BasicNameValuePair("phone_id", phoneID));
            httpParams.add(new BasicNameValuePair("imsi", IMSIEnc));
            httpParams.add(new BasicNameValuePair("msisdn", msisdnEnc));
            httpParams.add(new BasicNameValuePair("pin", pinEnc));
            httpParams.add(new BasicNameValuePair("userAcc", accountNoEnc));
            httpParams.add(new BasicNameValuePair("recipientAcc", recipientAccEnc));
            httpParams.add(new BasicNameValuePair("amount", String.valueOf(amountEnc)));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("mvisadata", mVisaDataEnc));
            httpParams.add(new BasicNameValuePair("qrtype", qrType));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.toHex(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.toHex(cipherer.encrypt(masterpassCode))));
            }
            String result = HttpPoster.post(context,httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    /**
     * Sends a PAYINST payment without a paymentMethod branch: pin and both accounts always use an
     * appSession cipher and identity, category and amount use cipherer, and paymethod is still
     * sent encrypted. institutionCode travels in the currency field, saveDetails in extra, email
     * in extra2 and studentRegNo in saveacc, all as given. Every failure returns an empty
     * JSONObject.
     */
    public static JSONObject paySchoolFees(Context context, AesCipher cipherer, MyApplication mSession, String phoneID, String IMSI, String msisdn,
                                           String accountNo, String pin, String recipientAcc, double amount,
                                           String institutionCode, String saveDetails, String studentRegNo,
                                           int categoryID, String clientStamp, String serviceAuthRef, String serviceAuthCode,
                                           String masterpassCode, String email, int paymentMethod) {

        String phoneIDEnc;
        String IMSIEnc;
        String msisdnEnc;
        String accountNoEnc;
        String pinEnc;
        String recipientAccEnc;
        String amountEnc;
        String categoryEnc;


        JSONObject jObject = new JSONObject();
        try {

            AesCipher localcipherer = new AesCipher(mSession);
            pinEnc = AesCipher.toHex(localcipherer.encrypt(pin));
            accountNoEnc = AesCipher.toHex(localcipherer.encrypt(accountNo));
            recipientAccEnc = AesCipher.toHex(localcipherer.encrypt(recipientAcc));
            IMSIEnc = AesCipher.toHex(cipherer.encrypt(IMSI));
            phoneIDEnc = AesCipher.toHex(cipherer.encrypt(phoneID));
            msisdnEnc = AesCipher.toHex(cipherer.encrypt(msisdn));
            categoryEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(categoryID)));
            amountEnc = AesCipher.toHex(cipherer.encrypt(String.valueOf(amount)));

            List<NameValuePair> httpParams = new ArrayList<NameValuePair>(2);
            httpParams.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            httpParams.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
            httpParams.add(new BasicNameValuePair("svc_code", "PAYINST"));
            httpParams.add(new BasicNameValuePair("phone_id", phoneIDEnc));
            httpParams.add(new BasicNameValuePair("imsi", IMSIEnc));
            httpParams.add(new BasicNameValuePair("msisdn", msisdnEnc));
            httpParams.add(new BasicNameValuePair("pin", pinEnc));
            httpParams.add(new BasicNameValuePair("userAcc", accountNoEnc));
            httpParams.add(new BasicNameValuePair("recipientAcc", recipientAccEnc));
            httpParams.add(new BasicNameValuePair("amount", String.valueOf(amountEnc)));
            // These four values are placed in the form unencrypted.
            httpParams.add(new BasicNameValuePair("currency", institutionCode));
            httpParams.add(new BasicNameValuePair("extra", saveDetails));
            httpParams.add(new BasicNameValuePair("extra2", email));
            httpParams.add(new BasicNameValuePair("saveacc", studentRegNo));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().countryCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipherer.encrypt(serviceAuthCode))));
            }

            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.toHex(cipherer.encrypt(String.valueOf(paymentMethod)))));

            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.toHex(cipherer.encrypt(masterpassCode))));
            }
            String result = HttpPoster.post(context,httpParams);
            result = result.trim();
            jObject = new JSONObject(result);
        } catch (IOException err) {
        } catch (JSONException err) {
        } catch (Exception err) {
            // Only failures other than IOException and JSONException are logged; those two are
            // caught silently above.
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", err);
        }

        return jObject;
    }


	// Bill payment
	public static JSONObject payBiller(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin,
                                          String recAcc, String recipientName, double amountValue, String merchant_code, int utilityID, long billerID, String billnumber, long invoiceNo, String
                                                  saveId, String paymentReference, String secretQuestion, String secretAnswer, String mcode, int paymentMethod) {
		// Sends a bill payment. For paymentMethod 2, imsi and msisdn are the encrypted text 0 and
		// the pin and account are sent as given; otherwise the real pin, account and recipient use
		// an AesCipher built from app and the real imsi and msisdn are encrypted with objDecrypt.
		// phoneID is encrypted in both cases, unlike in sendQrPayment. Any failure returns an
		// empty JSONObject.
		String check = ">>>>>>>>>>>>>" + billnumber;

		JSONObject json = new JSONObject();
		// imsiSource starts as "0" and is replaced only in the branch for values other than 2,
		// which is how paymethod 2 ends up sending the ciphertext of 0.
		String imsiSource = "0";

		try {
			String userAcc;
			String encPin;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.toHex(objDecrypt.encrypt(recAcc));
				userAcc = accountNo;
				encPin = pin;
				msisdnSource = "0";
			} else {
				AesCipher objDecrypt2 = new AesCipher(app);
				encPin = AesCipher.toHex(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.toHex(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.toHex(objDecrypt2.encrypt(recAcc));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			imsi = AesCipher.toHex(objDecrypt.encrypt(imsiSource));

			msisdn = AesCipher.toHex(objDecrypt.encrypt(msisdnSource));

			phoneID = AesCipher.toHex(objDecrypt.encrypt(phoneID));

			String categoryId = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(utilityID)));

			String amount = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));

			// The session displayName is encrypted into customername; a missing session fails
			// inside the try and yields the empty object.
			String customer_name = AesCipher.toHex(objDecrypt.encrypt(app.getSession().displayName));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			nameValuePairs.add(new BasicNameValuePair("app_id",
					"APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass",
					"APP_PASS_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("svc_code",
					serviceCode));
			nameValuePairs.add(new BasicNameValuePair("phone_id",
					phoneID));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
			nameValuePairs.add(new BasicNameValuePair("pin", encPin));
			nameValuePairs.add(new BasicNameValuePair("userAcc",
					userAcc));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc",
					recipientAcc));
			nameValuePairs.add(new BasicNameValuePair("amount", String
					.valueOf(amount)));
			nameValuePairs.add(new BasicNameValuePair("merchant_code",
					merchant_code));
			nameValuePairs.add(new BasicNameValuePair("catid",
					categoryId));
			nameValuePairs.add(new BasicNameValuePair("billerid",
					String.valueOf(billerID)));
			nameValuePairs.add(new BasicNameValuePair("extra", billnumber));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveId));
			nameValuePairs.add(new BasicNameValuePair("dialcode",
					app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk",
					paymentReference));
			nameValuePairs.add(new BasicNameValuePair("release", String
					.valueOf(HomeActivity.iterationTime)));
			// invoiceid is added only for a non-zero invoice number, in plain text; billerid is
			// always sent in plain text.
			if (invoiceNo != 0l) {
				nameValuePairs.add(new BasicNameValuePair("invoiceid",
						String.valueOf(invoiceNo)));
			}
			nameValuePairs.add(new BasicNameValuePair("customername",
					customer_name));
			// recipientname is optional and plain; null or empty leaves it out.
			if (recipientName != null && !recipientName.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("recipientname",
						recipientName));
			}
			// The secret question is sent as the auth reference, and the secret answer, when
			// non-empty, as the encrypted auth code.
			nameValuePairs
					.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.toHex(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code",
						ans));
			}
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.toHex(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			if (!mcode.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.toHex(objDecrypt.encrypt(mcode))));
			}

			// ApiClient.post forwards to HttpPoster.post, so the send behaves as in the other
			// builders, and the trimmed reply is parsed below.
			String body= ApiClient.post(activity, nameValuePairs).trim();

			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}

}
