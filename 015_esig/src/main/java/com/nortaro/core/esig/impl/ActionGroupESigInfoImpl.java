package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ESigAction;
import com.nortaro.core.security.fac.ActionGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class extends ESigBaseVersionableImpl and implements the ActionGroupESigInfo interface.
 *
 */

public class ActionGroupESigInfoImpl extends ESigBaseVersionableImpl implements ActionGroupESigInfo
{
    // Auditing attribute names and type
    private static final String AUDITING_TYPE = "Audit Group";
    private static final String ATTRIBUTE_ENABLED = "Enable ESig";
    private static final String ATTRIBUTE_CHALLENGE_TEXT = "Challenge Text";

    // ESigInfo fields
    private boolean bESigEnabled = false;
    private String mChallengeText = "Enter the challenge text here.";

    // ESigInfo relationships
    private ActionGroup mActionGroup = null;
    private AuditGroup mAuditGroup = null;
    private ArrayList mESigActions = new ArrayList();

    // ESigInfo's members, derived from actionGroup
    private String mDesc = "";
    private String mName = ""; // same as actiongroup name
    private ABID mActionGroupID = null;

    /**
     * Every instance gets a fresh unique ID here. The two-argument constructor calls this() so the
     * ID exists before the setters below run.
     */
    public ActionGroupESigInfoImpl()
    {
        setID(ABID.getOneUniqueID());
    }

    /**
     * actionGroup must not be null, because setActionGroup reads its ID, name and actions.
     * auditGroup may be null, but the audited setters then throw once the object is neither new
     * nor populating.
     */
    public ActionGroupESigInfoImpl(ActionGroup actionGroup, AuditGroup auditGroup)
    {
        this();
        setActionGroup(actionGroup);
        setAuditGroup(auditGroup);
    }

    /**
     * Indicates whether ESig is turned on or off for this ActionGroup.  By default, ESig
     * is turned off.
     * @return True if ESig is enabled.
     */
    public boolean isESigEnabled()
    {
        return bESigEnabled;
    }

    /**
     * Sets whether ESig is enabled for this ActionGroup's actions.
     * Auditing - if object is loading from the db or first created, no auditable event is fired.
     * @param bESigEnabled True if ESig is to be enabled.
     */
    public void setESigEnabled(boolean bESigEnabled)
    {
        // Only an object that is neither new nor being loaded is audited. When this fires,
        // mAuditGroup must be set, or reading its ID throws a NullPointerException.
        if( !isPopulating() && !isNew() )
        {
            // The current field still holds the old value here, so the audit records old then new.
            // Assigning first would log the new value twice.
            auditAttributeModified(  mAuditGroup.getID(),
                                     mAuditGroup.getMajorVersion(),
                                     mAuditGroup.getMinorVersion(),
                                     mAuditGroup.getName(),
                                     AUDITING_TYPE,
                                     new String[]{getName(),ATTRIBUTE_ENABLED},
                                     new Boolean(this.bESigEnabled),
                                     new Boolean(bESigEnabled)
                                     );
        }
        this.bESigEnabled = bESigEnabled;
        setDirty( Boolean.TRUE );
    }

    /**
     * The text displayed in the electronic signature challenge dialog box.  A hypothetical
     * value is shown as a place holder, for when this ESigInfo is created.
     * @return The challenge text.
     */
    public String getChallengeText()
    {
        return mChallengeText;
    }

    /**
     * Sets the text to be displayed in the ESig challenge dialog box.
     * Auditing - If the object is populating or first created, then no auditable event is fired.
     * @param challengeText The text to be displayed in the ESig challenge dialog box.
     */
    public void setChallengeText(String challengeText)
    {
        // Same rule as setESigEnabled: only a non-new, non-populating object is audited, and
        // mAuditGroup must then be non-null.
        if( !isPopulating() && !isNew() )
        {
            auditAttributeModified(  mAuditGroup.getID(),
                                     mAuditGroup.getMajorVersion(),
                                     mAuditGroup.getMinorVersion(),
                                     mAuditGroup.getName(),
                                     AUDITING_TYPE,
                                     new String[]{getName(),ATTRIBUTE_CHALLENGE_TEXT},
                                     this.mChallengeText,
                                     challengeText
                                     );
        }

        this.mChallengeText = challengeText;
        setDirty( Boolean.TRUE );
    }

    /**
     * Gets the actiongroup to which this ESigInfo belongs.
     * @return The actiongroup.
     */
    public ActionGroup getActionGroup()
    {
        return mActionGroup;
    }

    /**
     * Sets the actionGroup to which this ESigInfo belongs.  The name of the ESigInfo is set to
     * be the same as that of the actionGroup, a copy of its ID and reference is set, and for every
     * action in the actionGroup, an ESig Action is created.  The actionGroupESigInfo is set dirty.
     * No auditing.
     * @param actionGroup The actiongroup to which this ESigInfo belongs.
     */
    public void setActionGroup(ActionGroup actionGroup)
    {
        // A null actionGroup throws on getID below, after the reference has already been stored.
        this.mActionGroup = actionGroup;
        mActionGroupID = actionGroup.getID();
        String lStr = actionGroup.getName();
        setName(lStr);
        // And add all the esig actions
        String[] actionNames = actionGroup.getActions();
        // Actions are appended, never replaced. A second call adds another set with the same
        // names, and getESigAction(String) returns the first match.
        for(int ii = 0; ii < actionNames.length; ii++)
        {
            String actionName = actionNames[ii];
            ESigActionImpl lESigAction = new ESigActionImpl();
            lESigAction.setName(actionName);
            // The owner link is set before setMeaning because setMeaning reads the owner when it
            // audits. A freshly built action is still new, so no audit fires here.
            lESigAction.setActionGroupESigInfo(this);
            // This is a placeholder meaning, for example "Enter the meaning text for the action:
            // Sign" for an action named Sign.
            lESigAction.setMeaning("Enter the meaning text for the action: " + actionName);
            lESigAction.setNew(Boolean.TRUE);
            mESigActions.add(lESigAction);
        }

        setDirty(Boolean.TRUE);
    }

    /**
     * Sets ActionGroupID of this ESigInfo.
     * @param ID The actionGroupID of this ESigInfo.
     */
    public void setActionGroupID(ABID ID)
    {
        this.mActionGroupID = ID;
        setDirty( Boolean.TRUE );
    }

    /**
     * Gets the ID of the actionGroup to which this ESigInfo applies.
     * @return The ID of the actionGroup.
     */
    public ABID getActionGroupID()
    {
        return mActionGroupID;
    }

    /**
     * Gets a collection of ESigAction objects to which this ESigInfo applies.  Action
     * objects are created when actionGroup is set.
     * @return Collection of ESigAction objects.
     */
    public Collection getESigActions()
    {
        // Returns the internal list itself, so changes made by a caller change this object.
        return mESigActions;
    }

    /**
     * Gets a specific ESigAction, when given an action name.
     * @param actionName The name of the action to get.
     * @return The ESig Action desired, or null if there is none such.
     */
    public ESigAction getESigAction(String actionName)
    {
        // This is a linear, case-sensitive search where the first match wins. A null actionName
        // matches nothing and gives null.
        for(int ii = 0; ii < mESigActions.size(); ii++)
        {
            ESigAction lAction = (ESigAction) mESigActions.get(ii);
            if (lAction.getName().equals(actionName))
                return lAction;
        }
        return null;
    }

    /**
     * Not implemented; always returns null.
     * @param actionID ID of the ESigAction.
     * @return null.
     */
    public ESigAction getESigAction(ABID actionID)
    {
        return null;
    }

    /**
     * Adds an ESigAction, marking it as new.
     * @param action The ESigAction to add.
     */
    public void addESigAction(ESigAction action)
    {
        // The action is marked new so its own setMeaning calls are not audited while it stays new.
        action.setNew( Boolean.TRUE );
        this.mESigActions.add(action);
        setDirty( Boolean.TRUE );
    }

    /**
     * Gets the audit group to which this ESigInfo object belongs.
     * @return The audit group.
     */
    public AuditGroup getAuditGroup()
    {
        return mAuditGroup;
    }

    public void setAuditGroup(AuditGroup ag)
    {
        mAuditGroup = ag;
        setDirty(Boolean.TRUE);
    }
    /**
     * Spec: Returns the type of the Electronic audit (AB.ESig.ActionGroup)
     * @return The string 'AB.ESig.ActionGroup'.
     */
    public String getType()
    {
        return "AB.ESig.ActionGroup"; //$NON-NLS-1$
    }

    /**
     * Spec: Returns the description of the ESigInfo.
     * @return The ESigInfo description text.
     */
    public String getDescription()
    {
        return mDesc;
    }

    /**
     * Spec: Sets the description of the ESigInfo.
     * @param desc The ESigInfo description text.
     */
    public void setDescription(String desc)
    {
        mDesc = desc;
        setDirty( Boolean.TRUE );
    }

    /**
     * Spec: Returns the name of the ESigInfo.
     * @return The name of the ESigInfo.
     */
    public String getName()
    {
        return this.mName;
    }

    /**
     * Spec: Set the name of the ESigInfo.
     * @param name The name of the ESigInfo.
     */
    public void setName(String name)
    {
        mName = name;
        setDirty( Boolean.TRUE );
    }

    /**
     * Spec: Returns the maximum length of the name. This depends on the type of
     * the object. For example in case of an Organism this would be the maximum length
     * of the organism name.
     * @return The maximum allowable length for this name.
     */
    public int getMaxLength() { return 80; }

    /**
     * Spec: Indicates whether ESigInfo or any of its ESigActions are dirty.
     * @return True If any of them is dirty, otherwise false.
     */
    public Boolean isDirty()
    {
    	// The result is true if this object or any of its actions is dirty. The object's own flag
    	// must be non-null, because !b unboxes it.
    	Boolean b = super.isDirty();

    	if(!b && mESigActions != null)
    	{
    		Iterator ite = mESigActions.iterator();
    		while(ite.hasNext())
    		{
    			ESigAction esigAction = (ESigAction) ite.next();
    			// The scan stops at the first dirty action.
    			if(esigAction.isDirty()) {
    				b = esigAction.isDirty();
    				break;
    			}
    		}
    	}

        return b;
    }

    /**
     * Copies the data in one ActionGroupESigInfo object to this one.
     *
     */
    public void copyData( ActionGroupESigInfo srcESigInfo )
    {
        setName( srcESigInfo.getName() );
        // The cast requires the source to be an ActionGroupESigInfoImpl; any other implementation
        // throws ClassCastException.
        setActionGroupID( ((ActionGroupESigInfoImpl) srcESigInfo).getActionGroupID() );
        // The audit group is set before the two audited setters below, so that if this object is
        // neither new nor populating, they audit against the source's group.
        setAuditGroup( srcESigInfo.getAuditGroup() );
        setESigEnabled( srcESigInfo.isESigEnabled() );
        setChallengeText( srcESigInfo.getChallengeText() );
        // Add copies of all actions with their names and meanings.
        Iterator ite =  srcESigInfo.getESigActions().iterator();
        while( ite.hasNext() )
        {
                ESigAction actionSrc = (ESigAction) ite.next();
                ESigAction actionDest = new ESigActionImpl();
                ((ESigActionImpl) actionDest).setActionGroupESigInfo( this );
                actionDest.setName( actionSrc.getName() );
                actionDest.setMeaning( actionSrc.getMeaning() );
                addESigAction( actionDest );
        }
        // This is marked new last, so the setters above ran under the previous state. From here
        // on, changes through the audited setters are not audited.
        setNew( Boolean.TRUE );
    }
}
