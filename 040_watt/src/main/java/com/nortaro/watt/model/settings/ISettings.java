package com.nortaro.watt.model.settings;

/**
 * Defines a collection of configurable settings, which are stored as
 * simple name / value pairs with typed getters and setters.
 * 
 */
public interface ISettings extends IProperties {

    //Utility
     public void clear();
    
    // Getters for primitives
     public boolean getBoolean(String key);
     /**
      * The typed getters read the same name/value pairs as getProperty. How a missing or
      * unparsable key is handled is left to the implementation.
      */
     public double getDouble(String key);
     public int getInteger(String key);
     public String getString(String key);

     // Setters for primitives
     public void putBoolean(String key, boolean value);
     public void putDouble(String key, double value);
     public void putInteger(String key, int value);
     public void putString(String key, String value);
    
}
