/*
 * Event telling listeners what changed in the instrument console: the kind of change, the profile
 * and the instrument involved.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;

import java.util.EventObject;

public class InstrumentConsoleEvent extends EventObject
{
    
    private InstrumentProfile mProfile;
    private InstrumentConsoleEventType mType;

    private IInstrument mInstrument;
    
    
    /**
     * Profile and instrument are stored without checks; the type is fixed once built, while the
     * profile and instrument can be replaced through their setters.
     */
    public InstrumentConsoleEvent(Object source, InstrumentConsoleEventType type,
            InstrumentProfile profile, IInstrument instrument)
    {
        super(source); 
        mType = type;
        mProfile = profile;
        mInstrument = instrument;
    }

    
    public InstrumentConsoleEventType getType() {
        return mType;
    }

    public InstrumentProfile getProfile()
    {
        return mProfile;
    }


    public void setProfile(InstrumentProfile profile)
    {
        mProfile = profile;
    }

    public IInstrument getInstrument()
    {
        return mInstrument;
    }

    public void setInstrument(IInstrument instrument)
    {
        mInstrument = instrument;
    }

  

}
