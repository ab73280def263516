/*
 * Table panel that installs the supplied renderer on the column at the name index of its column
 * model.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

import javax.swing.table.TableColumn;

public class IdentifierListPanel extends JTablePanelBase
{
    protected IdentifierListPanel(JTableModelBase model, IdentifierListRenderer renderer)
    {
        super(model);
        
        TableColumn colName = getTable().getColumnModel().getColumn(IdentifierListModel.COLUMN_NAME);
        colName.setCellRenderer(renderer);

    }

    
}
