package com.nortaro.watt.model;

/**
 * Describes the ability to get a name
 */
public interface INamed {

    /**
     * The only member: the name used to identify this entity.
     */
    public String getName();

}
