/*
 * Video view that holds one MediaPlayer at a time: setting a URI frees the old player and its
 * audio effects, builds a new player bound to the current surface and prepares it asynchronously.
 * Playback calls take effect only after preparation, and a seek requested earlier is applied in
 * onPrepared. The sound fields hold the settings: each setter stores its value and pushes it to a
 * live effect if one exists, and attachEffects copies all stored values onto fresh effects for
 * each new audio session.
 */
package com.belnora.player.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * com.belnora.player.views
 * Plays a video through MediaPlayer on a SurfaceView. The sound settings (five EQ bands, bass,
 * 3D, reverb, volume and pan) live here and reach every MediaPlayer that the view opens; they act
 * only while the effect is on.
 */
public class VideoView extends SurfaceView {

	public interface MySizeChangeListener {
		void onVideoSizeChanged();
	}

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean isPrepared = false;
	private int mSeekWhenPrepared = 0;
	private int mVideoWidth = 0, mVideoHeight = 0;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MySizeChangeListener mMySizeChangeListener;

	private boolean effect_on = false;
	private final int[] bandLevels = new int[5];
	private int minEQLevel = -1500, maxEQLevel = 1500;
	private int bassLevel = 0, virtualizerLevel = 0;
	private short reverb = PresetReverb.PRESET_NONE;
	private int volume = 100, pan = 50;
	private Equalizer mEqualizer;
	private BassBoost mBassBoost;
	private Virtualizer mVirtualizer;
	private PresetReverb mPresetReverb;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The surface may appear before or after the player; whichever comes second connects them,
		// so openVideo passes mSurfaceHolder even when it is still null and surfaceCreated
		// attaches it later.
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Detaching keeps the player from drawing into a surface that no longer exists.
				mSurfaceHolder = null;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(null);
				}
			}
		});
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new source drops any pending seek from the previous video; call seekTo after this to
		// start part way in.
		mSeekWhenPrepared = 0;
		openVideo();
	}

	public Uri getVideoURI() {
		return mUri;
	}

	private void openVideo() {
		// release runs first so the previous player and its effects are freed before a new player
		// is made.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The order matters: effects need this player's audio session, volume needs the
				// player, and the pending seek runs before the caller's listener so the listener
				// sees the right position.
				isPrepared = true;
				attachEffects(mp.getAudioSessionId());
				applyVolume();
				onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
				if (mSeekWhenPrepared != 0) {
					mp.seekTo(mSeekWhenPrepared);
					mSeekWhenPrepared = 0;
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				onVideoSize(width, height);
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false when no listener is set lets MediaPlayer go on to call the
				// completion listener, as it does for any unhandled error.
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// an unreadable source is reported like a playback error
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void onVideoSize(int width, int height) {
		// Zero sizes, which MediaPlayer reports when there is no video track or the size is not
		// yet known, and repeats of the current size are ignored, so the listener fires only on a
		// real change.
		if (width > 0 && height > 0 && (width != mVideoWidth || height != mVideoHeight)) {
			mVideoWidth = width;
			mVideoHeight = height;
			if (mMySizeChangeListener != null) {
				mMySizeChangeListener.onVideoSizeChanged();
			}
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// With isPrepared false, start, pause, seek and the getters skip the player until the next
		// onPrepared.
		isPrepared = false;
		mVideoWidth = mVideoHeight = 0;
		// Effects are freed whether or not a player existed, then nulled so that the setters only
		// store values until attachEffects runs again.
		for (AudioEffect effect : effects()) {
			if (effect != null) {
				effect.release();
			}
		}
		mEqualizer = null;
		mBassBoost = null;
		mVirtualizer = null;
		mPresetReverb = null;
	}

	private AudioEffect[] effects() {
		return new AudioEffect[]{mEqualizer, mBassBoost, mVirtualizer, mPresetReverb};
	}

	/**
	 * Puts the view's sound settings on new effects of the player's audio session.
	 */
	private void attachEffects(int audioSession) {
		try {
			// Priority 0 and this player's session tie each effect to this player. The device's
			// band range replaces the default range of -1500 to 1500 millibels.
			mEqualizer = new Equalizer(0, audioSession);
			short[] range = mEqualizer.getBandLevelRange();
			minEQLevel = range[0];
			maxEQLevel = range[1];
			mBassBoost = new BassBoost(0, audioSession);
			mVirtualizer = new Virtualizer(0, audioSession);
			mPresetReverb = new PresetReverb(0, audioSession);
		} catch (RuntimeException e) {
			// the device offers no such effect: the settings stay in the view alone
			e.printStackTrace();
			return;
		}
		// The stored values are replayed onto the new effects, so settings made before or between
		// videos carry over. Enabling comes last, so the effects start with their settings already
		// in place.
		for (int band = 0; band < bandLevels.length; band++) {
			setBandLevel(band, bandLevels[band]);
		}
		setBassLevel(bassLevel);
		setVirtualizerLevel(virtualizerLevel);
		setReverb(reverb);
		setSoundEffectEnabled(effect_on);
	}

	public void start() {
		if (isPrepared) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (isPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return isPrepared && mMediaPlayer.isPlaying();
	}

	/**
	 * Seeks now, or as soon as the video is prepared.
	 */
	public void seekTo(int msec) {
		if (isPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Until preparation the seek waits in mSeekWhenPrepared, and getCurrentPosition
			// reports that value.
			mSeekWhenPrepared = msec;
		}
	}

	public int getDuration() {
		return isPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return isPrepared ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			// release also frees the effects: the stored sound settings remain, but the live
			// effects end.
			mMediaPlayer.stop();
		}
		release();
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * Sizes the surface to width x height pixels.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setMySizeChangeListener(MySizeChangeListener l) {
		mMySizeChangeListener = l;
	}

	public boolean get_effect_on() {
		return effect_on;
	}

	public void setEffect_on(boolean on) {
		effect_on = on;
		// Volume and pan are reapplied because they act only while the effect is on. This does not
		// enable the audio effects themselves; setSoundEffectEnabled does that.
		applyVolume();
	}

	/**
	 * Turns the audio effects of the current player on or off.
	 */
	public void setSoundEffectEnabled(boolean enabled) {
		// Acts only on the live effects and leaves effect_on unchanged; attachEffects uses
		// effect_on to enable the next player's effects.
		for (AudioEffect effect : effects()) {
			if (effect != null) {
				effect.setEnabled(enabled);
			}
		}
	}

	public int get_minEQLevel() {
		return minEQLevel;
	}

	public int get_maxEQLevel() {
		return maxEQLevel;
	}

	/**
	 * level in millibels, between get_minEQLevel() and get_maxEQLevel()
	 */
	public void setBandLevel(int band, int level) {
		// The value is stored even for a band the device lacks: on a device with fewer than five
		// bands, band 4 is kept but never applied.
		bandLevels[band] = level;
		if (mEqualizer != null && band < mEqualizer.getNumberOfBands()) {
			mEqualizer.setBandLevel((short) band, (short) level);
		}
	}

	public int getBandLevel(int band) {
		return bandLevels[band];
	}

	/**
	 * strength 0-1000
	 */
	public void setBassLevel(int level) {
		bassLevel = level;
		if (mBassBoost != null) {
			mBassBoost.setStrength((short) level);
		}
	}

	public int getBassLevel() {
		return bassLevel;
	}

	/**
	 * strength 0-1000
	 */
	public void setVirtualizerLevel(int level) {
		virtualizerLevel = level;
		if (mVirtualizer != null) {
			mVirtualizer.setStrength((short) level);
		}
	}

	public int getVirtualizerLevel() {
		return virtualizerLevel;
	}

	/**
	 * one of PresetReverb's presets, PRESET_NONE to PRESET_PLATE
	 */
	public void setReverb(short preset) {
		reverb = preset;
		if (mPresetReverb != null) {
			mPresetReverb.setPreset(preset);
		}
	}

	public int getReverbLevel() {
		return reverb;
	}

	/**
	 * pan and volume 0-100; pan 50 is the middle, 0 all left, 100 all right.
	 */
	public void setVolume(int pan, int volume) {
		this.pan = pan;
		this.volume = volume;
		applyVolume();
	}

	public int getVolume() {
		return volume;
	}

	public int getPan() {
		return pan;
	}

	private void applyVolume() {
		if (mMediaPlayer == null) {
			return;
		}
		// With the effect off, both channels play at full level, whatever volume and pan hold.
		float left = 1f, right = 1f;
		if (effect_on) {
			// Example: volume 80 and pan 25 give left = 0.8 * min(1, 75/50) = 0.8 and right = 0.8
			// * min(1, 25/50) = 0.4. At pan 50 both sides play at the set volume, and moving away
			// from 50 lowers only the far side.
			left = volume / 100f * Math.min(1f, (100 - pan) / 50f);
			right = volume / 100f * Math.min(1f, pan / 50f);
		}
		mMediaPlayer.setVolume(left, right);
	}
}
