package com.nortaro.core.security;

import java.io.Serializable;

/**
 * A base interface for all security entities.
 */
public interface SecBaseObject extends Serializable
{
    /**
     * Gets the name property.
     * @return String. 
     */
    public String getName();

    /**
     * Sets the name property.
     * @param name
     */
    public void setName(String name);

    /**
     * Gets the item type of the object. Used for query.
     * @return String - the item type
     */
    public String getType();
    
    /**
     * Get the description of the object
     * @return String - description
     */
    public String getDescription();

    /**
     * Set the description property
     * @param description
     */
    public void setDescription(String description);
    
    /**
     * Maximum length of the object's name 
     * @return Max length of name
     */
    public int getMaxLength();
    
    /**
     * Tests if the object has been modified.
     * @return boolean true only if the object has been modified
     * via a member method which modifies the non lazy data,
     * from the initial load by the client.
     */
    public boolean isModified();

}
