/*
 * Holds a capture file with its editable label and comment and its TECSDKCaptureState, which seeds
 * both text fields. toString prefers the label and falls back to the file name.
 */
package com.draletor.itec700_android;

import android.text.TextUtils;

import com.draletor.tecsdk.TECSDKCaptureState;

import java.io.File;

public class CaptureDetails {

    private final File mFile;
    private String mLabel = "";
    private String mComment = "";
    private TECSDKCaptureState mState;

    public CaptureDetails(File file, TECSDKCaptureState state) {
        mFile = file;
        setState(state);
    }

    public File getFile() {
        return mFile;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public TECSDKCaptureState getState() {
        return mState;
    }

    /**
     * Replacing the state overwrites any label or comment set earlier with the new state's values.
     */
    public void setState(TECSDKCaptureState newState) {
        mState = newState;
        mLabel = mState.getLabel();
        mComment = mState.getComment();
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty treats null and empty alike, so a null label also shows the file name.
        return TextUtils.isEmpty(mLabel) ? mFile.getName() : mLabel;
    }
}
