/*
 * Run monitor for genotyping experiments that adds a contributed real-time card when the thermal
 * protocol has a cycling stage that collects data. The card wraps a GTRunGenericPlotPanel around a
 * component from GTContributedComponentsHelper, is inserted first, and is made the default card.
 * The panel listens to the protocol's STAGES property, so the card appears when such a stage is
 * added and is removed when none remains; mContributedCard records whether the card is present.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.experiment.genotyping.GTContributedComponentsHelper;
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

public class GTRunMonitorPanel extends MultiReadRunMonitorPanel implements PropertyChangeListener {
    private Card mContributedCard;

    public GTRunMonitorPanel(IExperiment experiment) {
        super(experiment);

        // Listener registration is skipped when there is no experiment or no protocol.
        if (experiment != null && experiment.getTCProtocol() != null) {
            ((IEventSource)experiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, this);
        }
    }

    protected void initComponents() {
        super.initComponents();
        if (mExperiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
            GTRunGenericPlotPanel panel = new GTRunGenericPlotPanel(getExperiment());
            JComponent component = GTContributedComponentsHelper.getRTContributedComponent(getExperiment(),
                    panel.getGridSelectionModel(),
                    ExperimentWorkflowStep.RUN);

            // No card is added when the helper supplies no component.
            if (component != null) {
                insertRTCard(panel, component);
                setDefaultCard(mContributedCard);
            }
        }
    }

    private void insertRTCard(GTRunGenericPlotPanel panel, JComponent component) {
        panel.addComponentAtLeft(component);

        // select all the wells
        panel.getPlateGridPanel().getPlateGrid().selectAll();
        // hide the multi-zone check box
        panel.getPlateGridPanel().getEnableMultiZoneCheckBox().setVisible(false);

        Icon selectedIcon = null;
        Icon deselectedIcon = null;
        // A component that is not an IIconProvider gets a card with null icons.
        if (component instanceof IIconProvider) {
            selectedIcon = ((IIconProvider)component).getSelectedIcon();
            deselectedIcon = ((IIconProvider)component).getDeselectedIcon();
        }
        // The component's name serves as the first two arguments, and position 0 puts the card
        // first.
        mContributedCard = insertCard(component.getName(), component.getName(),
                "Help.Run.AmpPlot",
                selectedIcon, deselectedIcon, panel, 0);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        if (property == TCProtocol.STAGES) {
            if (getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
                GTRunGenericPlotPanel panel = new GTRunGenericPlotPanel(getExperiment());
                JComponent component = GTContributedComponentsHelper.getRTContributedComponent(getExperiment(),
                        panel.getGridSelectionModel(),
                        ExperimentWorkflowStep.RUN);
                // The null check on mContributedCard stops repeated stage changes from inserting a
                // second card.
                if (component != null && mContributedCard == null) {
                    insertRTCard(panel, component);
                    setDefaultCard(mContributedCard);
                }
            }
            else if (mContributedCard != null) {
                getCards().remove(mContributedCard);
                setDefaultCard(null);
                fireCardsChanged();
                mContributedCard = null;
            }
        }
    }
}
