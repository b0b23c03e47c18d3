/*
 * Forwards a tap on a row of the video list to the fragment's playVideo with the tapped row's
 * index.
 */
package app.videos;

import android.view.View;
import android.widget.AdapterView;

public class VideoItemClickListener implements AdapterView.OnItemClickListener{
	public final VideosFragment fragment ;
	
	public VideoItemClickListener(VideosFragment fragment)
	{
		this.fragment = fragment ;
	}
	@Override
	public void onItemClick(AdapterView<?> list, View view, int index, long id) {
		fragment.playVideo(index);
	}

}
