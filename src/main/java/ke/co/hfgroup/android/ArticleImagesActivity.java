/*
 * Shows a full-screen, swipeable image gallery. imageData must hold '#'-separated "url|caption"
 * entries before onCreate runs. populateImages parses them into the static imageItems list and
 * gives the pager an adapter that builds one ArticleImageFragment per entry. Each fragment reads
 * its entry from that shared list by position. Tapping an image toggles the action bar and caption
 * together, and the share menu item sends the current image's URL as plain text.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.bank.helper.BankHelper;
import app.ui.AppUtils;
import app.ui.CodeLabelPair;
import app.ui.UserProfile;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticleImagesActivity extends AppCompatActivity {

	/**
	 * ab is static so the static ArticleImageFragment can show and hide the bar without holding an
	 * activity reference.
	 */
	public static ActionBar ab;
	/**
	 * imageData format: "a.jpg|One#b.jpg" yields two items, and the second has an empty caption.
	 */
	public static String pendingTitle = "", imageData = "", pendingUrl = "";
	public ViewPager pager;
	public ImagesPagerAdapter adapter;
	public static boolean captionsVisible = true;
	/**
	 * Rebuilt by populateImages on each onCreate. Fragments index into this list by pager
	 * position, so it must keep its entries while pages are shown.
	 */
	public static ArrayList<CodeLabelPair> imageItems = new ArrayList<CodeLabelPair>();
	public UserProfile imageLoader;
	public MyApplication app;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
		}
		app = (MyApplication) getApplication();
		// The profile's shareVia value is appended to shared text in onOptionsItemSelected.
		imageLoader = BankHelper.getAppConfig(this);
		setContentView(R.layout.destination_images);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");
		int imageMaxHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageMaxHeight = getResources().getInteger(R.integer.down_sample_inline_image_width_news_slider);
		}
		pager = (ViewPager) findViewById(R.id.images_pager);
		// populateImages sets the adapter on pager, so pager must be assigned first.
		populateImages();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.article_image_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_item_share:
			// The pager's current index picks the entry. The shared text is its URL plus " via "
			// plus shareVia, for example "a.jpg via X". A failure while building or starting the
			// chooser shows a toast instead.
			CodeLabelPair imageItem = imageItems.get(pager.getCurrentItem());
			try {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, imageItem.code
						+ " via " + imageLoader.shareVia);
				startActivity(Intent.createChooser(sharingIntent, "Share Image"));
			} catch (Exception e) {
				Toast.makeText(this, "Sorry, an error occurred",
						Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	// Shows one image of the pager together with its caption
	public static class ArticleImageFragment extends Fragment {
		/**
		 * Index into imageItems, taken from the "pos" argument, or -1 when no arguments were set.
		 */
		public int position;
		public ImageView imageView;
		public TextView captionView;

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			ViewGroup rootView = (ViewGroup) inflater.inflate(
					R.layout.offer_item_layout, container, false);
			imageView = (ImageView) rootView.findViewById(R.id.image);
			captionView = (TextView) rootView.findViewById(R.id.description);
			final ProgressBar spinner = (ProgressBar) rootView
					.findViewById(R.id.progressBar);
			return rootView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final Bundle args = getArguments();
			position = args != null ? args.getInt("pos") : -1;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			final CodeLabelPair imageItem = imageItems.get(position);
			// The image is loaded only when a network is connected and the URL is non-empty;
			// otherwise the ImageView stays blank. The caption reads "label ( n/total )", so the
			// item at position 0 of 3 shows "Sunset ( 1/3 )".
			if (AppUtils.isNetworkConnected(getActivity())
					&& (!imageItem.code.equals(""))) {
				Picasso.get().load(imageItem.code).into(imageView, null);
			}
			captionView.setText(imageItem.label + " ( " + (position + 1)
					+ "/" + imageItems.size() + " )");
			// This first matches the caption to the bar's visibility, but the captionsVisible
			// check below runs last and decides the caption's state when the page is created.
			if (ab != null) {
				if (ab.isShowing()) {
					captionView.setVisibility(View.VISIBLE);
				} else {
					captionView.setVisibility(View.GONE);
				}
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ab != null) {
						if (ab.isShowing()) {
							ab.hide();
							captionView.setVisibility(View.GONE);
						} else {
							ab.show();
							captionView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			if (captionsVisible) {
				captionView.setVisibility(View.VISIBLE);
			} else {
				captionView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The page count is fixed at construction, so a changed imageItems list needs a new adapter,
	 * as populateImages builds.
	 */
	public static class ImagesPagerAdapter extends FragmentStatePagerAdapter {
		public final int count;

		public ImagesPagerAdapter(FragmentManager fm, int count) {
			super(fm);
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ArticleImageFragment();
			Bundle args = new Bundle();
			args.putInt("pos", position);
			fragment.setArguments(args);
			return fragment;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the application object if the field has been cleared.
		if (app == null) {
			app = (MyApplication) getApplication();
		}
	}

	public void populateImages() {
		// Clearing first stops a reopened gallery from appending to the previous list. An empty
		// imageData still splits into one empty string, so it gives a single item with an empty
		// URL and caption, whose image the fragment skips loading.
		imageItems.clear();
		for (String item : imageData.split("#")) {
			String[] vals = item.split("\\|");
			String imageDesc = "";
			// "|cap" splits to ["", "cap"], giving an empty URL with a caption. "url|" splits to
			// ["url"] because trailing empty strings are dropped, so the caption stays empty.
			String imageUrl = vals.length > 0 ? vals[0] : "";
			if (vals.length > 1) {
				imageDesc = vals[1];
			}
			imageItems.add(new CodeLabelPair(imageUrl, imageDesc));
		}
		adapter = new ImagesPagerAdapter(getSupportFragmentManager(), imageItems.size());
		pager.setAdapter(adapter);
	}

}
