package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;

/**
 * Interface to set an ABID identifier on security objects.
 */
public interface SecIdentifiedObject extends SecBaseObject
{
    /**
     * Gets the unique ABID of the object.
     * @return ABID
     */
    public ABID getID();
}
