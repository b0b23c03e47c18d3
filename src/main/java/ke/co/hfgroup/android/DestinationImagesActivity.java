/*
 * Shows the current destination's images full screen in a ViewPager, with a caption such as "2/5"
 * on each page. onCreate parses the comma-separated list from
 * DestinationDetailsActivity.destination into this class's own static imageUrls. Each
 * FullImageFragment reads its URL and the total count from that list by its pager position. The
 * static destination must be set before this activity starts.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import app.ui.AppUtils;

import java.util.ArrayList;

public class DestinationImagesActivity extends AppCompatActivity {
    /**
     * This is a separate list from DestinationDetailsActivity.imageUrls; FullImageFragment, a
     * static nested class, indexes it by position.
     */
    public static ArrayList<String> imageUrls= new ArrayList<>();

    public ViewPager imagesPager;

    public FullImagePagerAdapter adapter;

    public void loadImages(String images){

        imageUrls.clear();

        // Same parsing as the details screen: blank entries are skipped and the others are kept
        // untrimmed, so "a,,b" yields two pages.
        String[] imageUrlsArray = images.split(",");

        for(String i : imageUrlsArray){

            if(i == null || i.trim().equals("")){

                continue;

            }

            imageUrls.add(i);
        }

        // The page count is fixed at the list size at this point.
        adapter = new FullImagePagerAdapter(getSupportFragmentManager(), imageUrls.size());

        imagesPager.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.destination_images);

        int previewImageWidth = getResources().getInteger(
                R.integer.down_sample_headline_image_width);

        imagesPager = (ViewPager) findViewById(R.id.images_pager);

        loadImages(DestinationDetailsActivity.destination.images);
    }

    public static class FullImagePagerAdapter extends FragmentStatePagerAdapter {

        public final int count;

        public FullImagePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new FullImageFragment();

            Bundle arguments = new Bundle();

            // The position travels in the arguments bundle so it is kept when the framework
            // recreates the fragment.
            arguments.putInt("pos", position);

            fragment.setArguments(arguments);

            return fragment;
        }
    }

    public static class FullImageFragment extends Fragment {

        public int position;

        public ImageView imageView;
        public TextView descriptionText;

        public FullImageFragment(){

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

            // Keeps references to the image and caption views so that onActivityCreated can fill
            // them later.
            ViewGroup view = (ViewGroup) inflater.inflate(
                    R.layout.destination_full_image,
                    container,
                    false);

            imageView = (ImageView) view.findViewById(R.id.image);

            descriptionText = (TextView) view.findViewById(R.id.description);

            return view;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Get back arguments
            Bundle bundle = getArguments();
            // The adapter always supplies "pos"; -1 applies only to a fragment created without
            // arguments.
            position = bundle != null ? bundle.getInt("pos") : -1;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);

            String url = imageUrls.get(position);

            // if the url is not empty
            if(AppUtils.isNetworkConnected(getActivity()) && !url.equals("")){

                Picasso.get().load(url).into(imageView, null);

            }

            // The caption is 1-based; for example position 0 of 4 images shows "1/4".
            descriptionText.setText((position + 1) + "/" + imageUrls.size());

        }

    }
}
