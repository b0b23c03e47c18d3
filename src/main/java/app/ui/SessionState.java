/*
 * Fragment listing saved recipients or payees from the static DashboardFragment.userRecords, with
 * a search filter and a delete flow. onActivityCreated builds the adapter over xEntries, copies
 * userRecords into it, and wires the filter watcher and clear button. The remove option from
 * showAccountOptions opens a confirmation dialog; its DELETE button runs DeleteTask, which sends a
 * delete request off the UI thread. On status 1 the task removes the item from both lists and
 * refreshes the view; otherwise it shows an error dialog. onResume reloads xEntries once when
 * refreshNeeded is set.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class SessionState extends Fragment {

    public ListView listView;

    public EditText filterEditText;

    public ImageView cancelImage;

    public ImageView searchIcon;

    public MyApplication app;

    public Typeface lightTypeface;

    public Typeface mediumTypeface;

    /**
     * Built in onActivityCreated over xEntries; filterItems and the refresh in onResume call
     * notifyDataSetChanged on it, so they need it to exist.
     */
    public RecipientAdapter adapter;

    public RelativeLayout filterHolder;

    /**
     * Shared by the options dialog in showAccountOptions and the failure dialog from DeleteTask,
     * so it refers to whichever was created last.
     */
    public AlertDialog resultDialog;

    /**
     * The list actually shown: a filtered copy of userRecords, never the same object, so clearing
     * it leaves userRecords unchanged.
     */
    public ArrayList<ListItem> xEntries = new ArrayList<ListItem>();

    /**
     * Static so it can be set without an instance; the e0 override reloads xEntries from
     * DashboardFragment.userRecords once and then resets it.
     */
    public static boolean refreshNeeded = false;

    /**
     * The delete confirmation dialog, kept as a field so both of its button handlers can dismiss
     * it.
     */
    public AlertDialog cf;

    public SessionState() {
    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * sends the request and stores the outcome in resultCode, resultMessage and resultTitle, and
     * onPostExecute reads those fields back on the UI thread.
     */
    public class DeleteTask extends AsyncTask<Integer, Integer, Boolean>
    {
        public final SessionState owner = SessionState.this;
        public int resultCode;
        public String resultMessage;
        public String resultTitle;
        public ProgressDialog xPd2;
        public ListItem xAcc;

        public DeleteTask(ListItem acc)
        {
            // getActivity() is needed here, so the task must be created while the fragment is
            // attached.
            xPd2 = new ProgressDialog(getActivity());
            xAcc = acc;
        }

        @Override
        public Boolean doInBackground(Integer... vals) {

            JSONObject result;
            try
            {
                final AesCipher aesCipher = new AesCipher(app, true);

                final String transRefId = AppUtils.generateTimestampToken(aesCipher);
                // The item's dueTime is sent, as a string, as the record code.
                String strCode = String.valueOf(xAcc.dueTime);

                // type 3 wins over serviceType; otherwise serviceType 7, then 5, 6 or 8, pick the
                // other codes, and any other value keeps this default. For example type 1 with
                // serviceType 6 gives FTDELUSERRECEFT.
                String requestCode = "FTDELUSERREC";
                if(xAcc.type==3)
                {
                    requestCode = "MVISADELPAYEE";
                }
                else if(ke.co.hfgroup.android.UserRecipientsActivity.serviceType ==7){
                    requestCode = "FTDELUSERRECSWFT";
                } else if (ke.co.hfgroup.android.UserRecipientsActivity.serviceType ==5 || ke.co.hfgroup.android.UserRecipientsActivity.serviceType ==6 || ke.co.hfgroup.android.UserRecipientsActivity.serviceType ==8){
                    requestCode = "FTDELUSERRECEFT";
                }

                // Sends the delete with the session's installation, subscriber and phone details,
                // the default account and the item's title; only the status field of the reply is
                // used.
                result= ServiceRequests.sendPayment(getActivity(),aesCipher,app,requestCode,app.getSession().installationId,app.getSession().subscriberId,app.getSession().phoneNumber,app.getSession().defaultAccount.get("accNum"),app.getSession().phoneNumber,strCode,0,10,xAcc.title,"",transRefId,"","");

                // A missing status field or a null reply throws, which lands in the catch below.
                int responseCode = result.getInt("status");
                resultCode = responseCode;

                // Only status 1 counts as success; any other value gives the generic failure text.
                if(responseCode==1)
                {
                    resultMessage = "Deleted successfully";
                    resultTitle = "Success";
                }
                else
                {
                    resultMessage = "Sorry, we experienced an error while proessing your request";
                    resultTitle = "Failure";
                }

            }
            catch(Exception e)
            {
                // Code 4 marks any exception; if no network is found, the message is replaced by a
                // connection hint.
                resultCode = 4;
                resultMessage = "Sorry, we experienced an error while processing your request";
                resultTitle = "Failure";
                if(!AppUtils.isNetworkConnected(getActivity()))
                {
                    resultMessage = "An error occurred. Kindly check your internet connection";
                }
            }


            // The return value is not used, since onPostExecute reads the fields set above.
            return null;
        }

        @Override
        public void onPostExecute(final Boolean result)
        {
            try
            {
                // Dismisses the progress dialog only if it is still showing.
                if(xPd2.isShowing())
                {
                    xPd2.dismiss();
                }

                // On success the same item is removed from the shared userRecords and from the
                // shown xEntries, so it leaves the list and any later reload of it.
                if(resultCode==1)
                {
                    Toast.makeText(getActivity(),resultMessage,Toast.LENGTH_LONG).show();
                    DashboardFragment.userRecords.remove(xAcc);
                    xEntries.remove(xAcc);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    resultDialog = new AlertDialog.Builder(getActivity()).create();
                    resultDialog.setTitle(resultTitle);
                    resultDialog.setMessage(resultMessage);
                    resultDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogDismissListener13(this));
                    resultDialog.show();
                }
            }
            catch(Exception e)
            {
            }
        }



        @Override
        public void onPreExecute()
        {
            xPd2.setMessage("Deleting...");
            xPd2.show();
        }

    }


    /**
     * Static entry point used by the options dialog's click handler to reach the instance method.
     */
    public static void showDeleteConfirmation(SessionState fragment, ListItem item)
    {
        fragment.showDeleteDialog(item);
    }


    public final void showDeleteDialog(final ListItem item)
    {
        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation,null);

        TextView mTitle = (TextView) dialogLayout.findViewById(R.id.title);
        TextView sContent = (TextView)dialogLayout.findViewById(R.id.summary);
        TextView action1 = (TextView)dialogLayout.findViewById(R.id.action_ok);
        TextView action2 = (TextView)dialogLayout.findViewById(R.id.action_cancel);

        // For type 3, title "Rent" and code "1234" this gives "Delete payee: Rent - 1234?"; any
        // other type says "recipient".
        String conf = "Delete ";
        conf += item.type==3? "payee" : "recipient";
        conf += ": "+item.title+" - "+item.code+"?";

        sContent.setText(MyApplication.toHtmlText(conf));

        action1.setText("DELETE");
        // The cancel action is hidden, but the dialog is set cancelable and closes on an outside
        // touch, so it can still be dismissed.
        action2.setVisibility(View.GONE);
        mTitle.setText("Please confirm");


        mTitle.setTypeface(mediumTypeface);
        sContent.setTypeface(lightTypeface);
        action1.setTypeface(mediumTypeface);
        action2.setTypeface(mediumTypeface);

        action2.setText("CANCEL");

        UiHelper uiHelper = null;
        cf = uiHelper.createLineSpacedDialog(sContent,0F,1.3F,builder,dialogLayout);


        Window window = cf.getWindow();
        WindowManager.LayoutParams wlp = cf.getWindow().getAttributes();

        // Centers the dialog and turns off the dimming behind it.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        cf.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        cf.setCancelable(true);
        cf.setCanceledOnTouchOutside(true);

        // Dismisses the confirmation before starting a new DeleteTask for this item, so one press
        // starts one task.
        action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cf.dismiss();
                DeleteTask pt = new DeleteTask(item);
                pt.execute();
            }
        });

        action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cf.dismiss();
            }
        });

        cf.show();
    }



    /**
     * Reuses a three-option layout with only the first option and no separators visible, labelled
     * to remove the saved account.
     */
    public void showAccountOptions(final ListItem item)
    {
        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_biller_account_options,null);

        LinearLayout option1 = (LinearLayout) dialogLayout.findViewById(R.id.holder_option_1);
        LinearLayout option2 = (LinearLayout) dialogLayout.findViewById(R.id.holder_option_2);
        LinearLayout option3 = (LinearLayout) dialogLayout.findViewById(R.id.holder_option_3);

        TextView o12 = (TextView)dialogLayout.findViewById(R.id.title_option_1);
        TextView o22 = (TextView)dialogLayout.findViewById(R.id.title_option_2);
        TextView o32 = (TextView)dialogLayout.findViewById(R.id.title_option_3);
        TextView separator2 = (TextView)dialogLayout.findViewById(R.id.separator_2);
        TextView separator3 = (TextView)dialogLayout.findViewById(R.id.separator_3);

        o12.setTypeface(mediumTypeface);
        o22.setTypeface(mediumTypeface);
        o32.setTypeface(mediumTypeface);

        o12.setText("REMOVE SAVED ACCOUNT");

        option2.setVisibility(View.GONE);
        option3.setVisibility(View.GONE);

        separator2.setVisibility(View.GONE);
        separator3.setVisibility(View.GONE);

        builder.setView(dialogLayout);
        resultDialog = builder.create();

        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        resultDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        resultDialog.setTitle("Profile Image");

        resultDialog.show();

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options dialog is not dismissed here; the confirmation dialog opens on top
                // of it.
                showDeleteConfirmation(SessionState.this,item);
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already attached when onCreate runs, so its assets can be read here.
        lightTypeface = Typeface
                .createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumTypeface = Typeface
                .createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }


    /**
     * Returns a new fragment with an empty arguments bundle.
     */
    public static SessionState newInstance() {
        SessionState fragment = new SessionState();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.mvisa_select_payee_fragment, container, false);

        listView = (ListView) rootView
                .findViewById(android.R.id.list);

        filterEditText = (EditText)rootView
                .findViewById(R.id.filter_search_text);

        cancelImage = (ImageView)rootView
                .findViewById(R.id.cancel_image);

        searchIcon = (ImageView)rootView
                .findViewById(R.id.search_icon);

        filterHolder = (RelativeLayout)rootView
                .findViewById(R.id.filter_search_text_holder);


        return rootView;
    }

    /**
     * key must not be null, since toLowerCase is called before any check, and each record's title
     * and code must be non-null too. Matching is a lowercase substring test on title or code, so
     * "ke" matches the code "KE01". An empty key restores every record.
     */
    public void filterItems(String key)
    {
        String st = key.toLowerCase();
        xEntries.clear();
        if(st!=null && !st.equals(""))
        {
            ArrayList<ListItem> tempList = DashboardFragment.userRecords;
            for(ListItem ll:tempList)
            {
                if(ll.title.toLowerCase().contains(st) || ll.code.toLowerCase().contains(st))
                {
                    xEntries.add(ll);
                }
            }
            if(xEntries.isEmpty())
            {

            }
        }
        else
        {
            xEntries.addAll(DashboardFragment.userRecords);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(app==null) {
            app = (MyApplication) this.getActivity().getApplication();
        }

        // Reloads xEntries from userRecords once and clears the flag, so later resumes keep the
        // current list.
        if(refreshNeeded)
        {
            refreshNeeded = false;
            xEntries.clear();
            xEntries.addAll(DashboardFragment.userRecords);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (MyApplication) this.getActivity().getApplication();

        // Built before setAdapter and filled afterwards; the notifyDataSetChanged below shows the
        // copied records.
        adapter = new RecipientAdapter(this,app, xEntries);

        // The search box shows only when there are more than 5 records, so 6 shows it and 5 hides
        // it; this is checked once, here.
        if(DashboardFragment.userRecords.size()>5)
        {
            filterHolder.setVisibility(View.VISIBLE);
        }
        else
        {
            filterHolder.setVisibility(View.GONE);
        }

        listView.setAdapter(adapter);

        filterEditText.addTextChangedListener(new SearchTextWatcher4(this));

        cancelImage.setOnClickListener(new ClearRecipientListener(this));

        // Cleared first so a repeat call does not add the records twice.
        xEntries.clear();
        xEntries.addAll(DashboardFragment.userRecords);

        adapter.notifyDataSetChanged();
    }
}
