/*
 * Binds a list of GlobalLoan records to expandable list rows. It chooses each row's labels,
 * amounts, icons, visible buttons and click targets from the loan product code: "1", "2", "4" or
 * anything else. getView inflates a row, fills a ViewHolder with the row's child views, and wires
 * each button to start another screen with a "loan_product" extra, or to show a toast or a message
 * dialog through showMessageDialog. Several branches read or write static state on
 * HFCLoanProfileActivity: creditScores, canTopUp, initialInstalment, requestType and
 * isPinVerified. The typeface fields are set only in getView and are reused by showMessageDialog,
 * so a dialog gets those fonts only after at least one row has been bound.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.log.UiHelper;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.LoanTopUpActivity;
import ke.co.hfgroup.android.MkAccountStatementActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RepayMobiloanActivity;
import ke.co.hfgroup.android.RequestMobiloanActivity;
import ke.co.hfgroup.android.SalaryAdvanceRequestMobiloanActivity;

/**
 * -- A Custom Adapter Class
 */

public class LoanListAdapter extends BaseAdapter {

    /**
     * == Variables
     */
    public ArrayList<GlobalLoan> loans;
    /**
     * Used to inflate rows, read colours and strings, load font assets, build dialogs and start
     * every screen the row buttons open.
     */
    public Context context;
    /**
     * Refreshed from loans.size() on each getView call; a value of 1 selects the single-row expand
     * rule near the end of getView.
     */
    public int itemCount;
    /**
     * Assigned on every getView call and read again by showMessageDialog; they stay null until a
     * row has been bound.
     */
    public Typeface lightTypeface, mediumTypeface, regularTypeface, semiBoldTypeface;
    /**
     * Holds the most recently built message dialog so the OK and CANCEL listeners can dismiss it.
     */
    public AlertDialog dialog;
    /**
     * Number format built in the constructor with a US locale and a comma grouping separator.
     */
    public DecimalFormat amountFormat;




    /**
     * Keeps the caller's list by reference, so later changes to that list show up on the next
     * getCount or getView call.
     */
    public LoanListAdapter(Context context, ArrayList<GlobalLoan> m) {
        this.context = context; loans = m;

        // DecimalFormat.getDecimalFormatSymbols returns a copy, so the separator change only takes
        // effect once the copy is passed back through setDecimalFormatSymbols below.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols decimalFormatSymbols = amountFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(decimalFormatSymbols);
    }

    /**
     * Static entry point for the anonymous click listeners, which pass LoanListAdapter.this so the
     * dialog is built with this adapter's context and fonts.
     */
    public static void showDialogFor(LoanListAdapter adapter, String heading, String message) {
        adapter.showMessageDialog(heading, message);
    }

    /**
     * Row count follows the list size directly, so an empty list shows no rows and getView is
     * never called.
     */
    public int getCount() {
        return loans.size();
    }



    public Object getItem(int position) {
        return loans.get(position);
    }


    /**
     * The row position is used as the id, so an id follows the position rather than a particular
     * loan.
     */
    public long getItemId(int position) {
        return position;
    }



    /**
     * Builds one row: it loads fonts, inflates the layout, binds the loan at the given position,
     * attaches listeners and applies the expand or collapse rule. Any exception thrown while
     * binding is caught at the end, and the row is returned in whatever state binding had reached.
     * Exceptions thrown later inside the click listeners fall outside this try block.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = null;

        try
        {
            // vi starts as convertView, so if an exception is thrown before inflation, the
            // recycled view or null is what gets returned.
            vi = convertView;

            // The Montserrat assignments below overwrite the lightTypeface and mediumTypeface
            // values set here, so rows and dialogs end up with Montserrat faces. All fonts are
            // reloaded from assets on every call.
            lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

            lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
            semiBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

            // Snapshot of the list size, used by the single-row check further down.
            itemCount = loans.size();

            // Every row, new or recycled, goes through the binding below on a freshly inflated
            // view, and the holder is kept as that view's tag.
            if (convertView == null || convertView.getTag() instanceof ViewHolder)
            {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

                final ViewHolder holder = new ViewHolder();
                // Inflating with a null parent means the layout root's own layout_ attributes are
                // not resolved against the list.
                vi = inflater.inflate(R.layout.loans_list_layout, null);
                // The holder is tagged before binding so the else branch at the bottom can read it
                // back from a recycled view.
                vi.setTag(holder);

                // The loop body never reads x. Each pass looks up the same child views and binds
                // loans.get(position) again, so the row shows what the last pass leaves. A list of
                // 3 loans gives 4 passes.
                for (int x = 0; x <= loans.size(); x++)
                {

                    /**
                     * -- Instantiate view elements
                     */
                    holder.titleView = (TextView) vi.findViewById(R.id.loan_title);
                    // The row's two alternate bodies: the compact normalView and the detailed
                    // expandedView. The listeners and visibility rules below keep exactly one of
                    // them showing.
                    holder.normalView = (RelativeLayout) vi.findViewById(R.id.rl_normal_view);
                    holder.expandedView = (RelativeLayout) vi.findViewById(R.id.rl_expanded_view);

                    holder.smallIcon = (ImageView) vi.findViewById(R.id.small_icon);
                    holder.smallTitleView = (TextView) vi.findViewById(R.id.small_view_title);
                    holder.smallAmountView = (TextView) vi.findViewById(R.id.small_view_loan_amount);

                    holder.expandedIcon = (ImageView) vi.findViewById(R.id.expanded_icon);
                    holder.expandedStatusLabel = (TextView) vi.findViewById(R.id.expanded_loan_status_label);
                    holder.expandedAmountView = (TextView) vi.findViewById(R.id.expanded_loan_amount);

                    holder.descriptionView = (TextView) vi.findViewById(R.id.description_text);

                    holder.dueDateLabel = (TextView) vi.findViewById(R.id.loan_due_date_label);
                    // These ids must resolve to EditText, or a subclass of it, in
                    // loans_list_layout. Otherwise the cast throws ClassCastException and binding
                    // stops in the catch at the end.
                    holder.dueDateView = (EditText) vi.findViewById(R.id.loan_due_date);
                    holder.availableLimitLabel = (TextView) vi.findViewById(R.id.available_limit_label);
                    holder.availableLimitView = (EditText) vi.findViewById(R.id.available_limit);

                    holder.extraButtonsLayout = (LinearLayout) vi.findViewById(R.id.ll_extra_btns);

                    holder.buttonLayout = (LinearLayout) vi.findViewById(R.id.ll_btn);
                    holder.buttonLabel = (TextView) vi.findViewById(R.id.btn_label);


                    holder.button2Layout = (LinearLayout) vi.findViewById(R.id.ll_btn_2);
                    holder.button2Label = (TextView) vi.findViewById(R.id.btn2_label);
                    holder.button3Layout = (LinearLayout) vi.findViewById(R.id.ll_btn_3);
                    holder.button3Label = (TextView) vi.findViewById(R.id.btn3_label);

                    holder.button4Layout = (LinearLayout) vi.findViewById(R.id.ll_btn_4);
                    holder.button4Label = (TextView) vi.findViewById(R.id.btn_label_4);

                    holder.tableLayout = (LinearLayout) vi.findViewById(R.id.ll_table);


                    /**
                     * -- Assign fonts to the respective Views
                     */
                    holder.dueDateView.setTypeface(semiBoldTypeface);
                    // Semi-bold is used for titles, amounts and the two value fields, light for
                    // captions and the description, and regular for the four button labels.
                    holder.availableLimitView.setTypeface(semiBoldTypeface);

                    holder.titleView.setTypeface(semiBoldTypeface);

                    holder.smallTitleView.setTypeface(lightTypeface);
                    holder.smallAmountView.setTypeface(semiBoldTypeface);

                    holder.expandedStatusLabel.setTypeface(lightTypeface);
                    holder.expandedAmountView.setTypeface(semiBoldTypeface);

                    holder.descriptionView.setTypeface(lightTypeface);

                    holder.dueDateLabel.setTypeface(lightTypeface);
                    holder.availableLimitLabel.setTypeface(lightTypeface);

                    holder.buttonLabel.setTypeface(regularTypeface);
                    holder.button2Label.setTypeface(regularTypeface);
                    holder.button3Label.setTypeface(regularTypeface);
                    holder.button4Label.setTypeface(regularTypeface);

                    /**
                     * --Default text color and visibility
                     */
                    holder.expandedAmountView.setTextColor(context.getResources().getColor(R.color.title_color_1));
                    // The amount and the two value fields, with their labels, all get
                    // title_color_1 on each bind.
                    holder.dueDateView.setTextColor(context.getResources().getColor(R.color.title_color_1));
                    holder.availableLimitView.setTextColor(context.getResources().getColor(R.color.title_color_1));
                    holder.availableLimitLabel.setTextColor(context.getResources().getColor(R.color.title_color_1));
                    holder.dueDateLabel.setTextColor(context.getResources().getColor(R.color.title_color_1));

                    // Defaults applied before the product branches: extra buttons and the fourth
                    // button are hidden, and the table is shown. Each branch then overrides only
                    // what it needs.
                    holder.extraButtonsLayout.setVisibility(View.GONE);
                    holder.button4Layout.setVisibility(View.GONE);
                    holder.tableLayout.setVisibility(View.VISIBLE);

                    /**
                     * Retrieve and set Loan parameters ==================
                     */
                    final String balance  = loans.get(position).getLoanBalance();
                    // Every value comes from the row's GlobalLoan and is captured as final so the
                    // click listeners can use it. Strings are compared with equals on the value
                    // itself, so a null loanProduct, balance or status throws
                    // NullPointerException, which the outer catch absorbs.
                    final String loanProduct  = loans.get(position).getLoanProduct();
                    final String accountNumber  = loans.get(position).getLoanAccountNumber();
                    final String amountRepaid  = loans.get(position).getAmountRepaid();
                    final String dueDate  = loans.get(position).getLoanDueDate();
                    final String accountName = loans.get(position).getLoanAccName();
                    final boolean isLoanMapItem = loans.get(position).isLoanMapItem();
                    final String status = loans.get(position).getLoanStatus();
                    // Only the product "2" branch reads the term, comparing it with
                    // AppConstants.LOAN_TERM to pick its button layout.
                    String term = loans.get(position).getLoanTerm();

                    String a = "--> Value --> " + balance;
                    String b = "--> Value --> " + loanProduct;
                    String c = "--> Value --> " + accountNumber;
                    String d = "--> Value --> " + amountRepaid;
                    String e = "--> Value --> " + dueDate;
                    String f = "--> Value --> " + status;
                    String g = "--> Value --> " + term;


                    if(loanProduct.equals("1")) //--> SF Loan
                    {
                        // Product "1" layout: the sf_loan title, the main and fourth buttons, no
                        // extra buttons and no description.
                        holder.titleView.setText(context.getString(R.string.sf_loan));
                        holder.smallIcon.setImageResource(R.drawable.loan_redesign_icon3);
                        holder.expandedIcon.setImageResource(R.drawable.loan_redesign_icon3);
                        holder.extraButtonsLayout.setVisibility(View.GONE);

                        holder.buttonLayout.setVisibility(View.VISIBLE);
                        holder.button4Layout.setVisibility(View.VISIBLE);

                        holder.descriptionView.setVisibility(View.GONE);

                        // An empty balance skips all amount text and the main button label,
                        // leaving those views as the layout defines them. A non-numeric balance
                        // such as "N/A" throws NumberFormatException and ends binding.
                        if(!balance.equals(""))
                        {
                            double balTesting = Double.parseDouble(balance);

                            // Both comparisons test the same double. For example, "0.00" parses to
                            // 0.0 and shows LOAN LIMIT with BORROW, while "2500" shows LOAN
                            // BALANCE with REPAY.
                            if((balTesting == 0) || (balTesting == 0.00))
                            {
                                holder.smallTitleView.setText("LOAN LIMIT");
                                holder.expandedStatusLabel.setText("LOAN LIMIT");

                                String loanBalnace = "0.0";

                                // The limit comes from the credit score whose getLoanAccName() is
                                // "1", read through getAmountRepaid(). The loop does not stop at a
                                // match, so the last matching entry wins. With no match, the limit
                                // stays "0.0".
                                if(!HFCLoanProfileActivity.creditScores.isEmpty())
                                {
                                    for(int i = 0; i < HFCLoanProfileActivity.creditScores.size(); i++)
                                    {
                                        if(HFCLoanProfileActivity.creditScores.get(i).getLoanAccName().equals("1"))
                                        {
                                            loanBalnace = HFCLoanProfileActivity.creditScores.get(i).getAmountRepaid();
                                            String cbalnace = "Credit Score --> a -->" + loanBalnace;
                                        }
                                    }
                                }

                                // formatDecimal output is shown with a "KES " prefix; unlike the
                                // balance path, formatMoney is not applied here.
                                holder.smallAmountView.setText("KES " + AppUtils.formatDecimal(Double.parseDouble(loanBalnace)));
                                holder.expandedAmountView.setText("KES " + AppUtils.formatDecimal(Double.parseDouble(loanBalnace)));

                                // Only these three exact strings are replaced with "KES 0.00". A
                                // value such as "0.000" keeps its formatted text instead.
                                if((loanBalnace.equals("0.00")) || (loanBalnace.equals("0")) || (loanBalnace.equals("0.0")))
                                {
                                    holder.smallAmountView.setText("KES " + "0.00");
                                    holder.expandedAmountView.setText("KES " + "0.00");
                                }

                                holder.buttonLabel.setText("BORROW");
                            }
                            else
                            {
                                holder.smallTitleView.setText("LOAN BALANCE");
                                holder.smallAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                                holder.expandedStatusLabel.setText("LOAN BALANCE");
                                holder.expandedAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                                holder.buttonLabel.setText("REPAY");
                            }

                        }

                        holder.button2Label.setText("TOP UP");
                        holder.button3Label.setText("STATEMENT");

                        // The click re-parses the captured balance at tap time. A zero balance
                        // looks up the score with scoreType "1" and reads its loanBalance field.
                        // Because that value starts at "0.0", a tap with no matching score shows
                        // the grow-limit toast. A non-zero balance opens the repay screen.
                        holder.buttonLayout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                if(!balance.equals(""))
                                {
                                    double balTesting = Double.parseDouble(balance);

                                    if((balTesting == 0) || (balTesting == 0.00))
                                    {
                                        String loanBalnace = "0.0";

                                        if(!HFCLoanProfileActivity.creditScores.isEmpty())
                                        {
                                            for(int i = 0; i < HFCLoanProfileActivity.creditScores.size(); i++)
                                            {
                                                if(HFCLoanProfileActivity.creditScores.get(i).scoreType.equals("1"))
                                                {
                                                    loanBalnace = HFCLoanProfileActivity.creditScores.get(i).loanBalance;
                                                    String cbalnace = "Credit Score --> b -->" + loanBalnace;
                                                }
                                            }
                                        }

                                        if((loanBalnace.equals("0.00")) || (loanBalnace.equals("0")) || (loanBalnace.equals("0.0")))
                                        {
                                            Toast.makeText(context, R.string.grow_limit_text, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else
                                    {
                                        // requestType is shared static state on
                                        // HFCLoanProfileActivity; it is set to 1 here before the
                                        // repay screen starts.
                                        HFCLoanProfileActivity.requestType = 1;

                                        Intent i= new Intent(context, RepayMobiloanActivity.class);
                                        i.putExtra("loan_product", loanProduct);
                                        context.startActivity(i);
                                    }
                                }
                            }
                        });

                        // A canTopUp of "0" blocks top-up with a dialog that quotes
                        // initialInstalment as stored. Any other value sets requestType to 0 and
                        // opens LoanTopUpActivity. A null canTopUp would throw inside this
                        // listener, outside getView's catch.
                        holder.button2Layout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                double  iBalance = 0;

                                try
                                {
                                    iBalance = Double.parseDouble(HFCLoanProfileActivity.initialInstalment);
                                }
                                catch (Exception e)
                                {

                                }

                                if(HFCLoanProfileActivity.canTopUp.equals("0"))
                                {
                                    showDialogFor(LoanListAdapter.this, "Sorry", "Kindly make your first installment before you can proceed to top up your loan. Your current initial payment is KES " + HFCLoanProfileActivity.initialInstalment + ".");
                                }
                                else
                                {
                                    HFCLoanProfileActivity.requestType = 0;

                                    Intent i= new Intent(context, LoanTopUpActivity.class);
                                    i.putExtra("loan_product", loanProduct);
                                    context.startActivity(i);
                                }
                            }
                        });

                        // The third and fourth buttons both open the account statement for this
                        // product code.
                        holder.button3Layout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                Intent i= new Intent(context, MkAccountStatementActivity.class);
                                i.putExtra("loan_product", loanProduct);
                                context.startActivity(i);
                            }
                        });

                        holder.button4Layout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                Intent i= new Intent(context, MkAccountStatementActivity.class);
                                i.putExtra("loan_product", loanProduct);
                                context.startActivity(i);
                            }
                        });

                    }
                    else if(loanProduct.equals("2")) //--> Mobiloans
                    {
                        // Product "2" starts with extra buttons shown and the fourth button
                        // hidden. The block after the listeners can replace these choices.
                        holder.titleView.setText(context.getString(R.string.whizzloan));
                        holder.smallIcon.setImageResource(R.drawable.loan_redesign_icon3);
                        holder.expandedIcon.setImageResource(R.drawable.loan_redesign_icon3);

                        holder.extraButtonsLayout.setVisibility(View.VISIBLE);

                        holder.buttonLayout.setVisibility(View.VISIBLE);
                        holder.button4Layout.setVisibility(View.GONE);

                        if(!balance.equals(""))
                        {
                            double balTesting = Double.parseDouble(balance);

                            // Same limit rule as product "1", but it matches credit scores whose
                            // getLoanAccName() is "2".
                            if((balTesting == 0) || (balTesting == 0.00))
                            {
                                holder.smallTitleView.setText("LOAN LIMIT");
                                holder.expandedStatusLabel.setText("LOAN LIMIT");

                                String loanBalnace = "0.0";

                                if(!HFCLoanProfileActivity.creditScores.isEmpty())
                                {
                                    for(int i = 0; i < HFCLoanProfileActivity.creditScores.size(); i++)
                                    {
                                        if(HFCLoanProfileActivity.creditScores.get(i).getLoanAccName().equals("2"))
                                        {
                                            loanBalnace = HFCLoanProfileActivity.creditScores.get(i).getAmountRepaid();
                                            String cbalnace = "Credit Score 1 --> " + loanBalnace;
                                        }
                                    }
                                }

                                holder.smallAmountView.setText("KES " + AppUtils.formatDecimal(Double.parseDouble(loanBalnace)));
                                holder.expandedAmountView.setText("KES " + AppUtils.formatDecimal(Double.parseDouble(loanBalnace)));

                                if((loanBalnace.equals("0.00")) || (loanBalnace.equals("0")) || (loanBalnace.equals("0.0")))
                                {
                                    holder.smallAmountView.setText("KES " + "0.00");
                                    holder.expandedAmountView.setText("KES " + "0.00");
                                }

                                holder.buttonLabel.setText("BORROW");
                            }
                            else
                            {
                                // A non-zero balance on a loan-map item is shown as a LOAN LIMIT
                                // with BORROW and the description visible. Otherwise it is a LOAN
                                // BALANCE with REPAY and no description.
                                if(isLoanMapItem == true)
                                {
                                    holder.descriptionView.setVisibility(View.VISIBLE);

                                    holder.smallTitleView.setText("LOAN LIMIT");
                                    holder.smallAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                                    holder.expandedStatusLabel.setText("LOAN LIMIT");
                                    holder.expandedAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                                    holder.buttonLabel.setText("BORROW");
                                }
                                else
                                {
                                    holder.descriptionView.setVisibility(View.GONE);

                                    holder.smallTitleView.setText("LOAN BALANCE");
                                    holder.smallAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                                    holder.expandedStatusLabel.setText("LOAN BALANCE");
                                    holder.expandedAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                                    holder.buttonLabel.setText("REPAY");
                                }
                            }
                        }

                        holder.button2Label.setText("TOP UP");
                        holder.button3Label.setText("STATEMENT");

                        holder.buttonLayout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                // The limit starts as an empty string here, so when no score has
                                // scoreType "2", none of the zero strings match and no toast
                                // appears. Product "1" starts from "0.0" and does show the toast
                                // in that case.
                                String loanBalnace = "";

                                if(!balance.equals(""))
                                {
                                    if((Double.parseDouble(balance) == 0) || (Double.parseDouble(balance) == 0.00))
                                    {
                                        if(!HFCLoanProfileActivity.creditScores.isEmpty())
                                        {
                                            for(int i = 0; i < HFCLoanProfileActivity.creditScores.size(); i++)
                                            {
                                                if(HFCLoanProfileActivity.creditScores.get(i).scoreType.equals("2"))
                                                {
                                                    loanBalnace = HFCLoanProfileActivity.creditScores.get(i).loanBalance;
                                                    String cbalnace = "Credit Score --> c -->" + loanBalnace;
                                                }
                                            }
                                        }

                                        if((loanBalnace.equals("0.00")) || (loanBalnace.equals("0")) || (loanBalnace.equals("0.0")))
                                        {
                                            Toast.makeText(context, R.string.grow_limit_text, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else
                                    {
                                        // A loan-map item opens the request screen with
                                        // requestType 0. An existing loan opens the repay screen
                                        // with requestType 1.
                                        if(isLoanMapItem == true)
                                        {
                                            HFCLoanProfileActivity.requestType = 0;

                                            Intent i= new Intent(context, RequestMobiloanActivity.class);
                                            i.putExtra("loan_product", loanProduct);
                                            context.startActivity(i);
                                        }
                                        else
                                        {
                                            HFCLoanProfileActivity.requestType = 1;

                                            Intent i= new Intent(context, RepayMobiloanActivity.class);
                                            i.putExtra("loan_product", loanProduct);
                                            context.startActivity(i);
                                        }
                                    }
                                }

                            }
                        });

                        // Same top-up gate as product "1": canTopUp "0" shows the dialog, anything
                        // else opens LoanTopUpActivity.
                        holder.button2Layout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                double  iBalance = 0;

                                try
                                {
                                    iBalance = Double.parseDouble(HFCLoanProfileActivity.initialInstalment);
                                }
                                catch (Exception e)
                                {

                                }

                                if(HFCLoanProfileActivity.canTopUp.equals("0"))
                                {
                                    showDialogFor(LoanListAdapter.this, "Sorry", "Kindly make your first installment before you can proceed to top up your loan. Your current initial payment is KES " + HFCLoanProfileActivity.initialInstalment + ".");
                                }
                                else
                                {
                                    HFCLoanProfileActivity.requestType = 0;

                                    Intent i= new Intent(context, LoanTopUpActivity.class);
                                    i.putExtra("loan_product", loanProduct);
                                    context.startActivity(i);
                                }
                            }
                        });

                        holder.button3Layout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                Intent i= new Intent(context, MkAccountStatementActivity.class);
                                i.putExtra("loan_product", loanProduct);
                                context.startActivity(i);
                            }
                        });

                        holder.button4Layout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                Intent i= new Intent(context, MkAccountStatementActivity.class);
                                i.putExtra("loan_product", loanProduct);
                                context.startActivity(i);
                            }
                        });

                        // This final choice overrides the visibility set at the start of the
                        // branch. A loan-map item hides the table and shows the fourth button and
                        // the description. A term equal to LOAN_TERM gets the product "1" layout.
                        // Any other term keeps the extra buttons row.
                        if(isLoanMapItem == true)
                        {
                            holder.tableLayout.setVisibility(View.GONE);
                            holder.button4Layout.setVisibility(View.VISIBLE);
                            holder.extraButtonsLayout.setVisibility(View.GONE);

                            holder.descriptionView.setVisibility(View.VISIBLE);
                        }
                        else if(term.equals(AppConstants.LOAN_TERM))
                        {
                            holder.extraButtonsLayout.setVisibility(View.GONE);

                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.button4Layout.setVisibility(View.VISIBLE);
                            holder.tableLayout.setVisibility(View.VISIBLE);

                            holder.descriptionView.setVisibility(View.GONE);
                        }
                        else
                        {
                            holder.extraButtonsLayout.setVisibility(View.VISIBLE);

                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            holder.button4Layout.setVisibility(View.GONE);
                            holder.tableLayout.setVisibility(View.VISIBLE);

                            holder.descriptionView.setVisibility(View.GONE);
                        }

                    }
                    else if(loanProduct.equals("4")) //--> Salary Advance
                    {
                        // Product "4" uses the account name as its title, shows the description
                        // and hides the table, extra buttons and fourth button. The balance is
                        // parsed here without an empty check, so "" throws NumberFormatException
                        // and ends binding.
                        holder.titleView.setText(accountName);
                        holder.smallIcon.setImageResource(R.drawable.loan_redesign_icon3);
                        holder.expandedIcon.setImageResource(R.drawable.loan_redesign_icon3);

                        holder.descriptionView.setVisibility(View.VISIBLE);

                        holder.tableLayout.setVisibility(View.GONE);

                        holder.extraButtonsLayout.setVisibility(View.GONE);
                        holder.button4Layout.setVisibility(View.GONE);

                        // A loan-map item offers a salary advance limit to borrow against. An
                        // existing advance shows its balance, and the button label reports the
                        // status instead.
                        if(isLoanMapItem == true)
                        {
                            holder.smallTitleView.setText("SALARY ADVANCE LIMIT");
                            holder.smallAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                            holder.expandedStatusLabel.setText("SALARY ADVANCE LIMIT");
                            holder.expandedAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                            holder.buttonLabel.setText("BORROW");
                        }
                        else
                        {
                            holder.smallTitleView.setText("SALARY ADVANCE LOAN BALANCE");
                            holder.smallAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                            holder.expandedStatusLabel.setText("SALARY ADVANCE LOAN BALANCE");
                            holder.expandedAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                            // Status "0" is labelled PENDING; every other status, including an
                            // empty one, is labelled ACTIVE.
                            if(status.equals("0"))
                            {
                                holder.buttonLabel.setText("PENDING");
                            }
                            else
                            {
                                holder.buttonLabel.setText("ACTIVE");
                            }
                        }

                        holder.buttonLayout.setVisibility(View.VISIBLE);

                        // A loan-map item opens the salary advance request with product "4" and
                        // the balance string as the "limit" extra. A pending advance shows a
                        // toast. An active advance does nothing on tap.
                        holder.buttonLayout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                if(isLoanMapItem == true)
                                {
                                    HFCLoanProfileActivity.requestType = 0;
                                    Intent i= new Intent(context, SalaryAdvanceRequestMobiloanActivity.class);
                                    i.putExtra("loan_product", "4");
                                    i.putExtra("limit", balance + "");
                                    context.startActivity(i);
                                }
                                else if(status.equals("0"))
                                {
                                    Toast.makeText(context.getApplicationContext(), "Kindly be patient your loan status will be approved", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                    else
                    {
                        // Any other product code gets a read-only row: the account name as title,
                        // the loan balance, and no visible buttons.
                        holder.titleView.setText(accountName);
                        holder.smallIcon.setImageResource(R.drawable.loan_redesign_icon3);
                        holder.expandedIcon.setImageResource(R.drawable.loan_redesign_icon3);


                        holder.descriptionView.setVisibility(View.GONE);

                        holder.extraButtonsLayout.setVisibility(View.GONE);
                        holder.button4Layout.setVisibility(View.GONE);

                        holder.buttonLabel.setText("STATEMENT");
                        holder.smallTitleView.setText("LOAN BALANCE");
                        holder.smallAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                        holder.expandedStatusLabel.setText("LOAN BALANCE");
                        holder.expandedAmountView.setText("KES " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(balance))));

                        // The statement listener below is still attached, although this branch
                        // leaves the main button hidden.
                        holder.buttonLayout.setVisibility(View.GONE);

                        holder.buttonLayout.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                Intent i= new Intent(context, MkAccountStatementActivity.class);

                                i.putExtra("loan_product", loanProduct);

                                context.startActivity(i);
                            }
                        });
                    }


                    // The due date and account number are set for every product after its branch
                    // has run, using the same fields.
                    holder.dueDateView.setText(AppUtils.formatOrdinalDate(dueDate));

                    // The available-limit label and field display the account number, prefixed
                    // with "A/C ".
                    holder.availableLimitLabel.setText("ACCOUNT NUMBER: ");
                    holder.availableLimitView.setText("A/C " + accountNumber);


                    // A view that is GONE receives no taps, so a tap here happens while normalView
                    // is visible. It switches to the expanded body and hides the title.
                    holder.normalView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(holder.normalView.getVisibility() == View.GONE)
                            {
                                holder.normalView.setVisibility(View.VISIBLE);
                                holder.expandedView.setVisibility(View.GONE);
                                holder.titleView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                holder.expandedView.setVisibility(View.VISIBLE);
                                holder.normalView.setVisibility(View.GONE);
                                holder.titleView.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Tapping the expanded body collapses it and brings the title back. Neither
                    // toggle is saved anywhere, so a later rebind resets the row by the rules
                    // below.
                    holder.expandedView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(holder.expandedView.getVisibility() == View.GONE)
                            {
                                holder.normalView.setVisibility(View.GONE);
                                holder.expandedView.setVisibility(View.VISIBLE);
                                holder.titleView.setVisibility(View.GONE);
                            }
                            else
                            {
                                holder.expandedView.setVisibility(View.GONE);
                                holder.normalView.setVisibility(View.VISIBLE);
                                holder.titleView.setVisibility(View.VISIBLE);
                            }

                        }
                    });


                    // With exactly one row, only product "2" opens expanded; every other product
                    // starts collapsed. In both cases the title stays visible, whereas a tap to
                    // expand hides it.
                    if(itemCount == 1) //-- Single list item
                    {
                        if(loanProduct.equals("2"))
                        {
                            holder.expandedView.setVisibility(View.VISIBLE);
                            holder.normalView.setVisibility(View.GONE);
                            holder.titleView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.expandedView.setVisibility(View.GONE);
                            holder.normalView.setVisibility(View.VISIBLE);
                            holder.titleView.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // With several rows, only the first one starts expanded. The exception is
                        // when isPinVerified is true: that bind collapses the row and clears the
                        // flag, so the flag affects a single bind.
                        if(position == 0)
                        {
                            if(HFCLoanProfileActivity.isPinVerified == true)
                            {
                                HFCLoanProfileActivity.isPinVerified = false;

                                holder.expandedView.setVisibility(View.GONE);
                                holder.normalView.setVisibility(View.VISIBLE);
                                holder.titleView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                holder.expandedView.setVisibility(View.VISIBLE);
                                holder.normalView.setVisibility(View.GONE);
                                holder.titleView.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            holder.expandedView.setVisibility(View.GONE);
                            holder.normalView.setVisibility(View.VISIBLE);
                            holder.titleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else
            {
                // Reached when convertView carries a tag that is not a ViewHolder. A null tag
                // casts cleanly, and the view is returned without rebinding. Any other tag throws
                // ClassCastException, and the catch returns convertView.
                final ViewHolder holder = (ViewHolder) vi.getTag();
            }
        }

        catch (Exception e)
        {
            // The exception is only turned into a local string, so the caller gets the partly
            // bound view with no sign that binding failed.
            String er = "1 --> " + e;
        }

        return vi;
    }



    /**
     * Builds and shows a centred, cancellable two-button dialog with a title and an HTML-converted
     * message. Both buttons simply dismiss it, so nothing is reported back to the caller.
     */
    public final void showMessageDialog(String heading, String message)
    {
        int currentApiVersion = Build.VERSION.SDK_INT;

        // The Holo light dialog theme without an action bar styles the builder through this
        // wrapped context.
        ContextThemeWrapper cw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder alert = new AlertDialog.Builder(cw);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_view_register, null);

        final TextView title = (TextView) layout.findViewById(R.id.title);
        final TextView summary = (TextView) layout.findViewById(R.id.summary);
        final TextView ok = (TextView) layout.findViewById(R.id.action_ok);
        final TextView cancel = (TextView) layout.findViewById(R.id.action_cancel);
        CheckBox checkBoxTerms = (CheckBox) layout.findViewById(R.id.checkbox_terms);
        // The layout includes a terms checkbox that this dialog never uses, so it is hidden.
        checkBoxTerms.setVisibility(View.GONE);

        summary.setTextColor(context.getResources().getColor(R.color.client_default_color));
        // The message passes through MyApplication.toHtmlText before display, so the text can
        // carry markup.
        summary.setText(MyApplication.toHtmlText(message));
        title.setText(heading);

        ok.setText("OK");
        cancel.setText("CANCEL");

        // These typeface fields are filled only by getView. If no row has been bound yet, they are
        // null here.
        title.setTypeface(mediumTypeface);
        summary.setTypeface(lightTypeface);
        ok.setTypeface(mediumTypeface);
        cancel.setTypeface(mediumTypeface);
        checkBoxTerms.setTypeface(lightTypeface);

        // The built dialog is stored in the shared field because both button listeners dismiss it
        // through that field.
        dialog = UiHelper.createLineSpacedDialog(summary, 0, (float) 1.3, alert, layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

        // The dialog is centred, and the dim flag is cleared so the screen behind it is not
        // darkened.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The back key or a tap outside also closes the dialog, with the same effect as either
        // button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // OK and CANCEL both just dismiss the dialog; neither one triggers further work.
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });



        dialog.show();
    }


    /**
     * -- A Wrapper Class for the Loan view elements
     */
    public class ViewHolder
    {
        /**
         * A non-static inner class, so each holder keeps a reference to its adapter. One holder is
         * created per inflated row and stored as that row's tag.
         */
        public TextView titleView;
        /**
         * The two alternate row bodies; the expand and collapse listeners switch their visibility
         * together with titleView.
         */
        public RelativeLayout normalView, expandedView;

        public ImageView smallIcon;
        public TextView smallTitleView, smallAmountView;

        public ImageView expandedIcon;
        public TextView expandedStatusLabel, expandedAmountView;

        public TextView descriptionView;

        public TextView dueDateLabel;
        /**
         * These two value fields are EditText in the layout and are cast as such in getView.
         */
        public EditText dueDateView;
        public TextView availableLimitLabel;
        public EditText availableLimitView;

        /**
         * Container for the extra buttons; only product "2" rows that are neither loan-map items
         * nor LOAN_TERM loans show it.
         */
        public LinearLayout extraButtonsLayout;

        public LinearLayout buttonLayout;
        public TextView buttonLabel;

        /**
         * button2 and button3 are wired to top-up and statement only for products "1" and "2";
         * button4 opens the statement.
         */
        public LinearLayout button2Layout, button3Layout, button4Layout;
        public TextView button2Label, button3Label, button4Label;

        public LinearLayout tableLayout;
    }

}
