package com.belnora.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnora.player.app.BaseActivity;
import com.belnora.player.datas.DBManager;
import com.belnora.player.datas.PresetEqualizer;
import com.belnora.player.datas.presetListAdapter;
import com.belnora.player.utils.AndroidUtil;
import com.belnora.player.utils.DeviceUtil;
import com.belnora.player.views.ArcProgressBar;
import com.belnora.player.views.MySeekBar;
import com.belnora.player.views.VideoView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * isDefaultRotate, isPaused, isLandscape, navigationBarHeight and preset_name are static, so their
 * values outlive one instance of this activity; onDestroy resets only isDefaultRotate.
 */
public class belnora_VideoPlayerActivity extends BaseActivity {

	/**
	 * Row of buttons inside the bottom bar. It is hidden while locked and while a drag seek shows
	 * the bottom bar on its own.
	 */
	public LinearLayout controlLayout;
	/**
	 * Bottom bar. Its visibility is the test for whether the bottom controls are on screen, in
	 * onFastForwardSlide and in showEQPopupWindow.
	 */
	public LinearLayout videocontrolLayout;
	/**
	 * Top bar. It is hidden with INVISIBLE rather than GONE, so it keeps its place in the layout.
	 */
	public RelativeLayout videoBarLayout;
	/**
	 * Saved EQ presets from DbMgr.query(). They are reloaded each time the preset popup is built,
	 * and only entry 0 is matched against the current bands when the panel opens.
	 */
	public List<PresetEqualizer> presetEqualizers;
	/**
	 * Rebuilt from scratch on every tap of the preset label by initPresetPopupWindow.
	 */
	public PopupWindow presetPopupWindow;
	public PopupWindow controller = null;
	/**
	 * Toggled when the panel is shown and set to false wherever the panel is hidden.
	 */
	public boolean isSoundShow = false;
	public ImageView more;
	public TextView preset_tv;
	public ArcProgressBar arcBassView, arc3dView;
	public TextView arcBassValueTv, arc3dValueTv;
	public TextView durationTextView = null;
	public DBManager DbMgr;

	public ImageView effect_button = null;
	public ListView preset_list;
	public TextView presetReverb;
	public TextView playedTextView = null;
	public TextView preset_save_user;
	/**
	 * Set true by showController cases 0 and 1 and false by hideController cases 0 and 1. The
	 * lock-only show and hide (case 3) leave it unchanged.
	 */
	public boolean isControllerShow = false;
	/**
	 * True only when a horizontal drag paused a playing video, so endGesture restarts playback
	 * only in that case.
	 */
	public boolean isSeektime = false;
	/**
	 * While true, drag gestures and the back button are ignored, taps only show or hide the lock
	 * button, and the seek bar is disabled.
	 */
	public boolean islock = false;
	public static boolean isShowEQ = false;
	/**
	 * The value true means the screen follows the video's own shape. Changing track resets it to
	 * true, and the rotate button flips it.
	 */
	public static boolean isDefaultRotate = true;

	/**
	 * The value true means the play button resumes playback. onPrepared and the play button keep
	 * it in step with the player.
	 */
	public static boolean isPaused = false;
	public boolean isAdLoad = false;
	public ImageView lock_btn = null;
	public TextView fileNameTv;
	public Toast mToast;
	/**
	 * Derived in the size-change listener from the video's shape and isDefaultRotate. It picks the
	 * panel layout, the panel margins and which side the navigation bar margin goes on.
	 */
	public static boolean isLandscape = false;
	/**
	 * The scaling mode, as applied by setVideoScale: 0 fits inside the screen, 1 stretches to the
	 * screen, 2 uses the video's own pixel size, and 3 fills the screen and crops. The screen
	 * button cycles through 0, 1, 2, 3 and back to 0.
	 */
	public int screenScaleType = 0;
	/**
	 * Recomputed on each showController call from DeviceUtil and used as the right margin in
	 * landscape or the bottom margin in portrait.
	 */
	public static int navigationBarHeight = 0;
	/**
	 * Mirrors the preset label text: a preset name, or the "user" string when the bands match no
	 * chosen preset.
	 */
	public static String preset_name = "";

	/**
	 * These are looked up again from the panel each time showEQPopupWindow inflates it, so they
	 * always point at the current panel's views.
	 */
	MySeekBar barVolume, bar1, bar2, bar3, bar4, bar5;
	public SeekBar pan_seekbar;
	/**
	 * Drag mode for the current gesture: -1 means not decided yet, 0 is volume (right half,
	 * vertical), 1 is brightness (left half, vertical) and 2 is seek (horizontal). endGesture sets
	 * it back to -1.
	 */
	public int slideWhat = -1;

	LinearLayout adlayout = null;
	/**
	 * Set while a preset is being applied. Setting the bar progress fires the band listeners, and
	 * this flag stops them from relabelling the preset as "user".
	 */
	boolean choose = false;
	private View controlView = null;
	/**
	 * isDoing stops a slide handler from running again while one is in progress. Each slide method
	 * clears it on exit.
	 */
	private boolean isComplete = false, isDoing = false;
	/**
	 * isOnPause tells onResume to take the position from the preferences instead of the intent.
	 * isSeekShowControl records that a drag seek showed the bottom bar on its own.
	 */
	private boolean isOnPause = false, isSeekShowControl = false;
	/**
	 * True when the band levels match no chosen preset. It controls whether the popup offers the
	 * save-as-preset button.
	 */
	boolean isUser = false;
	/**
	 * Set in initViews when a "videoPath" extra was parsed as a URI, so onCreate skips its own
	 * path selection.
	 */
	private boolean isplaybyuri = false;
	/**
	 * Stream volume at the start of the current volume drag. The value -1 means it is not yet
	 * captured, and endGesture sets it back to -1.
	 */
	private int mVolume = -1;
	private ImageView mOperationBg;
	private ImageView effect_img = null;
	private ImageView next_btn = null;
	private ImageView pre_btn = null;
	public ImageView rotate_img = null;
	private ImageView screen_btn = null;
	private LayoutInflater mInflater;
	private LinearLayout effectlayout = null;
	private SeekBar volume_bright_bar;
	View back;
	/**
	 * Window brightness at the start of the current brightness drag. Negative means not yet
	 * captured, as with mVolume.
	 */
	private float mBrightness = -1f;
	private GestureDetector mGestureDetector = null;
	private int mMaxVolume;
	private AudioManager mAudioManager;
	private TextView addtime;
	/**
	 * Playback position in ms when a horizontal drag is recognised. Every seek during that drag is
	 * an offset from it.
	 */
	public int mcurrenttime = 0;

	private View mVolumeBrightnessLayout, seektime_layout;
	public SharedPreferences sharedPreferences = null;
	public SharedPreferences.Editor editor;
	public SeekBar seekBar = null;

	private TextView seektime;

	public ImageView play_btn = null;

	public LinearLayout sound_effect_layout = null;

	private Uri mUri;

	/**
	 * Top margin, in pixels, that keeps the top bar clear of the translucent status bar.
	 */
	int statusBarHeight = 0;

	public VideoView videoView = null;

	/**
	 * screenHeight and screenWidth are filled by getScreenSize and used only by stretch mode (1)
	 * in setVideoScale.
	 */
	private int screenHeight = 0;

	private int screenWidth = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Below API 19 the window is made fullscreen here, before the content is set. From API 19
		// on, hideNavigationBar manages the bars instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		DbMgr = new DBManager(this);
		// The presets are loaded before the layout is built because showEQPopupWindow reads
		// presetEqualizers.
		presetEqualizers = DbMgr.query();
		setContentView(R.layout.video_playback);

		// initViews runs before the source is chosen because it can already set a URI from the
		// "videoPath" extra and set isplaybyuri.
		initViews();
		sharedPreferences = this.getSharedPreferences("video_player",
				Context.MODE_PRIVATE);
		Intent intent = getIntent();

		if (intent == null) {
			finish();
			return;
		}

		// An intent data URI takes precedence and replaces any URI that initViews set.
		mUri = intent.getData();
		if (mUri != null) {
			videoView.setVideoURI(mUri);
		} else if (!isplaybyuri) {
			// With no data URI and no URI from initViews, belnora_MainActivity.isOnline decides
			// whether the "videoWebPath" or the "videoPath" extra is played.
			if (belnora_MainActivity.isOnline) {
				videoView.setVideoPath(getIntent().getStringExtra("videoWebPath"));
			} else {
				videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
			}
			// The sound panel is closed so a newly loaded video starts without it.
			if (isSoundShow) {
				sound_effect_layout.setVisibility(View.GONE);
				if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				isSoundShow = false;
			}
			setVideoScale(screenScaleType);
		}
		// Both system bars start hidden, and showController brings them back when the overlay
		// appears.
		hideNavigationBar(true);
	}

	private void initViews() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sound_effect_layout = findViewById(R.id.sound_effect_layout);
		videoBarLayout = findViewById(R.id.videoview_bar);
		// The status bar height is read from the platform's internal dimen resource through
		// reflection. If the lookup fails or gives a value of 0 or less, 50 px is used.
		statusBarHeight = -1;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource id. getDimensionPixelSize turns it into pixels for this
			// display.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (statusBarHeight <= 0) {
			statusBarHeight = 50;
		}
		controlLayout = findViewById(R.id.content_layout);
		videocontrolLayout = findViewById(R.id.video_control_layout);
		durationTextView = findViewById(R.id.duration);
		playedTextView = findViewById(R.id.has_played);
		controller = new PopupWindow(controlView);
		fileNameTv = findViewById(R.id.mediacontroller_file_name);
		more = findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		back = findViewById(R.id.back);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		seektime_layout = findViewById(R.id.seedtime_layout);
		mOperationBg = findViewById(R.id.operation_bg);
		volume_bright_bar = findViewById(R.id.bar);
		seektime = findViewById(R.id.seedtime);
		addtime = findViewById(R.id.addtime);
		String fileName = getIntent().getStringExtra("fileName");
		// A missing or empty "fileName" extra shows the network_flow string as the title.
		if (fileName != null && !fileName.equals("")) {
			fileNameTv.setText(fileName);
		} else {
			fileNameTv.setText(getString(R.string.network_flow));
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// This is the top of the music stream's range. onVolumeSlide scales drag fractions against
		// it and clamps to it.
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		screen_btn = findViewById(R.id.button1);
		lock_btn = findViewById(R.id.lock_btn);
		effect_img = findViewById(R.id.effect_button);
		play_btn = findViewById(R.id.button3);
		next_btn = findViewById(R.id.button2);
		pre_btn = findViewById(R.id.pre_btn);
		rotate_img = findViewById(R.id.rotate_btn);

		videoView = findViewById(R.id.vv);
		// Opening the panel hides the bottom bar (case 1) and the lock button (case 3). A hide is
		// then posted after 8 s, which closes the panel too if nothing is touched.
		effect_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelDelayHide();
				showEQPopupWindow();
				hideController(1);
				hideController(3);
				hideControllerDelay(8000);
			}
		});
		// On a player error, playback stops and a dialog that cannot be cancelled is shown. Its
		// only button stops playback and closes the activity.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				videoView.stopPlayback();
				String title = getResources().getString(R.string.errortitle);
				String message = getResources().getString(R.string.errorcontext);
				Dialog dialog = new AlertDialog.Builder(
						belnora_VideoPlayerActivity.this)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										videoView.stopPlayback();
										finish();
									}
								}).setCancelable(false).create();
				dialog.show();
				return false;
			}
		});

		// A "videoPath" extra is parsed as a URI here, and the play button shows the pause icon
		// because onPrepared will start playback.
		String playFilePath = getIntent().getStringExtra("videoPath");
		if (playFilePath != null) {
			videoView.setVideoURI(Uri.parse(playFilePath));
			isplaybyuri = true;
			play_btn.setImageResource(R.drawable.control_pause_selector);
		} else {
			play_btn.setImageResource(R.drawable.control_play_selector);
		}

		videoView.setMySizeChangeListener(new VideoView.MySizeChangeListener() {
			@Override
			public void onVideoSizeChanged() {
				// isDefaultRotate turns the player to the video's own orientation, else to the other.
				isLandscape = (videoView.getVideoWidth() > videoView.getVideoHeight()) == isDefaultRotate;
				// Example: for a 1920x1080 video, 1920 > 1080 is true. With isDefaultRotate true,
				// true == true gives landscape; after the rotate button sets it to false, true ==
				// false gives portrait. setVideoScale then resizes for the new orientation.
				setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setVideoScale(screenScaleType);
			}
		});

		// Locking hides the back, more and rotate buttons and the button row, disables seeking and
		// zeroes the bar margins because the system bars are hidden. The lock button itself hides
		// after 1.5 s. Unlocking restores the full overlay through showController(1).
		lock_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				islock = !islock;
				cancelDelayHide();
				if (islock) {
					lock_btn.setImageResource(R.drawable.mediacontroller_unlock_on);
					back.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
					rotate_img.setVisibility(View.GONE);
					// The 5 dp left padding keeps the title off the screen edge while the back
					// button is gone.
					fileNameTv.setPadding(DeviceUtil.dip2px(
							belnora_VideoPlayerActivity.this, 5), 0, 0, 0);
					seekBar.setEnabled(false);
					controlLayout.setVisibility(View.GONE);
					hideNavigationBar(true);
					RelativeLayout.LayoutParams videoBarParams = (RelativeLayout.LayoutParams) videoBarLayout
							.getLayoutParams();
					LinearLayout.LayoutParams conParams = (LinearLayout.LayoutParams) videocontrolLayout
							.getLayoutParams();
					videoBarParams.setMargins(0, 0, 0, 0);
					conParams.setMargins(0, 0, 0, 0);
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
					hideControllerDelay(1500);
				} else {
					showController(1);
					back.setVisibility(View.VISIBLE);
					rotate_img.setVisibility(View.VISIBLE);
					fileNameTv.setPadding(0, 0, 0, 0);
					seekBar.setEnabled(true);
					lock_btn.setImageResource(R.drawable.mediacontroller_unlock);
					hideControllerDelay();
				}

			}
		});
		screen_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The previous toast is cancelled first, so quick taps show only the newest mode
				// name.
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				// Each tap moves to the next mode in the cycle 0, 1, 2, 3, 0. setVideoScale stores
				// the new mode and updates the button icon.
				switch (screenScaleType) {
					case 0:
						setVideoScale(1);
						mToast = Toast.makeText(
								belnora_VideoPlayerActivity.this,
								getString(R.string.stretch_to_screen),
								Toast.LENGTH_LONG);
						mToast.show();
						break;
					case 1:
						setVideoScale(2);
						mToast = Toast.makeText(
								belnora_VideoPlayerActivity.this,
								getString(R.string.original_screen),
								Toast.LENGTH_LONG);
						mToast.show();
						break;
					case 2:
						setVideoScale(3);
						mToast = Toast.makeText(
								belnora_VideoPlayerActivity.this,
								getString(R.string.crop_screen),
								Toast.LENGTH_LONG);
						mToast.show();
						break;
					case 3:
						setVideoScale(0);
						mToast = Toast.makeText(
								belnora_VideoPlayerActivity.this,
								getString(R.string.fit_to_screen),
								Toast.LENGTH_LONG);
						mToast.show();
						break;
				}
				cancelDelayHide();
				hideControllerDelay();
			}
		});

		rotate_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelDelayHide();
				// The same URI is reloaded at the current position, and the size-change listener
				// applies the orientation from the flipped isDefaultRotate. A stretch mode (1)
				// falls back to fit (0) for the reload.
				isDefaultRotate = !isDefaultRotate;
				if (screenScaleType == 1) {
					screenScaleType = 0;
				}
				int currentSeek = videoView.getCurrentPosition();
				videoView.setVideoURI(videoView.getVideoURI());
				videoView.seekTo(currentSeek);
				hideControllerDelay();
			}
		});

		pre_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				if (belnora_MainActivity.playList != null) {
					if (adlayout != null && adlayout.getVisibility() == View.VISIBLE) {
						adlayout.setVisibility(View.GONE);
					}
					// Wraparound: at play_index 0 in a playlist of 5, the previous item is index
					// 4.
					belnora_MainActivity.play_index = ((belnora_MainActivity.play_index - 1) < 0) ? (belnora_MainActivity.playList
							.size() - 1) : (belnora_MainActivity.play_index - 1);
					// A newly chosen video goes back to its own orientation and, if it was in
					// stretch mode, back to fit. The size-change listener applies both through
					// setVideoScale.
					isDefaultRotate = true;
					videoView.setVideoPath(belnora_MainActivity.playList.get(
							belnora_MainActivity.play_index).getPath());
					if (screenScaleType == 1) {
						screenScaleType = 0;
					}
				} else {
					Toast.makeText(belnora_VideoPlayerActivity.this,
							"No pre video to play", Toast.LENGTH_LONG).show();
				}
				hideControllerDelay();
			}
		});
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				if (belnora_MainActivity.playList != null) {
					if (adlayout != null && adlayout.getVisibility() == View.VISIBLE) {
						adlayout.setVisibility(View.GONE);
					}
					// Wraparound: at play_index 4 in a playlist of 5, the next item is index 0.
					belnora_MainActivity.play_index = ((belnora_MainActivity.play_index + 1) >= belnora_MainActivity.playList
							.size()) ? 0 : (belnora_MainActivity.play_index + 1);
					isDefaultRotate = true;
					videoView.setVideoPath(belnora_MainActivity.playList.get(
							belnora_MainActivity.play_index).getPath());
					if (screenScaleType == 1) {
						screenScaleType = 0;
					}
				} else {
					Toast.makeText(belnora_VideoPlayerActivity.this,
							"No next video to play", Toast.LENGTH_LONG).show();
				}
				hideControllerDelay();
			}
		});
		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				// The action depends on isPaused before the flip at the end. Resuming posts an
				// auto-hide, while pausing leaves the overlay on screen.
				if (isPaused) {
					videoView.start();
					play_btn.setImageResource(R.drawable.control_pause_selector);
					hideControllerDelay();
					if (adlayout != null
							&& adlayout.getVisibility() == View.VISIBLE) {
						adlayout.setVisibility(View.GONE);
					}
				} else {
					videoView.pause();
					play_btn.setImageResource(R.drawable.control_play_selector);
					// isAdLoad records whether there is an ad layout to show while paused.
					isAdLoad = adlayout != null;
					if (isAdLoad) {
						adlayout.setVisibility(View.VISIBLE);
					}
				}
				isPaused = !isPaused;
			}
		});
		seekBar = findViewById(R.id.seekbar);
		// The progress is in milliseconds because onPrepared sets the bar's maximum to the
		// duration. Pending hides are removed while the thumb is held, and releasing seeks and
		// posts a new hide after 3 s.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(1, 3000);
				videoView.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				myHandler.removeMessages(1);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		getScreenSize();
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		// Each prepared video sets the seek range, shows its duration, starts playing, posts an
		// auto-hide and starts the 100 ms progress refresh (message 0).
		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (isControllerShow) {
							cancelDelayHide();
							if (islock
									&& lock_btn.getVisibility() == View.VISIBLE) {
								hideController(3);
							}
						}
						int totalTime = videoView.getDuration();
						seekBar.setMax(totalTime);
						// Example: 3,725,000 ms is 3725 s, so mins is 62 and secs is 5, then hours
						// is 1 and mins is 2, giving "01:02:05". Durations under an hour drop the
						// hours field, for example "02:05".
						int seconds = totalTime / 1000;
						int hours = 0;
						int mins = seconds / 60;
						int secs = seconds % 60;
						hours = mins / 60;
						mins = mins % 60;
						if (hours > 0) {
							durationTextView.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
						} else {
							durationTextView.setText(String.format("%02d:%02d", mins, secs));
						}
						videoView.start();
						isPaused = false;
						play_btn.setImageResource(R.drawable.control_pause_selector);
						hideControllerDelay();
						myHandler.sendEmptyMessage(0);
					}
				});
		// At the end of a video the sound panel is closed first. An online stream then closes the
		// activity and clears isOnline. A playlist moves on to the next item with wraparound. A
		// single file saves its position and closes.
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							if (sound_effect_layout.getVisibility() == View.VISIBLE) {
								sound_effect_layout.setVisibility(View.GONE);
								if (presetPopupWindow != null
										&& presetPopupWindow.isShowing()) {
									presetPopupWindow.dismiss();
								}
							}
							if (belnora_MainActivity.isOnline) {
								finish();
								belnora_MainActivity.isOnline = false;
							} else if (belnora_MainActivity.playList != null) {
								belnora_MainActivity.play_index = (belnora_MainActivity.play_index + 1) >= belnora_MainActivity.playList
										.size() ? 0 : (belnora_MainActivity.play_index + 1);
								isDefaultRotate = true;
								videoView.setVideoPath(belnora_MainActivity.playList
										.get(belnora_MainActivity.play_index)
										.getPath());
								if (adlayout != null
										&& adlayout.getVisibility() == View.VISIBLE) {
									adlayout.setVisibility(View.GONE);
								}
								if (screenScaleType == 1) {
									screenScaleType = 0;
								}
								if (sound_effect_layout.getVisibility() == View.VISIBLE) {
									sound_effect_layout.setVisibility(View.GONE);
									if (presetPopupWindow != null
											&& presetPopupWindow.isShowing()) {
										presetPopupWindow.dismiss();
									}
								}
							} else {
								editor = sharedPreferences.edit();
								editor.putLong("historySeek", videoView.getCurrentPosition());
								editor.commit();
								finish();
							}
						} catch (Exception e) {
						}
					}
				});

	}

	public void showEQPopupWindow() {
		this.cancelDelayHide();
		// The panel is inflated again on every call, in a layout chosen by orientation, and
		// replaces the previous content. Every effect widget field is then looked up again from
		// the new view.
		if (isLandscape) {
			effectlayout = (LinearLayout) mInflater.inflate(
					R.layout.video_effect_layout2, null);
		} else {
			effectlayout = (LinearLayout) mInflater.inflate(
					R.layout.video_effect_layout, null);
		}
		sound_effect_layout.removeAllViews();
		sound_effect_layout.addView(effectlayout);

		presetReverb = effectlayout.findViewById(R.id.presetreverb);
		preset_tv = effectlayout.findViewById(R.id.preset);

		arcBassView = effectlayout.findViewById(R.id.arc_bass_view);
		arc3dView = effectlayout.findViewById(R.id.arc_3d_view);
		arcBassValueTv = effectlayout.findViewById(R.id.bass_value_tv);
		arc3dValueTv = effectlayout.findViewById(R.id.the_3d_value_tv);
		// The knob image shows the adjust drawable when the arc is enabled and the closed drawable
		// when it is not.
		arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
				arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
		arc3dView.setImageResource(R.drawable.eq_bg_circle_on_close,
				arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
		bar1 = effectlayout.findViewById(R.id.bar1);
		bar2 = effectlayout.findViewById(R.id.bar2);
		bar3 = effectlayout.findViewById(R.id.bar3);
		bar4 = effectlayout.findViewById(R.id.bar4);
		bar5 = effectlayout.findViewById(R.id.bar5);
		effect_button = effectlayout.findViewById(R.id.effect_button);

		barVolume = effectlayout.findViewById(R.id.barVulume);
		pan_seekbar = effectlayout.findViewById(R.id.panseekBar);

		effect_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				// The current effect state is read and flipped in the player. The same new state
				// then enables or disables every control in the panel, with the same rules used at
				// the end of showEQPopupWindow.
				boolean on = videoView.get_effect_on();
				if (videoView != null) {
					videoView.setSoundEffectEnabled(!on);
					videoView.setEffect_on(!on);
				}
				if (!on) {
					effect_button.setImageResource(R.drawable.eq_on);
					pan_seekbar.setEnabled(true);
					arcBassView.setEnable(true);
					arc3dView.setEnable(true);
					arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
							arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					arc3dView.setImageResource(R.drawable.eq_bg_circle_on_close,
							arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					barVolume.setEnabled(true);
					bar1.setEnabled(true);
					bar2.setEnabled(true);
					bar3.setEnabled(true);
					bar4.setEnabled(true);
					bar5.setEnabled(true);
					presetReverb.setEnabled(true);
					preset_tv.setEnabled(true);
				} else {
					effect_button.setImageResource(R.drawable.eq_off);
					presetReverb.setEnabled(false);
					preset_tv.setEnabled(false);
					pan_seekbar.setEnabled(false);
					arcBassView.setEnable(false);
					arc3dView.setEnable(false);
					arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
							arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					arc3dView.setImageResource(R.drawable.eq_bg_circle_on_close,
							arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					barVolume.setEnabled(false);
					bar1.setEnabled(false);
					bar2.setEnabled(false);
					bar3.setEnabled(false);
					bar4.setEnabled(false);
					bar5.setEnabled(false);
				}
				hideControllerDelay(8000);
			}
		});

		// Pan is passed as the first argument of setVolume, with the current volume as the second.
		// barVolume below passes the current pan first and its own value second.
		pan_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						hideControllerDelay(8000);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						if (videoView != null) {
							videoView.setVolume(progress, videoView.getVolume());
						}
						cancelDelayHide();
						hideControllerDelay(8000);
					}
				});

		// A fresh popup is built from the database on every tap and then shown as a drop-down
		// under the label.
		preset_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				initPresetPopupWindow();
				if (presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				} else {
					presetPopupWindow.showAsDropDown(v, 0, 0);
				}
				hideControllerDelay(8000);
			}
		});
		presetReverb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				// The dialog's item index is mapped, in array order, to the seven PresetReverb
				// constants from PRESET_NONE to PRESET_PLATE. The chosen item's text becomes the
				// label.
				final String[] ITEM = getResources().getStringArray(
						R.array.preset_valune);
				AlertDialog.Builder builders = new AlertDialog.Builder(
						belnora_VideoPlayerActivity.this);
				builders.setTitle(R.string.reverb);
				builders.setItems(ITEM,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								hideNavigationBar(true);
								switch (which) {
									case 0:
										videoView
												.setReverb(PresetReverb.PRESET_NONE);
										break;
									case 1:
										videoView
												.setReverb(PresetReverb.PRESET_SMALLROOM);
										break;
									case 2:
										videoView
												.setReverb(PresetReverb.PRESET_MEDIUMROOM);
										break;
									case 3:
										videoView
												.setReverb(PresetReverb.PRESET_LARGEROOM);
										break;
									case 4:
										videoView
												.setReverb(PresetReverb.PRESET_MEDIUMHALL);
										break;
									case 5:
										videoView
												.setReverb(PresetReverb.PRESET_LARGEHALL);
										break;
									case 6:
										videoView
												.setReverb(PresetReverb.PRESET_PLATE);
										break;
								}
								presetReverb.setText(ITEM[which]);
								hideControllerDelay(8000);
							}
						}).create().show();
				cancelDelayHide();
				hideControllerDelay(8000);

			}

		});

		// The five bands share one listener shape. barIndex is captured per loop pass, so each bar
		// sets only its own band.
		SeekBar[] bars = {bar1, bar2, bar3, bar4, bar5};
		for (int i = 0; i < 5; i++) {
			final int barIndex = i;
			bars[i]
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							hideControllerDelay(8000);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
													  int progress, boolean fromUser) {
							// The bar is turned back into a band level by adding min.
							if (videoView != null) {
								// Example: if the minimum level is -1500 and the bar reads 1500,
								// the band is set to 0. It is the reverse of the subtraction used
								// when the bars are filled.
								videoView.setBandLevel(barIndex, videoView
										.get_minEQLevel() + progress);
							}
							// Moving a band by hand relabels the preset as "user" and marks
							// isUser. choose suppresses this while a stored preset is being
							// applied.
							if (!choose) {
								preset_tv.setText(R.string.user);
								preset_name = getResources().getString(
										R.string.user);
								isUser = true;
							}
							cancelDelayHide();
							hideControllerDelay(8000);
						}
					});
		}

		arcBassView.setOnPercentChangeListener(new ArcProgressBar.OnPercentChangeListener() {
			@Override
			public void onChange(int percent) {
				if (videoView != null) {
					// The arc gives a percentage and the player receives ten times that, so 50%
					// becomes 500. The fill step further down divides by 10 to get back to a
					// percentage.
					videoView.setBassLevel(percent * 10);
					arcBassValueTv.setText(String.valueOf(percent) + "%");
				}
				cancelDelayHide();
				hideControllerDelay(8000);
			}
		});
		arc3dView.setOnPercentChangeListener(new ArcProgressBar.OnPercentChangeListener() {
			@Override
			public void onChange(int percent) {
				if (videoView != null) {
					videoView.setVirtualizerLevel(percent * 10);
					arc3dValueTv.setText(String.valueOf(percent) + "%");
				}
				cancelDelayHide();
				hideControllerDelay(8000);
			}
		});
		barVolume
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						hideControllerDelay(8000);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						if (videoView != null) {
							videoView.setVolume(videoView.getPan(), progress);
						}
						cancelDelayHide();
						hideControllerDelay(8000);
					}
				});

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sound_effect_layout
				.getLayoutParams();
		if (isLandscape) {
			// Landscape margins are 1/8 of the window width on each side and 1/10 of its height
			// top and bottom. Portrait uses 1/10 and 1/6, so a 1080 px wide window gets 108 px
			// side margins.
			int rightPadding = getWindow().getDecorView().getWidth() / 8;
			int bottomPadding = getWindow().getDecorView().getHeight() / 10;
			layoutParams.setMargins(rightPadding, bottomPadding, rightPadding,
					bottomPadding);
		} else {
			int rightPadding = getWindow().getDecorView().getWidth() / 10;
			int bottomPadding = getWindow().getDecorView().getHeight() / 6;
			layoutParams.setMargins(rightPadding, bottomPadding, rightPadding,
					bottomPadding);
		}
		sound_effect_layout.setLayoutParams(layoutParams);
		// Returning true consumes every touch on the panel, so taps inside it never reach the
		// activity's gesture detector, which would close it.
		sound_effect_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;

			}
		});

		// The panel is filled from the player's current effect state, so reopening it shows the
		// live settings and not the defaults.
		arcBassView.setValue(videoView.getBassLevel());
		arc3dView.setValue(videoView.getVirtualizerLevel());
		arcBassValueTv.setText(String.valueOf(videoView.getBassLevel() / 10) + "%");
		arc3dValueTv.setText(String.valueOf(videoView.getVirtualizerLevel() / 10) + "%");
		// Each bar runs from 0 to the band range. Example: levels from -1500 to 1500 give a
		// maximum of 3000, and a band at 0 shows progress 1500.
		bar1.setMax(videoView.get_maxEQLevel() - videoView.get_minEQLevel());
		bar2.setMax(videoView.get_maxEQLevel() - videoView.get_minEQLevel());
		bar3.setMax(videoView.get_maxEQLevel() - videoView.get_minEQLevel());
		bar4.setMax(videoView.get_maxEQLevel() - videoView.get_minEQLevel());
		bar5.setMax(videoView.get_maxEQLevel() - videoView.get_minEQLevel());
		bar1.setProgress(videoView.getBandLevel(0) - videoView.get_minEQLevel());
		bar2.setProgress(videoView.getBandLevel(1) - videoView.get_minEQLevel());
		bar3.setProgress(videoView.getBandLevel(2) - videoView.get_minEQLevel());
		bar4.setProgress(videoView.getBandLevel(3) - videoView.get_minEQLevel());
		bar5.setProgress(videoView.getBandLevel(4) - videoView.get_minEQLevel());
		// Volume and pan both use a range from 0 to 100 and take the player's current values.
		barVolume.setMax(100);
		pan_seekbar.setMax(100);
		barVolume.setProgress(videoView.getVolume());
		pan_seekbar.setProgress(videoView.getPan());
		String[] ITEM = this.getResources().getStringArray(R.array.preset_valune);
		// Reverb levels 0 to 6 pick the matching label. Any other value leaves the text from the
		// layout.
		switch (videoView.getReverbLevel()) {
			case 0:
				presetReverb.setText(ITEM[0]);
				break;
			case 1:
				presetReverb.setText(ITEM[1]);
				break;
			case 2:
				presetReverb.setText(ITEM[2]);
				break;
			case 3:
				presetReverb.setText(ITEM[3]);
				break;
			case 4:
				presetReverb.setText(ITEM[4]);
				break;
			case 5:
				presetReverb.setText(ITEM[5]);
				break;
			case 6:
				presetReverb.setText(ITEM[6]);
				break;
		}
		// Only the first stored preset is checked. If all five band levels equal its values its
		// name is shown; otherwise the label becomes "user". With no presets the label is left as
		// it is.
		if (presetEqualizers.size() > 0) {
			if (videoView.getBandLevel(0) == presetEqualizers.get(0).getArg1()
					&& videoView.getBandLevel(1) == presetEqualizers.get(0)
					.getArg2()
					&& videoView.getBandLevel(2) == presetEqualizers.get(0)
					.getArg3()
					&& videoView.getBandLevel(3) == presetEqualizers.get(0)
					.getArg4()
					&& videoView.getBandLevel(4) == presetEqualizers.get(0)
					.getArg5()) {
				preset_tv.setText(presetEqualizers.get(0).getName());
				preset_name = presetEqualizers.get(0).getName();
				isUser = false;
			} else {
				preset_tv.setText(R.string.user);
				preset_name = getString(R.string.user);
				isUser = true;
			}
		}

		if (videoView.get_effect_on()) {
			effect_button.setImageResource(R.drawable.eq_on);
			pan_seekbar.setEnabled(true);
			arcBassView.setEnable(true);
			arc3dView.setEnable(true);
			arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
					arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			arc3dView.setImageResource(R.drawable.eq_bg_circle_on_close,
					arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			barVolume.setEnabled(true);
			bar1.setEnabled(true);
			bar2.setEnabled(true);
			bar3.setEnabled(true);
			bar4.setEnabled(true);
			bar5.setEnabled(true);
			presetReverb.setEnabled(true);
			preset_tv.setEnabled(true);
		} else {
			effect_button.setImageResource(R.drawable.eq_off);
			presetReverb.setEnabled(false);
			preset_tv.setEnabled(false);
			pan_seekbar.setEnabled(false);
			arcBassView.setEnable(false);
			arc3dView.setEnable(false);
			arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
					arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			arc3dView.setImageResource(R.drawable.eq_bg_circle_on_close,
					arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			barVolume.setEnabled(false);
			bar1.setEnabled(false);
			bar2.setEnabled(false);
			bar3.setEnabled(false);
			bar4.setEnabled(false);
			bar5.setEnabled(false);
		}
		// The panel is shown and the bottom bar hidden, with isControllerShow cleared. The 8 s
		// hide that follows runs hideController(0), which closes the panel too unless a control
		// resets the timer.
		sound_effect_layout.setVisibility(View.VISIBLE);
		isSoundShow = !isSoundShow;
		if (videocontrolLayout.getVisibility() == View.VISIBLE) {
			videocontrolLayout.setVisibility(View.GONE);
			videoBarLayout.setVisibility(View.INVISIBLE);
			hideNavigationBar(true);
			isControllerShow = false;
		}
		hideControllerDelay(8000);
	}

	public void onVolumeSlide(float percent) {
		// The guard skips a call that arrives while a slide update is still running, and the flag
		// is cleared on the way out.
		if (!isDoing) {
			isDoing = true;
			// The first call in a drag captures the starting volume and shows the volume overlay.
			// Later calls apply offsets from that start.
			if (mVolume == -1) {
				mVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (mVolume < 0)
					mVolume = 0;
				mOperationBg.setImageResource(R.drawable.video_volumn_bg);
				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
			}

			// Example: with a maximum of 15, a start of 5 and a percent of 0.4, the index is 6 + 5
			// = 11, and the bar shows 11 * 100 / 15 = 73. The index is clamped to the range from 0
			// to the maximum.
			int index = (int) (percent * mMaxVolume) + mVolume;
			if (index > mMaxVolume)
				index = mMaxVolume;
			else if (index < 0)
				index = 0;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
			volume_bright_bar.setProgress(index * 100 / mMaxVolume);
		}
		isDoing = false;
	}

	public void onFastForwardSlide(float percent) {
		if (!isDoing) {
			isDoing = true;
			// A full-width drag is worth 100 s, and the fraction is cut to whole seconds before
			// conversion, so a drag of 0.25 of the width seeks 25 s (25000 ms).
			int mdistancetime = (int) ((percent * 100)) * 1000;
			int delta = mcurrenttime + mdistancetime;
			// The target is clamped to the range from 0 to the duration, and the offset is
			// recomputed so the label shows the distance actually moved. Example: at 10000 ms with
			// a percent of -0.3, the target of -20000 clamps to 0, and the label reads "[-00:10]".
			if (delta < 0) {
				mdistancetime = mcurrenttime;
				delta = 0;
			}
			if (delta > videoView.getDuration()) {
				delta = videoView.getDuration();
				mdistancetime = delta - mcurrenttime;
			}
			videoView.seekTo(delta);
			seektime_layout.setVisibility(View.VISIBLE);
			int seconds = delta / 1000;
			int hours = 0;
			int mins = seconds / 60;
			int secs = seconds % 60;
			hours = mins / 60;
			mins = mins % 60;
			String seektextString = "";
			if (hours > 0) {
				seektextString = String.format("%02d:%02d:%02d", hours, mins, secs);
			} else {
				seektextString = String.format("%02d:%02d", mins, secs);
			}
			seektime.setText(seektextString);
			mdistancetime = Math.abs(mdistancetime) / 1000;
			// The offset label shows only minutes and seconds, and the minutes wrap at 60.
			int addsecs = mdistancetime % 60;
			int addmins = mdistancetime / 60;
			addmins = addmins % 60;
			String addtimeString = String.format("%02d:%02d", addmins, addsecs);
			// The sign comes from the drag direction, not from the clamped offset, so a drag
			// clamped to 0 s still shows its direction.
			if (percent >= 0) {
				addtimeString = "[+" + addtimeString + "]";
			} else {
				addtimeString = "[-" + addtimeString + "]";
			}
			addtime.setText(addtimeString);
			// While seeking with the controls hidden, only the progress bar row is shown
			// (controlLayout stays hidden). isSeekShowControl records this so endGesture can undo
			// it.
			if (videocontrolLayout.getVisibility() == View.GONE) {
				videocontrolLayout.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.GONE);
				isSeekShowControl = true;
			} else {
				cancelDelayHide();
			}
		}
		isDoing = false;
	}

	public void onBrightnessSlide(float percent) {
		if (!isDoing) {
			isDoing = true;
			// A negative window brightness means no override is set and the system level applies.
			// The baseline then starts at the 0.01 floor.
			if (mBrightness < 0) {
				mBrightness = getWindow().getAttributes().screenBrightness;
				if (mBrightness < 0.01f)
					mBrightness = 0.01f;
				mOperationBg.setImageResource(R.drawable.video_brightness_bg);
				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
			}
			WindowManager.LayoutParams lpa = getWindow().getAttributes();
			// Example: a start of 0.3 and a percent of 0.5 give 0.8, so the bar shows 80. Values
			// are kept between 0.01 and 1.0.
			lpa.screenBrightness = mBrightness + percent;
			if (lpa.screenBrightness > 1.0f)
				lpa.screenBrightness = 1.0f;
			else if (lpa.screenBrightness < 0.01f)
				lpa.screenBrightness = 0.01f;
			getWindow().setAttributes(lpa);
			volume_bright_bar.setProgress((int) (lpa.screenBrightness * 100));
		}
		isDoing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first, and anything it consumes, such as a confirmed
		// single tap, stops here.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event))
			return true;
		// finger lifted: the gesture is over
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			endGesture();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Ends a drag. It clears the volume and brightness start values so the next drag captures them
	 * again, resumes playback if the seek paused it and hides the drag overlays. It either
	 * restores the button row or posts the usual hide.
	 */
	private void endGesture() {
		mVolume = -1;
		mBrightness = -1f;
		if (isSeektime) {
			videoView.start();
			isSeektime = false;
		}
		slideWhat = -1;
		mVolumeBrightnessLayout.setVisibility(View.GONE);
		seektime_layout.setVisibility(View.GONE);
		if (isSeekShowControl) {
			videocontrolLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
			isSeekShowControl = false;
		} else {
			hideControllerDelay();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		// When unlocked, keys behave as usual. When locked, every key-up is consumed and the back
		// key only shows or hides the lock button.
		if (!islock) {
			return super.onKeyUp(keyCode, e);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lock_btn.getVisibility() == View.VISIBLE) {
				cancelDelayHide();
				hideController(3);
			} else {
				showController(3);
				hideControllerDelay();
			}
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a configuration change the screen size is measured again and the current mode is
		// reapplied. Controls that were visible are hidden and a new hide is posted.
		getScreenSize();
		setVideoScale(screenScaleType);
		if (isControllerShow) {
			cancelDelayHide();
			hideController(0);
			cancelDelayHide();
			if (islock && lock_btn.getVisibility() == View.VISIBLE) {
				hideController(3);
			}
			hideControllerDelay();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is saved before pausing so onResume can seek back to it. isPaused and
		// isOnPause then make the play button and onResume act on a paused state.
		if (!isComplete) {
			editor = sharedPreferences.edit();
			editor.putLong("historySeek", videoView.getCurrentPosition());
			editor.commit();
		}
		videoView.pause();

		isPaused = true;
		isOnPause = true;
		play_btn.setImageResource(R.drawable.control_play_selector);
	}

	@Override
	public void onResume() {
		long position = 0;
		// After a pause the position comes from the preferences. On the first resume it comes from
		// the intent's "historySeek" extra, which defaults to 0.
		if (isOnPause) {
			position = sharedPreferences.getLong("historySeek", 0);
		} else {
			position = getIntent().getLongExtra("historySeek", 0);
		}
		videoView.seekTo((int) position);
		cancelDelayHide();
		if (islock && lock_btn.getVisibility() == View.VISIBLE) {
			hideController(3);
		}
		// onResume does not start playback itself. The pause icon and the auto-hide are set only
		// if the player is already playing.
		if (videoView.isPlaying()) {
			play_btn.setImageResource(R.drawable.control_pause_selector);
			hideControllerDelay();
		}
		super.onResume();
		isOnPause = false;
	}

	@Override
	public void onBackPressed() {
		// While locked, back does nothing. With the panel open, back closes the overlay and the
		// panel instead of leaving.
		if (!islock) {
			if (sound_effect_layout.getVisibility() == View.VISIBLE) {
				hideController(0);
			} else {
				// With a playlist, the current path, display name and position are saved before
				// the activity closes.
				if (belnora_MainActivity.playList != null) {
					editor = sharedPreferences.edit();
					editor.putString("historyPath",
							belnora_MainActivity.playList
									.get(belnora_MainActivity.play_index).getPath());
					editor.putString("fileName",
							belnora_MainActivity.playList.get(
									belnora_MainActivity.play_index)
									.getDisplayName());
					editor.putLong("historySeek", videoView.getCurrentPosition());
					editor.commit();
				}
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both message types are removed so the 100 ms refresh loop and any pending hide stop
		// using the views. The static isDefaultRotate is reset for the next instance.
		myHandler.removeMessages(0);
		myHandler.removeMessages(1);
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		videoView = null;
		isDefaultRotate = true;
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message 0 updates the seek bar and the elapsed time and then posts itself again
			// after 100 ms. Message 1 hides the whole overlay.
			switch (message.what) {
				case 0:
					int currentSeek = videoView.getCurrentPosition();
					seekBar.setProgress(currentSeek);
					seekBar.setSecondaryProgress(0);
					// The elapsed time is formatted the same way as in onPrepared, for example
					// 65000 ms gives "01:05".
					int seconds = currentSeek / 1000;
					int hours = 0;
					int mins = seconds / 60;
					int secs = seconds % 60;
					hours = mins / 60;
					mins = mins % 60;
					if (hours > 0) {
						playedTextView.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
					} else {
						playedTextView.setText(String.format("%02d:%02d", mins, secs));
					}
					sendEmptyMessageDelayed(0, 100);
					break;
				case 1:
					hideController(0);
					break;
			}
			super.handleMessage(message);
		}
	};

	private void getScreenSize() {
		// The display metrics are cached here for stretch mode. This runs in initViews and again
		// on each configuration change.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);
		screenHeight = mDisplayMetrics.heightPixels;
		screenWidth = mDisplayMetrics.widthPixels;
	}

	private class MyGestureListener extends
            GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap first closes an open panel. Otherwise it shows the overlay when hidden and
			// hides it when shown, and while locked it only toggles the lock button.
			if (sound_effect_layout.getVisibility() == View.VISIBLE) {
				sound_effect_layout.setVisibility(View.GONE);
				if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				isSoundShow = false;
			} else {
				if (!isControllerShow) {
					cancelDelayHide();
					if (!islock) {
						showController(0);
						// While paused, the overlay stays up and no auto-hide is posted.
						if (!isPaused) {
							hideControllerDelay();
						}
					} else {
						if (lock_btn.getVisibility() == View.VISIBLE) {
							hideController(3);
						} else {
							showController(3);
							hideControllerDelay();
						}
					}
				} else {
					cancelDelayHide();
					hideController(0);
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			if (!islock) {
				// Positions are taken relative to the drag's starting point, so each update gives
				// the total drag so far, not the step since the last event.
				float mOldX = e1.getX(), mOldY = e1.getY();
				int x = (int) e2.getX();
				int y = (int) e2.getY();
				Display disp = getWindowManager().getDefaultDisplay();
				int windowWidth = disp.getWidth();
				int windowHeight = disp.getHeight();
				// The mode is decided on the first event that moves more than 80 px along one axis
				// and less than 40 px across it, and that event makes no change itself. A
				// horizontal drag also records the starting position for seeking.
				if (slideWhat == -1) {
					if (mOldX > windowWidth / 2
							&& Math.abs(mOldY - y) > 80 && Math.abs(mOldX - x) < 40) {
						slideWhat = 0;
					} else if (mOldX < windowWidth / 2
							&& Math.abs(mOldY - y) > 80 && Math.abs(mOldX - x) < 40) {
						slideWhat = 1;
					} else if (Math.abs(mOldX - x) > 80 && Math.abs(mOldY - y) < 40) {
						slideWhat = 2;
						mcurrenttime = videoView.getCurrentPosition();
					}
				} else if (slideWhat == 0) {
					// The fraction is twice the vertical drag over the screen height, so dragging
					// up half the screen (540 px on a 1080 px display) gives 1.0, the full range.
					onVolumeSlide((mOldY - y) * 2 / windowHeight);
					slideWhat = 0;
				} else if (slideWhat == 1) {
					onBrightnessSlide((mOldY - y) * 2
							/ windowHeight);
				} else if (slideWhat == 2) {
					// Playback is paused while scrubbing. isSeektime makes endGesture start it
					// again only if it was playing before.
					if (videoView.isPlaying()) {
						videoView.pause();
						isSeektime = true;
					}
					// The fraction is the horizontal drag over the screen width, and it is
					// positive to the right.
					onFastForwardSlide((x - mOldX) / windowWidth);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	public void hideController(int what) {
		// Case 1 hides both bars and the rotate button. Case 2 closes only the panel. Case 3 hides
		// the lock button and both bars but leaves isControllerShow as it is. Case 0 and any other
		// value hide all of these.
		switch (what) {
			case 1:
				videocontrolLayout.setVisibility(View.GONE);
				videoBarLayout.setVisibility(View.INVISIBLE);
				hideNavigationBar(true);
				rotate_img.setVisibility(View.GONE);
				isControllerShow = false;
				break;
			case 2:
				if (sound_effect_layout.getVisibility() == View.VISIBLE) {
					sound_effect_layout.setVisibility(View.GONE);
					if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
						presetPopupWindow.dismiss();
					}
					isSoundShow = false;
				}
				break;
			case 3:
				lock_btn.setVisibility(View.GONE);
				videoBarLayout.setVisibility(View.INVISIBLE);
				hideNavigationBar(true);
				videocontrolLayout.setVisibility(View.GONE);
				break;
			case 0:
			default:
				videocontrolLayout.setVisibility(View.GONE);
				videoBarLayout.setVisibility(View.INVISIBLE);
				hideNavigationBar(true);
				rotate_img.setVisibility(View.GONE);
				isControllerShow = false;
				if (sound_effect_layout.getVisibility() == View.VISIBLE) {
					sound_effect_layout.setVisibility(View.GONE);
					if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
						presetPopupWindow.dismiss();
					}
					isSoundShow = false;
				}
				lock_btn.setVisibility(View.GONE);
				break;
		}

	}

	/**
	 * A new hide is posted without removing earlier ones, so callers call cancelDelayHide first to
	 * restart the timer and not add to it.
	 */
	public void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(1, 3000);
	}

	public void hideControllerDelay(int delay) {
		myHandler.sendEmptyMessageDelayed(1, delay);
	}

	public void showController(int what) {
		RelativeLayout.LayoutParams videoBarParams = (RelativeLayout.LayoutParams) videoBarLayout
				.getLayoutParams();
		LinearLayout.LayoutParams conParams = (LinearLayout.LayoutParams) videocontrolLayout
				.getLayoutParams();
		// Case 1 shows both bars with the button row. Case 2 opens the panel. Case 3 shows the
		// lock button and the bottom bar without the row. Case 0 and any other value show both
		// bars, the lock button and the rotate button.
		switch (what) {
			case 1:
				if (!islock) {
					// While unlocked, the top bar is offset by the status bar height and the
					// bottom bar by the navigation bar, on the right in landscape and at the
					// bottom in portrait. When locked, the margins are zero.
					if (isLandscape) {
						navigationBarHeight = DeviceUtil
								.getRightStatusHeight(this);
						videoBarParams.setMargins(0, statusBarHeight,
								navigationBarHeight, 0);
						conParams.setMargins(0, 0, navigationBarHeight, 0);
					} else {
						navigationBarHeight = DeviceUtil
								.getBottomStatusHeight(this);
						videoBarParams.setMargins(0, statusBarHeight, 0, 0);
						conParams.setMargins(0, 0, 0, navigationBarHeight);
					}
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
				} else {
					videoBarParams.setMargins(0, 0, 0, 0);
					conParams.setMargins(0, 0, 0, 0);
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
				}
				videoBarLayout.setVisibility(View.VISIBLE);
				// The system bars are shown again with translucent flags, which is why the margins
				// above are needed.
				hideNavigationBar(false);
				videocontrolLayout.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.VISIBLE);
				isControllerShow = true;
				break;
			case 2:
				showEQPopupWindow();
				break;
			case 3:
				if (!islock) {
					if (isLandscape) {
						navigationBarHeight = DeviceUtil
								.getRightStatusHeight(this);
						videoBarParams.setMargins(0,
								statusBarHeight,
								navigationBarHeight, 0);
						conParams.setMargins(0, 0, navigationBarHeight, 0);
					} else {
						navigationBarHeight = DeviceUtil
								.getBottomStatusHeight(this);
						videoBarParams.setMargins(0,
								statusBarHeight, 0, 0);
						conParams.setMargins(0, 0, 0, navigationBarHeight);
					}
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
				} else {
					videoBarParams.setMargins(0, 0, 0, 0);
					conParams.setMargins(0, 0, 0, 0);
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
				}
				lock_btn.setVisibility(View.VISIBLE);
				videocontrolLayout.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.GONE);
				videoBarLayout.setVisibility(View.VISIBLE);
				hideNavigationBar(false);
				break;
			case 0:
			default:
				if (!islock) {
					if (isLandscape) {
						navigationBarHeight = DeviceUtil
								.getRightStatusHeight(this);
						videoBarParams.setMargins(0,
								statusBarHeight,
								navigationBarHeight, 0);
						conParams.setMargins(0, 0, navigationBarHeight, 0);
					} else {
						navigationBarHeight = DeviceUtil
								.getBottomStatusHeight(this);
						videoBarParams.setMargins(0,
								statusBarHeight, 0, 0);
						conParams.setMargins(0, 0, 0, navigationBarHeight);
					}
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
				} else {
					videoBarParams.setMargins(0, 0, 0, 0);
					conParams.setMargins(0, 0, 0, 0);
					videoBarLayout.setLayoutParams(videoBarParams);
					videocontrolLayout.setLayoutParams(conParams);
				}
				videoBarLayout.setVisibility(View.VISIBLE);
				hideNavigationBar(false);
				videocontrolLayout.setVisibility(View.VISIBLE);
				lock_btn.setVisibility(View.VISIBLE);
				rotate_img.setVisibility(View.VISIBLE);
				isControllerShow = true;
				break;

		}
	}

	public void cancelDelayHide() {
		myHandler.removeMessages(1);
	}

	public void setVideoScale(int flag) {
		// The mode is stored first so later calls to setVideoScale(screenScaleType) reapply it. A
		// size of 0 leaves the fit and crop targets at full screen size.
		screenScaleType = flag;
		int currWidth = videoView.getVideoWidth();
		int currHeight = videoView.getVideoHeight();
		switch (flag) {
			case 0: {
				// The navigation bar's space is added to the width in landscape and to the height
				// in portrait, because the video lays out under the hidden bars.
				if (isLandscape) {
					int surfaceWidth = DeviceUtil.getScreenWidth(this) + DeviceUtil.getRightStatusHeight(this);
					int surfaceHeight = DeviceUtil.getScreenHeight(this);
					if (currWidth > 0 && currHeight > 0) {
						// Fit compares the aspect ratios by cross-multiplying and shrinks one
						// side. Example: a 1920x1080 video in a 1080x2400 portrait surface gives
						// 4,608,000 > 1,166,400, so the height becomes 1080 * 1080 / 1920 = 607,
						// for 1080x607.
						if (currWidth * surfaceHeight > surfaceWidth * currHeight) {
							surfaceHeight = surfaceWidth * currHeight / currWidth;
						} else if (currWidth * surfaceHeight < surfaceWidth * currHeight) {
							surfaceWidth = surfaceHeight * currWidth / currHeight;
						}
					}
					videoView.setVideoScale(surfaceWidth, surfaceHeight);
				} else {
					int surfaceWidth = DeviceUtil.getScreenWidth(this);
					int surfaceHeight = DeviceUtil.getScreenHeight(this) + DeviceUtil.getBottomStatusHeight(this);
					if (currWidth > 0 && currHeight > 0) {
						if (currWidth * surfaceHeight > surfaceWidth * currHeight) {
							surfaceHeight = surfaceWidth * currHeight / currWidth;
						} else if (currWidth * surfaceHeight < surfaceWidth * currHeight) {
							surfaceWidth = surfaceHeight * currWidth / currHeight;
						}
					}
					videoView.setVideoScale(surfaceWidth, surfaceHeight);
				}
				screen_btn.setImageResource(R.drawable.screen_fit);
			}
			break;
			case 1: {
				if (isLandscape) {
					// Stretch uses the cached screen size plus the navigation bar's space, so the
					// video's aspect ratio is ignored.
					videoView.setVideoScale(screenWidth + DeviceUtil.getRightStatusHeight(this), screenHeight);
				} else {
					videoView.setVideoScale(screenWidth, screenHeight + DeviceUtil.getBottomStatusHeight(this));
				}
				screen_btn.setImageResource(R.drawable.screen_stetch);
			}
			break;
			case 2: {
				// Original mode uses the video's own pixel size whatever the screen size.
				videoView.setVideoScale(currWidth, currHeight);
				screen_btn.setImageResource(R.drawable.screen_original);
			}
			break;
			case 3: {
				if (isLandscape) {
					int surfaceWidth = DeviceUtil.getScreenWidth(this) + DeviceUtil.getRightStatusHeight(this);
					int surfaceHeight = DeviceUtil.getScreenHeight(this);
					if (currWidth > 0 && currHeight > 0) {
						// Crop uses the opposite comparisons to fit and grows one side. The same
						// 1920x1080 video in a 1080x2400 surface gets a width of 2400 * 1920 /
						// 1080 = 4266, for 4266x2400.
						if (currWidth * surfaceHeight < surfaceWidth * currHeight) {
							surfaceHeight = surfaceWidth * currHeight / currWidth;
						} else if (currWidth * surfaceHeight > surfaceWidth * currHeight) {
							surfaceWidth = surfaceHeight * currWidth / currHeight;
						}
					}
					videoView.setVideoScale(surfaceWidth, surfaceHeight);
				} else {
					int surfaceWidth = DeviceUtil.getScreenWidth(this);
					int surfaceHeight = DeviceUtil.getScreenHeight(this) + DeviceUtil.getBottomStatusHeight(this);
					if (currWidth > 0 && currHeight > 0) {
						if (currWidth * surfaceHeight < surfaceWidth * currHeight) {
							surfaceHeight = surfaceWidth * currHeight / currWidth;
						} else if (currWidth * surfaceHeight > surfaceWidth * currHeight) {
							surfaceWidth = surfaceHeight * currWidth / currHeight;
						}
					}
					videoView.setVideoScale(surfaceWidth, surfaceHeight);
				}
				screen_btn.setImageResource(R.drawable.screen_crop);
			}
			break;
		}
	}

	public void initPresetPopupWindow() {
		presetPopupWindow = null;
		// The presets are reloaded from the database so the list shows changes made since the last
		// popup.
		presetEqualizers = DbMgr.query();
		View view = getLayoutInflater().inflate(R.layout.preset_list_layout,
				null);
		preset_list = view.findViewById(R.id.preset_list);
		preset_save_user = view.findViewById(R.id.save_user);
		// The save button is offered only while the bands match no chosen preset.
		if (isUser) {
			preset_save_user.setVisibility(View.VISIBLE);
		} else {
			preset_save_user.setVisibility(View.GONE);
		}
		preset_save_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				final EditText etv = new EditText(
						belnora_VideoPlayerActivity.this);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideNavigationBar(true);
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								if (etv.getText().toString().equals("")) {
									Toast.makeText(
											belnora_VideoPlayerActivity.this,
											getString(R.string.enter_preset_name_hint),
											Toast.LENGTH_LONG).show();
								} else {
									// A saved preset stores each band as bar progress plus the
									// minimum level, which is the band level the player was given.
									PresetEqualizer pe = new PresetEqualizer();
									pe.setName(etv.getText().toString());
									pe.setArg1(bar1.getProgress()
											+ videoView.get_minEQLevel());
									pe.setArg2(bar2.getProgress()
											+ videoView.get_minEQLevel());
									pe.setArg3(bar3.getProgress()
											+ videoView.get_minEQLevel());
									pe.setArg4(bar4.getProgress()
											+ videoView.get_minEQLevel());
									pe.setArg5(bar5.getProgress()
											+ videoView.get_minEQLevel());
									try {
										DbMgr.add(pe);
										// The label and isUser change only after DbMgr.add
										// returns.
										preset_tv.setText(etv
												.getText().toString());
										preset_name = etv
												.getText().toString();
										isUser = false;
										InputMethodManager imm = (InputMethodManager) getSystemService(
												Context.INPUT_METHOD_SERVICE);
										if (imm.isActive()) {
											imm.hideSoftInputFromWindow(
													etv.getWindowToken(), 0);
										}
									} catch (Exception e) {
										// a preset with this name already exists: offer to replace it
										if (e.getMessage().startsWith("UNIQUE")) {
											DialogInterface.OnClickListener replaceListener = new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
														case DialogInterface.BUTTON_POSITIVE:

															// Replacing stores the current bars again under the
															// same name through DbMgr.update.
															PresetEqualizer pe = new PresetEqualizer();
															pe.setName(etv
																	.getText()
																	.toString());
															pe.setArg1(bar1.getProgress()
																	+ videoView
																	.get_minEQLevel());
															pe.setArg2(bar2.getProgress()
																	+ videoView
																	.get_minEQLevel());
															pe.setArg3(bar3.getProgress()
																	+ videoView
																	.get_minEQLevel());
															pe.setArg4(bar4.getProgress()
																	+ videoView
																	.get_minEQLevel());
															pe.setArg5(bar5.getProgress()
																	+ videoView
																	.get_minEQLevel());
															DbMgr.update(
																	pe,
																	etv.getText()
																			.toString());
															preset_tv
																	.setText(etv
																			.getText()
																			.toString());
															preset_name = etv.getText()
																	.toString();
															isUser = false;
															break;
													}
												}
											};
											AlertDialog.Builder replaceDialogBuilder = new AlertDialog.Builder(
													belnora_VideoPlayerActivity.this);
											replaceDialogBuilder.setTitle(getString(R.string.replace));
											replaceDialogBuilder.setPositiveButton(
													R.string.replace, replaceListener);
											replaceDialogBuilder.setNegativeButton(
													R.string.cancel, replaceListener);
											replaceDialogBuilder.setMessage(R.string.isHavePreset);
											replaceDialogBuilder.create().show();
										}
									}
								}
								break;
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									etv.getWindowToken(), 0);
						}
					}
				};
				AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(
						belnora_VideoPlayerActivity.this);
				mAlertDialogBuilder.setTitle(getString(R.string.save_user));
				mAlertDialogBuilder.setPositiveButton(R.string.save, listener);
				mAlertDialogBuilder.setNegativeButton(R.string.cancel, listener);
				mAlertDialogBuilder.setView(etv);
				mAlertDialogBuilder.create().show();
				etv.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etv, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		final presetListAdapter adapter = new presetListAdapter(
				belnora_VideoPlayerActivity.this, presetEqualizers);
		preset_list.setAdapter(adapter);
		preset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				hideNavigationBar(true);
				presetPopupWindow.dismiss();
				// choose is set while the bars are moved, because setProgress fires the band
				// listeners, which would otherwise relabel the preset as "user". Each band is also
				// set directly from the stored value.
				choose = true;
				preset_tv.setText(presetEqualizers.get(position).getName());
				preset_name = presetEqualizers.get(position).getName();
				isUser = false;
				SeekBar[] bars = {bar1, bar2, bar3, bar4, bar5};
				// The stored levels are turned back into bar positions by subtracting the minimum
				// level, the reverse of how they were saved.
				bars[0].setProgress(presetEqualizers.get(position).getArg1()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(
						0,
						presetEqualizers.get(position).getArg1()
				);
				bars[1].setProgress(presetEqualizers.get(position).getArg2()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(
						1,
						presetEqualizers.get(position).getArg2()
				);
				bars[2].setProgress(presetEqualizers.get(position).getArg3()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(
						2,
						presetEqualizers.get(position).getArg3()
				);
				bars[3].setProgress(presetEqualizers.get(position).getArg4()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(
						3,
						presetEqualizers.get(position).getArg4()
				);
				bars[4].setProgress(presetEqualizers.get(position).getArg5()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(
						4,
						presetEqualizers.get(position).getArg5()
				);
				adapter.notifyDataSetChanged();
				preset_list.invalidate();
				choose = false;
				// An applied preset matches the bands, so the save button is hidden.
				if (preset_save_user.getVisibility() == View.VISIBLE) {
					preset_save_user.setVisibility(View.GONE);
				}
			}
		});
		preset_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
										   final int position, long id) {
				if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				final EditText etv = new EditText(
						belnora_VideoPlayerActivity.this);
				etv.setHint(R.string.enter_preset_name_hint);
				// The edit dialog starts with the preset's name selected, so typing replaces it.
				// Save renames, Delete removes and Cancel only hides the keyboard.
				etv.setText(presetEqualizers.get(position).getName());
				etv.selectAll();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideNavigationBar(true);
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								if (etv.getText().toString().equals("")) {
									Toast.makeText(
											belnora_VideoPlayerActivity.this,
											getString(R.string.enter_preset_name_hint),
											Toast.LENGTH_LONG).show();
								} else {
									try {
										DbMgr
												.update(
														presetEqualizers
																.get(position),
														etv.getText().toString());
										// If the renamed preset is the one shown, the label
										// follows the new name once it is stored.
										if (preset_tv
												.getText()
												.equals(presetEqualizers
														.get(position).getName())) {
											preset_tv.setText(etv
													.getText().toString());
											preset_name = etv
													.getText().toString();
											isUser = false;
										}
									} catch (Exception e) {
										// A rename to a name that already exists gives a message
										// starting with "UNIQUE" and shows a toast. The label is
										// left unchanged.
										if (e.getMessage().startsWith("UNIQUE")) {
											Toast
													.makeText(
															belnora_VideoPlayerActivity.this,
															getString(R.string.isHavePreset),
															Toast.LENGTH_LONG)
													.show();
										}
									}
								}
								break;

							case DialogInterface.BUTTON_NEUTRAL:
								DbMgr.delete(presetEqualizers.get(position));
								// If the deleted preset is the one named on the label, the label
								// goes back to "user" and the save button will be offered again.
								if (preset_tv
										.getText()
										.equals(presetEqualizers.get(position)
												.getName())) {
									preset_tv.setText(R.string.user);
									preset_name = getResources().getString(
											R.string.user);
									isUser = true;
								}
								break;
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									etv.getWindowToken(), 0);
						}
					}
				};
				AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(
						belnora_VideoPlayerActivity.this);
				mAlertDialogBuilder.setTitle(getString(R.string.edit));
				mAlertDialogBuilder.setPositiveButton(R.string.save, listener);
				mAlertDialogBuilder.setNeutralButton(R.string.delete, listener);
				mAlertDialogBuilder.setNegativeButton(R.string.cancel, listener);
				mAlertDialogBuilder.setView(etv);
				mAlertDialogBuilder.create().show();
				etv.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etv, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				return false;
			}
		});
		// The popup is 120 dp wide and as tall as its list. It is outside-touchable and focusable,
		// with a background drawable set.
		presetPopupWindow = new PopupWindow(view,
				DeviceUtil.dip2px(this, 120),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		presetPopupWindow.setOutsideTouchable(true);
		presetPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		presetPopupWindow.setFocusable(true);
	}

	/**
	 * Only on API 19 and above. Passing false clears fullscreen and makes the status and
	 * navigation bars translucent so the controls can show under them; true hides both bars.
	 */
	public void hideNavigationBar(boolean status) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (AndroidUtil.isHoneycombOrLater()) {
				if (!status) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

				} else {
					// Calls with true add fullscreen but do not clear the translucent flags added
					// by an earlier false call.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				// Layout fullscreen is always set, so content keeps laying out behind the status
				// bar whether the bars are shown or hidden; true also hides the navigation bar.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| (status ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0));
			}
		}
	}

}
