package com.nortaro.core.proxy.remote;

import com.nortaro.core.reqres.result.IResultListener;

/**
 * The key used to track asynch result-listener pairs. If the same listener is
 * used for two different SPs, then they are not mixed up. Likewise, if the same
 * SP is used for two different listeners, then they are not mixed up.
 * 
 */
class AsyncKey
{
    private final String mSPName;
    private final IResultListener mListener;

    public AsyncKey(String pSPName, IResultListener pListener)
    {
        mSPName = pSPName;
        mListener = pListener;
    }

    /**
     * Tells equality based on the sp name and listener
     * 
     * @param pOther the other object
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object pOther)
    {
        if ( !(pOther instanceof AsyncKey)) return false;
        AsyncKey other = (AsyncKey) pOther;
        // Both fields are dereferenced, so a null SP name or listener here throws
        // NullPointerException. Two keys match only when the names are equal and the listeners'
        // own equals says they are equal.
        return mSPName.equals(other.mSPName) && mListener.equals(other.mListener);
    }

    /**
     * Creates a hash code based on the sp name and the listener
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal keys always give equal hash codes. The 17 seed
        // and 37 multiplier make the field order matter.
        int result = 17;
        result = 37 * result + mSPName.hashCode();
        result = 37 * result + mListener.hashCode();
        return result;
    }
}
