/*
 * Keeps an experiment's DDCt analysis settings in step with its plate after an edit. The inherited
 * post-update runs first. Then a change to plate samples re-picks the calibrator, a change to
 * detector tasks re-picks the endogenous control, and a change to features does both. The
 * calibrator is the first experiment sample, in experiment order, that is assigned on the plate.
 * The endogenous control comes from the plate's best-candidate estimate. Each path writes the
 * modified settings object back through the analysis protocol's setter.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.sds.experiment.gex.GExExperimentProcessor;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DDCtExperimentProcessor extends GExExperimentProcessor
{	
	// Let super do its post update, then do our DDCT post update
	@Override
	public void postUpdate(final Object toValidate, final String propertyName)
	{
		super.postUpdate(toValidate, propertyName);
		// Property names are compared by reference, so only the IPlate constants themselves match;
		// an equal string from another source falls through with no DDCt update.
		if (propertyName == IPlate.SAMPLE)
		{
			setCalibrator((IExperiment) toValidate);
		}
		else if (propertyName == IPlate.DETECTOR_TASK)
		{
			setEndogenousControl((IExperiment) toValidate);
		}
		else if (propertyName == IPlate.FEATURES)
		{
			setCalibrator((IExperiment) toValidate);
			setEndogenousControl((IExperiment) toValidate);
		}
		
	}
	
	private static boolean areEqual(final Object one, final Object two)
	{
		// Null-safe equality: two nulls count as equal, and a null never equals a non-null value.
		return one == null ? two == null : one.equals(two);
	}
	
	private void setEndogenousControl(final IExperiment exp)
	{
		// Cache old settings
		IDDCtAnalysisSettings settings = exp.getAnalysisProtocol().getDDCtAnalysisSettings();
		String oldCtrlName = settings.getEndogenousControl();
		// An old control that matches no detector assigned on the plate is treated as absent,
		// which forces the replacement below.
		if (!isDetectorAssigned(exp, oldCtrlName))
		{
			// Old control is no longer assigned on the plate
			oldCtrlName = null;
		}
		boolean wasMpx = settings.isMultiplex();
		
		// Get new settings
		IDetector newCtrl = exp.getPlate().estimateBestCandidateForEndogenousControl();
		// Multiplex is chosen only when the configuration check allows multiplex alone.
		boolean newMpx = exp.getPlate().determineAcceptableDDCtMPXConfigurations(newCtrl) == IPlate.DDCT_MPX_ONLY;
		
		// Get names
		String newCtrlName = newCtrl == null ? null : newCtrl.getName();
		// The control is replaced only when the multiplex choice changed or the old control is
		// gone. For example, if the old control is still assigned and multiplex stays false, the
		// settings are left untouched. The new name may be null when the plate offers no
		// candidate.
		if (wasMpx != newMpx || oldCtrlName == null)
		{
			settings.setEndogenousControl(newCtrlName);
			settings.setMultiplex(newMpx);
			exp.getAnalysisProtocol().setDDCtAnalysisSettings(settings);
		}
	}
	
	private static void setCalibrator(final IExperiment exp)
	{
		// Get new settings
		@SuppressWarnings("unchecked")
		List<ISample> samples = exp.getSamples();
		SampleMap map = (SampleMap) exp.getPlate().getFeatureMap(Feature.SAMPLE);
		Collection<ISample> assignedSamples = map.getFeatureValues();
		// Picks the first experiment sample, in getSamples order, that appears among the plate's
		// assigned samples, or null if none is assigned.
		ISample sample = (ISample) getFirstAssigned(samples, assignedSamples);
		String sampleName = sample == null ? null : sample.getName();
		
		// Cache old settings; Update if outdated;
		IDDCtAnalysisSettings settings = exp.getAnalysisProtocol().getDDCtAnalysisSettings();
		// The settings are written back only when the calibrator name actually differs, a change
		// to or from null included.
		if (!areEqual(sampleName, settings.getCalibrator()))
		{
			settings.setCalibrator(sampleName);
			exp.getAnalysisProtocol().setDDCtAnalysisSettings(settings);
		}
	}
	
	private static Collection<IDetector> getAssignedDetectors(final IExperiment exp)
	{
		DetectorTaskMap taskMap = (DetectorTaskMap) exp.getPlate().getFeatureMap(Feature.DETECTOR_TASK);
		// The detectors are copied into a new list so they can be sorted without touching the
		// map's own collection; the sort uses the detectors' natural ordering.
		ArrayList<IDetector> sortedList = new ArrayList<IDetector>(taskMap.getDetectors());
		Collections.sort(sortedList);
		return sortedList;
	}
	
	private static boolean isDetectorAssigned(final IExperiment exp, final String detectorName)
	{
		Collection<IDetector> assignedDetectors = getAssignedDetectors(exp);
		for (IDetector det : assignedDetectors)
		{
			// A null detectorName never matches, because equals(null) is false, so a missing
			// stored control reads as unassigned.
			if (det.getName().equals(detectorName))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static Object getFirstAssigned(final Collection all, final Collection assigned)
	{
		// Walks the collection in its iteration order and returns the first element that the
		// second collection contains; an empty collection or no overlap gives null.
		for (Object oAll : all)
		{
			if (assigned.contains(oAll))
			{
				return oAll;
			}
		}
		return null;
	}
	
	@Override
	protected String getAnalysisPipelineName()
	{
		// Pipeline name used by the inherited processor for DDCt analysis.
		return "ddctAnalysisPipeline";
	}

}
