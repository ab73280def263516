/*
 * Shows a four-page dialog for setting up the new audit map it is given: an HTML intro, a name
 * page, an attribute list page and a summary page. The map goes to the WizardManagerDialog
 * constructor, and the summary page casts the object it receives to AuditMap. Both inner pages
 * report through the dialog's content pane, used as a status bar. The name page gets a copy of the
 * existing maps, taken when the wizard is built.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.coregui.WizardManager.WizardManagerPanelStart;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

class EnterMapWizard extends WizardManagerDialog
{
    /**
     * These icons are static, so they are loaded once from classpath resources and shared by every
     * wizard instance.
     */
    private static ImageIcon m_intro = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/audit/apps/map/builder/Wizard_Intro.gif"));
    private static ImageIcon m_name = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/audit/apps/map/builder/Wizard_Name.gif"));
    private static ImageIcon m_attributes = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/audit/apps/map/builder/Wizard_Attributes.gif"));
    private static ImageIcon m_summary = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/audit/apps/map/builder/Wizard_Summary.gif"));

    EnterMapWizard(AMAppBuilderPF app, AuditMap map)
    {
        // The parent container of the main panel is cast to Frame, so any other parent type fails
        // with ClassCastException.
        super((Frame)CommonGuiUtils.getParentContainer(app.m_mainPanel), map, "New Audit Map");

        JEditorPane wizardpane = WizardManagerDialog.createWizardPane(this, PresentationApplication.getUrl("com/nortaro/core/audit/apps/map/builder/EnterMapWizard.html"));
        WizardManagerPanelStart wizardstart = new WizardManagerPanelStart(wizardpane, "Configure the New Audit Map", m_intro);

        // The content pane is cast to ApvStatusBar and passed to the name and attribute list pages
        // for their status messages.
        ApvStatusBar bar = (ApvStatusBar)this.getContentPane();
        // The name page gets a copy of the existing maps, taken now; maps added later are not in
        // it.
        JPanel wizardname = new EnterMapWizardName(app.m_cmds.getMaps(), bar);
        JPanel wizardlist = new EnterMapWizardList(app, bar);
        EnterMapWizardFinish finish = new EnterMapWizardFinish("Configure the New Audit Map",  m_summary, app);

        // Wizard pages
        Vector v = new Vector();
        // The order in which pages are added is the order the wizard shows them: start, name,
        // attributes, then the summary.
        v.addElement(wizardstart);
        v.addElement(new WizardManagerPage(wizardname, "Configure the New Audit Map", /*detail*/"Enter properties of new audit map", m_name));
        v.addElement(new WizardManagerPage(wizardlist, "Configure the New Audit Map", /*detail*/"Add attributes to the map", m_attributes));
        v.addElement(finish);
        this.setSize(800, 600);
        this.setPages(v);
    }
}
