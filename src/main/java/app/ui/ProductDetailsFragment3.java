package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import app.log.UiHelper;
import ke.co.hfgroup.android.R;

/**
 * Fragment showing product details in a view pager.
 */
public class ProductDetailsFragment3 extends Fragment {
    // Shared contents of the pager
    public static ArrayList<ProductItem> productList = new ArrayList<>();
    public ViewPager pager;
    public ProductPagerAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.product_details_list, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Configures paged layout
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set pager adapter
        adapter = new ProductPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Pager adapter with one page per product
    public class ProductPagerAdapter extends FragmentPagerAdapter {
        public ProductPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count follows the static productList, so an empty list gives no pages.
            return productList.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page gets a new ProductDetailsFragment2 that receives its index as "CATPOS";
            // for example, the third page gets 2.
            final Fragment fragment = new ProductDetailsFragment2();
            final Bundle args = new Bundle();
            args.putInt("CATPOS", position);
            fragment.setArguments(args);
            return fragment;
        }

        // Sets the class loader on the fragment's saved state bundle
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Looks up the saved state by reflection and gives it Fragment's class loader before the
            // item is returned.
            final Object savedInstance = super.instantiateItem(container, position);
            try {
                // This depends on Fragment declaring a field named "mSavedFragmentState". If it does
                // not, the lookup throws, the error is logged and the item is still returned.
                Field mSavedFragmentState = Fragment.class.getDeclaredField("mSavedFragmentState");
                mSavedFragmentState.setAccessible(true);
                Bundle bundle = (Bundle) mSavedFragmentState.get(savedInstance);
                if (bundle != null) {
                    // A Bundle needs a class loader to unparcel the app's own classes stored in
                    // it.
                    bundle.setClassLoader(Fragment.class.getClassLoader());
                }

            } catch (final Exception e) {
                // Log and continue
                UiHelper.logConcatException("Could not get mSavedFragmentState field: ", e);
            }

            return savedInstance;
        }

        @Override
        public float getPageWidth(final int position) {
            return (1f);
        }
    }
}
