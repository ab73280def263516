package com.nortaro.core.esig.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.QueryManager.QueryManager;
import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.esig.ESigEventHistoryQuery;
import com.nortaro.core.esig.ESigSP;
import com.nortaro.core.esig.impl.ESigEventHistoryQueryImpl;
import com.nortaro.core.security.fac.ActionGroupSP;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

/**
 * Manages saved Electronic Signature Event History queries.  This
 * will display a dialog for creating and editing query objects, as
 * well as executing a search.
 */
class ESigHistoryQueryManager extends QueryManager
{


    // Parent panel
    private ESigHistoryViewerPanel m_parentPanel;

    // Additional Session Beans
    private ESigSP mESigSP;
    private ActionGroupSP mActionGroupSP;

    // Action Groups
    private Collection mActionGroups;

    // Initialization flag
    private boolean mInitialized;

    /**
     * Constructs a new manager.  The viewer panel is the panel where the
     * GUI components reside.
     */
    ESigHistoryQueryManager(ESigHistoryViewerPanel historyViewerPF, ApvStatusBar bar)
    {
        super("Electronic Signature History", bar);
        m_parentPanel = historyViewerPF;
        // Service proxies and action groups are not read here but on first use, in init().
        mInitialized = false;
    }



    /**
     * Initializes the lazy references to the service beans and the
     * action groups.
     */
    private void init()
    {
        // Check flag
        if (!mInitialized) {

            // Get Session Bean
            mESigSP = m_parentPanel.getESigSP();
            // The proxies come from the parent panel, which sets them after this manager is
            // constructed. That is why they are read here rather than in the constructor.
            mActionGroupSP = m_parentPanel.getActionGroupSP();

            // Get action groups
            mActionGroups = mActionGroupSP.query();
            // The flag is set only after the action group query returns, so if that query throws,
            // the next call tries again.
            mInitialized = true;
        }
    }


    /**
     * Gets the create query dialog.
     *
     * @param parentContainer the parent container
     * @param mgr the query manager
     *
     * @return the query dialog
     */
    private ESigHistoryQueryDialog getCreateQueryDialog(
        Window parentContainer, QueryManager mgr)
    {
        ESigHistoryQueryDialog dlg = null;
        // The dialog constructors take either a Frame or a Dialog as owner. Any other Window, or
        // null, gets the ownerless constructor.
        if (parentContainer instanceof Frame) {
            Frame parent = (Frame)parentContainer;
            dlg = new ESigHistoryQueryDialog(parent, mgr, mActionGroups);
        }
        else if (parentContainer instanceof Dialog) {
            Dialog parent = (Dialog)parentContainer;
            dlg = new ESigHistoryQueryDialog(parent, mgr, mActionGroups);
        }
        else {
            dlg = new ESigHistoryQueryDialog(mgr, mActionGroups);
        }
        return dlg;
    }

    /**
     * Gets the edit query dialog.
     *
     * @param parentContainer the parent container
     * @param mgr the query manager
     * @param qo the query object from the list
     *
     * @return the query dialog
     */
    private ESigHistoryQueryDialog getEditQueryDialog(
        Window parentContainer, QueryManager mgr, QueryObject qo)
    {
        ESigHistoryQueryDialog dlg = null;
        if (parentContainer instanceof Frame) {
            Frame parent = (Frame)parentContainer;
            dlg = new ESigHistoryQueryDialog(parent, mgr, mActionGroups, qo);
        }
        else if (parentContainer instanceof Dialog) {
            Dialog parent = (Dialog)parentContainer;
            dlg = new ESigHistoryQueryDialog(parent, mgr, mActionGroups, qo);
        }
        else {
            dlg = new ESigHistoryQueryDialog((Frame)null, mgr, mActionGroups, qo);
        }
        return dlg;
    }

    /**
     * This method creates a User-defined query object from user inputs and adds
     * it to the list.  It does not execute the query.
     *
     * @param mgr
     *  This save query manager
     *
     * @see QueryManager#createQuery
     */
    public void createQuery(QueryManager mgr)
    {
        init();

        // Create and display a new modal dialog
        Window parent = CommonGuiUtils.getParentContainer(mgr.getListPanel());
        ESigHistoryQueryDialog dlg = getCreateQueryDialog(parent, mgr);
        // The dialog is modal, so this call blocks until the user closes it.
        dlg.setVisible(true);

        // After this point - modal dialog gone
        if (dlg.isSuccess()) {

            // Add the new query
            QueryObject qo = dlg.getQueryObject();
            mgr.add(qo);
        }
    }

    /**
     * This method edits the user-defined query object and replaces it's current
     * entry in the list.  It does not execute the query.
     *
     * @param mgr
     *  This save query manager
     * @param qo
     *  The query object being edited
     *
     * @see QueryManager#editQuery
     */
    public void editQuery(QueryManager mgr, QueryObject qo)
    {
        init();

        // Create and display a new modal dialog
        Window parent = CommonGuiUtils.getParentContainer(mgr.getListPanel());
        ESigHistoryQueryDialog dlg = getEditQueryDialog(parent, mgr, qo);
        dlg.setVisible(true);

        // After this point - modal dialog gone
        if (dlg.isSuccess()) {

            // Edit the query
            QueryObject newQO = dlg.getQueryObject();

            // Remove the old query
            try {
                // A failed delete is reported to the user but does not stop the add below.
                mgr.delete(qo);
            }
            catch (Exception e) {
                CommonGuiUtils.displayException(parent, e);
            }

            // Add the new query
            mgr.add(newQO);
        }
    }

    /**
     * Executes a search when the user selects the button.  The query
     * selected from the list will be executed.
     *
     * @param qo
     *  The query object to execute
     * @return
     *  The list of data values returned by this query
     */
    public Object executeQuery(QueryObject qo)
    {
        init();

        Window parent = CommonGuiUtils.getParentContainer(getListPanel());
        Collection events = null;

        // Get the query options
        Hashtable table = qo.getKeyValuePairs();
        // The keys read here must match the ones the query dialog stores. A missing key leaves
        // that criterion null, and a value of the wrong type throws ClassCastException.
        ESigEventHistoryQuery query = new ESigEventHistoryQueryImpl();
        query.setObjectName((String)table.get("ObjectName"));
        query.setObjectType((String)table.get("ObjectType"));
        query.setActionGroupName((String)table.get("ActionGroup"));
        query.setActionName((String)table.get("Action"));
        query.setUserLoginID((String)table.get("UserID"));
        query.setUserFullName((String)table.get("FullName"));
        query.setEventDateFrom((Date)table.get("DateFrom"));
        query.setEventDateTo((Date)table.get("DateTo"));

        // Throwable is caught so that any failure from the proxy is shown to the user. In that
        // case events stays null and the history panel is populated with null.
        try {
            events = mESigSP.queryESigEventHistory(query);
        }
        catch (Throwable ex) {

            // Display error
            CommonGuiUtils.displayException(parent, ex);
        }

        // Display results
        m_parentPanel.getHistoryPanel().populateEvents(events);

        // Update status bar
        if (events != null) {
            // The status bar changes only on success; for example, 12 results show "12 records
            // loaded.".
            m_parentPanel.setStatusText(""+events.size()+" records loaded.");
        }

        // Returns null when the search failed.
        return events;
    }

    /**
     * This is called when a saved query is selected from the list.
     *
     * @param qo
     *  The selected query
     */
    public void selectQuery(QueryObject qo)
    {
        // Selecting does not re-run the search. It shows the collection stored as the query's user
        // data, which must be a Collection or null.
        init();

        // Get the stored data for the query
        Collection events = (Collection)qo.getUserData();

        // Display results
        m_parentPanel.getHistoryPanel().populateEvents(events);
    }

}
