package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;

import java.util.List;

/**
 * The use-case controller acts as the bridge between the GUI
 * and the model layer for the use-cases in the instrument
 * connection editor component. It provides an API
 * to the GUI that give components requested or information
 * requested about what's going on and requested state changes.
 *
 */

public interface IInstrumentConsoleUseCaseController
{
    /**
     * simple id string used by spring to provide access to
     * this singleton from anywhere within the application.
     */
    public final static String BEAN_NAME = "instrumentConsoleUseCaseController"; 

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * Listener registration and event firing methods
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public void addInstrumentConsoleEventListener(InstrumentConsoleEventListener listener);
    public void removeInstrumentConsoleEventListener(InstrumentConsoleEventListener listener);
    /**
     * One event object per change; its type tells listeners what happened.
     */
    public void fireInstrumentConsoleEvent(InstrumentConsoleEvent evt);

    
    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * Edit/CRUD methods to manipulate profiles,
     * setting default profiles, and monitor instruments.
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    
    public boolean deleteProfile(InstrumentProfile profile);

    /**
     * Callers should check the result instead of assuming the profile was stored.
     */
    public boolean saveProfile(InstrumentProfile p);

    public void setDefaultProfile(InstrumentProfile p);
    
    /**
     * InstrumentChangedException is the same exception InstrumentConnectionUtility.connect throws
     * when the instrument changed during the attempt.
     */
    public boolean monitorInstrument(InstrumentProfile profile) throws InstrumentChangedException;
    /**
     * Combines monitoring with making the profile the default in one call.
     */
    public boolean monitorInstrumentAndSetAsDefault(InstrumentProfile profile) throws InstrumentChangedException;
    
    
    /**
     * There is one monitored profile at a time (see getMonitoredInstrumentProfile), so stopping
     * takes no argument.
     */
    public boolean stopMonitoringInstrument();
    
    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * Query methods
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    
    
    public List<InstrumentProfile> getAllProfiles();

    public InstrumentProfile getDefaultProfile();

    /**
     * The monitored profile and the default profile are reported separately and need not be the
     * same.
     */
    public InstrumentProfile getMonitoredInstrumentProfile();
    
    public InstrumentProfile getProfile(String name);   

    public IInstrument getInstrument(InstrumentProfile profile);
    
}
