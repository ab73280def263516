/*
 * Makes the assay ID column of the assay table act as a hyperlink. Moving over that column shows a
 * hand cursor, and clicking a cell asks the portal for that assay's URL and opens it. It reads the
 * same SortableTable and table model as the dialog that installs it, mapping view rows and columns
 * back to the model before reading a value. Only mouseClicked and mouseMoved do any work; the
 * other events are ignored.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.PortalUtil;
import com.jidesoft.grid.SortableTable;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

class GEAssaySelectionDialogMouseListener implements MouseListener, MouseMotionListener {

    private SortableTable mTable;
    private GEAssaySelectionTableModel mTableModel;
    private Logger LOGGER = Logger.getLogger(GEAssaySelectionDialogMouseListener.class);

    public GEAssaySelectionDialogMouseListener(SortableTable table, GEAssaySelectionTableModel tableModel) {
        mTable = table;
        mTableModel = tableModel;
    }

    /**
     * Invoked when the mouse button has been clicked (pressed and released) on a component.
     */
    public void mouseClicked(MouseEvent e) {
        activate(e.getPoint());
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Invoked when the mouse cursor has been moved over a component.
     */
    public void mouseMoved(MouseEvent e) {
        changeCursor(e.getPoint());
    }

    /**
     * Ignores clicks that fall outside any cell; the bound against getColumnCount guards the
     * column model lookup.
     */
    private void activate(Point point) {
        JTable table = mTable;
        int columnIndex = table.columnAtPoint(point);
        int rowIndex = table.rowAtPoint(point);
        if ((rowIndex < 0) || (columnIndex < 0) || (columnIndex >= table.getColumnCount())) {
            return;
        }
        TableColumn column = table.getColumnModel().getColumn(columnIndex);
        if (column == null) {
            return;
        }
        // Compares model indices so the check still holds after columns are moved.
        if (column.getModelIndex() == GEAssaySelectionTableModel.ASSAY_ID_COL) {
            // map the view position to the model, the table may be sorted or its columns moved
            String partNumber = mTableModel.getValueAt(mTable.getActualRowAt(rowIndex), column.getModelIndex()).toString();
            String href = getUrlForPartNumber(partNumber);
            // When the portal returns no URL, an error dialog is shown. A malformed URL is only
            // logged at debug level, and nothing opens.
            if (href != null) {
                try {
                    ExperimentUtil.activate(new URL(href));
                } catch (MalformedURLException e) {
                    LOGGER.debug(e);
                }
            } else {
                JOptionPane.showMessageDialog(Application.getRootFrame(),
                        new JLabel(I18nHelper.getMessage(GEAssaySelectionDialogMouseListener.class, "GEAssaySelectionDialogMouseListener.NOT_AVAILABLE")),
                        I18nHelper.getMessage(GEAssaySelectionDialogMouseListener.class, "GEAssaySelectionDialogMouseListener.WEB_LINK"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private String getUrlForPartNumber(String partNumber) {
        return PortalUtil.getInstance().getURLForAssay(partNumber);
    }

    /**
     * Only the column is checked, so the hand cursor shows anywhere over the assay ID column,
     * including below the last row.
     */
    private void changeCursor(Point point) {
        JTable table = mTable;
        int columnIndex = table.columnAtPoint(point);
        if ((columnIndex < 0) || (columnIndex >= table.getColumnCount())) {
            return;
        }
        TableColumn column = table.getColumnModel().getColumn(columnIndex);
        if (column == null) {
            return;
        }
        if (column.getModelIndex() == GEAssaySelectionTableModel.ASSAY_ID_COL) {
            table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            table.setCursor(Cursor.getDefaultCursor());
        }
    }
}
