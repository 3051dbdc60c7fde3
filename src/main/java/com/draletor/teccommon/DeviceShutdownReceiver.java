/*
 * Broadcast receiver that ignores the intent's contents and passes every received broadcast to
 * TECApp.handleDeviceShutdown.
 */
package com.draletor.teccommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent i) {
        TECApp.handleDeviceShutdown();
    }
}
