/*
 * Maps between the rows a JTable shows and the rows of its TableModel using index arrays that are
 * sorted on one column and then filtered. sortByColumn rebuilds identity indices, merge-sorts them
 * with shuttlesort and compareRows, then calls doFilter, which keeps the rows the current
 * FilterItemAttribute array accepts. checkRebuild repeats this when the model's row count changes.
 * The public sort and filter calls save the table's selection, re-map it through the new order and
 * notify registered RowModel.Listener instances.
 */
package com.nortaro.sds.tools.filter;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableModel;

public class SimpleRowModel
    implements RowModel
{
    /**
     * Holds class and listener pairs; fireRowModelChanged walks it looking for RowModel.Listener
     * entries.
     */
    protected EventListenerList lclListenerList = new EventListenerList();
    private JTable mTable;
    /**
     * Identity model indices. Right after allocateIndices all three index fields refer to this
     * same array, and sorting and filtering then assign new arrays to the later two.
     */
    private int[] mOriginalOrder;
    /**
     * Model indices in sort order; doFilter reads this array, so it must be current before
     * filtering runs.
     */
    private int[] mSortedOrder;
    /**
     * Model indices actually shown, in display order: its length is the view row count and slot i
     * holds the model row for view row i.
     */
    private int[] mFilteredOrder;
    private boolean mAscending;
    /**
     * -1 means unsorted, in which case checkRebuild only refilters instead of re-sorting.
     */
    private int mSortColumn = -1;
    private boolean mFilter = true;
    /**
     * Model row count at the last rebuild, which checkRebuild compares against to notice inserted
     * or removed rows.
     */
    private int mLastRows = 0;

    protected FilterItemAttribute[] mFilterItemAttributes = new FilterItemAttribute[0];

    /**
     * The int argument is ignored. The indices start in identity order, so view row i is model row
     * i until a sort or filter runs.
     */
    public SimpleRowModel(JTable pTable, int pUnused)
    {
        mTable = pTable;
        allocateIndices(pTable);
        mLastRows = mTable.getModel().getRowCount();
    }

    public void checkRebuild()
    {
        // Only a change in row count triggers a rebuild; cell edits that keep the count do not
        // re-sort or refilter.
        if (mLastRows != mTable.getModel().getRowCount()) {
            // Reallocate our arrays
            allocateIndices(mTable);
            // Re-sort existing arrays, if appropriate, using current column
            // don't fire event - we'll do that
            if (mSortColumn != -1) {
                sortByColumn(mSortColumn, mAscending, false);
            } else {
                doFilter(mFilter, false);
            }
            // Recorded after the rebuild so the next call compares against the new size.
            mLastRows = mTable.getModel().getRowCount();
        }
    }

    //------------------------------------------------------------------------
    //------ RowModel interface
    //------------------------------------------------------------------------

    public int getRowCount()
    {
        return mFilteredOrder.length;
    }

    /**
     * View indices out of range, whether negative or past the filtered length, map to -1 rather
     * than throwing.
     */
    public int convertRowIndexToModel(int pViewRowIndex)
    {
        if (pViewRowIndex < mFilteredOrder.length && pViewRowIndex > -1) {
            return mFilteredOrder[pViewRowIndex];
        } else {
            return -1;
        }
    }

    /**
     * Linear search through the filtered order, so each call costs O(n); a model row removed by
     * the filter returns -1.
     */
    public int convertRowIndexToView(int pModelRowIndex)
    {
        for (int i = 0; i < mFilteredOrder.length; i++) {
            if (mFilteredOrder[i] == pModelRowIndex) {
                return i;
            }
        }
        return -1;
    }

    public void fireRowModelChanged(JTable pTable)
    {
        Object[] listeners = lclListenerList.getListenerList();
        // The list stores each class and its listener in adjacent slots, so stepping by 2 from the
        // end visits every pair in reverse registration order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The RowModel.Listener Class object is loaded once and cached in listenerClass; the
            // identity comparison then matches only listeners registered under exactly that class.
            if (listeners[i] == (listenerClass != null ? listenerClass : (listenerClass = loadClass("com.nortaro.sds.tools.filter.RowModel$Listener")))) {
                ((RowModel.Listener)listeners[i + 1]).rowModelChanged(pTable);
            }
        }
    }

    public void sortByColumn(int pColumn, boolean pAscending)
    {
        sortByColumn(pColumn, pAscending, true);
    }

    public void setFilter(FilterItemAttribute attrs[])
    {
        // A null array is rejected, while an empty array makes doFilter show every sorted row.
        SDSTable.assertNonNull(attrs, "setFilter, attrs may not be null");
        this.mFilterItemAttributes = attrs;
        doFilter(mFilter, true);
    }

    public FilterItemAttribute[] getFilter()
    {
        return mFilterItemAttributes;
    }

    public FilterItem[] getFilterTypes()
    {
        // A table implementing IFilterable supplies its own filter types; otherwise one FilterItem
        // is built per table column, numbered by its column position.
        if (mTable instanceof IFilterable)
            return ((IFilterable)mTable).getFilterTypes();
        FilterItem mFilterTypes[] = new FilterItem[mTable.getColumnCount()];
        for (int c = 0; c < mTable.getColumnCount(); c++) {
            FilterItem fi = new FilterItem(mTable.getColumnClass(c), mTable.getColumnName(c), null);
            fi.setColumnNumber(c);
            mFilterTypes[c] = fi;
        }

        return mFilterTypes;
    }

    public void restoreSelection(int oldSelection[])
    {
        // Entries of oldSelection are treated as model indices and re-mapped to view positions;
        // rows the new order no longer contains are dropped.
        if (mTable != null && oldSelection != null && oldSelection.length > 0) {
            try {
                int aGoodRow = -1; //used to find a valid row for scrolling to
                // Marking the selection as adjusting lets selection listeners treat the clear and
                // the re-adds as one change.
                mTable.getSelectionModel().setValueIsAdjusting(true);
                mTable.clearSelection();
                for (int i = 0; i < oldSelection.length; i++) {
                    int newRow = convertRowIndexToView(oldSelection[i]);
                    if (newRow >= 0) {
                        aGoodRow = newRow;
                        mTable.addRowSelectionInterval(newRow, newRow);
                    }
                }
                mTable.getSelectionModel().setValueIsAdjusting(false);

                // aGoodRow is the last re-mapped row; the view scrolls to it in the editing
                // column, or in column 0 when no cell is being edited.
                if (aGoodRow >= 0) {
                    mTable.addRowSelectionInterval(aGoodRow, aGoodRow);
                    int column = mTable.getEditingColumn();
                    if (column < 0) {
                        column = 0;
                    }
                    Rectangle r = mTable.getCellRect(aGoodRow, column, false);
                    mTable.scrollRectToVisible(r);
                }
            } catch (RuntimeException rte) {
            }
        }
    }

    //------------------------------------------------------------------------
    //------ Sorting/filtering methods
    //------------------------------------------------------------------------

    public void sortByColumn(int pColumn, boolean pAscending, boolean saveAndFire)
    {
        // Stored first because compareRows reads both fields during shuttlesort, and checkRebuild
        // reuses them later.
        this.mAscending = pAscending;
        this.mSortColumn = pColumn;

        int oldSelection[] = null;
        if (saveAndFire) {
            // Read before the indices are replaced, while the selection still refers to the old
            // order.
            oldSelection = mTable.getSelectedRows();
        }

        allocateIndices(mTable);
        // mOriginalOrder serves as shuttlesort's scratch array and is overwritten during the sort,
        // while the sorted result lands in mSortedOrder.
        mSortedOrder = mOriginalOrder.clone();
        // A negative column keeps the identity order, which clears any previous sort.
        if (pColumn >= 0) {
            shuttlesort(mOriginalOrder, mSortedOrder, 0, mSortedOrder.length);
        }
        // Filtering runs without saving or firing because this method does both once, at the end.
        doFilter(mFilter, false);

        if (saveAndFire) {
            restoreSelection(oldSelection);
            fireRowModelChanged(mTable);
        }
    }

    protected void doFilter(boolean pFilter, boolean saveAndFire)
    {
        // With filtering off or no attributes, the shown order is a copy of the full sorted order.
        if (pFilter && mFilterItemAttributes.length != 0) {
            int oldSelection[] = saveAndFire ? mTable.getSelectedRows() : null;

            int[] lclTemp = new int[mSortedOrder.length];
            TableModel rawDataModel = mTable.getModel();
            int lclFinalCount = 0;
            // for each row in mSortedOrder
            for (int r = 0; r < mSortedOrder.length; r++) {
                // Slots past lclFinalCount keep -1 and are dropped when the array is trimmed
                // below.
                lclTemp[r] = -1;
                // iterate through all filters
                boolean accepted = true;
                int i;
                // accepted starts true and each valid attribute folds its own result in through
                // its filter logic, in array order; invalid attributes are skipped, so a row with
                // no valid attributes is kept.
                for (i = 0; i < mFilterItemAttributes.length; i++) {
                    FilterItemAttribute fia = mFilterItemAttributes[i];
                    if (fia.isValid()) {
                        boolean accept = false;
                        accept = fia.accept(rawDataModel, mSortedOrder[r]);
                        accepted = fia.getFilterLogic().acceptValues(accepted, accept);
                    }
                }

                // now handle the logical result of accepting all the filters
                if (accepted) {
                    // Accepted rows are appended in sorted order, so filtering preserves the sort.
                    lclTemp[lclFinalCount++] = mSortedOrder[r];
                }
            }

            // now make the final list the right size
            mFilteredOrder = new int[lclFinalCount];
            // Copies only the used prefix so the array length equals the visible row count.
            for (int i = 0; i < lclFinalCount; i++) {
                mFilteredOrder[i] = lclTemp[i];
            }

            if (saveAndFire) {
                restoreSelection(oldSelection);
            }
        } else {
            mFilteredOrder = mSortedOrder.clone();
        }

        if (saveAndFire) {
            fireRowModelChanged(mTable);
        }
    }

    //------------------------------------------------------------------------
    //------ Private Methods
    //------------------------------------------------------------------------

    protected void allocateIndices(JTable pTable)
    {
        // A null table leaves all index arrays as they were.
        if (pTable != null) {
            // allocate new index arrays
            mSortedOrder = new int[pTable.getModel().getRowCount()];
            mOriginalOrder = new int[pTable.getModel().getRowCount()];
            mFilteredOrder = new int[pTable.getModel().getRowCount()];
            for (int i = 0; i < pTable.getModel().getRowCount(); ++i) {
                mOriginalOrder[i] = i;
            }
            mSortedOrder = mOriginalOrder;
            mFilteredOrder = mOriginalOrder;
        }
    }

    /**
     * Top-down merge sort of model indices over [low, high) using compareRows. from and to must
     * hold the same indices over the range; each half is sorted into from by swapping the array
     * roles, then the halves are merged into to.
     */
    protected void shuttlesort(int[] from, int[] to, int low, int high)
    {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;

        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);
        int p = low;
        int q = middle;

        // If the left half's last row sorts no later than the right half's first, the halves are
        // already in order and are copied straight across; e.g. halves [0,1] and [2,3] with row 1
        // <= row 2 skip the merge.
        if (high - low >= 4 && compareRows(from[middle - 1], from[middle], 0) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        for (int i = low; i < high; i++) {
            // Takes from the left half on ties, so equal rows keep their earlier relative order.
            if (q >= high || (p < middle && compareRows(from[p], from[q], 0) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    protected int compareRows(int model1RowNumber, int model2RowNumber, int iter)
    {
        int result = 0;
        // iter is added to the row number; every call from shuttlesort passes 0.
        Object o1 = mTable.getModel().getValueAt(model1RowNumber + iter, mSortColumn);
        Object o2 = mTable.getModel().getValueAt(model2RowNumber + iter, mSortColumn);

        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) { // Define null less than everything.
            result = -1;
        } else if (o2 == null) {
            result = 1;
        }

        if (result == 0) {
            // Comparable values use their own ordering; other values compare by their string
            // forms.
            if (o1 instanceof Comparable) {
                try {
                    result = ((Comparable)o1).compareTo(o2);
                } catch (ClassCastException e) {
                    // When compareTo rejects the other value's type, the trace is printed and the
                    // two rows count as equal.
                    e.printStackTrace();
                }
            } else {
                result = o1.toString().compareTo(o2.toString());
            }
        }

        // Starting from 0, ++iter < 1 is false, so this recursion does not run and one cell per
        // row decides the order.
        if (result == 0 && ++iter < 1) {
            return compareRows(model1RowNumber, model2RowNumber, iter);
        }

        // Descending order negates the result: values 3 and 5 give -1 ascending and 1 descending.
        return mAscending ? result : -result;
    }

    /**
     * Cache for the RowModel.Listener Class object, filled on first use by fireRowModelChanged.
     */
    static Class listenerClass;

    /**
     * Wraps Class.forName, turning a missing class into NoClassDefFoundError.
     */
    static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        }

        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
