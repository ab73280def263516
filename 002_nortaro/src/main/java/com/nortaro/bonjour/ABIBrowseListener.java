/*
 * Collects services reported by a DNS-SD browse into a set, adding on serviceFound and removing on
 * serviceLost, and ends the wait once a callback arrives without the MORE_COMING flag.
 */
package com.nortaro.bonjour;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ABIBrowseListener extends ABIBaseListener implements BrowseListener {
    private final Set< ServiceInfo > mFound = new HashSet< ServiceInfo >();
    public ABIBrowseListener (long timeoutMillis ) {
        super(timeoutMillis);
    }
    public void serviceFound(DNSSDService dnssdService, int flags, int ifIndex, String serviceName, String regType, String domain) {
        ServiceInfo sbi = new ServiceInfo( ifIndex, serviceName, regType, domain );
        mFound.add( sbi );
        checkForDoneness( flags );
    }

    public void serviceLost( DNSSDService dnssdService, int flags, int ifIndex, String serviceName, String regType, String domain ) {
        ServiceInfo sbi = new ServiceInfo( ifIndex, serviceName, regType, domain );
        // Removal works because ServiceInfo equality covers all four fields, so a freshly built
        // instance matches the stored one.
        mFound.remove( sbi );
        checkForDoneness( flags );
    }
    /**
     * Returns the live set, not a copy.
     */
    public Collection<ServiceInfo> getFoundServices() {
        return mFound;
    }

    private void checkForDoneness( int flags ) {
        boolean noMoreComing = ( flags & DNSSD.MORE_COMING ) == 0;
        if ( noMoreComing ) {
            finishListening();
        }
    }
}
