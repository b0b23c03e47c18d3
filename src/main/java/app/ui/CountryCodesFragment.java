/*
 * Fragment that lists country codes in a list view and hands item taps to a pick listener. Once
 * the activity exists, the shared static code list is copied into this instance's visible list,
 * and the adapter shows that copy. A static flag lets other code ask for the soft keyboard to be
 * shown the next time the list is set up. The flag is cleared once it has been acted on.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

/**
 * Country code fragment
 */
public class CountryCodesFragment extends Fragment {
    public static int pageIndex = 1;
    public ListView listView;
    /**
     * Static source list shared across instances; changes made after onActivityCreated do not
     * reach the adapter until the fragment is set up again.
     */
    public static ArrayList<AccountInfo> countryCodes = new ArrayList<>();
    public MyApplication app;
    public CountryCodeAdapter2 adapter;
    /**
     * Per-instance copy handed to the adapter, so the adapter's list can change without altering
     * the shared static list.
     */
    public ArrayList<AccountInfo> visibleCountryCodes = new ArrayList<>();

    /**
     * Checked and reset in onActivityCreated, so a request to show the keyboard applies only once.
     */
    public static boolean pendingKeyboardReset = false;

    public CountryCodesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the list view found here for onActivityCreated, which attaches the adapter to it,
        // so this view must exist before that call.
        ViewGroup rootView = ((ViewGroup) inflater.inflate(R.layout.country_codes_fragment, container, false));
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the application only if onActivityCreated has not already set it.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.app = (MyApplication) (getActivity()).getApplication();

        // Clearing first avoids duplicate entries if this method runs again on the same instance.
        visibleCountryCodes.clear();
        visibleCountryCodes.addAll(countryCodes);
        adapter = new CountryCodeAdapter2(getActivity(), app, visibleCountryCodes, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemPickListener(this));

        if (pendingKeyboardReset) {
            pendingKeyboardReset = false;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
}
