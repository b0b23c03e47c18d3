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
 * Builds form fields for each server request and posts them with HttpPoster or
 * UiHelper.addPairAndTrim. Sensitive fields are sent as AesCipher.decrypt applied to a cipher's
 * encrypt output. Which cipher a field goes through changes the value sent, so keep each field on
 * the cipher shown.
 */
public class ApiClient {

	
	/**
	 * Create Savings account
	 */
	public static JSONObject createSavingsAccount(Context context, AesCipher aesCipher, MyApplication appContext,
			String serviceCode, String phoneId, String imsi, String msisdn, String accountNo, String pin,
			String recipientAccount, double amount, long period,String trxk,
			String mobSvcAuthRef, String serviceAuthCode, String targetSavingsExtra, 
			double targetamt, int amountsrc) {
	    
        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";

	    // This stays the empty object if anything in the try throws, such as a null
	    // recipientAccount or serviceAuthCode, a failed post or a reply that is not JSON. Callers
	    // then get an object with no keys, not an exception.
	    JSONObject jObj = new JSONObject();
	    try {            

	        // encrypt parameters
	        AesCipher aesCipherLN = new AesCipher(appContext);
	   
	        // Device fields, amounts and duration go through the caller's aesCipher. Pin,
	        // accountNo and a non-empty recipientAccount go through aesCipherLN, which is built
	        // fresh from appContext on each call.
	        imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
	        phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
	        msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
	        pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
	        accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
	        String period_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(period)));
	        // An empty recipient is sent as the empty string, unchanged. A null one throws here,
	        // so the empty object is returned.
	        if(!recipientAccount.equals(""))
	            recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));
	        // The double becomes text before ciphering, so 1500 is ciphered as "1500.0".
	        String amount_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(amount)));
	        String targetamt_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(targetamt)));
	        // String.valueOf does not throw on a null String. A null targetSavingsExtra is
	        // ciphered as the four letters "null".
	        targetSavingsExtra = AesCipher.decrypt(aesCipher.encrypt((String.valueOf(targetSavingsExtra))));
	        String amountsrc_ = AesCipher.decrypt(aesCipher.encrypt((String.valueOf(amountsrc))));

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
            pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
            // trxk is sent exactly as the caller passed it, with no cipher applied, unlike
            // duration and amount.
            pairs.add(new BasicNameValuePair("trxk", trxk));
            // svc_auth_ref is always sent, even when empty, while svc_auth_code is added only for
            // a non-empty code.
            pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
            if(!serviceAuthCode.equals("")) {
                serviceAuthCode = AesCipher.decrypt(aesCipher.encrypt(serviceAuthCode));
	            pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
            }

            // HomeActivity.initialCount is read at send time, so the value sent is whatever it
            // holds when this line runs.
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
	        pairs.add(new BasicNameValuePair("amountsrc", amountsrc_));
	        String testResp = HttpPoster.post(context, pairs);
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {
	    	
	    }

	    return jObj;
	}


    /**
     * Posts a BPSDELUBA request for the session account and returns the integer status from the
     * reply. Network and JSON errors reach the caller. A reply without an integer status makes
     * getInt throw JSONException.
     */
    public static int sendPaymentRequest(Context context, MyApplication appContext, long amount) throws IOException, JSONException {

        String imsi = AppUtils.getSubscriberIdentifier(context, appContext);
        String phoneId = InstallationId.getInstallationId(context);
        String accountNo = appContext.getSession().accountNumber;

        String svcCode = "BPSDELUBA";

        // encrypt parameters
        AesCipher aesCipher = new AesCipher(appContext);
        // aesCipherBPS is built with true. It handles imsi, msisdn and phone_id, and it is passed
        // for amount and trxk. userAcc, pin and recipientAcc go through aesCipher.
        AesCipher aesCipherBPS = new AesCipher(appContext, true);
        imsi = AesCipher.decrypt(aesCipherBPS.encrypt(imsi));
        // msisdn is taken from the session account number, so that number is sent twice, through
        // two different ciphers.
        String msisdn = AesCipher.decrypt(aesCipherBPS.encrypt(accountNo));
        accountNo = AesCipher.decrypt(aesCipher.encrypt(accountNo));
        phoneId = AesCipher.decrypt(aesCipherBPS.encrypt(phoneId));
        // The pin field is always the text "0" put through aesCipher.
        String pin = AesCipher.decrypt(aesCipher.encrypt("0"));
        String amountStr = UiHelper.decodeLocalizedString(0, aesCipherBPS);
        // The amount argument is sent in recipientAcc, and a long has no decimal part, so 250 is
        // ciphered as "250". The amount field comes from decodeLocalizedString instead.
        String recipientAccount = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(amount)));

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
        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipherBPS)));

        String testResp = UiHelper.addPairAndTrim(pairs, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), context, pairs);
        JSONObject jObj = new JSONObject(testResp);
        int ret = jObj.getInt("status");
        return ret;
    }

    /**
     * Same field set as createSavingsAccount, without the target-savings fields and with extra,
     * extra2 and lnextra added. Any failure inside the try returns the empty object.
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

            imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
            phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
            msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
            // lnextra goes through the caller's cipher, while extra and extra2 are sent exactly as
            // passed.
            lnextra = AesCipher.decrypt(aesCipher.encrypt(lnextra));
            pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
            accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
            String period_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(period)));
            if(!recipientAccount.equals(""))
                recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));
            String amount_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(amount)));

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
            pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
            pairs.add(new BasicNameValuePair("trxk", trxk));
            pairs.add(new BasicNameValuePair("extra", extra));
            pairs.add(new BasicNameValuePair("extra2", extra2));
            pairs.add(new BasicNameValuePair("lnextra", lnextra));
            pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
            if(!serviceAuthCode.equals("")) {
                serviceAuthCode = AesCipher.decrypt(aesCipher.encrypt(serviceAuthCode));
                pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
            }

            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
            String testResp = HttpPoster.post(context, pairs);
            jObj = new JSONObject(testResp.trim());
        }
        catch (Exception e) {

        }

        return jObj;
    }


    /**
     * Sends a SCHOOLS request for studentAccount and returns the integer status from the reply.
     * Network and JSON errors reach the caller, as does a reply without an integer status.
     */
    public static int requestSchoolStatus(Context context, MyApplication appContext, String studentAccount) throws IOException,
            JSONException {

        String imsi = AppUtils.getSubscriberIdentifier(context, appContext);
        // phone_id is sent as InstallationId returns it, with no cipher applied, unlike in
        // sendPaymentRequest.
        String phoneId = InstallationId.getInstallationId(context);
        String accountNo = appContext.getSession().accountNumber;
        String svcCode = "SCHOOLS";

        // encrypt parameters
        AesCipher aesCipher = new AesCipher(appContext);
        AesCipher aesCipherBPS = new AesCipher(appContext, true);

        imsi = AesCipher.decrypt(aesCipherBPS.encrypt(imsi));
        String msisdn = AesCipher.decrypt(aesCipherBPS.encrypt(accountNo));
        accountNo = AesCipher.decrypt(aesCipher.encrypt(accountNo));
        String pin = AesCipher.decrypt(aesCipher.encrypt("0"));
        String amount = UiHelper.decodeLocalizedString(0, aesCipherBPS);
        // studentAccount goes through aesCipher, not aesCipherBPS.
        String recipientAccount = AesCipher.decrypt(aesCipher.encrypt(studentAccount));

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
        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
        pairs.add(new BasicNameValuePair("reqtype", String.valueOf(3)));
        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipherBPS)));

        String testResp = UiHelper.addPairAndTrim(pairs, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), context, pairs);
        JSONObject jObj = new JSONObject(testResp);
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
		
		// These steps run before the try, so their exceptions reach the caller; a null
		// recipientAccount, for example, throws NullPointerException at the equals check. Only the
		// post and the parse are caught.
		imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
		phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
		msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
		pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
		accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
		String amount = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(minAmt))); 
		if(!recipientAccount.equals(""))
			recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));
	 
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
	        // period is sent as plain decimal text with no cipher, so 30 goes out as "30".
	        // createSavingsAccount ciphers its duration instead.
	        pairs.add(new BasicNameValuePair("period", String.valueOf(period)));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
	        // The token is made with the caller's cipher, not aesCipherLN.
	        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipher)));
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));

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
	    	
        String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";
	   
	    // Stays empty if anything in the try throws, including ciphering, a null recipientAccount
	    // or serviceAuthCode, the post or the parse.
	    JSONObject jObj = new JSONObject();
	    try { 

	    	// encrypt parameters
			AesCipher aesCipherLN = new AesCipher(appContext);
			imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
			phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
			msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
			pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
			accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
			String amount_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(amount)));
			if(!recipientAccount.equals(""))
				recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));
		        
			// A new trxk is made on each call from the current epoch-millisecond time as decimal
			// text, put through aesCipher. Callers cannot supply their own.
			String trxk = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(System.currentTimeMillis())));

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
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
	        pairs.add(new BasicNameValuePair("trxk", trxk));
	        // svc_auth_ref is always sent, while svc_auth_code is added only for a non-empty code.
	        pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
	        if(!serviceAuthCode.equals("")) {
	            serviceAuthCode = AesCipher.decrypt(aesCipher.encrypt(serviceAuthCode));
	        	pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
	    }
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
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
	    
		JSONObject jObj = new JSONObject();
	
	    // encrypt parameters
		AesCipher aesCipherLN = new AesCipher(appContext);
		// These steps run before the try, so a null recipientAccount or altAccount, or a cipher
		// failure, reaches the caller.
		imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
		phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
		msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
		pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
		accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
		// Unlike the other requests, recipientAccount is ciphered even when it is empty.
		recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));
		String amount = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(minAmt))); 
		// the encrypted alternative account is not sent
		if(!altAccount.equals(""))
			AesCipher.decrypt(aesCipherLN.encrypt(altAccount));
	   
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
	        // period is sent as plain decimal text with no cipher.
	        pairs.add(new BasicNameValuePair("period", String.valueOf(period)));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
	        pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipher)));
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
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
	    	
	    // Stays empty if anything in the try throws, including ciphering, a null recipientAccount
	    // or serviceAuthCode, the post or the parse.
	    JSONObject jObj = new JSONObject();

	    String app_id = "YOUR_APP_ID"; // App credentials
        String app_pass = "YOUR_APP_PASS";
	    try { 
	        // encrypt parameters
			AesCipher aesCipherLN = new AesCipher(appContext);
			imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
			phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
			msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
			pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
			accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
			String amount_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(amount)));
			
			if(!recipientAccount.equals(""))
				recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));
		        
			// A new trxk is made on each call from the current epoch-millisecond time, put through
			// aesCipher.
			String trxk = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(System.currentTimeMillis())));

	        // push request  
		    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		    pairs.add(new BasicNameValuePair("app_id",app_id));
		    pairs.add(new BasicNameValuePair("app_pass", app_pass));
	        pairs.add(new BasicNameValuePair("svc_code", serviceCode));
	        pairs.add(new BasicNameValuePair("phone_id", phoneId));
	        pairs.add(new BasicNameValuePair("imsi", imsi));
	        pairs.add(new BasicNameValuePair("msisdn", msisdn));
	        pairs.add(new BasicNameValuePair("pin", pin));
	        // dealRef, dealerCode and dealRate are sent exactly as passed, with no cipher.
	        pairs.add(new BasicNameValuePair("dealRef", dealRef));
	        pairs.add(new BasicNameValuePair("dealerCode", dealerCode));
	        pairs.add(new BasicNameValuePair("dealRate", dealRate));
	        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount_)));
	        pairs.add(new BasicNameValuePair("userAcc", accountNo));
	        pairs.add(new BasicNameValuePair("recipientAcc", recipientAccount));
	        pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
	        pairs.add(new BasicNameValuePair("trxk", trxk));
	        pairs.add(new BasicNameValuePair("svc_auth_ref", mobSvcAuthRef));
	        if(!serviceAuthCode.equals("")) {
	            serviceAuthCode = AesCipher.decrypt(aesCipher.encrypt(serviceAuthCode));
	        	pairs.add(new BasicNameValuePair("svc_auth_code", serviceAuthCode));
	        }
            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));
	        String testResp = HttpPoster.post(context, pairs); 
	        jObj = new JSONObject(testResp.trim());	
	    }
	    catch (Exception e) {


	    }

	    return jObj;
	}

    /**
     * Sends the common fields plus extra. Ciphering runs before the try, so its failures, such as
     * a null recipientAccount, reach the caller. Post and parse failures return the empty object.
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
        imsi = AesCipher.decrypt(aesCipher.encrypt(imsi));
        phoneId = AesCipher.decrypt(aesCipher.encrypt(phoneId));
        msisdn = AesCipher.decrypt(aesCipher.encrypt(msisdn));
        pin = AesCipher.decrypt(aesCipherLN.encrypt(pin));
        accountNo = AesCipher.decrypt(aesCipherLN.encrypt(accountNo));
        String amount_ = AesCipher.decrypt(aesCipher.encrypt(String.valueOf(amount)));
        if(!recipientAccount.equals(""))
            recipientAccount = AesCipher.decrypt(aesCipherLN.encrypt(recipientAccount));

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
            // extra is sent exactly as passed, with no cipher.
            pairs.add(new BasicNameValuePair("extra", extra));
            pairs.add(new BasicNameValuePair("dialcode", appContext.getSession().dialCode));
            pairs.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(aesCipher)));

            pairs.add(new BasicNameValuePair("release",String.valueOf(HomeActivity.initialCount)));

            String testResp = HttpPoster.post(context, pairs);
            jObj = new JSONObject(testResp.trim());
        }
        catch (Exception e) {

        }

        return jObj;
    }

}
