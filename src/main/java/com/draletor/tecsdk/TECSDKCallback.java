/*
 * Single-method interface through which a command hands back its TECSDKResult.
 */
package com.draletor.tecsdk;

public interface TECSDKCallback {
	
	void onResult(TECSDKResult result);	
}
