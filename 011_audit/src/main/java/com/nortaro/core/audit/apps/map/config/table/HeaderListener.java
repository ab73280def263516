/*
 * Sorts by a header column when it is pressed with a button other than the right one. The view
 * column is turned into a model index, any cell edit is stopped, the renderer is told which column
 * was picked, and that column is selected, with a wait cursor shown meanwhile. The pressed header
 * is kept so mouseReleased can restore its default cursor.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

class HeaderListener extends MouseAdapter
{
  SortedColumnHeaderRenderer renderer;
  JTableHeader header;
  JTable table;

  HeaderListener(SortedColumnHeaderRenderer i_renderer)
  {
      renderer = i_renderer;
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
      return;
    }

    header = (JTableHeader) e.getSource();
    table = header.getTable();
    // A header cursor other than the default, such as the resize cursor over a column edge, means
    // the press is not a sort click.
    if ( ! header.getCursor().equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)  ) ) { // possible initial value
      return;
    }


    int col = header.columnAtPoint(e.getPoint());
    if ( col < 0 ) {
      return;
    }
    int sortCol = table.convertColumnIndexToModel(col);

    // An open edit is stopped before sorting.
    if ( table.isEditing() ) {
      table.getCellEditor().stopCellEditing();
    }
    header.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
    renderer.columnSelected(sortCol);
    table.setColumnSelectionInterval(col, col);
    header.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    header.repaint();
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    if ( header != null)
    {
      header.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
      header.repaint();
    }
  }
}
