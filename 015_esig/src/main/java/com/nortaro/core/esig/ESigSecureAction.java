package com.nortaro.core.esig;

import com.nortaro.core.security.fac.Checksummer;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;

import java.util.Collection;

/**
 * Concrete implementation of the SecureAction interface. This is the class on
 * which clients can perform a secure action.
 */
public class ESigSecureAction implements SecureAction
{
    
    /**
     * name of the action to be associated with this secure action.
     */  
    String m_action;

    /**
     * object info associated with this secure action.
     */  
    Collection m_objInfos;
    
    /**
     * the checksumer being used to secure this action.
     */  
    Checksummer m_checksummer;

    /**
     * Constructor to set the object info.
     * @param objInfos the object info associated with this action
     */
    public ESigSecureAction(String action, Collection objInfos, Checksummer checksummer)
    {
        m_action = action;
        m_objInfos = objInfos;
        m_checksummer = checksummer;
    }    
    
    /**
     * Constructor
     */
    public ESigSecureAction(String action, Checksummer checksummer)
    {
        // This constructor sets no object info, so getObjectInfo returns null for actions built
        // this way.
        m_action = action;
        m_checksummer = checksummer;
    }
    
    /**
     * implemented from SecureAction because that's what we are
     */
    public String getActionName()
    {
        return m_action;
    }

    /**
     * implemented from SecureAction because that's what we are
     */
    public Collection getObjectInfo()
    {
        // Returns the collection given to the constructor itself; changes made through it are seen
        // by every holder of that collection.
        return m_objInfos;
    }

    /**
     * implemented from SecureAction because that's what we are
     */
    public void doAction() throws SecureActionCancelledException, SecureActionFailedException
    {
        // intentionally does nothing
    }

    /**
     * Supplies the engine the runner extension uses to compute each signed object's core and full
     * checksums.
     */
    public Checksummer getChecksummer()
    {
        return m_checksummer;
    }
}
