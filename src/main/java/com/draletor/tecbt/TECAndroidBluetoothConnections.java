package com.draletor.tecbt;

import android.bluetooth.BluetoothGatt;

import java.util.HashMap;
import java.util.Map;

/**
 * Connections manager class that allows obtaining connections by server ID
 * or by GATT, and removing by server ID
 */
public class TECAndroidBluetoothConnections {

    /**
     * Both maps index the same connection objects and are always updated together. Every method
     * synchronizes on this, so callers never see one map changed without the other.
     */
    private Map<String, TECAndroidBluetoothConnection> m_string_to_connections = new HashMap<>();
    private Map<BluetoothGatt, TECAndroidBluetoothConnection> m_gatt_to_connections = new HashMap<>();

    /**
     * Get a connection by ServerID
     * @param serverID String serverID to query
     * @return the connection linked to the serverID
     */
    public synchronized TECAndroidBluetoothConnection get(String serverID) {
        return m_string_to_connections.get(serverID);
    }

    /**
     * Get a connection by GATT
     * @param gatt BluetoothGatt instance to query
     * @return the connection linked to the BluetoothGatt instance
     */
    public synchronized TECAndroidBluetoothConnection get(BluetoothGatt gatt) {
        return m_gatt_to_connections.get(gatt);
    }

    /**
     * Add a new bluetooth connection to the connection manager
     * @param serverID server ID of the new connection
     * @param gatt corresponding BluetoothGatt
     */
    public synchronized void add(String serverID, BluetoothGatt gatt) {
        TECAndroidBluetoothConnection connection = new TECAndroidBluetoothConnection(serverID, gatt);

        m_string_to_connections.put(serverID, connection);
        m_gatt_to_connections.put(gatt, connection);
    }

    /**
     * Remove a connection from the connection manager
     * @param serverID id of the connection to be removed
     */
    public synchronized void remove(String serverID) {
        // The serverID must already be registered, because get() returns null otherwise and this
        // dereference throws. The gatt key is read before either entry is removed.
        BluetoothGatt gatt = this.get(serverID).getGatt();
        m_gatt_to_connections.remove(gatt);
        m_string_to_connections.remove(serverID);
    }
}
