/*
 * Table model that ticks which functions belong to which action group, and it works in either
 * direction. The rows can be functions checked against a selected action group, or action groups
 * checked against a selected function. The selected object comes from the navigator tree, or is
 * fixed to the wizard's object. Every helper decides which side is which by testing whether the
 * selected object is an ActionGroup, and a link is stored inside the action group as the
 * function's qualified name. getValueAt also rewrites the checkbox it returns: rows whose objects
 * are marked for deletion are unlinked and disabled, and an unchecked function that some action
 * group already uses cannot be checked.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;

//------------------------------------------------------------------------------
class AssocActiongroupWithActionTableModel extends BasicAssocTableModel {

    /**
     * The constructor with a fixed object, used by the wizard. id becomes the selected object in
     * place of the tree selection, and the second column gets a preferred width of 400.
     */
    AssocActiongroupWithActionTableModel(SecBaseObject id, SecBaseObject []rUacIds, AdminToolBase app) {
        m_idInWizard = id;
        setRows(rUacIds);
        m_app = app;
        getColumn (1).setPrefwidth (400);
    }

    AssocActiongroupWithActionTableModel(Object []objs, AdminToolBase app) {
        m_app = app;
        setRows(objs);
        getColumn (1).setPrefwidth (400);
    }

    /**
     * Checking one row changes a function's usage count, which decides whether the other rows are
     * disabled, so every other row in the associate column is redrawn.
     */
    public void setValueAt (Object obj, int row, int col) {
       super.setValueAt(obj, row, col);
       
       switch (col) {
           case COLUMN_ASSOCIATE:
           for (int ii=0; ii< getRowCount(); ii++) {
               if (row != ii)
                 fireTableCellUpdated (ii, col);
           }
           break;
       }
    }

    public Object getValueAt(int row, int col) {
        Object obj = super.getValueAt(row, col);

        // A cached index array whose length no longer matches the row count, for instance after
        // the rows change, is dropped.
        if (m_indexes != null && getRowCount() != m_indexes.length)
            m_indexes = null;

        switch(col) {
        case COLUMN_ASSOCIATE:
        {
            // default is everything can be associated.
            // by default, pick up whether the two objects are associated or not.
            // logic must pick that up here.
            Object []rSelectionIds;
            if (m_idInWizard == null) {
                rSelectionIds = m_app.m_treeNavigator.getSelection();
            } else {
                rSelectionIds = new SecBaseObject[1];
                rSelectionIds[0] =  m_idInWizard;
            }

            if (rSelectionIds != null) {
                // the row passed in is the current row prior to the sort.
                Object idInAssocTable = getIdentifierAt(getSortedRow(row));
                Object idInSelection  = rSelectionIds [0]; // no multirow select
                FunctionPriv func = getFunction(idInSelection, idInAssocTable);

                ActionGroup actionGroup = getActionGroup(idInSelection, idInAssocTable);
                // A deletion mark on the action group, the function, the function's module or that
                // module's application removes the link. This happens while the cell is read, so
                // drawing the table can change the model.
                if (actionGroup.getMarkedForDeletionFlag() ||
                    func.getMarkedForDeletionFlag() ||
                    func.getParentModule().getMarkedForDeletionFlag() ||
                    func.getParentModule().getParentApplication().getMarkedForDeletionFlag()) {
                    // objects marked for deletion lose the association
                    // and get a disabled checkbox.
                    obj = BasicAssocTableModel.m_boxUncheckedDisabled;
                    removeAssociation(idInSelection, idInAssocTable);
                }

                // an unchecked function can only be checked
                // if it is not associated with another action group
                if (obj == m_boxUncheckedEnabled) {
                    int count = getFunctionUsageCount(func);
                    if (count >= 1) {
                        obj = BasicAssocTableModel.m_boxUncheckedDisabled;
                    }
                }
            }
        }
        break;
        default:
        break;
        } // end of switch

        return obj;
    }

    private FunctionPriv getFunction(Object idInSelection, Object idInAssocTable) {
        FunctionPriv func = null;
        if (idInSelection instanceof ActionGroup) {
            func = (FunctionPriv)idInAssocTable;
        } else {
            func = (FunctionPriv)idInSelection;
        }
        return func;
    }

    private ActionGroup getActionGroup(Object idInSelection, Object idInAssocTable) {
        ActionGroup actionGroup = null;
        if (idInSelection instanceof ActionGroup) {
            actionGroup = (ActionGroup)idInSelection;
        } else {
            actionGroup = (ActionGroup)idInAssocTable;
        }
        return actionGroup;
    }

    /**
     * Counts every action group whose contains() matches the function's qualified name, scanning
     * all groups the commands object holds, the one on screen included.
     */
    private int getFunctionUsageCount(FunctionPriv func) {
        int count = 0;
        AdminToolFab fabapp = (AdminToolFab)m_app;
        ActionGroup [] actiongroups = ((CommandsFab)fabapp.getCommands()).getActionGroups();

        for (int ii = 0; ii < actiongroups.length; ++ii) {
            ActionGroup actiongroup = actiongroups[ii];
            if (actiongroup.contains(func.getQualifiedName()))
                ++count;
        }
        return count;
    }

   protected boolean associationExists(Object idInSelection, Object idInAssocTable) {
       ActionGroup ag;
       FunctionPriv func;
       if (idInSelection instanceof ActionGroup) {
          ag = (ActionGroup)idInSelection;
          func = (FunctionPriv)idInAssocTable;
       } else {
          ag = (ActionGroup)idInAssocTable;
          func = (FunctionPriv)idInSelection;
       }
       return ag.contains(func.getQualifiedName());
   }

   protected void createAssociation(Object idInSelection, Object idInAssocTable) {
        ActionGroup ag;
        FunctionPriv func;
        if (idInSelection instanceof ActionGroup) {
           ag = (ActionGroup)idInSelection;
           func = (FunctionPriv)idInAssocTable;
        } else {
           ag = (ActionGroup)idInAssocTable;
           func = (FunctionPriv)idInSelection;
        }
        // The link is kept only on the action group side, as a qualified name, so renaming a
        // function changes the string that later contains() calls must match.
        ag.addAction(func.getQualifiedName());
   }

   protected void removeAssociation(Object idInSelection, Object idInAssocTable) {
        ActionGroup ag;
        FunctionPriv func;
        if (idInSelection instanceof ActionGroup) {
           ag = (ActionGroup)idInSelection;
           func = (FunctionPriv)idInAssocTable;
        } else {
           ag = (ActionGroup)idInAssocTable;
           func = (FunctionPriv)idInSelection;
        }
        ag.removeAction(func.getQualifiedName());
   }

}
