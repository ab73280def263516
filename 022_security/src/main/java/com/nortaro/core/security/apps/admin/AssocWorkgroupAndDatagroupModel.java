/*
 * Table model for links between work groups and data groups, where the rows and the selection are
 * one of each type, in either order. Every link is stored on the WorkGroup, so each method first
 * finds which argument is the work group. Unlike the user models, associationExists throws on a
 * pair of the wrong types instead of returning false.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.common.SecurityUIRuntimeException;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is used to manage the associations between workgroup and datagroup.
 * 
 */


class AssocWorkgroupAndDatagroupModel extends BasicAssocTableModel {

    AssocWorkgroupAndDatagroupModel(Object[] objs, AdminToolBase app) {
        // The rows are stored as given and may be WorkGroups or DataGroups.
        setRows(objs);
        m_app = app;
    }

    @Override
    public boolean associationExists(Object idInSelection, Object idInTable) {
        boolean exists = false;
        if ((idInSelection instanceof WorkGroup) && (idInTable instanceof DataGroup)) {
            WorkGroup wg = (WorkGroup) idInSelection;
            DataGroup dg = (DataGroup) idInTable;
            exists = associationExists(wg, dg);
        } else if ((idInSelection instanceof DataGroup) && (idInTable instanceof WorkGroup)) {
            WorkGroup wg = (WorkGroup) idInTable;
            DataGroup dg = (DataGroup) idInSelection;
            exists = associationExists(wg, dg);
        } else {
            throw new SecurityUIRuntimeException("AssocWorkgroupAndDatagroupModel.associationExists: objects must be Work Group or Data Group");
        }
        return exists;
    }

    private boolean associationExists(WorkGroup wg, DataGroup dg) {
        boolean exists = false;
        // A work group whose getDataGroups returns null has no links.
        Collection alldgs = wg.getDataGroups();
        if (alldgs != null) {
            Iterator iter = alldgs.iterator();
            int ii = 0;
            while (iter.hasNext()) {
                DataGroup dgInCollection = (DataGroup) iter.next();
                // Matches with DataGroup.equals rather than by ID.
                if (dgInCollection.equals(dg)) {
                    exists = true;
                    break;
                }
                ii++;
            }
        }
        return exists;
    }

    @Override
    public void createAssociation(Object idInSelection, Object idInTable) {
        if ((idInSelection instanceof WorkGroup) && (idInTable instanceof DataGroup)) {
            WorkGroup wg = (WorkGroup) idInSelection;
            DataGroup dg = (DataGroup) idInTable;
            // Adds with no existence check here; whether a repeated add duplicates the link is up
            // to WorkGroup.addDataGroup.
            wg.addDataGroup(dg);
        } else if ((idInSelection instanceof DataGroup) && (idInTable instanceof WorkGroup)) {
            WorkGroup wg = (WorkGroup) idInTable;
            DataGroup dg = (DataGroup) idInSelection;
            wg.addDataGroup(dg);
        } else {
            throw new SecurityUIRuntimeException("AssocWorkgroupAndDatagroupModel.createAssociation: objects must be Work Group or Data Group");
        }
    }

    @Override
    public void removeAssociation(Object idInSelection, Object idInTable) {
        if ((idInSelection instanceof WorkGroup) && (idInTable instanceof DataGroup)) {
            WorkGroup wg = (WorkGroup) idInSelection;
            DataGroup dg = (DataGroup) idInTable;
            // Removal also goes straight to the work group without checking for the link first.
            wg.removeDataGroup(dg);
        } else if ((idInSelection instanceof DataGroup) && (idInTable instanceof WorkGroup)) {
            WorkGroup wg = (WorkGroup) idInTable;
            DataGroup dg = (DataGroup) idInSelection;
            wg.removeDataGroup(dg);
        } else {
            throw new SecurityUIRuntimeException("AssocWorkgroupAndDatagroupModel.removeAssociation: objects must be Work Group or Data Group");
        }
    }
}
