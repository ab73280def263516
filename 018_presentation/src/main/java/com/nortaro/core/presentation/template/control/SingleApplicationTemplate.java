/*
 * Forwards each Template call to the TemplateImpl it was built with; TemplateFactory puts a
 * SingleApplicationTemplateImpl inside it, built from the SingleApplication class named in the
 * configuration.
 */
package com.nortaro.core.presentation.template.control;

import com.nortaro.core.presentation.startup.Configuration;

class SingleApplicationTemplate implements Template {
    
    public SingleApplicationTemplate(TemplateImpl  implementation) 
    {
        
        this.implementation = implementation;        
    }
    
    public void addApplication(ApplicationParams applicationParams, Configuration config) 
        throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        
        implementation.addApplication(applicationParams, config);
        // Reached only when the delegate's addApplication returns normally, so loaded stays false
        // if it throws.
        loaded = true;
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

    public void removeAllApplications()
    {
        implementation.removeAllApplications();
    }    

    private boolean loaded = false;
    /**
     * Assigned once in the constructor and never replaced.
     */
    private TemplateImpl implementation = null;
}
