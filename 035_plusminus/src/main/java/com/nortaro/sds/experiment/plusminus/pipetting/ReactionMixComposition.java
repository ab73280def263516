/*
 * Holds one component's per-well and total volume as produced by compute. The two-argument
 * constructor sets the total to zero, and the constructors and getters are visible only within
 * this package.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

public class ReactionMixComposition {
    private ReactionMixComponent component;
    private double volumePerWell, totalVolume;
    ReactionMixComposition(ReactionMixComponent component, double volPerWell) {
        this(component, volPerWell, 0);
    }
    ReactionMixComposition(ReactionMixComponent component, double volPerWell, double totalVol) {
        this.component = component;
        this.volumePerWell = volPerWell;
        this.totalVolume = totalVol;
    }
    ReactionMixComponent getComponent() { return component; }
    double getVolumePerWell() { return volumePerWell; }
    double getTotalVolume() { return totalVolume; }
}
