package com.nortaro.core.security.audit;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;

import java.util.Arrays;

import org.junit.Test;

/**
 * UserMap as its users start it: the User type, the 21CFR-11 audit and data groups (the audit
 * group updated to a new version that holds the data group and audits) and the User audit map.
 */
public class UserMapTest
{
    @Test
    public void securityAuditSetupIsStored() throws Exception
    {
        CoreDatabase.reset();

        CoreDatabase.run("com.nortaro.core.security.audit.UserMap");

        assertEquals(Arrays.asList(Arrays.asList("User", "CURRENT")),
            CoreDatabase.rows("SELECT name, status FROM iatop_level_type"));
        assertEquals(Arrays.asList(Arrays.asList("0", "MODIFIED", "0"), Arrays.asList("1", "CURRENT", "1")),
            CoreDatabase.rows("SELECT minor_version, status, enabled_audit FROM iaaud_audit_group WHERE name = '21CFR-11' ORDER BY 1"));
        assertEquals(Arrays.asList(Arrays.asList("21CFR-11", "1")),
            CoreDatabase.rows("SELECT data_group_name, ag_minor_version FROM iaaud_audit_group_member"));
        assertEquals(Arrays.asList(Arrays.asList("CURRENT", "1")),
            CoreDatabase.rows("SELECT status, enabled FROM iaaud_audit_map"));
    }
}
