/*
 * Baseline change event tied to one named target, carrying new and old integer values and always
 * marked undoable. The two factory methods differ only in picking the begin or the end code.
 */
package com.nortaro.sds.platform.charting.common;

import javax.swing.event.UndoableEditListener;

import org.jfree.chart.ChartPanel;

public class TargetBaselineModifiedEvent extends BaselineModifiedEvent{

	private static final long serialVersionUID = 4495746364241312021L;
public static final int TARGET_BASELINE_BEGIN_MODIFIED = 10;
   public static final int TARGET_BASELINE_END_MODIFIED = 11;
   
   
	
	protected String targetName;

	
	public static TargetBaselineModifiedEvent createTargetBaselineBeginModEvent( ChartPanel chart, int newDataValue, int oldDataValue, String targetName, UndoableEditListener editListener ){
    	
    	return new TargetBaselineModifiedEvent( chart, TARGET_BASELINE_BEGIN_MODIFIED, newDataValue, oldDataValue, targetName, editListener );
    }

	public static TargetBaselineModifiedEvent createTargetBaselineEndModEvent( ChartPanel chart, int newDataValue, int oldDataValue, String targetName, UndoableEditListener editListener ){
    	
    	return new TargetBaselineModifiedEvent( chart, TARGET_BASELINE_END_MODIFIED, newDataValue, oldDataValue, targetName, editListener );
    }

    public TargetBaselineModifiedEvent(ChartPanel chart, int eventType, int newIntVal, int oldIntVal, String targetName, UndoableEditListener editListener) {
        // The two null arguments leave those parent fields empty; the undoable flag is set to true
        // only after the parent constructor has run.
        super(chart, eventType, newIntVal, oldIntVal, null, null, editListener );
        this.targetName = targetName;
        this.isUndoableEdit = true;
    
    }
    
    public String getTargetName(){
    	
    	return this.targetName;
    }

}
