package app.ui;

import android.content.Context;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders. Each one fills a NameValuePair list for one service code, posts it and
 * parses the trimmed reply as a JSONObject. Every encrypted value is passed through
 * AesCipher.encode before it goes into the list. PINs and account fields use new AesCipher(app),
 * while identity fields use the caller's cipher or new AesCipher(app, true).
 */
public class ServiceRequests {
	
	/**
	 * Coordinates are encrypted from String.valueOf(double), so -1.2921 is encrypted as "-1.2921".
	 * The identity fields stay as plain "0" with dial code 254. trxk is the current time in
	 * milliseconds, not AppUtils.transactionKey.
	 */
	public static JSONObject fetchDeals(Context context,MyApplication app,double lat, double lng,int req_type,String search) throws JSONException{
		
		String zeroValue = String.valueOf(0);
		AesCipher sessionCipher = new AesCipher(app,true);
		String latEnc = AesCipher.encode(sessionCipher.encrypt(String.valueOf(lat)));
		String lngEnc = AesCipher.encode(sessionCipher.encrypt(String.valueOf(lng)));
		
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
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
		http_params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
		
		http_params.add(new BasicNameValuePair("reqtype", String.valueOf(req_type)));
		http_params.add(new BasicNameValuePair("search", search));
		http_params.add(new BasicNameValuePair("lat",latEnc));
		http_params.add(new BasicNameValuePair("lng",lngEnc));
		
		// If the trimmed reply is not a JSON object, JSONException reaches the caller.
		String resp = ApiClient.post(context,http_params).trim();
		JSONObject js = new JSONObject(resp);
		return js;
    }
	
	
	
	
	/**
	 * authplatform is 2 only when app_code is 2, and 1 otherwise, so app_code 3 sends product 3
	 * with authplatform 1. The pin uses the session key, and every other identity field uses
	 * transferKey.
	 */
	public static JSONObject sendPesRequest(Context context,AesCipher transferKey,MyApplication app,int app_code,String request_dev_id,
			String request_imsi,String request_msisdn,String request_pin,String request_act_code,
			String request_dial_code) throws IOException, JSONException {
		
		AesCipher sessionKey = new AesCipher(app);
		int authPlatform = 1;
		if(app_code == 2){
			authPlatform = 2;
		}
		request_imsi = AesCipher.encode(transferKey.encrypt(request_imsi));
		// The recpAcc built below reads this reassigned value. Moving that line above this one
		// would double-encrypt the plain msisdn instead.
		request_msisdn = AesCipher.encode(transferKey.encrypt(request_msisdn));
		request_pin = AesCipher.encode(sessionKey.encrypt(request_pin));
		request_dev_id = AesCipher.encode(transferKey.encrypt(request_dev_id));
		request_act_code = AesCipher.encode(transferKey.encrypt(request_act_code));
		
		String amount = UiHelper.encryptInt(0, transferKey);
		// the account is the already encrypted msisdn, encrypted again with the session key
		String recpAcc = AesCipher.encode(sessionKey.encrypt(request_msisdn));
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		http_params.add(new BasicNameValuePair("svc_code", "PES"));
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
		
		http_params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(transferKey)));
		
		
		String resp = UiHelper.addAndPost(http_params,new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), context, http_params);
		
		JSONObject js = new JSONObject(resp);
		return js;
	}
	
	
	
	
	
	/**
	 * Unlike fetchDeals, the identity and account fields here carry an encrypted "0", while amount
	 * stays as a plain "0".
	 */
	public static JSONObject fetchOffers(Context context,MyApplication app,int req_type,String search) throws JSONException{
		
		String zeroValue = String.valueOf(0);
		AesCipher sessionCipher = new AesCipher(app,true);
		String zeroValueEnc = AesCipher.encode(sessionCipher.encrypt("0"));
		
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
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
		http_params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
		
		http_params.add(new BasicNameValuePair("reqtype", String.valueOf(req_type)));
		http_params.add(new BasicNameValuePair("search", search));
		
		String resp = ApiClient.post(context,http_params).trim();
		
		JSONObject js = new JSONObject(resp);
		return js;
	}
	
	
	
	
	
	/**
	 * This request uses no cipher and sends no trxk or release. The credentials go twice, as
	 * app_id/app_pass and again as APPID/PASSWD for the INVST handler.
	 */
	public static JSONObject fetchApplyNowProducts(Context context) throws JSONException{
		
		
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
	 * Every field here is plain text, including the caller's values in extra. The trxk timestamp
	 * is handed to addAndPost instead of being added to the list here.
	 */
	public static JSONObject fetchStockHistory(Context context, String values) throws JSONException{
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
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
		http_params.add(new BasicNameValuePair("extra", values));
		
		String resp = UiHelper.addAndPost(http_params,new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())), context, http_params);
		JSONObject js = new JSONObject(resp);
		return js;
    }
	
	
	
	
	/**
	 * product and authplatform are always 1 here. phone_id is sent exactly as the caller passes
	 * it, because only imsi, msisdn, pin and the activation code are encrypted in this method.
	 */
	public static JSONObject sendServiceRequest(Context context,AesCipher transferKey,MyApplication app,String request_svc_type,String request_dev_id,
			String request_imsi,String request_msisdn,String request_pin,String request_act_code,
			String request_dial_code) throws IOException, JSONException {
		
		AesCipher sessionKey = new AesCipher(app);
		request_imsi = AesCipher.encode(transferKey.encrypt(request_imsi));
		request_msisdn = AesCipher.encode(transferKey.encrypt(request_msisdn));
		request_pin = AesCipher.encode(sessionKey.encrypt(request_pin));
		// This reassignment must stay before recpAcc is built, because the account wraps the
		// already encrypted activation code.
		request_act_code = AesCipher.encode(transferKey.encrypt(request_act_code));
		// the account is the already encrypted activation code, encrypted again with the session key
		String recpAcc = AesCipher.encode(sessionKey.encrypt(request_act_code));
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
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
		
		String resp = UiHelper.addAndPost(http_params,new BasicNameValuePair("trxk",AppUtils.transactionKey(transferKey)), context, http_params);
		
		JSONObject js = new JSONObject(resp);
		return js;
	}
	
	
	
	
	/**
	 * authPlatform follows the same rule as sendPesRequest: product 2 gives 2, and anything else
	 * gives 1. The old pin uses the session cipher, but newPin uses the caller's cipher.
	 */
	public static JSONObject changePin(Context context,AesCipher cipher,MyApplication app, int product,
			String device_id, String subscriberId,String msisdn, String pin, String newPin, String dialCode,
			String authRef, String authCode) throws IOException,JSONException {
		
		AesCipher sessionCipher = new AesCipher(app);
		int authPlatform = product == 2 ? 2 : 1;
		
		subscriberId = AesCipher.encode(cipher.encrypt(subscriberId));
		msisdn = AesCipher.encode(cipher.encrypt(msisdn));
		device_id = AesCipher.encode(cipher.encrypt(device_id));
		pin = AesCipher.encode(sessionCipher.encrypt(pin));
		newPin = AesCipher.encode(cipher.encrypt(newPin));
		String userAcc = AesCipher.encode(sessionCipher.encrypt("0"));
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
		// The activation code is always sent empty for a PIN change.
		http_params.add(new BasicNameValuePair("act_code", ""));
		http_params.add(new BasicNameValuePair("userAcc", userAcc));
		http_params.add(new BasicNameValuePair("recipientAcc",userAcc));
		http_params.add(new BasicNameValuePair("amount",String.valueOf(amount)));
		http_params.add(new BasicNameValuePair("dialcode", dialCode) );
		http_params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(cipher)));
		http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
		http_params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(cipher)));
		http_params.add(new BasicNameValuePair("svc_auth_ref", authRef));
		// the auth code is only sent when one was given
		if(!authCode.equals("")){
			http_params.add(new BasicNameValuePair("svc_auth_code", AesCipher.encode(cipher.encrypt(authCode))));
		}
		
		String resp = ApiClient.post(context,http_params).trim();
		JSONObject js = new JSONObject(resp);
		return js;
	}

	
	
	/**
	 * Any exception, including a null argument or a reply that is not JSON, returns an empty
	 * JSONObject instead of throwing. A null recipientId therefore also yields the empty object.
	 * deviceId is sent exactly as the caller passes it.
	 */
	public static JSONObject sendNarratedRequest(Context context,AesCipher cipher,MyApplication app, String svcCode,
			String deviceId, String subscriberId,String sessionId, String userAcc, String pin, String recipientId, String narration) {
		JSONObject json = new JSONObject();
		try{
			AesCipher sessionCipher = new AesCipher(app);
			
			subscriberId = AesCipher.encode(cipher.encrypt(subscriberId));
			sessionId = AesCipher.encode(cipher.encrypt(sessionId));
			pin = AesCipher.encode(sessionCipher.encrypt(pin));
			userAcc = AesCipher.encode(sessionCipher.encrypt(userAcc));
			// an empty recipient is sent as it is
			recipientId = !recipientId.equals("") ? AesCipher.encode(sessionCipher.encrypt(recipientId)) : recipientId;
			narration = AesCipher.encode(cipher.encrypt(narration));
			// The amount is encrypted directly as the string "0" here, not through
			// UiHelper.encryptInt as in the other requests.
			String amount = AesCipher.encode(cipher.encrypt(String.valueOf(0)));
			
			List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
			
			http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			http_params.add(new BasicNameValuePair("svc_code", svcCode));
			http_params.add(new BasicNameValuePair("phone_id", deviceId));
			http_params.add(new BasicNameValuePair("imsi", subscriberId));
			// The msisdn field carries the encrypted sessionId.
			http_params.add(new BasicNameValuePair("msisdn",sessionId));
			http_params.add(new BasicNameValuePair("pin", pin));
			http_params.add(new BasicNameValuePair("userAcc", userAcc));
			http_params.add(new BasicNameValuePair("recipientAcc",recipientId));
			http_params.add(new BasicNameValuePair("amount",String.valueOf(amount)));
			http_params.add(new BasicNameValuePair("narration", narration) );
			http_params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(cipher)));
			
			http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
			
			String resp = ApiClient.post(context,http_params).trim();
			json = new JSONObject(resp);
		}catch(Exception ex){
			// any failure yields the empty object
		}
		
		return json;
	}
	
	
	

	public static JSONObject sendPayment(Context context,AesCipher cipher,MyApplication app, String svcCode,
			String deviceId, String subscriberId,String sessionId, String pin, String acc, String recipientAcc, String extra,
			String dialCode, int payMethod) throws IOException,JSONException {
		
			String imsi = "0";
			String msisdn;
			String uid;
			String recid;
			
			// pay method 2 sends imsi and msisdn as zero and only the accounts encrypted
			if(payMethod ==2){
				uid = AesCipher.encode(cipher.encrypt(acc));
				recid = AesCipher.encode(cipher.encrypt(recipientAcc));
				msisdn = "0";
			}else{
				AesCipher cipher2 = new AesCipher(app);
				pin = AesCipher.encode(cipher2.encrypt(pin));
				uid = AesCipher.encode(cipher2.encrypt(acc));
				recid = AesCipher.encode(cipher2.encrypt(recipientAcc));
				imsi = subscriberId;
				msisdn = sessionId;
			}
			// Both branches leave imsi and msisdn as plain text, so this encryption must stay
			// after the branch. With pay method 2 it encrypts the literal "0".
			imsi = AesCipher.encode(cipher.encrypt(imsi));
			deviceId = AesCipher.encode(cipher.encrypt(deviceId));
			msisdn = AesCipher.encode(cipher.encrypt(msisdn));
			String amount = UiHelper.encryptInt(0, cipher);
			
			
			List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
			
			http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			
			http_params.add(new BasicNameValuePair("svc_code", svcCode));
			http_params.add(new BasicNameValuePair("product", String.valueOf(1)));
			
			http_params.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.authPlatform(app))));
			http_params.add(new BasicNameValuePair("phone_id", deviceId));
			
			http_params.add(new BasicNameValuePair("imsi", imsi));
			http_params.add(new BasicNameValuePair("msisdn",msisdn));
			
			http_params.add(new BasicNameValuePair("pin", pin));
		    http_params.add(new BasicNameValuePair("userAcc", uid));
		    http_params.add(new BasicNameValuePair("recipientAcc",recid));
			
			http_params.add(new BasicNameValuePair("extra", extra));
			http_params.add(new BasicNameValuePair("amount",amount));
			http_params.add(new BasicNameValuePair("dialcode", dialCode) );
		
			http_params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(cipher)));
			http_params.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
			
			// The pay method is sent encrypted, even though it also selects how the other fields
			// were built.
			http_params.add(new BasicNameValuePair("paymethod",UiHelper.encryptInt(payMethod,cipher)));
			
			String resp = ApiClient.post(context,http_params);
			String debugMsg = "APP _ Beneficiaries>>>>>>>>>>>>>>>>>"+deviceId +">>>>"+resp;
			resp = resp.trim();
		JSONObject js = new JSONObject( resp);
		return js;
	}

    /**
     * The msisdn is encrypted once and the same value fills msisdn, userAcc and recipientAcc. The
     * pin field carries an encrypted "0", and no release is sent.
     */
    public static JSONObject fetchInstitutions(Context context, MyApplication app,int req_type)throws IOException,JSONException {
        String imsi = AppUtils.getImsi(context, app);
        String dev_id = InstallationId.get(context);
        // The profile must already hold an msisdn and a dial code, since both are read here
        // without a check.
        String msisdn = app.profile().msisdn;

        AesCipher sessionCipher = new AesCipher(app);
        AesCipher cipher = new AesCipher(app, true);
        String simId = AesCipher.encode(cipher.encrypt(imsi));
        String subscribId = AesCipher.encode(cipher.encrypt(msisdn));
        String deviceId = AesCipher.encode(cipher.encrypt(dev_id));

        String pFinancialString = AesCipher.encode(sessionCipher.encrypt("0"));
        String amount = UiHelper.encryptInt(0, cipher);

        List<NameValuePair> params = new ArrayList<NameValuePair>(2);

        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
        params.add(new BasicNameValuePair("svc_code", "FTCHINST"));

        params.add(new BasicNameValuePair("phone_id", deviceId));
        params.add(new BasicNameValuePair("imsi", simId));
        params.add(new BasicNameValuePair("msisdn",subscribId));
        params.add(new BasicNameValuePair("pin", pFinancialString));
        params.add(new BasicNameValuePair("userAcc", subscribId));
        params.add(new BasicNameValuePair("recipientAcc",subscribId));

        params.add(new BasicNameValuePair("amount",amount));
        params.add(new BasicNameValuePair("dialcode", app.profile().dialCode));
        params.add(new BasicNameValuePair("reqtype", String.valueOf(req_type)));

        params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(cipher)));

        String resp = ApiClient.post(context, params);

        String debugMsg = "APP fetch school fees details>>>>>>>>>>>>>>>>>>>>>>>>>>top:>>>>"+ resp  ;

        resp = resp.trim();

        JSONObject js = new JSONObject( resp);
        return js;
    }


	/**
	 * Dial code 255 selects FetchTermsTz, and every other dial code selects FetchTerms. The
	 * profile's dialCode must be non-null, since equals is called on it. PRODUCT is passed to
	 * addAndPost rather than added above.
	 */
	public static JSONObject fetchTerms(Context context,MyApplication app, int apcode)throws JSONException {
		
		List<NameValuePair> http_params = new ArrayList<NameValuePair>(2);
		
		http_params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		http_params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
		
		http_params.add(new BasicNameValuePair("svc_code", "INVST"));
		http_params.add(new BasicNameValuePair("handler", "Terms"));
		
		// dial code 255 has its own terms
		if(app.profile().dialCode.equals("255")){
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
	 * Only the "status" integer is returned. If the reply lacks that key or it is not numeric,
	 * getInt throws JSONException.
	 */
	public static int saveBillAccount(Context context,MyApplication app, long amount, String primary_ID, String ntfy_status, int ch_code) throws IOException, JSONException {
		
		
		String imsi = AppUtils.getImsi(context, app);
		String dev_id = InstallationId.get(context);
		String msisdn = app.profile().msisdn;
		
		
		AesCipher sessionCipher = new AesCipher(app);
		AesCipher cipher = new AesCipher(app, true);
		String simId = AesCipher.encode(cipher.encrypt(imsi));
		String subscribId = AesCipher.encode(cipher.encrypt(msisdn));
		String deviceId = AesCipher.encode(cipher.encrypt(dev_id));
		
		// userAcc wraps the plain msisdn in the session cipher, so it differs from the msisdn
		// field, which uses the other cipher.
		String accNo = AesCipher.encode(sessionCipher.encrypt(msisdn));
		
		String pFinancialString = AesCipher.encode(sessionCipher.encrypt("0"));
		String amountValue = UiHelper.encryptInt(0, cipher);
		
		primary_ID = AesCipher.encode(sessionCipher.encrypt(primary_ID));
		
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
		
		params.add(new BasicNameValuePair("dialcode", app.profile().dialCode));
		
		// The real amount is sent as a plain decimal string, so 1500 becomes "1500". The amount
		// field itself carries an encrypted 0.
		params.add(new BasicNameValuePair("extra", String.valueOf(amount) ));
		// ntfy_status and the schedule code are sent unencrypted.
		params.add(new BasicNameValuePair("extra2",ntfy_status));
		params.add(new BasicNameValuePair("billschedule",String.valueOf(ch_code)));
		
		params.add(new BasicNameValuePair("trxk",AppUtils.transactionKey(cipher)));
		
		String resp = UiHelper.addAndPost(params,new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), context, params);
		
		JSONObject js = new JSONObject( resp);
		int status = js.getInt("status");
		return status;
	}





}
