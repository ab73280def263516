/*
 * Builds, once per run, the list of actions contributed through the Eclipse extension registry and
 * hands it out through a lazily created singleton. The first getInstance call runs the
 * constructor. The constructor reads every extension of the action contributor point and
 * instantiates the class named by each configuration element's "class" attribute. It keeps the
 * results that are ContributionAction objects. Later calls return the same instance and the same
 * list, so contributions added to the registry afterwards are not picked up.
 */
package com.nortaro.sds.platform.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/******************************************************************************
 * Class for processing the contributed actions:<br>
 * All contributors of extension point
 * com.nortaro.sds.platform.actionContributor will be found and processed by
 * this class. The "class" attribute of each configuration element must name a
 * subclass of ContributionAction.
 ******************************************************************************/
public class ActionContributorProcessor
{
    /***************************************************************************
     * The ID of the extension point
     **************************************************************************/
    private static final String EXTPOINT = "com.nortaro.sds.platform.actionContributor";

    /***************************************************************************
     * Singleton instance
     **************************************************************************/
    private static ActionContributorProcessor instance = null;
    
    /***************************************************************************
     * List of all Actions referenced by the extension point
     **************************************************************************/
    private List<ContributionAction> actionList;

    /***************************************************************************
     * Constructor
     **************************************************************************/
    private ActionContributorProcessor()
    {
        // The singleton is published before the registry is read. A getInstance call made while a
        // contributed class is being instantiated therefore returns this object instead of
        // starting a second construction. Such a caller may still see a null or partly filled
        // action list.
        instance = this;
        processAnalysisActionsFromExtension();
    }
    
    public static ActionContributorProcessor getInstance() {
    	if ( instance == null ) {
    		instance = new ActionContributorProcessor();
    	}
    	return instance;
    }
    
    /***************************************************************************
     * Returns the actions
     * 
     * @return the actions
     **************************************************************************/
    public List<ContributionAction> getActions() {
    	// Returns the live list rather than a copy. It is null when no extension registry is
    	// available or the extension point is not declared, since the list is only created after
    	// both checks pass.
    	return actionList;
    }

    /***************************************************************************
     * Finds all action contributors and adds them to the list
     **************************************************************************/
    private void processAnalysisActionsFromExtension()
    {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if ( registry == null )
        {
            return;
        }
        IExtensionPoint extension = registry.getExtensionPoint( EXTPOINT );
        if ( extension == null ) 
        {
        	System.out.println( EXTPOINT + " No extension can be found");
            return;
        }
        IExtension[] extensions = extension.getExtensions();

        // Created here, after both lookups succeed, so an extension point with no contributors
        // yields an empty list rather than null.
        actionList = new ArrayList<>();

        for ( int i = 0; i < extensions.length; i++ )
        {
            IConfigurationElement[] configElements = extensions[i]
                        .getConfigurationElements();

            for ( int j = 0; j < configElements.length; j++ )
            {
            	try
                {
            		try
                    {
            			// An element whose class cannot be loaded or instantiated throws
            			// CoreException, and one whose class is not a ContributionAction fails the
            			// cast. Either way the stack trace is printed and that element is skipped,
            			// while the remaining elements are still processed.
            			ContributionAction contributionAction = 
            					(ContributionAction)(configElements[ j ]
                                    .createExecutableExtension( "class" ));
                    
            			actionList.add( contributionAction );
                    }
                    catch ( CoreException e )
                    {
                        e.printStackTrace();
                    }
                }
                catch ( ClassCastException ex )
                {
                    ex.printStackTrace();
                }
            }
        }
    }
    
}
