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

/*
 * Assembles the request parameters for transfer, loan repayment, security, QR and school fee
 * requests, sends them and parses the JSON reply. An empty JSONObject is returned on failure.
 */
public class ApiClient {

    public static JSONObject sendTransfer(Context context, AesCipher cipherer, MyApplication mSession, String svcCode,
                                          String phoneID, String imsi, String msisdn, String accountNo,
                                          String pin, String recipientAcc, double amount, String mno_code,
                                          int transactionCategoryID, String clientStamp, String serviceAuthRef,
                                          String serviceAuthCode, String masterpassCode, int paymentMethod) {
        String phoneIDEnc;
        String IMSIEnc;
        String msisdnEnc;
        String accountNoEnc;
        String pinEnc;
        String recipientAccEnc;
        String amountEnc;
        String categoryEnc;


        JSONObject jObject = new JSONObject();
        UiHelper.logConcat(">>>>>>>>>>>>>", mno_code);
        try {
            if (paymentMethod == 2) {
                // Payment method 2 passes account and PIN as given and zeroes the device fields
                pinEnc = pin;
                accountNoEnc = accountNo;
                recipientAccEnc = AesCipher.decrypt(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.decrypt(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.decrypt(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.decrypt(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt(imsi));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt(phoneID));
            }

            amountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(transactionCategoryID)));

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
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().dialCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.decrypt(cipherer.encrypt(masterpassCode))));
            }
            String result = HttpPoster.post(context,httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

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
                recipientAccEnc = AesCipher.decrypt(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.decrypt(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.decrypt(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.decrypt(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt(IMSI));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt(phoneID));
            }

            amountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amount)));
            amountSourceEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amountSource)));
            categoryEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(transactionCategoryID)));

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
            httpParams.add(new BasicNameValuePair("extra2", extra2));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().dialCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.decrypt(cipherer.encrypt(masterpassCode))));
            }
            httpParams.add(new BasicNameValuePair("amountsrc", amountSourceEnc));
            String result = HttpPoster.post(context,httpParams);
            result = result.trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    public static JSONObject sendSecurityPayment(Context context, AesCipher cipherer, MyApplication mSession, String phoneID, String IMSI, String msisdn,
                                              String accountNo, String pin, String recipientAcc, double amount, String mno_code,
                                              int categoryID, String clientStamp, String serviceAuthRef, String serviceAuthCode,
                                                 String masterpassCode, int paymentMethod) {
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
                recipientAccEnc = AesCipher.decrypt(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.decrypt(localcipherer.encrypt("0"));
                accountNoEnc = AesCipher.decrypt(localcipherer.encrypt(msisdn));
                recipientAccEnc = AesCipher.decrypt(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt(IMSI));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt(phoneID));
            }

            amountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(categoryID)));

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
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().dialCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(cipherer.encrypt(String.valueOf(paymentMethod)))));

            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.decrypt(cipherer.encrypt(masterpassCode))));
            }

            String result =HttpPoster.post(context,httpParams);
            result = result.trim();
            jObject = new JSONObject(result);
        } catch (IOException err) {
        } catch (JSONException err) {
        } catch (Exception err) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", err);
        }

        return jObject;
    }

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
                recipientAccEnc = AesCipher.decrypt(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt("0"));
            }else {
                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.decrypt(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.decrypt(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.decrypt(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt(IMSI));
                phoneIDEnc = AesCipher.decrypt(cipherer.encrypt(phoneID));
            }

            sourceAmountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amountSource)));
            amountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(categoryID)));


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
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().dialCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.decrypt(cipherer.encrypt(masterpassCode))));
            }
            httpParams.add(new BasicNameValuePair("amountsrc", sourceAmountEnc));
            String result = HttpPoster.post(context,httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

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
                recipientAccEnc = AesCipher.decrypt(cipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt("0"));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt("0"));
            }else {

                AesCipher localcipherer = new AesCipher(mSession);
                pinEnc = AesCipher.decrypt(localcipherer.encrypt(pin));
                accountNoEnc = AesCipher.decrypt(localcipherer.encrypt(accountNo));
                recipientAccEnc = AesCipher.decrypt(localcipherer.encrypt(recipientAcc));
                msisdnEnc = AesCipher.decrypt(cipherer.encrypt(msisdn));
                IMSIEnc = AesCipher.decrypt(cipherer.encrypt(IMSI));
            }



            amountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amount)));
            categoryEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(categoryID)));

            if ((mVisaData != null) && (!mVisaData.equals(""))) {
                mVisaDataEnc = AesCipher.decrypt(cipherer.encrypt(mVisaData));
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
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().dialCode));
            httpParams.add(new BasicNameValuePair("mvisadata", mVisaDataEnc));
            httpParams.add(new BasicNameValuePair("qrtype", qrType));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(cipherer.encrypt(serviceAuthCode))));
            }
            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(cipherer.encrypt(String.valueOf(paymentMethod)))));
            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.decrypt(cipherer.encrypt(masterpassCode))));
            }
            String result = HttpPoster.post(context,httpParams).trim();
            jObject = new JSONObject(result);
        } catch (Exception err) {
        }

        return jObject;
    }

    public static JSONObject paySchoolFees(Context context, AesCipher cipherer, MyApplication mSession, String phoneID, String IMSI, String msisdn,
                                           String accountNo, String pin, String recipientAcc, double amount,
                                           String institutionCode, String saveDetails, String studentRegNo, String studentPhone,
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
            pinEnc = AesCipher.decrypt(localcipherer.encrypt(pin));
            accountNoEnc = AesCipher.decrypt(localcipherer.encrypt(accountNo));
            recipientAccEnc = AesCipher.decrypt(localcipherer.encrypt(recipientAcc));
            IMSIEnc = AesCipher.decrypt(cipherer.encrypt(IMSI));
            phoneIDEnc = AesCipher.decrypt(cipherer.encrypt(phoneID));
            msisdnEnc = AesCipher.decrypt(cipherer.encrypt(msisdn));
            categoryEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(categoryID)));
            amountEnc = AesCipher.decrypt(cipherer.encrypt(String.valueOf(amount)));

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
            httpParams.add(new BasicNameValuePair("currency", institutionCode));
            httpParams.add(new BasicNameValuePair("extra", saveDetails));
            httpParams.add(new BasicNameValuePair("extra2", email));
            httpParams.add(new BasicNameValuePair("saveacc", studentRegNo));
            httpParams.add(new BasicNameValuePair("catid", categoryEnc));
            httpParams.add(new BasicNameValuePair("dialcode", mSession.getSession().dialCode));
            httpParams.add(new BasicNameValuePair("trxk", clientStamp));
            httpParams.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
            httpParams.add(new BasicNameValuePair("svc_auth_ref", serviceAuthRef));
            if (!serviceAuthCode.equals("")) {
                httpParams.add(new BasicNameValuePair("svc_auth_code", AesCipher.decrypt(cipherer.encrypt(serviceAuthCode))));
            }

            httpParams.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(cipherer.encrypt(String.valueOf(paymentMethod)))));

            if (!masterpassCode.equals("")) {
                httpParams.add(new BasicNameValuePair("mcode", AesCipher.decrypt(cipherer.encrypt(masterpassCode))));
            }
            String result = HttpPoster.post(context,httpParams);
            result = result.trim();
            jObject = new JSONObject(result);
        } catch (IOException err) {
        } catch (JSONException err) {
        } catch (Exception err) {
            UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>events 4", err);
        }

        return jObject;
    }

}
