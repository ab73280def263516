/*
 * Holds the audit settings for one action group. It adds on/off switches for free-text entry and
 * comments to the inherited auditing state, and links to the owning audit group, the action group
 * and its action names.
 */
package com.nortaro.core.audit;

import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.versioning.Versionable;

public interface ActionGroupAuditInfo extends AuditInfo, Versionable
{
    public void disableFreeTextEntry();
    public void enableFreeTextEntry();
    public boolean isFreeTextEntryEnabled();

    public void disableComment();
    public void enableComment();
    public boolean isCommentEnabled();

    public AuditGroup getAuditGroup();
    public void setAuditGroup(AuditGroup group);

    public ActionGroup getActionGroup();

    public String[] getActions();
}
