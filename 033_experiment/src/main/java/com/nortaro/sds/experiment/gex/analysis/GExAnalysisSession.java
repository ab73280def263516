/*
 * Holds the gene expression analysis results of one session and indexes them for lookup by well
 * and by detector. indexResults builds two transient maps from the inherited results array:
 * detector to a list of results, and well number to a map from detector name to result. Because
 * those maps are not serialized, they are rebuilt in the constructor, after deserialization in
 * readObject, and after undecorate replaces the results. A second constructor starts from another
 * session's results and writes Ct statistics, DCt and quantity values from a collection of
 * IGexValue objects onto them. The standard-curve map, keyed by detector name, is kept as supplied
 * and is serialized with the session.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.util.ModelUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GExAnalysisSession extends AnalysisSession
{
    public static final String SESSION_TYPE_ID = "GEx";
    private static final GExResult [] EMPTY_RESULT = new GExResult[0];    
    static final long serialVersionUID = 1068394024272985625L;

    /**
     * Both indexes are transient; field initializers do not run on deserialization, which is why
     * readObject rebuilds them.
     */
    private transient HashMap resultsByWell = new HashMap();
    private transient HashMap detectorToResults = new HashMap();

    /**
     * Detector name to IStraightLineFitResult, as read by getStdCurveResult and listed by
     * getStdDetectorList.
     */
    private Map mStdCurveMap = new HashMap();


    public GExAnalysisSession(GExResult[] _gexResults)
    {
        super(_gexResults);
        // Runs after super has stored the results; the cast in indexResults needs mAnalysisResults
        // to be a GExResult array.
        indexResults();
    }

    private void indexResults()
    {
        resultsByWell = new HashMap();
        detectorToResults = new HashMap();
        GExResult[] results = (GExResult[]) mAnalysisResults;
        for (int i = 0; i < results.length; ++i)
        {
            // This index is keyed by detector object, so getResults(IDetector) depends on the
            // detector's equality, while the well index below uses only the detector name.
            ArrayList list = (ArrayList) detectorToResults.get(results[i].getDetector());
            if (list == null)
            {
                list = new ArrayList();
                detectorToResults.put(results[i].getDetector(), list);
            }
            list.add(results[i]);

            Integer wellNum = new Integer(results[i].getWellNumber());
            HashMap map = (HashMap) resultsByWell.get(wellNum);
            if (map == null)
            {
                map = new HashMap();
                resultsByWell.put(wellNum, map);
            }
            // Two results with the same well and detector name leave only the later one in the
            // well index, though both stay in the detector's list.
            map.put(results[i].getDetector().getName(), results[i]);
        }
    }
    
    public GExAnalysisSession(GExAnalysisSession _src, Collection<? extends IGexValue> _gexValues)
    {
        this(extractGExResults(_src));
        
        for(IGexValue val : _gexValues)
        {
            // Each value must match a result by well number and probe name, looked up as a
            // detector name; an unmatched value gives null and the next line throws.
            GExResult gexResult = getResult(val.getWellNumber(), val.getProbeName());
            // Statistics are held as float, so the double values are narrowed here.
            gexResult.setCtAverage((float) val.getValueStats().getMean());
            gexResult.setCtMedian((float) val.getValueStats().getMedian());
            gexResult.setCtStddev((float) val.getValueStats().getSD());
            gexResult.setCtStderr((float) val.getValueStats().getStdError());
            gexResult.setDCt((float) val.getControlledValue());
            gexResult.setQuantity((float) val.getQuantity());
            gexResult.setQuantityAverage((float) val.getQuantityStats().getMean());
            gexResult.setQuantityStddev((float) val.getQuantityStats().getSD());
            gexResult.setQuantityStderr((float) val.getQuantityStats().getStdError());
        }
    }

    private static GExResult[] extractGExResults(GExAnalysisSession _src)
    {
        AnalysisResult[] results = _src.getAnalysisResults();
        GExResult[] gexResults = new GExResult[results.length];
        for(int i=0;i<results.length;i++)
        {
            // Each source result must be a GExResult, or the cast throws ClassCastException.
            gexResults[i] = (GExResult) results[i];
        }
        return gexResults;
    }

    private void readObject(ObjectInputStream _in) throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields, including mStdCurveMap, before the indexes are
        // rebuilt from the restored results.
        _in.defaultReadObject();
        indexResults();
    }

    public void setStdCurveMap(Map _stdCurveMap)
    {
        mStdCurveMap = _stdCurveMap;
    }

    public Map getStdCurveMap()
    {
        return mStdCurveMap;
    }

    public IDetector[] getDetectors()
    {
        // The order follows the HashMap key order and is not fixed.
        IDetector[] detectors = new IDetector[detectorToResults.keySet().size()];
        return (IDetector[]) detectorToResults.keySet().toArray(detectors);
    }

    public GExResult getResult(int _wellNumber, IDetector _detector)
    {
        return getResult(_wellNumber, _detector.getName());
    }

    public GExResult getResult(int _wellNumber, String _detectorName)
    {
        // The int is autoboxed to an Integer key equal to the one stored by indexResults.
        Map map = (Map) resultsByWell.get(_wellNumber);
        return (map != null) ? (GExResult) map.get(_detectorName) : null;
    }

    public GExResult[] getResults(int _wellNumber)
    {
        Map map = (Map) resultsByWell.get(_wellNumber);
        // Results of one well come in the map's value order; an unknown well gives the shared
        // empty array.
        return (map != null) ? (GExResult[]) map.values().toArray(EMPTY_RESULT) : EMPTY_RESULT;
    }

    public GExResult[] getResults(IDetector _detector)
    {
        ArrayList list = ((ArrayList) detectorToResults.get(_detector));
        if (list == null)
            return EMPTY_RESULT;
        return (GExResult[]) list.toArray(EMPTY_RESULT);
    }

    public GExResult[] getResults(String _detectorName)
    {
        // Unlike the other getResults overloads, this returns null, not an empty array, for a null
        // name or a name no detector has.
        GExResult[] retVal = null;

        if (_detectorName != null)
        {
            IDetector[] detectors = getDetectors();
            int i = 0;
            boolean found = false;
            int numOfDetectors = (detectors != null ? detectors.length : 0);
            // Scans the detectors linearly and stops at the first one whose name matches.
            while (!found && (i < numOfDetectors))
            {
                if (_detectorName.equals(detectors[i].getName()))
                {
                    found = true;
                    retVal = getResults(detectors[i]);
                }
                i++;
            }
        }
        return retVal;
    }

    public GExResult[] getResults(IDetector _detector, ISample _sample)
    {
        ArrayList list = ((ArrayList) detectorToResults.get(_detector));
        if (list == null)
            return EMPTY_RESULT;
        ArrayList detSampleList = new ArrayList();
        GExResult result;
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            result = (GExResult) iterator.next();
            // Samples are matched by name, so different sample objects with the same name are
            // treated alike.
            if (result.getSample().getName().equals(_sample.getName()))
                detSampleList.add(result);
        }
        return (GExResult[]) detSampleList.toArray(EMPTY_RESULT);
    }

    public IStraightLineFitResult getStdCurveResult(String _detectorName)
    {
        return (IStraightLineFitResult) mStdCurveMap.get(_detectorName);
    }

    public ArrayList getStdDetectorList()
    {
        // A new list of the keys, so changes to it do not touch mStdCurveMap.
        ArrayList list = new ArrayList();
        Iterator it = mStdCurveMap.keySet().iterator();
        while (it.hasNext())
        {
            String detectorName = (String) it.next();
            list.add(detectorName);
        }
        return list;
    }

    public boolean isMultiplex()
    {
        GExResult[] results = (GExResult[]) mAnalysisResults;
        if (results.length == 0)
        {
            return false;
        }

        // The last array element's well number is the upper bound, and wells 0 through it are
        // checked.
        int lastWell = results[results.length - 1].getWellNumber();

        for (int i = 0; i <= lastWell; ++i)
        {
            // Only a well with exactly one result ends the test; wells with none or with two or
            // more do not. For wells 0 to 2 with two results each the answer is true; if well 1
            // had one, it is false.
            if (getResults(i).length == 1)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces the runtime properties with their design time conterparts.
     * 
     */
    public void undecorate()
    {
        for (int i = 0; i < mAnalysisResults.length; i++)
        {
            GExResult result = (GExResult) mAnalysisResults[i];

            ISample sample = null;
            if (result.getSample() != null)
            {
                // Fresh Sample and Detector objects get the properties of the current ones copied
                // in, and a null sample or detector stays null.
                sample = new Sample();
                ModelUtils.copyProperties(sample, result.getSample());
            }

            IDetector detector = null;
            if (result.getDetector() != null)
            {
                detector = new Detector();
                ModelUtils.copyProperties(detector, result.getDetector());
            }

            // Only well number, sample, Rn, delta Rn, detector, Ct and task go into the new
            // result, built with the seven-argument constructor.
            mAnalysisResults[i] =
                new GExResult(result.getWellNumber(), sample, result.getRn(), result.getDeltaRn(), detector,
                    result.getCt(), result.getTask());
        }
        // The replaced results and new detector objects make the old indexes stale, so they are
        // rebuilt.
        indexResults();
    }

    public String getSessionTypeId()
    {
        return SESSION_TYPE_ID;
    }

}
