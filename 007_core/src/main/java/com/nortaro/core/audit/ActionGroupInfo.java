/*
 * Pairs an action group with its audit settings and electronic-signature settings. It also carries
 * new, modified and deleted flags that callers set and read to decide what to persist.
 */
package com.nortaro.core.audit;

import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.security.fac.ActionGroup;

import java.io.Serializable;

public interface ActionGroupInfo extends Serializable
{
    public ActionGroup getActionGroup();
    public AuditGroup getAuditGroup();

    public ActionGroupAuditInfo getActionGroupAuditInfo();
    public void setActionGroupAuditInfo(ActionGroupAuditInfo ai);

    public ActionGroupESigInfo getActionGroupESigInfo();
    public void setActionGroupESigInfo(ActionGroupESigInfo ai);

    /**
     * Takes state from another instance; which fields are copied depends on the implementing
     * class.
     */
    public void copyData(ActionGroupInfo toCopy);

    public boolean isNew();
    public boolean isModified();
    public boolean isDeleted();

    public void setNew(boolean n);
    public void setModified(boolean n);
    public void setDeleted(boolean n);
}
