/*
 * Builds the run-step card deck for gene expression: an amplification plot card at index 0 and,
 * while the protocol has a dissociation stage, a contributed melt curve card at index 1.
 * initComponents adds the melt curve card if a dissociation stage exists at that point. Afterwards
 * a listener on the protocol adds or removes the card whenever the protocol's stages change. Both
 * cards use the amplification workspace's grid selection model, so they share one well selection.
 * unInitialize detaches the listener and releases the amplification workspace.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.experimentworkflow.RunMonitorPanel;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Hosts the main run panels for the gene expression application.
 */
public class GExRunMonitorPanel extends RunMonitorPanel {
    private RunWorkspacePanel mWorkspacePanel;
    /**
     * Holds what insertCard returned for the melt curve card; non-null means that card is in the
     * deck, which keeps the listener from inserting it twice.
     */
    private Object mContributedCard;
    /**
     * Listener registered on the experiment's protocol for stage changes.
     */
    private PropertyChangeListener mProtocolListener;

    public GExRunMonitorPanel(IExperiment experiment) {
        super(experiment);

        // The listener is added to the protocol right away, so the experiment must already have
        // one.
        mProtocolListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                handleMCContribution(evt);
            }
        };
        ((IEventSource)experiment.getTCProtocol()).addPropertyChangeListener(mProtocolListener);

    }

    /**
     * Check to see if the contributed melt curve panel should be shown or hidden.
     */
    private void handleMCContribution(PropertyChangeEvent evt) {
        // Only STAGES events matter; other protocol changes leave the cards unchanged.
        if (evt.getPropertyName() == TCProtocol.STAGES) {
            if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
                GridSelectionModel selectionModel = getRunWorkspacePanel().getGridSelectionModel();
                JComponent component =  GExContributedComponentsHelper.getMCContributedComponent(getExperiment(), selectionModel, ExperimentWorkflowStep.RUN);
                // A null component means nothing was contributed, so no card is added; an existing
                // card is kept as it is.
                if (component != null && mContributedCard == null) {
                    GExRunGenericPlotPanel panel = createRunPanel(selectionModel, component);

                    insertContributedCard(panel, component, "Help.Run.MeltCurve");
                }
            }
            else if (mContributedCard != null) {
                // Dropping the card, announcing the change and clearing the reference let a later
                // dissociation stage insert a fresh card.
                getCards().remove(mContributedCard);
                fireCardsChanged();
                mContributedCard = null;
            }
        }
    }

    private void insertContributedCard(JComponent panel, JComponent component, String helpFileRef) {
        Icon selectedIcon = null;
        Icon deselectedIcon = null;

        if (component instanceof IIconProvider) {
            selectedIcon = ((IIconProvider)component).getSelectedIcon();
            deselectedIcon = ((IIconProvider)component).getDeselectedIcon();
        }

        // The card name and title use the plot title when available, otherwise the component name.
        String name = (component instanceof AbstractPlotPanel) ? ((AbstractPlotPanel)component).getTitle() : component.getName();

        mContributedCard = insertCard(name,
                name,
                helpFileRef,
                selectedIcon,
                deselectedIcon,
                panel, 1/*insertIndex*/);
    }

    private RunWorkspacePanel getRunWorkspacePanel() {
        if (mWorkspacePanel == null) {
            // Created on first use, so initComponents and the listener share one workspace and its
            // selection model.
            mWorkspacePanel = new GExRunAmpPlotPanel(getExperiment());
        }
        return mWorkspacePanel;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        Card ampPlotCard = insertCard(AMPLIFICATION_PLOT,
                AMPLIFICATION_PLOT,
                "Help.Run.AmpPlot",
                AMP_PLOT_SELECTED,
                AMP_PLOT_DESELECTED,
                getRunWorkspacePanel(), 0/*insertIndex*/);

        setDefaultCard(ampPlotCard);

        if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
            GridSelectionModel selectionModel = getRunWorkspacePanel().getGridSelectionModel();
            JComponent component =  GExContributedComponentsHelper.getMCContributedComponent(getExperiment(), selectionModel, ExperimentWorkflowStep.RUN);
            if (component != null) {
                GExRunGenericPlotPanel panel = createRunPanel(selectionModel, component);
                // Only this initial path selects all wells; a card added later by the listener
                // keeps the selection already in the shared model.
                panel.getPlateGridPanel().getPlateGrid().selectAll();
                insertContributedCard(panel, component, "Help.Run.MeltCurve");
            }
        }

	}

    @Override
	public void unInitialize() {
		super.unInitialize();
		((IEventSource)getExperiment().getTCProtocol()).removePropertyChangeListener(mProtocolListener);
		mWorkspacePanel.unInitialize();
	}
    private GExRunGenericPlotPanel createRunPanel(GridSelectionModel selectionModel, JComponent component) {
        GExRunGenericPlotPanel panel = new GExRunGenericPlotPanel(getExperiment(), component);
        // The grid, its panel and the workspace all get the same model, so they stay in step with
        // the amplification plot's selection.
        panel.getPlateGridPanel().getPlateGrid().setSelectionModel(selectionModel);
        panel.getPlateGridPanel().setGridSelectionModel(selectionModel);
        panel.setGridSelectionModel(selectionModel);

        return panel;
    }
}
