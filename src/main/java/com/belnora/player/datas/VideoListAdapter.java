/*
 * Binds video entries to list rows that show name, resolution, duration and a thumbnail. Each
 * row's more button sends its position, path and model to the owning VideosFragment's menu.
 * Thumbnails load through a SyncThumbnailExtractor, whose pause, stop, resume and clear are driven
 * by this adapter's methods of the same names.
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
 * VideoListAdapter.java
 */
public class VideoListAdapter extends ArrayAdapter<VideoInfoModel> {
	public VideosFragment vFragment;
	private SyncThumbnailExtractor syncThumbExtractor;
	public Context mContext;

	static class ViewHolder {
		TextView displayName;
		TextView size;
		ImageView more;
		ImageView picture;
		TextView duration;
	}

	private LayoutInflater mInflater;

	public VideoListAdapter(Context context, List<VideoInfoModel> videolist, VideosFragment fragment) {
		super(context, 0, videolist);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vFragment = fragment;
		syncThumbExtractor = new SyncThumbnailExtractor(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any failure while binding a row is rethrown as a RuntimeException that wraps the
		// original cause.
		try {
			final VideoInfoModel info = getItem(position);

			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_list_item2, null);
				holder = new ViewHolder();

				holder.displayName = convertView.findViewById(R.id.text);
				holder.picture = convertView.findViewById(R.id.image);
				holder.size = convertView.findViewById(R.id.size);
				holder.duration = convertView.findViewById(R.id.duration);
				holder.more = convertView.findViewById(R.id.more);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.displayName.setText(info.getDisplayName());
			// The size field shows the model's resolution string.
			holder.size.setText(info.getResolution());
			holder.picture.setImageDrawable(null);
			// Duration is treated as milliseconds. For 5405000 this gives time 5405, min 90, hour
			// 1, sec 5, then min 30, shown as 01:30:05; under an hour only mm:ss is shown.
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
			// A new listener is attached on each bind, so a recycled row reports the position and
			// item it now shows rather than the ones it was created for.
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vFragment.showMoreMenu(position, holder.more, info.getPath(), info);
				}
			});

			syncThumbExtractor.decodeThumbnail(holder.picture, info.getPath());

			return convertView;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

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
		return 0;
	}

}
