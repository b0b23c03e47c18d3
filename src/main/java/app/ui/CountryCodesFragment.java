package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;

import a.j.a.d_2;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

/**
 * Country code fragment
 */
public class CountryCodesFragment extends d_2 {
    public static int pageIndex = 1;
    public ListView listView;
    /**
     * Static master list shared by every instance; the adapter is given a copy, never this list.
     */
    public static ArrayList<CountryCodeItem> countryCodes = new ArrayList<>();
    public MyApplication app;
    public CountryCodeAdapter2 adapter;
    /**
     * The list the adapter holds; refilling it leaves the static master list unchanged.
     */
    public ArrayList<CountryCodeItem> visibleCountryCodes = new ArrayList<>();

    /**
     * One-shot flag, cleared before the soft input mode is forced, so the keyboard is forced only
     * once per setting.
     */
    public static boolean pendingKeyboardReset = false;

    public CountryCodesFragment() {

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = ((ViewGroup) inflater.inflate(R.layout.country_codes_fragment, container, false));
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }


    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        this.A().getInteger(R.integer.down_sample_image_width_news_slider);

        Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(g().getAssets(), "fonts/Roboto-Regular.ttf");

    }

    @Override
    public void e0() {
        H = true;

        if (app == null) {
            app = (MyApplication) g().getApplication();
        }

    }


    @Override
    public void a(Bundle savedInstanceState) {
        H = true;
        this.app = (MyApplication) (g()).getApplication();

        // Cleared first so repeated calls don't duplicate entries.
        visibleCountryCodes.clear();
        visibleCountryCodes.addAll(countryCodes);
        adapter = new CountryCodeAdapter2(g(), app, visibleCountryCodes, true);
        // Needs listView, which is only assigned where the layout is inflated.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemPickListener(this));

        if (pendingKeyboardReset) {
            pendingKeyboardReset = false;
            g().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
}
