// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

/**
 * Told the answers to a DNS record query.
 */
public interface QueryListener extends BaseListener {

	void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata,
			int ttl);
}
