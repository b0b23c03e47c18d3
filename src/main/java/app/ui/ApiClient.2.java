package app.ui;

import android.content.Context;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;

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

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form requests for the service endpoints and parses each reply as a JSONObject. Every
 * request carries app_id, app_pass and svc_code.
 */
public class ApiClient {

    public static JSONObject sendTransfer(Context appContext, AesCipher svcKey,
                                          MyApplication app, String svcCode, String kS, String kI, String kM, String kF1,
                                          String kP, String kF2, double kA, String resp, String code) {
        // kH starts as an empty object, so any failure in the try returns an empty JSONObject,
        // never null and never an exception. This includes a null argument.
        JSONObject kH = new JSONObject();
        try {
            AesCipher cipher1 = new AesCipher(app);

            // Each field is passed through encrypt and then the static decrypt before it is sent.
            // Identity fields use svcKey, while the pin and account fields use the key built from
            // app, and the two must not be swapped.
            kI = AesCipher.decrypt(svcKey.encrypt(kI));
            kS = AesCipher.decrypt(svcKey.encrypt(kS));
            kM = AesCipher.decrypt(svcKey.encrypt(kM));
            kP = AesCipher.decrypt(cipher1.encrypt(kP));
            kF1 = AesCipher.decrypt(cipher1.encrypt(kF1));
            // The double is turned to text before encoding. 1500 becomes "1500.0", and 10000000
            // becomes "1.0E7", so very large amounts reach the server in exponent form.
            String amount = AesCipher.decrypt(svcKey.encrypt(String.valueOf(kA)));

            // An empty recipient is sent as an empty string without encoding.
            if(!kF2.equals(""))
            {
                kF2 = AesCipher.decrypt(cipher1.encrypt(kF2));

            }
            String time = String.valueOf(System.currentTimeMillis());
            String kN = AesCipher.decrypt(svcKey.encrypt(time));

            // The size 2 is only a starting capacity, and the list grows as pairs are added.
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
            kE.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
            kE.add(new BasicNameValuePair("trxk", kN));
            kE.add(new BasicNameValuePair("svc_auth_ref", resp));

            // svc_auth_code is sent only when a code is given. resp is always sent as it is.
            if(!code.equals(""))
            {
                kE.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(svcKey.encrypt(code))));
            }

            String str66 = "serviceAuthRef --> "+resp;
            String str67 = "serviceAuthCode --> "+code;

            kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

            String kB = HttpPoster.post(appContext, kE);
            String str12 = "APP Req>>>>>>>>>>>>>>>>>>>>>>>>>"+kB;
            kB = kB.trim();
            kH = new JSONObject(kB);
            return kH;
        }catch (Exception e) {

            return kH;
        }
    }

    /**
     * Unlike the transfer call, phone_id goes out unencoded. userAcc and recipientAcc both carry
     * the msisdn encoded with the app key. Failures propagate as exceptions.
     */
    public static JSONObject sendProductRequest(Context appContext, AesCipher svcKey,
                                                MyApplication app, String svcCode, String kS, String kI, String kM,
                                                String kP) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(app);

        kI = AesCipher.decrypt(svcKey.encrypt(kI));
        String encodedMsisdn = AesCipher.decrypt(svcKey.encrypt(kM));
        kP = AesCipher.decrypt(cipher1.encrypt(kP));
        String kF1 = AesCipher.decrypt(cipher1.encrypt(kM));
        String kF2 = kF1;
        // The amount does not come from a parameter here.
        String kA = UiHelper.decodeLocalizedString(0, svcKey);

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", svcCode));

        // product is fixed at 2 for this request.
        kE.add(new BasicNameValuePair("product", String.valueOf(2)));
        kE.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(app))));
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", encodedMsisdn));
        kE.add(new BasicNameValuePair("pin", kP));
        kE.add(new BasicNameValuePair("userAcc", kF1));
        kE.add(new BasicNameValuePair("recipientAcc", kF2));
        kE.add(new BasicNameValuePair("amount", kA));
        kE.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
        kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));

        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)),
                appContext, kE);

        return new JSONObject(kB);
    }

    public static JSONObject sendAmountRequest(Context appContext, AesCipher svcKey,
                                               MyApplication app, String svcCode, String kS, String kI, String kM,
                                               String kF1, String kP, String kF2, double amount,
                                               String kA) throws IOException {
        // This encoding happens before the try, so failures here propagate to the caller. Failures
        // while sending or parsing yield an empty object.
        AesCipher cipher1 = new AesCipher(app);

        kI = AesCipher.decrypt(svcKey.encrypt(kI));
        kS = AesCipher.decrypt(svcKey.encrypt(kS));
        kM = AesCipher.decrypt(svcKey.encrypt(kM));
        kP = AesCipher.decrypt(cipher1.encrypt(kP));
        kF1 = AesCipher.decrypt(cipher1.encrypt(kF1));

        String encodedAmount = AesCipher.decrypt(svcKey.encrypt(String.valueOf(amount)));

        // A non-empty recipient is replaced by the encoded value of the last argument
        if(!kF2.equals(""))
        {
            kF2 = AesCipher.decrypt(cipher1.encrypt(kA));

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
            kE.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
            kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));

            kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            String kB = HttpPoster.post(appContext, kE);

            kB = kB.trim();
            kH = new JSONObject(kB);
            return kH;
        }catch (Exception e){

            return kH;
        }

    }
    /**
     * No user data is involved. Identity, account and amount fields are all "0", and trxk is the
     * raw millisecond clock rather than an encoded token.
     */
    public static JSONObject fetchForex(Context appContext, MyApplication app) throws JSONException {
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
        kE.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));


        kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("trxk",
                        String.valueOf(System.currentTimeMillis())),
                appContext, kE);
        return new JSONObject(kB);
    }

    public static JSONObject fetchSocialFeed(Context appContext, int kQ, String kV) throws JSONException {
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
        // APPID and PASSWD repeat the app_id and app_pass values under second names in the same
        // body.
        kE.add(new BasicNameValuePair("APPID", idSec));
        kE.add(new BasicNameValuePair("PASSWD", passwdSec));
        kE.add(new BasicNameValuePair("CATID", String.valueOf(kQ)));
        kE.add(new BasicNameValuePair("ACCOUNT", kV));

        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL("");
            urlConnection = (HttpURLConnection) url.openConnection();


            urlConnection.setRequestMethod("POST");

            urlConnection.setRequestProperty("User-Agent", "MOBILE");

            urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

            // The body starts with resp=json and each pair is appended as "&name=value", for
            // example "resp=json&app_id=...&CATID=3&ACCOUNT=...". Values are written as they are.
            String urlParameters = "resp=json";
            for (NameValuePair ds : kE) {
                urlParameters += "&" + ds.getName() + "=" + ds.getValue();
            }

            // Send post request
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            // Reading the status completes the request. For a 4xx or 5xx reply, getInputStream
            // below throws IOException, which the empty catch swallows.
            urlConnection.getResponseCode();


            // Read in the results from the urlConnection
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Lines are joined with no separator, so newlines in the reply are dropped before
            // parsing.
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            kB = sb.toString();


        } catch (Exception e) {
        }

        // After any failure kB is still the initial value, so the parse below throws
        // JSONException. That exception is the only way errors reach the caller.
        kB = kB.trim();
        return new JSONObject(kB);
    }

    public static JSONObject sendFetchRequest(Context appContext, AesCipher svcKey,
                                MyApplication app, String svcCode, String kS, String kI, String kM, String kF1,
                                String kP, String kF2, int fetchType, int fetchCat, String fetchSvc, String kA) throws IOException {

        AesCipher cipher1 = new AesCipher(app);

        kI = AesCipher.decrypt(svcKey.encrypt(kI));
        kS = AesCipher.decrypt(svcKey.encrypt(kS));
        kM = AesCipher.decrypt(svcKey.encrypt(kM));
        kP = AesCipher.decrypt(cipher1.encrypt(kP));
        kF1 = AesCipher.decrypt(cipher1.encrypt(kF1));

        String amount = UiHelper.decodeLocalizedString(0, svcKey);


        if(!kF2.equals(""))
        {
            kF2 = AesCipher.decrypt(cipher1.encrypt(kF2));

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
            kE.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));

            kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));
            kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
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
     * TYPE and PHONE_NO are always sent. Each optional field is left out of the body when it is
     * null or empty.
     */
    public static JSONObject registerInvestmentCustomer(Context appContext, int type, String phone, String names,
                                 String e, String identity, String narration) throws JSONException {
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
        if(names!=null && !names.equals("")) kE.add(new BasicNameValuePair("NAMES", names));
        if(e!=null && !e.equals("")) kE.add(new BasicNameValuePair("EMAIL", e));
        if(identity!=null && !identity.equals("")) kE.add(new BasicNameValuePair("ID_NUMBER", identity));
        if(narration!=null && !narration.equals("")) kE.add(new BasicNameValuePair("NARRATION", narration));

        kB = HttpPoster.post(appContext, kE);

        kB = kB.trim();
        return new JSONObject(kB);
    }

    /**
     * Unlike the other calls, kS, kI and kP are sent as given, and only the msisdn is RSA
     * encrypted.
     */
    public static JSONObject updateUserKey(Context appContext, String kS, String kI, String kM,
                                 String kP, String kF2) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String kB = "";
        int kA = 0;
        String aa = "USK";

        String str22 = "APP update user key>>>>>>>>>>>>>>>>>>>>>>>>>>msisdn "+kM;

        // The bundled key file holds the RSA modulus and public exponent as serialised BigIntegers
        InputStream keyStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(keyStream));
        PublicKey publicKey;
        try {
            // The modulus must be read before the exponent, matching the order the objects sit in
            // the key file. Any read or key error becomes a RuntimeException, and the stream is
            // closed either way.
            BigInteger modulus = (BigInteger) in.readObject();
            BigInteger exponent = (BigInteger) in.readObject();
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            in.close();
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS1 padding adds at least 11 bytes, so a 2048-bit key takes at most 256 - 11 = 245
        // plaintext bytes. The one ciphertext is reused for msisdn, userAcc and recipientAcc,
        // since each PKCS1 encryption of the same input gives different bytes.
        String ms = RsaCipher.encode(rsa.doFinal(kM.getBytes()));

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
        // kF2 fills dialcode here instead of the session dial code.
        kE.add(new BasicNameValuePair("dialcode", kF2));

        kE.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

        // trxk here is the raw millisecond clock, not encoded.
        kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("trxk",
                        String.valueOf(System.currentTimeMillis())),
                appContext, kE);
        return new JSONObject(kB);
    }

    public static JSONObject sendStockPortfolioRequest(Context appContext, MyApplication app, int kP, String kU,
                                long Kid, long Pid, double amount, String tel) throws IOException, JSONException {

        String kA = "";
        if(kP == 1)
        {
            // For example, kU "A", Pid 7, amount 250.0 and tel "0700" give "A*7*250.0*0700". The
            // amount keeps its double form, so a trailing ".0" is always present.
            kA = kU+"*"+Pid+"*"+amount+"*"+tel;
        }else if(kP == 2)
        {
            kA = Kid+"*"+Pid+"*"+amount+"*"+tel;
        }if(kP == 3)
        {
            kA = String.valueOf(Kid);
        }

        // Identity values are gathered here rather than passed in, and the pin is always the
        // encoded form of "0".
        String kI = AppUtils.getSubscriberIdentifier(appContext, app);
        String kS = InstallationId.getInstallationId(appContext);
        String kM = app.getSession().phoneNumber;


        AesCipher cipher1 = new AesCipher(app);
        // The second key is used for imsi, msisdn, amount and trxk. The key from app is used for
        // pin and both account fields.
        AesCipher cipher1p = new AesCipher(app, true);

        kI = AesCipher.decrypt(cipher1p.encrypt(kI));
        String encodedMsisdn = AesCipher.decrypt(cipher1p.encrypt(kM));
        String kF1 = AesCipher.decrypt(cipher1.encrypt(kM));
        String kP1 = "0";

        kP1 = AesCipher.decrypt(cipher1.encrypt(kP1));
        String encodedAmount = UiHelper.decodeLocalizedString(0, cipher1p);
        String kF2 = AesCipher.decrypt(cipher1.encrypt(kM));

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
        kE.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
        // reqtype repeats kP, so the server can pick the matching extra layout.
        kE.add(new BasicNameValuePair("reqtype", String.valueOf(kP)));
        kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(cipher1p)));
        kE.add(new BasicNameValuePair("extra", kA));
        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)),
                appContext, kE);

        return new JSONObject(kB);
    }

    public static JSONObject sendPositionRequest(Context appContext, AesCipher svcKey, MyApplication app, String kS, String kI, String kM, String kP,
                                 String kF2) throws IOException, JSONException {
        AesCipher cipher1 = new AesCipher(app);
        String kA = "";

        kI = AesCipher.decrypt(svcKey.encrypt(kI));
        kM = AesCipher.decrypt(svcKey.encrypt(kM));
        kP = AesCipher.decrypt(cipher1.encrypt(kP));
        kA = UiHelper.decodeLocalizedString(0, svcKey);
        // The account fields are built from the already encoded msisdn
        String kF1 = AesCipher.decrypt(cipher1.encrypt(kM));
        String kF2p = kF1;

        List<NameValuePair> kE = new ArrayList<NameValuePair>(2);
        kE.add(new BasicNameValuePair("app_id", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("app_pass", "YOUR_APP_SECRET"));
        kE.add(new BasicNameValuePair("svc_code", "MKPOS"));

        kE.add(new BasicNameValuePair("product", String.valueOf(2)));
        kE.add(new BasicNameValuePair("authplatform", String.valueOf(AppUtils.getLoginStatus(app))));
        // phone_id goes out unencoded.
        kE.add(new BasicNameValuePair("phone_id", kS));
        kE.add(new BasicNameValuePair("imsi", kI));
        kE.add(new BasicNameValuePair("msisdn", kM));
        kE.add(new BasicNameValuePair("pin", kP));
        kE.add(new BasicNameValuePair("userAcc", kF1));
        kE.add(new BasicNameValuePair("recipientAcc", kF2p));
        kE.add(new BasicNameValuePair("amount", kA));
        // kF2 fills dialcode. recipientAcc repeats userAcc.
        kE.add(new BasicNameValuePair("dialcode", kF2));
        kE.add(new BasicNameValuePair("trxk", AppUtils.generateTimestampToken(svcKey)));

        String kB = UiHelper.addPairAndTrim(kE, new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)),
                appContext, kE);


        return new JSONObject(kB);
    }

}
