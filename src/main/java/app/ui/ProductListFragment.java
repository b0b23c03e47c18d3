/*
 * Shows one product category as a pull-to-refresh list. onCreateView inflates the layout and finds
 * its views, then onActivityCreated reads the category id, image and name from the arguments,
 * wraps the shared products list in an adapter, builds the header and starts a FetchProductsTask.
 * Each swipe-to-refresh starts another task. The task sends a request for the category, parses the
 * JSON into group ProductItems that each hold child items, and on the main thread swaps them into
 * the shared list or shows a toast when nothing was parsed.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

public class ProductListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "CATID" argument and sent as the CATCODE request parameter; stays 0 until
     * onActivityCreated runs.
     */
    public int categoryId = 0;
    public MyApplication app;
    public ProductCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    public ArrayList<ProductItem> products = new ArrayList<>();
    /**
     * An empty value means no header image is loaded.
     */
    public String categoryImage = "";
    public String categoryName = "";
    public SwipeRefreshLayout swipeRefresh;
    public ListView listView;
    public ProgressBar progressBar;
    public View headerView;
    public Typeface typeface;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ProductListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        // typeface must be loaded here, before onActivityCreated(Bundle) applies it to the header title.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onRefresh() {
        // Each swipe starts a new task; onPreExecute turns the refresh spinner on and
        // onPostExecute turns it off.
        new FetchProductsTask().execute();
    }
    @Override
    public void onResume() {
        // marks the lifecycle callback as handled
        super.onResume();
        // Fills app only when it is still unset; onActivityCreated also assigns it.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; container
        // only supplies layout parameters.
        View rootView = (ViewGroup) inflater.inflate(R.layout.products_fragment, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.list_swipe);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle callback as handled
        super.onActivityCreated(savedInstanceState);

        // swipeRefresh, listView and progressBar come from the view built in onCreateView,
        // so that method must run first.
        swipeRefresh.setColorSchemeResources(R.color.swipe_1, R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
        swipeRefresh.setOnRefreshListener(this);
        // The arguments must hold "CATID", "CATIMG" and "CATNAME"; the header code calls equals on
        // the image string, so a missing "CATIMG" would throw.
        categoryId = getArguments().getInt("CATID");
        categoryImage = getArguments().getString("CATIMG");
        categoryName = getArguments().getString("CATNAME");
        app = (MyApplication) getActivity().getApplication();
        adapter = new ProductCardAdapter(getActivity(), app, products);
        // Starting the task before the list is wired is fine: onPostExecute runs on the main
        // thread, so it cannot run until this method has set the adapter.
        new FetchProductsTask().execute();
        //---header layout
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the header's root layout parameters are not taken from any
        // container.
        headerView = inflater.inflate(R.layout.products_header_layout, null, false);
        getResources().getInteger(R.integer.down_sample_headline_image_width);

        ImageView headerImage = (ImageView) headerView.findViewById(R.id.header_image);
        TextView title = (TextView) headerView.findViewById(R.id.title_category);
        // Picasso loads the image into the header asynchronously; no completion callback is
        // passed.
        if (!categoryImage.equals(""))
            Picasso.get().load(categoryImage).into(headerImage, null);
        // Uses the Roboto-Light typeface loaded in onCreate.
        title.setTypeface(typeface);
        title.setText(categoryName);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ProductItemClickListener(this));
    }


    /**
     * Parses on a background thread into its own results list, and touches the adapter's list only
     * in onPostExecute on the main thread.
     */
    public class FetchProductsTask extends AsyncTask<String, Void, Boolean> {
        public ArrayList<ProductItem> results = new ArrayList<>();

        @Override
        public void onPreExecute() {
            swipeRefresh.setRefreshing(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(String... args) {
            ArrayList results = this.results;
            // This local list shadows the fragment's products field; parsed groups collect here
            // before being copied into results.
            ArrayList<ProductItem> products = new ArrayList<>();
            try {
                List<NameValuePair> params = new ArrayList<>(2);
                params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
                params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
                params.add(new BasicNameValuePair("svc_code", "INVST"));
                params.add(new BasicNameValuePair("handler", "Products"));
                params.add(new BasicNameValuePair("task", "FetchProducts"));
                params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
                params.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASSWORD"));
                params.add(new BasicNameValuePair("CATCODE", String.valueOf(categoryId)));

                String resp = ApiClient.sendRequest(getActivity(), params).trim();

                JSONObject json = new JSONObject(resp);
                // Only status 1 is parsed; any other status leaves the list empty, which leads to
                // the toast.
                if (json.getInt("status") == 1) {
                    JSONArray array = json.getJSONArray("data");
                    // Each data entry is a product group with name, tag, summary, image_url and an
                    // items array of child products.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject productBase = array.getJSONObject(i);
                        String prodName = productBase.getString("name");
                        String prodTag = productBase.getString("tag");
                        String prodSummary = productBase.getString("summary");
                        String prodImage = productBase.getString("image_url");
                        JSONArray children = productBase.getJSONArray("items");
                        ArrayList<ProductItem> items = new ArrayList<>();
                        for (int p = 0; p < children.length(); p++) {
                            JSONObject productItem = children.getJSONObject(p);
                            String itemName = productItem.getString("name");
                            // The child's "type" field is what gets passed in the summary
                            // position.
                            String itemSummary = productItem.getString("type");
                            String itemImage = productItem.getString("image_url");
                            String itemLink = productItem.getString("link");
                            String itemBenefit = productItem.getString("benefits");
                            String itemReq = productItem.getString("reqs");
                            ProductItem item = new ProductItem(1L, itemName, itemSummary, itemImage, itemLink, itemBenefit, itemReq);
                            items.add(item);
                        }
                        // Group items take their children list here; every group and child is
                        // given id 1L.
                        ProductItem productHolder = new ProductItem(1L, prodName, prodSummary, prodTag, items, prodImage, "");
                        products.add(productHolder);
                    }
                }
            } catch (Exception e) {
            }
            // Groups fully parsed before an exception are kept: if the third group lacks "items",
            // the first two are still shown.
            results.addAll(products);
            return null;
        }

        @Override
        public void onPostExecute(Boolean isConnected) {
            try {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // An empty result, from a failed request, a non-1 status or an empty data array,
                // leaves the current list unchanged and only shows the toast.
                if (!results.isEmpty()) {
                    // Clearing and refilling the same list keeps the adapter's reference valid
                    // before notifyDataSetChanged redraws it.
                    products.clear();
                    products.addAll(results);
                    adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(getActivity(), "We experienced a problem while fetching " + categoryName + " products", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }
}
