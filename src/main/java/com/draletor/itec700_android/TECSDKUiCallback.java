/*
 * Adapts TECSDKCallback so subclasses handle results on the UI thread: the final onResult only
 * hands onUiResult to the activity's runOnUiThread, which runs it at once when already on that
 * thread.
 */
package com.draletor.itec700_android;

import android.app.Activity;

import com.draletor.tecsdk.TECSDKCallback;
import com.draletor.tecsdk.TECSDKResult;

/**
 * A TECSDKCallback that runs the result handler on the UI thread
 */
public abstract class TECSDKUiCallback implements TECSDKCallback {
    private final Activity mActivity;

    TECSDKUiCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public final void onResult(final TECSDKResult tecsdkResult) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUiResult(tecsdkResult);
            }
        });
    }

    protected abstract void onUiResult(TECSDKResult tecsdkResult);
}
