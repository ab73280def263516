/*
 * Wraps a TemplateImpl and forwards every Template call to it unchanged, returning its results and
 * letting its exceptions propagate. TemplateFactory builds one around a NavigatorTemplate when the
 * configuration asks for a multi-application template.
 */
package com.nortaro.core.presentation.template.control;

import com.nortaro.core.presentation.startup.Configuration;

class MultipleApplicationTemplate implements Template 
{
    public MultipleApplicationTemplate(TemplateImpl implementation) 
    {
        
        this.implementation = implementation;        
    }
    
    public void addApplication(ApplicationParams applicationParams, Configuration config) 
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        
        implementation.addApplication(applicationParams, config);
    }
    
    public void show()
    {
        implementation.show();
    }
    
    public void hide()
    {
        implementation.hide();
    }
    
    public void shutdown()
    {
        implementation.shutdown();
    }
    
    public void stoptimer()
    {
        implementation.stoptimer();
    }
    
    public void starttimer() 
    {
        implementation.starttimer();        
    }
    
    public boolean isItOkToExitApp()
    {
        return implementation.isItOkToExitApp();
    }

    /**
     * Remove all applications that are currently associated with this template.
     */
    public void removeAllApplications()
    {
        implementation.removeAllApplications();
    }    

    /**
     * Set once by the constructor; a null implementation is accepted but makes every forwarded
     * call throw NullPointerException.
     */
    private TemplateImpl implementation = null;
    
}
