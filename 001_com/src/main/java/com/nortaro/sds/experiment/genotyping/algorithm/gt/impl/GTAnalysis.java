/*
 * Turns per-marker normalized reporter data into genotype results, one per well and marker. For
 * each marker it takes user-created marker settings or else the protocol defaults. It then marks
 * which wells feed the autocaller and which get a result. Next it either runs the Genotyping
 * autocaller or sets non-zero calls to -1, and then adjusts calls for NTC wells, zero calls and
 * single-cluster markers. Earlier manual calls from the experiment's "GT" session can be kept. The
 * results form a new session, which goes with per-marker cluster counts to the flagging agent
 * before it is returned.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt.impl;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.IGTAnalysis;
import com.nortaro.sds.experiment.genotyping.algorithm.normalization.NormalizedRnData;
import com.nortaro.sds.experiment.genotyping.impl.Genotyping;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GTAnalysis implements IGTAnalysis
{
  private FlaggingAgent     mFlaggingAgent = new FlaggingAgent(IGTAnalysis.class);
  /**
   * Static, so it is shared by every instance: while one analyze call has it set, any other
   * analyze call returns null at once.
   */
  private static boolean    isAnalyzing = false;

  /**
   * Constructor for GTAnalysis.
   */
  public GTAnalysis()
  {
    super();
  }

  public String getName()
  {
    return null;
  }

  public String getVersion()
  {
    return null;
  }

  /**
   * Returns null when the list or experiment is null or another analysis is running; any exception
   * clears the busy flag and is rethrown wrapped in a RuntimeException.
   */
  public GTAnalysisSession analyze(List<NormalizedRnData> list, IExperiment experiment)
  {
    if ((list == null) || (experiment == null) || (isAnalyzing == true))
    {
      return null;
    }
    try
    {
      isAnalyzing = true;
      int numOfMarkers = list.size();
      int numOfWells = 0;
      float[] confidence = null;
      int[] refCall       = null;
      boolean[] isDataUsed = null, isToGenerateResult = null;
      List gtResultList   = new ArrayList();
      NormalizedRnData rnData = null;
      IPlate plate        = experiment.getPlate();
      Genotyping autocaller = new Genotyping();
      IAnalysisProtocol protocol = experiment.getAnalysisProtocol();
      GTAnalysisSession oldSession = (GTAnalysisSession) experiment.getAnalysisSession("GT");
      // When the experiment has no GT session yet, an empty one is used so the previous-call
      // lookups below still have a session to query.
      if (oldSession == null)
      {
        oldSession = new GTAnalysisSession(new GTResult[0]);
      }
      Map <IMarker, Integer> numberOfClustersMap = new HashMap<IMarker, Integer>();
      autocaller.initialize();
      try
      {
      for (int i=0; i<numOfMarkers; i++)
      {
        rnData      = list.get(i);
        numOfWells  = rnData.getNumOfWells();
        isDataUsed = new boolean[numOfWells];
        Arrays.fill(isDataUsed, false);
        isToGenerateResult = new boolean[numOfWells];
        Arrays.fill(isToGenerateResult, false);
        confidence  = new float[numOfWells];
        Arrays.fill(confidence, 0F);
        IMarker marker = list.get(i).getMarker();
        IMarkerSettings settings = protocol.getMarkerSettings(marker.getName());
        // Per-marker settings count only if a user created them; otherwise the protocol defaults
        // apply.
        if ((settings == null) || !settings.isCreatedByUser())
        {
          settings = protocol.getDefaultMarkerSettings();
        }
        boolean isAutocallerEnabled = settings.isAutocallerEnabled();
        boolean isManualCallsKept   = settings.isPreviousManualCallsKept();
        int numCluster = -1;
        // getCall returns the NormalizedRnData's own array, so every later write to refCall
        // changes the input data in place; wells whose call is 0 start with confidence 1.
        refCall       = rnData.getCall();
        for (int m=0; m<refCall.length; m++)
        {
          if (refCall[m] == 0) confidence[m] = 1.0f;
        }
        int n = numOfWells;
        // Omitted wells are kept out of the autocaller, and so are wells lacking this marker,
        // since isOmitted returns true for them. An omitted well still gets a result when the
        // autocaller is on, manual calls are kept and its previous result was manual (method 0).
        for (int k=0; k< n; k++)
        {
          boolean isOmitted = isOmitted(plate, k, marker);
          int existingCall = getExistingCallMethod(oldSession, k, marker);
          isDataUsed[k] = !isOmitted;
          isToGenerateResult[k] = (!isOmitted) || ((isAutocallerEnabled == true) && (isManualCallsKept == true) && (existingCall == 0));
        }
        if (isAutocallerEnabled == true)
        {
          autocaller.setParameterValue("Find NTCs", Boolean.FALSE);          
          autocaller.setParameterValue("two_cluster_calling", settings.isTwoClusterCallingEnabled());
          // The settings' quality value is divided by 100 to form the autocaller's confidence
          // threshold.
          autocaller.setParameterValue("confidence_threshold", new Float(settings.getQualityValue()/100));
          float[] RnX = rnData.getRnX();
          float[] RnY = rnData.getRnY();
          float[] Rref = rnData.getRref();
          double[] numClus = new double[1];
          // The autocaller writes its calls into refCall and confidence in place and puts the
          // cluster count in numClus[0].
          autocaller.analyze(RnX, RnY, Rref, isDataUsed, refCall, confidence, numClus);
          for (int m=0; m<refCall.length; m++)
          {
            // An autocaller call of 20 is stored as -1.
            if (refCall[m] == 20) refCall[m] = -1;
          }
          numCluster = (int) numClus[0];
          numberOfClustersMap.put(rnData.getMarker(), new Integer(numCluster));  
        }
        else
        {
          // Without the autocaller, every non-zero call becomes -1 with confidence 1, and
          // numCluster stays -1, so the single-cluster rule below never applies.
          refCall = rnData.getCall();
          for (int m=0; m<refCall.length; m++)
          {
            if (refCall[m] != 0) 
            {
              confidence[m] = 1.0f;
              refCall[m] = -1;
            }
          }
        }
        for (int j=0; j<numOfWells; j++)
        {
          if (isToGenerateResult[j] == true)
          {
            boolean shouldOverride  = false;
            boolean isAutoCall = false;
            int existingCall = getExistingCallMethod(oldSession, j, marker);
            // Same test as for isToGenerateResult: a kept manual call replaces the computed one
            // with confidence 1 and is recorded as not automatic; with the autocaller off,
            // isAutoCall stays false.
            shouldOverride = (isAutocallerEnabled == true) && (isManualCallsKept == true) && (existingCall == 0);
            if ((isAutocallerEnabled == true) && (shouldOverride == false)) isAutoCall = true;
            else if (shouldOverride == true)
            {
              refCall[j] = getExistingCall(oldSession, j, marker);
              confidence[j] = 1.0f;
            }
            ISample sample = null;
            // A sample is looked up only for indices within the plate's well count; otherwise the
            // result has a null sample.
            if (j < plate.getWellCount())
            {
              sample = (ISample) plate.getWell(j).getFeatureValue(Feature.SAMPLE);  
            }
            // Final call rules in order: an NTC task forces 0, any other zero call becomes -1, and
            // a one-cluster marker turns the remaining calls into -1. For example, a non-NTC well
            // with call 2 under numCluster 1 ends at -1.
            if ("NTC".equals(rnData.getTask(j)))
            {
              refCall[j] = 0;         
            }
            else if ((refCall[j] == 0) && (!"NTC".equals(rnData.getTask(j))))
            {
              refCall[j] = -1;
            }  
            else if ((numCluster == 1))
            {
              refCall[j] = -1;
            }       
            // Results are added marker by marker and, within a marker, in well order.
            GTResult gtResult = new GTResult(j, sample, rnData.getMarker(), rnData.getTask(j), rnData.getRnX(j), rnData.getRnY(j),  rnData.getRref(j), refCall[j], confidence[j], isAutoCall);
            gtResultList.add(gtResult);
          }
        }
      }
      }
      finally
      {
        // Runs in finally so the autocaller is terminated even when analysis of a marker throws.
        autocaller.terminate();
      }
      isAnalyzing = false;
      GTResult[]  gtResults = new GTResult[gtResultList.size()];
      for (int i=0; i<gtResultList.size(); i++)
      {
        gtResults[i] = (GTResult) gtResultList.get(i);
      }
      GTAnalysisSession session = new GTAnalysisSession(gtResults);
      Map map = new HashMap();
      map.put(AnalysisSession.class, session);
      map.put("NumberOfClusters", numberOfClustersMap);
      // The flagging agent receives the new session under AnalysisSession.class and, under
      // "NumberOfClusters", cluster counts only for markers run through the autocaller.
      mFlaggingAgent.execute(experiment, map);
      return session;
    }
    catch(Exception exp)
    {
      isAnalyzing = false;
      throw new RuntimeException(exp);
    }
  }
  /**
   * True when no marker task of the well matches the marker by name; otherwise the well's own
   * omitted flag.
   */
  private boolean isOmitted(IPlate plate, int wellIndex, IMarker marker)
  {
    MarkerTask[] mTask = plate.getWell(wellIndex).getMarkerTasks();
    boolean result = true;
    for (int i=0; i<mTask.length; i++)
    {
      if (mTask[i].getMarker().getName().equals(marker.getName()))
      {
        result = plate.getWell(wellIndex).isOmitted();
        break;
      }
    }
    return result;
  }
  /**
   * Returns 1 for a previous automatic call, 0 for a manual one, and -1 when there is no session
   * or no result for the well and marker.
   */
  private int getExistingCallMethod(GTAnalysisSession session, int wellIndex, IMarker marker)
  {
    int callMethod = -1;
    if (session != null)
    {
      GTResult result = session.getResult(wellIndex, marker);
      if (result != null)
      {
        callMethod = (result.isAutoCall() == true)? 1 : 0;
      }
    }
    return callMethod; 
  }
  /**
   * Returns the call stored for the well and marker in the given session, or -1 when none is
   * found.
   */
  private int getExistingCall(GTAnalysisSession session, int wellIndex, IMarker marker)
  {
    int call = -1;
    if (session != null)
    {
      GTResult result = session.getResult(wellIndex, marker);
      if (result != null)
      {
        call = result.getCall();
      }
    }
    return call;
  }
}
