/*
 * Shows a pull-to-refresh list of deals fetched from the server, with sort and filter panels that
 * grow out of their header links. DealsLoadTask does the loading: onPreExecute starts the spinner,
 * doInBackground calls ServiceRequests.fetchDeals with a location, the selected sort code and a
 * filter built from DealsActivity statics, and onPostExecute swaps the results into the deals list
 * that DealsAdapter shows. A successful fetch also stores vendor, category and price-range data in
 * static strings, which showFilterOptions later turns into filter groups. onActivityCreated must
 * run before any load, since it sets the sort, the adapter and the filter statics.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.DealsActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;

public class DealsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The panel animation now running, or null. Each expand or collapse cancels it first, so two
     * sets never drive the same panel properties at once.
     */
    public Animator currentAnimator;

    /**
     * Set in onActivityCreated from the platform short animation time. Until then it is 0.
     */
    public int animationDuration;

    /**
     * Both typefaces are loaded from assets in onActivityCreated and are null before it;
     * SortAdapter rows use them.
     */
    public Typeface regularTypeface;

    public Typeface lightTypeface;

    public MyApplication application;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Backing list of the deals adapter. Loads replace its contents in place, not the reference,
     * so the adapter keeps seeing the same list.
     */
    public ArrayList<DealModel> deals = new ArrayList<>();
    public DealsAdapter dealsAdapter;
    public AlertDialog errorDialog;
    public FrameLayout container;
    public ExpandableListView filterList;
    public ArrayList<ItemGroup> filterGroups = new ArrayList<>();
    public LinearLayout sortHolder;
    public RelativeLayout sortLink;
    public RelativeLayout filterLink;
    public RelativeLayout filterHolder;
    public RelativeLayout applyFilterLink;
    public RelativeLayout cancelFilterLink;
    public TextView applyFilterLabel;
    public TextView cancelFilterLabel;
    public ListView dealsList;
    public ListView sortList;
    public TextView sortTitle;
    public TextView filterTitle;
    /**
     * Null until onActivityCreated sets it to code 1; doInBackground reads its code, so a load
     * needs it set first.
     */
    public CodeLabel selectedSort = null;
    /**
     * Scale, left and top returned by the last animateExpand of each panel; empty until that panel
     * has been opened once.
     */
    public ArrayList<Float> sortAnimationValues = new ArrayList<>();
    public ArrayList<Float> filterAnimationValues = new ArrayList<>();
    /**
     * While null, doInBackground uses fixed fallback coordinates and selectSort starts no reload.
     */
    public Location location = null;
    public int expandedGroup = -1;

    /**
     * These three are static, so the filter data from the last successful fetch is shared by every
     * instance and outlives the fragment; each stays empty until a fetch succeeds.
     */
    public static String vendorsJson = "";

    public static String categoriesJson = "";

    public static String priceRangeJson = "";

    /**
     * One fetch of the deal list. A task instance runs only once, so loadDeals builds a new one
     * per load; status 1 means success, and any other value shows errorMessage.
     */
    public class DealsLoadTask extends AsyncTask<String, Boolean, Boolean> {
        public final DealsFragment owner = DealsFragment.this;

        public ArrayList<DealModel> results;

        public int status;

        public String errorMessage;
        public ProgressDialog progress;

        /**
         * Needs the fragment attached, since the progress dialog takes getActivity() as its
         * context.
         */
        public DealsLoadTask() {
            this.progress = new ProgressDialog(DealsFragment.this.getActivity());
            this.results = new ArrayList<>();
            this.errorMessage = "";
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Boolean bool) {
            Boolean result = bool;
            // Any exception from stopping the spinner or dismissing the dialog is dropped, so the
            // result below is still handled.
            try {
                DealsFragment.this.swipeLayout.setRefreshing(false);
                if (this.progress.isShowing()) {
                    this.progress.dismiss();
                }
            } catch (Exception ignored) {
            }
            // On failure the current deals stay on screen and only the dialog appears; -1 is the
            // positive button slot.
            if (this.status != 1) {
                DealsFragment.this.errorDialog = new AlertDialog.Builder(DealsFragment.this.getActivity()).create();
                DealsFragment.this.errorDialog.setTitle("Failed to load");
                DealsFragment.this.errorDialog.setMessage(this.errorMessage);
                DealsFragment.this.errorDialog.setButton(-1, "OK", new DismissDialogListener14(this));
                DealsFragment.this.errorDialog.show();
                return;
            }
            // The list's contents are replaced, not the list itself, and then the adapter is told
            // to redraw.
            DealsFragment.getDeals(DealsFragment.this).clear();
            DealsFragment.getDeals(DealsFragment.this).addAll(this.results);
            DealsFragment.this.dealsAdapter.notifyDataSetChanged();
        }

        /**
         * Returns null in every path; the outcome travels in status, results and errorMessage,
         * which onPostExecute reads on the UI thread.
         */
        @Override // android.os.AsyncTask
        public Boolean doInBackground(String... params) {
            double latitude;
            double longitude;
            try {
                // Fall back to fixed coordinates when no location is known
                if (DealsFragment.this.location != null) {
                    latitude = DealsFragment.this.location.getLatitude();
                    longitude = DealsFragment.this.location.getLongitude();
                } else {
                    latitude = 0.4d;
                    longitude = 37.85d;
                }
                // The filter is empty while all four DealsActivity values hold the reset values
                // from onActivityCreated (0, 0, -1, -1). Otherwise they are joined in this order
                // with AppConstants.wildcard between them; for example 5, 0, -1, -1 gives 5, 0, -1
                // and -1 each separated by that constant.
                String filter = (DealsActivity.lastFetchTime == 0 && DealsActivity.lastUpdateTime == 0 && DealsActivity.selectedDealId == -1 && DealsActivity.selectedOfferId == -1) ? "" : DealsActivity.lastFetchTime + AppConstants.wildcard + DealsActivity.lastUpdateTime + AppConstants.wildcard + DealsActivity.selectedDealId + AppConstants.wildcard + DealsActivity.selectedOfferId;
                String searchLog = "...........search: " + filter + ".......cat " + DealsActivity.lastFetchTime + "......v " + DealsActivity.lastUpdateTime + ".....price " + DealsActivity.selectedDealId + " - " + DealsActivity.selectedOfferId;
                JSONObject fetchDeals = ServiceRequests.fetchDeals(DealsFragment.this.getActivity(), DealsFragment.this.application, latitude, longitude, DealsFragment.this.selectedSort.code, filter);
                // getInt and getString throw a JSONException when a key is missing, and the catch
                // turns that into status 0 with the generic message.
                this.status = fetchDeals.getInt("status");
                if (this.status == 1) {
                    String string = fetchDeals.getString("data");
                    // The three strings are stored only on success, in the statics that
                    // showFilterOptions parses.
                    DealsFragment.vendorsJson = fetchDeals.getString("vendors");
                    DealsFragment.categoriesJson = fetchDeals.getString("categories");
                    DealsFragment.priceRangeJson = fetchDeals.getString("pricerange");
                    this.results.addAll(AppUtils.parse_statement(string));
                } else {
                    this.errorMessage = fetchDeals.getString("status_desc");
                }
            } catch (Exception e) {
                // Any failure, parsing included, is reported as status 0; the message mentions
                // network connectivity only when AppUtils reports no connection.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                this.status = 0;
                this.errorMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(DealsFragment.this.getActivity())) {
                    this.errorMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            this.results.clear();
            // The spinner goes on here, on the UI thread before the background work, and off in
            // onPostExecute.
            DealsFragment.this.swipeLayout.setRefreshing(true);
        }
    }

    /**
     * Static accessors that take the fragment as an argument; getDeals returns the live list, not
     * a copy.
     */
    public static SwipeRefreshLayout getSwipeLayout(DealsFragment dealsFragment) {
        return dealsFragment.swipeLayout;
    }

    public static ArrayList getDeals(DealsFragment dealsFragment) {
        return dealsFragment.deals;
    }

    public static CodeLabel getSelectedSort(DealsFragment dealsFragment) {
        return dealsFragment.selectedSort;
    }

    public static void setSortPanelShown(DealsFragment dealsFragment, boolean shown) {
        dealsFragment.showSortPanel(shown);
    }

    public static void setFilterPanelShown(DealsFragment dealsFragment, boolean shown) {
        dealsFragment.showFilterPanel(shown);
    }

    /**
     * Stores the choice and closes the sort panel. A reload starts only when a location is known;
     * otherwise only AppUtils.isLocationEnabled is called, and the list stays as it was while
     * selectedSort already holds the new choice.
     */
    public static void selectSort(DealsFragment dealsFragment, CodeLabel codeLabel) {
        dealsFragment.selectedSort = codeLabel;
        dealsFragment.showSortPanel(false);
        if (dealsFragment.location != null) {
            dealsFragment.loadDeals();
        } else {
            AppUtils.isLocationEnabled(dealsFragment.getActivity());
        }
    }

    /**
     * Opens the panel, then binds a fresh adapter with the four fixed options. Codes 1 to 4 are
     * the values sent as the sort code, and 1 matches the default set in onActivityCreated.
     */
    public static void showSortOptions(DealsFragment dealsFragment) {
        dealsFragment.showSortPanel(true);
        ArrayList<CodeLabel> sortOptions = new ArrayList<>();
        sortOptions.add(new CodeLabel(1, "Near Me"));
        sortOptions.add(new CodeLabel(2, "New"));
        sortOptions.add(new CodeLabel(3, "Price Low To High"));
        sortOptions.add(new CodeLabel(4, "Price High To Low"));
        dealsFragment.sortList.setAdapter(dealsFragment.new SortAdapter(dealsFragment.getActivity(), sortOptions));
    }

    /**
     * Rebuilds the three groups on each opening from the statics that the last fetch filled.
     * Categories and Vendors each start with an id-0 "All" entry, then one entry per JSON object,
     * with key "1" as the id and key "2" as the label. The groups go into filterGroups as
     * Categories, Vendors, Price Range.
     */
    public static void showFilterOptions(DealsFragment dealsFragment) {
        dealsFragment.showFilterPanel(true);
        dealsFragment.filterGroups.clear();
        ItemGroup itemGroup = new ItemGroup("Vendors", 2);
        ItemGroup itemGroup2 = new ItemGroup("Categories", 1);
        ItemGroup itemGroup3 = new ItemGroup("Price Range", 3);
        itemGroup2.children.add(new TimedLabel(0L, "All"));
        itemGroup.children.add(new TimedLabel(0L, "All"));
        if (categoriesJson != null && !categoriesJson.equals("")) {
            try {
                JSONArray categories = new JSONArray(categoriesJson);
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    itemGroup2.children.add(new TimedLabel(category.getLong("1"), category.getString("2")));
                }
            } catch (JSONException e) {
                UiHelper.logConcatException(">>>>>>>>>>EXCPETION>>>>>>>>>>>>", e);
            }
        }
        if (vendorsJson != null && !vendorsJson.equals("")) {
            try {
                JSONArray vendors = new JSONArray(vendorsJson);
                for (int i = 0; i < vendors.length(); i++) {
                    JSONObject vendor = vendors.getJSONObject(i);
                    itemGroup.children.add(new TimedLabel(vendor.getLong("1"), vendor.getString("2")));
                }
            } catch (JSONException e2) {
                UiHelper.logConcatException(">>>>>>>>>>EXCPETION>>>>>>>>>>>>", e2);
            }
        }
        // These defaults apply when no range has been fetched.
        long priceFrom = 0;
        long priceTo = 500000;
        // The price range arrives as "from*to"
        if (priceRangeJson != null && !priceRangeJson.equals("")) {
            // For example "100*2000" gives from 100 and to 2000. A value without '*' has no second
            // part, and a part that is not a number makes parseLong throw.
            String[] split = priceRangeJson.split("\\*");
            priceFrom = Long.parseLong(split[0]);
            priceTo = Long.parseLong(split[1]);
        }
        // Both price rows share id 1 and carry their bound through setLastUpdated.
        TimedLabel timedLabel = new TimedLabel(1L, "Price From");
        timedLabel.setLastUpdated(priceFrom);
        TimedLabel timedLabel2 = new TimedLabel(1L, "Price To");
        timedLabel2.setLastUpdated(priceTo);
        itemGroup3.children.add(timedLabel);
        itemGroup3.children.add(timedLabel2);
        dealsFragment.filterGroups.add(itemGroup2);
        dealsFragment.filterGroups.add(itemGroup);
        dealsFragment.filterGroups.add(itemGroup3);
        FilterExpandableAdapter filterExpandableAdapter = new FilterExpandableAdapter(dealsFragment.getActivity(), dealsFragment.application, dealsFragment.filterGroups);
        UiHelper.newBuilder(">>>>>>>>>>>>>>>>>").append(dealsFragment.filterGroups.size()).append(">>>>>>>>........").append(dealsFragment.filterGroups).toString();
        dealsFragment.filterList.setAdapter(filterExpandableAdapter);
    }

    /**
     * Each call starts a new task on the thread pool, so loads can overlap; the one whose
     * onPostExecute runs last decides the list contents.
     */
    public final void loadDeals() {
        AsyncTask asyncTask = new DealsLoadTask();
        int i = Build.VERSION.SDK_INT;
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Expanding stores the returned start values so the matching collapse can animate back to
     * them.
     */
    public final void showSortPanel(boolean show) {
        if (show) {
            this.sortAnimationValues = animateExpand(this.sortLink, this.sortHolder);
        } else {
            animateCollapse(this.sortLink, this.sortHolder, this.sortAnimationValues);
        }
    }

    public final void showFilterPanel(boolean show) {
        if (show) {
            this.filterAnimationValues = animateExpand(this.filterLink, this.filterHolder);
        } else {
            animateCollapse(this.filterLink, this.filterHolder, this.filterAnimationValues);
        }
    }

    @Override // Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only finds views here; listeners, adapters and fonts are set in onActivityCreated once
        // the activity exists.
        ViewGroup root = (ViewGroup) layoutInflater.inflate(R.layout.deals_fragment, viewGroup, false);
        this.container = (FrameLayout) root.findViewById(R.id.container);
        this.swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.list_swipe);
        this.dealsList = (ListView) root.findViewById(android.R.id.list);
        this.sortHolder = (LinearLayout) root.findViewById(R.id.select_sort_holder);
        this.sortList = (ListView) root.findViewById(R.id.select_sort_list);
        TextView sortHeader = (TextView) root.findViewById(R.id.select_sort_title);
        this.filterHolder = (RelativeLayout) root.findViewById(R.id.select_filter_holder);
        this.filterList = (ExpandableListView) root.findViewById(R.id.select_filter_list);
        TextView filterHeader = (TextView) root.findViewById(R.id.select_filter_title);
        this.applyFilterLink = (RelativeLayout) root.findViewById(R.id.link_apply_filter);
        this.cancelFilterLink = (RelativeLayout) root.findViewById(R.id.link_cancel_filter);
        this.applyFilterLabel = (TextView) root.findViewById(R.id.link_apply_filter_label);
        this.cancelFilterLabel = (TextView) root.findViewById(R.id.link_cancel_filter_label);
        this.sortLink = (RelativeLayout) root.findViewById(R.id.sort_link);
        this.filterLink = (RelativeLayout) root.findViewById(R.id.filter_link);
        this.sortTitle = (TextView) root.findViewById(R.id.title_sort);
        this.filterTitle = (TextView) root.findViewById(R.id.title_filter);
        return root;
    }

    @Override // Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The host activity's application must be a MyApplication, or this cast throws.
        this.application = (MyApplication) getActivity().getApplication();
        this.regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        // The adapter gets the same deals list that the load task refills.
        this.dealsAdapter = new DealsAdapter(getActivity(), this.deals);
        this.dealsList.setAdapter(this.dealsAdapter);
        this.swipeLayout.setColorSchemeResources(R.color.swipe_1, R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
        this.swipeLayout.setOnRefreshListener(this);
        this.sortTitle.setTypeface(this.lightTypeface);
        this.filterTitle.setTypeface(this.lightTypeface);
        this.applyFilterLabel.setTypeface(this.regularTypeface);
        this.cancelFilterLabel.setTypeface(this.regularTypeface);
        // Click, group and child handlers for the panel links and the filter list are wired here,
        // each built with this fragment.
        this.sortLink.setOnClickListener(new HostClickListener2(this));
        this.filterLink.setOnClickListener(new ForwardClickListener62(this));
        this.sortHolder.setOnClickListener(new SortHeaderClickListener(this));
        this.cancelFilterLink.setOnClickListener(new ToggleFalseClickListener(this));
        this.applyFilterLink.setOnClickListener(new RefreshClickListener3(this));
        this.filterList.setOnGroupClickListener(new GroupClickFilter(this));
        this.filterList.setOnGroupExpandListener(new CollapseOthersListener(this));
        this.filterList.setOnChildClickListener(new CollapseGroupListener(this));
        // Read here, so panel animations run before this point would have a duration of 0.
        this.animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The sort and the DealsActivity filter values are reset before the first load, so that
        // load asks for code 1 with an empty filter.
        this.selectedSort = new CodeLabel(1, "Near Me");
        DealsActivity.lastFetchTime = 0L;
        DealsActivity.lastUpdateTime = 0L;
        DealsActivity.selectedDealId = -1L;
        DealsActivity.selectedOfferId = -1L;
        loadDeals();
    }

    @Override // Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9000 with RESULT_OK triggers a reload; other codes and results load
        // nothing.
        if (requestCode == 9000) {
            if (resultCode != Activity.RESULT_OK) {
                getString(R.string.no_resolution);
            } else {
                loadDeals();
                getString(R.string.resolved);
            }
        }
        getString(R.string.unknown_activity_request_code, new Object[]{Integer.valueOf(requestCode)});
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        // A swipe starts a fresh load; onPreExecute keeps the spinner on until the result arrives.
        loadDeals();
    }

    /**
     * Grows panel from the bounds of link to the container bounds without distorting it. The start
     * rect is widened or heightened to the container's aspect ratio, and scale is the start size
     * over the end size. For example, with a 200x100 link and a 1000x1000 container, 1.0 is not
     * above 2.0, so scale is 200/1000 = 0.2. The start rect then grows by 50 px above and below,
     * to a height of 200.
     */
    public final ArrayList<Float> animateExpand(View link, View panel) {
        // A running panel animation is cancelled first. If it is a collapse, its cancel handler
        // hides its panel; if that is this same panel, setVisibility below shows it again.
        Animator animator = this.currentAnimator;
        if (animator != null) {
            animator.cancel();
        }
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        Point point = new Point();
        // Both rects are taken in window coordinates and then shifted by the container's global
        // origin, so they are measured from the container's top-left.
        link.getGlobalVisibleRect(rect);
        this.container.getGlobalVisibleRect(rect2, point);
        rect.offset(-point.x, -point.y);
        rect2.offset(-point.x, -point.y);
        float scale;
        // This compares aspect ratios. A container wider than the link keeps the link's height and
        // widens the start rect: with a 100x200 link in a 1000x500 container, 2.0 > 0.5, so scale
        // is 200/500 = 0.4 and the rect widens by (400 - 100) / 2 = 150 px on each side.
        if (((float) rect2.width()) / rect2.height() > ((float) rect.width()) / rect.height()) {
            scale = ((float) rect.height()) / rect2.height();
            float width = ((rect2.width() * scale) - rect.width()) / 2.0f;
            rect.left = (int) (rect.left - width);
            rect.right = (int) (rect.right + width);
        } else {
            scale = ((float) rect.width()) / rect2.width();
            float height = ((rect2.height() * scale) - rect.height()) / 2.0f;
            rect.top = (int) (rect.top - height);
            rect.bottom = (int) (rect.bottom + height);
        }
        // The link is hidden while the panel covers it; the collapse end or cancel handler shows
        // it again.
        link.setAlpha(0.0f);
        panel.setVisibility(View.VISIBLE);
        // With the pivot at the top-left, the scaled panel keeps its top-left corner at the
        // animated X and Y, so at the start it sits over the adjusted start rect.
        panel.setPivotX(0.0f);
        panel.setPivotY(0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run together, from the start rect and scale to the container rect at
        // scale 1.
        animatorSet.play(ObjectAnimator.ofFloat(panel, View.X, rect.left, rect2.left)).with(ObjectAnimator.ofFloat(panel, View.Y, rect.top, rect2.top)).with(ObjectAnimator.ofFloat(panel, View.SCALE_X, scale, 1.0f)).with(ObjectAnimator.ofFloat(panel, View.SCALE_Y, scale, 1.0f));
        animatorSet.setDuration(this.animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Both callbacks clear currentAnimator, so a later cancel is not sent to a finished set.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator2) {
                DealsFragment.this.currentAnimator = null;
            }

            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator2) {
                DealsFragment.this.currentAnimator = null;
            }
        });
        animatorSet.start();
        this.currentAnimator = animatorSet;
        // Returned values let the collapse animation return to the start position
        ArrayList<Float> startValues = new ArrayList<>();
        startValues.add(Float.valueOf(scale));
        startValues.add(Float.valueOf(rect.left));
        startValues.add(Float.valueOf(rect.top));
        return startValues;
    }

    /**
     * Shrinks panel back to the start rect saved by animateExpand. startValues must hold the three
     * entries that method returns; the initial empty list has none, so a panel has to be expanded
     * before it is collapsed.
     */
    public final void animateCollapse(View link, final View panel, ArrayList<Float> startValues) {
        Animator animator = this.currentAnimator;
        if (animator != null) {
            animator.cancel();
        }
        float startScale = startValues.get(0).floatValue();
        // Left and top are rounded to whole pixels. Each animator gets only an end value and
        // starts from the panel's current property, so a collapse that interrupts an expand
        // continues from wherever the panel is.
        int startLeft = Math.round(startValues.get(1).floatValue());
        int startTop = Math.round(startValues.get(2).floatValue());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(panel, View.X, startLeft)).with(ObjectAnimator.ofFloat(panel, View.Y, startTop)).with(ObjectAnimator.ofFloat(panel, View.SCALE_X, startScale)).with(ObjectAnimator.ofFloat(panel, View.SCALE_Y, startScale));
        animatorSet.setDuration(this.animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // End and cancel both show the link again and hide the panel, so an interrupted collapse
        // still hides its panel.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator2) {
                link.setAlpha(1.0f);
                panel.setVisibility(View.GONE);
                DealsFragment.this.currentAnimator = null;
            }

            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator2) {
                link.setAlpha(1.0f);
                panel.setVisibility(View.GONE);
                DealsFragment.this.currentAnimator = null;
            }
        });
        animatorSet.start();
        this.currentAnimator = animatorSet;
    }

    /**
     * Holds a row's views in the view tag so recycled rows skip the lookups.
     */
    public class SortViewHolder {
        public CheckBox checkbox;
        public TextView summary;
        public TextView title;

        public SortViewHolder() {
        }
    }

    /**
     * Lists the sort options; the row whose code equals the fragment's selected sort code shows a
     * checked box.
     */
    public class SortAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<CodeLabel> items = new ArrayList<>();

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        public SortAdapter(Context context, ArrayList<CodeLabel> items) {
            this.context = context;
            this.items = items;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            SortViewHolder sortViewHolder;
            LayoutInflater from = LayoutInflater.from(this.context);
            final CodeLabel codeLabel = this.items.get(position);
            // A null view means a new row is inflated and its holder stored; a recycled row reuses
            // the holder from its tag.
            if (view == null) {
                view = from.inflate(R.layout.user_account_layout, viewGroup, false);
                sortViewHolder = new SortViewHolder();
                sortViewHolder.title = (TextView) view.findViewById(R.id.title);
                sortViewHolder.summary = (TextView) view.findViewById(R.id.summary);
                sortViewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                view.setTag(sortViewHolder);
            } else {
                sortViewHolder = (SortViewHolder) view.getTag();
            }
            // Every field is set on each call, since a recycled row still holds the previous
            // option's text, check state and listeners.
            sortViewHolder.title.setTypeface(DealsFragment.this.regularTypeface);
            sortViewHolder.summary.setTypeface(DealsFragment.this.lightTypeface);
            sortViewHolder.title.setText(codeLabel.label.toUpperCase());
            sortViewHolder.summary.setVisibility(View.VISIBLE);
            if (codeLabel.code == DealsFragment.getSelectedSort(DealsFragment.this).code) {
                sortViewHolder.checkbox.setChecked(true);
            } else {
                sortViewHolder.checkbox.setChecked(false);
            }
            view.setTag(sortViewHolder);
            // The row and its checkbox both call selectSort with this row's option, which closes
            // the panel and may reload.
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    DealsFragment.selectSort(DealsFragment.this, codeLabel);
                }
            });
            sortViewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    DealsFragment.selectSort(DealsFragment.this, codeLabel);
                }
            });
            return view;
        }
    }
}
