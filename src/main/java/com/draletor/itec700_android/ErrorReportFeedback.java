/*
 * Asks the user to agree to a diagnostics report, then packs app info, captures, the crash marker,
 * model state and logs into a zip in the temporary directory. It then starts a send intent
 * addressed to the support address. Both entry points share onReportError and differ only in the
 * message and an optional cancel Runnable. That Runnable runs when the user cancels, or when no
 * installed app can handle the send. It does not run after the send activity starts successfully.
 */
package com.draletor.itec700_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.draletor.lib.teccommon.TECZip;
import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECApp;

import java.io.File;

/**
 * Gather feedback from the user about a bug report
 */
public class ErrorReportFeedback {

    /**
     * Passed to startActivityForResult, so the calling activity can recognize the result of the
     * send in onActivityResult.
     */
    public static final int REQUEST_CODE = 10;

    /**
     *
     * @param activity parent activity
     */
    public static void reportError(final Activity activity) {

        AppLog.info("ErrorReportFeedback reportError");

        // There is no cancel listener here, so the dialog stays cancelable and Cancel only closes
        // it.
        onReportError(activity, R.string.report_error_disclosure_message, null);
    }

    public static void reportCrash(final Activity activity, final Runnable onCancelListener) {

        AppLog.info("ErrorReportFeedback onCreate");

        onReportError(activity, R.string.report_error_crash_disclosure_message, onCancelListener);
    }

    private static void onReportError(final Activity activity, int messageId, final Runnable onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.report_error_disclosure_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.teccommon_dialog_ok_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener is handed on so that it runs if sending turns out to be
                        // impossible.
                        sendErrorReport(activity, onCancelListener);
                    }
                })
                .setNegativeButton(R.string.teccommon_dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(onCancelListener != null) {
                            onCancelListener.run();
                        }
                    }
                });

        // When a listener exists, back and outside touches cannot dismiss the dialog. The user
        // must press a button, so the Cancel path cannot be skipped without running the listener.
        if(onCancelListener != null) {
            builder.setCancelable(false);
        }

        builder.show();
    }

    private static void sendErrorReport(final Activity activity, final Runnable onCancelListener) {

        // The same file name is reused for every report, so each report overwrites the previous
        // one.
        File zipFile = new File(TECApp.getTemporaryDir(), "TECGaugeData.zip");

        AppLog.info("attachment path: %s", zipFile.getAbsolutePath());
        // An old zip is removed first. If the delete fails, an error is logged only when AppLog is
        // ready, and the report continues anyway.
        if(zipFile.exists()) {
            AppLog.info("attachment exists before");
            if(!zipFile.delete() && AppLog.isInitialized()) {
                AppLog.error("Could not delete existing attachment file: %s", zipFile);
            }
        }

        // Each step below combines with &=. The right side is always evaluated, so every part is
        // still added after an earlier failure. One false result, for example a missing logs
        // directory, makes the whole attachment invalid.
        boolean validAttachment = true;

        Context context = TECApp.getContext();

        // Zip app info, captures, the crash marker, model state and logs into the temporary file.

        ModelManager modelManager = new ModelManager(context);
        TECZip zipData = TECZip.createInstance(zipFile.getAbsolutePath());
        validAttachment &= zipData.addFileContents(App.getInfo().getSaveStateXml(), "appInfo.xml");
        validAttachment &= zipData.addDirectory(CaptureManager.getCapturesDir().getAbsolutePath(), "captures");
        AppLog.info("capturesDir %s", CaptureManager.getCapturesDir().getAbsolutePath());

        // Include the crash marker file.
        validAttachment &= zipData.addFile(AppCrashRecovery.getMarkerFilePath(), "");

        validAttachment &= zipData.addFileContents(modelManager.getPersistentModelStateXml(), "persistent_model_state.xml");
        AppLog.info("attachment logsdir: %s", TECApp.getLogsDir().getAbsolutePath());
        validAttachment &= zipData.addDirectory(TECApp.getLogsDir().getAbsolutePath(), "logs");
        // A failure while closing the zip also invalidates the attachment.
        validAttachment &= zipData.closeZipFile();

        if(zipFile.exists()) {
            AppLog.info("attachment exists after");
        }

        // The intent starts out as plain-text mail, which is what gets sent if the zip is invalid.
        final Intent intent = new Intent(Intent.ACTION_SEND);

        // EXTRA_EMAIL expects a String array, even for a single recipient. Without a valid
        // attachment the mail goes as plain text.
        intent.setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.support_email_address)})
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_error_email_subject))
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.report_error_email_body));

        AppLog.info("validAttachment: %b", validAttachment);

        // Only a valid zip is attached. FileProvider turns it into a content URI under the app's
        // authority, and the read grant lets the receiving app open that URI. setFlags replaces
        // any flags already on the intent.
        if(validAttachment) {
            intent.setType("application/zip")
                  .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, Constants.FILEPROVIDER_AUTHORITY, zipFile))
                  .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // A null result means no app can handle ACTION_SEND. Starting the intent anyway would
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {

            // No app can send the report.  Tell the user.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Pressing OK in this fallback dialog runs the cancel listener, so a crash flow can
            // continue.
            builder.setMessage(R.string.report_error_email_not_available_message)
                    .setPositiveButton(R.string.teccommon_dialog_ok_button_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if(onCancelListener != null) {
                                onCancelListener.run();
                            }
                        }
                    });
            if(onCancelListener != null) {
                builder.setCancelable(false);
            }
            builder.show();
        }
    }

}
