/*
 * Keeps the applications registered for the navigator tree and filters them by the logged-in
 * user's job type. addNavigationApplication wraps each parameter, configuration and template
 * triple in an ApplicationInTree and appends it. getApplications returns a fresh list; when the
 * user has an active job type, that list is narrowed to entries whose security name has an
 * application privilege in that job type. removeAll empties the registry.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.presentation.nav.framework.application.Singleton;
import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorTemplate;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.impl.LoggedInUserServerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultApplicationLoader implements Singleton
{
	private static DefaultApplicationLoader m_instance = null;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized DefaultApplicationLoader getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new DefaultApplicationLoader();
		}

		return m_instance;
	}

	private DefaultApplicationLoader()
	{
	}
	
	public void addNavigationApplication(ApplicationParams applicationParams, 
						   Configuration config,
						   NavigatorTemplate template)
	{
		// Appends in call order; the same application added twice appears twice.
		m_apps.add(new ApplicationInTree(applicationParams, config, template));
	}

	public List getApplications()
	{
		// Starts as a copy of every registered entry, so callers never hold m_apps itself. With no
		// logged-in user or no active job type, this full copy is returned in insertion order.
		List listOfAppsToBeShownToUser = new ArrayList(m_apps);
        
  		// A new LoggedInUserServerImpl is created on each call to read the current user.
  		LoggedInUserServer lius = new LoggedInUserServerImpl();
	    User user = lius.getLoggedInUser();
	    
	    if (user != null)
	    {
	    	JobType activeJobtype = user.getActiveJobType();
	    	
	    	// with an active job type, only applications privileged by it are shown
	    	if (activeJobtype != null)
	    	{
	    		// The copy is emptied and refilled with only the entries the job type allows.
	    		// Example: with entries A, B and C and a job type granting only B's security name,
	    		// the result is [B].
	    		listOfAppsToBeShownToUser.clear();
	    		
		    	for (int ii = 0; ii < m_apps.size(); ii++)
		    	{
			        ApplicationInTree appInTree = (ApplicationInTree) m_apps.get(ii);
			        String securityName = appInTree.getApplicationParams().getSecurityName();
					        
	    	    	// The existence check compares security names without regard to case. The
	    	    	// privilege lookup passes the name exactly as the entry holds it.
	    	    	if (applicationExists(m_apps, securityName) &&
	    	    		// user must have application priv listed in active job type
	        			activeJobtype.getApplicationPriv(securityName) != null)
				    {
				        listOfAppsToBeShownToUser.add(appInTree);
				    }
		        }
	    	}
		}
		
		return listOfAppsToBeShownToUser;
	}
	
	/**
	 * Scans a snapshot array of apps for an entry whose security name matches appName without
	 * regard to case. It prints a console notice when no entry matches.
	 */
	private boolean applicationExists(Collection apps, String appName)
	{
		boolean ret = true;
		
		ret = false;
		
		Object [] objs = apps.toArray();
		ApplicationInTree app;
		
		for (int jj = 0; jj < objs.length; jj++)
		{
			app = (ApplicationInTree) objs[jj];
			
			if (appName.compareToIgnoreCase(app.getApplicationParams().getSecurityName()) == 0)
			{
				ret = true;
				break;
			}
			
		}
        
        if (!ret)
            System.out.println("Application <" + appName + "> not added to Presentation " +
                "Framework since it is not in the list of applications known by the Security component.");
		
		return ret;
	}
	
	/**
	 * Empties the registry; lists already returned by getApplications are copies and are not
	 * affected.
	 */
	public void removeAll()
	{
		m_apps.clear();
	}

	private List m_apps = new ArrayList();
}
