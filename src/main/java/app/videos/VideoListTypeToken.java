package app.videos;

import b.e.c.w.a_2;

import java.util.ArrayList;

/**
 * Fixes ArrayList<Video> as the type argument of a_2. The constructor ignores its argument.
 */
public class VideoListTypeToken extends a_2<ArrayList<Video>> {
   public VideoListTypeToken(VideosFragment vfrag)
   {
   }
}
