/*
 * Reacts to each broadcast it receives by asking the live MainActivity to refresh its taskbar and
 * desktop; any exception, including having no MainActivity instance yet, is printed and swallowed.
 */
package com.talvivan.windows.computerlauncher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvivan.windows.computerlauncher.screens.activities.MainActivity;

public class AndroidPackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            MainActivity.getInstance().updateLauncher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
