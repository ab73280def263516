package com.nortaro.core.presentation.template.control;

import com.nortaro.core.presentation.startup.Configuration;

/****************************************************************************************
 * The purpose of this interface is to define the behavior associated with a template.
 * A template is a collection of infrastructural items that present applications in a common
 * way.  It is, essentially, an application container.
 *
 ****************************************************************************************
 */

public interface Template 
{
    /**
     * Declares the class-loading and instantiation exceptions, so every caller must handle them
     * even where an implementation throws none.
     */
    public void addApplication(ApplicationParams applicationParams, Configuration config) 
        throws ClassNotFoundException, IllegalAccessException, InstantiationException;
    
    public void show();
    
    public void hide();
    
    public void shutdown();
    
    /**
     * Allows timing the duration of the template
     */
    public void stoptimer(); 
    
    /**
     * Counterpart of stoptimer.
     */
    public void starttimer();    
    
    /**
     * Returns whether the template agrees to the application exiting.
     */
    public boolean isItOkToExitApp();
    
    /**
     * Remove all applications that are currently associated with this template.
     */
    public void removeAllApplications();    
    
}
