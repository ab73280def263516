/*
 * Declares conversion of a host string into an InetAddress.
 */
package com.nortaro.sds.platform.net;

import java.net.InetAddress;

public interface IDNS {

	public InetAddress toNetAddress(String hostIP);
}
