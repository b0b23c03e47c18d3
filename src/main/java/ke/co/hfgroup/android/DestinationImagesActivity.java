package ke.co.hfgroup.android;

import a.a.k.n;
import a.j.a.d_2;
import a.j.a.i;
import a.j.a.p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.k.a.t;

import core.common.AppUtils;

import java.util.ArrayList;

/**
 * Full-screen pager over the images of DestinationDetailsActivity.destination, which must be set
 * before this activity starts.
 */
public class DestinationImagesActivity extends n {
    /**
     * This is a separate static list from the details screen, rebuilt from the same string so that
     * page positions line up.
     */
    public static ArrayList<String> imageUrls= new ArrayList<>();

    public ViewPager imagesPager;

    public FullImagePagerAdapter adapter;

    public void loadImages(String images){

        imageUrls.clear();

        // Blank entries are dropped, so "a.jpg,,b.jpg" gives two pages. images must be non-null.
        String[] imageUrlsArray = images.split(",");

        for(String i : imageUrlsArray){

            if(i == null || i.trim().equals("")){

                continue;

            }

            imageUrls.add(i);
        }

        // The page count is fixed here at the number of URLs kept.
        adapter = new FullImagePagerAdapter(h(), imageUrls.size());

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

    public static class FullImagePagerAdapter extends p {

        public final int count;

        public FullImagePagerAdapter(i fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int a() {
            return this.count;
        }

        @Override
        public d_2 c(int position) {

            d_2 fragment = new FullImageFragment();

            Bundle arguments = new Bundle();

            arguments.putInt("pos", position);

            fragment.l(arguments);

            return fragment;
        }
    }

    public static class FullImageFragment extends d_2 {

        public int position;

        public ImageView imageView;
        public TextView descriptionText;

        public FullImageFragment(){

        }

        @Override
        public View a(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {

            ViewGroup view = (ViewGroup) inflater.inflate(
                    R.layout.destination_full_image,
                    container,
                    false);

            imageView = (ImageView) view.findViewById(R.id.image);

            descriptionText = (TextView) view.findViewById(R.id.description);

            return view;
        }


        @Override
        public void c(Bundle savedInstanceState) {
            super.c(savedInstanceState);

            // Get back arguments
            Bundle bundle = h_3;
            // The adapter always sets "pos". The value -1 marks an instance created without
            // arguments.
            position = bundle != null ? bundle.getInt("pos") : -1;
        }

        @Override
        public void a(Bundle savedInstanceState) {

            H = true;

            String url = imageUrls.get(position);

            // if the url is not empty
            if(AppUtils.isNetworkConnected(g()) && !url.equals("")){

                t.a(g()).a(url).a(imageView, null);

            }

            // The counter is 1-based: the first of three images shows "1/3".
            descriptionText.setText((position + 1) + "/" + imageUrls.size());

        }

    }
}
