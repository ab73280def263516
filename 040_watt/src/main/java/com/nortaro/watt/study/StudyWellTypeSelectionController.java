/*
 * Lets the user pick wells in a study's plate view by sample, detector or task. The base
 * controller asks for the list of types, then for the choices for one type, then for the wells
 * matching a type and choice. Here the choices come from the experiment's samples, its detectors
 * and three task labels. Matching wells become multi-plate coordinates tagged with the selection
 * model's plate name. Only changes to the plate's detector-task map or sample map count as
 * relevant events.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridCoord;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;

import java.beans.PropertyChangeEvent;

public class StudyWellTypeSelectionController
       extends WellTypeSelectionController
{
    public static final String SAMPLE =
        I18nHelper.getMessage(
                I18nHelper.class, "SAMPLE");
    public static final String DETECTOR =
        I18nHelper.getMessage(
                I18nHelper.class, "DETECTOR");
    public static final String TASK =
        I18nHelper.getMessage(
                I18nHelper.class, "TASK");
    /**
     * A shared empty result for a null or unrecognised type, so callers always get an array rather
     * than null.
     */
    public static final String[] EMPTY_TYPE_ARRAY = new String[0];

    public static final String UNKNOWN_DESCRIPTOR =
        I18nHelper.getMessage(I18nHelper.class, "UNKNOWN");
    public static final String STANDARD_DESCRIPTOR =
        I18nHelper.getMessage(I18nHelper.class, "STANDARD");
    public static final String NTC_DESCRIPTOR =
        I18nHelper.getMessage(I18nHelper.class, "NEGATIVE_CONTROL");

    /**
     * The task choices handed out by getChoicesForType are these exact string objects, and
     * getTaskForDescriptor relies on that because it compares them by reference.
     */
    public static final String[] TASK_DESCRIPTOR_ARRAY =
    { UNKNOWN_DESCRIPTOR, STANDARD_DESCRIPTOR, NTC_DESCRIPTOR };

    protected IStudy mStudy;


    public StudyWellTypeSelectionController(IExperiment experiment, 
            IStudy study, GridSelectionModel selectionModel)
    {
        super(experiment, selectionModel);
        mStudy = study;
    }

    protected boolean isPropertyOfInterest(PropertyChangeEvent event)
    {
        String property = event.getPropertyName();
        return property.equals(IPlate.DETECTOR_TASK_MAP)
            || property.equals(IPlate.SAMPLE_MAP);
    }

    protected Object[] getWellTypes()
    {
        return new String[] {SAMPLE, DETECTOR, TASK};
    }

    /**
     * The type is matched with equals against the localized labels from getWellTypes. Samples and
     * detectors are read from the experiment at call time, so the list reflects the experiment as
     * it is when asked.
     */
    protected Object[] getChoicesForType(Object type)
    {
        if (type == null)
        {
            return EMPTY_TYPE_ARRAY;
        }
        if (SAMPLE.equals(type))
        {
            return getExperiment().getSamples().toArray();
        }
        if (DETECTOR.equals(type))
        {
            return getExperiment().getDetectors().toArray();
        }
        if (TASK.equals(type))
        {
            return TASK_DESCRIPTOR_ARRAY;
        }
        return EMPTY_TYPE_ARRAY;
    }

    /**
     * Each branch also checks the choice's class, so a choice of the wrong kind for its type falls
     * through to the empty coordinate array, as does a task label with no mapping.
     */
    protected GridCoordinate[] getWellsMatching(Object type, Object typeChoice)
    {
        if (type == null)
        {
            return EMPTY_COORDINATE_ARRAY;
        }
        if (SAMPLE.equals(type) && typeChoice != null
            && typeChoice instanceof ISample)
        {
            return convert(
                ExperimentUtils.getWells((ISample)typeChoice,
                                getExperiment().getPlate()));
        }
        if (DETECTOR.equals(type) && typeChoice != null
            && typeChoice instanceof IDetector)
        {
            return convert(
                ExperimentUtils.getWells((IDetector)typeChoice,
                                         getExperiment().getPlate()));
        }
        if (TASK.equals(type) && typeChoice != null
            && typeChoice instanceof String)
        {
            String taskType = getTaskForDescriptor( (String)typeChoice );
            if (taskType != null)
            {
                return convert(ExperimentUtils.getWells(
                        getExperiment().getPlate(), taskType));
            }
        }
        return EMPTY_COORDINATE_ARRAY;
    }

    /**
     * Compares by reference against the three descriptor constants: the NTC_DESCRIPTOR object
     * yields "NTC", the other two constants yield "UNKNOWN" and "STANDARD", and anything else
     * yields null.
     */
    private String getTaskForDescriptor(String taskDescriptor)
    {
        if (taskDescriptor == UNKNOWN_DESCRIPTOR)
        {
           return "UNKNOWN";
        }
        
        if (taskDescriptor == STANDARD_DESCRIPTOR)
        {
            return "STANDARD";
        }

        if (taskDescriptor == NTC_DESCRIPTOR)
        {
            return "NTC";
        }
        return null;
    }


    /**
     * Needs the selection model to be a MultiPlateGridSelectionModel, otherwise the cast throws.
     * Every coordinate gets the same column count and plate name; for example, 2 wells on a
     * 12-column plate give 2 coordinates, each built from 12, the plate name and its own well.
     * Null or empty input returns a new empty array.
     */
    @Override
    public MultiPlateGridCoord[] convert(IWell[] wells) {
        if ( wells == null || wells.length==0 ) { return new MultiPlateGridCoord[0]; }
        int count = wells.length;
        int plateColumns = getExperiment().getPlate().getPlateType().getColumnCount();
        String plateName = ((MultiPlateGridSelectionModel)getSelectionModel()).getPlateName();
        MultiPlateGridCoord[] coords = new MultiPlateGridCoord[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MultiPlateGridCoord(plateColumns, plateName, wells[i] );
        }
        return coords;
    }
}
