/*
 * A JFreeChart item entity that also carries the BaselineInfo of its series, so code holding the
 * entity reaches that baseline record without a lookup.
 */
package com.nortaro.sds.platform.charting.amp;

import java.awt.Shape;

import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.xy.XYDataset;

/**
 * custom Entity implementation that can return the X value of itself
 */
public class BaselineItemEntity extends XYItemEntity {

    private static final long serialVersionUID = -5821826492923844665L;

    private BaselineInfo binfo;

    public BaselineItemEntity (Shape area, XYDataset dataset, int series, int item, String toolTipText, String urlText, BaselineInfo binfo) {
        super(area, dataset, series, item, toolTipText, urlText);
        this.binfo = binfo;
    }

    public BaselineInfo getBaselineInfo(){
        return binfo;
    }

    /**
     * The X value is truncated toward zero by intValue, so 12.7 becomes 12. The dataset must hold
     * a non-null X for this item.
     */
    public int getXValue() {
        Number number = getDataset().getX(getSeriesIndex(), getItem());
        return number.intValue();
    }

}
