/*
 * Shows an About dialog with the app version and build date, built on the UI thread from an
 * inflated layout. show() builds one VersionInfo, writes the app fields into the layout, wires the
 * report-error button to ErrorReportFeedback, and creates the dialog before passing it to
 * addSupportHook. Tapping the logo closes the About dialog and opens a second dialog with app,
 * firmware and device details that can be copied to the clipboard. The firmware values appear only
 * in that second dialog.
 */
package com.draletor.itec700_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletor.teccommon.AppLog;

/**
 * <p>
 * Show TEC Gauge app version and build date for support purposes.
 * </p>
 */
public class AboutDialog {

    private static final String TAG = "AboutDialog";

    /**
     * All dialog work is posted through runOnUiThread, so callers may invoke this from a
     * background thread.
     */
    public static void show(
            final Activity context,
            final String wifiLinkFirmwareVersion,
            final String wifiLinkFirmwareBuildDate) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.about_dialog_title).setPositiveButton(R.string.teccommon_dialog_ok_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });

                View dialogView = View.inflate(context, R.layout.dialog_about, null);

                // The report button does not dismiss the About dialog; it only passes the activity
                // to ErrorReportFeedback.
                dialogView.findViewById(R.id.reportErrorBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.d(TAG, "reportErrorBtn onClick");
                        ErrorReportFeedback.reportError(context);
                    }
                });

                // One VersionInfo is built here and shared by the visible fields and the support
                // hook, so both show the same values.
                final VersionInfo versionInfo = getVersionInfo(context, wifiLinkFirmwareVersion, wifiLinkFirmwareBuildDate);
                updateVersionInfo(dialogView, versionInfo);

                dialog.setView(dialogView);
                // The dialog must be created before addSupportHook runs, because the logo's click
                // handler dismisses this exact AlertDialog instance.
                final AlertDialog alertDialog = dialog.create();
                addSupportHook(context, alertDialog, dialogView, versionInfo);

                alertDialog.show();
            }
        });
    }

    /**
     * Get version details.
     */
    private static VersionInfo getVersionInfo(
            final Activity context,
            final String wifiLinkFirmwareVersion,
            final String wifiLinkFirmwareBuildDate) {

        // App version and build date come from the App statics, while the firmware arguments pass
        // through as given.
        return new VersionInfo(App.getAppVersion(), App.getAppBuildDate(),
                wifiLinkFirmwareVersion, wifiLinkFirmwareBuildDate);
    }

    /**
     * Show version details.
     */
    private static void updateVersionInfo(final View dialogView, final VersionInfo versionInfo) {
        // Only the app version and build date go into the layout; the firmware fields of
        // VersionInfo are used only in the support text.
        TextView txtView = dialogView.findViewById(R.id.appVersionTxt);
        txtView.setText(versionInfo.mAppVersion);

        txtView = dialogView.findViewById(R.id.appBuildDateTxt);
        txtView.setText(versionInfo.mAppBuildDate);

    }

    /**
     * Show details for support purposes.
     */
    private static void addSupportHook(
            final Activity context,
            final AlertDialog dialog,
            final View dialogView,
            final VersionInfo versionInfo) {
        ImageView tecLogo = dialogView.findViewById(R.id.tecLogo);

        tecLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The About dialog is closed before the support dialog is built and shown, so only
                // one of them is on screen.
                dialog.dismiss();

                // Each field goes on its own line ending in a newline, with a blank line between
                // the version block and the device block; the first line reads App: followed by
                // the app version.
                final StringBuilder supportInfo = new StringBuilder();

                supportInfo.append("App: ").append(versionInfo.mAppVersion).append("\n");
                supportInfo.append("Build: ").append(versionInfo.mAppBuildDate).append("\n");

                supportInfo.append("WiFi Link Firmware: ").append(versionInfo.mWifiLinkFirmwareVersion).append("\n");
                supportInfo.append("Build: ").append(versionInfo.mWifiLinkFirmwareBuildDate).append("\n");

                supportInfo.append("\n");

                supportInfo.append("Manufacturer: ").append(Build.MANUFACTURER).append("\n");
                supportInfo.append("Model: ").append(Build.MODEL).append("\n");
                // The Android version is written as the release name followed by the API level in
                // brackets.
                supportInfo.append("Version: ").append(Build.VERSION.RELEASE).
                        append(" (").append(Build.VERSION.SDK_INT).append(")\n");

                // Appends the string form of the current resource Configuration, which covers
                // details such as locale, screen size and orientation.
                supportInfo.append("Configuration: ").append(context.getResources().getConfiguration()).append("\n");

                // Close only dismisses; Copy puts the whole support text on the clipboard as plain
                // text and then dismisses.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.support_dialog_title).setPositiveButton(R.string.teccommon_dialog_close_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                }).setNeutralButton(R.string.teccommon_dialog_copy_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("support info", supportInfo.toString());
                        clipboard.setPrimaryClip(clip);
                        di.dismiss();
                    }
                });

                // setPadding takes pixels, so this margin does not scale with screen density.
                final TextView textView = new TextView(context);
                textView.setPadding(20, 10, 20, 0);
                textView.setText(supportInfo.toString());
                dialog.setView(textView);
                dialog.show();
            }
        });
    }

    /**
     * Immutable holder for the four version strings passed between show, updateVersionInfo and
     * addSupportHook.
     */
    private static class VersionInfo {
        final String mAppVersion;
        final String mAppBuildDate;
        final String mWifiLinkFirmwareVersion;
        final String mWifiLinkFirmwareBuildDate;

        private VersionInfo(
                final String appVersion,
                final String appBuildDate,
                final String wifiLinkFirmwareVersion,
                final String wifiLinkFirmwareBuildDate) {
            mAppVersion = appVersion;
            mAppBuildDate = appBuildDate;
            mWifiLinkFirmwareVersion = wifiLinkFirmwareVersion;
            mWifiLinkFirmwareBuildDate = wifiLinkFirmwareBuildDate;
        }
    }
}
