/*
 * Stores, reloads, updates and exports gauge capture records kept as XML files in the app's
 * private files directory. createCapture asks the SDK for capture XML, names the file from the
 * capture timestamp, and hands the new CaptureDetails back through the callback. The file itself
 * is written on a background thread, once the SDK's update call returns the XML merged with the
 * label and comment; saveCapture repeats that update for an existing file. getCaptureList and
 * loadCapture read files back and parse them with TECSDKCaptureState. Sharing first empties a
 * separate shared directory, then copies the XML or renders a localized text summary there, and
 * exposes the result through a FileProvider URI.
 */
package com.draletor.itec700_android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.content.FileProvider;

import com.draletor.teccommon.AppLog;
import com.draletor.teccommon.TECApp;
import com.draletor.tecsdk.TECSDK;
import com.draletor.tecsdk.TECSDKCallback;
import com.draletor.tecsdk.TECSDKCaptureState;
import com.draletor.tecsdk.TECSDKResult;
import com.draletor.tecsdk.TECSDKUtils;
import com.draletor.tecsdk.TECSDKValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Responsible for managing capture files.
 */
public class CaptureManager {

    private static final String TAG = "CaptureManager";

    private static final String CAPTURE_FILENAME_PREFIX = "Capture ";
    /**
     * The ".xml" suffix serves three purposes: getCaptureList uses it to filter files,
     * getCaptureFilenameRoot strips exactly its length, and shared XML copies use it as their
     * suffix.
     */
    private static final String CAPTURE_FILENAME_EXTENSION = ".xml";
    private static final String CAPTURE_TEXT_FILENAME_EXTENSION = ".txt";
    /**
     * Pattern for the timestamp part of a capture file name, so files are named "Capture "
     * followed by year-month-day-hour-minute-second and ".xml".
     */
    private static final String CAPTURE_FILENAME_DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Both directory names resolve under Context.getFilesDir(), which is private app storage.
     */
    private static final String CAPTURES_DIRNAME = "captures";
    private static final String SHARED_CAPTURES_DIRNAME = "shared_captures";

    /**
     * Receives the outcome of an asynchronous operation; a Result whose value is null signals
     * failure.
     */
    public interface Callback<T> {
        void onResult(Result<T> result);
    }

    /**
     * Holder for an asynchronous outcome; the no-argument constructor leaves the value null, and
     * createCapture uses that to report failure.
     */
    public static class Result<T> {
        private T mValue;

        public Result() {
        }

        public Result(T value) {
            mValue = value;
        }

        public T getValue() {
            return mValue;
        }

        public void setValue(T value) {
            mValue = value;
        }
    }

    private final Context mContext;
    /**
     * Both directories are resolved, and created if needed, once in the constructor.
     */
    private final File mCapturesDir;
    private final File mSharedCapturesDir;

    /**
     * The directory getters use TECApp.getContext() rather than the passed context; mContext is
     * used only for string resources and for the FileProvider.
     */
    public CaptureManager(Context context) {
        mContext = context;
        mCapturesDir = getCapturesDir();
        mSharedCapturesDir = getSharedCapturesDir();
    }

    /**
     * Returns the directory containing capture files.
     */
    public static File getCapturesDir() {
        File dir = new File(TECApp.getContext().getFilesDir(), CAPTURES_DIRNAME);
        // mkdirs() also returns false when the directory already exists, so the isDirectory()
        // check separates that case from a real failure; on failure the error is only logged and
        // the File is still returned.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            AppLog.e(TAG, "Could not create captures directory: " + dir);
        }
        return dir;
    }

    /**
     * Returns the directory containing files to share to external apps.
     */
    public static File getSharedCapturesDir() {
        File dir = new File(TECApp.getContext().getFilesDir(), SHARED_CAPTURES_DIRNAME);
        // The same existing-directory check as getCapturesDir; a failure is only logged.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            AppLog.e(TAG, "Could not create shared captures directory: " + dir);
        }
        return dir;
    }

    /**
     * Creates a capture from the current state. Calls back when the capture is created.
     * Returns null CaptureDetails if the capture could not be created.
     */
    public void createCapture(final String serialNumber, final Callback<CaptureDetails> callback) {
        AppLog.d(TAG, "createCapture");
        // The SDK delivers its answer asynchronously to the callback below, so this method returns
        // before any capture exists.
        TECSDK.getTECSDKModelExecuter().createCaptureXML(serialNumber, App.getAppVersion(), "", "",
                new TECSDKCallback() {
                    @Override
                    public void onResult(TECSDKResult result) {
                        if (result.bSuccess()) {
                            // On success, the result message carries the full capture XML.
                            final String captureXml = result.getMessage();
                            TECSDKCaptureState captureState = new TECSDKCaptureState(captureXml);
                            Date captureDate = captureState.getTimestamp();
                            // Locale.US keeps the digits and separators in the file name
                            // independent of the device locale; a new SimpleDateFormat is built on
                            // each call.
                            SimpleDateFormat dateFormat =
                                    new SimpleDateFormat(CAPTURE_FILENAME_DATE_FORMAT, Locale.US);
                            File captureFile = new File(mCapturesDir,
                                    CAPTURE_FILENAME_PREFIX + dateFormat.format(captureDate)
                                            + CAPTURE_FILENAME_EXTENSION);
                            final CaptureDetails captureDetails =
                                    new CaptureDetails(captureFile, captureState);
                            // The default label is the locale's medium date-time text for the same
                            // timestamp, so a new capture shows its time until the user renames
                            // it.
                            setDefaultLabel(captureDetails, captureDate);
                            // updateCaptureXml sends the label and comment to the SDK and writes
                            // the file in its own callback; the caller's callback below does not
                            // wait for it, so the file may not exist yet when the caller receives
                            // the details.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateCaptureXml(captureXml, captureDetails);
                                }
                            }).start();
                            callback.onResult(new Result<>(captureDetails));
                        } else {
                            AppLog.w(TAG, "Could not create capture: " + result.getMessage());
                            // An empty Result carries a null value, which tells the caller the
                            // capture could not be created.
                            callback.onResult(new Result<CaptureDetails>());
                        }
                    }
                });
    }

    /**
     * Loads capture details from a capture file by reading its XML.
     */
    public CaptureDetails loadCapture(File file) {
        // loadCaptureXml yields null when the file cannot be read; that value is passed on to the
        // parser unchanged.
        String captureXml = loadCaptureXml(file);
        TECSDKCaptureState captureState = new TECSDKCaptureState(captureXml);
        return new CaptureDetails(file, captureState);
    }

    /**
     * Saves capture details. Updates the capture file and capture state XML.
     */
    public void saveCapture(CaptureDetails captureDetails) {
        // The stored XML is reread from disk so the SDK can merge the current label and comment
        // into it; if the file cannot be read, nothing is saved.
        String captureXml = loadCaptureXml(captureDetails.getFile());
        if (captureXml != null) {
            updateCaptureXml(captureXml, captureDetails);
        }
    }

    /**
     * Returns the list of capture items.
     */
    public List<CaptureItem> getCaptureList() {
        // Only files ending in ".xml" are listed, so shared ".txt" copies and other files are
        // ignored.
        File[] captureFiles = mCapturesDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(CAPTURE_FILENAME_EXTENSION);
            }
        });

        // The items keep the order returned by listFiles; no sorting happens here.
        List<CaptureItem> items = new ArrayList<>();
        for (File file : captureFiles) {
            CaptureDetails captureDetails = loadCapture(file);
            if (captureDetails != null) {
                Date timestamp = captureDetails.getState().getTimestamp();
                // Each item holds the label, the raw timestamp for comparisons, the
                // locale-formatted timestamp for display, and the backing file.
                CaptureItem item = new CaptureItem(captureDetails.getLabel(), timestamp,
                        getTimestampString(timestamp), file);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns the share URI for the given capture details and format.
     */
    public Uri getShareUri(CaptureDetails details, CaptureShareFormat format) {
        // Clearing first removes files left from earlier shares, so createShareFile's numbering
        // starts fresh and the shared directory does not keep growing.
        clearSharedCapturesDir();
        return getShareUriImpl(details, format);
    }

    /**
     * Returns the share URIs for the given capture files and format.
     */
    public ArrayList<Uri> getShareUris(
            List<File> files, CaptureShareFormat format) {
        // The directory is cleared once before the loop, so every file produced for this batch
        // stays in place together.
        clearSharedCapturesDir();
        ArrayList<Uri> shareUris = new ArrayList<>();
        for (File file : files) {
            CaptureDetails details = loadCapture(file);
            if (details != null) {
                Uri shareUri = getShareUriImpl(details, format);
                // Files whose share copy could not be written are skipped, so the returned list
                // can be shorter than the input.
                if (shareUri != null) {
                    shareUris.add(shareUri);
                }
            }
        }
        return shareUris;
    }

    /**
     * Builds "label: value" lines through createDetail for the first gauge only; when the state
     * has no gauge IDs, the list is empty.
     */
    public List<String> getLocalizedDetails(CaptureDetails captureDetails) {
        TECSDKCaptureState captureState = captureDetails.getState();
        List<String> result = new ArrayList<>();
        String[] gaugeIDs = captureState.getGaugeIds();
        if (gaugeIDs.length > 0) {
            String gaugeID = gaugeIDs[0];
            // The baseline state decides both the channel A format (adjusted or plain pressure)
            // and whether a baseline pressure is shown or "not measured".
            String baselineState = captureState.getBaselineState(gaugeID);
            result.add(createDetail(R.string.capturedetail_channel_a_value,
                    getChannelAValue(captureState.getChannelAText(gaugeID), baselineState)));
            result.add(createDetail(R.string.capturedetail_baseline_pressure,
                    getBaselineValue(captureState.getBaselinePressure(gaugeID), baselineState)));
            result.add(createDetail(R.string.capturedetail_channel_b_value,
                    MeterValues.getMeterValue(mContext, captureState.getChannelBText(gaugeID))));
            result.add(createDetail(R.string.capturedetail_channel_b_mode,
                    ChannelModes.getValue(mContext, captureState.getChannelBMode(gaugeID),
                            captureState.getFlowUnits(gaugeID),
                            captureState.getVelocityUnits(gaugeID))));
            result.add(createDetail(R.string.capturedetail_flow_units,
                    getFlowUnitsValue(captureState.getFlowUnits(gaugeID))));
            result.add(createDetail(R.string.capturedetail_channel_b_pressure,
                    MeterValues.getValue(mContext, captureState.getChannelBPressure(gaugeID),
                            R.string.capturedetail_pressure_format)));
            result.add(createDetail(R.string.capturedetail_flow_device,
                    FlowDevices.getValue(mContext, captureState.getFlowDevice(gaugeID))));
            result.add(createDetail(R.string.capturedetail_flow_device_config,
                    FlowDeviceConfigs.getButtonText(mContext, captureState.getFlowDeviceConfig(gaugeID))));
            String timeAverage = captureState.getTimeAverage(gaugeID);
            result.add(createDetail(R.string.capturedetail_time_average,
                    TimeAverages.getValue(mContext, timeAverage)));
            // The seconds count is added only when the time-average setting resolves to
            // TIMEAVERAGE_LT.
            if (TECSDKValue.find(timeAverage) == TECSDKValue.TIMEAVERAGE_LT) {
                result.add(createDetail(R.string.capturedetail_time_average_seconds_count,
                        String.valueOf(captureState.getTimeAverageSecondsCount(gaugeID))));
            }
            // Square feet is chosen only when the area units equal the SQUARE_FEET enum name; any
            // other value, including null, is formatted as square meters. Volume below follows the
            // same rule.
            boolean areaIsIP = TECSDKValue.AREAUNITS_SQUARE_FEET.name().equals(
                    captureState.getAreaUnits(gaugeID));
            float area = captureState.getArea(gaugeID);
            result.add(createDetail(R.string.capturedetail_area,
                    mContext.getString(areaIsIP ?
                                    R.string.square_feet_format : R.string.square_meters_format,
                    area)));
            boolean volumeIsIP = TECSDKValue.VOLUMEUNITS_CUBIC_FEET.name().equals(
                    captureState.getVolumeUnits(gaugeID));
            float volume = captureState.getVolume(gaugeID);
            result.add(createDetail(R.string.capturedetail_volume,
                    mContext.getString(volumeIsIP ?
                                    R.string.cubic_feet_format : R.string.cubic_meters_format,
                    volume)));
            result.add(createDetail(R.string.capturedetail_capture_timestamp,
                    getTimestampString(captureState.getTimestamp())));
            result.add(createDetail(R.string.capturedetail_gauge_serial_number, gaugeID));
            String calibrationDate = captureState.getCalibrationDate(gaugeID);
            // If the SDK date cannot be parsed, the raw calibration string from the XML is shown
            // unchanged.
            try {
                Date date = TECSDKUtils.parseSdkDate(calibrationDate);
                java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(mContext);
                calibrationDate = dateFormat.format(date);
            } catch (ParseException e) {
                AppLog.e(TAG, "Could not parse calibration date: " + calibrationDate);
            }
            result.add(createDetail(R.string.capturedetail_gauge_calibration_date, calibrationDate));
        }
        return result;
    }

    private Uri getShareUriImpl(CaptureDetails details, CaptureShareFormat format) {
        // TXT renders the localized text summary; any other format copies the stored XML. The
        // result is null when the copy could not be written.
        File shareDetailsFile = format == CaptureShareFormat.TXT ?
                saveCaptureTextForSharing(details) : saveCaptureXmlForSharing(details);
        if (shareDetailsFile != null) {
            return FileProvider.getUriForFile(mContext,
                    Constants.FILEPROVIDER_AUTHORITY, shareDetailsFile);
        } else {
            return null;
        }
    }

    /**
     * Clears the shared captures directory.
     */
    private void clearSharedCapturesDir() {
        // Deletes only the direct entries of the directory, and ignores each delete() result.
        File[] sharedFiles = mSharedCapturesDir.listFiles();
        for (File file : sharedFiles) {
            file.delete();
        }
    }

    /**
     * Loads the capture file XML.
     */
    private String loadCaptureXml(File file) {
        BufferedReader r = null;
        try {
            // FileReader decodes with the platform default charset. Reading one char at a time is
            // cheap here because BufferedReader serves the chars from its buffer.
            r = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            int c = r.read();
            while (c != -1) {
                sb.append((char)c);
                c = r.read();
            }
            return sb.toString();
        } catch (IOException e) {
            AppLog.w(TAG, "Could not read capture file: " + e.getMessage(), e);
            // Returning null tells callers the file could not be read; saveCapture checks for it.
            return null;
        } finally {
            Utils.close(r);
        }
    }

    /**
     * Calls the SDK's updateCaptureXML method.
     */
    private void updateCaptureXml(String captureXml, final CaptureDetails captureDetails) {
        // On success the SDK returns the rewritten XML in the result message, and that XML
        // replaces the capture file's contents.
        TECSDK.getTECSDKModelExecuter().updateCaptureXML(
                captureXml,
                captureDetails.getLabel(),
                captureDetails.getComment(),
                new TECSDKCallback() {
                    @Override
                    public void onResult(TECSDKResult result) {
                        if (result.bSuccess()) {
                            saveCaptureXml(captureDetails.getFile(), result.getMessage());
                        } else {
                            AppLog.w(TAG, "Could not update capture: " + captureDetails);
                        }
                    }
                });
    }

    /**
     * Saves the capture file XML.
     */
    private void saveCaptureXml(File file, String captureXml) {
        BufferedWriter writer = null;
        try {
            // FileWriter truncates the existing file before the new XML is written; write failures
            // are only logged.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(captureXml);
        } catch (IOException e) {
            AppLog.w(TAG, "Could not write capture file: " + e.getMessage(), e);
        } finally {
            Utils.close(writer);
        }
    }

    /**
     * Saves the capture details for sharing in XML format.
     */
    private File saveCaptureXmlForSharing(CaptureDetails captureDetails) {
        // The share copy is a byte-for-byte copy of the stored capture file, named after the label
        // rather than the timestamp.
        File shareXmlFile = createShareFile(captureDetails, CAPTURE_FILENAME_EXTENSION);
        try {
            Utils.copy(captureDetails.getFile(), shareXmlFile);
            return shareXmlFile;
        } catch (IOException e) {
            AppLog.w(TAG, "Could not save capture XML file: " + captureDetails, e);
            return null;
        }
    }

    /**
     * Saves the capture details for sharing in text format.
     */
    private File saveCaptureTextForSharing(CaptureDetails captureDetails) {
        StringBuilder sb = new StringBuilder();
        // A leading U+FEFF byte order mark helps text viewers detect the encoding.
        sb.append('\ufeff');
        // Header line with the label, followed by a blank line, the detail lines, and then a
        // "comment" heading with the comment text.
        sb.append(mContext.getString(R.string.capturedetail_format,
                mContext.getString(R.string.capturedetail_label), captureDetails.getLabel()));
        sb.append("\n\n");
        for (String captureDetail : getLocalizedDetails(captureDetails)) {
            sb.append(captureDetail);
            sb.append("\n");
        }
        sb.append("\n").append(mContext.getString(R.string.capturedetail_comment))
                .append("\n").append(captureDetails.getComment());
        File shareTextFile = createShareFile(captureDetails, CAPTURE_TEXT_FILENAME_EXTENSION);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(shareTextFile);
            // getBytes() encodes with the platform default charset.
            stream.write(sb.toString().getBytes());
            return shareTextFile;
        } catch (IOException e) {
            AppLog.w(TAG, "Could not save capture text file: " + captureDetails, e);
            return null;
        } finally {
            Utils.close(stream);
        }
    }

    /**
     * Uses the label as the subject; if the label is empty or null, it falls back to the file name
     * without ".xml".
     */
    public String getShareSubject(CaptureItem captureItem) {
        String subject = captureItem.getLabel();
        if (TextUtils.isEmpty(subject)) {
            subject = getCaptureFilenameRoot(captureItem.getFile().getName());
        }
        return subject;
    }

    public String getShareSubject(CaptureDetails captureDetails) {
        String subject = captureDetails.getLabel();
        if (TextUtils.isEmpty(subject)) {
            subject = getCaptureFilenameRoot(captureDetails.getFile().getName());
        }
        return subject;
    }

    /**
     * Assumes the name ends with the four-character ".xml" suffix; for example, "Capture abc.xml"
     * (15 chars) becomes substring(0, 11), "Capture abc".
     */
    private String getCaptureFilenameRoot(String filename) {
        return filename.substring(0, filename.length() - CAPTURE_FILENAME_EXTENSION.length());
    }

    private File createShareFile(CaptureDetails captureDetails, String extension) {
        String label = captureDetails.getLabel();
        String name;
        if (!TextUtils.isEmpty(label)) {
            // Characters in the label that are not allowed in a file name are replaced by '_'; an
            // unlabeled capture reuses its stored file name root.
            name = Utils.sanitizeFilename(label, '_');
        } else {
            name = getCaptureFilenameRoot(captureDetails.getFile().getName());
        }
        File shareFile = new File(mSharedCapturesDir, name + extension);
        int i = 2;
        // On a name clash, a counter starting at 2 is added: if "Name.txt" exists, "Name 2.txt" is
        // tried, then "Name 3.txt", and so on.
        while (shareFile.exists()) {
            shareFile = new File(mSharedCapturesDir, name + " " + i + extension);
            i++;
        }
        return shareFile;
    }

    /**
     * Every detail line uses the same capturedetail_format resource, combining the localized field
     * name with its value.
     */
    private String createDetail(int id, String value) {
        return mContext.getString(R.string.capturedetail_format, mContext.getString(id), value);
    }

    private String getChannelAValue(String channelAValue, String baselineState) {
        // When the baseline state is BASELINE_DISPLAY_STATE, channel A is shown with the
        // adjusted-pressure format; otherwise it uses the plain pressure format.
        int formatterId =
                TECSDKValue.BASELINE_DISPLAY_STATE.name().equals(baselineState) ?
                        R.string.capturedetail_adjusted_pressure_format :
                        R.string.capturedetail_pressure_format;
        return MeterValues.getValue(mContext, channelAValue, formatterId);
    }

    private String getBaselineValue(String baselinePressure, String baselineState) {
        if (TECSDKValue.BASELINE_DISPLAY_STATE.name().equals(baselineState)) {
            return MeterValues.getValue(mContext, baselinePressure,
                    R.string.capturedetail_pressure_format);
        } else {
            return mContext.getString(R.string.capturedetail_baseline_not_measured);
        }
    }

    /**
     * Known flow-unit codes map to localized names; any other code is returned as the raw SDK
     * string.
     */
    private String getFlowUnitsValue(String flowUnits) {
        TECSDKValue flowUnitsValue = TECSDKValue.find(flowUnits);
        switch (flowUnitsValue) {
            case FLOWUNITS_LPS:
                return mContext.getString(R.string.flowunits_lps);
            case FLOWUNITS_M3H:
                return mContext.getString(R.string.flowunits_m3h);
            case FLOWUNITS_CFM:
                return mContext.getString(R.string.flowunits_cfm);
            case FLOWUNITS_NA:
                return mContext.getString(R.string.flowunits_na);
            default:
                return flowUnits;
        }
    }

    private void setDefaultLabel(CaptureDetails captureDetails, Date captureDate) {
        // The label is the same medium date-time text that getTimestampString produces for list
        // items.
        captureDetails.setLabel(getTimestampString(captureDate));
    }

    private String getTimestampString(Date captureDate) {
        // Uses the device's default locale, unlike file names, which use a fixed pattern.
        java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM);
        return format.format(captureDate);
    }
}
