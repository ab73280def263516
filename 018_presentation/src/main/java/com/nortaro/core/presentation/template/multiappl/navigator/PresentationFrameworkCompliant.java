package com.nortaro.core.presentation.template.multiappl.navigator;

/**
 * Defines that an implementing class will be supplied with an extension
 */
public interface PresentationFrameworkCompliant 
{
    /**
     * Set the presentation framework extension. 
     * @param pfe The presentation framework extension.
     */
    public void setPresentationFrameworkExtension( PresentationFrameworkExtension pfe );
}
