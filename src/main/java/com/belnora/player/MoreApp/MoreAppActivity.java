package com.belnora.player.MoreApp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnora.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the other apps, read from the app's own resources.
 */
public class MoreAppActivity extends AppCompatActivity {

    // Ad unit ids: placeholders, since the ad stand-ins never load an ad.
    public static final String GOOGLE_4 = "google-interstitial-main";
    public static final String FACEBOOK_4 = "facebook-interstitial-main";
    public static final String GOOGLE_B = "google-banner-main";
    public static final String FACEBOOK_B = "facebook-banner-main";
    public static final String GOOGLE_II = "google-interstitial-folders";
    public static final String FACEBOOK_2 = "facebook-interstitial-folders";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(this, new MoreAppAdapter(this, getAppList(this)));
    }

    /**
     * Shows the list screen of more-apps and exit, with the given adapter.
     */
    static void showList(AppCompatActivity activity, RecyclerView.Adapter<?> adapter) {
        activity.setContentView(R.layout.activity_more_app);
        RecyclerView recyclerView = activity.findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The apps of R.array.more_app_names, with the logo and link at the same index.
     */
    public static List<MoreAppModal> getAppList(Context context) {
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.more_app_names);
        String[] logos = res.getStringArray(R.array.more_app_logos);
        String[] links = res.getStringArray(R.array.more_app_links);
        List<MoreAppModal> app_list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            app_list.add(new MoreAppModal(names[i], logos[i], links[i]));
        }
        return app_list;
    }
}
