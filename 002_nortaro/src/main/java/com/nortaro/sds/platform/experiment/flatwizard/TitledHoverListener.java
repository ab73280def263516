package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.swing.util.WizardTabComponent;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;
import net.infonode.tabbedpanel.titledtab.TitledTab;

/**
 * TitledHoverListener - as the mouse enters and exits the TitledTab on the Navigator panel,
 * gather the TitledTab and set the WizardTabComponent to the new DisplayMode.
 * 
 */
public class TitledHoverListener implements HoverListener
{   
    @Override
    public void mouseEntered(final HoverEvent event)
    {
    	final Object src = event.getSource();
    	if ((src != null) && (src instanceof TitledTab)){    	
    		final TitledTab tab = (TitledTab)src;
    		((WizardTabComponent)tab.getNormalStateTitleComponent()).setDisplayMode(WizardTabComponent.DisplayMode.HOVERED);
    		tab.repaint();
    	}
    }
    
    @Override
    public void mouseExited(final HoverEvent event)
    {
    	final Object src = event.getSource();
    	if ((src != null) && (src instanceof TitledTab)){    	
    		final TitledTab tab = (TitledTab)src;
    		((WizardTabComponent)tab.getNormalStateTitleComponent()).setDisplayMode(WizardTabComponent.DisplayMode.NORMAL);
    		tab.repaint();
    	}
    }


   
}
