/*
 * Drives the launcher screen Video_MainActivity through its three exits. The start button opens
 * belnora_MainActivity, and back from there starts the launcher again and finishes. Back on the
 * launcher opens belnora_ExitActivity, whose exit button finishes it. The more-apps button opens
 * MoreAppActivity, where tapping a logo sends ACTION_VIEW for the matching link, or shows a toast
 * when nothing can open it. The helper next reads and checks each started Intent.
 */
package com.belnora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnora.Video_MainActivity;
import com.belnora.player.MoreApp.MoreAppActivity;
import com.belnora.player.MoreApp.belnora_ExitActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Pops the next Intent that Robolectric recorded for this activity, so each call consumes one
     * start. If nothing was started, getComponent fails with a NullPointerException instead of a
     * clear assertion.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherOpensMainScreenAndBackReturnsToIt() {
        Video_MainActivity start = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        start.findViewById(R.id.start_player).performClick();
        // The returned Intent builds the next activity, so it receives exactly the extras the
        // launcher sent.
        Intent intent = next(start, belnora_MainActivity.class);

        belnora_MainActivity main = Robolectric.buildActivity(belnora_MainActivity.class, intent).setup().get();
        ViewPager pager = main.findViewById(R.id.activity_main_view_pager);
        // The pager must hold two pages, and page index 1 is titled "Folders".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Folders", pager.getAdapter().getPageTitle(1));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.last_play));
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.sort));

        // Back on the main screen must both start the launcher and finish, not only finish.
        main.onBackPressed();
        next(main, Video_MainActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFromLauncherOpensExitScreenWhichLeaves() {
        Video_MainActivity start = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        start.onBackPressed();
        Intent intent = next(start, belnora_ExitActivity.class);

        belnora_ExitActivity exit = Robolectric.buildActivity(belnora_ExitActivity.class, intent).setup().get();
        RecyclerView list = exit.findViewById(R.id.app_list);
        // The exit screen's list is expected to hold exactly three entries.
        assertEquals(3, list.getAdapter().getItemCount());
        exit.findViewById(R.id.exit).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void moreAppsListsEveryAppAndOpensItsLink() {
        Video_MainActivity start = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        start.findViewById(R.id.more_apps).performClick();
        Intent intent = next(start, MoreAppActivity.class);

        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, intent).setup().get();
        RecyclerView list = more.findViewById(R.id.app_list);
        String[] names = more.getResources().getStringArray(R.array.more_app_names);
        // getChildCount counts only item views that have been laid out, so this equality needs
        // every row to fit on Robolectric's screen.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.txtname)).getText().toString());
        }

        // Row 1's logo must open the link at index 1 of more_app_links, so names and links stay
        // paired by index.
        list.getChildAt(1).findViewById(R.id.imglogo).performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(more.getResources().getStringArray(R.array.more_app_links)[1], view.getDataString());

        // nothing on this device opens the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // for an Intent no registered activity resolves. The click therefore reaches the app's
        // not-found branch, which shows the toast.
        list.getChildAt(0).findViewById(R.id.imglogo).performClick();
        assertEquals("App Not Found", ShadowToast.getTextOfLatestToast());
    }
}
