package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.WorkGroup;

import java.util.Date;

/**
 * <p>The AdministratableWorkGroup interface defines the setter methods
 * which are available form the WorkGroup interface to those classes
 * which need to manipulate the work group values.</p>
 *
 */
public interface AdministratableWorkGroup extends WorkGroup
{
	/**
	 * Specify the id for this work group.
	 * @param id The ID of this group.
	 */
	public void setID(ABID id);

	/**
	 * Specify the date this work group was created.
	 * @param date The creation date.
	 */
	public void setDateCreated(Date date);

	/**
	 * Specify the date this work group was last changed.
	 * @param date The last change date.
	 */
	public void setLastModified(Date date);

	/**
	 * Set the modified state. This is true if the group has been modified but
	 * not stored.
	 * @param modified Set to TRUE is the group has been modified but not stored.
	 */
	public void setIsModified(boolean modified);
}
