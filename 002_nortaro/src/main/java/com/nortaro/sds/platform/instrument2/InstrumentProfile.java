package com.nortaro.sds.platform.instrument2;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: InstrumentProfile
 * </p>
 * <p>
 * Description: Class used to store connection information for an {@link IInstrument}. A typical profile therefore
 * contains a host name and instrument name. Additional properties are stored in the map itself.
 * </p>
 * 
 */
public class InstrumentProfile extends HashMap<String, String> implements Serializable {
  /**
   * The ID, name and host name live in fields, not map entries, so values set through
   * setInstrumentProp for those keys are not seen by size(), keySet() or get(); only other
   * properties are stored in the map.
   */
  private static final long serialVersionUID = 8418353156602909418L;

  public static final int INSTRUMENT_NAME_MAX_LENGHTH = 40;

  public static final int INSTRUMENT_HOSTNAME_MAX_LENGHTH = 40;

  public static final String PROP_KEY_ID = "id";

  public static final String PROP_KEY_NAME = "name";

  public static final String PROP_KEY_HOSTNAME = "hostname";

  public static final String PROP_KEY_CONNECTION_TYPE = "connection-type";

  private static final Logger LOGGER = Logger.getLogger(InstrumentProfile.class);

  /**
   * Holds the identifying information for this instrument. Used for equality and hashing.
   */
  private String mInstrumentID = null;

  /**
   * Holds the name for this instrument (ie, Step One).
   */
  private String mInstrumentName = null;

  /**
   * Holds a reference to the name of the host where this instrument exists. It may be a host name or an IP.
   */
  private String mInstrumentHostName = null;

  /**
   * Holds a type string that describes the instrument type (ie, 7900 Series). It is not serialized and not
   * guaranteed to be normalized.
   */
  private transient String mInstrumentType = null;

	/**
	 * Create a new InstrumentProfile. The name and host name are
	 * initialized as empty values.
	 */
	public InstrumentProfile()
	{
		// Both values start null, not empty strings, and the ID stays null until set.
		this(null, null);
	}

	/**
	 * Create a new InstrumentProfile with the given name and host name.
	 * 
	 * @param instrumentName Name of instrument
	 * @param instrumentHostName The host name where the instrument exists.
	 */
	public InstrumentProfile(String instrumentName, String instrumentHostName)
	{
		mInstrumentName = instrumentName;
		mInstrumentHostName = instrumentHostName;
	}

	/**
	 * @return a unique, persistent identifier for identifying this specific instrument.
	 */
	public String getInstrumentID()
	{
		return mInstrumentID;
	}

	/**
	 * @param instrumentID a unique, persistent identifier for identifying this specific instrument.
	 */
	public void setInstrumentID(String instrumentID)
	{
		mInstrumentID = instrumentID;
	}

	/**
	 * @return the name of the instrument.
	 */
	public String getInstrumentName()
	{
		return mInstrumentName;
	}

	/**
	 * @param instrumentName the name for the instrument (ie, Step One).
	 */
	public void setInstrumentName(String instrumentName)
	{
		mInstrumentName = instrumentName;
	}

	/**
	 * @return the host name where this instrument exists.
	 */
	public String getInstrumentHostName()
	{
		return mInstrumentHostName;
	}

	/**
	 * @param instrumentHostName the host name where this instrument exists.
	 */
	public void setInstrumentHostName(String instrumentHostName)
	{
		mInstrumentHostName = instrumentHostName;
	}

	/**
	 * @return the type of instrument. Not guaranteed to be normalized.
	 */
	public String getInstrumentType()
	{
		return mInstrumentType;
	}

	/**
	 * @param instType the type of instrument. This is not treated by the profile.
	 */
	public void setInstrumentType(String instType)
	{
		// Stored as given; the field is transient, so a serialized profile reads back with a null
		// type.
		mInstrumentType = instType;
	}

	/**
	 * @param key Any instrument property name; "id", "name" and "hostname" set the matching fields.
	 * @param value The value associated with the key.
	 * @see HashMap#put(Object, Object)
	 */
	public void setInstrumentProp(String key, String value)
	{
		// Key matching ignores case, so "ID", "Name" or "HOSTNAME" also set the fields; any other
		// key goes into the map with its case kept.
		if (PROP_KEY_ID.equalsIgnoreCase(key))
		{
			this.setInstrumentID(value);
		}
		else if (PROP_KEY_NAME.equalsIgnoreCase(key))
		{
			this.setInstrumentName(value);
		}
		else if (PROP_KEY_HOSTNAME.equalsIgnoreCase(key))
		{
			this.setInstrumentHostName(value);
		}
		else
		{
			super.put(key, value);
		}
	}

	/**
	 * @param target any {@link InstrumentProfile}, although it is specifically only considered equal to another if its
	 *            identifiers match. It ignores the name and host name for the purposes of equality.
	 * @return true if the target-object is an {@link InstrumentProfile} and its identifier matches that in this
	 *         instrument profile, false otherwise.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object target)
	{
		if (this == target)
		{
			return true;
		}
		if (!(target instanceof InstrumentProfile))
		{
			return false;
		}
		InstrumentProfile other = (InstrumentProfile) target;
		// Only the ID decides equality; names, host names and map entries are ignored, replacing
		// HashMap's content-based equality.
		return mInstrumentID != null && mInstrumentID.equals(other.mInstrumentID);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Technically the instrument ID should always be non-null, but let's not count on that.
		if (mInstrumentID != null)
		{
			// Hash follows the ID so it agrees with equals; without an ID it falls back to the
			// host name.
			return mInstrumentID.hashCode();
		}
		return mInstrumentHostName != null ? mInstrumentHostName.hashCode() : 0;
	}

	/** 
	 * Performs a deep comparison of two instrument profiles. Null values for the profiles are not equal.
	 * @param profile1 Any instrument profile.
	 * @param profile2 The instrument profile to compare to.
	 * @return true if all values in both match, false otherwise. 
	 */
	public static final boolean deepCompare(InstrumentProfile profile1, InstrumentProfile profile2)
	{
		// The ID must match exactly; name and host name ignore case. Null fields in either profile
		// give false, since equals and equalsIgnoreCase return false for a null argument. Map
		// entries and instrument type are not compared.
		if ((profile1 == null) || (profile2 == null) || (profile1.getInstrumentID() == null) || (!profile1.getInstrumentID().equals(profile2.getInstrumentID())) || (profile1.getInstrumentName() == null)
			|| (!profile1.getInstrumentName().equalsIgnoreCase(profile2.getInstrumentName())) || (profile1.getInstrumentHostName() == null)
			|| (!profile1.getInstrumentHostName().equalsIgnoreCase(profile2.getInstrumentHostName())))
		{
			
			return false;
		}
		return true;
	}

}
