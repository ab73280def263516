package com.nortaro.sds.platform.instrument2.service;

import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Manages InstrumentConfig objects through a persistent backing store
 */
public class PrefsInstrumentProfileManager implements
		IInstrumentProfileManager {
	/**
	 * Profiles live in the system node instrument/profiles. The default serial and default type
	 * live one level up, in the instrument node, so they never appear among profile keys.
	 */
	private static final String PREFS_NODE = "instrument"; //$NON-NLS-1$
	private static final String PREFS_NODE2 = "profiles"; //$NON-NLS-1$

	private final static String REGEX_DOT = "\\."; //$NON-NLS-1$

	private static final Logger LOGGER = Logger.getLogger(PrefsInstrumentProfileManager.class);

	/**
	 * Traverse over all preferences in an instrument subtree
	 */
	private Preferences mPrefs;

	/**
	 * Static and shared by every instance; it is the parent of mPrefs.
	 */
	private static Preferences systemPreferences = Preferences.systemRoot().node(PREFS_NODE); //$NON-NLS-1$

	/**
	 * A new List of InstrumentConfig object is built when the getAllInstrumentProfiles(),
	 * getInstrumentProfile() or getDefaultInstrumentProfile() methods are first invoked.
	 * This is done by traversing over all of the the preference values. The returned
	 * array list is the direct reference to a List held internally by this class.
	 * All manipulation of the array however, should be done by way of the add(),
	 * remove(), etc. methods of this class.
	 */
	private volatile List<InstrumentProfile> mInstrumentConfigs;

	/**
	 * This is set to be the default InstrumentConfig at initialization via
	 * the getAllInstrumentProfiles(), getInstrumentProfile() or
	 * getDefaultInstrumentProfile() methods.
	 */
	private InstrumentProfile mDefaultInstrumentConfig;

	/**
	 * In order to return an InstrumentConfig based on a particular id, a HashMap
	 * linking the two had to be introduced since the underlying mInstrumentConfigs
	 * is a List.
	 */
	private HashMap<String, InstrumentProfile> mID2Config = new HashMap<String, InstrumentProfile>();

	/**
	 * The default id is written to the preferences using this key.
	 */
	private static final String DEFAULT_ID_KEY = "default-profile-id"; //$NON-NLS-1$
	
	private static final String DEFAULT_INSTRUMENT_SERIAL_KEY = "default-instrument-serial"; //$NON-NLS-1$
	private static final String DEFAULT_INSTRUMENT_TYPE_KEY = "default-instrument-type"; //$NON-NLS-1$
	
	/**
	 * Runs when the class loads: it builds an application context and asks it for the registered
	 * instrument types.
	 */
	private static InstrumentType[] sInstrumentTypes = ((IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager")).getRegisteredInstrumentTypes();
	
	/**
	 * Falls back to the first registered type, or an empty ID when no types are registered.
	 */
	private static final String INSTRUMENT_TYPE_DEFAULT = (sInstrumentTypes == null || sInstrumentTypes.length == 0 ? "" : sInstrumentTypes[0].getID());

	private String mDefaultID;
	
	/**
	 * Keys of this backing store that are global rather than instrument
	 * specific.
	 */
	private static HashSet<String> mGlobalKeys = new HashSet<String>();
	static {
		mGlobalKeys.add("id.all"); //$NON-NLS-1$
		mGlobalKeys.add("id.default"); //$NON-NLS-1$
	}

	/**
	 * Create a new BackingStore object through the system preferences.
	 */
	public PrefsInstrumentProfileManager() {
		mPrefs = Preferences.systemRoot().node(PREFS_NODE).node(PREFS_NODE2);
	}

	/**
	 * @see IInstrumentProfileManager
	 */
	@Override
	public List<InstrumentProfile> getAllInstrumentProfiles() {
		// A failed build leaves the list null, so the next call retries the build.
		if (mInstrumentConfigs == null) {
			try {
				buildInstrumentConfigs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		List<InstrumentProfile> configs = mInstrumentConfigs;
		return configs != null ? configs : new ArrayList<InstrumentProfile>();
	}
	
	/**
	 * @see IInstrumentProfileManager
	 */
	@Override
	public InstrumentProfile getInstrumentProfile(String instrumentID) {
		if (mInstrumentConfigs == null) {
			try {
				buildInstrumentConfigs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returns null for an unknown id.
		return mID2Config.get(instrumentID);
	}

	/**
	 * @see IInstrumentProfileManager
	 */
	@Override
	public boolean addInstrumentProfile(InstrumentProfile config) {
		if (config == null) {
			return false;
		}

		String id = config.getInstrumentID();

		// Keys take the form <id>.<property>, for example id123.name and id123.hostname.
		// buildInstrumentConfigs splits them back on the first dot.
		mPrefs.put(id + "." + "name", config.getInstrumentName()); //$NON-NLS-1$ //$NON-NLS-2$
		mPrefs.put(id + "." + "hostname", config.getInstrumentHostName()); //$NON-NLS-1$ //$NON-NLS-2$

		// On a failed flush the cache is left untouched and the caller gets false.
		if (flushPreferences() == false) {
			return false;
		}

		// The cache is updated only if it has been built; otherwise the next build reads the new
		// keys from the preferences.
		if (mInstrumentConfigs != null) {
			// A clone is cached, not the caller's instance.
			InstrumentProfile newProfile = (InstrumentProfile)config.clone();
			
			int index = mInstrumentConfigs.indexOf(config);
			// Replacing at the same index keeps the list order unchanged.
			if (index == -1) { // not there
				mInstrumentConfigs.add(newProfile);
				mID2Config.put(newProfile.getInstrumentID(), newProfile);
			} else { // there already. Replace it
				mInstrumentConfigs.remove(config);
				mInstrumentConfigs.add(index, newProfile);
				mID2Config.put(newProfile.getInstrumentID(), newProfile);
			}
		}

		return true;
	}

	/**
	 * @see IInstrumentProfileManager
	 */
	@Override
	public boolean removeInstrumentProfile(InstrumentProfile config) {
		if (config == null) {
			return false;
		}

		String id = config.getInstrumentID();

		// Both keys written by addInstrumentProfile must be removed, or the next build would
		// recreate the profile from the leftover key.
		mPrefs.remove(id + "." + "name"); //$NON-NLS-1$ //$NON-NLS-2$
		mPrefs.remove(id + "." + "hostname"); //$NON-NLS-1$ //$NON-NLS-2$
		String storedDefaultID = mPrefs.get(DEFAULT_ID_KEY, null);
		if (storedDefaultID != null && storedDefaultID.equals(id)) {
			mPrefs.remove(DEFAULT_ID_KEY);
		}

		if (flushPreferences() == false) {
			return false;
		}

		if (mInstrumentConfigs != null) {
			mInstrumentConfigs.remove(config);
			mID2Config.remove(config.getInstrumentID());
		}

		if (config.equals(mDefaultInstrumentConfig)) {
			mDefaultID = null;
			mDefaultInstrumentConfig = mInstrumentConfigs != null && mInstrumentConfigs.size() > 0 ? mInstrumentConfigs.get(0) : new InstrumentProfile();
		}

		return true;
	}

	/**
	 * @see IInstrumentProfileManager
	 */
	@Override
	public InstrumentProfile getDefaultInstrumentProfile() {
		if (mInstrumentConfigs == null)	{
			try {
				buildInstrumentConfigs();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}

		return mDefaultInstrumentConfig;
	}
	
	/**
	 * @see IInstrumentProfileManager
	 */
	@Override
	public void setDefaultInstrumentProfile(
			InstrumentProfile defaultInstrumentConfig) {
		if (defaultInstrumentConfig == null) {
			return;
		}

		// Stored on the same node as the profile keys; processedAsNonProfile keeps it from being
		// read as a profile.
		mPrefs.put(DEFAULT_ID_KEY, defaultInstrumentConfig.getInstrumentID());

		if (flushPreferences() == false) {
			return;
		}

		if (mInstrumentConfigs != null && mInstrumentConfigs.contains(defaultInstrumentConfig) == false) {
			if (addInstrumentProfile(defaultInstrumentConfig) == false) {
				return;
			}
		}

		mDefaultInstrumentConfig = defaultInstrumentConfig;
	}

	/**
	 * This method updates the internal data structure of the BackingStore,
	 * associating the values found in the underlying java.util.Preferences
	 * object with an InstrumentConfig object.
	 * @throws BackingStoreException if the preference keys can't be read
	 *
	 */
	private void buildInstrumentConfigs() throws BackingStoreException {

        // Assure this operation is single-threaded so that two views don't double
        // fill configs
        synchronized (this) {
            if (mInstrumentConfigs != null) {
                return;
            }
            // The list is rebuilt, but mID2Config is not cleared, so profiles already in the map
            // are reused and filled in.
            List<InstrumentProfile> configs = new ArrayList<InstrumentProfile>();

            // Step through all of the keys.

            String[] keys = mPrefs.keys();
            for (String s : keys) {

                // Certain global values may be stored in the preferences for the
                // keys on this node.  Assure they are only handled as appropriate
                // so that they are ignored by the editor views.
                if (processedAsNonProfile(s)) {
                    continue;
                }

                // e.g. id123.name

                String[] keyParts = s.split(REGEX_DOT, 2);
                if (keyParts.length < 2) {
                    continue;
                }

                // Splits with a limit of 2, so "id123.name" gives ["id123", "name"] and "a.b.c"
                // gives ["a", "b.c"].
                String id = keyParts[0];
                InstrumentProfile config = mID2Config.get(id);
                if (config == null) {
                    config = new InstrumentProfile();
                    config.setInstrumentID(id);
                    mID2Config.put(id, config);
                }

                // The fallback is returned only if the key is gone by the time it is read.
                String value = mPrefs.get(s, "default value"); //$NON-NLS-1$
                config.setInstrumentProp(keyParts[1], value);
            }

            // The order comes from HashMap iteration, so the "first" profile chosen below is not
            // the order in which profiles were added.
            configs.addAll(mID2Config.values());

            // mDefaultID is set by processedAsNonProfile in the loop above, so this check must
            // come after the loop. Every branch leaves a non-null default.
            if (mDefaultID == null) {
                // If no default profile is specified, ensure that a default profile
                // still exists.  Use the first one if it exists, otherwise create a 
                // default one.
                mDefaultInstrumentConfig = configs.size() > 0 ? configs.get(0) : new InstrumentProfile();
            }
            else {
                mDefaultInstrumentConfig = mID2Config.get(mDefaultID);

                // If for some reason we failed to find this default, load the
                // first one from the collected set.
                if (mDefaultInstrumentConfig == null) {
                    mDefaultInstrumentConfig = configs.size() > 0 ? configs.get(0) : new InstrumentProfile();
                }
            }
            mInstrumentConfigs = configs;
        }
	}

	/**
	 * The specified key is checked against the keys specifically as
	 * to have no relation to an InstrumentConfig object.  If it doesn't
	 * pass, it returns false.  If it does pass, its globally relevant
	 * data is retrieved and stored directly in this object. It returns true.
	 * @param key Preference key to check
	 * @return <code>true</code> if the key was handled as a non-profile key
	 */
	private boolean processedAsNonProfile(String key) {
		// Returns true only for the default-id key with a non-empty value. That value is saved as
		// a side effect.
		boolean rtn = false;
		
		// The default profile id is stored under its own key; remember it
		// only if it has been assigned a value.
		if (DEFAULT_ID_KEY.equals(key)) {
			String value = mPrefs.get(key,""); //$NON-NLS-1$
			if (value == null || value.equals("")) { //$NON-NLS-1$
				// Nothing to do. Allow it to drop to return false
			} else {
				mDefaultID = value;
				rtn = true;
			}
		} 
		
		return rtn;
	}

	/**
	 * Flushes the preferences object associated with this backing store.
	 * @return <code>true</code> on success
	 */
	private boolean flushPreferences() {
		try {
			// Pushes the pending put and remove calls to the backing store.
			mPrefs.flush();
		} catch (BackingStoreException e) {
	        LOGGER.error("error saving instrument config."); //$NON-NLS-1$
	        return false;
		}
		
		return true;
	}

	/**
	 * @see IInstrumentProfileManager#setDefaultInstrumentSerialNumber(String)
	 */
	@Override
    public void setDefaultInstrumentSerialNumber(String serialNumber) {
		// Preferences.put throws NullPointerException for a null serial number. A failed flush is
		// only printed; the caller is not told.
		systemPreferences.put(DEFAULT_INSTRUMENT_SERIAL_KEY, serialNumber);
		
		try {
			systemPreferences.flush();
		} catch (BackingStoreException backingStoreException) {
			backingStoreException.printStackTrace();
		}
    }

	/**
	 * @see IInstrumentProfileManager#getDefaultInstrumentSerialNumber()
	 */
	@Override
    public String getDefaultInstrumentSerialNumber() {
	    // Returns "default" until a serial number has been set.
	    return systemPreferences.get(DEFAULT_INSTRUMENT_SERIAL_KEY, "default");
    }
	
	/**
	 * @see IInstrumentProfileManager#getDefaultInstrumentType()
	 */
	@Override
    public String getDefaultInstrumentType() {
	    // Nothing in this class writes this key, so the value comes either from the store or from
	    // INSTRUMENT_TYPE_DEFAULT.
	    return systemPreferences.get(DEFAULT_INSTRUMENT_TYPE_KEY, INSTRUMENT_TYPE_DEFAULT);
    }
}
