/*
 * Extends the platform plate grid so its options bar is a GEXPlateOptionsBar whose Tm item follows
 * whether the current thermal cycling protocol has a dissociation stage. The constructor wires two
 * listeners. One shared handler listens for chemistry type changes on the experiment and for any
 * change on the protocol. A second listener on the experiment's protocol property moves that
 * handler from the old protocol to the new one. Every such event ends in updatePlateOptionsBar,
 * which does nothing unless results are shown.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * Plate grid panel using a GEXPlateOptionsBar. When results are shown, the Tm option
 * is offered only while the thermal cycling protocol contains a dissociation stage.
 */
public class GEXPlateGridPanel extends PlateGridPanel {

	private static final long serialVersionUID = -3487066841945951100L;
	private PlateOptionsBarChangeHandler mPlateOptionsBarChangeHandler;

    public GEXPlateGridPanel(IExperiment experiment,
        GridWellRenderer wellRenderer,
        Map displayOptions,
        boolean showResults,
        boolean displayMultiZoneControls,
        WellCountPanel wellCountPanel,
        WellTypeSelectionController wellTypeSelectionController)
    {
        super(experiment,
            wellRenderer,
            displayOptions,
            showResults,
            true/*displayMultizoneControls*/,
            wellCountPanel,
            wellTypeSelectionController);

        setupChangeListeners();
    }

    @Override
    protected PlateOptionsBar createPlateOptionsBar() {
        GEXPlateOptionsBar gexPlateOptionsBar =
            new GEXPlateOptionsBar(createDisplayController(),
                getPlateGrid().getDisplayOptions(), showResults(),
                getAdditionalPlateControlComponent(),
                true);

        gexPlateOptionsBar.setName("gexPlateOptionsBar");
        gexPlateOptionsBar.setWellLegendImage(SwingUtil.getImage(GEXPlateGridPanel.class, "AztecWellLegends_SC-RSC.jpg"));
        // With results shown, a protocol without a dissociation stage, or no protocol at all,
        // keeps Tm out of the View in Wells menu.
        if (showResults())
            gexPlateOptionsBar.setTmEnabled(containsDissociationStage());

        return gexPlateOptionsBar;
    }

    private void setupChangeListeners() {
        setupProtocolChangeListener();
        ((IEventSource)getExperiment()).addPropertyChangeListener(IExperiment.CHEMISTRY_TYPE, getPlateOptionsBarChangeHandler());

        PropertyChangeListener expListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The old protocol is detached only when it is an event source, so a null previous
                // protocol is skipped. Refreshing before re-registering makes the Tm item match
                // the new protocol at once.
                if (evt.getOldValue() instanceof IEventSource)
                    ((IEventSource)evt.getOldValue()).removePropertyChangeListener(getPlateOptionsBarChangeHandler());
                updatePlateOptionsBar();
                setupProtocolChangeListener();
            }
        };

        ((IEventSource)getExperiment()).addPropertyChangeListener(IExperiment.TC_PROTOCOL, expListener);
    }

    private void setupProtocolChangeListener() {
        IEventSource es = (IEventSource)getExperiment().getTCProtocol();
        if (es != null) {
            // Removing before adding keeps the handler registered once even when this runs
            // repeatedly for the same protocol; with no protocol nothing is registered.
            es.removePropertyChangeListener(getPlateOptionsBarChangeHandler());
            es.addPropertyChangeListener(getPlateOptionsBarChangeHandler());
        }

    }

    private void updatePlateOptionsBar() {
        if (!showResults())
            return;

        ((GEXPlateOptionsBar)getDisplayOptionsBar()).setTmEnabled(containsDissociationStage());
    }

    protected boolean containsDissociationStage() {
        // Without a protocol there is no dissociation stage.
        if (getExperiment().getTCProtocol() == null)
            return false;
        return getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION);
    }

    /**
     * One lazily created instance is reused everywhere, so removePropertyChangeListener matches
     * the exact object that was added.
     */
    private PropertyChangeListener getPlateOptionsBarChangeHandler() {
        if (mPlateOptionsBarChangeHandler == null)
            mPlateOptionsBarChangeHandler = new PlateOptionsBarChangeHandler();

        return mPlateOptionsBarChangeHandler;
    }

    /**
     * Handles protocol changes and chemistry type changes alike, without inspecting the event, by
     * recomputing Tm availability.
     */
    private class PlateOptionsBarChangeHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            updatePlateOptionsBar();
        }
    }

}
