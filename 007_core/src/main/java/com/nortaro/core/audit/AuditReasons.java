package com.nortaro.core.audit;

import com.nortaro.core.proxy.ProxyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the list of predefined reasons which can be given for an audited change.
 * Changes to the list are themselves audited unless the list is being populated.
 */
public final class AuditReasons  implements Serializable
{
    /**
     * Attribute path names under which changes to the reason list are recorded in the audit trail.
     */
    final String ATTR_EDIT_REASON = "Edit Reason";
    final String ATTR_DELETE_REASON = "Delete Reason";
    final String ATTR_ADD_REASON = "Add Reason";

    /**
     * Reason strings, kept unique by equals(). Order matters because callers address reasons by
     * index.
     */
    private ArrayList reasons = new ArrayList();

    /**
     * While this is true, list changes are not audited. Use it while loading stored reasons.
     */
    boolean m_populating = false;
    /**
     * Must be set before any audited change, because each audited change reads its id and
     * versions.
     */
    private AuditSystem m_auditSystem = null;

    /**
     * Instantiates the AuditReasons object.
     */
    public AuditReasons()
    {
        m_populating = false;
    }

    public boolean isPopulating()
    {
        return m_populating;
    }

    public void setPopulating(boolean populating)
    {
        m_populating = populating;
    }

    /**
     * Returns a string array of all available reasons.
     *
     * @return A string array of all reasons.
     */
    public String[] getReasons()
    {
        // Returns a new array, so changing the array does not change the list.
        String[] strreasons= new String[reasons.size()];
        reasons.toArray(strreasons);
        return strreasons;
    }

    /**
     * Changes the String contained in position {index} to {reason}.
     *
     * @param reason The new String to store at position {index}.
     * @param index The position in the list that we are to replace.
     */
    public void setReason(String reason, int index)
    {
        /* Check for a valid reason.*/
        if(!isValid(reason))
        {
            // A reason equal to any existing one is rejected, including the one already at this
            // index, so setting a reason to its current value throws. A bad index throws
            // IndexOutOfBoundsException only after this check.
            throw new AuditRuntimeException("Invalid audit reason: duplicated");
        }

        /* Replace the value at {index}, keeping the previous value. */
        String oldReason = (String)reasons.set(index, reason);

        // Auditing happens after the list has changed. The old value comes from the return of
        // set().
        if(!isPopulating())
        {
            AuditClient mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy(AuditClient.NAME);
            mClient.attributeModifiedAudit("Audit Settings", new
                String[] {ATTR_EDIT_REASON}, m_auditSystem.getID(), m_auditSystem.getMajorVersion(),
                m_auditSystem.getMinorVersion(), oldReason, reason);
        }
    }

    /**
     * Returns the String at position {index}.
     *
     * @param index The position to get the String for.
     * @return The desired String.
     */
    public String getReason(int index)
    {
        return (String)reasons.get(index);
    }

    /**
     * Returns the object's index in the list.
     * 
     * @param reason the reason to look for
     * @return the index of the reason
     */
    public int getReasonIndex(String reason)
    {
        // A linear search that throws AuditRuntimeException instead of returning -1 when the
        // reason is absent.
        int size = reasons.size();
        for ( int i = 0 ; i < size ; i++ )
        {
            if (reasons.get(i).equals(reason))
            {
                return i; 
            }
        }
        
        // just throw an exception if not found.
        //
        throw new AuditRuntimeException("Could not find index for reasom: "+reason);
    }
    
    /**
     * Gets the number of String objects in the list.
     *
     * @return The number of String objects in the list.
     */
    public int numReasons()
    {
        return reasons.size();
    }

    /**
     * Adds a new reason to the end of the list.
     *
     * @param reason The String to add to the end of the list.
     */
    public void addReason(String reason)
    {
        /* Check for a valid reason.*/
        if(!isValid(reason))
        {
            // Duplicates are rejected before anything is added, so neither the list nor the audit
            // trail changes.
            throw new AuditRuntimeException("Invalid audit reason: duplicated");
        }

        /* Add the reason to the end of the list. */
        reasons.add(reason);

        // The new reason is passed both as the created value and as the audit reason.
        if(!isPopulating())
        {
            AuditClient mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy(AuditClient.NAME);
            mClient.attributeCreatedAudit("Audit Settings", new
                String[] {ATTR_ADD_REASON}, reason, m_auditSystem.getID(),
                m_auditSystem.getMajorVersion(), m_auditSystem.getMinorVersion(), reason);
        }
    }

    /**
     * Checks to see if we already contain a reason.
     *
     * @return true if {reason} is valid and false if it is a duplicate.
     */
    private boolean isValid(String reason)
    {
        /*
         * Iterate through the list, looking for duplicated values.
         */
        for(Iterator itr = reasons.iterator(); itr.hasNext();)
        {
            if (itr.next().equals(reason))
            {
                return false;
            }
        }

        /* A non-duplicated value. */
        return true;
    }

    /**
     * Removes the string at position {index} from the list.
     *
     * @param index The position of the String to remove.
     */
    public void removeReason(int  index)
    {
        // A bad index throws IndexOutOfBoundsException before anything is audited.
        String reason = (String)reasons.remove(index);

        if(!isPopulating())
        {
            AuditClient mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy(AuditClient.NAME);
            mClient.attributeDeletedAudit("Audit Settings", new
                String[] {ATTR_DELETE_REASON}, reason, m_auditSystem.getID(),
                m_auditSystem.getMajorVersion(), m_auditSystem.getMinorVersion(), reason);
        }
    }

    /**
     * Removes the string specified from the list.
     *
     * @param reason The String to remove.
     */
    public void removeReason(String reason)
    {
        // Only the first equal entry is removed. The deletion is recorded whether or not any entry
        // matched.
        reasons.remove(reason);

        if(!isPopulating())
        {
            AuditClient mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy(AuditClient.NAME);
            mClient.attributeDeletedAudit("Audit Settings", new
                String[] {ATTR_DELETE_REASON}, reason, m_auditSystem.getID(),
                m_auditSystem.getMajorVersion(), m_auditSystem.getMinorVersion(), reason);
        }
    }

    /**
     * Clears the list without auditing, whatever the populating flag is set to.
     */
    public void clearReasons()
    {
        reasons.clear();
    }

    public AuditSystem getAuditSystem()
    {
        return m_auditSystem;
    }

    public void setAuditSystem(AuditSystem ay)
    {
        m_auditSystem = ay;
    }

    public int getMaxLength(String attrName)
    {
        if(attrName.equals(AuditFieldLengths.PREDEFINED_REASON))
        {
            return AuditFieldLengths.getLength(attrName);
        }

        return 0;
    }
}
