/*
 * Grid selection model whose selected set holds plate-aware coordinates, so one selection can span
 * wells of several plates. Experiment-selection events supply the current experiment and plate
 * name. Plain row/column coordinates are turned into plate-aware ones against that plate's wells
 * and column count. Adding coordinates fires at most one selection event per call, and only the
 * study-based constructor registers for study events.
 */
package com.nortaro.watt.ui.rqmanager.common;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.ExperimentSelectedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;

/**
 * Data structures for handling selection spanning multiple plates.
 */
public class MultiPlateGridSelectionModel extends DefaultGridSelectionModel implements IStudyEventListener {

    /**
     * Set only by handleEvent; range selection and lookups of plain coordinates need it non-null.
     */
    protected IExperiment mSelectedExperiment;
    protected IStudy mStudy;
    /**
     * Plate whose column count and wells are used to turn plain coordinates into plate-aware ones.
     */
    protected String mPlateName;

    public MultiPlateGridSelectionModel(IStudy study) {
        mStudy = study;
        // Registration is what lets handleEvent receive experiment selections for this study.
        StudyEditorManager.instance().registerStudyEventListener(study, this);
    }

    public MultiPlateGridSelectionModel(int mode) {
        super(mode);
    }

    /**
     * Sets which coordinates are selected. This removes any previous specified selections.
     *
     * @param gcs the coordinates to be added
     */
    public void setSelectedCoordinates(GridCoordinate[] gcs) {
        if (gcs.length > 0) {
            // Emptying the set first makes addSelectedCoordinates take its fast path, which
            // replaces the set in one step.
            selectedCoordinates.clear();
            addSelectedCoordinates(gcs);
        } else {
            clearSelection();
        }
    }


    /**
     * Adds coordinates to be indicated as selected. This operation is a set union. Note that setting is the
     * union always. Intersection must be performed outside this class.
     *
     * @param gcs the coordinates to be added
     */
    public void addSelectedCoordinates(GridCoordinate[] gcs) {
        boolean added = false;

        // Nothing selected yet, so the whole array can be loaded without membership checks.
        if (selectedCoordinates.isEmpty()) {
            added = specialFastAdd(gcs);
        } else {
            for (GridCoordinate gc : gcs) {
                if (gc != null) {
                    if (!selectedCoordinates.contains(gc)) {
                        // The anchor becomes the first coordinate this call actually adds, and the
                        // lead the last one; with {A} selected, adding [A, B, C] skips A and gives
                        // anchor B, lead C.
                        mAnchorSelection = !added ? gc : mAnchorSelection;
                        added = selectedCoordinates.add(gc) || added;
                        mLeadSelection = gc;
                    }
                }

            }
        }

        // A call that adds only duplicates or nulls fires no event.
        if (added) {
            fireGridSelectionEvent();
        }
    }


    /**
     * Adds the coordindates to an empty collection of gcs. This means we
     * fire the selection event a single time at the end.
     */
    private boolean specialFastAdd(GridCoordinate[] gcs) {
        if (gcs.length == 0) {
            return false;
        }

        // The set is replaced, not cleared, and sized to the input array.
        selectedCoordinates = new HashSet<GridCoordinate>(gcs.length);

        for (GridCoordinate gc : gcs) {
            if (gc != null) {
                selectedCoordinates.add(gc);
            }
        }

        // Anchor and lead come from the array's ends whatever they hold, and the method reports
        // true for any non-empty array.
        mAnchorSelection = gcs[0];
        mLeadSelection = gcs[gcs.length - 1];
        return true;
    }

    public String getPlateName() {
        return mPlateName;
    }

    /**
     * Gets the multiplate grid coordinate for the row col coordinate
     */
    protected MultiPlateGridCoord getMultiPlateGridCoord(int r, int c) {
        int columnCount = getPlateColumns();
        // Row-major index: with 12 columns, row 2, column 3 is well 27.
        int wellIndex = (r * columnCount) + c;
        // Looks the well up on the current experiment's plate, so mSelectedExperiment must already
        // be set.
        IWell well = mSelectedExperiment.getPlate().getAllWells()[wellIndex];
        String detectorName = well.getDetectors().length > 0 ? well.getDetectors()[0].getName() : "";
        String samplename = well.getSample() != null ? well.getSample().getName() : "";
        return new MultiPlateGridCoord(columnCount, mPlateName, detectorName, samplename, wellIndex);

    }

    protected MultiPlateGridCoord getMultiPlateGridCoord(GridCoordinate coord) {
        // A plate-aware coordinate keeps its own plate; a plain one is taken to lie on the current
        // plate.
        if (coord instanceof MultiPlateGridCoord) {
            return (MultiPlateGridCoord) coord;
        } else {
            int columnCount = getPlateColumns();
            int wellIndex = MultiPlateUtility.getWellIndex(coord, columnCount);
            IWell well = mSelectedExperiment.getPlate().getAllWells()[wellIndex];
            return new MultiPlateGridCoord(columnCount, mPlateName, well);
        }
    }

    public MultiPlateGridCoord[] getAllMultiPlateGridCoord() {

        // Builds one coordinate per well result of the current session, each using its own plate
        // type's column count so wells from plates of different sizes get correct rows and
        // columns.
        RelativeQuantitationResults rqr = (RelativeQuantitationResults) mStudy.getCurrentSession().getResults();
        List<? extends IGexValue> wellResults = rqr.getWellResults();
        List<MultiPlateGridCoord> coords = new ArrayList<MultiPlateGridCoord>();
        for (IGexValue wellRes : wellResults) {
            int columnCount = ((WattStudy) mStudy).getPlateType(wellRes.getPlateName()).getColumnCount();
            coords.add(new MultiPlateGridCoord(columnCount, wellRes.getPlateName(), wellRes.getProbeName(), wellRes.getSampleName(), wellRes.getWellNumber()));
        }
        return coords.toArray(new MultiPlateGridCoord[wellResults.size()]);
    }

    public void addSelectionInterval(GridCoordinate gc1, GridCoordinate gc2, boolean byCol) {


        // With no experiment selected, the call changes nothing and fires no event.
        if (mSelectedExperiment != null) {
            // Corners are normalised so the loops run from smaller to larger: corners (3,5) and
            // (1,2) give rows 1 to 3 and columns 2 to 5.
            int row1 = gc1.getRow() > gc2.getRow() ? gc2.getRow() : gc1.getRow();
            int row2 = gc1.getRow() > gc2.getRow() ? gc1.getRow() : gc2.getRow();
            int col1 = gc1.getColumn() > gc2.getColumn() ? gc2.getColumn() : gc1.getColumn();
            int col2 = gc1.getColumn() > gc2.getColumn() ? gc1.getColumn() : gc2.getColumn();
            // Both branches add the same rectangle to the existing selection; only the visiting
            // order differs.
            if (byCol) {
                for (int i = row1; i < row2 + 1; i++) {
                    for (int j = col1; j < col2 + 1; j++) {
                        selectedCoordinates.add(getMultiPlateGridCoord(i, j));
                    }
                }
            } else {
                for (int i = col1; i < col2 + 1; i++) {
                    for (int j = row1; j < row2 + 1; j++) {
                        selectedCoordinates.add(getMultiPlateGridCoord(j, i));
                    }
                }
            }
            // Anchor and lead use the original corners, not the normalised ones, so the anchor
            // stays at gc1 even when it is the bottom-right corner.
            mAnchorSelection = getMultiPlateGridCoord(gc1.getRow(), gc1.getColumn());
            mLeadSelection = getMultiPlateGridCoord(gc2.getRow(), gc2.getColumn());
            fireGridSelectionEvent();
        }
    }

    /**
     * Requires mPlateName to be set and the study to be a WattStudy.
     */
    private int getPlateColumns() {
        return ((WattStudy) mStudy).getPlateType(mPlateName).getColumnCount();
    }

    /**
     * Tests whether a coordinate is selected.
     * <p>
     * This method can handle coordinates that are a MultiPlateGridCoordinate or just a plain GridCoordinate
     *
     * @param coord the coordinate to test; null is reported as not selected
     * @return whether the coordinate is selected
     */
    public boolean isSelectedCoordinate(GridCoordinate coord) {
        boolean selected = false;
        // Plate-aware coordinates are checked as given; plain ones can only be resolved once an
        // experiment is selected, and are otherwise reported as not selected.
        if (coord instanceof MultiPlateGridCoord) {
            selected = selectedCoordinates.contains(coord);
        } else if (mSelectedExperiment != null && coord != null) {
            MultiPlateGridCoord multiCoord = getMultiPlateGridCoord(coord);
            selected = selectedCoordinates.contains(multiCoord);
        }
        return selected;
    }

    @Override
    public void handleEvent(EventObject event) throws GenericEventException {
        if (event instanceof ExperimentSelectedEvent) {
            mSelectedExperiment = ((ExperimentSelectedEvent) event).getExperiment();
            mPlateName = ((ExperimentSelectedEvent) event).getPlateName();
            // Fired so listeners re-check the selection against the newly selected plate.
            fireGridSelectionEvent();
        }
    }

}
