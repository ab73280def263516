package com.nortaro.core.serverhost;

import java.io.Serializable;

/**
 * Service Provider for a Remote FQDN IP Address.
 * 
 */
public interface ServerHostSP extends Serializable {
    
    /**
     * Same text as this interface's simple name; interface fields are implicitly public, static
     * and final.
     */
    public final static String NAME = "ServerHostSP";
    
    /**
     * Get the login Full Qualified Domain Name (FQDN) for IP Address Used to
     * access the App Server.
     *
     * @return IP Address of App Server for Login Task.
     */
    public String getAppServerHostName();
}
