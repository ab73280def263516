/*
 * Table model for links between users and job types, where the rows are of one type and the
 * selection of the other, in either order. Links are stored only on User objects through
 * addJobType and removeJobType, so each method first finds which argument is the User.
 * createAssociation and removeAssociation check the current state through associationExists first,
 * so adding a job type the user already has, or removing one they lack, does nothing.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.common.SecurityUIRuntimeException;

/**
 * This model controls associations between jobtype and user.
 * For a given jobtype, which users can play that role, and for a
 * given user, which jobtypes the user has.
 *
 */
class AssocUserJobtypeModel extends BasicAssocTableModel {

    /**
     * Used outside the wizard: the wizard id is null and the rows are the given objects.
     */
    public AssocUserJobtypeModel(SecBaseObject[] sbos, AdminToolAcc app) {
        this(null, sbos, app);
    }

    AssocUserJobtypeModel(SecBaseObject id, SecBaseObject[] rUacIds, AdminToolBase app) {
        // id is the object being edited in the wizard; the given array becomes the table rows.
        m_idInWizard = id;
        setRows(rUacIds);
        m_app = app;
    }

    @Override
    public Object getValueAt(int row, int col) {
        // The cell value comes entirely from the base model; the code after this only logs rows of
        // unexpected type and does not change the result.
        Object ret = super.getValueAt(row, col);
        // Maps the view row to the data row so getRow reads the object the displayed row shows.
        row = getSortedRow(row);

        //report rows that are neither a User nor a JobType

        Object objatrow = getRow(row);
        if (!(objatrow instanceof User) && !(objatrow instanceof JobType)) {
            System.out.println("AssocUserJobtypeModel.getValueAt: Unknown row: " + objatrow);
        }
        return ret;
    }


    @Override
    protected boolean associationExists(Object idInSelection, Object idInTable) {
        boolean exists = false;
        // A job type counts as linked when its ID equals the ID of one in the user's getJobTypes
        // array.
        if ((idInSelection instanceof User) && (idInTable instanceof JobType)) {
            User user = (User) idInSelection;
            JobType[] jts = user.getJobTypes();
            JobType jt = (JobType) idInTable;
            exists = associationExists(jt, jts);
        } else if ((idInSelection instanceof JobType) && (idInTable instanceof User)) {
            User user = (User) idInTable;
            JobType[] jts = user.getJobTypes();
            JobType jt = (JobType) idInSelection;
            exists = associationExists(jt, jts);
        } else {
            // Pairs of other types are printed to standard output and treated as not linked.
            System.out.println("AssocUserJobtypeModel.associationExists(idInSelection): " + idInSelection);
            System.out.println("AssocUserJobtypeModel.associationExists(idInTable): " + idInTable);
        }
        return exists;
    }

    /**
     * Linear scan by ID; an empty array gives false.
     */
    private boolean associationExists(JobType jt, JobType[] jts) {
        boolean exists = false;
        for (int ii = 0; ii < jts.length; ii++) {
            if (jt.getID().equals(jts[ii].getID())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    protected void createAssociation(Object idInSelection, Object idInTable) {
        if ((idInSelection instanceof User) && (idInTable instanceof JobType)) {
            User user = (User) idInSelection;
            JobType jt = (JobType) idInTable;
            // Skips the add when the user already has the job type, so repeated checks do not add
            // it twice.
            if (!associationExists(user, jt)) {
                user.addJobType(jt);
            }
        } else if ((idInSelection instanceof JobType) && (idInTable instanceof User)) {
            User user = (User) idInTable;
            JobType jt = (JobType) idInSelection;
            if (!associationExists(user, jt)) {
                user.addJobType(jt);
            }
        } else {
            // Any other pair throws SecurityUIRuntimeException.
            throw new SecurityUIRuntimeException("AssocUserJobtypeModel.createAssociation: objects must be User/JobType or JobType/User");
        }
    }

    @Override
    protected void removeAssociation(Object idInSelection, Object idInTable) {
        if ((idInSelection instanceof User) && (idInTable instanceof JobType)) {
            User user = (User) idInSelection;
            JobType jt = (JobType) idInTable;
            // Only removes a job type the user actually has.
            if (associationExists(user, jt)) {
                user.removeJobType(jt);
            }
        } else if ((idInSelection instanceof JobType) && (idInTable instanceof User)) {
            User user = (User) idInTable;
            JobType jt = (JobType) idInSelection;
            if (associationExists(user, jt)) {
                user.removeJobType(jt);
            }
        } else {
            throw new SecurityUIRuntimeException("AssocUserJobtypeModel.removeAssociation: objects must be User/JobType or JobType/User");
        }
    }
}
