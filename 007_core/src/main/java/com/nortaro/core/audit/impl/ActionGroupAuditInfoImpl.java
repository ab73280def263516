/*
 * Holds the audit settings of one action group within an audit group: an int audit state plus
 * free-text and comment flags. Each setter stores the value, marks the object modified and, when
 * the object is neither being populated nor new, sends an attribute-modified event through the
 * synchronous AuditClient proxy. The event's path is the action group name plus an attribute
 * label, and its old and new values are passed as strings. copyData marks the object new, with a
 * fresh ID, before it copies anything, so the copied settings raise no events. On a stored object
 * the action group must be set before any flag or audit setter runs, because its name is read for
 * the event.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.fac.ActionGroup;

public class ActionGroupAuditInfoImpl extends AuditBaseVersionObject implements AdminActionGroupAuditInfo {

    /**
     * These labels are the second element of the audit path; ENABLE_VALUE and DISABLE_VALUE are
     * the old and new strings recorded for the two boolean flags.
     */
    final String ACTION_GROUP_ATTR_AUDIT_STATE = "Audit State";
    final String ACTION_GROUP_ATTR_FREE_TEXT_ENTRY = "Free Text Entry";
    final String ACTION_GROUP_ATTR_ENABLE_COMMENT = "Enable Comment";
    final String ENABLE_VALUE = "enable";
    final String DISABLE_VALUE = "disable";

    /**
     * Both flags start off and the audit setting starts at 0; the action group and audit group
     * stay null until they are set.
     */
    public ActionGroupAuditInfoImpl() {
        m_freeTextEntry = false;
        m_comment = false;
        m_auditSetting = 0;
    }

    /**
     * Calls the default constructor first so the flags and audit setting get their defaults;
     * setActionGroup also marks the object modified.
     */
    public ActionGroupAuditInfoImpl(ActionGroup actionGroup, AuditGroup auditGroup) {
        this();
        setActionGroup(actionGroup);
        setAuditGroup(auditGroup);
    }

    /**
     * Copies the settings of an existing action group audit info into a new one for the given audit group.
     * @param actionGroupAuditInfo
     * @param auditGroup
     */
    public ActionGroupAuditInfoImpl(ActionGroupAuditInfo actionGroupAuditInfo, AuditGroup auditGroup) {
        // The fields are assigned directly, bypassing the setters, so no audit event is sent and
        // the modified flag is not set.
        m_freeTextEntry = actionGroupAuditInfo.isFreeTextEntryEnabled();
        m_comment = actionGroupAuditInfo.isCommentEnabled();
        m_actionGroup = actionGroupAuditInfo.getActionGroup();
        m_auditGroup = auditGroup;
        m_auditSetting = actionGroupAuditInfo.getAuditing();
    }

    /**
     * Both values are turned into display strings around the assignment, so the event carries
     * readable labels; for example, changing ASK_REASON to SILENT on a stored object records old
     * "On" and new "Silent".
     */
    public void setAuditing( int i ) {
        String oldValue = auditStateString( m_auditSetting );
        m_auditSetting = i;
        String newValue = auditStateString( m_auditSetting );

        // auditChange repeats this guard, so events are skipped while the object is being
        // populated or while it is new.
        if ( !isPopulating() && !isNew() ) {
            auditChange( new String[] { m_actionGroup.getName(), ACTION_GROUP_ATTR_AUDIT_STATE }, oldValue, newValue );
        }
        // The object is marked modified even when the value is unchanged or the event was skipped.
        this.setModified( true );
    }

    public int getAuditing() { return m_auditSetting; }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#disableFreeTextEntry()
     */
    public void disableFreeTextEntry() {
        m_freeTextEntry = false;

        if ( !isPopulating() && !isNew() ) {
            // The event always records "enable" as the old value, whatever the flag held before;
            // the other three flag setters follow the same fixed pattern.
            auditChange( new String[] { m_actionGroup.getName(), ACTION_GROUP_ATTR_FREE_TEXT_ENTRY }, ENABLE_VALUE, DISABLE_VALUE );
        }
        this.setModified( true );
    }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#enableFreeTextEntry()
     */
    public void enableFreeTextEntry() {
        m_freeTextEntry = true;

        if ( !isPopulating() && !isNew() ) {
            auditChange( new String[] { m_actionGroup.getName(), ACTION_GROUP_ATTR_FREE_TEXT_ENTRY }, DISABLE_VALUE, ENABLE_VALUE );
        }
        this.setModified( true );
    }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#isFreeTextEntryEnabled()
     */
    public boolean isFreeTextEntryEnabled() {
        return m_freeTextEntry;
    }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#disableComment()
     */
    public void disableComment() {
        m_comment = false;

        if ( ! isPopulating() && !isNew() ) {
            auditChange( new String[] { m_actionGroup.getName(), ACTION_GROUP_ATTR_ENABLE_COMMENT }, ENABLE_VALUE, DISABLE_VALUE );
        }
        this.setModified( true );
    }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#enableComment()
     */
    public void enableComment() {
        m_comment = true;

        if ( ! isPopulating() && !isNew() ) {
            auditChange( new String[] { m_actionGroup.getName(), ACTION_GROUP_ATTR_ENABLE_COMMENT }, DISABLE_VALUE, ENABLE_VALUE);
        }
        this.setModified( true );
    }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#isCommentEnabled()
     */
    public boolean isCommentEnabled() {
        return m_comment;
    }

    /**
     * @see com.nortaro.core.audit.ActionGroupAuditInfo#getAuditGroup()
     */
    public AuditGroup getAuditGroup() {
        return m_auditGroup;
    }

    /**
     * sets the audit group.
     * @param ag new audit Group
     */
    public void setAuditGroup( AuditGroup ag ) {
        m_auditGroup = ag;
    }

    public ActionGroup getActionGroup() {
        return m_actionGroup;
    }

    /**
     * Changing the action group raises no audit event, unlike the flag and audit-state setters.
     */
    public void setActionGroup( ActionGroup actionGroup ) {
        this.m_actionGroup = actionGroup;
        this.setModified( true );
    }

    /**
     * Returns null when no action group is set; otherwise returns the group's own action array.
     */
    public String[] getActions() {
        if ( m_actionGroup == null ) {
            return null;
        }
        return m_actionGroup.getActions();
    }

    public void copyData( AdminActionGroupAuditInfo srcGroup ) {
        // Marking the object new before the setters run makes each of them skip auditChange, and
        // the new ID keeps the copy distinct from the source. The copy keeps this object's audit
        // group, not the source's.
        this.setNew( true );
        this.setID( ABID.getOneUniqueID() );

        // The action group, audit setting, free-text flag and comment flag are copied.
        this.setActionGroup( srcGroup.getActionGroup() );
        this.setAuditing( srcGroup.getAuditing() );
        if ( srcGroup.isFreeTextEntryEnabled() ) {
            this.enableFreeTextEntry();
        } else {
            this.disableFreeTextEntry();
        }
        if ( srcGroup.isCommentEnabled() ) {
            this.enableComment();
        } else {
            this.disableComment();
        }
    }

    @Override
    public String getName() {
        // Returns null until an action group is set.
        if ( this.getActionGroup() != null ) {
            return this.getActionGroup().getName();
        }
        return null;
    }

    public String getType() {
        return "AB.Audit.AuditGroupAuditInfo";
    }

    /**
     * Looks up the AuditClient proxy on every call and reports against the owning audit group's
     * name, ID and major and minor versions, so m_auditGroup must be non-null here.
     */
    private void auditChange( String[] attr, String oldValue, String newValue ) {
        if ( !isPopulating() && !isNew() ) {
            AuditClient mClient = ( AuditClient ) ProxyFactory.instance().getSyncSPProxy( "AuditClient" );
            mClient.attributeModifiedAudit( m_auditGroup.getName(), attr,
                    m_auditGroup.getID(), m_auditGroup.getMajorVersion(), m_auditGroup.getMinorVersion(), oldValue, newValue );
        }
    }

    /**
     * Maps the audit-state constants to the labels written into events; any value that matches
     * none of them gives the empty string.
     */
    private String auditStateString( int i ) {
        if (i == ASK_REASON ){
            return "On";
        } else if (i == SILENT ){
            return "Silent";
        } else if (i == OFF ) {
            return "Off";
        } else if (i == ENABLED ) {
            return "Enabled";
        } else if (i == DISABLED ) {
            return "Disabled";
        } else {
            return "";
        }
    }

    /**
     * the actionGroup this attribute Audit is associated with
     */
    ActionGroup m_actionGroup;
    /**
     * Boolean for free text
     */
    boolean m_freeTextEntry;
    /**
     * boolean for enable comment
     */
    boolean m_comment;
    /**
     * the audit group this info belongs to
     */
    AuditGroup m_auditGroup;

    /**
     * Holds one of the audit-state constants that auditStateString tests.
     */
    int m_auditSetting;
}
