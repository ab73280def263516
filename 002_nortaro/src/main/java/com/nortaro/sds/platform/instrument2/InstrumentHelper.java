package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFSManager;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Helper class for Instruments.
 */
public final class InstrumentHelper
{
	private static final String FILTER = "Filter";
	private static final String EXPERT_MODE = "ExpertMode.";

	/**
	 * System-tree preferences are shared by all users of the machine; filter names and expert mode
	 * flags for every instrument type live in this one node.
	 */
	private static Preferences SYSTEM_PREFS = Preferences.systemRoot().node("instrument").node("profiles");

	/**
	 * @param instProf Adds an instrument profile to the system.
	 * @param isDefault If true, set the added instrument profile as the default instrument.
	 */
	public static void setInstrumentProfile(InstrumentProfile instProf, boolean isDefault)
	{
		// With isDefault false this method adds the profile and does not touch the default.
		IInstrumentProfileManager profMan = (IInstrumentProfileManager) SDSApplicationContextFactory.buildContext().getBean("instrumentProfileManager");
		profMan.addInstrumentProfile(instProf);
		if (isDefault)
		{
			profMan.setDefaultInstrumentProfile(instProf);
		}
	}


	/**
	 * @return the default (preferred) instrument for the application.
	 */
	public static IInstrument getDefaultInstrument()
	{
		return getDefaultInstrument(true);
	}

	/**
	 * @return the default (preferred) instrument for the application.
	 * @param attemptToConnectIfNecessary If true, attempt to connect.
	 */
	public static IInstrument getDefaultInstrument(boolean attemptToConnectIfNecessary)
	{
		InstrumentProfile profile = getDefaultInstrumentProfile();
		IInstrument[] knownInstruments = getAllInstruments();
		if (knownInstruments != null)
		{
			for (int i = 0; i < knownInstruments.length; i++)
			{
				String profileType = profile.getInstrumentType();
				String instrumentType = knownInstruments[i].getTypeString();
				if (profileType != null && instrumentType != null && profileType.equals(instrumentType))
				{
				}
				// A known instrument matches the default profile only when both name and host name
				// are equal, case included; the first match wins.
				if (knownInstruments[i].getName().equals(profile.getInstrumentName()) && knownInstruments[i].getHostName().equals(profile.getInstrumentHostName()))
				{
					return knownInstruments[i];
				}
			}
		}

		// No known instrument matched, so the manager is asked for one built from the profile;
		// with attemptToConnectIfNecessary false, null is returned instead.
		if (attemptToConnectIfNecessary)
		{
			IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
			IInstrument inst = im.getInstrument(profile);
			return inst;
		}

		return null;
	}

	/**
	 * @param instrument  If instrument implements IInstrumentVFS, it is returned. Otherwise, an IInstrumentVFS is created.
	 * @return an IInstrumentVFS for the given instrument
	 */
	public static IInstrumentVFS getInstrumentVFS(IInstrument instrument)
	{
		// An instrument that already is a VFS is returned as is; otherwise one is looked up by
		// type string and host name, so the instrument must not be null.
		if (instrument instanceof IInstrumentVFS)
		{
			return (IInstrumentVFS) instrument;
		}

		IInstrumentVFSManager vfsMan = (IInstrumentVFSManager) SDSApplicationContextFactory.buildContext().getBean("IInstrumentVFSManager");
		IInstrumentVFS vfs = vfsMan.getInstrumentVFS(instrument.getTypeString(), instrument.getHostName());
		return vfs;
	}

	/**
	 * @return the instrument type of the default instrument of the application.
	 */
	public static String getDefaultInstrumentType()
	{
		// Uses the connecting overload, so asking for the type may attempt a connection to the
		// default instrument.
		return getDefaultInstrument().getTypeString();
	}

	/**
	 * Returns the default filter names of the given instrument type
	 * @param instrumentTypeString  The instrument type
	 * @return array of names
	 */
	public static String[] getInstrumentFilterNames(String instrumentTypeString)
	{
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType instrumentType = im.getRegisteredInstrumentType(instrumentTypeString);
		if (instrumentType != null)
		{
			return instrumentType.getDefaultFilterNames();
		}
		// An unregistered type yields an empty array rather than null.
		return new String[0];
	}

	/**
	 * Save the filter names for a given instrument type into the system preference
	 * @param instrumentType  The instrument type
	 * @param filterNames  The new filter names to be saved, if null, remove the saved names from system preference,
	 * user would get the default filter names of the instrument type.
	 */
	public static void saveFilterNamesIntoSystemPreference(String instrumentType, String[] filterNames)
	{
		// Key example: type "X" gives "Filter.X".
		String key = FILTER + "." + instrumentType;

		// A null array removes the saved entry, so the next load falls back to the type's default
		// names; an empty array instead saves "" and loads as zero names.
		if (filterNames == null)
		{
			SYSTEM_PREFS.remove(key);

			try
			{
				SYSTEM_PREFS.flush();
			}
			catch (BackingStoreException backingStoreException)
			{
				backingStoreException.printStackTrace();
			}
			return;
		}

		// Names are joined with commas, so a name containing a comma is split on load and empty
		// names are dropped: {"A", "", "B"} is saved as "A,,B" and loads as {"A", "B"}.
		String value = "";
		for (int i = 0; i < filterNames.length; i++)
		{
			if (i > 0)
			{
				value += ",";
			}

			value += filterNames[i];
		}

		SYSTEM_PREFS.put(key, value);
		// A failed flush is only printed; the caller cannot tell whether the value reached the
		// backing store.
		try
		{
			SYSTEM_PREFS.flush();
		}
		catch (BackingStoreException backingStoreException)
		{
			backingStoreException.printStackTrace();
		}
	}

	/**
	 * Load the filter names for a given instrument type from the system preference
	 * @param instrumentType  The instrument type
	 * @return Array of filter names. If there is no saved filter names, get the names from
	 * the default filter names of the instrument type.
	 */
	public static String[] loadFilterNamesFromSystemPreference(String instrumentType)
	{
		String key = FILTER + "." + instrumentType;

		String value = SYSTEM_PREFS.get(key, null);

		if (value != null)
		{
			// StringTokenizer skips empty tokens, so countTokens equals the number of names the
			// loop fills.
			StringTokenizer st = new StringTokenizer(value, ",");
			String[] savedNames = new String[st.countTokens()];

			int index = 0;
			while (st.hasMoreTokens())
			{
				savedNames[index++] = st.nextToken();
			}
			return savedNames;
		}

		// Nothing saved for this type, so the registered defaults are used; an unregistered type
		// gives an empty array.
		return InstrumentHelper.getInstrumentFilterNames(instrumentType);
	}

	/**
	 * Save the expert mode enable state for a given instrument type into the system preference
	 * @param instrumentType  The instrument type
	 * @param enableFlag  True if expert mode is enable while false if expert mode is disable.
	 */
	public static void saveExpertModeOptionIntoSystemPreference(String instrumentType, boolean enableFlag)
	{
		// Key example: type "X" gives "ExpertMode.X"; here the dot is part of the constant, unlike
		// the filter key.
		String key = EXPERT_MODE + instrumentType;

		SYSTEM_PREFS.putBoolean(key, enableFlag);
		try
		{
			SYSTEM_PREFS.flush();
		}
		catch (BackingStoreException backingStoreException)
		{
			backingStoreException.printStackTrace();
		}
	}

	/** Determines if expert mode is saved for a specific instrument type.
	 * @param instrumentType The instrument type (ie, 7000 series). Must not be null.
	 * @return True if expert mode was previously set for the given instrument, false otherwise.
	 */
	public static boolean isExpertModeSavedForInstrument(String instrumentType)
	{
		String key = EXPERT_MODE + instrumentType;
		boolean enabled = SYSTEM_PREFS.getBoolean(key, false);
		// if no value found, default will be returned. Since disabled is default, just return its value.
		return enabled;
	}

	/**
	 * @param instrumentTypeString any valid instrument type string (ie 7000 series)
	 * @return the registered InstrumentType with the given ID, or null if the string is null or no
	 * registered type matches.
	 */
	public static InstrumentType getInstrumentType(String instrumentTypeString)
	{
		// A null string returns before any lookup; otherwise the first registered type whose ID
		// equals it exactly is returned.
		if (instrumentTypeString == null)
		{
			return null;
		}

		IInstrumentManager manager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");

		InstrumentType[] instrumentTypes = manager.getRegisteredInstrumentTypes();

		for (InstrumentType type : instrumentTypes)
		{
			if (instrumentTypeString.equals(type.getID()))
			{
				return type;
			}
		}

		return null;
	}



	/**
	 * @return all of the connected instruments to the current host.
	 */
	public static IInstrument[] getConnectedInstruments()
	{
		IInstrumentManager manager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");

		IInstrument[] instruments = manager.getAllConnectedInstruments();

		return instruments;
	}

	/**
	 * @return all of the locally attached instruments to the current host, whether or not they are connected.
	 */
	public static IInstrument[] getAllInstruments()
	{
		IInstrumentManager manager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");

		IInstrument[] instruments = manager.getAllKnownInstruments();

		return instruments;
	}

	/**
	 * @param instrumentTypeID any valid type string (ie. Engine.ABI_7300_ENGINE_MODEL)
	 * @return true if the given instrument type refers to a legacy instrument, false otherwise.
	 */
	public static boolean isLegacyInstrument(String instrumentTypeID)
	{
		IInstrumentManager manager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		boolean isLegacy = manager.isLegacyInstrumentTypeID(instrumentTypeID);

		return isLegacy;
	}

	/**
	 * @return the IDs of the registered Instrument Types.
	 */
	public static List<String> getKnownInstrumentTypes()
	{
		// Builds a new list on each call, in the order the manager returns the registered types.
		ArrayList<String> list = new ArrayList<String>();
		IInstrumentManager manager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType[] instrumentTypesArray = manager.getRegisteredInstrumentTypes();
		for (InstrumentType instrumentType : instrumentTypesArray)
		{
			list.add(instrumentType.getID());
		}

		return list;
	}

	/**
	 * @param instrumentTypeID any valid type string (ie. Engine.ABI_7300_ENGINE_MODEL)
	 * @return a user-friendly, short version of the instrument type or null if not found.
	 */
	public static String getInstrumentShortName(String instrumentTypeID)
	{
		IInstrumentManager manager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType[] instrumentTypesArray = manager.getRegisteredInstrumentTypes();
		for (InstrumentType instrumentType : instrumentTypesArray)
		{
			// IDs compare case-sensitively; with no match, null is returned.
			if (instrumentType.getID().equals(instrumentTypeID))
			{
				return instrumentType.getShortName();
			}
		}
		return null;
	}

	
	public static InstrumentProfile getDefaultInstrumentProfile()
	{
		IInstrumentProfileManager profMan = (IInstrumentProfileManager) SDSApplicationContextFactory.buildContext().getBean("instrumentProfileManager");
		return profMan.getDefaultInstrumentProfile();
	}
	
	public static boolean isDefaultInstrumentConnected()
	{
		// Same name and host name match as getDefaultInstrument, but only against connected
		// instruments and without trying to connect.
		InstrumentProfile profile = getDefaultInstrumentProfile();
		IInstrument[] connectedInstruments = getConnectedInstruments();
		for (int i = 0; i < connectedInstruments.length; i++)
		{
			if (connectedInstruments[i].getName().equals(profile.getInstrumentName()) && connectedInstruments[i].getHostName().equals(profile.getInstrumentHostName()))
			{
				return true;
			}
		}
		return false;
	}
}
