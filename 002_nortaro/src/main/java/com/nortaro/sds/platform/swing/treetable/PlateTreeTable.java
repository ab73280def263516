/*
 * Shows a plate's wells as a tree table and keeps its row selection and a shared
 * GridSelectionModel mirroring each other. Row selections are turned from view rows into model
 * rows and then into grid coordinates written to the grid model. Grid changes come back through
 * updateTableToReflectGridSelection, which maps coordinates to view rows and reselects them. Each
 * direction detaches the listener of the other side while it writes, so one change is not echoed
 * back. Experiment property changes either rebuild the table structure, refresh its data, or are
 * ignored, and both refresh paths end by reselecting rows from the grid model.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.AnalysisFlagRenderer;
import com.nortaro.sds.platform.swing.util.WellStateRenderer;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.util.WellState;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Swing component which is a Tree Table UI for a plate. Its row selection is kept in sync with a grid selection model.
**/

public class PlateTreeTable extends TreeTable {
    private static final long serialVersionUID = -7608382785670065327L;
    /**
     * Built once by getExperimentListener and registered on the experiment in the constructor.
     */
    private PropertyChangeListener experimentListener;
    private final GridSelectionModel gridSelectionModel;
    private final AbstractPlateTableModel treeTableModel;
    private ListSelectionListener rowSelectionListener;
    private GridSelectionListener gridSelectionListener;
    /**
     * Last text given to setToolTipText, kept as the fallback for getToolTipText.
     */
    private String mDefaultToolTipText;
    /**
     * Column widths by column index; replaced as a whole by setColumnDatas and applied by
     * configColumns.
     */
    private List<ColumnData> mColumnDatas = new ArrayList<ColumnData>();
    /**
     * Grid coordinates computed from the last row selection; while a well is omitted,
     * updateTableToReflectGridSelection writes them back into the grid model.
     */
    private GridCoordinate[] coords;
    /**
     * View rows selected when a manual omission was handled, or null when none is pending.
     * rowSelectionsChanged clears it first and its omitted path refills it; the experiment
     * listener uses it to skip a repeated omission event and to restore rows after an analysis
     * session change.
     */
    private int[] omittedRows;

    /**
     * Only stores the list; the widths take effect at the next configColumns call, which
     * refreshTableStructure also makes.
     */
    public void setColumnDatas(List<ColumnData> columnDatas) {
        mColumnDatas = columnDatas;
    }


    /**
     * Configures the columns per the value of mColumnDatas. Each column (by index) is configured
     * with the width specified by mColumnDatas's corresponding value.
     */
    public void configColumns() {
        // Any exception, such as an index the column model lacks, ends the loop quietly, so
        // entries after the failing one are not applied.
        try {
            for (ColumnData columnData : mColumnDatas) {
                getColumnModel().getColumn(columnData.getIndex()).setPreferredWidth(columnData.getWidth());
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Prefers the first NoGroupsGroupingStrategy the model offers and otherwise falls back to the
     * first strategy; an empty array throws at index 0.
     */
    GroupingStrategy getDefaultGroupingStrategy() {
        GroupingStrategy[] groupingStrategies = treeTableModel.getPossibleGroupingStrategies();
        for (GroupingStrategy groupingStrategy : groupingStrategies) {
            if (groupingStrategy instanceof NoGroupsGroupingStrategy) {
                return groupingStrategy;

            }
         }

        return groupingStrategies[0];
    }

    /**
     * The default grouping is set on the model before setModel, and configureProperties attaches
     * the row listener after both models are wired. A non-null experiment must also be an
     * IEventSource, because it is cast to register the nested listener.
     */
    public PlateTreeTable(IExperiment experiment, GridSelectionModel gridSelectionModel, AbstractPlateTableModel tableModel) {
        this.gridSelectionModel = gridSelectionModel;
        this.treeTableModel = tableModel;
        treeTableModel.setCurrentGroupingStrategy(getDefaultGroupingStrategy());
        setModel(treeTableModel);
        if (experiment != null)
            ((IEventSource)experiment).addNestedPropertyChangeListener(getExperimentListener());
        gridSelectionModel.addGridSelectionListener(getGridSelectionListener());

        configureProperties();
        // Takes the table off the shared ToolTipManager. setToolTipText below stores its text
        // without registering the table again, so hover tips stay off.
        ToolTipManager.sharedInstance().unregisterComponent(this);
    }

    protected void configureProperties() {
        setDefaultRenderer(WellState.class, new WellStateRenderer(false));

        setDefaultRenderer(IAnalysisFlag.class, new  AnalysisFlagRenderer(true));

        // Disjoint intervals are needed because updateTableToReflectGridSelection adds each
        // matched row as its own one-row interval.
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The refresh paths remove this same listener instance, and
        // updateTableToReflectGridSelection adds it back.
        getSelectionModel().addListSelectionListener(getRowSelectionListener());
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setRowHeight(18);
        setShowTreeLines(true);
        setIntercellSpacing(new Dimension(0, 0));
        setShowGrid(false);
        setShowTreeLines(false);
        setShowVerticalLines(false);
        ((SortableTreeTableModel)getModel()).setDefaultSortableOption(2);
    }

    /**
     * Created lazily as a single instance, so the later remove and add calls act on the same
     * object.
     */
    private GridSelectionListener getGridSelectionListener() {
        if (gridSelectionListener == null) {
            gridSelectionListener = new GridSelectionListener() {
                public void valueChanged(GridSelectionEvent gse) {
                    updateTableToReflectGridSelection();
                }
            };
        }
        return gridSelectionListener;
    }

    private ListSelectionListener getRowSelectionListener() {
        if (rowSelectionListener == null) {
            rowSelectionListener = new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Only the settled selection is translated. Events fired during a drag, or
                    // while setValueIsAdjusting(true) is in force, are ignored.
                    if (!e.getValueIsAdjusting()) {
                        rowSelectionsChanged();
                    }
                }
            };
        }
        return rowSelectionListener;
    }

    /**
     * Instead of emptying the selection, reselects the rows that match the grid model, so the
     * table's selection empties only when the grid selection does.
     */
    @Override
    public void clearSelection() {
        updateTableToReflectGridSelection();
    }

    private void rowSelectionsChanged() {
        omittedRows = null;

        // Detached so that writing coordinates below does not call back into
        // updateTableToReflectGridSelection.
        gridSelectionModel.removeGridSelectionListener(getGridSelectionListener());

        int[] rows = getSelectedRows();
        int[] actualRows = new int[rows.length];
        for (int i = 0; i<rows.length; i++) {
            // Sorting can make view and model order differ. For example, if model row 5 is shown
            // at view row 0, a selected view row 0 becomes 5.
            actualRows[i] = getActualRowAt(rows[i]);
        }

        coords = treeTableModel.getGridCoordinatesForRowIndices(actualRows);

        // With a well omitted, the grid selection is cleared and rewritten under an adjusting
        // flag. The view rows are kept in omittedRows for the experiment listener.
        if (treeTableModel.isWellOmitted()) {
            gridSelectionModel.clearSelection();
            gridSelectionModel.setValueIsAdjusting(true);
            gridSelectionModel.setSelectedCoordinates(coords);
            omittedRows = rows;
            return;
        }
       // The grid model is told the change is final before the coordinates are set; the grid
       // listener is attached again afterwards.
       gridSelectionModel.setValueIsAdjusting(false);
        gridSelectionModel.setSelectedCoordinates(coords);

        gridSelectionModel.addGridSelectionListener(getGridSelectionListener());
    }

    public GroupingStrategy[] getPossibleGroupingStartegies() {
        return treeTableModel.getPossibleGroupingStrategies();
    }

    /**
     * Unsorting first makes view and model rows line up while regrouping. The row listener
     * detached here is attached again at the end of updateTableToReflectGridSelection.
     */
    public void setCurrentGroupingStrategy(GroupingStrategy groupingStrategy) {
        getSelectionModel().removeListSelectionListener(getRowSelectionListener());

        unsort();
        treeTableModel.setCurrentGroupingStrategy(groupingStrategy);
        expandAll();
        updateTableToReflectGridSelection();
    }

    private PropertyChangeListener getExperimentListener() {
        if (experimentListener == null) {
            experimentListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    // Any property other than a manual omission clears the omitted flag. An
                    // omission sets the flag and reruns rowSelectionsChanged once; that run fills
                    // omittedRows, so later omission events are skipped until a row selection
                    // change clears it.
                    if (!event.getPropertyName().equals(IWell.OMITTED_MANUALLY)) {
                        treeTableModel.setWellOmitted(false);
                    } else {
                        if (omittedRows == null) {
                            treeTableModel.setWellOmitted(true);
                            rowSelectionsChanged();
                        }
                    }

                    // Multi-zone and block-type changes rebuild the structure and reset the
                    // grouping. Analysis-session, protocol and stage changes rebuild it but keep
                    // the current grouping. The listed names do nothing, and any other event
                    // refreshes the data only.
                    if (treeTableModel.isInterestedEvent(event)) {
                        if (event.getPropertyName().equals(IPlate.MULTI_ZONE_ENABLED) || event.getPropertyName().equals(IPlate.BLOCK_TYPE)) {
                            refreshTableStructure(true);
                        } else if (event.getPropertyName().equals(IExperiment.ANALYSIS_SESSION_MAP)) {
                            refreshTableStructure(false);

                            // refreshTableStructure has just attached the row listener again, so
                            // the closing setValueIsAdjusting(false) can send one settled event,
                            // and rowSelectionsChanged then writes these restored rows to the grid
                            // model.
                            if (omittedRows != null) {
                                gridSelectionModel.clearSelection();
                                getSelectionModel().setValueIsAdjusting(true);
                                getSelectionModel().clearSelection();
                                for (int x = 0; x < omittedRows.length; x++) {
                                    addRowSelectionInterval(omittedRows[x], omittedRows[x]);
                                }
                                getSelectionModel().setValueIsAdjusting(false);
                            }
                        }
                        else if (event.getPropertyName().equals(IExperiment.TC_PROTOCOL) || event.getPropertyName().equals(TCProtocol.STAGES)) {
                            refreshTableStructure(false);
                        } else if (event.getPropertyName().equals(IPlate.COMMENT_MAP)) {
                            // An emptied comment map is refreshed too, so removed comments go.
                            refreshTableData();
                        }
                        else if (event.getPropertyName().equals(IExperiment.SAVE_PERFORMED) ||
                                event.getPropertyName().equals(IExperiment.FILE) ||
                                event.getPropertyName().equals(IExperiment.ALL_CALIBRATIONS) ||
                                event.getPropertyName().equals(IExperiment.RUN_STATE) ||
                                event.getPropertyName().equals(IExperiment.RUN_START_TIME) ||
                                event.getPropertyName().equals(IExperiment.REPLICATE_GROUPS) ||
                                event.getPropertyName().equals(IExperiment.FINAL_ANALYSIS_COMPLETED) ) {
                            // these events need no table refresh
                        }
                        else {
                            refreshTableData();
                        }
                    }
                }
            };
        }
        return experimentListener;
    }

    /**
     * Table-changed events are held while the structure and data are refreshed and the grouping is
     * optionally reset, then released once. The view is unsorted first, and rows are reselected
     * from the grid model last.
     */
    private void refreshTableStructure(boolean changeGroupingStrategy) {
        treeTableModel.holdTableDataChangedEvents();

        getSelectionModel().removeListSelectionListener(getRowSelectionListener());

        unsort();
        treeTableModel.refreshStructuralData();
        treeTableModel.refreshData();
        if (changeGroupingStrategy) {
            treeTableModel.setCurrentGroupingStrategy(getDefaultGroupingStrategy());
         }
        ((SortableTreeTableModel)getModel()).setDefaultSortableOption(2);
        expandAll();
        // Widths are applied again because the structure refresh can replace the table's columns.
        configColumns();
        treeTableModel.releaseTableDataChangedEvents();

        updateTableToReflectGridSelection();
    }

    private void refreshTableData() {
        // Holds events only when no caller already holds them, so a call nested inside a held
        // section leaves the release to the outer caller.
        boolean wasHolding = treeTableModel.isHoldingTableDataChangedEvents();

        if (!wasHolding)
            treeTableModel.holdTableDataChangedEvents();

        getSelectionModel().removeListSelectionListener(getRowSelectionListener());

        treeTableModel.refreshData();

        expandAll();

        if (!wasHolding)
            treeTableModel.releaseTableDataChangedEvents();

        updateTableToReflectGridSelection();
    }

    private void updateTableToReflectGridSelection() {
        // treeTableModel is final and set in the constructor, so it can be null only for calls
        // made during superclass construction.
        if (treeTableModel == null)
            return;

        ListSelectionModel lsm = getSelectionModel();

        lsm.setValueIsAdjusting(true);

        // While a well is omitted, the saved coords go back into the grid, and the current view
        // selection is kept in omittedRows before it is replaced below.
        if (treeTableModel.isWellOmitted()) {
            gridSelectionModel.clearSelection();
            gridSelectionModel.setValueIsAdjusting(true);
            if (coords != null) {
                gridSelectionModel.setSelectedCoordinates(coords);
            }
            omittedRows = getSelectedRows();
        }

        lsm.removeListSelectionListener(getRowSelectionListener());

        // Example: if the grid selection maps to model rows 4 and 1, and sorting shows them at
        // view rows 7 and 0, the rows are selected in the order 0, then 7.
        int[] rowsToSelect = gridSelectionModel == null ? new int[0] : treeTableModel.getRowIndicesForGridCoordinates(gridSelectionModel.getSelectedCoordinates());
        List<Integer> sortedRows = new ArrayList<Integer>();
        for (int i = 0; i < rowsToSelect.length; i++) {
            sortedRows.add(Integer.valueOf(getSortedRowAt(rowsToSelect[i])));
        }
        Collections.sort(sortedRows);

        lsm.clearSelection();
        for (int i = 0; i < sortedRows.size(); i++) {
            lsm.addSelectionInterval(sortedRows.get(i), sortedRows.get(i));
        }

        // Adjusting ends before the listener is attached again, so the closing event is not turned
        // into a grid update.
        lsm.setValueIsAdjusting(false);
        lsm.addListSelectionListener(getRowSelectionListener());
    }

    @Override
    public void setToolTipText(String defaultToolTipText) {
        putClientProperty(TOOL_TIP_TEXT_KEY, defaultToolTipText);
        mDefaultToolTipText = defaultToolTipText;
    }

    /**
     * Builds text from the view row, model row and column under the pointer. For example, view row
     * 2 holding model row 5 in column 1 gives "rowUnderMouse = 2; actualRowUnderMouse = 5;
     * columnUnderMouse = 1".
     */
    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        Point pointUnderMouse = mouseEvent.getPoint();
        int rowUnderMouse = rowAtPoint(pointUnderMouse);
        int actualRowUnderMouse = getActualRowAt(rowUnderMouse);
        int columnUnderMouse = columnAtPoint(pointUnderMouse);

        String text = "rowUnderMouse = " + rowUnderMouse + "; actualRowUnderMouse = " + actualRowUnderMouse + "; columnUnderMouse = " + columnUnderMouse;

        if ((text == null) || (text.length() == 0)) {
            text = mDefaultToolTipText;
        }

        return text;
    }
}
