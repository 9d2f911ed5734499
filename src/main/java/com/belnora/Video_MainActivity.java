/*
 * Starting screen with two buttons: one opens belnora_MainActivity, the other MoreAppActivity,
 * each stacked above this screen so that back from either returns here. Back on this screen does
 * not finish it; it opens belnora_ExitActivity instead.
 */
package com.belnora;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belnora.player.MoreApp.MoreAppActivity;
import com.belnora.player.MoreApp.belnora_ExitActivity;
import com.belnora.player.R;
import com.belnora.player.belnora_MainActivity;

/**
 * The launcher: opens the main screen or the more-apps list; back opens the exit screen.
 */
public class Video_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.start_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Video_MainActivity.this, belnora_MainActivity.class));
            }
        });
        findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Video_MainActivity.this, MoreAppActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so this screen stays on the stack under the exit
        // screen, and the exit screen decides whether the app closes.
        startActivity(new Intent(this, belnora_ExitActivity.class));
    }
}
