package com.nortaro.core.coregui;

/**
 * Contract for panels that are refreshed with data and then checked. Callers treat a false return
 * from validatePanel as a failed panel.
 */
public interface IPanelCore
{
    /*---------------------------------------------------------------------------
      Called to update the panel with new data, typically displayed data.
    ---------------------------------------------------------------------------*/
    public void updatePanel(Object o);                                                                           
                                                                    
    /*---------------------------------------------------------------------------
      Returns false if the panel fails validation 
    ---------------------------------------------------------------------------*/
    public boolean validatePanel();
}
