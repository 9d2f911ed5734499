/*
 * Lists equalizer presets by name, one text row each, and highlights the preset whose name equals
 * the player activity's static preset_name.
 */
package com.belnora.player.datas;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnora.player.R;
import com.belnora.player.belnora_VideoPlayerActivity;

import java.util.List;

/**
 * com.belnora.player.datas
 * presetListAdapter.java
 */
public class presetListAdapter extends BaseAdapter {
	
	private List<PresetEqualizer> mpresetEqualizers;
	private LayoutInflater inflater;
	public Context mContext;
	
	public presetListAdapter(Context context, List<PresetEqualizer> presetEqualizers)
	{
		mContext = context;
		this.mpresetEqualizers =  presetEqualizers;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mpresetEqualizers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.preset_item, null);
			textView = convertView.findViewById(R.id.preset_name);

			// The row's TextView itself is stored as the tag and serves as the view holder.
			convertView.setTag(textView);
		}
		else
		{
			textView = (TextView) convertView.getTag();
		}
		
		// Recycled rows keep their last background, so every bind sets one of the two colours.
		// preset_name must be non-null because equals is called on it.
		textView.setText(mpresetEqualizers.get(position).getName());
		// highlight the currently selected preset
		if(belnora_VideoPlayerActivity.preset_name.equals(mpresetEqualizers.get(position).getName())){
			textView.setBackgroundColor(Color.rgb(0, 153, 255));
		}else{
			textView.setBackgroundColor(Color.rgb(244, 244, 244));	
		}
		return convertView;
	}

}
