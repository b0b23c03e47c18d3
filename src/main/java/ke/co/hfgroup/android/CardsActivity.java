/*
 * Shows the user's cards as swipeable pages, fetched from the bank backend after a passcode check,
 * and can also deactivate the selected card through the same background task. A request starts in
 * fetchStatement or deactivateCard, which set requestType and call verifyPasscode. That either
 * reuses the session's saved PIN or opens PasscodeActivity with request code 522, whose result
 * continues through setPasscodeAndLoad. loadCards then runs LoadCardsTask, whose onPostExecute
 * updates the static cardList and refreshes the pager, or shows a result dialog whose RETRY button
 * repeats the current request. The static cardList, selectedCard and cardsChanged fields are
 * shared across instances, and onResume refetches when cardsChanged is set.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.bank.helper.BankHelper;
import app.net.AesCipher;
import app.log.UiHelper;

import app.ui.AccountFragment2;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardsActivity extends AppCompatActivity {


    public ViewPager cardsPager;
    public LinearLayout addCardLayout;
    public FirebaseAnalytics analytics;
    public MyApplication myApplication;
    public ActionBar actionBar;
    public SharedPreferences preferences;

    /**
     * Static, so the list outlives any single activity instance; the pager's page count is read
     * from it, and it is only replaced after a successful fetch that returned at least one card.
     */
    public static ArrayList<HashMap<String, String>> cardList = new ArrayList<>();
    /**
     * deactivateCard does nothing while this is null; after a successful deactivation, this exact
     * map is removed from cardList.
     */
    public static HashMap<String, String> selectedCard = null;

    public int pageWidth;
    public int pageMargin;
    public CardPagerAdapter cardPagerAdapter;
    /**
     * Static flag; when onResume finds it true, it clears it and fetches the list again.
     */
    public static boolean cardsChanged;

    public TextView addCardLabel;


    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public Typeface mediumTypeface;
    public AlertDialog resultDialog;
    public AlertDialog confirmationDialog;
    public AlertDialog pendingDialog;

    /**
     * Empty until verifyPasscode or setPasscodeAndLoad fills it; it is sent with every request,
     * and after a successful fetch it is copied into the session's savedPin.
     */
    public String passcode = "";
    /**
     * Holds "NETWTH" for a card fetch or "CARDDEACT" for a deactivation; it picks the request
     * LoadCardsTask sends, the progress message, and what the RETRY button repeats.
     */
    public String requestType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));

        }


        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        setContentView(R.layout.cards_activity);
        analytics = FirebaseAnalytics.getInstance(this);

        myApplication = (MyApplication) getApplication();

        preferences = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();


        // set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(lightTypeface);

        toolbarTitle.setText("My Cards");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Cards");

        cardsPager = (ViewPager) findViewById(R.id.cards_pager);
        addCardLayout = (LinearLayout) findViewById(R.id.layout_add_card);
        LinearLayout layoutAddCard = (LinearLayout) findViewById(R.id.layout_add_card);

        addCardLabel = (TextView) findViewById(R.id.label_add_card);

        // Hidden until LoadCardsTask finishes; onPostExecute makes it visible again whatever the
        // outcome.
        cardsPager.setVisibility(View.INVISIBLE);


        // Set necessary margins for page peek effect
        pageWidth = getResources().getInteger(R.integer.cards_pager_prev_next_page_width);
        // With clipToPadding off, equal left and right padding lets neighbouring cards show at the
        // edges, and the page margin sets the gap between them.
        pageMargin = getResources().getInteger(R.integer.cards_pager_prev_next_page_margin);

        cardsPager.setClipToPadding(false);
        cardsPager.setPadding(pageWidth, 0, pageWidth, 0);
        cardsPager.setPageMargin(pageMargin);

        // set adapter
        cardPagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        cardsPager.setAdapter(cardPagerAdapter);


        addCardLabel.setTypeface(lightTypeface);

        // Starts the first load; if no PIN is saved in the session, this opens the passcode screen
        // before any cards appear.
        fetchStatement();

        addCardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(CardsActivity.this, AddCardActivity.class);
                startActivity(myIntent);
            }
        });


        Bundle dashboard = new Bundle();
        analytics.logEvent("view_my_cards_dashboard", dashboard);

    }


    /**
     * Only request code 522, used by verifyPasscode, is handled. On RESULT_OK with a non-empty
     * selected account from the application, that value becomes the passcode and loading
     * continues. Any other outcome during a card fetch closes the activity, while a cancelled
     * deactivation leaves the screen open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 522) {
            // Re-read because the activity may have been recreated before the result arrives.
            if (myApplication == null) {
                myApplication = (MyApplication) getApplication();
            }
            if (resultCode == RESULT_OK) {
                // The user passed the PIN challenge
                if (myApplication != null && myApplication.getSelectedAccount() != null && myApplication.getSelectedAccount().length() > 0) {
                    setPasscodeAndLoad(myApplication.getSelectedAccount());
                    return;
                }
            }

            if (requestType.equals("NETWTH")) {

                finish();
            }
        }
    }


    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The application object is re-read here as well, since fetchStatement and verifyPasscode read
     * the session through it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (myApplication == null) {
            myApplication = (MyApplication) getApplication();
        }

        //refresh list when returning from adding a card
        if (cardsChanged) {

            UiHelper.newBuilder(">>>>>>>listCards.size().............................").append(cardList.size()).toString();

            cardsChanged = false;

            fetchStatement();
        }


    }


    /**
     * If the session already holds a non-empty saved PIN, it is used and the load starts at once.
     * Otherwise PasscodeActivity opens for result, and loading resumes in onActivityResult. In
     * this class the PIN is saved only after a successful fetch, so the first load always prompts
     * unless the session already carries one.
     */
    public final void verifyPasscode() {


        if (!myApplication.getSession().savedPin.equals("")) {

            passcode = myApplication.getSession().savedPin;
            loadCards();
        } else {

            // verify passcode
            Intent passcodeIntent = new Intent(CardsActivity.this, PasscodeActivity.class);
            startActivityForResult(passcodeIntent, 522);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);


        }

    }

    /**
     * Guards against a missing selection; the confirmation dialog's OK button and RETRY also pass
     * through this check.
     */
    public final void deactivateCard() {

        if (selectedCard != null) {
            requestType = "CARDDEACT";
            verifyPasscode();
        }
    }

    /**
     * Needs a default account in the session; the account number is read only for the log line,
     * and the request itself is sent by LoadCardsTask.
     */
    public final void fetchStatement() {

        requestType = "NETWTH";
        String accountNumber = myApplication.getSession().defaultAccount.get("accNum");
        UiHelper.newBuilder("Fetch statement for account ").append(accountNumber).toString();

        verifyPasscode();

    }

    public void setPasscodeAndLoad(String p) {

        passcode = p;
        loadCards();

    }

    /**
     * Any pending dialog is dismissed first. The task runs on the thread pool executor, so it does
     * not wait behind other AsyncTasks on the default serial executor, and every call starts a new
     * task.
     */
    public final void loadCards() {

        if (pendingDialog != null) {

            pendingDialog.dismiss();
        }
        new LoadCardsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }


    public static LinearLayout getAddCardLayout(CardsActivity cardsActivity) {
        return cardsActivity.addCardLayout;
    }

    /**
     * Static helpers like this one let the inner task reach the activity's dialog, layout and
     * adapter.
     */
    public static void showResultForActivity(CardsActivity cardsActivity, String title, String message) {

        cardsActivity.showResultDialog(title, message);
    }

    /**
     * Uses a Holo light dialog theme on API 11 and above. The OK button is labelled RETRY and
     * repeats whichever request requestType names when it is tapped; the cancel button just closes
     * the dialog. The dialog is centred, has no dimmed background, and closes on an outside touch
     * or back.
     */
    public final void showResultDialog(String title, String message) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            ContextThemeWrapper cw = new ContextThemeWrapper(CardsActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(cw);
        } else {

            builder = new AlertDialog.Builder(this);
        }
        View titleView = getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
        TextView summary = (TextView) titleView.findViewById(R.id.summary);
        TextView okButton = (TextView) titleView.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) titleView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, summary, titleTextView, title, okButton, "RETRY");
        cancelButton.setText("CANCEL");

        titleTextView.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);
        okButton.setTypeface(mediumTypeface);
        cancelButton.setTypeface(mediumTypeface);

        resultDialog = UiHelper.createLineSpacedDialog(summary, 0F, 1.3f, builder, titleView);

        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams layoutParams = resultDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                resultDialog.dismiss();

                if (requestType == "CARDDEACT") {
                    deactivateCard();
                } else {

                    fetchStatement();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultDialog.dismiss();

            }
        });
        resultDialog.show();
    }

    /**
     * The cancel button is hidden, so the dialog closes only through OK, back or an outside touch.
     * The action text becomes the OK label, and OK starts deactivation of selectedCard.
     */
    public void showConfirmationDialog(String title, String message, String action) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
        TextView summary = (TextView) titleView.findViewById(R.id.summary);
        TextView okButton = (TextView) titleView.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) titleView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, summary, titleTextView, title, okButton, action);
        cancelButton.setVisibility(View.GONE);
        titleTextView.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);
        okButton.setTypeface(mediumTypeface);
        cancelButton.setTypeface(mediumTypeface);

        confirmationDialog = UiHelper.createLineSpacedDialog(summary, 0F, 1.3f, builder, titleView);

        Window dialogWindow = confirmationDialog.getWindow();
        WindowManager.LayoutParams layoutParams = confirmationDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        confirmationDialog.setCancelable(true);
        confirmationDialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                confirmationDialog.dismiss();
                deactivateCard();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();

            }
        });
        confirmationDialog.show();
    }

    /**
     * One page for each map in cardList. Each page is a new AccountFragment2 that receives only
     * its position under "FRAGMENTPOSITION".
     */
    public class CardPagerAdapter extends FragmentPagerAdapter {

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // number of card pages
        @Override
        public int getCount() {

            return cardList.size();
        }

        // builds the card page for the given position
        @Override
        public Fragment getItem(int position) {

            String TAG = ">>>>>>>>>>>getItem: " + position;
            Fragment fragment = new AccountFragment2();
            Bundle args = new Bundle();
            args.putInt("FRAGMENTPOSITION", position);
            fragment.setArguments(args);
            return fragment;

        }


        // each page takes the full width
        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        // POSITION_NONE, so pages are rebuilt after every data change
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }


    // Deactivates the selected card or fetches the card list, depending on requestType
    public class LoadCardsTask extends AsyncTask<String, Long, Boolean> {

        /**
         * Filled only by a successful fetch; it replaces cardList in onPostExecute only if it is
         * non-empty.
         */
        public ArrayList<HashMap<String, String>> cards = new ArrayList<HashMap<String, String>>();

        public String statusMessage;
        /**
         * Starts at 0, so if an exception is thrown before the response is parsed, onPostExecute
         * treats the run as a failure, because only 1 counts as success.
         */
        public int status;
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {

            // A fetch also hides the add-card row while it loads; a deactivation keeps it shown.
            progressDialog = new ProgressDialog(CardsActivity.this);
            if (requestType == "CARDDEACT") {
                progressDialog.setMessage("Processing...");
            } else {

                progressDialog.setMessage("Loading...");
                addCardLayout.setVisibility(View.INVISIBLE);
            }
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {

            // A new cipher for each task; it is used for the timestamp token, the payload and
            // decrypting the response.
            AesCipher cipher = new AesCipher(myApplication, true);

            try {

                if (requestType == "CARDDEACT") {


                    // The card's trimmed accNum is passed in two reference positions with a zero
                    // amount, and its accName is used as the narration. If either key is missing,
                    // the resulting exception ends up in the generic catch below.
                    String reference = selectedCard.get("accNum").trim();
                    String narration = selectedCard.get("accName").trim();


                    String timestamp = AppUtils.generateTimestampToken(cipher);
                    JSONObject statusJson = ApiClient.postCardPayment(CardsActivity.this, cipher, myApplication, requestType, myApplication.getSession().installationId, myApplication.getSession().subscriberId, myApplication.getSession().phoneNumber, myApplication.getSession().defaultAccount.get("accNum"), passcode, reference, 0.0, reference, narration, "0", "0", 1,
                            timestamp, "", "", "", 1);

                    status = statusJson.getInt("status");
                    statusMessage = statusJson.getString("message");
                } else {

                    HashMap<String, String> _plainText = new HashMap<>();
                    // An empty map serialises to "{}", which is encrypted and hex-encoded as the
                    // request data.
                    String _plainString = new JSONObject(_plainText).toString();
                    String _data = AesCipher.toHex(cipher.encrypt(_plainString));

                    JSONObject statusJson = ServiceRequests.fetchAccounts(CardsActivity.this, cipher, myApplication, "NETWTH", myApplication.getSession().installationId, myApplication.getSession().subscriberId, myApplication.getSession().phoneNumber, myApplication.getSession().defaultAccount.get(
                            "accNum"), passcode, myApplication.getSession().phoneNumber, _data);

                    status = statusJson.getInt("status");
                    statusMessage = statusJson.getString("status_desc");
                    // Cards come encrypted in "acct_bal" and are decrypted into maps only when the
                    // status is 1.
                    if (status == 1) {

                        cards = BankHelper.decryptTransferAccounts(statusJson.getString("acct_bal"), cipher);
                    }
                }

            } catch (IOException e) {

                // Every kind of failure produces the same user message, and status keeps whatever
                // value it had before the failure.
                statusMessage = "Sorry, we could not process your request.";
            } catch (JSONException e) {


                statusMessage = "Sorry, we could not process your request.";
            } catch (Exception e) {

                statusMessage = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            try {

                // Dismissed only if still showing, for example when the dialog was not closed
                // another way first.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The add-card row and the pager are shown again whether the request succeeded or
                // failed.
                getAddCardLayout(CardsActivity.this).setVisibility(View.VISIBLE);
                cardsPager.setVisibility(View.VISIBLE);

                if (requestType == "CARDDEACT") {
                    if (status == 1) {


                        // Removal uses map equality, and notifying the adapter rebuilds the pages
                        // so the deactivated card disappears.
                        cardList.remove(selectedCard);
                        getCardPagerAdapter(CardsActivity.this).notifyDataSetChanged();
                    } else {

                        showResultForActivity(CardsActivity.this, "Sorry", statusMessage);
                    }
                } else {

                    if (status == 1) {

                        // Saving the passcode lets later verifyPasscode calls skip the prompt; the
                        // application's timer is restarted on each successful fetch.
                        myApplication.getSession().savedPin = passcode;
                        myApplication.restartTimer();
                        // An empty result keeps the cards already shown instead of clearing the
                        // pager.
                        if (!cards.isEmpty()) {

                            cardList.clear();
                            cardList.addAll(cards);
                            getCardPagerAdapter(CardsActivity.this).notifyDataSetChanged();
                        }

                    } else {


                        // The dialog's RETRY button calls fetchStatement again, because
                        // requestType is still "NETWTH".
                        showResultForActivity(CardsActivity.this, "Sorry", statusMessage);
                    }

                }

            } catch (Exception e) {

            }
        }

    }


    public static CardPagerAdapter getCardPagerAdapter(CardsActivity cardsActivity) {

        return cardsActivity.cardPagerAdapter;
    }


}
