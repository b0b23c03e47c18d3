/*
 * Lists billers parsed from the "PS_MERCHANTS" preference string and narrows them with a search
 * box. loadBillers fills allBillers and filteredBillers, and the adapter shows filteredBillers, so
 * filterBillers rebuilds that list from allBillers and notifies the adapter. onActivityCreated
 * sets prefs, app and the adapter before it calls loadBillers, which needs all three. The loader
 * callbacks, when a HistoryLoader finishes, reload the same preference data.
 */
package app.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.loader.HistoryLoader;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

public class BillersFragment extends Fragment implements LoaderManager.LoaderCallbacks {
  public ListView listView;
  public MyApplication app;

  /**
   * The adapter is built on the filteredBillers object. Changes reach the screen only if that same
   * list is changed in place and notifyDataSetChanged follows.
   */
  public MerchantListAdapter adapter;

  public SharedPreferences prefs;

  public static BillersFragment newInstance() {
    BillersFragment fragment = new BillersFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * allBillers holds the full parsed set and filteredBillers holds the subset on screen. Both
   * start equal after loadBillers.
   */
  public ArrayList<OfferModel> allBillers = new ArrayList<>();
  public ArrayList<OfferModel> filteredBillers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

        // Keeps the soft keyboard hidden each time the fragment comes back into view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    public EditText searchText;
    public ImageView cancelIcon, searchIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.billers_fragment, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
    searchText = (EditText) rootView.findViewById(R.id.filter_search_text);
    cancelIcon = (ImageView) rootView.findViewById(R.id.cancel_image);
    searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);

    //Search Layout
    RelativeLayout searchLayout = (RelativeLayout) rootView.findViewById(R.id.filter_search_text_holder);

    return rootView;
  }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();

        app = (MyApplication) getActivity().getApplication();

        adapter  = new MerchantListAdapter(getActivity(), app, filteredBillers);

        listView.setAdapter(adapter);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //load billers
        showProgress(true);
        loadBillers();

        //implement the search functionality
        searchText.addTextChangedListener(new SearchWatcher(this));

        cancelIcon.setOnClickListener(new ClearSearchListener3(this));

        // A search launch's query, handed over in the arguments, goes in the search box, which
        // runs the search.
        String searchQuery = getArguments().getString(SearchManager.QUERY);
        if (searchQuery != null)
            searchText.setText(searchQuery);
    }


    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        // Whatever id is asked for, this returns a HistoryLoader built with 2.
        return new HistoryLoader(getActivity(), 2);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        ((List) data).size();

        // Refreshes from the stored preference string, and showProgress(true) then shows the list.
        loadBillers();
        showProgress(true);

    }

    /**
     * A null or empty term restores every biller. Otherwise each biller's name and description are
     * lowercased and checked for containing searchTerm as given. For example, "water" matches a
     * biller named "Water Services".
     */
    public void filterBillers(String searchTerm) {
        // Do the search
        filteredBillers.clear();
        if (searchTerm == null || searchTerm.equals("")) {
            // reset
            filteredBillers.addAll(allBillers);
            listView.setVisibility(View.VISIBLE);
        } else {
            for (OfferModel biller : allBillers) {
                if (biller.name.toLowerCase().contains(searchTerm)
                        || biller.description.toLowerCase().contains(searchTerm)) {
                    filteredBillers.add(biller);
                }
            }
            // An empty result hides the list entirely rather than showing an empty one.
            if (!filteredBillers.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * getView() is null before the view exists or after it is destroyed. The exception that
     * follows is caught and the visibility stays unchanged.
     */
    public final void showProgress(boolean show) {
        try {
            ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar);

            if (show) {
                listView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public final void loadBillers() {
        allBillers.clear();
        filteredBillers.clear();

        // A missing preference passes an empty string to the parser.
        String stringData = prefs.getString("PS_MERCHANTS", "");
        filteredBillers.addAll(AppUtils.parse_mBillers(stringData));

        // When nothing was parsed, an error toast is shown and the host activity finishes. The
        // lines after this still run and notify the adapter of the empty list.
        if (filteredBillers.isEmpty()) {
            Toast.makeText(getActivity(), "Sorry an error occurred", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
       allBillers.addAll(filteredBillers);
        adapter.notifyDataSetChanged();
    }
}
