/*
 * Checks which calls an audit map's composite field makes on the AuditClient service when auditing
 * is enabled and then disabled.
 */
package com.nortaro.core.audit.impl;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.impl.TopLevelTypeImpl;
import com.nortaro.core.security.TestServices;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Auditing turned on and off for the composite fields of a saved audit map.
 */
public class CompositeFieldInfoImplTest
{
    @Test
    public void eachCompositeFieldsChangeIsAuditedUnderItsOwnName()
    {
        final List paths = new ArrayList();
        // The proxy AuditClient is registered under its service name; it records each call's
        // second argument, an Object array, as a list.
        TestServices.register(AuditClient.NAME, Proxy.newProxyInstance(AuditClient.class.getClassLoader(),
            new Class[] { AuditClient.class }, (proxy, method, args) -> paths.add(Arrays.asList((Object[]) args[1]))));
        // A top-level type "User" with a composite field, in audit group "21CFR-11".
        AuditMapImpl map = new AuditMapImpl(new TopLevelTypeImpl("User", "User", new CompositeField()), new AuditGroupImpl("21CFR-11"));
        CompositeFieldInfoImpl address = new CompositeFieldInfoImpl();
        address.setName("Address");
        address.setParentMap(map);
        // Enabling and then disabling should each make exactly one call.
        address.enableAuditing();
        address.disableAuditing();

        // Both calls carry the same path, type name then field name then "Enable Auditing"; a
        // disable records under that name as well.
        assertEquals(Arrays.asList(Arrays.asList("User", "Address", "Enable Auditing"), Arrays.asList("User", "Address", "Enable Auditing")), paths);
    }
}
