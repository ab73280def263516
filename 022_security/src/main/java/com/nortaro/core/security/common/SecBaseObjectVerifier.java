/*
 * Checks the text of an editable text field against the name rules for one security object, and
 * shows a modal error dialog when a rule fails. updateVerifier must first supply the object and
 * the list its name must differ from. verify then trims the text and rejects it if it is empty,
 * longer than the object's getMaxLength, or equal, ignoring case, to the trimmed name of any other
 * object in the list.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.security.SecBaseObject;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class SecBaseObjectVerifier extends InputVerifier {
  protected Component m_parent;
  protected SecBaseObject m_id;
  private SecBaseObject[] m_sbos;

  SecBaseObjectVerifier(Component parent) {
    m_parent = CommonGuiUtils.getParentContainer(parent);
  }

  /**
   * Until this runs, m_id and m_sbos are null, and verify on an editable text field would throw
   * NullPointerException.
   */
  void updateVerifier(SecBaseObject id, SecBaseObject[] sbos) {
    m_id = id;
    m_sbos = sbos;
  }

  @Override
  public boolean verify(JComponent comp) {
    boolean bIsFieldValid = true;

    // Components that are not JTextField, and read-only fields, always pass.
    if (comp instanceof JTextField) {
      JTextField fld = (JTextField) comp;
      if (fld.isEditable()) {
        String strName = fld.getText().trim();
        if (strName.length() == 0) {
          showMessage(comp, AdminToolBase.m_resUac.getString("Cannot_leave_NAME"), "Contents Error");
          bIsFieldValid = false;
        }
        else if (strName.length() > m_id.getMaxLength()) {
          showMessage(comp, "Name must be " + m_id.getMaxLength() + " characters or less.",
              "Name length error");
          bIsFieldValid = false;
        }
        else {
          // make sure the new name is unique
          for (int ii = 0; ii < m_sbos.length; ii++) {
            // Example: a list entry " admin " and typed text "Admin" compare equal ignoring case
            // after trimming, so the name is rejected. The entry that equals m_id is skipped, so
            // an object may keep its own name.
            if (! m_sbos[ii].equals(m_id) && m_sbos[ii].getName().trim().compareToIgnoreCase(strName) == 0) {
              showMessage(comp, "Name must be unique.  '" + strName + "' already exists.  Specify a unique name and try again.",
                  "Duplicate Error");
              bIsFieldValid = false;
              break;
            }
          }
        }
      }
    }

    return bIsFieldValid;
  }

  private void showMessage(JComponent comp, String msg, String title) {
    JOptionPane pane = new JOptionPane();
    pane.setMessage(msg);
    pane.setMessageType(JOptionPane.ERROR_MESSAGE);
    // The dialog from createDialog is modal, so show blocks until the user closes it, and dispose
    // then releases it.
    JDialog dlg = pane.createDialog(comp, title);
    dlg.show();
    dlg.dispose();
  }
}
