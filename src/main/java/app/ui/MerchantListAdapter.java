/*
 * Lists billers as rows and starts the bill payment flow from a row click. getView binds each
 * OfferModel through a cached view holder and routes the row's click to onMerchantClick. A biller
 * whose quantity is 1 gets a dialog that asks for a bill account, with its buttons wired to
 * InputValidationClickListener and BillPaymentClickListener3. Any other biller goes straight to
 * BillPaymentActivity. fetchBill runs BillFetchTask, which parses the server's reply message as an
 * amount before it opens the same screen. Both paths leave the chosen biller and account in
 * ActionFragment's static fields before the activity is started.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.BillPaymentActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

import widget.BezelImageView;
import com.squareup.picasso.Picasso;

public class MerchantListAdapter extends BaseAdapter {
    /**
     * Backing list; the constructor replaces it with the caller's list, and getCount and getView
     * require that list to be non-null.
     */
    public ArrayList<OfferModel> merchants = new ArrayList<OfferModel>();
    public Context context;
    public Typeface robotoRegular, robotoLight;
    /**
     * Sent as the last argument of the bill fetch request; it starts at 1 and nothing in this
     * class changes it.
     */
    public int paymentMode = 1;
    public MyApplication app;
    /**
     * Most recent account-entry dialog built by onMerchantClick; each such click replaces it.
     */
    public AlertDialog dialog;

    public MerchantListAdapter(Context context, MyApplication app, ArrayList<OfferModel> merchants) {
        this.context = context;
        this.merchants = merchants;
        this.app = app;

        Resources resources = context.getResources();
        int categoryImageWidth = resources.getInteger(R.integer.down_sample_headline_image_width);
        int categoryImageHeight = resources.getInteger(R.integer.down_sample_headline_image_width);

        // Fonts are loaded once here and reused for every row and dialog instead of being loaded
        // on each bind.
        robotoRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");

        robotoLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");

        Typeface robotoMedium = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Medium.ttf");

        if (merchants == null) {

        } else {
            merchants.size();
        }
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MerchantViewHolder holder;

        // The model is read by position and captured as final for the click handler set below.
        final OfferModel merchant = merchants.get(position);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate and look up child views only for a new row; a recycled row carries its holder in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.merchant_item_layout, parent, false);

            holder = new MerchantViewHolder();
            holder.imageView = (BezelImageView) convertView
                    .findViewById(R.id.merchant_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.merchant_name);
            holder.summaryView = (TextView) convertView
                    .findViewById(R.id.merchant_summary);

            LinearLayout linearLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_bill_references);

            convertView.setTag(holder);
        } else {
            holder = (MerchantViewHolder) convertView.getTag();
        }

        holder.nameView.setTypeface(robotoRegular);
        holder.summaryView.setTypeface(robotoLight);

        // Rows show description as the name and imageUrl as the summary, and the picture is loaded
        // from address.
        holder.nameView.setText(merchant.description);
        holder.summaryView.setText(merchant.imageUrl);

        // address must be non-null here. An empty address hides the image with INVISIBLE rather
        // than GONE, so the row keeps its layout.
        if (!merchant.address.equals("")) {

            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(merchant.address)
                    .into(holder.imageView, null);

        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind, replacing the one a recycled row had, so a click
        // always refers to the item now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMerchantClick(merchant);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    public class MerchantViewHolder {
        public BezelImageView imageView;
        public TextView nameView;
        public TextView summaryView;
    }

    /**
     * Requests the bill for an entered account in the background behind a progress dialog, then
     * records the selection in ActionFragment and opens BillPaymentActivity. doInBackground writes
     * status and message, and onPostExecute reads them.
     */
    public class BillFetchTask extends AsyncTask<Integer, String, Boolean> {
        public OfferModel merchant;
        public int status;
        public String message;
        public String accountNumber;

        /**
         * Shown in onPreExecute and dismissed in onPostExecute if it is still showing.
         */
        public ProgressDialog progressDialog = new ProgressDialog(context);

        public BillFetchTask(OfferModel merchant, String accountNumber) {
            this.merchant = merchant;
            this.accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // The same cipher goes both to the token helper and to the request call.
                AesCipher aesCipher = new AesCipher(app, true);

                String extra = AppUtils.generateTimestampToken(aesCipher);

                String refId = app.getSession().phoneNumber;

                // Sends a BPSFETCH request with the entered account number, the biller's name, a
                // zero amount and the default account's accNum, using the phone number as the
                // reference id; the default account must be set.
                JSONObject jsonObject = ApiClient.payBiller(context, aesCipher, app, "BPSFETCH", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber, accountNumber, "",
                        0.0, merchant.name, 1, 0L, refId, 0L, "", extra, "", "", "", paymentMode);

                status = jsonObject.getInt("status");
                message = jsonObject.getString("message");

                // Any status other than 1 replaces the server text with a fixed apology. That text
                // later fails to parse, so the amount becomes 0.
                if (status != 1) {
                    message = "Dear customer, we are sorry we could not fetch your bill.\n";
                }

            } catch (Exception e) {
                // Any failure sets status 4 and a generic message, which becomes a connectivity
                // hint when the device is offline.
                status = 4;
                message = "An error occurred.";

                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);

                if (!AppUtils.isNetworkConnected(context)) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }

            // Always returns null; onPostExecute ignores its argument and uses status and message
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Publishes the biller and account in ActionFragment's static fields and resets
                // reference, scheduled days and service code before the payment screen is started.
                ActionFragment.selectedBiller = merchant;

                ActionFragment.recipientAccount = accountNumber;
                ActionFragment.billReference = "";
                ActionFragment.scheduledDays = 0;
                ActionFragment.serviceCode = AppConstants.defaultSelection;

                // The entered account number is also written into the biller model's code field.
                merchant.code = accountNumber;

                double amount = 0;
                try {
                    // On success the server message is taken as the amount, e.g. "1250.5" gives
                    // 1250.5. Non-numeric text leaves 0.
                    amount = Double.parseDouble(message);
                } catch (Exception e) {
                    String er = ">>>>>>>exception>>>>" + e;
                }
                merchant.roundAmount(amount);

                Intent intent = new Intent(context, BillPaymentActivity.class);

                context.startActivity(intent);

            } catch (Exception e) {
                // Errors here are only logged, and the payment screen is then not opened.
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up while the request
            // is in flight.
            progressDialog.setMessage("Fetching Bill...");
            progressDialog.show();
        }
    }

    public final void onMerchantClick(final OfferModel merchant) {
        // Generate payment dialog
        if (merchant.quantity == 1) {
            String title = merchant.description;
            // The category text names the kind of account and is reused in upper case as the input
            // hint.
            String summary = "Please enter your Bill "
                    + merchant.category;
            String hint = merchant.category.toUpperCase();

            AlertDialog.Builder paymentDialogBuilder = new AlertDialog.Builder(
                    context);

            Context mContext = context;
            LayoutInflater layoutInflater = LayoutInflater
                    .from(mContext);
            // Inflated without a parent, because the dialog supplies its own container.
            View promptView = layoutInflater.inflate(
                    R.layout.dialog_view_enter_biller_account, null);

            TextView titleView = (TextView) promptView.findViewById(R.id.merchant_title);
            TextView summaryView = (TextView) promptView.findViewById(R.id.summary);
            final EditText input = (EditText) promptView.findViewById(R.id.biller_account);
            final TextView errorText = (TextView) promptView.findViewById(R.id.biller_account_line);

            TextView fetchBill = (TextView) promptView.findViewById(R.id.action_ok);
            TextView payBill = (TextView) promptView.findViewById(R.id.action_cancel);
            RelativeLayout btnFetchBill = (RelativeLayout) promptView.findViewById(R.id.link_action_ok);
            RelativeLayout btnPayBill = (RelativeLayout) promptView
                    .findViewById(R.id.link_action_cancel);

            BezelImageView imageView = (BezelImageView) promptView.findViewById(R.id.merchant_image);

            titleView.setText(title);
            summaryView.setText(summary);
            fetchBill.setText("FETCH BILL");
            payBill.setText("PAY");
            // The pay button is forced visible, so both the fetch and pay actions are offered.
            btnPayBill.setVisibility(View.VISIBLE);

            // A count of 2 limits the account field to digits; other values keep the layout's
            // input type.
            if (merchant.count == 2) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            String imageUrl = merchant.address;

            // Unlike getView, this path accepts a null address and leaves the image view as
            // inflated when no URL is set.
            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.get().load(merchant.address)
                        .into(imageView, null);
            }

            titleView.setTypeface(robotoRegular);
            titleView.setTypeface(robotoRegular);
            summaryView.setTypeface(robotoLight);
            fetchBill.setTypeface(robotoLight);
            payBill.setTypeface(robotoLight);

            summaryView.setLineSpacing(0.0f, 1.3f);
            input.setHint(hint);

            paymentDialogBuilder.setView(promptView);

            dialog = paymentDialogBuilder.create();

            // Window settings are applied after create() so the window exists. The dialog is
            // centred and the background is not dimmed.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // Both buttons receive the same input field and merchant, so they act on whatever
            // account the user has typed; only the fetch button also gets the error line.
            btnFetchBill.setOnClickListener(new InputValidationClickListener(this, input, errorText, merchant));

            btnPayBill.setOnClickListener(new BillPaymentClickListener3(this, input, merchant));

            dialog.show();

            // The watcher is attached only after show() and is given the error line view.
            input.addTextChangedListener(new ThemeColorTextWatcher(this, errorText));

        } else {
            // Direct path with no account entry and no fetch; the biller's own code becomes the
            // recipient account.
            ActionFragment.selectedBiller = merchant;

            ActionFragment.recipientAccount = merchant.code;
            ActionFragment.billReference = "";
            ActionFragment.scheduledDays = 0;
            ActionFragment.serviceCode = AppConstants.defaultSelection;

            Intent intent = new Intent(context, BillPaymentActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a BillFetchTask for the given biller and account; the task shows its own progress and
     * opens the payment screen.
     */
    public void fetchBill(OfferModel merchant, String merchantCode) {
        new BillFetchTask(merchant, merchantCode).execute();
    }
}
