package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.impl.AdministratableUser;

/**
 * Table model for <code>AssociationTable</code>. Extends
 * <Code>AssocUserJobtypeModel</code> to allow a "Data Groups" dialog button in
 * each cell when a User and Job Type are selected.
 */
class AssocUserJobtypeButtonModel extends AssocUserJobtypeModel
{
  /** Column where Data Groups should pop up a dialog */
  public static final int  COLUMN_SEE_DATAGROUPS = 2;


  /** Constructor */
  public AssocUserJobtypeButtonModel(SecBaseObject[] sbos, AdminToolAcc app)
  {
    super(null, sbos, app);

    // specially formatted Data Groups column
    addColumn(new JTableColumn("Data Groups", "Edit list of Data Groups specified for this User/JobType combination",
        URLLabel.class, true, 95));
  }

  /**
   * {@inheritDoc}
   */
  public Object getValueAt(int row, int col)
  {
    Object obj = super.getValueAt(row, col);

    switch(col)
    {
      case COLUMN_SEE_DATAGROUPS:
        // The link text is the summed Data Group count, e.g. "3".
        obj = new URLLabel("" + getCount(getSortedRow(row)));
        break;
    }

    return obj;
  }

  /**
   * Only allow editing the data group pop-up link for cells whose row object
   * is associated with the first selected object in the navigator.
   */
  public boolean isCellEditable(int row, int col)
  {
    boolean ret = super.isCellEditable(row, col);

    if (col == COLUMN_SEE_DATAGROUPS)
    {
      // Off by default. It becomes editable only when a selection exists and its first element is
      // associated with this row's object.
      ret = false;

      if ((m_app.m_treeNavigator != null)
           && (m_app.m_treeNavigator.getSelection() != null)
           && (m_app.m_treeNavigator.getSelection().length > 0))
      {
        Object objInSelection   = m_app.m_treeNavigator.getSelection()[0];
        Object objInAssocTable  = getIdentifierAt(getSortedRow(row));

        if (associationExists(objInSelection, objInAssocTable))
        {
          ret = true;
        }
      }
    }

    return ret;
  }



  /**
   * Gets the number of Data Groups for the User/Job Type pairs formed by the
   * object in this row and each selected object, summed over the selection.
   * Pairs that are not a User and a Job Type count as 0.
   */
  private int getCount(int sortedrow) {
    // Summed over the whole selection. For example, two selected Job Types assigned to this row's
    // user, with 2 and 1 Data Groups, give 3.
    int count = 0;

    Object objInTable = getIdentifierAt(sortedrow);
    Object[] objsInSelection = m_app.getNavigatorTree().getSelection();

    if (objsInSelection != null) {
        for (int ii=0; ii<objsInSelection.length; ii++) {
            if (objInTable instanceof AdministratableUser &&
                objsInSelection[ii] instanceof JobType) {
                AdministratableUser user = (AdministratableUser)objInTable;
                JobType jt = (JobType)objsInSelection[ii];
                count += getCount(user, jt);
            } else if (objInTable instanceof JobType &&
                        objsInSelection[ii] instanceof AdministratableUser) {
                AdministratableUser user = (AdministratableUser)
                    objsInSelection[ii];
                JobType jt = (JobType)objInTable;
                count += getCount(user, jt);
            }
        }
    }

    return count;
  }

  /**
   * getDataGroupSet is only called when the user holds a Job Type with a matching ID, so
   * unassigned pairs count 0. A repeated ID in the user's list would add the set size twice.
   */
  private int getCount(AdministratableUser user, JobType jt) {
    int count = 0;
    JobType[] jts = user.getJobTypes();
    for (int jj=0; jj<jts.length; jj++) {
        if (jt.getID().equals(jts[jj].getID())) {
            count += user.getDataGroupSet(jt).size();
        }
    }
    return count;
  }
}
