/*
 * Shows a stock portfolio in an expandable list whose header sums up its current value, cost and
 * change, and lets the user enter, edit or delete trades. PortfolioLoadTask fetches the holdings
 * in the background with request action 4, refills the shared portfolio list on the main thread
 * and recomputes the header totals. Trade edits go through showTradeDialog or confirmDelete, which
 * write into the static selectedTrade and start a TradeSaveTask; each save ends in reload(),
 * whether it worked or not. Lifecycle order matters: onCreate loads the fonts, onCreateView finds
 * the list, and onActivityCreated builds the header, footer and adapter and starts the first load.
 * The static addPending flag, checked in onResume, opens the trade dialog for selectedTrade when
 * the fragment comes back.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import androidx.fragment.app.Fragment;
import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

public class StockPortfolioFragment extends Fragment {
    /**
     * One list instance, cleared and refilled in place by the load task rather than reassigned,
     * after which notifyDataSetChanged is called on the adapter built from it.
     */
    public ArrayList<Merchant> portfolio = new ArrayList<Merchant>();

    public PortfolioAdapter adapter;

    public ExpandableListView portfolioList;

    public TextView portfolioHeaderText;
    public TextView initialTradeText;
    public TextView changeText;
    public TextView changeLabel;
    public TextView initialTradeLabel;
    public TextView headerSeparator;
    public TextView footerSeparator;
    public ImageView changeImage;
    public RelativeLayout statsHolder;

    /**
     * Read and cleared in onResume; while true and selectedTrade is set, the next resume opens the
     * trade dialog with action 1.
     */
    public static boolean addPending;

    public AlertDialog confirmDialog;
    public AlertDialog tradeDialog;

    /**
     * Set in onActivityCreated to the US format with ',' grouping; every money figure in the
     * header goes through it.
     */
    public DecimalFormat numberFormat;
    public Typeface lightFont;
    public Typeface mediumFont;
    public Typeface buttonFont;

    /**
     * Static, so it is shared across fragment instances; the dialog, confirmDelete and onResume
     * all read or overwrite it, and the dialog's save writes the entered shares, cost and date
     * back into it before saving.
     */
    public static Merchant selectedTrade;

    public SharedPreferences prefs;
    public MyApplication app;
    public HomeCardsConfig userSession;
    public ArrayList<String> tickers = new ArrayList<String>();

    /**
     * Loads the whole portfolio; onPreExecute hides the stats and empties the list on the calling
     * thread before the request runs.
     */
    public class PortfolioLoadTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progress;
        /**
         * Stays empty unless the response status is 1, so a non-1 status without an exception
         * shows the empty-portfolio state instead of the failure toast.
         */
        public ArrayList<Merchant> loaded = new ArrayList<Merchant>();
        public boolean failed;

        @Override
        public Boolean doInBackground(String... userPrefs) {
            try {
                JSONObject json = ApiClient.sendPortfolioRequest(getActivity(), app, 4,
                        "", 0L, 0L, 0.0, "");
                int status = json.getInt("status");
                if (status == 1) {
                    String stocks = json.getString("stocks");
                    ArrayList<Merchant> foundStocks = AppUtils.parseOtherPortfolio(stocks, true);
                    // Kept off the shown list here; onPostExecute adds them where the adapter
                    // is told.
                    loaded = foundStocks;
                }
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                // A thrown request, unreadable JSON or a missing key all land here; the flag makes
                // onPostExecute show the failure toast instead of the totals.
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Any error from dismissing the progress dialog is ignored so the result below is
            // still applied.
            try {
                if (progress.isShowing()){
                    progress.dismiss();
                }
            } catch (Exception e) {}

            if (failed) {
                // The list was already emptied in onPreExecute, so after a failure it shows no
                // rows and statsHolder stays hidden.
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Could not load the portfolio",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // statsHolder becomes visible again only on this success path.
            statsHolder.setVisibility(View.VISIBLE);
            portfolio.clear();
            portfolio.addAll(loaded);
            adapter.notifyDataSetChanged();
            // Cost sums expiresAt × balance (shares × cost per share, as the trade dialog sets
            // them) and current value sums expiresAt × maxAmount. Example: 100 shares at a cost of
            // 20 and a maxAmount of 25 give cost 2000, current 2500, change 500 and changePercent
            // 25.0.
            double currentValue = 0;
            double costValue = 0;
            for (Merchant stock : portfolio) {
                costValue += stock.expiresAt * stock.balance;
                currentValue += stock.expiresAt * stock.maxAmount;
            }

            double change = currentValue - costValue;
            // A zero cost total gives 0 percent instead of a division by zero; then even a
            // positive current value takes the neutral branch below, because colour and label
            // follow the sign of changePercent, not of change.
            double changePercent = costValue == 0 ? 0 : change / costValue * 100.0;

            UiHelper.newBuilder(">>>>>>>>>>>>>>>>>>>>>>..").append(portfolio.size()).toString();
            // With no stocks the texts are still set to zero amounts, so figures from an earlier
            // load do not linger behind the hidden views.
            if (portfolio.isEmpty()) {
                headerSeparator.setVisibility(View.GONE);
                footerSeparator.setVisibility(View.GONE);
                changeText.setVisibility(View.GONE);
                initialTradeText.setVisibility(View.GONE);
                initialTradeLabel.setVisibility(View.GONE);
                portfolioHeaderText.setText(AppUtils.getCurrencyCode(app) + " " + "0.00");
                changeText.setText(AppUtils.getCurrencyCode(app) + " " + "0.00");
                initialTradeText.setText(AppUtils.getCurrencyCode(app) + " " + "0.00");
            } else {
                headerSeparator.setVisibility(View.VISIBLE);
                footerSeparator.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
                initialTradeText.setVisibility(View.VISIBLE);
                initialTradeLabel.setVisibility(View.VISIBLE);
                // Positive change uses stock_positive, the APPR label and the positive image;
                // negative mirrors it with stock_negative and DEPR; exactly zero hides image and
                // label and colours only the change text with theme_color_2.
                if (changePercent > 0) {
                    UiHelper.setTextColorFromResource(StockPortfolioFragment.this,
                            R.color.stock_positive, changeText);
                    UiHelper.setTextColorFromResource(StockPortfolioFragment.this,
                            R.color.stock_positive, changeLabel);
                    changeLabel.setText("APPR");
                    changeLabel.setVisibility(View.VISIBLE);
                    changeImage.setImageResource(R.drawable.stock_stats_positive);
                    changeImage.setVisibility(View.VISIBLE);
                } else if (changePercent < 0) {
                    UiHelper.setTextColorFromResource(StockPortfolioFragment.this,
                            R.color.stock_negative, changeText);
                    UiHelper.setTextColorFromResource(StockPortfolioFragment.this,
                            R.color.stock_negative, changeLabel);
                    changeImage.setImageResource(R.drawable.stock_stats_negative);
                    changeImage.setVisibility(View.VISIBLE);
                    changeLabel.setText("DEPR");
                    changeLabel.setVisibility(View.VISIBLE);
                } else {
                    UiHelper.setTextColorFromResource(StockPortfolioFragment.this,
                            R.color.theme_color_2, changeText);
                    changeImage.setVisibility(View.INVISIBLE);
                    changeImage.setVisibility(View.GONE);
                    changeLabel.setVisibility(View.GONE);
                }
                // Each figure is the prefix from UiHelper.appendAppPrefixed, a space and the
                // formatted number; the change line adds the percentage to two decimals, so change
                // 500 at 25.0 percent reads the prefix then "500 (25.00%)".
                StringBuilder headerBuilder = new StringBuilder();
                UiHelper.appendAppPrefixed(app, headerBuilder, " ");
                UiHelper.appendFormattedAndSet(numberFormat, currentValue, headerBuilder,
                        portfolioHeaderText);
                StringBuilder changeBuilder = new StringBuilder();
                UiHelper.appendAppPrefixed(app, changeBuilder, " ");
                changeText.setText(changeBuilder
                        .append(numberFormat.format(change)).append(" (")
                        .append(String.format("%.2f", changePercent)).append("%)").toString());
                StringBuilder costBuilder = new StringBuilder();
                UiHelper.appendAppPrefixed(app, costBuilder, " ");
                UiHelper.appendFormattedAndSet(numberFormat, costValue, costBuilder,
                        initialTradeText);
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the calling thread before the background work, so the progress dialog needs
            // a live activity and statsHolder must already be bound; emptying the list here means
            // both the success and failure paths start from no rows.
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading...");
            progress.show();
            statsHolder.setVisibility(View.GONE);
            portfolio.clear();
        }
    }

    /**
     * Sends a single trade change, chosen by action, and reloads the portfolio afterwards whatever
     * the response.
     */
    public class TradeSaveTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Built when the task is constructed, so getActivity() must already return a usable context at that
         * point.
         */
        public ProgressDialog progress = new ProgressDialog(getActivity());
        public int action;
        public String ticker;
        public long tradeId;
        public long shares;
        public double costPerShare;
        public String tradeDate;
        /**
         * Response status; stays 0 unless the request returns, and only 1 counts as success.
         */
        public int status;

        /**
         * Maps Merchant fields onto request fields: lastUpdated becomes tradeId, expiresAt the
         * share count, balance the cost per share and reference the trade date.
         */
        public TradeSaveTask(String ticker, long accountId, long lastUpdated, long expiresAt,
                              double balance, String reference, int action) {
            this.ticker = ticker;
            this.tradeId = lastUpdated;
            this.shares = expiresAt;
            this.costPerShare = balance;
            this.tradeDate = reference;
            this.action = action;
        }

        @Override
        public Boolean doInBackground(String... userPrefs) {
            // The request uses the values copied in the constructor, so edits made to
            // selectedTrade after the task is built do not change what is sent.
            try {
                JSONObject json = ApiClient.sendPortfolioRequest(getActivity(), app, action,
                        ticker, tradeId, shares, costPerShare, tradeDate);
                // If the request throws, status stays 0, so a failure toast is shown and the
                // list is reloaded.
                status = json.getInt("status");
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (progress.isShowing()){
                    progress.dismiss();
                }
            } catch (Exception e) {}

            // Action 3 is what confirmDelete sends, so it gets the deletion message; any other
            // action is reported as saved.
            if (status == 1) {
                if (action == 3) {
                    Toast.makeText(getActivity(), "Stock trade deleted successfully",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Stock trade saved successfully",
                            Toast.LENGTH_LONG).show();
                }

                // Set only on this success path here, so HomeFragment is asked to refresh on its
                // next resume after a trade change went through.
                HomeFragment.refreshOnResume = true;
                reload();
            } else {
                Toast.makeText(getActivity(), "Stock trade could not be updated",
                        Toast.LENGTH_LONG).show();
                // Reloading after a failure too makes the list show what the server returns
                // instead of the edits held in selectedTrade.
                reload();
            }
        }

        @Override
        public void onPreExecute() {
            progress.setMessage("Saving...");
            progress.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fonts are loaded here because onActivityCreated and showTradeDialog apply them;
        // buttonFont reads the same asset as mediumFont but is a separate Typeface object.
        super.onCreate(savedInstanceState);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        buttonFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the list is kept here; its header, footer and adapter are attached in onActivityCreated(Bundle).
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.stock_portfolio_fragment,
                container, false);
        // Only the list is kept at this stage; everything else is looked up from the header and
        // footer later.
        portfolioList = (ExpandableListView) root.findViewById(R.id.stock_portfolio_list);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // NumberFormat.getInstance(Locale.US) yields a DecimalFormat with at most three fraction
        // digits, so 2500.0 prints as "2,500" and 1234.567 as "1,234.567".
        numberFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        // getDecimalFormatSymbols returns a copy, so the edited symbols take effect only once set
        // back on the format.
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        numberFormat.setDecimalFormatSymbols(symbols);

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();
        app = (MyApplication)getActivity().getApplication();
        userSession = BankHelper.getHomeCardsConfig(getActivity());
        // The adapter must exist before the load task starts, because both of that task's result
        // paths call notifyDataSetChanged on it; it is attached to the list at the end of this
        // method.
        adapter = new PortfolioAdapter(getActivity(), app, portfolio, numberFormat);

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        // The header's views are bound to the fields the load task writes, which has to happen
        // before that task is started below.
        View header = inflater.inflate(R.layout.stock_portfolio_header,
                null, false);
        statsHolder = (RelativeLayout) header.findViewById(R.id.stats_fragment_holder);
        headerSeparator = (TextView)header.findViewById(R.id.separator);
        portfolioHeaderText = (TextView)header.findViewById(R.id.stock_portfolio_header);
        changeText = (TextView)header.findViewById(R.id.change_text);
        changeImage = (ImageView)header.findViewById(R.id.change_image);
        initialTradeText = (TextView)header.findViewById(R.id.initial_trade);
        changeLabel = (TextView)header.findViewById(R.id.change_text_label);
        TextView portfolioLabel = (TextView)header.findViewById(R.id.stock_portfolio_header_label);
        initialTradeLabel = (TextView)header.findViewById(R.id.initial_trade_label);
        portfolioHeaderText.setTypeface(lightFont);
        changeText.setTypeface(mediumFont);
        initialTradeText.setTypeface(mediumFont);
        portfolioLabel.setTypeface(lightFont);
        initialTradeLabel.setTypeface(lightFont);
        // Header and footer are added before setAdapter, which ListView requires on releases
        // before API 19.
        portfolioList.addHeaderView(header);

        inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.stock_portfolio_list_footer, null,
                false);
        RelativeLayout addStockLayout = (RelativeLayout) footer.findViewById(
                R.id.layout_add_item);
        TextView addStockLabel = (TextView) footer.findViewById(R.id.add_text);
        footerSeparator = (TextView) footer.findViewById(R.id.separator);
        addStockLabel.setTypeface(lightFont);
        // Clicks on the add row go to StocksClickListener, which is given this fragment.
        addStockLayout.setOnClickListener(new StocksClickListener(this));
        portfolioList.addFooterView(footer);

        // Cleared first so that running this method again does not duplicate entries from
        // userSession.myStocks.
        tickers.clear();
        tickers.addAll(AppUtils.splitCommaList(userSession.myStocks));

        // executeOnExecutor runs onPreExecute at once on this thread, so statsHolder and the list
        // must already be bound; the thread pool lets this load run alongside other AsyncTasks
        // instead of queueing behind them.
        new PortfolioLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Group clicks go to GroupClickListener with this fragment.
        portfolioList.setOnGroupClickListener(new GroupClickListener(this));
        portfolioList.setAdapter(adapter);
    }

    /**
     * selectedTrade must be non-null on entry, since its name is read before anything else. Action
     * 1 opens empty fields; any other action prefills shares, cost and date from selectedTrade.
     */
    public void showTradeDialog(final int action) {
        String label = selectedTrade.merchantName;
        AlertDialog.Builder alertDialogBuilder;
        // From API 14 the dialog is wrapped in the Holo light no-action-bar dialog theme; older
        // releases use the activity's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Context context = new ContextThemeWrapper(getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            alertDialogBuilder = new AlertDialog.Builder(context);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_enter_stock_portfolio_details, null);
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView summary = (TextView)view.findViewById(R.id.summary);
        TextView dateLabel = (TextView)view.findViewById(R.id.date_label);

        final EditText numberOfSharesEditText = (EditText)view.findViewById(R.id.num_shares);
        final EditText costPerShareEditText = (EditText)view.findViewById(R.id.cost_per_share);
        final EditText dateEditTextDD = (EditText) view.findViewById(R.id.date_dd);
        final EditText dateEditTextMM = (EditText) view.findViewById(R.id.date_mm);
        final EditText dateEditTextYYYY = (EditText) view.findViewById(R.id.date_yyyy);

        TextView okTextView = (TextView)view.findViewById(R.id.action_ok);
        TextView cancelTextView = (TextView)view.findViewById(R.id.action_cancel);

        title.setText(label);
        summary.setText("Please enter the number of shares and cost per share");

        okTextView.setText("SAVE");
        cancelTextView.setText("CANCEL");

        title.setTypeface(mediumFont);
        summary.setTypeface(lightFont);
        dateLabel.setTypeface(lightFont);
        okTextView.setTypeface(buttonFont);
        cancelTextView.setTypeface(buttonFont);

        if (selectedTrade != null) {
            if (action == 1) {
                numberOfSharesEditText.setText("");
                costPerShareEditText.setText("");
                dateEditTextDD.setText("");
                dateEditTextMM.setText("");
                dateEditTextYYYY.setText("");
            } else {
                // Values are shown by string concatenation, so a cost stored as the double 20
                // appears as "20.0".
                numberOfSharesEditText.setText("" + selectedTrade.expiresAt);
                costPerShareEditText.setText("" + selectedTrade.balance);

                // A blank or literal "null" reference means no stored date; otherwise it must
                // parse as yyyy-MM-dd HH:mm:ss, and if parsing fails the three date fields just
                // stay empty.
                if (!selectedTrade.reference.equals("") && !selectedTrade.reference.equals("null")) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                Locale.ENGLISH);
                        Date date = sdf.parse(selectedTrade.reference);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH counts from 0, hence the +1; day and month are zero
                        // padded, so day 7 and month 3 show as 07 and 03.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int year = calendar.get(Calendar.YEAR);

                        dateEditTextDD.setText(String.format("%02d",dayOfMonth));
                        dateEditTextMM.setText(String.format("%02d",month));
                        dateEditTextYYYY.setText(year + "");
                    } catch (Exception ex){
                    }
                }
            }
        } else {
            numberOfSharesEditText.setText("");
            costPerShareEditText.setText("");
            dateEditTextDD.setText("");
            dateEditTextMM.setText("");
            dateEditTextYYYY.setText("");
        }

        tradeDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f, alertDialogBuilder, view);

        // Centres the dialog and turns off the dimming behind it; tapping outside or pressing Back
        // closes it without saving.
        final Window window = tradeDialog.getWindow();
        WindowManager.LayoutParams params = tradeDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tradeDialog.setCancelable(true);
        tradeDialog.setCanceledOnTouchOutside(true);

        okTextView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Validation stops at the first failing rule, marks the offending fields with the
                // invalid background and leaves the dialog open; the text watchers below restore
                // the normal background as soon as a marked field is edited.
                String numShares = UiHelper.getTrimmedText(numberOfSharesEditText);
                String costPerShare = UiHelper.getTrimmedText(costPerShareEditText);
                String day = UiHelper.getTrimmedText(dateEditTextDD);
                String month = UiHelper.getTrimmedText(dateEditTextMM);
                String year = UiHelper.getTrimmedText(dateEditTextYYYY);

                // Shares and cost are both required; when both are blank, both are marked at once
                // instead of one per tap.
                if (numShares.equals("") && costPerShare.equals("")) {
                    numberOfSharesEditText.setBackgroundResource(
                            R.drawable.card_bg_add_edit_stock_trades_invalid);
                    costPerShareEditText.setBackgroundResource(
                            R.drawable.card_bg_add_edit_stock_trades_invalid);
                    return;
                } else {
                    if (numShares.equals("")) {
                        numberOfSharesEditText.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }

                    if (costPerShare.equals("")) {
                        costPerShareEditText.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }
                }

                // The date is optional: all three blank clears the reference, but a partly filled
                // date must be complete. Two blank parts are marked together; a lone blank year
                // falls through to the length check, as "" is not four characters long.
                if (day.equals("") && month.equals("") && year.equals("")) {
                    selectedTrade.reference = "";
                } else {
                    if (day.equals("") && month.equals("")) {
                        dateEditTextDD.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        dateEditTextMM.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }
                    if (day.equals("") && year.equals("")) {
                        dateEditTextDD.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        dateEditTextYYYY.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }
                    if (month.equals("") && year.equals("")) {
                        dateEditTextMM.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        dateEditTextYYYY.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }

                    if (day.equals("")) {
                        dateEditTextDD.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }

                    if (month.equals("")) {
                        dateEditTextMM.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }

                    // Only the year's length is checked; day and month are taken as typed and
                    // padded to two digits.
                    if (year.length() != 4) {
                        dateEditTextYYYY.setBackgroundResource(
                                R.drawable.card_bg_add_edit_stock_trades_invalid);
                        return;
                    }
                    // Builds year-MM-dd, so day "5" and month "3" give the year followed by
                    // -03-05; the stored value has no time part.
                    String tradeDate = UiHelper.concatBuilder(year, "-")
                            .append(String.format("%02d", Integer.parseInt(month)))
                            .append("-").append(String.format("%02d", Integer.parseInt(day)))
                            .toString();
                    selectedTrade.reference = tradeDate;
                }

                // The dialog closes before the numbers are parsed and the save starts; shares and
                // cost go into the shared selectedTrade, whose fields saveTrade then copies into
                // the task.
                tradeDialog.dismiss();

                selectedTrade.expiresAt = Long.parseLong(numShares);
                selectedTrade.balance = Double.parseDouble(costPerShare);
                saveTrade(selectedTrade, action);
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tradeDialog.dismiss();
            }
        });

        // Watchers are attached after show; each resets its field's background on any change, and
        // the day and month watchers also move focus to the next field once two characters are
        // present, so typing "07" in the day jumps to the month.
        tradeDialog.show();

        numberOfSharesEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                numberOfSharesEditText.setBackgroundResource(
                        R.drawable.card_bg_add_edit_stock_trades);
            }
        });

        costPerShareEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                costPerShareEditText.setBackgroundResource(
                        R.drawable.card_bg_add_edit_stock_trades);
            }
        });

        dateEditTextDD.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() >= 2) {
                    dateEditTextMM.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                dateEditTextDD.setBackgroundResource(
                        R.drawable.card_bg_add_edit_stock_trades);
            }
        });

        dateEditTextMM.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() >= 2) {
                    dateEditTextYYYY.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                dateEditTextMM.setBackgroundResource(
                        R.drawable.card_bg_add_edit_stock_trades);
            }
        });

        dateEditTextYYYY.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                dateEditTextYYYY.setBackgroundResource(
                        R.drawable.card_bg_add_edit_stock_trades);
            }
        });
    }

    /**
     * Uses execute(), so the save runs on AsyncTask's default serial executor, while reload() uses
     * the thread pool; the task's constructor creates its ProgressDialog, so a live activity is
     * needed when this is called.
     */
    public final void saveTrade(Merchant stock, int action) {
        new TradeSaveTask(stock.merchantName, stock.merchantId,
                stock.lastUpdated, stock.expiresAt, stock.balance, stock.reference, action).execute();
    }

    /**
     * Asks before deleting; only the Delete button sets selectedTrade to the given stock and sends
     * action 3 with that stock's current fields.
     */
    public void confirmDelete(final Merchant stock) {
        confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.setTitle("Please confirm");
        confirmDialog.setMessage(UiHelper.newBuilder("Delete the trades for ")
                .append(stock.merchantName).append("?").toString());
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Delete",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                confirmDialog.dismiss();
                selectedTrade = stock;
                new TradeSaveTask(selectedTrade.merchantName,
                        selectedTrade.merchantId, selectedTrade.lastUpdated,
                        selectedTrade.expiresAt, selectedTrade.balance, selectedTrade.reference,
                        3).execute();
            }
        });

        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensures app is set before the dialog below can start a save that reads it.
        if (app == null){
            app = (MyApplication)getActivity().getApplication();
        }
        // The flag is cleared before the dialog opens so later resumes do not reopen it;
        // selectedTrade is checked too because showTradeDialog reads it straight away.
        if (addPending && selectedTrade != null){
            addPending = false;
            showTradeDialog(1);
        }
    }

    /**
     * A fresh task is built on each call, as an AsyncTask instance can run only once;
     * executeOnExecutor needs API 11, which the annotation records.
     */
    @TargetApi(11)
    public final void reload() {
        new PortfolioLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
