package com.nortaro.sds.platform.event;

/**
 * Exposes the PropertyChangeSupport a bean uses, so that listeners can be
 * registered on it in a generic way.
 */
public interface IUsePropertyChangeSupport
{
    /**
     * Returns this package's PropertyChangeSupport, not the java.beans class.
     */
    public PropertyChangeSupport getPropertyChangeSupport();
}
