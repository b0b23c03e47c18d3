/*
 * Opens the details screen for the tapped product. The selected item's title, description and
 * children are put into static fields on ProductDetailsActivity and ProductDetailsFragment3, and
 * then ProductDetailsActivity is started.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.ProductDetailsActivity;

import app.log.UiHelper;

public class ProductItemClickListener implements AdapterView.OnItemClickListener {
    public final ProductListFragment adapter;

    public ProductItemClickListener(ProductListFragment adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

        // Any exception, for example a position past the end of products, is logged and the
        // details screen is not opened.
        try {
            ProductDetailsActivity.productName = adapter.products.get(position).title;
            ProductDetailsActivity.productDescription = adapter.products.get(position).description;
            ProductDetailsFragment3.productList = adapter.products.get(position).children;
            Intent detailsIntent = new Intent(adapter.getActivity(), ProductDetailsActivity.class);
            adapter.startActivity(detailsIntent, null);

        } catch (Exception e){
            UiHelper.logConcatException(">>>>>>>>>>", e);
        }
    }
}
