/*
 * Exercises TECAndroidBluetooth's operation queue, connection retries and scan stop on
 * Robolectric's Bluetooth shadows. create builds the transport on the app's BluetoothManager and
 * registers a callback under id 7 that records each connection result as "serverID result" in
 * mResults. The queue's current operation and the connection table are private fields, so
 * currentOp and connections read them by reflection, and awaitNext polls currentOp to follow the
 * queue as it advances.
 */
package com.draletor.tecbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.draletor.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Bluetooth LE transport's operation queue, connections and scan, over Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class TECAndroidBluetoothTest {

    private static final String ADDRESS = "00:11:22:33:AA:BB";

    private BluetoothManager mManager;
    private BluetoothDevice mDevice;
    private TECAndroidBluetooth mBluetooth;
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void create() {
        Context context = RuntimeEnvironment.getApplication();
        mManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getRemoteDevice gives a device object for the fixed address without a scan or pairing.
        mDevice = mManager.getAdapter().getRemoteDevice(ADDRESS);
        mBluetooth = new TECAndroidBluetooth(context, mManager);
        mBluetooth.setTECAndroidBluetoothCallback(7, new TECAndroidBluetoothCallback() {
            @Override
            public void onConnectionResult(long connectionId, String serverID, int result) {
                mResults.add(serverID + " " + result);
            }
        });
    }

    private Object currentOp() {
        return ReflectionHelpers.getField(mBluetooth, "currentOp");
    }

    private TECAndroidBluetoothConnections connections() {
        return ReflectionHelpers.getField(mBluetooth, "mTECAndroidBluetoothConnections");
    }

    /** Waits until the queue has moved past the given operation. */
    private void awaitNext(Object op) {
        // Passing null waits for the first operation; passing the previous one waits for its
        // successor. Fails after 3 s.
        assertTrue(Host.runUntil(() -> currentOp() != null && currentOp() != op, 3000));
    }

    @Test
    public void connectionStateComesFromTheManager() {
        TECAndroidBluetoothConnection connection =
                new TECAndroidBluetoothConnection(ADDRESS, ShadowBluetoothGatt.newInstance(mDevice));
        assertFalse(connection.isConnected());
        // isConnected turns true once the manager lists the device as GATT-connected, with nothing
        // else about the connection changed.
        shadowOf(mManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, mDevice);
        assertTrue(connection.isConnected());
    }

    @Test
    public void threeFailedAttemptsCloseEachClientAndReportFailure() {
        mBluetooth.connect(ADDRESS);
        List<BluetoothGatt> gatts = new ArrayList<>();
        Object op = null;
        // Each attempt is a new queue operation; the test answers it with a fresh client and a
        // disconnect with status 133.
        for (int attempt = 0; attempt < 3; attempt++) {
            awaitNext(op);
            op = currentOp();
            BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(mDevice);
            gatts.add(gatt);
            mBluetooth.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        }
        // Three failures produce exactly one callback, with result 1, rather than one per attempt,
        // and every client handed in is closed.
        assertEquals("[" + ADDRESS + " 1]", mResults.toString());
        for (BluetoothGatt gatt : gatts) {
            assertTrue(shadowOf(gatt).isClosed());
        }
    }

    @Test
    public void queueKeepsArrivalOrderAndNeverStalls() {
        TECAndroidBluetooth.Operation first = mBluetooth.new Operation(ADDRESS) {
            @Override
            public void doOp() {
            }
        };
        TECAndroidBluetooth.Operation second = mBluetooth.new Operation(ADDRESS) {
            @Override
            public void doOp() {
            }
        };
        // An operation created earlier compares lower than one created later.
        assertTrue(first.compareTo(second) < 0 && second.compareTo(first) > 0);

        // A disconnect with no connection registered does not hold the queue for its timeout.
        mBluetooth.disconnect(ADDRESS, 0);
        awaitNext(null);
        Object disconnect = currentOp();
        // After setFZ the queue must move past the disconnect within 1 s.
        mBluetooth.setFZ(ADDRESS);
        assertTrue(Host.runUntil(() -> currentOp() != disconnect, 1000));
    }

    @Test
    public void remoteDisconnectForgetsTheConnection() {
        mBluetooth.setFZ(ADDRESS);
        // The test waits for the queue to take its first operation, started by setFZ, before
        // registering the connection.
        awaitNext(null);
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(mDevice);
        connections().add(ADDRESS, gatt);
        // A disconnect with status 19 for a registered client removes it from the table and closes
        // it.
        mBluetooth.onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED);
        assertNull(connections().get(ADDRESS));
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void scanStopsWhileBluetoothIsOff() throws Exception {
        shadowOf(mManager.getAdapter()).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(mManager.getAdapter()).setBleScanAlwaysAvailable(false);
        // With the adapter off and scanning not always available, startScan is given 300 ms;
        // stopScan then runs on its own thread so a hang shows as a live thread after 3 s instead
        // of blocking the test.
        mBluetooth.startScan();
        Host.run(300);
        Thread stop = new Thread(mBluetooth::stopScan);
        stop.start();
        stop.join(3000);
        assertFalse(stop.isAlive());
    }
}
