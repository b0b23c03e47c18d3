package app.ui;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.net.AesCipher;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceRequests {

  // Funds transfer
  public static JSONObject fundsTransfer(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			 recAcc, double amountValue, String currency, String extra, String saveAcc, int transactionCategoryID, String clientStamp, String secretQuestion, String secretAnswer, String mcode,
			 String extra2, int paymentMethod) {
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
		String imsiSource = "0";

		try {
			String userAcc;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.decrypt(objDecrypt.encrypt(recAcc));
				userAcc = accountNo;
				msisdnSource = "0";
			} else {
				// Pin and accounts use a cipher built from the application
				AesCipher objDecrypt2 = new AesCipher(app);
				pin = AesCipher.decrypt(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.decrypt(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.decrypt(objDecrypt2.encrypt(recAcc));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			imsi = AesCipher.decrypt(objDecrypt.encrypt(imsiSource));

			phoneID = AesCipher.decrypt(objDecrypt.encrypt(phoneID));

			msisdn = AesCipher.decrypt(objDecrypt.encrypt(msisdnSource));

			String amount = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			String categoryId = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(transactionCategoryID)));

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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.decrypt(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			if (!mcode.equals("")) {
				String masterpass = AesCipher.decrypt(objDecrypt.encrypt(mcode));
				nameValuePairs.add(new BasicNameValuePair("mcode", masterpass));
			}
			String body= ApiClient.post(activity, nameValuePairs).trim();

			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}

  // Transfer that also sends the save-account flag
  public static JSONObject transferWithSave(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			 recAcc, double amountValue, int transactionCategoryID, String extra, String saveAcc, String clientStamp, String secretQuestion, String secretAnswer) {
		JSONObject json = new JSONObject();

		try { 
			AesCipher objDecrypt2 = new AesCipher(app);
			// encrypt
			imsi = AesCipher.decrypt(objDecrypt.encrypt(imsi));

			msisdn = AesCipher.decrypt(objDecrypt.encrypt(msisdn));

			phoneID = AesCipher.decrypt(objDecrypt.encrypt(phoneID));

			pin = AesCipher.decrypt(objDecrypt2.encrypt(pin));

			accountNo = AesCipher.decrypt(objDecrypt2.encrypt(accountNo));

			if (!recAcc.equals("")) {
				recAcc = AesCipher.decrypt(objDecrypt2.encrypt(recAcc));
			}
			String amount = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			String categoryId = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(transactionCategoryID)));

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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveAcc));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.decrypt(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			String body= ApiClient.post(activity, nameValuePairs).trim();
			
			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}
	
	// Transfer with the phone id sent as given
	public static JSONObject transfer(Context activity, AesCipher objDecrypt, MyApplication app, String svc_code, String phoneID, String imsi, String msisdn, String accountNo, String pin, String
			 recMSISDN, double amountValue, String extra, int transactionCategoryID, String clientStamp, String secretQuestion, String secretAnswer) {
		String encPin;
		String encAccount;
		
		JSONObject json = new JSONObject();
		
		try { 
			AesCipher objDecrypt2 = new AesCipher(app);
			// encrypt
			imsi = AesCipher.decrypt(objDecrypt.encrypt(imsi));

			msisdn = AesCipher.decrypt(objDecrypt.encrypt(msisdn));
			
			encPin = AesCipher.decrypt(objDecrypt2.encrypt(pin));

			encAccount = AesCipher.decrypt(objDecrypt2.encrypt(accountNo));

			if (!recMSISDN.equals("")) {
				recMSISDN = AesCipher.decrypt(objDecrypt2.encrypt(recMSISDN));
			}
			
			String amount = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			String categoryId = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(transactionCategoryID)));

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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.decrypt(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			
			String body= ApiClient.post(activity, nameValuePairs).trim();
			
			json = new JSONObject(body);
		} catch (Exception e) {
		}
		return json;
	}
	
	// Bill payment
	public static JSONObject billPayment(Context activity, AesCipher objDecrypt, MyApplication app, String serviceCode, String phoneID, String imsi, String msisdn, String accountNo, String pin,
                                          String recAcc, String recipientName, double amountValue, String merchant_code, int utilityID, long billerID, String billnumber, long invoiceNo, String
                                                  saveId, String paymentReference, String secretQuestion, String secretAnswer, String mcode, int paymentMethod) {
		String check = ">>>>>>>>>>>>>" + billnumber;

		JSONObject json = new JSONObject();
		String imsiSource = "0";

		try {
			String userAcc;
			String encPin;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.decrypt(objDecrypt.encrypt(recAcc));
				userAcc = accountNo;
				encPin = pin;
				msisdnSource = "0";
			} else {
				AesCipher objDecrypt2 = new AesCipher(app);
				encPin = AesCipher.decrypt(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.decrypt(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.decrypt(objDecrypt2.encrypt(recAcc));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			imsi = AesCipher.decrypt(objDecrypt.encrypt(imsiSource));

			msisdn = AesCipher.decrypt(objDecrypt.encrypt(msisdnSource));

			phoneID = AesCipher.decrypt(objDecrypt.encrypt(phoneID));

			String categoryId = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(utilityID)));

			String amount = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));

			String customer_name = AesCipher.decrypt(objDecrypt.encrypt(app.getSession().customerName));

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
					app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk",
					paymentReference));
			nameValuePairs.add(new BasicNameValuePair("release", String
					.valueOf(HomeActivity.initialCount)));
			if (invoiceNo != 0l) {
				nameValuePairs.add(new BasicNameValuePair("invoiceid",
						String.valueOf(invoiceNo)));
			}
			nameValuePairs.add(new BasicNameValuePair("customername",
					customer_name));
			if (recipientName != null && !recipientName.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("recipientname",
						recipientName));
			}
			nameValuePairs
					.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.decrypt(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code",
						ans));
			}
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			if (!mcode.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.decrypt(objDecrypt.encrypt(mcode))));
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
		JSONObject json = new JSONObject();
		String imsiSource = "0";

		try {
			String userAcc;
			String encPin;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.decrypt(objDecrypt.encrypt(recAcc));
				userAcc = accountNo;
				encPin = pin;
				msisdnSource = "0";
			} else {
				AesCipher objDecrypt2 = new AesCipher(app);
				encPin = AesCipher.decrypt(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.decrypt(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.decrypt(objDecrypt2.encrypt(recAcc));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			imsi = AesCipher.decrypt(objDecrypt.encrypt(imsiSource));

			msisdn = AesCipher.decrypt(objDecrypt.encrypt(msisdnSource));

			String amount = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));

			AesCipher.decrypt(objDecrypt.encrypt(app.getSession().customerName));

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
			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));
			if (!secretAnswer.equals("")) {
				String ans = AesCipher.decrypt(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}
			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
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
			AesCipher.decrypt(objDecrypt.encrypt(serviceCode));
			
			AesCipher.decrypt(objDecrypt.encrypt(phoneID));
			
			AesCipher.decrypt(objDecrypt2.encrypt(msisdn));
			
			AesCipher.decrypt(objDecrypt2.encrypt(imsi));

			if (!paymentReference.equals("")) {
				AesCipher.decrypt(objDecrypt2.encrypt(paymentReference));
			}

			AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("app_id", "APP_ID_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "APP_PASS_PLACEHOLDER"));
			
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

		JSONObject json = new JSONObject();
		String imsiSource = "0";
		try {
			String userAcc;
			String encPin;
			String recipientAcc;
			String msisdnSource;
			if (paymentMethod == 2) {
				// Pin and user account are sent as given
				recipientAcc = AesCipher.decrypt(objDecrypt.encrypt(paymentReference));
				userAcc = accountNo;
				encPin = pin;
				msisdnSource = "0";
			} else {
				AesCipher objDecrypt2 = new AesCipher(app);
				encPin = AesCipher.decrypt(objDecrypt2.encrypt(pin));
				userAcc = AesCipher.decrypt(objDecrypt2.encrypt(accountNo));
				recipientAcc = AesCipher.decrypt(objDecrypt2.encrypt(paymentReference));
				imsiSource = imsi;
				msisdnSource = msisdn;
			}

			imsi = AesCipher.decrypt(objDecrypt.encrypt(imsiSource));

			msisdn = AesCipher.decrypt(objDecrypt.encrypt(msisdnSource));

			String schoolID = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(mSchool.timestamp)));

			String payerReference = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(pyr)));

			String amount = AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(amountValue)));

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
			nameValuePairs.add(new BasicNameValuePair("schoolid", schoolID));
			nameValuePairs.add(new BasicNameValuePair("schoolname", mSchool.name));
			nameValuePairs.add(new BasicNameValuePair("schoolmsisdn", mSchool.label));
			nameValuePairs.add(new BasicNameValuePair("channel", ConfigKeys.channel));
			nameValuePairs.add(new BasicNameValuePair("sendalert", String.valueOf(mSchool.index)));

			if ((!customerName.equals("")) && (!customerName.equals("Me"))) {
				nameValuePairs.add(new BasicNameValuePair("customername", customerName));
			}

			nameValuePairs.add(new BasicNameValuePair("catid", payerReference));
			nameValuePairs.add(new BasicNameValuePair("extra", extra));
			nameValuePairs.add(new BasicNameValuePair("saveacc", saveAcc));

			nameValuePairs.add(new BasicNameValuePair("dialcode", app.getSession().dialCode));
			nameValuePairs.add(new BasicNameValuePair("trxk", clientStamp));
			nameValuePairs.add(new BasicNameValuePair("release", String.valueOf(HomeActivity.initialCount)));
			nameValuePairs.add(new BasicNameValuePair("svc_auth_ref", secretQuestion));

			if (!secretAnswer.equals("")) {
				String ans = AesCipher.decrypt(objDecrypt.encrypt(secretAnswer));
				nameValuePairs.add(new BasicNameValuePair("svc_auth_code", ans));
			}

			nameValuePairs.add(new BasicNameValuePair("paymethod", AesCipher.decrypt(objDecrypt.encrypt(String.valueOf(paymentMethod)))));
			if (!mcode.equals("")) {
				nameValuePairs.add(new BasicNameValuePair("mcode", AesCipher.decrypt(objDecrypt.encrypt(mcode))));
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
			while( ( line = br.readLine())  != null){
				sb.append(line);
			}

			data = sb.toString();

			br.close();

        }catch(Exception e){
        }finally{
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
