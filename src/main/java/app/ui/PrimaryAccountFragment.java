/*
 * Lets the user pick the primary account from the session's bank accounts, shown as radio-button
 * rows with masked numbers. onActivityCreated builds the list and preselects the account whose
 * number ends with DashboardFragment.primaryAccount. Taps on a row or on its radio button go
 * through selectAccount, so only the tapped row stays checked. When the passcode result for
 * request code 522 arrives with a non-empty account, saveSelectedAccount runs AccountChangeTask
 * for pendingAccount. That task sends the change, stores the new number on success, and reports
 * the outcome in a dialog.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

public class PrimaryAccountFragment extends Fragment {
    public MyApplication app;
    public Typeface lightFont, regularFont;
    public AlertDialog dialog;
    public ListView listView;
    public LinearLayout saveLayout;
    public TextView saveText;
    public ArrayList<AccountItem> accounts = new ArrayList<AccountItem>();
    public AccountListAdapter adapter;
    /**
     * Account returned by the passcode screen; it is sent with the change request and cleared
     * after each attempt.
     */
    public String selectedAccountNumber = "";
    /**
     * The account that saveSelectedAccount hands to AccountChangeTask.
     */
    public AccountItem pendingAccount;

    public static String getSelectedAccountNumber(PrimaryAccountFragment fragment) {
        return fragment.selectedAccountNumber;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app =(MyApplication)getActivity().getApplication();

        // Cleared first, so a repeat of onActivityCreated does not duplicate rows.
        accounts.clear();
        for (HashMap<String, String> bankAccount : app.getSession().bankAccounts) {
            String accountName = bankAccount.get("accName");
            String accountNumber = bankAccount.get("accNum");

            AccountItem account =
                    new AccountItem(accountName, accountNumber);

            // Matches by suffix, so DashboardFragment.primaryAccount may hold just the end of a
            // number; the full number that AccountChangeTask stores matches as well.
            if (account.number.endsWith(DashboardFragment.primaryAccount)) {
                account.selected = true;
            }

            accounts.add(account);
        }

        // Result not kept
        getActivity();
        adapter = new PrimaryAccountFragment.AccountListAdapter(accounts);
        listView.setAdapter(adapter);

        // The save action is delegated to SelectTokenClickListener, which receives this fragment.
        saveLayout.setOnClickListener(new SelectTokenClickListener(this));

        saveText.setTypeface(lightFont);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (app == null) {
            app =(MyApplication)getActivity().getApplication();
        }
    }

    /**
     * Builds the task with the current pendingAccount. The task's constructor creates a progress
     * dialog, so this has to run while the fragment is attached.
     */
    @TargetApi(11)
    public final void saveSelectedAccount() {
        PrimaryAccountFragment.AccountChangeTask task =
                new PrimaryAccountFragment.AccountChangeTask(pendingAccount);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.mvisa_primary_account_fragment, container, false);
        listView = (ListView)root.findViewById(android.R.id.list);

        saveText = (TextView)root.findViewById(R.id.save_text);
        saveLayout = (LinearLayout) root.findViewById(R.id.save_layout);

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 522: {
                if (app == null) {
                    app =(MyApplication)getActivity().getApplication();
                }

                // Unlike the dashboard, a non-OK result or an empty selection does nothing here
                // and leaves the screen open.
                if (resultCode == getActivity().RESULT_OK) {
                    if (app != null && app.getSelectedAccount() != null) {
                        if (app.getSelectedAccount().length() > 0) {
                            selectedAccountNumber = app.getSelectedAccount();
                            saveSelectedAccount();
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * Clears every flag, sets only the one at position and rebinds all rows. For position 1 in a
     * list of three, only the second row ends up checked, and a position outside the list leaves
     * every row unchecked.
     */
    public static void selectAccount(PrimaryAccountFragment screen, int position) {
        for (int i = 0; i < screen.accounts.size(); i++) {
            AccountItem item = screen.accounts.get(i);
            item.selected = false;

            if (i == position) {
                item.selected = true;
            }
        }

        screen.adapter.notifyDataSetChanged();
    }

    /**
     * Sends the change off the main thread. doInBackground writes the result fields and
     * onPostExecute reads them.
     */
    public class AccountChangeTask extends AsyncTask {
        public final PrimaryAccountFragment owner = PrimaryAccountFragment.this;
        public ProgressDialog progressDialog;
        public AccountItem account;
        public String message;
        public String resultTitle;
        public int resultStatus;

        public AccountChangeTask(AccountItem account) {
            this.progressDialog = new ProgressDialog(getActivity());
            this.account = account;
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Changing...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // A zero amount and the fixed code 10 go to ServiceRequests.sendPayment, together with
            // the passcode-selected account and the chosen account's number.
            double depositAmount = 0;
            int token_pay_code = 10;

            try {
                JSONObject jObject = null;

                AesCipher aesCipher = new AesCipher(app, true);

                // A fresh token from AppUtils.generateTimestampToken is sent as this request's
                // client id.
                String clientId = AppUtils.generateTimestampToken(aesCipher);

                jObject = ServiceRequests.sendPayment(getActivity(), aesCipher, app, "MVISACHGACC",
                        app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        getSelectedAccountNumber(PrimaryAccountFragment.this), account.number,
                        depositAmount, token_pay_code, account.getType(), "", clientId, "", "");

                resultStatus = jObject.getInt("status");
                message = jObject.getString("message");

                // Success stores the full account number, which the suffix match in
                // onActivityCreated finds the next time the list is built.
                if (resultStatus == 1) {
                    DashboardFragment.primaryAccount = account.number;

                    resultTitle = "Success";
                } else {
                    resultTitle = "Failure";
                }
            } catch (Exception e) {
                // Any failure, including a missing status or message, gives status 4 and the title
                // Failure. The message mentions the connection when AppUtils.isNetworkConnected
                // reports no network.
                resultStatus = 4;
                resultTitle = "Failure";
                message = "A problem occurred while processing request";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean mResult = (Boolean)result;

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // As in the dashboard load, success records the account in the session's savedPin
                // and restarts the timer.
                if (resultStatus == 1) {
                    app.getSession().savedPin = getSelectedAccountNumber(PrimaryAccountFragment.this);
                    app.restartTimer();
                }

                // Cleared on every outcome, so the next change needs a new passcode result.
                selectedAccountNumber = "";

                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle(resultTitle);
                dialog.setMessage(message);

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay",
                        new SecondaryDialogDismissListener(this));

                dialog.show();
            } catch (Exception e) {
                // Exceptions from dismissing or building the dialog are logged through UiHelper
                // rather than rethrown.
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }
        }
    }

    public class AccountListAdapter extends BaseAdapter {

        /**
         * Replaces the fragment's accounts field with the given list, which onActivityCreated
         * passes in as that same list.
         */
        public AccountListAdapter(ArrayList accounts) {
            PrimaryAccountFragment.this.accounts = accounts;
        }

        /**
         * Reuses a recycled row and its holder when one is passed in, and rebinds text, fonts,
         * check state and listeners on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            AccountItem token = accounts.get(position);

            final PrimaryAccountFragment.AccountListAdapter.AccountRowHolder holder;

            // Viewholder patterns
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.mvisa_user_account_layout, parent, false);
                holder = new PrimaryAccountFragment.AccountListAdapter.AccountRowHolder();

                holder.accountName = (TextView) itemView.findViewById(R.id.user_account);
                holder.radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.radio_account);
                holder.cardNumber = (TextView) itemView.findViewById(R.id.card_number);

                itemView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (PrimaryAccountFragment.AccountListAdapter.AccountRowHolder) itemView.getTag();
            }

            holder.accountName.setTypeface(regularFont);
            holder.cardNumber.setTypeface(lightFont);

            holder.cardNumber.setText(AppUtils.maskAccountNumber(
                    token.number));

            holder.accountName.setText(token.name.toUpperCase());

            if (token.selected) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            // New listeners are set on every bind, so a recycled row always selects its current
            // position, not the one it was first built for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(PrimaryAccountFragment.this, position);
                }
            });

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(PrimaryAccountFragment.this, position);
                }
            });

            return itemView;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        /**
         * Positions serve as ids, so an id changes whenever the list order changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Kept in the row's tag, so findViewById runs only when a row is first inflated.
         */
        public class AccountRowHolder {
            public TextView accountName, cardNumber;
            public AppCompatRadioButton radioButton;
        }
    }
}
