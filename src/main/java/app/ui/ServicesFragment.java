/*
 * Fills a grid of up to nine service shortcuts with icons, labels and click handlers. The
 * session's country code picks the set first, and the service-category id from the fragment
 * arguments is used only when no code matches. The lifecycle order matters: onCreate loads the
 * light typeface, onCreateView inflates the layout and binds every slot view into the public
 * fields, and onActivityCreated then styles and fills those fields. onActivityCreated would fail
 * if it ran before the other two. Each click handler is its own listener class built with this
 * fragment. openLoadCardScreen offers a static route to openLoadCardActivity.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ke.co.hfgroup.android.LoadOtherCardActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class ServicesFragment extends Fragment
{
    /**
     * Cast of the hosting activity's Application, set in onActivityCreated and again in onResume
     * if still null. Its session supplies the country code that picks the menu.
     */
    public MyApplication application;
    /**
     * Read from the "SVCCATID" argument. It is consulted only when the country code matches none
     * of the four coded branches, and only the values 1, 4 and 5 produce a menu.
     */
    public int serviceCategoryId;
    /**
     * Label slots 1 to 10 are bound in onCreateView, and all ten get the light face and letter
     * spacing. The branches below write text into labels 1 to 9 at most.
     */
    public TextView optionLabel1;
    public TextView optionLabel2;
    public TextView optionLabel3;
    public TextView optionLabel4;
    public TextView optionLabel5;
    public TextView optionLabel6;
    public TextView optionLabel7;
    public TextView optionLabel8;
    public TextView optionLabel9;
    public TextView optionLabel10;
    /**
     * Clickable containers for slots 1 to 9. Every branch sets a listener and VISIBLE on exactly
     * the slots it fills and on no others.
     */
    public LinearLayout optionLink1;
    public LinearLayout optionLink2;
    public LinearLayout optionLink3;
    public LinearLayout optionLink4;
    public LinearLayout optionLink5;
    public LinearLayout optionLink6;
    public LinearLayout optionLink7;
    public LinearLayout optionLink8;
    public LinearLayout optionLink9;
    /**
     * In every branch the number of dividers shown is ceil(slots / 2) - 1: 9 slots show 4, 8 or 7
     * slots show 3, 5 slots show 2 and 4 slots show 1. Adding or removing a slot can therefore
     * change which dividers must be shown.
     */
    public LinearLayout separatorRow1;
    public LinearLayout separatorRow2;
    public LinearLayout separatorRow3;
    public LinearLayout separatorRow4;
    public ImageView optionImage1;
    public ImageView optionImage2;
    public ImageView optionImage3;
    public ImageView optionImage4;
    public ImageView optionImage5;
    public ImageView optionImage6;
    public ImageView optionImage7;
    public ImageView optionImage8;
    public ImageView optionImage9;
    /**
     * Created in onCreate, which the lifecycle runs before onActivityCreated, so it is ready when
     * the labels are styled.
     */
    public Typeface lightTypeface;
    
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Input
     * such as the category id travels in the arguments Bundle instead.
     */
    public ServicesFragment()
    {
    }

    /**
     * Static route to openLoadCardActivity on the given fragment instance.
     */
    public static void openLoadCardScreen(ServicesFragment homeAdapter)
    {
        homeAdapter.openLoadCardActivity();
    }

    public final void openLoadCardActivity()
    {
        // getActivity() serves as the context for this explicit intent, so the fragment must be
        // attached when this runs.
        Intent intent = new Intent(getActivity(), LoadOtherCardActivity.class);
        // Passing null options behaves like the one-argument startActivity.
        startActivity(intent, null);
    }

    /**
     * Runs after onCreateView, so every view field is already bound. The country code is tested
     * against four codes in a fixed order before the category id, and the first match wins, so a
     * session with one of those codes never sees a category menu. If nothing matches, this method
     * gives no slot an icon, text, listener or visibility change.
     */
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        application = (MyApplication)getActivity().getApplication();
        // Bundle.getInt returns 0 when the key is absent, and 0 matches no category branch. A
        // fragment created without an arguments Bundle makes getArguments() return null, so this
        // line would throw.
        serviceCategoryId = getArguments().getInt("SVCCATID");
        // All ten labels get the light face before any text is set, whichever branch runs
        // afterwards.
        optionLabel1.setTypeface(lightTypeface);
        optionLabel2.setTypeface(lightTypeface);
        optionLabel3.setTypeface(lightTypeface);
        optionLabel4.setTypeface(lightTypeface);
        optionLabel5.setTypeface(lightTypeface);
        optionLabel6.setTypeface(lightTypeface);
        optionLabel7.setTypeface(lightTypeface);
        optionLabel8.setTypeface(lightTypeface);
        optionLabel9.setTypeface(lightTypeface);
        optionLabel10.setTypeface(lightTypeface);
        int sdkVersion = Build.VERSION.SDK_INT;
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing
        // instead of calling a missing method.
        if(sdkVersion >= 21)
        {
            optionLabel1.setLetterSpacing(0.1F);
            optionLabel2.setLetterSpacing(0.1F);
            optionLabel3.setLetterSpacing(0.1F);
            optionLabel4.setLetterSpacing(0.1F);
            optionLabel5.setLetterSpacing(0.1F);
            optionLabel6.setLetterSpacing(0.1F);
            optionLabel7.setLetterSpacing(0.1F);
            optionLabel8.setLetterSpacing(0.1F);
            optionLabel9.setLetterSpacing(0.1F);
            optionLabel10.setLetterSpacing(0.1F);
        }
        // Codes are compared as strings. getSession() and its countryCode must be non-null, or
        // equals throws here. Each else-if fetches the session again rather than caching it.
        if(application.getSession().countryCode.equals("250"))
        {
            // Seven slots and three dividers. Labels in the four country branches and in category
            // 1 are upper-cased at runtime with the default locale, while categories 4 and 5 keep
            // mixed case.
            optionImage1.setImageResource(R.drawable.service_tigo_cash);
            optionLabel1.setText("Tigo Pesa".toUpperCase());
            // Each listener is a separate class constructed with this fragment.
            optionLink1.setOnClickListener(new StartMpesaListener(this));
            optionImage2.setImageResource(R.drawable.service_mtn_money);
            optionLabel2.setText("MTN Money".toUpperCase());
            optionLink2.setOnClickListener(new StartMpesaListener2(this));
            optionImage3.setImageResource(R.drawable.service_pay_bill_alt);
            optionLabel3.setText("Pay Bill".toUpperCase());
            optionLink3.setOnClickListener(new StartBillersClickListener(this));
            optionImage4.setImageResource(R.drawable.service_buy_airtime_alt);
            optionLabel4.setText("Buy Airtime".toUpperCase());
            optionLink4.setOnClickListener(new AirtimeListener(this));
            optionImage5.setImageResource(R.drawable.service_ift);
            optionLabel5.setText("Transfer Cash".toUpperCase());
            optionLink5.setOnClickListener(new OpenRecipientsListener(this));
            // Here the label is set before the image. Order within a slot does not matter because
            // each call touches a different view.
            optionLabel6.setText("Withdraw".toUpperCase());
            optionImage6.setImageResource(R.drawable.service_withdraw_agent_alt);
            optionLink6.setOnClickListener(new WithdrawClickListener4(this));
            optionImage7.setImageResource(R.drawable.service_balance);
            optionLabel7.setText("Balance".toUpperCase());
            optionLink7.setOnClickListener(new Set250BalanceListener(this));
            // Nothing in this method ever hides a slot.
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            optionLink5.setVisibility(View.VISIBLE);
            optionLink6.setVisibility(View.VISIBLE);
            optionLink7.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
            separatorRow2.setVisibility(View.VISIBLE);
            separatorRow3.setVisibility(View.VISIBLE);
        } else
        if(application.getSession().countryCode.equals("257"))
        {
            // Five slots and two dividers, with balance and statement first.
            optionImage1.setImageResource(R.drawable.service_balance);
            optionLabel1.setText("Balance".toUpperCase());
            optionLink1.setOnClickListener(new OpenBalanceListener(this));
            optionImage2.setImageResource(R.drawable.service_statement);
            optionLabel2.setText("Statement".toUpperCase());
            optionLink2.setOnClickListener(new OpenAnalyticsListener(this));
            optionImage3.setImageResource(R.drawable.service_ift);
            optionLabel3.setText("Transfer Cash".toUpperCase());
            optionLink3.setOnClickListener(new Set257TransferCashListener(this));
            optionImage4.setImageResource(R.drawable.service_buy_airtime_alt);
            optionLabel4.setText("Buy Airtime".toUpperCase());
            optionLink4.setOnClickListener(new Set257BuyAirtimeListener(this));
            optionImage5.setImageResource(R.drawable.service_withdraw_agent_alt);
            optionLabel5.setText("IWACU".toUpperCase());
            optionLink5.setOnClickListener(new WithdrawClickListener3(this));
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            optionLink5.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
            separatorRow2.setVisibility(View.VISIBLE);
        } else
        if(application.getSession().countryCode.equals("255"))
        {
            // Eight slots and three dividers, the most of any country branch.
            optionImage1.setImageResource(R.drawable.service_buy_airtime_alt);
            optionLabel1.setText("Buy Airtime".toUpperCase());
            optionLink1.setOnClickListener(new AirtimeOpenListener(this));
            optionImage2.setImageResource(R.drawable.service_balance);
            optionLabel2.setText("Balance".toUpperCase());
            optionLink2.setOnClickListener(new BalanceEnquiryClickListener(this));
            optionImage3.setImageResource(R.drawable.service_pay_bill_alt);
            optionLabel3.setText("Pay Bill".toUpperCase());
            optionLink3.setOnClickListener(new InitializeBillersListener(this));
            optionImage4.setImageResource(R.drawable.service_ift);
            optionLabel4.setText("Transfer Cash".toUpperCase());
            optionLink4.setOnClickListener(new RecipientsClickListener(this));
            optionImage5.setImageResource(R.drawable.service_mpesa_alt);
            optionLabel5.setText("M-PESA".toUpperCase());
            optionLink5.setOnClickListener(new OpenMpesaListener(this));
            optionImage6.setImageResource(R.drawable.service_airtel_money);
            optionLabel6.setText("Airtel Money".toUpperCase());
            optionLink6.setOnClickListener(new MpesaClickListener2(this));
            optionImage7.setImageResource(R.drawable.service_tigo_cash);
            optionLabel7.setText("Tigo Pesa".toUpperCase());
            optionLink7.setOnClickListener(new OpenMpesaListener2(this));
            optionLabel8.setText("Withdraw".toUpperCase());
            optionImage8.setImageResource(R.drawable.service_withdraw_agent_alt);
            optionLink8.setOnClickListener(new Set255WithdrawListener(this));
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            optionLink5.setVisibility(View.VISIBLE);
            optionLink6.setVisibility(View.VISIBLE);
            optionLink7.setVisibility(View.VISIBLE);
            optionLink8.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
            separatorRow2.setVisibility(View.VISIBLE);
            separatorRow3.setVisibility(View.VISIBLE);
        } else
        if(application.getSession().countryCode.equals("256"))
        {
            // Seven slots and three dividers, the same shape as the "250" branch with the services
            // in a different order.
            optionImage1.setImageResource(R.drawable.service_mtn_money);
            optionLabel1.setText("MTN Money".toUpperCase());
            optionLink1.setOnClickListener(new MtnPaymentClickListener(this));
            optionImage2.setImageResource(R.drawable.service_airtel_money);
            optionLabel2.setText("Airtel Money".toUpperCase());
            optionLink2.setOnClickListener(new MpesaLaunchListener(this));
            optionImage3.setImageResource(R.drawable.service_buy_airtime_alt);
            optionLabel3.setText("Buy Airtime".toUpperCase());
            optionLink3.setOnClickListener(new AirtimeNavigationClickListener(this));
            optionImage4.setImageResource(R.drawable.service_balance);
            optionLabel4.setText("Balance".toUpperCase());
            optionLink4.setOnClickListener(new BalanceEnquiryClickListener2(this));
            optionImage5.setImageResource(R.drawable.service_pay_bill_alt);
            optionLabel5.setText("Pay Bill".toUpperCase());
            optionLink5.setOnClickListener(new InitializeBillersClickListener2(this));
            optionImage6.setImageResource(R.drawable.service_ift);
            optionLabel6.setText("Transfer Cash".toUpperCase());
            optionLink6.setOnClickListener(new RecipientsIntentListener(this));
            optionLabel7.setText("Withdraw".toUpperCase());
            optionImage7.setImageResource(R.drawable.service_withdraw_agent_alt);
            optionLink7.setOnClickListener(new WithdrawClickListener(this));
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            optionLink5.setVisibility(View.VISIBLE);
            optionLink6.setVisibility(View.VISIBLE);
            optionLink7.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
            separatorRow2.setVisibility(View.VISIBLE);
            separatorRow3.setVisibility(View.VISIBLE);
        } else
        if(serviceCategoryId == 1)
        {
            // Category 1 is the only branch that fills slot 9 and shows the fourth divider, giving
            // nine slots in all.
            optionImage1.setImageResource(R.drawable.service_pay_till_alt);
            optionLabel1.setText("Buy Goods".toUpperCase());
            optionLink1.setOnClickListener(new BillPaymentClickListener4(this));
            optionImage2.setImageResource(R.drawable.service_pay_bill_alt);
            optionLabel2.setText("Pay Bill".toUpperCase());
            optionLink2.setOnClickListener(new InitBillersClickListener(this));
            optionImage3.setImageResource(R.drawable.service_mpesa_alt);
            optionLabel3.setText("Send to M-PESA".toUpperCase());
            optionLink3.setOnClickListener(new MpesaClickListener(this));
            optionImage4.setImageResource(R.drawable.service_buy_airtime_alt);
            optionLabel4.setText("Buy Airtime".toUpperCase());
            optionLink4.setOnClickListener(new SetCat1BuyAirtimeListener(this));
            optionLabel5.setText("Transfer Cash".toUpperCase());
            optionImage5.setImageResource(R.drawable.service_ift);
            optionLink5.setOnClickListener(new RecipientsClickListener2(this));
            optionImage6.setImageResource(R.drawable.service_withdraw_agent_alt);
            optionLabel6.setText("Withdraw Cash".toUpperCase());
            optionLink6.setOnClickListener(new StartWithdrawListener(this));
            optionLabel7.setText("Load Card".toUpperCase());
            optionImage7.setImageResource(R.drawable.service_load_card_alt);
            optionLink7.setOnClickListener(new ResetPasscodeListener(this));
            optionLabel8.setText("School Fees".toUpperCase());
            optionImage8.setImageResource(R.drawable.service_lipakaro_alt);
            optionLink8.setOnClickListener(new StartSchoolsClickListener(this));
            optionLabel9.setText("Buy Float".toUpperCase());
            optionImage9.setImageResource(R.drawable.service_buy_float_alt);
            optionLink9.setOnClickListener(new BuyFloatListener(this));
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            optionLink5.setVisibility(View.VISIBLE);
            optionLink6.setVisibility(View.VISIBLE);
            optionLink7.setVisibility(View.VISIBLE);
            optionLink8.setVisibility(View.VISIBLE);
            optionLink9.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
            separatorRow2.setVisibility(View.VISIBLE);
            separatorRow3.setVisibility(View.VISIBLE);
            separatorRow4.setVisibility(View.VISIBLE);
        } else
        if(serviceCategoryId == 4)
        {
            // Category 4 uses only drawables without the _alt suffix and leaves its labels in
            // mixed case. Five slots need two dividers.
            optionImage1.setImageResource(R.drawable.service_mpesa);
            optionLabel1.setText("Send to M-PESA");
            optionLink1.setOnClickListener(new MpesaStartClickListener(this));
            optionImage2.setImageResource(R.drawable.service_ift);
            optionLabel2.setText("Transfer Cash");
            optionLink2.setOnClickListener(new UserRecipientsOpenListener(this));
            optionImage3.setImageResource(R.drawable.service_eft);
            optionLabel3.setText("Bank Transfer");
            optionLink3.setOnClickListener(new RecipientsNavigationListener(this));
            optionImage4.setImageResource(R.drawable.service_load_card);
            optionLabel4.setText("Load Card");
            optionLink4.setOnClickListener(new ResetClickListener(this));
            optionImage5.setImageResource(R.drawable.service_swift);
            optionLabel5.setText("SWIFT");
            optionLink5.setOnClickListener(new RecipientsOpenListener(this));
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            optionLink5.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
            separatorRow2.setVisibility(View.VISIBLE);
        } else
        if(serviceCategoryId == 5)
        {
            // Category 5 fills four slots, the fewest of any branch, so one divider is enough.
            optionLabel1.setText("Withdraw at MPESA");
            optionImage1.setImageResource(R.drawable.service_mpesa);
            optionLink1.setOnClickListener(new BillPaymentClickListener(this));
            optionLabel2.setText("M-PESA Merchant");
            optionImage2.setImageResource(R.drawable.service_mpesa);
            optionLink2.setOnClickListener(new BillPaymentClickListener2(this));
            optionLabel3.setText("Withdraw at Acme");
            optionImage3.setImageResource(R.drawable.service_withdraw_agent);
            optionLink3.setOnClickListener(new OpenWithdrawListener(this));
            optionLabel4.setText("ATM");
            optionImage4.setImageResource(R.drawable.service_withdraw_atm);
            optionLink4.setOnClickListener(new WithdrawClickListener2(this));
            optionLink1.setVisibility(View.VISIBLE);
            optionLink2.setVisibility(View.VISIBLE);
            optionLink3.setVisibility(View.VISIBLE);
            optionLink4.setVisibility(View.VISIBLE);
            separatorRow1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the fragment is attached and before onCreateView, so getActivity() is available
     * and the typeface is ready for onActivityCreated.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
        // Loaded from the app's assets once per fragment instance and kept in a field for
        // onActivityCreated.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public void onResume()
    {
        super.onResume();
        // onActivityCreated normally sets application first, so this guard matters only if the
        // field is still null when the fragment resumes.
        if(application == null)
        {
            application = (MyApplication)getActivity().getApplication();
        }
    }

    /**
     * Binds each slot's image, label, divider and link views into the fields that
     * onActivityCreated later fills. The casts assume the layout's view types. findViewById
     * returns null for a missing id, which surfaces later as a failure when that field is used.
     */
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        ViewGroup rootView;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself. Attaching it here as well would give the view a parent too early.
        rootView = (ViewGroup)layoutinflater.inflate(R.layout.services_fragment_alt, viewgroup, false);
        optionImage1 = (ImageView)rootView.findViewById(R.id.image_option_1);
        optionImage2 = (ImageView)rootView.findViewById(R.id.image_option_2);
        optionImage3 = (ImageView)rootView.findViewById(R.id.image_option_3);
        optionImage4 = (ImageView)rootView.findViewById(R.id.image_option_4);
        optionImage5 = (ImageView)rootView.findViewById(R.id.image_option_5);
        optionImage6 = (ImageView)rootView.findViewById(R.id.image_option_6);
        optionImage7 = (ImageView)rootView.findViewById(R.id.image_option_7);
        optionImage8 = (ImageView)rootView.findViewById(R.id.image_option_8);
        optionImage9 = (ImageView)rootView.findViewById(R.id.image_option_9);
        rootView.findViewById(R.id.image_option_10);
        rootView.findViewById(R.id.image_option_11);
        rootView.findViewById(R.id.image_option_12);
        optionLabel1 = (TextView)rootView.findViewById(R.id.label_option_1);
        optionLabel2 = (TextView)rootView.findViewById(R.id.label_option_2);
        optionLabel3 = (TextView)rootView.findViewById(R.id.label_option_3);
        optionLabel4 = (TextView)rootView.findViewById(R.id.label_option_4);
        optionLabel5 = (TextView)rootView.findViewById(R.id.label_option_5);
        optionLabel6 = (TextView)rootView.findViewById(R.id.label_option_6);
        optionLabel7 = (TextView)rootView.findViewById(R.id.label_option_7);
        optionLabel8 = (TextView)rootView.findViewById(R.id.label_option_8);
        optionLabel9 = (TextView)rootView.findViewById(R.id.label_option_9);
        optionLabel10 = (TextView)rootView.findViewById(R.id.label_option_10);
        rootView.findViewById(R.id.label_option_11);
        rootView.findViewById(R.id.label_option_12);
        separatorRow1 = (LinearLayout)rootView.findViewById(R.id.separator_row_1);
        separatorRow2 = (LinearLayout)rootView.findViewById(R.id.separator_row_2);
        separatorRow3 = (LinearLayout)rootView.findViewById(R.id.separator_row_3);
        separatorRow4 = (LinearLayout)rootView.findViewById(R.id.separator_row_4);
        rootView.findViewById(R.id.separator_row_5);
        rootView.findViewById(R.id.layout_first_row);
        // The listeners and visibility set in onActivityCreated act on these containers.
        optionLink1 = (LinearLayout)rootView.findViewById(R.id.link_option_1);
        optionLink2 = (LinearLayout)rootView.findViewById(R.id.link_option_2);
        optionLink3 = (LinearLayout)rootView.findViewById(R.id.link_option_3);
        optionLink4 = (LinearLayout)rootView.findViewById(R.id.link_option_4);
        optionLink5 = (LinearLayout)rootView.findViewById(R.id.link_option_5);
        optionLink6 = (LinearLayout)rootView.findViewById(R.id.link_option_6);
        optionLink7 = (LinearLayout)rootView.findViewById(R.id.link_option_7);
        optionLink8 = (LinearLayout)rootView.findViewById(R.id.link_option_8);
        optionLink9 = (LinearLayout)rootView.findViewById(R.id.link_option_9);
        rootView.findViewById(R.id.link_option_10);
        rootView.findViewById(R.id.link_option_11);
        rootView.findViewById(R.id.link_option_12);
        return rootView;
    }
}
