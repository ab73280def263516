// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The key/value pairs of a DNS TXT record (RFC 6763: length-prefixed strings "key=value").
 */
public class TXTRecord {

	private final List<String> mKeys = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();

	TXTRecord(byte[] data) {
		for (int i = 0; data != null && i < data.length; ) {
			int length = data[i] & 0xff;
			String entry = new String(data, i + 1, Math.min(length, data.length - i - 1), StandardCharsets.UTF_8);
			i += length + 1;
			if (entry.isEmpty()) continue;
			int eq = entry.indexOf('=');
			mKeys.add(eq < 0 ? entry : entry.substring(0, eq));
			mValues.add(eq < 0 ? null : entry.substring(eq + 1));
		}
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int index) {
		return mKeys.get(index);
	}

	/** The value of the pair at index, or null for a key without value. */
	public String getValueAsString(int index) {
		return mValues.get(index);
	}
}
