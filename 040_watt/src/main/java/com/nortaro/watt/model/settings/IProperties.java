/*
 * Declares a string key/value property list modeled on java.util.Properties, with lookup that can
 * fall back to a default, key enumeration and loading from and storing to byte streams.
 */
package com.nortaro.watt.model.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Represents an abstract property list. This is patterned after <code>java.util.Properties</code>.
 * 
 */
public interface IProperties {
    
    public String getProperty(String key);
    public String getProperty(String key, String defaultValue);
    public Object setProperty(String key, String value);
    public Set<String> keySet();
    public void load(InputStream input) throws IOException;
    public void store(OutputStream output, String header) throws IOException;
    
}
