package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

/**
 *
 * Base interface for all Esig related objects.
 */
public interface ESigBase extends Serializable
{
    public ABID getID();
    
    public String getType();
    
    /**
     * Before ESigSP.update, the interceptors set dirty and new to true on each event and each
     * event detail.
     */
    public void setDirty(Boolean dirty);
    public Boolean isDirty();
    public void clearDirty();
    
    public void setNew(Boolean isNew);
    public Boolean isNew();
    
    /* --- mark this object for deletion --- */
    public void setDeleted(Boolean isDeleted);
    /* --- has this object been marked for deletion --- */
    public Boolean isDeleted();
    
    /* --- whether this object is being populated --- */
    public void setPopulating(Boolean isPopulating);
    public Boolean isPopulating();
    
}
