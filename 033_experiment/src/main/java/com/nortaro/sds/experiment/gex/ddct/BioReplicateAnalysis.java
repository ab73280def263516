/*
 * Prepares relative-quantitation results grouped by biological group. analyze turns the
 * gene-expression session results into algorithm inputs labelled by each sample's bio group name,
 * then runs the ddCt algorithm against the bio group calibrator. It maps each study result back
 * onto its wells through a key made of well number and detector name. The results are wrapped in a
 * BioReplicateAnalysisSession. The mplate field is set by analyze and read later by getWellNumber,
 * so the fallback well lookup only works during or after an analyze call.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BioReplicateAnalysis implements IDDCtAnalysis
{
	/**
	 * Holds the plate from the most recent analyze call; getWellNumber reads it when a study
	 * result carries no target wells.
	 */
	IPlate mplate = null;

	public BioReplicateAnalysisSession analyze(GExAnalysisSession gexSession, IDDCtAnalysisSettings rqSettings, IPlate plate)
	{
		Map settings = IDDCtAnalysisSettings.Helper.createSASettingsFrom(rqSettings);
		String biogroupCalibrator = rqSettings.getBiogroupCalibrator();
		// Whatever the helper stored under the calibrator key is replaced by the bio group
		// calibrator, so ddCt is computed relative to a biological group.
		settings.put(SASettings.CALIBRATOR_SAMPLE, biogroupCalibrator);
		// Must be set before createDDCtSession runs, because its fallback path reaches the plate
		// through getWellNumber.
		this.mplate = plate;
		List<IGexValue> wells = createPlateResult(gexSession, plate);
		SAAlgorithm algorithm = SAAlgorithm.newInstance(SASettings.AlgorithmType.DDCT, rqSettings.isMultiplex());
		algorithm.init(settings, wells);
		algorithm.run();
		RelativeQuantitationResults output = algorithm.getOutput();	
		List studyResults = output.getStudyResults();
		
		// The original session is passed unchanged, so the lookup map holds the pre-algorithm GEx
		// results.
		BioReplicateAnalysisSession ddctSession = createDDCtSession(studyResults, rqSettings, gexSession);
		ddctSession.setSession(output);
		return ddctSession;
	}	
	
	protected BioReplicateAnalysisSession createDDCtSession(List studyResults, IDDCtAnalysisSettings rqSettings, GExAnalysisSession gexSession)
	{
		Map<WellDetectorKey, GExResult> resultsByWellDetector = createResultsMap(gexSession);
		for (int i = 0, size = studyResults.size(); i < size; i++)
		{
			IStudyResult result = (IStudyResult) studyResults.get(i);
			// The RQ result is fetched with the same bio group calibrator that was handed to the
			// algorithm.
			IRelativeQuantitation rqResult = result.getRQResult(rqSettings.getBiogroupCalibrator());
			createDDCtResultForReplicate(result, rqResult, resultsByWellDetector);
		}
		DDCtResult[] results = createDDCtResults(resultsByWellDetector);
		BioReplicateAnalysisSession result = new BioReplicateAnalysisSession(results);
		return result;
	}
	
    protected void createDDCtResultForReplicate(IStudyResult result, IRelativeQuantitation rqResult, Map<WellDetectorKey, GExResult> resultsByWellDetector)
    {
    	// When either argument is null, a message is printed and execution goes on to the lines
    	// below.
    	if(result == null || rqResult == null)
    		System.out.println("nulls");
        DDCtData rqData = new DDCtData(
        		(float) result.getDeltaCTStats().getMean(), 
                (float) result.getDeltaCTStats().getSD(), 
                (float) result.getDeltaCTStats().getStdError(), 
                (float) rqResult.getDDCt(),
                (float) 0,
                (float) rqResult.getRQ(), 
                (float) rqResult.getRQMin(), 
                (float) rqResult.getRQMax());
        Collection<? extends IGexValue> coll = result.getTargetWells();
        if(coll.isEmpty()) // no target wells: look the wells up on the plate by bio group and detector
        {
        	// Uses the study result's sample name as a bio group name and its probe name as the
        	// detector name, matching how createPlateResult labelled the inputs.
        	List<Integer> list = getWellNumber(result.getSampleName(), result.getProbeName());
        	for(int i =0; i < list.size(); i++)
        	{
	        	WellDetectorKey key = new WellDetectorKey(list.get(i), result.getProbeName());
	            GExResult gexResult = resultsByWellDetector.get(key);
	            // Only wells that already have a GEx result with a sample are replaced. This path
	            // sets no quantity, DCt or outlier flag, and every matched well shares the same
	            // group-level data.
	            if(gexResult != null && gexResult.getSample() != null)
	            {
		            DDCtResult ddctResult = new DDCtResult(gexResult, rqData);
		            ddctResult.setCtAverage((float) result.getCTMean());
		            ddctResult.setStudyResult(result);
		            resultsByWellDetector.put(key, ddctResult);
	            }
        	}
        }
        else
        {
	        for (IGexValue wellResult : coll)
            {            
	        	// The probe name must equal the detector name used as the key in createResultsMap,
	        	// or the lookup misses.
	        	WellDetectorKey key = new WellDetectorKey(wellResult.getWellNumber(), wellResult.getProbeName());
	            GExResult gexResult = resultsByWellDetector.get(key);
	            DDCtResult ddctResult = new DDCtResult(gexResult, rqData);
	            ddctResult.setCtAverage((float) result.getCTMean());
	            ddctResult.setQuantity(gexResult.getQuantity());
	            ddctResult.setStudyResult(result);
	            ddctResult.setDCt(getDCtResultForWell(wellResult));
	            // Exact equality with 8: a well whose flags hold 8 together with any other value
	            // is not marked as an outlier.
	            ddctResult.setDeltaCtOutlier(wellResult.getFollowUpAlgoFlags() == 8);
	            resultsByWellDetector.put(key, ddctResult);
            }
        }
    }

    /**
     * Returns the well's controlled value from the algorithm, narrowed to float, as the well's
     * DCt.
     */
    protected float getDCtResultForWell(IGexValue wellResult)
    {
        return (float) wellResult.getControlledValue();
    }    

    /**
     * The map's values come out in HashMap iteration order, so the order of the returned array is
     * unspecified. Its length equals the number of map entries.
     */
    protected DDCtResult[] createDDCtResults(Map resultsByWellDetector)
    {
        Collection coll = resultsByWellDetector.values();
        Iterator iterator = coll.iterator();
        DDCtResult[] results = new DDCtResult[coll.size()];
        for (int i = 0; i < results.length; i++)
        {
            GExResult gexResult = (GExResult) iterator.next();
            if(gexResult instanceof DDCtResult)
            {
                results[i] = (DDCtResult) gexResult;
            }
            else
            {
            	// Wells that no study result touched are still reported, wrapped with null ddCt
            	// data, with their quantity copied over.
            	results[i] = new DDCtResult(gexResult, null);
            	results[i].setQuantity(gexResult.getQuantity());
            }
        }
        return results;
    }
    
    private Map<WellDetectorKey, GExResult> createResultsMap(GExAnalysisSession gexSession)
    {
    	// Builds one entry per GEx result, keyed by well number and detector name.
    	GExResult[] results = (GExResult[]) gexSession.getAnalysisResults();
    	Map<WellDetectorKey, GExResult> map = new HashMap<WellDetectorKey, GExResult>(results.length);
    	for(int i = 0; i < results.length; i++)
    	{
    		WellDetectorKey key = new WellDetectorKey(results[i].getWellNumber(), results[i].getDetector().getName());
    		// If two results share a well and detector, the later one replaces the earlier.
    		map.put(key, results[i]);
    	}
    	return map;
    }
    
    /**
     * Map key that pairs a well number with a detector name. Two keys are equal when both parts
     * match, and a null name only matches null.
     */
    static class WellDetectorKey
    {
        private String mDetectorName;
        private int mWellNumber;


        public WellDetectorKey(int wellNumber, String detectorName)
        {
            this.mDetectorName = detectorName;
            this.mWellNumber = wellNumber;
        }


        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof WellDetectorKey))
            {
                return false;
            }
            WellDetectorKey other = (WellDetectorKey) o;
            return (mDetectorName == null ? other.mDetectorName == null
                            : mDetectorName.equals(other.mDetectorName))
                    && mWellNumber == other.mWellNumber;
        }


        public int hashCode()
        {
            int result = 0;
            result = mDetectorName == null ? 0 : mDetectorName.hashCode();
            // Example: detector "A" (hash 65) in well 3 gives 17 * 65 + 3 = 1108. A null name
            // contributes 0.
            result = 17 * result + mWellNumber;
            return result;
        }
    }   
    
    /**
     * Lists the indices of plate wells whose sample bio group equals bioName and that carry a
     * detector named detName. It returns an empty list when none match.
     */
    protected List<Integer> getWellNumber(String bioName, String detName)
    {
    	IWell[] wells = this.mplate.getAllWells(); 
        ArrayList<Integer> list = new ArrayList<Integer>();
        
        for (int i =0; i < wells.length; i++)
        {
        	// Wells without a sample or bio group name are skipped rather than compared.
        	if(wells[i].getSample() != null && wells[i].getSample().getBioGroupName() != null && wells[i].getSample().getBioGroupName().equals(bioName) )
        	{
        		IDetector[] dets = wells[i].getDetectors();
        		for (int k = 0; k < dets.length; k++)
        				if(dets[k].getName().equals(detName))
        					list.add(new Integer(wells[i].getIndex()));
        	}
        }
       return list;
    }
    
    /**
     * Converts each usable GEx result into a GexValue labelled by bio group name and detector
     * name, with the fixed plate label "plate".
     */
    protected List<IGexValue> createPlateResult(GExAnalysisSession gexSession, IPlate plate)
    {
        List<IGexValue> list = new ArrayList<IGexValue>();
        GExResult[] gexResults = (GExResult[]) gexSession.getAnalysisResults();
        for (int i = 0; i < gexResults.length; i++)
        {
        	GExResult gexResult = gexResults[i];
        	// Omitted wells are only filtered when a plate is given.
        	if(plate != null && plate.getWell(gexResult.getWellNumber()).isOmitted())
                continue;
            ISample s = gexResult.getSample();
            IDetector d = gexResult.getDetector();
            if (s == null || d == null)
            {
                continue;                
            }
            
            String sample = s.getBioGroupName();
            // Results with a null or empty bio group name are dropped, so they never reach the
            // algorithm.
            if((sample==null)||(sample.length()==0))
            	continue;
            IDetector det = gexResult.getDetector();
            // Wells that are not expressed get NaN as their Ct, which marks the value as
            // undetermined for the algorithm.
            GexValue result = new GexValue(sample, det.getName(), "plate", gexResult.getTask(), gexResult.getWellNumber(), gexResult.isExpressed() ? gexResult.getCt() : Double.NaN);
            result.getWellData().setRn(gexResult.getRn());
            result.getWellData().setDeltaRn(gexResult.getDeltaRn());
            result.setQuantity(gexResult.getQuantity());
            list.add(result);
        }
        
        return list;
    } 	
	
}
