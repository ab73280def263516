package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditNamedObject;

import java.util.Date;

/**
 * Identity and state setters. ActionGroupInstaller switches populating on and back while setting
 * defaults on the default audit group.
 */
public interface AdministratableAuditBase extends AuditNamedObject
{
	void setID(ABID ID);
	
	void setNew(boolean b);
	
	void setPopulating(boolean b);
	
    void setModified(boolean b);

    void setDeleted(boolean b);

    /**
     * Sets the date when this object was last modified.
     * @param date The object, in {@link Date} form of the last modified date.
     */
    void setLastModifiedDate(Date date);
}
