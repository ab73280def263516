/*
 * Maps view rows to model rows, treating every rowsPerGroup consecutive model rows as one group
 * that is sorted, filtered and shown together. allocateIndices builds identity group indices,
 * sortByColumn merge-sorts them with shuttlesort and compareRows, and doFilter copies the accepted
 * groups into finalOrder, whose first finalCount entries define the view. Conversions between view
 * and model rows split a row into a group number and an offset within that group. The public sort
 * and filter calls save the selection, re-map it and notify RowModel.Listener instances.
 */
package com.nortaro.sds.tools.filter;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableModel;

public class SortableFilterableRowModel
    implements RowModel
{
    protected JTable        mTable;
    /**
     * Group indices shown, in display order; only the first finalCount entries are meaningful.
     */
    protected int[]         finalOrder; 
    protected FilterItemAttribute mFilterItemAttributes[];
    /**
     * Group indices in sort order, which doFilter reads as its input.
     */
    protected int[]         sortedOrder; 
    protected EventListenerList listenerList = new EventListenerList();
    protected boolean ascending; 
    protected boolean bDoFilter; 
    /**
     * Number of groups shown; multiplied by rowsPerGroup it gives the view row count.
     */
    protected int finalCount; 
    /**
     * Model rows per group, always at least 1; the index arrays count groups, not rows.
     */
    protected int rowsPerGroup; 
    protected int sortColumn; 

    public SortableFilterableRowModel(JTable myTable, int rowsPerGroup)
    {
        // Set to a valid value first; setRowsPerGroup below replaces it and throws for a
        // non-positive argument.
        this.rowsPerGroup = 1; 
        mTable = myTable;  
        bDoFilter = true; 
        this.listenerList = new EventListenerList(); 
        this.mFilterItemAttributes = new FilterItemAttribute[0]; 
        // Also builds the initial identity indices through allocateIndices.
        setRowsPerGroup( rowsPerGroup ); 
    }

    public void setFilter( FilterItemAttribute attrs[] )
    {
        SDSTable.assertNonNull( attrs, "setFilter, attrs may not be null" ); 
        this.mFilterItemAttributes = attrs; 
        // Applies the new attributes at once, keeping the selection and firing an event.
        doFilter( bDoFilter, true );
    }

    public FilterItemAttribute[] getFilter()
    {
        return mFilterItemAttributes; 
    }

    public FilterItem[] getFilterTypes()
    {
        // A table implementing IFilterable supplies its own filter types; otherwise one FilterItem
        // is built per table column, numbered by position.
        if ( mTable instanceof IFilterable ) return ((IFilterable)mTable).getFilterTypes();
        // build a list of filter types internally
        // and hope they're correct, since we have no host
        // to report only displayable columns
        FilterItem mFilterTypes[] = new FilterItem[ mTable.getColumnCount() ];
        for(int c=0;c<mTable.getColumnCount(); c++ )
        {
            FilterItem fi = new FilterItem(mTable.getColumnClass(c), mTable.getColumnName(c), null);
            fi.setColumnNumber( c ); 
            mFilterTypes[c] = fi; 
        }
            
        return mFilterTypes; 
    }

    /**
     * Changing the group size discards any sort or filter, because allocateIndices resets the
     * indices to identity order; no event is fired.
     */
    public void setRowsPerGroup(int positiveCount)
    {
        if(positiveCount<=0)
            throw new IllegalArgumentException("SortableFilterableRowModel.setRowsPerGroup is <= 0");
        this.rowsPerGroup = positiveCount; 
        allocateIndices(mTable);
    }

    public int getRowsPerGroup() { return rowsPerGroup; }
    public EventListenerList getListenerList() { return listenerList; }

    public int getRowCount()
    {
        // E.g. 4 shown groups of 3 rows give 12 view rows.
        return finalCount * rowsPerGroup; 
    }

    public int convertRowIndexToModel(int viewRowIndex)
    {
        // E.g. with 3 rows per group, view row 7 is group 2, offset 1; if finalOrder[2] is 5, this
        // returns model row 5*3+1 = 16.
        int groupIndex = viewRowIndex/rowsPerGroup; 
        int groupOffset = viewRowIndex%rowsPerGroup;
        // Group numbers outside the shown range return -1.
        if(groupIndex<0||groupIndex>=finalCount) return -1; 
        return finalOrder[groupIndex]*rowsPerGroup+groupOffset; 
    }

    public int convertRowIndexToView(int modelRowIndex)
    {
        // E.g. with 3 rows per group, model row 16 is group 5, offset 1; if group 5 sits at
        // position 2 of finalOrder, this returns view row 7.
        int groupIndex = modelRowIndex/rowsPerGroup; 
        int groupOffset = modelRowIndex%rowsPerGroup; 
        // Linear search over the shown groups; a group removed by the filter returns -1.
        for(int i=0;i<finalCount;++i)
        {
            if(finalOrder[i] == groupIndex) return i*rowsPerGroup+groupOffset;  
        }
        return -1; 
    }


    public void fireRowModelChanged(JTable table)
    {
        Object[] listeners = listenerList.getListenerList();
        // The list stores each class and its listener in adjacent slots, so stepping by 2 from the
        // end visits every pair in reverse registration order.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==(listenerClass != null?
		listenerClass:
		(listenerClass = loadClass("com.nortaro.sds.tools.filter.RowModel$Listener")))) 
                ((RowModel.Listener)listeners[((i)+1)]).rowModelChanged( table );
        }
    }

    public void sortByColumn(int column, boolean ascending)
    {
        this.sortByColumn(column, ascending, true ); 
    }

    public void sortByColumn(int column, boolean ascending, boolean saveAndFire)
    {
        this.ascending  = ascending; 
        this.sortColumn = column; 
        // The selection is read before the indices are rebuilt, while it still refers to the old
        // order.
        int oldSelection[] = saveAndFire ? mTable.getSelectedRows() : null; 

        // allocateIndices resets sortedOrder to identity order; the clone acts as scratch, so the
        // sorted result ends up in sortedOrder. A negative column keeps the identity order.
        allocateIndices( mTable ); 
        if( column >= 0 )
            shuttlesort( sortedOrder.clone(), sortedOrder, 0, sortedOrder.length);

        // Filtering runs without saving or firing because this method does both at the end.
        doFilter( bDoFilter, false );
        if ( saveAndFire ) 
        {
            restoreSelection(oldSelection);
            fireRowModelChanged( mTable );
        }
    }

    /**
     * Supplies the model's row count to allocateIndices.
     */
    private class FinalCount 
    {
	    private JTable m_Table;

	    public FinalCount(JTable pTable)
	    {
		    m_Table = pTable;
	    }

	    public int finalCount()
	    {
		    return m_Table.getModel().getRowCount();
	    }
    }

    /**
     * Decides whether one filter accepts a group. With groups, the filter item's group index picks
     * the rows tested: 0 or 1 tests the group's first row, n > 1 tests row n-1, -1 accepts if any
     * row passes, -2 only if every row passes, and other negative values reject. E.g. with 3 rows
     * per group, group 4 and group index 2 test model row 13.
     */
    protected boolean acceptRow( TableModel tm, int row, FilterItemAttribute fia )
    {
        if ( rowsPerGroup == 1 ) 
            return fia.accept( tm, row );
        else
        {
            boolean result = false;
            int groupIndex = fia.getFilterItem().getGroupIndex();
            if ( groupIndex == 0 )
            {
                result = fia.accept( tm, row * rowsPerGroup );
            }    
            else if ( groupIndex > 0 )
            {
                result = fia.accept( tm, ( row * rowsPerGroup + groupIndex - 1 ) );
            }    
            else if ( groupIndex == -1 ) // or
            {
                // Stops at the first passing row.
                for ( int iter = 0; iter < rowsPerGroup && !result; ++iter   )
                    result |= fia.accept( tm, (row * rowsPerGroup) + iter ); 
            }
            else if ( groupIndex == -2 ) // and
            {
                result = true; // check ALL
                // Stops at the first failing row.
                for ( int iter = 0; iter < rowsPerGroup && result; ++iter   )
                    result &= fia.accept( tm, (row * rowsPerGroup) + iter ); 
            }
            return result; 
        }
    }

    /**
     * Takes effect on the next setFilter or sort; setting the flag does not refilter on its own.
     */
    public void setDoFilter( boolean b ) { this.bDoFilter = b; }
    protected void doFilter( boolean doit, boolean saveAndFire )
    {
        // With filtering off or no attributes, every sorted group is shown.
        if ( doit && mFilterItemAttributes.length != 0 )
        {
            int oldSelection[] = saveAndFire ? mTable.getSelectedRows() : null; 

            // Sized for every group; finalCount marks how many entries are used, and slots beyond
            // it hold -1.
            finalOrder = new int[sortedOrder.length]; 
            TableModel rawDataModel = mTable.getModel();
            finalCount = 0; 
            // Counts are printed to standard output at several steps of indexing and filtering.
            System.out.println("final count(3) = "+finalCount );

            // for each row in sortedOrder
            for(int r=0;r<sortedOrder.length;r++)
            {
                finalOrder[r] = -1;
                // iterate through all filters
                boolean accepted = true; 
                // accepted starts true and each valid attribute folds its result in through its
                // filter logic, in array order; invalid attributes are skipped.
                for(int i=0;i<mFilterItemAttributes.length;i++)
                {
                    FilterItemAttribute fia = mFilterItemAttributes[i]; 
                    if(fia.isValid())
                    {
                        boolean accept = false; 

                        // Here a group passes one attribute when any of its rows passes, and every
                        // row of the group is tested.
                        if ( rowsPerGroup != 1 )
                        {
                            // First model row of the group: group 5 with 3 rows per group starts
                            // at model row 15.
                            int row0 = sortedOrder[r]*rowsPerGroup;
                            for(int iter=0;iter<rowsPerGroup;++iter)
                                accept |= fia.accept( rawDataModel, row0 + iter );
                        }        
                        else
                        {
                            accept = fia.accept( rawDataModel, sortedOrder[r] );
                        }

                        accepted = fia.getFilterLogic().acceptValues( accepted, accept );
                    }
                }

                // now handle the logical result of accepting all the filters
                if( accepted ) 
                {
                    // Accepted groups are appended in sorted order, so filtering preserves the
                    // sort.
                    finalOrder[finalCount++] = sortedOrder[r];
                    System.out.println("final count(2) = "+finalCount );
                }        
            }
            if ( saveAndFire ) 
                restoreSelection( oldSelection );
        }
        else
        {
            // finalOrder shares the sortedOrder array rather than copying it.
            finalOrder = sortedOrder; 
            finalCount = finalOrder.length; 
            System.out.println("final count(1) = "+finalCount );
        }

        if ( saveAndFire ) 
            fireRowModelChanged( mTable );
    }

    /**
     * Entries of oldSelection are treated as model row indices and re-mapped through the group
     * mapping; rows in filtered-out groups are dropped.
     */
    public void restoreSelection( int oldSelection[] )
    {
        if  (mTable != null && oldSelection != null && oldSelection.length > 0 )
        {
            try
            {
                int aGoodRow = -1;  //used to find a valid row for scrolling to
                // clear selection and repopulate, 
                // adjusting indices as necessary, dropping
                // rows that are no longer on screen
                mTable.getSelectionModel().setValueIsAdjusting( true );
                // Adjusting was set just above so that the clear and the re-adds reach selection
                // listeners as one change.
                mTable.clearSelection( );
                for( int i=0;i<oldSelection.length;i++ )
                {
                    int newRow = convertRowIndexToView( oldSelection[i] );
                    if( newRow >= 0 )
                    {
                        aGoodRow = newRow;
                        mTable.addRowSelectionInterval( newRow, newRow ); 
                    }    
                }
                mTable.getSelectionModel().setValueIsAdjusting( false );

                // aGoodRow is the last re-mapped row; the view scrolls to it in the editing
                // column, or in column 0 when nothing is being edited.
                if(aGoodRow >= 0)
                {
                    mTable.addRowSelectionInterval( aGoodRow,  aGoodRow);
                    int column = mTable.getEditingColumn(); 
                    if( column < 0 ) column = 0;
                    
	            // this should scroll us to position
                    Rectangle r = mTable.getCellRect(aGoodRow, column, false);
                    mTable.scrollRectToVisible(r);
                }
            }
            catch( RuntimeException rte )
            {
                // Resets the adjusting flag so a failure partway through does not leave the
                // selection model in adjusting mode; the exception is printed, not rethrown.
                mTable.getSelectionModel().setValueIsAdjusting( false );
                rte.printStackTrace();
            }
        }
    }

/**
 * Builds identity group indices for the current model, in two separate arrays. Integer division
 * drops a partial trailing group: 10 model rows with 3 per group give 3 groups, and model row 9
 * gets no entry.
 */
protected void allocateIndices(JTable pTable)
{
    if (pTable!=null)
    {
	    FinalCount finalCounter = new FinalCount(pTable);

        // allocate new index arrays, one entry per group of
        // rowsPerGroup model rows
    	finalCount = finalCounter.finalCount() / rowsPerGroup;
	System.out.println("final count(0) = "+finalCount );
        sortedOrder   = new int[finalCount];
        finalOrder    = new int[finalCount];
        for(int i=0;i<finalCount;++i) { finalOrder[i] = sortedOrder[i] = i; }
    }
}

/** iter selects the row within each group, so that groups
 * are compared row by row
 **/
protected int compareRows(int model1RowNumber, int model2RowNumber, int iter)
{
    int result = 0; 
    // Row iter of each group is read: groups 2 and 5 with 3 rows per group and iter 1 read model
    // rows 7 and 16.
    Object o1 = mTable.getModel().getValueAt(model1RowNumber*rowsPerGroup+iter, sortColumn);
    Object o2 = mTable.getModel().getValueAt(model2RowNumber*rowsPerGroup+iter, sortColumn);

    // Define null less than everything.
    if (o1 == null && o2 == null) { result = 0; }
    else if (o1 == null) { result = -1; }
    else if (o2 == null) { result = 1; }
    
    // Two nulls count as equal and fall through to the next row of each group.
    if(result == 0 && o1 != null) // both objects have values - compare them 
    {
        if (o1 instanceof Comparable) {
            // A ClassCastException from compareTo is not caught here, so it propagates to the
            // caller of the sort.
            result = ((Comparable)o1).compareTo(o2);
        } else {
            result = o1.toString().compareTo(o2.toString());
        }
    }

    // equal so far - compare the next row of each group
    if ( result == 0)
    {
        // Ties move on to the next row of both groups; e.g. with 2 rows per group, groups holding
        // (x,1) and (x,2) tie on row 0 and the second row puts 1 first when ascending. If every
        // row ties, the groups are equal.
        if(++iter < rowsPerGroup)
        {
            return compareRows(model1RowNumber, model2RowNumber, iter);
        }
    }

    // Descending order negates the result, reversing the group order.
    return ascending ? result : -result;
}

/**
 * Top-down merge sort of group indices over [low, high): from and to must hold the same indices,
 * each half is sorted into from by swapping roles, then the halves are merged into to.
 */
void shuttlesort(int from[], int to[], int low, int high)
{
    if (high - low < 2) return;
    int middle = (low + high)/2;

    shuttlesort(to, from, low, middle);
    shuttlesort(to, from, middle, high);
    int p = low;
    int q = middle;

    // This is an optimization for cases where the set is already sorted.
    if (high - low >= 4 && compareRows(from[middle-1],from[middle], 0)<=0) 
    {
        // Copies the range unchanged when the left half's last group sorts no later than the right
        // half's first.
        for (int i = low; i < high; i++) to[i] = from[i];
        return;
    }

    for (int i = low; i < high; i++) 
    {
            // Takes from the left half on ties, so equal groups keep their earlier relative order.
            if (q>=high || (p<middle && compareRows(from[p],from[q], 0)<=0)) 
            {
                to[i] = from[p++];
            } 
            else 
            {
                to[i] = from[q++];
            }
    }
}

/**
 * Cache for the RowModel.Listener Class object, filled on first use by fireRowModelChanged.
 */
static Class listenerClass; 
/**
 * Wraps Class.forName, turning a missing class into NoClassDefFoundError.
 */
static Class loadClass(String s )
{
    try {
        return Class.forName(s);
    }

    catch(ClassNotFoundException _ex) {
        throw new NoClassDefFoundError(_ex.getMessage());
    }
}

}
