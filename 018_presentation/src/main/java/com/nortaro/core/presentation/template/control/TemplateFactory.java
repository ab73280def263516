package com.nortaro.core.presentation.template.control;

import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorTemplate;
import com.nortaro.core.presentation.template.singleappl.SingleApplication;
import com.nortaro.core.presentation.template.singleappl.SingleApplicationTemplateImpl;
import com.nortaro.core.presentation.util.ImplementationInstantiator;

/****************************************************************************************            
 * The <code>TemplateFactory</code> class controls the creation of template objects
 * and the plug in of the template implementation.
 *
 ****************************************************************************************
 */

public class TemplateFactory 
{
    /****************************************************************************************
     * Returns an instance of a particular implementation of a template as specified
     * by the configuration: the navigator template for multi-application configurations,
     * otherwise the single application template class named in the configuration.
     *
     * @param  config  A Configuration object containing the parameters that the startup code 
     *                 requires to configure and display a template
     * 
     * @return a template object that encapsulates specific instance of Template Implementation
     ****************************************************************************************
     */
    public Template createTemplate(Configuration config) throws ClassNotFoundException, IllegalAccessException, 
                    InstantiationException
    {
        Template template = null;
        
        // A multi-application configuration always gets the navigator template, and the
        // single-application class setting is then never read.
        if( config.isMultiApplicationTemplate()) 
        {
            
            template = new MultipleApplicationTemplate(new NavigatorTemplate());   
            return template;
        }

    	// The class name comes from the configuration and is loaded by reflection. This is why
    	// createTemplate declares the ClassNotFound, IllegalAccess and Instantiation exceptions.
    	String singleApplicationClassName = config.getSingleApplicationTemplateClass();	    	

    	ImplementationInstantiator instantiator = new ImplementationInstantiator();
    	
        // The result is cast to SingleApplication, so an instance of any other type fails here
        // with ClassCastException.
        SingleApplication singleApplication = (SingleApplication)instantiator.instantiate
            (singleApplicationClassName,
             SingleApplication.class,
             "single-app-template-class");
            
        template = new SingleApplicationTemplate(new SingleApplicationTemplateImpl(singleApplication));
        
        return template;
    }
    
    /**
     * Returns the one instance created when the class is initialised; the private constructor
     * allows no other.
     */
    public static TemplateFactory getFactory()
    {
        return factory;
    }
    
    private TemplateFactory () {}
    
    private static TemplateFactory factory = new TemplateFactory();
}
