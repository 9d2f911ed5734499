package com.belnora.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * com.belnora.player.views
 * A round knob: a background image, and a button image that moves along an arc of 270 degrees
 * (from the lower left, over the top, to the lower right) with the percent. Dragging sets the
 * percent 0-100 while the knob is enabled.
 */
public class ArcProgressBar extends View {

	public interface OnPercentChangeListener {
		void onChange(int percent);
	}

	private static final float START_ANGLE = 135f, SWEEP_ANGLE = 270f;
	private Drawable mBackground, mButton;
	private int mPercent = 0;
	private OnPercentChangeListener mListener;

	public ArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int background, int button) {
		mBackground = getContext().getResources().getDrawable(background, null);
		mButton = getContext().getResources().getDrawable(button, null);
		invalidate();
	}

	public void setEnable(boolean enable) {
		setEnabled(enable);
	}

	/**
	 * level 0-1000, shown as level/10 percent
	 */
	public void setValue(int level) {
		mPercent = level / 10;
		invalidate();
	}

	public void setOnPercentChangeListener(OnPercentChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		if (mBackground == null || size == 0) {
			return;
		}
		mBackground.setBounds(0, 0, size, size);
		mBackground.draw(canvas);
		int knob = size / 4;
		double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * mPercent / 100);
		float radius = (size - knob) / 2f;
		int x = (int) (size / 2f + radius * Math.cos(angle)) - knob / 2;
		int y = (int) (size / 2f + radius * Math.sin(angle)) - knob / 2;
		mButton.setBounds(x, y, x + knob, y + knob);
		mButton.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float size = Math.min(getWidth(), getHeight());
		double degrees = Math.toDegrees(Math.atan2(event.getY() - size / 2, event.getX() - size / 2));
		// the angle past the start of the arc; the gap below the knob snaps to the nearer end
		double along = (degrees - START_ANGLE + 720) % 360;
		if (along > SWEEP_ANGLE) {
			along = along > (360 + SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
		}
		int percent = (int) Math.round(along * 100 / SWEEP_ANGLE);
		if (percent != mPercent) {
			mPercent = percent;
			invalidate();
			if (mListener != null) {
				mListener.onChange(percent);
			}
		}
		return true;
	}
}
