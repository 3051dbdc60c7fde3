/*
 * Manages Bluetooth LE devices found by a filtered scan: it connects to them, turns on
 * notifications, reads and writes their characteristics, and reports results through one
 * TECAndroidBluetoothCallback tagged with mHandle. Public methods only enqueue Operation objects
 * in a priority queue. One operation thread takes them one at a time, starts each GATT request in
 * doOp, and blocks until that operation's callback counts down its latch or five seconds pass. The
 * class is the BluetoothGattCallback for each gatt it opens and forwards callbacks to the running
 * operation, except notifications, which it decodes itself, and unexpected disconnects, which it
 * cleans up itself. Scanning runs apart from the queue on a TECScan thread that restarts a
 * filtered scan every 30 seconds.
 */
package com.draletor.tecbt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.draletor.teccommon.AppLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/**
 * Extends BluetoothGattCallback so that one instance receives the callbacks of every gatt opened
 * by ConnectOperation, and implements Runnable as the body of mOperationThread.
 */
public class TECAndroidBluetooth extends BluetoothGattCallback implements
        Runnable {
    /**
     * Log tag, also used as the name of the operation thread.
     */
    private final static String TAG = "TECAndroidBluetooth";

    /**
     * Only used as the context argument of connectGatt.
     */
    private Context mContext = null;
    /**
     * Static, so every instance shares the manager passed to the most recent constructor.
     * TECAndroidBluetoothConnection asks it for the link state.
     */
    static BluetoothManager sBluetoothManager = null;
    private static final Logger LOGGER = Logger.getLogger(TECAndroidBluetooth.class.getName());

    //TEC specific UUIDs
    public static final String epServiceUUID = "EC899999-A39F-4335-AF26-578910B7B906";
    /**
     * Channels and battery are read through notifications as little-endian floats; fan speed takes
     * a written float, FZ and KA take one written byte, and calibration date and firmware version
     * are plain reads.
     */
    public static final String epChannelsUUID = "EC890000-A39F-4335-AF26-578910B7B906";
    public final static String epFanSpeedUUID = "EC890001-A39F-4335-AF26-578910B7B906";
    public final static String epBatteryUUID = "EC890002-A39F-4335-AF26-578910B7B906";
    public final static String epCalibrationDateUUID = "EC890003-A39F-4335-AF26-578910B7B906";
    public static final String epFZUUID = "EC890005-A39F-4335-AF26-578910B7B906";
    public static final String epKAUUID = "EC890006-A39F-4335-AF26-578910B7B906";
    public static final String epFirmwareVersionUUID = "EC890004-A39F-4335-AF26-578910B7B906";
    public static final String epVersionUUID = "EC890007-A39F-4335-AF26-578910B7B906";
    /**
     * Appears here only as one of the scan filters.
     */
    public final static String gaugeServiceUUID = "3C24A00D-8BF2-4792-BBBA-6871185F02A5";

    /**
     * Set by setTECAndroidBluetoothCallback; that call has to come before scanning or connecting,
     * since scan results and operations call this field directly.
     */
    private TECAndroidBluetoothCallback mTECAndroidBluetoothCallback;
    private TECAndroidBluetoothConnections mTECAndroidBluetoothConnections = new TECAndroidBluetoothConnections();
    /**
     * Opaque value handed back as the first argument of every callback.
     */
    private long mHandle;
    private boolean mAllowSingleChannelDevice = false;
    /**
     * Runs run(): the only thread that calls doOp and waits on operations.
     */
    Thread mOperationThread;
    /**
     * Operations are ordered by mPriority, then by arrival. All work runs on mOperationThread.
     */
    private final BlockingQueue<Operation> operations = new PriorityBlockingQueue<Operation>();
    /**
     * Shared counter that gives each Operation its mSequence; atomic because operations are
     * created both on caller threads and inside GATT callbacks.
     */
    private final AtomicLong mOperationCount = new AtomicLong();
    /**
     * Written by the operation thread when it takes an operation and read by the GATT callbacks,
     * which forward to it; stays null until the first operation is taken.
     */
    private Operation currentOp = null;

    /**
     * info() serves two purposes: it is the code compared in disconnect() and the single byte that
     * WriteKAOperation writes, 0 for connectionLost and 1 for lostBTConnection.
     */
    private enum BTDisconnectInfo {
        connectionLost(0),
        lostBTConnection(1);

        private int m_info;
        public int info() {
            return m_info;
        }

        private BTDisconnectInfo(int info)
        {
            m_info = info;
        }
    }

    /**
     * The operation thread starts at once, so operations queued right after construction are taken
     * in priority order as soon as they arrive.
     */
    public TECAndroidBluetooth(Context context,
                               BluetoothManager bluetoothManager) {
        mContext = context;
        sBluetoothManager = bluetoothManager;
        mOperationThread = new Thread(this, TAG);
        mOperationThread.start();
    }

    /**
     * Callable from any thread; the queue is unbounded, so add never blocks.
     */
    private void addOp(Operation operation) {
        AppLog.v(TAG, "tec_connection addOp operations (" + operation.getClass().getSimpleName() + ") size="
                + operations.size());
        operations.add(operation);
    }

    /**
     * Subclasses override only the GATT callbacks they expect; any other callback forwarded to
     * them hits the empty default and is ignored. Each operation has to call notifyFinish when its
     * work ends, either in doOp when there is nothing to wait for or in its callback; otherwise
     * the queue stalls for the full five-second timeout.
     */
    abstract public class Operation extends BluetoothGattCallback implements Comparable<Operation> {
        /**
         * 2 is the default; connection setup steps use 1 so they run ahead of pending reads and
         * writes. Among equal priorities, mSequence keeps the order in which they were made.
         */
        protected Integer mPriority = 2;
        /**
         * Taken when the operation is constructed, not when it is queued, so order among equal
         * priorities is the order of construction.
         */
        private final long mSequence = mOperationCount.getAndIncrement();
        /**
         * Count of one: the first notifyFinish releases waitForFinish, and further calls have no
         * effect.
         */
        CountDownLatch mWaitForOperationFinished = new CountDownLatch(1);
        private String mServerID;

        public Operation(String serverID) {
            mServerID = serverID;
        }

        /**
         * Runs on the operation thread and only starts the asynchronous request; the result
         * arrives later in one of the overridden callbacks.
         */
        abstract public void doOp();

        public String getServerID() {
            return mServerID;
        }

        /**
         * Called by run() right after doOp.
         */
        public void waitForFinish() throws InterruptedException {
            // After five seconds the loop moves on even without a callback; a callback that
            // arrives later is handed to whichever operation is current by then.
            boolean operationSuccessfullyFinished = mWaitForOperationFinished.await(5, TimeUnit.SECONDS);
            if (!operationSuccessfullyFinished)
                AppLog.v(TAG, "tec_connection await timed out (" + currentOp.getClass().getSimpleName() + ")");
        }

        public void notifyFinish() {
            mWaitForOperationFinished.countDown();
        }

        /**
         * Example: an operation with priority 1 and sequence 9 is taken before one with priority 2
         * and sequence 3; with both at priority 2, sequence 3 comes before 9.
         */
        @Override
        public int compareTo(Operation o) {
            // lower priority value is taken from the queue first, then the older operation
            int order = mPriority.compareTo(o.mPriority);
            return order != 0 ? order : Long.compare(mSequence, o.mSequence);
        }
    }

    /**
     * m_index_attempt starts at 1 from connect() and goes up by one on each retry.
     */
    private class ConnectOperation extends Operation {
        int m_index_attempt;

        public ConnectOperation(String serverID, int index_attempt) {
            super(serverID);
            this.mPriority = 1; // make high priority
            m_index_attempt = index_attempt;
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "tec_connection (verbose)ConnectOperation.doOp " + getServerID());
            // Asserted non-null here because getRemoteDevice is called on it next.
            BluetoothAdapter bluetoothAdapter = sBluetoothManager.getAdapter();
            TECUtils.rassert(bluetoothAdapter != null,
                    "bluetoothAdapter is null");
            BluetoothDevice bluetoothDevice = bluetoothAdapter
                    .getRemoteDevice(getServerID());
            // autoConnect false makes a direct connection attempt over LE. The returned gatt is
            // not kept here; it arrives in onConnectionStateChange and is registered only on
            // success.
            bluetoothDevice.connectGatt(mContext,
                    false, TECAndroidBluetooth.this, BluetoothDevice.TRANSPORT_LE);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            AppLog.v(TAG, "tec_connection ConnectOperation.onConnectionStateChange");
            // Registering the gatt before DiscoverOperation runs is required, since
            // DiscoverOperation looks the connection up by server ID.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                mTECAndroidBluetoothConnections.add(getServerID(), gatt);
                addOp(new DiscoverOperation(getServerID()));
            } else {
                // Trace: attempt 1 fails, 1 <= 2, so attempt 2 is queued; attempt 2 fails, 2 <= 2,
                // so attempt 3 is queued; attempt 3 fails, 3 > 2, so failure is reported. That
                // gives three connect attempts in all.
                if (m_index_attempt <= 2) {
                    AppLog.v(TAG, "tec_connection connection failed so reattempt connection " + getServerID());
                    gatt.close(); // close the old one so we can reconnect
                    m_index_attempt++;
                    addOp(new ConnectOperation(getServerID(), m_index_attempt));
                } else {
                    // Failure is reported only after the last attempt; earlier failures stay
                    // silent.
                    gatt.close(); // the last attempt failed too: free its client
                    mTECAndroidBluetoothCallback.onConnectionResult(mHandle,
                            getServerID(), //device success code 0, fail code 1
                            1);
                }
            }

            // Runs on every path; any follow-up operation has already been queued, and its
            // priority of 1 puts it ahead of pending reads and writes.
            notifyFinish();
        }
    }

    /**
     * Second connection step; it needs the gatt that ConnectOperation registered under this server
     * ID.
     */
    private class DiscoverOperation extends Operation {
        public DiscoverOperation(String serverID) {
            super(serverID);
            this.mPriority = 1; // make high priority
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "tec_connection DiscoverOperation.doOp");
            // Completion arrives in onServicesDiscovered, routed through the outer class's
            // callback.
            mTECAndroidBluetoothConnections.get(getServerID()).getGatt()
                    .discoverServices();
        }

        /**
         * Turns on local delivery of changes for one characteristic, then queues the descriptor
         * write that asks the device to send them. Both steps are needed before
         * onCharacteristicChanged sees values.
         */
        private void enableNotifications(BluetoothGatt gatt, TECAndroidBluetoothConnection connection, String characteristic, boolean sendOnConnectionResult, String msg) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic = connection.getBluetoothGattCharacteristic(
                    epServiceUUID,
                    characteristic);
            TECUtils.rassert(gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true),
                    "tec_connection setCharacteristicNotification failed");

            // Queued at priority 1 and in call order, so the channels descriptor is written before
            // the battery descriptor.
            addOp(new EnableNotificationDescriptorOperation(getServerID(), characteristic, sendOnConnectionResult, msg));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AppLog.v(TAG, "tec_connection DiscoverOperation.onServicesDiscovered");
            // Looked up by gatt rather than by server ID; both map to the same connection.
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(gatt);
            TECUtils.rassert(connection.containsService(epServiceUUID), "tec_connection Missing epService");
            // Only the channels step carries sendOnConnectionResult true, so the connection result
            // is reported once.
            if (connection.containsService(epServiceUUID)) {
                enableNotifications(gatt, connection, epChannelsUUID, true, "epChannels");
                enableNotifications(gatt, connection, epBatteryUUID, false, "epBattery");
            } else {
                AppLog.e(TAG, "tec_connection DiscoverOperation.onServicesDiscovered connection is missing EP Service");
            }

            AppLog.v(TAG, "tec_connection DiscoverOperation.onServicesDiscovered end ");
            notifyFinish();
        }
    }

    /**
     * Writes the notification-enable value into one characteristic's configuration descriptor.
     * When m_bSendOnConnectionResult is set, it finishes setup by queuing the calibration-date
     * read and reporting success.
     */
    private class EnableNotificationDescriptorOperation extends Operation {
        private boolean m_bSendOnConnectionResult;
        private String mCharacteristic;
        private String mMsg;

        public EnableNotificationDescriptorOperation(String serverID, String characteristic, boolean sendOnConnectionResult, String msg) {
            super(serverID);
            this.mPriority = 1; // make high priority
            this.mCharacteristic = characteristic;
            m_bSendOnConnectionResult = sendOnConnectionResult;
            mMsg = msg;
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "tec_connection EnableNotificationDescriptorOperation.doOp " + mMsg);
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(getServerID());
            // Fetches the standard client characteristic configuration descriptor (0x2902) of the
            // characteristic under the EP service.
            BluetoothGattDescriptor bluetoothGattDescriptor =
                    connection.getDescriptor(
                            epServiceUUID,
                            mCharacteristic,
                            CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
            TECUtils.rassert(bluetoothGattDescriptor != null, "BluetoothGattDescriptor is null " + mMsg);
            bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BluetoothGatt gatt = connection.getGatt();
            // The status of the write is not checked here; onDescriptorWrite finishes the
            // operation whatever the status is.
            gatt.writeDescriptor(bluetoothGattDescriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            AppLog.v(TAG, "tec_connection EnableNotificationDescriptorOperation.onDescriptorWrite " + mMsg);

            // Reached only for the channels characteristic, so success is reported after that
            // descriptor write, while the battery descriptor write is still queued.
            if ( m_bSendOnConnectionResult ) {
                // Queued at default priority 2, so it runs after the battery descriptor operation,
                // which has priority 1.
                addOp(new GetCalibrationDate(getServerID()));

                // Success code 0. The address comes from the gatt's device, which is the same
                // device as getServerID().
                mTECAndroidBluetoothCallback.onConnectionResult(mHandle,
                        gatt.getDevice().getAddress(), //device success code 0, fail code 1
                        0);
            }
            notifyFinish();
        }
    }

    /**
     * Disconnects one server ID and, once the link reports disconnected, forgets and closes its
     * gatt.
     */
    private class DisconnectOperation extends Operation {
        /**
         * Filled in only when a connection exists; the callback uses its own gatt parameter.
         */
        BluetoothGatt gatt;

        public DisconnectOperation(String serverID) {
            super(serverID);
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "tec_connection DisconnectOperation.doOp ServerID=" + getServerID());
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(getServerID());
            if (connection != null) {
                gatt = connection.getGatt();
                // Completion comes from the outer onConnectionStateChange, which forwards a
                // disconnect to this operation only when it is running for the same server ID.
                gatt.disconnect();
            } else {
                // No known connection for this ID, so there is nothing to wait for.
                notifyFinish();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            AppLog.v(TAG, "tec_connection DisconnectOperation.onConnectionStateChange ServerID=" + getServerID());
            // Other states only log and leave the operation waiting for a later disconnect or for
            // the timeout.
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                AppLog.v(TAG, "tec_connection DisconnectOperation.onConnectionStateChange BluetoothGatt.STATE_DISCONNECTED");
                // Removed before close so that no lookup finds a closed gatt.
                mTECAndroidBluetoothConnections.remove(getServerID());
                gatt.close();
                notifyFinish();
            } else
                AppLog.v(TAG, "tec_connection DisconnectOperation.onConnectionStateChange Unknown State");
        }
    }

    /**
     * Writes one byte to the KA characteristic using the characteristic's current write type. With
     * disconnectIntent the write is followed by a DisconnectOperation once the write callback
     * arrives, or at once when the write is refused.
     */
    private class WriteKAOperation extends Operation {
        private boolean m_bDisconnectIntent; // true means we intend to disconnect else false

        public WriteKAOperation(String serverID, boolean disconnectIntent) {
            super(serverID);
            m_bDisconnectIntent = disconnectIntent;
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "WriteKAOperation.doOp");
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(getServerID());
            if (connection != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = connection.getBluetoothGattCharacteristic(
                        epServiceUUID,
                        epKAUUID);
                // true writes byte 0 (connectionLost), false writes byte 1 (lostBTConnection).
                if (m_bDisconnectIntent)
                    bluetoothGattCharacteristic.setValue(new byte[] {(byte) BTDisconnectInfo.connectionLost.info()});
                else
                    bluetoothGattCharacteristic.setValue(new byte[] {(byte) BTDisconnectInfo.lostBTConnection.info()});

                // A true return means the write was started; the operation then finishes in
                // onCharacteristicWrite.
                boolean success = connection.getGatt().writeCharacteristic(
                        bluetoothGattCharacteristic);
                if (success == false) {
                    AppLog.v(TAG,
                            "tec_connection writeCharacteristic m_bluetoothGattCharacteristicEpKAUUID returned false");
                    // No write callback will come: disconnect anyway.
                    if (m_bDisconnectIntent)
                        addOp(new DisconnectOperation(getServerID()));
                    notifyFinish();
                }
            } else {
                notifyFinish();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            AppLog.v(TAG, "WriteKAOperation.onCharacteristicWrite " + status);
            // The disconnect is queued only after the write callback, so the KA byte is sent
            // before the link is dropped.
            if (m_bDisconnectIntent)
                addOp(new DisconnectOperation(getServerID()));
            notifyFinish();
        }
    }

    /**
     * Writes a single byte with value 1 to the FZ characteristic without asking for a response.
     */
    private class SetFZOperation extends Operation {
        public SetFZOperation(String serverID) {
            super(serverID);
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "SetFZOperation.doOp");
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(getServerID());
            if (connection != null) {
                AppLog.v(TAG, "SetFZOperation.doOp connection != null");
                // One byte, so the little-endian order has no effect on the result.
                ByteBuffer bb = ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN);
                byte b = 1;
                bb.put(b);

                BluetoothGattCharacteristic bluetoothGattCharacteristic = connection.getBluetoothGattCharacteristic(
                        epServiceUUID,
                        epFZUUID);
                bluetoothGattCharacteristic.setValue(bb.array());
                // Set before writeCharacteristic, which uses the write type currently stored on
                // the characteristic.
                bluetoothGattCharacteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                boolean success = connection.getGatt().writeCharacteristic(
                        bluetoothGattCharacteristic);
                if (success == false) {
                    AppLog.v(TAG,
                            "SetFZOperation writeCharacteristic returned false");
                }
            } else {
                notifyFinish();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            AppLog.v(TAG, "SetFZOperation.onCharacteristicWrite");
            notifyFinish();
        }

    }

    /**
     * Writes mPercentSpeed to the fan-speed characteristic as a 4-byte little-endian float,
     * without asking for a response.
     */
    private class SetFanspeedOperation extends Operation {
        private float mPercentSpeed;

        public SetFanspeedOperation(String serverID, float percentSpeed) {
            super(serverID);
            mPercentSpeed = percentSpeed;
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "SetFanspeedOperation.doOp percentSpeed=" + mPercentSpeed);
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(getServerID());
            if (connection != null) {
                AppLog.v(TAG, "SetFanspeedOperation.doOp connection != null");
                // Example: 50.0f is 0x42480000, so the bytes sent are 00 00 48 42.
                ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
                bb.putFloat(mPercentSpeed);

                BluetoothGattCharacteristic bluetoothGattCharacteristic = connection.getBluetoothGattCharacteristic(
                        epServiceUUID,
                        epFanSpeedUUID);
                bluetoothGattCharacteristic.setValue(bb.array());
                bluetoothGattCharacteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                boolean success = connection.getGatt().writeCharacteristic(
                        bluetoothGattCharacteristic);
                if (success == false) {
                    AppLog.v(TAG,
                            "SetFanspeedOperation writeCharacteristic returned false");
                }
            } else {
                notifyFinish();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            AppLog.v(TAG, "SetFanspeedOperation.onCharacteristicWrite");
            notifyFinish();
        }
    }

    /**
     * Issues a read of one characteristic under the EP service; a subclass has to handle
     * onCharacteristicRead and call notifyFinish.
     */
    private class GetCharacteristicOperation extends Operation {
        private String m_characteristicUUID;

        public GetCharacteristicOperation(String serverID, String characteristicUUID) {
            super(serverID);
            m_characteristicUUID = characteristicUUID;
        }

        @Override
        public void doOp() {
            AppLog.v(TAG, "GetCharacteristicOperation.doOp: " + m_characteristicUUID);
            TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(getServerID());
            if (connection != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = connection.getBluetoothGattCharacteristic(
                        epServiceUUID,
                        m_characteristicUUID);
                // The value arrives through the outer onCharacteristicRead, which forwards it to
                // this operation.
                connection.getGatt().readCharacteristic(
                        bluetoothGattCharacteristic);
            } else {
                notifyFinish();
            }
        }
    }

    private class GetFirmwareVersion extends GetCharacteristicOperation {
        public GetFirmwareVersion(String serverID) {
            super(serverID, epFirmwareVersionUUID);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {

            AppLog.v(TAG, "GetFirmwareVersion.onCharacteristicRead");
            // Passed on whatever the status is, as raw bytes for the callback to decode.
            byte[] b = characteristic.getValue();
            mTECAndroidBluetoothCallback.onGetFirmwareVersionResult(mHandle, getServerID(), b);
            notifyFinish();
        }
    }

    private class GetCalibrationDate extends GetCharacteristicOperation {
        public GetCalibrationDate(String serverID) {
            super(serverID, epCalibrationDateUUID);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {

            AppLog.v(TAG, "tec_connection GetCalibrationDate.onCharacteristicRead: " + status);
            // Reports only a successful, non-empty read; every outcome still finishes the
            // operation.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] b = characteristic.getValue();
                if (b.length > 0) {
                    mTECAndroidBluetoothCallback
                            .onGetCalibrationDateResult(mHandle, getServerID(), b);
                }
                else
                {
                    AppLog.v(TAG, "tec_connections GetCalibrationDate.onCharacteristicRead bytes are empty");
                }
            }

            notifyFinish();
        }
    }

    /**
     * Standard client characteristic configuration descriptor, written to enable notifications.
     */
    protected static final String CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * The same instance is passed to both startScan and stopScan, since the scanner identifies a
     * scan by its callback object.
     */
    TECScanCallback m_tecScanCallback = new TECScanCallback();

    private class TECScanCallback extends ScanCallback {
        /**
         * One worker thread, so results are handled one after another, in order, and off the scan
         * callback thread.
         */
        private final ExecutorService m_threadPool = Executors.newFixedThreadPool(1);

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            m_threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The scan record holds the advertised name and manufacturer data; the device
                    // supplies the address used as the server ID.
                    final String deviceName = result.getScanRecord().getDeviceName();
                    final String serverID = result.getDevice().getAddress();
                    // Manufacturer ID used both here and in the scan filter; only data under this
                    // ID is examined.
                    int manufacturerDataID = 0x067A;
                    byte[] manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(manufacturerDataID);

                    // A result with no name, no address, or no data under this ID is dropped
                    // without a report.
                    if (manufacturerSpecificData != null && serverID != null && deviceName != null) {
                        if (mAllowSingleChannelDevice == true || (manufacturerSpecificData[0] == 1)) // true - allow single channel OR device is a dual channel
                            mTECAndroidBluetoothCallback.onScanResult(mHandle, serverID, deviceName, manufacturerSpecificData);
                    }
                }
            });
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }

    /**
     * Takes one operation at a time: the next doOp starts only after the previous one finished or
     * timed out, so only one GATT request from this queue is outstanding.
     */
    @Override
    public void run() {
        while (Thread.currentThread().isInterrupted() == false) {
            try {
                // Blocks while the queue is empty and hands out the lowest priority value first,
                // then the oldest.
                currentOp = operations.take();

                AppLog.v(TAG, "tec_connection operations (" + currentOp.getClass().getSimpleName() + ") size="
                        + operations.size());
                currentOp.doOp();
                currentOp.waitForFinish();
            } catch (InterruptedException e) {
                // Interruption while blocked in take or in the wait ends the loop; restoring the
                // flag keeps the interrupt visible.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Both values are read by operations and scan results, so they belong before startScan or
     * connect.
     */
    public void setTECAndroidBluetoothCallback(long handle, TECAndroidBluetoothCallback callback) {
        mHandle = handle;
        mTECAndroidBluetoothCallback = callback;
    }

    /**
     * The scan runs on TECScan's own thread and does not go through the operation queue.
     */
    public void startScan() {
        AppLog.v(TAG, "tec_scan startScan ");
        m_tecScan.start();
    }

    public void stopScan() {
        AppLog.v(TAG, "tec_scan stopScan ");
        m_tecScan.stop();
    }

    /**
     * One-way switch: nothing shown sets it back to false, and it applies to scan results handled
     * after the call.
     */
    public void setAllowSingleChannelDevice() {
        mAllowSingleChannelDevice = true;
    }

    /**
     * Starts the connection chain at attempt 1 with high priority.
     */
    public void connect(String serverID) {
        AppLog.v(TAG, "tec_connection connect " + serverID);
        addOp(new ConnectOperation(serverID, 1));
    }

    /**
     * A disconnectInfo of 0 (connectionLost) first writes KA byte 0 and disconnects after the
     * write callback; any other value disconnects directly.
     */
    public void disconnect(String serverID, int disconnectInfo) {
        AppLog.v(TAG, "tec_connection disconnect " + serverID);
        if ( disconnectInfo == BTDisconnectInfo.connectionLost.info() )
            addOp(new WriteKAOperation(serverID, true));
        else
            addOp(new DisconnectOperation(serverID));
    }

    /**
     * Writes KA byte 1 and keeps the connection.
     */
    public void setKA(String serverID) {
        addOp(new WriteKAOperation(serverID, false));
    }

    public void setFanspeed(String serverID, float percentSpeed) {
        AppLog.v(TAG, "setFanspeed uuid=" + serverID + " percentSpeed="
                + percentSpeed);
        addOp(new SetFanspeedOperation(serverID, percentSpeed));
    }

    public void setFZ(String serverID) {
        AppLog.v(TAG, "setFZ uuid=" + serverID);
        addOp(new SetFZOperation(serverID));
    }

    public void getFirmwareVersion(String serverID) {
        addOp(new GetFirmwareVersion(serverID));
    }

    public void getCalibrationDate(String serverID) {
        addOp(new GetCalibrationDate(serverID));
    }

    /**
     * GATT callbacks arrive on another thread and are forwarded to the operation the queue is
     * waiting on.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        AppLog.v(TAG, "onCharacteristicRead " + status);
        currentOp.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        AppLog.v(TAG, "tec_connection onCharacteristicWrite (" + currentOp.getClass().getSimpleName() + ") status=" + status);
        currentOp.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        currentOp.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        currentOp.onServicesDiscovered(gatt, status);
    }

    /**
     * Notifications bypass the operation queue and currentOp; they are decoded here as soon as
     * they arrive, even while another operation runs.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        AppLog.v(TAG, "onCharacteristicChanged");
        TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(gatt);
        if (connection != null) {
            if (characteristic.getUuid().compareTo(UUID.fromString(epChannelsUUID)) == 0) {
                // two little-endian floats: channel A then channel B
                ByteBuffer bbA = ByteBuffer.wrap(characteristic.getValue(), 0, 4);
                // wrap sets the position to the offset, so bbB reads bytes 4 to 7; the value has
                // to be at least 8 bytes long, or wrap throws.
                ByteBuffer bbB = ByteBuffer.wrap(characteristic.getValue(), 4, 4);
                bbA.order(ByteOrder.LITTLE_ENDIAN);
                bbB.order(ByteOrder.LITTLE_ENDIAN);
                float channelA = bbA.getFloat();
                float channelB = bbB.getFloat();
                mTECAndroidBluetoothCallback.onChannelsUpdate(mHandle, connection.getServerID(), channelA, channelB);
            } else if (characteristic.getUuid().compareTo(UUID.fromString(epBatteryUUID)) == 0) {
                // The battery value is the first 4 bytes read as a little-endian float.
                ByteBuffer bb = ByteBuffer.wrap(characteristic.getValue(), 0, 4);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                float battery = bb.getFloat();
                mTECAndroidBluetoothCallback.onBatteryUpdate(mHandle, connection.getServerID(), battery);
            } else {
                AppLog.v(TAG, "tec_connection onCharacteristicChanged characteristic UUID doesn't match");
            }
        } else {
            AppLog.v(TAG, "tec_connection onCharacteristicChanged connection=null");
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        // Turns the codes into names only for the log line; unknown codes stay as numbers.
        String statusText = Integer.toString(status);
        if (status == BluetoothGatt.GATT_SUCCESS)
            statusText = "GATT_SUCCESS";
        String newStateText = Integer.toString(newState);
        if (newState == BluetoothGatt.STATE_CONNECTED)
            newStateText = "STATE_CONNECTED";
        else if (newState == BluetoothGatt.STATE_CONNECTING)
            newStateText = "STATE_CONNECTING";
        else if (newState == BluetoothGatt.STATE_DISCONNECTING)
            newStateText = "STATE_DISCONNECTING";
        else if (newState == BluetoothGatt.STATE_DISCONNECTED)
            newStateText = "STATE_DISCONNECTED";
        AppLog.v(TAG, "tec_connection onConnectionStateChange status=" + statusText + " newState=" + newStateText);
        // A remote disconnect that no DisconnectOperation of this connection waits for removes
        // the connection and closes its gatt here. Other state changes reach the current
        // operation; operations that do not override this ignore them.
        TECAndroidBluetoothConnection connection = mTECAndroidBluetoothConnections.get(gatt);
        // Example: a device that drops its link during a pending fan-speed write is removed and
        // closed here, and the write operation never sees the event.
        if (newState == BluetoothGatt.STATE_DISCONNECTED && connection != null
                && !(currentOp instanceof DisconnectOperation && currentOp.getServerID().equals(connection.getServerID()))) {
            mTECAndroidBluetoothConnections.remove(connection.getServerID());
            gatt.close();
            return;
        }
        currentOp.onConnectionStateChange(gatt, status, newState);
    }

    /**
     * Repeats a filtered LE scan on its own thread: start, wait 30 seconds, stop, and again until
     * stop() clears m_bRunning.
     */
    public class TECScan implements Runnable {
        private Thread m_thread = null;
        /**
         * Checked by the run loop and by the scanner retry loop; cleared by stop().
         */
        private AtomicBoolean m_bRunning = new AtomicBoolean(false);

        public TECScan() {
        }

        /**
         * Setting the flag before the null check lets a second start() while running only keep the
         * flag true, without a second thread.
         */
        public void start() {
            m_bRunning.set(true);
            if (m_thread == null) {
                m_thread = new Thread(this, "TECScan");
                m_thread.start();
            }
        }

        /**
         * Clearing the flag first means the loop ends after the current cycle; the interrupt cuts
         * short the 30-second sleep or the 250 ms retry.
         */
        public void stop() {
            m_bRunning.set(false);
            if (m_thread == null)
                return;
            m_thread.interrupt();
            try {
                // Waits for the scan thread to finish so that a later start() never runs two scan
                // threads.
                m_thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared so the next start() creates a fresh thread.
            m_thread = null;
            AppLog.v(TAG, "TECScan stop");
        }

        /**
         * Returns null when there is no adapter. With an adapter it polls every 250 ms until a
         * scanner is available, or returns null once stop() has cleared the running flag.
         */
        private BluetoothLeScanner getBluetoothLeScanner() {
            BluetoothAdapter bluetoothAdapter = sBluetoothManager.getAdapter();
            BluetoothLeScanner bluetoothLeScanner = null;
            if (bluetoothAdapter != null) {
                // keep retrying until the adapter provides a scanner
                while (bluetoothLeScanner == null && m_bRunning.get()) {
                    bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                    if (bluetoothLeScanner == null) {
                        AppLog.v(TAG, "bluetoothLeScanner is null");

                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Kept for run(), whose sleep then ends at once.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else {
                AppLog.v(TAG, "bluetoothAdapter is null");
            }
            return bluetoothLeScanner;
        }

        /**
         * Returns three filters: one per service UUID and one on manufacturer data under ID 0x067A
         * with a single zero byte and no mask; a result matching any of them is delivered.
         */
        private List<ScanFilter> buildScanFilter() {
            List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
            ParcelUuid parcelUuid = ParcelUuid.fromString(gaugeServiceUUID);
            ScanFilter scanFilter1 = new ScanFilter.Builder()
                    .setServiceUuid(parcelUuid).build();
            parcelUuid = ParcelUuid.fromString(epServiceUUID);
            ScanFilter scanFilter2 = new ScanFilter.Builder()
                    .setServiceUuid(parcelUuid).build();
            byte[] manufacturerData = new byte[]{0};
            ScanFilter scanFilter3 = new ScanFilter.Builder().setManufacturerData(0x067A, null, manufacturerData).build();

            scanFilters.add(scanFilter1);
            scanFilters.add(scanFilter2);
            scanFilters.add(scanFilter3);

            return scanFilters;
        }

        /**
         * Does nothing if no scanner can be obtained, for example with no adapter.
         */
        private void startScan() {
            List<ScanFilter> scanFilters;
            BluetoothLeScanner bluetoothLeScanner = getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                scanFilters = buildScanFilter();
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                // Low-latency mode scans most aggressively; results go to m_tecScanCallback.
                bluetoothLeScanner.startScan(scanFilters, settings, m_tecScanCallback);
            }
        }

        /**
         * Looks the scanner up again rather than keeping the one used to start.
         */
        private void stopScan() {
            BluetoothLeScanner bluetoothLeScanner = getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(m_tecScanCallback);
            }
        }

        @Override
        public void run() {
            // Each cycle stops and restarts the scan, so a running scan lasts at most 30 seconds.
            while (m_bRunning.get()) {
                startScan();
                // scan in intervals
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stopScan();
            }
        }
    }

    private TECScan m_tecScan = new TECScan();

    /**
     * Logs s under tag at info level through AppLog.
     */
    public void log(String tag, String s) {
        AppLog.i(tag, s);
    }

    /**
     * Logs s under tag at verbose level through AppLog.
     */
    public void logd(String tag, String s) {
        AppLog.v(tag, s);
    }
}
