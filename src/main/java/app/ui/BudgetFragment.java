/*
 * Shows the budget list for editing and saves it to the server. onActivityCreated sets up a
 * US-locale amount format and starts LoadBudgetsTask, which reloads the user session off the main
 * thread and then calls setupAdapter. setupAdapter fills budgets from
 * DashboardActivity.buttonStyles and attaches the adapter and button listeners. Saving runs
 * SaveBudgetTask, which sends each budget's sortOrder and weight and then either finishes the
 * activity or shows a retry dialog. Views found in onCreateView must exist before
 * onActivityCreated and setupAdapter use them.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

/**
 * Lists budgets from DashboardActivity.buttonStyles and saves them as category and amount pairs; a
 * successful save raises CircleLayoutFragment.needsRefresh and finishes the activity.
 */
public class BudgetFragment extends Fragment {
    public MyApplication app;
    public DecimalFormat amountFormat;
    public RelativeLayout cancelButton;
    public RelativeLayout saveButton;
    public ExpandableListView budgetsList;
    public BudgetAccountAdapter adapter;
    public LinearLayout loadingLayout;
    public ListView listView;
    /**
     * Handed to BudgetAccountAdapter, filled by populateBudgets and read by SaveBudgetTask when
     * building the request.
     */
    public ArrayList<ButtonStyle> budgets = new ArrayList<>();
    /**
     * Holds the current error dialog so the retry and cancel handlers can dismiss it.
     */
    public AlertDialog dialog;
    public Typeface summaryTypeface;
    public Typeface titleTypeface;
    public Typeface buttonTypeface;

    public static BudgetFragment newInstance() {
        BudgetFragment fragment = new BudgetFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The ProgressDialog is built when the task is constructed, so the task must be created while
     * the fragment is attached to its activity.
     */
    public class LoadBudgetsTask extends AsyncTask {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private LoadBudgetsTask() {
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] strings = (String[]) params;
            // Loads the session on a worker thread; the result is always null, so onPostExecute
            // receives null.
            BankHelper.loadUserSession(getActivity(), app);

            return null;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Object o) {
            Boolean aBoolean = (Boolean) o;
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Runs on the main thread after the session load, so budgets are built only once
                // the session has been refreshed.
                setupAdapter();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Any arg other than 1 only hides the loading layout. Items are appended to budgets without
     * clearing it first.
     */
    public void populateBudgets(int arg) {
        loadingLayout.setVisibility(View.GONE);
        if (arg == 1) {
            double highestWeight = 0;
            // Weights 2, 7, 4 in key order put 2 at the front, then 7 at the front, then 4 at the
            // end, so the list reads 7, 2, 4.
            for (int i = 0; i < DashboardActivity.buttonStyles.size(); i++) {
                int key = DashboardActivity.buttonStyles.keyAt(i);
                ButtonStyle buttonStyle = DashboardActivity.buttonStyles.get(key);
                // An item goes to the front when its weight exceeds highestWeight, which is then
                // taken from its weight; other items go to the end.
                if (buttonStyle.weight > highestWeight) {
                    budgets.add(0, buttonStyle);
                    highestWeight = buttonStyle.weight;
                } else {
                    budgets.add(buttonStyle);
                }
            }
        }
    }

    @Override // Fragment
    public void onResume() {
        super.onResume();
        MyApplication application = app;
        if (application == null) {
            // Sets app here when onActivityCreated has not done so yet.
            app = (MyApplication) getActivity().getApplication();
        }
    }

    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.budget_details_fragment, container, false);
        this.budgetsList = view.findViewById(R.id.budgets_list);
        this.listView = view.findViewById(R.id.listview);
        this.loadingLayout = view.findViewById(R.id.loading_layout);
        this.saveButton = view.findViewById(R.id.saveBudget);
        this.cancelButton = view.findViewById(R.id.cancel);
        return view;
    }

    @Override // Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.summaryTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        this.titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        this.buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override // Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.app = (MyApplication) getActivity().getApplication();
        // A US-locale format uses '.' for decimals; the grouping separator is set to ',' and the
        // symbols are written back, because getDecimalFormatSymbols returns a copy.
        this.amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        this.amountFormat.setDecimalFormatSymbols(symbols);
        // The loading layout is hidden at once; populateBudgets hides it again.
        this.loadingLayout.setVisibility(View.GONE);
        AsyncTask task = new LoadBudgetsTask();
        int i = Build.VERSION.SDK_INT;
        // Runs on the shared thread pool rather than the default serial executor; the empty String
        // array is the params that doInBackground casts.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public final void setupAdapter() {
        // The list is filled before the adapter is built and attached.
        populateBudgets(1);
        this.adapter = new BudgetAccountAdapter(this, this.app, this.budgets, this.amountFormat, getActivity());
        // budgetsList is hidden, and the flat listView shows the adapter instead.
        this.budgetsList.setVisibility(View.GONE);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Listeners are attached only after the list is filled, so save cannot run before budgets
        // holds data.
        this.saveButton.setOnClickListener(new ActionClickListener17(this));
        this.cancelButton.setOnClickListener(new FinishActivityListener(this));
    }

    public void saveBudgets() {
        // Each call creates a new task, since an AsyncTask instance can run only once; the retry
        // button relies on this.
        this.new SaveBudgetTask().execute(new Integer[0]);
    }

    public class SaveBudgetTask extends AsyncTask {
        /**
         * Stays 0 when the request throws, which onPostExecute treats as failure; only 1 counts as
         * success.
         */
        public int status;
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Saving budget...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            Integer[] integers = (Integer[]) params;
            ArrayList<HashMap<String, String>> entries = new ArrayList<>();

            for (int i = 0; i < budgets.size(); i++) {
                HashMap<String, String> entry = new HashMap<>();
                ButtonStyle buttonStyle = budgets.get(i);
                // A budget with sortOrder 3 becomes cat "3"; amt is its weight as text.
                entry.put("cat", String.valueOf(buttonStyle.sortOrder));
                entry.put("amt", String.valueOf(buttonStyle.weight));
                entries.add(entry);
            }
            try {
                // Uses the accNum of the session's defaultAccount, which AccountSelectListener4
                // sets when an account with a type other than "15" is chosen; a null
                // defaultAccount throws here and leaves status at 0.
                status = ServiceRequests.sendBudgetsList(getActivity(), new AesCipher(app, true), app, "EXPENSESETBUDGET", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), "0", app.getSession().phoneNumber, entries).getInt("status");
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Object o) {
            // On success the toast, the CircleLayoutFragment.needsRefresh flag and the activity
            // finish run in that order; any other status shows the retry dialog.
            super.onPostExecute((Boolean) o);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (status == 1) {
                    Toast.makeText(getActivity(), "Budget saved successfully", Toast.LENGTH_LONG).show();
                    adapter.notifyDataSetChanged();
                    CircleLayoutFragment.needsRefresh = true;
                    getActivity().finish();
                } else {
                    buildSaveErrorDialog();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds and shows a dialog titled Sorry with a summary chosen by network state; RETRY
     * dismisses it and calls saveBudgets again, while CANCEL only dismisses it.
     */
    public final void buildSaveErrorDialog() {
        int i = Build.VERSION.SDK_INT;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleText = layout.findViewById(R.id.title);
        TextView summaryText = layout.findViewById(R.id.summary);
        TextView okButton = layout.findViewById(R.id.action_ok);
        TextView cancelButton = layout.findViewById(R.id.action_cancel);
        // The connected and disconnected messages differ only in their trailing dots.
        String message = AppUtils.isNetworkConnected(getActivity()) ? "An error occurred while saving budgets...." : "An error occurred while saving budgets.";
        UiHelper.setThreeTexts(message, summaryText, titleText, "Sorry", okButton, "RETRY");
        cancelButton.setText("CANCEL");
        titleText.setTypeface(titleTypeface);
        summaryText.setTypeface(summaryTypeface);
        okButton.setTypeface(buttonTypeface);
        cancelButton.setTypeface(buttonTypeface);
        // Passes the summary view, the spacing values 0.0 and 1.3, the builder and the layout to
        // UiHelper, and keeps the returned dialog in the field.
        dialog = UiHelper.createLineSpacedDialog(summaryText, 0.0f, 1.3f, builder, layout);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.clearFlags(2);

        // Back presses and outside touches close the dialog without retrying.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveBudgets();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
