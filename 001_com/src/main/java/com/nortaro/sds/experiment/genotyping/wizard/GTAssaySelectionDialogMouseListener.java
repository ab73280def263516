package com.nortaro.sds.experiment.genotyping.wizard;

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

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Dialog table mouse listener
 * 
 * 
 */
class GTAssaySelectionDialogMouseListener implements MouseListener, MouseMotionListener {

   private SortableTable mTable;// GT assay selection dialog table
   private GTAssaySelectionTableModel mTableModel;// Data model of the table
   private Logger LOGGER = Logger.getLogger(GTAssaySelectionDialogMouseListener.class);

   /**
    * Constructor
    * 
    * @param table
    * @param tableModel
    */
   public GTAssaySelectionDialogMouseListener(SortableTable table, GTAssaySelectionTableModel tableModel) {
      mTable = table;
      mTableModel = tableModel;
   }

   /**
    * {@inheritDoc}
    */
   public void mouseClicked(MouseEvent e) {
      // A click anywhere in an Assay ID cell opens the link, not only on the text.
      activate(e.getPoint());
   }

   /**
    * {@inheritDoc}
    */
   public void mousePressed(MouseEvent e) {
   }

   /**
    * {@inheritDoc}
    */
   public void mouseReleased(MouseEvent e) {
   }

   /**
    * {@inheritDoc}
    */
   public void mouseEntered(MouseEvent e) {
   }

   /**
    * {@inheritDoc}
    */
   public void mouseExited(MouseEvent e) {
   }

   /**
    * {@inheritDoc}
    */
   public void mouseDragged(MouseEvent e) {
   }

   /**
    * {@inheritDoc}
    */
   public void mouseMoved(MouseEvent e) {
      changeCursor(e.getPoint());
   }

   /**
    * Activates hyperlink. That is, if hyperlink was clicked, then launch default web browser to display
    * link.
    * 
    * @param point event point
    */
   private void activate(Point point) {
      JTable table = mTable;
      int columnIndex = table.columnAtPoint(point);
      int rowIndex = table.rowAtPoint(point);
      // columnAtPoint and rowAtPoint return -1 outside the table's columns or rows. The click is
      // then ignored.
      if (rowIndex < 0 || columnIndex < 0 || columnIndex >= table.getColumnCount())
         return;

      TableColumn column = table.getColumnModel().getColumn(columnIndex);
      // The check uses the model index, so it still finds the Assay ID column after columns are
      // reordered.
      if (column != null && column.getModelIndex() == GTAssaySelectionTableModel.ASSAY_ID_COL) {
         String partNumber = table.getValueAt(rowIndex, columnIndex).toString();
         String href = getUrlForPartNumber(partNumber);
         // A null URL means no page is known for this assay, and the user gets an error dialog
         // instead.
         if (href != null) {
            try {
               ExperimentUtil.activate(new URL(href));
            } catch (MalformedURLException e) {
               // A malformed URL is only logged at debug level, and the user is not told.
               LOGGER.debug(e);
            }
         } else {
            JOptionPane
                  .showMessageDialog(Application.getRootFrame(), I18nHelper.getMessage(
                        GTAssaySelectionDialogMouseListener.class,
                        "GTAssaySelectionDialogMouseListener.ACTION_NA"), I18nHelper.getMessage(
                        GTAssaySelectionDialogMouseListener.class,
                        "GTAssaySelectionDialogMouseListener.WEB_LINK"), JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   /**
    * return URL according to the partNumber
    * 
    * @param partNumber
    * @return The URL
    */
   private String getUrlForPartNumber(String partNumber) {
      return PortalUtil.getInstance().getURLForAssay(partNumber);
   }

   /**
    * Changes cursor icon to either default cursor or hand. Hyperlink columns show hand cursor.
    * 
    * @param point mouse event point
    */
   private void changeCursor(Point point) {
      JTable table = mTable;
      // Only the column is checked, so the hand cursor also shows below the last row of the Assay
      // ID column.
      int columnIndex = table.columnAtPoint(point);
      if (columnIndex < 0 || columnIndex >= table.getColumnCount())
         return;

      // Only use hand cursor for hyperlink columns. For non-hyperlink columns,
      // use default cursor.
      TableColumn column = table.getColumnModel().getColumn(columnIndex);
      // The cursor is set on the whole table, so it must be reset to the default whenever the
      // pointer leaves the hyperlink column.
      if (column != null && column.getModelIndex() == GTAssaySelectionTableModel.ASSAY_ID_COL) {
         table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      } else {
         table.setCursor(Cursor.getDefaultCursor());
      }
   }
}
