/*
 * Supplies the UserTransactionManager for UserTransactionSP by looking it up through JNDI, under a
 * name read from the service call context.
 */
package com.nortaro.core.transaction.service;

import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;

import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class UserTransactionSPJBossImpl extends UserTransactionSP {

    private static String mUTManagerService = null;

    protected UserTransactionManager getUserTransactionManager() {
        // The JNDI name is read from the "UserTxManager" entry on first use and kept in a static
        // field, so later calls from any instance reuse it.
        if (mUTManagerService == null)
            mUTManagerService = (String) ServiceCallContextHolder.instance().getServiceCallContext().get("UserTxManager");
        Context ctx = null;
        try {
            ctx = new InitialContext();
            return (UserTransactionManager) ctx.lookup(mUTManagerService);
        } catch (NamingException ne) {
            Logger.getLogger("com.nortaro.core.transaction").warning("Error when look up UserTransaactionService");
            ne.printStackTrace();
            // On a lookup failure the warning is logged and null is returned to the caller.
            return null;
        } finally {
            if (ctx != null) {
                try {
                    // A failure while closing the naming context is ignored.
                    ctx.close();
                } catch (NamingException ce) {
                }
            }
        }
    }
}
