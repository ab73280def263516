package com.nortaro.core.esig;

/**
 * Global ESig configuration.
 *
 */

public interface ESigConfig extends ESigBaseVersionable
{
    /* --- configuration description --- */
    public void setDescription(String description);
    public String getDescription();

    /* --- whether full checksum is required --- */
    public void setFullChecksumReq(Boolean fullChecksumRequired);
    /**
     * The dialog interceptor checks the core and full checksum flags separately. Each event detail
     * can get either data key, both, or neither.
     */
    public Boolean isFullChecksumReq();

    /* --- whether core checksum is required --- */
    public void setCoreChecksumReq(Boolean coreChecksumRequired);
    public Boolean isCoreChecksumReq();

    /* --- whether user id is required in esig verification --- */
    public void setUserIDReq(Boolean userIDRequired);
    /**
     * When this is false, the dialog interceptor pre-fills the login name last verified in this
     * JVM.
     */
    public Boolean isUseridReq();
    
    /* --- whether ESig is enabled --- */
    public void setESigEnabled(Boolean enabled);
    public Boolean isESigEnabled();

    /* --- esig method --- */
    public void setESigMethod(ESigMethod method);
    public ESigMethod getESigMethod();
}
