/*
 * String constants for task types. The *6700 fields hold short codes and the rest hold display
 * names. Only some match by meaning: NAC and NPC have no display name, and IPC+ and IPC have no
 * short code. NTC is the same text in both sets.
 */
package com.nortaro.sds.global;

// Task code names; the *6700 constants hold the short code forms.
public class TaskCode {
	
	public static final String UNKNOWN6700 = "UNKN";
	public static final String STANDARD6700 = "STND";
	public static final String NTC6700 = "NTC";
	public static final String NAC6700 = "NAC";
	public static final String NPC6700 = "NPC";
	public static final String TARGET6700 = "TARG";
	public static final String ENDOCTRL6700 = "ENDO";

	public static final String UNKNOWN = "Unknown";
	public static final String STANDARD = "Standard";
	public static final String NTC = "NTC";
	public static final String IPCREF = "IPC+";
	public static final String IPC = "IPC";
	public static final String TARGET = "Target";
	public static final String ENDOCTRL = "Endogenous Control";
}
