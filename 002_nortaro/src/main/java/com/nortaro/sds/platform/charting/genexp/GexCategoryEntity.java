/*
 * A CategoryItemEntity that also keeps the paint its bar was drawn in, fixed at construction, so
 * code handling a hit on the chart can read the bar's colour.
 */
package com.nortaro.sds.platform.charting.genexp;

import java.awt.Paint;
import java.awt.Shape;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.data.category.CategoryDataset;

/**
 * The entity of one drawn bar, remembering the colour it was drawn in.
 */
public class GexCategoryEntity extends CategoryItemEntity {
    private static final long serialVersionUID = 1L;

    private final Paint mColor;

    public GexCategoryEntity(Shape area, String toolTipText, String urlText, CategoryDataset dataset, Comparable rowKey,
            Comparable columnKey, Paint color) {
        super(area, toolTipText, urlText, dataset, rowKey, columnKey);
        mColor = color;
    }

    public Paint getColor() {
        return mColor;
    }
}
