/*
 * Receives model events; TECSDKModelProxy calls onEvent while holding its listener lock.
 */
package com.draletor.tecsdk;

public interface TECSDKEventListener {
	
	void onEvent(TECSDKEvent tecsdkEvent);
	
}
