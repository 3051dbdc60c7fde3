/*
 * Entry point that loads the tecsdk-jni native library when the class initializes and holds the
 * one shared model proxy. Callers must call setTECSDKModelBehavior first. Both getters then return
 * that same proxy object, seen through its TECSDKModel or TECSDKModelExecuter interface, and each
 * throws IllegalStateException until the proxy exists. If loading fails, the RuntimeException
 * aborts class initialization.
 */
package com.draletor.tecsdk;

public class TECSDK {
	
	static {
        try {
            System.loadLibrary("tecsdk-jni");
        } catch (Throwable ex) {
        	System.out.println("System.loadLibrary tecsdk-jni failed: " + ex);
			throw new RuntimeException("Unable to load library");
        }
    }
	
	public enum ModelBehavior {
		ITEC700(0);
		
		private int numVal;
		
		ModelBehavior(int numVal) {
	        this.numVal = numVal;
	    }

	    public int getNumVal() {
	        return numVal;
	    }
		
	}
	
	private static TECSDKModelProxy s_tecsdkModelProxy;
	
	public static void setTECSDKModelBehavior(ModelBehavior modelBehavior) {
		
		if (modelBehavior == ModelBehavior.ITEC700) {
			
			setTECSDKModelBehaviorNative(modelBehavior.getNumVal());
			// Each call with ITEC700 passes 0 to the native side and then replaces any earlier
			// proxy with a new one.
			s_tecsdkModelProxy = new TECSDKModelProxy();
		}
	}

	public static TECSDKModel getTECSDKModel() {
		TECSDKModelProxy proxy = s_tecsdkModelProxy;
		if (proxy == null)
			throw new IllegalStateException("setTECSDKModelBehavior needs to be called first");
		return proxy;
	}

	public static TECSDKModelExecuter getTECSDKModelExecuter() {
		TECSDKModelProxy proxy = s_tecsdkModelProxy;
		if (proxy == null)
			throw new IllegalStateException("setTECSDKModelBehavior needs to be called first");
		return proxy;
	}

	private static native void setTECSDKModelBehaviorNative(int numVal);
}
