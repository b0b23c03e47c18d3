package ke.co.hfgroup.android;

import a.a.k.n;
import a.j.a.s;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import b.e.a.a.e.n.e_2;

import app.ui.ItemRecord;
import app.ui.NewsCallbackListener;

import java.util.ArrayList;

public class NewsOpenArticleActivity extends n implements e_2.c_2 {

    public a.a.k.a_2 actionBar;

    public NewsOpenArticleActivity() {
        new ArrayList<>();
    }

    @Override
	public void a(b.e.a.a.e.b_2 connectionResult) {
		// The connection failure is only formatted, not reported
		String errorMessage = "onConnectionFailed:" + connectionResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Update status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and
			// both calls need API 21.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}

        e_2.a_2 builder = new e_2.a_2(this);
        builder.a(this, this);
        builder.a(b.e.a.a.b.a_2.c);

        // Build the API client
        e_2 mGoogleApiLazyLoader = builder.a();

        b.e.a.a.b.a_2.d.a(mGoogleApiLazyLoader,
                NewsOpenArticleActivity.this, false).a(new NewsCallbackListener(this));

		//setting the view
		setContentView(R.layout.airtime_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundResource(R.color.client_default_color);
		a(toolbar);
		actionBar = o();
		actionBar.c(true);
		actionBar.a("News");

        ItemRecord itemRecord = new ItemRecord(102, 1, "News", 1, 1, 1, 1, 1);
        itemRecord.note = "";

        // newsCategories is static and shared. This screen replaces its contents with a single
        // News entry before adding the headlines fragment.
        NewsActivity.newsCategories.clear();
        NewsActivity.newsCategories.add(itemRecord);

        // Add latest headlines fragment
        HeadlinesFragment headlinesFragment = HeadlinesFragment.newInstance(0, 4);
        s transaction = h().a();
        transaction.a(R.id.fragment_holder, headlinesFragment);
        transaction.a();
	}

	@Override
	@TargetApi(11)
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up only finishes the activity, returning to whatever launched it rather than to a
			// fixed parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
