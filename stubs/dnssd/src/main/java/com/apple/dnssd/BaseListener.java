// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

/**
 * Told when an operation fails.
 */
public interface BaseListener {

	void operationFailed(DNSSDService service, int errorCode);
}
