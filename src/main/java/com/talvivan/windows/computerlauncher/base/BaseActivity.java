/*
 * Activity base whose back button only logs and skips the default behavior; subclasses must handle
 * package additions and removals.
 */
package com.talvivan.windows.computerlauncher.base;

import android.app.Activity;
import android.util.Log;

public abstract class BaseActivity extends Activity {

    @Override
    public void onBackPressed() {
        Log.e("PPPP", "onBackPressed: " );
    }

    protected abstract void newPackageAdded();
    protected abstract void removePackage();
}
