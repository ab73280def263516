package com.nortaro.sds.platform.log4j;

import org.apache.log4j.Level;

/**
 * The log levels of the platform: log4j's levels plus WORKFLOW, for the steps of the program's
 * jobs, ranked just above INFO. In a log4j configuration it is written
 * WORKFLOW#com.nortaro.sds.platform.log4j.SDSLevel.
 */
public class SDSLevel extends Level {

	private static final long serialVersionUID = 1L;

	public static final int WORKFLOW_INT = INFO_INT + 1000;

	public static final SDSLevel WORKFLOW = new SDSLevel(WORKFLOW_INT, "WORKFLOW", 6);

	protected SDSLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}

	public static Level toLevel(String sArg) {
		return toLevel(sArg, Level.DEBUG);
	}

	public static Level toLevel(String sArg, Level defaultLevel) {
		if (sArg != null && sArg.trim().equalsIgnoreCase(WORKFLOW.toString())) {
			return WORKFLOW;
		}
		return Level.toLevel(sArg, defaultLevel);
	}

	public static Level toLevel(int val, Level defaultLevel) {
		return val == WORKFLOW_INT ? WORKFLOW : Level.toLevel(val, defaultLevel);
	}
}
