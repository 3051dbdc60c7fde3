/*
 * Empty interface used as the type of events handed to TECSDKEventListener.
 */
package com.draletor.tecsdk;

public interface TECSDKEvent {
}
