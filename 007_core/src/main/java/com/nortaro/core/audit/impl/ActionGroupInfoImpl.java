/*
 * Pairs an action group's audit info with its ESig info and presents the two as one object. The
 * action group and audit group come from the audit side. The new, modified and deleted states are
 * the OR of both parts, and each state setter writes the same value to both. copyData and the
 * state setters cast to AdminActionGroupAuditInfo, and copyData also casts to
 * ActionGroupESigInfoImpl, so the held objects must be of those types.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.impl.ActionGroupESigInfoImpl;
import com.nortaro.core.security.fac.ActionGroup;

public class ActionGroupInfoImpl implements ActionGroupInfo {

    private ActionGroupAuditInfo mActionGroupAuditInfo;
    private ActionGroupESigInfo mActionGroupESigInfo;

    /**
     * Both parts start as default objects. isNew, isModified and isDeleted dereference both parts
     * without a null check, so neither part may be replaced with null.
     */
    public ActionGroupInfoImpl() {
        mActionGroupAuditInfo = new ActionGroupAuditInfoImpl();
        mActionGroupESigInfo = new ActionGroupESigInfoImpl();
    }

    @Override
    public ActionGroup getActionGroup() {
        return mActionGroupAuditInfo == null ? null : mActionGroupAuditInfo.getActionGroup();
    }

    @Override
    public AuditGroup getAuditGroup() {
        return mActionGroupAuditInfo == null ? null : mActionGroupAuditInfo.getAuditGroup();
    }

    @Override
    public ActionGroupAuditInfo getActionGroupAuditInfo() {
        return mActionGroupAuditInfo;
    }

    @Override
    public void setActionGroupAuditInfo( ActionGroupAuditInfo actionGroupAuditInfo ) {
        mActionGroupAuditInfo = actionGroupAuditInfo;
    }

    @Override
    public ActionGroupESigInfo getActionGroupESigInfo() {
        return mActionGroupESigInfo;
    }

    @Override
    public void setActionGroupESigInfo( ActionGroupESigInfo actionGroupESigInfo ) {
        mActionGroupESigInfo = actionGroupESigInfo;
    }

    @Override
    public void copyData( ActionGroupInfo src ) {
        (( AdminActionGroupAuditInfo ) mActionGroupAuditInfo).copyData( (( AdminActionGroupAuditInfo ) src.getActionGroupAuditInfo()) );
        ( ( ActionGroupESigInfoImpl ) mActionGroupESigInfo).copyData( src.getActionGroupESigInfo() );
        // After both copies, this marks both parts new; the audit part has already marked itself
        // new inside its own copyData.
        setNew( true );
    }

    @Override
    public boolean isNew() {
        return mActionGroupESigInfo.isNew() || mActionGroupAuditInfo.isNew();
    }

    @Override
    public void setNew( boolean b ) {
        (( AdminActionGroupAuditInfo ) mActionGroupAuditInfo).setNew( b );
        // The ESig side takes a boxed Boolean.
        mActionGroupESigInfo.setNew( new Boolean(b) );
    }

    @Override
    public boolean isModified() {
        // A pair that is new or deleted also counts as modified, even when neither part is dirty.
        return mActionGroupESigInfo.isDirty() ||
                mActionGroupAuditInfo.isModified() ||
                isNew() ||
                isDeleted();
    }

    @Override
    public void setModified( boolean b ) {
        (( AdminActionGroupAuditInfo ) mActionGroupAuditInfo).setModified( b );
        mActionGroupESigInfo.setDirty( new Boolean(b) );
    }

    @Override
    public boolean isDeleted() {
        return mActionGroupESigInfo.isDeleted() || mActionGroupAuditInfo.isDeleted();
    }

    @Override
    public void setDeleted( boolean b ) {
        (( AdminActionGroupAuditInfo ) mActionGroupAuditInfo).setDeleted( b );
        mActionGroupESigInfo.setDeleted( new Boolean(b) );
    }
}
