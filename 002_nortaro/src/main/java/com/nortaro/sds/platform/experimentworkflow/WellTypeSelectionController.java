/*
 * Connects an experiment and a grid selection model to observers, while subclasses define the well
 * types, their choices and which wells match. Property changes on the experiment that the subclass
 * filter accepts are reported as OPTIONS_MAY_HAVE_CHANGED. Any selection change in the model is
 * reported as SELECTION_CHANGED. Both travel through Observable, so observers tell them apart by
 * the argument. selectWellsWith writes the matching coordinates into the model, and convert maps
 * wells to coordinates through the plate type.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

/**
 * Controller that selects wells in a grid selection model by well type and notifies observers
 * when the selection or the available options change.
 */
public abstract class WellTypeSelectionController
extends Observable
{
    /**
     * Notification arguments are localized message strings. WellTypeSelectionPanel compares them
     * by reference, so observers must be given these exact constant instances.
     */
    public static final String SELECTION_CHANGED = I18nHelper.getMessage(WellTypeSelectionController.class, "WellTypeSelectionController.SELECTION_CHANGED");

    public static final String OPTIONS_MAY_HAVE_CHANGED = I18nHelper.getMessage(WellTypeSelectionController.class, "WellTypeSelectionController.OPTIONS_CHANGED");

    /**
     * One zero-length array can be shared by every caller, because it has no elements to modify.
     */
    public static final GridCoordinate[] EMPTY_COORDINATE_ARRAY = new GridCoordinate[0];

    private PropertyChangeListener listener;

    private IExperiment mExperiment;

    private GridSelectionModel mSelectionModel;

    private GridSelectionListener mGridSelectionListener;

    /**
     * The same listener is added both as a plain and as a nested property listener on the
     * experiment, which must implement IEventSource. A null selection model is allowed and gets no
     * selection listener until setGridSelectionModel supplies one.
     */
    public WellTypeSelectionController(IExperiment experiment, GridSelectionModel selectionModel)
    {
        mExperiment = experiment;
        mSelectionModel = selectionModel;

        ((IEventSource)mExperiment).addPropertyChangeListener(getPropertyChangeListener());
        ((IEventSource)mExperiment).addNestedPropertyChangeListener(getPropertyChangeListener());

        if (mSelectionModel != null)
        {
            mSelectionModel.addGridSelectionListener(getGridSelectionListener());
        }
    }

    /**
     * @param selectionModel The mSelectionModel to set.
     */
    public void setGridSelectionModel(GridSelectionModel selectionModel)
    {
        // Detaching from the old model first stops its later changes from reaching this
        // controller's observers. Either the old or the new model may be null.
        if (mSelectionModel != null)
        {
            mSelectionModel.removeGridSelectionListener(getGridSelectionListener());
        }

        mSelectionModel = selectionModel;

        if (mSelectionModel != null)
        {
            mSelectionModel.addGridSelectionListener(getGridSelectionListener());
        }
    }

    /**
     * Convert array of wells array of coordinate.
     * @param wells the array of wells
     * @return the array of coordinates
     */
     public GridCoordinate[] convert(IWell[] wells)
    {
        // Null and empty input both return the shared empty array, never null.
        if (wells == null || wells.length == 0)
        {
            return EMPTY_COORDINATE_ARRAY;
        }

        int count = wells.length;
        PlateType plateType = getExperiment().getPlate().getPlateType();
        GridCoordinate[] coords = new GridCoordinate[count];
        for (int i = 0; i < count; i++)
        {
            IWell well = wells[i];
            // Each well's plate index is converted by the plate type, so the output keeps the
            // input order.
            int index = well.getIndex();
            coords[i] = plateType.toCoordinate(index);
        }
        return coords;
    }

    protected IExperiment getExperiment()
    {
        return mExperiment;
    }

    protected GridSelectionModel getSelectionModel()
    {
        return mSelectionModel;
    }

    protected void gridSelectionChanged()
    {
        setChanged();
        notifyObservers(SELECTION_CHANGED);
    }

    /**
     * Every accepted change gives the same argument, whichever property it was.
     */
    protected void handlePropertyChange(String propertyName)
    {
        setChanged();
        notifyObservers(OPTIONS_MAY_HAVE_CHANGED);
    }

    protected abstract boolean isPropertyOfInterest(PropertyChangeEvent event);

    protected abstract Object[] getWellTypes();

    protected abstract Object[] getChoicesForType(Object wellType);

    protected abstract GridCoordinate[] getWellsMatching(Object type, Object typeChoice);

    /**
     * Does nothing when no selection model is set. The grid listener is removed around the update
     * so the controller's own change is not reported as SELECTION_CHANGED. WellTypeSelectionPanel
     * would answer that by resetting its choice combo to the placeholder.
     */
    void selectWellsWith(Object type, Object typeChoice)
    {
        if (mSelectionModel != null)
        {
            mSelectionModel.removeGridSelectionListener(getGridSelectionListener());
            GridCoordinate[] coordinates = getWellsMatching(type, typeChoice);
            mSelectionModel.setSelectedCoordinates(coordinates);
            mSelectionModel.addGridSelectionListener(getGridSelectionListener());
        }
    }

    /**
     * Created lazily as a single instance. removeGridSelectionListener can only find it because
     * the same object that was added is passed back.
     */
    private GridSelectionListener getGridSelectionListener()
    {
        if (mGridSelectionListener == null)
        {
            mGridSelectionListener = new GridSelectionListener()
            {
                public void valueChanged(GridSelectionEvent gse)
                {
                    gridSelectionChanged();
                }
            };
        }
        return mGridSelectionListener;
    }

    private PropertyChangeListener getPropertyChangeListener()
    {
        if (listener == null)
        {
            listener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    if (isPropertyOfInterest(event))
                    {
                        handlePropertyChange(event.getPropertyName());
                    }
                }
            };
        }
        return listener;
    }
}
