/*
 * Stands in for JIDE's com.jidesoft.grid.CellStyleTable: a table that colours, fonts and aligns
 * its cells by the CellStyles of a StyleModel, and paints a cell of a SpanModel over all the
 * columns of its CellSpan. The StyleModel / SpanModel may be the table's model or a model it wraps
 * (SortableTableModel, FilterableTableModel); rows are mapped down to it.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CellStyleTable extends JideTable {
    /** The alignment a renderer had before a style changed it. */
    private final Map<JLabel, Integer> _alignments = new WeakHashMap<JLabel, Integer>();
    /** Shared renderers whose colours a style changed. */
    private final Map<Component, Boolean> _coloured = new WeakHashMap<Component, Boolean>();
    /** Paints the spanned cells over the cells they cover. */
    private final CellRendererPane _spanPane = new CellRendererPane();

    {
        add(_spanPane);
    }

    public CellStyleTable() {
        super();
    }

    public CellStyleTable(TableModel model) {
        super(model);
    }

    public CellStyleTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    /** The style of a view cell, or null. */
    public CellStyle getCellStyleAt(int row, int column) {
        TableModel model = getModel();
        int modelColumn = convertColumnIndexToModel(column);
        while (model != null && row >= 0) {
            if (model instanceof StyleModel && ((StyleModel) model).isCellStyleOn()) {
                return ((StyleModel) model).getCellStyleAt(row, modelColumn);
            }
            if (!(model instanceof DefaultTableModelWrapper)) {
                break;
            }
            row = ((DefaultTableModelWrapper) model).getActualRowAt(row);
            model = ((DefaultTableModelWrapper) model).getActualModel();
        }
        return null;
    }

    /** The view columns [first, last] that the cell's span covers, or null when it covers only itself. */
    private int[] getSpannedColumns(int row, int column) {
        TableModel model = getModel();
        while (model != null && row >= 0) {
            if (model instanceof SpanModel && ((SpanModel) model).isCellSpanOn()) {
                CellSpan span = ((SpanModel) model).getCellSpanAt(row, convertColumnIndexToModel(column));
                if (span == null || span.getColumnSpan() <= 1) {
                    return null;
                }
                int first = column;
                int last = column;
                while (first > 0 && inSpan(span, first - 1)) {
                    first--;
                }
                while (last < getColumnCount() - 1 && inSpan(span, last + 1)) {
                    last++;
                }
                return first == last ? null : new int[] {first, last};
            }
            if (!(model instanceof DefaultTableModelWrapper)) {
                break;
            }
            row = ((DefaultTableModelWrapper) model).getActualRowAt(row);
            model = ((DefaultTableModelWrapper) model).getActualModel();
        }
        return null;
    }

    private boolean inSpan(CellSpan span, int viewColumn) {
        int m = convertColumnIndexToModel(viewColumn);
        return m >= span.getColumn() && m < span.getColumn() + span.getColumnSpan();
    }

    /** After the cells, each span is painted once more over all the columns it covers. */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle clip = g.getClipBounds();
        if (clip == null || getRowCount() == 0 || getColumnCount() == 0) {
            return;
        }
        int first = rowAtPoint(clip.getLocation());
        int last = rowAtPoint(new Point(clip.x, clip.y + clip.height - 1));
        first = first < 0 ? 0 : first;
        last = last < 0 ? getRowCount() - 1 : last;
        for (int row = first; row <= last; row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                int[] span = getSpannedColumns(row, column);
                if (span == null) {
                    continue;
                }
                Rectangle r = getCellRect(row, span[0], false).union(getCellRect(row, span[1], false));
                if (r.intersects(clip)) {
                    Component c = prepareRenderer(getCellRenderer(row, span[0]), row, span[0]);
                    _spanPane.paintComponent(g, c, this, r.x, r.y, r.width, r.height, true);
                }
                column = span[1];
            }
        }
        _spanPane.removeAll();
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        if (renderer instanceof DefaultTableCellRenderer && _coloured.remove(renderer) != null) {
            // forget the colours an earlier style left on the renderer
            ((DefaultTableCellRenderer) renderer).setForeground(null);
            ((DefaultTableCellRenderer) renderer).setBackground(null);
        }
        Component c = super.prepareRenderer(renderer, row, column);
        applyCellStyle(c, getCellStyleAt(row, column), isCellSelected(row, column));
        return c;
    }

    private void applyCellStyle(Component c, CellStyle style, boolean selected) {
        Integer alignment = c instanceof JLabel ? _alignments.get(c) : null;
        if (alignment != null) {
            ((JLabel) c).setHorizontalAlignment(alignment);
        }
        if (style == null) {
            return;
        }
        _coloured.put(c, Boolean.TRUE);
        if (selected) {
            if (style.getSelectionBackground() != null) {
                c.setBackground(style.getSelectionBackground());
            }
            if (style.getSelectionForeground() != null) {
                c.setForeground(style.getSelectionForeground());
            }
        } else {
            if (style.getBackground() != null) {
                c.setBackground(style.getBackground());
            }
            if (style.getForeground() != null) {
                c.setForeground(style.getForeground());
            }
        }
        if (style.getFont() != null) {
            c.setFont(style.getFont());
        }
        if (style.getBorder() != null && c instanceof JComponent) {
            ((JComponent) c).setBorder(style.getBorder());
        }
        if (style.getHorizontalAlignment() >= 0 && c instanceof JLabel) {
            JLabel label = (JLabel) c;
            if (alignment == null) {
                _alignments.put(label, label.getHorizontalAlignment());
            }
            label.setHorizontalAlignment(style.getHorizontalAlignment());
        }
    }
}
