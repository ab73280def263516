package com.nortaro.watt.model;

/**
 * Describes the ability to attach a description to a model entity
 */
public interface IDescribed {

    /**
     * Gets the name
     */
    public String getName();

    /* sets the name */
    public void setName(String name);

    /* gets description */
    public String getDescription();

    /* Sets the description */
    public void setDescription(String description);

}
