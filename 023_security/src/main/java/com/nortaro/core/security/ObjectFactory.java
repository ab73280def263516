package com.nortaro.core.security;

import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.impl.ActionGroupImpl;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.fac.impl.ProductDefImpl;
import com.nortaro.core.security.impl.JobTypeImpl;
import com.nortaro.core.security.impl.UserImpl;
import com.nortaro.core.security.impl.WorkGroupImpl;

/**
 * This class defines the <class>ObjectFactory</class> class.  It helps
 * replace constructors with a static method for obtaining instances
 */
public class ObjectFactory
{
    /** Private constructor. */
    private ObjectFactory()
    {
    }

    /**
     * Fetch a new instance of the object of class <code>objClass</code>.
     * @param objClass
     * @return a new instance, or null if the class is not supported
     */
    public static Object getObject(Class objClass)
    {

        // Matches the exact Class object only, so pass the interface or base class, such as
        // User.class. An implementation class like UserImpl.class gives null. A null argument
        // throws NullPointerException.
        if(objClass.equals(DataGroup.class))
            return new DataGroup();
        else if(objClass.equals(User.class))
            return new UserImpl();
        else if(objClass.equals(JobType.class))
            return new JobTypeImpl();
        else if(objClass.equals(AdministratableProductDef.class))
            return new ProductDefImpl();
        else if(objClass.equals(WorkGroup.class))
            return new WorkGroupImpl();
        else if(objClass.equals(ActionGroup.class))
            return new ActionGroupImpl();
        else if(objClass.equals(ApplicationPriv.class))
            return new AppPrivImpl();

        return null;
    }
}
