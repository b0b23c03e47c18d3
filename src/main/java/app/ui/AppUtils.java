/*
 * Collects stateless helpers that the app's screens call to parse server JSON into model lists,
 * format dates and amounts, validate input, build fixed biller and category objects, show dialogs
 * and write preferences. The key-restoring methods share one path: a public RSA key read from a
 * bundled asset decrypts hex-encoded blobs kept in preferences, and the result is split into a
 * user id and a passcode that are stored on the application session. The user blob is
 * AES-decrypted first. syncUserKeys fetches fresh blobs from the server and commits them under
 * PS_APP_KEY and PS_USER_KEY, and only then calls restoreAppKey, which reads its blob back from
 * preferences. Several helpers also change static fields on other screens or the session's
 * keysValid, userKeyLoaded and phoneActivated flags, so later screens see the outcome without a
 * return value.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;
import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PersonalizeActivity;
import ke.co.hfgroup.android.R;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.facebook.appevents.AppEventsLogger;

/**
 * Holds no fields of its own. Every member is static, and any state the methods change lives in
 * the session, in the preferences passed in, or in static fields of other classes.
 */
public class AppUtils {

    /**
     * Splits on commas and trims each piece, so "a, b ,c" gives a, b and c. An empty string gives
     * an empty list, and a null argument throws at the equals check. Interior empty pieces such as
     * "a,,b" stay as empty strings, while String.split drops trailing ones.
     */
    public static ArrayList<String> splitCommaList(String csv) {
        ArrayList<String> separated_menu_items;
        separated_menu_items = new ArrayList<>();
        if (!csv.equals("")) {

            String[] menu_split = csv.split(",");

            for (String element_to_split : menu_split) {

                separated_menu_items.add(element_to_split.trim());

            }
        }
        return separated_menu_items;
    }

    /**
     * Matches by prefix only, so any code that starts with one of the three listed digit runs
     * counts, whatever its length. The same three prefixes also appear in isValidCardNumber's
     * accepted list.
     */
    public static boolean isCollectionBank(String bankCode) {

        return bankCode.startsWith("426339")
                || bankCode.startsWith("462063")
                || bankCode.startsWith("417482");

    }

    /**
     * Treats the literal text "null" like a real null, and treats the empty string as missing, so
     * a JSON value serialised as the word null also counts as absent.
     */
    public static boolean hasValue(String value) {
        return value != null && !value.equals("") && !value.equals("null");
    }

    /**
     * The class allows ASCII letters in either case, digits, hyphens and spaces. Because the
     * quantifier is a star, the empty string also matches.
     */
    public static boolean isAlphanumericSpaced(String name) {

        String inputStr = name;
        String patternStr = "^[a-z0-9- ]*$";
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Accepts 2 to 100 characters drawn from ASCII letters in either case, digits, dots,
     * apostrophes and spaces. Accented letters and hyphens are rejected.
     */
    public static boolean is_valid_name(String name_name) {
        Pattern names_pattern = Pattern.compile("^[a-z0-9.' ]{2,100}$", Pattern.CASE_INSENSITIVE);
        String inputStr = name_name;
        Matcher matcher = names_pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Checks only length and prefix: a 16-character string whose first six characters match one of
     * the ten listed prefixes passes, and the remaining characters are not inspected.
     */
    public static boolean isValidCardNumber(String cardNumber) {

        if (cardNumber.length() != 16) {
            return false;
        }

        return (cardNumber.startsWith("418087"))
                || (cardNumber.startsWith("418088"))
                || (cardNumber.startsWith("424313"))
                || (cardNumber.startsWith("424315"))
                || (cardNumber.startsWith("462064"))
                || (cardNumber.startsWith("426339"))
                || (cardNumber.startsWith("462063"))
                || (cardNumber.startsWith("417482"))
                || (cardNumber.startsWith("517335"))
                || (cardNumber.startsWith("524634"));

    }

    /**
     * Same rule as is_valid_name but without the dot, so text containing an apostrophe passes and
     * text containing a dot fails.
     */
    public static boolean validate_name_with_apostrophe(String name) {

        String inputStr = name;
        String patternStr = "^[a-z0-9' ]{2,100}$";
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Puts six stars in front of the last four characters of the trimmed account, so " 0123456789
     * " becomes "******6789". An account of four or fewer characters appears in full after the
     * stars.
     */
    public static String maskAccountNumber(String account) {

        return new StringBuilder()
                .append("******")
                .append(lastFourTrimmed(account)).toString();
    }

    /**
     * Keeps the first four characters only when the card is longer than four, so
     * "1111222233334444" becomes "1111 **** **** 4444". A card of four or fewer characters yields
     * " **** **** " followed by the whole card.
     */
    public static String maskCardNumber(String card) {
        String prefix_4 = "";
        if (card != null) {

            if (card.length() > 4) {
                prefix_4 = card.substring(0, 4);
            }
        }

        String last_4 = lastFourChars(card);
        String masked = new StringBuilder()
                .append(prefix_4)
                .append(" **** **** ")
                .append(last_4).toString();

        return masked;
    }

    /**
     * Reads an array of biller objects whose fields sit under the key "BID" and the numbered keys
     * "1" to "9", trimming the text fields. One try wraps the whole loop, so the first malformed
     * element ends parsing and the billers read before it are returned. An empty string returns an
     * empty list at once.
     */
    public static ArrayList<OfferModel> parse_mBillers(String json) {

        ArrayList<OfferModel> mBillers;
        mBillers = new ArrayList<OfferModel>();

        if (!json.equals("")) {

            try {

                JSONArray jsonArray = new JSONArray(json);
                for (int index = 0; index < jsonArray.length(); index++) {

                    JSONObject obj = jsonArray.getJSONObject(index);

                    long countryId = obj.getLong("BID");
                    String countryName = obj.getString("1").trim();
                    String countryDescription = obj.getString("2").trim();
                    String address = obj.getString("3").trim();
                    String logo = obj.getString("4").trim();
                    String category = obj.getString("5").trim();

                    int tariff = obj.getInt("6");
                    int entityCode = obj.getInt("7");
                    double sequenceNumber = obj.getDouble("8");
                    int daysbeforedue = obj.getInt("9");

                    OfferModel offerModel = new OfferModel(countryId, countryName, countryDescription, address, logo, category, tariff, entityCode, sequenceNumber, daysbeforedue);
                    // Relies on OfferModel's equals to drop repeats, so the earliest occurrence in
                    // the array wins.
                    if (!mBillers.contains(offerModel)) {

                        mBillers.add(offerModel);

                    }
                }
            } catch (JSONException e) {
            }
        }
        return mBillers;
    }

    /**
     * Each array element carries a nested biller object under "1" plus the user's saved bill
     * fields. Unlike parse_mBillers, each element has its own try, so a bad element is skipped and
     * the rest still load.
     */
    public static ArrayList<ListItem> parse_UtilityBills(String json_string) {

        ArrayList<ListItem> utility_bills;
        utility_bills = new ArrayList<ListItem>();

        if (!json_string.equals("")) {
            try {

                JSONArray jsonArray = new JSONArray(json_string);
                for (int index = 0; index < jsonArray.length(); index++) {
                    try {
                        JSONObject obj = jsonArray.getJSONObject(index);

                        JSONObject biller_obj = obj.getJSONObject("1");

                        long unique_utility_bill_account = obj.getLong("UBAID");
                        String member_reference = obj.getString("2").trim();
                        String member_product_name = obj.getString("3").trim();
                        int member_product_account_type = obj.getInt("4");

                        // Balance and last-update time both stay zero unless the element carries
                        // both "5" and "6". One of them without the other is ignored.
                        double last_balance_number = 0.0;
                        long last_updated = 0;

                        if (obj.has("5") && obj.has("6")) {
                            last_balance_number = obj.getDouble("5");
                            last_updated = obj.getLong("6");
                        }

                        long countryId = biller_obj.getLong("BID");
                        String countryName = biller_obj.getString("1").trim();
                        String countryDescription = biller_obj.getString("2").trim();
                        String address = biller_obj.getString("3").trim();
                        String logo = biller_obj.getString("4").trim();
                        String category = biller_obj.getString("5").trim();

                        int tariff = biller_obj.getInt("6");
                        int entityCode = biller_obj.getInt("7");
                        // Defaults to 1 when the biller has no "10" key. The value ends up in
                        // offerModel.status below.
                        int billFlag = 1;
                        double sequenceNumber = biller_obj.getDouble("8");
                        int daysbeforedue = biller_obj.getInt("9");

                        if (biller_obj.has("10")) {

                            billFlag = biller_obj.getInt("10");
                        }

                        OfferModel offerModel = new OfferModel(countryId, countryName, countryDescription, address, logo, category, tariff, entityCode, sequenceNumber, daysbeforedue);
                        // flag 2 marks an M-PESA paybill biller
                        if (billFlag == 2) {

                            // In the flag-2 case, the biller's own name replaces title, label and
                            // name, and the stored reference is swapped for the product name.
                            offerModel.title = countryName;
                            offerModel.label = countryName;
                            offerModel.name = "MPESAPAYBILL";
                            member_reference = member_product_name;
                        }

                        // ListItem fields are reused for bill data: endTime holds the bill account
                        // id, rate the last balance, count the account type and startTime the
                        // update time.
                        ListItem listItem = new ListItem(2, member_product_name, member_reference);
                        listItem.endTime = unique_utility_bill_account;
                        listItem.rate = last_balance_number;
                        listItem.count = member_product_account_type;
                        listItem.startTime = last_updated;
                        listItem.account = offerModel;
                        offerModel.status = (billFlag);

                        if (!utility_bills.contains(listItem)) {
                            // Inserting at index 0 reverses the server order, so the last element
                            // of the array appears first.
                            utility_bills.add(0, listItem);
                        }
                    } catch (JSONException e) {
                        String message = "APP BILL>>>>>>>>>>>>>>>>>>>>>>>>>>" + e;
                    }

                }
            } catch (JSONException e) {
            }
        }
        return utility_bills;
    }

    /**
     * Builds payment entries from an array keyed by names rather than numbers. Both optional pairs
     * are all-or-nothing: the amount is read only if invoiceid is also present, and the student
     * reg and name are read only together. A JSONException stops the loop and is logged, and the
     * entries parsed so far are returned.
     */
    public static ArrayList<PaymentDetails> parse_AppInitJson(String json_string) {

        ArrayList<PaymentDetails> app_accounts;
        app_accounts = new ArrayList<PaymentDetails>();
        try {

            JSONArray jsonArray = new JSONArray(json_string);
            for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject obj = jsonArray.getJSONObject(index);

                double balance = 0.0;

                if (obj.has("amount") && obj.has("invoiceid")) {

                    balance = obj.getDouble("amount");
                    obj.getLong("invoiceid");
                }

                String reg = "";
                String name = "";
                if (obj.has("studreg") && obj.has("studname")) {

                    reg = obj.getString("studreg").trim();
                    name = obj.getString("studname").trim();

                }

                long entityId = obj.getLong("id");
                String entityName = obj.getString("name").trim();
                String number = obj.getString("acc").trim();
                String logo = obj.getString("logo").trim();
                String ref_label = obj.getString("schacclabel");
                String msisdn = obj.getString("msisdn");
                // Every entry is created with type 0.
                int type = 0;

                PaymentDetails entity = new PaymentDetails(entityId, entityName, number, logo, ref_label, msisdn, type, reg, name);
                entity.balance = (balance);
                app_accounts.add(entity);
            }
        } catch (JSONException e) {

            UiHelper.LogConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
        }
        return app_accounts;
    }

    /**
     * Rebuilds the app-level user id and passcode from the RSA blob stored under PS_APP_KEY and
     * writes them to the application object. No exception leaves the method: a missing asset, a
     * bad key file or an undecryptable blob all end in the outer catch, which clears keysValid.
     */
    public static void restoreAppKey(MyApplication myApplication, SharedPreferences settings) {

        try {

            // The asset is a Java-serialised pair of BigIntegers, modulus first and public
            // exponent second, and the read order must match that layout.
            InputStream keyStream = RsaCipher.class.getResourceAsStream("/assets/public.key");

            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    keyStream);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    bufferedInputStream);

            BigInteger modulus;
            BigInteger publicExponent;

            RSAPublicKeySpec rsaPublicKeySpec;
            KeyFactory keyFactory;
            PublicKey key;

            try {
                modulus = (BigInteger) objectInputStream.readObject();
                publicExponent = (BigInteger) objectInputStream.readObject();
                rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
                keyFactory = KeyFactory.getInstance("RSA");
                key = keyFactory.generatePublic(rsaPublicKeySpec);
            } catch (Exception e) {
                // The wrapped RuntimeException still lands in this method's outer catch, so the
                // app key is marked invalid instead of the exception propagating. The finally
                // block closes the stream either way.
                throw new RuntimeException("Spurious serialisation error", e);
            } finally {
                objectInputStream.close();
            }

            String hexString = settings.getString("PS_APP_KEY", "");
            // The key is a public key used in decrypt mode, so the blob must have been produced
            // with the matching private key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte finalEncryption_bts[] = null;
            // Hex decoding takes two characters per byte, so "0aff" gives the bytes 0x0a and 0xff,
            // and an odd final character is dropped. A stored value shorter than two characters
            // leaves the array null, and doFinal then throws into the outer catch.
            if ((hexString != null) && (hexString.length() >= 2)) {
                // decode the hex string into bytes
                finalEncryption_bts = new byte[hexString.length() / 2];
                for (int i = 0; i < finalEncryption_bts.length; i++) {
                    finalEncryption_bts[i] = (byte) Integer
                            .parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
                }
            }
            byte[] productDetails = cipher.doFinal(finalEncryption_bts);
            // Decodes with the platform default charset.
            String userData = new String(productDetails);
            if (!userData.equals("")) {

                // escapedWildcard is passed to split as a regular expression, and exactly two
                // pieces are required: the user id first, then the passcode.
                String components[] = userData.split(AppConstants.escapedWildcard);
                if (components.length == 2) {

                    String appUserId = components[0];
                    String appPasscode = components[1];

                    myApplication.setUserId(appUserId);
                    myApplication.setPasscode(appPasscode);
                } else {

                    // A blob that decrypts but does not split into two pieces invalidates the keys
                    // and leaves phoneActivated untouched, unlike the empty case below.
                    myApplication.getSession().keysValid = (false);

                }
            } else {

                // An empty decrypted payload clears both the key flag and the activation flag.
                myApplication.getSession().keysValid = (false);
                myApplication.getSession().phoneActivated = (false);
            }
        } catch (Exception e) {
            myApplication.getSession().keysValid = (false);

            UiHelper.LogConcatException("APP error key>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

        }
    }

    /**
     * Follows the same key-loading path as restoreAppKey, but for PS_USER_KEY, whose stored value
     * is AES-encrypted hex that must be AES-decrypted before the RSA step. Returns true only when
     * the payload splits into exactly two pieces and the session fields are set. Every failure
     * returns false without touching the session, including an empty preference.
     */
    public static boolean restoreUserKey(MyApplication myApplication, SharedPreferences settings) {

        boolean flag = false;

        try {

            InputStream keyStream = RsaCipher.class.getResourceAsStream("/assets/public.key");

            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    keyStream);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    bufferedInputStream);

            BigInteger modulus;
            BigInteger publicExponent;

            RSAPublicKeySpec rsaPublicKeySpec;
            KeyFactory keyFactory;
            PublicKey key;

            try {
                modulus = (BigInteger) objectInputStream.readObject();
                publicExponent = (BigInteger) objectInputStream.readObject();
                rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
                keyFactory = KeyFactory.getInstance("RSA");
                key = keyFactory.generatePublic(rsaPublicKeySpec);
            } catch (Exception e) {
                throw new RuntimeException("Spurious serialisation error", e);
            } finally {
                objectInputStream.close();
            }

            AesCipher aesCipher = new AesCipher(myApplication, true);
            String encrypted_aes_key = settings.getString("PS_USER_KEY", "");
            if (!encrypted_aes_key.equals("")) {
                byte[] decodedAes_bts = aesCipher.decrypt(encrypted_aes_key);
                // Trimming drops leading and trailing characters up to the space character, any of
                // which would break the two-character hex decoding.
                String hexString = new String(decodedAes_bts).trim();

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte finalEncryption_bts[] = null;
                if ((hexString != null) && (hexString.length() >= 2)) {
                    // decode the hex string into bytes
                    finalEncryption_bts = new byte[hexString.length() / 2];
                    // Same two-characters-per-byte decoding as in restoreAppKey.
                    for (int i = 0; i < finalEncryption_bts.length; i++) {
                        finalEncryption_bts[i] = (byte) Integer
                                .parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
                    }
                }
                byte[] productDetails = cipher.doFinal(finalEncryption_bts);
                String userData = new String(productDetails).trim();

                // Unlike restoreAppKey, this method does not check for an empty result separately.
                // An empty string splits into one piece and fails the length test.
                String components[] = userData.split(AppConstants.escapedWildcard);
                if (components.length == 2) {

                    String userId = components[0];
                    String passcode = components[1];

                    myApplication.getSession().userId = (userId);
                    myApplication.getSession().passcode = (passcode);
                    myApplication.getSession().userKeyLoaded = (true);
                    flag = true;

                }
            }
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * Uses Android's DateFormat with the device default locale, so the short month name follows
     * the user's language.
     */
    public static String formatMonth(Date date) {

        return DateFormat.format("MMM",
                date.getTime()).toString();

    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" text, read in the device's time zone, and returns an
     * abbreviated phrase relative to now. Text that does not parse comes back unchanged.
     */
    public static String formatRelativeTime(String _time) {

        String text_time = _time;

        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.ENGLISH);

        try {

            Date parsed = simpleDate.parse(_time);
            // A minimum resolution of 0 lets spans under a minute be expressed in seconds.
            text_time = DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE).toString();

        } catch (ParseException e) {

        }

        return text_time;
    }

    /**
     * Buckets the current local hour: 0–11 gives morning, 12–15 afternoon and 16–23 evening. The
     * "Howdy" default is returned only when no branch runs.
     */
    public static String getGreeting() {

        String timeframe = "Howdy";

        int hour;
        try {

            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 0 && hour < 12) {

                timeframe = "Good Morning";
            } else if (hour >= 12 && hour < 16) {

                timeframe = "Good Afternoon";
            } else if (hour >= 16 && hour < 24) {

                timeframe = "Good Evening";
            }

        } catch (Exception ex) {

        }
        return timeframe;
    }

    /**
     * The date helpers below share one shape: parse with UiHelper.createDateFormat for the input
     * pattern, reformat with Android's DateFormat in the default locale, and return the input
     * unchanged when parsing fails. This one turns yyyyMMdd text into a short month name.
     */
    public static String formatMonthCompact(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyyMMdd");
        try {

            Date date = sdf.parse(formattedDate);

            CharSequence majina3 = DateFormat.format("MMM", date.getTime());

            formattedDate = majina3.toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Converts dd/MM/yyyy text to yyyyMM, dropping the day. A parse failure is logged.
     */
    public static String toYearMonthCompact(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("dd/MM/yyyy");
        try {

            Date date = sdf.parse(formattedDate);

            formattedDate = DateFormat.format("yyyyMM", date.getTime()).toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Converts dd/MM/yyyy text to a short month name followed by the four-digit year.
     */
    public static String formatMonthYear(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("dd/MM/yyyy");
        try {

            Date date = sdf.parse(formattedDate);

            formattedDate = DateFormat.format("MMM yyyy", date.getTime()).toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Same as formatMonthYear, but with the full month name.
     */
    public static String formatMonthYearLong(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("dd/MM/yyyy");
        try {

            Date date = sdf.parse(formattedDate);

            formattedDate = DateFormat.format("MMMM yyyy", date.getTime()).toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Converts dd/MM/yyyy text to the short month name alone.
     */
    public static String formatMonthShort(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("dd/MM/yyyy");
        try {

            Date date = sdf.parse(formattedDate);

            CharSequence majina3 = DateFormat.format("MMM", date.getTime());

            formattedDate = majina3.toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Converts yyyyMMdd text to a short month name and year.
     */
    public static String formatMonthYearCompact(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyyMMdd");
        try {

            Date date = sdf.parse(formattedDate);

            CharSequence majina3 = DateFormat.format("MMM yyyy", date.getTime());

            formattedDate = majina3.toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Unlike the neighbouring helpers, a parse failure here is swallowed without logging. The
     * input still comes back unchanged.
     */
    public static String formatDateLong(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("dd/MM/yyyy");
        try {

            Date date = sdf.parse(formattedDate);

            CharSequence majina2 = DateFormat.format("MMM dd, yyyy", date.getTime());

            formattedDate = majina2.toString();
        } catch (ParseException e) {

        }

        return formattedDate;
    }

    /**
     * Converts ISO yyyy-MM-dd text to "MMM dd, yyyy".
     */
    public static String formatDateIso(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyy-MM-dd");
        try {

            Date date = sdf.parse(formattedDate);

            CharSequence majina2 = DateFormat.format("MMM dd, yyyy", date.getTime());

            formattedDate = majina2.toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Groups thousands and forces two decimals in the default locale, so "1234.5" gives "1,234.50"
     * where the locale groups with commas. Any input that is not a number, including null, is
     * returned as given after its stack trace is printed.
     */
    @SuppressLint("DefaultLocale")
    public static String formatMoney(String money) {

        try {
            double amountDouble = Double.parseDouble(money);
            return String.format("%,.2f", amountDouble);
        } catch (Exception e) {
            e.printStackTrace();
            return money;
        }
    }

    /**
     * Same output as formatMonthYear, but for "yyyy-MM-dd HH:mm:ss" input.
     */
    public static String formatMonthYearDateTime(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date date = sdf.parse(formattedDate);

            CharSequence goodDate = DateFormat.format("MMM yyyy", date.getTime());

            formattedDate = goodDate.toString();
        } catch (ParseException e) {

            UiHelper.LogConcatException(">>>>>>>>>", e);
        }

        return formattedDate;

    }

    /**
     * "2 hours 5 mins" becomes "2 hr 5 min". The replacement is plain substring replacement, so
     * the words are shortened wherever they appear.
     */
    public static String shortenDuration(String duration_text) {

        String short_text = duration_text.replace("hours", "hr");
        short_text = short_text.replace("mins", "min");
        return short_text;
    }

    /**
     * Reads statement rows keyed "1" to "11". Every field is read as text except "11", the
     * balance, which is read as a double. A bad row stops the loop, and the rows before it are
     * returned.
     */
    public static ArrayList<DealModel> parse_statement(String contact_list) {

        ArrayList<DealModel> phone_contacts_list = new ArrayList<DealModel>();

        try {
            JSONArray jsonArray = new JSONArray(contact_list);
            for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject jsonObject_channel_ = jsonArray.getJSONObject(index);

                String transactionName = jsonObject_channel_.getString("1");
                String merchantDisplayName = jsonObject_channel_.getString("2");
                String date_channel = jsonObject_channel_.getString("3");
                String date = jsonObject_channel_.getString("4");
                String time = jsonObject_channel_.getString("5");
                String phone = jsonObject_channel_.getString("6");

                String channel = jsonObject_channel_.getString("7");
                String amount_RepresentationString = jsonObject_channel_.getString("8");
                String amount_number = jsonObject_channel_.getString("9");

                String balance_RepresentationString = jsonObject_channel_.getString("10");
                double balance_number = jsonObject_channel_.getDouble("11");

                DealModel statement = new DealModel(transactionName, channel, amount_RepresentationString, merchantDisplayName, date_channel, date, time, phone, amount_number, balance_RepresentationString, balance_number);

                phone_contacts_list.add(statement);

            }

        } catch (JSONException e) {

            UiHelper.LogConcatException(">>>>>>>>>>EXCPETION>>>>>>>>>>>>", e);

        }

        return phone_contacts_list;
    }

    /**
     * Each news item becomes a ContentSettings of kind 1 with a fixed "Read more..." action label.
     * A bad item stops parsing, and the items before it are returned.
     */
    public static ArrayList<ContentSettings> parse_News(String json_string) {

        ArrayList<ContentSettings> phone_contacts_list = new ArrayList<ContentSettings>();

        try {
            JSONArray jsonArray = new JSONArray(json_string);
            for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject jsonObject_channel_ = jsonArray.getJSONObject(index);

                String top_title = jsonObject_channel_.getString("1");
                String bottom_head = jsonObject_channel_.getString("2");
                String link = jsonObject_channel_.getString("3");
                String message = jsonObject_channel_.getString("4");
                String date = jsonObject_channel_.getString("5");

                String image = jsonObject_channel_.getString("6");
                String tag = jsonObject_channel_.getString("7");

                ContentSettings statement = new ContentSettings(1, top_title, bottom_head, link, message, date, image, tag, "Read more...");

                phone_contacts_list.add(statement);

            }

        } catch (JSONException e) {

            UiHelper.LogConcatException(">>>>>>>>>>EXCPETION>>>>>>>>>>>>", e);

        }

        return phone_contacts_list;
    }

    /**
     * Trims first, so "  12345 " gives "2345". A value of four or fewer characters after trimming
     * is returned whole. A null value throws.
     */
    public static String lastFourTrimmed(String value) {
        String trimmed = value.trim();
        return trimmed.length() > 4 ? trimmed.substring(trimmed.length() - 4) : trimmed;
    }

    /**
     * Always returns two entries. For "MMM dd, yyyy" text it returns the day with its ordinal
     * suffix, such as "3rd", and then the full month name. If parsing fails it returns the input
     * and an empty string.
     */
    public static ArrayList<String> splitDayAndMonth(String formattedDate) {

        ArrayList<String> separated_menu_items;

        String format = "MMM dd, yyyy";
        SimpleDateFormat simpleDate = UiHelper.createDateFormat(format);

        try {

            Date parsed = simpleDate.parse(formattedDate);

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(parsed);
            // The suffix is wrapped in single quotes so DateFormat prints it literally. Unquoted,
            // letters such as the "d" in "nd" and "rd" would be read as pattern characters.
            CharSequence dayOftheMonth = DateFormat.format("d'" + getOrdinalSuffix(calendar.get(Calendar.DATE)) + "'", parsed.getTime());
            CharSequence monthName = DateFormat.format("MMMM", parsed.getTime());

            separated_menu_items = new ArrayList<>();

            separated_menu_items.add(dayOftheMonth.toString());
            separated_menu_items.add(monthName.toString());

        } catch (ParseException e) {

            String message = ">>>>>>>>>" + e;
            separated_menu_items = new ArrayList<>();

            separated_menu_items.add(formattedDate);
            separated_menu_items.add("");

        }
        return separated_menu_items;
    }

    /**
     * Unlike lastFourTrimmed, a null value comes back as null, and no trimming happens.
     */
    public static String lastFourChars(String value) {
        return value != null && value.length() > 4 ? value.substring(value.length() - 4) : value;
    }

    /**
     * Returns Calendar's DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday, or 0 when the text does
     * not match "yyyy-MM-dd HH:mm:ss".
     */
    public static int getDayOfWeek(String formattedDate) {

        java.util.Date parsed;
        Calendar calendar;
        String format;
        int cal_day;

        format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.ENGLISH);

        try {

            parsed = simpleDate.parse(formattedDate);

            calendar = Calendar.getInstance();

            calendar.setTime(parsed);
            cal_day = (calendar.get(Calendar.DAY_OF_WEEK));

        } catch (ParseException e) {

            UiHelper.LogConcatException("DATE>>>>>>>>>", e);
            cal_day = 0;

        }

        return cal_day;
    }

    /**
     * Inserts thousands commas into a plain number string and keeps the decimal part as typed, so
     * "1234567.89" becomes "1,234,567.89" and "1234." becomes "1,234.". An empty string throws at
     * the charAt check.
     */
    public static String formatAmountWithCommas(String formattedDate) {

        String walkingAmount = formattedDate;
        String decimals = "";

        StringTokenizer stringTokenizer = new StringTokenizer(formattedDate, ".");
        String amount_digits = "";
        int numTokens = stringTokenizer.countTokens();
        // Only the first two tokens are used, so "1.2.3" keeps "1" and "2" and drops the rest.
        if (numTokens > 1) {

            walkingAmount = stringTokenizer.nextToken();
            decimals = stringTokenizer.nextToken();
        }

        int charCounter = (walkingAmount.length()) - 1;
        int stride = 3;
        int strideCounter = 0;
        if (walkingAmount.charAt(walkingAmount.length() - 1) == '.') {
            charCounter--;
            amount_digits = ".";

        }

        // walk the integer part from the right, inserting a comma every three digits
        while (charCounter >= 0) {
            // A comma is added only before the next digit, once three digits have been emitted, so
            // no comma ever leads: "123" stays "123" and "1234" becomes "1,234".
            if (strideCounter == stride) {

                amount_digits = "," + amount_digits;
                strideCounter = 0;
            }
            amount_digits = walkingAmount.charAt(charCounter) + amount_digits;
            charCounter--;
            strideCounter++;
        }

        if (decimals.length() > 0) {

            amount_digits = amount_digits + "." + decimals;
        }
        return amount_digits;
    }

    /**
     * Maps a dialing code to a currency code. Anything unlisted, including "254", falls back to
     * "KES". A null code throws.
     */
    public static String currencyForCountryCode(String countryCode) {

        if (countryCode.equals("250")) {
            return "RWF";
        }
        if (countryCode.equals("256")) {
            return "UGX";
        }
        if (countryCode.equals("255")) {
            return "TZS";
        }
        if (countryCode.equals("257")) {
            return "BIF";
        }

        return "KES";
    }

    /**
     * Returns the same two entries as splitDayAndMonth, but parses "yyyy-MM-dd HH:mm:ss" text.
     */
    public static ArrayList<String> splitDayAndMonthDateTime(String formattedDate) {

        ArrayList<String> separated_menu_items;

        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDate = UiHelper.createDateFormat(format);

        try {

            Date parsed = simpleDate.parse(formattedDate);

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(parsed);
            CharSequence dayOftheMonth = DateFormat.format("d'" + getOrdinalSuffix(calendar.get(Calendar.DATE)) + "'", parsed.getTime());
            CharSequence monthName = DateFormat.format("MMMM", parsed.getTime());

            separated_menu_items = new ArrayList<>();

            separated_menu_items.add(dayOftheMonth.toString());
            separated_menu_items.add(monthName.toString());

        } catch (ParseException e) {

            String message = ">>>>>>>>>" + e;
            separated_menu_items = new ArrayList<>();

            separated_menu_items.add(formattedDate);
            separated_menu_items.add("");

        }
        return separated_menu_items;
    }

    /**
     * Produces the two-digit day with its suffix, then a space, a comma and a space, then the
     * short month and year. A day of 01 gives "01st , " followed by the month and year.
     * Unparseable input is returned unchanged.
     */
    public static String formatOrdinalDate(String formattedDate) {

        SimpleDateFormat dateFormat = UiHelper.createDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(formattedDate);

            CharSequence nummDay = DateFormat.format("dd", date.getTime());

            int n_day_ = Integer.valueOf(String.valueOf(nummDay));
            String sufix__ = "th";

            // Days 11 to 13 keep "th". For other days the last digit picks st, nd or rd, so 21
            // gives "st" and 12 gives "th".
            if (n_day_ < 11 || n_day_ > 13) {

                switch (n_day_ % 10) {
                    case 1:
                        sufix__ = "st";
                        break;
                    case 2:
                        sufix__ = "nd";
                        break;
                    case 3:
                        sufix__ = "rd";
                        break;
                    default:
                        break;
                }
            }

            String tmp_constr = String.valueOf(nummDay);

            tmp_constr = tmp_constr + sufix__;
            tmp_constr = tmp_constr + " , ";
            CharSequence ty = DateFormat.format("MMM yyyy", date.getTime());

            tmp_constr = tmp_constr + ty.toString();
            formattedDate = tmp_constr;
        } catch (ParseException e) {
        }

        return formattedDate;

    }

    /**
     * Converts yyyyMMdd text to yyyyMM. A failure returns the input without logging.
     */
    public static String toYearMonth(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyyMMdd");
        try {

            Date date = sdf.parse(formattedDate);
            formattedDate = DateFormat.format("yyyyMM",
                    date.getTime()).toString();

        } catch (ParseException ex) {

        }
        return formattedDate;
    }

    /**
     * Converts date-time text to yyyyMM. A failure returns the input without logging.
     */
    public static String toYearMonthDateTime(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date date = sdf.parse(formattedDate);
            formattedDate = DateFormat.format("yyyyMM",
                    date.getTime()).toString();

        } catch (ParseException ex) {

        }
        return formattedDate;
    }

    /**
     * Returns 10 only for "MB2BB". Every other code, listed or not, gives 1.
     */
    public static int getServiceFeeCode(String abbrev) {

        if (abbrev.equals("MB2ABW")) {
            return 1;
        }
        if (abbrev.equals("MB2BBAF")) {
            return 1;
        }
        if (abbrev.equals("MB2BB")) {
            return 10;
        }
        if (abbrev.equals("MB2BPB")) {
            return 1;
        }

        return 1;
    }

    /**
     * Converts yyyyMMdd text to the full month name and year.
     */
    public static String formatMonYearTitleDate(String formattedDate) {

        SimpleDateFormat sdf = UiHelper.createDateFormat("yyyyMMdd");
        try {

            Date date = sdf.parse(formattedDate);
            formattedDate = DateFormat.format("MMMM yyyy",
                    date.getTime()).toString();

        } catch (ParseException ex) {

        }
        return formattedDate;
    }

    /**
     * Returns only the day with its ordinal suffix, such as "22nd", from "yyyy-MM-dd HH:mm:ss"
     * text. The parser is fixed to English, so the input is read the same way whatever the device
     * locale.
     */
    public static String formatDayOfMonth(String formattedDate) {

        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.ENGLISH);

        try {

            Date parsed = simpleDate.parse(formattedDate);

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(parsed);
            CharSequence dayOftheMonth = DateFormat.format("d'" + getOrdinalSuffix(calendar.get(Calendar.DATE)) + "'", parsed.getTime());
            DateFormat.format("MMMM", parsed.getTime());

            formattedDate = dayOftheMonth.toString();

        } catch (ParseException e) {

            UiHelper.LogConcatException("DATE>>>>>>>>>", e);
        }

        return formattedDate;
    }

    /**
     * Uses the five-argument showDialog, so tapping OK opens the activation screen instead of only
     * closing the dialog.
     */
    public static void showSessionTimeoutDialog(Context ctx) {

        String header = "Seems like your session has timed out";
        String body = "Please login again to continue enjoying the service";
        showDialog(ctx, header, body, "ACTIVATE", "CANCEL");
    }

    /**
     * Returns true only when both the GPS and the network location providers are on. One alone is
     * not enough.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        locationManager.getBestProvider(criteria, true);

        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled && network_enabled;

    }

    /**
     * Tries the market: link first, then the web page. A toast is shown only when neither intent
     * finds an activity.
     */
    public static void openPlayStore(Context context) {

        final String appPackageName = "com.example.mobilebank";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        if (!tryStartActivity(intent, context)) {

            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            if (!tryStartActivity(intent, context))
                Toast.makeText(context, "Could not open Google Play Store", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Writes to the app's private preferences: the welcome screen is marked shown, the activation
     * request is marked unsent and the PIN status is set to 1. commit writes synchronously before
     * returning.
     */
    public static void resetActivationFlags(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
        editor.putBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);
        editor.putInt("PS_USER_PROFILE_PIN_STATUS", 1);

        editor.commit();
    }

    /**
     * Routes OK to the activation screen through the five-argument showDialog.
     */
    public static void showActivateDialog(final Context ctx) {

        String header = "Activate Nova Wallet";
        String body = "Please activate Nova Wallet to access the full range of services";
        showDialog(ctx, header, body, "ACTIVATE NOW", "CANCEL");
    }

    /**
     * Any exception from the lookup counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns a new US-locale formatter with comma grouping on each call, so one caller's digit
     * settings do not affect another's.
     */
    public static DecimalFormat createMoneyFormat() {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(symbols);

        return df;

    }

    /**
     * If the trimmed message starts with "Dear", the text between "Dear" and the first comma
     * becomes the name, so "Dear A, ..." gives "A". Otherwise the phone number is returned. A
     * generic "Customer" salutation, in any letter case, yields an empty name. A message that
     * starts with "Dear" must contain a comma after it, or substring throws.
     */
    public static String extractCustomerName(String message, String phoneNumber) {

        String name = phoneNumber;
        message = message.trim();

        if (message.startsWith("Dear")) {
            int start = message.indexOf("Dear") + 4;
            int end = message.indexOf(",");
            name = message.substring(start, end);

            name = name.trim();
        }

        if (name.equalsIgnoreCase("customer")) {

            name = "";

        }

        return name;
    }

    /**
     * Maps ids 2 to 12 to their categories. Any other id, including 1, yields the General category
     * with id 1. Each call builds a fresh object.
     */
    public static ButtonStyle getCategory(int categoryId) {

        ButtonStyle transactionCategory;
        switch (categoryId) {
            case 2:
                transactionCategory = new ButtonStyle(2, R.drawable.transaction_category_2, R.drawable.transaction_category_2_white, "Bills & Utilities");
                break;
            case 3:
                transactionCategory = new ButtonStyle(3, R.drawable.transaction_category_3, R.drawable.transaction_category_3_white, "Shopping");
                break;
            case 4:
                transactionCategory = new ButtonStyle(4, R.drawable.transaction_category_4, R.drawable.transaction_category_4_white, "Entertainment");
                break;
            case 5:
                transactionCategory = new ButtonStyle(5, R.drawable.transaction_category_5, R.drawable.transaction_category_5_white, "Fuel & Travel");
                break;
            case 6:
                transactionCategory = new ButtonStyle(6, R.drawable.transaction_category_6, R.drawable.transaction_category_6_white, "Food & Dining");
                break;
            case 7:
                transactionCategory = new ButtonStyle(7, R.drawable.transaction_category_7, R.drawable.transaction_category_7_white, "Payments");
                break;
            case 8:
                transactionCategory = new ButtonStyle(8, R.drawable.transaction_category_8, R.drawable.transaction_category_8_white, "Health");
                break;
            case 9:
                transactionCategory = new ButtonStyle(9, R.drawable.transaction_category_9, R.drawable.transaction_category_9_white, "Friends & Family");
                break;
            case 10:
                transactionCategory = new ButtonStyle(10, R.drawable.transaction_category_10, R.drawable.transaction_category_10_white, "Cash Transfers");
                break;
            case 11:
                transactionCategory = new ButtonStyle(11, R.drawable.transaction_category_11, R.drawable.transaction_category_11_white, "Mpesa");
                break;
            case 12:
                transactionCategory = new ButtonStyle(12, R.drawable.transaction_category_12, R.drawable.transaction_category_12_white, "Airtime");
                break;
            default:
                transactionCategory = new ButtonStyle(1, R.drawable.transaction_category_1, R.drawable.transaction_category_1_white, "General");
                break;
        }
        return transactionCategory;
    }

    /**
     * Reads the session's country code, so the session must already hold one. A null code throws
     * inside currencyForCountryCode.
     */
    public static String getCurrencyCode(MyApplication myApplication) {
        String currency_code = currencyForCountryCode(myApplication.getSession().countryCode);
        return currency_code;
    }

    public static String formatMonthFull(Date date) {

        return DateFormat.format("MMMM",
                date.getTime()).toString();

    }

    /**
     * Builds a new ServiceItem from constant values on each call.
     */
    public static ServiceItem createPesalinkBank() {
        return new ServiceItem("PESALINK", "PESALINK1", "PESALINK1", "PESALINK1", "Kenya", "KE", 1, "");
    }

    /**
     * Expects the config's areas text as comma-separated "name*code" pairs. "North*N1,South*S2"
     * gives a placeholder entry of kind 0 followed by two entries of kind 1. A null areas field or
     * a pair without "*" stops parsing silently, leaving the placeholder and any pairs already
     * added.
     */
    public static ArrayList<AccountOption> getAreas(Context context) {

        UserProfile userProfile = BankHelper.getAppConfig(context);

        ArrayList<AccountOption> areas = new ArrayList<>();
        areas.add(new AccountOption(0, "AREA", "SELECT AREA"));
        try {
            String[] split = userProfile.areas.split(",");

            for (String item : split) {
                // The star is escaped because split takes a regular expression.
                String[] nameCode = item.split("\\*");
                String name = nameCode[0];
                String code = nameCode[1];
                areas.add(new AccountOption(1, name, code));
            }
        } catch (Exception e) {
        }

        return areas;
    }

    /**
     * Fetches new app and user key blobs from the server, saves them, restores the app key, then
     * decrypts the user blob into the session's user id and passcode. Every failure is logged and
     * swallowed, so callers must check session.userKeyLoaded to learn whether it worked.
     */
    public static void syncUserKeys(Context context, SharedPreferences.Editor editor, MyApplication myApplication, SharedPreferences settings) {

        BigInteger modulus;
        BigInteger publicExponent;

        RSAPublicKeySpec rsaPublicKeySpec;
        KeyFactory keyFactory;
        PublicKey key;

        try {

            // Reads the same serialised asset as restoreAppKey, modulus first and then the
            // exponent.
            InputStream keyStream = RsaCipher.class.getResourceAsStream("/assets/public.key");

            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    keyStream);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    bufferedInputStream);

            try {
                modulus = (BigInteger) objectInputStream.readObject();
                publicExponent = (BigInteger) objectInputStream.readObject();
                rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
                keyFactory = KeyFactory.getInstance("RSA");
                key = keyFactory.generatePublic(rsaPublicKeySpec);
            } catch (Exception ex) {
                throw new RuntimeException("Spurious serialisation error", ex);
            } finally {
                objectInputStream.close();
            }

            JSONObject jsonResponse;

            // The session's installationId is passed as each of the first four arguments, and the
            // country code comes last.
            jsonResponse = ApiClient.updateUserKey(context, myApplication.getSession().installationId, myApplication.getSession().installationId,
                    myApplication.getSession().installationId, myApplication.getSession().installationId, myApplication.getSession().countryCode);

            jsonResponse.getInt("status");

            // getString throws JSONException when a key is missing, and the catch below logs it,
            // so nothing is saved unless both keys arrive.
            String encodedUserKey = jsonResponse.getString("userk");
            String app_returned_data = jsonResponse.getString("appk");

            if ((encodedUserKey != null) && (app_returned_data != null)) {

                String trimmedUserKey = encodedUserKey.trim();

                // The commit has to come before restoreAppKey, which reads PS_APP_KEY back from
                // settings rather than taking it as an argument. This relies on editor writing to
                // the same preferences file as settings.
                editor.putString("PS_APP_KEY", app_returned_data);
                editor.putString("PS_USER_KEY", trimmedUserKey);
                editor.putBoolean("PS_USER_KEY_SYNCED", true);
                editor.commit();

                // restoreAppKey catches its own failures, so a bad app blob does not stop the user
                // blob below from being processed.
                restoreAppKey(myApplication, settings);

                AesCipher aesCipher = new AesCipher(myApplication, true);

                // The user blob is AES-encrypted hex, so it goes through AesCipher before the same
                // hex-then-RSA steps used in restoreUserKey.
                byte[] decoded_userKey = aesCipher.decrypt(trimmedUserKey);
                String hexString = new String(decoded_userKey).trim();

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte finalEncryption_bts[] = null;
                if ((hexString != null) && (hexString.length() >= 2)) {
                    // decode the hex string into bytes
                    finalEncryption_bts = new byte[hexString.length() / 2];
                    // Same two-characters-per-byte decoding as in restoreAppKey.
                    for (int i = 0; i < finalEncryption_bts.length; i++) {
                        finalEncryption_bts[i] = (byte) Integer
                                .parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
                    }
                }
                byte[] productDetails = cipher.doFinal(finalEncryption_bts);
                String userData = new String(productDetails).trim();

                if (!userData.equals("")) {

                    // Only a two-piece payload sets the session. Anything else leaves
                    // userKeyLoaded as it was.
                    String components[] = userData.split(AppConstants.escapedWildcard);
                    if (components.length == 2) {

                        String userIdentifier = components[0];
                        String userPasscode = components[1];

                        myApplication.getSession().userId = (userIdentifier);
                        myApplication.getSession().passcode = (userPasscode);
                        myApplication.getSession().userKeyLoaded = (true);

                    }
                }
            }
        } catch (IOException e) {
            UiHelper.LogConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
        } catch (JSONException e) {
            UiHelper.LogConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
        } catch (Exception e) {
            UiHelper.LogConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
        }
    }

    /**
     * Downloads the image twice: once with inJustDecodeBounds to learn its size, then again to
     * decode it at the sample size from calculateSampleSize. Returns null when the URL is
     * malformed or unreachable, or when the data is not an image. Network I/O runs on the calling
     * thread, so this must not be called on the main thread.
     */
    public static Bitmap loadBitmapFromUrl(String url, int reqwidth, int reqheight) {
        Bitmap bmp = null;
        try {
            URL ulrn = new URL(url);
            InputStream is = ulrn.openStream();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(is, null, options);
            } finally {
                // The first stream is closed before the second is opened, so only one connection
                // is open at a time.
                is.close();
            }

            options.inSampleSize = calculateSampleSize(options, reqwidth, reqheight);

            InputStream inputStream = new URL(url).openStream();

            options.inJustDecodeBounds = false;
            try {
                bmp = BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            String message = "Error " + e;
        } catch (MalformedURLException e) {
            String message = "Error " + e;
        } catch (IOException e) {
            UiHelper.LogConcatException("Error ", e);
        }
        return bmp;
    }

    /**
     * Starts from the primary subscriber id and appends, with "*" between them, the ids BankHelper
     * reports for slot 1 and slot 0, each only when it differs from the primary. A primary "A",
     * slot 1 "B" and slot 0 "C" give "A*B*C", while a slot 0 of "A" gives "A*B". A failure in the
     * first block returns the primary id read so far, which may be empty.
     */
    public static String getSimSubscriberIds(Context context) {
        String subscriberID = "";
        String subscriberID_default;
        String subscriberIdsJoined;
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            // getSubscriberId throwing, or returning null so that trim throws, both land in the
            // catch.
            subscriberID = mTelephonyManager.getSubscriberId().trim();

            subscriberID_default = BankHelper.getSimSubscriberId(context, 0);
            String subscriberID_second = BankHelper.getSimSubscriberId(context, 1);

            if (subscriberID_second != null) {
                subscriberID_second = subscriberID_second.trim();

                if (!subscriberID.equals(subscriberID_second)) {

                    subscriberIdsJoined = subscriberID + "*" + subscriberID_second;

                } else {

                    subscriberIdsJoined = subscriberID;
                }

            } else {

                subscriberIdsJoined = subscriberID;
            }
        } catch (Exception e) {
            UiHelper.LogConcatException(">>>>>>>>>>error fetching imsiss+", e);
            return subscriberID;
        }

        // A null slot-0 id skips the last step.
        if (subscriberID_default == null) {
            return subscriberIdsJoined;
        }

        try {
            String trimmedDefault = subscriberID_default.trim();

            if (!subscriberID.equals(trimmedDefault)) {

                subscriberIdsJoined = subscriberIdsJoined + "*" + trimmedDefault;
            }
        } catch (Exception e) {

            UiHelper.LogConcatException(">>>>>>>>>>error fetching imsiss+", e);

        }
        return subscriberIdsJoined;
    }

    /**
     * Because of the "#" before the point, the integer digit is optional: 0.5 formats as ".50",
     * and 1234.5 gives "1234.50" with no grouping.
     */
    public static String formatDecimal(double amount) {

        DecimalFormat formatter = new DecimalFormat("#.00");

        return formatter.format(amount);

    }

    /**
     * Rewrites each "date currency amount" line as "MMM dd, yyyy  amount currency", grouping the
     * amount with commas, and keeps the lines in order joined by newlines. A date that does not
     * parse is kept as written. Any line with fewer than three columns or a non-numeric amount
     * makes the whole text come back unchanged.
     */
    public static String formatMiniStatement(String statement) {

        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(symbols);

        String formatted = statement;
        try {
            String[] lines = statement.split("\n");
            if (lines != null && lines.length > 0) {
                String joined = "";
                for (String line : lines) {
                    // each line holds: date, currency, amount
                    String[] columns = line.split(" ");
                    // The US-locale instance keeps up to three fraction digits and drops trailing
                    // zeros, so "1500.50" becomes "1,500.5".
                    String amount = df.format(Double.parseDouble(columns[2]));
                    String date = columns[0];
                    try {
                        Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
                        date = DateFormat.format("MMM dd, yyyy", parsed.getTime()).toString();
                    } catch (ParseException e) {
                    }
                    String row = date + "  " + amount + " " + columns[1];
                    if (!joined.equals("")) {
                        row = joined + "\n" + row;
                    }
                    joined = row;
                }
                formatted = joined;
            }
        } catch (Exception e) {
        }
        return formatted;
    }

    /**
     * Builds a display label from a transaction type code. For the bill and bank-transfer types,
     * when the reference splits on "*" into exactly two pieces, the second piece supplies the
     * biller or bank name.
     */
    public static String getTransactionTypeLabel(String transaction_type, String __ref) {

        String action_label;

        if (transaction_type.equals("BPS") || transaction_type.equals("LKARO")) {

            action_label = "Pay Bill";

            // "12*Water" gives "Water". A reference with no star, or with more than one, keeps the
            // default "Pay Bill".
            String[] parts = __ref.split("\\*");
            if (parts.length == 2)
                action_label = parts[1];
        } else if (transaction_type.equals("ABW")) {

            action_label = "Withdraw Cash";
        } else if (transaction_type.equals("ATS") || transaction_type.equals("ATO")) {

            action_label = "Buy Airtime";
        } else if (transaction_type.equals("CARDLCASH") || transaction_type.equals("CARDLCASHMOB") || transaction_type.equals("CRCARDLCASH")) {

            action_label = "Load Card";
        } else if (transaction_type.equals("EFT") || transaction_type.equals("EFT") || transaction_type.equals("RTGS") || transaction_type.equals("SWIFT") || transaction_type.equals("MB2BB")) {
            String bankName = "";

            String[] parts = __ref.split("\\*");
            int partCount = parts.length;
            if (partCount == 2)
                bankName = parts[1];

            if (transaction_type.equals("EFT")) {

                action_label = "EFT ";
            } else if (transaction_type.equals("RTGS")) {

                action_label = "RTGS ";
            } else if (transaction_type.equals("SWIFT")) {

                action_label = "SWIFT ";
            } else {

                // Reached only by "MB2BB", the one code in this group without its own prefix. With
                // no bank name the label keeps its trailing space.
                action_label = "Bank Transfer TO ";
            }

            action_label = action_label + bankName;

        } else if (transaction_type.equals("MANUALENTRY")) {

            action_label = "Other Channel";
        } else if (transaction_type.equals("STATENTRY")) {

            action_label = "Cash";
        } else if (transaction_type.equals("IFT") || transaction_type.equals("IFTMSISDN")) {

            action_label = "Transfer Cash";

        } else if (transaction_type.equals("MPS")) {

            action_label = "Send to M-PESA";
        } else if (transaction_type.equals("MB2ABW")) {
            action_label = "Withdraw at MPESA";

        } else if (transaction_type.equals("MB2BBAF")) {

            action_label = "Buy Float";
        } else if (transaction_type.equals("MB2BPB")) {

            action_label = "Pay Bill";

        } else if (transaction_type.equals("MB2BPT")) {

            action_label = "Buy Goods";
        } else if (transaction_type.equals("MVISAPAY")) {

            action_label = "Pay Merchant";
        } else if (transaction_type.equals("MVISASEND")) {

            action_label = "Send Money";
        } else if (transaction_type.equals("MVISACASHOUT")) {

            action_label = "Cash Out";
        } else {

            action_label = "Service";
        }

        return action_label;
    }

    /**
     * Copies the HTTP response body into finalDestination and returns true only when the whole
     * stream was read; I/O errors return false. Once wrapped, the caller's stream is closed in the
     * finally block whatever the outcome. If the connection fails before the stream is wrapped,
     * the stream is left open.
     */
    public static boolean downloadFile(String fileUrl, OutputStream finalDestination) {

        HttpURLConnection httpConn = null;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        boolean response = false;
        try {
            URL url = new URL(fileUrl);
            httpConn = (HttpURLConnection) url.openConnection();

            inputStream = new BufferedInputStream(
                    httpConn.getInputStream(),
                    8192);

            outputStream = new BufferedOutputStream(finalDestination,
                    8192);

            int bytesRead = -1;

            // Copies one byte per call. The 8192-byte buffers on both sides mean the network and
            // the destination are not touched for every byte.
            while ((bytesRead = inputStream.read()) != -1) {

                outputStream.write(bytesRead);

            }

            response = true;
        } catch (IOException e) {

        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return response;
    }

    /**
     * Starts from the rounded ratio of the image's shorter side to the matching requested side,
     * then raises it by one until the sampled pixel count is at most twice the requested area. The
     * factor need not be a power of two. For a 4000x3000 image and an 800x600 request, the ratio
     * is round(3000/600)=5, and 12,000,000/25 = 480,000 is under 960,000, so 5 is returned. An
     * image within the request returns 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int raw_height = options.outHeight;
        final int raw_width = options.outWidth;
        int in_sample_size = 1;

        if (raw_height > reqHeight || raw_width > reqWidth) {

            if (raw_width > raw_height) {

                in_sample_size = Math.round((float) raw_height / (float) reqHeight);
            } else {

                in_sample_size = Math.round((float) raw_width / (float) reqWidth);
            }

            // keep sampling down while the image is over twice the requested pixel count
            final float totalPixel = raw_width * raw_height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixel / (in_sample_size * in_sample_size) > totalReqPixelsCap) {

                in_sample_size++;
            }

        }
        return in_sample_size;
    }

    public static String formatYearMonth(Date date) {

        return DateFormat.format("yyyyMM",
                date.getTime()).toString();

    }

    /**
     * Samples by the smaller of the height and width ratios. A 1000-wide, 3000-high image
     * requested at 600x600 gets ratios 5 and 2, so it uses 2. The file is read twice, the first
     * time for bounds only. An unreadable file reports no size, so the sample stays at 1 and the
     * decode returns null.
     */
    public static Bitmap loadSampledBitmap(String pathName, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        int in_sample_size = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        final int raw_height = options.outHeight;
        final int raw_width = options.outWidth;

        if (raw_height > reqHeight || raw_width > reqWidth) {

            in_sample_size = Math.round((float) raw_height / (float) reqHeight);
            int width_ratio = Math.round((float) raw_width / (float) reqWidth);
            if (in_sample_size >= width_ratio) {
                in_sample_size = width_ratio;
            }
        }
        options.inSampleSize = in_sample_size;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Returns 1 when the session keys are valid and 2 otherwise.
     */
    public static int getLoginStatus(MyApplication myApplication) {
        if (myApplication.getSession().keysValid) {
            return 1;
        }
        return 2;
    }

    /**
     * Overwrites PS_USER_KEY in the app's private preferences. restoreUserKey reads this value, so
     * it must hold the AES-encrypted hex form.
     */
    public static void saveUserKey(Context context, String userKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("PS_USER_KEY", userKey);
        editor.commit();
    }

    /**
     * From Android 10 on, the value sent is "DR" plus the installation id. On older versions it is
     * the SIM ids joined by getSimSubscriberIds.
     */
    public static String getSubscriberIdentifier(Context context, MyApplication myApplication) {

        String send_mobile_id_;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            send_mobile_id_ = "DR" + myApplication.getSession().installationId;
        } else {
            send_mobile_id_ = getSimSubscriberIds(context);
        }
        UiHelper.LogSendMobileId(">>>>>>>>>> passed imsi ", send_mobile_id_);
        return send_mobile_id_;
    }

    /**
     * Builds a fixed biller using the same argument order as parse_mBillers: id 1, fixed text
     * fields, 11 in the tariff position and entity code 2. createBuyGoodsBiller differs only in
     * its text and in entity code 1.
     */
    public static OfferModel createWithdrawBiller() {

        String name = "MPESAWITHDRAW";
        String description = "Withdraw at MPESA";
        String address = "";
        String logo = "Withdraw at MPESA";
        String category = "Agent Code";

        int mobileServiceStatus = 11;
        int entityCode = 2;
        double sequenceNumber = 0;
        return new OfferModel(1, name, description, address, logo, category, mobileServiceStatus, entityCode, sequenceNumber, OfferModel.DEFAULT_DAYS_BEFORE_DUE);
    }

    /**
     * Days 11 to 13 take "th". Otherwise the last digit picks the suffix, so 1, 21 and 31 give
     * "st" and 22 gives "nd".
     */
    public static String getOrdinalSuffix(final int n) {
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Picks between two AppConstants names depending on whether a business account exists.
     */
    public static String getPrefKeyName(boolean hasBizAccount) {

        String name = AppConstants.noSelection;
        if (hasBizAccount) {

            name = AppConstants.defaultSelection;
        }

        return name;
    }

    /**
     * Each value is itself a JSON string describing one account. Returns the raw string of the
     * first account, in the object's key order, whose trimmed type is "1". If no account has that
     * type, the value under key "0" is returned, and a missing "0" throws JSONException. Any
     * account without accNum, accName or type also throws.
     */
    public static String pickDefaultAccount(JSONObject accounts_object) throws JSONException {

        // prefer the first account of type "1", otherwise fall back to key "0"
        Iterator<String> keys = accounts_object.keys();
        HashMap<String, String> saved_account = new HashMap<String, String>();
        while (keys.hasNext()) {
            saved_account.clear();
            String firstKey = keys.next();

            String firstKeyValue = accounts_object.getString(firstKey);

            JSONObject first = new JSONObject(firstKeyValue);
            String accNum = first.getString("accNum").trim();

            String accName = first.getString("accName").trim();
            String accType = first.getString("type").trim();
            saved_account.put("accName", accName);
            saved_account.put("accNum", accNum);
            saved_account.put("type", first.getString("type"));

            if (accType.equals("1")) {
                return firstKeyValue;
            }
        }

        String first = "0";
        return accounts_object.getString(first);
    }

    /**
     * Always prints two fraction digits with grouping, so 1234567.8 gives "1,234,567.80" and 0.5
     * gives ".50".
     */
    public static String formatAmount(double amount) {

        DecimalFormat formatter = new DecimalFormat("#,###.00");

        return formatter.format(amount);

    }

    /**
     * Visits every entry by index through keyAt, so each key is reached however sparse the keys
     * are. Only ratio and timestamp are reset.
     */
    public static void resetCategoryTotals(SparseArray<ButtonStyle> categoryStyles) {

        ButtonStyle singleMenu;
        for (int indexProfile = 0; indexProfile < categoryStyles.size(); indexProfile++) {
            singleMenu = categoryStyles.get(categoryStyles.keyAt(indexProfile));
            singleMenu.ratio = 00.00;
            singleMenu.timestamp = 0;

        }
    }

    /**
     * Builds twelve styles keyed 1 to 12, each with an icon, a white icon, a colour, a darker
     * colour and an outline drawable. Only key 11's label varies, depending on whether the
     * session's country code is "254".
     */
    public static SparseArray<ButtonStyle> buildCategories(MyApplication myApplication) {

        SparseArray<ButtonStyle> transactionCategories;
        transactionCategories = new SparseArray<ButtonStyle>();
        ButtonStyle transactionCategory;

        String MPESA_WALLET = "Wallet";

        if ((myApplication.getSession().countryCode.equals("254"))) {

            MPESA_WALLET = "Mpesa";
        }

        transactionCategory = new ButtonStyle(1, R.drawable.transaction_category_1, R.drawable.transaction_category_1_white, "General", R.color.button_color_1, R.color.button_color_1_darker, R.drawable.circle_outline_acc_acivity_1);
        transactionCategories.put(1, transactionCategory);

        transactionCategory = new ButtonStyle(2, R.drawable.transaction_category_2, R.drawable.transaction_category_2_white, "Bills & Utilities", R.color.button_color_2, R.color.button_color_2_darker, R.drawable.circle_outline_acc_acivity_2);
        transactionCategories.put(2, transactionCategory);

        transactionCategory = new ButtonStyle(3, R.drawable.transaction_category_3, R.drawable.transaction_category_3_white, "Shopping", R.color.button_color_3, R.color.button_color_3_darker, R.drawable.circle_outline_acc_acivity_3);
        transactionCategories.put(3, transactionCategory);

        transactionCategory = new ButtonStyle(4, R.drawable.transaction_category_4, R.drawable.transaction_category_4_white, "Entertainment", R.color.button_color_4, R.color.button_color_4_darker, R.drawable.circle_outline_acc_acivity_4);
        transactionCategories.put(4, transactionCategory);

        transactionCategory = new ButtonStyle(5, R.drawable.transaction_category_5, R.drawable.transaction_category_5_white, "Fuel & Travel", R.color.button_color_5, R.color.button_color_5_darker, R.drawable.circle_outline_acc_acivity_5);
        transactionCategories.put(5, transactionCategory);

        transactionCategory = new ButtonStyle(6, R.drawable.transaction_category_6, R.drawable.transaction_category_6_white, "Food & Dining", R.color.button_color_6, R.color.button_color_6_darker, R.drawable.circle_outline_acc_acivity_6);
        transactionCategories.put(6, transactionCategory);

        transactionCategory = new ButtonStyle(7, R.drawable.transaction_category_7, R.drawable.transaction_category_7_white, "Payments", R.color.button_color_7, R.color.button_color_7_darker, R.drawable.circle_outline_acc_acivity_7);
        transactionCategories.put(7, transactionCategory);

        transactionCategory = new ButtonStyle(8, R.drawable.transaction_category_8, R.drawable.transaction_category_8_white, "Health", R.color.button_color_8, R.color.button_color_8_darker, R.drawable.circle_outline_acc_acivity_8);
        transactionCategories.put(8, transactionCategory);

        transactionCategory = new ButtonStyle(9, R.drawable.transaction_category_9, R.drawable.transaction_category_9_white, "Friends & Family", R.color.button_color_9, R.color.button_color_9_darker, R.drawable.circle_outline_acc_acivity_9);
        transactionCategories.put(9, transactionCategory);

        transactionCategory = new ButtonStyle(10, R.drawable.transaction_category_10, R.drawable.transaction_category_10_white, "Cash Transfers", R.color.button_color_10, R.color.button_color_10_darker, R.drawable.circle_outline_acc_acivity_10);
        transactionCategories.put(10, transactionCategory);

        transactionCategory = new ButtonStyle(11, R.drawable.transaction_category_11, R.drawable.transaction_category_11_white, MPESA_WALLET, R.color.button_color_11, R.color.button_color_11_darker, R.drawable.circle_outline_acc_acivity_11);
        transactionCategories.put(11, transactionCategory);

        transactionCategory = new ButtonStyle(12, R.drawable.transaction_category_12, R.drawable.transaction_category_12_white, "Airtime", R.color.button_color_12, R.color.button_color_12_darker, R.drawable.circle_outline_acc_acivity_12);
        transactionCategories.put(12, transactionCategory);

        return transactionCategories;
    }

    /**
     * Reads holdings keyed "1" to "11" into Merchant objects. The share count goes in expiresAt,
     * the update time in lastUpdated, the market value in balance and the label in reference. A
     * bad element ends parsing, and the entries before it are returned.
     */
    public static ArrayList<Merchant> parseOtherPortfolio(String jsonResponse, boolean isChildEnabled) {

        ArrayList<Merchant> otherList = new ArrayList<Merchant>();

        try {

            JSONArray jsonArray = new JSONArray(jsonResponse);

            for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject obj = jsonArray.getJSONObject(index);

                long entityId = obj.getLong("1");
                String entityName = obj.getString("2");
                String number = obj.getString("3");
                double price = obj.getDouble("4");
                double change = obj.getDouble("5");
                double changePercent = obj.getDouble("6");
                String description = obj.getString("7");
                long shares = obj.getLong("8");
                long updatedAt = obj.getLong("9");
                double marketValue = obj.getDouble("10");
                String label = obj.getString("11");

                Merchant entity = new Merchant(entityId, entityName, number, price, change, changePercent, description);
                entity.expiresAt = shares;
                entity.lastUpdated = updatedAt;
                entity.balance = marketValue;
                entity.reference = label;

                // When enabled, each entry gets a one-item child list of kind 1 whose text ends
                // with the merchant name.
                if (isChildEnabled) {

                    ArrayList childList = new ArrayList<>();
                    childList.add(new TextHolder(1, "Stock portfolio child" + entity.merchantName));
                    entity.options = childList;
                }
                otherList.add(entity);

            }

        } catch (JSONException e) {

            UiHelper.LogConcatException(">>>>>>>>>>EXCPETION>>>>>>>>>>>>", e);

        }

        return otherList;
    }

    /**
     * Joins the selected stocks with commas and no spaces, stores the result on the passed config
     * and in preferences, and sets PersonalizeActivity.needsRefresh. An empty list stores an empty
     * string.
     */
    public static void saveHomeCards(Context context, ArrayList<String> stocks, HomeCardsConfig homeCardConfingData) {

        SharedPreferences
                settings = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        String stocks_ = "";

        for (String option : stocks) {

            if (stocks_.equals("")) {

                stocks_ = stocks_.concat(option);

            } else {
                stocks_ = stocks_.concat(",").concat(option);
            }
        }

        PersonalizeActivity.needsRefresh = true;

        homeCardConfingData.myStocks = stocks_;
        editor.putString("PS_HOME_CARDS_MYSTOCKS", stocks_);
        editor.commit();

    }

    /**
     * Returns past-tense action text only for action type 1 with one of the five listed codes.
     * Anything else gives an empty string.
     */
    public static String getMpesaActionText(int actionType, String serviceCode) {

        if (actionType != 1) {
            return "";
        }
        if (serviceCode.equals("MB2ABW")) {
            return "WITHDREW CASH";
        }
        if (serviceCode.equals("MB2BBAF")) {
            return "BOUGHT FLOAT";
        }
        if (serviceCode.equals("MB2BB")) {
            return "CASH TRANSFERRED";
        }
        if (serviceCode.equals("MB2BPB")) {
            return "PAID BILL";
        }
        if (serviceCode.equals("MB2BPT")) {
            return "BOUGHT GOODS";
        }
        return "";
    }

    /**
     * Sends a named event with no parameters through the Facebook App Events logger. Any exception
     * is printed, not thrown.
     */
    public static void logEvent(Context context, String eventName) {
        try {
            AppEventsLogger.newLogger(context).logEvent(eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a single-button message dialog with the cancel view hidden. OK, a tap outside or a
     * back press only closes it; unlike the five-argument overload, OK starts nothing.
     */
    public static void showDialog(Context context, String title, String message) {

        // The fonts are loaded from assets on every call.
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_results, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        TextView okView = (TextView) view.findViewById(R.id.action_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.action_cancel);

        // The message passes through MyApplication.toHtmlText, so it may contain markup.
        summaryView.setText(MyApplication.toHtmlText(message));
        summaryView.setTextColor(context.getResources().getColor(android.R.color.black));
        titleView.setText(title);
        okView.setText("OK");
        cancelView.setText("CANCEL");
        titleView.setTypeface(regularTypeface);
        summaryView.setTypeface(lightTypeface);
        okView.setTypeface(regularTypeface);
        cancelView.setVisibility(View.GONE);

        AlertDialog dialog = UiHelper.createDialog(summaryView, 0.0F, 1.3F, builder, view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // With FLAG_DIM_BEHIND cleared, the screen behind the dialog is not dimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        okView.setOnClickListener(new DialogDismissListener14(dialog));
        cancelView.setOnClickListener(new AlertDismissClickListener(dialog));
        dialog.show();
    }

    /**
     * Writes the three home-card strings and commits synchronously. Any other pending changes on
     * the editor are committed too.
     */
    public static void saveHomeCardsStocks(SharedPreferences.Editor editor, String stock_portfolios, String stocks, String forex) {

        editor.putString("PS_HOME_CARDS_STOCK_PORTFOLIO", stock_portfolios);
        editor.putString("PS_HOME_CARDS_STOCKS", stocks);
        editor.putString("PS_HOME_CARDS_FOREX", forex);
        editor.commit();
    }

    /**
     * Writes the tariff, app config and duration strings and commits them together with any other
     * pending edits.
     */
    public static void saveAppConfigs(SharedPreferences.Editor editor, String appConfig, String durationsStr, String services, String card_services) {

        editor.putString("PS_SERVICES_TARIFFS", services);
        editor.putString("PS_CARD_SERVICES_TARIFFS", card_services);

        editor.putString("PS_APP_CONFIGS", appConfig);
        editor.putString("PS_MOBILOAN_DURATIONS_STR", durationsStr);
        editor.commit();
    }

    /**
     * Walks the view tree depth-first, setting the flag on the root and on every descendant.
     */
    public static void setViewEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setViewEnabledRecursive(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * One leading "+" is stripped before an exact match on code. Returns null when nothing
     * matches; the list must hold only AccountInfo.
     */
    public static AccountInfo findContactByPhone(ArrayList accContacts, String contactPhone) {

        if (contactPhone.startsWith("+")) {

            contactPhone = contactPhone.substring(1);
        }
        // Returns the first match in list order.
        for (AccountInfo element : (ArrayList<AccountInfo>) accContacts) {
            if (element.code.equals(contactPhone)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Like the three-argument showDialog, but OK also resets ActivationFragment's pending state
     * and opens ActivationActivity. ctx must be an Activity, because the intent carries no
     * new-task flag.
     */
    public static void showDialog(final Context ctx, String title, String message, String okText, String cancelText) {

        Typeface lightTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf");

        ContextThemeWrapper wrapper = new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_view_results, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        TextView okView = (TextView) view.findViewById(R.id.action_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.action_cancel);

        // UiHelper.setDialogTexts fills in the message, the title and the OK text.
        UiHelper.setDialogTexts(message, summaryView, titleView, title, okView, okText);
        cancelView.setText(cancelText);
        titleView.setTypeface(regularTypeface);
        summaryView.setTypeface(lightTypeface);
        okView.setTypeface(regularTypeface);
        // With the cancel view hidden, the dialog can be closed without activating only by back or
        // by an outside tap.
        cancelView.setVisibility(View.GONE);

        final AlertDialog dialog = UiHelper.createDialog(summaryView, 0.0F, 1.3F, builder, view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
                // These static fields are cleared before the launch, so the activation screen sees
                // no pending account check, PIN check or phone, and sees closeOnSkip set.
                ActivationFragment.pendingAccountCheck = false;
                ActivationFragment.pendingPinCheck = false;
                ActivationFragment.closeOnSkip = true;
                ActivationFragment.hasPendingPhone = false;
                ActivationFragment.pendingPhone = "";
                Intent intent = new Intent(ctx, ActivationActivity.class);
                ctx.startActivity(intent);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Converts dd/MM/yyyy text to "MMM dd, yyyy" using default-locale formatters. If parsing
     * fails, the stack trace is printed and today's date is formatted instead of the input.
     */
    public static String formatShortDate(String formattedDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        try {
            date = dateFormat.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String goodDate = new SimpleDateFormat("MMM dd, yyyy").format(date);
        String stinLog = ">>>>>>   " + goodDate + "\n\n";
        formattedDate = goodDate;

        return formattedDate;

    }

    /**
     * Adds amount units to a dd/MM/yyyy date and returns the result in the same format. Types "2"
     * and "4" both add months, and an unknown type returns the start date reformatted. An
     * unparseable start date is replaced by now. Calendar.add keeps the day valid, so day 31 plus
     * one month into a 30-day month gives day 30, and negative amounts subtract.
     */
    public static String addDuration(String startDate, int amount, String periodType) {

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = dateFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // period types: 1 days, 2 months, 3 years, 4 months
        switch (periodType) {
            case "1":
                calendar.add(Calendar.DAY_OF_YEAR, amount);
                break;
            case "2":
                calendar.add(Calendar.MONTH, amount);
                break;
            case "3":
                calendar.add(Calendar.YEAR, amount);
                break;
            case "4":
                calendar.add(Calendar.MONTH, amount);
                break;
            default:
                break;
        }

        String endDate = dateFormat.format(calendar.getTime());
        String stinLog = ">>>>>>   " + endDate + "\n\n";
        return endDate;
    }

    /**
     * Decrypts the AES-encrypted account list, picks the default account with pickDefaultAccount,
     * re-encrypts that account as hex and stores it with the login details. The account list
     * itself is saved still encrypted. A JSONException from the account parsing propagates before
     * anything is written.
     */
    public static void loginUser(SharedPreferences.Editor editor, MyApplication myApplication, String phoneNumber, String accountList, String userName, String topServices, String imsi, AccountInfo country) throws JSONException {

        AesCipher encryptionAssitant_ = new AesCipher(myApplication, true);

        String decryptedAccounts = new String(encryptionAssitant_.decrypt(accountList)).trim();

        String selectedAccount = AesCipher.toHex(encryptionAssitant_.encrypt(pickDefaultAccount(new JSONObject(decryptedAccounts))));

        editor.putBoolean("PS_USER_LOGGED_IN", true);
        editor.putString("PS_USER_NAME", userName);
        editor.putString("PS_USER_PHONE_NUMBER", phoneNumber);
        editor.putString("PS_USER_ACCOUNTS", accountList);
        editor.putString("PS_DEFAULT_ACCOUNT", selectedAccount);

        editor.putString("PS_USER_TOP_SERVICES", topServices);
        editor.putString("PS_SIMCARD_IMSI", imsi);

        // The same dialing code is stored twice, once as the user's code and once as the residence
        // country's code.
        editor.putString("PS_USER_DIALING_CODE", country.code);
        editor.putString("PS_USER_RESIDENCE_COUNTRY_DIALING_CODE", country.code);

        editor.putBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);
        editor.commit();

    }

    /**
     * Posts the form pairs to the backend and returns the reply text.
     */
    public static String getResponseString(Context context, List<NameValuePair> pairs) throws IOException {
        return HttpPoster.post(context, pairs);
    }

    /**
     * Encrypts the current time in milliseconds as decimal text and returns it as hex.
     */
    public static String generateTimestampToken(AesCipher aesCipher) {
        return AesCipher.toHex(aesCipher.encrypt(String.valueOf(System.currentTimeMillis())));
    }

    /**
     * Null or empty input fails. Otherwise Android's EMAIL_ADDRESS pattern must match the whole
     * text.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns false only when no activity handles the intent. Other exceptions propagate.
     */
    public static boolean tryStartActivity(Intent myActivity, Context context) {

        try {
            context.startActivity(myActivity);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static OfferModel createBuyGoodsBiller() {

        String name = "MPESAPAYTILL";
        String description = "Buy Goods";
        String address = "";
        String logo = "Buy Goods";
        String category = "Till No";

        int mobileServiceStatus = 11;
        int entityCode = 1;
        double sequenceNumber = 0;

        return new OfferModel(1, name, description, address, logo, category, mobileServiceStatus, entityCode, sequenceNumber, OfferModel.DEFAULT_DAYS_BEFORE_DUE);
    }

    /**
     * Requires the active network to be both available and connected. The active network is looked
     * up once for each check.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Produces digits with the dialing code in front, after removing whitespace. With code "99",
     * "0 123" becomes "99123" and "123" becomes "99123". A leading plus is only dropped, so "+99
     * 123" gives "99123" and "+44 123" keeps its own code as "44123". A number that already starts
     * with the code is left as it is.
     */
    public static String normalizePhoneNumber(String phone, String dialingCode) {

        String purified = phone;

        purified = purified.trim();
        purified = purified.replaceAll("\\s", "");

        if (!purified.startsWith(dialingCode)) {

            if (purified.startsWith("+")) {

                purified = purified.substring(1);
            } else {

                if (purified.startsWith("0")) {

                    purified = new StringBuilder().append(dialingCode).append(purified.substring(1)).toString();
                } else {

                    purified = dialingCode.concat(purified);
                }
            }
        }

        // Strips the listed punctuation wherever it appears, including plus signs, brackets,
        // slashes, quotes, underscores and hyphens, so "99-123" becomes "99123". Letters and dots
        // are kept.
        purified = purified.replaceAll("[|?*<\":>+\\_\\(\\)\\[\\]/'-]", "");

        return purified;
    }

    /**
     * Rounds half up to the given number of places and returns the double's string form, so
     * "2.345" with 2 places gives "2.35" but "2.50" gives "2.5". A non-number or a negative place
     * count is logged, and the input is returned unchanged.
     */
    public static String roundDecimals(String decimalNumber, int decimalPlaces) {
        try {

            double _floatNumber = Double.parseDouble(decimalNumber);
            if (decimalPlaces < 0) throw new IllegalArgumentException();

            // valueOf goes through the double's shortest decimal form, so 2.345 is rounded as the
            // text 2.345 rather than as its binary approximation.
            BigDecimal big_decimal_value = BigDecimal.valueOf(_floatNumber);
            big_decimal_value = big_decimal_value.setScale(decimalPlaces, RoundingMode.HALF_UP);

            return String.valueOf(big_decimal_value.doubleValue());

        } catch (Exception _incomingNumber) {

            String exTxt = "";
            UiHelper.LogConcatException(exTxt, _incomingNumber);
            return decimalNumber;
        }
    }

    /**
     * Covers day numbers only: 1, 21 and 31 give "st", 2 and 22 give "nd", and 3 and 23 give "rd".
     * Unlike getOrdinalSuffix, 101 gives "th".
     */
    public static String getDaySuffix(int n) {
        if (n == 1 || n == 21 || n == 31) {
            return "st";
        }
        if (n == 2 || n == 22) {
            return "nd";
        }
        if (n == 3 || n == 23) {
            return "rd";
        }
        return "th";
    }

    /**
     * Builds the permission name from the package name, so it differs for each application id.
     */
    public static String authCodePermission(Context context) {
        return context.getPackageName() + ".permission.AUTH_CODE";
    }

    /**
     * From Android 13 on, the receiver is registered as not exported, so outside apps cannot send
     * to it. On older versions, senders must hold the package's AUTH_CODE permission.
     */
    public static void registerAuthReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter, authCodePermission(context), null);
    }

    /**
     * Shows as many fraction digits as were typed, up to the maximum, so "10.0" is not cut to "10".
     */
    public static void keepTypedFraction(DecimalFormat format, String typed) {
        // With "." as the separator, "10.0" sets one minimum fraction digit, "10.25" sets two when
        // the maximum allows, and "10" sets zero.
        int sep = typed.indexOf(format.getDecimalFormatSymbols().getDecimalSeparator());
        format.setMinimumFractionDigits(sep < 0 ? 0
                : Math.min(format.getMaximumFractionDigits(), typed.length() - sep - 1));
    }

}
