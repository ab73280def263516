package com.nortaro.watt.ui.renderer;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Extends this class if you want to handle JTableHeader's mouse click in a pure way.<br>
 * For example, if you are going to do some sorting in the from MyTable, you can write the following code in your
 * JTable subclass:
 * <pre>
 * JTableHeader header = getTableHeader();
 * header.addMouseListener(new AbstractHeaderListener() {
 *     protected void doHandleClick(JTable table, Point translatedPoint, int visualColumnIndex) {
 *         // get the actual model column index to which the clicked visual column is mapped
 *         int modelColumnIndex = table.convertColumnIndexToModel(visualColumnIndex);
 *         // dosth. here to handle the click event
 *     }
 * });
 * </pre>
 */
public abstract class AbstractHeaderListener extends MouseAdapter
{
    /**
     * Expects the event source to be a JTableHeader, since the cast fails otherwise.
     */
    public void mouseClicked( MouseEvent e )
    {
        JTable table  = ((JTableHeader) e.getSource()).getTable();
        TableColumnModel colModel = table.getColumnModel();

        // also translate the x-y to the  header table view
        int visualColumnIndex = colModel.getColumnIndexAtX(e.getX());
        // getColumnIndexAtX gives -1 for an x before the first column or past the last one, and
        // such clicks are ignored.
        if (visualColumnIndex == -1) {
            return;
        }

        // Subtracts the widths of all columns to the left, making x relative to the clicked
        // column's left edge. Example: widths 80 and 60 with a click at x=150 give column 2 and
        // x=10.
        int deductX = 0;
        for (int i = 0; i < visualColumnIndex; i++) {
             deductX += colModel.getColumn(i).getWidth();
        }

        Point p = e.getPoint();
        p.x = p.x - deductX;

        // Subclasses can veto the click here before doHandleClick sees it.
        if (shouldHandleClick(table, p, visualColumnIndex)) {
            doHandleClick(table, p, visualColumnIndex);
        }
    }

    /**
     * Override this method and return false to prevent the MouseAdapter from delivering the event to the handle method.
     * @param table   the table which contains the header
     * @param translatedPoint the Mouse Event is translated to fit the view's coordinate.
     * @param visualColumnIndex column index in view's coordinate
     * @return whether the click should be handled
     */
    protected boolean shouldHandleClick( JTable table, Point translatedPoint, int visualColumnIndex )
    {
      return true;
    }

    /**
     * For concrete subclass to handle the click event.
     * @param table   the table which contains the header
     * @param translatedPoint the Mouse Event is translated to fit the view's coordinate.
     * @param visualColumnIndex column index in view's coordinate
     */
    protected abstract void doHandleClick( JTable table, Point translatedPoint, int visualColumnIndex );
}
