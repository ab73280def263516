/*
 * Computes pipetting instructions for a plate setup: how to dilute unknown samples to one common
 * concentration, how to build each probe's standard dilution series, and how much of each reagent
 * goes into a probe's reaction mix and into each group of wells. Callers fill the instance through
 * setters (probes, probe usages, sample wells, well volume, chemistry, waste percentage) and then
 * read report objects from the public getters. Most per-probe methods find the probe's ProbeUsage
 * in mProbeUsages, call getWellCompositionInfo, and derive layouts or mix volumes from that
 * composition. Tube names are numbered by the probe's position in mProbeUsages. The volume helpers
 * all scale mWellVolume and multiply by (1 + waste fraction) when asked to include waste.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.NameValuePair;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Read-style methods change instance state: getWellCompositionInfo rewrites mAssayType, and
 * getUsedSamples and getWellCounts fill their lists on first use. Concurrent calls on one instance
 * would interleave those writes.
 */
public class PipettingInstruction {
    /** Well volume divided by this factor gives the sample volume per well. */
    public static final double SAMPLE_FACTOR = 10;
    
    /**
     * Assay type codes. determineAssayType picks one of them, and getWellCompositionInfo and
     * getAssayMixNeeded dispatch on it. Codes 1 and 4 share the same recipe (universal master mix
     * plus a primer/probe mix). Code 2 uses separate TaqMan probe, forward primer and reverse
     * primer volumes. Code 3 uses the two primers only.
     */
    public static final int GEX_TAQMAN_ASSAY = 1;
    public static final int GEX_TAQMAN_CUSTOM_ASSAY = 2;
    public static final int GEX_SYBR_ASSAY = 3;
    public static final int GT_TAQMAN_ASSAY = 4;
    
    /**
     * Starts as GEX_TAQMAN_ASSAY, but every getWellCompositionInfo call can overwrite it through
     * determineAssayType. After any report method runs, it holds the type of the last probe
     * composed, not a per-instance setting.
     */
    private int mAssayType = GEX_TAQMAN_ASSAY;
    
    private String mExperimentName;
    private String mOperatorName;
    private Chemistry mChemistryType;
    private String mMaterialType;
    /**
     * Whole-number percent, 25 after construction. getWasteFactor and getWasteFactorInBigDecimal
     * turn it into a fraction, and the volume helpers multiply by (1 + fraction). With 25, a
     * per-well volume of 20 becomes 25 once waste is included.
     */
    private int mWastePercentage;
    /** reaction volume per well */
    private double mWellVolume;
    /**
     * When false, getSampleVolPerWell returns zero and getUnknownDilutionInfo returns an empty
     * array. The sample's share of each well then falls to water in getDH2oVolPerWell.
     */
    private boolean mNeedSample = true;
    /**
     * getStandardSeries and getStandardDilutionInfo read mProbeUsages.get(i) for the probe at
     * mProbes.get(i). Both lists must therefore hold the same probes in the same order and have
     * the same length.
     */
    private List<ILibraryItem> mProbes;
    /** Concentration that all unknown samples are diluted to. */
    
    private double mCommonSampleConcentration = SAMPLE_FACTOR;
    /**
     * Only stored and returned here; no calculation in this class reads it.
     */
    private String mCommonConcentrationUnit;
    
    /**
     * Built lazily from mSampleWells by getUsedSamples unless set directly. Index i here and index
     * i in mWellCounts must describe the same sample, because getUnknownDilutionInfo reads both by
     * the same index.
     */
    private List<ISample> mUsedSamples;
    private List<Integer> mWellCounts;
    
    /**
     * Most per-probe methods find an entry here by ProbeUsage.getProbe().equals(probe) and stop at
     * the first match. The matching index plus one becomes the number in the mix tube names.
     */
    private List<ProbeUsage> mProbeUsages;
    private List<SampleWells> mSampleWells;
    private String mExperimentType;
    
    public PipettingInstruction() {
    	// Default waste of 25 percent, so with-waste volumes are 1.25 times the per-well volumes
    	// unless setWastePercentage changes it.
    	mWastePercentage = 25;
    }
    
    /**
     * Returns one row per used sample, in used-sample order, with tube names "1", "2", and so on.
     * A sample more concentrated than the common concentration gets DNA, water and total volumes
     * for diluting it down. Any other sample gets zeros, meaning it is pipetted as is. When no
     * sample is needed, the result is an empty array. Requires mWellCounts to have at least as
     * many entries as the used samples.
     */
    public UnknownDilutionInfo[] getUnknownDilutionInfo() {
    	if(isNeedSample()) {
    		int sampleCount = getUsedSamples() == null ? 0 : getUsedSamples().size();
    		
    		List<UnknownDilutionInfo> uSeries = new ArrayList<UnknownDilutionInfo>();
    		
    		for (int i = 0; i < sampleCount; i++) {
    			// Strict comparison: a sample exactly at the common concentration takes the
    			// undiluted branch.
    			if(getSampleConcentration(i) > getCommonSampleConcentration()){
    				//Diluted sample
    				UnknownDilutionInfo seriesi = new UnknownDilutionInfo();
    				seriesi.setTubeName(String.valueOf(i+1));
    				seriesi.setSampleName(getSampleName(i));
    				seriesi.setNoOfWells(getWellsForSample(i));
    				seriesi.setConcentration(getSampleConcentration(i));
    				// Worked case: 3 wells, well volume 20, 25 percent waste, concentration 50,
    				// common 10. The volume needed is 3 × 20 / 10 × 1.25 = 7.5. The DNA is
    				// ceil(7.5 × 10 / 50) = 2, the total is 2 × 50 / 10 = 10, and the water is 10
    				// − 2 = 8.
    				seriesi.setDnaToAdd(getDNAVolume(getSampleConcentration(i), getSampleVolumeNeeded(i)));
    				seriesi.setWaterToAdd(getWaterVolume(getSampleConcentration(i), getSampleVolumeNeeded(i)));
    				seriesi.setTotalVolume(getTotalVolume(getSampleConcentration(i), getSampleVolumeNeeded(i)));
    				uSeries.add(seriesi);
    			}else{
    				//No need to use diluted sample the sample can be used directly
    				UnknownDilutionInfo seriesi = new UnknownDilutionInfo();
    				seriesi.setTubeName(String.valueOf(i+1));
    				seriesi.setSampleName(getSampleName(i));
    				seriesi.setNoOfWells(getWellsForSample(i));
    				seriesi.setConcentration(getSampleConcentration(i));
    				// Zero DNA, water and total mark a sample that needs no dilution tube. The row
    				// still carries the sample's well count and concentration.
    				seriesi.setDnaToAdd(0);
    				seriesi.setWaterToAdd(0);
    				seriesi.setTotalVolume(0);
    				uSeries.add(seriesi);
    			}
    		}
    		
    		return uSeries.toArray(new UnknownDilutionInfo[0]);
    	}
    	
    	return new UnknownDilutionInfo[0];
    }
    
    /**
     * Returns the waste percentage as a double fraction (25 gives 0.25). Dividing a whole number
     * by 100 always gives a terminating decimal, so the exact BigDecimal divide without a scale
     * cannot throw here. Only getSampleVolumeNeeded uses this double form. The BigDecimal volume
     * helpers use getWasteFactorInBigDecimal instead.
     */
    private double getWasteFactor() {
    	BigDecimal biggie = new BigDecimal(getWastePercentage());
    	biggie.setScale(5);
    	
    	double wasteFactor = new BigDecimal(getWastePercentage()).divide(new BigDecimal(100)).doubleValue();
    	
        return wasteFactor;
    }
    
    private String getSampleName(int rowIndex) {
    	return getUsedSamples().get(rowIndex).getName();
    }
    
    /**
     * Reads mWellCounts by position, so it relies on mWellCounts being index-aligned with
     * getUsedSamples.
     */
    private int getWellsForSample(int sampleIndex) {
    	return getWellCounts().get(sampleIndex);
    }
    
    private double getSampleConcentration(int sampleIndex) {
    	return getUsedSamples().get(sampleIndex).getConcentration();
    }

    /**
     * Sample volume needed = wells × well volume / SAMPLE_FACTOR × (1 + waste). For example, 3
     * wells of 20 with 25 percent waste give 3 × 20 / 10 × 1.25 = 7.5. This is done in double
     * arithmetic, unlike the BigDecimal per-well helpers.
     */
    private double getSampleVolumeNeeded(int sampleIndex) {
    	int wells = getWellsForSample(sampleIndex);
    	return wells * getWellVolume() / SAMPLE_FACTOR * (1 + getWasteFactor());
    }
    
    //Rounds the DNA volume up to a whole number
    private double getDNAVolume(double dnaConcentration, double volumeRequired) {  	
    	// The DNA volume is the share of the required volume that, once diluted, reaches the
    	// common concentration, rounded up to a whole number. For example, 7.5 required at
    	// concentration 50 with a common concentration of 10 gives 1.5, which rounds up to 2.
    	// Rounding up means the resulting total is never below the required volume.
    	return Math.ceil(volumeRequired * getCommonSampleConcentration() / dnaConcentration);
    }
    
    /**
     * The total is recomputed from the rounded DNA volume, not from the required volume. That
     * keeps the diluted tube exactly at the common concentration: 2 × 50 / 10 = 10, which covers
     * the 7.5 needed. The result is rounded half up to five decimals before conversion back to
     * double.
     */
    private double getTotalVolume(double dnaConcentration, double volumeRequired) {
    	double dnaVolume = getDNAVolume(dnaConcentration, volumeRequired);
    	double value = dnaVolume * dnaConcentration / getCommonSampleConcentration();
    	BigDecimal biggie = new BigDecimal(value);
    	biggie = biggie.setScale(5, BigDecimal.ROUND_HALF_UP);
    	return biggie.doubleValue();
    }
    
    /**
     * Water is the recomputed total minus the rounded DNA volume: 10 − 2 = 8 in the worked case.
     * It is rounded to five decimals so that double subtraction noise does not reach the report.
     */
    private double getWaterVolume(double dnaConcentration, double volumeRequired) {
    	BigDecimal biggie = new BigDecimal(getTotalVolume(dnaConcentration, volumeRequired) - getDNAVolume(dnaConcentration, volumeRequired));
    	biggie = biggie.setScale(5, BigDecimal.ROUND_HALF_UP);
    	return biggie.doubleValue();
    }

    
    /**
     * Builds one summary per probe in mProbes order. Each summary pairs the probe's standard
     * dilution rows with its one-element well composition array. Throws NullPointerException if
     * probes were never set.
     */
    public List<SummaryProbePipettingInfo> getSummaryProbePipettingInfo() {
    	List<SummaryProbePipettingInfo> result = new ArrayList<SummaryProbePipettingInfo>();
        
        int probeCount = mProbes.size();
        for (int i = 0; i < probeCount; i++) {
            ILibraryItem detector = mProbes.get(i);
            
            SummaryProbePipettingInfo probeInfo = new SummaryProbePipettingInfo();
            probeInfo.setProbeName(detector.getName());
            probeInfo.setStandardSeries(getStandardDilutionInfo(detector));
            probeInfo.setWellCompositionSeries(getWellCompositionInfo(detector));
            result.add(probeInfo);
        }
        return result;
    }
    
    /**
     * Builds one detailed record per probe in mProbes order. It combines the standard dilution
     * rows, the reaction mix, and the per-sample and per-dilution-point mix series and well
     * layouts. Each helper searches mProbeUsages again for the same probe.
     */
    public List<DetailProbePipettingInfo> getDetailProbePipettingInfo() {
    	List<DetailProbePipettingInfo> result = new ArrayList<DetailProbePipettingInfo>();
        
        int probeCount = mProbes.size();
        for (int i = 0; i < probeCount; i++) {
            ILibraryItem detector = mProbes.get(i);
            
            DetailProbePipettingInfo probeInfo = new DetailProbePipettingInfo();
            probeInfo.setProbeName(detector.getName());
            probeInfo.setStandardSeries(getStandardDilutionInfo(detector));
            probeInfo.setReactionMixSeries(getReactionMixInfo(detector));
            probeInfo.setUnknowReactionMixSeries(getUnknownReactionMixSeries(detector));
            probeInfo.setUnknowReactionMixLayout(getUnknownReactionMixLayout(detector));
            probeInfo.setStandardReactionMixSeries(getStandardReactionMixSeries(detector));
            probeInfo.setStandardReactionMixLayout(getStandardReactionMixLayout(detector));
            result.add(probeInfo);
        }
        return result;
    }
    
    /**
     * Includes only probes whose ProbeUsage has at least one dilution point well. It reads
     * mProbeUsages by the same index as mProbes, so the two lists must be aligned.
     */
    public List<StandardDilutionInfoSeries> getStandardSeries() {
    	List<StandardDilutionInfoSeries> standardList = new ArrayList<StandardDilutionInfoSeries>();
        int probeCount = mProbes.size();
        
        for (int i = 0; i < probeCount; i++) {
        	ILibraryItem probe = mProbes.get(i);
        	ProbeUsage probeUsage = mProbeUsages.get(i);
        	if(probeUsage.getDilutionPointWells().size() > 0) {
        		StandardDilutionInfoSeries aSeries = new StandardDilutionInfoSeries();
        		aSeries.setProbe(probe.getName());
        		aSeries.setStandardDilutionInfo(getStandardDilutionInfo(probe));
        		standardList.add(aSeries);
        	}        	
        }
        
        return standardList;
    }
    
    /**
     * One reaction mix entry per probe in mProbes order. Each is the single element
     * getReactionMixInfo(probe) stored at index 0.
     */
    public List<ReactionMixInfo> getReactionMixInfo() {
    	List<ReactionMixInfo> reactionMixInfoList = new ArrayList<ReactionMixInfo>();
         
         int probeCount = mProbes.size();
         for (int i = 0; i < probeCount; i++) {
             ILibraryItem probe = mProbes.get(i);
             reactionMixInfoList.add(getReactionMixInfo(probe)[0]);
         }
    	return reactionMixInfoList;
    }
    

    /**
     * Use this method to get information of the ReactionSetup page
     */
    public ReactionSetupInfo getReactionSetupInfo() {
    	// Fills the reaction setup page. For each probe it records the per-well volumes, the
    	// all-wells row, the standard rows and the control rows. NTC layouts from every probe are
    	// merged into one row, and unknown layouts are regrouped into one row per used sample.
    	ReactionSetupInfo rsInfo = new ReactionSetupInfo();
    	
    	int probeCount = mProbes.size();
    	
    	//for NTC SampleReactionMixLayout
    	List<SampleReactionMixLayout> ntcWellsLayoutList = new ArrayList<SampleReactionMixLayout>();
    	
    	//for Unknown SampleReactionMixLayout
    	List<SampleReactionMixLayout> unknownWellsLayoutList = new ArrayList<SampleReactionMixLayout>();
    	
    	for (int i = 0; i < probeCount; i++) {
            ILibraryItem probe = mProbes.get(i);
            
            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
     
            // Takes element 0, so every probe in mProbes must also appear in mProbeUsages;
            // otherwise the element is null and the next call throws.
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            BigDecimal sampleVol = wellCompositionInfo.getSampleVol();
            BigDecimal totalVol = wellCompositionInfo.getWellVol();
            BigDecimal rmVol = totalVol.subtract(sampleVol);
            // These setters run once per probe, so after the loop the setup info holds the last
            // probe's volumes. The reaction mix volume is the per-well volume minus the sample
            // share without waste. For example, 20 − 2 = 18 with a well volume of 20. All five
            // sample-type volumes receive the same sample volume.
            rsInfo.setReactionMixVolume(rmVol.doubleValue());
            rsInfo.setNtcVolume(sampleVol.doubleValue());
            rsInfo.setStandardVolume(sampleVol.doubleValue());
            rsInfo.setUnknownVolume(sampleVol.doubleValue());
            rsInfo.setControlVolume(sampleVol.doubleValue());
            
            SampleReactionMixLayout[] allWellsLayout = getAllWellsLayout(probe);
            // Same precondition as above: getAllWellsLayout returns an empty array when the probe
            // has no usage, and indexing it would throw.
            NameValuePair allwells = new NameValuePair(probe.getName(), allWellsLayout[0].getWellNameList());
            rsInfo.getReactionMixList().add(allwells);
            
            SampleReactionMixLayout[] ntcWellsLayout = getNTCLayout(probe);
            // NTC layouts from all probes are collected here and emitted after the loop as a
            // single labelled row.
            ntcWellsLayoutList.addAll(Arrays.asList(ntcWellsLayout));
            
            SampleReactionMixLayout[] stdWellsLayout = getStandardReactionMixLayout(probe);
            for(int stdIndex = 0; stdIndex < stdWellsLayout.length; stdIndex++){
            	NameValuePair stdWell = new NameValuePair(stdWellsLayout[stdIndex].getSampleName(), 
            			stdWellsLayout[stdIndex].getWellNameList());
            	rsInfo.getStandardList().add(stdWell);
            }
            
            
            SampleReactionMixLayout[] unknownWellsLayout = getUnknownReactionMixLayout(probe);
            // Unknown layouts from all probes are collected here and regrouped by sample name
            // after the loop.
            unknownWellsLayoutList.addAll(Arrays.asList(unknownWellsLayout));
            
            SampleReactionMixLayout[] controlWellsLayout = getPCReactionMixLayout(probe);
            for(int pcIndex = 0; pcIndex < controlWellsLayout.length; pcIndex++) {
            	NameValuePair pcWell = new NameValuePair(controlWellsLayout[pcIndex].getSampleName(), 
            			controlWellsLayout[pcIndex].getWellNameList());
            	rsInfo.getControlList().add(pcWell);
            }
    	}
    	// Joins every probe's NTC well list into one string, each followed by a space, under the
    	// localized NTC label. No row is added when no probe has NTC wells.
    	if(ntcWellsLayoutList.size() > 0) {
    		StringBuffer ntcwellnames = new StringBuffer();
    		for(SampleReactionMixLayout ntcWellList : ntcWellsLayoutList) {
    			ntcwellnames.append(ntcWellList.getWellNameList());
    			ntcwellnames.append(" ");
    		}
    		NameValuePair ntcWell = new NameValuePair(I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.NTC"), ntcwellnames.toString());
    		rsInfo.getNtcList().add(ntcWell);
    	}
    	
    	// Emits a row for every used sample, even one with no matching layout, which then gets an
    	// empty well string. Matching is by name equality, so two samples sharing a name would
    	// share a row's wells.
    	int sampleCount = getUsedSamples() == null ? 0 : getUsedSamples().size();
    	for(int i = 0; i < sampleCount; i++){
    		String sampleName = getSampleName(i);
    		StringBuffer wellList = new StringBuffer();
    		for(SampleReactionMixLayout unknownWellList : unknownWellsLayoutList) {
    			if(sampleName.equals(unknownWellList.getSampleName())){
    				wellList.append(unknownWellList.getWellNameList());
    				wellList.append(" ");
    			}
    		}
    		NameValuePair unknownWell = new NameValuePair(sampleName, wellList.toString());
    		rsInfo.getUnknownList().add(unknownWell);
    	}
    	return rsInfo;
    }
    
    /**
     * Per-probe variant of the setup page. Rows are not merged across probes: NTC rows are keyed
     * by probe name, and unknown rows by probe name plus sample name. It also appends the NTC,
     * standard, unknown and control mix series for each probe. As in the first version, the volume
     * fields end up holding the last probe's values.
     */
    public ReactionSetupInfo getReactionSetupInfoV2() {
    	ReactionSetupInfo rsInfo = new ReactionSetupInfo();
    	
    	int probeCount = mProbes.size();
    	
    	for (int i = 0; i < probeCount; i++) {
            ILibraryItem probe = mProbes.get(i);
            
            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
     
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            BigDecimal sampleVol = wellCompositionInfo.getSampleVol();
            BigDecimal totalVol = wellCompositionInfo.getWellVol();
            BigDecimal rmVol = totalVol.subtract(sampleVol);
            rsInfo.setReactionMixVolume(rmVol.doubleValue());
            rsInfo.setNtcVolume(sampleVol.doubleValue());
            rsInfo.setStandardVolume(sampleVol.doubleValue());
            rsInfo.setUnknownVolume(sampleVol.doubleValue());
            rsInfo.setControlVolume(sampleVol.doubleValue());
            //All Wells
            SampleReactionMixLayout[] allWellsLayout = getAllWellsLayout(probe);
            NameValuePair allwells = new NameValuePair(probe.getName(), allWellsLayout[0].getWellNameList());
            rsInfo.getReactionMixList().add(allwells);
            //NTC
            SampleReactionMixLayout[] ntcWellsLayout = getNTCLayout(probe);
            // A probe without NTC wells contributes no NTC row here. Its NTC mix series is also
            // empty, because getNTCReactionMixSeries applies the same test.
            if(ntcWellsLayout.length > 0) {
            	NameValuePair ntcWells = new NameValuePair(probe.getName(), ntcWellsLayout[0].getWellNameList());
            	rsInfo.getNtcList().add(ntcWells);
            }
            SampleReactionMixInfo[] ntcWellsMix = getNTCReactionMixSeries(probe);
            rsInfo.getNtcReactionMixSeries().addAll(Arrays.asList(ntcWellsMix));
            //Standard
            SampleReactionMixLayout[] stdWellsLayout = getStandardReactionMixLayout(probe);
            for(int stdIndex = 0; stdIndex < stdWellsLayout.length; stdIndex++){
            	NameValuePair stdWell = new NameValuePair(stdWellsLayout[stdIndex].getSampleName(), 
            			stdWellsLayout[stdIndex].getWellNameList());
            	rsInfo.getStandardList().add(stdWell);
            }
            SampleReactionMixInfo[] stdWellsMix = getStandardReactionMixSeries(probe);
            rsInfo.getStandardReactionMixSeries().addAll(Arrays.asList(stdWellsMix));
            //Unknown
            SampleReactionMixLayout[] unknownWellsLayout = getUnknownReactionMixLayout(probe);
            for(int unkIndex = 0; unkIndex < unknownWellsLayout.length; unkIndex++){
            	NameValuePair unkWell = new NameValuePair(probe.getName() + " " + unknownWellsLayout[unkIndex].getSampleName(), 
            			unknownWellsLayout[unkIndex].getWellNameList());
            	rsInfo.getUnknownList().add(unkWell);
            }
            SampleReactionMixInfo[] unkWellsMix = getUnknownReactionMixSeries(probe);
            rsInfo.getUnknownReactionMixSeries().addAll(Arrays.asList(unkWellsMix));
            //Control
            SampleReactionMixLayout[] controlWellsLayout = getPCReactionMixLayout(probe);
            for(int pcIndex = 0; pcIndex < controlWellsLayout.length; pcIndex++) {
            	NameValuePair pcWell = new NameValuePair(controlWellsLayout[pcIndex].getSampleName(), 
            			controlWellsLayout[pcIndex].getWellNameList());
            	rsInfo.getControlList().add(pcWell);
            }
            SampleReactionMixInfo[] controlWellsMix = getPCReactionMixSeries(probe);
            rsInfo.getControlReactionMixSeries().addAll(Arrays.asList(controlWellsMix));
    	}
    	return rsInfo;
    }
    
    /**
     * Package-private. Builds the standard dilution rows for the first entry in mProbes equal to
     * pDetector, using the ProbeUsage at the same index. A probe with no dilution point wells, or
     * one not found, yields an empty array. Each dilution point becomes one row numbered from 1.
     */
    StandardDilutionInfo[] getStandardDilutionInfo(ILibraryItem pDetector) {
    	
        int probeCount = mProbes.size();
        BigDecimal zero = new BigDecimal(0);

        List<StandardDilutionInfo> standardDilutionList = new ArrayList<StandardDilutionInfo>();

        for (int i = 0; i < probeCount; i++) {
            ILibraryItem detector = mProbes.get(i);
            
            if (!detector.equals(pDetector)) {
                continue;
            }
            
            ProbeUsage probeUsage = mProbeUsages.get(i);
            if(probeUsage.getDilutionPointWells().size() > 0) {
                DilutionSeries dilutionSeries = getDilutionSeries(detector);
                
                // The first dilution point's DNA and water volumes decide for the whole series. If
                // either is negative, every point is reported with zero amounts but still carries
                // the stock unit.
                boolean isValidDNAVol = dilutionSeries.getDnaVolume(0).doubleValue() >= 0;
                boolean isValidWaterVol = dilutionSeries.getWaterVolume(0).doubleValue() >= 0;
                
                for (int ds = 0; ds < dilutionSeries.getNumberOfDilutionPoints(); ds++) {
                	StandardDilutionInfo info = new StandardDilutionInfo();
                    info.setProbeName(detector.getName());
                    //tube name
                    info.setTubeName(String.valueOf(ds+1));
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMinimumFractionDigits(2);
                    nf.setMaximumFractionDigits(2);
                    String[] detectors = {detector.getName(), I18nHelper.formatInteger(ds+1)};
                    String dilutionPoint = 
                    		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.DILUTION_INFO", detectors);
                    info.setDilutionPoint(dilutionPoint);
                    
                    //set DNA sample name
                    String sampleName = I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.STOCK");
                    // Point 1 is drawn from the stock. Point n (n > 1) is labelled as drawn from
                    // point n − 1. For example, the third tube's source is the dilution label
                    // built from the probe name and 2, so each tube is named as coming from the
                    // one before it.
                    if(ds+1 > 1){
                    	String[] sample = {detector.getName(), I18nHelper.formatInteger(ds)};
                        sampleName = I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.DILUTION_INFO", sample);
                    }
                    info.setDnaSampleName(sampleName);
                    
                    if(isValidDNAVol && isValidWaterVol){
                    	info.setAmountOfDNA(dilutionSeries.getDnaVolume(ds));
                        info.setAmountOfWater(dilutionSeries.getWaterVolume(ds));
                        info.setTotalVolume(dilutionSeries.getTotalVolume(ds));
                        info.setFinal10XConcentration(dilutionSeries.getFinal10XConcentration(ds));
                        info.setStockUnitOfMeasurement(dilutionSeries.getStockDNAConcentrationUnitsPerMicroLiter());
                        standardDilutionList.add(info);
                    }else{
                    	info.setAmountOfDNA(zero);
                        info.setAmountOfWater(zero);
                        info.setTotalVolume(zero);
                        info.setFinal10XConcentration(zero);
                        info.setStockUnitOfMeasurement(dilutionSeries.getStockDNAConcentrationUnitsPerMicroLiter());
                        standardDilutionList.add(info);
                    }
                }
            }
            
            // Only the first match in mProbes is processed; later duplicates of the same probe are
            // ignored.
            break;
        }
        
        return standardDilutionList.toArray(new StandardDilutionInfo[0]);
    }

    /**
     * Copies the matching ProbeUsage's dilution points, stock concentration and unit into a fresh
     * DilutionSeries, along with the waste percentage and well volume. The setters must all run
     * before performCalculations, which produces the DNA, water and total volumes read back in
     * getStandardDilutionInfo. If no usage matches, the series is returned unconfigured and
     * uncalculated.
     */
    private DilutionSeries getDilutionSeries(ILibraryItem probe) {
        int probeCount = mProbeUsages.size();
        DilutionSeries dilutionSeries = new DilutionSeries();
        
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            List<DilutionPoint> dilutionPoints = probeUsage.getDilutionPoints();
            
            dilutionSeries.setDilutionPoints(dilutionPoints);
            dilutionSeries.setWastePercentage(getWastePercentage());
            dilutionSeries.setWellVolume(mWellVolume);
            dilutionSeries.setStockDNAConcentration(new BigDecimal(probeUsage.getStockConcentration()));
            dilutionSeries.setStockDNAConcentrationUnitsPerMicroLiter(probeUsage.getStockConcentrationUnits());
            dilutionSeries.performCalculations();
            
            break;
        }
        return dilutionSeries;
    }

    /**
     * Package-private. Returns a one-element array with the reaction mix tube for the probe, taken
     * from the totals of its well composition. If the probe is not in mProbeUsages, element 0
     * stays null.
     */
    ReactionMixInfo[] getReactionMixInfo(ILibraryItem probe) {
        ReactionMixInfo[] series = new ReactionMixInfo[1];
        int probeCount = mProbeUsages.size();
        
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            // The master mix factor defaults to 2. A detector supplies its UMM factor and a marker
            // its master concentration, matching the factors used in
            // getWellCompositionInfoForGexTaqManAssay.
            double ummFactor = 2;
            if (probe instanceof IDetector) {
                ummFactor = ((IDetector)probe).getUMMFactor();
            }
            else if(probe instanceof IMarker) {
            	ummFactor = ((IMarker)probe).getMasterConcentration();
            }
            
            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            BigDecimal taqManProbe = wellCompositionInfo.getTaqManTotalVol();
            BigDecimal forwardPrimer = wellCompositionInfo.getForwardTotalVol();
            BigDecimal reversePrimer = wellCompositionInfo.getReverseTotalVol();
            BigDecimal ppmix = wellCompositionInfo.getPpMixTotalVol();
            BigDecimal ummMix = wellCompositionInfo.getUmmTotalVol();
            BigDecimal water = wellCompositionInfo.getDh2oTotalVol();
            //with sample
            BigDecimal total = wellCompositionInfo.getWellTotalVol();
            //withOut sample
            BigDecimal totalWithoutSample = total.subtract(wellCompositionInfo.getSampleTotalVol());
            
            // The probe's one-based position in mProbeUsages numbers the tube. The same number
            // appears in the reaction mix tube names of the sample and layout methods, linking the
            // rows to this tube.
            int probeIndex = i + 1;
            ReactionMixInfo reactionMixInfo = new ReactionMixInfo();
            reactionMixInfo.setProbeName(probe.getName());
            
            String tubeName = 
            	I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.TUBE_NAME", new String[]{I18nHelper.formatInteger(probeIndex)});
            reactionMixInfo.setTubeName(tubeName);
            reactionMixInfo.setTaqmanVolume(taqManProbe.doubleValue());
            reactionMixInfo.setForwardPrimerVolume(forwardPrimer.doubleValue());
            reactionMixInfo.setReversePrimerVolume(reversePrimer.doubleValue());
            reactionMixInfo.setPpMixToAdd(ppmix.doubleValue());
            reactionMixInfo.setUmmMixToAdd(ummMix.doubleValue());
            reactionMixInfo.setWaterToAdd(water.doubleValue());
            // The total excludes the sample. For example, 4 wells of 20 with 25 percent waste give
            // a well total of 100 and a sample total of 10, so the tube holds 90.
            reactionMixInfo.setTotalVolume(totalWithoutSample.doubleValue());
            reactionMixInfo.setNoOfReactions(probeUsage.getAllInUseWells().size());
            reactionMixInfo.setUmmMixConc(ummFactor);
           
            // Only detectors report a primer/probe mix concentration; for other items the field is
            // left as ReactionMixInfo initializes it.
            if (probe instanceof IDetector) {
                IDetector detector = ((IDetector)probe);
                reactionMixInfo.setPpMixConc(detector.getProbePrimerMixFactor());
            }
            series[0] = reactionMixInfo;
            break;
        }
        return series;
    }
    
    /**
     * Package-private. One mix row per sample of the probe's usage, in the usage's sample order.
     * Each row gets the same volumes, taken from the composition's unknown totals, which are the
     * per-well with-waste volumes times the unknown replicate count.
     */
    SampleReactionMixInfo[] getUnknownReactionMixSeries(ILibraryItem probe) {
        int probeCount = mProbeUsages.size();
        List<SampleReactionMixInfo> unknowRMList = new ArrayList<SampleReactionMixInfo>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
     
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            //set the unknow sample volume to reaction mix
            int sampleCount = probeUsage.getNumberOfSamples();
            for(int sampleIndex = 1; sampleIndex <= sampleCount; sampleIndex++) {
            	int probeIndex = i + 1;
            	BigDecimal sampleUnknown = wellCompositionInfo.getSampleUnknownVol();
            	BigDecimal total = wellCompositionInfo.getWellUnknownVol();
            	// Reaction mix share = unknown well total minus unknown sample total. For example,
            	// with 3 replicates, a well volume of 20 and 25 percent waste: 75 − 7.5 = 67.5.
            	BigDecimal rmTotal = total.subtract(sampleUnknown);
            	
            	SampleReactionMixInfo srInfo = new SampleReactionMixInfo();
            	srInfo.setProbeName(probe.getName());
            	
            	String[] sampleTube = {I18nHelper.formatInteger(probeIndex), I18nHelper.formatInteger(sampleIndex)};
                I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.PROBE_INDEX", sampleTube);

                // ProbeUsage sample indexes are zero-based while the loop counts from 1, hence the
                // − 1.
                ISample sample = probeUsage.getSampleForIndex(sampleIndex-1);
                int realSampleIndex = getUsedSamples().indexOf(sample) + 1;
                String[] realSample = {I18nHelper.formatInteger(realSampleIndex)};
                I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REAL_SAMPLE", realSample);

                // The sample tube name is the sample's own name. The tube name joins the probe
                // name and the sample name with a space, which is also the key
                // getReactionSetupInfoV2 uses for its unknown rows.
                srInfo.setSampleTubeName(sample.getName());
            	//tube name = probe name + sample name
                srInfo.setTubeName(probe.getName() + " "+ sample.getName());

                srInfo.setSampleVolume(sampleUnknown.doubleValue());
            	
            	String reactionMixTubeName = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REACTION_MIX", new String[]{I18nHelper.formatInteger(probeIndex)});
            	
            	srInfo.setReactionMixTubeName(reactionMixTubeName);
            	
            	srInfo.setReactionMixVolume(rmTotal.doubleValue());
            	srInfo.setTotalVolume(total.doubleValue());
            	
            	unknowRMList.add(srInfo);
            }
            break;
        }
        return unknowRMList.toArray(new SampleReactionMixInfo[0]);
    }

    
    
    /**
     * Package-private. One layout per sample of the probe's usage. Each layout carries the wells
     * ProbeUsage assigns to that sample and a tube name built from the probe's position and the
     * one-based sample index.
     */
    SampleReactionMixLayout[] getUnknownReactionMixLayout(ILibraryItem probe) {
    	int probeCount = mProbeUsages.size();
        List<SampleReactionMixLayout> unknowLayoutList = new ArrayList<SampleReactionMixLayout>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            int sampleCount = probeUsage.getNumberOfSamples();
            for(int sampleIndex = 1; sampleIndex <= sampleCount; sampleIndex++) {
            	int probeIndex = i + 1;
            	
            	SampleReactionMixLayout srLayout = new SampleReactionMixLayout();
            	srLayout.setProbeName(probe.getName());
            	String[] probes = {I18nHelper.formatInteger(probeIndex), I18nHelper.formatInteger(sampleIndex)};
            	String unknowReactionMixTubeName = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.UNKNOW_REACTION_MIX", probes);
            	
            	srLayout.setUnknowReactionMixTubeName(unknowReactionMixTubeName);
            	
            	ISample sample = probeUsage.getSampleForIndex(sampleIndex-1);
            	srLayout.setWellNameList(probeUsage.getWellNameListForSample(sample));
            	srLayout.setSampleName(sample.getName());
            	
            	unknowLayoutList.add(srLayout);
            }
            break;
        }
        return unknowLayoutList.toArray(new SampleReactionMixLayout[0]);
    }
    

    /**
     * Package-private. One mix row per dilution point of the probe's usage. Each row gets the same
     * standard totals from the composition: the per-well with-waste volumes times the standard
     * replicate count.
     */
    SampleReactionMixInfo[] getStandardReactionMixSeries(ILibraryItem probe) {
        int probeCount = mProbeUsages.size();
        List<SampleReactionMixInfo> unknowRMList = new ArrayList<SampleReactionMixInfo>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
     
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            //set the standard sample volume to reaction mix
            int dilutionPointsCount = probeUsage.getNumberOfDilutionPoints();
            for(int dilutionPointIndex = 1; dilutionPointIndex <= dilutionPointsCount; dilutionPointIndex++) {
            	int probeIndex = i + 1;
            	BigDecimal sampleStd = wellCompositionInfo.getSampleStdVol();
            	BigDecimal total = wellCompositionInfo.getWellStdVol();
            	BigDecimal rmTotal = total.subtract(sampleStd);
            	
            	SampleReactionMixInfo srInfo = new SampleReactionMixInfo();
            	srInfo.setProbeName(probe.getName());
            	
            	String[] probeString = {I18nHelper.formatInteger(probeIndex),I18nHelper.formatInteger(dilutionPointIndex)};
                I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.TUBE_NAME_STRING", probeString);
                 
                I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.SAMPLE_TUBE_NAME_STRING", probeString);
                 
                //set sample name, informative in DetailPrinter
                String[] samples = {probe.getName(), I18nHelper.formatInteger(dilutionPointIndex)};
                String sampleNameString = 
                	I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.DILUTION_INFO", samples);
                // Sample tube name and tube name are the same dilution label (probe name plus
                // point number). This matches the labels getStandardReactionMixLayout gives the
                // same points.
                srInfo.setSampleTubeName(sampleNameString);
                	
                srInfo.setTubeName(sampleNameString);
                	
            	srInfo.setSampleVolume(sampleStd.doubleValue());
            	
            	String reactionMixTubeNameString = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REACTION_MIX", new String[]{I18nHelper.formatInteger(probeIndex)});
            	
            	srInfo.setReactionMixTubeName(reactionMixTubeNameString);
            	
            	srInfo.setReactionMixVolume(rmTotal.doubleValue());
            	srInfo.setTotalVolume(total.doubleValue());
            	
            	unknowRMList.add(srInfo);
            }
            break;
        }
        return unknowRMList.toArray(new SampleReactionMixInfo[0]);
    }
    
    /**
     * Package-private. One layout per dilution point. The wells come from the ProbeUsage, the tube
     * name is numbered by probe position and point index, and the sample name is the same dilution
     * label used by the mix series.
     */
    SampleReactionMixLayout[] getStandardReactionMixLayout(ILibraryItem probe) {
    	int probeCount = mProbeUsages.size();
        List<SampleReactionMixLayout> unknowLayoutList = new ArrayList<SampleReactionMixLayout>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            int dilutionPointsCount = probeUsage.getNumberOfDilutionPoints();
            for(int dilutionPointIndex = 1; dilutionPointIndex <= dilutionPointsCount; dilutionPointIndex++) {
            	int probeIndex = i + 1;
            	
            	SampleReactionMixLayout srLayout = new SampleReactionMixLayout();
            	srLayout.setProbeName(probe.getName());
            	String[] probes = {I18nHelper.formatInteger(probeIndex), I18nHelper.formatInteger(dilutionPointIndex)};
            	// set the tube name, informative in DetailPrinter
            	String unknowReactionMixTubeNameString = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.TUBE_NAME_STRING", probes);
            	
            	srLayout.setUnknowReactionMixTubeName(unknowReactionMixTubeNameString);
            	
            	// Wells are looked up by the point's quantity value, not by its position. Two
            	// points with the same quantity would get the same well list.
            	double quantity = probeUsage.getDilutionPointForIndex(dilutionPointIndex-1);
            	srLayout.setWellNameList(probeUsage.getWellNameListForDilutionPoint(quantity));
            	
            	//set the sample name, informative in DetailPrinter
            	String[] samples = {probe.getName(), I18nHelper.formatInteger(dilutionPointIndex)};
                String sampleNameString = 
                	I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.DILUTION_INFO", samples);
            	srLayout.setSampleName(sampleNameString);
            	
            	unknowLayoutList.add(srLayout);
            }
            break;
        }
        return unknowLayoutList.toArray(new SampleReactionMixLayout[0]);
    }
    
    /**
     * Package-private. One mix row per positive control task of the probe's usage, using the
     * composition's positive control totals. Only getWellCompositionInfoForGexTaqManAssay sets
     * those positive control fields and the replicate count; the other two builders leave them as
     * WellCompositionInfo initializes them.
     */
    SampleReactionMixInfo[] getPCReactionMixSeries(ILibraryItem probe) {
        int probeCount = mProbeUsages.size();
        List<SampleReactionMixInfo> unknowRMList = new ArrayList<SampleReactionMixInfo>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
     
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            //set the positive control sample volume to reaction mix
            int pctaskCount = probeUsage.getNumberOfPCTasks();
            for(int pcIndex = 1; pcIndex <= pctaskCount; pcIndex++) {
            	int probeIndex = i + 1;
            	BigDecimal samplePC = wellCompositionInfo.getSamplePCVol();
            	BigDecimal total = wellCompositionInfo.getWellPCVol();
            	BigDecimal rmTotal = total.subtract(samplePC);
            	
            	SampleReactionMixInfo srInfo = new SampleReactionMixInfo();
            	srInfo.setProbeName(probe.getName());
                
            	String taskName = probeUsage.getPCTaskForIndex(pcIndex - 1);
            	//tube name and sample name = probe name + template
            	String[] templates = {probe.getName(), getPCTemplateDescForTask(taskName)};
            	String sampleTemplateString = 
                	I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.TEMPLATE", templates);
            	srInfo.setSampleTubeName(sampleTemplateString);
                srInfo.setTubeName(sampleTemplateString);
            	
            	srInfo.setSampleVolume(samplePC.doubleValue());
            	
            	String reactionMixTubeNameString = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REACTION_MIX", new String[]{I18nHelper.formatInteger(probeIndex)});
            	
            	srInfo.setReactionMixTubeName(reactionMixTubeNameString);
            	
            	srInfo.setReactionMixVolume(rmTotal.doubleValue());
            	srInfo.setTotalVolume(total.doubleValue());
            	
            	unknowRMList.add(srInfo);
            }
            break;
        }
        return unknowRMList.toArray(new SampleReactionMixInfo[0]);
    }

    /**
     * Package-private. One layout per positive control task, with the task's wells from
     * ProbeUsage. The sample name is the same probe-plus-template label that
     * getPCReactionMixSeries writes.
     */
    SampleReactionMixLayout[] getPCReactionMixLayout(ILibraryItem probe) {
    	int probeCount = mProbeUsages.size();
        List<SampleReactionMixLayout> unknowLayoutList = new ArrayList<SampleReactionMixLayout>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            int pctaskCount = probeUsage.getNumberOfPCTasks();
            for(int pcIndex = 1; pcIndex <= pctaskCount; pcIndex++) {
            	int probeIndex = i + 1;
            	
            	SampleReactionMixLayout srLayout = new SampleReactionMixLayout();
            	srLayout.setProbeName(probe.getName());
            	//set the unknow reaction mix tube name, information to show in DetailPrinter
            	String[] probes = {I18nHelper.formatInteger(probeIndex), I18nHelper.formatInteger(pcIndex)};
            	String unknowReactionMixTubeNameString = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.UNKNOW_REACTION_MIX_TUBE_NAME_STRING", probes);
            	
            	srLayout.setUnknowReactionMixTubeName(unknowReactionMixTubeNameString);
            	
            	String taskName = probeUsage.getPCTaskForIndex(pcIndex - 1);
            	srLayout.setWellNameList(probeUsage.getWellNameListForPCTask(taskName));
            	
            	//set the sample name information to show in DetailPrinter
            	String[] templates = {probe.getName(), getPCTemplateDescForTask(taskName)};
            	String sampleTemplateString = 
                	I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.TEMPLATE", templates);
            	srLayout.setSampleName(sampleTemplateString);
            	
            	unknowLayoutList.add(srLayout);
            }
            break;
        }
        return unknowLayoutList.toArray(new SampleReactionMixLayout[0]);
    }
    
    /**
     * Maps the three positive control task keys to localized allele descriptions. Any other key,
     * including null, returns an empty string, because the constant is the receiver of equals.
     */
    private String getPCTemplateDescForTask(String task) {
    	//postive control
  		if("PC_ALLELE_1".equals(task)) {
  			return I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.ALLELE1");
  		}
  		else if("PC_ALLELE_2".equals(task)) {
  			return I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.ALLELE2");
  		}
  		else if("PC_ALLELE_BOTH".equals(task)) {
  			return I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.BOTH_ALLELES");
  		}
  		
  		return "";
    }
    
    
    /**
     * Package-private. At most one row: the water template for the probe's NTC wells, with volumes
     * from the composition's NTC totals. Empty when the probe has no NTC wells or is not in
     * mProbeUsages.
     */
    SampleReactionMixInfo[] getNTCReactionMixSeries(ILibraryItem probe) {
        int probeCount = mProbeUsages.size();
        List<SampleReactionMixInfo> ntcReactionMixList = new ArrayList<SampleReactionMixInfo>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            int probeIndex = i + 1;

            WellCompositionInfo[] wellCompositionInfos = getWellCompositionInfo(probe);
     
            WellCompositionInfo wellCompositionInfo = wellCompositionInfos[0];
            
            // Returns nothing for a probe without NTC wells, so callers that append this array add
            // nothing for that probe.
            if(probeUsage.getNTCWells().size() > 0) {
            	BigDecimal sampleNTC = wellCompositionInfo.getSampleNTCVol();
                BigDecimal total = wellCompositionInfo.getWellNTCVol();
                BigDecimal rmTotal = total.subtract(sampleNTC);
                
                SampleReactionMixInfo srInfo = new SampleReactionMixInfo();
                srInfo.setProbeName(probe.getName());
                //sampleName = "Water"
                String sample = I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.H2O");
                srInfo.setSampleTubeName(sample);
                //tube name = probe name
                String tubeNameString = probe.getName();
                srInfo.setTubeName(tubeNameString);

                srInfo.setSampleVolume(sampleNTC.doubleValue());
                
                String reactionMixTubeName = 
            		I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REACTION_MIX", new String[]{I18nHelper.formatInteger(probeIndex)});
                srInfo.setReactionMixTubeName(reactionMixTubeName);
                
                srInfo.setReactionMixVolume(rmTotal.doubleValue());
                srInfo.setTotalVolume(total.doubleValue());
                
                ntcReactionMixList.add(srInfo);
            }
            
            break;
        }
        return ntcReactionMixList.toArray(new SampleReactionMixInfo[0]);
    }

    /**
     * Package-private. At most one layout, listing all the probe's NTC wells under the water
     * sample name and a mix-with-water tube name numbered by probe position.
     */
    SampleReactionMixLayout[] getNTCLayout(ILibraryItem probe) {
    	int probeCount = mProbeUsages.size();
        List<SampleReactionMixLayout> unknowLayoutList = new ArrayList<SampleReactionMixLayout>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            int probeIndex = i + 1;
            
            if(probeUsage.getNTCWells().size() > 0) {
                SampleReactionMixLayout srLayout = new SampleReactionMixLayout();
                srLayout.setProbeName(probe.getName());
                String[] reactionMix = {I18nHelper.formatInteger(probeIndex)};
    			String unknowReactionMixTubeNameString =
    				I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.MIX_WATER", reactionMix);
    			srLayout.setUnknowReactionMixTubeName(unknowReactionMixTubeNameString);
    			srLayout.setWellNameList(probeUsage.getWellNameListForNTC());
                String sample = I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.H2O");
    			srLayout.setSampleName(sample);
    			unknowLayoutList.add(srLayout);
            }
            
            break;
        }
        return unknowLayoutList.toArray(new SampleReactionMixLayout[0]);
    }
    
    /**
     * Package-private. Exactly one layout when the probe has a usage, and none otherwise. It lists
     * every well of the probe under the reaction mix label; the setup pages read element 0
     * directly.
     */
    SampleReactionMixLayout[] getAllWellsLayout(ILibraryItem probe) {
    	int probeCount = mProbeUsages.size();
        List<SampleReactionMixLayout> unknowLayoutList = new ArrayList<SampleReactionMixLayout>();
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            int probeIndex = i + 1;
            
            SampleReactionMixLayout srLayout = new SampleReactionMixLayout();
            srLayout.setProbeName(probe.getName());
            
            String[] reactionMix = {I18nHelper.formatInteger(probeIndex)};
			String unknowReactionMixTubeNameString =
				I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REACTION_MIX", reactionMix);
			srLayout.setUnknowReactionMixTubeName(unknowReactionMixTubeNameString);
			
			srLayout.setWellNameList(probeUsage.getWellNameListForAllWells());
            
            String sample = 
            	I18nHelper.getMessage(PipettingInstruction.class, "PipettingInstruction.REACTION_MIX");
			srLayout.setSampleName(sample);
			
			unknowLayoutList.add(srLayout);
            break;
        }
        return unknowLayoutList.toArray(new SampleReactionMixLayout[0]);
    }
    
    /**
     * Sets mAssayType from the probe and the current chemistry. A detector under TaqMan chemistry
     * maps to standard or custom by detector type, a detector under SYBR Green maps to SYBR, and a
     * marker maps to the genotyping type. Any other combination leaves mAssayType at its previous
     * value, so the result can depend on which probe was composed before.
     */
    private void determineAssayType(ILibraryItem probe) {    
    	if(probe instanceof IDetector){
    		// taqman assay
    	    DetectorType type = ((IDetector) probe).getType();
    		if(com.nortaro.sds.platform.chemistry.Chemistry.TAQMAN.equals(getChemistryType())){
        		if(DetectorType.ABProbe.equals(type)){
        			setAssayType(PipettingInstruction.GEX_TAQMAN_ASSAY);
        		}else if(DetectorType.CustomProbe.equals(type)){
        			setAssayType(PipettingInstruction.GEX_TAQMAN_CUSTOM_ASSAY);
        		}
        	}
        	else if(com.nortaro.sds.platform.chemistry.Chemistry.SYBR_GREEN.equals(getChemistryType())){
        		setAssayType(PipettingInstruction.GEX_SYBR_ASSAY);
        	}
    	}
    	else if (probe instanceof IMarker){
    		setAssayType(PipettingInstruction.GT_TAQMAN_ASSAY);
    	}
    }
    
    /**
     * Package-private. Returns a one-element array holding the composition for the first matching
     * usage. Element 0 is null when the probe has no usage. If mAssayType was set externally to a
     * value outside the four codes, an empty WellCompositionInfo is returned.
     */
    WellCompositionInfo[] getWellCompositionInfo(ILibraryItem probe) {
        WellCompositionInfo[] series = new WellCompositionInfo[1];
        int probeCount = mProbeUsages.size();
        WellCompositionInfo info = null;
        
        for (int i = 0; i < probeCount; i++) {
            ProbeUsage probeUsage = mProbeUsages.get(i);
            
            if (!probeUsage.getProbe().equals(probe)) {
                continue;
            }
            
            // Must run before the dispatch below; it is the only place in this flow that updates
            // mAssayType for the current probe.
            determineAssayType(probe);
            
            info = new WellCompositionInfo();
            if(GEX_TAQMAN_ASSAY == getAssayType() || GT_TAQMAN_ASSAY == getAssayType()){
            	info = getWellCompositionInfoForGexTaqManAssay(probe, probeUsage);
            }
            else if(GEX_TAQMAN_CUSTOM_ASSAY == getAssayType()){
            	info = getWellCompositionInfoForGexTaqManCustomAssay(probe, probeUsage);
            }
            else if(GEX_SYBR_ASSAY == getAssayType()){
            	info = getWellCompositionInfoForGexSYBRAssay(probe, probeUsage);
            }
            series[0] = info;
            break;
        }
        return series;
    }
    
    /**
     * Composition for the two primer/probe mix assays. Each reagent has a per-well volume without
     * waste and with-waste volumes multiplied by the total wells and by each replicate count (NTC,
     * positive control, standard, unknown). With a well volume of 20, UMM 2, mix 20X and 25
     * percent waste: per well UMM 10, mix 1, sample 2, water 7.
     */
    WellCompositionInfo getWellCompositionInfoForGexTaqManAssay(ILibraryItem probe, ProbeUsage probeUsage) {
    	// Determine the UMM Factor
        double ummFactor = 2;
        // primer/probe mix factor, 20X by default
        double ppXFactor = 20;
        
        if (probe instanceof IDetector) {
        	ummFactor = ((IDetector)probe).getUMMFactor();
            ppXFactor =((IDetector)probe).getProbePrimerMixFactor();
        }
        else if (probe instanceof IMarker){
        	// For a marker, its concentration serves as the primer/probe mix factor and its master
        	// concentration as the UMM factor. For any item that is neither a marker nor a
        	// detector, the defaults of 2 and 20 stay.
        	ppXFactor = ((IMarker)probe).getConcentration();
            ummFactor = ((IMarker)probe).getMasterConcentration();
        }
    	
    	int totalWellsUsingProbe = probeUsage.getTotalWells();
    	int ntcReplicate = probeUsage.getNumberOfNTCReplicates();
    	int unknownReplicate = probeUsage.getNumberOfSampleReplicates();
    	int standardReplicate = probeUsage.getNumberOfDilutionPointReplicates();
        int pcReplicate = probeUsage.getNumberOfPCReplicates();
        
        WellCompositionInfo info = new WellCompositionInfo();
        info.setProbeName(probe.getName());
        info.setNoOfWells(totalWellsUsingProbe);
        info.setNtcReplicate(ntcReplicate);
        info.setUnknownReplicate(unknownReplicate);
        info.setStandardReplicate(standardReplicate);
        info.setPcReplicate(pcReplicate);
    	
        BigDecimal zero = new BigDecimal("0"); //$NON-NLS-1$
        
        // Volumes are computed only when the factors pass hasValidWellCompositionValues. That
        // check also guarantees nonzero divisors for the UMM and mix helpers, whose BigDecimal
        // divide would throw on zero.
        if (hasValidWellCompositionValues(ummFactor, ppXFactor)) {
            info.setUmmVol(getUMMVolPerWell(false, ummFactor));
        	info.setUmmTotalVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setUmmNTCVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(ntcReplicate)));
            info.setUmmPCVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(pcReplicate)));
            info.setUmmStdVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(standardReplicate)));
            info.setUmmUnknownVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(unknownReplicate)));
        	
            info.setPpMixVol(getPrimerProbeVolPerWell(false, ppXFactor));
            info.setPpMixTotalVol(getPrimerProbeVolPerWell(true, ppXFactor).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setPpMixNTCVol(getPrimerProbeVolPerWell(true, ppXFactor).multiply(new BigDecimal(ntcReplicate)));
            info.setPpMixPCVol(getPrimerProbeVolPerWell(true, ppXFactor).multiply(new BigDecimal(pcReplicate)));
            info.setPpMixStdVol(getPrimerProbeVolPerWell(true, ppXFactor).multiply(new BigDecimal(standardReplicate)));
            info.setPpMixUnknownVol(getPrimerProbeVolPerWell(true, ppXFactor).multiply(new BigDecimal(unknownReplicate)));
            
            //For taqman assay only have to add primer/probe mix, the vol of taqman, foward, reverse will be set to 0
            info.setTaqManVol(zero);
            info.setTaqManTotalVol(zero);
            info.setTaqManNTCVol(zero);
            info.setTaqManStdVol(zero);
            info.setTaqManUnknownVol(zero);
            info.setTaqManPCVol(zero);
            info.setForwardVol(zero);
            info.setForwardTotalVol(zero);
            info.setForwardNTCVol(zero);
            info.setForwardStdVol(zero);
            info.setForwardUnknownVol(zero);
            info.setForwardPCVol(zero);
            info.setReverseVol(zero);
            info.setReverseTotalVol(zero);
            info.setReverseNTCVol(zero);
            info.setReverseStdVol(zero);
            info.setReverseUnknownVol(zero);
            info.setReversePCVol(zero);
            
            //sample
            info.setSampleVol(getSampleVolPerWell(false));
            info.setSampleTotalVol(getSampleVolPerWell(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setSampleNTCVol(getSampleVolPerWell(true).multiply(new BigDecimal(ntcReplicate)));
            info.setSamplePCVol(getSampleVolPerWell(true).multiply(new BigDecimal(pcReplicate)));
            info.setSampleStdVol(getSampleVolPerWell(true).multiply(new BigDecimal(standardReplicate)));
            info.setSampleUnknownVol(getSampleVolPerWell(true).multiply(new BigDecimal(unknownReplicate)));
            
            // GEX_TAQMAN_ASSAY is passed even for markers. For getAssayMixNeeded both codes select
            // the primer/probe mix volume, and the zero custom parameters are ignored. With-waste
            // water for 20, 2, 20X and 25 percent: 25 − 12.5 − 1.25 − 2.5 = 8.75.
            info.setDh2oVol(getDH2oVolPerWell(false, GEX_TAQMAN_ASSAY, ummFactor, ppXFactor, 0, 0, 0, 0, 0, 0));
            info.setDh2oTotalVol(getDH2oVolPerWell(true, GEX_TAQMAN_ASSAY, ummFactor, ppXFactor, 0, 0, 0, 0, 0, 0).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setDh2oNTCVol(getDH2oVolPerWell(true, GEX_TAQMAN_ASSAY, ummFactor, ppXFactor, 0, 0, 0, 0, 0, 0).multiply(new BigDecimal(ntcReplicate)));
            info.setDh2oPCVol(getDH2oVolPerWell(true, GEX_TAQMAN_ASSAY, ummFactor, ppXFactor, 0, 0, 0, 0, 0, 0).multiply(new BigDecimal(pcReplicate)));
            info.setDh2oStdVol(getDH2oVolPerWell(true, GEX_TAQMAN_ASSAY, ummFactor, ppXFactor, 0, 0, 0, 0, 0, 0).multiply(new BigDecimal(standardReplicate)));
            info.setDh2oUnknownVol(getDH2oVolPerWell(true, GEX_TAQMAN_ASSAY, ummFactor, ppXFactor, 0, 0, 0, 0, 0, 0).multiply(new BigDecimal(unknownReplicate)));
            
            //well
            info.setWellVol(getWellVol(false));
            info.setWellTotalVol(getWellVol(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setWellNTCVol(getWellVol(true).multiply(new BigDecimal(ntcReplicate)));
            info.setWellPCVol(getWellVol(true).multiply(new BigDecimal(pcReplicate)));
            info.setWellStdVol(getWellVol(true).multiply(new BigDecimal(standardReplicate)));
            info.setWellUnknownVol(getWellVol(true).multiply(new BigDecimal(unknownReplicate)));
        }
        else {
            info.setUmmVol(zero);
            info.setUmmTotalVol(zero);
            info.setUmmNTCVol(zero);
            info.setUmmPCVol(zero);
            info.setUmmStdVol(zero);
            info.setUmmUnknownVol(zero);
            
            info.setPpMixVol(zero);
            info.setPpMixTotalVol(zero);
            info.setPpMixNTCVol(zero);
            info.setPpMixPCVol(zero);
            info.setPpMixStdVol(zero);
            info.setPpMixUnknownVol(zero);
            
            info.setTaqManVol(zero);
            info.setTaqManTotalVol(zero);
            info.setTaqManNTCVol(zero);
            info.setTaqManPCVol(zero);
            info.setTaqManStdVol(zero);
            info.setTaqManUnknownVol(zero);
            
            info.setForwardVol(zero);
            info.setForwardTotalVol(zero);
            info.setForwardNTCVol(zero);
            info.setForwardPCVol(zero);
            info.setForwardStdVol(zero);
            info.setForwardUnknownVol(zero);
            
            info.setReverseVol(zero);
            info.setReverseTotalVol(zero);
            info.setReverseNTCVol(zero);
            info.setReversePCVol(zero);
            info.setReverseStdVol(zero);
            info.setReverseUnknownVol(zero);
            
            info.setSampleVol(zero);
            info.setSampleTotalVol(zero);
            info.setSampleNTCVol(zero);
            info.setSamplePCVol(zero);
            info.setSampleStdVol(zero);
            info.setSampleUnknownVol(zero);
            
            info.setDh2oVol(zero);
            info.setDh2oTotalVol(zero);
            info.setDh2oNTCVol(zero);
            info.setDh2oPCVol(zero);
            info.setDh2oStdVol(zero);
            info.setDh2oUnknownVol(zero);
            
            info.setWellVol(zero);
            // Even with invalid factors the well total is still filled (with-waste volume times
            // total wells), while every reagent and the other well figures are zero.
            info.setWellTotalVol(getWellVol(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setWellNTCVol(zero);
            info.setWellPCVol(zero);
            info.setWellStdVol(zero);
            info.setWellUnknownVol(zero);
        }
        
        return info;
    }

    /**
     * Composition for the custom TaqMan assay: UMM plus separate TaqMan probe, forward primer and
     * reverse primer volumes. The primer/probe mix stays zero. Only a detector supplies the six
     * quantity and concentration values; for anything else they stay 0 and the validity check
     * fails, so every volume except the well total is zero.
     */
    WellCompositionInfo getWellCompositionInfoForGexTaqManCustomAssay(ILibraryItem probe, ProbeUsage probeUsage) {
        // Determine the UMM Factor
    	double ummFactor = 2;
        // primer/probe mix factor, 20X by default
        double ppXFactor = 20;
        double taqManProbeFinalQuantity = 0;
        double taqManProbeConcentration = 0;
        double forwardPrimerFinalQuantity = 0;
        double forwardPrimerConcentration = 0;
        double reversePrimerFinalQuantity = 0;
        double reversePrimerConcentration = 0;
        
        if (probe instanceof IDetector) {
            IDetector detector = (IDetector)probe;
            ummFactor = detector.getUMMFactor();
            ppXFactor = detector.getProbePrimerMixFactor();
            taqManProbeFinalQuantity = detector.getTaqmanProbeFinalQuantity();
            taqManProbeConcentration = detector.getTaqmanProbeInitialConcentration();
            forwardPrimerFinalQuantity = detector.getForwardPrimerFinalQuantity();
            forwardPrimerConcentration = detector.getForwardPrimerInitialConcentration();
            reversePrimerFinalQuantity = detector.getReversePrimerFinalQuantity();
            reversePrimerConcentration = detector.getReversePrimerInitialConcentration();
        }
    	
    	int totalWellsUsingProbe = probeUsage.getTotalWells();
    	int ntcReplicate = probeUsage.getNumberOfNTCReplicates();
        int unknownReplicate = probeUsage.getNumberOfSampleReplicates();
        int standardReplicate = probeUsage.getNumberOfDilutionPointReplicates();
        WellCompositionInfo info = new WellCompositionInfo();
        info.setProbeName(probe.getName());
        info.setNoOfWells(totalWellsUsingProbe);
        info.setNtcReplicate(ntcReplicate);
        info.setUnknownReplicate(unknownReplicate);
        info.setStandardReplicate(standardReplicate);
    	
        BigDecimal zero = new BigDecimal("0"); //$NON-NLS-1$
        
        // All six custom values must be positive and the resulting water must not be negative.
        // That keeps every divisor in the per-reagent helpers nonzero before they run.
        if (hasValidWellCompositionValuesForCustomAssay(ummFactor, taqManProbeConcentration, taqManProbeFinalQuantity, forwardPrimerConcentration, forwardPrimerFinalQuantity, reversePrimerConcentration, reversePrimerFinalQuantity)) {
            info.setUmmVol(getUMMVolPerWell(false, ummFactor));
            info.setUmmTotalVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setUmmNTCVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(ntcReplicate)));
            info.setUmmStdVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(standardReplicate)));
            info.setUmmUnknownVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(unknownReplicate)));
                	
            //For Custom Taqman assay only have to add taqman probe mix, primer mix, the primer/probe mix will be set to 0
            info.setPpMixVol(zero);
            info.setPpMixTotalVol(zero);
            info.setPpMixNTCVol(zero);
            info.setPpMixStdVol(zero);
            info.setPpMixUnknownVol(zero);
                	
            //count the waste in
            BigDecimal taqManProbeVolPerWellWWaste = getTaqmanProbeVolPerWell(true, taqManProbeFinalQuantity, taqManProbeConcentration);
            info.setTaqManVol(getTaqmanProbeVolPerWell(false, taqManProbeFinalQuantity, taqManProbeConcentration));
            info.setTaqManTotalVol(taqManProbeVolPerWellWWaste.multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setTaqManNTCVol(taqManProbeVolPerWellWWaste.multiply(new BigDecimal(ntcReplicate)));
            info.setTaqManStdVol(taqManProbeVolPerWellWWaste.multiply(new BigDecimal(standardReplicate)));
            info.setTaqManUnknownVol(taqManProbeVolPerWellWWaste.multiply(new BigDecimal(unknownReplicate)));
            	
            //count the waste in
            BigDecimal forwardPrimerVolPerWellWWaste = getForwardPrimerVolPerWell(true, forwardPrimerFinalQuantity, forwardPrimerConcentration);
            info.setForwardVol(getForwardPrimerVolPerWell(false, forwardPrimerFinalQuantity, forwardPrimerConcentration));
            info.setForwardTotalVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setForwardNTCVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(ntcReplicate)));
            info.setForwardStdVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(standardReplicate)));
            info.setForwardUnknownVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(unknownReplicate)));

            //count the waste in
            BigDecimal reversePrimerVolPerWellWWaste = getReversePrimerVolPerWell(true, reversePrimerFinalQuantity, reversePrimerConcentration);
            info.setReverseVol(getReversePrimerVolPerWell(false, reversePrimerFinalQuantity, reversePrimerConcentration));
            info.setReverseTotalVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setReverseNTCVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(ntcReplicate)));
            info.setReverseStdVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(standardReplicate)));
            info.setReverseUnknownVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(unknownReplicate)));
                
            //sample
            info.setSampleVol(getSampleVolPerWell(false));
            info.setSampleTotalVol(getSampleVolPerWell(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setSampleNTCVol(getSampleVolPerWell(true).multiply(new BigDecimal(ntcReplicate)));
            info.setSampleStdVol(getSampleVolPerWell(true).multiply(new BigDecimal(standardReplicate)));
            info.setSampleUnknownVol(getSampleVolPerWell(true).multiply(new BigDecimal(unknownReplicate)));
                
            // Water takes whatever remains of the well after UMM, the three custom reagents and
            // the sample. ppXFactor is passed but ignored for this assay type.
            info.setDh2oVol(getDH2oVolPerWell(false, GEX_TAQMAN_CUSTOM_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration));
            info.setDh2oTotalVol(getDH2oVolPerWell(true, GEX_TAQMAN_CUSTOM_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setDh2oNTCVol(getDH2oVolPerWell(true, GEX_TAQMAN_CUSTOM_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(ntcReplicate)));
            info.setDh2oStdVol(getDH2oVolPerWell(true, GEX_TAQMAN_CUSTOM_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(standardReplicate)));
            info.setDh2oUnknownVol(getDH2oVolPerWell(true, GEX_TAQMAN_CUSTOM_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(unknownReplicate)));
                
            //well
            info.setWellVol(getWellVol(false));
            info.setWellTotalVol(getWellVol(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setWellNTCVol(getWellVol(true).multiply(new BigDecimal(ntcReplicate)));
            info.setWellStdVol(getWellVol(true).multiply(new BigDecimal(standardReplicate)));
            info.setWellUnknownVol(getWellVol(true).multiply(new BigDecimal(unknownReplicate)));
        }
        else {
            info.setUmmVol(zero);
            info.setUmmTotalVol(zero);
            info.setUmmNTCVol(zero);
            info.setUmmStdVol(zero);
            info.setUmmUnknownVol(zero);
            
            info.setPpMixVol(zero);
            info.setPpMixTotalVol(zero);
            info.setPpMixNTCVol(zero);
            info.setPpMixStdVol(zero);
            info.setPpMixUnknownVol(zero);
            
            info.setTaqManVol(zero);
            info.setTaqManTotalVol(zero);
            info.setTaqManNTCVol(zero);
            info.setTaqManStdVol(zero);
            info.setTaqManUnknownVol(zero);
            
            info.setForwardVol(zero);
            info.setForwardTotalVol(zero);
            info.setForwardNTCVol(zero);
            info.setForwardStdVol(zero);
            info.setForwardUnknownVol(zero);
            
            info.setReverseVol(zero);
            info.setReverseTotalVol(zero);
            info.setReverseNTCVol(zero);
            info.setReverseStdVol(zero);
            info.setReverseUnknownVol(zero);
            
            info.setSampleVol(zero);
            info.setSampleTotalVol(zero);
            info.setSampleNTCVol(zero);
            info.setSampleStdVol(zero);
            info.setSampleUnknownVol(zero);
            
            info.setDh2oVol(zero);
            info.setDh2oTotalVol(zero);
            info.setDh2oNTCVol(zero);
            info.setDh2oStdVol(zero);
            info.setDh2oUnknownVol(zero);
            
            info.setWellVol(zero);
            info.setWellTotalVol(getWellVol(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setWellNTCVol(zero);
            info.setWellStdVol(zero);
            info.setWellUnknownVol(zero);
        }
        
        return info;
    }
    
    /**
     * Composition for the SYBR assay: UMM plus forward and reverse primers, with the primer/probe
     * mix and TaqMan volumes held at zero. The TaqMan quantities are read from the detector but do
     * not affect any volume, because getAssayMixNeeded ignores them for this type. Positive
     * control fields are not set here.
     */
    WellCompositionInfo getWellCompositionInfoForGexSYBRAssay(ILibraryItem probe, ProbeUsage probeUsage) {
        // Determine the UMM Factor
        double ummFactor = 2;
        // primer/probe mix factor, 20X by default
        double ppXFactor = 20;
        //taqman and probe
        double taqManProbeFinalQuantity = 0;
        double taqManProbeConcentration = 0;
        //forward primer
        double forwardPrimerFinalQuantity = 0;
        double forwardPrimerConcentration = 0;
        //reverse primer
        double reversePrimerFinalQuantity = 0;
        double reversePrimerConcentration = 0;
        
        if (probe instanceof IDetector) {
            IDetector detector = (IDetector)probe;
            ummFactor = detector.getUMMFactor();
            ppXFactor = detector.getProbePrimerMixFactor();
            taqManProbeFinalQuantity = detector.getTaqmanProbeFinalQuantity();
            taqManProbeConcentration = detector.getTaqmanProbeInitialConcentration();
            forwardPrimerFinalQuantity = detector.getForwardPrimerFinalQuantity();
            forwardPrimerConcentration = detector.getForwardPrimerInitialConcentration();
            reversePrimerFinalQuantity = detector.getReversePrimerFinalQuantity();
            reversePrimerConcentration = detector.getReversePrimerInitialConcentration();
        }
        
        int totalWellsUsingProbe = probeUsage.getTotalWells();
        int ntcReplicate = probeUsage.getNumberOfNTCReplicates();
        int unknownReplicate = probeUsage.getNumberOfSampleReplicates();
        int standardReplicate = probeUsage.getNumberOfDilutionPointReplicates();
        WellCompositionInfo info = new WellCompositionInfo();
        //probe name
        info.setProbeName(probe.getName());
        //wells
        info.setNoOfWells(totalWellsUsingProbe);
        info.setNtcReplicate(ntcReplicate);
        info.setUnknownReplicate(unknownReplicate);
        info.setStandardReplicate(standardReplicate);
    	
        BigDecimal zero = new BigDecimal("0"); //$NON-NLS-1$
        
        // Unlike the custom check, only the UMM factor and the two primer values are tested; the
        // TaqMan values may be zero.
        if (hasValidWellCompositionValuesForSYBRAssay(ummFactor, forwardPrimerConcentration, forwardPrimerFinalQuantity, reversePrimerConcentration, reversePrimerFinalQuantity)) {
            info.setUmmVol(getUMMVolPerWell(false, ummFactor));
            info.setUmmTotalVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setUmmNTCVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(ntcReplicate)));
            info.setUmmStdVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(standardReplicate)));
            info.setUmmUnknownVol(getUMMVolPerWell(true, ummFactor).multiply(new BigDecimal(unknownReplicate)));
                	
            //For SYBR assay only have to add Primers, the primer/probe mix will be set to 0
            info.setPpMixVol(zero);
            info.setPpMixTotalVol(zero);
            info.setPpMixNTCVol(zero);
            info.setPpMixStdVol(zero);
            info.setPpMixUnknownVol(zero);
            
            //For SYBR assay only have to add Primers, the TaqMan probe mix will be set to 0
            info.setTaqManVol(zero);
            info.setTaqManTotalVol(zero);
            info.setTaqManNTCVol(zero);
            info.setTaqManStdVol(zero);
            info.setTaqManUnknownVol(zero);
                	
            //count the waste in
            BigDecimal forwardPrimerVolPerWellWWaste = getForwardPrimerVolPerWell(true, forwardPrimerFinalQuantity, forwardPrimerConcentration);
            info.setForwardVol(getForwardPrimerVolPerWell(false, forwardPrimerFinalQuantity, forwardPrimerConcentration));
            info.setForwardTotalVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setForwardNTCVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(ntcReplicate)));
            info.setForwardStdVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(standardReplicate)));
            info.setForwardUnknownVol(forwardPrimerVolPerWellWWaste.multiply(new BigDecimal(unknownReplicate)));

            //count the waste in
            BigDecimal reversePrimerVolPerWellWWaste = getReversePrimerVolPerWell(true, reversePrimerFinalQuantity, reversePrimerConcentration);
            info.setReverseVol(getReversePrimerVolPerWell(false, reversePrimerFinalQuantity, reversePrimerConcentration));
            info.setReverseTotalVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setReverseNTCVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(ntcReplicate)));
            info.setReverseStdVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(standardReplicate)));
            info.setReverseUnknownVol(reversePrimerVolPerWellWWaste.multiply(new BigDecimal(unknownReplicate)));
            	
            //sample
            info.setSampleVol(getSampleVolPerWell(false));
            info.setSampleTotalVol(getSampleVolPerWell(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setSampleNTCVol(getSampleVolPerWell(true).multiply(new BigDecimal(ntcReplicate)));
            info.setSampleStdVol(getSampleVolPerWell(true).multiply(new BigDecimal(standardReplicate)));
            info.setSampleUnknownVol(getSampleVolPerWell(true).multiply(new BigDecimal(unknownReplicate)));
            	
            info.setDh2oVol(getDH2oVolPerWell(false, GEX_SYBR_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration));
            info.setDh2oTotalVol(getDH2oVolPerWell(true, GEX_SYBR_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setDh2oNTCVol(getDH2oVolPerWell(true, GEX_SYBR_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(ntcReplicate)));
            info.setDh2oStdVol(getDH2oVolPerWell(true, GEX_SYBR_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(standardReplicate)));
            info.setDh2oUnknownVol(getDH2oVolPerWell(true, GEX_SYBR_ASSAY, ummFactor, ppXFactor, taqManProbeFinalQuantity,taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).multiply(new BigDecimal(unknownReplicate)));
                                        
            //well
            info.setWellVol(getWellVol(false));
            info.setWellTotalVol(getWellVol(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setWellNTCVol(getWellVol(true).multiply(new BigDecimal(ntcReplicate)));
            info.setWellStdVol(getWellVol(true).multiply(new BigDecimal(standardReplicate)));
            info.setWellUnknownVol(getWellVol(true).multiply(new BigDecimal(unknownReplicate)));
        }
        else {
            info.setUmmVol(zero);
            info.setUmmTotalVol(zero);
            info.setUmmNTCVol(zero);
            info.setUmmStdVol(zero);
            info.setUmmUnknownVol(zero);
            
            info.setPpMixVol(zero);
            info.setPpMixTotalVol(zero);
            info.setPpMixNTCVol(zero);
            info.setPpMixStdVol(zero);
            info.setPpMixUnknownVol(zero);
            
            info.setTaqManVol(zero);
            info.setTaqManTotalVol(zero);
            info.setTaqManNTCVol(zero);
            info.setTaqManStdVol(zero);
            info.setTaqManUnknownVol(zero);
            
            info.setForwardVol(zero);
            info.setForwardTotalVol(zero);
            info.setForwardNTCVol(zero);
            info.setForwardStdVol(zero);
            info.setForwardUnknownVol(zero);
            
            info.setReverseVol(zero);
            info.setReverseTotalVol(zero);
            info.setReverseNTCVol(zero);
            info.setReverseStdVol(zero);
            info.setReverseUnknownVol(zero);
            
            info.setSampleVol(zero);
            info.setSampleTotalVol(zero);
            info.setSampleNTCVol(zero);
            info.setSampleStdVol(zero);
            info.setSampleUnknownVol(zero);
            
            info.setDh2oVol(zero);
            info.setDh2oTotalVol(zero);
            info.setDh2oNTCVol(zero);
            info.setDh2oStdVol(zero);
            info.setDh2oUnknownVol(zero);
            
            info.setWellVol(zero);
            info.setWellTotalVol(getWellVol(true).multiply(new BigDecimal(totalWellsUsingProbe)));
            info.setWellNTCVol(zero);
            info.setWellStdVol(zero);
            info.setWellUnknownVol(zero);
        }
        
        return info;
    }
    
    /**
     * Rules for the primer/probe mix assays: both factors at least 2, their sum at least 4.5, and
     * a positive well volume. For example, UMM 2 with mix 20 passes. UMM 2 with mix 2 fails, since
     * 2 + 2 = 4 < 4.5. The rule does not compute water, so it relies on these bounds alone.
     */
    private boolean hasValidWellCompositionValues(double ummFactor, double primerProbeXFactor) {
        return (ummFactor >= 2) && (primerProbeXFactor >= 2) && (ummFactor + primerProbeXFactor >= 4.5) && (mWellVolume > 0.0);
    }
    
    /**
     * Every factor, concentration and final quantity must be positive, and the water per well
     * without waste must be zero or more. compareTo(...) != -1 means at least zero. For example,
     * well volume 20, UMM 2, probe 0.05, each primer 1.0 and sample 2 leave 5.95 of water, which
     * passes. The 0 passed as the mix factor is ignored for this assay type.
     */
    private boolean hasValidWellCompositionValuesForCustomAssay(double ummFactor, double taqManProbeConcentration, double taqManProbeFinalQuantity, double forwardPrimerConcentration, double forwardPrimerFinalQuantity, double reversePrimerConcentration, double reversePrimerFinalQuantity) {
        
        boolean hasValidIndividualValues = ((ummFactor > 0.0) && 
        									(taqManProbeConcentration > 0) && (forwardPrimerConcentration > 0) && (reversePrimerConcentration > 0) &&
        									(taqManProbeFinalQuantity > 0) && (forwardPrimerFinalQuantity > 0) && (reversePrimerFinalQuantity > 0));
        if (hasValidIndividualValues) {
        	return getDH2oVolPerWell(false, GEX_TAQMAN_CUSTOM_ASSAY, ummFactor, 0, taqManProbeFinalQuantity, taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).compareTo(new BigDecimal(0)) != -1;
        }
        return false;
    }
    
    /**
     * Same rule for SYBR with only the two primers. For example, well volume 20, UMM 2, primers
     * 1.0 each and sample 2 leave 20 − 10 − 1 − 1 − 2 = 6, which passes. The zero TaqMan arguments
     * are ignored because getAssayMixNeeded skips them for this type. Protected, so subclasses may
     * override the check.
     */
    protected boolean hasValidWellCompositionValuesForSYBRAssay(double ummFactor, double forwardPrimerConcentration, double forwardPrimerFinalQuantity, 
    		double reversePrimerConcentration, double reversePrimerFinalQuantity) {
    	
        boolean hasValidIndividualValues = ((ummFactor > 0.0) && 
        									(forwardPrimerConcentration > 0) && (reversePrimerConcentration > 0) &&
        									(forwardPrimerFinalQuantity > 0) && (reversePrimerFinalQuantity > 0));
        if (hasValidIndividualValues) {
        	return getDH2oVolPerWell(false, GEX_SYBR_ASSAY, ummFactor, 0, 0, 0, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration).compareTo(new BigDecimal(0)) != -1;
        }
        return false;
    }

    /**
     * Waste percentage as a fraction, rounded to five decimal places.
     */
    private BigDecimal getWasteFactorInBigDecimal() {
    	
    	BigDecimal biggie = new BigDecimal(getWastePercentage());
    
    	// For example, 25 gives 0.25000 and 7 gives 0.07000. The percentage is not range-checked,
    	// so the factor follows whatever integer was set.
    	BigDecimal wasteFactor = biggie.divide(new BigDecimal(100), 5, BigDecimal.ROUND_HALF_UP);
    	
        return wasteFactor;
    }
    
    /**
     * Per-well volume, rounded half up to five decimals. With waste it is scaled by (1 + waste
     * factor) and rounded again. For example, 20 gives 20.00000 without waste and 25.00000 with 25
     * percent waste. BigDecimal.valueOf goes through the double's string form, so 20.0 stays 20.0
     * rather than becoming a long binary expansion.
     */
    private BigDecimal getWellVol(boolean includeWaste) {
    	if(includeWaste){
    		BigDecimal wellVol = BigDecimal.valueOf(mWellVolume);
    		wellVol.setScale(5);
    		wellVol = wellVol.multiply(new BigDecimal(1).add(getWasteFactorInBigDecimal()));
    		wellVol = wellVol.setScale(5, BigDecimal.ROUND_HALF_UP);
    		return wellVol;
    	}
    	BigDecimal wellVol = BigDecimal.valueOf(mWellVolume);
    	wellVol = wellVol.setScale(5, BigDecimal.ROUND_HALF_UP);
    	return wellVol;
    }
    
    /**
     * UMM share = well volume / UMM factor, with five decimals. For example, 20 / 2 = 10, or 25 /
     * 2 = 12.5 with 25 percent waste. In this class it is called only after the caller has checked
     * that the factor is positive.
     */
    private BigDecimal getUMMVolPerWell(boolean includeWaste, double ummFactor) {
        BigDecimal ummVol = getWellVol(includeWaste).divide(new BigDecimal(ummFactor), 5, BigDecimal.ROUND_HALF_UP);
        ummVol = ummVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ummVol;
    }

    /**
     * Primer/probe mix share = well volume / mix factor. For example, 20 / 20 = 1, or 1.25 with 25
     * percent waste. It runs only for the primer/probe mix assays, after
     * hasValidWellCompositionValues has ensured the factor is at least 2.
     */
    private BigDecimal getPrimerProbeVolPerWell(boolean includeWaste, double primerProbeXFactor) {
        BigDecimal ppVol = getWellVol(includeWaste).divide(new BigDecimal(primerProbeXFactor),5, BigDecimal.ROUND_HALF_UP);
        ppVol = ppVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        return ppVol;
    }
    
    /**
     * Sample share = well volume / SAMPLE_FACTOR. For example, 20 gives 2, or 2.5 with waste. It
     * is zero when no sample is needed, which leaves that share to the water calculation.
     */
    private BigDecimal getSampleVolPerWell(boolean includeWaste) {
        BigDecimal sampleVol = new BigDecimal("0"); //$NON-NLS-1$
        if (isNeedSample()) {
            sampleVol = getWellVol(includeWaste).divide(new BigDecimal(SAMPLE_FACTOR), 5, BigDecimal.ROUND_HALF_UP);
            sampleVol = sampleVol.setScale(5, BigDecimal.ROUND_HALF_UP);
        }
        return sampleVol;
    }
    
    /**
     * Water is the well volume minus UMM, assay mix and sample. Each term is rounded to five
     * decimals first, so with and without waste differ only by those roundings. The result can be
     * negative; the custom and SYBR validity checks rely on that sign to reject reagent
     * combinations that overfill the well.
     */
    private BigDecimal getDH2oVolPerWell(boolean includeWaste, int assayType, double ummFactor, double primerProbeXFactor, double taqManProbeFinalQuantity, double taqManProbeConcentration, double forwardPrimerFinalQuantity, double forwardPrimerConcentration, double reversePrimerFinalQuantity, double reversePrimerConcentration) {
    	BigDecimal ummVol = getUMMVolPerWell(includeWaste, ummFactor);
        BigDecimal assayMixVol = getAssayMixNeeded(includeWaste, assayType, primerProbeXFactor, taqManProbeFinalQuantity, taqManProbeConcentration, forwardPrimerFinalQuantity, forwardPrimerConcentration, reversePrimerFinalQuantity, reversePrimerConcentration);
        BigDecimal sampleVol = getSampleVolPerWell(includeWaste);

        return getWellVol(includeWaste).subtract(ummVol).subtract(assayMixVol).subtract(sampleVol);
    }

    /**
     * Assay mix per well by type: the primer/probe mix for codes 1 and 4, probe plus both primers
     * for the custom type, both primers for SYBR, and zero for any other code. Arguments not used
     * by the chosen type are ignored, which is why callers may pass zeros for them.
     */
    private BigDecimal getAssayMixNeeded(boolean includeWaste, int assayType, double primerProbeXFactor, double taqManProbeFinalQuantity, double taqManProbeConcentration, double forwardPrimerFinalQuantity, double forwardPrimerConcentration, double reversePrimerFinalQuantity, double reversePrimerConcentration) {
    	if(assayType == GEX_TAQMAN_ASSAY || assayType == GT_TAQMAN_ASSAY){
    		return getPrimerProbeVolPerWell(includeWaste, primerProbeXFactor);
    	}
    	else if(assayType == GEX_TAQMAN_CUSTOM_ASSAY){
    		BigDecimal tpVol = getTaqmanProbeVolPerWell(includeWaste, taqManProbeFinalQuantity, taqManProbeConcentration);
    		BigDecimal fpVol = getForwardPrimerVolPerWell(includeWaste, forwardPrimerFinalQuantity, forwardPrimerConcentration);
    		BigDecimal rpVol = getReversePrimerVolPerWell(includeWaste, reversePrimerFinalQuantity, reversePrimerConcentration);
    		return tpVol.add(fpVol).add(rpVol);
    	}
    	else if(assayType == GEX_SYBR_ASSAY){
    		BigDecimal fpVol = getForwardPrimerVolPerWell(includeWaste, forwardPrimerFinalQuantity, forwardPrimerConcentration);
    		BigDecimal rpVol = getReversePrimerVolPerWell(includeWaste, reversePrimerFinalQuantity, reversePrimerConcentration);
    		return fpVol.add(rpVol);
    	}
    	
    	return new BigDecimal(0);
    }
    
    /**
     * For example, final quantity 250, concentration 100, well volume 20: 250 × 0.001 × 20 / 100 =
     * 0.05, or 0.0625 with 25 percent waste. The divide rounds to five decimals before waste is
     * applied, and the setScale afterwards rounds the waste product back to five. A zero
     * concentration would make divide throw; the shown callers check for it first.
     */
    protected BigDecimal getTaqmanProbeVolPerWell(boolean includeWaste, double taqManProbeFinalQuantity, double taqManProbeConcentration) {
    	// final quantity * 0.001 * well volume / initial concentration, optionally with waste added
    	BigDecimal tpVol = new BigDecimal(taqManProbeFinalQuantity).multiply(new BigDecimal(0.001)).multiply(new BigDecimal(getWellVolume())).divide(new BigDecimal(taqManProbeConcentration), 5, BigDecimal.ROUND_HALF_UP);
    	if(includeWaste){
    		tpVol = tpVol.multiply(new BigDecimal(1).add(getWasteFactorInBigDecimal()));
    	}
    	tpVol = tpVol.setScale(5, BigDecimal.ROUND_HALF_UP);
    	return tpVol;
	}
    
    protected BigDecimal getForwardPrimerVolPerWell(boolean includeWaste, double forwardPrimerFinalQuantity, double forwardPrimerConcentration) {
    	// Same formula as the TaqMan probe helper. For example, final quantity 900, concentration
    	// 18, well volume 20: 900 × 0.001 × 20 / 18 = 1.00000, or 1.25 with 25 percent waste.
    	BigDecimal fpVol = new BigDecimal(forwardPrimerFinalQuantity).multiply(new BigDecimal(0.001)).multiply(new BigDecimal(getWellVolume())).divide(new BigDecimal(forwardPrimerConcentration), 5, BigDecimal.ROUND_HALF_UP);
    	if(includeWaste){
    		fpVol = fpVol.multiply(new BigDecimal(1).add(getWasteFactorInBigDecimal()));
    	}
    	fpVol = fpVol.setScale(5, BigDecimal.ROUND_HALF_UP);
		return fpVol;
	}

    protected BigDecimal getReversePrimerVolPerWell(boolean includeWaste, double reversePrimerFinalQuantity, double reversePrimerConcentration) {
    	// Same formula as the forward primer. For example, final quantity 300, concentration 10,
    	// well volume 20: 300 × 0.001 × 20 / 10 = 0.6, or 0.75 with 25 percent waste.
    	BigDecimal rpVol = new BigDecimal(reversePrimerFinalQuantity).multiply(new BigDecimal(0.001)).multiply(new BigDecimal(getWellVolume())).divide(new BigDecimal(reversePrimerConcentration), 5, BigDecimal.ROUND_HALF_UP);
    	if(includeWaste){
    		rpVol = rpVol.multiply(new BigDecimal(1).add(getWasteFactorInBigDecimal()));
    	}
    	rpVol = rpVol.setScale(5, BigDecimal.ROUND_HALF_UP);
		return rpVol;
	}

    
    
    /** Getters and Setters */

    public Chemistry getChemistryType() {
        return mChemistryType;
    }

    public void setChemistryType(Chemistry chemistryType) {
        mChemistryType = chemistryType;
    }

    public int getWastePercentage() {
        return mWastePercentage;
    }

    public void setWastePercentage(int wastePercentage) {
        mWastePercentage = wastePercentage;
    }

    public double getCommonSampleConcentration() {
        return mCommonSampleConcentration;
    }

    public void setCommonSampleConcentration(double commonSampleConcentration) {
        mCommonSampleConcentration = commonSampleConcentration;
    }

	public String getMaterialType() {
		return mMaterialType;
	}

	public void setMaterialType(String materialType) {
		mMaterialType = materialType;
	}

	public List<ISample> getUsedSamples() {
		// Built once from getSampleWells and cached. Changing the sample wells later does not
		// rebuild it unless setUsedSamples(null) clears it. The sample wells must be set before
		// the first call, or the loop throws NullPointerException.
		if(mUsedSamples == null) {
			mUsedSamples = new ArrayList<ISample>();
			for(SampleWells sampleWell : getSampleWells()) {
				ISample sample = sampleWell.getSample();
				mUsedSamples.add(sample);
			}
		}
		return mUsedSamples;
	}

	/**
	 * Bypasses the derivation from sample wells. The list must stay index-aligned with
	 * getWellCounts for getUnknownDilutionInfo and getReactionSetupInfo.
	 */
	public void setUsedSamples(List<ISample> usedSamples) {
		this.mUsedSamples = usedSamples;
	}

	public List<Integer> getWellCounts() {
		// Same lazy caching as getUsedSamples, in the same SampleWells order, so position i here
		// is the well count of used sample i.
		if(mWellCounts == null) {
			mWellCounts = new ArrayList<Integer>();
			for(SampleWells sampleWell : getSampleWells()) {
				int count = sampleWell.getWells();
				mWellCounts.add(count);
			}
		}
		return mWellCounts;
	}

	public void setWellCounts(List<Integer> wellCounts) {
		this.mWellCounts = wellCounts;
	}

	public double getWellVolume() {
		return mWellVolume;
	}

	public void setWellVolume(double wellVolume) {
		// Every per-well helper scales this value. It must be positive for the primer/probe mix
		// assays to pass validation; otherwise those compositions are reported as zeros.
		this.mWellVolume = wellVolume;
	}

	public List<ILibraryItem> getProbes() {
		return mProbes;
	}

	public void setProbes(List<ILibraryItem> probes) {
		mProbes = probes;
	}

	public List<ProbeUsage> getProbeUsages() {
		return mProbeUsages;
	}

	public void setProbeUsages(List<ProbeUsage> probeUsages) {
		mProbeUsages = probeUsages;
	}

	public List<SampleWells> getSampleWells() {
		return mSampleWells;
	}

	public void setSampleWells(List<SampleWells> sampleWells) {
		mSampleWells = sampleWells;
	}
	
	public String getExperimentName() {
		return mExperimentName;
	}
	
	public void setExperimentName(String experimentName) {
		this.mExperimentName = experimentName;
	}
	
	public String getOperatorName() {
		return mOperatorName;
	}
	
	public void setOperatorName(String operatorName) {
		this.mOperatorName = operatorName;
	}

	public boolean isNeedSample() {
		return mNeedSample;
	}

	public void setNeedSample(boolean needSample) {
		this.mNeedSample = needSample;
	}

	public void setExperimentType(String experimentType) {
		mExperimentType = experimentType;
	}
	
	public String getExperimentType() {
		return mExperimentType;
	}

	public int getAssayType() {
		return mAssayType;
	}

	public void setAssayType(int assayType) {
		// A value set here lasts only until the next getWellCompositionInfo call, which recomputes
		// it through determineAssayType.
		this.mAssayType = assayType;
	}

	public String getCommonConcentrationUnit() {
		return mCommonConcentrationUnit;
	}

	public void setCommonConcentrationUnit(String commonConcentrationUnit) {
		this.mCommonConcentrationUnit = commonConcentrationUnit;
	}
	
	public boolean hasStandard() {
		// True when any probe usage has at least one dilution point well, the same test
		// getStandardSeries uses to decide which probes get a standard series.
		for(ProbeUsage probeUsage : getProbeUsages()) {
			if(probeUsage.getDilutionPointWells().size() > 0){
				return true;
			}
		}
		return false;
	}
}
