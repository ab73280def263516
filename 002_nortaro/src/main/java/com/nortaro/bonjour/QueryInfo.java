/*
 * Holds one DNS-SD record query answer: interface index, name, record type and class, raw record
 * data and time to live.
 */
package com.nortaro.bonjour;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class QueryInfo {
    private final int mIfIndex;
    private final String mFullName;
    private final int mRRType;
    private final int mRRClass;
    private final byte [] mRData;
    private final int mTTL;
    
    public QueryInfo(int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata, int ttl) {
        super();
        mIfIndex = ifIndex;
        mFullName = fullName;
        mRRType = rrtype;
        mRRClass = rrclass;
        mRData = rdata;
        mTTL = ttl;
    }

    public String getFullName() {
        return mFullName;
    }
    public int getIfIndex() {
        return mIfIndex;
    }
    /**
     * Returns the stored array itself, so changes by the caller alter this object.
     */
    public byte[] getRData() {
        return mRData;
    }
    /**
     * InetAddress.getByAddress accepts only 4- or 16-byte data; any other length is caught and
     * reported on standard error, and null is returned, as it is for null data.
     */
    public InetAddress getInetAddress() {
        try {
            return (mRData == null) ? null : InetAddress.getByAddress(mRData);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }
    public int getRRClass() {
        return mRRClass;
    }
    public int getRRType() {
        return mRRType;
    }
    public int getTTL() {
        return mTTL;
    }
}
