/*
 * Shared holder for audit lookups. On its first use it fetches the 21CFR-11 data group and
 * synchronous proxies for audit records and the audit client, all kept in static fields. The user
 * overload of create forwards to the generic create, tagging the change with the User type name
 * from UserMap.
 */
package com.nortaro.core.security.audit;

import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecIdentifiedObject;
import com.nortaro.core.security.impl.AdministratableUser;

import java.util.Comparator;

public class AuditUtil {

    private static DataGroup  mDG;
    private static AuditUtil  mAuditRecord;
    private static AuditRecordSP mRecordSP;
    private static AuditClient   mClient;
    
    
    private AuditUtil()
    {
        DataGroupSP dgSP = (DataGroupSP)ProxyFactory.instance().getSyncSPProxy("DataGroupSP");
        mDG = dgSP.query("21CFR-11");
        mRecordSP = (AuditRecordSP)ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");
        mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy("AuditClient");
    }
    
    
    /**
     * Built on the first call and reused by each later call.
     */
    public static AuditUtil instance()
    {
        if(mAuditRecord==null)
        {
            mAuditRecord = new AuditUtil();
        }
        return mAuditRecord;
    }
    

    
    
    public void create(SecIdentifiedObject obj, String mapType, String attrName,
            String oldValue, String newValue)
    {
        
        
    }
    
    
    public void create(AdministratableUser oldUser, AdministratableUser updatedUser)
    {
        
    }
    
        
    /**
     * Joins job type names, each followed by a colon; for job types A and B the result is A:B:,
     * and for none it is empty.
     */
    private StringBuffer createJTList(AdministratableUser oldUser)
    {
        JobType[] jts = oldUser.getJobTypes();
        StringBuffer oldNames = new StringBuffer(200);
        for(int i=0; i<jts.length; i++)
        {
            oldNames.append(jts[i].getName());
            oldNames.append(":");   
        }
        return oldNames;        
    }
    
     
    /**
     * The user's own object stands in as the audited object, with USER_TYPE_NAME as the map type.
     */
    public void create(AdministratableUser oldUser, String attr, String old, String newValue)
    {
        create( oldUser, UserMap.USER_TYPE_NAME, attr, old, newValue );
    }
    
    
    /**
     * Orders job types by name using String.compareTo; it casts both arguments, so anything other
     * than JobType fails.
     */
    class UserJobTypeComparator
        implements Comparator
    {

        public int compare(Object o1, Object o2)
        {
            JobType jt1 = (JobType)o1;
            JobType jt2 = (JobType)o2;
            return jt1.getName().compareTo(jt2.getName());
        }
        
    }
    
}
