/*
 * Holds one DNS-SD resolve answer: interface index, full service name, host name, port and TXT
 * record.
 */
package com.nortaro.bonjour;

import com.apple.dnssd.TXTRecord;

import java.io.PrintStream;

public class NodeInfo { 
    
    private final int mIfIndex;
    private final String mFullName;
    private final String mHostName;
    private final int mPort;
    private final TXTRecord mTxtRecord;
    
    public NodeInfo(int ifIndex, String fullName, String hostName, int port, TXTRecord txtRecord) {
        super();
        mIfIndex = ifIndex;
        mFullName = fullName;
        mHostName = hostName;
        mPort = port;
        mTxtRecord = txtRecord;
    }

    public String getFullName() {
        return mFullName;
    }
    public String getHostName() {
        return mHostName;
    }
    public int getIfIndex() {
        return mIfIndex;
    }
    public int getPort() {
        return mPort;
    }
    public TXTRecord getTxtRecord() {
        return mTxtRecord;
    }
    @Override
    public String toString() {
        // Prints as full name and port, for example name:8080.
        return getFullName() + ":" + getPort();
    }

    /**
     * Writes each TXT key and its value as text on a tab-indented line followed by a blank line;
     * does nothing when no TXT record was given.
     */
    public void printTxtRecord(PrintStream ps) {
        if (mTxtRecord != null) {
            int size =mTxtRecord.size();
            for (int i = 0; i < size; i++) {
                String key = mTxtRecord.getKey(i);
                String val = mTxtRecord.getValueAsString(i);
                ps.println("\t"+key +" = "+val );
                ps.println();
            }
        }
    }
}
