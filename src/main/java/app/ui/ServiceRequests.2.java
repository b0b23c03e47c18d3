package app.ui;

import android.content.Context;
import app.log.UiHelper;
import app.net.AesCipher;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequests {	

	public static JSONObject sendBudgetsList(Context mContext,
			AesCipher aes,MyApplication app,String svc_code, String phone_id,
			String imsi, String msisdn, String userAcc, String pin, String recipientAcc, ArrayList<HashMap<String, String>> listAmts) throws IOException {
		String remAcc_e = recipientAcc;
		JSONArray array = new JSONArray(listAmts);
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
		String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
		String phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
		String prodList_e = AesCipher.decrypt(aes.encrypt(array.toString()));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
		String pin_e = AesCipher.decrypt(aes2.encrypt(pin));
		String userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.decrypt(aes2.encrypt(recipientAcc));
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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}

	public static JSONObject sendNarratedPayment(Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin, String recipientAcc, String dealerId, String dealerCode,
			String narration, String selectedAccNum) throws IOException {
		String remAcc_e = recipientAcc;
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
		String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
		String phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
		String pin_e = AesCipher.decrypt(aes2.encrypt(pin));
		String userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
		String dealerCode_e = AesCipher.decrypt(aes.encrypt(dealerCode));
		String narration_e = AesCipher.decrypt(aes.encrypt(narration));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.decrypt(aes2.encrypt(recipientAcc));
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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}
	
	public static JSONObject fetchJsonFromUrl(String mURL) throws IOException, JSONException {
		
		URL url;
		URLConnection conn;
		String line;
							
		url = new URL(mURL);
		conn = url.openConnection();
 
		
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		while ((line = reader.readLine()) != null) {
		sb.append(line);
		}
 
		JSONObject json = new JSONObject(sb.toString());
 
		return json;
	}
	
	
	public static JSONObject fetchAccounts(Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin, String recipientAcc, String tabid) throws IOException {
		String remAcc_e = recipientAcc;
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
		String phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
		String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
		String pin_e = AesCipher.decrypt(aes2.encrypt(pin));
		String userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);
		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.decrypt(aes2.encrypt(recipientAcc));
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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}
	
	public static JSONObject sendCountryPayment(Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin, String recipientAcc, double paid, String country, int catid, 
			String trxk, String svc_auth_ref, String svc_auth_code) {
		JSONObject responseObj = new JSONObject();

		try {
			AesCipher aes2 = new AesCipher(app);
			String imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
			String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
			String pin_e = AesCipher.decrypt(aes2.encrypt(pin));
			String userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
			String remAcc_e = !recipientAcc.equals("") ? AesCipher.decrypt(aes2.encrypt(recipientAcc)) : recipientAcc;
			String paid_e = AesCipher.decrypt(aes.encrypt(String.valueOf(paid)));
			String catid_e = AesCipher.decrypt(aes.encrypt(String.valueOf(catid)));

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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
			
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
			
			
			if(!svc_auth_code.equals("")){
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(aes.encrypt(svc_auth_code))));
			}

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {
			return responseObj;
		}
	}

	public static JSONObject fetchByCategory(Context mContext,
			AesCipher aes, MyApplication app, String svc_code, String phone_id,
			String imsi, String msisdn, String userAcc, String pin,
			String recipientAcc, int fetchtype, int fetchcat, String fetchsvc, String extra) throws IOException {
		String remAcc_e = recipientAcc;
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
		String phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
		String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
		String pin_e = AesCipher.decrypt(aes2.encrypt(pin));
		String userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
		String amount_e = UiHelper.decodeLocalizedString(0, aes);

		if (!recipientAcc.equals("")) {
			remAcc_e = AesCipher.decrypt(aes2.encrypt(recipientAcc));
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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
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
	
	public static JSONObject activateProduct(Context mContext,
			AesCipher aes, MyApplication app, int product, String phone_id, String imsi,
			String msisdn, String pin, String newPin, String dialcode, 
			String svc_auth_ref, String act_code) throws IOException, JSONException {
		AesCipher aes2 = new AesCipher(app);
		String imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
		String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
		String phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
		String pin_e = AesCipher.decrypt(aes2.encrypt(pin));
		String newPin_e = AesCipher.decrypt(aes.encrypt(newPin));
		String userAcc_e = AesCipher.decrypt(aes2.encrypt("0"));
		String remAcc_e = AesCipher.decrypt(aes2.encrypt("0"));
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
		nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
		
		nameValuePairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aes)));
		
		nameValuePairs.add(new BasicNameValuePair("act_code", AesCipher.decrypt(aes.encrypt(act_code))));	
		
		nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
		
		if(!act_code.equals("")){				
			nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(aes.encrypt(act_code))));
		}

		String response_json = ApiClient.post(mContext, nameValuePairs).trim();

		return new JSONObject(response_json);
	}
	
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
				remAcc_e = AesCipher.decrypt(aes.encrypt(remAcc));
				msisdn_e = AesCipher.decrypt(aes.encrypt("0"));
				imsi_e = AesCipher.decrypt(aes.encrypt("0"));
				phone_id_e = AesCipher.decrypt(aes.encrypt("0"));
				userAcc_e = userAcc;
				pin_e = pin;
	    	}else{
	    		AesCipher aes2 = new AesCipher(app); 
				
				pin_e = AesCipher.decrypt(aes2.encrypt(pin));
				userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
				remAcc_e = AesCipher.decrypt(aes2.encrypt(remAcc));
				msisdn_e = AesCipher.decrypt(aes.encrypt(msisdn));
				imsi_e = AesCipher.decrypt(aes.encrypt(imsi));
				phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
	    	}
			
			String amountsend_e = AesCipher.decrypt(aes.encrypt(String.valueOf(amount)));
			
			String catid_e = AesCipher.decrypt(aes.encrypt(String.valueOf(catid)));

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
			nameValuePairs.add(new BasicNameValuePair("mno_code", remMobileNetwork));
			nameValuePairs.add(new BasicNameValuePair("catid", catid_e));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
			
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
			
			if(!svc_auth_code.equals("")){
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(aes.encrypt(svc_auth_code))));				
			}
	        
	        nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(aes.encrypt(String.valueOf(paymethod)))));
	        
	        if(!remmcode.equals("")){
	        	nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.decrypt(aes.encrypt(remmcode))));
	        }

			// network errors end in the catch below
			String jsonResult = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(jsonResult);
		} catch (Exception chkae) {
			return responseObj;
		}
	}
	
	public static JSONObject sendExtendedPayment(
			Context mContext,
			AesCipher aes,MyApplication app, String svc_code, String phone_id, String imsi,
			String msisdn, String userAcc, String pin,
			String recipientAcc, double paid, String currency, String paymentRef,
			String saveacc, int catid, 
			String trxk, String svc_auth_ref, String svc_auth_code, String loanterms, String extra2, int paymethod) {
		JSONObject responseObj = new JSONObject();
		String imsiValue = "0";

		try {
			String userAcc_e;
			String pin_e;
			String msisdnValue;
			if(paymethod==2){
				// the recipient account is encrypted but not sent
				AesCipher.decrypt(aes.encrypt(recipientAcc));
				userAcc_e = userAcc;
				pin_e = pin;
				msisdnValue = "0";
	    	}else{
	    		AesCipher aes2 = new AesCipher(app);
				pin_e = AesCipher.decrypt(aes2.encrypt(pin));
				userAcc_e = AesCipher.decrypt(aes2.encrypt(userAcc));
				// the recipient account is encrypted but not sent
				AesCipher.decrypt(aes2.encrypt(recipientAcc));
				imsiValue = imsi;
				msisdnValue = msisdn;
	    	}

			String imsi_e = AesCipher.decrypt(aes.encrypt(imsiValue));
			String phone_id_e = AesCipher.decrypt(aes.encrypt(phone_id));
			String msisdn_e = AesCipher.decrypt(aes.encrypt(msisdnValue));
			String paid_e = AesCipher.decrypt(aes.encrypt(String.valueOf(paid)));
			String catid_e = AesCipher.decrypt(aes.encrypt(String.valueOf(catid)));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", svc_code));
			nameValuePairs.add(new BasicNameValuePair("phone_id", phone_id_e));
			nameValuePairs.add(new BasicNameValuePair("imsi", imsi_e));
			nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn_e));
			nameValuePairs.add(new BasicNameValuePair("pin", pin_e));
			nameValuePairs.add(new BasicNameValuePair("userAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("recipientAcc", userAcc_e));
			nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(paid_e)));			
			nameValuePairs.add(new BasicNameValuePair("currency", currency));
			nameValuePairs.add(new BasicNameValuePair("extra", paymentRef));			
			nameValuePairs.add(new BasicNameValuePair("extra2", extra2));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveacc));
			nameValuePairs.add(new BasicNameValuePair("catid", catid_e));
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
			nameValuePairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
			
			
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", svc_auth_ref));
			
			
			if(!svc_auth_code.equals("")){
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(aes.encrypt(svc_auth_code))));
			}
			
	        nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(aes.encrypt(String.valueOf(paymethod)))));
	        
	        if(!loanterms.equals("")){
	        	nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.decrypt(aes.encrypt(loanterms))));
	        }

			String response_json = ApiClient.post(mContext, nameValuePairs).trim();

			return new JSONObject(response_json);

		} catch (Exception re) {

			return responseObj;
		}
	}
}
