package com.belnora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.belnora.Video_MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithTabsAndMenus() {
        Video_MainActivity start = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        start.findViewById(R.id.start_player).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(belnora_MainActivity.class.getName(), next.getComponent().getClassName());

        belnora_MainActivity main = Robolectric.buildActivity(belnora_MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.activity_main_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Folders", pager.getAdapter().getPageTitle(1));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.last_play));
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.sort));
    }
}
