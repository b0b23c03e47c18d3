/*
 * Wraps the app's remote service calls: most static methods here build a fresh NameValuePair list
 * for one service code, post it and parse the reply text into a JSONObject. The lists share one
 * field layout (credentials, svc_code, phone_id, imsi, msisdn, pin, userAcc, recipientAcc, amount,
 * dialcode) plus extras chosen per call. Shared state is read at call time from the static
 * HomeActivity.iterationTime and fcmToken fields and from the MyApplication session (country code,
 * phone number, installation id). Sensitive values are encrypted with a cipher the caller passes
 * in or one built from MyApplication, and several payment methods switch layouts on pay method 2.
 * Some methods throw on network or parse errors while others catch everything and return an empty
 * JSONObject. The last two methods build a directions URL and download any URL as text.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;
import com.google.android.gms.maps.model.LatLng;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders. Each one fills a NameValuePair list for one service code, posts it and
 * parses the trimmed reply as a JSONObject. Every encrypted value is passed through
 * AesCipher.toHex before it goes into the list. PINs and account fields use new AesCipher(app),
 * while identity fields use the caller's cipher or new AesCipher(app, true).
 */
// Builds the parameter lists for the app's remote API calls, sends them,
// and parses the JSON replies they return.
public class ServiceRequests {
	
	/**
	 * Coordinates are encrypted from String.valueOf(double), so -1.2921 is encrypted as "-1.2921".
	 * The identity fields stay as plain "0" with dial code 254. trxk is the current time in
	 * milliseconds, not AppUtils.generateTimestampToken.
	 */
	public static JSONObject fetchDeals(Context context,MyApplication app,double lat, double lng,int req_type,String search) throws IOException, JSONException{
		
		String zeroValue = String.valueOf(0);
		AesCipher sessionCipher = new AesCipher(app,true);
		// String.valueOf on a double gives plain digits only in a middle range: 36.8219 becomes
		// "36.8219", but a tiny value such as 0.0001 becomes "1.0E-4" and 0 becomes "0.0", and
		// that exact text is what gets encrypted.
		String latEnc = AesCipher.toHex(sessionCipher.encrypt(String.valueOf(lat)));
		String lngEnc = AesCipher.toHex(sessionCipher.encrypt(String.valueOf(lng)));
		
		// The capacity of 2 is only a sizing hint; the list grows as each pair is added, and the
		// order of the add calls is the order of the pairs handed to ApiClient.
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass","YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "FTCHDEALS"));
		http_params.add(new BasicNameValuePair("phone_id",zeroValue));
		http_params.add(new BasicNameValuePair("imsi", zeroValue));
		http_params.add(new BasicNameValuePair("msisdn", zeroValue));
		http_params.add(new BasicNameValuePair("pin", zeroValue));
		http_params.add(new BasicNameValuePair("userAcc", zeroValue));
		http_params.add(new BasicNameValuePair("recipientAcc", zeroValue));
		http_params.add(new BasicNameValuePair("amount", zeroValue));
		http_params.add(new BasicNameValuePair("dialcode", "254"));
		// release is read from the static HomeActivity.iterationTime when this runs, so requests
		// built later pick up whatever value that field holds at their own call time.
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
		http_params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
		
		http_params.add(new BasicNameValuePair("reqtype", String.valueOf(req_type)));
		// The search text and reqtype go out unencrypted; only the two coordinates below carry
		// ciphertext.
		http_params.add(new BasicNameValuePair("search", search));
		http_params.add(new BasicNameValuePair("lat",latEnc));
		http_params.add(new BasicNameValuePair("lng",lngEnc));
		
		// trim removes surrounding whitespace such as a trailing newline before JSONObject parses
		// the text; a reply that is not a JSON object throws JSONException, which this method
		// passes to its caller along with any IOException from the post.
		String resp = ApiClient.post(context,http_params).trim();
		JSONObject js = new JSONObject(resp);
		return js;
    }
	
	
	
	
	/**
	 * Builds the PES request: identity values and the activation code go through the caller's
	 * transferKey, the PIN through a cipher built from the application, and the account slots are
	 * derived from the encrypted msisdn. Network and parse failures propagate as IOException or
	 * JSONException.
	 */
	public static JSONObject sendPesRequest(Context context,AesCipher transferKey,MyApplication app,int app_code,String request_dev_id,
			String request_imsi,String request_msisdn,String request_pin,String request_act_code,
			String request_dial_code) throws IOException, JSONException {
		
		AesCipher sessionKey = new AesCipher(app);
		int authPlatform = 1;
		// authplatform narrows app_code to two values: app_code 2 gives 2, and any other code, for
		// example 1 or 3, gives 1.
		if(app_code == 2){
			authPlatform = 2;
		}
		// Each parameter is overwritten in place with its hex ciphertext, so from here on the
		// request_ variables hold encrypted text rather than what the caller passed.
		request_imsi = AesCipher.toHex(transferKey.encrypt(request_imsi));
		request_msisdn = AesCipher.toHex(transferKey.encrypt(request_msisdn));
		request_pin = AesCipher.toHex(sessionKey.encrypt(request_pin));
		request_dev_id = AesCipher.toHex(transferKey.encrypt(request_dev_id));
		request_act_code = AesCipher.toHex(transferKey.encrypt(request_act_code));
		
		// The amount is a zero encoded by UiHelper.encryptInt with the transfer key, not a plain
		// "0" as in fetchDeals.
		String amount = UiHelper.encryptInt(0, transferKey);
		// the account is the already encrypted msisdn, encrypted again with the session key
		String recpAcc = AesCipher.toHex(sessionKey.encrypt(request_msisdn));
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "PES"));
		// product carries app_code unchanged while authplatform carries the narrowed value, so
		// app_code 3 sends product 3 with authplatform 1.
		http_params.add(new BasicNameValuePair("product", String.valueOf(app_code)));
		http_params.add(new BasicNameValuePair("authplatform", String.valueOf(authPlatform)));
		http_params.add(new BasicNameValuePair("phone_id", request_dev_id));
		http_params.add(new BasicNameValuePair("imsi", request_imsi));
		http_params.add(new BasicNameValuePair("msisdn",request_msisdn));
		http_params.add(new BasicNameValuePair("pin", request_pin));
		http_params.add(new BasicNameValuePair("act_code", request_act_code));
		http_params.add(new BasicNameValuePair("userAcc", recpAcc));
		http_params.add(new BasicNameValuePair("recipientAcc",recpAcc));
		http_params.add(new BasicNameValuePair("amount",amount));
		http_params.add(new BasicNameValuePair("dialcode",request_dial_code) );
		
		// trxk comes from AppUtils.generateTimestampToken with the same transfer key, unlike the
		// plain millisecond value fetchDeals and fetchOffers send.
		http_params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(transferKey)));
		
		
		// The release pair is not added to the list here but passed to UiHelper.addAndPost
		// together with the list, which appears as both the first and the last argument; the text
		// it returns is parsed directly.
		String resp = UiHelper.addAndPost(http_params,new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), context, http_params);
		
		JSONObject js = new JSONObject(resp);
		return js;
	}
	
	
	
	
	
	/**
	 * Fetches offers for a request type and search text. Unlike fetchDeals, the identity, pin and
	 * account slots carry an encrypted "0" from the cipher built with the true flag, while amount
	 * stays a plain "0" and dial code 254 is fixed.
	 */
	public static JSONObject fetchOffers(Context context,MyApplication app,int req_type,String search) throws IOException, JSONException{
		
		String zeroValue = String.valueOf(0);
		AesCipher sessionCipher = new AesCipher(app,true);
		// One ciphertext of "0" is computed once and reused in six slots (phone_id, imsi, msisdn,
		// pin, userAcc, recipientAcc), so all of them carry the identical hex string.
		String zeroValueEnc = AesCipher.toHex(sessionCipher.encrypt("0"));
		
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass","YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "FTCHOFFERS"));
		http_params.add(new BasicNameValuePair("phone_id",zeroValueEnc));
		http_params.add(new BasicNameValuePair("imsi", zeroValueEnc));
		http_params.add(new BasicNameValuePair("msisdn", zeroValueEnc));
		http_params.add(new BasicNameValuePair("pin", zeroValueEnc));
		http_params.add(new BasicNameValuePair("userAcc", zeroValueEnc));
		http_params.add(new BasicNameValuePair("recipientAcc", zeroValueEnc));
		http_params.add(new BasicNameValuePair("amount", zeroValue));
		http_params.add(new BasicNameValuePair("dialcode", "254"));
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
		// trxk is the current wall-clock time in milliseconds written as decimal digits; no cipher
		// is involved, so two calls in the same millisecond send the same value.
		http_params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
		
		http_params.add(new BasicNameValuePair("reqtype", String.valueOf(req_type)));
		http_params.add(new BasicNameValuePair("search", search));
		
		String resp = ApiClient.post(context,http_params).trim();
		
		JSONObject js = new JSONObject(resp);
		return js;
	}
	
	
	
	
	
	/**
	 * Requests the apply-now product list with no cipher, session or identity fields. The
	 * credentials are sent twice, as app_id/app_pass and again as APPID/PASSWD, next to the
	 * handler and task names under the INVST code; no release or trxk pair is added.
	 */
	public static JSONObject fetchApplyNowProducts(Context context) throws IOException, JSONException{
		
		
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass","YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "INVST"));
		http_params.add(new BasicNameValuePair("handler", "Products"));
		http_params.add(new BasicNameValuePair("task", "ApplyNowProducts"));
		http_params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("PASSWD","YOUR_APP_PASSWORD"));
		String resp = ApiClient.post(context,http_params);
		resp = resp.trim();
		JSONObject js = new JSONObject(resp);
		return js;
    }
	
	
	
	
	
	/**
	 * Fetches stock history for the caller's values string, which goes out unencrypted in extra.
	 * Identity slots are plain "0" with dial code 254, and the trxk pair holding the current
	 * milliseconds is passed to UiHelper.addAndPost with the list rather than added here.
	 */
	public static JSONObject fetchStockHistory(Context context, String values) throws IOException, JSONException{
		String zeroValue = String.valueOf(0);
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass","YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "FTCHSTOCKHIST"));
		http_params.add(new BasicNameValuePair("phone_id",zeroValue));
		http_params.add(new BasicNameValuePair("imsi", zeroValue));
		http_params.add(new BasicNameValuePair("msisdn", zeroValue));
		http_params.add(new BasicNameValuePair("pin", zeroValue));
		http_params.add(new BasicNameValuePair("userAcc", zeroValue));
		http_params.add(new BasicNameValuePair("recipientAcc", zeroValue));
		http_params.add(new BasicNameValuePair("amount", zeroValue));
		http_params.add(new BasicNameValuePair("dialcode", "254"));
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
		http_params.add(new BasicNameValuePair("extra", values));
		
		String resp = UiHelper.addAndPost(http_params,new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())), context, http_params);
		JSONObject js = new JSONObject(resp);
		return js;
    }
	
	
	
	
	/**
	 * Posts a caller-chosen service code with product and authplatform both fixed at 1. The imsi,
	 * msisdn and activation code go through transferKey and the PIN through a cipher built from
	 * the application; request_dev_id is sent exactly as passed, so any encryption of it is the
	 * caller's job.
	 */
	public static JSONObject sendServiceRequest(Context context,AesCipher transferKey,MyApplication app,String request_svc_type,String request_dev_id,
			String request_imsi,String request_msisdn,String request_pin,String request_act_code,
			String request_dial_code) throws IOException, JSONException {
		
		AesCipher sessionKey = new AesCipher(app);
		request_imsi = AesCipher.toHex(transferKey.encrypt(request_imsi));
		request_msisdn = AesCipher.toHex(transferKey.encrypt(request_msisdn));
		request_pin = AesCipher.toHex(sessionKey.encrypt(request_pin));
		request_act_code = AesCipher.toHex(transferKey.encrypt(request_act_code));
		// the account is the already encrypted activation code, encrypted again with the session key
		String recpAcc = AesCipher.toHex(sessionKey.encrypt(request_act_code));
		// The amount uses UiHelper.encryptInt of zero with transferKey, the same form
		// sendPesRequest sends.
		String amount = UiHelper.encryptInt(0, transferKey);
		
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", request_svc_type));
		http_params.add(new BasicNameValuePair("product", String.valueOf(1)));
		http_params.add(new BasicNameValuePair("authplatform", String.valueOf(1)));
		http_params.add(new BasicNameValuePair("phone_id", request_dev_id));
		http_params.add(new BasicNameValuePair("imsi", request_imsi));
		http_params.add(new BasicNameValuePair("msisdn",request_msisdn));
		http_params.add(new BasicNameValuePair("pin", request_pin));
		http_params.add(new BasicNameValuePair("act_code", request_act_code));
		http_params.add(new BasicNameValuePair("userAcc", recpAcc));
		http_params.add(new BasicNameValuePair("recipientAcc",recpAcc));
		http_params.add(new BasicNameValuePair("amount",amount));
		http_params.add(new BasicNameValuePair("dialcode",request_dial_code) );
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
		
		// Here release is already in the list and it is the trxk token, generated from
		// transferKey, that is passed to UiHelper.addAndPost, the reverse of sendPesRequest.
		String resp = UiHelper.addAndPost(http_params,new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(transferKey)), context, http_params);
		
		JSONObject js = new JSONObject(resp);
		return js;
	}
	
	
	
	
	/**
	 * Sends a PIN change under code PCP. The current PIN uses a cipher built from the application
	 * while the new PIN uses the caller's cipher, so the two PINs never share a key. authplatform
	 * follows product: 2 gives 2, any other product gives 1. IOException and JSONException reach
	 * the caller.
	 */
	public static JSONObject changePin(Context context,AesCipher cipher,MyApplication app, int product,
			String device_id, String subscriberId,String msisdn, String pin, String newPin, String dialCode,
			String authRef, String authCode) throws IOException,JSONException {
		
		AesCipher sessionCipher = new AesCipher(app);
		int authPlatform = product == 2 ? 2 : 1;
		
		subscriberId = AesCipher.toHex(cipher.encrypt(subscriberId));
		msisdn = AesCipher.toHex(cipher.encrypt(msisdn));
		device_id = AesCipher.toHex(cipher.encrypt(device_id));
		pin = AesCipher.toHex(sessionCipher.encrypt(pin));
		newPin = AesCipher.toHex(cipher.encrypt(newPin));
		// userAcc and recipientAcc both carry one application-cipher encryption of "0", and
		// act_code is sent as the empty string.
		String userAcc = AesCipher.toHex(sessionCipher.encrypt("0"));
		String amount = UiHelper.encryptInt(0, cipher);
		
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "PCP"));
		http_params.add(new BasicNameValuePair("product", String.valueOf(product)));
		http_params.add(new BasicNameValuePair("authplatform", String.valueOf(authPlatform)));
		http_params.add(new BasicNameValuePair("phone_id", device_id));
		http_params.add(new BasicNameValuePair("imsi", subscriberId));
		http_params.add(new BasicNameValuePair("msisdn",msisdn));
		http_params.add(new BasicNameValuePair("pin", pin));
		http_params.add(new BasicNameValuePair("newPin", newPin));
		http_params.add(new BasicNameValuePair("act_code", ""));
		http_params.add(new BasicNameValuePair("userAcc", userAcc));
		http_params.add(new BasicNameValuePair("recipientAcc",userAcc));
		http_params.add(new BasicNameValuePair("amount",String.valueOf(amount)));
		http_params.add(new BasicNameValuePair("dialcode", dialCode) );
		http_params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(cipher)));
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
		http_params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(cipher)));
		// svc_auth_ref is sent in plain text on every call, even when empty; authCode must not be
		// null, because equals is called on it next.
		http_params.add(new BasicNameValuePair("svc_auth_ref", authRef));
		// the auth code is only sent when one was given
		if(!authCode.equals("")){
			http_params.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(cipher.encrypt(authCode))));
		}
		
		String resp = ApiClient.post(context,http_params).trim();
		JSONObject js = new JSONObject(resp);
		return js;
	}

	
	
	/**
	 * Posts a narrated request for a caller-chosen service code and declares no checked
	 * exceptions: cipher construction, encryption, posting and parsing all sit inside the try.
	 * deviceId is sent as passed, sessionId fills the msisdn slot, and no dialcode pair is sent.
	 */
	public static JSONObject sendNarratedRequest(Context context,AesCipher cipher,MyApplication app, String svcCode,
			String deviceId, String subscriberId,String sessionId, String userAcc, String pin, String recipientId, String narration) {
		JSONObject json = new JSONObject();
		try{
			AesCipher sessionCipher = new AesCipher(app);
			
			subscriberId = AesCipher.toHex(cipher.encrypt(subscriberId));
			sessionId = AesCipher.toHex(cipher.encrypt(sessionId));
			pin = AesCipher.toHex(sessionCipher.encrypt(pin));
			userAcc = AesCipher.toHex(sessionCipher.encrypt(userAcc));
			// an empty recipient is sent as it is
			recipientId = !recipientId.equals("") ? AesCipher.toHex(sessionCipher.encrypt(recipientId)) : recipientId;
			narration = AesCipher.toHex(cipher.encrypt(narration));
			// Zero is encrypted here from the string "0" with the caller's cipher directly, rather
			// than through UiHelper.encryptInt as changePin and sendServiceRequest do.
			String amount = AesCipher.toHex(cipher.encrypt(String.valueOf(0)));
			
			List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
			
			http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			http_params.add(new BasicNameValuePair("svc_code", svcCode));
			http_params.add(new BasicNameValuePair("phone_id", deviceId));
			http_params.add(new BasicNameValuePair("imsi", subscriberId));
			http_params.add(new BasicNameValuePair("msisdn",sessionId));
			http_params.add(new BasicNameValuePair("pin", pin));
			http_params.add(new BasicNameValuePair("userAcc", userAcc));
			http_params.add(new BasicNameValuePair("recipientAcc",recipientId));
			http_params.add(new BasicNameValuePair("amount",String.valueOf(amount)));
			http_params.add(new BasicNameValuePair("narration", narration) );
			http_params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(cipher)));
			
			http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
			
			String resp = ApiClient.post(context,http_params).trim();
			json = new JSONObject(resp);
		}catch(Exception ex){
			// any failure yields the empty object
		}
		
		return json;
	}
	
	
	

	/**
	 * Fetches beneficiaries for a service code with two field layouts picked by payMethod. For 2
	 * the PIN stays as passed, both accounts use the caller's cipher and imsi and msisdn start as
	 * "0"; for any other value the PIN and accounts use a cipher built from the application and
	 * imsi and msisdn take subscriberId and sessionId.
	 */
	public static JSONObject fetchBeneficiaries(Context context,AesCipher cipher,MyApplication app, String svcCode,
			String deviceId, String subscriberId,String sessionId, String pin, String acc, String recipientAcc, String extra,
			String dialCode, int payMethod) throws IOException,JSONException {
		
			String imsi = "0";
			String msisdn;
			String uid;
			String recid;
			
			// pay method 2 sends imsi and msisdn as zero and only the accounts encrypted
			if(payMethod ==2){
				uid = AesCipher.toHex(cipher.encrypt(acc));
				recid = AesCipher.toHex(cipher.encrypt(recipientAcc));
				msisdn = "0";
			}else{
				AesCipher cipher2 = new AesCipher(app);
				pin = AesCipher.toHex(cipher2.encrypt(pin));
				uid = AesCipher.toHex(cipher2.encrypt(acc));
				recid = AesCipher.toHex(cipher2.encrypt(recipientAcc));
				imsi = subscriberId;
				msisdn = sessionId;
			}
			// These encryptions run after the branch, so the "0" placeholders of pay method 2 are
			// encrypted as well: imsi becomes the hex of the caller-cipher encryption of "0", not
			// a bare zero, and deviceId is always encrypted from its real value.
			imsi = AesCipher.toHex(cipher.encrypt(imsi));
			deviceId = AesCipher.toHex(cipher.encrypt(deviceId));
			msisdn = AesCipher.toHex(cipher.encrypt(msisdn));
			String amount = UiHelper.encryptInt(0, cipher);
			
			
			List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
			
			http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			
			http_params.add(new BasicNameValuePair("svc_code", svcCode));
			http_params.add(new BasicNameValuePair("product", String.valueOf(1)));
			
			// authplatform comes from AppUtils.getLoginStatus(app) at call time rather than from a
			// product code as in changePin.
			http_params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(app))));
			http_params.add(new BasicNameValuePair("phone_id", deviceId));
			
			http_params.add(new BasicNameValuePair("imsi", imsi));
			http_params.add(new BasicNameValuePair("msisdn",msisdn));
			
			http_params.add(new BasicNameValuePair("pin", pin));
		    http_params.add(new BasicNameValuePair("userAcc", uid));
		    http_params.add(new BasicNameValuePair("recipientAcc",recid));
			
			http_params.add(new BasicNameValuePair("extra", extra));
			http_params.add(new BasicNameValuePair("amount",amount));
			http_params.add(new BasicNameValuePair("dialcode", dialCode) );
		
			http_params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(cipher)));
			http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
			
			// paymethod itself goes out encoded by UiHelper.encryptInt with the caller's cipher,
			// the same call that produces the zero amount, so the layout choice above travels in
			// encrypted form.
			http_params.add(new BasicNameValuePair("paymethod",UiHelper.encryptInt(payMethod,cipher)));
			
			String resp = ApiClient.post(context,http_params);
			String debugMsg = "APP _ Beneficiaries>>>>>>>>>>>>>>>>>"+deviceId +">>>>"+resp;
			resp = resp.trim();
		JSONObject js = new JSONObject( resp);
		return js;
	}

    /**
     * Collects the device's identifiers itself instead of taking them as parameters: the
     * subscriber id from AppUtils, the installation id, and the session phone number. These use
     * the cipher built with the true flag, while the PIN slot holds the application cipher's
     * encryption of "0". reqtype is plain and dialcode comes from the session's country code.
     */
    public static JSONObject fetchInstitutions(Context context, MyApplication app,int req_type)throws IOException,JSONException {
        String imsi = AppUtils.getSubscriberIdentifier(context, app);
        String dev_id = InstallationId.getInstallationId(context);
        String msisdn = app.getSession().phoneNumber;

        AesCipher sessionCipher = new AesCipher(app);
        AesCipher cipher = new AesCipher(app, true);
        String simId = AesCipher.toHex(cipher.encrypt(imsi));
        String subscribId = AesCipher.toHex(cipher.encrypt(msisdn));
        String deviceId = AesCipher.toHex(cipher.encrypt(dev_id));

        String pFinancialString = AesCipher.toHex(sessionCipher.encrypt("0"));
        String amount = UiHelper.encryptInt(0, cipher);

        List<NameValuePair> params = new ArrayList<NameValuePair>(2);

        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
        params.add(new BasicNameValuePair("svc_code", "FTCHINST"));

        params.add(new BasicNameValuePair("phone_id", deviceId));
        params.add(new BasicNameValuePair("imsi", simId));
        params.add(new BasicNameValuePair("msisdn",subscribId));
        params.add(new BasicNameValuePair("pin", pFinancialString));
        // The encrypted phone number fills msisdn, userAcc and recipientAcc, so all three carry
        // the same hex text.
        params.add(new BasicNameValuePair("userAcc", subscribId));
        params.add(new BasicNameValuePair("recipientAcc",subscribId));

        params.add(new BasicNameValuePair("amount",amount));
        params.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
        params.add(new BasicNameValuePair("reqtype", String.valueOf(req_type)));

        // trxk is generated from the flagged cipher; this list carries no release pair, and the
        // reply is trimmed before parsing.
        params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(cipher)));

        String resp = ApiClient.post(context, params);

        String debugMsg = "APP fetch school fees details>>>>>>>>>>>>>>>>>>>>>>>>>>top:>>>>"+ resp  ;

        resp = resp.trim();

        JSONObject js = new JSONObject( resp);
        return js;
    }


	/**
	 * Fetches the terms text for product code apcode with no encryption. The task name depends on
	 * the session's country code, and the PRODUCT pair carrying apcode is handed to
	 * UiHelper.addAndPost together with the list.
	 */
	public static JSONObject fetchTerms(Context context,MyApplication app, int apcode)throws IOException, JSONException {
		
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		
		http_params.add(new BasicNameValuePair("svc_code", "INVST"));
		http_params.add(new BasicNameValuePair("handler", "Terms"));
		
		// dial code 255 has its own terms
		if(app.getSession().countryCode.equals("255")){
			// The test is an exact string match, so a country code stored as "+255" or " 255"
			// falls to the FetchTerms branch.
			http_params.add(new BasicNameValuePair("task", "FetchTermsTz"));
		}else{
			http_params.add(new BasicNameValuePair("task", "FetchTerms"));
		}
		
		http_params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("PASSWD","YOUR_APP_PASSWORD"));
		
	 
		String  resp = UiHelper.addAndPost(http_params, new BasicNameValuePair("PRODUCT",String.valueOf(apcode)), context, http_params);
		
		JSONObject js = new JSONObject( resp);
		return js;
	}



	/**
	 * Saves a bill account and returns only the status integer from the reply rather than the
	 * whole object. Identity values use the flagged cipher, while the phone number (as userAcc),
	 * the PIN placeholder "0" and primary_ID use the application cipher; the amount slot holds an
	 * encrypted zero.
	 */
	public static int saveBillAccount(Context context,MyApplication app, long amount, String primary_ID, String ntfy_status, int ch_code) throws IOException, JSONException {
		
		
		String imsi = AppUtils.getSubscriberIdentifier(context, app);
		String dev_id = InstallationId.getInstallationId(context);
		String msisdn = app.getSession().phoneNumber;
		
		
		AesCipher sessionCipher = new AesCipher(app);
		AesCipher cipher = new AesCipher(app, true);
		String simId = AesCipher.toHex(cipher.encrypt(imsi));
		String subscribId = AesCipher.toHex(cipher.encrypt(msisdn));
		String deviceId = AesCipher.toHex(cipher.encrypt(dev_id));
		
		String accNo = AesCipher.toHex(sessionCipher.encrypt(msisdn));
		
		String pFinancialString = AesCipher.toHex(sessionCipher.encrypt("0"));
		String amountValue = UiHelper.encryptInt(0, cipher);
		
		primary_ID = AesCipher.toHex(sessionCipher.encrypt(primary_ID));
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		
		params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		params.add(new BasicNameValuePair("svc_code", "BPSSAVEUBA"));
		
		params.add(new BasicNameValuePair("phone_id", deviceId));
		params.add(new BasicNameValuePair("imsi", simId));
		params.add(new BasicNameValuePair("msisdn",subscribId));
		params.add(new BasicNameValuePair("pin", pFinancialString));
		params.add(new BasicNameValuePair("userAcc", accNo));
		params.add(new BasicNameValuePair("recipientAcc",primary_ID));
		
		params.add(new BasicNameValuePair("amount",amountValue));
		
		params.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
		
		// The long amount is sent unencrypted; String.valueOf on a long gives plain digits with no
		// decimal point, so 2500 becomes "2500", unlike the doubles elsewhere that gain a trailing
		// ".0". ntfy_status and ch_code are plain too.
		params.add(new BasicNameValuePair("extra", String.valueOf(amount) ));
		params.add(new BasicNameValuePair("extra2",ntfy_status));
		params.add(new BasicNameValuePair("billschedule",String.valueOf(ch_code)));
		
		params.add(new BasicNameValuePair("trxk",AppUtils.generateTimestampToken(cipher)));
		
		String resp = UiHelper.addAndPost(params,new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), context, params);
		
		JSONObject js = new JSONObject( resp);
		// getInt throws JSONException when the reply has no status key or its value cannot be read
		// as a number; a numeric string such as "1" is coerced to 1 by org.json.
		int status = js.getInt("status");
		return status;
	}

	/**
	 * Sends a list of budget amounts as one encrypted JSON array. Identity values use the caller's
	 * cipher, the PIN and accounts a cipher built from the application. The encryption steps run
	 * before the try, so only failures while building the list, posting or parsing fall back to
	 * the empty JSONObject.
	 */
	public static JSONObject sendBudgetsList(Context mContext,
			AesCipher aes,MyApplication app,String svc_code, String phone_id,
			String imsi, String msisdn, String userAcc, String pin, String recipientAcc, ArrayList<HashMap<String, String>> listAmts) throws IOException {
		String remAcc_e = recipientAcc;
		// JSONArray wraps each HashMap as a JSON object, so a list holding one map with key amount
		// and value 500 serializes as [{"amount":"500"}]; key order inside each object follows
		// HashMap iteration and is not fixed.
		JSONArray array = new JSONArray(listAmts);
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.toHex(aes.encrypt(imsi));
		String msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
		String phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
		// The whole array text is encrypted as a single string and sent under budgetslist, so the
		// server sees one ciphertext however many entries the list holds.
		String prodList_e = AesCipher.toHex(aes.encrypt(array.toString()));
		// The amount slot is filled by UiHelper.decodeLocalizedString with 0 and the caller's
		// cipher, the form used for zero amounts by the methods that follow.
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
		String pin_e = AesCipher.toHex(aes2.encrypt(pin));
		String userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
		// remAcc_e starts as the plain recipientAcc, so an empty recipient is sent as the empty
		// string; any other value is replaced with its application-cipher ciphertext. A null
		// recipientAcc would throw here, outside the try.
		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.toHex(aes2.encrypt(recipientAcc));
		}
		JSONObject responseObj = new JSONObject();

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_e)));
			nameValuePairs.add(new BasicNameValuePair("budgetslist", prodList_e));			
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}

	/**
	 * Posts a narrated payment to a dealer: dealerId goes out plain as trxid, dealerCode encrypted
	 * as catid, the narration encrypted, and selectedAccNum plain as extra. The PIN and user
	 * account use a cipher built from the application. As in sendBudgetsList, encryption runs
	 * before the try and only later failures return the empty object.
	 */
	public static JSONObject sendNarratedPayment(Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin, String recipientAcc, String dealerId, String dealerCode,
			String narration, String selectedAccNum) throws IOException {
		String remAcc_e = recipientAcc;
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.toHex(aes.encrypt(imsi));
		String msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
		String phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
		String pin_e = AesCipher.toHex(aes2.encrypt(pin));
		String userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
		String dealerCode_e = AesCipher.toHex(aes.encrypt(dealerCode));
		String narration_e = AesCipher.toHex(aes.encrypt(narration));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.toHex(aes2.encrypt(recipientAcc));
		}
		JSONObject responseObj = new JSONObject();

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_e)));
			nameValuePairs.add(new BasicNameValuePair("trxid", dealerId));			
			nameValuePairs.add(new BasicNameValuePair("catid", dealerCode_e));
			nameValuePairs.add(new BasicNameValuePair("narration", narration_e));
			nameValuePairs.add(new BasicNameValuePair("extra", selectedAccNum));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}
	
	/**
	 * Fetches and parses a JSON object from any URL through a plain URLConnection, with no
	 * credentials or parameters. Open and read errors reach the caller as IOException and a body
	 * that is not a JSON object as JSONException.
	 */
	public static JSONObject fetchJsonFromUrl(String mURL) throws IOException, JSONException {
		
		URL url;
		URLConnection conn;
		String line;
							
		url = new URL(mURL);
		conn = url.openConnection();
 
		
		StringBuilder sb = new StringBuilder();
		// InputStreamReader without a charset decodes with the platform default, which is UTF-8 on
		// Android.
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		try {
		// readLine drops line terminators, so a multi-line body is joined into one line; JSON
		// stays valid because breaks between tokens are only whitespace. The reader is closed in
		// finally even when a read fails.
		while ((line = reader.readLine()) != null) {
		sb.append(line);
		}
		} finally {
			reader.close();
		}
 
		JSONObject json = new JSONObject(sb.toString());
 
		return json;
	}
	
	
	/**
	 * Fetches accounts for the tab named by tabid, which is sent plain as accts. Encryption
	 * follows sendBudgetsList: identity values with the caller's cipher, PIN and accounts with the
	 * application cipher, an empty recipient left empty, and only post-encryption failures caught.
	 */
	public static JSONObject fetchAccounts(Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin, String recipientAcc, String tabid) throws IOException {
		String remAcc_e = recipientAcc;
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.toHex(aes.encrypt(imsi));
		String phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
		String msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
		String pin_e = AesCipher.toHex(aes2.encrypt(pin));
		String userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.toHex(aes2.encrypt(recipientAcc));
		}
		JSONObject responseObj = new JSONObject();

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_e)));
			
			nameValuePairs.add(new BasicNameValuePair("accts", tabid));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}
	
	/**
	 * Posts a payment with a country value and declares no exceptions: cipher construction and
	 * every encryption sit inside the try, so any failure returns the empty JSONObject. The
	 * country string is sent twice, under country and under extra, and trxk is taken from the
	 * caller rather than generated.
	 */
	public static JSONObject sendCountryPayment(Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin, String recipientAcc, double paid, String country, int catid, 
			String trxk, String svc_auth_ref, String svc_auth_code) {
		JSONObject responseObj = new JSONObject();

		try {
			AesCipher aes2 = new AesCipher(app);
			String imsi_e = AesCipher.toHex(aes.encrypt(imsi));
			String msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
			String pin_e = AesCipher.toHex(aes2.encrypt(pin));
			String userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
			String remAcc_e = !recipientAcc.equals("") ? AesCipher.toHex(aes2.encrypt(recipientAcc)) : recipientAcc;
			// paid is encrypted from String.valueOf(double), so 250 becomes "250.0" and 12000000
			// becomes "1.2E7" before encryption; catid is encrypted from its decimal digits.
			String paid_e = AesCipher.toHex(aes.encrypt(String.valueOf(paid)));
			String catid_e = AesCipher.toHex(aes.encrypt(String.valueOf(catid)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			// the phone id goes out unencrypted here
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(paid_e)));			
			nameValuePairs.add(new BasicNameValuePair("country", country));
			nameValuePairs.add(new BasicNameValuePair("extra", country));
			nameValuePairs.add(new BasicNameValuePair("catid", catid_e));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
			
			// svc_auth_ref is sent in plain text on every call; svc_auth_code is added only for a
			// non-empty code, encrypted with the caller's cipher.
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
			
			
			if(!svc_auth_code.equals("")){
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(aes.encrypt(svc_auth_code))));
			}

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}

	/**
	 * Fetches items by type, category and service name, all three sent plain. Encryption and the
	 * fallback to the empty object after a post or parse failure follow fetchAccounts.
	 */
	public static JSONObject fetchByCategory(Context mContext,
			AesCipher aes, MyApplication app, String svc_code, String phone_id,
			String imsi, String msisdn, String userAcc, String pin,
			String recipientAcc, int fetchtype, int fetchcat, String fetchsvc, String extra) throws IOException {
		String remAcc_e = recipientAcc;
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.toHex(aes.encrypt(imsi));
		String phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
		String msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
		String pin_e = AesCipher.toHex(aes2.encrypt(pin));
		String userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);

		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.toHex(aes2.encrypt(recipientAcc));
		}

		JSONObject responseObj = new JSONObject();

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_e)));			
			nameValuePairs.add(new BasicNameValuePair("fetchtype", String.valueOf(fetchtype)));
			nameValuePairs.add(new BasicNameValuePair("fetchcat", String.valueOf(fetchcat)));
			nameValuePairs.add(new BasicNameValuePair("fetchsvc", fetchsvc));			
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
			// The extra pair is left out entirely when extra is empty, rather than sent with an
			// empty value.
			if(!extra.equals("")){
				nameValuePairs.add(new BasicNameValuePair("extra", extra));
			}

			String response_json = ApiClient.post(mContext, nameValuePairs);
			String logMessage = "APP SAVINS  1234>>>>>>>>>>"+svc_code+">>>>>>>>>>>>>>>" + response_json;
			
			response_json = response_json.trim();

			responseObj = new JSONObject(response_json);

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}
	
	/**
	 * Activates a product under code MBACT with authplatform fixed at 1. Both account slots are
	 * application-cipher encryptions of "0", and the amount is the decodeLocalizedString zero.
	 * There is no try here, so IOException and JSONException reach the caller.
	 */
	public static JSONObject activateProduct(Context mContext,
			AesCipher aes, MyApplication app, int product, String phone_id, String imsi,
			String msisdn, String pin, String newPin, String dialcode, 
			String svc_auth_ref, String act_code) throws IOException, JSONException {
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.toHex(aes.encrypt(imsi));
		String msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
		String phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
		String pin_e = AesCipher.toHex(aes2.encrypt(pin));
		// The new PIN uses the caller's cipher while the current PIN uses the application cipher,
		// the same split changePin makes.
		String newPin_e = AesCipher.toHex(aes.encrypt(newPin));
		String userAcc_e = AesCipher.toHex(aes2.encrypt("0"));
		String remAcc_e = AesCipher.toHex(aes2.encrypt("0"));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		nameValuePairs.add(new BasicNameValuePair("svc_code", "MBACT"));			
					
		nameValuePairs.add(new BasicNameValuePair("product", String.valueOf(product)));
		nameValuePairs.add(new BasicNameValuePair("authplatform", String.valueOf(1)));
		nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
		nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
		nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
		nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
		
		nameValuePairs.add(new BasicNameValuePair("newPin", newPin_e));
		nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
		nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
		nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount_e)));			
		
		nameValuePairs.add(new BasicNameValuePair("dialcode", dialcode));
		nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
		nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
		
		nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
		
		// act_code is encrypted and sent on every call, even when empty, since the emptiness test
		// comes only after it.
		nameValuePairs.add(new BasicNameValuePair("act_code", AesCipher.toHex(aes.encrypt(act_code))));	
		
		nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
		
		// When act_code is non-empty the same code is encrypted again with the caller's cipher and
		// sent as svc_auth_code, so one value fills both fields.
		if(!act_code.equals("")){				
			nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(aes.encrypt(act_code))));
		}

		String response_json = ApiClient.post(mContext, nameValuePairs).trim();

		return new JSONObject(response_json);
	}
	
	/**
	 * Posts a funds transfer under code PSUSRSQA and declares no exceptions: any failure inside
	 * the try returns the empty JSONObject. The payment method picks which fields are encrypted
	 * and with which cipher; amount and catid always use the caller's cipher, and trxk is the
	 * caller's value.
	 */
	public static JSONObject transferFunds(Context mContext,AesCipher aes,MyApplication app,String phone_id, String imsi, 
			String msisdn, String userAcc, String pin, String remAcc, double amount, 
			String remMobileNetwork, int catid, String trxk, String svc_auth_ref, String svc_auth_code, String remmcode, int paymethod) {
		
		JSONObject responseObj = new JSONObject();
		try {
			String pin_e;
			String userAcc_e;
			String remAcc_e;			
			String msisdn_e;
			String imsi_e;
			String phone_id_e;
			
			if(paymethod==2){
				// pay method 2: account and PIN are sent as given, device details as "0"
				remAcc_e = AesCipher.toHex(aes.encrypt(remAcc));
				// For method 2 the three device slots are the caller-cipher encryption of "0",
				// computed separately; the msisdn, imsi and phone_id arguments are not used on
				// this path.
				msisdn_e = AesCipher.toHex(aes.encrypt("0"));
				imsi_e = AesCipher.toHex(aes.encrypt("0"));
				phone_id_e = AesCipher.toHex(aes.encrypt("0"));
				userAcc_e = userAcc;
				pin_e = pin;
	    	}else{
	    		// Any method other than 2, for example 1, builds a cipher from the application for
	    		// the PIN and both accounts and encrypts the real identifiers with aes.
	    		AesCipher aes2 = new AesCipher(app); 
				
				pin_e = AesCipher.toHex(aes2.encrypt(pin));
				userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
				remAcc_e = AesCipher.toHex(aes2.encrypt(remAcc));
				msisdn_e = AesCipher.toHex(aes.encrypt(msisdn));
				imsi_e = AesCipher.toHex(aes.encrypt(imsi));
				phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
	    	}
			
			// The amount text comes from String.valueOf(double): 1500 becomes "1500.0" and
			// 10000000 becomes "1.0E7" before encryption, so the server must accept both
			// notations.
			String amountsend_e = AesCipher.toHex(aes.encrypt(String.valueOf(amount)));
			
			String catid_e = AesCipher.toHex(aes.encrypt(String.valueOf(catid)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", "PSUSRSQA"));
			
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", remAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amountsend_e)));
			// mno_code carries remMobileNetwork in plain text, next to the encrypted catid.
			nameValuePairs.add(new BasicNameValuePair("mno_code", remMobileNetwork));
			nameValuePairs.add(new BasicNameValuePair("catid", catid_e));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
			
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
			
			// svc_auth_code and mcode are optional pairs: each is added only when its string is
			// non-empty, and both strings must be non-null because equals is called on them.
			if(!svc_auth_code.equals("")){
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(aes.encrypt(svc_auth_code))));				
			}
	        
	        // paymethod is encrypted from its digits with the caller's cipher on every call, so
	        // the value that chose the layout above also travels in encrypted form.
	        nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.toHex(aes.encrypt(String.valueOf(paymethod)))));
	        
	        if(!remmcode.equals("")){
	        	nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.toHex(aes.encrypt(remmcode))));
	        }

			// network errors end in the catch below
			String jsonResult = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(jsonResult);
		} catch (Exception chkae) {
			return responseObj;
		}
	}
	
	/**
	 * Posts a payment that adds currency, a payment reference (as extra), extra2, a save flag and
	 * loan terms, and returns the empty JSONObject on any failure. Pay method 2 keeps the PIN and
	 * user account as passed with imsi and msisdn "0"; other methods encrypt PIN and account with
	 * an application cipher and use the real imsi and msisdn.
	 */
	public static JSONObject sendExtendedPayment(
			Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin,
			String recipientAcc, double paid, String currency, String paymentRef,
			String saveacc, int catid, 
			String trxk, String svc_auth_ref, String svc_auth_code, String loanterms, String extra2, int paymethod) {
		JSONObject responseObj = new JSONObject();
		// imsiValue starts as "0", so pay method 2 encrypts a zero; the else branch replaces it
		// with the real imsi before the shared encryption step.
		String imsiValue = "0";

		try {
			String userAcc_e;
			String pin_e;
			String msisdnValue;
			if(paymethod==2){
				// the recipient account is encrypted but not sent
				AesCipher.toHex(aes.encrypt(recipientAcc));
				userAcc_e = userAcc;
				pin_e = pin;
				msisdnValue = "0";
	    	}else{
	    		AesCipher aes2 = new AesCipher(app);
				pin_e = AesCipher.toHex(aes2.encrypt(pin));
				userAcc_e = AesCipher.toHex(aes2.encrypt(userAcc));
				// the recipient account is encrypted but not sent
				AesCipher.toHex(aes2.encrypt(recipientAcc));
				imsiValue = imsi;
				msisdnValue = msisdn;
	    	}

			String imsi_e = AesCipher.toHex(aes.encrypt(imsiValue));
			String phone_id_e = AesCipher.toHex(aes.encrypt(phone_id));
			String msisdn_e = AesCipher.toHex(aes.encrypt(msisdnValue));
			String paid_e = AesCipher.toHex(aes.encrypt(String.valueOf(paid)));
			String catid_e = AesCipher.toHex(aes.encrypt(String.valueOf(catid)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			// The recipientAcc slot repeats userAcc_e, so both account pairs carry the user's
			// account value.
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(paid_e)));			
			nameValuePairs.add(new BasicNameValuePair("currency", currency));
			nameValuePairs.add(new BasicNameValuePair("extra", paymentRef));			
			nameValuePairs.add(new BasicNameValuePair("extra2", extra2));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveacc));
			nameValuePairs.add(new BasicNameValuePair("catid", catid_e));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.iterationTime)));
			
			
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
			
			
			if(!svc_auth_code.equals("")){
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.toHex(aes.encrypt(svc_auth_code))));
			}
			
	        nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.toHex(aes.encrypt(String.valueOf(paymethod)))));
	        
	        // loanterms, when non-empty, is encrypted with the caller's cipher and sent under the
	        // name mcode.
	        if(!loanterms.equals("")){
	        	nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.toHex(aes.encrypt(loanterms))));
	        }

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {

			return responseObj;
		}
	}

    /**
     * The leading slash makes Class.getResourceAsStream resolve this path from the classpath root
     * rather than from RsaCipher's package.
     */
    private static final String RSA_PUB_KEY_PATH = "/assets/public.key";
    /**
     * These codes are each used by one method below: INIT by loadInitialAppData, PFSQ by
     * fetchSecurityQuestion, PFUSRSQ by the first fetchUserSecurity, MKFCD by sendFcdRequest,
     * MKINREG by registerCustomer, INOPENACC by openAccount and CCPv2 by sendCcpRequest.
     */
    private static final String SVC_CODE_INIT = "INIT";
    private static final String SVC_CODE_GET_SQ = "PFSQ";
    private static final String SVC_CODE_GET_SUS_SQ = "PFUSRSQ";
    private static final String SVC_CODE_MKFCD = "MKFCD";
    private static final String SVC_CODE_MKINREG = "MKINREG";
    private static final String SVC_CODE_INOPENACC = "INOPENACC";
    private static final String SVC_CODE_CCP = "CCPv2";

    /**
     * Posts an event for a caller-chosen service code. Customer name and document number are
     * encrypted, doctype is plain, and there is no dialcode, trxk or release pair. The encryptions
     * run before the try, so a cipher failure propagates to the caller instead of being caught.
     */
    public static JSONObject sendEventRequest(Context context, AesCipher cipher, String svcCode, String pid, String pimsi, String accblc, String custname, String docnum, String doctype) throws IOException {
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpid = AesCipher.toHex(cipher.encrypt(pid));
        // The account balance value is encrypted once and that single ciphertext fills five slots:
        // msisdn, pin, userAcc, recipientAcc and amount.
        String cdaccblc = AesCipher.toHex(cipher.encrypt(accblc));
        String cddocnum = AesCipher.toHex(cipher.encrypt(docnum));
        String cdcustname = AesCipher.toHex(cipher.encrypt(custname));
        JSONObject result = new JSONObject();
        try {
            List<NameValuePair> params = new ArrayList(2);
            params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
            params.add(new BasicNameValuePair("svc_code", svcCode));
            params.add(new BasicNameValuePair("phone_id", cdpid));
            params.add(new BasicNameValuePair("imsi", cdpimsi));
            params.add(new BasicNameValuePair("msisdn", cdaccblc));
            params.add(new BasicNameValuePair("cust_name", cdcustname));
            params.add(new BasicNameValuePair("docnum", cddocnum));
            params.add(new BasicNameValuePair("pin", cdaccblc));
            params.add(new BasicNameValuePair("userAcc", cdaccblc));
            params.add(new BasicNameValuePair("recipientAcc", cdaccblc));
            params.add(new BasicNameValuePair("amount", String.valueOf(cdaccblc)));
            params.add(new BasicNameValuePair("doctype", doctype));
            // This request goes through ApiClient.sendRequest rather than ApiClient.post. result
            // is replaced only after a successful parse, so a JSONException (ignored) or any other
            // exception (logged via UiHelper.logError) leaves the empty object to be returned.
            String raw = ApiClient.sendRequest(context, params).trim();
            result = new JSONObject(raw);
        } catch (JSONException ignored) {
        } catch (Exception e) {
            UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", e);
        }
        return result;
    }

    /**
     * Posts a product request with platform fixed at "1" and an lu value encoded by
     * UiHelper.encryptedNumber from 1. The PIN uses a cipher built from the application; identity
     * values use the caller's cipher, and the encrypted msisdn fills msisdn, userAcc and
     * recipientAcc. authplatform follows productType: 2 gives 2, others 1.
     */
    public static JSONObject sendProductRequest(Context context, AesCipher cipher, MyApplication myApplication, int productType, String svcCode, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(myApplication);
        int authPlatform = productType == 2 ? 2 : 1;
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android 10 (API level 29, VERSION_CODES.Q) and later the imei value is "DR" followed
        // by the session's installation id; on API 28 and below AppUtils.getSimSubscriberIds
        // supplies it. Either text is then encrypted with the caller's cipher and sent as the imei
        // pair.
        String imei = AesCipher.toHex(cipher.encrypt(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? UiHelper.builderOf("DR").append(myApplication.getSession().installationId).toString() : AppUtils.getSimSubscriberIds(context)));
        String cdpid = AesCipher.toHex(cipher.encrypt(pid));
        String cdmsisdn = AesCipher.toHex(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.toHex(cipher1.encrypt(pin));
        // amount and lu both come from UiHelper.encryptedNumber with the caller's cipher, from 0
        // and 1 respectively.
        String amount = UiHelper.encryptedNumber(0, cipher);
        String lu = UiHelper.encryptedNumber(1, cipher);
        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", svcCode));
        params.add(new BasicNameValuePair("platform", "1"));
        params.add(new BasicNameValuePair("lu", lu));
        params.add(new BasicNameValuePair("product", String.valueOf(productType)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(authPlatform)));
        params.add(new BasicNameValuePair("phone_id", cdpid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdmsisdn));
        params.add(new BasicNameValuePair("pin", cdpin));
        params.add(new BasicNameValuePair("userAcc", cdmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipher)));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        params.add(new BasicNameValuePair("imei", imei));
        String raw = ApiClient.sendRequest(context, params);
        String b = new StringBuilder().append("APP>>>>>>>>>>>>>>>>>>>>>>>>>>").append(pid).append(">>>>").append(raw).toString();
        raw = raw.trim();
        return new JSONObject(raw);
    }

    /**
     * Registers a customer under SVC_CODE_MKINREG. Here the PIN is encrypted with the caller's
     * cipher rather than an application cipher, and phone_id is sent as passed. The encrypted
     * msisdn fills msisdn, userAcc and recipientAcc.
     */
    public static JSONObject registerCustomer(Context context, AesCipher cipher, MyApplication myApplication, int productType, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(myApplication);
        int authPlatform = productType == 2 ? 2 : 1;
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpmsisdn = AesCipher.toHex(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.toHex(cipher.encrypt(pin));
        String amount = UiHelper.encryptedNumber(0, cipher);

        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_MKINREG));
        params.add(new BasicNameValuePair("product", String.valueOf(productType)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(authPlatform)));
        params.add(new BasicNameValuePair("phone_id", pid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        params.add(new BasicNameValuePair("pin", cdpin));
        params.add(new BasicNameValuePair("userAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));


        // trxk is generated from the caller's cipher and handed to UiHelper.addPairAndTrim
        // together with the list, whose text result is parsed directly.
        String raw = UiHelper.addPairAndTrim(params, new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipher)), context, params);
        return new JSONObject(raw);
    }

    /**
     * Opens an account under SVC_CODE_INOPENACC using only the caller's cipher, the PIN included;
     * phone_id is sent as passed and authplatform follows productType as in registerCustomer.
     */
    public static JSONObject openAccount(Context context, AesCipher cipher, int productType, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        int authPlatform = productType == 2 ? 2 : 1;
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpmsisdn = AesCipher.toHex(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.toHex(cipher.encrypt(pin));
        String amount = UiHelper.encryptedNumber(0, cipher);
        String raw;
        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_INOPENACC));
        params.add(new BasicNameValuePair("product", String.valueOf(productType)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(authPlatform)));
        params.add(new BasicNameValuePair("phone_id", pid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        params.add(new BasicNameValuePair("pin", cdpin));
        params.add(new BasicNameValuePair("userAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        // The list ends at dialcode with no trxk or release pair; the trimmed reply from
        // ApiClient.sendRequest is parsed, and failures reach the caller.
        raw = ApiClient.sendRequest(context, params).trim();
        return new JSONObject(raw);
    }



    /**
     * Sends a CCPv2 request in which the msisdn is protected with RSA rather than AES: the public
     * key is read from the classpath resource, the msisdn bytes are encrypted and hex-encoded by
     * RsaCipher.toHex. imsi and phone_id are sent as passed, amount is a plain "0" and trxk is the
     * current millisecond time.
     */
    public static JSONObject sendCcpRequest(Context context, String pid, String pimsi, String pmsisdn, String pin, String dialcode, String extra) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String b = "<<<<< >>>>>>>>>>> " + extra;
        InputStream keyIn = RsaCipher.class.getResourceAsStream(RSA_PUB_KEY_PATH);
        ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(keyIn));
        PublicKey publicKey = null;
        try {
            // The resource must hold two serialized BigInteger objects, modulus first and exponent
            // second. Any read, cast or key-factory failure is rethrown as RuntimeException, and
            // finally closes the stream either way.
            BigInteger modulus = (BigInteger) inputStream.readObject();
            BigInteger exponent = (BigInteger) inputStream.readObject();
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            publicKey = fact.generatePublic(rsaPublicKeySpec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            inputStream.close();
        }
        Cipher ecipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ecipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding is randomized, so the same msisdn encrypts to different bytes on
        // each call, and one doFinal accepts at most the modulus length in bytes minus 11, for
        // example 245 bytes for a 2048-bit key. getBytes uses the platform default charset.
        byte[] enMobile = ecipher.doFinal(pmsisdn.getBytes());
        String enMobile_hex = RsaCipher.toHex(enMobile);

        String cdpimsi = String.valueOf(0);
        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_CCP));
        params.add(new BasicNameValuePair("phone_id", pid));
        params.add(new BasicNameValuePair("imsi", pimsi));

        b = "<<<<< >>>>>>>>>>> " + pimsi;

        // The RSA hex fills msisdn, pin, userAcc and recipientAcc; the pin and extra arguments are
        // appended at the end as plain pairs.
        params.add(new BasicNameValuePair("msisdn", enMobile_hex));
        params.add(new BasicNameValuePair("pin", enMobile_hex));
        params.add(new BasicNameValuePair("userAcc", enMobile_hex));
        params.add(new BasicNameValuePair("recipientAcc", enMobile_hex));
        params.add(new BasicNameValuePair("amount", cdpimsi));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("pin", pin));
        params.add(new BasicNameValuePair("extra", extra));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP CCP>>>>>>>>>>>>>>>>>>>>>>>>>>" + pid + ">>>>" + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    /**
     * Fetches a security question under SVC_CODE_GET_SQ with the caller's cipher. The key resource
     * is read and parsed first, as in sendCcpRequest, so a missing or malformed key ends the call
     * with RuntimeException before any request is built.
     */
    public static JSONObject fetchSecurityQuestion(Context context, AesCipher cipher, String pid, String pimsi, String pmsisdn, String pin, String dialcode, String trxk) throws IOException, JSONException {
        String b = "<<<<< >>>>>>>>>>> trxk ::::" + trxk;
        InputStream keyIn = RsaCipher.class.getResourceAsStream(RSA_PUB_KEY_PATH);
        ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(keyIn));
        try {
            BigInteger modulus = (BigInteger) inputStream.readObject();
            BigInteger exponent = (BigInteger) inputStream.readObject();
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            fact.generatePublic(rsaPublicKeySpec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            inputStream.close();
        }

        String amount = String.valueOf(0);
        // The encrypted msisdn fills msisdn, pin, userAcc and recipientAcc; amount is a plain "0"
        // and trxk is the caller's value, not a generated token.
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpid = AesCipher.toHex(cipher.encrypt(pid));
        String cdpmsisdn = AesCipher.toHex(cipher.encrypt(pmsisdn));

        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_GET_SQ));
        params.add(new BasicNameValuePair("phone_id", cdpid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        params.add(new BasicNameValuePair("pin", cdpmsisdn));
        params.add(new BasicNameValuePair("userAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        params.add(new BasicNameValuePair("trxk", trxk));
        params.add(new BasicNameValuePair("pin", pin));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP FETCH SECURITY>>>>>>>>>>>>>>>>>>>>>>>>>> :::: " + cdpid + ">>>> :::: " + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    // fetch the user's security question
    public static JSONObject fetchUserSecurity(Context context, AesCipher cipher, MyApplication myApplication, String pid, String pimsi, String pmsisdn, String pin, String dialcode, String trxk) throws IOException, JSONException {
        // The key resource is parsed first here too, so a bad key stops the call with
        // RuntimeException before the request is built.
        String b = "<<<<< >>>>>>>>>>> trxk ::::" + trxk;
        InputStream keyIn = RsaCipher.class.getResourceAsStream(RSA_PUB_KEY_PATH);
        ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(keyIn));
        try {
            BigInteger modulus = (BigInteger) inputStream.readObject();
            BigInteger exponent = (BigInteger) inputStream.readObject();
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            fact.generatePublic(rsaPublicKeySpec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            inputStream.close();
        }
        // Identity values use the caller's cipher, while pin, userAcc and recipientAcc each get a
        // separate application-cipher encryption of "0" rather than the pin argument.
        AesCipher cipher2 = new AesCipher(myApplication);
        String amount = String.valueOf(0);
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpid = AesCipher.toHex(cipher.encrypt(pid));
        String cdpmsisdn = AesCipher.toHex(cipher.encrypt(pmsisdn));
        String cduserAcc = AesCipher.toHex(cipher2.encrypt("0"));
        String cdrecipientAcc = AesCipher.toHex(cipher2.encrypt("0"));
        String cdpin = AesCipher.toHex(cipher2.encrypt("0"));

        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_GET_SUS_SQ));
        params.add(new BasicNameValuePair("phone_id", cdpid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        params.add(new BasicNameValuePair("pin", cdpin));
        params.add(new BasicNameValuePair("userAcc", cduserAcc));
        params.add(new BasicNameValuePair("recipientAcc", cdrecipientAcc));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        params.add(new BasicNameValuePair("trxk", trxk));
        params.add(new BasicNameValuePair("pin", cdpin));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP FETCH SECURITY>>>>>>>>>>>>>>>>>>>>>>>>>> :::: " + cdpid + ">>>> :::: " + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    /**
     * Builds the INIT request carrying device identity, location, the push token and five
     * last-update dates from HomeCardsConfig, and throws on key, cipher, network or parse failure.
     * The msisdn is protected twice, first with RSA and then with AES, while identity and
     * coordinates use a cipher built from the application with the true flag.
     */
    public static JSONObject loadInitialAppData(Context context, MyApplication myApplication, String time, double vLatitude, double vLongitude, HomeCardsConfig filter, String platform) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String b;
        PublicKey publicKey = null;
        String pid = "";
        String pimsi = "";
        String pmsisdn = "";
        // Both identifiers are looked up before the session test, and the branches below may
        // overwrite them with "0".
        pimsi = AppUtils.getSubscriberIdentifier(context, myApplication);
        pid = InstallationId.getInstallationId(context);

        // && binds before ||, so the branch is taken when the session is non-null and filtered, or
        // whenever it is linked; a session that is neither takes the else and sends "0" for all
        // three identifiers.
        if (myApplication.getSession() != null
                && myApplication.getSession().isFiltered || myApplication.getSession().isLinked) {
            // Inside the branch real identifiers are kept only when the session has a non-empty
            // phone number; otherwise all three fall back to "0" just as in the outer else.
            if (myApplication.getSession().phoneNumber != null && !myApplication.getSession().phoneNumber.equals("")){
                pmsisdn = myApplication.getSession().phoneNumber;
            } else {
                pimsi = "0";
                pid = "0";
                pmsisdn = "0";
            }
        } else {
            pimsi = "0";
            pid = "0";
            pmsisdn = "0";
        }

        String fcmtoken = "";
        // fcmtoken stays "" unless HomeActivity.fcmToken is non-null and non-empty, in which case
        // it is sent plain as extra2.
        if (HomeActivity.fcmToken != null && !HomeActivity.fcmToken.equals("")){
            if (HomeActivity.fcmToken.length() > 0){
                fcmtoken = HomeActivity.fcmToken;
            }
        }
        b = "   " + fcmtoken;
        InputStream keyIn = RsaCipher.class.getResourceAsStream(RSA_PUB_KEY_PATH);
        ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(keyIn));
        try {
            BigInteger modulus = (BigInteger) inputStream.readObject();
            BigInteger exponent = (BigInteger) inputStream.readObject();
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            publicKey = fact.generatePublic(rsaPublicKeySpec);

        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            inputStream.close();
        }
        AesCipher cipher = new AesCipher(myApplication, true);
        Cipher ecipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ecipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The msisdn, possibly "0", is RSA-encrypted and hex-encoded, then that hex text is
        // encrypted again with the AES cipher, so msisdn, userAcc and recipientAcc carry two
        // layers.
        byte[] enMobile = ecipher.doFinal(pmsisdn.getBytes());
        String enMobile_hex = RsaCipher.toHex(enMobile);
        String cdpmsisdn = AesCipher.toHex(cipher.encrypt(enMobile_hex));
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpid = AesCipher.toHex(cipher.encrypt(pid));
        // Coordinates are encrypted from String.valueOf(double), so a latitude of -1.2864 is
        // encrypted as "-1.2864" and 0 as "0.0".
        String lat = AesCipher.toHex(cipher.encrypt(String.valueOf(vLatitude)));
        String lng = AesCipher.toHex(cipher.encrypt(String.valueOf(vLongitude)));
        String amount = String.valueOf(0);
        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_INIT));
        params.add(new BasicNameValuePair("phone_id", cdpid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        // pin is a fresh encryption of "0" with the same flagged cipher, while amount stays a
        // plain "0".
        params.add(new BasicNameValuePair("pin", AesCipher.toHex(cipher.encrypt("0"))));
        params.add(new BasicNameValuePair("userAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", myApplication.getSession().countryCode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("extra", time));
        params.add(new BasicNameValuePair("extra2", fcmtoken));
        params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        params.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        // Each HomeCardsConfig date is formatted by AppUtils.formatShortDate and sent plain under
        // its own short name: sh, soffers, ss, sf and sdeals; filter must not be null.
        params.add(new BasicNameValuePair("sh", AppUtils.formatShortDate(filter.shDate)));
        params.add(new BasicNameValuePair("soffers", AppUtils.formatShortDate(filter.offersDate)));
        params.add(new BasicNameValuePair("ss", AppUtils.formatShortDate(filter.spDate)));
        params.add(new BasicNameValuePair("sf", AppUtils.formatShortDate(filter.forexDate)));
        params.add(new BasicNameValuePair("sdeals", AppUtils.formatShortDate(filter.dealsDate)));
        // trxk here is the current millisecond time rather than a generated token.
        params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP loadInitialAppData>>>>>>>>>>>>>>>>>>>>>>>>>>top:" + cdpid + ">>>>" + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    /**
     * Posts under SVC_CODE_MKFCD with authplatform from AppUtils.getLoginStatus. The PIN uses an
     * application cipher, imsi and msisdn the caller's cipher, phone_id is sent as passed, and the
     * encrypted msisdn also fills both account slots.
     */
    public static JSONObject sendFcdRequest(Context context, AesCipher cipher, MyApplication myApplication, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(myApplication);
        String cdpimsi = AesCipher.toHex(cipher.encrypt(pimsi));
        String cdpmsisdn = AesCipher.toHex(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.toHex(cipher1.encrypt(pin));
        String amount = UiHelper.encryptedNumber(0, cipher);
        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_MKFCD));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(myApplication))));
        params.add(new BasicNameValuePair("phone_id", pid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        params.add(new BasicNameValuePair("pin", cdpin));
        params.add(new BasicNameValuePair("userAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipher)));

        // The release pair is handed to UiHelper.addPairAndTrim together with the list, after trxk
        // was already added to it.
        String raw = UiHelper.addPairAndTrim(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), context, params);
        return new JSONObject(raw);
    }

	/**
	 * Searches markets with no encryption: category and level go out as search and search2 and
	 * searchtype as given, with handler and task names under the SEARCH code.
	 */
	public static JSONObject fetchMarkets(Context ctx,String dialCode,String category,String level,String searchtype) throws IOException, JSONException {
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", "SEARCH"));
        params.add(new BasicNameValuePair("handler", "Markets"));
        params.add(new BasicNameValuePair("task", "fetchMarkets"));
        params.add(new BasicNameValuePair("dialcode", dialCode));
        params.add(new BasicNameValuePair("search", category));
        params.add(new BasicNameValuePair("search2", level));
        params.add(new BasicNameValuePair("searchtype", searchtype));
        

        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));

        // The reply comes through AppUtils.getResponseString rather than ApiClient and is trimmed
        // before parsing; failures reach the caller.
        String resp= AppUtils.getResponseString(ctx, params);
        String x= "APP FETCH BANK BRANCHES>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + resp;
        
        resp = resp.trim();
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }

    /**
     * Fetches tariffs of the given type; credentials go out under both name pairs, and everything
     * is sent plain.
     */
    public static JSONObject fetchTariffs(Context ctx,String dialCode,int type,String id) throws IOException, JSONException {
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASS"));

        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", "INVST"));
        params.add(new BasicNameValuePair("handler", "Tariffs"));
        params.add(new BasicNameValuePair("task", "fetchTariff"));
        params.add(new BasicNameValuePair("TYPE", String.valueOf(type)));
        params.add(new BasicNameValuePair("dialcode", dialCode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
        // search is added only when id is non-empty, so an empty id sends no search pair at all;
        // id must not be null.
        if(!id.equals("")){params.add(new BasicNameValuePair("search",id));}

        String resp= AppUtils.getResponseString(ctx, params);
        resp = resp.trim();
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }
    
    /**
     * Fetches tutorials of a type with the same credential pairs as fetchTariffs and no
     * encryption; the reply text is parsed directly.
     */
    public static JSONObject fetchTutorials(Context ctx,String dialCode,int type) throws IOException, JSONException {
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASS"));

        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", "INVST"));
        params.add(new BasicNameValuePair("handler", "Tutorials"));
        params.add(new BasicNameValuePair("task", "fetchTutorial"));
        params.add(new BasicNameValuePair("TYPE", String.valueOf(type)));
        params.add(new BasicNameValuePair("dialcode", dialCode));

        // appends the last pair to the list and sends the request
        String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), ctx, params);
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    } 
    
    /**
     * Submits a product-2 payment with an amount and a market target amount. phone_id is sent as
     * passed; imsi, msisdn and both amounts use the caller's cipher; the PIN and the msisdn used
     * as account use an application cipher, and that account ciphertext fills both userAcc and
     * recipientAcc.
     */
    public static JSONObject submitPaymentWithCoords(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,double amount,double marketTargetAmount,int extra,int extra2) throws IOException, JSONException {

        int product;

        AesCipher stationAuther = new AesCipher(myapp);

        product = 2;

        byte[] encryptedImsi = cipher.encrypt(imsi);
        String imsi_ = AesCipher.toHex(encryptedImsi);

        byte[] encryptedMsisdn = cipher.encrypt(msisdn);
        String msisdn_ = AesCipher.toHex(encryptedMsisdn);

        byte[] encryptedClientPin = stationAuther.encrypt(pin);
        String pin_ = AesCipher.toHex(encryptedClientPin);

        byte[] encryptedUserAcc = stationAuther.encrypt(msisdn);
        String userAcc_ = AesCipher.toHex(encryptedUserAcc);

        // Amounts are encrypted from String.valueOf(double): 1000 becomes "1000.0" and 0.5 stays
        // "0.5".
        byte[] encryptedAmount = cipher.encrypt(String.valueOf(amount));
        String amount_ = AesCipher.toHex(encryptedAmount);

        byte[] encryptedMarketAmount = cipher.encrypt(String.valueOf(marketTargetAmount));
        String mktamt_ = AesCipher.toHex(encryptedMarketAmount);

        // extra2 becomes amountsrc and extra becomes duration, each encoded by
        // UiHelper.decodeLocalizedString with the caller's cipher.
        String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
        String duration = UiHelper.decodeLocalizedString(extra, cipher);

        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", service_code));
        params.add(new BasicNameValuePair("product", String.valueOf(product)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(myapp))));
        params.add(new BasicNameValuePair("phone_id", phone_id));
        params.add(new BasicNameValuePair("imsi", imsi_));
        params.add(new BasicNameValuePair("msisdn", msisdn_));
        params.add(new BasicNameValuePair("pin", pin_));
        params.add(new BasicNameValuePair("userAcc", userAcc_));
        params.add(new BasicNameValuePair("recipientAcc", userAcc_));
        params.add(new BasicNameValuePair("amount", amount_));
        params.add(new BasicNameValuePair("mktargetamt", mktamt_));
        params.add(new BasicNameValuePair("amountsrc", amountsrc));
        params.add(new BasicNameValuePair("duration", duration));
        params.add(new BasicNameValuePair("dialcode", myapp.getSession().countryCode));

        String time_stamp = AppUtils.generateTimestampToken(cipher);
        params.add(new BasicNameValuePair("trxk", time_stamp));

        // The release pair goes to UiHelper.appendAndRequest with the list, after trxk was added
        // directly.
        String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), ctx, params);
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }
    
    /**
     * Follows submitPaymentWithCoords without the market target, except that phone_id is encrypted
     * with the caller's cipher here.
     */
    public static JSONObject submitPaymentWithAmount(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,double amount,int extra,int extra2) throws IOException, JSONException {

        int product;

        AesCipher stationAuther = new AesCipher(myapp);

        product = 2;

        byte[] encryptedImsi = cipher.encrypt(imsi);
        String imsi_ = AesCipher.toHex(encryptedImsi);
        
        byte[] encryptedPhoneId = cipher.encrypt(phone_id);
        String phone_id_ = AesCipher.toHex(encryptedPhoneId);

        byte[] encryptedMsisdn = cipher.encrypt(msisdn);
        String msisdn_ = AesCipher.toHex(encryptedMsisdn);

        byte[] encryptedClientPin = stationAuther.encrypt(pin);
        String pin_ = AesCipher.toHex(encryptedClientPin);

        byte[] encryptedUserAcc = stationAuther.encrypt(msisdn);
        String userAcc_ = AesCipher.toHex(encryptedUserAcc);

        byte[] encryptedAmount = cipher.encrypt(String.valueOf(amount));
        String amount_ = AesCipher.toHex(encryptedAmount);

        
        String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
        String duration = UiHelper.decodeLocalizedString(extra, cipher);

        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", service_code));
        params.add(new BasicNameValuePair("product", String.valueOf(product)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(myapp))));
        params.add(new BasicNameValuePair("phone_id", phone_id_));
        params.add(new BasicNameValuePair("imsi", imsi_));
        params.add(new BasicNameValuePair("msisdn", msisdn_));
        params.add(new BasicNameValuePair("pin", pin_));
        params.add(new BasicNameValuePair("userAcc", userAcc_));
        params.add(new BasicNameValuePair("recipientAcc", userAcc_));
        params.add(new BasicNameValuePair("amount", amount_));
        params.add(new BasicNameValuePair("amountsrc", amountsrc));
        params.add(new BasicNameValuePair("duration", duration));
        // extra is sent twice in effect: encoded as duration and again as plain digits under
        // extra.
        params.add(new BasicNameValuePair("extra", String.valueOf(extra) ));
        params.add(new BasicNameValuePair("dialcode", myapp.getSession().countryCode));

        String time_stamp = AppUtils.generateTimestampToken(cipher);
        params.add(new BasicNameValuePair("trxk", time_stamp));

        String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), ctx, params);
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }
    
    
    
    /**
     * Payment variant whose two account slots differ: userAcc is the application-cipher encryption
     * of extratoo and recipientAcc that of the msisdn. extratext is sent plain as extra2, and
     * extra appears both encoded as duration and plain as extra.
     */
    public static JSONObject submitPaymentWithExtra(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String extratoo,String pin,double amount,int extra,int extra2,String extratext) throws IOException, JSONException {

         int product;

         AesCipher stationAuther = new AesCipher(myapp);

         product = 2;

         byte[] encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.toHex(encryptedImsi);

         byte[] encryptedPhoneId = cipher.encrypt(phone_id);
         String phone_id_ = AesCipher.toHex(encryptedPhoneId);
         
         byte[] encryptedUserAcc = stationAuther.encrypt(extratoo);
         String userAcc_ = AesCipher.toHex(encryptedUserAcc);
         
         byte[] encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.toHex(encryptedMsisdn);

         byte[] encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = AesCipher.toHex(encryptedClientPin);

         byte[] encryptedRec = stationAuther.encrypt(msisdn);
         String rec_ = AesCipher.toHex(encryptedRec);

         byte[] encryptedAmount = cipher.encrypt(String.valueOf(amount));
         String amount_ = AesCipher.toHex(encryptedAmount);

         
         String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
         String duration = UiHelper.decodeLocalizedString(extra, cipher);

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(myapp))));
         params.add(new BasicNameValuePair("phone_id", phone_id_));
         params.add(new BasicNameValuePair("imsi", imsi_));
         params.add(new BasicNameValuePair("msisdn", msisdn_));
         params.add(new BasicNameValuePair("pin", pin_));
         params.add(new BasicNameValuePair("userAcc", userAcc_));
         params.add(new BasicNameValuePair("recipientAcc", rec_));
         params.add(new BasicNameValuePair("amount", amount_));
         params.add(new BasicNameValuePair("amountsrc", amountsrc));
         params.add(new BasicNameValuePair("duration", duration));
         params.add(new BasicNameValuePair("extra", String.valueOf(extra) ));
         params.add(new BasicNameValuePair("extra2", extratext ));

         params.add(new BasicNameValuePair("dialcode", myapp.getSession().countryCode));

         String time_stamp = AppUtils.generateTimestampToken(cipher);
         params.add(new BasicNameValuePair("trxk", time_stamp));
         // release is added to the list directly here, and the reply comes from
         // AppUtils.getResponseString rather than UiHelper.appendAndRequest.
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));       
         
         String resp= AppUtils.getResponseString(ctx, params);
         String x= "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + service_code + ">>>>" + resp;
         
         resp = resp.trim();
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }

     /**
      * Submits a value-dated payment for product 2. phone_id is sent as passed, imsi, msisdn and
      * amount use the caller's cipher, and the PIN and msisdn-as-account use the application
      * cipher.
      */
     public static JSONObject submitPaymentValueDated(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,double amount,int vdate,int duration,int extra2) throws IOException, JSONException {

         int product;

         AesCipher stationAuther = new AesCipher(myapp);

         product = 2;
         // amountSource maps extra2 onto two values: 1 or 2 give 2, any other value such as 0 or 3
         // gives 1; extra2 itself still goes out unchanged as plain extra.
         int amountSource = (extra2 == 1 ||extra2 == 2)?2:1;

         byte[] encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.toHex(encryptedImsi);

         byte[] encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.toHex(encryptedMsisdn);

         byte[] encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = AesCipher.toHex(encryptedClientPin);

         byte[] encryptedUserAcc = stationAuther.encrypt(msisdn);
         String userAcc_ = AesCipher.toHex(encryptedUserAcc);

         String amountsrc = UiHelper.decodeLocalizedString(amountSource, cipher);

         byte[] encryptedAmount = cipher.encrypt(String.valueOf(amount));
         String amount_ = AesCipher.toHex(encryptedAmount);

         // vdate is encoded with the application cipher and placed in the recipientAcc slot, and
         // also sent as plain digits under valuedate; duration uses the caller's cipher instead.
         String vdate_ = UiHelper.decodeLocalizedString(vdate, stationAuther);
         String duration_ = UiHelper.decodeLocalizedString(duration, cipher);

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(myapp))));
         params.add(new BasicNameValuePair("phone_id", phone_id));
         params.add(new BasicNameValuePair("imsi", imsi_));
         params.add(new BasicNameValuePair("msisdn", msisdn_));
         params.add(new BasicNameValuePair("pin", pin_));
         params.add(new BasicNameValuePair("userAcc", userAcc_));
         params.add(new BasicNameValuePair("recipientAcc", vdate_));
         params.add(new BasicNameValuePair("valuedate", String.valueOf(vdate)));
         params.add(new BasicNameValuePair("amountsrc", amountsrc));
         params.add(new BasicNameValuePair("amount", amount_));
         params.add(new BasicNameValuePair("extra", String.valueOf(extra2)));
         params.add(new BasicNameValuePair("duration", duration_));
         params.add(new BasicNameValuePair("dialcode", myapp.getSession().countryCode));

         String time_stamp = AppUtils.generateTimestampToken(cipher);
         params.add(new BasicNameValuePair("trxk", time_stamp));

         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }  

     /**
      * Sends a duration for product 2: it goes out as plain digits in extra, while the amount slot
      * holds UiHelper.decodeLocalizedString of 0 with the caller's cipher. The account ciphertext
      * from the msisdn fills both account slots.
      */
     public static JSONObject submitPaymentDuration(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,int duration) throws IOException, JSONException {

         int product,extra2;

         AesCipher stationAuther = new AesCipher(myapp);

         product = 2; extra2 = 0;

         byte[] encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.toHex(encryptedImsi);

         byte[] encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.toHex(encryptedMsisdn);

         byte[] encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = AesCipher.toHex(encryptedClientPin);

         byte[] encryptedUserAcc = stationAuther.encrypt(msisdn);
         String userAcc_ = AesCipher.toHex(encryptedUserAcc);

         String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(myapp))));
         params.add(new BasicNameValuePair("phone_id", phone_id));
         params.add(new BasicNameValuePair("imsi", imsi_));
         params.add(new BasicNameValuePair("msisdn", msisdn_));
         params.add(new BasicNameValuePair("pin", pin_));
         params.add(new BasicNameValuePair("userAcc", userAcc_));
         params.add(new BasicNameValuePair("recipientAcc", userAcc_));
         params.add(new BasicNameValuePair("extra", String.valueOf(duration)));
         params.add(new BasicNameValuePair("amount", amountsrc));
         params.add(new BasicNameValuePair("dialcode", myapp.getSession().countryCode));

         String time_stamp = AppUtils.generateTimestampToken(cipher);
         params.add(new BasicNameValuePair("trxk", time_stamp));

         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }
     
     /**
      * Submits an activation code. Every value, the PIN included, is encrypted with the caller's
      * cipher, and the encrypted msisdn fills userAcc and recipientAcc. authplatform follows
      * product: 2 gives 2, others 1. phone_id is sent as passed.
      */
     public static JSONObject submitActivationCode(Context ctx,AesCipher cipher,MyApplication myapp,int product,String service_code,String phone_id,String imsi,String msisdn,String pin,String act_code,String dialCode) throws IOException, JSONException {

         int auth_platform,extra2;

         AesCipher stationAuther = new AesCipher(myapp);

         if(product==2){auth_platform=2;}else{auth_platform=1;}
         extra2 = 0;

         byte[] encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.toHex(encryptedImsi);

         byte[] encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.toHex(encryptedMsisdn);

         byte[] encryptedClientPin = cipher.encrypt(pin);
         String pin_ = AesCipher.toHex(encryptedClientPin);

         byte[] encryptedAccountCode = cipher.encrypt(act_code);
         String act_code_ = AesCipher.toHex(encryptedAccountCode);
         
         String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
         
         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(auth_platform)));
         params.add(new BasicNameValuePair("phone_id", phone_id));
         params.add(new BasicNameValuePair("imsi", imsi_));
         params.add(new BasicNameValuePair("msisdn", msisdn_));
         params.add(new BasicNameValuePair("pin", pin_));
         params.add(new BasicNameValuePair("act_code", act_code_));
         params.add(new BasicNameValuePair("userAcc", msisdn_));
         params.add(new BasicNameValuePair("recipientAcc", msisdn_));
         params.add(new BasicNameValuePair("amount", amountsrc));
         params.add(new BasicNameValuePair("dialcode", dialCode));
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));       
         
         String time_stamp = AppUtils.generateTimestampToken(cipher);
         
         // trxk is generated from the caller's cipher and handed to UiHelper.appendAndRequest,
         // after release was added to the list.
         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("trxk", time_stamp), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }
     
     
     
     /**
      * Overload for a caller-chosen service code with product and authplatform fixed at 1. The PIN
      * uses the application cipher, imsi, msisdn and activation code the caller's cipher, and the
      * amount slot carries the zero from decodeLocalizedString.
      */
     public static JSONObject fetchUserSecurity(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,String act_code,String dialCode) throws IOException, JSONException {

         int auth_platform,extra2;

         extra2 = 0;
         AesCipher stationAuther = new AesCipher(myapp);

         auth_platform = 1;

         byte[] encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.toHex(encryptedImsi);

         byte[] encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.toHex(encryptedMsisdn);

         byte[] encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = AesCipher.toHex(encryptedClientPin);

         byte[] encryptedAccountCode = cipher.encrypt(act_code);
         String act_code_ = AesCipher.toHex(encryptedAccountCode);
                  
         // The activation code's hex ciphertext is encrypted again with the application cipher,
         // and this two-layer value fills both userAcc and recipientAcc.
         byte[] encryptedCar = stationAuther.encrypt(act_code_);
         String car_ = AesCipher.toHex(encryptedCar);
         
         String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
         
         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(1)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(auth_platform)));
         params.add(new BasicNameValuePair("phone_id", phone_id));
         params.add(new BasicNameValuePair("imsi", imsi_));
         params.add(new BasicNameValuePair("msisdn", msisdn_));
         params.add(new BasicNameValuePair("pin", pin_));
         params.add(new BasicNameValuePair("act_code", act_code_));
         params.add(new BasicNameValuePair("userAcc", car_));
         params.add(new BasicNameValuePair("recipientAcc", car_));
         params.add(new BasicNameValuePair("amount", amountsrc));
         params.add(new BasicNameValuePair("dialcode", dialCode));
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
         String time_stamp = AppUtils.generateTimestampToken(cipher);
         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("trxk", time_stamp), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }   
     
     /**
      * Searches bank locations near a point. Only latitude and longitude are encrypted, with the
      * cipher built with the true flag; every identity slot is a plain "0" with dial code 254,
      * trxk is the current milliseconds, and reqtype carries extra2.
      */
     public static JSONObject fetchBankLocations(Context ctx,MyApplication myapp,int extra2,double lati,double longi,String text_search) throws IOException, JSONException {

         AesCipher stationAuther = new AesCipher(myapp,true);

         byte[] encryptedLatitude = stationAuther.encrypt(String.valueOf(lati));
         String lati_ = AesCipher.toHex(encryptedLatitude);
         
         byte[] encryptedLongitude = stationAuther.encrypt(String.valueOf(longi));
         String longi_ = AesCipher.toHex(encryptedLongitude);
         
         String amount = "0";

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", "FTCHBANKLOC"));
         params.add(new BasicNameValuePair("phone_id", "0"));
         params.add(new BasicNameValuePair("imsi", "0"));
         params.add(new BasicNameValuePair("msisdn", "0"));
         params.add(new BasicNameValuePair("pin", "0"));
         params.add(new BasicNameValuePair("userAcc", "0"));
         params.add(new BasicNameValuePair("recipientAcc", "0"));
         params.add(new BasicNameValuePair("amount", amount));
         params.add(new BasicNameValuePair("dialcode", "254"));
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
         String time_stamp = String.valueOf(System.currentTimeMillis());
         params.add(new BasicNameValuePair("trxk", time_stamp));
         params.add(new BasicNameValuePair("lat", lati_));
         params.add(new BasicNameValuePair("lng", longi_));
         params.add(new BasicNameValuePair("reqtype", String.valueOf(extra2)));
         // search is added only when text_search is neither null nor empty, so a blank search
         // sends no search pair.
         if(!(text_search==null||text_search.equals(""))){params.add(new BasicNameValuePair("search", text_search));}
         String resp= AppUtils.getResponseString(ctx, params);
         
         resp = resp.trim();
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }
     
     /**
      * Property search shaped like fetchBankLocations, except that the six identity slots share
      * one flagged-cipher encryption of "0" and reqtype is fixed at 101; search follows the same
      * null-or-empty rule.
      */
     public static JSONObject fetchProperties(Context ctx,MyApplication myapp,double lati,double longi,String text_search) throws IOException, JSONException {

         AesCipher stationAuther = new AesCipher(myapp,true);
         
         byte[] encryptedQuest = stationAuther.encrypt("0");
         String quest = AesCipher.toHex(encryptedQuest);

         byte[] encryptedLatitude = stationAuther.encrypt(String.valueOf(lati));
         String lati_ = AesCipher.toHex(encryptedLatitude);
         
         byte[] encryptedLongitude = stationAuther.encrypt(String.valueOf(longi));
         String longi_ = AesCipher.toHex(encryptedLongitude);
         
         String amount = "0";

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", "FTCHPROPERTIES"));
         params.add(new BasicNameValuePair("phone_id", quest));
         params.add(new BasicNameValuePair("imsi", quest));
         params.add(new BasicNameValuePair("msisdn", quest));
         params.add(new BasicNameValuePair("pin", quest));
         params.add(new BasicNameValuePair("userAcc", quest));
         params.add(new BasicNameValuePair("recipientAcc", quest));
         params.add(new BasicNameValuePair("amount", amount));
         params.add(new BasicNameValuePair("dialcode", "254"));
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
         String time_stamp = String.valueOf(System.currentTimeMillis());
         params.add(new BasicNameValuePair("trxk", time_stamp));
         params.add(new BasicNameValuePair("lat", lati_));
         params.add(new BasicNameValuePair("lng", longi_));
         params.add(new BasicNameValuePair("reqtype", String.valueOf(101)));
         if(!(text_search==null||text_search.equals(""))){params.add(new BasicNameValuePair("search", text_search));}
         
         String resp= AppUtils.getResponseString(ctx, params);
         
         resp = resp.trim();
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }

  // Funds transfer
  public static JSONObject transferFunds(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			 recAcc, double amountValue, String currency, String extra, String saveAcc, int transactionCategoryID, String clientStamp, String secretQuestion, String secretAnswer, String mcode,
			 String extra2, int paymentMethod) {
		// Overload of transferFunds for a caller-chosen service code that adds currency, extra,
		// extra2 and a save flag, and returns the empty JSONObject on any failure. Pay method 2
		// leaves pin and accountNo as passed; other methods encrypt pin and both accounts with an
		// application cipher and use the real imsi and msisdn.
		String check = ">>>>>>>>>>>>>>>funds transfer: " + extra;
		String check_pin = ">>>>>>>>>>>>>>>pin: " + pin + ">>> recAcc " + recAcc + ">>> accountNo " + accountNo;
		
		check = ">>>>>>>>>>>>>>>extra: " + extra;
		
		check = ">>>>>>>>>>>>>>>extra2: " + extra2;
        
		check = ">>>>>>>>>>>>>>>phoneID: " + phoneID;

		check = ">>>>>>>>>>>>>>>imsi: " + imsi;

		check = ">>>>>>>>>>>>>>>msisdn: " + msisdn;

		check = ">>>>>>>>>>>>>>>amountValue: " + amountValue;

		check = ">>>>>>>>>>>>>>>currency: " + currency;

		check = ">>>>>>>>>>>>>>>saveAcc: " + saveAcc;
		
		check = ">>>>>>>>>>>>>>>transactionCategoryID: " + transactionCategoryID;

		check = ">>>>>>>>>>>>>>>clientStamp: " + clientStamp;
		
		check = ">>>>>>>>>>>>>>>serviceAuthRef: " + secretQuestion;
		
		check = ">>>>>>>>>>>>>>>serviceAuthCode: " + secretAnswer;
		check = ">>>>>>>>>>>>>>>masterpassCode: " + mcode;

		check = ">>>>>>>>>>>>>>>paymentMethod: " + paymentMethod;

		JSONObject json = new JSONObject();
		// imsiSource starts as "0" so method 2 encrypts a zero; the else branch switches it to the
		// passed imsi.
		String imsiSource = "0";

		try {
			String userAcc;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.toHex(objDecrypt.encrypt(recAcc));
				userAcc = accountNo;
				msisdnSource = "0";
			} else {
				// Pin and accounts use a cipher built from the application
				AesCipher objDecrypt2 = new AesCipher(app);
				pin = AesCipher.toHex(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.toHex(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.toHex(objDecrypt2.encrypt(recAcc));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			// For method 2 imsi and msisdn become encryptions of "0", while phoneID is encrypted
			// from its real value in both layouts; amount and category id always use the caller's
			// cipher.
			imsi = AesCipher.toHex(objDecrypt.encrypt(imsiSource));

			phoneID = AesCipher.toHex(objDecrypt.encrypt(phoneID));

			msisdn = AesCipher.toHex(objDecrypt.encrypt(msisdnSource));

			String amount = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			String categoryId = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(transactionCategoryID)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("svc_code", serviceCode));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phoneID));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
			nameValuePairs.add(new BasicNameValuePair("pin", pin));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAcc));
			nameValuePairs.add(new BasicNameValuePair("amount", String
					.valueOf(amount)));
			nameValuePairs.add(new BasicNameValuePair("currency", currency));
			nameValuePairs.add(new BasicNameValuePair("extra", extra));
			nameValuePairs.add(new BasicNameValuePair("extra2", extra2));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveAcc));
			nameValuePairs.add(new BasicNameValuePair("catid", categoryId));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			// secretAnswer and mcode are added only when non-empty, each encrypted with the
			// caller's cipher; svc_auth_ref always goes out plain.
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.toHex(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.toHex(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			if (!mcode.equals("")) {
				String masterpass = AesCipher.toHex(objDecrypt.encrypt(mcode));
				nameValuePairs.add(new BasicNameValuePair("mcode", masterpass));
			}
			String body= ApiClient.post(activity, nameValuePairs).trim();

			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}

  // Transfer that also sends the save-account flag
  public static JSONObject sendPayment(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			 recAcc, double amountValue, int transactionCategoryID, String extra, String saveAcc, String clientStamp, String secretQuestion, String secretAnswer) {
		// Sends a payment with a save flag and no pay-method switch: identity values always use
		// the caller's cipher, PIN and account always an application cipher, and any failure
		// returns the empty JSONObject.
		JSONObject json = new JSONObject();

		try { 
			AesCipher objDecrypt2 = new AesCipher(app);
			// encrypt
			imsi = AesCipher.toHex(objDecrypt.encrypt(imsi));

			msisdn = AesCipher.toHex(objDecrypt.encrypt(msisdn));

			phoneID = AesCipher.toHex(objDecrypt.encrypt(phoneID));

			pin = AesCipher.toHex(objDecrypt2.encrypt(pin));

			accountNo = AesCipher.toHex(objDecrypt2.encrypt(accountNo));

			// An empty recAcc is sent as the empty string; any other value is replaced by its
			// application-cipher ciphertext.
			if (!recAcc.equals("")) {
				recAcc = AesCipher.toHex(objDecrypt2.encrypt(recAcc));
			}
			String amount = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			String categoryId = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(transactionCategoryID)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("svc_code", serviceCode));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phoneID));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
			nameValuePairs.add(new BasicNameValuePair("pin", pin));
			nameValuePairs.add(new BasicNameValuePair("userAcc", accountNo));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", recAcc));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
			nameValuePairs.add(new BasicNameValuePair("extra", extra));
			nameValuePairs.add(new BasicNameValuePair("catid", categoryId));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveAcc));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.toHex(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			String body= ApiClient.post(activity, nameValuePairs).trim();
			
			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}
	
	// Transfer with the phone id sent as given
	public static JSONObject sendRemittance(Context activity, AesCipher objDecrypt, MyApplication app, String svc_code, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			 recMSISDN, double amountValue, String extra, int transactionCategoryID, String clientStamp, String secretQuestion, String secretAnswer) {
		// The recipient msisdn is encrypted with an application cipher unless empty, in which case
		// it goes out as the empty string; imsi and msisdn use the caller's cipher and any failure
		// returns the empty JSONObject.
		String encPin;
		String encAccount;
		
		JSONObject json = new JSONObject();
		
		try { 
			AesCipher objDecrypt2 = new AesCipher(app);
			// encrypt
			imsi = AesCipher.toHex(objDecrypt.encrypt(imsi));

			msisdn = AesCipher.toHex(objDecrypt.encrypt(msisdn));
			
			encPin = AesCipher.toHex(objDecrypt2.encrypt(pin));

			encAccount = AesCipher.toHex(objDecrypt2.encrypt(accountNo));

			if (!recMSISDN.equals("")) {
				recMSISDN = AesCipher.toHex(objDecrypt2.encrypt(recMSISDN));
			}
			
			String amount = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			String categoryId = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(transactionCategoryID)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phoneID));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
			nameValuePairs.add(new BasicNameValuePair("pin", encPin));
			nameValuePairs.add(new BasicNameValuePair("userAcc", encAccount));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", recMSISDN));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
			nameValuePairs.add(new BasicNameValuePair("extra", extra));
			nameValuePairs.add(new BasicNameValuePair("catid", categoryId));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.toHex(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			
			String body= ApiClient.post(activity, nameValuePairs).trim();
			
			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}
	
	// Payment that also sends a request type
	public static JSONObject paymentWithRequestType(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			recAcc, double amountValue, String clientStamp, String secretQuestion, String secretAnswer, int paymentMethod, int requestType) {
		// Payment with a plain reqtype. The pay-method split matches the second transferFunds: 2
		// keeps pin and account as passed with zero identifiers, other methods encrypt pin and
		// accounts with an application cipher. phoneID is sent as passed, there is no catid pair,
		// and any failure returns the empty JSONObject.
		JSONObject json = new JSONObject();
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

			String amount = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));

			AesCipher.toHex(objDecrypt.encrypt(app.getSession().displayName));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("svc_code", serviceCode));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phoneID));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
			nameValuePairs.add(new BasicNameValuePair("pin", encPin));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAcc));
			nameValuePairs.add(new BasicNameValuePair("amount", amount));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.toHex(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.toHex(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			// reqtype goes out as plain digits, while paymethod just above is encrypted with the
			// caller's cipher.
			nameValuePairs.add(new BasicNameValuePair("reqtype", String.valueOf(requestType)));

			String body= ApiClient.post(activity, nameValuePairs).trim();

			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}

	// Sends only the app credentials; the encrypted values are not used
	public static JSONObject basicRequest(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String paymentReference, double amountValue) {
		JSONObject json = new JSONObject();

		try {
			AesCipher objDecrypt2 = new AesCipher(app);
			AesCipher.toHex(objDecrypt.encrypt(serviceCode));
			
			AesCipher.toHex(objDecrypt.encrypt(phoneID));
			
			AesCipher.toHex(objDecrypt2.encrypt(msisdn));
			
			AesCipher.toHex(objDecrypt2.encrypt(imsi));

			if (!paymentReference.equals("")) {
				AesCipher.toHex(objDecrypt2.encrypt(paymentReference));
			}

			AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));
			
			// ApiClient.postDefault is called without the Context; because the encryption calls
			// above are inside the try, an encryption failure also ends in the empty JSONObject.
			String body= ApiClient.postDefault(nameValuePairs).trim();
			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}

	// Schools Payment
	public static JSONObject schoolPayment(Context activity, AesCipher objDecrypt, MyApplication app, String service_code, String phoneID, String imsi,
						String msisdn, String accountNo, String pin, String
						paymentReference, double amountValue, PaymentDetails mSchool, int pyr, String extra, String customerName, String saveAcc, String clientStamp, String secretQuestion, String secretAnswer, String mcode, int paymentMethod) {

		// School fee payment. The pay-method split follows paymentWithRequestType with
		// paymentReference as the recipient. School details come from the PaymentDetails object,
		// and pyr is encrypted and sent as catid; any failure returns the empty JSONObject.
		JSONObject json = new JSONObject();
		String imsiSource = "0";
		try {
			String userAcc;
			String encPin;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.toHex(objDecrypt.encrypt(paymentReference));
				userAcc = accountNo;
				encPin = pin;
				msisdnSource = "0";
			} else {
				AesCipher objDecrypt2 = new AesCipher(app);
				encPin = AesCipher.toHex(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.toHex(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.toHex(objDecrypt2.encrypt(paymentReference));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			imsi = AesCipher.toHex(objDecrypt.encrypt(imsiSource));

			msisdn = AesCipher.toHex(objDecrypt.encrypt(msisdnSource));

			// The timestamp field of the PaymentDetails is what is encrypted and sent as schoolid.
			String schoolID = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(mSchool.timestamp)));

			String payerReference = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(pyr)));

			String amount = AesCipher.toHex(objDecrypt.encrypt(String.valueOf(amountValue)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("svc_code", service_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phoneID));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
			nameValuePairs.add(new BasicNameValuePair("pin", encPin));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", recipientAcc));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
			// name and label go out plain as schoolname and schoolmsisdn, channel from the static
			// AppConstants.appChannel, and index as plain digits in sendalert.
			nameValuePairs.add(new BasicNameValuePair("schoolid", schoolID));
			nameValuePairs.add(new BasicNameValuePair("schoolname", mSchool.name));
			nameValuePairs.add(new BasicNameValuePair("schoolmsisdn", mSchool.label));
			nameValuePairs.add(new BasicNameValuePair("channel", AppConstants.appChannel));
			nameValuePairs.add(new BasicNameValuePair("sendalert", String.valueOf(mSchool.index)));

			// customername is sent only for a non-empty name other than the exact string "Me";
			// "Me" and "" are omitted, while "me" would be sent.
			if ((!customerName.equals("")) && (!customerName.equals("Me"))) {
				nameValuePairs.add(new BasicNameValuePair("customername", customerName));
			}

			nameValuePairs.add(new BasicNameValuePair("catid", payerReference));
			nameValuePairs.add(new BasicNameValuePair("extra", extra));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveAcc));

			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().countryCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.iterationTime)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));

			if (!secretAnswer.equals("")) {
				String ans = AesCipher.toHex(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}

			// paymethod is always encrypted and sent; mcode is added only when non-empty.
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.toHex(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			if (!mcode.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.toHex(objDecrypt.encrypt(mcode))));
			}

			String body= ApiClient.post(activity, nameValuePairs).trim();

			json = new JSONObject(body);
		} catch (Exception e) {
		}

		return json;
	}

	// Directions
	public static String getDirectionsUrl(LatLng origin, LatLng dest) {
		// Origin of route
		String str_origin = "origin=" + origin.latitude + "," +
				origin.longitude;

		// Destination of route
		String str_dest = "destination=" + dest.latitude + "," +
				dest.longitude;

		// Sensor parameter
		String sensor = "sensor=false";
		
		// Building the parameters to the web service
		String parameters = str_origin+"&"+str_dest+"&"+sensor;
		
		// Output format
		String output = "json";
		
		// Building the url to the web service
		String url = "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;
		
		return url;
	}
	
	/** A method to download data from url */
	public static String downloadUrl(String strUrl) throws IOException{
		// Returns the whole body of strUrl as one string with line breaks removed, or "" when
		// anything fails. data is assigned only after the read loop ends, so a failure midway
		// returns "" rather than partial text.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
        try{
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url 
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url 
			urlConnection.connect();

			// Reading data from url 
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb  = new StringBuffer();

			String line = "";
			// readLine strips line terminators, so a JSON reply spread over several lines is
			// concatenated into one line.
			while( ( line = br.readLine())  != null){
				sb.append(line);
			}

			data = sb.toString();

			br.close();

        }catch(Exception e){
        }finally{
            // finally closes the stream and disconnects on every path, even after br was closed on
            // success; only this cleanup can still throw IOException to the caller.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
     }

}
