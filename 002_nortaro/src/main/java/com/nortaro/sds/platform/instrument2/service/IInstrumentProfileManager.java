package com.nortaro.sds.platform.instrument2.service;

import com.nortaro.sds.platform.instrument2.InstrumentProfile;

import java.util.List;

/**
 * Interface to manage InstrumentProfile objects
 */
public interface IInstrumentProfileManager {
    /**
     * Name under which the implementation is looked up as a bean. Only getInstrumentProfile
     * promises null when nothing matches. The default serial number and default type are kept in
     * the registry apart from the profiles themselves.
     */
    public static final String BEAN_NAME = "instrumentProfileManager";

    /**
     * Get the available, registered InstrumentProfiles
     * @return List of registered InstrumentProfiles, or empty list if none found
     */
    public List<InstrumentProfile> getAllInstrumentProfiles();

    /**
     * Get the InstrumentProfile for a corresponding instrument serial number
     * @param instrumentID Instrument serial
     * @return The matching InstrumentProfile, or <code>null</code> if none is registered
     */
    public InstrumentProfile getInstrumentProfile(String instrumentID);

    /**
     * Add an InstrumentProfile to the registry
     * @param profile InstrumentProfile to store
     * @return <code>true</code> on success
     */
    public boolean addInstrumentProfile(InstrumentProfile profile);

    /**
     * Remove an InstrumentProfile from the registry
     * @param profile InstrumentProfile to be removed
     * @return <code>true</code> on success
     */
    public boolean removeInstrumentProfile(InstrumentProfile profile);

    /**
     * Retrieve the default instrument profile
     */
    public InstrumentProfile getDefaultInstrumentProfile();

    /**
     * Set the default instrument profile in the registry
     * @param profile InstrumentProfile to use as default
     */
    public void setDefaultInstrumentProfile(InstrumentProfile profile);

    /**
     * Retrieve the default instrument serial number from the registry
     * @return The default instrument serial number
     */
    public String getDefaultInstrumentSerialNumber();

    /**
     * Set the default instrument serial number in the registry
     * @param serialNumber Default instrument serial number
     */
    public void setDefaultInstrumentSerialNumber(String serialNumber);

    /**
     * Retrieve the default instrument type from the registry
     * @return The default instrument type
     */
    public String getDefaultInstrumentType();
}
