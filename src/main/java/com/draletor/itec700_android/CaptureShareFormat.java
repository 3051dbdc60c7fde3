package com.draletor.itec700_android;

/**
 * The file format to use to share captures.
 */
public enum CaptureShareFormat {
    /**
     * Plain text format.
     */
    TXT("text/plain"),

    /**
     * XML format.
     */
    XML("text/xml");

    /**
     * MIME type for the share; it matches the .txt or .xml file CaptureManager writes for this
     * format.
     */
    private final String mMimeType;

    CaptureShareFormat(String mimeType) {
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
