/*
 * Callback pair that reports whether a task succeeded or failed.
 */
package com.talvivan.windows.computerlauncher.callbacks;

public interface TaskListener {
    void onSuccess();
    void onFail();
}
