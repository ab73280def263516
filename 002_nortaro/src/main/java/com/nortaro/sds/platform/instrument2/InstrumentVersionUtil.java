package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.util.InitFileProperties;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.osgi.framework.Version;

/*
 * Utility Class to help with checking the instrument version in the updates directory to the instrument version
 * on the instrument I.E. the version we might be upgrading to.
 */
public final class InstrumentVersionUtil {
	/**
	 * Path on the instrument's own file system, read through its VFS.
	 */
	private static final String CONFIG_INSTRUMENT_INI = "/config/instrument.ini";
	private static final String INSTRUMENT_VERSION_KEY = "instrument";

	/**
	 * Plain file name, looked up inside the local updates directory.
	 */
	private static final String INSTRUMENT_INI = "instrument.ini";

	private final static Logger LOGGER = Logger.getLogger(InstrumentVersionUtil.class);

	
	// cannot instantiate, make this a static utility class
	private InstrumentVersionUtil() {
	
	}
	
	private static String getUpdateDir() {
		return Application.getInstance().getEnvironment().getUpdatesDir();
	}

	
	/**
	 * @return the instrument version from the updates directory, or null if there is no instrument.ini
	 */
	public static final String getLocalInstrumentVersionString() {
		String instrumentVersion = null;
		
		String dir = getUpdateDir();
		File instrumentIniFile = new File(dir, INSTRUMENT_INI);
		
		if (instrumentIniFile.exists()) {
			InitFileProperties props = new InitFileProperties();
			
			FileInputStream in = null;
			
			try {
				in = new FileInputStream(instrumentIniFile);
				props.loadProperties(in);
				
			} catch (IOException e) {
				// A read failure is only logged. The properties loaded so far are still queried
				// below.
				LOGGER.error(e);

			} finally {
				if (in != null) {
					try {
						// Close failures are ignored because the properties have already been
						// read.
						in.close();
					} catch (IOException e) {}
				}
			}
			
			instrumentVersion = props.getProperty(INSTRUMENT_VERSION_KEY, INSTRUMENT_VERSION_KEY);
		}
		
		return instrumentVersion;
	}

	/**
	 * Connects the default instrument before reading its ini file. Returns null when the read
	 * yields no bytes.
	 */
	public static final String getRemoteInstrumentVersionString() throws InstrumentChangedException {
		// A new application context is built on every call.
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		IInstrument inst = im.getDefaultInstrument();
		// ensure the instrument is connected so we can read the file
		im.connectDefaultInstrument();
	
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(inst);
		byte[] instrumentIniBytes = vfs.readFile(CONFIG_INSTRUMENT_INI);
		
		String instrumentVersion = null;
		
		if (instrumentIniBytes != null) {
			// Decoded with the platform default charset.
			String instrumentIniStr = new String(instrumentIniBytes);
			
			InitFileProperties props = new InitFileProperties();
			try {
				props.loadProperties(instrumentIniStr);
			} catch (IOException e) {
				LOGGER.error(e);
			}
			
			instrumentVersion = props.getProperty(INSTRUMENT_VERSION_KEY, INSTRUMENT_VERSION_KEY);
			
		} 
		

		return instrumentVersion;
	}
	
	/**
	 * A null input returns null. Text that Version rejects is logged and also returns null. For
	 * example, "1.2.3" parses but "1.a" does not.
	 */
	public static final Version createVersion(String versionStr) {
		if (versionStr == null) {
			return null;
		}
		
		Version rtn = null;
		
		try {
			rtn = new Version(versionStr);
		} catch (Exception e) {
			LOGGER.error(e);
		}
		
		return rtn;
	}
}
