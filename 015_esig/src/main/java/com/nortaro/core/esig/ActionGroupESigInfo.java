package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.security.fac.ActionGroup;

import java.util.Collection;

/**
 *
 * Interface for configuration of actions requiring electronic signatures (esig)
 * associated to secure actions.
 *
 * Each actions requiring esig is related to an action group. An audit group can relate to multiple action group.
 */
public interface ActionGroupESigInfo extends ESigBaseVersionable
{
    /* --- name of action group --- */
    public String getName();
    /**
     * The dialog interceptor matches configurations by the name of the secure action being run,
     * not by this group name.
     */
    public void setName(String name);

    /* --- whether the action group is esig enabled --- */
    public boolean isESigEnabled();
    public void setESigEnabled(boolean bEnabled);

    /* --- challenge text --- */
    public String getChallengeText();
    public void setChallengeText(String text);

    /* --- action group --- */
    public ActionGroup getActionGroup();
    public void setActionGroup(ActionGroup grp);

    /* --- esig actions --- */
    public Collection getESigActions();
    /**
     * Looks up one esig action of this group by name. The dialog interceptor passes the secure
     * action's name here.
     */
    public ESigAction getESigAction(String name);
    public ESigAction getESigAction(ABID actionId);

    /* --- audit group --- */
    public AuditGroup getAuditGroup();
    /**
     * One audit group can carry several action group configurations.
     */
    public void setAuditGroup(AuditGroup grp);
}
