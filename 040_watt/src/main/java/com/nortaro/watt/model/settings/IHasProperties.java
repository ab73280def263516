package com.nortaro.watt.model.settings;

/**
 * Represents the properties used for a target object.
 */
public interface IHasProperties {
    /**
     * Implementations decide whether a target with no properties yields null or an empty list.
     */
    public IProperties getProperties();
    public void setProperties(IProperties value);    
}
