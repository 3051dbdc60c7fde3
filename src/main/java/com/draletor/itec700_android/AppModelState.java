/*
 * Keeps per-device overrides for channel A text, channel B text and fan speed, each in its own map
 * keyed by device id, and returns the superclass value whenever no override is stored.
 */
package com.draletor.itec700_android;

import com.draletor.tecsdk.TECSDKModelState;

import java.util.HashMap;
import java.util.Map;

/**
 * This application model state subclass will store the most recently used gauge settings.
 * If not set, the super class default is used instead.
 */
public class AppModelState extends TECSDKModelState {

    private Map<String, String> mChannelAText = new HashMap<>();
    private Map<String, String> mChannelBText = new HashMap<>();
    private Map<String, String> mFanSpeed = new HashMap<>();

    public AppModelState(String name) {
        super(name);
    }

    @Override
    public String getChannelAText(String deviceId) {
        final  String val = mChannelAText.get(deviceId);
        // A later set for the same device replaces the earlier value. For example, after
        // setChannelAText("d1", "x"), getChannelAText("d1") returns "x" while
        // getChannelAText("d2") falls back to the superclass. Storing null also falls back,
        // because HashMap.get then returns null.
        return (null == val) ? super.getChannelAText(deviceId) : val;
    }

    public void setChannelAText(String deviceId, String value) {
        mChannelAText.put(deviceId, value);
    }

    @Override
    public String getChannelBText(String deviceId) {
        final String val = mChannelBText.get(deviceId);
        return (null == val) ? super.getChannelBText(deviceId) : val;
    }

    public void setChannelBText(String deviceId, String value) {
        mChannelBText.put(deviceId, value);
    }

    @Override
    public String getFanSpeed(String deviceId) {
        final String val = mFanSpeed.get(deviceId);
        return (null == val) ? super.getFanSpeed(deviceId) : val;
    }

    public void setFanSpeed(String deviceId, String value) {
        mFanSpeed.put(deviceId, value);
    }
}
