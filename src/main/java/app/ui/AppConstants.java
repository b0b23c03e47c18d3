/*
 * Holds shared values for the screens: duration option lists as JSON text, map keys for list
 * items, preference key names, dialog texts, HTML instructions and flag values. Only the authority
 * and the duration lists are final; every other field is a mutable static. The aliases near the
 * end take the value of their source field once, when the class loads.
 */
package app.ui;

public class AppConstants {

    /** The manifest's FileProvider, which serves the statement PDFs from the cache folder "statements". */
    public static final String FILE_PROVIDER_AUTHORITY = "ke.co.hfgroup.android.fileprovider";

    /**
     * Each duration list is a JSON array of objects whose key "1" holds a month count and key "2"
     * its label, the same keys as keyId and keyLabel. The first entry, 0 with "Select Duration",
     * is a placeholder. For example, durationsQuarter holds three entries: 0, 1 and 3 months.
     */
    public static final String durationsNone = "[{\"1\":\"0\",\"2\":\"Select Duration\"}]".replaceAll("\\/", "/");

    public static final String durationsMonth = "[{\"1\":\"0\",\"2\":\"Select Duration\"},{\"1\":\"1\",\"2\":\"1 Month\"}]".replaceAll("\\/", "/");

    public static final String durationsQuarter = "[{\"1\":\"0\",\"2\":\"Select Duration\"},{\"1\":\"1\",\"2\":\"1 Month\"},{\"1\":\"3\",\"2\":\"3 Months\"}]".replaceAll("\\/", "/");

    public static final String durationsHalfYear = "[{\"1\":\"0\",\"2\":\"Select Duration\"},{\"1\":\"1\",\"2\":\"1 Month\"},{\"1\":\"3\",\"2\":\"3 Months\"},{\"1\":\"6\",\"2\":\"6 Months\"}]".replaceAll("\\/", "/");

    public static final String durationsYear = "[{\"1\":\"0\",\"2\":\"Select Duration\"},{\"1\":\"1\",\"2\":\"1 Month\"},{\"1\":\"3\",\"2\":\"3 Months\"},{\"1\":\"6\",\"2\":\"6 Months\"},{\"1\":\"12\",\"2\":\"12 Months\"}]".replaceAll("\\/", "/");

    public static int optionOne = 1;

    public static int optionTwo = 2;

    public static int optionThree = 3;

    public static int optionZero = 0;

    public static int optionFirst = 1;

    public static String defaultSelection = "1";

    public static String noSelection = "0";

    public static String KENYA_CURRENCY = "KES";

    public static String ownAccountCode = "OWNACC";

    public static String successFlag = "1";

    public static String appChannel = "APP";

    public static String wildcard = "*";
    /**
     * The regex form of wildcard: a bare "*" is a quantifier in a regex, so replaceAll or split
     * need the backslash to match a literal asterisk.
     */
    public static String escapedWildcard = "\\*";

    public static int selectedFirst = 1;

    public static int selectedSecond = 2;

    public static int selectedNone = 0;

    public static String authTitle = "Enter Authorization Code";

    public static String authMessage = "Please enter the code you've received on SMS to authorize this transaction";

    public static String proceedLabel = "PROCEED";

    public static String codeKey = "CODE";

    public static int statusZero = 0;

    public static int statusOne = 1;

    /**
     * Keys into the HashMap<String, String> items: "1" for the id or value, "2" for the label
     * shown and "3" for an extra value. SpinnerAdapter shows the entry under sourceLabel, and
     * SpinnerSelectListener2 parses keyId as a month count.
     */
    public static String keyId = "1";
    public static String keyLabel = "2";
    public static String keyExtra = "3";

    public static String sourceId = "1";
    public static String sourceLabel = "2";
    public static String sourceExtra = "3";

    public static String targetId = "1";
    public static String targetLabel = "2";

    public static String prefNewIconFlag = "PREF_DIPLAY_NEW_ICON";

    public static String prefLimits = "PREF_LIMITS";

    public static String prefNegotiatedFxMessage = "PREF_NEGOTIATED_FX_MESSAGE";

    public static String flagOne = "1";

    public static String scanMerchantTitle = "Scan Merchant Code";

    public static String activateAccountTitle = "Activate Account";

    /**
     * This is HTML, not plain text: an ordered list spaced with <br/> tags, with a brace token in
     * the pay-bill step. The account variant below differs only in the account-number step.
     */
    public static String mpesaInstructionsPlain = "<ol><li>Go to M-PESA Menu</li><br/><br/><li>Lipa na M-PESA</li><br/><br/><li>Pay Bill No > <strong>{HF Pay Bill}</strong></li><br/><br/><li>Account No > Enter your account number</li><br/><br/><li>Enter Amount (Minimum KES 10) <br/><br/><li>Enter M-PESA PIN<br/><br/><li>Await confirmation SMS with account details</ol>";

    public static String mpesaInstructionsAccount = "<ol><li>Go to M-PESA Menu</li><br/><br/><li>Lipa na M-PESA</li><br/><br/><li>Pay Bill No > <strong>{HF Pay Bill}</strong></li><br/><br/><li>Account No > <strong>*ACC</strong></li><br/><br/><li>Enter Amount (Minimum KES 10) <br/><br/><li>Enter M-PESA PIN<br/><br/><li>Await confirmation SMS with account details</ol>";

    /**
     * These aliases hold the value their source field has when the class loads. Because the fields
     * are not final, reassigning keyId or the others later leaves the aliases unchanged.
     */
    public static String CATEGORY = keyId;
    public static String LABEL = keyLabel;
    public static String ICON = keyExtra;

    public static String ITEM_TYPE = keyId;
    public static String ITEM_TITLE = keyLabel;
    public static String ITEM_ICON = keyExtra;

    public static String DURATION_VALUE = keyId;
    public static String DURATION_UNIT = keyLabel;

    public static String sourceIcon = sourceExtra;
    public static String sourceResId = sourceExtra;

    /**
     * DEFAULT_ACCOUNT is the local currency, as KENYA_CURRENCY on the transfer recipients screen:
     * the school-fees form sends it as its save flag, which saves the institution, and the QR send
     * form as its currency. The others are save-account flags: "0" leaves the account or bill unsaved.
     */
    public static String DEFAULT_ACCOUNT = KENYA_CURRENCY;
    public static String DEFAULT_SOURCE = noSelection;
    public static String DEFAULT_SERVICE_CODE = noSelection;
    public static String savedBillSelection = noSelection;
    public static String CONST_BUS_KEY = noSelection;

    public static String defaultChannel = successFlag;
    public static String CHANNEL_CODE = successFlag;

    public static String LOAN_TERM = "1";

}
