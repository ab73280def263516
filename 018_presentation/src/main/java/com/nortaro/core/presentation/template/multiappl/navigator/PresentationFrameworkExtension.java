package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.session.UserContext;

/**
 * The Presentation Framework provides applications these appliation extension hook methods. This interface
 * is invoked when the PF container has a handle to the application and needs to be collected the data.
 */
public interface PresentationFrameworkExtension
{

    /**
     * Return the user context.
     * @return user context
     */
    public UserContext getUserContext();


    /**
     * Return the application name.
     * @return application name
     */
    public String   getName();


    /**
     * Return the application model.
     * @return application model
     */
    public ApplicationModel  getApplicationModel();
    

    /**
     * Return an directory group name.
     * @return applications directory group name
     */
    public String    getDirectoryGroupName();
}
