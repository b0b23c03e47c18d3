/*
 * Binds a list of HistoryItem entries into social-style rows. Each row has an optional image
 * loaded by Picasso, a relative date, message text made clickable by linkifyMatches and LinkSpan,
 * a status circle, and four share controls. shareFacebook and shareTwitter each pick one installed
 * send handler by its activity class name. shareGooglePlus targets a fixed package through
 * ShareCompat. showShareChooser shows a dialog whose grid is filled by ShareAppsAdapter. Across
 * getView calls, animatedPositions and lastAnimatedPosition decide which rows play the entry
 * animation.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bank.helper.BankHelper;
import app.list.HeadlineHost;
import ke.co.hfgroup.android.ArticleImagesActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import com.squareup.picasso.Picasso;

import androidx.core.app.ShareCompat;

public class SocialHeadlineAdapter extends BaseAdapter {

    public Context context;
    /**
     * Supplies the scroll speed that is read when a row's entry animation is set up.
     */
    public HeadlineHost host;
    public ArrayList<HistoryItem> headlines = new ArrayList<HistoryItem>();
    public int layoutRes;
    /**
     * App configuration from BankHelper.getAppConfig. Only its shareVia text is read, when a
     * chooser entry is shared.
     */
    public UserProfile requestManager;
    public Typeface regularTypeface;
    public Typeface lightTypeface;
    /**
     * Screen height in pixels, read once at construction. Animated rows start this far below their
     * final place.
     */
    public int screenHeight;
    public Interpolator interpolator;
    /**
     * Positions that have already played the entry animation, so scrolling back never replays it.
     */
    public SparseBooleanArray animatedPositions;
    /**
     * Largest position animated so far. Only rows beyond it may animate, so rows revealed by
     * scrolling upward appear without animation.
     */
    public int lastAnimatedPosition;
    public double animSpeed;
    public long animDuration;
    /**
     * Size of headlines at construction, or 0 for a null list. It is used only as the starting
     * capacity of animatedPositions and is not updated when the list changes.
     */
    public int itemCount;
    /**
     * Most recent dialog built by showShareChooser; each call replaces it.
     */
    public AlertDialog shareDialog;


    /**
     * The list reference is stored as given, so later changes to alerts2 are what this adapter
     * reads.
     */
    public SocialHeadlineAdapter(Context context, HeadlineHost host, MyApplication app, ArrayList<HistoryItem> alerts2) {

        this.context = context;
        this.headlines = alerts2;
        this.host = host;
        requestManager = BankHelper.getAppConfig(context);


        layoutRes = R.layout.headline_layout_social;

        Resources resource = context.getResources();
        int imageDisplayHeight = resource.getInteger(R.integer.down_sample_headline_image_width);
        int imageDisplayWidth = resource.getInteger(R.integer.down_sample_headline_image_width);
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");


        if (this.headlines != null)
            itemCount = this.headlines.size();

        // Starting at -1 lets position 0 pass the position > lastAnimatedPosition test on its
        // first bind.
        lastAnimatedPosition = -1;
        animatedPositions = new SparseBooleanArray(itemCount);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) ;
        int screenWidth =  windowManager.getDefaultDisplay().getWidth();
        screenHeight =  windowManager.getDefaultDisplay().getHeight();
        interpolator = (Interpolator) new DecelerateInterpolator();
    }

    @Override
    public int getCount() {
        // Reads headlines without a null check, so the adapter must hold a list before the view
        // asks for its count.
        return headlines.size();
    }

    @Override
    public Object getItem(int position) {
        return headlines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views; it is stored as the row's tag so recycled rows skip findViewById.
     */
    public class HeadlineViewHolder {
        public ImageView image;
        public TextView date, message, circle;
        public LinearLayout facebookLink;
        public LinearLayout twitterLink;
        public LinearLayout googlePlusLink;
        public LinearLayout shareLink;
    }

    /**
     * Binds one HistoryItem to a row. It reuses or inflates the view, then fills the image, date,
     * linked message and status circle. It may run the entry animation. Finally it re-attaches all
     * five click listeners so they act on this position's item rather than the item a recycled row
     * showed last.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final HeadlineViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new HeadlineViewHolder();


            holder.image = (ImageView) convertView.findViewById(R.id.headline_image);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.circle = (TextView) convertView.findViewById(R.id.circle);


            holder.facebookLink = (LinearLayout) convertView.findViewById(R.id.link_facebook);
            holder.twitterLink = (LinearLayout) convertView.findViewById(R.id.link_twitter);
            holder.googlePlusLink = (LinearLayout) convertView.findViewById(R.id.link_google_plus);
            holder.shareLink = (LinearLayout) convertView.findViewById(R.id.link_share);

            convertView.setTag(holder);
        } else {
            holder = (HeadlineViewHolder) convertView.getTag();
        }

        holder.message.setTypeface(lightTypeface);
        holder.date.setTypeface(regularTypeface);
        holder.message.setLineSpacing(0.0f, 1.3f);

        final HistoryItem item = headlines.get(position);

        // Only show the image when the item carries a usable image address
        if (item.note != null && !item.note.equals("") && !item.note.equals("null")) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso ir = null;
            // Picasso loads the image asynchronously into the view, with no completion callback.
            Picasso.get().load(item.note).into(holder.image, null);
        } else {
            // GONE also hides any image a recycled row still holds from its previous item.
            holder.image.setVisibility(View.GONE);
        }

        holder.date.setText(item.getRelativeDate());

        // Removes every img tag before linking. The pattern is lazy, so each removal stops at the
        // first '>': 'Hi <img src=a.png> there' becomes 'Hi  there'. Spans below use offsets into
        // this stripped string, which is also the text displayed.
        String bodyHtml = item.subtitle.replaceAll("<img.+?>", "");

        SpannableString spannableText = new SpannableString(bodyHtml);
        // Three passes run over the same text: kind 1 for HANDLE, 2 for TAG and 3 for WEB_LINK.
        // LinkSpan opens kind 3 as a link, while kinds 1 and 2 both open the Twitter base address
        // with the matched text appended.
        linkifyMatches(spannableText, bodyHtml, SocialPatterns.HANDLE, 1);
        linkifyMatches(spannableText, bodyHtml, SocialPatterns.TAG, 2);
        linkifyMatches(spannableText, bodyHtml, SocialPatterns.WEB_LINK, 3);

        holder.message.setText(spannableText);
        // Without LinkMovementMethod the ClickableSpans would be drawn, but taps on them would not
        // reach onClick.
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        // Status 201 selects social_circle_1; any other status selects social_circle_2.
        holder.circle.setBackgroundResource(item.status == 201 ? R.drawable.social_circle_1 : R.drawable.social_circle_2) ;


        // The constructor sets headline_layout_social, so this block runs only if layoutRes has
        // since been changed to headline_layout_list.
        if (layoutRes == R.layout.headline_layout_list) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                // A row animates at most once, and only when its position lies past every position
                // animated before.
                if (!animatedPositions.get(position) && position > lastAnimatedPosition) {

                        animSpeed = host.speed;

                    // Casting truncates, so any speed between -1 and 1, such as 0.6, counts as
                    // zero and gets the one-second duration without dividing.
                    int sp = (int) animSpeed;

                    // Faster scrolling gives a shorter animation, capped at one second
                    if (sp == 0) {
                        animDuration = 1000;
                    } else {
                        // Speed 30 gives 15000 / 30 = 500 ms. Speed 10 gives 1500 ms, which is
                        // clipped to 1000.
                        animDuration = (long) (1.0 / animSpeed * 15000.0);
                        if (animDuration > 1000) {
                            animDuration = 1000;
                        }
                    }

                    lastAnimatedPosition = position;
                    convertView.setTranslationX(0f);


                    // Start pose: pushed down one screen height, tilted 45 degrees about the X
                    // axis, and shrunk to 70% width and 55% height. The animation below returns
                    // each of these to its resting value.
                    convertView.setTranslationY(screenHeight);
                    convertView.setRotationX(45);
                    convertView.setScaleX(.7f);
                    convertView.setScaleY(.55f);

                    convertView.animate()
                            .rotationX(0f)
                            .rotationY(0)
                            .translationX(0) .translationY(0)
                            .setDuration(animDuration)
                               .scaleX(1) .scaleY(1)
                            .setInterpolator(interpolator)
                            .setStartDelay(0)
                            .start();

                    animatedPositions.put(position, true);
                }
            }
        }

        holder.facebookLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFacebook(item);
            }
        });

        holder.twitterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTwitter(item);
            }
        });

        holder.googlePlusLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGooglePlus(item);
            }
        });

        holder.shareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareChooser(item);
            }
        });

        // The item reaches ArticleImagesActivity only through its static fields, set here before
        // the start, since the intent carries no extras. Note becomes imageData, and subtitle
        // becomes pendingUrl.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleImagesActivity.imageData = item.note;
                ArticleImagesActivity.pendingTitle = item.title;
                ArticleImagesActivity.pendingUrl = item.subtitle;
                ArticleImagesActivity.captionsVisible = false;
                Intent intent = new Intent(context, ArticleImagesActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Builds a text/plain share with the subtitle as subject and 'subtitle - category' as text. It
     * then asks the PackageManager for every activity that can handle it and starts the first
     * whose class name contains 'facebook' but not 'messenger'. The test is a case-sensitive
     * substring match, and a toast reports when no handler qualifies.
     */
    public final void shareFacebook(HistoryItem item) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.subtitle);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.subtitle + " - " + item.category);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(sendIntent, 0);
        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.name.contains("facebook") && !resolveInfo.activityInfo.name.contains("messenger")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The category and flag are added only once a target is chosen. setFlags replaces
                // any earlier flags, and setComponent makes the intent explicit so no chooser
                // appears.
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setComponent(name);
                context.startActivity(sendIntent);
                resolved = true;
                break;
            }
        }
        if (!resolved) {
            Toast.makeText(context, "Facebook App not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same lookup as shareFacebook, except that the text starts with a fixed mention and the
     * target is the first class name containing 'twitter', with no exclusion.
     */
    public final void shareTwitter(HistoryItem item) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.subtitle);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "@SampleBank " + item.subtitle + " - " + item.category);


        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(sendIntent, 0);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.name.contains("twitter")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setComponent(name);
                context.startActivity(sendIntent);
                resolved = true;
                break;
            }
        }

        if (!resolved) {
            Toast.makeText(context, "Twitter App not found", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unlike the two methods above, no handler lookup takes place. ShareCompat builds the
     * text/plain share, which is pinned to a fixed package and started directly. The cast requires
     * context to be an Activity.
     */
    public final void shareGooglePlus(HistoryItem item) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.subtitle);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.subtitle + " - " + item.category);

        Activity activity = (Activity) context;
        ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(activity);
        shareBuilder.setType("text/plain");
        String shareText = item.subtitle + " - " + item.category;
        shareBuilder.setText(shareText);
        Intent shareIntent = shareBuilder.getIntent().setPackage("com.google.android.apps.plus");
        context.startActivity(shareIntent);

    }

    /**
     * Caches the label and icon views of one chooser grid cell.
     */
    public static class AppViewHolder {
        public TextView appName;
        public ImageView appIcon;

        public AppViewHolder() {
        }
    }

    /**
     * Lists every activity that accepts a text/plain ACTION_SEND in a grid inside a custom dialog,
     * and ShareAppsAdapter handles the pick. The context must be an Activity because its layout
     * inflater is used. The dialog is centred, leaves the screen behind undimmed, and closes on
     * back or a touch outside.
     */
    public final void showShareChooser(final HistoryItem headline) {
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, headline.title);
        PackageManager pm = context.getPackageManager();
        // The query intent carries only the subject; the text actually shared is built on each
        // click in ShareAppsAdapter.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(intentShare, 0);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View myView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_custom_share_intent_chooser, null);
        TextView tvTitle = (TextView) myView.findViewById(R.id.title);
        GridView grid = (GridView) myView.findViewById(R.id.grid_apps);
        ShareAppsAdapter adapter = new ShareAppsAdapter(context, pkgAppsList, headline);
        grid.setAdapter(adapter);

        tvTitle.setText("Share via");
        tvTitle.setTypeface(regularTypeface);

        builder.setView(myView);

        shareDialog = builder.create();
        Window window = shareDialog.getWindow();

        WindowManager.LayoutParams wlp = shareDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER|Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

    }

    /**
     * One grid cell per resolved share target. A tap sends an explicit ACTION_SEND to that target,
     * with the headline title as subject and 'title - category via shareVia' as text. For title
     * 'Rates', category 'News' and shareVia 'App', the text is 'Rates - News via App'. Unlike
     * shareFacebook, it shares the title rather than the subtitle.
     */
    public class ShareAppsAdapter extends BaseAdapter {


        public Context context;
        public List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        public HistoryItem headline;

        public ShareAppsAdapter(Context context, List<ResolveInfo> apps, HistoryItem headline) {
            this.context = context;
            this.apps = apps;
            Resources resource = context.getResources();
            resource.getInteger(R.integer.down_sample_image_height_news_slider);
            this.headline = headline;

        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            AppViewHolder holder = null;

            // A cell is inflated only when no recycled view is offered; its holder is carried on
            // the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_app_item_layout, parent, false);
                holder = new AppViewHolder();
                holder.appName = (TextView) convertView.findViewById(R.id.app_name);
                holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            final ResolveInfo info = apps.get(position);

            holder.appName.setTypeface(regularTypeface);
            // Icon and label are loaded from the PackageManager on every bind, not cached.
            holder.appIcon.setImageDrawable(info.loadIcon(context.getPackageManager()));
            holder.appName.setText(info.loadLabel(context.getPackageManager()));

            // The listener is replaced on each bind so it captures this position's ResolveInfo.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, headline.title);
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, headline.title + " - " + headline.category + " via " + requestManager.shareVia);


                    ActivityInfo activity = info.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.setComponent(name);

                    context.startActivity(sendIntent);
                }
            });

            return convertView;
        }
    }

    public final SpannableString linkifyMatches(SpannableString spannableText, String bodyHtml, Pattern pattern, int type) {
        Matcher matcher = pattern.matcher(bodyHtml);

        int matchStart;
        int matchEnd;

        while (matcher.find()) {
            matchStart = matcher.start();
            matchEnd = matcher.end();
            String text = bodyHtml.substring(matchStart, matchEnd);
            LinkSpan link = new LinkSpan(text, type);
            spannableText.setSpan(link, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableText;
    }

    /**
     * Clickable span for one matched piece of text. Its kind, taken from the constructor's hashtag
     * argument, decides how a tap opens it.
     */
    public class LinkSpan extends ClickableSpan {
        public String url;
        public int kind;

        public LinkSpan(String url, int hashtag) {
            this.url = url;
            kind = hashtag;
        }

        @Override
        public void onClick(View view) {
            if (kind == 3) {
                try {
                    Intent intent = null;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(context, "Sorry an error occurred while opening link",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    Intent intent = null;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + url));
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(context, "Sorry an error occurred while opening link",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Replaces ClickableSpan's default link styling with the blue_background colour and no
         * underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.blue_background));
            ds.setUnderlineText(false);
        }
    }
}
