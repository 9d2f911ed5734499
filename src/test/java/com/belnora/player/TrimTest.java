/*
 * Exercises belnora_TrimActivity with the K4LVideoTrimmer view on a three-second clip. Saving a
 * one-second range shows a wait dialog while a real MP4 is written to the "VideoTrimmer" folder in
 * external storage. The scan is held on a latch so the test can see that in-between state. Once
 * released, the activity closes, its dialog is gone, and the main screen's folder list gains the
 * new file's folder. A second test checks that the range is clamped to the maximum duration and
 * that Cancel closes the screen.
 */
package com.belnora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.belnora.player.datas.FolderGroupListModel;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.knowledge4.videotrimmer.K4LVideoTrimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /** Starts the trim screen on a copy of the 3 s test clip (H.264 + AAC, a key frame each second). */
    private belnora_TrimActivity startTrim() throws Exception {
        // Files.copy without options throws FileAlreadyExistsException if clip.mp4 already exists,
        // so startTrim can run only once per test.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, clip.toPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), belnora_TrimActivity.class)
                .putExtra(belnora_TrimActivity.MEDIA_ITEM_PATH, clip.getPath());
        return Robolectric.buildActivity(belnora_TrimActivity.class, intent).setup().get();
    }

    /**
     * Searches only inside the trimmer view, matching either text or content description. The seek
     * bars are found by content description and the buttons by text. get(0) throws when nothing
     * matches, so find also works as an assertion.
     */
    private static View find(belnora_TrimActivity trim, String text) {
        ArrayList<View> found = new ArrayList<>();
        trim.findViewById(R.id.timeLine).findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * Each round sleeps 50 ms of real time so background threads can progress, then runs
     * main-looper work due within 100 ms of Robolectric's clock. After at most 100 rounds, about
     * five seconds, it asserts the condition.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** MediaStore stand-in whose scan waits for the test, then adds the file's row as the scanner does. */
    public static class ScanningMediaStore extends TestSupport.FakeMediaStore {
        /**
         * The latch starts at one, so every scan blocks until the test counts it down.
         */
        static final CountDownLatch scanMayFinish = new CountDownLatch(1);

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            try {
                scanMayFinish.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            String name = new File(path).getName();
            // rows is the inherited static list, so installMediaStore's clear empties it as well.
            rows.add(new Object[]{rows.size() + 1, name, "", "", name, "video/mp4", path, 1000L, "32x32", 1});
            Bundle out = new Bundle();
            // The URI ends in rows.size() after the add, which equals the new row's _ID.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/" + rows.size()));
            return out;
        }
    }

    @Test
    public void saveCutsTheRangeShowsWaitScansRefreshesFoldersAndCloses() throws Exception {
        TestSupport.installMediaStore();
        // Registering ScanningMediaStore under the same "media" authority makes its blocking call
        // handle the scan.
        Robolectric.setupContentProvider(ScanningMediaStore.class, "media");
        belnora_MainActivity main = Robolectric.buildActivity(belnora_MainActivity.class).setup().get();
        ExpandableListView folders = main.findViewById(R.id.folder_expand_list);
        // Before the trim, no rows exist, so the folder list has no groups.
        assertEquals(0, folders.getExpandableListAdapter().getGroupCount());

        belnora_TrimActivity trim = startTrim();
        // "Length 00:03" comes from format(3000): 3000 / 1000 = 3 seconds.
        find(trim, "Length 00:03");
        ((SeekBar) find(trim, "Start")).setProgress(1000);
        ((SeekBar) find(trim, "End")).setProgress(1999);
        // Start 1000 and end progress 1999 give the range 1000 to 2000 ms, one second. Save then
        // cuts on a background thread.
        find(trim, "Save").performClick();
        waitFor(() -> trim.dialogFrag != null && trim.dialogFrag.getDialog() != null);
        assertTrue(trim.dialogFrag.getDialog().isShowing());
        // The scan is still waiting on the latch, so the activity must not have finished yet.
        assertFalse(trim.isFinishing());

        // The cut file lands in the trimmer's destination, and exactly one file must be there.
        File[] made = new File(Environment.getExternalStorageDirectory(), "VideoTrimmer").listFiles();
        assertEquals(1, made.length);
        List<Track> tracks = MovieCreator.build(made[0].getPath()).getTracks();
        assertEquals(2, tracks.size());
        for (Track track : tracks) {
            // The cut starts at the key frame at or before 1000 ms, which is 1000 with one key
            // frame per second. It ends at the first sample at or after 2000 ms, so each track is
            // about 1 s, within 0.1.
            assertEquals(1.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.1);
        }

        // Releasing the latch lets the scan add its row and return, after which the activity
        // closes.
        ScanningMediaStore.scanMayFinish.countDown();
        waitFor(trim::isFinishing);
        assertNull(trim.dialogFrag.getDialog());
        // The folder list refreshes asynchronously, so the test polls until the new file's folder
        // appears as the only group.
        waitFor(() -> folders.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(made[0].getParent(), ((FolderGroupListModel) folders.getExpandableListAdapter().getGroup(0)).getPath());
    }

    @Test
    public void rangeKeepsWithinMaxDurationAndCancelCloses() throws Exception {
        belnora_TrimActivity trim = startTrim();
        ((K4LVideoTrimmer) trim.findViewById(R.id.timeLine)).setMaxDuration(1);
        SeekBar start = (SeekBar) find(trim, "Start");
        ((SeekBar) find(trim, "End")).setProgress(2999);
        // Trace: setMaxDuration(1) sets the max to 1000 ms and clamps end progress from 2999 to
        // 999. Setting End to 2999 makes end 3000 and start 0, a span of 3000 > 1000, so start
        // moves to 3000 - 1000 = 2000.
        assertEquals(2000, start.getProgress());
        // Cancel calls the listener's cancelAction, which must finish the activity.
        find(trim, "Cancel").performClick();
        assertTrue(trim.isFinishing());
    }
}
