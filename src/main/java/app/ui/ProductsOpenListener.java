/*
 * Opens ProductsTabbedActivity in personal banking mode. The static mode and title are assigned
 * before the launch, and because they are static they stay set for any later launch that does not
 * overwrite them.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.ProductsTabbedActivity;

public class ProductsOpenListener implements View.OnClickListener {
    public final ProductsFragment2 fragment;

    public ProductsOpenListener(ProductsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ProductsTabbedActivity.mode = 1;
        ProductsTabbedActivity.title = "Personal Banking";
        fragment.startActivity(new Intent(fragment.getActivity(), ProductsTabbedActivity.class), null);
    }
}
