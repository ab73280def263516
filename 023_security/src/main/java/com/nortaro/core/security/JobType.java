package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.fac.ApplicationPriv;

import java.util.Date;
import java.util.Map;

/**
 * A JobType represents a particular entity's job.
 * It defines an action group and a functional area of the
 * instrument.
 *
 */
public interface JobType extends SecIdentifiedObject
{
    /**
     * Gets the displayable name (name) of this jobtype.
     * @return String - name of JobType 
     */
    public String getName();

    /**
     * Sets the displayable name (name) of the JobType.
     * @param name
     */
    public void setName(String name);

    /**
     * Gets the unique ID of this <code>JobType</code>.
     * @return ABID
     */
    public ABID getID();

    /**
     * Gets the descriptive name of this <code>JobType</code>.
     * @return String - description of JobType
     */
    public String getDescription();

    /*
     * Get the display name of this JobType
     */
    public String getDisplayName();

    /**
     * Sets the description of this JobType.
     * @param description
     */
    public void setDescription(String description);

    /**
     * Gets the role's application privileges.
     * @return Map - a map of (<i>String</i>, <i>ApplicationPriv</i>) pairs.
     */
    public Map getApplicationPrivSet();

    /**
     * Gets an <code>ApplicationPriv</code> by name.
     * @param name The name of the application priv
     * @return ApplicationPriv or null if not found
     */
    public ApplicationPriv getApplicationPriv(String name);

    /**
     * Determines if the JobType may execute the named action.
     * @param actionName
     * @return boolean true only if the action is privileged and
     * <code>JobType</code> may execute the named action.
     */
    public boolean mayExecute(String actionName);

    /**
     * Adds an application privilege to a role.
     * @param appPriv - the application privilege to add
     */
    public void addApplicationPriv(ApplicationPriv appPriv);

    /**
         * Removes an application privilege from an item type.
         * @param appPrivName
         */
    public void removeApplicationPriv(String appPrivName);

    /**
     * Gets the date this role was created.
     * @return Date - date of creation
     */
    public Date getDateCreated();

    /**
     * Gets the date this role was last modified.
     * @return Date - date of last modification
     */
    public Date getLastModified();

    /**
     * Tests if the job type has been modified.
     * @return boolean true only if modified
     */
    public boolean isModified();
}
