package com.nortaro.core.serverhost.impl;

import com.nortaro.core.serverhost.ServerHostSP;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * ServerHostSP of the two-tier configuration: the services run in-process on the Local proxy, so
 * the application server host is the machine this runs on, by its fully qualified name.
 */
public class ServerHostSPImpl implements ServerHostSP {

    public String getAppServerHostName() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (UnknownHostException e) {
            throw new IllegalStateException("The host name of this machine is unknown.", e);
        }
    }
}
