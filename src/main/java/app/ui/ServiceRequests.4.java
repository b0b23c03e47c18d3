package app.ui;

import android.content.Context;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// Builds the parameter lists for the app's remote API calls, sends them,
// and parses the JSON replies they return.
public class ServiceRequests {
	
	public static JSONObject fetchMarkets(Context ctx,String dialCode,String category,String level,String searchtype) throws JSONException {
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
        

        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

        String resp= AppUtils.getResponseString(ctx, params);
        String x= "APP FETCH BANK BRANCHES>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + resp;
        
        resp = resp.trim();
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }

    public static JSONObject fetchTariffs(Context ctx,String dialCode,int type,String id) throws JSONException {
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
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        if(!id.equals("")){params.add(new BasicNameValuePair("search",id));}

        String resp= AppUtils.getResponseString(ctx, params);
        resp = resp.trim();
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }
    
    public static JSONObject fetchTutorials(Context ctx,String dialCode,int type) throws JSONException {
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
        String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), ctx, params);
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    } 
    
    public static JSONObject submitPaymentWithCoords(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,double amount,double marketTargetAmount,int extra,int extra2) throws IOException, JSONException {

        int product;

        AesCipher stationAuther = new AesCipher(myapp);

        product = 2;

        String encryptedImsi = cipher.encrypt(imsi);
        String imsi_ = AesCipher.decrypt(encryptedImsi);

        String encryptedMsisdn = cipher.encrypt(msisdn);
        String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

        String encryptedClientPin = stationAuther.encrypt(pin);
        String pin_ = stationAuther.decrypt(encryptedClientPin);

        String encryptedUserAcc = stationAuther.encrypt(msisdn);
        String userAcc_ = stationAuther.decrypt(encryptedUserAcc);

        String encryptedAmount = cipher.encrypt(String.valueOf(amount));
        String amount_ = AesCipher.decrypt(encryptedAmount);

        String encryptedMarketAmount = cipher.encrypt(String.valueOf(marketTargetAmount));
        String mktamt_ = AesCipher.decrypt(encryptedMarketAmount);

        String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
        String duration = UiHelper.decodeLocalizedString(extra, cipher);

        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", service_code));
        params.add(new BasicNameValuePair("product", String.valueOf(product)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(AuthUtils.getLoginStatus(myapp))));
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
        params.add(new BasicNameValuePair("dialcode", myapp.getSession().dialCode));

        String time_stamp = AuthUtils.generateTimestampToken(cipher);
        params.add(new BasicNameValuePair("trxk", time_stamp));

        String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), ctx, params);
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }
    
    public static JSONObject submitPaymentWithAmount(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,double amount,int extra,int extra2) throws IOException, JSONException {

        int product;

        AesCipher stationAuther = new AesCipher(myapp);

        product = 2;

        String encryptedImsi = cipher.encrypt(imsi);
        String imsi_ = AesCipher.decrypt(encryptedImsi);
        
        String encryptedPhoneId = cipher.encrypt(phone_id);
        String phone_id_ = AesCipher.decrypt(encryptedPhoneId);

        String encryptedMsisdn = cipher.encrypt(msisdn);
        String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

        String encryptedClientPin = stationAuther.encrypt(pin);
        String pin_ = stationAuther.decrypt(encryptedClientPin);

        String encryptedUserAcc = stationAuther.encrypt(msisdn);
        String userAcc_ = stationAuther.decrypt(encryptedUserAcc);

        String encryptedAmount = cipher.encrypt(String.valueOf(amount));
        String amount_ = AesCipher.decrypt(encryptedAmount);

        
        String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
        String duration = UiHelper.decodeLocalizedString(extra, cipher);

        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", service_code));
        params.add(new BasicNameValuePair("product", String.valueOf(product)));
        params.add(new BasicNameValuePair("authplatform", String.valueOf(AuthUtils.getLoginStatus(myapp))));
        params.add(new BasicNameValuePair("phone_id", phone_id_));
        params.add(new BasicNameValuePair("imsi", imsi_));
        params.add(new BasicNameValuePair("msisdn", msisdn_));
        params.add(new BasicNameValuePair("pin", pin_));
        params.add(new BasicNameValuePair("userAcc", userAcc_));
        params.add(new BasicNameValuePair("recipientAcc", userAcc_));
        params.add(new BasicNameValuePair("amount", amount_));
        params.add(new BasicNameValuePair("amountsrc", amountsrc));
        params.add(new BasicNameValuePair("duration", duration));
        params.add(new BasicNameValuePair("extra", String.valueOf(extra) ));
        params.add(new BasicNameValuePair("dialcode", myapp.getSession().dialCode));

        String time_stamp = AuthUtils.generateTimestampToken(cipher);
        params.add(new BasicNameValuePair("trxk", time_stamp));

        String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), ctx, params);
        JSONObject jsonObject = new JSONObject(resp);
        return jsonObject;
    }
    
    
    
    public static JSONObject submitPaymentWithExtra(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String extratoo,String pin,double amount,int extra,int extra2,String extratext) throws IOException, JSONException {

         int product;

         AesCipher stationAuther = new AesCipher(myapp);

         product = 2;

         String encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.decrypt(encryptedImsi);

         String encryptedPhoneId = cipher.encrypt(phone_id);
         String phone_id_ = AesCipher.decrypt(encryptedPhoneId);
         
         String encryptedUserAcc = stationAuther.encrypt(extratoo);
         String userAcc_ = stationAuther.decrypt(encryptedUserAcc);
         
         String encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

         String encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = stationAuther.decrypt(encryptedClientPin);

         String encryptedRec = stationAuther.encrypt(msisdn);
         String rec_ = stationAuther.decrypt(encryptedRec);

         String encryptedAmount = cipher.encrypt(String.valueOf(amount));
         String amount_ = AesCipher.decrypt(encryptedAmount);

         
         String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);
         String duration = UiHelper.decodeLocalizedString(extra, cipher);

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(AuthUtils.getLoginStatus(myapp))));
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

         params.add(new BasicNameValuePair("dialcode", myapp.getSession().dialCode));

         String time_stamp = AuthUtils.generateTimestampToken(cipher);
         params.add(new BasicNameValuePair("trxk", time_stamp));
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));       
         
         String resp= AppUtils.getResponseString(ctx, params);
         String x= "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + service_code + ">>>>" + resp;
         
         resp = resp.trim();
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }

     public static JSONObject submitPaymentValueDated(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,double amount,int vdate,int duration,int extra2) throws IOException, JSONException {

         int product;

         AesCipher stationAuther = new AesCipher(myapp);

         product = 2;
         int amountSource = (extra2 == 1 ||extra2 == 2)?2:1;

         String encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.decrypt(encryptedImsi);

         String encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

         String encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = AesCipher.decrypt(encryptedClientPin);

         String encryptedUserAcc = stationAuther.encrypt(msisdn);
         String userAcc_ = AesCipher.decrypt(encryptedUserAcc);

         String amountsrc = UiHelper.decodeLocalizedString(amountSource, cipher);

         String encryptedAmount = cipher.encrypt(String.valueOf(amount));
         String amount_ = AesCipher.decrypt(encryptedAmount);

         String vdate_ = UiHelper.decodeLocalizedString(vdate, stationAuther);
         String duration_ = UiHelper.decodeLocalizedString(duration, cipher);

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(AuthUtils.getLoginStatus(myapp))));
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
         params.add(new BasicNameValuePair("dialcode", myapp.getSession().dialCode));

         String time_stamp = AuthUtils.generateTimestampToken(cipher);
         params.add(new BasicNameValuePair("trxk", time_stamp));

         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }  

     public static JSONObject submitPaymentDuration(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,int duration) throws IOException, JSONException {

         int product,extra2;

         AesCipher stationAuther = new AesCipher(myapp);

         product = 2; extra2 = 0;

         String encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.decrypt(encryptedImsi);

         String encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

         String encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = AesCipher.decrypt(encryptedClientPin);

         String encryptedUserAcc = stationAuther.encrypt(msisdn);
         String userAcc_ = AesCipher.decrypt(encryptedUserAcc);

         String amountsrc = UiHelper.decodeLocalizedString(extra2, cipher);

         List<NameValuePair> params = new ArrayList<NameValuePair>(2);
         params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
         params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
         params.add(new BasicNameValuePair("svc_code", service_code));
         params.add(new BasicNameValuePair("product", String.valueOf(product)));
         params.add(new BasicNameValuePair("authplatform", String.valueOf(AuthUtils.getLoginStatus(myapp))));
         params.add(new BasicNameValuePair("phone_id", phone_id));
         params.add(new BasicNameValuePair("imsi", imsi_));
         params.add(new BasicNameValuePair("msisdn", msisdn_));
         params.add(new BasicNameValuePair("pin", pin_));
         params.add(new BasicNameValuePair("userAcc", userAcc_));
         params.add(new BasicNameValuePair("recipientAcc", userAcc_));
         params.add(new BasicNameValuePair("extra", String.valueOf(duration)));
         params.add(new BasicNameValuePair("amount", amountsrc));
         params.add(new BasicNameValuePair("dialcode", myapp.getSession().dialCode));

         String time_stamp = AuthUtils.generateTimestampToken(cipher);
         params.add(new BasicNameValuePair("trxk", time_stamp));

         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }
     
     public static JSONObject submitActivationCode(Context ctx,AesCipher cipher,MyApplication myapp,int product,String service_code,String phone_id,String imsi,String msisdn,String pin,String act_code,String dialCode) throws IOException, JSONException {

         int auth_platform,extra2;

         AesCipher stationAuther = new AesCipher(myapp);

         if(product==2){auth_platform=2;}else{auth_platform=1;}
         extra2 = 0;

         String encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.decrypt(encryptedImsi);

         String encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

         String encryptedClientPin = cipher.encrypt(pin);
         String pin_ = AesCipher.decrypt(encryptedClientPin);

         String encryptedAccountCode = cipher.encrypt(act_code);
         String act_code_ = AesCipher.decrypt(encryptedAccountCode);
         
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
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));       
         
         String time_stamp = AuthUtils.generateTimestampToken(cipher);
         
         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("trxk", time_stamp), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }
     
     
     
     public static JSONObject fetchUserSecurity(Context ctx,AesCipher cipher,MyApplication myapp,String service_code,String phone_id,String imsi,String msisdn,String pin,String act_code,String dialCode) throws IOException, JSONException {

         int auth_platform,extra2;

         extra2 = 0;
         AesCipher stationAuther = new AesCipher(myapp);

         auth_platform = 1;

         String encryptedImsi = cipher.encrypt(imsi);
         String imsi_ = AesCipher.decrypt(encryptedImsi);

         String encryptedMsisdn = cipher.encrypt(msisdn);
         String msisdn_ = AesCipher.decrypt(encryptedMsisdn);

         String encryptedClientPin = stationAuther.encrypt(pin);
         String pin_ = stationAuther.decrypt(encryptedClientPin);

         String encryptedAccountCode = cipher.encrypt(act_code);
         String act_code_ = AesCipher.decrypt(encryptedAccountCode);
                  
         String encryptedCar = stationAuther.encrypt(act_code_);
         String car_ = stationAuther.decrypt(encryptedCar);
         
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
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
         String time_stamp = AuthUtils.generateTimestampToken(cipher);
         String resp= UiHelper.appendAndRequest(params, new BasicNameValuePair("trxk", time_stamp), ctx, params);
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }   
     
     public static JSONObject fetchBankLocations(Context ctx,MyApplication myapp,int extra2,double lati,double longi,String text_search) throws JSONException {

         AesCipher stationAuther = new AesCipher(myapp,true);

         String encryptedLatitude = stationAuther.encrypt(String.valueOf(lati));
         String lati_ = AesCipher.decrypt(encryptedLatitude);
         
         String encryptedLongitude = stationAuther.encrypt(String.valueOf(longi));
         String longi_ = AesCipher.decrypt(encryptedLongitude);
         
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
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
         String time_stamp = String.valueOf(System.currentTimeMillis());
         params.add(new BasicNameValuePair("trxk", time_stamp));
         params.add(new BasicNameValuePair("lat", lati_));
         params.add(new BasicNameValuePair("lng", longi_));
         params.add(new BasicNameValuePair("reqtype", String.valueOf(extra2)));
         if(!(text_search==null||text_search.equals(""))){params.add(new BasicNameValuePair("search", text_search));}
         String resp= AppUtils.getResponseString(ctx, params);
         
         resp = resp.trim();
         JSONObject jsonObject = new JSONObject(resp);
         return jsonObject;
     }
     
     public static JSONObject fetchProperties(Context ctx,MyApplication myapp,double lati,double longi,String text_search) throws JSONException {

         AesCipher stationAuther = new AesCipher(myapp,true);
         
         String encryptedQuest = stationAuther.encrypt("0");
         String quest = AesCipher.decrypt(encryptedQuest);

         String encryptedLatitude = stationAuther.encrypt(String.valueOf(lati));
         String lati_ = AesCipher.decrypt(encryptedLatitude);
         
         String encryptedLongitude = stationAuther.encrypt(String.valueOf(longi));
         String longi_ = AesCipher.decrypt(encryptedLongitude);
         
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
         params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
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



}
