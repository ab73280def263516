/*
 * Builds the last page of an add-object wizard, which shows a summary of the new security object
 * and adds it to the admin cache when the page is validated. updatePanel writes a header plus a
 * section chosen by whether the object held since construction is a user, data group, job type or
 * work group. The getList overloads scan the admin cache to list related objects. validatePanel
 * adds the object to the cache. For a user it first requires the password from the properties
 * panel, and when data access control is off it attaches default-flagged data groups. It then
 * refreshes the navigator tree and reports any failure to the user as a false result.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JTextPaneAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.WizardManager.WizardManagerPage;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.SecurityUIException;
import com.nortaro.core.security.impl.AdministratableUser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class WizardFinish extends WizardManagerPage implements IPanelCore
{
   /**
    * Read-only pane whose whole text is replaced on each updatePanel call.
    */
   private JTextPaneAPV m_summaryPane = new JTextPaneAPV();
   /**
    * Object being added; its runtime type picks both the summary section and the cache add branch.
    */
   private SecBaseObject m_newManagedObject;
   /**
    * Platform line separator, used only after the header line; every other summary line ends in
    * "\n".
    */
   private String m_strLineSep = System.getProperty("line.separator");
   /**
    * For a new user this must be a UserPropertiesPanel, because validatePanel casts it to read the
    * password.
    */
   private JPanel m_propPanel;
   private AdminToolAcc m_app;

   /**
    * Constructor
    *
    * @param sbo             - the new object being added
    * @param top             - string to show on top right corner of wizard
    * @param iconWizard      - wizard image
    * @param propertiesPanel - panel holding the properties of the new object
    * @param app             - administration application
    */
   WizardFinish(SecBaseObject sbo,
                String top,
                ImageIcon iconWizard,
                JPanel propertiesPanel,
                AdminToolAcc app)
   {
      super(top, "Summary", iconWizard);
      m_newManagedObject = sbo;
      m_propPanel = propertiesPanel;
      m_app = app;
      Font fontAriel = new Font("Ariel", Font.PLAIN, 11);
      m_summaryPane.setFont(fontAriel);
      JScrollPane scroll = new JScrollPane(m_summaryPane);
      // The scroll pane takes the center region, so the summary fills the page body.
      add(scroll, BorderLayout.CENTER);
      m_summaryPane.setEditable(false);
      m_summaryPane.setHelp("Confirm the summary before clicking FINISH button");
   }

   public void updatePanel(Object obj)
   {
      // obj must be a SecBaseObject or the cast throws ClassCastException. Only its type feeds the
      // header; the body comes from m_newManagedObject. For a type "User", the header is the
      // "You_just_configured" resource, then "User", then the "identifier" resource.
      SecBaseObject id = (SecBaseObject) obj;
      String     strType    = id.getType();
      id.getName();
      String strSummary = AdminToolAcc.m_resAcc.getString("You_just_configured")
            + strType + AdminToolAcc.m_resAcc.getString("identifier") + m_strLineSep;

      strSummary += getObjectSpecificConfiguration();
      m_summaryPane.setText(strSummary);
   }

   public boolean validatePanel()
   {
      // Starts false and becomes true only after both the cache add and the tree refresh return
      // without throwing.
      boolean retval = false;
      try
      {
         // Users are tested first because they need a password and per-job-type data group setup
         // before they are cached.
         if (m_newManagedObject instanceof AdministratableUser)
         {
            // check if password has been set for this user
            AdministratableUser newuser = (AdministratableUser) m_newManagedObject;
            UserPropertiesPanel panel   = (UserPropertiesPanel) m_propPanel;

            // A null password throws here, and the catch below turns that into a displayed message
            // and false, so nothing is cached. An empty but non-null password passes this check.
            if (panel.getNewUserPassword() == null)
               throw new SecurityUIException(
                  "Password for this user has not been set.  Set the password and try again.");
            else
            {
               // If not using data access control, add default Data Groups for this user's job types
               if (!AdminToolAcc.usingDataAccessControl())
               {
                  // Without data access control, each default-flagged data group is attached under
                  // every job type of the new user. For example, 2 job types and 3 data groups of
                  // which 2 are default give 4 addDataGroup calls. Data groups that are not
                  // default are skipped by the continue below.
                  DataGroup[] dgs = AdminToolCacheAcc.getInstance().getDataGroups();
                  JobType[] jts = newuser.getJobTypes();
                  for (int ii=0; ii<jts.length; ii++)
                  {
                     JobType jt = jts[ii];
                     for (int jj=0; jj<dgs.length; jj++)
                     {
                        DataGroup dg = dgs[jj];
                        if (!dg.getDefaultFlag()) continue;
                        // Each attachment is logged to standard output, not through the GUI.
                        System.out.println("WizardFinish.validatePanel: Adding dg=<" + dg.getName() +
                           "> to user=<" + newuser.getName() + "> / jobtype=" + jt.getName() + ">");
                        // The access level passed is whatever the user already reports for this
                        // job type and data group pair.
                        int access = newuser.getAccess(jt, dg);
                        newuser.addDataGroup(jt, dg, access);
                     }
                  }
               }

               // Add the new user with its password to the cache
               AdminToolCacheAcc.getInstance().add(newuser, new String(panel.getNewUserPassword()));
            }
         }
         else if (m_newManagedObject instanceof DataGroup)
         {
            // Data groups go straight to the cache with no default data group handling.
            DataGroup newdatagroup = (DataGroup) m_newManagedObject;

            // add this new datagroup to the cache
            AdminToolCacheAcc.getInstance().add(newdatagroup);
         }
         else if (m_newManagedObject instanceof JobType)
         {
            JobType newjobtype = (JobType) m_newManagedObject;

            // If not using data access control, add default Data Groups for this job type for all users
            if (!AdminToolAcc.usingDataAccessControl())
            {
               // Without data access control, every unretired user whose job types include one
               // equal to the new job type gets each default-flagged data group under it. Retired
               // users are not looked at.
               DataGroup[] dgs = AdminToolCacheAcc.getInstance().getDataGroups();
               User[] users = AdminToolCacheAcc.getInstance().getUnRetiredUsers();
               for (int ii=0; ii<users.length; ii++)
               {
                  User user = users[ii];
                  JobType[] jts = user.getJobTypes();
                  for (int jj=0; jj<jts.length; jj++)
                  {
                     JobType jt = jts[jj];
                     // Matching uses equals, so an equal job type counts even if it is a different
                     // instance.
                     if (!jt.equals(newjobtype)) continue;
                     for (int kk=0; kk<dgs.length; kk++)
                     {
                        DataGroup dg = dgs[kk];
                        if (!dg.getDefaultFlag()) continue;
                        System.out.println("WizardFinish.validatePanel: Adding dg=<" + dg.getName() +
                           "> to user=<" + user.getName() + "> / jobtype=" + jt.getName() + ">");
                        int access = user.getAccess(jt, dg);
                        user.addDataGroup(jt, dg, access);
                     }
                  }
               }
            }

            // add this new jobtype to the cache
            AdminToolCacheAcc.getInstance().add(newjobtype);
         }
         else if (m_newManagedObject instanceof WorkGroup)
         {
            WorkGroup newworkgroup = (WorkGroup) m_newManagedObject;

            // add this new workgroup to the cache
            AdminToolCacheAcc.getInstance().add(newworkgroup);
         }
         else
         {
            // Any other object type ends here. Like the other failures, it is caught below and
            // shown, and the tree is not refreshed.
            throw new Exception("Unrecognized type during add: '" + 
            		m_newManagedObject + "'");
         }
         // Reached only after a successful cache add, so the tree shows the newly added object.
         m_app.m_treeNavigator.refreshTree(m_newManagedObject);
         retval = true;
      }
      catch (Throwable ex)
      {
         // Catching Throwable means errors as well as exceptions are displayed and turned into
         // false instead of propagating to the wizard.
         CommonGuiUtils.displayException(m_app, ex);
         retval = false;
      }

      return retval;
   }

   private String getObjectSpecificConfiguration()
   {
      // An object of none of the four kinds gets an empty section, so only the header is shown.
      String strSummary = new String();
      if (this.m_newManagedObject instanceof User)
         strSummary += getUserConfiguration();
      else if (this.m_newManagedObject instanceof DataGroup)
         strSummary += getDatagroupConfiguration();
      else if (this.m_newManagedObject instanceof JobType)
         strSummary += getJobtypeConfiguration();
      else if (this.m_newManagedObject instanceof WorkGroup)
         strSummary += getWorkgroupConfiguration();
      return strSummary;
   }

   private String getBaseClassInfo()
   {
      // Shared tab-separated lines that start every section, giving name, description, max length
      // and type.
      String strBaseClassInfo = "Name:\t" + m_newManagedObject.getName() + "\n";

      strBaseClassInfo += "Description:\t" + m_newManagedObject.getDescription() + "\n";
      strBaseClassInfo += "Max Length:\t" + m_newManagedObject.getMaxLength() + "\n";
      strBaseClassInfo += "Type:\t" + m_newManagedObject.getType() + "\n";
      return strBaseClassInfo;
   }

   private String getUserConfiguration()
   {
      String strSummary = getBaseClassInfo();
      AdministratableUser newuser = (AdministratableUser) this.m_newManagedObject;
      strSummary += "Full Name:\t" + newuser.getFullName() + "\n";
      strSummary += "Display Name:\t" + newuser.getDisplayName() + "\n";
      strSummary += "Login Name:\t" + newuser.getLoginName() + "\n";
      // The state is printed as the raw int from getAccountState, not as the text the users table
      // shows through ACCOUNT_STATE_STRINGS.
      strSummary += "State:\t" + newuser.getAccountState() + "\n";
      strSummary += getList(newuser);
      return strSummary;
   }

   private String getDatagroupConfiguration()
   {
      String strSummary = getBaseClassInfo();
      DataGroup newdg = (DataGroup) m_newManagedObject;
      strSummary += getList(newdg);
      return strSummary;
   }

   private String getJobtypeConfiguration()
   {
      String strSummary = getBaseClassInfo();
      JobType newjt = (JobType) m_newManagedObject;
      strSummary += getList(newjt);
      return strSummary;
   }

   private String getWorkgroupConfiguration()
   {
      String strSummary = getBaseClassInfo();
      WorkGroup newwg = (WorkGroup) m_newManagedObject;
      strSummary += getList(newwg);
      return strSummary;
   }

   /**
    * Lists the user's job types. Only when data access control is on, it also lists under each job
    * type the data groups the cache holds for that user and job type. With job types A and B and
    * access control off, the result is the "following Job Types" line plus two "Job Type" lines.
    */
   private String getList(AdministratableUser user)
   {
      String strList = "";
      JobType[] jts = user.getJobTypes();
      if (jts.length > 0)
         strList += "This " + user.getType() + " is associated with the following Job Types:\n";
      else
         strList += "This " + user.getType() + " is not associated with any Job Types.\n";
      for (int ii = 0; ii < jts.length; ii++)
      {
         strList += "     Job Type '" + jts[ii].getName() + "'\n";
         if (AdminToolAcc.usingDataAccessControl())
         {
            DataGroup[] dgs = AdminToolCacheAcc.getDataGroups(user, jts[ii]);
            for (int jj = 0; jj < dgs.length; jj++)
               strList += "          Data Group '" + dgs[jj].getName() + "'\n";
         }
      }
      return strList;
   }

   private String getList(DataGroup dg)
   {
      // Collects every cached work group whose data group collection contains dg, so association
      // depends on that collection's contains test.
      ArrayList<WorkGroup> wglist = new ArrayList();
      String strList = "";
      WorkGroup[] allwgs = AdminToolCacheAcc.getInstance().getWorkGroups();
      for (int ii = 0; ii < allwgs.length; ii++)
      {
         if (allwgs[ii].getDataGroups().contains(dg))
            wglist.add(allwgs[ii]);
      }
      if (wglist.size() > 0)
         strList += "This " + dg.getType() + " is associated with the following Work Groups:\n";
      else
         strList += "This " + dg.getType() + " is not associated with any Work Groups.\n";

      for (int ii = 0; ii < wglist.size(); ii++)
      {
         WorkGroup wg = wglist.get(ii);
         strList += "     Work Group '" + wg.getName() + "'\n";
      }
      return strList;
   }

   private String getList(JobType jt)
   {
      ArrayList<User> userlist = new ArrayList();
      String strList = "";
      // Each unretired user is added at most once, because the break stops at the first matching
      // job type. A user with two equal job type entries is still listed once.
      User[] allusers = AdminToolCacheAcc.getInstance().getUnRetiredUsers();
      for (int ii = 0; ii < allusers.length; ii++)
      {
         JobType[] jts = allusers[ii].getJobTypes();
         for (int jj = 0; jj < jts.length; jj++)
         {
            if (jts[jj].equals(jt))
            {
               userlist.add(allusers[ii]);
               break;
            }
         }
      }

      if (userlist.size() > 0)
         strList += "This " + jt.getType() + " is associated with the following Users:\n";
      else
         strList += "This " + jt.getType() + " is not associated with any Users.\n";

      for (int ii = 0; ii < userlist.size(); ii++)
      {
         User user = userlist.get(ii);
         strList += "     User '" + user.getName() + "'\n";
         // Data groups per user are listed only under data access control, as in the user version
         // of getList.
         if (AdminToolAcc.usingDataAccessControl())
         {
            DataGroup[] dgs = AdminToolCacheAcc.getDataGroups(user, jt);
            for (int jj = 0; jj < dgs.length; jj++)
               strList += "          Data Group '" + dgs[jj].getName() + "'\n";
         }
      }

      return strList;
   }

   private String getList(WorkGroup wg)
   {
      String strList = "";
      Collection coll = wg.getDataGroups();
      // Copying the collection into a sized array gives the listing the collection's iteration
      // order.
      DataGroup[] dgs = new DataGroup[coll.size()];
      coll.toArray(dgs);
      if (dgs.length > 0)
         strList += "This " + wg.getType() + " is associated with the following Data Groups:\n";
      else
         strList += "This " + wg.getType() + " is not associated with any Data Groups.\n";
      for (int ii = 0; ii < dgs.length; ii++)
         strList += "     Data Group '" + dgs[ii].getName() + "'\n";
      return strList;
   }
}
