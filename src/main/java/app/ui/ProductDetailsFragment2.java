/*
 * Fragment showing one product's benefits and requirements, taken from the static
 * ProductDetailsFragment3.productList at the index passed in the CATPOS argument. onCreate loads
 * the fonts and onCreateView finds the views; onActivityCreated, which runs after both, fills
 * them. The item's description and reference strings are each parsed as a JSON array whose entries
 * are joined with HTML line breaks, and a section is hidden when its string is null, empty or not
 * a valid array. The apply button sets static fields on ContactMeFragment and
 * ProductContactMeActivity before starting that activity.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.ProductContactMeActivity;
import ke.co.hfgroup.android.ProductDetailsActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductDetailsFragment2 extends Fragment {

    public int position;
    public MyApplication app;
    public Typeface regularTypeface;
    public TextView benefitsText;
    public TextView requirementsText;
    public TextView benefitsLabel;
    public TextView requirementsLabel;
    public TextView applyLabel;
    public LinearLayout applyButton;
    public Typeface lightTypeface;

    public ProductDetailsFragment2() {
        // Holds 1 until onActivityCreated(Bundle) reads CATPOS.
        position = 1;
        ArrayList<String> homePageCards = new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout containing a title and body text.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.product_details_fragment, container, false);

        benefitsText = (TextView) rootView
                .findViewById(R.id.benefits);

        requirementsText = (TextView) rootView
                .findViewById(R.id.reqs);

        benefitsLabel = (TextView) rootView
                .findViewById(R.id.benefits_label);

        requirementsLabel = (TextView) rootView
                .findViewById(R.id.reqs_label);

        applyLabel = (TextView) rootView
                .findViewById(R.id.link_apply_label);

        applyButton = (LinearLayout) rootView
                .findViewById(R.id.link_apply_now);


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Resources myResources = getResources();
        int downSampleWidth = myResources.getInteger(R.integer.down_sample_image_width_news_slider);

        // getActivity() is already attached when onCreate runs, so its assets can be read here.
        lightTypeface = Typeface
                .createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        regularTypeface = Typeface
                .createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }



    @Override
    public void onResume()
    {
        super.onResume();

        // onActivityCreated runs before onResume and sets app, so this assignment only acts if app
        // is still null by then.
        if(app==null)
        {
            app = (MyApplication) this.getActivity().getApplication();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null; a missing CATPOS key makes getInt return 0, which
        // selects the first product.
        position = getArguments().getInt("CATPOS");

        // position must be a valid index into the static productList that ProductDetailsFragment3
        // fills.
        ProductItem item = ProductDetailsFragment3.productList.get(position);

        app = (MyApplication) this.getActivity().getApplication();

        // Body texts use the light face and section headers the regular face, both loaded in
        // onCreate.
        benefitsText.setTypeface(lightTypeface);
        requirementsText.setTypeface(lightTypeface);


        benefitsLabel.setTypeface(regularTypeface);
        requirementsLabel.setTypeface(regularTypeface);
        applyLabel.setTypeface(lightTypeface);

        // No extra pixels, 1.8 times the normal line height.
        benefitsText.setLineSpacing(0.0F, 1.8F);
        requirementsText.setLineSpacing(0.0F, 1.8F);

        String bl = "";
        String rl = "";

        // The description must hold a JSON array of strings; for example ["Low fees","Free card"]
        // becomes "Low fees<br/>Free card", which Html.fromHtml shows as two lines.
        if(item.description!=null && !item.description.equals(""))
        {
            try
            {
                JSONArray jA = new JSONArray(item.description);
                for(int i=0; i<jA.length(); i++)
                {
                    // The first entry starts the text and each later one is prefixed with a break,
                    // so the text never starts with an empty line.
                    if(i==0)
                    {
                        bl = jA.getString(i);
                    }
                    else
                    {
                        bl += "<br/>"+jA.getString(i);
                    }
                }

                // An empty array skips the loop, so the section is shown with empty text rather
                // than hidden.
                benefitsText.setText(Html.fromHtml(bl));
                benefitsLabel.setVisibility(View.VISIBLE);
                benefitsText.setVisibility(View.VISIBLE);
            }
            catch(JSONException e)
            {
                // Text that is not a JSON array hides the label and body together instead of
                // showing raw text.
                benefitsLabel.setVisibility(View.GONE);
                benefitsText.setVisibility(View.GONE);
            }
        }
        else
        {
            benefitsLabel.setVisibility(View.GONE);
            benefitsText.setVisibility(View.GONE);
        }


        // Same parsing and hiding rules as the benefits block, applied to reference for the
        // requirements section.
        if(item.reference!=null && !item.reference.equals(""))
        {
            try
            {
                JSONArray jA = new JSONArray(item.reference);
                for(int i=0; i<jA.length(); i++)
                {
                    if(i==0)
                    {
                        rl = jA.getString(i);
                    }
                    else
                    {
                        rl += "<br/>"+jA.getString(i);
                    }
                }

                requirementsText.setText(Html.fromHtml(rl));
                requirementsLabel.setVisibility(View.VISIBLE);
                requirementsText.setVisibility(View.VISIBLE);
            }
            catch(JSONException e)
            {
                requirementsText.setVisibility(View.GONE);
                requirementsLabel.setVisibility(View.GONE);
            }
        }
        else
        {
            requirementsText.setVisibility(View.GONE);
            requirementsLabel.setVisibility(View.GONE);
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These statics are assigned before startActivity, so they are in place when the
                // new activity starts; a productName of "Home Loan" gives the title "Apply for
                // Home Loan".
                ContactMeFragment.showProductSpinner = false;
                ContactMeFragment.selectedProductId = ProductDetailsActivity.productName;
                String title = "Apply for "+ProductDetailsActivity.productName;
                ProductContactMeActivity.title = title;
                Intent inputActivity = new Intent(getActivity(), ProductContactMeActivity.class);
                // Starts the activity with no options bundle.
                ProductDetailsFragment2.this.startActivity(inputActivity, null);
            }
        });
    }


}
