package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.Row;

/**
 * Abstract base class for table models used to render the table that is housed within the AnalysisPlatePanel.
 * 
 */
@SuppressWarnings("serial")
public abstract class AnalysisPlateTableModel extends AbstractPlateTableModel
{
    protected static final GroupingStrategy [] EMPTY_GROUPING_STRATEGIES = new GroupingStrategy[]{};  
    private AbstractFlagDataProvider flagDataProvider;
    protected String [] columnNames;
    protected Class [] columnClasses;
    
    public AnalysisPlateTableModel (IExperiment exp)
    {
        super(exp);
    }
    
    /**
     * Refreshes the flag data and clears the cached column names and classes.
     */
    @Override
    public void refreshStructuralData ()
    {
        // Flags are refreshed first. The cached column names and classes are then dropped, so code
        // reading them must handle null.
        getFlagDataProvider().refresh();
        columnClasses = null;
        columnNames = null;
    }    
    
    /**
     * 
     * @return, FlagDataProvider
     */
    protected AbstractFlagDataProvider getFlagDataProvider()
    {
        if (flagDataProvider == null) {
            // FilteredFlagDataProvider is created lazily, on first use.
            flagDataProvider = new FilteredFlagDataProvider(getExperiment());
        }
        return flagDataProvider;
    }
    
    @Override
    public String getToolTipTextAt(int rowIndex, int columnIndex)
    {
        WellRow wellRow = getWellRows().get(rowIndex);
        return wellRow.getToolTipTextAt(columnIndex);
    }
    
    /**
     * 
     * @return, true if the column is editable
     */
    public boolean isCellEditable (int row, int column)
    {
        // Columns are matched by localized name, not index. Only the omitted column is editable.
        return AnalysisPlateTableConstants.OMITTED_COLUMN_NAME.equals(getColumnName(column));
    }

    /**
     * Sets the value at the row and column indicated
     * @param aValue, the new value
     * @param row, the row
     * @param column, the column
     */
    public void setValueAt (Object aValue, int row, int column)
    {
        Row wellRow = getRowAt(row);
        // The row decides how the value is applied. For the omitted column, the change is
        // deferred.
        wellRow.setValueAt(aValue, column);
    }
}
