/*
 * Lets the user move study results between an "available" list and a "selected" list shown side by
 * side in two sortable tables, with a filter bar above the available table. The panel edits the
 * two caller-supplied lists in place: the constructor takes the selected items out of the
 * available list, and the add and remove buttons move the selected rows from one list to the
 * other. Each table is backed by a ReplicateTableModel that keeps a filtered copy of its list, and
 * each change is followed by a model update and a title refresh showing the new counts. Tables and
 * models are created lazily on first request, so the build order in initialize decides when they
 * exist.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.filterable.FilterHelper;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterHelper;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.filterable.dialog.SingleFilterPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.AbstractItemManagerTableModelAdapter;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * Both tables, models, scroll panes and titles are held so the add and remove actions can refresh
 * them after moving items.
 */
public class ReplicateSelectorPanel extends JPanel {
    private List<IStudyResult> mSource;
    private List<IStudyResult> mResult;
    private JTable mSourceTable;
    private JTable mResultTable;
    private ReplicateTableModel mSourceTableModel;
    private ReplicateTableModel mResultTableModel;
    private JScrollPane sourceScrollPane;
    private JScrollPane resultScrollPane;
    private RoundedTitleBorder sourceTitle;
    private RoundedTitleBorder resultTitle;

    /**
     * Creates {@link ReplicateSelectorPanel}. Items already in the result are removed from the source.
     *
     * @param source available replicates list, can be empty
     * @param result initially selected replicates list
     */
    protected ReplicateSelectorPanel(List<IStudyResult> source, List<IStudyResult> result) {
        // The lists are kept by reference rather than copied, so getResult returns the very list
        // passed in, now changed by the user's moves.
        mSource = source;
        mResult = result;
        // Removes from the caller's own source list every element equal to one already selected,
        // so no item shows in both tables.
        mSource.removeAll(mResult);
        // Field initializers such as the button labels have already run here, so initialize sees
        // ">>" and "<<".
        initialize();
    }

    public List<IStudyResult> getResult() {
        return mResult;
    }

    protected void initialize() {
        setOpaque(false);
        setLayout(new BorderLayout(0, 5));
        // The filter panel is built first and asks for the source model, so that model exists
        // before the tables are built.
        add(createNorthPanel(), BorderLayout.PAGE_START);
        add(createSelectionPanel(), BorderLayout.CENTER);
    }

    protected JPanel createNorthPanel() {
        JPanel filterPanelPanel = new JPanel(new GridLayout());
        filterPanelPanel.add(createFilterPanel());
        return filterPanelPanel;
    }


    protected JTable createSourceTable() {
        JTable sourceTable = new SortableTable(getSourceTableModel());
        sourceTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Column 0 holds the row number, so it is kept narrow.
        sourceTable.getColumnModel().getColumn(0).setMaxWidth(20);
        return sourceTable;
    }

    protected JTable createResultTable() {
        JTable resultTable = new SortableTable(getResultTableModel());
        resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        resultTable.getColumnModel().getColumn(0).setMaxWidth(20);
        return resultTable;
    }

    protected SingleFilterPanel createFilterPanel() {
        // The filter works on the source model through its filter interfaces, so only the
        // available list can be filtered.
        SingleFilterPanel singleFilterPanel = new SingleFilterPanel(getSourceTableModel());
        singleFilterPanel.setOpaque(false);
        singleFilterPanel.removeAdvancedButton();
        return singleFilterPanel;
    }


    protected JScrollPane createSourceTableScrollPane() {
        sourceScrollPane = new JScrollPane(getSourceTable());
        // The title starts empty and gets its text and count from updateSourceTitle right after.
        sourceTitle = new RoundedTitleBorder("", Color.BLACK, 16);
        // updateSourceTitle also installs the border on the scroll pane, so it needs both
        // sourceScrollPane and sourceTitle set before it runs.
        updateSourceTitle();
        sourceScrollPane.setBackground(Color.WHITE);
        sourceScrollPane.setOpaque(false);
        sourceScrollPane.getViewport().setOpaque(false);
        return sourceScrollPane;
    }

    protected JScrollPane createResultTableScrollPane() {
        resultScrollPane = new JScrollPane(getResultTable());
        resultTitle = new RoundedTitleBorder("", Color.BLACK, 16);
        updateResultTitle();
        resultScrollPane.setBorder(resultTitle);
        resultScrollPane.setBackground(Color.WHITE);
        resultScrollPane.setOpaque(false);
        resultScrollPane.getViewport().setOpaque(false);
        return resultScrollPane;
    }

    /**
     * Rebuilds the title from the current size of the whole source list, not the filtered rows;
     * for example 12 items give "Available Replicate Groups (12)". The border is set again and the
     * pane revalidated so the new text is laid out and drawn.
     */
    private void updateSourceTitle() {
        sourceTitle.setText("Available Replicate Groups (" + mSource.size() + ")");
        sourceScrollPane.setBorder(sourceTitle);
        sourceScrollPane.revalidate();
        sourceScrollPane.repaint();
    }

    private void updateResultTitle() {
        // Counts the whole result list, like the source title does.
        resultTitle.setText("Selected Replicate Groups (" + mResult.size() + ")");
        resultScrollPane.setBorder(resultTitle);
        resultScrollPane.revalidate();
        resultScrollPane.repaint();
    }

    protected JPanel createSelectionPanel() {
        JPanel internalTablesPanel = new JPanel(new BorderLayout(0, 5));
        internalTablesPanel.setOpaque(false);
        internalTablesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Building the source scroll pane also creates the source table through getSourceTable on
        // first use.
        internalTablesPanel.add(createSourceTableScrollPane(), BorderLayout.WEST);

        Box buttonPanel = new Box(BoxLayout.Y_AXIS);
        buttonPanel.add(Box.createVerticalGlue());
        // The buttons are stored in fields so setAddButtonStr and setRemoveButtonStr can relabel
        // them later.
        mAddButton = new JButton(new AddAction(mAddButtonStr));
        buttonPanel.add(mAddButton);
        buttonPanel.add(Box.createVerticalStrut(5));
        mRemoveButton = new JButton(new RemoveAction(mRemoveButtonStr));
        buttonPanel.add(mRemoveButton);
        buttonPanel.add(Box.createVerticalGlue());
        internalTablesPanel.add(buttonPanel, BorderLayout.CENTER);

        internalTablesPanel.add(createResultTableScrollPane(), BorderLayout.EAST);
        return internalTablesPanel;
    }

    /**
     * Creates the table on first call and returns the same instance afterward.
     */
    public JTable getSourceTable() {
        if (mSourceTable == null) {
            mSourceTable = createSourceTable();
        }
        return mSourceTable;
    }

    public JTable getResultTable() {
        if (mResultTable == null) {
            mResultTable = createResultTable();
        }
        return mResultTable;
    }

    /**
     * Lazily wraps mSource, so the model and the panel share the same list object.
     */
    public ReplicateTableModel getSourceTableModel() {
        if (mSourceTableModel == null) {
            mSourceTableModel = new ReplicateTableModel(mSource);
        }
        return mSourceTableModel;
    }

    public ReplicateTableModel getResultTableModel() {
        if (mResultTableModel == null) {
            mResultTableModel = new ReplicateTableModel(mResult);
        }
        return mResultTableModel;
    }

    /**
     * Maps each selected view row through the sorting wrapper to the model row, then to the item
     * in the filtered list. For example, if sorting shows model row 3 at view row 0, selecting
     * view row 0 returns the fourth filtered item. The returned list is new, but its elements are
     * the same objects held in the source list.
     */
    public List<IStudyResult> getSelectedSourceList() {
        int[] selectedRowIndexes = getSourceTable().getSelectedRows();
        List<IStudyResult> selectedItems = new ArrayList<IStudyResult>();
        for (int index = 0; index < selectedRowIndexes.length; index++) {
            // getModel on the SortableTable returns its wrapper model, which getActualRowAt
            // unwinds to the underlying row.
            int modelIndex = TableModelWrapperUtilities.getActualRowAt(getSourceTable().getModel(), selectedRowIndexes[index]);
            IStudyResult item = getSourceTableModel().findFilteredByRowIndex(modelIndex);
            selectedItems.add(item);
        }

        return selectedItems;
    }

    /**
     * Same view-to-model mapping as getSelectedSourceList, applied to the result table.
     */
    public List<IStudyResult> getSelectedResultList() {
        int[] selectedRowIndexes = getResultTable().getSelectedRows();
        List<IStudyResult> selectedItems = new ArrayList<IStudyResult>();
        for (int index = 0; index < selectedRowIndexes.length; index++) {
            int modelIndex = TableModelWrapperUtilities.getActualRowAt(getResultTable().getModel(), selectedRowIndexes[index]);
            IStudyResult item = getResultTableModel().findFilteredByRowIndex(modelIndex);
            selectedItems.add(item);
        }

        return selectedItems;
    }

    /**
     * Moves the rows selected in the source table to the result list.
     */
    class AddAction extends AbstractAction {
        public AddAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The selection is read before any list changes, because updating a model reorders and
            // replaces its rows.
            List<IStudyResult> selectedSource = getSelectedSourceList();
            mResult.addAll(selectedSource);
            // Uses the fields directly, so it relies on initialize having built both models.
            mResultTableModel.update();
            updateResultTitle();
            // Removes every element equal to a moved item, not only the first one.
            mSource.removeAll(selectedSource);
            mSourceTableModel.update();
            updateSourceTitle();
        }
    }

    /**
     * Moves the rows selected in the result table back to the source list.
     */
    class RemoveAction extends AbstractAction {
        public RemoveAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            List<IStudyResult> selectedResult = getSelectedResultList();
            mResult.removeAll(selectedResult);
            mResultTableModel.update();
            updateResultTitle();
            // Returned items are appended to the end of the source list, so they appear after the
            // items that stayed there.
            mSource.addAll(selectedResult);
            mSourceTableModel.update();
            updateSourceTitle();
        }
    }

    protected String mAddButtonStr = ">>";
    protected String mRemoveButtonStr = "<<";
    protected JButton mAddButton;
    protected JButton mRemoveButton;

    /**
     * Needs mAddButton to exist, which holds once the constructor has run initialize.
     */
    public void setAddButtonStr(String addButtonStr) {
        mAddButtonStr = addButtonStr;
        mAddButton.setText(mAddButtonStr);
    }

    /**
     * Needs mRemoveButton to exist, as with setAddButtonStr.
     */
    public void setRemoveButtonStr(String removeButtonStr) {
        mRemoveButtonStr = removeButtonStr;
        mRemoveButton.setText(mRemoveButtonStr);
    }


    /**
     * <code>ReplicateTableModel</code> implements {@link javax.swing.table.AbstractTableModel} for replicate
     * items.
     */
    class ReplicateTableModel extends AbstractTableModel implements IFilterable, IFilterHelper, StyleModel {
        /**
         * The three styles are per-model instances, filled in by the constructor and handed out by
         * getCellStyleAt.
         */
        public final CellStyle ODD_ROW_CELL_STYLE = new CellStyle();
        public final CellStyle NUMBER_COL_CELL_STYLE = new CellStyle();
        public final CellStyle EVEN_ROW_CELL_STYLE = new CellStyle();

        private FilterItemAttribute[] mFilter;
        /**
         * The rows actually shown; reapplyFilter rebuilds it from mReplicates on every update.
         */
        private List<IStudyResult> mFilteredItemList = new ArrayList<IStudyResult>();
        private List<IStudyResult> mReplicates;
        private FilterItem[] mFilterTypes;

        /**
         * The filtered list starts as a copy of all items, so every row shows until a filter is
         * set.
         */
        protected ReplicateTableModel(List<IStudyResult> replicates) {
            ODD_ROW_CELL_STYLE.setBackground(Color.WHITE);
            ODD_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
            NUMBER_COL_CELL_STYLE.setBackground(Color.LIGHT_GRAY);
            NUMBER_COL_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
            EVEN_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
            EVEN_ROW_CELL_STYLE.setBackground(new Color(232, 247, 205));
            mReplicates = replicates;
            mFilteredItemList.addAll(replicates);
        }

        protected String[] getFilterValuesFor(int columnIndex) {
            return null;
        }

        @Override
        public int getRowCount() {
            // Counts filtered rows only, so every row index in this model refers to the filtered
            // list.
            return findFiltered().size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return "#";
                case 1:
                    return "Sample";
                case 2:
                    return "Target";
                default:
                    return "";
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            else {
                return String.class;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Resolved first, so an out-of-range row throws even when column 0 is asked for.
            IStudyResult item = findFilteredByRowIndex(rowIndex);
            switch (columnIndex) {
                case 0:
                    // The number is the 1-based position in this model's filtered list, so row 0
                    // shows 1.
                    return rowIndex + 1;
                case 1:
                    return item.getSampleName();
                case 2:
                    return item.getProbeName();
                default:
                    return "";
            }
        }

        @Override
        public Object getFilterDataValueAt(FilterItem filterItem, int rowIndex) {
            // The filter item knows its column number, which getFilterTypes set to 1 or 2.
            int columnIndex = filterItem.getColumnNumber(this);
            // While reapplyFilter runs, the filtered list holds every item in order, so rowIndex
            // here equals the index in findAll.
            return getValueAt(rowIndex, columnIndex);
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            throw new RuntimeException("setValueAt not supported");
        }

        public List<IStudyResult> findAll() {
            return mReplicates;
        }

        public List<IStudyResult> findFiltered() {
            return mFilteredItemList;
        }

        /**
         * Valid indexes run from 0 to getRowCount() - 1. Otherwise the message gets the bad index
         * and the last valid one; with 3 rows and index 5 these are 5 and 2, and with no rows the
         * last index is -1.
         */
        public IStudyResult findFilteredByRowIndex(int rowIndex) {
            if (rowIndex >= 0 && rowIndex < getRowCount()) {
                return findFiltered().get(rowIndex);
            }
            else {
                String[] indices = {I18nHelper.formatInteger(rowIndex),
                                    I18nHelper.formatInteger(getRowCount() - 1)};
                String msg = I18nHelper.getMessage(AbstractItemManagerTableModelAdapter.class, "AbstractItemManagerTableModelAdapter.INVALID_INDEX", indices);
                throw new IllegalArgumentException(msg);
            }
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public FilterItemAttribute[] getFilter() {
            return mFilter;
        }

        @Override
        public FilterItem[] getFilterTypes() {
            // Built once and cached, since the columns never change.
            if (mFilterTypes == null) {
                List<FilterItem> filterItemList = new ArrayList<FilterItem>();
                // Starts at column 1, so the row-number column cannot be filtered and only Sample
                // and Target are offered.
                for (int columnIndex = 1; columnIndex < getColumnCount(); columnIndex++) {
                    Class columnClass = getColumnClass(columnIndex);
                    FilterItem filterItem = new FilterItem(columnClass,
                            getColumnName(columnIndex), getFilterValuesFor(columnIndex));
                    filterItem.setColumnNumber(columnIndex);
                    filterItemList.add(filterItem);
                }
                mFilterTypes = filterItemList.toArray(new FilterItem[filterItemList.size()]);
            }
            return mFilterTypes;
        }

        @Override
        public void setFilter(FilterItemAttribute[] filter) {
            mFilter = filter;
            // Refilters and notifies the table at once, so a new filter shows right away.
            update();
        }

        @Override
        public int getFilterDataCount() {
            if (mFilteredItemList == null) {
                return getRowCount();
            }
            else {
                // Reports the filtered list size; during reapplyFilter this is the full item count
                // the filter walks over.
                return mFilteredItemList.size();
            }
        }

        /**
         * Refilter comes first, so listeners see the new filtered rows when the data-changed event
         * fires.
         */
        public void update() {
            reapplyFilter();
            fireTableDataChanged();
        }

        protected void reapplyFilter() {
            // Resetting to all items first makes filter row indexes equal indexes in findAll,
            // which the loop below depends on.
            mFilteredItemList.clear();
            mFilteredItemList.addAll(findAll());
            if (getFilter() == null) {
                return;
            }

            // The kept indexes are sorted so binarySearch can test each one.
            int[] indexesOfItemsToKeep = FilterHelper.applyFilters(getFilter(), this);
            Arrays.sort(indexesOfItemsToKeep);
            List<IStudyResult> unfilteredItems = findAll();
            for (int i = 0; i < unfilteredItems.size(); i++) {
                // A negative binarySearch result means index i was not kept. Example: with 4 items
                // and kept indexes {0, 2}, items 1 and 3 are removed.
                if (Arrays.binarySearch(indexesOfItemsToKeep, i) < 0) {
                    // Removes by object, the first element equal to the dropped item.
                    mFilteredItemList.remove(unfilteredItems.get(i));
                }
            }
        }

        // implementation of StyleModel interface

        public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
            // Column 0 is always light gray, whatever the row.
            if (columnIndex == 0) {
                return NUMBER_COL_CELL_STYLE;
            }
            // Rows 0, 2, 4 get the green tint and rows 1, 3, 5 stay white, giving striped rows.
            if (rowIndex % 2 == 0) {
                return EVEN_ROW_CELL_STYLE;
            }
            else {
                return ODD_ROW_CELL_STYLE;
            }
        }

        /**
         * Always true, so the table applies the styles from getCellStyleAt.
         */
        public boolean isCellStyleOn() {
            return true;
        }
    }
}
