package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ESigConfig;
import com.nortaro.core.esig.ESigMethod;

/**
 * Only description, both checksum flags, the user-ID flag, the enabled flag and the method are
 * audited.
 */
public class ESigConfigImpl extends ESigBaseVersionableImpl implements ESigConfig
{
    // Auditing type and attribute names
    private static final String AUDITING_NAME = "ESig Settings";
    private static final String AUDITING_TYPE = "ESig Settings";
    private static final String ATTRIBUTE_ENABLED = "Enable ESig";
    private static final String ATTRIBUTE_DESCRIPTION = "Description";
    private static final String ATTRIBUTE_CORE_CHECKSUM = "Core Checksum";
    private static final String ATTRIBUTE_FULL_CHECKSUM = "Full Checksum";
    private static final String ATTRIBUTE_REQUIRE_USERID = "Require UserID";
    private static final String ATTRIBUTE_METHOD = "Method";

    // ESig configuration attributes
    private String  mDescription = null;
    /**
     * These Boolean fields start null, meaning unset. The Boolean audit overload unboxes both old
     * and new values, so on a non-new, non-populating config, changing a field that is still null
     * throws before the assignment.
     */
    private Boolean isFullChecksumReq = null;
    private Boolean isCoreChecksumReq = null;
    private Boolean isUseridReq = null;
    private Boolean isESigEnabled = null;
    private Boolean isLogReq = null;

    private Boolean isAlertAdminReq = null;
    private Boolean isEmailAlertReq = null;
    private Boolean isPageAlertReq = null;
    private Boolean isExitAppReq = null;

    private Integer mMaxFailuresAllowed = null;
    private Integer mTimeoutInterval = null;
    private Integer mLockoutDuration = null;
    private String mLockoutUnit = null;

    private ESigMethod mESigMethod = null;

    public ESigConfigImpl()
    {
    }

    public String getType()
    {
        return "AB.ESig.Config";
    }

    /**
     * Sets the description text for this ESig configuration.
     * If the configuration is neither populating nor new, then an audit event is fired.
     * Auditing - see above.
     * @param description The description text.
     *
     */
    public void setDescription(String description)
    {
        // Only a config that is neither new nor being loaded is audited.
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified( getID(),
                                    getMajorVersion(),
                                    getMinorVersion(),
                                    AUDITING_NAME,
                                    AUDITING_TYPE,
                                    new String[]{ATTRIBUTE_DESCRIPTION},
                                    this.mDescription,
                                    description
                                    );
        }

        // This is assigned after the audit so the old description is recorded first.
        mDescription = description;
        setDirty(new Boolean(true));
    }

    /**
     * Gets the description associated with this ESig configuration.
     * @return The description associated with this ESig configuration.
     *
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Sets whether a full checksum is calculated before generating an electronic signature.
     * If the configuration is neither populating nor new, then an audit event is fired.
     * Auditing - see above.
     * @param isFullChecksumReq True if the full checksum is required.
     *
     */
    public void setFullChecksumReq(Boolean isFullChecksumReq)
    {
        // Same audit rule as setDescription. Both the current and the new value must be non-null
        // when the audit fires.
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified( getID(),
                                    getMajorVersion(),
                                    getMinorVersion(),
                                    AUDITING_NAME,
                                    AUDITING_TYPE,
                                    new String[]{ATTRIBUTE_FULL_CHECKSUM},
                                    this.isFullChecksumReq,
                                    isFullChecksumReq
                                    );
        }

        this.isFullChecksumReq = isFullChecksumReq;
        setDirty(new Boolean(true));
    }

    /**
     * Gets whether a full checksum is calculated.
     * @return True if the full checksum is required.
     *
     */
    public Boolean isFullChecksumReq()
    {
        return isFullChecksumReq;
    }

    /**
     * Sets whether a core checksum is calculated before generating an electronic signature.
     * If the configuration is neither populating nor new, then an audit event is fired.
     * Auditing - see above.
     * @param isCoreChecksumReq True if the core checksum is required.
     *
     */
    public void setCoreChecksumReq(Boolean isCoreChecksumReq)
    {
        // Same audit rule as setDescription. Both the current and the new value must be non-null
        // when the audit fires.
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified( getID(),
                                    getMajorVersion(),
                                    getMinorVersion(),
                                    AUDITING_NAME,
                                    AUDITING_TYPE,
                                    new String[]{ATTRIBUTE_CORE_CHECKSUM},
                                    this.isCoreChecksumReq,
                                    isCoreChecksumReq
                                    );
        }
        this.isCoreChecksumReq = isCoreChecksumReq;
        setDirty(new Boolean(true));
    }

    /**
     * Gets whether a core checksum is calculated.
     * @return True if the core checksum is required.
     *
     */
    public Boolean isCoreChecksumReq()
    {
        return isCoreChecksumReq;
    }


    /**
     * Sets a value indicating whether a user ID is required.
     * If the configuration is neither populating nor new, then an audit event is fired.
     * Auditing - see above.
     * @param isUseridReq True if a User ID is required.
     *
     */
    public void setUserIDReq(Boolean isUseridReq)
    {
        // Same audit rule as setDescription. Both the current and the new value must be non-null
        // when the audit fires.
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified( getID(),
                                    getMajorVersion(),
                                    getMinorVersion(),
                                    AUDITING_NAME,
                                    AUDITING_TYPE,
                                    new String[]{ATTRIBUTE_REQUIRE_USERID},
                                    this.isUseridReq,
                                    isUseridReq
                                    );
        }
        this.isUseridReq = isUseridReq;
        setDirty(new Boolean(true));
    }

    /**
     * Gets whether the user ID is required.
     * @return True if the user ID is required.
     *
     */
    public Boolean isUseridReq()
    {
        return this.isUseridReq;
    }


    /**
     * Sets a value indicating whether ESig is enabled.
     * If the configuration is neither populating nor new, then an audit event is fired.
     * Auditing - see above.
     * @param isESigEnabled True if ESig is enabled.
     *
     */
    public void setESigEnabled(Boolean isESigEnabled)
    {
        // Same audit rule as setDescription. Both the current and the new value must be non-null
        // when the audit fires.
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified( getID(),
                                    getMajorVersion(),
                                    getMinorVersion(),
                                    AUDITING_NAME,
                                    AUDITING_TYPE,
                                    new String[]{ATTRIBUTE_ENABLED},
                                    this.isESigEnabled,
                                    isESigEnabled
                                    );
        }

        this.isESigEnabled = isESigEnabled;
        setDirty(new Boolean(true));
    }

    /**
     * Gets whether ESig is enabled.
     * @return True if ESig is enabled.
     */
    public Boolean isESigEnabled()
    {
        return this.isESigEnabled;
    }

    /**
     * From here on, the setters store their values without auditing and without setting the dirty
     * flag, except setTimeoutInterval.
     */
    public void setLogReq(Boolean isLogReq)
    {
        this.isLogReq = isLogReq;
    }

    public Boolean isLogReq() {
        return this.isLogReq;
    }

    public void setAlertAdminReq(Boolean isAlertAdminReq)
    {
        this.isAlertAdminReq = isAlertAdminReq;
    }

    public Boolean isAlertAdminReq() {
        return this.isAlertAdminReq;
    }

    public void setEmailAlertReq(Boolean isEmailAlertReq)
    {
        this.isEmailAlertReq = isEmailAlertReq;
    }

    public Boolean isEmailAlertReq() {
        return this.isEmailAlertReq;
    }

    public void setPageAlertReq(Boolean isPageAlertReq)
    {
        this.isPageAlertReq = isPageAlertReq;
    }

    public Boolean isPageAlertReq() {
        return this.isPageAlertReq;
    }

    public void setExitAppReq(Boolean isExitAppReq)
    {
        this.isExitAppReq = isExitAppReq;
    }

    public Boolean isExitAppReq() {
        return this.isExitAppReq;
    }

    public void setMaxFailuresAllowed(Integer maxFailuresAllowed)
    {
        this.mMaxFailuresAllowed = maxFailuresAllowed;
    }

    public Integer getMaxFailuresAllowed() {
        return this.mMaxFailuresAllowed;
    }

    public void setTimeoutInterval(Integer timeoutInterval)
    {
        this.mTimeoutInterval = timeoutInterval;
        // This is the only unaudited setter in this class that marks the config dirty.
        setDirty(new Boolean(true));
    }

    public Integer getTimeoutInterval() {
        return this.mTimeoutInterval;
    }

    public void setLockoutDuration(Integer lockoutDuration)
    {
        this.mLockoutDuration = lockoutDuration;
    }

    public Integer getLockoutDuration() {
        return this.mLockoutDuration;
    }

    public void setLockoutUnit(String lockoutUnit)
    {
        this.mLockoutUnit = lockoutUnit;
    }

    public String getLockoutUnit() {
        return this.mLockoutUnit;
    }

    /**
     * Sets the method by which to authenticate an ESig.
     * If the configuration is neither populating nor new, then an audit event is fired.
     * Auditing - see above.
     * @param esigMethod The esig method by which all ESigs are authenticated in the application.
     *
     */
    public void setESigMethod(ESigMethod esigMethod)
    {
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified( getID(),
                                    getMajorVersion(),
                                    getMinorVersion(),
                                    AUDITING_NAME,
                                    AUDITING_TYPE,
                                    new String[]{ATTRIBUTE_METHOD},
                                    mESigMethod == null ? "" : mESigMethod.getMethodName(),
                                    esigMethod == null ? "" : esigMethod.getMethodName()
                                    );
        }

        // This is assigned after the audit so the previous method's name is recorded as the old
        // value.
        mESigMethod = esigMethod;
        setDirty(new Boolean(true));
    }

    /**
     * Gets the esig method by which to authenticate an ESig.
     * @return The esig method by which to authenticate an ESig.
     */
    public ESigMethod getESigMethod()
    {
        return mESigMethod;
    }
}
