package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

/**
 * An interface indicates that a class is a component of UITCPGraph, that has a
 * definite position in circle sequence.
 * 
 * 
 */
public interface UITCPGraphComponent {
    /**
     * @return Test if this node is selected.
     */
    public boolean isSelected();

    /**
     * Select or deselect the node.
     * 
     * @param selected
     *            True to select, false otherwise.
     */
    public void setSelected(boolean selected);

    /**
     * Stage implementations set this from a localized message in their constructors.
     */
    public String getName();

    /**
     * While graph is traversed from back to front, this method should return
     * previous component prior to this one.
     * 
     * @return repeat UIStep or UIStage prior to this one.
     */
    public UITCPGraphComponent getPreviousUnit();

    /**
     * While graph is traversed sequentially.
     * 
     * @return repeat UIStep or UIStage, next to this one.
     */
    public UITCPGraphComponent getNextUnit();

}
