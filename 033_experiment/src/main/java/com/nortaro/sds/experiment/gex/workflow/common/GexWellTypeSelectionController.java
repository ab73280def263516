/*
 * Lets the user pick wells by one of three types: sample, detector or task. getWellTypes lists the
 * types, getChoicesForType lists the choices under one type, and getWellsMatching returns the
 * plate coordinates for a type and a choice. isPropertyOfInterest names the experiment and plate
 * property changes that can alter those lists. Task choices are shown as localized descriptors and
 * mapped back to fixed task codes before the plate lookup.
 */
package com.nortaro.sds.experiment.gex.workflow.common;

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

public class GexWellTypeSelectionController extends WellTypeSelectionController  {

    /**
     * Type labels come from localized messages, and types passed back in are compared to them with
     * equals.
     */
    public static final String SAMPLE = I18nHelper.getMessage(I18nHelper.class, "SAMPLE");
    public static final String DETECTOR = I18nHelper.getMessage(I18nHelper.class, "DETECTOR");
    public static final String TASK = I18nHelper.getMessage(I18nHelper.class, "TASK");
    public static final String[] EMPTY_TYPE_ARRAY = new String[] {};
    public static final String UNKNOWN_DESCRIPTOR = I18nHelper.getMessage(I18nHelper.class, "UNKNOWN");
    public static final String STANDARD_DESCRIPTOR = I18nHelper.getMessage(I18nHelper.class, "STANDARD");
    public static final String NTC_DESCRIPTOR = I18nHelper.getMessage(I18nHelper.class, "NEGATIVE_CONTROL");
    /**
     * getTaskForDescriptor matches against these exact instances, so task choices must come from
     * this array.
     */
    public static final String[] TASK_DESCRIPTOR_ARRAY = new String[] { UNKNOWN_DESCRIPTOR, STANDARD_DESCRIPTOR, NTC_DESCRIPTOR }; 

    
	public GexWellTypeSelectionController(IExperiment experiment, GridSelectionModel selectionModel) {
		super(experiment, selectionModel);
	}

	/**
	 * These four properties (the experiment's detector and sample lists and the plate's
	 * detector-task and sample maps) are the ones the choices and matching wells are built from.
	 */
	protected boolean isPropertyOfInterest(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		return (IExperiment.DETECTORS.equals(property) || IExperiment.SAMPLES.equals(property) || IPlate.DETECTOR_TASK_MAP.equals(property) || IPlate.SAMPLE_MAP.equals(property));
	}
	
	protected Object[] getWellTypes() {
		return new String[]{SAMPLE, DETECTOR, TASK};
	}

	/**
	 * Samples and detectors are read from the experiment on each call, so the lists reflect its
	 * current contents. A null or unrecognized type gives an empty array.
	 */
	protected Object[] getChoicesForType(Object type) {
		if (type == null) {
			return EMPTY_TYPE_ARRAY;
		} else if (SAMPLE.equals(type)) {
			return getExperiment().getSamples().toArray();
		} else if (DETECTOR.equals(type)) {
			return getExperiment().getDetectors().toArray();
		} else if (TASK.equals(type)) {
			return TASK_DESCRIPTOR_ARRAY;
		} else {
			return EMPTY_TYPE_ARRAY;
		}
	}

	/**
	 * Each branch also checks the class of the choice. A choice of the wrong kind for its type, or
	 * a descriptor not in TASK_DESCRIPTOR_ARRAY, falls through to the empty result.
	 */
	protected GridCoordinate[] getWellsMatching(Object type, Object typeChoice) {
		if (type == null) {
			return EMPTY_COORDINATE_ARRAY;
		} else if (SAMPLE.equals(type) && typeChoice != null && typeChoice instanceof ISample) {
			return convert(ExperimentUtils.getWells((ISample) typeChoice, getExperiment().getPlate()));
		} else if (DETECTOR.equals(type) && typeChoice != null && typeChoice instanceof IDetector) {
			return convert(ExperimentUtils.getWells((IDetector) typeChoice, getExperiment().getPlate()));
		} else if (TASK.equals(type) && typeChoice != null && typeChoice instanceof String) {
			String taskType = getTaskForDescriptor((String) typeChoice);
			if (taskType != null) {
				return convert(ExperimentUtils.getWells(getExperiment().getPlate(), taskType));
			}
		} 
		
		return EMPTY_COORDINATE_ARRAY;
	}

	/**
	 * Compares by reference, not with equals, so an equal String that is a different instance
	 * returns null. Each descriptor maps to the task code UNKNOWN, STANDARD or NTC.
	 */
	private String getTaskForDescriptor(String taskDescriptor) {
		if (taskDescriptor == UNKNOWN_DESCRIPTOR) {
			return "UNKNOWN";
		} else if (taskDescriptor == STANDARD_DESCRIPTOR) {
			return "STANDARD";
		} else if (taskDescriptor == NTC_DESCRIPTOR) {
			return "NTC";
		}
		
		return null;
	}

}
