/*
 * Runs the EULA step after login. It asks the product service which product agreements apply to
 * the application, shows a modal dialog for each, and records the outcome. A ProductCheck instance
 * serves as the dialog's observer, and its status field is read right after each dialog returns.
 * Acceptance is stamped, stored and logged, a service choice is recorded as a bypass, and
 * declining aborts with an AuthenticationException.
 */
package com.nortaro.core.presentation.session;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.fac.ProductDef;
import com.nortaro.core.security.fac.ProductSP;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;
import com.nortaro.core.security.log.ExtendedLogRecord;
import com.nortaro.core.security.log.LogUtil;
import com.nortaro.core.security.log.SecurityEventLogSP;

import java.util.Date;
import java.util.logging.Level;

public class ProductCheck implements EulaObserver{
    /**
     * Starts at 0, which matches no status constant; each choice button sets it before the dialog
     * closes.
     */
    int m_status;
    private ProductCheck () {
    }

    public void eulaAccepted() {
        m_status = ACCEPTED;
    }

    public void eulaDeclined() {
        m_status = DECLINED;
    }

    public void serviceBypass() {
        m_status = SERVICE;
    }

    public int getStatus() {
        return m_status;
    }

    public static void checkEula(String app)
            throws StaleDataException,
        com.nortaro.core.security.auth.AuthenticationException {
        ProductCheck pc = new ProductCheck();

        // The logged-in user comes from the server proxy; if either the proxy or the user is
        // missing, no EULA is checked.
        LoggedInUserServer loggedin
                = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");

        User user = null;
        if (loggedin != null) {
            user = loggedin.getLoggedInUser();
        }

        if ( (loggedin != null)
                && (user != null)) {
            ProductSP productSP = (ProductSP) ProxyFactory.instance().getSyncSPProxy("ProductSP");
            ProductDef[] prods = productSP.checkEulasForApp(app);

            if (prods != null) {
                // The same observer is reused for every product, so each dialog's choice replaces
                // the previous status.
                for (int ii = 0; ii < prods.length; ii++) {
                    ProductDef prod = prods[ii];
                    EulaDlg.show(null, prod, user, pc);

                    switch (pc.getStatus()) {
                    case ACCEPTED:
                        // The cast expects the service to return administrable product
                        // definitions; the acceptance date and user are set before the product is
                        // sent back.
                        AdministratableProductDef apd= (AdministratableProductDef) prod;
                        apd.setAcceptedOn(new Date());
                        apd.setAcceptedBy(user);
                        prod = productSP.accept(prod, user);
                        ProductCheck.log(prod, user);
                        break;
                    case SERVICE:
                        prod = productSP.bypass(prod);
                        break;
                    case DECLINED:
                        // Declining any product stops the loop, so later products are not shown.
                        throw new com.nortaro.core.security.auth.AuthenticationException
                                ("User declined EULA.");
                    // Reached only if the status was never set, for instance while it is still 0.
                    default:
                        throw new com.nortaro.core.security.auth.AuthenticationException
                                ("Unknown EULA observer status: "
                                 + pc.getStatus());
                    }
                }
            }
        }
        else {
            System.out.println(
                    "PF DefaultAuthentication.challenge: No user is logged-in.  "
                    + "Not checking EULAs.");
        }
    }

    /**
     * Builds a security event record from the accepted product's acceptance time and name plus the
     * user's login name, and sends it to the security event log service.
     */
    private static void log(ProductDef p, User user) {
        AdministratableProductDef prod = (AdministratableProductDef) p;
        String event_name = "Eula Accepted";
        ExtendedLogRecord rec = new ExtendedLogRecord(Level.SEVERE, event_name);

        rec.setLoggerName("com.nortaro.core.security");
        rec.addAttribute("Event_Name", event_name);
        rec.addAttribute("Orginator_Timestamp",
                         Long.toString(prod.getAcceptedOn().getTime()));
        rec.addAttribute("Orginator_Hostname", LogUtil.getHostNameOrNull());
        rec.addAttribute("Username", user.getLoginName());
        rec.addAttribute("Details", "Product accepted: " + prod.getName());

        SecurityEventLogSP sp = (SecurityEventLogSP)
                ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
        sp.log(rec);
    }
}
