/*
 * Key pairing a service provider name with a session identifier; two keys are equal when both
 * parts are equal, so they can serve as hash-based map or set keys.
 */
package com.nortaro.core.proxy.remote;

import com.nortaro.core.abid.ABID;

class SyncSessionKey
{

    private final String mSPName;
    private final ABID mSessionID;

    public SyncSessionKey(String pSPName, ABID pSessionID)
    {
        mSPName = pSPName;
        mSessionID = pSessionID;
    }

    public boolean equals(Object pOther)
    {
        if (!(pOther instanceof SyncSessionKey))
        {
            return false;
        }
        SyncSessionKey other = (SyncSessionKey) pOther;
        return ((mSPName.equals(other.mSPName)) && (mSessionID.equals(other.mSessionID)));
    }

    public int hashCode()
    {
        // Hash mixes both fields with the 17/37 scheme, so keys that are equal always hash alike.
        int result = 17;
        result = 37 * result + mSPName.hashCode();
        result = 37 * result + mSessionID.hashCode();
        return result;
    }
}
