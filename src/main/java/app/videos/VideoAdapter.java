/*
 * List adapter that shows one row per Video: a Picasso-loaded thumbnail, the title, a relative
 * publish time and a share button. It stores the list passed in, not a copy, so the owning
 * fragment and this adapter see the same items. addVideos appends only videos whose id is not
 * present yet and then notifies the list view. Rows reuse a VideoViewHolder kept in the view's
 * tag. Tapping share builds a plain-text send intent from the video's title and id and opens a
 * chooser.
 */
package app.videos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.UiHelper;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class VideoAdapter extends BaseAdapter {
    public ArrayList<Video> videos = new ArrayList<Video>();
    public Context context;
    public Typeface typeface;
    public int layoutId;

    public VideoAdapter(Context context,MyApplication application,ArrayList<Video> videos)
    {
        this.context = context;
        this.videos = videos;
        layoutId = R.layout.video_item_layout;
        Resources res = context.getResources();
        res.getInteger(R.integer.down_sample_headline_image_width);
        res.getInteger(R.integer.down_sample_headline_image_width);
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if(videos != null)
        {
            videos.size();
        }
    }


    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new VideoViewHolder();
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.video_image);
            holder.shareButton = (ImageView)convertView.findViewById(R.id.share_image);
            holder.titleView = (TextView)convertView.findViewById(R.id.video_title);
            holder.dateView = (TextView)convertView.findViewById(R.id.date);

            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        holder.titleView.setTypeface(typeface);
        holder.dateView.setTypeface(typeface);
        final Video video = videos.get(position);
        // A video with a null or empty imageUrl shows an empty thumbnail.
        if(video.imageUrl != null && !video.imageUrl.equals(""))
        {
            holder.thumbnail.setVisibility(View.VISIBLE);
            Picasso.get().load(video.imageUrl).into(holder.thumbnail, null);
        }
        else
        {
            // Cancelling first stops a load still pending for the row's previous video from
            // landing in this recycled thumbnail after it is cleared.
            Picasso.get().cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }

        TextView dateView = holder.dateView;
        String time = video.publishedAt;
        new Date();
        // The pattern is read in the device's default time zone. parse stops after the seconds, so
        // trailing text such as fractional seconds or a zone suffix is ignored rather than
        // rejected.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            // The span is measured against the current time and abbreviated by FORMAT_ABBREV_ALL.
            // A null publishedAt throws NullPointerException, which the ParseException catch does
            // not take.
            time = DateUtils.getRelativeTimeSpanString(format.parse(time).getTime(), System.currentTimeMillis(), 0L,
                    DateUtils.FORMAT_ABBREV_ALL).toString();
        } catch (ParseException e) {
            // unparsable dates are shown as they are
        }
        dateView.setText(time);
        holder.titleView.setText(video.title);

        // A fresh listener per bind captures this position's video, so a recycled row never shares
        // the previous item's video.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(video);
            }
        });

        return convertView;
    }

    /**
     * Membership goes through Video.equals, so only the id counts. Example: stored ids a and b
     * with incoming b, c, c add c once, giving a, b, c. A null list adds nothing but still
     * notifies, which onLoaderReset relies on.
     */
    public void addVideos(List<Video> videos)
    {
        if(videos != null)
        {
            for(int i = 0 ; i < videos.size();i++)
            {
                Video video = videos.get(i);
                if(!this.videos.contains(video))
                {
                    this.videos.add(video);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The message reads title, a dash, the watch-page link ending in the video id, then a via tag.
     * The title also goes in as the subject.
     */
    public final void shareVideo(Video video)
    {
        StringBuilder builder =  UiHelper.newBuilder("http://www.youtube.com/watch?v=");
        builder.append(video.id);

        String linkString = builder.toString();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,video.title);
        builder = new StringBuilder();
        builder.append(video.title);
        builder.append(" - ");
        builder.append(linkString);
        builder.append(" via ");
        builder.append("@ExampleBank");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,builder.toString());
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public class VideoViewHolder {
        public ImageView thumbnail;
        public ImageView shareButton;
        public TextView titleView;
        public TextView dateView;
    }
}
