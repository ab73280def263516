/*
 * Shows a study's experiment plates as a sortable, read-only table with name, probe count, sample
 * count and last-analysis date columns. The table wraps an inner model in an alternating-row
 * sortable model, so its methods convert between view rows, in sorted order, and model rows before
 * asking the inner model. The inner model keeps two lists: every plate of the study, sorted, and a
 * subset that backs the visible rows. It listens for study events: it narrows the subset when a
 * filter is applied and restores it when the filter is removed. When an analysis completes, it
 * reloads both lists.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.StudyFilterChangedEvent;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.WattStudy;
import com.jidesoft.grid.SortableTable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class ExperimentResultsTable extends SortableTable 
{
    private static final long serialVersionUID = -2741515036419738806L;

    protected IStudy mStudy;
    protected ExperimentTableModel mModel;
    
    public ExperimentResultsTable(IStudy study)
    {
        super();
        setOpaque(false);
        mStudy = study;
        mModel = new ExperimentTableModel(mStudy);
        // Wrapping the inner model lets the table sort; row indices seen by the table are view
        // indices, and getActualRowAt and getSortedRowAt convert them to and from the inner
        // model's indices.
        setModel(new AlternatingRowStyledSortableTableModel(mModel));
        setAutoResizeMode(AUTO_RESIZE_OFF);
        
        // Preferred widths are set by model column index; with auto-resize off they are the
        // columns' starting widths.
        getColumnModel().getColumn(ExperimentTableModel.COL_EXPERIMENT_NAME).setPreferredWidth(150);
        getColumnModel().getColumn(ExperimentTableModel.COL_NUM_PROBES).setPreferredWidth(75);
        getColumnModel().getColumn(ExperimentTableModel.COL_NUM_SAMPLES).setPreferredWidth(80);    
        getColumnModel().getColumn(ExperimentTableModel.COL_RUN_DATE).setPreferredWidth(80);    
     
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    
    /**
     * Builds a new JTable on every call, over the inner model rather than the sortable wrapper.
     */
    public JTable getRowHeader()
    {
        return new JTable(new TableRowHeaderModel(mModel));
    }

    public Set<String> getSelectedExperiments()
    {
        // Selected view rows are mapped to model rows one by one; for view rows 0 and 2 selected,
        // two model indices go to the model and at most two names come back, fewer if two plates
        // share a name.
        int[] rows = getSelectedRows();
        int[] actualRows = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            actualRows[i] = getActualRowAt(rows[i]);
        }
            
        return mModel.getExperiments(actualRows);
    }
    
    public Set<String> getFilteredExperiments()
    {
        // With rows present, the returned set holds only the name of the plate at view row 0; with
        // no rows, the model is asked for the names of all its rows.
        if(getRowCount() > 0)
        {
            int[] actualRows = new int[1];
            actualRows[0] = getActualRowAt(0);
            return mModel.getExperiments(actualRows);
        }
        else
        {
            return mModel.getExperiments(null);
        }
    }

    public MetaPlate getExperimentAt(int row)
    {
        // row is a view index and is mapped to the model row before the lookup.
        return mModel.getExperimentAt(getActualRowAt(row));
    }
    
    public void setDisplayExperiments(Set<String> experiments)
    {

        // Indices come back in model order and are mapped to view rows one by one below.
        int[] rowsToSelect = mModel.getRowIndicesForExperiments(experiments);
        // Marking the changes as adjusting lets listeners that skip adjusting events react once,
        // to the final selection, instead of to the clear and to each added row.
        getSelectionModel().setValueIsAdjusting(true);
        getSelectionModel().clearSelection();
        for (int i = 0; i < rowsToSelect.length; i++) 
        {
            getSelectionModel().addSelectionInterval(getSortedRowAt(rowsToSelect[i]), getSortedRowAt(rowsToSelect[i]));
        }
        getSelectionModel().setValueIsAdjusting(false);        
    }    
    
    /**
     * rows holds every plate of the study, sorted; filteredRowList is the subset on show, and
     * every row index passed to this model refers to filteredRowList.
     */
    class ExperimentTableModel extends AbstractTableModel implements IStudyEventListener
    {

        private static final long serialVersionUID = -3254937336132075064L;
                
        public static final int COL_EXPERIMENT_NAME = 0;
        public static final int COL_NUM_PROBES = 1;
        public static final int COL_NUM_SAMPLES = 2;
        public static final int COL_RUN_DATE = 3;
                    
        String[] columnNames = { 
                I18nHelper.getMessage(ExperimentResultsTable.class, "ExperimentResultsTable.ExperimentTableModel.ExperimentName"),
                I18nHelper.getMessage(ExperimentResultsTable.class, "ExperimentResultsTable.ExperimentTableModel.NumProbes"),
                I18nHelper.getMessage(ExperimentResultsTable.class, "ExperimentResultsTable.ExperimentTableModel.NumSamples"),
                I18nHelper.getMessage(ExperimentResultsTable.class, "ExperimentResultsTable.ExperimentTableModel.RunDate")
                };

        /**
         * The order matches columnNames and the COL_ constants, so counts are typed as Integer and
         * the run date as Date.
         */
        Class[] columnClasses = { String.class, Integer.class, Integer.class, Date.class};
        
        protected IStudy mStudy;
        protected List<MetaPlate> rows = new ArrayList<MetaPlate>();
        protected FilterItem[] mFilterTypes = null;
        protected FilterItemAttribute[] mFilters = null;
        protected List<MetaPlate> filteredRowList = new ArrayList<MetaPlate>(); //used to display filtered layouts only
        
        public ExperimentTableModel(IStudy study)
        {
            mStudy = study;
            // Rows are loaded before the model registers for study events.
            update();
            StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
        }

        public String getColumnName(int column)
        {
            return columnNames[column];
        }

        public Class getColumnClass(int column)
        {
            return columnClasses[column];
        }

        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        public void update()
        {
        	rows.clear();
        	// The study must be a WattStudy, since the cast fails otherwise.
        	WattStudy ws = (WattStudy) mStudy;
        	Map meta = ws.getMetaMap();
        	
        	List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
        	// Plates are put in MetaPlate's natural ordering before they become rows.
        	Collections.sort(plates);
        	rows.addAll(plates);
        	
            // Resetting the shown list to all rows drops any filter applied earlier.
            filteredRowList.clear();
            filteredRowList.addAll(rows);
            //TODO: deal with filtering
            fireTableDataChanged();
        }

        /**
         * A null array means every shown row; otherwise each index is a model row into
         * filteredRowList. Repeated names collapse into one entry of the set.
         */
        public Set<String> getExperiments(int[] indices)
        {
        	HashSet<String> result = new HashSet<String>();
        	if(indices == null)
        	{
        		for (int index= 0; index < getRowCount(); index++)
				{
        			result.add(filteredRowList.get(index).getPlateName());
				}
        	}
        	else
        	{
        		for (int index : indices)
				{
					result.add(filteredRowList.get(index).getPlateName());
				}
        	}        			
        	return result;
        }
        
        public int[] getRowIndicesForExperiments(Set<String> experiments)
        {
        	MetaPlate[] plates = filteredRowList.toArray(new MetaPlate[filteredRowList.size()]);


        	// The array is sized to the number of requested names and trimmed at the end: for
        	// names {A, C, Z} and shown plates [A, B, C], it fills indices 0 and 2, plateInd ends
        	// at 2, and copyOf returns [0, 2]. experiments must not be null, since its size is
        	// read.
        	int[] rows = new int[experiments.size()];
        	int plateInd = 0;
        	// The scan stops early once it has found as many matches as there are requested names.
        	for (int index = 0; index < plates.length && plateInd < rows.length; index++)
			{
				if(experiments.contains(plates[index].getPlateName()))
				{
					rows[plateInd] = index;
					plateInd++;
				}
			}
        	
        	return Arrays.copyOf(rows, plateInd);
        	
        }
        
        public MetaPlate getExperimentAt(int row)
        {
        	return filteredRowList.get(row);
        }
        public int getRowCount()
        {
            return filteredRowList.size();
        }

        public int getColumnCount()
        {
            // The column count follows the names array, so a new column needs a name, a class and
            // a case in getValueAt.
            return Array.getLength(columnNames);
        }

        public Object getValueAt(int row, int column)
        {
            Object result = null;
            switch (column)
            {
                case COL_EXPERIMENT_NAME:
                    result = filteredRowList.get(row).getPlateName();
                    break;
                case COL_NUM_PROBES:
                    result = filteredRowList.get(row).getNumProbes();
                    break;
                case COL_NUM_SAMPLES:
                    result = filteredRowList.get(row).getNumSamples();
                    break;
                case COL_RUN_DATE:
                	result = filteredRowList.get(row).getDateLastAnalyzed();
                	break;

                // An unknown column index yields null.
                default:
                    break;
            }
            return result;
        }
        
        /**
         * Compares against the localized column names, so callers must pass the displayed text;
         * returns -1 when none match.
         */
        public int getColumnIndex(String columnName)
        {
            for (int i = 0; i < columnNames.length; i++)
            {
                if (columnNames[i].equals(columnName))
                    return i;
            }
            return -1;
        }
        /**
         * Collects the plates from the full row list whose name equals some well's plate name.
         * Each plate is added once, in the order of the first well that matched it.
         */
        protected ArrayList<MetaPlate> getRowsForWells(ArrayList<IGexValue> wells)
        {
        	ArrayList<MetaPlate> experiments = new ArrayList<MetaPlate>(); 
        	for (IGexValue well : wells)
			{
        		for (MetaPlate plate : rows)
				{
        			if(plate.getPlateName().equals(well.getPlateName()) && !experiments.contains(plate))
        			{
        				experiments.add(plate);
        			}
				}
			}
        	return experiments;
        
        }
        public void handleEvent(EventObject event) throws GenericEventException 
        {
        	if (event instanceof StudyFilterChangedEvent)
        	{
        		StudyFilterChangedEvent e = (StudyFilterChangedEvent)event;
        		if (e.getEventType() == StudyFilterChangedEvent.FILTER_APPLIED)
        		{
        			// The shown rows become the plates that have a well in the event;
        			// fireTableDataChanged makes the sortable wrapper and the table listeners
        			// reload.
        			filteredRowList.clear();
        			ArrayList<MetaPlate> theRows = getRowsForWells(e.getWells()); 
        			filteredRowList.addAll(theRows);
        			fireTableDataChanged();
        		}
        		else if (e.getEventType() == StudyFilterChangedEvent.FILTER_REMOVED)
        		{
        			// Removing the filter shows every plate again.
        			filteredRowList.clear();
        			filteredRowList.addAll(rows);
        			fireTableDataChanged();        			
        		}
        	}
        	else if(event instanceof AnalysisCompletedEvent)
        	{
        		// Reloading after an analysis rebuilds both lists, which also drops any applied
        		// filter.
        		update();
        	}
            
        }

    }
}
