/*
 * Shows one saved biller account held in the static account field and lets the user edit or delete
 * it. onCreate sets up the toolbar, fonts and views, then calls populateViews to fill the screen
 * from account. The edit link opens showEditDialog, and the toolbar delete item opens a
 * confirmation dialog whose buttons are handled by listener classes. A valid edit saves the old
 * values in an AccountSaveTask, writes the new values into account and runs the task. The task
 * sends account to the server in the background; on the main thread it then either redraws the
 * screen or puts the old values back and shows an error.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.log.UiHelper;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.BillSelection;
import app.ui.BillerAccountConfirmListener;
import app.ui.BillerDismissListener;
import app.ui.DismissDialogClickListener6;
import app.ui.ListItem;

import com.squareup.picasso.Picasso;

public class UserBillerAccountDetailsActivity extends AppCompatActivity {

    public ImageView billerImage;
    public TextView billerName, billerAccount, billerAccountName, scheduleDate, scheduleDateTh, scheduleDateSeparator;
    public LinearLayout linkEdit;
    public Typeface lightTypeface, regularTypeface, mediumTypeface;
    public MyApplication application;
    /**
     * The caller must set this before the activity starts, because onCreate and populateViews read
     * account.account at once and fail on launch if either is null. The edit flow changes its
     * code, title and count in place.
     */
    public static ListItem account;
    /**
     * These are fields so that code outside the method that builds each dialog can reach it, for
     * example the edit dialog's button handlers that dismiss it. Each field is replaced whenever
     * its dialog is built again.
     */
    public AlertDialog editDialog, deleteDialog, errorDialog;
    public ActionBar actionBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop, so older devices keep their default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect once the window is flagged to draw the system
            // bar backgrounds, so the flag is added first.
            Window window = getWindow(); window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); window.setStatusBarColor(getResources().getColor(R.color.button_color_2_darker));
        }

        setContentView(R.layout.user_biller_account_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar returns this toolbar only after it is installed here, and the lines
        // below depend on that.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(account.account.name);

        // get the application context and assign it to MyApplication class
        application = (MyApplication)getApplication();

        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        int imageWidth = getResources().getInteger(R.integer.down_sample_headline_image_width);

        billerImage = (ImageView) findViewById(R.id.biller_image);
        final TextView scheduleDateTitle = (TextView) findViewById(R.id.link_edit_text);
        linkEdit = (LinearLayout) findViewById(R.id.link_edit);
        billerName = (TextView) findViewById(R.id.biller);
        scheduleDate = (TextView) findViewById(R.id.schedule_date);
        scheduleDateTh = (TextView) findViewById(R.id.schedule_date_th);
        billerAccount = (TextView) findViewById(R.id.biller_acc);
        billerAccountName = (TextView) findViewById(R.id.biller_acc_name);
        scheduleDateSeparator = (TextView) findViewById(R.id.schedule_date_separator);

        billerAccount.setTypeface(regularTypeface);
        billerAccountName.setTypeface(lightTypeface);
        scheduleDate.setTypeface(lightTypeface);
        scheduleDateTh.setTypeface(lightTypeface);
        billerName.setTypeface(regularTypeface);

        // This must run after the views are found and their typefaces set, because it writes text
        // and visibility into those fields.
        populateViews();

        // Each tap builds a new edit dialog through showEditDialog.
        linkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_biller_account_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }else if (id == R.id.action_delete) {
            // A new confirmation dialog is built on each tap, so deleteDialog always holds the
            // latest one.
            final int sdk = android.os.Build.VERSION.SDK_INT;
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alert = new AlertDialog.Builder(ctw);
            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
            TextView titleText = (TextView) viewInflated.findViewById(R.id.title);
            TextView summaryText = (TextView) viewInflated.findViewById(R.id.summary);
            TextView actionOk = (TextView) viewInflated.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) viewInflated.findViewById(R.id.action_cancel);

            // For an account named Water with code 123, this becomes "Delete Water account 123?",
            // which passes through toHtmlText before display.
            summaryText.setText(MyApplication.toHtmlText(UiHelper.newBuilder("Delete ").append(account.account.name).append(" account ").append(account.code).append("?").toString()));
            titleText.setText("Please confirm");
            actionOk.setText("DELETE");
            // The cancel button is hidden, so the user dismisses this dialog with the back key or
            // a touch outside, both allowed below.
            actionCancel.setVisibility(View.GONE);

            titleText.setTypeface(regularTypeface);
            summaryText.setTypeface(lightTypeface);
            actionOk.setTypeface(mediumTypeface);
            actionCancel.setTypeface(mediumTypeface);
            actionCancel.setText("CANCEL");

            deleteDialog = UiHelper.createLineSpacedDialog(summaryText, 0f, 1.3f, alert, viewInflated);
            final Window window = deleteDialog.getWindow();
            WindowManager.LayoutParams wlp = deleteDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            // Clearing the dim flag leaves the activity behind the dialog at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);

            // Both listeners receive this activity, which gives them its public fields such as
            // deleteDialog.
            actionOk.setOnClickListener(new BillerAccountConfirmListener(this));
            actionCancel.setOnClickListener(new BillerDismissListener(this));

            deleteDialog.show();
            // Returning true marks the delete item as handled, so it does not also reach super.
            return true;
        }

        // Any other item, including those inflated from the menu resource, falls through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Called from onCreate and again through refreshViews after a successful save. For that reason
     * the title and reminder branches set visibility both ways instead of relying on the layout
     * default.
     */
    public final void populateViews(){
        // load the biller image if an image url is present
        String thumbnailUrl = account.account.imageUrl;
        // The literal string "null" counts as a missing URL, as do null and the empty string. When
        // any of these applies, the image view keeps whatever visibility the layout gives it.
        if(thumbnailUrl != null && !thumbnailUrl.equals("") && !account.account.imageUrl.equals("null")){
            billerImage.setVisibility(View.VISIBLE);
            // Picasso loads the image asynchronously with no callback, so the text below is set
            // before the image appears.
            Picasso.get().load(account.account.imageUrl).into(billerImage, null);
        }

        billerName.setText(account.account.name);
        // For code 123, the account line reads "Acc: 123".
        UiHelper.appendAndSetText(UiHelper.newBuilder("Acc: "), account.code, billerAccount);

        // An empty title or the literal "null" hides the nickname row; a title such as Home shows
        // "Saved as: Home".
        if(account.title.equals("") || account.title.equals( "null")) {
            billerAccountName.setVisibility(View.GONE);
        } else {
            billerAccountName.setVisibility(View.VISIBLE);
            UiHelper.appendAndSetText(UiHelper.newBuilder("Saved as: "), account.title, billerAccountName);
        }

        // A count of zero or less hides all three reminder views. A count of 5 shows "Reminder on
        // 5", with the suffix from getDaySuffix(5) in its own view.
        if(account.count > 0) {
            scheduleDate.setVisibility(View.VISIBLE);
            scheduleDateTh.setVisibility(View.VISIBLE);
            scheduleDateSeparator.setVisibility(View.VISIBLE);
            scheduleDate.setText(UiHelper.newBuilder("Reminder on ").append(account.count).toString());
            scheduleDateTh.setText(AppUtils.getDaySuffix(account.count));
        } else {
            scheduleDate.setVisibility(View.GONE);
            scheduleDateTh.setVisibility(View.GONE);
            scheduleDateSeparator.setVisibility(View.GONE);
        }
    }

    //show the edit dialog
    public void showEditDialog() {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        // A new view is inflated on every call, so the fields always start from the current
        // account and never from an earlier abandoned edit.
        final ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        final AlertDialog.Builder alert = new AlertDialog.Builder(ctw);
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_edit_user_biller_account, null);
        TextView titleText = (TextView) viewInflated.findViewById(R.id.title);
        TextView billerAcLabel = (TextView) viewInflated.findViewById(R.id.biller_acc_label);
        TextView billerAcNickNameLabel = (TextView) viewInflated.findViewById(R.id.biller_acc_name_label);
        TextView scheduledDatePrefix = (TextView) viewInflated.findViewById(R.id.scheduled_date_prefix);
        TextView scheduledDateSuffix = (TextView) viewInflated.findViewById(R.id.scheduled_date_suffix);
        final TextView scheduledDateTh = (TextView) viewInflated.findViewById(R.id.schedule_date_th);
        final EditText et_account = (EditText) viewInflated.findViewById(R.id.biller_acc);
        final EditText et_account_name = (EditText) viewInflated.findViewById(R.id.biller_acc_name);
        final EditText et_account_date = (EditText) viewInflated.findViewById(R.id.scheduled_date);
        TextView ok = (TextView) viewInflated.findViewById(R.id.action_ok);
        TextView cancel = (TextView) viewInflated.findViewById(R.id.action_cancel);

        titleText.setText("Edit");
        ok.setText("SAVE");
        cancel.setText("CANCEL");

        titleText.setTypeface(regularTypeface);
        billerAcLabel.setTypeface(lightTypeface);
        billerAcNickNameLabel.setTypeface(lightTypeface);
        scheduledDatePrefix.setTypeface(lightTypeface);
        scheduledDateSuffix.setTypeface(lightTypeface);
        ok.setTypeface(mediumTypeface);
        cancel.setTypeface(mediumTypeface);

        //pre-populate the dialog's values after clicking the edit button
        et_account.setText(account.code);

        // An empty or "null" title leaves the name field blank. The save handler rejects a blank
        // name, so the user must enter a nickname before saving.
        if(!account.title.equals("") && !account.title.equals("null"))
            et_account_name.setText(account.title);

        // A count of 0 leaves the date blank; saving with a blank date stores 0, which hides the
        // reminder.
        if(account.count > 0) {
            et_account_date.setText(String.valueOf(account.count));
            scheduledDateTh.setText(AppUtils.getDaySuffix(account.count));
        }

        alert.setView(viewInflated);
        editDialog = alert.create();
        final Window window = editDialog.getWindow();
        WindowManager.LayoutParams wlp = editDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // As with the delete dialog, the activity behind stays undimmed and a touch outside closes
        // the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        editDialog.setCancelable(true);
        editDialog.setCanceledOnTouchOutside(true);

        //listen to clicks on the "OK" button
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //capture the edit text values into strings
                String text_acc = ((UiHelper) null).getTrimmedText(et_account);
                String text_acc_name = ((UiHelper) null).getTrimmedText(et_account_name);
                String text_acc_date = ((UiHelper) null).getTrimmedText(et_account_date);

                //some edit text validations if a value has not been provided
                if(text_acc.equals("") && text_acc_name.equals("")){
                    et_account.setBackgroundResource(R.drawable.card_bg_edit_text_invalid_msisdn);
                    et_account_name.setBackgroundResource(R.drawable.card_bg_edit_text_invalid_msisdn);
                    return;
                }else if(text_acc.equals("")){
                    et_account.setBackgroundResource(R.drawable.card_bg_add_card_invalid);
                    return;
                }else if(text_acc_name.equals("")){
                    et_account_name.setBackgroundResource(R.drawable.card_bg_add_card_invalid);
                    return;
                }else if (!AppUtils.validate_name_with_apostrophe(text_acc_name)) {
                    et_account_name.setBackgroundResource(R.drawable.card_bg_add_card_invalid);
                    Toast.makeText(UserBillerAccountDetailsActivity.this, "Please enter a valid name", Toast.LENGTH_LONG).show();
                    return;
                }

                // The dialog is dismissed before the task starts, so the progress dialog from
                // onPreExecute is the only one on screen.
                editDialog.dismiss();
                //if all is good, start updating biller account details, and then save by making calls to the API
                AccountSaveTask task = new AccountSaveTask(1, account.code, account.title, account.count);

                // The task must be built before these assignments, because its constructor
                // captures the old code, title and count for rollback, while doInBackground reads
                // the new values from account. For example, changing code 123 to 456 with a blank
                // date sends 456 with count 0; if that fails, onPostExecute puts back 123 and the
                // old count.
                account.code = text_acc;
                account.title = text_acc_name;


                if(!text_acc_date.equals("")) {
                    // parseInt turns the typed day into the reminder count, for example "12" into
                    // 12.
                    account.count = Integer.parseInt(text_acc_date);
                }else{
                    account.count = 0;
                }

                // The empty array is passed through to doInBackground, which ignores its
                // parameters and reads account instead.
                task.execute(new Integer[0]);
            }
        });

        //listen to clicks on the cancel button of the edit dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves account untouched, because values are copied into it only
                // after validation passes.
                editDialog.dismiss();
            }
        });

        //and finally, show the dialog to user
        editDialog.show();


        //for our first setting, we want to clear the backgrounds of our edittext elements when the user is typing.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit resets the field to its normal background, clearing an invalid marker
                // set by the save handler.
                et_account.setBackgroundResource(R.drawable.card_bg_add_edit_stock_trades);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //clear the backgrounds of our edittext elements when the user is typing.
        et_account_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the invalid marker on the nickname field in the same way.
                et_account_name.setBackgroundResource(R.drawable.card_bg_add_edit_stock_trades);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //YET another listener. For the scheduled date dialog textview. The purpose of this one is to display the formatted day text e.g. 2nd, 4th, 5th, 12th, 24th etc.
        et_account_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The suffix follows each change; "12" shows getDaySuffix(12), and clearing the
                // field also clears the suffix so no stale one remains.
                String num = et_account_date.getText().toString();
                if(!num.equals("")){
                    int dayNum = Integer.parseInt(num);
                    scheduledDateTh.setText(AppUtils.getDaySuffix(dayNum));
                }else{
                    scheduledDateTh.setText("");
                }
            }
        });
    }



    //background thread function to save or delete the account; action 2 deletes, any other value saves
    public class AccountSaveTask  extends AsyncTask {
        public final UserBillerAccountDetailsActivity activity = UserBillerAccountDetailsActivity.this;
        /**
         * Each task owns a new progress dialog; onPreExecute shows it and onPostExecute dismisses
         * it.
         */
        public ProgressDialog progressDialog = new ProgressDialog(UserBillerAccountDetailsActivity.this);
        /**
         * In the shown code, 1 means success and 4 means an exception was thrown; any other value
         * returned by the server call is treated as failure. These fields are written in
         * doInBackground and read in onPostExecute, which AsyncTask runs in that order.
         */
        public int resultCode;
        public String resultTitle, resultMessage;
        public int action, previousReminder;
        public String previousAccount, previousName;

        /**
         * The previous values are the ones onPostExecute puts back into account if the request
         * fails.
         */
        public AccountSaveTask(int action, String prevAcc, String prevName, int prevRem){
            this.previousAccount = prevAcc;
            this.previousName = prevName;
            this.previousReminder = prevRem;
            this.action = action;
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                //start saving the user details by making calls to the api
                if (action == 2) {
                    // Action 2 sends only account.endTime. Every other action goes to
                    // saveBillAccount with the current code, title and count.
                    resultCode = ApiClient.sendPaymentRequest(UserBillerAccountDetailsActivity.this, getMyApplication(UserBillerAccountDetailsActivity.this), account.endTime);
                }else{
                    resultCode = ServiceRequests.saveBillAccount(UserBillerAccountDetailsActivity.this, getMyApplication(UserBillerAccountDetailsActivity.this), account.endTime, account.code, account.title, account.count);
                }

                // Only a result of 1 counts as success; both actions then get the same "Saved
                // successfully" text.
                if(resultCode == 1){
                    resultMessage = "Saved successfully";
                    resultTitle = "Success";
                }else{
                    resultMessage = "Sorry, we experienced an error while proessing your request";
                    resultTitle = "Failure";
                }
            } catch (Exception e) {
                // Any exception becomes code 4 with a generic message, which is replaced by a
                // connection hint when the device has no network.
                resultCode = 4;
                resultMessage = "Sorry, we experienced an error while proessing your request";
                resultTitle = "Failure";
                if (!AppUtils.isNetworkConnected(UserBillerAccountDetailsActivity.this)) {
                    resultMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            // Results travel through the fields above, not through the return value.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                // The progress dialog is dismissed first, so it closes on both the success and
                // failure paths.
                if (progressDialog.isShowing()) {progressDialog.dismiss();}
                if(resultCode == 1){
                    Toast.makeText(UserBillerAccountDetailsActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                    // A static flag in BillSelection is raised after either action succeeds.
                    BillSelection.accountsChanged = true;
                    if (action == 2) {
                        // After a delete, the account is removed from BillSelection's list and the
                        // screen closes, because nothing remains to show.
                        BillSelection.filteredAccounts.remove(account);
                        finish();
                    }else{
                        // account already holds the new values, so redrawing from it shows the
                        // saved edit.
                        refreshViews(UserBillerAccountDetailsActivity.this);
                    }
                }else{
                    // Undoes the in-place changes made before the task ran, so the screen and
                    // account go back to the values last known to be saved.
                    account.code = previousAccount;
                    account.title = previousName;
                    account.count = previousReminder;

                    //and show the results dialog to user if not success
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserBillerAccountDetailsActivity.this);
                    errorDialog = builder.create();
                    errorDialog.setTitle(resultTitle);
                    errorDialog.setMessage(resultMessage);
                    // The OK button's listener receives this task instance, not the activity.
                    errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DismissDialogClickListener6(this));
                    errorDialog.show();
                }
            }catch (Exception e){
                //play blank
            }
        }

        @Override
        public void onPreExecute() {
            // The message is picked by action before the dialog is shown: "Deleting..." for 2 and
            // "Saving..." for anything else.
            if (action == 2) {
                progressDialog.setMessage("Deleting...");
            }else{
                progressDialog.setMessage("Saving...");
            }
            progressDialog.show();
        }
    }

    /**
     * Returns the application stored in onCreate, so it is null for an activity whose onCreate has
     * not run.
     */
    public static MyApplication getMyApplication(UserBillerAccountDetailsActivity activity){
        return activity.application;
    }

    /**
     * Redraws the screen from the current account through populateViews, as used after a
     * successful save.
     */
    public static void refreshViews(UserBillerAccountDetailsActivity activity){
        activity.populateViews();
    }
}
