/*
 * Entry screen that calls App.start with this activity and Utils.team, then opens MainActivity
 * when the listener's onFinish fires, whatever status or message it reports; this activity does
 * not finish itself, so it stays below MainActivity.
 */
package com.talvivan.windows.computerlauncher.screens.activities;

import a.a.App;
import a.a.RequestListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.build.gate.Utils;

public class SplActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.start(this, Utils.team, new RequestListener() {
            @Override
            public void onFinish(int status, String message) {
                Intent intent = new Intent(SplActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
