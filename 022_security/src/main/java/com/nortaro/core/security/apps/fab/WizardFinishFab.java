/*
 * Final page of the new action group wizard. updatePanel fills a read-only text pane with a
 * summary of the object: its type, name, description, max length and the list of actions it holds.
 * validatePanel commits the object: it adds the action group to the commands model, switches to
 * the action groups tab, refreshes the tree to select the new element and sets the dirty bit. Any
 * Throwable raised along the way is shown in a dialog, and the method then returns false.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.apv.gui.JTextPaneAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.ActionGroup;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

//------------------------------------------------------------------------------
class WizardFinishFab extends WizardManagerPage implements IPanelCore {

    private JTextPaneAPV m_jTextPane = new JTextPaneAPV();
    private SecBaseObject m_newManagedObject;
    private String m_strLineSep = System.getProperty("line.separator");
    private AdminToolFab m_app;

    WizardFinishFab(SecBaseObject sbo, String top, ImageIcon iconWizard, AdminToolFab app) {
        super(top, "Summary", iconWizard);
        m_newManagedObject = sbo;
        m_app = app;
        Font fontAriel = new Font("Ariel", Font.PLAIN, 11);
        m_jTextPane.setFont(fontAriel);
        JScrollPane scroll = new JScrollPane(m_jTextPane);
        this.add(scroll, BorderLayout.CENTER);
        m_jTextPane.setEditable(false);
    }

    public void updatePanel(Object obj) {
        // The object passed in supplies the type line and the action list, while getBaseClassInfo
        // reads the object given at construction. The cast to ActionGroup below needs the passed
        // object to be an action group.
        SecBaseObject id = (SecBaseObject) obj;
        String strType = id.getType();
        id.getName();
        String strSummary = "You just configured a " + strType + " identifier" + m_strLineSep;
        strSummary += getBaseClassInfo()+ "\n";
        strSummary += getList((ActionGroup)id);
        m_jTextPane.setText(strSummary);
    }

    private String  getList(ActionGroup actiongroup) {
        String strList = "";
        String[] actions = actiongroup.getActions();
        // Example: with the actions {"m.f1"} this gives the "associated with the following
        // Actions" header and one indented line, "Action 'm.f1'". With an empty array it gives
        // only the "not associated" sentence.
        if (actions.length > 0) {
           strList += "This " + actiongroup.getType() + " is associated with the following Actions:\n";
        } else {
           strList += "This " + actiongroup.getType() + " is not associated with any Actions.\n";
        }
        for (int ii=0; ii<actions.length; ii++) {
                   strList += "     Action '" + actions[ii] + "'\n";
        }
        return strList;
    }

    public boolean validatePanel() {
        boolean retval = false;
        try {
            // Only an action group is added to the model. Any other object still gets the tree
            // refresh and the dirty bit below.
            if (m_newManagedObject instanceof ActionGroup) {
                ActionGroup newactiongroup = (ActionGroup)m_newManagedObject;

                // add action group to model
                ((CommandsFab)m_app.getCommands()).add(newactiongroup);

                // move focus to action groups tab
                if (m_app.m_tabbedPane.getSelectedIndex() != AdminToolFab.TAB_ACTION_GROUPS) {
                    m_app.m_tabbedPane.setSelectedIndex(AdminToolFab.TAB_ACTION_GROUPS);
                }

                // select the newly created element
                m_app.m_treeNavigator.refreshTree(m_newManagedObject);
            }
            // select the newly created element
            m_app.m_treeNavigator.refreshTree(m_newManagedObject);
            // Marks the model as changed once the new object is in place, and true is returned
            // only when nothing above has thrown.
            m_app.getCommands().setDirtyBit();
            retval = true;

        } catch(java.lang.Throwable ex) {
            CommonGuiUtils.displayException(m_app, ex);
        }
        return retval;
    }

    private String getBaseClassInfo() {
        String strBaseClassInfo = "Name:\t" + m_newManagedObject.getName() + "\n";
        strBaseClassInfo += "Description:\t" + m_newManagedObject.getDescription()+ "\n";
        strBaseClassInfo += "Max Length:\t" + m_newManagedObject.getMaxLength()+ "\n";
        strBaseClassInfo  += "Type:\t" + m_newManagedObject.getType()+ "\n";
        return strBaseClassInfo;
    }

}
