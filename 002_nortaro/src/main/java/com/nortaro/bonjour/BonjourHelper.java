/*
 * Wraps asynchronous DNS-SD browse, resolve and record queries in blocking calls that return what
 * arrived before completion or timeout, and chains a resolve with an address query to find an
 * instrument's IP address on the local domain. Each call builds a listener, holds its monitor
 * while starting the DNS-SD operation and the listener's timeout thread, then waits; the wait
 * releases the monitor so the timeout starts and callbacks can notify. The DNS-SD operation is
 * stopped in every case, and an interrupted wait becomes an ABIDNSSDException.
 */
package com.nortaro.bonjour;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;

import java.net.InetAddress;
import java.util.Collection;

public class BonjourHelper {
   
    public static final String LOCAL_DOMAIN = "local.";
    public static final String ALL_SERVICES_QUERY = "_services._dns-sd._udp.";
    public static final String ABI_INSTRUMENT_SERVICE_NAME = "_abi-instrument._tcp";
    /**
     * Resolves to ._abi-instrument._tcp.local.
     */
    public static final String ABI_LOCAL_INSTRUMENT_SERVICE_NAME_SUFFIX = "." + ABI_INSTRUMENT_SERVICE_NAME + "." + LOCAL_DOMAIN;
    public static final int MAX_ATTEMPTS = 15; 
    public static Collection< ServiceInfo > listServices( int flags, int ifIndex, String regType, String domain, long timeoutMillis ) throws DNSSDException {
        ABIBrowseListener sbl = new ABIBrowseListener(timeoutMillis);
        Thread browseThread = new Thread(sbl);
        DNSSDService svc = null;
        try {
            // Holding the monitor across browse and thread start means no callback's
            // finishListening can notify before wait is entered, so an early result is not missed.
            synchronized (sbl) {
                svc = DNSSD.browse( flags, ifIndex, regType, domain, sbl );
                browseThread.start(); 
                sbl.wait();
            }
        } catch (InterruptedException e) {
            throw new ABIDNSSDException();
        } finally {
            // svc is null when DNSSD.browse threw, and that DNSSDException passes to the caller.
            if (svc != null) {
                svc.stop();
            }
        }
        // On timeout this holds whatever arrived so far, possibly nothing.
        return sbl.getFoundServices(); 
    }
    
    public static NodeInfo resolveService( int flags, int ifIndex, String serviceName, String regType, String domain, long timeoutMillis) throws DNSSDException {
        ABIResolveListener rl = new ABIResolveListener(timeoutMillis);
        Thread resolveThread = new Thread(rl);
        DNSSDService svc = null;
        try {
            synchronized (rl) {
                svc = DNSSD.resolve( flags, ifIndex, serviceName, regType, domain, rl );
                resolveThread.start(); 
                rl.wait();
            }
        } catch (InterruptedException e) {
            throw new ABIDNSSDException();
        } finally {
            if (svc != null) {
                svc.stop();
            }
        }
        // Null when the timeout fired before any resolve callback.
        return rl.getServiceInfo();
    }

    public static QueryInfo queryRecord(int flags, int ifIndex, String fullName, int rrType, int rrClass, long timeoutMillis) throws DNSSDException {
        ABIQueryListener ql = new ABIQueryListener(timeoutMillis);
        Thread queryThread = new Thread(ql);
        DNSSDService svc = null;
        try {
            synchronized (ql) {
                svc = DNSSD.queryRecord(flags, ifIndex, fullName, rrType, rrClass, ql);
                queryThread.start(); 
                ql.wait();
            }
        } catch (InterruptedException e) {
            throw new ABIDNSSDException();
        } finally {
            if (svc != null) {
                svc.stop();
            }
        }
        return ql.getQueryInfo();
    }

    /**
     * Resolves the instrument name under the instrument service type in local., then queries an
     * address record for the host name it returned; null if either step finds nothing.
     */
    public static InetAddress getLocalABIInstrumentInetAddress(String bonjourInstrumentName, long timeoutMillis) throws DNSSDException {
        InetAddress ia = null;
        NodeInfo ni = resolveService(0, 0, bonjourInstrumentName, ABI_INSTRUMENT_SERVICE_NAME, LOCAL_DOMAIN, timeoutMillis);
        if (ni != null) {
            ia = getHostInetAddress(ni.getHostName(), timeoutMillis);
        }
        return ia;
    }

    public static InetAddress getHostInetAddress(String fullBonjourName, long timeoutMillis) throws DNSSDException {
        // record type A, class IN
        QueryInfo qi = queryRecord(0, 0, fullBonjourName, 1, 1, timeoutMillis);
        return (qi == null) ? null : qi.getInetAddress();
    }

    static class ABIDNSSDException extends DNSSDException {
		/**
		 * Error code reported for an interrupted wait.
		 */
		public static final int INTERRUPTED = -65000;
        private final int mErrorCode;
        /**
         * Generates this exception with the specified internal error code.
         *
         * @param errorCode the internal error code.
         */
        public ABIDNSSDException(int errorCode) {
            mErrorCode = errorCode;
        }
    
        /**
         * Generates this exception with an ABI specific error code indicating that this exception was
         * the result of an interrupted thread.
         */
        public ABIDNSSDException() {
            this(INTERRUPTED);
        }
    
        /**
         * Returns the internal error code.
         *
         * @return the internal error code.
         */
        public int getErrorCode() {
            return mErrorCode;
        }
    }
 }
