/*
 * Produces quick-start views and experiments from a stored preference. The constructor keeps the
 * callback and the experiment builder. createView passes both, with the preference, to a
 * DefaultQuickStartView. createQuickStartExperiment uses the builder to make a new experiment for
 * the instrument type currently selected in QuickStartSelectionPanel, then applies the
 * preference's chemistry and protocol speed.
 */
package com.nortaro.sds.experiment.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.DefaultQuickStartView;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.QuickStartSelectionPanel;
import com.nortaro.sds.platform.quickstart.QuickStartToolkit;
import com.nortaro.sds.platform.quickstart.QuickStartView;

public class MCQuickStartToolkit implements QuickStartToolkit
{
    private IExperimentBuilder mBuilder;
    private ChangeCallBack mCallback;
    public MCQuickStartToolkit(ChangeCallBack cb, IExperimentBuilder ieb)
    {
        mBuilder =ieb;
        mCallback = cb;
    }

    public QuickStartView createView(QuickStartPreference pref)
    {
        return new DefaultQuickStartView(mCallback,mBuilder,pref);
    }

    public IExperiment createQuickStartExperiment(QuickStartPreference pref)
    {
        // The instrument type comes from the panel's static current selection, not from the
        // preference, so the result depends on what is selected at call time. The ID and block
        // type are both read from that selection.
        String instrumentTypeID = QuickStartSelectionPanel.getInstrumentType().getID();
        BlockType blockType = QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType();
        IExperiment exp = mBuilder.newExperiment(instrumentTypeID, blockType);
        // Chemistry is looked up by the ID stored in the preference, and the protocol speed is
        // applied as the thermal cycling protocol mode.
        exp.setChemistryType(Chemistry.getChemistryByID(pref.getChemistryId()));
        exp.setTCProtocolMode(pref.getProtocolSpeed());
        return exp;
    }

}
