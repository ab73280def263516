package com.nortaro.core.apv.gui;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 JTableSortableAPV is a subclass of JTableAPV. Using a JTableSortableTableModelAPV as its model,
 JTableSortableAPV displays column sorting indicators and implements row sorting.
 @see JTableAPV
 @see JTableSortableTableModelAPV
*/
public class JTableSortableAPV extends JTableAPV
{
  public JTableSortableAPV(JTableSortableTableModelAPV model)
  {
    super(model);

    JTableHeader header = getTableHeader();
    TableColumnModel tcm = getColumnModel();

    JTableRowSelectionListenerAPV rsl = new JTableRowSelectionListenerAPV(header);
    header.addMouseListener(rsl);

    //Set up column headers as buttons for sorting.
    JTableSortButtonRendererAPV sortRenderer = new JTableSortButtonRendererAPV();
    header.addMouseListener(new JTableHeaderListenerAPV(header, sortRenderer));
    // Only columns present now get this renderer. resortTable and removeSortIndicators cast every
    // column's header renderer to JTableSortButtonRendererAPV.
    for (int ii = 0; ii < getColumnCount(); ii++) {
      tcm.getColumn(ii).setHeaderRenderer(sortRenderer);
    }

    // This listener is built from rsl, the listener registered earlier.
    header.addMouseListener(new JTableRowSelectionListenerAPV(rsl, header));
  }

  // Resorts the table according to the first column that has a sort indicator.
  public void resortTable()
  {
    TableColumnModel columnModel = getColumnModel();
    JTableSortableTableModelAPV model = (JTableSortableTableModelAPV)getModel();

    // Only the first column carrying an indicator decides the order. With none, the row order is
    // left as it is.
    for (int i = 0; i < getColumnCount(); i++) {

      switch (((JTableSortButtonRendererAPV)columnModel.getColumn(i).
          getHeaderRenderer()).getState(i)) {
        // UP sorts descending and DOWN sorts ascending.
        case JTableSortButtonRendererAPV.UP:
          model.sortByColumn(i, false);
          return;
        case JTableSortButtonRendererAPV.DOWN:
          model.sortByColumn(i, true);
          return;
        default:
          break;
      }
    }
  }

  public void removeSortIndicators() {
    for (int ii = 0; ii < getColumnCount(); ii++) {
      TableColumnModel tcm = getColumnModel();
      JTableSortButtonRendererAPV renderer = (JTableSortButtonRendererAPV) tcm.
          getColumn(ii).getHeaderRenderer();
      renderer.removeSortIndicator();
    }
    // Repaint so the headers drop their arrows at once rather than at the next paint.
    getTableHeader().repaint();
  }
}
