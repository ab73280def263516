/*
 * Builds an audit record for a named action applied to a set of secured objects. The five-argument
 * constructor resolves the action to its action group through ActionGroupSP and throws
 * AuditRuntimeException when none is found. The three-argument constructor chains to it and then,
 * for each object's datagroup, asks AuditConfigSP for that action group's audit settings, merging
 * them into one audit window text, a free-text flag, a comment flag and a single audit state. The
 * full-parameter constructor instead restores a record from stored values and makes no service
 * calls. equals and hashCode cover the action fields and the merged settings.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ActionGroupSP;
import com.nortaro.core.security.fac.SecureObjectInfo;
import com.nortaro.core.util.HashCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class AuditRecordAction extends AuditRecordImpl
{
    /**
     * Taken from the resolved action group, or passed in directly by the full-parameter
     * constructor; the three-argument constructor uses it as the key for every audit config query.
     */
    private String m_actionGroupName;
    private String m_actionName;
    private Collection m_objectInfos;
    /**
     * Newline-joined audit window texts of the distinct enabled audit groups; only the
     * three-argument constructor sets it, so it stays null after the other two.
     */
    private String m_auditWindowText;
    /**
     * Stays null after the full-parameter constructor, which takes a group name but never looks
     * the group up.
     */
    private ActionGroup m_actionGroup;
    /**
     * Starts true and can only be switched off: a single enabled audit info that disables free
     * text clears it for the whole record.
     */
    private boolean m_allowFreeTextEntry = true;
    /**
     * Starts false and can only be switched on, by any enabled audit info that allows comments.
     */
    private boolean m_allowComment = false;
    /**
     * Only ever raised, from OFF to SILENT or ASK_REASON and from SILENT to ASK_REASON; with no
     * enabled audit info it stays OFF.
     */
    private int m_auditState = AuditInfo.OFF;

    public AuditRecordAction(ABID txnID,
                             String actionName,
                             Collection objectInfos)
    {
        // Chaining first resolves the action group, so an unknown action name throws before any
        // audit config is queried; the datagroup ID is passed as null and the product text as
        // empty.
        this(txnID, null, actionName, objectInfos, "");

        // Obtained from ProxyFactory by service name and used for every datagroup query in the
        // loop below.
        AuditConfigSP auditConfigSP = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");

        // loop over the collection of object infos and, for each one, fetch the
        // action group audit info from the datagroup of the object;
        // the last lookup is cached to avoid repeating the same query
        Iterator iter = objectInfos.iterator();
        StringBuffer sbForAuditWindowText = new StringBuffer();
        // Membership is tested with contains, that is with equals, so an audit info returned for
        // several objects is merged once and adds its window text once.
        ArrayList listOfKnownInfos = new ArrayList(); // hold the known action group audit infos
        // Holds only the latest datagroup, action group name and result. Objects that share a
        // datagroup one after another reuse it, while alternating datagroups query each time:
        // datagroups A, A, B, A make three queries.
        class PerformanceCache
        {
            ABID dgid;
            String agn;
            ActionGroupAuditInfo agai;
        }
        PerformanceCache performanceCache = new PerformanceCache();
        while (iter.hasNext())
        {
            // Every element must be a SecureObjectInfo; any other type fails the cast with
            // ClassCastException.
            SecureObjectInfo soi = (SecureObjectInfo) iter.next();
        	DataGroup dg = soi.getDataGroup();
        	// An object without a datagroup is reported on standard output and adds nothing to the
        	// merged settings.
        	if(dg == null)
        	{
        		System.out.println("AuditRecordAction.AuditRecordAction: DG is null for <" + soi.toString() + ">");
        		continue;
        	}
        	ActionGroupAuditInfo actionGroupAuditInfo;
        	// Both names must be non-null before compareTo is called on them. On the first pass
        	// the cached name is still null, so the first object always queries.
        	boolean isNotNull = m_actionGroupName != null && performanceCache.agn != null;	// potentially null actiongroupNames when generating audit records
        	if(isNotNull && dg.getID().equals(performanceCache.dgid) && m_actionGroupName.compareTo(performanceCache.agn) == 0)
        	{
        	    // cache hit
        		actionGroupAuditInfo = performanceCache.agai;
        	}
        	else
        	{
        	    // cache miss
        		actionGroupAuditInfo = auditConfigSP.queryActionGroup(dg.getID(),
                                                                  m_actionGroupName);
        		// The cache is refreshed even when the query returns null, so a following object
        		// in the same datagroup reuses that null and is skipped without another query.
        		performanceCache.dgid = dg.getID();
        		performanceCache.agn = m_actionGroupName;
        		performanceCache.agai = actionGroupAuditInfo;
        	}
            if (actionGroupAuditInfo == null)
            {
            	System.out.println("AuditRecordAction.AuditRecordAction: actionGroupAuditInfo is null for dg=<" + dg.getName() + "> and action=<" + actionName + ">");
            	continue; //  there might not be one
            }
            if (!listOfKnownInfos.contains(actionGroupAuditInfo))
            {
                listOfKnownInfos.add(actionGroupAuditInfo);

                // now add to the window text if relevant
                AuditGroup auditGroup = actionGroupAuditInfo.getAuditGroup();
                // The info is recorded as known before this check, so a disabled audit group is
                // skipped here and at every later encounter, and never touches the flags, the
                // state or the window text.
                if (!auditGroup.isEnabled("audit"))
                {
                    continue; //skip it
                }

                // update whether or not free text entry is enabled
                // if ANY of the audit group audit infos have it disabled then
                // turn it off
                if (m_allowFreeTextEntry == true &&
                    !actionGroupAuditInfo.isFreeTextEntryEnabled())
                {
                    m_allowFreeTextEntry = false;
                }

                // update whether or not comment is enabled
                // if ANY of the audit group audit infos have it enabled then
                // turn it on
                if (m_allowComment == false &
                    actionGroupAuditInfo.isCommentEnabled())
                {
                    m_allowComment = true;
                }

                // only one auditing state is kept: state 4 takes precedence
                // over 5, which takes precedence over the default 6
                int state = actionGroupAuditInfo.getAuditing();
                // Example: SILENT then ASK_REASON ends at ASK_REASON, and ASK_REASON then SILENT
                // also ends at ASK_REASON, because no branch lowers the state; any other value
                // from getAuditing is ignored.
                if (m_auditState == AuditInfo.OFF &&
                    (state == AuditInfo.SILENT ||
                     state == AuditInfo.ASK_REASON))
                {
                    m_auditState = state;
                }
                else if (m_auditState == AuditInfo.SILENT &&
                         state == AuditInfo.ASK_REASON)
                {
                    m_auditState = state;
                }

                String oneDgsAuditWindowText = auditGroup.getAuditWindowText();
                // A newline goes in only once the buffer already holds text, so there is never a
                // leading separator; texts "", "A", "B" give A, a newline, then B.
                if (sbForAuditWindowText.toString().length() > 0)
                {
                    sbForAuditWindowText.append("\n");
                }
                sbForAuditWindowText.append(oneDgsAuditWindowText);
            }
        }
        m_auditWindowText = sbForAuditWindowText.toString();
    }

    public AuditRecordAction(ABID txnID,
                             ABID dgID,
                             String actionName,
                             Collection objectInfos,
                             String productText)
    {
        // Passes the transaction and datagroup IDs to AuditRecordImpl; the inherited record fields
        // are then filled directly by this class.
        super(txnID, dgID);

        ActionGroupSP actionGroupSP = (ActionGroupSP) ProxyFactory.instance().getSyncSPProxy("ActionGroupSP");
        // Finds the action group that contains the named action; a null result becomes
        // AuditRuntimeException below, so a record from this constructor always holds a group.
        m_actionGroup = actionGroupSP.queryByActionName(actionName);
        if (m_actionGroup == null)
        {
            throw new AuditRuntimeException("Action Name <" +
                                            actionName +
                                            "> not found in system.");
        }
        m_actionGroupName = m_actionGroup.getName();
        m_actionName = actionName;
        m_objectInfos = objectInfos;
        m_productText = productText;
        m_actionGroup = actionGroupSP.queryByActionName(actionName);
        m_actionGroupName = m_actionGroup.getName();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  Specialized constructor with all parameters
     *
     */
    public AuditRecordAction(ABID txnID,
                             ABID dgID,
                             String reasonText,
                             Date clientDate,
                             Date serverDate,
                             String clientTimezone,
                             String serverTimezone,
                             String userName,
                             String fullName,
                             String hostName,
                             ABID actionMapID,
                             Integer actionMapMajorVersion,
                             Integer actionMapMinorVersion,
                             String actionGroupName,
                             String comment,
                             String productText,
                             Collection objectInfos,
                             String actionName)
    {
        // Restores a record from stored values without calling any service: the action group
        // object stays null, the window text stays null, and the flags and state keep their
        // defaults of free text on, comments off and OFF.
        super(txnID, dgID);
        m_reasonText = reasonText;
        m_clientDateCreated = clientDate;
        m_serverDateRecorded = serverDate;
        m_clientTimeZoneID = clientTimezone;
        m_serverTimeZoneID = serverTimezone;
        m_userName = userName;
        m_fullName = fullName;
        m_hostName = hostName;
        m_mapID = actionMapID;
        m_mapMajorVersion = actionMapMajorVersion;
        m_mapMinorVersion = actionMapMinorVersion;
        m_actionGroupName = actionGroupName;
        m_commentText = comment;
        m_productText = productText;
        m_objectInfos = objectInfos;
        m_actionName = actionName;
    }

    public String getActionGroupName()
    {
        return m_actionGroupName;
    }

    public String getActionName()
    {
        return m_actionName;
    }

    public Collection getActionObjectInfos()
    {
        return m_objectInfos;
    }

    public ActionGroup getActionGroup()
    {
        return m_actionGroup;
    }

    public String getAuditWindowText()
    {
        return m_auditWindowText;
    }

    public boolean isCommentEnabled()
    {
        return m_allowComment;
    }

    public boolean isFreeTextEntryEnabled()
    {
        return m_allowFreeTextEntry;
    }

    public int getAuditState()
    {
        return m_auditState;
    }

    public boolean equals(Object object)
    {
        // The superclass comparison runs first and its result is carried through every check
        // below, so the base record fields take part in equality too.
        boolean ret = super.equals(object);
        // Also returns false for null, since instanceof is false for null.
        if (!(object instanceof AuditRecordAction))
        {
            return false;
        }

        AuditRecordAction auditRecord = (AuditRecordAction) object;

        // The merged flags, state and window text are compared along with the names, so they take
        // part in equality.
        ret = ret && checkNullOrEqual(m_actionGroupName, auditRecord.m_actionGroupName);
        ret = ret && checkNullOrEqual(m_actionName, auditRecord.m_actionName);
        ret = ret && checkNullOrEqual(m_objectInfos, auditRecord.m_objectInfos);
        ret = ret && checkNullOrEqual(m_auditWindowText, auditRecord.m_auditWindowText);
        ret = ret && checkNullOrEqual(m_actionGroup, auditRecord.m_actionGroup);
        ret = ret && m_allowFreeTextEntry == auditRecord.m_allowFreeTextEntry;
        ret = ret && m_allowComment == auditRecord.m_allowComment;
        ret = ret && checkNullOrEqual(m_objectInfos, auditRecord.m_objectInfos);
        ret = ret && m_auditState == auditRecord.m_auditState;

        return ret;
    }

    public int hashCode()
    {
        // Folds only the fields declared in this class, in a fixed order starting from 17, through
        // HashCode.calculate; reordering the calls changes every hash value.
        int result = 17;

        result = HashCode.calculate(result, m_actionGroupName);
        result = HashCode.calculate(result, m_actionName);
        result = HashCode.calculate(result, m_objectInfos);
        result = HashCode.calculate(result, m_auditWindowText);
        result = HashCode.calculate(result, m_actionGroup);
        result = HashCode.calculate(result, m_allowFreeTextEntry);
        result = HashCode.calculate(result, m_allowComment);
        result = HashCode.calculate(result, m_auditState);
        return result;
    }
}
