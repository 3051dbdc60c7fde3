/*
 * Exposes one native static method that turns logging session settings into a command string.
 * TECSDKModelProxy.startLogSession sends that string as the value of its startLogSession command.
 */
package com.draletor.tecsdk;

public class LoggingSessionInfo {

    public static native String getCommandString(int nmin,
                                                 String datetime,
                                                 int nsec,
                                                 boolean circular,
                                                 String notes,
                                                 boolean recordSession,
                                                 String type);
}
