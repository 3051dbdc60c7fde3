package com.draletor.tecsdk;

/**
 * Provides control over the model which is generally used across the
 * application lifecycle.
 */
public interface TECSDKModel {

	/**
	 * Hook method to be called when the application resume
	 */
	public void applicationDidBecomeActive();
	
	/**
	 * Hook method to be called when the application pause
	 */
	public void applicationWillResignActive();
	
	/**
	 * Sets a listener which receives events as they are emitted by the model.
	 * Must be set before start is called.
	 * 
	 * @param tecsdkEventListener
	 */
	void subscribe(TECSDKEventListener tecsdkEventListener);
	
	/**
	 * Starts the model engine. A listener must be subscribed first.
	 */
	void start();
	
	/**
	 * Stops the model engine and drops the subscribed listener.
	 */
	void stop();
	
	/**
	 * @return true if the model is running. 
	 */
	boolean isRunning();
	
	/**
	 * Executes the specified command.
	 * <p/>
	 * Methods which are part of the TECSDKModelExecuter interface provide a
	 * convenient way to issue commands.
	 * 
	 * @param command
	 */
	void execute(TECSDKCommand command);
}
