package com.nortaro.core.proxy.remote;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.IResultListener;

/**
 * The key used to track asynch session result-listener pairs. If the same
 * listener is used for two different SPs and/or sessions, then they are not
 * mixed up. Likewise, if the same SP is used for two different listeners, then
 * they are not mixed up.
 * 
 */
class AsyncSessionKey
{
    private final String mSPName;
    private final ABID mSessionID;
    private final IResultListener mListener;

    public AsyncSessionKey(String pSPName, ABID pSessionID,
            IResultListener pListener)
    {
        mSPName = pSPName;
        mSessionID = pSessionID;
        mListener = pListener;
    }

    /**
     * Tells equality based on the sp name, session and listener
     * 
     * @param pOther the other object
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object pOther)
    {
        if ( !(pOther instanceof AsyncSessionKey))
        {
            return false;
        }
        AsyncSessionKey other = (AsyncSessionKey) pOther;
        // Keys match only when SP name, session ID and listener are all equal. A null in any of
        // the three throws NullPointerException here or in hashCode.
        return mSPName.equals(other.mSPName)
            && mSessionID.equals(other.mSessionID)
            && mListener.equals(other.mListener);
    }

    /**
     * Creates a hash code based on the sp name, session and the listener
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Same 17/37 scheme as AsyncKey, with the session ID mixed in between name and listener.
        // The same listener and SP under two sessions then usually hash apart.
        int result = 17;
        result = 37 * result + mSPName.hashCode();
        result = 37 * result + mSessionID.hashCode();
        result = 37 * result + mListener.hashCode();
        return result;
    }
}
