/*
 * Binds video entries to grid cells that show a thumbnail and a formatted duration, with a more
 * button that passes the item to the owning VideosFragment's menu. The pause, stop, resume and
 * clear methods pass the screen's lifecycle on to the thumbnail extractor.
 */
package com.belnora.player.datas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnora.player.R;
import com.belnora.player.fragments.VideosFragment;
import com.belnora.player.utils.SyncThumbnailExtractor;

import java.util.List;

/**
 * com.belnora.player.datas
 * VideoGridAdapter.java
 */
public class VideoGridAdapter extends ArrayAdapter<VideoInfoModel> {
	public VideosFragment vFragment;
	SyncThumbnailExtractor syncThumbExtractor;

	public VideoGridAdapter(Context context, List<VideoInfoModel> videolist, VideosFragment fragment) {
		super(context, 0, videolist);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vFragment = fragment;
		syncThumbExtractor = new SyncThumbnailExtractor(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VideoInfoModel info = getItem(position);

		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_grid_item2, null);
			holder = new ViewHolder();
			holder.picture = convertView.findViewById(R.id.image_grid);
			holder.more=convertView.findViewById(R.id.more);
			holder.duration = convertView.findViewById(R.id.text_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled cell may still show an earlier video's picture, so it is blanked before the
		// extractor loads the new thumbnail.
		holder.picture.setImageDrawable(null);
		// Duration is treated as milliseconds and split into hours, minutes and seconds. For
		// 3725000 this gives time 3725, min 62, hour 1, sec 5, then min 2, shown as 01:02:05;
		// 125000 gives 02:05.
		int time = (int) (info.getDuration() / 1000);
		int min = time / 60;
		int hour = min / 60;
		int sec = time % 60;
		min = min % 60;
		if (hour > 0) {
			holder.duration.setText(String.format("%02d:%02d:%02d", hour, min, sec));
		} else {
			holder.duration.setText(String.format("%02d:%02d", min, sec));
		}
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vFragment.showMoreMenu(position,holder.more,info.getPath(),info);
			}
		});

		syncThumbExtractor.decodeThumbnail(holder.picture, info.getPath());
		return convertView;
	}

	static class ViewHolder {
		ImageView picture;
		TextView duration;
		ImageView more;

	}

	private LayoutInflater mInflater;

	@Override
	public void clear() {
		syncThumbExtractor.clear();
	}

	public void pause() {
		syncThumbExtractor.pause();
	}

	public void stop() {
		syncThumbExtractor.stop();
	}

	public void resume() {
		syncThumbExtractor.resume();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports type 0, so all cells share one recycling pool.
		return 0;
	}

}
