/*
 * Turns an experiment or experiment model into the filter keys MaterialListCSVUtil expects and
 * returns the kits that match them. Both paths trim and uppercase the IDs and map the one-step
 * protocol modes onto their ramp speeds before filtering.
 */
package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.experiment.Experiment;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.util.List;

public class ReagentKitFactory {

    protected ReagentKitFactory() {
    }

    /**
     * Returns a new factory on each call; factories hold no state, so any instance serves.
     */
    public static ReagentKitFactory GetInstance() {
        return new ReagentKitFactory();
    }

    public List getKits(Experiment experiment) {
        List<Kit> allKits = null;

        String instrumentType = experiment.getInstrumentTypeId().trim().toUpperCase();
        String experimentType = experiment.getExperimentType().getID().trim().toUpperCase();
        String chemistryType = experiment.getChemistryType().getID().trim().toUpperCase();
        String rampSpeed = experiment.getTCProtocolMode().name().trim().toUpperCase();
        // The one-step modes use the kits of their ramp speed: OneStep is looked up as STANDARD
        // and OneStepFast as FAST.
        if (TCProtocolMode.OneStep.name().equalsIgnoreCase(rampSpeed)) {
            rampSpeed = TCProtocolMode.Standard.name().toUpperCase().trim();
        } else if (TCProtocolMode.OneStepFast.name().equalsIgnoreCase(rampSpeed)) {
            rampSpeed = TCProtocolMode.Fast.name().toUpperCase().trim();
        }

        if (instrumentType != null && experimentType != null && chemistryType != null && rampSpeed != null) {
            // An Experiment supplies no template type, so a string naming RNA, CDNA and GDNA is
            // passed, and the substring test in getKitMaterials accepts rows with any of them.
            allKits = getKits(instrumentType, experimentType, chemistryType, rampSpeed, "RNA CDNA GDNA");
        } else {
            allKits = MaterialListCSVUtil.instance().getAllKitMaterials();
        }

        return allKits;
    }

    public List getKits(ExperimentModel experimentModel) {

        List<Kit> allKits = null;

        String instrumentType = experimentModel.getInstrumentTypeId().toUpperCase().trim();
        String experimentType = experimentModel.getExperimentType().toUpperCase().trim();
        String chemistryType = experimentModel.getChemistry().getID().toUpperCase().trim();
        String rampSpeed = experimentModel.getTCProtocolMode().name().toUpperCase().trim();

        if (TCProtocolMode.OneStep.name().equalsIgnoreCase(rampSpeed)) {
            rampSpeed = TCProtocolMode.Standard.name().toUpperCase().trim();
        } else if (TCProtocolMode.OneStepFast.name().equalsIgnoreCase(rampSpeed)) {
            rampSpeed = TCProtocolMode.Fast.name().toUpperCase().trim();
        }

        // The greedy regex removes everything from the first opening parenthesis to the last
        // closing one, so "RNA(DNase+)" becomes "RNA" before it is uppercased.
        String templateType = experimentModel.getSampleMaterialType()
                .replaceFirst("\\(.*\\)", "") // [replaces RNA(DNase+) with RNA ]
                .trim().toUpperCase();

        if (instrumentType != null && experimentType != null && chemistryType != null && rampSpeed != null && templateType != null) {
            allKits = getKits(instrumentType, experimentType, chemistryType, rampSpeed, templateType);
        } else {
            allKits = MaterialListCSVUtil.instance().getAllKitMaterials();
        }

        return allKits;
    }

    private List<Kit> getKits(String instrumentType, String experimentType, String chemistryType, String rampSpeed, String templateType) {
        return MaterialListCSVUtil.instance().getKitMaterials(instrumentType, experimentType, chemistryType, rampSpeed, templateType);
    }

}
