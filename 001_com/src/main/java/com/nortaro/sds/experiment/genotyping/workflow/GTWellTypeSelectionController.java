/*
 * Supplies the genotyping choices for selecting plate wells by type: three type labels (sample,
 * marker, task), the values listed under each label, and the grid coordinates of wells that match
 * a chosen value. getWellTypes gives the labels and getChoicesForType lists the experiment's
 * samples, its markers or the fixed task display names for one label. getWellsMatching maps a
 * label and a chosen value back to plate wells through ExperimentUtils. isPropertyOfInterest names
 * the experiment and plate property changes that can alter these lists.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.beans.PropertyChangeEvent;

/**
 * 
 * Queries included types and returns correct arrays
 *
 */
public class GTWellTypeSelectionController extends WellTypeSelectionController {

	/**
	 * Labels are matched with equals against the type argument, so callers must pass back these
	 * same localized strings.
	 */
	public static final String SAMPLE = I18nHelper.getMessage(I18nHelper.class, "SAMPLE");
	public static final String MARKER = I18nHelper.getMessage(I18nHelper.class, "MARKER");
	public static final String TASK = I18nHelper.getMessage(I18nHelper.class, "TASK");
	
	public static final String[] EMPTY_TYPE_ARRAY = new String[0];
	
	/**
	 * Display names of the five marker task types offered under TASK; getTasksForDescriptor maps a
	 * chosen name back to its task string.
	 */
	public static final String[] TASK_DESCRIPTOR_ARRAY = {
		MarkerTaskType.Unknown.getDisplayName(), MarkerTaskType.NTC.getDisplayName(), MarkerTaskType.PCAllele1.getDisplayName(), MarkerTaskType.PCAllele2.getDisplayName(), MarkerTaskType.PCAlleleBoth.getDisplayName()}; 
	
	public GTWellTypeSelectionController(IExperiment experiment,
			GridSelectionModel selectionModel) {
		super(experiment, selectionModel);
	}

	@Override
	protected boolean isPropertyOfInterest(PropertyChangeEvent event) {
		
		String property = event.getPropertyName();
		
		// Marker list, sample list, detector task map and sample map changes are the only events
		// that can change the choices or matching wells given here.
		return IExperiment.MARKERS.equals(property) ||  
					IExperiment.SAMPLES.equals(property) || 
						IPlate.DETECTOR_TASK_MAP.equals(property) || IPlate.SAMPLE_MAP.equals(property);
	}

	@Override
	protected Object[] getWellTypes() {
		return new String[]{SAMPLE, MARKER, TASK};
	}
	
	@Override
	/**
	 * Handles only Sample, Marker, and task 
	 */
	protected Object[] getChoicesForType(Object type) {
		// A null or unrecognized type yields the shared empty array, never null.
		if(type == null) {
			return EMPTY_TYPE_ARRAY;
		} 
		if(SAMPLE.equals(type)) {
			return getExperiment().getSamples().toArray();
		}
		if(MARKER.equals(type)) {
			
			return getExperiment().getMarkers().toArray();
		}
		
		if(TASK.equals(type)) {
			return TASK_DESCRIPTOR_ARRAY;
		}
		return EMPTY_TYPE_ARRAY;
	}

	protected GridCoordinate[] getWellsMatching(Object type, Object typeChoice) {
		if(type == null) {
			return EMPTY_COORDINATE_ARRAY;
		} 
		
		// A value of the wrong class for its type falls through to the empty result instead of
		// failing a cast.
		if(SAMPLE.equals(type) && typeChoice != null && typeChoice instanceof ISample) {
			return convert(ExperimentUtils.getWells((ISample)typeChoice, getExperiment().getPlate()));
		}
		
		
		if(MARKER.equals(type) && typeChoice != null ) {
			
			if (typeChoice instanceof IMarker)
	
			return convert(ExperimentUtils.getWells((IMarker) typeChoice, getExperiment().getPlate()));
		}
		
		if(TASK.equals(type) && typeChoice != null ) {
			// Example: the NTC display name maps to MarkerTaskType.NTC, whose task string selects
			// that task's marker wells; a name with no matching type gives null and so the empty
			// result.
			String taskType = typeChoice instanceof String ? getTasksForDescriptor((String)typeChoice) : null;
			if(taskType != null) {
				IWell[] wells = ExperimentUtils.getMarkerWells(getExperiment().getPlate(), taskType);
				return convert(wells);
			}
		}
		
		return EMPTY_COORDINATE_ARRAY;
	}

	private String getTasksForDescriptor(String taskDescriptor) {
		MarkerTaskType type = MarkerTaskType.displayNameToType(taskDescriptor);
		
		return type == null ? null : type.getTaskString();
	}


}
