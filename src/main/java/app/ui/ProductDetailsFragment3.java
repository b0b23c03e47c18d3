package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import a.j.a.d_2;
import app.log.UiHelper;
import ke.co.hfgroup.android.R;

/**
 * Fragment showing product details in a view pager.
 */
public class ProductDetailsFragment3 extends d_2 {
    // Shared contents of the pager
    public static ArrayList<ProductItem> productList = new ArrayList<>();
    public ViewPager pager;
    public ProductPagerAdapter adapter;

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.product_details_list, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);

        return view;
    }

    @Override
    public void c(final Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    // Configures paged layout
    @Override
    public void a(Bundle savedInstanceState) {
        H = true;
        // Set pager adapter
        adapter = new ProductPagerAdapter(m());
        pager.setAdapter(adapter);
        adapter.b();
    }

    // Pager adapter with one page per product
    public class ProductPagerAdapter extends a.j.a.r {
        public ProductPagerAdapter(final a.j.a.i fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int a() {
            // The page count follows the static productList, so an empty list gives no pages.
            return productList.size();
        }

        @Override
        public d_2 c(final int position) {
            // Each page gets a new ProductDetailsFragment2 that receives its index as "CATPOS";
            // for example, the third page gets 2.
            final d_2 fragment = new ProductDetailsFragment2();
            final Bundle args = new Bundle();
            args.putInt("CATPOS", position);
            fragment.l(args);
            return fragment;
        }

        // Sets the class loader on the fragment's saved state bundle
        @Override
        public Object a(ViewGroup container, final int position) {
            // Looks up the saved state by reflection and gives it d_2's class loader before the
            // item is returned.
            final Object savedInstance = super.a(container, position);
            try {
                // This depends on d_2 declaring a field named "c". If it does not, the lookup
                // throws, the error is logged and the item is still returned.
                Field mSavedFragmentState = d_2.class.getDeclaredField("c");
                mSavedFragmentState.setAccessible(true);
                Bundle bundle = (Bundle) mSavedFragmentState.get(savedInstance);
                if (bundle != null) {
                    // A Bundle needs a class loader to unparcel the app's own classes stored in
                    // it.
                    bundle.setClassLoader(d_2.class.getClassLoader());
                }

            } catch (final Exception e) {
                // Log and continue
                UiHelper.logConcatException("Could not get mSavedFragmentState field: ", e);
            }

            return savedInstance;
        }

        @Override
        public float b(final int position) {
            return (1f);
        }
    }
}
