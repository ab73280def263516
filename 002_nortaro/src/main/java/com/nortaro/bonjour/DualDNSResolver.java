package com.nortaro.bonjour;

import com.nortaro.sds.platform.net.IDNS;
import com.apple.dnssd.DNSSDException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * This is a helper class for resolving IP addresses from host names. First,
 * it will try to use Inet lookup and then it will try mDNS.
 */
public class DualDNSResolver implements IDNS {

	public static final String FALLBACK_INSTRUMENT_IP = "192.168.0.1";

	public static final String AZTEC_DEFAULT_INSTRUMENT_SERVICE_NAME = "_instrument";
	private static final int TIME_OUT = 2500;

	private static final Logger LOGGER = Logger.getLogger(DualDNSResolver.class);

	private static InetAddress sDefaultInstrumentAddressCache = null;

	public DualDNSResolver() {
	}

	/**
	 * Lookup order: cached instrument address, plain InetAddress, mDNS, then the fallback IP,
	 * which is used only for the "_instrument" name. Errors from each step are logged and the next
	 * step is tried. Returns null when every step fails.
	 */
	@Override
	public InetAddress toNetAddress(String hostName) {

		// Blank or null names are rejected before any lookup.
		if(hostName == null || "".equals(hostName.trim())) {
			throw new IllegalArgumentException("Host name must not be null or empty.");
		}

		boolean instrumentLookup = false;
		InetAddress myAddress = null;

		/*
		 *If this is a request for the Instrument (e.g. the user
		 *entered in "_instrument" host), then first, see if we've already
		 *cached that value (sDefaultInstrumentAddressCache) and use that
		 *if available first.
		 */
		if(AZTEC_DEFAULT_INSTRUMENT_SERVICE_NAME.equalsIgnoreCase(hostName)) {
			instrumentLookup = true;
			if(myAddress==null) {
				myAddress = sDefaultInstrumentAddressCache;
			}
		}

		/*
		 *Try to get the address from a direct call to InetAddress first.
		 */
		if(myAddress == null) {
			try {
				myAddress = getFromInetAddress(hostName);
				if(myAddress!=null) {
					LOGGER.debug("InetAddress obtained from InetAddress: "+myAddress.getHostAddress());
				}
			} catch (Throwable ex) {
				LOGGER.error("InetAddress can't resolve: "+hostName);
			}
		}

		/*
		 *If the above failed, then we may have a mapped host name.  Try to
		 *get the IP Address using mDNS.
		 */
		if(myAddress == null) {
			try {
				myAddress = getFromMDNS(hostName);
				if(myAddress!=null) {
					LOGGER.debug("InetAddress obtained from mDNS: "+myAddress.getHostAddress());
				}
			} catch (Throwable ex) {
				LOGGER.error("mDNS failed to resolve: "+hostName);
			}
		}

		/*
		 *If the above failed, then we may be doing an Instrument look up, but
		 *didn't have a hostName mapping.  So try using a fallback IP Address.
		 */
		if(myAddress == null) {

			// Ordinary host names never receive the fallback address.
			if(instrumentLookup) {
				try {
					myAddress = getFromInetAddress(FALLBACK_INSTRUMENT_IP);
					if(myAddress!=null) {
						LOGGER.debug("Using fallback IP address: "+myAddress.getHostAddress());
					}
				} catch (Throwable ex) {
					LOGGER.error("Error using fallback address: "+FALLBACK_INSTRUMENT_IP);
				}
			}
		}

		/*
		 *If this turned out to be an instrument look up, then save the
		 *IP Address we found so we can short circuit the look up next time.
		 */
		if(AZTEC_DEFAULT_INSTRUMENT_SERVICE_NAME.equalsIgnoreCase(hostName)) {
			sDefaultInstrumentAddressCache = myAddress;
		}

		return myAddress;
	}

	/**
	 * Returns an IP address from the InetAddress object.
	 *
	 * @param hostName The name of the host we want to resolve.
	 * @return The resolved address.
	 */
	public static InetAddress getFromInetAddress(String hostName) throws UnknownHostException {

		/*
		 * First try basic InetAddress calls.
		 */
		InetAddress myAddress = InetAddress.getByName(hostName);

		return myAddress;
	}

	/**
	 * Returns an IP address resolved through mDNS.
	 *
	 * @param hostName The name of the host we want to resolve.
	 * @return The resolved address, or null if none was found.
	 */
	public static InetAddress getFromMDNS(String hostName) throws DNSSDException {

		// Each mDNS step is bounded by TIME_OUT (2500 ms), and the name is lowercased first.
		InetAddress rtn = BonjourHelper.getLocalABIInstrumentInetAddress(hostName.toLowerCase(), TIME_OUT);

		return rtn;
	}

	/**
	 * Method to determine if a hostname is a numeric IP address.
	 * @param server the host name to check
	 * @return true if it has the form of a dotted numeric address
	 */
	public static boolean isIPAddress(String server) {
		boolean isIP = false;

		String regExp = "\\d+\\.\\d+\\.\\d+\\.\\d+";
		if (server != null && server.matches(regExp)) {
			isIP = true;
		}
		return isIP;
	}
}
