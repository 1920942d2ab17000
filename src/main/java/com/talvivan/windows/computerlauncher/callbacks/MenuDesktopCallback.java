/*
 * One-method callback that reports completion with a string key.
 */
package com.talvivan.windows.computerlauncher.callbacks;

public interface MenuDesktopCallback {
    void done(String key);
}
