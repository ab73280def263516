/*
 * Watches the run step for plus/minus experiments and keeps an amplification-plot card in step
 * with whether the thermal protocol has a cycling stage that collects data. When such a stage
 * exists and a contributed real-time plot is available, the plot is wrapped in a plot workspace.
 * It is then inserted as the first card and made the default. A listener on the protocol's STAGES
 * property adds the card when cycling appears and removes it when cycling goes away. The
 * mContributedCard field links the two paths and stops the card from being inserted twice.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.PMContributedComponentsHelper;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.experimentworkflow.MultiReadRunMonitorPanel;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

public class PMRunMonitorPanel extends MultiReadRunMonitorPanel implements PropertyChangeListener {   

    /**
     * Holds the inserted plot card, or null when none is shown.
     */
    private Card         mContributedCard;
    
    public PMRunMonitorPanel(IExperiment experiment) {
    	super(experiment);
    	// The listener is registered only when both the experiment and its protocol exist, so
    	// later stage edits can add or remove the card.
    	if(experiment != null && experiment.getTCProtocol() != null) {
    		((IEventSource) experiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, this);
    	}
	}
    
    @Override
    protected void initComponents()
    {
    	super.initComponents();
    	if (mExperiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
    		PMRunGenericPlotPanel plotPanel = new PMRunGenericPlotPanel(getExperiment());
            JComponent             plot      = PMContributedComponentsHelper.getRTContributedComponent(getExperiment(), plotPanel.getGridSelectionModel(), ExperimentWorkflowStep.RUN);
            // No card is added when no plot is contributed for this experiment.
            if (plot != null) {
           		insertRTCard(plotPanel, plot);
 
         		setDefaultCard(mContributedCard);
            }
    	}    	
    }
    
    private void insertRTCard(PMRunGenericPlotPanel plotPanel, JComponent rtPlot) {
        plotPanel.addComponentAtLeft(rtPlot); 
        // Starts with every well selected, so the plot shows all wells by default.
        plotPanel.getPlateGridPanel().getPlateGrid().selectAll();
        plotPanel.getPlateGridPanel().getEnableMultiZoneCheckBox().setVisible(false);
        Icon selectedIcon = null;
        Icon deselectedIcon = null;
        // Icons are optional; a plot that does not provide them gets a card with null icons.
        if (rtPlot instanceof IIconProvider) {
        	selectedIcon = ((IIconProvider) rtPlot).getSelectedIcon();
        	deselectedIcon = ((IIconProvider) rtPlot).getDeselectedIcon();
        }
        // The plot's name serves as both of the first two arguments, and the card goes in at index
        // 0, ahead of the cards the superclass built.
        mContributedCard = insertCard(rtPlot.getName(), rtPlot.getName(), "Help.Run." + "AmpPlot", selectedIcon,
        		deselectedIcon, plotPanel, 0);
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
    	String property = evt.getPropertyName();
    	// The comparison is by reference, so it matches only when the event carries the same
    	// String instance as TCProtocol.STAGES.
    	if(property == TCProtocol.STAGES) {
    		if(getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
        		PMRunGenericPlotPanel plotPanel = new PMRunGenericPlotPanel(getExperiment());
                JComponent				 plot = PMContributedComponentsHelper.getRTContributedComponent(getExperiment(), plotPanel.getGridSelectionModel(), ExperimentWorkflowStep.RUN);
                
                if(plot != null) {
            		// This guard keeps repeated stage events from adding a second card.
            		if(mContributedCard == null) {
                        insertRTCard(plotPanel, plot);
                 		setDefaultCard(mContributedCard);
                	}
            	}
            }
            else {
        		if(mContributedCard != null) {
                    // The card is removed, the default is cleared and listeners are notified
                    // before the field is reset. This lets a later cycling stage insert a fresh
                    // card.
                    getCards().remove(mContributedCard);
                    setDefaultCard(null);
                    fireCardsChanged();	
                    mContributedCard = null;
        		}
            }
    	}
	}    
}
