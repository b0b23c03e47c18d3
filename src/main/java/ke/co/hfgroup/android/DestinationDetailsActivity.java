/*
 * Shows the details of the Destination held in the static field destination as a ListView. The
 * list's header holds an image pager, the description, the location with its formatted price, and
 * links for calling, email, sharing, the loan calculator and reviews. The comma-separated image
 * list is parsed into the static imageUrls, and the nested pager fragments read from it by
 * position. onResume starts a slideshow that flips the pager every 10 seconds, and onPause cancels
 * it. The options menu shows a map action only when the destination has usable coordinates.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import app.ui.AppUtils;
import app.ui.CallClickListener;
import app.ui.Constants;
import app.ui.Destination;
import app.ui.DestinationClickListener;
import app.ui.DialogDismissListener3;
import app.ui.DialogTouchListener;
import app.ui.EmailClickListener2;
import app.ui.LinkOpenClickListener;
import app.ui.NoOpClickListener2;
import app.ui.OpenImagesClickListener;
import app.ui.ShowDialogClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import androidx.appcompat.app.ActionBar;

public class DestinationDetailsActivity extends AppCompatActivity {

    /**
     * This must be assigned before the activity starts, because onCreate and onCreateOptionsMenu
     * read it without a null check; DestinationImagesActivity and DestinationMapFragment also read
     * it.
     */
    public static Destination destination;
    public Context context;
    Toolbar toolbar;
    public ActionBar actionBar;
    public Typeface regularFont, lightFont;
    /**
     * A US-locale number format with ',' as the grouping separator, used for the price; for
     * example 2500000 is shown as "2,500,000".
     */
    public DecimalFormat df;
    public ListView reviewsList;
    public TextView mortgageDescriptionText, mortgageLocationText;
    public LinearLayout
            addReviewLayout,
            calculatorLayout, callLayout, emailLayout, shareLayout;
    public ImageView playVideoIcon;
    public DrawerLayout drawerLayout;
    /**
     * Static so that DestinationImageFragment, a static nested class, can index it by pager
     * position; loadImages refills it.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public ArrayList<Constants> reviews = new ArrayList<Constants>();
    public RatingBar ratingBar;

    public ViewPager imagesPager;

    public DestinationImagePagerAdapter pagerAdapter;

    public AlertDialog errorDialog;

    /**
     * Created while the activity is constructed on the main thread, so the slideshow runnable it
     * posts runs on the UI thread.
     */
    public Handler handler = new Handler();


    /**
     * This method gets the list of all the urls (as a string)
     * and separates them into individual elements
     * before loading them
     * @param images
     */
    public void loadImages(String images){

        // Clearing first keeps a later call from appending to the previous destination's list.
        imageUrls.clear();

        // images must not be null. Entries are not trimmed, and only blank ones are dropped; for
        // example "a.jpg,,b.jpg" gives two URLs, and "" gives none.
        String[] imageUrlsArray = images.split(",");

        for(String i : imageUrlsArray){

            if(i == null || i.trim().equals("")){

                continue;

            }

            imageUrls.add(i);
        }

        // The page count is fixed at construction, so the adapter has to be rebuilt whenever the
        // list changes.
        pagerAdapter = new DestinationImagePagerAdapter(getSupportFragmentManager(), imageUrls.size());

        imagesPager.setAdapter(pagerAdapter);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        setContentView(R.layout.destination_details);

        // The cast relies on NumberFormat returning a DecimalFormat for Locale.US.
        df = (DecimalFormat) NumberFormat.getInstance(Locale.US);

        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(',');

        df.setDecimalFormatSymbols(symbols);

        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Needs the toolbar set as the support action bar first, or getSupportActionBar would
        // return null.
        actionBar.setTitle(destination.title);

        int previewImageWidth = getResources().getInteger(
                R.integer.down_sample_headline_image_width);

        int userImageWidth = getResources().getInteger(
                R.integer.comment_user_image_width);

        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        reviewsList = (ListView) findViewById(R.id.reviews_list);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        RelativeLayout mapFragmentHolder = (RelativeLayout) findViewById(R.id.map_fragment_holder);

        // The adapter wraps the reviews field directly, so the list rows come from whatever that
        // list holds.
        HeadlineAdapter adapter = new HeadlineAdapter(
                DestinationDetailsActivity.this,
                reviews);

        drawerLayout.requestTransparentRegion(drawerLayout);


        errorDialog = new AlertDialog.Builder(context).create();

        errorDialog.setTitle("Error");
        errorDialog.setMessage("There was an error while saving review. Please try again");
        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss(); // dismiss the alert

            }
        });


        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because ListView.addHeaderView attaches it below; the views are
        // found inside this header rather than through the activity.
        View view = layoutInflater.inflate(R.layout.destination_details_header, null, false);

        LinearLayout reviewsBox = (LinearLayout) view.findViewById(R.id.box_reviews),
                myReviewLayout = (LinearLayout) view.findViewById(R.id.my_review_holder);
        addReviewLayout = (LinearLayout) view.findViewById(R.id.add_review_holder);
        calculatorLayout = (LinearLayout) view.findViewById(R.id.calculate_mortgage_loan_holder);

        ImageView myReviewImage = (ImageView) view.findViewById(R.id.my_review_profile_image);
        TextView
                mortgageLoanUserNameText = (TextView) view.findViewById(R.id.my_review_profile_user_name),
                myReviewText = (TextView) view.findViewById(R.id.my_review_message),
                myReviewDate = (TextView) view.findViewById(R.id.my_review_date),
                editMyReviewLink = (TextView) view.findViewById(R.id.link_edit_my_review),
                deleteMyReviewLink = (TextView) view.findViewById(R.id.link_delete_my_review);

        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_link);
        RatingBar myRatingBar = (RatingBar) view.findViewById(R.id.my_rating);


        TextView calculateLoanText = (TextView) view.findViewById(R.id.calculate_mortgage_loan_text);

        // One dialog is shared by the cancel button, the add-review click and the rating bar touch
        // listener.
        AlertDialog reviewDialog = new AlertDialog.Builder(context).create();

        reviewDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogDismissListener3(DestinationDetailsActivity.this, reviewDialog));

        addReviewLayout.setOnClickListener(new ShowDialogClickListener(DestinationDetailsActivity.this, reviewDialog));
        calculatorLayout.setOnClickListener(new DestinationClickListener(DestinationDetailsActivity.this));
        ratingBar.setOnTouchListener(new DialogTouchListener(DestinationDetailsActivity.this, reviewDialog));

        imagesPager = (ViewPager) view.findViewById(R.id.images_pager);

        playVideoIcon = (ImageView) view.findViewById(R.id.play_video);

        loadImages(destination.images);

        playVideoIcon.setVisibility(View.GONE);

        imagesPager.setOnClickListener(new OpenImagesClickListener(DestinationDetailsActivity.this));

        emailLayout = (LinearLayout) view.findViewById(R.id.link_email);
        shareLayout = (LinearLayout) view.findViewById(R.id.link_share);
        callLayout = (LinearLayout) view.findViewById(R.id.link_call);
        callLayout.setOnClickListener(new CallClickListener(DestinationDetailsActivity.this));

        shareLayout.setOnClickListener(new LinkOpenClickListener(DestinationDetailsActivity.this));
        emailLayout.setOnClickListener(new EmailClickListener2(DestinationDetailsActivity.this));

        TextView
                rating1Text = (TextView) view.findViewById(R.id.one_rating),
                rating2Text = (TextView) view.findViewById(R.id.two_rating),
                rating3Text = (TextView) view.findViewById(R.id.three_rating),
                rating4Text = (TextView) view.findViewById(R.id.four_rating),
                rating5Text = (TextView) view.findViewById(R.id.five_rating),
                numReviewsText = (TextView) view.findViewById(R.id.num_reviews),
                totalRatingText = (TextView) view.findViewById(R.id.total_rating_text);
        RatingBar totalRatingBar = (RatingBar) view.findViewById(R.id.total_rating_bar);


        mortgageDescriptionText = (TextView) view.findViewById(R.id.description);
        mortgageLocationText = (TextView) view.findViewById(R.id.location);

        mortgageDescriptionText.setTypeface(regularFont);

        // The description is hidden when it is null, empty or the literal string "null"; otherwise
        // it is rendered as HTML.
        if(destination.description != null &&
                !destination.description.equals("") &&
                !destination.description.equals("null")){

            mortgageDescriptionText.setVisibility(View.VISIBLE);

            mortgageDescriptionText.setText(Html.fromHtml(destination.description));

        }
        else{

            mortgageDescriptionText.setVisibility(View.GONE);

        }

        mortgageDescriptionText.setTypeface(lightFont);

        mortgageDescriptionText.setLineSpacing(0, 1.6f);

        mortgageLocationText.setTypeface(regularFont);

        mortgageDescriptionText.setOnClickListener(new NoOpClickListener2(DestinationDetailsActivity.this));

        // Builds "location - currency price"; for example a price of 2500000 in USD shows as "...
        // - USD 2,500,000".
        mortgageLocationText.setText(destination.location + " - " + destination.currency + " " +
                df.format(destination.price));

        // add the header view to the ListView
        reviewsList.addHeaderView(view);


        // set the adapter on the ListView
        reviewsList.setAdapter(adapter);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mortgage_detail_activity, menu);

        // The map action is shown only when both coordinate strings are non-null, non-empty and
        // not the literal "null".
        if(

                destination.latitude != null &&
                        destination.longitude != null &&

                        !destination.latitude.equals("")  &&
                        !destination.latitude.equals("null")   &&
                        !destination.longitude.equals("")  &&
                        !destination.longitude.equals("null")

                ){

            menu.findItem(R.id.action_map).setVisible(true);

        }
        else{

            menu.findItem(R.id.action_map).setVisible(false);

        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_map:

                // MortgageDetailMapActivity gets no extras and has to find its data through shared
                // state.
                Intent mapIntent = new Intent(this, MortgageDetailMapActivity.class);

                startActivity(mapIntent);

                return true;
            case android.R.id.home:

                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        if(handler != null){
            // Removing the callbacks stops the runnable from reposting itself while the screen is
            // not visible.
            handler.removeCallbacks(slideshowRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(actionBar != null){

            // Mode 1 is the list navigation mode; it is reset to standard mode (0) on each resume.
            if(actionBar.getNavigationMode() == 1){
                actionBar.setNavigationMode(0);
            }

        }

        // The first flip comes 10 seconds after resume, and each run then schedules the next one.
        handler.postDelayed(slideshowRunnable, 10000);
    }

    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {

            // flip the page, start again if we get to the end of the list.
            int next = imagesPager.getCurrentItem() + 1;
            // Wraps back to the first page; with 3 images on index 2, next is 3 and 3 >= 3 selects
            // 0. With no images, next is 1 >= 0, which also selects 0.
            imagesPager.setCurrentItem(next >= imageUrls.size() ? 0 : next, true);

            // schedule again in 10 seconds
            handler.postDelayed(slideshowRunnable, 10000);

        }
    };

    public void openCalculator(){
        Intent calculatorIntent = new Intent(this, MortgageLoanCalculatorActivity.class);

        startActivity(calculatorIntent);
    }

    public void sendEmail(){
        // Falls back to an empty subject when the title is null or empty.
        String subject = "";

        if(destination.title != null && !destination.title.equals("")){
            subject = destination.title;
        }

        Intent i = new Intent(Intent.ACTION_SEND);

        i.putExtra(Intent.EXTRA_EMAIL, new String[] { destination.email });
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , "Hi, " + "\n\nEmail sent via the Acme Wallet - " + "https://play.google.com/store/apps/details?id=com.example.wallet");
        // The message/rfc822 type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Choose an Email client :"));
    }

    /**
     * This method shares the url and title
     */
    public final void shareDetails(String detailsUrl, String detailsTitle) {

        Intent i = new Intent(Intent.ACTION_SEND);

        i.setType("text/plain");

        // When the task is reset from the launcher, the chooser activity started here is cleared
        // from it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        String yourShareText = detailsTitle + " - " + detailsUrl + " via Acme Wallet";

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        i.putExtra(Intent.EXTRA_SUBJECT, detailsTitle);
        i.putExtra(Intent.EXTRA_TEXT, yourShareText);

        startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * Each call to getItem builds a new fragment whose only input is its position. The state
     * adapter destroys pages that are off screen and recreates them through getItem.
     */
    public static class DestinationImagePagerAdapter extends FragmentStatePagerAdapter {

        public final int count;

        public DestinationImagePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new DestinationImageFragment();

            Bundle arguments = new Bundle();

            // Passing the position in arguments lets it survive when the framework recreates the
            // fragment.
            arguments.putInt("pos", position);

            fragment.setArguments(arguments);

            return fragment;
        }
    }

    public static class DestinationImageFragment extends Fragment {

        public int position;

        public ImageView imageView;

        /**
         * The framework re-creates fragments through a public no-argument constructor, so this
         * must stay.
         */
        public DestinationImageFragment(){

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

            // the root view
            LinearLayout view = new LinearLayout(getActivity());

            view.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );

            view.setBackgroundColor(getResources().getColor(android.R.color.white));


            imageView = new ImageView(getActivity());

            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
            );

            // The image fills the white root view and is center-cropped to it.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            view.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap opens the full-screen gallery, which reloads the images from the
                    // static destination.
                    Intent fullImagesIntent = new Intent(getActivity(), DestinationImagesActivity.class);

                    startActivity(fullImagesIntent, null);

                }
            });


            return view;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Get back arguments
            Bundle bundle = getArguments();
            // Pages built by the adapter always carry "pos"; the -1 default applies only to a
            // fragment created without arguments.
            position = bundle != null ? bundle.getInt("pos") : -1;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);

            // Reads the shared static list, so it must still hold the URLs that were loaded when
            // the adapter was built.
            String url = imageUrls.get(position);

            // if the url is not empty
            if(AppUtils.isNetworkConnected(getActivity()) && !url.equals("")){

                Picasso.get().load(url).into(imageView, null);

            }

        }

    }

    /**
     * Inner (non-static) adapter for the review rows. getView inflates a new headline_layout_1 row
     * on every call, and getItemId uses the position as the id.
     */
    public class HeadlineAdapter extends BaseAdapter {

        public Context context;
        public List<Constants> items = new ArrayList<Constants>();

        public HeadlineAdapter(Context context, List<Constants> items) {
            this.context = context;
            this.items = items;
        }

        /* getCount and getItem are trivial. */

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {

            LayoutInflater mInflater = LayoutInflater.from(this.context);


            convertView = mInflater.inflate(R.layout.headline_layout_1, container, false);


            final Constants item = items.get(position);


            return convertView;
        }

    }


}
