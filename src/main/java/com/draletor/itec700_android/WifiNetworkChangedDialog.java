/*
 * Shows an alert whose message is a string resource formatted with the given Wi-Fi network name.
 * OK only dismisses it, while the neutral button dismisses it and then opens the system Wi-Fi
 * settings screen from the given activity.
 */
package com.draletor.itec700_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Displays a dialog indicating that the user connected to a new Wi-Fi network.
 */
public class WifiNetworkChangedDialog {
	
	public static void show(final Activity activity, final String wifiNetwork) {
		// Posting to the activity's UI thread lets show be called from any thread, since the
		// dialog must be built and shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				String msg = activity.getString(R.string.wifi_network_changed_dialog_msg_format, wifiNetwork);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.wifi_network_changed_dialog_title)
				.setMessage(msg)
				.setPositiveButton(R.string.teccommon_dialog_ok_button_text, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNeutralButton(R.string.wifi_settings, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
					}
				});
				builder.show();
			}});
	}
}
