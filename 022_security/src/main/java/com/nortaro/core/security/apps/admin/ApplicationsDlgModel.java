/*
 * Turns the cached application list into a table model with an extra Challenge column, showing
 * each application's challenge flag as one of four checkbox icons. The icon depends on the flag
 * and on whether the current user may change challenge states. Editing that column sets the flag
 * on the shared ApplicationPriv and enables the given action, so a later save() finds the
 * application modified.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.common.IdentifierListModel;
import com.nortaro.core.security.fac.ApplicationPriv;

import javax.swing.ImageIcon;

/**
 * Allows edit actions.
 */
class ApplicationsDlgModel extends IdentifierListModel
{
  /** Column where 'challengeAtStartup' bit set */
  private final static int CHALLENGE = 2;
  /** Action enabled when a value is edited */
  AbstractActionAPV m_action;
  /**
   * For options surrounding editing the Challenge at Startup state, check for
   * permission to actually be able to do it.
   */
  private final boolean m_canChangeChallengeState =
      AdminToolAcc.m_secureActionRunner.mayExecute(
          "AdminToolAcc:General:Change App Challenge States");

  /** Constructor */
  ApplicationsDlgModel(AbstractActionAPV action)
  {
    // The model is built on the cache's own application array, so flag changes made here land on
    // the same objects that save() checks.
    super(AdminToolCacheAcc.getInstance().getApplications());
    m_action = action;

    addColumn(new JTableColumn("Challenge", "Challenge user for authentication at startup",
        ImageIcon.class, false, 100));
  }


  public Object getValueAt(int rowFromSwing, int col)
  {
    // The base value is returned unchanged for every column except the challenge column.
    Object ret = super.getValueAt(rowFromSwing, col);
    // Swing's row index is turned into the model's sorted row before the application is looked up.
    int    sortedRow       = getSortedRow(rowFromSwing);
    ApplicationPriv app     = (ApplicationPriv)getRow(sortedRow);

    switch (col)
    {

      case CHALLENGE:
        // The flag chooses checked or unchecked, and the permission, which is read once when the
        // model is built, chooses the enabled or disabled icon, giving four possible images.
        if (app.getChallengeFlag()) {
          if (m_canChangeChallengeState) {
            ret = JTableModelBase.m_boxCheckedEnabled;
          } else {
            ret = JTableModelBase.m_boxCheckedGreyDisabled;
          }
        } else {
          if (m_canChangeChallengeState) {
            ret = JTableModelBase.m_boxUncheckedEnabled;
          } else {
            ret = JTableModelBase.m_boxUncheckedDisabled;
          }
        }
        break;
    }

    return ret;
  }




  /**
   * {@inheritDoc}
   */
  public void setValueAt(Object obj, int rowFromSwing, int col) {
    // The base class handles the edit first; the challenge column is then applied to the
    // application itself.
    super.setValueAt(obj, rowFromSwing, col);

    int row = getSortedRow(rowFromSwing);
    ApplicationPriv app = (ApplicationPriv)getRow(row);

    switch(col) {
      case CHALLENGE:
        // The edited value must be a Boolean, or the cast fails.
        boolean newsetting = ((Boolean)obj).booleanValue();
        app.setChallengeFlag(newsetting);
        // Enabling the action marks that there is something to save.
        m_action.setEnabled(true);
        break;
    }
  }

}
