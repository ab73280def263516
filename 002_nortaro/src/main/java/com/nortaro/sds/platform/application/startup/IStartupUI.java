package com.nortaro.sds.platform.application.startup;

/**
 * Implementations display startup progress and ask the user startup questions.
 */
public interface IStartupUI
{
	/**
	 * Gets the user input. 
	 * 
	 * @param key The input key.
	 * 
	 * @return The user input.
	 */
	Object getUserInput(String key);
	
	/** 
	 * Gets the user input. 
	 * 
	 * @param key The input key.
	 * @param arg The argument.
	 * 
	 * @return The user input.
	 */
	Object getUserInput(String key, Object arg);
	
	/**
	 * Same as the two-argument form, for states that need no extra argument.
	 */
	void setState(StartupState state);
	
	/**
	 * Sets the application state UI. The show procedure may wait for user input.
	 * 
	 * @param state The state key.
	 * @param extraInfo The extra argument needed to show the current state, or {@code null} if
	 * none is needed.
	 */
	void setState(StartupState state, Object extraInfo);
	
	/** 
	 * Returns the current state of this UI. 
	 * 
	 * @return The current state. 
	 */
	StartupState getState();
}
