/*
 * Sorts table rows into Low, Medium and High groups by the number read from one column, plus a
 * group for rows whose value is missing or not numeric. getGroups reads each row's value through
 * getTm and returns the groups in the order Low, Medium, High, then the empty group. The first
 * three groups always appear, even with no rows, while the empty group appears only when it has
 * rows. The strategy's name is the group title passed to the constructor.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.GroupRow;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups rows by their Tm value.
 */

 
public class TmGroupingStrategy implements GroupingStrategy
{   
    private static final I18nHelper i18nHelper = new I18nHelper(TmGroupingStrategy.class);
    
    private int mTmColumnIndex;
    private String mTmGroupTitle;
    private String mNoTmTitle;
    
    
    public TmGroupingStrategy(int tmColumnIndex, String tmGroupTitle, String noTmTitle)
    {
        mTmColumnIndex = tmColumnIndex;
        mNoTmTitle = noTmTitle; 
        mTmGroupTitle = tmGroupTitle;
    }
    
    public String getStrategyName()
    {
        return mTmGroupTitle;
    }
    
    
    public String toString()
    {
        return getStrategyName();
    }

    
    public List<Row> getGroups(List<WellRow> ungroupedRows)
    {
        // Grouping Method:
        //
        // Low: < 60 C
        // Medium: 60 - 90 C  
        // High: > 90 C
        // Empty: Tm is null, empty or not a number
        
        List<Row> lowRows = new ArrayList<Row>();
        List<Row> mediumRows = new ArrayList<Row>();
        List<Row> highRows = new ArrayList<Row>();
        List<Row> emptyRows = new ArrayList<Row>();
        
        for (int i = 0; i < ungroupedRows.size(); i++)
        {
            Row row = ungroupedRows.get(i);
            
            double tm = getTm(row);
            
            // NaN is tested first because every comparison with NaN is false, so such a row would
            // fall into no band.
            boolean emptyTm = Double.isNaN(tm);
            
            if(emptyTm)
            {
                emptyRows.add(row);
            }
            else
            {            
                if (tm < 60.0d)
                {
                    lowRows.add(row);
                }
                else if ((tm >= 60.0d) && (tm <= 90.0d))
                {
                    mediumRows.add(row);
                }         
                else if (tm > 90.0d)
                {
                    highRows.add(row);
                }
            }
        }
        
        List<Row> expandableRows = new ArrayList<Row>();
        // The Low, Medium and High titles come from the message keys, while the empty group's
        // title comes from the constructor.
        GroupRow row = new GroupRow(lowRows, i18nHelper.getMessage("TmGroupingStrategy.Low"));
        GroupRow row1 = new GroupRow(mediumRows, i18nHelper.getMessage("TmGroupingStrategy.Medium"));
        GroupRow row2 = new GroupRow(highRows, i18nHelper.getMessage("TmGroupingStrategy.High"));
        expandableRows.add(row);
        expandableRows.add(row1);
        expandableRows.add(row2);
		
        if(emptyRows.size() > 0)
            expandableRows.add(new GroupRow(emptyRows, mNoTmTitle));
		
        return expandableRows;
    }
    
    /**
     * Returns NaN for a null value, for text that is blank after trimming, or for text
     * Double.parseDouble rejects; e.g. " 72.5 " gives 72.5 and "abc" gives NaN. Text such as "NaN"
     * also parses to NaN and so lands in the empty group.
     */
    protected double getTm(Row row)
    {
        Object value = row.getValueAt(mTmColumnIndex);
        
        double tm = Double.NaN;
        
        if(value != null)
        {
            String tmString = value.toString().trim();
            
            if(tmString.length() > 0)
            {   
                try
                {
                    tm = Double.parseDouble(tmString);
                }
                catch(NumberFormatException nfe){}
            }
        }
        
        return tm;
    }
}
