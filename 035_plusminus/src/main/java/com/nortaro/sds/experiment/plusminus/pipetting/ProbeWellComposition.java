/*
 * Computes pipetting volumes for a reaction plate from three inputs: a per-well reaction volume, a
 * set of dilution factors and a waste percentage. Every input change is published to observers.
 * Each per-well component volume is the well volume, optionally raised by the waste fraction,
 * divided by a factor and rounded half-up to five decimals. Water takes what remains, and each
 * total multiplies a per-well volume by the probe well count. Primer and probe are either one
 * combined component or two separate ones, chosen by the combo flag, and compute() repeats the
 * same arithmetic in doubles to build a list of ReactionMixComposition entries.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.SampleWells;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Every setter calls setChanged before notifyObservers, because Observable delivers nothing unless
 * the changed flag is set. Each setter passes one of the key constants so an observer can tell
 * which input changed.
 */
public class ProbeWellComposition extends Observable {

    /**
     * Notification arguments for the setters; the three well-count setters all send
     * WELL_COUNT_KEY, and setFactors sends FACTORS_KEY once for four values.
     */
    public static final String UMM_FACTOR_KEY = "UMM Factor Key";
    public static final String PPM_FACTOR_KEY = "PPM Factor Key";
    public static final String FACTORS_KEY = "UMM and PPM Factors Key";
    public static final String WELL_VOLUME_KEY = "Well Volume Key";
    public static final String WELL_COUNT_KEY = "Well Count Key";
    public static final String WASTE_KEY = "Waste Key";

    /**
     * Fixed divisors: IPC DNA is a fiftieth of the well volume, and IPC mix and control or sample
     * are a tenth each, so 25 per well gives 0.5 and 2.5.
     */
    public static final int IPC_MIX_FACTOR = 10;
    public static final int IPC_DNA_FACTOR = 50;
    public static final int CONTROL_AND_SAMPLE_FACTOR = 10;
    /**
     * These three keys come from the message bundle, so their text depends on locale; observers
     * should compare against the constants rather than literal strings.
     */
    public static final String PRIMER_FACTOR_KEY = I18nHelper.getMessage(ProbeWellComposition.class, "ProbeWellComposition.PRIMER");
    public static final String PROBE_FACTOR_KEY = I18nHelper.getMessage(ProbeWellComposition.class, "ProbeWellComposition.PROBE");
    public static final String PRIMER_PROBE_COMBO_KEY = I18nHelper.getMessage(ProbeWellComposition.class, "ProbeWellComposition.COMBO");

    /**
     * Waste percentage as a fraction at scale 5, kept in step with mWastePercentage by
     * setWastePercentage.
     */
    private BigDecimal mWasteFactor;
    private double mPrimerProbeXFactor;
    private double mPrimerXFactor;
    private double mProbeXFactor;
    /**
     * Chooses one combined primer-probe component over separate primer and probe components in
     * getDH2oVolPerWell and compute.
     */
    boolean isPrimerProbeCombo;

    private double mUmmXFactor;
    private double mWellVolume;
    /**
     * Only this count scales the total volumes; the two NTC counts are stored and returned but
     * enter no calculation in this class.
     */
    private int mProbeWellCount;
    private int mNTCNTCWellCount;
    private int mNTCIPCWellCount;
    private int mWastePercentage;
    private List<SampleWells> mSampleWells;

    /**
     * Sets a 10 percent default so mWasteFactor is not null when volumes are first requested.
     */
    public ProbeWellComposition() {
        setWastePercentage(10);
    }

    public void setSampleWells(List<SampleWells> wells){
        mSampleWells = wells;
    }

    public void setUMMFactor(double ummFactor){
        mUmmXFactor = ummFactor;
        setChanged();
        notifyObservers(UMM_FACTOR_KEY);
    }

    public void setPrimerProbeFactor(double ppmFactor){
        mPrimerProbeXFactor = ppmFactor;
        setChanged();
        notifyObservers(PPM_FACTOR_KEY);
    }

    public void setPrimerFactor(double primerXFactor){
        mPrimerXFactor = primerXFactor;
        setChanged();
        notifyObservers(PRIMER_FACTOR_KEY);
    }

    public double getPrimerFactor(){
        return mPrimerXFactor;
    }

    public void setProbeFactor(double probeXFactor) {
        mProbeXFactor = probeXFactor;
        setChanged();
        notifyObservers(PROBE_FACTOR_KEY);
    }

    public double getProbeFactor() {
        return mProbeXFactor;
    }

    public void setPrimerProbeCombo(boolean combo){
        isPrimerProbeCombo = combo;
        setChanged();
        notifyObservers(PRIMER_PROBE_COMBO_KEY);
    }

    /**
     * Replaces all four factors and sends one FACTORS_KEY notification rather than four; the combo
     * flag is left as it was.
     */
    public void setFactors(double ummXFactor, double primerProbeXFactor, double primerXFactor, double probeXFactor){
        mUmmXFactor = ummXFactor;
        mPrimerProbeXFactor = primerProbeXFactor;
        mPrimerXFactor = primerXFactor;
        mProbeXFactor = probeXFactor;

        setChanged();
        notifyObservers(FACTORS_KEY);
    }

    public void setProbeWellCount(int wellCount){
        mProbeWellCount = wellCount;
        setChanged();
        notifyObservers(WELL_COUNT_KEY);
    }

    public void setNTCNTCWellCount(int ntcWellCount){
        mNTCNTCWellCount = ntcWellCount;
        setChanged();
        notifyObservers(WELL_COUNT_KEY);
    }

    public void setNTCIPCWellCount(int ntcWellCount){
        mNTCIPCWellCount = ntcWellCount;
        setChanged();
        notifyObservers(WELL_COUNT_KEY);
    }

    public void setWellVolume(double volume){
        mWellVolume = volume;
        setChanged();
        notifyObservers(WELL_VOLUME_KEY);
    }

    /**
     * Stores the percentage and its fraction, e.g. 10 becomes 0.10000, and notifies only after
     * both are updated.
     */
    public void setWastePercentage(int wasteFactor){
        mWastePercentage = wasteFactor;
        BigDecimal bdWastePercent = new BigDecimal(wasteFactor);
        mWasteFactor = bdWastePercent.divide(new BigDecimal(100), 5, BigDecimal.ROUND_HALF_UP);
        setChanged();
        notifyObservers(WASTE_KEY);
    }

    public List<SampleWells> getSampleWells() {
        return mSampleWells;
    }

    /**
     * An unset list counts as zero samples.
     */
    public int getSampleCount(){
        return getSampleWells() == null ? 0 : getSampleWells().size();
    }

    public double getUMMFactor(){
        return mUmmXFactor;
    }

    public double getPrimerProbeFactor(){
        return mPrimerProbeXFactor;
    }

    public int getProbeWellCount(){
        return mProbeWellCount;
    }

    public int getNTCNTCWellCount(){
        return mNTCNTCWellCount;
    }

    public int getNTCIPCWellCount(){
        return mNTCIPCWellCount;
    }



    public double getWellVolume(){
        return mWellVolume;
    }

    public int getWastePercentage(){
        return mWastePercentage;
    }

    /**
     * Both IPC totals use waste-raised per-well volumes times mProbeWellCount, so a count of zero
     * yields zero.
     */
    public BigDecimal getTotalIPCDNAVolume(){
        return getIPCDNAVolPerWell(true).multiply(new BigDecimal(mProbeWellCount));
    }

    public BigDecimal getTotalIPCMixVolume(){
        return getIPCMixVolPerWell(true).multiply(new BigDecimal(mProbeWellCount));
    }

    /**
     * With 25 per well and 10 percent waste: 27.50000 / 50 = 0.55000; without waste, 25 / 50 =
     * 0.50000.
     */
    public BigDecimal getIPCDNAVolPerWell(boolean includeWasteFactor){
        BigDecimal ipcDNAVol = getWellVol(includeWasteFactor).divide(new BigDecimal(IPC_DNA_FACTOR), 5, BigDecimal.ROUND_HALF_UP);
        ipcDNAVol = ipcDNAVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ipcDNAVol;
    }

    public BigDecimal getIPCMixVolPerWell(boolean includeWasteFactor){
        BigDecimal ipcMixVol = getWellVol(includeWasteFactor).divide(new BigDecimal(IPC_MIX_FACTOR), 5, BigDecimal.ROUND_HALF_UP);
        ipcMixVol = ipcMixVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ipcMixVol;
    }

    /**
     * The four variable-factor volumes divide by a factor converted from double, and a factor
     * still at its default of zero makes divide throw ArithmeticException. Example: 27.5 / 2 =
     * 13.75000.
     */
    public BigDecimal getUMMVolPerWell(boolean includeWasteFactor){
        BigDecimal ummVol = getWellVol(includeWasteFactor).divide(new BigDecimal(mUmmXFactor), 5, BigDecimal.ROUND_HALF_UP);
        ummVol = ummVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ummVol;
    }

    public BigDecimal getPrimerProbeVolPerWell(boolean includeWasteFactor){
        BigDecimal ppVol = getWellVol(includeWasteFactor).divide(new BigDecimal(mPrimerProbeXFactor), 5, BigDecimal.ROUND_HALF_UP);
        ppVol = ppVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ppVol;
    }

    public BigDecimal getPrimerVolPerWell(boolean includeWasteFactor){
        BigDecimal primerVol = getWellVol(includeWasteFactor).divide(new BigDecimal(mPrimerXFactor), 5, BigDecimal.ROUND_HALF_UP);
        primerVol = primerVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return primerVol;
    }

    public BigDecimal getProbeVolPerWell(boolean includeWasteFactor){
        BigDecimal probeVol = getWellVol(includeWasteFactor).divide(new BigDecimal(mProbeXFactor), 5, BigDecimal.ROUND_HALF_UP);
        probeVol = probeVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return probeVol;
    }

    public BigDecimal getSampleVolPerWell(boolean includeWasteFactor){
        BigDecimal sampleVol = getWellVol(includeWasteFactor).divide(new BigDecimal(CONTROL_AND_SAMPLE_FACTOR), 5, BigDecimal.ROUND_HALF_UP);
        sampleVol = sampleVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return sampleVol;
    }

    /**
     * Water is what remains after every other component, using the combined primer-probe volume or
     * primer plus probe depending on the flag. With 27.5 raised volume, UMM factor 2 and combo
     * factor 20: 27.5 - 13.75 - 1.375 - 2.75 - 0.55 - 2.75 = 6.325. The result is negative when
     * the other parts exceed the well volume.
     */
    public BigDecimal getDH2oVolPerWell(boolean includeWasteFactor){
        return getWellVol(includeWasteFactor).subtract(getUMMVolPerWell(includeWasteFactor))
                .subtract(isPrimerProbeCombo ? getPrimerProbeVolPerWell(includeWasteFactor)
                        : getPrimerVolPerWell(includeWasteFactor).add(getProbeVolPerWell(includeWasteFactor)))
                .subtract(getSampleVolPerWell(includeWasteFactor))
                .subtract(getIPCDNAVolPerWell(includeWasteFactor))
                .subtract(getIPCMixVolPerWell(includeWasteFactor));
    }

    /**
     * Multiplies by 1 plus the waste fraction, so 10 percent waste turns 25 into 27.50000; without
     * waste the volume is only rescaled to five decimals.
     */
    public BigDecimal getWellVol(boolean includeWasteFactor) {
        if(includeWasteFactor){
            //get the waste factor, 10 wells wasted is 110 wells in total
            BigDecimal wellVol = BigDecimal.valueOf(mWellVolume);
            wellVol.setScale(5);
            wellVol = wellVol.multiply(new BigDecimal(1).add(mWasteFactor));
            wellVol = wellVol.setScale(5, BigDecimal.ROUND_HALF_UP);

            return wellVol;
        }else{
            BigDecimal wellVol = BigDecimal.valueOf(mWellVolume);
            wellVol = wellVol.setScale(5, BigDecimal.ROUND_HALF_UP);

            return wellVol;
        }
    }

    /**
     * Totals use waste-raised per-well volumes times mProbeWellCount.
     */
    public BigDecimal getTotalUMMVolume(){
        return getUMMVolPerWell(true).multiply(new BigDecimal(mProbeWellCount));
    }

    public BigDecimal getTotalPrimerProbeVolume(){
        return getPrimerProbeVolPerWell(true).multiply(new BigDecimal(mProbeWellCount));
    }

    public BigDecimal getTotalSampleVolume(){
        return getSampleVolPerWell(true).multiply(new BigDecimal(mProbeWellCount));
    }

    public BigDecimal getTotalDH2oVolume(){
        return getDH2oVolPerWell(true).multiply(new BigDecimal(mProbeWellCount));
    }

    public BigDecimal getTotalVolume() {
        return getWellVol(true).multiply(new BigDecimal(mProbeWellCount));
    }

    /**
     * One tenth of the well volume with no waste applied; getTotalSampleOrControlVolume adds waste
     * after multiplying by the count.
     */
    public BigDecimal getControlOrSampleVolPerWell(){
        BigDecimal requiredVolume = new BigDecimal(mWellVolume).divide(new BigDecimal(CONTROL_AND_SAMPLE_FACTOR), 5, BigDecimal.ROUND_HALF_UP);
        requiredVolume = requiredVolume.setScale(5, BigDecimal.ROUND_HALF_UP);

        return requiredVolume;
    }

    /**
     * Applies waste to the summed volume rather than per well: 25 per well, 3 wells and 10 percent
     * waste gives 2.5 × 3 = 7.5, then 8.25000.
     */
    public BigDecimal getTotalSampleOrControlVolume(int sampleWellCount){
        BigDecimal totalVolume = getControlOrSampleVolPerWell().multiply(BigDecimal.valueOf(sampleWellCount));
        totalVolume.setScale(5);

        totalVolume = totalVolume.multiply(new BigDecimal(1).add(mWasteFactor));
        totalVolume = totalVolume.setScale(5, BigDecimal.ROUND_HALF_UP);

        return totalVolume;
    }

    /**
     * Works in doubles on the unwasted per-well volumes and applies waste only in the totals,
     * through calcTotalVolume. Water subtracts the sample volume, but no SAMPLE entry is added.
     * The list holds six entries with separate primer and probe, or five in combo mode. Entries
     * run in order: master, IPC mix, IPC DNA, primer parts, water.
     */
    public List<ReactionMixComposition> compute() {
        double masterVol = getUMMVolPerWell(false).doubleValue();
        double ipcProbeVol = getIPCMixVolPerWell(false).doubleValue();
        double ipcDnaVol = getIPCDNAVolPerWell(false).doubleValue();
        // The unused primer parts stay at zero, so the water subtraction below can include all
        // three in either mode.
        double primerVol = 0;
        double probeVol = 0;
        double primerProbeVol = 0;
        if (isPrimerProbeCombo)
            primerProbeVol = getPrimerProbeVolPerWell(false).doubleValue();
        else {
            primerVol = getPrimerVolPerWell(false).doubleValue();
            probeVol = getProbeVolPerWell(false).doubleValue();
        }
        double sampleVol = getSampleVolPerWell(false).doubleValue();
        double waterVol = getWellVolume();
        waterVol -= masterVol;
        waterVol -= ipcProbeVol;
        waterVol -= ipcDnaVol;
        waterVol -= primerVol;
        waterVol -= probeVol;
        waterVol -= primerProbeVol;
        waterVol -= sampleVol;

        double totalMasterVol = calcTotalVolume(masterVol);
        double totalIpcProbeVol = calcTotalVolume(ipcProbeVol);
        double totalIpcDnaVol = calcTotalVolume(ipcDnaVol);
        double totalPrimerVol = calcTotalVolume(primerVol);
        double totalProbeVol = calcTotalVolume(probeVol);
        double totalPrimerProbeVol = calcTotalVolume(primerProbeVol);
        double totalWaterVol = calcTotalVolume(waterVol);

        List<ReactionMixComposition> compositions = new ArrayList<>();
        compositions.add(new ReactionMixComposition(ReactionMixComponent.MASTER_MIX, masterVol, totalMasterVol));
        compositions.add(new ReactionMixComposition(ReactionMixComponent.IPC_MIX, ipcProbeVol, totalIpcProbeVol));
        compositions.add(new ReactionMixComposition(ReactionMixComponent.IPC_DNA, ipcDnaVol, totalIpcDnaVol));
        if (isPrimerProbeCombo)
            compositions.add(new ReactionMixComposition(ReactionMixComponent.PRIMER_PROBE_COMBO_MIX, primerProbeVol, totalPrimerProbeVol));
        else {
            compositions.add(new ReactionMixComposition(ReactionMixComponent.PRIMER_MIX, primerVol, totalPrimerVol));
            compositions.add(new ReactionMixComposition(ReactionMixComponent.PROBE_MIX, probeVol, totalProbeVol));
        }
        compositions.add(new ReactionMixComposition(ReactionMixComponent.WATER, waterVol, totalWaterVol));
        return compositions;
    }

    /**
     * Waste comes from the integer percentage in double arithmetic, not from mWasteFactor: 12.5
     * per well, 8 wells and 10 percent give about 110.
     */
    double calcTotalVolume(double volPerWell) {
        return volPerWell * mProbeWellCount * (1 + (double) mWastePercentage / 100);
    }

}
