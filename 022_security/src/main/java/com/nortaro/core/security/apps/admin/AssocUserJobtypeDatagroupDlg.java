package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Associate Data Groups with User and Job Type pairs.
 */
class AssocUserJobtypeDatagroupDlg extends JDialog
{
  AssocUserJobtypeDatagroupModel m_model;
  Object m_idInAssocTable;
  Object[] m_idsInSelection;


  AssocUserJobtypeDatagroupDlg(Object idInAssocTable, Object[] idsInSelection,
      AdminToolBase app)
  {
    // The parent container must be a Frame, or the cast throws ClassCastException.
    super((Frame)CommonGuiUtils.getParentContainer(app));

    m_idInAssocTable = idInAssocTable;
    m_idsInSelection = idsInSelection;

    //
    // create model for table, which allows assigning Data Groups (from the
    // cached list of all Data Groups).
    //
    m_model = new
      AssocUserJobtypeDatagroupModel(idInAssocTable,
        idsInSelection, AdminToolCacheAcc.getInstance().getDataGroups(),
        app);
    setTitle("Associate Data Groups with User/JobType pair");
    setModal(true);

    /*
     * create panel for table.
     */
    BasicAssocTablePanel assocpanel =
      new BasicAssocTablePanel(m_model,
          new BasicAssocTableRenderer());

    /*
     * create title, one of (depending on if we're editing Data Groups for a
     * User or JobType).
     *
     *   Associate Data Groups with User 'name' and Job Type(s)
     *   Associate Data Groups with Job Type 'name' and User(s)
     *
     * The value passed into the constructor is the object that was used to
     * display this dialog; so if it was a User, we list Job Types and if it
     * was a Job Type, we list Users.
     */
    String assocObjectName = ((SecBaseObject)idInAssocTable).getName();
    // idsInSelection must hold at least one element, because index 0 is read when there is only
    // one.
    String title;
    if (idInAssocTable instanceof User) {
        title = "Associate Data Groups with User '" + assocObjectName +
            "' and ";

        if (idsInSelection.length > 1) {
            title += "multiple Job Types.";
        } else {
            title += "Job Type '" +
                ((SecBaseObject)idsInSelection[0]).getName() + "'";
        }
    } else {
        if (idInAssocTable instanceof JobType) {
            title = "Associate Data Groups with Job Type '" + assocObjectName +
                "' and ";

            if (idsInSelection.length > 1) {
                title += "multiple Users.";
            } else {
                title += "User '" +
                    ((SecBaseObject)idsInSelection[0]).getName() + "'";
            }
        } else {
            // Reached after the model has already been built; only a User or a JobType gets past
            // here.
            throw new SecurityRuntimeException("Only Users and Job Types can " +
                "be associated with Data Groups");
        }
    }

    assocpanel.setTitle(title);


    JPanel parentpanel = new JPanel();
    parentpanel.setLayout(new BorderLayout());
    parentpanel.add(assocpanel, BorderLayout.CENTER);
    parentpanel.add(getButtonPanel(), BorderLayout.SOUTH);
    setContentPane(parentpanel);

    this.pack();
    // A fixed 500 x 300 size replaces the packed size.
    this.setSize(500, 300);
    setLocationRelativeTo(CommonGuiUtils.getParentContainer(app));
  }



  private JPanel getButtonPanel()
  {
    JPanel buttonpanel = new JPanel();


    // Labelled Close but wired to cancel(), which only disposes the dialog.
    JButton cancel = new JButton("Close");
    buttonpanel.add(cancel);
    cancel.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent ev)
        {
          cancel();
        }
      });
    return buttonpanel;
  }



  private void cancel()
  {
    dispose();
  }
}
