/*
 * Extends the JFreeChart category plot so the user can reorder series and categories by dragging a
 * bar. render draws each item and, when the renderer is an ISortableRenderer, records the entity
 * it just drew. handleReorder later compares the drop point with the bounds of those recorded
 * entities. A drop onto the dragged bar's own category moves its series (row). Any other drop
 * moves its category (column). Either change is written to the shared CustomizedSortOrder.
 */
package com.nortaro.sds.platform.charting.genexp;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class SortableCategoryPlot extends CategoryPlot {
    private static final long serialVersionUID = -7111213223791353848L;
    /**
     * Filled only by render, in pass, column, row order, and read by the drag handlers, so a
     * reorder uses the bounds from the most recent render. It stays empty when the renderer is not
     * sortable, and then handleReorder does nothing.
     */
    protected List<GexCategoryEntity> entityList = new ArrayList<GexCategoryEntity>();
    /**
     * Holds the column (category) key order and the row (series) key order that drags edit; the
     * public getters and setters read and write it.
     */
    protected CustomizedSortOrder sortOrder = new CustomizedSortOrder();

    /**
     * Passes a null dataset, null axes and a null renderer to the superclass, so render finds no
     * data and returns false until they are set.
     */
    public SortableCategoryPlot() {
        super(null, null, null, null);
    }

    /**
     * Call only after render has recorded entities; horizontal plots compare the drop point's Y
     * with the recorded bounds, all others its X.
     */
    public void handleReorder(Point2D point, CategoryItemEntity draggedEntity) {
        PlotOrientation po = getOrientation();

        if (po == PlotOrientation.HORIZONTAL) {
            handleOrderHorz(point, draggedEntity);
        } else {
            handleOrderVert(point, draggedEntity);
        }
    }

    /**
     * Handles a drop before the first recorded entity: a matching category moves the series to row
     * 0, otherwise the category moves to the front. The column branch removes by position, so it
     * relies on the column order list matching the dataset's category indices.
     */
    private void handleBegining(CategoryItemEntity entity, CategoryItemEntity draggedEntity) {
        String draggedCategory = draggedEntity.getCategory().toString();
        String droppedCategory = entity.getCategory().toString();

        if (draggedCategory.equals(droppedCategory)) {
            reorderRow(draggedEntity, 0);
        } else {
            ArrayList<String> collist = sortOrder.getColumnOrderList();
            collist.remove(draggedEntity.getCategoryIndex());
            collist.add(0, (String) draggedEntity.getCategory());
            setColumnOrderList(collist);
        }
    }

    /**
     * Mirror of handleBegining for a drop past the last entity: the same category sends the series
     * to the end (toRow -1), otherwise the category is appended to the column order.
     */
    private void handleEnd(CategoryItemEntity entity, CategoryItemEntity draggedEntity) {
        String draggedCategory = draggedEntity.getCategory().toString();
        String lastCategory = entity.getCategory().toString();

        if (draggedCategory.equals(lastCategory)) {
            reorderRow(draggedEntity, -1);
        } else {
            ArrayList<String> collist = sortOrder.getColumnOrderList();
            collist.remove(draggedEntity.getCategoryIndex());
            collist.add((String) draggedEntity.getCategory());
            setColumnOrderList(collist);
        }
    }

    /**
     * Handles a drop between two neighbouring entities. The same category as the next entity
     * inserts the series at that entity's row, and the same category as the previous entity sends
     * it to the end. Otherwise the category is moved by key.
     */
    private void handleBetween(CategoryItemEntity prevEntity, CategoryItemEntity nextEntity,
            CategoryItemEntity draggedEntity) {
        String draggedCategory = draggedEntity.getCategory().toString();
        String nextCategory = nextEntity.getCategory().toString();
        String prevCategory = prevEntity.getCategory().toString();
        sortOrder.getRowOrderList();

        if (draggedCategory.equals(nextCategory)) {
            int dropIndex = nextEntity.getSeries();
            reorderRow(draggedEntity, dropIndex);
        } else if (draggedCategory.equals(prevCategory)) {
            reorderRow(draggedEntity, -1);
        } else {
            int dropCatIndex = nextEntity.getCategoryIndex();
            int draggedCatIndex = draggedEntity.getCategoryIndex();
            ArrayList<String> collist = sortOrder.getColumnOrderList();
            collist.remove(draggedCategory);
            // Removing the key first shifts later columns left, hence the minus one. Example:
            // [A,B,C,D], A (0) dropped before C (2): removal gives [B,C,D], newIndex is 1, result
            // [B,A,C,D], so A lands just before C.
            int newIndex = (dropCatIndex > draggedCatIndex) ? dropCatIndex - 1 : dropCatIndex;
            collist.add(newIndex, draggedCategory);
            setColumnOrderList(collist);
        }
    }

    /**
     * Uses each entity's bottom edge (max Y). A point at or before the first edge is the
     * beginning, and at or past the last edge is the end. Otherwise the first entity whose edge is
     * at or past the point is the next neighbour, and the one before it is the previous.
     */
    private void handleOrderHorz(Point2D point, CategoryItemEntity draggedEntity) {
        double y = point.getY();

        if (entityList.size() == 0) {
            return;
        }

        GexCategoryEntity firstEntity = entityList.get(0);
        GexCategoryEntity lastEntity = entityList.get(entityList.size() - 1);
        double currentY;
        double firstY = firstEntity.getArea().getBounds2D().getMaxY();
        double lastY = lastEntity.getArea().getBounds2D().getMaxY();

        if (y <= firstY) {
            handleBegining(firstEntity, draggedEntity);
        } else if (lastY <= y) {
            handleEnd(lastEntity, draggedEntity);
        } else {
            GexCategoryEntity entity = null;
            GexCategoryEntity prevEntity = firstEntity;

            for (int i = 1; i < entityList.size(); i++) {
                entity = entityList.get(i);
                currentY = entity.getArea().getBounds2D().getMaxY();

                if (y <= currentY) {
                    handleBetween(prevEntity, entity, draggedEntity);

                    return;
                }

                prevEntity = entity;
            }
        }
    }

    /**
     * Same scan on right edges (max X). Example: edges 10, 20, 30 and x = 15 is neither ≤ 10 nor ≥
     * 30. Entity 1's edge 20 is the first ≥ 15, so the drop falls between entities 0 and 1.
     */
    private void handleOrderVert(Point2D point, CategoryItemEntity draggedEntity) {
        double x = point.getX();

        if (entityList.size() == 0) {
            return;
        }

        GexCategoryEntity firstEntity = entityList.get(0);
        GexCategoryEntity lastEntity = entityList.get(entityList.size() - 1);
        double currentX;
        double firstX = firstEntity.getArea().getBounds2D().getMaxX();
        double lastX = lastEntity.getArea().getBounds2D().getMaxX();

        if (x <= firstX) {
            handleBegining(firstEntity, draggedEntity);
        } else if (lastX <= x) {
            handleEnd(lastEntity, draggedEntity);
        } else {
            GexCategoryEntity entity = null;
            GexCategoryEntity prevEntity = firstEntity;

            for (int i = 1; i < entityList.size(); i++) {
                entity = entityList.get(i);
                currentX = entity.getArea().getBounds2D().getMaxX();

                if (x <= currentX) {
                    handleBetween(prevEntity, entity, draggedEntity);

                    return;
                }

                prevEntity = entity;
            }
        }
    }

    /**
     * Replaces the superclass drawing loop for one dataset so each drawn item's entity can be
     * captured. The list is cleared only when there is data and a renderer, so a render without
     * them keeps the previous entities. With a pass count above one, each item is recorded once
     * per pass.
     */
    public boolean render(Graphics2D g2, Rectangle2D dataArea, int index, PlotRenderingInfo info) {
        boolean foundData = false;
        CategoryDataset currentDataset = getDataset(index);
        CategoryItemRenderer renderer = getRenderer(index);
        CategoryAxis domainAxis = getDomainAxisForDataset(index);
        ValueAxis rangeAxis = getRangeAxisForDataset(index);
        boolean hasData = !DatasetUtilities.isEmptyOrNull(currentDataset);

        if (hasData && (renderer != null)) {
            entityList.clear();
            foundData = true;

            CategoryItemRendererState state = renderer.initialise(g2, dataArea, this, index, info);
            int columnCount = currentDataset.getColumnCount();
            int rowCount = currentDataset.getRowCount();
            int passCount = renderer.getPassCount();

            for (int pass = 0; pass < passCount; pass++) {
                for (int column = 0; column < columnCount; column++) {
                    for (int row = 0; row < rowCount; row++) {
                        renderer.drawItem(g2, state, dataArea, this, domainAxis, rangeAxis, currentDataset,
                                row, column, pass);

                        // getCurrentDrawnEntity is read right after drawItem, so it has to
                        // describe the item just drawn.
                        if (renderer instanceof ISortableRenderer) {
                            entityList.add(((ISortableRenderer) renderer).getCurrentDrawnEntity());
                        }
                    }
                }
            }
        }

        return foundData;
    }

    public void setColumnOrderList(List<String> columnList) {
        sortOrder.setColumnOrderList(columnList);
    }

    public void setRowOrderList(List<String> rowList) {
        sortOrder.setRowOrderList(rowList);
    }

    public List<String> getColumnOrderList() {
        return sortOrder.getColumnOrderList();
    }

    public List<String> getRowOrderList() {
        return sortOrder.getRowOrderList();
    }

    /**
     * Builds the new row order from the dataset's row keys. A negative toRow appends the key. A
     * forward move inserts one slot earlier because the removal shifted later keys left. Example:
     * [r0,r1,r2,r3] with fromRow 1 and toRow 3: removal gives [r0,r2,r3], and inserting at 2 gives
     * [r0,r2,r1,r3].
     */
    private void reorderRow(CategoryItemEntity draggedEntity, int toRow) {
        List<String> rowList = new ArrayList<String>(draggedEntity.getDataset().getRowKeys());
        int fromRow = draggedEntity.getSeries();
        String rowKey = rowList.get(fromRow);

        rowList.remove(rowKey);

        if (toRow < 0) {
            rowList.add(rowList.size(), rowKey);
        } else if (fromRow >= toRow) {
            rowList.add(toRow, rowKey);
        } else if (fromRow < toRow) {
            rowList.add(toRow - 1, rowKey);
        }

        // Keys in the stored row order that are not dataset row keys are appended after the
        // dataset rows, in stored order, so they are kept.
        List<String> missingRows = getRowOrderList();

        missingRows.removeAll(rowList);
        rowList.addAll(missingRows);
        setRowOrderList(rowList);
    }
}
