package com.nortaro.core.presentation.install;

/**
 * Holds installation-wide constants
 */
public class BootStrap
{
	/**
	 * The title of the navigator application
	 */
    public static final String NAVIGATOR_APPLICATION_NAME = "AB Navigator";
}
