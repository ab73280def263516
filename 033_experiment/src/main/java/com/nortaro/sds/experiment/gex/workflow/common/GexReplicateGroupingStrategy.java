/*
 * Groups replicate rows by a text key built from the sample, target and task cells, plus the
 * quantity cell for standard wells. The superclass receives no grouping columns, so the key from
 * getKey alone decides which rows share a group. Rows whose parts are all absent fall into the
 * group titled emptyGroupTitle.
 */
package com.nortaro.sds.experiment.gex.workflow.common;

import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.jidesoft.grid.Row;

public class GexReplicateGroupingStrategy extends DefaultGroupingStrategy {
	
	private final int targetColIdx;
    private final int sampleColIdx;
    private final int taskColIdx;
    private final int qtyColIdx;
    private final String emptyGroupTitle;


    public GexReplicateGroupingStrategy(String strategyName, int sampleColIdx, int targetColIdx, int taskColIdx, int qtyColIdx, String emptyGroupTitle) {
        super(strategyName, new int[] {}, emptyGroupTitle);
        this.targetColIdx = targetColIdx;
        this.sampleColIdx = sampleColIdx;
        this.taskColIdx = taskColIdx;
        this.qtyColIdx = qtyColIdx;
        this.emptyGroupTitle = emptyGroupTitle;
    }

    // Builds the group key from sample, target, task and, for standards, quantity.
    protected String getKey(Row row) {
        StringBuilder sb = new StringBuilder();
        Object sample = row.getValueAt(sampleColIdx);
        Object target = row.getValueAt(targetColIdx);
        Object task = row.getValueAt(taskColIdx);
        Object qty = null;
        // Only a task cell equal to the exact string STANDARD pulls in the quantity, so two
        // standards with different quantities land in separate groups.
        if ("STANDARD".equals(task)) {
            qty =row.getValueAt(qtyColIdx);
        }
        
        // Absent parts are skipped, and the separator goes only between parts that are present.
        // Sample S1, no target and task UNKNOWN give "S1 - UNKNOWN".
        if (sample != null) {
        	sb.append(sample);
        }
        if (target != null) {
        	if (sb.length() > 0) { sb.append(" - "); }
        	sb.append(target);
        }
        if (task != null) {
        	if (sb.length() > 0) { sb.append(" - "); }
        	sb.append(task);
        }
        if (qty != null) {
        	if (sb.length() > 0) { sb.append(" - "); }
        	sb.append(qty);
        }
        if (sb.length() == 0) {
            sb.append(emptyGroupTitle);
        }
        return sb.toString();
    }

}
