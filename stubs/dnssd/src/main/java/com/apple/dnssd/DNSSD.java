// Stand-in for Bonjour's Java API com.apple.dnssd (not served by any package registry); the
// multicast DNS work is handed on to JmDNS.
package com.apple.dnssd;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Browses, resolves and queries over multicast DNS through one shared JmDNS instance. Flags and
 * interface indexes are taken as "any"; every answer is reported on its own, without MORE_COMING.
 * Address queries (types A and AAAA) are answered from the hosts of services resolved here, else
 * by the system resolver.
 */
public abstract class DNSSD {

	/** Callback flag: more answers follow at once. */
	public static final int MORE_COMING = 1;

	private static final int TYPE_A = 1;
	private static final int TYPE_AAAA = 28;
	private static final int ERR_NO_SUCH_NAME = -65538;

	private static JmDNS sJmDNS;
	/** Addresses of the hosts of resolved services, by lower-case host name. */
	private static final Map<String, InetAddress[]> sHosts = new ConcurrentHashMap<String, InetAddress[]>();

	private DNSSD() {
	}

	private static synchronized JmDNS jmdns() throws DNSSDException {
		if (sJmDNS == null) {
			try {
				sJmDNS = JmDNS.create();
			} catch (IOException e) {
				throw new DNSSDException("Cannot start multicast DNS", e);
			}
		}
		return sJmDNS;
	}

	/** "_x._tcp" and "local." give "_x._tcp.local.". */
	private static String type(String regType, String domain) {
		String type = regType.endsWith(".") ? regType : regType + ".";
		return type + (domain == null || domain.isEmpty() ? "local." : domain);
	}

	public static DNSSDService browse(int flags, int ifIndex, final String regType, final String domain,
			final BrowseListener listener) throws DNSSDException {
		final JmDNS jmdns = jmdns();
		final String type = type(regType, domain);
		final DNSSDService[] service = new DNSSDService[1];
		final ServiceListener serviceListener = new ServiceListener() {
			public void serviceAdded(ServiceEvent event) {
				listener.serviceFound(service[0], 0, 0, event.getName(), regType, domain);
			}

			public void serviceRemoved(ServiceEvent event) {
				listener.serviceLost(service[0], 0, 0, event.getName(), regType, domain);
			}

			public void serviceResolved(ServiceEvent event) {
			}
		};
		service[0] = () -> jmdns.removeServiceListener(type, serviceListener);
		jmdns.addServiceListener(type, serviceListener);
		return service[0];
	}

	public static DNSSDService resolve(int flags, int ifIndex, final String serviceName, String regType, String domain,
			final ResolveListener listener) throws DNSSDException {
		final JmDNS jmdns = jmdns();
		final String type = type(regType, domain);
		return start(new Operation() {
			void run(DNSSDService service) {
				ServiceInfo info = null;
				while (info == null && !stopped()) info = jmdns.getServiceInfo(type, serviceName, 1000);
				if (info == null || stopped()) return;
				sHosts.put(info.getServer().toLowerCase(), info.getInetAddresses());
				listener.serviceResolved(service, 0, 0, info.getQualifiedName(), info.getServer(), info.getPort(),
						new TXTRecord(info.getTextBytes()));
			}
		});
	}

	public static DNSSDService queryRecord(int flags, int ifIndex, final String fullName, final int rrtype,
			final int rrclass, final QueryListener listener) throws DNSSDException {
		return start(new Operation() {
			void run(DNSSDService service) {
				InetAddress[] addresses = sHosts.get(fullName.toLowerCase());
				try {
					if (addresses == null || addresses.length == 0) addresses = InetAddress.getAllByName(fullName.replaceAll("\\.$", ""));
				} catch (IOException e) {
					addresses = new InetAddress[0];
				}
				for (InetAddress address : addresses) {
					if ((rrtype == TYPE_A && address instanceof Inet4Address)
							|| (rrtype == TYPE_AAAA && address instanceof Inet6Address)) {
						if (!stopped()) listener.queryAnswered(service, 0, 0, fullName, rrtype, rrclass, address.getAddress(), 0);
						return;
					}
				}
				if (!stopped()) listener.operationFailed(service, ERR_NO_SUCH_NAME);
			}
		});
	}

	/** Runs an operation on its own thread until it ends or is stopped. */
	private static DNSSDService start(final Operation operation) {
		final Thread thread = new Thread(() -> operation.run(operation), "DNSSD");
		thread.setDaemon(true);
		thread.start();
		return operation;
	}

	private abstract static class Operation implements DNSSDService {
		private volatile boolean mStopped;

		abstract void run(DNSSDService service);

		boolean stopped() {
			return mStopped;
		}

		public void stop() {
			mStopped = true;
		}
	}
}
