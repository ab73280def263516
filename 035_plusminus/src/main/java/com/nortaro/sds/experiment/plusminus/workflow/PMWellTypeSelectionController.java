/*
 * Drives the well selection filter for PlusMinus setup. The user picks a category (sample,
 * detector or task), then a value within it, and gets back the grid coordinates of the matching
 * plate wells. Sample and detector choices are read live from the experiment on each call. Task
 * choices are fixed localized descriptors, which are mapped back to the task codes UNKNOWN, IPC,
 * BlockedIPC and NTC before the plate is queried. Only changes to detectors, samples, the detector
 * task map or the sample map are treated as relevant events.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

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

public class PMWellTypeSelectionController extends WellTypeSelectionController {
    
    /**
     * These three labels name the selectable categories, and getChoicesForType and
     * getWellsMatching compare against them with equals.
     */
    public static final String SAMPLE                               = I18nHelper.getMessage(I18nHelper.class, "SAMPLE");
    public static final String DETECTOR                             = I18nHelper.getMessage(I18nHelper.class, "DETECTOR");
    public static final String TASK                                 = I18nHelper.getMessage(I18nHelper.class, "TASK");
    public static final String UNKNOWN_DESCRIPTOR                   = I18nHelper.getMessage(I18nHelper.class, "UNKNOWN");
    public static final String IPC_DESCRIPTOR                       = I18nHelper.getMessage(PMWellTypeSelectionController.class, "PMWellTypeSelectionController.IPC");
    public static final String BLOCKED_IPC_DESCRIPTOR               = I18nHelper.getMessage(PMWellTypeSelectionController.class, "PMWellTypeSelectionController.BLOCKED_IPC");
    public static final String NTC_DESCRIPTOR                       = I18nHelper.getMessage(I18nHelper.class, "NEGATIVE_CONTROL");    

    public static final String[] EMPTY_TYPE_ARRAY                   = new String[0] ;
    /**
     * The task choices offered in the TASK category; getTaskForDescriptor turns each entry back
     * into its task code.
     */
    public static final String[] TASK_DESCRIPTOR_ARRAY              = new String[] {
            UNKNOWN_DESCRIPTOR,
            IPC_DESCRIPTOR,
            BLOCKED_IPC_DESCRIPTOR,
            NTC_DESCRIPTOR} ;
    
    
    public PMWellTypeSelectionController(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment, selectionModel);
    }

    
    @Override
    protected boolean isPropertyOfInterest(PropertyChangeEvent evt) {
        String property = evt.getPropertyName() ;
        return (IExperiment.DETECTORS.equals(property) || IExperiment.SAMPLES.equals(property) || 
                        IPlate.DETECTOR_TASK_MAP.equals(property) || IPlate.SAMPLE_MAP.equals(property));
    }
 
    
    @Override
    protected Object[] getWellTypes() {
        return new String[] { SAMPLE, DETECTOR, TASK } ;
    }

    @Override
    protected Object[] getChoicesForType(Object type) {
        if (type == null)
            return EMPTY_TYPE_ARRAY ;
        
        if (SAMPLE.equals(type))
            return getExperiment().getSamples().toArray() ;
        else if (DETECTOR.equals(type)) 
            return getExperiment().getDetectors().toArray() ;
        else if (TASK.equals(type))
            return TASK_DESCRIPTOR_ARRAY ;
        
        return EMPTY_TYPE_ARRAY ;
    }

    @Override
    protected GridCoordinate[] getWellsMatching(Object type, Object typeChoice) {
        if (type == null)
            return EMPTY_COORDINATE_ARRAY ;
        
        if (SAMPLE.equals(type) && typeChoice != null && typeChoice instanceof ISample)
            return convert(ExperimentUtils.getWells((ISample) typeChoice, getExperiment().getPlate())) ;
        else if (DETECTOR.equals(type) && typeChoice != null && typeChoice instanceof IDetector)
            return convert(ExperimentUtils.getWells((IDetector) typeChoice, getExperiment().getPlate())) ;
        else if (TASK.equals(type) && typeChoice != null && typeChoice instanceof String) {
            String taskType = getTaskForDescriptor((String) typeChoice) ;
            if (taskType != null)
                return convert(ExperimentUtils.getWells(getExperiment().getPlate(), taskType)) ;
        }
        
        return EMPTY_COORDINATE_ARRAY ;
    }

    
    
    /**
     * Maps one of the four descriptor constants to its task code, and returns null for any other
     * string, which the caller turns into an empty result.
     */
    private String getTaskForDescriptor(String taskDescriptor) {
        if (taskDescriptor == UNKNOWN_DESCRIPTOR)
            return "UNKNOWN" ;
        else if (taskDescriptor == IPC_DESCRIPTOR)
            return "IPC" ;
        else if (taskDescriptor == NTC_DESCRIPTOR)
            return "NTC" ;
        else if (taskDescriptor == BLOCKED_IPC_DESCRIPTOR)
            return "BlockedIPC" ;
        else
            return null ;
    }
    
    
   
 }
