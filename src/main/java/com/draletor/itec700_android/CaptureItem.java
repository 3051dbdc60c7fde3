/*
 * Immutable list entry for a capture, holding its label, its file, and its timestamp both as a
 * Date and as a preformatted string supplied by the caller.
 */
package com.draletor.itec700_android;

import android.text.TextUtils;

import java.io.File;
import java.util.Date;

public class CaptureItem {

    private final String mLabel;
    private final Date mTimestamp;
    private final File mFile;
    private final String mTimestampStr;

    CaptureItem(String label, Date timestamp, String timestampStr, File file) {
        mLabel = label;
        mTimestamp = timestamp;
        mTimestampStr = timestampStr;
        mFile = file;
    }

    public String getLabel() {
        return mLabel;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public String getTimestampStr() {
        return mTimestampStr;
    }

    public File getFile() {
        return mFile;
    }

    @Override
    public String toString() {
        // An empty or null label falls back to the file name, the same rule
        // CaptureDetails.toString uses.
        return TextUtils.isEmpty(mLabel) ? mFile.getName() : mLabel;
    }
}
