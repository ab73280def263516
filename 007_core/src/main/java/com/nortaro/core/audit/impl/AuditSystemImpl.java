/*
 * Holds the global audit settings: an on/off flag, a set of audit reasons and a list of audit
 * groups that is loaded lazily from the "AuditConfigSP" service proxy on first access. Each
 * mutator updates its state, reports the change through the "AuditClient" proxy only when the
 * object is neither being populated nor new, and then marks itself modified. Removing or clearing
 * groups flags them as deleted instead of taking them out of the cached list. getAllAuditGroups
 * filters out flagged groups, while getAuditGroups returns the raw cached list.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditReasons;
import com.nortaro.core.proxy.ProxyFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class AuditSystemImpl extends AuditBaseVersionObject implements AdministratableAuditSystem
{
    /**
     * Used as the instance label in every audit entry this class sends.
     */
    public final static String AUDIT_SYSTEM_INSTANCE_NAME           = "Audit Settings";
    final String               AUDIT_SYSTEM_ATTR_ENABLE             = "Enable Auditing";
    final String               ENABLE_VALUE                         = "enable";
    final String               DISABLE_VALUE                        = "disable";
    final String               AUDIT_SYSTEM_ATTR_REASONS            = "Reasons";
    final String               AUDIT_SYSTEM_ATTR_AUDIT_GROUP_CREATED = "Create Audit Group";
    final String               AUDIT_SYSTEM_ATTR_AUDIT_GROUP_DELETED = "Delete Audit Group";
    final String               AUDIT_GROUP_CREATED_VALUE            = "Audit Group Created";
    /**
     * Starts false and changes only through enableAuditing and disableAuditing.
     */
    boolean                    m_auditEnabled                       = false;
    private AuditReasons       m_reasons                            = new AuditReasons();
    /**
     * Null means the groups have not been queried yet, which is different from an empty list.
     * Every accessor checks for null before loading.
     */
    ArrayList                  m_auditGroups;
    
    /**
     * Constructor
     */
    public AuditSystemImpl()
    {
        // Gives the default reasons object its back-reference before any other setup.
        m_reasons.setAuditSystem(this);
        setID(ABID.getOneUniqueID());
        // Left null so that the first group accessor queries the service.
        m_auditGroups = null;
    }

    /**
     * Disable auditing.
     */
    public void disableAuditing()
    {
        m_auditEnabled = false;
        // auditChange skips reporting while populating or new, so loading stored settings produces
        // no audit entry; setModified still runs in every case.
        auditChange(AUDIT_SYSTEM_INSTANCE_NAME, new String[] { AUDIT_SYSTEM_ATTR_ENABLE }, ENABLE_VALUE, DISABLE_VALUE);
        setModified(true);
    }
    
    /**
     * Enable auditing
     */
    public void enableAuditing()
    {
        m_auditEnabled = true;
        auditChange(AUDIT_SYSTEM_INSTANCE_NAME, new String[] { AUDIT_SYSTEM_ATTR_ENABLE }, DISABLE_VALUE, ENABLE_VALUE);
        setModified(true);
    }

    /**
     * Is Auditing Enabled
     */
    public boolean isAuditingEnabled()
    {
        return m_auditEnabled;
    }

    public AuditReasons getAuditReasons()
    {
        return m_reasons;
    }

    public void setAuditReasons(AuditReasons auditReasons)
    {
        // Reads the old reasons text before the field is replaced, so the audit entry can carry
        // both the old and the new text.
        String oldReasons = m_reasons.getReasons().toString();
        m_reasons = auditReasons;
        if (m_reasons != null)
        {
            // Points the new reasons object back at this system, as the constructor does for the
            // default one.
            m_reasons.setAuditSystem(this);
        }
        auditChange(AUDIT_SYSTEM_INSTANCE_NAME, new String[] { AUDIT_SYSTEM_ATTR_REASONS }, oldReasons, auditReasons.getReasons().toString());
        setModified(true);
    }

    public String getType()
    {
        return "AB.Audit.AuditSystem";
    }

    public int getMaxLength(String attrName)
    {
        return 0;
    }

    /**
     * Builds a fresh list on each call holding only groups not flagged deleted, so adding to or
     * removing from the result does not change the cached list.
     */
    public Collection getAllAuditGroups()
    {
    	if (m_auditGroups == null)
    	{
	        AuditConfigSP sp = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
	        m_auditGroups =  new ArrayList(sp.queryAuditGroups());
    	}
        
        ArrayList curObjLst = new ArrayList();
        Iterator itr = m_auditGroups.iterator();
        while (itr.hasNext()){
            AuditGroup ag = (AuditGroup)itr.next();
            if (!ag.isDeleted()){
                curObjLst.add(ag);
            }
        }
        return curObjLst;
    }

    /**
     * Returns the cached list itself, including groups flagged deleted, so changes a caller makes
     * to it change this system's groups.
     */
    public Collection getAuditGroups()
    {
    	if (m_auditGroups == null)
    	{
	        AuditConfigSP sp = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
	        Collection ags = sp.queryAuditGroups();
	        m_auditGroups =  new ArrayList(ags);
    	}
        return m_auditGroups;
    }

    public void addAuditGroup(AuditGroup group)
    {
        // The group list is loaded here if no getter has run yet.
        getAuditGroups().add(group);
        // The creation is audited only once this object is neither being populated nor new; the
        // group joins the list in every case.
        if (!isPopulating() && !isNew())
        {
            AuditClient mClient = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
            mClient.attributeCreatedAudit(AUDIT_SYSTEM_INSTANCE_NAME, new String[] { AUDIT_SYSTEM_ATTR_AUDIT_GROUP_CREATED }, group.getName(), getID(), getMajorVersion(), getMinorVersion(), group.getName());
        }
        setModified(true);
    }

    public void removeAuditGroup(AuditGroup group)
    {
        Iterator itr = getAuditGroups().iterator();
        
        while (itr.hasNext()){
            // Stops at the first group equal to the argument and flags it deleted. The group
            // remains in the cached list.
            AdministratableAuditGroup ag = (AdministratableAuditGroup)itr.next();
            if (ag.equals(group)){
                ag.setDeleted(true);
                break;
            }
        }
        
        if (!isPopulating() && !isNew())
        {
            AuditClient mClient = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
            // Reports the deletion under the "Delete Audit Group" attribute, guarded by the same
            // populating/new check as creation.
            mClient.attributeDeletedAudit(AUDIT_SYSTEM_INSTANCE_NAME, new String[] { AUDIT_SYSTEM_ATTR_AUDIT_GROUP_DELETED }, group.getName(), getID(), getMajorVersion(), getMinorVersion(), group.getName());
        }
        setModified(true);
    }

    /**
     * Loads the groups if needed, then flags every one as deleted; none are removed from the list.
     */
    public void clearAuditGroup()
    {
    	if (m_auditGroups == null)
    	{
	        AuditConfigSP sp = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
	        m_auditGroups =  new ArrayList(sp.queryAuditGroups());
    	}
        
        // Each element is cast to AdministratableAuditGroup, so every group in the list must be of
        // that type.
        Iterator itr = m_auditGroups.iterator();
        while (itr.hasNext()){
            ((AdministratableAuditGroup)itr.next()).setDeleted(true);
        }
        setModified(true);
    }

    /**
     * True if this object is modified or any cached group reports a propagation change. With no
     * list loaded, no group can hold changes, so the result is just this object's own flag.
     */
    public boolean isPropagationModified()
    {
        if (isModified())
            return true;
        if(m_auditGroups == null) return isModified();
        int size = m_auditGroups.size();
        for (int ii = 0; ii < size; ii++)
        {
            if (((AdministratableAuditGroup) m_auditGroups.get(ii)).isPropagationModified())
                return true;
        }
        return false;
    }

    /**
     * For auditing purposes
     */
    private void auditChange(String instanceName, String attr[], String oldValue, String newValue)
    {
        // Reports nothing while the object is being filled from storage or has not yet been saved,
        // so only changes to an existing system are audited.
        if (!isPopulating() && !isNew())
        {
            AuditClient mClient = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
            mClient.attributeModifiedAudit(instanceName, attr, getID(), getMajorVersion(), getMinorVersion(), oldValue, newValue);
        }
    }
}
