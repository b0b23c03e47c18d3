/*
 * Shows one of three promotional teaser pages, chosen by the integer passed under
 * "FRAGMENTPOSITION" in the fragment arguments. onCreate reads that position, onCreateView
 * inflates the layout and keeps its views in fields, and onActivityCreated picks the image, texts,
 * colours and highlighted dot for the page and applies them. The fragment lifecycle calls these
 * three in that order, so position and the view fields are set before onActivityCreated reads
 * them. The three dot layouts act as a page indicator: the current page's dot is orange and the
 * others are grey.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ke.co.hfgroup.android.R;

/**
 * Implements a fragment to display the teaser.
 */
public class TeaserFragment extends Fragment {

    /**
     * These are the heading, subheading, accent and body views. accentView only ever gets a
     * background colour and never any text.
     */
    public TextView headingText;
    public TextView subText;
    public TextView accentView;
    public TextView bodyText;

    /**
     * Each teaser page has one indicator dot, and onActivityCreated gives exactly one of them the
     * orange drawable.
     */
    public LinearLayout dotLayout1;
    public LinearLayout dotLayout2;
    public LinearLayout dotLayout3;

    /**
     * The light font is loaded from the app assets and applied to the heading, subheading and
     * body.
     */
    public Typeface typeface;

    /**
     * The drawable id and the three texts for the chosen page are set inside the branch in
     * onActivityCreated and written to the views after it.
     */
    public int imageRes;
    /**
     * The page index is read from the arguments in onCreate, before any view exists.
     */
    public int position;
    public String heading;
    public String subheading;
    public String body;

    public ImageView image;
    public RelativeLayout cardLayout;

    /**
     * Inflates the teaser layout and keeps its views in fields. onActivityCreated(Bundle) writes to all of them,
     * so an id missing from hf_teaser_layout_two ends in a NullPointerException there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.hf_teaser_layout_two, container, false);
        headingText = (TextView) rootView.findViewById(R.id.txt1);
        subText = (TextView) rootView.findViewById(R.id.txt2);
        accentView = (TextView) rootView.findViewById(R.id.txt3);
        bodyText = (TextView) rootView.findViewById(R.id.txt4);

        dotLayout1 = (LinearLayout) rootView.findViewById(R.id.dot1);
        dotLayout2 = (LinearLayout) rootView.findViewById(R.id.dot2);
        dotLayout3 = (LinearLayout) rootView.findViewById(R.id.dot3);

        image = (ImageView) rootView.findViewById(R.id.img);

        cardLayout = (RelativeLayout) rootView.findViewById(R.id.back_teaser);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without arguments, and
        // args.getInt would then throw a NullPointerException.
        Bundle args = getArguments(); //get the fragment position to determine the correct view to display

        // Bundle.getInt returns 0 when the key is absent, so a bundle without FRAGMENTPOSITION
        // shows the payments teaser.
        position = args.getInt("FRAGMENTPOSITION");

    }

    /**
     * Fills the views using position from onCreate and the views from onCreateView. Only 0 and
     * 1 are matched; any other value, negatives included, gets the home savings teaser.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fonts and colours are looked up through getActivity(), which relies on the fragment
        // being attached; that holds during onActivityCreated.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface typefaceRgular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typePragularBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        // Each branch sets the same groups: image and texts, text colours, accent colour, card
        // background and dots. For example, position 1 loads the doctor image, the DEPOSITS
        // subheading, a red tint card and an orange second dot.
        if(position == 0) {
            imageRes = R.drawable.teaser_boss_lady_alt;
            heading = "MAKE";
            subheading = "PAYMENTS";
            body = "Pay for your purchases \nand bills directly from your \naccount using the buy \ngoods and pay bill features. \nWe\u2019ve got you sorted.";

            //set textcolors
            headingText.setTextColor(getActivity().getResources().getColor(R.color.theme_color_22));
            // The subheading stays white on every page; only the heading, accent and body colours
            // change between pages.
            subText.setTextColor(getActivity().getResources().getColor(R.color.color_white));
            accentView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_color_22));
            bodyText.setTextColor(getActivity().getResources().getColor(R.color.color_white));

            //set dots baground resource
            dotLayout1.setBackgroundResource(R.drawable.rounded_orange);
            dotLayout2.setBackgroundResource(R.drawable.rounded_grey);
            dotLayout3.setBackgroundResource(R.drawable.rounded_grey);

            //set card background color
            cardLayout.setBackgroundResource(R.color.darker_shade_tint);

        } else if(position == 1) {
            imageRes = R.drawable.teaser_doctor_alt;
            heading = "MAKE";
            subheading = "DEPOSITS";
            body = "Deposit money into your \nHF account using the Deposit \nicon on the app! \nFast and simple banking.";

            //set textcolors
            headingText.setTextColor(getActivity().getResources().getColor(R.color.darker_shade_tint));
            subText.setTextColor(getActivity().getResources().getColor(R.color.color_white));
            accentView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_color_5));
            bodyText.setTextColor(getActivity().getResources().getColor(R.color.theme_color_5));

            //set card background color
            cardLayout.setBackgroundResource(R.color.red_tint);

            //set dots baground resource
            dotLayout1.setBackgroundResource(R.drawable.rounded_grey);
            dotLayout2.setBackgroundResource(R.drawable.rounded_orange);
            dotLayout3.setBackgroundResource(R.drawable.rounded_grey);
        } else {
            imageRes = R.drawable.teaser_business_lady_alt;
            heading = "SAVE FOR A";
            subheading = "HOME";
            body = "Fast track your home \nownership journey with Nyumba \nYangu savings account. \nEnjoy tax benefits and earn \ninterest on your savings!";

            //set textcolors
            headingText.setTextColor(getActivity().getResources().getColor(R.color.darker_shade_tint));
            subText.setTextColor(getActivity().getResources().getColor(R.color.color_white));
            accentView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_color_5));
            bodyText.setTextColor(getActivity().getResources().getColor(R.color.theme_color_5));

            //set card background color
            cardLayout.setBackgroundResource(R.color.blue_tint);

            //set dots baground resource
            dotLayout1.setBackgroundResource(R.drawable.rounded_grey);
            dotLayout2.setBackgroundResource(R.drawable.rounded_grey);
            dotLayout3.setBackgroundResource(R.drawable.rounded_orange);
        }

        //set text typeface
        headingText.setTypeface(typeface);
        subText.setTypeface(typeface);
        bodyText.setTypeface(typeface);

        //set padding
        headingText.setPadding(0, 0, 0, 0);
        // Padding is cleared on the heading, accent and body, while subText keeps the padding from
        // the layout.
        accentView.setPadding(0, 0, 0, 0);
        bodyText.setPadding(0, 0, 0, 0);

        //set letterspacing
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing is measured in ems. A value of 0.65 adds about two thirds of the text
            // size between heading and subheading letters, while the body gets a slight 0.01.
            headingText.setLetterSpacing(0.65f);
            subText.setLetterSpacing(0.65f);
            bodyText.setLetterSpacing(0.01f);
        }

        // These are set after the branch so every page shares one write path, and the body strings
        // keep their embedded line breaks.
        image.setImageResource(imageRes);
        headingText.setText(heading);
        subText.setText(subheading);
        bodyText.setText(body);

    }
}
