/*
 * Builds the audit setup for users. It registers a User type with nine simple fields and makes
 * sure the 21CFR-11 audit group and data group exist, are linked, and have auditing enabled. When
 * that group has no audit maps yet, it adds one for the User type with every field set to silent.
 * run must go in this order: the constructor fills the shared proxies, createTypes sets mUserType,
 * createAuditGroups sets mAuditGroupSecurity, and the static createAuditMaps reads all of them.
 * main exits with 1 on a RuntimeException and 0 otherwise.
 */
package com.nortaro.core.security.audit;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.impl.AuditGroupImpl;
import com.nortaro.core.audit.impl.AuditMapImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.TypeSP;
import com.nortaro.core.audit.types.impl.TopLevelTypeImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;

import java.util.Collection;

public class UserMap 
{

    /**
     * Static, but assigned in the constructor, so a UserMap must exist before the static
     * createAuditMaps runs.
     */
    private static AuditConfigSP mConfigSP;
    private static AuditRecordSP mRecordSP;
    private static AuditClient   mClient;
    private static TypeSP   mTypeSP = null;
    
    public static String USER_TYPE_NAME               = "User";
    public static String USER_ATTR_FULL_NAME          = "FullName";
    public static String USER_ATTR_LOGIN_NAME         = "LoginName";
    public static String USER_ATTR_DESCRIPTION        = "Description";
    public static String USER_ATTR_STATUS             = "Status";
    public static String USER_ATTR_PASSWORD           = "Password";
    public static String USER_ATTR_JOBTYPE            = "JobTypes";
    public static String USER_ATTR_ACCT_CREATE_DATE   = "AccountCreateDate";
    public static String USER_ATTR_PASSWD_CHANGE_DATE = "PasswordChangedDate";
    public static String USER_ATTR_CUSTOM_ID          = "CustomID";
    private static TopLevelType mUserType;
    
    public static String DG_TYPE_NAME      = "DataGrpup";
    public static String DG_ATTR_NAME      = "Name";
    public static String DG_ATTR_DESCRIPTION = "Description";

    private DataGroupSP mDgSP;
    private UserSP      mUserSP;
    
    
    private static AuditGroup mAuditGroupSecurity;
    private static DataGroup  mDataGroupSecurity;
    
    
    public UserMap()
    {
        mConfigSP = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        mRecordSP = (AuditRecordSP)ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");
        mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy("AuditClient");
        mTypeSP = (TypeSP)ProxyFactory.instance().getSyncSPProxy("TypeSP");
        mDgSP  = (DataGroupSP)ProxyFactory.instance().getSyncSPProxy("DataGroupSP");
        mUserSP = (UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP");
    }

    public void createTypes()
    {
        // An existing type is kept as stored; the fields built below are used only when the query
        // returns null.
        mUserType = mTypeSP.query(USER_TYPE_NAME);
        CompositeField compositeFieldOne = new CompositeField();
        SimpleField userName = new SimpleField();
        SimpleField loginName = new SimpleField();
        compositeFieldOne.addField(USER_ATTR_FULL_NAME, userName);
        compositeFieldOne.addField(USER_ATTR_LOGIN_NAME, loginName);        
        compositeFieldOne.addField(USER_ATTR_PASSWORD, new SimpleField());
        compositeFieldOne.addField(USER_ATTR_DESCRIPTION, new SimpleField());
        compositeFieldOne.addField(USER_ATTR_STATUS, new SimpleField());
        compositeFieldOne.addField(USER_ATTR_JOBTYPE, new SimpleField());
        compositeFieldOne.addField(USER_ATTR_ACCT_CREATE_DATE, new SimpleField());
        compositeFieldOne.addField(USER_ATTR_PASSWD_CHANGE_DATE, new SimpleField());
        compositeFieldOne.addField(USER_ATTR_CUSTOM_ID, new SimpleField());
        if(mUserType==null)
        {
            mUserType = new TopLevelTypeImpl(USER_TYPE_NAME, USER_TYPE_NAME,
                                                    compositeFieldOne);
            // The stored instance returned by insert replaces the local one.
            mUserType = mTypeSP.insert(mUserType);  
        }
        
    }
    
    
    private void createAuditGroups()
    {
        try
        {
            mAuditGroupSecurity = mConfigSP.query("21CFR-11");
            if(mAuditGroupSecurity==null)
            {
                mAuditGroupSecurity = new AuditGroupImpl("21CFR-11");
                mAuditGroupSecurity = mConfigSP.insert(mAuditGroupSecurity);
                
            }
            mDataGroupSecurity = mDgSP.query("21CFR-11");
            if(mDataGroupSecurity==null)
            {
                mDataGroupSecurity = new DataGroup("21CFR-11", "");
                mDgSP.insert(mDataGroupSecurity);
            }
            // Linking, enabling and updating run every time, even when both groups already
            // existed; the update's return replaces the field.
            mAuditGroupSecurity.addDataGroup(mDataGroupSecurity);
            mAuditGroupSecurity.enable("audit");
            mAuditGroupSecurity = mConfigSP.update(mAuditGroupSecurity);
        }
        catch(Exception ex)
        {
            // Wrapping in RuntimeException lets run stay undeclared; main catches it and exits
            // with 1.
            throw new RuntimeException(ex);
        }
        
    }
    
    
    private static void createAuditMaps()
    {
        try
        {
            Collection maps = mConfigSP.queryAuditMaps(mAuditGroupSecurity);
            // Only an empty map list leads to an insert; any existing map in the group skips this
            // step, whatever type it covers.
            if(maps.isEmpty())
            {
                AuditMap audMap = new AuditMapImpl(mUserType, mAuditGroupSecurity);
                audMap.enableAuditing();
    
                
                // These names must match the fields added in createTypes, since getAuditSetting
                // looks settings up by field name.
                audMap.getAuditSetting(USER_ATTR_FULL_NAME).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_LOGIN_NAME).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_PASSWORD).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_STATUS).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_DESCRIPTION).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_JOBTYPE).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_ACCT_CREATE_DATE).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_PASSWD_CHANGE_DATE).setAuditing(AuditInfo.SILENT);
                audMap.getAuditSetting(USER_ATTR_CUSTOM_ID).setAuditing(AuditInfo.SILENT);
                
                mConfigSP.insert(audMap, mAuditGroupSecurity);
            }
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    public void testAttributeModifiedSimpleType()
        throws Exception
    {
        // Needs createAuditGroups to have run first, since the call below reads
        // mDataGroupSecurity; a null from the query fails on the next line.
        User user = mUserSP.query("joe");
        // The old value is the user's full name, which matches the FullName attribute path passed
        // below.
        String oldLoginName = user.getFullName();
        String newLoginName = "Joe Newname";
        
        // The login name goes as the object's label and the user ID as its key; the two zero
        // Integers and the one-element attribute path are passed as-is.
        mClient.attributeModified(mDataGroupSecurity.getID(), USER_TYPE_NAME, 
                                  user.getLoginName(), 
                                  user.getID(), new Integer(0),
                                  new Integer(0), new String[] {USER_ATTR_FULL_NAME},
                                  oldLoginName, newLoginName);
        // The default transaction's ID is read before acceptChanges so that the same transaction
        // can then be committed on the record service.
        ABID txnID = mClient.getDefaultTransaction();
        mClient.acceptChanges();
        mRecordSP.commit(txnID);
    }
    
    
    
    public static void run()
    {
        // Construction must come first so the static proxies exist before the steps that use them.
        UserMap map = new UserMap();
        map.createTypes();
        map.createAuditGroups();
        createAuditMaps();
    }
    
    
    
    
    
    public static void main(String[] args)
    {
        try
        {
            run();
        }
        catch(RuntimeException ex)
        {
            ex.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    
    
}
