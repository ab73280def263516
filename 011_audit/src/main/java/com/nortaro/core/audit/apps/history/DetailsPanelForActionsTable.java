package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.awt.Insets;
import java.util.Collection;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel for a friendly view of Actions.
 *    
 */

final class DetailsPanelForActionsTable extends JTablePanelBase
{
    DetailsPanelForActionsTable()
    {
        super( new DetailsPanelForActionsModel() );
    
        Insets insets = new Insets(6, 6, 6, 6);
        EmptyBorder eb = new EmptyBorder(insets);
        TitledBorder tb = new TitledBorder("Action Occurred Table");
        CompoundBorder cb = new CompoundBorder(eb, tb);
        // The empty 6-pixel border sits outside the title, spacing the titled frame from the panel
        // edge.
        setBorder(cb);
    }

    /**
     * auditRecord must be non-null. The selection is cleared before the new rows load, so no old
     * row index stays selected.
     */
    void updateModel(AuditRecordAction auditRecord)
    {
        // Get the collection of secure objects and copy them into an array.
        Collection coll = auditRecord.getActionObjectInfos();
        SecureObjectInfo[] sois = new SecureObjectInfo[coll.size()];
        coll.toArray(sois);
        
        // And update the table.
        getTable().clearSelection(); 
        updateListPanel(sois);    
    }

}
