package com.draletor.tecbt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

/**
 * Bluetooth connection abstraction class for easier management of BT connections
 */
public class TECAndroidBluetoothConnection {

    private String m_serverID;
    private BluetoothGatt m_gatt;

    /**
     * Create a new Bluetooth Connection wrapping a GATT instance.
     *
     * @param serverID the Server ID of this connection
     * @param gatt the GATT instance that facilitates the Bluetooth connection
     */
    public TECAndroidBluetoothConnection(String serverID, BluetoothGatt gatt) {
        this.m_serverID = serverID;
        this.m_gatt = gatt;
    }

    /**
     * Return a string representation of the GATT instance
     *
     * @return String representation of the GATT instance
     */
    @Override
    public String toString() {
        return "m_gatt=" + m_gatt.toString();
    }

    /**
     * Get the Server ID associated with this connection
     *
     * @return the Server ID
     */
    public String getServerID() {
        return m_serverID;
    }

    /**
     * Get the GATT corresponding to this Bluetooth connection
     *
     * @return the GATT instance
     */
    public BluetoothGatt getGatt() {
        return m_gatt;
    }

    public boolean isConnected() {
        // BluetoothGatt does not answer this query; the manager does.
        return TECAndroidBluetooth.sBluetoothManager.getConnectionState(m_gatt.getDevice(), BluetoothProfile.GATT)
                == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Returns false rather than throwing when the service is absent. A malformed UUID string still
     * throws IllegalArgumentException.
     */
    public boolean containsService(String uuid) {
        BluetoothGattService bleService = m_gatt.getService(UUID.fromString(uuid));
        return bleService != null;
    }

    /**
     * Never returns null: a missing service or characteristic throws RuntimeException through
     * rassert. getService yields null until the remote device's services have been discovered.
     */
    public BluetoothGattCharacteristic getBluetoothGattCharacteristic(String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = m_gatt.getService(UUID.fromString(serviceUuid));
        TECUtils.rassert(service != null, "BluetoothGattService is null");
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(UUID.fromString(characteristicUuid));
        TECUtils.rassert(characteristic != null, "BluetoothGattCharacteristic is null");
        return characteristic;
    }

    /**
     * Same contract as getBluetoothGattCharacteristic, so a missing service or characteristic
     * fails there before the descriptor is looked up.
     */
    public BluetoothGattDescriptor getDescriptor(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(serviceUuid, characteristicUuid);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
        TECUtils.rassert(descriptor != null, "BluetoothGattDescriptor is null");
        return descriptor;
    }
}
