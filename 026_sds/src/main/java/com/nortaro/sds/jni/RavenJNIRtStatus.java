package com.nortaro.sds.jni;

/**
 * This class represents the data available when using the ravenGetStatus JNI method
 */
public final class RavenJNIRtStatus {
	/**
	 * Every status value, including temperatures and times, is held as a string.
	 */
	public String Status;

	public String CycleStage;

	public String CycleState;

	public String CycleStep;

	public String CycleRep;

	public String CycleTime;

	public String TimeRemaining;

	public String TempCover;

	public String TempBlock;

	public String TempSample;

	public String TempAmbient;

	public String TempCCD;

	public String TempPCB;
}
