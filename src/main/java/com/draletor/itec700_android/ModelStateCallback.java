/*
 * Handles the result of an SDK action: on success it passes the result to ModelManager to update
 * both model XML strings, and on failure it logs the action name and the result message under the
 * caller's tag.
 */
package com.draletor.itec700_android;

import android.app.Activity;

import com.draletor.teccommon.AppLog;
import com.draletor.tecsdk.TECSDKResult;

public class ModelStateCallback extends TECSDKUiCallback {

    private static final boolean LOCAL_LOGD = false;

    private final String mTag;
    private final ModelManager mModelManager;

    private final String mAction;

    ModelStateCallback(final Activity activity, final String tag,
                       final ModelManager modelManager, final String action) {
        super(activity);
        mTag = tag;
        mModelManager = modelManager;
        mAction = action;
    }

    @Override
    public void onUiResult(final TECSDKResult result) {
        // A failed result leaves the stored model states untouched.
        if (result.bSuccess()) {
            mModelManager.setModelStates(result);
        } else {
            AppLog.e(mTag,  mAction + " failed: " + result.getMessage());
        }
    }
}
