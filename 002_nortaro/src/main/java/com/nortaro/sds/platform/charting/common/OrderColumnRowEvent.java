package com.nortaro.sds.platform.charting.common;

import java.util.List;

import org.jfree.chart.ChartPanel;

/**
 * Carries a chart's column and row keys in display order.
 */
public class OrderColumnRowEvent extends ChartEvent{

	private static final long serialVersionUID = 1240805006781624185L;
	
	private List<String> columnList;
    private List<String> rowList;

    /**
     * Both lists are kept by reference, so later changes by the sender show through the event.
     */
    public OrderColumnRowEvent( ChartPanel chart, List<String> columnKeys, List<String> rowKeys){
    	
        this.source = chart;
        this.columnList = columnKeys;
        this.rowList = rowKeys;
        
    }
    
    /**
    * Return new column displaying keys in swing component order
    */
    public List<String> getColumnList(){
        return this.columnList;
    }
    
    /**
    * Return new row displaying keys in swing component order
    */
    public List<String> getRowList(){
        return this.rowList;
    }
    

}
