package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.versioning.Versionable;

public interface AdminAuditVersionable extends Versionable
{
    /**
     * Values for getStatus and setStatus.
     */
    public static final String STATUS_CURRENT ="CURRENT";
    public static final String STATUS_MODIFIED = "MODIFIED";
    public static final String STATUS_OBSOLETE = "OBSOLETE";

	/**
	 * @param version the major version
	 */
	public void setMajorVersion(Integer version);

	/**
	 * @param version the minor version
	 */
	public void setMinorVersion(Integer version);

	/**
	 * Description of the object's status.
	 * @return The status of the object
	 */
	public String getStatus();
	public void setStatus(String status);

	/**
	 * ID of the audit setting version.
	 */
	public ABID getAuditSettingVersionID();
	/**
	 * Sets the ID returned by getAuditSettingVersionID.
	 */
	public void setAuditSettingVersionID(ABID guiVersionID);
}
