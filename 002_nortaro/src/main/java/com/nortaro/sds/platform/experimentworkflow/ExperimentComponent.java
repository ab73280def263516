package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * ExperimentComponent is the base class for experiment components. These components represent
 * key elements within an experiment. This includes:
 * <ul>
 * <li>grid components
 * </ul>
 */
public abstract class ExperimentComponent extends JPanel implements GridSelectionListener, IIconProvider {

    // Constructor

    protected ExperimentComponent() {
        // Leaves the experiment and the grid selection model null. The grid selection methods
        // throw NullPointerException until setGridSelectionModel supplies a model.
        setLayout(new BorderLayout());
        setName("(unnamed experiment component)");
        setOpaque(false);
    }

    /**
     * Creates an ExperimentComponent associated with the experiment. No grid selection model
     * is set by this constructor.
     * 
     * @param experiment IExperiment, the experiment associated with this experiment component.
     * @throws NullPointerException if experiment is null
     */
    public ExperimentComponent(IExperiment experiment) {
        this(experiment, null);
    }

    /**
     * Creates an ExperimentComponent associated with the experiment and grid selection model.
     * The grid selection model used by this component will be set to the given parameter.
     * 
     * @param experiment IExperiment, the experiment associated with this experiment component.
     * @param model GridSelectionModel, the selection model that is used to track the selection
     *            state of the grid.
     * @throws NullPointerException if experiment is null.
     */
    public ExperimentComponent(IExperiment experiment, GridSelectionModel model) {
        setName("(unnamed experiment component)");
        // The field initializer already set i18nHelper. This replaces it with another built the
        // same way.
        i18nHelper = new I18nHelper(getClass());
        setLayout(new BorderLayout());
        setOpaque(false);

        // The null check comes after layout setup, so the exception is thrown from a partly
        // configured panel.
        if (experiment != null) {
            mExperiment = experiment;
        } else {
            throw new NullPointerException("null experiment");
        }

        // A null model is allowed here and leaves the component unregistered.
        setGridSelectionModel(model);
    }

    // Grid Selection Methods

    /**
     * Adds the grid coordinates to the selection model.
     * 
     * @param gcs GridCoordinate[], the coordinates to add to the selection model.
     */
    public void addSelectedCoordinates(GridCoordinate[] gcs) {
        // This component is detached while it changes the model itself, so its own valueChanged is
        // not called for that change. Other listeners are still notified. The same pattern repeats
        // in each selection mutator, and all of them fail with NullPointerException when no model
        // is set.
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.addSelectedCoordinates(gcs);
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * Adds a range of coordinates to be selected.
     * 
     * @param gc1 GridCoordinate, the start of the range of coordinates.
     * @param gc2 GridCoordinate, the end of the range of coordinates.
     */
    public void addSelectionInterval(GridCoordinate gc1, GridCoordinate gc2) {
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.addSelectionInterval(gc1, gc2);
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * Clears the grid selection model.
     */
    public void clearSelection() {
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.clearSelection();
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * @param experiment the mExperiment to set
     */
    public void setExperiment(IExperiment experiment) {
        mExperiment = experiment;
    }

    /**
     * @return the mExperiment
     */
    public IExperiment getExperiment() {
        return mExperiment;
    }

    /**
     * @return the mGridSelectionModel
     */
    public GridSelectionModel getGridSelectionModel() {
        return mGridSelectionModel;
    }

    /**
     * @return GridCoordinate[], an array of currently selected coordinates.
     */
    public GridCoordinate[] getSelectedCoordinates() {
        return mGridSelectionModel.getSelectedCoordinates();
    }

    /**
     * Checks whether the specified coordinate is selected.
     * 
     * @param coord GridCoordinate, the coordinate to be checked.
     * @return boolean, true iff the coordinate is selected.
     */
    public boolean isSelectedCoordinate(GridCoordinate coord) {
        return mGridSelectionModel.isSelectedCoordinate(coord);
    }

    /**
     * @return boolean, true iff the grid selection model has no selected coordinates.
     */
    public boolean isSelectionEmpty() {
        return mGridSelectionModel.isSelectionEmpty();
    }

    /**
     * Removes the specified coordinates from the grid selection model.
     * 
     * @param gcs GridCoordinate[], the coordinates to remove.
     */
    public void removeSelectedCoordinates(GridCoordinate[] gcs) {
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.removeSelectedCoordinates(gcs);
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * Removes the selection interval from the grid selection model.
     * 
     * @param gc1 GridCoordinate, the start of the range of coordinates.
     * @param gc2 GridCoordinate, the end of the range of coordinates.
     */
    public void removeSelectionInterval(GridCoordinate gc1, GridCoordinate gc2) {
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.removeSelectionInterval(gc1, gc2);
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * Sets the GridSelectionModel used by this component.
     * 
     * @param gridSelectionModel GridSelectionModel, or null
     */
    public void setGridSelectionModel(GridSelectionModel gridSelectionModel) {
        // Detach from the old model first so it stops calling back into this component.
        if (mGridSelectionModel != null) {
            mGridSelectionModel.removeGridSelectionListener(this);
        }

        mGridSelectionModel = gridSelectionModel;

        if (mGridSelectionModel != null) {
            mGridSelectionModel.addGridSelectionListener(this);
        }
    }

    /**
     * Configures the grid selection model with the given coordinates.
     * 
     * @param gcs GridCoordinate[], the coordinates that should be the only ones selected.
     */
    public void setSelectedCoordinates(GridCoordinate[] gcs) {
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.setSelectedCoordinates(gcs);
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * Configures the selection interval with the given coordinates.
     * 
     * @param gc1 GridCoordinate, the start of the range of coordinates.
     * @param gc2 GridCoordinate, the end of the range of coordinates.
     */
    public void setSelectionInterval(GridCoordinate gc1, GridCoordinate gc2) {
        mGridSelectionModel.removeGridSelectionListener(this);
        mGridSelectionModel.setSelectionInterval(gc1, gc2);
        mGridSelectionModel.addGridSelectionListener(this);
    }

    /**
     * The default implemenation of the valueChanged method does nothing.
     * 
     * @param gse GridSelectionEvent, the selection event received from the selection model.
     * @see com.nortaro.sds.platform.swing.GridSelectionListener#valueChanged(com.nortaro.sds.platform.swing.GridSelectionEvent)
     */
    @Override
    public void valueChanged(GridSelectionEvent gse) {
        // By default do nothing.
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.experimentworkflow.IIconProvider#getDeselectedIcon()
     */
    @Override
    public Icon getDeselectedIcon() {
        return mDeselectedIcon;
    }

    /**
     * Update the de-selected icon.
     * 
     * @param deslectedIcon
     */
    public void setDeselectedIcon(Icon deslectedIcon) {
        mDeselectedIcon = deslectedIcon;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.experimentworkflow.IIconProvider#getSelectedIcon()
     */
    @Override
    public Icon getSelectedIcon() {
        return mSelectedIcon;
    }

    /**
     * Update the selected icon.
     * 
     * @param selectedIcon
     */
    public void setSelectedIcon(Icon selectedIcon) {
        mSelectedIcon = selectedIcon;
    }

    /**
     * Updates the component. The default implementation does nothing.
     */
    public void updateComponent() {
        // Default do nothing
    }

    /**
     * Releases the experiment and detaches this component from its grid selection model.
     */
    public void unInitialize() {
        mExperiment = null;

        if (mGridSelectionModel != null) {
            mGridSelectionModel.removeGridSelectionListener(this);
        }
    }

    // Attributes

    protected I18nHelper i18nHelper = new I18nHelper(getClass());

    protected IExperiment mExperiment;

    /**
     * The grid selection model used by this component
     */
    private GridSelectionModel mGridSelectionModel;

    private Icon mSelectedIcon;

    private Icon mDeselectedIcon;
}
