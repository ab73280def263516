/*
 * Value object for one browsed DNS-SD service, compared by interface index, name, registration
 * type and domain, so it can live in hash-based sets.
 */
package com.nortaro.bonjour;

import java.util.Objects;

public class ServiceInfo {
    private static final String SEPARATOR = ".";
    private static final String UDP = "_udp";
    private static final String TCP = "_tcp";
    private final int mIfIndex;
    private final String mServiceName;
    private final String mRegType;
    private final String mDomain;
        
    public ServiceInfo(int ifIndex, String serviceName, String regType, String domain) {
        super();
        mIfIndex = ifIndex;
        mServiceName = serviceName;
        mRegType = regType;
        mDomain = domain;
    }
    
    public String getDomain() {
        return mDomain;
    }
    
    public int getIfIndex() {
        return mIfIndex;
    }
    
    public String getRegType() {
        return mRegType;
    }
    
    public String getServiceName() {
        return mServiceName;
    }

    public String buildServiceRegType() {
       // Keeps only the transport: name x with regType _udp.local. gives x._udp, and any regType
       // not starting with _udp gives the _tcp form.
       return mServiceName + SEPARATOR + (mRegType.startsWith(UDP) ? UDP : TCP);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceInfo)) {
            return false;
        }
        ServiceInfo other = (ServiceInfo) obj;
        return mIfIndex == other.mIfIndex && Objects.equals(mServiceName, other.mServiceName)
                && Objects.equals(mRegType, other.mRegType) && Objects.equals(mDomain, other.mDomain);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, keeping the two consistent.
        return Objects.hash(mIfIndex, mServiceName, mRegType, mDomain);
    }
    
    @Override
    public String toString() {
        // No separator is added between regType and domain, so printer, _ipp._tcp. and local.
        // print as printer._ipp._tcp.local.
        StringBuffer sb = new StringBuffer();
        sb.append(getServiceName());
        sb.append(SEPARATOR);
        sb.append(getRegType());
        sb.append(getDomain());
        return sb.toString();
    }
}
