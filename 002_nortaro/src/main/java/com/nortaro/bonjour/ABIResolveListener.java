/*
 * Keeps a resolve result as a NodeInfo and wakes the waiting caller; getServiceInfo stays null if
 * the timeout fires first.
 */
package com.nortaro.bonjour;

import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;

public class ABIResolveListener extends ABIBaseListener implements ResolveListener { 
    private NodeInfo mNodeInfo = null;
    public ABIResolveListener(long timeoutMillis ) {
        super(timeoutMillis);
    }

    public NodeInfo getServiceInfo() {
        return mNodeInfo;
    }

    public void serviceResolved( DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port, TXTRecord txtRecord ) {
        // A later resolve callback overwrites the stored node info.
        mNodeInfo = new NodeInfo( ifIndex, fullName, hostName, port, txtRecord );
        finishListening();
    }
}
