/*
 * Assembles and shows the New Action Group wizard around an action group supplied by the caller.
 * The pages are an HTML introduction, a properties page, a table for associating functions and a
 * summary page that commits the group. Every page after the introduction is built around the same
 * newactiongroup object, so the name, description and function links set in the earlier pages are
 * what the summary shows and what its validatePanel adds to the model. Images and HTML are loaded
 * through PresentationApplication.getUrl from resource paths.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.coregui.WizardManager.WizardManagerPanelStart;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;

//------------------------------------------------------------------------------
class WizardsFab {

    protected AdminToolFab m_app;

    WizardsFab(AdminToolFab app) {
        m_app = app;
    }

    void displayWizard(Frame frame, ActionGroup newactiongroup) {
        // panel construction, this should probably be a static method on wizard manipulation class.
        JEditorPane wizNewActionGroupHtml = WizardManagerDialog.createWizardPane (m_app, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewActionGroup.html"));

        // There is one icon per page, in the order intro, name, actions and summary, matching the
        // order the pages are added below.
        ImageIcon iconWizNewActionGroupIntro    = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewActionGroup_Intro.gif"));
        ImageIcon iconWizNewActionGroupName    = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewActionGroup_Name.gif"));
        ImageIcon iconWizNewActionGroupActions = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewActionGroup_Actions.gif"));
        ImageIcon iconWizNewActionGroupSum  = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewActionGroup_Summary.gif"));

        // construct wizard manager dialog, can merge this into the wizard manager dialog constructor
        WizardManagerDialog dlg = new WizardManagerDialog(frame, newactiongroup,
                                                          "New Action Group");

        // hook in panels provided by app
        Vector v = new Vector();
        v.addElement(new WizardManagerPanelStart (wizNewActionGroupHtml, "Configure the New Action Group", iconWizNewActionGroupIntro));
        FunctionPriv[] funcs = ((CommandsFab)m_app.getCommands()).getFunctions();
        ActionGroup [] ags = ((CommandsFab)m_app.getCommands()).getActionGroups();

        // This uses the wizard constructor with no application. Its edits therefore stay inside
        // the page, and the name and description fields keep whatever editability the inner panel
        // gives them.
        AgAndFuncPropertiesPanel propPanel = new AgAndFuncPropertiesPanel(((CommandsFab)m_app.getCommands()).getActionGroups());
        // The existing action groups are passed along with the new one to the inner properties
        // panel.
        propPanel.updatePanel(newactiongroup, ags);
        v.addElement(new WizardManagerPage(propPanel, "Configure the New Action Group", "Set the properties for this new action group", iconWizNewActionGroupName));  // properties

        // it would be good to have an adapter here, subclassed on action group and action, to use
        // a single set of functions for this work.
        AssocActiongroupWithActionTableModel model = new AssocActiongroupWithActionTableModel (newactiongroup, funcs, m_app);
        BasicAssocTablePanel assocPanel = new BasicAssocTablePanel (model, new BasicAssocTableRenderer());
        assocPanel.setTitle("Associate Functions");
        v.addElement(new WizardManagerPage(assocPanel, "Configure the New Action Group", "Associate actions with this new audit group.", iconWizNewActionGroupActions));

        // finish
        v.addElement(new WizardFinishFab(newactiongroup, "Configure the New Action Group", iconWizNewActionGroupSum, m_app));
        dlg.setSize(800, 600);
        // The pages are handed over after the dialog is sized and before it is shown.
        dlg.setPages (v);
        dlg.show();
    }


}
