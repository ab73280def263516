/*
 * Tests UserTransactionSP, which hands begin, getStatus, commit and the other calls to the
 * UserTransaction stored in the current service call context, and does nothing when the context
 * holds none. The callContext helper installs an invocation object as that context, and the After
 * method clears it again so no test sees the context of the one before.
 */
package com.nortaro.core.transaction.framework;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Test;

public class UserTransactionSPTest {

    @After
    public void clearContext() {
        ServiceCallContextHolder.instance().setServiceCallContext(null);
    }

    /**
     * The transaction is stored in the invocation object under the UserTransaction interface class
     * as key; passing null leaves that key unset, which gives the passive case.
     */
    private static void callContext(UserTransaction ut) {
        InvocationObjectDefault invo = new InvocationObjectDefault(new HashMap());
        if (ut != null)
            invo.put(UserTransaction.class, ut);
        ServiceCallContextHolder.instance().setServiceCallContext(invo);
    }

    @Test
    public void handsCallsToTheCallContextsUserTransaction() throws Exception {
        final List calls = new ArrayList();
        // The proxy records each method name in call order; only getStatus returns a value
        // (STATUS_ACTIVE), and the void methods get null.
        callContext((UserTransaction) Proxy.newProxyInstance(UserTransaction.class.getClassLoader(),
                new Class[] { UserTransaction.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getStatus") ? Status.STATUS_ACTIVE : null;
                }));

        UserTransactionSP ut = new UserTransactionSP();
        ut.begin();
        assertEquals(Status.STATUS_ACTIVE, ut.getStatus());
        ut.commit();

        // The recorded list shows each call forwarded once, in order, with no extra calls added.
        assertEquals(java.util.Arrays.asList("begin", "getStatus", "commit"), calls);
    }

    @Test
    public void withoutAUserTransactionEveryCallIsPassive() throws Exception {
        callContext(null);

        UserTransactionSP ut = new UserTransactionSP();
        ut.begin();
        ut.setRollbackOnly();
        ut.rollback();
        ut.commit();
        // With no transaction none of the calls throws, and getStatus reports
        // STATUS_NO_TRANSACTION.
        assertEquals(Status.STATUS_NO_TRANSACTION, ut.getStatus());
    }
}
