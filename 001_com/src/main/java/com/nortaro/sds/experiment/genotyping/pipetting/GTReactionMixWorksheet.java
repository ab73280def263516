/*
 * Computes pipetting volumes for a genotyping reaction mix from stored inputs. Each component's
 * volume per reaction is the reaction volume divided by its concentration factor. Water makes up
 * whatever remains, and each total scales the per-reaction volume by the reaction count plus a
 * waste margin. Setters only store inputs, and the computed getters return the last results (0.0
 * before any run) until calculate() is called again. So calculate() must run after every input
 * change and before hasInvalidValues().
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.reagent.DNAType;

public class GTReactionMixWorksheet {
    private double masterMixFactor = 1.0;
    private double assayMixFactor = 1.0;
    private double sampleFactor = 1.0;
    private double reactionVolume = 20.0;
    private int reactionCount = 1;
    private double wastePercentage = 10.0;
    private DNAType dnaType = DNAType.WET_DNA;

    private double masterMixVolumePerReaction = 0.0;
    private double assayMixVolumePerReaction = 0.0;
    private double sampleVolumePerReaction = 0.0;
    private double waterVolumePerReaction = 0.0;

    private double masterMixTotalVolume = 0.0;
    private double assayMixTotalVolume = 0.0;
    private double sampleTotalVolume = 0.0;
    private double waterTotalVolume = 0.0;

    /**
     * Order matters: totals are derived from the per-reaction fields, so computing them first
     * would use stale values.
     */
    public void calculate() {
        calculateVolumePerReaction();
        calculateTotalVolume();
    }

    /**
     * Example with reaction volume 20, master mix factor 2, assay factor 20 and sample factor 10
     * for WET_DNA: the components take 10, 1 and 2, leaving 7 for water.
     */
    private void calculateVolumePerReaction() {
        masterMixVolumePerReaction = calculateVolumePerReaction(this.masterMixFactor);
        assayMixVolumePerReaction = calculateVolumePerReaction(this.assayMixFactor);
        // Any other DNA type, including null, adds no sample liquid, so water takes up that share
        // of the reaction volume.
        if(DNAType.WET_DNA.equals(this.dnaType)){
            sampleVolumePerReaction = calculateVolumePerReaction(this.sampleFactor);
        }else {
            sampleVolumePerReaction = 0.0;
        }
        // Water can come out zero or negative when the components fill or exceed the reaction
        // volume; the result is kept as is and flagged by hasInvalidValues().
        waterVolumePerReaction = this.reactionVolume;
        waterVolumePerReaction -= masterMixVolumePerReaction;
        waterVolumePerReaction -= assayMixVolumePerReaction;
        waterVolumePerReaction -= sampleVolumePerReaction;
    }

    private void calculateTotalVolume(){
        masterMixTotalVolume = calculateTotalVolume(masterMixVolumePerReaction);
        assayMixTotalVolume = calculateTotalVolume(assayMixVolumePerReaction);
        sampleTotalVolume = calculateTotalVolume(sampleVolumePerReaction);
        waterTotalVolume = calculateTotalVolume(waterVolumePerReaction);
    }

    private double calculateTotalVolume(double volumePerReaction) {
        // A 10% waste gives a multiplier of 1.1, so 7 per reaction over 10 reactions totals 77.
        return volumePerReaction * reactionCount * (1+wastePercentage/ 100.0);
    }

    /**
     * A factor of 0.0 gives Infinity rather than an exception, which drives the water volume to
     * negative infinity.
     */
    private double calculateVolumePerReaction(double factor) {
        return this.reactionVolume / factor;
    }

    public void setWastePercentage(final double percentage) {
        this.wastePercentage = percentage;
    }

    public void setReactionVolume(final double vol) {
        this.reactionVolume = vol;
    }

    public void setMasterMixConcentration(final double factor) {
        this.masterMixFactor = factor;
    }

    public void setAssayMixConcentration(final double factor) {
        this.assayMixFactor = factor;
    }

    public void setSampleConcentration(final double factor) {
        this.sampleFactor = factor;
    }

    public void setDNAType(final DNAType dna) {
        this.dnaType = dna;
    }

    public DNAType getDNAType() {
        return dnaType;
    }

    public void setReactionCount(int count) {
        this.reactionCount = count;
    }

    public double getReactionVolume() {
        return this.reactionVolume;
    }

    public int getReactionCount() {
        return this.reactionCount;
    }

    public double getMasterMixVolumePerReaction() {
        return this.masterMixVolumePerReaction;
    }

    public double getAssayMixVolumePerReaction() {
        return this.assayMixVolumePerReaction;
    }

    public double getSampleVolumePerReaction(){
        return this.sampleVolumePerReaction;
    }

    public double getWaterVolumePerReaction() {
        return this.waterVolumePerReaction;
    }

    public double getTotalMasterMixVolume() {
        return this.masterMixTotalVolume;
    }

    public double getTotalAssayMixVolume() {
        return this.assayMixTotalVolume;
    }

    public double getTotalSampleVolume() {
        return this.sampleTotalVolume;
    }

    public double getTotalWaterVolume() {
        return this.waterTotalVolume;
    }

    public double getMasterMixConcentration() {
        return this.masterMixFactor;
    }

    public double getAssayMixConcentration() {
        return this.assayMixFactor;
    }

    public double getSampleConcnetration() {
        return this.sampleFactor;
    }

    public double getWastePercentage() {
        return this.wastePercentage;
    }

    /**
     * Exactly zero water also counts as invalid.
     */
    public boolean hasInvalidValues() {
        if(this.getWaterVolumePerReaction() <= 0.0)
            return true;
        return false;
    }
}
