package app.ui;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;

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

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequests {
    private static final String RSA_PUB_KEY_PATH = "/assets/public.key";
    private static final String SVC_CODE_INIT = "INIT";
    private static final String SVC_CODE_GET_SQ = "PFSQ";
    private static final String SVC_CODE_GET_SUS_SQ = "PFUSRSQ";
    private static final String SVC_CODE_MKFCD = "MKFCD";
    private static final String SVC_CODE_MKINREG = "MKINREG";
    private static final String SVC_CODE_INOPENACC = "INOPENACC";
    private static final String SVC_CODE_CCP = "CCPv2";

    public static JSONObject sendEventRequest(Context context, AesCipher cipher, String svcCode, String pid, String pimsi, String accblc, String custname, String docnum, String doctype) {
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpid = AesCipher.decrypt(cipher.encrypt(pid));
        String cdaccblc = AesCipher.decrypt(cipher.encrypt(accblc));
        String cddocnum = AesCipher.decrypt(cipher.encrypt(docnum));
        String cdcustname = AesCipher.decrypt(cipher.encrypt(custname));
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
            String raw = ApiClient.sendRequest(context, params).trim();
            result = new JSONObject(raw);
        } catch (JSONException ignored) {
        } catch (Exception e) {
            UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", e);
        }
        return result;
    }

    public static JSONObject sendProductRequest(Context context, AesCipher cipher, MyApplication myApplication, int productType, String svcCode, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(myApplication);
        int authPlatform = productType == 2 ? 2 : 1;
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = AesCipher.decrypt(cipher.encrypt(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? UiHelper.builderOf("DR").append(myApplication.getSession().alias).toString() : AppUtils.getSimSubscriberIds(context)));
        String cdpid = AesCipher.decrypt(cipher.encrypt(pid));
        String cdmsisdn = AesCipher.decrypt(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.decrypt(cipher1.encrypt(pin));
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
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        params.add(new BasicNameValuePair("imei", imei));
        String raw = ApiClient.sendRequest(context, params);
        String b = new StringBuilder().append("APP>>>>>>>>>>>>>>>>>>>>>>>>>>").append(pid).append(">>>>").append(raw).toString();
        raw = raw.trim();
        return new JSONObject(raw);
    }

    public static JSONObject registerCustomer(Context context, AesCipher cipher, MyApplication myApplication, int productType, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(myApplication);
        int authPlatform = productType == 2 ? 2 : 1;
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpmsisdn = AesCipher.decrypt(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.decrypt(cipher.encrypt(pin));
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
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));


        String raw = UiHelper.addPairAndTrim(params, new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipher)), context, params);
        return new JSONObject(raw);
    }

    public static JSONObject openAccount(Context context, AesCipher cipher, int productType, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws JSONException {
        int authPlatform = productType == 2 ? 2 : 1;
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpmsisdn = AesCipher.decrypt(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.decrypt(cipher.encrypt(pin));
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
        raw = ApiClient.sendRequest(context, params).trim();
        return new JSONObject(raw);
    }



    public static JSONObject sendCcpRequest(Context context, String pid, String pimsi, String pmsisdn, String pin, String dialcode, String extra) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String b = "<<<<< >>>>>>>>>>> " + extra;
        InputStream keyIn = RsaCipher.class.getResourceAsStream(RSA_PUB_KEY_PATH);
        ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(keyIn));
        PublicKey publicKey = null;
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
        Cipher ecipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ecipher.init(Cipher.ENCRYPT_MODE, publicKey);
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

        params.add(new BasicNameValuePair("msisdn", enMobile_hex));
        params.add(new BasicNameValuePair("pin", enMobile_hex));
        params.add(new BasicNameValuePair("userAcc", enMobile_hex));
        params.add(new BasicNameValuePair("recipientAcc", enMobile_hex));
        params.add(new BasicNameValuePair("amount", cdpimsi));
        params.add(new BasicNameValuePair("dialcode", dialcode));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("pin", pin));
        params.add(new BasicNameValuePair("extra", extra));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP CCP>>>>>>>>>>>>>>>>>>>>>>>>>>" + pid + ">>>>" + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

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
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpid = AesCipher.decrypt(cipher.encrypt(pid));
        String cdpmsisdn = AesCipher.decrypt(cipher.encrypt(pmsisdn));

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
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        params.add(new BasicNameValuePair("trxk", trxk));
        params.add(new BasicNameValuePair("pin", pin));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP FETCH SECURITY>>>>>>>>>>>>>>>>>>>>>>>>>> :::: " + cdpid + ">>>> :::: " + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    // fetch the user's security question
    public static JSONObject fetchUserSecurity(Context context, AesCipher cipher, MyApplication myApplication, String pid, String pimsi, String pmsisdn, String pin, String dialcode, String trxk) throws IOException, JSONException {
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
        AesCipher cipher2 = new AesCipher(myApplication);
        String amount = String.valueOf(0);
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpid = AesCipher.decrypt(cipher.encrypt(pid));
        String cdpmsisdn = AesCipher.decrypt(cipher.encrypt(pmsisdn));
        String cduserAcc = AesCipher.decrypt(cipher2.encrypt("0"));
        String cdrecipientAcc = AesCipher.decrypt(cipher2.encrypt("0"));
        String cdpin = AesCipher.decrypt(cipher2.encrypt("0"));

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
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        params.add(new BasicNameValuePair("trxk", trxk));
        params.add(new BasicNameValuePair("pin", cdpin));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP FETCH SECURITY>>>>>>>>>>>>>>>>>>>>>>>>>> :::: " + cdpid + ">>>> :::: " + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    public static JSONObject loadInitialAppData(Context context, MyApplication myApplication, String time, double vLatitude, double vLongitude, OfferFilter filter, String platform) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String b;
        PublicKey publicKey = null;
        String pid = "";
        String pimsi = "";
        String pmsisdn = "";
        pimsi = AppUtils.getSubscriberIdentifier(context, myApplication);
        pid = InstallationId.getInstallationId(context);

        if (myApplication.getSession() != null
                && myApplication.getSession().isFiltered || myApplication.getSession().isLinked) {
            if (myApplication.getSession().alias != null && !myApplication.getSession().alias.equals("")){
                pmsisdn = myApplication.getSession().alias;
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
        byte[] enMobile = ecipher.doFinal(pmsisdn.getBytes());
        String enMobile_hex = RsaCipher.toHex(enMobile);
        String cdpmsisdn = AesCipher.decrypt(cipher.encrypt(enMobile_hex));
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpid = AesCipher.decrypt(cipher.encrypt(pid));
        String lat = AesCipher.decrypt(cipher.encrypt(String.valueOf(vLatitude)));
        String lng = AesCipher.decrypt(cipher.encrypt(String.valueOf(vLongitude)));
        String amount = String.valueOf(0);
        List<NameValuePair> params = new ArrayList(2);
        params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASS"));
        params.add(new BasicNameValuePair("svc_code", SVC_CODE_INIT));
        params.add(new BasicNameValuePair("phone_id", cdpid));
        params.add(new BasicNameValuePair("imsi", cdpimsi));
        params.add(new BasicNameValuePair("msisdn", cdpmsisdn));
        params.add(new BasicNameValuePair("pin", AesCipher.decrypt(cipher.encrypt("0"))));
        params.add(new BasicNameValuePair("userAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("recipientAcc", cdpmsisdn));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("dialcode", myApplication.getSession().reference));
        params.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("extra", time));
        params.add(new BasicNameValuePair("extra2", fcmtoken));
        params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        params.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        params.add(new BasicNameValuePair("sh", AppUtils.formatShortDate(filter.sh)));
        params.add(new BasicNameValuePair("soffers", AppUtils.formatShortDate(filter.soffers)));
        params.add(new BasicNameValuePair("ss", AppUtils.formatShortDate(filter.ss)));
        params.add(new BasicNameValuePair("sf", AppUtils.formatShortDate(filter.sf)));
        params.add(new BasicNameValuePair("sdeals", AppUtils.formatShortDate(filter.sdeals)));
        params.add(new BasicNameValuePair("trxk", String.valueOf(System.currentTimeMillis())));
        String raw = ApiClient.sendRequest(context, params);
        b = "APP loadInitialAppData>>>>>>>>>>>>>>>>>>>>>>>>>>top:" + cdpid + ">>>>" + raw;
        raw = raw.trim();
        return new JSONObject(raw);
    }

    public static JSONObject sendFcdRequest(Context context, AesCipher cipher, MyApplication myApplication, String pid, String pimsi, String pmsisdn, String pin, String dialcode) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(myApplication);
        String cdpimsi = AesCipher.decrypt(cipher.encrypt(pimsi));
        String cdpmsisdn = AesCipher.decrypt(cipher.encrypt(pmsisdn));
        String cdpin = AesCipher.decrypt(cipher1.encrypt(pin));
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

        String raw = UiHelper.addPairAndTrim(params, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)), context, params);
        return new JSONObject(raw);
    }
}
