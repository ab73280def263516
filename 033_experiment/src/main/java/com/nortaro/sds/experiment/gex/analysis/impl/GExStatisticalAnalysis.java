/*
 * Computes replicate statistics for a gene-expression analysis session and writes them back to
 * each well's result and to the replicate group. Replicate groups are computed on the experiment
 * first, then each group other than EMPTY_WELL is walked detector by detector, and the detector's
 * task in that group picks the branch. UNKNOWN tasks get Ct and quantity average, stddev and
 * stderr, STANDARD tasks get only the three Ct figures, and any other task leaves results
 * untouched. Results whose Ct equals the cycle count are left out of the statistics but still
 * receive them.
 */
package com.nortaro.sds.experiment.gex.analysis.impl;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.analysis.IGExStatisticalAnalysis;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.SVector;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GExStatisticalAnalysis implements IGExStatisticalAnalysis {
	private static final Logger LOGGER = Logger.getLogger( GExStatisticalAnalysis.class );

	/**
	 * Update the given analysis session with statistical results
	 */
	@Override
	public GExAnalysisSession analyze( GExAnalysisSession session, IExperiment experiment ) {

		// Runs before the groups are read, both for the logged count and for the loop below.
		experiment.computeReplicateGroups();

		LOGGER.info("Starting post Standard Curve processing, number of replicate groups = " + experiment.getReplicateGroups().size());

		List replicateGroups = experiment.getReplicateGroups();

		// for each replicate group...
		for ( int replicateGroupIndex = 0; replicateGroupIndex < replicateGroups.size(); replicateGroupIndex++) {

			IReplicateGroup replicateGroup = (IReplicateGroup) replicateGroups.get(replicateGroupIndex);

			// Groups named EMPTY_WELL get no statistics, and their results and group values are
			// left unchanged.
			if ( !replicateGroup.getGroupName().equals("EMPTY_WELL") ) {

				IDetector detectors[] = replicateGroup.getDetectors();

				// Both lists are reused for every detector of the group and cleared at the start
				// of each pass, so one detector's values never feed into the next detector's
				// statistics.
				List<Float> ctValuesList = new ArrayList<Float>();
				List<Float> quantityValuesList = new ArrayList<Float>();

				for (int detectorIndex = 0; detectorIndex < detectors.length; detectorIndex++) {

					ctValuesList.clear();
					quantityValuesList.clear();

					// get the detector and task type
					IDetector detector = detectors[detectorIndex];
					// The task is looked up per detector, so one group can be UNKNOWN for one
					// detector and STANDARD for another.
					String detectorTask = replicateGroup.getDetectorTask(detector);

					// get the wells that are part of the replicate group
					List wells = replicateGroup.getWells();

					// if the task type is UNKNOWN (replicates)...
					if ( "UNKNOWN".equals(detectorTask) ) {

						for ( int wellIndex = 0; wellIndex < wells.size(); wellIndex++ ) {

							IWell well = (IWell) wells.get(wellIndex);

							GExResult result = session.getResult( well.getIndex(), detector );

							// does not include undetermined results
							if ( result.getCt() != result.getCycleCount() ) {
								ctValuesList.add( Float.valueOf(result.getCt()) );
								quantityValuesList.add( Float.valueOf(result.getQuantity()) );
							}
						}

						float[] ctValues = ArrayUtils.toFloatArray( ctValuesList );
						float[] quantityValues = ArrayUtils.toFloatArray( quantityValuesList );

						// False when the group has no wells or every well is undetermined; then
						// all six statistics become NaN and SVector is never called on an empty
						// array.
						boolean hasNonUndeterminedResultsFlag = ctValues.length > 0;

						// defaults to Float.NaN which represents "N/A"
						float ctAverage = hasNonUndeterminedResultsFlag ? SVector.avg( ctValues ) : Float.NaN;
						float ctStddev = hasNonUndeterminedResultsFlag ? SVector.stddev( ctValues ) : Float.NaN;
						// The standard error is derived from the stddev just computed and the
						// number of included values, not from the full well count.
						float ctStderr = hasNonUndeterminedResultsFlag ? (float) SVector.stderr(ctStddev, ctValues.length) : Float.NaN;

						float quantityAverage = hasNonUndeterminedResultsFlag ? SVector.avg( quantityValues ) : Float.NaN;
						float quantityStddev = hasNonUndeterminedResultsFlag ? SVector.stddev( quantityValues ) : Float.NaN;
						float quantityStderr = hasNonUndeterminedResultsFlag ? (float) SVector.stderr(quantityStddev, quantityValues.length) : Float.NaN;

						// update the results in the analysis session for each well
						for ( int wellIndex = 0; wellIndex < wells.size(); wellIndex++ ) {

							IWell well = (IWell) wells.get(wellIndex);

							GExResult result = session.getResult( well.getIndex(), detector );

							result.setCtAverage( ctAverage );
							result.setCtStddev( ctStddev );
							result.setCtStderr( ctStderr );

							result.setQuantityAverage( quantityAverage );
							result.setQuantityStddev( quantityStddev );
							result.setQuantityStderr( quantityStderr );
						}

						// The same six values are also stored on the replicate group under fixed
						// keys, boxed as Float, NaN included.
						replicateGroup.setValueForDetector( detector, "Ct Average", new Float(ctAverage) );
						replicateGroup.setValueForDetector( detector, "Ct Stddev", new Float(ctStddev) );
						replicateGroup.setValueForDetector( detector, "Ct Stderr", new Float(ctStderr) );

						replicateGroup.setValueForDetector( detector, "Quantity Average", new Float(quantityAverage) );
						replicateGroup.setValueForDetector( detector, "Quantity Stddev", new Float(quantityStddev) );
						replicateGroup.setValueForDetector( detector, "Quantity Stderr", new Float(quantityStderr) );

					} else if ( "STANDARD".equals(detectorTask) ) {

						float[] ctValues = new float[ wells.size() ];

						for ( int wellIndex = 0; wellIndex < wells.size(); wellIndex++ ) {

							IWell well = (IWell) wells.get(wellIndex);

							GExResult result = session.getResult( well.getIndex(), detector );

							ctValues[wellIndex] = result.getCt();

							// does not include undetermined results
							if ( result.getCt() != result.getCycleCount() ) {
								ctValuesList.add( Float.valueOf( result.getCt() ) );
							}							
						}

						float[] nonUndeterminedCtValues = ArrayUtils.toFloatArray( ctValuesList );
						boolean hasNonUndeterminedResultsFlag = nonUndeterminedCtValues.length > 0;

						// defaults to Float.NaN which represents "N/A"
						float ctAverage = hasNonUndeterminedResultsFlag ? SVector.avg( nonUndeterminedCtValues ) : Float.NaN;
						float ctStddev = hasNonUndeterminedResultsFlag ? SVector.stddev( nonUndeterminedCtValues ) : Float.NaN;
						float ctStderr = hasNonUndeterminedResultsFlag ? (float) SVector.stderr(ctStddev, nonUndeterminedCtValues.length) : Float.NaN;

						// update the results in the analysis session for each well
						for ( int wellIndex = 0; wellIndex < wells.size(); wellIndex++ ) {

							IWell well = (IWell) wells.get(wellIndex);

							GExResult result = session.getResult( well.getIndex(), detector );

							result.setCtAverage( ctAverage );
							result.setCtStddev( ctStddev );
							result.setCtStderr( ctStderr );
						}

						// Only the three Ct keys are set on the group for STANDARD detectors.
						replicateGroup.setValueForDetector( detector, "Ct Average", new Float(ctAverage) );
						replicateGroup.setValueForDetector( detector, "Ct Stddev", new Float(ctStddev) );
						replicateGroup.setValueForDetector( detector, "Ct Stderr", new Float(ctStderr) );
					}
				}

			}
		}

		// The same session instance is returned, updated in place.
		return session;
	}
}
