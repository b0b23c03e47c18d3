/*
 * Shows the details of one transaction held in the static currentTransaction and lets the user tag
 * it with a spending category. onCreate loads three Roboto typefaces, onCreateView finds the
 * views, and onActivityCreated fills amount, status and summary, seeds TagTransactionFragment's
 * static selection from the transaction and shows the tag row. Tagging starts in tagTransaction,
 * which encrypts the transaction timestamp and runs TagTransactionTask; on server status 1 the new
 * label and category are written back to currentTransaction and the screen is rebound, otherwise a
 * retry dialog opens. The static pendingTag flag lets onResume start a tag once the fragment is
 * back in front.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SpendingActivity;

public class TransactionDetailsFragment extends Fragment
{
    /**
     * Transaction being shown; it is static and must be set before onActivityCreated runs, since
     * bindDetails, the tag setup and tagTransaction read it without a null check.
     */
    public static MarketRecord currentTransaction;

    /**
     * Set in onActivityCreated and, if still null, again in onResume; tagTransaction and the task
     * take the session from it.
     */
    public MyApplication application;

    public SharedPreferences preferences = null;

    /**
     * Retry dialog built anew by each showErrorDialog call; both button listeners dismiss it
     * through this field.
     */
    public AlertDialog errorDialog;
    public TextView statusView;
    public TextView amountLabel;
    public TextView amountView;
    public TextView summaryView;
    public TextView actionView;
    // When set, tagging is retried as soon as the fragment resumes
    public static boolean pendingTag = false;
    public ImageView tagImage;
    public RelativeLayout tagLayout;
    public TextView amountSeparator;
    public TextView tagHeader;
    public TextView tagSeparator;
    public Typeface lightTypeface;
    /**
     * Session phone number captured when tagging starts and sent as the customer id.
     */
    public String customerId = "";
    /**
     * Hex form of the encrypted transaction timestamp, filled by tagTransaction before the task
     * starts and read by doInBackground.
     */
    public String encryptedTransactionId = "";
    public Typeface regularTypeface;
    public Typeface mediumTypeface;


    public TransactionDetailsFragment()
    {
        super();
    }

    /**
     * Static entry point through which TagTransactionTask.onPostExecute opens the retry dialog on
     * this fragment.
     */
    public static void openErrorDialog(TransactionDetailsFragment fragment)
    {
        fragment.showErrorDialog();
    }

    /**
     * Fills the status label, amount and summary from currentTransaction and makes the amount row
     * visible. The price goes through a US-locale format with a comma grouping separator, so a
     * price of 12500 is grouped as 12,500, behind a prefix and a space in the builder. The action
     * view is wired to FinishHostListener on every call.
     */
    public final void bindDetails()
    {
        // NumberFormat.getInstance for Locale.US yields a DecimalFormat, which the cast relies on;
        // the symbols are copied, changed and set back because editing the returned copy alone has
        // no effect.
        final DecimalFormat priceFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols priceFormatSymbols = priceFormat.getDecimalFormatSymbols();
        priceFormatSymbols.setGroupingSeparator(',');
        priceFormat.setDecimalFormatSymbols(priceFormatSymbols);

        amountLabel.setText("Amount");
        amountSeparator.setVisibility(View.VISIBLE);
        amountView.setVisibility(View.VISIBLE);
        amountLabel.setVisibility(View.VISIBLE);
        // The good-status background is used whatever the transaction type.
        statusView.setBackgroundResource(R.drawable.background_credit_status_good);
        statusView.setText(AppUtils.getTransactionTypeLabel(currentTransaction.name, currentTransaction.imageUrl));

        StringBuilder priceBuilder = new StringBuilder();
        UiHelper.appendAppPrefixed(application, priceBuilder, " ");
        UiHelper.appendFormattedAndSet(priceFormat, currentTransaction.price, priceBuilder, amountView);
        summaryView.setText(currentTransaction.label);
        actionView.setOnClickListener(new FinishHostListener(this));
    }

    /**
     * Shows the selected category's label and image in the tag row, sets the reload flags of
     * AccountFragment, SpendingActivity and DashboardActivity, then rebinds the details. It runs
     * once during setup and again after each successful tag.
     */
    public final void bindHeader()
    {
        // TagTransactionFragment.selectedAccount must be non-null here.
        tagHeader.setText(TagTransactionFragment.selectedAccount.label + " Category");
        // The category's level field is used as the image resource id.
        tagImage.setImageResource(TagTransactionFragment.selectedAccount.level);
        AccountFragment.reloadPending = true;
        SpendingActivity.needsRefresh = true;
        DashboardActivity.accountsLoaded = true;
        bindDetails();
    }

    /**
     * Builds and shows a retry dialog after a failed tag; the message adds a hint about the
     * connection when AppUtils reports no network. RETRY dismisses it and calls tagTransaction
     * again, CANCEL only dismisses, and back or an outside touch also cancels it.
     */
    public final void showErrorDialog()
    {
        String message;
        int BUILD = Build.VERSION.SDK_INT;

        // Wrapping the activity in a Holo light dialog theme makes the builder use that theme
        // instead of the activity's own.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView dialogHead = dialogView.findViewById(R.id.title);
        TextView dialogText = dialogView.findViewById(R.id.summary);
        TextView OKButton = dialogView.findViewById(R.id.action_ok);
        TextView CancelButton = dialogView.findViewById(R.id.action_cancel);

        if(!AppUtils.isNetworkConnected(getActivity()))
        {
            message = "An error occurred while tagging transaction. Kindly check your internet connection.";
        }
        else
        {
            message = "An error occurred while tagging transaction.";
        }

        UiHelper.setThreeTexts(message, dialogText, dialogHead, "Sorry", OKButton, "RETRY");

        CancelButton.setText("CANCEL");

        dialogHead.setTypeface(regularTypeface);
        dialogText.setTypeface(lightTypeface);
        OKButton.setTypeface(mediumTypeface);
        CancelButton.setTypeface(mediumTypeface);

        errorDialog = UiHelper.createLineSpacedDialog(dialogText, 0.0F, 1.3F, builder, dialogView);
        Window dialogWindow = errorDialog.getWindow();
        WindowManager.LayoutParams layoutParams = errorDialog.getWindow().getAttributes();
        // Gravity 17 is Gravity.CENTER, placing the dialog in the middle of the screen.
        layoutParams.gravity = 17;
        dialogWindow.setAttributes(layoutParams);
        // Flag 2 is FLAG_DIM_BEHIND, so clearing it leaves the screen behind the dialog undimmed.
        dialogWindow.clearFlags(2);
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(true);

        OKButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                errorDialog.dismiss();
                // Retry runs the whole tag path again, re-encrypting the timestamp and starting a
                // new task.
                tagTransaction();
            }
        });
        CancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * Loads the three typefaces once per fragment; onActivityCreated and showErrorDialog apply
     * them and expect them to be loaded already.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Fills application if it is still null before any retry; pendingTag is cleared before
     * tagTransaction so each set of the flag triggers one attempt.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (application == null)
            application = (MyApplication)getActivity().getApplication();
        if (pendingTag)
        {
            pendingTag = false;
            tagTransaction();
        }
    }

    /**
     * Prepares and starts a tag request: stores the session phone number as customerId, encrypts
     * the timestamp with AesCipher and hex-encodes it into encryptedTransactionId, then executes
     * TagTransactionTask. If encryption throws, the error is only logged and the method returns,
     * so no task starts and no dialog appears.
     */
    public void tagTransaction()
    {

        customerId = application.getSession().phoneNumber;
        String amountToTag;
        try
        {
            AesCipher myCipherPost = new AesCipher(application, true);
            // The value encrypted is the transaction timestamp as a decimal string.
            amountToTag = String.valueOf(currentTransaction.timestamp);
            encryptedTransactionId = AesCipher.toHex(myCipherPost.encrypt(amountToTag));
        } catch (Exception e)
        {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>", e);
            return;
        }
        new TagTransactionTask().execute();
    }

    /**
     * Inflates the details layout without attaching it to the parent and keeps the views that the
     * later binding steps fill; the lifecycle runs this before onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {

        ViewGroup rootView = (ViewGroup)layoutinflater.inflate(R.layout.transaction_details_layout, viewgroup, false);

        statusView = (TextView)rootView.findViewById(R.id.status_transaction_status);
        amountLabel = (TextView)rootView.findViewById(R.id.status_amount_label);
        amountView = (TextView)rootView.findViewById(R.id.status_amount);
        summaryView = (TextView)rootView.findViewById(R.id.status_summary);
        actionView = (TextView)rootView.findViewById(R.id.status_action);
        amountSeparator = (TextView)rootView.findViewById(R.id.status_amount_separator);
        tagLayout = (RelativeLayout)rootView.findViewById(R.id.tag_transaction_layout);
        tagImage = (ImageView)rootView.findViewById(R.id.tag_image);
        RelativeLayout circleHolder = (RelativeLayout)rootView.findViewById(R.id.tag_circle_holder);
        tagHeader = (TextView)rootView.findViewById(R.id.tag_header);
        tagSeparator = (TextView)rootView.findViewById(R.id.tag_transaction_separator);

        return rootView;
    }

    /**
     * Runs after onCreateView, so every view field is set. After binding the details it seeds
     * TagTransactionFragment's static fields from this transaction: category from quantity,
     * account number from label and TRXDETAILS as account name. bindHeader then reads that
     * category and the tag row is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        application = (MyApplication)getActivity().getApplication();
        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        preferences.edit();
        statusView.setTypeface(lightTypeface);
        amountView.setTypeface(regularTypeface);
        amountLabel.setTypeface(lightTypeface);
        statusView.setTypeface(lightTypeface);
        summaryView.setTypeface(lightTypeface);
        actionView.setTypeface(mediumTypeface);

        summaryView.setLineSpacing(0.0F, 1.3F);

        bindDetails();


        // getCategory must return a non-null category here, or bindHeader fails on
        // selectedAccount.
        TagTransactionFragment.selectedAccount = AppUtils.getCategory(currentTransaction.quantity);
        TagTransactionFragment.accountNumber = currentTransaction.label;
        TagTransactionFragment.accountName = "TRXDETAILS";
        tagHeader.setTypeface(regularTypeface);
        bindHeader();
        tagLayout.setVisibility(View.VISIBLE);
        tagSeparator.setVisibility(View.VISIBLE);
        // Tapping the tag row is handed to TagClickListener with this fragment.
        tagLayout.setOnClickListener(new TagClickListener(this));
    }

    /**
     * Listener that finishes the host activity when clicked.
     */
    class ActionListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            getActivity().finish();
        }
    }

    /**
     * Sends the tag request off the main thread with a progress dialog shown meanwhile. The server
     * result travels in status rather than in the Boolean result; status is set to 4 when the
     * request throws and counts as success only at 1.
     */
    public class TagTransactionTask extends AsyncTask<Integer, Integer, Boolean>
    {
        public ProgressDialog progressDialog;
        public int status;

        public TagTransactionTask()
        {
            // The progress dialog needs an attached activity, so the task must be created while
            // the fragment is attached.
            progressDialog = new ProgressDialog(getActivity());

        }

        public void onPreExecute()
        {
            progressDialog.setMessage("Tagging...");
            progressDialog.show();
        }

        /**
         * Always returns null. An empty account number is replaced by the transaction label first,
         * and the category's sort order is sent as the category id along with the encrypted
         * timestamp and customerId.
         */
        public Boolean doInBackground(Integer... count)
        {
            try
            {
                AesCipher cryptoHandler = new AesCipher(application, true);


                if (TagTransactionFragment.accountNumber.equals(""))
                {
                    TagTransactionFragment.accountNumber = currentTransaction.label;
                }

                String selectedCategoryId = String.valueOf(TagTransactionFragment.selectedAccount.sortOrder);
                // Any exception from the request or from reading status in its reply lands in the
                // catch and sets status to 4.
                status = ServiceRequests.sendNarratedPayment(getActivity(), cryptoHandler, application, "TRXTAG", application.getSession().installationId, application.getSession().subscriberId, application.getSession().phoneNumber, application.getSession().defaultAccount.get("accNum"), customerId, application.getSession().phoneNumber, encryptedTransactionId, selectedCategoryId, TagTransactionFragment.accountNumber, "").getInt("status");
            } catch (Exception e)
            {
                status = 4;
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            try
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                // Only status 1 counts as success; any other value, including 4 after a failure,
                // opens the retry dialog.
                if (status == 1)
                {
                    if(!TagTransactionFragment.accountNumber.equals(""))
                    {
                        // The transaction keeps its old label when the account number is empty.
                        currentTransaction.label = TagTransactionFragment.accountNumber;
                    }

                    // Writing the category's sort order back as quantity keeps currentTransaction
                    // in line with the category that bindHeader then shows.
                    currentTransaction.setQuantity(TagTransactionFragment.selectedAccount.sortOrder);

                    bindHeader();
                    Toast.makeText(getActivity(), "Changes saved successfully", Toast.LENGTH_LONG).show();
                } else
                {
                    TransactionDetailsFragment.openErrorDialog(TransactionDetailsFragment.this);
                }
            }
            catch (Exception e)
            {
                // Failures while updating the screen are logged and set status to 4, but no dialog
                // follows.
                status = 4;
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
            }
        }
    }
}
