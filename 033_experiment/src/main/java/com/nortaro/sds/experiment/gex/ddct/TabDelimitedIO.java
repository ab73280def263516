/*
 * Reads and writes one row of tab-separated text at a time, keyed by column name. Output uses the
 * column list given at construction for both the header and the row. Input uses that same list
 * until setInHeaderString replaces it with the parsed header. Row values live in one map, so a
 * parsed row can be written straight back out, and setInRowString clears the map first.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.sds.platform.util.CheckParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class provides utilities for storing and retrieving tab delimited text data.
 */
public class TabDelimitedIO
{
    public static final String TAB = "\t";

    private final List<String> mOutColumnNames;
    private List<String> mInColumnNames;
    private final HashMap<String,String> mRowValues = new HashMap<String,String>();
    
    public TabDelimitedIO(final List<String> columnNames)
    {
    	CheckParam.notNull(columnNames);
    	// An empty list is rejected because both output methods call next() on the first column
    	// without checking.
    	CheckParam.assertTrue(columnNames.size() > 0);
    	mOutColumnNames = columnNames;
        mInColumnNames = mOutColumnNames;
    }
    
    public String getOutHeaderString()
    {
    	Iterator<String> it = mOutColumnNames.iterator();
    	StringBuffer sb = new StringBuffer(it.next());
    	while(it.hasNext())
    	{
    		sb.append(TAB);
    		sb.append(it.next());
    	}
    	return sb.toString();
    }
    
    public void setInHeaderString(final String headerString)
    {
        // String.split without a limit drops trailing empty fields, so "a\tb\t\t" yields only two
        // column names.
        String[] splitStr = headerString.split(TAB);
        mInColumnNames = Arrays.asList(splitStr);
    }
    
    public void clearRow()
    {
        mRowValues.clear();
    }
    
    public void setInRowString(final String rowStr)
    {
        CheckParam.notNull(rowStr);
        clearRow();
        String[] rowData = rowStr.split(TAB);
        // Cells past the known columns are ignored, and columns without a cell stay unset. For
        // example, with three columns the row "x\ty" sets only the first two.
        int maxCol = Math.min(mInColumnNames.size(), rowData.length);
        for(int i = 0; i < maxCol; i++)
        {
            mRowValues.put(mInColumnNames.get(i), rowData[i]);
        }
    }
    
    public String getOutRowString()
    {
    	Iterator<String> it = mOutColumnNames.iterator();
    	StringBuffer sb = new StringBuffer(getRowValueForOutput(it.next()));
    	while(it.hasNext())
    	{
    		sb.append(TAB);
    		sb.append(getRowValueForOutput(it.next()));
    	}
    	return sb.toString();
    }
    
    public String getRowValue(final String rowKey)
    {
        CheckParam.notNull(rowKey);
        return mRowValues.get(rowKey);
    }
    
    private String getRowValueForOutput(final String rowKey)
    {
    	String value = mRowValues.get(rowKey);
    	// Missing values are written as empty strings, so every output row keeps one field per
    	// column.
    	return (value == null) ? "" : value;
    }
    
    public void setRowValue(final String rowKey, final String rowValue)
    {
        CheckParam.notNull(rowKey);
        mRowValues.put(rowKey, rowValue);
    }
}
