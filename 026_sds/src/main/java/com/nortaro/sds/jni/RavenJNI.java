/*
 * Declares the native entry points of the instrument control library and loads that library once
 * per JVM, checking its version before the first instance is returned. The constructor reads the
 * directory from PropertyLoader under "instrument.dll.dir" and the file name from the "instrument"
 * property file under "instDllName", joins them and calls System.load. It then asks the loaded
 * library for its own version and splits the returned description at its last dot. The part before
 * the dot must match LIBRARY_VERSION_MAJOR_STR and the number after it must lie between the minor
 * bounds, or UnsatisfiedLinkError is thrown.
 */
package com.nortaro.sds.jni;

import com.nortaro.sds.tools.PropertyLoader;

import java.io.File;
import java.util.Properties;

/**
 * This class is a set of native/JNI methods for the instrument control DLL.
 * 
 * Many of the methods return RavenJNIResult objects describing the outcome of the call.
 */
public final class RavenJNI {
	
	public static final String RAVEN_CTL_DLL_NAME = "RavenCtl.dll";
	
	public static final String LIBRARY_VERSION_MAJOR_STR = "2.0.2";
	public static final int LIBRARY_VERSION_MINOR_MINIMUM = 31;
	/**
	 * A parsed int can never exceed Integer.MAX_VALUE, so the upper-bound check below never throws
	 * and only the minimum limits the minor version.
	 */
	public static final int LIBRARY_VERSION_MINOR_MAXIMUM = Integer.MAX_VALUE;
	
	public static final String LIBRARY_NAME = "lib/RavenCtl";
	
	public static final int DEBUG_MSG   = 0;
	public static final int INFO_MSG    = 1;
	public static final int WARNING_MSG = 2;
	public static final int ERROR_MSG   = 3;
	
	public native RavenJNIResult getCalibrationDataSize(int dataType);

	public native RavenJNIResult setDwellTime(String dwellTime);
	
	public native RavenJNIResult getDwellTime();	
	
	public native RavenJNIResult getEventLogErrors(); 

	public native RavenJNIResult getEventLogWarnings(); 

	public native int getNumberRemainingDownloadPackets();

	public native RavenJNIResult getPlateReadStatus();

	public native RavenJNIResult getRavenAPIDLLVersion();

	public native int getRavenCodeType();

	public native RavenJNIResult getRavenCtlDLLVersion();

	public native RavenJNIResult getRavenDownloadFirmwareVersion();

	public native RavenJNIResult setRavenSerialNumber(int serialNumber);
	
	public native int getRavenSerialNumber();
	
	public native RavenJNIResult getRavenSerialNumberString();

	public native RavenJNIResult GetErrorMsg(int code);	

	public native RavenJNIResult closeLogFile();
	
	public native RavenJNIResult dequeuePlate(String plateId);
	
	public native RavenJNIResult downloadRaven9700Firmware(String firmwareFile);

	public native RavenJNIResult downloadRavenFirmware(String firmwareFile);
	
	public native RavenJNIResult enqueuePlate(String plateId);

	public native RavenJNIResult get9700FirmwareVersion();

	public native int get9700MgrState();

	public native RavenJNIResult init7900EventLog();

	public native RavenJNIResult initializeInstrument(int instId);

	public native RavenJNIResult loadCalibrationData(int dataType, byte buffer[]);

	public native RavenJNIResult ravenAbortRun();

	public native RavenJNIResult ravenCloseRavenCommPort();

	public native RavenJNIResult ravenCloseRavenDebugConsole();

	public native RavenJNIResult ravenGetStatus(RavenJNIRtStatus rtStatus);

	public native RavenJNIResult ravenLoadPlate();
	
	public native RavenJNIResult ravenOpenOrClosePlate();
	
	public native RavenJNIResult ravenOpenRavenCommPort();
	
	public native RavenJNIResult ravenOpenRavenDebugConsole();
	
	public native RavenJNIResult ravenStartSingleRun(String runFile);
	
	public native RavenJNIResult ravenUnloadPlate();

	public native RavenJNIResult saveCalibrationData(int dataType, byte buffer[], boolean save);
	
	public native RavenJNIResult validate9700Firmware(String firmwareFile);
	
	public native RavenJNIResult validateRavenFirmware(String firmwareFile);

	public native RavenJNIResult validateSetupFile(String setupFile);
	
	public native RavenJNIResult writetoInstrumentLog(int level, String text);

	public native RavenJNIResult stopRun();
	
	/**
	 * Static, so it is shared by every instance. It is set only after all version checks pass,
	 * which means a failed construction leaves it false and the next one repeats the load and
	 * checks.
	 */
	private static boolean mDLLLoaded = false; 

	private static final String DLL_DIR_KEY = "instrument.dll.dir";
	
	private static final String DLL_NAME_KEY = "instDllName";
	
	private static final String INSTRUMENT_CONFIG_FILE_KEY = "instrument";
	
	public RavenJNI() {		
		if (!mDLLLoaded) {			
			String rootpath = PropertyLoader.getAbsFilePath(DLL_DIR_KEY);
			Properties props = PropertyLoader.loadPropertyFile(INSTRUMENT_CONFIG_FILE_KEY);
			// The file name comes from the property file, not from RAVEN_CTL_DLL_NAME.
			String dllName = props.getProperty(DLL_NAME_KEY);
			String path = new StringBuffer().append(rootpath).append(File.separator).append(dllName).toString();
			System.load(path);				
			// check the loaded dll
			RavenJNIResult res = getRavenCtlDLLVersion();
			if (!res.isSuccess()) {
				throw new UnsatisfiedLinkError("DLL version could not be loaded");
			}				 
			String v = res.getDescription();
			// check the dll version
			int lastDotIdx = v.lastIndexOf('.');
			String majorStr = v.substring(0, lastDotIdx);
			String minorStr = v.substring(lastDotIdx+1,v.length());
			int minor = 0;
			try {
				minor = Integer.parseInt(minorStr);
			} catch (NumberFormatException nfe) {
				throw new UnsatisfiedLinkError("DLL version error [minor version is not a number]");
			}
			if (!LIBRARY_VERSION_MAJOR_STR.equals(majorStr)) {
				throw new UnsatisfiedLinkError(
					new StringBuffer()
						.append("DLL major version mismatch [expecting=")
						.append(LIBRARY_VERSION_MAJOR_STR)
						.append(" got=")
						.append(majorStr)
						.append("]")
						.toString());
			}
			if (minor < LIBRARY_VERSION_MINOR_MINIMUM) {
				throw new UnsatisfiedLinkError(
					new StringBuffer()
						.append("DLL minor version mismatch [expecting at least =")
						.append(LIBRARY_VERSION_MINOR_MINIMUM)
						.append(" got=")
						.append(minor)
						.append("]")
						.toString());
			}
			if (minor > LIBRARY_VERSION_MINOR_MAXIMUM) {
				throw new UnsatisfiedLinkError(
					new StringBuffer()
						.append("DLL minor version mismatch [expecting at most =")
						.append(LIBRARY_VERSION_MINOR_MAXIMUM)
						.append(" got=")
						.append(minor)
						.append("]")
						.toString());				
			}
			// Set last, so only a fully checked library marks the class as loaded.
			mDLLLoaded = true;
		}
	}	
	
	
}
