/*
 * Activity that shows activity_main and calls the Fin methods with the "play_game" key. onCreate
 * calls Fin.bit first, then calls each of loadAd, showAd, loadAndShow, showBanner and showExitAds
 * once. Four buttons let the user repeat the load, show, load-and-show and banner calls, and the
 * back key is routed to showExitAds.
 */
package com.test.kullteam9;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldara.pac.Fin;

public class MainActivity extends Activity {

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not run the default finish from here.
        Fin.showExitAds(MainActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before every other Fin call in this activity.
        Fin.bit(this);
        Fin.loadAd("play_game", MainActivity.this);
        Fin.showAd("play_game", MainActivity.this);
        Fin.loadAndShow("play_game", MainActivity.this);
        // Uses the same argument of 4 as the banner button below.
        Fin.showBanner(MainActivity.this, 4);
        Fin.showExitAds(MainActivity.this);
        Button btn_load = findViewById(R.id.btn_load);
        btn_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fin.loadAd("play_game", MainActivity.this);
            }
        });
        Button btn_show = findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fin.showAd("play_game", MainActivity.this);
            }
        });
        Button btn_loadandshow = findViewById(R.id.btn_loadandshow);
        btn_loadandshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fin.loadAndShow("play_game", MainActivity.this);
            }
        });
        Button btn_banner = findViewById(R.id.btn_banner);
        btn_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fin.showBanner(MainActivity.this, 4);
            }
        });
    }
}
