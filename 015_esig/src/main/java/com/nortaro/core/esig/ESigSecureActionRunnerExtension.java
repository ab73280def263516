package com.nortaro.core.esig;

import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.esig.auth.ESigUserInfo;
import com.nortaro.core.esig.auth.ESigVerificationHandler;
import com.nortaro.core.esig.impl.ESigEventDetailImpl;
import com.nortaro.core.esig.impl.ESigEventImpl;
import com.nortaro.core.esig.impl.ESigMapImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.AuthenticationCancelledException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.fac.Checksummer;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;
import com.nortaro.core.security.fac.SecureActionRunner;
import com.nortaro.core.security.fac.SecureActionRunnerExtension;
import com.nortaro.core.security.fac.SecureObjectInfo;
import com.nortaro.core.security.fac.impl.SecureActionRunnerImpl;

import java.awt.Window;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Facility to allow signing for any object associated with this secure action
 */
public class ESigSecureActionRunnerExtension implements SecureActionRunnerExtension
{
    /**
     * an object of ESigSP to hold the local ESigSP and use it to store data in the 
     * DB.
     */  
    private ESigSP mESigSP = null;
    
    /**
     * an object of AuditConfigSP to hold the local AuditConfigSP and use it to retrieve 
     * the AuditGroup data from the DB.
     */  
    private AuditConfigSP mAuditSP = null;
    
    /**
     * an object of ActionGroupESigInfoSP to hold the local ActionGroupESigInfoSP and use 
     * it to retrieve the ActionGroupESigInfo data from the DB.
     */  
    private ActionGroupESigInfoSP mActionGroupESigInfoSP = null;
    
    /**
     * an object of ESigConfig to hold the local ESigConfig and use it to check the
     * flag values in any ActionGroupESigInfo.
     */  
    private ESigConfig mESigConfig = null;
    
    /**
     * an object of ESigEvent to hold the event to be created for this action.
     */  
    private ESigEvent mESigEvent = null;
    
    /**
     * an object of User to hold the User after it is validated and then use it 
     * to fill-out the record in the ESigEvent DB.
     */  
    private User mUser = null;
    
    /**
     * a local Window to hold a Parent Window and use it as the owner window of 
     * the e-signature dialog box. 
     */  
    private Window mWin = null;
    
    /**
     * a boolean flag to hold the value whether electronic signature is required for 
     * this action(true) or not(false). 
     */  
    private boolean mESigNeeded = false;
    
    /**
     * a boolean flag to hold whether electronic signature has been verified for the 
     * first time(true) or not(false).
     */  
    private static boolean mESigVerifiedFirstTime = false;
    
    /**
     * a String flag to hold the login name of the user who was verified for 
     * the electronic signature.
     */  
    private static String mESigVerifiedByUser = null;

    /**
     * default constructor.
     */    
    public ESigSecureActionRunnerExtension()
    {
        
    }

    /**
     * The SecureActionRunner of the configuration (clientconfig.xml names this method): a
     * SecureActionRunnerImpl with this extension registered, so that the secure actions run
     * through it are signed where the e-signature settings ask for it.
     */
    public static SecureActionRunner runner()
    {
        SecureActionRunner runner = new SecureActionRunnerImpl();
        runner.addExtension(new ESigSecureActionRunnerExtension());
        return runner;
    }

    /**
     * constructor to set the parent window.
     */
    public ESigSecureActionRunnerExtension(Window win)
    {
    	mWin = win;
    }

    /**
     * inherited from SecureActionRunnerExtension. Resets the flag telling whether
     * an electronic signature is needed.
     */
    public void preRun(User user, SecureAction action) 
    {
    	// Clearing the flag here keeps postRun from storing an event left over from an earlier run
    	// when this run returns early.
    	mESigNeeded = false;
    }
	
	/**
	 * main routine to implement the core functionality of this class. 
     * 1. Validate SecureAction object and throw SecureActionFailedException in case of failure;
     * 2. Instantiate a local ESigSP object; 
     * 3. Check whether the electronic signature is enabled at ESigConfig level or not, if not 
     * so return; 
     * 4. Check whether an AuditGroup is associated with the object data group or not, if not 
     * so skip the object; 
     * 5. Check whether the electronic signature is enabled at ActionGroupESigInfo level or not, 
     * if not so skip the object; 
     * 6. Instantiate an ESigEvent object which will hold the electronic signature that is 
     * currently being obtained;
     * 7. Instantiate an ESigEventDetail object which will hold the object detail;
     * 8. Set the necessary information in ESigEventDetail object;
     * 9. Add the ESigEventDetail to the ESigEvent object;
     * 10. Instantiate an ESigMap object to set the ESigConfig information in it;
     * 11. Set the ESigMap in the ESigEvent object;
     * 12. Call verify method from ESigVerificationHandler and depending upon the result set
     * the User object in this class; if Electronic signature cancelled or authentication faile 
     * exception is raised then throw SecureActionCancelledException or SecureActionFailedException
     * respectively.
     */
    public void run(User user, SecureAction secAction) throws SecureActionCancelledException,
			SecureActionFailedException, ESigRuntimeException 
    {
        // An empty object list counts as a failure, so an action cannot go through with nothing
        // signed.
        if(secAction.getObjectInfo().size() == 0)
        {
            throw new SecureActionFailedException("Electronic Signature verification failed. Object list is empty.");
        }
        
        // Proxies are fetched again on every run rather than kept between runs.
        mESigSP = (ESigSP)ProxyFactory.instance().getSyncSPProxy("ESigSP");
        mActionGroupESigInfoSP = (ActionGroupESigInfoSP)ProxyFactory.instance().getSyncSPProxy("ActionGroupESigInfoSP");
        mAuditSP = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        
        //retrieve the Esig config
        mESigConfig = mESigSP.queryESigConfig();
        // With signatures disabled globally, run returns before building an event; mESigNeeded
        // stays false, so postRun stores nothing.
        if(mESigConfig.isESigEnabled() == false)
        {
            System.out.println(" -----------> Config ESig is disabled. RETURNING !!! <--------------------");
            return;
        }
        
        // The lists record the texts already added, so each distinct challenge or meaning text
        // shows only once in the dialog.
        List challengeTextList = new ArrayList();
        List meaningTextList = new ArrayList();        
        StringBuffer challengeText = new StringBuffer();
        StringBuffer meaningText = new StringBuffer();
        
        //create an event 
        mESigEvent = new ESigEventImpl();
        
        //set the checksummer engine for the client
        Checksummer cs = secAction.getChecksummer();
        
        // One map is shared by every detail and is refilled with the same config values for each
        // qualifying object, so its final state matches mESigConfig.
        ESigMap map = new ESigMapImpl();
        
        //take info from obj set
        for(Iterator iter = secAction.getObjectInfo().iterator();iter.hasNext();)
        {     
            SecureObjectInfo obj = (SecureObjectInfo)iter.next();            
            // An object adds nothing when its data group has no audit group, or when its audit
            // group or action group has signatures turned off.
            AuditGroup auditGroup = mAuditSP.queryByDataGroup(obj.getDataGroup().getID());
            //check if the audit group exists for this object data group
            if(auditGroup != null)
			{
                //check if the esig is enable at audit group level
                if(auditGroup.isEnabled("esig"))
                {
                    ActionGroupESigInfo agei = mActionGroupESigInfoSP.queryByActionName(secAction.getActionName(), auditGroup);
                    //check if the esig is enable at action group level
                    if(agei != null && agei.isESigEnabled())
                    {
                        ESigAction action = agei.getESigAction(secAction.getActionName());
                    
                        appendText (challengeText, challengeTextList, agei.getChallengeText());
                        appendText (meaningText, meaningTextList, action.getMeaning());                    
                        
                        //create event detail
                        ESigEventDetail detail = new ESigEventDetailImpl();
                        detail.setObjectID(obj.getID());
                        detail.setObjectName(obj.getName());
                        detail.setObjectMajorVersion(obj.getMajorVersion());
                        detail.setObjectMinorVersion(obj.getMinorVersion());
                        detail.setObjectType(obj.getType());
                        detail.setObjectInfo(obj.getAttributePath());
                        // Checksums are computed from fields already set on the detail, so the
                        // setters above must run before these calls.
                        if(mESigConfig.isCoreChecksumReq())
                        {
                            detail.setCoreDataKey(cs.calculateCoreChecksum(detail.getObjectID(),
                                                                        detail.getObjectType(),
                                                                        detail.getObjectMajorVersion(),
                                                                        detail.getObjectMinorVersion(),
                                                                        detail.getObjectInfo()));
                        }
                        if(mESigConfig.isFullChecksumReq())
                        {
                            detail.setFullDataKey(cs.calculateFullChecksum(detail.getObjectID(),
                                                                        detail.getObjectType(),
                                                                        detail.getObjectMajorVersion(),
                                                                        detail.getObjectMinorVersion(),
                                                                        detail.getObjectInfo()));
                        }
                        detail.setESigActionID(action.getID());
                        detail.setESigActionMajorVersion(action.getMajorVersion());
                        detail.setESigActionMinorVersion(action.getMinorVersion());
                        detail.setActionGroupESigInfoID(agei.getID());
                        detail.setActionGroupESigInfoMajorVersion(agei.getMajorVersion());
                        detail.setActionGroupESigInfoMinorVersion(agei.getMinorVersion());
                        detail.setAuditGroupID(auditGroup.getID());
                        detail.setAuditGroupMajorVersion(auditGroup.getMajorVersion());
                        detail.setAuditGroupMinorVersion(auditGroup.getMinorVersion());
                        // Both flags are set so the detail is treated as a new, changed record
                        // when the event is stored.
                        detail.setDirty(true);
                        detail.setNew(true);
                        
                        mESigEvent.addEventDetail(detail);
                    
                        map.setESigConfigID(mESigConfig.getID());
                        map.setESigConfigMajorVersion(mESigConfig.getMajorVersion());
                        map.setESigConfigMinorVersion(mESigConfig.getMinorVersion());
                        map.setESigMethodID(mESigConfig.getESigMethod().getID());
                        map.setESigMethodMajorVersion(mESigConfig.getESigMethod().getMajorVersion());
                        map.setESigMethodMinorVersion(mESigConfig.getESigMethod().getMinorVersion());
                    
                        mESigEvent.setESigMap(map);
                    
                        // One qualifying object is enough to require a signature for the whole
                        // action.
                        mESigNeeded = true;
                    }
                }
            }
        }
        
        // No object qualified: no dialog is shown, and postRun will do nothing.
        if(mESigNeeded == false)
        {
            System.out.println(" -----------> ESig is disabled for all the action groups in the current run. RETURNING !!! <--------------------");
            return;
        }
        
        try
        {            
            String defaultUserName = null;
            //set the default user name in the dialog box from the user who was
            //verified for the first time
            if(mESigConfig.isUseridReq()== false && mESigVerifiedFirstTime == true)
                defaultUserName = mESigVerifiedByUser;
            
            ESigVerificationHandler handler = new ESigVerificationHandler(); 				
            ESigUserInfo info = new ESigUserInfo();
            info.setParentWindow(mWin);
            info.setChallengeText(challengeText.toString());
            info.setMeaningText(meaningText.toString());
            info.setUserName(defaultUserName);
            // The verified user is kept for postRun, which writes the signer's details into the
            // event.
            mUser = handler.verify(info);  
        }
        catch(AuthenticationCancelledException ace)
        {
            // Cancellation and failure become different exceptions; only the failure keeps the
            // original cause.
            throw new SecureActionCancelledException("Electronic Signature verification cancelled.");
        }
        catch(AuthenticationException ae)
        {
            throw new SecureActionFailedException("Electronic Signature verification failed.", ae);
        }
    }
	
    /**
     * inherited from SecureActionRunnerExtension. It will set the user, timestamp 
     * and dirty flag in the ESigEvent object and store it.
     */
	public void postRun(User user, SecureAction secAction) 
    {
        // An event is stored only when the latest run needed a signature and verification
        // succeeded.
        if(mESigNeeded == false)
        {
            return;
        }
        
        mESigEvent.setUserID(mUser.getID());
        mESigEvent.setUserLoginID(mUser.getLoginName());
        mESigEvent.setUserFullname(mUser.getFullName());
        // The timestamp is the local clock at postRun, not at the moment of verification.
        mESigEvent.setTimestampLocal(new Timestamp(System.currentTimeMillis()));
        mESigEvent.setDirty(true);
        mESigEvent.setNew(true);
        
        mESigSP.update(mESigEvent);
        // These static fields change only after update returns, so an exception from update leaves
        // the prefill user as it was.
        mESigVerifiedFirstTime = true;
        mESigVerifiedByUser = mUser.getLoginName();
    }

    /**
     * method to get local ESigEvent.
     */
    public ESigEvent getESigEvent()
    {
        return mESigEvent;
    }

    /**
     * inherited method that returns the name of this class.
     */
    public String getName() 
    {
        return "ESigSecureActionRunnerExtension";
    }
    
    /**
     * Adds newText unless an equal text is already listed, putting a blank line between entries.
     * Example: "A" then "B" gives "A\n\nB"; a later " a " is skipped.
     */
    private void appendText (StringBuffer buf, List textList, String newText)
    {
        if (!isTextExists (textList, newText))
        {
            if (buf.length() > 0)
            {
                buf.append("\n\n");               
            }
            buf.append(newText);
            textList.add(newText);
        }    
    }
    
    // null or empty text counts as already present so it is never appended
    private boolean isTextExists (List textList, String newText)
    {    
        boolean exists = false;
        if (newText == null || newText.length() < 1)
        {
            return true;
        }
        for(Iterator ite = textList.iterator(); ite.hasNext(); )
        {
            String text = (String) ite.next();
            // Matching ignores case and surrounding whitespace, but the stored text keeps its
            // original form.
            if (text.trim().equalsIgnoreCase(newText.trim()))                    
            {
                exists = true;
                break;
            }
        }    
        
        return exists;
    }
    
    /**
     * The cancel-button setting lives in ESigDialogInterceptor; both methods only delegate to it.
     */
    public static void displayCancelButton (boolean showit)
    {
        ESigDialogInterceptor.displayCancelButton(showit);        
    }

    public static boolean displayCancelButton ()
    {
        return ESigDialogInterceptor.displayCancelButton();        
    }    
}
