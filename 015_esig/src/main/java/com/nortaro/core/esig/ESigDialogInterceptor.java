/*
 * Decides, before a secure action runs, whether any of its objects need an electronic signature,
 * and if so asks the user to sign through a verification dialog. onEntry calls setup. setup walks
 * the action's objects, finds each object's audit group and action group configuration, gathers
 * challenge and meaning texts, and builds an ESigEvent with one detail per object that needs
 * signing. onEntry then shows the dialog and keeps the verified user. onExit stores that user's
 * login name in static fields so later dialogs get it as the default. The event, user and provider
 * are exposed through ESigInterceptor so a data-level interceptor can save them.
 */
package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;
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
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * Interceptor for presenting electronic signature dialog.
 *
 */
public class ESigDialogInterceptor implements SecureActionRunnerInterceptor, ESigInterceptor
{
    /**
     * Static, so every instance shares it. Once any signature succeeds, later dialogs get the last
     * signer's login name as the default when the config does not require a user id.
     */
    private static boolean m_esigVerifiedFirstTime = false;
    private static String m_esigVerifiedByUser = null;

    /**
     * Parent window for the dialog; it stays null when the no-argument constructor is used.
     */
    private JFrame mWin = null;
    /**
     * Rebuilt by each setup call; holds distinct texts separated by blank lines.
     */
    private StringBuffer m_challengeText;
    private StringBuffer m_meaningText;
    /**
     * Set in onEntry after verification; read by onExit and getUser.
     */
    private User m_esigUser = null;
    /**
     * setup resets this to false first and sets it true once any object produces a detail.
     */
    private boolean m_bESigNeeded;
    /**
     * Created by setup only when the config enables esig; otherwise it keeps the previous call's
     * event or stays null.
     */
    private ESigEvent m_esigEvent = null;
    private ESigSP m_esigSP;
    private ESigConfig mESigConfig;
    /**
     * Static flag read and written only through the displayCancelButton pair; nothing else in this
     * class reads it.
     */
    private static boolean m_bShowCancelButton = true;

    /**
     * Constructor.
     */
    public ESigDialogInterceptor()
    {
    }


    /**
     * Constructor.
     *
     * @param frame the frame
     */
    public ESigDialogInterceptor(JFrame frame)
    {
        mWin = frame;
    }


    @Override
    public void onEntry(SecureAction secureaction, User user)
        throws SecureActionCancelledException, SecureActionFailedException
    {
        // setup has to run first, because it fills the needed flag, the texts and the event used
        // by the rest of this method.
        setup(secureaction);

        m_esigSP = (ESigSP) ProxyFactory.instance().getSyncSPProxy(ESigSP.NAME);

        // This check runs after setup and before the needed test, so an action with no objects
        // fails even when the config disables esig.
        if (secureaction.getObjectInfo().size() == 0)
            throw new SecureActionFailedException(
                "Electronic Signature verification failed. Object list is empty.");

        // No object requires a signature, so the action goes ahead without a dialog.
        if (!m_bESigNeeded)
            return;

        try
        {
            String defaultUserName = null;

            // use previous verified user value when user id criteria not specified
            if ( (!m_esigSP.queryESigConfig().isUseridReq()) && (m_esigVerifiedFirstTime))
                defaultUserName = m_esigVerifiedByUser;

            // use custom ESig loginname/password dialog instead of default login dialog
            ESigUserInfo info = new ESigUserInfo();
            info.setParentWindow(mWin);
            info.setChallengeText(m_challengeText.toString());
            info.setMeaningText(m_meaningText.toString());
            info.setUserName(defaultUserName);

            ESigVerificationHandler handler = new ESigVerificationHandler();

            // Returns the verified user. A cancelled login and a failed login surface as the two
            // exceptions below, which become the secure action's cancelled and failed exceptions.
            m_esigUser = handler.verify(info);
        }
        catch (AuthenticationCancelledException ace)
        {
            throw new SecureActionCancelledException(
                "Electronic Signature verification cancelled.", ace);
        }
        catch (AuthenticationException ae)
        {
            throw new SecureActionFailedException("Electronic Signature verification failed.", ae);
        }
    }


    @Override
    public void onExit(SecureAction action, User user)
    {
        // backup esig verification info
        if (m_bESigNeeded)
        {
            m_esigVerifiedFirstTime = true;

            // Relies on onEntry having set m_esigUser for this same action.
            m_esigVerifiedByUser = m_esigUser.getLoginName();
        }
    }


    @Override
    public void onError(SecureAction action, User user, Throwable ex)
    {
    }


    @Override
    public String getName()
    {
        return "ESigDialogInterceptor";
    }


    /**
     * Clears the needed flag and reloads the providers and the global config, then returns early
     * when esig is disabled. Otherwise it adds a signature detail for each object whose audit
     * group and action group both enable esig.
     */
    private void setup(SecureAction adgoi)
    {
        m_bESigNeeded = false;

        m_esigSP = (ESigSP) ProxyFactory.instance().getSyncSPProxy(ESigSP.NAME);
        ActionGroupESigInfoSP actionGroupESigInfoSP =
            (ActionGroupESigInfoSP) ProxyFactory.instance().getSyncSPProxy(
                ActionGroupESigInfoSP.NAME);
        AuditConfigSP auditConfigSP =
            (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        
        // The texts are reset before the enabled check, so a disabled config leaves them empty
        // instead of holding the last action's texts.
        m_challengeText = new StringBuffer();
        m_meaningText = new StringBuffer();
        
        mESigConfig = m_esigSP.queryESigConfig();

        // check if config esig is disabled
        if (!mESigConfig.isESigEnabled())
        {
// Leaves m_bESigNeeded false, so onEntry shows no dialog.
System.out.println(" -----------> Config ESig is disabled. RETURNING !!! <--------------------");
            return;
        }
        
        // Record the texts already appended, so a repeated challenge or meaning text appears only
        // once.
        List challengeTextList = new ArrayList();
        List meaningTextList = new ArrayList();
        
        // init esig event
        m_esigEvent = new ESigEventImpl();
        
        // init esig map
        ESigMap map = new ESigMapImpl();

        // define performance cache class for audit group
        class PerformanceCache1
        {
            /**
             * One-entry cache keyed by data group id. Consecutive objects in the same data group
             * reuse the audit group, but objects that alternate between groups query every time.
             */
            AuditGroup auditGroup;
            ABID dgid;
        }
        PerformanceCache1 performanceCache1 = new PerformanceCache1();
        
        // define performance cache class for action group info
        class PerformanceCache2
        {
            /**
             * Caches the last action group info by action name and audit group id. The action name
             * is the same for every object, so only a change of audit group forces a new query. A
             * null action name never hits the cache.
             */
            ActionGroupESigInfo agei;
            String actionName;
            ABID auditGroupId;
        }
        PerformanceCache2 performanceCache = new PerformanceCache2();
                
        Iterator iter = adgoi.getObjectInfo().iterator();
        while (iter.hasNext())
        {
            SecureObjectInfo soi = (SecureObjectInfo) iter.next();
            
            AuditGroup auditGroup;
            
            // get audit group
            if (soi.getDataGroup().getID().equals(performanceCache1.dgid))
                auditGroup = performanceCache1.auditGroup;
            else
            {
                auditGroup = auditConfigSP.queryByDataGroup(soi.getDataGroup().getID());
                
                // On the first pass dgid is null, so equals fails and the query runs. A null audit
                // group is cached too, so later objects in that data group are skipped without
                // querying.
                performanceCache1.auditGroup = auditGroup;
                performanceCache1.dgid = soi.getDataGroup().getID();
            }
            
            // skip if audit group is not enabled for esig 
            if (auditGroup == null || !auditGroup.isEnabled("esig"))
                continue;
            
            ActionGroupESigInfo agei;
            
            // get action group info
            if (adgoi.getActionName() != null
                && performanceCache.actionName != null
                && adgoi.getActionName().compareTo(performanceCache.actionName) == 0
                && auditGroup.getID().equals(performanceCache.auditGroupId))
                agei = performanceCache.agei;
            else
            {
                // A null result is cached as well and then skipped by the check below.
                agei = actionGroupESigInfoSP.queryByActionName(adgoi.getActionName(), auditGroup);
                
                performanceCache.agei = agei;
                performanceCache.actionName = adgoi.getActionName();
                performanceCache.auditGroupId = auditGroup.getID();
            }
            
            // skip if action group is not esig enabled
            if (agei == null || !agei.isESigEnabled())
                continue;
            
            // The result is used directly for the meaning text and for the action reference fields
            // below.
            ESigAction action = agei.getESigAction(adgoi.getActionName());

            // --- append challenge text
            appendText(m_challengeText, challengeTextList, agei.getChallengeText());
                       
            // --- append meaning text
            appendText(m_meaningText, meaningTextList, action.getMeaning());                    
                        
            // init esig event detail
            ESigEventDetail detail = new ESigEventDetailImpl();
            // --- object reference
            detail.setObjectID(soi.getID());
            detail.setObjectName(soi.getName());
            detail.setObjectMajorVersion(soi.getMajorVersion());
            detail.setObjectMinorVersion(soi.getMinorVersion());
            detail.setObjectType(soi.getType());
            // The attribute path serves as the object info and is the last argument to both
            // checksum calculations.
            detail.setObjectInfo(soi.getAttributePath());
            // --- checksums
            Checksummer checkSummer = adgoi.getChecksummer();
            // Each checksum is computed only when the global config asks for it; otherwise its
            // setter is never called.
            if (mESigConfig.isCoreChecksumReq())
            {
                detail.setCoreDataKey(
                    checkSummer.calculateCoreChecksum(detail.getObjectID(), detail.getObjectType(), detail.getObjectMajorVersion(), detail.getObjectMinorVersion(), detail.getObjectInfo()));                                    
            }

            if (mESigConfig.isFullChecksumReq())
            {
                detail.setFullDataKey(
                    checkSummer.calculateFullChecksum(detail.getObjectID(), detail.getObjectType(), detail.getObjectMajorVersion(), detail.getObjectMinorVersion(), detail.getObjectInfo()));
            }
            
            // --- esig action reference
            detail.setESigActionID(action.getID());
            detail.setESigActionMajorVersion(action.getMajorVersion());
            detail.setESigActionMinorVersion(action.getMinorVersion());

            // --- action group info reference
            detail.setActionGroupESigInfoID(agei.getID());
            detail.setActionGroupESigInfoMajorVersion(agei.getMajorVersion());
            detail.setActionGroupESigInfoMinorVersion(agei.getMinorVersion());

            // --- audit group reference
            detail.setAuditGroupID(auditGroup.getID());
            detail.setAuditGroupMajorVersion(auditGroup.getMajorVersion());
            detail.setAuditGroupMinorVersion(auditGroup.getMinorVersion());
            
            // Marked new and dirty, the same way ESigDataInterceptor marks the event itself.
            detail.setDirty(true);
            detail.setNew(true);
            
            // add event detail
            m_esigEvent.addEventDetail(detail);

            // populate esig map with current esig configuration info
            map.setESigConfigID(mESigConfig.getID());
            map.setESigConfigMajorVersion(mESigConfig.getMajorVersion());
            map.setESigConfigMinorVersion(mESigConfig.getMinorVersion());
            map.setESigMethodID(mESigConfig.getESigMethod().getID());
            map.setESigMethodMajorVersion(mESigConfig.getESigMethod().getMajorVersion());
            map.setESigMethodMinorVersion(mESigConfig.getESigMethod().getMinorVersion());

            // Set again for every matching object, but it is the same map instance with the same
            // values each time.
            m_esigEvent.setESigMap(map);

            // Set only after a detail has been added, so any object that passes both enable checks
            // triggers the dialog.
            m_bESigNeeded = true;
        }
    }

    
    /**
     * Appends newText unless it is null, empty, or already listed when compared ignoring case and
     * surrounding spaces. Each entry after the first is preceded by a blank line. For example,
     * Sign A, then sign a with spaces, then Sign B gives Sign A, a blank line, and Sign B.
     */
    private void appendText(StringBuffer buf, List textList, String newText)
    {
        if (!isTextExists(textList, newText))
        {
            if (buf.length() > 0)
                buf.append("\n\n");
            
            buf.append(newText);
            
            textList.add(newText);
        }
    }

    
    /**
     * Treats null or zero-length text as already present, so it is never appended. A string of
     * only spaces has length 1 or more and still gets appended the first time.
     */
    private boolean isTextExists(List textList, String newText)
    {
        boolean exists = false;
        
        if (newText == null || newText.length() < 1)
            return true;
        
        Iterator ite = textList.iterator();
        
        while (ite.hasNext())
        {
            String text = (String) ite.next();
            
            if (text.trim().equalsIgnoreCase(newText.trim()))
            {
                exists = true;
                break;
            }
        }
        
        return exists;
    }
    
    
    public boolean isEsigNeeded()
    {
        return m_bESigNeeded;
    }


    /**
     * Returns the event from the most recent setup that found esig enabled, or null if there has
     * been none.
     */
    public ESigEvent getESigEvent()
    {
        return m_esigEvent;
    }


    /**
     * Null until onEntry completes verification.
     */
    public User getUser()
    {
        return m_esigUser;
    }


    public ESigSP getESigSP()
    {
        return m_esigSP;
    }


    /**
     * Sets the cancel button.
     *
     * @param showit the new cancel button
     */
    public static void displayCancelButton(boolean showit)
    {
        m_bShowCancelButton = showit;
    }


    public static boolean displayCancelButton()
    {
        return m_bShowCancelButton;
    }
}
