// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

/**
 * Told the host, port and TXT record of a resolved service.
 */
public interface ResolveListener extends BaseListener {

	void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port,
			TXTRecord txtRecord);
}
