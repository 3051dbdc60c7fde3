package com.draletor.tecbt;

/**
 * Bluetooth callbacks to the JNI library, through which BT functionality is implemented
 */
public class TECAndroidBluetoothCallback {

    /**
     * Callback that returns a scanning result
     *
     * @param connectionId the connection ID for asynchronous callbacks.
     * @param serverID the ServerID for this connection.
     * @param deviceName the name of the device.
     * @param scanRecord the raw scan.
     */
    public native void onScanResult(long connectionId, String serverID, String deviceName,
                                    byte[] scanRecord);

    /**
     * Callback that returns the connection result
     *
     * @param connectionId the connection ID for asynchronous callbacks.
     * @param serverID the ServerID for this connection.
     * @param result the result code of the connection attempt.
     */
    public native void onConnectionResult(long connectionId, String serverID, int result);

    /**
     * Callback that returns the battery level
     *
     * @param connectionId the connection ID for asynchronous callbacks.
     * @param serverID the ServerID for this connection.
     * @param batteryLevel the battery level
     */
    public native void onBatteryUpdate(long connectionId, String serverID,
                                       float batteryLevel);

    /**
     * Callback that returns the channel measurements
     *
     * @param connectionId the connection ID for asynchronous callbacks.
     * @param serverID the ServerID for this connection.
     * @param ch1 channel 1 value
     * @param ch2 channel 2 value
     */
    public native void onChannelsUpdate(long connectionId, String serverID,
                                        float ch1, float ch2);

    /**
     * Callback that returns the raw firmware version
     *
     * @param connectionId the connection ID for asynchronous callbacks.
     * @param serverID the ServerID for this connection.
     * @param bytes the raw bytes to parse.
     */
    public native void onGetFirmwareVersionResult(long connectionId, String serverID,
                                                  byte[] bytes);

    /**
     * Callback that returns the raw calibration date
     *
     * @param connectionId the connection ID for asynchronous callbacks.
     * @param serverID the ServerID for this connection.
     * @param bytes the raw bytes to parse.
     */
    public native void onGetCalibrationDateResult(long connectionId, String serverID,
                                                  byte[] bytes);

}
