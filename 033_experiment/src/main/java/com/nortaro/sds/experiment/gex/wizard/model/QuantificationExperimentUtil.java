/*
 * Moves the samples at given plate coordinates into or out of a biological replicate group. Three
 * places are kept in step: the plate-config sample at each coordinate, the experiment-list samples
 * with the same name, and the group's own sample list. Coordinates with no sample are skipped.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.sample.ISample;

public class QuantificationExperimentUtil {

    /**
     * For each coordinate that holds a named sample, the sample is first dropped from every group
     * carrying its current group name. The new group's name and color are then stamped on it. The
     * same name and color go to every experiment sample with that name, and each of those is added
     * to the new group unless already present.
     */
    public static void assignSampleToBioGroup(BiologicalReplicateGroup bioGroup, GridCoordinate[] coords,
                                              QuantificationExperiment experiment) {
        ISample existingSample;
        GeneQuantificationPlateConfig plateConf = experiment.getPlateConfig();
        for (int i = 0; i < coords.length; i++) {
            existingSample = plateConf.getSample(coords[i].getRow(), coords[i].getColumn());
            if (existingSample != null && existingSample.getName() != null) {
                if (existingSample.getBioGroupName() != null) {
                    for (BiologicalReplicateGroup group : experiment.getBiologicalGroups()) {
                        if (group.getName().equals(existingSample.getBioGroupName())) {
                            // List.remove matches by equals against the plate-config sample, so
                            // only an entry equal to it leaves the old group.
                            group.getSampleList().remove(existingSample);
                        }
                    }
                }
                existingSample.setBioGroupName(bioGroup.getName());
                existingSample.setBioGroupColor(bioGroup.getColor());
                // update sample from list
                for (ISample sample : experiment.getSamples()) {
                    // Matching is by name, so every experiment sample sharing the plate sample's
                    // name joins the group.
                    if (sample.getName().equals(existingSample.getName())) {
                        sample.setBioGroupName(bioGroup.getName());
                        sample.setBioGroupColor(bioGroup.getColor());
                        if (!bioGroup.getSampleList().contains(sample)) {
                            bioGroup.getSampleList().add(sample);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only samples currently tagged with this group's name are touched. Their group name and color
     * are cleared on the plate sample and on every experiment sample with the same name, and the
     * plate sample is removed from the group list. Samples in another group or in none stay as
     * they are.
     */
    public static void removeSampleFromBioGroup(BiologicalReplicateGroup bioGroup, GridCoordinate[] coords,
                                                QuantificationExperiment experiment) {
        ISample existingSample;
        GeneQuantificationPlateConfig plateConf = experiment.getPlateConfig();
        for (int i = 0; i < coords.length; i++) {
            existingSample = plateConf.getSample(coords[i].getRow(), coords[i].getColumn());
            if (existingSample != null && existingSample.getBioGroupName() != null &&
                    existingSample.getBioGroupName().equals(bioGroup.getName())) {
                existingSample.setBioGroupName(null);
                existingSample.setBioGroupColor(null);
                bioGroup.getSampleList().remove(existingSample);
                // update sample from list
                for (ISample sample : experiment.getSamples()) {
                    if (sample.getName().equals(existingSample.getName())) {
                        sample.setBioGroupName(null);
                        sample.setBioGroupColor(null);
                    }
                }
            }
        }
    }

}
