package com.nortaro.core.apv.gui;

import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.table.DefaultTableModel;

/**
*  Making a model extend JTableSortableTableModelAPV adds sorting ability
*  above the default DefaultTableModel.  A comparator can be
*  set/retrieved by column.
*/
public class JTableSortableTableModelAPV extends DefaultTableModel
{
    
    /**
     * Maps a view row to a model row through m_indexes. An index outside the range is returned
     * unchanged. With indexes {2,0,1}, row 0 gives 2 and row 5 gives 5.
     */
    public int getSortedRow(int nRowFromSwing)
    {  
      // Called first so m_indexes matches the current row count. A count change resets it to
      // identity and loses the sort order.
      getIndexes();
      int rowIndex = nRowFromSwing;
      // just in case we get a value outside the current index range.
      if (m_indexes != null && nRowFromSwing >= 0 && nRowFromSwing < m_indexes.length)
        rowIndex = m_indexes[nRowFromSwing];
        
      return rowIndex;
    }
    
    public void sortByColumn(int column, boolean isAscent) 
    {
        // The sorter is created on the first sort and reused afterwards.
        if (m_sorter == null)
            m_sorter =  new JTableSorterAPV(this);
        m_sorter.sortColumn(column, isAscent);
        // Tells views to redraw all rows in their new order.
        fireTableDataChanged();
    }

    // gets the indexes, creates them if necessary.
    public int[] getIndexes()
    {
      // Only the length is checked. If rows are replaced but the count stays the same, the old
      // permutation is kept. A fresh array for 3 rows is {0,1,2}.
      int n = getRowCount();
      // check to see if indexes are good (table size has not changed).
      if (m_indexes != null && m_indexes.length == n)
        return m_indexes;

      // need new indexes
      m_indexes = new int[n];

      for (int i = 0; i < n; i++)
          m_indexes[i] = i;

      return m_indexes;
    }

     /**
      * Returns the comparator previously set for the column, or null. Keys come from
      * JTableAPV.getHashKey.
      */
     public Comparator setComparator(int col, Comparator comparator) {
        Comparator old = getComparator(col);
        m_comparators.put(JTableAPV.getHashKey(col), comparator);
        return old;
    }

    public Comparator getComparator(int col) {
        return (Comparator) m_comparators.get(JTableAPV.getHashKey(col));
    }

    protected Hashtable m_comparators = new Hashtable();

    /**
     * This array is replaced whenever the row count changes, so a reference held elsewhere can go
     * stale.
     */
    public int[] m_indexes;

    private JTableSorterAPV m_sorter;
}
