/*
 * Table model whose rows are data groups, shown against one user or job type from the main table,
 * with a check column for whether each selected job type or user is linked to the data group and a
 * Write column for the write access bit on that link. Every link is stored on a User object under
 * a job type and a data group, so each helper first works out which of the selection item and
 * m_idInFrameAssocTable is the User and which is the JobType. getValueAt folds the state of all
 * selected items into one cell value through getObj. setValueAt applies an edit to each selected
 * item in turn, marks the admin tool dirty unless running in the wizard, and then refreshes the
 * table. The access mask of a link is changed by removing the data group and adding it back with
 * the new mask.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.security.DataGroupAccess;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.common.SecurityUIRuntimeException;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * This model controls associations between user, jobtype and datagroup.
 * Associations get added to the main table (user table in standard admintool
 * or jobtype table in the jobtype wizard).  Instead of only a 'check' column
 * (which the basic table model creates) this also has a write column.
 * 
 * This class has its own this-specific column definition (ImageIcon), and
 * as such needs its own renderer.
 * 
 */

class AssocUserJobtypeDatagroupModel extends BasicAssocTableModel {

    /**
     * Holds the User or JobType that every selected item is paired with; its type must be the
     * opposite of the selection items, or the casts in getAccess, alterAssociation and the other
     * helpers throw ClassCastException.
     */
    Object m_idInFrameAssocTable; //user or jobtype in the main table
    /**
     * The job types or users whose links to each data group row are shown and edited; every cell
     * aggregates over the whole array.
     */
    private Object[] m_idsInSelection; //passed in user or jobtype data
    /**
     * Set only by the wizard constructor; when true, edits do not call setDirtyBit on the admin
     * tool.
     */
    private boolean m_bInWizard = false;

    static final int COLUMN_WRITE = 2;
    /**
     * Maps a column index to the DataGroupAccess bit that column reads and writes; only
     * COLUMN_WRITE is registered by init, so no other column can be looked up here.
     */
    private Hashtable m_hashColumnToGroupMapping = new Hashtable();

    //need constructor for this one and wizard
    AssocUserJobtypeDatagroupModel(Object idInAssocTable, Object[] idsInSelection,
            DataGroup[] dgs, AdminToolBase app)
    {
        // The rows are the data groups, and idInAssocTable with the entries of idsInSelection must
        // be one User with JobTypes, or one JobType with Users.
        m_idInFrameAssocTable = idInAssocTable;
        m_idsInSelection = idsInSelection;
        setRows(dgs);
        m_app = app;
        init();
    }

    AssocUserJobtypeDatagroupModel(User user, JobType jobtype, DataGroup[] dgs, AdminToolBase app) {
        // The wizard always pairs one user with a single job type, so the selection becomes a
        // one-element JobType array and the user is the frame object.
        m_bInWizard = true;
        m_idInFrameAssocTable = user;
        m_idsInSelection = new JobType[1];
        m_idsInSelection[0] = jobtype;
        setRows(dgs);
        m_app = app;
        init();
    }

    private void init() {
        // COLUMN_WRITE must equal the index this addColumn call gives the new column, since both
        // getValueAt and setValueAt switch on that constant.
        addColumn(new JTableColumn("Write", "User can update data associated with this datagroup", ImageIcon.class, false, 100));
        m_hashColumnToGroupMapping.put(new Integer(COLUMN_WRITE), new Integer(DataGroupAccess.WRITE));
    }


    @Override
    public Object getValueAt(int row, int col) {
        Object obj = null;
        //drop the sort index when it no longer matches the row count
        if ((m_indexes != null) && (getRowCount() != m_indexes.length)) {
            m_indexes = null;
        }
        // Rows are read through the sort order, so a view row may differ from its position in the
        // data group array.
        DataGroup dg = (DataGroup) getIdentifierAt(getSortedRow(row));
        switch (col) {
        case COLUMN_ASSOCIATE: {
            boolean bDisabled = false;
            int nExistsNo = 0;
            int nExistsYes = 0;
            // Counts how many selected items are linked to this data group; with three selected
            // job types of which two are linked, nExistsYes is 2 and nExistsNo is 1, and getObj
            // turns these counts and the disabled flag into the cell value.
            for (int ii = 0; ii < m_idsInSelection.length; ii++) {
                // Once one selected item is not allowed the cell stays disabled; the permission
                // check is skipped for the rest, but counting goes on.
                if (!bDisabled) {
                    bDisabled = ! isDatagroupUserJobtypeAssocAllowed(m_idsInSelection[ii]);
                }
                if (associationExists(m_idsInSelection[ii], dg)) {
                    nExistsYes++;
                } else {
                    nExistsNo++;
                }
            }
            obj = getObj(nExistsYes, nExistsNo, bDisabled);
            break;
        }
        case COLUMN_WRITE: {
            boolean bDisabled = false;
            int nExistsNo = 0;
            int nExistsYes = 0;
            for (int ii = 0; ii < m_idsInSelection.length; ii++) {
                if (!bDisabled) {
                    bDisabled = ! isDatagroupUserJobtypeAssocAllowed(m_idsInSelection[ii]);
                }
                // The Write cell is also disabled when any selected item has no link to this data
                // group yet, because there is no access mask on it to change.
                if (!bDisabled) {
                    bDisabled = ! associationExists(m_idsInSelection[ii], dg);
                }
                // isBitSet tests this column's access bit against the mask stored on the user for
                // the job type and data group.
                int accessToCheckFor = ( (Integer) m_hashColumnToGroupMapping.get(new Integer(col))).intValue();
                if (isBitSet(m_idsInSelection[ii], dg, accessToCheckFor)) {
                    nExistsYes++;
                } else {
                    nExistsNo++;
                }
            }

            obj = getObj(nExistsYes, nExistsNo, bDisabled);
            break;
        }
        }
        // A column other than the two handled gives null.
        return obj;
    }


    @Override
    public void setValueAt(Object value, int row, int col) {
        DataGroup dg = (DataGroup) getIdentifierAt(getSortedRow(row));
        switch (col) {
        case COLUMN_ASSOCIATE:
            for (int ii = 0; ii < m_idsInSelection.length; ii++) {
                // The value must be a Boolean; checking creates the link with access 0 for every
                // selected item and unchecking removes it.
                if ( ( (Boolean) value).booleanValue()) {
                    createAssociation(m_idsInSelection[ii], dg);
                } else {
                    removeAssociation(m_idsInSelection[ii], dg);
                }
            }
            if (! m_bInWizard) {
                m_app.getCommands().setDirtyBit();
            }
            // Refreshes the whole table, so the Write cell in the same row, whose enabled state
            // depends on the link, is redrawn too.
            fireTableDataChanged();
            break;
        case COLUMN_WRITE:
            // Each selected item keeps its other access bits: setting ORs the Write bit in,
            // clearing masks it out. A mask holding Write plus one other bit becomes just that
            // other bit when cleared, and setting on a mask of 0 gives the Write bit alone.
            int accessBit = ( (Integer) m_hashColumnToGroupMapping.get(new Integer(col))).intValue();
            for (int ii = 0; ii < m_idsInSelection.length; ii++) {
                int currentAccess = getAccess(m_idsInSelection[ii], dg);
                int newAccess = 0;
                if ( ( (Boolean) value).booleanValue()) {
                    newAccess = currentAccess | accessBit;
                } else {
                    newAccess = currentAccess & ~accessBit;
                }
                // The new mask only takes effect through alterAssociation, which re-adds the link
                // with it.
                alterAssociation(m_idsInSelection[ii], dg, newAccess);
            }
            if (! m_bInWizard) {
                m_app.getCommands().setDirtyBit();
            }
            fireTableDataChanged();
            break;
        }
    }


    /**
     * Reads the mask the user holds for the job type and data group, taking the user from
     * whichever side is a User; a selection item of any other type throws
     * SecurityUIRuntimeException.
     */
    private int getAccess(Object idInSelection, Object idInTable) {
        int access = 0;
        User user;
        JobType jobtype;
        DataGroup dg;
        if (idInSelection instanceof User) {
            user = (User) idInSelection;
            jobtype = (JobType) m_idInFrameAssocTable;
            dg = (DataGroup) idInTable;
            access = user.getAccess(jobtype, dg);
        } else if (idInSelection instanceof JobType) {
            jobtype = (JobType) idInSelection;
            user = (User) m_idInFrameAssocTable;
            dg = (DataGroup) idInTable;
            access = user.getAccess(jobtype, dg);
        } else {
            throw new SecurityUIRuntimeException("AssocUserJobtypeDatagroupModel.getAccess: Must be User or Job Type");
        }
        return access;
    }

    /**
     * Replaces the mask on a link by removing the data group and adding it back with the given
     * access; other selection types throw.
     */
    private void alterAssociation(Object idInSelection, Object idInTable, int access) {
        User user;
        JobType jobtype;
        if (idInSelection instanceof User) {
            user = (User) idInSelection;
            jobtype = (JobType) m_idInFrameAssocTable;
            //act like alterDataGroup by doing a 
            //removeDataGroup then addDataGroup
            user.removeDataGroup(jobtype, (DataGroup) idInTable);
            user.addDataGroup(jobtype, (DataGroup) idInTable, access);
        } else if (idInSelection instanceof JobType) {
            jobtype = (JobType) idInSelection;
            user = (User) m_idInFrameAssocTable;
            user.removeDataGroup(jobtype, (DataGroup) idInTable);
            user.addDataGroup(jobtype, (DataGroup) idInTable, access);
        } else {
            throw new SecurityUIRuntimeException("AssocUserJobtypeDatagroupModel.createAssociation: Must be User or Job Type");
        }
    }

    /**
     * Adds the data group under the job type on the user with the given access mask, whichever
     * side holds the user.
     */
    private void createAssociation(Object idInSelection, Object idInTable, int access) {
        User user;
        JobType jobtype;
        if (idInSelection instanceof User) {
            user = (User) idInSelection;
            jobtype = (JobType) m_idInFrameAssocTable;
            user.addDataGroup(jobtype, (DataGroup) idInTable, access);
        } else if (idInSelection instanceof JobType) {
            jobtype = (JobType) idInSelection;
            user = (User) m_idInFrameAssocTable;
            user.addDataGroup(jobtype, (DataGroup) idInTable, access);
        } else {
            throw new SecurityUIRuntimeException("AssocUserJobtypeDatagroupModel.createAssociation: Must be User or Job Type");
        }
    }

    @Override
    protected void createAssociation(Object idInSelection, Object idInTable) {
        // Links made through the base model's signature start with no access bits set.
        createAssociation(idInSelection, idInTable, 0);
    }


    @Override
    protected void removeAssociation(Object idInSelection, Object idInTable) {
        // Drops the data group from the user under the job type; the type of idInSelection decides
        // which side is the User.
        User user;
        JobType jobtype;
        //needs to check for user or obj for either being in selection table or main table
        if (idInSelection instanceof User) {
            user = (User) idInSelection;
            jobtype = (JobType) m_idInFrameAssocTable;
            user.removeDataGroup(jobtype, (DataGroup) idInTable);
        } else if (idInSelection instanceof JobType) {
            jobtype = (JobType) idInSelection;
            user = (User) m_idInFrameAssocTable;
            user.removeDataGroup(jobtype, (DataGroup) idInTable);
        } else {
            throw new SecurityUIRuntimeException("AssocUserJobtypeDatagroupModel.removeAssociation: Must be User or Job Type");
        }
    }


    @Override
    protected boolean associationExists(Object idInSelection, Object idInTable) {
        // Unlike getAccess, a pair that is not one User and one JobType gives false instead of
        // throwing.
        boolean retval = false;
        if ((idInSelection instanceof User) && (m_idInFrameAssocTable instanceof JobType)) {
            User user = (User) idInSelection;
            JobType jobtype = (JobType) m_idInFrameAssocTable;
            retval = associationExists(user, jobtype, (DataGroup) idInTable);
        } else if ((idInSelection instanceof JobType) && (m_idInFrameAssocTable instanceof User)) {
            JobType jobtype = (JobType) idInSelection;
            User user = (User) m_idInFrameAssocTable;
            retval = associationExists(user, jobtype, (DataGroup) idInTable);
        }
        return retval;
    }

    private boolean associationExists(User user, JobType jobtype, DataGroup dg) {
        boolean exists = false;
        // Links are read from AdminToolCacheAcc and matched by data group ID, so a different
        // DataGroup instance with the same ID counts as linked.
        DataGroup[] dgs = AdminToolCacheAcc.getDataGroups(user, jobtype);
        for (int jj = 0; jj < dgs.length; jj++) {
            if (dg.getID().equals(dgs[jj].getID())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Returns true when any bit of accessToCheckFor is set in the stored mask; pairs of the wrong
     * types give false.
     */
    private boolean isBitSet(Object idInSelection, Object idInTable, int accessToCheckFor) {
        boolean retval = false;
        if ((idInSelection instanceof User) && (m_idInFrameAssocTable instanceof JobType)) {
            User user = (User) idInSelection;
            JobType jobtype = (JobType) m_idInFrameAssocTable;
            DataGroup dg = (DataGroup) idInTable;
            int currentaccess = user.getAccess(jobtype, dg);
            retval = (currentaccess & accessToCheckFor) != 0;
        } else if ((idInSelection instanceof JobType) && (m_idInFrameAssocTable instanceof User)) {
            JobType jobtype = (JobType) idInSelection;
            User user = (User) m_idInFrameAssocTable;
            DataGroup dg = (DataGroup) idInTable;
            int currentaccess = user.getAccess(jobtype, dg);
            retval = (currentaccess & accessToCheckFor) != 0;
        }
        return retval;
    }


    private boolean isDatagroupUserJobtypeAssocAllowed(Object idInSelection) {
        // The named action must be permitted by m_secureActionRunner, and even then a job type
        // named Admin JT on either side blocks the link; pairs of other types keep the permission
        // result.
        String strAllowed = "AdminToolAcc:General:Associate DGs with User/Jobtype";

        boolean isDatagroupUserJobtypeAssocAllowed = m_secureActionRunner.mayExecute(strAllowed);
        if (isDatagroupUserJobtypeAssocAllowed) {
            JobType jobtype;
            if ((idInSelection instanceof User) && (m_idInFrameAssocTable instanceof JobType)){
                jobtype = (JobType) m_idInFrameAssocTable;
                // compareTo equal to zero means an exact, case-sensitive name match.
                if (jobtype.getName().compareTo("Admin JT")==0)
                    isDatagroupUserJobtypeAssocAllowed=false;
            } else if ((idInSelection instanceof JobType) && (m_idInFrameAssocTable instanceof User)) {
                jobtype = (JobType) idInSelection;
                if (jobtype.getName().compareTo("Admin JT")==0)
                    isDatagroupUserJobtypeAssocAllowed=false;
            } 
        }
        return isDatagroupUserJobtypeAssocAllowed;
    }

}
