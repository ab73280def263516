/*
 * Lets the user pick wells by sample, by detector or by task, and resolves a chosen value to grid
 * coordinates on the experiment's plate. getWellTypes gives the three localized category labels.
 * getChoicesForType lists the options for one category: the experiment's current samples or
 * detectors, or the fixed two-entry task list. getWellsMatching turns a category and a choice into
 * plate coordinates through ExperimentUtils and convert. isPropertyOfInterest narrows property
 * change events to those that touch samples, detectors or the plate's sample and detector-task
 * maps.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.beans.PropertyChangeEvent;

public class MCWellTypeSelectionController extends WellTypeSelectionController
{
	public static final String SAMPLE = I18nHelper.getMessage(I18nHelper.class, "SAMPLE");
	public static final String DETECTOR = I18nHelper.getMessage(I18nHelper.class, "DETECTOR");
	public static final String TASK = I18nHelper.getMessage(I18nHelper.class, "TASK");

	/**
	 * A zero-length array is shared and returned whenever a category has no options.
	 */
	public static final String[] EMPTY_TYPE_ARRAY = new String[0];

	public static final String UNKNOWN_DESCRIPTOR = I18nHelper.getMessage(I18nHelper.class, "UNKNOWN");
	public static final String NTC_DESCRIPTOR = I18nHelper.getMessage(I18nHelper.class, "NEGATIVE_CONTROL");

	/**
	 * This array fixes the order of the task choices, and its elements are the same instances that
	 * getTaskForDescriptor compares against.
	 */
	public static final String[] TASK_DESCRIPTOR_ARRAY = { UNKNOWN_DESCRIPTOR, NTC_DESCRIPTOR };

	public MCWellTypeSelectionController(IExperiment exp, GridSelectionModel choicesModel)
	{
		super(exp, choicesModel);
	}

	protected boolean isPropertyOfInterest(PropertyChangeEvent event)
	{
		String property = event.getPropertyName();
		// Any other property name yields false.
		return IExperiment.DETECTORS.equals(property) || IExperiment.SAMPLES.equals(property)
				|| IPlate.DETECTOR_TASK_MAP.equals(property) || IPlate.SAMPLE_MAP.equals(property);
	}

	protected Object[] getWellTypes()
	{
		return new String[] { SAMPLE, DETECTOR, TASK };
	}

	protected Object[] getChoicesForType(Object type)
	{
		// A null category gives no choices rather than an error.
		if (type == null)
			return EMPTY_TYPE_ARRAY;
		if (SAMPLE.equals(type))
			return getExperiment().getSamples().toArray();
		if (DETECTOR.equals(type))
			return getExperiment().getDetectors().toArray();
		if (TASK.equals(type))
			return TASK_DESCRIPTOR_ARRAY;
		return EMPTY_TYPE_ARRAY;
	}

	protected GridCoordinate[] getWellsMatching(Object type, Object typeChoice)
	{
		if (type == null)
			return EMPTY_COORDINATE_ARRAY;
		// Each branch also needs the choice to be of the kind its category expects. A choice of
		// the wrong kind, such as a String given with SAMPLE, falls through to the empty result.
		if (SAMPLE.equals(type) && typeChoice != null && typeChoice instanceof ISample)
			return convert(ExperimentUtils.getWells((ISample) typeChoice, getExperiment().getPlate()));
		else if (DETECTOR.equals(type) && typeChoice != null && typeChoice instanceof IDetector)
			return convert(ExperimentUtils.getWells((IDetector) typeChoice, getExperiment().getPlate()));
		else if (TASK.equals(type) && typeChoice != null && typeChoice instanceof String)
		{
			String taskType = getTaskForDescriptor((String) typeChoice);
			// A descriptor that maps to no task code also ends in the empty result.
			if (taskType != null)
				return convert(ExperimentUtils.getWells(getExperiment().getPlate(), taskType));
		}
		return EMPTY_COORDINATE_ARRAY;
	}

	// Descriptors come from TASK_DESCRIPTOR_ARRAY, so they are compared by reference
	private String getTaskForDescriptor(String taskDescriptor)
	{
		// UNKNOWN_DESCRIPTOR maps to the plate task code "UNKNOWN" and NTC_DESCRIPTOR to "NTC".
		// Any other reference gives null.
		if (taskDescriptor == UNKNOWN_DESCRIPTOR)
			return "UNKNOWN";
		else if (taskDescriptor == NTC_DESCRIPTOR)
			return "NTC";
		return null;
	}
}
