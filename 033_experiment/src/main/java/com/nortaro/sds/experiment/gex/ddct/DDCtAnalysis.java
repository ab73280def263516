/*
 * Runs the ddCt relative-quantitation analysis over individual samples. Each GEx result becomes an
 * algorithm input labelled by sample name and detector name, and the algorithm runs with the
 * configured calibrator and the plate's cycle count. The algorithm's well results then replace the
 * session's results. Each study result's ddCt data is attached to its target wells through a
 * well-number and detector-name key. Wells outside any study result are kept with null ddCt data.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellData;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * prepares the data for the SAAlgorithm for doing the GEx analysis
 */
public class DDCtAnalysis implements IDDCtAnalysis
{
	
	public DDCtAnalysisSession analyze(GExAnalysisSession gexSession, IDDCtAnalysisSettings rqSettings, IPlate plate)
	{
		Map settings = IDDCtAnalysisSettings.Helper.createSASettingsFrom(rqSettings);
		// The cycle count is taken from the first GEx result only, or 0 when the session is empty.
		settings.put("MAX_CYCLE", this.getMaxCycle(gexSession));
		List<IGexValue> wells = createPlateResult(gexSession, plate);
		SAAlgorithm algorithm = SAAlgorithm.newInstance(SASettings.AlgorithmType.DDCT, rqSettings.isMultiplex());
		algorithm.init(settings, wells);
		algorithm.run();

		RelativeQuantitationResults output = algorithm.getOutput();	
		List studyResults = output.getStudyResults();
		
		/*
		 * Build a new session from the well results returned by the algorithm
		 */
		
		List<? extends IGexValue> wellResults = output.getWellResults();
		// The lookup map is built from this rebuilt session, so it reflects the algorithm's well
		// results rather than the original ones.
		gexSession = new GExAnalysisSession(gexSession, wellResults);
		
		/*
		 * Create DDCtAnalysisSession
		 */
		DDCtAnalysisSession ddctSession = createDDCtSession(studyResults, rqSettings, gexSession);
		ddctSession.setSession(output); // keep the algorithm output
		return ddctSession;
	}	
	
	private Object getMaxCycle(GExAnalysisSession session)
	{
		GExResult[] gexResults = (GExResult[]) session.getAnalysisResults();
		return gexResults.length == 0 ? 0 : gexResults[0].getCycleCount();
	}

	protected DDCtAnalysisSession createDDCtSession(List studyResults, IDDCtAnalysisSettings rqSettings, GExAnalysisSession gexSession)
	{
		/*
		 * Prepare lookup results using a key of wellNumber and detectorName
		 */
		Map<WellDetectorKey, GExResult> resultsByWellDetector = createResultsMap(gexSession);
		
		/*
		 * Iterate on Study Results from Session
		 */
		for (int i = 0, size = studyResults.size(); i < size; i++)
		{
			IStudyResult result = (IStudyResult) studyResults.get(i);
			// Unlike the bio-replicate path, the RQ result is taken for the sample calibrator from
			// the settings.
			IRelativeQuantitation rqResult = result.getRQResult(rqSettings.getCalibrator());
			createDDCtResultForReplicate(result, rqResult, resultsByWellDetector);
		}
		DDCtResult[] results = createDDCtResults(resultsByWellDetector);
		DDCtAnalysisSession result = new DDCtAnalysisSession(results);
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
        // Each target well receives the same group-level ddCt data, plus its own DCt and outlier
        // flag. Its map entry is replaced by the DDCtResult.
        for (IGexValue wellResult : coll)
        {            
        	WellDetectorKey key = new WellDetectorKey(wellResult.getWellNumber(), wellResult.getProbeName());
            GExResult gexResult = resultsByWellDetector.get(key);
            DDCtResult ddctResult = new DDCtResult(gexResult, rqData);
            ddctResult.setQuantity(gexResult.getQuantity());
            ddctResult.setStudyResult(result);
            ddctResult.setDCt(getDCtResultForWell(wellResult));
            // Exact equality with 8: a well whose flags hold 8 together with any other value is
            // not marked as an outlier.
            ddctResult.setDeltaCtOutlier(wellResult.getFollowUpAlgoFlags() == 8);
            resultsByWellDetector.put(key, ddctResult);
        }
    }

    protected float getDCtResultForWell(IGexValue wellResult)
    {
        return (float) wellResult.getControlledValue();
    }    

    protected DDCtResult[] createDDCtResults(Map resultsByWellDetector)
    {
        // Values come out in HashMap iteration order, so the order of the returned array is
        // unspecified.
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
            	// data and keeping their quantity.
            	results[i] = new DDCtResult(gexResult, null);
            	results[i].setQuantity(gexResult.getQuantity());
            }
        }
        return results;
    }
    
    private Map<WellDetectorKey, GExResult> createResultsMap(GExAnalysisSession gexSession)
    {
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
     * Map key pairing a well number with a detector name. Equality needs both parts to match, and
     * a null name equals only null.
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
            // Example: detector "A" (hash 65) in well 3 gives 17 * 65 + 3 = 1108.
            result = 17 * result + mWellNumber;
            return result;
        }
    }
    
    protected List<IGexValue> createPlateResult(GExAnalysisSession gexSession, IPlate plate)
    {
        List<IGexValue> list = new ArrayList<IGexValue>();
        GExResult[] gexResults = (GExResult[]) gexSession.getAnalysisResults();
        for (int i = 0; i < gexResults.length; i++)
        {
        	GExResult gexResult = gexResults[i];
            int wellNumber = gexResult.getWellNumber();
            // Omitted wells are only filtered when a plate is given.
            if(plate != null && plate.getWell(wellNumber).isOmitted())
            {
                continue;
            }
            ISample s = gexResult.getSample();
            IDetector d = gexResult.getDetector();
            if (s == null || d == null)
            {
                continue;                
            }
            // Inputs are grouped by sample name here, not by bio group name.
            String sample = s.getName();
            IDetector det = gexResult.getDetector();
            // The Ct is passed as is, with no expressed check and no NaN substitution as in the
            // bio-replicate path.
            GexValue result = new GexValue(sample, det.getName(), "plate", gexResult.getTask(), gexResult.getWellNumber(), gexResult.getCt());
            result.setQuantity(gexResult.getQuantity());
            IWellData wellData = result.getWellData();
            wellData.setRn(gexResult.getRn());
            wellData.setDeltaRn(gexResult.getDeltaRn());
            list.add(result);
        }
        
        return list;
    } 	
	
}
