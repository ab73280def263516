package com.nortaro.sds.platform.instrument2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Decides whether an instrument type ID is legacy, using a comma-separated list from a class-path
 * properties file.
 */
public class LegacyInstrumentFilter implements ILegacyInstrumentFilter{

	/**
	 * Resource name
	 */
	public static final String RESOURCE_NAME = "legacy-instruments.properties";
	
	/**
	 * Key for the list of legacy instruments
	 */
	public static final String KEY_LEGACY_INSTRUMENTS = "legacy-instruments";
	
	/**
	 * Created when the class is first loaded. A failure to read the resource aborts class
	 * initialization.
	 */
	public static final LegacyInstrumentFilter INSTANCE = new LegacyInstrumentFilter();
	
	private Set<String> mLegacyInstrumentTypes = new HashSet<String>();
	
	/**
	 * Tests for a legacy instrument type id
	 * 
	 * @param instrumentTypeID
	 * @return true if the type id is in the legacy list
	 */
	public boolean isLegacy(String instrumentTypeID) {
			// The match is exact and case-sensitive against the trimmed entries.
			return mLegacyInstrumentTypes.contains(instrumentTypeID);
	}

	/**
	 * Creates a new <code>LegacyInstrumentFilter</code> instance and loads the legacy list.
	 */
	private LegacyInstrumentFilter() {
		init();
	}
	
	/**
	 * Initializes the "known legacy instruments" list
	 */
	private void init() {
		Properties prop = new Properties();
	
		// The resource is resolved through this class's own class loader.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(RESOURCE_NAME)) {
			prop.load(in);
		}catch (IOException e) {
			throw new RuntimeException("Could not load '" + RESOURCE_NAME + "': " + e.getMessage(), e);
		}
		
		// A missing key is treated as an empty list.
		String csvInstrumentList = prop.getProperty(KEY_LEGACY_INSTRUMENTS, "");
		
		mLegacyInstrumentTypes.addAll(createInstrumentSet(csvInstrumentList));
	}
	
	/**
	 * 
	 * @param csvList A Comma separated list of instruments
	 * @return <code>Set<String></code> containing all the Object Strings
	 */
	private Set<String> createInstrumentSet(String csvList) {
		String[] parts = null;
		
		Set<String> results = new HashSet<String>();
		
		// Entries are trimmed, and duplicates collapse in the set. For example, "A, B ,A" gives
		// {"A","B"}.
		parts = csvList.split(",");

		for(String instrument: parts) {
			results.add(instrument.trim());
		}
				
		return results;
	}
	
}
