/*
 * Relays Android BLE scan events to native code: every ScanCallback override here is a native
 * method, so no Java logic runs.
 */
package com.draletor.tecbt;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * Scan callback implemented in the JNI library
 */
public class TECScanCallback extends ScanCallback {
    @Override
    public native void onScanResult(int callbackType, ScanResult result);

    @Override
    public native void onBatchScanResults(List<ScanResult> results);

    @Override
    public native void onScanFailed(int errorCode);
}
