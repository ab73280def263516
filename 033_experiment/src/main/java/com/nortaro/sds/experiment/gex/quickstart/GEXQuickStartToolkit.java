/*
 * Supplies the gene-expression quick-start flow with its view and with the experiment it produces.
 * Both factory methods reuse the callback and experiment builder given at construction.
 * createQuickStartExperiment reads the instrument type and its current block type from static
 * QuickStartSelectionPanel state, so that selection must already be made. It then applies the
 * chemistry and protocol speed stored in the preference.
 */
package com.nortaro.sds.experiment.gex.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.QuickStartSelectionPanel;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.quickstart.QuickStartView;

public class GEXQuickStartToolkit implements QuickStartToolkit {

    private IExperimentBuilder mBuilder;
    private ChangeCallBack mCallback;

    public GEXQuickStartToolkit(ChangeCallBack callback, IExperimentBuilder builder) {
        mBuilder = builder;
        mCallback = callback;
    }

    @Override
    public QuickStartView createView(QuickStartPreference pref) {
        return new GEXQuickStartView(mCallback, mBuilder, pref);
    }

    @Override
    public IExperiment createQuickStartExperiment(QuickStartPreference pref) {
        String instrumentTypeID = QuickStartSelectionPanel.getInstrumentType().getID();
        BlockType blockType = QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType();
        IExperiment exp = mBuilder.newExperiment(instrumentTypeID, blockType);
        // The chemistry is looked up by the ID the view stored; for the melt-curve option that ID
        // is plain SYBR Green, not the suffixed button command.
        exp.setChemistryType(Chemistry.getChemistryByID(pref.getChemistryId()));
        exp.setTCProtocolMode(pref.getProtocolSpeed());

        return exp;
    }

}
