/*
 * Robolectric tests of the video player activity. Each video path is registered with
 * ShadowMediaPlayer, together with a duration and a preparation delay, and then the activity is
 * built from an intent. Virtual time is advanced with idleFor, which makes preparation, the
 * position ticker, completion and control hiding happen. setUp records every MediaPlayer as it is
 * created and resets the static fields of both activities that carry over between tests. The tests
 * read views, shared preferences, the shadow player and, through reflection, the audio effect
 * objects held by the video view.
 */
package com.belnora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.player.datas.VideoInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Filled by the create listener in creation order. The last entry is the player for the
     * current source, because rotation and track changes can create a new one.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    ActivityController<belnora_VideoPlayerActivity> controller;
    belnora_VideoPlayerActivity p;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // These statics live on the classes, not on the activity instances, so every test sets
        // them again.
        belnora_MainActivity.playList = null;
        belnora_MainActivity.isOnline = false;
        belnora_VideoPlayerActivity.isDefaultRotate = true;
        belnora_VideoPlayerActivity.isLandscape = false;
    }

    /**
     * The media info is keyed by a DataSource, so it is built from a Uri the same way the player's
     * source is; a path that has not been registered has no media info.
     */
    static void media(String path, int duration, int preparationDelay) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(duration, preparationDelay));
    }

    /**
     * Advances the paused looper's clock by ms and runs every task that becomes due, for example
     * 100 ms of preparation followed by the playback ticks.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Adds videoPath and the fixed fileName "a.mp4" to the given intent, whatever the path is, and
     * then builds the activity through setup().
     */
    void play(String path, Intent extras) {
        controller = Robolectric.buildActivity(belnora_VideoPlayerActivity.class,
                extras.putExtra("videoPath", path).putExtra("fileName", "a.mp4")).setup();
        p = controller.get();
    }

    /** The shadow knows no video size: hand the size to the player's own listener. */
    void videoSize(int width, int height) {
        // Uses the newest player, and reads the private listener field through reflection, so the
        // player reacts as it would to a real size report.
        MediaPlayer mp = players.get(players.size() - 1);
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mp, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(mp, width, height);
    }

    /**
     * Gives the drawable resource id that the button's image was created from, which shows whether
     * the play or the pause icon is set.
     */
    static int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends only ACTION_DOWN, at coordinates in the view's own space, so the arc views react to a
     * single touch point.
     */
    static void press(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Down, two moves and up through the activity; with no movement it is a tap. */
    void drag(float x0, float y0, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        // The fourth point repeats the third so that ACTION_UP lands where the last move ended.
        // The events are timed 0, 50, 100 and 150 ms after the down.
        float[][] points = {{x0, y0}, {x1, y1}, {x2, y2}, {x2, y2}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, actions[i], points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void playsPathWithDurationTickerSeekAndPause() {
        // 754000 ms shows as 12:34. After 100 ms of preparation, 5100 ms of idling leaves 5000 ms
        // played, which shows as 00:05.
        media("/v/a.mp4", 754000, 100);
        play("/v/a.mp4", new Intent());
        idle(5100);
        assertEquals("a.mp4", p.fileNameTv.getText().toString());
        assertEquals("12:34", p.durationTextView.getText().toString());
        assertEquals("00:05", p.playedTextView.getText().toString());
        assertEquals(754000, p.seekBar.getMax());
        assertTrue(p.videoView.isPlaying());

        p.seekBar.setProgress(600000);
        // Only the stop-tracking callback makes the seek. 1200 ms later the position is about
        // 600000 + 1200 and shows as 10:01.
        shadowOf(p.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(p.seekBar);
        idle(1200);
        assertEquals(601200, p.videoView.getCurrentPosition(), 100);
        assertEquals("10:01", p.playedTextView.getText().toString());

        p.play_btn.performClick();
        assertFalse(p.videoView.isPlaying());
        assertEquals(R.drawable.control_play_selector, icon(p.play_btn));
        p.play_btn.performClick();
        assertTrue(p.videoView.isPlaying());
        assertEquals(R.drawable.control_pause_selector, icon(p.play_btn));
    }

    @Test
    public void unplayableFileGivesErrorDialogThatCloses() {
        // setDataSource for this path throws, which leads to the error dialog; its positive button
        // finishes the activity.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("/v/bad.mp4")),
                new IOException("unreadable"));
        play("/v/bad.mp4", new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.errorcontext), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(p.isFinishing());
    }

    @Test
    public void playlistWrapsAndCompletionPlaysNext() {
        belnora_MainActivity.playList = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            media("/v/" + name + ".mp4", 10000, 100);
            VideoInfoModel model = new VideoInfoModel();
            model.setPath("/v/" + name + ".mp4");
            model.setDisplayName(name + ".mp4");
            belnora_MainActivity.playList.add(model);
        }
        // Starts on the last item, so next must wrap around to index 0.
        belnora_MainActivity.play_index = 2;
        play("/v/c.mp4", new Intent());
        p.findViewById(R.id.button2).performClick();
        assertEquals(0, belnora_MainActivity.play_index);
        assertEquals("/v/a.mp4", p.videoView.getVideoURI().toString());
        // From index 0, previous wraps to 2 and then goes to 1.
        p.findViewById(R.id.pre_btn).performClick();
        p.findViewById(R.id.pre_btn).performClick();
        assertEquals(1, belnora_MainActivity.play_index);
        // 100 ms of preparation plus the 10000 ms duration completes item 1, and completion moves
        // to index 2 without finishing.
        idle(10200);
        assertEquals(2, belnora_MainActivity.play_index);
        assertEquals("/v/c.mp4", p.videoView.getVideoURI().toString());
        assertFalse(p.isFinishing());
        // Back saves the path and name of the item that is playing now, c, and not the one the
        // activity was started with.
        p.onBackPressed();
        assertEquals("/v/c.mp4", p.sharedPreferences.getString("historyPath", null));
        assertEquals("c.mp4", p.sharedPreferences.getString("fileName", null));
        assertTrue(p.isFinishing());
    }

    @Test
    public void singleFileCompletionSavesPositionAndFinishes() {
        media("/v/a.mp4", 10000, 100);
        play("/v/a.mp4", new Intent());
        // Without a playlist, completion stores the full 10000 ms as the seek and closes the
        // player.
        idle(10200);
        assertEquals(10000, p.sharedPreferences.getLong("historySeek", 0));
        assertTrue(p.isFinishing());
    }

    @Test
    public void urlClosesAtItsEndAndIntentDataPlays() {
        belnora_MainActivity.isOnline = true;
        media("http://host/v.mp4", 10000, 100);
        p = Robolectric.buildActivity(belnora_VideoPlayerActivity.class,
                new Intent().putExtra("videoWebPath", "http://host/v.mp4")).setup().get();
        // A web source shows the network_flow string in place of a file name, and completion
        // clears the static isOnline flag.
        assertEquals(p.getString(R.string.network_flow), p.fileNameTv.getText().toString());
        idle(10200);
        assertTrue(p.isFinishing());
        assertFalse(belnora_MainActivity.isOnline);

        Uri data = Uri.parse("content://media/external/video/media/5");
        media(data.toString(), 10000, 100);
        // An ACTION_VIEW intent carries no videoPath; its data Uri is played as it is.
        p = Robolectric.buildActivity(belnora_VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup().get();
        idle(200);
        assertEquals(data, p.videoView.getVideoURI());
        assertTrue(p.videoView.isPlaying());
    }

    @Test
    public void orientationScreenModesRotateAndLock() {
        media("/v/a.mp4", 754000, 100);
        play("/v/a.mp4", new Intent());
        idle(3000);
        // A 1280 x 720 video is wider than it is tall, so the player requests landscape.
        videoSize(1280, 720);
        assertTrue(belnora_VideoPlayerActivity.isLandscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        p.findViewById(R.id.effect_button).performClick();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) p.sound_effect_layout.getChildAt(0)).getOrientation());
        // Back closes the sound panel here; the activity does not finish, as the checks at the end
        // confirm.
        p.onBackPressed();
        int w = p.getWindowManager().getDefaultDisplay().getWidth(), h = p.getWindowManager().getDefaultDisplay().getHeight();
        // The default mode fits the width, so the height is w × 720 / 1280.
        assertSize(w, w * 720 / 1280);
        String[] toasts = {p.getString(R.string.stretch_to_screen), p.getString(R.string.original_screen),
                p.getString(R.string.crop_screen), p.getString(R.string.fit_to_screen)};
        // button1 goes stretch, original, crop, fit, and so returns to the starting mode after
        // four clicks. Crop fills the height, which gives a width of h × 1280 / 720.
        int[][] sizes = {{w, h}, {1280, 720}, {h * 1280 / 720, h}, {w, w * 720 / 1280}};
        for (int i = 0; i < 4; i++) {
            p.findViewById(R.id.button1).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertSize(sizes[i][0], sizes[i][1]);
        }

        p.rotate_img.performClick();
        // Rotating reloads the video, so the size is sent again to the newest player. The 3000 ms
        // idled before keeps the position within 200 ms.
        idle(200);
        videoSize(1280, 720);
        assertFalse(belnora_VideoPlayerActivity.isLandscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        assertEquals(3000, p.videoView.getCurrentPosition(), 200);

        // While locked, the seek bar is disabled and back does not finish; unlocking restores
        // both.
        p.lock_btn.performClick();
        assertFalse(p.seekBar.isEnabled());
        p.onBackPressed();
        assertFalse(p.isFinishing());
        p.lock_btn.performClick();
        assertTrue(p.seekBar.isEnabled());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /**
     * Compares the video view's layout parameters, because the screen modes set them directly.
     */
    void assertSize(int width, int height) {
        assertEquals(width, p.videoView.getLayoutParams().width);
        assertEquals(height, p.videoView.getLayoutParams().height);
    }

    @Test
    public void soundPanelDrivesTheAudioEffects() {
        // The 1000 ms preparation delay leaves the player unprepared for the first part of the
        // test.
        media("/v/a.mp4", 754000, 1000);
        play("/v/a.mp4", new Intent());
        p.findViewById(R.id.effect_button).performClick();
        idle(100);
        // The first click opens the panel with effects off; the next click turns them on.
        assertFalse(p.arcBassView.isEnabled());
        p.effect_button.performClick();
        assertTrue(p.arcBassView.isEnabled());
        assertTrue(p.pan_seekbar.isEnabled());
        // before the player is prepared the bands stay in the view (range -1500..1500)
        p.bar2.setProgress(1800);
        // The bars run from 0 to 3000 for -1500..1500, so a progress of 1800 gives a band level of
        // 1800 - 1500 = 300.
        assertEquals(300, p.videoView.getBandLevel(1));
        assertEquals(p.getString(R.string.user), p.preset_tv.getText().toString());
        p.presetReverb.performClick();
        // Item 3 of the reverb dialog is the large room preset.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Large room", p.presetReverb.getText().toString());

        // Once prepared, the effects read through reflection carry the band level and reverb
        // chosen before preparation.
        idle(1000);
        Equalizer eq = ReflectionHelpers.getField(p.videoView, "mEqualizer");
        PresetReverb reverb = ReflectionHelpers.getField(p.videoView, "mPresetReverb");
        BassBoost bass = ReflectionHelpers.getField(p.videoView, "mBassBoost");
        Virtualizer virtualizer = ReflectionHelpers.getField(p.videoView, "mVirtualizer");
        assertEquals(300, eq.getBandLevel((short) 1));
        assertEquals(PresetReverb.PRESET_LARGEROOM, reverb.getPreset());
        assertTrue(eq.getEnabled() && bass.getEnabled() && reverb.getEnabled());
        ShadowMediaPlayer player = shadowOf(players.get(0));
        p.pan_seekbar.setProgress(25);
        p.barVolume.setProgress(50);
        // A volume of 50 gives 0.5 on the left, and a pan of 25 brings the right channel down to
        // 0.25.
        assertEquals(0.5f, player.getLeftVolume(), 0.01f);
        assertEquals(0.25f, player.getRightVolume(), 0.01f);

        // top of the arc is 50 %, its right end 100 %
        int size = p.arcBassView.getWidth();
        // Strengths run from 0 to 1000, so 50 % is 500 and 100 % is 1000.
        press(p.arcBassView, size / 2f, 0);
        assertEquals(500, bass.getRoundedStrength());
        assertEquals("50%", p.arcBassValueTv.getText().toString());
        press(p.arc3dView, size, size);
        assertEquals(1000, virtualizer.getRoundedStrength());
        assertEquals("100%", p.arc3dValueTv.getText().toString());

        p.effect_button.performClick();
        // Turning the effects off disables them and their controls, and the right channel returns
        // to full volume.
        assertFalse(eq.getEnabled() || bass.getEnabled() || virtualizer.getEnabled());
        assertFalse(p.bar1.isEnabled() || p.arc3dView.isEnabled());
        assertEquals(1f, player.getRightVolume(), 0.01f);
        // A press on the disabled arc leaves the bass strength at 500.
        press(p.arcBassView, 0, size / 2f);
        assertEquals(500, bass.getRoundedStrength());
    }

    @Test
    public void gesturesSetVolumeBrightnessAndSeek() {
        media("/v/a.mp4", 754000, 100);
        play("/v/a.mp4", new Intent());
        idle(5000);
        int w = p.getWindowManager().getDefaultDisplay().getWidth(), h = p.getWindowManager().getDefaultDisplay().getHeight();
        android.media.AudioManager audio = p.getSystemService(android.media.AudioManager.class);
        // A drag with no movement is a tap. It shows the controls, and 3000 ms later they hide
        // again, with fullscreen and hidden navigation.
        drag(w / 2f, h / 2f, w / 2f, h / 2f, w / 2f, h / 2f);
        idle(400);
        assertEquals(View.VISIBLE, p.videocontrolLayout.getVisibility());
        idle(3000);
        assertEquals(View.GONE, p.videocontrolLayout.getVisibility());
        assertTrue((p.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((p.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // A vertical drag up on the right side raises the volume; this one covers about half the
        // height and reaches the maximum.
        drag(w * 0.75f, h - 10, w * 0.75f, h - 110, w * 0.75f, h / 2f - 10);
        assertEquals(max, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        // The same kind of drag on the left side changes window brightness; a quarter of the
        // height ends at 0.51.
        drag(w * 0.25f, h - 10, w * 0.25f, h - 110, w * 0.25f, h * 0.75f - 10);
        assertEquals(0.51f, p.getWindow().getAttributes().screenBrightness, 0.01f);

        int before = p.videoView.getCurrentPosition();
        // A horizontal drag across half the width seeks 50 s forward, shows [+00:50] and keeps
        // playing.
        drag(10, h / 2f, 110, h / 2f, 10 + w / 2f, h / 2f);
        idle(0);
        assertEquals("[+00:50]", ((android.widget.TextView) p.findViewById(R.id.addtime)).getText().toString());
        assertEquals(before + 50000, p.videoView.getCurrentPosition(), 100);
        assertTrue(p.videoView.isPlaying());
    }

    @Test
    public void pauseSavesThePositionAndResumeRestoresIt() {
        media("/v/a.mp4", 754000, 100);
        play("/v/a.mp4", new Intent().putExtra("historySeek", 60000L));
        idle(2100);
        // The start is at the 60000 ms seek; 2100 ms of idling, less 100 ms of preparation, adds
        // 2000 ms.
        assertEquals(62000, p.videoView.getCurrentPosition(), 100);
        controller.pause();
        assertEquals(62000, p.sharedPreferences.getLong("historySeek", 0), 100);
        // Resume restores the position saved by pause, not this later seek.
        p.videoView.seekTo(1000);
        controller.resume();
        assertEquals(62000, p.videoView.getCurrentPosition(), 100);
    }

    @Test
    public void presetsApplySaveReplaceRenameAndDelete() {
        // This test never waits for preparation; the bands are read back from the video view.
        media("/v/a.mp4", 754000, -1);
        play("/v/a.mp4", new Intent());
        p.findViewById(R.id.effect_button).performClick();
        p.effect_button.performClick();
        p.preset_tv.performClick();
        assertTrue(p.presetPopupWindow.isShowing());
        assertEquals(View.VISIBLE, p.preset_save_user.getVisibility());
        // Classical sets the five bands shown below; band 0 at 500 puts bar1 at 500 + 1500 = 2000.
        p.preset_list.performItemClick(null, 1, 0);
        assertEquals("Classical", p.preset_tv.getText().toString());
        int[] classical = {500, 300, -200, 400, 400};
        for (int band = 0; band < 5; band++) {
            assertEquals(classical[band], p.videoView.getBandLevel(band));
        }
        assertEquals(2000, p.bar1.getProgress());
        View row = p.preset_list.getAdapter().getView(1, null, p.preset_list);
        // The row of the chosen preset is highlighted in this blue.
        assertEquals(android.graphics.Color.rgb(0, 153, 255), ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());

        // 1600 - 1500 gives band 0 a level of 100; band 1 keeps Classical's 300.
        p.bar1.setProgress(1600);
        p.preset_tv.performClick();
        assertEquals(View.VISIBLE, p.preset_save_user.getVisibility());
        saveAs("");
        assertEquals(p.getString(R.string.enter_preset_name_hint), ShadowToast.getTextOfLatestToast());
        saveAs("Mine");
        assertEquals("Mine", p.preset_tv.getText().toString());
        // The new preset is stored at index 17, and its two args equal the first two band levels,
        // 100 and 300.
        assertEquals(Arrays.asList("Mine", 100, 300), preset(17));
        // A name that already exists asks before it replaces. Confirming overwrites entry 9 in
        // place, so the count stays 18.
        saveAs("Rock");
        AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.isHavePreset), shadowOf(replace).getMessage().toString());
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("Rock", 100, 300), preset(9));
        assertEquals(18, p.DbMgr.query().size());

        p.preset_tv.performClick();
        // A long press on a saved preset opens a dialog for renaming; its neutral button deletes.
        AlertDialog edit = longPress(17);
        ((android.widget.EditText) shadowOf(edit).getView()).setText("Ours");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("Ours", 100, 300), preset(17));
        p.preset_tv.performClick();
        edit = longPress(17);
        ((android.widget.EditText) shadowOf(edit).getView()).setText("Rock");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(p.getString(R.string.isHavePreset), ShadowToast.getTextOfLatestToast());
        assertEquals("Ours", preset(17).get(0));
        p.preset_tv.performClick();
        longPress(17).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(17, p.DbMgr.query().size());
    }

    void saveAs(String name) {
        // Opens the save dialog, types into its custom EditText and confirms; idle(0) runs the
        // work the confirmation posted.
        p.preset_save_user.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    AlertDialog longPress(int position) {
        // Calls the long-click listener directly, with no row view.
        p.preset_list.getOnItemLongClickListener().onItemLongClick(p.preset_list, null, position, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    List<Object> preset(int index) {
        // Reads row index from the preset store and returns its name and two args.
        com.belnora.player.datas.PresetEqualizer preset = p.DbMgr.query().get(index);
        return Arrays.asList(preset.getName(), preset.getArg1(), preset.getArg2());
    }
}
