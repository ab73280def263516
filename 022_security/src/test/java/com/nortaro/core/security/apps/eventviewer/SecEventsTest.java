package com.nortaro.core.security.apps.eventviewer;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.LoginHandlerTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The security event viewer (SecEventsPF): a query of today's events of one user and level, run
 * from its tool bar, lists the failed login that the login handler logged.
 */
public class SecEventsTest
{
    @Test
    public void queryListsTheFailedLoginOfTheUser() throws Exception
    {
        CoreDatabase.reset();
        System.setProperty("com.nortaro.core.security.Interactor", LoginHandlerTest.ScriptedInteractor.class.getName());
        LoginHandlerTest.ScriptedInteractor.answer("Administrator", "wrong", "Administrator", null);
        try
        {
            new LoginHandler().login();
        }
        catch (AuthenticationException e)
        {
        }

        // the query manager keeps its queries in QueryManager.xml in the working directory
        new File("QueryManager.xml").deleteOnExit();
        // built on the event thread, as the navigator opens it
        final SecEventsPF[] opened = new SecEventsPF[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = new SecEventsPF());
        final SecEventsPF viewer = opened[0];
        // a query as the query dialog stores it
        Hashtable fields = new Hashtable();
        fields.put("User Name", "administrator");
        // today, as the query dialog's date fields give it
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        fields.put("From Date", today.getTime());
        fields.put("To Date", today.getTime());
        fields.put("Level List", new ArrayList(Arrays.asList("WARNING")));
        final QueryObject query = new QueryObject(viewer.m_detailPane.m_cmds.getAppName(), "Failures", fields);
        final List rows = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                viewer.m_detailPane.m_cmds.add(query);
                viewer.m_detailPane.m_cmds.select(query);
                CoreGui.find(viewer.getToolBar(), AbstractButton.class, b -> "Execute Query".equals(b.getName())).doClick();
                JTable table = viewer.m_detailPane.m_sep.getTable();
                for (int row = 0; row < table.getRowCount(); row++)
                    rows.add(table.getModel().getValueAt(row, SecEventsTableModel.COLUMN_EVENT_NAME) + " / "
                        + table.getModel().getValueAt(row, SecEventsTableModel.COLUMN_USER_NAME));
            }
        });

        // the login module's failure and the login handler's
        Collections.sort(rows);
        assertEquals(Arrays.asList("Login Failure / Administrator", "User Authentication Failure / Administrator"), rows);
    }
}
