/*
 * Keeps one shared, lazily loaded copy of the users, applications, data groups, job types and work
 * groups that the administration tool edits, each fetched through its own service proxy and sorted
 * with SecurityObjectComparator. Callers change the cached objects in place, and save() pushes
 * every object whose isModified() is true back through its proxy. Objects that fail with
 * StaleDataException are collected into one exception message. Before that exception is thrown,
 * the whole singleton is dropped, so every list is fetched again on the next access. add() and
 * delete() go straight to the proxies and then save or clear the cached list.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.JobTypeSP;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.WorkGroupSP;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;
import com.nortaro.core.security.common.SecurityObjectComparator;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Cache for the Administration Tool.
 * All data is loaded on demand.
 */
class AdminToolCacheAcc {

    /**
     * Objects held here may have their internals changed, e.g. attributes
     * edited. This causes those objects' <code>isModified()</code> to return
     * true. If the user saves and the entities were edited externally, we have
     * a stale condition and throw (client-side) an exception.
     *
     * After saving, all data in this cache is discarded so it is loaded again
     * on demand.
     */
    private AdminToolCacheAcc() {
    }

    /**
     * Singleton slot; reload() sets it to null so that getInstance() builds a fresh instance whose
     * fields all start empty.
     */
    private static AdminToolCacheAcc m_cache;
    static AdminToolCacheAcc getInstance() {
        // There is no synchronization, so the lazy creation relies on callers reaching it from one
        // thread.
        if (m_cache == null) {
            m_cache = new AdminToolCacheAcc();
        }
        return m_cache;
    }


    // USERS /////////////////////////////////////////////////////////////////
    private UserSP m_userSP = null;
    private ArrayList m_unRetiredUsers = null;
    private ArrayList m_retiredUsers = null;

    UserSP getUserSP() {
        if (m_userSP == null) {
            // Obtaining a new proxy also discards both user lists, so cached users only ever come
            // from the current proxy.
            m_userSP = (UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP");
            m_unRetiredUsers = null;
            m_retiredUsers = null;
        }
        return m_userSP;
    }


    User[] getUnRetiredUsers() {
        // A null list means not loaded yet; an empty list counts as loaded and is not fetched
        // again.
        if(m_unRetiredUsers == null)
            m_unRetiredUsers = loadUnRetiredUsers();
        // A new sorted array is built on every call, but its elements are the cached User objects,
        // so edits to them are seen by save().
        return convertListToSortedArray(m_unRetiredUsers);
    }

    User[] getRetiredUsers() {
        if(m_retiredUsers == null)
            m_retiredUsers = loadRetiredUsers();
        return convertListToSortedArray(m_retiredUsers);
    }


    private ArrayList loadUnRetiredUsers() {
        // Fetches every user and keeps only the ones whose isRetired() is false; the retired ones
        // come from a separate filtered query.
        Collection allusers   = getUserSP().query();
        Iterator   iter       = allusers.iterator();
        ArrayList list        = new ArrayList();
        while(iter.hasNext()) {
            User user = (User)iter.next();
            if(!user.isRetired())
                list.add(user);
        }
        return list;
    }

    private ArrayList loadRetiredUsers() {
        // The service result is cast to ArrayList, so the query must hand back that concrete type
        // or a ClassCastException follows.
        return (ArrayList)getUserSP().query(User.RETIRED);
    }

    // Add a user and save.
    void add(User user, String pswd) throws Exception,
            PasswordFormatException {
        // Inserting and then saving also writes every other pending edit in the cache and then
        // discards the cache, so the new user appears after the next load.
        getUserSP().insert(user, pswd);
        save();
    }

    /**
     * Call this method when an existing User's retire status has changed, and
     * therefore the list it belongs to (retired or unretired) has changed.
     */
    void changeUserStatus(AdminToolAcc app, User user) {
        // This assumes the unretired list has already been loaded; the user is removed from both
        // lists before being added to the one that matches its current isRetired() value, which
        // prevents duplicates.
        int index1 = m_unRetiredUsers.indexOf(user);
        if (index1 != -1) {
            m_unRetiredUsers.remove(index1);
        }

        if (m_retiredUsers == null) {
            // When the retired list was never loaded, an empty list is started here, so it only
            // holds users moved in during this session until the next reload.
            m_retiredUsers = new ArrayList();
        } else {
            int index2 = m_retiredUsers.indexOf(user);
            if (index2 != -1) {
                m_retiredUsers.remove(index2);
            }
        }

        if (user.isRetired()) {
            m_retiredUsers.add(user);
        } else {
            m_unRetiredUsers.add(user);
        }

        if (app != null) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)app
                .m_treeNavigator.getTree().getLastSelectedPathComponent();

            // The tree is refreshed for the user only when the last selected node is not a
            // NavigatorTreeNodeParent.
            if (!(node instanceof NavigatorTreeNodeParent))
                app.m_treeNavigator.refreshTree(user);
        }
    }

    /**
     * Converts a list of Users to a sorted array.
     */
    User[] convertListToSortedArray(ArrayList list) {
        // Copies the list element by element and then sorts it, so an empty list gives a
        // zero-length array and the list keeps its own order.
        User[] users = new User[list.size()];

        for (int ii=0; ii<users.length; ii++) {
            users[ii] = (User)list.get(ii);
        }

        //
        // sort
        //
        Arrays.sort(users, new SecurityObjectComparator());

        return users;
    }

    /**
     * Replace a transient user with a saved user.
     */
    void replace(User olduser, User newuser) {
        // Removal goes by equals(), so olduser must match an entry for it to disappear before
        // newuser is added to the list that fits its isRetired() value.
        m_unRetiredUsers.remove(olduser);

        if (m_retiredUsers == null) {
            m_retiredUsers = new ArrayList();
        } else {
            m_retiredUsers.remove(olduser);
        }

        if (newuser.isRetired()) {
            m_retiredUsers.add(newuser);
        } else {
            m_unRetiredUsers.add(newuser);
        }
    }


    // APPLICATIONS //////////////////////////////////////////////////////////
    private ApplicationPriv[] m_apps = null;
    public ApplicationPriv[] getApplications() {
        // The cached array itself is returned, not a copy, so callers that reorder or edit it
        // change what save() walks over.
        if (m_apps == null) {
            m_apps = loadApplications();
        }
        return m_apps;
    }

    private ApplicationSP m_applicationSP = null;
    public ApplicationSP getApplicationSP() {
        if (m_applicationSP == null) {
            m_applicationSP = (ApplicationSP)ProxyFactory.instance()
                .getSyncSPProxy("ApplicationSP");
            // A new proxy invalidates the cached applications in the same way the user proxy does
            // for users.
            m_apps = null;
        }
        return m_applicationSP;
    }

    private ApplicationPriv[] loadApplications() {
        Collection allapps = getApplicationSP().queryApps();
        // The array is sized from the collection, so toArray fills it in place; the sort then
        // orders it for display.
        ApplicationPriv[] apps = new ApplicationPriv[allapps.size()];
        allapps.toArray(apps);
        Arrays.sort(apps, new SecurityObjectComparator());
        return apps;
    }








    // DATA GROUPS ///////////////////////////////////////////////////////////
    private DataGroupSP m_dataGroupSP = null;
    DataGroupSP getDataGroupSP() {
        if (m_dataGroupSP == null) {
            m_dataGroupSP = (DataGroupSP)ProxyFactory.instance()
                .getSyncSPProxy("DataGroupSP");
            // Creating the proxy clears the cached data groups so they are reloaded through the
            // new proxy.
            m_datagroups = null;
        }
        return m_dataGroupSP;
    }

    private DataGroup[] m_datagroups = null;
    DataGroup[] getDataGroups() {
        if (m_datagroups == null) {
            m_datagroups = loadDataGroups();
        }
        return m_datagroups;
    }

    /**
     * Gets all Data Groups for a User and Job Type pair. If none exist
     * won't throw an exception; will return a zero-length array.
     */
    static DataGroup[] getDataGroups(User user, JobType jobtype) {
        // Starts as a zero-length array, which is what the caller gets when getDataGroupSet throws
        // NoSuchObjectException for the pair.
        DataGroup[] dgs = new DataGroup[0];
        try {
           Collection alldgs = user.getDataGroupSet(jobtype);
           dgs = new DataGroup[alldgs.size()];
           alldgs.toArray(dgs);
        } catch (NoSuchObjectException ex) {
            // Ok - no Data Groups for this user, job type pair.
        }
        return dgs;
    }

    /**
     * Null entries from the query are dropped before conversion, so the resulting array holds only
     * real data groups.
     */
    private DataGroup[] loadDataGroups() {
        Collection alldgs = getDataGroupSP().query();
        Iterator iter = alldgs.iterator();

        ArrayList list = new ArrayList();
        while (iter.hasNext()) {
            DataGroup dg = (DataGroup)iter.next();

            if (dg != null) {
                list.add(dg);
            }
        }

        //
        // convert
        //
        DataGroup[] dgs = new DataGroup[list.size()];
        list.toArray(dgs);


        //
        // sort
        //
        Arrays.sort(dgs, new SecurityObjectComparator());
        return dgs;
    }


    void add(DataGroup dg) throws Exception {
        // Insert is followed by a full save, which also flushes other pending edits and then
        // discards the cache.
        getDataGroupSP().insert(dg);
        save();
    }













    // JOB TYPES ///////////////////////////////////////////////////////////

    private JobTypeSP m_jobTypeSP = null;
    JobTypeSP getJobTypeSP() {
        if (m_jobTypeSP == null) {
            m_jobTypeSP = (JobTypeSP)ProxyFactory.instance()
                .getSyncSPProxy("JobTypeSP");
            // Obtaining the job type proxy resets the cached job types.
            m_jobtypes = null;
        }
        return m_jobTypeSP;
    }

    private JobType[] m_jobtypes = null;
    JobType[] getJobTypes() {
        if (m_jobtypes == null) {
            m_jobtypes = loadJobTypes();
        }
        return m_jobtypes;
    }

    /**
     * Load all Job Types and return a list of them all.
     */
    private JobType[] loadJobTypes() {
        // Unlike the other loaders, this sorts the array returned by the query itself rather than
        // a copy.
        JobType[] jts = getJobTypeSP().query();
        Arrays.sort(jts, new SecurityObjectComparator());
        return jts;
    }
    
    void add(JobType jt) throws Exception {
        // Insert is followed by save(), which flushes all pending edits and empties the cache.
        getJobTypeSP().insert(jt);
        save();
    }
    












    // WORK GROUPS ///////////////////////////////////////////////////////////
    private WorkGroupSP m_workGroupSP = null;
    WorkGroupSP getWorkGroupSP() {
        if (m_workGroupSP == null) {
            m_workGroupSP = (WorkGroupSP)ProxyFactory.instance()
                .getSyncSPProxy("WorkGroupSP");
            // Obtaining the work group proxy resets the cached work groups.
            m_workGroups = null;
        }
        return m_workGroupSP;
    }

    private WorkGroup[] m_workGroups = null;
    WorkGroup[] getWorkGroups() {
        if (m_workGroups == null) {
            m_workGroups = loadWorkGroups();
        }
        return m_workGroups;
    }

    private WorkGroup[] loadWorkGroups() {
        // A null query result leaves this zero-length array as the answer; otherwise null entries
        // are skipped and the rest are sorted.
        WorkGroup[] wgs = new WorkGroup[0];
        Collection allworkgroups = getWorkGroupSP().query();
        if (allworkgroups != null) {
            Iterator iter = allworkgroups.iterator();

            ArrayList list = new ArrayList();
            while (iter.hasNext()) {
                WorkGroup wg = (WorkGroup)iter.next();

                if (wg != null) {
                    list.add(wg);
                }
            }

            //
            // convert
            //
            wgs = new WorkGroup[list.size()];
            list.toArray(wgs);


            //
            // sort
            //
            Arrays.sort(wgs, new SecurityObjectComparator());
        }
        return wgs;
    }


    void add(WorkGroup wg) throws Exception {
        // Insert is followed by save(), which flushes pending edits and empties the cache.
        getWorkGroupSP().insert(wg);
        save();
    }




    void reload() {
        // Only the singleton reference is cleared; anyone still holding the old instance keeps its
        // data, while getInstance() callers get an empty cache.
        m_cache = null;
    }



    /**
     * Each type is written in turn; a StaleDataException on one object does not stop the others
     * from being written, and any other exception leaves save() at once without reloading.
     */
    void save() throws Exception {

        // Collects one label per object that was changed on the server since it was loaded, for
        // the message thrown at the end.
        ArrayList editedUnderneath = new ArrayList();

        //
        // USERS
        //

        //
        // i.e. unretired users
        //

        for (int ii=0; ii<getUnRetiredUsers().length; ii++) {
            // The lengths and elements in these loops come through the getters, so a list that was
            // never loaded is fetched here just to be checked.
            User user = getUnRetiredUsers()[ii];

            if (user.isModified()) {
                try {
                    getUserSP().update(user);
                } catch (StaleDataException ex) {
                    // The object is labelled by kind and name, for example "UnRetired User
                    // <name>", and the loop carries on with the next user.
                    editedUnderneath.add(
                        "UnRetired User <" + user.getName() + ">");
                    System.out.println("AdminToolCacheAcc.save: full0 = "
                        + user.getFullName());
                    System.out.println("AdminToolCacheAcc.save: full1 = "
                        + getUnRetiredUsers()[ii].getFullName());

                    getUnRetiredUsers()[ii] = getUserSP().query(
                        user.getID());
                    System.out.println("AdminToolCacheAcc.save: full2 = "
                        + getUnRetiredUsers()[ii].getFullName());
                }
            }
        }

        //
        // retired users
        //
        for (int ii=0; ii<getRetiredUsers().length; ii++) {
            User user = getRetiredUsers()[ii];

            if (user.isModified()) {
                try {
                    getUserSP().update(user);
                } catch (StaleDataException ex) {
                    // Stale retired users are recorded in the same way and do not stop the loop.
                    editedUnderneath.add(
                        "Retired User <" + user.getName() + ">");
                    getRetiredUsers()[ii] = getUserSP().query(
                        user.getID());
                }
            }
        }

        //
        // Data Groups
        //
        for (int ii=0; ii<getDataGroups().length; ii++) {
            DataGroup dg = getDataGroups()[ii];

            if (dg.isModified()) {
                try {
                    getDataGroupSP().update(dg);
                } catch (StaleDataException ex) {
                    // Stale data groups are recorded and the loop continues.
                    editedUnderneath.add("Data Group <" + dg.getName() + ">");
                    getDataGroups()[ii] = getDataGroupSP().query(
                        dg.getID());
                }
            }
        }

        //
        // Job Types
        //
        for (int ii=0; ii<getJobTypes().length; ii++) {
            JobType jt = getJobTypes()[ii];

            if (jt.isModified()) {
                try {
                    getJobTypeSP().update(jt);
                } catch (StaleDataException ex) {
                    // Stale job types are recorded and the loop continues.
                    editedUnderneath.add("Job Type <" + jt.getName() + ">");

                    getJobTypes()[ii] = getJobTypeSP().query(
                        jt.getID());

                }
            }
        }

        //
        // Work Groups
        //
        for (int ii=0; ii<getWorkGroups().length; ii++) {
            WorkGroup wg = getWorkGroups()[ii];

            if (wg.isModified()) {
                try {
                    getWorkGroupSP().update(wg);
                } catch (StaleDataException ex) {
                    // Stale work groups are recorded and the loop continues.
                    editedUnderneath.add("Work Group <" + wg.getName() + ">");

                    getWorkGroups()[ii] = getWorkGroupSP().query(
                        wg.getID());

                }
            }
        }


        // Applications
        for (int ii=0; ii<getApplications().length; ii++) {
            ApplicationPriv app = getApplications()[ii];
            // Applications become modified through the Applications dialog's challenge checkbox,
            // among other edits.
            if (app.isModified()) {
                try {
                    getApplicationSP().update(app);
                } catch (StaleDataException ex) {
                    editedUnderneath.add("Application <" + app.getName() + ">");
                    getApplications()[ii] = getApplicationSP().queryApp(
                        app.getID());
                }
            }
        }



        //
        // Expire all cached data; it is loaded again on demand.
        //
        reload();

        // Reloading happens before this check, so the cache is discarded whether or not any object
        // was stale.
        if (editedUnderneath.size() > 0) {

            //
            // list offenders
            //
            String message = "The following objects were modified by another user "
                + "in the system and cannot be updated:\n\n";
            for (int ii=0; ii<editedUnderneath.size(); ii++) {
                // Each label goes on its own line after five spaces; two stale objects give the
                // header, a blank line, then two indented lines.
                message = message + "     " + (String)editedUnderneath.get(ii) + "\n";
            }

            // A plain Exception is thrown, so callers only get the combined text, not the objects
            // that failed.
            throw new Exception(message);
        }
    }




    void delete(Object[] objs) {
        for (int ii=0; ii<objs.length; ii++) {
            // Only JobType entries are deleted; objects of any other type in the array are
            // ignored.
            if (objs[ii] instanceof JobType) {
                JobType jt = (JobType)objs[ii];
                getJobTypeSP().delete(jt.getID());
                // Clearing the cached job types after each deletion makes the next getJobTypes()
                // fetch the list again.
                m_jobtypes = null;
            }
        }
    }


    /**
     * @return A tree that looks like this:
     * <PRE>
     *   + Root
     *     + Application One
     *       + Module 1
     *         + Function 1.1
     *         + Function 1.2
     *       + Module 2
     *         + Function 2.1
     *     + Application Two
     * </PRE>
     */
  DefaultMutableTreeNode getProfilesTreeNode() {
    // The root node holds no user object; each level below wraps an application, module or
    // function in a JobtypesTreeNode.
    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
    ApplicationPriv[] apps = getApplications();

    for (int ii=0; ii<apps.length; ii++) {
      ApplicationPriv app = apps[ii];

      JobtypesTreeNode appNode = new JobtypesTreeNode(app);
      node.add(appNode);

      // Modules and functions are added in the order the privilege objects return them; only
      // applications are sorted.
      ModulePriv[] modules = (app).getModulePrivs();
      for (int jj=0; jj<modules.length; jj++) {
        ModulePriv module = modules[jj];

        JobtypesTreeNode modNode = new JobtypesTreeNode(module);
        appNode.add(modNode);

        FunctionPriv[] functions = module.getFunctionPrivs();
        for (int kk=0; kk<functions.length; kk++) {
          FunctionPriv function = functions[kk];

          JobtypesTreeNode funcNode = new JobtypesTreeNode(function);
          modNode.add(funcNode);
        }

      }
    }

    return node;
  }




}
