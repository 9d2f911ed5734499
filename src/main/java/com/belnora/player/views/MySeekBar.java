package com.belnora.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * com.belnora.player.views
 * The seek bar of the EQ bands and the volume of the sound panel.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
