/*
 * Drives an association table whose rows are applications, and links a product to applications by
 * name. Each public method accepts the product and the application in either argument order, sorts
 * them into a product and an application, and sends them to the private name check. Links are
 * added only when the check finds none and removed only when it finds one. Any other pair of types
 * throws SecurityUIRuntimeException.
 */
package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.common.SecurityUIRuntimeException;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;

import java.util.Collection;
import java.util.Iterator;

/**
    Provide relationship behavior between products and associated applications.
*/
class AssocProductAndAppModel extends BasicAssocTableModel
{
	/**
	 * The application array becomes the table rows. The tool is stored so the inherited table
	 * logic can reach it.
	 */
	AssocProductAndAppModel(ApplicationPriv[] apps, AdminToolBase app)
	{
		setRows(apps);
		this.m_app = app;
	}


    /** Implement. Either obj can be app or product. */
    @Override
    public boolean associationExists(Object idInSelection, Object idInTable)
    {
        // Stays false unless one of the two typed branches below finds a match.
        boolean exists = false;

        // Types must be able to be asymmetric.
        if ( idInSelection instanceof AdministratableProductDef && idInTable instanceof ApplicationPriv )
        {
            AdministratableProductDef prod = (AdministratableProductDef)idInSelection;
            ApplicationPriv app = (ApplicationPriv)idInTable;
            exists = associationExists(prod, app);
        }
        else if ( idInSelection instanceof ApplicationPriv && idInTable instanceof AdministratableProductDef )
        {
            // The arguments are reversed in this case, so they are swapped to give the private
            // overload its fixed product and application order.
            AdministratableProductDef prod = (AdministratableProductDef)idInTable;
            ApplicationPriv app = (ApplicationPriv)idInSelection;
            exists = associationExists(prod, app);
        }
        else
        {
            // A null in either argument fails both instanceof tests, so it also ends up here and
            // throws rather than returning false.
            throw new SecurityUIRuntimeException("AssocProductAndAppModel.associationExists: objects must be product or app");
        }

        return exists;
    }


    /**
        Return true if the product already lists the application (case-insensitive).
    */
    private boolean associationExists(AdministratableProductDef prod, ApplicationPriv app)
    {
        boolean exists = false;

        // Each element of the product's collection is cast to String. The loop stops at the first
        // name that matches.
        Collection allapps = prod.getApplications();
        Iterator iter = allapps.iterator();
        for ( int ii=0; iter.hasNext(); ii++ )
        {
            String appInCollection = (String)iter.next();
            // Names match regardless of case, so an application named "Billing" counts as already
            // listed when the product holds "billing".
            if ( appInCollection.compareToIgnoreCase(app.getName()) == 0 )
            {
                exists = true;
                break;
            }
        }

        return exists;
    }


    /**
        Create an association. Either obj can be a product or an app.
        Checks to ensure that association does not already exist.
    */
    @Override
    public void createAssociation(Object idInSelection, Object idInTable)
    {
        // Types must be able to go both ways.
        if ( idInSelection instanceof AdministratableProductDef && idInTable instanceof ApplicationPriv )
        {
            AdministratableProductDef prod = (AdministratableProductDef)idInSelection;
            ApplicationPriv app = (ApplicationPriv)idInTable;

            // Guards against adding duplicates.
            if ( !associationExists(prod, app) )
            {
                // Because the check above ignores case, this adds a name only when no case variant
                // of it is already listed.
                prod.addApplication(app.getName());
            }

        }
        else if ( idInSelection instanceof ApplicationPriv && idInTable instanceof AdministratableProductDef )
        {
            AdministratableProductDef prod = (AdministratableProductDef)idInTable;
            ApplicationPriv app = (ApplicationPriv)idInSelection;

            // Guards against adding duplicates.
            if ( !associationExists(prod, app) )
            {
                prod.addApplication(app.getName());
            }

        }
        else
        {
            // The pair is rejected the same way as in associationExists, so the product is left
            // unchanged.
            throw new SecurityUIRuntimeException("AssocProductAndAppModel.createAssociation: objects must be product or app");
        }
 
    }


    /** Remove the association. */
    @Override
    public void removeAssociation(Object idInSelection, Object idInTable)
    {
        if ( idInSelection instanceof AdministratableProductDef && idInTable instanceof ApplicationPriv )
        {
            AdministratableProductDef prod = (AdministratableProductDef)idInSelection;
            ApplicationPriv app = (ApplicationPriv)idInTable;

            // Removal happens only when the case-insensitive check finds the name. Otherwise the
            // product is left as it was.
            if ( associationExists(prod, app) )
            {
                prod.removeApplication(app.getName());
            }

        }
        else if ( idInSelection instanceof ApplicationPriv && idInTable instanceof AdministratableProductDef )
        {
            AdministratableProductDef prod = (AdministratableProductDef)idInTable;
            ApplicationPriv app = (ApplicationPriv)idInSelection;

            if ( associationExists(prod, app) )
            {
                prod.removeApplication(app.getName());
            }

        }
        else
        {
            // Any pair that is not one product and one application, nulls included, throws here
            // before anything is removed.
            throw new SecurityUIRuntimeException("AssocProductAndAppModel.removeAssociation: objects must be product or app");
        }
 
    }
}
