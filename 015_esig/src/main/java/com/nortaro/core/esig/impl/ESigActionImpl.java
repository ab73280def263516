package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ESigAction;

import java.sql.Timestamp;

/**
 * ESigAction implementation class that inherits from ESigBaseVersionableImpl.
 */

public class ESigActionImpl extends ESigBaseVersionableImpl implements ESigAction
{

    //Auditing attribute names and type
    private static final String AUDITING_TYPE = "Audit Group";
    private static final String ATTRIBUTE_MEANING_TEXT = "Meaning Text";

    // Relationship
    private ActionGroupESigInfo mActionGroupESigInfo = null;

    // Member fields
    private String mName = ""; //$NON-NLS-1$
    private String mMeaningText = ""; //$NON-NLS-1$

    public ESigActionImpl()
    {
        // A fresh unique ID is generated here; the full constructor then overwrites it with the
        // given id.
        setID(ABID.getOneUniqueID());
    }

    /**
     * Name and meaning are assigned directly, not through the setters, so building from stored
     * values neither marks the object dirty nor audits.
     */
    public ESigActionImpl( ABID id, ActionGroupESigInfo actionGroupESigInfo,
                           String name, Integer majorVersion, Integer minorVersion,
                           String status, Timestamp timeStamp, String userStamp, String meaningText )
    {
        this();
        setID(id);
        mActionGroupESigInfo = actionGroupESigInfo;
        mName = name;
        setMajorVersion(majorVersion);
        setMinorVersion(minorVersion);
        setStatus(status);
        setTimestamp(timeStamp);
        setUserstamp(userStamp);
        mMeaningText = meaningText;
    }

    /**
     * Spec: Returns AB.ESig.Action.
     * @return Returns AB.ESig.Action.
     */
    public String getType()
    {
        return "AB.ESig.Action"; //$NON-NLS-1$
    }

    /**
     * Spec: Set the name of the ESig Action.
     * @param actionName The new name of the ESig action.
     */
    public void setName( String actionName )
    {
        mName = actionName;
        setDirty( Boolean.TRUE );
    }

    /**
     * Spec: Gets the name of the ESig Action.
     * @return The name of the ESig Action.
     */
    public String getName()
    {
        return mName;
    }

    /**
	 * Sets the meaning text of the ESig Action.  If the ESig Action is neither populating
	 * nor new, then an audit event is fired.
	 * Auditing - see above.
	 * @param meaning The meaning text of the ESig Action.
	 */
    public void setMeaning( String meaning )
    {
        // Only a non-new, non-populating action is audited. Its owner and the owner's audit group
        // must then both be set, or this throws a NullPointerException.
        if( !isPopulating() && !isNew() )
        {
            AuditGroup ag = mActionGroupESigInfo.getAuditGroup();
            auditAttributeModified(  ag.getID(),
                                     ag.getMajorVersion(),
                                     ag.getMinorVersion(),
                                     ag.getName(),
                                     AUDITING_TYPE,
                                     new String[]{mActionGroupESigInfo.getName(),getName(),ATTRIBUTE_MEANING_TEXT},
                                     this.mMeaningText,
                                     meaning
                                     );
        }
        // This is assigned after the audit so the audit records the previous meaning as the old
        // value.
        mMeaningText = meaning;
        setDirty( Boolean.TRUE );
    }

    /**
     * Gets the ActionGroupESigInfo associated with this ESigAction.
     * @return The ActionGroupESigInfo associated with this ESigAction.
     */
    public ActionGroupESigInfo getActionGroupESigInfo()
    {
        return mActionGroupESigInfo;
    }

    public void setActionGroupESigInfo( ActionGroupESigInfo actionGroupESigInfo )
    {
        mActionGroupESigInfo = actionGroupESigInfo;
        setDirty( Boolean.TRUE );
    }

    /**
     * Gets the meaning text of the ESig Action.
     * @return The meaning text.
     */
    public String getMeaning()
    {
        return mMeaningText;
    }
}
