/*
 * Robolectric tests of the main screen, run against a fake media store that holds three videos in
 * two folders. They check the video list tab and the folder tab, sorting, search, the play
 * intents, the per-row popup menu, deletion, the refresh broadcast, the drawer items and thumbnail
 * loading. setUp builds the store, creates the files and grants storage permissions before it
 * starts the activity, so the first load already sees all three videos. Every helper that acts or
 * reads drains the paused main looper first or afterwards, so posted work has run before anything
 * is asserted. The static play_index, playList and isOnline of the main activity outlive each
 * activity instance.
 */
package com.belnora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belnora.player.datas.VideoInfoModel;
import com.belnora.player.utils.SyncThumbnailExtractor;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The File objects that TestSupport.addVideo returned for b.mp4, C.mp4 and a.mp4, in that
     * order of creation.
     */
    File b, c, a;
    /**
     * Both are replaced each time start() runs, so after a restart they point at the new activity
     * instance.
     */
    ActivityController<belnora_MainActivity> controller;
    belnora_MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Set up before any addVideo call; the delete test counts TestSupport.FakeMediaStore.rows,
        // which starts at three after the calls below.
        TestSupport.installMediaStore();
        // Each sort key gives another order: name a,b,C; size b,C,a; duration C,a,b; date a,C,b.
        b = TestSupport.addVideo("Camera", "b.mp4", 3725000, "1280x720", 1000);
        // Arguments are folder, file name, duration in ms, resolution and size in bytes: 3725000
        // ms shows as 01:02:05, and 1572864 bytes shows as 1.5MB.
        c = TestSupport.addVideo("Camera", "C.mp4", 60000, "640x480", 2000);
        a = TestSupport.addVideo("Movies", "a.mp4", 125000, "1920x1080", 1572864);
        // Ascending modification time is a (1.0e12), C (1.1e12), b (1.2e12), which gives the date
        // order a, C, b.
        a.setLastModified(1000000000000L);
        c.setLastModified(1100000000000L);
        b.setLastModified(1200000000000L);
        // Granted before start() so that the activity has both storage permissions as soon as it
        // is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
    }

    /**
     * setup() drives the activity through create, start and resume. The idle afterwards lets the
     * loads it posted finish. The method is also called again after destroy to check what survives
     * a restart.
     */
    void start() {
        controller = Robolectric.buildActivity(belnora_MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /**
     * Under the paused looper, posted messages run only when the looper is idled; this runs every
     * task that is due now.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper first, so that a menu invalidated by the last action has been rebuilt
     * before its items are read.
     */
    Menu menu() {
        idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Calls the activity's own onMenuItemClick listener field with the toolbar item, bypassing any
     * view click path, then idles so the re-sort or layout change is applied.
     */
    void tap(int id) {
        main.onMenuItemClick.onMenuItemClick(menu().findItem(id));
        idle();
    }

    /**
     * Reads the fragment's model list directly, so the result is the current order after any sort
     * or search filter.
     */
    List<String> shown() {
        List<String> names = new ArrayList<>();
        for (VideoInfoModel info : main.videoFragment.videoListModels) {
            names.add(info.getDisplayName());
        }
        return names;
    }

    /**
     * Builds a new row from the adapter with no convertView; the row is not attached to the list,
     * but its buttons still reach the fragment's handlers.
     */
    View videoRow(int position) {
        ListView list = main.videoFragment.listView;
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Groups are folders and children are VideoInfoModel items, as the casts in the tests show.
     */
    ExpandableListAdapter folders() {
        return main.folderFragment.eListView.getExpandableListAdapter();
    }

    /**
     * Page 0 is the video list and page 1 is the folder tree. The tests show that each tab reloads
     * its data only when it is selected.
     */
    void selectTab(int tab) {
        ((ViewPager) main.findViewById(R.id.activity_main_view_pager)).setCurrentItem(tab);
        idle();
    }

    /**
     * Robolectric removes the intent it returns, and returns null when nothing was started, so
     * each call sees only the newest start.
     */
    Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void bothTabsListTheVideosAndTheLayoutSwitches() {
        // The default order is by name with case ignored, a, b, C, so row 1 is b.mp4; 3725000 ms
        // is 1 h 2 min 5 s and is shown with hours.
        View row = videoRow(1);
        assertEquals("b.mp4", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("1280x720", ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertEquals("01:02:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "C.mp4"), shown());

        ExpandableListAdapter groups = folders();
        assertEquals(2, groups.getGroupCount());
        // Group 0 is the Camera folder, with b and C; group 1 is the Movies folder, which holds
        // only a.mp4.
        assertEquals(b.getParent(), ((TextView) groups.getGroupView(0, false, null, null)
                .findViewById(R.id.folder_group_item_text)).getText().toString());
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
        assertEquals("a.mp4", ((VideoInfoModel) groups.getChild(1, 0)).getDisplayName());

        // The two layout items swap: only the one that leads to the other layout is visible.
        tap(R.id.change);
        assertEquals(View.VISIBLE, main.videoFragment.gridView.getVisibility());
        assertEquals(View.GONE, main.videoFragment.listView.getVisibility());
        assertFalse(menu().findItem(R.id.change).isVisible());
        assertTrue(menu().findItem(R.id.change2).isVisible());
        tap(R.id.change2);
        assertEquals(View.VISIBLE, main.videoFragment.listView.getVisibility());
        assertEquals(View.GONE, main.videoFragment.gridView.getVisibility());
        assertTrue(menu().findItem(R.id.change).isVisible());
        assertFalse(menu().findItem(R.id.change2).isVisible());
    }

    @Test
    public void eachSortKeyFlipsAndSortAndLayoutSurviveARestart() {
        // The first tap on a key sorts ascending and shows ↑; sizes 1000, 2000 and 1572864 give b,
        // C, a.
        tap(R.id.menu_sort_size);
        assertEquals(Arrays.asList("b.mp4", "C.mp4", "a.mp4"), shown());
        assertEquals("Size  ↑", menu().findItem(R.id.menu_sort_size).getTitle().toString());
        tap(R.id.menu_sort_size);
        assertEquals(Arrays.asList("a.mp4", "C.mp4", "b.mp4"), shown());
        assertEquals("Size  ↓", menu().findItem(R.id.menu_sort_size).getTitle().toString());
        // Durations 60000, 125000 and 3725000 give C, a, b on the first tap; the second tap
        // reverses that order.
        tap(R.id.menu_sort_duration);
        assertEquals(Arrays.asList("C.mp4", "a.mp4", "b.mp4"), shown());
        tap(R.id.menu_sort_duration);
        assertEquals(Arrays.asList("b.mp4", "a.mp4", "C.mp4"), shown());
        assertEquals("Duration  ↓", menu().findItem(R.id.menu_sort_duration).getTitle().toString());
        // Two taps on name: ascending first, then descending C, b, a.
        tap(R.id.menu_sort_name);
        tap(R.id.menu_sort_name);
        assertEquals(Arrays.asList("C.mp4", "b.mp4", "a.mp4"), shown());
        tap(R.id.menu_sort_date);
        assertEquals(Arrays.asList("a.mp4", "C.mp4", "b.mp4"), shown());
        tap(R.id.menu_sort_date);
        assertEquals(Arrays.asList("b.mp4", "C.mp4", "a.mp4"), shown());
        assertEquals("Date  ↓", menu().findItem(R.id.menu_sort_date).getTitle().toString());
        tap(R.id.change);

        // The activity is destroyed and a new one is built, so the date-descending sort, its ↓
        // title and the grid layout must come from state that outlives the instance.
        controller.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("b.mp4", "C.mp4", "a.mp4"), shown());
        assertEquals("Date  ↓", menu().findItem(R.id.menu_sort_date).getTitle().toString());
        assertEquals(View.VISIBLE, main.videoFragment.gridView.getVisibility());
        assertTrue(menu().findItem(R.id.change2).isVisible());
        assertFalse(menu().findItem(R.id.change).isVisible());
    }

    @Test
    public void searchKeepsMatchingNamesAndAnEmptyTextShowsAllInTheSort() {
        tap(R.id.menu_sort_size);
        SearchView search = (SearchView) menu().findItem(R.id.search).getActionView();
        // "c" matches only C.mp4, so the match ignores case; an empty query brings back all rows
        // in the current size order.
        search.setQuery("c", false);
        assertEquals(Arrays.asList("C.mp4"), shown());
        search.setQuery("", false);
        assertEquals(Arrays.asList("b.mp4", "C.mp4", "a.mp4"), shown());
    }

    @Test
    public void tapPlaysWithTheShownListAndTheSavedSeekOnlyForTheHistoryPath() {
        // The saved seek belongs to b's path, so only a play of b may carry it.
        main.sharedPreferences.edit().putString("historyPath", b.getAbsolutePath())
                .putLong("historySeek", 5000).commit();
        ListView list = main.videoFragment.listView;
        // The static playList and play_index are taken from the list that is shown: index 1 is b,
        // and entry 2 is C.
        list.performItemClick(videoRow(1), 1, 1);
        Intent play = nextStarted();
        assertEquals(belnora_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), play.getStringExtra("videoPath"));
        assertEquals("b.mp4", play.getStringExtra("fileName"));
        assertEquals(5000, play.getLongExtra("historySeek", -1));
        assertEquals(1, belnora_MainActivity.play_index);
        assertEquals("C.mp4", belnora_MainActivity.playList.get(2).getDisplayName());

        // C is not the history path, so its seek is 0, and the history path moves to C.
        list.performItemClick(videoRow(2), 2, 2);
        play = nextStarted();
        assertEquals(c.getAbsolutePath(), play.getStringExtra("videoPath"));
        assertEquals(0, play.getLongExtra("historySeek", -1));
        assertEquals(c.getAbsolutePath(), main.getHistoryPath());
        assertEquals(2, belnora_MainActivity.play_index);

        ExpandableListView tree = main.folderFragment.eListView;
        // With group 0 expanded, flat position 0 is its header, 1 is b and 2 is C. The playlist
        // then becomes that folder's two children, with C at index 1.
        tree.expandGroup(0);
        idle();
        tree.performItemClick(null, 2, 0);
        assertEquals(c.getAbsolutePath(), nextStarted().getStringExtra("videoPath"));
        assertEquals(1, belnora_MainActivity.play_index);
        assertEquals(2, belnora_MainActivity.playList.size());
    }

    @Test
    public void moreMenuSharesShowsDetailsCutsAndPlays() {
        videoRow(0).findViewById(R.id.more).performClick();
        // Row 0 is a.mp4 in name order, so every action below works on that file.
        Menu popup = main.videoFragment.popup.getMenu();

        popup.performIdentifierAction(R.id.menu_detail, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 1572864 bytes / 1048576 = 1.5MB, and 125000 ms shows as 02:05. The date uses the default
        // SimpleDateFormat pattern for the file's modification time.
        String[] expected = {"a.mp4", a.getParent(), "1.5MB",
                new SimpleDateFormat().format(new Date(a.lastModified())), "02:05", "video/mp4", "1920x1080"};
        int[] ids = {R.id.file_name, R.id.file_location, R.id.file_size, R.id.file_date, R.id.file_duration,
                R.id.file_format, R.id.file_resolution};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }

        popup.performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is the file Uri of a.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(a), share.getParcelableExtra(Intent.EXTRA_STREAM));

        popup.performIdentifierAction(R.id.menu_cut, 0);
        Intent cut = nextStarted();
        assertEquals(belnora_TrimActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), cut.getStringExtra(belnora_TrimActivity.MEDIA_ITEM_PATH));

        popup.performIdentifierAction(R.id.menu_play, 0);
        Intent play = nextStarted();
        assertEquals(a.getAbsolutePath(), play.getStringExtra("videoPath"));
        assertEquals(0, belnora_MainActivity.play_index);
    }

    @Test
    public void deleteFromEitherTabRemovesRowFileAndMediaStoreRowAndTheOtherTabReloads() {
        videoRow(0).findViewById(R.id.more).performClick();
        // Deleting a removes it from the list, from disk and from the store, where rows go from 3
        // to 2.
        main.videoFragment.popup.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertEquals(Arrays.asList("b.mp4", "C.mp4"), shown());
        assertFalse(a.exists());
        assertEquals(2, TestSupport.FakeMediaStore.rows.size());
        // The folder adapter still shows two groups until its tab is selected. Then the emptied
        // Movies folder disappears.
        assertEquals(2, folders().getGroupCount());
        selectTab(1);
        assertEquals(1, folders().getGroupCount());

        ExpandableListView tree = main.folderFragment.eListView;
        // Child 1 of the only remaining group is C.mp4; its more button opens the folder
        // fragment's popup.
        folders().getChildView(0, 1, false, null, tree).findViewById(R.id.more).performClick();
        main.folderFragment.popup.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertEquals(1, folders().getChildrenCount(0));
        assertFalse(c.exists());
        assertEquals(1, TestSupport.FakeMediaStore.rows.size());
        // The list tab keeps its two rows until it is shown again, and then it reloads to b alone.
        assertEquals(2, shown().size());
        selectTab(0);
        assertEquals(Arrays.asList("b.mp4"), shown());
    }

    @Test
    public void refreshBroadcastRebuildsTheFoldersOnlyOnTheUiThread() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected here instead of running, so the test decides when and on
        // which thread it runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        TestSupport.addVideo("Music", "d.mp4", 1000, "640x480", 10);
        main.sendBroadcast(new Intent("refresh"));
        // The 500 ms lets the receiver run and hand its task to the executor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The background part runs on a real worker thread. The adapter must still show two groups
        // until the main looper delivers the result, and then it shows three.
        Thread worker = new Thread(background.get(0));
        worker.start();
        worker.join();
        assertEquals(2, folders().getGroupCount());
        idle();
        assertEquals(3, folders().getGroupCount());
    }

    @Test
    public void drawerNetworkAndLastPlay() {
        View nav = main.findViewById(R.id.nav_view);
        Menu drawer = ((NavigationView) nav).getMenu();
        // With no play history saved, last play starts nothing.
        main.onNavigationItemSelected(drawer.findItem(R.id.last_play));
        assertNull(nextStarted());

        main.onNavigationItemSelected(drawer.findItem(R.id.nav_network));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_setting_url_btn_sure).performClick();
        // An empty URL only shows a toast; nothing is started.
        assertEquals("Please enter a URL", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_network));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.dialog_setting_url_edt)).setText("http://localhost/v.mp4");
        dialog.findViewById(R.id.dialog_setting_url_btn_sure).performClick();
        assertEquals("http://localhost/v.mp4", nextStarted().getStringExtra("videoWebPath"));
        // The static flag outlives the activity, so it is reset here to keep later tests starting
        // from false.
        belnora_MainActivity.isOnline = false;

        main.savePlayHistory(b.getAbsolutePath(), "b.mp4");
        main.sharedPreferences.edit().putLong("historySeek", 10000).commit();
        main.onNavigationItemSelected(drawer.findItem(R.id.last_play));
        Intent play = nextStarted();
        assertEquals(b.getAbsolutePath(), play.getStringExtra("videoPath"));
        assertEquals("b.mp4", play.getStringExtra("fileName"));
        // Last play starts 3000 ms before the saved seek: 10000 - 3000 = 7000.
        assertEquals(7000, play.getLongExtra("historySeek", -1));
    }

    @Test
    public void foldersTabHidesSearchLayoutAndSort() {
        selectTab(1);
        // All four items are hidden on the folder tab; back on the list tab, search and sort
        // return.
        for (int id : new int[]{R.id.search, R.id.change, R.id.change2, R.id.sort}) {
            assertFalse(menu().findItem(id).isVisible());
        }
        selectTab(0);
        assertTrue(menu().findItem(R.id.search).isVisible());
        assertTrue(menu().findItem(R.id.sort).isVisible());
    }

    @Test
    public void recycledImageViewDoesNotGetTheFirstPathsThumbnail() throws Exception {
        // Frames are registered at time 1 for a (4 x 4) and C (8 x 8); b has none.
        ShadowMediaMetadataRetriever.addFrame(a.getAbsolutePath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(c.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        SyncThumbnailExtractor extractor = new SyncThumbnailExtractor(RuntimeEnvironment.getApplication());
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // The same view is asked for a and then for b, as a recycled row would be. a's result must
        // not be applied once the view belongs to b, and b has no frame.
        extractor.decodeThumbnail(recycled, a.getAbsolutePath());
        extractor.decodeThumbnail(recycled, b.getAbsolutePath());
        extractor.decodeThumbnail(other, c.getAbsolutePath());
        // The worker takes the work in turn, so once the last thumbnail is set the others are done.
        for (int i = 0; i < 500 && other.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(8, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
        assertNull(recycled.getDrawable());
        // Stops the extractor's worker so it does not outlive the test.
        extractor.stop();
    }
}
