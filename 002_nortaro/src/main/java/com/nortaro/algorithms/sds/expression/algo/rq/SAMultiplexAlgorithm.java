/*
 * Multiplex relative quantitation, run in fixed stages with an interrupt check between them. run
 * first clears status and allocates the four bit sets, then computes per-well controlled values,
 * then per-container consensus stats, then calibrator-based study results. The well stage pairs
 * each target well with the control-detector well at the same well number within a sample and
 * container. It subtracts the control value when both are expressed and tags the whole group with
 * one expression status, chosen from the bit sets. The study stage treats each sample whose name
 * matches the calibrator pattern as a calibrator and computes delta-delta and RQ results for every
 * sample against it. An interrupt ends with HALTED; a RuntimeException ends with
 * RUNTIME_EXCEPTION, and either is kept in mException.
 */
package com.nortaro.algorithms.sds.expression.algo.rq;

import com.nortaro.algorithms.sds.expression.FlagBits;
import com.nortaro.algorithms.sds.expression.ProgressEvent;
import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.GexValueUtilities;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IConsensus;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.WellIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * Multiplex relative quantitation: each target well is normalized against
 * the control detector in the same well.
 *
 * These constants are never modified, they are used in marking bits of the BitSet objects
 */
public class  SAMultiplexAlgorithm extends SAAlgorithm
{
    private static final String NAME = "SAMultiplexAlgorithm";
    private static final String VERSION = "1.0";

    /**
     * Indices into mBitSet, and also the expression status doMaxCycleRemoval returns; after that
     * method the four sets are disjoint: neither expressed, control only, target only, both.
     */
    private static final int BIT_SET_NO_EXP      = 0;
    private static final int BIT_SET_CTRL        = 1;
    private static final int BIT_SET_TARGET      = 2;
    private static final int BIT_SET_BOTH        = 3;

    /**
     * Sizes both mBitSet and the counts array, so it must match the four indices above.
     */
    private static final int NUMBER_OF_EMPIRICAL_BIT_SETS = 4;

    /**
     * Scratch state shared between doMaxCycleRemoval, which clears and fills it, and
     * calcWellResults2, which reads BIT_SET_BOTH right after.
     */
    private BitSet[] mBitSet;
    //
    ///////////////////////////////////////////////////////////
    //
    // Constructors:
    public SAMultiplexAlgorithm( boolean useGeometricMean )
    {
        super( SAMultiplexAlgorithm.NAME, SAMultiplexAlgorithm.VERSION, useGeometricMean );
    }

    /**
     * Here is the implementation of the superclass
     */
    @Override
    public void run()
    {
        try
        {
            // localInit must come before the well stage because calcWellResults2 reads mBitSet.
            clearStatus();
            localInit();

            yieldForInterrupts();

            // With more than one control, calcWellResultsMultiControl always throws
            // IllegalStateException, which the RuntimeException handler below turns into
            // RUNTIME_EXCEPTION.
            if ( mControls.length > 1 )
                calcWellResultsMultiControl();
            else
                calcWellResults();

            yieldForInterrupts();

            calcContainerResults();

            yieldForInterrupts();

            calcStudyResults();

            // Reached only when all three stages finish without an exception.
            mStatus = COMPLETE;
        }
        catch ( InterruptedException ie )
        {
            mStatus = HALTED;
            mException = ie;
        }
        catch ( RuntimeException re )
        {
            mStatus = RUNTIME_EXCEPTION;
            mException = re;
        }
    }

    /**
     * For each sample, detector and container with replicates, fills the plate consensus with
     * replicate stats, controlled stats and the list of non-omitted well results.
     */
    private void calcContainerResults()
    throws InterruptedException
    {
        for ( String sampleName : mSampleNames )
        {
            yieldForInterrupts();

            for ( String detectorName : mProbeNames )
            {
                for ( String containerName : mPlateNames )
                {
                    List wells = mReplicateMap.getReplicatesWC( detectorName, sampleName, "", containerName );

                    // Combinations with no replicates get no status events and no consensus
                    // update.
                    if ( wells.isEmpty() ) continue;

                    String whereImAt = statusString( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.STATUS_STRING_CONTAINER_RESULTS" ), sampleName, detectorName, containerName );
                    tellListeners( ProgressEvent.WORKING, whereImAt );

                    IWellAssayIdentifier sdc = createWellAssayIdentifier( sampleName, detectorName, containerName );
                    List<? extends IGexValue> wellResults = mOutput.getWellResultsFor( sdc );
                    List<IGexValue> unomittedWells = rejectOmittedWells( wellResults );

                    IConsensus cr = mOutput.getPlateResult( sdc );
                    cr.setStats( calcReplicateStats( unomittedWells ) );
                    cr.setControlledStats( calcWellStats( unomittedWells, 0, true ) );
                    cr.setList( unomittedWells );

                    tellListeners( ProgressEvent.WORKING, whereImAt );
                }
            }
        }
    }

    /**
     * String.matches needs the whole sample name to match the pattern; each matching sample is
     * registered and then used as a calibrator for every probe.
     */
    private void calcStudyResults()
    throws InterruptedException
    {
        String calibratorGREP = getCalibratorGREP();
        for ( String calibratorSample : mSampleNames )
        {
            if ( ! calibratorSample.matches( calibratorGREP ) ) continue;

            yieldForInterrupts();

            addCalibratorName( calibratorSample );

            for ( String probe : mProbeNames )
            {
                IWellAssayIdentifier calibrator = WellAssayIdentifier.wildCard( calibratorSample, probe );
                List<? extends GexValue> calibratorWells = mOutput.getWellResultsFor( calibrator );

                List<IGexValue> unomittedCalibratorWells = rejectOmittedWells( calibratorWells );

                // The size test uses the list before omitted wells are removed, so a probe whose
                // calibrator wells are all omitted still proceeds, with an empty list.
                if ( calibratorWells.size() > 0 )
                {
                    calcStudyResultsForDetector( probe, unomittedCalibratorWells, calibratorSample );
                }
            }
        }
    }

    /**
     * Outlier removal runs once on the calibrator wells, and their mean controlled value becomes
     * the calibrator dCt for every sample, including the calibrator sample itself.
     */
    private void calcStudyResultsForDetector( String detectorName, List<IGexValue> calibratorWells, String calibratorSample )
    {
        doOutlierRemoval( calibratorWells );
        int calibratorES = GexValueUtilities.calcListExpressionFlags( calibratorWells, 0 );
        IStats stats = calcWellStats( calibratorWells, 0, true );

        double calibratorDct = stats.getMean();

        for ( String sampleName : mSampleNames )
        {
            String whereImAt = statusString( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.STATUS_STRING_STUDY_RESULTS" ), sampleName, detectorName, null );
            tellListeners( ProgressEvent.WORKING, whereImAt );

            IAssayIdentifier samDet = new AssayIdentifier( sampleName, detectorName );
            IStudyResult sr = mOutput.getStudyResult( samDet );

            List<? extends GexValue> wells = mOutput.getWellResultsFor( WellAssayIdentifier.wildCard( sampleName, detectorName ) );

            List<IGexValue> unomittedWells = rejectOmittedWells( wells );
            // The calibrator sample's own wells are not run through outlier removal a second time.
            if ( !calibratorSample.equals( sampleName ) )
                doOutlierRemoval( unomittedWells );

            calcStudyResult( calibratorSample, sr, unomittedWells, 0, calibratorWells, calibratorDct, calibratorES );

            tellListeners( ProgressEvent.WORKING, whereImAt );
        }
    }


    /**
     * Combines the test wells' mean controlled value with the calibrator average through
     * takeDelta, then stores the stats, the CV/SD flags, the RQ under the calibrator's name, and
     * both well lists.
     */
    protected void calcStudyResult( String calibratorSample
                                       , IStudyResult inOut
                                       , List<? extends IGexValue> testWells
                                       , int wellFlags
                                       , List<? extends IGexValue> calibratorWells
                                       , double calibratorDCtAvg
                                       , int calibratorES
    )
    {
        GexValueUtilities.calcListExpressionFlags( testWells, 0 );
        IStats iStats = calcWellStats( testWells, 0, true );
        double dCtAvg = iStats.getMean();
        double dDCt = takeDelta( dCtAvg, calibratorDCtAvg );

        inOut.setDeltaCTStats( iStats );
        doCVandSDFlags( iStats, inOut );

        RQResult rqr = calcRQ( dDCt, iStats );
        inOut.setRQResult( calibratorSample, rqr );
        inOut.setCalibratorWells( calibratorWells );
        inOut.setTargetWells( testWells );
    }

    private void calcWellResultsMultiControl()
    throws InterruptedException
    {
        throw new IllegalStateException( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.MULTIPLE_CONTROLS_EXCEPTION" ) );
    }

    /**
     * Control wells are filtered, then sorted once per sample and container, and reused for every
     * target probe.
     */
    private void calcWellResults()
    throws InterruptedException
    {
        Object ctrl = mSettings.get( SASettings.CONTROL_DETECTOR );
        final String ctrldet = (String) ctrl;

        for ( String sampleName : mSampleNames )
        {
            yieldForInterrupts();

            for ( String containerName : mPlateNames )
            {
                List<IGexValue> allCtrls = mReplicateMap.getReplicatesWC( ctrldet, sampleName, "UNKNOWN", containerName );
                List<IGexValue> ctrls = rejectOmittedWells( allCtrls );
                // sorted by well number so targets can be matched by binary search
                Collections.sort( ctrls, WellIdentifier.COMPARATOR_WELLNUMBER );

                for ( String probeName : mProbeNames )
                {
                    // The control detector is never treated as its own target.
                    if ( probeName.equals( ctrldet ) ) continue;

                    String whereImAt = statusString( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.STATUS_STRING_WELL_RESULTS" ), sampleName, probeName, containerName );
                    tellListeners( ProgressEvent.WORKING, whereImAt );

                    List<IGexValue> targets = mReplicateMap.getReplicatesWC( probeName, sampleName, "UNKNOWN", containerName );
                    // Targets lacking a control in the same well are dropped before omitted
                    // targets are removed.
                    List<IGexValue> allValidTargets = removeTargetsWithoutControls( targets, ctrls );

                    List<IGexValue> validTargets = rejectOmittedWells( allValidTargets );

                    if ( validTargets.size() > 0 )
                    {
                        // empty target lists are skipped
                        calcWellResults2( ctrls, validTargets );
                    }

                    tellListeners( ProgressEvent.WORKING, whereImAt );
                }
            }
        }
    }

    /**
     * binarySearch needs ctrls sorted by COMPARATOR_WELLNUMBER, as calcWellResults does; a target
     * is kept when the comparator finds an equal control.
     */
    private List<IGexValue> removeTargetsWithoutControls( List<IGexValue> targets, List<IGexValue> ctrls )
    {
        List<IGexValue> validTargets = new ArrayList<IGexValue>();
        for ( IGexValue target : targets )
        {
            int ctrlIndex = Collections.binarySearch( ctrls, target, WellIdentifier.COMPARATOR_WELLNUMBER );
            if ( ctrlIndex >= 0 )
                validTargets.add( target );
        }
        return validTargets;
    }

    /**
     * Builds a control list parallel to targets so index i pairs them; e.g. target 28.5 and
     * control 20.0, both expressed, give a controlled value of 8.5.
     */
    private void calcWellResults2( List<IGexValue> allCtrls, List<IGexValue> targets )
    {
        calcWellResults2SanityCheck( allCtrls, targets );

        // collect the control of each target's well, in target order
        List<IGexValue> ctrls = new ArrayList<IGexValue>();
        for ( IGexValue target : targets )
        {
            int ctrlIndex = Collections.binarySearch( allCtrls, target, WellIdentifier.COMPARATOR_WELLNUMBER );
            // Called from calcWellResults, this cannot happen, because
            // removeTargetsWithoutControls already kept only matched targets.
            if ( ctrlIndex < 0 )
                throw new IllegalStateException( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.NO_CONTROL", new String[]{target.toString()} ) );
            ctrls.add( allCtrls.get( ctrlIndex ) );
        }

        int expressionStatus = doMaxCycleRemoval( targets, ctrls, mOutlierRemoval );
        // An alias, not a copy: it reflects the bit sets as doMaxCycleRemoval just left them.
        BitSet goodCTs = mBitSet[BIT_SET_BOTH];
        int count = targets.size();

        for ( int i = 0; i < count; i++ )
        {
            final IGexValue wTarget = targets.get( i );
            final IGexValue wCtrl   = ctrls.get  ( i );
              GexValue wt   = updateWellValue( wTarget );
                   updateWellValue( wCtrl );

            if ( goodCTs.get( i ) )
            {
                wt.setControlledValue( wTarget.getValue() - wCtrl.getValue() );
                wt.setControlledQuantity( wTarget.getQuantity() / wCtrl.getQuantity() );
            }
            else
            {
                // When the pair is not both expressed, the well is marked not expressed and its
                // controlled value is NaN.
                wt.setFollowUpAlgoFlags( FlagBits.PA.NOT_EXPRESSED );
                wt.setControlledValue( Float.NaN );
            }
            // Every target in the group gets the same status, derived from the whole group.
            wt.setExpressionFlags( expressionStatus );
        }
    }

    /**
     * Throws when targets outnumber controls, after printing the same message to standard output.
     */
    private void calcWellResults2SanityCheck( List<IGexValue> ctrls, List<IGexValue> targets )
    {
        if ( targets.size() > ctrls.size() )
        {
            System.out.println( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.TARGETS_CONTROL" ) );
            throw new IllegalStateException( I18nHelper.getMessage( SAMultiplexAlgorithm.class, "SAMultiplexAlgorithm.TARGETS_CONTROL" ) );
        }
    }

    /**
     * Sorts each target/control pair into one bit set by which of the two are expressed
     * and returns the resulting expression status.
     */
    private int doMaxCycleRemoval( List<IGexValue> targets, List<IGexValue> controls, boolean doOutlierRemoval )
    {
        // Clearing first prevents bits from a previous group leaking into this one.
        clearBitSets();
        int count = targets.size();

        for ( int i = 0; i < count; i++ )
        {
            if ( targets.get( i ).isExpressed() )
                mBitSet[BIT_SET_TARGET].set( i );
            if ( controls.get( i ).isExpressed() )
                mBitSet[BIT_SET_CTRL].set( i );
        }

        // BOTH becomes TARGET and CTRL intersected; e.g. targets expressed T,T,F,F and controls
        // T,F,T,F give BOTH {0}.
        mBitSet[BIT_SET_BOTH].or( mBitSet[BIT_SET_TARGET] );
        mBitSet[BIT_SET_BOTH].and( mBitSet[BIT_SET_CTRL] );

        // NO_EXP starts as every index and then loses any index where either well is expressed,
        // giving {3} in the example.
        mBitSet[BIT_SET_NO_EXP].set( 0, targets.size() );
        mBitSet[BIT_SET_NO_EXP].andNot( mBitSet[BIT_SET_TARGET] );
        mBitSet[BIT_SET_NO_EXP].andNot( mBitSet[BIT_SET_CTRL] );

        // Removing BOTH leaves control-only {2} and target-only {1}, so the example counts are
        // 1,1,1,1.
        mBitSet[BIT_SET_CTRL].andNot( mBitSet[BIT_SET_BOTH] );
        mBitSet[BIT_SET_TARGET].andNot( mBitSet[BIT_SET_BOTH] );

        int[] counts = new int[NUMBER_OF_EMPIRICAL_BIT_SETS];
        for ( int i = 0; i < NUMBER_OF_EMPIRICAL_BIT_SETS; i++ )
            counts[i] = mBitSet[i].cardinality();

        // With outlier removal, the status is the most populated set; otherwise it follows the
        // fixed priority in nonOutlierExpressionLogic.
        return ( doOutlierRemoval )
                ? outlierExpressionLogic( counts )
                : nonOutlierExpressionLogic( counts );
    }

    /**
     * Any Grubbs outlier index that is not negative is recorded; the low delta Ct check runs
     * whenever mMinDeltaCT is at least -9999, whether or not outlier removal is on.
     */
    protected void doOutlierRemoval( List<IGexValue> wells )
    {
        if ( mOutlierRemoval )
        {
            int grubbed   = GexValueUtilities.checkGrubbs( wells, mMinGrubbs, true );
            if ( grubbed >= 0 )
                addGrubbOutlier( wells.get( grubbed ) );
        }
        if ( mMinDeltaCT >= - 9999 )
            GexValueUtilities.checkLowDeltaCt( wells, mMinDeltaCT );
    }

    /**
     * Only a strictly larger count replaces the current index, so ties keep the lower one; counts
     * 0,2,1,2 give 1 and counts 1,1,1,1 give 0.
     */
    private int outlierExpressionLogic( int[] counts )
    {
        // index of the most populated bit set
        int maxIndex = 0;

        for ( int i = 1, count = counts.length; i < count; i++ )
            if ( counts[i] > counts[maxIndex] )
                maxIndex = i;

        return maxIndex;
    }

    /**
     * Priority is BOTH, then CTRL, then TARGET; NO_EXP is never returned, so a group with nothing
     * expressed also gets BIT_SET_TARGET.
     */
    private int nonOutlierExpressionLogic( int[] counts )
    {
    if ( counts[BIT_SET_BOTH] > 0 )
      return BIT_SET_BOTH;
    else
    if ( counts[BIT_SET_CTRL] > 0 )
      return BIT_SET_CTRL;
    else
      return BIT_SET_TARGET;
    }

    private void clearBitSets()
    {
        for ( int i = 0; i < mBitSet.length; i++ )
            mBitSet[i].clear();
    }

    /**
     * Fresh, empty bit sets are created at the start of each run.
     */
    @Override
    protected void localInit()
    {
        mBitSet = new BitSet[NUMBER_OF_EMPIRICAL_BIT_SETS];
        for ( int i = 0; i < NUMBER_OF_EMPIRICAL_BIT_SETS; i++ )
            mBitSet[i] = new BitSet();
    }
}
