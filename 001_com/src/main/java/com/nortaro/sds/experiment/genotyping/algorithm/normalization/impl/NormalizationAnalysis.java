/*
 * Computes, for each marker found on the plate, normalized reporter values per well from
 * multicomponent signal data. Without post-read data, or when the plate or analysis protocol is
 * missing, it returns an empty list. Distinct markers, compared by name, are gathered from wells
 * that are not omitted. Each then gets a NormalizedRnData spanning all plate wells: RnX comes from
 * allele 1's reporter dye and RnY from allele 2's. Each is divided by the passive reference dye
 * when that dye is found, and the pre-read value is subtracted when pre-read data is used.
 * Flagging runs before the list is returned.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.normalization.impl;

import com.nortaro.sds.experiment.genotyping.IGenotypingModule;
import com.nortaro.sds.experiment.genotyping.algorithm.normalization.INormalization;
import com.nortaro.sds.experiment.genotyping.algorithm.normalization.NormalizedRnData;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Normalization algorithm which produces Rn values based on given multicomponent data.
 */

public class NormalizationAnalysis implements INormalization
{
  private static final transient Logger LOGGER = Logger.getLogger(NormalizationAnalysis.class);
  private static final String PRE_READ_DATA = "pre read data";
  private static final String POST_READ_DATA = "post read data";
  public  static final String ALGORITHM_NAME = "Normalization";
  
  /**
   * Flagging agent keyed by the INormalization interface.
   */
  private FlaggingAgent         mFlaggingAgent = new FlaggingAgent(INormalization.class);
  /**
   * Reset at the start of each analyze call and set only when pre-read data will be used.
   */
  private boolean mHasPreReadData = false;

  public NormalizationAnalysis()
  {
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
   * To calculate Rn values
   */
  public List analyze(MulticomponentData mcData, IExperiment experiment)
  {
    TCStageFlag[] stageFlags = mcData.getTCStageFlags();
    List<NormalizedRnData> EMPTY_RESULT = new ArrayList<NormalizedRnData>(0);
    // hasPostReadData also logs an error when it returns false.
    if(!hasPostReadData(stageFlags))
    {
      return EMPTY_RESULT;
    }
    mHasPreReadData = false;
    List<NormalizedRnData> list       = new ArrayList<NormalizedRnData>();
    IPlate plate        = experiment.getPlate();
    IAnalysisProtocol protocol = experiment.getAnalysisProtocol();
    boolean isPostReadOnly;
    // Without a plate or protocol the method returns an empty list and runs no flagging.
    if (plate != null && protocol != null)
    {
        // Post-read-only is assumed when there are no normalisation settings.
        isPostReadOnly = true;
        INormalisationSettings settings = protocol.getNormalisationSettings();
        if (settings != null)
        {
            isPostReadOnly = settings.isAnalysingPostReadOnly();
        }
        String sPRDye       = plate.getPassiveReferenceDye();
        float[][][] preDyeData = null;
        // Pre-read data is used only when the thermal-cycling protocol collects at PRE_READ and
        // the data itself carries a PRE_READ flag; otherwise preDyeData stays null and only the
        // post-only branches below are taken.
        if (experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.PRE_READ))
        {
            mHasPreReadData = hasPreReadData(stageFlags);
            if (mHasPreReadData)
            {
                preDyeData = mcData.filter(TCStageFlag.PRE_READ).getSignalData();
            }
        }
        MulticomponentData postData = mcData.filter(TCStageFlag.POST_READ);
        // Signal arrays are indexed by well, then dye, and only reading 0 is used.
        float[][][] postDyeData = postData.getSignalData();
        
        // Markers keep the order in which they first appear across wells, with duplicates by name
        // dropped.
        List <IMarker> markerList = new ArrayList<IMarker>();
        final IWell[] wells = plate.getAllWells();
        for (int i=0; i < wells.length; i++)
        {
          if (wells[i] != null && !wells[i].isOmitted())
          {
            MarkerTaskList mtList = (MarkerTaskList) wells[i].getFeatureValue(Feature.MARKER_TASK);
            if (mtList != null && mtList.size() > 0)
            {
              for (int j=0; j< mtList.size(); j++)
              {
                MarkerTask mTask = mtList.get(j);
                IMarker  marker = mTask.getMarker();
                if (!isMarkerInList(markerList, marker))
                {
                  markerList.add(marker);
                }
              }
            }
          }
        }
        for (int i=0; i< markerList.size(); i++)
        {
          // Sized to all plate wells, so null, omitted or marker-less wells keep zero values, call
          // 10 and a null task; index j is the position in getAllWells.
          NormalizedRnData rnData = new NormalizedRnData(wells.length);
          IMarker marker = markerList.get(i);
          for (int j=0; j< wells.length; j++)
          {
            if (wells[j] != null && !wells[j].isOmitted())
            {
              MarkerTaskList mtList = (MarkerTaskList) wells[j].getFeatureValue(Feature.MARKER_TASK);
              if (mtList != null && mtList.size() > 0)
              {
                for (int k=0; k< mtList.size(); k++)
                {
                  MarkerTask mTask = mtList.get(k);
                  IMarker  mk = mTask.getMarker();
                  if (marker.getName().equals(mk.getName()))
                  {
                    rnData.setMarker(marker);

                    rnData.setTask(j, mTask.getTask());
                    String  rptDye1Name = marker.getAllele1().getReporterDyeName();
                    // A dye index of -1 means the dye was not found for the well, and the value
                    // for that allele then stays 0.
                    int rptIndex  = mcData.getIndexByDye(j, rptDye1Name);
                    int prIndex   = -1;
                    if (sPRDye != null)
                    {
                        prIndex = mcData.getIndexByDye(j, sPRDye);
                    }
                    if (rptIndex != -1)
                    {
                        //Rn
                        if(prIndex!=-1)
                        {                            
                            // Post Only
                            if(!mHasPreReadData || isPostReadOnly)
                            {
                                // For example, a post-read reporter of 2000 over a passive
                                // reference of 1000 gives RnX 2.0; with a pre-read ratio of
                                // 1500/1000 the pre/post branch gives 2.0 - 1.5 = 0.5.
                                rnData.setRnX(j,postDyeData[j][rptIndex][0]/postDyeData[j][prIndex][0]);
                            }
                            //Pre/Post
                            else
                            {
                                rnData.setRnX(j,(postDyeData[j][rptIndex][0]/postDyeData[j][prIndex][0]) - (preDyeData[j][rptIndex][0]/preDyeData[j][prIndex][0]));
                            }
                        }
                        else
                        {
                            // Post Only
                            if(!mHasPreReadData || isPostReadOnly)
                            {
                                // Without a passive reference the raw signal is used, so 2000 post
                                // and 1500 pre give 500 in the pre/post case.
                                rnData.setRnX(j,postDyeData[j][rptIndex][0]);
                            }
                            //Pre/Post
                            else
                            {
                                rnData.setRnX(j,postDyeData[j][rptIndex][0]-preDyeData[j][rptIndex][0]);
                            }
                        }
                    }
                    String rptDye2Name = marker.getAllele2().getReporterDyeName();

                    // rptIndex is reused for allele 2, while prIndex carries over from the allele
                    // 1 step.
                    rptIndex  = mcData.getIndexByDye(j, rptDye2Name);
                    if (rptIndex != -1)
                    {
                      //Rn
                      if(prIndex!=-1)
                      {                          
                        // Post Only
                        if(!mHasPreReadData || isPostReadOnly)
                        {
                            rnData.setRnY(j,postDyeData[j][rptIndex][0]/postDyeData[j][prIndex][0]);
                        }
                        //Pre/Post
                        else
                        {
                            rnData.setRnY(j,(postDyeData[j][rptIndex][0]/postDyeData[j][prIndex][0]) - (preDyeData[j][rptIndex][0]/preDyeData[j][prIndex][0]));
                        }
                        // Rref is set only here, to the post-read passive reference signal; wells
                        // without a found reporter or passive dye for allele 2 keep Rref 0.
                        rnData.setRref(j, postDyeData[j][prIndex][0]);
                      }
                      else
                      {
                        // Post Only
                        if(!mHasPreReadData || isPostReadOnly)
                        {
                            rnData.setRnY(j,postDyeData[j][rptIndex][0]);
                        }
                        //Pre/Post
                        else
                        {
                            rnData.setRnY(j,postDyeData[j][rptIndex][0]-preDyeData[j][rptIndex][0]);
                        }
                      }
                    }    

                    // The initial call depends on the task, and GTAnalysis later reads it through
                    // getCall.
                    if (mTask.getTask().equals("NTC"))
                    {
                        rnData.setCall(j, IGenotypingModule.NTC);
                    }
                    else
                    {
                        rnData.setCall(j, IGenotypingModule.UNDETERMINED);
                    }
                  }
                }
                
              }
            }
          }
          list.add(rnData);
        }
      // Flagging sees only post-read data in post-only mode, and otherwise all the data.
      MulticomponentData toFlag = (isPostReadOnly) ? postData : mcData;
      doFlagging(experiment, toFlag);
      return list;
    }
    return EMPTY_RESULT;
    
  }

  /**
   * Checks whether pre read data exists or not
   * @param stageFlags  Array of Stageflags
   * @return True to indicate existance of Pre Read Data; 
   *         else False
   */
  private boolean hasPreReadData(TCStageFlag[] stageFlags)
  {
    // True on the first non-null PRE_READ flag; null entries are skipped.
    boolean result = false;
    for(TCStageFlag flag : stageFlags)
    {
      if (flag != null)
      {
        if(flag.equals(TCStageFlag.PRE_READ))
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Checks whether post read data exists or not
   * @param stageFlags Array of Stageflags
   * @return True, if Post Read data are available; else False
   */
  private boolean hasPostReadData(TCStageFlag[] stageFlags)
  {
    // True on the first non-null POST_READ flag; null entries are skipped.
    boolean result = false;
    for(TCStageFlag flag : stageFlags)
    {
      if (flag != null)
      {
        if(flag.equals(TCStageFlag.POST_READ))
        {
          result = true;          
          break;
        }
      }
    }
    if(result==false)
    {
        LOGGER.error("Normalization: No Post read data available");
    }
    return result;
  }

    /**
     * Passed to delegate to trigger flagging
     */

    private void doFlagging(IExperiment experiment, MulticomponentData mcData)
    {
        // Generate Endpoint Data
        // Create HashMap in order to store references to different objects passed to execute method.
        Map map = new HashMap();
        // Pass the MCData to the execute method to run flagging.
        MulticomponentData endpointData = mcData.filter(new TCStageFlag[]{TCStageFlag.PRE_READ, TCStageFlag.POST_READ});
        // The endpoint data, filtered to pre- and post-read stages, is passed to the agent under
        // the MulticomponentData.class key.
        map.put(MulticomponentData.class, endpointData);
        mFlaggingAgent.execute(experiment, map);
    }

    private boolean isMarkerInList(List list, IMarker inMarker)
    {
      // Compares by name, so distinct marker objects with the same name count as one.
      boolean ret = false;     
      for (int i=0; i< list.size(); i++)
      {
        IMarker marker = (IMarker) list.get(i);
        if (marker.getName().equals(inMarker.getName()))
        {
          ret = true;
          break;
        }
      }
      return ret;
    }

}
