/*
 * Exit screen that reuses MoreAppActivity's list layout and list loading with the exit adapter,
 * then shows the exit buttons held in that same layout.
 */
package com.belnora.player.MoreApp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belnora.player.R;

/**
 * The exit screen: the more-apps list, a button that leaves the app and one that stays.
 */
public class belnora_ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoreAppActivity.showList(this, new MoreAppAdapterExit(this, MoreAppActivity.getAppList(this)));
        findViewById(R.id.exit_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this screen and every activity below it in the task that
                // shares its affinity, including the launcher, so the app is left.
                finishAffinity();
            }
        });
        findViewById(R.id.stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish alone returns to the screen that opened this one.
                finish();
            }
        });
    }
}
