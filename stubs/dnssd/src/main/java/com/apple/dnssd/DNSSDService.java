// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

/**
 * A running browse, resolve or query; stop ends it and no more callbacks follow.
 */
public interface DNSSDService {

	void stop();
}
