package com.draletor.itec700_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECUiUtils;

import java.io.File;
import java.util.List;

// TODO: this class serves multiple purposes: create, edit and delete.  Perhaps separate functionality into separate classes?
public class CreateEditCaptureActivity extends Activity {

    /**
     * Kept to 23 characters, the length limit Android has long applied to log tags.
     */
    private static final String TAG = "CreateEditCaptureActivi";
    private static final boolean LOCAL_LOGD = false;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Intent extra naming the device a new capture is created for; used only when no capture file
     * is supplied.
     */
    public static final String KEY_DEVICE_SN = "com.draletor.itec700.DEVICE_SN";
    /**
     * Capture File extra, also the saved-state key; its presence selects edit mode instead of
     * create mode.
     */
    public static final String KEY_CAPTURE_FILE = "com.draletor.itec700.CAPTURE_FILE";

    // Create-mode only
    private CreateCaptureBehavior mCreateCaptureBehavior;

    private CaptureDetails mCaptureDetails;
    private CaptureManager mCaptureManager;
    private boolean mBound = false;
    /**
     * A single instance, so unbindService receives the same connection that bindService
     * registered.
     */
    private final ServiceConnection mConnection = new TECServiceConnection();


    /**
     * Saved state takes priority over the intent. After a capture has been created, a re-created
     * activity reopens it in edit mode instead of creating a second one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_edit_capture);

        // This is a potentially long-running task, so add to the time delayed spinners list.
        UiUtils.addSpinnerTask(this);

        mCaptureManager = new CaptureManager(this);

        File captureFile = null;
        if (savedInstanceState == null) {
            // Create or edit as determined by whether we have a capture file path.
            captureFile = (File)getIntent().getSerializableExtra(KEY_CAPTURE_FILE);
        }
        else {
            // Restore the capture file of the previous instance
            captureFile = (File)savedInstanceState.getSerializable(KEY_CAPTURE_FILE);
        }

        // Create mode: the capture is made only once the service connects, so mCaptureDetails
        // stays null until then. A missing serial extra is passed on as null.
        if(captureFile == null) {
            Intent intent = getIntent();
            String deviceSN = intent.getStringExtra(KEY_DEVICE_SN);

            mCreateCaptureBehavior = new CreateCaptureBehavior(deviceSN);
        } else {
            // Display existing capture
            mCaptureDetails = mCaptureManager.loadCapture(captureFile);
            // Requires mCaptureDetails to be set; in create mode this runs only after creation
            // succeeds.
            populateCaptureDetails();

            // The spinner will be removed when the create behavior completes.  Otherwise, we need to remove it now.
            UiUtils.removeSpinnerTask(this);
        }
    }

    /**
     * Fills the details list and the editable label and comment fields from mCaptureDetails, which
     * must not be null.
     */
    private void populateCaptureDetails() {

        // Populate capture details.
        ListView listView = findViewById(R.id.captureDetailsListView);
        List<String> displayDetails = mCaptureManager.getLocalizedDetails(mCaptureDetails);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, displayDetails));

        EditText labelText = findViewById(R.id.labelText);
        labelText.setText(mCaptureDetails.getLabel());

        EditText commentText = findViewById(R.id.commentText);
        commentText.setText(mCaptureDetails.getComment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_edit_capture, menu);
        return true;
    }

    /**
     * This method adds and removes one spinner entry of its own. The create-mode entry added in
     * onCreate stays until creation finishes or onStop clears it.
     */
    @Override
    protected void onStart() {
        // This is a potentially long-running task, so add to the time delayed spinners list.
        UiUtils.addSpinnerTask(this);

        super.onStart();

        // Start and bind to the service
        Intent intent = new Intent(this, TECSDKService.class);
        // The service is started before binding so it is not tied to this binding alone. From
        // Android O on, starting a service from the background requires startForegroundService.
        if(!Utils.isServiceRunning(this, TECSDKService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        // Bound on every start and unbound in onStop, so the connection is re-established each
        // time the activity returns to the foreground.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        // Remove spinner - if the create behavior is being used, it will have added another instance.
        UiUtils.removeSpinnerTask(this);
    }

    /**
     * The capture file is saved only once a capture exists. A create-mode activity re-created
     * before creation finishes therefore starts creating again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persist the capture file so the capture can be reloaded.
        if (mCaptureDetails != null) {
            outState.putSerializable(KEY_CAPTURE_FILE, mCaptureDetails.getFile());
        }
    }

    @Override
    protected void onStop() {
        // This is a potentially long-running task, so add to the time delayed spinners list.
        UiUtils.addSpinnerTask(this);

        super.onStop();

        // Disconnect from the service if it is bound.
        if(mBound) {
            // Cleared here because unbinding does not call onServiceDisconnected.
            mBound = false;
            unbindService(mConnection);
        }

        // Clean up any lingering spinner tasks.
        UiUtils.removeAllSpinnerTasks(this);
    }

    @Override
    public void onBackPressed() {
        verifyFinish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeClicked();
                return true;

            case R.id.action_save:
                onSaveClicked();
                return true;

            case R.id.action_share:
                onShareClicked();
                return true;

            case R.id.action_delete:
                onDeleteClicked();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void onHomeClicked() {
        verifyFinish();
    }

    /**
     * Prompts only when the label or comment differs from the stored capture. Save stores and
     * closes, Discard closes without saving, and Cancel leaves the activity open.
     */
    private void verifyFinish() {

        if (isCaptureModified()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.capture_save_confirmation))
                    .setPositiveButton(R.string.teccommon_dialog_save_button_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onSaveClicked();
                        }
                    })
                    .setNeutralButton(R.string.teccommon_dialog_discard_button_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(CreateEditCaptureActivity.this, R.string.capture_discarded_notification, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.teccommon_dialog_cancel_button_text, null);
            builder.show();
        } else {
            finish();
        }
    }

    private void onSaveClicked() {
        if (mCaptureDetails == null) {
            return;
        }
        saveCapture();
        finish();
    }

    /**
     * Saving first means the shared file carries the edited label and comment. A null share URI
     * shows an error instead of opening the chooser.
     */
    private void onShareClicked() {
        if (mCaptureDetails == null) {
            return;
        }
        // Make sure the share is up to date
        if(isCaptureModified()) {
            saveCapture();
        }

        CaptureShareFormat format = SettingsUtils.getCaptureShareFormat(this);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        Uri shareUri = mCaptureManager.getShareUri(mCaptureDetails, format);
        if(shareUri != null) {
            String subject = mCaptureManager.getShareSubject(mCaptureDetails);
            sendIntent.setType(format.getMimeType())
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_STREAM, shareUri).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.capture_share_title)));
        } else {
            TECUiUtils.showErrorDialog(this, R.string.capture_share_error_creating_share_file);
        }
    }

    private void onDeleteClicked() {
        if (mCaptureDetails == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.capture_delete_confirmation)
                .setPositiveButton(R.string.teccommon_dialog_ok_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the capture file is removed. If deletion fails, the activity stays
                        // open and the failure is only logged.
                        if(mCaptureDetails.getFile().delete()) {
                            Toast.makeText(CreateEditCaptureActivity.this, R.string.capture_deleted_notification, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            AppLog.w(TAG, "Could not delete capture: " + mCaptureDetails.getFile());
                        }
                    }
                })
                .setNegativeButton(R.string.teccommon_dialog_cancel_button_text, null);
        builder.show();
    }

    /**
     * True when either field differs from the stored value, and false while no capture exists yet.
     * TextUtils.equals compares content, and a null stored value never equals the field text, even
     * when that text is empty.
     */
    private boolean isCaptureModified() {

        EditText labelText = findViewById(R.id.labelText);
        EditText commentText = findViewById(R.id.commentText);

        // Compare the entered data with the stored capture
        return mCaptureDetails != null && (!TextUtils.equals(labelText.getText(), mCaptureDetails.getLabel()) ||
                !TextUtils.equals(commentText.getText(), mCaptureDetails.getComment()));
    }

    /**
     * Copies the fields into mCaptureDetails before saving, so isCaptureModified returns false
     * afterwards.
     */
    private void saveCapture() {

        EditText labelText = findViewById(R.id.labelText);
        EditText commentText = findViewById(R.id.commentText);

        // Persist the entered data
        mCaptureDetails.setLabel(labelText.getText().toString());
        mCaptureDetails.setComment(commentText.getText().toString());

        mCaptureManager.saveCapture(mCaptureDetails);

        Toast.makeText(this, R.string.capture_saved_notification, Toast.LENGTH_SHORT).show();
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private class TECServiceConnection implements ServiceConnection {

        /**
         * Called again after every rebind in onStart. CreateCaptureBehavior's own flag keeps a
         * reconnection from creating another capture.
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBound = true;

            // In create mode, the capture is created once the service is bound.
            if(mCreateCaptureBehavior != null) {
                mCreateCaptureBehavior.onStart();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    /**
     * Create-mode helper that requests exactly one new capture for the given device serial number.
     */
    private class CreateCaptureBehavior {

        private final String mDeviceSN;
        private boolean mCaptureCreated = false;

        CreateCaptureBehavior(String deviceSN) {
            mDeviceSN = deviceSN;
        }

        /**
         * Sets the flag right after requesting creation, so a later reconnection does not repeat
         * the request even if the first request fails.
         */
        void onStart() {
            if(!mCaptureCreated) {
                createCapture();
                mCaptureCreated = true;
            }
        }

        private void createCapture() {

            mCaptureManager.createCapture(mDeviceSN, new CaptureManager.Callback<CaptureDetails>() {
                @Override
                public void onResult(final CaptureManager.Result<CaptureDetails> result) {

                    final CaptureDetails captureDetails = result.getValue();

                    // Views and the activity's state are touched only on the UI thread, whichever
                    // thread delivers the result.
                    CreateEditCaptureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set capture details
                            if(captureDetails != null) {
                                mCaptureDetails = captureDetails;
                                populateCaptureDetails();
                                Toast.makeText(CreateEditCaptureActivity.this, R.string.capture_created_notification, Toast.LENGTH_LONG).show();
                            } else {
                                TECUiUtils.showErrorDialog(CreateEditCaptureActivity.this, R.string.capture_create_error, true);
                            }


                            // Removes the spinner entry added in onCreate, whether creation
                            // succeeded or failed.
                            UiUtils.removeSpinnerTask(CreateEditCaptureActivity.this);
                        }
                    });

                }
            });
        }
    }
}
