/*
 * Management interface exposing the key-file setter and start hook of EncryptionUtil.
 */
package com.nortaro.core.security;

public interface EncryptionUtilMBean {
    
    public void setKeyFile(String name);
    
    public void start();
    
}
