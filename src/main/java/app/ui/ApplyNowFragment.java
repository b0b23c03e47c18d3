/*
 * Shows the apply-now screen, whose title and main button depend on HomeActivity.userLoggedIn. For
 * a logged-in user, a tap loads products into the shared ContactMeFragment.contactProducts list
 * and then opens the product contact form; otherwise the tap opens the account-opening activity.
 * onCreate loads the font and onCreateView binds the views, and onActivityCreated styles and wires
 * them, so it relies on both earlier steps. Loading runs in the ProductsLoader AsyncTask, which
 * hands control back through startApplyNow when it ends.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.OpenAccountActivity;
import ke.co.hfgroup.android.ProductContactMeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;

public class ApplyNowFragment extends Fragment {

    /**
     * These views are bound in onCreateView and are null until then. onActivityCreated uses them.
     */
    public RelativeLayout applyNowLayout;
    public RelativeLayout personalBankingLayout;
    public RelativeLayout businessBankingLayout;
  public TextView applyNowButtonLabel;
  public TextView applyNowTitle;
  public TextView personalBankingLabel;
  public TextView businessBankingLabel;

  /**
   * Loaded from assets in onCreate and applied to all four labels.
   */
  public Typeface regular;
    /**
     * Set in onActivityCreated. onResume sets it only when it is still null.
     */
    public MyApplication app;

    public ApplyNowFragment() {
        new ArrayList<>();
    }

    /**
     * Static forwarders to the instance methods. ProductsLoader.onPostExecute reaches
     * openApplyNowContact through startApplyNow, and the logged-out click uses startOpenAccount.
     */
    public static void startLoadProducts(ApplyNowFragment fragment) {
        fragment.loadProducts();
    }

    public static void startOpenAccount(ApplyNowFragment fragment) {
        fragment.openAccount();
    }

    public static void startApplyNow(ApplyNowFragment fragment) {
        fragment.openApplyNowContact();
    }

  @Override
  public void onResume() {
    super.onResume();
    if(app == null) {
      app = (MyApplication) getActivity().getApplication();
    }
  }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.apply_now_fragment, container, false);

        //Assign the views
        applyNowLayout = (RelativeLayout) view.findViewById(R.id.link_apply_now);
        personalBankingLayout = (RelativeLayout) view.findViewById(R.id.link_personal_banking);
        businessBankingLayout = (RelativeLayout) view.findViewById(R.id.link_business_banking);
        applyNowButtonLabel = (TextView) view.findViewById(R.id.link_apply_now_label);
        applyNowTitle = (TextView) view.findViewById(R.id.label_apply_now);
        personalBankingLabel = (TextView) view.findViewById(R.id.label_personal_banking);
        businessBankingLabel = (TextView) view.findViewById(R.id.label_business_banking);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();

        applyNowTitle.setTypeface(regular);
        applyNowButtonLabel.setTypeface(regular);
        personalBankingLabel.setTypeface(regular);
        businessBankingLabel.setTypeface(regular);
        applyNowTitle.setLineSpacing(0, 1.3f);
        personalBankingLabel.setLineSpacing(0, 1.3f);
        businessBankingLabel.setLineSpacing(0, 1.3f);


        // This check sets the text once. The click handler checks userLoggedIn again at tap time,
        // so the action follows the login state at the moment of the tap.
        if (HomeActivity.userLoggedIn) {
            applyNowTitle.setText("Apply for a card, product or send us a message...");
            applyNowButtonLabel.setText("APPLY NOW");
        } else {
            applyNowTitle.setText("Let us be part of your journey to financial freedom...");
            applyNowButtonLabel.setText("OPEN ACCOUNT");
        }

        applyNowLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (HomeActivity.userLoggedIn) {
                            // Load the products, then open the contact form
                            new ProductsLoader().execute();
                        } else {
                            //launch open account activity
                            startOpenAccount(ApplyNowFragment.this);
                        }
                    }
                });

        personalBankingLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });

        businessBankingLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Reads the stored dialing code, which defaults to "254". It sets the contact screen's static
     * values (product spinner shown, "Apply Now" preselected and used as title) before starting
     * ProductContactMeActivity, so they are in place when that activity starts.
     */
    public final void openApplyNowContact() {

      try {
        String prefCountry = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).getString("PS_USER_DIALING_CODE", "254");
        if (prefCountry.equals("250") || prefCountry.equals("256") || prefCountry.equals("255")
          || prefCountry.equals("257")) {
          ContactMeFragment.showProductSpinner = true;
          ContactMeFragment.selectedProductId = "Apply Now";
          ProductContactMeActivity.title = "Apply Now";
          Intent intent = new Intent(getActivity(), ProductContactMeActivity.class);
          startActivity(intent, null);
        } else {
          ContactMeFragment.showProductSpinner = true;
          ContactMeFragment.selectedProductId = "Apply Now";
          ProductContactMeActivity.title = "Apply Now";
          Intent intent = new Intent(getActivity(), ProductContactMeActivity.class);
          startActivity(intent, null);
        }
      } catch (Exception e) {
      }


    }

    /**
     * A new ProductsLoader is made on each call, because an AsyncTask instance can be executed
     * only once.
     */
    public final void loadProducts() {
      new ProductsLoader().execute();
    }

    public final void openAccount() {
        Intent intent = new Intent(getActivity(), OpenAccountActivity.class);
        startActivity(intent, null);
    }

    /**
     * onPreExecute clears the shared ContactMeFragment.contactProducts list on the UI thread,
     * doInBackground collects products into its own list and onPostExecute refills the shared list
     * on the UI thread. onPostExecute opens the contact form whatever the outcome,
     * because every path returns null and the result is not read.
     */
    public class ProductsLoader extends AsyncTask<String, Object, Boolean> {
        /**
         * Created and shown in onPreExecute, and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog;
        /**
         * Filled on the background thread. It is copied into the shared list only in
         * onPostExecute, on the UI thread.
         */
        private final ArrayList<ProductItem> loadedProducts = new ArrayList<>();

        @Override
        public Boolean doInBackground(String... params) {
            try {
                JSONObject response = ServiceRequests.fetchApplyNowProducts(getActivity());
                // Products are read only when STATUS is 1. Any other status leaves loadedProducts
                // empty, and the form still opens with no products.
                if (response.getInt("STATUS") == 1) {
                    JSONArray dataArray = response.getJSONArray("DATA");


                    //Loop through products and create a product item
                    for(int i=0; i< dataArray.length(); i++) {
                        JSONObject productjson =  dataArray.getJSONObject(i);
                        // Each product object uses keys "1" to "4" for id, name, code and active
                        // flag.
                        long productId = productjson.getLong("1");
                        String productName = productjson.getString("2");
                        String productCode = productjson.getString("3");
                        int active = productjson.getInt("4");


                        // Only the id, name and code are given; the other text arguments are empty
                        // strings.
                        ProductItem product = new ProductItem(productId, productName, "", productCode, "", "", "");
                        // Only a value of exactly 1 marks a product active. For example, 0 or 2
                        // gives false.
                        if(active == 1) {
                            product.active = true;
                        } else {
                            product.active = false;
                        }

                        loadedProducts.add(product);
                    }
                }
            } catch (IOException e) {
                return null;
            } catch (JSONException e) {
                return null;
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Cleared on the UI thread before the background work starts, so the contact form
            // cannot show products from an earlier run.
            ContactMeFragment.contactProducts.clear();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            try {
                // Any exception from checking or dismissing the dialog is caught here, so
                // publishing the products and opening the form still run.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            // The shared list is replaced with exactly this run's products.
            ContactMeFragment.contactProducts.clear();
            ContactMeFragment.contactProducts.addAll(loadedProducts);
            startApplyNow(ApplyNowFragment.this);
        }
    }

}
