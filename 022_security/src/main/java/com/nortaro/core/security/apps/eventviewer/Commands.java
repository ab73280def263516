package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.QueryManager.QueryManager;
import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.security.log.EventLogQuery;
import com.nortaro.core.security.log.ExtendedLogRecord;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Level;

/**
Implement the usual QueryManager commands to add queries and to execute queries.
 */
class Commands extends QueryManager
 {
    //main panel
    SecEventsParentPanel m_parentPanel;

    private ApvStatusBar m_bar;


    //constructor accepting main panel
    Commands(SecEventsParentPanel parentPanel, ApvStatusBar bar)
    {
        super("Security Event Viewer", bar);
        m_parentPanel = parentPanel;
        m_bar = bar;
    }



    /**
    @return the QueryDialog
    @param parentContainer the parent Container
    @param mgr the QueryManager
    */
    private QueryDialog getCreateQueryDialog(Window parentContainer,
                                             QueryManager mgr)
    {
        QueryDialog dlg = null;
        // The dialog is parented to a Frame or Dialog when there is one; any other window falls
        // back to the constructor without an owner.
        if(parentContainer instanceof Frame)
        {
            Frame parent = (Frame)parentContainer;
            dlg = new QueryDialog(parent, mgr);
        }
        else if(parentContainer instanceof Dialog)
        {
            Dialog parent = (Dialog)parentContainer;
            dlg = new QueryDialog(parent, mgr);
        }
        else
            dlg = new QueryDialog(mgr);
        return dlg;
    }

    /**
    @return the QueryDialog
    @param parentContainer the parent Container
    @param mgr the QueryManager
    @param qo the current QueryObject
    */
    private QueryDialog getEditQueryDialog( Window parentContainer,
                                            QueryManager mgr,
                                            QueryObject qo)
    {
        QueryDialog dlg = null;
        // Only a Frame or Dialog is passed on as owner; every branch loads the query object to edit.
        if(parentContainer instanceof Frame)
        {
            Frame parent = (Frame)parentContainer;
            dlg = new QueryDialog(parent, mgr, qo);
        }
        else if(parentContainer instanceof Dialog)
        {
            Dialog parent = (Dialog)parentContainer;
            dlg = new QueryDialog(parent, mgr, qo);
        }
        else
            dlg = new QueryDialog((Dialog)null, mgr, qo);
        return dlg;
    }

     /**
    Create a new query and add it to the QueryManager.
     */
    public void createQuery(QueryManager mgr)
    {
        Window parent = CommonGuiUtils.getParentContainer(mgr.getListPanel());

        QueryDialog dlg = getCreateQueryDialog(parent, mgr);


        // isSuccess is read as soon as setVisible returns, and only a successful dialog adds a
        // query.
        dlg.setVisible(true);
        if(dlg.isSuccess())
        {
            //add a new query object to the list
            QueryObject qo = dlg.getQueryObject();
            mgr.add(qo);
        }

    }

    /**
    Edit the current query, replacing it in the QueryManager.
     */
    public void editQuery(QueryManager mgr, QueryObject qo)
    {
        Window parent = CommonGuiUtils.getParentContainer(mgr.getListPanel());

        QueryDialog dlg =  getEditQueryDialog(parent, mgr, qo);

        dlg.setVisible(true);
        if(dlg.isSuccess())
        {
            QueryObject newQO = dlg.getQueryObject();
            //delete old
            try
            {
                mgr.delete(qo);
            }
            catch(Exception e)
            {
                CommonGuiUtils.displayException(parent, e);
            }
            mgr.add(newQO);

        }

    }


    /**
    Execute the query.
    @param qo the current QueryObject
    @return the array of logged events
     */
    public Object executeQuery(QueryObject qo)
    {
        // A key missing from the table yields null and that filter is skipped, so these names must
        // match the ones the query object stores.
        Hashtable ht = qo.getKeyValuePairs();

        EventLogQuery query = new EventLogQuery();


        String username = (String) ht.get("User Name");
        // A null or empty string means no filter on that field.
        if(username != null && username.length()>0)
            query.setUsername(username);

        String eventname = (String) ht.get("Event Name");
        if(eventname != null && eventname.length()>0)
            query.setEventName(eventname);

        String adminuser = (String) ht.get("Admin User");
        if(adminuser != null && adminuser.length()>0)
            query.setAdminUsername(adminuser);

        String details = (String) ht.get("Details Key");
        if(details != null && details.length()>0)
            query.setDetails(details);


        // Each date bound is optional and set on its own, so a range can be open on either end.
        Date toDate = (Date) ht.get("To Date");
        if(toDate != null)
            query.setCreateDateTo(toDate);

        Date fromDate = (Date) ht.get("From Date");
        if(fromDate != null)
            query.setCreateDateFrom(fromDate);

        ArrayList levels = (ArrayList) ht.get("Level List");
        if(levels != null)
            for(int ii = 0; ii < levels.size(); ii++)
            {
                String level = (String)levels.get(ii); //FINE, INFO, ...
                // Level.parse throws IllegalArgumentException for an unknown name, and it runs
                // outside the try below.
                if(level.compareTo("<No Selection>") != 0)
                {
                    Level levToAPI = Level.parse(level);
                    query.addLevel(levToAPI);
                }
            }

        ExtendedLogRecord[] logarray = null;
        try
        {
            Collection logs = m_parentPanel.m_loggerSP.query(query);
            logarray = new ExtendedLogRecord[logs.size()];
            logs.toArray(logarray);
        }
        catch (Throwable ex)
        {
            CommonGuiUtils.displayException(m_parentPanel, ex);
        }

        m_parentPanel.m_sep.updateListPanel(logarray);


        if(m_bar != null)
            m_bar.setStatusText("" + (logarray == null ? 0 : logarray.length) + " records loaded.");

        return logarray;
    }

    /**
    Update the QueryList based on the current QueryObject.
     */
    public void selectQuery(QueryObject qo)
    {
        // Shows the records kept as the query object's user data without running the query again.
        m_parentPanel.m_sep.updateListPanel((Object[])qo.getUserData());
    }

 }
