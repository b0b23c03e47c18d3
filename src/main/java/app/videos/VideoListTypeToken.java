package app.videos;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fixes ArrayList<Video> as the type argument of TypeToken. The constructor ignores its argument.
 */
public class VideoListTypeToken extends TypeToken<ArrayList<Video>> {
   public VideoListTypeToken(VideosFragment vfrag)
   {
   }
}
