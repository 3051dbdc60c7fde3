/*
 * Abstract base for commands: stores the callback given at construction, and callOnResult passes
 * each result to that callback.
 */
package com.draletor.tecsdk;

public abstract class TECSDKCommand {
	
	protected TECSDKCallback m_tecsdkCallback;
	
	public TECSDKCommand(TECSDKCallback tecsdkCallback) {
		this.m_tecsdkCallback = tecsdkCallback;
	}
	
	public void callOnResult(TECSDKResult result) {
		this.m_tecsdkCallback.onResult(result);
	}
	
	public TECSDKCallback getTECSDKCallback() {
		return this.m_tecsdkCallback;
	}
}
