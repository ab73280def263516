package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

import javax.swing.table.TableColumn;

/**
 * Panel for <code>ApplicationsDlg</code>
 */
class ApplicationsDlgPanel extends JTablePanelBase
{

  ApplicationsDlgPanel(AbstractActionAPV action) {
    super(new ApplicationsDlgModel(action));

      // Column 0 gets a renderer that shows the icon and the text in the same cell.
      TableColumn colName =
        getTable().getColumnModel().getColumn(0);

      // renderer for first column, icons and text in same cell.

      IdentifierListRendererAcc renderer = new IdentifierListRendererAcc();

      colName.setCellRenderer(renderer);
  }




}
