package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Date;

/**
 * Basic capabilities shared by all audit objects.
 */
public interface AuditBase extends Serializable
{
    /**
     * New, modified and deleted describe the object's pending persistence state. Populating is
     * reported separately from these.
     */
    public boolean isNew();
    public boolean isPopulating();
    public boolean isModified();
    public Date getLastModifiedDate();
    public boolean isDeleted();
    /**
     * The id and type together identify which object an audit entry refers to.
     */
    public ABID getID();
    public String getType();

    /**
     * get max attribute value length;
     *
     * @param attrName the attribute name
     * @return the maximum length of the attribute value
     */
    public int getMaxLength(String attrName);
}
