package com.nortaro.algorithms.sds.rq;

import com.nortaro.algorithms.sds.model.IConsensusCall;
import com.nortaro.algorithms.sds.model.IStudyResult;
import com.nortaro.algorithms.sds.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.IWellResult;
import com.nortaro.algorithms.sds.model.impl.SimpleWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.impl.SimpleWellResult;

import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * The purpose of this class is to provide <ul>
 * <li>the well results, calculated from the target and control wells of each sample and plate
 * <li>the Ct statistics for each plate, sample, detector
 * <li>the study results (RQ) for each sample and detector, relative to the calibrator samples
 * </ul>
 */
@SuppressWarnings("serial")
public class MultiplexAlgorithm extends SecondaryAnalysisAlgorithm
{
    /** CVS revision */
    public static final String CVSheader = "$Header: /projects/aztec/src/java/com.nortaro.sds.platform/src/com/nortaro/sds/platform/algorithms/rq/impl/MultiplexAlgorithm.java,v 1.4 2006/02/14 22:26:25 devuser Exp $";
    private static final String CLASS_NAME = MultiplexAlgorithm.class.getName();
    private final static boolean DEBUG = false;
    private final static boolean CHECK = false;
    /** Minimum acceptable deltaCt value, if any */
    private double mMinDeltaCT;
    /** Minimum grubbs value, if any */
    private double mMinGrubbs;
    /** CT outlier removal to use, if any. */
    private boolean mOutlierRemoval;
    /** The RQ confidence level */
    private float mRQConfidence;
    private java.util.BitSet[] mBitSet;


    /**
     * Set out to run the calculations required to make sense of the CT values gathered
     * in an RQ experiment.
     */
    @Override
	public void run()
    {
    try {
    clearStatus();

    localInit();

    yieldForInterrupts();

    calcWellResults();

    yieldForInterrupts();

    calcContainerResults();

    yieldForInterrupts();

    calcStudyResults();

    mStatus = COMPLETE;

    } // end try

    catch (InterruptedException ie)
    {
    mStatus = HALTED;
    mException = ie;
    }

    catch (RuntimeException re)
    {
    mStatus = RUNTIME_EXCEPTION;
    mException = re;
    }

    } // end run()


    /** Traverse the samples, calculating the container-wide values */
    private void calcContainerResults() throws InterruptedException
    {
      for (String sampleName : mSampleNames)
      {
        // Run each plate that is not ignored
         yieldForInterrupts();
         for (String detectorName : mDetectorNames)
         {
           for (String containerName : mPlateNames)
           {
             // If there are no replicates, then just go on to the next guy
             if (!mReplicateMap.getReplicates(sampleName, detectorName, containerName).isEmpty())
             {
               String whereImAt = statusString("Calculating container results for", sampleName, detectorName, containerName);
               tellListeners(-1, whereImAt);
               IWellAssayIdentifier sdc = SimpleWellAssayIdentifier.wildCard(sampleName, detectorName, containerName);
               List<? extends IWellResult> wells = mOutput.getWellResultsFor(sdc);
               IConsensusCall cr = mOutput.getPlateResult(sdc);
               WattDescriptiveStatistics statsCt = new WattDescriptiveStatistics(WellResultUtilities.listToDoubles(wells, 0, false));
               WattDescriptiveStatistics statsDCt = new WattDescriptiveStatistics(WellResultUtilities.listToDoubles(wells, 0, true));
               cr.setValues(statsCt, statsDCt, wells);
               tellListeners(-1, whereImAt);
             }
           }
         }
      }
   }

    /** Calculates the RQ values for the targets associated to a calibrator... */
    private void calcStudyResults() throws InterruptedException
    {
      // Loop through each sample detector, see if it's a calibrator, saving it if it is.
      String calibratorGREP = getCalibratorGREP();
      for (String calibratorSample : mSampleNames)
      {
        if ( calibratorSample.matches(calibratorGREP))
        {
          yieldForInterrupts();
          addCalibratorName(calibratorSample);
          for (int d = 0; d < mDetectorNames.length; d++)
          {
            IWellAssayIdentifier calibrator = SimpleWellAssayIdentifier.wildCard(calibratorSample, mDetectorNames[d]);
            List<? extends SimpleWellResult> calibratorWells = mOutput.getWellResultsFor(calibrator);
            // just to be safe..
            if (calibratorWells.size() > 0)
              calcStudyResultsForDetector(mDetectorNames[d], calibratorWells, calibratorSample);
          }
        }
      }
   }

    private void calcStudyResultsForDetector(String detectorName, List<? extends SimpleWellResult> calibratorWells, String calibratorSample)
    {
      // Normalize wells and calc dCt mean
      if (mMinDeltaCT >= -9999)
      {
        WellResultUtilities.checkLowDeltaCt(calibratorWells, mMinDeltaCT);
      }
      else
      {
        WellResultUtilities.checkGrubbs(calibratorWells, mMinGrubbs, true);
      }
      int calibratorExpressionStatus = WellResultUtilities.calcListExpressionFlags(calibratorWells, 0);
      WattDescriptiveStatistics calibratorDctStats = new WattDescriptiveStatistics(WellResultUtilities.listToDoubles(calibratorWells, 0, true));

      for (String sampleName : mSampleNames)
         {
         String whereImAt = statusString("Calculating study results for", sampleName, detectorName, null);
         tellListeners(-1, whereImAt);
         IWellAssayIdentifier samDet = SimpleWellAssayIdentifier.wildCard(sampleName, detectorName);
         IStudyResult sr = mOutput.getStudyResult(SimpleWellAssayIdentifier.wildCard(sampleName, detectorName));
         List<? extends SimpleWellResult> wells = mOutput.getWellResultsFor(samDet);
         // If it's not the calibrator, then run the deltaCt checks....
         if (!calibratorSample.equals(sampleName))
         {
           // remove all of the deltaCt values that are too low.
           if (mMinDeltaCT >= -9999)
           {
             WellResultUtilities.checkLowDeltaCt(wells, mMinDeltaCT);
           }
           else
           {
             WellResultUtilities.checkGrubbs(wells, mMinGrubbs, true);
           }
         }
         calcStudyResult(calibratorSample, sr, wells, 0, calibratorWells, calibratorDctStats.getMean(), calibratorExpressionStatus, mRQConfidence);
         tellListeners(-1, whereImAt);
         }
   }

    // Calculates the wellResults for all wells.
   private void calcWellResults() throws InterruptedException
   {
     List<IWellResult> ctrls;
     String ctrldet = (String) mSettings.get("Control");
     // Once for each sample, once for each plate.
     for (String sampleName : mSampleNames)
     {
       // first, check for interrupts
       yieldForInterrupts();
       for (String containerName : mPlateNames)
       {
          ctrls = mReplicateMap.getReplicates(sampleName, ctrldet, containerName);
          // now... loop through the detectors, running everything that isn't the control.
          for (int d = 0; d < mDetectorNames.length; d++)
          {
            String detectorName = mDetectorNames[d];
            if (!detectorName.equals(ctrldet))
            {
              String whereImAt = statusString("Calculating well results for", sampleName, detectorName, containerName);
              tellListeners(-1, whereImAt);
              List<IWellResult> targets = mReplicateMap.getReplicates(sampleName, detectorName, containerName);
              calcWellResults2(ctrls, targets);
              tellListeners(-1, whereImAt);
            }
          }
       }
    }
  }

  private void calcWellResults2(final List<IWellResult> ctrls, final List<IWellResult> targets)
  {
   calcWellResults2SanityCheck(ctrls, targets);

   // sort them
   Collections.sort(targets);
   Collections.sort(ctrls);

   // Clear and calc the clipped/bad ct bitmasks, and store the outcome in expressionStatus
   final int expressionStatus = doMaxCycleRemoval(targets, ctrls, mOutlierRemoval);

   // use the specified bitset
   final java.util.BitSet goodCTs = mBitSet[expressionStatus];
   final int count = targets.size();

   // begin the big loop
   for (int i = 0; i < count; i++)
   {
   final IWellResult wTarget = targets.get(i);
   final IWellResult wCtrl = findWellByID(ctrls, wTarget.getWellNumber());

   // It's possible that the controls are fewer than the targets; targets without
   // a matching control well are skipped.
   if (wCtrl != null)
   {
     SimpleWellResult wr = mOutput.getWellResult(wTarget);
     calcWellResult(wr, wTarget, wCtrl);
     // then do the flags for wells outside the selected bitset
     if (!goodCTs.get(i))
       wr.setFlags(1 << 1);
     // And always then set the expression status
     wr.setExpressionFlags(expressionStatus);
   }
   }
  }

  private void calcWellResults2SanityCheck(final List<IWellResult> ctrls, final List<IWellResult> targets)
  {
   // CHECK: we got the right data?
   final int nTarget = targets.size();
   final int nCtrl = ctrls.size();
   // A different number of wells between the ctrl and target can cause
   // index out of bounds exceptions later on.
   if (targets.size() != nCtrl)
     if (DEBUG) System.err.println("Target:"+nTarget+", ctrl: "+nCtrl);
  }

  /**
  * Build the bitsets of wells by expression: index 0 holds wells where neither target nor control
  * is expressed, index 1 wells where only the control is expressed, index 2 wells where only the
  * target is expressed and index 3 wells where both are expressed.
  * Returns the index of the bitset to use as the expression status.
  */
  private int doMaxCycleRemoval(final List<IWellResult> targets, final List<IWellResult> controls, final boolean doOutlierRemoval)
  {
   // Clear the bitset of all information, and loop through the samples
   clearBitSets();
   final int count = targets.size();
   for (int i = 0; i < count; i++)
   {
     if (isExpressed(targets.get(i).getCt()))
       mBitSet[ 2].set(i);
     if (i < controls.size() && isExpressed(controls.get(i).getCt()))
       mBitSet[ 1].set(i);
   }

   // Make a good target - good ctrl bitset and a bad bitset
   mBitSet[ 3].or( mBitSet[ 2]);
   mBitSet[ 3].and( mBitSet[ 1]);
   mBitSet[ 0].set(0, targets.size());
   mBitSet[ 0].andNot( mBitSet[ 2]);
   mBitSet[ 0].andNot( mBitSet[ 1]);

   // remove the both bits from the control and target good bits
   mBitSet[ 1].andNot( mBitSet[ 3]);
   mBitSet[ 2].andNot( mBitSet[ 3]);

   int[] counts = new int[4];
   for (int i = 0; i < counts.length; i++)
     counts[ i] = mBitSet[ i].cardinality();

   return (doOutlierRemoval ? outlierLogic(counts) : nonOutlierLogic(counts));

  }

  private int outlierLogic(final int[] counts)
  {
   int maxIndex = 0;
   for (int i = 1; i < counts.length; i++)
   if (counts[ i] > counts[ maxIndex])
     maxIndex = i;
   return maxIndex;

  }

  private int nonOutlierLogic(final int[] counts)
  {
   if (counts[ 3] > 0)
   return 3;
   if (counts[ 1] > 0)
   return 1;
   else
   return 2;
  }

  /** Clear the array of bitsets */
  private void clearBitSets()
  {
   for (int i = 0; i < mBitSet.length; i++)
   mBitSet[ i].clear();
  }

  /** Initialize locals at start of this run */
  private void localInit()
  {
   mBitSet = new java.util.BitSet[ 4];
   for (int i = 0; i < 4; i++)
   mBitSet[ i] = new java.util.BitSet();
    // assign local fields based upon settings
    try {
      mMinDeltaCT = getDoubleSetting("Dropout Threshold");
      mMinGrubbs = getDoubleSetting("Grubb Minimum");
    }
    catch (Exception nsee) {
      mMinDeltaCT = -10000;
      mMinGrubbs = 0.25;
    }
    mOutlierRemoval = false;
    mRQConfidence = (float) getDoubleSetting("RQ Confidence");
  }

} // END class MultiplexAlgorithm
