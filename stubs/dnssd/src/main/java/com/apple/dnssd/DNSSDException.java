// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

/**
 * A DNS service discovery operation failed.
 */
public class DNSSDException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Error code for a failure without a more precise cause. */
	static final int UNKNOWN = -65537;

	public DNSSDException() {
	}

	DNSSDException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getErrorCode() {
		return UNKNOWN;
	}
}
