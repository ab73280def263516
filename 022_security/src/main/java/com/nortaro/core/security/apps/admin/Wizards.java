/*
 * Builds and shows the creation wizards for a new user, data group, job type or work group, one
 * overload per kind of object. Each overload loads an intro HTML pane and page icons from
 * resources, then fills a Vector with a start page, a properties page, an association table page
 * and a finish page, in that order. The finish page is handed the same properties panel so it can
 * read what was entered. Each overload sizes the dialog, passes the pages with setPages and calls
 * show. The user wizard also overrides the dialog's page-change hooks to add and remove one data
 * group page per associated job type when data access control is on.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.coregui.WizardManager.WizardManagerPanelStart;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.BasicAssocTableModel;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;
import com.nortaro.core.security.impl.AdministratableUser;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class Wizards
{
	/**
	 * Application handed to every association model and finish page these wizards build.
	 */
	protected AdminToolAcc m_app;
	
	Wizards( AdminToolAcc app ) {
		
		m_app = app;
	}
	
	/**
	 * Handles creation of new User using wizard
	 */
	void displayWizard( Frame frame, AdministratableUser newuser )
	{
		// Precondition for the user wizard: with no cached job types, an error message is shown
		// and no dialog is built.
		if( AdminToolCacheAcc.getInstance().getJobTypes().length == 0 ) {
			JOptionPane.showMessageDialog(frame, "At least one Job Type must exist.  Add a Job Type and try again.", "Required Element Missing", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		JEditorPane wizNewAccUserHtml;
		// The intro text depends on the data access control mode, matching whether data group
		// pages will be added.
		if( AdminToolAcc.usingDataAccessControl() ) {
			wizNewAccUserHtml = WizardManagerDialog.createWizardPane(frame, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUser.html"));
		} 
		else {
			wizNewAccUserHtml = WizardManagerDialog.createWizardPane(frame, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUserNoDataAccessControl.html"));
		}
		ImageIcon iconNewUserIntro   = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUser_Intro.gif"));
		ImageIcon iconNewUserName    = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUser_Name.gif"));
		ImageIcon iconNewUserJobTypes    = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUser_JobTypes.gif"));
		ImageIcon iconNewUserDataGroups = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUser_DataGroups.gif"));
		ImageIcon iconNewUserSummary = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewUser_Sum.gif"));

		JPanel startPanel;
		JPanel finishPanel;
		//  Put the pages in a vector to pass to the wizard dialog
		Vector pages = new Vector();
		// Snapshot of the cached job types, used as the rows of the job types association page.
		JobType jobtypes[] = AdminToolCacheAcc.getInstance().getJobTypes();
		
		//  Create a WizardManagerDialog that inserts one data group page per associated job type
		WizardManagerDialog dlg = new WizardManagerDialog(frame, newuser, AdminToolAcc.m_resAcc.getString("Create_User"))
		{
			// Pages are indexed start = 0, user properties = 1, job types = 2, finish = 3, so data
			// group pages are placed from index 3, right after the job types page.
			static final int START_OF_ASSOC_DG_PAGE = 2;
			static final String DG_PAGE_NAME = "Data Group";

			// Going back to index 2 removes every page named "Data Group" (case-insensitive), so
			// the next forward pass rebuilds them from the user's current job types instead of
			// adding to the old set.
			public void previousPageBegin(ArrayList list, int newpage)
			{
 				if ( AdminToolAcc.usingDataAccessControl() && newpage == START_OF_ASSOC_DG_PAGE ) {
					// The loop walks backward so removing an entry does not shift the entries
					// still to be checked.
					for (int ii = list.size() - 1; ii >= 0; ii--) {
						Component comp = (Component) list.get(ii);
						if ( comp.getName().compareToIgnoreCase(DG_PAGE_NAME) == 0 )
							list.remove(ii);
					}
				}
			}
			public void nextPageBegin(ArrayList list, int newpage)
			{
 				if ( AdminToolAcc.usingDataAccessControl() && newpage == START_OF_ASSOC_DG_PAGE ) {
                    // Reads the job types from the user object, so the pages reflect the
                    // associations made on the job types page.
                    JobType jts[] = newuser.getJobTypes();
                    DataGroup dgs[] = AdminToolCacheAcc.getInstance().getDataGroups();
                    for (int ii = 0; ii < jts.length; ii++) {
                        // One model per job type, each offering every cached data group for that
                        // user and job type pair.
                        AssocUserJobtypeDatagroupModel model = new AssocUserJobtypeDatagroupModel(newuser, jts[ii], dgs, Wizards.this.getApp());
                            model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Data Group Name");
						BasicAssocTablePanel assocDataGroupPanel = new BasicAssocTablePanel(model, new BasicAssocTableRenderer());
                        WizardManagerPage dataGroupPage = new WizardManagerPage(assocDataGroupPanel,
                            "Configure the New User",
                            "Associate Data Groups to User / JobType combination named '" + newuser.getName() + " / " + jts[ii].getName() + "'",
                            iconNewUserDataGroups);
                        // This name is the tag previousPageBegin matches to find and remove these
                        // pages.
                        dataGroupPage.setName(DG_PAGE_NAME);
                        // Insert index is ii + 3: with two job types the pages land at 3 and 4,
                        // and the finish page moves from 3 to 5.
                        list.add(ii + START_OF_ASSOC_DG_PAGE + 1, dataGroupPage);
					}
				}
			}
		};

		//  Create and set the WizardPanels
		startPanel = new WizardManagerPanelStart(wizNewAccUserHtml, "Configure the New User", iconNewUserIntro);
		// Every page in the user wizard gets a name, which previousPageBegin compares when
		// scanning the list.
		startPanel.setName("Start Panel");
		pages.addElement(startPanel);
		
		// The properties panel is kept in a variable because the finish page receives it as well
		// as its page wrapper.
		UserPropertiesPanel newUserPanel = new UserPropertiesPanel(newuser);
		//save reference so we can get specific data out of it later
		JPanel userPage = new WizardManagerPage(newUserPanel, "Configure the New User", "Set the properties for this new user", iconNewUserName);
		userPage.setName("User Properties Panel");
		pages.addElement(userPage);

		// The single object is the new user and the rows are job types; the job type wizard uses
		// the same model type with the roles swapped.
		AssocUserJobtypeModel model = new AssocUserJobtypeModel(newuser, jobtypes, getApp());
		model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Job Type Name");
		// Unlike the other association pages, this one uses the AssocUserJobtypePanel subclass.
		BasicAssocTablePanel assocJobTypePanel = new AssocUserJobtypePanel(model, new BasicAssocTableRenderer());
		assocJobTypePanel.setTitle("Associate Job Types");
    	JPanel jobTypesPage = new WizardManagerPage(assocJobTypePanel, "Configure the New User", "Associate the new user with any number of Job Types", iconNewUserJobTypes);
    	jobTypesPage.setName("Associate Job Types with this User");
		pages.addElement(jobTypesPage);
		
		// The finish page gets the new user and the properties panel from above.
		finishPanel = new WizardFinish(newuser, "Configure the New User", iconNewUserSummary, newUserPanel, getApp());
		finishPanel.setName("Finish Panel");
		pages.addElement(finishPanel);
        
		dlg.setSize( 800, 600 );
		//  Give the pages to the dialog, then show it.
		dlg.setPages( pages );
		dlg.show();

	}
	
	/**
	 * Handles creation of new DataGroup using wizard
	 */
	void displayWizard( Frame frame, DataGroup newdatagroup )
	{
		//  Create the html intro panel and images for the wizard
		JEditorPane wizNewDataGroupHtml = WizardManagerDialog.createWizardPane(frame, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewDataGroup.html"));
		ImageIcon iconNewDgIntro = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewDg_Intro.gif"));
		ImageIcon iconNewDgName = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewDg_Name.gif"));
		ImageIcon iconNewDgWgs = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewDg_WGs.gif"));
		ImageIcon iconNewDgSum = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewDg_Sum.gif"));
		//  Create a WizardManagerDialog
		WizardManagerDialog dlg = new WizardManagerDialog(frame, newdatagroup, AdminToolAcc.m_resAcc.getString("Create_Security_Group"));
		JPanel startPanel;
		JPanel assocWorkgroupsPanel;
        DatagroupPropertiesPanel propPanel;
        //  Put the pages in a vector to pass to the wizard dialog
		Vector pages = new Vector();

		//  Create and set the WizardPanels
		startPanel = new WizardManagerPanelStart(wizNewDataGroupHtml, "Configure the New Data Group", iconNewDgIntro);
		pages.addElement(startPanel);
		// Kept so the finish page added below receives the same properties panel.
		propPanel = new DatagroupPropertiesPanel(newdatagroup);
		JPanel propertiesPanel = new WizardManagerPage(propPanel, "Configure the New Data Group", "Set the properties for this new Data Group", iconNewDgName);
		pages.addElement(propertiesPanel);
		
    	WorkGroup wgs[] = AdminToolCacheAcc.getInstance().getWorkGroups();
		// Rows are all cached work groups, and m_idInWizard tells the model which new data group
		// those rows are associated with.
		AssocWorkgroupAndDatagroupModel model = new AssocWorkgroupAndDatagroupModel(wgs, getApp());
		model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Work Group Name");
		model.m_idInWizard = newdatagroup;
    	BasicAssocTablePanel assocJobTypePanel = new BasicAssocTablePanel(model, new BasicAssocTableRenderer()); 
		assocJobTypePanel.setTitle("Associcate Data Group with Work Groups");
    	assocWorkgroupsPanel = new WizardManagerPage(assocJobTypePanel, "Configure the New Data Group", "Associate this new Data Group with any number of Work Groups", iconNewDgWgs);
    	assocWorkgroupsPanel.setName("Associate Work Groups");
    	pages.addElement(assocWorkgroupsPanel);
        
        pages.addElement( new WizardFinish(newdatagroup, "Configure the New Data Group", iconNewDgSum, propPanel, getApp()) );
        
		dlg.setSize( 800, 600 );
		//  Give the pages to the dialog, then show it.
		dlg.setPages( pages );
		dlg.show();

	}
	
	/**
	 * Handles creation of new JobType using wizard
	 */
	void displayWizard( Frame frame, JobType profile )
	{
		//  Create the html intro panel and images for the wizard
		JEditorPane html = WizardManagerDialog.createWizardPane(frame, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewProfile.html"));
		ImageIcon iconNewJobtypeIntro = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewRP_Intro.gif"));
		ImageIcon iconNewJobtypeName = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewRP_Name.gif"));
		ImageIcon iconNewJobtypeUsers    = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewRP_Users.gif"));
		ImageIcon iconNewJobtypeSummary = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewRP_Sum.gif"));
		//  Create a WizardManagerDialog
		WizardManagerDialog dlg = new WizardManagerDialog( frame, profile, AdminToolAcc.m_resAcc.getString("Create_Profile") );

		JPanel startPanel;
		//  Put the pages in a vector to pass to the wizard dialog
		Vector pages = new Vector();

		//  Create and set the WizardPanels
		startPanel = new WizardManagerPanelStart( html, "Configure the New Job Type", iconNewJobtypeIntro );
		pages.addElement( startPanel );
		
		// The properties panel also gets the cached profiles tree node.
		JobtypePropertiesPanel propPanel = new JobtypePropertiesPanel(profile, AdminToolCacheAcc.getInstance().getProfilesTreeNode());
		WizardManagerPage page = new WizardManagerPage( propPanel, "Configure the New Job Type", "Set the properties for this new Job Type", iconNewJobtypeName );
		page.setName("Profiles Property Panel");
		pages.addElement(page);

        // Only users that are not retired are offered for association.
        User[] users = AdminToolCacheAcc.getInstance().getUnRetiredUsers();
		// The same model type as the user wizard, but here the single object is the new job type
		// and the rows are users.
		AssocUserJobtypeModel model = new AssocUserJobtypeModel(profile, users, getApp());
		model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("User Name");
		BasicAssocTablePanel assocJobTypePanel = new BasicAssocTablePanel(model, new BasicAssocTableRenderer());
		assocJobTypePanel.setTitle("Associate Users");
        WizardManagerPage assocUsersPanel = 
            new WizardManagerPage(assocJobTypePanel,
                                  "Configure the New Job Type", 
                                  "Associate this new Job Type with any number of users", iconNewJobtypeUsers);
    	assocUsersPanel.setName("Associate Users");
    	pages.addElement(assocUsersPanel);
		
		pages.addElement( new WizardFinish( profile, "Configure the New Job Type", iconNewJobtypeSummary, propPanel, getApp() ) );

		dlg.setSize( 800, 600 );
		//  Give the pages to the dialog, then show it.
		dlg.setPages( pages );
		dlg.show();

	}

	/**
	 * Handles creation of new WorkGroup using wizard
	 */
	void displayWizard( Frame frame, WorkGroup workgroup )
	{
		//  Create the html intro panel and images for the wizard
		JEditorPane html = WizardManagerDialog.createWizardPane(frame, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewWorkgroup.html"));
		ImageIcon iconNewWgIntro     = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewWG_Intro.gif"));
		ImageIcon iconNewWgName      = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewWG_Name.gif"));
		ImageIcon iconNewWgDGs       = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewWG_DGs.gif"));
		ImageIcon iconNewWgSummary   = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/common/resources/NewWG_sum.gif"));
		//  Create a WizardManagerDialog
		WizardManagerDialog dlg = new WizardManagerDialog( frame, workgroup, AdminToolAcc.m_resAcc.getString("Create_Workgroup") );
		JPanel startPanel;
		//  Put the pages in a vector to pass to the wizard dialog
		Vector pages = new Vector();
		//  Create and set the WizardPanels
		startPanel = new WizardManagerPanelStart( html, "Configure the New Work Group", iconNewWgIntro );
		pages.addElement( startPanel );
		
		// Passed to the finish page as well as wrapped as the properties page.
		WorkgroupPropertiesPanel wgPanel = new WorkgroupPropertiesPanel(workgroup);
		JPanel page = new WizardManagerPage(wgPanel, "Configure the New Work Group", "Set the properties for this new Work Group", iconNewWgName);
		page.setName("Work Group Property Panel");
		pages.addElement(page);	

    	DataGroup dgs[] = AdminToolCacheAcc.getInstance().getDataGroups();
		// Mirrors the data group wizard with the roles swapped: rows are all cached data groups,
		// and m_idInWizard is the new work group.
		AssocWorkgroupAndDatagroupModel model = new AssocWorkgroupAndDatagroupModel(dgs, getApp());
		model.getColumn(BasicAssocTableModel.COLUMN_NAME).setTitle("Data Group Name");
		model.m_idInWizard = workgroup;
    	BasicAssocTablePanel assocDatagroupPanel = new BasicAssocTablePanel(model, new BasicAssocTableRenderer()); 
		assocDatagroupPanel.setTitle("Associcate Work Group with Data Groups");
    	JPanel assocDatagroupsPanel = new WizardManagerPage(assocDatagroupPanel, "Configure the New Work Group", "Associate this new Work Group with any number of Data Groups", iconNewWgDGs);
    	assocDatagroupsPanel.setName("Associate Data Groups");
    	pages.addElement(assocDatagroupsPanel);
		
        pages.addElement( new WizardFinish( workgroup, "Configure the New Work Group", iconNewWgSummary, wgPanel, getApp() ) );
        
		dlg.setSize( 800, 600 );
		//  Give the pages to the dialog, then show it.
		dlg.setPages( pages );
		dlg.show();
	}
 
	private AdminToolAcc getApp() { return m_app; }
}
