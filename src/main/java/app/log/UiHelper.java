/*
 * Gathers one-line static helpers that screens call to build text, format amounts, fill views,
 * show toasts and dialogs, log, send analytics events, start SMS retrieval, encrypt numbers and
 * post requests. Many helpers come in groups under different names with identical bodies, each
 * group repeating or forwarding to one base method, so a change in behaviour has to be made in
 * every copy of a group. The class keeps no state beyond the log tag. Amounts take their currency
 * code from AppUtils, and the context-free toast relies on AppContext having been set at start-up.
 * Only encryptInt catches anything, and it rethrows unchecked.
 */
package app.log;

import java.io.IOException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bank.helper.BankHelper;
import app.core.AppContext;
import app.net.AesCipher;
import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.CategoryItem;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.ProfileActivity;

public class UiHelper {

    /**
     * Tag shared by every Log call below, so all these messages can be filtered together in
     * logcat.
     */
    private static final String TAG = "APP";

    /**
     * newBuilder, newStringBuilder, startBuilder and builderOf are the same: a fresh builder
     * holding text; a null text becomes the four letters "null".
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Returns the builder rather than a string, so the caller can keep appending, e.g.
     * concatBuilder("Fee", ": ") and then the amount.
     */
    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String concat(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    /**
     * Ints are appended as decimal text: concat("Page ", 2, " of ", 5) gives "Page 2 of 5".
     */
    public static String concat(String first, int second, String third, int fourth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).toString();
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }

    /**
     * These four variants append to the caller's builder, which keeps the added text after the
     * call; the returned string is a snapshot of the builder's whole content, not just the new
     * parts.
     */
    public static String appendTwoAndGet(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendThreeAndGet(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /**
     * appendFour, appendAll and appendParts only grow the given builder and return nothing; read
     * the result from the builder afterwards.
     */
    public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendParts(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    /**
     * Unlike the StringBuilder helpers, returns a SpannableStringBuilder, so spans can be set on
     * the text afterwards.
     */
    public static SpannableStringBuilder buildSpannable(String first, String second) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /**
     * The five methods from here to suffixAccount all append the currency code from AppUtils and
     * then the separator; their names do not change what they write.
     */
    public static void appendAppPrefixed(MyApplication app, StringBuilder builder, String separator) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator);
    }

    public static void appendAppPrefix(MyApplication app, StringBuilder builder, String separator) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator);
    }

    public static void appendCurrency(MyApplication app, StringBuilder builder, String separator) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator);
    }

    public static void appendCurrencyTag(MyApplication app, StringBuilder builder, String separator) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator);
    }

    public static void suffixAccount(MyApplication app, StringBuilder builder, String separator) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator);
    }

    /**
     * Adds the amount text and the suffix after the currency prefix, exactly as given; the amount
     * is not formatted here, so callers pass text that is already formatted. The four methods that
     * follow are identical.
     */
    public static void appendCurrencyAmount(MyApplication app, StringBuilder builder, String separator, String amount, String suffix) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(amount).append(suffix);
    }

    public static void appendAppValues(MyApplication app, StringBuilder builder, String separator, String amount, String suffix) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(amount).append(suffix);
    }

    public static void appendAmount(MyApplication app, StringBuilder builder, String separator, String amount, String suffix) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(amount).append(suffix);
    }

    public static void appendCurrencyText(MyApplication app, StringBuilder builder, String separator, String amount, String suffix) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(amount).append(suffix);
    }

    public static void appendAppPrefixedAmount(MyApplication app, StringBuilder builder, String separator, String amount, String suffix) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(amount).append(suffix);
    }

    /**
     * Here the amount is a double formatted by the caller's DecimalFormat, so grouping and
     * decimals follow that format's pattern and symbols; appendFee and appendCurrencyFee do the
     * same.
     */
    public static void appendFormattedAmount(MyApplication app, StringBuilder builder, String separator, DecimalFormat format, double amount) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(format.format(amount));
    }

    public static void appendFee(MyApplication app, StringBuilder builder, String separator, DecimalFormat format, double fee) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(format.format(fee));
    }

    public static void appendCurrencyFee(MyApplication app, StringBuilder builder, String separator, DecimalFormat format, double fee) {
        builder.append(AppUtils.getCurrencyCode(app)).append(separator).append(format.format(fee));
    }

    /**
     * Appends the text BankHelper gives for the mode and the current session, then the suffix; the
     * three methods here differ only in name.
     */
    public static void appendIdAndSuffix(MyApplication app, int mode, StringBuilder builder, String suffix) {
        builder.append(BankHelper.describeTransferSource(mode, app.getSession())).append(suffix);
    }

    public static void appendModeLabel(MyApplication app, int mode, StringBuilder builder, String suffix) {
        builder.append(BankHelper.describeTransferSource(mode, app.getSession())).append(suffix);
    }

    public static void appendSourceAccount(MyApplication app, int mode, StringBuilder builder, String suffix) {
        builder.append(BankHelper.describeTransferSource(mode, app.getSession())).append(suffix);
    }

    /**
     * Sets the grouping separator of the format and starts the text of a message that goes on
     * with a fee.
     */
    public static StringBuilder setGroupingAndConcat(DecimalFormat format, char groupingSeparator, String message, String feeText) {
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(groupingSeparator);
        // getDecimalFormatSymbols hands back a copy, so without this set the new separator would
        // be lost; the change stays on the caller's format for every later call.
        format.setDecimalFormatSymbols(symbols);
        // The returned builder holds only message and feeText; the format is not applied to them
        // here.
        return new StringBuilder().append(message).append(feeText);
    }

    /**
     * newBuilderWithSeparator and newFeeBuilder only forward to setGroupingAndConcat.
     */
    public static StringBuilder newBuilderWithSeparator(DecimalFormat format, char groupingSeparator, String message, String feeText) {
        return setGroupingAndConcat(format, groupingSeparator, message, feeText);
    }

    public static StringBuilder newFeeBuilder(DecimalFormat format, char groupingSeparator, String message, String feeText) {
        return setGroupingAndConcat(format, groupingSeparator, message, feeText);
    }

    /**
     * Both separators are read from the format's current symbols on each call, so they follow any
     * change made by setGroupingAndConcat.
     */
    private static String decimalSeparator(DecimalFormat format) {
        return String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator());
    }

    private static String groupingSeparator(DecimalFormat format) {
        return String.valueOf(format.getDecimalFormatSymbols().getGroupingSeparator());
    }

    /**
     * True when text ends in the decimal separator: with a dot separator, "12." gives true and
     * "12.5" gives false; endsWithDecimalInput is the same.
     */
    public static boolean endsWithDecimalSeparator(DecimalFormat format, String text) {
        return text.endsWith(decimalSeparator(format));
    }

    public static boolean endsWithDecimalInput(DecimalFormat format, String text) {
        return text.endsWith(decimalSeparator(format));
    }

    /**
     * Checks the whole text, so with a dot separator "1.5" and "1." both give true.
     */
    public static boolean containsDecimalSeparator(DecimalFormat format, String text) {
        return text.contains(decimalSeparator(format));
    }

    /**
     * Replaces every occurrence of the grouping separator: "1,234,567" with a comma separator and
     * replacement "" gives "1234567"; removeGrouping is the same.
     */
    public static String replaceGroupingSeparator(DecimalFormat format, String text, String replacement) {
        return text.replace(groupingSeparator(format), replacement);
    }

    public static String removeGrouping(DecimalFormat format, String text, String replacement) {
        return text.replace(groupingSeparator(format), replacement);
    }

    /**
     * Strips grouping with the replacement, then parses; Double.parseDouble throws
     * NumberFormatException if anything it cannot read remains, e.g. a comma decimal separator
     * left in "1,5".
     */
    public static double parseGroupedDouble(DecimalFormat format, String text, String replacement) {
        return Double.parseDouble(text.replace(groupingSeparator(format), replacement));
    }

    /**
     * Groups the digits typed so far; with no digits the text is returned as it is.
     */
    public static String formatCurrencyText(DecimalFormat format, String digits, CharSequence text) {
        // Empty digits would make parseDouble throw, so the original text is kept instead.
        if (digits.length() == 0) {
            return text.toString();
        }
        // digits must be plain number text; the result follows the format's pattern, e.g.
        // "1234567" with a "#,###" pattern and comma grouping gives "1,234,567".
        return format.format(Double.parseDouble(digits));
    }

    /**
     * Each call makes a new instance in the default locale, so no instance is shared between
     * callers.
     */
    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static String getTextValue(EditText editText) {
        return editText.getText().toString();
    }

    public static String getStringValue(EditText editText) {
        return editText.getText().toString();
    }

    public static String readText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * trim drops leading and trailing characters up to the space character; the other three
     * getters above return the text untouched.
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Fills summary, title and button in that order; setDialogTexts and bindResultTexts forward
     * here unchanged.
     */
    public static void setThreeTexts(String message, TextView summary, TextView title, String titleText, TextView button, String buttonText) {
        summary.setText(message);
        title.setText(titleText);
        button.setText(buttonText);
    }

    public static void setDialogTexts(String message, TextView summary, TextView title, String titleText, TextView button, String buttonText) {
        setThreeTexts(message, summary, title, titleText, button, buttonText);
    }

    public static void bindResultTexts(String message, TextView summary, TextView title, String titleText, TextView button, String buttonText) {
        setThreeTexts(message, summary, title, titleText, button, buttonText);
    }

    public static void setPrefixedText(String prefix, String text, TextView view) {
        view.setText(new StringBuilder().append(prefix).append(text).toString());
    }

    public static void setConcatenatedText(String prefix, String text, TextView view) {
        view.setText(new StringBuilder().append(prefix).append(text).toString());
    }

    /**
     * The builder keeps the appended text, so reusing it in a later call shows the earlier text
     * again in front.
     */
    public static void appendAndSetText(StringBuilder builder, String text, TextView view) {
        view.setText(builder.append(text).toString());
    }

    public static void appendFormattedAndSet(DecimalFormat format, double value, StringBuilder builder, TextView view) {
        view.setText(builder.append(format.format(value)).toString());
    }

    /**
     * Formatting is left to AppUtils.formatAmount, unlike appendFormattedAndSet, which uses the
     * caller's format; appendAmountText is the same.
     */
    public static void showFormattedDouble(double value, StringBuilder builder, TextView view) {
        view.setText(builder.append(AppUtils.formatAmount(value)).toString());
    }

    public static void appendAmountText(double value, StringBuilder builder, TextView view) {
        view.setText(builder.append(AppUtils.formatAmount(value)).toString());
    }

    /**
     * Fragment.getResources needs the fragment attached to a context and throws
     * IllegalStateException otherwise; setTextColorFromResource is the same.
     */
    public static void setTextColorRes(Fragment fragment, int colorRes, TextView view) {
        view.setTextColor(fragment.getResources().getColor(colorRes));
    }

    public static void setTextColorFromResource(Fragment fragment, int colorRes, TextView view) {
        view.setTextColor(fragment.getResources().getColor(colorRes));
    }

    public static void setColorFromActivity(Activity activity, int colorRes, TextView view) {
        view.setTextColor(activity.getResources().getColor(colorRes));
    }

    public static void setPagingEnabled(ViewPager viewPager, boolean enabled) {
        viewPager.setEnabled(enabled);
    }

    public static void showToast(Activity activity, String message, int duration) {
        Toast.makeText(activity, message, duration).show();
    }

    /**
     * Uses the fragment's activity as the context, so this should run only while the fragment is
     * attached.
     */
    public static void showToast(Fragment fragment, String message, int duration) {
        Toast.makeText(fragment.getActivity(), message, duration).show();
    }

    /**
     * Relies on AppContext.setContext having run at start-up; the application context lets a toast
     * show without an activity at hand.
     */
    public static void showToastWithContext(String message, int duration) {
        Toast.makeText(AppContext.getContext(), message, duration).show();
    }

    /**
     * As with the other builder helpers, the text is appended to the caller's builder before the
     * toast is made.
     */
    public static void showToastFromBuilder(StringBuilder builder, String text, Activity activity, int duration) {
        Toast.makeText(activity, builder.append(text).toString(), duration).show();
    }

    public static void appendAndToast(StringBuilder builder, String text, Activity activity, int duration) {
        Toast.makeText(activity, builder.append(text).toString(), duration).show();
    }

    /**
     * Line spacing is set before the view goes into the builder; create() makes the dialog but
     * does not show it, so callers still call show(). The four methods that follow forward here.
     */
    public static AlertDialog createLineSpacedDialog(TextView textView, float extraSpacing, float multiplier, AlertDialog.Builder builder, View view) {
        textView.setLineSpacing(extraSpacing, multiplier);
        builder.setView(view);
        return builder.create();
    }

    public static AlertDialog createSpacedDialog(TextView textView, float extraSpacing, float multiplier, AlertDialog.Builder builder, View view) {
        return createLineSpacedDialog(textView, extraSpacing, multiplier, builder, view);
    }

    public static AlertDialog createDialog(TextView textView, float extraSpacing, float multiplier, AlertDialog.Builder builder, View view) {
        return createLineSpacedDialog(textView, extraSpacing, multiplier, builder, view);
    }

    public static AlertDialog buildDialog(TextView textView, float extraSpacing, float multiplier, AlertDialog.Builder builder, View view) {
        return createLineSpacedDialog(textView, extraSpacing, multiplier, builder, view);
    }

    public static AlertDialog createAlert(TextView textView, float extraSpacing, float multiplier, AlertDialog.Builder builder, View view) {
        return createLineSpacedDialog(textView, extraSpacing, multiplier, builder, view);
    }

    /**
     * Like the spaced dialog, but it sets the text instead of the line spacing.
     */
    public static AlertDialog createTextDialog(TextView textView, String text, AlertDialog.Builder builder, View view) {
        textView.setText(text);
        builder.setView(view);
        return builder.create();
    }

    public static HashMap<String, String> getListItem(MyApplication app, int position) {
        return app.getSession().bankAccounts.get(position);
    }

    /**
     * Writes the map as one JSON object; the key order follows the HashMap's iteration and is not
     * fixed.
     */
    public static String mapToJson(HashMap<String, ?> map) {
        return new JSONObject(map).toString();
    }

    public static String mapToString(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static String serializeMap(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Stores the icon resource id as decimal text under iconKey beside the value, since the map
     * holds only strings; putIconEntry and putIconAndValue are identical.
     */
    public static void putTwoEntries(int iconRes, HashMap<String, String> map, String iconKey, String key, String value) {
        map.put(iconKey, String.valueOf(iconRes));
        map.put(key, value);
    }

    public static void putIconEntry(int iconRes, HashMap<String, String> map, String iconKey, String key, String value) {
        map.put(iconKey, String.valueOf(iconRes));
        map.put(key, value);
    }

    public static void putIconAndValue(int iconRes, HashMap<String, String> map, String iconKey, String key, String value) {
        map.put(iconKey, String.valueOf(iconRes));
        map.put(key, value);
    }

    /**
     * Builds the CategoryItem from id, name and image and adds it to the end of the list.
     */
    public static void addEntry(int id, String name, String image, ArrayList<CategoryItem> list) {
        list.add(new CategoryItem(id, name, image));
    }

    /**
     * The timer is restarted before ProfileActivity is started from the given activity.
     */
    public static void launchSettings(Activity activity, MyApplication app) {
        app.restartTimer();
        activity.startActivity(new Intent(activity, ProfileActivity.class));
    }

    /**
     * Passing the exception lets logcat print its stack trace; log, logError, logException,
     * describeError and report all do this.
     */
    public static void log(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public static void logError(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public static void logException(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public static void describeError(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public static void report(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /**
     * Here the exception is appended as its toString, so only its class and message are logged at
     * error level, not the stack trace.
     */
    public static void logConcatException(String message, Exception e) {
        Log.e(TAG, new StringBuilder().append(message).append(e).toString());
    }

    public static void LogConcatException(String message, Exception e) {
        Log.e(TAG, new StringBuilder().append(message).append(e).toString());
    }

    /**
     * Debug-level join of message and value; logConcatll and LogSendMobileId are the same.
     */
    public static void logConcat(String message, String value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    public static void logConcatll(String message, String value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    public static void LogSendMobileId(String message, String value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    /**
     * The long and double versions append the number's default text, e.g. 1.5 prints as "1.5" and
     * 1e7 as "1.0E7".
     */
    public static void logConcatLong(String message, long value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    public static void logValue(String message, long value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    public static void logEvent(String message, long value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    public static void logConcatDouble(String message, double value) {
        Log.d(TAG, new StringBuilder().append(message).append(value).toString());
    }

    /**
     * Example: ("sent ", 3, " of ", 4) logs "sent 3 of 4"; the three methods after this forward
     * here.
     */
    public static void logConcatMixed(String first, int firstValue, String second, int secondValue) {
        Log.d(TAG, new StringBuilder().append(first).append(firstValue).append(second).append(secondValue).toString());
    }

    public static void logConcatInteger(String first, int firstValue, String second, int secondValue) {
        logConcatMixed(first, firstValue, second, secondValue);
    }

    public static void logValues(String first, int firstValue, String second, int secondValue) {
        logConcatMixed(first, firstValue, second, secondValue);
    }

    public static void logRequestResult(String first, int firstValue, String second, int secondValue) {
        logConcatMixed(first, firstValue, second, secondValue);
    }

    /**
     * A Bundle carrying one string parameter, the shape FirebaseAnalytics.logEvent takes for a
     * single-parameter event.
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle bundleOf(String key, String value) {
        return createBundle(key, value);
    }

    /**
     * Sends the event name and the single key and value to Firebase; the other three names forward
     * here unchanged.
     */
    public static void logEventWithBundle(String key, String value, FirebaseAnalytics analytics, String event) {
        analytics.logEvent(event, createBundle(key, value));
    }

    public static void logEvent(String key, String value, FirebaseAnalytics analytics, String event) {
        logEventWithBundle(key, value, analytics, event);
    }

    public static void logEventWithParam(String key, String value, FirebaseAnalytics analytics, String event) {
        logEventWithBundle(key, value, analytics, event);
    }

    public static void logSingleParamEvent(String key, String value, FirebaseAnalytics analytics, String event) {
        logEventWithBundle(key, value, analytics, event);
    }

    /**
     * The currency code is put into bundle, while params is what gets logged, so the code reaches
     * the event only when the caller passes the same Bundle for both or has put bundle inside
     * params.
     */
    public static void putAndLogEvent(MyApplication app, Bundle bundle, String currencyKey, FirebaseAnalytics analytics, String event, Bundle params) {
        bundle.putString(currencyKey, AppUtils.getCurrencyCode(app));
        analytics.logEvent(event, params);
    }

    public static void putCurrencyAndLog(MyApplication app, Bundle bundle, String currencyKey, FirebaseAnalytics analytics, String event, Bundle params) {
        putAndLogEvent(app, bundle, currencyKey, analytics, event, params);
    }

    public static void logCurrencyEvent(MyApplication app, Bundle bundle, String currencyKey, FirebaseAnalytics analytics, String event, Bundle params) {
        putAndLogEvent(app, bundle, currencyKey, analytics, event, params);
    }

    /**
     * The returned Task only reports whether Play services started listening for a matching SMS;
     * the message itself arrives later by broadcast. The five methods after this forward here.
     */
    public static Task<Void> startSmsRetriever(Context context) {
        return SmsRetriever.getClient(context).startSmsRetriever();
    }

    public static Task<Void> getPlayTask(Context context) {
        return startSmsRetriever(context);
    }

    public static Task<Void> getPlayClient(Context context) {
        return startSmsRetriever(context);
    }

    public static Task<Void> getPlayServicesTask(Context context) {
        return startSmsRetriever(context);
    }

    public static Task<Void> requestPlayTask(Context context) {
        return startSmsRetriever(context);
    }

    public static Task<Void> buildRequest(Context context) {
        return startSmsRetriever(context);
    }

    /**
     * The number as decimal text, encrypted with the given cipher and hex-encoded.
     */
    public static String encryptInt(int value, AesCipher cipher) {
        // The int goes in as decimal text, so 42 is encrypted as the two characters "42"; any
        // exception from encrypt or toHex becomes an IllegalStateException, so callers need no
        // checked handling.
        try {
            return AesCipher.toHex(cipher.encrypt(String.valueOf(value)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptedNumber(int value, AesCipher cipher) {
        return encryptInt(value, cipher);
    }

    public static String decodeLocalizedString(int value, AesCipher cipher) {
        return encryptInt(value, cipher);
    }

    /**
     * Adds the last pair to the request and posts it; returns the trimmed reply.
     */
    public static String addPairAndTrim(List<NameValuePair> pairs, NameValuePair last, Context context, List<NameValuePair> params) throws IOException {
        // last is added to pairs, but the list posted is params; the pair is sent only when the
        // caller passes the same list for both.
        pairs.add(last);
        // trim drops leading and trailing whitespace of the reply, such as a trailing newline; an
        // IOException from the post passes on to the caller.
        return ApiClient.post(context, params).trim();
    }

    public static String addAndPost(List<NameValuePair> pairs, NameValuePair last, Context context, List<NameValuePair> params) throws IOException {
        // addAndPost and appendAndRequest forward to addPairAndTrim unchanged.
        return addPairAndTrim(pairs, last, context, params);
    }

    public static String appendAndRequest(List<NameValuePair> pairs, NameValuePair last, Context context, List<NameValuePair> params) throws IOException {
        return addPairAndTrim(pairs, last, context, params);
    }
}
