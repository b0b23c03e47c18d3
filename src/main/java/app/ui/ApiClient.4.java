package app.ui;

import android.content.Context;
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

// Request builders of the API client. Each one encrypts its fields, posts them through
// the HTTP poster and parses the JSON reply; an empty object is returned on failure.
public class ApiClient {

    public static JSONObject postCardPayment(Context context, AesCipher cipher, MyApplication appSession,
                                             String serviceCode, String imei, String imsi, String msisdn, String caridNumber, String pin, String recipientAccount,
                                             double amount, String cardnumber, String cardAlias, String cardExpiry, String dateOfBirth,
                                             int categoryId, String trxk, String serviceAuthRefNumber, String serviceAuthCode, String mcode, int paymethod) {
        JSONObject jObject = new JSONObject();
        try {

            if(paymethod == 2){
                // pay method 2 sends "0" as imsi and msisdn, and the pin and user account as given
                recipientAccount = cipher.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
                imsi = "0";
                msisdn = "0";
            }else {
                AesCipher cipherKey = new AesCipher(appSession);
                pin = cipherKey.encrypt(pin);
                pin = AesCipher.decrypt(pin);

                caridNumber = cipherKey.encrypt(caridNumber);
                caridNumber = AesCipher.decrypt(caridNumber);

                ///// RECIPIENT ACCOUNT
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);

            ///////---- MSISDN
            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);

            String amount_ = String.valueOf(amount);

            amount_ = cipher.encrypt(amount_);

            amount_ = AesCipher.decrypt(amount_);

            String cardno = cardnumber;
            cardno = cipher.encrypt(cardno);
            cardno = AesCipher.decrypt(cardno);

            String cardAlias_ = cardAlias;
            cardAlias_ = cipher.encrypt(cardAlias_);
            cardAlias_ = AesCipher.decrypt(cardAlias_);

            // check if cad exipiry is not blank
            String cardExpiry_ = cardExpiry;
            if (!cardExpiry.equals("")) {
                cardExpiry_ = cipher.encrypt(cardExpiry_);
                cardExpiry_ = AesCipher.decrypt(cardExpiry_);
            }

            // dob
            String dateofbirth = dateOfBirth;
            if (!dateOfBirth.equals("")) {
                dateofbirth = cipher.encrypt(dateofbirth);
                dateofbirth = AesCipher.decrypt(dateofbirth);
            }

            String catid = String.valueOf(categoryId);
            catid = cipher.encrypt(catid);
            catid = AesCipher.decrypt(catid);

            int iCount = HomeActivity.initialCount;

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

            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));

            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(iCount)));

            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRefNumber));

            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = cipher.encrypt(serviceAuthCode);
                svcAuthCode = AesCipher.decrypt(svcAuthCode);
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            String payMethod_ = String.valueOf(paymethod);
            payMethod_ = cipher.encrypt(payMethod_);
            payMethod_ = AesCipher.decrypt(payMethod_);

            nameValuePairs.add(new BasicNameValuePair("paymethod", payMethod_));

            // check mcode is not blank
            if (!mcode.equals("")) {
                String mcode_ = cipher.encrypt(mcode);
                mcode_ = AesCipher.decrypt(mcode_);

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

    public static JSONObject postLoanProduct(Context context, AesCipher cipher, MyApplication appSession,
                                             String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                             double mAmount, long mLoanPeriod, String trxk, String serviceAuthRef,
                                             String serviceAuthCode, String loanTypeExtra, String loanTypeExtra2, String instalmentAmt) {
        JSONObject jObject = new JSONObject();
        UiHelper.logConcat(">>>>>>>>> Loan Product Extra 2", loanTypeExtra2);
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);
            // imei
            imei = cipher.encrypt(imei);
            imei = AesCipher.decrypt(imei);
            // msisdn
            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);

            // pin
            pin = cipherKey.encrypt(pin);
            pin = AesCipher.decrypt(pin);

            nationalID = cipherKey.encrypt(nationalID);// userAcc
            nationalID = AesCipher.decrypt(nationalID);

            String duration_ = String.valueOf(mLoanPeriod);
            duration_ = cipher.encrypt(duration_);
            duration_ = AesCipher.decrypt(duration_);

            if (!recipientAccount.equals("")) {
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = cipher.encrypt(amount_);
            amount_ = AesCipher.decrypt(amount_);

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
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("extra", loanTypeExtra));
            nameValuePairs.add(new BasicNameValuePair("extra2", loanTypeExtra2));
            instalmentAmt = instalmentAmt.equals("") ? "0" : instalmentAmt;
            nameValuePairs.add(new BasicNameValuePair("instalment", instalmentAmt));


            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = cipher.encrypt(serviceAuthCode);
                svcAuthCode = AesCipher.decrypt(svcAuthCode);
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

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

    public static JSONObject postSavingsAccount(Context context, AesCipher cipher, MyApplication appSession,
                                                String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                                double mAmount, long mPeriod, String trxk, String serviceAuthRef, String serviceAuthCode, String targetsavingsextra, double targetAmount, int firstDepositAmt) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);
            // imei
            imei = cipher.encrypt(imei);
            imei = AesCipher.decrypt(imei);
            // msisdn
            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);

            // pin
            pin = cipherKey.encrypt(pin);
            pin = AesCipher.decrypt(pin);

            nationalID = cipherKey.encrypt(nationalID);// userAcc
            nationalID = AesCipher.decrypt(nationalID);

            String duration_ = String.valueOf(mPeriod);
            duration_ = cipher.encrypt(duration_);
            duration_ = AesCipher.decrypt(duration_);

            if (!recipientAccount.equals("")) {
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = cipher.encrypt(amount_);
            amount_ = AesCipher.decrypt(amount_);

            String targetAmount_ = String.valueOf(targetAmount);
            targetAmount_ = cipher.encrypt(targetAmount_);
            targetAmount_ = AesCipher.decrypt(targetAmount_);

            String targetsavingsextra_ = String.valueOf(targetsavingsextra);
            targetsavingsextra_ = cipher.encrypt(targetsavingsextra_);
            targetsavingsextra_ = AesCipher.decrypt(targetsavingsextra_);

            String firstDepositAmt_ = String.valueOf(firstDepositAmt);
            firstDepositAmt_ = cipher.encrypt(firstDepositAmt_);
            firstDepositAmt_ = AesCipher.decrypt(firstDepositAmt_);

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
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = cipher.encrypt(serviceAuthCode);
                svcAuthCode = AesCipher.decrypt(svcAuthCode);
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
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

    public static JSONObject getLoanStatus(Context context, AesCipher cipher, MyApplication appSession,
                                           String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                           double mAmount, long mPeriod, String trxk, String serviceAuthRef, String serviceAuthCode) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);
            // msisdn
            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);
            // imei
            imei = cipher.encrypt(imei);
            imei = AesCipher.decrypt(imei);

            // pin
            pin = cipherKey.encrypt(pin);
            pin = AesCipher.decrypt(pin);

            nationalID = cipherKey.encrypt(nationalID);// userAcc
            nationalID = AesCipher.decrypt(nationalID);

            String duration_ = String.valueOf(mPeriod);
            duration_ = cipher.encrypt(duration_);
            duration_ = AesCipher.decrypt(duration_);

            if (!recipientAccount.equals("")) {
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = cipher.encrypt(amount_);
            amount_ = AesCipher.decrypt(amount_);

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
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = cipher.encrypt(serviceAuthCode);
                svcAuthCode = AesCipher.decrypt(svcAuthCode);
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

            /********************
             * make http request
             **********************************/
            String retSrc = HttpPoster
                    .post(context, nameValuePairs);
            String responseLog = "APP>>loan status task>>>>>>>>>>>>>>>>>>>>>>>" + retSrc;
            retSrc = retSrc.trim();

            jObject = new JSONObject(retSrc);

        } catch (IOException e) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 2", e);
        } catch (JSONException e) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 3", e);
        } catch (Exception e) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", e);
        }
        return jObject;
    }

    public static JSONObject postFxAccount(Context context, AesCipher cipher, MyApplication appSession,
                                           String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                           double mAmount, String currency, String extra) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);

            imei = cipher.encrypt(imei);
            imei = AesCipher.decrypt(imei);

            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);

            // pin
            pin = cipherKey.encrypt(pin);
            pin = AesCipher.decrypt(pin);

            nationalID = cipherKey.encrypt(nationalID);// userAcc
            nationalID = AesCipher.decrypt(nationalID);

            if (!recipientAccount.equals("")) {
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = cipher.encrypt(amount_);
            amount_ = AesCipher.decrypt(amount_);


            String trxk = cipher.encrypt(String.valueOf(System.currentTimeMillis()));
            trxk = AesCipher.decrypt(trxk);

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
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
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

    public static JSONObject postDealRequest(Context context, AesCipher cipher, MyApplication appSession,
                                             String mServiceCode, String imei, String imsi, String msisdn, String nationalID, String pin, String recipientAccount,
                                             double mAmount, String dealRef, String dealerCode, String rate, String serviceAuthRef, String serviceAuthCode) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);
            // imei
            imei = cipher.encrypt(imei);
            imei = AesCipher.decrypt(imei);
            // msisdn
            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);

            // pin
            pin = cipherKey.encrypt(pin);
            pin = AesCipher.decrypt(pin);

            nationalID = cipherKey.encrypt(nationalID);// userAcc
            nationalID = AesCipher.decrypt(nationalID);

            String amount_ = String.valueOf(mAmount);
            amount_ = cipher.encrypt(amount_);
            amount_ = AesCipher.decrypt(amount_);

            if (!recipientAccount.equals("")) {
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            String trxk = cipher.encrypt(String.valueOf(System.currentTimeMillis()));
            trxk = AesCipher.decrypt(trxk);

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
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = cipher.encrypt(serviceAuthCode);
                svcAuthCode = AesCipher.decrypt(svcAuthCode);
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            String authRefLog = "serviceAuthRef --> " + serviceAuthRef;
            String authCodeLog = "serviceAuthCode --> " + serviceAuthCode;
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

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

    public static JSONObject postLoanExtraRequest(Context context, AesCipher cipher, MyApplication appSession,
                                                  String mServiceCode, String imei, String imsi, String msisdn, String nationalId, String pin, String recipientAccount,
                                                  double mAmount, long mLoanPeriod, String trxk, String serviceAuthRef,
                                                  String serviceAuthCode, String loanTypeExtra, String loanTypeExtra_) {
        JSONObject jObject = new JSONObject();
        try {
            AesCipher cipherKey = new AesCipher(appSession);
            imsi = cipher.encrypt(imsi);
            imsi = AesCipher.decrypt(imsi);
            // imei
            imei = cipher.encrypt(imei);
            imei = AesCipher.decrypt(imei);
            // msisdn
            msisdn = cipher.encrypt(msisdn);
            msisdn = AesCipher.decrypt(msisdn);
            // loan type extra
            loanTypeExtra_ = cipher.encrypt(loanTypeExtra_);
            loanTypeExtra_ = AesCipher.decrypt(loanTypeExtra_);

            // pin
            pin = cipherKey.encrypt(pin);
            pin = AesCipher.decrypt(pin);

            nationalId = cipherKey.encrypt(nationalId);// userAcc
            nationalId = AesCipher.decrypt(nationalId);

            String duration_ = String.valueOf(mLoanPeriod);
            duration_ = cipher.encrypt(duration_);
            duration_ = AesCipher.decrypt(duration_);

            if (!recipientAccount.equals("")) {
                recipientAccount = cipherKey.encrypt(recipientAccount);
                recipientAccount = AesCipher.decrypt(recipientAccount);
            }

            String amount_ = String.valueOf(mAmount);
            amount_ = cipher.encrypt(amount_);
            amount_ = AesCipher.decrypt(amount_);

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
            nameValuePairs.add(new BasicNameValuePair("dialcode", appSession.getSession().dialCode));
            nameValuePairs.add(new BasicNameValuePair("trxk", trxk));
            nameValuePairs.add(new BasicNameValuePair("extra", loanTypeExtra));
            nameValuePairs.add(new BasicNameValuePair("lnextra", loanTypeExtra_));
            nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            // SERVICE AUTH CODE FOR IF AVAILABLE
            if (!serviceAuthCode.equals("")) {
                String svcAuthCode = cipher.encrypt(serviceAuthCode);
                svcAuthCode = AesCipher.decrypt(svcAuthCode);
                nameValuePairs.add(new BasicNameValuePair("svc_auth_code", svcAuthCode));
            }
            nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));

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

}
