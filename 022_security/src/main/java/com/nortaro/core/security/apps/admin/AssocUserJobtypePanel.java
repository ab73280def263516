/*
 * Association panel for users and job types that, when given the button variant of
 * AssocUserJobtypeModel, installs a ButtonEditor on the see-datagroups column.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;
import com.nortaro.core.security.common.IAssocTablePanel;

import javax.swing.table.TableColumn;

/**
 * AssocUserJobtypePanel is special since it has 2 columns, checkbox and
 * 'write' column.  So it needs an editor.
 *
 */
class AssocUserJobtypePanel extends BasicAssocTablePanel implements IAssocTablePanel {

    AssocUserJobtypePanel(AssocUserJobtypeModel model, BasicAssocTableRenderer renderer) {
        super(model, renderer);
        if (model instanceof AssocUserJobtypeButtonModel) {
            //write column
            TableColumn tc = getTable().getColumn(model.getColumnName(AssocUserJobtypeButtonModel.COLUMN_SEE_DATAGROUPS));
            tc.setCellEditor(new ButtonEditor(model));
        }
    }


    @Override
    public void updateAssocPanel(SecBaseObject id, SecBaseObject[] rUacIds) {
        // Only delegates to the base panel.
        super.updateAssocPanel(id, rUacIds);
    }
}
