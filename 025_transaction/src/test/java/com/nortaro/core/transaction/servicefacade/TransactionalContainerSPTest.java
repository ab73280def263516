/*
 * Tests two static steps of TransactionalContainerSP. preTxConfig reads the "nontransmethods"
 * entry of the invocation context to decide whether the called method needs a transaction.
 * initTransaction starts a transaction only if the given UserTransaction reports none running. The
 * call helper builds invocation objects for "OrderSP" with no arguments, and userTx fakes a
 * UserTransaction with a fixed status.
 */
package com.nortaro.core.transaction.servicefacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.Test;

public class TransactionalContainerSPTest {

    /**
     * The nontransmethods value is a semicolon-separated list of method names; leaving it out of
     * the context makes every method transactional.
     */
    private static InvocationObjectDefault call(String method, String nonTransMethods) {
        Map context = new HashMap();
        if (nonTransMethods != null)
            context.put("nontransmethods", nonTransMethods);
        return new InvocationObjectDefault("OrderSP", method, new Object[0], context);
    }

    @Test
    public void methodsRunInATransactionUnlessListedAsNonTransactional() throws Throwable {
        // Worked cases: "save" is not in "load;find", so it gets true; "find" and "load" are
        // listed, so they get false; "*" makes even "save" non-transactional.
        assertTrue(TransactionalContainerSP.preTxConfig(call("save", null)));
        assertTrue(TransactionalContainerSP.preTxConfig(call("save", "load;find")));
        assertFalse(TransactionalContainerSP.preTxConfig(call("find", "load;find")));
        assertFalse(TransactionalContainerSP.preTxConfig(call("load", "load;find")));
        assertFalse(TransactionalContainerSP.preTxConfig(call("save", "*")));
    }

    /** A user transaction in the given state that counts its begin calls. */
    private static UserTransaction userTx(final int status, final int[] begins) {
        // begins is a one-element array so that the lambda can raise a count the test reads
        // afterwards.
        return (UserTransaction) Proxy.newProxyInstance(UserTransaction.class.getClassLoader(),
                new Class[] { UserTransaction.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getStatus"))
                        return status;
                    if (method.getName().equals("begin"))
                        begins[0]++;
                    return null;
                });
    }

    @Test
    public void beginsOnlyWhenNoTransactionIsActive() throws Exception {
        int[] begins = new int[1];
        // NO_TRANSACTION, COMMITTED and ROLLEDBACK all count as nothing running. initTransaction
        // calls begin and returns true for each, so the counter reaches 3.
        assertTrue(TransactionalContainerSP.initTransaction(userTx(Status.STATUS_NO_TRANSACTION, begins)));
        assertTrue(TransactionalContainerSP.initTransaction(userTx(Status.STATUS_COMMITTED, begins)));
        assertTrue(TransactionalContainerSP.initTransaction(userTx(Status.STATUS_ROLLEDBACK, begins)));
        assertEquals(3, begins[0]);

        // ACTIVE and MARKED_ROLLBACK mean a transaction is already running. initTransaction
        // returns false without calling begin, so the count stays at 3.
        assertFalse(TransactionalContainerSP.initTransaction(userTx(Status.STATUS_ACTIVE, begins)));
        assertFalse(TransactionalContainerSP.initTransaction(userTx(Status.STATUS_MARKED_ROLLBACK, begins)));
        assertEquals(3, begins[0]);
    }
}
